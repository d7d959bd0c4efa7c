package com.mellerex.sqwghapp;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 全局应用程序类：保存登录信息、机构网格信息及应用配置
 */
public class AppContext extends Application {

	public static AppContext app;
	private static WebView mWebView;

	public SelectionItem currentOrgan;
	public List<SelectionItem> listHospital = new ArrayList<SelectionItem>();

	private SysUser loginUser;
	private SharedPreferences mPre;
	private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		mPre = getSharedPreferences("app_context", Context.MODE_PRIVATE);
	}

	public static WebView getmWebView(Context context) {
		if (mWebView == null) {
			mWebView = new WebView(context);
		} else if (mWebView.getParent() instanceof ViewGroup) {
			((ViewGroup) mWebView.getParent()).removeView(mWebView);
		}
		return mWebView;
	}

	public void setWebViewNull() {
		mWebView = null;
	}

	public static int getCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	/** 本机IP地址，登录时作为唯一标识 */
	public String getHostIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public SysUser getLoginInfo() {
		return loginUser;
	}

	public void saveLoginInfo(SysUser user) {
		loginUser = user;
		setProperty("login.user", user == null ? "" : gson.toJson(user));
	}

	/** 离线登录：恢复上次保存的登录信息 */
	public void offlineLogin() {
		String json = getProperty("login.user");
		if (json != null && json.length() > 0) {
			loginUser = gson.fromJson(json, SysUser.class);
		}
	}

	public String getLoginUid() {
		return loginUser == null ? "" : loginUser.getId();
	}

	public String getGesturesPsw() {
		return getProperty("gesturesPsw");
	}

	public String getProperty(String key) {
		return mPre.getString(key, "");
	}

	public void setProperty(String key, String value) {
		mPre.edit().putString(key, value).apply();
	}

	public String getOrgGridCode() {
		return getProperty("user.gridCode");
	}

	public void saveGridCode(String v) {
		setProperty("user.gridCode", v);
	}

	public String getOrgId() {
		return getProperty("user.orgId");
	}

	public void saveOrgId(String v) {
		setProperty("user.orgId", v);
	}

	public String getOrgName() {
		return getProperty("user.orgName");
	}

	public void saveOrgName(String v) {
		setProperty("user.orgName", v);
	}

	public String getOrgRoleId() {
		return getProperty("user.orgRoleId");
	}

	public void saveOrgRoleId(String v) {
		setProperty("user.orgRoleId", v);
	}

	public String getRoleId() {
		return getProperty("user.roleId");
	}

	public void saveRoleId(String v) {
		setProperty("user.roleId", v);
	}

	public String getAreaCodes() {
		return getProperty("user.areaCodes");
	}

	public void saveAreaCodes(String v) {
		setProperty("user.areaCodes", v);
	}

	public String getSpeGridCode() {
		return getProperty("user.speGridCode");
	}

	public void saveSpeGridCode(String v) {
		setProperty("user.speGridCode", v);
	}

	public String getBeSpeGrid() {
		return getProperty("user.beSpeGrid");
	}

	public void saveBeSpeGrid(String v) {
		setProperty("user.beSpeGrid", v);
	}

	public String getEventCode() {
		return getProperty("user.eventCode");
	}

	public void saveEventCode(String v) {
		setProperty("user.eventCode", v);
	}

	public String getCgEventCode() {
		return getProperty("user.cgEventCode");
	}

	public void saveCgEventCode(String v) {
		setProperty("user.cgEventCode", v);
	}

	public void saveToken(String v) {
		setProperty("user.token", v);
	}
}
