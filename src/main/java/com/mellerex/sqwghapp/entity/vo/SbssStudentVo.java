/*
 * Carries one student record as thirteen String fields and passes it between Android components as
 * a Parcelable. fromEntity fills a new instance from a SbssStudentForm through the setters.
 * writeToParcel and the Parcel constructor move the same thirteen strings in one fixed order.
 * CREATOR is the hook the platform uses to rebuild an instance on the receiving side. The static
 * key constants take no part in the parcel layout.
 */
package com.mellerex.sqwghapp.entity.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.sbss.SbssStudentForm;

public class SbssStudentVo implements Parcelable {

    /**
     * All thirteen fields are Strings with no initial value, so any field never set stays null.
     * Parcel.writeString and readString carry null through as null.
     */
    private  String name;
    private  String id;
    private  String school_name;
    private  String id_number;
    private  String contact;
    private  String nation;
    private  String native_address;
    private  String unit_id;    //单位id
    private  String batch_number;
    private  String grid_code ;
    private  String check_status;
    private  String check_channel;//排查渠道
    private  String banji;//班级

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

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getNative_address() {
        return native_address;
    }

    public void setNative_address(String native_address) {
        this.native_address = native_address;
    }

    public String getBatch_number() {
        return batch_number;
    }

    public void setBatch_number(String batch_number) {
        this.batch_number = batch_number;
    }

    public String getGrid_code() {
        return grid_code;
    }

    public void setGrid_code(String grid_code) {
        this.grid_code = grid_code;
    }

    public String getBanji() {
        return banji;
    }

    public void setBanji(String banji) {
        this.banji = banji;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getCheck_status() {
        return check_status;
    }

    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }

    public String getCheck_channel() {
        return check_channel;
    }

    public void setCheck_channel(String check_channel) {
        this.check_channel = check_channel;
    }

    /**
     * Leaves every field null. fromEntity, and any caller that assembles an instance through
     * setters, starts from here.
     */
    public SbssStudentVo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout: name first, then id, and banji last. The flags
        // argument does not change it. A parcel carries no field names, so the Parcel constructor
        // must read in exactly this sequence. Inserting one new write after nation without the
        // matching read would hand that value to native_address and shift every later field by
        // one.
        dest.writeString(this.name);
        dest.writeString(this.id);
        dest.writeString(this.school_name);
        dest.writeString(this.id_number);
        dest.writeString(this.contact);
        dest.writeString(this.nation);
        dest.writeString(this.native_address);
        dest.writeString(this.unit_id);
        dest.writeString(this.batch_number);
        dest.writeString(this.grid_code);
        dest.writeString(this.check_status);
        dest.writeString(this.check_channel);
        dest.writeString(this.banji);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so the CONTENTS_FILE_DESCRIPTOR bit is
        // never reported.
        return 0;
    }

    /**
     * Rebuilds an instance by reading thirteen strings in writeToParcel's order. Being protected,
     * it is open to this package and to subclasses; other code goes through CREATOR.
     */
    protected SbssStudentVo(Parcel in) {
        this.name = in.readString();
        this.id = in.readString();
        this.school_name = in.readString();
        this.id_number = in.readString();
        this.contact = in.readString();
        this.nation  = in.readString();
        this.native_address = in.readString();
        this.unit_id = in.readString();
        this.batch_number = in.readString();
        this.grid_code = in.readString();
        this.check_status = in.readString();
        this.check_channel = in.readString();
        this.banji = in.readString();
    }


    /**
     * Android looks up this public static field named CREATOR to unparcel instances, so its name
     * and modifiers must stay as they are.
     */
    public static final Creator<SbssStudentVo> CREATOR = new Creator<SbssStudentVo>() {
        @Override
        public SbssStudentVo createFromParcel(Parcel source) {
            return new SbssStudentVo(source);
        }

        @Override
        public SbssStudentVo[] newArray(int size) {
            // Returns an array of the requested size with every element null.
            return new SbssStudentVo[size];
        }
    };

    //参数
    public static final String FILE_ID = "id";
    public static final String FILE_STATUS = "status";
    public static final String FILE_CREATETIME = "createTime";
    public static final String FILE_UPDATETIME = "updateTime";
    public static final String FILE_CREATOR = "creator";
    public static final String FILE_UPDATEUSER = "updateUser";

    /**
     * Copies all thirteen fields from the form, one setter each, so the result holds the same
     * String references. A null entity throws NullPointerException at the first getter call. A
     * field added to this class needs a line here as well as in writeToParcel and the Parcel
     * constructor.
     */
    public static SbssStudentVo fromEntity(SbssStudentForm entity) {

        SbssStudentVo vo = new SbssStudentVo();
        vo.setCheck_channel(entity.getCheck_channel());
        vo.setCheck_status(entity.getCheck_status());
        vo.setBanji(entity.getBanji());
        vo.setBatch_number(entity.getBatch_number());
        vo.setId(entity.getId());
        vo.setContact(entity.getContact());
        vo.setGrid_code(entity.getGrid_code());
        vo.setId_number(entity.getId_number());
        vo.setName(entity.getName());
        vo.setNation(entity.getNation());
        vo.setNative_address(entity.getNative_address());
        vo.setSchool_name(entity.getSchool_name());
        vo.setUnit_id(entity.getUnit_id());

        return vo;
    }

}
