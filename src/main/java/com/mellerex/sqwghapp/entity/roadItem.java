package com.mellerex.sqwghapp.entity;

public class roadItem {
	private String id;
	private String road_name;
	public String getId() {
		return id;
	}
	public String getRoad_name() {
		return road_name;
	}
}
