/*
 * Serializable row of house counts for one grid, identified by gridCode and name, with a total and
 * six category counts. It only stores values; nothing in it computes or compares them.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

/**
 * 发现房屋数量汇总vo
 * 
 */
public class AnalysisHouseListVo implements Serializable {
	private String gridCode;
	private String name;
	/**
	 * Stored as received; nothing here recomputes it from the six category counts below or checks
	 * that they add up to it.
	 */
	private int sum;
	/**
	 * The category counts are plain ints, so a category never set reads as 0 rather than null.
	 */
	private int housing;// 住宅房屋
	private int faceOfShore;// 城中村
	private int factory;// 厂房出租屋
	private int officialHouse;// 官方房
	private int synthesizeHouse;// 综合建筑
	private int commercialHouse;// 商业房

	public String getGridCode() {
		return gridCode;
	}

	public void setGridCode(String gridCode) {
		this.gridCode = gridCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSum() {
		return sum;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	public int getHousing() {
		return housing;
	}

	public void setHousing(int housing) {
		this.housing = housing;
	}

	public int getFaceOfShore() {
		return faceOfShore;
	}

	public void setFaceOfShore(int faceOfShore) {
		this.faceOfShore = faceOfShore;
	}

	public int getFactory() {
		return factory;
	}

	public void setFactory(int factory) {
		this.factory = factory;
	}

	public int getOfficialHouse() {
		return officialHouse;
	}

	public void setOfficialHouse(int officialHouse) {
		this.officialHouse = officialHouse;
	}

	public int getSynthesizeHouse() {
		return synthesizeHouse;
	}

	public void setSynthesizeHouse(int synthesizeHouse) {
		this.synthesizeHouse = synthesizeHouse;
	}

	public int getCommercialHouse() {
		return commercialHouse;
	}

	public void setCommercialHouse(int commercialHouse) {
		this.commercialHouse = commercialHouse;
	}
}
