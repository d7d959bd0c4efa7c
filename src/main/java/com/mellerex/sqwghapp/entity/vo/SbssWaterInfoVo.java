/*
 * Holds one flat record of text values, covering a river, water and electricity use, production
 * and sewage readings, a house_id link and creator and update audit fields, with one getter and
 * setter pair per field and no logic between them. Every field is a String that starts as null,
 * and no setter checks, trims or converts its input, so any format for numbers or timestamps is
 * decided by whoever fills the object. Fields can be set in any order, since no accessor reads
 * another field.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

/**
 * Implements Serializable without a declared serialVersionUID, so the runtime derives the version
 * from the class shape. Adding, removing or retyping a field changes that version, and bytes
 * written under the old shape then fail to deserialize with InvalidClassException.
 */
public class SbssWaterInfoVo implements Serializable {

	private String id;
	/**
	 * The snake_case fields keep their underscores in the accessors, as in getBatch_number.
	 * JavaBeans introspection lowers only the first letter of Batch_number, so the property is
	 * named batch_number, and renaming a field or accessor changes the key any bean-based mapper
	 * reads or writes.
	 */
	private String batch_number;
	private String data_flag;
	private String river_name;
	private String river_distance;
	private String river_manager;
	private String water_use;
	private String electricity_use;
	private String production_industry;
	private String production_agriculture;
	private String production_service;
	private String sewage_colour;
	private String sewage_smell;
	private String sewage_foam;
	private String sewage_oilgroove;
	private String remark;
	/**
	 * house_id is only a stored identifier; nothing here looks up the referenced record or checks
	 * that it exists.
	 */
	private String house_id;
	private String status;
	private String creator;
	/**
	 * Times are kept as String, so nothing here parses or validates them, and two differently
	 * formatted values for the same instant are not equal.
	 */
	private String create_time;
	private String update_user;
	private String update_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBatch_number() {
		return batch_number;
	}

	public void setBatch_number(String batch_number) {
		this.batch_number = batch_number;
	}

	public String getData_flag() {
		return data_flag;
	}

	public void setData_flag(String data_flag) {
		this.data_flag = data_flag;
	}

	public String getRiver_name() {
		return river_name;
	}

	public void setRiver_name(String river_name) {
		this.river_name = river_name;
	}

	public String getRiver_distance() {
		return river_distance;
	}

	public void setRiver_distance(String river_distance) {
		this.river_distance = river_distance;
	}

	public String getRiver_manager() {
		return river_manager;
	}

	public void setRiver_manager(String river_manager) {
		this.river_manager = river_manager;
	}

	public String getWater_use() {
		return water_use;
	}

	public void setWater_use(String water_use) {
		this.water_use = water_use;
	}

	public String getElectricity_use() {
		return electricity_use;
	}

	public void setElectricity_use(String electricity_use) {
		this.electricity_use = electricity_use;
	}

	public String getProduction_industry() {
		return production_industry;
	}

	public void setProduction_industry(String production_industry) {
		this.production_industry = production_industry;
	}

	public String getProduction_agriculture() {
		return production_agriculture;
	}

	public void setProduction_agriculture(String production_agriculture) {
		this.production_agriculture = production_agriculture;
	}

	public String getProduction_service() {
		return production_service;
	}

	public void setProduction_service(String production_service) {
		this.production_service = production_service;
	}

	public String getSewage_colour() {
		return sewage_colour;
	}

	public void setSewage_colour(String sewage_colour) {
		this.sewage_colour = sewage_colour;
	}

	public String getSewage_smell() {
		return sewage_smell;
	}

	public void setSewage_smell(String sewage_smell) {
		this.sewage_smell = sewage_smell;
	}

	public String getSewage_foam() {
		return sewage_foam;
	}

	public void setSewage_foam(String sewage_foam) {
		this.sewage_foam = sewage_foam;
	}

	public String getSewage_oilgroove() {
		return sewage_oilgroove;
	}

	public void setSewage_oilgroove(String sewage_oilgroove) {
		this.sewage_oilgroove = sewage_oilgroove;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getHouse_id() {
		return house_id;
	}

	public void setHouse_id(String house_id) {
		this.house_id = house_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_user() {
		return update_user;
	}

	public void setUpdate_user(String update_user) {
		this.update_user = update_user;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

}
