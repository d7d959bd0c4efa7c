/*
 * Sends one X/Y coordinate pair to the server's coordinate conversion service through BaseBLL's
 * encrypted request and returns the reply unchanged.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;

import java.util.HashMap;
import java.util.Map;

/**
 * arcgis服务BLL
 */
public class ArcgisGeoBLL {
	/**
	 * arcgis服务坐标转换
	 * @param geoX
	 * @param geoY
	 * @return
	 * @throws AppException 
	 */
	public static HttpBasicVo geoBaidu2Arcgis(Double geoX,Double geoY) throws AppException{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// 将需要的参数放进paramMap里
		paramMap.put("geoX", geoX);
		// The values stay Double objects in the map and are serialised together with the common
		// login fields.
		paramMap.put("geoY", geoY);
		HttpBasicVo httpBasicVo = BaseBLL.setDateAndSendNormalRequest(
				NetInfo.servicePath + "IndexService/geoBaidu2Arcgis", paramMap);
		return httpBasicVo;
	}
}
