/*
 * Names the four states a rental-house declaration moves through, with codes "1" to "4". It offers
 * name lookup, code checks and a selection list.
 */
package com.mellerex.sqwghapp.entity.declaration;

import com.mellerex.sqwghapp.entity.SelectionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 房主（软件下的）申报状态
 * 
 * 
 */
public enum RENTER_DECLARATION_STATUS {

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

	private RENTER_DECLARATION_STATUS(String code, String name) {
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
		for (RENTER_DECLARATION_STATUS o : values()) {
			// Unlike the employee version, the argument is not trimmed. "1" returns
			// PROCESS_BY_GRID's name, but " 1" finds nothing and returns an empty string. A null
			// argument also returns an empty string, since equalsIgnoreCase(null) is false.
			if (o.getCode().trim().equalsIgnoreCase(code)) {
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
	public boolean eq(RENTER_DECLARATION_STATUS other) {
		return this.getCode().trim().equalsIgnoreCase(other.getCode().trim());
	}

	/**
	 * 判断是否跟指定 code的记录相等
	 * 
	 * @param code
	 * @return
	 */
	public boolean is(String code) {
		// Works the same way as the lookup: only the constant's code is trimmed.
		return this.getCode().trim().equalsIgnoreCase(code);
	}

	/**
	 * Builds a new list on each call from literal labels rather than from the constants.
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
