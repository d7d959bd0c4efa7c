/*
 * Serializable holder describing one located place: identity, name, address parts, grid code,
 * status fields and several coordinate forms. It has no persistence annotations and no Parcelable
 * code. Java serialization copies every non-transient field, so all of these travel together, and
 * each member is a plain getter or setter with no checks.
 */
package com.mellerex.sqwghapp.entity.sbss;

import java.io.Serializable;

public class SbssPageConnectInfo implements Serializable {

    /**
     * Fixed at 1 so serialized data stays readable after compatible changes; change it only when
     * old serialized data should be rejected.
     */
    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private String address;

    /**
     * address_x and address_y are primitive doubles, so they read 0.0 when never set, unlike the
     * String coordinate pairs below, which stay null.
     */
    private double address_x;

    private double address_y;

    private String gridCode;

    private String type;

    private String doorplate_number;

    private String road_name;

    private String room_no;
    /**
     * isWrite is a String, not a boolean, so callers compare its text; it is null until set.
     */
    private String isWrite;

    private String h_p_id;// 门牌id

    private String check_status;

    private String status;

    /**
     * Ordinary data field despite its name; nothing in this class builds or runs queries from it.
     */
    private String where;

    /**
     * The gz and wgs84 pairs are Strings, and this class does no conversion between them or to
     * address_x/address_y.
     */
    private String gz_x;

    private String gz_y;

    private String wgs84_x;

    private String wgs84_y;

    private String address_code;
    
    /**
     * Because serialVersionUID is fixed, adding a field like this one stays compatible: data
     * written without it deserializes with the field left null.
     */
    private String real_use_way;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getAddress_x() {
        return address_x;
    }

    public void setAddress_x(double address_x) {
        this.address_x = address_x;
    }

    public double getAddress_y() {
        return address_y;
    }

    public void setAddress_y(double address_y) {
        this.address_y = address_y;
    }

    public String getGridCode() {
        return gridCode;
    }

    public void setGridCode(String gridCode) {
        this.gridCode = gridCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRoad_name() {
        return road_name;
    }

    public void setRoad_name(String road_name) {
        this.road_name = road_name;
    }

    public String getDoorplate_number() {
        return doorplate_number;
    }

    public void setDoorplate_number(String doorplate_number) {
        this.doorplate_number = doorplate_number;
    }

    public String getRoom_no() {
        return room_no;
    }

    public void setRoom_no(String room_no) {
        this.room_no = room_no;
    }

    public String getIsWrite() {
        return isWrite;
    }

    public void setIsWrite(String isWrite) {
        this.isWrite = isWrite;
    }

    public String getH_p_id() {
        return h_p_id;
    }

    public void setH_p_id(String h_p_id) {
        this.h_p_id = h_p_id;
    }

    public String getCheck_status() {
        return check_status;
    }

    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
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

    public String getWgs84_x() {
        return wgs84_x;
    }

    public void setWgs84_x(String wgs84_x) {
        this.wgs84_x = wgs84_x;
    }

    public String getWgs84_y() {
        return wgs84_y;
    }

    public void setWgs84_y(String wgs84_y) {
        this.wgs84_y = wgs84_y;
    }

    public String getAddress_code() {
        return address_code;
    }

    public void setAddress_code(String address_code) {
        this.address_code = address_code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

	public String getReal_use_way() {
		return real_use_way;
	}

	public void setReal_use_way(String real_use_way) {
		this.real_use_way = real_use_way;
	}
}
