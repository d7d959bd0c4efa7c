package com.mellerex.sqwghapp.entity.vo;

import java.util.List;

public class OrganVo {
	private List<OrganVo> children;
	private String code;
	private String id;
	private String text;
	public List<OrganVo> getChildren() {
		return children;
	}
	public String getCode() {
		return code;
	}
	public String getId() {
		return id;
	}
	public String getText() {
		return text;
	}
}
