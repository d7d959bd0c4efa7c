/*
 * Holds one tag definition tied to a grid item and a category, with its name, code, type, order,
 * default value, data type, validation, required flag, front tag, parameter type, unit and style
 * all kept as strings. ORMLite maps each annotated field to a column of the EventExtFromGridItem
 * table, and Parcelable support lets the same object travel between Android components.
 * writeToParcel writes the seventeen own fields followed by the six inherited SbssBaseSys fields,
 * and the protected Parcel constructor reads the twenty-three values back in that order.
 */
package com.mellerex.sqwghapp.entity.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.sbss.SbssBaseSys;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = EventExtFromGridItem.TABLE_NAME)
public class EventExtFromGridItem extends SbssBaseSys{

	public static final String TABLE_NAME = "EventExtFromGridItem";
	
	/**
	 * With no columnName given, ORMLite names each column after its field, so renaming any field
	 * in this class renames its column and stops it matching rows already stored.
	 */
	@DatabaseField
	private String gridItemId;
	
	@DatabaseField
	private String gridItemCode;
	
	@DatabaseField
	private String categoryId;
	
	@DatabaseField
	private String tagId;
	
	@DatabaseField
	private String tagName;
	
	@DatabaseField
	private String tagCode;
	
	@DatabaseField
	private String tagType;
	
	/**
	 * Stored and parcelled as text rather than a number; a String comparison puts "10" before "9".
	 */
	@DatabaseField
	private String tagOrderBy;
	
	@DatabaseField
	private String tagDefValue;
	
	@DatabaseField
	private String tagDataType;
	
	@DatabaseField
	private String tagValildationFun;
	
	/**
	 * A String, not a boolean, so its values are whatever the stored data holds; nothing in this
	 * class checks them.
	 */
	@DatabaseField
	private String tagIsNotNull;
	
	@DatabaseField
	private String tagFrontTagId;
	
	@DatabaseField
	private String tagFronTagValue;
	
	@DatabaseField
	private String tagParamType;
	
	@DatabaseField
	private String tagUnit;
	
	@DatabaseField
	private String tagStyle;

	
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

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getTagCode() {
		return tagCode;
	}

	public void setTagCode(String tagCode) {
		this.tagCode = tagCode;
	}

	public String getTagType() {
		return tagType;
	}

	public void setTagType(String tagType) {
		this.tagType = tagType;
	}

	public String getTagOrderBy() {
		return tagOrderBy;
	}

	public void setTagOrderBy(String tagOrderBy) {
		this.tagOrderBy = tagOrderBy;
	}

	public String getTagDefValue() {
		return tagDefValue;
	}

	public void setTagDefValue(String tagDefValue) {
		this.tagDefValue = tagDefValue;
	}

	public String getTagDataType() {
		return tagDataType;
	}

	public void setTagDataType(String tagDataType) {
		this.tagDataType = tagDataType;
	}

	public String getTagValildationFun() {
		return tagValildationFun;
	}

	public void setTagValildationFun(String tagValildationFun) {
		this.tagValildationFun = tagValildationFun;
	}

	public String getTagIsNotNull() {
		return tagIsNotNull;
	}

	public void setTagIsNotNull(String tagIsNotNull) {
		this.tagIsNotNull = tagIsNotNull;
	}

	public String getTagFrontTagId() {
		return tagFrontTagId;
	}

	public void setTagFrontTagId(String tagFrontTagId) {
		this.tagFrontTagId = tagFrontTagId;
	}

	public String getTagFronTagValue() {
		return tagFronTagValue;
	}

	public void setTagFronTagValue(String tagFronTagValue) {
		this.tagFronTagValue = tagFronTagValue;
	}

	public String getTagParamType() {
		return tagParamType;
	}

	public void setTagParamType(String tagParamType) {
		this.tagParamType = tagParamType;
	}

	public String getTagUnit() {
		return tagUnit;
	}

	public void setTagUnit(String tagUnit) {
		this.tagUnit = tagUnit;
	}

	public String getTagStyle() {
		return tagStyle;
	}

	public void setTagStyle(String tagStyle) {
		this.tagStyle = tagStyle;
	}

	public EventExtFromGridItem() {
	}

	// 定义一个Creator类
	  public static final Parcelable.Creator<EventExtFromGridItem> CREATOR =
	      new Creator<EventExtFromGridItem>() {

		@Override
		public EventExtFromGridItem[] newArray(int size) {

			return new EventExtFromGridItem[size];
		}

		@Override
		public EventExtFromGridItem createFromParcel(Parcel source) {

			return new EventExtFromGridItem(source);
		}
	};

	@Override
	public int describeContents() {
		// 0 declares that no parcelled value needs special marshalling such as a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The write order is the wire format shared with the Parcel constructor; every field added
		// here needs a matching read at the same position there.
		dest.writeString(this.gridItemId);
		dest.writeString(this.gridItemCode);
		dest.writeString(this.categoryId);
		dest.writeString(this.tagId);
		dest.writeString(this.tagName);
		dest.writeString(this.tagCode);
		dest.writeString(this.tagType);
		dest.writeString(this.tagOrderBy);
		dest.writeString(this.tagDefValue);
		dest.writeString(this.tagDataType);
		dest.writeString(this.tagValildationFun);
		dest.writeString(this.tagIsNotNull);
		dest.writeString(this.tagFrontTagId);
		dest.writeString(this.tagFronTagValue);
		dest.writeString(this.tagParamType);
		dest.writeString(this.tagUnit);
		dest.writeString(this.tagStyle);
		
		
		// Inherited SbssBaseSys fields follow the own fields; this class writes its whole state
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
	 * Called by CREATOR, and each read must match the write at the same position: the seventeenth
	 * readString fills tagStyle. A field inserted in only one of the two methods would shift
	 * tagStyle's value into id and misplace everything after it.
	 */
	protected EventExtFromGridItem(Parcel in) {

		this.gridItemId = in.readString();
		this.gridItemCode = in.readString();
		this.categoryId = in.readString();
		this.tagId = in.readString();
		this.tagName = in.readString();
		this.tagCode = in.readString();
		this.tagType = in.readString();
		this.tagOrderBy = in.readString();
		this.tagDefValue = in.readString();
		this.tagDataType = in.readString();
		this.tagValildationFun = in.readString();
		this.tagIsNotNull = in.readString();
		this.tagFrontTagId = in.readString();
		this.tagFronTagValue = in.readString();
		this.tagParamType = in.readString();
		this.tagUnit = in.readString();
		this.tagStyle = in.readString();
		
		// Reads the inherited values in the order writeToParcel wrote them, turning each -1 date
		// marker back into null.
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
