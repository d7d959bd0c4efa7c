package com.mellerex.sqwghapp.entity.foundation;

import java.util.Date;

public class Employee {
	private Date birth;
	private Date entryDate;
	private String cardNum;
	private String cardType;
	private String hukouAddress;
	private String hukouCity;
	private String hukouCounty;
	private String hukouProvince;
	private String id;
	private String name;
	private String nation;
	private String sex;
	private String tel;
	private String tempAddress;
	public Date getBirth() {
		return birth;
	}
	public Date getEntryDate() {
		return entryDate;
	}
	public String getCardNum() {
		return cardNum;
	}
	public String getCardType() {
		return cardType;
	}
	public String getHukouAddress() {
		return hukouAddress;
	}
	public String getHukouCity() {
		return hukouCity;
	}
	public String getHukouCounty() {
		return hukouCounty;
	}
	public String getHukouProvince() {
		return hukouProvince;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getNation() {
		return nation;
	}
	public String getSex() {
		return sex;
	}
	public String getTel() {
		return tel;
	}
	public String getTempAddress() {
		return tempAddress;
	}
}
