package com.mellerex.sqwghapp.entity.Task;

public class TaskObjectCommonListVo {
	private String address;
	private String ID_number;
	private String id_number;
	private String objType;
	private String gridName;
	private String name;
	private String sId;
	private boolean status;
	public String getAddress() {
		return address;
	}
	public String getID_number() {
		return ID_number;
	}
	public String getId_number() {
		return id_number;
	}
	public String getObjType() {
		return objType;
	}
	public String getGridName() {
		return gridName;
	}
	public void setGridName(String gridName) {
		this.gridName = gridName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getsId() {
		return sId;
	}
	public void setsId(String sId) {
		this.sId = sId;
	}
	public boolean isStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
}
