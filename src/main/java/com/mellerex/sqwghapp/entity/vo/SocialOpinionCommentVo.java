package com.mellerex.sqwghapp.entity.vo;

import java.util.Date;

public class SocialOpinionCommentVo {
	private String content;
	private String userName;
	private Date createTime;
	private String creator;
	private String socialOpinionId;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public void setSocialOpinionId(String socialOpinionId) {
		this.socialOpinionId = socialOpinionId;
	}
}
