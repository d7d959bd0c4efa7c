package com.mellerex.sqwghapp.entity.cmd;

import android.os.Parcel;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mellerex.sqwghapp.entity.sys.BaseSys;
import java.util.Date;

@DatabaseTable(tableName = "CmdTraceInfo")
public class CmdTraceInfo extends BaseSys {
	@DatabaseField
	private String locationType;
	@DatabaseField
	private String recordId;
	@DatabaseField
	private String userId;
	@DatabaseField
	private int satelliteCount;
	@DatabaseField
	private double wgsLat;
	@DatabaseField
	private double wgsLon;
	@DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
	private Date locationTime;
	@DatabaseField
	private float speed;
	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setSatelliteCount(int satelliteCount) {
		this.satelliteCount = satelliteCount;
	}
	public void setWgsLat(double wgsLat) {
		this.wgsLat = wgsLat;
	}
	public void setWgsLon(double wgsLon) {
		this.wgsLon = wgsLon;
	}
	public void setLocationTime(Date locationTime) {
		this.locationTime = locationTime;
	}
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
