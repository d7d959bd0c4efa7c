/*
 * Maps one row linking a person to a dwelling to the SbssPopHouseForm table through ORMLite field
 * annotations. The row holds house, building and doorplate ids with their address codes, residence
 * status, relation to the household head, coordinates in two systems, a grid code and a write
 * flag. Alongside these fields it carries the id, timestamps, user and status fields inherited
 * from SbssBaseSys. To pass between Android components, writeToParcel flattens all these values in
 * one fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order, so the two lists must change together.
 */
package com.mellerex.sqwghapp.entity.sbss;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 房屋与人口关系表
 */
@DatabaseTable(tableName = "SbssPopHouseForm")
public class SbssPopHouseForm extends SbssBaseSys {
    /**
     * Column-name constants; each equals the matching field name, which ORMLite uses as the column
     * name because the annotations set no columnName.
     */
    public static final String FILE_POPULATIONID = "population_id";
    public static final String FILE_HOUSEID = "house_id";
    public static final String FILE_LIVESTATUS = "live_status";
    public static final String FILE_LIVERELATION = "live_relation";
    public final static String SERVER_TABLE_NAME = "sbss_pop_house_form";
    public static final String TABLE_NAME = "SbssPopHouseForm";

    // 关联人口
    @DatabaseField
    private String population_id;

    // 关联建筑
    @DatabaseField
    private String house_id;
    @DatabaseField
    private String housebuild_id;
    @DatabaseField
    private String doorplate_id;
    @DatabaseField
    private String doorplate_address_code;
    @DatabaseField
    private String house_address_code;

    // 1:户主
    @DatabaseField
    private String live_status;

    // 经度
    @DatabaseField
    private Double wgs84_x;

    // 纬度
    @DatabaseField
    private Double wgs84_y;

    // 国标二000 x
    @DatabaseField
    private Double gz_x;

    // 国标二000 y
    @DatabaseField
    private Double gz_y;

    // 建立时间
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    private Date releated_time;

    // 是否已经写入大数据库 1-是 0-否
    @DatabaseField
    private String is_write;

    // 1-大同人 2-大村小组人 3-流动人口 4-外出租赁
    @DatabaseField
    private String hukou_type;

    // 网格编码
    @DatabaseField
    private String grid_code;

    // 居住关系 1 为户主 2 为户主配偶 3 为户主子女 4 为户主父亲 5 为户主母亲 6 为户主儿媳 7 为户主女婿 8 为户主岳父 9 为户主岳母 10 为户主公婆 11为户主祖父母 12为户主孙子女 13 为户主外祖父母 14 为户主外孙子女 15
    // 为户主其他亲戚 16 为户主保姆 17 为户主其他
    @DatabaseField
    private String live_relation;

    /**
     * ORMLite builds objects through this no-argument constructor when reading rows; it must be
     * written out because declaring the Parcel constructor removes the implicit one.
     */
    public SbssPopHouseForm() {

    }


    public String getPopulation_id() {
        return population_id;
    }

    public void setPopulation_id(String population_id) {
        this.population_id = population_id;
    }

    public String getHouse_id() {
        return house_id;
    }

    public void setHouse_id(String house_id) {
        this.house_id = house_id;
    }

    public String getLive_status() {
        return live_status;
    }

    public void setLive_status(String live_status) {
        this.live_status = live_status;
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

    public String getIs_write() {
        return is_write;
    }

    public void setIs_write(String is_write) {
        this.is_write = is_write;
    }

    public String getHukou_type() {
        return hukou_type;
    }

    public void setHukou_type(String hukou_type) {
        this.hukou_type = hukou_type;
    }

    public Date getReleated_time() {
        return releated_time;
    }

    /**
     * The column stores this as text in yyyy-MM-dd HH:mm:ss form, so any milliseconds set here are
     * dropped once the row is saved and read back.
     */
    public void setReleated_time(Date releated_time) {
        this.releated_time = releated_time;
    }

    public String getGrid_code() {
        return grid_code;
    }

    public void setGrid_code(String grid_code) {
        this.grid_code = grid_code;
    }

    public String getHousebuild_id() {
        return housebuild_id;
    }

    public void setHousebuild_id(String housebuild_id) {
        this.housebuild_id = housebuild_id;
    }

    public String getDoorplate_id() {
        return doorplate_id;
    }

    public void setDoorplate_id(String doorplate_id) {
        this.doorplate_id = doorplate_id;
    }

    public String getDoorplate_address_code() {
        return doorplate_address_code;
    }

    public void setDoorplate_address_code(String doorplate_address_code) {
        this.doorplate_address_code = doorplate_address_code;
    }

    public String getLive_relation() {
        return live_relation;
    }

    public void setLive_relation(String live_relation) {
        this.live_relation = live_relation;
    }

    public String getHouse_address_code() {
        return house_address_code;
    }

    public void setHouse_address_code(String house_address_code) {
        this.house_address_code = house_address_code;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format: the constructor below reads in exactly
        // this sequence, and inserting or moving a field on one side only shifts every later
        // value.
        dest.writeString(this.population_id);
        dest.writeString(this.house_id);
        dest.writeString(this.housebuild_id);
        dest.writeString(this.doorplate_id);
        dest.writeString(this.doorplate_address_code);
        dest.writeString(this.house_address_code);
        dest.writeString(this.live_status);
        // Inherited base fields go in the middle of the sequence, after live_status and before the
        // coordinates, and are read back at the same point.
        dest.writeString(this.id);
        // Dates travel as epoch milliseconds with -1 standing for null; for example a null
        // createTime writes -1, and the constructor turns -1 back into null.
        dest.writeLong(this.createTime != null ? this.createTime.getTime() : -1);
        dest.writeLong(this.updateTime != null ? this.updateTime.getTime() : -1);
        dest.writeString(this.updateUser);
        dest.writeString(this.creator);
        dest.writeString(this.status);
        // writeValue tags each value with its type, so a null Double survives the round trip,
        // which writeDouble could not represent.
        dest.writeValue(this.wgs84_x);
        dest.writeValue(this.wgs84_y);
        dest.writeValue(this.gz_x);
        dest.writeValue(this.gz_y);
        dest.writeString(this.grid_code);
        dest.writeString(this.is_write);
        dest.writeString(this.hukou_type);
        dest.writeString(this.live_relation);
        // The relation time goes last, after all strings, and must stay the last value read.
        dest.writeLong(releated_time != null ? this.releated_time.getTime() : -1);
    }

    /**
     * Rebuilds an instance from a parcel, including the inherited fields; CREATOR is its caller
     * here.
     */
    protected SbssPopHouseForm(Parcel in) {
        this.population_id = in.readString();
        this.house_id = in.readString();
        this.housebuild_id = in.readString();
        this.doorplate_id = in.readString();
        this.doorplate_address_code = in.readString();
        this.house_address_code = in.readString();
        this.live_status = in.readString();
        this.id = in.readString();
        long tmpCreateTime = in.readLong();
        this.createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
        long tmpUpdateTime = in.readLong();
        this.updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
        this.updateUser = in.readString();
        this.creator = in.readString();
        this.status = in.readString();
        // readValue returns either null or the boxed Double written by writeValue, so the cast
        // holds only while the read position matches the write order.
        this.wgs84_x = (Double) in.readValue(Double.class.getClassLoader());
        this.wgs84_y = (Double) in.readValue(Double.class.getClassLoader());
        this.gz_x = (Double) in.readValue(Double.class.getClassLoader());
        this.gz_y = (Double) in.readValue(Double.class.getClassLoader());
        this.grid_code = in.readString();
        this.is_write = in.readString();
        this.hukou_type = in.readString();
        this.live_relation = in.readString();
        long tmpReleatedTime = in.readLong();
        this.releated_time = tmpReleatedTime == -1 ? null : new Date(tmpReleatedTime);
    }

    /**
     * Android looks up this public static field by the exact name CREATOR to rebuild instances
     * from a parcel.
     */
    public static final Parcelable.Creator<SbssPopHouseForm> CREATOR = new Parcelable.Creator<SbssPopHouseForm>() {
        @Override
        public SbssPopHouseForm createFromParcel(Parcel source) {
            return new SbssPopHouseForm(source);
        }

        @Override
        public SbssPopHouseForm[] newArray(int size) {
            // Returns an array of nulls of the requested length, used when a parcel holds an array
            // of these objects.
            return new SbssPopHouseForm[size];
        }
    };
}
