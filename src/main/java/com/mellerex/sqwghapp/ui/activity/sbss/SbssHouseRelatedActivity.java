/*
 * Shows a house's related people and related units as two swipeable tabs, with a sliding cursor
 * under the tab headers. It also confirms that the house has at least one such link before
 * returning to the caller. The house id and flags arrive as intent extras in onCreate and are
 * passed to both list fragments. The confirm button checks for links either through a server query
 * in GetHouseRelatedAsyncTask or through the local database, depending on the saved login type.
 * Results from the search and detail screens come back through onActivityResult, which refreshes
 * or filters the visible fragment, opens a detail screen, or finishes this screen with a result
 * code.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.sbss.SbssHousePopuDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitHouseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sbss.SbssPopHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssUnitHouse;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssHouseInspectFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssHouseRelatedPopuListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.UnitListFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SbssHouseRelatedActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	// 菜单项
	private MenuItem mAction_inspection;
	private MenuItem mAction_search;

	// UI对象
	private LinearLayout mTab_head_lin;
	private LinearLayout mTab_head_cursor_lin;
	private TextView mTab_head_building_house_info;
	private TextView mTab_head_building_unit_info;
	private ImageView mCursor_home_detail_info;
	private Button mCheck_sure_btn;

	private Context mContext;
	private FragmentViewPagerAdapter adapter;
	private List<Fragment> mFragmentList;
	private DetailInfoViewPager mViewPager;
	/**
	 * Half the screen width in pixels, set in initTabLine; it is both the cursor width and the
	 * distance the cursor moves per page.
	 */
	private int mScreen1_2;// 分辨率的1/2
	/**
	 * Last page reported by onPageSelected; onPageScrolled uses it to tell a forward swipe from a
	 * backward one.
	 */
	private int mCurrentPage;// 当前页
	private String mHouseId;// 房屋ID
	private String mAddress;
	// 房屋相关人口
	private SbssHouseRelatedPopuListFrag houseRelatedPopuListFrag;
	// 相关单位
	private UnitListFrag unitListFrag;

	private SharedPreferences mPreferences;
	private String mLogin_type;// 保存登录类型

	private String mStatus;
	/**
	 * When true, the confirm button finishes with result 6668 without checking for related people
	 * or units.
	 */
	private boolean flag = false;
	
	private boolean waterInfoStatus= false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_related_info);

		mContext = SbssHouseRelatedActivity.this;
		// getExtras() must be non-null, so callers must always start this screen with at least one
		// extra.
		mHouseId = getIntent().getExtras().getString("houseId");
		mAddress = getIntent().getExtras().getString("address");
		mStatus = getIntent().getExtras().getString("status");
		flag = getIntent().getExtras().getBoolean("flag", false);
		waterInfoStatus = getIntent().getExtras().getBoolean("waterInfoStatus", false);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Falls back to the online value when no login type has been saved, so the confirm check
		// goes to the server by default.
		mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE);// 默认是在线登录

		initView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_inspection_search, menu);

		mAction_inspection = menu.findItem(R.id.menu_inspection);
		mAction_search = menu.findItem(R.id.menu_check_search);
		// Only the search item is ever shown here; onPageSelected keeps the inspection item hidden
		// on both tabs.
		mAction_inspection.setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_check_search:
			// Request code 1 is what onActivityResult matches under result 1717 to apply the
			// returned search condition to the same tab.
			if (mViewPager.getCurrentItem() == 0) {// 相关人口
				Intent intent = new Intent(mContext, SbssSearchActivity.class);
				intent.putExtra("condition", houseRelatedPopuListFrag.getCondition());
				intent.putExtra("screenData", "");
				intent.putExtra("type", "population");
				intent.putExtra("where", "detail");
				startActivityForResult(intent, 1);
			} else if (mViewPager.getCurrentItem() == 1) {// 相关单位
				Intent intent = new Intent(mContext, SbssSearchActivity.class);
				intent.putExtra("condition", unitListFrag.getCondition());
				intent.putExtra("screenData", "");
				intent.putExtra("type", "unit");
				intent.putExtra("where", "detail");
				intent.putExtra("status", "HouseRelatedUnit");
				startActivityForResult(intent, 1);
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initView() {
		mTab_head_lin = (LinearLayout) findViewById(R.id.tab_head);
		mTab_head_cursor_lin = (LinearLayout) findViewById(R.id.tab_head_cursor);
		mTab_head_building_house_info = (TextView) findViewById(R.id.tab_head_enterprise_popu_info);
		mTab_head_building_unit_info = (TextView) findViewById(R.id.tab_head_enterprise_office_info);
		mCursor_home_detail_info = (ImageView) findViewById(R.id.cursor_enterprise_detail_info);
		mCheck_sure_btn = (Button) findViewById(R.id.sbss_check_sure);

		mTab_head_building_house_info.setText("相关人口");
		mTab_head_building_unit_info.setText("相关单位");
		// Must run after the cursor view is looked up above, because it resizes that view's layout
		// params.
		initTabLine();
		mViewPager = (DetailInfoViewPager) findViewById(R.id.vpager);
		// With only two pages, a limit of 1 keeps both fragments alive, so switching tabs does not
		// recreate either list.
		mViewPager.setOffscreenPageLimit(1);
		mFragmentList = new ArrayList<Fragment>();
		// Fragment房屋相关信息查看
		houseRelatedPopuListFrag = SbssHouseRelatedPopuListFrag.newInstance(mHouseId, mAddress, "houseRelatedPopu");
		mFragmentList.add(houseRelatedPopuListFrag);
		// 相关单位列表
		unitListFrag = UnitListFrag.newInstance(mHouseId, "uncheck", "houseRelatedPopu");
		mFragmentList.add(unitListFrag);
		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mViewPager, mFragmentList);
		mViewPager.setAdapter(adapter);
		// The listener is registered before the status-based page selection below.
		mViewPager.setOnPageChangeListener(this);

		// Any status other than "relate_unit", including null, opens the people tab.
		if ("relate_popu".equals(mStatus)) {
			mViewPager.setCurrentItem(0);
		} else if ("relate_unit".equals(mStatus)) {
			mViewPager.setCurrentItem(1);
		} else {
			mViewPager.setCurrentItem(0);
		}
		mTab_head_building_house_info.setOnClickListener(this);
		mTab_head_building_unit_info.setOnClickListener(this);
		mCheck_sure_btn.setOnClickListener(this);
	}

	// 设置滑动条的宽度为屏幕的1/2(根据Tab的个数而定)
	private void initTabLine() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// For example, a 1080-pixel-wide screen gives 540, so the cursor covers exactly one of the
		// two tab headers.
		mScreen1_2 = displayMetrics.widthPixels / 2;
		ViewGroup.LayoutParams lp = mCursor_home_detail_info.getLayoutParams();
		lp.width = mScreen1_2;
		mCursor_home_detail_info.setLayoutParams(lp);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		LinearLayout.LayoutParams mlayoutParams = (LinearLayout.LayoutParams) mCursor_home_detail_info.getLayoutParams();
		// Equal values mean a swipe toward the next page: with mScreen1_2 = 540, page 0 and offset
		// 0.5 give a left margin of 270.
		if (mCurrentPage == position) {
			mlayoutParams.leftMargin = (int) (mCurrentPage * mScreen1_2 + mScreen1_2 * positionOffset);
		} else if (mCurrentPage > position) {
			mlayoutParams.leftMargin = (int) ((mCurrentPage - 1) * mScreen1_2 + mScreen1_2 * positionOffset);
		}
		mCursor_home_detail_info.setLayoutParams(mlayoutParams);
	}

	@Override
	public void onPageSelected(int position) {
		this.mCurrentPage = position;
		switch (position) {
		case 0:
			mTab_head_building_house_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
			mTab_head_building_unit_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			// The menu items exist only after onCreateOptionsMenu has run, so this null check
			// skips menu changes on any page selection made before that.
			if (mAction_inspection != null) {
				mAction_search.setVisible(true);
				mAction_inspection.setVisible(false);
			}
			break;
		case 1:
			mTab_head_building_house_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_building_unit_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
			if (mAction_inspection != null) {
				mAction_search.setVisible(true);
				mAction_inspection.setVisible(false);
			}
			break;
		default:
			break;
		}
	}

	/*--房屋下的网格编码--*/
	public void setGridCode(String gridCode) {
		if (unitListFrag != null) {
			// Does nothing if called before initView has created the unit fragment.
			unitListFrag.setGridCode(gridCode);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_head_enterprise_popu_info:// 相关人口
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tab_head_enterprise_office_info:// 相关单位
			mViewPager.setCurrentItem(1);
			break;
		case R.id.sbss_check_sure:
			// flag为true时不判断房屋下是否有人口单位，直接返回
			if(flag){
				setResult(SbssHouseInspectFrag.ARG_PARAM_RESPONSE_CODE);
				finish();
			}else{
				// Any login type other than the online value, including an empty one, uses the
				// local database check.
				if(!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)){
					new GetHouseRelatedAsyncTask().execute();
				}else{
					getHouseRelatedFromOffline();
				}
			}
			
			break;
		default:
			break;
		}
	}

	public void refresh(String param) {
		// Only "popu" triggers a reload; a null argument throws.
		if (param.equals("popu")) {
			houseRelatedPopuListFrag.onReflash();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// Both lists are reloaded because the returning screen may have
		// changed either one.
		case RESULT_OK:
			houseRelatedPopuListFrag.onReflash();
			unitListFrag.onReflash();
			break;
		case SbssHouseInspectWaterInfoActivity.PARAM_SUBMIT_SUCCESS:
			setResult(SbssHouseInspectFrag.ARG_PARAM_RESPONSE_CODE);
			finish();
			break;
		case 1717:// 搜索后返回结果
			if (requestCode == 1) {// SearchActivity请求
				// Uses whichever tab is visible now, which matches the tab that started the search
				// while the user has not switched tabs meanwhile.
				if (mViewPager.getCurrentItem() == 0) {// 区别是哪个tab的搜索返回结果
					houseRelatedPopuListFrag.setCondition(data.getExtras().getString("result"));
				} else if (mViewPager.getCurrentItem() == 1) {
					unitListFrag.setCondition(data.getExtras().getString("result"));
				}
			}
			break;
		case SbssRelatedDetailActivity.RESULT_TO_DETAIL_LIST:
			// Requires the returned intent to carry extras with "param_sbss_data" and a
			// "related_type" string; a missing related_type throws.
			SbssPageConnectInfo sbssData = (SbssPageConnectInfo) data.getExtras().getSerializable("param_sbss_data");
			if (data.getStringExtra("related_type").equals("population")) {// 相关人口
				Intent i = new Intent(mContext, SbssPopulationDetailActivity.class);
				i.putExtra("populationId", sbssData.getId());
				i.putExtra("populationCode", "");
				i.putExtra("populationType", sbssData.getType());
				i.putExtra("address", sbssData.getAddress());
				startActivityForResult(i, 0);

			} else if (data.getStringExtra("related_type").equals("unit")) {// 相关单位
				Intent intent = new Intent(mContext, SbssUnitDetailActivity.class);
				// The unit id is read from the intent's own "id" extra rather than from sbssData,
				// unlike the population branch.
				intent.putExtra("unitId", data.getStringExtra("id"));
				intent.putExtra("populationCode", "");
				intent.putExtra("unitType", sbssData.getType());
				intent.putExtra("where", "list");
				startActivityForResult(intent, 0);
			}
			break;
		case SbssInspectActivity.PARAM_FINISH_RESULT_CODE:
			// Request codes 2004 and 2005 reload only the matching list; any other request code
			// finishes this screen with RESULT_OK.
			if (requestCode == 2004) {
				houseRelatedPopuListFrag.onReflash();
			}else if(requestCode == 2005){
				unitListFrag.onReflash();
			}else{
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 从本地库中获取房屋下相关人口或者单位
	 */
	private void getHouseRelatedFromOffline() {
		SbssHousePopuDao dao = SbssHousePopuDao.getInstance();
		List<SbssPopHouseForm> houseRelatedList = dao.getSbssHousePopulationList(mHouseId);
		SbssUnitHouseDao dao2 = SbssUnitHouseDao.getInstance();
		List<SbssUnitHouse> unitRelatedList = dao2.getSbssHouseUnitList(mHouseId);
		// One related person is enough to finish; the unit list is consulted only when the people
		// list is null or empty.
		if (houseRelatedList != null && houseRelatedList.size() > 0) {
			setResult(SbssHouseInspectFrag.ARG_PARAM_RESPONSE_CODE);
			finish();
		} else {
			if (unitRelatedList != null && unitRelatedList.size() > 0) {
				setResult(SbssHouseInspectFrag.ARG_PARAM_RESPONSE_CODE);
				finish();
			} else {
				ToastUtils.showToast(mContext, "请确认该关联已关联人口或单位再操作");
			}
		}
	}

	/**
	 * Asks the server whether the house has any linked people or units, and finishes with 6668
	 * when the returned count is non-zero.
	 */
	public class GetHouseRelatedAsyncTask extends AsyncTask<String, Void, HttpPageVo> {
		private ProgressDialog mProgressDialog;
		private boolean mQueryFailed = false;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在查询关联...");
			// Not cancelable, so the confirm button cannot be tapped again while the query runs.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpPageVo doInBackground(String... params) {
			HttpPageVo vo = null;
			try {
				((AppContext) mContext.getApplicationContext()).getLoginInfo().getAccount();
				Map<String,String> parms =new HashMap<String,String>();
				 // The request body is a one-entry JSON object keyed "house_id".
				 parms.put("house_id",mHouseId);
				 String strParam=GSONUtils.objToJson(parms);
				 vo=EvaluateBll.getComDbByQueryParam(strParam, "isHouseExsitobject");
				
			} catch (AppException e) {
				e.printStackTrace();
				// An AppException becomes a response with code 1, and onPostExecute shows its
				// message instead of the "no link" toast.
				mQueryFailed = true;
				vo = new HttpPageVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpPageVo result) {
			mProgressDialog.dismiss();

			if (mQueryFailed) {
				ToastUtils.showToast(mContext, StringUtils.isEmpty(result.getResponseDesc()) ? "查询关联失败" : result.getResponseDesc());
				return;
			}
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				List<Map<String, String>> dataList = (List<Map<String, String>>) GSONUtils.fromJson(result.getData(),
						new TypeToken<List<Map<String, String>>>() {
						}.getType());
				if (dataList != null && dataList.size() != 0) {
					// Only the first row's "isexitcount" is read; for example, "2" finishes the
					// screen, while "0" or an empty value shows the toast.
					String isExit = dataList.get(0).get("isexitcount");
					if (!StringUtils.isEmpty(isExit) && !"0".equals(isExit)) {
						setResult(SbssHouseInspectFrag.ARG_PARAM_RESPONSE_CODE);
						finish();
					} else {
						ToastUtils.showToast(mContext, "请确认该关联已关联人口或单位再操作");
					}
				} else {
					ToastUtils.showToast(mContext, "请确认该关联已关联人口或单位再操作");
				}
			} else if (result.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, "请确认该关联已关联人口或单位再操作");
			}
		}
	}
}
