package com.mellerex.sqwghapp.entity.vo;

public class LonelyEldersAddVo {
	private String is_old_obj;
	private String is_retired;
	private String description;
	private String health_status;
	private String id;
	private String life_status;
	private String population_id;
	private String userId;
	public String getIs_old_obj() {
		return is_old_obj;
	}
	public void setIs_old_obj(String is_old_obj) {
		this.is_old_obj = is_old_obj;
	}
	public String getIs_retired() {
		return is_retired;
	}
	public void setIs_retired(String is_retired) {
		this.is_retired = is_retired;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setHealth_status(String health_status) {
		this.health_status = health_status;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLife_status(String life_status) {
		this.life_status = life_status;
	}
	public void setPopulation_id(String population_id) {
		this.population_id = population_id;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
