package com.mellerex.sqwghapp.entity;

public class TreeNodeVo {
	private String code;
	private String id;
	private String parentId;
	private String value;
	public String getCode() {
		return code;
	}
	public String getId() {
		return id;
	}
	public String getParentId() {
		return parentId;
	}
	public String getValue() {
		return value;
	}
}
