/*
 * Holds one event as it appears in a list, as a Serializable record of display values. Every time
 * value is a String, so values are shown as given without parsing, and accessors store and return
 * them unchanged. The only non-String field is the overdue flag, a boolean that defaults to false
 * when never set.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the JVM computes one from the class shape
 * and changing the fields changes it.
 */
public class EventFormListVo  implements Serializable{
	/**
	 * 服务事项处理流程表主键id
	 */
	private String id;
	/**
	 * 流程归档结束处理时间
	 */
	private String processingTime;
	/**
	 * sysOrgName and selectHandleOrgName are declared around their accessors rather than with the
	 * other fields; Java allows instance fields anywhere in the class body.
	 */
	private String sysOrgName;

	public String getSelectHandleOrgName() {
		return selectHandleOrgName;
	}

	public void setSelectHandleOrgName(String selectHandleOrgName) {
		this.selectHandleOrgName = selectHandleOrgName;
	}

	private String selectHandleOrgName;

	public String getSysOrgName() {
		return sysOrgName;
	}

	public void setSysOrgName(String sysOrgName) {
		this.sysOrgName = sysOrgName;
	}

	public String getProcessingTime() {
		return processingTime;
	}

	public void setProcessingTime(String processingTime) {
		this.processingTime = processingTime;
	}

	/**
     * 事件类型名称
     */
    private String entryItemName;

	/**
	 * 显示卡片类型有KPI卡片还是普通事件，普通事件则为空
	 */
	private String cardType;

    /**
	 * 事件排序节点
	 */
	private String nodeSort;
	/**
	 * 配置上所表主键id
	 */
	private String itemId;
	/**
	 * 事件id
	 */
	private String eventCode;
	/**
	 * 事件内容
	 */
	private String eventContent;
	/**
	 * 地址
	 */
	private String address;
	/**
	 * 办理时限
	 */
	private String handleTime;
	/**
	 * 上报时间
	 */
	private String startTime;

	/**
	 * 事件缘由
	 */
	private String title;

    /**
     * 紧急状态
     */
    private String emergencyLevel;
    
    /**
     * 状态
     */
	private String status;
	/**
	 * 预警时间
	 */
	private String previewEndTime;
	/**
	 * 事件上报时间
	 */
	private String eventTime;
	
	/**网格名称*/
	private String gridName;

	//是否是超时
    private boolean isSu;

    //信息来源 责令办理/网格上报
	private String infoSource;

	//案件区域
	private String eventArea;

	public String getGridName() {
		return gridName;
	}
	public void setGridName(String gridName) {
		this.gridName = gridName;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getEventCode() {
		return eventCode;
	}
	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}
	public String getEventContent() {
		return eventContent;
	}
	public void setEventContent(String eventContent) {
		this.eventContent = eventContent;
	}
	/**
	 * handleTime is a String here, while the connection entries in EventFlowDataVo hold it as an
	 * int.
	 */
	public String getHandleTime() {
		return handleTime;
	}
	public void setHandleTime(String handleTime) {
		this.handleTime = handleTime;
	}
	/**
	 * The overdue flag is not derived from these times here; it holds whatever setSu was given.
	 */
	public String getPreviewEndTime() {
		return previewEndTime;
	}
	public void setPreviewEndTime(String previewEndTime) {
		this.previewEndTime = previewEndTime;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEventTime() {
		return eventTime;
	}
	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}
	public String getEmergencyLevel() {
		return emergencyLevel;
	}
	public void setEmergencyLevel(String emergencyLevel) {
		this.emergencyLevel = emergencyLevel;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getEntryItemName() {
		return entryItemName;
	}
	public void setEntryItemName(String entryItemName) {
		this.entryItemName = entryItemName;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getNodeSort() {
		return nodeSort;
	}
	public void setNodeSort(String nodeSort) {
		this.nodeSort = nodeSort;
	}
    /**
     * Under JavaBeans naming, isSu and setSu describe a property named su, while the field is
     * named isSu. Tools that match accessors to fields by name see different names.
     */
    public boolean isSu() {
        return isSu;
    }
    /**
     * The parameter shadows the field, so this.isSu is what makes the assignment reach the field.
     */
    public void setSu(boolean isSu) {
        this.isSu = isSu;
    }
	public String getCardType() {
        return cardType;
    }
    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
    public String getInfoSource() {
		return infoSource;
	}
	public void setInfoSource(String infoSource) {
		this.infoSource = infoSource;
	}
	public String getEventArea() {
		return eventArea;
	}
	public void setEventArea(String eventArea) {
		this.eventArea = eventArea;
	}
}
