package com.mellerex.sqwghapp.entity.vo;

public class EventRelativeFormVo {
	private String address;
	private String card_number;
	private String id;
	private String mobile;
	private String report_time;
	private String title;
	public String getAddress() {
		return address;
	}
	public String getCard_number() {
		return card_number;
	}
	public String getId() {
		return id;
	}
	public String getMobile() {
		return mobile;
	}
	public String getReport_time() {
		return report_time;
	}
	public String getTitle() {
		return title;
	}
}
