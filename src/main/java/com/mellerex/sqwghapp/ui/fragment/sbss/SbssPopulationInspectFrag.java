/*
 * Drives one person's inspection across two pages in a single fragment. The first is a
 * house/doorplate page; the second is a detailed population page, whose layout depends on the
 * population type. The record is loaded from the server when the login type is online and from the
 * local DAOs otherwise. mPopulation holds the loaded values and mPopulationDataMap the values to
 * submit. The view maps record which rows started empty, started filled, or were changed.
 * Confirming the house page builds the population page. Confirming the population page validates
 * and submits, either through server calls or through SbssDataSync rows queued for later sync. It
 * then shows the related-house counts and a next-step dialog.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysDistrictDao;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.sbss.SbssAttachmentDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssForeignerDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseBuildDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHousePopuDao;
import com.mellerex.sqwghapp.dao.sbss.SbssInspectRecordDao;
import com.mellerex.sqwghapp.dao.sbss.SbssPopulationDao;
import com.mellerex.sqwghapp.dao.sbss.SbssRecFollowDao;
import com.mellerex.sqwghapp.dao.sbss.SbssRecurrentPopulationDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssAttachment;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssForeignerForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildForm;
import com.mellerex.sqwghapp.entity.sbss.SbssInspectRecord;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sbss.SbssPopHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPopulationForm;
import com.mellerex.sqwghapp.entity.sbss.SbssRecFollow;
import com.mellerex.sqwghapp.entity.sbss.SbssRecurrentPopulationForm;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.entity.vo.SbssRecFollowVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssChooseHouseForAddListActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssFollowPopulationAddActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssInspectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssListActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.PopulationItemSelectDialog;
import com.mellerex.sqwghapp.ui.widget.SbssInspectRelateNumDialog;
import com.mellerex.sqwghapp.ui.widget.SbssInspectSelectStepDialog;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.uiwidget.NoDoubleClickListener;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.NativeMethodUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.Utility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.ParseException;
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
 * 人口核查
 */
public class SbssPopulationInspectFrag extends BaseFragment implements
        OnCheckedChangeListener, OnClickListener {

	/**
	 * Fragment创建需要的参数
	 */
	private static final String ARG_PARAM_SBSS_PAGE_INFO = "SbssPageConnectInfo";
	/**
	 * Request code matched in onActivityResult together with
	 * EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE; that pair resubmits the same population
	 * update the confirm button sends.
	 */
	private static final int ARG_PARAM_REQUEST_CODE = 123;
	/**
	 * Request code used when the related-house dialog opens SbssChooseHouseForAddListActivity. On
	 * return, mIDNumber is refreshed and the house counts are queried again, online or locally.
	 */
	private static final int ARG_PARAM_REQUEST_CHOOSE_HOUSE_CODE = 456;

	/**
	 * Set by confirmIdNumber from the server count or the local query. When true, the house and
	 * population save is refused with a toast.
	 */
	private boolean isPopuExit;

	/**
	 * Stores the page info in the arguments bundle under ARG_PARAM_SBSS_PAGE_INFO. onCreate reads
	 * it back and dereferences it without a null check, so the fragment must be created here with
	 * non-null info.
	 */
	public static SbssPopulationInspectFrag newInstance(
	        SbssPageConnectInfo sbssPageConnectInfo) {
		SbssPopulationInspectFrag fragment = new SbssPopulationInspectFrag();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM_SBSS_PAGE_INFO, sbssPageConnectInfo);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 必须提供一个空的构造函数
	 */
	public SbssPopulationInspectFrag() {

	}

	/**
	 * Copies the page info into fields before any view work. setParamMap must run after
	 * populationType is set, because it picks the id_card_type parameter code by type. The login
	 * type is read from the default shared preferences and defaults to online when unset.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mPageInfo = (SbssPageConnectInfo) getArguments().getSerializable(
			        ARG_PARAM_SBSS_PAGE_INFO);
		}
		// The host activity doubles as the context. Later code casts it to Activity and to
		// SbssInspectActivity, so the fragment must live in that activity.
		mContext = getActivity();
		populationType = mPageInfo.getType();
		isWrite = mPageInfo.getIsWrite();
		hp_id = mPageInfo.getH_p_id();
		mCheck_status = mPageInfo.getCheck_status();
		mWhere = mPageInfo.getWhere();
		mStatus = mPageInfo.getStatus();
	    setParamMap();
	    // mLogin_type decides, throughout the class, whether reads and writes go to the server or
	    // to the local DAOs plus queued sync records.
	    mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mLogin_type = mPreferences.getString(
                AppConfig.CURRENT_APP_LOGIN_TYPE, AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE);
	}

	/**
	 * Inflates the outer shell plus both pages and chooses the required-field arrays by population
	 * type. It then checks the door radio, which puts the house page in the frame. Finally it
	 * starts loading the record online or offline, and the form rows are built only once that data
	 * arrives.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		Resources res = getResources();
		mOrgGridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
		mView = inflater.inflate(R.layout.frag_sbss_popu_inspect, container, false);
		mView_house_info = inflater.inflate(R.layout.view_sbss_popu_inspect_house, container,
				false);
		// popuHouseNecessary lists the keys required on the house page; overseas personnel use the
		// variant array with suffix 1.
		if ("overseas_personnel".equals(populationType)) {
			popuHouseNecessary = res.getStringArray(R.array.sbss_inspect_population_house_necessarily_info1);
		} else {
			popuHouseNecessary = res.getStringArray(R.array.sbss_inspect_population_house_necessarily_info);
		}
		// Migrant records get a layout with collapsible sections, which initRecView wires. Every
		// other type gets a single linear list.
		if ("migrant_population".equals(populationType)) {
			mView_popu_info = inflater.inflate(R.layout.frag_sbss_recurrent_pop_inspect,
					container, false);
		} else {
			mView_popu_info = inflater.inflate(R.layout.frag_sbss_population_inspect,
					container, false);
		}
		// The loading drawable is the placeholder that BitmapManager shows while
		// PopulationAttaTask fetches the head photo from the server.
		mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(
		        mContext.getResources(), R.drawable.img_loading));
		// The parameter's name holds a comma-separated list, split into mGridEntryCodes. An empty
		// name leaves the array null.
		String paramName = SysParamDao.getInstance()
		        .getParamByCode("sbss_entry_item_relation", "pop_info_check").getName();
		if (!StringUtils.isEmpty(paramName)) {
			mGridEntryCodes = paramName.split(",");
		}
		// initView must run before initNameData, because initNameData labels the extra-note row
		// that initView locates.
		initView();
		initNameData();
		// 确定
		mSbss_populaction_inspect_sure_btn
		        .setOnClickListener(new NoDoubleClickListener(mContext, this));
		// An Integer tag of 1 sends this button into the submit branch of onClick. String tags on
		// form rows go to the change-marking branch instead.
		mSbss_populaction_inspect_sure_btn.setTag(1);
		// 设置事件监听
		mSbss_house_inspect_radio_group.setOnCheckedChangeListener(this);
		// Checking the door radio fires onCheckedChanged. That puts mView_house_info in the frame
		// and labels the button, so the house page is always shown first.
		mSbss_house_inspect_door_info.setChecked(true);
		// The container that getHousePopuView appends the house-page rows to.
		mSbss_pop_house__info = (LinearLayout) mView_house_info
				.findViewById(R.id.sbss_pop_house__info);
		// Keys of date fields. updateLocalInfo reformats these from date-only to date-time before
		// saving offline.
		timeList = res
		        .getStringArray(R.array.time_show_date);
		// Resident and other records share one required-field array, migrant records use the
		// rental array, and overseas records use the foreigner array. The occupation spinner may
		// later swap the migrant array.
		if ("resident_population".equals(populationType) || populationType.equals("other")) {
			populationNecessary = res
			        .getStringArray(R.array.sbss_inspect_population_necessarily_info);
		}
		if ("migrant_population".equals(populationType)) {
			populationNecessary = res
			        .getStringArray(R.array.sbss_inspect_rental_population_necessarily_info);
		}
		if ("overseas_personnel".equals(populationType)) {
			populationNecessary = res
			        .getStringArray(R.array.sbss_inspect_foreigner_population_necessarily_info);
		}
        // Online loading is asynchronous through ProgressLoading. Offline loading reads the DAOs
        // synchronously, so the rows exist before onCreateView returns.
        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(
                AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
            getInspectPopulationDetail();
        } else {
            getInspectPopulationLocalInfo();
        }
        // Looks only at the cached inspect record for this id and may store its trouble tags in
        // mTroubleItem.
        setOfflineDate();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 会变化的
	 */
	private EventFormAttachmentVo mAttachmentVo;
	/**
	 * Shared result holder for the ProgressLoading requests in getInspectPopulationDetail, its
	 * second fetch and deleteFile. Their failure toasts read its description.
	 */
	private HttpBasicVo vo;
	private BitmapManager mBitmapManager;

	/**
	 * House-page rows whose initial value was non-empty. getHouseTroubleStr reads them back into
	 * both data maps.
	 */
	private Map<String, View> mAllHouseView = new HashMap<String, View>();
	/**
	 * House-page rows whose initial value was empty or null.
	 */
	private Map<String, View> mNullHouseView = new HashMap<String, View>();
	/**
	 * Sticky flag. getmHasTroubleChecked only ever sets it to true; the String-tag branch of
	 * onClick recomputes it from the size of mTroubleView.
	 */
	private boolean mHasTroubleChecked = false;
	/**
	 * Payload sent to the server or converted into local forms, keyed by database field name.
	 * Select rows store parameter codes here, not labels.
	 */
	private Map<String, Object> mPopulationDataMap = new HashMap<String, Object>();
	/**
	 * Rows, on either page, that started with a value. getmHasTroubleChecked compares each against
	 * mPopulation to detect edits.
	 */
	private Map<String, View> mAllView = new HashMap<String, View>();
	/**
	 * Rows marked as changed, either by getmHasTroubleChecked or by tapping a row whose tag is a
	 * String.
	 */
	private Map<String, View> mTroubleView = new HashMap<String, View>();
	/**
	 * Rows, on either page, that started empty. Any value typed into one counts as a change, and
	 * setDataToEdit fills these first from an ID card.
	 */
	private Map<String, View> mNullView = new HashMap<String, View>();
	/**
	 * Maps a form field key to the SysParam type code whose items fill its spinner. Keys absent
	 * here become free-text rows. The ID watcher also stores hukou names here under keys ending in
	 * _name.
	 */
	private Map<String, String> mParanTypeCodeMap = new HashMap<String, String>();
	private String[] mGridEntryCodes;
	/**
	 * JSON of the last request built by deleteFile or the detail loaders.
	 */
	private String paramJson1 = "";
	// 所有基本信息
	Map<String, String> temp1;
	/**
	 * Trouble tags restored from a cached inspect record whose current node is pop_info_check.
	 */
	private String mTroubleItem;
	private String hp_id;
	private String mCheck_status;
	private String mWhere;
	private String mStatus;
	private int status;
	private String mOrgGridCode; // 网格组织机构码
	private String[] mLiving_status_list = null;
	private String[] mBase_info_list = null;
	private String[] mLabor_situation_list = null;
	List<Map<String, String>> mFollowPopulationList = new ArrayList<Map<String, String>>();
	private String[] mFertility_circumstance_list = null;
	private String[] mResidence_permit_list = null;
	private String mLogin_type;
	/**
	 * Set when a cropped head photo is shown. updateLocalInfo then deletes the existing local
	 * attachments and queues a server delete before it stores the new image.
	 */
	private boolean isEdit = false;
	/**
	 * County code handed to the hukou selection dialog as its starting point. It is replaced by
	 * the county picked in the dialog.
	 */
	private String mHukouContryCode = "000000";
	/**
	 * True until setPopulationData has built the house page once. The next call skips that phase
	 * and builds the population page.
	 */
	private boolean mFlag = true;
	/**
	 * Counts shown in the related-house dialog, filled from the server totals or from local
	 * relation rows.
	 */
	private int mHouseNum = 0;
	private int mHouseBuildNum = 0;

	/**
	 * mView
	 */
	private SharedPreferences mPreferences;
	private View mView;
	private Context mContext;
	private FrameLayout mSbss_framelayout; // 包含最外层的Layout
	private RadioGroup mSbss_house_inspect_radio_group; // 组
	private RadioButton mSbss_house_inspect_door_info; // 门牌信息
	private RadioButton mSbss_house_inspect_house_info; // 住房信息
	private Button mSbss_populaction_inspect_sure_btn; // 确定
	private LinearLayout mSbss_inspect_population_info_content;
	/**
	 * mView_popu_info
	 * */
	private View mView_house_info;
	private View mView_popu_info;
	private LinearLayout mSbss_population_info_lin;
	private LinearLayout mSbss_pop_house__info;
	// 区分不同核查（登记或填表)
	private String isWrite;

	/**
	 * 弹出框
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * 流动人口登记相关
	 */
	private String populationType;
	private LinearLayout mPopulation_detail_person_situation_info1;
	private ImageView mImage_Head_delete;
	/**
	 * Target file for the cropped head image. initPhothoPath assigns a fresh name in the head
	 * directory, and getPaths later points it at a snapshot in the upload directory.
	 */
	private String headImgPath;
	/**
	 * Camera output file. After an EXIF rotation it is replaced by a rotated copy.
	 */
	private String mPhotoPath;
	private ImageView mImage_Head;
	private ClickToRetractView mPopulation_detail_living_status;
	private LinearLayout mPopulation_detail_living_status_info;
	private ClickToRetractView mPopulation_detail_base_info;
	private LinearLayout mPopulation_detail_base_info_info;
	private ClickToRetractView mPopulation_detail_labor_situation;
	private LinearLayout mPopulation_detail_labor_situation_info;
	private ClickToRetractView mPopulation_detail_fertility_circumstance;
	private LinearLayout mPopulation_detail_fertility_circumstance_info;
	private ClickToRetractView mPopulation_detail_person_situation;
	private LinearLayout mPopulation_detail_person_situation_info;
	private ClickToRetractView mPopulation_detail_residence_permit;
	private LinearLayout mPopulation_detail_residence_permit_info;
	private View mPerson_num;// 随行人数
	private ListView mPop_list;
	/**
	 * Followers of a migrant person. Created empty in initRecView, replaced from the DAO offline,
	 * and rendered by setPersonDate.
	 */
	private List<SbssRecFollow> mSbssRecFollowList;
	private List<SbssRecFollow> mSbssRecFollowUpdateList;
	private List<SbssRecFollow> mSbssRecFollowDeleteList;
	private ImageView mAdd_person;
	private FrameLayout mImage_Head_layout;

	/**
	 * 户籍地址
	 */
	private List<SelectionItem> mHukou_ListItem;
	/**
	 * The three hukou rows are captured by setHukouView so that the selection dialog and the
	 * ID-number watcher can write the district names into them.
	 */
	private View mHukou_provence;
	private View mHukou_city;
	private View mHukou_county;

	/**
	 * 服务地址
	 */
	private View mService_address;
	/**
	 * 职业
	 */
	private View mOccupation;
	private View mSbss_idnumber;
	private EditText mEditText_idnumber;
	private View mSbss_sex;
	private Spinner mSex;
	private View mSbss_nation;
	private List<SelectionItem> mSbss_sex_listItem;
	private List<SelectionItem> mSbss_nation_listItem;
	private Spinner mNation;
	private View mSbss_birth;
	private TextView mBirth;
	private EditText mSbss_inspect_populaction_extra_edittext;
	private View mSbss_inspect_population_extra;
	private View mId_card_type;
	private Spinner mSpinner_id_card_type;
	/**
	 * Baseline ID number, taken from the loaded record when its rows are built. On the house page
	 * an edited ID that differs from it triggers the duplicate check.
	 */
	private String mIDNumber;

	/**
	 * Requests of this fragment return here: crop (3), camera, gallery, house choice, and follower
	 * add or update via result code 1001. Some branches return early.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Resubmits the type's update to its endpoint online, or counts local house relations
		// offline, exactly as the confirm button does for a changed record.
		if (requestCode == ARG_PARAM_REQUEST_CODE && resultCode == EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE) {
			String type = mPageInfo.getType();
			String target_url = null;
			if ("resident_population".equals(type) || populationType.equals("other")) {
				target_url = "updSbssPop";
			}
			if ("migrant_population".equals(type)) {
				target_url = "updSbssRecurrent";
			}
			if ("overseas_personnel".equals(type)) {
				target_url = "updSbssForeigner";
			}
	        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(
	                AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
				// 人口信息更新
	            new UpdateAsyncTask().execute(GSONUtils.objToJson(mPopulationDataMap),
	                    target_url);
	        } else {
	            // Offline there is no server update; the local relation counts feed the dialog
	            // directly.
	            getHouseNumByLocal();
	        }
		}
		// 裁剪返回
		if (requestCode == 3 && data != null) {
			// The crop writes its output to headImgPath. If no path exists yet, a fresh one is
			// made before the bitmap is read back.
			if (StringUtils.isEmpty(headImgPath)) {
				initPhothoPath();
			}
			if (!StringUtils.isEmpty(headImgPath)) {
				Bitmap headBmp = ImageUtils.getLoacalBitmap(headImgPath);
				mImage_Head.setImageBitmap(headBmp);
				isEdit = true;
			}

			// Returns so the crop result never reaches the RESULT_OK branches below, which would
			// otherwise test it against other request codes.
			return;
		}
		// After choosing houses, the current ID in the payload becomes the new baseline, so a
		// later house-page confirm does not run the duplicate check again for the same number.
		if (requestCode == ARG_PARAM_REQUEST_CHOOSE_HOUSE_CODE) {
			mIDNumber = "" + mPopulationDataMap.get("id_number");
		}
		// Results other than RESULT_OK go here; 1001 is the follower page's result and carries the
		// follower in the "person" extra.
		if (resultCode != Activity.RESULT_OK) {
			// 随行人员返回
			if (resultCode == 1001) {
				// One handler serves both add (request 10) and update (request 100); addFollowers
				// tells them apart by follower id.
				addFollowers((SbssRecFollowVo) data.getSerializableExtra("person"));
			}
		} else if (requestCode == UIHelper.RESULT_CAPTURE_IMAGE) {
			// 拍照返回，处理系统相机照片旋转
			initPhothoPath();
			// The camera image is cropped directly when no EXIF rotation is found. Otherwise, for
			// example at 90 degrees, it is rotated, saved under a new random name and then
			// cropped.
			int exactRotation = com.mellerex.sqwghapp.utils.ImageUtils.getFileExifRotation(mPhotoPath);
			if (exactRotation == 0) {
				startPhotoZoom(mPhotoPath);
			} else {
				Bitmap degreeBmp = com.mellerex.sqwghapp.utils.ImageUtils.rotateBitmapByDegree(
						ImageUtils.getBitmap(mPhotoPath), exactRotation);
				mPhotoPath = Environment.getExternalStorageDirectory()
						+ "/mellerex/imglocal/"
						+ UUIDUtil.getRandomUUID().toString() + ".jpg";
				com.mellerex.sqwghapp.utils.ImageUtils.saveFileByBmp(degreeBmp, mPhotoPath);
				startPhotoZoom(mPhotoPath);
			}
		} else if (requestCode == NativeMethodUtils.GALLERY) {// 相册选取
			// The picked image is decoded from its resolved path, saved to a fresh headImgPath on
			// a background thread, and then opened in the crop screen.
			if (data != null) {
				Uri originalUri = data.getData();
				Bitmap originalBmp = ImageUtils.getLoacalBitmap(Utility
				        .getPath(mContext, originalUri));
				initPhothoPath();
				saveImgToSd(originalBmp);
			}
		} else if (requestCode == ARG_PARAM_REQUEST_CHOOSE_HOUSE_CODE) {
			// 关联房屋返回事件
			if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
				// Online the two server count tasks run in sequence; offline the counts come from
				// local relation rows.
				new GetHouseNumAsyncTask().execute();
            } else {
                getHouseNumByLocal();
            }
		}
	}

	/**
	 * 解析二代证信息
	 * @param vo
	 */
	public void setIdCardInfo(IdCardVo vo) {
		// Fills the form from an ID card read. Each field goes through setDataToEdit, so only rows
		// that exist are touched.
		int index = -1;
		setDataToEdit("id_number", vo.getYmCardNo());
		setDataToEdit("name", vo.getYmName());
		// 户籍地址
		setDataToEdit("hukou_address", vo.getYmAddress());
		// 性别
		for (int i = 0; i < mSbss_sex_listItem.size(); i++) {
			// Spinner positions are offset by one from the parameter list, as the occupation
			// listener shows when it maps position p to item p-1. List index i is therefore
			// selected at position i+1.
			SelectionItem item = mSbss_sex_listItem.get(i);
			String name = item.getName();
			String sex = vo.getYmSex();
			if (name.equals(sex)) {
				if (mSex != null) {
					mSex.setSelection(i + 1);
					break;
				}
			}
		}
		// 民族
		String nation = vo.getYmEthnicity() + "族";
		// The ethnicity suffix is appended first, so the string is never empty and the nation
		// lookup always runs. It matches only a parameter name equal to the value plus that
		// suffix.
		if (!StringUtils.isEmpty(nation)) {
			for (SelectionItem item : mSbss_nation_listItem) {
				if (item.getName().equals(nation)) {
					index = mSbss_nation_listItem.indexOf(item);
					break;
				}
			}
			if (index != -1) {
				if (mNation != null) {
					// Not found leaves index at -1, and the spinner is left unchanged.
					mNation.setSelection(index + 1);
				}
			}
		}
		// 出生年月
		try {
			// The card's birth text is reformatted for the birth row; for example 1990年05月03日
			// becomes 1990-05-03. A parse failure is printed and ignored.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			if (!StringUtils.isEmpty(vo.getYmBirth()) && mBirth != null) {
				Date date = sdf.parse(vo.getYmBirth());
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
				String dString = sdf2.format(date);
				mBirth.setText(dString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 填充二代证解析数据
	 * @param key
	 * @param value
	 */
	private void setDataToEdit(String key, String value) {
		// Searches rows that started empty first, then house rows that started with a value. A key
		// with neither is ignored.
		if (StringUtils.isEmpty(key)) {
			return;
		}
		View findView = mNullView.get(key);
		if (findView == null) {
			findView = mAllHouseView.get(key);

		}
		if (findView == null) {
			return;
		}
		UIHelper.setViewContent(findView, value);
	}

	/**
	 * 添加随行人员信息
	 * @param person
	 */
	private void addFollowers(SbssRecFollowVo person) {
		// A new follower is built in case the id is not yet listed. It belongs to the current
		// population and is created by the logged-in user.
		SbssRecFollow mSbssRecFollow = new SbssRecFollow();
		mSbssRecFollow.setSex(person.getSex());
		mSbssRecFollow.setRelation(person.getRelation());
		mSbssRecFollow.setId_number(person.getId_number());
		mSbssRecFollow.setName(person.getName());
		mSbssRecFollow.setPopulation_id(mPageInfo.getId());
		mSbssRecFollow.setCreateTime(new Date());
		mSbssRecFollow.setStatus("1");
		mSbssRecFollow.setUpdateTime(new Date());
		mSbssRecFollow.setCreator(
		        ((AppContext) getActivity().getApplication()).getLoginInfo().getId());
		// 列表中已有相同id的随行人员则修改其信息，否则加入
		boolean b = true;
		// Every entry with the same id is updated in place and stamped with the current user and
		// time; the new object is then discarded.
		for (int i = 0; i < mSbssRecFollowList.size(); i++) {
			if (mSbssRecFollowList.get(i).getId().equals(person.getId())) {
				mSbssRecFollowList.get(i).setId_number(person.getId_number());
				mSbssRecFollowList.get(i).setName(person.getName());
				mSbssRecFollowList.get(i).setRelation(person.getRelation());
				mSbssRecFollowList.get(i).setSex(person.getSex());
				mSbssRecFollowList.get(i)
				        .setCreator(((AppContext) getActivity().getApplication())
				                .getLoginInfo().getId());
				mSbssRecFollowList.get(i).setPopulation_id(mPageInfo.getId());
				mSbssRecFollowList.get(i)
				        .setUpdateUser(((AppContext) getActivity().getApplication())
				                .getLoginInfo().getId());
				mSbssRecFollowList.get(i).setUpdateTime(new Date());
				mSbssRecFollowList.get(i).setStatus("1");
				b = false;
			}
		}
		// When nothing matched, the new follower keeps the id chosen on the follower page.
		if (b) {
			mSbssRecFollow.setId(person.getId());
			mSbssRecFollowList.add(mSbssRecFollow);
		}
		// Rebuilds the follower rows and count from the list.
		setPersonDate();

	}

	/**
	 * 选择照片完成(处理头像的压缩)
	 * @param data
	 */
	public void selectPicResult(Intent data) {
		// Handles a picked-image Intent the same way as the gallery branch of onActivityResult:
		// decode, save to a fresh head path, then crop.
		if (data == null) {
			return;
		}
		Uri originalUri = data.getData();
		Bitmap originalBmp = ImageUtils.getLoacalBitmap(Utility.getPath(mContext,
		        originalUri));
		initPhothoPath();
		saveImgToSd(originalBmp);

	}

	/**
	 * 拍照返回路径处理
	 */
	private void initPhothoPath() {
		// Creates the head directory if needed. Each call makes a new random file name, so
		// headImgPath always points at a new file.
		String headRelaPath = Environment.getExternalStorageDirectory()
		        + "/mellerex/head/";

		File headDir = new File(headRelaPath);
		if (!headDir.exists()) {
			headDir.mkdirs(); // 创建文件夹
		}
		String imgName = com.mellerex.uiwidget.utils.UUIDUtil.getRandomUUID()
		        .toString() + ".jpg";
		headImgPath = headRelaPath + imgName;
	}

	/**
	 * 跳转到系统的裁剪页面
	 * @param uri
	 */
	public void startPhotoZoom(String uri) {
		// Crop request with a 1:1 aspect and 150x150 output, written to headImgPath. With
		// return-data false, the result is read back from that file under request code 3.
		Uri uri2;
		if (StringUtils.isEmpty(uri)) {
			ToastUtils.showToast(mContext, "不存在原始图片，不能截取");
			uri2 = null;
		} else {
			uri2 = Uri.fromFile(new File(uri));
		}
		// When the source path is empty, a toast is shown and the crop is still started with a
		// null data Uri.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri2, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(headImgPath)));
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 3);
	}

	/**
	 * 将照片保存到SD卡上,并跳转裁剪
	 * @param bmp
	 */
	private void saveImgToSd(final Bitmap bmp) {

		// The full-quality save runs off the UI thread, and the crop screen is started from that
		// same thread once the file is written.
		new Thread() {

			@Override
			public void run() {

				try {
					ImageUtils.saveImageToSDEx(mContext, headImgPath, bmp, 100);
					startPhotoZoom(headImgPath);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	private void initView() {
		// Both radios are made unclickable, so the user cannot switch pages; only setChecked calls
		// in code change the shown page.
		mSbss_framelayout = (FrameLayout) mView.findViewById(R.id.container);
		mSbss_house_inspect_radio_group = (RadioGroup) mView
		        .findViewById(R.id.sbss_house_inspect_radio_group);
		mSbss_house_inspect_door_info = (RadioButton) mView
		        .findViewById(R.id.sbss_house_inspect_door_radio);
		mSbss_house_inspect_door_info.setClickable(false);
		mSbss_house_inspect_house_info = (RadioButton) mView
		        .findViewById(R.id.sbss_house_inspect_infp_radio);
		mSbss_house_inspect_house_info.setClickable(false);
		mSbss_populaction_inspect_sure_btn = (Button) mView
		        .findViewById(R.id.sbss_person_inspect_sure_btn);
		// Migrant records use sectioned containers, while other types add rows to a single linear
		// layout found by id.
		if ("migrant_population".equals(populationType)) {
			initRecView();
		} else {
			mSbss_population_info_lin = (LinearLayout) mView_popu_info
					.findViewById(R.id.sbss_inspect_population_info_lin);
		}
		mSbss_inspect_population_info_content = (LinearLayout) mView_popu_info
				.findViewById(R.id.sbss_inspect_population_info_content);
		mSbss_inspect_population_extra = mView_popu_info
				.findViewById(R.id.sbss_inspect_population_info_extra);
		// The extra-note row is hidden from the required marks. Its text becomes remarks or
		// instruction in getTroubleStr, and any text counts as a change.
		mSbss_inspect_populaction_extra_edittext = (EditText) mSbss_inspect_population_extra
				.findViewById(R.id.item_content);
		mSbss_inspect_population_extra.findViewById(R.id.item_sign).setVisibility(
				View.INVISIBLE);
		// 设置水印背景
		UIHelper.setWaterMarkTextBg(mView, mContext, null);
		UIHelper.setWaterMarkTextBg(
				mSbss_inspect_population_info_content, mContext, null);
	}

	//流动人口登记相关
	private void initRecView() {
		// Tapping the head photo opens the camera-or-gallery choice.
		mImage_Head_layout = (FrameLayout) mView_popu_info
				.findViewById(R.id.sbss_popu_add_head_photo_layout);
		mImage_Head = (ImageView) mView_popu_info
				.findViewById(R.id.sbss_popu_add_head_photo);
		mImage_Head_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectPhoto();
			}
		});
		// 居住情况
		mPopulation_detail_living_status = (ClickToRetractView) mView_popu_info
				.findViewById(R.id.sbss_pop_living_status);
		mPopulation_detail_living_status_info = (LinearLayout) mView_popu_info
				.findViewById(R.id.sbss_pop_living_status_info);
		UIHelper.setWaterMarkTextBg(mPopulation_detail_living_status_info, mContext, null);
		mPopulation_detail_living_status.setTitle("居住情况");
		mPopulation_detail_living_status.setViewGroup(mPopulation_detail_living_status_info);
		// 基本情况
		mPopulation_detail_base_info = (ClickToRetractView) mView_popu_info
				.findViewById(R.id.sbss_pop_base_info);
		mPopulation_detail_base_info_info = (LinearLayout) mView_popu_info
				.findViewById(R.id.sbss_pop_base_info_info);
		UIHelper.setWaterMarkTextBg(mPopulation_detail_base_info_info, mContext, null);
		mPopulation_detail_base_info.setTitle("基本情况");
		mPopulation_detail_base_info.setViewGroup(mPopulation_detail_base_info_info);
		// 劳动情况
		mPopulation_detail_labor_situation = (ClickToRetractView) mView_popu_info
				.findViewById(R.id.sbss_pop_labor_situation);
		mPopulation_detail_labor_situation_info = (LinearLayout) mView_popu_info
				.findViewById(R.id.sbss_pop_labor_situation_info);
		UIHelper.setWaterMarkTextBg(mPopulation_detail_labor_situation_info, mContext, null);
		mPopulation_detail_labor_situation.setTitle("劳动情况");
		mPopulation_detail_labor_situation.setViewGroup(mPopulation_detail_labor_situation_info);
		// 18-49周岁育龄妇女计划生育情况
		mPopulation_detail_fertility_circumstance = (ClickToRetractView) mView_popu_info
				.findViewById(R.id.sbss_pop_fertility_circumstance);
		mPopulation_detail_fertility_circumstance_info = (LinearLayout) mView_popu_info
				.findViewById(R.id.sbss_pop_fertility_circumstance_info);
		UIHelper.setWaterMarkTextBg(mPopulation_detail_fertility_circumstance_info, mContext, null);
		mPopulation_detail_fertility_circumstance.setTitle("18-49周岁育龄妇女计划生育情况");
		mPopulation_detail_fertility_circumstance
				.setViewGroup(mPopulation_detail_fertility_circumstance_info);
		// 随行人口情况
		mPopulation_detail_person_situation = (ClickToRetractView) mView_popu_info
				.findViewById(R.id.sbss_pop_person_situation);
		mPopulation_detail_person_situation_info = (LinearLayout) mView_popu_info
				.findViewById(R.id.sbss_pop_person_situation_info);
		mPopulation_detail_person_situation_info1 = (LinearLayout) mView_popu_info
				.findViewById(R.id.sbss_pop_person_situation_info1);
		UIHelper.setWaterMarkTextBg(mPopulation_detail_person_situation_info, mContext, null);
		mPopulation_detail_person_situation.setTitle("随行15周岁及以下来穗流动人口情况");
		mPopulation_detail_person_situation.setViewGroup(
						mPopulation_detail_person_situation_info);
		// 随行人数
		mPerson_num = mView_popu_info.findViewById(R.id.sbss_rec_pop_person_num);
		UIHelper.setViewNameConfig(mPerson_num, "随行人数");
		// 随行人数列表
		mPop_list = (ListView) mView_popu_info.findViewById(R.id.sbss_rec_pop_list);
		// The list is created here only, on the migrant path; getLocalRecPop replaces it with the
		// DAO result offline.
		mSbssRecFollowList = new ArrayList<SbssRecFollow>();
		// 添加随行人员
		mAdd_person = (ImageView) mView_popu_info
				.findViewById(R.id.sbss_rec_pop_add_person);
		// Opens the follower page in add mode.
		mAdd_person.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addFollower();
			}
		});
		// 办理居住证情况
		mPopulation_detail_residence_permit = (ClickToRetractView) mView_popu_info
				.findViewById(R.id.sbss_pop_residence_permit);
		mPopulation_detail_residence_permit_info = (LinearLayout) mView_popu_info
				.findViewById(R.id.sbss_pop_residence_permit_info);
		UIHelper.setWaterMarkTextBg(mPopulation_detail_base_info_info, mContext, null);
		mPopulation_detail_residence_permit.setTitle("办理居住证情况");
		mPopulation_detail_residence_permit.setViewGroup(
				mPopulation_detail_residence_permit_info);
	}

	private void initNameData() {
		// Migrant records label the note row 备注 and store it as remarks; other types label it 说明
		// and store it as instruction.
		if ("migrant_population".equals(populationType)) {
			setViewNameConfig(mSbss_inspect_population_extra, "备注");
		} else {
			setViewNameConfig(mSbss_inspect_population_extra, "说明");
		}
	}

	private void setViewNameConfig(View view, String name) {
		// An empty name keeps the layout's label.
		TextView nameTv = (TextView) view.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(name)) {
			nameTv.setText(name);
		}
	}

	/**
	 * 填充数据
	 * @param view
	 * @param value
	 */
	private void setTextContent(View view, String value) {
		// An empty value leaves the row's current text untouched.
		TextView valueTv = (TextView) view.findViewById(R.id.item_content);
		if (!StringUtils.isEmpty(value)) {
			valueTv.setText(value);
		}
	}

	/**
	 * 流动人口登记相关
	 * 选择照片路径
	 */
	private void selectPhoto() {
		// Option 0 starts the camera with its output at a random file under the image directory.
		// Option 1 opens the gallery.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setSingleChoiceItems(new String[] { "拍照", "从相册中选择  " }, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
							case 0:
								// 拍照
								Intent getImageByCamera = new Intent(
										"android.media.action.IMAGE_CAPTURE");
								// The path is stored before launching, because the camera result
								// arrives with no data and the rotation step reads this file.
								mPhotoPath = Environment.getExternalStorageDirectory()
										+ "/mellerex/imglocal/"
										+ UUIDUtil.getRandomUUID().toString()
										+ ".jpg";
								getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(mPhotoPath)));
								startActivityForResult(getImageByCamera, UIHelper.RESULT_CAPTURE_IMAGE);
								break;
							case 1:
								// 从相册中选照片
								doPickPhotoFromGallery();
								break;
							default:
								break;
						}
					}
				});
		builder.create().show();
	}

	/**
	 * 从相册中选照片
	 */
	private void doPickPhotoFromGallery() {
		// The gallery is launched through the host activity. selectPicResult accepts the resulting
		// picked-image Intent.
		NativeMethodUtils.doPickPhotoFromGalleryMethod((Activity) mContext);
	}

	/**
	 * 添加随行人员
	 */
	private void addFollower() {
		// The extra type "1" marks add mode, while the update button sends "0". Request 10 is
		// answered with result code 1001.
		Intent intent = new Intent(mContext,
				SbssFollowPopulationAddActivity.class);
		// 增加人员请求关键
		intent.putExtra("type", "1");
		startActivityForResult(intent, 10);
	}

	/**
	 * 事件监听
	 */
	@Override
	public void onClick(View view) {
		// Untagged views are ignored.
		if (view.getTag() == null) {
			return;
		}
		// An Integer tag means the confirm button. The branch depends on which page is shown.
		if (view.getTag() instanceof Integer) {
			Map<String, String> checkRecord = new HashMap<String, String>();
			checkRecord.put("address", mPageInfo.getAddress());
			checkRecord.put("address_x", String.valueOf(mPageInfo.getAddress_x()));
			checkRecord.put("address_y", String.valueOf(mPageInfo.getAddress_y()));
			checkRecord.put("gridCode", mPageInfo.getGridCode());
			checkRecord.put("record_id", mPageInfo.getId());
			checkRecord.put("check_node", "pop_info_check");
			AddCheckRecordAsyncTask asyncTask = new AddCheckRecordAsyncTask();
			// Only tag 1 submits; the button is given that tag in onCreateView.
			if (((Integer) view.getTag()) == 1) {
				// Called for its side effect of filling mTroubleView; the second call below
				// returns the same flag.
				getmHasTroubleChecked();
				// Checked door radio means the house page. Any other checked id means the
				// population page.
				if (mSbss_house_inspect_radio_group.getCheckedRadioButtonId()
				        != R.id.sbss_house_inspect_door_radio) {
					// Changed record: copy the values, validate, then send the type's update
					// online or count local houses offline.
					if (getmHasTroubleChecked()) {
						// Must run before checkData, because it copies every row value into
						// mPopulationDataMap, which checkData then inspects.
						getTroubleStr();
						// 判断人口基本信息填写是否合格
						boolean flag = UIHelper.checkData(mPopulationDataMap,
						        populationNecessary, null, mContext);
						// A true result from UIHelper.checkData stops the submit.
						if (flag) {
							return;
						}
						// ID-number format checks run only when the card type code is "01".
						if (mPopulationDataMap.get("id_card_type") != null) {
							if ("01".equals(mPopulationDataMap.get("id_card_type").toString())) {
								boolean validateIdNumber = validateIdNumber();
								if (!validateIdNumber) {
									return;
								}
							}
						}
						// 修改人口基本信息
						String type = mPageInfo.getType();
						String target_url = null;
						if ("resident_population".equals(type)
								|| populationType.equals("other")) {
							target_url = "updSbssPop";
						}
						if ("migrant_population".equals(type)) {
							target_url = "updSbssRecurrent";
						}
						if ("overseas_personnel".equals(type)) {
							target_url = "updSbssForeigner";
						}
                        // The endpoint depends on the type: updSbssPop for resident and other,
                        // updSbssRecurrent for migrant, updSbssForeigner for overseas.
                        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(
                                AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
							// 人口信息更新
	                        new UpdateAsyncTask().execute(GSONUtils.objToJson(mPopulationDataMap),
	                                target_url);
	                    } else {
	                        getHouseNumByLocal();
	                    }
					} else {
						// 修改人口基本信息
						boolean flag = UIHelper.checkData(mPopulationDataMap,
						        populationNecessary, null, mContext);
						if (flag) {
							return;
						}
						if (mPopulationDataMap.get("id_card_type") != null) {
							if ("01".equals(mPopulationDataMap.get("id_card_type").toString())) {
								boolean validateIdNumber = validateIdNumber();
								if (!validateIdNumber) {
									return;
								}
							}
						}
						// Unchanged record: after the same required-field and ID checks, the row
						// values are not copied into mPopulationDataMap first.
						Map<String, Object> checkedMap = getCheckedMap("2",
						        "pop_info_check", null);
						checkedMap.put("check_channel", "pda");
                        // Offline only counts local relations; online clears cached inspect
                        // records, uploads migrant followers and the photo, then queries the
                        // counts.
                        if (!StringUtils.isEmpty(mLogin_type) && !mLogin_type.equals(
                        		AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
                            getHouseNumByLocal();
                        } else {
	                        // Cached inspect records for this population are removed once the
	                        // online path proceeds.
	                        SbssInspectRecordDao.getInstance().delByRelatedId(mPageInfo.getId());
							if (populationType.equals("migrant_population")) {
								addRecFollow();
								uploadFile(mPageInfo.getId());
							}
							GetHouseNumAsyncTask houseNumAsyncTask = new GetHouseNumAsyncTask();
							houseNumAsyncTask.execute();
                        }
					}
				} else {
					// 修改房屋信息
					getHouseTroubleStr();
					// House page: getHouseTroubleStr has just written the row values into both
					// mPopulationDataMap and mPopulation, so the house-page required keys are
					// checked here.
					boolean flag = UIHelper.checkData(mPopulationDataMap,
					        popuHouseNecessary, null, mContext);
					if (flag) {
						return;
					}
					if (mPopulationDataMap.get("id_card_type") != null) {
						if ("01".equals(mPopulationDataMap.get("id_card_type").toString())) {
							boolean validateIdNumber = validateIdNumber();
							if (!validateIdNumber) {
								return;
							}
						}
					}
					// An unchanged ID goes straight to saving. For example, a record loaded with
					// ID A and edited to B is first checked for duplicates of B. "" + null yields
					// the text null.
					String idNumber = ""
					        + mPopulationDataMap.get("id_number");
					if (!mIDNumber.equals(idNumber)) {
						confirmIdNumber(idNumber);
					} else {
						// 房屋数据和人口数据同时更新
						saveHousePopu();
					}
				}
			}
		} else if (view.getTag() instanceof String) {
			// A String tag is a row key. The first tap tints the row pink and marks it changed; a
			// second tap clears the tint and the mark.
			String tag = (String) view.getTag();
			View tempView = mAllView.get(tag);
			// The row is looked up in mAllView, the rows that started with a value.
			if (mTroubleView.get(tag) == null) {
				tempView.setBackgroundColor(getResources().getColor(
				        R.color.pink));
				mTroubleView.put(tag, tempView);
			} else {
				tempView.setBackground(null);
				mTroubleView.remove(tag);
			}
			// The flag mirrors whether any row is still marked after the toggle.
			if (mTroubleView.size() > 0) {
				mHasTroubleChecked = true;
			} else {
				mHasTroubleChecked = false;
			}
		}
	}

	/**
	 * 更新人口和房屋信息
	 */
	private void saveHousePopu() {
        // Both login types take the same steps. Resident and other records are updated directly;
        // other types get the population page built and shown.
        if (!StringUtils.isEmpty(mLogin_type)
                && !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
			updateHousePopu();
        } else {
			if ("resident_population".equals(populationType)
					|| populationType.equals("other")) {
				updRegPopData();
			} else {
				// isWrite "1" marks the registration variant, and setPopulationData, with mFlag
				// already false, now builds the population page.
				isWrite = "1";
				setPopulationData();
				mSbss_house_inspect_house_info.setChecked(true);
			}
        }
	}

	/**
	 * 离线情况，更新人口和房屋信息
	 */
	private void updateHousePopu() {
		// Offline twin of saveHousePopu's online branch, with identical steps.
		if ("resident_population".equals(populationType)
				|| populationType.equals("other")) {
			updRegPopData();
		} else {
			isWrite = "1";
			setPopulationData();
			mSbss_house_inspect_house_info.setChecked(true);
		}
	}

	/**
	 * 验证身份证号是否正确
	 * @return
	 */
	private boolean validateIdNumber() {
		// Overseas numbers skip the CheckUtils format check and count as valid.
		boolean flag = false;
		//如果是境外人员的保存逻辑不校验十八位证件
		if (!"overseas_personnel".equals(populationType)) {
			// CheckUtils validates id_number from the payload; a failure shows a toast and ends
			// the check with false.
			CheckUtils checkUtils = new CheckUtils(
					mPopulationDataMap.get("id_number").toString());
			flag = checkUtils.validate();
			if (!flag) {
				ToastUtils.showToast(mContext, "证件号码格式不正确，请重新输入");
			}
		} else {
			flag = true;
		}
		if (!flag) {
			return flag;
		}
		// On the detailed page of a migrant record whose main number passed, a non-null spouse
		// number is checked too. Its result decides the return value.
		if (mSbss_house_inspect_radio_group.getCheckedRadioButtonId()
				== R.id.sbss_house_inspect_infp_radio) {
			if ("migrant_population".equals(populationType)
					&& mPopulationDataMap.get("mate_id_number") != null) {
				CheckUtils checkUtils = new CheckUtils(mPopulationDataMap
						.get("mate_id_number").toString());
				flag = checkUtils.validate();
				if (!flag) {
					ToastUtils.showToast(mContext, "身份证号码格式不正确，请重新输入");
				}
			}
		}
		return flag;
	}

	/**
	 * 返回提交给服务器的表单
	 * @param checkStatus
	 * @param reportNode
	 * @param nextNode
	 * @return Map<String, Object>
	 */
	private Map<String, Object> getCheckedMap(String checkStatus, String reportNode,
			String nextNode) {
		// Payload for the check-record and check-status calls. check_status and status both carry
		// checkStatus, and record_id and id both carry the page id.
		Map<String, Object> checkedMap = new HashMap<String, Object>();
		checkedMap.put("check_status", checkStatus);
		checkedMap.put("record_id", mPageInfo.getId());
		// 核查下个节点
		checkedMap.put("next_node", nextNode);
		// nation is included only when the payload has one.
		if (mPopulationDataMap.get("nation") != null) {
			checkedMap.put("nation", mPopulationDataMap.get("nation").toString());
		}
		String userId = ((AppContext) getActivity().getApplication())
		        .getLoginInfo().getId();
		checkedMap.put("userId", userId);
		// 核查当前节点
		checkedMap.put("current_node", reportNode);
		checkedMap.put("gridCode", ((AppContext) getActivity().getApplication())
		        .getOrgGridCode());
		checkedMap.put("orgRoleId", ((AppContext) getActivity().getApplication())
		        .getOrgRoleId());
		checkedMap.put("orgId", ((AppContext) getActivity().getApplication()).getOrgId());
		checkedMap.put("roleId", ((AppContext) getActivity().getApplication())
		        .getRoleId());
		checkedMap.put("id", mPageInfo.getId());
		// Session identity comes from AppContext: user, grid code, org role, org and role.
		checkedMap.put("status", checkStatus);
		return checkedMap;

	}

	/**
	 * 判断是否有改动，并记录有改动的控件
	 */
	public boolean getmHasTroubleChecked() {
		// 遍历多余的
		if (mNullView != null && mNullView.size() > 0) {
			// Any row that started empty and now has text marks the record as changed.
			Set<String> keySet = mNullView.keySet();
			for (String key : keySet) {
				View view = mNullView.get(key);
				String value = UIHelper.getViewContentEx(view, null);
				if (!StringUtils.isEmpty(value)) {
					// 有异常
					mHasTroubleChecked = true;
				}
			}
		}
		// Rows that started with a value are compared with mPopulation, and each difference is
		// added to mTroubleView.
		if (mAllView != null && mAllView.size() > 0) {
			Set<String> keySet = mAllView.keySet();
			for (String string : keySet) {
				View view = mAllView.get(string);
				// 存在改动之处
				String value = UIHelper.getViewContentEx(view, null);
				if (!StringUtils.isEmpty(value)) {
					// Text rows compare the shown text with the stored value as strings.
					if (StringUtils.isEmpty(mParanTypeCodeMap.get(string))) {
						Object str = mPopulation.get(string);
						if (str == null || !value.equals(str.toString())) {
							mHasTroubleChecked = true;
							mTroubleView.put(string, mAllView.get(string));
						}
					} else {
						// Select rows map the shown label back to its parameter code. If the code
						// differs from the stored one, or no code is found while a value is
						// stored, the row counts as changed.
						SelectionItem code = SysParamDao.getInstance()
						        .getCodeByValue(mParanTypeCodeMap.get(string), value);
						Object str = mPopulation.get(string);
						if (code != null && (str == null || !code.getCode().equals(str.toString()))) {
							mHasTroubleChecked = true;
							mTroubleView.put(string, mAllView.get(string));
						} else if(code == null && str != null) {
							mHasTroubleChecked = true;
							mTroubleView.put(string, mAllView.get(string));
						}
					}
				} else {
					// A row that was cleared also counts as changed when it was stored non-empty.
					Object str = mPopulation.get(string);
					if (str != null && !StringUtils.isEmpty(str.toString())) {
						mHasTroubleChecked = true;
						mTroubleView.put(string, mAllView.get(string));
					}
				}
			}
		}
		// 判断说明
		if (mSbss_inspect_populaction_extra_edittext.getEditableText() != null) {
			// Any text in the note field marks a change too.
			if (!StringUtils.isEmpty(mSbss_inspect_populaction_extra_edittext.getEditableText().toString())) {
				mHasTroubleChecked = true;
			}
		}
		// mHasTroubleChecked is only ever raised here, never cleared.
		return mHasTroubleChecked;
	}

	/**
	 * 将房屋页控件的内容保存到表单数据中
	 */
	private void getHouseTroubleStr() {
		// 遍历多余的
		Set<String> keySet = mNullHouseView.keySet();
		// 遍历原有的
		Set<String> keySet2 = mAllHouseView.keySet();
		// Empty-at-start house rows are written into both maps: select rows as the code of their
		// label, text rows as text, and empty text as null.
		for (String key : keySet) {
			View view = mNullHouseView.get(key);
			String value = UIHelper.getViewContentEx(view, null);
			SelectionItem code = SysParamDao.getInstance().getCodeByValue(
			        mParanTypeCodeMap.get(key), value);
			// Writing into mPopulation as well means the population page built next starts with
			// the house edits, and later change checks use them as the baseline.
			if (code != null) {
				mPopulationDataMap.put(key, code.getCode());
				mPopulation.put(key, code.getCode());
			} else {
				// A blank row is stored as null rather than an empty string.
				mPopulationDataMap.put(key, StringUtils.isEmpty(value) ? null
				        : value);
				mPopulation.put(key, StringUtils.isEmpty(value) ? null
				        : value);
			}
			// Looks up a string resource named after the key; a missing name throws and is
			// swallowed.
			if (!(StringUtils.isEmpty(value))) {
				try {
					int resId = mContext.getResources().getIdentifier(key, "string",
					        mContext.getApplicationContext().getPackageName());
					mContext.getResources().getString(resId);

				} catch (Exception e) {
				}
			}
		}
		// House rows that started filled are written back the same way, so edits to them also
		// reach both maps.
		for (String key : keySet2) {
			View view = mAllHouseView.get(key);
			// 存在改动之处
			String value = UIHelper.getViewContentEx(view, null);
			SelectionItem code = SysParamDao.getInstance().getCodeByValue(
			        mParanTypeCodeMap.get(key), value);
			if (code != null) {
				mPopulationDataMap.put(key, code.getCode());
				mPopulation.put(key, code.getCode());
			} else {
				mPopulationDataMap.put(key, StringUtils.isEmpty(value) ? null
				        : value);
				mPopulation.put(key, StringUtils.isEmpty(value) ? null
				        : value);
			}
		}
		// 户籍地址
		if (mHukou_ListItem != null && mHukou_ListItem.size() > 0) {
			// Hukou codes come from the dialog or the ID watcher. With fewer than three items the
			// lookup throws, and the failure is logged after any earlier puts.
			try {
				mPopulationDataMap.put("hukou_provence",
				        mHukou_ListItem.get(0).getCode());
				mPopulationDataMap.put("hukou_city", mHukou_ListItem.get(1).getCode());
				mPopulationDataMap.put("hukou_county",
				        mHukou_ListItem.get(2).getCode());
				mPopulation.put("hukou_provence", mHukou_ListItem.get(0).getCode());
				mPopulation.put("hukou_city", mHukou_ListItem.get(1).getCode());
				mPopulation.put("hukou_county", mHukou_ListItem.get(2).getCode());
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("populationInspectFrag:", e.getMessage().toString());
			}
		}
	}

	/**
	 * 拼接改动信息字符串，并将控件内容保存到表单数据中
	 */
	private String getTroubleStr() {
		// Builds a summary of modified and new values, labelled by string resources named after
		// each key. Along the way it writes every row value into mPopulationDataMap.
		StringBuffer str = new StringBuffer();
		Set<String> keySet = mTroubleView.keySet();
		Set<String> keySet1 = mNullView.keySet();
		Set<String> keySet2 = mAllView.keySet();
		str.append("修改信息如下：\n");
		// Keys with no matching string resource are skipped silently by the swallowed exception.
		for (String key : keySet) {
			// 有改动的地方,拼接字符串,拼接字符串前查看string中是否存在相同资源名
			View view = mTroubleView.get(key);
			String value = UIHelper.getViewContentEx(view, null);
			if (!StringUtils.isEmpty(value)) {
				try {
					int resId = mContext.getResources().getIdentifier(key, "string",
					        mContext.getApplicationContext().getPackageName());
					String string = mContext.getResources().getString(resId);
					// The ID number is passed through UIHelper.checkPasswordVis before it is
					// shown.
					if (key.equals("id_number")) {
						str.append(string + "：" + UIHelper.checkPasswordVis(value)
						        + "\n");
					} else {
						str.append(string + "：" + value + "\n");
					}
				} catch (Exception e) {
				}
			}
		}
		str.append("新增信息如下：\n");
		// 新增信息保存到mPopulationDataMap中并拼接
		for (String key : keySet1) {
			// Empty-at-start rows are stored in the payload as a code, text, or null, and appear
			// under the new-information heading when filled.
			View view = mNullView.get(key);
			String value = UIHelper.getViewContentEx(view, null);
			SelectionItem code = SysParamDao.getInstance().getCodeByValue(
			        mParanTypeCodeMap.get(key), value);
			if (code != null) {
				mPopulationDataMap.put(key, code.getCode());
			} else {
				mPopulationDataMap.put(key, StringUtils.isEmpty(value) ? null
				        : value);
			}
			if (!(StringUtils.isEmpty(value))) {
				try {
					// 拼接字符串前查看string中是否存在相同资源名
					int resId = mContext.getResources().getIdentifier(key, "string",
					        mContext.getApplicationContext().getPackageName());
					String string = mContext.getResources().getString(resId);
					if (key.equals("id_number")) {
						str.append(string + "：" + UIHelper.checkPasswordVis(value)
						        + "\n");
					} else {
						str.append(string + "：" + value + "\n");
					}
				} catch (Exception e) {
				}
			}
		}
		// 流动人口登记相关
		if ("migrant_population".equals(populationType)) {
			// For migrant records, each follower adds its name, ID and sex-code line, plus
			// relation, to the summary.
			str.append("新增随行人员信息如下：\n");
			for (SbssRecFollow follow : mSbssRecFollowList) {
				str.append("名字：" + follow.getName() + "\n");
				str.append("身份证号码：" + follow.getId_number() + "\n");
				if(follow.getSex().equals("01")) {
					str.append("性别：男");
				} else {
					str.append("性别：女");
				}
				str.append("与填表人关系：" + follow.getRelation() + "\n");
			}
		}
		// 遍历原有的
		for (String key : keySet2) {
			// Filled-at-start rows are written last, so their current values always end up in the
			// payload.
			View view = mAllView.get(key);
			// 存在改动之处
			String value = UIHelper.getViewContentEx(view, null);
			SelectionItem code = SysParamDao.getInstance().getCodeByValue(
			        mParanTypeCodeMap.get(key), value);
			if (code != null) {
				mPopulationDataMap.put(key, code.getCode());
			} else {
				mPopulationDataMap.put(key, StringUtils.isEmpty(value) ? null
				        : value);
			}
		}
		// The note goes to remarks for migrant records and to instruction for other types.
		if (mSbss_inspect_populaction_extra_edittext.getText() != null) {
			// 判断是否是流动人口登记是新建内容为备注
			if ("migrant_population".equals(populationType)) {
				// 流动人口说明为remarks
				mPopulationDataMap.put("remarks", mSbss_inspect_populaction_extra_edittext.getText()
						.toString());
			} else {
				mPopulationDataMap.put("instruction", mSbss_inspect_populaction_extra_edittext.getText()
						.toString());
			}
		}
		// 流动人口登记相关
		if ("migrant_population".equals(populationType)) {
			// 户籍所在地
			if (mHukou_ListItem != null && mHukou_ListItem.size() > 0) {
				// For migrant records, hukou codes are copied level by level, guarded by the list
				// size, so a province-only choice writes only hukou_provence.
				mPopulationDataMap.put("hukou_provence",
						mHukou_ListItem.get(0).getCode());
				if (mHukou_ListItem.size() > 1) {
					mPopulationDataMap.put("hukou_city", mHukou_ListItem.get(1).getCode());
				}
				if (mHukou_ListItem.size() > 2) {
					mPopulationDataMap.put("hukou_county",
							mHukou_ListItem.get(2).getCode());
				}
			}
		}
		// The form edits live_adress, but the submitted record also needs address;
		// setPopulationData does the reverse copy when it loads.
		if(mPopulationDataMap.get("live_adress") != null) {
			mPopulationDataMap.put("address", mPopulationDataMap.get("live_adress"));
		}
		return str.toString();
	}

	/**
	 * 核查的控件内容的xml与数据库字段和param码的映射集合
	 */
	private void setParamMap() {
		// Left side is the form field, right side is the SysParam type; several fields, for
		// example the yes/no ones, share one type.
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
		// Both consigner and cancel fields use the yes/no parameter list.
		mParanTypeCodeMap.put("is_consigner", "yes_no_status");
		mParanTypeCodeMap.put("is_cancle", "yes_no_status");
		mParanTypeCodeMap.put("lodgment_type", "residence_type2");
		mParanTypeCodeMap.put("five_car_type", "car_type");
		// 人口混合码
		mParanTypeCodeMap.put("population_type", "pop_type");
		mParanTypeCodeMap.put("offsprings_tatus", "is_have_status");
		mParanTypeCodeMap.put("is_first_living", "yes_no_status");
		mParanTypeCodeMap.put("hukou_type", "hukou_type");
		mParanTypeCodeMap.put("live_status", "living_state");
		// Overseas records draw card types from a different parameter list.
		if (populationType.equals("overseas_personnel")) {
			mParanTypeCodeMap.put("id_card_type", "id_card_type2");
		} else {
			mParanTypeCodeMap.put("id_card_type", "id_card_type");
		}
	}

	/**
	 * 根据后台的数据返回对应样式的view
	 * @param value
	 *            数据源
	 * @param okStr
	 *            规范之外描述信息
	 * @return
	 */
	private View getHousePopuView(String key, Object value, String okStr) {
		// Builds one house-page row. Keys with a parameter type become spinners and other keys
		// become text rows; each row is tagged, added to the page and sorted into the empty or
		// filled maps.
		View findViewById = null;
		// The required mark depends only on the house-page array.
		boolean shouldAlertNecessary = Arrays.asList(popuHouseNecessary).contains(key);
		String string = mParanTypeCodeMap.get(key);
		if (!StringUtils.isEmpty(string)) {
			// The house page uses the parameter list with sequence, which the sex and nation
			// indices in setIdCardInfo rely on.
			List<SelectionItem> paramListWithSeqByCode = SysParamDao.getInstance()
			        .getParamListWithSeqByCode(string);
			// For overseas records an empty select value is replaced with the code 97 before the
			// row is built, so the row counts as filled.
			if (value == null && "overseas_personnel".equals(populationType)) {
				value = "97";
			}
			findViewById = UIHelper.getComEditTextViewEx(mContext, null, key, value,
							GSONUtils.objToJson(paramListWithSeqByCode),
							shouldAlertNecessary, "canSelect");
			// The ID type, sex and nation rows are captured for the spinners that
			// setPopulationData and setIdCardInfo use.
			if ("id_card_type".equals(key)) {
				mId_card_type = findViewById;
			} else if("sex".equals(key)) {
				mSbss_sex = findViewById;
			} else if("nation".equals(key)) {
				mSbss_nation = findViewById;
			}
		} else {
			// Count fields default to "0" when empty, which also files them as filled.
			if (key.equals("dog_num") || key.equals("five_car_num")) {
				if (value == null || StringUtils.isEmpty(value.toString())) {
					value = "0";
				} else {
					value = value.toString();
				}
			}
			// Date values are normalized to yyyy-MM-dd. A lenient parse turns 2020-1-5 into
			// 2020-01-05, and trailing time text such as 2020-01-05 10:00:00 is dropped.
			if (key.endsWith("_date") || key.equals("check_in_time")
					|| key.equals("birth")) {
				if ((value != null)
						&& (!StringUtils.isEmpty(value.toString()))) {
					SimpleDateFormat sdf_input = new SimpleDateFormat("yyyy-MM-dd");
					try {
						Date date = sdf_input.parse(value.toString());
						String dateStr = sdf_input.format(date);
						value = dateStr;
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
			// The name row gets a button that inserts a middle dot, used between parts of
			// transliterated names.
			if (key.equals("name")) {
				findViewById = UIHelper.getComEditTextViewEx_pub(
						mContext, null, key, value,
						"间隔“.”",
						shouldAlertNecessary, "canClickAndEdit",
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									LinearLayout layout = (LinearLayout) v.getParent();
									EditText editText = (EditText) layout
											.findViewById(R.id.item_content);
									// With the cursor inside the text the dot is inserted there,
									// so cursor 1 in a two-character name gives a dot between
									// them; otherwise it is appended.
									int index = editText.getSelectionStart();
									if (index >= 0
											&& index < editText
													.length()) {
										editText.getText().insert(index, "·");
									} else {
										editText.append("·");
									}
								} catch (Exception e) {
									ToastUtils.showToast(mContext,
											"请先选中文本框...");
									e.printStackTrace();
								}
							}
						}, R.drawable.event_app_item_select_green);
			} else {
				findViewById = UIHelper
						.getComEditTextViewEx(
								mContext,
								null,
								key,
								value,
								okStr,
								shouldAlertNecessary, "canEdit");
				// The loaded ID becomes mIDNumber, the baseline for the duplicate check.
				if ("id_number".equals(key)) {
					mIDNumber = "" + value;
					mSbss_idnumber = findViewById;
				} else if ("birth".equals(key)) {
					mSbss_birth = findViewById;
				}
			}
		}
		// Non-overseas rows may be hukou rows needing code-to-name conversion; overseas records
		// relabel name as the Chinese name.
		if(!populationType.equals("overseas_personnel")) {
			setHukouView(key, findViewById);
		} else {
			if("name".equals(key)) {
				TextView itemName = (TextView) findViewById.findViewById(
						R.id.item_name);
				itemName.setText("中文姓名");
			}
		}
		if (findViewById == null) {
			return null;
		}
		// The key tag lets onClick's String branch find the row in mAllView.
		findViewById.setTag(key);
		// 添加进视图
		// 判断非空
		mSbss_pop_house__info.addView(findViewById);
		// House rows go into the house maps for getHouseTroubleStr.
		if (value == null || StringUtils.isEmpty(value.toString())) {
			mNullHouseView.put(key, findViewById);
		} else {
			mAllHouseView.put(key, findViewById);
		}
		// The same rows also go into the population maps, so house edits count in
		// getmHasTroubleChecked and getTroubleStr.
		if (value == null || StringUtils.isEmpty(value.toString())) {
			mNullView.put(key, findViewById);
		} else {
			mAllView.put(key, findViewById);
		}
		return findViewById;
	}

	/**
	 * 户籍所在地
	 * @param key
	 * @param findViewById
	 */
	private void setHukouView(String key, View findViewById) {
		// Each hukou row shows a district name instead of the stored code when SysDistrictDao
		// knows the code, and opens the selection dialog on tap.
		if ("hukou_provence".equals(key)) {
			mHukou_provence = findViewById;
			EditText editText = (EditText) findViewById.findViewById(R.id.item_content);
			if (editText.getText() != null) {
				// An unknown code is left as the raw text.
				SelectionItem item = SysDistrictDao.getInstance()
				        .getParamByCode(editText.getText().toString());
				if (item != null) {
					editText.setText(item.getName());
				}
			}
			setClickListner(editText);
		}
		if ("hukou_city".equals(key)) {
			mHukou_city = findViewById;
			EditText editText = (EditText) findViewById.findViewById(R.id.item_content);
			if (editText.getText() != null) {
				SelectionItem item = SysDistrictDao.getInstance()
				        .getParamByCode(editText.getText().toString());
				if (item != null) {
					editText.setText(item.getName());
				}
			}
			setClickListner(editText);
		}
		if ("hukou_county".equals(key)) {
			mHukou_county = findViewById;
			EditText editText = (EditText) findViewById.findViewById(R.id.item_content);
			if (editText.getText() != null) {
				SelectionItem item = SysDistrictDao.getInstance()
				        .getParamByCode(editText.getText().toString());
				if (item != null) {
					editText.setText(item.getName());
				}
			}
			setClickListner(editText);
		}
	}

	private void setClickListner(final EditText editText) {
		// Not focusable in touch mode, so the keyboard never opens and the tap reaches the click
		// listener.
		editText.setClickable(true);
		// Values change only through the dialog or the ID watcher.
		editText.setFocusableInTouchMode(false);
		editText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog starts from the current list and county code and needs the
				// SbssInspectActivity fragment manager.
				PopulationItemSelectDialog dialog = new PopulationItemSelectDialog(
				        mContext, ((SbssInspectActivity) mContext)
				                .getSupportFragmentManager(), "选择户籍行政区",
						mHukou_ListItem, mHukouContryCode);
				dialog.setDialogOnClick(
						new EsDialogInterface.OnClickListener() {

							@SuppressWarnings("unchecked")
							@Override
							public void onClick(Object obj, int which) {
								// Button 0 confirms. The result list gives province, city and
								// county at indices 0, 1 and 2.
								if (which == 0) {
									mHukou_ListItem = (List<SelectionItem>) obj;
									if (mHukou_ListItem != null) {
										// The picked county code becomes the start of the next
										// dialog, and the three names fill the three hukou rows.
										mHukouContryCode = mHukou_ListItem.get(2).getCode();
										EditText edt = (EditText) mHukou_provence
												.findViewById(R.id.item_content);
										edt.setText(mHukou_ListItem.get(0).getName());
										edt = (EditText) mHukou_city
												.findViewById(R.id.item_content);
										edt.setText(mHukou_ListItem.get(1).getName());
										edt = (EditText) mHukou_county
												.findViewById(R.id.item_content);
										edt.setText(mHukou_ListItem.get(2).getName());
									}
								}
							}
						});
				dialog.show();
			}
		});
	}

	/**
	 * 基本情况
	 */
	private boolean isBaseInfo(String sign) {
		// Linear membership test against the section array loaded for migrant records. This and
		// the four checks below decide which section a migrant row goes into.
		for (int i = 0; i < mBase_info_list.length; i++) {
			if (mBase_info_list[i].equals(sign)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 居住情况
	 */
	private boolean isLivingStatus(String sign) {
		for (int i = 0; i < mLiving_status_list.length; i++) {
			if (mLiving_status_list[i].equals(sign)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 劳动情况
	 */
	private boolean isLaborSituation(String sign) {
		for (int i = 0; i < mLabor_situation_list.length; i++) {
			if (mLabor_situation_list[i].equals(sign)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 计划生育情况
	 */
	private boolean isFertilityCircumstance(String sign) {
		for (int i = 0; i < mFertility_circumstance_list.length; i++) {
			if (mFertility_circumstance_list[i].equals(sign)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 居住证情况
	 */
	private boolean isResidencePermit(String sign) {
		for (int i = 0; i < mResidence_permit_list.length; i++) {
			if (mResidence_permit_list[i].equals(sign)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 离线状态下如果存在缓存数据就显示缓存数据
	 */
	private void setOfflineDate() {
		// Only the first cached record for this population is consulted, and only when its current
		// node is set.
		List<SbssInspectRecord> records = SbssInspectRecordDao.getInstance()
				.getSbssInspectRecordByRelatedId(mPageInfo.getId());
		if (records != null && records.size() > 0) {
			SbssInspectRecord bean = records.get(0);
			if (StringUtils.isEmpty(bean.getCurrentNode()))
				return;
			String currentNode = bean.getCurrentNode();
			// 此处说明核查到了人口的基本信息，需要将信息附加上
			if (currentNode.equals("pop_info_check")) {
				// When the cache stopped at pop_info_check, its comma-separated trouble tags are
				// kept as mTroubleItem.
				String troubleSecondTag = bean.getTroubleSecondTag();
				bean.getEventCollectTag();
				String[] eventArr = troubleSecondTag.split(",");
				if (eventArr == null || eventArr.length == 0) {
					return;
				}
				// The raw tag string is stored; the split only decides whether to keep it.
				mTroubleItem = troubleSecondTag;
			}
		}
	}

	/**
	 * 弹出人口核查下一步操作选择框
	 */
	private void showRelativeFormDialog() {

		// Shown after a completed check. One button returns to the list screen with a refresh
		// flag; the other finishes with the relation result code so the caller can inspect another
		// person.
		new SbssInspectSelectStepDialog.Builder(mContext)
				.setTitle("该人口核查已完成并提交成功！\n请选择下一步操作")
				.setList_btn_text("返回列表页", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// refFlag is set before the stack is unwound, so the list reloads when it
						// reappears.
						SbssListActivity.refFlag = true;
						AppManager.getAppManager().pullStack(
								SbssListActivity.class.getName());
					}
				})
				.setPer_btn_text("核查其他人口", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The activity's own Intent is returned with
						// PARAM_FINISH_RESULT_CODE_TO_PER_RELATER.
						Intent intent = getActivity().getIntent();
						getActivity().setResult(SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_PER_RELATER, intent);
						getActivity().finish();
						dialog.dismiss();

					}
				})
				.create()
				.show();
	}

	/**
	 * 不是离线模式就向服务器提交表单，并且不再缓存该信息
	 */
	public class UpdateAsyncTask  extends AsyncTask<String,
    Void, HttpBasicVo> {
		/**
		 * UpdateAsyncTask sends params[0] as JSON to endpoint params[1] behind a non-cancellable
		 * dialog. An AppException becomes a FAIL result, and success chains the follow-up uploads
		 * and the house counts.
		 */
		private ProgressDialog progDig;

		@Override
		protected void onPreExecute() {
			progDig = new ProgressDialog(mContext);
			progDig.setMessage("正在提交...");
			progDig.setCancelable(false);
			progDig.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo vo = null;
			try {
				// EvaluateBll.insertData is the call for both new and updated population data.
				vo = EvaluateBll.insertData(params[0], params[1]);
			} catch (AppException e) {
				e.printStackTrace();
				// A failed call is turned into a FAIL result carrying the exception message, which
				// onPostExecute shows.
				vo = new HttpBasicVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo ret) {
			progDig.dismiss();
			// Only SUCCESS continues; FAIL shows the server description. Other codes do nothing.
			if (ret.getResponseCode() == HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mContext, "提交成功");
				// The cached inspect records are removed once the server has the update.
				SbssInspectRecordDao.getInstance()
						.delByRelatedId(mPageInfo.getId());
				// Migrant followers and the head photo are uploaded only after the main record
				// succeeds.
				if (populationType.equals("migrant_population")) {
					addRecFollow();
					uploadFile(mPageInfo.getId());
				}
				// 查询房屋数目，并弹出框
				GetHouseNumAsyncTask houseNumAsyncTask = new GetHouseNumAsyncTask();
				// Starts the chain: house count, then building count, then the related-house
				// dialog.
				houseNumAsyncTask.execute();
			} else if (ret.getResponseCode() == HttpBasicVo.FAIL) {
				// 提交失败
				ToastUtils.showToast(mContext, ret.getResponseDesc());
			}
		}
	}

	// 查询房屋数目
	public class GetHouseNumAsyncTask  extends AsyncTask<Void,
    Void, HttpBasicVo> {
		/**
		 * GetHouseNumAsyncTask queries qryPopHouseNum for this person; the total is read from the
		 * first row's "total" text. A non-empty result then starts the building-count task.
		 */
		private ProgressDialog progDig;

		@Override
		protected void onPreExecute() {
			progDig = new ProgressDialog(mContext);
			progDig.setMessage("正在获取...");
			progDig.setCancelable(false);
			progDig.show();
		}

		@Override
		protected HttpBasicVo doInBackground(Void... arg0) {
			HttpBasicVo vo = null;
			try {
				// The server looks up relations by popId.
				Map<String, String> params = new HashMap<String, String>();
				params.put("popId", mPageInfo.getId());
				vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(params),
						"qryPopHouseNum");
			} catch (AppException e) {
				e.printStackTrace();
				vo = new HttpBasicVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo sets) {
			progDig.dismiss();
			if (sets.getResponseCode() == HttpBasicVo.SUCCESS) {
				// The data is a JSON list of string maps.
				List<Map<String, String>> houseNumsList = GSONUtils.<List<Map<String, String>>>fromJson(sets.getData(), new TypeToken<List<Map<String, String>>>() {
				}.getType());
				// An empty list ends the chain with no dialog and mHouseNum unchanged.
				if (houseNumsList != null && houseNumsList.size() > 0) {
					Map<String, String> houseInfo = houseNumsList.get(0);
					String total = houseInfo.get("total");
					if (!StringUtils.isEmpty(total)) {
						// Integer.parseInt expects a plain integer string, for example "3" gives
						// 3.
						mHouseNum = Integer.parseInt(total);
					}
					// 房屋数目处理完之后，开始处理建筑门牌个数
					GetHouseBuildNumAsyncTask buildNumAsyncTask = new GetHouseBuildNumAsyncTask();
					// The building count runs only after the house count is stored.
					buildNumAsyncTask.execute();
				}
			} else if (sets.getResponseCode() == HttpBasicVo.FAIL) {
				// 获取失败
				ToastUtils.showToast(mContext, sets.getResponseDesc());
				// Failure shows two toasts: the server description, then a generic one.
				ToastUtils.showToast(mContext, "获取失败");
			}
		}
	}

	//建筑门牌数目
	public class GetHouseBuildNumAsyncTask extends AsyncTask<Void,
	        Void, HttpBasicVo> {
		/**
		 * GetHouseBuildNumAsyncTask queries qryPopHouseBuildNum and then shows the dialog.
		 */
		private ProgressDialog progDig;

		@Override
		protected void onPreExecute() {
			progDig = new ProgressDialog(mContext);
			progDig.setMessage("正在获取...");
			progDig.setCancelable(false);
			progDig.show();
		}

		@Override
		protected HttpBasicVo doInBackground(Void... arg0) {
			HttpBasicVo vo = null;
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("popId", mPageInfo.getId());
				vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(params),
						"qryPopHouseBuildNum");
			} catch (AppException e) {
				e.printStackTrace();
				vo = new HttpBasicVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo sets) {
			progDig.dismiss();
			if (sets.getResponseCode() == HttpBasicVo.SUCCESS) {
				List<Map<String, String>> houseBuildNumsList = GSONUtils.<List<Map<String, String>>>fromJson(sets.getData(), new TypeToken<List<Map<String, String>>>() {
				}.getType());
				// An empty list keeps the previous mHouseBuildNum, but the dialog is still shown
				// on SUCCESS.
				if (houseBuildNumsList != null && houseBuildNumsList.size() > 0) {
					Map<String, String> houseBuildInfo = houseBuildNumsList.get(0);
					String total = houseBuildInfo.get("total");
					if (!StringUtils.isEmpty(total)) {
						mHouseBuildNum = Integer.parseInt(total);
					}
				}
				// Unlike the house count, success always reaches the dialog.
				showRelHouseDialog();
			} else if (sets.getResponseCode() == HttpBasicVo.FAIL) {
				// 获取失败
				ToastUtils.showToast(mContext, sets.getResponseDesc());
				ToastUtils.showToast(mContext, "获取失败");
			}
		}
	}

	//离线数据中获取房屋数目
	private void getHouseNumByLocal() {
		// Relation rows without a building id count as houses and those with one count as
		// doorplate buildings. For example, three rows with one building id give 2 and 1.
		int mLocaHouseNum = 0;
		int mLocaHouseBuildNum = 0;
		List<SbssPopHouseForm> houseNumsList = SbssHousePopuDao.getInstance().getSbssHousePopulationListEx(mPageInfo.getId());
		for (SbssPopHouseForm popHouseForm : houseNumsList) {
			// StringUtils.isEmpty treats a null id and an empty id alike.
			if (StringUtils.isEmpty(popHouseForm.getHousebuild_id())) {
				mLocaHouseNum ++;
			} else {
				mLocaHouseBuildNum ++;
			}
		}
		mHouseNum = mLocaHouseNum;
		mHouseBuildNum = mLocaHouseBuildNum;
		// The counts overwrite any earlier server values before the dialog opens.
		showRelHouseDialog();
	}

	private void deleteFile() {
		// Deletes the head attachment loaded by PopulationAttaTask from the server. The id is sent
		// wrapped in single quotes, for example 'abc'.
		new ProgressLoading(mContext, true) {

			protected void working() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", ((AppContext) getActivity()
				        .getApplicationContext()).getLoginInfo().getId());
				// delAttaIds carries a quoted id list; here it holds exactly one id.
				map.put("delAttaIds", "'" + mAttachmentVo.getId() + "'");

				paramJson1 = GSONUtils.objToJson(map);
				try {
					vo = EvaluateBll.excuteDB(paramJson1, "delSbssAttaById");
					// A non-success response signals false. An AppException is printed, and
					// execution falls through to the true signal.
					if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
						sendMessage(false);
						return;
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
				sendMessage(true);
			};

			protected void workSucessed() {
				super.workSucessed();
			};

			protected void workFailued() {
				super.workFailued();
			};

		}.show();

	}

	/**
	 * Route data for this page: id, type, grid code, address and flags. onCreate requires it.
	 */
	private SbssPageConnectInfo mPageInfo;

	/**
	 * Loads the head photo of an online migrant record. The response maps attachment id to url;
	 * the first key the map yields becomes mAttachmentVo, and its url is loaded into the given
	 * ImageView.
	 */
	public class PopulationAttaTask extends
	        AsyncTask<String, Void, HttpPageVo> {

		private ImageView imageView;

		public PopulationAttaTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The modal dialog is stored in the shared mProgressDialog field and dismissed in
			// onPostExecute.
			mProgressDialog = ProgressDialog.show(
					getActivity(), "正在加载头像信息", "请稍等...", true, false);
		}

		@Override
		protected HttpPageVo doInBackground(String... params) {
			HttpPageVo pageVo = null;
			try {
				Message.obtain();
				// 创建传递的map
				Map<String, String> map = new HashMap<String, String>();
				// The attachment query is keyed by the population id.
				map.put("id", params[0]);
				pageVo = EvaluateBll.queryAtta(JSONUtill.ObjToJson(map),
						"qrySbssAtachment");
			} catch (AppException e) {
				e.printStackTrace();
			}
			return pageVo;
		}

		@Override
		protected void onPostExecute(HttpPageVo pageVo) {
			mProgressDialog.dismiss();
			// A null page result, which is what an AppException leaves, shows a request-failed
			// toast.
			if (pageVo == null) {
				ToastUtils.showToast(mContext, "请求失败");
				return;
			}
			if (pageVo.getResponseCode() == HttpBasicVo.SUCCESS) {
				Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

				Map<String, String> dataList = new HashMap<String, String>();
				dataList = g.fromJson(pageVo.getData(),
										new TypeToken<Map<String, String>>() {
										}.getType());
				// Each map entry becomes an attachment vo with the key as id and the value as url.
				if ((dataList != null) && (dataList.size() > 0)) {
					List<EventFormAttachmentVo> atvoList = new ArrayList<EventFormAttachmentVo>();
					Set<String> set = dataList.keySet();
					Iterator<String> iter = set.iterator();
					while (iter.hasNext()) {
						EventFormAttachmentVo atVo = new EventFormAttachmentVo();
						atVo.setId(iter.next().toString());
						atVo.setUrl(dataList.get(atVo.getId()));
						atvoList.add(atVo);
					}
					if (atvoList.size() > 0) {
						// mAttachmentVo is later read by uploadFile, which deletes it from the
						// server before a new head upload.
						mAttachmentVo = atvoList.get(0);
						// The url is relative; NetInfo.servicedownPath is prefixed before
						// BitmapManager loads it. An empty url shows the default drawable.
						if (!StringUtils.isEmpty(mAttachmentVo.getUrl())) {
							// 请求网络图片
							mBitmapManager.loadBitmap(NetInfo.servicedownPath
											+ mAttachmentVo.getUrl(), imageView, false);
						} else {
							imageView.setImageResource(R.drawable.frag_sbss_population_man);
						}
					}
				}
			}
		}
	}

	private void setPersonDate() {
		// Rebuilds every follower row from mSbssRecFollowList and updates the count row; it is
		// called after each add, update or delete.
		mPopulation_detail_person_situation_info1.removeAllViews();
		// The count row shows the list size as text, for example "2".
		UIHelper.setViewContent(mPerson_num, "" + mSbssRecFollowList.size());
		for (int i = 0; i < mSbssRecFollowList.size(); i++) {
			final SbssRecFollow follow = mSbssRecFollowList.get(i);
			ViewHolder holder = new ViewHolder();
			View view = LayoutInflater.from(mContext).inflate(
			        R.layout.com_list_sbss_rec_follow, null);
			holder.name = (TextView) view.findViewById(R.id.list_sbss_rec_follow_name);
			holder.id_number = (TextView) view.findViewById(R.id.list_sbss_rec_follow_ID_card);
			holder.sex = (ImageView) view
			        .findViewById(R.id.list_sbss_rec_follow_head_photo);
			holder.delete = (ImageView) view
			        .findViewById(R.id.list_sbss_rec_follow_delete);
			holder.update = (ImageView) view
			        .findViewById(R.id.list_sbss_rec_follow_update);
			view.setTag(holder);
			holder.id_number.setText(follow.getId_number());
			holder.name.setText(follow.getName());
			// Sex code "01" selects the rec_pop_man drawable; any other code selects the woman
			// drawable.
			if (follow.getSex().equals("01")) {
				holder.sex.setImageResource(R.drawable.rec_pop_man);
			} else {
				holder.sex.setImageResource(R.drawable.rec_pop_woman);
			}
			holder.delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
					        mContext);
					builder.setMessage("是否删除随行人员信息?");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
					        new DialogInterface.OnClickListener() {

						        public void onClick(
						                DialogInterface dialog,
						                int which) {
							        dialog.dismiss();
							        // Delete removes the follower from the in-memory list only;
							        // the rows are then redrawn.
							        mSbssRecFollowList.remove(follow);
							        setPersonDate();
						        }
					        });
					builder.setNegativeButton("取消",
					        new DialogInterface.OnClickListener() {
						        public void onClick(
						                DialogInterface dialog,
						                int which) {
							        dialog.dismiss();
						        }
					        });
					builder.create().show();
				}
			});
			holder.update.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							SbssFollowPopulationAddActivity.class);
					Bundle bundle = new Bundle();
					SbssRecFollowVo vo = SbssRecFollowVo.fromEntity(follow);
					bundle.putSerializable("person", vo);
					intent.putExtras(bundle);
					// Type "0" opens the follower page in update mode with this follower
					// serialized as "person".
					intent.putExtra("type", "0");
					// Request 100 comes back through result code 1001 to addFollowers, which
					// matches the id and edits that follower in place.
					startActivityForResult(intent, 100);
				}
			});
			mPopulation_detail_person_situation_info1.addView(view);
		}
	}

	/**
	 * Holds one follower row's views; it is set as the row view's tag.
	 */
	class ViewHolder {
		ImageView delete;
		ImageView sex;
		ImageView update;
		TextView id_number;
		TextView name;
	}

	/**
	 * Loaded record as strings. It serves as the baseline for change detection, and
	 * getHouseTroubleStr and setNativeInfo update it.
	 */
	private Map<String, String> mPopulation;
	/**
	 * Required keys for the population page; the occupation spinner may replace it for migrant
	 * records.
	 */
	private String[] populationNecessary;
	/**
	 * Required keys for the house page, also used for resident rows when isWrite is not "1".
	 */
	private String[] popuHouseNecessary;
	private String[] timeList;

	/**
	 * 设置数据
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void setPopulationData() {
		// Runs in two phases on mFlag. The first call copies mPopulation into the payload, builds
		// the house page and wires the ID watcher. A later call copies again, now including house
		// edits, and builds the population page for the type.
		Resources res = getResources();
		Set<String> keySet = mPopulation.keySet();
		// Holds grid names by level, index 0 to 4 (AppConfig.DEFAULT_GRID_LEVEL), from splitting
		// the organisation grid code on "-". Only index 1 is read later, to suggest a
		// police-station name.
		String[] gridName = new String[5];
		// Builds the hukou list from stored codes before any hukou row is drawn, since the dialog
		// and getHouseTroubleStr use it.
		setHukouData();
		for (String key : keySet) {
			// 户籍所在地特殊处理
			if (populationType.equals("resident_population") && key.equals("hukou_city")) {
				// Resident records with an empty hukou_city, or the text null, get a fixed default
				// city name in both maps.
				if (StringUtils.isEmpty(mPopulation.get(key)) || "null".equals(mPopulation.get(key))) {
					mPopulationDataMap.put(key, "广州市");
					mPopulation.put(key, "广州市");
				}
			} else if (populationType.equals("overseas_personnel")
					&& (key.equals("host") || key.equals("hostt_certif_no"))) {
				// Overseas host fields default to 无 when empty.
				if (StringUtils.isEmpty(mPopulation.get(key)) || "null".equals(mPopulation.get(key))) {
					mPopulationDataMap.put(key, "无");
					mPopulation.put(key, "无");
				}
			} else if (StringUtils.isEmpty(mPopulation.get(key))
			        || "null".equals(mPopulation.get(key))) {
				// Empty values and the text null become real nulls in the payload.
				mPopulationDataMap.put(key, null);
			} else {
				mPopulationDataMap.put(key, mPopulation.get(key));
			}
		}

		// The logged-in user is recorded as both userId and creator.
		mPopulationDataMap.put("userId", ((AppContext) getActivity()
				        .getApplication()).getLoginInfo().getId());
		mPopulationDataMap.put("creator", ((AppContext) getActivity()
				        .getApplication()).getLoginInfo().getId());
		String type = mPageInfo.getType();
		String[] houseInfo = null;
		// First phase only: house page.
		if (mFlag) {
			// Overseas records use the house-info array without a suffix, while other types use
			// the one with suffix 1.
			if ("overseas_personnel".equals(populationType)) {
				houseInfo = res.getStringArray(R.array.sbss_inspect_population_house_info);
			} else {
				houseInfo = res.getStringArray(R.array.sbss_inspect_population_house_info1);
			}
			if (houseInfo != null && houseInfo.length > 0) {
				for (int i = 0; i < houseInfo.length; i++) {
					// Each key is built from its loaded value with no hint text.
					getHousePopuView(houseInfo[i], mPopulation.get(houseInfo[i]), "");
				}
			}
			// The house-info array must contain id_number and id_card_type; their rows are read
			// here without null checks.
			mEditText_idnumber = (EditText)
					mSbss_idnumber.findViewById(R.id.item_content);
			if(mSbss_nation != null) {
				mNation = (Spinner) mSbss_nation.findViewById(R.id.item_spinner);
			}
			if(mSbss_sex != null) {
				mSex = (Spinner) mSbss_sex.findViewById(R.id.item_spinner);
			}
			if (mSbss_birth != null) {
				mBirth = (TextView) mSbss_birth.findViewById(R.id.item_unit);
			}
			// 性别（List<SelectionItem>）
			mSbss_sex_listItem = SysParamDao.getInstance().getParamListWithSeqByCode("sex");
			// These lists give the sex and nation spinners' item order for setIdCardInfo.
			mSbss_nation_listItem = SysParamDao.getInstance().getParamListWithSeqByCode("nation");
			// The ID type spinner is read by the watcher to decide whether the number is a
			// resident card.
			mSpinner_id_card_type = (Spinner) mId_card_type.findViewById(R.id.item_spinner);
			// When an 18-character resident-card number is typed for a resident or migrant person,
			// the hukou rows are filled from its leading digits.
			mEditText_idnumber.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
				        int count) {
					String id_card_type = mSpinner_id_card_type.getSelectedItem()
							.toString();
					// Only full 18-character entries are handled; shorter or longer text is
					// ignored.
					if(s.length() != 18) {
						return;
					}
					if(StringUtils.isEmpty(id_card_type)) {
						return;
					}
					// The spinner label must equal 居民身份证, and the type must be resident or
					// migrant.
					if(!id_card_type.equals("居民身份证") || !("resident_population".equals(populationType)
								|| "migrant_population".equals(populationType))) {
						return;
					}
					// 户籍地址
					mHukou_ListItem = new ArrayList<SelectionItem>();
					// Codes are padded prefixes of the number. A number starting 123456 gives
					// province 120000, city 123400 and county 123456.
					SelectionItem provence = null;
					SelectionItem city = null;
					SelectionItem county = null;
					// Unknown codes leave an empty name and are left out of mHukou_ListItem, so
					// the list can have fewer than three items.
					CharSequence provenceS = s.subSequence(0, 2);
					String provenceStr = provenceS + "0000";
					String provenceName = "";
					provence= SysDistrictDao.getInstance().getParamByCode(provenceStr);
					if(provence != null) {
						provenceName = provence.getName();
						mHukou_ListItem.add(provence);
					}
					// The city code pads the first four digits.
					CharSequence cityS = s.subSequence(0, 4);
					String cityStr = cityS + "00";
					String cityName = "";
					city = SysDistrictDao.getInstance().getParamByCode(cityStr);
					if(city != null) {
						cityName = city.getName();
						mHukou_ListItem.add(city);
					}
					// The county code is the first six digits unchanged.
					CharSequence countyS = s.subSequence(0, 6);
					String countyName = "";
					String countyStr = countyS + "";
					county = SysDistrictDao.getInstance().getParamByCode(countyStr);
					if(county != null) {
						countyName = county.getName();
						mHukou_ListItem.add(county);
					}
					
					// The three hukou rows show the derived names, even when a name is empty.
					EditText editText1 = (EditText) mHukou_provence.findViewById(
							R.id.item_content);
					editText1.setText(provenceName);
					EditText editText2 = (EditText) mHukou_city.findViewById(
							R.id.item_content);
					editText2.setText(cityName);
					EditText editText3 = (EditText) mHukou_county.findViewById(
							R.id.item_content);
					editText3.setText(countyName);
					// The names are also kept in mParanTypeCodeMap under _name keys.
					mParanTypeCodeMap.put("hukou_provence_name", provenceName);
					mParanTypeCodeMap.put("hukou_city_name", cityName);
					mParanTypeCodeMap.put("hukou_county_name", countyName);
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
				        int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			// Cleared before returning, so the next call skips to the population page.
			mFlag = false;
			return;
		}
		// Second phase: the population page rows for the type.
		String[] houseInfo2 = null;
		if ("resident_population".equals(type) || populationType.equals("other")) {
			houseInfo2 = res.getStringArray(R.array.sbss_inspect_population_info);
			// Resident and other records fill empty native place fields from the ID prefix and
			// resolve grid names for the police-station hint.
			setNativeInfo();
			if (!StringUtils.isEmpty(mOrgGridCode)) {
				// The grid code is rebuilt one level at a time. For example, A-B-C queries A, A-B
				// and A-B-C, and each known name is stored at its level.
				String[] mCodes = mOrgGridCode.split("-");
				String mGrideCode = "";
				for (int i = 0; i < mCodes.length; i++) {
					if (i == 0) {
						mGrideCode += mCodes[i];
					} else {
						mGrideCode += "-" + mCodes[i];
					}
					// A level missing from SysGridDao leaves its slot null.
					SysGrid grid = SysGridDao.getInstance().getGridByCODE(mGrideCode);
					if (grid != null) {
						gridName[i] = grid.getName();
					}
				}
			}
		}
		// The section arrays must be loaded before the rows are built, because getNullValueView
		// uses them to place each migrant row.
		if ("migrant_population".equals(type)) {
			houseInfo2 = res.getStringArray(R.array.sbss_inspect_rental_population_info);
			// Each array lists the keys belonging to one collapsible section.
			mLiving_status_list = res.getStringArray(
					R.array.sbss_detail_rental_population_living_status);
			mBase_info_list = res.getStringArray(
					R.array.sbss_detail_rental_population_base_info);
			mLabor_situation_list = res.getStringArray(
					R.array.sbss_detail_rental_population_labor_status);
			mFertility_circumstance_list = res.getStringArray(
					R.array.sbss_detail_rental_population_fertility_circumstance);
			mResidence_permit_list = res.getStringArray(
					R.array.sbss_detail_rental_population_residence_permit);
			setNativeInfo();
			// A migrant's stored remarks prefill the note field.
			if (mPopulationDataMap.get("remarks") != null) {
				String string = mPopulationDataMap.get("remarks").toString();
				mSbss_inspect_populaction_extra_edittext.setText(string);
			}

		}
		if ("overseas_personnel".equals(type)) {
			houseInfo2 = res.getStringArray(R.array.sbss_inspect_foreigner_population_info);
		}
		// Rows are built in the order of the type's info array.
		if (houseInfo2 != null && houseInfo2.length > 0) {
			for (int i = 0; i < houseInfo2.length; i++) {
				// 流动人口登记live_adress对应address造成不存在情况
				if ("live_adress".equals(houseInfo2[i])) {
					// live_adress is seeded from address, because the loaded record carries only
					// address.
					mPopulation.put(houseInfo2[i], mPopulation.get("address"));
				}
				if (populationType.equals("migrant_population")) {
					// Migrant road, room and doorplate rows get hint text from the linked house
					// (the sh_ values).
					if ("road_name".equals(houseInfo2[i])) {
						getNullValueView(houseInfo2[i],
						        mPopulation.get(houseInfo2[i]),
						        mPopulation.get("sh_road_name"));
					} else if ("house_number".equals(houseInfo2[i])) {
						getNullValueView(houseInfo2[i],
						        mPopulation.get(houseInfo2[i]),
						        mPopulation.get("sh_room_no"));
					} else if ("doorplate_number".equals(houseInfo2[i])) {
						getNullValueView(houseInfo2[i],
						        mPopulation.get(houseInfo2[i]),
						        mPopulation.get("sh_doorplate_number"));
					} else {
						getNullValueView(houseInfo2[i],
						        mPopulation.get(houseInfo2[i]), "");
					}
				} else {
					// An empty police-station row gets a suggestion from the grid name at level 1
					// with 派出所 appended, or no hint when that name is missing.
					if (houseInfo2[i].equals("hukou_policesation")
							&& StringUtils.isEmpty(mPopulation.get(houseInfo2[i]))) {
						// The value is passed as null, so the row counts as empty at start.
						getNullValueView(houseInfo2[i], null,
						        StringUtils.isEmpty(gridName[1]) ? gridName[1]
						                : gridName[1] + "派出所");
					} else {
						getNullValueView(houseInfo2[i],
						        mPopulation.get(houseInfo2[i]), "");
					}
				}

			}
		}
		// The migrant head photo comes from the first local attachment offline, or from the server
		// online.
		if ("migrant_population".equals(populationType)) {
			// 离线直接从数据库中查找，在线查询服务器
			if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(
					AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
				// 获取头像信息
				List<SbssAttachment> attachmentList = SbssAttachmentDao.getInstance().getSbssAttachmentByRelatedID(new String[]{mPageInfo.getId()});
				// A local attachment with no file path shows the list placeholder drawable
				// instead.
				if (attachmentList != null && attachmentList.size() > 0) {
					if (attachmentList.size() > 0) {
						SbssAttachment mAttachment = attachmentList.get(0);
						if (!StringUtils.isEmpty(mAttachment.getFile_path())) {
							// ****** 加载图片 *******
							Bitmap bitmapOrg = ImageUtils.getBitmap(mAttachment.getFile_path());
							mImage_Head.setImageBitmap(bitmapOrg);
						} else {
							mImage_Head.setImageResource(R.drawable.sbss_population_list);
						}
					}
				}
			} else {
				//人口头像信息
				PopulationAttaTask task = new PopulationAttaTask(mImage_Head);
				// The online fetch also sets mAttachmentVo for a later replace.
				task.execute(mPageInfo.getId());
			}
		}
	}

	private void setHukouData() {
		// Built fresh on each call. Overseas records leave it empty.
		mHukou_ListItem = new ArrayList<SelectionItem>();
		if (!"overseas_personnel".equals(populationType)) {
			// Empty stored codes fall back to a default code; only codes SysDistrictDao knows
			// produce items.
			SelectionItem provence = SysDistrictDao.getInstance()
					.getParamByCode(StringUtils.isEmpty(mPopulation.get("hukou_provence"))
							? "000000" : mPopulation.get("hukou_provence"));
			SelectionItem city = SysDistrictDao.getInstance()
					.getParamByCode(StringUtils.isEmpty(mPopulation.get("hukou_city"))
							? "000000" : mPopulation.get("hukou_city"));
			SelectionItem county = SysDistrictDao.getInstance()
					.getParamByCode(StringUtils.isEmpty(
							mPopulation.get("hukou_county")) ? "000000"
									: mPopulation.get("hukou_county"));
			// Items are added only as an unbroken prefix: province, then city, then county. A
			// missing city drops the county even if it is known.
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
	 * 根据证件号码补全籍贯省市县
	 */
	private void setNativeInfo() {
		// 截取身份证前两位得到户籍省
		if (StringUtils.isEmpty(mPopulation.get("id_number"))
				|| "null".equals(mPopulation.get("id_number"))) {
			// No ID, or the text null, leaves the native fields as loaded.
			return;
		}
		// At least six characters are needed for the county prefix.
		if (mPopulation.get("id_number").length() < 6) {
			return;
		}
		// The loaded ID becomes the baseline for the duplicate check.
		mIDNumber = mPopulation.get("id_number");
		// Only empty or null-text native fields are filled, each with the district name found for
		// a padded ID prefix, or an empty string.
		if (StringUtils.isEmpty(mPopulation.get("native_province"))
				|| "null".equals(mPopulation.get("native_province"))) {
			String province = "";
			// The province uses the first two characters plus four zeros; the city and county
			// follow the same pattern as the ID watcher.
			String prov = mPopulation.get("id_number").substring(0, 2) + "0000";
			SelectionItem item = SysDistrictDao.getInstance().getParamByCode(prov);
			if (item != null) {
				province = item.getName();
			}
			mPopulationDataMap.put("native_province", province);
			mPopulation.put("native_province", province);
		}
		if (StringUtils.isEmpty(mPopulation.get("native_city"))
				|| "null".equals(mPopulation.get("native_city"))) {
			String city = "";
			String cit = mPopulation.get("id_number").substring(0, 4) + "00";
			SelectionItem item = SysDistrictDao.getInstance().getParamByCode(cit);
			if (item != null) {
				city = item.getName();
			}
			mPopulationDataMap.put("native_city", city);
			mPopulation.put("native_city", city);
		}
		if (StringUtils.isEmpty(mPopulation.get("native_county"))
				|| "null".equals(mPopulation.get("native_county"))) {
			String county = "";
			String count = mPopulation.get("id_number").substring(0, 6);
			SelectionItem item = SysDistrictDao.getInstance().getParamByCode(count);
			if (item != null) {
				county = item.getName();
			}
			mPopulationDataMap.put("native_county", county);
			mPopulation.put("native_county", county);
		}
	}

	/**
	 * 根据key判断是否为空返回view
	 * @param key
	 * @param value
	 * @param okStr
	 * @return
	 */
	@SuppressWarnings("unused")
    private View getNullValueView(String key, Object value, String okStr) {
		// Builds one population-page row, with the same select and text rules as the house page,
		// and places it by type. It records the row as empty or filled at start.
		View findViewById = null;
		// 如果是流动人口登记需要判断是正式核查还是填表核查
		boolean necessary = Arrays.asList(populationNecessary).contains(key);
		// Resident and other records use the population array only when isWrite is "1"; otherwise
		// they use the house-page array.
		if ("resident_population".equals(populationType) || (populationType.equals("other"))) {
			if ("1".equals(isWrite)) {
				necessary = Arrays.asList(populationNecessary).contains(key);
			} else {
				necessary = Arrays.asList(popuHouseNecessary).contains(key);
			}
		}
		// A key with a parameter type becomes a spinner.
		String string = mParanTypeCodeMap.get(key);
		if (!StringUtils.isEmpty(string)) {
			// The population page uses the list without sequence, unlike the house page.
			List<SelectionItem> paramListByCode = SysParamDao.getInstance()
			        .getParamListByCode(string);
			findViewById = UIHelper.getComEditTextViewEx(mContext, null, key,
			        value, GSONUtils.objToJson(paramListByCode),
			        necessary, "canSelect");
			// A migrant occupation row toggles whether the service address is required.
			if ("occupation".equals(key)) {
				mOccupation = findViewById;
				Spinner spinner = (Spinner) findViewById.findViewById(R.id.item_spinner);
				//动态加载的时候改变“服务地址”是否是必填项
				final List<SelectionItem> listItem = GSONUtils.fromJson(
				        GSONUtils.objToJson(paramListByCode),
				        new TypeToken<List<SelectionItem>>() {
				        }.getType());
				// Selecting an occupation swaps populationNecessary and the service row's required
				// mark.
				spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
					        int position, long id) {
						if (mService_address == null) {
							return;
						}
						// Position 0 is skipped, and a service-address row must already exist.
						if (position <= 0) {
							return;
						}
						// Position p maps to list item p-1.
						String code = listItem.get(position - 1).getCode();
						Resources res = getResources();
						// Code "09" hides the mark and uses the alternate array with suffix 1; any
						// other code restores the mark and the standard array.
						if (code.equals("09")) {
							UIHelper.setViewSignInvisible(mService_address);
							// 该职业可不填写服务地址
							populationNecessary = res.getStringArray(
							        R.array.sbss_inspect_rental_population_necessarily_info1);
						} else {
							UIHelper.setViewSignVisible(mService_address);
							populationNecessary = res.getStringArray(
							        R.array.sbss_inspect_rental_population_necessarily_info);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}
		} else {
			// Counts and dates get the same defaults and normalization as on the house page.
			if (key.equals("dog_num") || key.equals("five_car_num")) {
				if (value == null || StringUtils.isEmpty(value.toString())) {
					value = "0";
				} else {
					value = value.toString();
				}
			}
			if (key.endsWith("_date") || key.equals("check_in_time") || key.equals("birth")) {
				if ((value != null) && (!StringUtils.isEmpty(value.toString()))) {
					SimpleDateFormat sdf_input = new SimpleDateFormat("yyyy-MM-dd");
					try {
						Date date = sdf_input.parse(value.toString());
						String dateStr = sdf_input.format(date);
						value = dateStr;

					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
			// 流动人口登记
			if ("register".equals(key)) {
				// The register field always shows the logged-in user's name, and the registered
				// date always shows today, overriding the stored values.
				value = ((AppContext) getActivity().getApplication())
				        .getLoginInfo().getName();
			}
			// Today is formatted as yyyy-MM-dd.
			if ("registed_date".equals(key)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String date = sdf.format(new Date());
				value = date;
			}
			// The name row gets the same middle-dot button as on the house page.
			if (key.equals("name")) {
				findViewById = UIHelper.getComEditTextViewEx_pub(mContext, null,
						key, value, "间隔“.”", necessary, "canClickAndEdit",
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									LinearLayout layout = (LinearLayout) v.getParent();
									EditText editText = (EditText) layout.findViewById(
											R.id.item_content);
									int index = editText.getSelectionStart();
									if (index >= 0 && index < editText.length()) {
										editText.getText().insert(index, "·");
									} else {
										editText.append("·");
									}
								} catch (Exception e) {
									ToastUtils.showToast(
											mContext, "请先选中文本框...");
									e.printStackTrace();
								}
							}
						}, R.drawable.event_app_item_select_green);
			} else {
				findViewById = UIHelper.getComEditTextViewEx(mContext, null,
				        key, value, okStr,
				        necessary, "canEdit");
			}
		}
		// Null rows are not tagged, placed or recorded.
		if (findViewById == null) {
			return null;
		}
		findViewById.setTag(key);
		// 流动人口登记分类
		if ("migrant_population".equals(populationType)) {
			// A migrant row goes into the first section array that lists its key. A key in no
			// array is not added to the page but is still recorded in the maps, and hukou rows are
			// then wired by setHukouView.
			if (isBaseInfo(key)) {
				mPopulation_detail_base_info_info.addView(findViewById);
			} else if (isLivingStatus(key)) {
				mPopulation_detail_living_status_info.addView(findViewById);
			} else if (isLaborSituation(key)) {
				mPopulation_detail_labor_situation_info.addView(findViewById);
			} else if (isFertilityCircumstance(key)) {
				mPopulation_detail_fertility_circumstance_info.addView(findViewById);
			} else if (isResidencePermit(key)) {
				mPopulation_detail_residence_permit_info.addView(findViewById);
			}
			//户籍所在地
			setHukouView(key, findViewById);
		} else if("overseas_personnel".equals(populationType)) {
			if("name".equals(key)) {
				TextView itemName = (TextView) findViewById.findViewById(R.id.item_name);
				itemName.setText("中文名");
			}
			// Overseas name rows are relabelled 中文名; all non-migrant rows go into the single list.
			mSbss_population_info_lin.addView(findViewById);
		} else {
			mSbss_population_info_lin.addView(findViewById);
		}
		// 服务地址
		if("service_address".equals(key)) {
			// Capturing this row lets the occupation listener toggle its required mark.
			mService_address = findViewById;
		}
		// The population maps decide change detection, and empty rows take ID card data first.
		if (value == null || StringUtils.isEmpty(value.toString())) {
			mNullView.put(key, findViewById);
		} else {
			mAllView.put(key, findViewById);
		}
		return findViewById;
	}

	/**
	 * 弹出关联房屋数对话框
	 */
	private void showRelHouseDialog() {

		// Shows the counts from the server tasks or the local count. The relate button opens house
		// choice for this person, whose result reruns the counts.
		SbssInspectRelateNumDialog.Builder builder = new SbssInspectRelateNumDialog.Builder(
		        mContext);
		builder.setTitle("关联房屋数")
				.setSuccessInfoTitle("人口基本信息提交成功！")
				.setRelate_info_title_1("此人口下有关联房屋（套）：")
				.setRelate_info_num_1("" + mHouseNum)
				.setRelate_info_unit_1("套")
				.setRelate_info_title_2("此人口下有关联门牌栋：")
				.setRelate_info_num_2("" + mHouseBuildNum)
				.setRelate_info_unit_2("套").setMessage("需要管理此人口的关联关系才能完成此人口的核查工作")
				.setRelate_btn_1_text("关联房屋",
				        new DialogInterface.OnClickListener() {

					        @Override
					        public void onClick(DialogInterface dialog, int which) {
						        Intent intent = new Intent(mContext,
						                SbssChooseHouseForAddListActivity.class);
						        intent.putExtra("popId", mPageInfo.getId());
						        startActivityForResult(intent, ARG_PARAM_REQUEST_CHOOSE_HOUSE_CODE);
						        dialog.dismiss();
					        }
				        });
		// The finish button appears only when the two counts add up to at least one.
		if (mHouseNum + mHouseBuildNum > 0)
			builder.setFinish_btn_text("完成", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Online and offline finish in different ways, each split into resident/other
					// versus the remaining types.
					if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
						if ("resident_population".equals(populationType)
							|| populationType.equals("other")) {
							// Resident online: the status update and a record-only insert run in
							// parallel.
							updCheckStatus();
							AddRegCheckRecordAsyncTask regAsyncTask = new AddRegCheckRecordAsyncTask();
							// next_node is sent as the two-character text '' .
							Map<String, Object> bean = getCheckedMap(
							        "2", "pop_info_check", "''");
							bean.put("check_channel", "pda");
							regAsyncTask.execute(GSONUtils.objToJson(bean));
						} else {
							// Other types online: one commAdd call inserts the record and updates
							// the status; is_remove is "0".
							AddCheckRecordAsyncTask task = new AddCheckRecordAsyncTask();
							Map<String, Object> checkedMap = getCheckedMap(
							        "2", "pop_info_check", "''");
							checkedMap.put("check_channel", "pda");
							checkedMap.put("is_remove", "0");
							task.execute(GSONUtils.objToJson(checkedMap));
						}
                    } else {
						// Offline: resident records queue a status sync, and other types go
						// through updateLocalInfo.
						if ("resident_population".equals(populationType)
								|| populationType.equals("other")) {
							updateRegPopCheckStatus();
						} else {
							updateLocalInfo();
						}
                    }
				}
			});
		builder.create().show();
	}

	/**
	 * 更新人口信息
	 */
	public void updRegPopData() {
		// Online posts the whole payload to updSbssPop and, on SUCCESS, starts the house-count
		// chain.
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			new ProgressLoading(mContext, true) {
				private HttpBasicVo vo;

				protected void working() {
					try {
						// The payload includes every value copied by getTroubleStr or
						// getHouseTroubleStr.
						String mRequestJson = GSONUtils.objToJson(mPopulationDataMap);
						vo = EvaluateBll.insertData(mRequestJson, "updSbssPop");
						sendMessage(true);
					} catch (AppException e) {
						e.printStackTrace();
						sendMessage(false);
					}
				};

				protected void workSucessed() {
					// No response and a non-success response both show request-failed.
					if (vo == null) {
						ToastUtils.showToast(mContext, "请求失败");
					} else {
						if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
							GetHouseNumAsyncTask houseNumAsyncTask = new GetHouseNumAsyncTask();
							houseNumAsyncTask.execute();
						} else {
							ToastUtils.showToast(mContext, "请求失败");
						}
					}
				};

			}.show();
		} else {
			// Offline converts the payload to a population form by a JSON round trip, stamps the
			// updater, saves it, and queues the same JSON for sync.
			SbssPopulationForm bean = GSONUtils
					.fromJson(GSONUtils.objToJson(mPopulationDataMap),
							new TypeToken<SbssPopulationForm>() { }.getType());
			bean.setUpdateUser(((AppContext) mContext.getApplicationContext())
			        .getLoginInfo().getId());
			SbssPopulationDao.getInstance().updateSbssPopulation(bean);
			String mRequestJson = GSONUtils.objToJson(mPopulationDataMap);
			// The queued row carries code updSbssPop and type sbss_update.
			commitCheckRecord(mRequestJson,
            "updSbssPop", "sbss_update");
			getHouseNumByLocal();
			ToastUtils.showToast(mContext, "更新成功");
		}
	}

	/**
	 * 本地数据中更新人口核查状态
	 */
	private void updateRegPopCheckStatus() {
		// Offline resident finish: it queues the status update with status "2", sets check_status
		// "2" locally, and shows the next-step dialog.
		String userId = ((AppContext) mContext
				.getApplicationContext()).getLoginInfo()
				.getId();
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", mPageInfo.getId());
		map.put("creator", userId);
		map.put("status", "2");
		map.put("userId", userId);
		map.put("check_channel", "pda");
		String paramJson = GSONUtils.objToJson(map);
		// The queued request uses the same endpoint code as the online status update.
		commitCheckRecord(paramJson,
           "sbssUpdPopulationCheckStatus", "sbss_update_ststus");
		// A missing local row skips only the local update; the sync row is already queued.
		SbssPopulationForm population = SbssPopulationDao.getInstance()
           .getSbssPopulationByID(mPageInfo.getId());
		if (population != null) {
			population.setCheck_status("2");
			SbssPopulationDao.getInstance().updateSbssPopulation(population);
		}
		// The dialog is shown even when the local row was missing.
		showRelativeFormDialog();
	}

	/**
	 * 在线更新人口核查状态
	 */
	public void updCheckStatus() {
		// Runs only when the login type is not offline.
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			new ProgressLoading(mContext, true) {
				private HttpBasicVo vo;

				protected void working() {
					String userId = ((AppContext) mContext
							.getApplicationContext()).getLoginInfo()
							.getId();
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", mPageInfo.getId());
					map.put("creator", userId);
					map.put("status", "2");
					map.put("userId", userId);
					map.put("check_channel", "pda");
					// nation is cast from the payload and may be null.
					map.put("nation", (String) mPopulationDataMap.get("nation"));
					map.put("is_remove", "0");
					try {
						vo = EvaluateBll.insertData(
								GSONUtils.objToJson(map),
								"sbssUpdPopulationCheckStatus");
						sendMessage(true);
					} catch (AppException e) {
						e.printStackTrace();
						sendMessage(false);
					}
				};

				protected void workSucessed() {
					if (vo == null) {
						ToastUtils.showToast(mContext, "请求失败");
					} else {
						if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
							// From a house's related-person list (mStatus houseRelatedPopu), the
							// activity finishes with the relation result; otherwise the next-step
							// dialog opens.
							if (!StringUtils.isEmpty(mStatus)
									&& mStatus.equals("houseRelatedPopu")) {
								Intent intent = getActivity().getIntent();
								getActivity().setResult(SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_PER_RELATER, intent);
								getActivity().finish();
							} else {
								// 弹出选择下一操作的对话框
								showRelativeFormDialog();
							}
							ToastUtils.showToast(mContext, "更新成功");
						} else {
							ToastUtils.showToast(mContext, "请求失败");
						}
					}
				};

			}.show();
		}
	}

	/**
	 * 获取人口核查信息
	 */
	public void getInspectPopulationDetail() {
		// Fetches the base record by grid code and id into temp1. Resident and other records use
		// it directly, while other types then fetch their detail row.
		new ProgressLoading(mContext, true) {

			protected void working() {
				Map<String, String> map = new HashMap<String, String>();
				// The query is keyed by the page's grid code and id.
				map.put("code", mPageInfo.getGridCode());
				map.put("id", mPageInfo.getId());
				paramJson1 = GSONUtils.objToJson(map);
				try {
					vo = EvaluateBll.getComDbByQueryParam(paramJson1,
							"sbssQryPopulationById");
					if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
						sendMessage(false);
						return;
					}
					Gson g = new GsonBuilder().setDateFormat(
							"yyyy-MM-dd HH:mm:ss").create();
					List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
					dataList = g.fromJson(vo.getData(),
							new TypeToken<List<Map<String, String>>>() {
							}.getType());
					// Only the first row is kept; an empty list leaves temp1 null.
					if (dataList.size() > 0) {
						temp1 = dataList.get(0);
					}
				} catch (AppException e) {
					e.printStackTrace();
					vo = new HttpBasicVo();
					vo.setResponseCode(HttpBasicVo.FAIL);
					vo.setResponseDesc(e.getMessage());
					sendMessage(false);
					return;
				}
				sendMessage(true);
			};

			protected void workSucessed() {
				super.workSucessed();
				// No base row means nothing is built.
				if (temp1 == null) {
					return;
				}
				// Resident and other records skip the second fetch.
				if (populationType.equals("resident_population") || populationType.equals("other")) {
					mPopulation = temp1;
					setPopulationData();
				} else {
					getInspectPopulationDetailSecond();
				}
			};

			protected void workFailued() {
				super.workFailued();
				ToastUtils.showToast(mContext, "获取数据失败"
						+ vo.getResponseDesc());
			};

		}.show();
	}

	/**
	 * 获取流动人口或境外人员详细信息
	 */
	private void getInspectPopulationDetailSecond() {
		// Fetches the migrant or overseas detail row and merges it with the base row.
		new ProgressLoading(mContext, true) {

			protected void working() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("code", mPageInfo.getGridCode());
				map.put("id", mPageInfo.getId());
				String target_url = "";
				// The endpoint depends on the type; other types send an empty endpoint.
				if (populationType.equals("migrant_population")) {
					target_url = "sbssQryRecByPopuId";
				} else if (populationType.equals("overseas_personnel")) {
					target_url = "sbssQryForByPopuId";
				}
				paramJson1 = GSONUtils.objToJson(map);
				try {
					vo = EvaluateBll.getComDbByQueryParam(paramJson1, target_url);
					if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
						sendMessage(false);
						return;
					}
					Gson g = new GsonBuilder().setDateFormat(
							"yyyy-MM-dd HH:mm:ss").create();
					List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
					dataList = g.fromJson(vo.getData(),
							new TypeToken<List<Map<String, String>>>() {
							}.getType());
					if (dataList.size() > 0) {
						mPopulation = dataList.get(0);
					}
				} catch (AppException e) {
					e.printStackTrace();
					vo = new HttpBasicVo();
					vo.setResponseCode(HttpBasicVo.FAIL);
					vo.setResponseDesc(e.getMessage());
					sendMessage(false);
					return;
				}
				sendMessage(true);
			};

			protected void workSucessed() {
				super.workSucessed();
				// With no detail row, the base row alone is used.
				if (mPopulation == null) {
					mPopulation = new HashMap<String, String>();
					mPopulation.putAll(temp1);
					setPopulationData();
				} else {
					// The detail row's id is dropped and the base row is merged over it, so shared
					// keys, id included, come from the base row.
					mPopulation.remove("id");
					mPopulation.putAll(temp1);
					setPopulationData();
				}
			};

			protected void workFailued() {
				super.workFailued();
				ToastUtils.showToast(mContext, "获取人口数据失败"
						+ vo.getResponseDesc());
			};

		}.show();
	}

	/**
	 * 从本地数据库读取未在服务器中同步的人口数据并显示
	 */
	protected void getInspectPopulationLocalInfo() {
		// Offline load: the local form is copied with id, status, creation time and creator, then
		// merged with the type's extra form.
		SbssPopulationForm bean = SbssPopulationDao
				.getInstance().getSbssPopulationByID(mPageInfo.getId());
		if (bean == null) {
			return;
		}
		mPopulation = new HashMap<String, String>();
		mPopulation.put("id", mPageInfo.getId());
		mPopulation.put("status", bean.getStatus());
		mPopulation.put("createTime", DateUtils.format(bean.getCreateTime(),
		        "yyyy-MM-dd HH:mm:ss"));
		mPopulation.put("creator", bean.getCreator());
		// getClassInfo supplies the form's fields as a string map.
		mPopulation.putAll(bean.getClassInfo());
		if (populationType.equals("resident_population") ||
				populationType.equals("other")) {
			setPopulationData();
		} else if (populationType.equals("migrant_population")) {
			SbssRecurrentPopulationForm beanSec = SbssRecurrentPopulationDao
					.getInstance().getSbssRecurrentPopulationByPopulationID(
							mPageInfo.getId());
			// The migrant detail form is merged over the base fields.
			if (beanSec != null) {
				mPopulation.putAll(beanSec.getClassInfo());
			}
			//房屋信息
			String connId = mPopulation.get("house_id");
			SbssHouseForm sbssHouse = null;
			if (!StringUtils.isEmpty(connId)) {
				sbssHouse = SbssHouseDao.getInstance()
						.getSbssHouseByID(connId);
			}
			// A house provides the road, room and doorplate hints and, when empty, the address.
			if (sbssHouse != null) {
				mPopulation.put("sh_road_name", sbssHouse.getRoad_name());
				mPopulation.put("sh_room_no", sbssHouse.getRoom_no());
				mPopulation.put("sh_doorplate_number",
						sbssHouse.getDoorplate_number());
				if (StringUtils.isEmpty(mPopulation.get("address"))) {
					mPopulation.put("address", sbssHouse.getAddress());
				}
			} else {
				// Fallback to a building: its inner code fills the room hint.
				if (!StringUtils.isEmpty(connId)) {
					SbssHousebuildForm housebuild = SbssHouseBuildDao
							.getInstance().getSbssHouseByID(connId);
					if (housebuild != null) {
						mPopulation.put("sh_road_name",
								housebuild.getRoad_name());
						mPopulation.put("sh_room_no",
								housebuild.getBuilding_inner_code());
						mPopulation.put("sh_doorplate_number",
								housebuild.getDoorplate_number());
						if (StringUtils.isEmpty(mPopulation.get("address"))) {
							StringBuilder addre = new StringBuilder();
							String road = StringUtils.isEmpty(housebuild
									.getRoad_name()) ? ""
									: housebuild.getRoad_name();
							String door = StringUtils.isEmpty(housebuild
									.getDoorplate_number()) ? ""
									: housebuild.getDoorplate_number();
							String number = StringUtils.isEmpty(housebuild
									.getBuilding_inner_code()) ? "" : housebuild
									.getBuilding_inner_code();
							// An empty address is composed by concatenation. For example road R,
							// doorplate 12 and inner code B give R12B, and empty parts are
							// skipped.
							addre.append(road).append(door).append(number);
							mPopulation.put("address", addre.toString());
						}
					}
				}
			}
			// Followers must be loaded before the page is built so the count row shows them.
			getLocalRecPop();
			setPopulationData();
		} else if (populationType.equals("overseas_personnel")) {
			SbssForeignerForm bean1 = SbssForeignerDao.getInstance()
					.getSbssForeignerByPopulationID(mPageInfo.getId());
			if (bean1 != null) {
				mPopulation.putAll(bean1.getClassInfo());
			}
			setPopulationData();
		}
	}

	/**
	 * 拿到随行人员信息
	 */
	private void getLocalRecPop() {
		// Replaces the follower list with the stored followers and redraws them.
		mSbssRecFollowList = SbssRecFollowDao.getInstance()
				.getSbssRecFollowByPopulationID(mPageInfo.getId());
		setPersonDate();

	}

	/**
	 * double的检测
	 * @param receiverPSWstr
	 * @return
	 */
	boolean isDouble(String receiverPSWstr) {
		// Reports whether the text parses as a double; the parsed value is not used.
		try {
			double receiverPsw = Double.parseDouble(receiverPSWstr);
			return true;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * 提取有用信息
	 * @param address
	 * @return
	 */
	@SuppressWarnings("unused")
	private List<String> cutAddress(String address) {
		// Splits an address into its street, road or lane segments, plus a number ending in 号. For
		// example, X路5号201 gives X路 and 5号.
		if (StringUtils.isEmpty(address)) {
			return null;
		}
		String fward = "";
		String rest = "";
		List<String> arr = new ArrayList<String>();
		// Each marker found appends the text up to its first occurrence. rest is overwritten by
		// the last marker found, so with both 街 and 路 the number comes from after 路.
		if (address.contains("街")) {
			fward = address.split("街")[0] + "街";
			arr.add(fward);
			if (address.indexOf("街") < address.length() - 1) {
				rest = address.split("街")[1];
			}
		}
		if (address.contains("路")) {
			fward = address.split("路")[0] + "路";
			arr.add(fward);
			if (address.indexOf("路") < address.length() - 1) {
				rest = address.split("路")[1];
			}
		}
		if (address.contains("巷")) {
			fward = address.split("巷")[0] + "巷";
			arr.add(fward);
			if (address.indexOf("巷") < address.length() - 1) {
				rest = address.split("巷")[1];
			}
		}
		// Only the part before the first 号 in rest is kept, with 号 re-appended.
		if (rest.contains("号")) {
			fward = rest.split("号")[0] + "号";
			arr.add(fward);
		}
		return arr;
	}

	/**
	 * 验证身份证号是否存在,如果存在就不能再次提交
	 */
	private void confirmIdNumber(String id_number) {
		// Online, the server count decides; offline, any local population with this number does.
		final Map<String, String> paramMaps = new HashMap<String, String>();
		paramMaps.put("id_number", id_number);
        // Every path ends in a duplicate toast or in saveHousePopu.
        if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			new ProgressLoading(mContext, true) {
				private HttpBasicVo vo;

				protected void working() {
					try {
						// The server returns idNumberCount in its first row.
						vo = EvaluateBll.getComDbByQueryParam(
						        GSONUtils.objToJson(paramMaps),
								"checkSbssPopulationFormIdNumber");
						if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
							sendMessage(false);
							return;
						}
						Gson g = new Gson();
						List<Map<String, String>> temp = g.fromJson(vo.getData(),
										new TypeToken<List<Map<String, String>>>() {
										}.getType());
						Map<String, String> map = new HashMap<String, String>();
						if ((temp != null) && temp.size() > 0) {
							map = temp.get(0);
						}
						// A missing or non-numeric count throws, lands in the catch, and signals
						// failure.
						int idNumberCount = 0;
						if (map != null) {
							idNumberCount = Integer.parseInt(map
							        .get("idNumberCount"));
						}
						if (idNumberCount > 0) {
							isPopuExit = true;
						} else {
							isPopuExit = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
						sendMessage(false);
						return;
					}
					// Reached only when the lookup succeeded.
					sendMessage(true);
				};

				protected void workSucessed() {
					super.workSucessed();
					// Card type "01" gets the identity-card message; other types get the generic
					// duplicate message.
					if (isPopuExit) {
						if ("01".equals(""
								+ mPopulationDataMap.get("id_card_type"))) {
							ToastUtils.showToast(mContext, "该身份证号已经存在，不能核查");
						} else {
							ToastUtils.showToast(mContext, "存在证件号码相同的人口，无法核查");
						}
					} else {
						// 房屋数据和人口数据同时更新
						saveHousePopu();
					}
				};
			}.show();
		} else {
			// getSbssPopulationList filters by the id_number entry of the parameter map.
			List<SbssPopulationForm> popuBeans = SbssPopulationDao
					.getInstance().getSbssPopulationList(paramMaps);
			if (popuBeans != null && popuBeans.size() > 0) {
				isPopuExit = true;
			} else {
				isPopuExit = false;
			}
			if (isPopuExit) {
				if ("01".equals(""
						+ mPopulationDataMap.get("id_card_type"))) {
					ToastUtils.showToast(mContext, "该身份证号已经存在，不能核查");
				} else {
					ToastUtils.showToast(mContext, "存在证件号码相同的人口，无法核查");
				}
			} else {
				// 房屋数据和人口数据同时更新
				saveHousePopu();
			}
		}

	}

	/**
	 * 上传随行人口信息
	 */
	private void addRecFollow() {
		// An empty or null follower list sends nothing.
		if (mSbssRecFollowList == null || mSbssRecFollowList.size() == 0) {
			return;
		}
		AddRecFollowTask addRecFollowTask = new AddRecFollowTask();
		Map<String, Object> map = new HashMap<String, Object>();
		// Followers are keyed key0, key1 and so on, each with its own field map and the user id
		// under USER.
		for (int i = 0; i < mSbssRecFollowList.size(); i++) {
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("sex", mSbssRecFollowList.get(i).getSex());
			map1.put("name", mSbssRecFollowList.get(i).getName());
			map1.put("id_number", mSbssRecFollowList.get(i).getId_number());
			map1.put("id", mSbssRecFollowList.get(i).getId());
			map1.put("relation", mSbssRecFollowList.get(i).getRelation());
			map1.put("popultaion_id", mSbssRecFollowList.get(i).getPopulation_id());
			map1.put("id_card_type", mSbssRecFollowList.get(i).getId_card_type());
			map1.put("USER", ((AppContext) getActivity().getApplication())
			        .getLoginInfo().getId());
			// With two followers, for example, the JSON has keys key0 and key1.
			map.put("key" + i, map1);
		}
		addRecFollowTask.execute(JSONUtill.mapToJson(map));
	}

	/**
	 * 随行人口信息提交任务
	 */
	public class AddRecFollowTask  extends AsyncTask<String,
    Void, HttpBasicVo> {
		/**
		 * AddRecFollowTask submits the follower map JSON under insSbssRecTo for the logged-in user
		 * and reports the result by toast.
		 */
		private ProgressDialog progDig;

		@Override
		protected void onPreExecute() {
			progDig = new ProgressDialog(mContext);
			progDig.setMessage("正在提交...");
			progDig.setCancelable(false);
			progDig.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo vo = null;
			try {
				List<String> idToTag = new ArrayList<String>();
				idToTag.add("insSbssRecTo");
				// One code serves every key in the map.
				vo = EvaluateBll.insertDatasFromOneCode(params[0],
				        "insSbssRecTo",
						((AppContext) getActivity().getApplication())
								.getLoginInfo().getId());
			} catch (AppException e) {
				e.printStackTrace();
				vo = new HttpBasicVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo ret) {
			progDig.dismiss();
			// Success and failure only show a toast; the flow does not wait for it.
			if (ret.getResponseCode() == HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mContext, "提交成功");
			} else if (ret.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, "提交随行人员失败");
			}
		}
	}

	/**
	 * 提交核查记录并更新人口核查状态
	 */
	public class AddCheckRecordAsyncTask  extends AsyncTask<String,
    Void, HttpBasicVo> {
		/**
		 * AddCheckRecordAsyncTask sends one JSON body to two database codes in one commAdd call,
		 * then finishes with the relation result or opens the next-step dialog.
		 */
		private ProgressDialog progDig;

		@Override
		protected void onPreExecute() {
			progDig = new ProgressDialog(mContext);
			progDig.setMessage("正在提交...");
			progDig.setCancelable(false);
			progDig.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo vo = null;
			try {
				// The list order is record insert first, then population status update.
				List<String> idToTag = new ArrayList<String>();
				idToTag.add("sbssInsertCheckRecord");
				idToTag.add("sbssUpdPopulationCheckStatus");
				vo = EvaluateBll.commAdd(params[0],
				        GSONUtils.objToJson(idToTag), ((AppContext) getActivity()
				                .getApplication()).getLoginInfo().getId());
			} catch (AppException e) {
				e.printStackTrace();
				vo = new HttpBasicVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo ret) {
			progDig.dismiss();
			if (ret.getResponseCode() == HttpBasicVo.SUCCESS) {
				// The houseRelatedPopu status finishes the activity instead of showing the dialog.
				if (!StringUtils.isEmpty(mStatus)
						&& mStatus.equals("houseRelatedPopu")) {
					Intent intent = getActivity().getIntent();
					getActivity().setResult(SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_PER_RELATER, intent);
					getActivity().finish();
				} else {
					// 弹出选择下一操作的对话框
					showRelativeFormDialog();
				}
			} else if (ret.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, ret.getResponseDesc());
			}
		}
	}

	/**
	 * 增加核查记录
	 */
	public class AddRegCheckRecordAsyncTask  extends AsyncTask<String,
    Void, HttpBasicVo> {
		/**
		 * AddRegCheckRecordAsyncTask inserts only the check record; for resident records the
		 * status comes from updCheckStatus instead.
		 */
		private ProgressDialog progDig;

		@Override
		protected void onPreExecute() {
			progDig = new ProgressDialog(mContext);
			progDig.setMessage("正在提交...");
			progDig.setCancelable(false);
			progDig.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo vo = null;
			try {
				// A single code: the record insert.
				List<String> idToTag = new ArrayList<String>();
				idToTag.add("sbssInsertCheckRecord");
				vo = EvaluateBll.commAdd(params[0],
						GSONUtils.objToJson(idToTag), ((AppContext) getActivity()
								.getApplication()).getLoginInfo().getId());
			} catch (AppException e) {
				e.printStackTrace();
				vo = new HttpBasicVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo ret) {
			progDig.dismiss();
			// Success is silent; failure shows the server description.
			if (ret.getResponseCode() == HttpBasicVo.SUCCESS) {

			} else if (ret.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, ret.getResponseDesc());
			}
		}
	}

	/**
	 * 离线情况，更新本地人口信息并生成待同步的记录
	 */
	private void updateLocalInfo() {
		// Offline finish for non-resident types. It saves every local form, queues sync rows for
		// the data, followers, photo, record and status, then shows the next-step dialog.
		Set<String> keySet = mPopulationDataMap.keySet();
		// 时间字段由yyyy-MM-dd转为yyyy-MM-dd HH:mm:ss
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (String str : keySet) {
			if(mPopulationDataMap.get(str) == null) {
				continue;
			}
			String string = mPopulationDataMap.get(str).toString();
			// Date fields except birth become date-time strings. For example 2020-01-05 becomes
			// 2020-01-05 00:00:00, and values that fail to parse are left as they are.
			for (int i = 0; i < timeList.length; i++) {
				if (timeList[i].equals(str) && !str.equals("birth")) {
					try {
						Date parse = sdf.parse(string);
						mPopulationDataMap.put(str, sdf2.format(parse));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// One timestamp fills both check_time and update_time.
		String date = sdf2.format(new Date());
		mPopulationDataMap.put("check_time", date);
		mPopulationDataMap.put("update_time", date);
		String mRequestJson = GSONUtils.objToJson(mPopulationDataMap);
		// The payload is turned into a population form by a JSON round trip, then stamped with the
		// times and the pda channel.
		SbssPopulationForm bean = GSONUtils
				.fromJson(mRequestJson, new TypeToken<SbssPopulationForm>() {
				}.getType());
		bean.setUpdateTime(new Date());
		bean.setCheck_time(new Date());
		bean.setCheck_channel("pda");
		SbssPopulationDao.getInstance().updateSbssPopulation(bean);
		String target_url = "updSbssPop";
		if (!StringUtils.isEmpty(populationType)
				&& populationType.equals("migrant_population")) {
			// The migrant detail row is replaced with fields from the payload, keeping its local
			// id; with no row, nothing is saved for it.
			SbssRecurrentPopulationForm recurrentBean = SbssRecurrentPopulationDao
					.getInstance().getSbssRecurrentPopulationByPopulationID(
					        mPopulationDataMap.get("id").toString());
			if (recurrentBean != null) {
				SbssRecurrentPopulationForm newRecurrentBean = GSONUtils
						.fromJson(mRequestJson,
								new TypeToken<SbssRecurrentPopulationForm>() {
								}.getType());
				// The row's id is restored because the payload's id is the population id.
				newRecurrentBean.setId(recurrentBean.getId());
				SbssRecurrentPopulationDao.getInstance()
						.updateSbssForeigner(newRecurrentBean);
			}
			target_url = "updSbssRecurrent";
		}
		if (!StringUtils.isEmpty(populationType)
				&& populationType.equals("overseas_personnel")) {
			// Overseas records update their detail form the same way.
			SbssForeignerForm form = SbssForeignerDao
					.getInstance().getSbssForeignerByPopulationID(
					        mPopulationDataMap.get("id").toString());
			if (form != null) {
				SbssForeignerForm newForm = GSONUtils.fromJson(mRequestJson,
						new TypeToken<SbssForeignerForm>() {
						}.getType());
				newForm.setId(form.getId());
				SbssForeignerDao
						.getInstance().updateSbssForeigner(newForm);
			}
			target_url = "updSbssForeigner";
		}
		// 本地保存随行人员信息
		if (!StringUtils.isEmpty(populationType)
				&& populationType.equals("migrant_population")) {
			// Each follower is stored locally and queued as an insSbssRecTo sync row.
			for (int i = 0; i < mSbssRecFollowList.size(); i++) {
				SbssRecFollowDao.getInstance().addSbssRecFollow(
				        mSbssRecFollowList.get(i));
				Map<String, Object> popRecFollowBean = new HashMap<String, Object>();
				popRecFollowBean.put("popultaion_id", mSbssRecFollowList.get(i)
						.getPopulation_id());
				popRecFollowBean.put("id", mSbssRecFollowList.get(i).getId());
				popRecFollowBean.put("name", mSbssRecFollowList.get(i).getName());
				popRecFollowBean.put("sex", mSbssRecFollowList.get(i).getSex());
				popRecFollowBean.put("relation", mSbssRecFollowList.get(i).getRelation());
				popRecFollowBean.put("id_number", mSbssRecFollowList.get(i).getId_number());
				popRecFollowBean.put("id_card_type", mSbssRecFollowList.get(i).getId_card_type());
				popRecFollowBean.put("USER", ((AppContext) getActivity()
				        .getApplication()).getLoginInfo().getId());
				String recFollowRequest = GSONUtils.objToJson(popRecFollowBean);
				commitCheckRecord(recFollowRequest, "insSbssRecTo",
						"sbss_insert_record");
			}
			// getPaths snapshots the head image into a new upload file when a head path exists.
			List<String> paths = getPaths();
			String userId = ((AppContext) getActivity().getApplication())
					.getLoginInfo().getId();
			// After a photo edit, all local attachments for this population are deleted before the
			// new head image is added. A delete sync entry is queued for the server copies.
			if (isEdit) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", mPageInfo.getId());
				SbssDataSync sync = new SbssDataSync();
				sync.setRelated_id(mPageInfo.getId());
				sync.setType("sbss");
				sync.setParam(GSONUtils.objToJson(map));
				sync.setCode("delSbssPopAtt");
				sync.setSbss_name(mPageInfo.getName());
				sync.setSbss_type("sbss_population_form");
				sync.setCreateTime(new Date());
				sync.setCreator(userId);
				sync.setId(com.mellerex.uiwidget.utils.UUIDUtil.getRandomUUID().toString());
				sync.setStatus("1");
				sync.setUpdateTime(new Date());
				sync.setUpdateUser(userId);
				SbssDataSyncDao.getInstance().addSbssDataSync(sync);
				List<SbssAttachment> attachments = SbssAttachmentDao
						.getInstance().getSbssAttachmentByRelatedID(new String[]{mPageInfo.getId()});
				for (SbssAttachment attr : attachments) {
					SbssAttachmentDao
							.getInstance().delById(attr.getId());
				}
			}
			// Every path becomes a local head attachment; a failed save shows its path in a toast.
			if ((paths != null) && (paths.size() > 0)) {
				for (String path : paths) {
					if (!SbssAttachmentDao
							.getInstance().addSbssPopulationHeadAttachment(
									path, mPageInfo.getId(), userId)) {
						ToastUtils.showToast(mContext, path + " 文件保存失败");
					}
				}
			}
		}
		// 提交核查记录
		Map<String, Object> checkedMap = getCheckedMap("2", "pop_info_check",
		        "''");
		checkedMap.put("check_channel", "pda");
		// The check status "2" is written into the payload and the local forms after mRequestJson
		// was taken.
		updateCheckStatus("2");
        // Three sync rows are queued in order: the data update, the check record insert, then the
        // status update.
        commitCheckRecord(mRequestJson, target_url, "sbss_update");
		// The record and the status update share one check map.
		commitCheckRecord(GSONUtils.objToJson(checkedMap),
				"sbssInsertCheckRecord", "sbss_insert_record");
		commitCheckRecord(GSONUtils.objToJson(checkedMap),
				"sbssUpdPopulationCheckStatus", "sbss_update_ststus");
		// 弹出选择下一操作的对话框
		showRelativeFormDialog();
	}

	/**
	 * 返回文件存放地址
	 */
	private List<String> getPaths() {
		// A non-empty headImgPath means a head image is shown. Its drawing cache is saved as a new
		// jpg under DEFAULT_SAVE_IMAGE_PATH/upload, and headImgPath is pointed at that file.
		List<String> image_paths = new ArrayList<String>();
		if (!StringUtils.isEmpty(headImgPath)) {
			// The cache is built from the ImageView, so the saved file is what the view displays.
			mImage_Head.buildDrawingCache(true);
			mImage_Head.buildDrawingCache();
			Bitmap iv_Bmp = mImage_Head.getDrawingCache();
			String path = AppConfig.DEFAULT_SAVE_IMAGE_PATH
			        + File.separator + "upload" + File.separator;
			File two_code_file = new File(path);
			if (!two_code_file.exists()) {
				two_code_file.mkdirs();
			}
			// The directory File is concatenated, giving its path text followed by a new UUID
			// name.
			headImgPath = two_code_file + File.separator
			        + UUIDUtil.getRandomUUID().toString() + ".jpg";
			ImageUtils.saveFileByBmp(iv_Bmp, headImgPath);
			mImage_Head.setDrawingCacheEnabled(false);
			image_paths.add(headImgPath);
		}
		return image_paths;
	}

	/**
	 * 上传头像
	 * @param mainRowId
	 */
	public void uploadFile(String mainRowId) {
		// An attachment loaded from the server is deleted before the new upload is queued.
		if(mAttachmentVo != null) {
			deleteFile();
		}
		ArrayList<FileUploadVo> vos = new ArrayList<FileUploadVo>();
		FileUploadVo uploadFile = null;
		// 上传头像
		uploadFile = uploadFile("上传头像", "", mainRowId);
		if (uploadFile != null) {
			vos.add(uploadFile);
		}
		if (vos.size() == 0) {
			return;
		}
		// FileUploadService receives the upload list as a parcelable extra.
		Intent intent = new Intent(mContext, FileUploadService.class);
		intent.putParcelableArrayListExtra("fileInfoVo", vos);
		mContext.startService(intent);
	}

	/**
	 * 拍照或者图片附件上传
	 * @param artName
	 * @param otherInfo
	 * @param mainRowId
	 * @return
	 */
    private FileUploadVo uploadFile(String artName, String otherInfo,
	        String mainRowId) {
		// Builds one head upload from headImgPath, or returns null when no head image exists.
		SysUser sysUser = ((AppContext) getActivity().getApplication())
		        .getLoginInfo();
		ArrayList<String> imagePaths = new ArrayList<String>();
		if(!StringUtils.isEmpty(headImgPath)) {
			imagePaths.add(headImgPath);
		}
		// imagePaths is never null, so only its size matters.
		if ((imagePaths != null) && (0 < imagePaths.size())) {
			FileUploadVo vo = new FileUploadVo();
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("userId", sysUser.getId());
			paramsMap.put("id", com.mellerex.uiwidget.utils.UUIDUtil.getUUID());
			paramsMap.put("module", "sbss");
			paramsMap.put("relatedId", mainRowId);
			paramsMap.put("tableNameDbCode", "insertSbssPopulation");
			paramsMap.put("target_type", "sbss_population_head");
			// The request parameters travel as JSON in the vo's id field, and the insert code
			// travels in its creator field.
			vo.setId(GSONUtils.objToJson(paramsMap));
			vo.setContextTitle(artName);
			vo.setCreator("insertSbssAtta");
			vo.setTableTypeEnum(UploadTableType.COMMDBEX);
			vo.setFilePahts(imagePaths);
			vo.setOtherinfo(otherInfo);
			return vo;
		}
		return null;
	}

	/**
	 * RadioGroup的onCheckedChangeListener
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Swaps the frame content between the house page and the population page and relabels the
		// button: 下一步 on the house page, 确定 on the population page.
		switch (checkedId) {
			case R.id.sbss_house_inspect_door_radio: // 门牌信息
				mSbss_framelayout.removeAllViews();
				mSbss_framelayout.addView(mView_house_info);
				mSbss_populaction_inspect_sure_btn.setText("下一步");
				break;
			case R.id.sbss_house_inspect_infp_radio: // 住房信息
				// The population page also resets the button colour to the no-trouble colour.
				mSbss_framelayout.removeAllViews();
				mSbss_framelayout.addView(mView_popu_info);
				mSbss_populaction_inspect_sure_btn.setText("确定");
				mSbss_populaction_inspect_sure_btn.setBackgroundColor(getResources()
				        .getColor(R.color.sbss_inspect_sure_button_no_trouble));
				break;
			default:
				break;
		}
	}
	/**
	 * 提交核查记录到本地
	 * @param param
	 * @param code
	 * @param type
	 */
    private void commitCheckRecord(String param, String code, String type) {
        // Queues one local sync row: param is the JSON, code the server endpoint, type the
        // category. Each row gets a random id, status "1", and the current user and page name.
        SbssDataSync bean = new SbssDataSync();
        bean.setParam(param);
        bean.setType(type);
        bean.setSbss_type("sbss_population_form");
        bean.setRelated_id(mPageInfo.getId());
        bean.setUpdateTime(new Date());
        bean.setCreateTime(new Date());
        bean.setCreator(((AppContext) getActivity().getApplication())
                .getLoginInfo().getId());
        bean.setSbss_name(mPageInfo.getName());
        bean.setStatus("1");
        bean.setId(com.mellerex.uiwidget.utils.UUIDUtil.getRandomUUID());
        bean.setUpdateUser(((AppContext) getActivity().getApplication())
                .getLoginInfo().getId());
        // The code names the endpoint to replay when syncing.
        bean.setCode(code);
        SbssDataSync set = bean;
        SbssDataSyncDao.getInstance().addSbssDataSync(set);
    }
    /**
     * Writes the status into the payload and saves it to the population form and to the migrant or
     * overseas detail form, keeping each detail row's local id.
     */
    private void updateCheckStatus(String status) {
        mPopulationDataMap.put("check_status", status);
        String json = GSONUtils.objToJson(mPopulationDataMap);
        SbssPopulationForm bean = GSONUtils
                .fromJson(json, new TypeToken<SbssPopulationForm>() {
                }.getType());
        SbssPopulationDao.getInstance().updateSbssPopulation(bean);
        if (!StringUtils.isEmpty(populationType)
                && populationType.equals("migrant_population")) {
            SbssRecurrentPopulationForm recurrentBean = GSONUtils
                    .fromJson(json,
                            new TypeToken<SbssRecurrentPopulationForm>() {
                            }.getType());
            SbssRecurrentPopulationForm recurrentOld = SbssRecurrentPopulationDao.getInstance()
                    .getSbssRecurrentPopulationByPopulationID(mPageInfo.getId());
            if (recurrentOld != null) {
                recurrentBean.setId(recurrentOld.getId());
                SbssRecurrentPopulationDao.getInstance()
                        .updateSbssForeigner(recurrentBean);
            }
        }
        if (!StringUtils.isEmpty(populationType)
                && populationType.equals("overseas_personnel")) {
            // The foreigner form is parsed with a yyyy-MM-dd date format, unlike the other two
            // forms.
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.setDateFormat("yyyy-MM-dd").create();
            SbssForeignerForm bean1 = gson.fromJson(json,
                    new TypeToken<SbssForeignerForm>() {
                    }.getType());
            SbssForeignerForm foreignerOld = SbssForeignerDao.getInstance()
                    .getSbssForeignerByPopulationID(mPageInfo.getId());
            if (foreignerOld != null) {
                bean1.setId(foreignerOld.getId());
                SbssForeignerDao.getInstance().updateSbssForeigner(bean1);
            }
        }
    }
}
