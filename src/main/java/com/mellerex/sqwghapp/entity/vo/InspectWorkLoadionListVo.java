/*
 * Serializable row of one user's workload figures: an enterprise count, an inspection count, an
 * inspection duration, an event count, another count, the user name and the grid name. No
 * serialVersionUID is declared, so changing the fields changes the default serial UID. Data
 * serialized by the earlier class shape then no longer deserializes.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

public class InspectWorkLoadionListVo implements Serializable{
	private int ent_count; //本次巡查中所包含的企业数量
	private int inspect_count; //巡查次数
	/**
	 * Unlike the count fields, the duration is stored as a double. No unit is fixed by this class.
	 */
	private double inspect_time; //巡查时长
	private int sq_count; //得到该用户的上报事件条数
	private String userName;
	private String wanggename; //网格的名称
	private int zjbj_count; //得到该用户的自排宝警条数
	public void setEnt_count(int ent_count) {
		this.ent_count = ent_count;
	}
	public void setInspect_count(int inspect_count) {
		this.inspect_count = inspect_count;
	}

	public void setInspect_time(double inspect_time) {
		this.inspect_time = inspect_time;
	}

	public void setSq_count(int sq_count) {
		this.sq_count = sq_count;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setWanggename(String wanggename) {
		this.wanggename = wanggename;
	}
	public void setZjbj_count(int zjbj_count) {
		this.zjbj_count = zjbj_count;
	}
	public int getEnt_count() {
		return ent_count;
	}
	public int getInspect_count() {
		return inspect_count;
	}

	public double getInspect_time() {
		return inspect_time;
	}
	public int getSq_count() {
		return sq_count;
	}
	public String getUserName() {
		return userName;
	}
	public String getWanggename() {
		return wanggename;
	}
	public int getZjbj_count() {
		return zjbj_count;
	}

}
