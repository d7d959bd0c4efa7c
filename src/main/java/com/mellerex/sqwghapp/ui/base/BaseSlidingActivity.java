package com.mellerex.sqwghapp.ui.base;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.mellerex.sqwghapp.AppManager;

/**
 * 带右侧筛选菜单的Activity基类：加入 AppManager 的Activity堆栈
 */
public class BaseSlidingActivity extends SlidingActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}
}
