package com.mellerex.uiwidget.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * JSON 转换工具类
 */
public class JSONUtill {

	public static String mapToJson(Map map) {
		return GSONUtils.objToJson(map);
	}

	public static String ObjToJson(Object obj) {
		return GSONUtils.objToJson(obj);
	}

	public static Object fromJson(String json, Type type) {
		return GSONUtils.fromJson(json, type);
	}

	public static boolean hasValue(JSONObject json, String key) throws JSONException {
		return json.has(key) && !json.isNull(key) && !StringUtils.isEmpty(json.getString(key));
	}
}
