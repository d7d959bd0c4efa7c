package com.mellerex.sqwghapp.entity.vo;

public class RentalHousePopListVo {
	private String birth;
	private String hukou;
	private String IDNumber;
	private String id;
	private String maritalStatus;
	private String name;
	private String photo_aat_id;
	private String sex;
	private String tel;
	private String workStatus;
	private String photoUrl;
	public String getBirth() {
		return birth;
	}
	public String getHukou() {
		return hukou;
	}
	public String getIDNumber() {
		return IDNumber;
	}
	public String getId() {
		return id;
	}
	public String getMaritalStatus() {
		return maritalStatus;
	}
	public String getName() {
		return name;
	}
	public String getPhoto_aat_id() {
		return photo_aat_id;
	}
	public String getSex() {
		return sex;
	}
	public String getTel() {
		return tel;
	}
	public String getWorkStatus() {
		return workStatus;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
