package com.mellerex.sqwghapp.entity.event;

public class EventHandleType {
	private String name;
	private String node_sort;
	private String state_code;
	public String getName() {
		return name;
	}
	public String getNode_sort() {
		return node_sort;
	}
	public String getState_code() {
		return state_code;
	}
}
