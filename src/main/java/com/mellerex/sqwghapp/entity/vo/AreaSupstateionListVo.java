/*
 * Serializable per-grid row with grid name and code, a completed-event count and three supervision
 * counts split into red, yellow and total.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

public class AreaSupstateionListVo implements Serializable {
private String gridName;
private String gridCode;
/**
 * All counts are ints, so any count never set reads as 0.
 */
private int complete_event;
private int red_supstate;
/**
 * Stored separately; nothing here adds up red_supstate and yellow_supstate or checks their sum
 * against it.
 */
private int total_supstate;
private int yellow_supstate;
public void setComplete_event(int complete_event) {
	this.complete_event = complete_event;
}
public void setRed_supstate(int red_supstate) {
	this.red_supstate = red_supstate;
}
public void setTotal_supstate(int total_supstate) {
	this.total_supstate = total_supstate;
}
public void setYellow_supstate(int yellow_supstate) {
	this.yellow_supstate = yellow_supstate;
}
public void setGridCode(String gridCode) {
	this.gridCode = gridCode;
}
public void setGridName(String gridName) {
	this.gridName = gridName;
}
public int getComplete_event() {
	return complete_event;
}
public int getRed_supstate() {
	return red_supstate;
}
public int getTotal_supstate() {
	return total_supstate;
}
public int getYellow_supstate() {
	return yellow_supstate;
}
public String getGridCode() {
	return gridCode;
}
public String getGridName() {
	return gridName;
}




}
