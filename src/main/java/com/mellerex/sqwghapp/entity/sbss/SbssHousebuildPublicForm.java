/*
 * Holds one row of public-use category values linked to a house-building id. ORMLite stores it in
 * table SbssHousebuildPublicForm, and Android components pass it between them as a Parcelable.
 * Each category is an unchecked String column reached only through plain getters and setters.
 * writeToParcel and the Parcel constructor must stay in lockstep: six inherited base fields come
 * first, with the two timestamps encoded as longs, then the nine local fields in one fixed order.
 */
package com.mellerex.sqwghapp.entity.sbss;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * ORMLite reads the table name from this annotation literal, not from TABLE_NAME, so the two must
 * be changed together.
 */
@DatabaseTable(tableName = "SbssHousebuildPublicForm")
public class SbssHousebuildPublicForm extends SbssBaseSys {
	public static final String TABLE_NAME = "SbssHousebuildPublicForm";
	/**
	 * Snake_case form of the table name, kept beside TABLE_NAME; nothing in this class reads it.
	 */
	public static final String SERVER_TABLE_NAME = "sbss_housebuild_public_form";

	/**
	 * Reference to the owning house-building record, stored as a bare String column, so nothing
	 * here checks that the id exists or is non-null.
	 */
	@DatabaseField
	private String houseBuild_id;

	/**
	 * 教育学习
	 */
	@DatabaseField
	private String edu_study_type;

	/**
	 * 事务行政
	 */
	@DatabaseField
	private String ser_admin_type;

	/**
	 * Business/service category value; it is parceled third among the category fields, right after
	 * ser_admin_type.
	 */
	@DatabaseField
	private String business_ser_type;

	/**
	 * 娱乐
	 */
	@DatabaseField
	private String entertainment_type;

	/**
	 * 运动
	 */
	@DatabaseField
	private String sport_type;

	@DatabaseField
	private String health_care_type;

	/**
	 * 文物考古
	 */
	@DatabaseField
	private String relics_his_type;

	/**
	 * 其它
	 */
	@DatabaseField
	private String other_type;

	public String getHouseBuild_id() {
		return houseBuild_id;
	}

	public void setHouseBuild_id(String houseBuild_id) {
		this.houseBuild_id = houseBuild_id;
	}

	/**
	 * 教育学习
	 * 
	 * @return
	 */
	public String getEdu_study_type() {
		return edu_study_type;
	}

	/**
	 * 教育学习
	 * 
	 * @param edu_study_type
	 */
	public void setEdu_study_type(String edu_study_type) {
		this.edu_study_type = edu_study_type;
	}

	/**
	 * 事务行政
	 * 
	 * @return
	 */
	public String getSer_admin_type() {
		return ser_admin_type;
	}

	/**
	 * 事务行政
	 * 
	 * @param ser_admin_type
	 */
	public void setSer_admin_type(String ser_admin_type) {
		this.ser_admin_type = ser_admin_type;
	}

	/**
	 * 娱乐
	 * 
	 * @return
	 */
	public String getEntertainment_type() {
		return entertainment_type;
	}

	/**
	 * 娱乐
	 * 
	 * @param entertainment_type
	 */
	public void setEntertainment_type(String entertainment_type) {
		this.entertainment_type = entertainment_type;
	}

	/**
	 * 运动
	 * 
	 * @return
	 */
	public String getSport_type() {
		return sport_type;
	}

	/**
	 * 运动
	 * 
	 * @param sport_type
	 */
	public void setSport_type(String sport_type) {
		this.sport_type = sport_type;
	}

	public String getHealth_care_type() {
		return health_care_type;
	}

	public void setHealth_care_type(String health_care_type) {
		this.health_care_type = health_care_type;
	}

	/**
	 * 文物考古
	 * 
	 * @return
	 */
	public String getRelics_his_type() {
		return relics_his_type;
	}

	/**
	 * 文物考古
	 * 
	 * @param relics_his_type
	 */
	public void setRelics_his_type(String relics_his_type) {
		this.relics_his_type = relics_his_type;
	}

	/**
	 * 其它
	 * 
	 * @return
	 */
	public String getOther_type() {
		return other_type;
	}

	/**
	 * 其它
	 * 
	 * @param other_type
	 */
	public void setOther_type(String other_type) {
		this.other_type = other_type;
	}

	public String getBusiness_ser_type() {
		return business_ser_type;
	}

	public void setBusiness_ser_type(String business_ser_type) {
		this.business_ser_type = business_ser_type;
	}

	/**
	 * ORMLite needs this no-argument constructor to create an instance before it fills the
	 * annotated fields.
	 */
	public SbssHousebuildPublicForm() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		// Dates travel as epoch milliseconds with -1 standing for null, so a Date whose time is
		// exactly -1 ms also comes back as null.
		dest.writeLong(createTime != null ? createTime.getTime() : -1);
		dest.writeLong(updateTime != null ? updateTime.getTime() : -1);
		dest.writeString(updateUser);
		dest.writeString(creator);
		dest.writeString(status);

		// Local fields follow the base fields, and the Parcel constructor reads them back in
		// exactly this order. A new field must be added at the same position in both methods.
		dest.writeString(this.houseBuild_id);
		dest.writeString(this.edu_study_type);
		dest.writeString(this.ser_admin_type);
		dest.writeString(this.business_ser_type);
		dest.writeString(this.entertainment_type);
		dest.writeString(this.sport_type);
		dest.writeString(this.health_care_type);
		dest.writeString(this.relics_his_type);
		dest.writeString(this.other_type);
	}

	/**
	 * Android looks up this static CREATOR by name to rebuild instances from a Parcel and to
	 * allocate typed arrays.
	 */
	public static final Parcelable.Creator<SbssHousebuildPublicForm> CREATOR = new Creator<SbssHousebuildPublicForm>() {
		public SbssHousebuildPublicForm createFromParcel(Parcel source) {
			return new SbssHousebuildPublicForm(source);
		}

		public SbssHousebuildPublicForm[] newArray(int size) {
			return new SbssHousebuildPublicForm[size];
		}
	};

	/**
	 * Reads values in the order writeToParcel wrote them. A mismatch does not fail; it silently
	 * shifts every later string into the wrong field.
	 */
	protected SbssHousebuildPublicForm(Parcel in) {
		this.id = in.readString();

		long createTimeValue = in.readLong();
		// Example: a written -1 gives null here, while 1000 gives a Date one second after the
		// epoch.
		this.createTime = createTimeValue == -1 ? null : new Date(
				createTimeValue);

		long updateTimeValue = in.readLong();
		this.updateTime = updateTimeValue == -1 ? null : new Date(
				updateTimeValue);

		this.updateUser = in.readString();
		this.creator = in.readString();
		this.status = in.readString();

		this.houseBuild_id = in.readString();
		this.edu_study_type = in.readString();
		this.ser_admin_type = in.readString();
		this.business_ser_type = in.readString();
		this.entertainment_type = in.readString();
		this.sport_type = in.readString();
		this.health_care_type = in.readString();
		this.relics_his_type = in.readString();
		this.other_type = in.readString();
	}
}
