/*
 * Reads a photo's EXIF rotation, scales and rotates bitmaps with a Matrix, and decodes files at
 * reduced size to save memory. getMicroImage first calls getCompressBm for a power-of-two
 * subsampled decode. It then scales the result down so its longer side equals maxSize.
 * resizeBitmap's matrix can apply the degree from getCameraPhotoOrientation when the caller passes
 * it.
 */
package com.evdatix.zhufenshenqi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片处理：拍摄方向、缩放旋转、按尺寸压缩读取
 */
public class PictureManageUtil {

	/**
	 * 照片拍摄时的旋转角度（0、90、180、270），读不到时为0
	 */
	public static int getCameraPhotoOrientation(String imagePath) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(imagePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Flip and transverse values and ORIENTATION_NORMAL fall through, leaving degree at 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			// A file without readable EXIF data logs the error and returns 0, so callers see it as
			// unrotated.
			e.printStackTrace();
		}
		return degree;
	}

	// 缩放到 newWidth x newHeight
	public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		return resizeBitmap(bitmap, newWidth, newHeight, 0);
	}

	/**
	 * 缩放到 newWidth x newHeight，再旋转degree度；bitmap为空时返回null
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight, int degree) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Scale is applied before rotation, e.g. 400x300 to 200x150 at 90 degrees scales by 0.5
		// and then turns the image, giving a 150x200 bitmap.
		matrix.postScale((float) newWidth / width, (float) newHeight / height);
		matrix.postRotate(degree);
		// filter=true smooths the scaled pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * 读取图片，长边不超过maxSize（等比缩小）；读不出时返回null
	 */
	public static Bitmap getMicroImage(String imagePath, int maxSize) {
		// Example with a 4000x3000 file and maxSize 1000: getCompressBm samples at 2, giving about
		// 2000x1500. longSide 2000 gives scale 0.5, so the result is 1000x750.
		Bitmap bitmap = getCompressBm(imagePath, maxSize, maxSize);
		if (bitmap == null) {
			return null;
		}
		int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longSide <= maxSize) {
			return bitmap;
		}
		float scale = (float) maxSize / longSide;
		// Both sides use the same factor, so the aspect ratio is kept up to rounding.
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}

	/**
	 * 按目标宽高计算采样率读取图片，省内存；读不出时返回null
	 */
	public static Bitmap getCompressBm(String imagePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions into options, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		int inSampleSize = 1;
		// Doubles only while both halved sides still reach the target, so the decoded image is
		// never smaller than requested. For 4000x3000 with 1000x1000 the loop stops at 2, because
		// 3000/4 = 750 < 1000.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		// Must be reset, or the second decode would again return only bounds and no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imagePath, options);
	}
}
