package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

public class EventCopyVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String opinion;
	private String receiverId;
	private String receiverOrgId;
	private String eventCopyStatus;
	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}
	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}
	public void setReceiverOrgId(String receiverOrgId) {
		this.receiverOrgId = receiverOrgId;
	}
	public String getEventCopyStatus() {
		return eventCopyStatus;
	}
}
