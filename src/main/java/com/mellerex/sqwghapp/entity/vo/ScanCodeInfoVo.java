package com.mellerex.sqwghapp.entity.vo;

public class ScanCodeInfoVo {
	private String param;
	public String getParam() {
		return param;
	}
	public static class Param {
		private String c;
		public String getC() {
			return c;
		}
	}
}
