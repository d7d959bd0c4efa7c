package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stateless gateway to the event services: every method is static, builds a fresh parameter map,
 * appends a fixed "Service/method" path to NetInfo.servicePath, and returns whatever BaseBLL
 * yields. Map keys are the wire parameter names, so renaming a Java parameter is harmless but
 * changing a key string changes what the server receives.
 */
public class EventBLL {

	/**
	 * 获得流转信息
	 * 
	 * @Title: getByID
	 * @param id
	 *            对象标识
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo getByID(String id, String userId, String orgId,
			String userRoleId) throws AppException {

		// A new HashMap per call keeps requests from sharing state. HashMap accepts null values,
		// so a null argument still becomes an entry rather than failing here.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("userId", userId);
		params.put("orgId", orgId);
		params.put("userRoleId", userRoleId);
		String url = NetInfo.servicePath + "EventFormService/getByID";


		// Any AppException from the transport propagates unchanged. This method adds no retry or
		// fallback.
		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}
	   /***************************************************
		 * @Description:认领任务
		 * @param userId 经办人id
		 * @param formId 实例id
		 * @Return: HttpBasicVo
		 * @Throw AppException
		 **************************************************/
		public static HttpBasicVo claimTask(String userId, String formId) throws AppException {

			// Both ids go out under the key names shown. The server pairs the handling user with
			// the form instance by these names, not by argument order.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			params.put("formId", formId);
			String url = NetInfo.servicePath + "EventFormService/claimTask";

			// Same plain request path as getByID. The returned vo carries the claim result as the
			// server reports it.
			return BaseBLL.setDateAndSendNormalRequest(url, params);

		}

	/**
	 * 新增对象
	 * 
	 * @Title: addEx
	 * @param addjson
	 *            存储的对象的JSON格式
	 * @param orgName
	 *            部件隶属部门名称
	 * @param orgId
	 *            部门key
	 * @param userId
	 *            操作人
	 * @param deleteAttaIds
	 *            待删除附件ID
	 * @param gridCode
	 *            网排编码
	 * @param flowConnId
	 *            下一流程环节实例ID
	 * @param processKey
	 *            流程定义key值
	 * @param referId
	 *            分类而扩展参考ID
	 * @param extCategoryId
	 *            扩展信息分类ID
	 * @param tagValue
	 *            各个扩展标签的值
	 * @param oprType
	 *            操作类型：[createsave]setTabAttribute-创建保存;
	 *            [createPublish]setTabAttribute-创建发布;
	 *            [updatePublish]setTabAttribute-编辑发布
	 * @param functionType
	 *            列表详情页面中执行的流程操作 [transfer]forward 转交；[deliver]forward 派发；
	 *            [finish]forwar 办结；[handleEvent]handleEvent 处理事件..
	 * @param functionData
	 *            转发、派发部件时填入批注信息
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo addEx(String addjson, String orgName,
			String orgId, String userId, String deleteAttaIds,
			String gridCode, String flowConnId, String processKey,
			String referId, String extCategoryId, String[] tagValue,
			String oprType, String functionType, String functionData)
			throws AppException {

		// Fourteen fields are sent flat in one map. Keys mirror the parameter names exactly,
		// including the lower-case "addjson".
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("addjson", addjson);
		params.put("orgName", orgName);
		params.put("orgId", orgId);
		params.put("userId", userId);
		params.put("deleteAttaIds", deleteAttaIds);
		params.put("gridCode", gridCode);
		params.put("flowConnId", flowConnId);
		params.put("processKey", processKey);
		params.put("referId", referId);
		params.put("extCategoryId", extCategoryId);
		// tagValue is the only array value here. It is placed in the map as a String[] and its
		// encoding is left to the stream sender.
		params.put("tagValue", tagValue);
		params.put("oprType", oprType);
		params.put("functionType", functionType);
		params.put("functionData", functionData);

		// This targets EventFormMobileService, not EventFormService. Mixing the two prefixes sends
		// the call to a different service.
		String url = NetInfo.servicePath + "EventFormMobileService/addEx";

		// Uses the Stream variant rather than the normal sender, unlike most calls in this class.
		return BaseBLL.setDateAndSendNormalRequestStream(url, params);

	}

	/**
	 * The caller's map is sent as is, with no keys added or checked here. The caller owns its
	 * contents and must supply every field the endpoint expects.
	 */
	public static HttpBasicVo addExList(Map<String, Object> map) throws AppException {

		String url = NetInfo.servicePath + "EventFormMobileService/addExList";

		// Shares the Stream sender with addEx, so values of the same kinds as addEx's can be
		// passed in the map.
		return BaseBLL.setDateAndSendNormalRequestStream(url, map);

	}

	/**
	 * 添加附件
	 * 
	 * @param eventId
	 * @param creator
	 * @param eventType
	 *            模块 1发生问题 2求助事件 3无，单独上传图片
	 * @param orgId
	 * @param files
	 * @return
	 * @throws AppException
	 */
	public static HttpBasicVo addattment(String eventId, String creator,String eventType,String orgId,Map<String, File> files)throws AppException {
		// Only the text fields go into params. The files travel separately through the file
		// request.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("eventId", eventId);
		params.put("creator", creator);
		params.put("eventType", eventType); 
		params.put("orgId", orgId);
		String url = NetInfo.servicePath + "EventFormService/addAttachment";
		// The file sender receives both the field map and the name-to-File map. An empty or null
		// files map is passed on without any check here.
		return BaseBLL.setDateAndSendFileRequest(url, params, files);
	}

	/**
	 * 添加安全警石分区附件
	 * @param eventCitizenId
	 * @param creator
	 * @param eventType
	 * @param orgId
	 * @param files
	 * @return
	 * @throws AppException
	 */
	public static HttpBasicVo addEventCitizenAttachment(String eventCitizenId,
										   String creator, String eventType, String orgId, Map<String, File> files)
			throws AppException {

		// Same shape as addattment, but the owning record is keyed "eventCitizenId" instead of
		// "eventId".
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("eventCitizenId", eventCitizenId);
		params.put("creator", creator);
		params.put("eventType", eventType);
		params.put("orgId", orgId);
		String url = NetInfo.servicePath + "EventFormService/addEventCitizenAttachment";
		// Posts to a separate endpoint from addattment, so attachments from the two methods go to
		// different targets.
		return BaseBLL.setDateAndSendFileRequest(url, params, files);
	}




	/**
	 * 删除指定id所标识的对象
	 * 
	 * @Title: delByID
	 * @param id
	 *            对象id
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo delByID(String id) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		// Deletes through EventFormService. deleteEvent below sends the same "id" key to
		// EventFormMobileService instead.
		params.put("id", id);
		String url = NetInfo.servicePath + "EventFormService/delByID";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 获得附件
	 * 
	 * @Title: getAttachments
	 * @param eventId
	 *            事件Id
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo getAttachments(String eventId) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		// The key is "eventId". getCitizenAttachments uses "citizenId" and the app-attachment
		// calls use "appId".
		params.put("eventId", eventId);
		String url = NetInfo.servicePath + "EventFormService/getAttachments";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 获得安全警石分区附件
	 * @Title: getCitizenAttachments
	 * @param citizenId
	 * @return
	 * @throws AppException
	 */
	public static HttpBasicVo getCitizenAttachments(String citizenId) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		// The key "citizenId" differs from the "eventCitizenId" used when uploading to the same
		// group of attachments.
		params.put("citizenId", citizenId);
		String url = NetInfo.servicePath + "EventFormService/getCitizenAttachments";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 
	 * @Title: getAppAttachments
	 * @Description: 获取上报事件的附件
	 * @param appId
	 *            实例ID
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo getAppAttachments(String appId)
			throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		// getAppAttachments and getAsiAppAttachments take the same "appId" key and differ only in
		// the endpoint name.
		params.put("appId", appId);
		String url = NetInfo.servicePath + "EventFormService/getAppAttachments";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 
	 * @Title: getAsiAppAttachments
	 * @Description: 获取上报事件的附件
	 * @param appId
	 *            实例ID
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo getAsiAppAttachments(String appId)
			throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		// Identical parameters to getAppAttachments. Only the "getAsiAppAttachments" path
		// distinguishes the two.
		params.put("appId", appId);
		String url = NetInfo.servicePath
				+ "EventFormService/getAsiAppAttachments";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 获取事件对象列表
	 * 
	 * @Title: getEventFormListByQueryParam
	 * @param paramMapJson
	 *            查询字段的json
	 * @param currentPageNo
	 *            当前页码
	 * @param pageSize
	 *            每页页面大小
	 * @param totalCount
	 *            记录总数
	 * @param type
	 *            查询类型：0、首页；1、网格 ；2、个人；3、统计
	 * @return HttpPageVo 响应对象
	 * @throws AppException
	 */
	public static HttpPageVo getEventFormListByQueryParam(String paramMapJson,
			int currentPageNo, int pageSize, int totalCount, String type,
			String orgId, String clickType) throws AppException {

		// Paging values are boxed Integers in the map. For example, page 2 with pageSize 20 puts 2
		// and 20 as they are, with no offset computed on this side.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("paramMapJson", paramMapJson);
		params.put("currentPageNo", currentPageNo);
		params.put("pageSize", pageSize);
		// totalCount is sent back to the server as the caller passes it in. No check here ties it
		// to the page numbers.
		params.put("totalCount", totalCount);
		params.put("type", type);
		params.put("orgId", orgId);
		params.put("clickType", clickType);
		String url = NetInfo.servicePath
				+ "EventFormService/getEventFormListByQueryParam";

		// List calls use the ForList sender and return HttpPageVo, not HttpBasicVo.
		return BaseBLL.setDateAndSendNormalRequestForList(url, params);

	}

	/**
	 * 获取待办事件/已办事件
	 * 
	 * @Title: getEventListByType
	 * @param paramMapJson
	 *            查询字段的json
	 * @param currentPageNo
	 *            当前页码
	 * @param pageSize
	 *            每页页面大小
	 * @param totalCount
	 *            记录总数
	 * 
	 * @param orgId
	 *            部门ID
	 * @param type
	 *            查询类型 todo 待办事件 done 已办事件
	 * @return HttpPageVo 响应对象
	 * @throws AppException
	 */
	public static HttpPageVo getEventListByType(String paramMapJson,
			int currentPageNo, int pageSize, int totalCount, String orgId,
			String type) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("paramMapJson", paramMapJson);
		params.put("currentPageNo", currentPageNo);
		params.put("pageSize", pageSize);
		params.put("totalCount", totalCount);
		params.put("orgId", orgId);
		params.put("type", type);
		String url = NetInfo.servicePath + "EventFormService/getEventListByType";

		return BaseBLL.setDateAndSendNormalRequestForList(url, params);

	}

	/**
	 * 获得事件办理意见 并集
	 * 
	 * @Title: getEventApproveContents
	 * @param eventId
	 *            事件Id
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo getEventApproveContents(String eventId)
			throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		// The method name says Contents but the endpoint is getApproveByEventID. Look up
		// server-side behaviour under the endpoint name.
		params.put("eventId", eventId);

		String url = NetInfo.servicePath
				+ "EventFormService/getApproveByEventID";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 获得协办流转意见 并集
	 * 
	 * @Title: getAssistantContents
	 * @param evtId
	 *            事件Id
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo getAssistantContents(String evtId)
			throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		// This call uses the key "evtId", not "eventId". The server reads the name exactly as
		// written here.
		params.put("evtId", evtId);

		String url = NetInfo.servicePath
				+ "EventFormService/getAssistantDetailByEventId";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 获得催办意见 并集
	 * 
	 * @Title: getReminderByEventID
	 * @param eventId
	 *            事件Id
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo getReminderByEventID(String eventId)
			throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("eventId", eventId);

		String url = NetInfo.servicePath
				+ "EventFormService/getReminderByEventID";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 获得督察意见 并集
	 * 
	 * @Title: getSuperviseByEventID
	 * @param eventId
	 *            事件Id
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo getSuperviseByEventID(String eventId)
			throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("eventId", eventId);

		String url = NetInfo.servicePath
				+ "EventFormService/getSuperviseByEventID";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 获得事件办理意见流程
	 * 
	 * @Title: getEventApproveTypeByEventID
	 * @param eventId
	 *            事件Id
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo getEventApproveTypeByEventID(String eventId,
			String userId) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		// userId is sent alongside eventId, so the server can answer per user.
		params.put("eventId", eventId);
		params.put("userId", userId);

		String url = NetInfo.servicePath
				+ "EventFormMobileService/getEventApproveTypeByEventID";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 获得由某部件转交或派发的承办部门
	 * 
	 * @Title: getAppOrgLists
	 * @param eventId
	 *            事件ID
	 * @param processToChoose
	 *            当前节点
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo getAppOrgLists(String eventId,
			String processToChoose, String flowConnId) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("eventId", eventId);
		// processToChoose and flowConnId travel together. getAppUserLists sends the same pair for
		// the chosen organisation.
		params.put("processToChoose", processToChoose);
		params.put("flowConnId", flowConnId);

		String url = NetInfo.servicePath + "EventFormMobileService/getAppOrgLists";

		return BaseBLL.setDateAndSendNormalRequest(url, params);
	}

	/**
	 * 获得协办承办部门及状态
	 * 
	 * @Title: getAssistantOrgLists
	 * @param selectHandleOrgId
	 *            服务部件下级的承办部门key
	 * @param status
	 *            当前状态
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo getAssistantOrgLists(String evtId,
			String selectHandleOrgId, String status, String gridCode,
			String eventProId) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();

		// The key is "evtId". eventProId is an extra field that getHandleAssistantEvtOrg does not
		// send.
		params.put("evtId", evtId);
		params.put("selectHandleOrgId", selectHandleOrgId);
		params.put("status", status);
		params.put("gridCode", gridCode);
		params.put("eventProId", eventProId);

		String url = NetInfo.servicePath
				+ "EventFormService/getAssistantOrgLists";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 获得要发起协办的承办部门
	 * 
	 * @Title: getHandleAssistantEvtOrg
	 * @param selectHandleOrgId
	 *            服务部件网格下级的承办部门key
	 * @param status
	 *            当前状态
	 * @param userOrgId
	 *            当前部门Id
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo getHandleAssistantEvtOrg(String evtId,
			String selectHandleOrgId, String status, String gridCode,
			String processToChoose, String userOrgId) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("evtId", evtId);
		params.put("selectHandleOrgId", selectHandleOrgId);
		params.put("status", status);
		params.put("gridCode", gridCode);
		params.put("processToChoose", processToChoose);
		// userOrgId is a separate key from selectHandleOrgId. Both are sent even when they hold
		// the same value.
		params.put("userOrgId", userOrgId);

		String url = NetInfo.servicePath
				+ "EventFormService/getHandleAssistantEvtOrg";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 获得承办部门下所有人员
	 * 
	 * @Title: getAppUserLists
	 * @param appOrgId
	 *            承办部门ID
	 * @param processToChoose
	 *            当前节点
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo getAppUserLists(String appOrgId,
			String processToChoose, String flowConnId) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("appOrgId", appOrgId);
		params.put("processToChoose", processToChoose);
		params.put("flowConnId", flowConnId);

		String url = NetInfo.servicePath + "EventFormMobileService/getAppUserLists";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 进行事件处理（流程） 包含 ：转交、派发、网格员回填、抽查 、办结、督察、退回跟新
	 * 
	 * @Title: doApprove
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo doApprove(String userId, String eventVoJson)
			throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		// All approval detail is packed into the single eventVoJson string. Only userId travels as
		// a separate field.
		params.put("eventVoJson", eventVoJson);

		String url = NetInfo.servicePath + "EventFormMobileService/doApprove";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 
	 * 删除服务
	 * 
	 * @Title: deleteEvent
	 * @param id
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo deleteEvent(String id) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);

		// Mobile-service counterpart of delByID, taking the same single "id" key.
		String url = NetInfo.servicePath + "EventFormMobileService/deleteEvent";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 服务部件处理完成事件
	 * 
	 * @Title: handleEventAsi
	 * @param paramMap
	 *            String
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo handleEventAsi(String userId, String paramMap,
			String orgId, String evtId) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("userId", userId);
		// Keys are put in a different order from the parameters, which has no effect because
		// HashMap keeps no order.
		params.put("evtId", evtId);
		params.put("paramMap", paramMap);
		params.put("orgId", orgId);

		String url = NetInfo.servicePath + "EventFormService/handleEventAsi";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 服务部件发起协办指派
	 * 
	 * @Title: startAssign
	 * @param userId
	 *            用户Id
	 * @param formId
	 *            实例ID
	 * @param paramMap
	 *            内容map 转换成的json
	 * @param orgId
	 *            部门key
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo startAssign(String userId, String formId,
			String paramMap, String orgId) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("userId", userId);
		params.put("formId", formId);
		params.put("paramMap", paramMap);
		params.put("orgId", orgId);

		// paramMap is a JSON string despite its name. No Map object is sent.
		String url = NetInfo.servicePath + "EventFormService/startAssign";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 根据分类id获得对应的扩展标签
	 * 
	 * @param extCategoryId
	 *            扩展信息分类ID
	 */
	public static HttpBasicVo getTagObjectMap(String extCategoryId)
			throws AppException {

		// Single-key form of getTagObjectMap. The three-argument overload posts to the same
		// endpoint with itemId and referId added.
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("extCategoryId", extCategoryId);

		String url = NetInfo.servicePath + "EventFormMobileService/getTagObjectMap";

		return BaseBLL.setDateAndSendNormalRequest(url, params);
	}

	/**
	 * 通过事件ID获得对应分类id，在通过分类id获取对应的扩展标签
	 * 
	 * @param itemId
	 *            事项ID
	 * @param extCategoryId
	 *            扩展信息分类ID
	 */
	public static HttpBasicVo getTagObjectMap(String itemId,
			String extCategoryId, String referId) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();

		// Shares its endpoint with the one-argument overload. The server distinguishes the two
		// calls only by which keys are present.
		params.put("extCategoryId", extCategoryId);
		params.put("referId", referId);
		params.put("itemId", itemId);

		String url = NetInfo.servicePath + "EventFormMobileService/getTagObjectMap";

		return BaseBLL.setDateAndSendNormalRequest(url, params);
	}

	/**
	 * 根据编码获取进行流程操作的流程编码信息
	 * 
	 * @param flowDepKey
	 *            流程编码
	 */
	public static HttpBasicVo getFlowConn(String flowDepKey)
			throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("flowDepKey", flowDepKey);

		String url = NetInfo.servicePath + "EventFormMobileService/getFlowConn";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 验证渠道方便服实现的代编码，如果相同则不能转入新的环节
	 * 
	 * @param entryItemCode
	 *            事项关联的网格事项信息
	 * @param channelCode
	 *            办事渠道{}
	 */
	public static HttpBasicVo getExtInfoByEntryItemCode(String entryItemCode,
			String channelCode) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();

		// Posts to GridEntryItemService, the only service of that name in this class.
		params.put("entryItemCode", entryItemCode);
		params.put("channelCode", channelCode);

		String url = NetInfo.servicePath
				+ "GridEntryItemService/getExtInfoByEntryItemCode";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 获取不确认事件对象列表
	 * 
	 * @Title: getUnsureEventFormListByQueryParam
	 * @param paramMapJson
	 *            查询字段的json
	 * @param currentPageNo
	 *            当前页码
	 * @param pageSize
	 *            每页页面大小
	 * @param totalCount
	 *            记录总数
	 * @return HttpPageVo 响应对象
	 * @throws AppException
	 */
	public static HttpPageVo getUnsureEventFormListByQueryParam(
			String paramMapJson, String userId, String areaCodes,
			int currentPageNo, int pageSize, int totalCount)
			throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		// areaCodes is sent as one string. Any list encoding must already be done by the caller.
		params.put("paramMapJson", paramMapJson);
		params.put("userId", userId);
		params.put("areaCodes", areaCodes);
		params.put("currentPageNo", currentPageNo);
		params.put("pageSize", pageSize);
		params.put("totalCount", totalCount);

		String url = NetInfo.servicePath
				+ "EventFormService/getUnsureEventFormListByQueryParam";

		return BaseBLL.setDateAndSendNormalRequestForList(url, params);

	}

	/**
	 * 获取详情
	 * 
	 * @Title: getEventFormByID
	 * @param id
	 *            主键
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo getEventFormByID(String id) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		String url = NetInfo.servicePath + "EventFormService/getEventFormByID";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 根据ID获取Event对象
	 * 
	 * @Title: returnEventByID
	 * @param id
	 *            主键
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo returnEventByID(String id) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		// Same "id" key and service as getEventFormByID, but targets the returnEventByID endpoint.
		String url = NetInfo.servicePath + "EventFormService/returnEventByID";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 展示任务的开关
	 * 
	 * @Title: displayTaskDivFlag
	 * @param id
	 *            任务ID
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo displayTaskDivFlag(String id, String userId,
			String userRoleId, String orgId) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("userId", userId);
		params.put("userRoleId", userRoleId);
		params.put("orgId", orgId);

		// Posts to EventDelayService, as applyEventDelay and approveEventDelay do, while
		// getDelayApproveList uses EventFormService.
		String url = NetInfo.servicePath
				+ "EventDelayService/displayTaskDivFlag";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 申请延期
	 * 
	 * @Title: applyEventDelay
	 * @param paramMapJson
	 *            参数Json
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo applyEventDelay(String paramMapJson)
			throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("paramMapJson", paramMapJson);

		String url = NetInfo.servicePath + "EventDelayService/applyEventDelay";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 办理延期
	 * 
	 * @Title: approveEventDelay
	 * @param paramMapJson
	 *            参数Json
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo approveEventDelay(String paramMapJson)
			throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("paramMapJson", paramMapJson);

		String url = NetInfo.servicePath + "EventDelayService/approveEventDelay";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 根据身份证描述信息
	 * 
	 * @Title: getCitizen
	 * @param paramMapJson
	 *            参数Json
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo getCitizen(String paramMapJson)
			throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("paramMapJson", paramMapJson);

		String url = NetInfo.servicePath + "EventFormService/getCitizen";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 显示协办或拒绝回复时追加信息的数据(事件协办)(事件回复协办时，显示所回复的指派单位)
	 * 
	 * @Title: getAssistEventInfo
	 * @param id
	 *            任务ID
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo getAssistEventInfo(String id) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);

		String url = NetInfo.servicePath + "EventFormService/getAssistEventInfo";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 显示催办时追加信息的数据(事件催办)(事件回复催办时，显示所回复的把催办单位)
	 * 
	 * @Title: getRemindInfo
	 * @param id
	 *            任务ID
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo getRemindInfo(String id) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);

		String url = NetInfo.servicePath + "EventFormService/getRemindInfo";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 获取某一事件的所有延期信息
	 * 
	 * @Title: getDelayApproveList
	 * @param id
	 *            任务ID
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo getDelayApproveList(String id) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);

		// Delay history is read from EventFormService even though delays are written through
		// EventDelayService.
		String url = NetInfo.servicePath + "EventFormService/getDelayApproveList";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 获取公告消息列表
	 * 
	 * @Title: getMessageListByQueryParam
	 * @param paramMapJson
	 *            查询字段的json
	 * @param currentPageNo
	 *            当前页码
	 * @param pageSize
	 *            每页页面大小
	 * @param totalCount
	 *            记录总数
	 * @return HttpPageVo 响应对象
	 * @throws AppException
	 */
	public static HttpPageVo getMessageListByQueryParam(String paramMapJson,
			int currentPageNo, int pageSize, int totalCount)
			throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("paramMapJson", paramMapJson);
		params.put("currentPageNo", currentPageNo);
		params.put("pageSize", pageSize);
		params.put("totalCount", totalCount);

		String url = NetInfo.servicePath
				+ "EventFormService/getMessageListByQueryParam";

		return BaseBLL.setDateAndSendNormalRequestForList(url, params);

	}

	/**
	 * 获取编辑列表
	 * 
	 * @Title: getEventModifyListByQueryParam
	 * @param paramMapJson
	 *            查询字段的json
	 * @param currentPageNo
	 *            当前页码
	 * @param pageSize
	 *            每页页面大小
	 * @param totalCount
	 *            记录总数
	 * @return HttpPageVo 响应对象
	 * @throws AppException
	 */
	public static HttpPageVo getEventModifyListByQueryParam(
			String paramMapJson, int currentPageNo, int pageSize, int totalCount)
			throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("paramMapJson", paramMapJson);
		params.put("currentPageNo", currentPageNo);
		params.put("pageSize", pageSize);
		params.put("totalCount", totalCount);

		String url = NetInfo.servicePath
				+ "EventFormService/getEventModifyListByQueryParam";

		return BaseBLL.setDateAndSendNormalRequestForList(url, params);

	}

	/**
	 * 获取关联事件对象列表
	 * 
	 * @Title: getRelativeFormListByQueryParam
	 * @param paramMapJson
	 *            查询字段的json
	 * @param currentPageNo
	 *            当前页码
	 * @param pageSize
	 *            每页页面大小
	 * @param totalCount
	 *            记录总数
	 * @return HttpPageVo 响应对象
	 * @throws AppException
	 */
	public static HttpPageVo getRelativeFormListByQueryParam(
			String paramMapJson, int currentPageNo, int pageSize, int totalCount)
			throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("paramMapJson", paramMapJson);
		params.put("currentPageNo", currentPageNo);
		params.put("pageSize", pageSize);
		params.put("totalCount", totalCount);

		String url = NetInfo.servicePath
				+ "EventFormService/getRelativeFormListByQueryParam";

		return BaseBLL.setDateAndSendNormalRequestForList(url, params);

	}

	/**
	 * 获取事件抄送
	 * 
	 * @Title: getCopyListByQueryParam
	 * @param paramMapJson
	 *            查询字段的json
	 * @param currentPageNo
	 *            当前页码
	 * @param pageSize
	 *            每页页面大小
	 * @param totalCount
	 *            记录总数
	 * @return HttpPageVo 响应对象
	 * @throws AppException
	 */
	public static HttpPageVo getCopyListByQueryParam(String paramMapJson,
			int currentPageNo, int pageSize, int totalCount)
			throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("paramMapJson", paramMapJson);
		params.put("currentPageNo", currentPageNo);
		params.put("pageSize", pageSize);
		params.put("totalCount", totalCount);

		String url = NetInfo.servicePath
				+ "EventFormService/getCopyListByQueryParam";

		return BaseBLL.setDateAndSendNormalRequestForList(url, params);

	}

	/**
	 * 是否已经打开
	 * 
	 * @Title: isOpenOrRead
	 * @param paramMapJson
	 *            参数Json
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo isOpenOrRead(String paramMapJson)
			throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("paramMapJson", paramMapJson);

		String url = NetInfo.servicePath + "EventFormService/isOpenOrRead";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 更新开启状态
	 * 
	 * @Title: updateOpenStatus
	 * @param paramMapJson
	 *            参数Json
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo updateOpenStatus(String paramMapJson)
			throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("paramMapJson", paramMapJson);

		String url = NetInfo.servicePath + "EventFormService/updateOpenStatus";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 签收:对督察签收的提示信息
	 * 
	 * @Title: signIn
	 * @param id
	 *            id
	 * @param actType
	 *            操作类型
	 * @param userId
	 *            操作人ID
	 * @param result
	 *            签收意见
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo signIn(String id, String actType, String userId,
			String result) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("actType", actType);
		params.put("userId", userId);
		// result carries the sign-in remark text. actType selects the kind of operation on the
		// server.
		params.put("result", result);

		String url = NetInfo.servicePath + "EventFormService/signIn";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 更新公告消息状态
	 * 
	 * @Title: updateReadStatus
	 * @param paramMapJson
	 *            参数Json
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo updateReadStatus(String paramMapJson)
			throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("paramMapJson", paramMapJson);

		String url = NetInfo.servicePath + "EventFormService/updateReadStatus";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 获取全部部门信息
	 * 
	 * @Title: getAllOrgTree
	 * @param gridCode
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo getAllOrgTree(String gridCode) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("gridCode", gridCode);
		String url = NetInfo.servicePath + "EventFormService/getAllOrgTree";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * Returns the users of one organisation, keyed by "orgId".
	 */
	public static HttpBasicVo getUserByOrgId(String orgId) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("orgId", orgId);
		String url = NetInfo.servicePath + "EventFormService/getUserByOrgId";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 新增抄送
	 * 
	 * @Title: saveEventCopy
	 * @param addjson
	 * @param orgId
	 * @param userId
	 * @param eventId
	 * @param status 抄送人状态，0未读，1已读
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo saveEventCopy(String addjson, String orgId,
			String userId, String eventId, String status) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("addjson", addjson);
		params.put("orgId", orgId);
		params.put("userId", userId);
		params.put("eventId", eventId);
		// status is sent as a string. The doc comment gives "0" for unread and "1" for read.
		params.put("status", status);
		String url = NetInfo.servicePath + "EventFormService/saveEventCopy";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 提交补充信息
	 * 
	 * @Title: submitAdditional
	 * @param eventId
	 * @param eventStatus
	 * @param addtionalInfo
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo submitAdditional(String eventId,
			String eventStatus, String addtionalInfo, String orgId, String userId)
			throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("eventId", eventId);
		params.put("eventStatus", eventStatus);
		// The key keeps the spelling "addtionalInfo". Correcting it here would send a name the
		// server does not read.
		params.put("addtionalInfo", addtionalInfo);
		params.put("orgId", orgId);
		params.put("userId", userId);

		// Submitted through EventAdditionalService but read back through
		// EventFormService/qryEventAdditional.
		String url = NetInfo.servicePath
				+ "EventAdditionalService/submitAdditional";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 获取事件补充信息
	 * 
	 * @Title: qryEventAdditional
	 * @param eventId
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo qryEventAdditional(String eventId)
			throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("eventId", eventId);

		String url = NetInfo.servicePath
				+ "EventFormService/qryEventAdditional";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 发送公告
	 * 
	 * @Title: sendMessage
	 * @param addjson
	 * @param orgId
	 * @param userId
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo sendMessage(String addjson, String orgId,
			String userId) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("addjson", addjson);
		params.put("orgId", orgId);
		params.put("userId", userId);

		String url = NetInfo.servicePath + "EventFormService/sendMessage";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 催办督查
	 * 
	 * @Title: doRemind
	 * @param orgId
	 * @param userId
	 * @param eventId
	 * @param type
	 * @param remindContent
	 * @return HttpBasicVo 响应对象
	 * @throws AppException
	 */
	public static HttpBasicVo doRemind(String orgId, String userId,
			String eventId, String type, String remindContent)
			throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("orgId", orgId);
		params.put("userId", userId);
		params.put("eventId", eventId);
		// type selects between reminder and supervision on the server, using the same endpoint for
		// both.
		params.put("type", type);
		params.put("remindContent", remindContent);

		String url = NetInfo.servicePath + "EventFormService/doRemind";

		return BaseBLL.setDateAndSendNormalRequest(url, params);

	}

	/**
	 * 获取事件对象列表(在待签收，已签收中的事件，该人是可以看到，并处理的)
	 * 
	 * @Title: getMyEventListByQueryParam
	 * @param paramMapJson
	 *            查询字段的json
	 * @param currentPageNo
	 *            当前页码s
	 * @param pageSize
	 *            每页页面大小
	 * @param totalCount
	 *            记录总数
	 * @param type
	 *            list(网格事件) 或calendar(个人日程)
	 * @param clickType
	 *            事件点击类 1：待签收事件；2：所有事件
	 * @param userId
	 *            用户ID
	 * @return HttpPageVo 响应对象
	 * @throws AppException
	 */
	public static HttpPageVo getMyEventListByQueryParam(String paramMapJson,
			int currentPageNo, int pageSize, int totalCount, String type,
			String orgId, String userId, String clickType) throws AppException {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("paramMapJson", paramMapJson);
		params.put("currentPageNo", currentPageNo);
		params.put("pageSize", pageSize);
		params.put("totalCount", totalCount);
		params.put("type", type);
		params.put("orgId", orgId);
		params.put("userId", userId);
		// clickType is a string, which the doc comment lists as "1" or "2". It is sent alongside
		// type, which is "list" or "calendar".
		params.put("clickType", clickType);

		String url = NetInfo.servicePath
				+ "EventFormService/getMyEventListByQueryParam";

		return BaseBLL.setDateAndSendNormalRequestForList(url, params);

	}

	/**
	 * 获得该县级方块下所有的片
	 * @param paramMapJson
	 * @param currentPageNo
	 * @param pageSize
	 * @param totalCount
	 * @return
	 * @throws AppException
	 */
	
	public static HttpPageVo getOrgListByQueryParam(String paramMapJson,
			int currentPageNo, int pageSize, int totalCount)
					throws AppException {
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("paramMapJson", paramMapJson);
		params.put("currentPageNo", currentPageNo);
		params.put("pageSize", pageSize);
		params.put("totalCount", totalCount);
		
		String url = NetInfo.servicePath
				+ "EventFormService/getOrgListByQueryParam";

		return BaseBLL.setDateAndSendNormalRequestForList(url, params);
	}
	
	
	
	/**
	 * 获得收藏列表
	 * @param paramMapJson
	 *            查询字段的json
	 * @param currentPageNo
	 *            当前页码
	 * @param pageSize
	 *            每页页面大小
	 * @param totalCount
	 *            记录总数
	 * @param userId
	 *            当前用户ID
	 * @return
	 * @throws AppException
	 */
	public static HttpPageVo getEventCollectListByQueryParam(String paramMapJson,
			int currentPageNo, int pageSize, int totalCount,String userId)
			throws AppException {
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("paramMapJson", paramMapJson);
		params.put("currentPageNo", currentPageNo);
		params.put("pageSize", pageSize);
		params.put("totalCount", totalCount);
		// userId is the only field beyond the shared paging set. It scopes the collection list to
		// one user.
		params.put("userId", userId);
		
		String url = NetInfo.servicePath
				+ "EventFormService/getEventCollectListByQueryParam";
		
		return BaseBLL.setDateAndSendNormalRequestForList(url, params);
	}


}
