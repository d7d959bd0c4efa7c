package com.mellerex.sqwghapp.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间字符串工具类
 */
public class TimeUtils {

	public static String getCurrentTimeWithoutSecond() {
		return DateUtils.format(new Date(), "yyyy-MM-dd HH:mm");
	}

	public static String get14TimeWithoutSecond() {
		return get14TimeWithoutSecond(new Date());
	}

	/** 14 天后的时间（隔离期满），格式同 getCurrentTimeWithoutSecond */
	public static String get14TimeWithoutSecond(Date date) {
		return DateUtils.format(getDateByDay(date, 14), "yyyy-MM-dd HH:mm");
	}

	public static String getCurrentDate() {
		return DateUtils.format(new Date(), "yyyy-MM-dd");
	}

	public static String getCurrentTime() {
		return DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	public static String getTimeByDay(Date date, int days) {
		return DateUtils.format(getDateByDay(date, days), "yyyy-MM-dd");
	}

	private static Date getDateByDay(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}
}
