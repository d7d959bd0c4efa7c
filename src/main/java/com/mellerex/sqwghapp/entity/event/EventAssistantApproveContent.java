/*
 * Holds one approval opinion recorded during assisted event flow: who approved (user and
 * organisation ids and names), when, how long it took, the operation type and the opinion text. It
 * is tied to an event by evtId and to the assistance link by eventAssistantId. It is a plain
 * Serializable bean with no logic, and each property is read and written only through its getter
 * and setter with no checks or conversion.
 */
package com.mellerex.sqwghapp.entity.event;

import java.io.Serializable;
import java.util.Date;

/**
 * 辅助流转审批意见对表
 */
public class EventAssistantApproveContent implements Serializable {
	private String id;//辅助id
	private String oprType;//操作类型
	private Date appTime;//审批时间
	/**
	 * Boxed, so an unset duration stays null rather than 0, and callers unboxing it to int must
	 * handle null; this class does not fix the unit.
	 */
	private Integer useTime;//审批用时
	private String appUserId;//审批用户id
	private String appUserName;//审批用户名称
	private String appOrgId;//审批机构id
	private String appOrgName;//审批机构名称
	private String approveContent;//审批内容
	private String evtId;//事项id
	private String userIds;//用户id
	/**
	 * Kept as a bare string; nothing here resolves it to an EventAssistantSupstate object or keeps
	 * it consistent with supstateRecord.
	 */
	private String supstateId;
	private String supstateRecord;

    private String eventAssistantId;//事件关联id

	private String handleName;//下一操作人名字

	/**
	 * Primitive, so a new instance reports no attachment (false) until setHasAtta is called.
	 */
	private boolean isHasAtta;//是否有附件，false无，true有

	public String getAppOrgId() {
		return appOrgId;
	}

	public void setAppOrgId(String appOrgId) {
		this.appOrgId = appOrgId;
	}

	public Date getAppTime() {
		return appTime;
	}

	public void setAppTime(Date appTime) {
		this.appTime = appTime;
	}

	public String getAppUserId() {
		return appUserId;
	}

	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	public String getApproveContent() {
		return approveContent;
	}

	public void setApproveContent(String approveContent) {
		this.approveContent = approveContent;
	}

	public String getEvtId() {
		return evtId;
	}

	public void setEvtId(String evtId) {
		this.evtId = evtId;
	}

	public String getHandleName() {
		return handleName;
	}

	public void setHandleName(String handleName) {
		this.handleName = handleName;
	}

	public String getOprType() {
		return oprType;
	}

	public void setOprType(String oprType) {
		this.oprType = oprType;
	}

	public Integer getUseTime() {
		return useTime;
	}

	public void setUseTime(Integer useTime) {
		this.useTime = useTime;
	}

	public String getUserIds() {
		return userIds;
	}

	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}

	public String getEventAssistantId() {
		return eventAssistantId;
	}

	public void setEventAssistantId(String eventAssistantId) {
		this.eventAssistantId = eventAssistantId;
	}

	public String getAppOrgName() {
		return appOrgName;
	}

	public void setAppOrgName(String appOrgName) {
		this.appOrgName = appOrgName;
	}

	public String getAppUserName() {
		return appUserName;
	}

	public void setAppUserName(String appUserName) {
		this.appUserName = appUserName;
	}

	public boolean isHasAtta() {
		return isHasAtta;
	}

	/**
	 * The accessor pair isHasAtta/setHasAtta makes the bean property name hasAtta, not isHasAtta,
	 * which matters to any mapper that binds this class by property name.
	 */
	public void setHasAtta(boolean hasAtta) {
		isHasAtta = hasAtta;
	}

	public String getSupstateRecord() {
		return supstateRecord;
	}

	public void setSupstateRecord(String supstateRecord) {
		this.supstateRecord = supstateRecord;
	}

	public String getSupstateId() {
		return supstateId;
	}

	public void setSupstateId(String supstateId) {
		this.supstateId = supstateId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
