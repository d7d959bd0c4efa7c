package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

public class SbssHouseBuildingListVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String address;
	private String agent_id_number;
	private String agent_id_type;
	private String doorplate_number;
	private String gridCode;
	private String gz_x;
	private String gz_y;
	private String house_property;
	private String id;
	private String property_owner;
	private String road_name;
	private String building_inner_code;
	private String doorplate_address_code;
	private String doorplate_id;
	private String gridName;
	private String is_remove;
	private String check_status;
	private int floor;
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAgent_id_number() {
		return agent_id_number;
	}
	public void setAgent_id_number(String agent_id_number) {
		this.agent_id_number = agent_id_number;
	}
	public String getAgent_id_type() {
		return agent_id_type;
	}
	public void setAgent_id_type(String agent_id_type) {
		this.agent_id_type = agent_id_type;
	}
	public String getDoorplate_number() {
		return doorplate_number;
	}
	public void setDoorplate_number(String doorplate_number) {
		this.doorplate_number = doorplate_number;
	}
	public String getGridCode() {
		return gridCode;
	}
	public void setGridCode(String gridCode) {
		this.gridCode = gridCode;
	}
	public String getGz_x() {
		return gz_x;
	}
	public void setGz_x(String gz_x) {
		this.gz_x = gz_x;
	}
	public String getGz_y() {
		return gz_y;
	}
	public void setGz_y(String gz_y) {
		this.gz_y = gz_y;
	}
	public String getHouse_property() {
		return house_property;
	}
	public void setHouse_property(String house_property) {
		this.house_property = house_property;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getProperty_owner() {
		return property_owner;
	}
	public void setProperty_owner(String property_owner) {
		this.property_owner = property_owner;
	}
	public String getRoad_name() {
		return road_name;
	}
	public void setRoad_name(String road_name) {
		this.road_name = road_name;
	}
	public String getBuilding_inner_code() {
		return building_inner_code;
	}
	public String getDoorplate_address_code() {
		return doorplate_address_code;
	}
	public String getDoorplate_id() {
		return doorplate_id;
	}
	public String getGridName() {
		return gridName;
	}
	public String getIs_remove() {
		return is_remove;
	}
	public void setCheck_status(String check_status) {
		this.check_status = check_status;
	}
	public int getFloor() {
		return floor;
	}
	public void setFloor(int floor) {
		this.floor = floor;
	}
}
