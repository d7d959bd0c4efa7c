/*
 * Records one supervision (督办) action on an assisted event: its state, when it was raised and
 * handled, the owning organisation and user, and, if revoked, who revoked it, why and when. It is
 * a plain Serializable bean whose fields are only set and read through accessors. No method
 * requires the revoke fields to be filled only when isRevoke is true.
 */
package com.mellerex.sqwghapp.entity.event;

import java.io.Serializable;
import java.util.Date;

/**
 * 督办
 */
public class EventAssistantSupstate implements Serializable {
	//督办id
	private String id;
	//督办状态
	private String supState;
     //督办时间
    private Date supstateTime;
    //处理时间
    private Date processingTime;
    //所属机构
    private String orgId;
    //所属用户
    private String userId;
    //是否撤销
    private Boolean isRevoke;
    //撤销原因
    private String revokeReason;
    //撤销人
    private String revokeUserId;
    //撤销时间
    private Date revokeTime;

    /**
     * Kept as a string next to supState; this class neither relates the two nor validates either.
     */
    private String eventAssistantState;
    /**
     * Links the supervision to its assisted event by id only; no object reference is held.
     */
    private String eventAssistantId;

    public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSupState() {
		return supState;
	}

	public void setSupState(String supState) {
		this.supState = supState;
	}

	public Date getSupstateTime() {
		return supstateTime;
	}

	public void setSupstateTime(Date supstateTime) {
		this.supstateTime = supstateTime;
	}

	public Date getProcessingTime() {
		return processingTime;
	}

	public void setProcessingTime(Date processingTime) {
		this.processingTime = processingTime;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

    /**
     * Returns the boxed Boolean, so an unset flag is null, and a caller writing if (getIsRevoke())
     * throws NullPointerException in that case.
     */
    public Boolean getIsRevoke() {
        return isRevoke;
    }

    /**
     * The getIsRevoke/setIsRevoke naming makes bean introspection see a property called isRevoke
     * of type Boolean.
     */
    public void setIsRevoke(Boolean isRevoke) {
        this.isRevoke = isRevoke;
    }

    public String getRevokeReason() {
        return revokeReason;
    }

    public void setRevokeReason(String revokeReason) {
        this.revokeReason = revokeReason;
    }

    public String getRevokeUserId() {
        return revokeUserId;
    }

    public void setRevokeUserId(String revokeUserId) {
        this.revokeUserId = revokeUserId;
    }

    public Date getRevokeTime() {
        return revokeTime;
    }

    public void setRevokeTime(Date revokeTime) {
        this.revokeTime = revokeTime;
    }

    public String getEventAssistantState() {
        return eventAssistantState;
    }

    public void setEventAssistantState(String eventAssistantState) {
        this.eventAssistantState = eventAssistantState;
    }

    public String getEventAssistantId() {
        return eventAssistantId;
    }

    public void setEventAssistantId(String eventAssistantId) {
        this.eventAssistantId = eventAssistantId;
    }
}
