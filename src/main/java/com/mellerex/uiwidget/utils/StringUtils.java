package com.mellerex.uiwidget.utils;

import com.mellerex.sqwghapp.utils.AntStringUtils;

/**
 * 字符串工具类
 */
public class StringUtils {

	public static boolean isEmpty(String s) {
		return AntStringUtils.isEmpty(s);
	}

	public static int toInt(Object o) {
		if (o == null) {
			return 0;
		}
		return toInt(o.toString(), 0);
	}

	public static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
