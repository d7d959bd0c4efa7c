/*
 * Decides whether a region of a bitmap looks like a plate by counting rows with many sharp
 * grey-level changes. If it does, the region's greyscale copy runs through OtsuAlgorithm,
 * CutFrame, ClearWhite and CharSegmentation in that order. The verdict is not returned: it is
 * stored in PlateNumberGroup.AlreadyChecked, based on the cut count that CharSegmentation leaves
 * in PlateNumberGroup.PlateXState. The returned bitmap is the greyscale crop when the test fails
 * and the segmentation picture otherwise.
 */
package com.mellerex.sqwghapp.car_number_scan;

import android.graphics.Bitmap;
import android.graphics.Color;

/// <summary>
/// 检测车牌
/// </summary>
public class CheckPlate
{
    /**
     * The crop runs from column width through column ImgWidth inclusive, and from row height up to
     * but not including row ImgHeight. That rectangle must lie inside bm.
     */
    public static Bitmap Math(int width, int height, int ImgWidth, int ImgHeight, Bitmap bm)
    {
        //  裁取区域的宽高
        int x_imgWidth = ImgWidth - width + 1;
        int y_imgHeight = ImgHeight - height;

        //  灰度图的宽度
        int x_grayWidth = ImgWidth - width;

        //  根据指定的位置从本地原图裁取区域
        Bitmap bp = Bitmap.createBitmap(bm, width, height, ImgWidth - width + 1, ImgHeight - height);

        //  记录原图像的像素
        int[] allPixels = new int[(ImgWidth - width + 1) * (ImgHeight - height)];

        //  获取指定的像素区域
        bp.getPixels(allPixels, 0, x_imgWidth, 0, 0, x_imgWidth, y_imgHeight);

        //  创建一个灰度图，用来保存灰度化的像素
        Bitmap bitmap = Bitmap.createBitmap(x_grayWidth, y_imgHeight, Bitmap.Config.ARGB_8888);

        //  记录灰度化的像素
        int[] gray_allPixels = new int[x_grayWidth * y_imgHeight];

        //  获取指定的像素区域
        bitmap.getPixels(gray_allPixels, 0, x_grayWidth, 0, 0, x_grayWidth, y_imgHeight);

        //  声明当前灰度颜色值
        int CurRed, CurGreen, CurBlue,
            CurGray, iNextGray,
            NextRed, NextGreen, NextBlue;

        //  设置灰度算法的权重系数
        float ar = 0.3F, ag = 0.59F, ab = 0.11F;

        //  记录差异较多的行数
        int CheckTimes = 0;

        for (int i = 0; i < y_imgHeight; i++)
        {
            //  用来记录当前行差异太多的区域
            int rowMoreNum = 0;

            //  横向检测相邻像素的灰度差异
            for (int j = 0; j < x_grayWidth; j++)
            {
                // The grey image is one column narrower than the crop, so pixel j always has its
                // right neighbour at index + 1 in the same row.
                int index = i * x_imgWidth + j;
                int grayIndex = i * x_grayWidth + j;

                //  获得当前像素的颜色
                int clr = allPixels[index];

                //  获得当前像素的RGB颜色值
                CurRed = Color.red(clr);
                CurGreen = Color.green(clr);
                CurBlue = Color.blue(clr);

                //  获得下个像素的颜色
                clr = allPixels[index + 1];

                //  获得下个像素的RGB颜色值
                NextRed = Color.red(clr);
                NextGreen = Color.green(clr);
                NextBlue = Color.blue(clr);

                //  获取灰色像素点
                clr = gray_allPixels[grayIndex];

                //  取位获得颜色分量
                Color.red(clr);
                Color.green(clr);
                Color.blue(clr);

                //  求取当前点的灰度值
                CurGray = Math.round(CurRed * ar + CurGreen * ag + CurBlue * ab);

                //  求取下一个点的灰度值
                iNextGray = Math.round(NextRed * ar + NextGreen * ag + NextBlue * ab);
                // The grey value is round(0.3R + 0.59G + 0.11B); for example, (200, 100, 0) gives
                // 60 + 59 + 0 = 119.
                gray_allPixels[grayIndex] = Color.rgb(CurGray, CurGray, CurGray);

                //  记录差异较大的区域
                if (Math.abs(CurGray - iNextGray) > 20)
                    rowMoreNum++;
            }

            //  记录差异较多的行
            if (rowMoreNum > 10)
                CheckTimes++;
        }

        //  设置灰度像素到灰度图
        bitmap.setPixels(gray_allPixels, 0, x_grayWidth, 0, 0, x_grayWidth, y_imgHeight);

        //  表示为车牌
        if (CheckTimes > 8)
        {
            // A row counts when more than 10 neighbouring pairs differ by over 20 grey levels, and
            // the chain runs only when more than 8 rows count.
            Bitmap bpsss = OtsuAlgorithm.Math(x_grayWidth, y_imgHeight, bitmap);
            Bitmap bps = CutFrame.Math(x_grayWidth, y_imgHeight, bpsss);
            Bitmap clearBitmap = ClearWhite.Math(bps);

            bitmap = CharSegmentation.Math(clearBitmap.getWidth(), clearBitmap.getHeight(), clearBitmap);

            //  判断车牌灰度图像是否通过
            int number = PlateNumberGroup.PlateXState[PlateNumberGroup.PlateXState.length - 1];
            // A cut count from 7 to 12 inclusive marks the plate as checked. This method only ever
            // sets the flag to true.
            if (number > 6 && number <= 12)
                PlateNumberGroup.AlreadyChecked = true;
        }

        return bitmap;
    }
}
