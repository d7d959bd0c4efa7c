/*
 * Holds one doorplate change registration record, which ORMLite stores as a row of the local
 * SbssDoorplateForm table and which Android can pass between components as a Parcelable. The FILE_
 * constants hold the column names of most persisted fields, and SERVER_TABLE_NAME holds a second,
 * differently spelled table name. Callers fill the record through plain accessors. writeToParcel
 * and the Parcel constructor then copy every own field, plus the id, timestamps, users and status
 * inherited from SbssBaseSys, in one fixed order that both methods must keep.
 */
package com.mellerex.sqwghapp.entity.sbss;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 门牌变更登记表
 */
@DatabaseTable(tableName = SbssDoorplateForm.TABLE_NAME)
public class SbssDoorplateForm extends SbssBaseSys {
    public static final String TABLE_NAME = "SbssDoorplateForm";//表名
    public static final String FILE_BATCH_NUMBER = "batch_number";//批次号
    public static final String FILE_DATA_FLAG = "data_flag";//应用系统标识，系统默认
    public static final String FILE_EXT_SYSTEMID = "ext_systemid";//系统记录主键，应用系统中此记录的唯一标识
    public static final String FILE_BASE_ID = "base_id";//基础信息标识
    public static final String FILE_BUILD_ID = "build_id";//建筑物标识
    public static final String FILE_GRID_CODE = "grid_code";//网络格代码
    public static final String FILE_ADDRESS_CODE = "address_code";//门楼牌号
    public static final String FILE_STREE_NAME = "stree_name";//街路巷名
    public static final String FILE_ADDRESS_NAME = "address_name";//楼栋名称
    public static final String FILE_ADDRESS = "address";//详细地址
    public static final String FILE_TYPE = "type";//编辑情况
    public static final String FILE_WGS84_X = "wgs84_x";//WGS84经度
    public static final String FILE_WGS84_Y = "wgs84_y";//WGS84纬度
    public static final String FILE_GZ_X = "gz_x";//广州经度
    public static final String FILE_GZ_Y = "gz_y";//广州纬度
    public static final String FILE_INSTRUCTION = "instruction";//采录说明
    public static final String FILE_CHECK_STATUS = "check_status";//审核状态
    public static final String FILE_CHECK_CHANNEL = "check_channel";//指派上级主管部门
    public static final String FILE_CHECK_TIME = "check_time";//指派核验时间
    public static final String FILE_CHECK_RESULT = "check_result";//核验结果
    public static final String FILE_SOURCE = "source";//数据来源系统，系统默认
    public static final String FILE_IS_REMOVE = "is_remove";//是否撤销
    public static final String FILE_ADDRESS_STATUS = "address_status";//地址状态
    /**
     * The annotations in this class do not use this name, so it plays no part in how the record is
     * stored locally.
     */
    public static final String SERVER_TABLE_NAME = "sbss_doorplate_form";//表名
    @DatabaseField
    private String batch_number;//批次号
    @DatabaseField
    private String data_flag;//应用系统标识，系统默认
    @DatabaseField
    private String ext_systemid;//系统记录主键，应用系统中此记录的唯一标识
    @DatabaseField
    private String base_id;//基础信息标识
    @DatabaseField
    private String build_id;//建筑物标识
    @DatabaseField
    private String grid_code;//网络格代码
    @DatabaseField
    private String address_code;//门楼牌号
    @DatabaseField
    private String stree_name;//街路巷名
    @DatabaseField
    private String address_name;//楼栋名称
    @DatabaseField
    private String address;//详细地址
    @DatabaseField
    private String committees;//所在社区
    @DatabaseField
    private String police_station;//所在派出所
    @DatabaseField
    private String type;//编辑情况
    /**
     * The coordinates are boxed Doubles, so an unset value stays null both in the table and
     * through the Parcel, where writeValue can carry null and a raw writeDouble could not.
     */
    @DatabaseField
    private Double wgs84_x;//WGS84经度
    @DatabaseField
    private Double wgs84_y;//WGS84纬度
    @DatabaseField
    private Double gz_x;//广州经度
    @DatabaseField
    private Double gz_y;//广州纬度
    @DatabaseField
    private String instruction;//采集说明
    @DatabaseField
    private String check_status;//审核状态
    @DatabaseField
    private String check_channel;//指派上级主管部门
    /**
     * ORMLite stores this Date as text in the given pattern, so a time read back from the table
     * keeps only whole seconds. For example, 10:00:00.750 is saved as 10:00:00 and loses its 750
     * ms.
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    private Date check_time;//指派核验时间
    @DatabaseField
    private String check_result;//核验结果
    @DatabaseField
    private String source;//数据来源系统，系统默认
    @DatabaseField
    private String is_remove;//撤销标志
    @DatabaseField
    private String address_status;//地址状态
    /**
     * ORMLite builds each row object through this no-argument constructor and then fills the
     * annotated fields by reflection.
     */
    public SbssDoorplateForm() {
    }

    public String getBatch_number() {
        return batch_number;
    }
    public void setBatch_number(String batch_number) {
        this.batch_number = batch_number;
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

    public String getBase_id() {
        return base_id;
    }

    public void setBase_id(String base_id) {
        this.base_id = base_id;
    }

    public String getBuild_id() {
        return build_id;
    }

    public void setBuild_id(String build_id) {
        this.build_id = build_id;
    }

    public String getGrid_code() {
        return grid_code;
    }

    public void setGrid_code(String grid_code) {
        this.grid_code = grid_code;
    }

    public String getAddress_code() {
        return address_code;
    }

    public void setAddress_code(String address_code) {
        this.address_code = address_code;
    }

    public String getStree_name() {
        return stree_name;
    }

    public void setStree_name(String stree_name) {
        this.stree_name = stree_name;
    }

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPolice_station() {
        return police_station;
    }

    public void setPolice_station(String police_station) {
        this.police_station = police_station;
    }

    public String getCommittees() {
        return committees;
    }

    public void setCommittees(String committees) {
        this.committees = committees;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double getWgs84_x() {
        return wgs84_x;
    }

    public void setWgs84_x(Double wgs84_x) {
        this.wgs84_x = wgs84_x;
    }

    public Double getWgs84_y() {
        return wgs84_y;
    }

    public void setWgs84_y(Double wgs84_y) {
        this.wgs84_y = wgs84_y;
    }

    public Double getGz_x() {
        return gz_x;
    }

    public void setGz_x(Double gz_x) {
        this.gz_x = gz_x;
    }

    public Double getGz_y() {
        return gz_y;
    }

    public void setGz_y(Double gz_y) {
        this.gz_y = gz_y;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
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

    public Date getCheck_time() {
        return check_time;
    }

    public void setCheck_time(Date check_time) {
        this.check_time = check_time;
    }

    public String getCheck_result() {
        return check_result;
    }

    public void setCheck_result(String check_result) {
        this.check_result = check_result;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getIs_remove() {
        return is_remove;
    }

    public void setIs_remove(String is_remove) {
        this.is_remove = is_remove;
    }

    public String getAddress_status() {
        return address_status;
    }

    public void setAddress_status(String address_status) {
        this.address_status = address_status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(batch_number);
        dest.writeString(data_flag);
        dest.writeString(ext_systemid );
        dest.writeString(base_id);
        dest.writeString(build_id);
        dest.writeString(grid_code);
        dest.writeString(address_code);
        dest.writeString( stree_name);
        dest.writeString(address_name);
        dest.writeString(address);
        dest.writeString(type);
        // writeValue puts a type tag before each Double, which lets a null coordinate arrive as
        // null; readValue in the constructor uses that tag to rebuild the value.
        dest.writeValue( wgs84_x);
        dest.writeValue(wgs84_y);
        dest.writeValue( gz_x);
        dest.writeValue(gz_y);
        dest.writeString(instruction);
        dest.writeString(check_status);
        dest.writeString( check_channel);
        // writeLong cannot hold null, so a null check_time is sent as -1 and any other time as its
        // epoch milliseconds, for example 1000 for one second after the epoch. The reader maps -1
        // back to null, so a Date of exactly -1 ms also comes back as null.
        dest.writeLong(this.check_time != null ? this.check_time.getTime() : -1L);
        dest.writeString( check_result);
        dest.writeString(source);
        dest.writeString(is_remove);
        dest.writeString( police_station);
        dest.writeString( committees);
        // From id through status the values come from inherited SbssBaseSys fields. They sit
        // between this class's own fields, so the constructor must restore them at the same point.
        dest.writeString( id);
        dest.writeLong(this.createTime != null ? this.createTime.getTime() : -1L);
        dest.writeLong(this.updateTime != null ? this.updateTime.getTime() : -1L);
        dest.writeString(this.updateUser);
        dest.writeString(this.creator);
        dest.writeString(this.status);
        dest.writeString(this.address_status);
    }

    /**
     * Reads each value with the same call type and in the same order writeToParcel used. Reading a
     * long where a string was written, or the reverse, misaligns everything after it.
     */
    protected SbssDoorplateForm (Parcel in) {
        this.batch_number = in.readString();
        this.data_flag = in .readString();
        this.ext_systemid = in .readString();
        this.base_id =  in.readString();
        this.build_id = in.readString();
        this.grid_code = in.readString();
        this.address_code = in.readString();
        this.stree_name =  in.readString();
        this.address_name = in.readString();
        this.address =   in.readString();
        this.type = in.readString();
        // The cast holds because writeValue stored either a Double or null in this slot, and the
        // Double class loader is enough to unmarshal it.
        this.wgs84_x =   (Double) in.readValue(Double.class.getClassLoader());
        this.wgs84_y = (Double) in.readValue(Double.class.getClassLoader());
        this.gz_x = (Double) in.readValue(Double.class.getClassLoader());
        this.gz_y = (Double) in.readValue(Double.class.getClassLoader());
        this.instruction =   in.readString();
        this.check_status =  in.readString();
        this.check_channel =   in.readString();
        long tmpCheckTime = in.readLong();
        // The -1 marker becomes null again, and any other value is rebuilt as a Date with those
        // milliseconds. createTime and updateTime below are decoded the same way.
        this.check_time = tmpCheckTime == -1 ? null : new Date(tmpCheckTime);
        this.check_result  =   in.readString();
        this.source =   in.readString();
        this.is_remove =  in.readString();
        this.police_station = in.readString();
        this.committees  =  in.readString();
        this.id =  in.readString();
        long tmpCreateTime = in.readLong();
        this.createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
        long tmpUpdateTime = in.readLong();
        this.updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
        this.updateUser = in.readString();
        this.creator = in.readString();
        this.status = in.readString();
        // address_status is the last value written, so reading it here consumes the whole record.
        this.address_status = in.readString();
    }

    /**
     * Android finds this static CREATOR field by name to rebuild objects from a Parcel.
     * createFromParcel hands the Parcel to the protected constructor, and newArray returns an
     * array of the requested length with every slot null, for typed array reads.
     */
    public static final Parcelable.Creator<SbssDoorplateForm> CREATOR = new Parcelable.Creator<SbssDoorplateForm>() {
        @Override
        public SbssDoorplateForm createFromParcel(Parcel source) {
            return new SbssDoorplateForm(source);
        }

        @Override
        public SbssDoorplateForm[] newArray(int size) {
            return new SbssDoorplateForm[size];
        }
    };
}
