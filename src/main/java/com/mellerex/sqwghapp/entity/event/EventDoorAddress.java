/*
 * Stores one door-plate address with its coordinate and code strings in a local ORMLite table and
 * passes it between Android components as a Parcelable. writeToParcel writes the four own fields,
 * then the id, timestamps, updater, creator and status held by SbssBaseSys. The protected Parcel
 * constructor reads them back in that same order. The checked flag is neither stored nor
 * parcelled.
 */
package com.mellerex.sqwghapp.entity.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.sbss.SbssBaseSys;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * <p>描述: 门牌地址</p>
 */
@DatabaseTable(tableName = EventDoorAddress.TABLE_NAME)
public class EventDoorAddress extends SbssBaseSys {

    public static final String TABLE_NAME = "EventDoorAddress";

    /**
     * 门牌地址
     */
    @DatabaseField
    private String address;
    /**
     * 门牌地址经度
     */
    @DatabaseField
    private String gz_x;
    /**
     * 门牌地址纬度
     */
    @DatabaseField
    private String gz_y;
    /**
     * 门牌地址CODE
     */
    @DatabaseField
    private String address_code;

    private boolean isChecked = false ;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getAddress_code() {
        return address_code;
    }

    public void setAddress_code(String address_code) {
        this.address_code = address_code;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public EventDoorAddress() {

    }

    //    Parcelable 的实现类还应该在一个 CREATOR 的字段 ：
    public static final Parcelable.Creator<EventDoorAddress> CREATOR = new Parcelable.Creator<EventDoorAddress>() {
        @Override
        public EventDoorAddress createFromParcel(Parcel source) {
            return new EventDoorAddress(source);
        }

        @Override
        public EventDoorAddress[] newArray(int size) {
            return new EventDoorAddress[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that no parcelled value needs special marshalling such as a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Own fields go first, then inherited ones; the Parcel constructor must read in the same
        // order or later values shift into the wrong fields.
        dest.writeString(this.address);
        dest.writeString(this.gz_x);
        dest.writeString(this.gz_y);
        dest.writeString(this.address_code);
        dest.writeString(this.id);
        // Null dates become -1, and the constructor maps -1 back to null.
        dest.writeLong(this.createTime != null ? this.createTime.getTime() : -1);
        dest.writeLong(this.updateTime != null ? this.updateTime.getTime() : -1);
        dest.writeString(this.updateUser);
        dest.writeString(this.creator);
        dest.writeString(this.status);
    }

    /**
     * Called by CREATOR and reads the ten values in writeToParcel's order; for example, the fifth
     * readString fills id.
     */
    protected EventDoorAddress(Parcel in) {
        this.address = in.readString();
        this.gz_x = in.readString();
        this.gz_y = in.readString();
        this.address_code = in.readString();
        this.id = in.readString();
        long tmpCreateTime = in.readLong();
        this.createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
        long tmpUpdateTime = in.readLong();
        this.updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
        this.updateUser = in.readString();
        this.creator = in.readString();
        this.status = in.readString();
    }
}
