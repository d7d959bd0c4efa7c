package com.mellerex.sqwghapp.car_number_scan;

import android.graphics.Bitmap;
import android.graphics.Color;

/// <summary>
/// 车牌定位：在聚类图中找出蓝色车牌区域，再从原图中检测车牌
/// </summary>
public class Oritenation
{
    public static Bitmap Math(Bitmap kmeans, Bitmap source)
    {
        PlateNumberGroup.AlreadyChecked = false;
        java.util.Arrays.fill(PlateNumberGroup.PlateXState, 0);

        int width = java.lang.Math.min(kmeans.getWidth(), source.getWidth());
        int height = java.lang.Math.min(kmeans.getHeight(), source.getHeight());
        int[] pix = new int[width * height];
        kmeans.getPixels(pix, 0, kmeans.getWidth(), 0, 0, width, height);

        int blue = Color.rgb(0, 0, 0xff);
        int[] rows = new int[height], cols = new int[width];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                if (pix[y * width + x] == blue)
                {
                    rows[y]++;
                    cols[x]++;
                }

        int[] r = band(rows, width / 10);
        if (r == null)
            return kmeans;
        int[] c = band(cols, (r[1] - r[0] + 1) / 3);
        //  车牌区域至少 40×10，且宽高比大于 2
        if (c == null || c[1] - c[0] < 40 || r[1] - r[0] < 10 || c[1] - c[0] < 2 * (r[1] - r[0]))
            return kmeans;

        int right = java.lang.Math.min(c[1], source.getWidth() - 2);
        int bottom = java.lang.Math.min(r[1] + 1, source.getHeight());
        return CheckPlate.Math(c[0], r[0], right, bottom, source);
    }

    //  返回计数超过阈值的最长连续区间 [start, end]
    private static int[] band(int[] counts, int min)
    {
        int[] best = null;
        int start = -1;
        for (int i = 0; i <= counts.length; i++)
        {
            boolean in = i < counts.length && counts[i] > min;
            if (in && start < 0)
                start = i;
            if (!in && start >= 0)
            {
                if (best == null || i - 1 - start > best[1] - best[0])
                    best = new int[] { start, i - 1 };
                start = -1;
            }
        }
        return best;
    }
}
