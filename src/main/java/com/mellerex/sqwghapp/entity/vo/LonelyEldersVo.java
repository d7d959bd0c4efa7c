package com.mellerex.sqwghapp.entity.vo;

public class LonelyEldersVo {
	private String address;
	private String birth;
	private String description;
	private String gridName;
	private String health_status;
	private String hukou_address;
	private String hukou_city;
	private String hukou_county;
	private String hukou_province;
	private String ID_card_type;
	private String ID_number;
	private String is_old_obj;
	private String is_retired;
	private String life_status;
	private String name;
	private String population_id;
	private String tag_name;
	public String getAddress() {
		return address;
	}
	public String getBirth() {
		return birth;
	}
	public String getDescription() {
		return description;
	}
	public String getGridName() {
		return gridName;
	}
	public String getHealth_status() {
		return health_status;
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
	public String getID_card_type() {
		return ID_card_type;
	}
	public String getID_number() {
		return ID_number;
	}
	public String getIs_old_obj() {
		return is_old_obj;
	}
	public String getIs_retired() {
		return is_retired;
	}
	public String getLife_status() {
		return life_status;
	}
	public String getName() {
		return name;
	}
	public String getPopulation_id() {
		return population_id;
	}
	public String getTag_name() {
		return tag_name;
	}
	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}
}
