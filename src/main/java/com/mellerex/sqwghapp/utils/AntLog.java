/*
 * Logging entry points taking a tag and a message; every body is empty, so calls record nothing.
 */
package com.mellerex.sqwghapp.utils;

public class AntLog {
	public static void i(String tag, String info){
	}
	
	public static void e(String tag, String info, String function){
	}
	
	public static void e(String tag, String info){
	}

	public static void w(String tag, String info) {
	}
}
