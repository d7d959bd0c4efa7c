/*
 * Shows one report as two tabs, a basic-info fragment and a handling-opinion fragment, with a
 * cursor bar under the selected tab. checkPass and checkBack send the opinion as JSON through
 * AddCitypartAsyncTask. Its result goes to the handler, which either finishes with CHECK_OK or,
 * when isPass is set, chains to updateStatus. updateStatus posts its own result to the handler on
 * a worker thread. The launching intent must carry weixinReportId and state, which both fragments
 * receive.
 */
package com.mellerex.sqwghapp.ui.activity.weixinReport;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.weixinReport.WeixinReportDealFrag;
import com.mellerex.sqwghapp.ui.fragment.weixinReport.WeixinReportInfoFrag;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微信举报详情
 */
public class WeixinReportDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * These four codes serve as Message.what values for the handler. STATUS_ADD_F also initialises
	 * mStatus.
	 */
	private final static int STATUS_ADD_S = 0;
	private final static int STATUS_ADD_F = 1;
	private final static int STATUS_UPDATE_S = 2;
	private final static int STATUS_UPDATE_F = 3;
	private String condition_grid = "";
	private int showTabIndex = 0;
	private int mCurrentPageno = 1;

	/** 选项卡 */
	private TextView mTab_head_check_wait_info, mTab_head_checked_info;
	/** 水平滚动View */
	private ImageView mCursor_building_info;
	/**
	 * Half the screen width in pixels. It is both the cursor width and the step for its left
	 * margin; a 1080 px screen gives 540.
	 */
	private int mScreen1_2;
	private FragmentManager mFragmentManager;
	private List<Fragment> mFragmentList;
	private WeixinReportInfoFrag mCheckWaitListViewFrag;
	private WeixinReportDealFrag mAddressCheckedListViewFrag;
	private String mWeixinReportId;
	private String mstate;
	private ProgressDialog mProgressDialog;
	/**
	 * Nothing in this class assigns mStatus again, so updateStatus sends "1" as the status.
	 */
	private int mStatus = STATUS_ADD_F;
	/** 区分审核处理，是否为处理意见为通过的操作 **/
	private boolean isPass = false;
	/**审核成功*/
	public static final int CHECK_OK=-3;

	/**
	 * The handler is created while the activity is built on the main thread, so the results from
	 * the AsyncTask and the worker thread are handled there and can safely show toasts and finish.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATUS_ADD_S:
				//更新状态
				if (!isPass) {
					ToastUtils.showToast(WeixinReportDetailActivity.this, "处理成功");
					Intent intent = new Intent();
					// The caller receives CHECK_OK (-3) as the result code, which tells it the
					// report was handled.
					setResult(CHECK_OK, intent);
					finish();
				} else {
					updateStatus();
				}
				break;
			case STATUS_ADD_F:
				ToastUtils.showToast(WeixinReportDetailActivity.this, "处理失败");
				break;
			case STATUS_UPDATE_S:
				Intent intent = new Intent();
				setResult(CHECK_OK, intent);
				ToastUtils.showToast(WeixinReportDetailActivity.this, "审核成功");
				finish();
				break;
			case STATUS_UPDATE_F:
				ToastUtils.showToast(WeixinReportDetailActivity.this, "审核失败2");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_check_main_info);

		// getExtras() must not be null. A launch without extras fails here before any view exists.
		mWeixinReportId = getIntent().getExtras().getString("weixinReportId");
		mstate = getIntent().getExtras().getString("state");

		mFragmentManager = getFragmentManager();
		getWindow().setBackgroundDrawable(null);
		// initViews must run first because initTabLine sizes the cursor that initViews looks up.
		// The first showFrag(0) uses a margin of 0, so the still-zero mScreen1_2 does no harm.
		initViews();
		initTabLine();
	}

	private void initViews() {
		mTab_head_check_wait_info = (TextView) findViewById(R.id.tab_head_check_wait_info);
		mTab_head_checked_info = (TextView) findViewById(R.id.tab_head_checked_info);

		mTab_head_check_wait_info.setText("基本信息");
		mTab_head_checked_info.setText("处理意见");

		mCursor_building_info = (ImageView) findViewById(R.id.cursor_check_info);

		mTab_head_check_wait_info.setOnClickListener(this);
		mTab_head_checked_info.setOnClickListener(this);

		mCheckWaitListViewFrag = WeixinReportInfoFrag.newInstance(mWeixinReportId, mstate);
		mAddressCheckedListViewFrag = WeixinReportDealFrag.newInstance(mWeixinReportId, mstate);

		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(mCheckWaitListViewFrag);
		mFragmentList.add(mAddressCheckedListViewFrag);

		showFrag(showTabIndex);

	}

	/**
	 * 初始化水平滚动条大小
	 */
	private void initTabLine() {
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		/** 有两个选项卡 */
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		mScreen1_2 = displayMetrics.widthPixels / 2;
		ViewGroup.LayoutParams lp = mCursor_building_info.getLayoutParams();
		lp.width = mScreen1_2;
		mCursor_building_info.setLayoutParams(lp);
	}

	/**
	 * 通过审核
	 * 
	 * @param opinions
	 */
	private void checkPass(String opinions) {

		// A null opinion is sent as an empty string, so the JSON always carries the opinions key.
		if (opinions == null)
			opinions = "";

		Map<String, Object> param = new HashMap<String, Object>();
		SysUser user = ((AppContext) getApplication()).getLoginInfo();

		param.put("operate_type", "pass");// pass back
		param.put("userId", user.getId());// 操作人id
		param.put("opinions", opinions);// 意见

		String params = GSONUtils.objToJson(param);

		new AddCitypartAsyncTask().execute(new String[] { params });
	}

	/**
	 * 审核退回
	 * 
	 * @param opinions
	 */
	private void checkBack(String opinions) {

		// checkBack sends the same payload as checkPass, differing only in operate_type "back".
		if (opinions == null)
			opinions = "";

		Map<String, Object> param = new HashMap<String, Object>();
		SysUser user = ((AppContext) getApplication()).getLoginInfo();

		param.put("operate_type", "back");// pass back
		param.put("userId", user.getId());// 操作人id
		param.put("opinions", opinions);// 意见

		String params = GSONUtils.objToJson(param);

		new AddCitypartAsyncTask().execute(new String[] { params });
	}

	/**
	 * 更新审核状态
	 */
	private void updateStatus() {
		// The network call runs on a plain thread, and the outcome returns only through the
		// handler. An AppException is just printed, so no toast or finish follows it.
		new Thread() {

			@Override
			public void run() {

				try {
					Message message = Message.obtain();
					Map<String, String> param = new HashMap<String, String>();
					param.put("status", mStatus + "");
					param.put("userId", ((AppContext) getApplication()).getLoginInfo().getId());
					String params = GSONUtils.objToJson(param);

					// The JSON holds the status and the login user's id, for example
					// {"status":"1","userId":...}, and is sent with the updateAddressStatus query
					// name.
					HttpBasicVo vo = EvaluateBll.updateDataByQueryParam(params, "updateAddressStatus");
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						message.what = STATUS_UPDATE_S;
						handler.sendMessage(message);
					} else {
						message.what = STATUS_UPDATE_F;
						handler.sendMessage(message);
						Log.i("fragment", "更新数据失败");
					}
				} catch (AppException e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_head_check_wait_info: // 基本信息
			showTabIndex = 0;
			showFrag(0);
			break;

		case R.id.tab_head_checked_info: // 处理意见
			showTabIndex = 1;
			showFrag(1);
			break;

		default:
			break;
		}
	}

	/**
	 * Only indexes 0 and 1 change anything. Any other value leaves the fragment, cursor and tab
	 * colours as they are.
	 */
	private void showFrag(int index) {
		if (index == 0) {
			showFragment(mFragmentList.get(0));
			// 更改tab
			showTabIndex(0);

			mTab_head_check_wait_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
			mTab_head_checked_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));

		} else if (index == 1) {
			showFragment(mFragmentList.get(1));
			showTabIndex(1);

			mTab_head_check_wait_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_checked_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));

		}
	}

	private void showTabIndex(int index) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCursor_building_info.getLayoutParams();
		// Tab 0 sets the margin to 0 and tab 1 to mScreen1_2, so the cursor covers the selected
		// half.
		lp.leftMargin = mScreen1_2 * index;
		mCursor_building_info.setLayoutParams(lp);
	}

	/**
	 * Every fragment is hidden first, each in its own committed transaction. The target is added
	 * on its first show, tagged with its class name, and then shown.
	 */
	public void showFragment(Fragment fragment) {
		if (fragment == null)
			return;
		// 先设置所有fragment都不显示
		hideAllFragment();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		if (!fragment.isAdded()) {
			ft.add(R.id.address_check_container, fragment, fragment.getClass().getName());
		}
		ft.show(fragment);
		ft.commit();
	}

	public void hideFragment(Fragment fragment) {
		if (fragment == null)
			return;
		// Only fragments that are added and visible are hidden, so fragments that were never shown
		// need no transaction.
		if (fragment.isAdded() && fragment.isVisible()) {
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			ft.hide(fragment);
			ft.commit();
		}
	}

	private void hideAllFragment() {
		for (Fragment fragment : mFragmentList) {
			hideFragment(fragment);
		}
	}

	public class AddCitypartAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so the user waits for onPostExecute to dismiss it.
			mProgressDialog = new ProgressDialog(WeixinReportDetailActivity.this);
			mProgressDialog.setMessage("正在提交...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo vo;
			try {
				List<String> list = new ArrayList<String>();
				list.add("insertAddressCheck");
				// The detail argument is the JSON of a one-element list, ["insertAddressCheck"].
				String detailurl = GSONUtils.objToJson(list);
				Log.i("fragment", params[0]);
				vo = EvaluateBll.commAdd(params[0], detailurl, ((AppContext) getApplication()).getLoginInfo().getId());
				return vo;
			} catch (AppException e) {
				e.printStackTrace();
				// An AppException becomes a FAIL response, so onPostExecute takes the failure
				// branch instead of receiving nothing.
				vo = new HttpBasicVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo res) {
			// The dialog is dismissed before the message is sent, so it is gone before any toast
			// or finish.
			mProgressDialog.dismiss();
			Message msg = Message.obtain();
			// Only code 0 counts as success; every other code goes to the failure branch.
			if (res.getResponseCode() != HttpBasicVo.SUCCESS) {
				msg.what = STATUS_ADD_F;
				handler.sendMessage(msg);
			} else {
				msg.what = STATUS_ADD_S;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything shows an empty options menu.
		return true;
	}
}
