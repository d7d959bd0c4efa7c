/*
 * Maps one self-employed business form record to a local ORMLite table and lets it pass between
 * Android components as a Parcelable. The string constants give the local and server table names
 * and the column names of the persisted fields. Those column names match the field names because
 * each @DatabaseField sets no column name of its own. writeToParcel and the Parcel constructor
 * must stay in step: each handles this class's seventeen fields and then the six inherited base
 * fields in one fixed order, and CREATOR routes unparceling through that constructor.
 */
package com.mellerex.sqwghapp.entity.sbss;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * This class SbssSelfemployForm.java is associated with table named
 * sbss_selfemploy_form.
 */
@DatabaseTable(tableName = "SbssSelfemployForm")
public class SbssSelfemployForm extends SbssBaseSys {

    public static final String TABLE_NAME = "SbssSelfemployForm";// sbss_selfemploy_form
    public static final String SERVER_TABLE_NAME = "sbss_selfemploy_form";// sbss_selfemploy_form

    /**
     * Each FILE_ constant spells the column of the same-named field, so renaming a field without
     * updating its constant leaves the constant naming a column that no longer exists.
     */
    public static final String FILE_UNITID = "unit_id";
    public static final String FILE_BUSINESSFLAG = "business_flag";
    public static final String FILE_MARKETCODE = "market_code";
    public static final String FILE_REGISTRNUM = "registr_num";
    public static final String FILE_OLDREGISTERNUM = "old_register_num";
    public static final String FILE_SELFTYPE = "self_type";
    public static final String FILE_LEGALREPRESENT = "legal_represent";
    public static final String FILE_FLAG = "flag";
    public static final String FILE_IDNUMBER = "id_number";
    public static final String FILE_IDCARDCODE = "id_card_code";
    public static final String FILE_ENGAGEDNUM = "engaged_num";
    public static final String FILE_IDCARDTYPE = "id_card_type";
    public static final String FILE_POSTCODE = "postcode";
    public static final String FILE_BUSINESSPLACE = "business_place";
    public static final String FILE_CONTACTPHONE = "contact_phone";
    public static final String FILE_BUSINESSSCOPE = "business_scope";
    public static final String FILE_COMPOSEFORM = "compose_form";
    //*******************************************************************************************************
    // 单位id
    @DatabaseField
    private String unit_id;
    // 工商类型：0 无证9：有证 1:有证有照
    @DatabaseField
    private String business_flag;
    // 市监所编号
    @DatabaseField
    private String market_code;
    // 工商注册号
    @DatabaseField
    private String registr_num;
    // 原营业执照登记注册号
    @DatabaseField
    private String old_register_num;
    // 营业执照登记注册类型
    @DatabaseField
    private String self_type;
    // 业主名称
    @DatabaseField
    private String legal_represent;
    // 业主有效证件类型
    @DatabaseField
    private String flag;
    // 业主有效证件号码
    @DatabaseField
    private String id_number;
    /**
     * No column name is given, so the column is called id_card_code after the field; its parcel
     * slot sits between id_number and id_card_type.
     */
    @DatabaseField
    private String id_card_code;
    @DatabaseField
    private String id_card_type;
    // 邮政编码
    @DatabaseField
    private String postcode;
    // 经营场所所在地详细地址
    @DatabaseField
    private String business_place;
    // 联系电话 手机号码
    @DatabaseField
    private String contact_phone;
    // 经营范围
    @DatabaseField
    private String business_scope;
    // 共有组成形式
    @DatabaseField
    private String compose_form;
    //从业人员数
    @DatabaseField
    private int engaged_num;
    //*******************************************************************************************************

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getBusiness_flag() {
        return business_flag;
    }

    public void setBusiness_flag(String business_flag) {
        this.business_flag = business_flag;
    }

    public String getMarket_code() {
        return market_code;
    }

    public void setMarket_code(String market_code) {
        this.market_code = market_code;
    }

    public String getRegistr_num() {
        return registr_num;
    }

    public void setRegistr_num(String registr_num) {
        this.registr_num = registr_num;
    }

    public String getOld_register_num() {
        return old_register_num;
    }

    public void setOld_register_num(String old_register_num) {
        this.old_register_num = old_register_num;
    }

    public String getSelf_type() {
        return self_type;
    }

    public void setSelf_type(String self_type) {
        this.self_type = self_type;
    }

    public String getLegal_represent() {
        return legal_represent;
    }

    public void setLegal_represent(String legal_represent) {
        this.legal_represent = legal_represent;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getId_card_code() {
        return id_card_code;
    }

    public void setId_card_code(String id_card_code) {
        this.id_card_code = id_card_code;
    }

    public String getId_card_type() {
        return id_card_type;
    }

    public void setId_card_type(String id_card_type) {
        this.id_card_type = id_card_type;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getBusiness_place() {
        return business_place;
    }

    public void setBusiness_place(String business_place) {
        this.business_place = business_place;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getBusiness_scope() {
        return business_scope;
    }

    public void setBusiness_scope(String business_scope) {
        this.business_scope = business_scope;
    }

    public String getCompose_form() {
        return compose_form;
    }

    public void setCompose_form(String compose_form) {
        this.compose_form = compose_form;
    }

    /**
     * Backed by a primitive int, so a count that was never set reads as 0 here, in the row and in
     * the parcel, never as null.
     */
    public int getEngaged_num() {
        return engaged_num;
    }

    public void setEngaged_num(int engaged_num) {
        this.engaged_num = engaged_num;
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel carries no file descriptors, since every value written is
        // a string, an int or a long.
        return 0;
    }

    /**
     * Values must go out in exactly the order the Parcel constructor reads them; adding, dropping
     * or reordering one write without the matching read shifts every later value into the wrong
     * field. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.unit_id);
        dest.writeString(this.business_flag);
        dest.writeString(this.market_code);
        dest.writeString(this.registr_num);
        dest.writeString(this.old_register_num);
        dest.writeString(this.self_type);
        dest.writeString(this.legal_represent);
        dest.writeString(this.flag);
        dest.writeString(this.id_number);
        dest.writeString(this.id_card_code);
        dest.writeString(this.id_card_type);
        dest.writeString(this.postcode);
        dest.writeString(this.business_place);
        dest.writeString(this.contact_phone);
        dest.writeString(this.business_scope);
        dest.writeString(this.compose_form);
        // The only int in the sequence, so the constructor has to call readInt at this same
        // position or every read after it misaligns.
        dest.writeInt(this.engaged_num);
        // Inherited base fields follow this class's own fields, and the constructor reads them
        // back in the same order.
        dest.writeString(this.id);
        // Dates travel as epoch milliseconds, with -1 written for null; a createTime of 5000 ms
        // goes out as the long 5000 and is rebuilt as new Date(5000).
        dest.writeLong(this.createTime != null ? this.createTime.getTime() : -1);
        dest.writeLong(this.updateTime != null ? this.updateTime.getTime() : -1);
        dest.writeString(this.updateUser);
        dest.writeString(this.creator);
        dest.writeString(this.status);
    }

    /**
     * ORMLite creates instances through this no-argument constructor when it loads query results,
     * so it has to remain.
     */
    public SbssSelfemployForm() {
    }

    /**
     * Rebuilds an instance in writeToParcel's order, own fields first and base fields after; each
     * readString returns the string or null that was written in that slot.
     */
    protected SbssSelfemployForm(Parcel in) {
        this.unit_id = in.readString();
        this.business_flag = in.readString();
        this.market_code = in.readString();
        this.registr_num = in.readString();
        this.old_register_num = in.readString();
        this.self_type = in.readString();
        this.legal_represent = in.readString();
        this.flag = in.readString();
        this.id_number = in.readString();
        this.id_card_code = in.readString();
        this.id_card_type = in.readString();
        this.postcode = in.readString();
        this.business_place = in.readString();
        this.contact_phone = in.readString();
        this.business_scope = in.readString();
        this.compose_form = in.readString();
        this.engaged_num = in.readInt();

        this.id = in.readString();
        long tmpCreateTime = in.readLong();
        // A -1 read back means the date was null when written, so the field is restored to null
        // rather than to a Date.
        this.createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
        long tmpUpdateTime = in.readLong();
        this.updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
        this.updateUser = in.readString();
        this.creator = in.readString();
        this.status = in.readString();
    }

    /**
     * Android looks this field up by the name CREATOR when unparceling, so its name and its public
     * static modifiers must stay.
     */
    public static final Parcelable.Creator<SbssSelfemployForm> CREATOR = new Parcelable.Creator<SbssSelfemployForm>() {
        @Override
        public SbssSelfemployForm createFromParcel(Parcel source) {
            return new SbssSelfemployForm(source);
        }

        @Override
        public SbssSelfemployForm[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new SbssSelfemployForm[size];
        }
    };


}
