package com.mellerex.sqwghapp.ui.base;

import android.app.Activity;
import android.os.Bundle;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.uiwidget.ui.BaseUIFragmentActivity;

/**
 * FragmentActivity基类：加入 AppManager 的Activity堆栈
 */
public class BaseFragmentActivity extends BaseUIFragmentActivity {

	protected Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}
}
