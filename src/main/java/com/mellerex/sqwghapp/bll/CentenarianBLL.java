/*
 * Sends the caller's JSON to the social-affairs refresh service through BaseBLL's encrypted
 * request, with login fields added, and returns the parsed reply.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;

import java.util.HashMap;
import java.util.Map;

/**
 * 社会事务——老年人
 */
public class CentenarianBLL {
	/**
	 * 刷新
	 * @return
	 * @throws AppException 
	 */
	public static HttpBasicVo refreshCentenarian(String paramMapJson) throws AppException{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// 将需要的参数放进paramMap里
		paramMap.put("paramMapJson", paramMapJson);
		// The JSON string is wrapped under paramMapJson rather than merged, so it reaches the
		// server as a single string field.
		HttpBasicVo httpBasicVo = BaseBLL.setDateAndSendNormalRequest(
				NetInfo.servicePath + "SocialAffairsService/refreshCentenarian", paramMap);
		return httpBasicVo;
	}
}
