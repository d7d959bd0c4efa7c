package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;
import java.util.Date;

public class ChoicePopulationVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private Date birth;
	private String contact;
	private String education;
	private String hukou_address;
	private String hukou_province;
	private String ID_card_type;
	private String ID_number;
	private String id;
	private String marital_status;
	private String name;
	private String nation;
	private String native_place;
	private String occupation;
	private String occupation_type;
	private String old_name;
	private String political_status;
	private String religion;
	private String service_location;
	private String sex;
	private String detail_address;
	private String gridName;
	private String grid_code;
	private String hukou_city;
	private String hukou_county;
	private String remarks;
	public Date getBirth() {
		return birth;
	}
	public void setBirth(Date birth) {
		this.birth = birth;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getEducation() {
		return education;
	}
	public void setEducation(String education) {
		this.education = education;
	}
	public String getHukou_address() {
		return hukou_address;
	}
	public void setHukou_address(String hukou_address) {
		this.hukou_address = hukou_address;
	}
	public String getHukou_province() {
		return hukou_province;
	}
	public void setHukou_province(String hukou_province) {
		this.hukou_province = hukou_province;
	}
	public String getID_card_type() {
		return ID_card_type;
	}
	public void setID_card_type(String ID_card_type) {
		this.ID_card_type = ID_card_type;
	}
	public String getID_number() {
		return ID_number;
	}
	public void setID_number(String ID_number) {
		this.ID_number = ID_number;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMarital_status() {
		return marital_status;
	}
	public void setMarital_status(String marital_status) {
		this.marital_status = marital_status;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNation() {
		return nation;
	}
	public void setNation(String nation) {
		this.nation = nation;
	}
	public String getNative_place() {
		return native_place;
	}
	public void setNative_place(String native_place) {
		this.native_place = native_place;
	}
	public String getOccupation() {
		return occupation;
	}
	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}
	public String getOccupation_type() {
		return occupation_type;
	}
	public void setOccupation_type(String occupation_type) {
		this.occupation_type = occupation_type;
	}
	public String getOld_name() {
		return old_name;
	}
	public void setOld_name(String old_name) {
		this.old_name = old_name;
	}
	public String getPolitical_status() {
		return political_status;
	}
	public void setPolitical_status(String political_status) {
		this.political_status = political_status;
	}
	public String getReligion() {
		return religion;
	}
	public void setReligion(String religion) {
		this.religion = religion;
	}
	public String getService_location() {
		return service_location;
	}
	public void setService_location(String service_location) {
		this.service_location = service_location;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getDetail_address() {
		return detail_address;
	}
	public String getGridName() {
		return gridName;
	}
	public String getGrid_code() {
		return grid_code;
	}
	public String getHukou_city() {
		return hukou_city;
	}
	public String getHukou_county() {
		return hukou_county;
	}
	public String getRemarks() {
		return remarks;
	}
}
