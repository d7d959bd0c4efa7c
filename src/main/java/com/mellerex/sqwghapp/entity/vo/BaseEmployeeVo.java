package com.mellerex.sqwghapp.entity.vo;

import java.util.Date;

public class BaseEmployeeVo {
	private String card_num;
	private Date entry_date;
	private String hukou_address;
	private String hukou_city;
	private String hukou_county;
	private String hukou_province;
	private String id;
	private String name;
	private String sex;
	private String tel;
	public String getCard_num() {
		return card_num;
	}
	public Date getEntry_date() {
		return entry_date;
	}
	public String getHukou_address() {
		return hukou_address;
	}
	public String getHukou_city() {
		return hukou_city;
	}
	public String getHukou_county() {
		return hukou_county;
	}
	public String getHukou_province() {
		return hukou_province;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getSex() {
		return sex;
	}
	public String getTel() {
		return tel;
	}
}
