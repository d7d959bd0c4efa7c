package com.mellerex.uiwidget.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/** Bitmap loading, scaling and saving for the photo widgets. */
public class ImageUtils {

	public static Bitmap getBitmap(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap getBitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public static Bitmap getBitmapByFile(File file) {
		return file == null ? null : getBitmap(file.getAbsolutePath());
	}

	public static Bitmap getLoacalBitmap(String path) {
		return getBitmap(path);
	}

	/** Decodes a down-sampled copy, about 200px on the longer side. */
	public static Bitmap getBitmapByPathThumb(String path) {
		return decodeSampled(path, 200);
	}

	/** Draws the small (play) icon over the middle of the big one. */
	public static Bitmap createvideoBitmap(Bitmap big, Bitmap small) {
		if (big == null) {
			return small;
		}
		Bitmap out = Bitmap.createBitmap(big.getWidth(), big.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawBitmap(big, 0, 0, null);
		if (small != null) {
			canvas.drawBitmap(small, (big.getWidth() - small.getWidth()) / 2f,
					(big.getHeight() - small.getHeight()) / 2f, null);
		}
		return out;
	}

	/** Writes a compressed copy to /mellerex/imgcompress/ and returns its path (the source path if it fails). */
	public static String compressPic(Context context, String path, int level) {
		File dir = new File(Environment.getExternalStorageDirectory() + "/mellerex/imgcompress/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String out = new File(dir, UUID.randomUUID().toString() + ".jpg").getAbsolutePath();
		return compressTo(path, level, out) ? out : path;
	}

	/** Level 1 keeps up to 1600px, 2 up to 1280px, 3 and more up to 800px; JPEG quality 80. */
	protected static boolean compressTo(String src, int level, String out) {
		int max = level <= 1 ? 1600 : level == 2 ? 1280 : 800;
		Bitmap bmp = decodeSampled(src, max);
		if (bmp == null) {
			return false;
		}
		try {
			saveTo(out, bmp, 80);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	protected static Bitmap decodeSampled(String path, int maxSide) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (side / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static void saveFileByBmp(Bitmap bitmap, String path) {
		try {
			saveTo(path, bitmap, 100);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static Bitmap Bytes2Bimap(byte[] bytes) {
		return bytes == null || bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static Bitmap Bytes2BimapByOps(byte[] bytes, BitmapFactory.Options opts) {
		return bytes == null || bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
	}

	public static void saveImageToSDEx(Context context, String path, Bitmap bitmap, int quality) {
		try {
			saveTo(path, bitmap, quality);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void saveImageToSD(Context context, String path, Bitmap bitmap, int quality) throws IOException {
		saveTo(path, bitmap, quality);
	}

	/** Saves into the app's private files dir. */
	public static void saveImage(Context context, String fileName, Bitmap bitmap) throws IOException {
		OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
		}
	}

	/** Saves the bitmap a crop intent returned in its "data" extra. */
	public static void savePicToLocal(Context context, Intent data, String path) {
		Bundle extras = data == null ? null : data.getExtras();
		Bitmap bmp = extras == null ? null : (Bitmap) extras.getParcelable("data");
		if (bmp != null) {
			saveImageToSDEx(context, path, bmp, 100);
		}
	}

	private static void saveTo(String path, Bitmap bitmap, int quality) throws IOException {
		if (bitmap == null || path == null) {
			return;
		}
		File file = new File(path);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
