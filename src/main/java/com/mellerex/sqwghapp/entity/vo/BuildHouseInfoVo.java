/*
 * Holds one house record: owner or tenant name, room number, several address and doorplate fields,
 * X and Y coordinates, grid and police-station details, and a selection flag. Every field except
 * the flag is a String that is stored and returned unchanged. The class is Serializable but
 * declares no serialVersionUID. Its serialized version is therefore computed from its members and
 * changes when a field is added or removed.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

/**
 * 户集合实体
 */

public class BuildHouseInfoVo implements Serializable {
    /**
     * ID
     */
    private String id;
    /**
     * 租户（业主）
     */
    private String owerName;
    /**
     * 房间号
     */
    private String roomNumber;
    /**
     * 地址
     */
    private String address;
    /**
     * 门牌id
     */
    private String doorplate_id;
    /**
     * 是否移除
     */
    private String is_remove;
    /**
     * 门牌号
     */
    private String doorplate_number;
    /**
     * 门牌地址编号
     */
    private String doorplate_address_code;
    /**
     * 地址编号
     */
    private String address_code;
    /**
     * 广州市X坐标
     */
    private String gz_x;
    /**
     * 广州市Y坐标
     */
    private String gz_y;
    /**
     * 路名
     */
    private String road_name;
    /**
     * 管理级别
     */
    private String houseManageLevel;
    /**
     * 镇级
     */
    private String stree_name;
    /**
     * 详址
     */
    private String address_name;
    /**
     * 建筑物编码
     */
    private String building_inner_code;
    /**
     * 网格码
     */
    private String gridCode;

    /**
     * 网格民警
     */
    private String grid_committees;

    /**
     * 网格名称
     */
    private String gridName;

    /**
     * isChecked starts false. It is not transient, so it is written out with the other fields when
     * the object is serialized.
     */
    private boolean isChecked = false;

    /** 所属派出所 **/
    private String sspcsmc;
    /**
     * ssjlxmc and real_use_way have only plain accessors further down and no other use in this
     * class.
     */
    private String ssjlxmc;

    private String real_use_way;

    //门牌完整地址
    private String doorplate_address;

    /**
     * Besides id, the class holds doorplate_id and building_inner_code as identifiers, and it
     * never derives one from another.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwerName() {
        return owerName;
    }

    public void setOwerName(String owerName) {
        this.owerName = owerName;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The getter is named isChecked and the setter setIsChecked, so the pair does not share one
     * bean-style property name.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getHouseManageLevel() {
        return houseManageLevel;
    }

    public void setHouseManageLevel(String houseManageLevel) {
        this.houseManageLevel = houseManageLevel;
    }

    public String getStree_name() {
        return stree_name;
    }

    public void setStree_name(String stree_name) {
        this.stree_name = stree_name;
    }

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public String getBuilding_inner_code() {
        return building_inner_code;
    }

    public void setBuilding_inner_code(String building_inner_code) {
        this.building_inner_code = building_inner_code;
    }

    public String getGridCode() {
        return gridCode;
    }

    public void setGridCode(String gridCode) {
        this.gridCode = gridCode;
    }

    public String getDoorplate_id() {
        return doorplate_id;
    }

    public void setDoorplate_id(String doorplate_id) {
        this.doorplate_id = doorplate_id;
    }

    /**
     * is_remove is a String rather than a boolean, so any text, including null, can be stored.
     */
    public String getIs_remove() {
        return is_remove;
    }

    public void setIs_remove(String is_remove) {
        this.is_remove = is_remove;
    }

    /**
     * doorplate_number, doorplate_address_code and address_code are separate strings, and setting
     * one never updates another.
     */
    public String getDoorplate_number() {
        return doorplate_number;
    }

    public void setDoorplate_number(String doorplate_number) {
        this.doorplate_number = doorplate_number;
    }

    public String getRoad_name() {
        return road_name;
    }

    public void setRoad_name(String road_name) {
        this.road_name = road_name;
    }

    public String getDoorplate_address_code() {
        return doorplate_address_code;
    }

    public void setDoorplate_address_code(String doorplate_address_code) {
        this.doorplate_address_code = doorplate_address_code;
    }

    public String getAddress_code() {
        return address_code;
    }

    public void setAddress_code(String address_code) {
        this.address_code = address_code;
    }

    /**
     * The coordinates are held as strings, so no numeric parsing or range check happens here.
     */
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

    /**
     * grid_committees, gridCode and gridName are held independently, and gridName is not looked up
     * from gridCode.
     */
    public String getGrid_committees() {
        return grid_committees;
    }

    public void setGrid_committees(String grid_committees) {
        this.grid_committees = grid_committees;
    }

    public String getSspcsmc() {
        return sspcsmc;
    }

    public void setSspcsmc(String sspcsmc) {
        this.sspcsmc = sspcsmc;
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public String getSsjlxmc() {
        return ssjlxmc;
    }

    public void setSsjlxmc(String ssjlxmc) {
        this.ssjlxmc = ssjlxmc;
    }

    public String getReal_use_way() {
        return real_use_way;
    }

    public void setReal_use_way(String real_use_way) {
        this.real_use_way = real_use_way;
    }

    /**
     * doorplate_address is separate from address and address_name, and none of the three is built
     * from the others.
     */
    public String getDoorplate_address() {
        return doorplate_address;
    }

    public void setDoorplate_address(String doorplate_address) {
        this.doorplate_address = doorplate_address;
    }
}
