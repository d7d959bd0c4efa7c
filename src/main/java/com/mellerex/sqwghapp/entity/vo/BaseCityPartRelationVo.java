package com.mellerex.sqwghapp.entity.vo;

public class BaseCityPartRelationVo {
	private String gridName;
	private String id;
	private String name;
	private String relation;
	private String relation_desc;
	private String type;
	public String getGridName() {
		return gridName;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getRelation() {
		return relation;
	}
	public String getRelation_desc() {
		return relation_desc;
	}
	public String getType() {
		return type;
	}
}
