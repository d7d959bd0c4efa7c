/*
 * Describes one configurable event entry item as a Serializable record: its codes and type, linked
 * extension, form and assistant ids with their display names, process and flow keys, status flags
 * and audit fields. Ids and their matching names are separate fields set independently, so a name
 * can be present while its id is absent, or the reverse. Accessors only store and return values.
 * The two audit times are java.util.Date and the rest are Strings.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;
import java.util.Date;

public class EventEntryItemVo implements Serializable {
    private String id;

    private String entryItemCode;

    private String extId;

    /**
     * Each of these ids has a matching name field further down, which is filled separately by its
     * own setter.
     */
    private String eventFormExtId;

    private String eventAssistantExtId;

    private String processKey;

    /**
     * This flag is a String rather than a boolean, so callers compare text and a null means unset.
     */
    private String isWeixinItem;

    private String status;

    private String creator;

    /**
     * Date is mutable and is stored and returned by reference, so changing a Date that a caller
     * passed in or got back also changes this object's value. updateTime behaves the same way.
     */
    private Date createTime;

    private String updateUser;

    private Date updateTime;

    private String entryItemName;

    private String entryItemTypeName;

    /**
     * entryItemType is the stored type value and entryItemTypeName is its display text; the two
     * are set separately.
     */
    private String entryItemType;

    private String extName;

    /**
     * The same key name appears on EventFlowDataVo and EventVo, but nothing in this class ties the
     * values together.
     */
    private String flowDepKey;

    /**
     * processName, eventFormExtName and eventAssistantExtName are declared after their accessors.
     * Java resolves instance fields anywhere in the class body, so this ordering has no effect.
     */
    public String getProcessName() {

        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    private String processName;

    public String getEventFormExtName() {
        return eventFormExtName;
    }

    public void setEventFormExtName(String eventFormExtName) {
        this.eventFormExtName = eventFormExtName;
    }

    private String eventFormExtName;

    public String getEventAssistantExtName() {
        return eventAssistantExtName;
    }

    public void setEventAssistantExtName(String eventAssistantExtName) {
        this.eventAssistantExtName = eventAssistantExtName;
    }

    private String eventAssistantExtName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEntryItemCode() {
        return entryItemCode;
    }

    public void setEntryItemCode(String entryItemCode) {
        this.entryItemCode = entryItemCode;
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public String getEventFormExtId() {
        return eventFormExtId;
    }

    public void setEventFormExtId(String eventFormExtId) {
        this.eventFormExtId = eventFormExtId;
    }

    public String getEventAssistantExtId() {
        return eventAssistantExtId;
    }

    public void setEventAssistantExtId(String eventAssistantExtId) {
        this.eventAssistantExtId = eventAssistantExtId;
    }

    public String getProcessKey() {
        return processKey;
    }

    public void setProcessKey(String processKey) {
        this.processKey = processKey;
    }

    public String getIsWeixinItem() {
        return isWeixinItem;
    }

    public void setIsWeixinItem(String isWeixinItem) {
        this.isWeixinItem = isWeixinItem;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getEntryItemName() {
        return entryItemName;
    }

    public void setEntryItemName(String entryItemName) {
        this.entryItemName = entryItemName;
    }

    public String getExtName() {
        return extName;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }

    public String getEntryItemType() {
        return entryItemType;
    }

    public void setEntryItemType(String entryItemType) {
        this.entryItemType = entryItemType;
    }

    public String getEntryItemTypeName() {

        return entryItemTypeName;
    }

    public void setEntryItemTypeName(String entryItemTypeName) {
        this.entryItemTypeName = entryItemTypeName;
    }

    public String getFlowDepKey() {
        return flowDepKey;
    }

    public void setFlowDepKey(String flowDepKey) {
        this.flowDepKey = flowDepKey;
    }
}
