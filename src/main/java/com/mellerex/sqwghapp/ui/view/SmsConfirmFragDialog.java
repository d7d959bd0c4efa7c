/*
 * A dialog that shows a masked phone number, requests an SMS code for it and then checks the code
 * the user types. Both network calls run in AsyncTasks that share one ProgressDialog, so initViews
 * must have run before either task starts. A successful send starts a Handler countdown that keeps
 * the resend link blocked until it ends. A successful check calls the optional success callback
 * and closes the dialog.
 */
package com.mellerex.sqwghapp.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

/**
 * 短信确认对话框
 */
public class SmsConfirmFragDialog extends Dialog {

	/**
	 * What value of the Handler's countdown messages; MAX_TIMER is the countdown length in
	 * one-second ticks.
	 */
	private static final int MSG_TIMER = 1000;
	private static final int MAX_TIMER = 300;
	private TextView login_phone;
	private EditText login_sms;
	private TextView tv_getsms;
	private Button yq_sure_btn;
	private Button yq_unsure_btn;
	private String phone;
	private int currentTimer;
	/**
	 * Blocks a second send while one is running or counting down; a failed send or the end of the
	 * countdown sets it back to true.
	 */
	private boolean isSendSmsBtnCanClick = true;
	private ProgressDialog mDialog = null;
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.yq_sure_btn:
				confirmSms();
				break;
			case R.id.yq_unsure_btn:
				dismiss();
				break;
			case R.id.tv_getsms:
				sendSms();
				break;
			}
		}

	};

	private Context mContext = null;

	public SmsConfirmFragDialog(Context context, String phone) {
		super(context);
		this.mContext = context;
		this.phone = phone;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before setContentView, which Android needs for window
		// features to take effect.
		getWindow().setGravity(Gravity.CENTER);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_smsconfirm);
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		android.view.WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
		// getHeight returns the whole display size, so x is its width and the dialog takes 90% of
		// it; a 1080 px wide screen gives 972.
		layoutParams.width = (int) (0.9 * getHeight().x);
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(layoutParams);
		this.setCanceledOnTouchOutside(false);
		initViews();
	}

	/**
	 * Optional; VerificatioSms calls it with a null view after a successful check.
	 */
	private View.OnClickListener successCallback = null;

	public void setSuccessCallback(View.OnClickListener onClickListener) {
		this.successCallback = onClickListener;
	}

	private void initViews() {
		yq_sure_btn = (Button) findViewById(R.id.yq_sure_btn);
		yq_unsure_btn = (Button) findViewById(R.id.yq_unsure_btn);
		login_phone = (TextView) findViewById(R.id.login_phone);
		login_sms = (EditText) findViewById(R.id.login_sms);
		tv_getsms = (TextView) findViewById(R.id.tv_getsms);
		yq_sure_btn.setOnClickListener(onClickListener);
		yq_unsure_btn.setOnClickListener(onClickListener);
		tv_getsms.setOnClickListener(onClickListener);
		initData();
		mDialog = new ProgressDialog(mContext);
		mDialog.setCancelable(false);
	}

	private void initData() {
		login_phone.setText(getSecretPhone(phone));
	}

	/**
	 * Keeps the first three characters and everything from index 7, so "13812345678" becomes
	 * "138****5678"; a null, empty or shorter-than-11 value comes back unchanged.
	 */
	public static String getSecretPhone(String phone) {
		if (StringUtils.isEmpty(phone) || phone.length() < 11) {
			return phone;
		}
		phone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
		return phone;
	}

	/**
	 * 校验验证码
	 */
	private void confirmSms() {
		if (StringUtils.isEmpty(phone) || !UIHelper.isPhoneNO(phone)) {
			ToastUtils.showToast(mContext, "手机号码不正确，请联系管理员");
			return;
		}
		String text = login_sms.getText().toString();
		if (StringUtils.isEmpty(text)) {
			ToastUtils.showToast(mContext, "请输入验证码");
			return;
		}
		// The code is checked on a background thread and the result is handled in
		// VerificatioSms.onPostExecute.
		new VerificatioSms(text).execute();
	}

	/**
	 * 发送短信
	 */
	private void sendSms() {
		if( !isSendSmsBtnCanClick )return;
		// The flag is cleared before the phone check, so the task below is the only path that sets
		// it back to true.
		isSendSmsBtnCanClick = !isSendSmsBtnCanClick;
		if (StringUtils.isEmpty(phone) || !UIHelper.isPhoneNO(phone)) {
			ToastUtils.showToast(mContext, "手机号码不正确，请联系管理员");
			return;
		}
		new SendSms().execute();
	}

	/**
	 * 发短信
	 */
	public class SendSms extends AsyncTask<Void, Integer, HttpBasicVo> {

		@Override
		protected HttpBasicVo doInBackground(Void... arg0) {
			HttpBasicVo httpBasicVo = null;
			try {
				// An AppException leaves the result null, and onPostExecute then shows the generic
				// failure toast.
				httpBasicVo = ImportantBll.sendSms(phone);
			} catch (AppException e) {
			}
			return httpBasicVo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.setMessage("正在发送短信，请稍等...");
			mDialog.show();
			return;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			super.onPostExecute(result);
			mDialog.dismiss();
			if (result == null || result.getResponseCode() != HttpBasicVo.SUCCESS) {
				// 如果发送失败，重新设置发送按钮可点击
				isSendSmsBtnCanClick = true;
				if (result != null && !StringUtils.isEmpty(result.getResponseDesc()))
					ToastUtils.showToast(mContext, result.getResponseDesc());
				else
					ToastUtils.showToast(mContext, "发送失败，请稍后再试");
				return;
			}
			// Drops any pending tick so a new send never runs two countdowns at once.
			mHandler.removeCallbacksAndMessages(null);
			currentTimer = MAX_TIMER;
			// The first tick runs at once and lowers 300 to 299, so the link shows "299s" down to
			// "1s" before it resets.
			mHandler.sendEmptyMessage(MSG_TIMER);
		}
	}

	/**
	 * 验证码验证
	 */
	public class VerificatioSms extends AsyncTask<Void, Integer, HttpBasicVo> {

		private String vcode;

		public VerificatioSms(String vcode) {
			this.vcode = vcode;
		}

		@Override
		protected HttpBasicVo doInBackground(Void... arg0) {
			HttpBasicVo httpBasicVo = null;
			try {
				// As in SendSms, an AppException gives a null result, shown as the
				// expired-or-wrong-code toast.
				httpBasicVo = ImportantBll.verificatioSms(phone, vcode);
			} catch (AppException e) {
			}
			return httpBasicVo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.setMessage("正在校验短信，请稍等...");
			mDialog.show();
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			super.onPostExecute(result);
			mDialog.dismiss();
			if (result == null || result.getResponseCode() != HttpBasicVo.SUCCESS) {
				if (result != null && !StringUtils.isEmpty(result.getResponseDesc()))
					ToastUtils.showToast(mContext, result.getResponseDesc());
				else
					ToastUtils.showToast(mContext, "验证码不正确或者已过期，请稍后再试");
				return;
			}
			// Only a SUCCESS response code gets here; any other code or a null result has already
			// returned with a toast.
			if (successCallback != null)
				successCallback.onClick(null);
			dismiss();
		}
	}

	private Point getHeight() {
		// mContext must be an Activity, or this cast throws a ClassCastException.
		Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
		Point sizePoint = new Point();
		display.getSize(sizePoint);
		return sizePoint;
	}

	/**
	 * Each tick posts the next one 1000 ms later; when currentTimer is 1 or less, posting stops,
	 * the link text comes back and sending is allowed again.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_TIMER) {
				if (currentTimer <= 1) {
					isSendSmsBtnCanClick = true;
					tv_getsms.setText("获取验证码");
					currentTimer = MAX_TIMER;
				} else {
					currentTimer--;
					tv_getsms.setText(currentTimer + "s");
					mHandler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
				}
			}
		}
	};
}
