/*
 * Fetches extension tag info by sending an object id and a category id to TagGroupService's
 * getAllTagObjectByCatID endpoint through BaseBLL's normal request path.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;

import java.util.HashMap;
import java.util.Map;

public class ExtTagBLL {

	/**
	 * 根据id获取扩展信息。
	 * @Title: getTagInfoByID
	 * @param extObjectId
	 * @param catId
	 * @return
	 * @throws AppException
	 */
	public static HttpBasicVo getTagInfoByID(String extObjectId, String catId) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("extObjectId", extObjectId);
		params.put("catId", catId);
		// The path is appended to NetInfo.servicePath, so the request goes to whatever base
		// address that shared static holds when the call runs.
		String url = NetInfo.servicePath + "TagGroupService/getAllTagObjectByCatID";

		return BaseBLL.setDateAndSendNormalRequest(url, params);
	}
}
