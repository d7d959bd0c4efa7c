package com.mellerex.sqwghapp.entity.vo;

public class IllegalParkingListVo {
	private String card_number;
	private String collect_place;
	private String collect_time;
	private String id;
	private String isDriver;
	private String name;
	private String plate_number;
	public String getCard_number() {
		return card_number;
	}
	public String getCollect_place() {
		return collect_place;
	}
	public String getCollect_time() {
		return collect_time;
	}
	public String getId() {
		return id;
	}
	public String getIsDriver() {
		return isDriver;
	}
	public String getName() {
		return name;
	}
	public String getPlate_number() {
		return plate_number;
	}
}
