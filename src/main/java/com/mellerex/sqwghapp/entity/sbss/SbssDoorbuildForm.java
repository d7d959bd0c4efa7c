/*
 * Holds a housebuild_id and doorplate_id pair with a grid code, two coordinate pairs and a removal
 * flag, stored by ORMLite and passed as a Parcelable. Its parcel first carries the inherited id,
 * createTime, updateTime, updateUser, creator and status, then the declared fields, and the
 * constructor reads them back in that order. Dates go as epoch milliseconds with -1 for null. The
 * four Double coordinates go through writeValue so that null survives.
 */
package com.mellerex.sqwghapp.entity.sbss;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = SbssDoorbuildForm.TABLE_NAME)
public class SbssDoorbuildForm extends SbssBaseSys {
    public static final String TABLE_NAME = "SbssDoorbuildForm";
    public static final String SERVER_TABLE_NAME = "sbss_doorbuild_form";
    /**
     * Column name of housebuild_id; it matches because ORMLite names each column after its field.
     */
    public static final String FILE_HOUSEBUILD_ID = "housebuild_id";
    public static final Parcelable.Creator<SbssDoorbuildForm> CREATOR = new Parcelable.Creator<SbssDoorbuildForm>() {
        @Override
        public SbssDoorbuildForm createFromParcel(Parcel parcel) {
            return new SbssDoorbuildForm(parcel);
        }

        @Override
        public SbssDoorbuildForm[] newArray(int i) {
            return new SbssDoorbuildForm[i];
        }
    };
    @DatabaseField
    private String housebuild_id;
    @DatabaseField
    private String doorplate_id;
    @DatabaseField
    private String grid_code;
    /**
     * Boxed Double, so a missing coordinate is null rather than 0.0. That is why the parcel code
     * uses writeValue and readValue instead of writeDouble.
     */
    @DatabaseField
    private Double wgs84_x;
    @DatabaseField
    private Double wgs84_y;
    @DatabaseField
    private Double gz_x;
    @DatabaseField
    private Double gz_y;
    @DatabaseField
    private String is_remove;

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

    public String getGrid_code() {
        return grid_code;
    }

    public void setGrid_code(String grid_code) {
        this.grid_code = grid_code;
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

    public String getIs_remove() {
        return is_remove;
    }

    public void setIs_remove(String is_remove) {
        this.is_remove = is_remove;
    }

    /**
     * ORMLite needs this no-argument constructor to create an instance before it fills the fields
     * from a row.
     */
    public SbssDoorbuildForm() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        // -1 marks a null date. For example, a null createTime is written as -1 and restored as
        // null.
        parcel.writeLong(this.createTime != null ? this.createTime.getTime() : -1);
        parcel.writeLong(this.updateTime != null ? this.updateTime.getTime() : -1);
        parcel.writeString(updateUser);
        parcel.writeString(creator);
        parcel.writeString(status);
        parcel.writeString(housebuild_id);
        parcel.writeString(doorplate_id);
        parcel.writeString(grid_code);
        // writeValue writes a type tag before the number, so a null Double goes out as a null tag.
        // writeDouble would throw when auto-unboxing a null.
        parcel.writeValue(wgs84_x);
        parcel.writeValue(wgs84_y);
        parcel.writeValue(gz_x);
        parcel.writeValue(gz_y);
        parcel.writeString(is_remove);
    }

    protected SbssDoorbuildForm(Parcel in) {
        id = in.readString();
        // One long is reused for both dates; createTime is read before updateTime, as they were
        // written.
        long time = in.readLong();
        createTime = time == -1 ? null : new Date(time);
        time = in.readLong();
        updateTime = time == -1 ? null : new Date(time);
        updateUser = in.readString();
        creator = in.readString();
        status = in.readString();
        housebuild_id = in.readString();
        doorplate_id = in.readString();
        grid_code = in.readString();
        // readValue returns Object, or null for a null tag, so the cast gives back either a Double
        // or null.
        wgs84_x = (Double) in.readValue(Double.class.getClassLoader());
        wgs84_y = (Double) in.readValue(Double.class.getClassLoader());
        gz_x = (Double) in.readValue(Double.class.getClassLoader());
        gz_y = (Double) in.readValue(Double.class.getClassLoader());
        is_remove = in.readString();
    }
}
