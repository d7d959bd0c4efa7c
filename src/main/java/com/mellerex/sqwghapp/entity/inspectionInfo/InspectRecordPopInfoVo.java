package com.mellerex.sqwghapp.entity.inspectionInfo;

import java.io.Serializable;

public class InspectRecordPopInfoVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String old_name;
	private String sex;
	private String nation;
	private String birth;
	private String id_card_type;
	private String id_number;
	private String phone;
	private String qq;
	private String wechat;
	private String bank_account;
	private String hukou_address;
	private String address;
	private String service_place;
	private String touxiangUrl;
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getOld_name() {
		return old_name;
	}
	public String getSex() {
		return sex;
	}
	public String getNation() {
		return nation;
	}
	public String getBirth() {
		return birth;
	}
	public String getId_card_type() {
		return id_card_type;
	}
	public String getId_number() {
		return id_number;
	}
	public String getPhone() {
		return phone;
	}
	public String getQq() {
		return qq;
	}
	public String getWechat() {
		return wechat;
	}
	public String getBank_account() {
		return bank_account;
	}
	public String getHukou_address() {
		return hukou_address;
	}
	public String getAddress() {
		return address;
	}
	public String getService_place() {
		return service_place;
	}
	public String getTouxiangUrl() {
		return touxiangUrl;
	}
}
