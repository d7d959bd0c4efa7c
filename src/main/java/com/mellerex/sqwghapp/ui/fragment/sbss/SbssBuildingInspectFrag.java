/*
 * Runs a two-step inspection of one building record, using the SbssPageConnectInfo passed in
 * through newInstance. Step one shows a web map centred on the record's coordinates, map and
 * doorplate problem rows, and a choice of address situation; each flagged item can open
 * EventCollectActivity, and onActivityResult locks that item once its event comes back. The sure
 * button (tag 2) then saves a check record and switches the radio group to step two. Step two
 * builds one input per configured building field from mBuilding, compares the edits with the
 * loaded values, and saves the changed building data followed by a check record. The login type
 * read in onCreate decides for every save whether it goes to the server through an AsyncTask or
 * into local SbssDataSync queue rows. Views are looked up in onCreateView before onActivityCreated
 * attaches listeners, and button tags 0 to 3 route every click through the one onClick.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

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
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.sbss.SbssAttachmentDao;
import com.mellerex.sqwghapp.dao.sbss.SbssBuildingDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssInspectRecordDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssBuilding;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssInspectRecord;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.EventAdressSelectActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssInspectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssListActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.CompoundButtonExs;
import com.mellerex.sqwghapp.ui.widget.SbssInspectSelectStepDialog;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.NoDoubleClickListener;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 建筑物核查
 */
public class SbssBuildingInspectFrag extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/***
	 * 页面数据参数键
	 */
	private static final String ARG_PARAM_SBSS_PAGE_INFO = "SbssPageConnectInfo";
	/**
	 * Host activity, captured in onCreate and used as the Context for toasts, dialogs, intents and
	 * resource lookups.
	 */
	private Context mContext;

	/**
	 * 最外层框架布局
	 */
	private View mView;

	/***
	 * 页面数据对象
	 */
	private SbssPageConnectInfo mPageInfo;

	/**
	 * 第一次核查页面
	 */
	private View mView_first_info;

	/**
	 * 第二次核查页面
	 */
	private View mView_second_info;

	/**
	 * Raw building fields keyed by column name, taken from the first server row or from the local
	 * DAO. It is the baseline that step-two edits are compared with, and it stays null until one
	 * of those loads finishes.
	 */
	private Map<String, String> mBuilding;

	/**
	 * 点位地图显示片段
	 */
	private ClickToRetractView mSbss_building_map_clicktoretract;
	private TextView mSbss_building_inspect_addtess_tv;
	private RelativeLayout mSbss_building_map_lin;

	/**
	 * 地图核查核查与门牌核查
	 */
	private RadioGroup mSbss_building_inspect_radio_group;
	/**
	 * Both tabs are made non-clickable in initView, so the step changes only through setChecked
	 * calls in code.
	 */
	private RadioButton mSbss_building_inspect, mSbss_building_inspect_buildig_info;
	/**
	 * 确定核查按钮
	 */
	private Button mSbss_building_inspect_sure_btn;
	/**
	 * Holds exactly one of the two step views at a time; the radio listener removes the current
	 * one before adding the other.
	 */
	private FrameLayout mSbss_framelayout;

	private SharedPreferences mPreferences;
	/**
	 * Decides online or offline for every save; when no preference is stored it defaults to the
	 * online value.
	 */
	private String mLogin_type;

	/***
	 * 地图输入项目布局对象
	 */
	private View mSbss_building_inspect_map_check_view;
	/**
	 * Checkbox and event button of the map-problem row. Their tags, set in onActivityCreated, are
	 * 0.
	 */
	private CheckBox mSbss_building_inspect_map_checkbox;
	private Button mSbss_building_inspect_map_event_btn;

	/***
	 * 地图输入项目--地址状况
	 */
	private Button mSbss_building_inspect_map_btn;
	/**
	 * Radio-style choice over mHouseExistSituList; a button's position in the group equals the
	 * option's index in the list.
	 */
	private CompoundButtonExs mChoice_building_inspect_map_compoundbuttonexs;
	private List<SelectionItem> mHouseExistSituList;

	/***
	 * 门牌核查输入项目布局对象
	 */
	private View mSbss_building_inspect_doorplate_check_view;
	/**
	 * Checkbox and event button of the doorplate-problem row. Their tags are 1.
	 */
	private CheckBox mSbss_building_inspect_doorplate_checkbox;
	private Button mSbss_building_inspect_doorplate_event_btn;

	/**
	 * 标记第一次核查是否有问题
	 */
	private boolean mHasTroubleChecked_first = false;

	/**
	 * 标记第二次核查是否有修改
	 */
	private boolean mHasTroubleChecked_second = false;
	/**
	 * Free-text description row on step two; any non-empty text counts as a step-two change.
	 */
	private View mSbss_inspect_buinding_extra;
	private EditText mSbss_inspect_buinding_extra_edittext;

	/**
	 * 定位标志显示
	 */
	private ImageButton mSbss_inspect_map_location_btn;
	private Marker marker;
	private BitmapDescriptor locationIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_location_red);

	/**
	 * Container that getNullValueView appends the per-field inputs to, in the order of the
	 * configured field array.
	 */
	private LinearLayout mSbss_building_info_lin;

	/**
	 * 附件控件--GridView
	 */
	private GridView mGridView_atta = null;
	/**
	 * Attachment gallery bound to the step-one grid; mGirdList starts with a single picture-add
	 * placeholder item.
	 */
	private GalleryController mGalleryCtl = null;
	private List<GalleryItem> mGirdList = null;
	/**
	 * Payload for the building update. setBuilding seeds it from mBuilding with blank values
	 * turned to null and adds userId and creator; getTroubleStr later overwrites fields with the
	 * input contents.
	 */
	private Map<String, Object> mBuildingDataMap = new HashMap<>();
	/**
	 * Inputs for fields whose loaded value was non-null; these are compared with mBuilding to
	 * detect edits.
	 */
	private Map<String, View> mAllView = new HashMap<>();
	/**
	 * Subset of mAllView whose contents differ from mBuilding, filled by
	 * getmHasTroubleChecked_second and listed by getTroubleStr under the changed-information
	 * heading.
	 */
	private Map<String, View> mTroubleView = new HashMap<>();
	/**
	 * Required field names from resources. They are used to mark inputs and to validate through
	 * UIHelper.checkData, so they must be loaded before setBuilding runs.
	 */
	private String[] buildingNecessary;

	/**
	 * 原值为空的字段输入视图
	 */
	private Map<String, View> mNullView = new HashMap<>();
	/**
	 * Field name to parameter type code. A field with a code gets a selectable input, and its
	 * displayed value is turned back into a code through SysParamDao.getCodeByValue.
	 */
	private Map<String, String> mParanTypeCodeMap = new HashMap<>();

	/**
	 * 地址状况
	 */
	private String mHouseExistSituCode = "";
	/**
	 * Non-empty only while a non-default situation is chosen and its event has not yet come back.
	 * While non-empty it puts step one in the trouble state and blocks the sure button.
	 */
	private String mHouseExistSituName = "";
	private String mUseId;
	/**
	 * Server operation code for inserting a step-two check record; it is also the queue code used
	 * offline.
	 */
	private static final String SBSS_ADD_INSPECT_RECORD_COMMDB_CODE = "sbssUpdateCheckBuild";
	private String mUseName;
	/**
	 * Passed as otherinfo on each uploaded picture so the upload service can tell these
	 * attachments apart.
	 */
	private static final String SBSS_BUILDING_INSPECT_PICTURE_IMG = "sbssBuildingInspectPic";

	/**
	 * Request code used for every EventCollectActivity launch; onActivityResult ignores any other
	 * code.
	 */
	private static final int ARG_PARAM_REQUEST_CODE = 123;
	/**
	 * Key under which the click tag travels to EventCollectActivity and back, telling
	 * onActivityResult which row raised the event.
	 */
	private static final String ARG_PARAM_REQUEST_DATA_CODE = "data";
	/**
	 * Comma-split grid entry codes. Index 0 is used for map events, and index 1 for doorplate and
	 * situation events.
	 */
	private String[] mGridEntryCodes;
	private WebView webView;
	/**
	 * Set when the map page reports an error, either through onReceivedError or through a title
	 * containing "error"; read in onPageFinished.
	 */
	private boolean loadError = false;

	/**
	 * 新实例
	 */
	public static SbssBuildingInspectFrag newInstance(SbssPageConnectInfo pageInfo) {
		// Wraps the page info in the arguments bundle so it survives fragment re-creation;
		// onCreate reads it back under the same key.
		SbssBuildingInspectFrag mFragment = new SbssBuildingInspectFrag();
		Bundle bundle = new Bundle();
		bundle.putSerializable(ARG_PARAM_SBSS_PAGE_INFO, pageInfo);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {

			// Reads back the Serializable put in by newInstance; mPageInfo is used almost
			// everywhere, including the map callbacks.
			mPageInfo = (SbssPageConnectInfo) getArguments().getSerializable(
					ARG_PARAM_SBSS_PAGE_INFO);

		}
		mContext = getActivity();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Read once here, so a login-type change takes effect only when the fragment is created
		// again.
		mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE,
				AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// The outer layout holds the radio group, the container and the sure button. The two step
		// views are inflated with attachToRoot false because the radio listener adds them to the
		// container later.
		mView = inflater.inflate(R.layout.frag_sbss_building_inspect, container,
				false);
		mView_first_info = inflater.inflate(R.layout.view_sbss_building_inspect,
				container, false);
		mView_second_info = inflater.inflate(
				R.layout.view_sbss_doorplate_inspect_building, container, false);

		// A missing login leaves mUseId and mUseName null; the other methods read the login from
		// AppContext again each time.
		SysUser user = ((AppContext) getActivity().getApplication())
				.getLoginInfo();
		if (user != null) {
			mUseId = user.getId();
			mUseName=user.getName();
		}
		// The parameter holds a comma list, for example "a,b", which becomes ["a","b"]. An empty
		// value leaves mGridEntryCodes null, and onClick's length checks then fall back to an
		// empty gridEntryItem.
		String paramCode = SysParamDao.getInstance()
				.getParamByCode("sbss_entry_item_relation", "build_check")
				.getName();
		if (!StringUtils.isEmpty(paramCode)) {
			mGridEntryCodes = paramCode.split(",");
		}
		// initView must run first because the calls after it use the views it looks up.
		// loadfileupUi binds the gallery to the grid inside the step-one view.
		initView();
		initNameData();
		loadfileupUi(mView_first_info);
		setAddressToMap(mPageInfo);
		// Loaded before the data load below because getNullValueView reads buildingNecessary for
		// every field it builds.
		buildingNecessary = getResources().getStringArray(
				R.array.sbss_inspect_building_necessarily_info);

		// Online mode fetches the building asynchronously and builds the inputs when the task
		// finishes. Offline mode reads the local DAO and builds them right away.
		if (!StringUtils.isEmpty(mLogin_type)
				&& mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
			new GetInspectBuildingAsyncTask().execute();
		} else {
			getInspectBuildingLocalInfo();

		}

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The tags tell the shared listeners apart: checkbox 0 is the map row and 1 the doorplate
		// row; buttons 0 and 1 are the matching event buttons, 2 is the sure button and 3 is the
		// situation event button. NoDoubleClickListener wraps each button click.
		mSbss_building_inspect_map_checkbox
				.setOnCheckedChangeListener(this);
		mSbss_building_inspect_map_checkbox.setTag(0);
		mSbss_building_inspect_doorplate_checkbox
				.setOnCheckedChangeListener(this);
		mSbss_building_inspect_doorplate_checkbox.setTag(1);
		mSbss_building_inspect_map_event_btn
				.setOnClickListener(new NoDoubleClickListener(mContext, this));
		mSbss_building_inspect_map_event_btn.setTag(0);
		mSbss_building_inspect_doorplate_event_btn
				.setOnClickListener(new NoDoubleClickListener(mContext, this));
		mSbss_building_inspect_doorplate_event_btn.setTag(1);
		mSbss_building_inspect_sure_btn
				.setOnClickListener(new NoDoubleClickListener(mContext, this));
		mSbss_building_inspect_sure_btn.setTag(2);

		mSbss_building_inspect_radio_group.setOnCheckedChangeListener(this);
		// The group listener is attached first, so this call runs onCheckedChanged(RadioGroup),
		// which puts the step-one view into the container.
		mSbss_building_inspect.setChecked(true);

		mSbss_inspect_map_location_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the address picker in "geo" mode only when the record has an address and
				// at least one non-zero coordinate; otherwise it only shows a toast.
				if (StringUtils.isEmpty(mPageInfo.getAddress())
						|| (mPageInfo.getAddress_x() == 0 && mPageInfo
						.getAddress_y() == 0)) {
					ToastUtils.showToast(mContext, "地址为空");
				} else {
					Intent adressInfo = new Intent(
							mContext,
							EventAdressSelectActivity.class);
					adressInfo.putExtra("loactionOrGeo", "geo");
					adressInfo.putExtra("event_address_x",
							mPageInfo.getAddress_x());
					adressInfo.putExtra("event_address_y",
							mPageInfo.getAddress_y());
					adressInfo.putExtra("event_address",
							mPageInfo.getAddress());
					mContext.startActivity(adressInfo);
				}
			}

		});
		// Runs after the checkbox listeners are attached, so the restored setChecked calls also
		// run their tag 0 or 1 branch.
		setOfflineDate();
	}

	private void initView() {
		mSbss_building_map_clicktoretract = (ClickToRetractView) mView_first_info
				.findViewById(R.id.sbss_building_map_clicktoretract);
		mSbss_building_map_lin = (RelativeLayout) mView_first_info
				.findViewById(R.id.sbss_building_map_lin);
		// The retract header collapses and expands the map layout it is given.
		mSbss_building_map_clicktoretract
				.setViewGroup(mSbss_building_map_lin);

		mSbss_building_map_clicktoretract.setTitle("地图展示");

		/**
		 * 使用的ArcGis网页地图
		 */
		webView = (WebView) mView_first_info
				.findViewById(R.id.sbss_building_map_view);
		// After the map page loads, the record's coordinates are pushed into functions the page
		// defines through javascript: URLs.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			@Override
			public void onPageFinished(WebView view, String url) {

				Double x = mPageInfo.getAddress_x();
				Double y = mPageInfo.getAddress_y();
				// A page error leaves a white cover View over the WebView, but the coordinate
				// calls still follow.
				if (loadError) {
					View cover = new View(mContext);
					cover.setBackgroundColor(Color.WHITE);
					webView.addView(cover);
				}

				// The boxed coordinates may be null. When both are present, the calls set the
				// centre data, centre the map with a third argument of 12, add a marker at the
				// point and call changeToBuild(true).
				if (x != null && y != null) {
					x.toString();
					y.toString();
					webView.loadUrl("javascript:initCenterData(" + x.toString() + "," + y.toString() + ")");
					webView.loadUrl("javascript:eArcgisMap.prototype.setCenter(" + x.toString() + "," + y.toString() + ",12)");
					webView.loadUrl("javascript:eArcgisMap.prototype.addMarker({x:" + x.toString() + ",y:" + y.toString() + "})");
					webView.loadUrl("javascript:eArcgisMap.prototype.changeToBuild(true)");

				}

			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				loadError = true;

			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// 判断 返回值是否包含 关键字 error
				if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
					// The title check catches error pages that load without raising
					// onReceivedError.
					loadError = true;
					//如果加载的网站包含关键字error,那么loadError就标记为true

				}

			}
		});
		// JavaScript is enabled before the page loads so that its scripts and the later
		// javascript: calls can run.
		webView.getSettings().setJavaScriptEnabled(true);

		// The map page is served from the configured service path.
		String url = NetInfo.servicedownPath + "/statistics/testMap.do";
		webView.loadUrl(url);

		mSbss_building_inspect_addtess_tv = (TextView) mSbss_building_map_lin
				.findViewById(R.id.sbss_building_inspect_addtess_tv);
		mSbss_inspect_map_location_btn = (ImageButton) mSbss_building_map_lin
				.findViewById(R.id.sbss_inspect_map_location_btn);
		mSbss_building_inspect_map_btn = (Button) mView_first_info
				.findViewById(R.id.sbss_building_inspect_map_btn);
		// 地图异常情况处理
		mChoice_building_inspect_map_compoundbuttonexs = (CompoundButtonExs) mView_first_info
				.findViewById(R.id.choice_building_inspect_map_compoundbuttonexs);
		mChoice_building_inspect_map_compoundbuttonexs
				.setResourceId(R.drawable.event_approve_handle_selector);
		mChoice_building_inspect_map_compoundbuttonexs.setTextSize(12);


		mSbss_building_inspect_map_btn
				.setOnClickListener(new NoDoubleClickListener(mContext, this));
		mSbss_building_inspect_map_btn.setTag(3);

		// The four situation options are built in a fixed order, because the listener maps a
		// button position straight to an index in this list.
		mHouseExistSituList = new ArrayList<>();

		SelectionItem bitem1 = new SelectionItem("1", "实地有，图上有", "syty");
		mHouseExistSituList.add(bitem1);

		SelectionItem bitem2 = new SelectionItem("2", "实地有，图上无", "sytw");
		mHouseExistSituList.add(bitem2);

		SelectionItem bitem3 = new SelectionItem("3", "实地无，图上有",
				"swty");
		mHouseExistSituList.add(bitem3);

		SelectionItem bitem4 = new SelectionItem("4", "实地有，图上有，但形态不一致",
				"sytyno");
		mHouseExistSituList.add(bitem4);

		// Starts with the first option selected, and radio mode keeps a single option active.
		mChoice_building_inspect_map_compoundbuttonexs.setInit(mHouseExistSituList, 0,
				CompoundButtonExs.Column_type.radio, 2);
		// 默认选项
		mHouseExistSituCode = "syty";
		mChoice_building_inspect_map_compoundbuttonexs.setmOnListener(new CompoundButtonExs.OnCheckedExChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1)
			{
				// Reads the first selected position, which in radio mode is the only selected one.
				List<Integer> sel = mChoice_building_inspect_map_compoundbuttonexs.getSelectCompoundButtonPosition();

				int position = sel.get(0);
				SelectionItem item = mHouseExistSituList.get(position);
				if (item != null) {

					mHouseExistSituCode = item.getCode();
				}

				// A choice whose code is not "syty" stores its name, shows the situation event
				// button (tag 3) and switches the sure button to the trouble state. Any other
				// choice clears the name and hides the button.
				if (item != null
						&& (!StringUtils.isEmpty(item.getCode()) && item
						.getCode() != "syty")) {
					mHouseExistSituName = item.getName();
					mSbss_building_inspect_map_btn.setVisibility(View.VISIBLE);
					setSureButtonStatus();
				} else {
					mHouseExistSituName = "";
					mSbss_building_inspect_map_btn.setVisibility(View.GONE);
					setSureButtonStatus();
				}
			}

		});
		// Both problem rows start hidden. setOfflineDate may later check their boxes from saved
		// local state.
		mSbss_building_inspect_map_check_view = mView_first_info
				.findViewById(R.id.sbss_building_inspect_map_sure);
		mSbss_building_inspect_map_check_view.setVisibility(View.GONE);
		mSbss_building_inspect_doorplate_check_view = mView_first_info
				.findViewById(R.id.sbss_building_inspect_doorplate_sure);
		mSbss_building_inspect_doorplate_check_view
				.setVisibility(View.GONE);

		// Both rows reuse the same item layout, so the same ids are looked up under each row's own
		// root.
		mSbss_building_inspect_map_checkbox = (CheckBox) mSbss_building_inspect_map_check_view
				.findViewById(R.id.item_checkbox);
		mSbss_building_inspect_doorplate_checkbox = (CheckBox) mSbss_building_inspect_doorplate_check_view
				.findViewById(R.id.item_checkbox);

		mSbss_building_inspect_map_event_btn = (Button) mSbss_building_inspect_map_check_view
				.findViewById(R.id.item_event_add_btn);
		mSbss_building_inspect_doorplate_event_btn = (Button) mSbss_building_inspect_doorplate_check_view
				.findViewById(R.id.item_event_add_btn);



		mSbss_building_info_lin = (LinearLayout) mView_second_info
				.findViewById(R.id.sbss_inspect_doorplate_building_lin);
		mSbss_inspect_buinding_extra = mView_second_info
				.findViewById(R.id.sbss_inspect_doorplate_building_extra);
		mSbss_inspect_buinding_extra_edittext = (EditText) mSbss_inspect_buinding_extra
				.findViewById(R.id.item_content);
		// INVISIBLE hides the required marker for the description but keeps its space, so this row
		// lines up with the others.
		View extra_sign = mSbss_inspect_buinding_extra
				.findViewById(R.id.item_sign);
		extra_sign.setVisibility(View.INVISIBLE);
		mSbss_framelayout = (FrameLayout) mView
				.findViewById(R.id.container);

		mSbss_building_inspect_radio_group = (RadioGroup) mView
				.findViewById(R.id.sbss_building_inspect_radio_group);
		// If either radio button is missing, the exception is only logged and the field stays
		// null.
		try {
			mSbss_building_inspect = (RadioButton) mSbss_building_inspect_radio_group
					.findViewById(R.id.sbss_building_inspect_radio);
			mSbss_building_inspect.setClickable(false);
			mSbss_building_inspect_buildig_info = (RadioButton) mSbss_building_inspect_radio_group
					.findViewById(R.id.sbss_building_inspect_info_radio);
			mSbss_building_inspect_buildig_info.setClickable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSbss_building_inspect_sure_btn = (Button) mView
				.findViewById(R.id.sbss_building_inspect_sure_btn);
		// Draws the watermark background over the outer layout.
		UIHelper.setWaterMarkTextBg(mView, mContext, null);

	}

	private void loadfileupUi(View mView) {
		/**
		 * 选择附件
		 */
		mGridView_atta = (GridView) mView
				.findViewById(R.id.sbss_building_inspect_attachment);

		// The gallery allows at most 5 items shown in 3 columns, and startExecute renders the
		// list.
		mGalleryCtl = new GalleryController(this, mGridView_atta, 0);
		mGirdList = new ArrayList<GalleryItem>();
		// The placeholder gets only a type and a bitmap and no local path, so uploadFile and
		// getPaths skip it.
		GalleryItem item = new GalleryItem();
		item.setType(GalleryType.PICTUREADD);
		item.setBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.gallery_pic_add));
		mGirdList.add(item);

		mGalleryCtl.setGirdList(mGirdList);

		mGalleryCtl.setMaxCount(5);
		mGalleryCtl.setNumColumn(3);
		mGalleryCtl.startExecute();
	}

	private void initNameData() {
		// Sets the label of each reused row; setViewNameConfig keeps the layout's label when the
		// name is empty.
		setViewNameConfig(mSbss_building_inspect_map_check_view,
				getResources().getString(R.string.sbss_inspect_building_map_sure));
		// 门牌
		setViewNameConfig(mSbss_building_inspect_doorplate_check_view,
				getResources().getString(R.string.sbss_inspect_building_doorplate_sure));
		// 说明
		setViewNameConfig(mSbss_inspect_buinding_extra, "说明");
	}

	private void setViewNameConfig(View view, String name) {
		TextView extraNameTv = (TextView) view.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(name)) {
			extraNameTv.setText(name);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
								 boolean isChecked) {
		// The tag set in onActivityCreated names the checkbox. Both branches recompute the sure
		// button state and then show or hide the matching event button.
		int tag = (int) buttonView.getTag();

		switch (tag) {
			case 0:
				if (isChecked) {
					setSureButtonStatus();
					mSbss_building_inspect_map_event_btn
							.setVisibility(View.VISIBLE);
				} else {
					setSureButtonStatus();
					mSbss_building_inspect_map_event_btn
							.setVisibility(View.GONE);
				}
				break;
			case 1:
				if (isChecked) {
					setSureButtonStatus();
					mSbss_building_inspect_doorplate_event_btn
							.setVisibility(View.VISIBLE);
				} else {
					setSureButtonStatus();
					mSbss_building_inspect_doorplate_event_btn
							.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}

	}

	/***
	 * 设置确定按钮名称及界面背景色显示
	 */
	private void setSureButtonStatus() {
		// Step one is in the trouble state when either problem box is checked or a non-default
		// situation is pending. The flag set here decides which branch onClick case 2 takes.
		if (mSbss_building_inspect_doorplate_checkbox.isChecked()
				|| mSbss_building_inspect_map_checkbox.isChecked()
				|| !StringUtils.isEmpty(mHouseExistSituName)) {
			mHasTroubleChecked_first = true;
			mSbss_building_inspect_sure_btn.setText("提交核查记录");
			mSbss_building_inspect_sure_btn.setBackgroundColor(getResources()
					.getColor(R.color.sbss_inspect_sure_button_have_trouble));
		} else {
			mHasTroubleChecked_first = false;
			mSbss_building_inspect_sure_btn.setText("确定");
			mSbss_building_inspect_sure_btn.setBackgroundColor(getResources()
					.getColor(R.color.sbss_inspect_sure_button_no_trouble));
		}

	}

	@Override
	public void onClick(View v) {
		// Common event fields are put in on every click. A new task object is made each time
		// because an AsyncTask can run only once.
		Map paramMap = new HashMap();
		paramMap.put("address", mPageInfo.getAddress());
		paramMap.put("address_x", mPageInfo.getAddress_x());
		paramMap.put("address_y", mPageInfo.getAddress_y());
		paramMap.put("gridCode", mPageInfo.getGridCode());
		paramMap.put("record_id", mPageInfo.getId());
		AddCheckRecordAsyncTask task = new AddCheckRecordAsyncTask();
		int tag = (int) v.getTag();
		switch (tag) {
			case 0:
				Intent intent = new Intent(mContext,
						EventCollectActivity.class);

				// Map events use the first grid entry code, or an empty string when there is none.
				paramMap.put(
						"gridEntryItem",
						mGridEntryCodes != null && mGridEntryCodes.length != 0 ? mGridEntryCodes[0]
								: "");

				StringBuffer buffer = new StringBuffer();

				buffer.append("错误信息如下：\n");
				buffer.append(getString(R.string.sbss_inspect_building_map_sure_error_msg));
				String content = buffer.toString();
				paramMap.put("event_content", content);
				paramMap.put("title", mPageInfo.getName() + "存在问题");
				paramMap.put("sbss_type", "sbss_building_form");
				paramMap.put("sbss_name", mPageInfo.getName());
				// The tag and check_node ride along so that the returned param map tells
				// onActivityResult which row to lock.
				paramMap.put(ARG_PARAM_REQUEST_DATA_CODE, tag);
				paramMap.put("check_node", "build_check0");
				intent.putExtra("event_type", "sbsstoevent");
				intent.putExtra("taskParamMap",
						GSONUtils.objToJson(paramMap));
				startActivityForResult(intent, ARG_PARAM_REQUEST_CODE);
				break;
			case 1:
				Intent intent1 = new Intent(mContext,
						EventCollectActivity.class);

				paramMap.put(
						"gridEntryItem",
						mGridEntryCodes != null && mGridEntryCodes.length > 1 ? mGridEntryCodes[1]
								: "");

				StringBuffer buffer1 = new StringBuffer();

				buffer1.append("错误信息如下：\n");
				buffer1.append(getString(R.string.sbss_inspect_building_doorplate_sure_error_msg));
				String content1 = buffer1.toString();
				paramMap.put("event_content", content1);
				paramMap.put("title", mPageInfo.getName() + "存在问题");
				paramMap.put("sbss_type", "sbss_building_form");
				paramMap.put("sbss_name", mPageInfo.getName());
				paramMap.put(ARG_PARAM_REQUEST_DATA_CODE, tag);
				paramMap.put("check_node", "build_check1");
				intent1.putExtra("event_type", "sbsstoevent");
				intent1.putExtra("taskParamMap",
						GSONUtils.objToJson(paramMap));
				startActivityForResult(intent1, ARG_PARAM_REQUEST_CODE);
				break;
			case 2:
				// Case 2 has three paths: step one with trouble, step one without trouble, and
				// step two.
				if (mSbss_building_inspect_radio_group
						.getCheckedRadioButtonId() == R.id.sbss_building_inspect_radio
						&& mHasTroubleChecked_first) {

					// A flagged item blocks submission until its event has come back. A checked
					// row's event button is disabled only by onActivityResult or setOfflineDate,
					// and the situation name is cleared only when its event returns.
					if (mSbss_building_inspect_map_checkbox.isChecked()
							&& mSbss_building_inspect_map_event_btn.isEnabled()) {
						ToastUtils.showToast(mContext, "请提交完成事件再重新操作");
						return;
					}
					if (mSbss_building_inspect_doorplate_checkbox
							.isChecked()
							&& mSbss_building_inspect_doorplate_event_btn
							.isEnabled()) {
						ToastUtils.showToast(mContext, "请提交完成事件再重新操作");
						return;
					}
					if (!StringUtils.isEmpty(mHouseExistSituName)) {
						ToastUtils.showToast(mContext, "请提交完成事件再重新操作");
						return;
					}
					// 核查不通过且直接提交核查记录
					Map<String, Object> mp = getCheckedMap("2", "build_check",
							"build_info_check");
					mp.put("check_channel", "pda");
					if (!StringUtils.isEmpty(mLogin_type)
							&& mLogin_type
							.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
						// Online, AddCheckRecordAsyncTask posts the record and on success switches
						// to step two. Offline, commitCheckRecordFirst queues it and switches at
						// once.
						task.execute(GSONUtils.objToJson(mp),
								"sbssInsertCheckRecord");
					} else {
						commitCheckRecordFirst(GSONUtils.objToJson(mp));

					}

				} else {
					// With no trouble, the same record is sent, but the coordinates and address
					// from the loaded building replace those getCheckedMap took from the page
					// info.
					if (mSbss_building_inspect_radio_group
							.getCheckedRadioButtonId() == R.id.sbss_building_inspect_radio
							&& !mHasTroubleChecked_first) {
						// 无异常
						// sbssInsertCheckRecord
						Map<String, Object> mp = getCheckedMap("2",
								"build_check", "build_info_check");
						mp.put("check_channel", "pda");
						if (mBuilding != null) {
							mp.put("wgs84_x", mBuilding.get("wgs84_x"));
							mp.put("wgs84_y", mBuilding.get("wgs84_y"));
							mp.put("gz_x", mBuilding.get("gz_x"));
							mp.put("gz_y", mBuilding.get("gz_y"));
							mp.put("address", mBuilding.get("address"));
						}

						if (!StringUtils.isEmpty(mLogin_type)
								&& mLogin_type
								.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {

							task.execute(GSONUtils.objToJson(mp),
									"sbssInsertCheckRecord");
						} else {
							commitCheckRecordFirst(GSONUtils
									.objToJson(mp));

						}

					} else {
						int id = mSbss_building_inspect_radio_group
								.getCheckedRadioButtonId();
						if (id == R.id.sbss_building_inspect_info_radio) {
							// 第二次核查
							boolean check = getmHasTroubleChecked_second();
							if (check) {
								// Called here to copy every input into mBuildingDataMap, with
								// selection values turned into codes, before the required-field
								// check reads that map.
								getTroubleStr();
								// checkData returns true when a required field is empty, and the
								// save stops there.
								boolean isEmp = UIHelper.checkData(
										mBuildingDataMap, buildingNecessary,
										"building_", mContext);
								if (isEmp) {
									return;
								}
								// 备注
								mBuildingDataMap.put("instruction",
										mSbss_inspect_buinding_extra_edittext
												.getText().toString());
								// 地址状况

								mBuildingDataMap.put("house_exist_situ",
										mHouseExistSituCode);
								if (!StringUtils.isEmpty(mLogin_type)
										&& mLogin_type
										.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
									// Online, the building update goes first and UpdateAsyncTask
									// inserts the check record when it succeeds. Offline,
									// updateLocalInfo does both locally.
									new UpdateAsyncTask().execute(
											GSONUtils
													.objToJson(mBuildingDataMap),
											"updSbssBuilding");
								} else {
									updateLocalInfo();
								}

							} else {
								// With no edits, the map still holds the loaded values, and the
								// required fields are checked against them.
								boolean isEmp = UIHelper.checkData(
										mBuildingDataMap, buildingNecessary,
										"building_", mContext);
								if (isEmp) {
									return;
								}

								// Both branches build the same record: current node
								// build_info_check with next node given as the literal "''".
								Map<String, Object> mp;
								if (mHasTroubleChecked_first) {
									mp = getCheckedMap("2", "build_info_check",
											"''");
								} else {
									mp = getCheckedMap("2", "build_info_check",
											"''");
								}
								mp.put("check_channel", "pda");
								if (mBuilding != null) {
									mp.put("wgs84_x", mBuilding.get("wgs84_x"));
									mp.put("wgs84_y", mBuilding.get("wgs84_y"));
									mp.put("gz_x", mBuilding.get("gz_x"));
									mp.put("gz_y", mBuilding.get("gz_y"));
									mp.put("address", mBuilding.get("address"));
								}

								if (!StringUtils.isEmpty(mLogin_type)
										&& mLogin_type
										.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {

									// Online success on step two uploads the pictures and shows
									// the next-step dialog. Offline, the local status is set to
									// "2", the record is queued, the pictures are stored locally
									// and the dialog is shown.
									task.execute(
											GSONUtils.objToJson(mp),
											SBSS_ADD_INSPECT_RECORD_COMMDB_CODE);
								} else {
									if (mHasTroubleChecked_first) {
										updateCheckStatus("2");
									} else {
										updateCheckStatus("2");
									}
									commitCheckRecord(GSONUtils.objToJson(mp), SBSS_ADD_INSPECT_RECORD_COMMDB_CODE,
											"sbss_update_ststus");
									uploadOfflineAtta();
									showRelativeFormDialog();

								}
							}

						}
					}
				}
				break;

			// The situation event reuses the second grid entry code and the build_check1 node,
			// with its text built from the record name.
			case 3:
				Intent intent3 = new Intent(mContext,
						EventCollectActivity.class);
				paramMap.put(
						"gridEntryItem",
						mGridEntryCodes != null && mGridEntryCodes.length > 1 ? mGridEntryCodes[1]
								: "");
				paramMap.put("event_content", mPageInfo.getName() + ":" + "建筑物与地图的关系有误");
				paramMap.put("title", mPageInfo.getName() + ":" + "建筑物与地图的关系有误");
				paramMap.put("sbss_type", "sbss_building_form");
				paramMap.put("sbss_name", mPageInfo.getName());
				paramMap.put(ARG_PARAM_REQUEST_DATA_CODE, tag);
				paramMap.put("check_node", "build_check1");
				intent3.putExtra("event_type", "sbsstoevent");
				intent3.putExtra("taskParamMap",
						GSONUtils.objToJson(paramMap));
				startActivityForResult(intent3, ARG_PARAM_REQUEST_CODE);
				break;

			default:
				break;
		}
	}

	/**
	 * Builds a check record payload: the status, record id, current and next node, user and
	 * organisation ids from AppContext, and coordinates and address from the page info. For
	 * example, ("2", "build_check", "build_info_check") gives check_status "2", current_node
	 * build_check and next_node build_info_check.
	 */
	private Map<String, Object> getCheckedMap(String pas,
											  String node, String next) {
		Map<String, Object> mp = new HashMap<>();
		mp.put("check_status",
				pas);
		mp.put("record_id", mPageInfo.getId());
		mp.put("next_node", next);
		mp.put("userId",
				((AppContext) getActivity().getApplication()).getLoginInfo().getId());
		mp.put("current_node", node);
		mp.put("gridCode",
				((AppContext) getActivity().getApplication()).getOrgGridCode());
		mp.put("orgRoleId",
				((AppContext) getActivity().getApplication()).getOrgRoleId());
		mp.put("orgId",
				((AppContext) getActivity().getApplication()).getOrgId());
		mp.put("roleId",
				((AppContext) getActivity().getApplication()).getRoleId());

		mp.put("wgs84_x", mPageInfo.getWgs84_x());
		mp.put("wgs84_y", mPageInfo.getWgs84_y());
		mp.put("gz_x", mPageInfo.getGz_x());
		mp.put("gz_y",mPageInfo.getGz_y());
		mp.put("address",mPageInfo.getAddress());

		mp.put("creator",
				((AppContext) getActivity().getApplication()).getLoginInfo().getId());
		return mp;
	}

	/**
	 * Builds a text summary and fills mBuildingDataMap. Changed fields are listed as label and
	 * value, with the label taken from the string resource building_<key>; if that resource is
	 * missing, getString throws and the empty catch skips the line.
	 */
	private String getTroubleStr() {
		StringBuffer str=new StringBuffer();
		str.append("修改信息如下：\n");
		Set<String> troubleset = mTroubleView.keySet();
		Set<String> nullkeyset = mNullView.keySet();
		Set<String> keyset = mAllView.keySet();
		Iterator<String> iterator = troubleset.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			View troubledView = mTroubleView.get(key);
			String content = UIHelper.getViewContentEx(troubledView, null);
			if (!StringUtils.isEmpty(content)) {
				try {
					int strId = mContext.getResources()
							.getIdentifier("building_" + key, "string", mContext.getApplicationContext().getPackageName());
					str.append(mContext.getResources().getString(strId) + "：" + content + "\n");
				} catch (Exception e) {
				}
			}
		}

		str.append("新增信息如下：\n");
		// Previously empty fields are written to the map as a code when the type lookup matches,
		// as their text otherwise, or as null when left blank. Filled ones are also listed under
		// the new-information heading.
		for (String string : nullkeyset) {

			View view = mNullView.get(string);
			String content = UIHelper.getViewContentEx(view, null);
			SelectionItem param = null;

			param = SysParamDao.getInstance().getCodeByValue(
					mParanTypeCodeMap.get(string), content);
			if (param != null) {
				mBuildingDataMap.put(string, param.getCode());
			} else {
				mBuildingDataMap.put(string, StringUtils.isEmpty(content) ? null
						: content);
			}
			if (!StringUtils.isEmpty(content)) {
				try {
					int strId = mContext.getResources()
							.getIdentifier("building_" + string, "string", mContext.getApplicationContext().getPackageName());
					str.append(mContext.getResources().getString(strId) + "：" + content + "\n");

				} catch (Exception e) {
				}
			}

		}

		// Fields that already had values are only written back to the map. For example, floor
		// typed as "6" with no type code becomes floor = "6".
		for (String string : keyset) {
			View view = mAllView.get(string);
			String content = UIHelper.getViewContentEx(view, null);
			SelectionItem param = null;

			param = SysParamDao.getInstance().getCodeByValue(
					mParanTypeCodeMap.get(string), content);
			if (param != null) {
				mBuildingDataMap.put(string, param.getCode());
			} else {
				mBuildingDataMap.put(string, StringUtils.isEmpty(content) ? null
						: content);
			}

		}

		// The description is appended and stored under instruction even when empty.
		if (mSbss_inspect_buinding_extra_edittext.getText() != null) {
			str.append("说明：\n"+mSbss_inspect_buinding_extra_edittext.getText().toString());
			mBuildingDataMap.put("instruction", mSbss_inspect_buinding_extra_edittext.getText().toString());
		}
		return str.toString();
	}

	/**
	 * The flag is only ever set to true, so after one detected change it stays true while this
	 * fragment exists. Every key in mAllView came from setBuilding, so mBuilding is non-null
	 * inside that loop.
	 */
	public boolean getmHasTroubleChecked_second() {
		if (mNullView != null && mNullView.size() > 0) {
			Set<String> nullkeyset = mNullView.keySet();
			for (String string : nullkeyset) {

				View view = mNullView.get(string);
				String content = UIHelper.getViewContentEx(view, null);

				// Any text entered in a previously empty field counts as a change.
				if (!StringUtils.isEmpty(content)) {
					mHasTroubleChecked_second = true;
				}

			}
		}
		if (mAllView != null && mAllView.size() > 0) {
			Set<String> keyset = mAllView.keySet();

			for (String string : keyset) {
				View view = mAllView.get(string);
				String content = UIHelper.getViewContentEx(view, null);
				if (!StringUtils.isEmpty(content)) {

					// A field without a type code has changed when its text differs from the old
					// string; for example, old "5" with input "6" flags the field.
					if (StringUtils.isEmpty(mParanTypeCodeMap.get(string))) {

						Object oldObj = mBuilding.get(string);
						if (oldObj != null
								&& content.equals(oldObj.toString())) {

						} else {
							mHasTroubleChecked_second = true;
							mTroubleView.put(string, mAllView.get(string));
						}

					} else {
						SelectionItem param = null;
						param = SysParamDao.getInstance().getCodeByValue(
								mParanTypeCodeMap.get(string), content);

						Object oldObj = mBuilding.get(string);
						// A coded field has changed when the code its text maps to differs from
						// the old one or the old one is absent. It has also changed when the text
						// maps to no code but an old value exists.
						if (param != null
								&& (oldObj == null || !param.getCode().equals(
								oldObj.toString()))) {
							mHasTroubleChecked_second = true;
							mTroubleView.put(string, mAllView.get(string));
						} else {
							if (param == null && oldObj != null) {
								mHasTroubleChecked_second = true;
								mTroubleView.put(string, mAllView.get(string));
							}
						}
					}
				} else {
					// Clearing a field that had a non-empty value also counts as a change.
					Object oldObj = mBuilding.get(string);
					if (oldObj != null && !StringUtils.isEmpty(oldObj.toString())) {

						mHasTroubleChecked_second = true;
						mTroubleView.put(string, mAllView.get(string));
					}
				}

			}
		}

		// Any non-empty description text counts as a change as well.
		if (mSbss_inspect_buinding_extra_edittext.getEditableText() != null) {
			if (!StringUtils.isEmpty(mSbss_inspect_buinding_extra_edittext
					.getEditableText().toString())) {
				mHasTroubleChecked_second = true;
			}
		}

		return mHasTroubleChecked_second;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Acts only on results from the event launches above that return EventCollectActivity's
		// task-to-event code.
		if (requestCode == ARG_PARAM_REQUEST_CODE
				&& resultCode == EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE) {
			if (mSbss_building_inspect_radio_group.getCheckedRadioButtonId() == R.id.sbss_building_inspect_radio) {
				// Gson reads JSON numbers as Double, so the tag put in as int 0 comes back as 0.0
				// and is cast before intValue.
				String param = intent.getStringExtra("taskParamMap");
				Map paramMap = (Map) GSONUtils.fromJson(param,
						new TypeToken<Map<String, Object>>() {
						}.getType());
				int tag = ((Double) paramMap
						.get(ARG_PARAM_REQUEST_DATA_CODE)).intValue();
				// Locks the reporting row and marks its event as submitted. The disabled event
				// button is what lets onClick case 2 go ahead.
				if (tag == 0) {
					// 地图问题
					mSbss_building_inspect_map_checkbox
							.setEnabled(false);
					mSbss_building_inspect_map_event_btn.setEnabled(false);
					mSbss_building_inspect_map_event_btn.setText("事件已提交");
					mSbss_building_inspect_map_event_btn
							.setBackgroundColor(getResources().getColor(
									R.color.sbss_inspect_sure_button_no_trouble));

				} else if (tag == 1) {
					// 门牌问题
					mSbss_building_inspect_doorplate_checkbox
							.setEnabled(false);
					mSbss_building_inspect_doorplate_event_btn
							.setEnabled(false);
					mSbss_building_inspect_doorplate_event_btn
							.setText("事件已提交");
					mSbss_building_inspect_doorplate_event_btn
							.setBackgroundColor(getResources().getColor(
									R.color.sbss_inspect_sure_button_no_trouble));
				} else if (tag == 3) {
					// For the situation event, every option is locked and the name is cleared.
					// mHasTroubleChecked_first is not recomputed, so the next sure click still
					// takes the trouble path, which now passes its checks.
					List<CompoundButton> compoundButton = mChoice_building_inspect_map_compoundbuttonexs.getCompoundButton();
					if (compoundButton != null && compoundButton.size() > 0) {
						for (int i = 0; i < compoundButton.size(); i++) {
							CompoundButton cb = compoundButton.get(i);
							cb.setEnabled(false);
						}
					}
					mSbss_building_inspect_map_btn.setEnabled(false);
					mSbss_building_inspect_map_btn.setText("事件已提交");
					mSbss_building_inspect_map_btn
							.setBackgroundColor(getResources().getColor(
									R.color.sbss_inspect_sure_button_no_trouble));
					mHouseExistSituName = "";

				}
			} else if (mSbss_building_inspect_radio_group.getCheckedRadioButtonId() == R.id.sbss_building_inspect_info_radio) {
				// 备注
				mBuildingDataMap.put("instruction",
						mSbss_inspect_buinding_extra_edittext
								.getText().toString());
				// 地址状况

				mBuildingDataMap.put("house_exist_situ",
						mHouseExistSituCode);
				if (!StringUtils.isEmpty(mLogin_type)
						&& mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
					new UpdateAsyncTask().execute(
							GSONUtils.objToJson(mBuildingDataMap),
							"updSbssBuilding");
				} else {
					updateLocalInfo();
				}

			}
		}

	}

	private void setAddressToMap(SbssPageConnectInfo info) {

		// Fills the address text in the map header only when the record has an address.
		String address = info.getAddress();
		Double x = info.getAddress_x();
		Double y = info.getAddress_y();
		if (!StringUtils.isEmpty(address)) {
			mSbss_building_inspect_addtess_tv.setText(address);
			if (AppConfig.CurrentCoor.equals("bd09ll")) {
				new LatLng(y, x);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Swaps the container's single child. Step one recomputes the button from its checkboxes,
		// while step two uses the change flag from the last sure click.
		switch (checkedId) {
			case R.id.sbss_building_inspect_radio:
				mSbss_framelayout.removeAllViews();
				mSbss_framelayout.addView(mView_first_info);

				setSureButtonStatus();
				break;

			case R.id.sbss_building_inspect_info_radio:
				mSbss_framelayout.removeAllViews();
				mSbss_framelayout.addView(mView_second_info);
				if (!mHasTroubleChecked_second) {
					mSbss_building_inspect_sure_btn.setText("确定");
					mSbss_building_inspect_sure_btn.setBackgroundColor(getResources()
							.getColor(R.color.sbss_inspect_sure_button_no_trouble));
				} else {
					mSbss_building_inspect_sure_btn.setText("提交核查记录");
					mSbss_building_inspect_sure_btn.setBackgroundColor(getResources()
							.getColor(R.color.sbss_inspect_sure_button_have_trouble));
				}
				break;

		}
	}

	protected void getInspectBuildingLocalInfo() {
		// The DAO entity goes through JSON into a string map, so local data follows the same
		// setBuilding path as server rows.
		String paramJson = JSONUtill.ObjToJson(SbssBuildingDao.getInstance().getSbssBuildingByID(mPageInfo.getId()));
		mBuilding = (Map<String, String>) GSONUtils.fromJson(paramJson,
				new TypeToken<Map<String, String>>() {
				}.getType());
		setBuilding();

	}

	/**
	 * Loads the building from the server by record id behind a non-cancelable progress dialog.
	 */
	public class GetInspectBuildingAsyncTask extends
			AsyncTask<String, Void, HttpPageVo> {

		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在查询...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		/**
		 * An AppException becomes a FAIL result carrying its message, so onPostExecute always gets
		 * a response code to check.
		 */
		@Override
		protected HttpPageVo doInBackground(String... params) {
			HttpPageVo evluageVo = null;
			try {

				String account = ((AppContext) mContext
						.getApplicationContext()).getLoginInfo().getAccount();
				Map paramMap = new HashMap<>();

				paramMap.put("id", mPageInfo.getId());
				evluageVo = EvaluateBll.getComDbByQueryParam(
						GSONUtils.objToJson(paramMap), "sbssPreQryBuildingById");
			} catch (AppException e) {
				e.printStackTrace();
				evluageVo = new HttpPageVo();
				evluageVo.setResponseCode(HttpBasicVo.FAIL);
				evluageVo.setResponseDesc(e.getMessage());
			}
			return evluageVo;
		}

		@Override
		protected void onPostExecute(HttpPageVo result) {

			mProgressDialog.dismiss();
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mContext, "获取信息成功");
				// The data is a JSON array of rows. An empty result leaves mBuilding null and
				// builds no inputs; otherwise the first row is used.
				List<Map<String, String>> lists = (List<Map<String, String>>) GSONUtils.fromJson(
						result.getData(),
						new TypeToken<List<Map<String, String>>>() {
						}.getType());
				if (lists == null || lists.size() == 0) {
					return;
				}
				mBuilding = lists.get(0);
				setBuilding();
			} else if (result.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, "获取失败");
			}
		}

	}

	/**
	 * Values that are empty or the literal text "null" become real nulls, because a null later
	 * decides whether a field's input goes into mNullView or mAllView.
	 */
	private void setBuilding() {
		Set<String> keyset = mBuilding.keySet();
		for (String key : keyset) {
			if (StringUtils.isEmpty(mBuilding.get(key))
					|| "null".equals(mBuilding.get(key))) {
				mBuildingDataMap.put(key, null);
			} else {
				mBuildingDataMap.put(key, mBuilding.get(key));
			}
		}
		mBuildingDataMap.put("userId",
				((AppContext) getActivity().getApplication()).getLoginInfo().getId());
		mBuildingDataMap.put("creator",
				((AppContext) getActivity().getApplication()).getLoginInfo().getId());

		// One input is built per name in the configured field array, in array order, from the
		// value in mBuildingDataMap.
		String[] inputs = getResources().getStringArray(
				R.array.sbss_inspect_building_info);
		if (inputs != null && inputs.length > 0) {
			for (int i = 0; i < inputs.length; i++) {
				String name = inputs[i];
				Object content = mBuildingDataMap.get(name);
				getNullValueView(name, content);

			}
		}

	}

	/**
	 * 为建筑物字段动态添加输入视图
	 */
	private View getNullValueView(String name, Object content) {

		// A field with a type code gets a selectable input whose options come from SysParamDao as
		// JSON; any other field gets a free-text input.
		boolean isNecessity = Arrays.asList(buildingNecessary).contains(name);
		String typeCode = mParanTypeCodeMap.get(name);
		View mView;
		if (!StringUtils.isEmpty(typeCode)) {
			List<SelectionItem> items = SysParamDao.getInstance()
					.getParamListWithSeqByCode(typeCode);
			mView = UIHelper.getComEditTextViewEx(mContext, "building_", name,
					content, GSONUtils.objToJson(items), isNecessity,
					"canSelect");

		} else {
			// floor and sets drop any decimal part for display, so "12.0" shows as "12", and an
			// empty value becomes null.
			if (name.equals("floor") || name.equals("sets")) {
				if (content == null
						|| StringUtils.isEmpty(content.toString())) {
					content = null;
				} else if (content.toString().indexOf(".") != -1) {
					content = content.toString().substring(0,
							content.toString().indexOf("."));
				} else {
					content = content.toString();
				}
			}
			mView = UIHelper.getComEditTextViewEx(mContext, "building_", name,
					content, "", isNecessity, "canEdit");
		}
		if (mView == null) {
			return null;
		} else {
			// The view is tagged with the field name, added to the container, and filed as empty
			// or filled by its content. A null view from UIHelper is neither added nor filed.
			mView.setTag(name);
			mSbss_building_info_lin.addView(mView);
			if (content == null) {
				mNullView.put(name, mView);
			} else {
				mAllView.put(name, mView);
			}
			return mView;
		}

	}

	/**
	 * 上传附件
	 */
	public void uploadFile() {
		// Nothing is started when no gallery item has a local path; otherwise the whole list goes
		// to FileUploadService in one intent.
		ArrayList<FileUploadVo> fileMapList = new ArrayList<FileUploadVo>();
		fileMapList = uploadFile(mGalleryCtl, "上传现场图片",
				SBSS_BUILDING_INSPECT_PICTURE_IMG);
		if (fileMapList.size() == 0) {
			return;
		}
        Intent intent = new Intent(getActivity(), FileUploadService.class);
        intent.putParcelableArrayListExtra("fileInfoVo", fileMapList);
        getActivity().startService(intent);


	}

	/**
	 * Makes one FileUploadVo per picture with a local path, each holding a single file. The id
	 * carries business params as JSON with a fresh UUID and the record id as relatedId.
	 */
	private ArrayList<FileUploadVo> uploadFile(GalleryController gallery,
											   String contextTitle, String otherinfo) {
		if (gallery == null) {
			return null;
		}
		SysUser user = ((AppContext) getActivity().getApplication())
				.getLoginInfo();
		List<GalleryItem> girdItems = gallery.getGirdList();
		ArrayList<FileUploadVo> fileMapList = new ArrayList<FileUploadVo>();
		FileUploadVo uploadVo;
		for (int i = 0; i < girdItems.size(); i++) {

			ArrayList<String> files = new ArrayList<>();
			String fileName = girdItems.get(i).getLocalpath();

			if (!StringUtils.isEmpty(fileName)) {

				files.add(fileName);

				if (files.size() > 0) {
					uploadVo = new FileUploadVo();
					// 关联ID，业务参数Json数据
					Map paramMap = new HashMap();
					paramMap.put("userId", user.getId());
					paramMap.put("id", UUIDUtil.getUUID());
					paramMap.put("module", "sbss");
					paramMap.put("target_type", "sbss_building_locale");
					paramMap.put("relatedId", mPageInfo.getId());
					paramMap.put("tableNameDbCode", "insertSbssBuilding");
					uploadVo.setId(GSONUtils.objToJson(paramMap));
					uploadVo.setContextTitle(contextTitle);
					uploadVo.setCreator("insertSbssAtta");
					uploadVo.setTableTypeEnum(UploadTableType.COMMDBEX);
					uploadVo.setFilePahts(files);
					uploadVo.setOtherinfo(otherinfo);
					fileMapList.add(uploadVo);
				}
			}
		}
		return fileMapList;
	}

	/**
	 * 离线保存现场图片，返回保存后的文件路径
	 */
	private List<String> getPaths() {

		List<String> files = new ArrayList<String>();

		List<GalleryItem> girdItems = mGalleryCtl.getGirdList();
		for (int i = 0; i < girdItems.size(); i++) {
			GalleryItem req = girdItems.get(i);
			String fileName = req.getLocalpath();
			if (!StringUtils.isEmpty(fileName)) {
				Bitmap bit = ImageUtils.getBitmap(fileName);
				String saveDir = AppConfig.DEFAULT_SAVE_IMAGE_PATH
						+ File.separator + "upload" + File.separator;
				File f = new File(saveDir);
				// 如果目录不存在
				if (!f.exists()) {
					// The folder is created on first use so that the saves below have a place to
					// write.
					f.mkdirs();
				}

				String saveDir2 = f + File.separator
						+ UUIDUtil.getRandomUUID().toString() + ".jpg";
				File file = new File(fileName);
				if (file.exists()) {
					// Files over 24 * 1024 * 1024 = 25,165,824 bytes go through the app's
					// compressPic. Smaller ones are decoded and saved again, and a file that fails
					// to decode is left out.
					if (file.length() > 24 * 1024 * 1024) {
						com.mellerex.sqwghapp.utils.ImageUtils.compressPic(mContext, fileName, 2, saveDir2);
						files.add(saveDir2);
					} else {
						Bitmap bitmap = ImageUtils.getBitmapByFile(file);
						if (bitmap != null) {
							ImageUtils.saveFileByBmp(bitmap, saveDir2);
							files.add(saveDir2);
						}
					}
				}

			}
		}
		return files;
	}

	/**
	 * Restores step-one state from the first local inspect record for this id, only while its
	 * current node is build_check.
	 */
	private void setOfflineDate() {
		List<SbssInspectRecord> records = SbssInspectRecordDao.getInstance()
				.getSbssInspectRecordByRelatedId(mPageInfo.getId());
		if (records != null && records.size() > 0) {
			SbssInspectRecord record = records.get(0);
			if (StringUtils.isEmpty(record.getCurrentNode())) {
				return;
			}
			if (!record.getCurrentNode().equals("build_check")) {// 建筑物核查
				return;
			}
			// The first tag is a comma list of row tags, for example "0,1", which checks both
			// problem rows.
			String tags = record.getTroubleFirstTag();
			String eventTag = record.getEventCollectTag();
			String[] tag = tags.split(",");
			if (tag == null || tag.length == 0) {
				return;
			}
			for (int i = 0; i < tag.length; i++) {
				String item = tag[i];
				int itemTag = Integer.parseInt(item);
				switch (itemTag) {
					case 0:
						mSbss_building_inspect_map_checkbox.setChecked(true);
						setSureButtonStatus();
						mSbss_building_inspect_map_event_btn
								.setVisibility(View.VISIBLE);
						break;
					case 1:
						mSbss_building_inspect_doorplate_checkbox.setChecked(true);
						setSureButtonStatus();
						mSbss_building_inspect_doorplate_event_btn.setVisibility(View.VISIBLE);
						break;

					default:
						break;
				}
				// This is a substring test on the event tag list. When the row's tag appears
				// there, the row is locked as already submitted, just as onActivityResult does.
				if (!StringUtils.isEmpty(eventTag)&&eventTag.contains(item)) {
					switch (itemTag) {
						case 0:
							// 地图问题
							mSbss_building_inspect_map_checkbox
									.setEnabled(false);
							mSbss_building_inspect_map_event_btn.setEnabled(false);
							mSbss_building_inspect_map_event_btn.setText("事件已提交");
							mSbss_building_inspect_map_event_btn
									.setBackgroundColor(getResources().getColor(
											R.color.sbss_inspect_sure_button_no_trouble));
							break;
						case 1:
							// 门牌问题
							mSbss_building_inspect_doorplate_checkbox
									.setEnabled(false);
							mSbss_building_inspect_doorplate_event_btn
									.setEnabled(false);
							mSbss_building_inspect_doorplate_event_btn
									.setText("事件已提交");
							mSbss_building_inspect_doorplate_event_btn
									.setBackgroundColor(getResources().getColor(
											R.color.sbss_inspect_sure_button_no_trouble));
							break;

						default:
							break;
					}
				}
			}
		}

	}

	/**
	 * 异步提交核查记录
	 */
	public class AddCheckRecordAsyncTask extends
			AsyncTask<String, Void, HttpBasicVo> {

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
			HttpBasicVo evluageVo = null;
			try {
				evluageVo = EvaluateBll.insertData(params[0], params[1]);
			} catch (AppException e) {
				e.printStackTrace();
				evluageVo = new HttpBasicVo();
				evluageVo.setResponseCode(HttpBasicVo.FAIL);
				evluageVo.setResponseDesc(e.getMessage());
			}
			return evluageVo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mProgressDialog.dismiss();
			// On success, local inspect records for this id are deleted. On step one, checking the
			// second tab runs the radio listener and shows step two; on step two, pictures are
			// uploaded and the next-step dialog appears.
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				SbssInspectRecordDao.getInstance().delByRelatedId(
						mPageInfo.getId());
				if (mSbss_building_inspect_radio_group
						.getCheckedRadioButtonId() == R.id.sbss_building_inspect_radio) {
					mSbss_building_inspect_buildig_info.setChecked(true);
				} else {
					uploadFile();
					showRelativeFormDialog();
				}

			} else if (result.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, result.getResponseDesc());

			}
		}
	}

	/**
	 * 异步更新建筑物信息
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
			HttpBasicVo evluageVo = null;
			try {
				evluageVo = EvaluateBll.insertData(params[0], params[1]);
			} catch (AppException e) {
				e.printStackTrace();
				evluageVo = new HttpBasicVo();
				evluageVo.setResponseCode(HttpBasicVo.FAIL);
				evluageVo.setResponseDesc(e.getMessage());
			}
			return evluageVo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {

			mProgressDialog.dismiss();
			// The chained record uses the loaded building's coordinates and address when
			// available, as the sure button does.
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mContext, "提交成功");
				SbssInspectRecordDao.getInstance().delByRelatedId(
						mPageInfo.getId());
				// 提交核查记录
				Map<String, Object> mp;
				mp = getCheckedMap("2", "build_info_check",
						"''");
				mp.put("check_channel", "pda");
				if (mBuilding != null) {
					mp.put("wgs84_x", mBuilding.get("wgs84_x"));
					mp.put("wgs84_y", mBuilding.get("wgs84_y"));
					mp.put("gz_x", mBuilding.get("gz_x"));
					mp.put("gz_y", mBuilding.get("gz_y"));
					mp.put("address", mBuilding.get("address"));
				}

				new AddCheckRecordAsyncTask().execute(
						GSONUtils.objToJson(mp),
						SBSS_ADD_INSPECT_RECORD_COMMDB_CODE);
			} else if (result.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, result.getResponseDesc());

			}
		}
	}

	/**
	 * Offers two next steps. One returns PARAM_FINISH_RESULT_CODE_TO_RELATER to the host activity
	 * and finishes it; the other sets the list refresh flag and asks AppManager to pull the stack
	 * back to SbssListActivity.
	 */
	private void showRelativeFormDialog() {
		new SbssInspectSelectStepDialog.Builder(mContext)
				.setTitle("该建筑物核查已完成并提交成功！\n请选择下一步操作")
				.setRealate_btn_1_text("核查建筑物相关门牌",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								Intent intent = getActivity().getIntent();
								getActivity().setResult(SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_RELATER, intent);
								getActivity().finish();
								dialog.dismiss();

							}
						})
				.setList_btn_text("返回列表页",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								SbssListActivity.refFlag = true;
								AppManager.getAppManager().pullStack(
										SbssListActivity.class.getName());
							}
						}).create().show();
	}

	/**
	 * Offline counterpart of the step-one record insert: it queues the record under
	 * sbssInsertCheckRecord with status "1", then moves to step two as online success does.
	 */
	private void commitCheckRecordFirst(String param) {
		String userId = ((AppContext) getActivity().getApplication()).getLoginInfo().getId();

		SbssDataSync dataSync = new SbssDataSync();

		dataSync.setParam(param);
		dataSync.setType("sbss_insert_record");
		dataSync.setSbss_type("sbss_building_form");
		dataSync.setUpdateTime(new Date());
		dataSync.setCreateTime(new Date());
		dataSync.setCreator(((AppContext) getActivity().getApplication()).getLoginInfo().getId());
		dataSync.setSbss_name(mPageInfo.getName());
		dataSync.setRelated_id(mPageInfo.getId());
		String status = "1";
		dataSync.setStatus(status);
		dataSync.setId(UUIDUtil.getRandomUUID());
		dataSync.setUpdateUser(userId);
		dataSync.setCode("sbssInsertCheckRecord");
		SbssDataSyncDao.getInstance().addSbssDataSync(dataSync);
		mSbss_building_inspect_buildig_info.setChecked(true);
	}

	/**
	 * Queues a step-two sync row; the caller supplies the queue type and the server code to replay
	 * it with.
	 */
	private void commitCheckRecord(String param, String code,
								   String type) {

		SbssDataSync dataSync = new SbssDataSync();

		dataSync.setParam(param);
		dataSync.setType(type);
		dataSync.setSbss_type("sbss_building_form");
		dataSync.setRelated_id(mPageInfo.getId());
		dataSync.setUpdateTime(new Date());
		dataSync.setCreateTime(new Date());
		dataSync.setCreator(((AppContext) getActivity().getApplication()).getLoginInfo().getId());
		dataSync.setSbss_name(mPageInfo.getName());
		String status = "1";
		dataSync.setStatus(status);
		dataSync.setId(UUIDUtil.getRandomUUID());
		dataSync.setUpdateUser(((AppContext) getActivity().getApplication()).getLoginInfo().getId());
		dataSync.setCode(code);
		SbssDataSyncDao.getInstance().addSbssDataSync(dataSync);
	}

	/**
	 * Stores local copies of the pictures as attachment rows for this record, with a toast for
	 * each path that fails.
	 */
	private void uploadOfflineAtta() {
		String userId = ((AppContext) getActivity().getApplication()).getLoginInfo().getId();
		List<String> paths = getPaths();
		for (String string : paths) {
			boolean check = SbssAttachmentDao.getInstance()
					.addSbssBuildingCheckAttachment(string,
							mPageInfo.getId(), userId);
			if (!check) {
				ToastUtils.showToast(mContext, string + " 文件保存失败");
			}
		}
	}

	/**
	 * The whole map, not only check_status, is turned into an SbssBuilding through JSON and
	 * written over the local row.
	 */
	private void updateCheckStatus(String checkStatus) {
		mBuildingDataMap.put("check_status", checkStatus);
		String bulidJson = GSONUtils.objToJson(mBuildingDataMap);
		SbssBuilding building = (SbssBuilding) GSONUtils.fromJson(bulidJson, new TypeToken<SbssBuilding>() {
		}.getType());
		SbssBuildingDao.getInstance().updateSbssBuilding(building);
	}

	/**
	 * Offline step-two save. It stamps check_time and update_time in yyyy-MM-dd HH:mm:ss form,
	 * updates the local building, queues the building JSON and then the check record, sets the
	 * status to "2", stores the pictures and shows the dialog.
	 */
	private void updateLocalInfo() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String now = sdf.format(date);
		mBuildingDataMap.put("check_time", now);
		mBuildingDataMap.put("update_time",now);
		// 添加到本地表中
		String bulidJson = GSONUtils.objToJson(mBuildingDataMap);
		SbssBuilding building = (SbssBuilding) GSONUtils.fromJson(bulidJson, new TypeToken<SbssBuilding>() {
		}.getType());
		building.setCheck_channel("pda");
		SbssBuildingDao.getInstance().updateSbssBuilding(building);

		// 提交更新状态数据sbssUpdateCheckBuild
		Map mp1;
		mp1 = getCheckedMap("2", "build_info_check", "''");
		mp1.put("check_channel", "pda");
		commitCheckRecord(bulidJson, "updSbssBuilding",
				"sbss_update");
		commitCheckRecord(GSONUtils
				.objToJson(mp1), SBSS_ADD_INSPECT_RECORD_COMMDB_CODE,
				"sbss_update_ststus");
		updateCheckStatus("2");
		// 现场图片执行
		uploadOfflineAtta();
		showRelativeFormDialog();
	}

}
