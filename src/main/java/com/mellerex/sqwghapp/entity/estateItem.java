package com.mellerex.sqwghapp.entity;

public class estateItem {
	private String id;
	private String estate_name;
	public String getId() {
		return id;
	}
	public String getEstate_name() {
		return estate_name;
	}
}
