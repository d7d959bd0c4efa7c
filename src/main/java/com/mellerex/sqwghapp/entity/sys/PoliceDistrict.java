package com.mellerex.sqwghapp.entity.sys;

import android.os.Parcel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "PoliceDistrict")
public class PoliceDistrict extends BaseSys {
	@DatabaseField
	private String name;
	@DatabaseField
	private String code;
	@DatabaseField
	private String parent_id;
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
