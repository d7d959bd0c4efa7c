package com.mellerex.sqwghapp.entity.vo;

public class AttachmentBuildingVo {
	private String building_type;
	private String url;
	public String getBuilding_type() {
		return building_type;
	}
	public String getUrl() {
		return url;
	}
}
