package com.mellerex.sqwghapp.entity.screenParams;

import java.io.Serializable;

public class StandardAddressScreenParams implements Serializable {
	private static final long serialVersionUID = 1L;
	private String gridCode;
	private String name;
	public String getGridCode() {
		return gridCode;
	}
	public void setGridCode(String gridCode) {
		this.gridCode = gridCode;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
