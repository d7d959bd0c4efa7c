/*
 * Loads an image from the app's assets and returns it as a fresh ARGB_8888 bitmap, using the
 * static context, which must be set beforehand.
 */
package com.mellerex.sqwghapp.car_number_scan;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;

public class AssetsResource
{

	/**
	 * Read by getBitmap; while it is null the getAssets call throws, and the catch turns that into
	 * a null result.
	 */
	public static Context context = null;

	public static Bitmap getBitmap(String strFileName)
	{
		Bitmap bm = null;
		Bitmap bitmap = null;
		try
		{
			AssetManager assetManager = context.getAssets();
			InputStream is = assetManager.open(strFileName);
			try
			{
				bm = BitmapFactory.decodeStream(is);
			}
			finally
			{
				// Closing in finally releases the asset stream even when decoding fails.
				is.close();
			}

			int TargetWidth = bm.getWidth();
			int TargetHeight = bm.getHeight();

			int[] allPixels = new int[TargetHeight * TargetWidth];
			bm.getPixels(allPixels, 0, TargetWidth, 0, 0, TargetWidth, TargetHeight);

			// Copying the decoded pixels into a new bitmap makes the result ARGB_8888 whatever
			// format the decoder chose.
			bitmap = Bitmap.createBitmap(TargetWidth, TargetHeight, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(allPixels, 0, TargetWidth, 0, 0, TargetWidth, TargetHeight);

		}
		catch (Exception e)
		{
			Log.e("xjhxplateocr", e.getMessage());
			return null;
		}
		return bitmap;
	}
}
