/*
 * Maps one social organization record to a local ORMLite table and lets it travel between Android
 * components as a Parcelable. The FILE_ constants name the columns, each matching its field
 * because the @DatabaseField annotations set no column name. TABLE_NAME and SERVER_TABLE_NAME keep
 * the local and server table names apart. writeToParcel and the Parcel constructor share one fixed
 * order over the twenty-nine fields declared in this class: twenty-eight strings plus one date
 * carried as a long. CREATOR sends unparceling through that constructor.
 */
package com.mellerex.sqwghapp.entity.sbss;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * This class SbssSocialOrganiza.java is associated with table named
 * sbss_social_organiza_form.
 */
@DatabaseTable(tableName = "SbssSocialOrganiza")
public class SbssSocialOrganiza extends SbssBaseSys {

    public static final String TABLE_NAME = "SbssSocialOrganiza";// sbss_social_organiza_form
    public static final String SERVER_TABLE_NAME = "sbss_social_organiza_form";// sbss_social_organiza_form
    /**
     * Each FILE_ constant spells the column of the same-named field; a field rename must be
     * matched here, or the constant names a column that no longer exists.
     */
    public static final String FILE_UNITID = "unit_id";
    public static final String FILE_REGISTERNUM = "register_num";
    public static final String FILE_UNITADDRESS = "unit_address";
    public static final String FILE_COMPETENTAUTHORITY = "competent_authority";
    public static final String FILE_SOCIALPURPOSE = "social_purpose";
    public static final String FILE_FUNDSOURCES = "fund_sources";
    public static final String FILE_ORGANIZANAME = "organiza_name";
    public static final String FILE_ORGANIZA = "organiza";
    public static final String FILE_ACTIVITYAREA = "activity_area";
    public static final String FILE_SOCIALTYPECODE = "social_type_code";
    public static final String FILE_SOCIALTYPE = "social_type";
    public static final String FILE_MEMNUM = "mem_num";
    public static final String FILE_MEMTYPECODE = "mem_type_code";
    public static final String FILE_MEMTYPE = "mem_type";
    public static final String FILE_SOCIALSTATUCODE = "social_statu_code";
    public static final String FILE_SOCIALSTATU = "social_statu";
    public static final String FILE_ORGREGISTERNUM = "org_register_num";
    public static final String FILE_REGISTERORGCODE = "register_org_code";// 发证机关代码
    /**
     * The approve_date column holds yyyy-MM-dd text rather than a number; because that form puts
     * year, month and day in fixed-width order, sorting or comparing it as text follows calendar
     * order by day.
     */
    public static final String FILE_APPROVEDATE = "approve_date";
    public static final String FILE_SOCIALORGTYPE = "social_org_type";
    public static final String FILE_SOCIALORGSTATUS = "social_org_status";
    public static final String FILE_FZRPAPERTYPE = "fzr_paper_type";
    public static final String FILE_FZRPAPERNUM = "fzr_paper_num";
    public static final String FILE_FZRNAME = "fzr_name";
    public static final String FILE_FZRCONTACT = "fzr_contact";
    public static final String FILE_CAPITALSOURCE = "capital_source";
    public static final String FILE_SECURITYNAME = "security_name";
    public static final String FILE_SECURITYCONTACT = "security_contact";
    public static final String FILE_HASFOREIGNBG = "has_foreign_bg";

    //*******************************************************************************************************
    // 单位id
    @DatabaseField
    private String unit_id;
    // 社保登记证号码
    @DatabaseField
    private String register_num;
    // 单位地址
    @DatabaseField
    private String unit_address;
    // 主管机构
    @DatabaseField
    private String competent_authority;
    // 社会组织目的
    @DatabaseField
    private String social_purpose;
    // 经费来源
    @DatabaseField
    private String fund_sources;
    // 业务主管单位名称
    @DatabaseField
    private String organiza_name;
    // 业务主管单位
    @DatabaseField
    private String organiza;
    // 活动域代码
    @DatabaseField
    private String activity_area;
    // 社会组织类型代码
    @DatabaseField
    private String social_type_code;
    // 社会组织类型
    @DatabaseField
    private String social_type;
    // 个体会员数量
    @DatabaseField
    private String mem_num;
    // 单位会员类型代码
    @DatabaseField
    private String mem_type_code;
    // 单位会员类型
    @DatabaseField
    private String mem_type;
    // 社会组织状态代码
    @DatabaseField
    private String social_statu_code;
    // 社会组织状态
    @DatabaseField
    private String social_statu;
    // 组织机构登记证号
    @DatabaseField
    private String org_register_num;
    // 登记证书发证机关代码
    @DatabaseField
    private String register_org_code;
    // 登记证书批准日期
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date approve_date;
    // 社会组织状态大类代码
    @DatabaseField
    private String social_org_type;
    // 社会组织状态大类
    @DatabaseField
    private String social_org_status;
    // 法定负责人有效证件类型
    @DatabaseField
    private String fzr_paper_type;
    // 法定负责人有效证件号码
    @DatabaseField
    private String fzr_paper_num;
    // 法定负责人姓名
    @DatabaseField
    private String fzr_name;
    // 法定负责人联系电话
    @DatabaseField
    private String fzr_contact;
    // 经费来源
    @DatabaseField
    private String capital_source;
    /**
     * No column name is given, so the column takes the field name security_name; its parcel slot
     * comes right after capital_source.
     */
    @DatabaseField
    private String security_name;
    /**
     * Stored as column security_contact and parceled right after security_name; being a plain
     * string, a null value survives the round trip through writeString and readString.
     */
    @DatabaseField
    private String security_contact;
    // 港澳台侨
    @DatabaseField
    private String has_foreign_bg;
    //*******************************************************************************************************

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getRegister_num() {
        return register_num;
    }

    public void setRegister_num(String register_num) {
        this.register_num = register_num;
    }

    public String getUnit_address() {
        return unit_address;
    }

    public void setUnit_address(String unit_address) {
        this.unit_address = unit_address;
    }

    public String getCompetent_authority() {
        return competent_authority;
    }

    public void setCompetent_authority(String competent_authority) {
        this.competent_authority = competent_authority;
    }

    public String getSocial_purpose() {
        return social_purpose;
    }

    public void setSocial_purpose(String social_purpose) {
        this.social_purpose = social_purpose;
    }

    public String getFund_sources() {
        return fund_sources;
    }

    public void setFund_sources(String fund_sources) {
        this.fund_sources = fund_sources;
    }

    public String getOrganiza_name() {
        return organiza_name;
    }

    public void setOrganiza_name(String organiza_name) {
        this.organiza_name = organiza_name;
    }

    public String getOrganiza() {
        return organiza;
    }

    public void setOrganiza(String organiza) {
        this.organiza = organiza;
    }

    public String getActivity_area() {
        return activity_area;
    }

    public void setActivity_area(String activity_area) {
        this.activity_area = activity_area;
    }

    public String getSocial_type_code() {
        return social_type_code;
    }

    public void setSocial_type_code(String social_type_code) {
        this.social_type_code = social_type_code;
    }

    public String getSocial_type() {
        return social_type;
    }

    public void setSocial_type(String social_type) {
        this.social_type = social_type;
    }

    /**
     * The member count is held as a string, so an unset value stays null instead of defaulting to
     * 0, and turning it into a number is up to the caller.
     */
    public String getMem_num() {
        return mem_num;
    }

    public void setMem_num(String mem_num) {
        this.mem_num = mem_num;
    }

    public String getMem_type_code() {
        return mem_type_code;
    }

    public void setMem_type_code(String mem_type_code) {
        this.mem_type_code = mem_type_code;
    }

    public String getMem_type() {
        return mem_type;
    }

    public void setMem_type(String mem_type) {
        this.mem_type = mem_type;
    }

    public String getSocial_statu_code() {
        return social_statu_code;
    }

    public void setSocial_statu_code(String social_statu_code) {
        this.social_statu_code = social_statu_code;
    }

    public String getSocial_statu() {
        return social_statu;
    }

    public void setSocial_statu(String social_statu) {
        this.social_statu = social_statu;
    }

    public String getOrg_register_num() {
        return org_register_num;
    }

    public void setOrg_register_num(String org_register_num) {
        this.org_register_num = org_register_num;
    }

    public String getRegister_org_code() {
        return register_org_code;
    }

    public void setRegister_org_code(String register_org_code) {
        this.register_org_code = register_org_code;
    }

    /**
     * A value loaded by ORMLite is parsed from yyyy-MM-dd text, so after a save and reload it
     * carries only the day, with the time of day at midnight in the default time zone.
     */
    public Date getApprove_date() {
        return approve_date;
    }

    /**
     * A Date with a time of day is accepted, but only its day part survives storage; the parcel,
     * by contrast, keeps the full millisecond value.
     */
    public void setApprove_date(Date approve_date) {
        this.approve_date = approve_date;
    }

    public String getSocial_org_type() {
        return social_org_type;
    }

    public void setSocial_org_type(String social_org_type) {
        this.social_org_type = social_org_type;
    }

    public String getSocial_org_status() {
        return social_org_status;
    }

    public void setSocial_org_status(String social_org_status) {
        this.social_org_status = social_org_status;
    }

    public String getFzr_paper_type() {
        return fzr_paper_type;
    }

    public void setFzr_paper_type(String fzr_paper_type) {
        this.fzr_paper_type = fzr_paper_type;
    }

    public String getFzr_paper_num() {
        return fzr_paper_num;
    }

    public void setFzr_paper_num(String fzr_paper_num) {
        this.fzr_paper_num = fzr_paper_num;
    }

    public String getFzr_name() {
        return fzr_name;
    }

    public void setFzr_name(String fzr_name) {
        this.fzr_name = fzr_name;
    }

    public String getFzr_contact() {
        return fzr_contact;
    }

    public void setFzr_contact(String fzr_contact) {
        this.fzr_contact = fzr_contact;
    }

    public String getCapital_source() {
        return capital_source;
    }

    public void setCapital_source(String capital_source) {
        this.capital_source = capital_source;
    }

    public String getSecurity_name() {
        return security_name;
    }

    public void setSecurity_name(String security_name) {
        this.security_name = security_name;
    }

    public String getSecurity_contact() {
        return security_contact;
    }

    public void setSecurity_contact(String security_contact) {
        this.security_contact = security_contact;
    }

    public String getHas_foreign_bg() {
        return has_foreign_bg;
    }

    public void setHas_foreign_bg(String has_foreign_bg) {
        this.has_foreign_bg = has_foreign_bg;
    }

    @Override
    public int describeContents() {
        // Zero signals that none of the parceled values is a file descriptor.
        return 0;
    }

    /**
     * Writes the twenty-nine declared fields in declaration order; the Parcel constructor reads
     * them in that same order, so any change here needs the same change there or every later value
     * lands in the wrong field. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.unit_id);
        dest.writeString(this.register_num);
        dest.writeString(this.unit_address);
        dest.writeString(this.competent_authority);
        dest.writeString(this.social_purpose);
        dest.writeString(this.fund_sources);
        dest.writeString(this.organiza_name);
        dest.writeString(this.organiza);
        dest.writeString(this.activity_area);
        dest.writeString(this.social_type_code);
        dest.writeString(this.social_type);
        dest.writeString(this.mem_num);
        dest.writeString(this.mem_type_code);
        dest.writeString(this.mem_type);
        dest.writeString(this.social_statu_code);
        dest.writeString(this.social_statu);
        dest.writeString(this.org_register_num);
        dest.writeString(this.register_org_code);
        // approve_date is the only non-string value: its epoch milliseconds are written, or -1
        // when it is null; a Date of 5000 ms goes out as the long 5000 and comes back as new
        // Date(5000).
        dest.writeLong(this.approve_date != null ? this.approve_date.getTime() : -1);
        // Strings resume after the long, so the reader must call readLong at exactly the preceding
        // position for these reads to line up.
        dest.writeString(this.social_org_type);
        dest.writeString(this.social_org_status);
        dest.writeString(this.fzr_paper_type);
        dest.writeString(this.fzr_paper_num);
        dest.writeString(this.fzr_name);
        dest.writeString(this.fzr_contact);
        dest.writeString(this.capital_source);
        dest.writeString(this.security_name);
        dest.writeString(this.security_contact);
        // Last value written; the constructor's final read, has_foreign_bg, must match it.
        dest.writeString(this.has_foreign_bg);
    }

    /**
     * ORMLite builds instances through this no-argument constructor when it loads query results,
     * so it has to remain.
     */
    public SbssSocialOrganiza() {
    }

    /**
     * Reads values back in writeToParcel's order, with each readString returning the string or
     * null written in that slot; being protected, it is reached through CREATOR or a subclass.
     */
    protected SbssSocialOrganiza(Parcel in) {
        this.unit_id = in.readString();
        this.register_num = in.readString();
        this.unit_address = in.readString();
        this.competent_authority = in.readString();
        this.social_purpose = in.readString();
        this.fund_sources = in.readString();
        this.organiza_name = in.readString();
        this.organiza = in.readString();
        this.activity_area = in.readString();
        this.social_type_code = in.readString();
        this.social_type = in.readString();
        this.mem_num = in.readString();
        this.mem_type_code = in.readString();
        this.mem_type = in.readString();
        this.social_statu_code = in.readString();
        this.social_statu = in.readString();
        this.org_register_num = in.readString();
        this.register_org_code = in.readString();
        // A long is read here because the writer put approve_date in this slot; -1 maps back to
        // null, and any other value becomes a Date of that many milliseconds.
        long tmpApprove_date = in.readLong();
        this.approve_date = tmpApprove_date == -1 ? null : new Date(tmpApprove_date);
        this.social_org_type = in.readString();
        this.social_org_status = in.readString();
        this.fzr_paper_type = in.readString();
        this.fzr_paper_num = in.readString();
        this.fzr_name = in.readString();
        this.fzr_contact = in.readString();
        this.capital_source = in.readString();
        this.security_name = in.readString();
        this.security_contact = in.readString();
        // Final read, leaving the parcel position where writeToParcel stopped, which matters when
        // this object sits inside a larger parcel and more values follow.
        this.has_foreign_bg = in.readString();
    }

    /**
     * Android looks this field up by the name CREATOR when unparceling, so its name and its public
     * static modifiers must stay.
     */
    public static final Parcelable.Creator<SbssSocialOrganiza> CREATOR = new Parcelable.Creator<SbssSocialOrganiza>() {
        @Override
        public SbssSocialOrganiza createFromParcel(Parcel source) {
            // Delegates all field reading to the protected constructor.
            return new SbssSocialOrganiza(source);
        }

        @Override
        public SbssSocialOrganiza[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new SbssSocialOrganiza[size];
        }
    };
}
