package com.mellerex.sqwghapp.entity.Task;

import java.io.Serializable;

public class TaskRecordListVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String comfortId;
	private String id;
	private String inspectionId;
	private String name;
	private String object_id;
	private String object_type;
	private String task_type;
	private String update_time;
	private String visitId;
	private String address;
	private String inspectionStatus;
	private String securityLevel;
	private String unitId;
	private String unitName;
	private String mGridCode;
	private String mIds;
	private String mNames;
	private String mRecordId;
	private String mTaskId;
	private String mTaskType;
	public String getComfortId() {
		return comfortId;
	}
	public String getId() {
		return id;
	}
	public String getInspectionId() {
		return inspectionId;
	}
	public String getName() {
		return name;
	}
	public String getObject_id() {
		return object_id;
	}
	public String getObject_type() {
		return object_type;
	}
	public String getTask_type() {
		return task_type;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public String getVisitId() {
		return visitId;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getInspectionStatus() {
		return inspectionStatus;
	}
	public void setInspectionStatus(String inspectionStatus) {
		this.inspectionStatus = inspectionStatus;
	}
	public String getSecurityLevel() {
		return securityLevel;
	}
	public void setSecurityLevel(String securityLevel) {
		this.securityLevel = securityLevel;
	}
	public String getUnitId() {
		return unitId;
	}
	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public String getmGridCode() {
		return mGridCode;
	}
	public void setmGridCode(String mGridCode) {
		this.mGridCode = mGridCode;
	}
	public String getmIds() {
		return mIds;
	}
	public void setmIds(String mIds) {
		this.mIds = mIds;
	}
	public String getmNames() {
		return mNames;
	}
	public void setmNames(String mNames) {
		this.mNames = mNames;
	}
	public String getmRecordId() {
		return mRecordId;
	}
	public void setmRecordId(String mRecordId) {
		this.mRecordId = mRecordId;
	}
	public String getmTaskId() {
		return mTaskId;
	}
	public void setmTaskId(String mTaskId) {
		this.mTaskId = mTaskId;
	}
	public String getmTaskType() {
		return mTaskType;
	}
	public void setmTaskType(String mTaskType) {
		this.mTaskType = mTaskType;
	}
}
