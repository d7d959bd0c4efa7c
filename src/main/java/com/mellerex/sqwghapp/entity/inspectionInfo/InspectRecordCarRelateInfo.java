/*
 * Links a recordId to a carId and also keeps carNumber, carType, objects and objectStr. OrmLite
 * stores it in the InspectRecordCarRelateInfo table, and it can be passed as a Parcelable.
 * writeToParcel and the CREATOR exchange six strings in declaration order. Equality uses carId
 * alone, so the same car linked to two records compares equal.
 */
package com.mellerex.sqwghapp.entity.inspectionInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.foundation.BaseFoundation;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 寻访关联车辆实体
 *
 */
@DatabaseTable(tableName=InspectRecordCarRelateInfo.TABLE_NAME)
public class InspectRecordCarRelateInfo extends BaseFoundation{

	public final static String TABLE_NAME = "InspectRecordCarRelateInfo";
	
	/**
	 * These constants repeat the field names and serve as column names in queries; a rename must
	 * change both together.
	 */
	public final static String FILE_OBJECTS = "objects";
	public final static String FILE_CARTYPE = "carType";
	public final static String FILE_CARNUMBER = "carNumber";
	public final static String FILE_RECORDID = "recordId";
	public final static String FILE_CARID = "carId";
	public final static String FILE_OBJECTSTR = "objectStr";
	
	/**
	 * 构造函数
	 */
	public InspectRecordCarRelateInfo() {
		super();
	}

	/**
	 * recordId and carId are plain string columns. These annotations declare no foreign key, so
	 * OrmLite does not check that the ids exist elsewhere.
	 */
	@DatabaseField
	private String recordId;
	@DatabaseField
	private String carId;
	@DatabaseField
	private String objects;
	@DatabaseField
	private String carNumber;
	@DatabaseField
	private String carType;
	@DatabaseField
	private String objectStr;
	
	public String getRecordId() {
		return recordId;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	public String getCarId() {
		return carId;
	}
	public void setCarId(String carId) {
		this.carId = carId;
	}
	public String getObjects() {
		return objects;
	}
	public void setObjects(String objects) {
		this.objects = objects;
	}
	
	public String getCarNumber() {
		return carNumber;
	}
	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	public String getObjectStr() {
		return objectStr;
	}
	public void setObjectStr(String objectStr) {
		this.objectStr = objectStr;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(recordId);
		dest.writeString(carId);
		dest.writeString(objects);
		dest.writeString(carNumber);
		dest.writeString(carType);
		dest.writeString(objectStr);
	}
	
	public static final Parcelable.Creator<InspectRecordCarRelateInfo> CREATOR = new Parcelable.Creator<InspectRecordCarRelateInfo>() {
		@Override
		public InspectRecordCarRelateInfo createFromParcel(Parcel source) {
			InspectRecordCarRelateInfo rcri = new InspectRecordCarRelateInfo();
			rcri.setRecordId(source.readString());
			rcri.setCarId(source.readString());
			rcri.setObjects(source.readString());
			rcri.setCarNumber(source.readString());
			rcri.setCarType(source.readString());
			rcri.setObjectStr(source.readString());
			return rcri;
		}

		@Override
		public InspectRecordCarRelateInfo[] newArray(int size) {
			return new InspectRecordCarRelateInfo[size];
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
		if (o instanceof InspectRecordCarRelateInfo) {
			InspectRecordCarRelateInfo rcri = (InspectRecordCarRelateInfo) o;
			if (this.getCarId() == null ? rcri.getCarId() != null : !this.getCarId().equals(rcri.getCarId())) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

}
