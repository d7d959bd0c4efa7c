/*
 * Contract between the login logic and the screen that shows it: read credentials, report success,
 * show or dismiss dialogs, clear the password, finish the screen and run work on the UI thread.
 * The string constants are key names for the user name, password, auto-login flag, role,
 * organization and picture size.
 */
package com.mellerex.sqwghapp.ui.view;

/**
 * 登录接口
 */
public interface LoginView {
	String USER_NAME = "user.name";
	String USER_PASSWORD = "user.user_password";
	String LOGIN_ISAUTO = "login.autoLogin";
	String USER_ROSE_ID = "user.roseId";
	String USER_ROSE_NAME = "user.roseName";
	String USER_ORG_ID = "user.orgId";
	String PRE_PICSIZE = "PRE_PICSIZE";

	/**
	 * 获取用户名
	 * @return 用户名
	 */
	String getUserName();

	/**
	 * 获取用户密码
	 * @return 密码
	 */
	String getPassword();

	void onLoginSuccess(int code, boolean isAuto);

	void showDialog(String msg);

	void showDialog(String title, int items, int itemsCallback);

	void dismissDialog();

	void finishInView();

	void finish();

	void clearPassword();
	
	void runOnUiThreadInView(Thread thread);

	void passwordError();

	void shouModifyDialog(int title, long times);

}
