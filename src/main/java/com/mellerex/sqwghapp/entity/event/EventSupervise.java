package com.mellerex.sqwghapp.entity.event;

public class EventSupervise {
	private String spuContent;
	private String supTime;
	private String supUserName;
	public String getSpuContent() {
		return spuContent;
	}
	public String getSupTime() {
		return supTime;
	}
	public String getSupUserName() {
		return supUserName;
	}
}
