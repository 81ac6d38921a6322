/*
 * Saves the app_logo drawable as a PNG in a ZhuFenShenQi folder under the external storage root
 * and looks files up there. The static newPath links the steps: saveMyBitmap calls createSDCardDir
 * first, which sets newPath to the folder path with a trailing slash when storage is mounted.
 * isExits and getImagePathFromSDCard build their paths from getSDPath on their own.
 */
package com.evdatix.zhufenshenqi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.Toast;

import com.evdatix.zhufenymlt.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 将LOGO图片存储到SD卡
 */
public class ImageCopy {
	
	/**
	 * Until createSDCardDir runs with storage mounted, this holds only "/ZhuFenShenQi", with no
	 * root and no trailing slash.
	 */
	private static String newPath = "/ZhuFenShenQi" ;
	
	//获取SD卡路径
	public static String getSDPath() {
		File SDdir = null;
		// 判断sd卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			SDdir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		if (SDdir != null) {
			return SDdir.toString();
		} else {
			// Returns null when storage is not mounted. Callers that concatenate the result then
			// get the text "null" at the start of their path.
			return null;
		}

	}

	public static void createSDCardDir(Context context) {
		if (getSDPath() == null) {
			Toast.makeText(context, "未找到SD卡", 1000).show();
		} else {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File sdcardDir = Environment.getExternalStorageDirectory();
				newPath = sdcardDir.getPath() + "/" + "ZhuFenShenQi" + "/";
				File path1 = new File(newPath);
				if (!path1.exists()) {
					// 若不存在，创建目录
					path1.mkdirs();
					System.out.println("paht ok,path:" + newPath);
				}
			} else {
				System.out.println("false");
			}
		}

	}
	
	/**
	 * 将应用logo生成为Bitmap，并将其保存到本地
	 * @param bitName 图片名
	 * @param percent 存储质量0-100，100为最高质量
	 * @throws IOException
	 */
	public static void saveMyBitmap(String bitName ,int percent,Context context) throws IOException {
		createSDCardDir(context);
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
		
		File f = new File(newPath + bitName + ".png");
		// createNewFile does nothing if the file already exists; the FileOutputStream below then
		// truncates it.
		f.createNewFile();
		System.out.println("存储文件" + f);
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// PNG is lossless, so Bitmap.compress ignores the quality value given in percent.
		bmp.compress(Bitmap.CompressFormat.PNG, percent, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
			System.out.println("存储完毕");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 判断该文件是否存在
	 * @param imageName
	 * @return
	 */
	public static boolean isExits(String imageName) {
		String filePath = getSDPath()
				+ "/ZhuFenShenQi/" + imageName;
		File file = new File(filePath);
		return file.exists();
	}

	/**
	 * @param imageName
	 * @return 图片完整Path
	 */
	public static String getImagePathFromSDCard(String imageName) {

		String filePath = getSDPath()
				+ "/ZhuFenShenQi/" + imageName;
		File file = new File(filePath);

		// Returns the full path only when the file exists, otherwise null.
		if (file.exists()) {

			return filePath;
		} else {
			return null;
		}
	}
	
}
