/*
 * Checks a drawn gesture against the stored gesture password, then sends the user on according to
 * the intent extras. The stored value is decrypted once in onCreate and handed to
 * GestureContentView, which calls back with checkedSuccess or checkedFail. When "cancle" is set,
 * success only returns RESULT_OK to the caller. When only "edit" is set, success opens
 * GestureEditActivity. With neither extra, success opens the main screen chosen by the app code.
 * Five failures end the screen, and outside edit mode they also clear "gesture_ver" and send the
 * user to LoginActivity.
 */
package com.mellerex.sqwghapp.ui.activity.gesture;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.activity.login.LoginActivity;
import com.mellerex.sqwghapp.ui.activity.mainActivity.MainActivity;
import com.mellerex.sqwghapp.ui.activity.mainActivity.MainActivityForPolice;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.utils.CryptUtil;
import com.mellerex.uiwidget.ui.widget.GestureContentView;
import com.mellerex.uiwidget.ui.widget.GestureDrawline;
import com.mellerex.uiwidget.utils.ToastUtils;

/**
 * 手势密码校验类
 */

public class GestureVerifyActivity extends BaseActivity implements View.OnClickListener {

	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
	/**
	 * PARAM_GES_EDIT and PARAM_GES_CANCLE are the extra keys read in onCreate.
	 * GestureSettingActivity passes the same strings as literals.
	 */
	public static final String PARAM_GES_EDIT = "edit";
	public static final String PARAM_GES_CANCLE="cancle";
	/** 声明 **/
	// 手势密码view
	private GestureContentView mGestureContentView;
	// 忘记手势密码
	private TextView mTextForget;
	// 其他账户登录
	private TextView mTextOther;
	// 上一次返回时间
	private long mExitTime = 0;
	// 页面底部 布局图
	private FrameLayout mGestureContainer;
	// 顶部提示Title
	private TextView mTextTip;
	// 用户头像
	private ImageView mImgUserLogo;

	private Context mContext;
	private String mGesturesPsw;
	private SharedPreferences mPreferences;
	private boolean isEdit=false;
	private boolean isCancle=false;
	// 当前尝试次数，最多5次
	private int count = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gesture_verify);
		getActionBar().hide();
		mContext = this;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		isEdit = getIntent().getBooleanExtra(PARAM_GES_EDIT, false);
		isCancle=getIntent().getBooleanExtra(PARAM_GES_CANCLE, false);
		mGesturesPsw=getGesturesPsw();
		// getGesturesPsw returns "-1" if decryption throws. In that case onCreate returns before
		// any views or listeners are set up, leaving only the bare layout.
		if(mGesturesPsw.equals("-1"))
			return;
		setUpViews();
		setUpListeners();
	}

	/**
	 * 初始化控件
	 */
	private void setUpViews() {
		mImgUserLogo = (ImageView) findViewById(R.id.user_logo);
		
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		mTextForget = (TextView) findViewById(R.id.text_forget_gesture);
		mTextOther = (TextView) findViewById(R.id.text_other_account);
		// In edit mode the user is already logged in, so the other-account link is hidden.
		if(isEdit)
			mTextOther.setVisibility(View.GONE);

		// 初始化一个显示各个点的viewGroup
		mGestureContentView = new GestureContentView(this, true,
				mGesturesPsw, new GestureDrawline.GestureCallBack() {

					@Override
					public void onGestureCodeInput(String inputCode) {

					}

					@Override
					public void checkedSuccess() {
						// After a correct gesture, the drawn line is cleared after 1000 ms,
						// compared with 1500 ms after a wrong one.
						mGestureContentView.clearDrawlineState(1000L);
						ToastUtils.showToast(mContext, "密码正确");
						if (!isCancle) {
							if (isEdit) {
								Intent i = new Intent(mContext,
										GestureEditActivity.class);
								i.putExtra("flag", isEdit);
								startActivity(i);
							}
							else {
								Intent intent = null;
								// Only the app codes "wgh", "jwcj" and "bzdz" pick a main screen.
								// With any other code, intent stays null and nothing is started,
								// but finish below still closes this screen.
								if(AppConfig.CURRENT_APP_CODE.equals("wgh")){
									intent = new Intent(mContext, MainActivity.class);
								}else if(AppConfig.CURRENT_APP_CODE.equals("jwcj")){
									intent = new Intent(mContext, MainActivityForPolice.class);
								}else if(AppConfig.CURRENT_APP_CODE.equals("bzdz")){
									intent = new Intent(mContext, MainActivityForPolice.class);
								}
								if (intent != null)
									startActivity(intent);
							}
						} else {
							// The caller decides what success means. GestureSettingActivity clears
							// "gesture_ver" when it receives this result.
							setResult(RESULT_OK);
						}
						finish();
					}

					@Override
					public void checkedFail() {
						mGestureContentView.clearDrawlineState(1500L);
						mTextTip.setVisibility(View.VISIBLE);
						// count starts at 1, so the first failure shows 5 - 1 = 4 tries left and
						// the fourth shows 1.
						mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>"
								+ "密码错误，剩下" + (5 - count) + "次" + "</font>"));
						Animation shakeAnimation = AnimationUtils
								.loadAnimation(GestureVerifyActivity.this,
										R.anim.shake);
						mTextTip.startAnimation(shakeAnimation);
						// The fifth failure, with count equal to 5, ends verification. Outside
						// edit mode it also turns gesture login off and requires a full login.
						if (count == 5) {
							if (!isEdit) {
								Intent intent = new Intent(mContext,
										LoginActivity.class);
								intent.putExtra("return", "-1");
								SharedPreferences.Editor editor = mPreferences
										.edit();
								editor.putBoolean("gesture_ver",
										false);
								editor.apply();
								startActivity(intent);
							}
							finish();
						}
						// count goes up only after the check, so during the Nth failure it equals
						// N.
						count++;
					}
				});
		// 设置手势解锁显示到哪个布局里面
		mGestureContentView.setParentView(mGestureContainer);
	}

	/**
	 * 初始化监听
	 */
	private void setUpListeners() {

		mTextForget.setOnClickListener(this);
		mTextOther.setOnClickListener(this);
	}

	private String getGesturesPsw(){
		String gesturePsw = null;
		try {
			String enPsw = ((AppContext) getApplication())
					.getGesturesPsw();
			// Any exception from reading or decrypting the stored value is turned into "-1" and
			// never reaches the caller.
			gesturePsw = CryptUtil.decrypt(enPsw, "GESTURE_KEY_PLACEHOLDER");
		} catch (Exception e) {
			gesturePsw = "-1";
			e.printStackTrace();
		}
		return gesturePsw;
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.text_forget_gesture://忘记手势密码
				// From a normal unlock or edit, this screen is replaced by account login. In
				// cancel mode, LoginActivity is started for result so that its success can
				// be passed back through onActivityResult.
				if (!isCancle) {
					Intent intent = new Intent(mContext,
							LoginActivity.class);
					intent.putExtra(LoginActivity.PARAM_RETURNED, LoginActivity.PARAM_ISRETURNED);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(mContext,
							LoginActivity.class);
					intent.putExtra(LoginActivity.PARAM_RETURNED, LoginActivity.PARAM_ISRETURNED);
					intent.putExtra(PARAM_GES_CANCLE, isCancle);
					startActivityForResult(intent, 0);
				}
				break;
			case R.id.text_other_account://其他账户登录
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("return", "-1");
				// Switching accounts turns gesture login off before opening LoginActivity, so the
				// next user is not asked for this gesture.
				SharedPreferences.Editor editor = mPreferences.edit();
				editor.putBoolean("gesture_ver", false);
				editor.apply();
				startActivity(intent);
				finish();
				break;
	
			default:
			break;
		}
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the account login opened in cancel mode is handed on to this screen's
        // own caller, and then this screen closes.
        if(resultCode == RESULT_OK){
        	setResult(RESULT_OK);
        	finish();
        }
    }
}
