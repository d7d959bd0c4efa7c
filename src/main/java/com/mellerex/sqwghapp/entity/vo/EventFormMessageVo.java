package com.mellerex.sqwghapp.entity.vo;

public class EventFormMessageVo {
	private String content;
	private String receiver;
	private String receiverPhone;
	private String id;
	private String sendOrgName;
	private String sendTime;
	private String sendUserName;
	private String eventId;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	public String getReceiverPhone() {
		return receiverPhone;
	}
	public void setReceiverPhone(String receiverPhone) {
		this.receiverPhone = receiverPhone;
	}
	public String getId() {
		return id;
	}
	public String getSendOrgName() {
		return sendOrgName;
	}
	public String getSendTime() {
		return sendTime;
	}
	public String getSendUserName() {
		return sendUserName;
	}
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
}
