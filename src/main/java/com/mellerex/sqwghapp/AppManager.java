package com.mellerex.sqwghapp;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activityStack.remove(activity);
		activityStack.add(activity);
	}

	/** 当前Activity（堆栈中最后一个压入的） */
	public synchronized Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/** 移出堆栈（由 onDestroy 调用） */
	public synchronized void finishActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 回到最近一个该类的Activity，结束其上面的所有Activity */
	public synchronized void pullStack(String className) {
		int top = -1;
		for (int i = activityStack.size() - 1; i >= 0 && top < 0; i--) {
			if (activityStack.get(i).getClass().getName().equals(className)) {
				top = i;
			}
		}
		while (top >= 0 && activityStack.size() > top + 1) {
			activityStack.pop().finish();
		}
	}

	/** 结束所有Activity */
	public synchronized void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	/** 退出应用程序 */
	public void AppExit(Context context) {
		finishAllActivity();
	}
}
