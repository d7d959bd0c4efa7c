package com.mellerex.sqwghapp.car_number_scan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

/// <summary>
/// 最小距离法识别各个字符：字符与模板归一化为网格后比较不同格数
/// </summary>
public class RecEachCharInMinDis
{
    private static final int W = 16, H = 32;
    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final String DIGITS = "0123456789";
    private static final Map<Character, boolean[]> templates = new HashMap<Character, boolean[]>();

    public static String Math(Bitmap[] bitmaps)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bitmaps.length; i++)
        {
            boolean[] grid = normalize(bitmaps[i]);
            if (grid == null)
                continue;
            String candidates = i == 0 ? PROVINCES : i == 1 ? LETTERS : LETTERS + DIGITS;
            char best = candidates.charAt(0);
            int minDis = Integer.MAX_VALUE;
            for (char c : candidates.toCharArray())
            {
                boolean[] t = template(c);
                if (t == null)
                    continue;
                int dis = 0;
                for (int k = 0; k < grid.length; k++)
                    if (grid[k] != t[k])
                        dis++;
                if (dis < minDis)
                {
                    minDis = dis;
                    best = c;
                }
            }
            sb.append(best);
        }
        return sb.toString();
    }

    private static boolean[] template(char c)
    {
        if (!templates.containsKey(c))
        {
            Bitmap bm = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setTextSize(56);
            canvas.drawText(String.valueOf(c), 4, 56, paint);
            templates.put(c, normalize(bm));
        }
        return templates.get(c);
    }

    //  取黑色像素的外接矩形并缩放到 W×H 网格
    private static boolean[] normalize(Bitmap bm)
    {
        int w = bm.getWidth(), h = bm.getHeight();
        int[] pix = new int[w * h];
        bm.getPixels(pix, 0, w, 0, 0, w, h);
        int left = w, right = -1, top = h, bottom = -1;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                if (isBlack(pix[y * w + x]))
                {
                    left = java.lang.Math.min(left, x);
                    right = java.lang.Math.max(right, x);
                    top = java.lang.Math.min(top, y);
                    bottom = java.lang.Math.max(bottom, y);
                }
        if (right < 0)
            return null;
        boolean[] grid = new boolean[W * H];
        for (int gy = 0; gy < H; gy++)
            for (int gx = 0; gx < W; gx++)
            {
                int x = left + gx * (right - left + 1) / W;
                int y = top + gy * (bottom - top + 1) / H;
                grid[gy * W + gx] = isBlack(pix[y * w + x]);
            }
        return grid;
    }

    private static boolean isBlack(int clr)
    {
        return Color.red(clr) + Color.green(clr) + Color.blue(clr) < 384;
    }
}
