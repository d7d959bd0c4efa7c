package com.mellerex.sqwghapp.entity.vo;

public class SbssFacilitiesListVo {
	private String address;
	private String fac_status;
	private String id;
	private String name;
	private String road_name;
	public String getAddress() {
		return address;
	}
	public String getFac_status() {
		return fac_status;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getRoad_name() {
		return road_name;
	}
}
