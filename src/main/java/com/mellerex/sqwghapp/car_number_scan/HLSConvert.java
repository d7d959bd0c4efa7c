package com.mellerex.sqwghapp.car_number_scan;

/// <summary>
/// RGB转HLS
/// </summary>
public class HLSConvert
{
    //  r、g、b 取值 0~1，H 取值 0~360，L、S 取值 0~1
    public static HLS RGBToHLS(float r, float g, float b)
    {
        HLS hls = new HLS();
        float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        float d = max - min;
        hls.L = (max + min) / 2;
        if (d == 0)
            return hls;
        hls.S = hls.L <= 0.5F ? d / (max + min) : d / (2 - max - min);
        if (r == max)
            hls.H = (g - b) / d;
        else if (g == max)
            hls.H = 2 + (b - r) / d;
        else
            hls.H = 4 + (r - g) / d;
        hls.H *= 60;
        if (hls.H < 0)
            hls.H += 360;
        return hls;
    }
}
