/*
 * A plain holder for a fire unit with twenty-one string fields and one getter and setter each,
 * with no validation, conversion or persistence annotations. Its snake_case names cover much of
 * what FireUnit stores in camelCase, such as address, unit_code and total_floor. Moving data
 * between the two therefore needs a field-by-field mapping, and fields such as charge_person,
 * creator and fire_district_code have no FireUnit counterpart. Every value is a String, including
 * employees_num, total_floor and create_time, so callers parse them and must handle null or
 * malformed text themselves.
 */
package com.mellerex.sqwghapp.entity.fireUnit;

/**
 * @说明:消防单位实体类
 */
public class FireTaskUnitInfoVo {
    private String address;
    private String area;
    private String charge_person;
    /**
     * Stored as text with no format enforced here, so any date parsing belongs to the reader.
     */
    private String create_time;
    private String creator;
    private String district_person;
    /**
     * employees_num and total_floor are strings, and converting them with Integer.parseInt throws
     * NumberFormatException on empty or non-numeric text.
     */
    private String employees_num;
    private String fire_district_code;
    /**
     * Nothing here checks the id for null or duplicates.
     */
    private String id;
    private String inspection_status;
    /**
     * A string rather than a boolean, so comparisons must match the exact text the producer uses.
     */
    private String is_fire_inspection;
    private String manager_tel;
    private String name;
    private String responsible_person;
    private String responsible_tel;
    private String safety_manager;
    private String security_level;
    private String status;
    private String total_floor;
    private String unit_code;
    /**
     * The accessors below follow the same order as these fields.
     */
    private String unit_type;


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCharge_person() {
        return charge_person;
    }

    public void setCharge_person(String charge_person) {
        this.charge_person = charge_person;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getDistrict_person() {
        return district_person;
    }

    public void setDistrict_person(String district_person) {
        this.district_person = district_person;
    }

    public String getEmployees_num() {
        return employees_num;
    }

    public void setEmployees_num(String employees_num) {
        this.employees_num = employees_num;
    }

    public String getFire_district_code() {
        return fire_district_code;
    }

    public void setFire_district_code(String fire_district_code) {
        this.fire_district_code = fire_district_code;
    }

    /**
     * Returns the id as stored, which is null if setId was never called.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInspection_status() {
        return inspection_status;
    }

    public void setInspection_status(String inspection_status) {
        this.inspection_status = inspection_status;
    }

    public String getIs_fire_inspection() {
        return is_fire_inspection;
    }

    public void setIs_fire_inspection(String is_fire_inspection) {
        this.is_fire_inspection = is_fire_inspection;
    }

    public String getManager_tel() {
        return manager_tel;
    }

    public void setManager_tel(String manager_tel) {
        this.manager_tel = manager_tel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResponsible_person() {
        return responsible_person;
    }

    public void setResponsible_person(String responsible_person) {
        this.responsible_person = responsible_person;
    }

    public String getResponsible_tel() {
        return responsible_tel;
    }

    public void setResponsible_tel(String responsible_tel) {
        this.responsible_tel = responsible_tel;
    }

    public String getSafety_manager() {
        return safety_manager;
    }

    public void setSafety_manager(String safety_manager) {
        this.safety_manager = safety_manager;
    }

    public String getSecurity_level() {
        return security_level;
    }

    public void setSecurity_level(String security_level) {
        this.security_level = security_level;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotal_floor() {
        return total_floor;
    }

    public void setTotal_floor(String total_floor) {
        this.total_floor = total_floor;
    }

    public String getUnit_code() {
        return unit_code;
    }

    public void setUnit_code(String unit_code) {
        this.unit_code = unit_code;
    }

    public String getUnit_type() {
        return unit_type;
    }

    public void setUnit_type(String unit_type) {
        this.unit_type = unit_type;
    }
}
