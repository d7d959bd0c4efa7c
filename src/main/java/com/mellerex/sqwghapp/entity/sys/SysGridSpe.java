package com.mellerex.sqwghapp.entity.sys;

import android.os.Parcel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "SysGridSpe")
public class SysGridSpe extends BaseSys {
	@DatabaseField
	private String speCode;
	@DatabaseField
	private String speName;
	@DatabaseField
	private String ssjzdm;
	public String getSpeCode() {
		return speCode;
	}
	public void setSpeCode(String speCode) {
		this.speCode = speCode;
	}
	public String getSpeName() {
		return speName;
	}
	public void setSpeName(String speName) {
		this.speName = speName;
	}
	public String getSsjzdm() {
		return ssjzdm;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
