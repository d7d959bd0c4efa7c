package com.mellerex.sqwghapp.entity.Task;

public class TaskResponsiblePerVo {
	private String mainname;
	private String othername;
	public String getMainname() {
		return mainname;
	}
	public String getOthername() {
		return othername;
	}
}
