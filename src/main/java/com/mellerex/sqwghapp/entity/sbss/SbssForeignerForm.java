/*
 * Holds one form record as plain string and date fields and serves two paths: ORMLite maps the
 * annotated fields to rows of the local table named by TABLE_NAME, and Android's Parcel mechanism
 * copies the record between components. The getters and setters only read and assign fields, so
 * any instance can be filled from either path or by hand. writeToParcel and the protected Parcel
 * constructor must visit the fields in the same order. Dates travel through the Parcel as epoch
 * milliseconds, with -1 standing for null. CREATOR calls that constructor to rebuild instances on
 * the receiving side.
 */
package com.mellerex.sqwghapp.entity.sbss;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * ORMLite reads and writes the local table named by TABLE_NAME, not SERVER_TABLE_NAME.
 */
@DatabaseTable(tableName = SbssForeignerForm.TABLE_NAME)
public class SbssForeignerForm extends SbssBaseSys {

    public static final String TABLE_NAME = "SbssForeignerForm";
    public static final String FILE_AGENT = "agent";
    public static final String FILE_AGENTCERTIFNO = "agent_certif_no";
    public static final String FILE_AGENTPHONE = "agent_phone";
    public static final String FILE_CHINAIDENTITY = "china_identity";
    public static final String FILE_DURATION = "duration";
    public static final String FILE_EMAIL = "email";
    public static final String FILE_ENTRYPORT = "entry_port";
    public static final String FILE_FOREIGNNAME = "foreign_name";
    public static final String FILE_FOREIGNSURNAME = "foreign_surname";
    public static final String FILE_HOST = "host";
    public static final String FILE_HOSTPHONE = "host_phone";
    public static final String FILE_HOSTTCERTIFNO = "hostt_certif_no";
    public static final String FILE_IDVALIDATE = "id_valid_date";
    public static final String FILE_ISKEYATTENTION = "is_key_attention";
    public static final String FILE_LODGMENTTYPE = "lodgment_type";
    public static final String FILE_MULTIENTRY = "multi_entry";
    public static final String FILE_NATIONALITY = "nationality";
    public static final String FILE_POPULATIONID = "population_id";
    public static final String FILE_PREDICTLEAVEDATE = "predict_leave_date";
    public static final String FILE_PURPOSETOCHINA = "purpose_to_china";
    public static final String FILE_REACHDATE = "reach_date";
    public static final String FILE_REGISTEREDSTATUS = "registered_status";
    public static final String FILE_RELATIONPEDESTRIAN = "relation_pedestrian";
    public static final String FILE_RESIDENCE = "residence";
    public static final String FILE_VISADATE = "visa_date";
    public static final String FILE_VISANUMBER = "visa_number";
    public static final String FILE_VISAPLACE = "visa_place";
    public static final String FILE_VISATYPE = "visa_type";
    public static final String FILE_WORKUNIT = "work_unit";
    public static final String FILE_WRITEDATE = "write_date";
    public static final String FILE_WRITER = "writer";
    public static final String FILE_ADDRESS = "address";

    public static final String SERVER_TABLE_NAME = "sbss_foreigner_form";

    @DatabaseField
    private String population_id;
    @DatabaseField
    private String registered_status;
    @DatabaseField
    private String nationality;
    @DatabaseField
    private String visa_number;
    /**
     * DATE_STRING stores the Date as text in the given pattern, so the time of day is dropped on a
     * database round trip: a value at 14:30 is read back as 00:00 of the same day. If the pattern
     * is changed, rows already stored in the old pattern will no longer parse.
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date visa_date;
    @DatabaseField
    private String visa_type;
    @DatabaseField
    private String foreign_surname;
    @DatabaseField
    private String foreign_name;
    @DatabaseField
    private String residence;
    @DatabaseField
    private String purpose_to_china;
    @DatabaseField
    private String china_identity;
    /**
     * This uses the same yyyy-MM-dd text storage as visa_date, so only the calendar day survives a
     * database round trip.
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date id_valid_date;
    @DatabaseField
    private String multi_entry;
    @DatabaseField
    private String visa_place;
    @DatabaseField
    private String entry_port;
    @DatabaseField
    private String duration;
    @DatabaseField
    private String email;
    @DatabaseField
    private String relation_pedestrian;
    @DatabaseField
    private String work_unit;
    @DatabaseField
    private String lodgment_type;
    @DatabaseField
    private String agent_phone;
    @DatabaseField
    private String agent_certif_no;
    /**
     * The time part is dropped in storage here as well, so two records written on the same day
     * cannot be ordered by this column.
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date write_date;
    @DatabaseField
    private String writer;
    @DatabaseField
    private String host;
    @DatabaseField
    private String host_phone;
    @DatabaseField
    private String hostt_certif_no;
    @DatabaseField
    private String agent;
    /**
     * Both leave and reach dates are stored as day-only text. Comparing them after a reload
     * therefore works at day granularity only.
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date predict_leave_date;
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date reach_date;
    @DatabaseField
    private String is_key_attention;
    @DatabaseField
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPopulation_id() {
        return population_id;
    }

    public void setPopulation_id(String population_id) {
        this.population_id = population_id;
    }

    public String getRegistered_status() {
        return registered_status;
    }

    public void setRegistered_status(String registered_status) {
        this.registered_status = registered_status;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getVisa_number() {
        return visa_number;
    }

    public void setVisa_number(String visa_number) {
        this.visa_number = visa_number;
    }

    /**
     * The getter returns the stored Date object itself, not a copy, so a caller that calls setTime
     * on the result changes this entity. The same holds for every Date getter below.
     */
    public Date getVisa_date() {
        return visa_date;
    }

    public void setVisa_date(Date visa_date) {
        this.visa_date = visa_date;
    }

    public String getVisa_type() {
        return visa_type;
    }

    public void setVisa_type(String visa_type) {
        this.visa_type = visa_type;
    }

    public String getForeign_surname() {
        return foreign_surname;
    }

    public void setForeign_surname(String foreign_surname) {
        this.foreign_surname = foreign_surname;
    }

    public String getForeign_name() {
        return foreign_name;
    }

    public void setForeign_name(String foreign_name) {
        this.foreign_name = foreign_name;
    }

    public String getResidence() {
        return residence;
    }

    public void setResidence(String residence) {
        this.residence = residence;
    }

    public String getPurpose_to_china() {
        return purpose_to_china;
    }

    public void setPurpose_to_china(String purpose_to_china) {
        this.purpose_to_china = purpose_to_china;
    }

    public String getChina_identity() {
        return china_identity;
    }

    public void setChina_identity(String china_identity) {
        this.china_identity = china_identity;
    }

    public Date getId_valid_date() {
        return id_valid_date;
    }

    public void setId_valid_date(Date id_valid_date) {
        this.id_valid_date = id_valid_date;
    }

    public String getMulti_entry() {
        return multi_entry;
    }

    public void setMulti_entry(String multi_entry) {
        this.multi_entry = multi_entry;
    }

    public String getVisa_place() {
        return visa_place;
    }

    public void setVisa_place(String visa_place) {
        this.visa_place = visa_place;
    }

    public String getEntry_port() {
        return entry_port;
    }

    public void setEntry_port(String entry_port) {
        this.entry_port = entry_port;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRelation_pedestrian() {
        return relation_pedestrian;
    }

    public void setRelation_pedestrian(String relation_pedestrian) {
        this.relation_pedestrian = relation_pedestrian;
    }

    public String getWork_unit() {
        return work_unit;
    }

    public void setWork_unit(String work_unit) {
        this.work_unit = work_unit;
    }

    public String getLodgment_type() {
        return lodgment_type;
    }

    public void setLodgment_type(String lodgment_type) {
        this.lodgment_type = lodgment_type;
    }

    public String getAgent_phone() {
        return agent_phone;
    }

    public void setAgent_phone(String agent_phone) {
        this.agent_phone = agent_phone;
    }

    public String getAgent_certif_no() {
        return agent_certif_no;
    }

    public void setAgent_certif_no(String agent_certif_no) {
        this.agent_certif_no = agent_certif_no;
    }

    public Date getWrite_date() {
        return write_date;
    }

    public void setWrite_date(Date write_date) {
        this.write_date = write_date;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost_phone() {
        return host_phone;
    }

    public void setHost_phone(String host_phone) {
        this.host_phone = host_phone;
    }

    public String getHostt_certif_no() {
        return hostt_certif_no;
    }

    public void setHostt_certif_no(String hostt_certif_no) {
        this.hostt_certif_no = hostt_certif_no;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public Date getPredict_leave_date() {
        return predict_leave_date;
    }

    public void setPredict_leave_date(Date predict_leave_date) {
        this.predict_leave_date = predict_leave_date;
    }

    public Date getReach_date() {
        return reach_date;
    }

    public void setReach_date(Date reach_date) {
        this.reach_date = reach_date;
    }

    public String getIs_key_attention() {
        return is_key_attention;
    }

    public void setIs_key_attention(String is_key_attention) {
        this.is_key_attention = is_key_attention;
    }

    /**
     * Returns 0 because the Parcel carries no file descriptors, only strings and longs.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field in a fixed order with no names or tags, and the Parcel constructor reads
     * them back by position. A field added, removed or moved here must get the same change there.
     * Otherwise every later value is read into the wrong field, or a string is read where a long
     * was written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString returns it as null, so String fields need no
        // null check.
        dest.writeString(this.population_id);
        dest.writeString(this.registered_status);
        dest.writeString(this.nationality);
        dest.writeString(this.visa_number);
        // A Date goes out as its epoch milliseconds, which do not depend on time zone. A null date
        // is written as -1: for example, a null visa_date writes -1, the constructor reads -1, and
        // visa_date is rebuilt as null.
        dest.writeLong(this.visa_date != null ? this.visa_date.getTime() : -1);
        dest.writeString(this.visa_type);
        dest.writeString(this.foreign_surname);
        dest.writeString(this.foreign_name);
        dest.writeString(this.residence);
        dest.writeString(this.purpose_to_china);
        dest.writeString(this.china_identity);
        dest.writeLong(this.id_valid_date != null ? this.id_valid_date.getTime() : -1);
        dest.writeString(this.multi_entry);
        dest.writeString(this.visa_place);
        dest.writeString(this.entry_port);
        dest.writeString(this.duration);
        dest.writeString(this.email);
        dest.writeString(this.relation_pedestrian);
        dest.writeString(this.work_unit);
        dest.writeString(this.lodgment_type);
        dest.writeString(this.agent_phone);
        dest.writeString(this.agent_certif_no);
        dest.writeLong(this.write_date != null ? this.write_date.getTime() : -1);
        dest.writeString(this.writer);
        dest.writeString(this.host);
        dest.writeString(this.host_phone);
        dest.writeString(this.hostt_certif_no);
        dest.writeString(this.agent);
        dest.writeLong(this.predict_leave_date != null ? this.predict_leave_date.getTime() : -1);
        dest.writeLong(this.reach_date != null ? this.reach_date.getTime() : -1);
        dest.writeString(this.is_key_attention);
        dest.writeString(this.address);
    }

    /**
     * ORMLite needs this no-argument constructor to create an instance for each row a query
     * returns.
     */
    public SbssForeignerForm() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. This constructor is reached
     * through CREATOR.createFromParcel.
     */
    protected SbssForeignerForm(Parcel in) {
        this.population_id = in.readString();
        this.registered_status = in.readString();
        this.nationality = in.readString();
        this.visa_number = in.readString();
        // The long is read into a temporary first because it must be tested for the -1 null marker
        // before a Date is built from it.
        long tmpVisa_date = in.readLong();
        this.visa_date = tmpVisa_date == -1 ? null : new Date(tmpVisa_date);
        this.visa_type = in.readString();
        this.foreign_surname = in.readString();
        this.foreign_name = in.readString();
        this.residence = in.readString();
        this.purpose_to_china = in.readString();
        this.china_identity = in.readString();
        long tmpId_valid_date = in.readLong();
        this.id_valid_date = tmpId_valid_date == -1 ? null : new Date(tmpId_valid_date);
        this.multi_entry = in.readString();
        this.visa_place = in.readString();
        this.entry_port = in.readString();
        this.duration = in.readString();
        this.email = in.readString();
        this.relation_pedestrian = in.readString();
        this.work_unit = in.readString();
        this.lodgment_type = in.readString();
        this.agent_phone = in.readString();
        this.agent_certif_no = in.readString();
        long tmpWrite_date = in.readLong();
        this.write_date = tmpWrite_date == -1 ? null : new Date(tmpWrite_date);
        this.writer = in.readString();
        this.host = in.readString();
        this.host_phone = in.readString();
        this.hostt_certif_no = in.readString();
        this.agent = in.readString();
        long tmpPredict_leave_date = in.readLong();
        this.predict_leave_date = tmpPredict_leave_date == -1 ? null : new Date(tmpPredict_leave_date);
        long tmpReach_date = in.readLong();
        this.reach_date = tmpReach_date == -1 ? null : new Date(tmpReach_date);
        this.is_key_attention = in.readString();
        // The address is the last value written by writeToParcel, so it is read last here. Any new
        // field must be appended at the same position on both sides.
        this.address = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds an instance from a
     * Parcel. createFromParcel delegates to the Parcel constructor. newArray only allocates an
     * array of the requested size with every element null, for use when typed arrays are read.
     */
    public static final Parcelable.Creator<SbssForeignerForm> CREATOR = new Parcelable.Creator<SbssForeignerForm>() {
        @Override
        public SbssForeignerForm createFromParcel(Parcel source) {
            return new SbssForeignerForm(source);
        }

        @Override
        public SbssForeignerForm[] newArray(int size) {
            return new SbssForeignerForm[size];
        }
    };
}
