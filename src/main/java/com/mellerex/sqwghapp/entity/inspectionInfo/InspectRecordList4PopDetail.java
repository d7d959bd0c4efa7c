/*
 * Serializable bean of eight strings: code, id, time, place, cause, handling and related cars and
 * people. It has only getters and setters.
 */
package com.mellerex.sqwghapp.entity.inspectionInfo;

import java.io.Serializable;

/**
 * 查询寻访记录列表对应的人员详情列表的实体
 *
 */
public class InspectRecordList4PopDetail implements Serializable{
    private String inspection_cause;
    private String handle_situation;
    private String record_code;
    private String id;
    private String inspection_place;
    private String inspection_time;
    /**
     * related_cars and related_people are single strings rather than collections, so any number of
     * related entries arrives as one value.
     */
    private String related_cars;
    private String related_people;
    
	public String getHandle_situation() {
		return handle_situation;
	}
	public void setHandle_situation(String handle_situation) {
		this.handle_situation = handle_situation;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getInspection_cause() {
		return inspection_cause;
	}
	public void setInspection_cause(String inspection_cause) {
		this.inspection_cause = inspection_cause;
	}
	public String getInspection_place() {
		return inspection_place;
	}
	public void setInspection_place(String inspection_place) {
		this.inspection_place = inspection_place;
	}
	public String getInspection_time() {
		return inspection_time;
	}
	public void setInspection_time(String inspection_time) {
		this.inspection_time = inspection_time;
	}
	public String getRecord_code() {
		return record_code;
	}
	public void setRecord_code(String record_code) {
		this.record_code = record_code;
	}
	public String getRelated_cars() {
		return related_cars;
	}
	public void setRelated_cars(String related_cars) {
		this.related_cars = related_cars;
	}
	public String getRelated_people() {
		return related_people;
	}
	public void setRelated_people(String related_people) {
		this.related_people = related_people;
	}
    
}
