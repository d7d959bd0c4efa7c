/*
 * Carries one unit linked to a house as plain fields with getters and setters and no other logic.
 * It is Serializable with no declared serialVersionUID, so field changes stop older serialized
 * copies from being read back.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

/**
 * 房屋关联单位信息
 */
public class SbssHouseRelatedUnitInfoVo implements Serializable {

    private String id;
    /**
     * h_u_id is held apart from id; nothing in this class ties the two values together.
     */
    private String h_u_id;
    private String name;//单位名称
    private String unit_type;//单位类型
    private String address;
    private String check_status;//核实状态
    /**
     * Coordinates here are primitive doubles, so an unset position reads as 0.0 and cannot be told
     * apart from a real zero coordinate.
     */
    private double gz_x;
    private double gz_y;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getH_u_id() {
        return h_u_id;
    }

    public void setH_u_id(String h_u_id) {
        this.h_u_id = h_u_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit_type() {
        return unit_type;
    }

    public void setUnit_type(String unit_type) {
        this.unit_type = unit_type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCheck_status() {
        return check_status;
    }

    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }

    public double getGz_x() {
        return gz_x;
    }

    public void setGz_x(double gz_x) {
        this.gz_x = gz_x;
    }

    public double getGz_y() {
        return gz_y;
    }

    public void setGz_y(double gz_y) {
        this.gz_y = gz_y;
    }
}
