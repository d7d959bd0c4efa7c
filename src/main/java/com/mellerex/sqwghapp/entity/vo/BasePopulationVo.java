package com.mellerex.sqwghapp.entity.vo;

import java.util.Date;

public class BasePopulationVo {
	private String id; // kept so an edited record saves back under its id
	private Date birth;
	private String contact;
	private String education;
	private String gridCode;
	private String houseId;
	private String houseName;
	private String hukouAddress;
	private String hukouCity;
	private String hukouCounty;
	private String hukouProvince;
	private String idCardType;
	private String idNumber;
	private String maritalStatus;
	private String name;
	private String nation;
	private String nativeCity;
	private String nativeCounty;
	private String nativeProvince;
	private String occupation;
	private String occupationType;
	private String oldName;
	private String politicalStatus;
	private String popType;
	private String religion;
	private String remarks;
	private String serviceLocation;
	private String sex;
	private String nationality;
	public Date getBirth() {
		return birth;
	}
	public void setBirth(Date birth) {
		this.birth = birth;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getEducation() {
		return education;
	}
	public void setEducation(String education) {
		this.education = education;
	}
	public String getGridCode() {
		return gridCode;
	}
	public void setGridCode(String gridCode) {
		this.gridCode = gridCode;
	}
	public String getHouseId() {
		return houseId;
	}
	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}
	public String getHouseName() {
		return houseName;
	}
	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}
	public String getHukouAddress() {
		return hukouAddress;
	}
	public void setHukouAddress(String hukouAddress) {
		this.hukouAddress = hukouAddress;
	}
	public String getHukouCity() {
		return hukouCity;
	}
	public void setHukouCity(String hukouCity) {
		this.hukouCity = hukouCity;
	}
	public String getHukouCounty() {
		return hukouCounty;
	}
	public void setHukouCounty(String hukouCounty) {
		this.hukouCounty = hukouCounty;
	}
	public String getHukouProvince() {
		return hukouProvince;
	}
	public void setHukouProvince(String hukouProvince) {
		this.hukouProvince = hukouProvince;
	}
	public String getIdCardType() {
		return idCardType;
	}
	public void setIdCardType(String idCardType) {
		this.idCardType = idCardType;
	}
	public String getIdNumber() {
		return idNumber;
	}
	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}
	public String getMaritalStatus() {
		return maritalStatus;
	}
	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNation() {
		return nation;
	}
	public void setNation(String nation) {
		this.nation = nation;
	}
	public String getNativeCity() {
		return nativeCity;
	}
	public void setNativeCity(String nativeCity) {
		this.nativeCity = nativeCity;
	}
	public String getNativeCounty() {
		return nativeCounty;
	}
	public void setNativeCounty(String nativeCounty) {
		this.nativeCounty = nativeCounty;
	}
	public String getNativeProvince() {
		return nativeProvince;
	}
	public void setNativeProvince(String nativeProvince) {
		this.nativeProvince = nativeProvince;
	}
	public String getOccupation() {
		return occupation;
	}
	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}
	public String getOccupationType() {
		return occupationType;
	}
	public void setOccupationType(String occupationType) {
		this.occupationType = occupationType;
	}
	public String getOldName() {
		return oldName;
	}
	public void setOldName(String oldName) {
		this.oldName = oldName;
	}
	public String getPoliticalStatus() {
		return politicalStatus;
	}
	public void setPoliticalStatus(String politicalStatus) {
		this.politicalStatus = politicalStatus;
	}
	public String getPopType() {
		return popType;
	}
	public void setPopType(String popType) {
		this.popType = popType;
	}
	public String getReligion() {
		return religion;
	}
	public void setReligion(String religion) {
		this.religion = religion;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getServiceLocation() {
		return serviceLocation;
	}
	public void setServiceLocation(String serviceLocation) {
		this.serviceLocation = serviceLocation;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setNationality(String nationality) {
		this.nationality = nationality;
	}
}
