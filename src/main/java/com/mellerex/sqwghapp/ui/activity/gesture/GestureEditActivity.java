package com.mellerex.sqwghapp.ui.activity.gesture;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.utils.CryptUtil;
import com.mellerex.uiwidget.ui.widget.GestureContentView;
import com.mellerex.uiwidget.ui.widget.GestureDrawline;
import com.mellerex.uiwidget.utils.ToastUtils;

/**
 * 手势密码设置：绘制两次一致后加密保存，并开启手势登录("gesture_ver")
 */
public class GestureEditActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private GestureContentView mGestureContentView;
	private TextView mTextTip;
	private TextView mTextReset;
	private String mFirstPassword = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_edit);
		mContext = this;
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mTextReset = (TextView) findViewById(R.id.text_reset);
		mTextReset.setOnClickListener(this);
		mGestureContentView = new GestureContentView(this, false, "",
				new GestureDrawline.GestureCallBack() {

					@Override
					public void onGestureCodeInput(String inputCode) {
						if (mFirstPassword == null) {
							mFirstPassword = inputCode;
							mTextTip.setText(R.string.gesture_edit_again);
							mGestureContentView.clearDrawlineState(0L);
						} else if (inputCode.equals(mFirstPassword)) {
							((AppContext) getApplication()).setProperty("gesturesPsw",
									CryptUtil.encrypt(inputCode, "GESTURE_KEY_PLACEHOLDER"));
							PreferenceManager.getDefaultSharedPreferences(mContext).edit()
									.putBoolean("gesture_ver", true).apply();
							ToastUtils.showToast(mContext, "设置成功");
							finish();
						} else {
							mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>与上一次绘制不一致，请重新绘制</font>"));
							mTextTip.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake));
							mGestureContentView.clearDrawlineState(1300L);
						}
					}

					@Override
					public void checkedSuccess() {
					}

					@Override
					public void checkedFail() {
					}
				});
		mGestureContentView.setParentView((FrameLayout) findViewById(R.id.gesture_container));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.text_reset) {
			mFirstPassword = null;
			mTextTip.setText(R.string.gesture_edit_tip);
		}
	}
}
