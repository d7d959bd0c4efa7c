package com.mellerex.sqwghapp.entity.foundation;

import java.io.Serializable;

public class Address implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String address;
	private String check_status;
	private String isBound;
	private String status;
	private Double center_x;
	private Double center_y;
	public String getId() {
		return id;
	}
	public String getAddress() {
		return address;
	}
	public String getCheck_status() {
		return check_status;
	}
	public String getIsBound() {
		return isBound;
	}
	public String getStatus() {
		return status;
	}
	public Double getCenter_x() {
		return center_x;
	}
	public Double getCenter_y() {
		return center_y;
	}
}
