/*
 * Holds the base data of one record: time, address, map coordinates, counts, cause and handling
 * text, and id strings for people and cars. OrmLite stores it in the InspectRecordBaseInfo table,
 * and it travels between Android components as a Parcelable. writeToParcel and the CREATOR form a
 * pair: the CREATOR reads thirteen values in the exact order they were written, starting with the
 * inherited id. A new field must therefore go in at the same position in both methods. Equality
 * looks only at the address.
 */
package com.mellerex.sqwghapp.entity.inspectionInfo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mellerex.sqwghapp.entity.foundation.BaseFoundation;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 寻访记录基本信息实体
 *
 */
@DatabaseTable(tableName=InspectRecordBaseInfo.TABLE_NAME)
public class InspectRecordBaseInfo extends BaseFoundation{

	public final static String TABLE_NAME = "InspectRecordBaseInfo";

	/**
	 * These constants repeat the field names, including the spelling "Situcation". The field and
	 * its constant must be renamed together, or queries will name a column that does not exist.
	 */
	public final static String FILE_INSPECTTIME = "inspectTime";
	public final static String FILE_ADDRESS = "address";
	public final static String FILE_CENTERX = "centerX";
	public final static String FILE_CENTERY = "centerY";
	public final static String FILE_CARNUM = "carNum";
	public final static String FILE_PERSONNUM = "personNum";
	public final static String FILE_HANDLESITUCATION = "handleSitucation"; 
	public final static String FILE_INSPECTCAUSE = "inspectCause"; 
	public final static String FILE_PERSONIDS = "personIds"; 
	public final static String FILE_CARIDS = "carIds";
	public final static String FILE_OTHERCAUSE = "otherCause"; 
	public final static String FILE_OTHERHANDLESITUCATION = "otherHandleSitucation"; 
	
	/**
	 * 构造函数
	 */
	public InspectRecordBaseInfo() {
		super();
	}

	@DatabaseField
	private String inspectTime;
	@DatabaseField
	private String address;
	/**
	 * centerX and centerY are boxed Double, so an unset coordinate stays null instead of becoming
	 * 0.0.
	 */
	@DatabaseField
	private Double centerX;
	@DatabaseField
	private Double centerY;
	@DatabaseField
	private String carNum;
	/**
	 * carNum and personNum are kept as strings, while the Vo classes hold counts as int. Moving a
	 * value between them needs a parse or a format step.
	 */
	@DatabaseField
	private String personNum;
	@DatabaseField
	private String handleSitucation;
	@DatabaseField
	private String inspectCause;
	/**
	 * personIds and carIds are each a single string column rather than a collection, so each one
	 * holds all related ids in one value.
	 */
	@DatabaseField
	private String personIds;
	@DatabaseField
	private String carIds;
	@DatabaseField
	private String otherCause;
	@DatabaseField
	private String otherHandleSitucation;
	
	public String getInspectTime() {
		return inspectTime;
	}
	public void setInspectTime(String inspectTime) {
		this.inspectTime = inspectTime;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public Double getCenterX() {
		return centerX;
	}
	public void setCenterX(Double centerX) {
		this.centerX = centerX;
	}
	public Double getCenterY() {
		return centerY;
	}
	public void setCenterY(Double centerY) {
		this.centerY = centerY;
	}
	public String getCarNum() {
		return carNum;
	}
	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}
	public String getPersonNum() {
		return personNum;
	}
	public void setPersonNum(String personNum) {
		this.personNum = personNum;
	}
	public String getHandleSitucation() {
		return handleSitucation;
	}
	public void setHandleSitucation(String handleSitucation) {
		this.handleSitucation = handleSitucation;
	}
	public String getInspectCause() {
		return inspectCause;
	}
	public void setInspectCause(String inspectCause) {
		this.inspectCause = inspectCause;
	}
	public String getPersonIds() {
		return personIds;
	}
	public void setPersonIds(String personIds) {
		this.personIds = personIds;
	}
	public String getCarIds() {
		return carIds;
	}
	public void setCarIds(String carIds) {
		this.carIds = carIds;
	}
	public String getOtherCause() {
		return otherCause;
	}
	public void setOtherCause(String otherCause) {
		this.otherCause = otherCause;
	}
	public String getOtherHandleSitucation() {
		return otherHandleSitucation;
	}
	public void setOtherHandleSitucation(String otherHandleSitucation) {
		this.otherHandleSitucation = otherHandleSitucation;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(address);
		dest.writeString(carNum);
		dest.writeString(personNum);
		dest.writeString(handleSitucation);
		// writeValue keeps the boxed Double, so null centerX and centerY are carried as null.
		dest.writeValue(centerX);
		dest.writeValue(centerY);
		dest.writeString(inspectCause);
		dest.writeString(personIds);
		dest.writeString(carIds);
		dest.writeString(otherCause);
		dest.writeString(otherHandleSitucation);
		dest.writeString(inspectTime);
	}
	
	public static final Parcelable.Creator<InspectRecordBaseInfo> CREATOR = new Parcelable.Creator<InspectRecordBaseInfo>() {
		@Override
		public InspectRecordBaseInfo createFromParcel(Parcel source) {
			InspectRecordBaseInfo rbi = new InspectRecordBaseInfo();
			rbi.setId(source.readString());
			rbi.setAddress(source.readString());
			rbi.setCarNum(source.readString());
			rbi.setPersonNum(source.readString());
			rbi.setHandleSitucation(source.readString());
			// readValue returns exactly what writeValue stored, so a null centerX comes back as
			// null and setCenterX(null) is called. The Double cast restores the boxed type.
			rbi.setCenterX((Double) source.readValue(Double.class.getClassLoader()));
			rbi.setCenterY((Double) source.readValue(Double.class.getClassLoader()));
			rbi.setInspectCause(source.readString());
			rbi.setPersonIds(source.readString());
			rbi.setCarIds(source.readString());
			rbi.setOtherCause(source.readString());
			rbi.setOtherHandleSitucation(source.readString());
			rbi.setInspectTime(source.readString());
			return rbi;
		}

		@Override
		public InspectRecordBaseInfo[] newArray(int size) {
			return new InspectRecordBaseInfo[size];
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
		if (o instanceof InspectRecordBaseInfo) {
			InspectRecordBaseInfo rbi = (InspectRecordBaseInfo) o;
			if (!TextUtils.equals(this.getAddress(), rbi.getAddress())) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}
}
