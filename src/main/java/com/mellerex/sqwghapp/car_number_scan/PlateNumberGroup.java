package com.mellerex.sqwghapp.car_number_scan;

/// <summary>
/// 车牌切割结果：PlateXState[1..n] 为切割列，最后一项为切割次数
/// </summary>
public class PlateNumberGroup
{
    public static int[] PlateXState = new int[20];

    //  车牌灰度图像是否通过检测
    public static boolean AlreadyChecked = false;
}
