/*
 * Holds one car's details: type, plate, frame and engine numbers, brand and color. OrmLite stores
 * it in the InspectRecordCarInfo table, and Android components pass it as a Parcelable.
 * writeToParcel and the CREATOR exchange six strings in declaration order. Equality is decided by
 * plate number alone, so two objects with the same plate count as the same car.
 */
package com.mellerex.sqwghapp.entity.inspectionInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.foundation.BaseFoundation;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 寻访车辆实体
 *
 */
@DatabaseTable(tableName=InspectRecordCarInfo.TABLE_NAME)
public class InspectRecordCarInfo extends BaseFoundation{
	
	public final static String TABLE_NAME = "InspectRecordCarInfo";

	/**
	 * These constants repeat the field names, including the spelling "engineeNumber". A rename
	 * must change both so that query column names keep matching.
	 */
	public final static String FILE_CARTYPE = "carType"; 
	public final static String FILE_PLATENUMBER = "plateNumber"; 
	public final static String FILE_FRAMENUMBER = "frameNumber"; 
	public final static String FILE_ENGINEENUMBER = "engineeNumber"; 
	public final static String FILE_BRAND = "brand";
	public final static String FILE_COLOR = "color";
	
	/**
	 * 构造函数
	 */
	public InspectRecordCarInfo() {
		super();
	}

	@DatabaseField
	private String carType;
	@DatabaseField
	private String plateNumber;
	@DatabaseField
	private String frameNumber;
	@DatabaseField
	private String engineeNumber;
	@DatabaseField
	private String brand;//品牌
	@DatabaseField
	private String color;//颜色
	
	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	
	public String getPlateNumber() {
		return plateNumber;
	}
	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}
	public String getFrameNumber() {
		return frameNumber;
	}
	public void setFrameNumber(String frameNumber) {
		this.frameNumber = frameNumber;
	}
	public String getEngineeNumber() {
		return engineeNumber;
	}
	public void setEngineeNumber(String engineeNumber) {
		this.engineeNumber = engineeNumber;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(carType);
		dest.writeString(plateNumber);
		dest.writeString(frameNumber);
		dest.writeString(engineeNumber);
		dest.writeString(brand);
		dest.writeString(color);
	}
	
	public static final Parcelable.Creator<InspectRecordCarInfo> CREATOR = new Parcelable.Creator<InspectRecordCarInfo>() {
		@Override
		public InspectRecordCarInfo createFromParcel(Parcel source) {
			InspectRecordCarInfo rci = new InspectRecordCarInfo();
			rci.setCarType(source.readString());
			rci.setPlateNumber(source.readString());
			rci.setFrameNumber(source.readString());
			rci.setEngineeNumber(source.readString());
			rci.setBrand(source.readString());
			rci.setColor(source.readString());
			return rci;
		}

		@Override
		public InspectRecordCarInfo[] newArray(int size) {
			return new InspectRecordCarInfo[size];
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
		if (o instanceof InspectRecordCarInfo) {
			InspectRecordCarInfo rci = (InspectRecordCarInfo) o;
			if (this.getPlateNumber() == null ? rci.getPlateNumber() != null : !this.getPlateNumber().equals(rci.getPlateNumber())) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

}
