/*
 * Represents one link between a person and a house, holding the ids of both sides plus the house's
 * address and verification details as plain String fields. Values are only stored and returned
 * through accessors, and every field starts null. No code here checks that population_id,
 * housebuild_id and house_id point to existing records or agree with each other.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

//人口——关联房屋 关联关系vo

public class SbssPopRelHouseListVo implements Serializable {

    private String id;
    private String population_id;//对应人口信息id
    private String housebuild_id;//对应楼栋/单位id
    private String house_id;//对应房屋id
    private String address;//房屋地址
    private String live_status;//暂住地
    private String live_relation;//住户关系
    private String check_status;//核实状态 0：待核实，1：新核实
    /**
     * Kept as a String with no date format enforced here, so comparing or sorting check times
     * depends on the format callers supply.
     */
    private String check_time;//核实日期
    /**
     * A String flag, so comparisons must use equals on the text; nothing here restricts which
     * values it may hold.
     */
    private String status;//有效标志 0:作废
    /**
     * road_name, doorplate_number, building_inner_code and room_no are stored separately from
     * address; nothing here builds address from them or keeps the two in step.
     */
    private String road_name;
    private String doorplate_number;
    private String building_inner_code;
    private String room_no;
    private String checker;
    /**
     * address_status is independent of check_status above, and either can be set without the
     * other.
     */
    private String address_status;//核查地址结果

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPopulation_id() {
        return population_id;
    }

    public void setPopulation_id(String population_id) {
        this.population_id = population_id;
    }

    public String getHouse_id() {
        return house_id;
    }

    public void setHouse_id(String house_id) {
        this.house_id = house_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLive_status() {
        return live_status;
    }

    public void setLive_status(String live_status) {
        this.live_status = live_status;
    }

    public String getCheck_time() {
        return check_time;
    }

    public void setCheck_time(String check_time) {
        this.check_time = check_time;
    }

    public String getCheck_status() {
        return check_status;
    }

    public void setCheck_status(String check_status) {
        this.check_status = check_status;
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

    public String getHousebuild_id() {
        return housebuild_id;
    }

    public void setHousebuild_id(String housebuild_id) {
        this.housebuild_id = housebuild_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBuilding_inner_code() {
        return building_inner_code;
    }

    public void setBuilding_inner_code(String building_inner_code) {
        this.building_inner_code = building_inner_code;
    }

    public String getChecker() {
        return checker;
    }

    public void setChecker(String checker) {
        this.checker = checker;
    }

    public String getLive_relation() {
        return live_relation;
    }

    public void setLive_relation(String live_relation) {
        this.live_relation = live_relation;
    }

    public String getAddress_status() {
        return address_status;
    }

    public void setAddress_status(String address_status) {
        this.address_status = address_status;
    }
}
