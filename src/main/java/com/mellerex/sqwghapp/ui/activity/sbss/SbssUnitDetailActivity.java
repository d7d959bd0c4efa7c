/*
 * Shows one unit in a four-page pager (basic detail, business addresses, employees, students) with
 * a synced tab strip, passing the launching Intent's extras into each page fragment. The starting
 * page depends on the inspection status and the "where" extra. onActivityResult dispatches on the
 * result code, and sometimes the request code, to refresh a fragment, open a related detail screen
 * or finish with a result. The options menu shows a type-change action and a search action
 * depending on the page. The type-change dialog either calls ChangeTypeAsyncTask directly or first
 * runs QueryTypeAsyncTask, which picks the change method, and a successful change unwinds to the
 * unit list.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.SbssUnitVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssAutoUnitDetailFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssEmployeeListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssStudentListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssUnitHouseListFrag;
import com.mellerex.sqwghapp.ui.widget.SbssTypeChangeDialog;
import com.mellerex.uiwidget.SyncHorizontalScrollView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单位详情页面
 */
public class SbssUnitDetailActivity extends BaseFragmentActivity {
	private SyncHorizontalScrollView mTabView;
	private List<String> tabNames;
	private ViewPager mVpager;
	private Context mContext;
	private List<Fragment> mFragmentList;
	private FragmentViewPagerAdapter adapter;
	/** 单位基本信息*/
	private SbssAutoUnitDetailFrag unitDetailFrag;
	/** 经营地址*/
	private SbssUnitHouseListFrag houseListFrag;
	/** 从业人员列表*/
	private SbssEmployeeListFrag employeeListFrag;
	/** 学生信息列表*/
	private SbssStudentListFrag studentListFrag;
	/**
	 * Both items stay null until onCreateOptionsMenu runs, which is why onPageSelected null-checks
	 * before touching them.
	 */
	private MenuItem mAction_inspection,mAction_search;
	/** 登录类型*/
	private String mLogin_type;
	/**
	 * Intent extras read in onCreate; any of them is null when the caller did not supply it.
	 */
	private String mUnitId,mUnitType,mGridCode,mWhere,mHouseId,mLive_status,is_remove,mEventFlag;
	private String mH_u_id;
	private boolean mIsVisible = true;
	/**
	 * Passed unchanged to houseListFrag.newInstance.
	 */
	private boolean mFlag = true;
	private boolean is_from_housebuild = false;
	private boolean is_from_house = false;
	private boolean mUnitInspectStatus = false;
	/**
	 * Set through setUnit.
	 */
	private SbssUnitVo mSbssUnitVo;
	private SysUser user;
	/**
	 * Selects the change method in QueryTypeAsyncTask.onPostExecute: 0 enterprise, 1 individual
	 * business, any other value social organization.
	 */
	private int clickFlag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sbss_unit_detail);
		mContext = this;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to an empty string, so canChangeType treats a missing login type as online.
		mLogin_type = sp.getString(AppConfig.CURRENT_APP_LOGIN_TYPE,"");
		mUnitId = this.getIntent().getStringExtra("unitId");
		mUnitType = this.getIntent().getStringExtra("unitType");
		mGridCode = this.getIntent().getStringExtra("gridCode");
		mWhere = this.getIntent().getStringExtra("where");
		is_from_housebuild = this.getIntent().getBooleanExtra("is_from_housebuild",false);
		is_from_house = this.getIntent().getBooleanExtra("is_from_house", false);
		mHouseId = this.getIntent().getStringExtra("houseId");
		mH_u_id = this.getIntent().getStringExtra("h_u_id");
		mUnitInspectStatus = this.getIntent().getBooleanExtra("unitInspectStatus", false);
		mLive_status = this.getIntent().getStringExtra("live_status");
		is_remove = this.getIntent().getStringExtra("is_remove");
		mEventFlag = this.getIntent().getStringExtra("eventFlag");
		user = ((AppContext) getApplication()).getLoginInfo();
		// initView must run after the extras are read, because the fragment factories receive
		// them.
		initView();
	}
	
	private void initView(){
		mTabView = (SyncHorizontalScrollView) findViewById(R.id.tab);
		mVpager = (ViewPager) findViewById(R.id.vpager);
		mFragmentList = new ArrayList<Fragment>();
		// The order of mFragmentList fixes the page indices used across the class: 0 detail, 1
		// houses, 2 employees, 3 students. onPageSelected, onActivityResult and
		// onOptionsItemSelected switch on these numbers, so reordering pages means updating all of
		// them.
		unitDetailFrag = SbssAutoUnitDetailFrag.newInstance(mUnitId,"", mUnitType, "detail", is_from_housebuild, is_from_house, mHouseId, mH_u_id, mLive_status, mEventFlag);
		houseListFrag = SbssUnitHouseListFrag.newInstance(mUnitId, mGridCode, "unit_house", mFlag,mUnitInspectStatus,is_remove, mWhere);
		employeeListFrag = SbssEmployeeListFrag.newInstance(mUnitId, mWhere, is_remove);
		studentListFrag = SbssStudentListFrag.newInstance(mUnitId, mWhere, is_remove);
		mFragmentList.add(unitDetailFrag);
		mFragmentList.add(houseListFrag);
		mFragmentList.add(employeeListFrag);
		mFragmentList.add(studentListFrag);
		adapter  = new FragmentViewPagerAdapter(getSupportFragmentManager(),mVpager, mFragmentList);
		mVpager.setAdapter(adapter);
		// The limit equals the page count (4), so no page is destroyed while the user swipes
		// between tabs.
		mVpager.setOffscreenPageLimit(mFragmentList.size());
		// Tab titles must follow the same order as mFragmentList.
		tabNames = new ArrayList<String>();
		tabNames.add("基本详情");
		tabNames.add("经营地址");
		tabNames.add("从业人员");
		tabNames.add("学生信息");
		mTabView.setViewPagerOnPageChangeListener(new SyncHorizontalScrollView.ViewPagerOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The menu is created after the pager, so page changes before onCreateOptionsMenu
				// find no items; the null check skips them and onCreateOptionsMenu then sets the
				// items from the current page.
				if (mAction_inspection != null) {
					mAction_inspection.setVisible(false);
					// For pages 2 and 3 the inspection action stays hidden from the line above;
					// only search is turned on.
					switch (position) {
						case 0:
							mAction_inspection.setVisible(canChangeType());
							mAction_search.setVisible(false);
							break;
						case 1:
							mAction_inspection.setVisible(false);
							mAction_search.setVisible(false);
							break;
						case 2:
							mAction_search.setVisible(true);
							break;
						case 3:
							mAction_search.setVisible(true);
							break;
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The 4 is the tab count and matches tabNames and mFragmentList.
		mTabView.setSomeParam(mVpager, tabNames,4, mContext);
		if (mUnitInspectStatus) {
			//单位巡检状态时跳到经营地址
			mVpager.setCurrentItem(1);
		} else {
			mVpager.setCurrentItem(0);
		}
		
		// This runs after the inspection check, so "list" wins: with mUnitInspectStatus true and
		// mWhere "list", the pager ends on page 2.
		if ("list".equals(mWhere)) {
			//如果上一步是单位列表，那么就跳到从业人员
			mVpager.setCurrentItem(2);
		}
	}
	
	/**
	 * 查询下属住房列表
	 */
	public void queryHouse(){
		houseListFrag.setMessage("", "", "");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatch is on resultCode. Every case except the two early returns below falls through
		// to super.onActivityResult.
		switch (resultCode) {
		case RESULT_OK:
			employeeListFrag.onReflash();
			break;
		case RESULT_CANCELED:
			// The isEditSucc flag is passed back to the caller under RESULT_CANCELED, and this
			// screen closes too.
			if (data != null) {
				boolean isBack = data.getBooleanExtra("isBack", false);
				if (isBack) {
					Intent intent = new Intent();
					intent.putExtra("isEditSucc", true);
					setResult(RESULT_CANCELED,intent);
					finish();
				}
			}
			break;
		// Carries the "result" condition from the search screen and applies it to the list on the
		// current page; on page 0 nothing happens.
		case 1717:
			if (mVpager.getCurrentItem() == 1) {
				houseListFrag.setCondition(data.getStringExtra("result"));
			} else if (mVpager.getCurrentItem() == 2) {
				employeeListFrag.setCondition(data.getStringExtra("result"));
			} else if (mVpager.getCurrentItem() == 3) {
				studentListFrag.setCondition(data.getStringExtra("result"));
			}
			break;
		case SbssRelatedDetailActivity.RESULT_TO_DETAIL_LIST: {
			SbssPageConnectInfo info = (SbssPageConnectInfo) data.getExtras().getSerializable("param_sbss_data");
			// Only the "employee" related type opens a screen; other types are ignored.
			if (data.getStringExtra("related_type").equals("employee")) {
				Intent intent = new Intent(mContext, SbssAutoEmployeeDetailActivity.class);
				intent.putExtra("populationId", info.getId());
				intent.putExtra("populationCode", "");
				intent.putExtra("populationType", info.getType());
				intent.putExtra("address", info.getAddress());
				startActivityForResult(intent,0);
			}
			break;
		}
		case EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE:
			// Request codes 39 and 2002 refresh employees and 2003 refreshes houses; any other
			// request code closes this screen with RESULT_OK.
			if (requestCode == 39 || requestCode == 2002) {
				employeeListFrag.onReflash();
			} else if(requestCode == 2003){
				houseListFrag.onReflash();
			} else {
				setResult(RESULT_OK);
				finish();
			}
			break;
		case SbssInspectActivity.PARAM_FINISH_RESULT_CODE:
			setResult(RESULT_OK);
			finish();
			break;
		case SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_RELATER: {
			// 跳转到详情页时直接返回，不再调用父类处理
			if (requestCode == 2003) {
				if (data != null && data.getExtras() != null) {
					SbssPageConnectInfo info = (SbssPageConnectInfo) data.getExtras().getSerializable("param_sbss_data");
					Intent intent = new Intent(mContext, SbssHouseDetailActivity.class);
					intent.putExtra("houseId", info.getId());
					intent.putExtra("status", "relate_popu");
					startActivityForResult(intent, 0);
				} else {
					ToastUtils.showToast(mContext,"数据为空");
				}
				return;
			} else if (requestCode == 39) {
				if (data != null && data.getExtras() != null) {
					SbssPageConnectInfo info = data.getExtras().getParcelable("param_sbss_data");
					Intent intent = new Intent(mContext, SbssAutoEmployeeDetailActivity.class);
					intent.putExtra("populationId", info.getId());
					intent.putExtra("populationType", info.getType());
					intent.putExtra("populationCode", "");
					startActivityForResult(intent,0);
				} else {
					ToastUtils.showToast(mContext,"数据为空");
				}
				return;
			} else {
				// Otherwise switches to the employees page, reloads the detail (from local data
				// when offline, else from the server), refreshes employees and sets RESULT_OK
				// without finishing.
				mVpager.setCurrentItem(2);
				String loginType = PreferenceManager.getDefaultSharedPreferences(mContext).getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
				if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(loginType)) {
					unitDetailFrag.getLocalData();
				} else {
					unitDetailFrag.getDetail();
				}
				employeeListFrag.onReflash();
				setResult(RESULT_OK);
			}
			break;
		}
		case SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_PER_RELATER:
			// Same request-code split as the task-to-event case, except that the fallback also
			// switches to page 1 before finishing.
			if (requestCode == 39) {
				employeeListFrag.onReflash();
			} else if (requestCode == 2003) {
				houseListFrag.onReflash();
			} else {
				mVpager.setCurrentItem(1);
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_inspection_pop, menu);
		mAction_inspection = menu.findItem(R.id.action_change);
		mAction_inspection.setIcon(getResources().getDrawable(R.drawable.change_unit));
		// The type-change action is shown only when canChangeType() allows it and the first page
		// is current.
		if (!canChangeType()) {
			mAction_inspection.setVisible(false);
		}
		if (mVpager.getCurrentItem() != 0) {
			mAction_inspection.setVisible(false);
		}
		mAction_search = menu.findItem(R.id.menu_check_search);
		// Search follows the current page; it is shown only for the employee and student tabs.
		mAction_search.setVisible(mVpager.getCurrentItem() >= 2);
		return true;
	}

	/**
	 * The type change is offered only when the current project is listed in
	 * AppConfig.NeedFunction, the login is not offline and the screen was not opened from an
	 * event (mWhere "eventDetail").
	 */
	private boolean canChangeType() {
		return AppConfig.NeedFunction.contains(AppConfig.CURRENT_PROJECT_NAME)
				&& !AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)
				&& !"eventDetail".equals(mWhere);  //如果来自于事件
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The two item checks are independent ifs, and both fall through to the superclass
		// handler.
		if(id == R.id.action_change){
			showChangeDialog();
		}
		if (id == R.id.menu_check_search) {
			// The result comes back to onActivityResult, where result code 1717 hands the returned
			// condition to the current page's list. On page 0 no type or condition is put on the
			// Intent.
			Intent intent = new Intent(mContext, SbssSearchActivity.class);
			if (mVpager.getCurrentItem() == 1) {
				intent.putExtra("type", "unit_house");
				intent.putExtra("condition", houseListFrag.getCondition());
				intent.putExtra("where", "detail");
			} else if (mVpager.getCurrentItem() == 2){
				intent.putExtra("type", "employee");
				intent.putExtra("condition", employeeListFrag.getCondition());
				intent.putExtra("where", "detail");
			} else if (mVpager.getCurrentItem() == 3){
				intent.putExtra("type", "student");
				intent.putExtra("condition", studentListFrag.getCondition());
				intent.putExtra("where", "detail");
			}
			startActivityForResult(intent, 0);
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Offers a conversion to every type except the current mUnitType; for "enterprise", for
	 * example, the enterprise button is left out. The first three buttons go through
	 * QueryTypeAsyncTask, while institution and administrative organ call ChangeTypeAsyncTask
	 * directly with the target type.
	 */
	private void showChangeDialog(){
		SbssTypeChangeDialog.Builder builder = new SbssTypeChangeDialog.Builder(mContext);
		builder.setTitle("将此单位类型转换为（单选）")
		       .setTips("类型转换");
		
		if (!"enterprise".equals(mUnitType)) {
			builder.setRealate_btn_1_text("转企业",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// clickFlag must be set before the query starts, because
					// QueryTypeAsyncTask.onPostExecute reads it to choose the change method.
					clickFlag = 0;
					new QueryTypeAsyncTask().execute("","queryUnitFromEnterpriseByUnitId");
				}
			});
		}
		if (!"individual_business".equals(mUnitType)) {
			builder.setRealate_btn_2_text("转个体工商户",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					clickFlag = 1;
					new QueryTypeAsyncTask().execute("","queryUnitFromSelfemployByUnitId");
				}
			});
		}
		if (!"social_organiza".equals(mUnitType)) {
			builder.setPer_btn_text("社会组织",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					clickFlag = 2;
					new QueryTypeAsyncTask().execute("","queryUnitFromSocialByUnitId");
				}
			});
		}
		if (!"institution".equals(mUnitType)) {
			builder.setFourTips("转事业单位", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The target type goes in params[0], so ChangeTypeAsyncTask adds it as
					// unitType; "changeToOtherUnit" is the method name.
					new ChangeTypeAsyncTask().execute("institution", "changeToOtherUnit");
				}
			});
		}
		if (!"administrative_org".equals(mUnitType)) {
			builder.setFiveTips("转行政机关", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					new ChangeTypeAsyncTask().execute("administrative_org", "changeToOtherUnit");
				}
			});
		}
		builder.setList_btn_text("取消",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Called after a successful type change: sets SbssListActivity.refFlag and asks AppManager to
	 * pull the stack back to SbssListActivity by class name.
	 */
	private void backToList(){
		SbssListActivity.refFlag = true;
		AppManager.getAppManager().pullStack(SbssListActivity.class.getName());
	}

	/**
	 * Forwards the unit to the employee and student lists; it needs initView to have created those
	 * fragments.
	 */
	public void setUnit(SbssUnitVo mSbssUnitVo){
		this.mSbssUnitVo = mSbssUnitVo;
		employeeListFrag.setUnit(mSbssUnitVo);
		studentListFrag.setUnit(mSbssUnitVo);
	}

	/**
	 * type must be non-null; only "employee" triggers a refresh.
	 */
	public void refresh(String type) {
		if (type.equals("employee")){
			employeeListFrag.onReflash();
		}
	}

	/**
	 * 状态转换的操作
	 * 
	 */
	public class ChangeTypeAsyncTask extends AsyncTask<String, Void, HttpBasicVo>{
		
		/**
		 * Created in onPreExecute and dismissed in onPostExecute whatever the outcome; it is not
		 * cancelable, which blocks input while the change runs.
		 */
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在转换...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo result = null;
			try {
				Map<String,String> map = new HashMap<String,String>();
				map.put("userId", user != null ? user.getId() : null);
				map.put("unitId", mUnitId);
				if (!StringUtils.isEmpty(params[0])) {
					map.put("unitType",params[0]);
				}
				result = EvaluateBll.excuteDB(GSONUtils.objToJson(map), params[1]);
			} catch (AppException e) {
				e.printStackTrace();
				result = new HttpBasicVo();
				result.setResponseCode(HttpBasicVo.FAIL);
				result.setResponseDesc(e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mProgressDialog.dismiss();
			// Any code other than SUCCESS shows the network failure toast and leaves the screen
			// open.
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mContext, "转换成功");
				backToList();
			} else {
				ToastUtils.showToast(mContext, "转换失败，请检查网络后重试");
			}
		}
		
	}
	
	/**
	 * 判断是否能转换状态的查询操作
	 * 
	 */
	public class QueryTypeAsyncTask extends AsyncTask<String, Void, HttpBasicVo>{
		
		
		@Override
		protected void onPreExecute() {
		}
		
		/**
		 * params[0] is not read; params[1] names the query method sent with userId and unitId.
		 */
		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo result = null;
			try {
				Map<String,String> map = new HashMap<String,String>();
				map.put("userId", user.getId());
				map.put("unitId", mUnitId);
				result = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), params[1]);
			} catch (AppException e) {
				e.printStackTrace();
				result = new HttpBasicVo();
				result.setResponseCode(HttpBasicVo.FAIL);
				result.setResponseDesc(e.getMessage());
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(HttpBasicVo result) {
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				// A non-empty list selects the plain change method; an empty or unparsed list
				// selects the "First" variant. For example, clickFlag 1 with an empty list runs
				// changeToSelfUnitFirst.
				List<Map<String,String>> list = (List<Map<String, String>>) GSONUtils.fromJson(result.getData(), new TypeToken<List<Map<String, String>>>(){}.getType());
				if (list != null && list.size() > 0) {
					if (clickFlag == 0) {
						new ChangeTypeAsyncTask().execute("","changeToEnterpriseUnit");
					} else if (clickFlag == 1) {
						new ChangeTypeAsyncTask().execute("","changeToSelfUnit");
					} else {
						new ChangeTypeAsyncTask().execute("","changeToSocialUnit");
					}
				} else {
					if (clickFlag == 0) {
						new ChangeTypeAsyncTask().execute("","changeToEnterpriseUnitFirst");
					} else if (clickFlag == 1) {
						new ChangeTypeAsyncTask().execute("","changeToSelfUnitFirst");
					} else {
						new ChangeTypeAsyncTask().execute("","changeToSocialUnitFirst");
					}
				}
			} else {
				// When the query fails, no change task is started.
				ToastUtils.showToast(mContext, "转换失败，请检查网络后重试");
			}
		}
		
	}
	
}
