package com.mellerex.sqwghapp.entity.vo;

public class EnterpriseVo {
	private String address_city;
	private String address_county;
	private String address_province;
	private String business_reg_number;
	private String grid_code;
	private String id;
	private String name;
	private String unit_address;
	private String unit_type;
	public String getAddress_city() {
		return address_city;
	}
	public String getAddress_county() {
		return address_county;
	}
	public String getAddress_province() {
		return address_province;
	}
	public String getBusiness_reg_number() {
		return business_reg_number;
	}
	public String getGrid_code() {
		return grid_code;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getUnit_address() {
		return unit_address;
	}
	public String getUnit_type() {
		return unit_type;
	}
	private boolean isCheck;
	public boolean isCheck() {
		return isCheck;
	}
	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}
