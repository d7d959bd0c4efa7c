/*
 * Plain holder for one rented-home entry under a building, with ids, type, tenant name, room
 * number, address, grid code and an overall count. Unlike the other analysis rows it does not
 * implement Serializable, so it cannot be passed where a Serializable is required.
 */
package com.mellerex.sqwghapp.entity.vo;

/**
 * 出租屋详细信息
 */
public class BaseBulidingHomeDetailInfoVo {
	private String buildId;// 大厦ID
	private String home_reg_type;// 出租屋类型
	private String homer_id;// 租户id
	private String id;// 房屋id
	private String name;// 租户名称
	private String popId;
	/**
	 * Kept as a String, so no numeric conversion or range check happens here.
	 */
	private String room_number;// 房间数量
	/**
	 * Boxed Integer, so it stays null when absent; unboxing it into an int while null throws
	 * NullPointerException.
	 */
	private Integer count;// 所有列的总数量
	private String houseAddress;// 出租屋地址
	private String grid_code;// 网格编码

	public String getBuildId() {
		return buildId;
	}

	public void setBuildId(String buildId) {
		this.buildId = buildId;
	}

	public String getHome_reg_type() {
		return home_reg_type;
	}

	public void setHome_reg_type(String home_reg_type) {
		this.home_reg_type = home_reg_type;
	}

	public String getHomer_id() {
		return homer_id;
	}

	public void setHomer_id(String homer_id) {
		this.homer_id = homer_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPopId() {
		return popId;
	}

	public void setPopId(String popId) {
		this.popId = popId;
	}

	public String getRoom_number() {
		return room_number;
	}

	public void setRoom_number(String room_number) {
		this.room_number = room_number;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public String getHouseAddress() {
		return houseAddress;
	}

	public void setHouseAddress(String houseAddress) {
		this.houseAddress = houseAddress;
	}

	public String getGrid_code() {
		return grid_code;
	}

	public void setGrid_code(String grid_code) {
		this.grid_code = grid_code;
	}

}
