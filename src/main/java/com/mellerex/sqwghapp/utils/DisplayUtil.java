package com.mellerex.sqwghapp.utils;

/**
 * 尺寸换算工具类
 */
public class DisplayUtil extends com.mellerex.uiwidget.utils.DensityUtil {
}
