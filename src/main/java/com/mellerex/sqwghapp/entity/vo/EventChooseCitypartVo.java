package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

public class EventChooseCitypartVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String category_code;
	private String obj_status;
	private String address;
	private String category_name;
	private String id;
	private boolean checked;
	public String getCategory_code() {
		return category_code;
	}
	public String getObj_status() {
		return obj_status;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCategory_name() {
		return category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
