/*
 * Sends address-library requests to the server and returns the parsed reply. Each method builds a
 * fresh map, puts its arguments under fixed keys, and passes the map to a BaseBLL send method with
 * NetInfo.servicePath plus a service path. The result is the HttpBasicVo that the send method
 * produces. Four methods use the encrypted form request; getComDbByQueryParam uses the stream
 * variant against the common-code service. No state is kept between calls. BaseBLL adds the token
 * and user fields, so a current activity and stored login must exist.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;

import java.util.HashMap;
import java.util.Map;

/**
 * 地址库BLL
 */
public class AddressDbBLL {
	/**
	 * 保存地址库信息
	 * @param paramMapJson
	 * @return
	 * @throws AppException 
	 */
	public static HttpBasicVo saveAddress(String paramMapJson) throws AppException{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// 将需要的参数放进paramMap里
		paramMap.put("paramMapJson", paramMapJson);
		// The JSON string is sent as one string value, not merged into the map; BaseBLL then adds
		// token, orgId, account, userId and name and encrypts the whole map.
		HttpBasicVo httpBasicVo = BaseBLL.setDateAndSendNormalRequest(
				NetInfo.servicePath + "AddressDbManageService/saveAddress", paramMap);
		return httpBasicVo;
	}
	
	/**
	 * 根据id查地址库信息
	 * @param id
	 * @return
	 * @throws AppException 
	 */
	public static HttpBasicVo queryAddressById(String id) throws AppException{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// 将需要的参数放进paramMap里
		paramMap.put("id", id);
		// Only the id is supplied here; a failed decrypt or post comes back as response code 4
		// rather than as an exception.
		HttpBasicVo httpBasicVo = BaseBLL.setDateAndSendNormalRequest(
				NetInfo.servicePath + "AddressDbManageService/queryAddressById", paramMap);
		return httpBasicVo;
	}
	
	/**
	 * 撤销地址
	 * @param paramMapJson
	 * @return
	 * @throws AppException
	 */
	public static HttpBasicVo cancelAddress(String paramMapJson) throws AppException{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// 将需要的参数放进paramMap里
		paramMap.put("paramMapJson", paramMapJson);
		HttpBasicVo httpBasicVo = BaseBLL.setDateAndSendNormalRequest(
				NetInfo.servicePath + "AddressDbManageService/cancelAddress", paramMap);
		return httpBasicVo;
	}
	
	/**
	 * 审核地址
	 * @param paramMapJson
	 * @return
	 * @throws AppException
	 */
	public static HttpBasicVo checkAddress(String paramMapJson) throws AppException{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// 将需要的参数放进paramMap里
		paramMap.put("paramMapJson", paramMapJson);
		HttpBasicVo httpBasicVo = BaseBLL.setDateAndSendNormalRequest(
				NetInfo.servicePath + "AddressDbManageService/checkAddress", paramMap);
		return httpBasicVo;
	}

	/**
	 * 通过queryMap获取通用编码库信息
	 * @param paramMapJson
	 * @return
	 * @throws AppException
	 */
	public static HttpBasicVo getComDbByQueryParam(String paramMapJson, String queryCode) throws AppException{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// 将需要的参数放进paramMap里
		paramMap.put("queryMap", paramMapJson);
		// The query JSON travels under queryMap, and code selects which code library the service
		// searches.
		paramMap.put("code", queryCode);
		// Uses the stream send method, which passes the "Multipart" type argument to
		// ApiClient.http_post_stream instead of http_post.
		HttpBasicVo httpBasicVo = BaseBLL.setDateAndSendNormalRequestStream(
				NetInfo.servicePath + "CommDbService/query", paramMap);
		return httpBasicVo;
	}
}
