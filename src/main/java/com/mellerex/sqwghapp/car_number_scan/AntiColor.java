/*
 * Turns a bitmap into a two-tone image keyed only on the blue channel. A pixel whose blue is
 * exactly 0 becomes white and every other pixel becomes black, written into a new ARGB_8888 bitmap
 * of the same size.
 */
package com.mellerex.sqwghapp.car_number_scan;

import android.graphics.Bitmap;
import android.graphics.Color;

/// <summary>
/// 反色处理
/// </summary>
public class AntiColor
{
    // 蓝色分量为0的像素置为白色，其余置为黑色
    public static Bitmap Match(int height, int width, Bitmap bm)
    {
        //图片得宽高
        int[] pix = new int[width * height];

        // height comes before width in the parameter list. bm must be at least width × height, or
        // getPixels throws.
        bm.getPixels(pix, 0, width, 0, 0, width, height);

        int r, g, gray;

        for (int y = 0; y < height; ++y)
        {
            for (int x = 0; x < width; ++x)
            {
                //  获得坐标在pix的位置
                int index = y * width + x;

                int clr = pix[index];

                //  取位获得颜色分量
                r = Color.red(clr);
                g = Color.green(clr);

                //  取蓝色分量
                gray = Color.blue(clr);
                // For example, (200, 80, 0) becomes white and (0, 0, 1) becomes black.
                if (gray == 0)
                {
                    gray = 255;
                }
                else
                {
                    gray = 0;
                }

                pix[index] = Color.rgb(gray, gray, gray);
            }
        }

        Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        bp.setPixels(pix, 0, width, 0, 0, width, height);

        return bp;
    }
}
