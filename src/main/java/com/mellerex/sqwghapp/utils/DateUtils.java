package com.mellerex.sqwghapp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

	public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String[] PATTERNS = { DATE_TIME, "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy年MM月dd日 HH:mm", "yyyy年MM月dd日" };

	public static String format(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	public static Date parse(String text, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(text);
	}

	public static String changeFormat(String value, String fromPattern, String toPattern) {
		try {
			return format(parse(value, fromPattern), toPattern);
		} catch (Exception e) {
			return value;
		}
	}

	public static String convertDatetoString(Date date) {
		return format(date, DATE_TIME);
	}

	/** 先按 first 解析，再依次尝试其它常用格式；都不行时返回 null */
	private static Date parseAny(String s, String first) {
		if (AntStringUtils.isEmpty(s)) {
			return null;
		}
		try {
			return parse(s.trim(), first);
		} catch (ParseException e) {
			for (String p : PATTERNS) {
				try {
					return parse(s.trim(), p);
				} catch (ParseException ignored) {
				}
			}
		}
		return null;
	}

	public static Date convertStringtoDate(String s) {
		return parseAny(s, DATE_TIME);
	}

	public static Date convertStringtoDateEx(String s) {
		return parseAny(s, "yyyy-MM-dd");
	}

	public static Date convertStringtoDateNew(String s) {
		return parseAny(s, "yyyy-MM-dd HH:mm");
	}

	/** t1 不早于 t2 时返回 true */
	public static boolean diffTime(String t1, String t2) {
		Date d1 = convertStringtoDate(t1), d2 = convertStringtoDate(t2);
		if (d1 == null || d2 == null) {
			return true;
		}
		return !d1.before(d2);
	}

	public static String getCurrentDate(String pattern) {
		return format(new Date(), pattern);
	}

	public static String getCurrentYear() {
		return format(new Date(), "yyyy");
	}

	/** day 所在周的周一 */
	public static String getFirstDate(String day) {
		return weekDay(day, Calendar.MONDAY);
	}

	/** day 所在周的周日 */
	public static String getLastDate(String day) {
		String monday = getFirstDate(day);
		Calendar c = Calendar.getInstance();
		c.setTime(convertStringtoDateEx(monday));
		c.add(Calendar.DAY_OF_MONTH, 6);
		return format(c.getTime(), "yyyy-MM-dd");
	}

	private static String weekDay(String day, int weekday) {
		Date d = convertStringtoDateEx(day);
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.setTime(d == null ? new Date() : d);
		c.set(Calendar.DAY_OF_WEEK, weekday);
		return format(c.getTime(), "yyyy-MM-dd");
	}

	public static String getMonthLastDate(String day) {
		Date d = convertStringtoDateEx(day);
		Calendar c = Calendar.getInstance();
		c.setTime(d == null ? new Date() : d);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return format(c.getTime(), "yyyy-MM-dd");
	}

	public static Date getNowDateTimeDate() {
		return new Date();
	}

	public static String getNowDateTimeStr(String pattern) {
		return format(new Date(), pattern);
	}

	public static String getNowDateTimeStrNoSecond() {
		return format(new Date(), "yyyy-MM-dd HH:mm");
	}

	/** 选择器显示的时间转成服务端格式 yyyy-MM-dd HH:mm:ss */
	public static String getTime(String displayText) {
		Date d = parseAny(displayText, "yyyy年MM月dd日 HH:mm");
		return d == null ? displayText : format(d, DATE_TIME);
	}
}
