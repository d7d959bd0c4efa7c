package com.mellerex.sqwghapp.ui.activity.login;

import com.mellerex.sqwghapp.ui.base.BaseActivity;

/**
 * 登录界面基类：版本检测（UpdateManager.checkAppUpdate）结束后调用 autoLogin
 */
public abstract class BaseLoginActivity extends BaseActivity {

	/** 记住密码时自动登录 */
	public abstract void autoLogin();
}
