/*
 * Wraps a click listener and drops clicks that arrive under 500 ms after the last accepted one,
 * showing a toast instead. The timestamp is static, so all instances share it.
 */
package com.mellerex.uiwidget;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class NoDoubleClickListener implements View.OnClickListener {
	
	private View.OnClickListener mListener;
	private static long lastClickTime;
	private Context mContext;
	private Toast toast;

	public NoDoubleClickListener() {
	}

	public NoDoubleClickListener(Context context, View.OnClickListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}

	/**
	 * Only an accepted click updates lastClickTime. Clicks at 1000, 1300 and 1600 ms give gaps of
	 * 300 (rejected) and 600 (accepted). A gap of 0 is accepted.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			if (!isFastDoubleClick()) {
				mListener.onClick(v);
			} else {
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(mContext, "请不要重复操作", Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}
}
