package com.mellerex.sqwghapp.entity.vo;

public class SbssPopJobInfoListVo {
	private String id;
	private String job_category;
	private String job_date;
	private String job_name;
	private String name;
	private String social_credit_code;
	private String unit_type;
	public String getId() {
		return id;
	}
	public String getJob_category() {
		return job_category;
	}
	public String getJob_date() {
		return job_date;
	}
	public String getJob_name() {
		return job_name;
	}
	public String getName() {
		return name;
	}
	public String getSocial_credit_code() {
		return social_credit_code;
	}
	public String getUnit_type() {
		return unit_type;
	}
}
