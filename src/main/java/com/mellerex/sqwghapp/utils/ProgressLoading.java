package com.mellerex.sqwghapp.utils;

import android.content.Context;

/**
 * 带进度框的后台任务，见 com.mellerex.uiwidget.ui.ProgressLoading
 */
public class ProgressLoading<T> extends com.mellerex.uiwidget.ui.ProgressLoading {

	public ProgressLoading(Context context, boolean cancelable) {
		super(context, cancelable);
	}

	public ProgressLoading(Context context, String message, boolean cancelable) {
		super(context, message, cancelable, false);
	}

	public ProgressLoading(Context context, boolean cancelable, boolean cancelOnTouchOutside) {
		super(context, null, cancelable, cancelOnTouchOutside);
	}

	public ProgressLoading(Context context, String message, boolean cancelable, boolean cancelOnTouchOutside) {
		super(context, message, cancelable, cancelOnTouchOutside);
	}
}
