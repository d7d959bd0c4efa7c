/*
 * Serializable row holding a name and two integer totals, aSumA and eSumA, each with a getter and
 * setter.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

/**
 * 事件办结时限汇总
 * 
 */
public class AnalysisEventFinishListVo implements Serializable {
	private int aSumA;
	private int eSumA;
	private String name;

	/**
	 * Accessors keep the field's lowercase first letter (getaSumA, not getASumA); bean
	 * introspection maps getaSumA back to aSumA, whereas getASumA would yield ASumA.
	 */
	public int getaSumA() {
		return aSumA;
	}

	public void setaSumA(int aSumA) {
		this.aSumA = aSumA;
	}

	public int geteSumA() {
		return eSumA;
	}

	public void seteSumA(int eSumA) {
		this.eSumA = eSumA;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
