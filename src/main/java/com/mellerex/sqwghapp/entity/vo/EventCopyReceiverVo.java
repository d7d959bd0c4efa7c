package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

public class EventCopyReceiverVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String copyOpinion;
	private String copyOrgName;
	private String copyTime;
	private String copyUserName;
	private String id;
	private String readStatus;
	private String readTime;
	private String receiverName;
	private String receiverOrgName;
	private EventCopyVo eventCopy;
	public String getCopyOpinion() {
		return copyOpinion;
	}
	public String getCopyOrgName() {
		return copyOrgName;
	}
	public String getCopyTime() {
		return copyTime;
	}
	public String getCopyUserName() {
		return copyUserName;
	}
	public String getId() {
		return id;
	}
	public String getReadStatus() {
		return readStatus;
	}
	public String getReadTime() {
		return readTime;
	}
	public String getReceiverName() {
		return receiverName;
	}
	public String getReceiverOrgName() {
		return receiverOrgName;
	}
	public EventCopyVo getEventCopy() {
		return eventCopy;
	}
}
