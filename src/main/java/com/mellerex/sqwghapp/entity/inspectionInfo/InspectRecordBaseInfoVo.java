/*
 * Serializable bean with underscore-style fields that mirror a record's base data, plus a record
 * code, user and remarks. It has only getters and setters. Coordinates and counts are primitives
 * here, so unlike in InspectRecordBaseInfo an unset value reads as 0 or 0.0, not null.
 */
package com.mellerex.sqwghapp.entity.inspectionInfo;

import java.io.Serializable;

public class InspectRecordBaseInfoVo implements Serializable {

	private String id;
	private String record_code;
	private String inspection_time;
	private String inspection_user;
	private String inspection_place;
	private String inspection_cause;
	private String other_inspection_cause;
	private String handle_situation;
	private String other_handle_situation;
	/**
	 * These are primitive doubles, while InspectRecordBaseInfo uses Double. Copying a null Double
	 * into these setters unboxes it and throws NullPointerException.
	 */
	private double center_x;
	private double center_y;
	/**
	 * These counts are ints, but the entity keeps carNum and personNum as strings. For example,
	 * "3" must be parsed to 3 before it is set here.
	 */
	private int num_of_people;
	private int num_of_cars;
	/**
	 * remarks has no matching field in InspectRecordBaseInfo, so copying into the entity loses it.
	 */
	private String remarks;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRecord_code() {
		return record_code;
	}
	public void setRecord_code(String record_code) {
		this.record_code = record_code;
	}
	public String getInspection_time() {
		return inspection_time;
	}
	public void setInspection_time(String inspection_time) {
		this.inspection_time = inspection_time;
	}
	public String getInspection_place() {
		return inspection_place;
	}
	public void setInspection_place(String inspection_place) {
		this.inspection_place = inspection_place;
	}
	public String getInspection_cause() {
		return inspection_cause;
	}
	public void setInspection_cause(String inspection_cause) {
		this.inspection_cause = inspection_cause;
	}
	public String getOther_inspection_cause() {
		return other_inspection_cause;
	}
	public void setOther_inspection_cause(String other_inspection_cause) {
		this.other_inspection_cause = other_inspection_cause;
	}
	public String getHandle_situation() {
		return handle_situation;
	}
	public void setHandle_situation(String handle_situation) {
		this.handle_situation = handle_situation;
	}
	public String getOther_handle_situation() {
		return other_handle_situation;
	}
	public void setOther_handle_situation(String other_handle_situation) {
		this.other_handle_situation = other_handle_situation;
	}
	public double getCenter_x() {
		return center_x;
	}
	public void setCenter_x(double center_x) {
		this.center_x = center_x;
	}
	public double getCenter_y() {
		return center_y;
	}
	public void setCenter_y(double center_y) {
		this.center_y = center_y;
	}
	public int getNum_of_people() {
		return num_of_people;
	}
	public void setNum_of_people(int num_of_people) {
		this.num_of_people = num_of_people;
	}
	public int getNum_of_cars() {
		return num_of_cars;
	}
	public void setNum_of_cars(int num_of_cars) {
		this.num_of_cars = num_of_cars;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getInspection_user() {
		return inspection_user;
	}
	public void setInspection_user(String inspection_user) {
		this.inspection_user = inspection_user;
	}
	
}
