/*
 * Reduces a bitmap to four flat colours by assigning each pixel to the nearest of four reference
 * HLS colours. It then paints each pixel white, blue, yellow or black according to its class. The
 * references come from HLS.HLSColor and the per-component weights from HLS.Deta; neither is
 * updated here, so every pixel is classified independently in one pass.
 */
package com.mellerex.sqwghapp.car_number_scan;

import android.graphics.Bitmap;
import android.graphics.Color;

/// <summary>
/// 颜色聚类算法
/// </summary>
public class ColorKMeans
{
    public static Bitmap Math(Bitmap bm)
    {
        HLS hls;

        float[] m_fHlsClr = new float[3];

        int r, g, b, mindistancei = 0;

        //  图片得宽高
        int width = bm.getWidth(), height = bm.getHeight();

        //  用来记录像素的数组
        int[] pix = new int[width * height];

        bm.getPixels(pix, 0, width, 0, 0, width, height);

        for (int y = 0; y < height; ++y)
        {
            for (int x = 0; x < width; ++x)
            {
                //  获得坐标在pix的位置
                int index = y * width + x;

                mindistancei = 0;

                //提取此点颜色的三个值
                r = Color.red(pix[index]);
                g = Color.green(pix[index]);
                b = Color.blue(pix[index]);

                //  像素颜色转换成HLS值，进行k-means聚类分类
                hls = HLSConvert.RGBToHLS(r / 255.0F, g / 255.0F, b / 255.0F);

                // Position j of this array is compared with HLS.HLSColor[i * 3 + j], so H, L and S
                // are matched by position 0, 1 and 2.
                m_fHlsClr[0] = hls.H;
                m_fHlsClr[1] = hls.L;
                m_fHlsClr[2] = hls.S;

                float dis, mindistance = 10000000f;

                //  原始颜色类别与聚类中心颜色的距离
                for (int i = 0; i < 4; i++)
                {
                    dis = 0f;

                    //  按距离公式计算
                    for (int j = 0; j < 3; j++)
                    {
                        // Each component adds (Deta[j] × (value − centre))², giving a weighted
                        // squared distance.
                        dis += HLS.Deta[j] * HLS.Deta[j] * (m_fHlsClr[j] - HLS.HLSColor[i * 3 + j]) * (m_fHlsClr[j] - HLS.HLSColor[i * 3 + j]);
                    }

                    //  搜索最近距离
                    if (mindistance > dis)
                    {
                        // The strict comparison keeps the lower class on a tie. A pixel whose
                        // distances all reach 10000000, or are NaN, stays in class 0 and turns
                        // white.
                        mindistance = dis;
                        mindistancei = i;
                    }
                }

                //  第0类置为白色
                if (mindistancei == 0)
                {
                    r = 0xff;
                    g = 0xff;
                    b = 0xff;
                }

                //  第1类置为蓝色
                if (mindistancei == 1)
                {
                    r = 0;
                    g = 0;
                    b = 0xff;
                }

                //  第2类置为黄色
                if (mindistancei == 2)
                {
                    r = 0xff;
                    g = 0xff;
                    b = 0;
                }

                //  第3类置为黑色
                if (mindistancei == 3)
                {
                    r = 0;
                    g = 0;
                    b = 0;
                }

                //  设置像素的颜色值
                pix[index] = Color.rgb(r, g, b);
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        bitmap.setPixels(pix, 0, width, 0, 0, width, height);

        return bitmap;
    }
}
