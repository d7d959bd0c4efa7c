package com.mellerex.sqwghapp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 读取手机的 IMEI / IMSI（无权限或无 SIM 时为空串）
 */
public class ImsiUtil {
	private final Context mContext;

	public ImsiUtil(Context context) {
		mContext = context;
	}

	private TelephonyManager tm() {
		return (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@SuppressLint({ "MissingPermission", "HardwareIds" })
	public String getImei() {
		try {
			String s = tm().getDeviceId();
			return s == null ? "" : s;
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressLint({ "MissingPermission", "HardwareIds" })
	public String getImsi() {
		try {
			String s = tm().getSubscriberId();
			return s == null ? "" : s;
		} catch (Exception e) {
			return "";
		}
	}
}
