/*
 * Serializable row of population counts for one grid, identified by gridCode and name, with
 * resident, migrant and total figures.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

/**
 * 发现人口数量汇总vo
 * 
 */
public class AnalysisPopuListVo implements Serializable {
	private String gridCode;
	private String name;
	private int resident;// 户籍人口
	private int migrant;// 外来人口
	/**
	 * Set independently; nothing here derives it from resident plus migrant or checks that it
	 * equals their sum.
	 */
	private int sum;// 人口总数

	public int getMigrant() {
		return migrant;
	}

	public void setMigrant(int migrant) {
		this.migrant = migrant;
	}

	public int getSum() {
		return sum;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	public String getGridCode() {
		return gridCode;
	}

	public void setGridCode(String gridCode) {
		this.gridCode = gridCode;
	}

	public int getResident() {
		return resident;
	}

	public void setResident(int resident) {
		this.resident = resident;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
