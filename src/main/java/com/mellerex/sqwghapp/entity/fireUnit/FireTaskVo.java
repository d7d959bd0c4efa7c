package com.mellerex.sqwghapp.entity.fireUnit;

public class FireTaskVo {
	private String inspection_status;
	private String parentId;
	private String taskStatus;
	private String address;
	private String id;
	private String name;
	private String security_level;
	private String taskId;
	private String unitId;
	private String unit_code;
	private String unit_type;
	public String getInspection_status() {
		return inspection_status;
	}
	public String getParentId() {
		return parentId;
	}
	public String getTaskStatus() {
		return taskStatus;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSecurity_level() {
		return security_level;
	}
	public void setSecurity_level(String security_level) {
		this.security_level = security_level;
	}
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getUnitId() {
		return unitId;
	}
	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}
	public String getUnit_code() {
		return unit_code;
	}
	public void setUnit_code(String unit_code) {
		this.unit_code = unit_code;
	}
	public String getUnit_type() {
		return unit_type;
	}
	public void setUnit_type(String unit_type) {
		this.unit_type = unit_type;
	}
}
