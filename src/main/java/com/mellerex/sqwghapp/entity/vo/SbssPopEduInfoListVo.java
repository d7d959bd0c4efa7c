package com.mellerex.sqwghapp.entity.vo;

public class SbssPopEduInfoListVo {
	private String banji;
	private String check_in_time;
	private String id;
	private String name;
	private String school_name;
	private String unit_type;
	public String getBanji() {
		return banji;
	}
	public String getCheck_in_time() {
		return check_in_time;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getSchool_name() {
		return school_name;
	}
	public String getUnit_type() {
		return unit_type;
	}
}
