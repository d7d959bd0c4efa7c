package com.mellerex.sqwghapp.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.mellerex.uiwidget.utils.CheckIdCardUtils;

import java.security.MessageDigest;

/**
 * 身份证号校验，以及应用签名、问题类菜单的判断
 */
public class CheckUtils extends CheckIdCardUtils {
	/** 发布签名证书的 SHA-1 指纹 */
	private static final String RELEASE_SIGNATURE_SHA1 = "RELEASE_SIGNATURE_SHA1_PLACEHOLDER";

	public CheckUtils(String idNumber) {
		super(idNumber);
	}

	/** 问题（wt 开头）类的事件类型 */
	public static boolean checkIsWtMenu(String type) {
		return type != null && type.startsWith("wt");
	}

	/** 安装包的签名与发布签名一致时返回 true */
	@SuppressWarnings("deprecation")
	public static boolean checkSignature(Context context) {
		try {
			Signature[] signatures = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			if (signatures == null) {
				return false;
			}
			for (Signature s : signatures) {
				byte[] d = MessageDigest.getInstance("SHA-1").digest(s.toByteArray());
				StringBuilder sb = new StringBuilder();
				for (byte b : d) {
					sb.append(String.format("%02X", b & 0xff));
				}
				if (RELEASE_SIGNATURE_SHA1.equals(sb.toString())) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
