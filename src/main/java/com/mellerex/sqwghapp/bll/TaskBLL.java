/*
 * Wraps the server's TaskManagerService operations as static calls. Each method puts its string
 * arguments into a fresh HashMap and passes it to BaseBLL, together with NetInfo.servicePath plus
 * the operation path. It returns the HttpBasicVo that BaseBLL produces and lets BaseBLL's
 * AppException propagate unchanged. addattment is the one method that also sends files, through
 * BaseBLL.setDateAndSendFileRequest.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TaskBLL {
	// 提交任务
	public static HttpBasicVo submitTask(String addMap, String code)
			throws AppException {
		// The payload travels as one string under the key addMap, with code alongside. The map
		// keys are sent exactly as written, so renaming one changes the request.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("addMap", addMap);
		map.put("code", code);
		return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
				+ "TaskManagerService/submitTask", map);

	}

	
	// 填报任务-无对象
		public static HttpBasicVo addTaskRecordWithNoObject(String addMap, String code)
				throws AppException {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("addMap", addMap);
			map.put("code", code);
			return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
					+ "TaskManagerService/addTaskRecordWithNoObject", map);

		}
	
	
	// 填报任务-有对象
	public static HttpBasicVo addTaskRecordWithObject(String addMap, String code)
			throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("addMap", addMap);
		map.put("code", code);
		return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
				+ "TaskManagerService/addTaskRecordWithObject", map);

	}
	/**
	 * Unlike the record-filling calls above, this one sends its payload under dataMap rather than
	 * addMap.
	 */
	public static HttpBasicVo insertInspectionParam(String dataMap, String code)
		throws AppException {
	    Map<String, Object> map = new HashMap<String, Object>();
	    map.put("dataMap", dataMap);
	    map.put("code", code);
	    return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
			    + "TaskManagerService/insertInspectionParam", map);
    }

	// 修改任务
	public static HttpBasicVo updateTaskLog(String addMap, String code)
			throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("addMap", addMap);
		map.put("code", code);
		return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
				+ "TaskManagerService/updateTaskLog", map);

	}
	
	// 上传附件
		public static HttpBasicVo addattment(String dataMap, String code,Map<String, File> ftmp)
				throws AppException {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("dataMap", dataMap);
			map.put("code", code);
			// The file map ftmp is passed straight through to BaseBLL. The endpoint path is
			// insertDataAtta, not the method's name, so trace the server side by that path.
			return BaseBLL.setDateAndSendFileRequest(NetInfo.servicePath
					+ "TaskManagerService/insertDataAtta", map, ftmp);

		}
		
	// 获取任务详情
	public static HttpBasicVo getTaskDetail(String dataMap) throws AppException {
		// getTaskDetail and getHtmlPages send only dataMap, with no code entry.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dataMap", dataMap);
		return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
				+ "TaskManagerService/getTaskDetail", map);
	}

	//获取html页面
	public static HttpBasicVo getHtmlPages(String dataMap) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dataMap", dataMap);
		return BaseBLL.setDateAndSendNormalRequest(NetInfo.servicePath
				+ "TaskManagerService/getHtmlPages", map);
	}
}
