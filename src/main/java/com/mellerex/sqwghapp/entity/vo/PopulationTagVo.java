package com.mellerex.sqwghapp.entity.vo;

public class PopulationTagVo {
	private String id;
	private String tag_name;
	public String getId() {
		return id;
	}
	public String getTag_name() {
		return tag_name;
	}
}
