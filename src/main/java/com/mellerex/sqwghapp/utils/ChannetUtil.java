package com.mellerex.sqwghapp.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道：清单 meta-data CHANNEL 的值，没有时为空串
 */
public class ChannetUtil {

	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object v = info.metaData == null ? null : info.metaData.get("CHANNEL");
			return v == null ? "" : v.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
