package com.mellerex.sqwghapp.entity.vo;

public class TakeawayRecordListVo {
	private String address;
	private String id;
	private String name;
	private String order_code;
	private String phone;
	private String unit_name;
	public String getAddress() {
		return address;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getOrder_code() {
		return order_code;
	}
	public String getPhone() {
		return phone;
	}
	public String getUnit_name() {
		return unit_name;
	}
}
