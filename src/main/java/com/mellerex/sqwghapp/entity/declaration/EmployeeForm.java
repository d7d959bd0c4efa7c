package com.mellerex.sqwghapp.entity.declaration;

import java.io.Serializable;

public class EmployeeForm implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String sex;
	private String nation;
	private String birthdate;
	private String idcardType;
	private String idcardNumber;
	private String telephone;
	private String hukouProvince;
	private String hukouCity;
	private String hukouCounty;
	private String hukouAddress;
	private String tentativceAddress;
	private String workUnit;
	private String unitAddress;
	private String checkInTime;
	private String handleCode;
	private String opinion;
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setNation(String nation) {
		this.nation = nation;
	}
	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}
	public void setIdcardType(String idcardType) {
		this.idcardType = idcardType;
	}
	public void setIdcardNumber(String idcardNumber) {
		this.idcardNumber = idcardNumber;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public void setHukouProvince(String hukouProvince) {
		this.hukouProvince = hukouProvince;
	}
	public void setHukouCity(String hukouCity) {
		this.hukouCity = hukouCity;
	}
	public void setHukouCounty(String hukouCounty) {
		this.hukouCounty = hukouCounty;
	}
	public void setHukouAddress(String hukouAddress) {
		this.hukouAddress = hukouAddress;
	}
	public void setTentativceAddress(String tentativceAddress) {
		this.tentativceAddress = tentativceAddress;
	}
	public void setWorkUnit(String workUnit) {
		this.workUnit = workUnit;
	}
	public void setUnitAddress(String unitAddress) {
		this.unitAddress = unitAddress;
	}
	public void setCheckInTime(String checkInTime) {
		this.checkInTime = checkInTime;
	}
	public void setHandleCode(String handleCode) {
		this.handleCode = handleCode;
	}
	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}
}
