/*
 * Totals for a person's inspections: the total duration as text and the count as an int. It is not
 * Serializable.
 */
package com.mellerex.sqwghapp.entity.vo;

public class PersonInspectionCountVo {
	private String totalDuration;
	private int totalCount;
	public String getTotalDuration() {
		return totalDuration;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalDuration(String totalDuration) {
		this.totalDuration = totalDuration;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
}
