/*
 * Notice queries against NoticeService: a paged list lookup that returns an HttpPageVo through
 * BaseBLL.setDateAndSendNormalRequestForList, and a single lookup by id that returns an
 * HttpBasicVo through BaseBLL.setDateAndSendNormalRequest.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;

import java.util.HashMap;
import java.util.Map;

public class NoticeBLL {
	public static HttpPageVo getNoticeListByQueryParam(String paramMapJson, int currentPageNo, int pageSize, int totalCount) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("paramMapJson", paramMapJson);
		// The three paging ints are autoboxed into the map as Integers beside the JSON filter
		// string.
		map.put("currentPageNo", currentPageNo);
		map.put("pageSize", pageSize);
		map.put("totalCount", totalCount);
		String url = NetInfo.servicePath + "NoticeService/getNoticeListByQueryParam";
		return BaseBLL.setDateAndSendNormalRequestForList(url, map);
	}

	/**
	 * 根据ID获取通知
	 * 
	 * @param id
	 * @return
	 * @throws AppException
	 */
	public static HttpBasicVo getNoticeById(String id) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		String url = NetInfo.servicePath + "NoticeService/getNoticeById";
		return BaseBLL.setDateAndSendNormalRequest(url, map);
	}
}
