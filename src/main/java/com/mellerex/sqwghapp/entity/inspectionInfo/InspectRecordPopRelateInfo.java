/*
 * Holds a recordId, a popId, a name, a card number and two object strings as one ORMLite row, and
 * as a Parcelable that can be passed between Android components. writeToParcel and CREATOR write
 * and read the six strings in one matching order. Equality depends on popId alone.
 */
package com.mellerex.sqwghapp.entity.inspectionInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.foundation.BaseFoundation;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = InspectRecordPopRelateInfo.TABLE_NAME)
public class InspectRecordPopRelateInfo extends BaseFoundation {

	public static final String TABLE_NAME = "InspectRecordPopRelateInfo";
	/**
	 * Each constant repeats a field name. ORMLite uses that name as the column name because no
	 * columnName is set, so keep the constant and the field in step when renaming either one.
	 */
	public static final String FILE_RECORDID = "recordId";
	public static final String FILE_POPID = "popId";
	public static final String FILE_NAME = "name";
	public static final String FILE_CARDNUMBER = "cardNumber";
	public static final String FILE_OBJECTS = "objects";
	public static final String FILE_OBJECTSTR = "objectStr";

	@DatabaseField
	private String recordId;
	@DatabaseField
	private String popId;
	@DatabaseField
	private String name;
	@DatabaseField
	private String cardNumber;
	@DatabaseField
	private String objects;
	@DatabaseField
	private String objectStr;

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getPopId() {
		return popId;
	}

	public void setPopId(String popId) {
		this.popId = popId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getObjects() {
		return objects;
	}

	public void setObjects(String objects) {
		this.objects = objects;
	}

	public String getObjectStr() {
		return objectStr;
	}

	public void setObjectStr(String objectStr) {
		this.objectStr = objectStr;
	}

	/**
	 * Must mirror the read order in createFromParcel exactly, because the parcel carries no names.
	 * For example, swapping the first two lines here would put popId into recordId on the reading
	 * side. Null strings come back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(recordId);
		dest.writeString(popId);
		dest.writeString(name);
		dest.writeString(cardNumber);
		dest.writeString(objects);
		dest.writeString(objectStr);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Equality uses popId alone, so two links to the same popId under different recordIds count as
	 * equal. Two null popIds count as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if(this==o){
			return true;
		}
		if(o==null){
			return false;
		}
		if(o instanceof InspectRecordPopRelateInfo){
			InspectRecordPopRelateInfo info = (InspectRecordPopRelateInfo)o;
			// A null popId matches only another null popId. So List.contains or remove treats two
			// links without a popId as the same entry, even when their recordIds differ.
			if(this.getPopId() == null ? info.getPopId() != null : !this.getPopId().equals(info.getPopId())){
				return false;
			}
		}else{
			return false;
		}
		return true;
	}

	/**
	 * Android looks up this public static CREATOR field to rebuild instances from a parcel.
	 */
	public static final Parcelable.Creator<InspectRecordPopRelateInfo> CREATOR = new Parcelable.Creator<InspectRecordPopRelateInfo>() {

		@Override
		public InspectRecordPopRelateInfo createFromParcel(Parcel source) {
			// Fields are set in the same order writeToParcel wrote them, and the inherited id is
			// not read.
			InspectRecordPopRelateInfo info = new InspectRecordPopRelateInfo();
			info.setRecordId(source.readString());
			info.setPopId(source.readString());
			info.setName(source.readString());
			info.setCardNumber(source.readString());
			info.setObjects(source.readString());
			info.setObjectStr(source.readString());
			return info;
		}

		@Override
		public InspectRecordPopRelateInfo[] newArray(int size) {
			return new InspectRecordPopRelateInfo[size];
		}
	};
}
