/*
 * Shows one house record on up to three swipeable pages: base info, related population and related
 * units. A header row of tabs and a sliding cursor follow the current page. Intent extras decide
 * which pages are built and which page opens first, and the search and inspection menu items are
 * shown or hidden per page. onActivityResult dispatches on the result code that child screens
 * return, to refresh fragments, switch pages, open detail screens or close this screen. Linking
 * the house to a building either posts to the server through an AsyncTask when online, or edits
 * the local house row and queues a sync record when offline.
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
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.vo.SbssHouseDetailVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssHouseBaseInfoDetailFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssHouseRelatedPopuListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.UnitListFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.SyncHorizontalScrollView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**房屋详细界面：基本信息、相关人口、相关单位
 *
 */
public class SbssHouseDetailActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener,View.OnClickListener{

	/**
	 * Result code value. The house-to-building link flow below reports success with the same
	 * number 778899.
	 */
	public static final int RESULT_SUCCESS = 778899;
	
	/**房屋ID*/
	private String mHouseId;

	/**标题**/
	private TextView mTab_head_building_base_info;
	/**
	 * Header tabs for page 1 (related population) and page 2 (related units).
	 */
	private TextView mTab_head_building_house_info;
	private TextView mTab_head_building_unit_info;
	
	/**标题游标*/
	private ImageView mCursor_home_detail_info;
	/**切页游标的宽度*/
	private int mScreen1_2;
	/**当前选择的页数*/
	private int mCurrentPage;
	
	/**ViewPager**/
	private DetailInfoViewPager mViewPager;
	
	/**Fragment**/
	private FragmentViewPagerAdapter adapter;
	/**
	 * The order of this list fixes the page indices 0, 1 and 2 that onClick, onPageSelected and
	 * onActivityResult rely on.
	 */
	private List<Fragment> mFragmentList;
	
	/**地址**/
	private String mAddress;

	/**
	 * This activity, kept so that the inner ProgressLoading and AsyncTask classes can show toasts,
	 * dialogs and intents.
	 */
	private Context mContext;
	private List<String> tabNames;
	private SyncHorizontalScrollView mTabView;
	/**用户ID*/
	String mUserId;
	
	/**
	 * Taken from the "status" extra; "relate_popu" or "relate_unit" makes the pager open on page 1
	 * or 2.
	 */
	private String mStatus;
	
	/**是否最后核查，是则只显示基本信息页*/
	private String mIsLast;
	
	/**
	 * Read from default SharedPreferences with an empty default, so a missing value counts as not
	 * online in the linking flow.
	 */
	private String mLogin_type;
	
	/**
	 * Passed unchanged to both list fragments.
	 */
	private String is_remove;
	
	/**
	 * The value "21" leaves out the population and unit pages and hides the headers.
	 */
	private String real_user_way;
	
	/**
	 * These stay null until onCreateOptionsMenu runs, which is why onPageSelected and setStatus
	 * check for null first.
	 */
	private MenuItem mAction_inspection;
	private MenuItem mAction_search;
	
	/**
	 * Last value given to setStatus; "2" makes the inspection item update the check status instead
	 * of opening the inspection screen.
	 */
	private String status;
	
	/**
	 * The population and unit fragments stay null when only the base info page is built.
	 */
	private UnitListFrag unitListFrag;
	private SbssHouseRelatedPopuListFrag houseRelatedPopuListFrag;
	private SbssHouseBaseInfoDetailFrag houseBaseInfoDetailFrag;
	private LinearLayout mTab_head_lin;
	private LinearLayout mTab_head_cursor_lin;
	
	private String mWhere;/*传给基本信息页的来源标志*/
	/**
	 * Whether the inspection item may show on page 0; set by setStatus and false until then.
	 */
	private boolean mIsVisible;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprise_detail_info);
		mContext = this;
		// getExtras() must be non-null, so the launching Intent has to carry extras; any missing
		// key simply gives null.
		mHouseId = this.getIntent().getExtras().getString("houseId");
		mAddress = this.getIntent().getExtras().getString("address");
		mStatus = this.getIntent().getExtras().getString("status");
		mIsLast = this.getIntent().getExtras().getString("isLast");
		mWhere = this.getIntent().getExtras().getString("where");
		is_remove=this.getIntent().getExtras().getString("is_remove");
		real_user_way=this.getIntent().getExtras().getString("real_user_way");
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mLogin_type = preferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		// This user id goes into the server parameters and the offline sync records.
		mUserId = ((AppContext)mContext.getApplicationContext()).getLoginInfo().getId();
		// Runs last because building the pages uses the extras and the login values read above.
		initView();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_inspection_search, menu);
		mAction_inspection = menu.findItem(R.id.menu_inspection);
		mAction_search = menu.findItem(R.id.menu_check_search);
		// Both items start hidden; page selection and setStatus reveal them later.
		mAction_search.setVisible(false);
		mAction_inspection.setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_check_search:
				// Page 1 searches the population list and page 2 the unit list, each passing the
				// list's current condition under request code 1. A reply with result code 1717
				// carries the new condition back. Nothing happens on page 0.
				if(mViewPager.getCurrentItem()==1){
					Intent intent;
					intent = new Intent(mContext,SbssSearchActivity.class);
					intent.putExtra("condition",houseRelatedPopuListFrag.getCondition());
					intent.putExtra("screenData","");
					intent.putExtra("type","population");
					intent.putExtra("where", "detail");
					startActivityForResult(intent,1);
				}else if (mViewPager.getCurrentItem()==2){
					Intent intent;
					intent = new Intent(mContext,SbssSearchActivity.class);
					intent.putExtra("condition",unitListFrag.getCondition());
					intent.putExtra("screenData","");
					intent.putExtra("type","unit");
					intent.putExtra("where", "detail");
					startActivityForResult(intent,1);
				}
				break;
			case R.id.menu_inspection://核查
				SbssHouseDetailVo data;
				// With status "2", tapping the item sends the check-status update and stops here.
				if("2".equals(status)){
					//更新核查状态
					changeStatus();
					return false;
				}
				// The display name joins road name, doorplate number and room number, skipping
				// empty parts and the literal text "null". For example road "A Road", number "12"
				// and a null room give "A Road12".
				data = houseBaseInfoDetailFrag.getData();
				SbssPageConnectInfo sci = new SbssPageConnectInfo();
				sci.setId(data.getId());

				String name = "";
				if(!StringUtils.isEmpty(data.getRoad_name()) && !data.getRoad_name().equals("null")){
					name+=data.getRoad_name();
				}
				if(!StringUtils.isEmpty(data.getDoorplate_number()) && !data.getDoorplate_number().equals("null")){
					name+=data.getDoorplate_number();
				}
				if(!StringUtils.isEmpty(data.getRoom_no()) && !data.getRoom_no().equals("null")){
					name+=data.getRoom_no();
				}
				
				sci.setName(name);
				// Falls back to the joined name when the record has no address.
				sci.setAddress(StringUtils.isEmpty(data.getAddress())?name:data.getAddress());
				// Empty coordinates stop here with a toast; non-empty values are parsed as doubles
				// below.
				if(StringUtils.isEmpty(data.getGz_x())||StringUtils.isEmpty(data.getGz_y())){
					ToastUtils.showToast(mContext, "坐标信息为空，不能核查...");
					return false;
				}
				sci.setAddress_x(Double.parseDouble(data.getGz_x()));
				sci.setAddress_y(Double.parseDouble(data.getGz_y()));
				sci.setGridCode(data.getGrid_code());
				// Opens inspection under request code 1; a result code of 969697 with that request
				// code is handled in onActivityResult.
				Intent intent = new Intent(mContext, SbssInspectActivity.class);
				intent.putExtra("param_sbss_type", "sbss_type_house");
				intent.putExtra("param_sbss_data", sci);
				startActivityForResult(intent, 1);
				// Both inspection paths return false without calling super.
				return false;
		}	
		
		return super.onOptionsItemSelected(item);
	}
	
	private void initView(){
		/**标题**/
		mTab_head_lin = (LinearLayout)findViewById(R.id.tab_head);
		mTab_head_cursor_lin  = (LinearLayout)findViewById(R.id.tab_head_cursor);
		mTab_head_building_base_info = (TextView)findViewById(R.id.tab_head_enterprise_base_info);
		mTab_head_building_house_info = (TextView)findViewById(R.id.tab_head_enterprise_popu_info);
		mTab_head_building_unit_info = (TextView)findViewById(R.id.tab_head_enterprise_office_info);
		
		mCursor_home_detail_info = (ImageView) findViewById(R.id.cursor_enterprise_detail_info);
		
		mTab_head_building_base_info.setText("基本信息");
		mTab_head_building_house_info.setText("相关人口");
		mTab_head_building_unit_info.setText("相关单位");
		// Sizes the cursor before the pages exist, so that onPageScrolled has its width.
		initTabLine();
		
		/**View Pager**/
		mViewPager = (DetailInfoViewPager) findViewById(R.id.vpager);
		// With a limit of 2, all three pages stay attached, so onActivityResult can call refresh
		// methods on fragments that are not on screen.
		mViewPager.setOffscreenPageLimit(2);

		mFragmentList = new ArrayList<Fragment>();
				
		// With "last" only the base info page is built, using source "detail", and the headers are
		// hidden.
		if(!StringUtils.isEmpty(mIsLast)&&mIsLast.equals("last")){
			mTab_head_lin.setVisibility(View.GONE);
			mTab_head_cursor_lin.setVisibility(View.GONE);
			houseBaseInfoDetailFrag = SbssHouseBaseInfoDetailFrag.newInstance(mHouseId, "detail");
			mFragmentList.add(houseBaseInfoDetailFrag);
			
			adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mViewPager, mFragmentList);
			mViewPager.setAdapter(adapter);
			mViewPager.setOnPageChangeListener(this);
			mViewPager.setCurrentItem(0);
		}else{
			// A null "where" extra falls back to source "detail".
			if(mWhere!=null){
				houseBaseInfoDetailFrag = SbssHouseBaseInfoDetailFrag.newInstance(mHouseId, mWhere);
			}else{
				houseBaseInfoDetailFrag = SbssHouseBaseInfoDetailFrag.newInstance(mHouseId, "detail");
			}
			mFragmentList.add(houseBaseInfoDetailFrag);

			// Any value other than "21" adds both list pages after the base page.
			if(!"21".equals(real_user_way)){
				houseRelatedPopuListFrag = SbssHouseRelatedPopuListFrag.newInstance(mHouseId, mAddress,"",true,is_remove);
				mFragmentList.add(houseRelatedPopuListFrag);
				
				unitListFrag = UnitListFrag.newInstance(mHouseId,"uncheck",false,true,true,is_remove,mHouseId,mAddress);
				mFragmentList.add(unitListFrag);
			}else{
				mTab_head_lin.setVisibility(View.GONE);
				mTab_head_cursor_lin.setVisibility(View.GONE);
			}
			
			adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mViewPager, mFragmentList);
			mViewPager.setAdapter(adapter);
			mViewPager.setOnPageChangeListener(this);
			
			// Indices 1 and 2 assume that both list pages were added.
			if("relate_popu".equals(mStatus)){
				mViewPager.setCurrentItem(1);
			}else if("relate_unit".equals(mStatus)){
				mViewPager.setCurrentItem(2);
			}else{
				mViewPager.setCurrentItem(0);
			}
		}
		
		// Listeners are attached even when the headers are hidden.
		mTab_head_building_base_info.setOnClickListener(this);
		mTab_head_building_house_info.setOnClickListener(this);
		mTab_head_building_unit_info.setOnClickListener(this);
	}
	
	/**
	 * 初始化线条*/
	private void initTabLine(){
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// The cursor spans one tab. On a 1080 px wide screen mScreen1_2 is 360.
		mScreen1_2 = dm.widthPixels / 3;//屏幕宽度的三分之一
		
		ViewGroup.LayoutParams lp = mCursor_home_detail_info.getLayoutParams();
		lp.width = mScreen1_2;
		mCursor_home_detail_info.setLayoutParams(lp);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tab_head_enterprise_base_info:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tab_head_enterprise_popu_info:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.tab_head_enterprise_office_info:
			mViewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 滑动导航条*/
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mCursor_home_detail_info.getLayoutParams();
		
		// When dragging toward the next page, position equals the current page and the margin
		// grows with the offset. From page 0 at offset 0.5 and width 360, the margin is 0*360 +
		// 180 = 180.
		if (mCurrentPage == position) {
			lp.leftMargin = (int) (mCurrentPage * mScreen1_2 + mScreen1_2 * positionOffset);
			
		} else if (mCurrentPage > position) {
			// When dragging back, position is the page to the left. From page 1 with offset 0.25,
			// the margin is 0*360 + 90 = 90. Other cases keep the old margin.
			lp.leftMargin = (int) ((mCurrentPage - 1) * mScreen1_2 + mScreen1_2 * positionOffset);
		}
		mCursor_home_detail_info.setLayoutParams(lp);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		// Stored so that onPageScrolled knows which way the drag goes.
		this.mCurrentPage = position;
		switch (position) {
		case 0:
			mTab_head_building_base_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
			mTab_head_building_house_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_building_unit_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			// Page 0 shows inspection only when mIsVisible allows it; pages 1 and 2 show search
			// instead.
			if(mAction_inspection!=null){
				mAction_search.setVisible(false);
				mAction_inspection.setVisible(mIsVisible);
			}
			break;
		case 1:
			mTab_head_building_base_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_building_house_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
			mTab_head_building_unit_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			if(mAction_inspection!=null){
				mAction_search.setVisible(true);
				mAction_inspection.setVisible(false);
			}
			break;
		case 2:
			mTab_head_building_base_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_building_house_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
			mTab_head_building_unit_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
			if(mAction_inspection!=null){
				mAction_search.setVisible(true);
				mAction_inspection.setVisible(false);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Forwards the grid code only when the unit page exists.
	 */
	public void setGridCode(String adjust_grid_code){
		if(unitListFrag!=null){
			unitListFrag.setGridCode(adjust_grid_code);
		}
	}
	
	/**
	 * 刷新列表*/
	public void refresh(String type){
		
			// Only the "popu" type reloads anything.
			if(type.equals("popu")){
				houseRelatedPopuListFrag.onReflash();
			}
	}
	
	/**
	 * 设置当前的状态，有变化执行以下代码*/
	public void setStatus(String status){
		// Calls before the menu exists are dropped, so neither status nor mIsVisible changes in
		// that case.
		if(mAction_inspection==null){
			return;
		}
		this.status = status;
		// "2" hides the inspection item; any other value allows it.
		if(status.equals("2")){
			mIsVisible = false;
		}else if(status.equals("2")){
			mIsVisible = true;
			mAction_inspection.setTitle("通过");
		}else{
			mIsVisible = true;
		}
		// Changes visibility only while page 0 is current. On other pages the stored
		// mIsVisible takes effect the next time page 0 is selected.
		if(mViewPager.getCurrentItem()==0){
			mAction_inspection.setVisible(mIsVisible);
		}
	}
	
	public void changeStatus(){
		// working() sends the house id and user id as JSON to "updHouseCheckStatus" and reports
		// the outcome through sendMessage.
		new ProgressLoading(mContext, true)
		{

			private HttpBasicVo vo;
			
			@Override
			protected void working() {
				Map<String, String> query_param = new HashMap<String, String>();
				query_param.put("id", mHouseId);
				query_param.put("userId", mUserId);
				try {
					vo = EvaluateBll.updateDataByQueryParam(GSONUtils.objToJson(query_param),"updHouseCheckStatus");
					sendMessage(true);
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
				}		
			}
			
			@Override
			protected void workSucessed() {
				// vo stays null when the request threw before assignment. A non-zero response code
				// gives no feedback.
				if (vo==null) {
					ToastUtils.showToast(mContext, "请求失败");
				}else{
					if (vo.getResponseCode()==HttpBasicVo.SUCCESS) {
						ToastUtils.showToast(mContext, "更新成功");
						houseBaseInfoDetailFrag.getWaterInfoByHouseId();
						// RESULT_OK tells the caller that the house changed.
						setResult(RESULT_OK);
					}
				}
			}
		}.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on the child's result code first, then on the request code inside each case.
		switch (resultCode) {
		// The search reply's "result" extra becomes the condition of whichever list page is
		// current.
		case 1717:
			if(requestCode==1){
				if(mViewPager.getCurrentItem()==1){
					houseRelatedPopuListFrag.setCondition(data.getExtras().getString("result"));
				}else if(mViewPager.getCurrentItem()==2){
					unitListFrag.setCondition(data.getExtras().getString("result"));
				}
			}
			break;
		// RESULT_OK reloads both lists.
		case RESULT_OK:
			if(houseRelatedPopuListFrag!=null){
				houseRelatedPopuListFrag.onReflash();
			}
			if(unitListFrag!=null){
				unitListFrag.onReflash();
			}
			break;
		case SbssHouseBuildingDetailActivity.RESULT_SUCCESS:
			houseBaseInfoDetailFrag.onReflash();
			break;
		// Opens the population or unit detail for the chosen related record. The unit branch takes
		// its id from the "id" extra, not from the serialized record.
		case SbssRelatedDetailActivity.RESULT_TO_DETAIL_LIST:
			SbssPageConnectInfo relatedInfo = (SbssPageConnectInfo) data.getExtras().getSerializable("param_sbss_data");
			if(data.getStringExtra("related_type").equals("population")){
				Intent detailIntent = new Intent(mContext,SbssPopulationDetailActivity.class);
				detailIntent.putExtra("populationId", relatedInfo.getId());
				detailIntent.putExtra("populationCode","");
				detailIntent.putExtra("populationType",relatedInfo.getType());
				detailIntent.putExtra("address",relatedInfo.getAddress());
				startActivityForResult(detailIntent, 0);
			}else if(data.getStringExtra("related_type").equals("unit")){
				Intent detailIntent = new Intent(mContext,SbssUnitDetailActivity.class);
				detailIntent.putExtra("unitId", data.getStringExtra("id"));
				detailIntent.putExtra("populationCode","");
				detailIntent.putExtra("unitType",relatedInfo.getType());
				detailIntent.putExtra("where","list");
				startActivityForResult(detailIntent, 0);
			}
			break;
		// Passes RESULT_OK up and closes this screen.
		case EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE:
			setResult(RESULT_OK);
			finish();
			break;	
		// Request 2004 reloads the population list and 2005 the unit list; any other request
		// closes this screen with RESULT_OK.
		case SbssInspectActivity.PARAM_FINISH_RESULT_CODE:
			if(requestCode == 2004){
				houseRelatedPopuListFrag.onReflash();
			}else if(requestCode == 2005){
				unitListFrag.onReflash();
			}else{
				setResult(RESULT_OK);
				finish();
			}
			break;
		case SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_RELATER:
			// The inspection result type is checked before the request code. It reloads the
			// matching list and the base page, then switches to that list's page.
			if(data!=null&&"param_sbss_inspect_result_type_population".equals(data.getStringExtra("param_sbss_inspect_result_type"))){
				houseRelatedPopuListFrag.onReflash();
				houseBaseInfoDetailFrag.refreshPage();
				houseBaseInfoDetailFrag.getWaterInfoByHouseId();
				mViewPager.setCurrentItem(1);
				return;
			}
			if(data!=null&&"param_sbss_inspect_result_type_unit".equals(data.getStringExtra("param_sbss_inspect_result_type"))){
				unitListFrag.onReflash();
				houseBaseInfoDetailFrag.refreshPage();
				houseBaseInfoDetailFrag.getWaterInfoByHouseId();
				mViewPager.setCurrentItem(2);
				return;
			}
			// For request 2004 without a matching type, the returned record opens in the
			// population detail screen, the list reloads and RESULT_OK is set for the caller.
			if(requestCode==2004){
				if(data==null||data.getExtras()==null){
					ToastUtils.showToast(mContext, "数据为空");
					return;
				}
				if("param_sbss_inspect_result_type_population".equals(data.getStringExtra("param_sbss_inspect_result_type"))){
					houseRelatedPopuListFrag.onReflash();
					houseBaseInfoDetailFrag.refreshPage();
					houseBaseInfoDetailFrag.getWaterInfoByHouseId();
					mViewPager.setCurrentItem(1);
					return;
				}
				
				SbssPageConnectInfo sbssPageConnectInfo = (SbssPageConnectInfo) data.getExtras().getSerializable("param_sbss_data");
				
				Intent intent1 = new Intent(mContext,SbssPopulationDetailActivity.class);
				intent1.putExtra("populationId", sbssPageConnectInfo.getId());
				intent1.putExtra("populationCode","");
				intent1.putExtra("populationType",sbssPageConnectInfo.getType());
				intent1.putExtra("address",sbssPageConnectInfo.getAddress());
				startActivityForResult(intent1, 0);
				houseRelatedPopuListFrag.onReflash();
				setResult(RESULT_OK);
			}else if(requestCode==2005){
				if(data==null||data.getExtras()==null){
					ToastUtils.showToast(mContext, "数据为空");
					return;
				}
				if("param_sbss_inspect_result_type_unit".equals(data.getStringExtra("param_sbss_inspect_result_type"))){
					unitListFrag.onReflash();
					houseBaseInfoDetailFrag.refreshPage();
					houseBaseInfoDetailFrag.getWaterInfoByHouseId();
					mViewPager.setCurrentItem(2);
					return;
				}
				
				SbssPageConnectInfo sbssPageConnectInfo = (SbssPageConnectInfo) data.getExtras().getSerializable("param_sbss_data");
				
				Intent intent1 = new Intent(mContext,SbssUnitDetailActivity.class);
				intent1.putExtra("unitId", sbssPageConnectInfo.getId());
				intent1.putExtra("populationCode","");
				intent1.putExtra("unitType",sbssPageConnectInfo.getType());
				intent1.putExtra("where","list");
				startActivityForResult(intent1, 0);
				unitListFrag.onReflash();
				setResult(RESULT_OK);
			}else if(requestCode == 1){
				if(data==null||data.getExtras()==null){
					ToastUtils.showToast(mContext, "数据为空");
					return;
				}
				if(data.getStringExtra("param_sbss_inspect_result_type").equals("param_sbss_inspect_result_type_population")){
					houseRelatedPopuListFrag.onReflash();
					houseBaseInfoDetailFrag.refreshPage();
					houseBaseInfoDetailFrag.getWaterInfoByHouseId();
					mViewPager.setCurrentItem(1);
				}else if(data.getStringExtra("param_sbss_inspect_result_type").equals("param_sbss_inspect_result_type_unit")){
					unitListFrag.onReflash();
					houseBaseInfoDetailFrag.refreshPage();
					houseBaseInfoDetailFrag.getWaterInfoByHouseId();
					mViewPager.setCurrentItem(2);
				}
			}
			break;
		// Requests 2004 and 2005 reload both lists and the water info, then switch to the matching
		// page; any other request closes with RESULT_OK.
		case SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_PER_RELATER:
			if(requestCode == 2004){
				houseRelatedPopuListFrag.onReflash();
				unitListFrag.onReflash();
				houseBaseInfoDetailFrag.getWaterInfoByHouseId();
				mViewPager.setCurrentItem(1);
			}else if(requestCode == 2005){
				houseRelatedPopuListFrag.onReflash();
				unitListFrag.onReflash();
				houseBaseInfoDetailFrag.getWaterInfoByHouseId();
				mViewPager.setCurrentItem(2);
			}else{
				setResult(RESULT_OK);
				finish();
			}
			break;
		// The building picker returns its id, grid code, doorplate id, road name and number; with
		// no data nothing changes.
		case SbssChooseActivity.CHOOSE_HOUSEBUILD://房屋套关联房屋栋
			if(data==null){
				return;
			}
			String mGrid_code="";
			String id = data.getStringExtra("id");
			String gridCode = data.getStringExtra("gridCode");
			String mDoorplate_id = data.getStringExtra("doorplate_id");
			String road_name = data.getStringExtra("road_name");
			String doorplate_number = data.getStringExtra("doorplate_number");
			
			mGrid_code=gridCode;
			
			// Both "user" and "userId" carry the same login id.
			Map<String,String> queryMap = new HashMap<String, String>();
			queryMap.put("doorplate_id",mDoorplate_id);
			queryMap.put("gridCode", mGrid_code);	
			queryMap.put("houseBuild_id", id);		
			queryMap.put("road_name", road_name);
			queryMap.put("doorplate_number", doorplate_number);		
			queryMap.put("user", mUserId);
			queryMap.put("check_channel","pda");					
			queryMap.put("id", mHouseId);
			queryMap.put("userId", mUserId);	
			// 如果是在线状态，进行请求
			if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {					
				new UpdHouseUnionBuildAsyncTask().execute(GSONUtils.objToJson(queryMap));
		
			} else {
				// Without a local row for this house, nothing is saved and the screen stays open.
				SbssHouseForm house = SbssHouseDao.getInstance().getSbssHouseByID(mHouseId);
				if(house!=null){
					house.setDoorplate_id(mDoorplate_id);
					house.setGrid_code(gridCode);
					house.setHouseBuild_id(id);
					house.setRoad_name(road_name);
					house.setDoorplate_number(doorplate_number);
					SbssHouseDao.getInstance().updateSbssHouse(house);
						//提交数据进行同步 详细信息的数据
					commitCheckRecord(mHouseId, GSONUtils.objToJson(queryMap),"updSbssHouseUnionBuild","sbss_house_form","房屋套关联房屋栋");
					ToastUtils.showToast(mContext, "更新成功");
					setResult(RESULT_SUCCESS);
					finish();
				}
			}					
			break;	
		default:
			break;
		}		
	
	}
	
	/**
	 * 提交操作信息到数据同步表
	 */
	private void commitCheckRecord(String id,String param,String type,String sbss_type,String sbss_name) {
		// Builds one pending sync row for an offline change.
		SbssDataSync sbss = new SbssDataSync();
		sbss.setParam(param);
		// The kind is always "sbss_insert_relate"; the caller's type string goes into code
		// instead.
		sbss.setType("sbss_insert_relate");
		sbss.setSbss_type(sbss_type);
		sbss.setRelated_id(id);
		sbss.setUpdateTime(new Date());
		sbss.setCreateTime(new Date());
		sbss.setCreator(mUserId);
		sbss.setSbss_name(sbss_name);
		// Status "1" with a fresh random id; create and update time are both set to now.
		sbss.setStatus("1");
		sbss.setId(UUIDUtil.getRandomUUID());// 随机生成ID
		sbss.setUpdateUser(mUserId);
		sbss.setCode(type);
		SbssDataSyncDao.getInstance().addSbssDataSync(sbss);

	}
//#房屋套关联房屋栋的异步请求类
	public class UpdHouseUnionBuildAsyncTask extends
			AsyncTask<String, Void, HttpBasicVo> {
		/**
		 * Non-cancelable dialog shown for the whole request.
		 */
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在更新...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... param) {
			HttpBasicVo vo_update;
			try {
				// Failures become response code 1 with the exception message, so onPostExecute
				// always gets a non-null result.
				vo_update = EvaluateBll.excuteDB(param[0],
						"updSbssHouseUnionBuild");
			} catch (AppException e) {
				e.printStackTrace();
				vo_update = new HttpBasicVo();
				vo_update.setResponseCode(HttpBasicVo.FAIL);
				vo_update.setResponseDesc(e.getMessage());
			}
			return vo_update;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mProgressDialog.dismiss();
			// Code 0 reports 778899 to the caller and closes. Code 1 shows the server message and
			// then a failure toast; other codes show nothing.
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				setResult(RESULT_SUCCESS);
				finish();
			} else {
				if (result.getResponseCode() == HttpBasicVo.FAIL) {
					ToastUtils.showToast(mContext, result.getResponseDesc());
					ToastUtils.showToast(mContext, "更新失败");
				}

			}
		}
	}


}
