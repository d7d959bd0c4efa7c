/*
 * Holds the short form of one floating-population person for list results. It keeps an id, a few
 * personal fields, a photo id and a photo URL, each behind a plain getter and setter with no
 * checks. Unlike the detail view, birth is a java.util.Date rather than a string.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.util.Date;

/**
 * 流动人口 List
 * 
 */
public class RecurrentPopulationListVo {
	private String id;
	private String name;
	private String sex;
	/**
	 * The getter returns the stored Date object itself. Because Date is mutable, a caller who
	 * changes it also changes this object's value.
	 */
	private Date birth;
	private String ID_number;
	private String marital_status;
	private String hukou_address;
	private String contact;
	private String work_status;
	private String photo_aat_id;
	/**
	 * Stored independently of photo_aat_id. Setting one never fills or checks the other.
	 */
	private String photo_url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public Date getBirth() {
		return birth;
	}

	public void setBirth(Date birth) {
		this.birth = birth;
	}

	public String getID_number() {
		return ID_number;
	}

	/**
	 * The assignment needs no "this." because the parameter iD_number differs in case from the
	 * field ID_number.
	 */
	public void setID_number(String iD_number) {
		ID_number = iD_number;
	}

	public String getMarital_status() {
		return marital_status;
	}

	public void setMarital_status(String marital_status) {
		this.marital_status = marital_status;
	}

	public String getHukou_address() {
		return hukou_address;
	}

	public void setHukou_address(String hukou_address) {
		this.hukou_address = hukou_address;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getWork_status() {
		return work_status;
	}

	public void setWork_status(String work_status) {
		this.work_status = work_status;
	}

	public String getPhoto_aat_id() {
		return photo_aat_id;
	}

	public void setPhoto_aat_id(String photo_aat_id) {
		this.photo_aat_id = photo_aat_id;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}

}
