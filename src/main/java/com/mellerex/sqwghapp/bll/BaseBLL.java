/*
 * Sends every server request used by the BLL classes and handles forced logout. addRequisiteParam
 * first adds the token and login user fields, read from the current activity's preferences and
 * AppContext. getParams then wraps the map under "params" as encrypted JSON, or getParamsWithNoKey
 * wraps it as plain JSON. ApiClient posts it, and the reply is decrypted where needed and parsed
 * into an HttpBasicVo or HttpPageVo. A parsed OVERDUE code triggers reLogin, which closes out a
 * pending local inspection record through SubmitTask and shows a single non-cancelable dialog,
 * guarded by the shared static isShowFlag.
 */
package com.mellerex.sqwghapp.bll;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.CmdInspectionRecordDao;
import com.mellerex.sqwghapp.entity.cmd.CmdInspectionRecord;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.service.CmdTraceInfoService;
import com.mellerex.sqwghapp.utils.AESBASE64Util;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BaseBLL
 * 封装公共参数并向服务端发送请求，处理强迫下线
 */
public class BaseBLL {

	// 传递给服务端的公共参数
	public final static String INPUT_TOKEN = "token"; // 登陆令牌
	public final static String INPUT_ACCOUNT = "account"; // 登陆账号
	public final static String INPUT_ORG_ID = "orgId"; // 登陆组织ID
	public final static String INPUT_USER_ID = "userId";// 用户ID
	public final static String INPUT_USER_NAME = "name"; // 用户名称
	public final static String INPUT_ORG_ROLE_ID = "orgRoleId"; // 登录机构的角色ID
	/**
	 * getParams and getParamsWithNoKey put the whole serialised parameter map under this key, and
	 * it is the only key in the map they return.
	 */
	public final static String INPUT_PARAMS = "params"; // 接口入参

	private Context mContext;

	/**
	 * 封装基础数据 用户信息
	 */
	public static Map<String, Object> addRequisiteParam(Map<String, Object> paramMap) {
		// A null map is passed back as null, with no preference or user lookup.
		if (paramMap != null) {
			// The activity on top of AppManager's stack is the Context here, so a current activity
			// is required; the token and org ID come from its default SharedPreferences,
			// defaulting to empty strings.
			Activity activity = AppManager.getAppManager().currentActivity();
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			SysUser user = ((AppContext) activity.getApplicationContext()).getLoginInfo();
			String tokenKey = preferences.getString("token_key", "");
			// The token is always overwritten, even if the caller already put one in the map.
			paramMap.put(INPUT_TOKEN, tokenKey); // 令牌
			// A caller-supplied orgId is kept unless it is missing or its string form is empty:
			// {orgId:""} is replaced by the stored org_id, while {orgId:"A1"} stays.
			if (paramMap.get(INPUT_ORG_ID) == null || StringUtils.isEmpty(paramMap.get(INPUT_ORG_ID).toString())) {
				String orgId = preferences.getString("org_id", ""); // 机构ID
				paramMap.put(INPUT_ORG_ID, orgId);
			}

			// With no logged-in user, all three user fields are sent as empty strings rather than
			// left out; any caller values under these keys are overwritten.
			paramMap.put(INPUT_ACCOUNT, user == null ? "" : user.getAccount()); // 账号
			paramMap.put(INPUT_USER_ID, user == null ? "" : user.getId()); // ID
			paramMap.put(INPUT_USER_NAME, user == null ? "" : user.getName()); // 姓名
			return paramMap;
		}
		return null;
	}

	/**
	 * 封装基础数据 用户信息
	 */
	@SuppressWarnings({ "serial", "unchecked" })
	public static Map<String, Object> addRequisiteParamFromJson(String paramMapJson) {

		// The anonymous TypeToken subclass keeps the Map<String, Object> type at runtime so the
		// parser builds a generic map, which then gets the same common fields.
		Map<String, Object> paramMap = (Map<String, Object>) JSONUtill.fromJson(paramMapJson, new TypeToken<Map<String, Object>>() {
		}.getType());
		return addRequisiteParam(paramMap);
	}

	/**
	 * 获取需要进行AES加密的参数:从map到json，加密
	 */
	public static Map<String, Object> getParams(Map<String, Object> paramMap) throws Exception {
		// Capacity 1 because the result holds exactly one entry.
		Map<String, Object> relMap = new HashMap<String, Object>(1);

		// The map becomes JSON and is then encrypted by AESBASE64Util; a failure here propagates
		// as Exception and is caught by the callers' general catch, which sets response code 4.
		String enCryPt = AESBASE64Util.enCrypt(JSONUtill.mapToJson(paramMap));

		relMap.put(INPUT_PARAMS, enCryPt);
		return relMap;
	}

	/**
	 * 获取不需要进行AES加密的参数
	 */
	public static Map<String, Object> getParamsWithNoKey(Map<String, Object> paramMap) {
		Map<String, Object> relMap = new HashMap<String, Object>(1);
		// Same single-entry shape as getParams, but the JSON is left unencrypted, matching the
		// WithNoKey send methods, which also parse the reply without decrypting.
		relMap.put(INPUT_PARAMS, JSONUtill.mapToJson(paramMap));
		return relMap;
	}

	/**
	 * BaseBLL的Normal请求，包含用户信息，传固定参数
	 */
	public static HttpBasicVo setDateAndSendNormalRequest(String urlAfter, Map paramsMap) throws AppException {
		Map<String, File> files = new HashMap<String, File>();
		HttpBasicVo httpBasicVo = new HttpBasicVo();
		// The common fields are added to the caller's own map object, which is then encrypted and
		// posted with no files and an empty type argument.
		paramsMap = BaseBLL.addRequisiteParam(paramsMap);
		try {
			// 调用ApiClient的http_post向服务端请求
			httpBasicVo.fromString(AESBASE64Util.deCrypt(ApiClient.http_post(urlAfter, BaseBLL.getParams(paramsMap), null,
					"")));
		} catch (OutOfMemoryError e) {
			// An OutOfMemoryError anywhere in post, decrypt or parse shows a toast asking the user
			// to free memory, and returns the vo without setting any error code.
			ToastUtils.showToast(AppManager.getAppManager().currentActivity(),"数据比较多，请先关闭已打开的应用，释放更多内存后，再重新操作");
			e.printStackTrace();
			return httpBasicVo;
		} catch (Exception e) {
			Log.e("BaseBLL", "Normal Request 解密失败" + e.getMessage());
			e.printStackTrace();
			// Any other exception, including a decryption error, is logged and turned into
			// response code 4 instead of being thrown.
			httpBasicVo.setResponseCode(4);
			return httpBasicVo;
		}
		// Only a parsed OVERDUE code triggers reLogin, and the vo is still returned afterwards, so
		// the caller sees OVERDUE as well.
		if (httpBasicVo.getResponseCode() == HttpBasicVo.OVERDUE) {
			reLogin(httpBasicVo);
		}
		return httpBasicVo;
	}

	/**
	 * BaseBLL的Normal请求，包含用户信息，入参为旧的，即无AES加密
	 */
	public static HttpBasicVo setDateAndSendNormalRequestWithNoKey(String urlAfter, Map<String, Object> paramsMap) throws AppException {
		// Same flow as setDateAndSendNormalRequest with plain JSON in and out, but with no catch,
		// so exceptions from ApiClient or fromString reach the caller.
		Map<String, File> files = new HashMap<String, File>();
		HttpBasicVo httpBasicVo = new HttpBasicVo();
		paramsMap = BaseBLL.addRequisiteParam(paramsMap);

		// 调用ApiClient的http_post向服务端请求
		httpBasicVo.fromString(ApiClient.http_post(urlAfter, BaseBLL.getParamsWithNoKey(paramsMap), null, ""));
		if (httpBasicVo.getResponseCode() == HttpBasicVo.OVERDUE) {
			reLogin(httpBasicVo);
		}
		return httpBasicVo;
	}

	/**
	 * BaseBLL的流的Normal请求，包含用户信息，传固定参数
	 */
	public static HttpBasicVo setDateAndSendNormalRequestStream(String urlAfter, Map paramsMap) throws AppException {
		// Stream variant: posts through http_post_stream with the "Multipart" type argument; it
		// handles OutOfMemoryError, code 4 and OVERDUE the same way as
		// setDateAndSendNormalRequest.
		Map<String, File> files = new HashMap<String, File>();
		HttpBasicVo httpBasicVo = new HttpBasicVo();
		paramsMap = BaseBLL.addRequisiteParam(paramsMap);
		try {
			// 调用ApiClient的http_post_stream向服务端请求
			httpBasicVo.fromString(AESBASE64Util.deCrypt(ApiClient.http_post_stream(urlAfter, BaseBLL.getParams(paramsMap), null,
					"Multipart")));
		} catch (OutOfMemoryError e) {
			ToastUtils.showToast(AppManager.getAppManager().currentActivity(),"数据比较多，请先关闭已打开的应用，释放更多内存后，再重新操作");
			e.printStackTrace();
			return httpBasicVo;
		} catch (Exception e) {
			Log.e("BaseBLL", "Normal Request Stream 解密失败" + e.getMessage());
			e.printStackTrace();
			httpBasicVo.setResponseCode(4);
			return httpBasicVo;
		}
		if (httpBasicVo.getResponseCode() == HttpBasicVo.OVERDUE) {
			reLogin(httpBasicVo);
		}
		return httpBasicVo;
	}

	/**
	 * BaseBLL的流的Normal请求，包含用户信息，入参为旧的，即无AES加密
	 */
	public static HttpBasicVo setDateAndSendNormalRequestStreamWithNoKey(String urlAfter, Map<String, Object> paramsMap) throws AppException {
		// Plain-JSON stream request; like the other WithNoKey methods it has no catch block.
		Map<String, File> files = new HashMap<String, File>();
		HttpBasicVo httpBasicVo = new HttpBasicVo();
		paramsMap = BaseBLL.addRequisiteParam(paramsMap);

		// 调用ApiClient的http_post_stream向服务端请求
		httpBasicVo.fromString(ApiClient.http_post_stream(urlAfter, BaseBLL.getParamsWithNoKey(paramsMap), null,
				"Multipart"));
		if (httpBasicVo.getResponseCode() == HttpBasicVo.OVERDUE) {
			reLogin(httpBasicVo);
		}
		return httpBasicVo;
	}

	/**
	 * 带分页的列表的Normal请求，包含用户信息，传固定参数
	 */
	public static HttpPageVo setDateAndSendNormalRequestForList(String urlAfter, Map paramsMap) throws AppException {
		// Paged variant: same encrypted flow, but the reply is parsed into an HttpPageVo, which
		// reLogin accepts because it is an HttpBasicVo.
		Map<String, File> files = new HashMap<String, File>();
		HttpPageVo httpPageVo = new HttpPageVo();
		paramsMap = BaseBLL.addRequisiteParam(paramsMap);
		try {
			// 调用ApiClient的http_post向服务端请求
			httpPageVo.fromString(AESBASE64Util.deCrypt(ApiClient.http_post(urlAfter, BaseBLL.getParams(paramsMap), null,
					"")));
		} catch (OutOfMemoryError e) {
			ToastUtils.showToast(AppManager.getAppManager().currentActivity(),"数据比较多，请先关闭已打开的应用，释放更多内存后，再重新操作");
			e.printStackTrace();
			return httpPageVo;
		} catch (Exception e) {
			Log.e("BaseBLL", "Normal Request List 解密失败" + e.getMessage());
			e.printStackTrace();
			httpPageVo.setResponseCode(4);
			return httpPageVo;
		}
		if (httpPageVo.getResponseCode() == HttpBasicVo.OVERDUE) {
			reLogin(httpPageVo);
		}
		return httpPageVo;
	}

	/**
	 * 带分页的列表的Normal请求，包含用户信息，入参为旧的，即无AES加密
	 */
	public static HttpPageVo setDateAndSendNormalRequestForListWithNoKey(String urlAfter, Map<String, Object> paramsMap) throws AppException {
		// Plain-JSON paged request with no catch, parsed into an HttpPageVo.
		Map<String, File> files = new HashMap<String, File>();
		HttpPageVo httpPageVo = new HttpPageVo();
		paramsMap = BaseBLL.addRequisiteParam(paramsMap);

		// 调用ApiClient的http_post向服务端请求
		httpPageVo.fromString(ApiClient.http_post(urlAfter, BaseBLL.getParamsWithNoKey(paramsMap), null,
				""));
		if (httpPageVo.getResponseCode() == HttpBasicVo.OVERDUE) {
			reLogin(httpPageVo);
		}
		return httpPageVo;
	}

	/**
	 * 文件的Normal请求，包含用户信息，传固定参数、路径
	 */
	public static HttpBasicVo setDateAndSendFileRequest(String urlAfter, Map paramsMap, Map<String, File> files) throws AppException {
		// The caller's file map goes straight to http_post with "Multipart"; only Exception is
		// caught here, so an OutOfMemoryError during an upload is not turned into a toast.
		HttpBasicVo httpBasicVo = new HttpBasicVo();
		paramsMap = BaseBLL.addRequisiteParam(paramsMap);
		try {
			// 调用ApiClient的http_post向服务端请求
			httpBasicVo.fromString(AESBASE64Util.deCrypt(ApiClient.http_post(urlAfter, BaseBLL.getParams(paramsMap), files,
					"Multipart")));
		} catch (Exception e) {
			Log.e("BaseBLL", "File Request 解密失败" + e.getMessage());
			e.printStackTrace();
			httpBasicVo.setResponseCode(4);
			return httpBasicVo;
		}
		if (httpBasicVo.getResponseCode() == HttpBasicVo.OVERDUE) {
			reLogin(httpBasicVo);
		}
		return httpBasicVo;
	}

	/**
	 * 文件的Normal请求，包含用户信息，入参为旧的，即无AES加密，传固定参数、路径
	 */
	public static HttpBasicVo setDateAndSendFileRequestWithNoKey(String urlAfter, Map<String, Object> paramsMap, Map<String, File> files)
			throws AppException {
		// Plain-JSON file upload; errors from ApiClient reach the caller.
		HttpBasicVo httpBasicVo = new HttpBasicVo();
		paramsMap = BaseBLL.addRequisiteParam(paramsMap);

		// 调用ApiClient的http_post向服务端请求
		httpBasicVo.fromString(ApiClient.http_post(urlAfter, BaseBLL.getParamsWithNoKey(paramsMap), files,
				"Multipart"));
		if (httpBasicVo.getResponseCode() == HttpBasicVo.OVERDUE) {
			reLogin(httpBasicVo);
		}
		return httpBasicVo;
	}

	// 弹出dialog是否展示的标记
	public static boolean isShowFlag = false;

	/**
	 * 当触发强迫下线的时候调用这个弹出对话窗口
	 * 
	 * @param vo
	 */
	public static void reLogin(final HttpBasicVo vo) {

		// Without a current activity nothing happens: no record upload and no dialog.
		final Activity currentActivity = AppManager.getAppManager().currentActivity();
		if (currentActivity == null)
			return;

		/*
		 * 在强制下线的时候，判断一下当前是否有正在执行的记录
		 */
		List<CmdInspectionRecord> traces = CmdInspectionRecordDao.getInstance().getAllDynaTable();
		// Only the first stored record is closed out and uploaded; any further rows are left in
		// the local table.
		if (traces != null && traces.size() > 0) {
			/*
			 * 做一下本地扭送，把这个轨迹也发送到服务器上，更新成功后删除本地记录
			 */
			CmdInspectionRecord record = traces.get(0);
			String id = record.getId();
			// 做一些记录工作
			record.setEndTime(DateUtils.getNowDateTimeDate());
			record.setInspection_log("强迫下线中断");
			record.setInspection_type("daily_inspection");
			record.setInspection_state("end");

			// 获得当前的用户，机构等信息，
			String orgId = ((AppContext) currentActivity.getApplication()).getOrgId();
			String gridCode = ((AppContext) currentActivity.getApplication()).getOrgGridCode();
			String roleId = ((AppContext) currentActivity.getApplication()).getRoleId();
			// getLoginInfo() is dereferenced, so a logged-in user is required on this path.
			String userId = ((AppContext) currentActivity.getApplication()).getLoginInfo().getId();
			record.setGridCode(gridCode);
			record.setOrgId(orgId);
			record.setRoleId(roleId);

			String json = GSONUtils.objToJson(record);
			// The upload runs on a new AsyncTask; its local row is deleted only on a SUCCESS
			// reply, while the trace service below is stopped straight away.
			SubmitTask task = new SubmitTask();
			// 下线的时候就通知服务器进行了扭送记录的修改
			task.execute(json, id);

			// 停止相应的服务
			Intent trace = new Intent(currentActivity, CmdTraceInfoService.class);
			trace.putExtra("userId", userId);
			trace.putExtra("recordId", record.getId());
			currentActivity.stopService(trace);
		}

		// reLogin runs on whatever thread made the request, so the dialog work is posted to the
		// activity's main looper, where Android UI must be created.
		Handler mHandler = new Handler(currentActivity.getMainLooper());
		mHandler.post(new Runnable() {

			@Override
			public void run() {

				AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
				builder.setTitle(R.string.reLogin_title);
				// The server's response description becomes the dialog text.
				builder.setMessage(vo.getResponseDesc());
				// 设置按钮点击事件
				builder.setPositiveButton(R.string.reLogin_pos, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// The positive choice clears isShowFlag, stores IS_REMEMBER_ME true, and
						// broadcasts the re-login action with action 2.
						isShowFlag = false;
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
						SharedPreferences.Editor edit = preferences.edit();
						edit.putBoolean("IS_REMEMBER_ME", true);
						// commit() writes synchronously, so the value is stored before the
						// broadcast is sent.
						edit.commit();
						dialogInterface.dismiss();
						Intent intent = new Intent();
						Log.d("fucker", "where is the message");
						intent.setAction("com.mellerex.sqwgh.receiver.reLoginReceiver");
						Bundle bundle = new Bundle();
						bundle.putInt("action", 2);
						intent.putExtras(bundle);
						currentActivity.sendBroadcast(intent);
					}
				});
				builder.setNegativeButton(R.string.reLogin_neg, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// The negative choice stores IS_REMEMBER_ME false and broadcasts the same
						// action with action 1; clearing the flag lets a later OVERDUE show a new
						// dialog.
						isShowFlag = false;
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
						SharedPreferences.Editor edit = preferences.edit();
						edit.putBoolean("IS_REMEMBER_ME", false);
						edit.commit();
						dialogInterface.dismiss();
						Intent intent = new Intent();
						Log.d("fucker", "where is the message");
						intent.setAction("com.mellerex.sqwgh.receiver.reLoginReceiver");
						Bundle bundle = new Bundle();
						bundle.putInt("action", 1);
						intent.putExtras(bundle);
						currentActivity.sendBroadcast(intent);
					}
				});

				// Not cancelable, so the user must pick one of the two buttons.
				builder.setCancelable(false);
				AlertDialog createDialog = builder.create();
				// 如果还不存在dialog的话就弹出来
				if (!isShowFlag) {
					// The flag is read and set inside the posted Runnable on the main thread, so
					// dialogs from several callers are handled one at a time.
					createDialog.show();
					isShowFlag = true;
				}
			}
		});

	}

	/**
	 * Uploads a closed-out inspection record in the background: params[0] is the record JSON and
	 * params[1] its local ID, kept in mId for onPostExecute.
	 */
	public static class SubmitTask extends AsyncTask<String, Void, HttpBasicVo> {
		private AppException mException = null;

		private String mId;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			// A failed update leaves vo null and keeps the exception in mException, so the local
			// record is not deleted.
			HttpBasicVo vo = null;
			try {
				mId = params[1].toString();
				vo = CmdInspectionRecordBLL.update(params[0].toString());
			} catch (AppException e) {
				e.printStackTrace();
				mException = e;
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			if (result == null) {
				return;
			}

			// Any code other than SUCCESS also keeps the local row.
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				// 扭送状态更新成功，删除本地的记录
				CmdInspectionRecordDao.getInstance().delByID(mId);
			}
		}

	}

}
