/*
 * Describes one illegal-building record: location links, owner and certificate details, approval
 * and handling figures, report data and coordinates. ORMLite stores it in table
 * SbssIllegalBuidingForm, and it moves between Android components as a Parcelable. Every persisted
 * field is a String, including counts, areas, dates and flags, so parsing and validation fall to
 * callers. The Parcel round trip carries id and creator from the base class plus every annotated
 * local field, in one order that writeToParcel and the Parcel constructor share. userId lives only
 * in memory.
 */
package com.mellerex.sqwghapp.entity.sbss;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The annotation literal decides the ORMLite table name. It matches TABLE_NAME, spelling included,
 * and the two must stay equal.
 */
@DatabaseTable(tableName = "SbssIllegalBuidingForm")
public class SbssIllegalBuidingForm extends SbssBaseSys {

    public static final String TABLE_NAME = "SbssIllegalBuidingForm";

    /**
     * ORMLite needs this no-argument constructor to create rows before it sets the annotated
     * fields.
     */
    public SbssIllegalBuidingForm() {
        super();
    }

    @DatabaseField
    private String grid_code;

    @DatabaseField
    private String relate_address_code;

    /**
     * Free-text address stored beside relate_address_code; nothing in this class keeps the code
     * and the text consistent with each other.
     */
    @DatabaseField
    private String relate_address;

    /**
     * doorplate_id, housebuild_id and house_id are bare String references to other records. No
     * foreign-key constraint is declared, so they may be null or point at nothing.
     */
    @DatabaseField
    private String doorplate_id;

    @DatabaseField
    private String housebuild_id;

    @DatabaseField
    private String house_id;

    @DatabaseField
    private String relate_type;

    @DatabaseField
    private String illegalbuilding_type;

    @DatabaseField
    private String address;

    @DatabaseField
    private String property_owner;

    @DatabaseField
    private String owner_id_type;

    @DatabaseField
    private String owner_id_number;

    @DatabaseField
    private String owner_identity;

    /**
     * Flag kept as a String rather than a boolean; callers decide its spelling, and it is null on
     * a form where it was never set.
     */
    @DatabaseField
    private String have_certificate;

    @DatabaseField
    private String certificate_number;

    /**
     * Date held as text. No format is imposed or parsed here, so comparing or sorting these values
     * works on the raw strings.
     */
    @DatabaseField
    private String certificate_permit_date;

    @DatabaseField
    private String certificate_permit_unit;

    @DatabaseField
    private String certificate_permit_area;

    /**
     * floors and the area fields below are Strings, so callers must parse them. Blank or
     * non-numeric input is stored and parceled unchanged.
     */
    @DatabaseField
    private String floors;

    @DatabaseField
    private String building_base_area;

    @DatabaseField
    private String building_area;

    @DatabaseField
    private String construct_time;

    @DatabaseField
    private String exist_state;

    @DatabaseField
    private String use_property;

    @DatabaseField
    private String illegal_status;

    /**
     * Goes with approve_backup_num, approve_date, approve_area and approve_scale. Nothing here
     * clears those fields when this flag says there was no approval.
     */
    @DatabaseField
    private String have_approved;

    @DatabaseField
    private String approve_backup_num;

    @DatabaseField
    private String approve_date;

    @DatabaseField
    private String approve_area;

    @DatabaseField
    private String approve_scale;

    /**
     * Stored on its own; this class does not derive it from building_area or approve_area.
     */
    @DatabaseField
    private String illegal_area;

    @DatabaseField
    private String handle_time;

    @DatabaseField
    private String handle_area;

    @DatabaseField
    private String remark;

    @DatabaseField
    private String report_user;

    @DatabaseField
    private String report_time;

    /**
     * Coordinate pair kept as two Strings and parceled x before y on both the write and read
     * sides.
     */
    @DatabaseField
    private String gz_x;

    @DatabaseField
    private String gz_y;

    @DatabaseField
    private String source;

    private String userId;

    public String getGrid_code() {
        return grid_code;
    }

    public void setGrid_code(String grid_code) {
        this.grid_code = grid_code;
    }

    public String getRelate_address_code() {
        return relate_address_code;
    }

    public void setRelate_address_code(String relate_address_code) {
        this.relate_address_code = relate_address_code;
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

    public String getHousebuild_id() {
        return housebuild_id;
    }

    public void setHousebuild_id(String housebuild_id) {
        this.housebuild_id = housebuild_id;
    }

    public String getHouse_id() {
        return house_id;
    }

    public void setHouse_id(String house_id) {
        this.house_id = house_id;
    }

    public String getRelate_type() {
        return relate_type;
    }

    public void setRelate_type(String relate_type) {
        this.relate_type = relate_type;
    }

    public String getIllegalbuilding_type() {
        return illegalbuilding_type;
    }

    public void setIllegalbuilding_type(String illegalbuilding_type) {
        this.illegalbuilding_type = illegalbuilding_type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getConstruct_time() {
        return construct_time;
    }

    public void setConstruct_time(String construct_time) {
        this.construct_time = construct_time;
    }

    public String getProperty_owner() {
        return property_owner;
    }

    public void setProperty_owner(String property_owner) {
        this.property_owner = property_owner;
    }

    public String getOwner_id_type() {
        return owner_id_type;
    }

    public void setOwner_id_type(String owner_id_type) {
        this.owner_id_type = owner_id_type;
    }

    public String getOwner_id_number() {
        return owner_id_number;
    }

    public void setOwner_id_number(String owner_id_number) {
        this.owner_id_number = owner_id_number;
    }

    public String getOwner_identity() {
        return owner_identity;
    }

    public void setOwner_identity(String owner_identity) {
        this.owner_identity = owner_identity;
    }

    public String getHave_certificate() {
        return have_certificate;
    }

    public void setHave_certificate(String have_certificate) {
        this.have_certificate = have_certificate;
    }

    public String getCertificate_number() {
        return certificate_number;
    }

    public void setCertificate_number(String certificate_number) {
        this.certificate_number = certificate_number;
    }

    public String getCertificate_permit_date() {
        return certificate_permit_date;
    }

    public void setCertificate_permit_date(String certificate_permit_date) {
        this.certificate_permit_date = certificate_permit_date;
    }

    public String getCertificate_permit_unit() {
        return certificate_permit_unit;
    }

    public void setCertificate_permit_unit(String certificate_permit_unit) {
        this.certificate_permit_unit = certificate_permit_unit;
    }

    public String getCertificate_permit_area() {
        return certificate_permit_area;
    }

    public void setCertificate_permit_area(String certificate_permit_area) {
        this.certificate_permit_area = certificate_permit_area;
    }

    public String getFloors() {
        return floors;
    }

    public void setFloors(String floors) {
        this.floors = floors;
    }

    public String getBuilding_base_area() {
        return building_base_area;
    }

    public void setBuilding_base_area(String building_base_area) {
        this.building_base_area = building_base_area;
    }

    public String getBuilding_area() {
        return building_area;
    }

    public void setBuilding_area(String building_area) {
        this.building_area = building_area;
    }

    public String getExist_state() {
        return exist_state;
    }

    public void setExist_state(String exist_state) {
        this.exist_state = exist_state;
    }

    public String getUse_property() {
        return use_property;
    }

    public void setUse_property(String use_property) {
        this.use_property = use_property;
    }

    public String getIllegal_status() {
        return illegal_status;
    }

    public void setIllegal_status(String illegal_status) {
        this.illegal_status = illegal_status;
    }

    public String getHave_approved() {
        return have_approved;
    }

    public void setHave_approved(String have_approved) {
        this.have_approved = have_approved;
    }

    public String getApprove_backup_num() {
        return approve_backup_num;
    }

    public void setApprove_backup_num(String approve_backup_num) {
        this.approve_backup_num = approve_backup_num;
    }

    public String getApprove_date() {
        return approve_date;
    }

    public void setApprove_date(String approve_date) {
        this.approve_date = approve_date;
    }

    public String getApprove_area() {
        return approve_area;
    }

    public void setApprove_area(String approve_area) {
        this.approve_area = approve_area;
    }

    public String getApprove_scale() {
        return approve_scale;
    }

    public void setApprove_scale(String approve_scale) {
        this.approve_scale = approve_scale;
    }

    public String getIllegal_area() {
        return illegal_area;
    }

    public void setIllegal_area(String illegal_area) {
        this.illegal_area = illegal_area;
    }

    public String getHandle_time() {
        return handle_time;
    }

    public void setHandle_time(String handle_time) {
        this.handle_time = handle_time;
    }

    public String getHandle_area() {
        return handle_area;
    }

    public void setHandle_area(String handle_area) {
        this.handle_area = handle_area;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReport_user() {
        return report_user;
    }

    public void setReport_user(String report_user) {
        this.report_user = report_user;
    }

    public String getReport_time() {
        return report_time;
    }

    public void setReport_time(String report_time) {
        this.report_time = report_time;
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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns 0 because the parcel carries only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 41 strings: id, then the local fields with creator placed after house_id. createTime,
     * updateTime, updateUser and status are not written, so a copy rebuilt from the Parcel does
     * not get them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.grid_code);
        dest.writeString(this.relate_address_code);
        dest.writeString(this.relate_address);
        dest.writeString(this.doorplate_id);
        dest.writeString(this.housebuild_id);
        dest.writeString(this.house_id);
        // creator sits between house_id and relate_type, and the read side uses the same slot;
        // moving it means moving it in both methods.
        dest.writeString(this.creator);
        dest.writeString(this.relate_type);
        dest.writeString(this.illegalbuilding_type);
        dest.writeString(this.address);
        dest.writeString(this.property_owner);
        dest.writeString(this.owner_id_type);
        dest.writeString(this.owner_id_number);
        dest.writeString(this.owner_identity);
        dest.writeString(this.have_certificate);
        dest.writeString(this.certificate_number);
        dest.writeString(this.certificate_permit_date);
        dest.writeString(this.certificate_permit_unit);
        dest.writeString(this.certificate_permit_area);
        dest.writeString(this.floors);
        dest.writeString(this.building_base_area);
        // Parcel order here differs from declaration order, with construct_time before
        // building_area. Only the match with the constructor's read order matters.
        dest.writeString(this.construct_time);
        dest.writeString(this.building_area);
        dest.writeString(this.exist_state);
        dest.writeString(this.use_property);
        dest.writeString(this.illegal_status);
        dest.writeString(this.have_approved);
        dest.writeString(this.approve_backup_num);
        dest.writeString(this.approve_date);
        dest.writeString(this.approve_area);
        dest.writeString(this.approve_scale);
        dest.writeString(this.illegal_area);
        dest.writeString(this.handle_time);
        dest.writeString(this.handle_area);
        dest.writeString(this.remark);
        dest.writeString(this.report_user);
        dest.writeString(this.report_time);
        dest.writeString(this.gz_x);
        dest.writeString(this.gz_y);
        dest.writeString(this.source);
    }

    /**
     * Static hook Android uses to call the Parcel constructor and to allocate arrays of this type.
     */
    public static final Parcelable.Creator<SbssIllegalBuidingForm> CREATOR = new Creator<SbssIllegalBuidingForm>() {
        public SbssIllegalBuidingForm createFromParcel(Parcel source) {
            return new SbssIllegalBuidingForm(source);
        }

        public SbssIllegalBuidingForm[] newArray(int size) {
            return new SbssIllegalBuidingForm[size];
        }
    };

    /**
     * Mirrors writeToParcel read for read. Each readString takes the next string in the Parcel, so
     * one missing or extra call misplaces every later value.
     */
    protected SbssIllegalBuidingForm(Parcel in) {
        this.id = in.readString();
        this.grid_code = in.readString();
        this.relate_address_code = in.readString();
        this.relate_address = in.readString();
        this.doorplate_id = in.readString();
        this.housebuild_id = in.readString();
        this.house_id = in.readString();
        this.creator = in.readString();
        this.relate_type = in.readString();
        this.illegalbuilding_type = in.readString();
        this.address = in.readString();
        this.property_owner = in.readString();
        this.owner_id_type = in.readString();
        this.owner_id_number = in.readString();
        this.owner_identity = in.readString();
        this.have_certificate = in.readString();
        this.certificate_number = in.readString();
        this.certificate_permit_date = in.readString();
        this.certificate_permit_unit = in.readString();
        this.certificate_permit_area = in.readString();
        this.floors = in.readString();
        this.building_base_area = in.readString();
        // Same order as the write side: construct_time is read before building_area.
        this.construct_time = in.readString();
        this.building_area = in.readString();
        this.exist_state = in.readString();
        this.use_property = in.readString();
        this.illegal_status = in.readString();
        this.have_approved = in.readString();
        this.approve_backup_num = in.readString();
        this.approve_date = in.readString();
        this.approve_area = in.readString();
        this.approve_scale = in.readString();
        this.illegal_area = in.readString();
        this.handle_time = in.readString();
        this.handle_area = in.readString();
        this.remark = in.readString();
        this.report_user = in.readString();
        this.report_time = in.readString();
        this.gz_x = in.readString();
        this.gz_y = in.readString();
        // source is the last value read. userId is never read, so it stays null on the rebuilt
        // object.
        this.source = in.readString();
    }

}
