/*
 * Holds one delay-application form as a Serializable record: ids that link it to an event and to
 * its handling user and organisation, the starting organisation and grid, a reason, and time
 * values. Every field, times and duration included, is a String, so no parsing, unit handling or
 * format check happens here. Accessors store and return values as given.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

/**
 * 延期办理申请单
 */
public class EventDelayVo implements Serializable {
    private  String id;

    /**
     * Links the form to its event. EventDelayApplyApproveVo carries this form by reference
     * together with an approval decision.
     */
    private String eventId;

    private String evtProId;

    private String selectHandleUserId;

    private String selectHandleOrgId;

    /**
     * Time values here are plain text, so any comparison or arithmetic on them needs the caller to
     * parse them in whatever format the sender used.
     */
    private String handleTime;

    private String progress;

    private String startOrgId;

    private String startGridCode;

    private String reason;

    /**
     * Duration is also a String, so this class fixes no unit for it and a value like "3" carries
     * no unit of its own.
     */
    private String duration;

    private String processingTime;

    private String eventDealStatus;

    /**
     * The starting organisation's name is kept beside startOrgId, and nothing here keeps the two
     * consistent.
     */
    private String startOrgName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEvtProId() {
        return evtProId;
    }

    public void setEvtProId(String evtProId) {
        this.evtProId = evtProId;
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

    public String getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }

    public String getProcessingTime() {
        return processingTime;
    }

    public void setProcessingTime(String processingTime) {
        this.processingTime = processingTime;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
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

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getEventDealStatus() {
        return eventDealStatus;
    }

    public void setEventDealStatus(String eventDealStatus) {
        this.eventDealStatus = eventDealStatus;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getStartOrgName() {
        return startOrgName;
    }

    public void setStartOrgName(String startOrgName) {
        this.startOrgName = startOrgName;
    }
}
