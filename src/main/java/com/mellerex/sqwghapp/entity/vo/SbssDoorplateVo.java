/*
 * Holds one doorplate address record: codes, names, two pairs of Double coordinates, parallel
 * string variants suffixed _base and _form, and two boolean flags. It can be built through the
 * no-argument constructor plus setters, or through the protected constructor that reads a fixed
 * sequence of values from an Android Parcel. It can also be built with fromEntity, which copies a
 * subset of fields from a SbssDoorplateForm. Each of these paths fills a different set of fields,
 * and any field a path skips keeps its Java default of null, 0 or false. Accessors only store and
 * return values.
 */
package com.mellerex.sqwghapp.entity.vo;

import android.os.Parcel;

import com.mellerex.sqwghapp.entity.sbss.SbssDoorplateForm;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the serial form depends on the exact field
 * layout; changing fields breaks reading back objects written before the change.
 */
public class SbssDoorplateVo implements Serializable {
    private String id;
    private String buildName;
    private String is_remove;
    /**
     * gridCode and grid_code are two distinct fields with their own accessors. The Parcel
     * constructor reads both, one after the other, while fromEntity sets only grid_code and leaves
     * gridCode null.
     */
    private String gridCode;
    private String grid_code;
    private String gridName;
    private String building_code;
    private String code;
    private String address_base;
    /**
     * gz_x and gz_y are boxed Doubles and may be null. The coordinate fields suffixed _form and
     * _base are Strings, and nothing in this class converts between them.
     */
    private Double gz_x;
    private Double gz_y;
    private Double wgs84_x;
    private Double wgs84_y;
    private String check_status;
    private String stree_name;
    private String address_name;
    private String address;
    private String type;
    /**
     * Primitive int, so it reads as 0 rather than null on any path that does not set it, such as
     * fromEntity.
     */
    private int uncheck_house;
    private String address_code;
    private String instruction;
    private String address_status;
    /**
     * This field and the _base and _form fields below are set only through their setters. Neither
     * the Parcel constructor nor fromEntity touches them.
     */
    private String doorplate_address;
    private String grid_code_base;
    private String address_code_base;
    private String grid_code_form;
    private String address_code_form;
    private String address_form;
    private String gz_x_form;
    private String gz_y_form;
    private String gz_x_base;
    private String gz_y_base;
    private String doorplate_id_form;
    /**
     * isChecked and is_Check are two separate flags with separate accessors (isChecked/setChecked
     * and is_Check/setIs_Check). Changing one leaves the other unchanged, and only is_Check is
     * restored from a Parcel.
     */
    private boolean isChecked;

    /**
     * The explicit false is the same value Java gives an uninitialised boolean field.
     */
    private boolean is_Check = false;

    private String grid_committees;
    private String sspcsmc;
    private String ssjlxmc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SbssDoorplateVo() {
    }

    /**
     * Reads values strictly in sequence, so whatever wrote the Parcel must have written the same
     * types in the same order. Inserting, removing or reordering a read shifts every later value
     * into the wrong field or fails on a type mismatch.
     */
    protected SbssDoorplateVo(Parcel in) {
        id = in.readString();
        buildName = in.readString();
        is_remove = in.readString();
        gridCode = in.readString();
        grid_code = in.readString();
        gridName = in.readString();
        building_code = in.readString();
        code = in.readString();
        // readValue with Double's class loader returns the boxed value or null, so a coordinate
        // written as null comes back null instead of 0.0.
        gz_x = (Double) in.readValue(Double.class.getClassLoader());
        gz_y = (Double) in.readValue(Double.class.getClassLoader());
        wgs84_x = (Double) in.readValue(Double.class.getClassLoader());
        wgs84_y = (Double) in.readValue(Double.class.getClassLoader());
        check_status = in.readString();
        stree_name = in.readString();
        address_name = in.readString();
        address = in.readString();
        type = in.readString();
        // Read as a raw int with no null marker, so exactly one int must have been written at this
        // position.
        uncheck_house = in.readInt();
        address_code = in.readString();
        instruction = in.readString();
        address_status = in.readString();
        // The flag arrives as a single byte: 0 gives false and any other value, for example 1,
        // gives true.
        is_Check = in.readByte() != 0;
        grid_committees = in.readString();
        sspcsmc = in.readString();
        ssjlxmc = in.readString();
    }

    public String getBuildName() {
        return buildName;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public String getIs_remove() {
        return is_remove;
    }

    public void setIs_remove(String is_remove) {
        this.is_remove = is_remove;
    }

    public String getGridCode() {
        return gridCode;
    }

    public void setGridCode(String gridCode) {
        this.gridCode = gridCode;
    }

    public String getGrid_code() {
        return grid_code;
    }

    public void setGrid_code(String grid_code) {
        this.grid_code = grid_code;
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public String getBuilding_code() {
        return building_code;
    }

    public void setBuilding_code(String building_code) {
        this.building_code = building_code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAddress_base() {
        return address_base;
    }

    public void setAddress_base(String address_base) {
        this.address_base = address_base;
    }

    public Double getGz_x() {
        return gz_x;
    }

    public void setGz_x(Double gz_x) {
        this.gz_x = gz_x;
    }

    public Double getGz_y() {
        return gz_y;
    }

    public void setGz_y(Double gz_y) {
        this.gz_y = gz_y;
    }

    public Double getWgs84_x() {
        return wgs84_x;
    }

    public void setWgs84_x(Double wgs84_x) {
        this.wgs84_x = wgs84_x;
    }

    public Double getWgs84_y() {
        return wgs84_y;
    }

    public void setWgs84_y(Double wgs84_y) {
        this.wgs84_y = wgs84_y;
    }

    public String getCheck_status() {
        return check_status;
    }

    public void setCheck_status(String check_status) {
        this.check_status = check_status;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getUncheck_house() {
        return uncheck_house;
    }

    public void setUncheck_house(int uncheck_house) {
        this.uncheck_house = uncheck_house;
    }

    public String getAddress_code() {
        return address_code;
    }

    public void setAddress_code(String address_code) {
        this.address_code = address_code;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }


    public boolean is_Check() {
        return is_Check;
    }

    public void setIs_Check(boolean is_Check) {
        this.is_Check = is_Check;
    }

    public String getAddress_status() {
        return address_status;
    }

    public void setAddress_status(String address_status) {
        this.address_status = address_status;
    }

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

    public String getSsjlxmc() {
        return ssjlxmc;
    }

    public void setSsjlxmc(String ssjlxmc) {
        this.ssjlxmc = ssjlxmc;
    }

    public String getDoorplate_address() {
        return doorplate_address;
    }

    public void setDoorplate_address(String doorplate_address) {
        this.doorplate_address = doorplate_address;
    }

    public String getGrid_code_base() {
        return grid_code_base;
    }

    public void setGrid_code_base(String grid_code_base) {
        this.grid_code_base = grid_code_base;
    }

    public String getAddress_code_base() {
        return address_code_base;
    }

    public void setAddress_code_base(String address_code_base) {
        this.address_code_base = address_code_base;
    }

    public String getGrid_code_form() {
        return grid_code_form;
    }

    public void setGrid_code_form(String grid_code_form) {
        this.grid_code_form = grid_code_form;
    }

    public String getAddress_code_form() {
        return address_code_form;
    }

    public void setAddress_code_form(String address_code_form) {
        this.address_code_form = address_code_form;
    }

    public String getAddress_form() {
        return address_form;
    }

    public void setAddress_form(String address_form) {
        this.address_form = address_form;
    }

    public String getGz_x_form() {
        return gz_x_form;
    }

    public void setGz_x_form(String gz_x_form) {
        this.gz_x_form = gz_x_form;
    }

    public String getGz_y_form() {
        return gz_y_form;
    }

    public void setGz_y_form(String gz_y_form) {
        this.gz_y_form = gz_y_form;
    }

    public String getGz_x_base() {
        return gz_x_base;
    }

    public void setGz_x_base(String gz_x_base) {
        this.gz_x_base = gz_x_base;
    }

    public String getGz_y_base() {
        return gz_y_base;
    }

    public void setGz_y_base(String gz_y_base) {
        this.gz_y_base = gz_y_base;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Kept separate from id; fromEntity copies the entity's id into id, never into this field.
     */
    public String getDoorplate_id_form() {
        return doorplate_id_form;
    }

    public void setDoorplate_id_form(String doorplate_id_form) {
        this.doorplate_id_form = doorplate_id_form;
    }

    /**
     * Copies 13 values one by one from the form entity and leaves every other field at its
     * default. On the result, gridCode, gridName, wgs84_x, wgs84_y and building_code are null,
     * uncheck_house is 0 and both boolean flags are false. A null entity throws
     * NullPointerException at the first getter call.
     */
    public static SbssDoorplateVo fromEntity(SbssDoorplateForm entity) {
        SbssDoorplateVo vo = new SbssDoorplateVo();
        vo.setId(entity.getId());
        vo.setAddress(entity.getAddress());
        vo.setAddress_code(entity.getAddress_code());
        vo.setAddress_name(entity.getAddress_name());
        vo.setCheck_status(entity.getCheck_status());
        vo.setGrid_code(entity.getGrid_code());
        vo.setGz_x(entity.getGz_x());
        vo.setGz_y(entity.getGz_y());
        vo.setStree_name(entity.getStree_name());
        vo.setType(entity.getType());
        vo.setInstruction(entity.getInstruction());
        vo.setAddress_status(entity.getAddress_status());
        vo.setIs_remove(entity.getIs_remove());
        // Each call returns a new object that holds the entity's field values at copy time. Later
        // setter calls on the entity reassign the entity's fields and do not change this object.
        return vo;
    }
}
