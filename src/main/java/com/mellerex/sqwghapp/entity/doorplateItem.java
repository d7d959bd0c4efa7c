package com.mellerex.sqwghapp.entity;

public class doorplateItem {
	private String id;
	private String doorplate_name;
	public String getId() {
		return id;
	}
	public String getDoorplate_name() {
		return doorplate_name;
	}
}
