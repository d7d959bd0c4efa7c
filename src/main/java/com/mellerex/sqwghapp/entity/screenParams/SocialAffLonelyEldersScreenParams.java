package com.mellerex.sqwghapp.entity.screenParams;

import java.io.Serializable;

public class SocialAffLonelyEldersScreenParams implements Serializable {
	private static final long serialVersionUID = 1L;
	private String beginBirthDate;
	private String endBirthDate;
	private String gridCode;
	private String IDNumber;
	private String name;
	public String getBeginBirthDate() {
		return beginBirthDate;
	}
	public void setBeginBirthDate(String beginBirthDate) {
		this.beginBirthDate = beginBirthDate;
	}
	public String getEndBirthDate() {
		return endBirthDate;
	}
	public void setEndBirthDate(String endBirthDate) {
		this.endBirthDate = endBirthDate;
	}
	public String getGridCode() {
		return gridCode;
	}
	public void setGridCode(String gridCode) {
		this.gridCode = gridCode;
	}
	public String getIDNumber() {
		return IDNumber;
	}
	public void setIDNumber(String IDNumber) {
		this.IDNumber = IDNumber;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
