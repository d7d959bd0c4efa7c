package com.mellerex.sqwghapp.ui.base;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.mellerex.sqwghapp.AppManager;

/**
 * 带右侧筛选菜单的FragmentActivity基类：加入 AppManager 的Activity堆栈
 */
public class BaseSlidingFragmentActivity extends SlidingFragmentActivity {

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
