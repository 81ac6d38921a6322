/*
 * Saves bitmaps as PNG files in a fixed folder on external storage, and looks up or deletes them
 * by name. saveMyBitmap and deleteFile take a bare name and append ".png". isImageExits and
 * getImagePathFromSDC need the name with its extension.
 */
package com.evdatix.zhufenshenqi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片转存：把Bitmap存成SD卡ZhuFenShenQi目录下的png文件，按文件名查找、删除
 */
public class ImageStoreUtil {

	// 转存目录
	private static String getStorePath() {
		return Environment.getExternalStorageDirectory() + "/ZhuFenShenQi/";
	}

	/**
	 * 把图片存为 name + ".png"；bitmap为空时什么也不存
	 */
	public static void saveMyBitmap(Context context, Bitmap bitmap, String name) throws IOException {
		// Runs before the null check, so a null bitmap still triggers this call.
		ImageCopy.createSDCardDir(context);
		if (bitmap == null) {
			return;
		}
		// FileOutputStream truncates an existing file, so saving under the same name replaces the
		// old image.
		FileOutputStream out = new FileOutputStream(new File(getStorePath() + name + ".png"));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			// Closing in finally releases the file even when compress or flush throws.
			out.close();
		}
	}

	// 判断文件（带扩展名）是否存在
	public static boolean isImageExits(String fileName) {
		return new File(getStorePath() + fileName).exists();
	}

	// 文件（带扩展名）的完整路径，不存在时返回null
	public static String getImagePathFromSDC(String fileName) {
		File file = new File(getStorePath() + fileName);
		return file.exists() ? file.getAbsolutePath() : null;
	}

	// 删除saveMyBitmap用这个name存下的图片
	public static void deleteFile(String name) {
		// The boolean result of delete is ignored, so a missing file is silently skipped.
		new File(getStorePath() + name + ".png").delete();
	}
}
