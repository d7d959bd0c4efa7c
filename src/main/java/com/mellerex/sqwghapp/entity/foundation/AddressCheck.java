/*
 * Holds one address-survey record: address parts, grid and community identifiers, map coordinates,
 * survey status flags and a map of attachments. Each field is read and written directly by its own
 * getter and setter, and no value is derived from another. The one exception is county, which has
 * two accessor pairs sharing the same field. Coordinates and statuses are kept as Strings, so
 * callers must convert and interpret them.
 */
package com.mellerex.sqwghapp.entity.foundation;

import java.util.Map;

public class AddressCheck {
    private String id;
    private String firstGrade;
    private String secGrade;
    /**
     * As with the other snake_case fields, the accessor names keep the underscore, so bean-style
     * property names are qr_code, doorplate_id and so on.
     */
    private String qr_code;
    private String doorplate_id;            // 门牌编号
    private String related_address_id;      // 关联化标识
    private String community;               // 小区名
    private String address;                 // 地址
    /**
     * This field is separate from address above; nothing in this class derives one from the other.
     */
    private String simpleAddress;
    private String ladder;
    private String city;
    /**
     * gridName, grid_id and grid_code are three independent fields; setting one does not update
     * the others.
     */
    private String gridName;
    private String remarks;
    private String status;
    /**
     * Both status fields are free text; this class defines no allowed values for them.
     */
    private String checkStatus;             // 完成摸底
    private String changeStatus;            // 摸底异动
    private String house_id;                // 地址编码

    /**
     * This field is separate from house_id; nothing in this class ties code to any other field.
     */
    private String code;
    private String police;          // 区域民警
    /**
     * Shared by getCountry/setCountry and getCounty/setCounty, so either pair reads or overwrites
     * the same value.
     */
    private String county;          // 区
    private String district;        // 镇
    private String doorplate_name;      // 门牌名字
    private String estate_name;         // 隶属小区
    private String grid_id;         // 网格编码
    private String road_name;       // 道路名
    private String lane_name;   // 弄号
    private String roomNo;      // 房号
    /**
     * Floor, room, building and lane numbers are stored as text, so values such as leading zeros
     * or letters are kept unchanged.
     */
    private String floor;           // 楼层
    private String specialBuild;    // 特殊建筑
    private String buildingNo;      // 楼号
    /**
     * Both coordinates are Strings and must be converted before any arithmetic.
     */
    private String center_x;        // 中心纬度
    private String center_y;        // 中心经度
    private String grid_code;        // 网格ID

    /**
     * getAtta returns this same map object and setAtta stores the caller's map as given, so a
     * change made through either reference is seen by the other.
     */
    private Map<String, String> atta;           // 附件
    /**
     * This field is independent of address and simpleAddress.
     */
    private String self_address;   // 摸底地址


    public String getLadder() {
        return ladder;
    }

    public void setLadder(String ladder) {
        this.ladder = ladder;
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public String getEstate_name() {
        return estate_name;
    }

    public void setEstate_name(String estate_name) {
        this.estate_name = estate_name;
    }

    public String getDoorplate_name() {
        return doorplate_name;
    }

    public void setDoorplate_name(String doorplate_name) {
        this.doorplate_name = doorplate_name;
    }

    public String getGrid_id() {
        return grid_id;
    }

    public void setGrid_id(String grid_id) {
        this.grid_id = grid_id;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getDoorplate_id() {
        return doorplate_id;
    }

    public void setDoorplate_id(String doorplate_id) {
        this.doorplate_id = doorplate_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCenter_y() {
        return center_y;
    }

    public void setCenter_y(String center_y) {
        this.center_y = center_y;
    }

    public String getBuildingNo() {
        return buildingNo;
    }

    public void setBuildingNo(String buildingNo) {
        this.buildingNo = buildingNo;
    }

    public String getCenter_x() {
        return center_x;
    }

    public void setCenter_x(String center_x) {
        this.center_x = center_x;
    }

    public String getGrid_code() {
        return grid_code;
    }

    public void setGrid_code(String grid_code) {
        this.grid_code = grid_code;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getPolice() {
        return police;
    }

    public void setPolice(String police) {
        this.police = police;
    }

    /**
     * Despite its name, this is an alias of getCounty and returns county.
     */
    public String getCountry() {
        return county;
    }

    /**
     * Writes county, the same field that setCounty writes.
     */
    public void setCountry(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRoad_name() {
        return road_name;
    }

    public void setRoad_name(String road_name) {
        this.road_name = road_name;
    }

    public String getSpecialBuild() {
        return specialBuild;
    }

    public void setSpecialBuild(String specialBuild) {
        this.specialBuild = specialBuild;
    }

    public String getHouse_id() {
        return house_id;
    }

    public void setHouse_id(String house_id) {
        this.house_id = house_id;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getLane_name() {
        return lane_name;
    }

    public void setLane_name(String lane_name) {
        this.lane_name = lane_name;
    }

    /**
     * Returns the stored map itself, or null if it was never set.
     */
    public Map<String, String> getAtta() {
        return atta;
    }

    public void setAtta(Map<String, String> atta) {
        this.atta = atta;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSelf_address() {
        return self_address;
    }

    public void setSelf_address(String self_address) {
        this.self_address = self_address;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getChangeStatus() {
        return changeStatus;
    }

    public void setChangeStatus(String changeStatus) {
        this.changeStatus = changeStatus;
    }

    /**
     * The record id, separate from house_id and doorplate_id.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstGrade() {
        return firstGrade;
    }

    public void setFirstGrade(String firstGrade) {
        this.firstGrade = firstGrade;
    }

    public String getSecGrade() {
        return secGrade;
    }

    public void setSecGrade(String secGrade) {
        this.secGrade = secGrade;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public String getSimpleAddress() {
        return simpleAddress;
    }

    public void setSimpleAddress(String simpleAddress) {
        this.simpleAddress = simpleAddress;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * This is the only accessor for related_address_id; no method in this class resolves it to
     * another record.
     */
    public String getRelated_address_id() {
        return related_address_id;
    }

    public void setRelated_address_id(String related_address_id) {
        this.related_address_id = related_address_id;
    }
}
