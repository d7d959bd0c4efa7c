/*
 * Serializable per-grid row: grid name and code, integer counts named event_count, sq_count,
 * zjbj_count and inspect_count, and inspect_time as a double. It only stores and returns these
 * values.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

public class AreaInspectWorkLoadionListVo implements Serializable {
private String gridName;
private String gridCode;
/**
 * Fields and accessors keep snake_case names such as getEvent_count, so bean introspection yields
 * property names like event_count; renaming either side changes that name.
 */
private int event_count;
private int sq_count;
private int zjbj_count;
private int inspect_count;
/**
 * A double, unlike the integer counts, so fractional time values are kept.
 */
private double inspect_time;
public void setEvent_count(int event_count) {
	this.event_count = event_count;
}
public void setInspect_count(int inspect_count) {
	this.inspect_count = inspect_count;
}
public void setInspect_time(double inspect_time) {
	this.inspect_time = inspect_time;
}
public double getInspect_time() {
	return inspect_time;
}
public void setGridCode(String gridCode) {
	this.gridCode = gridCode;
}
public void setSq_count(int sq_count) {
	this.sq_count = sq_count;
}
public void setZjbj_count(int zjbj_count) {
	this.zjbj_count = zjbj_count;
}
public int getEvent_count() {
	return event_count;
}
public int getInspect_count() {
	return inspect_count;
}
public void setGridName(String gridName) {
	this.gridName = gridName;
}
public String getGridName() {
	return gridName;
}
public String getGridCode() {
	return gridCode;
}
public int getSq_count() {
	return sq_count;
}
public int getZjbj_count() {
	return zjbj_count;
}

}
