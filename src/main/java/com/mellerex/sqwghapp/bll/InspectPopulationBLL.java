/*
 * Client calls for the inspection service. Each static method packs its arguments into a fresh
 * HashMap under the key names the server receives, appends an InspectionService endpoint to
 * NetInfo.servicePath, and passes both to BaseBLL.setDateAndSendNormalRequest, returning its
 * HttpBasicVo unchanged. No state is kept between calls and no method calls another, so they can
 * be used in any order. An AppException from the shared request helper reaches the caller
 * unhandled.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;

import java.util.HashMap;
import java.util.Map;

/**
 * 巡检事件实现
 * 
 *
 */
public class InspectPopulationBLL {
	/**
	 * 根据巡检人员ID获取其信息
	 * 
	 * @param id
	 * @return
	 * @throws AppException 
	 */
	public static HttpBasicVo getByID(String id) throws AppException{
		Map<String, Object> map = new HashMap<String, Object>();
    	// The server field is popId, so the argument goes into the map under that key rather than
    	// as id.
    	map.put("popId", id);
    	String url=NetInfo.servicePath+"InspectionService/getPopulationById";
    	return BaseBLL.setDateAndSendNormalRequest(url, map);
	}

	/** 
	 * 根据身份证号获取巡检人员信息 
	 * @param idNumber
	 * @return
	 * @throws AppException 
	 */
	public static HttpBasicVo getByIDCard(String idNumber) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		// Looks up a person by identity card number; the value is placed in the map as given under
		// idNumber.
		map.put("idNumber", idNumber);
		String url=NetInfo.servicePath+"InspectionService/getPopDataByIdNum";
    	return BaseBLL.setDateAndSendNormalRequest(url, map);
	}
	
	/**
	 * 根据车牌号获取车辆信息
	 * @param plateNumber
	 * @return
	 * @throws AppException 
	 */
	public static HttpBasicVo getCarDataByPlateNum(String plateNumber) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		// Vehicle lookup sharing this class's request path; only the key plateNumber and the
		// endpoint differ from the person lookups.
		map.put("plateNumber", plateNumber);
		String url=NetInfo.servicePath+"InspectionService/getCarDataByPlateNum";
    	return BaseBLL.setDateAndSendNormalRequest(url, map);
	}

	/**
	 * 根据巡检记录编码获取巡检信息
	 * @param recordCode
	 * @return
	 * @throws AppException 
	 */
	public static HttpBasicVo getRecordByCode(String recordCode) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		// The record code is the only field sent; the reply is whatever BaseBLL builds from the
		// getRecordByCode response.
		map.put("recordCode", recordCode);
		String url=NetInfo.servicePath+"InspectionService/getRecordByCode";
    	return BaseBLL.setDateAndSendNormalRequest(url, map);
	}

	/**
	 * 添加巡检人员
	 * 
	 * @param paramMap
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public static HttpBasicVo addInspectPerson(String paramMap, String userId) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		// paramMap arrives as a String, not a Map, and is sent as a single field beside the acting
		// userId.
		map.put("paramMap", paramMap);
		map.put("userId", userId);
		String url=NetInfo.servicePath+"InspectionService/savePopulation";
		return BaseBLL.setDateAndSendNormalRequest(url, map);
	}
	
	/**
	 * 添加巡检车辆
	 * 
	 * @param paramMap
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public static HttpBasicVo addInspectCar(String paramMap, String userId)throws AppException{
		Map<String, Object> map = new HashMap<String, Object>();
		// Same shape as addInspectPerson; only the endpoint differs, saveCar instead of
		// savePopulation.
		map.put("paramMap", paramMap);
		map.put("userId", userId);
		String url=NetInfo.servicePath+"InspectionService/saveCar";
		return BaseBLL.setDateAndSendNormalRequest(url, map);
	}
	
	/**
	 * 巡检预警
	 * @param inspectMsgForWarning
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public static HttpBasicVo getEarlyWarningMsg(String inspectMsgForWarning, String userId) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		// The warning query text and the requesting userId are both sent, so the same text can be
		// checked per user.
		map.put("inspectMsgForWarning", inspectMsgForWarning);
		map.put("userId", userId);
		String url=NetInfo.servicePath+"InspectionService/getEarlyWarningMsg";
		return BaseBLL.setDateAndSendNormalRequest(url, map);
	}

	/**
	 * 获取巡检编码
	 * 
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public static HttpBasicVo getInspectCode(String userId) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		// Only the userId is sent; the inspection code comes back inside the returned HttpBasicVo.
		map.put("userId", userId);
		String url=NetInfo.servicePath+"InspectionService/getInspectCode";
		return BaseBLL.setDateAndSendNormalRequest(url, map);
	}

	/**
	 * 提交巡检事件信息
	 * @param inspectEventVo 
	 * @param personList 
	 * @param carList 
	 * @param roundData 
	 * @param stateJson 
	 * @param businessJson 
	 * @param userId 
	 * @return
	 * @throws AppException 
	 */
	public static HttpBasicVo addInspectRecord(String inspectEventVo, String personList, String carList, String roundData,
			String stateJson, String businessJson, String userId) throws AppException{
		Map<String, Object> map = new HashMap<String, Object>();
		// The event payload is sent under paramMap, the same key the two save methods above use
		// for their payloads.
		map.put("paramMap", inspectEventVo);
		map.put("personList", personList);
		map.put("carList", carList);
		// The map keys, not the parameter names, reach the server: roundData is sent as
		// personItems and stateJson as carItems, so changing either key changes which list the
		// server receives.
		map.put("personItems", roundData);
		map.put("carItems", stateJson);
		map.put("businessJson", businessJson);
		map.put("userId", userId);
		String url=NetInfo.servicePath+"InspectionService/addRecord";
		return BaseBLL.setDateAndSendNormalRequest(url, map);
	}
	
}
