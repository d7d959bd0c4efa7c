/*
 * Holds one row of flow data for a grid item: flow and node keys, connection fields, handling
 * times, organisation codes, input name and value, flags and an org query string. ORMLite persists
 * it in the EventFlowData table, and Parcelable support carries it between Android components.
 * writeToParcel writes the twenty-four own fields in declaration order, the three ints through
 * writeInt and the rest through writeString, then the six BaseFoundation fields. The protected
 * Parcel constructor reads the thirty values back in that same order.
 */
package com.mellerex.sqwghapp.entity.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.foundation.BaseFoundation;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = EventFlowData.TABLE_NAME)
public class EventFlowData extends BaseFoundation{

	public static final String TABLE_NAME = "EventFlowData";

	/**
	 * With no columnName given, ORMLite names each column after its field, so renaming any field
	 * in this class renames its column and stops it matching rows already stored.
	 */
	@DatabaseField
	private String gridItemId;

	@DatabaseField
	private String gridItemCode;

	@DatabaseField
	private String flowKey;

	@DatabaseField
	private String firstNodeKey;

	@DatabaseField
	private String connectingKey;

	@DatabaseField
	private String connectingType;

	@DatabaseField
	private String curNodeKey;

	@DatabaseField
	private String defaultChecked;
	
	/**
	 * A primitive int, so an unset value is 0 rather than null, both in memory and after a Parcel
	 * round trip.
	 */
	@DatabaseField
	private int defaultNodeHandleTime;

	@DatabaseField
	private String defaultOrgCode;

	@DatabaseField
	private String driveType;

	@DatabaseField
	private String eventNextNodeType;
	
	@DatabaseField
	private String flowDepKey;

	@DatabaseField
	private String inputName;
	
	/**
	 * An int declared between two strings, so in the Parcel it is a single writeInt/readInt pair
	 * sitting between string writes; moving it in only one method misreads everything after it.
	 */
	@DatabaseField
	private int handleTime;

	@DatabaseField
	private String inputValue;

	@DatabaseField
	private String isOrg;

	@DatabaseField
	private String isUser;

	@DatabaseField
	private String name;

	@DatabaseField
	private String nextNodeKey;

	@DatabaseField
	private String orgCode;

	/**
	 * Also a primitive int, parcelled with writeInt, so 0 stands in when no value was set.
	 */
	@DatabaseField
	private int orgGridGrade;

	/**
	 * Kept as plain text; nothing in this class reads or runs it.
	 */
	@DatabaseField
	private String orgSql;

	@DatabaseField
	private String procKey;

	public String getGridItemId() {
		return gridItemId;
	}

	public void setGridItemId(String gridItemId) {
		this.gridItemId = gridItemId;
	}

	public String getGridItemCode() {
		return gridItemCode;
	}

	public void setGridItemCode(String gridItemCode) {
		this.gridItemCode = gridItemCode;
	}

	public String getFlowKey() {
		return flowKey;
	}

	public void setFlowKey(String flowKey) {
		this.flowKey = flowKey;
	}

	public String getFlowDepKey() {
		return flowDepKey;
	}

	public void setFlowDepKey(String flowDepKey) {
		this.flowDepKey = flowDepKey;
	}

	public String getFirstNodeKey() {
		return firstNodeKey;
	}

	public void setFirstNodeKey(String firstNodeKey) {
		this.firstNodeKey = firstNodeKey;
	}

	public String getConnectingKey() {
		return connectingKey;
	}

	public void setConnectingKey(String connectingKey) {
		this.connectingKey = connectingKey;
	}

	public String getConnectingType() {
		return connectingType;
	}

	public void setConnectingType(String connectingType) {
		this.connectingType = connectingType;
	}

	public String getCurNodeKey() {
		return curNodeKey;
	}

	public void setCurNodeKey(String curNodeKey) {
		this.curNodeKey = curNodeKey;
	}

	public String getDefaultChecked() {
		return defaultChecked;
	}

	public void setDefaultChecked(String defaultChecked) {
		this.defaultChecked = defaultChecked;
	}

	public int getDefaultNodeHandleTime() {
		return defaultNodeHandleTime;
	}

	public void setDefaultNodeHandleTime(int defaultNodeHandleTime) {
		this.defaultNodeHandleTime = defaultNodeHandleTime;
	}

	public String getDefaultOrgCode() {
		return defaultOrgCode;
	}

	public void setDefaultOrgCode(String defaultOrgCode) {
		this.defaultOrgCode = defaultOrgCode;
	}

	public String getDriveType() {
		return driveType;
	}

	public void setDriveType(String driveType) {
		this.driveType = driveType;
	}

	public String getEventNextNodeType() {
		return eventNextNodeType;
	}

	public void setEventNextNodeType(String eventNextNodeType) {
		this.eventNextNodeType = eventNextNodeType;
	}

	public int getHandleTime() {
		return handleTime;
	}

	public void setHandleTime(int handleTime) {
		this.handleTime = handleTime;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNextNodeKey() {
		return nextNodeKey;
	}

	public void setNextNodeKey(String nextNodeKey) {
		this.nextNodeKey = nextNodeKey;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public int getOrgGridGrade() {
		return orgGridGrade;
	}

	public void setOrgGridGrade(int orgGridGrade) {
		this.orgGridGrade = orgGridGrade;
	}

	public String getOrgSql() {
		return orgSql;
	}

	public void setOrgSql(String orgSql) {
		this.orgSql = orgSql;
	}

	public String getProcKey() {
		return procKey;
	}

	public void setProcKey(String procKey) {
		this.procKey = procKey;
	}

	public EventFlowData() {
	}

	// 定义一个Creator类
	  public static final Parcelable.Creator<EventFlowData> CREATOR =
	      new Creator<EventFlowData>() {

		@Override
		public EventFlowData[] newArray(int size) {

			return new EventFlowData[size];
		}

		@Override
		public EventFlowData createFromParcel(Parcel source) {

			return new EventFlowData(source);
		}
	};

	@Override
	public int describeContents() {
		// 0 declares that no parcelled value needs special marshalling such as a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// The write order is the wire format shared with the Parcel constructor, and it follows
		// field declaration order rather than accessor order. For example, the ninth value is
		// defaultNodeHandleTime as an int, and the constructor reads it with readInt at that same
		// ninth position.
		dest.writeString(this.gridItemId);
		dest.writeString(this.gridItemCode);
		dest.writeString(this.flowKey);
		dest.writeString(this.firstNodeKey);
		dest.writeString(this.connectingKey);
		dest.writeString(this.connectingType);
		dest.writeString(this.curNodeKey);
		dest.writeString(this.defaultChecked);
		// Ints use writeInt, not writeString, and the matching read must be readInt.
		dest.writeInt(this.defaultNodeHandleTime);
		dest.writeString(this.defaultOrgCode);
		dest.writeString(this.driveType);
		dest.writeString(this.eventNextNodeType);
		// flowDepKey sits after eventNextNodeType here, matching its declaration, even though its
		// accessors appear next to flowKey.
		dest.writeString(this.flowDepKey);
		dest.writeString(this.inputName);
		dest.writeInt(this.handleTime);
		dest.writeString(this.inputValue);
		dest.writeString(this.isOrg);
		dest.writeString(this.isUser);
		dest.writeString(this.name);
		dest.writeString(this.nextNodeKey);
		dest.writeString(this.orgCode);
		dest.writeInt(this.orgGridGrade);
		dest.writeString(this.orgSql);
		dest.writeString(this.procKey);
		
		
		// Inherited BaseFoundation fields follow the own fields; this class writes its whole state
		// itself, including what the superclass holds.
		dest.writeString(this.id);
		// Null dates become -1 so they fit in a long, and the constructor maps -1 back to null.
		dest.writeLong(this.createTime != null ? this.createTime.getTime() : -1);
		dest.writeLong(this.updateTime != null ? this.updateTime.getTime() : -1);
		dest.writeString(this.updateUser);
		dest.writeString(this.creator);
		dest.writeString(this.status);
	}

	/**
	 * Called by CREATOR.createFromParcel, and it reads exactly as many values, of the same types,
	 * as writeToParcel wrote.
	 */
	protected EventFlowData(Parcel in) {
		
		this.gridItemId = in.readString();
		this.gridItemCode = in.readString();
		this.flowKey = in.readString();
		this.firstNodeKey = in.readString();
		this.connectingKey = in.readString();
		this.connectingType = in.readString();
		this.curNodeKey = in.readString();
		this.defaultChecked = in.readString();
		// Must stay readInt to match writeInt; mixing read types with write types shifts every
		// later read.
		this.defaultNodeHandleTime = in.readInt();
		this.defaultOrgCode = in.readString();
		this.driveType = in.readString();
		this.eventNextNodeType = in.readString();
		this.flowDepKey = in.readString();
		this.inputName = in.readString();
		this.handleTime = in.readInt();
		this.inputValue = in.readString();
		this.isOrg = in.readString();
		this.isUser = in.readString();
		this.name = in.readString();
		this.nextNodeKey = in.readString();
		this.orgCode = in.readString();
		this.orgGridGrade = in.readInt();
		this.orgSql = in.readString();
		this.procKey = in.readString();
		
		this.id = in.readString();
		long tmpCreateTime = in.readLong();
		// Turns the -1 marker back into null; any other value becomes a Date with those
		// milliseconds.
		this.createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
		long tmpUpdateTime = in.readLong();
		this.updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
		this.updateUser = in.readString();
		this.creator = in.readString();
		this.status = in.readString();
	}

}
