package com.mellerex.sqwghapp.entity.vo;

public class SocialTagVo {
	private String tagName;
	public String getTagName() {
		return tagName;
	}
}
