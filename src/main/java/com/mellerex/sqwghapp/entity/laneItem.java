package com.mellerex.sqwghapp.entity;

public class laneItem {
	private String id;
	private String lane_name;
	public String getId() {
		return id;
	}
	public String getLane_name() {
		return lane_name;
	}
}
