/*
 * Carries one record as a flat set of Strings plus two Double coordinates, with a getter and
 * setter for each field, and supports Java serialization. The constructor fills fourteen fields at
 * once. The other eight (tel, responsible_person, taskId, org_role_id, unit_name,
 * inspection_status, security_level, eventId) start as null and change only through their setters.
 * No field is derived from another, so related values such as unit_id and unitId stay in step only
 * if the caller sets both.
 */
package com.mellerex.sqwghapp.entity.Task;

import java.io.Serializable;

/**
 * Only the fourteen-argument constructor is declared, so Java adds no no-argument constructor.
 * Every instance must be built with all fourteen values, and null is accepted for any of them.
 */
public class FireRegisterDataVo implements Serializable{
	private String unit_id;
	/**
	 * Held separately from unit_id. Neither the constructor nor the setters copy one into the
	 * other, so the two can differ.
	 */
	private String unitId;
	private String user_id;
	private String etPerson;
	private String ccdepId;
	private String starLevel;
	private String name;
	private String xcId;
	private String unqualifiedList;
	private String address;
	/**
	 * Boxed Double rather than double, so a missing coordinate stays null. Unboxing a null one
	 * into a primitive double would throw NullPointerException.
	 */
	private Double address_x;
	private Double address_y;
	private String isPush;
	private String user_name;
	private String tel;
	private String responsible_person;
	private String taskId;
	private String org_role_id;
	private String unit_name;
	private String inspection_status;
	private String security_level;
	private String eventId;



	/**
	 * Assigns each parameter to its same-named field in order, with no checks, so nulls and empty
	 * strings are stored as given. The eight fields missing from this list keep their default null
	 * until a setter runs.
	 */
	public FireRegisterDataVo(String unit_id,String unitId,String user_id,String etPerson,String ccdepId,String starLevel
			,String name,String xcId,String unqualifiedList,String address,Double address_x,Double address_y,String isPush,String user_name){
		this.unit_id=unit_id;
		this.unitId=unitId;
		this.user_id=user_id;
		this.etPerson=etPerson;
		this.ccdepId=ccdepId;
		this.starLevel=starLevel;
		this.name=name;
		this.xcId=xcId;
		this.unqualifiedList=unqualifiedList;
		this.address=address;
		this.address_x=address_x;
		this.address_y=address_y;
		this.isPush=isPush;
		this.user_name=user_name;
	}



	/**
	 * Plain accessor pairs follow. Each getter returns the stored value unchanged and each setter
	 * overwrites it without validation.
	 */
	public String getUnit_id() {
		return unit_id;
	}

	public void setUnit_id(String unit_id) {
		this.unit_id = unit_id;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getEtPerson() {
		return etPerson;
	}

	public void setEtPerson(String etPerson) {
		this.etPerson = etPerson;
	}

	public String getCcdepId() {
		return ccdepId;
	}

	public void setCcdepId(String ccdepId) {
		this.ccdepId = ccdepId;
	}

	public String getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(String starLevel) {
		this.starLevel = starLevel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getXcId() {
		return xcId;
	}

	public void setXcId(String xcId) {
		this.xcId = xcId;
	}

	public String getUnqualifiedList() {
		return unqualifiedList;
	}

	public void setUnqualifiedList(String unqualifiedList) {
		this.unqualifiedList = unqualifiedList;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Double getAddress_x() {
		return address_x;
	}

	public void setAddress_x(Double address_x) {
		this.address_x = address_x;
	}

	public Double getAddress_y() {
		return address_y;
	}

	public void setAddress_y(Double address_y) {
		this.address_y = address_y;
	}

	public String getIsPush() {
		return isPush;
	}

	public void setIsPush(String isPush) {
		this.isPush = isPush;
	}



	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}



	/**
	 * The fields from tel down to eventId are never set by the constructor, so their getters
	 * return null on a freshly built instance.
	 */
	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}



	public String getResponsible_person() {
		return responsible_person;
	}



	public void setResponsible_person(String responsible_person) {
		this.responsible_person = responsible_person;
	}



	public String getTaskId() {
		return taskId;
	}



	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}



	public String getOrg_role_id() {
		return org_role_id;
	}



	public void setOrg_role_id(String org_role_id) {
		this.org_role_id = org_role_id;
	}



	public String getUnit_name() {
		return unit_name;
	}



	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}



	public String getInspection_status() {
		return inspection_status;
	}



	public void setInspection_status(String inspection_status) {
		this.inspection_status = inspection_status;
	}



	public String getSecurity_level() {
		return security_level;
	}



	public void setSecurity_level(String security_level) {
		this.security_level = security_level;
	}



	public String getEventId() {
		return eventId;
	}



	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

}
