package com.mellerex.sqwghapp.entity.vo;

public class InspectPopInqListVo {
	private String id;
	private String address;
	private String atta_photo_id;
	private String hukou_address;
	private String id_number;
	private String name;
	private String photo_url;
	public String getId() {
		return id;
	}
	public String getAddress() {
		return address;
	}
	public String getAtta_photo_id() {
		return atta_photo_id;
	}
	public String getHukou_address() {
		return hukou_address;
	}
	public String getId_number() {
		return id_number;
	}
	public String getName() {
		return name;
	}
	public String getPhoto_url() {
		return photo_url;
	}
	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}
}
