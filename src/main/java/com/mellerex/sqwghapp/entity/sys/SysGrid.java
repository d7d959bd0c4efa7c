package com.mellerex.sqwghapp.entity.sys;

import android.os.Parcel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "SysGrid")
public class SysGrid extends BaseSys {
	@DatabaseField
	private String code;
	@DatabaseField
	private String name;
	@DatabaseField
	private String parentId;
	@DatabaseField
	private String grade;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getParentId() {
		return parentId;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
