package com.mellerex.sqwghapp.entity.vo;

public class BaseHomeDetailPopInfoVo {
	private String address;
	private String family_ties;
	private String homeRegType;
	private String hukou_address;
	private String id;
	private String name;
	private String photoId;
	private String pop_type;
	private String popId;
	private String sex;
	private String photo_url;
	public String getAddress() {
		return address;
	}
	public String getFamily_ties() {
		return family_ties;
	}
	public String getHomeRegType() {
		return homeRegType;
	}
	public String getHukou_address() {
		return hukou_address;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getPhotoId() {
		return photoId;
	}
	public String getPop_type() {
		return pop_type;
	}
	public String getPopId() {
		return popId;
	}
	public String getSex() {
		return sex;
	}
	public String getPhoto_url() {
		return photo_url;
	}
	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}
}
