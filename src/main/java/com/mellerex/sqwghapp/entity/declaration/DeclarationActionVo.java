package com.mellerex.sqwghapp.entity.declaration;

public class DeclarationActionVo {
	private String code;
	private String name;
	public String getCode() {
		return code;
	}
	public String getName() {
		return name;
	}
}
