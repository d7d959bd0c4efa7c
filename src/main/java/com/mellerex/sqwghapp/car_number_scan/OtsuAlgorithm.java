package com.mellerex.sqwghapp.car_number_scan;

import android.graphics.Bitmap;
import android.graphics.Color;

/// <summary>
/// 大津法二值化：亮的字符置黑，底色置白
/// </summary>
public class OtsuAlgorithm
{
    public static Bitmap Math(int width, int height, Bitmap bm)
    {
        int[] pix = new int[width * height];
        bm.getPixels(pix, 0, width, 0, 0, width, height);

        int[] hist = new int[256];
        for (int p : pix)
            hist[Color.red(p)]++;

        long sum = 0;
        for (int i = 0; i < 256; i++)
            sum += (long) i * hist[i];

        //  求类间方差最大的阈值
        long sumB = 0;
        int wB = 0, threshold = 0;
        double best = -1;
        for (int t = 0; t < 256; t++)
        {
            wB += hist[t];
            if (wB == 0)
                continue;
            int wF = pix.length - wB;
            if (wF == 0)
                break;
            sumB += (long) t * hist[t];
            double mB = (double) sumB / wB, mF = (double) (sum - sumB) / wF;
            double between = (double) wB * wF * (mB - mF) * (mB - mF);
            if (between > best)
            {
                best = between;
                threshold = t;
            }
        }

        for (int i = 0; i < pix.length; i++)
            pix[i] = Color.red(pix[i]) > threshold ? Color.BLACK : Color.WHITE;

        Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bp.setPixels(pix, 0, width, 0, 0, width, height);
        return bp;
    }
}
