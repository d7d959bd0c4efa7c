package com.mellerex.sqwghapp.entity.vo;

public class RentalHouseListVo {
	private String address;
	private String floor;
	private String id;
	private String owerName;
	private String owerTel;
	private String roomNumber;
	public String getAddress() {
		return address;
	}
	public String getFloor() {
		return floor;
	}
	public String getId() {
		return id;
	}
	public String getOwerName() {
		return owerName;
	}
	public String getOwerTel() {
		return owerTel;
	}
	public String getRoomNumber() {
		return roomNumber;
	}
}
