package com.mellerex.sqwghapp.utils;

import com.mellerex.sqwghapp.AppContext;

/**
 * 阳性检测报告的角色：0 上报人（站点），1 市级，2 区级，3 卫健部门，4 街道；其它为 -1（无此功能）
 */
public class RoleManager {

	public static int getYxjcRole() {
		if (AppContext.app == null || AppContext.app.currentOrgan == null) {
			return -1;
		}
		String content = AppContext.app.currentOrgan.getContent();
		if ("7".equals(content)) {
			return 0;
		} else if ("1".equals(content)) {
			return 1;
		} else if ("2".equals(content)) {
			return 2;
		} else if ("8".equals(content)) {
			return 3;
		} else if ("3".equals(content)) {
			return 4;
		}
		return -1;
	}
}
