/*
 * Main home screen after login. It shows counts for pending events, notices, buildings, population
 * and houses, and builds a swipeable paged grid of menu tiles from the stored first-level menu.
 * Clicks on those tiles and the fixed buttons open the matching activities. loadData refreshes the
 * counts from the server. Tapping the user name switches the organisation role: LoadOrgRoseTask
 * fetches the organisation-role list and shows a picker, then UserLoginTask logs in again with the
 * chosen role, saves the new session and rebuilds the counts and menus. Activity results from
 * logout, ID-card recognition and building QR scanning are routed back through onActivityResult,
 * and location fixes are forwarded to the quick menu.
 */
package com.mellerex.sqwghapp.ui.fragment.main;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FunctionPotSelAdapter;
import com.mellerex.sqwghapp.bll.IndexBLL;
import com.mellerex.sqwghapp.bll.LoginBLL;
import com.mellerex.sqwghapp.bll.ParamBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.CmdInspectionRecordDao;
import com.mellerex.sqwghapp.dao.SysMenuDao;
import com.mellerex.sqwghapp.entity.MenuPotSelection;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.cmd.CmdInspectionRecord;
import com.mellerex.sqwghapp.entity.sys.SysOrgRole;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.entity.vo.LoginVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.BaseDataManagerActivity;
import com.mellerex.sqwghapp.ui.activity.ComprehensiveActivity;
import com.mellerex.sqwghapp.ui.activity.analysisAndStatistics.AnalysisActivity;
import com.mellerex.sqwghapp.ui.activity.analysisAndStatistics.StatisticsActivity;
import com.mellerex.sqwghapp.ui.activity.baseBuilding.BuildInquireActivity;
import com.mellerex.sqwghapp.ui.activity.baseBuilding.BuildingDetailInfoActivity;
import com.mellerex.sqwghapp.ui.activity.baseHouse.HouseInquireActivity;
import com.mellerex.sqwghapp.ui.activity.basePopulation.PopulationAddInfoActivity;
import com.mellerex.sqwghapp.ui.activity.basePopulation.PopulationInquireActivity;
import com.mellerex.sqwghapp.ui.activity.evaluation.EvaluateActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventManagerActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventWaitInquireActivity;
import com.mellerex.sqwghapp.ui.activity.inspection.InspectInfoManagerActivity;
import com.mellerex.sqwghapp.ui.activity.inspection.InspectionActivity;
import com.mellerex.sqwghapp.ui.activity.login.LoginActivity;
import com.mellerex.sqwghapp.ui.activity.notice.NoticeInquireActivity;
import com.mellerex.sqwghapp.ui.activity.scanAndGetAddress.GetAddressExActivity;
import com.mellerex.sqwghapp.ui.activity.socialAffairs.SocialAffairsActivity;
import com.mellerex.sqwghapp.ui.activity.socialAffairs.SocialManagerActivity;
import com.mellerex.sqwghapp.ui.activity.task.TaskManagerActivity;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.ui.widget.QuickMenuLinearLayout;
import com.mellerex.sqwghapp.utils.DensityUtil;
import com.mellerex.sqwghapp.utils.ImsiUtil;
import com.mellerex.sqwghapp.utils.MapUtils.LocationListener;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.ui.pulltorefresh.PullToRefreshBase;
import com.mellerex.uiwidget.ui.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.mellerex.uiwidget.ui.pulltorefresh.PullToRefreshScrollView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页主fragment
 */

public class MainFrag extends BaseUIFragmentForV4 implements OnClickListener,
		LocationListener {
	/**
	 * Argument key under which newInstance stores the JSON text of the initial counts; onCreate
	 * reads it back with getString.
	 */
	public static String key1 = "key1";
	/**
	 * Stores the count JSON in the arguments so onCreate can parse it into nuMap before the view
	 * exists. This lets initDate show counts without waiting for a network call.
	 */
	public static MainFrag newInstance(String data) {
		MainFrag fragment = new MainFrag();
		Bundle args = new Bundle(); 
		args.putSerializable(key1, data);
		fragment.setArguments(args);
		return fragment;
	}
	private Context mContext;
	private SharedPreferences mPreferences;
	private Button mButton_building_detail_info, mButton_inquire_home,
			mButton_inquire_build, mButton_new_home, mButton_new_build,
			mButton_new_house, mButton_inquire_house, mButton_new_population,
			mButton_inquire_population;
	private Button mScan_btn;
	private View linearLayout_notice;
	private View linearLayout_event;
	private View relativelayout_building;
	private View relativelayout_population;
	private View relativelayout_house;
	private View relativelayout_event;
	private ImageView mlogoutImg;//注销用户图标
	private Map<String,Object> nuMap = new HashMap<String, Object>();//存放服务端返回数据的map
	private TextView mTv_building_count;//建筑图标数量
	private TextView mTv_event_count;//事件图标数量
	private TextView mTv_notice_count;//通知图标数量
	private TextView mTv_population_count;//人口图标数量
	private TextView mTv_house_count;//房屋图表数量
	private TextView mTv_event_count_ex;//待办事件图标数量
	private QuickMenuLinearLayout mQuickMenuLinearLayout;//快捷菜单
	private PullToRefreshScrollView mPullRefreshScrollView;//下拉刷新

	private PopupWindow popupWindow;

	/**
	 * Request code for InspectionActivity when it is opened from the logout icon or the user name
	 * while inspection is running; onActivityResult reacts to results only when this code matches.
	 */
	private static int REQUEST_CODE = 112;
	/**
	 * Preference keys: USER_NAME is the login account sent to LoadOrgRoseTask, USER_PASSWORD is
	 * reused for the silent re-login, and USER_ROSE_NAME is shown in the header and rewritten
	 * after a role switch.
	 */
	private static String USER_NAME = "user.name";
	private static String USER_PASSWORD = "user.user_password";
	private static String USER_ROSE_NAME = "user.roseName";

	/**
	 * Number of menu tiles per ViewPager page; dyinitView derives the page count and each page's
	 * slice of mMenuItemList from it.
	 */
	public int cols = 4;
	private TextView mUserNameTextView = null;
	/**
	 * Menu entries shown in the paged grid; initDate replaces this list with the DAO's first-level
	 * menu before dyinitView reads it.
	 */
	public List<MenuPotSelection> mMenuItemList = null;

	// 点容器
	private LinearLayout mPot = null;
	private LinearLayout mPotLinearLayout = null;
	private ViewPager mViewPager = null;
	/**
	 * One dot per page, kept in page order, so a ViewPager position indexes straight into this
	 * list.
	 */
	private List<ImageView> mImagePotViews ;
	//内容面板的间距
	private int mContentPading = 6;
	//字体大小
	private float mTextSize = 5.7f;
	//点容器面板的间距
	private int mPotPading = 7;
	//巡查打卡按钮对象
	private RelativeLayout mRelativeLayout_Inspection = null;
	//事件采集按钮对象
	private RelativeLayout mRelativeLayout_EventCollect = null;
	//身份证拍照按钮对象
	private RelativeLayout mRelativeLayout_IdCardPhoto = null;
	//巡查打卡文本描述对象
	private TextView mInspectionText_name = null;
	//进度框
	private ProgressDialog mDialog = null; 
	private CmdInspectionRecord mCmdInspectionRecord = null;
	/**
	 * Written by loadData's working step on success and read by its workSucessed step to update
	 * the count views.
	 */
	private String mData;//返回的消息体数据
	
	private LinearLayout mQuickMenuLin = null;
	private Map<String, Object> mLoadMap = new HashMap<String, Object>();
	//UI线程处理者
	private Handler handler = null;
    //服务对象
	Intent service = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏Activity的ActionBar
		getActivity().getActionBar().hide();
		mContext = getActivity();
		//获取UI线程处理者
		handler = new Handler();
		// When newInstance supplied count JSON, parse it here so initDate can fill the count views
		// during onCreateView. An empty or missing string leaves nuMap as the empty map, and
		// initDate then skips the counts.
		if (getArguments() != null) {
			String data = getArguments().getString(key1);
			if (!StringUtils.isEmpty(data)) {
				nuMap = (Map<String, Object>) GSONUtils.fromJson(data, new TypeToken<Map<String, Object>>() {}.getType());
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_main_home, container, false);
		//获取默认的SharedPreferences对象
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		//对进度条框进行初始化
		mDialog = new ProgressDialog(mContext);
		//下拉刷新对象
		mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pulltorefresh);

		relativelayout_population = view.findViewById(R.id.frag_main_population_sel);
		relativelayout_building = view.findViewById(R.id.frag_main_building_sel);
		relativelayout_house = view.findViewById(R.id.frag_main_house_sel);
		relativelayout_event = view.findViewById(R.id.frag_main_event_wait_sel);
		
		linearLayout_event = view.findViewById(R.id.frag_main_head_event);
		mTv_event_count = (TextView) view.findViewById(R.id.frag_main_head_event_count);
		linearLayout_notice = view.findViewById(R.id.frag_main_head_notice);
		mTv_notice_count = (TextView) view.findViewById(R.id.frag_main_head_notice_count);
		mTv_building_count = (TextView) view.findViewById(R.id.frag_main_doorplate_num);
		mTv_population_count = (TextView) view.findViewById(R.id.frag_main_population_num);
		mTv_house_count = (TextView) view.findViewById(R.id.frag_main_house_num);
		mTv_event_count_ex = (TextView) view.findViewById(R.id.frag_main_eventmanager_num);
	 
		mScan_btn = (Button) view.findViewById(R.id.frag_home_scan_btn);
		mScan_btn.setOnClickListener(this);
		relativelayout_population.setOnClickListener(this);
		relativelayout_building.setOnClickListener(this);
		relativelayout_house.setOnClickListener(this);
		relativelayout_event.setOnClickListener(this);
		linearLayout_event.setOnClickListener(this);
		linearLayout_notice.setOnClickListener(this);

		// 切换容器
		mPotLinearLayout = (LinearLayout) view.findViewById(R.id.com_switch_pot);
		mViewPager = (ViewPager) view.findViewById(R.id.com_switch_viewpager);
		
		mMenuItemList = new ArrayList<MenuPotSelection>();
		// 初始化点容器
		mImagePotViews = new ArrayList<ImageView>();

		mUserNameTextView = (TextView) view.findViewById(R.id.frag_main_username);
		mUserNameTextView.setOnClickListener(this);
		mlogoutImg = (ImageView) view.findViewById(R.id.frag_main_logout_img);
		mlogoutImg.setClickable(true);
		mlogoutImg.setOnClickListener(this);
		mRelativeLayout_Inspection = (RelativeLayout) view.findViewById(R.id.frag_main_inspection);
		mRelativeLayout_Inspection.setOnClickListener(this);
		mRelativeLayout_EventCollect = (RelativeLayout) view.findViewById(R.id.frag_main_event_collect_sel);
		mRelativeLayout_EventCollect.setOnClickListener(this);
		mRelativeLayout_IdCardPhoto = (RelativeLayout) view.findViewById(R.id.frag_main_idcard_photo);
		mRelativeLayout_IdCardPhoto.setOnClickListener(this);
		mInspectionText_name = (TextView) view.findViewById(R.id.frag_main_inspection_text);
		mQuickMenuLin = (LinearLayout) view.findViewById(R.id.frag_main_quick_menu_lin);
		// Order matters: convertoPx turns the padding and text-size fields into pixels before
		// dyinitView uses them, and initDate loads mMenuItemList before dyinitView builds pages
		// from it.
		convertoPx();
		initDate();
		dyinitView();
		// 下拉效果
		mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						
						// A pull-down refresh reloads the counts without the progress dialog,
						// because the pull-to-refresh header already shows progress; every result
						// path of loadData calls onRefreshComplete, except the success path with
						// an empty response.
						loadData(false);
					}
				});
		return view;
	}
	//获取首页事件代办，通知，建筑，人口，房屋等数字统计
	/**
	 * showLoading 是否显示进度框
	 */
	private void loadData(boolean showLoading){
		// Fetches the home counts for the logged-in user, grid, organisation and area codes. On
		// success it stores the body in mData and signals success, so workSucessed can parse it. A
		// failed response or an AppException sets a message and signals failure instead.
		// showLoading controls whether ProgressLoading shows its dialog.
		new ProgressLoading(mContext, showLoading){

			@Override
			protected void working() {
				// All four request values come from the application-wide session in AppContext.
				// After a role switch, UserLoginTask saves the new values there before it calls
				// loadData, so the next request uses the new organisation.
				SysUser user = ((AppContext) mContext.getApplicationContext()).getLoginInfo();
				String gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
				String orgId = ((AppContext) mContext.getApplicationContext()).getOrgId();
				String areaCode = ((AppContext) mContext
						.getApplicationContext()).getAreaCodes();
				try {
					HttpBasicVo basicVo = IndexBLL.getIndexEx(user.getId(), gridCode, orgId,areaCode);
					// Only a SUCCESS response code stores the body; any other code passes the
					// server's description to ProgressLoading as the message.
					if(basicVo.getResponseCode()==HttpBasicVo.SUCCESS){
						 mData = basicVo.getData(); // 返回消息体中的数据
						sendMessage(true);
					}else{
						setMessage(basicVo.getResponseDesc());
						sendMessage(false);
					}
				} catch (AppException e) {
					setMessage("app异常或网络异常!");
					sendMessage(false);
					e.printStackTrace();
				}catch(Exception e1){
					// Errors other than AppException only stop the refresh animation and send no
					// success or failure message.
					mPullRefreshScrollView.onRefreshComplete();
					e1.printStackTrace();
				}	
			}

			@Override
			protected void workSucessed() {
				try {
						// An empty body leaves the current counts unchanged. Each count falls back
						// to "0" when its key is missing or empty. Otherwise its text is cut at
						// the first dot, so a value parsed into Object that prints as "12.0" is
						// shown as "12".
						if (!StringUtils.isEmpty(mData)) {
							// 解析数据
							nuMap = (Map<String, Object>) GSONUtils.fromJson(mData, new TypeToken<Map<String, Object>>() {}.getType());
							// 界面数量更新
							mTv_event_count.setText(nuMap.get("eventFormCount") == null || StringUtils.isEmpty(nuMap.get("eventFormCount") + "") ? "0" : nuMap.get("eventFormCount").toString().split("\\.")[0]);
							mTv_notice_count.setText(nuMap.get("noticeCount") == null || StringUtils.isEmpty(nuMap.get("noticeCount") + "") ? "0" : nuMap.get("noticeCount").toString().toString().split("\\.")[0]);
							mTv_building_count.setText(nuMap.get("buildCount") == null || StringUtils.isEmpty(nuMap.get("buildCount") + "") ? "0" : nuMap.get("buildCount").toString().toString().split("\\.")[0]);
							mTv_population_count.setText(nuMap.get("populationCount") == null || StringUtils.isEmpty(nuMap.get("populationCount") + "") ? "0" : nuMap.get("populationCount").toString().toString().split("\\.")[0]);
							mTv_house_count.setText(nuMap.get("houseCount") == null || StringUtils.isEmpty(nuMap.get("houseCount") + "") ? "0" : nuMap.get("houseCount").toString().toString().split("\\.")[0]);
							// Uses the same eventFormCount value as the header event badge; the
							// inverted condition gives the same result, so both views always show
							// the same number.
							mTv_event_count_ex.setText(nuMap.get("eventFormCount") != null && !StringUtils.isEmpty(nuMap.get("eventFormCount") + "") ? nuMap.get("eventFormCount").toString().toString().split("\\.")[0] : "0");
						}
						// Called on success and in the catch below, so the pull-to-refresh header
						// is released even if parsing or setText throws.
						mPullRefreshScrollView.onRefreshComplete();
				} catch (Exception e1) {
					e1.printStackTrace();
					mPullRefreshScrollView.onRefreshComplete();
				} 
			}
			
		}.show();
	}

	/**
	 * 换算内容面板的间距到px
	 */
	private void convertoPx() {
		// Converts the dp padding values and the sp text size to pixels in place. The fields hold
		// pixel values from here on, and dyinitView passes them straight to setPadding.
		mContentPading = DensityUtil.dip2px(mContext, mContentPading);
		mTextSize = DensityUtil.sp2px(mContext, mTextSize);
		mPotPading = DensityUtil.dip2px(mContext, mPotPading);
	}

	/**
	 * 初始化数据
	 */
	private void initDate() {
		// 获取用户基本数据
		SysUser user = ((AppContext) getActivity().getApplication()).getLoginInfo();
		// With no saved login user the header, menu list and quick menu are left untouched, so
		// mMenuItemList stays the empty list created in onCreateView and dyinitView builds no
		// pages.
		if (user == null) {
			return;
		}
		
		// 获取角色
		String rose = mPreferences.getString(USER_ROSE_NAME, "");
		// Header reads as name(role); the role text is the organisation role name that
		// UserLoginTask saved, or empty if none is stored.
		mUserNameTextView.setText(user.getName() + "(" + rose + ")");
		// Reloaded on every call, so after a role switch the grid reflects the menus UserLoginTask
		// has just written to SysMenuDao.
		mMenuItemList = SysMenuDao.getInstance().getFirstMenu();
		// Shows the counts passed in through the arguments, or the last ones parsed by loadData,
		// using the same missing-or-empty-to-"0" and cut-at-dot rules as workSucessed.
		if(nuMap != null && nuMap.size() > 0){
			mTv_event_count.setText(nuMap.get("eventFormCount") == null || StringUtils.isEmpty(nuMap.get("eventFormCount") + "") ? "0" : nuMap.get("eventFormCount").toString().split("\\.")[0]);
			mTv_notice_count.setText(nuMap.get("noticeCount") == null || StringUtils.isEmpty(nuMap.get("noticeCount") + "") ? "0" : nuMap.get("noticeCount").toString().toString().split("\\.")[0]);		
			mTv_building_count.setText(nuMap.get("buildCount") == null || StringUtils.isEmpty(nuMap.get("buildCount") + "") ? "0" : nuMap.get("buildCount").toString().toString().split("\\.")[0]);
			mTv_population_count.setText(nuMap.get("populationCount") == null || StringUtils.isEmpty(nuMap.get("populationCount") + "") ? "0" : nuMap.get("populationCount").toString().toString().split("\\.")[0]);
			mTv_house_count.setText(nuMap.get("houseCount") == null || StringUtils.isEmpty(nuMap.get("houseCount") + "") ? "0" : nuMap.get("houseCount").toString().toString().split("\\.")[0]);
			mTv_event_count_ex.setText(nuMap.get("eventFormCount") != null && !StringUtils.isEmpty(nuMap.get("eventFormCount") + "") ? nuMap.get("eventFormCount").toString().toString().split("\\.")[0]:"0");
		}
		//快捷菜单
		mQuickMenuLin.removeAllViews();
		// The container is cleared first, so repeated calls such as the one after a role switch
		// replace the quick menu instead of stacking a second one. initView must run after the
		// menu has been added.
		mQuickMenuLinearLayout =new QuickMenuLinearLayout(mContext, this);
		mQuickMenuLin.addView(mQuickMenuLinearLayout);
		//初始化
		mQuickMenuLinearLayout.initView();
}

	/**
	 * 动态添加按钮
	 */
	private void dyinitView() {
		// Page count is the ceiling of items divided by cols. For example, 10 items with cols 4
		// give 10%4=2>0, so 10/4+1=3 pages; 8 items give exactly 2. An empty list gives 0 pages,
		// so no placeholder ever reads index 0 of an empty list.
		if (mMenuItemList == null) {
			return;
		}
		
		//清空图片pot列表
		mImagePotViews.clear();
		// 总共页数
		int mPage = mMenuItemList.size()%cols > 0 ? (mMenuItemList.size()/cols)+1 : mMenuItemList.size()/cols; 
		
		// 布局view
		LinearLayout mViewPagerView;
		// 布局内容view参数设置
		LinearLayout.LayoutParams mViewPagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 所有数据view
		List<View> mAllList = new ArrayList<View>();
		LinearLayout mContentLinearlayout;
		// 初始化textview和imageview的数据
		TextView mTextView;
		ImageView mImageView;
		LinearLayout.LayoutParams mTextViewParma = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		MenuPotSelection mPotSelection;
		List<LinearLayout> mPagerLinearLayouts = new ArrayList<LinearLayout>(); 

		// 遍历所有页数
		for (int i = 0; i < mPage; i++) {
			// 初始化布局
			mViewPagerView = new LinearLayout(mContext);
			// Padding is already in pixels from convertoPx; each page is a horizontal LinearLayout
			// holding exactly cols tiles.
			mViewPagerView.setPadding(mContentPading, mContentPading,mContentPading, mContentPading);
			mViewPagerView.setLayoutParams(mViewPagerParams);
			mPagerLinearLayouts.add(mViewPagerView);
			
			// 遍历布局里得内容
			for (int j = i*cols; j < (i+1)*cols; j++) {
				// 超出总数时用第一项占位
				if (j >= mMenuItemList.size()) {
					mPotSelection = mMenuItemList.get(0);
				} else {
					mPotSelection = mMenuItemList.get(j);
				}
				
				// 初始化textview内容
				mImageView = new ImageView(mContext);
				mImageView.setImageResource(mPotSelection.getResId());
				mImageView.setLayoutParams(mTextViewParma);

				mTextView = new TextView(mContext);
				mTextView.setLayoutParams(mTextViewParma);
				mTextView.setText(mPotSelection.getName());

				// 内容的view
				mContentLinearlayout = getLinearContent();
				mContentLinearlayout.addView(mImageView);
				mContentLinearlayout.addView(mTextView);
				// The tag carries the menu entry, which onClick reads to choose the activity; a
				// tile's view id is never set, so onClick reaches these tiles only through its
				// LinearLayout check.
				mContentLinearlayout.setTag(mPotSelection);
				mContentLinearlayout.setOnClickListener(this);

				// 将内容view和布局view关联
				mViewPagerView.addView(mContentLinearlayout);
				
				// 超出总数的占位内容隐藏
				if (j >= mMenuItemList.size()) {
					// Placeholder tiles stay in the layout but hidden, so their weight of 1 keeps
					// the real tiles on a short last page at the same width as on full pages.
					mContentLinearlayout.setVisibility(View.INVISIBLE);
				}
			}
			
			// 进行布局的关联
			mAllList.add(mViewPagerView);
		}
		
		// 初始化容器中内容
		mPotLinearLayout.removeAllViews();
		// One dot per page, added in page order; the dot container is cleared first so a rebuild
		// after a role switch does not keep old dots.
		for (int k = 0; k < mPage; k++) {
			ImageView mImageView2 = new ImageView(mContext);
			mImageView2.setPadding(mPotPading, mPotPading, mPotPading, mPotPading);
			mImageView2.setLayoutParams(mTextViewParma);
			mImageView2.setImageResource(R.drawable.com_function_img_pot);
			mPotLinearLayout.addView(mImageView2);
			mImagePotViews.add(mImageView2);
		}
		
		//最后关联
		mViewPager.setAdapter(new FunctionPotSelAdapter(mAllList));
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				clearPot();
				// Resets every dot, then highlights the one at the selected page index; this
				// relies on mImagePotViews having one entry per page in the same order.
				mImagePotViews.get(position).setImageResource(R.drawable.com_function_img_pot_current);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		mViewPager.setCurrentItem(0);
		
		//设置首个pot为选中状态
		if (mImagePotViews.size() > 0) {
			// The listener does not fire for the initial page, so the first dot is highlighted by
			// hand; the size check covers the zero-page case.
			mImagePotViews.get(0).setImageResource(R.drawable.com_function_img_pot_current);
		}
		
		// Dots are hidden only when there is exactly one page; with zero pages the row stays
		// visible but holds no dots.
		if(mPage==1) mPotLinearLayout.setVisibility(View.GONE);
		else mPotLinearLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 清空点坐标点
	 */
	private void clearPot() {
		// Sets every page dot back to the normal image; a null or empty list is a no-op.
		if (mImagePotViews == null) {
			return;
		}
		if (mImagePotViews.size() == 0) {
			return;
		}
		
		for (int i=0;i<mImagePotViews.size();i++) {
			mImagePotViews.get(i).setImageResource(R.drawable.com_function_img_pot);
		}
	}
	
	/**
	 * 内容面板
	 */
	private LinearLayout getLinearContent() {
		// Weight 1 with WRAP_CONTENT width makes the cols tiles of a page share the row width
		// equally; each tile stacks its icon over its label and centres them.
		LinearLayout.LayoutParams mLinearLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1);
		LinearLayout mLinearLayout = new LinearLayout(mContext);
		mLinearLayout.setGravity(Gravity.CENTER);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setLayoutParams(mLinearLayoutParams);
		return mLinearLayout;
	}

	@Override
	public void onClick(View v) {
		// Fixed views are matched by id first, and each branch returns. Anything left falls
		// through to the menu-tile check at the end, which handles the grid tiles and any other
		// LinearLayout carrying a MenuPotSelection tag.
		int id = v.getId();
		if (id == R.id.frag_main_population_sel) {//人口查询
			startActivity(new Intent(mContext, PopulationInquireActivity.class));
			return;
		}
		if (id == R.id.frag_main_building_sel) {//楼栋查询
			startActivity(new Intent(mContext, BuildInquireActivity.class));
			return;
		}
		if (id == R.id.frag_main_house_sel) {//房屋查询
			startActivity(new Intent(mContext, HouseInquireActivity.class));
			return;
		}
		// The pending-event tile and the header event badge open the same screen with type "wddb".
		if (id == R.id.frag_main_event_wait_sel) {//待办事件查询
			Intent intent=new Intent(mContext, EventWaitInquireActivity.class);
			intent.putExtra("type", "wddb");
			startActivity(intent);
			return;	
		}
		if (id == R.id.frag_main_head_event) {//待办事件查询
			Intent intent1=new Intent(mContext, EventWaitInquireActivity.class);
			intent1.putExtra("type", "wddb");
			startActivity(intent1);
			return;	
		}
		if (id == R.id.frag_main_head_notice) {//通知查询
		    startActivity(new Intent(mContext, NoticeInquireActivity.class));
			return;
		}
		// Logout is blocked while the quick menu reports inspection in progress.
		// InspectionActivity is opened with to_login "-2" for REQUEST_CODE, and onActivityResult
		// completes the logout if it returns -2.
		if (id == R.id.frag_main_logout_img) {//注销用户
			//若在工作周期(巡视打卡和定位打卡在执行中)不允许注销,否则允许注销
			if(mQuickMenuLinearLayout.isInspectionIng()){//表示已经开始了巡查打卡,不能进行注销操作
				ToastUtils.showToast(mContext, "您已经开始了巡查打卡，只有结束了巡查打卡才能注销用户");
				Intent intent3 = new Intent(mContext, InspectionActivity.class);
				intent3.putExtra("to_login", "-2");
				startActivityForResult(intent3,REQUEST_CODE);
			}else{//可以注销用户到登陆页面
				// Clears the saved inspect flag before returning to LoginActivity, then finishes
				// the host activity so Back cannot return to this screen.
				Editor editor=mPreferences.edit();
				editor.putBoolean("inspect", false);
				editor.apply();
				Intent inext = new Intent(getActivity(), LoginActivity.class);
				inext.putExtra("return", "-1");
				startActivity(inext);
				getActivity().finish();
			}
			return;
		}
		if (id == R.id.frag_main_username) {
			if(mQuickMenuLinearLayout.isInspectionIng()){//表示已经开始了巡查打卡,不能进行注销操作
				ToastUtils.showToast(mContext, "您已经开始了巡查打卡，只有结束了巡查打卡才能注销用户");
				Intent intent2 = new Intent(mContext, InspectionActivity.class);
				intent2.putExtra("to_login", "-2");
				startActivityForResult(intent2,REQUEST_CODE);
			}else{//切换机构角色
				
				// The saved login account is sent to the server to list the organisation roles
				// available to it.
				String accout = mPreferences.getString(USER_NAME, "");

				// 加载机构角色
				new LoadOrgRoseTask(accout).execute((Void) null);
			}
			return;
		}
		if (id == R.id.frag_main_inspection) {//巡查打卡
			return;
		}
		if (id == R.id.frag_main_event_collect_sel) {//事件采集(走访信息采集)
			startActivity(new Intent(mContext, EventCollectActivity.class));
			return;
		}
		if (id == R.id.frag_main_idcard_photo) {//扫描身份证拍照
			// Request code 1 is not checked on return; onActivityResult recognises the ID-card
			// result by ARecognize.RESULT_CODE_OK alone.
			startActivityForResult(new Intent(mContext,ARecognize.class), 1);
			return;
		}
		if (id == R.id.com_popup_cancel) {
			popupWindow.dismiss();
			return;
		}
		// Both popup choices pass the recognised ID-card data and head-image path kept from
		// onActivityResult, then close the popup so its dismiss listener restores the window's
		// brightness.
		if (id == R.id.com_popup_button1) {
			Intent intent3 = new Intent(mContext, PopulationAddInfoActivity.class);
			intent3.putExtra("type", "resident_population");
			intent3.putExtra("id_card_vo", idCardVo);
			intent3.putExtra("head_path", headImgPath);
			startActivity(intent3);
			popupWindow.dismiss();
			return;
		}
		if (id == R.id.com_popup_button2) {
			Intent i= new Intent(mContext, PopulationAddInfoActivity.class);
			i.putExtra("type", "migrant_population");
			i.putExtra("id_card_vo", idCardVo);
			i.putExtra("head_path", headImgPath);
			startActivity(i);
			popupWindow.dismiss();
			return;
		}
		// The scan screen is opened with type "main" and request code 3; a building result comes
		// back with result code -3 and is handled in onActivityResult.
		if (id == R.id.frag_home_scan_btn) {	//跳转到二维码界面
			Intent intent4 = new Intent(mContext, GetAddressExActivity.class);
			intent4.putExtra("type", "main");
			startActivityForResult(intent4, 3);
			return;
		}
		
		// Menu tiles are recognised by type and tag. The codes are compared one after another
		// without else, but they are all different strings, so at most one activity starts per
		// click.
		if(v instanceof LinearLayout){
			MenuPotSelection selection = (MenuPotSelection) v.getTag();
			if (selection == null) {
				return;
			}
			if(selection.getCode().equals("pda_base_data")){
				Intent fromIntent = new Intent(getActivity(), BaseDataManagerActivity.class);
				getActivity().startActivity(fromIntent);
			}
			if(selection.getCode().equals("pda_event_manager")){
				Intent fromIntent = new Intent(getActivity(), EventManagerActivity.class);
				getActivity().startActivity(fromIntent);
			}
			selection.getCode().equals("pda_my_work");
			if(selection.getCode().equals("pda_evaluate_manager")){
				Intent fromIntent = new Intent(getActivity(), EvaluateActivity.class);
				getActivity().startActivity(fromIntent);
			}
			if(selection.getCode().equals("pda_social_opinion")){
				Intent fromIntent = new Intent(getActivity(), SocialManagerActivity.class);
				getActivity().startActivity(fromIntent);
			}
			if(selection.getCode().equals("pda_analysis")){
				Intent fromIntent = new Intent(getActivity(), AnalysisActivity.class);
				getActivity().startActivity(fromIntent);
			}
			if(selection.getCode().equals("pda_lgyw")){
				Intent fromIntent = new Intent(getActivity(), ComprehensiveActivity.class);
				getActivity().startActivity(fromIntent);
			}
			// "pda_task_manager" opens the task screen in the same mode as "pda_command_dispatch".
			if(selection.getCode().equals("pda_task_manager")){
				Intent fromIntent = new Intent(getActivity(), TaskManagerActivity.class);
				fromIntent.putExtra("manage_type", "pda_command_dispatch");
				getActivity().startActivity(fromIntent);
			}
			if(selection.getCode().equals("pda_fire_management")){
				Intent fromIntent = new Intent(getActivity(), TaskManagerActivity.class);
				fromIntent.putExtra("manage_type", "pda_fire_management");	//消防管理
				getActivity().startActivity(fromIntent);
			}
			if(selection.getCode().equals("pda_command_dispatch")){
				Intent fromIntent = new Intent(getActivity(), TaskManagerActivity.class);
				fromIntent.putExtra("manage_type", "pda_command_dispatch");
				getActivity().startActivity(fromIntent);
			}
			if(selection.getCode().equals("pda_drug_management")){
				Intent fromIntent = new Intent(getActivity(), TaskManagerActivity.class);
				fromIntent.putExtra("manage_type", "pda_drug_management");
				getActivity().startActivity(fromIntent);
			}
			if(selection.getCode().equals("pda_shsw")){
				Intent fromIntent = new Intent(getActivity(), SocialAffairsActivity.class);
				getActivity().startActivity(fromIntent);
			}
			if(selection.getCode().equals("pda_statistics")){
				Intent fromIntent = new Intent(getActivity(), StatisticsActivity.class);
				getActivity().startActivity(fromIntent);
			}
			if(selection.getCode().equals("pda_inspection_info")){
				Intent fromIntent = new Intent(getActivity(), InspectInfoManagerActivity.class);
				getActivity().startActivity(fromIntent);
			}
			if(selection.getCode().equals("pda_takeaway_record")){//外卖登记
				Intent fromIntent = new Intent(getActivity(), TaskManagerActivity.class);
				fromIntent.putExtra("manage_type", "pda_takeaway_record");	//外卖登记
				getActivity().startActivity(fromIntent);
			}
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Android's RESULT_OK is -1. For REQUEST_CODE it only stops location updates, while -2
		// also stops location and completes the logout to LoginActivity. Other request codes skip
		// both branches, so the ID-card result code is then tested.
		if((requestCode == REQUEST_CODE && resultCode == getActivity().RESULT_OK)){//注销用户成功
			mQuickMenuLinearLayout.stopLocation();//停止百度定位
		}else if(requestCode == REQUEST_CODE && resultCode == Integer.parseInt("-2")){//注销用户成功
			mQuickMenuLinearLayout.stopLocation();//停止百度定位
			Intent inext = new Intent(getActivity(), LoginActivity.class);
			inext.putExtra("return", "-1");
			startActivity(inext);
			getActivity().finish();
		}else if(resultCode == ARecognize.RESULT_CODE_OK){
			// The ID-card data and head-image path are kept in fields because the popup buttons
			// read them later, in onClick.
			idCardVo = (IdCardVo) data.getSerializableExtra("id_card_vo");
			headImgPath = data.getStringExtra("head_path");
			showPopuWindow();
		}

		//楼栋二维码扫描返回
		if(resultCode == -3)
		{
			// Checked separately from the chain above and without looking at the request code, so
			// any result of -3 is treated as a building scan and opens its detail screen.
			String code = data.getStringExtra("buildingId");
			//到建筑详情界面
			Intent getAddressExIntent = new Intent(getActivity(), BuildingDetailInfoActivity.class);
			getAddressExIntent.putExtra("buildingId", code);
			startActivity(getAddressExIntent);
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}

	/**
	 * Dims the whole activity window to alpha 0.3 while a bottom popup asks whether the scanned
	 * person is registered or migrant population; the third option is hidden. The dismiss listener
	 * sets alpha back to 1.0, however the popup closes.
	 */
	private void showPopuWindow() {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.com_popup, null);
		WindowManager.LayoutParams params = this.getActivity().getWindow().getAttributes();
		params.alpha = 0.3f;
		this.getActivity().getWindow().setAttributes(params);
		popupWindow = new PopupWindow(contentView,
				 LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		//设置PopupWindow可获得焦点
		popupWindow.setFocusable(true);
		TextView button1 = (TextView) contentView
				.findViewById(R.id.com_popup_button1);
		button1.setText("户籍人口");
		button1.setOnClickListener(this);
		TextView button2 = (TextView) contentView
				.findViewById(R.id.com_popup_button2);
		button2.setText("流动人口");
		button2.setOnClickListener(this);
		TextView button3 = (TextView) contentView
				.findViewById(R.id.com_popup_button3);
		button3.setText("境外人口");
		button3.setOnClickListener(this);
		button3.setVisibility(View.GONE);
		TextView cancel = (TextView) contentView
				.findViewById(R.id.com_popup_cancel);
		cancel.setText("取消");
		cancel.setOnClickListener(this);

		// 设置PopupWindow的View点击空白处弹出窗口是否消失，这里的弹出窗口为点击窗口外的其他地方将弹出窗口消失
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("popuptag", "onTouch : ");
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		// A background drawable is needed so that a touch outside the focusable popup dismisses
		// it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getActivity()
						.getWindow().getAttributes();
				params.alpha = 1.0f;
				getActivity().getWindow().setAttributes(params);
			}
		});
	}

	/**
	 * Set from the ID-card recognition result and read by the popup buttons; they persist until
	 * the next recognition result replaces them.
	 */
	private IdCardVo idCardVo;
	private String headImgPath;
	
	/**
	 * Builds an explicit intent to the system settings widget provider with data "custom:3" and
	 * sends it as a broadcast through a PendingIntent; a cancelled PendingIntent is only logged.
	 */
	public static final void openGPS(Context context) {
		Intent gpsIntent = new Intent();
		gpsIntent
				.setClassName("com.android.settings",
						"com.android.settings.widget.SettingsAppWidgetProvider");
		gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
		gpsIntent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(context, 0, gpsIntent, 0).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns true only when both the GPS and the network location providers are enabled; either
	 * one alone gives false.
	 */
	public static final boolean isOPen(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gps && network) {
			return true;
		}

		return false;
	}

	@Override
	public void onLocationSuccess(BDLocation location, MyLocationData locData) {
		// Location fixes matter only while inspection records exist. With records, the fix is
		// stored and handed to the main-thread handler; with none, location updates are stopped.
		List<CmdInspectionRecord> allDynaTable = CmdInspectionRecordDao.getInstance().getAllDynaTable();
		if(allDynaTable != null && allDynaTable.size()>0){
			locationEx = location;
			// handler was created in onCreate on the UI thread, so runnableUi runs there and
			// starts the quick menu's AddCmdFirstInfo task with the stored fix.
			handler.post(runnableUi);
		}else{
			mQuickMenuLinearLayout.stopLocation();//停止百度定位
		}
	}

	//UI线程中
	Runnable runnableUi=new  Runnable(){
	    // Reads locationEx when it runs rather than when it was posted, so if several fixes arrive
	    // first, each queued run uses the newest one.
	    @Override
	    public void run() {
	        //更新界面
	       mQuickMenuLinearLayout.new AddCmdFirstInfo().execute(locationEx);
	    }
	};
	//定位信息
	private BDLocation locationEx = null;
	
	/**
	 * Failed location fixes are ignored.
	 */
	@Override
	public void onLocationFailed(BDLocation location, MyLocationData locData) {
	}

	//切换机构角色后重新登录
	public class UserLoginTask extends AsyncTask<Void, Integer, HttpBasicVo> {

		/**
		 * Re-login with a new organisation role, started by the OK button of LoadOrgRoseTask's
		 * dialog. A thrown AppException is kept here so onPostExecute can show it after
		 * doInBackground returns null.
		 */
		private AppException mException = null;
		private final String mUser;
		private final String mPassword;
		private final String mOrgRoseid;
		private final String mOrgRosename;
		private final int mState;
		//APP版本号
		private Object versionCode;
		/**
		 * Field initialisers run before the constructor body, so imsiUtil already exists when the
		 * constructor reads the device identifiers from it.
		 */
		private ImsiUtil imsiUtil = new ImsiUtil(mContext);
		
		private  String imei;
		private  String imsi;
		private  String tel;

		/**
		 * The class declares no mOrgId field, so this assignment writes the outer fragment's
		 * mOrgId, the organisation chosen in the dialog. The phone number is always sent empty.
		 */
		UserLoginTask(String user, String password, String orgRoseid,int state, String orgId,String orgRoseName) {
			mUser = user;
			mPassword = password;
			mOrgRoseid = orgRoseid;
			mOrgRosename = orgRoseName;
			mState = state;
			mOrgId = orgId;
			
			//手机硬件数据初始化
			this.imei = imsiUtil.getImei();
			this.imsi = imsiUtil.getImsi();
			this.tel = "";
			this.versionCode = AppContext.getCurrentVersion(mContext);
		}

		@Override
		protected void onPreExecute() {
			//UI界面初始化
			mDialog.setMessage("正在切换角色...");
			// Progress starts at 1 of 100; the dialog's message changes later, but its progress
			// value does not.
			mDialog.setMax(100);
			mDialog.setProgress(1);
			mDialog.show();
			
		}
		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			// Logs in with the saved credentials, chosen role, host IP, organisation id and device
			// identifiers; the version code is sent as a string, or null if unknown. On success
			// the parameter tables are refreshed before returning.
			try {
				onProgressUpdate(10);
				HttpBasicVo basic = LoginBLL.login(
						mUser,
						mPassword,
						mOrgRoseid,
						((AppContext) getActivity().getApplication()).getHostIp(),
						mOrgId,
						imei,
						imsi,
						tel,
						versionCode == null ? null : "" + versionCode);
				if(basic.getResponseCode() == HttpBasicVo.SUCCESS){
					getActivity().runOnUiThread(new Thread(){
						public void run() {
							super.run();
							// The dialog text must be changed on the UI thread, so it is posted
							// there before the blocking parameter update continues on the
							// background thread.
							mDialog.setMessage("正在更新参数表...");
						}
					});
					ParamBLL.updateParamInfo();
				}
				// A non-success response is also returned, so onPostExecute can show the server's
				// description.
				return basic;
			} catch (AppException e) {
				e.printStackTrace();
				mException = e;
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(HttpBasicVo basic) {
			// The dialog is closed first on every path. A null result means an AppException
			// occurred, and its toast is shown only if one was stored.
			mDialog.dismiss();
			if(basic == null){
				if(mException != null)	mException.makeToast(mContext);
				return;
			}
			if(basic.getResponseCode() == HttpBasicVo.SUCCESS){
				//json解析
				String data = basic.getData();
				// The login payload carries dates as "yyyy-MM-dd HH:mm:ss", so Gson gets the same
				// pattern to parse them.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				LoginVo userLoginData = gson.fromJson(data, new TypeToken<LoginVo>() {}.getType());
				try {
					// The new session is saved to AppContext before loadData runs, because
					// loadData reads the user, grid code, organisation id and area codes from
					// there. A missing organisation name or area code is stored as an empty
					// string.
					SysUser user = userLoginData.getUser();
					((AppContext) getActivity().getApplication()).saveLoginInfo(user); // 保存登录信息
					if(userLoginData.getSysMenus() != null){
						SysMenuDao.getInstance().addBatch(userLoginData.getSysMenus());
					}
					((AppContext) getActivity().getApplication()).saveGridCode(userLoginData.getGridcode());
					((AppContext) getActivity().getApplication()).saveOrgId(userLoginData.getOrgId());
					((AppContext) getActivity().getApplication()).saveOrgRoleId(mOrgRoseid);
					((AppContext) getActivity().getApplication()).saveRoleId(userLoginData.getRoleId());
					((AppContext) getActivity().getApplication()).saveOrgName(userLoginData.getOrgName()==null?"":userLoginData.getOrgName());
					((AppContext) getActivity().getApplication()).saveAreaCodes(userLoginData.getAreaCodes()!=null?userLoginData.getAreaCodes():"");
					((AppContext) getActivity().getApplication()).saveToken(userLoginData.getToken_key());
					
					//设置配置参数
					Editor editor = mPreferences.edit();
					// Mirrors the token, organisation and role into preferences and turns gesture
					// verification off; USER_ROSE_NAME written here is what initDate shows in the
					// header.
					editor.putString("token_key", userLoginData.getToken_key());
					editor.putBoolean("gesture_ver", false);
					editor.putString("org_id", userLoginData.getOrgId());
					editor.putString("org_role_id", mOrgRoseid);
					editor.putString(USER_ROSE_NAME, mOrgRosename);
					editor.apply();
					
					// Refreshes the counts with a dialog, then reloads the header, menu list and
					// quick menu, and only then rebuilds the paged grid from the new menu list.
					loadData(true);
					initDate();
					dyinitView();
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToast(mContext, "切换失败，请退出登录重新尝试！");
				}
			}else{
				// A non-success login keeps the previous session and shows the server's
				// description after the failure text.
				ToastUtils.showToast(mContext, "切换失败，请退出登录重新尝试！"+basic.getResponseDesc());
			}

		}

		@Override
		protected void onCancelled() {
		}
	}
	
	/**
	 * Selection state shared between LoadOrgRoseTask's dialog and UserLoginTask: the organisation
	 * spinner sets mOrgId, the OK button sets the role id and name, and UserLoginTask reads them
	 * when it is created.
	 */
	private String mOrgRoseid = null;
	private String mOrgRoseName = null;
	private String mOrgId = null;
	private UserLoginTask mUserLoginTask = null;
	
	//加载角色对应的组织机构
	public class LoadOrgRoseTask extends AsyncTask<Void, Void, HttpBasicVo> {

		/**
		 * Lists the organisation roles for an account, then shows a dialog with an organisation
		 * spinner and a dependent role spinner. An AppException is kept for the toast in
		 * onPostExecute.
		 */
		private AppException mException = null;
		private String mAccout = null;

		public LoadOrgRoseTask(String accout) {
			mAccout = accout;
		}

		@Override
		protected void onPreExecute() {
			mDialog.setMessage("正在加载机构角色...");
			mDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			try {
				// The current app code is sent along with the account when the organisation roles
				// are requested.
				return LoginBLL.getOrgRoles(mAccout, AppConfig.CURRENT_APP_CODE);
			} catch (AppException e) {
				mException = e;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mDialog.dismiss();

			if (result == null) {
				if (mException != null) mException.makeToast(mContext);
				return;
			}
			
			// Failure, an empty body and a null result each stop here with a toast, so the dialog
			// is built only from a non-empty role list.
			if (result.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, result.getResponseDesc()+"，请确认账户输入正确");
				return ;
			}
			if(StringUtils.isEmpty(result.getData())){
				ToastUtils.showToast(mContext, "不存在用户");
				return;
			}
			Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			// The same date pattern as the login payload is used to parse the organisation-role
			// list.
			final List<SysOrgRole> mOrgRoles = g.fromJson(result.getData(), new TypeToken<List<SysOrgRole>>() {}.getType());
			
			
			// 创建对话框
			final AlertDialog alertDialog;
			View view = getActivity().getLayoutInflater().inflate(R.layout.com_orgrose_selection, null);
			
			final Spinner orgSpinner = (Spinner) view.findViewById(R.id.com_orgrose_org);
			final Spinner roseSpinner = (Spinner) view.findViewById(R.id.com_orgrose_rose);
			// The dialog cannot be cancelled by Back or an outside touch; it closes only through
			// its OK or Cancel button.
			Builder builder = new Builder(mContext).setView(view).setCancelable(false);
			alertDialog = builder.create();
			alertDialog.show();

			// 创建确定按钮
			Button okButton = (Button) view.findViewById(R.id.com_orgrose_ok);
			Button cancelButton = (Button) view.findViewById(R.id.com_orgrose_cancel);
			okButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// OK requires a real role: no selection or the "-1" item only shows a toast
					// and keeps the dialog open. Otherwise the role id and name are stored and the
					// re-login starts.
					SelectionItem item = (SelectionItem) roseSpinner.getSelectedItem();
					if(item == null || item.getId().equals("-1")){
						ToastUtils.showToast(mContext, "请先选择");
						return;
					}
					mOrgRoseid = item.getId();
					mOrgRoseName = item.getName();
					alertDialog.dismiss();
					
					// Re-login uses the credentials saved in preferences at login; the state
					// argument is always 0 from here.
					String user = mPreferences.getString(USER_NAME, "");
					String password = mPreferences.getString(USER_PASSWORD, "");
					mUserLoginTask = new UserLoginTask(user, password, mOrgRoseid, 0, mOrgId,mOrgRoseName);
					mUserLoginTask.execute((Void) null);
					
				}
			});
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			
			// The organisation spinner is filled from the distinct organisations in the list, and
			// the role spinner starts empty until an organisation is chosen.
			UIHelper.setSpinnerAdaterGravatyRight(orgSpinner, SysOrgRole.getOrgs(mOrgRoles), mContext, 0);
			initRose(roseSpinner);

			orgSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View selectedView,int position, long id) {
					SelectionItem item = (SelectionItem) parent.getSelectedItem();
					// Picking a real organisation records its id and fills the role spinner with
					// that organisation's roles, matched by the item's code. It also clears the
					// chosen role, so OK must read a fresh role selection.
					if (!item.getId().equals("-1")) {
						mOrgId = item.getId();
						List<SelectionItem> roses = SysOrgRole.getRoses(mOrgRoles, item.getCode());
						UIHelper.setSpinnerAdaterGravatyRight(roseSpinner, roses, mContext, 0);
						mOrgRoseid = null;
						
					} else {
						// The "-1" item stores "-1" as the organisation id and empties the role
						// spinner, so OK cannot proceed until a real organisation and role are
						// picked.
						mOrgId = item.getId();
						
						initRose(roseSpinner);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

		}
	}
	
	/**
	 * Gives the spinner an empty item list through the shared spinner helper.
	 */
	private void initRose(Spinner spin) {
		UIHelper.setSpinnerAdaterGravatyRight(spin, new ArrayList<SelectionItem>(), mContext, 0);
	}
}
