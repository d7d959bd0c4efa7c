/*
 * Shows one address in two tabs, address details and check information, and lets the user approve
 * or return it. When the "from" extra is 0, the check menu item reads the current AddressCheck
 * from the details fragment and opens a dialog that requires an opinion. checkPass or checkBack
 * then turns that opinion into a JSON map, and AddCitypartAsyncTask sends it to
 * AddressDbBLL.checkAddress off the main thread. The result is posted to handler, which shows a
 * toast and, on success, finishes with CHECK_OK. For any other "from" value the add menu is used
 * instead, and a RESULT_OK from the edit screen is passed on to this screen's caller.
 */
package com.mellerex.sqwghapp.ui.activity.baseAddress;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.AddressDbBLL;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.foundation.AddressCheck;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.baseAddress.AddressCheckInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.baseAddress.AddressCheckListInfoFrag;
import com.mellerex.sqwghapp.ui.widget.CheckDialog;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressCheckDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Result code handed back to the caller after a successful check; -3 differs from both
	 * RESULT_OK (-1) and RESULT_CANCELED (0), so callers can tell the two outcomes apart.
	 */
	public static final int CHECK_OK = -3;
	
	/**
	 * Message codes read by handler: the ADD pair comes from AddCitypartAsyncTask and the UPDATE
	 * pair from updateStatus.
	 */
	private static final int STATUS_ADD_S = 0;
	private static final int STATUS_ADD_F = 1;
	private static final int STATUS_UPDATE_S = 2;
	private static final int STATUS_UPDATE_F = 3;

	private Context mContext;
	private String condition_grid = "";

	private TextView mTab_head_check_wait_info, mTab_head_checked_info;
	private ImageView mCursor_building_info;
	private List<Fragment> mFragmentList;
	private int showTabIndex = 0;

	private MenuItem mAction_edit;
	private MenuItem mAction_submit;

	private AddressCheckInfoFrag mCheckWaitListViewFrag;
	private AddressCheckListInfoFrag mAddressCheckedListViewFrag;

	private ProgressDialog mProgressDialog;

	private FragmentManager mFragmentManager;
	private int mScreen1_2; // 屏幕宽度的1/2

	private int mCurrentPageno = 1;
	private int mStatus = 1;

	/**
	 * The three values below come from the launching intent's extras ("addressId", "from",
	 * "type"); mIndex selects which menu onCreateOptionsMenu inflates.
	 */
	private String mAddressId;
	private AddressCheck mAddressEntity;
	private int mIndex = 0;
	private int mType = 1;

	/**
	 * Exposes the edit item so it can be made visible; it is null until onCreateOptionsMenu runs
	 * and stays null when "from" was 0.
	 */
	public MenuItem getmAction_edit() {
		return mAction_edit;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(R.layout.activity_address_check_main_info);

		// The launching intent must carry extras, or getExtras() returns null here; a missing
		// "from" reads as 0, which selects the check menu.
		mAddressId = getIntent().getExtras().getString("addressId");
		mIndex = getIntent().getExtras().getInt("from");
		mType = getIntent().getExtras().getInt("type");
		mFragmentManager = getFragmentManager();

		getWindow().setBackgroundDrawable(null);

		// initViews must run first because initTabLine sizes mCursor_building_info, which
		// initViews looks up.
		initViews();
		initTabLine();
	}

	private void initViews() {
		mTab_head_check_wait_info = (TextView) this.findViewById(R.id.tab_head_check_wait_info);
		mTab_head_checked_info = (TextView) this.findViewById(R.id.tab_head_checked_info);

		mTab_head_check_wait_info.setText("地址详情");
		mTab_head_checked_info.setText("审核信息");
		mCursor_building_info = (ImageView) this.findViewById(R.id.cursor_check_info);

		mTab_head_check_wait_info.setOnClickListener(this);
		mTab_head_checked_info.setOnClickListener(this);

		// Both fragments are built up front for the same address, and their order in mFragmentList
		// (details at 0, check info at 1) is the tab index used by showFrag.
		mCheckWaitListViewFrag = AddressCheckInfoFrag.newInstance(mAddressId);
		mAddressCheckedListViewFrag = AddressCheckListInfoFrag.newInstance(mAddressId);

		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(mCheckWaitListViewFrag);
		mFragmentList.add(mAddressCheckedListViewFrag);

		// mScreen1_2 is still 0 at this point, but tab 0 gets a left margin of 0 either way, so
		// running this before initTabLine does not misplace the cursor.
		showFrag(0);
	}

	private void initTabLine() {
		Display display = this.getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// For example, a 1080-pixel-wide screen gives a 540-pixel cursor, and tab 1 then moves it
		// to left margin 540.
		mScreen1_2 = outMetrics.widthPixels / 2;
		ViewGroup.LayoutParams lp = mCursor_building_info.getLayoutParams();
		lp.width = mScreen1_2;
		mCursor_building_info.setLayoutParams(lp);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (mIndex == 0) {
			getMenuInflater().inflate(R.menu.menu_check_check, menu);
		} else {
			getMenuInflater().inflate(R.menu.menu_add, menu);
			mAction_edit = menu.findItem(R.id.menu_building_add_edit);
			mAction_submit = menu.findItem(R.id.menu_building_add_save);
			// Both add-menu items start hidden; the edit item can only appear if it is shown
			// through getmAction_edit.
			mAction_edit.setVisible(false);
			mAction_submit.setVisible(false);

		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 菜单项被点击时调用
		int id = item.getItemId();
		switch (id) {
			case R.id.menu_building_add_edit: // 修改

				// Status 1 opens the add screen in edit mode for this address; its result is
				// handled in onActivityResult.
				Intent intent = new Intent(this, AddressAddActivity.class);
				intent.putExtra("status", 1);
				intent.putExtra("addressId", mAddressId);
				startActivityForResult(intent, 1);

				break;
			case R.id.menu_check_check: // 审核
				// The entity is read at click time, so the dialog acts on whatever the details
				// fragment currently holds.
				mAddressEntity = mCheckWaitListViewFrag.getmAddressCheck();
				showCheckDialog();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showCheckDialog() {
		final CheckDialog.Builder builder = new CheckDialog.Builder(this);
		builder.setTitle("审核意见");
		builder.setPositiveButton("通过", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// An empty opinion only shows a toast; the dialog is dismissed and the request
				// sent only when text was entered.
				if (StringUtils.isEmpty(builder.getMessage())) {
					ToastUtils.showToast(mContext, "审核意见不能为空");
				} else {
					dialog.dismiss();
					isPass = true;
					checkPass(builder.getMessage());
				}

			}
		});
		builder.setNegativeButton("退回", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (StringUtils.isEmpty(builder.getMessage())) {
					ToastUtils.showToast(mContext, "审核意见不能为空");
				} else {
					dialog.dismiss();
					isPass = false;
					checkBack(builder.getMessage());
				}

			}
		});

		builder.create().show();
	}

	/** operateType=1 审核通过，operateType=0 退回 */
	private boolean isPass   = false;
	private String operateType;
	
	/**
	 * Sends operateType "1" together with the address id, the logged-in user id and the opinion as
	 * remarks. checkStatus is cut at its first dot, so "2.0" becomes "2" and "3" stays "3";
	 * getCheckStatus must not return null here.
	 */
	private void checkPass(String message) {
		String mMessage = message;
		// A null opinion is sent as an empty remarks string.
		mMessage = mMessage == null ? "" : mMessage;
		
		Map<String, Object> mCitypart = new HashMap<String, Object>();
		SysUser mUser = ((AppContext) getApplication()).getLoginInfo();
		// 封装必要的参数
		mCitypart.put("id", mAddressId);
		mCitypart.put("userId", mUser.getId());
		mCitypart.put("operateType", "1");
		mCitypart.put("checkStatus", mAddressEntity.getCheckStatus().contains(".") ? mAddressEntity.getCheckStatus()
				.substring(0, mAddressEntity.getCheckStatus().indexOf(".")) : mAddressEntity.getCheckStatus());
		mCitypart.put("remarks", mMessage);

		String json = GSONUtils.objToJson(mCitypart);

		// 任务启动
		new AddCitypartAsyncTask().execute(json);
	}
	
	/**
	 * Builds the same payload as checkPass; only operateType differs ("0", returned).
	 */
	private void checkBack(String message) {
		String mMessage = message;
		mMessage = mMessage == null ? "" : mMessage;
		
		Map<String, Object> mCitypart = new HashMap<String, Object>();
		SysUser mUser = ((AppContext) getApplication()).getLoginInfo();
		// 封装必要的参数
		mCitypart.put("id", mAddressId);
		mCitypart.put("userId", mUser.getId());
		mCitypart.put("operateType", "0");
		mCitypart.put("checkStatus", mAddressEntity.getCheckStatus().contains(".") ? mAddressEntity.getCheckStatus()
				.substring(0, mAddressEntity.getCheckStatus().indexOf(".")) : mAddressEntity.getCheckStatus());
		mCitypart.put("remarks", mMessage);

		String json = GSONUtils.objToJson(mCitypart);

		// 任务启动
		new AddCitypartAsyncTask().execute(json);
	}

	private String checkStatus;

	/**
	 * Runs the status update on a worker thread and reports STATUS_UPDATE_S or STATUS_UPDATE_F
	 * through handler; when an AppException is thrown, no message is sent, so no toast appears.
	 */
	private void updateStatus() {
		new Thread() {
			public void run() {
				try {
					Message msg = Message.obtain();
					// 封装必要的参数
					Map<String, Object> mStatus = new HashMap<String, Object>();
					mStatus.put("addressId", mAddressId);
					mStatus.put("check_status", checkStatus + "");
					mStatus.put("opinions", checkStatus + "");

					SysUser mUser = ((AppContext) getApplication()).getLoginInfo();
					mStatus.put("userId", mUser.getId());

					String params = GSONUtils.objToJson(mStatus);
					HttpBasicVo rs = EvaluateBll.updateDataByQueryParam(params, "updateAddressStatus");
					// A response code of 0 means success here, as in AddCitypartAsyncTask.
					if (rs.getResponseCode() == HttpBasicVo.SUCCESS) {
						msg.what = STATUS_UPDATE_S;
						handler.sendMessage(msg);
					} else {
						msg.what = STATUS_UPDATE_F;
						handler.sendMessage(msg);
						Log.i("fragment", "更新数据失败");
					}

				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * The Handler is created with the activity, on the main thread, so handleMessage runs on that
	 * thread and can show toasts and finish the activity for work done on other threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case STATUS_ADD_S:
					ToastUtils.showToast(AddressCheckDetailActivity.this, "审核成功");
					Intent intent = new Intent();
					// Both success branches set CHECK_OK and then finish, so the caller sees the
					// result as soon as this screen closes.
					setResult(CHECK_OK, intent);
					finish();
					break;
				case STATUS_ADD_F:
					ToastUtils.showToast(AddressCheckDetailActivity.this, "审核失败");
					break;
				case STATUS_UPDATE_S:
					ToastUtils.showToast(AddressCheckDetailActivity.this, "审核成功");
					Intent intent2 = new Intent();
					setResult(CHECK_OK, intent2);
					finish();
					break;
				case STATUS_UPDATE_F:
					ToastUtils.showToast(AddressCheckDetailActivity.this, "审核失败2");
					break;
			}

		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tab_head_check_wait_info: // Tab-地址详情
				showTabIndex = 0;
				showFrag(showTabIndex);
				break;
			case R.id.tab_head_checked_info: // Tab-审核信息
				showTabIndex = 1;
				showFrag(showTabIndex);
				break;
		}
	}

	/**
	 * Any index other than 0 or 1 changes nothing.
	 */
	private void showFrag(int index) {
		if (index == 0) {
			showFragment(mFragmentList.get(0));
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

	/** 显示Tab小箭头 **/
	private void showTabIndex(int index) {
		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) mCursor_building_info.getLayoutParams();
		// Moves the cursor one half-screen per tab; the cast requires the cursor's parent to be a
		// LinearLayout.
		ll.leftMargin = index * mScreen1_2;
		mCursor_building_info.setLayoutParams(ll);
	}

	/**
	 * Hides every listed fragment in separate transactions, then adds this one (tagged with its
	 * class name) only on first use and shows it. Repeated taps therefore reuse one instance
	 * instead of stacking copies.
	 */
	public void showFragment(Fragment fragment) {

		if (null == fragment) {
			return;
		}

		hideAllFragment();

		FragmentTransaction transaction = mFragmentManager.beginTransaction();

		// 加入显示
		if (!fragment.isAdded()) {
			transaction.add(R.id.address_check_container, fragment, fragment.getClass().getName());
		}
		transaction.show(fragment);
		transaction.commit();
	}

	public void hideFragment(Fragment fragment) {
		if (null == fragment) {
			return;
		}

		// Only added, visible fragments are hidden, so on the first showFrag call, before anything
		// has been added, this does nothing.
		if (fragment.isAdded() && fragment.isVisible()) {
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			transaction.hide(fragment);
			transaction.commit();
		}
	}

	private void hideAllFragment() {
		for (Fragment fragment : mFragmentList) {
			hideFragment(fragment);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// When the edit screen saves, this screen passes
		// RESULT_OK back to its caller and closes.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Submits one check request. A non-cancelable progress dialog blocks the screen while the
	 * request runs, and the outcome is turned into a handler message.
	 */
	public class AddCitypartAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

		@Override
		protected void onPreExecute() {
			// 任务启动，可以在这里显示一个对话框
			mProgressDialog = new ProgressDialog(AddressCheckDetailActivity.this);
			mProgressDialog.setMessage("正在提交...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo rs = null;
			try {
				rs = AddressDbBLL.checkAddress(params[0]);
			} catch (AppException e) {
				e.printStackTrace();
				// An AppException is turned into a FAIL response that carries the exception
				// message, so onPostExecute reports failure instead of receiving null.
				rs = new HttpBasicVo();
				rs.setResponseCode(HttpBasicVo.FAIL);
				rs.setResponseDesc(e.getMessage());
			}
			return rs;
		}

		@Override
		protected void onPostExecute(HttpBasicVo rs) {
			// The progress dialog is dismissed before the result message is posted, so it is gone
			// before a success finishes the activity.
			mProgressDialog.dismiss();
			Message msg = Message.obtain();
			// Only code 0 counts as success; every other code is shown as failure.
			if (rs.getResponseCode() != HttpBasicVo.SUCCESS) {
				msg.what = STATUS_ADD_F;
				handler.sendMessage(msg);
			} else {
				msg.what = STATUS_ADD_S;
				handler.sendMessage(msg);
			}
		}

	}

}
