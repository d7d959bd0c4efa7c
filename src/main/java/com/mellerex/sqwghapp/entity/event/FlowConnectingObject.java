/*
 * Maps one row of the FlowConnectingObject table through ORMLite and carries the same record
 * across an Android Parcel. Of its nineteen own columns, seventeen are Strings and two are
 * nullable Integers. writeToParcel writes the own fields and then the inherited base fields, and
 * the Parcel constructor must read them in the identical order, because the Parcel holds only
 * values in sequence.
 */
package com.mellerex.sqwghapp.entity.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.foundation.BaseFoundation;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 流程流向实体类
 *
 */
@DatabaseTable(tableName = FlowConnectingObject.TABLE_NAME)
public class FlowConnectingObject extends BaseFoundation
{

    /*
     * 表名常量
     */
    public final static String TABLE_NAME = "FlowConnectingObject";

    /*
     * 数据表字段名称作为常量
     */
    public final static String FILE_FLOWDEPKEY = "flowDepKey";

    /**
     * This is the only column with a name constant. It matches the field name that ORMLite uses as
     * the column name, so lookups through the constant stay valid only while both names agree.
     */
    @DatabaseField
    private String flowDepKey;
    @DatabaseField
    private String curNodeKey;
    @DatabaseField
    private String connectingKey;
    @DatabaseField
    private String name;
    @DatabaseField
    private String inputName;
    @DatabaseField
    private String inputValue;
    @DatabaseField
    private String nextNodeKey;
    /**
     * This value is stored as text. If rows are sorted on it, the database compares strings, so
     * "10" sorts before "9".
     */
    @DatabaseField
    private String orderBy;
    @DatabaseField
    private String procKey;
    /**
     * This is a boxed Integer, so the column and the field may hold null. Unboxing a null from
     * getOrgGridGrade into an int throws NullPointerException.
     */
    @DatabaseField
    private Integer orgGridGrade;
    @DatabaseField
    private String orgCode;
    @DatabaseField
    private String orgSql;
    /**
     * This is also a nullable Integer, handled like orgGridGrade both in the database and in the
     * parcel.
     */
    @DatabaseField
    private Integer handleTime;
    @DatabaseField
    private String driveType;
    @DatabaseField
    private String connectingType;
    /**
     * isOrg, isUser and defaultChecked are Strings rather than booleans, so callers compare their
     * text and must allow for null.
     */
    @DatabaseField
    private String isOrg;
    @DatabaseField
    private String isUser;
    @DatabaseField
    private String defaultChecked;
    @DatabaseField
    private String defaultOrgCode;

    public String getFlowDepKey() {
        return flowDepKey;
    }

    public void setFlowDepKey(String flowDepKey) {
        this.flowDepKey = flowDepKey;
    }

    public String getCurNodeKey() {
        return curNodeKey;
    }

    public void setCurNodeKey(String curNodeKey) {
        this.curNodeKey = curNodeKey;
    }

    public String getConnectingKey() {
        return connectingKey;
    }

    public void setConnectingKey(String connectingKey) {
        this.connectingKey = connectingKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInputName() {
        return inputName;
    }

    public void setInputName(String inputName) {
        this.inputName = inputName;
    }

    public String getInputValue() {
        return inputValue;
    }

    public void setInputValue(String inputValue) {
        this.inputValue = inputValue;
    }

    public String getNextNodeKey() {
        return nextNodeKey;
    }

    public void setNextNodeKey(String nextNodeKey) {
        this.nextNodeKey = nextNodeKey;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getProcKey() {
        return procKey;
    }

    public void setProcKey(String procKey) {
        this.procKey = procKey;
    }

    public Integer getOrgGridGrade() {
        return orgGridGrade;
    }

    public void setOrgGridGrade(Integer orgGridGrade) {
        this.orgGridGrade = orgGridGrade;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgSql() {
        return orgSql;
    }

    public void setOrgSql(String orgSql) {
        this.orgSql = orgSql;
    }

    public Integer getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(Integer handleTime) {
        this.handleTime = handleTime;
    }

    public String getDriveType() {
        return driveType;
    }

    public void setDriveType(String driveType) {
        this.driveType = driveType;
    }

    public String getConnectingType() {
        return connectingType;
    }

    public void setConnectingType(String connectingType) {
        this.connectingType = connectingType;
    }

    public String getIsOrg() {
        return isOrg;
    }

    public void setIsOrg(String isOrg) {
        this.isOrg = isOrg;
    }

    public String getIsUser() {
        return isUser;
    }

    public void setIsUser(String isUser) {
        this.isUser = isUser;
    }

    public String getDefaultChecked() {
        return defaultChecked;
    }

    public void setDefaultChecked(String defaultChecked) {
        this.defaultChecked = defaultChecked;
    }

    public String getDefaultOrgCode() {
        return defaultOrgCode;
    }

    public void setDefaultOrgCode(String defaultOrgCode) {
        this.defaultOrgCode = defaultOrgCode;
    }

    public FlowConnectingObject() {
        super();
    }

    /**
     * Returns 0 because nothing written to the parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.flowDepKey);
        dest.writeString(this.curNodeKey);
        dest.writeString(this.connectingKey);
        dest.writeString(this.name);
        dest.writeString(this.inputName);
        dest.writeString(this.inputValue);
        dest.writeString(this.nextNodeKey);
        dest.writeString(this.orderBy);
        dest.writeString(this.procKey);
        // writeValue tags the value with its type and accepts null. writeInt would throw when
        // unboxing a null Integer, so writeValue is what lets null pass through intact.
        dest.writeValue(this.orgGridGrade);
        dest.writeString(this.orgCode);
        dest.writeString(this.orgSql);
        dest.writeValue(this.handleTime);
        dest.writeString(this.driveType);
        dest.writeString(this.connectingType);
        dest.writeString(this.isOrg);
        dest.writeString(this.isUser);
        dest.writeString(this.defaultChecked);
        dest.writeString(this.defaultOrgCode);
        // The inherited base fields follow the own fields, in the same order that the constructor
        // reads them after defaultOrgCode.
        dest.writeString(this.id);
        // A Date is sent as epoch milliseconds and a null date as -1. For example, Date(5000) is
        // written as 5000.
        dest.writeLong(createTime != null ? createTime.getTime() : -1);
        dest.writeLong(updateTime != null ? updateTime.getTime() : -1);
        dest.writeString(this.updateUser);
        dest.writeString(this.creator);
        dest.writeString(this.status);
    }

    /**
     * CREATOR calls this to rebuild an instance. Each read must match writeToParcel position by
     * position; a single shift would, for example, put curNodeKey's value into flowDepKey and
     * misalign every later field.
     */
    protected FlowConnectingObject(Parcel in) {
        this.flowDepKey = in.readString();
        this.curNodeKey = in.readString();
        this.connectingKey = in.readString();
        this.name = in.readString();
        this.inputName = in.readString();
        this.inputValue = in.readString();
        this.nextNodeKey = in.readString();
        this.orderBy = in.readString();
        this.procKey = in.readString();
        // readValue returns Object, so the cast is needed, and a null written by writeValue comes
        // back as null. The class loader lets the parcel resolve the stored type.
        this.orgGridGrade = (Integer) in.readValue(Integer.class.getClassLoader());
        this.orgCode = in.readString();
        this.orgSql = in.readString();
        this.handleTime = (Integer) in.readValue(Integer.class.getClassLoader());
        this.driveType = in.readString();
        this.connectingType = in.readString();
        this.isOrg = in.readString();
        this.isUser = in.readString();
        this.defaultChecked = in.readString();
        this.defaultOrgCode = in.readString();
        this.id = in.readString();
        long tmpCreateTime = in.readLong();
        // -1 maps back to null, and any other value becomes a Date with those milliseconds.
        this.createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
        long tmpUpdateTime = in.readLong();
        this.updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
        this.updateUser = in.readString();
        this.creator = in.readString();
        this.status = in.readString();
    }

    /**
     * Android looks up this static field by name to unmarshal instances. createFromParcel
     * delegates to the protected constructor, and newArray allocates an array of the requested
     * length with every slot null.
     */
    public static final Parcelable.Creator<FlowConnectingObject> CREATOR = new Parcelable.Creator<FlowConnectingObject>() {
        @Override
        public FlowConnectingObject createFromParcel(Parcel source) {
            return new FlowConnectingObject(source);
        }

        @Override
        public FlowConnectingObject[] newArray(int size) {
            return new FlowConnectingObject[size];
        }
    };
}
