package com.mellerex.sqwghapp.utils;

/**
 * 健康码类二维码的识别：一码通、穗康码、粤康码、外管人员码
 */
public class ScanUtils {

	public static boolean isYMTCode(String qrCodeStr) {
		return qrCodeStr != null && qrCodeStr.matches("([A-Z]{3})-([a-zA-Z0-9]*)");
	}

	public static boolean isYKMCode(String qrCodeStr) {
		return qrCodeStr != null && qrCodeStr.matches("(?s).*\"label\":\"yss\".*");
	}

	public static boolean isSKMCode(String qrCodeStr) {
		return qrCodeStr != null && qrCodeStr.matches("(?s).*\"codeId\".*");
	}

	public static boolean isWGRCode(String qrCodeStr) {
		return qrCodeStr != null && qrCodeStr.matches("(?s).*\"Type\":\"wgr_ykm\".*");
	}

	/** cidtype 转为证件类型代码 */
	public static String getCardType(String cidType) {
		if ("1000".equals(cidType)) {
			return "1";
		} else if ("1001".equals(cidType) || "2001".equals(cidType) || "2002".equals(cidType)) {
			return "3";
		} else if ("2008".equals(cidType)) {
			return "4";
		} else if ("2009".equals(cidType)) {
			return "6";
		} else if ("2010".equals(cidType)) {
			return "7";
		} else if ("1002".equals(cidType)) {
			return "8";
		} else if ("1003".equals(cidType)) {
			return "9";
		}
		return "0";
	}
}
