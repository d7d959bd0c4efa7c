/*
 * Bundles a work order's routing state: the current accepting organisation and grid, the chosen
 * handler user and organisation, the handle and processing times, and a progress value. With that
 * it carries the list of approval-flow entries and the current supplementary-status record.
 * Setters store references and getters return them unchanged, with no checks or defaults. Because
 * the class is Serializable, the nested list and status record are serialized along with it.
 */
package com.mellerex.sqwghapp.entity.event;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 工单辅助类 封装工单基础数据及审批流程数据
 *
 */
public class EventAssistant implements Serializable{
	
	
	/**
	 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing
	 * or retyping members changes it and leaves copies serialized before the change unreadable.
	 */
	private String id;
	private String eventId;//工单id
	/**
	 * Integer rather than int, so an unset progress stays null; unboxing it to int without a null
	 * check throws NullPointerException.
	 */
	private Integer progress;//工单状态
	private String startOrgId;//当前受理机构ID
	private String startGridCode;//起始网格编号
	private Date handleTime;//受理时间
	private String selectHandleUserId;//选择处理人 处理人id
	private String selectHandleOrgId;//指派处理机构ID 1选择市本级部门 2选择网格
	private Date processingTime;//处理时间 工单处理的过程时我方已经处理的时间点  第一次是yyyy-MM-dd  第二次是yyyy-MM-dd 10:20:20
	private String evtProId;//关联流程
	private String startHandleOrgId;//指派处理机构ID 1选择市本级部门 2选择网格
	private String startHandleOrgName;//指派处理机构名称 1选择市本级部门 2选择网格
	/**
	 * Serialized along with this object. Its element class and the class of nowSupstate must also
	 * be Serializable, or writing throws NotSerializableException.
	 */
	private List<EventAssistantApproveContent> asiAppList;//审批流程信息
	private EventAssistantSupstate nowSupstate;//当前办理状态信息
	

	
	public String getEventId() {
		return eventId;
	}
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	public Integer getProgress() {
		return progress;
	}
	public void setProgress(Integer progress) {
		this.progress = progress;
	}
	public String getStartOrgId() {
		return startOrgId;
	}
	public void setStartOrgId(String startOrgId) {
		this.startOrgId = startOrgId;
	}
	public String getStartGridCode() {
		return startGridCode;
	}
	public void setStartGridCode(String startGridCode) {
		this.startGridCode = startGridCode;
	}
	/**
	 * Dates are returned by reference, so changing a Date obtained from a getter changes this
	 * object's value too.
	 */
	public Date getHandleTime() {
		return handleTime;
	}
	public void setHandleTime(Date handleTime) {
		this.handleTime = handleTime;
	}
	public String getSelectHandleUserId() {
		return selectHandleUserId;
	}
	public void setSelectHandleUserId(String selectHandleUserId) {
		this.selectHandleUserId = selectHandleUserId;
	}
	public String getSelectHandleOrgId() {
		return selectHandleOrgId;
	}
	public void setSelectHandleOrgId(String selectHandleOrgId) {
		this.selectHandleOrgId = selectHandleOrgId;
	}
	public Date getProcessingTime() {
		return processingTime;
	}
	public void setProcessingTime(Date processingTime) {
		this.processingTime = processingTime;
	}
	public String getEvtProId() {
		return evtProId;
	}
	public void setEvtProId(String evtProId) {
		this.evtProId = evtProId;
	}
	public String getStartHandleOrgId() {
		return startHandleOrgId;
	}
	public void setStartHandleOrgId(String startHandleOrgId) {
		this.startHandleOrgId = startHandleOrgId;
	}
	public String getStartHandleOrgName() {
		return startHandleOrgName;
	}
	public void setStartHandleOrgName(String startHandleOrgName) {
		this.startHandleOrgName = startHandleOrgName;
	}
	public List<EventAssistantApproveContent> getAsiAppList() {
		return asiAppList;
	}
	public void setAsiAppList(List<EventAssistantApproveContent> asiAppList) {
		this.asiAppList = asiAppList;
	}
	public EventAssistantSupstate getNowSupstate() {
		return nowSupstate;
	}
	public void setNowSupstate(EventAssistantSupstate nowSupstate) {
		this.nowSupstate = nowSupstate;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
 
	

}
