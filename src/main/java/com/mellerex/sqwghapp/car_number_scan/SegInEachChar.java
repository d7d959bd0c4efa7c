/*
 * Cuts a licence-plate bitmap into seven character bitmaps, using column split positions that must
 * already be stored in the shared static array PlateNumberGroup.PlateXState. Each character runs
 * from just after one split column to just before the next, over the full plate height, so the
 * split columns themselves are never copied. The value in PlateXState[1] decides whether the first
 * split point is skipped, and that check can also overwrite PlateXState[0].
 */
package com.mellerex.sqwghapp.car_number_scan;

import android.graphics.Bitmap;

/**	
 * 	单张车牌切割为各个号码
 */

public class SegInEachChar {

	public static Bitmap[] Math(Bitmap bitmap){
		Bitmap charBitmaps[]=new Bitmap[7];
		int bitmapheight=bitmap.getHeight();//获得车牌高
		// With an offset of 1 the cuts begin at PlateXState[2], so the first stored split point is
		// ignored.
		int PlateXOffset = 1;   
		// When PlateXState[1] is 6 or more, the offset drops to 0 and PlateXState[0] is zeroed.
		// That write changes the shared array for any later reader.
		if(PlateNumberGroup.PlateXState[1] >= 6)   //车牌中只有7位或者8位，并不存在6位
		{  
			PlateXOffset = 0;				//不跳过首个分割点
			PlateNumberGroup.PlateXState[0] = 0;			//清零临时计算值 
		}
		// The first character has no split to its left, so its width is the split value itself,
		// covering columns 0 to split-1. For example, with offset 1 and PlateXState[2] = 20 it is
		// 20 px wide.
		charBitmaps[0] = Bitmap.createBitmap(PlateNumberGroup.PlateXState[1+PlateXOffset],bitmapheight,Bitmap.Config.ARGB_8888);
		// The width is next split minus previous split minus 1. Splits at 20 and 45 give 24
		// columns, x = 21..44. Bitmap.createBitmap throws if that width is not positive, so
		// adjacent splits must differ by at least 2.
		charBitmaps[1] = Bitmap.createBitmap(PlateNumberGroup.PlateXState[2+PlateXOffset]-PlateNumberGroup.PlateXState[1+PlateXOffset]-1,bitmapheight,Bitmap.Config.ARGB_8888);
		charBitmaps[2] = Bitmap.createBitmap(PlateNumberGroup.PlateXState[3+PlateXOffset]-PlateNumberGroup.PlateXState[2+PlateXOffset]-1,bitmapheight,Bitmap.Config.ARGB_8888);
		charBitmaps[3] = Bitmap.createBitmap(PlateNumberGroup.PlateXState[4+PlateXOffset]-PlateNumberGroup.PlateXState[3+PlateXOffset]-1,bitmapheight,Bitmap.Config.ARGB_8888);
		charBitmaps[4] = Bitmap.createBitmap(PlateNumberGroup.PlateXState[5+PlateXOffset]-PlateNumberGroup.PlateXState[4+PlateXOffset]-1,bitmapheight,Bitmap.Config.ARGB_8888);
		charBitmaps[5] = Bitmap.createBitmap(PlateNumberGroup.PlateXState[6+PlateXOffset]-PlateNumberGroup.PlateXState[5+PlateXOffset]-1,bitmapheight,Bitmap.Config.ARGB_8888);
		charBitmaps[6] = Bitmap.createBitmap(PlateNumberGroup.PlateXState[7+PlateXOffset]-PlateNumberGroup.PlateXState[6+PlateXOffset]-1,bitmapheight,Bitmap.Config.ARGB_8888);
		// Pixels are copied one at a time, row by row, into all seven targets with
		// getPixel/setPixel.
		for (int j = 0; j < bitmapheight; j++) {
			int i = 0;
			for (i = 0; i < PlateNumberGroup.PlateXState[1+PlateXOffset]; i++) {
				charBitmaps[0].setPixel(i, j, bitmap.getPixel(i, j));
			}
			for (i = PlateNumberGroup.PlateXState[1+PlateXOffset]+1; i < PlateNumberGroup.PlateXState[2+PlateXOffset]; i++) {
				// Subtracting previous split + 1 moves source column 21 to target x = 0 when the
				// previous split is 20.
				charBitmaps[1].setPixel(i-PlateNumberGroup.PlateXState[1+PlateXOffset]-1, j, bitmap.getPixel(i, j));
			}
			for (i = PlateNumberGroup.PlateXState[2+PlateXOffset]+1; i < PlateNumberGroup.PlateXState[3+PlateXOffset]; i++) {
				charBitmaps[2].setPixel(i-PlateNumberGroup.PlateXState[2+PlateXOffset]-1, j, bitmap.getPixel(i, j));
			}
			for (i = PlateNumberGroup.PlateXState[3+PlateXOffset]+1; i < PlateNumberGroup.PlateXState[4+PlateXOffset]; i++) {
				charBitmaps[3].setPixel(i-PlateNumberGroup.PlateXState[3+PlateXOffset]-1, j, bitmap.getPixel(i, j));
			}
			for (i = PlateNumberGroup.PlateXState[4+PlateXOffset]+1; i < PlateNumberGroup.PlateXState[5+PlateXOffset]; i++) {
				charBitmaps[4].setPixel(i-PlateNumberGroup.PlateXState[4+PlateXOffset]-1, j, bitmap.getPixel(i, j));
			}
			for (i = PlateNumberGroup.PlateXState[5+PlateXOffset]+1; i < PlateNumberGroup.PlateXState[6+PlateXOffset]; i++) {
				charBitmaps[5].setPixel(i-PlateNumberGroup.PlateXState[5+PlateXOffset]-1, j, bitmap.getPixel(i, j));
			}
			for (i = PlateNumberGroup.PlateXState[6+PlateXOffset]+1; i < PlateNumberGroup.PlateXState[7+PlateXOffset]; i++) {
				charBitmaps[6].setPixel(i-PlateNumberGroup.PlateXState[6+PlateXOffset]-1, j, bitmap.getPixel(i, j));
			}
		}
		// Columns after the last split point used are not copied into any result.
		return charBitmaps;

	}
}
