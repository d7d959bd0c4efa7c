package com.mellerex.sqwghapp.entity.vo;

public class LonelyEldersRelContactVo {
	private String address;
	private String id;
	private String name;
	private String phone;
	private String relation;
	private String work_unit;
	private String alone_id;
	private String creator;
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getRelation() {
		return relation;
	}
	public void setRelation(String relation) {
		this.relation = relation;
	}
	public String getWork_unit() {
		return work_unit;
	}
	public void setWork_unit(String work_unit) {
		this.work_unit = work_unit;
	}
	public void setAlone_id(String alone_id) {
		this.alone_id = alone_id;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
}
