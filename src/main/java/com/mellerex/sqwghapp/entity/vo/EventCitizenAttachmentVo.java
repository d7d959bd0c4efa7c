package com.mellerex.sqwghapp.entity.vo;

public class EventCitizenAttachmentVo {
	private CitizenAttachmentVo citizenAttachmentVo;
	public CitizenAttachmentVo getCitizenAttachmentVo() {
		return citizenAttachmentVo;
	}
}
