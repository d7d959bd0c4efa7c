package com.mellerex.sqwghapp.utils;

/**
 * 显示用的脱敏文本
 */
public class TextTranslateUtils {

	/** 姓名：末字以 * 代替 */
	public static String name(String name) {
		return AntStringUtils.getEncrPeopleName(name);
	}

	/** 证件号：保留前 6 位和后 4 位 */
	public static String idNum(String idNum) {
		if (AntStringUtils.isEmpty(idNum) || idNum.length() <= 10) {
			return idNum;
		}
		StringBuilder sb = new StringBuilder(idNum.substring(0, 6));
		for (int i = 6; i < idNum.length() - 4; i++) {
			sb.append('*');
		}
		return sb.append(idNum.substring(idNum.length() - 4)).toString();
	}
}
