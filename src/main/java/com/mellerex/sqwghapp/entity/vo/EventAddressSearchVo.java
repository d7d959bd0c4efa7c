package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

public class EventAddressSearchVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String address;
	private Double x;
	private Double y;
	public String getAddress() {
		return address;
	}
	public Double getX() {
		return x;
	}
	public Double getY() {
		return y;
	}
}
