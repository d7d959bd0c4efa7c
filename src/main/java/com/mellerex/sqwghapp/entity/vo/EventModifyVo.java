package com.mellerex.sqwghapp.entity.vo;

public class EventModifyVo {
	private String cur;
	private String name;
	private String pre;
	private String update_time;
	private String update_user;
	public String getCur() {
		return cur;
	}
	public String getName() {
		return name;
	}
	public String getPre() {
		return pre;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public String getUpdate_user() {
		return update_user;
	}
}
