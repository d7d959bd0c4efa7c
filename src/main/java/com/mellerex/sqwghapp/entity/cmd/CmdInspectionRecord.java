package com.mellerex.sqwghapp.entity.cmd;

import android.os.Parcel;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mellerex.sqwghapp.entity.sys.BaseSys;
import java.util.Date;

@DatabaseTable(tableName = "CmdInspectionRecord")
public class CmdInspectionRecord extends BaseSys {
	@DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
	private Date startTime;
	@DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
	private Date endTime;
	@DatabaseField
	private String gridCode;
	@DatabaseField
	private String inspection_log;
	@DatabaseField
	private String inspection_state;
	@DatabaseField
	private String inspection_type;
	@DatabaseField
	private String orgId;
	@DatabaseField
	private String roleId;
	@DatabaseField
	private String userId;
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public void setGridCode(String gridCode) {
		this.gridCode = gridCode;
	}
	public void setInspection_log(String inspection_log) {
		this.inspection_log = inspection_log;
	}
	public void setInspection_state(String inspection_state) {
		this.inspection_state = inspection_state;
	}
	public void setInspection_type(String inspection_type) {
		this.inspection_type = inspection_type;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
