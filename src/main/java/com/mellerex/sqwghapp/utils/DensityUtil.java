package com.mellerex.sqwghapp.utils;

import android.content.Context;

/**
 * 尺寸换算工具类（换算由 uiwidget 的 DensityUtil 完成）
 */
public class DensityUtil {

	public static int dip2px(Context context, float dp) {
		return com.mellerex.uiwidget.utils.DensityUtil.dip2px(context, dp);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (com.mellerex.uiwidget.utils.DensityUtil.sp2px(context, sp) + 0.5f);
	}
}
