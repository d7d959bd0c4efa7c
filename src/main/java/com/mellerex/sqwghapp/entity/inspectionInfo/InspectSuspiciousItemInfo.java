/*
 * Holds a type, remarks and a relatedId as one ORMLite row, and as a Parcelable that writes and
 * reads these three strings in matching order. Equality uses only the inherited id.
 */
package com.mellerex.sqwghapp.entity.inspectionInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.foundation.BaseFoundation;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = InspectSuspiciousItemInfo.TABLE_NAME)
public class InspectSuspiciousItemInfo extends BaseFoundation {

	public static final String TABLE_NAME = "InspectSuspiciousItemInfo";
	/**
	 * ORMLite names each column after its field by default, and these constants repeat those names
	 * for use in queries.
	 */
	public static final String FILE_TYPE = "type";
	public static final String FILE_REMARKS = "remarks";
	public static final String FILE_RELATEDID = "relatedId";

	@DatabaseField
	private String type;
	@DatabaseField
	private String remarks;
	@DatabaseField
	private String relatedId;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getRelatedId() {
		return relatedId;
	}

	public void setRelatedId(String relatedId) {
		this.relatedId = relatedId;
	}

	/**
	 * The order type, remarks, relatedId must match createFromParcel. The inherited id is not part
	 * of the parcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(remarks);
		dest.writeString(relatedId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Equality compares only the id from getId(); type, remarks and relatedId are ignored. Two null
	 * ids count as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if(this==o){
			return true;
		}
		if(o==null){
			return false;
		}
		if(o instanceof InspectSuspiciousItemInfo){
			InspectSuspiciousItemInfo info = (InspectSuspiciousItemInfo)o;
			// A null id matches only another null id, so two items without ids but with different
			// remarks compare equal.
			if(this.getId() == null ? info.getId() != null : !this.getId().equals(info.getId())){
				return false;
			}
		}else{
			return false;
		}
		return true;
	}

	public static final Parcelable.Creator<InspectSuspiciousItemInfo> CREATOR = new Parcelable.Creator<InspectSuspiciousItemInfo>() {

		@Override
		public InspectSuspiciousItemInfo createFromParcel(Parcel source) {
			// Reads the values back through the setters in write order, with relatedId last.
			InspectSuspiciousItemInfo info = new InspectSuspiciousItemInfo();
			info.setType(source.readString());
			info.setRemarks(source.readString());
			info.setRelatedId(source.readString());
			return info;
		}

		@Override
		public InspectSuspiciousItemInfo[] newArray(int size) {
			return new InspectSuspiciousItemInfo[size];
		}
	};
}
