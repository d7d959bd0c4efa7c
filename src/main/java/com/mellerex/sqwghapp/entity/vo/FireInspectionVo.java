package com.mellerex.sqwghapp.entity.vo;

public class FireInspectionVo {
	private String fire_inspector;
	private String id;
	private String inspection_time;
	private String responsible_person;
	private String security_level;
	private String task_id;
	public String getFire_inspector() {
		return fire_inspector;
	}
	public String getId() {
		return id;
	}
	public String getInspection_time() {
		return inspection_time;
	}
	public String getResponsible_person() {
		return responsible_person;
	}
	public String getSecurity_level() {
		return security_level;
	}
	public String getTask_id() {
		return task_id;
	}
}
