package com.mellerex.sqwghapp.entity.event;

import android.os.Parcel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mellerex.sqwghapp.entity.sys.BaseSys;

@DatabaseTable(tableName = "CitizenAttachment")
public class CitizenAttachment extends BaseSys {
	@DatabaseField
	private String citizenId;
	@DatabaseField
	private String type;
	@DatabaseField
	private String fileType;
	@DatabaseField
	private String url;
	public void setCitizenId(String citizenId) {
		this.citizenId = citizenId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
