package com.mellerex.sqwghapp.entity.vo;

public class WeixinReportVo {
	private String address;
	private String create_time;
	private String deal_status;
	private String id;
	private String inform_type;
	private String name;
	private String telephone;
	public String getAddress() {
		return address;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getDeal_status() {
		return deal_status;
	}
	public String getId() {
		return id;
	}
	public String getInform_type() {
		return inform_type;
	}
	public String getName() {
		return name;
	}
	public String getTelephone() {
		return telephone;
	}
}
