/*
 * Sends building requests to the server and returns the parsed replies. Single-item and edit calls
 * use setDateAndSendNormalRequest and return HttpBasicVo. List queries add paging values and use
 * setDateAndSendNormalRequestForList to get HttpPageVo. addattment is the only file upload,
 * through setDateAndSendFileRequest. Each call builds a new map, and nothing is cached; BaseBLL
 * adds login fields, encrypts the request and handles OVERDUE.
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
 * 公共服务——建筑物
 */
public class BuildingBLL {
	/**
	 * 据ID获取建筑物
	 * @param buildingID
	 * @return
	 * @throws AppException 
	 */
	public static HttpBasicVo getByID(String buildingID) throws AppException{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// The ID is sent under "id"; the other building calls use keys such as buildId, buildingId
		// or buildid as listed in each method.
		paramMap.put("id", buildingID);
		HttpBasicVo httpBasicVo = BaseBLL.setDateAndSendNormalRequest(
				NetInfo.servicePath + "BuildingService/getByID", paramMap);
		return httpBasicVo;
	}
	/**
	 * 据编码获取建筑物
	 * @param buildCode
	 * @return
	 * @throws AppException 
	 */
	public static HttpBasicVo getByCode(String buildCode) throws AppException{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Looks up by building code instead of ID, with the same encrypted request.
		paramMap.put("buildCode", buildCode);
		HttpBasicVo httpBasicVo = BaseBLL.setDateAndSendNormalRequest(
				NetInfo.servicePath + "BuildingService/getByCode", paramMap);
		return httpBasicVo;
	}
	/**
	 * 据ID删除建筑物
	 * @param id
	 * @return
	 * @throws AppException 
	 */
	public static HttpBasicVo delByID(String id) throws AppException{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Deletion is done by the server; the returned vo carries its response code.
		paramMap.put("id", id);
		HttpBasicVo httpBasicVo = BaseBLL.setDateAndSendNormalRequest(
				NetInfo.servicePath + "BuildingService/delByID", paramMap);
		return httpBasicVo;
	}
	/**
	 * 新增
	 * @param Json
	 * @return
	 * @throws AppException 
	 */
	public static HttpBasicVo add(String Json) throws AppException{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// The whole new-building JSON goes as one string under addjson.
		paramMap.put("addjson", Json);
		HttpBasicVo httpBasicVo = BaseBLL.setDateAndSendNormalRequest(
				NetInfo.servicePath + "BuildingService/add", paramMap);
		return httpBasicVo;
	}
	/**
	 * 新增附件
	 * @param buildingId
	 * @param creator
	 * @param buildingType
	 * @param files
	 * @return
	 * @throws AppException 
	 */
	public static HttpBasicVo addattment(String buildingId,String creator,String buildingType,Map<String, File> files) throws AppException{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// The attachment fields are keyed buildid, creator and buildingType, and the caller's file
		// map is posted as Multipart alongside them.
		paramMap.put("buildid", buildingId);
		paramMap.put("creator", creator);
		paramMap.put("buildingType", buildingType);
		HttpBasicVo httpBasicVo = BaseBLL.setDateAndSendFileRequest(
				NetInfo.servicePath + "BuildingService/addAttachment", paramMap,files);
		return httpBasicVo;
	}

	/**
	 * 建筑物——更新
	 * @param buildingJson
	 * @return
	 * @throws AppException 
	 */
	public static HttpBasicVo update(String buildingJson) throws AppException{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// The updated building goes as one JSON string under buildingJson.
		paramMap.put("buildingJson", buildingJson);
		HttpBasicVo httpBasicVo = BaseBLL.setDateAndSendNormalRequest(
				NetInfo.servicePath + "BuildingService/update", paramMap);
		return httpBasicVo;
	}
	/**
	 * 获取楼栋检修等级
	 * @param buildingId
	 * @return
	 * @throws AppException 
	 */
	public static HttpBasicVo getHouseManageLevel(String buildingId,String level) throws AppException{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// 将需要的参数放进paramMap里
		paramMap.put("buildingId", buildingId);	
		// The level argument travels under fuzzyCon, next to buildingId.
		paramMap.put("fuzzyCon", level);

		HttpBasicVo httpBasicVo = BaseBLL.setDateAndSendNormalRequest(
				NetInfo.servicePath + "BuildingService/getHouseManageLevel", paramMap);
		return httpBasicVo;
	}
	/**
	 * 获取附件
	 * @param buildingId
	 * @return
	 * @throws AppException 
	 */
	public static HttpBasicVo getAttachments(String buildingId) throws AppException{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// 将需要的参数放进paramMap里
		paramMap.put("buildingId", buildingId);	

		// Only buildingId and the common login fields are sent.
		HttpBasicVo httpBasicVo = BaseBLL.setDateAndSendNormalRequest(
				NetInfo.servicePath + "BuildingService/getAttachments", paramMap);
		return httpBasicVo;
	}
	/**
	 * 据网格编码获取网格内的建筑物信息
	 * @param gridCode
	 * @return
	 * @throws AppException 
	 */
	public static HttpBasicVo getBuildingByGrid(String gridCode) throws AppException{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// 将需要的参数放进paramMap里
		paramMap.put("gridCode", gridCode);	

		// The grid code selects the buildings; the reply is a single HttpBasicVo, not a page.
		HttpBasicVo httpBasicVo = BaseBLL.setDateAndSendNormalRequest(
				NetInfo.servicePath + "BuildingService/getBuildingByGrid", paramMap);
		return httpBasicVo;
	}
	/**
	 * 根据查询参数查询建筑物信息, Json格式
	 * paramMapJson 
	 * @return
	 * @throws AppException 
	 */
	public static HttpPageVo getBuildingListByQueryParam(String paramMapJson,int currentPageNo,int pageSize,int totalCount)
			throws AppException {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("paramMapJson", paramMapJson);
		// currentPageNo, pageSize and totalCount go as plain ints next to the query JSON, and the
		// reply is parsed as an HttpPageVo.
		paramMap.put("currentPageNo", currentPageNo);
		paramMap.put("pageSize", pageSize);
		paramMap.put("totalCount", totalCount);
		HttpPageVo httpBasicVo = BaseBLL.setDateAndSendNormalRequestForList(
				NetInfo.servicePath + "BuildingService/getBuildingListByQueryParam", paramMap);
		return httpBasicVo;
	}
	/**
	 * 获取区域内建筑物及其下辖地址方法
	 * paramMapJson 
	 * @return
	 * @throws AppException 
	 */
	public static HttpPageVo getBuildingAndItsHouses(String paramMapJson,int currentPageNo,int pageSize,int totalCount)
			throws AppException {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("paramMapJson", paramMapJson);
		// Same paging fields and query JSON as getBuildingListByQueryParam, sent to a different
		// service path.
		paramMap.put("currentPageNo", currentPageNo);
		paramMap.put("pageSize", pageSize);
		paramMap.put("totalCount", totalCount);
		HttpPageVo httpBasicVo = BaseBLL.setDateAndSendNormalRequestForList(
				NetInfo.servicePath + "BuildingService/getBuildingAndItsHouses", paramMap);
		return httpBasicVo;
	}
	
	/**
	 * 获取一定距离内建筑物及其地址列表，按距离排序
	 * @return
	 * @throws AppException 
	 */
	public static HttpPageVo getBuildingAndItsHousesByCenter(int currentPageNo, int pageSize, int totalCount,
			String centerX, String centerY, String buildName,  String gridCode) throws AppException {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("currentPageNo", currentPageNo);
		paramMap.put("pageSize", pageSize);
		paramMap.put("totalCount", totalCount);
		// The center coordinates are sent as strings under the snake_case keys center_x and
		// center_y, with the name and grid filters beside them.
		paramMap.put("center_x", centerX);
		paramMap.put("center_y", centerY);
		paramMap.put("buildName", buildName);
		paramMap.put("gridCode", gridCode);
		HttpPageVo httpBasicVo = BaseBLL.setDateAndSendNormalRequestForList(
				NetInfo.servicePath + "BuildingService/getBuildingAndItsHousesByCenter", paramMap);
		return httpBasicVo;
	}
	
	/**
	 * 根据建筑物id获取楼层内地址列表
	 * @param buildingId
	 * @return
	 * @throws AppException 
	 */
	public static HttpPageVo getHouseAndFloorByBuildingId(String buildingId)
			throws AppException {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// 将需要的参数放进paramMap里
		paramMap.put("buildId", buildingId);	
		// No paging values are sent, yet the reply is still parsed as an HttpPageVo.
		HttpPageVo httpBasicVo = BaseBLL.setDateAndSendNormalRequestForList(
				NetInfo.servicePath + "BuildingService/getHouseAndFloorByBuildingId", paramMap);
		return httpBasicVo;
	}
	
	/**
	 * 根据楼栋id查询楼栋企业分类信息
	 * @param buildingId
	 * @return
	 * @throws AppException 
	 */
	public static HttpBasicVo getEnterTypeByBuildingId(String buildingId) throws AppException{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// 将需要的参数放进paramMap里
		paramMap.put("buildId", buildingId);
		// The building ID is keyed buildId, as in the other enterprise and population calls.
		HttpBasicVo httpBasicVo = BaseBLL.setDateAndSendNormalRequest(
				NetInfo.servicePath + "BuildingService/getEnterTypeByBuildingId", paramMap);
		return httpBasicVo;
	}
	
	/**
	 * 根据楼栋id查询企业列表
	 * @param buildingId、type/orgName、page、rows
	 * @return
	 * @throws AppException 
	 */
	public static HttpPageVo getEnterpriseByBuildingId(String buildingId, String enterTypeCode, String orgName, int page, int rows)
			throws AppException{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// 将需要的参数放进paramMap里
		paramMap.put("buildId", buildingId);
		paramMap.put("unitType", enterTypeCode);
		// The name filter travels under fuzzyCon and the type code under unitType.
		paramMap.put("fuzzyCon", orgName);
		// These list calls page with page and rows instead of currentPageNo and pageSize.
		paramMap.put("page", page);
		paramMap.put("rows", rows);
		HttpPageVo httpBasicVo = BaseBLL.setDateAndSendNormalRequestForList(
				NetInfo.servicePath + "BuildingService/getEnterpriseByBuildingId", paramMap);
		return httpBasicVo;
	}
	
	/**
	 * 根据楼栋id查询楼栋人口分类信息
	 * @param id
	 * @return
	 * @throws AppException 
	 */
	public static HttpBasicVo getPopulationTypeByBuildingId(String id) throws AppException{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("buildId", id);
		// The building ID alone is sent under buildId.
		HttpBasicVo httpBasicVo = BaseBLL.setDateAndSendNormalRequest(
				NetInfo.servicePath + "BuildingService/getPopulationTypeByBuildingId", paramMap);
		return httpBasicVo;
	}
	
	/**
	 * 根据楼栋id查询人口列表
	 * @param buildingId、type/orgName、page、rows
	 * @return
	 * @throws AppException 
	 */
	public static HttpPageVo getPopulationByBuildingId(String buildingId, String hppTypeCode, String orgName, int page, int rows)
			throws AppException{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// 将需要的参数放进paramMap里
		paramMap.put("buildId", buildingId);
		// The population type code is keyed popType; the name filter again uses fuzzyCon.
		paramMap.put("popType", hppTypeCode);
		paramMap.put("fuzzyCon", orgName);
		paramMap.put("page", page);
		paramMap.put("rows", rows);
		HttpPageVo httpBasicVo = BaseBLL.setDateAndSendNormalRequestForList(
				NetInfo.servicePath + "BuildingService/getPopulationByBuildingId", paramMap);
		return httpBasicVo;
	}
	
	
	
	/**
	 * Sends an empty map, so only the common login fields reach the server; the HttpPageVo result
	 * is returned as its supertype HttpBasicVo.
	 */
	public static HttpBasicVo getNum()
			throws AppException {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		HttpPageVo httpBasicVo = BaseBLL.setDateAndSendNormalRequestForList(
				NetInfo.servicePath + "BuildingService/getNumber", paramMap);
		return httpBasicVo;
	}
  
}
