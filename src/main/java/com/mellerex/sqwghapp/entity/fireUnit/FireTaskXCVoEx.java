/*
 * Holds one inspection record. It is tied to a task, a unit and an event by string ids, and
 * carries inspector details, an inspection time and end date, result text, remarks, an address and
 * a centre point as two Double coordinates. It extends BaseSys but, unlike FireUnit, declares no
 * ORMLite annotations on its own fields. The accessors store and return the given references
 * directly.
 */
package com.mellerex.sqwghapp.entity.fireUnit;

import android.os.Parcel;

import com.mellerex.sqwghapp.entity.sys.BaseSys;

import java.util.Date;

public class FireTaskXCVoEx extends BaseSys {

    private String task_id;
    private String unit_id;
    private String event_id;
    private String inspection_unit;
    private String fire_inspector;
    /**
     * java.util.Date is mutable and the getter returns this same instance, so changing the
     * returned Date changes this record too; end_date behaves the same way.
     */
    private Date inspection_time;
    private String responsible_person;
    private String tel;
    /**
     * Held as one string; any list structure inside it is up to whoever writes and reads it.
     */
    private String unqualified_list;
    private Date end_date;
    private String result;
    private String remarks;
    /**
     * A boxed Double, so an unset coordinate is null, and unboxing it into a double throws
     * NullPointerException.
     */
    private Double center_x;
    private Double center_y;
    private String inspection_address;


    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getInspection_unit() {
        return inspection_unit;
    }

    public void setInspection_unit(String inspection_unit) {
        this.inspection_unit = inspection_unit;
    }

    public String getFire_inspector() {
        return fire_inspector;
    }

    public void setFire_inspector(String fire_inspector) {
        this.fire_inspector = fire_inspector;
    }

    public Date getInspection_time() {
        return inspection_time;
    }

    public void setInspection_time(Date inspection_time) {
        this.inspection_time = inspection_time;
    }

    public String getResponsible_person() {
        return responsible_person;
    }

    public void setResponsible_person(String responsible_person) {
        this.responsible_person = responsible_person;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getUnqualified_list() {
        return unqualified_list;
    }

    public void setUnqualified_list(String unqualified_list) {
        this.unqualified_list = unqualified_list;
    }

    public Date getEnd_date() {
        return end_date;
    }

    public void setEnd_date(Date end_date) {
        this.end_date = end_date;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getInspection_address() {
        return inspection_address;
    }

    public void setInspection_address(String inspection_address) {
        this.inspection_address = inspection_address;
    }

    public Double getCenter_x() {
        return center_x;
    }

    public void setCenter_x(Double center_x) {
        this.center_x = center_x;
    }

    public Double getCenter_y() {
        return center_y;
    }

    public void setCenter_y(Double center_y) {
        this.center_y = center_y;
    }

    /**
     * Returns 0, the Parcelable value for contents with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
