/*
 * Wraps calls to a remote generic data service as static helpers. Each method packs its arguments
 * into a new HashMap of named parameters. It passes that map, with the service base path plus an
 * operation name, to one of the BaseBLL senders. Queries go through
 * setDateAndSendNormalRequestForList and return an HttpPageVo, while writes, deletes and uploads
 * return an HttpBasicVo from the plain, Stream or file sender. Many overloads without a dbType
 * argument delegate with dbType 0. There are no fields, so calls share no state here and may come
 * in any order, with failures surfacing as AppException.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The map key strings are the parameter names sent with each request, so changing one changes what
 * goes over the wire, not just local code.
 */
public class EvaluateBll {
	
	/**
	 * 
	 * @param queryMap
	 * @param code
	 * @param page
	 * @param rows
	 * @return 返回response 与list
	 * @throws AppException
	 */
	public static HttpPageVo getComDbListByQueryParam(String queryMap,
			String code, int page, int rows) throws AppException {
		// Fixes dbType at 0, so this sends the same request as the five-argument form called with
		// 0.
		return getComDbListByQueryParam(queryMap,
				code, page, rows,0);
	}

	/**
	 * page and rows are boxed to Integer and passed through unchecked, so zero or negative values
	 * reach the service as given.
	 */
	public static HttpPageVo getComDbListByQueryParam(String queryMap,
			String code, int page, int rows,  int dbType) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("queryMap", queryMap);
		map.put("code", code);
		map.put("rows", rows);
		map.put("page", page);
		map.put("dbType", dbType);
		return BaseBLL.setDateAndSendNormalRequestForList(NetInfo.servicePath
				+ "CommDbService/queryByPage", map);
	}

	/**
	 * Differs from the counted paging query only by the needTotal flag and the queryByPageEx
	 * operation.
	 */
	public static HttpPageVo getComDbListByQueryParamWithNoTotal(
			String queryMap, String code, int page, int rows)throws AppException {
		return getComDbListByQueryParamWithNoTotal(queryMap,
				code, page, rows, 0);
	}
	
	public static HttpPageVo getComDbListByQueryParamWithNoTotal(
			String queryMap, String code, int page, int rows, int dbType)throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("queryMap", queryMap);
		map.put("code", code);
		map.put("rows", rows);
		map.put("page", page);
		// Boxed to Boolean false; no other method in the class sets this key.
		map.put("needTotal", false);
		map.put("dbType", dbType);
		return BaseBLL.setDateAndSendNormalRequestForList(NetInfo.servicePath
				+ "CommDbService/queryByPageEx", map);
	}

	public static HttpPageVo getComDbByQueryParam(String queryMap, String code)
			throws AppException {
		return getComDbByQueryParam(queryMap, code, 0);
	}

	/**
	 * A single query with no paging keys, returned through the same list sender as the paged
	 * forms.
	 */
	public static HttpPageVo getComDbByQueryParam(String queryMap, String code,  int dbType)
			throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("queryMap", queryMap);
		map.put("code", code);
		map.put("dbType", dbType);
		return BaseBLL.setDateAndSendNormalRequestForList(NetInfo.servicePath
				+ "CommDbService/query", map);
	}

	/**
	 * Unlike the query overloads, sends no dbType key and returns an HttpBasicVo from the Stream
	 * sender instead of a page object.
	 */
	public static HttpBasicVo getComDbByQueryParamEx(String queryMap, String code)
			throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("queryMap", queryMap);
		map.put("code", code);
		return BaseBLL.setDateAndSendNormalRequestStream(NetInfo.servicePath+ "CommDbService/queryEx", map);
	}
	
	/**
	 * Adds attaQryCode beside the main code and sends no dbType.
	 */
	public static HttpPageVo getComDbAndAttaByQueryParam(String queryMap,
			String code, String attaQryCode) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("queryMap", queryMap);
		map.put("code", code);
		map.put("attaQryCode", attaQryCode);
		return BaseBLL.setDateAndSendNormalRequestForList(NetInfo.servicePath
				+ "CommDbService/queryDataAttaById", map);
	}

	public static HttpPageVo queryAtta(String queryMap, String code)
			throws AppException {
		return queryAtta(queryMap, code, 0);
	}
	
	public static HttpPageVo queryAtta(String queryMap, String code,  int dbType)
			throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("queryMap", queryMap);
		map.put("code", code);
		map.put("dbType", dbType);
		return BaseBLL.setDateAndSendNormalRequestForList(NetInfo.servicePath
				+ "CommDbService/queryAtta", map);
	}

	/**
	 * Has no dbType overload, so the request carries only queryMap and code.
	 */
	public static HttpPageVo queryAttaAndRemark(String queryMap, String code)
			throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("queryMap", queryMap);
		map.put("code", code);
		return BaseBLL.setDateAndSendNormalRequestForList(NetInfo.servicePath
				+ "CommDbService/queryAttaAndRemarks", map);
	}
	/**
	 * Although it writes data, it returns the list sender's HttpPageVo like the queries do.
	 */
	public static HttpPageVo updateDataByQueryParam(String dataMap, String code)throws AppException {
		return updateDataByQueryParam(dataMap, code, 0);
	}	

	public static HttpPageVo updateDataByQueryParam(String dataMap, String code, int dbType)throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dataMap", dataMap);
		map.put("code", code);
		map.put("dbType", dbType);
		return BaseBLL.setDateAndSendNormalRequestForList(NetInfo.servicePath
				+ "CommDbService/updateData", map);
	}	
	
	/**
	 * Sends no dbType; the result comes from the plain sender as an HttpBasicVo.
	 */
	public static HttpBasicVo deleteById(String deleteMap, String code) throws AppException{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("deletMap", deleteMap);
		map.put("code", code);
		return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath+"CommDbService/deleteById", map);
	}
	/**
	 * Sends dataMap and code as parameters alongside the files map, which is passed to the file
	 * sender as given, empty or null included.
	 */
	public static HttpBasicVo addattment(String dataMap, String code,
			Map<String, File> files) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("dataMap", dataMap);
		params.put("code", code);

		return BaseBLL.setDateAndSendFileRequest(NetInfo.servicePath
				+ "CommDbService/insertDataAtta", params, files);

	}
	/**
	 * Leaves dbType out of the request rather than sending 0, unlike pairs such as excuteDB whose
	 * short form delegates.
	 */
	public static HttpBasicVo insertData(String dataMap, String code) throws AppException{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dataMap", dataMap);
		map.put("code", code);
		return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath+"CommDbService/insertData", map);
	}
	
	public static HttpBasicVo insertData(String dataMap, String code,  int dbType) throws AppException{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dataMap", dataMap);
		map.put("code", code);
		map.put("dbType", dbType);
		return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath+"CommDbService/insertData", map);
	}
	/**
	 * Same two parameters as the two-argument insertData, but routed through the Stream sender to
	 * insertDataByForm.
	 */
	public static HttpBasicVo insertDataByForm(String dataMap, String code) throws AppException{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dataMap", dataMap);
		map.put("code", code);
		return BaseBLL.setDateAndSendNormalRequestStream(NetInfo.servicePath+"CommDbService/insertDataByForm", map);
	}
	public static HttpBasicVo excuteDB(String dataMap, String code) throws AppException{
		return excuteDB(dataMap, code, 0);
	}
	
	public static HttpBasicVo excuteDB(String dataMap, String code, int dbType) throws AppException{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dataMap", dataMap);
		map.put("code", code);
		map.put("dbType", dbType);
		return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath+"CommDbService/excuteDB", map);
	}
	/**
	 * Omits dbType instead of delegating with 0, so the two excuteDBByForm overloads produce
	 * different parameter sets.
	 */
	public static HttpBasicVo excuteDBByForm(String dataMap, String code) throws AppException{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dataMap", dataMap);
		map.put("code", code);
		return BaseBLL.setDateAndSendNormalRequestStream(NetInfo.servicePath+"CommDbService/excuteDBByForm", map);
	}
	

	public static HttpBasicVo excuteDBByForm(String dataMap, String code, int dbType) throws AppException{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dataMap", dataMap);
		map.put("code", code);
		map.put("dbType", dbType);
		return BaseBLL.setDateAndSendNormalRequestStream(NetInfo.servicePath+"CommDbService/excuteDBByForm", map);
	}
	
	/**
	 * Same shape as addattment but targets the insertDataAttaEx operation.
	 */
	public static HttpBasicVo addattmentEx(String dataMap, String code,
			Map<String, File> files) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("dataMap", dataMap);
		params.put("code", code);

		return BaseBLL.setDateAndSendFileRequest(NetInfo.servicePath
				+ "CommDbService/insertDataAttaEx", params, files);

	}

	public static HttpBasicVo commAdd(String dataMap, String code,
			String userId) throws AppException {
		return commAdd(dataMap, code, userId, 0);
	}	
	 
	/**
	 * Adds userId to the usual dataMap, code and dbType set before posting to
	 * insertDataFromCodeList.
	 */
	public static HttpBasicVo commAdd(String dataMap, String code,
			String userId,  int dbType) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dataMap", dataMap);
		map.put("code", code);
		map.put("userId", userId);
		map.put("dbType", dbType);
		return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
				+ "CommDbService/insertDataFromCodeList", map);
	} 	
	
	/**
	 * Carries no code parameter, only dataMap and userId, and uses the Stream sender.
	 */
	public static HttpBasicVo commAddEx(String dataMap,String userId) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dataMap", dataMap);
		map.put("userId", userId);
		return BaseBLL.setDateAndSendNormalRequestStream(NetInfo.servicePath
				+ "CommDbService/insertDataFromCodeListEx", map);
	}
	
	public static HttpBasicVo insertDatasFromOneCode(String dataMap,String code,
			String userId) throws AppException {
		return insertDatasFromOneCode(dataMap, code, userId, 0);
	}	

	public static HttpBasicVo insertDatasFromOneCode(String dataMap,String code,
			String userId, int dbType) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dataMap", dataMap);
		map.put("code", code);
		map.put("userId", userId);
		map.put("dbType", dbType);
		return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
				+ "CommDbService/insertDatasFromOneCode", map);
	}	
	public static HttpBasicVo insertDatasFromOneCodeByForm(String dataMap,String code,
			String userId) throws AppException {
		return insertDatasFromOneCodeByForm(dataMap, code, userId, 0);
	}

	/**
	 * Same parameter set as insertDatasFromOneCode but sent through the Stream sender to the
	 * ByForm operation.
	 */
	public static HttpBasicVo insertDatasFromOneCodeByForm(String dataMap,String code,
			String userId,  int dbType) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dataMap", dataMap);
		map.put("code", code);
		map.put("userId", userId);
		map.put("dbType", dbType);
		return BaseBLL.setDateAndSendNormalRequestStream(NetInfo.servicePath
				+"CommDbService/insertDatasFromOneCodeByForm", map);
	}	
	/**
	 * Adds userId to the two-argument insertData and still sends no dbType key. All four
	 * insertData overloads post to the same insertData operation.
	 */
	public static HttpBasicVo insertData(String dataMap,String code,
			String userId) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dataMap", dataMap);
		map.put("code",  code); 
		map.put("userId", userId);
		return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
				+"CommDbService/insertData", map);
	}
	
	public static HttpBasicVo insertData(String dataMap,String code,
			String userId, int dbType) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dataMap", dataMap);
		map.put("code",  code); 
		map.put("userId", userId);
		map.put("dbType", dbType);
		return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
				+"CommDbService/insertData", map);
	}	
	/**
	 * Delegates with dbType 0, like the other short overloads.
	 */
	public static HttpPageVo queryByDbSql(String queryMap, String code) throws AppException {
        return queryByDbSql(queryMap, code,0);
    }
	
	public static HttpPageVo queryByDbSql(String queryMap, String code, int dbType) throws AppException {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("queryMap", queryMap);
        map.put("code", code);
        // The database selector travels under the key db_type here, while every other method in
        // the class uses dbType.
        map.put("db_type", dbType);
        return BaseBLL.setDateAndSendNormalRequestForList(NetInfo.servicePath
                + "CommDbService/queryByDBSql", map);
    }
	
	/**
	 * Posts to CommunityAppService rather than CommDbService, with a caller-built parameter map
	 * instead of a dataMap and code pair.
	 */
	public static HttpBasicVo addattmentDNA(Map<String, Object> params,
			Map<String, File> files) throws AppException {
		Map<String,Object>map = new HashMap<String,Object>();
		// Copying into a new map hands BaseBLL a map the caller does not hold, so entries added to
		// it do not appear in params. A null params makes putAll throw NullPointerException.
		map.putAll(params);

		return BaseBLL.setDateAndSendFileRequest(NetInfo.servicePath
				+ "CommunityAppService/addAttachment", map, files);

	}
	
}
