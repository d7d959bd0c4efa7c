package com.mellerex.sqwghapp.entity.vo;

public class EventChoosePopuVo extends SbssPopulationVo {
	private String ID_number;
	public String getID_number() {
		return ID_number;
	}
}
