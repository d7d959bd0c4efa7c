/*
 * Serializable row carrying a name, a gcode string and four integer counts: drug, cult, correct
 * and released.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

/**
 * 重点管控人口数据
 * 
 */
public class AnalysisImpCtrlPopuListVo implements Serializable {
	/**
	 * All four counts are ints, so an unset count reads as 0, never null; only name and gcode can
	 * be null.
	 */
	private int drug;
	private int cult;
	private int correct;
	private String name;
	private String gcode;
	private int released;

	public int getReleased() {
		return released;
	}

	public void setReleased(int released) {
		this.released = released;
	}

	public int getCult() {
		return cult;
	}

	public void setCult(int cult) {
		this.cult = cult;
	}

	public int getCorrect() {
		return correct;
	}

	public void setCorrect(int correct) {
		this.correct = correct;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGcode() {
		return gcode;
	}

	public void setGcode(String gcode) {
		this.gcode = gcode;
	}

	public int getDrug() {
		return drug;
	}

	public void setDrug(int drug) {
		this.drug = drug;
	}
}
