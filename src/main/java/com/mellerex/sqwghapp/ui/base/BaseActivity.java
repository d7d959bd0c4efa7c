package com.mellerex.sqwghapp.ui.base;

import android.os.Bundle;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.uiwidget.ui.BaseUIActivity;

/**
 * Activity基类：加入 AppManager 的Activity堆栈
 */
public class BaseActivity extends BaseUIActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}
}
