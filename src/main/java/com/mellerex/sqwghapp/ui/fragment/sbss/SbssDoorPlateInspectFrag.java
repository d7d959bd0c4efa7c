/*
 * Runs the inspection of one doorplate record in two tabs that share one frame and one submit
 * button. The door tab shows the record on a web map, a four-way situation choice, four problem
 * checkboxes that each open an event form, and two photo galleries; the building tab holds one
 * editable row per configured attribute. Data comes either from the server (online login) or from
 * the local database (offline), lands in mDoorplate, and is copied into mDoorplateDataMap, which
 * the building rows edit and which is what gets submitted. Online submits go through chained
 * AsyncTasks; offline submits update the local doorplate and queue SbssDataSync rows. Call order
 * matters: onCreate fills the dictionary map, onCreateView builds views and then starts the load,
 * and onActivityCreated wires listeners before restoring any locally saved inspection state.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.sbss.SbssAttachmentDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDoorplateDao;
import com.mellerex.sqwghapp.dao.sbss.SbssInspectRecordDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssDoorplateForm;
import com.mellerex.sqwghapp.entity.sbss.SbssInspectRecord;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssInspectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssListActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.CompoundButtonExs;
import com.mellerex.sqwghapp.ui.widget.NewWebView;
import com.mellerex.sqwghapp.ui.widget.SbssInspectSelectStepDialog;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.NoDoubleClickListener;
import com.mellerex.uiwidget.OnDeleteClickListener;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SbssDoorPlateInspectFrag extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener,
		android.view.View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Bundle key under which newInstance stores the serialized page info that onCreate reads back.
	 */
	private static final String ARG_PARAM_SBSS_PAGE_INFO = "SbssPageConnectInfo";
	/**
	 * Intent extra key that carries the clicked button's Integer tag to EventCollectActivity;
	 * onActivityResult reads the same key to decide which door-tab row to lock after its event is
	 * submitted.
	 */
	private static final String ARG_PARAM_REQUEST_DATA_CODE = "data";
	/**
	 * Request code passed to every startActivityForResult in this class; onActivityResult ignores
	 * results that carry any other code.
	 */
	private static final int ARG_PARAM_REQUEST_CODE = 0x7b;
	/**
	 * Same text as the otherInfo literal that uploadFile() passes for the hand-drawn gallery.
	 */
	private static final String SBSS_DOORPLATE_INSPECT_DRAW_PICTURE_IMG = "sbssDoorplateInspectDrawPic";
	/**
	 * Same text as the otherInfo literal that uploadFile() passes for the scene-photo gallery.
	 */
	private static final String SBSS_DOORPLATE_INSPECT_PICTURE_IMG = "sbssDoorplateInspectPic";

	/**
	 * The record being inspected; its id, name, grid code, coordinates and address feed the map,
	 * every event payload, every check record and every attachment row.
	 */
	private SbssPageConnectInfo mPageInfo;
	private Context mContext;

	/**
	 * Original field values of the doorplate as strings, taken from the first server row or from
	 * the local form; null until loading finishes, and the submit handler refuses to continue on
	 * the door tab while it is null.
	 */
	private Map<String, String> mDoorplate;
	private String mUseId;
	private String mUseName;
	private String mOrgGridCode;// 当前网格code
	private View mView;
	private View mView_doorplate_info;
	private View mView_building_info;
	private View mSbss_inspect_doorplate_buinding_extra;
	private EditText mSbss_inspect_doorplate_buinding_extra_edittext;
	private FrameLayout mSbss_framelayout;
	private ImageButton mSbss_inspect_map_location_btn;
	private TextView mSbss_doorplate_inspect_addtess_tv;
	private View mSbss_doorplate_inspect_exist_field;
	private View mSbss_doorplate_inspect_incomplete_field;
	private View mSbss_doorplate_inspect_exist_map;
	private View mSbss_doorplate_inspect_location_sure;
	private CheckBox mSbss_doorplate_inspect_exist_field_checkbox;
	private CheckBox mSbss_doorplate_inspect_incomplete_field_checkbox;
	private CheckBox mSbss_doorplate_inspect_exist_map_checkbox;
	private CheckBox mSbss_doorplate_inspect_location_sure_checkbox;
	private Button mSbss_doorplate_inspect_exist_field_btn;
	private Button mSbss_doorplate_inspect_incomplete_field_btn;
	private ImageView mSbss_doorplate_inspect_incomplete_field_split_line;
	private Button mSbss_doorplate_inspect_exist_map_btn;
	private Button mSbss_doorplate_inspect_location_sure_btn;
	
	private Button mSbss_inspect_house_exist_situ_btn;
	/**
	 * Radio-mode group of the four situation choices built in initView; its first selected
	 * position selects the SelectionItem in mHouseExistSituList.
	 */
	private CompoundButtonExs mChoice_house_exist_situ_compoundbuttonexs;
	private List<SelectionItem> mHouseExistSituList;
	private String mHouseExistSituName;
	private String mHouseExistSituCode;
	private Button mSbss_doorplate_inspect_sure_btn;
	private LinearLayout mSbss_doorplate_building_info_lin; // 楼宇信息项容器
	private RelativeLayout mSbss_doorplate_map_rel; // 地图组
	private ClickToRetractView mSbss_doorplate_map_clicktoretract;
	private RadioButton mSbss_doorplate_inspect_door_info;
	private RadioButton mSbss_doorplate_inspect_buildig_info;
	private RadioGroup mSbss_doorplate_inspect_radio_group;

	/**
	 * True when the door tab has any checked problem row or a non-default situation, or once an
	 * event from that tab has come back; it picks the submit branch and the button label.
	 */
	private boolean mHasTroubleChecked_first = false;
	/**
	 * True once the building tab has edits; it is only reset to false by the String-tag branch of
	 * onClick when mTroubleView becomes empty.
	 */
	private boolean mHasTroubleChecked_second = false;

	private BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_location_red);
	private Marker marker;
	private SysUser user;
	private NewWebView webView;
	private GridView mGridView_atta = null;
	/**
	 * Controller of the scene-photo gallery; the only gallery that gets a delete listener and that
	 * getAttr fills with server pictures.
	 */
	private GalleryController mGalleryCtl = null;
	private List<GalleryItem> mGirdList = null;

	private GridView mGridView_atta_draw = null;
	/**
	 * Controller of the hand-drawn sketch gallery; pictures added here are uploaded with the
	 * target type doorplate_check_guidePic.
	 */
	private GalleryController mGalleryCtl_draw = null;
	private List<GalleryItem> mGirdList_draw = null;
	/**
	 * Bridge object exposed to the map page as doorplateJsInter; its coordinate and building
	 * fields carry state between page callbacks and the tasks they start.
	 */
	private JSMapMethodInter jsInter;
	/**
	 * Login mode read from preferences in onCreate; every submit path compares it with
	 * AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE to choose between a server call and local storage.
	 */
	private String mLogin_type;
	private SharedPreferences mPreferences;
	// 提交操作类型flag
	private String mOperateFlag;
	// 待提交的门牌信息
	private Map<String, Object> mDoorplateDataMap = new HashMap<String, Object>();
	// 包括所有填写好的信息
	private Map<String, View> mAllView = new HashMap<String, View>();
	// 基本信息错误
	private Map<String, View> mTroubleView = new HashMap<String, View>();
	// 新添加的信息
	private Map<String, View> mNullView = new HashMap<String, View>();
	// 需对比的需转码属性存放,key=字段名,value=字段类型
	private Map<String, String> mParanTypeCodeMap = new HashMap<String, String>();
	// 必填项
	private String[] doorplateNecessary;
	// 所选门牌现状对应的序号
	private String mIndex = "";
	// 地图页面加载是否出错
	private boolean loadError = false;
	/**
	 * Set once the map page has finished loading and been centred; setDoorplateData checks it so
	 * the building outline is drawn by whichever of page load or data load finishes last.
	 */
	private boolean finishLoad = false;
	private String mTroubleItem;
	/**
	 * Gallery item whose server deletion is in flight; DelAttaAsyncTask removes it from the
	 * gallery only after a success response.
	 */
	private GalleryItem mGalleryItem = null;
	/**
	 * The hidden_trouble row built by getNullValueView; onActivityResult rewrites its button and
	 * content when the hidden-trouble event returns.
	 */
	private View mHiddenTroubleView;

	public SbssDoorPlateInspectFrag() {
	}

	/**
	 * Wraps the page info in the argument Bundle so it survives fragment recreation; onCreate
	 * reads it back under the same key.
	 */
	@SuppressWarnings("unused")
	public static SbssDoorPlateInspectFrag newInstance(
			SbssPageConnectInfo mPageInfo) {
		SbssDoorPlateInspectFrag fragment = new SbssDoorPlateInspectFrag();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM_SBSS_PAGE_INFO, mPageInfo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mPageInfo = (SbssPageConnectInfo) getArguments().getSerializable(
					ARG_PARAM_SBSS_PAGE_INFO);
		}
		mContext = getActivity();
		setParamMap();
		user = ((AppContext) getActivity().getApplication()).getLoginInfo();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mLogin_type = mPreferences.getString(
				AppConfig.CURRENT_APP_LOGIN_TYPE,
				AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_sbss_doorplate_inspect,
				container, false);
		mView_doorplate_info = inflater.inflate(
				R.layout.view_sbss_doorplate_inspect_door, container, false);
		mView_building_info = inflater.inflate(
				R.layout.view_sbss_doorplate_inspect_building, container,
				false);
		// A local user shadows the field of the same name; it only supplies the id and name copied
		// into mUseId and mUseName.
		SysUser user = ((AppContext) getActivity().getApplication())
				.getLoginInfo();
		mOrgGridCode = ((AppContext) getActivity().getApplication())
				.getOrgGridCode();
		if (user != null) {
			mUseId = user.getId();
			mUseName = user.getName();
		}
		// 获取当前模块的网格条目code
		String doorplate_check = SysParamDao.getInstance()
				.getParamByCode("sbss_entry_item_relation", "doorplate_check")
				.getName();
		// The parameter value is a comma list; the event buttons take entries 0, 1 and 2 from it,
		// so with "a,b" the third entry is absent and the payload gets an empty gridEntryItem.
		if (!StringUtils.isEmpty(doorplate_check)) {
			mGridEntryCodes = doorplate_check.split(",");
		}
		// initView must run before initNameData and loadfileupUi, which look up children of the
		// views it assigns.
		initView();
		initNameData();
		loadfileupUi(mView_doorplate_info);
		// The required-field list is loaded before either load path runs, because the offline path
		// builds the building rows synchronously and getNullValueView reads doorplateNecessary.
		doorplateNecessary = getResources().getStringArray(
				R.array.sbss_inspect_doorplate_necessarily_info);
		// 用户在线&&往bs端获取数据
		if (!StringUtils.isEmpty(mLogin_type)
				&& mLogin_type
						.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
			// Online path: the task fills mDoorplate on the UI thread when it finishes, then
			// builds the building rows and fetches existing pictures; offline reads the local form
			// at once.
			new GetInspectDoorPlateAsyncTask().execute();
		} else {
			// 用户不在线&&往本地数据库获取数据
			getLocalInfo();
		}
		loadfileupUi(mView_doorplate_info);
		// Only fills the address text view when the page info carries an address.
		setAddressToMap(mPageInfo);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mSbss_doorplate_inspect_exist_field_checkbox
				.setOnCheckedChangeListener(this);
		mSbss_doorplate_inspect_exist_field_checkbox.setTag(1);
		mSbss_doorplate_inspect_exist_map_checkbox
				.setOnCheckedChangeListener(this);
		mSbss_doorplate_inspect_exist_map_checkbox.setTag(2);
		mSbss_doorplate_inspect_location_sure_checkbox
				.setOnCheckedChangeListener(this);
		mSbss_doorplate_inspect_location_sure_checkbox.setTag(3);
		mSbss_doorplate_inspect_incomplete_field_checkbox
				.setOnCheckedChangeListener(this);
		mSbss_doorplate_inspect_incomplete_field_checkbox.setTag(4);
		mSbss_doorplate_inspect_radio_group.setOnCheckedChangeListener(this);
		mSbss_doorplate_inspect_exist_field_btn
				.setOnClickListener(new NoDoubleClickListener(mContext, this));
		mSbss_doorplate_inspect_exist_field_btn.setTag(10086);
		mSbss_doorplate_inspect_exist_map_btn
				.setOnClickListener(new NoDoubleClickListener(mContext, this));
		mSbss_doorplate_inspect_exist_map_btn.setTag(10087);
		mSbss_doorplate_inspect_location_sure_btn
				.setOnClickListener(new NoDoubleClickListener(mContext, this));
		mSbss_doorplate_inspect_location_sure_btn.setTag(10088);
		mSbss_doorplate_inspect_sure_btn
				.setOnClickListener(new NoDoubleClickListener(mContext, this));
		mSbss_doorplate_inspect_sure_btn.setTag(10089);
		mSbss_doorplate_inspect_incomplete_field_btn
				.setOnClickListener(new NoDoubleClickListener(mContext, this));
		mSbss_doorplate_inspect_incomplete_field_btn.setTag(10090);
		// Checking the door radio fires the radio-group listener set above, which puts the door
		// view into the empty frame; without the listener in place first, the frame would stay
		// empty.
		mSbss_doorplate_inspect_door_info.setChecked(true);
		// 定位按钮
		mSbss_inspect_map_location_btn
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Recentres only when both coordinates are non-zero; saveDoorplatePoint
						// overwrites doorX and doorY when the page reports a moved point, so the
						// button follows the latest position.
						if (jsInter != null && jsInter.doorX != 0.0
								&& jsInter.doorY != 0.0) {
							// Centres the page map on the door point with zoom argument 15, then
							// adds a marker at the same point.
							webView.loadUrl("javascript:eArcgisMap.prototype.setCenter("
									+ jsInter.doorX
									+ ","
									+ jsInter.doorY
									+ ",15)");
							webView.loadUrl("javascript:eArcgisMap.prototype.addMarker({x:"
									+ jsInter.doorX
									+ ",y:"
									+ jsInter.doorY
									+ "})");
						}
					}
				});
		// Runs last so the setChecked calls made while restoring saved state reach the listeners
		// registered above and update the buttons.
		setOfflineDate();
	}

	/**
	 * Finds and configures every view of both tabs and loads the map page; it dereferences
	 * mPageInfo, so the fragment needs its page-info argument.
	 */
	private void initView() {
		mSbss_doorplate_map_clicktoretract = (ClickToRetractView) mView_doorplate_info
				.findViewById(R.id.sbss_doorplate_map_clicktoretract);
		mSbss_doorplate_map_rel = (RelativeLayout) mView_doorplate_info
				.findViewById(R.id.sbss_doorplate_map_lin);
		mSbss_doorplate_map_clicktoretract.setViewGroup(mSbss_doorplate_map_rel);
		mSbss_doorplate_map_clicktoretract.setTitle("地图展示");
		webView = (NewWebView) mView_doorplate_info
				.findViewById(R.id.sbss_building_map_view);
		jsInter = new JSMapMethodInter();
		// Seeds the bridge with the record's grid code, coordinates and id before the page can
		// call back.
		jsInter.doorplateGridCode = mPageInfo.getGridCode();
		jsInter.doorX = mPageInfo.getAddress_x();
		jsInter.doorY = mPageInfo.getAddress_y();
		jsInter.doorplateId = mPageInfo.getId();
		// The client reacts when the map page has loaded: a recorded load error is covered with a
		// plain white view, and the page is then either centred on known coordinates or asked to
		// look the doorplate up by address code.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Both coordinates must be non-null and non-zero to centre directly; a record with
				// x = 0.0 falls through to the address-code lookup.
				Double address_x = mPageInfo.getAddress_x();
				Double address_y = mPageInfo.getAddress_y();
				if (loadError) {
					View errView = new View(mContext);
					errView.setBackgroundColor(Color.WHITE);
					webView.addView(errView);
				}
				if (address_x != null && address_y != null && address_x != 0.0d
						&& address_y != 0.0d) {
					String x = address_x.toString();
					String y = address_y.toString();
					webView.loadUrl("javascript:initCenterData(" + x + "," + y
							+ ",true )");
					webView.loadUrl("javascript:eArcgisMap.prototype.changeToHouse(true)");
					// Marks the page ready so a later setDoorplateData call draws the building
					// itself.
					finishLoad = true;
					// 显示门牌对应建筑物
					String geometry = "";
					// mDoorplate may still be null here when the online load is slower than the
					// page; then nothing is drawn now and setDoorplateData draws it later.
					if (mDoorplate != null && mDoorplate.size() != 0) {
						geometry = mDoorplate.get("geometry");
					}
					if (!StringUtils.isEmpty(geometry)) {
						webView.loadUrl("javascript:showBuilding('" + toJsString(geometry)
								+ "')");
					}
				} else if (StringUtils.isEmpty(mPageInfo.getAddress_code())) {
					ToastUtils.showToast(mContext, "地址代码不存在，请确认数据准确");
				} else {
					// Asks the page to locate the doorplate by its address code, escaped through
					// toJsString so the text cannot end the quoted literal.
					webView.loadUrl("javascript:findDoorPlate('"
							+ toJsString(mPageInfo.getAddress_code()) + "')");
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				loadError = true;
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {
			// A page whose title contains "error" in any letter case counts as a failed load, the
			// same as onReceivedError.
			public void onReceivedTitle(WebView view, String title) {
				if (!TextUtils.isEmpty(title)
						&& title.toLowerCase().contains("error")) {
					loadError = true;
				}
			}

			// Replaces page confirm() calls with a native dialog; OK confirms and Cancel cancels
			// the JsResult, and returning true tells the WebView the prompt was handled.
			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				AlertDialog.Builder b = new AlertDialog.Builder(mContext);
				b.setTitle("确认");
				b.setMessage(message);
				b.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
				b.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								result.cancel();
							}

						});
				b.create().show();
				return true;
			}

		});
		// JavaScript is enabled so the page can run and reach the bridge registered two lines
		// below under the name doorplateJsInter.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(NetInfo.servicedownPath+"/statistics/testMap.do");
		webView.addJavascriptInterface(jsInter, "doorplateJsInter");
		// 地址
		mSbss_doorplate_inspect_addtess_tv = (TextView) mView_doorplate_info
				.findViewById(R.id.sbss_doorplate_inspect_addtess_tv);
		// 定位按钮控件
		mSbss_inspect_map_location_btn = (ImageButton) mView_doorplate_info
				.findViewById(R.id.sbss_inspect_map_location_btn);
		mSbss_doorplate_inspect_exist_field = mView_doorplate_info
				.findViewById(R.id.sbss_doorplate_inspect_exist_field);
		// The four problem rows start hidden; each row's checkbox and event button are found
		// inside the row through the shared ids item_checkbox and item_event_add_btn.
		mSbss_doorplate_inspect_exist_field.setVisibility(View.GONE);
		// 不完整规范
		mSbss_doorplate_inspect_incomplete_field = mView_doorplate_info
				.findViewById(R.id.sbss_doorplate_inspect_incomplete_field);
		mSbss_doorplate_inspect_incomplete_field.setVisibility(View.GONE);
		mSbss_doorplate_inspect_incomplete_field_split_line = (ImageView) mView_doorplate_info
				.findViewById(R.id.sbss_doorplate_inspect_incomplete_field_split_line);
		// 现场有图上无
		mSbss_doorplate_inspect_exist_map = mView_doorplate_info
				.findViewById(R.id.sbss_doorplate_inspect_exist_map);
		mSbss_doorplate_inspect_exist_map.setVisibility(View.GONE);
		// 门址差异
		mSbss_doorplate_inspect_location_sure = mView_doorplate_info
				.findViewById(R.id.sbss_doorplate_inspect_location_sure);
		mSbss_doorplate_inspect_location_sure.setVisibility(View.GONE);
		// 控件
		mSbss_doorplate_inspect_exist_field_checkbox = (CheckBox) mSbss_doorplate_inspect_exist_field
				.findViewById(R.id.item_checkbox);
		mSbss_doorplate_inspect_incomplete_field_checkbox = (CheckBox) mSbss_doorplate_inspect_incomplete_field
				.findViewById(R.id.item_checkbox);
		mSbss_doorplate_inspect_exist_map_checkbox = (CheckBox) mSbss_doorplate_inspect_exist_map
				.findViewById(R.id.item_checkbox);
		mSbss_doorplate_inspect_location_sure_checkbox = (CheckBox) mSbss_doorplate_inspect_location_sure
				.findViewById(R.id.item_checkbox);
		// 按钮
		mSbss_doorplate_inspect_exist_field_btn = (Button) mSbss_doorplate_inspect_exist_field
				.findViewById(R.id.item_event_add_btn);
		mSbss_doorplate_inspect_incomplete_field_btn = (Button) mSbss_doorplate_inspect_incomplete_field
				.findViewById(R.id.item_event_add_btn);
		mSbss_doorplate_inspect_exist_map_btn = (Button) mSbss_doorplate_inspect_exist_map
				.findViewById(R.id.item_event_add_btn);
		mSbss_doorplate_inspect_location_sure_btn = (Button) mSbss_doorplate_inspect_location_sure
				.findViewById(R.id.item_event_add_btn);
		// 各项线性容器
		mSbss_doorplate_building_info_lin = (LinearLayout) mView_building_info
				.findViewById(R.id.sbss_inspect_doorplate_building_lin);
		// 说明
		mSbss_inspect_doorplate_buinding_extra = mView_building_info
				.findViewById(R.id.sbss_inspect_doorplate_building_extra);
		mSbss_inspect_doorplate_buinding_extra_edittext = (EditText) mSbss_inspect_doorplate_buinding_extra
				.findViewById(R.id.item_content);
		// The explanation field is optional, so its sign marker is hidden but keeps its space.
		mSbss_inspect_doorplate_buinding_extra.findViewById(R.id.item_sign)
				.setVisibility(View.INVISIBLE);
		// frame
		mSbss_framelayout = (FrameLayout) mView
				.findViewById(R.id.container);
		// 提示、按钮、选单
		mSbss_doorplate_inspect_radio_group = (RadioGroup) mView
				.findViewById(R.id.sbss_doorplate_inspect_radio_group);
		// The tab radios are made unclickable by the user; tabs change only through setChecked
		// calls in code.
		try {
			mSbss_doorplate_inspect_door_info = (RadioButton) mSbss_doorplate_inspect_radio_group
					.findViewById(R.id.sbss_doorplate_inspect_door_radio);
			mSbss_doorplate_inspect_door_info.setClickable(false);
			mSbss_doorplate_inspect_buildig_info = (RadioButton) mSbss_doorplate_inspect_radio_group
					.findViewById(R.id.sbss_doorplate_inspect_building_radio);
			mSbss_doorplate_inspect_buildig_info.setClickable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSbss_doorplate_inspect_sure_btn = (Button) mView
				.findViewById(R.id.sbss_doorplate_inspect_sure_btn);
		// 系统标签
		mSbss_inspect_house_exist_situ_btn = (Button) mView_doorplate_info.findViewById(R.id.sbss_doorplate_inspect_house_exist_situ_btn);
		mChoice_house_exist_situ_compoundbuttonexs = (CompoundButtonExs) mView_doorplate_info.findViewById(R.id.choice_house_exist_situ_compoundbuttonexs);
		mChoice_house_exist_situ_compoundbuttonexs.setResourceId(R.drawable.event_approve_handle_selector);
		// 设置系统标签文本大小
		mChoice_house_exist_situ_compoundbuttonexs.setTextSize(12);
		mSbss_inspect_house_exist_situ_btn.setOnClickListener(new NoDoubleClickListener(mContext, this));
		mSbss_inspect_house_exist_situ_btn.setTag(10085);
		// The four situation choices: code syty is the default at index 0, and every other code
		// marks a door-tab problem and shows the event button for it.
		mHouseExistSituList = new ArrayList<SelectionItem>();
		SelectionItem selectionItem = new SelectionItem("1", "正常", "syty");
		mHouseExistSituList.add(selectionItem);
		SelectionItem selectionItem3 = new SelectionItem("2", "铭牌无或破损", "sytw");
		mHouseExistSituList.add(selectionItem3);
		SelectionItem selectionItem1 = new SelectionItem("3", "现场有图上无", "swty");
		mHouseExistSituList.add(selectionItem1);
		SelectionItem selectionItem2 = new SelectionItem("4", "铭牌位置跟图上不一致", "sytyno");
		mHouseExistSituList.add(selectionItem2);
		mChoice_house_exist_situ_compoundbuttonexs.setInit(mHouseExistSituList, 0,
				CompoundButtonExs.Column_type.radio, 2);
		// Matches the initial selection at position 0 passed to setInit.
		mHouseExistSituCode = "syty";
		mChoice_house_exist_situ_compoundbuttonexs
				.setmOnListener(new CompoundButtonExs.OnCheckedExChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Radio mode yields one selected position; e.g. picking the third choice
						// gives position 2, code swty, mIndex "1", a visible event button and a
						// submit label of "提交核查记录".
						int houseExtraSubSituIndex = mChoice_house_exist_situ_compoundbuttonexs.getSelectCompoundButtonPosition().get(0);
						SelectionItem houseStatus = mHouseExistSituList.get(houseExtraSubSituIndex);
						if (houseStatus != null) {
							mHouseExistSituCode = houseStatus.getCode();
						}
						// For every code other than syty the name is kept, and setSureButtonStatus
						// treats a non-empty name as an open problem until its event is submitted.
						if (houseStatus != null && !StringUtils.isEmpty(houseStatus.getCode()) && !houseStatus.getCode().equals("syty")) {
							mHouseExistSituName = houseStatus.getName();
							mSbss_inspect_house_exist_situ_btn.setVisibility(View.VISIBLE);
							if (houseStatus.getCode().equals("sytw")) {
								mIndex = "0";
							} else if (houseStatus.getCode().equals("swty")) {
								mIndex = "1";
							} else if (houseStatus.getCode().equals("sytyno")) {
								mIndex = "2";
							}
							setSureButtonStatus();
						} else {
							mHouseExistSituName = "";
							mSbss_inspect_house_exist_situ_btn.setVisibility(View.GONE);
							mIndex = "";
							setSureButtonStatus();
						}
					}
				});
		// Draws the watermark background over the root view.
		UIHelper.setWaterMarkTextBg(mView, mContext, null);
	}

	/**
	 * 动态添加可展开显示的图片控件
	 */
	private void loadfileupUi(View view) {
		// Builds both galleries the same way: a list whose first entry is an add placeholder, at
		// most five pictures, three columns; only the scene gallery gets a delete listener.
		mGridView_atta = (GridView) view
				.findViewById(R.id.sbss_doorplate_inspect_attachment);
		mGalleryCtl = new GalleryController(this, mGridView_atta, 0);

		mGirdList = new ArrayList<GalleryItem>();
		GalleryItem item = new GalleryItem();
		item.setType(GalleryType.PICTUREADD);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.gallery_pic_add);
		item.setBitmap(bitmap);
		mGirdList.add(item);
		mGalleryCtl.setGirdList(mGirdList);
		mGalleryCtl.setMaxCount(5);
		mGalleryCtl.setNumColumn(3);
		mGalleryCtl.startExecute();
		// Deleting a scene picture goes to the server first; the gallery entry is removed in
		// DelAttaAsyncTask only on success.
		mGalleryCtl.setOnDeleteClickListener(new OnDeleteClickListener() {
			@Override
			public void onDelete(GalleryItem item) {
				showDelete(item);
			}
		});

		mGridView_atta_draw = (GridView) view
				.findViewById(R.id.sbss_doorplate_inspect_draw_attachment);
		mGalleryCtl_draw = new GalleryController(this, mGridView_atta_draw, 1);
		mGirdList_draw = new ArrayList<GalleryItem>();
		GalleryItem item_draw = new GalleryItem();
		item_draw.setType(GalleryType.PICTUREADD);
		Bitmap bitmap_draw = BitmapFactory.decodeResource(getResources(),
				R.drawable.gallery_pic_add);
		item_draw.setBitmap(bitmap_draw);
		mGirdList_draw.add(item_draw);
		mGalleryCtl_draw.setGirdList(mGirdList_draw);
		mGalleryCtl_draw.setMaxCount(5);
		mGalleryCtl_draw.setNumColumn(3);
		mGalleryCtl_draw.startExecute();
	}

	/**
	 * 初始化点点名称
	 *
	 */
	private void initNameData() {
		// Sets the labels of the four door-tab problem rows and of the building explanation field.
		setViewNameConfig(mSbss_doorplate_inspect_exist_field,
				getResources()
						.getString(R.string.sbss_doorplate_inspect_exist_field));
		setViewNameConfig(mSbss_doorplate_inspect_incomplete_field,
				getResources()
						.getString(
								R.string.sbss_doorplate_inspect_incomplete_field));
		setViewNameConfig(mSbss_doorplate_inspect_exist_map, getResources()
				.getString(R.string.sbss_doorplate_inspect_exist_map));
		setViewNameConfig(
				mSbss_doorplate_inspect_location_sure,
				getResources().getString(
						R.string.sbss_doorplate_inspect_location_sure));
		setViewNameConfig(mSbss_inspect_doorplate_buinding_extra, "说明");
	}

	/**
	 * Finds the row's item_name text view; empty text keeps whatever label the layout already has.
	 */
	private void setViewNameConfig(View view, String text) {
		TextView textView = (TextView) view.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(text)) {
			textView.setText(text);
		}
	}

	// 删除附件
	private void showDelete(GalleryItem item) {
		// Remembers the item for DelAttaAsyncTask and sends the user id and the attachment id as
		// JSON to the delSbssAttaById1 operation.
		mGalleryItem = item;
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId", user.getId());
		param.put("delAttaIds", item.getId());
		new DelAttaAsyncTask().execute(GSONUtils.objToJson(param), "delSbssAttaById1");
	}

	/**
	 * Shows or hides a row's event button as its checkbox changes; setSureButtonStatus runs first
	 * in each branch, and since isChecked already holds the new state the button label matches it.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int tag = (Integer) buttonView.getTag();
		switch (tag) {
		case 1:
			if (isChecked) {
				setSureButtonStatus();
				mSbss_doorplate_inspect_exist_field_btn
						.setVisibility(View.VISIBLE);
			} else {
				setSureButtonStatus();
				mSbss_doorplate_inspect_exist_field_btn
						.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (isChecked) {
				setSureButtonStatus();
				mSbss_doorplate_inspect_exist_map_btn.setVisibility(View.VISIBLE);
			} else {
				setSureButtonStatus();
				mSbss_doorplate_inspect_exist_map_btn.setVisibility(View.GONE);
			}
			break;
		case 3:
			if (isChecked) {
				setSureButtonStatus();
				mSbss_doorplate_inspect_location_sure_btn
						.setVisibility(View.VISIBLE);
			} else {
				setSureButtonStatus();
				mSbss_doorplate_inspect_location_sure_btn
						.setVisibility(View.GONE);
			}
			break;
		case 4:
			if (isChecked) {
				setSureButtonStatus();
				mSbss_doorplate_inspect_incomplete_field_btn.setVisibility(View.VISIBLE);
			} else {
				setSureButtonStatus();
				mSbss_doorplate_inspect_incomplete_field_btn.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * All four checkboxes unchecked and no situation name gives the no-problem state (label 确定,
	 * no-trouble colour); anything else sets the problem flag and the submit label 提交核查记录.
	 */
	private void setSureButtonStatus() {
		if (!mSbss_doorplate_inspect_exist_field_checkbox.isChecked()
				&& !mSbss_doorplate_inspect_exist_map_checkbox.isChecked()
				&& !mSbss_doorplate_inspect_location_sure_checkbox.isChecked()
				&& !mSbss_doorplate_inspect_incomplete_field_checkbox.isChecked()
				&& StringUtils.isEmpty(mHouseExistSituName)) {
			mHasTroubleChecked_first = false;
			mSbss_doorplate_inspect_sure_btn.setText("确定");
			mSbss_doorplate_inspect_sure_btn.setBackgroundColor(getResources()
					.getColor(R.color.sbss_inspect_sure_button_no_trouble));
		} else {
			mHasTroubleChecked_first = true;
			mSbss_doorplate_inspect_sure_btn.setText("提交核查记录");
			mSbss_doorplate_inspect_sure_btn.setBackgroundColor(getResources()
					.getColor(R.color.sbss_inspect_sure_button_have_trouble));
		}
	}

	// *********************************************点击事件****************************************
	@Override
	public void onClick(View view) {
		// Tags are either null (ignored), an Integer set on the buttons in onActivityCreated and
		// initView, or a String that getNullValueView sets to a building attribute name.
		if (view.getTag() == null) {
			return;
		} else if (view.getTag() instanceof Integer) {
			// Base event payload shared by the event cases; the submit case builds it too but does
			// not use it.
			Map<String, Object> mAddress = new HashMap<String, Object>();
			mAddress.put("address", mPageInfo.getAddress());
			mAddress.put("address_x", mPageInfo.getAddress_x());
			mAddress.put("address_y", mPageInfo.getAddress_y());
			mAddress.put("gridCode", mPageInfo.getGridCode());
			mAddress.put("record_id", mPageInfo.getId());
			// Fresh task objects are made on every click because an AsyncTask instance can be
			// executed only once.
			AddCheckRecordAsyncTask addCheckRecordAsyncTask = new AddCheckRecordAsyncTask();
			UpdateAsyncTask updAsyncTask = new UpdateAsyncTask();
			switch ((Integer) view.getTag()) {
			// Each event case adds its node, grid entry item, message text and title to the
			// payload and opens the event screen; the tag travels in the intent so
			// onActivityResult can lock the same row.
			case 10086: // 赋事件
				mAddress.put("check_node", "doorplate_check");
				Intent intent = new Intent(mContext,
						EventCollectActivity.class);
				// Takes the first configured entry; a null or empty code array gives an empty
				// string.
				mAddress.put("gridEntryItem",
						mGridEntryCodes != null && mGridEntryCodes.length != 0 ? mGridEntryCodes[0]
								: "");
				mAddress.put(
						"event_content",
						new StringBuffer()
								.append("错误信息如下：\n")
								.append(getString(R.string.sbss_doorplate_inspect_exist_field_error_msg))
								.toString());
				mAddress.put("title", mPageInfo.getName() + "存在问题");
				mAddress.put("sbss_type", "sbss_doorplate_form");
				mAddress.put("sbss_name", mPageInfo.getName());
				intent.putExtra("event_type", "sbsstoevent");
				intent.putExtra(ARG_PARAM_REQUEST_DATA_CODE, (Integer) view.getTag());
				intent.putExtra("taskParamMap", GSONUtils.objToJson(mAddress));
				this.startActivityForResult(intent, ARG_PARAM_REQUEST_CODE);
				break;
			case 10087: // 赋事件
				mAddress.put("check_node", "doorplate_check");
				Intent intent2 = new Intent(mContext,
						EventCollectActivity.class);
				mAddress.put(
						"gridEntryItem",
						mGridEntryCodes != null && mGridEntryCodes.length > 1 ? mGridEntryCodes[1]
								: "");
				mAddress.put(
						"event_content",
						new StringBuffer()
								.append("错误信息如下：\n")
								.append(getString(R.string.sbss_doorplate_inspect_exist_map_error_msg))
								.toString());
				mAddress.put("title", mPageInfo.getName() + "存在问题");
				mAddress.put("sbss_type", "sbss_doorplate_form");
				mAddress.put("sbss_name", mPageInfo.getName());
				intent2.putExtra("event_type", "sbsstoevent");
				intent2.putExtra(ARG_PARAM_REQUEST_DATA_CODE, (Integer) view.getTag());
				intent2.putExtra("taskParamMap",
						GSONUtils.objToJson(mAddress));
				this.startActivityForResult(intent2, ARG_PARAM_REQUEST_CODE);
				break;
			case 10088: // 赋事件
				mAddress.put("check_node", "doorplate_check");
				Intent intent3 = new Intent(mContext,
						EventCollectActivity.class);
				mAddress.put(
						"gridEntryItem",
						mGridEntryCodes != null && mGridEntryCodes.length > 2 ? mGridEntryCodes[2]
								: "");
				mAddress.put(
						"event_content",
						new StringBuffer()
								.append("错误信息如下：\n")
								.append(getString(R.string.sbss_doorplate_inspect_location_sure_error_msg))
								.toString());
				mAddress.put("title", mPageInfo.getName() + "存在问题");
				mAddress.put("sbss_type", "sbss_doorplate_form");
				mAddress.put("sbss_name", mPageInfo.getName());
				intent3.putExtra("event_type", "sbsstoevent");
				intent3.putExtra(ARG_PARAM_REQUEST_DATA_CODE, (Integer) view.getTag());
				intent3.putExtra("taskParamMap",
						GSONUtils.objToJson(mAddress));
				this.startActivityForResult(intent3, ARG_PARAM_REQUEST_CODE);
				break;
			case 10090: // 赋事件错误
				mAddress.put("check_node", "doorplate_check");
				Intent intent5 = new Intent(mContext,EventCollectActivity.class);
				mAddress.put("gridEntryItem", mGridEntryCodes != null&& mGridEntryCodes.length > 2 ? mGridEntryCodes[2]: "");
				mAddress.put("event_content",new StringBuffer().append("错误信息如下：\n").append(getString(R.string.sbss_doorplate_inspect_incomplete_field_error_msg)).toString());
				mAddress.put("title", mPageInfo.getName() + "存在问题");
				mAddress.put("sbss_type", "sbss_doorplate_form");
				mAddress.put("sbss_name", mPageInfo.getName());
				intent5.putExtra("event_type", "sbsstoevent");
				intent5.putExtra(ARG_PARAM_REQUEST_DATA_CODE,(Integer) view.getTag());
				intent5.putExtra("taskParamMap", GSONUtils.objToJson(mAddress));
				startActivityForResult(intent5, ARG_PARAM_REQUEST_CODE);
				break;
			// Submit. On the door tab the check record goes to the server or to the local queue;
			// on the building tab the edited doorplate fields are validated and saved first.
			case 10089: // 提交
				if (mSbss_doorplate_inspect_radio_group.getCheckedRadioButtonId() == R.id.sbss_doorplate_inspect_door_radio) {
					// Set only after a successful load, so an empty or failed load stops
					// submission here.
					if (mDoorplate == null) {
						ToastUtils.showToast(mContext, "获取失败");
						return;
					}
					// With problems selected, a row that is checked but whose event button is
					// still enabled, or a situation whose event was not submitted, means an event
					// is still pending and blocks the submit.
					if (mHasTroubleChecked_first) {
						if ((mSbss_doorplate_inspect_exist_field_checkbox
								.isChecked() && mSbss_doorplate_inspect_exist_field_btn
								.isEnabled())
								|| (mSbss_doorplate_inspect_incomplete_field_checkbox
										.isChecked() && mSbss_doorplate_inspect_incomplete_field_btn.isEnabled())
								|| (mSbss_doorplate_inspect_exist_map_checkbox
										.isChecked() && mSbss_doorplate_inspect_exist_map_btn
										.isEnabled())
								|| (mSbss_doorplate_inspect_location_sure_checkbox
										.isChecked() && mSbss_doorplate_inspect_location_sure_btn
										.isEnabled())
								|| !StringUtils.isEmpty(mHouseExistSituName)) {
							// 有未提交的事件，提示先提交
							ToastUtils.showToast(mContext, "请提交完成事件再重新操作");
							return;
						} else {
							// Check record for the door stage: status "2", current node
							// doorplate_check, empty next node, the record's coordinates and
							// address, and check_result "2".
							Map<String, Object> checkMap = getCheckedMap("2",
									"doorplate_check", "");
							checkMap.put("check_channel", "pda");
							checkMap.put("wgs84_y", mDoorplate.get("wgs84_y"));
							checkMap.put("wgs84_x", mDoorplate.get("wgs84_x"));
							checkMap.put("gz_x", mDoorplate.get("gz_x"));
							checkMap.put("gz_y", mDoorplate.get("gz_y"));
							checkMap.put("address", mDoorplate.get("address"));
							checkMap.put("is_remove", "0");
							checkMap.put("check_result", "2");
							if (!StringUtils.isEmpty(mLogin_type)&& mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE))
								{// &&往bs端提交数据(提交所选标签的内容)
								// The flag tells AddCheckRecordAsyncTask to clear the local
								// record, move to the building tab and upload the galleries after
								// success.
								mOperateFlag = "insertCheckRecord";
								addCheckRecordAsyncTask
										.execute(GSONUtils.objToJson(checkMap),"sbssUpdateCheckDoorplate");

							} else {
								// 往本地数据库提交核查进度(提交所选标签的内容)
								commitCheckRecordFirst(GSONUtils
										.objToJson(checkMap));
								// Offline order: queue the door-stage record (which also switches
								// to the building tab), mark the local doorplate as status "2",
								// queue a building-stage record, copy the gallery files into the
								// attachment table, then offer the next step.
								updateCheckStatus("2");
								// 更新门牌
								Map<String, Object> checkMap_doorplate = getCheckedMap(
										"2", "doorplate_info_check", "''");
								checkMap_doorplate
										.put("check_channel", "pda");
								checkMap_doorplate.put("wgs84_y",
										mDoorplate.get("wgs84_y"));
								checkMap_doorplate.put("wgs84_x",
										mDoorplate.get("wgs84_x"));
								checkMap_doorplate
										.put("gz_x", mDoorplate.get("gz_x"));
								checkMap_doorplate
										.put("gz_y", mDoorplate.get("gz_y"));
								checkMap_doorplate.put("address",
										mDoorplate.get("address"));
								commitCheckRecord(
										GSONUtils.objToJson(checkMap_doorplate),
										"sbssUpdateCheckDoorplate",
										"sbss_update_ststus");
								uploadOfflineAtta();
								showRelativeFormDialog();
							}
						}
					} else {
						// 无信息修改，无核查结果（check_result：2）
						Map<String, Object> checkMap = getCheckedMap("2",
								"doorplate_check", "");
						// Same payload and same paths as the problem branch above, used when no
						// problem was selected on the door tab.
						checkMap.put("check_channel", "pda");
						checkMap.put("wgs84_y", mDoorplate.get("wgs84_y"));
						checkMap.put("wgs84_x", mDoorplate.get("wgs84_x"));
						checkMap.put("gz_x", mDoorplate.get("gz_x"));
						checkMap.put("gz_y", mDoorplate.get("gz_y"));
						checkMap.put("address", mDoorplate.get("address"));
						checkMap.put("is_remove", "0");
						checkMap.put("check_result", "2");
						if (!StringUtils.isEmpty(mLogin_type)
								&& mLogin_type
										.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE))
						{// &&往bs端提交数据(提交所选标签的内容)
							mOperateFlag = "insertCheckRecord";
							addCheckRecordAsyncTask.execute(GSONUtils.objToJson(checkMap),"sbssUpdateCheckDoorplate");
						} else {
							// 往本地数据库提交核查进度(提交所选标签的内容)
							commitCheckRecordFirst(GSONUtils
									.objToJson(checkMap));
							updateCheckStatus("2");
							// 更新门牌
							Map<String, Object> checkMap_doorplate = getCheckedMap("2","doorplate_info_check", "''");
							checkMap_doorplate.put("check_channel", "pda");
							checkMap_doorplate.put("wgs84_y",mDoorplate.get("wgs84_y"));
							checkMap_doorplate.put("wgs84_x",mDoorplate.get("wgs84_x"));
							checkMap_doorplate.put("gz_x",mDoorplate.get("gz_x"));
							checkMap_doorplate.put("gz_y",mDoorplate.get("gz_y"));
							checkMap_doorplate.put("address",mDoorplate.get("address"));
							commitCheckRecord(GSONUtils.objToJson(checkMap_doorplate),"sbssUpdateCheckDoorplate",
									"sbss_update_ststus");
							uploadOfflineAtta();
							showRelativeFormDialog();
						}
					}

				} else if (mSbss_doorplate_inspect_radio_group
						.getCheckedRadioButtonId() == R.id.sbss_doorplate_inspect_building_radio) {
					// Recomputes the building-tab change flag from the rows; this may also add
					// rows to mTroubleView.
					if (getmHasTroubleChecked_second()) {// 有信息修改
						// Must run before checkData: it copies every row's current value, with
						// dictionary text turned into codes, into mDoorplateDataMap, which
						// checkData then validates.
						String trouble = getTroubleStr();
						// A true result stops the submit; the prefix doorplate_ is passed with the
						// required-field list.
						if (UIHelper.checkData(mDoorplateDataMap,doorplateNecessary, "doorplate_",mContext)) {
							return;
						}
						mDoorplateDataMap.put("instruction",
								mSbss_inspect_doorplate_buinding_extra_edittext
										.getText().toString());
						// 用户在线&&往bs端提交数据(提交所选标签的内容)
						if (!StringUtils.isEmpty(mLogin_type)
								&& mLogin_type
										.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
							// Online: the doorplate update goes first, and UpdateAsyncTask queues
							// the building-stage check record after it succeeds.
							updAsyncTask.execute(GSONUtils.objToJson(mDoorplateDataMap), "updSbssDoorplate");
						} else {
							// 用户不在线&&往本地数据库保存数据(提交所选标签的内容)
							// 并有核查记录(提交所选标签的内容)
							updateLocalInfo();
						}
					} else {// 无信息修改
						// Without edits the map still holds the values copied in setDoorplateData,
						// so required fields are validated against the stored data.
						if (UIHelper.checkData(mDoorplateDataMap,doorplateNecessary, "doorplate_",mContext)) {
							return;
						}
						Map<String, Object> checkMap_doorplate;
						if (mHasTroubleChecked_first) {
							checkMap_doorplate = getCheckedMap("2",
									"doorplate_info_check", "''");
						} else {
							checkMap_doorplate = getCheckedMap("2",
									"doorplate_info_check", "''");
						}
						// Building-stage check record: status "2", node doorplate_info_check, and
						// a next node of "''", the two-character text of two quote marks rather
						// than an empty string.
						checkMap_doorplate.put("check_channel", "pda");
						// 用户在线&&往bs端提交数据(提交所选标签的内容)
						if (!StringUtils.isEmpty(mLogin_type)
								&& mLogin_type
										.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
							addCheckRecordAsyncTask.execute(GSONUtils.objToJson(checkMap_doorplate),"sbssUpdateCheckDoorplate");

						} else {// 用户不在线&&往本地数据库保存数据(提交所选标签的内容)

							// Offline: the local doorplate status is set to "2" whichever branch
							// runs, then the record is queued and the next-step dialog shown.
							if (mHasTroubleChecked_first) {
								updateCheckStatus("2");
							} else {
								updateCheckStatus("2");
							}
							commitCheckRecord(
									GSONUtils.objToJson(checkMap_doorplate),
									"sbssUpdateCheckDoorplate",
									"sbss_update_ststus");
							showRelativeFormDialog();
						}

					}
				}
				break;
			// Event for a non-default situation; both content and title combine the situation name
			// with the record name.
			case 10085: // 赋事件
				mAddress.put("check_node", "doorplate_check");
				Intent intent6 = new Intent(mContext,EventCollectActivity.class);
				mAddress.put("gridEntryItem", mGridEntryCodes != null&& mGridEntryCodes.length != 0 ? mGridEntryCodes[0]: "");
				mAddress.put("event_content","门牌与地图的关系有误," + mHouseExistSituName+ ":" + mPageInfo.getName());
				mAddress.put("title", "门牌与地图的关系有误,"+ mHouseExistSituName+ ":"+ mPageInfo.getName());
				mAddress.put("sbss_type", "sbss_doorplate_form");
				mAddress.put("sbss_name", mPageInfo.getName());
				intent6.putExtra("event_type", "sbsstoevent");
				intent6.putExtra(ARG_PARAM_REQUEST_DATA_CODE,(Integer) view.getTag());
				intent6.putExtra("taskParamMap", GSONUtils.objToJson(mAddress));
				startActivityForResult(intent6, ARG_PARAM_REQUEST_CODE);
				break;
			default:
				break;
			}
		} else if (view.getTag() instanceof String) {
			String tag = (String) view.getTag();
			View indexView = mAllView.get(tag);
			if (mTroubleView.get(tag) == null) {
				indexView.setBackgroundColor(getResources().getColor(R.color.pink));
				mTroubleView.put(tag, indexView);
			} else {
				indexView.setBackground(null);
				mTroubleView.remove(tag);
			}
			if (mTroubleView.size() > 0) {
				mHasTroubleChecked_second = true;
			} else {
				mHasTroubleChecked_second = false;
			}
		}
	}

	/**
	 * 核查何种信息返回包含key:check_status等的map
	 *
	 * @param check_status
	 * @param current_node
	 * @param next_node
	 * @return
	 */
	private Map<String, Object> getCheckedMap(String check_status,
			String current_node, String next_node) {
		// Builds the common check-record fields from the logged-in user and the app's org ids;
		// callers add channel, coordinates and results on top.
		Map<String, Object> reValue = new HashMap<String, Object>();
		reValue.put("check_status", check_status);
		reValue.put("record_id", mPageInfo.getId());
		reValue.put("next_node", next_node);
		reValue.put("userId",
				((AppContext) getActivity().getApplication()).getLoginInfo()
						.getId());
		reValue.put("current_node", current_node);// 核查节点
		reValue.put(
				"gridCode",
				((AppContext) getActivity().getApplication())
						.getOrgGridCode());
		// 获取用户操作角色、所在班组、所在网格的代码和ID
		reValue.put("orgRoleId",
				((AppContext) getActivity().getApplication()).getOrgRoleId());
		reValue.put("orgId",
				((AppContext) getActivity().getApplication()).getOrgId());
		reValue.put("roleId",
				((AppContext) getActivity().getApplication()).getRoleId());
		return reValue;
	}

	/**
	 * 拼接修改和新增信息的说明，并把控件内容写入mDoorplateDataMap
	 *
	 * @return
	 */
	private String getTroubleStr() {
		// Builds the change summary and, as a side effect, writes every row's value into
		// mDoorplateDataMap. Labels come from string resources named doorplate_ plus the key; a
		// key with no such resource throws inside the try and its line is left out.
		StringBuffer reValueBuffer = new StringBuffer();
		reValueBuffer.append("修改信息如下：\n");
		Set<String> troubleViewKeySet = mTroubleView.keySet();
		Set<String> nullViewKeySet = mNullView.keySet();
		Set<String> allViewKeySet = mAllView.keySet();
		// 修改过的信息
		for (String key : troubleViewKeySet) {
			// Changed rows only add summary lines here; their values are written in the later
			// passes, since every row lives in either mNullView or mAllView.
			String viewContent = UIHelper.getViewContentEx(
					mTroubleView.get(key), null);
			if (!StringUtils.isEmpty(viewContent)) {
				// 名称显示
				try {
					int string = mContext
							.getResources()
							.getIdentifier(
									"doorplate_" + key,
									"string",
									mContext.getApplicationContext()
											.getPackageName());
					reValueBuffer.append(mContext.getResources()
							.getString(string) + "：" + viewContent + "\n");
				} catch (Exception e) {
				}
			}
		}
		// 原始没填写的信息
		reValueBuffer.append("新增信息如下：\n");
		for (String key : nullViewKeySet) {
			String viewContent = UIHelper
					.getViewContentEx(mNullView.get(key), null);
			// Rows that started empty: a dictionary field whose text matches an item stores the
			// item code, the key code is stored as doorplate_code, and empty text becomes null.
			SelectionItem item = SysParamDao.getInstance().getCodeByValue(
					mParanTypeCodeMap.get(key), viewContent);
			if (item != null) {// 需转码的字段提交时存code
				mDoorplateDataMap.put(key, item.getCode());
			} else {
				if ("code".equals(key)) {
					mDoorplateDataMap.put("doorplate_code",StringUtils.isEmpty(viewContent) ? null : viewContent);
				} else {
					mDoorplateDataMap.put(key, StringUtils.isEmpty(viewContent) ? null: viewContent);
				}
			}
			if (!StringUtils.isEmpty(viewContent)) {
				// 名称显示
				try {
					int string = mContext.getResources().getIdentifier("doorplate_" + key, "string",
							mContext.getApplicationContext().getPackageName());
					reValueBuffer.append(mContext.getResources().getString(string) + "：" + viewContent + "\n");
				} catch (Exception e) {
				}
			}
		}
		// 最初没有操作的其他值
		for (String key : allViewKeySet) {
			// Rows that started with a value follow the same storage rules, so the map ends up
			// holding what every row currently shows.
			String viewContent = UIHelper.getViewContentEx(mAllView.get(key), null);
			SelectionItem item = SysParamDao.getInstance().getCodeByValue(mParanTypeCodeMap.get(key), viewContent);
			if (item != null) {
				mDoorplateDataMap.put(key, item.getCode());
			} else {
				if ("code".equals(key)) {
					mDoorplateDataMap.put("doorplate_code",StringUtils.isEmpty(viewContent) ? null : viewContent);
				} else {
					mDoorplateDataMap.put(key, StringUtils.isEmpty(viewContent) ? null: viewContent);
				}
			}
		}
		// 备注
		if (mSbss_inspect_doorplate_buinding_extra_edittext.getText() != null) {
			// The explanation is appended after a newline and also stored as instruction.
			reValueBuffer.append("说明：\n"+ mSbss_inspect_doorplate_buinding_extra_edittext.getText().toString());
			mDoorplateDataMap.put("instruction",mSbss_inspect_doorplate_buinding_extra_edittext.getText().toString());
		}
		return reValueBuffer.toString();
	}

	/**
	 * Sets the building change flag and adds changed rows to mTroubleView, but never clears
	 * either; once true the flag stays true for the next call.
	 */
	public boolean getmHasTroubleChecked_second() {
		// Any row that started empty and now has text counts as new information.
		if (mNullView != null && mNullView.size() > 0) {
			Set<String> nullViewKeySet = mNullView.keySet();
			// 新添加的信息
			for (String key : nullViewKeySet) {
				String viewContent = UIHelper.getViewContentEx(mNullView.get(key), null);
				if (!StringUtils.isEmpty(viewContent)) {
					// 表明有新填写的信息
					mHasTroubleChecked_second = true;
				}
			}
		}
		if (mAllView != null && mAllView.size() > 0) {
			Set<String> allViewKeySet = mAllView.keySet();
			for (String key : allViewKeySet) {
				String viewContent = UIHelper.getViewContentEx(mAllView.get(key), null);
				/**
				 * 用mAllView的内容和mDoorplate对应key的值比较，不同则说明有修改，
				 * 需转码的字段先转成code再比较，mAllView的key和mParanTypeCodeMap对应的key为同一个
				 */
				if (!StringUtils.isEmpty(viewContent)) {
					// Plain fields compare the row text with the stored value's string; e.g. a row
					// showing "3" against a stored "4", or against no stored value, is a change.
					if (StringUtils.isEmpty(mParanTypeCodeMap.get(key))) {// 非转码字段，直接和mDoorplate对应的值比较
						Object doorplateValue = mDoorplate.get(key);
						if (doorplateValue == null|| !viewContent.equals(doorplateValue.toString())) {// 说明有修改过的信息
							mHasTroubleChecked_second = true;
							mTroubleView.put(key, mAllView.get(key));
						} else {
							// 无操作
						}
					} else {// 转码字段
						// Dictionary fields compare codes: the row text is mapped to its item code
						// first, and text with no matching item counts as a change only when a
						// value was stored.
						SelectionItem item = SysParamDao.getInstance()
								.getCodeByValue(mParanTypeCodeMap.get(key),viewContent);
						Object doorplateValue = mDoorplate.get(key);
						if (item != null && (doorplateValue == null || !item.getCode().equals(doorplateValue.toString()))) {
							// 当前mAllView对应key的值和mDoorplate不一样
							mHasTroubleChecked_second = true;
							mTroubleView.put(key, mAllView.get(key));
						} else if (item == null && doorplateValue != null) {
							mHasTroubleChecked_second = true;
							mTroubleView.put(key, mAllView.get(key));
						} else {
							// 无操作
						}
					}
				} else {
					// 信息不填写
					Object doorplateValue = mDoorplate.get(key);
					// A row cleared to empty while the stored value was non-empty is a change.
					if (doorplateValue != null&& !StringUtils.isEmpty(doorplateValue.toString())) {
						// 原有信息被清空，说明有修改
						mHasTroubleChecked_second = true;
						mTroubleView.put(key, mAllView.get(key));
					}
				}
			}
		}
		// Any text in the explanation field counts as a change on its own.
		if (mSbss_inspect_doorplate_buinding_extra_edittext.getEditableText() != null
				&& !StringUtils.isEmpty(mSbss_inspect_doorplate_buinding_extra_edittext
						.getEditableText().toString())) {
			mHasTroubleChecked_second = true;
		}
		return mHasTroubleChecked_second;

	}

	/**
	 * Handles only results with this class's request code and EventCollectActivity's task-to-event
	 * result code; the current tab decides what the result means.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (ARG_PARAM_REQUEST_CODE == requestCode&& EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE == resultCode) {
			// On the door tab a returned event marks a problem as recorded and relabels the submit
			// button.
			if (mSbss_doorplate_inspect_radio_group.getCheckedRadioButtonId() == R.id.sbss_doorplate_inspect_door_radio) {
				mHasTroubleChecked_first = true;
				mSbss_doorplate_inspect_sure_btn.setText("提交记录");
				mSbss_doorplate_inspect_sure_btn.setBackgroundColor(getResources().getColor(R.color.sbss_inspect_sure_button_have_trouble));
				// The tag sent with the intent names the row whose checkbox and event button are
				// now disabled and marked as submitted.
				int tag =data.getExtras().getInt(ARG_PARAM_REQUEST_DATA_CODE);
				switch (tag) {
				// For the situation event every choice is disabled and the name is cleared, which
				// stops the submit handler from treating it as pending.
				case 10085:
					List<CompoundButton> checkedCompoundButton = mChoice_house_exist_situ_compoundbuttonexs.getCompoundButton();
					if (checkedCompoundButton != null && checkedCompoundButton.size() > 0) {
						for (int i = 0; i < checkedCompoundButton.size(); i++) {
							checkedCompoundButton.get(i).setEnabled(false);
						}
					}
					mSbss_inspect_house_exist_situ_btn.setEnabled(false);
					mSbss_inspect_house_exist_situ_btn.setText("事件已提交");
					mSbss_inspect_house_exist_situ_btn.setBackgroundColor(getResources().getColor(R.color.sbss_inspect_sure_button_no_trouble));
					mHouseExistSituName = "";
					break;
				case 10086:
					mSbss_doorplate_inspect_exist_field_checkbox.setEnabled(false);
					mSbss_doorplate_inspect_exist_field_btn.setEnabled(false);
					mSbss_doorplate_inspect_exist_field_btn.setText("事件已提交");
					mSbss_doorplate_inspect_exist_field_btn.setBackgroundColor(getResources().getColor(R.color.sbss_inspect_sure_button_no_trouble));
					break;
				case 10087:
					mSbss_doorplate_inspect_exist_map_checkbox.setEnabled(false);
					mSbss_doorplate_inspect_exist_map_btn.setEnabled(false);
					mSbss_doorplate_inspect_exist_map_btn.setText("事件已提交");
					mSbss_doorplate_inspect_exist_map_btn.setBackgroundColor(
							getResources().getColor(R.color.sbss_inspect_sure_button_no_trouble));
					break;
				case 10088:
					mSbss_doorplate_inspect_location_sure_checkbox.setEnabled(false);
					mSbss_doorplate_inspect_location_sure_btn.setEnabled(false);
					mSbss_doorplate_inspect_location_sure_btn.setText("事件已提交");
					mSbss_doorplate_inspect_location_sure_btn.setBackgroundColor(
							getResources().getColor(R.color.sbss_inspect_sure_button_no_trouble));
					break;
				case 10090:
					mSbss_doorplate_inspect_incomplete_field_checkbox.setEnabled(false);
					mSbss_doorplate_inspect_incomplete_field_btn.setEnabled(false);
					mSbss_doorplate_inspect_incomplete_field_btn.setText("事件已提交");
					mSbss_doorplate_inspect_incomplete_field_btn.setBackgroundColor(
							getResources().getColor(R.color.sbss_inspect_sure_button_no_trouble));
					break;
				default:
					break;
				}
			} else if (mSbss_doorplate_inspect_radio_group
					.getCheckedRadioButtonId() == R.id.sbss_doorplate_inspect_building_radio) {
				// On the building tab the returned payload is parsed; a hidden-trouble flag only
				// updates that row, and any other event triggers an immediate doorplate save.
				String retractTrouble=data.getExtras().getString("taskParamMap");
				if (!StringUtils.isEmpty(retractTrouble)) {
					Type type = new TypeToken<Map<String,Object>>(){}.getType();
					Map<String,Object> map = (Map<String,Object>) GSONUtils.fromJson(retractTrouble, type);
					// The hidden-trouble button is disabled, relabelled, and its content set to
					// "有", replacing the "无" that getNullValueView wrote.
					if (map.get("hidden_trouble_flag")!=null&&((String) map.get("hidden_trouble_flag")).equals("hiddenTroubleFlag")) {
						if (mHiddenTroubleView!=null) {
							Button btn = (Button) mHiddenTroubleView.findViewById(R.id.item_btn);
							btn.setText("已上报事件");
							btn.setTextColor(Color.WHITE);
							btn.setBackgroundResource(R.color.sbss_inspect_sure_button_no_trouble);
							btn.setEnabled(false);
							EditText contentView=(EditText) mHiddenTroubleView.findViewById(R.id.item_content);
							contentView.setText("有");
						}
					}else {
						// Same save as the building-tab submit, online through UpdateAsyncTask or
						// offline through updateLocalInfo, with the explanation taken from the
						// field.
						mDoorplateDataMap.put("instruction",
								mSbss_inspect_doorplate_buinding_extra_edittext
										.getText().toString());
						// 用户在线&&往bs端提交数据(提交所选标签的内容)
						if (!StringUtils.isEmpty(mLogin_type)
								&& mLogin_type
								.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
							UpdateAsyncTask task = new UpdateAsyncTask();
							task.execute(GSONUtils.objToJson(mDoorplateDataMap), "updSbssDoorplate");
						}else {
							updateLocalInfo();
						}
					}
				}
			}
		}
	}

	/**
	 * 根据信控点对象显示信息在地图上
	 *
	 * @param info
	 */
	private void setAddressToMap(SbssPageConnectInfo info) {
		// Only the address text is applied to the view; empty addresses leave the layout text in
		// place.
		String address = info.getAddress();
		Double x = info.getAddress_x();
		Double y = info.getAddress_y();
		if (!StringUtils.isEmpty(address)) {
			mSbss_doorplate_inspect_addtess_tv.setText(address);
			if (AppConfig.CurrentCoor.equals("bd09ll")) {
				LatLng point = new LatLng(y, x);
			}
		}
	}

	/**
	 * 信息填写Radio选择回调
	 *
	 * @param group
	 * @param checkedId
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Swaps the frame's only child to the chosen tab; the door tab recomputes its label, while
		// the building tab uses the stored flag without recomputing it.
		switch (checkedId) {
		case R.id.sbss_doorplate_inspect_door_radio:
			// 门牌信息
			mSbss_framelayout.removeAllViews();
			mSbss_framelayout.addView(mView_doorplate_info);
			setSureButtonStatus();
			break;
		case R.id.sbss_doorplate_inspect_building_radio:
			// 楼宇信息
			mSbss_framelayout.removeAllViews();
			mSbss_framelayout.addView(mView_building_info);
			if (!mHasTroubleChecked_second) {
				mSbss_doorplate_inspect_sure_btn.setText("确定");
				mSbss_doorplate_inspect_sure_btn
						.setBackgroundColor(getResources().getColor(
								R.color.sbss_inspect_sure_button_no_trouble));
			} else {
				mSbss_doorplate_inspect_sure_btn.setText("提交核查记录");
				mSbss_doorplate_inspect_sure_btn
						.setBackgroundColor(getResources()
								.getColor(
										R.color.sbss_inspect_sure_button_have_trouble));
			}
			break;
		default:
			break;
		}
	}

	// 设置门牌控件内容显示
	private void setDoorplateData() {
		// 把门牌数据存入mDoorplateDataMap，空值和"null"存为null
		for (String key : mDoorplate.keySet()) {
			// Every key of the loaded record enters the submit map, so fields without a row still
			// go back to the server unchanged.
			if (!StringUtils.isEmpty(mDoorplate.get(key))
					&& !"null".equals(mDoorplate.get(key))) {
				mDoorplateDataMap.put(key, mDoorplate.get(key));
			} else {
				mDoorplateDataMap.put(key, null);
			}
		}
		// Names of the operator's grid levels; e.g. org grid code "A-B-C" looks up "A", "A-B" and
		// "A-B-C" and stores the names found at indexes 0, 1 and 2.
		String gridNames[] = new String[5];
		// 取门牌社区网格信息
		if (!StringUtils.isEmpty(mOrgGridCode)) {
			String[] orgGridCode = mOrgGridCode.split("-");
			String string = "";
			for (int i = 0; i < orgGridCode.length; i++) {
				if (i == 0) {
					string = string + orgGridCode[i];
				} else {
					string = string + "-" + orgGridCode[i];
				}
				SysGrid g = SysGridDao.getInstance().getGridByCODE(string);
				if (g != null) {
					gridNames[i] = g.getName();
				}
			}
		}
		// 门牌编号
		mDoorplateDataMap.put("doorplate_code", mDoorplate.get("code"));
		// 用户id
		mDoorplateDataMap.put("userId",
				((AppContext) getActivity().getApplication()).getLoginInfo()
						.getId());
		// 创建者
		mDoorplateDataMap.put("creator",
				((AppContext) getActivity().getApplication()).getLoginInfo()
						.getId());

		// One building row per entry of the configured attribute array, in array order.
		String[] doorplateCommunityInfo = getResources().getStringArray(
				R.array.sbss_inspect_doorplate_info);
		if (doorplateCommunityInfo != null && doorplateCommunityInfo.length > 0) {
			for (int i = 0; i < doorplateCommunityInfo.length; i++) {
				// Empty community, road, police_station and committees fields get a null value and
				// a hint from the grid names: index 0 for community, index 1 for road and police
				// station, index 2 for committees.
				if (doorplateCommunityInfo[i].equals("community")
						&& StringUtils.isEmpty(mDoorplate
								.get(doorplateCommunityInfo[i]))) {
					getNullValueView(doorplateCommunityInfo[i], null,
							gridNames[0]);
				} else if (doorplateCommunityInfo[i].equals("road")
						&& StringUtils.isEmpty(mDoorplate
								.get(doorplateCommunityInfo[i]))) {
					getNullValueView(doorplateCommunityInfo[i], null,
							gridNames[1]);
				} else if (doorplateCommunityInfo[i]
						.equals("police_station")
						&& StringUtils.isEmpty(mDoorplate
								.get(doorplateCommunityInfo[i]))) {
					// The suffix 派出所 is added only when the grid name exists; an empty name is
					// passed through as the hint.
					getNullValueView(
							doorplateCommunityInfo[i],
							null,
							StringUtils.isEmpty(gridNames[1]) ? gridNames[1]
									: gridNames[1] + "派出所");
				} else if (doorplateCommunityInfo[i]
						.equals("committees")
						&& StringUtils.isEmpty(mDoorplate
								.get(doorplateCommunityInfo[i]))) {
					getNullValueView(
							doorplateCommunityInfo[i],
							null,
							StringUtils.isEmpty(gridNames[2]) ? gridNames[2]
									: gridNames[2] + "居委会");
				} else {
					// Other attributes use the cleaned value from mDoorplateDataMap, so "null" and
					// empty values become rows that start empty.
					getNullValueView(doorplateCommunityInfo[i],
							mDoorplateDataMap.get(doorplateCommunityInfo[i]), "");
				}
			}
		}
		String geometry = "";
		if (mDoorplate != null && mDoorplate.size() != 0) {
			geometry = mDoorplate.get("geometry");
		}
		// Draws the building only when the page has already finished loading; otherwise
		// onPageFinished draws it.
		if (finishLoad && !StringUtils.isEmpty(geometry)) {
			webView.loadUrl("javascript:showBuilding('" + toJsString(geometry) + "')");
		}
	}

	/**
	 * 将文本转为可放入单引号JavaScript字符串字面量的形式
	 */
	private static String toJsString(String value) {
		// String.valueOf turns a null argument into the text "null" instead of failing.
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z')
					|| (c >= 'A' && c <= 'Z') || " ,.-_:()[]{}".indexOf(c) >= 0) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * 需对比的需转码属性存放,key=字段名,value=字段类型
	 *
	 */
	private void setParamMap() {
		// Keys are doorplate field names and values are dictionary type codes for SysParamDao;
		// several yes/no fields share yes_no_status, and a field missing here is treated as plain
		// text.
		mParanTypeCodeMap.put("house_property", "house_property");
		mParanTypeCodeMap.put("access_type", "access_type");
		mParanTypeCodeMap.put("manage_situation", "house_manage_state");
		mParanTypeCodeMap.put("same_property_owner", "yes_no_status");
		mParanTypeCodeMap.put("is_fta_manage", "yes_no_status");
		mParanTypeCodeMap.put("structure", "build_strut");
		mParanTypeCodeMap.put("house_manage_levl", "house_manage_levl");
		mParanTypeCodeMap.put("temp_doorplate", "yes_no_status");
		mParanTypeCodeMap.put("house_use", "house_use");
		mParanTypeCodeMap.put("property_type", "property_type");
		mParanTypeCodeMap.put("type", "new_house_type");
		mParanTypeCodeMap.put("house_type", "house_category");

	}

	/**
	 * Fetches the existing scene pictures in the background and downloads each one into the scene
	 * gallery.
	 */
	private void getAttr() {
		ProgressLoading pload = new ProgressLoading(mContext, false) {
			private List<EventFormAttachmentVo> voList = new ArrayList<EventFormAttachmentVo>();

			@Override
			protected void working() {
				super.working();
				try {
					Map<String, Object> paramMap = new HashMap<>();
					paramMap.put("id", mPageInfo.getId());
					paramMap.put("targetType", "doorplate_check_scenePic");
					// The response data is a JSON object mapping attachment id to file path.
					HttpBasicVo vo = EvaluateBll.queryAtta(GSONUtils.objToJson(paramMap), "qrySbssAtachment");
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Gson gson = new GsonBuilder()
								.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						Map<String, String> fileMap = new HashMap<String, String>();
						fileMap = gson.fromJson(vo.getData(),
								new TypeToken<Map<String, String>>() {
								}.getType());
						if (fileMap != null && fileMap.size() > 0) {
							Set<String> fileSets = fileMap.keySet();
							Iterator<String> it = fileSets.iterator();
							while (it.hasNext()) {
								EventFormAttachmentVo nVo = new EventFormAttachmentVo();
								nVo.setId(it.next().toString());
								String urlPath = fileMap.get(nVo
										.getId());
								if (!StringUtils.isEmpty(urlPath)) {
									// File name is the text after the last "/" and type the text
									// after the last "."; e.g. "/up/2/abc.jpg" gives name abc.jpg
									// and type jpg, and an entry with an empty path is skipped.
									String[] urls = urlPath.split("\\/");
									nVo.setFile_name(urls[urls.length - 1]);
									String[] type = urlPath.split("\\.");
									nVo.setFile_type(type[type.length - 1]);
									nVo.setUrl(urlPath);
								} else {
									continue;
								}
								voList.add(nVo);
							}
						}
						// Reached only on a success code; a failed call or an AppException sends
						// no success message, so no downloads start.
						sendMessage(true);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				if (voList != null && voList.size() > 0) {
					for (EventFormAttachmentVo v : voList) {
						downFile(v.getUrl(), v.getFile_name(), v.getId(),
								mGirdList, mGalleryCtl);
					}
				}
			}

		};
		pload.show();
	}

	// 下载查询到的文件
	private void downFile(final String fileUrl, final String respone,
			final String id, final List<GalleryItem> gList,
			final GalleryController gCtl) {

		// Downloads one server file and adds it to the given gallery, keeping the attachment id on
		// the item.
		ProgressLoading pload = new ProgressLoading(mContext, true) {

			boolean success_file = false;
			private String folderPath = "";

			@Override
			protected void working() {
				try {
					// Files go to a folder on external storage when it is mounted; otherwise
					// folderPath stays empty and the path is relative.
					if (Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED)) {
						folderPath = Environment.getExternalStorageDirectory()
								+ File.separator
								+ "mellerex"
								+ File.separator;
					}
					File file=new File(folderPath);
					if (!file.exists()) {
						file.mkdirs();
					}
					success_file = ApiClient.http_getFile(NetInfo.servicedownPath+fileUrl, folderPath);
					if (success_file) {
						sendMessage(true);
					} else {
						sendMessage(false);
					}
				} catch (AppException e) {
					sendMessage(false);
				}

			}

			@Override
			protected void workSucessed() {
				GalleryItem g_item = new GalleryItem();
				// The bitmap is read from the folder plus the file name parsed in getAttr, so it
				// assumes the download kept that name.
				Bitmap bitmap = BitmapFactory.decodeFile(folderPath
						+ respone);
				if (bitmap != null) {
					g_item.setBitmap(bitmap);
					g_item.setLocalpath(folderPath + respone);
					g_item.setName("picture");
					g_item.setType(GalleryType.PICTURE);
					// Keeping the server id on the item makes uploadFile skip it, so downloaded
					// pictures are not uploaded again.
					g_item.setId(id);
					gList.add(g_item);
				}
				// The adapter is refreshed even when decoding failed and no item was added.
				gCtl.notifyDataSetInvalidated();
			}

			@Override
			protected void workFailued() {
				super.workFailued();
				gCtl.notifyDataSetInvalidated();
				ToastUtils.showToast(mContext, "有原图片加载失败");
			}

		};
		pload.show();
	}

	/**
	 * Grid entry item codes for the event buttons, split from the doorplate_check parameter; stays
	 * null when that parameter is empty.
	 */
	private String mGridEntryCodes[];

	/**
	 * 生成楼宇信息项视图并加入容器
	 *
	 * @param attr
	 * @param def
	 * @param hint
	 * @return
	 */
	private View getNullValueView(final String attr, Object def, String hint) {
		// Builds one building row and registers it: plain fields become editable text, dictionary
		// fields become a selector whose options are passed as JSON, and hidden_trouble becomes a
		// row with an event button.
		boolean isRequired = Arrays.asList(doorplateNecessary).contains(attr);
		View v;
		String paramCode = mParanTypeCodeMap.get(attr);
		// 通过字段配置的paramCode判断是否需要数据字典转码
		if (StringUtils.isEmpty(paramCode)) {// 不需要进行数据字典转码的字段
			// E.g. "12.0" becomes "12", "12" stays "12", and an empty value becomes null, which
			// also puts the row in mNullView.
			if (attr.equals("floor") || attr.equals("sets")) {// 数据库楼层字段仅为int所以除去小数点
				if (def != null && !StringUtils.isEmpty(def.toString())) {
					if (def.toString().indexOf(".") != -1) {
						def = def.toString().substring(0,
								def.toString().indexOf("."));
					} else {
						def = def.toString();
					}
				} else {
					def = null;
				}
			}
			v = UIHelper.getComEditTextViewEx(mContext, "doorplate_", attr, def,
					hint, isRequired, "canEdit");
			// Replaces the plain row with a button variant whose click opens the event screen with
			// hidden_trouble_flag set, so onActivityResult can tell this event apart.
			if (attr.equals("hidden_trouble")) {
				v = UIHelper.getComEditTextViewEx_pub(mContext, "doorplate_",
						attr, def, "", true, "canButton",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Map<String, Object> mAddress = new HashMap<String, Object>();
								mAddress.put("address",
										mPageInfo.getName());
								mAddress.put("address_x",
										mPageInfo.getAddress_x());
								mAddress.put("address_y",
										mPageInfo.getAddress_y());
								mAddress.put("gridCode",
										mPageInfo.getGridCode());
								mAddress.put("record_id", mPageInfo.getId());
								mAddress.put("check_node", "doorplate_info_check");
								mAddress.put("gridEntryItem",
										"rgsx-591");
								// 事件内容
								StringBuffer sb_title = new StringBuffer();
								sb_title.append(StringUtils.isEmpty(mPageInfo.getDoorplate_number()) ? ""
										: (mPageInfo.getDoorplate_number()));
								sb_title.append("门牌存在隐患情况");
								mAddress.put("event_content", sb_title.toString());
								mAddress.put("title", sb_title.toString());
								mAddress.put("sbss_type", "sbss_doorplate_form");
								mAddress.put("sbss_name", mPageInfo.getName());
								// This flag, returned in taskParamMap, is what onActivityResult
								// checks to update the hidden-trouble row instead of saving the
								// doorplate.
								mAddress.put("hidden_trouble_flag","hiddenTroubleFlag");
								// 接着赋事件
								Intent intent = new Intent(mContext,
										EventCollectActivity.class);
								intent.putExtra("event_type", "sbsstoevent");
								intent.putExtra("taskParamMap",
										GSONUtils.objToJson(mAddress));
								startActivityForResult(intent,
										ARG_PARAM_REQUEST_CODE);
							}
						}, null);
				// 编辑框文本内容变成无
				EditText contentView=(EditText) v.findViewById(R.id.item_content);
				// The row starts with "无" and is kept so it can be rewritten once the event is
				// reported.
				contentView.setText("无");
				mHiddenTroubleView=v;
				UIHelper.setViewSignInvisible(v);
			}
		} else {
			// Options come from the dictionary in its sequence order; getTroubleStr and the change
			// checks later map the selected text back to a code.
			final List<SelectionItem> list = SysParamDao.getInstance()
					.getParamListWithSeqByCode(paramCode);
			v = UIHelper.getComEditTextViewEx(mContext, "doorplate_", attr, def,
					GSONUtils.objToJson(list), isRequired, "canSelect");
		}
		if (v == null)
			return null;
		// The attribute name becomes the tag, which the String branch of onClick uses to find the
		// row in mAllView.
		v.setTag(attr);
		mSbss_doorplate_building_info_lin.addView(v);
		// A row with no initial value goes to mNullView (treated as new information) and any other
		// to mAllView (compared against mDoorplate).
		if (def == null) {
			mNullView.put(attr, v);
		} else {
			mAllView.put(attr, v);
		}
		return v;
	}

	/**
	 * Loads the doorplate by record id from the server behind a non-cancellable progress dialog.
	 */
	public class GetInspectDoorPlateAsyncTask extends
			AsyncTask<String, Void, HttpPageVo> {
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在查询...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpPageVo doInBackground(String... params) {
			HttpPageVo re;
			try {
				Map<String, Object> parMap = new HashMap<String, Object>();
				parMap.put("id", mPageInfo.getId());
				re = EvaluateBll.getComDbByQueryParam(
						GSONUtils.objToJson(parMap),
						"sbssPreQryDoorPlateById");
			} catch (AppException e) {
				e.printStackTrace();
				// Exceptions become a FAIL response so onPostExecute always gets a result to
				// inspect.
				re = new HttpPageVo();
				re.setResponseCode(HttpBasicVo.FAIL);
				re.setResponseDesc(e.getMessage());
			}
			return re;
		}

		@Override
		protected void onPostExecute(HttpPageVo result) {
			mProgressDialog.dismiss();
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mContext, "获取信息成功");
				List<Map<String, String>> mapList = GSONUtils.fromJson(
						result.getData(),
						new TypeToken<List<Map<String, String>>>() {
						}.getType());
				// An empty result leaves mDoorplate null, so no building rows are built and the
				// door-tab submit reports 获取失败.
				if (mapList == null || mapList.size() == 0) {
					return;
				}
				// The first row becomes the record; building rows are built from it, and the
				// stored pictures are fetched after.
				mDoorplate = mapList.get(0);
				setDoorplateData();
				getAttr();//显示原有图片
			} else if (result.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, "获取失败");
			}
		}

	}

	/**
	 * Methods called from the map page through the name doorplateJsInter; those that start
	 * AsyncTasks post to the UI thread with runOnUiThread, since bridge calls arrive on a WebView
	 * background thread.
	 */
	public class JSMapMethodInter {
		public double doorX;
		public double doorY;
		public String doorplateGridCode;
		public String doorplateId;

		@JavascriptInterface
		public String getInfo(String gridCode) {
			return null;
		}

		@JavascriptInterface
		public String saveDoorplateData() {
			return null;
		}

		@JavascriptInterface
		public String relateDoorplateAndBuilding() {
			return null;
		}

		/**
		 * The page reports a moved door point; the new coordinates are kept here for the location
		 * button and sent with updDoorGzXAndGrid, after which the relate task recentres on them.
		 */
		@JavascriptInterface
		public void saveDoorplatePoint(double x, double y) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", doorplateId);
			doorX = x;
			doorY = y;
			params.put("doorX", x + "");
			params.put("doorY", y + "");
			params.put("userId", ((AppContext) SbssDoorPlateInspectFrag.this
					.getActivity().getApplication()).getLoginInfo().getId());
			final String json = GSONUtils.objToJson(params);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AddBuildingAndDoorplateRelateTask task = new AddBuildingAndDoorplateRelateTask();
					task.execute(json, "updDoorGzXAndGrid");
				}
			});
		}

		/**
		 * The page reports a picked building; its code, centre and geometries are stored on this
		 * object, which GetBuildingAsyncTask reads on both threads.
		 */
		@JavascriptInterface
		public void getBuildingAndBindDoorplate(String b_code, double gz_x,
				double gz_y, String geometry, String mysqlGeo) {
			buildingCode = b_code;
			buildingGz_x = gz_x;
			buildingGz_y = gz_y;
			buildingGeometry = geometry;
			this.mysqlGeo = mysqlGeo;
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new GetBuildingAsyncTask().execute(JSMapMethodInter.this);
				}
			});
		}

		/**
		 * Building details from the last getBuildingAndBindDoorplate call, later sent with the
		 * insert or update of the building relation.
		 */
		public String buildingCode;
		public double buildingGz_x;
		public double buildingGz_y;
		public String buildingGeometry;
		public String mysqlGeo;
		public String buildingId;

		/**
		 * Looks up the geometry of the doorplate's grid through queryGridGeo and lets the task
		 * decide what the page draws.
		 */
		@JavascriptInterface
		public void getDoorplateGridGeo() {
			// 先获取网格geo
			Map<String, Object> doorplateGridCodeMap = new HashMap<String, Object>();
			doorplateGridCodeMap.put("gridCode", doorplateGridCode);
			String orgGridCode = ((AppContext) getActivity().getApplication())
					.getOrgGridCode();
			// 根据网格code查整个网格geo
			final String json = GSONUtils.objToJson(doorplateGridCodeMap);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new GetDoorplateGridGeoTask().execute(json, "queryGridGeo");
				}
			});
		}

		@JavascriptInterface
		public void showToast(String str) {
			ToastUtils.showToast(mContext, str);
		}

		private ProgressDialog progressDialog;

		/**
		 * Each call makes a new dialog and keeps only the latest; dismissLoadingDialog closes that
		 * one and clears the reference.
		 */
		@JavascriptInterface
		public void showLoadingDialog(String text) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage(text);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		@JavascriptInterface
		public void dismissLoadingDialog() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

		/**
		 * Draws the doorplate's own geometry when the record has one; otherwise the first grid
		 * row's geometry, and the default geometry string when the grid has none.
		 */
		public class GetDoorplateGridGeoTask extends
				AsyncTask<String, Void, HttpBasicVo> {

			private String code;
			private ProgressDialog mProgressDialog;

			@Override
			protected void onPreExecute() {
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setMessage("正在查找门牌网格信息...");
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}

			@Override
			protected HttpBasicVo doInBackground(String... params) {
				HttpBasicVo re;
				try {
					// params[0] is the JSON body and params[1] the operation code.
					code = params[1];
					re = EvaluateBll.getComDbByQueryParam(params[0], code);
				} catch (AppException e) {
					e.printStackTrace();
					re = new HttpPageVo();
					re.setResponseCode(HttpBasicVo.FAIL);
					re.setResponseDesc(e.getMessage());
				}
				return re;
			}

			@Override
			protected void onPostExecute(HttpBasicVo result) {
				mProgressDialog.dismiss();
				if (result.getResponseCode() == HttpBasicVo.SUCCESS
						&& !StringUtils.isEmpty(result.getData())) {
					// The doorplate's own geometry takes priority over the grid's, even though the
					// grid query succeeded.
					String geometry = mDoorplate != null ? mDoorplate.get("geometry") : null;
					if (!StringUtils.isEmpty(geometry)) {
						// 绘制门牌geo
						webView.loadUrl("javascript:loadGridGeoComplet('"
								+ toJsString(geometry) + "')");
					} else {
						// A missing, null or "null" grid geometry falls back to
						// AppConfig.SBSS_DEFULT_GEOSTR; a success with empty data, or a code other
						// than SUCCESS or FAIL, draws nothing.
						List<Map<String, Object>> list_gridGeo = GSONUtils.fromJson(result.getData(),
								new TypeToken<List<Map<String, Object>>>() {}.getType());
						if (list_gridGeo != null && list_gridGeo.size() > 0) {
							if (list_gridGeo.get(0).get("geometry") != null&& !"null".equals(list_gridGeo.get(0).get("geometry").toString())) {
								String gridGeo = list_gridGeo.get(0).get("geometry").toString();
								webView.loadUrl("javascript:smallMapByGrid('"+ toJsString(gridGeo) + "')");
							} else {
								// 网格geo不存在
								webView.loadUrl("javascript:smallMapByGridEx('"+ AppConfig.SBSS_DEFULT_GEOSTR + "')");
							}
						} else {
							// 网格geo不存在
							webView.loadUrl("javascript:smallMapByGridEx('"+ AppConfig.SBSS_DEFULT_GEOSTR + "')");
						}
					}
				} else if (result.getResponseCode() == HttpBasicVo.FAIL) {
					// 查询失败
					ToastUtils.showToast(mContext, "查询门牌网格图像数据失败");
				}
			}

		}

		/**
		 * Looks the picked building up by code, then starts the relate task: update when it
		 * exists, insert under a new random id when it does not.
		 */
		public class GetBuildingAsyncTask extends
				AsyncTask<JSMapMethodInter, Void, HttpPageVo> {
			private ProgressDialog mProgressDialog;
			private JSMapMethodInter inter;

			@Override
			protected void onPreExecute() {
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setMessage("正在查询建筑物...");
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}

			@Override
			protected HttpPageVo doInBackground(JSMapMethodInter... params) {
				HttpPageVo re;
				try {
					AppContext appContext = (AppContext) mContext
							.getApplicationContext();
					String account = appContext.getLoginInfo().getAccount();
					inter = params[0];
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("b_code", inter.buildingCode);
					re = EvaluateBll.getComDbByQueryParam(
							GSONUtils.objToJson(param), "getSbssBuildFromCode");
				} catch (AppException e) {
					e.printStackTrace();
					re = new HttpPageVo();
					re.setResponseCode(HttpBasicVo.FAIL);
					re.setResponseDesc(e.getMessage());
				}
				return re;
			}

			@Override
			protected void onPostExecute(HttpPageVo result) {
				mProgressDialog.dismiss();
				if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("doorplateId", inter.doorplateId);
					params.put("gridCode", inter.doorplateGridCode);
					params.put("mysqlGeo", inter.mysqlGeo);
					params.put("geometry", inter.buildingGeometry);
					params.put("gz_x", "" + inter.buildingGz_x);
					params.put("gz_y", "" + inter.buildingGz_y);
					params.put("b_code", inter.buildingCode);
					params.put("doorX", "" + inter.doorX);
					params.put("doorY", "" + inter.doorY);
					params.put("userId",
							((AppContext) getActivity().getApplication())
									.getLoginInfo().getId());
					String funcName = null;
					// E.g. empty data or an empty list gives insBuildAndRelDoor with a fresh UUID;
					// data [{"id":"7"}] gives updBuildAndRelDoor with buildId "7", and a row
					// without id sends an empty buildId.
					if (StringUtils.isEmpty(result.getData())) {
						ToastUtils.showToast(mContext, "系统不存在建筑物，将新增");

						params.put("buildId", UUIDUtil.getRandomUUID());
						funcName = "insBuildAndRelDoor";
					} else {
						List<Map<String, Object>> data = GSONUtils.fromJson(
								result.getData(),
								new TypeToken<List<Map<String, Object>>>() {
								}.getType());
						if (data != null && data.size() != 0) {
							if (data.get(0) != null) {
								params.put("buildId", data.get(0).get("id") != null ? data
										.get(0).get("id").toString()
										: "");
								funcName = "updBuildAndRelDoor";
							} else {
								ToastUtils.showToast(mContext, "系统不存在建筑物，将新增");
								params.put("buildId", UUIDUtil.getRandomUUID());
								funcName = "insBuildAndRelDoor";
							}
						} else {
							ToastUtils.showToast(mContext, "系统不存在建筑物，将新增");
							params.put("buildId", UUIDUtil.getRandomUUID());
							funcName = "insBuildAndRelDoor";
						}
					}
					// 再传给后台
					AddBuildingAndDoorplateRelateTask task = new AddBuildingAndDoorplateRelateTask();
					task.execute(GSONUtils.objToJson(params), funcName);

				} else if (result.getResponseCode() == HttpBasicVo.FAIL) {
					ToastUtils.showToast(mContext, "获取失败");
				}
			}
		}

		// 保存建筑物和门牌的关系并生成建筑物
		public class AddBuildingAndDoorplateRelateTask extends
				AsyncTask<String, Void, HttpBasicVo> {
			/**
			 * Runs insBuildAndRelDoor, updBuildAndRelDoor or updDoorGzXAndGrid; the remembered
			 * code picks the messages and the follow-up map call.
			 */
			private ProgressDialog mProgressDialog;
			private String code;

			@Override
			protected void onPreExecute() {
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setMessage("正在保存数据...");
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}

			@Override
			protected HttpBasicVo doInBackground(String... params) {
				HttpBasicVo re;
				try {
					code = params[1];
					re = EvaluateBll.excuteDBByForm(params[0], code);
				} catch (AppException e) {
					e.printStackTrace();
					re = new HttpPageVo();
					re.setResponseCode(HttpBasicVo.FAIL);
					re.setResponseDesc(e.getMessage());
				}
				return re;
			}

			@Override
			protected void onPostExecute(HttpBasicVo result) {
				mProgressDialog.dismiss();
				if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
					// After a building link the outline stored on the bridge is drawn; after a
					// coordinate update the map recentres on the bridge's doorX and doorY and
					// switches back to the house layer.
					if(!code.equals("updDoorGzXAndGrid")){
						ToastUtils.showToast(mContext, "关联成功");
						webView.loadUrl("javascript:showBuilding('"
								+ toJsString(buildingGeometry) + "')");
					}
					// 修改坐标
					else{
						ToastUtils.showToast(mContext, "修改门牌信息成功");
						webView.loadUrl("javascript:initCenterData(" + doorX+","+doorY+",true )");
						webView.loadUrl("javascript:eArcgisMap.prototype.changeToHouse(true)");
					}
				} else if (result.getResponseCode() == HttpBasicVo.FAIL) {
					if(!code.equals("updDoorGzXAndGrid")){
						ToastUtils.showToast(mContext, "关联失败");
					}
					else{
						ToastUtils.showToast(mContext, "修改门牌信息失败");
					}

				}
			}
		}

	}

	/**
	 * Deletes one attachment on the server with the three-argument insertData call and removes
	 * mGalleryItem from the scene gallery on success.
	 */
	public class DelAttaAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在删除...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo re;
			try {
				re = EvaluateBll.insertData(params[0], params[1],user.getId());
			} catch (AppException e) {
				e.printStackTrace();
				re = new HttpBasicVo();
				re.setResponseCode(HttpBasicVo.FAIL);
				re.setResponseDesc(e.getMessage());
			}
			return re;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mProgressDialog.dismiss();
			// Every non-success code shows the same network message and keeps the picture in the
			// gallery.
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				if (mGalleryItem != null) {
					mGalleryCtl.deletefile(mGalleryItem);
				}
			} else {
				ToastUtils.showToast(mContext, "网络异常，请稍后重试！");
			}

		}
	}

	/**
	 * Marks the doorplate's houses as a whole set on the server using address code, grid code and
	 * coordinates from mDoorplate, then offers the next step on success.
	 */
	public class UpdateToWholeSetAsyncTask extends
			AsyncTask<String, Void, HttpPageVo> {
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在提交...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpPageVo doInBackground(String... params) {
			HttpPageVo re;
			try {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("id", mPageInfo.getId());
				paramMap.put("address_code",
						mDoorplate.get("address_code"));
				paramMap.put("grid_code", mDoorplate.get("grid_code"));
				paramMap.put("gz_x", mDoorplate.get("gz_x"));
				paramMap.put("gz_y", mDoorplate.get("gz_y"));
				paramMap.put("checkChannel", "pda");
				re = EvaluateBll.getComDbByQueryParam(
						GSONUtils.objToJson(paramMap),"updDoorHouseToWholeSet");
			} catch (AppException e) {
				e.printStackTrace();
				re = new HttpPageVo();
				re.setResponseCode(HttpBasicVo.FAIL);
				re.setResponseDesc(e.getMessage());
			}
			return re;
		}

		@Override
		protected void onPostExecute(HttpPageVo result) {
			mProgressDialog.dismiss();
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mContext, "核查成功");
				showRelativeFormDialog();
			} else if (result.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, "更新失败");
			}
		}
	}

	/**
	 * 查询门牌下的房屋总数，为0时弹窗询问是否为整栋整套，是的话更新
	 */
	@SuppressWarnings("unused")
	public class IsWholeSetAsyncTask extends
			AsyncTask<String, Void, HttpPageVo> {
		/**
		 * Counts the houses under the doorplate; a count of 0 asks whether the doorplate is a
		 * whole set, and any other outcome goes straight to the next-step dialog.
		 */
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在查询...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpPageVo doInBackground(String... params) {
			HttpPageVo re;
			try {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("id", mPageInfo.getId());
				re = EvaluateBll.getComDbByQueryParam(
						GSONUtils.objToJson(paramMap),
						"qryHouseTotalByDoorId");
			} catch (AppException e) {
				e.printStackTrace();
				re = new HttpPageVo();
				re.setResponseCode(HttpBasicVo.FAIL);
				re.setResponseDesc(e.getMessage());
			}
			return re;
		}

		@Override
		protected void onPostExecute(HttpPageVo result) {
			mProgressDialog.dismiss();
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				List<Map<String, String>> mapList = GSONUtils.fromJson(
						result.getData(),
						new TypeToken<List<Map<String, String>>>() {
						}.getType());
				if (mapList != null && mapList.size() > 0) {
					// Stays -1 when the count(*) value is missing or not a number; e.g. "0" opens
					// the question, while "3" or "x" open the next-step dialog.
					int totalCount = -1;
					try {
						totalCount = Integer.parseInt(mapList.get(0).get(
								"count(*)"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (totalCount == 0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext);
						builder.setMessage("该门牌是否为整栋整套?");
						builder.setTitle("提示");
						builder.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										updateDoorHouseToWholeSet();
									}
								});

						builder.setNegativeButton("否",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										showRelativeFormDialog();
									}
								});
						builder.create().show();
					} else {
						showRelativeFormDialog();
					}
				}
			} else if (result.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, "获取失败");
			}
		}
	}

	/**
	 * 更新为整栋整户
	 */
	private void updateDoorHouseToWholeSet() {
		// A new task each time, since one AsyncTask instance runs only once.
		UpdateToWholeSetAsyncTask task = new UpdateToWholeSetAsyncTask();
		task.execute();

	}

	/**
	 * 表单提交工作成功后提示选择关联表单
	 */
	private void showRelativeFormDialog() {
		// Pages opened with where equal to house_build finish with PARAM_FINISH_RESULT_CODE from
		// the return button; others set the list refresh flag and pop back to SbssListActivity
		// instead of finishing with a result.
		if("house_build".equals(mPageInfo.getWhere())){
			new com.mellerex.sqwghapp.ui.widget.SbssInspectSelectStepDialog.Builder(
					mContext).setTitle("该门牌核查已完成并提交成功！\n请选择下一步操作")
					.setRealate_btn_1_text("核查门牌相关房屋栋",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = getActivity().getIntent();
							getActivity().setResult(SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_RELATER, intent);
							getActivity().finish();
							dialog.dismiss();
						}
					})
					.setPer_btn_text(null, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = getActivity().getIntent();
							getActivity().setResult(SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_PER_RELATER, intent);
							getActivity().finish();
							dialog.dismiss();
						}
					}).setList_btn_text("返回", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = getActivity().getIntent();
							getActivity().setResult(SbssInspectActivity.PARAM_FINISH_RESULT_CODE, intent);
							getActivity().finish();
							dialog.dismiss();
						}
					}).create().show();
		}else{
			new com.mellerex.sqwghapp.ui.widget.SbssInspectSelectStepDialog.Builder(
					mContext).setTitle("该门牌核查已完成并提交成功！\n请选择下一步操作")
					.setRealate_btn_1_text("核查门牌相关房屋栋",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = getActivity().getIntent();
							getActivity().setResult(SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_RELATER, intent);
							getActivity().finish();
							dialog.dismiss();
						}
					})
					.setList_btn_text("返回列表页",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 返回时刷新列表。
							SbssListActivity.refFlag = true;
							// Return handling is left to AppManager's stack; this listener neither
							// finishes the activity nor dismisses the dialog.
							AppManager.getAppManager().pullStack(SbssListActivity.class.getName());
						}
					})
					.setPer_btn_text(null, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = getActivity().getIntent();
							getActivity().setResult(SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_PER_RELATER, intent);
							getActivity().finish();
							dialog.dismiss();
						}
					}).create().show();
		}
	}

	/**
	 * Submits a check record with the single-argument-pair insertData and chooses the follow-up by
	 * mOperateFlag.
	 */
	public class AddCheckRecordAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在提交...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo re;
			try {
				re=EvaluateBll.insertData(params[0], params[1]);
			} catch (AppException e) {
				e.printStackTrace();
				re = new HttpBasicVo();
				re.setResponseCode(HttpBasicVo.FAIL);
				re.setResponseDesc(e.getMessage());
			}
			return re;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mProgressDialog.dismiss();
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				// mOperateFlag is a field that nothing resets, so a later run, such as the one
				// UpdateAsyncTask starts, sees whatever value was last set; an empty or unknown
				// flag makes success silent.
				if (!StringUtils.isEmpty(mOperateFlag)&& mOperateFlag.equals("insertCheckRecord")) {
					ToastUtils.showToast(mContext, "提交核查记录成功");
					// 核查记录上传后清除本地保存的核查记录。
					SbssInspectRecordDao.getInstance().delByRelatedId(mPageInfo.getId());
					// After the door stage the fragment moves to the building tab, uploads both
					// galleries in the background and offers the next step.
					if (mSbss_doorplate_inspect_radio_group .getCheckedRadioButtonId() == R.id.sbss_doorplate_inspect_door_radio) {
						mSbss_doorplate_inspect_buildig_info.setChecked(true);
						uploadFile();
						showRelativeFormDialog();
					} else {
						showRelativeFormDialog();
					}
				} else if(!StringUtils.isEmpty(mOperateFlag)&& mOperateFlag.equals("updateCheckDoorplate")){
					// The updateCheckDoorplate branch uploads and offers the next step without
					// clearing local records.
					uploadFile();
					showRelativeFormDialog();
				}
			} else if (result.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, result.getResponseDesc());
			}
		}
	}

	/**
	 * Saves the edited doorplate online; on success it clears local records and submits the
	 * building-stage check record with a new AddCheckRecordAsyncTask.
	 */
	public class UpdateAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在提交...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo re;
			try {
				re=EvaluateBll.insertData(params[0], params[1]);
			} catch (AppException e) {
				e.printStackTrace();
				re = new HttpBasicVo();
				re.setResponseCode(HttpBasicVo.FAIL);
				re.setResponseDesc(e.getMessage());
			}
			return re;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mProgressDialog.dismiss();
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mContext, "提交成功");
				// 核查记录上传后清除本地保存的核查记录。
				SbssInspectRecordDao.getInstance().delByRelatedId(mPageInfo.getId());
				// 更新门牌
				Map<String, Object> checkMap_doorplate = getCheckedMap("2","doorplate_info_check", "''");
				// Same fields and operation as the offline building-stage record in
				// updateLocalInfo.
				checkMap_doorplate.put("check_channel", "pda");
				AddCheckRecordAsyncTask addCheckRecordAsyncTask = new AddCheckRecordAsyncTask();
				addCheckRecordAsyncTask.execute(GSONUtils.objToJson(checkMap_doorplate), "sbssUpdateCheckDoorplate");
			} else if (result.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, result.getResponseDesc());
			}
		}
	}

	/**
	 * Gathers upload entries from both galleries and hands them to FileUploadService; nothing
	 * starts when no picture needs uploading.
	 */
	public void uploadFile() {
		ArrayList<FileUploadVo> fileInfoVo = new ArrayList<FileUploadVo>();

		ArrayList<FileUploadVo> arrayList1 = uploadFile(mGalleryCtl, "上传现场图片","sbssDoorplateInspectPic","doorplate_check_scenePic");
		ArrayList<FileUploadVo> arrayList2 = uploadFile(mGalleryCtl_draw, "上传手工绘制楼宇示意图", "sbssDoorplateInspectDrawPic","doorplate_check_guidePic");
		if (arrayList1 != null) {
			fileInfoVo.addAll(arrayList1);
		}
		if (arrayList2 != null) {
			fileInfoVo.addAll(arrayList2);
		}
		// 没有附件时不上传
		if (fileInfoVo.size() == 0) {
			return;
		}
		// The service gets the list as a parcelable extra; the upload itself runs outside this
		// fragment.
		Intent intent = new Intent(getActivity(), FileUploadService.class);
		intent.putParcelableArrayListExtra("fileInfoVo", fileInfoVo);
		getActivity().startService(intent);
	}

	/**
	 * 上传原始附件
	 *
	 * @param g
	 * @return ArrayList<FileUploadVo>
	 */
	private ArrayList<FileUploadVo> uploadFile(GalleryController g, String title, String otherInfo, String target_type) {
		// One FileUploadVo per picture, with that picture's path as its only file; a null
		// controller gives null, which the caller skips.
		if (g == null) {
			return null;
		}
		List<GalleryItem> girdList = g.getGirdList();
		ArrayList<FileUploadVo> fileInfoVO = new ArrayList<FileUploadVo>();
		for (int i = 0; i < girdList.size(); i++) {
			ArrayList<String> filePahts = new ArrayList<String>();
			FileUploadVo uploadVo = null;
			String filPah = girdList.get(i).getLocalpath();
			// Items with an empty local path are skipped, and so are items with an id, which marks
			// pictures already on the server.
			if (!StringUtils.isEmpty(filPah)) {// 已有id的附件不重复上传
				if (!StringUtils.isEmpty(girdList.get(i).getId())) {
					continue;
				}
				filePahts.add(filPah);
			} else {
				continue;
			}
			if (filePahts.size() > 0) {
				uploadVo = new FileUploadVo();
				Map<String, Object> param = new HashMap<String, Object>();

				param.put("userId", user.getId());
				param.put("id", UUIDUtil.getUUID());
				param.put("module", "sbss");
				param.put("target_type", target_type);
				param.put("relatedId", mPageInfo.getId());
				param.put("tableNameDbCode", "sbssUpdateCheckDoorplate");
				// The upload metadata (user, new UUID, module, target type, record id, table code)
				// travels as JSON in the id field, for FileUploadService to use.
				uploadVo.setId(GSONUtils.objToJson(param));
				uploadVo.setContextTitle(title);
				uploadVo.setCreator("insertSbssAtta");
				uploadVo.setTableTypeEnum(UploadTableType.COMMDBEX);
				uploadVo.setFilePahts(filePahts);
				uploadVo.setOtherinfo(otherInfo);
				fileInfoVO.add(uploadVo);
			}

		}
		return fileInfoVO;

	}

	/**
	 * Copies each gallery picture that has a local path into the upload folder under a random .jpg
	 * name and returns the copies' paths; pictures downloaded from the server are copied too.
	 */
	private List<String> getPaths(GalleryController g) {
		List<String> filePaths = new ArrayList<String>();
		List<GalleryItem> girdList = g.getGirdList();
		// 把图片压缩好放置在临时的文件夹
		for (int i = 0; i < girdList.size(); i++) {
			String pathBitmap = girdList.get(i).getLocalpath();
			if (StringUtils.isEmpty(pathBitmap)) {
				continue;
			}
			Bitmap bitmap = ImageUtils.getBitmap(pathBitmap);
			String imagePathFileDir = AppConfig.DEFAULT_SAVE_IMAGE_PATH
					+ File.separator + "upload" + File.separator;
			File imagePathFileDirSpe = new File(imagePathFileDir);
			if (!imagePathFileDirSpe.exists()) {
				imagePathFileDirSpe.mkdirs();
			}
			String newImagePath = imagePathFileDirSpe
					+ File.separator
					+ com.mellerex.uiwidget.utils.UUIDUtil.getRandomUUID()
							.toString() + ".jpg";
			File oldFile = new File(pathBitmap);
			if (oldFile.exists()) {
				// The threshold is 12 × 2 × 1024 × 1024 = 25,165,824 bytes; larger files go
				// through compressPic with factor 2, smaller ones are decoded and saved again, and
				// an undecodable small file is left out.
				if ((oldFile.length() > (12 * 2 * 1024 * 1024))) {
					com.mellerex.sqwghapp.utils.ImageUtils.compressPic(
							mContext, pathBitmap, 2, newImagePath);
					filePaths.add(newImagePath);
				} else {
					Bitmap cBitmap = com.mellerex.uiwidget.utils.ImageUtils
							.getBitmapByFile(oldFile);
					if (cBitmap != null) {
						com.mellerex.uiwidget.utils.ImageUtils.saveFileByBmp(
								cBitmap, newImagePath);
						filePaths.add(newImagePath);
					}
				}
			}
		}
		return filePaths;
	}

	/**
	 * Restores a saved local inspection for this record from the first stored entry; an empty
	 * current node restores nothing.
	 */
	private void setOfflineDate() {
		List<SbssInspectRecord> inspectRecordList = SbssInspectRecordDao
				.getInstance().getSbssInspectRecordByRelatedId(
						mPageInfo.getId());
		if (inspectRecordList != null && inspectRecordList.size() > 0) {
			SbssInspectRecord inspectRecord = inspectRecordList.get(0);
			// 之前已经保存在本地数据库的核查结果
			if (StringUtils.isEmpty(inspectRecord.getCurrentNode())) {
				return;
			}
			if (inspectRecord.getCurrentNode().equals("doorplate_check")) {
				String troubleFirstTag = inspectRecord.getTroubleFirstTag();
				String eventCollectTag = inspectRecord.getEventCollectTag();
				// E.g. troubleFirstTag "1,3" with eventCollectTag "3" checks rows 1 and 3, shows
				// both event buttons, and locks row 3 as already submitted.
				String[] troubleFirstTags = troubleFirstTag.split(",");
				if (troubleFirstTags == null || troubleFirstTags.length == 0) {
					return;
				}
				for (int i = 0; i < troubleFirstTags.length; i++) {
					String troubleFirstTagItem = troubleFirstTags[i];
					int firstTagValue = Integer.parseInt(troubleFirstTagItem);
					switch (firstTagValue) {
					case 1:
						mSbss_doorplate_inspect_exist_field_checkbox.setChecked(true);
						setSureButtonStatus();
						mSbss_doorplate_inspect_exist_field_btn.setVisibility(View.VISIBLE);
						break;
					case 2:
						mSbss_doorplate_inspect_exist_map_checkbox.setChecked(true);
						setSureButtonStatus();
						mSbss_doorplate_inspect_exist_map_btn.setVisibility(View.VISIBLE);
						break;
					case 3:
						mSbss_doorplate_inspect_location_sure_checkbox.setChecked(true);
						setSureButtonStatus();
						mSbss_doorplate_inspect_location_sure_btn.setVisibility(View.VISIBLE);
						break;
					case 4:
						mSbss_doorplate_inspect_incomplete_field_checkbox.setChecked(true);
						setSureButtonStatus();
						mSbss_doorplate_inspect_incomplete_field_btn.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
					// contains() tests the tag text as a substring of the stored event list.
					if (!StringUtils.isEmpty(eventCollectTag)) {
						if (eventCollectTag.contains(troubleFirstTagItem)) {
							switch (firstTagValue) {
							case 1:
								mSbss_doorplate_inspect_exist_field_checkbox.setEnabled(false);
								mSbss_doorplate_inspect_exist_field_btn.setEnabled(false);
								mSbss_doorplate_inspect_exist_field_btn.setText("事件已提交");
								mSbss_doorplate_inspect_exist_field_btn.setBackgroundColor(getResources().getColor(R.color.sbss_inspect_sure_button_no_trouble));
								break;
							case 2:
								mSbss_doorplate_inspect_exist_map_checkbox.setEnabled(false);
								mSbss_doorplate_inspect_exist_map_btn.setEnabled(false);
								mSbss_doorplate_inspect_exist_map_btn.setText("事件已提交");
								mSbss_doorplate_inspect_exist_map_btn.setBackgroundColor(getResources().getColor(R.color.sbss_inspect_sure_button_no_trouble));
								break;
							case 3:
								mSbss_doorplate_inspect_location_sure_checkbox.setEnabled(false);
								mSbss_doorplate_inspect_location_sure_btn.setEnabled(false);
								mSbss_doorplate_inspect_location_sure_btn.setText("事件已提交");
								mSbss_doorplate_inspect_location_sure_btn.setBackgroundColor(getResources().getColor(R.color.sbss_inspect_sure_button_no_trouble));
								break;
							case 4:
								mSbss_doorplate_inspect_incomplete_field_checkbox.setEnabled(false);
								mSbss_doorplate_inspect_incomplete_field_btn.setEnabled(false);
								mSbss_doorplate_inspect_incomplete_field_btn.setText("事件已提交");
								mSbss_doorplate_inspect_incomplete_field_btn.setBackgroundColor(getResources().getColor(R.color.sbss_inspect_sure_button_no_trouble));
								break;
							default:
								break;
							}
						}
					}
				}
				mSbss_doorplate_inspect_door_info.setChecked(true);
			} else if (inspectRecord.getCurrentNode().equals("doorplate_info_check")) {
				String secondTag = inspectRecord.getTroubleSecondTag();
				String eventCollectTag = inspectRecord.getEventCollectTag();
				String[] troubleSecondTags = secondTag.split(",");
				if (troubleSecondTags == null || troubleSecondTags.length == 0) {
					return;
				}
				// A building-stage record only switches to the building tab; the tag text is kept
				// in mTroubleItem.
				mTroubleItem = secondTag;
				mSbss_doorplate_inspect_buildig_info.setChecked(true);
			}
		}
	}

	/**
	 * Builds path lists through getPaths, which writes new copies, then removes the attachment
	 * rows with those paths and deletes the files.
	 */
	public void deleteSelectedPic() {
		List<GalleryItem> galleryItems = mGalleryCtl.getGirdList();
		List<String> mGalleryCtlPaths = getPaths(mGalleryCtl);
		List<String> mGalleryCtl_drawPaths = getPaths(mGalleryCtl_draw);
		if (mGalleryCtlPaths.size() == 0 && mGalleryCtl_drawPaths.size() == 0) {
			return;
		}
		for (int i = 0; i < mGalleryCtlPaths.size(); i++) {
			SbssAttachmentDao.getInstance().delByFilePath(mGalleryCtlPaths.get(i));
			File f = new File(mGalleryCtlPaths.get(i));
			if (f.exists()) {
				f.delete();
			}
		}
		for (int i = 0; i < mGalleryCtl_drawPaths.size(); i++) {
			SbssAttachmentDao.getInstance().delByFilePath(mGalleryCtl_drawPaths.get(i));
			File f = new File(mGalleryCtl_drawPaths.get(i));
			if (f.exists()) {
				f.delete();
			}
		}
	}

	/**
	 * True only when the whole text parses as an int; e.g. "12" is true, "1.5", "" and null are
	 * false.
	 */
	boolean isInt(String value) {
		if (StringUtils.isEmpty(value)) {
			return false;
		}
		int parsed = -1;
		try {
			parsed = Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Persists the whole submit map as the local doorplate with the given status, using a JSON
	 * round trip into SbssDoorplateForm.
	 */
	private void updateCheckStatus(String check_status) {
		mDoorplateDataMap.put("check_status", check_status);
		SbssDoorplateForm form = GSONUtils.fromJson(
				GSONUtils.objToJson(mDoorplateDataMap),
				new TypeToken<SbssDoorplateForm>() {
				}.getType());
		SbssDoorplateDao.getInstance().updateSbssDoorplate(form);
	}

	/**
	 * 处理地址点及核查数据本地存储（待上传信息）
	 *
	 */
	private void updateLocalInfo() {
		// One timestamp fills both check_time and update_time, formatted as yyyy-MM-dd HH:mm:ss.
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String updateTime = dateFormat.format(date);
		mDoorplateDataMap.put("check_time", updateTime);
		mDoorplateDataMap.put("update_time", updateTime);
		try {
			String json = GSONUtils.objToJson(mDoorplateDataMap);
			// The JSON round trip fails with JsonParseException when a value does not fit its form
			// field, e.g. text in a numeric field; then the toast appears and nothing after this
			// point runs.
			SbssDoorplateForm form = GSONUtils.fromJson(json,
					new TypeToken<SbssDoorplateForm>() {
					}.getType());
			form.setCheck_channel("pda");
			SbssDoorplateDao.getInstance().updateSbssDoorplate(form);
			Map<String, Object> checkMap_doorplate = getCheckedMap("2","doorplate_info_check", "''");
			checkMap_doorplate.put("check_channel", "pda");
			// Queues the building-stage check record and the doorplate update, both with the type
			// sbss_update_ststus, after the local doorplate has been saved.
			commitCheckRecord(GSONUtils.objToJson(checkMap_doorplate),"sbssUpdateCheckDoorplate", "sbss_update_ststus");
			commitCheckRecord(json, "updSbssDoorplate", "sbss_update_ststus");
			updateCheckStatus("2");
			uploadOfflineAtta();
			showRelativeFormDialog();
		} catch (com.google.gson.JsonParseException e) {
			e.printStackTrace();
			ToastUtils.showToast(mContext,"请检查信息填写是否正确......如总数应为数字");
		}
	}
	/**
	 * Queues the door-stage record as type sbss_insert_record with code sbssInsertCheckRecord and
	 * status "1", then moves the fragment to the building tab.
	 */
	private void commitCheckRecordFirst(String json) {
		String userId = ((AppContext) getActivity().getApplication()).getLoginInfo().getId();
		SbssDataSync sync = new SbssDataSync();
		sync.setParam(json);
		sync.setType("sbss_insert_record");
		sync.setSbss_type("sbss_doorplate_form");
		sync.setUpdateTime(new Date());
		sync.setCreateTime(new Date());
		sync.setCreator(((AppContext) getActivity().getApplication()).getLoginInfo().getId());
		sync.setSbss_name(mPageInfo.getName());
		sync.setRelated_id(mPageInfo.getId());
		sync.setStatus("1");
		sync.setId(UUIDUtil.getRandomUUID());
		sync.setUpdateUser(userId);
		sync.setCode("sbssInsertCheckRecord");
		SbssDataSyncDao.getInstance().addSbssDataSync(sync);
		mSbss_doorplate_inspect_buildig_info.setChecked(true);
	}
	/**
	 * Queues one pending sync row for this record with the caller's operation code and type;
	 * status "1" and a random id are set each time.
	 */
	private void commitCheckRecord(String json, String code, String type) {
		SbssDataSync sync = new SbssDataSync();
		sync.setParam(json);
		sync.setType(type);
		sync.setSbss_type("sbss_doorplate_form");
		sync.setRelated_id(mPageInfo.getId());
		sync.setUpdateTime(new Date());
		sync.setCreateTime(new Date());
		sync.setCreator(((AppContext) getActivity().getApplication()).getLoginInfo().getId());
		sync.setSbss_name(mPageInfo.getName());
		sync.setStatus("1");
		sync.setId(UUIDUtil.getRandomUUID());
		sync.setUpdateUser(((AppContext) getActivity().getApplication()).getLoginInfo().getId());
		sync.setCode(code);
		SbssDataSyncDao.getInstance().addSbssDataSync(sync);
	}

	/**
	 * Registers copies of both galleries as local attachments of this record, scene pictures and
	 * guide pictures separately, with a toast for each file that fails.
	 */
	private void uploadOfflineAtta() {
		// 以下是上传附件的文件地址
		String userId = ((AppContext) getActivity().getApplication()).getLoginInfo().getId();
		// getPaths writes fresh copies, so the stored paths point to the files in the upload
		// folder rather than the gallery originals.
		List<String> mGalleryCtlPaths = getPaths(mGalleryCtl);// 门牌附件
		for (int i = 0; i < mGalleryCtlPaths.size(); i++) {
			if (!SbssAttachmentDao.getInstance().addSbssDoorplateSenceAttachment(mGalleryCtlPaths.get(i), mPageInfo.getId(), userId)) {
				ToastUtils.showToast(mContext,mGalleryCtlPaths.get(i) + " 文件保存失败");
			}
		}
		List<String> mGalleryCtl_drawPaths = getPaths(mGalleryCtl_draw);// 楼宇附件
		for (int i = 0; i < mGalleryCtl_drawPaths.size(); i++) {
			if (!SbssAttachmentDao.getInstance().addSbssDoorplateGuideAttachment(mGalleryCtl_drawPaths.get(i), mPageInfo.getId(), userId)) {
				ToastUtils.showToast(mContext,mGalleryCtl_drawPaths.get(i) + " 文件保存失败");
			}
		}
	}

	/**
	 * 获取此调查点在本地数据库维度等信息
	 *
	 */
	protected void getLocalInfo() {
		// Reads the local form, turns it into a string map through JSON, and builds the building
		// rows from it without a network call.
		SbssDoorplateForm address = SbssDoorplateDao.getInstance()
				.getSbssDoorplateByID(mPageInfo.getId());
		String addressJson = JSONUtill.ObjToJson(address);
		mDoorplate = GSONUtils.fromJson(addressJson, new TypeToken<Map<String, String>>() {
				}.getType());
		setDoorplateData();
	}
}
