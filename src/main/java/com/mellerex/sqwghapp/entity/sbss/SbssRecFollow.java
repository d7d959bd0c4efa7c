/*
 * Stores one record keyed to another by population_id as an ORMLite table row and lets it pass
 * between Android components as a Parcelable. Each field is a nullable string column named after
 * the field. The parcel holds the own fields, then the inherited id, timestamps, users and status,
 * then id_card_type, and the Parcel constructor reads them back in that order.
 */
package com.mellerex.sqwghapp.entity.sbss;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 复强人信息
 */
@SuppressWarnings("serial")
@DatabaseTable(tableName = "SbssRecFollow")
public class SbssRecFollow extends SbssBaseSys {

	public static final String TABLE_NAME = "SbssRecFollow";
	/**
	 * The class annotation uses the literal "SbssRecFollow" rather than TABLE_NAME, so changing
	 * TABLE_NAME alone does not move the table.
	 */
	public static final String SERVER_TABLE_NAME = "sbss_recurrent_togz_form";

	public static final String FILE_POPULATIONID = "population_id"; // 重点人口Id
	public static final String FILE_NAME = "name"; // 复强人姓名
	public static final String FILE_SEX = "sex"; // 复强人性别
	public static final String FILE_RELATION = "relation"; // 与重点人口关系
	public static final String FILE_IDNUMBER = "id_number"; // 证件号码
	public static final String FILE_ID_CARD_TYPE = "id_card_type"; // 证件类型

	@DatabaseField()
	private String population_id; // 重点人口Id
	@DatabaseField()
	private String name; // 复强人姓名
	@DatabaseField()
	private String sex; // 复强人性别
	@DatabaseField()
	private String relation; // 与重点人口关系
	@DatabaseField()
	private String id_number; // 证件号码
	@DatabaseField()
	private String id_card_type; // 证件类型

	public String getPopulation_id() {
		return population_id;
	}

	public void setPopulation_id(String population_id) {
		this.population_id = population_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getId_number() {
		return id_number;
	}

	public void setId_number(String id_number) {
		this.id_number = id_number;
	}

	public String getId_card_type() {
		return id_card_type;
	}

	public void setId_card_type(String id_card_type) {
		this.id_card_type = id_card_type;
	}

	/**
	 * id_card_type is written last, after the inherited fields, not next to id_number. The
	 * constructor reads it in the same place, so a new field must be added at the same position on
	 * both sides.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.population_id);
		dest.writeString(this.name);
		dest.writeString(this.sex);
		dest.writeString(this.relation);
		dest.writeString(this.id_number);
		dest.writeString(this.id);
		dest.writeLong(this.createTime != null ? this.createTime.getTime() : -1);
		dest.writeLong(this.updateTime != null ? this.updateTime.getTime() : -1);
		dest.writeString(this.updateUser);
		dest.writeString(this.creator);
		dest.writeString(this.status);
		dest.writeString(this.id_card_type);
	}

	/**
	 * ORMLite uses this when loading rows; all own fields start as null.
	 */
	public SbssRecFollow() {
	}

	/**
	 * Dates written as -1 become null, and the implicit super() runs before the inherited fields
	 * are overwritten from the stream.
	 */
	protected SbssRecFollow(Parcel in) {
		this.population_id = in.readString();
		this.name = in.readString();
		this.sex = in.readString();
		this.relation = in.readString();
		this.id_number = in.readString();
		this.id = in.readString();
		long tmpCreateTime = in.readLong();
		this.createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
		long tmpUpdateTime = in.readLong();
		this.updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
		this.updateUser = in.readString();
		this.creator = in.readString();
		this.status = in.readString();
		this.id_card_type = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this field by the exact name CREATOR when reading these records from a
	 * parcel.
	 */
	public static final Parcelable.Creator<SbssRecFollow> CREATOR = new Parcelable.Creator<SbssRecFollow>() {
		@Override
		public SbssRecFollow createFromParcel(Parcel source) {
			return new SbssRecFollow(source);
		}

		@Override
		public SbssRecFollow[] newArray(int size) {
			return new SbssRecFollow[size];
		}
	};
}
