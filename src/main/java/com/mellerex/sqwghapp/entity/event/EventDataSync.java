package com.mellerex.sqwghapp.entity.event;

import android.os.Parcel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mellerex.sqwghapp.entity.sbss.SbssBaseSys;

@DatabaseTable(tableName = "EventDataSync")
public class EventDataSync extends SbssBaseSys {
	@DatabaseField
	private String address;
	@DatabaseField
	private String gz_y;
	@DatabaseField
	private String name;
	@DatabaseField
	private String type;
	@DatabaseField
	private String param;
	@DatabaseField
	private String related_id;
	@DatabaseField
	private String gz_x;
	public void setAddress(String address) {
		this.address = address;
	}
	public void setGz_y(String gz_y) {
		this.gz_y = gz_y;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getParam() {
		return param;
	}
	public void setParam(String param) {
		this.param = param;
	}
	public String getRelated_id() {
		return related_id;
	}
	public void setRelated_id(String related_id) {
		this.related_id = related_id;
	}
	public String getGz_x() {
		return gz_x;
	}
	public void setGz_x(String gz_x) {
		this.gz_x = gz_x;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
