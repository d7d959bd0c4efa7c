/*
 * Splits a plate image into character columns by summing the blue channel down each column.
 * Columns whose totals come within 5 of the largest total act as separators, and a subset of them
 * become cut positions. The cuts are written into the shared static array
 * PlateNumberGroup.PlateXState, with their count in its last element. They are also drawn as red
 * vertical lines on a copy of the image, which is returned. CheckPlate reads the count from that
 * array right after the call.
 */
package com.mellerex.sqwghapp.car_number_scan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/// <summary>
/// 切割字符
/// </summary>
public class CharSegmentation
{
    /**
     * A column is a peak when its total lies within 5 of bigWidth. A cut is considered at a peak
     * only if more than 4 columns have passed since the previous peak, or more than 2 have passed
     * and the total jumped by at least 1020 (four times a full 255) from the column before.
     * Because those distance tests come first, colCounters[j - 1] is read only when j is at least
     * 3. Every peak, cut or not, moves lastPeak, so a run of adjacent peak columns yields at most
     * one cut.
     */
    public static Bitmap Math(int width, int height, Bitmap bm)
    {
        //  间隙内是否已切割过
        boolean CutFlag = false;

        //  上次切割的位置
        int cut_x1 = 0;

        //  记录垂直方向统计结果
        int colCounters[] = new int[width + 1];

        //  记录前一个峰谷位置
        int lastPeak = 0;

        //  各列统计结果的最大值
        int bigWidth = 0;

        //  字符宽度
        int charWidth = 0;

        //  已切割次数
        int cutCount = 0;

        //  当前像素值
        int pixel = 0;

        //  记录像素的数组
        int[] allPixels = new int[width * height];

        //  获取指定的像素区域
        bm.getPixels(allPixels, 0, width, 0, 0, width, height);

        // Every counter starts at 0. After the loops, colCounters[j] holds the sum of column j's
        // blue values and bigWidth holds the largest sum; for example, an all-white column 30
        // pixels high totals 30 × 255 = 7650.
        for (int j = 0; j <= width; j++)
            colCounters[j] = 0;

        //  统计垂直方向
        for (int i = 0; i < height; i++)
        {
            //  统计当前行
            for (int j = 0; j < width; j++)
            {
                //  获得坐标在pix的位置
                int index = i * width + j;

                //  读取像素值
                pixel = allPixels[index];

                //  提取垂直方向各列像素统计
                colCounters[j] += Color.blue(pixel);

                //  如果抵达边界则统计所有列并记录峰值
                if (i == height - 1)
                {
                    //  比较每一列的峰值
                    if (colCounters[j] > bigWidth)
                        bigWidth = colCounters[j];
                }
            }
        }

        //  声明绘图相关参数
        Paint pen = new Paint();
        //  定义画笔样式
        pen.setStrokeWidth(1);
        pen.setColor(Color.RED);

        //  准备好相关的绘图参数以后，声明回读缓冲区大小为原始图像素的大小
        Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // bp begins as a pixel copy of the input, so the red lines drawn through the canvas mark
        // cut positions over the original image.
        bp.setPixels(allPixels, 0, width, 0, 0, width, height);

        //  绑定画布
        Canvas cas = new Canvas(bp);

        //  扫描原始图像列的像素数据
        for (int j = 0; j < width; j++)
        {
            //  进行峰谷间隔检测
            if (Math.abs(colCounters[j] - bigWidth) < 5)
            {
                //  进行切割条件判断
                if (j - lastPeak > 4 || (j - lastPeak > 2 && Math.abs(colCounters[j] - colCounters[j - 1]) >= 1020))
                {
                    //  尚未有切割位置
                    if (cut_x1 == 0)
                    {
                        //  第一个区域是干扰区
                        if (j < 6)
                        {
                            // A first candidate before column 6 is only remembered in cut_x1, with
                            // no line and no PlateXState entry. At j = 0, cut_x1 stays 0, so the
                            // next candidate is again treated as the first.
                            cut_x1 = j;
                        }
                        else
                        {
                            if (j > 15)
                            {
                                if (cut_x1 > (j - cut_x1 - 4) / 2)
                                {
                                    charWidth = (j - cut_x1 - 4);
                                    cas.drawLine(cut_x1, 0, cut_x1, height, pen);
                                    PlateNumberGroup.PlateXState[++cutCount] = cut_x1;
                                }
                            }

                            //  画出切割线
                            cas.drawLine(j, 0, j, height, pen);

                            //  记录切割点
                            PlateNumberGroup.PlateXState[++cutCount] = j;
                            // cut_x1 is now non-zero while charWidth is still 0, so the next cut
                            // goes to the branch that measures the character width.
                            cut_x1 = j;
                        }
                    }
                    //  已获得字符宽度
                    else if (charWidth != 0)
                    {
                        //  和上次切割的间隔大于字符宽度
                        if (!CutFlag && (j - cut_x1) > charWidth)
                        {
                            //  画出切割线
                            cas.drawLine(j, 0, j, height, pen);
                            // The first cut after charWidth is known needs a gap wider than
                            // charWidth from the last cut. It sets CutFlag, after which every
                            // later qualifying peak is cut regardless of the gap.
                            cut_x1 = j;

                            //  记录切割点
                            PlateNumberGroup.PlateXState[++cutCount] = cut_x1;
                            CutFlag = true;
                        }
                        //  在同一区域已经切割过两次
                        else if (CutFlag)
                        {
                            //  切割超过12次则退出切割
                            if (cutCount > 12)
                                break;
                            // Once cutCount exceeds 12, the scan stops at the next qualifying peak
                            // before drawing it, so this branch records cuts up to index 13 at
                            // most.
                            cas.drawLine(j, 0, j, height, pen);
                            cut_x1 = j;

                            //  记录切割点
                            PlateNumberGroup.PlateXState[++cutCount] = cut_x1;
                        }
                    }
                    //  第一个切割区域，记录字符宽度
                    else
                    {
                        //  画出切割线
                        cas.drawLine(j, 0, j, height, pen);

                        //  记录切割位置
                        PlateNumberGroup.PlateXState[++cutCount] = j;
                        // charWidth is the gap to the previous cut minus 4; for example, cuts at
                        // 20 and 45 give 21. A gap of exactly 4 gives 0, so this branch runs again
                        // at the next cut.
                        charWidth = (j - cut_x1 - 4);
                        cut_x1 = j;
                    }
                }

                //  记录上次峰值的位置
                lastPeak = j;
            }
        }

        cas.save();
        cas.restore();

        //  判断是否遗漏了最后一个字符
        if ((width - PlateNumberGroup.PlateXState[cutCount]) > 10)
        {
            // If more than 10 columns remain after the last recorded cut, the right edge is added
            // as a final cut so that the last character gets a closing bound.
            PlateNumberGroup.PlateXState[++cutCount] = width;
        }

        //  记录共切割了多少次
        PlateNumberGroup.PlateXState[PlateNumberGroup.PlateXState.length - 1] = cutCount;

        // Cuts occupy PlateXState from index 1 upward and the count sits in the last slot. Slots
        // past cutCount are not cleared and keep values from earlier calls.
        return bp;

    }
}
