/*
 * Describes grid entry item type records that each carry a parentId, name, code, keyword and sort
 * number, stored by ORMLite in the GridEntryItemType table. The constants give column names for
 * queries, plus fixed code strings and root values. writeToParcel, the Parcel constructor and
 * CREATOR move an object through an Android Parcel using the same field order in both directions.
 */
package com.mellerex.sqwghapp.entity.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.foundation.BaseFoundation;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 入格事项类型
 */
@DatabaseTable(tableName = GridEntryItemType.TABLE_NAME)
public class GridEntryItemType extends BaseFoundation {

    /**
     * 表名
     */
    public static final String TABLE_NAME = "GridEntryItemType";

    /**
     * 父节点ID
     */
    public static final String FILE_PARENTID = "parentId";
    /**
     * 入格事项名称
     */
    public static final String FILE_NAME = "itemType";
    /**
     * 入格事项编码
     */
    public static final String FILE_CODE = "code";
    /**
     * 关键字标识
     */
    public static final String FILE_KEYWORD = "keyword";
    /**
     * 本级排序号
     */
    public static final String FILE_ORDERBY = "order_by";
    /**
     * 一级菜单
     */
    public static final String GRID_ITEM_CODE = "rgsx-001,rgsx-002,rgsx-003,rgsx-999";
    /**
     * 巡查事项
     */
    public static final String GRID_PATROL_ITEM_CODE = "rgsx-591";
    /**
     * ID
     */
    public static final String ROOT_ID = "-1";
    /**
     * Unlike the FILE_* strings, these root constants are plain values, not column names.
     */
    public static final String ROOT_NAME = "入格事项类型";
    public static final String ROOT_CODE = "23232";

    /**
     * 父节点ID
     */
    @DatabaseField
    private String parentId;

    /**
     * 入格事项名称
     */
    @DatabaseField
    private String itemType;

    /**
     * 组织id
     */
    @DatabaseField
    private String orgId;

    /**
     * 菜单级别
     */
    @DatabaseField
    private String grade;

    /**
     * 入格事项编码
     */
    @DatabaseField
    private String code;

    /**
     * 关键字
     */
    @DatabaseField
    private String keyword;

    /**
     * 备注
     */
    @DatabaseField
    private String remarks;

    /**
     * 排序号
     */
    @DatabaseField
    private Integer order_by;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * May return null; writeValue and readValue carry that null through the parcel.
     */
    public Integer getOrder_by() {
        return order_by;
    }

    public void setOrder_by(Integer order_by) {
        this.order_by = order_by;
    }

    /**
     * ORMLite needs this no-argument constructor to create row objects when loading from the
     * table.
     */
    public GridEntryItemType() {
    }

    /**
     * Returns 0 since no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes this class's eight fields, then the six inherited ones, with no tags. The Parcel
     * constructor must read the same types in exactly this order, or every later value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.parentId);
        dest.writeString(this.itemType);
        dest.writeString(this.orgId);
        dest.writeString(this.grade);
        dest.writeString(this.code);
        dest.writeString(this.keyword);
        dest.writeString(this.remarks);
        // writeValue tags the value's type, so a null order_by survives the round trip.
        dest.writeValue(this.order_by);
        dest.writeString(this.id);
        // Dates are written as epoch milliseconds, with -1 standing for null; a Date whose
        // getTime() is -1 also reads back as null.
        dest.writeLong(this.createTime != null ? this.createTime.getTime() : -1);
        dest.writeLong(this.updateTime != null ? this.updateTime.getTime() : -1);
        dest.writeString(this.updateUser);
        dest.writeString(this.creator);
        dest.writeString(this.status);
    }

    /**
     * Mirrors writeToParcel read for read and is reached through CREATOR.
     */
    protected GridEntryItemType(Parcel in) {
        this.parentId = in.readString();
        this.itemType = in.readString();
        this.orgId = in.readString();
        this.grade = in.readString();
        this.code = in.readString();
        this.keyword = in.readString();
        this.remarks = in.readString();
        // The cast is needed because readValue returns Object; a written null reads back as null.
        this.order_by = (Integer) in.readValue(Integer.class.getClassLoader());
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
     * Android finds this public static CREATOR field by reflection, so its name must not change.
     */
    public static final Parcelable.Creator<GridEntryItemType> CREATOR = new Parcelable.Creator<GridEntryItemType>() {
        @Override
        public GridEntryItemType createFromParcel(Parcel source) {
            return new GridEntryItemType(source);
        }

        @Override
        public GridEntryItemType[] newArray(int size) {
            // The new array's slots all start as null.
            return new GridEntryItemType[size];
        }
    };
}
