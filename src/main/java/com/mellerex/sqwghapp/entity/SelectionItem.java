package com.mellerex.sqwghapp.entity;

import java.io.Serializable;

public class SelectionItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String code;
	private String isDef;
	private String content;
	private String address;
	private String ambulance_status;
	private String area_code;
	private String gridCode;
	private String otherInfo;
	private String remark;
	private String short_name;
	private String ymt_id;
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getIsDef() {
		return isDef;
	}
	public void setIsDef(String isDef) {
		this.isDef = isDef;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAmbulance_status() {
		return ambulance_status;
	}
	public void setAmbulance_status(String ambulance_status) {
		this.ambulance_status = ambulance_status;
	}
	public String getArea_code() {
		return area_code;
	}
	public void setArea_code(String area_code) {
		this.area_code = area_code;
	}
	public String getGridCode() {
		return gridCode;
	}
	public void setGridCode(String gridCode) {
		this.gridCode = gridCode;
	}
	public String getOtherInfo() {
		return otherInfo;
	}
	public void setOtherInfo(String otherInfo) {
		this.otherInfo = otherInfo;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getShort_name() {
		return short_name;
	}
	public void setShort_name(String short_name) {
		this.short_name = short_name;
	}
	public String getYmt_id() {
		return ymt_id;
	}
	public void setYmt_id(String ymt_id) {
		this.ymt_id = ymt_id;
	}
	private boolean check;
	public SelectionItem() {
	}
	public SelectionItem(String id, String name) {
		this.id = id;
		this.name = name;
	}
	public SelectionItem(String id, String name, String code) {
		this(id, name);
		this.code = code;
	}
	public SelectionItem(String id, String name, String code, String isDef) {
		this(id, name, code);
		this.isDef = isDef;
	}
	public SelectionItem(String id, String name, String code, String isDef, String content) {
		this(id, name, code, isDef);
		this.content = content;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	@Override
	public String toString() {
		return name;
	}
}
