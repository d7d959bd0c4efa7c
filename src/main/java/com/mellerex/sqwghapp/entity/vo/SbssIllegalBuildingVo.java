/*
 * Holds one illegal building record as flat String fields plus a boolean selection flag, set and
 * read only through accessors. There is no constructor logic or conversion: area, floors, update
 * time and coordinates are all Strings stored exactly as given. Every field starts null except
 * is_Check, which starts false. Links to other records are kept as plain identifiers in
 * relate_address, relate_building_code and doorplate_id rather than object references.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

//违章建筑vo
public class SbssIllegalBuildingVo implements Serializable {

    private String id;
    private String name;
    private String code;//编号
    private String illegalbuilding_type;
    /**
     * Holds an identifier only; the linked address itself is not loaded here, and the address
     * field below is set on its own.
     */
    private String relate_address;///关联地址id
    private String relate_building_code;//关联楼栋单位房屋

    private String address;
    private String gridName;
    private String gridCode;
    private String property_owner;//所有人
    private String exist_state; //NB:无物体存在，有
    /**
     * Coordinates are Strings, so any caller needing numbers must parse them and deal with null or
     * non-numeric text.
     */
    private String gz_x;
    private String gz_y;
    private String check_status;
    /**
     * Starts false on every new instance and changes only through setIs_Check.
     */
    private boolean is_Check=false;
    /**
     * Kept as text rather than a number, so sorting or summing areas needs parsing first.
     */
    private String illegal_area;
    private String illegal_status;
    /**
     * Stored as a String with no format enforced here, so ordering by time depends on whatever
     * format the setter was given.
     */
    private String update_time;
    private String owner_id_number;
    /**
     * Floor count is text, so it can be null or non-numeric and must be parsed before arithmetic.
     */
    private String floors;
    private String doorplate_id;

    /**
     * Returns the selection flag written by setIs_Check, or false if it was never set.
     */
    public boolean is_Check() {
        return is_Check;
    }

    public void setIs_Check(boolean is_Check) {
        this.is_Check = is_Check;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRelate_building_code() {
        return relate_building_code;
    }

    public void setRelate_building_code(String relate_building_code) {
        this.relate_building_code = relate_building_code;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public String getGridCode() {
        return gridCode;
    }

    public void setGridCode(String gridCode) {
        this.gridCode = gridCode;
    }

    public String getProperty_owner() {
        return property_owner;
    }

    public void setProperty_owner(String property_owner) {
        this.property_owner = property_owner;
    }

    public String getExist_state() {
        return exist_state;
    }

    public void setExist_state(String exist_state) {
        this.exist_state = exist_state;
    }

    public String getGz_y() {
        return gz_y;
    }

    public void setGz_y(String gz_y) {
        this.gz_y = gz_y;
    }

    public String getGz_x() {
        return gz_x;
    }

    public void setGz_x(String gz_x) {
        this.gz_x = gz_x;
    }

    public String getCheck_status() {
        return check_status;
    }

    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }

    public String getIllegal_area() {
        return illegal_area;
    }

    public void setIllegal_area(String illegal_area) {
        this.illegal_area = illegal_area;
    }

    public String getIllegal_status() {
        return illegal_status;
    }

    public void setIllegal_status(String illegal_status) {
        this.illegal_status = illegal_status;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }


    public String getOwner_id_number() {
        return owner_id_number;
    }

    public void setOwner_id_number(String owner_id_number) {
        this.owner_id_number = owner_id_number;
    }

    public String getFloors() {
        return floors;
    }

    public void setFloors(String floors) {
        this.floors = floors;
    }

    public String getRelate_address() {
        return relate_address;
    }

    public void setRelate_address(String relate_address) {
        this.relate_address = relate_address;
    }

    public String getDoorplate_id() {
        return doorplate_id;
    }

    public void setDoorplate_id(String doorplate_id) {
        this.doorplate_id = doorplate_id;
    }

    public String getIllegalbuilding_type() {
        return illegalbuilding_type;
    }

    public void setIllegalbuilding_type(String illegalbuilding_type) {
        this.illegalbuilding_type = illegalbuilding_type;
    }
}
