package com.mellerex.sqwghapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/** App image helpers on top of the widget library's ImageUtils. */
public class ImageUtils extends com.mellerex.uiwidget.utils.ImageUtils {

	/** Compresses srcPath (level as in the 3-argument form) into outPath. */
	public static void compressPic(Context context, String srcPath, int sizeLevel, String outPath) {
		compressTo(srcPath, sizeLevel, outPath);
	}

	/** Rotation in degrees recorded in the photo's EXIF data, 0 if none. */
	public static int getFileExifRotation(String path) {
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			return o == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
					: o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
