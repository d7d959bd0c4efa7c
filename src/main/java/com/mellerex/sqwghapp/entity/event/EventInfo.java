package com.mellerex.sqwghapp.entity.event;

public class EventInfo {
	private String connectType;
	private String defaultChecked;
	private String id;
	private String inputValue;
	private String isOrg;
	private String name;
	public String getConnectType() {
		return connectType;
	}
	public String getDefaultChecked() {
		return defaultChecked;
	}
	public String getId() {
		return id;
	}
	public String getInputValue() {
		return inputValue;
	}
	public String getIsOrg() {
		return isOrg;
	}
	public String getName() {
		return name;
	}
}
