package com.mellerex.sqwghapp.entity.fireUnit;

import java.util.List;

public class FireTaskXCVo {
	private String address;
	private String code;
	private String inspection_status;
	private String name;
	private String safedLinkman;
	private String safedTelphone;
	private String security_level;
	private String typeName;
	private String unitId;
	private String starLevel;
	private String _s;
	private Object rows;
	private List xunChaVos;
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getInspection_status() {
		return inspection_status;
	}
	public void setInspection_status(String inspection_status) {
		this.inspection_status = inspection_status;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSafedLinkman() {
		return safedLinkman;
	}
	public void setSafedLinkman(String safedLinkman) {
		this.safedLinkman = safedLinkman;
	}
	public String getSafedTelphone() {
		return safedTelphone;
	}
	public void setSafedTelphone(String safedTelphone) {
		this.safedTelphone = safedTelphone;
	}
	public String getSecurity_level() {
		return security_level;
	}
	public void setSecurity_level(String security_level) {
		this.security_level = security_level;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getUnitId() {
		return unitId;
	}
	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}
	public String getStarLevel() {
		return starLevel;
	}
	public String get_s() {
		return _s;
	}
	public Object getRows() {
		return rows;
	}
	public void setXunChaVos(List xunChaVos) {
		this.xunChaVos = xunChaVos;
	}
}
