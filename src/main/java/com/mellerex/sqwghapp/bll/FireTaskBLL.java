/*
 * Sends fire-safety inspection requests to endpoints under NetInfo.servicePath +
 * "FireSyncService/" and returns BaseBLL's HttpBasicVo or HttpPageVo unchanged. Each method fills
 * a fresh HashMap, so calls share no state and can run in any order. A second group of methods
 * takes a caller-built map and goes through get instead. get serializes that whole map into one
 * JSON form field named "_d" and returns the raw response body as a String, left unparsed.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.entity.Task.FireRegisterDataVo;
import com.mellerex.sqwghapp.https.okhttp.OkHttpUtils;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.uiwidget.utils.GSONUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FireTaskBLL {
	public static final String service_url = "";

	/**
	 * The three identifiers go out under snake_case keys; a null argument is stored as a null
	 * value, since HashMap accepts nulls.
	 */
	public static HttpBasicVo getTaskNum(String user_id, String org_role_id, String account) throws AppException {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("user_id", user_id);
		paramsMap.put("org_role_id", org_role_id);
		paramsMap.put("account", account);
		return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "FireSyncService/queryFireUnitNum", paramsMap);
	}

	/**
	 * Unlike most calls here, this one goes through setDateAndSendNormalRequestForList, so the
	 * result is an HttpPageVo. params is sent as one opaque string beside the two boxed paging
	 * ints.
	 */
	public static HttpPageVo getTaskList(String params, int pageSize, int currentPageNo) throws AppException, IOException {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("params", params);
		paramsMap.put("pageSize", pageSize);
		paramsMap.put("currentPageNo", currentPageNo);
		return BaseBLL.setDateAndSendNormalRequestForList(NetInfo.servicePath + "FireSyncService/queryFireUnitList", paramsMap);
	}

	public static HttpBasicVo queryOrg(String user_id) throws AppException, IOException {
		Map<String, Object> map = new HashMap<>();
		map.put("user_id", user_id);
		return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "FireSyncService/queryOrg", map);
	}

	/**
	 * Paging values are boxed to Integer next to the four ids, but the plain sender is used. The
	 * result is therefore an HttpBasicVo rather than the HttpPageVo that getTaskList returns.
	 */
	public static HttpBasicVo queryInspectionList(String unitId, String userId, String taskId, String parentId
			, int pageSize, int currentPageNo) throws AppException, IOException {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("unitId", unitId);
		paramsMap.put("userId", userId);
		paramsMap.put("taskId", taskId);
		paramsMap.put("parentId", parentId);
		paramsMap.put("pageSize", pageSize);
		paramsMap.put("currentPageNo", currentPageNo);
		return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "FireSyncService/queryInspectionList", paramsMap);
	}

	public static HttpBasicVo queryInspectionDetail(String id) throws AppException, IOException {
		Map<String, Object> map = new HashMap<>();
		map.put("id", id);
		return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "FireSyncService/queryInspectionDetail", map);
	}

	/**
	 * Copies view-object fields into both camelCase and snake_case keys. getEtPerson is sent
	 * twice, as etPerson and responsible_person, and getTel goes out as responsible_tel, so
	 * renaming any key here changes what the server receives.
	 */
	public static HttpBasicVo saveInspectionOrg(FireRegisterDataVo vo) throws AppException, IOException {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("unit_id", vo.getUnit_id());
		paramsMap.put("unitId", vo.getUnitId());
		paramsMap.put("user_id", vo.getUser_id());
		paramsMap.put("etPerson", vo.getEtPerson());
		paramsMap.put("ccdepId", vo.getCcdepId());
		paramsMap.put("starLevel", vo.getStarLevel());
		paramsMap.put("name", vo.getName());
		paramsMap.put("unit_name", vo.getUnit_name());
		paramsMap.put("xcId", vo.getXcId());
		paramsMap.put("unqualifiedList", vo.getUnqualifiedList());
		paramsMap.put("address", vo.getAddress());
		paramsMap.put("address_x", vo.getAddress_x());
		paramsMap.put("address_y", vo.getAddress_y());
		paramsMap.put("isPush", vo.getIsPush());
		paramsMap.put("user_name", vo.getUser_name());
		paramsMap.put("responsible_tel", vo.getTel());
		paramsMap.put("responsible_person", vo.getEtPerson());
		paramsMap.put("taskId", vo.getTaskId());
		paramsMap.put("org_role_id", vo.getOrg_role_id());
		paramsMap.put("security_level", vo.getSecurity_level());
		paramsMap.put("inspection_status", vo.getInspection_status());
		return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "FireSyncService/saveInspectionOrg", paramsMap);
	}

	/**
	 * Sends the keys saveInspectionOrg uses minus unitId, etPerson, ccdepId, name, xcId and
	 * isPush, and adds eventId.
	 */
	public static HttpBasicVo fireInspectionRegister(FireRegisterDataVo vo) throws AppException, IOException {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("unit_id", vo.getUnit_id());
		paramsMap.put("user_id", vo.getUser_id());
		paramsMap.put("starLevel", vo.getStarLevel());
		paramsMap.put("unit_name", vo.getUnit_name());
		paramsMap.put("unqualifiedList", vo.getUnqualifiedList());
		paramsMap.put("address", vo.getAddress());
		paramsMap.put("address_x", vo.getAddress_x());
		paramsMap.put("address_y", vo.getAddress_y());
		paramsMap.put("user_name", vo.getUser_name());
		paramsMap.put("responsible_tel", vo.getTel());
		paramsMap.put("responsible_person", vo.getEtPerson());
        paramsMap.put("taskId", vo.getTaskId());
        paramsMap.put("org_role_id", vo.getOrg_role_id());
        paramsMap.put("security_level", vo.getSecurity_level());
        paramsMap.put("inspection_status", vo.getInspection_status());
        paramsMap.put("eventId", vo.getEventId());
		return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "FireSyncService/fireInspectionRegister", paramsMap);
	}

	/**
	 * Key names mix snake_case (unit_code) with camelCase (userId, type) and must stay exactly as
	 * written; type is passed through without checks.
	 */
	public static HttpBasicVo updateFireUnitType(String unit_code, String userId, String type) throws AppException, IOException {
		Map<String, Object> map = new HashMap<>();
		map.put("unit_code", unit_code);
		map.put("userId", userId);
		map.put("type",type);
		return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "FireSyncService/updateFireUnitType", map);
	}

	public static HttpBasicVo getUnitIdByCode(String unit_code) throws AppException, IOException {
		Map<String, Object> map = new HashMap<>();
		map.put("unit_code", unit_code);
		return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "FireSyncService/getUnitIdByCode", map);
	}

	public static HttpBasicVo queryOutsideUser(String user_id) throws AppException, IOException {
		Map<String, Object> map = new HashMap<>();
		map.put("user_id", user_id);
		return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath + "FireSyncService/queryOutsideUser", map);
	}

	/**
	 * GSONUtils turns the whole map into one JSON string sent as the form field "_d". path is used
	 * as the complete URL, with no NetInfo.servicePath prefix. The body is read into a String, and
	 * only IOException is declared, unlike the BaseBLL calls above.
	 */
	public static String get(String path, Map<String, ? extends Object> arrayMap) throws IOException {
		String url = path;
		return OkHttpUtils.post()
				.addParams("_d", GSONUtils.objToJson(arrayMap))
				.url(url).build().execute().body().string();
	}

	/**
	 * This wrapper and the five below pass a fixed action path plus the caller's map to get. The
	 * bound Map<String, ? extends Object> on get lets both String-valued and Object-valued maps
	 * through.
	 */
	public static String getTaslNumber(Map<String, String> arrayMap) throws AppException, IOException {
		String path = "?a=pagetip";
		return get(path, arrayMap);
	}

	/**
	 * Overloads getTaskList by parameter type: a Map argument picks this raw-String version, while
	 * a String plus two ints picks the HttpPageVo one.
	 */
	public static String getTaskList(Map<String, Object> arrayMap) throws AppException, IOException {
		String path = "?a=unitlist";
		return get(path, arrayMap);
	}

	public static String getXCList(Map<String, String> arrryMap) throws AppException, IOException {
		String path = "?a=unxclist";
		return get(path, arrryMap);
	}

	public static String getXCDetail(Map<String, String> arrayMap) throws AppException, IOException {
		String path = "?a=xcdetail";
		return get(path, arrayMap);
	}

	public static String getOrg(Map<String, String> arrayMap) throws AppException, IOException {
		String path = "?a=combdepart";
		return get(path, arrayMap);
	}

	public static String saveType(Map<String, String> arrayMap) throws AppException, IOException {
		String path = "?a=saveutype";
		return get(path, arrayMap);
	}
}
