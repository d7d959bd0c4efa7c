/*
 * Holds one student record that ORMLite stores as a row of a local table and that Android can
 * flatten into a Parcel to pass between components. Each annotated field becomes a column named
 * after the Java field, since none gives a columnName, and get_time is saved as formatted text
 * rather than a number. writeToParcel writes the 28 string fields, then get_time, then the id,
 * timestamp, user and status fields declared above this class, and the Parcel constructor must
 * read them back in exactly that order. CREATOR is how Android rebuilds instances from that
 * stream.
 */
package com.mellerex.sqwghapp.entity.sbss;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/***
 * 学生信息安计表
 */

@DatabaseTable(tableName = SbssStudentForm.TABLE_NAME)
public class SbssStudentForm extends SbssBaseSys {

    /**
     * Differs from TABLE_NAME, which is the name the class annotation gives the local ORMLite
     * table.
     */
    public static final String SERVER_TABLE_NAME = "sbss_student_form";

    public static final String TABLE_NAME = "SbssStudentForm";

    /**
     * String constants for use in queries; since the fields declare no columnName, a constant
     * selects a column only when its text is identical to a field name, as FILE_BATCH_NUMBER and
     * the batch_number field are.
     */
    public static final String FILE_BATCH_NUMBER = "batch_number";
    public static final String FILE_GRID_CODE = "grid_code";
    public static final String FILE_UNIT_ID = "unit_id";
    public static final String FILE_NAME = "name";
    public static final String FILE_NATION = "nation";
    public static final String FILE_ID_NUMBER = "id_number";
    public static final String FILE_HUKOU_ADDRESS = "hukou_address";
    public static final String FILE_CURRENT_ADDRESS = "current_address";

    public static final String FILE_WGS84_X = "wgs84_x";
    public static final String FILE_WGS84_Y = "wgs84_y";
    public static final String FILE_GZ_X = "gz_x";
    public static final String FILE_GZ_Y = "gz_y";
    public static final String FILE_SOURCE = "source";
    public static final String FILE_IS_PROBLEM = "is_problem";
    public static final String FILE_CHECK_STATUS = "check_status";
    public static final String FILE_INSTRUCTION = "instruction";
    public static final String FILE_CHECK_TIME = "check_time";
    public static final String FILE_JOB_DATA = "job_date";
    public static final String FILE_JOB_NAME = "job_name";
    public static final String FILE_JBO_CATEGORY = "job_category";
    public static final String FILE_EMPLOYEE_TYPE = "employee_type";
    public static final String FILE_CONTACT = "contact";

    /**
     * Every column below is a plain String with no columnName, so ORMLite names each column after
     * its field and stores any text, including null, without checks.
     */
    @DatabaseField
    private String batch_number;//	批次编号
    @DatabaseField
    private String grid_code;//	网格编号
    @DatabaseField
    private String unit_id;//	所属单位id
    @DatabaseField
    private String school_name;//	所属单位名称
    @DatabaseField
    private String banji;//	所在班级
    @DatabaseField
    private String name;//	姓名
    @DatabaseField
    private String nation;//	民族
    @DatabaseField
    private String id_number;//	身份证号
    @DatabaseField
    private String native_address;//	户籍地址
    /**
     * Coordinates are kept as text, so no numeric range or format is checked when they are set,
     * stored or parcelled.
     */
    @DatabaseField
    private String wgs84_x;//	wgs84坐标系x
    @DatabaseField
    private String wgs84_y;//	wgs84坐标系y
    @DatabaseField
    private String gz_x;//	国帧坐标系x
    @DatabaseField
    private String gz_y;//	国帧坐标系y
    @DatabaseField
    private String source;//	数据来源（名称库）
    @DatabaseField
    private String is_problem;//	是否有问题
    /**
     * Held as text, so a code such as 1.1 stays exactly as written and matching it needs a string
     * comparison rather than a numeric one.
     */
    @DatabaseField
    private String check_status;//	核查状态(未核查=0/已核查第=1次/第一次已无法找到= 1.1/第二次无法找到已不在本单位或下岗= 1.2)
    @DatabaseField
    private String instruction;//	核查说明
    /**
     * Unlike get_time, this time is plain text; no date parsing or format is applied, and it is
     * parcelled as an ordinary string.
     */
    @DatabaseField
    private String check_time;//	核查时间
    @DatabaseField
    private String is_remove;//	是否删除(1是0否)
    @DatabaseField
    private String check_channel;//	核查渠道
    @DatabaseField
    private String data_flag;//	0系统1用户
    @DatabaseField
    private String ext_systemid;//	名称库主键
    @DatabaseField
    private String remarks;//	备注
    @DatabaseField
    private String base_id;//	主键id

    @DatabaseField
    private String check_result;//核查结果

    @DatabaseField
    private String problem_type;//问题类型

    @DatabaseField
    private String problem_instru;//问题说明

    @DatabaseField
    private String contact;//联系方式

    /**
     * DATE_STRING makes ORMLite write the Date as text in this pattern (four-digit year, two-digit
     * month and day, 24-hour clock to the second) and parse it back, so milliseconds are lost on a
     * round trip through the database.
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    private Date get_time;//取数时间

    /**
     * The accessors below only read or replace a field; none copies, trims or validates, so a null
     * passed in is stored and later parcelled as null.
     */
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

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getBanji() {
        return banji;
    }

    public void setBanji(String banji) {
        this.banji = banji;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getNative_address() {
        return native_address;
    }

    public void setNative_address(String native_address) {
        this.native_address = native_address;
    }

    public String getWgs84_x() {
        return wgs84_x;
    }

    public void setWgs84_x(String wgs84_x) {
        this.wgs84_x = wgs84_x;
    }

    public String getWgs84_y() {
        return wgs84_y;
    }

    public void setWgs84_y(String wgs84_y) {
        this.wgs84_y = wgs84_y;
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

    public String getIs_problem() {
        return is_problem;
    }

    public void setIs_problem(String is_problem) {
        this.is_problem = is_problem;
    }

    public String getCheck_status() {
        return check_status;
    }

    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getCheck_time() {
        return check_time;
    }

    public void setCheck_time(String check_time) {
        this.check_time = check_time;
    }

    public String getIs_remove() {
        return is_remove;
    }

    public void setIs_remove(String is_remove) {
        this.is_remove = is_remove;
    }

    public String getCheck_channel() {
        return check_channel;
    }

    public void setCheck_channel(String check_channel) {
        this.check_channel = check_channel;
    }

    public String getData_flag() {
        return data_flag;
    }

    public void setData_flag(String data_flag) {
        this.data_flag = data_flag;
    }

    public String getExt_systemid() {
        return ext_systemid;
    }

    public void setExt_systemid(String ext_systemid) {
        this.ext_systemid = ext_systemid;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getBase_id() {
        return base_id;
    }

    public void setBase_id(String base_id) {
        this.base_id = base_id;
    }

    public String getCheck_result() {
        return check_result;
    }

    public void setCheck_result(String check_result) {
        this.check_result = check_result;
    }

    public String getProblem_type() {
        return problem_type;
    }

    public void setProblem_type(String problem_type) {
        this.problem_type = problem_type;
    }

    public String getProblem_instru() {
        return problem_instru;
    }

    public void setProblem_instru(String problem_instru) {
        this.problem_instru = problem_instru;
    }

    /**
     * Returns the stored Date object itself, so a caller that changes it also changes this record.
     */
    public Date getGet_time() {
        return get_time;
    }

    public void setGet_time(Date get_time) {
        this.get_time = get_time;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * ORMLite needs a no-argument constructor to create objects when it loads rows; the fields
     * declared here start as null and are filled from the row.
     */
    public SbssStudentForm() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.batch_number);
        dest.writeString(this.grid_code);
        dest.writeString(this.unit_id);
        dest.writeString(this.school_name);
        dest.writeString(this.banji);
        dest.writeString(this.name);
        dest.writeString(this.nation);
        dest.writeString(this.id_number);
        dest.writeString(this.native_address);
        dest.writeString(this.wgs84_x);
        dest.writeString(this.wgs84_y);
        dest.writeString(this.gz_x);
        dest.writeString(this.gz_y);
        dest.writeString(this.source);
        dest.writeString(this.is_problem);
        dest.writeString(this.check_status);
        dest.writeString(this.instruction);
        dest.writeString(this.check_time);
        dest.writeString(this.is_remove);
        dest.writeString(this.check_channel);
        dest.writeString(this.data_flag);
        dest.writeString(this.ext_systemid);
        dest.writeString(this.remarks);
        dest.writeString(this.base_id);
        dest.writeString(this.check_result);
        dest.writeString(this.problem_type);
        dest.writeString(this.problem_instru);
        dest.writeString(this.contact);
        // A null Date cannot be written as a long, so -1 marks it and the reader turns -1 back
        // into null; a Date whose millisecond value is itself -1 therefore also comes back as
        // null.
        dest.writeLong(this.get_time != null ? this.get_time.getTime() : -1);
        // The fields declared above this class follow the 28 strings and get_time; their order
        // here must match the reads at the end of the Parcel constructor.
        dest.writeString(this.id);
        dest.writeLong(this.createTime != null ? this.createTime.getTime() : -1L);
        dest.writeLong(this.updateTime != null ? this.updateTime.getTime() : -1L);
        dest.writeString(this.updateUser);
        dest.writeString(this.creator);
        dest.writeString(this.status);
    }

    /**
     * Reached through CREATOR; reads each value in the position writeToParcel wrote it.
     */
    protected SbssStudentForm(Parcel in) {
        this.batch_number = in.readString();
        this.grid_code = in.readString();
        this.unit_id = in.readString();
        this.school_name = in.readString();
        this.banji = in.readString();
        this.name = in.readString();
        this.nation = in.readString();
        this.id_number = in.readString();
        this.native_address = in.readString();
        this.wgs84_x = in.readString();
        this.wgs84_y = in.readString();
        this.gz_x = in.readString();
        this.gz_y = in.readString();
        this.source = in.readString();
        this.is_problem = in.readString();
        this.check_status = in.readString();
        this.instruction = in.readString();
        this.check_time = in.readString();
        this.is_remove = in.readString();
        this.check_channel = in.readString();
        this.data_flag = in.readString();
        this.ext_systemid = in.readString();
        this.remarks = in.readString();
        this.base_id = in.readString();
        this.check_result = in.readString();
        this.problem_type = in.readString();
        this.problem_instru = in.readString();
        this.contact = in.readString();
        // Example: a stored value of 0 reads back as a Date at the epoch, while -1 yields null.
        long tmpGet_time = in.readLong();
        this.get_time = tmpGet_time == -1 ? null : new Date(tmpGet_time);
        // Read between get_time and createTime, the same place writeToParcel puts it.
        this.id = in.readString();
        long tmpCreateTime = in.readLong();
        this.createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
        long tmpUpdateTime = in.readLong();
        this.updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
        this.updateUser = in.readString();
        this.creator = in.readString();
        this.status = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild objects from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Parcelable.Creator<SbssStudentForm> CREATOR = new Parcelable.Creator<SbssStudentForm>() {
        @Override
        public SbssStudentForm createFromParcel(Parcel source) {
            return new SbssStudentForm(source);
        }

        @Override
        public SbssStudentForm[] newArray(int size) {
            // Returns an array of the requested size with every slot null; the caller fills it.
            return new SbssStudentForm[size];
        }
    };
}
