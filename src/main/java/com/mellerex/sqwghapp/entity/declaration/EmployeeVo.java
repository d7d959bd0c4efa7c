package com.mellerex.sqwghapp.entity.declaration;

public class EmployeeVo {
	private String checkInTime;
	private String declarationStatus;
	private String declarationStatusCode;
	private String id;
	private String name;
	private String unitAddress;
	private String workUnit;
	public String getCheckInTime() {
		return checkInTime;
	}
	public String getDeclarationStatus() {
		return declarationStatus;
	}
	public String getDeclarationStatusCode() {
		return declarationStatusCode;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getUnitAddress() {
		return unitAddress;
	}
	public String getWorkUnit() {
		return workUnit;
	}
}
