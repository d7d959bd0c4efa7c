/*
 * Holds a unit summary record as sixteen String fields plus a boolean selection flag, and is
 * Serializable so it can be written with Java serialization. fromEntity builds it from an SbssUnit
 * but copies only five of the strings. The other eleven stay null until a caller sets them. The
 * selection flag belongs to each instance and starts false.
 */
package com.mellerex.sqwghapp.entity.vo;

import com.mellerex.sqwghapp.entity.sbss.SbssUnit;

import java.io.Serializable;

public class SbssUnitListVo implements Serializable{
    /**
     * Every field is a String, gz_x and gz_y included, and each one starts null.
     */
    private  String id;
    private  String name;
    private  String unit_type;
    private  String social_credit_code;
    private  String property;
    private  String source;
    private  String batch_number;
    private  String address;
    private  String grid_code;
    private  String gridName;
    private  String gz_x;
    private  String gz_y;
    private  String check_status;
    private  String h_u_id;
    private  String live_status;
    private  String is_remove;


    //此字段模拟多选时记录选中状态
    private boolean isChecked = false;

    public String getSocial_credit_code() {
        return social_credit_code;
    }

    public void setSocial_credit_code(String social_credit_code) {
        this.social_credit_code = social_credit_code;
    }


    /**
     * Boolean JavaBean pair: isChecked and setChecked both act on the isChecked field. It is an
     * ordinary non-transient field, so it is saved and restored with the rest of the object during
     * serialization.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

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

    public String getUnit_type() {
        return unit_type;
    }

    public void setUnit_type(String unit_type) {
        this.unit_type = unit_type;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getBatch_number() {
        return batch_number;
    }

    public void setBatch_number(String batch_number) {
        this.batch_number = batch_number;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getCheck_status() {
        return check_status;
    }

    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }

    public String getH_u_id() {
        return h_u_id;
    }

    public void setH_u_id(String h_u_id) {
        this.h_u_id = h_u_id;
    }

    public String getLive_status() {
        return live_status;
    }

    public void setLive_status(String live_status) {
        this.live_status = live_status;
    }

    public String getIs_remove() {
        return is_remove;
    }

    public void setIs_remove(String is_remove) {
        this.is_remove = is_remove;
    }

    /**
     * Builds a new instance by copying id, name, address, check_status and unit_type from the
     * entity. social_credit_code, grid_code, gridName and the remaining fields are left null, and
     * isChecked stays false. A null entity throws NullPointerException at entity.getId().
     */
    public static SbssUnitListVo fromEntity(SbssUnit entity){

        SbssUnitListVo vo = new SbssUnitListVo();
        vo.setId(entity.getId());
        vo.setName(entity.getName());
        vo.setAddress(entity.getAddress());
        vo.setCheck_status(entity.getCheck_status());
        vo.setUnit_type(entity.getUnit_type());

        return vo;
    }

}
