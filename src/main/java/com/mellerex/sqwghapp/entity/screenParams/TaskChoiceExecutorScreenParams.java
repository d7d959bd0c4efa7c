/*
 * Serializable holder of plain strings: a task's grid code and type code, a responsible person's
 * ids, name and role details, and a separate group of grid code, name, organisation code and job.
 * Because it is Serializable, the whole object can be put into an Intent or Bundle extra as one
 * value. It only stores and returns values, with no checks, so any field may be null.
 */
package com.mellerex.sqwghapp.entity.screenParams;

import java.io.Serializable;

public class TaskChoiceExecutorScreenParams implements Serializable{
	private String taskGridCode;//任务添加时的地址id
	private String taskTypeCode;//当前任务类型编码
	/**
	 * The responsible-person fields are independent of each other: setting one leaves the rest
	 * unchanged, so a caller that switches to a different person sets each of them.
	 */
	private String responsPersonId;//责任人ID
	private String responsPersonOrgRoleId;//责任人角色表ID
	private String responsPersonName;//责任人name
	private String responsPersonRoleCode;//责任人角色编码
	private String responsPersonRole;//责任人角色
	private String responsPersonRoleId;//责任人角色id
	
	
	public String getTaskGridCode() {
		return taskGridCode;
	}
	public void setTaskGridCode(String taskGridCode) {
		this.taskGridCode = taskGridCode;
	}
	public String getTaskTypeCode() {
		return taskTypeCode;
	}
	public void setTaskTypeCode(String taskTypeCode) {
		this.taskTypeCode = taskTypeCode;
	}
	public String getResponsPersonId() {
		return responsPersonId;
	}
	public void setResponsPersonId(String responsPersonId) {
		this.responsPersonId = responsPersonId;
	}
	public String getResponsPersonName() {
		return responsPersonName;
	}
	public void setResponsPersonName(String responsPersonName) {
		this.responsPersonName = responsPersonName;
	}
	public String getResponsPersonRoleCode() {
		return responsPersonRoleCode;
	}
	public void setResponsPersonRoleCode(String responsPersonRoleCode) {
		this.responsPersonRoleCode = responsPersonRoleCode;
	}
	public String getResponsPersonRole() {
		return responsPersonRole;
	}
	public void setResponsPersonRole(String responsPersonRole) {
		this.responsPersonRole = responsPersonRole;
	}
	
	
	public String getGridCode() {
		return gridCode;
	}

	public void setGridCode(String gridCode) {
		this.gridCode = gridCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	/**
	 * These four are set and read apart from the task and responsible-person fields; gridCode here
	 * is a separate value from taskGridCode, and neither is copied into the other.
	 */
	private String gridCode;
	private String name;
	private String orgCode;
	private String job;
	
	
	public String getResponsPersonRoleId() {
		return responsPersonRoleId;
	}
	public void setResponsPersonRoleId(String responsPersonRoleId) {
		this.responsPersonRoleId = responsPersonRoleId;
	}
	public String getResponsPersonOrgRoleId() {
		return responsPersonOrgRoleId;
	}
	public void setResponsPersonOrgRoleId(String responsPersonOrgRoleId) {
		this.responsPersonOrgRoleId = responsPersonOrgRoleId;
	}
	
}
