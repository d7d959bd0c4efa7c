/*
 * Home screen of the app, shown after login. It loads the stations linked to the logged-in user
 * and makes the first one current, copying its attributes into fields and preferences. It then
 * starts a batch of background queries that fill the summary numbers and the count panels. A grid
 * of menu actions opens QR scanners, ID-card recognition, manual ID entry and list pages. The
 * current station fields (msid, station_type, menzhen_type) drive the labels, the visible menu,
 * which panels show and every query. reloadAllData is the single refresh path: station load,
 * station switch, pull-to-refresh and CheckEntity events all lead to it. Scan results return
 * through onActivityResult, are classified by regex and resolved by getIdNumber into a YmtInfo for
 * the confirmation page.
 */
package com.mellerex.sqwghapp.ui.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.MainMenuAdapter;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.adapter.yq.YqOrgListAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.bll.TokenNewBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.CityNode;
import com.mellerex.sqwghapp.entity.MenuPotSelection;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.eventbus.CheckEntity;
import com.mellerex.sqwghapp.entity.sys.SysHospital;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.entity.yq.YmtInfo;
import com.mellerex.sqwghapp.h5.DefH5WebviewActivity;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.login.LoginInMVPActivity;
import com.mellerex.sqwghapp.ui.activity.moreInfo.MyInfoActivity;
import com.mellerex.sqwghapp.ui.activity.transport.TransportListActivity;
import com.mellerex.sqwghapp.ui.activity.yqCheck.CustomerConfirmActivity;
import com.mellerex.sqwghapp.ui.activity.yqCheck.YqImportantListActivity;
import com.mellerex.sqwghapp.ui.activity.yqCheck.YqKeyPopDetailActivity;
import com.mellerex.sqwghapp.ui.activity.yxjc.YxjcListActivity;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.utils.AntLog;
import com.mellerex.sqwghapp.utils.Base64;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.TimeUtils;
import com.mellerex.sqwghapp.utils.TypeUtil;
import com.mellerex.sqwghapp.utils.Utility;
import com.mellerex.sqwghapp.zbar.CaptureActivity;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页功能模块类
 *
 */
public class MainNew0308Fragment extends BaseUIFragmentForV4 implements OnClickListener {

	private ImageView mlogoutImg;
	private ImageView mlogoutImg2;
	private TextView mUserNameTextView = null;
	private GridView mMenuGrid;
	/**
	 * Starts empty in initalMenu. showVisibleMenuList later replaces it and pushes it to mAdapter,
	 * once the station type is known.
	 */
	public List<MenuPotSelection> mMenuItemList = null;
	private TextView all_num_TV;
	private TextView cure_num_TV;
	private TextView out_num_TV;
	private ProgressDialog mDialog = null;
	private SharedPreferences mPreferences;
	private Context mContext;
	private TextView mTypeTextView = null;
	private TextView mPlaceNameTextView = null;
	private LinearLayout ll_all;
	private LinearLayout ll_ing;
	private LinearLayout ll_done;
	/**
	 * Id of the current station. It stays null until LoadHospitalListTask or a pick in the station
	 * dialog sets it. It is sent as the "id" extra to list pages and as station_id in every query.
	 */
	private String msid;
	/**
	 * Shared by both manual-entry dialogs, so it holds only the most recently built one.
	 * onRefreshEvent dismisses it when a CheckEntity event arrives.
	 */
	AlertDialog alertDialog2;
	private String mHospitalName = null;
	/**
	 * Compared against menzhen_type, which comes from the station item's content field.
	 * STATION_CODE and HOSPITIAL_CODE are compared against station_type, which comes from the
	 * item's code field. The same string "1" therefore means different things depending on which
	 * field it is matched with.
	 */
	public static String MENZHEN_TYPE_1 = "1"; // 门诊类别-门诊隔离
	public static String MENZHEN_TYPE_2 = "2"; // 门诊类别-发热门诊
	public static String STATION_CODE = "1"; // 医院类别-专人
	public static String HOSPITIAL_CODE = "2"; // 医院类别-医院
	/**
	 * Attributes of the current station, copied from its SelectionItem on load or switch and
	 * written to preferences by saveConfig. They start as empty strings, so before any station
	 * loads every type comparison fails.
	 */
	private String menzhen_type = "";
	private String station_type = "";
	private String station_phone = "";
	private String responsi_dept = "";
	private String station_status = "";
	private String ymt_id = "";
	/**
	 * Holds the raw number typed for card type "3" just before the "CHN-"-prefixed lookup runs.
	 */
	private String tmp_idcard = "";
	/**
	 * Set by hiddenForeignDataView and persisted by saveConfig.
	 */
	private boolean ishospital = false;

	/**
	 * The scanner result code for the general scan path. onActivityResult routes this code through
	 * regex classification.
	 */
	public static int SK_QRCODE_REQUEST_CODE = 10; // 请求扫描二维码的请求码
	/**
	 * The scanner result code for the nucleic-check scan path. Only codeId-style JSON is accepted
	 * on this code.
	 */
	public static int SK_QRCODE_GAO_CODE = 11; // 请求扫描二维码的请求码

	/**
	 * Request code for the nucleic-check web page. When that page returns RESULT_OK,
	 * onActivityResult opens the scanner again so the next person can be scanned.
	 */
	private int Gao_Request_Code = 23541;

	/**
	 * Checked in its own if statement after the scan handling in onActivityResult, so an ID-card
	 * result is processed whatever happened earlier in that method.
	 */
	private static int ID_CARD_REQUEST_CODE = 9998; // 身份证拍照请求码

	/**
	 * Count-panel numbers. resetForeignData sets them to "--". Each GetHospitalForeignTask then
	 * resets its own fields to "0" and writes the returned value.
	 */
	private TextView tv_num_wait_entry, tv_num_enter, tv_num_wait_reg, tv_num_transfer, tv_num_total_entry, tv_num_total_healthy, tv_num_total_transfer, tv_num_total_inhospital;

	private View llayout_num_wait_entry, llayout_num_enter, llayout_num_wait_reg, llayout_num_transfer, llayout_num_total_entry, llayout_num_total_healthy, llayout_num_total_transfer, llayout_num_total_inhospital, llayout_feign_sumdata;

	private TextView mTvTotalLaber, mTvSureLaber, mTvOutLaber;

	/**
	 * Pull-to-refresh container. Both GetHospitalForeignTask and getIdNumber call finishRefresh on
	 * it when they complete.
	 */
	private SmartRefreshLayout smartlayout;
	private View view;

	/**
	 * Created in initCallBackInterface before the adapter is built. The adapter receives it and
	 * calls it with the menu item the user taps.
	 */
	private CallBackInterface callBackInterface = null;
	private MainMenuAdapter mAdapter = null;

	public static String key1 = "key1";

	/**
	 * Creates the fragment and stores name in its arguments under key1.
	 */
	public static MainNew0308Fragment newInstance(String name) {
		MainNew0308Fragment fragment = new MainNew0308Fragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(key1, name);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Registers with EventBus here and unregisters in onDestroy, so onRefreshEvent only receives
	 * events while the fragment exists. cardType starts empty, which the manual-entry OK handlers
	 * read as "no type chosen".
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActivity().getActionBar().hide();
		mContext = getActivity();
		cardType = "";

		EventBus.getDefault().register(this);

	}

	/**
	 * Preferences and mDialog must exist before initData runs. LoadHospitalListTask shows mDialog
	 * in onPreExecute, and the cache checks read mPreferences. initView must run first because
	 * initData writes to the views it binds.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_new_0308_main_page, container, false);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mDialog = new ProgressDialog(mContext);
		initView();
		initData();
		return view;
	}

	/**
	 * Pull-to-refresh simply calls reloadAllData. The indicator stops when a
	 * GetHospitalForeignTask finishes and calls finishRefresh.
	 */
	private OnRefreshListener onRefreshListener = new OnRefreshListener() {
		@Override
		public void onRefresh(RefreshLayout refreshLayout) {
			reloadAllData();
		}
	};

	/**
	 * Binds every view and makes this fragment the click listener for the header, the summary
	 * blocks and the eight panel layouts.
	 */
	private void initView() {

		ll_all = (LinearLayout) view
				.findViewById(R.id.ll_all);
		ll_ing = (LinearLayout) view
				.findViewById(R.id.ll_ing);
		ll_done = (LinearLayout) view
				.findViewById(R.id.ll_done);
		ll_all.setOnClickListener(this);
		ll_ing.setOnClickListener(this);
		ll_done.setOnClickListener(this);

		mlogoutImg = (ImageView) view
				.findViewById(R.id.frag_main_logout_img);
		mlogoutImg.setClickable(true);
		mlogoutImg.setOnClickListener(this);
		mlogoutImg2 = (ImageView) view
				.findViewById(R.id.frag_main_logout_img2);
		mlogoutImg2.setOnClickListener(this);
		mTypeTextView = (TextView) view
				.findViewById(R.id.frag_main_type);
		mPlaceNameTextView = (TextView) view
				.findViewById(R.id.frag_main_placename);
		mUserNameTextView = (TextView) view
				.findViewById(R.id.frag_main_username);
		mPlaceNameTextView.setOnClickListener(this);
		mTypeTextView.setOnClickListener(this);
		all_num_TV = (TextView) view.findViewById(R.id.all_num);
		cure_num_TV = (TextView) view.findViewById(R.id.cure_num);
		out_num_TV = (TextView) view.findViewById(R.id.out_num);
		mTvTotalLaber = (TextView) view.findViewById(R.id.tv_total_laber);
		mTvSureLaber = (TextView) view.findViewById(R.id.tv_sure_laber);
		mTvOutLaber = (TextView) view.findViewById(R.id.tv_out_laber);

		// 发热门诊
		llayout_num_wait_entry = view.findViewById(R.id.llayout_num_wait_entry);
		tv_num_wait_entry = (TextView) view.findViewById(R.id.tv_num_wait_entry);
		llayout_num_enter = view.findViewById(R.id.llayout_num_enter);
		tv_num_enter = (TextView) view.findViewById(R.id.tv_num_enter);
		llayout_num_wait_reg = view.findViewById(R.id.llayout_num_wait_reg);
		tv_num_wait_reg = (TextView) view.findViewById(R.id.tv_num_wait_reg);
		llayout_num_transfer = view.findViewById(R.id.llayout_num_transfer);
		tv_num_transfer = (TextView) view.findViewById(R.id.tv_num_transfer);
		llayout_num_total_entry = view.findViewById(R.id.llayout_num_total_entry);
		tv_num_total_entry = (TextView) view.findViewById(R.id.tv_num_total_entry);
		llayout_num_total_healthy = view.findViewById(R.id.llayout_num_total_healthy);
		tv_num_total_healthy = (TextView) view.findViewById(R.id.tv_num_total_healthy);
		llayout_num_total_transfer = view.findViewById(R.id.llayout_num_total_transfer);
		tv_num_total_transfer = (TextView) view.findViewById(R.id.tv_num_total_transfer);
		llayout_num_total_inhospital = view.findViewById(R.id.llayout_num_total_inhospital);
		tv_num_total_inhospital = (TextView) view.findViewById(R.id.tv_num_total_inhospital);
		llayout_feign_sumdata = view.findViewById(R.id.llayout_feign_sumdata);
		// The four TextViews of this panel are looked up inside the panel, not the whole page.
		// They are filled by GetFarenMenzhenCounteTask after the role change succeeds.
		llayout_dczg_sumdata = view.findViewById(R.id.llayout_dczg_sumdata);
		tvdczgDxz = (TextView) llayout_dczg_sumdata
				.findViewById(R.id.tv_num_dczg_dxz);
		tvdczgDzg = (TextView) llayout_dczg_sumdata
				.findViewById(R.id.tv_num_dczg_dzg);
		tvdczgDsh = (TextView) llayout_dczg_sumdata
				.findViewById(R.id.tv_num_dczg_dsjsh);
		tvdczgDhs = (TextView) llayout_dczg_sumdata
				.findViewById(R.id.tv_num_dczg_dsjhs);

		mMenuGrid = (GridView) view
				.findViewById(R.id.menu_grid);

		llayout_num_wait_entry.setOnClickListener(this);
		llayout_num_enter.setOnClickListener(this);
		llayout_num_wait_reg.setOnClickListener(this);
		llayout_num_transfer.setOnClickListener(this);
		llayout_num_total_entry.setOnClickListener(this);
		llayout_num_total_healthy.setOnClickListener(this);
		llayout_num_total_transfer.setOnClickListener(this);
		llayout_num_total_inhospital.setOnClickListener(this);

		// Must come after all eight tv_num_* fields are bound, because resetForeignData writes to
		// each of them.
		resetForeignData();
		smartlayout = (SmartRefreshLayout) view.findViewById(R.id.smartlayout);
		smartlayout.setRefreshHeader(new MaterialHeader(mContext));
		smartlayout.setOnRefreshListener(onRefreshListener);

	}

	/**
	 * Summary numbers show "0" and the menu starts empty until a station is known. The
	 * origin-place and province lists are fetched only when missing from preferences. Their tasks
	 * cache them once a non-empty list arrives, so these requests normally run until one succeeds.
	 */
	private void initData() {
		all_num_TV.setText("0");
		cure_num_TV.setText("0");
		out_num_TV.setText("0");
		initalMenu();
		AppContext mAppContext = (AppContext) mContext.getApplicationContext();
		String userid = mAppContext.getLoginInfo().getId();
		mUserNameTextView.setText(mAppContext.getLoginInfo().getName()); // 用户姓名显示
		new LoadHospitalListTask(userid).execute();
		// A null value triggers the fetch here. For the province list below, a blank value also
		// triggers it.
		if (mPreferences.getString(AppConfig.FOREIGN_COUNTY, null) == null) {
			new GetOriginPlaceTask().execute();
		}
		String provider = mPreferences.getString(AppConfig.CHINAR_PROVIDER, null);
		if (provider == null || "".equals(provider.trim())) {
			new GetOriginPlaceProvideTask().execute();
		}
	}

	/**
	 * Builds the adapter over an empty list. The real menu items arrive later through
	 * showVisibleMenuList, after the station type is set.
	 */
	void initalMenu() {
		mMenuItemList = new ArrayList<MenuPotSelection>();
		initCallBackInterface();
		mAdapter = new MainMenuAdapter(mContext,mMenuItemList, callBackInterface);
		if (mAdapter != null) {
			mMenuGrid.setAdapter(mAdapter);
		}
	}

	/**
	 * 标签刷新
	 */
	void flushLable() {
		// Picks the three summary labels from the pair (station_type, menzhen_type). For example,
		// "2" with "2" gives cumulative visits, visits today and currently in hospital. Both
		// community variants get the same cumulative, current and transferred-out labels. Any
		// other pair leaves the labels as they were.
		ll_done.setVisibility(View.VISIBLE);
		if (HOSPITIAL_CODE.equals(station_type)) { // 医院类别
			if (MENZHEN_TYPE_1.equals(menzhen_type)) { // 1为门诊隔离
				mTvTotalLaber.setText("累计收治");
				mTvSureLaber.setText("当前在院");
				mTvOutLaber.setText("累计出院");
			} else if (MENZHEN_TYPE_2.equals(menzhen_type)) {// 2为发热门诊
				mTvTotalLaber.setText("累计接诊");
				mTvSureLaber.setText("当日接诊");
				mTvOutLaber.setText("当前在院");
			}
		} else if (STATION_CODE.equals(station_type)) { // 社区类别
			if (MENZHEN_TYPE_1.equals(menzhen_type)) { // 1为门诊隔离
				mTvTotalLaber.setText("累计隔离");
				mTvSureLaber.setText("当前隔离");
				mTvOutLaber.setText("累计转出");
			} else if (MENZHEN_TYPE_2.equals(menzhen_type)) {// 2为发热门诊
				mTvTotalLaber.setText("累计隔离");
				mTvSureLaber.setText("当前隔离");
				mTvOutLaber.setText("累计转出");

			}
		}
	}

	private void showVisibleMenuList() {

		// The visible menu depends only on the current station_type and menzhen_type. That is why
		// reloadAllData calls this after every station change.
		mMenuItemList = MenuPotSelection.getMenuMainList(station_type,menzhen_type);
		if (mAdapter != null) {
			mAdapter.update(mMenuItemList);
		}
	}

	private void initCallBackInterface() {
		callBackInterface = new CallBackInterface() {
			@Override
			public void callback(final MenuPotSelection menuItem) {
				// Dispatches on the code of the tapped menu item. Codes with no case are ignored.
				switch (menuItem.getCode()) {
					case "ll_sskm": // 扫码
						// Without camera permission, the request uses code 1.
						// onRequestPermissionsResult maps code 1 back to SK_QRCODE_REQUEST_CODE
						// and opens the scanner there.
						if (ContextCompat.checkSelfPermission(mContext,
								Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat
									.requestPermissions(
											getActivity(),
											new String[] { Manifest.permission.CAMERA },
											1);
						} else {
							Intent intent = new Intent(mContext,
									CaptureActivity.class);
							intent.putExtra("type", "main");
							startActivityForResult(intent, SK_QRCODE_REQUEST_CODE);
						}
						break;
					case "ll_ssfz": // 身份识别
						Intent intentID = new Intent(mContext,
								ARecognize.class);
						// The recognizer result returns under ID_CARD_REQUEST_CODE and is read as
						// an IdCardVo in onActivityResult.
						intentID.putExtra("need_head", false); // 不需要头像
						startActivityForResult(intentID, ID_CARD_REQUEST_CODE);
						break;
					case "ll_zdsr": // 手动录入证件号
						LayoutInflater inflater = getActivity().getLayoutInflater();
						View diglongView = inflater.inflate(R.layout.com_orgrose_input_data, null);
						final EditText idcard_et = (EditText) diglongView.findViewById(R.id.idcard_et);
						// initCardType fills the dialog's type spinner. Its listener writes the
						// chosen code into the cardType field, which the OK handler below reads.
						initCardType(diglongView);
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
								.setView(diglongView).setCancelable(false);
						alertDialog2 = builder.create();
						Button com_orgrose_ok = (Button) diglongView
								.findViewById(R.id.com_orgrose_ok);
						Button com_orgrose_cancel = (Button) diglongView.findViewById(R.id.com_orgrose_cancel);
						com_orgrose_ok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The OK handler checks in order: empty input, no type chosen,
								// then the CheckUtils format check, which runs only for type "1".
								// The first failure shows a toast and keeps the dialog open.
								String idcardString = idcard_et.getText().toString().toUpperCase();
								if (StringUtils.isEmpty(idcardString)) {
									ToastUtils.showToast(mContext, "请输入身份证号码");
									return;
								}
								if (StringUtils.isEmpty(cardType)) {
									ToastUtils.showToast(mContext, "请选择证件类型");
									return;
								}
								if ("1".equals(cardType) && !validateIdNumber(idcardString)) {
									ToastUtils.showToast(mContext, "身份证号码格式不对");
									return;
								}
								// Routes by card type. Type "1" goes through qryCardNumberInfo.
								// Type "3" is prefixed and looked up with tag "4"; for example,
								// "ab12" becomes "AB12" and then getIdNumber("CHN-AB12", "4"). Any
								// other type opens the editable confirmation page with empty
								// nationality. A successful OK does not dismiss the dialog.
								if ("1".equals(cardType)) {
									qryCardNumberInfo(idcardString);
								} else if ("3".equals(cardType)) {
									tmp_idcard = idcardString;
									getIdNumber("CHN-" + idcardString, "4");
								} else {
									YmtInfo ymt = new YmtInfo();
									ymt.nationality_code = "";
									ymt.nationality_cn = "";
									ymt.identity = idcardString;
									ymt.cardType = cardType;
									toDetailPageByQR(ymt, "", true);
								}
							}
						});
						com_orgrose_cancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog2.dismiss();
							}
						});
						alertDialog2.show();
						break;
					case "ll_my_list": // 入境、预警列表
						// For types 4 to 7, toListPage's switch sets nothing, so the list page
						// receives empty count and content strings.
						toListPage(4);
						break;
					case "ll_wait_red": //待点红
						toListPage(5);
						break;
					case "ll_already_red": // 已点红
						toListPage(6);
						break;
					case "ll_entry_county": // 入境人员
						// Passes the current panel texts, which may still be "--", as the count
						// and inHospital extras.
						String in = tv_num_total_transfer.getText().toString();
						String out = tv_num_total_inhospital.getText().toString();
						go2ListPage(8, "入境人员管理", "累计登记\n入境人员", in, out);
						break;
					case "llayout_menu_transport":
						Intent intent4gh = new Intent(mContext,
								TransportListActivity.class);
						startActivity(intent4gh);
						break;
					case "llayout_zy_people_accept":
						Intent intent4cj = new Intent(mContext,
								TransportListActivity.class);
						intent4cj.putExtra("isAccept", true);
						startActivity(intent4cj);
						break;
					case "llayout_entry_pda_yxjc_report":
						Intent intent4yxjc = new Intent(mContext,
								YxjcListActivity.class);
						startActivity(intent4yxjc);
						break;
					case "llayout_entry_pda_menzhen_info":
					case "llayout_entry_pda_dczg_info":
					case "llayout_entry_sampling_point_manager":
					case "llayout_entry_pda_zh_search":
					case "llayout_entry_pda_zy_dp":
						// These pages need AppConfig.Ticket, which only a successful getTokenNew
						// sets. Without a ticket the user is asked to refresh instead of opening
						// the page.
						if (StringUtils.isEmpty(AppConfig.Ticket)) {
							ToastUtils.showToast(mContext,
									"页面刷新失败,请重新刷新页面");
						} else {
							Intent intent = new Intent(mContext,
									menuItem.getTarget());
							if (menuItem.getCode().equals("llayout_entry_sampling_point_manager")) {
								// "%s%s" just concatenates the item's URL with the current station
								// id. The result is written into the item's extras bundle under
								// "url" before starting the target.
								String url = String.format("%s%s", menuItem.getUrl(), AppContext.app.currentOrgan.getId());
								Bundle bundleExt = menuItem.getExtras();
								bundleExt.putString("url", url);
								intent.putExtras(bundleExt);
							} else {
								intent.putExtras(menuItem
										.getExtras());
							}
							startActivity(intent);
						}

						break;
					case "llayout_entry_yellow_code": // 黄码判定预警核查
						toListPage(7);
						break;
					case "llayout_entry_nuclein_check":
						// Checks for a ticket first, then camera permission. The permission
						// request uses code 2, which onRequestPermissionsResult maps to
						// SK_QRCODE_GAO_CODE.
						if (StringUtils.isEmpty(AppConfig.Ticket)) {
							ToastUtils.showToast(mContext,
									"页面刷新失败,请重新刷新页面");
							break;
						}
						if (ContextCompat.checkSelfPermission(mContext,
								Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat
									.requestPermissions(
											getActivity(),
											new String[] { Manifest.permission.CAMERA },
											2);
						} else {
							Intent intent = new Intent(mContext,
									CaptureActivity.class);
							intent.putExtra("type", "main");
							startActivityForResult(intent, SK_QRCODE_GAO_CODE);
						}
						break;
					case "llayout_entry_zidong_nuclein_check":
						LayoutInflater inflater2 = getActivity().getLayoutInflater();
						View diglongView2 = inflater2.inflate(R.layout.com_orgrose_input_data, null);
						final EditText idcard_et2 = (EditText) diglongView2.findViewById(R.id.idcard_et);
						// Builds the same dialog as the manual-entry case and applies the same
						// validation. Here the card type only gates that validation and is not
						// forwarded.
						initCardType(diglongView2);
						AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext)
								.setView(diglongView2).setCancelable(false);
						alertDialog2 = builder2.create();
						Button com_orgrose_ok2 = (Button) diglongView2
								.findViewById(R.id.com_orgrose_ok);
						Button com_orgrose_cancel2 = (Button) diglongView2.findViewById(R.id.com_orgrose_cancel);
						com_orgrose_ok2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String idcardString = idcard_et2.getText().toString().toUpperCase();

								if (StringUtils.isEmpty(idcardString)) {
									ToastUtils.showToast(mContext, "请输入身份证号码");
									return;
								}
								if (StringUtils.isEmpty(cardType)) {
									ToastUtils.showToast(mContext, "请选择证件类型");
									return;
								}
								if ("1".equals(cardType) && !validateIdNumber(idcardString)) {
									ToastUtils.showToast(mContext, "身份证号码格式不对");
									return;
								}
								Intent intent = new Intent(getActivity(), DefH5WebviewActivity.class);
								// The typed number becomes the identityNum query parameter of a
								// page on NetInfo.HOST and NetInfo.PORT. A RESULT_OK return
								// reopens the scanner through Gao_Request_Code.
								intent.putExtra("url",NetInfo.HOST + ":" + NetInfo.PORT + "/yqapp/#/nucleic-acid-test?identityNum="+idcardString);
								intent.putExtra("idNumber",idcardString);
								startActivityForResult(intent, Gao_Request_Code);
							}
						});
						com_orgrose_cancel2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog2.dismiss();
							}
						});
						alertDialog2.show();
						break;
				}
			}
		};
	}



	/**
	 * The login account is read from AppContext. working() performs the token request, and
	 * workSucessed() handles the outcome. Any exception leaves vo null, which shows the
	 * token-failure toast. On success the token is stored in preferences and in AppConfig.Ticket
	 * before the role change. A non-success response blanks the stored token instead.
	 */
	private void getTokenNew() {

		AppContext appContext = (AppContext) getActivity().getApplicationContext();
		SysUser mSysUser = appContext.getLoginInfo();

		final String username = mSysUser.getAccount();
		final String password = mSysUser.getPassword();
		final String usrid = mSysUser.getId();

		final String orgroleid = ((AppContext) mContext
				.getApplicationContext()).getOrgRoleId();
		new ProgressLoading(mContext, false) {

			private HttpBasicVo vo;

			@Override
			protected void working() {

				try {
					vo = TokenNewBLL.getToken(username, password);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				sendMessage(true);
			}

			@Override
			protected void workSucessed() {
				if (vo == null) {
					ToastUtils.showToast(mContext, "请求Token失败");
					return;
				}
				SharedPreferences.Editor editor = mPreferences.edit();
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					// 获取Token成功
					editor.putString("token_key_new", vo.getData());
					editor.apply();
					AppConfig.Ticket = vo.getData();
					AppConfig.IS_APP_TOKEN_KEY_NEW = true;
					// The role change runs only after a token was obtained, chained from the
					// success branch.
					changRole(usrid, orgroleid);
				} else {
					editor.putString("token_key_new", "");
					editor.apply();
				}
			}
		}.show();
	}

	/**
	 * Switches the server-side role to the app's org role id. On success it shows the
	 * refresh-success toast and starts GetFarenMenzhenCounteTask for the four-count panel. On
	 * failure or exception it shows a toast asking for another refresh.
	 */
	private void changRole(final String usrid, final String orgRoleId) {
		new ProgressLoading(mContext, false) {

			private HttpBasicVo vo;

			@Override
			protected void working() {

				try {
					vo = TokenNewBLL.changOrgRole(usrid, orgRoleId);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				sendMessage(true);
			}

			@Override
			protected void workSucessed() {
				if (vo == null) {
					ToastUtils.showToast(mContext, "页面刷新失败");
					return;
				}
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					ToastUtils.showToast(mContext, "页面刷新成功");
					new GetFarenMenzhenCounteTask().execute(); // 读取接口
					Log.d("tag", "chanRole----success");
				} else {
					Log.d("tag", "chanRole----fail");
					ToastUtils.showToast(mContext, "页面刷新失败,请重新刷新页面");
				}
			}
		}.show();
	}

	@Override
	public void onClick(View view) {
		// Each of the eight panel layouts opens the list page with its own type number (70 to 77),
		// its labels and its current count text.
		switch (view.getId()) {
			case R.id.llayout_num_enter: // 今日接收-点击事件
				go2ListPage(70, "今日接收", "今日接收",
						tv_num_enter.getText().toString());
				break;
			case R.id.llayout_num_total_entry: // 累计接收-点击事件
				go2ListPage(74, "累计接收", "累计接收",
						tv_num_total_entry.getText().toString());
				break;
			case R.id.llayout_num_total_healthy: // 累计健康登记-点击事件
				go2ListPage(76, "累计\n健康登记", "累计\n健康登记",
						tv_num_total_healthy.getText().toString());
				break;
			case R.id.llayout_num_total_inhospital: // 当前在院-点击事件
				go2ListPage(77, "当前在院", "当前在院",
						tv_num_total_inhospital.getText().toString());
				break;
			case R.id.llayout_num_total_transfer: // 累计转出-点击事件
				go2ListPage(75, "累计转出", "累计转出",
						tv_num_total_transfer.getText().toString());
				break;
			case R.id.llayout_num_transfer: // 今日转出-点击事件
				go2ListPage(71, "今日转出", "今日转出",
						tv_num_transfer.getText().toString());
				break;
			case R.id.llayout_num_wait_entry: // 待接收-点击事件
				go2ListPage(72, "待接收", "待接收",
						tv_num_wait_entry.getText().toString());
				break;
			case R.id.llayout_num_wait_reg: // 待健康登记-点击事件
				go2ListPage(73, "待健康登记", "待健康登记",
						tv_num_wait_reg.getText().toString());
				break;
		}

		// The header handlers follow, written as independent if statements. The place-name and
		// type texts open the station chooser only after initDialog has created it, which happens
		// once the station list loads.
		if (view.getId() == R.id.frag_main_logout_img2) {
			Intent intent = new Intent(mContext, MyInfoActivity.class);
			startActivity(intent);
		}
		if (view.getId() == R.id.frag_main_logout_img) {
			showLogOutWindows();

		}
		if (view.getId() == R.id.frag_main_placename) {
			if (changeDialog != null) {
				changeDialog.show();
			}
		}
		if (view.getId() == R.id.frag_main_type) {
			if (changeDialog != null) {
				changeDialog.show();
			}
		}
		// The three summary blocks open the list page with types 1 to 3. toListPage reads the
		// matching count and label for each.
		if (view.getId() == R.id.ll_all) {

			toListPage(1);
		}
		if (view.getId() == R.id.ll_ing) {

			toListPage(2);
		}
		if (view.getId() == R.id.ll_done) {

			toListPage(3);
		}

		if (view.getId() == R.id.frag_main_placename) {
			if (changeDialog != null) {
				changeDialog.show();
			}
		}

	}

	/**
	 * The station list currently shown in the chooser, after filtering. Item clicks index into it,
	 * so it must be replaced whenever the list adapter is.
	 */
	List<SelectionItem> dataList = new ArrayList<>();

	/**
	 * Spinner items come from the "suikang_identity_type" parameters, minus the entry named "没选",
	 * with a "请选择" placeholder at position 0. Position 0 resets cardType to empty. Position 2, for
	 * example, sets cardType to the code of the second remaining parameter.
	 */
	private void initCardType(View diglongView) {
		View mCardView = diglongView.findViewById(R.id.yq_check_card_type);
		Spinner mSpinner = (Spinner) mCardView
				.findViewById(R.id.item_spinner);
		UIHelper.setViewNameConfig(mCardView, "证件类型：");
		ArrayList<SelectionItem> mList = new ArrayList<>();
		List<SelectionItem> items = SysParamDao.getInstance()
				.getParamListWithSeqByCode("suikang_identity_type");
		items = removeCardType(items);
		final List<SelectionItem> finalList_type = getListItem(items);
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner, finalList_type,
				mContext, 1);
		mSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
									   long id) {
				if (position != 0) {
					cardType = finalList_type.get(position).getCode();
				} else {
					cardType = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}

	/**
	 * Always returns at least the placeholder item, so a null parameter list still gives a
	 * one-entry spinner.
	 */
	private List<SelectionItem> getListItem(List<SelectionItem> items) {
		List<SelectionItem> finalList = new ArrayList<>();
		finalList.add(new SelectionItem("", "请选择", ""));
		if (items != null)
			finalList.addAll(items);
		return finalList;
	}

	/**
	 * Removes only the first item with that name and mutates the list it was given. The loop
	 * breaks right after remove, so the for-each iterator never advances over the changed list,
	 * which would throw ConcurrentModificationException.
	 */
	private List<SelectionItem> removeCardType(List<SelectionItem> items) {
		if (items != null && items.size() > 0) {
			for (SelectionItem item : items) {
				if (item.getName().equals("没选")) {
					items.remove(item);
					break;
				}
			}
		}
		return items;
	}

	/**
	 * Filter state for the station chooser: the type code from its spinner and the search text.
	 * filterData reads both, so each change must update the field before the list is rebuilt.
	 */
	String mParamType = "";
	String mParamName = "";
	AlertDialog changeDialog;

	/**
	 * Only types 1 to 3 take count and label from the summary TextViews. Every type sends the
	 * current station id and attributes as extras.
	 */
	private void toListPage(int type) {
		String count = "";
		String content = "";
		switch (type) {
			case 1:
				count = all_num_TV.getText().toString();
				content = mTvTotalLaber.getText().toString();
				break;
			case 2:
				count = cure_num_TV.getText().toString();
				content = mTvSureLaber.getText().toString();
				break;
			case 3:
				count = out_num_TV.getText().toString();
				content = mTvOutLaber.getText().toString();
				break;
		}
		Intent intent = new Intent(mContext,
				YqImportantListActivity.class);

		intent.putExtra("type", type);
		intent.putExtra("id", msid);
		intent.putExtra("count", count);
		intent.putExtra("content", content);
		intent.putExtra("station_type", station_type);
		intent.putExtra("menzhen_type", menzhen_type);
		intent.putExtra("station_status", station_status);
		startActivity(intent);
	}

	/**
	 * The four-argument form fills the inHospital extra with "0".
	 */
	private void go2ListPage(int type, String title, String content, String count) {
		go2ListPage(type, title, content, count, "0");
	}

	private void go2ListPage(int type, String title, String content, String count, String out) {
		Intent intent = new Intent(mContext,
				YqImportantListActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		intent.putExtra("id", msid);
		intent.putExtra("count", count);
		intent.putExtra("inHospital", out);
		intent.putExtra("content", content);
		intent.putExtra("station_type", station_type);
		intent.putExtra("menzhen_type", menzhen_type);
		intent.putExtra("station_status", station_status);
		startActivity(intent);
	}

	/**
	 * Dims the host window to alpha 0.3 while the popup shows. The dismiss listener restores it to
	 * 1. Setting a background drawable lets touches outside dismiss the popup, and the interceptor
	 * returns false so touches still reach normal handling. The first button is hidden. Logout
	 * clears the "inspect" flag, opens the login screen with return "-1" and finishes the host
	 * activity.
	 */
	private void showLogOutWindows() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.com_popup, null);
		WindowManager.LayoutParams lp = getActivity()
				.getWindow().getAttributes();
		lp.alpha = 0.3f;
		getActivity().getWindow().setAttributes(lp);
		TextView tv1 = (TextView) view.findViewById(R.id.com_popup_button1);
		TextView tv2 = (TextView) view.findViewById(R.id.com_popup_button2);
		TextView tv3 = (TextView) view.findViewById(R.id.com_popup_cancel);
		tv1.setVisibility(View.GONE);
		final PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity()
						.getWindow().getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
		tv2.setText("注销");
		tv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SharedPreferences.Editor mSharedPreferences = mPreferences.edit();
				mSharedPreferences.putBoolean("inspect", false);
				mSharedPreferences.apply();
				Intent intent = new Intent(getActivity(),
						LoginInMVPActivity.class);
				intent.putExtra("return", "-1");
				startActivity(intent);
				getActivity().finish();
			}
		});
		tv3.setText("取消");
		tv3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Format check delegated to CheckUtils. It is called only for card type "1".
	 */
	private boolean validateIdNumber(String idNumber) {
		CheckUtils mCheckUtils = new CheckUtils(idNumber);
		return mCheckUtils.validate();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		// Codes 1 and 2 are the camera requests made by the two scan menu items. The same code
		// picks which scanner request code to use once permission is granted.
		if (requestCode == 1 || requestCode == 2) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(mContext, CaptureActivity.class);
				intent.putExtra("type", "main");
				startActivityForResult(intent, requestCode == 2 ? SK_QRCODE_GAO_CODE : SK_QRCODE_REQUEST_CODE);
			} else {
				Toast.makeText(mContext, "你拒绝了权限申请，无法打开相机扫码哟！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Shared by the type spinner, the scan handling and toDetailPage, which reads it when it
	 * builds its intent. It must therefore be set before those calls.
	 */
	private String cardType;

	@Override
	public void onActivityResult(int requestCode, final int resultCode, final Intent data) {

		// A RESULT_OK return from the nucleic-check web page opens the scanner again, requesting
		// permission first if needed. This creates a scan, page, scan loop.
		if (requestCode == Gao_Request_Code && resultCode == Activity.RESULT_OK) {
			if (ContextCompat.checkSelfPermission(getActivity(),
					Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat
						.requestPermissions(
								getActivity(),
								new String[] { Manifest.permission.CAMERA },
								2);
			} else {
				Intent intent = new Intent(mContext,
						CaptureActivity.class);
				intent.putExtra("type", "main");
				startActivityForResult(intent, SK_QRCODE_GAO_CODE);
			}
		}else {
			// This branch runs for any result code. A cancelled scan is detected only by missing
			// data or extras.
			if (requestCode == SK_QRCODE_REQUEST_CODE) {
				if (data == null || data.getExtras() == null) {
					return;
				}
				String qrCodeStr = data.getExtras().getString("extra_string");
				if (StringUtils.isEmpty(qrCodeStr)) {
					ToastUtils.showToast(mContext, "扫描内容为空");
				} else {
					try {
						// Reset before classification. The labelled-JSON branch may replace it
						// with a code mapped from cidtype.
						cardType = "0"; //初始化

						// Classification order: the whole string as three capital letters, a
						// hyphen and alphanumerics; then JSON with codeId or with label yss;
						// otherwise Base64-decoded JSON. For example, "CHN-AB12" matches the first
						// pattern and goes to getIdNumber with tag "1".
						if (isYMTCode(qrCodeStr)) { //一码通二维码扫描
							getIdNumber(qrCodeStr, "1");
						} else if (isSKMCode(qrCodeStr) || isYKMCode(qrCodeStr)) { // 穗康码
							JSONObject json = new JSONObject(qrCodeStr);
							// Unlabelled JSON passes its codeId with tag "0". Labelled JSON with
							// label "yss" passes the whole string with tag "3". getString throws
							// when a key is missing, which lands in the catch below.
							if (json.isNull("label")) {
								String codeId = json.getString("codeId");
								if (codeId == null) {
									ToastUtils.showToast(getContext(),"codeId为空，请稍后再尝试。");
									return;
								}
								getIdNumber(codeId, "0");
							} else {
								if ("yss".equals(json.getString("label"))) {
									cardType = getCardType(json.getString("cidtype")) ;
									getIdNumber(qrCodeStr, "3");
								}
							}

						} else {
							// Decodes the text as UTF-8 to test it, but sends the original
							// undecoded string with tag "1". A decode failure or non-matching text
							// gives a toast.
							String newQrCodeStr = new String(Base64.decode(qrCodeStr), "UTF-8");
							if (isWGRCode(newQrCodeStr)) { //外管二维码扫描
								getIdNumber(qrCodeStr, "1");
							} else {
								ToastUtils.showToast(mContext, "无效二维码！");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showToast(mContext, "此二维码非粤康码、穗康码或一码通！");
					}

				}
			}
		}




		// Handled after the chain above, not inside it. The recognized number is shown in
		// YqKeyPopDetailActivity with type "2". Because isAddFlag is 0, the page opens without
		// expecting a result.
		if (requestCode == ID_CARD_REQUEST_CODE) { //身份证识别
			if (data == null || data.getExtras() == null) {
				return;
			}
			IdCardVo idCardVo = (IdCardVo) data.getSerializableExtra("id_card_vo");
			if (idCardVo == null) {
				ToastUtils.showToast(getContext(),"身份信息为空，请稍后再尝试。");
				return;
			}
			cardType ="1";
			toDetailPage("2", idCardVo.getYmCardNo(), 0,"", 0);
		}else if (requestCode == SK_QRCODE_GAO_CODE && resultCode == Activity.RESULT_OK) {
			if (data == null || data.getExtras() == null) {
				return;
			}
			String qrCodeStr = data.getExtras().getString("extra_string");
			if (StringUtils.isEmpty(qrCodeStr)) {
				ToastUtils.showToast(mContext, "扫描内容为空");
			} else {
				if (isSKMCode(qrCodeStr)) {
					try {
						JSONObject json = new JSONObject(qrCodeStr);
						if (json.isNull("label")) {
							String codeId = json.getString("codeId");
							if (codeId == null) {
								ToastUtils.showToast(mContext,"codeId为空，请稍后再尝试。");
								return;
							}
							getIDNumberBySuiKang(codeId);
						}

					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showToast(mContext, "此二维码非穗康码！请重新扫描");
					}
				} else {
					ToastUtils.showToast(mContext, "此二维码非穗康码！请重新扫描");
				}
			}
		}

	}

	/**
	 * 根据穗康码获取身份证号码
	 */
	private void getIDNumberBySuiKang(String qrCode){
		// working() resolves the scanned codeId through querySk and reads "identity" from the
		// returned JSON. JSON errors or exceptions leave card empty, which gives a "query failed"
		// toast. On success the number is shown in a toast and the nucleic-check page opens with
		// Gao_Request_Code, continuing the scan loop.
		final String qr_Code = qrCode;
		new ProgressLoading(mContext, true) {

			String card;
			HttpBasicVo vo;

			@Override
			protected void workFailued() {
				super.workFailued();
			}

			@Override
			protected void working() {

				GsonBuilder gsonb = new GsonBuilder();
				Gson gson = gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss")
						.create();
				try {
					Map<String, String> map = new HashMap<String, String>();
					AppContext mAppContext = (AppContext) mContext
							.getApplicationContext();
					String userid = mAppContext.getLoginInfo().getId();
					vo = ImportantBll.querySk(qr_Code);
					if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Object id = null;

						try {
							JSONObject jsonObject = new JSONObject(vo.getData());
							id = jsonObject.get("identity");

						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (id != null){
							card = id.toString();
						}

					}
				} catch (AppException e1) {
					e1.printStackTrace();
				}
				sendMessage(true);
			}

			@Override
			protected void workSucessed() {
				if(StringUtils.isEmpty(card)){
					ToastUtils.showToast(mContext,"查询不成功，请稍后再试");
				}else{
					ToastUtils.showToast(mContext,card);
					Intent intent = new Intent(getActivity(),DefH5WebviewActivity.class);
					intent.putExtra("url",NetInfo.HOST + ":" + NetInfo.PORT + "/yqapp/#/nucleic-acid-test?identityNum="+card);
					intent.putExtra("idNumber",card);
					startActivityForResult(intent, Gao_Request_Code);
				}

			}

		}.show();

	}

	private boolean isYMTCode(String qrCodeStr) {
		// Patterns are checked with matches(), so the whole text must match. ".*" does not cross
		// line breaks by default, so multi-line content fails the three contains-style checks
		// below.
		String regex = "([A-Z]{3})-([a-zA-Z0-9]*)";
		return match(regex, qrCodeStr);
	}

	private boolean isYKMCode(String qrCodeStr) {
		// Matches only the exact spelling "label":"yss" with no spaces around the colon.
		String regex = ".*\"label\":\"yss\".*";
		return match(regex, qrCodeStr);
	}

	private boolean isSKMCode(String qrCodeStr) {
		String regex = ".*\"codeId\".*";
		return match(regex, qrCodeStr);
	}

	private boolean isWGRCode(String qrCodeStr) {
		String regex = ".*\"Type\":\"wgr_ykm\".*";
		return match(regex, qrCodeStr);
	}

	/**
	 * Compiles the pattern on every call. Returns true only if the full content matches.
	 */
	private static boolean match(String regex, String content) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(content);
		return matcher.matches();
	}



	/**
	 * cidtype转为证件类型代码
	 */
	private String getCardType(String cidType) {
		// Maps the cidtype of a labelled code to the app's card-type code. For example, "2001"
		// gives "3" and "1000" gives "1". Any unlisted value gives "0".
		switch (cidType) {
			case "1000":
				cidType = "1";
				break;
			case "1001":
			case "2002":
			case "2001":
				cidType = "3";
				break;
			case "2008":
				cidType = "4";
				break;
			case "2009":
				cidType = "6";
				break;
			case "2010":
				cidType = "7";
				break;
			case "1002":
				cidType = "8";
				break;
			case "1003":
				cidType = "9";
				break;
			default:
				cidType = "0";
				break;
		}
		return cidType;
	}

	private void toDetailPageByQR(YmtInfo ymt, String identityNum, boolean canEdit) {
		// The YmtInfo travels as a Serializable under "ymtInfo". The identity number and the
		// canEdit flag are separate extras. Callers pass canEdit true when no stored record was
		// found.
		Intent intent = new Intent(mContext, CustomerConfirmActivity.class);
		intent.putExtra("credentials", identityNum);
		intent.putExtra("canEdit", canEdit);
		Bundle bundle = new Bundle();
		bundle.putSerializable("ymtInfo",ymt);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Reads the cardType field at call time. An isAddFlag of 0 starts the page plainly. Any other
	 * value requests result code 100.
	 */
	private void toDetailPage(String type, String identityNum, int isAddFlag,String report_data, int ymtFlag) {
		Intent intent = new Intent(mContext,YqKeyPopDetailActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("identityNum", identityNum);
		intent.putExtra("report_data", report_data);
		intent.putExtra("cardType", cardType);
		intent.putExtra("ymtFlag", ymtFlag);
		if (isAddFlag == 0) {
			startActivity(intent);
		} else {
			startActivityForResult(intent, 100);
		}
	}

	/**
	 * Same as the other overload, but it adds the typed name and phone and sends no ymtFlag.
	 */
	private void toDetailPage(String type, String identityNum, String inputName, String inputPhone, int isAddFlag,String report_data) {
		Intent intent = new Intent(mContext,YqKeyPopDetailActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("identityNum", identityNum);
		intent.putExtra("report_data", report_data);
		intent.putExtra("cardType", cardType);
		intent.putExtra("inputName", inputName);
		intent.putExtra("inputPhone", inputPhone);

		if (isAddFlag == 0) {
			startActivity(intent);
		} else {
			startActivityForResult(intent, 100);
		}
	}

	private void showTipDialog(String content) {
		// The dialog cannot be closed by touching outside. Its only button opens the login screen
		// with return "-1" and finishes the host activity, so an account without a usable station
		// must log in again.
		AlertDialog alertDialog = new AlertDialog.Builder(mContext)
				.setTitle("提示").setMessage(content)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(),
								LoginInMVPActivity.class);
						intent.putExtra("return", "-1");
						startActivity(intent);
						getActivity().finish();
						dialog.dismiss();
					}
				}).create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	private View llayout_dczg_sumdata;
	TextView tvdczgDxz, tvdczgDzg, tvdczgDsh, tvdczgDhs;

	/**
	 * Requests four counts for the current station and writes them to the four-count panel. It
	 * runs only after a successful changRole. A key missing from the response gives null, which
	 * TextView shows as empty text.
	 */
	public class GetFarenMenzhenCounteTask extends AsyncTask<Void, Integer, HttpBasicVo> {
		private AppException mException = null;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(HttpBasicVo vo) {
			if (vo == null) {
				return;
			}
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {

				String data = vo.getData();
				Map<String, String> map = GSONUtils.fromJson(data, new TypeToken<Map<String, String>>() {
				}.getType());

				String dxzCount = map.get("dxzCount");
				String dzgCount = map.get("dzgCount");
				String dshCount = map.get("dshCount");
				String dhsCount = map.get("dhsCount");

				tvdczgDxz.setText(dxzCount);
				tvdczgDzg.setText(dzgCount);
				tvdczgDsh.setText(dshCount);
				tvdczgDhs.setText(dhsCount);

			} else {
				int errorCode = vo.getResponseCode();
			}

		}

		@Override
		protected HttpBasicVo doInBackground(Void... object) {

			try {
				return TokenNewBLL.getMenzhenCount(msid);
			} catch (AppException e) {
				mException = e;
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Fetches the province list with query "hukouProvince". The raw JSON is cached under
	 * CHINAR_PROVIDER only when it parses to at least one CityNode, so a failed or empty result
	 * lets initData retry on the next start.
	 */
	public class GetOriginPlaceProvideTask extends AsyncTask<Void, Integer, HttpBasicVo> {
		private AppException mException = null;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(HttpBasicVo vo) {
			if (vo == null) {
				return;
			}
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {

				List<CityNode> cityNodes = Utility.jsonToBeanList(vo.getData(), CityNode.class);
				if (cityNodes != null && cityNodes.size() > 0) {
					mPreferences.edit().putString(AppConfig.CHINAR_PROVIDER, vo.getData()).commit();
				}

			} else {
				int errorCode = vo.getResponseCode();
			}

		}

		@Override
		protected HttpBasicVo doInBackground(Void... object) {
			try {
				return EvaluateBll.getComDbByQueryParam("", "hukouProvince");
			} catch (AppException e) {
				mException = e;
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Same pattern as the province task, using query "queryOriginPlaceList" and cache key
	 * FOREIGN_COUNTY.
	 */
	public class GetOriginPlaceTask extends AsyncTask<Void, Integer, HttpBasicVo> {
		private AppException mException = null;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(HttpBasicVo vo) {
			if (vo == null) {
				return;
			}
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {

				List<CityNode> cityNodes = Utility.jsonToBeanList(vo.getData(), CityNode.class);
				if (cityNodes != null && cityNodes.size() > 0) {
					mPreferences.edit().putString(AppConfig.FOREIGN_COUNTY, vo.getData()).commit();
				}

			} else {
				int errorCode = vo.getResponseCode();
			}

		}

		@Override
		protected HttpBasicVo doInBackground(Void... object) {
			try {
				return EvaluateBll.getComDbByQueryParam("", "queryOriginPlaceList");
			} catch (AppException e) {
				mException = e;
				e.printStackTrace();
			}
			return null;
		}

	}


	/**
	 * Queries per-station totals and fills the three summary numbers, using the same rule as
	 * GetHospitalForeignTask with ymt "0". Only a response with exactly one row is used. Zero or
	 * several rows leave the numbers unchanged.
	 */
	@Deprecated
	public class GetHospitalDetailTask extends AsyncTask<Void, Integer, HttpBasicVo> {
		private AppException mException = null;
		private final String id;
		private final String type;

		public GetHospitalDetailTask(String id, String type) {
			this.id = id;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			mDialog.setMessage("正在切换医院...");
			mDialog.setMax(100);
			mDialog.setProgress(1);
			mDialog.show();
		}

		@Override
		protected void onPostExecute(HttpBasicVo vo) {
			mDialog.dismiss();
			if (vo == null) {
				if (mException != null) {
					mException.makeToast(mContext);
				}
				return;
			}
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {

				String data = vo.getData();
				GsonBuilder gsonb = new GsonBuilder();
				Gson gson = gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				List<Map<String, String>> listMap = gson
						.fromJson(data, new TypeToken<List<Map<String, String>>>() {
						}.getType());
				if (listMap != null && listMap.size() == 1) {
					Map<String, String> map = listMap.get(0);
					String all_num = map.get("total");
					if (StringUtils.isEmpty(all_num)) {
						all_num_TV.setText("0");
					} else {
						all_num_TV.setText(all_num);
					}
					boolean flag = false;
					// For station_type "2" with menzhen_type "2", in_hosiptal goes to the third
					// number and the middle number is left alone. Otherwise in_hosiptal fills the
					// middle number and out_hosiptal the third. Empty values show "0".
					if (HOSPITIAL_CODE.equals(station_type)) {// 医院类别
						if (MENZHEN_TYPE_2.equals(menzhen_type)) {// 2为发热门诊
							String out_num = listMap.get(0).get("in_hosiptal");
							if (StringUtils.isEmpty(out_num)) {
								out_num_TV.setText("0");
							} else {
								out_num_TV.setText(out_num);
							}
							flag = true;
						}
					}
					if (!flag) {
						String cure_num = listMap.get(0).get("in_hosiptal");
						if (StringUtils.isEmpty(cure_num)) {
							cure_num_TV.setText("0");
						} else {
							cure_num_TV.setText(cure_num);
						}
					}

					if(!flag){
						String out_num = listMap.get(0).get("out_hosiptal");
						if (StringUtils.isEmpty(out_num)) {
							out_num_TV.setText("0");
						} else {
							out_num_TV.setText(out_num);
						}
					}
				}


			} else {
				ToastUtils.showToast(mContext, "切换失败，请稍后重新尝试！"+vo.getResponseDesc());
			}
		}

		@Override
		protected HttpBasicVo doInBackground(Void... object) {
			try {
				Map<String,String> map = new HashMap<String, String>();
				map.put("station_id", id);
				map.put("station_type", type);
				// Requests page 1 with up to 200 rows.
				return EvaluateBll.getComDbListByQueryParamWithNoTotal(GSONUtils.objToJson(map),
						"qryTotalbystation", 1, 200);
			} catch (AppException e) {
				mException = e;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {


		}

	}

	/**
	 * Loads every station with query "qryStationAll" and empty parameters into the app-wide
	 * AppContext.app.listHospital. The list is replaced only when the new one is non-empty, so an
	 * empty result keeps the old cache.
	 */
	public class LoadseprarateHospitalListTask extends
			AsyncTask<Void, Void, HttpBasicVo> {
		private AppException mException = null;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected HttpBasicVo doInBackground(Void... voids) {
			try {
				Map<String, String> params = new HashMap<String, String>();


				HttpBasicVo vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(params),
						"qryStationAll");
				return vo;
			} catch (AppException e) {
				mException = e;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(HttpBasicVo vo) {
			mDialog.dismiss();
			if (vo == null) {
				if (mException != null) {
					mException.makeToast(mContext);
				}
				return;
			}
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {

				String data = vo.getData();
				GsonBuilder gsonb = new GsonBuilder();
				Gson gson = gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				List<SysHospital> hospital = gson
						.fromJson(data, new TypeToken<List<SysHospital>>() {
						}.getType());
				if (hospital != null && hospital.size() > 0) {
					List<SelectionItem> pList = SysHospital.getHospitals(hospital);
					if (pList != null && pList.size() > 0) {
						AppContext.app.listHospital.clear();
						AppContext.app.listHospital.addAll(pList);
					}
				}

			}
		}

	}

	/**
	 * 保存请求的页面数据
	 */
	private void saveConfig() {

		// Writes the current station fields to default preferences with apply(). The stored
		// ishospital is whatever hiddenForeignDataView last computed.
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("hospital_id", msid);
		editor.putString("hospital_name", mHospitalName);

		editor.putString("station_type", station_type);
		editor.putString("ymt_id", ymt_id);
		editor.putString("menzhen_type", menzhen_type);
		editor.putString("station_phone", station_phone);
		editor.putString("responsi_dept", responsi_dept);
		editor.putString("station_status", station_status);
		editor.putBoolean("ishospital", ishospital);
		editor.apply();

	}

	/**
	 * The startup step that chooses the current station. It queries "qryStation" for the user id.
	 * On success the first returned station becomes current, and all stations feed the chooser
	 * dialog. An empty list or a failed response opens the must-relogin tip. A null response only
	 * toasts the captured exception.
	 */
	public class LoadHospitalListTask extends AsyncTask<Void, Void, HttpBasicVo> {
		private AppException mException = null;
		private String userid;

		public LoadHospitalListTask(String userid) {
			this.userid = userid;
		}

		@Override
		protected void onPreExecute() {
			mDialog.setMessage("正在加载医院列表...");
			mDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(Void... voids) {
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", userid);
				return EvaluateBll.getComDbListByQueryParamWithNoTotal(GSONUtils.objToJson(params), "qryStation", 1, 200);
			} catch (AppException e) {
				mException = e;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(HttpBasicVo vo) {
			mDialog.dismiss();
			if (vo == null) {  // 请求失败

				if (mException != null) {
					mException.makeToast(mContext);
				}
				return;
			}
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {

				String data = vo.getData();
				GsonBuilder gsonb = new GsonBuilder();
				Gson gson = gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				List<SysHospital> hospital = gson
						.fromJson(data, new TypeToken<List<SysHospital>>() {
						}.getType());
				if (hospital != null && hospital.size() > 0) {
					// The displayed name comes from the raw first record. All other attributes
					// come from the first converted SelectionItem.
					mHospitalName = hospital.get(0).getStation_name();
					List<SelectionItem> pList = SysHospital.getHospitals(hospital);
					initDialog(pList);


					if (pList != null && pList.size() > 0) {
						// Sets the app-wide current station that the sampling-point URL reads.
						AppContext.app.currentOrgan = pList.get(0);

						mPlaceNameTextView.setText(pList.get(0).getName());
						mTypeTextView.setText(TypeUtil.getTypeText(pList.get(0)));
						msid = pList.get(0).getId();
						station_type = pList.get(0).getCode();//代码  1-社区专班 2-医院
						menzhen_type = pList.get(0).getContent();
						station_phone = pList.get(0).getRemark();
						responsi_dept = pList.get(0).getOtherInfo();
						station_status = pList.get(0).getIsDef();
						ymt_id = pList.get(0).getYmt_id();
						// 隐藏发热门诊等控件
						hiddenForeignDataView(pList.get(0));
						saveConfig();
						flushLable();
						reloadAllData();

					}
				} else {
					showTipDialog("该账号暂未进行防疫单位用户授权，请联系管理员处理");
				}
			} else {
				showTipDialog("加载关联防疫单位失败，请稍后重新登录");
			}
		}
	}

	/**
	 * True only when the code is "2" and the content is "2" or "1". For example, code "2" with
	 * content "3" gives false, and any code "1" item gives false.
	 */
	private boolean isHospital(SelectionItem item) {
		boolean flag = false;
		if ("2".equals(item.getCode()) && "2".equals(item.getContent())) {
			flag = true;
		}
		if ("2".equals(item.getCode()) && "1".equals(item.getContent())) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 隐藏非发热门诊控件
	 */
	private void hiddenForeignDataView(SelectionItem seItem) {
		// The foreign-data panel is visible only for stations that isHospital accepts.
		ishospital = isHospital(seItem);
		if (ishospital) {
			llayout_feign_sumdata.setVisibility(View.VISIBLE);
		} else {
			llayout_feign_sumdata.setVisibility(View.GONE);
		}
	}

	boolean ismenzhen = false;

	/**
	 * 隐藏/显示发热门诊控件
	 */
	private void hiddenMenzhenDataView() {
		// The four-count panel shows only for station_type "2" with menzhen_type "2". It is
		// recomputed on every reloadAllData.
		ismenzhen = false;
		boolean isHosMenzhen = HOSPITIAL_CODE.equals(station_type)
				&& MENZHEN_TYPE_2.equals(menzhen_type);
		if (isHosMenzhen) {
			ismenzhen = true;
		}
		llayout_dczg_sumdata.setVisibility(ismenzhen ? View.VISIBLE
				: View.GONE);
	}

	public interface CallBackInterface{
		public void callback(MenuPotSelection menuItem);
	}

	/**
	 * Takes the station-type parameter list and inserts a "请选择" entry with code "-1" at index 0.
	 */
	private List<SelectionItem> getTypeData() {
		List<SelectionItem> mList = SysParamDao.getInstance().getParamListWithSeqByCode("yq_allstation_type_ex");
		mList.add(0,new SelectionItem("-1", "请选择",""));
		return mList;
	}

	private void initDialog(final List<SelectionItem> items) {
		// Rebuilt each time the station list loads. items stays the full list, while dataList
		// holds what is currently shown. The spinner and the search box both rebuild the adapter
		// from filterData over the full list.
		dataList = items;

		View diglongView = getActivity().getLayoutInflater().inflate(R.layout.com_main_org_selection, null);
		changeDialog = new AlertDialog.Builder(mContext).setView(diglongView).setCancelable(false).create();

		final ListView listView = (ListView) diglongView.findViewById(R.id.org_list);
		// 初始化数据
		YqOrgListAdapter adapter = new YqOrgListAdapter(mContext, dataList);
		listView.setAdapter(adapter);
		final EditText searchView = (EditText) diglongView.findViewById(R.id.org_search);
		final Spinner mSpinner = (Spinner) diglongView.findViewById(R.id.type_spinner);
		final List<SelectionItem> mList = getTypeData();
		UIHelper.setSpinnerAdaterGravateLeft(mSpinner, mList, mContext, 0);
		mSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				mParamType = mList.get(position).getCode();
				dataList = filterData(items, mParamName);
				YqOrgListAdapter adapter = new YqOrgListAdapter(mContext, dataList);
				listView.setAdapter(adapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		// Looks up the platform search-text id inside the search box. The lookup gives null unless
		// such a view exists there, and the null check then skips the font-size change.
		int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		TextView textView = (TextView) searchView.findViewById(id);
		if (textView != null) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		}
		ImageView clearView = (ImageView) diglongView.findViewById(R.id.iv_clode);
		searchView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				mParamName = s.toString();
				dataList = filterData(items, mParamName);
				YqOrgListAdapter adapter = new YqOrgListAdapter(mContext, dataList);
				listView.setAdapter(adapter);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {

				changeDialog.dismiss();
				// The item is read before searchView.setText(""). Clearing the text fires
				// onTextChanged, which replaces dataList, so position is still applied to the list
				// the user tapped.
				SelectionItem selectionItem = dataList.get(position);
				AppContext.app.currentOrgan = selectionItem;
				searchView.setText("");
				mSpinner.setSelection(0);
				msid = selectionItem.getId();
				mHospitalName = selectionItem.getName();
				station_type = selectionItem.getCode();
				menzhen_type = selectionItem.getContent();
				station_phone = selectionItem.getRemark();
				responsi_dept = selectionItem.getOtherInfo();
				station_status = selectionItem.getIsDef();
				ymt_id = selectionItem.getYmt_id();
				saveConfig();
				flushLable();
				mTypeTextView.setText(TypeUtil.getTypeText(selectionItem));
				mPlaceNameTextView.setText(mHospitalName);
				mTypeTextView.setText(TypeUtil.getTypeText(selectionItem));
				// Clears the summary numbers before reloadAllData refills them for the new
				// station.
				all_num_TV.setText("0");
				cure_num_TV.setText("0");
				out_num_TV.setText("0");
				AntLog.e("MainPage", selectionItem.toString() + ":" + selectionItem.getCode() + ":" + selectionItem.getContent());
				hiddenForeignDataView(selectionItem);
				reloadAllData();
			}
		});
		clearView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				searchView.setText("");
				mSpinner.setSelection(0);
				changeDialog.dismiss();
			}
		});
	}

    /**
     * With no type filter, keeps items whose name contains key. Type "13" keeps code "1" with
     * content "1". Type "14" keeps code "1" with content "2". Any other type keeps code "2" whose
     * content equals the type. An empty key matches every name; for example, type "2" with key ""
     * keeps all code-"2", content-"2" stations.
     */
    private List<SelectionItem> filterData(List<SelectionItem> items, String key) {
        List<SelectionItem> result = new ArrayList<>();
        for (SelectionItem item : items) {
            if (!StringUtils.isEmpty(mParamType)) {
                switch (mParamType) {
                    case "13":
                        if ("1".equals(item.getCode()) && "1".equals(item.getContent())) {
                            if (item.getName().contains(key)) {
                                result.add(item);
                            }
                        }
                        break;
                    case "14":
                        if ("1".equals(item.getCode()) && "2".equals(item.getContent())) {
                            if (item.getName().contains(key)) {
                                result.add(item);
                            }
                        }
                        break;
                    default:
                        if ("2".equals(item.getCode()) && mParamType.equals(item.getContent())) {
                            if (item.getName().contains(key)) {
                                result.add(item);
                            }
                        }
                        break;
                }
            } else {
                if (item.getName().contains(key)) {
                    result.add(item);
                }
            }

        }
        return result;
    }

    @Subscribe
    public void onRefreshEvent(CheckEntity checkEntity) {
        if (alertDialog2 != null) {
            if (alertDialog2.isShowing()) {
                alertDialog2.dismiss();
            }
        }
        reloadAllData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 重新加载所有数据
     */
    private void reloadAllData() {
        // Order: panels go to "--"; the global station list is loaded if empty; the totals query
        // fills the summary numbers; fever-clinic hospitals also get getTotal; the token is
        // renewed, leading to the role change and the four-count panel; five panel queries run;
        // then the menu and the four-count panel visibility are updated. The queries run
        // concurrently. For a fever-clinic hospital, the totals query leaves the middle number
        // alone, so getTotal alone sets it.
        resetForeignData();
        if (AppContext.app.listHospital.size() <= 0) {
            new LoadseprarateHospitalListTask().execute();
        }
        // Uses ymt "0", so this task fills the three summary numbers. Like every task left at ymt
        // "0", it shows and dismisses the shared progress dialog.
        new GetHospitalForeignTask(GetHospitalForeignTask.QUERY_CODE_TOTAL_INHOSPITAL, msid, station_type, "0").execute();
        if (HOSPITIAL_CODE.equals(station_type)) {// 医院类别
            if (MENZHEN_TYPE_2.equals(menzhen_type)) {// 2为发热门诊
               getTotal(msid);
            }
        }
        // A new token is requested on every reload, so pull-to-refresh also renews the ticket and
        // role.
        getTokenNew();
        loadForeignData(msid, station_type);
        showVisibleMenuList();
        hiddenMenzhenDataView();
    }

    private void getIdNumber(final String id, final String tag) {
        // The tag picks the lookup. "0" goes through querySk; "1", "2" and "4" go through queryYmt
        // with the user id; "3" goes through queryYkEx with the logged-in user's name, mobile and
        // ID number. Any other tag leaves vo null, which gives the "request failed" toast.
        new ProgressLoading(mContext, true) {

            HttpBasicVo vo;

            @Override
            protected void working() {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    AppContext mAppContext = (AppContext) mContext
                            .getApplicationContext();
                    String userid = mAppContext.getLoginInfo().getId();
                    if ("0".equals(tag)) { // 穗康码
                        vo = ImportantBll.querySk(id);
                    } else if ("1".equals(tag) || "2".equals(tag) || "4".equals(tag)) { // 一码通
                        vo = ImportantBll.queryYmt(id, userid);
                    } else if ("3".equals(tag)) { // 粤康码
                        SysUser loginInfo = AppContext.app.getLoginInfo();
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("name", loginInfo.getName());
                        params.put("phone", loginInfo.getMobile());
                        params.put("idNumber", loginInfo.getID_Number());
                        vo = ImportantBll.queryYkEx(id, userid, params);
                    }
                } catch (AppException e1) {
                    e1.printStackTrace();
                }
                sendMessage(true);
            }

            @Override
            protected void workSucessed() {
                smartlayout.finishRefresh();
                if (vo == null) {
                    ToastUtils.showToast(mContext, "请求失败");
                    return;
                }
                GsonBuilder gsonb = new GsonBuilder();
                Gson gson = gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                boolean canEdit = false;
                // Tags "0" and "3" expect one object. A blank identity but a present cid opens the
                // read-only page with card type "1" and the returned name and phone. A present
                // identity takes the card type from identityType. When neither field is present,
                // no page opens.
                if (!"1".equals(tag) && !"2".equals(tag) && !"4".equals(tag)) {
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        YmtInfo ymt = new YmtInfo();
                        try {
                            if ("0".equals(tag) || "3".equals(tag)) {
                                Map map = gson.fromJson(vo.getData(), new TypeToken<Map<String, Object>>() {
                                }.getType());
                                if (map == null) {
                                    ToastUtils.showToast(mContext, "未查询到人员信息，请手动输入证件号去新增人员");
                                    return;
                                }
                                if (StringUtils.isEmpty((String) map.get("identity"))) {
                                    if (!StringUtils.isEmpty((String) map.get("cid"))) {
                                        String name = (String) map.get("name");
                                        String phone = (String) map.get("phone");
                                        ymt.cardType = "1";
                                        ymt.identity = map.get("cid").toString();
                                        ymt.userName = name;
                                        ymt.userPhone = phone;
                                        toDetailPageByQR(ymt, null, false);
                                    }
                                } else {
                                    // identityType 经 Gson 解析为 Double
                                    Double identityType = (Double) map.get("identityType");
                                    // For example, an identityType parsed as 1.0 becomes cardType
                                    // "1".
                                    cardType = "" + identityType.intValue();
                                    ymt.cardType = cardType;
                                    ymt.userName = YmtInfo.getDataByKey(map, "username");
                                    ymt.userPhone = YmtInfo.getDataByKey(map, "phone");
                                    ymt.identity = YmtInfo.getDataByKey(map, "identity");
                                    toDetailPageByQR(ymt, null, false);
                                }
                            }
                        } catch (Exception e) {
                            ToastUtils.showToast(mContext, "解析扫描数据出错");
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showToast(mContext, "暂无数据，请稍候再试!");
                    }
                    return;
                }
                // Tags "1", "2" and "4" build a default record whose credentials drop a leading
                // "CHN-"; for example, "CHN-AB12" gives "AB12". A non-empty response map replaces
                // the whole default with initYmtInfo. An empty map keeps the default, editable,
                // and tag "4" also marks ymtFlag "0".
                YmtInfo ymt = new YmtInfo();
                ymt.ymtFlag = "1";
                ymt.cardType = "1";
                if (id.indexOf("CHN-") == 0) {
                    ymt.credentials = id.replace("CHN-", "");
                } else {
                    ymt.credentials = id;
                }
                Map<String, String> map = gson.fromJson(vo.getData(), new TypeToken<Map<String, String>>() {
                }.getType());
                if (map != null && map.size() > 0) {
                    ymt = initYmtInfo(map, "");
                } else {
                    if ("4".equals(tag)) {
                        ymt.ymtFlag = "0";
                    }
                    canEdit = true;
                }
                toDetailPageByQR(ymt, "", canEdit);
            }
        }.show();
    }

    /**
     * Two-step lookup: the typed ID is first resolved to a number through qryCardNumberInfo, then
     * queried as "CHN-" plus that number. Any failed or blank step sets vo to null. The fallback
     * is an editable record with Chinese nationality and the typed ID.
     */
    private void qryCardNumberInfo(final String idNum) {
        new ProgressLoading(mContext, true) {

            HttpBasicVo vo;

            @Override
            protected void working() {
                try {
                    vo = ImportantBll.qryCardNumberInfo(idNum);
                    if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        String data = vo.getData();
                        if (data != null && !"".equals(data.trim())) {
                            vo = ImportantBll.queryYmt("CHN-" + data, "");
                        } else {
                            vo = null;
                        }
                    } else {
                        vo = null;
                    }
                } catch (AppException e1) {
                    vo = null;
                    e1.printStackTrace();
                }
                sendMessage(true);
            }

            @Override
            protected void workSucessed() {
                YmtInfo ymt = new YmtInfo();
                ymt.cardType = "1";
                ymt.identity = idNum;
                ymt.nationality_cn = "中国";
                ymt.nationality_code = "CHN";
                if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    GsonBuilder gsonb = new GsonBuilder();
                    Gson gson = gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    Map<String, String> map = gson.fromJson(vo.getData(), new TypeToken<Map<String, String>>() {
                    }.getType());
                    if (map != null && map.size() > 0) {
                        // initYmtInfo runs with the record's own nationality_code, so its
                        // card-type choice is made before the nationality fields are forced to
                        // China here.
                        YmtInfo info = initYmtInfo(map, idNum);
                        info.nationality_cn = "中国";
                        info.nationality_code = "CHN";
                        toDetailPageByQR(info, idNum, false);
                        return;
                    }
                }
                toDetailPageByQR(ymt, "", true);
            }
        }.show();
    }

    /**
     * Copies the record's fields into a YmtInfo. fromCounty joins the non-empty province, city and
     * area; for example, "A", "" and "C" give "AC". The birthdate goes through
     * DateUtils.changeFormat from yyyyMMdd to yyyy-MM-dd. Destination codes are read from the
     * suffixed keys shown.
     */
    private YmtInfo initYmtInfo(Map<String, String> map, String identity) {
        String card_number = map.get("card_number");
        String train_number = map.get("train_number");
        String port_name = map.get("port_name");
        String dst_province_cn = map.get("dst_province_cn");
        String dst_city_cn = map.get("dst_city_cn");
        String dst_area_cn = map.get("dst_area_cn");
        String nationality_cn = map.get("nationality_cn");
        String nationality_code = map.get("nationality_code");
        String from_country_cn = map.get("from_country_cn");
        String from_country_code = map.get("from_country_code");
        String fromCounty = "";
        if (!StringUtils.isEmpty(dst_province_cn)) {
            fromCounty = fromCounty + dst_province_cn;
        }
        if (!StringUtils.isEmpty(dst_city_cn)) {
            fromCounty = fromCounty + dst_city_cn;
        }
        if (!StringUtils.isEmpty(dst_area_cn)) {
            fromCounty = fromCounty + dst_area_cn;
        }
        String name = map.get("name");
        String phone = map.get("phone");
        String gender = map.get("gender");
        String birthdate = map.get("birthdate");
        YmtInfo ymt = new YmtInfo();
        ymt.birthdate = DateUtils.changeFormat(birthdate, "yyyyMMdd", "yyyy-MM-dd");
        ymt.fromCounty = fromCounty;
        ymt.userName = name;
        ymt.userPhone = phone;
        ymt.flight_number = train_number;
        ymt.port_name = port_name;
        ymt.sex = gender;
        ymt.identity = card_number;
        ymt.cardType = "3";
        ymt.nationality_cn = StringUtils.isEmpty(nationality_cn) ? "" : nationality_cn;
        ymt.nationality_code = StringUtils.isEmpty(nationality_code) ? "" : nationality_code;
        ymt.fromNationality = from_country_cn;
        ymt.fromNationalityCode = from_country_code;
        ymt.dst_province_cn = dst_province_cn;
        ymt.dst_province_code = map.get("dst_province_code1");
        ymt.dst_city_cn = dst_city_cn;
        ymt.dst_city_code = map.get("dst_city_code2");
        ymt.dst_area_cn = dst_area_cn;
        ymt.dst_area_code = map.get("dst_area_code1");
        ymt.ymtFlag = "1";
        // A CHN record gets card type "1", takes card_number as credentials and uses the identity
        // argument, which may be empty. Any other record keeps card_number as both identity and
        // credentials, with card type "3".
        if ("CHN".equals(ymt.nationality_code)) { // 中国籍使用身份证
            ymt.cardType = "1";
            ymt.credentials = ymt.identity;
            ymt.identity = identity;
        } else {
            ymt.cardType = "3";
            ymt.credentials = ymt.identity;
        }
        return ymt;
    }

    /**
     * One instance runs one server query for the current station. queryCode picks both the query
     * and the TextViews it updates. is_today chooses today versus cumulative for the in/out query.
     * ymt chooses which fields the in-hospital query fills.
     */
    public class GetHospitalForeignTask extends AsyncTask<Void, Integer, HttpBasicVo> {
        public static final String QUERY_CODE_WAIT_ENTER = "qryStationDjs"; // 待接收
        public static final String QUERY_CODE_INOUT = "qryStationInOut"; // 今日接收，今日转出，累计接收，累计转出
        public static final String QUERY_CODE_TOTAL_REG = "qryStationRegister"; //待登记，健康登记（累计）
        public static final String QUERY_CODE_TOTAL_INHOSPITAL = "qryTotalbystation";  // 累计收治
        private String organId;
        private String organType;
        private String queryCode;
				/**
				 * Defaults to -1. With -1, the in/out branches below write nothing, and "-1" is
				 * still sent to the server.
				 */
				private int is_today = -1;
        /**
         * Defaults to "0", so instances from the first two constructors also show and dismiss the
         * shared mDialog. The first such task to finish dismisses it for all of them.
         */
        private String ymt ="0"; // 判断是否一码通


        public GetHospitalForeignTask(String queryCode, String organId, String organType) {
            this.organId = organId;
            this.organType = organType;
            this.queryCode = queryCode;
        }

				public GetHospitalForeignTask(String queryCode, String organId, String organType, int is_today) {
					this.organId = organId;
					this.organType = organType;
					this.queryCode = queryCode;
					this.is_today = is_today;
				}

        public GetHospitalForeignTask(String queryCode, String organId, String organType, String ymt) {
            this.organId = organId;
            this.organType = organType;
            this.queryCode = queryCode;
            this.ymt = ymt;
        }


        private AppException mException = null;

        @Override
        protected void onPreExecute() {
            if("0".equals(ymt)){
                mDialog.setMessage("正在切换医院...");
                mDialog.setMax(100);
                mDialog.setProgress(1);
                mDialog.show();
            }
        }

        @Override
        protected void onPostExecute(HttpBasicVo vo) {
            if("0".equals(ymt)){
                mDialog.dismiss();
            }

            // Called on every completion, including failures.
            smartlayout.finishRefresh();

            if (vo == null) {
                if (mException != null) {
                    mException.makeToast(mContext);
                }
                return;
            }
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {

                String data = vo.getData();
                GsonBuilder gsonb = new GsonBuilder();
                Gson gson = gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                List<Map<String, String>> listMap = gson.fromJson(
                        data, new TypeToken<List<Map<String, String>>>() {
                        }.getType());

                // Resets this query's fields from "--" to "0" first, so a response with zero or
                // several rows shows 0. The in-hospital query is not reset here.
                if (QUERY_CODE_INOUT.equals(queryCode)) {
                    if (1 == is_today) {
                        tv_num_enter.setText("0");
                        tv_num_transfer.setText("0");
                    } else if (is_today == 0) {
                        tv_num_total_entry.setText("0");
                        tv_num_total_transfer.setText("0");
                    }

                } else if (QUERY_CODE_WAIT_ENTER.equals(queryCode)){
                    tv_num_wait_entry.setText("0");
                } else if (QUERY_CODE_TOTAL_REG.equals(queryCode)) {
                    tv_num_wait_reg.setText("0");
                    tv_num_total_healthy.setText("0");
                }

                // Values are read only when exactly one row comes back.
                if (listMap != null && listMap.size() == 1) {
                    Map<String, String> map = listMap.get(0);
                    if (QUERY_CODE_INOUT.equals(queryCode)) {
											// A missing or empty in_hosiptal or out_hosiptal shows
											// "0". is_today 1 fills the today fields and 0 fills
											// the cumulative ones.
											String in = map.get("in_hosiptal");
											String zero = "0";
											in = StringUtils.isEmpty(in)?zero:in;
											String out = map.get("out_hosiptal");
											out = StringUtils.isEmpty(out)?zero:out;
											if (1 == this.is_today) {
												tv_num_enter.setText(in);
												tv_num_transfer.setText(out);
											} else if (this.is_today == 0) {
												tv_num_total_entry.setText(in);
												tv_num_total_transfer.setText(out);

											}

                    } else if (QUERY_CODE_WAIT_ENTER.equals(queryCode)){
                        String wait_entry = map.get("djss");
                        wait_entry = StringUtils.isEmpty(wait_entry) ? "0" : wait_entry;
                        tv_num_wait_entry.setText(wait_entry);
                    } else if (QUERY_CODE_TOTAL_REG.equals(queryCode)) {
                        String reg = map.get("djkdj");
                        String total_reg = map.get("ljjkdj");
                        reg = StringUtils.isEmpty(reg) ? "0" : reg;
                        total_reg = StringUtils.isEmpty(total_reg) ? "0" : total_reg;
                        tv_num_wait_reg.setText(reg);
                        tv_num_total_healthy.setText(total_reg);
                    }else if  (QUERY_CODE_TOTAL_INHOSPITAL.equals(queryCode)){
                        // With ymt "1" only the in-hospital panel field is set. With ymt "0" the
                        // three summary numbers follow the station rule; for example, station_type
                        // "1" with in_hosiptal "5" and an empty out_hosiptal gives a middle number
                        // of 5 and a third of 0.
                        if ("1".equals(ymt)){ // 1: 一码通，显示在院人数
                            String total_inhospital = map.get("in_hosiptal");
                            total_inhospital = StringUtils.isEmpty(total_inhospital) ? "0" : total_inhospital;
                            tv_num_total_inhospital.setText(total_inhospital);
                        }
                        if("0".equals(ymt)){ //0：不是一码通，需要查询其他三个数的人数

                            Map<String, String> listMapForeign = listMap.get(0);
                            String all_num = listMapForeign.get("total");
                            if (StringUtils.isEmpty(all_num)) {
                                all_num_TV.setText("0");
                            } else {
                                all_num_TV.setText(all_num);
                            }
                            boolean flag = false;
                            if (HOSPITIAL_CODE.equals(station_type)) {// 医院类别
                                if (MENZHEN_TYPE_2.equals(menzhen_type)) {// 2为发热门诊
                                    String out_num = listMapForeign.get("in_hosiptal");
                                    if (StringUtils.isEmpty(out_num)) {
                                        out_num_TV.setText("0");
                                    } else {
                                        out_num_TV.setText(out_num);
                                    }
                                    flag = true;
                                }
                            }
                            if (!flag) {
                                String cure_num = listMapForeign.get("in_hosiptal");
                                if (StringUtils.isEmpty(cure_num)) {
                                    cure_num_TV.setText("0");
                                } else {
                                    cure_num_TV.setText(cure_num);
                                }
                            }

                            if(!flag){
                                String out_num = listMapForeign.get("out_hosiptal");
                                if (StringUtils.isEmpty(out_num)) {
                                    out_num_TV.setText("0");
                                } else {
                                    out_num_TV.setText(out_num);
                                }
                            }

                        }
                    }


                }

            }
        }

        @Override
        protected HttpBasicVo doInBackground(Void... object) {
            try {
                // Sends station_id, station_type, is_today and isYmt as JSON, requesting page 1
                // with up to 200 rows.
                Map<String,String> map = new HashMap<String, String>();
                String queryCode = this.queryCode;
                map.put("station_id", organId);
                map.put("station_type", organType);
								map.put("is_today",is_today+"");
                map.put("isYmt", ymt);

                return EvaluateBll.getComDbListByQueryParamWithNoTotal(GSONUtils.objToJson(map), queryCode, 1, 200);
            } catch (AppException e) {
                mException = e;
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Starts five panel queries: today's in/out, cumulative in/out, waiting-to-receive,
     * registrations, and in-hospital with ymt "1".
     */
    private void loadForeignData(String id, String station_type) {
        new GetHospitalForeignTask(GetHospitalForeignTask.QUERY_CODE_INOUT, id, station_type, 1).execute();
        new GetHospitalForeignTask(GetHospitalForeignTask.QUERY_CODE_INOUT, id, station_type, 0).execute();
        new GetHospitalForeignTask(GetHospitalForeignTask.QUERY_CODE_WAIT_ENTER, id, station_type).execute();
        new GetHospitalForeignTask(GetHospitalForeignTask.QUERY_CODE_TOTAL_REG, id, station_type).execute();
        new GetHospitalForeignTask(GetHospitalForeignTask.QUERY_CODE_TOTAL_INHOSPITAL, id, station_type, "1").execute();
    }

    /**
     * Runs on a plain thread. station_id is captured at call time, but station_type is read from
     * the field when the thread runs. The request sends today's date, the literal "''" as
     * check_handle_sugg and isTotal "true". The result goes to the middle summary number only
     * while getActivity() is non-null. Failure shows "0" or an error toast.
     */
    private void getTotal(final String station_id) {

        new Thread(new Runnable() {
            HttpBasicVo vo;

            @Override
            public void run() {
                try {
                    Map<String,Object> map = new HashMap<>();
                    map.put("station_id", station_id);
                    map.put("station_type", station_type);
                    map.put("sta_time", TimeUtils.getCurrentDate());
                    map.put("check_handle_sugg", "''");
                    map.put("isTotal","true");
                    String code = "qryQzKeypopConf";
                    vo = EvaluateBll.queryByDbSql(GSONUtils.objToJson(map),code);
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                                Map<String, String> resultMap = GSONUtils.fromJson(vo.getData(), new TypeToken<Map<String, String>>() {
                                }.getType());
                                String total = resultMap.get("total");
                                if (StringUtils.isEmpty(total)) {
                                    total = "0";
                                }
                                // 填充数据
                                cure_num_TV.setText(total);
                            } else {
                                cure_num_TV.setText("0");
                            }
                        }
                    });
                } catch (AppException e) {
                    e.printStackTrace();
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(activity, "获取数据异常!");
                        }
                    });
                }


            }
        }).start();
    }

    /**
     * 重置为缺省数据
     */
    private void resetForeignData() {
        //发热今日在院
        tv_num_wait_entry.setText("--");
        // "--" marks a panel field as not yet loaded. Each GetHospitalForeignTask replaces it with
        // "0" and then with the returned value.
        tv_num_enter.setText("--");
        tv_num_wait_reg.setText("--");
        tv_num_transfer.setText("--");

        //发热累计首页
        tv_num_total_entry.setText("--");
        tv_num_total_healthy.setText("--");
        tv_num_total_transfer.setText("--");
        tv_num_total_inhospital.setText("--");

    }

}
