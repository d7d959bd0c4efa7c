package com.mellerex.uiwidget.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

/**
 * Runs working() off the UI thread behind a progress dialog; sendMessage(true|false) then calls
 * workSucessed() or workFailued() on the UI thread.
 */
public class ProgressLoading {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Context mContext;
	private ProgressDialog mDialog;
	private String mLoadingText = "正在加载，请稍候...";
	private boolean mCancelable;
	private boolean mCancelOnTouchOutside;
	private String mMessage;
	private volatile boolean mSent;

	public ProgressLoading(Context context, boolean cancelable) {
		this(context, null, cancelable, false);
	}

	public ProgressLoading(Context context, String loadingText, boolean cancelable, boolean cancelOnTouchOutside) {
		mContext = context;
		if (loadingText != null) {
			mLoadingText = loadingText;
		}
		mCancelable = cancelable;
		mCancelOnTouchOutside = cancelOnTouchOutside;
	}

	/** 后台执行，结束前调用 sendMessage */
	protected void working() {
	}

	protected void workSucessed() {
	}

	protected void workFailued() {
		if (!StringUtils.isEmpty(mMessage)) {
			ToastUtils.showToast(mContext, mMessage);
		}
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public void sendMessage(final boolean success) {
		mSent = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				closeDialog();
				if (success) {
					workSucessed();
				} else {
					workFailued();
				}
			}
		});
	}

	public void show() {
		if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
			mDialog = new ProgressDialog(mContext);
			mDialog.setMessage(mLoadingText);
			mDialog.setCancelable(mCancelable);
			mDialog.setCanceledOnTouchOutside(mCancelOnTouchOutside);
			mDialog.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					working();
				} catch (Exception e) {
					e.printStackTrace();
					sendMessage(false);
				}
				if (!mSent) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							closeDialog();
						}
					});
				}
			}
		}).start();
	}

	private void closeDialog() {
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
