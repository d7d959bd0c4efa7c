/*
 * Serializable bean for one row of a record list. It holds ids and codes, time, place, cause and
 * handling text, related person and car text, counts, center coordinates and the user. There is no
 * logic beyond getters and setters.
 */
package com.mellerex.sqwghapp.entity.inspectionInfo;

import java.io.Serializable;

/**
 * 寻访记录列表实体
 *
 */
public class InspectRecordListVo implements Serializable{
	private String id;
	private String grid_code;
	private String record_code;
	private String inspection_time;
	private String inspection_place;
	private String inspection_cause;
	private String handle_situation;
	/**
	 * These fields are named related_person and related_car, in the singular, unlike
	 * related_people and related_cars in InspectRecordList4PopDetail. Name-based filling treats
	 * the two beans differently.
	 */
	private String related_person;
	private String related_car;
	/**
	 * Primitive ints default to 0, so a missing count cannot be told apart from a real zero.
	 */
	private int num_of_people;
	private int num_of_cars;
	/**
	 * Primitive doubles default to 0.0. A row without coordinates reads as 0.0, 0.0, unlike the
	 * nullable Double in InspectRecordBaseInfo.
	 */
	private double center_x;
	private double center_y;
	private String inspection_user;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getGrid_code() {
		return grid_code;
	}
	public void setGrid_code(String grid_code) {
		this.grid_code = grid_code;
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
	public String getHandle_situation() {
		return handle_situation;
	}
	public void setHandle_situation(String handle_situation) {
		this.handle_situation = handle_situation;
	}
	public String getRelated_person() {
		return related_person;
	}
	public void setRelated_person(String related_person) {
		this.related_person = related_person;
	}
	public String getRelated_car() {
		return related_car;
	}
	public void setRelated_car(String related_car) {
		this.related_car = related_car;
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
	public String getInspection_user() {
		return inspection_user;
	}
	public void setInspection_user(String inspection_user) {
		this.inspection_user = inspection_user;
	}
	
}
