/*
 * Holds one population record for a person and their job, which ORMLite stores in the local
 * SbssEmployee table and which Android passes between components as a Parcelable. Every own field
 * is a String, including the coordinates and check_time, so values are stored and parceled as
 * given, with no numeric or date conversion. The FILE_ constants hold the column names for most
 * fields, and SERVER_TABLE_NAME holds a second table name. writeToParcel and the Parcel
 * constructor share one fixed order that mixes own fields with the id, timestamps, users and
 * status inherited from SbssBaseSys.
 */
package com.mellerex.sqwghapp.entity.sbss;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 新型实有人口信息采集表（晾晒户）
 */
@DatabaseTable(tableName = SbssEmployee.TABLE_NAME)
public class SbssEmployee extends SbssBaseSys {
    public static final String TABLE_NAME = "SbssEmployee";//表名
    /**
     * Each FILE_ value equals the name of a field below, and ORMLite uses that name as the column
     * name because no columnName is set. A constant's own spelling can differ from its value, as
     * with FILE_JOB_DATA, whose value is job_date; the value is what must match the field.
     */
    public static final String FILE_BATCH_NUMBER = "batch_number";//批次号
    public static final String FILE_GRID_CODE = "grid_code";//网格代码
    public static final String FILE_UNIT_ID = "unit_id";//单位标识码
    public static final String FILE_NAME = "name";//姓名
    public static final String FILE_BIRTH = "birth";//出生年月
    public static final String FILE_NATION = "nation";//民族
    public static final String FILE_ID_NUMBER = "id_number";//证件号码
    public static final String FILE_HUKOU_ADDRESS = "hukou_address";//户籍地地址
    public static final String FILE_CURRENT_ADDRESS = "current_address";//现居住地地址
    public static final String FILE_JOB_NAME = "job_name";//单位名称
    public static final String FILE_EMPLOYEE_TYPE = "employee_type";//务工性质
    public static final String FILE_JOB_DATA = "job_date";//务工时间
    public static final String FILE_CONTACT = "contact";//联系电话
    public static final String FILE_JBO_CATEGORY = "job_category";//员工类别
    public static final String FILE_WGS84_X = "wgs84_x";//WGS84经度
    public static final String FILE_WGS84_Y = "wgs84_y";//WGS84纬度
    public static final String FILE_GZ_X = "gz_x";//广州经度
    public static final String FILE_GZ_Y = "gz_y";//广州纬度
    public static final String FILE_SOURCE = "source";//数据来源系统，系统默认
    public static final String FILE_IS_PROBLEM = "is_problem";//是否有问题人员
    public static final String FILE_CHECK_STATUS = "check_status";//审核状态
    public static final String FILE_INSTRUCTION = "instruction";//采录说明
    public static final String FILE_CHECK_TIME = "check_time";//指派核验时间
    /**
     * The annotations here do not use this name, so it has no effect on local storage.
     */
    public static final String SERVER_TABLE_NAME = "sbss_employees_form";//表名
    /**
     * The fields from data_flag to problem_instru have no FILE_ constant. In the Parcel, all of
     * them except check_channel come last, after the inherited status, rather than in declaration
     * order.
     */
    @DatabaseField
    private String data_flag;
    @DatabaseField
    private String ext_systemid;
    @DatabaseField
    private String  remarks;
    @DatabaseField
    private String base_id;
    @DatabaseField
    private String check_result;
    @DatabaseField
    private String problem_type;
    @DatabaseField
    private String problem_instru;
    @DatabaseField
    private String  batch_number;//批次号
    @DatabaseField
    private String  grid_code;//网格代码
    @DatabaseField
    private String  unit_id;//单位标识码
    @DatabaseField
    private String  name;//姓名
    @DatabaseField
    private String  birth;//出生年月
    @DatabaseField
    private String  nation;//民族
    @DatabaseField
    private String  id_number;//证件号码
    @DatabaseField
    private String  hukou_address;//户籍地地址
    @DatabaseField
    private String  current_address;//现居住地地址
    @DatabaseField
    private String  job_name;//工作单位名称
    @DatabaseField
    private String  employee_type;//务工性质
    @DatabaseField
    private String  job_date;//务工时间
    @DatabaseField
    private String  contact;//联系电话
    @DatabaseField
    private String  job_category;//员工类别
    /**
     * Unlike the Double coordinates in SbssDoorplateForm, these are Strings: ORMLite stores them
     * as text, and a value such as "113.26" is kept character for character. Any arithmetic on
     * them has to parse the text first, and that fails on null or non-numeric input.
     */
    @DatabaseField
    private String  wgs84_x;//WGS84经度
    @DatabaseField
    private String  wgs84_y;//WGS84纬度
    @DatabaseField
    private String  gz_x;//广州经度
    @DatabaseField
    private String  gz_y;//广州纬度
    @DatabaseField
    private String  source;//数据来源系统，系统默认
    @DatabaseField
    private String  is_problem;//是否有问题人员
    @DatabaseField
    private String  check_status;//审核状态
    @DatabaseField
    private String  instruction;//采录说明
    /**
     * check_time is a plain String, so no date pattern is applied when storing or parceling it.
     * Any format a caller puts in is kept as is, unlike the Date with a fixed pattern that
     * SbssDoorplateForm uses for the same column name.
     */
    @DatabaseField
    private String  check_time;//指派核验时间
    @DatabaseField
    private String  check_channel;
    @DatabaseField
    private String  is_remove;//撤销标志

    public String getIs_remove() {
        return is_remove;
    }
    public void setIs_remove(String is_remove) {
        this.is_remove = is_remove;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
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

    public String getHukou_address() {
        return hukou_address;
    }

    public void setHukou_address(String hukou_address) {
        this.hukou_address = hukou_address;
    }

    public String getCurrent_address() {
        return current_address;
    }

    public void setCurrent_address(String current_address) {
        this.current_address = current_address;
    }

    public String getJob_name() {
        return job_name;
    }

    public void setJob_name(String job_name) {
        this.job_name = job_name;
    }

    public String getEmployee_type() {
        return employee_type;
    }

    public void setEmployee_type(String employee_type) {
        this.employee_type = employee_type;
    }

    public String getJob_date() {
        return job_date;
    }

    public void setJob_date(String job_date) {
        this.job_date = job_date;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getJob_category() {
        return job_category;
    }

    public void setJob_category(String job_category) {
        this.job_category = job_category;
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

    public String getCheck_channel() {
        return check_channel;
    }

    public void setCheck_channel(String check_channel) {
        this.check_channel = check_channel;
    }

    /**
     * ORMLite needs this no-argument constructor to create each row object before it fills the
     * annotated fields.
     */
    public SbssEmployee() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(batch_number);
        dest.writeString(grid_code);
        dest.writeString(unit_id);
        dest.writeString(name);
        dest.writeString(birth);
        dest.writeString( nation);
        dest.writeString(id_number);
        dest.writeString(hukou_address);
        dest.writeString(current_address);
        dest.writeString(job_name);
        dest.writeString(employee_type);
        dest.writeString(job_date);
        dest.writeString(contact);
        dest.writeString(job_category);
        // writeString accepts null and readString returns it, so an unset coordinate needs no
        // marker, unlike the Date fields further down.
        dest.writeString(wgs84_x);
        dest.writeString(wgs84_y);
        dest.writeString(gz_x);
        dest.writeString(gz_y);
        dest.writeString(source);
        dest.writeString(is_problem);
        dest.writeString(check_status);
        dest.writeString(instruction);
        // As a String, check_time goes through writeString directly and needs no null marker.
        dest.writeString(check_time);
        dest.writeString(check_channel);
        // From id through status the values are inherited SbssBaseSys fields placed among this
        // class's own fields. The constructor reads them at the same positions.
        dest.writeString(this.id);
        // The int -1 widens to long and marks a null createTime, while a set time is written as
        // its epoch milliseconds. For example, a createTime of 1000 ms writes 1000 and reads back
        // as a Date of 1000 ms, and null writes -1 and reads back as null.
        dest.writeLong(this.createTime != null ? this.createTime.getTime() : -1);
        dest.writeLong(this.updateTime != null ? this.updateTime.getTime() : -1);
        dest.writeString(this.updateUser);
        dest.writeString(this.creator);
        dest.writeString(this.status);
        // These eight fields follow status, and the constructor reads the same eight in the same
        // order. Adding a field after problem_instru in both methods leaves every earlier position
        // unchanged.
        dest.writeString(this.is_remove);
        dest.writeString(this.data_flag);
        dest.writeString(this.ext_systemid);
        dest.writeString(this.remarks);
        dest.writeString(this.base_id);
        dest.writeString(this.check_result);
        dest.writeString(this.problem_type);
        dest.writeString(this.problem_instru);
    }

    /**
     * Restores the record by reading values in exactly the order writeToParcel wrote them, reading
     * a long at each of the two timestamp slots and a string everywhere else.
     */
    protected SbssEmployee(Parcel in) {
        this.batch_number = in.readString();
        this.grid_code = in.readString();
        this.unit_id = in .readString();
        this.name = in .readString();
        this.birth = in .readString();
        this.nation = in .readString();
        this.id_number = in.readString();
        this.hukou_address = in.readString();
        this.current_address = in .readString();
        this.job_name = in .readString();
        this.employee_type = in .readString();
        this.job_date = in.readString();
        this.contact = in .readString();
        this.job_category = in.readString();
        this.wgs84_x = in .readString();
        this.wgs84_y = in .readString();
        this.gz_x = in .readString();
        this.gz_y = in .readString();
        this.source = in .readString();
        this.is_problem = in .readString();
        this.check_status = in.readString();
        this.instruction = in .readString();
        this.check_time = in .readString();
        this.check_channel = in .readString();
        this.id = in .readString();
        long tmpCreateTime1 = in.readLong();
        // A stored -1 becomes null, and any other value becomes a Date at that many milliseconds,
        // reversing the encoding in writeToParcel. updateTime is decoded the same way.
        this.createTime = tmpCreateTime1 == -1 ? null : new Date(tmpCreateTime1);
        long tmpUpdateTime1 = in.readLong();
        this.updateTime = tmpUpdateTime1 == -1 ? null : new Date(tmpUpdateTime1);
        this.updateUser = in .readString();
        this.creator = in.readString();
        this.status = in.readString();
        this.is_remove = in.readString();
        this.data_flag = in .readString();
        this.ext_systemid = in .readString();
        this.remarks =  in.readString();
        this.base_id = in.readString();
        this.check_result = in.readString();
        this.problem_type = in.readString();
        // problem_instru is the last value written, so after this read the whole record has been
        // consumed.
        this.problem_instru = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name when unmarshalling. createFromParcel
     * delegates to the protected constructor, and newArray returns an array of the requested size
     * with null slots, for typed array reads.
     */
    public static final Parcelable.Creator<SbssEmployee> CREATOR = new Parcelable.Creator<SbssEmployee>() {
        @Override
        public SbssEmployee createFromParcel(Parcel source) {
            return new SbssEmployee(source);
        }

        @Override
        public SbssEmployee[] newArray(int size) {
            return new SbssEmployee[size];
        }
    };

}
