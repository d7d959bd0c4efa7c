/*
 * Adds one person record, linked to a house or a building, in one or two pages. The first page is
 * built row by row from string-array resources. The population-type spinner decides whether that
 * page submits directly or opens a second, sectioned page for the migrant and overseas types.
 * Field values move from the row views into mPopulation (raw strings) and mPopulationDataMap (the
 * submit payload), keyed by field name; mParanTypeCodeMap decides which rows are dictionary
 * spinners and how display text is turned back into codes. Submission runs in a fixed chain:
 * duplicate-ID check, population insert, house relation, followers, then photo upload. Online it
 * goes through EvaluateBll query codes; offline it writes to the local DAOs and queues
 * SbssDataSync records for later replay.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysDistrictDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.sbss.SbssAttachmentDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssForeignerDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseBuildDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHousePopuDao;
import com.mellerex.sqwghapp.dao.sbss.SbssPopulationDao;
import com.mellerex.sqwghapp.dao.sbss.SbssRecFollowDao;
import com.mellerex.sqwghapp.dao.sbss.SbssRecurrentPopulationDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssForeignerForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sbss.SbssPopHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPopulationForm;
import com.mellerex.sqwghapp.entity.sbss.SbssRecFollow;
import com.mellerex.sqwghapp.entity.sbss.SbssRecurrentPopulationForm;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventDelayApplyApproveVo;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.entity.vo.SbssHouseBudildDetailVo;
import com.mellerex.sqwghapp.entity.vo.SbssHouseDetailVo;
import com.mellerex.sqwghapp.entity.vo.SbssRecFollowVo;
import com.mellerex.sqwghapp.gis.GeoUtils;
import com.mellerex.sqwghapp.gis.model.Point;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.PopulationItemSelectDialog;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.sqwghapp.utils.MapUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.NativeMethodUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One activity instance holds all form state in fields, so the order of callbacks matters:
 * onCreate builds the first page, the type spinner rebuilds the second page, and commitData walks
 * the submit chain.
 */
public class SbssPopulationAddActivity extends BaseFragmentActivity implements OnClickListener {

	private final static int ARG_PARAM_REQUEST_CODE = 123;

	// 当前登录用户
	private SysUser user;

	/**
	 * Always this activity; inner classes, dialogs and async tasks use it as their Context.
	 */
	private Context mContext;
	// 随行人员情况
	private ClickToRetractView mPopulation_detail_person_situation;
	// view
	private LayoutInflater mInflater;
	/**
	 * The second-page view. It is inflated again by initPopuView every time the type spinner
	 * fires, and is shown only when commitData switches pages.
	 */
	private View mView_popu_info;
	/**
	 * The first-page view, which holds the photo, the house picker and the identity rows built by
	 * initHousePopView.
	 */
	private View mView_house_info;
	// 内容容器
	private FrameLayout mSbss_framelayout;
	// 下一步,确定按钮
	private Button mSbss_populaction_inspect_sure_btn;

	// 相关信息
	private LinearLayout mSbss_population_info_lin;
	private SbssPageConnectInfo mSbssPageConnectInfo;
	// house_info
	private SbssHouseBudildDetailVo mHouseBuildEntity;
	/**
	 * Detail of the chosen house, filled either by the handler (online) or straight from
	 * SbssHouseDao (offline); setData reads it when is_from_housebuild is false.
	 */
	private SbssHouseDetailVo mHouseEntity;

	/**
	 * Warning text for showIsSureLiveRelationDialog; the relation-count tasks set it just before
	 * they open the dialog.
	 */
	private String msg;
	// 居住情况
	private ClickToRetractView mPopulation_detail_living_status;
	private LinearLayout mPopulation_detail_living_status_info;
	// 基本情况
	private ClickToRetractView mPopulation_detail_base_info;
	private LinearLayout mPopulation_detail_base_info_info;
	// 劳动情况
	private ClickToRetractView mPopulation_detail_labor_situation;
	private LinearLayout mPopulation_detail_labor_situation_info;
	// 计划生育情况
	private ClickToRetractView mPopulation_detail_fertility_circumstance;
	private LinearLayout mPopulation_detail_fertility_circumstance_info;
	// 办理居住证情况
	private ClickToRetractView mPopulation_detail_residence_permit;
	private LinearLayout mPopulation_detail_residence_permit_info;

	private ListView mPop_list;
	private LinearLayout mPopulation_detail_person_situation_info;

	private LinearLayout mPopulation_detail_person_situation_info1;
	private LinearLayout mSbss_pop_house__info;

	// 修改校验状态
	private String mCheckStatus;
	/**
	 * Grid code of the chosen house or building, taken from setData or from the house chooser's
	 * result, and sent as both gridCode and grid_code.
	 */
	private String mGridCode;
	// 房屋信息
	private View mSbss_house;
	private ImageView mAdd_person;
	private TextView mBirth;
	/**
	 * Same id as mHouseId once a house is known; it is the value written as house_id in the
	 * population payload.
	 */
	private String house_id;
	private String house_name;
	// 新增人口的id
	private String mPopuId;
	/**
	 * Set from the data of the last online relation response in addHousePopu.
	 */
	private String hp_id;

	private List<SbssRecFollow> mSbssRecFollowList;

	private String tempPopuId;

	// activity切换标志,用来判断一下"下一步"按钮在什么状态下
	private boolean isSecondStep = false;

	private String[] popuHouse;
	/**
	 * Keys that must be filled on the first page; checkData tests mPopulationDataMap against this
	 * list. The type listener swaps it between the overseas array and the default array.
	 */
	private String[] popuHouseNecessary;
	/**
	 * Keys that must be filled on the second page. It is assigned only for the overseas and
	 * migrant types, which are the only types that build second-page rows through
	 * getNullValueView. The occupation listener can also replace it.
	 */
	private String[] populationNecessary;
	/**
	 * Field keys whose offline values addPopulation widens from a date to a date-time string.
	 */
	private String[] timeList;

	// 字段
	private Map<String, String> mPopulation = new HashMap<String, String>();
	// 提交的人口数据
	private Map<String, Object> mPopulationDataMap = new HashMap<String, Object>();
	/**
	 * Maps a form field key to its parameter-dictionary code. A key present here becomes a spinner
	 * row, and its display text is turned back into a code when values are read. Example:
	 * resident_way is looked up under live_way.
	 */
	private Map<String, String> mParanTypeCodeMap = new HashMap<String, String>();
	private Resources mResources;
	// house的value-view
	private Map<String, View> mAllHouseView = new HashMap<String, View>();
	private Map<String, View> mNullHouseView = new HashMap<String, View>();
	// population的value-view
	private Map<String, View> mAllView = new HashMap<String, View>();
	private Map<String, View> mTroubleView = new HashMap<String, View>();
	private Map<String, View> mNullView = new HashMap<String, View>();

	private ImageView mHouse_ImageView;

	private EditText mSbss_inspect_populaction_extra_edittext;

	// 特殊控件预定义
	private Spinner mKind;
	private View mSbss_kind;
	/**
	 * Code of the selected pop_type item. It is empty until getHousePopuView or the spinner
	 * listener sets it, and setParamMap, initPopuView and the submit chain all branch on it.
	 */
	private String populationType = "";
	// 户籍地址
	private View mHukou_city;
	private View mHukou_provence;
	private View mHukou_county;
	// house
	private EditText mEditText_idnumber;
	private TextView mHouse;
	private EditText mIdNumber;
	private EditText mName;
	private EditText mHukouAddress;

	private View mSbss_idnumber;
	private View mSbss_birth;
	/**
	 * Code handed to the district dialog as its starting point; a confirmed pick replaces it with
	 * the chosen county code.
	 */
	private String mHukouContryCode = "000000";
	private ImageView mIdNumber_ImageView;
	private View mId_card_type;
	private Spinner mSpinner_id_card_type;
	private View mLive_status;
	private Spinner mLive_status_spinner;
	private String mLive_status_content;
	private View mLive_relation;
	private View mSbss_nation;
	private Spinner mNation;
	private List<SelectionItem> mSbss_nation_listItem;
	private String headImgPath;
	private View mSbss_sex;
	private Spinner mSex;
	private List<SelectionItem> mSbss_sex_listItem;
	private View mSbss_name;
	private FrameLayout mImage_Head_layout;
	private ImageView mImage_Head;
	/**
	 * Recognised ID-card data, either passed in the launching intent or returned by the scanner;
	 * setPopulationInfo copies it into the rows.
	 */
	private IdCardVo idCardvo;
	private View mSbss_nationality;
	private TextView mSbss_nationality_sign;
	/**
	 * True while the overseas type is selected; validateIdNumber then skips the format check.
	 */
	private boolean isOverSeas_personnel;
	private View mSbss_inspect_population_extra;

	// 户籍行政区
	private List<SelectionItem> mHukou_ListItem;
	// 查询当前人口是否已存在
	private boolean isPopuExit = false;
	private String is_write = "0";

	/**
	 * Id of the chosen house or building. While it is empty, commitData refuses to continue;
	 * is_from_housebuild decides which kind of id it holds.
	 */
	private String mHouseId;

	/**
	 * Target file handed to the camera; it is replaced by a new file when the shot has to be
	 * rotated.
	 */
	private String mPhotoPath;

	// 居住情况
	private String[] mLiving_status_list = null;
	// 基本情况
	private String[] mBase_info_list = null;
	// 劳动情况
	private String[] mLabor_situation_list = null;
	// 计划生育情况
	private String[] mFertility_circumstance_list = null;
	// 办理居住证情况
	private String[] mResidence_permit_list = null;
	// 用于显示加载条
	private ProgressDialog mProgressDialog;

	private String mOrgName;

	/**
	 * House coordinates, taken from the house record, from the chooser result (defaulting to "0"),
	 * or from location() when the record has none.
	 */
	private String gz_x;
	private String gz_y;

	// 是否来自于楼栋
	private boolean is_from_housebuild = false;

	private String flag = "";

	/**
	 * Launch extra; the value "related" together with a preset house id stops the user from
	 * picking another house.
	 */
	private String mWhere;

	/**
	 * Login mode read from shared preferences; every network step compares it with the offline
	 * constant and falls back to the local DAOs when they match.
	 */
	private String mLogin_type;

	private MenuItem mAction_inspection;

	private MenuItem mAction_search;

	/**
	 * Number of persons already holding the relation checked by the count tasks; it keeps its last
	 * value when a response has no num entry.
	 */
	private int mLiveRelationNum = 0;

	private View mOccupation;

	// 服务地址
	private View mService_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The view-building steps below must run in this order: setParamMap before initView
		// because row creation reads mParanTypeCodeMap, initView before initListner because the
		// listeners attach to rows captured during building, and initNameData after initView
		// because it renames mSbss_house.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sbss_popu_add);
		mContext = this;
		mResources = getResources();
		mLogin_type = PreferenceManager.getDefaultSharedPreferences(mContext).getString(
				AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		user = ((AppContext) getApplication()).getLoginInfo();
		mOrgName = ((AppContext) mContext.getApplicationContext()).getOrgName();
		// getExtras() must be non-null, so every caller has to start this activity with extras,
		// even when houseId is absent.
		mHouseId = getIntent().getExtras().getString("houseId");
		mWhere = getIntent().getExtras().getString("where");
		is_from_housebuild = getIntent().getExtras().getBoolean("is_from_housebuild", false);
		idCardvo = (IdCardVo) getIntent().getExtras().getSerializable("idCardvo");
		// One id is generated up front so that the population insert, the house relation, the
		// followers, the sync records and the head-photo attachment all point to the same person.
		mPopuId = UUIDUtil.getRandomUUID();
		setParamMap();
		initView();
		initNameData();
		initListner();
		// With a preset house, its details are loaded now; otherwise the user picks one later
		// through the house chooser.
		if (!StringUtils.isEmpty(mHouseId)) {
			if (!is_from_housebuild) {
				getSbssHouseById();
			} else {
				getSbssHouseBuildById();
			}
		}
		// Prefilling is done only after initListner, so the ID-number watchers fire on the filled
		// text and also set birth date and sex.
		if (idCardvo != null) {
			setPopulationInfo(getIntent());
		}
	}

	private void initView() {
		// 设置时间比较list
		timeList = mResources.getStringArray(R.array.time_show_date);
		// populationType is still empty when this runs from onCreate, so the default required list
		// is loaded; the type listener later swaps it.
		if ("overseas_personnel".equals(populationType)) {
			popuHouseNecessary = mResources.getStringArray(R.array.sbss_add_population_house_necessarily_info1);
		} else {
			popuHouseNecessary = mResources.getStringArray(R.array.sbss_add_population_house_necessarily_info);
		}

		mSbss_framelayout = (FrameLayout) findViewById(R.id.container);
		// sbss下一步确定按钮
		mSbss_populaction_inspect_sure_btn = (Button) findViewById(R.id.sbss_person_inspect_sure_btn);

		// 默认添加的为房屋信息界面
		mInflater = getLayoutInflater();

		mView_house_info = mInflater.inflate(R.layout.view_sbss_popu_add_house, null);
		mSbss_pop_house__info = (LinearLayout) mView_house_info.findViewById(R.id.sbss_pop_house__info);

		// init头像的布局
		mImage_Head_layout = (FrameLayout) mView_house_info.findViewById(R.id.sbss_popu_add_head_photo_layout);
		mImage_Head = (ImageView) mView_house_info.findViewById(R.id.sbss_popu_add_head_photo);
		mImage_Head_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectPhoto();
			}
		});
		// mSbss_house keeps the whole row so it can take clicks; mHouse is its text field, which
		// shows the house address and is later sent as address.
		mHouse = (TextView) (mSbss_house = mView_house_info.findViewById(R.id.sbss_popu_add_house))
				.findViewById(R.id.item_content);
		mHouse_ImageView = ((ImageView) mSbss_house.findViewById(R.id.item_img));
		mHouse_ImageView.setImageResource(R.drawable.frag_main_imgcollection);

		// 默认显示房屋信息界面
		mSbss_framelayout.addView(mView_house_info);
		// 添加确定按钮的点击事件,xml中没有点击事件添加
		mSbss_populaction_inspect_sure_btn.setText("下一步");
		// The activity itself handles the button; its onClick sends this id to commitData.
		mSbss_populaction_inspect_sure_btn.setOnClickListener(this);
		// 添加房屋信息条目
		initHousePopView();
	}

	private void initHousePopView() {
		// 房屋页的信息条目
		String[] popuHouse = mResources.getStringArray(R.array.sbss_add_population_house_info);
		// Each key adds one row through getHousePopuView, which also records special rows through
		// setSpecialView. The array must therefore contain id_number, id_card_type,
		// population_type, live_status, live_relation, nation, sex and name, or the lookups right
		// after this loop and in initListner find no view.
		if (popuHouse != null && popuHouse.length > 0) {
			for (int i = 0; i < popuHouse.length; i++) {
				getHousePopuView(popuHouse[i], "", "");
			}
		}
		// This is the same EditText that initListner later stores as mIdNumber, so two text
		// watchers run on each change.
		mEditText_idnumber = (EditText) mSbss_idnumber.findViewById(R.id.item_content);
		// 加载证件类型，居民身份证根据身份证号自动查出户籍地址
		mSpinner_id_card_type = ((Spinner) mId_card_type.findViewById(R.id.item_spinner));
		// Fills the household-registration (hukou) province, city and county from the ID number's
		// region prefix, but only for an 18-character number whose card type shows 居民身份证, and only
		// for the resident or migrant type.
		mEditText_idnumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String idCardType = mSpinner_id_card_type.getSelectedItem().toString();
				if (s.length() == 18 && !StringUtils.isEmpty(idCardType) && idCardType.equals("居民身份证")
						&& ("resident_population".equals(populationType) || "migrant_population"
								.equals(populationType))) {
					mHukou_ListItem = new ArrayList<SelectionItem>();
					String hukou_provence = "";
					String hukou_city = "";
					String hukou_county = "";
					// Region codes are made by zero-padding prefixes of the number: a number
					// starting with 440106 gives 440000 for the province, 440100 for the city and
					// 440106 for the county.
					hukou_provence = s.subSequence(0, 2) + "0000";
					hukou_city = s.subSequence(0, 4) + "00";
					hukou_county = s.subSequence(0, 6).toString();
					// Each level is looked up on its own. A missing level clears its text field
					// and is left out of mHukou_ListItem, so the list may hold fewer than three
					// items.
					SelectionItem provence = SysDistrictDao.getInstance().getParamByCode(hukou_provence);
					if (provence != null) {
						hukou_provence = provence.getName();
						mHukou_ListItem.add(provence);
					} else {
						hukou_provence = "";
					}
					SelectionItem city = SysDistrictDao.getInstance().getParamByCode(hukou_city);
					if (city != null) {
						hukou_city = city.getName();
						mHukou_ListItem.add(city);
					} else {
						hukou_city = "";
					}
					SelectionItem county = SysDistrictDao.getInstance().getParamByCode(hukou_county);
					if (county != null) {
						hukou_county = county.getName();
						mHukou_ListItem.add(county);
					} else {
						hukou_county = "";
					}
					((EditText) mHukou_provence.findViewById(R.id.item_content)).setText(hukou_provence);
					((EditText) mHukou_city.findViewById(R.id.item_content)).setText(hukou_city);
					((EditText) mHukou_county.findViewById(R.id.item_content)).setText(hukou_county);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initPopuView() {
		// The migrant type uses a sectioned layout that initRecView wires up; every other type
		// uses a flat list, mSbss_population_info_lin.
		if ("migrant_population".equals(populationType)) {
			mView_popu_info = mInflater.inflate(R.layout.frag_sbss_recurrent_pop_add, null);
		} else {
			mView_popu_info = mInflater.inflate(R.layout.frag_sbss_population_add, null);
		}
		if ("migrant_population".equals(populationType)) {
			initRecView();
		} else {
			mSbss_population_info_lin = (LinearLayout) mView_popu_info
					.findViewById(R.id.sbss_inspect_population_info_lin);
		}

		// The free-text note row starts hidden; getTroubleStr still reads its text into the
		// instruction field and the summary.
		mSbss_inspect_population_extra = mView_popu_info.findViewById(R.id.sbss_inspect_population_info_extra);
		mSbss_inspect_population_extra.setVisibility(View.GONE);
		mSbss_inspect_populaction_extra_edittext = (EditText) mSbss_inspect_population_extra
				.findViewById(R.id.item_content);
		mSbss_inspect_population_extra.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
		setViewNameConfig(mSbss_inspect_population_extra, "说明");
	}

	private void initRecView() {
		// Each ClickToRetractView header collapses and expands the LinearLayout passed to
		// setViewGroup; getNullValueView later routes rows into these containers by field key.
		mPopulation_detail_living_status = (ClickToRetractView) mView_popu_info
				.findViewById(R.id.sbss_pop_living_status);
		mPopulation_detail_living_status_info = (LinearLayout) mView_popu_info
				.findViewById(R.id.sbss_pop_living_status_info);
		UIHelper.setWaterMarkTextBg(mPopulation_detail_living_status_info, mContext, null);
		mPopulation_detail_living_status.setTitle("居住情况");
		mPopulation_detail_living_status.setViewGroup(mPopulation_detail_living_status_info);

		mPopulation_detail_base_info = (ClickToRetractView) mView_popu_info.findViewById(R.id.sbss_pop_base_info);
		mPopulation_detail_base_info_info = (LinearLayout) mView_popu_info.findViewById(R.id.sbss_pop_base_info_info);
		UIHelper.setWaterMarkTextBg(mPopulation_detail_base_info_info, mContext, null);
		mPopulation_detail_base_info.setTitle("基本情况");
		mPopulation_detail_base_info.setViewGroup(mPopulation_detail_base_info_info);

		mPopulation_detail_labor_situation = (ClickToRetractView) mView_popu_info
				.findViewById(R.id.sbss_pop_labor_situation);
		mPopulation_detail_labor_situation_info = (LinearLayout) mView_popu_info
				.findViewById(R.id.sbss_pop_labor_situation_info);
		UIHelper.setWaterMarkTextBg(mPopulation_detail_labor_situation_info, mContext, null);
		mPopulation_detail_labor_situation.setTitle("劳动情况");
		mPopulation_detail_labor_situation.setViewGroup(mPopulation_detail_labor_situation_info);

		mPopulation_detail_fertility_circumstance = (ClickToRetractView) mView_popu_info
				.findViewById(R.id.sbss_pop_fertility_circumstance);
		mPopulation_detail_fertility_circumstance_info = (LinearLayout) mView_popu_info
				.findViewById(R.id.sbss_pop_fertility_circumstance_info);
		UIHelper.setWaterMarkTextBg(mPopulation_detail_fertility_circumstance_info, mContext, null);
		mPopulation_detail_fertility_circumstance.setTitle("18-49周岁育龄妇女计划生育情况");
		mPopulation_detail_fertility_circumstance.setViewGroup(mPopulation_detail_fertility_circumstance_info);

		mPopulation_detail_person_situation = (ClickToRetractView) mView_popu_info
				.findViewById(R.id.sbss_pop_person_situation);
		mPopulation_detail_person_situation_info = (LinearLayout) mView_popu_info
				.findViewById(R.id.sbss_pop_person_situation_info);
		mPopulation_detail_person_situation_info1 = (LinearLayout) mView_popu_info
				.findViewById(R.id.sbss_pop_person_situation_info1);
		UIHelper.setWaterMarkTextBg(mPopulation_detail_person_situation_info, mContext, null);
		mPopulation_detail_person_situation.setTitle("随行15周岁及以下来穗流动人口情况");
		mPopulation_detail_person_situation.setViewGroup(mPopulation_detail_person_situation_info);

		// Row showing how many followers there are; setPersonDate rewrites it whenever the list
		// changes.
		mPerson_num = mView_popu_info.findViewById(R.id.sbss_rec_pop_person_num);
		UIHelper.setViewNameConfig(mPerson_num, "随行人数");
		mPop_list = (ListView) mView_popu_info.findViewById(R.id.sbss_rec_pop_list);
		// The follower list is recreated here, so changing the type again drops followers added
		// before.
		mSbssRecFollowList = new ArrayList<SbssRecFollow>();
		mAdd_person = (ImageView) mView_popu_info.findViewById(R.id.sbss_rec_pop_add_person);
		mAdd_person.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addFollower();
			}
		});

		mPopulation_detail_residence_permit = (ClickToRetractView) mView_popu_info
				.findViewById(R.id.sbss_pop_residence_permit);
		mPopulation_detail_residence_permit_info = (LinearLayout) mView_popu_info
				.findViewById(R.id.sbss_pop_residence_permit_info);
		UIHelper.setWaterMarkTextBg(mPopulation_detail_residence_permit_info, mContext, null);
		mPopulation_detail_residence_permit.setTitle("办理居住证情况");
		mPopulation_detail_residence_permit.setViewGroup(mPopulation_detail_residence_permit_info);
	}

	/**
	 * 添加随行
	 */
	private void addFollower() {
		// Opens the follower editor in add mode (type "1"). onActivityResult takes the entered
		// person when the editor returns result code 1001.
		Intent intent = new Intent(mContext, SbssFollowPopulationAddActivity.class);
		intent.putExtra("type", "1");
		startActivityForResult(intent, 10);
	}

	/**
	 * 特殊字段处理 house楼栋住户信息
	 * 
	 * @param name
	 * @param value
	 * @param connectStr
	 */
	private View getHousePopuView(final String name, Object value, String connectStr) {
		// The returned row is appended to the first page and filed in mAllHouseView or
		// mNullHouseView. A key with a dictionary code becomes a spinner row; any other key
		// becomes a text row, with special handling for counts, dates and the name.
		View houseView = null;
		boolean mustFill = false;
		// popuHouseNecessary must already be loaded; initView does this before the first call.
		mustFill = Arrays.asList(this.popuHouseNecessary).contains(name);
		String paramCode = this.mParanTypeCodeMap.get(name);
		if (!StringUtils.isEmpty(paramCode)) {
			List<SelectionItem> paramList = SysParamDao.getInstance().getParamListWithSeqByCode(paramCode);
			// The type spinner's first selection is read right away, so populationType holds a
			// real code even before the spinner listener fires.
			if (name.equals("population_type")) {
				houseView = UIHelper.getComEditTextViewEx_choose_item(mContext, null, name, value,
						GSONUtils.objToJson(paramList), mustFill, "canSelect", false);
				String population_type = ((Spinner) houseView.findViewById(R.id.item_spinner)).getSelectedItem()
						.toString();
				value = population_type;
				SelectionItem items = SysParamDao.getInstance().getCodeByValue(paramCode, population_type);
				if (items != null) {
					this.populationType = items.getCode();
				}
			} else if (name.equals("live_relation")) {
				houseView = UIHelper.getComEditTextViewEx_choose_item(mContext, null, name, value,
						GSONUtils.objToJson(paramList), mustFill, "canSelect", false);
				// The relation row always shows its required mark, whether or not the required
				// list names it.
				houseView.findViewById(R.id.item_sign).setVisibility(View.VISIBLE);
			} else {
				houseView = UIHelper.getComEditTextViewEx(mContext, null, name, value,
						GSONUtils.objToJson(paramList), mustFill, "canSelect");
			}
		} else {
			// Count fields default to "0" when no value is given.
			if (name.equals("dog_num") || name.equals("five_car_num")) {
				if (value != null && !StringUtils.isEmpty(value.toString())) {
					value = value.toString();
				} else {
					value = "0";
				}
			}
			// Dates are normalised to yyyy-MM-dd. SimpleDateFormat.parse reads from the start and
			// ignores trailing text, so "2020-01-05 08:00:00" becomes "2020-01-05". A value that
			// does not parse is left as it is.
			if (name.endsWith("_date") || name.equals("check_in_time") || name.equals("birth")) {
				if (value != null && !StringUtils.isEmpty(value.toString())) {
					SimpleDateFormat parent = new SimpleDateFormat("yyyy-MM-dd");
					try {
						java.util.Date dt = parent.parse(value.toString());
						value = parent.format(dt);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
			if (name.equals("id_number") && AppConfig.ID_NUMBER_SCAN_FLAG) {
				houseView = UIHelper.getComEditTextViewEx_pub(mContext, null, name, value, connectStr, mustFill,
						"canEdit", new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(mContext, ARecognize.class);
								intent.putExtra("need_head", false);
								startActivityForResult(intent, 9998);
							}
						}, R.drawable.frag_home_scan_click);
			}
			// 添加中圆点
			else if (name.equals("name")) {
				houseView = UIHelper.getComEditTextViewEx_pub(mContext, null, name, value, "间隔“.”", mustFill,
						"canClickAndEdit", new OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									EditText mWrite = (EditText) ((LinearLayout) v.getParent())
											.findViewById(R.id.item_content);
									int index = mWrite.getSelectionStart();
									// An index equal to the length, meaning the cursor is at the
									// end, goes to append, which has the same effect as inserting
									// there.
									if (index >= 0 && index < mWrite.length()) {
										mWrite.getText().insert(index, "·");
									} else {
										mWrite.append("·");
									}
								} catch (Exception e) {
									ToastUtils.showToast(mContext, "请先选中文本框...");
									e.printStackTrace();
								}
							}
						}, R.drawable.event_app_item_select_green);
			} else {
				houseView = UIHelper.getComEditTextViewEx(mContext, null, name, value, connectStr, mustFill, "canEdit");
			}
		}
		if (houseView == null) {
			return null;
		}
		// The tag holds the field key, so a row can be matched back to its field.
		houseView.setTag(name);
		setSpecialView(name, houseView);
		// The hukou rows only get their dialog click handler for non-overseas types; for the
		// overseas type the name row is relabelled 中文名 and its required mark is hidden.
		if (!populationType.equals("overseas_personnel")) {
			setHukouView(name, houseView);
		} else {
			if ("name".equals(name)) {
				if ("name".equals(name)) {
					TextView nameview = ((TextView) houseView.findViewById(R.id.item_name));
					TextView sview = ((TextView) houseView.findViewById(R.id.item_sign));
					nameview.setText("中文名");
					sview.setVisibility(View.GONE);
				}
			}
		}
		mSbss_pop_house__info.addView(houseView);
		// Rows with an initial value go to mAllHouseView, empty ones to mNullHouseView; both maps
		// are read back the same way on submit.
		if (value != null && !StringUtils.isEmpty(value.toString())) {
			this.mAllHouseView.put(name, houseView);
		} else {
			this.mNullHouseView.put(name, houseView);
		}
		return houseView;
	}

	/**
	 * 对住户信息的特殊处理
	 * 
	 * @param name
	 * @param population_view
	 */
	private void setSpecialView(String name, View population_view) {
		// Keeps references to the rows that listeners and prefilling need later, because those
		// rows cannot be found again by id once they are added to the page.
		if ("id_number".equals(name)) {
			mSbss_idnumber = population_view;
		}
		if ("birth".equals(name)) {
			mSbss_birth = population_view;
			// The birth row's item_unit TextView is where both the ID watcher and
			// setPopulationInfo write the date.
			mBirth = (TextView) population_view.findViewById(R.id.item_unit);
		}

		if ("population_type".equals(name)) {
			mSbss_kind = population_view;
		}
		if ("id_card_type".equals(name)) {
			mId_card_type = population_view;
		}
		if ("live_status".equals(name)) {
			mLive_status = population_view;
		}

		if ("live_relation".equals(name)) {
			mLive_relation = population_view;
		}

		if ("nation".equals(name)) {
			mSbss_nation = population_view;
			mNation = (Spinner) population_view.findViewById(R.id.item_spinner);
			// The nation and sex dictionaries are kept so that setPopulationInfo can turn a name
			// from the ID card into a spinner position.
			mSbss_nation_listItem = SysParamDao.getInstance().getParamListWithSeqByCode("nation");
		}

		if ("sex".equals(name)) {
			mSbss_sex = population_view;
			mSex = (Spinner) population_view.findViewById(R.id.item_spinner);
			mSbss_sex_listItem = SysParamDao.getInstance().getParamListWithSeqByCode("sex");

		}
		if ("name".equals(name)) {
			mSbss_name = population_view;
			mName = (EditText) mSbss_name.findViewById(R.id.item_content);
			TextView nameview = ((TextView) mSbss_name.findViewById(R.id.item_name));
			if (populationType.equals("overseas_personnel")) {
				nameview.setText("中文名");
			}
		}
		if ("nationality".equals(name)) {
			mSbss_nationality = population_view;
			mSbss_nationality_sign = (TextView) population_view.findViewById(R.id.item_sign);
		}
	}

	/**
	 * 整理人口数据并生成第二步的信息条目
	 */
	private void setPopulationData() {
		// Copies first-page values into the payload before the second page is built. For the
		// resident type an empty hukou_city becomes 广州市; for the overseas type an empty host or
		// hostt_certif_no becomes 无. Any other empty value, or the literal text "null", becomes a
		// JSON null.
		for (String key : mPopulation.keySet()) {
			if (populationType.equals("resident_population") && key.equals("hukou_city")) {
				if (StringUtils.isEmpty(mPopulation.get(key)) || "null".equals(mPopulation.get(key))) {
					mPopulationDataMap.put(key, "广州市");
					mPopulation.put(key, "广州市");
				} else {

					// A non-empty value of these special keys is skipped here because
					// getHouseTroubleStr has already placed it in mPopulationDataMap.
					continue;
				}
			} else {
				if (populationType.equals("overseas_personnel")
						&& (key.equals("host") || key.equals("hostt_certif_no"))) {
					if (StringUtils.isEmpty(mPopulation.get(key)) || "null".equals(mPopulation.get(key))) {
						mPopulationDataMap.put(key, "无");
						mPopulation.put(key, "无");
					} else {
						continue;
					}
				} else {
					if (StringUtils.isEmpty(mPopulation.get(key)) || "null".equals(mPopulation.get(key))) {
						mPopulationDataMap.put(key, null);
					} else {
						mPopulationDataMap.put(key, mPopulation.get(key));
					}
				}
			}
		}
		mPopulationDataMap.put("userId", user.getId());
		mPopulationDataMap.put("creator", user.getId());
		String[] popuHouseLastNecessary = new String[4];
		// 流动人口
		String[] popuHouseLast = null;
		// The five section lists must be loaded before the rows are built, because
		// getNullValueView routes each migrant row through isBaseInfo and the other membership
		// checks.
		if ("migrant_population".equals(populationType)) {
			popuHouseLast = mResources.getStringArray(R.array.sbss_inspect_rental_population_info);
			mLiving_status_list = mResources.getStringArray(R.array.sbss_detail_rental_population_living_status);
			mBase_info_list = mResources.getStringArray(R.array.sbss_detail_rental_population_base_info);
			mLabor_situation_list = mResources.getStringArray(R.array.sbss_detail_rental_population_labor_status);
			mFertility_circumstance_list = mResources
					.getStringArray(R.array.sbss_detail_rental_population_fertility_circumstance);
			mResidence_permit_list = mResources
					.getStringArray(R.array.sbss_detail_rental_population_residence_permit);

			// For migrant persons, empty native-place fields are derived from the ID number before
			// the rows are prefilled from mPopulation.
			setNativeInfo();

		}
		// 境外人口
		if ("overseas_personnel".equals(populationType)) {
			popuHouseLast = mResources.getStringArray(R.array.sbss_inspect_foreigner_population_info);
		}
		// 按字段集合逐条生成信息条目
		if (popuHouseLast != null && popuHouseLast.length > 0) {
			for (int i = 0; i < popuHouseLast.length; i++) {
				if (populationType.equals("migrant_population")) {
					// Three address rows of the migrant form take their preset text from the
					// sh_-prefixed values in mPopulation, passed through connectStr.
					if ("road_name".equals(popuHouseLast[i])) {
						getNullValueView(popuHouseLast[i], mPopulation.get(popuHouseLast[i]),
								mPopulation.get("sh_road_name"));
					} else if ("house_number".equals(popuHouseLast[i])) {
						getNullValueView(popuHouseLast[i], mPopulation.get(popuHouseLast[i]),
								mPopulation.get("sh_room_no"));
					} else if ("doorplate_number".equals(popuHouseLast[i])) {
						getNullValueView(popuHouseLast[i], mPopulation.get(popuHouseLast[i]),
								mPopulation.get("sh_doorplate_number"));
					} else {
						getNullValueView(popuHouseLast[i], mPopulation.get(popuHouseLast[i]), "");
					}
				} else {
					if (popuHouseLast[i].equals("hukou_policesation")) {
						if (StringUtils.isEmpty(mPopulation.get(popuHouseLast[i]))) {
							getNullValueView(popuHouseLast[i], null,
									StringUtils.isEmpty(popuHouseLastNecessary[1]) ? popuHouseLastNecessary[1]
											: popuHouseLastNecessary[1] + "派出所");
						} else {
							getNullValueView(popuHouseLast[i], mPopulation.get(popuHouseLast[i]), "");
						}
					} else {
						getNullValueView(popuHouseLast[i], mPopulation.get(popuHouseLast[i]), "");
					}
				}
			}
		}
	}

	/**
	 * Second-page counterpart of getHousePopuView: it builds a row with the same widget rules,
	 * using populationNecessary for the required mark. It then places the row in the section or
	 * list that fits the type and records it in mAllView or mNullView.
	 */
	private View getNullValueView(final String name, Object value, final String connectStr) {
		View resultView = null;
		boolean mustFill = false;
		mustFill = Arrays.asList(this.populationNecessary).contains(name);
		String paramCode = this.mParanTypeCodeMap.get(name);
		if (!StringUtils.isEmpty(paramCode)) {
			List<SelectionItem> paramList = SysParamDao.getInstance().getParamListWithSeqByCode(paramCode);
			resultView = UIHelper.getComEditTextViewEx(mContext, null, name, value, GSONUtils.objToJson(paramList),
					mustFill, "canSelect");
			if ("occupation".equals(name)) {
				mOccupation = resultView;
				Spinner spi = ((Spinner) resultView.findViewById(R.id.item_spinner));
				// The dictionary is copied through JSON so the listener holds its own list.
				final List<SelectionItem> list = (List<SelectionItem>) GSONUtils.fromJson(
						GSONUtils.objToJson(paramList), new TypeToken<List<SelectionItem>>() {
						}.getType());
				spi.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						if (mService_address != null) {
							// Position 0 of this spinner is taken as the unselected placeholder,
							// so position n reads dictionary item n-1; for example, position 3
							// reads list.get(2). The code "09" makes service_address optional by
							// hiding its mark and loading the alternative required list.
							if (position > 0) {
								if (list.get(position - 1).getCode().equals("09")) {
									UIHelper.setViewSignInvisible(mService_address);
									populationNecessary = mResources
											.getStringArray(R.array.sbss_inspect_rental_population_necessarily_info1);
								} else {
									UIHelper.setViewSignVisible(mService_address);
									populationNecessary = mResources
											.getStringArray(R.array.sbss_inspect_rental_population_necessarily_info);
								}
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
			}
		} else {
			if (name.equals("dog_num") || name.equals("five_car_num")) {
				if (value != null && !StringUtils.isEmpty(value.toString())) {
					value = value.toString();
				} else {
					value = "0";
				}
			}
			if (name.endsWith("_date") || name.equals("check_in_time") || name.equals("birth")) {
				if (value != null && !StringUtils.isEmpty(value.toString())) {
					SimpleDateFormat parent = new SimpleDateFormat("yyyy-MM-dd");
					try {
						java.util.Date dt = parent.parse(value.toString());
						value = parent.format(dt);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
			if (name.equals("name")) {
				resultView = UIHelper.getComEditTextViewEx_pub(mContext, null, name, value, "间隔“.”", mustFill,
						"canClickAndEdit", new OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									EditText mWrite = (EditText) ((LinearLayout) v.getParent())
											.findViewById(R.id.item_content);
									int index = mWrite.getSelectionStart();
									if (index >= 0 && index < mWrite.length()) {
										mWrite.getText().insert(index, "·");
									} else {
										mWrite.append("·");
									}
								} catch (Exception e) {
									ToastUtils.showToast(mContext, "请先选中文本框...");
									e.printStackTrace();
								}
							}
						}, R.drawable.event_app_item_select_green);
			} else {
				resultView = UIHelper.getComEditTextViewEx(mContext, null, name, value, connectStr, mustFill, "canEdit");
			}
		}
		if (resultView == null) {
			return null;
		}
		resultView.setTag(name);
		// Migrant rows go into the first section whose list contains the key. A key found in none
		// of the five lists is not added to any container, but it is still filed in the value maps
		// below.
		if ("migrant_population".equals(populationType)) {
			if (isBaseInfo(name)) {
				mPopulation_detail_base_info_info.addView(resultView);
			} else if (isLivingStatus(name)) {
				mPopulation_detail_living_status_info.addView(resultView);
				// An empty house-number row is prefilled with the chosen house's address text.
				if (name.equals("house_number")) {
					EditText mEdittext = ((EditText) resultView.findViewById(R.id.item_content));
					if (mEdittext.getText() == null || StringUtils.isEmpty(mEdittext.getText().toString())) {
						mEdittext.setText(house_name);
					}
				}
			} else if (isLaborSituation(name)) {
				mPopulation_detail_labor_situation_info.addView(resultView);
			} else if (isFertilityCircumstance(name)) {
				mPopulation_detail_fertility_circumstance_info.addView(resultView);
			} else if (isResidencePermit(name)) {
				mPopulation_detail_residence_permit_info.addView(resultView);
			}
			setHukouView(name, resultView);
		} else {
			if ("overseas_personnel".equals(populationType)) {
				if ("name".equals(name)) {
					TextView nameview = ((TextView) resultView.findViewById(R.id.item_name));
					nameview.setText("中文名");
				}
				mSbss_population_info_lin.addView(resultView);
			} else {
				mSbss_population_info_lin.addView(resultView);
			}
		}
		// The service-address row is captured after it is placed. The occupation listener checks
		// for null because it can fire before this row exists.
		if ("service_address".equals(name)) {
			mService_address = resultView;
		}
		if (value != null && !StringUtils.isEmpty(value.toString())) {
			this.mAllView.put(name, resultView);
		} else {
			this.mNullView.put(name, resultView);
		}
		return resultView;
	}

	/**
	 * 地址的特殊处理
	 * 
	 * @param name
	 * @param resultView
	 */
	private void setHukouView(String name, View resultView) {
		// Keeps the three hukou rows and makes each of their text fields open the district dialog
		// instead of taking typed text.
		if ("hukou_provence".equals(name)) {
			mHukou_provence = resultView;
			setClickListner(((EditText) mHukou_provence.findViewById(R.id.item_content)));
		}
		if ("hukou_city".equals(name)) {
			mHukou_city = resultView;
			setClickListner(((EditText) mHukou_city.findViewById(R.id.item_content)));
		}
		if ("hukou_county".equals(name)) {
			mHukou_county = resultView;
			setClickListner((EditText) mHukou_county.findViewById(R.id.item_content));
		}
	}

	/**
	 * 户口地址数据处理
	 */
	private void setHukouData() {
		// Rebuilds the district chain from the codes stored in mPopulation, for the migrant type
		// only. An empty code is replaced by the fallback code. The list stops at the first level
		// that is not found, so it holds 0 to 3 items, always starting from the province.
		mHukou_ListItem = new ArrayList<SelectionItem>();
		if ("migrant_population".equals(populationType)) {
			SelectionItem provence = SysDistrictDao.getInstance().getParamByCode(
					StringUtils.isEmpty(mPopulation.get("hukou_provence")) ? "000000" : mPopulation.get("hukou_provence"));
			SelectionItem city = SysDistrictDao.getInstance().getParamByCode(
					StringUtils.isEmpty(mPopulation.get("hukou_city")) ? "000000" : mPopulation.get("hukou_city"));

			SelectionItem county = SysDistrictDao.getInstance().getParamByCode(
					StringUtils.isEmpty(mPopulation.get("hukou_county")) ? "000000" : mPopulation.get("hukou_county"));
			if (provence != null) {
				mHukou_ListItem.add(provence);
				if (city != null) {
					mHukou_ListItem.add(city);
					if (county != null) {
						mHukou_ListItem.add(county);
					}
				}
			}
		}
	}

	/**
	 * 给户口地址写入内容的特殊处理
	 * 
	 * @param ct
	 */
	private void setClickListner(EditText ct) {
		// With focus in touch mode turned off, a tap raises the click event instead of the
		// keyboard, so these fields can only be set through the dialog.
		ct.setClickable(true);
		ct.setFocusableInTouchMode(false);
		ct.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final PopulationItemSelectDialog mPopulationItemSelectDialog = new PopulationItemSelectDialog(mContext,
						getSupportFragmentManager(), "选择户籍行政区", mHukou_ListItem, mHukouContryCode);
				mPopulationItemSelectDialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {

					@Override
					public void onClick(Object object, int witch) {
						// witch 0 is the confirm action. The returned list is read at indices 0 to
						// 2, so the dialog is expected to return all three levels.
						if (witch == 0) {
							mHukou_ListItem = (List<SelectionItem>) object;
							if (mHukou_ListItem != null) {
								mHukouContryCode = mHukou_ListItem.get(2).getCode();
								((EditText) mHukou_provence.findViewById(R.id.item_content)).setText(mHukou_ListItem
										.get(0).getName());
								((EditText) mHukou_city.findViewById(R.id.item_content)).setText(mHukou_ListItem
										.get(1).getName());
								((EditText) mHukou_county.findViewById(R.id.item_content)).setText(mHukou_ListItem
										.get(2).getName());
							}

						}
					}
				}).show();
			}
		});
	}

	/**
	 * 判断是否为基本情况字段
	 * 
	 * @param code
	 * @return
	 */
	private boolean isBaseInfo(String code) {
		boolean flag = false;
		// mBase_info_list is loaded only in setPopulationData's migrant branch, and
		// getNullValueView calls this check only for that type after the load.
		for (int i = 0; i < mBase_info_list.length; i++) {
			if (mBase_info_list[i].equals(code)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 判断是否为居住情况
	 * 
	 * @param code
	 * @return
	 */
	private boolean isLivingStatus(String code) {
		boolean flag = false;
		// A linear search over the living-status keys; like the other section checks, it needs
		// setPopulationData to have loaded the list first.
		for (int i = 0; i < mLiving_status_list.length; i++) {
			if (mLiving_status_list[i].equals(code)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 判断是否劳动情况
	 * 
	 * @param code
	 * @return
	 */
	private boolean isLaborSituation(String code) {
		boolean flag = false;
		// A linear search over the labour-situation keys, loaded with the other section lists in
		// setPopulationData.
		for (int i = 0; i < mLabor_situation_list.length; i++) {
			if (mLabor_situation_list[i].equals(code)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 判断是否为计划生育情况
	 * 
	 * @param code
	 * @return
	 */
	private boolean isFertilityCircumstance(String code) {
		boolean flag = false;
		// A linear search over the family-planning keys, loaded with the other section lists in
		// setPopulationData.
		for (int i = 0; i < mFertility_circumstance_list.length; i++) {
			if (mFertility_circumstance_list[i].equals(code)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 判断是否为办理居住证情况
	 * 
	 * @param code
	 * @return
	 */
	private boolean isResidencePermit(String code) {
		boolean flag = false;
		// A linear search over the residence-permit keys, loaded with the other section lists in
		// setPopulationData.
		for (int i = 0; i < mResidence_permit_list.length; i++) {
			if (mResidence_permit_list[i].equals(code)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 籍贯数据处理
	 */
	private void setNativeInfo() {
		// Derives empty native province, city and county names from the ID number's first six
		// characters, zero-padded the same way as for hukou. A number shorter than six characters
		// is ignored.
		if (!StringUtils.isEmpty(mPopulation.get("id_number")) && !"null".equals(mPopulation.get("id_number"))) {
			if (mPopulation.get("id_number").length() < 6) {
				return;
			}
			if (StringUtils.isEmpty(mPopulation.get("native_province"))
					|| "null".equals(mPopulation.get("native_province"))) {
				// For example, a number starting with 440106 is looked up as 440000. An unknown
				// code stores an empty name rather than the code, in both maps.
				String code = mPopulation.get("id_number").substring(0, 2) + "0000";
				SelectionItem item = SysDistrictDao.getInstance().getParamByCode(code);
				if (item != null) {
					code = item.getName();
				} else {
					code = "";
				}
				mPopulationDataMap.put("native_province", code);
				mPopulation.put("native_province", code);
			}
			if (StringUtils.isEmpty(mPopulation.get("native_city")) || "null".equals(mPopulation.get("native_city"))) {
				String code = mPopulation.get("id_number").substring(0, 4) + "00";
				SelectionItem item = SysDistrictDao.getInstance().getParamByCode(code);
				if (item != null) {
					code = item.getName();
				} else {
					code = "";
				}
				mPopulationDataMap.put("native_city", code);
				mPopulation.put("native_city", code);
			}

			if (StringUtils.isEmpty(mPopulation.get("native_county"))
					|| "null".equals(mPopulation.get("native_county"))) {
				String code = mPopulation.get("id_number").substring(0, 6);
				SelectionItem item = SysDistrictDao.getInstance().getParamByCode(code);
				if (item != null) {
					code = item.getName();
				} else {
					code = "";
				}
				mPopulationDataMap.put("native_county", code);
				mPopulation.put("native_county", code);
			}
		}
	}

	private void initNameData() {
		setViewNameConfig(mSbss_house, "选择房屋");
	}

	/**
	 * 特殊监听集合 特别提醒: 凡是需要在activity中进行赋值,操作的活动都需要转化成具体对象而不能根据findview去像house里
	 * 面进行查找,因为添加之后用查找不到内容.
	 */
	private void initListner() {
		// Listener setup. It depends on initHousePopView having captured the type, live-status,
		// ID-number, nation, nationality and hukou rows.
		mSbss_house.setOnClickListener(this);
		// 人口类型
		mKind = (Spinner) mSbss_kind.findViewById(R.id.item_spinner);
		// Unlike the occupation spinner, this spinner position maps straight to the list index, so
		// the type spinner is taken to have no placeholder item.
		final List<SelectionItem> list = (List<SelectionItem>) GSONUtils.fromJson(GSONUtils.objToJson(SysParamDao
				.getInstance().getParamListByCode("pop_type")), new TypeToken<List<SelectionItem>>() {
		}.getType());
		mKind.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				populationType = list.get(position).getCode();
				// Resident and other persons are submitted from the first page, so the button
				// reads 确认; migrant and overseas persons go on to a second page, so it reads 下一步.
				if (populationType.equals("resident_population") || populationType.equals("other")) {
					mSbss_populaction_inspect_sure_btn.setText("确认");
				} else {
					mSbss_populaction_inspect_sure_btn.setText("下一步");
				}

				// Overseas persons swap the nation row for the nationality row and hide the hukou
				// rows; every other type gets the reverse.
				if (populationType.equals("overseas_personnel")) {
					mSbss_nation.setVisibility(View.GONE);
					mSbss_nationality.setVisibility(View.VISIBLE);
					mSbss_nationality_sign.setVisibility(View.VISIBLE);
					UIHelper.setViewSignInvisible(mSbss_nation);
					isOverSeas_personnel = true;
				} else {
					mSbss_nation.setVisibility(View.VISIBLE);
					mSbss_nationality.setVisibility(View.GONE);
					isOverSeas_personnel = false;
				}

				if ("overseas_personnel".equals(populationType)) {
					mHukou_city.setVisibility(View.GONE);
					mHukou_provence.setVisibility(View.GONE);
					mHukou_county.setVisibility(View.GONE);
					popuHouseNecessary = mResources.getStringArray(R.array.sbss_add_population_house_necessarily_info1);
					// changeTypeContro has to run after populationType is updated, because it
					// calls setParamMap, which picks the ID-card dictionary from the type.
					changeTypeContro(true);
				} else {
					mHukou_city.setVisibility(View.VISIBLE);
					mHukou_provence.setVisibility(View.VISIBLE);
					mHukou_county.setVisibility(View.VISIBLE);
					popuHouseNecessary = mResources.getStringArray(R.array.sbss_add_population_house_necessarily_info);
					changeTypeContro(false);
				}
				// Seeds every second-page key with "" so that setPopulationData's loop, which
				// walks mPopulation's keys, also covers fields the first page never set.
				if ("overseas_personnel".equals(populationType)) {
					String[] foreignerList = mResources.getStringArray(R.array.sbss_add_foreigner_population_info);
					for (String str : foreignerList) {
						mPopulation.put(str, "");
					}
					populationNecessary = mResources
							.getStringArray(R.array.sbss_inspect_foreigner_population_necessarily_info);
				} else if ("migrant_population".equals(populationType)) {
					String[] populationList = mResources.getStringArray(R.array.sbss_inspect_rental_population_info);
					for (String str : populationList) {
						mPopulation.put(str, "");
					}
					populationNecessary = mResources
							.getStringArray(R.array.sbss_inspect_rental_population_necessarily_info);
				}
				// The second page is rebuilt after each type change so that its layout and rows
				// match the new type.
				initPopuView();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		mLive_status_spinner = (Spinner) mLive_status.findViewById(R.id.item_spinner);
		final List<SelectionItem> liveStatusList = SysParamDao.getInstance().getParamListByCode("living_state");
		// A "-1" placeholder is put at the front so that spinner positions line up with a spinner
		// that shows 请选择 first.
		liveStatusList.add(0, new SelectionItem("-1", "请选择", "-1"));
		mLive_status_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mLive_status_content = liveStatusList.get(position).getCode();
				// Status "3" hides the relation row; addHousePopu then sends an empty relation,
				// and commitData skips the relation-count query.
				if (!StringUtils.isEmpty(mLive_status_content) && mLive_status_content.equals("3")) {
					mLive_relation.setVisibility(View.GONE);
				} else {
					mLive_relation.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		mIdNumber = (EditText) mSbss_idnumber.findViewById(R.id.item_content);
		mIdNumber.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		mIdNumber_ImageView = (ImageView) mSbss_idnumber.findViewById(R.id.item_img);
		mIdNumber_ImageView.setImageResource(R.drawable.frag_home_scan_click);
		// The input is capped at 18 characters, the longest ID length the watchers handle.
		mIdNumber.setFilters(new InputFilter[] { new LengthFilter(18) });
		// 根据证件号码自动填写出生日期和性别
		mIdNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String bday = "";
				if (s.length() == 15) {
					for (int i = 6; i < 12; i++) {
						if (s.charAt(i) < '0' || s.charAt(i) > '9') {
							return;
						}
					}
					if (s.charAt(14) < '0' || s.charAt(14) > '9' || s.charAt(8) > '1' || s.charAt(10) > '3'
							|| (s.charAt(8) == '1' && s.charAt(9) > '2')
							|| (s.charAt(10) == '3' && s.charAt(11) > '1')) {
						return;
					}
					// The 15-character form holds a two-digit year at characters 6 and 7, which
					// gets a "19" prefix: characters 6 to 11 of "900315" give 1990-03-15.
					bday = "19" + s.subSequence(6, 8) + "-" + s.subSequence(8, 10) + "-" + s.subSequence(10, 12);
					mBirth.setText(bday);
					// Subtracting 48, the char code of '0', gives the digit, and its low bit gives
					// the sex: odd means 男, even means 女.
					int k = (s.charAt(14) - 48) & 1;
					if (k == 1) {
						UIHelper.setSpinnerSelectionByValue(mSex, mSbss_sex_listItem, "男");
					} else {
						UIHelper.setSpinnerSelectionByValue(mSex, mSbss_sex_listItem, "女");
					}
				} else if (s.length() == 18) {
					for (int i = 6; i < 14; i++) {
						if (s.charAt(i) < '0' || s.charAt(i) > '9') {
							return;
						}
					}
					if (s.charAt(16) < '0' || s.charAt(16) > '9' || s.charAt(10) > '1' || s.charAt(12) > '3'
							|| (s.charAt(10) == '1' && s.charAt(11) > '2')
							|| (s.charAt(12) == '3' && s.charAt(13) > '1')) {
						return;
					}
					// The 18-character form holds the full date at characters 6 to 13: "19900315"
					// gives 1990-03-15, and character 16 decides the sex, so '7' (odd) gives 男.
					bday = s.subSequence(6, 10) + "-" + s.subSequence(10, 12) + "-" + s.subSequence(12, 14);
					mBirth.setText(bday);
					int k = (s.charAt(16) - 48) & 1;
					if (k == 1) {
						UIHelper.setSpinnerSelectionByValue(mSex, mSbss_sex_listItem, "男");
					} else {
						UIHelper.setSpinnerSelectionByValue(mSex, mSbss_sex_listItem, "女");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void changeTypeContro(boolean isOverseas) {
		// Adjusts the first page to a new type. It refreshes the dictionary map, relabels the name
		// row (中文名 without a required mark for overseas, 姓名 with one otherwise) and refills the
		// ID-card-type spinner from whichever dictionary the type now maps to.
		if (isOverseas) {
			setParamMap();
			View identity_card_view = mNullHouseView.get("name");
			if (identity_card_view == null) {
				mAllHouseView.get("name");
			}
			if (identity_card_view != null) {
				TextView mSbss_population_person_name_sign = (TextView) identity_card_view.findViewById(R.id.item_sign);
				TextView mSbss_population_person_name = ((TextView) identity_card_view.findViewById(R.id.item_name));
				mSbss_population_person_name_sign.setVisibility(View.INVISIBLE);
				mSbss_population_person_name.setText("中文名");
			}
			/** 证件类型重置 */
			View identity_card_view2 = mNullHouseView.get("id_card_type");
			if (identity_card_view2 == null) {
				mAllHouseView.get("id_card_type");
			}
			if (identity_card_view2 != null) {
				Spinner mSbss_population_person_card_type_Spinner = ((Spinner) identity_card_view2
						.findViewById(R.id.item_spinner));
				List<SelectionItem> id_card_listitem = SysParamDao.getInstance().getParamListWithSeqByCode(
						this.mParanTypeCodeMap.get("id_card_type"));
				// A blank-coded 请选择 item is put in front, so the refilled spinner starts
				// unselected.
				id_card_listitem.add(0, new SelectionItem("", "请选择", ""));
				UIHelper.setSpinnerAdaterGravatyRight(mSbss_population_person_card_type_Spinner, id_card_listitem,
						mContext, 0);
			}
		} else {
			setParamMap();
			View identity_card_view = mNullHouseView.get("name");
			if (identity_card_view == null) {
				mAllHouseView.get("name");
			}
			if (identity_card_view != null) {
				TextView mSbss_population_person_name_sign = (TextView) identity_card_view.findViewById(R.id.item_sign);
				TextView mSbss_population_person_name = ((TextView) identity_card_view.findViewById(R.id.item_name));
				mSbss_population_person_name_sign.setVisibility(View.VISIBLE);
				mSbss_population_person_name.setText("姓名");
			}
			View identity_card_view2 = mNullHouseView.get("id_card_type");
			if (identity_card_view2 == null) {
				mAllHouseView.get("id_card_type");
			}
			if (identity_card_view2 != null) {
				Spinner mSbss_population_person_card_type_Spinner = ((Spinner) identity_card_view2
						.findViewById(R.id.item_spinner));
				List<SelectionItem> id_card_listitem = SysParamDao.getInstance().getParamListWithSeqByCode(
						this.mParanTypeCodeMap.get("id_card_type"));
				id_card_listitem.add(0, new SelectionItem("", "请选择", ""));
				UIHelper.setSpinnerAdaterGravatyRight(mSbss_population_person_card_type_Spinner, id_card_listitem,
						mContext, 0);
			}
		}
	}

	private void setViewNameConfig(View view, String str) {
		// Relabels a row by setting its item_name text; a null label leaves the row unchanged.
		TextView text = (TextView) view.findViewById(R.id.item_name);
		if (str != null) {
			text.setText(str);
		}
	}

	/**
	 * 读取editext内和所有view内的内容
	 */
	private void getEditTextData() {
		// 添加相关json数据
		mPopulationDataMap.put("id", this.mPopuId);
		mPopulationDataMap.put("gridCode", this.mGridCode);
		mPopulationDataMap.put("grid_code", this.mGridCode);
		mPopulationDataMap.put("population_type", populationType);
		mPopulationDataMap.put("checkStatus", "2");
		mPopulationDataMap.put("check_status", "2");
		mPopulationDataMap.put("handle_status", "3");
		mPopulationDataMap.put("status", "1");
		mPopulationDataMap.put("creator", user.getId());
		mPopulationDataMap.put("house_id", this.house_id);
		mPopulationDataMap.put("is_gov", "0");
		mPopulationDataMap.put("rec_pop_id", UUIDUtil.getUUID());
		mPopulationDataMap.put("check_channel", "pda");
		mPopulationDataMap.put("userId", ((AppContext) this.getApplication()).getLoginInfo().getId());
		mPopulationDataMap.put("f_id", UUIDUtil.getUUID());
		mPopulationDataMap.put("address", this.mHouse.getText().toString());
		// When the district chain holds all three levels, its codes replace whatever text the
		// hukou rows held.
		if (mHukou_ListItem != null && mHukou_ListItem.size() == 3) {
			mPopulationDataMap.put("hukou_provence", mHukou_ListItem.get(0).getCode());
			mPopulationDataMap.put("hukou_city", mHukou_ListItem.get(1).getCode());
			mPopulationDataMap.put("hukou_county", mHukou_ListItem.get(2).getCode());
		}
		addPopulation();
	}

	/**
	 * 验证身份证是否合法
	 * 
	 * @return
	 */
	private boolean validateIdNumber() {

		// Only used when the card type is "01"; overseas persons are always accepted, and everyone
		// else is checked by CheckUtils, with a toast on failure.
		boolean isValidate = true;

		if (!isOverSeas_personnel) {
			String id_number = mIdNumber.getText().toString();
			CheckUtils mCheckUtils = new CheckUtils(id_number);
			isValidate = mCheckUtils.validate();
			if (!isValidate) {
				ToastUtils.showToast(mContext, "证件号码格式不正确，请重新输入");
			}
		}
		return isValidate;
	}

	/**
	 * 查询该身份证号码是有存在该人口
	 * 
	 */
	private void confirmIdNumber() {
		// The payload must already hold id_number, because toString is called on it; both callers
		// run only after the first page has been read.
		final Map<String, String> paramMaps = new HashMap<String, String>();
		paramMaps.put("id_number", mPopulationDataMap.get("id_number").toString());

		// Online, the server is asked how many records share the number. Offline, the local
		// population table is searched. In both cases getEditTextData runs only when no match is
		// found.
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {

			new ProgressLoading(mContext, true) {
				private HttpBasicVo vo;

				protected void working() {
					try {
						vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(paramMaps),
								"checkSbssPopulationFormIdNumber");
						if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
							sendMessage(false);
							return;
						}
						List<Map<String, String>> resultList = new Gson().fromJson(vo.getData(),
								new TypeToken<List<Map<String, String>>>() {
								}.getType());
						Map<String, String> result = null;
						if (resultList != null && resultList.size() > 0) {
							result = resultList.get(0);
						}
						int idCount = 0;
						if (result != null) {
							// The count arrives as a string in the first result row, under
							// idNumberCount; with no rows the count stays 0.
							idCount = Integer.parseInt(result.get("idNumberCount"));
						}
						if (idCount > 0) {
							isPopuExit = true;
						} else {
							isPopuExit = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
						sendMessage(false);
						return;
					}
					sendMessage(true);
				};

				@Override
				protected void workSucessed() {
					super.workSucessed();
					if (isPopuExit) {
						if ("01".equals(mPopulationDataMap.get("id_card_type"))) {
							ToastUtils.showToast(mContext, "该身份证号已经存在，不能新增");
						} else {
							ToastUtils.showToast(mContext, "存在证件号码相同的人口，无法新增");
						}
					} else {
						getEditTextData();
					}
				}
			}.show();
		} else {
			List<SbssPopulationForm> list = SbssPopulationDao.getInstance().getSbssPopulationList(paramMaps);
			if (list != null && list.size() > 0) {
				isPopuExit = true;
			} else {
				isPopuExit = false;
			}
			if (isPopuExit) {
				if ("01".equals(mPopulationDataMap.get("id_card_type"))) {
					ToastUtils.showToast(mContext, "该身份证号已经存在，不能新增");
				} else {
					ToastUtils.showToast(mContext, "存在证件号码相同的人口，无法新增");
				}

			} else {
				getEditTextData();
			}
		}

	}

	/**
	 * 新增人口
	 */
	private void addPopulation() {

		// The insert query code follows the type: resident and other persons share one code,
		// migrant and overseas persons each have their own, and the overseas payload drops nation
		// first. A response code of 0 moves on to addHousePopu.
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			new ProgressLoading(mContext, true) {
				private HttpBasicVo vo;
				String queryCode = "";

				protected void working() {
					try {
						String type = mPopulationDataMap.get("population_type").toString();
						if (type.equals("resident_population") || type.equals("other")) {
							queryCode = "sbssInsPopRegis";
						} else if (type.equals("migrant_population")) {
							queryCode = "sbssInsPopRec";
						} else if (type.equals("overseas_personnel")) {
							mPopulationDataMap.remove("nation");
							queryCode = "sbssInsPopFor";
						}
						vo = EvaluateBll.insertData(GSONUtils.objToJson(mPopulationDataMap), queryCode);
						sendMessage(true);
					} catch (AppException e) {
						e.printStackTrace();
						sendMessage(false);
					}
				};

				@Override
				protected void workSucessed() {
					super.workSucessed();
					if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						addHousePopu();
					} else {
						ToastUtils.showToast(mContext, "新增人口失败");
					}
				}

			}.show();
		} else {

			Set<String> mSet = mPopulationDataMap.keySet();
			SimpleDateFormat sdf_1 = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Replacing the value of a key that already exists does not change the map's
			// structure, so this loop may write back while it walks keySet.
			for (String string : mSet) {
				if (mPopulationDataMap.get(string) != null) {
					String obj = mPopulationDataMap.get(string).toString();
					// Date keys other than birth are widened to date-time: "2020-01-05" becomes
					// "2020-01-05 00:00:00". A value that does not parse as yyyy-MM-dd is left as
					// it is.
					for (int i = 0; i < timeList.length; i++) {
						if (timeList[i].equals(string) && !string.equals("birth")) {
							try {
								java.util.Date dt = sdf_1.parse(obj);
								mPopulationDataMap.put(string, sdf_2.format(dt));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}

			}
			String nowTime = sdf_2.format(new Date());
			mPopulationDataMap.put("check_time", nowTime);
			mPopulationDataMap.put("update_time", nowTime);

			// The same JSON is read into the common population form and, per type, into the
			// migrant or overseas form. Each type form gets its own id and points back to mPopuId.
			String jsonStr = GSONUtils.objToJson(mPopulationDataMap);
			SbssPopulationForm form = (SbssPopulationForm) GSONUtils.fromJson(jsonStr,
					new TypeToken<SbssPopulationForm>() {
					}.getType());
			form.setUpdateUser(user.getId());
			form.setUpdateTime(new Date());
			form.setCheck_time(new Date());
			form.setCreateTime(new Date());
			form.setIs_remove("0");
			if (populationType.equals("migrant_population")) {
				SbssRecurrentPopulationForm rform = (SbssRecurrentPopulationForm) GSONUtils.fromJson(jsonStr,
						new TypeToken<SbssRecurrentPopulationForm>() {
						}.getType());
				rform.setId(UUIDUtil.getRandomUUID().toString());
				rform.setPopulation_id(mPopuId);
				rform.setStatus("1");
				rform.setCreator(user.getId());
				rform.setUpdateUser(user.getId());
				rform.setCreateTime(new Date());
				rform.setUpdateTime(new Date());
				SbssRecurrentPopulationDao.getInstance().addSbssRecurrentPopulation(rform);
			} else if (populationType.equals("overseas_personnel")) {
				SbssForeignerForm fform = (SbssForeignerForm) GSONUtils.fromJson(jsonStr,
						new TypeToken<SbssForeignerForm>() {
						}.getType());
				fform.setId(UUIDUtil.getRandomUUID().toString());
				fform.setPopulation_id(mPopuId);
				fform.setStatus("1");
				fform.setHostt_certif_no("000000");
				fform.setHost("无");
				fform.setCreator(user.getId());
				fform.setUpdateUser(user.getId());
				fform.setCreateTime(new Date());
				fform.setUpdateTime(new Date());
				SbssForeignerDao.getInstance().addSbssForeigner(fform);
			}
			SbssPopulationDao.getInstance().addSbssPopulation(form);
			String code = "";
			// 本地端处理
			if (populationType.equals("resident_population") || populationType.equals("other")) {
				code = "sbssInsPopRegis";
			} else if (populationType.equals("migrant_population")) {// 流动人口
				// The queued payload gets a new f_id for the migrant and overseas types.
				mPopulationDataMap.put("f_id", UUIDUtil.getUUID());
				code = "sbssInsPopRec";
			} else if (populationType.equals("overseas_personnel")) {// 境外人口
				mPopulationDataMap.put("f_id", UUIDUtil.getUUID());
				code = "sbssInsPopFor";
			}
			mPopulationDataMap.put("is_gov", "0");
			// Queues the insert under the same query code the online path uses, so the change can
			// be replayed later; related_id links it to mPopuId.
			SbssDataSync dataSync = new SbssDataSync();
			dataSync.setSbss_type("sbss_population_form");
			dataSync.setSbss_name(form.getName());
			dataSync.setType("sbss_insert_data");
			dataSync.setRelated_id(mPopuId);
			dataSync.setParam(GSONUtils.objToJson(mPopulationDataMap));
			dataSync.setUpdateTime(new Date());
			dataSync.setCreateTime(new Date());
			dataSync.setCreator(user.getId());
			dataSync.setStatus("1");
			dataSync.setId(UUIDUtil.getRandomUUID());
			dataSync.setUpdateUser(user.getId());
			dataSync.setCode(code);
			SbssDataSyncDao.getInstance().addSbssDataSync(dataSync);
			addHousePopu();
		}

	}

	/**
	 * 新增人屋关联
	 */
	private void addHousePopu() {

		// Links the person to the house or building. Online this takes two requests: a relation
		// insert, then an update of the population's house fields. vo holds the second response, or
		// the first when that one fails, and workSucessed judges by it.
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {

			new ProgressLoading(mContext, true) {
				private HttpBasicVo vo;

				protected void working() {
					try {
						Map map = new HashMap();
						if (!is_from_housebuild) {
							map.put("house_id", mHouseId);
						} else {
							map.put("houseBuild_id", mHouseId);
						}
						map.put("USER", user.getId());
						map.put("population_id", mPopuId);
						map.put("live_status", (String) mPopulationDataMap.get("live_status"));
						// Live status "3" always sends an empty relation, whatever the hidden
						// relation spinner still shows.
						if (!StringUtils.isEmpty(mLive_status_content) && mLive_status_content.equals("3")) {
							map.put("live_relation", "");
						} else {
							map.put("live_relation", (String) mPopulationDataMap.get("live_relation"));
						}
						map.put("userId", user.getId());
						map.put("houseAddress", mHouse.getText().toString());
						map.put("id", UUIDUtil.getRandomUUID());
						map.put("popId", mPopuId);
						if (!is_from_housebuild) {
							vo = EvaluateBll.insertData(GSONUtils.objToJson(map), "insSbssHousePopRelate");
						} else {
							vo = EvaluateBll.insertData(GSONUtils.objToJson(map), "insSbssBuildPopRelate");
						}
						if (vo == null || vo.getResponseCode() != HttpBasicVo.SUCCESS) {
							sendMessage(true);
							return;
						}
						Map<String, String> map1 = new HashMap<String, String>();
						if (!is_from_housebuild) {
							map1.put("house_id", mHouseId);
						} else {
							map1.put("houseBuild_id", mHouseId);
						}
						map1.put("USER", user.getId());
						map1.put("userId", user.getId());
						map1.put("id", mPopuId);
						map1.put("houseAddress", mHouse.getText().toString());
						if (!is_from_housebuild) {
							vo = EvaluateBll.insertData(GSONUtils.objToJson(map1), "updSbssPopGridHouseId");
						} else {
							vo = EvaluateBll.insertData(GSONUtils.objToJson(map1), "updSbssPopInfoForBuild");
						}
						sendMessage(true);
					} catch (AppException e) {
						e.printStackTrace();
						sendMessage(false);
					}
				};

				@Override
				protected void workSucessed() {
					super.workSucessed();
					if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						ToastUtils.showToast(mContext, "新增成功");
						// A migrant person goes on to submit followers, which then uploads the
						// photo; every other type uploads the photo directly. Both paths end by
						// closing the activity.
						hp_id = vo.getData();
						if ("migrant_population".equals(populationType)) {
							addRecFollow();
						} else {
							uploadFile(mPopuId);
						}

					} else {
						ToastUtils.showToast(mContext, "新增人屋关联失败");
					}
				}

			}.show();
		} else {

			String id = UUIDUtil.getRandomUUID();
			// The offline path stores the relation locally, then queues two sync records: the
			// relation insert and the population update.
			SbssPopHouseForm form = new SbssPopHouseForm();
			form.setUpdateUser(user.getId());
			form.setCreateTime(new Date());
			form.setCreator(user.getId());
			form.setStatus("1");
			form.setId(id);
			form.setUpdateTime(new Date());
			if (!is_from_housebuild) {
				form.setHouse_id(mHouseId);
			} else {
				form.setHousebuild_id(mHouseId);
			}
			form.setPopulation_id(mPopuId);
			form.setLive_status((String) mPopulationDataMap.get("live_status"));
			if (!StringUtils.isEmpty(mLive_status_content) && mLive_status_content.equals("3")) {
				form.setLive_relation("");
			} else {
				form.setLive_relation((String) mPopulationDataMap.get("live_relation"));
			}
			form.setIs_write("0");
			SbssHousePopuDao.getInstance().addSbssHousePopulation(form);
			SbssDataSync dataSync = new SbssDataSync();
			dataSync.setSbss_type("sbss_house_form");
			dataSync.setSbss_name(house_name);
			dataSync.setType("sbss_insert_relate");
			dataSync.setRelated_id(mPopuId);
			Map map = new HashMap();
			if (!is_from_housebuild) {
				map.put("house_id", mHouseId);
			} else {
				map.put("houseBuild_id", mHouseId);
			}
			map.put("USER", user.getId());
			map.put("population_id", mPopuId);
			map.put("live_status", (String) mPopulationDataMap.get("live_status"));
			if (!StringUtils.isEmpty(mLive_status_content) && mLive_status_content.equals("3")) {
				map.put("live_relation", "");
			} else {
				map.put("live_relation", (String) mPopulationDataMap.get("live_relation"));
			}
			map.put("userId", user.getId());
			map.put("houseAddress", mHouse.getText().toString());
			map.put("id", UUIDUtil.getRandomUUID());
			map.put("popId", mPopuId);
			dataSync.setParam(GSONUtils.objToJson(map));
			dataSync.setUpdateTime(new Date());
			dataSync.setCreateTime(new Date());
			dataSync.setCreator(user.getId());
			dataSync.setStatus("1");
			dataSync.setId(UUIDUtil.getRandomUUID());
			dataSync.setUpdateUser(user.getId());
			if (!is_from_housebuild) {
				dataSync.setCode("insSbssHousePopRelate");
			} else {
				dataSync.setCode("insSbssBuildPopRelate");
			}
			SbssDataSyncDao.getInstance().addSbssDataSync(dataSync);
			Map map1 = new HashMap();
			if (!is_from_housebuild) {
				map1.put("house_id", mHouseId);
			} else {
				map1.put("houseBuild_id", mHouseId);
			}
			map1.put("USER", user.getId());
			map1.put("userId", user.getId());
			map1.put("id", mPopuId);
			map1.put("houseAddress", mHouse.getText().toString());
			// The same sync object gets a fresh id before it is reused for the second, update
			// record.
			dataSync.setId(UUIDUtil.getRandomUUID());
			if (!is_from_housebuild) {
				dataSync.setCode("updSbssPopGridHouseId");
			} else {
				dataSync.setCode("updSbssPopInfoForBuild");
			}
			dataSync.setParam(GSONUtils.objToJson(map1));
			dataSync.setType("sbss_update");
			dataSync.setSbss_type("sbss_population_form");
			dataSync.setSbss_name(mPopulationDataMap.get("name") != null ? mPopulationDataMap.get("name").toString()
					: "");
			SbssDataSyncDao.getInstance().addSbssDataSync(dataSync);
			// Offline, the head photo is saved again as a local file and recorded as an attachment
			// of mPopuId; a failed save only shows a toast.
			List<String> paths = getPaths();
			if (paths != null && paths.size() > 0) {
				for (String imgPath : paths) {
					if (!SbssAttachmentDao.getInstance().addSbssPopulationHeadAttachment(imgPath, mPopuId,
							user.getId())) {
						ToastUtils.showToast(mContext, imgPath + " 文件保存失败");
					}
				}
			}
			// Followers are stored only for the migrant type, the only type whose page has a
			// follower list; the activity then closes with RESULT_OK.
			if ("migrant_population".equals(populationType)) {
				addLocalRecFollow();
			}
			ToastUtils.showToast(mContext, "新增成功");
			showInspectDialog();
		}

	}

	/**
	 * 本地端处理
	 */
	private void addLocalRecFollow() {
		// Each follower is stored locally and queued as its own insert record, with the same
		// fields and query code the online batch in addRecFollow uses.
		for (int i = 0; i < mSbssRecFollowList.size(); i++) {
			SbssRecFollowDao.getInstance().addSbssRecFollow(mSbssRecFollowList.get(i));
			Map map = new HashMap();
			map.put("popultaion_id", mSbssRecFollowList.get(i).getPopulation_id());
			map.put("id", mSbssRecFollowList.get(i).getId());
			map.put("name", mSbssRecFollowList.get(i).getName());
			map.put("sex", mSbssRecFollowList.get(i).getSex());
			map.put("relation", mSbssRecFollowList.get(i).getRelation());
			map.put("id_number", mSbssRecFollowList.get(i).getId_number());
			map.put("id_card_type", mSbssRecFollowList.get(i).getId_card_type());
			map.put("USER", user.getId());
			SbssDataSync dataSync = new SbssDataSync();
			dataSync.setRelated_id(mPopuId);
			dataSync.setId(UUIDUtil.getRandomUUID());
			dataSync.setCode("insSbssRecTo");
			dataSync.setParam(GSONUtils.objToJson(map));
			dataSync.setType("sbss_insert_data");
			dataSync.setSbss_type("sbss_population_form");
			dataSync.setSbss_name(mSbssRecFollowList.get(i).getName());
			dataSync.setUpdateTime(new Date());
			dataSync.setCreateTime(new Date());
			dataSync.setCreator(user.getId());
			dataSync.setStatus("1");
			dataSync.setUpdateUser(user.getId());
			SbssDataSyncDao.getInstance().addSbssDataSync(dataSync);
		}
	}

	/**
	 * 增加随行人员
	 */
	private void addRecFollow() {
		// With no followers, the chain moves straight on to the photo upload.
		if (mSbssRecFollowList == null || mSbssRecFollowList.size() == 0) {
			uploadFile(mPopuId);
			return;
		}
		AddRecFollowTask task = new AddRecFollowTask();
		Map map = new HashMap();
		// Followers are packed into one map under the keys key0, key1 and so on, each holding that
		// follower's fields. The whole map goes out as one JSON batch.
		for (int i = 0; i < mSbssRecFollowList.size(); i++) {
			Map<String, String> temp = new HashMap<String, String>();
			temp.put("sex", mSbssRecFollowList.get(i).getSex());
			temp.put("name", mSbssRecFollowList.get(i).getName());
			temp.put("id_number", mSbssRecFollowList.get(i).getId_number());
			temp.put("id", mSbssRecFollowList.get(i).getId());
			temp.put("relation", mSbssRecFollowList.get(i).getRelation());
			temp.put("popultaion_id", mSbssRecFollowList.get(i).getPopulation_id());
			temp.put("id_card_type", mSbssRecFollowList.get(i).getId_card_type());
			temp.put("USER", user.getId());
			map.put("key" + i, temp);
		}
		task.execute(JSONUtill.mapToJson(map));
	}

	/**
	 * 提交随行人员
	 */
	public class AddRecFollowTask extends AsyncTask<String, Void, HttpBasicVo> {

		/**
		 * A modal, non-cancelable dialog blocks the page while the batch is sent; onPostExecute
		 * closes it.
		 */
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
			HttpBasicVo vo = null;
			try {
				List<String> mSqlIdList = new ArrayList<String>();
				mSqlIdList.add("insSbssRecTo");
				vo = EvaluateBll.insertDatasFromOneCode(params[0], "insSbssRecTo", user.getId());
			} catch (AppException e) {
				e.printStackTrace();
				// A failed request becomes a response with code 1, so onPostExecute always gets a
				// non-null result.
				vo = new HttpBasicVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mProgressDialog.dismiss();
			// Only a successful batch continues to the photo upload and closes the activity; on
			// failure the activity stays open.
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mContext, "提交成功");
				uploadFile(mPopuId);
			} else {
				ToastUtils.showToast(mContext, "提交随行人员失败");
			}
		}
	}

	/**
	 * 返回上一页
	 */
	private void showInspectDialog() {
		// Ends the flow: it only sets RESULT_OK and finishes the activity.
		setResult(Activity.RESULT_OK);
		finish();
	}

	public void uploadFile(String realId) {
		// Hands the head photo, if there is one, to FileUploadService. The activity finishes
		// without waiting for the upload.
		ArrayList<FileUploadVo> files = new ArrayList<FileUploadVo>();
		// 上传头像
		FileUploadVo fileInfo = uploadFile("上传头像", "", realId);
		if (fileInfo != null) {
			files.add(fileInfo);
		}
		if (files.size() == 0) {
			showInspectDialog();
			return;
		}
		Intent intent = new Intent(mContext, FileUploadService.class);
		intent.putParcelableArrayListExtra("fileInfoVo", files);
		startService(intent);
		showInspectDialog();
	}

	private FileUploadVo uploadFile(String title, String key, String realId) {
		// The upload metadata, including the module, the owner id and the target type, travels as
		// a JSON string in the vo's id field. With no head photo, null is returned and no service
		// is started.
		SysUser user = ((AppContext) getApplication()).getLoginInfo();
		ArrayList<String> imagePathsList = new ArrayList<String>();
		if (!StringUtils.isEmpty(headImgPath)) {
			imagePathsList.add(headImgPath);
		}
		if (imagePathsList.size() > 0) {
			FileUploadVo fileVo = new FileUploadVo();

			Map<String, String> mapId = new HashMap<String, String>();
			mapId.put("userId", user.getId());
			mapId.put("id", com.mellerex.uiwidget.utils.UUIDUtil.getUUID());
			mapId.put("module", "sbss");
			mapId.put("relatedId", realId);
			mapId.put("target_type", "population_head");
			mapId.put("tableNameDbCode", "insertSbssPopulation");
			fileVo.setId(GSONUtils.objToJson(mapId));
			fileVo.setContextTitle(title);
			fileVo.setCreator("insertSbssAtta");
			fileVo.setTableTypeEnum(UploadTableType.COMMDBEX);
			fileVo.setFilePahts(imagePathsList);
			fileVo.setOtherinfo(key);
			return fileVo;
		} else {
			return null;
		}
	}

	private List<String> getPaths() {
		// Renders whatever mImage_Head currently shows into a new jpg under the upload folder and
		// points headImgPath at that file. It returns that single path, or an empty list when
		// there is no photo.
		List<String> imagePathsList = new ArrayList<String>();
		if (!StringUtils.isEmpty(headImgPath)) {
			mImage_Head.buildDrawingCache(true);
			mImage_Head.buildDrawingCache();
			Bitmap bitmap = mImage_Head.getDrawingCache(); // 经缓存也转换成了Bitmap供存取。
			String rootPath = AppConfig.DEFAULT_SAVE_IMAGE_PATH + File.separator + "upload" + File.separator;
			File rootPathFile = new File(rootPath);
			if (!rootPathFile.exists()) {
				rootPathFile.mkdirs();
			}
			headImgPath = rootPathFile + File.separator + UUIDUtil.getRandomUUID().toString() + ".jpg";
			ImageUtils.saveFileByBmp(bitmap, headImgPath);
			mImage_Head.setDrawingCacheEnabled(false);
			imagePathsList.add(headImgPath);
		}
		return imagePathsList;
	}

	@Override
	public void onClick(View v) {

		// The first page's shared click handler: the photo area, a row's image, the submit button
		// and the house row.
		switch (v.getId()) {
		case R.id.sbss_popu_add_head_photo_layout:

			selectPhoto();

			break;

		case R.id.item_img:

			Intent intent = new Intent(mContext, ARecognize.class);
			startActivityForResult(intent, 1);

			break;
		case R.id.sbss_person_inspect_sure_btn:

			commitData();

			break;
		case R.id.sbss_popu_add_house:
			// A house preset by the caller together with where = related cannot be changed.
			if (!StringUtils.isEmpty(mHouseId) && !StringUtils.isEmpty(mWhere) && mWhere.equals("related")) {
				return;
			}
			// The house chooser's answer comes back with result code 3, which onActivityResult
			// reads as a house selection.
			Intent intent1 = new Intent(mContext, SbssChooseHouseForAddListActivity.class);
			intent1.putExtra("popuId", "");
			startActivityForResult(intent1, 1);

		default:
			break;
		}
	}

	private void commitData() {
		// Runs the two-step submit. Page one collects values, checks required fields, validates
		// resident IDs and checks the live relation. Resident and other persons are then
		// submitted; migrant and overseas persons move to page two. Page two collects its own
		// values, checks them, and submits.
		if (StringUtils.isEmpty(mHouseId)) {
			ToastUtils.showToast(mContext, "请选择房屋");
		} else {
			if (!isSecondStep) {
				getHouseTroubleStr();
				// checkData returns true when a required value is missing, and that stops the
				// submit.
				boolean iCheck = UIHelper.checkData(mPopulationDataMap, popuHouseNecessary, null, mContext);
				if (iCheck) {
					return;
				}
				if (mPopulationDataMap.get("id_card_type") != null
						&& "01".equals(mPopulationDataMap.get("id_card_type").toString())) {
					if (!validateIdNumber()) {
						return;
					}
				}

				// When the status is "3" or no relation is chosen, the relation-count query is
				// skipped.
				if ((!StringUtils.isEmpty(mLive_status_content) && mLive_status_content.equals("3"))
						|| StringUtils.isEmpty((String) mPopulationDataMap.get("live_relation"))) {
					if ("resident_population".equals(populationType) || "other".equals(populationType)) {
						confirmIdNumber();
					} else {
						// Switching to page two replaces the first page in the container, changes
						// the button to 确定, sets isSecondStep, and builds the second-page rows
						// from the values just collected.
						mSbss_framelayout.removeAllViews();
						mSbss_framelayout.addView(mView_popu_info);
						mSbss_populaction_inspect_sure_btn.setText("确定");
						mSbss_populaction_inspect_sure_btn.setBackgroundColor(getResources().getColor(
								R.color.sbss_inspect_sure_button_no_trouble));
						isSecondStep = true;
						setPopulationData();
					}
				} else {
					if (!is_from_housebuild) {
						// Before going on, the server is asked how many persons already hold the
						// relation in this house or building; the answer comes back in
						// onPostExecute.
						new GetLiveRelationNumAsyncTask().execute(mHouseId, "qryLiveRelationNum");
					} else {
						new GetLiveRelationNum4HouseBuildAsyncTask().execute(mHouseId,
								"qryLiveRelationNum4HouseBuild");
					}
				}
			} else {
				getTroubleStr();
				boolean iCheck = UIHelper.checkData(mPopulationDataMap, populationNecessary, null, mContext);
				if (iCheck) {
					return;
				}
				confirmIdNumber();
			}
		}
	}

	/**
	 * 查询是否已经存在本人状态的人口
	 * 
	 */
	public class GetLiveRelationNumAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

		/**
		 * Each task run creates its own dialog, so dismissing it cannot affect the activity's
		 * shared mProgressDialog.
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
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo vo = null;
			try {
				Map map = new HashMap();
				map.put("userId", user.getId());
				map.put("houseId", params[0]);
				vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), params[1]);
			} catch (AppException e) {
				e.printStackTrace();
				vo = new HttpBasicVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mProgressDialog.dismiss();
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				// Reads num from the first result row. Relation "0" with an existing count, or a
				// zero count with a relation other than "0" or "5", asks for confirmation first;
				// anything else continues at once. For example, num 2 with relation "0" shows the
				// first warning. An empty result list does nothing.
				List<Map<String, Integer>> mapList = (List<Map<String, Integer>>) GSONUtils.fromJson(result.getData(),
						new TypeToken<List<Map<String, Integer>>>() {
						}.getType());
				if (mapList != null && mapList.size() > 0) {
					Map<String, Integer> map = mapList.get(0);
					if (map.get("num") != null) {
						mLiveRelationNum = map.get("num");
					}
					if (mLiveRelationNum > 0 && mPopulationDataMap.get("live_relation").equals("0")) {
						msg = "此房屋已经存在“本人”状态的人口，再次添加“本人”状态人口可能存在歧义，是否确定继续？";
						showIsSureLiveRelationDialog();
					} else if (mLiveRelationNum == 0 && !mPopulationDataMap.get("live_relation").equals("0")
							&& !mPopulationDataMap.get("live_relation").equals("5")) {
						msg = "此房屋缺少“本人”状态的人口，继续添加其他状态人口可能存在歧义，是否确定继续？";
						showIsSureLiveRelationDialog();
					} else {
						if ("resident_population".equals(populationType) || populationType.equals("other")) {
							confirmIdNumber();
						} else {
							mSbss_framelayout.removeAllViews();
							mSbss_framelayout.addView(mView_popu_info);
							mSbss_populaction_inspect_sure_btn.setText("确定");
							mSbss_populaction_inspect_sure_btn.setBackgroundColor(getResources().getColor(
									R.color.sbss_inspect_sure_button_no_trouble));
							isSecondStep = true;
							setPopulationData();
						}
					}
				}
			} else {
				ToastUtils.showToast(mContext, "查询失败");
			}
		}

	}

	/**
	 * 查询楼栋是否已经存在本人状态的人口
	 * 
	 */
	public class GetLiveRelationNum4HouseBuildAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

		/**
		 * Same check as GetLiveRelationNumAsyncTask, but keyed by houseBuildId and sent under the
		 * building query code.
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
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo vo = null;
			try {
				Map map = new HashMap();
				map.put("userId", user.getId());
				map.put("houseBuildId", params[0]);
				vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), params[1]);
			} catch (AppException e) {
				e.printStackTrace();
				vo = new HttpBasicVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mProgressDialog.dismiss();
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				// Applies the same rules to the building count: an existing count with relation
				// "0", or a zero count with a relation other than "0" or "5", asks first; anything
				// else continues.
				List<Map<String, Integer>> mapList = (List<Map<String, Integer>>) GSONUtils.fromJson(result.getData(),
						new TypeToken<List<Map<String, Integer>>>() {
						}.getType());
				if (mapList != null && mapList.size() > 0) {
					Map<String, Integer> map = mapList.get(0);
					if (map.get("num") != null) {
						mLiveRelationNum = map.get("num");
					}
					if (mLiveRelationNum > 0 && mPopulationDataMap.get("live_relation").equals("0")) {
						msg = "此房屋已经存在“本人”状态的人口，再次添加“本人”状态人口可能存在歧义，是否确定继续？";
						showIsSureLiveRelationDialog();
					} else if (mLiveRelationNum == 0 && !mPopulationDataMap.get("live_relation").equals("0")
							&& !mPopulationDataMap.get("live_relation").equals("5")) {
						msg = "此房屋缺少“本人”状态的人口，继续添加其他状态人口可能存在歧义，是否确定继续？";
						showIsSureLiveRelationDialog();
					} else {
						if ("resident_population".equals(populationType) || populationType.equals("other")) {
							confirmIdNumber();
						} else {
							mSbss_framelayout.removeAllViews();
							mSbss_framelayout.addView(mView_popu_info);
							mSbss_populaction_inspect_sure_btn.setText("确定");
							mSbss_populaction_inspect_sure_btn.setBackgroundColor(getResources().getColor(
									R.color.sbss_inspect_sure_button_no_trouble));
							isSecondStep = true;
							setPopulationData();
						}
					}
				}
			} else {
				ToastUtils.showToast(mContext, "查询失败");
			}
		}

	}

	/**
	 * 确认是否继续添加该居住关系的人口
	 */
	private void showIsSureLiveRelationDialog() {
		// Shows the warning set in msg. 是 continues exactly as the no-warning branch would; 否 only
		// closes the dialog, so the user stays on page one.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if ("resident_population".equals(populationType) || populationType.equals("other")) {
					confirmIdNumber();
				} else {
					mSbss_framelayout.removeAllViews();
					mSbss_framelayout.addView(mView_popu_info);
					mSbss_populaction_inspect_sure_btn.setText("确定");
					mSbss_populaction_inspect_sure_btn.setBackgroundColor(getResources().getColor(
							R.color.sbss_inspect_sure_button_no_trouble));
					isSecondStep = true;
					setPopulationData();
				}
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 读取房屋页各项内容
	 */
	private void getHouseTroubleStr() {
		// Reads every first-page row into both maps. Spinner text that matches a dictionary item
		// of the field is stored as its code; any other text is stored as it is, and an empty
		// value as null.
		Set<String> keys1 = this.mNullHouseView.keySet();
		Set<String> keys2 = this.mAllHouseView.keySet();
		for (String key : keys1) {
			String str = UIHelper.getViewContentEx(this.mNullHouseView.get(key), null);
			SelectionItem selectItem = SysParamDao.getInstance().getCodeByValue(this.mParanTypeCodeMap.get(key), str);
			if (selectItem != null) {
				this.mPopulationDataMap.put(key, selectItem.getCode());
				this.mPopulation.put(key, selectItem.getCode());
			} else {
				this.mPopulationDataMap.put(key, StringUtils.isEmpty(str) ? null : str);
				this.mPopulation.put(key, StringUtils.isEmpty(str) ? null : str);
			}

			if (!StringUtils.isEmpty(str)) {
				try {
					int id = mContext.getResources().getIdentifier(key, "string",
							mContext.getApplicationContext().getPackageName());
				} catch (Exception e) {
				}
			}
		}
		for (String key : keys2) {
			String str = UIHelper.getViewContentEx(this.mAllHouseView.get(key), null);
			SelectionItem selectItem = SysParamDao.getInstance().getCodeByValue(this.mParanTypeCodeMap.get(key), str);
			if (selectItem != null) {
				this.mPopulationDataMap.put(key, selectItem.getCode());
				this.mPopulation.put(key, selectItem.getCode());
			} else {
				this.mPopulationDataMap.put(key, StringUtils.isEmpty(str) ? null : str);
				this.mPopulation.put(key, StringUtils.isEmpty(str) ? null : str);
			}
		}
	}

	/**
	 * 读取人口页各项内容并生成信息摘要
	 * 
	 * @return
	 */
	private String getTroubleStr() {
		// Fills the payload from all second-page rows in the same way as getHouseTroubleStr and
		// builds a readable summary. ID numbers are masked in the summary, and a key with no
		// matching string resource is left out of it.
		StringBuffer mTroubleStr = new StringBuffer();
		mTroubleStr.append("修改信息如下：\n");
		Set<String> keys1 = this.mTroubleView.keySet();
		Set<String> keys2 = this.mNullView.keySet();
		Set<String> keys3 = this.mAllView.keySet();
		for (String key : keys1) {
			String str = UIHelper.getViewContentEx(this.mTroubleView.get(key), null);
			if (!StringUtils.isEmpty(str)) {
				try {
					int id = mContext.getResources().getIdentifier(key, "string",
							mContext.getApplicationContext().getPackageName());
					String tip = mContext.getResources().getString(id);
					if (key.equals("id_number")) {
						mTroubleStr.append(tip + "：" + UIHelper.checkPasswordVis(str) + "\n");
					} else {
						mTroubleStr.append(tip + "：" + str + "\n");
					}

				} catch (Exception e) {
				}
			}
		}

		// 新增区域
		mTroubleStr.append("新增信息如下：\n");
		for (String key : keys2) {
			String str = UIHelper.getViewContentEx(this.mNullView.get(key), null);
			SelectionItem selectItem = SysParamDao.getInstance().getCodeByValue(this.mParanTypeCodeMap.get(key), str);
			// Spinner text is stored as its dictionary code; plain text is kept as it is, and
			// empty text becomes null.
			if (selectItem != null) {
				this.mPopulationDataMap.put(key, selectItem.getCode());
			} else {
				this.mPopulationDataMap.put(key, StringUtils.isEmpty(str) ? null : str);
			}

			if (!StringUtils.isEmpty(str)) {
				try {
					int id = mContext.getResources().getIdentifier(key, "string",
							mContext.getApplicationContext().getPackageName());
					String tip = mContext.getResources().getString(id);
					if (key.equals("id_number")) {
						mTroubleStr.append(tip + "：" + UIHelper.checkPasswordVis(str) + "\n");
					} else {
						mTroubleStr.append(tip + "：" + str + "\n");
					}

				} catch (Exception e) {
				}
			}
		}
		if ("migrant_population".equals(populationType)) {
			mTroubleStr.append("新增随行人员信息如下：\n");
			for (SbssRecFollow follow : mSbssRecFollowList) {
				mTroubleStr.append("名字：" + follow.getName() + "\n");
				mTroubleStr.append("身份证号码：" + follow.getId_number() + "\n");
				// Sex code "01" is shown as 男 and anything else as 女, the same reading
				// setPersonDate uses for the icon.
				if (follow.getSex().equals("01")) {
					mTroubleStr.append("性别：男");
				} else {
					mTroubleStr.append("性别：女");
				}
				mTroubleStr.append("与填表人关系：" + follow.getRelation() + "\n");
			}
		}
		for (String key : keys3) {
			String str = UIHelper.getViewContentEx(this.mAllView.get(key), null);
			SelectionItem selectItem = SysParamDao.getInstance().getCodeByValue(this.mParanTypeCodeMap.get(key), str);
			if (selectItem != null) {
				this.mPopulationDataMap.put(key, selectItem.getCode());
			} else {
				this.mPopulationDataMap.put(key, StringUtils.isEmpty(str) ? null : str);
			}
		}

		// 说明
		if (mSbss_inspect_populaction_extra_edittext.getText() != null) {
			mTroubleStr.append("说明：\n" + mSbss_inspect_populaction_extra_edittext.getText().toString());
		}
		// The note text is always sent as instruction, even when it is empty.
		this.mPopulationDataMap.put("instruction", mSbss_inspect_populaction_extra_edittext.getText().toString());
		return mTroubleStr.toString();
	}

	/**
	 * The follower-count row, captured in initRecView and updated by setPersonDate.
	 */
	private View mPerson_num;

	/**
	 * 1.添加照片
	 */
	private void selectPhoto() {
		// Option 0 opens the camera with a fresh file as output, request 1111; option 1 hands off
		// to the gallery helper. Both answers arrive in onActivityResult and end in a crop.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
		final String[] items = { "拍照", "从相册中选择  " };
		alertDialogBuilder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					mPhotoPath = Environment.getExternalStorageDirectory() + "/mellerex/imglocal/"
							+ UUIDUtil.getRandomUUID().toString() + ".jpg";
					File file = new File(mPhotoPath);
					Uri uri = Uri.fromFile(file);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, UIHelper.RESULT_CAPTURE_IMAGE);
					break;
				case 1:
					NativeMethodUtils.doPickPhotoFromGalleryMethod(((Activity) (mContext)));
					break;
				default:
					break;
				}
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The crop returns with request code 3. It wrote to headImgPath, so that file is loaded
		// into the head view. A missing path is first replaced by a new one.
		if (requestCode == 3 && data != null) {
			if (StringUtils.isEmpty(headImgPath)) {
				initPhothoPath();
			}
			if (!StringUtils.isEmpty(headImgPath)) {
				mImage_Head.setImageBitmap(ImageUtils.getLoacalBitmap(headImgPath));
			}
			return;
		}
		// Request 2001 closes this activity with RESULT_OK, whatever the child returned.
		if (requestCode == 2001) {
			setResult(RESULT_OK);
			finish();
		}
		// The switch runs on resultCode. RESULT_OK carries the camera and gallery returns. The
		// other cases are result codes that child activities set: 3 for a house selection, 1001
		// for a follower, 6665, 969697 and 9998 for a scanned card.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == UIHelper.RESULT_CAPTURE_IMAGE) {
				initPhothoPath();
				// A camera shot with an EXIF rotation is turned upright and saved to a new file
				// before cropping, so the crop always sees an upright picture.
				int degree = com.mellerex.sqwghapp.utils.ImageUtils.getFileExifRotation(mPhotoPath);

				if (degree == 0) {
					startPhotoZoom(mPhotoPath);
				} else {
					Bitmap bitmap_path = ImageUtils.getBitmap(mPhotoPath);
					Bitmap bitmap = com.mellerex.sqwghapp.utils.ImageUtils.rotateBitmapByDegree(bitmap_path, degree);
					mPhotoPath = Environment.getExternalStorageDirectory() + "/mellerex/imglocal/"
							+ UUIDUtil.getRandomUUID().toString() + ".jpg";
					com.mellerex.sqwghapp.utils.ImageUtils.saveFileByBmp(bitmap, mPhotoPath);
					startPhotoZoom(mPhotoPath);
				}
				return;
			} else if (requestCode == NativeMethodUtils.GALLERY && null != data) {
				// The gallery image is decoded, written to a fresh head path on a worker thread,
				// and then cropped.
				Uri uri = data.getData();
				Bitmap bm = null;
				try {
					bm = MediaStore.Images.Media.getBitmap(getContentResolver(), uri); // 获取图片
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (bm == null) {
					ToastUtils.showToast(mContext, "图片失效或已经被删除，请选择有效图片");
					return;
				}
				initPhothoPath();
				saveImgToSd(bm);
				return;
			}
			break;
		case 3:
			// Stores the chosen house: its id, address, grid code and coordinates, with "0" for
			// coordinates it lacks. The flag value house or houseBuild decides which kind of id it
			// is.
			mHouseId = house_id = data.getStringExtra("house_id");
			house_name = data.getStringExtra("house_name");
			mGridCode = data.getStringExtra("gridCode");
			gz_x = StringUtils.isEmpty(data.getStringExtra("gz_x")) ? "0" : data.getStringExtra("gz_x");
			gz_y = StringUtils.isEmpty(data.getStringExtra("gz_y")) ? "0" : data.getStringExtra("gz_y");
			mHouse.setText(house_name);
			flag = data.getStringExtra("flag");
			if (!StringUtils.isEmpty(flag) && flag.equals("house")) {
				is_from_housebuild = false;
			} else if (!StringUtils.isEmpty(flag) && flag.equals("houseBuild")) {
				is_from_housebuild = true;
			}
			break;
		case 1001:
			// Adds or updates a follower from the editor's result.
			addFollowers((SbssRecFollowVo) data.getSerializableExtra("person"));
			break;
		case EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE:
			addPopulation();
			break;
		case SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_RELATER:
			if (data == null || data.getExtras() == null) {
				ToastUtils.showToast(mContext, "数据为空");
				return;
			}

			// Opens the detail page of the returned person and closes this activity at once.
			SbssPageConnectInfo connectInfo = (SbssPageConnectInfo) data.getExtras().getSerializable(
					"param_sbss_data");
			Intent intent = new Intent(mContext, SbssHouseDetailActivity.class);
			intent.putExtra("populationId", connectInfo.getId());
			intent.putExtra("populationCode", "");
			intent.putExtra("populationType", connectInfo.getType());
			intent.putExtra("address", connectInfo.getAddress());
			startActivityForResult(intent, 0);
			setResult(RESULT_OK);
			finish();
			break;
		case ARecognize.RESULT_CODE_OK:
			if (data == null || data.getExtras() == null) {
				return;
			}
			// A scanned card fills the rows the same way as a card passed in at launch.
			idCardvo = (IdCardVo) data.getSerializableExtra("id_card_vo");
			setPopulationInfo(data);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 增加随行人员
	 * 
	 * @param person_follow
	 */
	private void addFollowers(SbssRecFollowVo person_follow) {
		// Followers are matched by id: a match is updated in place, and anything else is added
		// with the editor's id. Either way the list is redrawn.
		List<SbssRecFollow> follows = mSbssRecFollowList;
		SbssRecFollow follow = new SbssRecFollow();
		follow.setSex(person_follow.getSex());
		follow.setRelation(person_follow.getRelation());
		follow.setId_number(person_follow.getId_number());
		follow.setName(person_follow.getName());
		follow.setPopulation_id(mPopuId);
		follow.setCreateTime(new Date());
		follow.setStatus("1");
		follow.setUpdateTime(new Date());
		follow.setCreator(user.getId());
		boolean isAdd = true;
		for (int i = 0; i < follows.size(); i++) {
			if (follows.get(i).getId().equals(person_follow.getId())) {
				mSbssRecFollowList.get(i).setId_number(person_follow.getId_number());
				mSbssRecFollowList.get(i).setName(person_follow.getName());
				mSbssRecFollowList.get(i).setRelation(person_follow.getRelation());
				mSbssRecFollowList.get(i).setSex(person_follow.getSex());
				mSbssRecFollowList.get(i).setCreator(user.getId());
				mSbssRecFollowList.get(i).setPopulation_id(mPopuId);
				mSbssRecFollowList.get(i).setUpdateUser(user.getId());
				mSbssRecFollowList.get(i).setUpdateTime(new Date());
				mSbssRecFollowList.get(i).setStatus("1");
				isAdd = false;
			}
		}
		if (isAdd) {
			follow.setId(person_follow.getId());
			mSbssRecFollowList.add(follow);
		}
		setPersonDate();
	}

	/**
	 * 显示随行人员列表
	 */
	private void setPersonDate() {

		// Rebuilds the follower rows from the list on every change and updates the count row.
		mPopulation_detail_person_situation_info1.removeAllViews();
		UIHelper.setViewContent(mPerson_num, mSbssRecFollowList.size() + "");
		for (int i = 0; i < mSbssRecFollowList.size(); i++) {
			final SbssRecFollow rec = mSbssRecFollowList.get(i);
			ViewHolder holder = new ViewHolder();
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.com_list_sbss_rec_follow, null);
			holder.name = (TextView) convertView.findViewById(R.id.list_sbss_rec_follow_name);
			holder.id_number = (TextView) convertView.findViewById(R.id.list_sbss_rec_follow_ID_card);
			holder.sex = (ImageView) convertView.findViewById(R.id.list_sbss_rec_follow_head_photo);
			holder.delete = (ImageView) convertView.findViewById(R.id.list_sbss_rec_follow_delete);
			holder.update = (ImageView) convertView.findViewById(R.id.list_sbss_rec_follow_update);
			convertView.setTag(holder);
			holder.id_number.setText(rec.getId_number());
			holder.name.setText(rec.getName());
			// Sex code "01" shows the male icon and anything else the female one.
			if ("01".equals(rec.getSex())) {
				holder.sex.setImageResource(R.drawable.rec_pop_man);
			} else {
				holder.sex.setImageResource(R.drawable.rec_pop_woman);
			}
			holder.delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("是否删除随行人员信息?");
					builder.setTitle("提示");
					builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Removal is by object, so deleting one follower never affects another
							// follower with equal fields.
							mSbssRecFollowList.remove(rec);
							setPersonDate();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();

				}
			});
			holder.update.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Opens the editor in edit mode (type "0") with this follower's data; the
					// edited result comes back as result code 1001, and addFollowers matches it by
					// id.
					Intent intent = new Intent(mContext, SbssFollowPopulationAddActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("person", SbssRecFollowVo.fromEntity(rec));
					intent.putExtras(bundle);
					intent.putExtra("type", "0");
					startActivityForResult(intent, 100);
				}
			});
			mPopulation_detail_person_situation_info1.addView(convertView);
		}
	}

	/**
	 * Holds the widgets of one follower row; it is stored as the row's tag, but rows are rebuilt
	 * rather than recycled.
	 */
	class ViewHolder {
		TextView name;
		TextView id_number;
		// 头像
		ImageView sex;
		// 删除，修改随行人员信息
		ImageView delete;
		ImageView update;

	}

	/**
	 * 保存图片
	 * 
	 * @param bitmap
	 */
	private void saveImgToSd(final Bitmap bitmap) {
		// Saves the gallery bitmap at full quality to headImgPath on a new thread, then starts the
		// crop on that same file.
		new Thread() {

			@Override
			public void run() {
				try {
					ImageUtils.saveImageToSDEx(mContext, headImgPath, bitmap, 100);
					startPhotoZoom(headImgPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 1.1初始化头像保存路径
	 */
	private void initPhothoPath() {
		// Picks a new random file name in the head folder for the next photo; a file already there
		// under that name is deleted first.
		String filePath = Environment.getExternalStorageDirectory() + "/mellerex/head/";
		File appDir = new File(filePath);
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
		String fileName = UUIDUtil.getRandomUUID().toString() + ".jpg";
		headImgPath = filePath + fileName;
		File file = new File(headImgPath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 2.截取图片
	 * 
	 * @param path
	 */
	public void startPhotoZoom(String path) {
		// Asks the system crop screen for a square 150 by 150 crop. Because return-data is false,
		// the result is written to headImgPath rather than returned inline, and onActivityResult
		// picks it up under request 3.
		Uri uri = null;
		if (StringUtils.isEmpty(path)) {
			ToastUtils.showToast(mContext, "不存在原始图片，不能截取");
		} else {
			uri = Uri.fromFile(new File(path));
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(headImgPath)));
		intent.putExtra("return-data", false);

		startActivityForResult(intent, 3);
	}

	private void getSbssHouseById() {
		// Online, the house is fetched on a worker thread and passed to the handler, which calls
		// setData on the main thread. Offline, it is read from SbssHouseDao, and setData is called
		// right away.
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在加载...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			new Thread() {
				@Override
				public void run() {
					try {
						Message msg = Message.obtain();
						Map map = new HashMap();
						map.put("id", mHouseId);
						HttpPageVo pageVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map),
								"getSbssHouseById");
						if (pageVo.getResponseCode() == HttpBasicVo.SUCCESS) {
							// Dates in the response are parsed with the yyyy-MM-dd HH:mm:ss
							// pattern.
							Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
							List<SbssHouseDetailVo> vos = gson.fromJson(pageVo.getData(),
									new TypeToken<List<SbssHouseDetailVo>>() {
									}.getType());
							if (vos != null && vos.size() > 0) {
								msg.obj = vos.get(0);
								handler.sendMessage(msg);
							} else {
								msg.obj = null;
								handler.sendMessage(msg);
							}
						} else {
							handler.sendMessage(msg);
						}
					} catch (AppException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
				}
			}.start();
		} else {
			mHouseEntity = SbssHouseDetailVo.fromEntity(SbssHouseDao.getInstance().getSbssHouseByID(mHouseId));
			setData();
		}
	}

	private void getSbssHouseBuildById() {
		// Same loading flow as getSbssHouseById, for a building record, using the building query
		// code and SbssHouseBuildDao.
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在加载...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			new Thread() {
				@Override
				public void run() {
					try {
						Message msg = Message.obtain();
						Map map = new HashMap();
						map.put("id", mHouseId);
						HttpPageVo pageVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map),
								"sbssPreQryHouseBuildById");
						if (pageVo.getResponseCode() == HttpBasicVo.SUCCESS) {
							// Building dates in the response use the same yyyy-MM-dd HH:mm:ss
							// pattern.
							Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
							List<SbssHouseBudildDetailVo> vos = gson.fromJson(pageVo.getData(),
									new TypeToken<List<SbssHouseBudildDetailVo>>() {
									}.getType());
							if (vos != null && vos.size() > 0) {
								msg.obj = vos.get(0);
								handler.sendMessage(msg);
							} else {
								msg.obj = null;
								handler.sendMessage(msg);
							}
						} else {
							handler.sendMessage(msg);
						}
					} catch (AppException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
				}
			}.start();
		} else {
			mHouseBuildEntity = SbssHouseBudildDetailVo.fromEntity(SbssHouseBuildDao.getInstance().getSbssHouseByID(
					mHouseId));
			setData();
		}
	}

	private void setData() {
		// Builds the house display text by joining the non-empty address parts with no separator:
		// road, doorplate and room for a house, or road, doorplate and inner building code for a
		// building. For example, the parts 中山路, 12号 and 301 give 中山路12号301. It also sets the grid
		// code and the coordinates, and starts location() when either coordinate is missing.
		setHukouData();
		house_id = mHouseId;
		if (!is_from_housebuild) {
			house_name = "";
			if (!StringUtils.isEmpty(mHouseEntity.getRoad_name())) {
				house_name = house_name + mHouseEntity.getRoad_name();
			}
			if (!StringUtils.isEmpty(mHouseEntity.getDoorplate_number())) {
				house_name = house_name + mHouseEntity.getDoorplate_number();
			}
			if (!StringUtils.isEmpty(mHouseEntity.getRoom_no())) {
				house_name = house_name + mHouseEntity.getRoom_no();
			}
			mGridCode = mHouseEntity.getGrid_code();
			if (StringUtils.isEmpty(mHouseEntity.getGz_x()) || StringUtils.isEmpty(mHouseEntity.getGz_y())) {
				location();
			} else {
				gz_x = mHouseEntity.getGz_x();
				gz_y = mHouseEntity.getGz_y();
			}

		} else {
			house_name = "";
			if (!StringUtils.isEmpty(mHouseBuildEntity.getRoad_name())) {
				house_name = house_name + mHouseBuildEntity.getRoad_name();
			}
			if (!StringUtils.isEmpty(mHouseBuildEntity.getDoorplate_number())) {
				house_name = house_name + mHouseBuildEntity.getDoorplate_number();
			}
			if (!StringUtils.isEmpty(mHouseBuildEntity.getBuilding_inner_code())) {
				house_name = house_name + mHouseBuildEntity.getBuilding_inner_code();
			}
			mGridCode = mHouseBuildEntity.getGrid_code();
			if (StringUtils.isEmpty(mHouseBuildEntity.getGz_x()) || StringUtils.isEmpty(mHouseBuildEntity.getGz_y())) {
				location();
			} else {
				gz_x = mHouseBuildEntity.getGz_x();
				gz_y = mHouseBuildEntity.getGz_y();
			}
		}
		mHouse.setText(house_name);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the house-loading dialog first, then reacts to the object type: a house or
			// building detail goes to setData.
			if (mProgressDialog != null) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
			if (msg.obj != null) {
				if (msg.obj instanceof Map) {
					if (msg.what == 3) {
					}
				} else if (msg.obj instanceof EventDelayApplyApproveVo) {
					EventDelayApplyApproveVo approveVo = (EventDelayApplyApproveVo) msg.obj;
				} else if (msg.obj instanceof SbssHouseDetailVo) {
					mHouseEntity = (SbssHouseDetailVo) msg.obj;
					if (mHouseEntity != null) {
						setData();
					}
				}
				if (msg.obj instanceof SbssHouseBudildDetailVo) {
					mHouseBuildEntity = (SbssHouseBudildDetailVo) msg.obj;
					if (mHouseBuildEntity != null) {
						setData();
					}
				}
			} else {
				// A message with no object shows a toast chosen by its what code. A house query
				// with no result is sent with the default what of 0, so it shows the failure
				// toast.
				if (msg.what == 1) {
					ToastUtils.showToast(mContext, "状态更新成功");
				} else if (msg.what == 2) {
					ToastUtils.showToast(mContext, "状态更新成功");
				} else {
					ToastUtils.showToast(mContext, "状态更新失败");
				}
			}
		};
	};

	/**
	 * 定位获取房屋坐标
	 */
	private void location() {
		// Blocks the page until the device position is known, converts the bd09ll point through
		// GeoUtils, and uses it as the house coordinates. A result of zero leaves the old
		// coordinates as they were.
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.setTitle("加载中。。");
		dialog.setMessage("定位中。。");
		dialog.setCancelable(false);
		dialog.show();
		MapUtils.LocationListener locationListener = new MapUtils.LocationListener() {

			@Override
			public void onLocationSuccess(BDLocation location, MyLocationData locData) {
				Point locPoint = new Point(locData.longitude, locData.latitude);
				GeoUtils geoUtils = new GeoUtils();
				Point wgs84Point = geoUtils.aTob(locPoint);
				double x = wgs84Point.getX();
				double y = wgs84Point.getY();
				if (x != 0 && y != 0) {
					gz_x = x + "";
					gz_y = y + "";
				}
				dialog.dismiss();
			}

			@Override
			public void onLocationFailed(BDLocation location, MyLocationData locData) {

				ToastUtils.showToast(mContext, "定位失败");
				dialog.dismiss();
			}
		};
		MapUtils.startLocation(mContext, locationListener, "bd09ll");
	}

	private void setParamMap() {

		// Every key listed here is shown as a spinner from the named dictionary; a key not listed
		// is shown as a text field.
		mParanTypeCodeMap.put("sex", "sex");
		mParanTypeCodeMap.put("nation", "nation");
		mParanTypeCodeMap.put("person_type", "person_type");
		mParanTypeCodeMap.put("nationality", "nationality");
		mParanTypeCodeMap.put("birth_certificat_type", "birth_certificate_type2");
		mParanTypeCodeMap.put("religion", "religion");
		mParanTypeCodeMap.put("political_status", "political_status2");
		mParanTypeCodeMap.put("marital_status", "marital_status2");
		mParanTypeCodeMap.put("resident_way", "live_way");
		mParanTypeCodeMap.put("education", "education");
		mParanTypeCodeMap.put("property", "property");
		mParanTypeCodeMap.put("resident_place_type", "living_type");
		mParanTypeCodeMap.put("resident_reasion", "temp_cause");
		mParanTypeCodeMap.put("is_consigner", "yes_no_status");
		mParanTypeCodeMap.put("is_cancle", "yes_no_status");
		mParanTypeCodeMap.put("lodgment_type", "residence_type2");
		mParanTypeCodeMap.put("five_car_type", "car_type");
		mParanTypeCodeMap.put("population_type", "pop_type");
		mParanTypeCodeMap.put("offsprings_tatus", "is_have_status");
		mParanTypeCodeMap.put("is_first_living", "yes_no_status");
		mParanTypeCodeMap.put("hukou_type", "hukou_type");
		mParanTypeCodeMap.put("live_status", "living_state");
		mParanTypeCodeMap.put("live_relation", "live_relation");

		// The ID-card-type dictionary depends on the current type, so this method runs again
		// whenever the type changes.
		if (populationType.equals("overseas_personnel")) {
			mParanTypeCodeMap.put("id_card_type", "id_card_type2");
		} else {
			mParanTypeCodeMap.put("id_card_type", "id_card_type");
		}
	}

	private void setPopulationInfo(Intent data) {
		// The card number must be at least six characters long, because its prefixes are stored as
		// the hukou province, city and county codes in mPopulation.
		mIdNumber.setText(idCardvo.getYmCardNo());
		String mHukou = idCardvo.getYmCardNo();
		mPopulation.put("hukou_provence", mHukou.substring(0, 2) + "0000");
		mPopulation.put("hukou_city", mHukou.substring(0, 4) + "00");
		mPopulation.put("hukou_county", mHukou.substring(0, 6));
		// 姓名
		mName.setText(idCardvo.getYmName());
		// 性别
		for (int i = 0; i < mSbss_sex_listItem.size(); i++) {
			if (mSbss_sex_listItem.get(i).getName().equals(idCardvo.getYmSex())) {
				// Spinner positions are one greater than list indices, because the spinner shows a
				// placeholder at position 0.
				mSex.setSelection(i + 1);
				break;
			}
		}
		// 民族
		String nation = idCardvo.getYmEthnicity() + "族";
		if (!StringUtils.isEmpty(nation)) {
			int nation_index = -1;
			for (SelectionItem s : mSbss_nation_listItem) {
				if (s.getName().equals(nation)) {
					nation_index = mSbss_nation_listItem.indexOf(s);
					break;
				}
			}
			if (nation_index != -1) {
				mNation.setSelection(nation_index + 1);
			}
		}
		// 照片
		String path = data.getStringExtra("head_path");
		if (!StringUtils.isEmpty(path)) {
			headImgPath = path;
			mImage_Head.setImageBitmap(ImageUtils.getLoacalBitmap(path));
		}
		// 地址
		if (mHukouAddress != null) {
			mHukouAddress.setText(idCardvo.getYmAddress());
		}

		// 出生日期
		SimpleDateFormat sdf_1 = new SimpleDateFormat("yyyy年MM月dd日");
		try {
			if (!StringUtils.isEmpty(idCardvo.getYmBirth())) {
				java.util.Date dt = sdf_1.parse(idCardvo.getYmBirth());
				SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy-MM-dd");
				String mTime = sdf_2.format(dt);
				mBirth.setText(mTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu's change item becomes a scan button, and the search item is hidden.
		getMenuInflater().inflate(R.menu.menu_inspection_pop, menu);
		mAction_inspection = menu.findItem(R.id.action_change);
		mAction_inspection.setIcon(getResources().getDrawable(R.drawable.scan));
		mAction_search = menu.findItem(R.id.menu_check_search);
		mAction_search.setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Scanning from the menu returns result code 9998, which fills the rows from the card.
		if (id == R.id.action_change) {
			Intent intent = new Intent(mContext, ARecognize.class);
			intent.putExtra("need_head", false);
			startActivityForResult(intent, 9998);
		}
		return super.onOptionsItemSelected(item);
	}

}
