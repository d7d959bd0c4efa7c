/*
 * Place records through PlaceService: lookup, add, delete and update by id or JSON string, each
 * returning the HttpBasicVo from BaseBLL.setDateAndSendNormalRequest, plus a paged query that
 * returns an HttpPageVo from setDateAndSendNormalRequestForList.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;

import java.util.HashMap;
import java.util.Map;

public class PlaceBLL {
	/**
	 * 根据ID获取场所
	 * 
	 * @param id
	 * @return
	 * @throws AppException
	 */
	public static HttpBasicVo getByID(String id) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		String url = NetInfo.servicePath + "PlaceService/getByID";
		return BaseBLL.setDateAndSendNormalRequest(url, map);
	}

	/**
	 * The new place travels as one JSON string under addJson; its fields are not checked here.
	 */
	public static HttpBasicVo add(String addJson) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("addJson", addJson);
		String url = NetInfo.servicePath + "PlaceService/add";
		return BaseBLL.setDateAndSendNormalRequest(url, map);
	}

	/**
	 * Deletion is by id only, sent under the same id key as getByID.
	 */
	public static HttpBasicVo delByID(String id) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		String url = NetInfo.servicePath + "PlaceService/delByID";
		return BaseBLL.setDateAndSendNormalRequest(url, map);
	}

	/**
	 * Updates send the whole place as a single JSON string under placeJson.
	 */
	public static HttpBasicVo update(String placeJson) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("placeJson", placeJson);
		String url = NetInfo.servicePath + "PlaceService/update";
		return BaseBLL.setDateAndSendNormalRequest(url, map);
	}

	/**
	 * Paging mirrors NoticeBLL: the filter JSON plus currentPageNo, pageSize and totalCount as
	 * boxed ints.
	 */
	public static HttpPageVo getPlaceListByQueryParam(String paramMapJson, int currentPageNo, int pageSize, int totalCount) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("paramMapJson", paramMapJson);
		map.put("currentPageNo", currentPageNo);
		map.put("pageSize", pageSize);
		map.put("totalCount", totalCount);
		String url = NetInfo.servicePath + "PlaceService/getPlaceListByQueryParam";
		return BaseBLL.setDateAndSendNormalRequestForList(url, map);
	}
}
