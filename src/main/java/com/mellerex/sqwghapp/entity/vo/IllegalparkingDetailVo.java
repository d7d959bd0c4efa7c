package com.mellerex.sqwghapp.entity.vo;

import java.util.Map;

public class IllegalparkingDetailVo extends IllegalparkingPeerDetailVo {
	private String collect_place;
	private String collect_time;
	private String grid_code;
	private String plate_number;
	private String platenum_photo_id;
	private String related_id;
	private String ownerCarNum;
	private Map<String,String> atta;
	public String getCollect_place() {
		return collect_place;
	}
	public String getCollect_time() {
		return collect_time;
	}
	public String getGrid_code() {
		return grid_code;
	}
	public String getPlate_number() {
		return plate_number;
	}
	public String getPlatenum_photo_id() {
		return platenum_photo_id;
	}
	public String getRelated_id() {
		return related_id;
	}
	public String getOwnerCarNum() {
		return ownerCarNum;
	}
	public void setOwnerCarNum(String ownerCarNum) {
		this.ownerCarNum = ownerCarNum;
	}
	public Map<String,String> getAtta() {
		return atta;
	}
}
