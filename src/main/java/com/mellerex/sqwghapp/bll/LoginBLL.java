/*
 * Login and account calls to LoginService. login, getOrgRoles and switchHospital post directly
 * through ApiClient.http_post_whitKey and parse the reply into a new HttpBasicVo, while updatePwd
 * and updateContactNum delegate to BaseBLL.setDateAndSendNormalRequest. In the direct methods an
 * OutOfMemoryError shows a low-memory toast on the current activity and returns null, whereas any
 * other Exception is printed and the still-null result is handed to fromString, so callers can
 * receive either null or a parsed object.
 */
package com.mellerex.sqwghapp.bll;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录和注销
 * 
 *
 */
public class LoginBLL {
	/**
	 * 登陆
	 * 
	 * @param account
	 *            用户名
	 * @param password
	 *            密码
	 * @return
	 * @throws AppException
	 */
	public static HttpBasicVo login(String account, String password, String orgroleid, String uniqueid, String orgID,
			String imei, String imsi, String tel, String version) throws AppException {
		HttpBasicVo vo = new HttpBasicVo();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("account", account);
		map.put("password", password);
		map.put("orgRoleID", orgroleid);
		map.put("uniqueID", uniqueid);
		map.put("imei", imei);
		map.put("imsi", imsi);
		map.put("tel", tel);
		map.put("version", version);
		map.put("orgId", orgID);
		// appId is the process name of the application that owns the activity AppManager reports
		// as current, so login assumes such an activity exists at call time.
		map.put("appId", AppManager.getAppManager().currentActivity().getApplicationInfo().processName);
		String url = NetInfo.servicePath + "LoginService/login";
		String result = null;
		try {
			// Posts with http_post_whitKey rather than through BaseBLL, passing null and an empty
			// string as its last two arguments.
			result = ApiClient.http_post_whitKey(url, BaseBLL.getParams(map), null, "");
		} catch (OutOfMemoryError e) {
			ToastUtils.showToast(AppManager.getAppManager().currentActivity(), "数据比较多，请先关闭已打开的应用，释放更多内存后，再重新操作");
			e.printStackTrace();
			// Returning here skips fromString entirely; callers must check for null before reading
			// the result.
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached both on success and after a caught Exception, in which case result is still
		// null.
		vo.fromString(result);
		return vo;
	}

	/**
	 * 根据用户名查找角色组织
	 * 
	 * @return
	 * @throws AppException
	 */
	public static HttpBasicVo getOrgRoles(String account, String sysPlatformCode) throws AppException {
		HttpBasicVo vo = new HttpBasicVo();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("account", account);
		map.put("sysPlatformCode", sysPlatformCode);
		// Same request and error handling as login, sending only the account and sysPlatformCode
		// to getOrgRolesEx.
		String url = NetInfo.servicePath + "LoginService/getOrgRolesEx";
		String result = null;
		try {
			result = ApiClient.http_post_whitKey(url, BaseBLL.getParams(map), null, "");
		} catch (OutOfMemoryError e) {
			ToastUtils.showToast(AppManager.getAppManager().currentActivity(), "数据比较多，请先关闭已打开的应用，释放更多内存后，再重新操作");
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		vo.fromString(result);
		return vo;
	}
	
	/** 
	 * 修改密码
	 * @param userId
	 * @param pwd1
	 * @param oldpwd
	 * @return
	 * @throws AppException
	 */
	public static HttpBasicVo updatePwd(String userId, String pwd1, String oldpwd) throws AppException{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		// pwd1 is sent as newPwd and oldpwd as oldPwd, so the parameter order is new password
		// before old.
		map.put("newPwd", pwd1);
		map.put("oldPwd", oldpwd);
		String url=NetInfo.servicePath+"LoginService/updatePassword";
		return BaseBLL.setDateAndSendNormalRequest(url, map);
	}
	
	/** 
	 * 修改联系方式
	 * @param userId
	 * @param mobile
	 * @return
	 * @throws AppException
	 */
	public static HttpBasicVo updateContactNum(String userId, String mobile) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		// The new number goes out under mobile; the reply is returned as BaseBLL builds it.
		map.put("mobile", mobile);
		String url=NetInfo.servicePath+"LoginService/updateMobile";
		return BaseBLL.setDateAndSendNormalRequest(url, map);
	}

	/**
	 * @param userid
	 * @return
	 * @throws AppException
	 */
	public static HttpBasicVo switchHospital(String userid) throws AppException {
		HttpBasicVo vo = new HttpBasicVo();
		Map<String, Object> map = new HashMap<String, Object>();
		// This endpoint takes the lower-case key userid, unlike updatePwd and updateContactNum,
		// which use userId.
		map.put("userid", userid);
		String url = NetInfo.servicePath + "LoginService/switchHospital";
		String result = null;
		try {
			result = ApiClient.http_post_whitKey(url, BaseBLL.getParams(map), null, "");
		} catch (OutOfMemoryError e) {
			ToastUtils.showToast(AppManager.getAppManager().currentActivity(), "数据比较多，请先关闭已打开的应用，释放更多内存后，再重新操作");
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		vo.fromString(result);
		return vo;
	}
	
}
