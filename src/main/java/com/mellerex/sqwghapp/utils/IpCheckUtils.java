package com.mellerex.sqwghapp.utils;

import java.util.regex.Pattern;

/**
 * IPv4 地址格式校验
 */
public class IpCheckUtils {

	private static final Pattern IPV4 = Pattern
			.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

	public boolean checkIp(String ip) {
		return ip != null && IPV4.matcher(ip.trim()).matches();
	}
}
