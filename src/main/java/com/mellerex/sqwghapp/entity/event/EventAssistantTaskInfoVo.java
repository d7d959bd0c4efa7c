/*
 * Carries one task option for assisted flow (a description, a task key, an operation type, and an
 * input label with its entered value) as a plain Serializable bean with no logic.
 */
package com.mellerex.sqwghapp.entity.event;

import java.io.Serializable;

public class EventAssistantTaskInfoVo implements Serializable {

	private String desc;//意见描述
	/**
	 * No behaviour depends on it here; it is passed through as an opaque string.
	 */
	private String taskey;
	private String operType;//操作类别
	private String inputVal;//输入内容
	private String inputName;//输入标签

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getInputName() {
		return inputName;
	}

	public void setInputName(String inputName) {
		this.inputName = inputName;
	}

	public String getInputVal() {
		return inputVal;
	}

	public void setInputVal(String inputVal) {
		this.inputVal = inputVal;
	}

	public String getOperType() {
		return operType;
	}

	public void setOperType(String operType) {
		this.operType = operType;
	}

	public String getTaskey() {
		return taskey;
	}

	public void setTaskey(String taskey) {
		this.taskey = taskey;
	}
}
