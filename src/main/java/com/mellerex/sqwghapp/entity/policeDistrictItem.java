package com.mellerex.sqwghapp.entity;

public class policeDistrictItem {
	private String id;
	private String charge_person;
	public String getId() {
		return id;
	}
	public String getCharge_person() {
		return charge_person;
	}
}
