package com.mellerex.sqwghapp.entity.vo;

import java.util.Date;

public class NoticeAnnouncementVo {
	private Date endPublishTime;
	private String id;
	private Date startPublishTime;
	private String title;
	public Date getEndPublishTime() {
		return endPublishTime;
	}
	public String getId() {
		return id;
	}
	public Date getStartPublishTime() {
		return startPublishTime;
	}
	public String getTitle() {
		return title;
	}
}
