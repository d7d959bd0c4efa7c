package com.mellerex.sqwghapp.entity.Task;

public class TaskResponsPersonListVo {
	private String orgName;
	private String roleCode;
	private String user_zw;
	private String gridName;
	private String id;
	private String name;
	private String org_role_id;
	public String getOrgName() {
		return orgName;
	}
	public String getRoleCode() {
		return roleCode;
	}
	public String getUser_zw() {
		return user_zw;
	}
	public String getGridName() {
		return gridName;
	}
	public void setGridName(String gridName) {
		this.gridName = gridName;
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
	public String getOrg_role_id() {
		return org_role_id;
	}
	public void setOrg_role_id(String org_role_id) {
		this.org_role_id = org_role_id;
	}
}
