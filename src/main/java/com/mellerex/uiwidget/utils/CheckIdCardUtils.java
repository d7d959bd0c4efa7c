package com.mellerex.uiwidget.utils;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 18 位居民身份证号校验：格式、出生日期、校验位，给出地区表时还校验省级代码
 */
public class CheckIdCardUtils {
	private static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK = "10X98765432";
	private final String mIdNumber;
	private Set<String> mAreaCodes;
	private String mBirthdate_str;

	public CheckIdCardUtils(String idNumber) {
		mIdNumber = idNumber == null ? "" : idNumber.trim().toUpperCase();
	}

	/** areaCodes：地区表 XML，其中每个 code="NN" 是一个省级代码 */
	public CheckIdCardUtils(String idNumber, InputStream areaCodes) {
		this(idNumber);
		if (areaCodes != null) {
			mAreaCodes = new HashSet<String>();
			Scanner sc = new Scanner(areaCodes, "UTF-8").useDelimiter("\\A");
			Matcher m = Pattern.compile("code=\"(\\d{2})").matcher(sc.hasNext() ? sc.next() : "");
			while (m.find()) {
				mAreaCodes.add(m.group(1));
			}
			sc.close();
		}
	}

	public boolean validate() {
		if (!mIdNumber.matches("^\\d{17}[0-9X]$")) {
			return false;
		}
		if (mAreaCodes != null && !mAreaCodes.contains(mIdNumber.substring(0, 2))) {
			return false;
		}
		String birth = mIdNumber.substring(6, 14);
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		f.setLenient(false);
		try {
			mBirthdate_str = new SimpleDateFormat("yyyy-MM-dd").format(f.parse(birth));
		} catch (Exception e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (mIdNumber.charAt(i) - '0') * WEIGHT[i];
		}
		return CHECK.charAt(sum % 11) == mIdNumber.charAt(17);
	}

	/** 第 17 位为奇数是男性 */
	public boolean isMale() {
		return mIdNumber.length() >= 17 && (mIdNumber.charAt(16) - '0') % 2 == 1;
	}

	/** 出生日期 yyyy-MM-dd（validate 通过后有值） */
	public String getmBirthdate_str() {
		if (mBirthdate_str == null) {
			validate();
		}
		return mBirthdate_str;
	}
}
