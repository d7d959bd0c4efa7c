package com.mellerex.sqwghapp.entity.eventbus;

public class ScanEvent {
	private String content;
	public String getContent() {
		return content;
	}
	public ScanEvent(String content) {
		this.content = content;
	}
}
