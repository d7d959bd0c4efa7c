/*
 * Enumerates the four states of an employee declaration, with codes "1" to "4". It offers name
 * lookup, code comparison and a list of choices for selection widgets.
 */
package com.mellerex.sqwghapp.entity.declaration;

import com.mellerex.sqwghapp.entity.SelectionItem;

import java.util.ArrayList;
import java.util.List;

public enum EMPLOYEE_DECLARATION_STATUS {

	PROCESS_BY_GRID("1", "待网格员处理"), COMFIRM_BY_COMMUNITY("2", "待社区确认 "), ARCHIVE("3", "归档"), CANCLE("4", "注销 ");

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String name;

	private EMPLOYEE_DECLARATION_STATUS(String code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * 获取状态名称
	 * 
	 * @param code
	 * @return
	 */
	public static String getName(String code) {
		// Trims both sides before comparing. An unmatched code returns an empty string rather than
		// null.
		for (EMPLOYEE_DECLARATION_STATUS o : values()) {
			if (o.getCode().trim().equalsIgnoreCase(code.trim())) {
				return o.getName();
			}
		}
		return "";
	}

	/**
	 * 判断是否相等
	 * 
	 * @param other
	 * @return
	 */
	public boolean eq(EMPLOYEE_DECLARATION_STATUS other) {
		return this.getCode().trim().equalsIgnoreCase(other.getCode().trim());
	}

	/**
	 * 判断是否跟指定 code的记录相等
	 * 
	 * @param code
	 * @return
	 */
	public boolean is(String code) {
		// Only the constant's side is trimmed, so " 1" does not match PROCESS_BY_GRID. A null
		// argument returns false.
		return this.getCode().trim().equalsIgnoreCase(code);
	}

	/**
	 * Builds a new list on each call, with literal labels. The constants' names for codes 2 and 4
	 * carry a trailing space that these labels lack.
	 */
	public static List<SelectionItem> getSelectList() {
		List<SelectionItem> items = new ArrayList<SelectionItem>();
		items.add(new SelectionItem("1", "待网格员处理", "1"));
		items.add(new SelectionItem("2", "待社区确认", "2"));
		items.add(new SelectionItem("3", "归档", "3"));
		items.add(new SelectionItem("4", "注销", "4"));
		return items;
	}

}
