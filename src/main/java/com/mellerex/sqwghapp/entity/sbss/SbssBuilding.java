/*
 * Building record that ORMLite stores in the SbssBuilding table and that moves between Android
 * components as a Parcelable. It holds location data (grid, village, address and two coordinate
 * pairs kept as strings) plus collection and review fields, and inherits the key, timestamps and
 * audit fields from SbssBaseSys. Only get_time and repeat_time are Dates saved as formatted text;
 * the check and pass times are plain strings passed through unchanged. Each field has a getter
 * named get plus the field name with its first letter upper-cased, which is the form getClassInfo
 * looks up, and the two parcel methods share one fixed order.
 */
package com.mellerex.sqwghapp.entity.sbss;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = SbssBuilding.TABLE_NAME)
public class SbssBuilding extends SbssBaseSys {

    /**
     * ORMLite uses this no-argument constructor to create each row object before filling its
     * fields; the Parcel constructor below is separate and protected.
     */
    public SbssBuilding () {

    }

    /**
     * 表名
     */
    public static final String TABLE_NAME = "SbssBuilding";

    /**
     * Kept apart from TABLE_NAME, which names the local ORMLite table. getClassInfo skips this
     * field too, because its name contains TABLE_.
     */
    public static final String SERVER_TABLE_NAME = "sbss_building";

    //字段引用
    public static final String FILE_BATCH_NUMBER = "batch_number";
    /**
     * Each FILE_ string equals its field name, which ORMLite also uses as the column name, so each
     * constant names its column as well. check_time, pass_time and check_channel have no such
     * constant.
     */
    public static final String FILE_GRID_CODE = "grid_code";
    public static final String FILE_CODE = "code";
    public static final String FILE_NAME = "name";
    public static final String FILE_VILLAGE_NAME = "village_name";
    public static final String FILE_VILLAGE_ID = "village_id";
    public static final String FILE_ADDRESS = "address";
    public static final String FILE_WGS84_X = "wgs84_x";
    public static final String FILE_WGS84_Y = "wgs84_y";
    public static final String FILE_GZ_X = "gz_x";
    public static final String FILE_GZ_Y = "gz_y";
    public static final String FILE_GET_TIME = "get_time";
    public static final String FILE_SOURCE = "source";
    public static final String FILE_IS_PROBLEM = "is_problem";
    public static final String FILE_REPEAT_TIME = "repeat_time";
    public static final String FILE_HANDLE_STATUS = "handle_status";
    public static final String FILE_CHECK_STATUS = "check_status";
    public static final String FILE_INSTRUCTION = "instruction";
    public static final String FILE_IS_REMOVE = "is_remove";

    /**
     * In getClassInfo this field becomes the key batch_number, with the value returned by
     * getBatch_number, or an empty string when that value is null.
     */
    @DatabaseField
    private String batch_number;
    //网格号，区域编码
    @DatabaseField
    private String grid_code;
    //编码
    @DatabaseField
    private String code;
    //名称
    @DatabaseField
    private String name;
    //村名
    @DatabaseField
    private String village_name;
    //所在村id
    @DatabaseField
    private String village_id;
    //住址
    @DatabaseField
    private String address;
    //经度
    @DatabaseField
    private String wgs84_x;
    //纬度
    @DatabaseField
    private String wgs84_y;
    //wms经度
    @DatabaseField
    private String gz_x;
    //wms纬度
    @DatabaseField
    private String gz_y;
    //采集时间
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    private Date get_time;
    //来源
    @DatabaseField
    private String source;
    //是否问题户
    @DatabaseField
    private String is_problem;
    //重复时间
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    private Date repeat_time;
    //处理状态
    @DatabaseField
    private String handle_status;
    //检查状态
    @DatabaseField
    private String check_status;
    //任务编码或者指令编码
    @DatabaseField
    private String instruction;
    /**
     * Held as a String, unlike get_time and repeat_time, so it is stored, parcelled and put into
     * the getClassInfo map exactly as given, with no date pattern applied.
     */
    @DatabaseField
    private String check_time;
    //处理时间
    @DatabaseField
    private String pass_time;
    //是否移除核查地图
    @DatabaseField
    private String is_remove;
    //核查通道
    @DatabaseField
    private String check_channel;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVillage_name() {
        return village_name;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }

    public String getVillage_id() {
        return village_id;
    }

    public void setVillage_id(String village_id) {
        this.village_id = village_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    /**
     * Returns the stored Date object itself, not a copy, so a caller that changes it also changes
     * this record.
     */
    public Date getGet_time() {
        return get_time;
    }

    /**
     * Keeps the caller's Date object. A null here is stored as a null column and parcelled as -1.
     */
    public void setGet_time(Date get_time) {
        this.get_time = get_time;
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

    public Date getRepeat_time() {
        return repeat_time;
    }

    /**
     * Shares the caller's Date in the same way as setGet_time.
     */
    public void setRepeat_time(Date repeat_time) {
        this.repeat_time = repeat_time;
    }

    public String getHandle_status() {
        return handle_status;
    }

    public void setHandle_status(String handle_status) {
        this.handle_status = handle_status;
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

    /**
     * Returns the raw text with no parsing, so callers that need a time value must parse it
     * themselves.
     */
    public String getCheck_time() {
        return check_time;
    }

    public void setCheck_time(String check_time) {
        this.check_time = check_time;
    }

    public String getPass_time() {
        return pass_time;
    }

    public void setPass_time(String pass_time) {
        this.pass_time = pass_time;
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

    /**
     * Debug text built by concatenation. Null fields print as the word null inside quotes, and
     * Dates print through Date.toString rather than the column pattern. is_remove is not included
     * in this text.
     */
    @Override
    public String toString() {
        return "SbssBuilding{" +
                "id='" + id + '\'' +
                ", batch_number='" + batch_number + '\'' +
                ", grid_code='" + grid_code + '\'' +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", village_name='" + village_name + '\'' +
                ", village_id='" + village_id + '\'' +
                ", address='" + address + '\'' +
                ", wgs84_x='" + wgs84_x + '\'' +
                ", wgs84_y='" + wgs84_y + '\'' +
                ", gz_x='" + gz_x + '\'' +
                ", gz_y='" + gz_y + '\'' +
                ", get_time='" + get_time + '\'' +
                ", source='" + source + '\'' +
                ", is_problem='" + is_problem + '\'' +
                ", repeat_time='" + repeat_time + '\'' +
                ", handle_status='" + handle_status + '\'' +
                ", check_status='" + check_status + '\'' +
                ", instruction='" + instruction + '\'' +
                ", check_time='" + check_time + '\'' +
                ", pass_time='" + pass_time + '\'' +
                ", check_channel='" + check_channel + '\'' +
                ", status='" + status + '\'' +
                ", creator='" + creator + '\'' +
                ", create_time='" + createTime + '\'' +
                ", update_time='" + updateTime + '\'' +
                ", update_user='" + updateUser + '\'' +
                '}';
    }

    /**
     * Returns 0 because only strings and longs go into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: the 22 building fields in declaration order, then the
        // six inherited fields. The Parcel constructor must read them back in the same order.
        dest.writeString(batch_number);
        dest.writeString(grid_code);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(village_name);
        dest.writeString(village_id);
        dest.writeString(address);
        dest.writeString(wgs84_x);
        dest.writeString(wgs84_y);
        dest.writeString(gz_x);
        dest.writeString(gz_y);
        // Dates are written as epoch milliseconds, with -1 standing for null. For example, a null
        // get_time writes -1 and reads back as null, while new Date(1000) writes 1000.
        dest.writeLong(get_time != null ? get_time.getTime() : -1);
        dest.writeString(source);
        dest.writeString(is_problem);
        dest.writeLong(repeat_time != null ? repeat_time.getTime() : -1);
        dest.writeString(handle_status);
        dest.writeString(check_status);
        dest.writeString(instruction);
        dest.writeString(check_time);
        dest.writeString(pass_time);
        dest.writeString(is_remove);
        dest.writeString(check_channel);
        dest.writeString(id);
        dest.writeLong(createTime != null ? createTime.getTime() : -1);
        dest.writeLong(updateTime != null ? updateTime.getTime() : -1);
        dest.writeString(updateUser);
        dest.writeString(creator);
        dest.writeString(status);
    }

    /**
     * Reads values back in writeToParcel order. A field inserted at a different position in one
     * method than in the other shifts every later value.
     */
    protected SbssBuilding(Parcel in) {
        batch_number = in.readString();
        grid_code = in.readString();
        code = in.readString();
        name = in.readString();
        village_name = in.readString();
        village_id = in.readString();
        address = in.readString();
        wgs84_x = in.readString();
        wgs84_y = in.readString();
        gz_x = in.readString();
        gz_y = in.readString();
        long tmpGet_time = in.readLong();
        // Undoes the -1 sentinel, so a Date at exactly -1 ms would also come back as null.
        get_time = tmpGet_time == -1 ? null : new Date(tmpGet_time);
        source = in.readString();
        is_problem = in.readString();
        long tmpRepeat_time = in.readLong();
        repeat_time = tmpRepeat_time == -1 ? null : new Date(tmpRepeat_time);
        handle_status = in.readString();
        check_status = in.readString();
        instruction = in.readString();
        check_time = in.readString();
        pass_time = in.readString();
        is_remove = in.readString();
        check_channel = in.readString();
        // Inherited fields are read last, matching their place at the end of writeToParcel.
        id = in.readString();
        long tmpCreateTime = in.readLong();
        createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
        long tmpUpdateTime = in.readLong();
        updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
        updateUser = in.readString();
        creator = in.readString();
        status = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR to rebuild objects from a Parcel, and newArray
     * lets it allocate typed arrays. getClassInfo skips the field by that name.
     */
    public static final Parcelable.Creator<SbssBuilding> CREATOR = new Parcelable.Creator<SbssBuilding>() {
        @Override
        public SbssBuilding createFromParcel(Parcel source) {
            return new SbssBuilding(source);
        }

        @Override
        public SbssBuilding[] newArray(int size) {
            return new SbssBuilding[size];
        }
    };
}
