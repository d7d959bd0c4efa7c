package com.mellerex.sqwghapp.entity.vo;

public class BaseCityPartInspectionVo {
	private String check_date;
	private String checker;
	private String content;
	private String id;
	private String problem;
	public String getCheck_date() {
		return check_date;
	}
	public String getChecker() {
		return checker;
	}
	public String getContent() {
		return content;
	}
	public String getId() {
		return id;
	}
	public String getProblem() {
		return problem;
	}
}
