package com.mellerex.sqwghapp.entity.eventbus;

public class RefreshEvent {
	private int type;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public RefreshEvent() {
	}
	public RefreshEvent(int type) {
		this.type = type;
	}
}
