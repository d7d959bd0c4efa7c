/*
 * Crops a black-and-white image to the box around its pure black pixels, then moves each edge of
 * the box inward past nearby fully white rows or columns. It returns a new bitmap of the trimmed
 * size, or the input object itself when no black pixel exists.
 */
package com.mellerex.sqwghapp.car_number_scan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/// <summary>
/// 清除白色边沿
/// </summary>
public final class ClearWhite
{
    public static Bitmap Math(Bitmap bmpImg)
    {
        int width = bmpImg.getWidth();
        int height = bmpImg.getHeight();

        int TestRow1, TestRow2, TestLeft1, TestLeft2;

        TestRow1 = TestRow2 = TestLeft1 = TestLeft2 = -1;

        int im1 = 0;

        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                im1 = bmpImg.getPixel(x, y);

                // Only pixels exactly equal to Color.BLACK, which is opaque black, count; grey or
                // translucent dark pixels are ignored.
                if (im1 == Color.BLACK)
                {
                    //记录左右上下的边界
                    if (TestRow1 == -1)
                    {
                        TestRow1 = y;
                    }

                    if (TestLeft1 == -1 || TestLeft1 > x)
                    {
                        TestLeft1 = x;
                    }
                    if (TestLeft2 == -1 || TestLeft2 < x)
                    {
                        TestLeft2 = x;
                    }
                    TestRow2 = y;
                }
            }
        }

        // With no black pixel at all, the original bitmap is returned uncropped.
        if (TestRow1 == -1 || TestRow2 == -1 || TestLeft1 == -1 || TestLeft2 == -1)
        {
            return bmpImg;
        }

        int Row1, Row2, Left1, Left2;
        Row1 = TestRow1;
        Row2 = TestRow2;
        Left1 = TestLeft1;
        Left2 = TestLeft2;

        //从第一行开始检测白色边沿
        for (int y = TestRow1, num = 0; y <= TestRow1 + 20 && y < height; y++, num = 0)
        {
            for (int x = 0; x < width; x++)
            {
                int im2 = bmpImg.getPixel(x, y);

                if (im2 == Color.WHITE)
                {
                    num += 1;
                }
            }

            // Within the 21 rows starting at the top bound, each fully white row moves Row1 to
            // just below it, and later rows overwrite earlier ones. Row1 therefore ends one past
            // the lowest white row in the window; for example, a top bound of 3 with white rows 5
            // and 7 gives Row1 = 8.
            if (num == width)
            {
                if (y == TestRow1)
                {
                    Row1 = TestRow1;
                }
                else
                {
                    Row1 = y + 1;
                }
            }
        }

        //从最后一行开始检测白色边沿
        for (int y = TestRow2, num = 0; y >= TestRow2 - 21 && y >= 0; y--, num = 0)
        {
            for (int x = 0; x < width; x++)
            {
                int im2 = bmpImg.getPixel(x, y);

                if (im2 == Color.WHITE)
                {
                    num += 1;
                }
            }

            // Scanning upward over up to 22 rows from the bottom bound, the last white row found
            // is the highest one, so Row2 ends just above it. For example, a bottom bound of 40
            // with white rows 37 and 35 gives Row2 = 34.
            if (num == width)
            {
                if (y == TestRow2)
                {
                    Row2 = TestRow2;
                }
                else
                {
                    Row2 = y - 1;
                }
            }
        }

        //检测最左列白色边沿
        for (int x = TestLeft1, num = 0; x <= TestLeft1 + 6 && x < width; x++, num = 0)
        {
            // Column tests cover only Row1 to Row2, so the row trimming must run first. The left
            // edge checks columns TestLeft1 to TestLeft1 + 6 and the right edge checks TestLeft2
            // down to TestLeft2 - 7, and each fully white column moves the edge past it in the
            // same last-one-wins way.
            for (int y = Row1; y <= Row2; y++)
            {
                int im2 = bmpImg.getPixel(x, y);

                if (im2 == Color.WHITE)
                {
                    num += 1;
                }
            }

            if (num == Row2 - Row1 + 1)
            {
                if (x == TestLeft1)
                {
                    Left1 = TestLeft1;
                }
                else
                {
                    Left1 = x + 1;
                }

            }
        }

        //检测最右列白色边沿
        for (int x = TestLeft2, num = 0; x >= TestLeft2 - 7 && x >= 0; x--, num = 0)
        {
            for (int y = Row1; y <= Row2; y++)
            {
                int im2 = bmpImg.getPixel(x, y);

                if (im2 == Color.WHITE)
                {
                    num += 1;
                }
            }

            if (num == Row2 - Row1 + 1)
            {
                if (x == TestLeft2)
                {
                    Left2 = TestLeft2;
                }
                else
                {
                    Left2 = x - 1;
                }
            }
        }

        Bitmap bp = Bitmap.createBitmap(Left2 - Left1 + 1, Row2 - Row1 + 1, Bitmap.Config.ARGB_8888);
        Canvas ca = new Canvas(bp);
        // Drawing the source at (-Left1, -Row1) copies exactly the kept rectangle into the new
        // bitmap.
        ca.drawBitmap(bmpImg, -Left1, -Row1, null);

        ca.save();
        ca.restore();

        return bp;

    }
}
