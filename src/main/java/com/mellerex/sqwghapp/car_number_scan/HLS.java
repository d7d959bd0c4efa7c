package com.mellerex.sqwghapp.car_number_scan;

/// <summary>
/// HLS颜色值及车牌颜色聚类中心
/// </summary>
public class HLS
{
    public float H, L, S;

    //  H、L、S 三个分量的距离权重（H 以度计）
    public static final float[] Deta = { 1 / 200F, 1F, 1F };

    //  聚类中心：白、蓝、黄、黑
    public static final float[] HLSColor = {
        0F, 1F, 0F,
        220F, 0.4F, 0.8F,
        55F, 0.5F, 0.9F,
        0F, 0F, 0F };
}
