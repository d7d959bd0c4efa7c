/*
 * Serializable row of building counts for one named unit: a total in sum and three category counts
 * named mingye, nongye and gongye.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

public class AnalysisBuildingListVo implements Serializable {
	private String name;
	/**
	 * Stored as received; nothing here adds up or checks the three category counts, and every
	 * unset int reads as 0.
	 */
	private int sum;
	private int mingye;
	private int nongye;
	private int gongye;

	public void setSum(int sum) {
		this.sum = sum;
	}

	public void setMingye(int mingye) {
		this.mingye = mingye;
	}

	public void setNongye(int nongye) {
		this.nongye = nongye;
	}

	public void setGongye(int gongye) {
		this.gongye = gongye;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSum() {
		return sum;
	}

	public int getMingye() {
		return mingye;
	}

	public int getNongye() {
		return nongye;
	}

	public int getGongye() {
		return gongye;
	}

	public String getName() {
		return name;
	}
}
