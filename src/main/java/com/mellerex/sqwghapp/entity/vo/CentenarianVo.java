package com.mellerex.sqwghapp.entity.vo;

public class CentenarianVo {
	private String address;
	private String birth;
	private String family_ties;
	private String gridName;
	private String grid_code;
	private String hukou;
	private String hukou_address;
	private String hukou_city;
	private String hukou_county;
	private String hukou_province;
	private String ID_card_type;
	private String ID_number;
	private String id;
	private String name;
	private String population_id;
	private String remarks;
	private String sex;
	private String tag_name;
	public String getAddress() {
		return address;
	}
	public String getBirth() {
		return birth;
	}
	public String getFamily_ties() {
		return family_ties;
	}
	public String getGridName() {
		return gridName;
	}
	public String getGrid_code() {
		return grid_code;
	}
	public String getHukou() {
		return hukou;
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
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getPopulation_id() {
		return population_id;
	}
	public String getRemarks() {
		return remarks;
	}
	public String getSex() {
		return sex;
	}
	public String getTag_name() {
		return tag_name;
	}
}
