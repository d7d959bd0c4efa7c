/*
 * Holds one attachment row with a url, a target type, a related id and remarks. OrmLite maps it to
 * the InspectAttaInfo table, and Android can pass it between components as a Parcelable.
 * writeToParcel and the CREATOR exchange the same four strings in one fixed order, so the two must
 * change together. Equality depends only on the id inherited from BaseFoundation.
 */
package com.mellerex.sqwghapp.entity.inspectionInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.foundation.BaseFoundation;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName=InspectAttaInfo.TABLE_NAME)
public class InspectAttaInfo extends BaseFoundation{

	
	public static final String TABLE_NAME = "InspectAttaInfo";
	
	/**
	 * These constants hold the same text as the field names below, which OrmLite uses as column
	 * names by default, so they can name columns in queries; renaming a field without its constant
	 * makes them disagree.
	 */
	public final static String FILE_URL = "url";
	public final static String FILE_TARGETTYPE = "targetType";
	public final static String FILE_RELATEDID = "relatedId"; 
	public final static String FILE_REMARKS = "remarks";
	
    /**
     * Candidate values for targetType; a query on targetType must use these exact strings.
     */
    public final static String TARGET_TYPE_ITEM = "item_photo";// 基本信息图片
    public final static String TARGET_TYPE_POP = "person_photo";// 寻访人员图片 人员列表中的一个人员的多张图片同用一个id 
    public final static String TARGET_TYPE_CAR = "car_photo";// 车辆图片
	
	/**
	 * 构造函数
	 */
	public InspectAttaInfo() {
		super();
	}
	
	@DatabaseField
	private String url;
	@DatabaseField
	private String targetType;
	@DatabaseField
	private String relatedId;
	@DatabaseField
	private String remarks;
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTargetType() {
		return targetType;
	}
	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}
	public String getRelatedId() {
		return relatedId;
	}
	public void setRelatedId(String relatedId) {
		this.relatedId = relatedId;
	}
	
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(targetType);
		dest.writeString(relatedId);
		dest.writeString(remarks);
	}
	
	public static final Parcelable.Creator<InspectAttaInfo> CREATOR = new Parcelable.Creator<InspectAttaInfo>() {
		@Override
		public InspectAttaInfo createFromParcel(Parcel source) {
			InspectAttaInfo attaInfo = new InspectAttaInfo();
			attaInfo.setUrl(source.readString());
			attaInfo.setTargetType(source.readString());
			attaInfo.setRelatedId(source.readString());
			attaInfo.setRemarks(source.readString());
			return attaInfo;
		}

		@Override
		public InspectAttaInfo[] newArray(int size) {
			return new InspectAttaInfo[size];
		}

	};
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (o instanceof InspectAttaInfo) {
			InspectAttaInfo iabi = (InspectAttaInfo) o;
			if (this.getId() == null ? iabi.getId() != null : !this.getId().equals(iabi.getId())) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}
}
