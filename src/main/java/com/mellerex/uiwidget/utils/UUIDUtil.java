package com.mellerex.uiwidget.utils;

import java.util.UUID;

/**
 * 唯一标识工具类
 */
public class UUIDUtil {

	public static String getRandomUUID() {
		return UUID.randomUUID().toString();
	}

	public static String getUUID() {
		return getRandomUUID().replace("-", "");
	}
}
