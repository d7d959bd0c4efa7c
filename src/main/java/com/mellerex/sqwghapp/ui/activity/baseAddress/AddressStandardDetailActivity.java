/*
 * Shows one address's details and its review history as two tabs, and lets the user either cancel
 * the address or change it, depending on a flag from the launching intent. onCreate reads the
 * intent extras, builds both fragments and sizes a tab cursor to half the screen width; tab clicks
 * move the cursor and swap the visible fragment. A cancel runs from a reason dialog into a
 * background task, which finishes the activity with a result code for the caller. A change
 * collects edited fields from the detail fragment and submits them under two db codes in one call.
 * Background work reports to the UI thread through the handler's STATUS_* codes or through
 * ProgressLoading callbacks.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.AddressDbBLL;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.baseAddress.AddressAddFrag;
import com.mellerex.sqwghapp.ui.fragment.baseAddress.AddressCheckInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.baseAddress.AddressCheckListInfoFrag;
import com.mellerex.sqwghapp.ui.widget.CheckDialog;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressStandardDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Passed as otherinfo on the upload record, so the road pictures picked in the cancel dialog
	 * are tagged as one group.
	 */
	private static final String CITYPART_ROAD_PICTURE_IMG = "roadpictureImg";
	/**
	 * Handler message codes: the ADD pair comes from AddCitypartAsyncTask and the UPDATE pair from
	 * updateStatus.
	 */
	private static final int STATUS_ADD_S = 0;
	private static final int STATUS_ADD_F = 1;
	private static final int STATUS_UPDATE_S = 2;
	private static final int STATUS_UPDATE_F = 3;
	private FragmentManager mFragmentManager;
	private List<Fragment> mFragmentList;
	private View mLinearLayout_btn;
	private TextView mTab_head_check_wait_info;
	private TextView mTab_head_checked_info;
	private Button mBtn_changeStatus;
	private ImageView mCursor_building_info;
	/**
	 * Half the screen width in pixels. It is both the cursor width and the cursor's left-margin
	 * step per tab.
	 */
	private int mScreen1_2;
	private LinearLayout mTab_head;
	private String condition_grid = "";
	private AddressCheckInfoFrag mCheckWaitListViewFrag;
	private AddressCheckListInfoFrag mAddressCheckedListViewFrag;
	private AddressAddFrag mAddressAddFrag;
	private int showTabIndex = 0;
	private int mCurrentPageno = 1;
	private String mAddressId;// 需要获取的地址ID
	private MenuItem mAction_delete;
	private MenuItem mAction_edit;
	private MenuItem mAction_cancel;
	private ProgressDialog mProgressDialog;
	private Context mContext;
	private CheckDialog.Builder builder;
	public static final int DELETE_OK = -5;// 注销成功
	/**
	 * Sent as the "status" value by updateStatus. Nothing in this class reassigns it, so it stays
	 * 2.
	 */
	int mStatus = 2;
	/**
	 * "can_change" shows only the edit menu item, "can_cancel" shows only the cancel item, and any
	 * other value shows neither.
	 */
	private String status_flag;
	String state = "";
	int index = 0;
	/**
	 * Created without an explicit looper on the activity's thread, so handleMessage runs on the UI
	 * thread. That lets background work show toasts and finish the activity from here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATUS_ADD_F:
				ToastUtils.showToast(AddressStandardDetailActivity.this, "注销失败");
				break;
			// A successful check-record insert leads straight into the status update, so the two
			// requests always run in that order.
			case STATUS_ADD_S:
				updateStatus();
				break;
			case STATUS_UPDATE_S:
				ToastUtils.showToast(AddressStandardDetailActivity.this, "注销成功");
				// Queues any road pictures picked in the cancel dialog before the activity closes.
				uploadFile((HttpBasicVo) msg.obj);
				Intent intent = new Intent();
				setResult(DELETE_OK, intent);
				finish();
				break;
			case STATUS_UPDATE_F:
				ToastUtils.showToast(AddressStandardDetailActivity.this, "注销失败");
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_check_main_info);
		mContext = this;
		// The launching intent must carry extras, or getExtras() returns null here. "from" falls
		// back to 0 when absent.
		mAddressId = getIntent().getExtras().getString("addressId");
		index = getIntent().getExtras().getInt("from");
		state = getIntent().getExtras().getString("state");
		status_flag = getIntent().getExtras().getString("status_flag");
		mFragmentManager = getFragmentManager();
		getWindow().setBackgroundDrawable(null);
		// initViews must run first, because it looks up the cursor view that initTabLine resizes.
		initViews();
		initTabLine();
	}

	/**
	 * 
	 * 方法名称：initViews 描 述 ： 初始化fragment 传 参 ： 无
	 */
	private void initViews() {
		mTab_head = (LinearLayout) findViewById(R.id.tab_head);
		mTab_head_check_wait_info = (TextView) findViewById(R.id.tab_head_check_wait_info);
		mTab_head_checked_info = (TextView) findViewById(R.id.tab_head_checked_info);
		mTab_head_check_wait_info.setText("地址详情");
		mTab_head_checked_info.setText("审核信息");
		mCursor_building_info = (ImageView) findViewById(R.id.cursor_check_info);
		mLinearLayout_btn = findViewById(R.id.ll_btn);
		mBtn_changeStatus = (Button) findViewById(R.id.btn_changeStatus);
		// 监听确认修改按钮
		mTab_head_check_wait_info.setOnClickListener(this);
		mTab_head_checked_info.setOnClickListener(this);
		mBtn_changeStatus.setOnClickListener(this);
		// Both tabs are built for the same address id and are only attached to the container when
		// first shown.
		mCheckWaitListViewFrag = AddressCheckInfoFrag.newInstance(mAddressId);
		mAddressCheckedListViewFrag = AddressCheckListInfoFrag.newInstance(mAddressId);
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(mCheckWaitListViewFrag);
		mFragmentList.add(mAddressCheckedListViewFrag);
		// This runs before initTabLine, so mScreen1_2 is still 0. The margin for tab 0 is 0 either
		// way, so the cursor starts in the right place.
		showFrag(0);
	}

	/**
	 * Reveals the bar holding the change-status button; nothing else in this class changes that
	 * bar's visibility.
	 */
	public void setButton() {
		mLinearLayout_btn.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * 方法名称：initTabLine 描 述 ：头部tab 初始化左右滑动横线初始化 传 参 ： 无
	 */
	private void initTabLine() {
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// For example, a 1080-pixel-wide screen gives 540, so the cursor covers exactly one of the
		// two tabs.
		mScreen1_2 = dm.widthPixels / 2;
		ViewGroup.LayoutParams lp = mCursor_building_info
				.getLayoutParams();
		lp.width = mScreen1_2;
		mCursor_building_info.setLayoutParams(lp);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_building_edit_delete, menu);
		// The "delete" menu item doubles as the cancel action and is retitled 注销 when cancelling
		// is allowed.
		mAction_cancel = menu.findItem(R.id.menu_building_delete);
		mAction_edit = menu.findItem(R.id.menu_building_edit);
		// 显示注销或者变更按钮
		if (!StringUtils.isEmpty(status_flag)
				&& status_flag.equals("can_change")) {
			mAction_cancel.setVisible(false);
		} else if (!StringUtils.isEmpty(status_flag)
				&& status_flag.equals("can_cancel")) {
			mAction_edit.setVisible(false);
			mAction_cancel.setTitle("注销");
		} else {
			mAction_edit.setVisible(false);
			mAction_cancel.setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Delete opens the reason dialog. Edit opens the editing screen with status 4 and waits
		// for its result under request code 0.
		switch (item.getItemId()) {
		case R.id.menu_building_delete:
			showCheckDialog();
			break;
		// 修改数据，跳转到编辑页面
		case R.id.menu_building_edit:
			Intent intent = new Intent(this, AddressAddActivity.class);
			intent.putExtra("status", 4);
			intent.putExtra("addressId", mAddressId);
			// 跳转到修改页面
			startActivityForResult(intent, 0);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 修改成功
		if (resultCode == -3) {
			setResult(-4);
			finish();
		}
	}

	private void showCheckDialog() {

		// Kept in a field because the positive button reads the typed reason from it, and
		// uploadFile later reads its picture gallery.
		builder = new CheckDialog.Builder(this);

		builder.setTitle("注销原因");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// An empty reason only shows a toast; no request is sent.
				if (StringUtils.isEmpty(builder.getMessage())) {
					ToastUtils.showToast(mContext, "注销原因不能为空");
				} else {
					dialog.dismiss();
					checkPass(builder.getMessage());
				}

			}
		});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * Builds {id, userId, remarks} as JSON for the cancel task, turning a null reason into "".
	 * This needs a logged-in user, because getLoginInfo() is dereferenced.
	 */
	private void checkPass(String remarks) {
		if (remarks == null) {
			remarks = "";
		}
		Map<String, String> data = new HashMap<String, String>();
		SysUser user = ((AppContext) getApplication()).getLoginInfo();
		data.put("id", mAddressId);
		data.put("userId", user.getId());
		data.put("remarks", remarks);
		String json = GSONUtils.objToJson(data);
		new CancelAddressAsyncTask().execute(json);
	}

	/**
	 * Sends a "back" check record with the given opinions. Success then triggers updateStatus
	 * through the handler's STATUS_ADD_S case.
	 */
	private void checkBack(String opinions) {
		if (opinions == null) {
			opinions = "";
		}
		Map<String, String> data = new HashMap<String, String>();
		SysUser user = ((AppContext) getApplication()).getLoginInfo();
		data.put("operate_type", "back");
		data.put("addressId", mAddressId);
		data.put("userId", user.getId());
		data.put("opinions", opinions);
		String json = GSONUtils.objToJson(data);
		new AddCitypartAsyncTask().execute(json);
	}

	/**
	 * Runs the status update on a plain thread and posts STATUS_UPDATE_S, with the reply as
	 * msg.obj, or STATUS_UPDATE_F. On an AppException nothing is posted, so the user sees no
	 * toast.
	 */
	private void updateStatus() {
		new Thread() {
			@Override
			public void run() {
				try {
					Message msg = Message.obtain();
					Map<String, String> map = new HashMap<String, String>();
					map.put("addressId", mAddressId);
					map.put("status", mStatus + "");
					map.put("userId", ((AppContext) getApplication()).getLoginInfo().getId());
					String queryParam = GSONUtils.objToJson(map);
					HttpBasicVo vo = EvaluateBll.updateDataByQueryParam(queryParam, "updateAddressStatus");
					Log.i("fragment", "更新数据" + queryParam);
					Log.i("fragment", "地址id:" + mAddressId);
					Log.i("fragment", "审核返回respodeCode" + vo.getResponseCode());
					Log.i("fragment", "审核返回ResponseCode" + vo.getResponseDesc());
					// Only response code 0 counts as success here.
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						msg.what = STATUS_UPDATE_S;
						msg.obj = vo;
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

	@Override
	public void onClick(View v) {
		// Remembers the chosen tab index, then switches the fragment, the cursor and the tab
		// colours together.
		switch (v.getId()) {
		case R.id.tab_head_check_wait_info:
			showTabIndex = 0;
			showFrag(showTabIndex);
			break;
		case R.id.tab_head_checked_info:
			showTabIndex = 1;
			showFrag(showTabIndex);
			break;
		case R.id.btn_changeStatus:
			// Submits the fields currently edited in the detail fragment.
			changeStateus(mCheckWaitListViewFrag.getEditText());
		default:
			break;
		}
	}

	/**
	 * working() reports through sendMessage. On true, workSucessed shows a toast, returns
	 * DELETE_OK and closes. On false, the text set by setMessage, either the server data or the
	 * exception message, is what remains to report.
	 */
	private void changeStateus(final Map<String, String> map) {
		new ProgressLoading(this, true) {
			@Override
			protected void working() {
				try {
					Map<String, String> dataMap = new HashMap<String, String>();
					dataMap.put("operate_type", "change");
					dataMap.put("addressId", mAddressId);
					// check_status is fixed at "11" for a change.
					dataMap.put("check_status", "11");
					// putAll runs after the fixed keys, so fragment fields with the same names
					// override operate_type, addressId and check_status. userId is put afterwards,
					// so the logged-in user's id always wins.
					dataMap.putAll(map);
					dataMap.put("userId", ((AppContext) AddressStandardDetailActivity.this.getApplicationContext())
							.getLoginInfo().getId());
					// Both db codes go in one call, in this order: first insert the check record,
					// then update the address status.
					List<String> dbCodes = new ArrayList<String>();
					dbCodes.add("insertAddressCheck");
					dbCodes.add("updateAddressStatus");
					Log.d("fragment", GSONUtils.objToJson(dataMap));
					HttpBasicVo vo = EvaluateBll.commAdd(
							GSONUtils.objToJson(dataMap),
							GSONUtils.objToJson(dbCodes),
							((AppContext) AddressStandardDetailActivity.this.getApplicationContext())
									.getLoginInfo().getId());
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						sendMessage(true);
					} else {
						setMessage(vo.getData());
						sendMessage(false);
					}
				} catch (AppException e) {
					e.printStackTrace();
					setMessage(e.getMessage());
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				ToastUtils.showToast(AddressStandardDetailActivity.this, "变更成功");
				AddressStandardDetailActivity.this.setResult(DELETE_OK);
				AddressStandardDetailActivity.this.finish();
			}

		}.show();
	}

	/**
	 * 
	 * 方法名称：showFrag 描 述 ：显示tab页 传 参 ； index tab页标记数据
	 */
	private void showFrag(int index) {
		// Only 0 and 1 are handled; any other index leaves the screen unchanged.
		if (index == 0) {
			showFragment(mFragmentList.get(0));
			showTabIndex(0);
			mTab_head_check_wait_info
					.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
			mTab_head_checked_info
					.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
		} else if (index == 1) {
			showFragment(mFragmentList.get(1));
			showTabIndex(1);
			mTab_head_check_wait_info
					.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_checked_info
					.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
		}
	}

	/**
	 * 
	 * 方法名称：showTabIndex 描 述 ：tab页头部tab界面切换 传 参 ：index tab序号
	 */
	private void showTabIndex(int index) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCursor_building_info
				.getLayoutParams();
		// For example, tab 1 on a 1080-pixel screen gives leftMargin = 1 × 540 = 540. The cast
		// requires the cursor's parent to be a LinearLayout.
		lp.leftMargin = index * mScreen1_2;
		mCursor_building_info.setLayoutParams(lp);
	}

	/**
	 * show对应要显示的提示界面 *
	 * 
	 * @param fragment
	 */
	public void showFragment(Fragment fragment) {
		if (fragment == null) {
			return;
		}
		// Hides every tab first so only the requested fragment stays visible. Each hide is
		// committed as its own transaction.
		hideAllFragment();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		// A fragment is added on its first show only, tagged with its class name; later shows just
		// unhide it.
		if (!(fragment.isAdded()))
			ft.add(R.id.address_check_container, fragment, fragment.getClass().getName());
		ft.show(fragment);
		ft.commit();
	}

	/**
	 * hide对应的提示界面
	 * 
	 * @param fragment
	 */
	public void hideFragment(Fragment fragment) {
		if (fragment == null) {
			return;
		}
		// Fragments that are not added or already hidden are skipped, so no empty transaction is
		// committed.
		if (fragment.isAdded() && fragment.isVisible()) {
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			ft.hide(fragment);
			ft.commit();
		}
	}

	/**
	 * 隐藏所有的fragment
	 */
	private void hideAllFragment() {
		for (Fragment frag : mFragmentList) {
			hideFragment(frag);
		}
	}

	/**
	 * Gathers the road pictures from the cancel dialog's gallery and hands them to
	 * FileUploadService. When no picture has a local path, no service is started.
	 */
	public void uploadFile(HttpBasicVo vo) {

		ArrayList<FileUploadVo> fileVos = new ArrayList<FileUploadVo>();
		// 地址图片
		FileUploadVo fileimgvo = uploadFile(
				builder.getmGalleryRoadPictureCtl(), "上传地址图片",
				CITYPART_ROAD_PICTURE_IMG, vo.getData());
		if (fileimgvo != null) {
			fileVos.add(fileimgvo);
		}
		if (fileVos.size() == 0) {
			return;
		}
		Intent intent = new Intent(this, FileUploadService.class);
		intent.putParcelableArrayListExtra("fileInfoVo", fileVos);
		startService(intent);
	}

	/**
	 * 操作文件上传
	 * 
	 * @param controller
	 * @param contextTitle
	 * @param otherinfo
	 * @param data
	 */
	private FileUploadVo uploadFile(GalleryController controller,
			String contextTitle, String otherinfo, String data) {
		// With no gallery there is nothing to upload, so the caller receives null and skips this
		// group.
		if (controller == null) {
			return null;
		}
		SysUser user = ((AppContext) getApplication()).getLoginInfo();
		ArrayList<String> pics = new ArrayList<String>();
		List<GalleryItem> list = controller.getGirdList();
		// Items without a local path are skipped, so only pictures stored on the device are sent.
		for (int i = 0; i < list.size(); i++) {
			GalleryItem item = list.get(i);
			String path = item.getLocalpath();
			if (!StringUtils.isEmpty(path)) {
				pics.add(path);
			}
		}
		if (pics.size() > 0) {
			FileUploadVo vo = new FileUploadVo();
			Map<String, String> mParamsMap = new HashMap<String, String>();
			mParamsMap.put("userId", user.getId());

			// Each upload record gets a fresh UUID, and relatedId links the pictures to this
			// address.
			mParamsMap.put("id", UUIDUtil.getUUID());
			mParamsMap.put("module", "base");
			mParamsMap.put("relatedId", mAddressId);
			mParamsMap.put("tableNameDbCode", "insertAddress");
			// The upload metadata travels as a JSON string in the vo's id field.
			vo.setId(GSONUtils.objToJson(mParamsMap));
			vo.setContextTitle(contextTitle);

			vo.setCreator("insBaseAtta");
			vo.setTableTypeEnum(UploadTableType.COMMDBEX);
			vo.setFilePahts(pics);
			vo.setOtherinfo(otherinfo);
			return vo;
		} else {
			return null;
		}
	}

	/**
	 * Shows a progress dialog the user cannot dismiss, calls cancelAddress off the UI thread and
	 * turns an AppException into a reply with code 1, so onPostExecute always gets a non-null vo.
	 */
	public class CancelAddressAsyncTask
			extends
				AsyncTask<String, Void, HttpBasicVo> {
		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(
					AddressStandardDetailActivity.this);
			mProgressDialog.setMessage("正在注销...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo vo = null;
			try {
				vo = AddressDbBLL.cancelAddress(params[0]);
			} catch (AppException e) {
				e.printStackTrace();
				vo = new HttpBasicVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo vo) {
			mProgressDialog.dismiss();
			// Only code 0 is treated as success. It queues the road pictures, returns RESULT_OK
			// and closes the screen; any other code is a failure.
			if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mContext, "注销失败");

			} else {
				ToastUtils.showToast(mContext, "注销成功");
				uploadFile(vo);
				setResult(RESULT_OK);
				finish();
			}
		}

	}

	/**
	 * Inserts a check record using the single insertAddressCheck code. It converts exceptions to
	 * code 1 like the cancel task, then forwards the outcome to the handler.
	 */
	public class AddCitypartAsyncTask
			extends
				AsyncTask<String, Void, HttpBasicVo> {
		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(
					AddressStandardDetailActivity.this);
			// 设置ProgressDialog提示信息
			mProgressDialog.setMessage("正在提交...");
			// 设置ProgressDialog 是否可以按退回按键取消
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo vo = null;
			try {
				List<String> dbCodes = new ArrayList<String>();
				dbCodes.add("insertAddressCheck");
				String dbCodeString = GSONUtils.objToJson(dbCodes);
				Log.i("fragment", params[0]);
				vo = EvaluateBll.commAdd(params[0], dbCodeString,
						((AppContext) getApplication()).getLoginInfo().getId());
			} catch (AppException e) {
				e.printStackTrace();
				vo = new HttpBasicVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo vo) {
			mProgressDialog.dismiss();
			Message msg = Message.obtain();
			// A failure only shows a toast. A success goes to STATUS_ADD_S, which starts
			// updateStatus.
			if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
				msg.what = STATUS_ADD_F;
				handler.sendMessage(msg);
			} else {
				msg.what = STATUS_ADD_S;
				handler.sendMessage(msg);
			}
		}

	}

}
