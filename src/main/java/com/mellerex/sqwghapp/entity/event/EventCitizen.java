/*
 * Describes the citizen who reported an event; ORMLite stores it in the EventCitizen table, and it
 * moves between Android components as a Parcelable. All of its own fields are strings, including
 * coded ones such as citizenSex and isSecret. writeToParcel and the Parcel constructor move these
 * fields plus the id, timestamps, user and status fields inherited from BaseFoundation, and both
 * must use the same order. toEventCitizen pulls the citizen out of an EventFormVo.
 */
package com.mellerex.sqwghapp.entity.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.foundation.BaseFoundation;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 报案人对象
 */
@DatabaseTable(tableName = EventCitizen.TABLE_NAME)
public class EventCitizen extends BaseFoundation {

	public static final String TABLE_NAME = "EventCitizen";

	@DatabaseField
	private String citizenName;
	/**
	 * 0.女 1.男
	 */
	@DatabaseField
	private String citizenSex;
	@DatabaseField
	private String cardType;
	@DatabaseField
	private String cardNumber;
	@DatabaseField
	private String mobile;
	@DatabaseField
	private String email;
	@DatabaseField
	private String workPlace;
	@DatabaseField
	private String citizenAddress;
	@DatabaseField
	private String zipCode;
	@DatabaseField
	private String remark;
	/**
	 * 0.否 1.是
	 */
	@DatabaseField
	private String isSecret;

	public String getCitizenName() {
		return citizenName;
	}

	public void setCitizenName(String citizenName) {
		this.citizenName = citizenName;
	}

	public String getCitizenSex() {
		return citizenSex;
	}

	public void setCitizenSex(String citizenSex) {
		this.citizenSex = citizenSex;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWorkPlace() {
		return workPlace;
	}

	public void setWorkPlace(String workPlace) {
		this.workPlace = workPlace;
	}

	public String getCitizenAddress() {
		return citizenAddress;
	}

	public void setCitizenAddress(String citizenAddress) {
		this.citizenAddress = citizenAddress;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getIsSecret() {
		return isSecret;
	}

	public void setIsSecret(String isSecret) {
		this.isSecret = isSecret;
	}

	/**
	 * Reads nothing from this instance: the result is whatever eventFormVo.getEventCitizen()
	 * returns, so it may be null, and a null eventFormVo throws NullPointerException.
	 */
	public EventCitizen toEventCitizen(EventFormVo eventFormVo) {

		EventCitizen eventCitizen = new EventCitizen();

		eventCitizen = eventFormVo.getEventCitizen();

		return eventCitizen;
	}

	@Override
	public String toString() {
		// Lists only this class's own fields; the id, timestamps and status from BaseFoundation
		// are left out.
		return "EventCitizen{" +
				"citizenName='" + citizenName + '\'' +
				", citizenSex='" + citizenSex + '\'' +
				", cardType='" + cardType + '\'' +
				", cardNumber='" + cardNumber + '\'' +
				", mobile='" + mobile + '\'' +
				", email='" + email + '\'' +
				", workPlace='" + workPlace + '\'' +
				", citizenAddress='" + citizenAddress + '\'' +
				", zipCode='" + zipCode + '\'' +
				", remark='" + remark + '\'' +
				", isSecret='" + isSecret + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written to the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.citizenName);
		dest.writeString(this.citizenSex);
		dest.writeString(this.cardType);
		dest.writeString(this.cardNumber);
		dest.writeString(this.mobile);
		dest.writeString(this.email);
		dest.writeString(this.workPlace);
		dest.writeString(this.citizenAddress);
		dest.writeString(this.zipCode);
		dest.writeString(this.remark);
		dest.writeString(this.isSecret);
		dest.writeString(this.id);
		// Dates go as epoch milliseconds with -1 standing for null; for example, a createTime of
		// 1000 ms is written as 1000 and read back as new Date(1000), while null is written as -1
		// and read back as null.
		dest.writeLong(this.createTime != null ? this.createTime.getTime() : -1);
		dest.writeLong(this.updateTime != null ? this.updateTime.getTime() : -1);
		dest.writeString(this.updateUser);
		dest.writeString(this.creator);
		dest.writeString(this.status);
	}

	/**
	 * No-argument constructor, which ORMLite needs to build the objects it reads from the table.
	 */
	public EventCitizen() {
	}

	protected EventCitizen(Parcel in) {
		this.citizenName = in.readString();
		this.citizenSex = in.readString();
		this.cardType = in.readString();
		this.cardNumber = in.readString();
		this.mobile = in.readString();
		this.email = in.readString();
		this.workPlace = in.readString();
		this.citizenAddress = in.readString();
		this.zipCode = in.readString();
		this.remark = in.readString();
		this.isSecret = in.readString();
		this.id = in.readString();
		// Reverses the -1 convention from writeToParcel so that null dates come back as null.
		long tmpCreateTime = in.readLong();
		this.createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
		long tmpUpdateTime = in.readLong();
		this.updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
		this.updateUser = in.readString();
		this.creator = in.readString();
		this.status = in.readString();
	}

	/**
	 * Android looks up this static CREATOR field by name when unparceling an EventCitizen;
	 * createFromParcel delegates to the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<EventCitizen> CREATOR = new Parcelable.Creator<EventCitizen>() {
		@Override
		public EventCitizen createFromParcel(Parcel source) {
			return new EventCitizen(source);
		}

		@Override
		public EventCitizen[] newArray(int size) {
			return new EventCitizen[size];
		}
	};
}
