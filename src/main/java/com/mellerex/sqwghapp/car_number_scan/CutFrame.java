package com.mellerex.sqwghapp.car_number_scan;

import android.graphics.Bitmap;
import android.graphics.Color;

/// <summary>
/// 去除车牌边框：上下跳变少的行、左右几乎全黑的列置为白色
/// </summary>
public class CutFrame
{
    public static Bitmap Math(int width, int height, Bitmap bm)
    {
        int[] pix = new int[width * height];
        bm.getPixels(pix, 0, width, 0, 0, width, height);

        //  字符行至少有 7 个字符的 14 次跳变
        boolean[] charRow = new boolean[height];
        for (int y = 0; y < height; y++)
        {
            int jumps = 0;
            for (int x = 1; x < width; x++)
                if (pix[y * width + x] != pix[y * width + x - 1])
                    jumps++;
            charRow[y] = jumps >= 14;
        }
        for (int y = 0; y < height / 3; y++)
            if (!charRow[y])
                clearRow(pix, width, y);
        for (int y = height - 1; y >= height * 2 / 3; y--)
            if (!charRow[y])
                clearRow(pix, width, y);

        for (int x = 0; x < width; x++)
        {
            int black = 0;
            for (int y = 0; y < height; y++)
                if (pix[y * width + x] == Color.BLACK)
                    black++;
            if ((x < width / 10 || x > width * 9 / 10) && black > height * 4 / 5)
                for (int y = 0; y < height; y++)
                    pix[y * width + x] = Color.WHITE;
        }

        Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bp.setPixels(pix, 0, width, 0, 0, width, height);
        return bp;
    }

    private static void clearRow(int[] pix, int width, int y)
    {
        for (int x = 0; x < width; x++)
            pix[y * width + x] = Color.WHITE;
    }
}
