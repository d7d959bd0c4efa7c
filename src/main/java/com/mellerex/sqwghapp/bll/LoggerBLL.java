/*
 * Sends one log string to LoggerService/log with ApiClient.http_post; the response is ignored, any
 * Exception is printed, and null is the only value returned.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;

import java.util.HashMap;
import java.util.Map;

public class LoggerBLL {
	public static HttpBasicVo logger(String loginfo) {
		Map<String, Object> map = new HashMap<String, Object>();
    	map.put("loginfo", loginfo);
    	String url=NetInfo.servicePath+"LoggerService/log";
		try {
			ApiClient.http_post(url, BaseBLL.getParams(map), null, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
