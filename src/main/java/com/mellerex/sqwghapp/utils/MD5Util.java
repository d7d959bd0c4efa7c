package com.mellerex.sqwghapp.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要（32 位小写十六进制）
 */
public class MD5Util {

	public static String string2MD5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
