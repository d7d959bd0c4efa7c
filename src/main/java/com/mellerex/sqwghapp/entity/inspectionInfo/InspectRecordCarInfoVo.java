/*
 * Serializable bean carrying a car's data in underscore-style names, plus carPicUrl. It holds only
 * getters and setters with no checks or conversions.
 */
package com.mellerex.sqwghapp.entity.inspectionInfo;

import java.io.Serializable;

public class InspectRecordCarInfoVo implements Serializable{

	private String id;
	private String car_type;
	private String plate_number;
	private String frame_number;
	/**
	 * engine_number, car_brand and car_colour are spelled differently from engineeNumber, brand
	 * and color in InspectRecordCarInfo. Copying between the two classes must pair each field by
	 * hand.
	 */
	private String engine_number;
	private String car_brand;
	private String car_colour;
	private String remarks;
	
	/**
	 * carPicUrl has no counterpart field in InspectRecordCarInfo, so the picture address exists
	 * only on this bean.
	 */
	private String carPicUrl;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCar_type() {
		return car_type;
	}
	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}
	public String getPlate_number() {
		return plate_number;
	}
	public void setPlate_number(String plate_number) {
		this.plate_number = plate_number;
	}
	public String getFrame_number() {
		return frame_number;
	}
	public void setFrame_number(String frame_number) {
		this.frame_number = frame_number;
	}
	public String getEngine_number() {
		return engine_number;
	}
	public void setEngine_number(String engine_number) {
		this.engine_number = engine_number;
	}
	public String getCar_brand() {
		return car_brand;
	}
	public void setCar_brand(String car_brand) {
		this.car_brand = car_brand;
	}
	public String getCar_colour() {
		return car_colour;
	}
	public void setCar_colour(String car_colour) {
		this.car_colour = car_colour;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getCarPicUrl() {
		return carPicUrl;
	}
	public void setCarPicUrl(String carPicUrl) {
		this.carPicUrl = carPicUrl;
	}
	
	
	
}
