/*
 * Pairs one delay-application form with string flags for the approval decision, so both travel as
 * one Serializable unit; accessors just store and return references.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

/**
 * 审批实体
 */
public class EventDelayApplyApproveVo implements Serializable {
    /**
     * Serializing this wrapper serializes the nested form too, which works because EventDelayVo
     * implements Serializable.
     */
    private EventDelayVo eventDelay; //延期办理申请单

    private String approveOrNot;//Y审批通过，N审批不通过

    private String applyOrNot;

    public String getApproveOrNot() {
        return approveOrNot;
    }

    public void setApproveOrNot(String approveOrNot) {
        this.approveOrNot = approveOrNot;
    }

    public EventDelayVo getEventDelay() {
        return eventDelay;
    }

    public void setEventDelay(EventDelayVo eventDelay) {
        this.eventDelay = eventDelay;
    }

    public String getApplyOrNot() {
        return applyOrNot;
    }

    public void setApplyOrNot(String applyOrNot) {
        this.applyOrNot = applyOrNot;
    }
}
