package com.mellerex.sqwghapp.entity.vo;

public class InspectionVo {
	private String id;
	public String getId() {
		return id;
	}
}
