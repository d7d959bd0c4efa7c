/*
 * Shows one population record, loaded from the local database when the stored login type is
 * offline and from the server otherwise. The caller puts the population id, code, type and context
 * flags into the argument bundle; onCreate picks the whitelist of keys to show by population type;
 * onCreateView builds the views and then loads the data. Every load path fills the shared maps
 * mPopulation and temp2 and then calls setDate. setDate renders temp2 as rows and decides which
 * buttons are visible. The approve and remove buttons call server queries through EvaluateBll when
 * online; offline, they update local DAOs and queue SbssDataSync records.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysDistrictDao;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysMenuDao;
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
import com.mellerex.sqwghapp.entity.sbss.SbssAttachment;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssForeignerForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sbss.SbssPopHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPopulationForm;
import com.mellerex.sqwghapp.entity.sbss.SbssRecFollow;
import com.mellerex.sqwghapp.entity.sbss.SbssRecurrentPopulationForm;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.EventAdressSelectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.PreviewImgActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssChooseActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssInspectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssPopulationChangeActivity;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.utils.DensityUtil;
import com.mellerex.sqwghapp.utils.FileUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UtilityEx;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Suppresses lint's HandlerLeak warning, which comes from the anonymous Handler subclass built in
 * initHandler; that subclass holds an implicit reference to this fragment.
 */
@SuppressLint("HandlerLeak")
public class SbssPopulationDetailFrag extends Fragment implements
		OnClickListener {
	private View mView;
	private Context mContext = null;
	/**
	 * Row returned by the first online query, the base population record. It keeps its last value
	 * across reloads, so an empty later result leaves the earlier row in place.
	 */
	private Map<String, String> temp1;
	/**
	 * Map that setDate renders. For resident and other types it is the same object as temp1. For
	 * migrant and overseas types it is the second query's row, with temp1 merged over it. Offline
	 * it is a fresh HashMap built by getLocalData.
	 */
	private Map<String, String> temp2;
	/**
	 * Whitelist of keys that setDate displays; onCreate picks it from the population type, and
	 * checkData tests each key against it.
	 */
	private String[] populationDetail1;
	/**
	 * JSON of the current query's parameters; each online load overwrites it before it calls
	 * EvaluateBll.
	 */
	private String paramJson1 = "";
	/**
	 * Response of the most recent online load query; the second query's failure toast reads its
	 * description.
	 */
	private HttpPageVo vo;
	private String userId;
	/**
	 * Record used by click handlers (coordinates, name, id, check_status) and returned by getData.
	 * Online it is replaced by the query row; offline getLocalData rebuilds it and adds the
	 * population id after rendering.
	 */
	Map<String, String> mPopulation = new HashMap<String, String>();
	private ProgressDialog mProgressDialog;
	private String populationType;
	private String populationId;
	private String populationCode;
	private Handler mHandler;
	/**
	 * Id of the population-house relation row. It is set by setHouseInfo, by checkIsRelated, or
	 * from addHousePopu's response. removeRelated unbinds by it, and toInepectPage passes it on.
	 */
	private String hp_id;
	/**
	 * Write flag from setHouseInfo; setDate compares it with "1", together with mWhere equal to
	 * "related", to choose button visibility.
	 */
	private String is_write;
	/**
	 * Context the screen was opened from. "related" turns the remove button into a move-out
	 * action, and "eventDetail" hides the status and action bar.
	 */
	private String mWhere;
	/**
	 * Compared with AppConfig.CURRENT_APP_TYPE_CZC. A match appends "_czc" to every load query
	 * code, and setDate then hides both action buttons.
	 */
	private String mIs_czc;
	private BitmapManager mBitmapManager;
	/**
	 * Status from the arguments; it is only passed through to the inspect page.
	 */
	private String mStatus;
	private String mLogin_type;
	/**
	 * Selects the house-building DAO and server codes instead of the house ones for lookup, unbind
	 * and resident counts.
	 */
	private boolean is_from_housebuild = false;
	/**
	 * Resident relation from the arguments. Only the value "0" makes the resident-count tasks ask
	 * for confirmation before unbinding.
	 */
	private String mLive_relation;
	/**
	 * Owner and other-resident counts from the last resident-count query. A key missing from the
	 * response leaves the previous value in place.
	 */
	private int mOwnerCount = 0;
	private int mOrhersCount = 0;
	/**
	 * Live status from the arguments; a value of "3" makes setDate hide the remove button.
	 */
	private String live_status;
	private String mHouseId;
	private String mHouseAddress;
	/**
	 * Live status given by setHouseId; addHousePopu sends it when it creates a relation online.
	 */
	private String mLive_status;
	private LinearLayout mPopulation_lin;
	private LinearLayout mPopulation_head;
	/**
	 * Key lists that route migrant fields into their sections. initRecView loads them, so they
	 * stay null for other population types.
	 */
	private String[] mLiving_status_list = null;
	private String[] mBase_info_list = null;
	private String[] mLabor_situation_list = null;
	private String[] mFertility_circumstance_list = null;
	/**
	 * First attachment found by PopulationAttaTask. A head tap previews it, and onDestroyView
	 * deletes the local file named after its URL. Offline it is never set.
	 */
	private EventFormAttachmentVo mAttachmentVo;
	private ImageView mPopulation_detail_head;
	private LinearLayout mPopulation_detail_base_lin1;
	private TextView mPopulation_name;
	private Button mPopulation_change;
	private TextView mPopulation_id_number;
	private TextView mPopulation_sex;
	private Button mPopulation_remove;
	private View mPopulation_address;
	private Button mPopulation_approve;
	private LinearLayout mPopulation_detail_base_content;
	private TextView mPopulation_status;
	private ClickToRetractView mPopulation_detail_base_content_title;
	private TextView mTextView_address;
	private View mSbss_inspect_population_extra;
	private EditText mSbss_inspect_populaction_extra_edittext;
	/**
	 * Raw follower rows from the server; setPersonDate shows them after getFollowPeople turns them
	 * into mSbssRecFollowList.
	 */
	List<Map<String, String>> mFollowPopulationList = new ArrayList<Map<String, String>>();
	private List<SbssRecFollow> mSbssRecFollowList;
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
	private View mPerson_num;
	private ListView mPop_list;
	private String[] mResidence_permit_list;
	private ClickToRetractView mPopulation_detail_residence_permit;
	private LinearLayout mPopulation_detail_residence_permit_info;
	/**
	 * Divider and row views added by the last setDate, kept so that clearDetailRows can detach
	 * them before the next render.
	 */
	private List<View> mDetailRows = new ArrayList<View>();

	/**
	 * Returns the mPopulation field itself, not a copy, so the caller sees later reloads and can
	 * change the record this screen uses.
	 */
	public Map getData() {
		return mPopulation;
	}

	/**
	 * Variant without status, house or relation data. onCreate then reads null for those keys and
	 * false for is_from_housebuild, so the move-out path needs setHouseInfo to supply the house
	 * and relation ids.
	 */
	public static SbssPopulationDetailFrag newInstance(String populationId,
			String populationCode, String populationType, String where, boolean is_remove_flag) {
		SbssPopulationDetailFrag frag = new SbssPopulationDetailFrag();
		Bundle args = new Bundle();
		args.putString("populationId", populationId);
		args.putString("populationCode", populationCode);
		args.putString("where", where);
		args.putString("populationType", populationType);
		args.putBoolean("is_remove_flag", is_remove_flag);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Variant used from house screens. It also carries the check status, the house-building flag,
	 * the resident relation, the live status and the house id, all of which onCreate copies into
	 * fields.
	 */
	public static SbssPopulationDetailFrag newInstance(String populationId,
			String populationCode, String populationType, String where,
			String status, boolean is_from_housebuild, String live_relation,
			String live_status, String houseId) {
		SbssPopulationDetailFrag frag = new SbssPopulationDetailFrag();
		Bundle args = new Bundle();
		args.putString("populationId", populationId);
		args.putString("populationCode", populationCode);
		args.putString("where", where);
		args.putString("populationType", populationType);
		args.putString("status", status);
		args.putBoolean("is_from_housebuild", is_from_housebuild);
		args.putString("live_relation", live_relation);
		args.putString("live_status", live_status);
		args.putString("houseId", houseId);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Copies the arguments into fields, picks the display whitelist for the population type, and
	 * reads the logged-in user id that the offline sync records and the remove queries use.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			populationId = getArguments().getString("populationId");
			populationCode = getArguments().getString("populationCode");
			populationType = getArguments().getString("populationType");
			mWhere = getArguments().getString("where");
			mStatus = getArguments().getString("status");
			is_from_housebuild = getArguments().getBoolean(
					"is_from_housebuild", false);
			mLive_relation = getArguments().getString("live_relation");
			live_status = getArguments().getString("live_status");
			mHouseId = getArguments().getString("houseId");
		}
		Resources res = getResources();
		// 常住人口列表
		if ("resident_population".equals(populationType)
				|| "other".equals(populationType)) {
			populationDetail1 = res.getStringArray(R.array.sbss_detail_population_info);
		}
		// 流动人口列表
		if ("migrant_population".equals(populationType)) {
			 populationDetail1 = res.getStringArray(R.array.sbss_detail_rental_population_infoEx);
		}
		// 境外人口列表
		if ("overseas_personnel".equals(populationType)) {
			populationDetail1 = res.getStringArray(R.array.sbss_detail_foreigner_population_info);
		}
		mContext = getActivity();
		AppContext appContext = (AppContext) getActivity()
				.getApplicationContext();
		userId = appContext.getLoginInfo().getId();
	}

	/**
	 * Order matters here. initView must run before any load, because setDate writes into the views
	 * it finds. Login type and CZC flag must be read before the load, because getLocalData runs
	 * setDate at once and the online queries build their codes from mIs_czc.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The loading drawable becomes BitmapManager's placeholder while the head photo downloads,
		// and setSaveSD(false) turns off its SD saving.
		mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.img_loading));
		mBitmapManager.setSaveSD(false);
		// 流动人口详情界面
		if ("migrant_population".equals(populationType)) {
		mView = inflater.inflate(R.layout.frag_sbss_recurrent_pop_detail_info,container, false);
		} else {
		mView = inflater.inflate(R.layout.frag_sbss_population_detail_info, container, false);
		}
		initView();
		initHandler();
		mLogin_type = PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		mIs_czc = PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString(AppConfig.CURRENT_APP_IS_CZC, "");
		// Any stored login type other than the offline constant, including the empty default, goes
		// to the server.
		if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			getLocalData();
		} else {
			getPopulationDetail();
		}
		return mView;
	}

	/**
	 * Finds the header views shared by both layouts and then sets up the type-specific body:
	 * sections for migrant records, or the base section and address row otherwise.
	 */
	private void initView() {
		mPopulation_detail_head = (ImageView) mView.findViewById(R.id.sbss_population_detail_head);
		mPopulation_detail_base_lin1 = (LinearLayout) mView.findViewById(R.id.sbss_population_detail_info_lin1);
		UIHelper.setWaterMarkTextBg(mPopulation_detail_base_lin1, mContext, null);
		mPopulation_name = (TextView) mView.findViewById(R.id.sbss_population_detail_name);
		mPopulation_status = (TextView) mView.findViewById(R.id.sbss_population_detail_check_status);
		mPopulation_id_number = (TextView) mView.findViewById(R.id.sbss_population_detail_id_number);
		mPopulation_sex = (TextView) mView.findViewById(R.id.sbss_population_detail_sex);
		mPopulation_approve = (Button) mView.findViewById(R.id.sbss_population_approve);
		mPopulation_remove = (Button) mView.findViewById(R.id.sbss_population_remove);
		mPopulation_change = (Button) mView.findViewById(R.id.sbss_population_change);
		// The change button is always hidden here; setDate only attaches its listener.
		mPopulation_change.setVisibility(View.GONE);
		mPopulation_lin = (LinearLayout) mView.findViewById(R.id.sbss_population_lin);
		mPopulation_head = (LinearLayout) mView.findViewById(R.id.event_detail_acti_head1);
		// From a house screen, the remove button relabelled here unbinds the person from the house
		// instead of marking the record removed (see onClick).
		if ("related".equals(mWhere)) {
			mPopulation_remove.setText("迁出");
			mPopulation_remove.setVisibility(View.VISIBLE);
		}
		if (!StringUtils.isEmpty(mWhere) && mWhere.equals("eventDetail")) {
			mPopulation_status.setVisibility(View.GONE);
			mPopulation_lin.setVisibility(View.GONE);
		}
		// 流动人口详情界面
		if ("migrant_population".equals(populationType)) {
		initRecView();
		} else {
		// Non-migrant body. The base section title is collapsed and then hidden, so its rows show
		// without a toggle header.
		mPopulation_detail_base_content = (LinearLayout) mView.findViewById(R.id.frag_sbss_population_detail_base_content);
		UIHelper.setWaterMarkTextBg(mPopulation_detail_base_content, mContext, null);
		mPopulation_detail_base_content_title = (ClickToRetractView) mView.findViewById(R.id.frag_sbss_population_detail_base_content_title);
		mPopulation_detail_base_content_title.setTitle("基本信息");
		mPopulation_detail_base_content_title.setViewGroup(mPopulation_detail_base_content);
		mPopulation_detail_base_content_title.setChecked(false);
		mPopulation_detail_base_content_title.setVisibility(View.GONE);
		// The address row is a shared item layout; its sign icon is hidden, and setDate later
		// makes a tap open the map.
		mPopulation_address = mView.findViewById(R.id.sbss_population_detail_address);
		ImageView head = (ImageView) mPopulation_address.findViewById(R.id.item_img);
		head.setImageResource(R.drawable.sbss_map_new_detail);
		mTextView_address = (TextView) mPopulation_address.findViewById(R.id.item_content);
		UIHelper.setViewNameConfig(mPopulation_address, "现居住地址");
		TextView view_sign_address = (TextView) mPopulation_address
				.findViewById(R.id.item_sign);
		view_sign_address.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Loads the five key lists that the isXxx helpers search and binds each collapsible title to
	 * the LinearLayout it shows or hides. Only runs for migrant records.
	 */
	private void initRecView() {
		Resources res = getResources();
		mLiving_status_list = res
				.getStringArray(R.array.sbss_detail_rental_population_living_status);
		mBase_info_list = res
				.getStringArray(R.array.sbss_detail_rental_population_base_info);
		mLabor_situation_list = res
				.getStringArray(R.array.sbss_detail_rental_population_labor_status);
		mFertility_circumstance_list = res
				.getStringArray(R.array.sbss_detail_rental_population_fertility_circumstance);
		mResidence_permit_list = res
				.getStringArray(R.array.sbss_detail_rental_population_residence_permit);
		mPopulation_detail_living_status = (ClickToRetractView) mView
				.findViewById(R.id.sbss_pop_living_status);
		mPopulation_detail_living_status_info = (LinearLayout) mView
				.findViewById(R.id.sbss_pop_living_status_info);
		UIHelper.setWaterMarkTextBg(mPopulation_detail_living_status_info,
				mContext, null);
		mPopulation_detail_living_status.setTitle("居住情况");
		mPopulation_detail_living_status
				.setViewGroup(mPopulation_detail_living_status_info);

		mPopulation_detail_base_info = (ClickToRetractView) mView
				.findViewById(R.id.sbss_pop_base_info);
		mPopulation_detail_base_info_info = (LinearLayout) mView
				.findViewById(R.id.sbss_pop_base_info_info);
		UIHelper.setWaterMarkTextBg(mPopulation_detail_base_info_info,
				mContext, null);
		mPopulation_detail_base_info.setTitle("基本情况");
		mPopulation_detail_base_info
				.setViewGroup(mPopulation_detail_base_info_info);

		mPopulation_detail_labor_situation = (ClickToRetractView) mView
				.findViewById(R.id.sbss_pop_labor_situation);
		mPopulation_detail_labor_situation_info = (LinearLayout) mView
				.findViewById(R.id.sbss_pop_labor_situation_info);
		UIHelper.setWaterMarkTextBg(mPopulation_detail_labor_situation_info,
				mContext, null);
		mPopulation_detail_labor_situation.setTitle("劳动情况");
		mPopulation_detail_labor_situation
				.setViewGroup(mPopulation_detail_labor_situation_info);

		mPopulation_detail_fertility_circumstance = (ClickToRetractView) mView
				.findViewById(R.id.sbss_pop_fertility_circumstance);
		mPopulation_detail_fertility_circumstance_info = (LinearLayout) mView
				.findViewById(R.id.sbss_pop_fertility_circumstance_info);
		UIHelper.setWaterMarkTextBg(
				mPopulation_detail_fertility_circumstance_info, mContext, null);
		mPopulation_detail_fertility_circumstance.setTitle("18-49周岁育龄妇女计划生育情况");
		mPopulation_detail_fertility_circumstance
				.setViewGroup(mPopulation_detail_fertility_circumstance_info);

		mPopulation_detail_person_situation = (ClickToRetractView) mView
				.findViewById(R.id.sbss_pop_person_situation);
		mPopulation_detail_person_situation_info = (LinearLayout) mView
				.findViewById(R.id.sbss_pop_person_situation_info);
		UIHelper.setWaterMarkTextBg(mPopulation_detail_person_situation_info,
				mContext, null);
		mPopulation_detail_person_situation.setTitle("随行15周岁及以下来穗流动人口情况");
		mPopulation_detail_person_situation
				.setViewGroup(mPopulation_detail_person_situation_info);
		mPerson_num = mView.findViewById(R.id.sbss_rec_pop_person_num);
		mPop_list = (ListView) mView.findViewById(R.id.sbss_rec_pop_list);
		UtilityEx.setListViewHeightBasedOnChildren(mPop_list);
		// Starts with an empty list so that getFollowPeople can clear and refill it; offline,
		// getLocalRecPop replaces it with the DAO's list.
		mSbssRecFollowList = new ArrayList<SbssRecFollow>();

		mPopulation_detail_residence_permit = (ClickToRetractView) mView
				.findViewById(R.id.sbss_pop_residence_permit);
		mPopulation_detail_residence_permit_info = (LinearLayout) mView
				.findViewById(R.id.sbss_pop_residence_permit_info);
		UIHelper.setWaterMarkTextBg(
				mPopulation_detail_residence_permit_info, mContext,
				null);
		mPopulation_detail_residence_permit.setTitle("办理居住证情况");
		mPopulation_detail_residence_permit
				.setViewGroup(mPopulation_detail_residence_permit_info);

		// The remarks row reuses an item layout whose content view is an EditText; setDate fills
		// it from the remarks key.
		mSbss_inspect_population_extra = mView.findViewById(R.id.sbss_detail_population_info_extra);
		mSbss_inspect_populaction_extra_edittext = (EditText) mSbss_inspect_population_extra
				.findViewById(R.id.item_content);
		mSbss_inspect_population_extra.findViewById(R.id.item_sign)
				.setVisibility(View.INVISIBLE);
		initViewName();
		initViewSign();
	}

	private void initViewName() {
		UIHelper.setViewNameConfig(mPerson_num, "随行人数");
		UIHelper.setViewNameConfig(mSbss_inspect_population_extra, "备注：");
	}

	/**
	 * 设置标志
	 */
	private void initViewSign() {
		UIHelper.setViewSignInvisible(mPerson_num);
	}

	/**
	 * The Handler is created on the thread running onCreateView, the UI thread, so
	 * checkIsRelated's messages are handled there. Message 0 goes on to the inspect page; message
	 * 1 asks the user to pick a house to relate.
	 */
	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// A checked record already marked removed (is_remove "1") first gets a
					// confirmation, because re-inspecting clears the removed state. temp2 must
					// already have been filled by a load.
					if (temp2.get("check_status").equals("2")) {
						if (!StringUtils.isEmpty(temp2.get("is_remove"))
								&& temp2.get("is_remove").equals("1")) {
							showChooseDialog();
						} else {
							toInepectPage(mPopulation.get("check_status"));
						}
					} else {
						toInepectPage(mPopulation.get("check_status"));
					}
					break;
				case 1:
					// Opens the house picker in population-house mode for this person. The result
					// comes back under request code 1000, because the fragment itself starts the
					// activity.
					Intent intent = new Intent(mContext, SbssChooseActivity.class);
					intent.putExtra("ids", "");
					intent.putExtra("type", "house");
					intent.putExtra("buildingId", "");
					intent.putExtra("gridCode", "");
					intent.putExtra("relatedStatus", "popHouse");
					intent.putExtra("popId", populationId);
					startActivityForResult(intent, 1000);
					
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Confirmation before re-inspecting a removed record. Only the positive button continues to
	 * toInepectPage, with the current check status.
	 */
	private void showChooseDialog() {
		Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setMessage("您重新核查的数据当前状态为核销，若选择继续核查，提交核查后将改为非核销。"
				+ "是否继续核查？");
		dialog.setTitle("提示");
		dialog.setPositiveButton("是",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						toInepectPage(mPopulation.get("check_status"));
					}
				});
		dialog.setNegativeButton("否",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.create().show();
	}

	/**
	 * Linear membership test over the base-info key list; setDate calls it only for migrant
	 * records, where initRecView has loaded the list. The four helpers below work the same way on
	 * their own lists.
	 */
	private boolean isBaseInfo(String key) {
		for (int i = 0; i < mBase_info_list.length; i++) {
			if (mBase_info_list[i].equals(key)) {
				return true;
			}
		}
		return false;
	}

	private boolean isLivingStatus(String key) {
		for (int i = 0; i < mLiving_status_list.length; i++) {
			if (mLiving_status_list[i].equals(key)) {
				return true;
			}
		}
		return false;
	}

	private boolean isLaborSituation(String key) {
		for (int i = 0; i < mLabor_situation_list.length; i++) {
			if (mLabor_situation_list[i].equals(key)) {
				return true;
			}
		}
		return false;
	}

	private boolean isFertilityCircumstance(String key) {
		for (int i = 0; i < mFertility_circumstance_list.length; i++) {
			if (mFertility_circumstance_list[i].equals(key)) {
				return true;
			}
		}
		return false;
	}
	private boolean isResidencePermit(String key) {
		for (int i = 0; i < mResidence_permit_list.length; i++) {
			if (mResidence_permit_list[i].equals(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Online load of the base record. working() ends with sendMessage(true) or sendMessage(false),
	 * and the overridden workSucessed and workFailued handle the two outcomes. A success then
	 * either renders the record or goes on to the type-specific second query.
	 */
	public void getPopulationDetail() {
		new ProgressLoading(mContext, true) {
			@Override
			protected void working() {
				// With the CZC flag the code becomes "sbssQryPopulationById_czc"; otherwise it is
				// the plain code.
				String is_czc_check = AppConfig.CURRENT_APP_TYPE_CZC
						.equals(mIs_czc) ? "_czc" : "";
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("code", populationCode);
				paramMap.put("id", populationId);
				String qryCode = "";
				qryCode = "sbssQryPopulationById" + is_czc_check;
				paramJson1 = GSONUtils.objToJson(paramMap);
				try {
					List<Map<String, String>> result = new ArrayList<Map<String, String>>();
					vo = EvaluateBll.getComDbByQueryParam(paramJson1, qryCode);
					// A non-zero response code or an AppException fails the load.
					if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
						sendMessage(false);
						return;
					}
					Gson gson = new GsonBuilder().setDateFormat(
							"yyyy-MM-dd HH:mm:ss").create();
					Type type = new TypeToken<List<Map<String, String>>>() {
					}.getType();
					result = gson.fromJson(vo.getData(), type);

					// An empty list leaves temp1 as it was. On a first load it stays null, and
					// workSucessed then returns without rendering.
					if (result.size() > 0) {
						temp1 = result.get(0);
						mPopulation = result.get(0);
					}
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
					return;
				}
				sendMessage(true);
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				if (temp1 == null) {
					return;
				}
				// The record's own house id fills in only when the caller gave none;
				// checkIsRelated and the move-out tasks use it later.
				if (StringUtils.isEmpty(mHouseId)
						&& !StringUtils.isEmpty(temp1.get("house_id"))) {
					mHouseId = temp1.get("house_id");
				}
				// Migrant and overseas records need their detail row from a second query. Resident
				// and other records render the first row, with temp2 pointing at the same map as
				// temp1 and mPopulation.
				if (!"resident_population".equals(populationType)
						&& !"other".equals(populationType)) {
					getPopulationDetailSecond();
				} else {
					temp2 = temp1;
					setDate();
				}
			}

			@Override
			protected void workFailued() {
				super.workFailued();
				ToastUtils.showToast(mContext, "获取数据失败");
			}
		}.show();
	}

	/**
	 * Second online query, for the migrant or overseas detail row, chosen by population type. Its
	 * row is merged with temp1 before rendering, and migrant records then load their followers.
	 */
	private void getPopulationDetailSecond() {
		new ProgressLoading(mContext, true) {
			@Override
			protected void working() {
				String is_czc_check = AppConfig.CURRENT_APP_TYPE_CZC
						.equals(mIs_czc) ? "_czc" : "";
				String qryCode = "";
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("code", populationCode);
				paramMap.put("id", populationId);
				if ("migrant_population".equals(populationType)) {
					qryCode = "sbssQryRecByPopuId" + is_czc_check;
				} else if ("overseas_personnel".equals(populationType)) {
					qryCode = "sbssQryForByPopuId" + is_czc_check;
				}
				paramJson1 = GSONUtils.objToJson(paramMap);
				try {
					List<Map<String, String>> result = new ArrayList<Map<String, String>>();
					vo = EvaluateBll
							.getComDbByQueryParam(paramJson1, qryCode);
					if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
						sendMessage(false);
						return;
					}
					Gson gson = new GsonBuilder().setDateFormat(
							"yyyy-MM-dd HH:mm:ss").create();
					Type type = new TypeToken<List<Map<String, String>>>() {
					}.getType();
					result = gson.fromJson(vo.getData(), type);

					// temp2 and mPopulation receive the same map object, so the merge in
					// workSucessed updates both.
					if (result.size() > 0) {
						temp2 = result.get(0);
						mPopulation = result.get(0);
					}
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
					return;
				}
				sendMessage(true);
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				// With no detail row, temp2 falls back to the base row; mPopulation still holds
				// temp1 from the first query.
				if (temp2 == null) {
					temp2 = temp1;
				} else {
					// Drops the detail table's own id before putAll, so the id that remains is the
					// base record's, and base values win any clash. Example: {id:"r1",
					// hukou_type:"2"} merged with {id:"p1", name:"A"} gives {hukou_type:"2",
					// id:"p1", name:"A"}.
					temp2.remove("id");
					temp2.putAll(temp1);
				}
				setDate();
				// Followers load after setDate, so the followers section is already built when
				// setPersonDate adds rows to it.
				if ("migrant_population".equals(populationType)) {
					getFollowPeople();
				}
			}

			@Override
			protected void workFailued() {
				super.workFailued();
				ToastUtils.showToast(mContext, "获取数据失败" + vo.getResponseDesc());
			}
		}.show();
	}

	// 获取随行人口信息
	private void getFollowPeople() {
		// Loads the people living with a migrant person. Failures are only printed and
		// sendMessage(true) is always sent, so workSucessed runs even when the query failed.
		new ProgressLoading(mContext, true) {
			@Override
			protected void working() {
				String is_czc_check = AppConfig.CURRENT_APP_TYPE_CZC
						.equals(mIs_czc) ? "_czc" : "";
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("id", populationId);
				paramJson1 = GSONUtils.objToJson(paramMap);
				String qryCode = "";
				qryCode = "qrySbssSubPopByPId" + is_czc_check;
				try {
					List<Map<String, String>> result = new ArrayList<Map<String, String>>();
					vo = EvaluateBll
							.getComDbByQueryParam(paramJson1, qryCode);
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd HH:mm:ss").create();
						Type type = new TypeToken<List<Map<String, String>>>() {
						}.getType();
						result = gson.fromJson(vo.getData(), type);
						// An empty result keeps the previous list instead of replacing it with an
						// empty one.
						if (result.size() > 0) {
							mFollowPopulationList = result;
						}
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
				sendMessage(true);

			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				// Rebuilds only when rows exist, so an empty or failed load leaves the earlier
				// rows and count on screen.
				if (mFollowPopulationList != null
						&& mFollowPopulationList.size() != 0) {
					mSbssRecFollowList.clear();
					for (int i = 0; i < mFollowPopulationList.size(); i++) {
						SbssRecFollow popSbssRecFollow = new SbssRecFollow();
						popSbssRecFollow.setId_number(mFollowPopulationList
								.get(i).get("id_number"));
						popSbssRecFollow.setId(mFollowPopulationList.get(i).get("id"));
						popSbssRecFollow.setName(mFollowPopulationList.get(i).get(
								"name"));
						popSbssRecFollow.setRelation(mFollowPopulationList.get(i)
								.get("relation"));
						popSbssRecFollow.setSex(mFollowPopulationList.get(i).get(
								"sex"));
						popSbssRecFollow.setId_card_type(mFollowPopulationList.get(
								i).get("id_card_type"));
						popSbssRecFollow.setPopulation_id(mFollowPopulationList
								.get(i).get("population_id"));
						// The list is cleared above, so each load replaces what was there.
						mSbssRecFollowList.add(popSbssRecFollow);
					}
					setPersonDate();
				}
			}

			@Override
			protected void workFailued() {
				super.workFailued();
			}
		}.show();
	}

	/**
	 * Shows the follower count, for example "2" for two followers, and rebuilds one row per
	 * follower. Old rows are found by their ViewHolder tag so that other children of the section
	 * stay. The loop runs backwards so removeViewAt does not shift indexes still to be visited.
	 */
	private void setPersonDate() {
		UIHelper.setViewContent(mPerson_num, "" + mSbssRecFollowList.size() + "");
		for (int i = mPopulation_detail_person_situation_info.getChildCount() - 1; i >= 0; i--) {
			if (mPopulation_detail_person_situation_info.getChildAt(i).getTag() instanceof ViewHolder) {
				mPopulation_detail_person_situation_info.removeViewAt(i);
			}
		}
		for (int i = 0; i < mSbssRecFollowList.size(); i++) {
			SbssRecFollow sbssRecFollow = mSbssRecFollowList.get(i);
			ViewHolder popViewHolder = new ViewHolder();
			View popRecFollow = LayoutInflater.from(mContext).inflate(
					R.layout.com_list_sbss_rec_follow, null);
			popViewHolder.name = (TextView) popRecFollow
					.findViewById(R.id.list_sbss_rec_follow_name);
			popViewHolder.id_number = (TextView) popRecFollow
					.findViewById(R.id.list_sbss_rec_follow_ID_card);
			popViewHolder.sex = (ImageView) popRecFollow
					.findViewById(R.id.list_sbss_rec_follow_head_photo);
			popViewHolder.delete = (ImageView) popRecFollow
					.findViewById(R.id.list_sbss_rec_follow_delete);
			popViewHolder.update = (ImageView) popRecFollow
					.findViewById(R.id.list_sbss_rec_follow_update);

			popRecFollow.setTag(popViewHolder);

			popViewHolder.id_number.setText(sbssRecFollow.getId_number());
			String sbssRecFollowDesc = "";
			// A relation code of "01" gets one label and any other code gets the second; likewise
			// a sex code of "01" picks the man icon and any other code the woman icon.
			if (sbssRecFollow.getRelation().equals("01")) {
				sbssRecFollowDesc = "子女";
			} else {
				sbssRecFollowDesc = "亲友";
			}
			popViewHolder.name.setText(sbssRecFollow.getName() + "("
					+ sbssRecFollowDesc + ")");
			if (sbssRecFollow.getSex().equals("01")) {
				popViewHolder.sex.setImageResource(R.drawable.rec_pop_man);
			} else {
				popViewHolder.sex.setImageResource(R.drawable.rec_pop_woman);
			}
			// This screen is read-only, so each row's delete and update icons are hidden.
			popViewHolder.delete.setVisibility(View.GONE);
			popViewHolder.update.setVisibility(View.GONE);
			mPopulation_detail_person_situation_info.addView(popRecFollow);
		}
	}

	/**
	 * Detaches every view recorded by the last setDate from whatever parent it was added to.
	 * Without this, a second render (a reload, or offline updCheckStatus) would append a duplicate
	 * of every row.
	 */
	private void clearDetailRows() {
		for (View row : mDetailRows) {
			if (row.getParent() instanceof ViewGroup) {
				((ViewGroup) row.getParent()).removeView(row);
			}
		}
		mDetailRows.clear();
	}

	/**
	 * Renders temp2. Header fields go to their own views, whitelisted keys become divider-plus-row
	 * pairs, and each pair goes into a section. Button visibility follows check status, login
	 * type, context, write flag, menu rights and removal state; later checks override earlier
	 * ones. Finally the head photo loads.
	 */
	private void setDate() {
		clearDetailRows();
		mPopulation_detail_head.setOnClickListener(this);
		mPopulation_approve.setOnClickListener(this);
		mPopulation_remove.setOnClickListener(this);
		mPopulation_change.setOnClickListener(this);
		mPopulation_head.setOnClickListener(this);
		if (!"migrant_population".equals(populationType)) {
			mPopulation_address.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Coordinates count as present only when both are non-null and neither is the
					// string "0.0", the value getLocalData writes for missing house-building
					// coordinates. Example: gz_x "113.2" with gz_y "0.0" shows the toast.
					if (mPopulation.get("gz_x") != null&& !"0.0".equals(mPopulation.get("gz_x").toString())
							&& mPopulation.get("gz_y") != null&& !"0.0".equals(mPopulation.get("gz_y").toString())) {
						Intent intent = new Intent(mContext,
								EventAdressSelectActivity.class);
						intent.putExtra("loactionOrGeo", "geo");
						intent.putExtra("event_address_x", Double
								.parseDouble(mPopulation.get("gz_x")
										.toString()));
						intent.putExtra("event_address_y", Double
								.parseDouble(mPopulation.get("gz_y")
										.toString()));
						intent.putExtra("event_address", mPopulation.get("address"));
						mContext.startActivity(intent);
					} else {
						ToastUtils.showToast(mContext, "该人口没上图，坐标信息为空不能查看地图...");
					}
				}
			});
		}
		// Removing dp_address keeps it from being rendered for these types. Online, temp2 is the
		// same map as temp1 and mPopulation, so the key is removed from them too.
		if ("resident_population".equals(populationType)) {
			temp2.remove("dp_address");
		}
		if (populationType.equals("other")) {
			temp2.remove("dp_address");
		}
		// Rows appear in temp2's iteration order, not in the whitelist's order.
		for (Entry<String, String> entry : temp2.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			if (populationType.equals("migrant_population")) {
				// The remarks value is set before the whitelist test, so it shows even when
				// remarks is not a whitelisted key.
				if ("remarks".equals(key)) {
					mSbss_inspect_populaction_extra_edittext.setText(value);
				}
			}
			if (!checkData(key, populationDetail1)) { // 不在展示字段列表中的跳过
				continue;
			}
			// Display text for the key: a dictionary name, a yyyy-MM-dd date, a grid name, or the
			// raw value.
			String show_key = getValueByKey(key, value);
			if (key.equals("name")) {
				mPopulation_name.setText(show_key);
			} else if (key.equals("check_status") && !StringUtils.isEmpty(value)) {
				if ("1".equals(value)) {
					mPopulation_status.setText("未核查");
					mPopulation_status.setBackgroundResource(R.drawable.event_mportantpublic_shape);
					// Offline, a written relation viewed from a house screen hides the approve
					// button for unchecked resident and other records.
					if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
						if ("resident_population".equals(populationType)
								|| populationType.equals("other")) {
							if ("1".equals(is_write) && "related".equals(mWhere)) {
								mPopulation_approve.setVisibility(View.GONE);
							}
						}
					}
				} else if ("2".equals(value)) {
					mPopulation_status.setText("已核查");
					mPopulation_status.setBackgroundResource(R.drawable.event_general_shape);
					mPopulation_approve.setText("重新核查");
					if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
						// Offline and checked: from a house screen without the write flag, approve
						// becomes the person-house check and remove is shown. Otherwise
						// re-checking needs the pda_sbss_checked_recheck menu and a project listed
						// in AppConfig.NeedFunction.
						if (!"1".equals(is_write) && "related".equals(mWhere)) {
							mPopulation_approve.setVisibility(View.VISIBLE);
							mPopulation_approve.setText("核查人房");
							mPopulation_remove.setVisibility(View.VISIBLE);
						} else {
							if (null != SysMenuDao.getInstance().getMenuByCode("pda_sbss_checked_recheck")) {
								mPopulation_approve.setVisibility(View.VISIBLE);
							} else {
								mPopulation_approve.setVisibility(View.GONE);
								mPopulation_remove.setVisibility(View.GONE);
							}
							if (!AppConfig.NeedFunction
									.contains(AppConfig.CURRENT_PROJECT_NAME)) {
								mPopulation_approve.setVisibility(View.GONE);
							}
						}
					} else {
						// Online and checked: with the recheck menu, both buttons end up visible.
						// Without it, approve is hidden, and remove is shown only for an unwritten
						// relation opened from a house screen.
						if (null != SysMenuDao.getInstance()
								.getMenuByCode(
										"pda_sbss_checked_recheck")) {
							if ("1".equals(is_write)
									&& "related".equals(mWhere)) {
							} else {
								mPopulation_approve
										.setVisibility(View.VISIBLE);
								mPopulation_remove
										.setVisibility(View.VISIBLE);
							}
							mPopulation_approve.setVisibility(View.VISIBLE);
							mPopulation_remove.setVisibility(View.VISIBLE);
						} else {
							if (!"1".equals(is_write)
									&& "related".equals(mWhere)) {
								mPopulation_remove
										.setVisibility(View.VISIBLE);
							} else {
								mPopulation_remove
										.setVisibility(View.GONE);
							}
							mPopulation_approve.setVisibility(View.GONE);
						}
					}
				}
			} else if (key.equals("id_number")) {
				mPopulation_id_number.setText(show_key);
			} else if (key.equals("sex")) {
				mPopulation_sex.setText(show_key);
			} else if (key.equals("address") && !populationType.equals("migrant_population")) {
				mTextView_address.setText(show_key);
			} else {
				View textView = null;
				if (key.equals("address")
						&& populationType.equals("migrant_population")) {
					// Migrant address row with a map icon. A tap opens the map under the same
					// coordinate rule as the non-migrant address row.
					textView = UIHelper.getComEditTextViewEx_pub(mContext, "",
							key, show_key, "", false, "canClick",
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (mPopulation.get("gz_x") != null&& !"0.0".equals(mPopulation.get("gz_x").toString())
											&& mPopulation.get("gz_y") != null&& !"0.0".equals(mPopulation.get("gz_y").toString())) {
										Intent intent = new Intent(mContext,
												EventAdressSelectActivity.class);
										intent.putExtra("loactionOrGeo", "geo");
										intent.putExtra("event_address_x",
												Double.parseDouble(mPopulation.get("gz_x").toString()));
										intent.putExtra("event_address_y",
												Double.parseDouble(mPopulation.get("gz_y").toString()));
										intent.putExtra("event_address",
												mPopulation.get("address"));
										mContext.startActivity(intent);
									} else {
										ToastUtils.showToast(mContext,
												"该人口没上图，坐标信息为空不能查看地图...");
									}
								}
							}, R.drawable.sbss_map_new_detail);
				} else {
					textView = UIHelper.getComEditTextView(mContext, key,
							show_key, "", false, false);
				}
				// Each row is preceded by a 1dp horizontal divider. Both views are recorded in
				// mDetailRows before they are attached, so clearDetailRows can find them.
				if (textView != null) {
					ImageView image = new ImageView(mContext);
					image.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
									mContext, 1)));
					image.setScaleType(ScaleType.FIT_XY);
					image.setImageResource(R.drawable.com_horizontal_line);
					mDetailRows.add(image);
					mDetailRows.add(textView);
					// Migrant keys go to the first section whose list contains them. A key in none
					// of the five lists is recorded but never attached, and clearDetailRows skips
					// it because it has no parent.
					if (populationType.equals("migrant_population")) {
						if (isBaseInfo(key)) {
							mPopulation_detail_base_info_info.addView(image);
							mPopulation_detail_base_info_info.addView(textView);
						} else if (isLivingStatus(key)) {
							mPopulation_detail_living_status_info.addView(image);
							mPopulation_detail_living_status_info
									.addView(textView);
						} else if (isLaborSituation(key)) {
							mPopulation_detail_labor_situation_info
									.addView(image);
							mPopulation_detail_labor_situation_info
									.addView(textView);
						} else if (isFertilityCircumstance(key)) {
							mPopulation_detail_fertility_circumstance_info
									.addView(image);
							mPopulation_detail_fertility_circumstance_info
									.addView(textView);
						}else if (isResidencePermit(key)) {
							mPopulation_detail_residence_permit_info.addView(image);
							mPopulation_detail_residence_permit_info.addView(textView);
						}
					} else {
						mPopulation_detail_base_content.addView(image);
						mPopulation_detail_base_content.addView(textView);
					}
				}
			}
		}
		// These final checks override the per-status choices above. A removed record never shows
		// remove; outside a house screen remove is otherwise shown; live status "3", from the data
		// or from the arguments, hides it; CZC mode hides both buttons.
		if (!StringUtils.isEmpty(temp2.get("is_remove"))
				&& temp2.get("is_remove").equals("1")) {
			mPopulation_remove.setVisibility(View.GONE);
		} else {
			if (!"related".equals(mWhere)) {
				mPopulation_remove.setVisibility(View.VISIBLE);
			}
		}
		if (!StringUtils.isEmpty(temp2.get("live_status"))
				&& temp2.get("live_status").equals("3")) {
			mPopulation_remove.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(live_status) && live_status.equals("3")) {
			mPopulation_remove.setVisibility(View.GONE);
		}
		if (AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)) {
			mPopulation_approve.setVisibility(View.GONE);
			mPopulation_remove.setVisibility(View.GONE);
		}
		// Offline, the photo comes from the first local attachment's file path, or a default icon
		// when that path is empty. With no attachment at all the layout's image stays. Online,
		// PopulationAttaTask loads it.
		if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)) {
			List<SbssAttachment> sbssAttachments = SbssAttachmentDao.getInstance().getSbssAttachmentByRelatedID(new String[] { populationId });
			if (null != sbssAttachments
					&& sbssAttachments.size() > 0) {
				if (sbssAttachments.size() > 0) {
					SbssAttachment form = sbssAttachments.get(0);
					if (!StringUtils.isEmpty(form.getFile_path())) {
						Bitmap bm = ImageUtils
								.getBitmap(form.getFile_path());
						mPopulation_detail_head.setImageBitmap(bm);
					} else {
						mPopulation_detail_head
								.setImageResource(R.drawable.sbss_population_list);
					}
				}
			}
		} else {
			new PopulationAttaTask(mPopulation_detail_head)
					.execute(new String[] { populationId });
		}

	}

	/**
	 * Linear test of whether key is one of the given array's entries; setDate uses it with the
	 * type's whitelist.
	 */
	private boolean checkData(String key, String[] address) {
		for (int i = 0; i < address.length; i++) {
			if (address[i].equals(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Turns a raw value into display text. The key picks a dictionary type, and SysParamDao turns
	 * the code into a name. grid_code returns the grid name or "" at once. Date keys are
	 * reformatted. Keys with no dictionary keep their raw value, and a dictionary code with no
	 * match becomes "".
	 */
	public String getValueByKey(String key, String value) {
		String result = "";
		String dictType = "";
		if (key.equals("sex"))
			dictType = "sex";
		else if (key.equals("nation"))
			dictType = "nation";
		else if (key.equals("population_type"))
			dictType = "pop_type";
		else if (key.equals("id_card_type")) {
			// Overseas records look up identity-card types in a separate dictionary.
			if (populationType.equals("overseas_personnel"))
				dictType = "id_card_type2";
			else
				dictType = "id_card_type";
		} else if (key.equals("nationality"))
			dictType = "nationality";
		else if (key.equals("occupation"))
			dictType = "occupation";
		else if (key.equals("birth_certificat_type"))
			dictType = "birth_certificate_type2";
		else if (key.equals("religion"))
			dictType = "religion";
		else if (key.equals("political_status"))
			dictType = "political_status2";
		else if (key.equals("marital_status"))
			dictType = "marital_status2";
		else if (key.equals("resident_way"))
			dictType = "live_way";
		else if (key.equals("education"))
			dictType = "education";
		else if (key.equals("property"))
			dictType = "property";
		else if (key.equals("resident_place_type"))
			dictType = "living_type";
		else if (key.equals("resident_reasion"))
			dictType = "temp_cause";
		else if (key.equals("is_consigner"))
			dictType = "yes_no_status";
		else if (key.equals("is_key_attention"))
			dictType = "yes_no_status";
		else if (key.equals("is_first_living"))
			dictType = "yes_no_status";
		else if (key.equals("is_remove"))
			dictType = "yes_no_status";
		// 流动人口字段匹配
		else if (key.equals("hukou_type"))
			dictType = "hukou_type";
		else if (key.equals("offsprings_tatus"))
			dictType = "is_have_status";
		else if (key.equals("five_car_type"))
			dictType = "car_type";
		else if (key.equals("lodgment_type"))
			dictType = "residence_type2";
		else if (key.equals("live_status"))
			dictType = "living_state";
		else if (key.equals("person_type"))
			dictType = "person_type";
		if (key.equals("grid_code")) {
			SysGrid form = SysGridDao.getInstance().getGridByCODE(value);
			if (form != null) {
				result = form.getName();
			}
			return result;
		}
		// SimpleDateFormat.parse(String) reads only a leading date and ignores the rest. Example:
		// "2020-05-01 08:30:00" becomes "2020-05-01". On a ParseException the code falls through,
		// and because these keys have no dictionary type the raw value is returned.
		if ((key.endsWith("_date") || key.equals("check_in_time") || key
				.equals("birth")) && !StringUtils.isEmpty(value)) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

			try {
				return dateFormat.format(dateFormat.parse(value));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (StringUtils.isEmpty(dictType)) {
			result = value;
		} else {
			SelectionItem form = SysParamDao.getInstance()
					.getParamByCode(dictType,
							value);
			if (       form != null){
				result = form.getName();
			}
		}
		// The three hukou district keys have no dictionary type, so result starts as the raw code
		// and is replaced by the district name when SysDistrictDao finds one.
		if (key.equals("hukou_provence")||key.equals("hukou_city")||key.equals("hukou_county")) {
			SelectionItem form = SysDistrictDao.getInstance().getParamByCode(value);
			if (form != null) {
				result = form.getName();
			}
		}
		return result;
	}

	/**
	 * Deletes the file in the app's files directory named after the attachment URL's file name. It
	 * does nothing when no attachment was loaded, and it ignores any exception.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			if (mAttachmentVo == null) {
				return;
			}
			if (StringUtils.isEmpty(mAttachmentVo.getUrl())) {
				return;
			}
			String fileName = FileUtils.getFileName(mAttachmentVo.getUrl());
			boolean delFileSuccess = FileUtils.deleteFileWithPath(getContext()
					.getFilesDir() + File.separator + fileName);
			System.out.print(delFileSuccess);
		} catch (Exception e) {
		}
	}

	/**
	 * Offline load. It builds mPopulation and temp2 as two separate HashMaps from the local
	 * population row, the type-specific row and the linked house or house building, then renders
	 * synchronously. A missing population row leaves the screen empty.
	 */
	public void getLocalData() {
		SbssPopulationForm populationForm = SbssPopulationDao.getInstance()
				.getSbssPopulationByID(populationId);
		if (populationForm == null) {
			return;
		}
		mPopulation = new HashMap<String, String>();
		temp2 = new HashMap<String, String>();
		SbssHouseForm houseForm = null;
		SbssHousebuildForm houseForm1 = null;
		// The record's house id fills in only when the caller gave none.
		if (StringUtils.isEmpty(mHouseId)) {
			mHouseId = populationForm.getHouse_id();
		}
		if (!StringUtils.isEmpty(populationForm.getHouse_id())) {
			// is_from_housebuild decides which table house_id refers to, so only one of houseForm
			// and houseForm1 can be non-null.
			if (!is_from_housebuild) {
				houseForm = SbssHouseDao.getInstance().getSbssHouseByID(
						populationForm.getHouse_id());
			} else {
				houseForm1 = SbssHouseBuildDao.getInstance()
						.getSbssHouseByID(populationForm.getHouse_id());
			}
		}
		if (populationType.equals("resident_population")
				|| populationType.equals("other")) {
			mPopulation.putAll(populationForm.getClassInfo());
			temp2.putAll(populationForm.getClassInfo());
			if (houseForm != null) {
				mPopulation.put("gz_x", houseForm.getGz_x());
				mPopulation.put("gz_y", houseForm.getGz_y());
				temp2.put("gz_x", houseForm.getGz_x());
				temp2.put("gz_y", houseForm.getGz_y());
				temp2.put("address", houseForm.getAddress());
			}
			// House buildings give coordinates that may be null. Those become "0.0", which the map
			// click handlers treat as absent. The address joins road name, door plate and inner
			// building code with no separator, skipping empty parts. Example: "Xinhua Rd", "12",
			// "B3" gives "Xinhua Rd12B3".
			if (houseForm1 != null) {
				mPopulation
						.put("gz_x", houseForm1.getGz_x() == null ? "0.0"
								: houseForm1.getGz_x() + "");
				mPopulation
						.put("gz_y", houseForm1.getGz_y() == null ? "0.0"
								: houseForm1.getGz_y() + "");
				temp2.put("gz_x", houseForm1.getGz_x() == null ? "0.0"
						: houseForm1.getGz_x() + "");
				temp2.put("gz_y", houseForm1.getGz_y() == null ? "0.0"
						: houseForm1.getGz_y() + "");
				String buildedAddr = (StringUtils.isEmpty(houseForm1
						.getRoad_name()) ? "" : houseForm1.getRoad_name())
						+ (StringUtils.isEmpty(houseForm1
								.getDoorplate_number()) ? "" : houseForm1
								.getDoorplate_number())
						+ (StringUtils.isEmpty(houseForm1
								.getBuilding_inner_code()) ? "" : houseForm1
								.getBuilding_inner_code());
				temp2.put("address", buildedAddr);
			}
			setDate();
		} else if (populationType.equals("migrant_population")) {
			SbssRecurrentPopulationForm recultPopulationForm = SbssRecurrentPopulationDao
					.getInstance().getSbssRecurrentPopulationByPopulationID(
							populationId);
			if (recultPopulationForm != null) {
				// The migrant row is copied first, so the base population row's values win on
				// shared keys such as id.
				mPopulation.putAll(recultPopulationForm.getClassInfo());
				temp2.putAll(recultPopulationForm.getClassInfo());
			}
				mPopulation.putAll(populationForm.getClassInfo());
				temp2.putAll(populationForm.getClassInfo());
			if (houseForm != null) {
				mPopulation.put("gz_x", houseForm.getGz_x());
				mPopulation.put("gz_y", houseForm.getGz_y());
				temp2.put("gz_x", houseForm.getGz_x());
				temp2.put("gz_y", houseForm.getGz_y());
				temp2.put("address", houseForm.getAddress());
			}
			if (houseForm1 != null) {
				mPopulation
						.put("gz_x", houseForm1.getGz_x() == null ? "0.0"
								: houseForm1.getGz_x() + "");
				mPopulation
						.put("gz_y", houseForm1.getGz_y() == null ? "0.0"
								: houseForm1.getGz_y() + "");
				temp2.put("gz_x", houseForm1.getGz_x() == null ? "0.0"
						: houseForm1.getGz_x() + "");
				temp2.put("gz_y", houseForm1.getGz_y() == null ? "0.0"
						: houseForm1.getGz_y() + "");
				String buildedAddr = (StringUtils.isEmpty(houseForm1
						.getRoad_name()) ? "" : houseForm1.getRoad_name())
						+ (StringUtils.isEmpty(houseForm1
								.getDoorplate_number()) ? "" : houseForm1
								.getDoorplate_number())
						+ (StringUtils.isEmpty(houseForm1
								.getBuilding_inner_code()) ? "" : houseForm1
								.getBuilding_inner_code());
				temp2.put("address", buildedAddr);
			}
			// Followers come from the local table before setDate renders the rest.
			getLocalRecPop();
			setDate();
		} else if (populationType.equals("overseas_personnel")) {
			SbssForeignerForm reForeignerForm = SbssForeignerDao.getInstance()
					.getSbssForeignerByPopulationID(populationId);
			if (reForeignerForm != null) {
				mPopulation.putAll(reForeignerForm.getClassInfo());
				temp2.putAll(reForeignerForm.getClassInfo());

			}
			mPopulation.putAll(populationForm.getClassInfo());
			temp2.putAll(populationForm.getClassInfo());
			if (houseForm != null) {
				mPopulation.put("gz_x", houseForm.getGz_x());
				mPopulation.put("gz_y", houseForm.getGz_y());
				temp2.put("gz_x", houseForm.getGz_x());
				temp2.put("gz_y", houseForm.getGz_y());
				temp2.put("address", houseForm.getAddress());
			}
			if (houseForm1 != null) {
				mPopulation
						.put("gz_x", houseForm1.getGz_x() == null ? "0.0"
								: houseForm1.getGz_x() + "");
				mPopulation
						.put("gz_y", houseForm1.getGz_y() == null ? "0.0"
								: houseForm1.getGz_y() + "");
				temp2.put("gz_x", houseForm1.getGz_x() == null ? "0.0"
						: houseForm1.getGz_x() + "");
				temp2.put("gz_y", houseForm1.getGz_y() == null ? "0.0"
						: houseForm1.getGz_y() + "");
				String buildedAddr = (StringUtils.isEmpty(houseForm1
						.getRoad_name()) ? "" : houseForm1.getRoad_name())
						+ (StringUtils.isEmpty(houseForm1
								.getDoorplate_number()) ? "" : houseForm1
								.getDoorplate_number())
						+ (StringUtils.isEmpty(houseForm1
								.getBuilding_inner_code()) ? "" : houseForm1
								.getBuilding_inner_code());
				temp2.put("address", buildedAddr);
			}
			setDate();
		}
		// The id is added only to mPopulation, after rendering; the remove and change actions read
		// it from there.
		mPopulation.put("id", populationId);
	}

	/**
	 * Replaces the follower list with the local rows for this person and rebuilds their views.
	 */
	private void getLocalRecPop() {
		mSbssRecFollowList = SbssRecFollowDao.getInstance()
				.getSbssRecFollowByPopulationID(populationId);
		setPersonDate();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.event_detail_acti_head1:
			if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
			}
			break;
		// Previews the downloaded photo. Offline mAttachmentVo is never set, so the tap does
		// nothing.
		case R.id.sbss_population_detail_head:
			if (mAttachmentVo == null) {
				return;
			}
			String url = mAttachmentVo.getUrl();
			if (StringUtils.isEmpty(url)) {
				return;
			}
			Intent intent = new Intent(mContext, PreviewImgActivity.class);
			intent.putExtra("imageUrl", NetInfo.servicedownPath + url);
			getActivity().startActivity(intent);
			break;
		// Approve needs a known relation. From a house screen, or once hp_id is set, it goes
		// straight to inspection with the current status. Otherwise checkIsRelated first looks up
		// hp_id. A status other than "1" or "2" does nothing.
		case R.id.sbss_population_approve:
			// 之前状态为未核查
			if ("1".equals(mPopulation.get("check_status"))) {
				if ("related".equals(mWhere) || !StringUtils.isEmpty(hp_id)) {
					toInepectPage("1");
				} else {
					checkIsRelated();
				}
			} else if ("2".equals(mPopulation.get("check_status"))) {
				if ("related".equals(mWhere) || !StringUtils.isEmpty(hp_id)) {
					toInepectPage("2");
				} else {
					checkIsRelated();
				}
			}
			break;
		case R.id.sbss_population_remove:
			// From a house screen, remove unbinds the person from the house; online it first
			// counts residents so that a warning can be shown. Elsewhere it marks the record
			// removed; online it first checks that no house is still linked.
			if ("related".equals(mWhere)) {
				if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
					if (!is_from_housebuild) {
						new GetLiveRelationNumAsyncTask()
								.execute(mHouseId, "qryLiveRelNum4MoveByHou");
					} else {
						new GetLiveRelationNum4HouseBuildAsyncTask().execute(
								mHouseId, "qryLiveRelNum4MoveByHbuild");
					}
				} else {
					removeRelated();
				}
			} else {
				if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
					new IsExsitPopHouseAsyncTask().execute();
				} else {
					removePopulation();
				}
			}
			break;
		// Opens the change screen through the activity with request code 1, so the activity rather
		// than this fragment gets the result.
		case R.id.sbss_population_change:
			Intent intent1 = new Intent(mContext,
					SbssPopulationChangeActivity.class);
			intent1.putExtra("popuId", mPopulation.get("id"));
			getActivity().startActivityForResult(intent1, 1);
			break;

		default:
			break;
		}
	}

	/**
	 * 提示迁出时是否继续
	 */
	private void showIsSureRemoveDialog() {
		Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setMessage("删除此房屋“本人”状态的人口，其他状态人口可能存在歧义，是否确定继续？");
		dialog.setTitle("提示");
		dialog.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						removeRelated();
					}
				});
		dialog.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.create().show();
	}

	/**
	 * Packs the record into SbssPageConnectInfo and opens the inspect screen through the activity
	 * with request code 1. When either coordinate is missing, AppConfig's default inspection
	 * coordinates are written into mPopulation, so later calls reuse them.
	 */
	private void toInepectPage(String status) {
		SbssPageConnectInfo sbssPageConnectInfo = new SbssPageConnectInfo();
		sbssPageConnectInfo.setId(populationId);
		sbssPageConnectInfo.setName(mPopulation.get("name"));
		sbssPageConnectInfo.setAddress(mPopulation.get("address"));
		sbssPageConnectInfo.setGridCode(mPopulation.get("grid_code"));
		String gz_x = "0.0";
		String gz_y = "0.0";
		if (mPopulation.get("gz_x") == null || mPopulation.get("gz_y") == null) {
			gz_x = AppConfig.SBSS_INSPECT_DEFAULT_X;
			gz_y = AppConfig.SBSS_INSPECT_DEFAULT_Y;
			mPopulation.put("gz_x", gz_x);
			mPopulation.put("gz_y", gz_y);
		}
		sbssPageConnectInfo.setH_p_id(hp_id);
		sbssPageConnectInfo.setIsWrite(is_write);
		sbssPageConnectInfo.setWhere(mWhere);
		sbssPageConnectInfo.setCheck_status(status);
		sbssPageConnectInfo.setAddress_x(Double.parseDouble(mPopulation
				.get("gz_x")));
		sbssPageConnectInfo.setAddress_y(Double.parseDouble(mPopulation
				.get("gz_y")));
		sbssPageConnectInfo.setType(mPopulation.get("population_type"));
		sbssPageConnectInfo.setStatus(mStatus);
		Intent intent = new Intent(mContext, SbssInspectActivity.class);
		intent.putExtra("param_sbss_type", "sbss_type_person");
		intent.putExtra("param_sbss_data", sbssPageConnectInfo);
		getActivity().startActivityForResult(intent, 1);
	}

	/**
	 * Offline removal. It sets check_status "2" and is_remove "1" on the local row and queues a
	 * sync with the same parameters and code that ChangeRemoveStatusAsyncTask sends online, then
	 * closes with RESULT_OK. A missing row does nothing, with no message.
	 */
	private void removePopulation() {
		SbssPopulationForm populationForm = SbssPopulationDao.getInstance()
				.getSbssPopulationByID(mPopulation.get("id"));
		if (populationForm != null) {
			populationForm.setCheck_status("2");
			populationForm.setIs_remove("1");
			SbssPopulationDao.getInstance().updateSbssPopulation(populationForm);
			SbssDataSync kpiDataSync = new SbssDataSync();
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("table_name", "sbss_population_form");
			paramMap.put("check_status", "2");
			paramMap.put("is_remove", "1");
			paramMap.put("id", mPopulation.get("id"));
			paramMap.put("userId", userId);
			kpiDataSync.setSbss_type("sbss_population_form");
			kpiDataSync.setSbss_name(mPopulation.get("name"));
			kpiDataSync.setRelated_id(mPopulation.get("id"));
			kpiDataSync.setType("sbss_unbind");
			kpiDataSync.setParam(GSONUtils.objToJson(paramMap));
			kpiDataSync.setUpdateTime(new Date());
			kpiDataSync.setCreateTime(new Date());
			kpiDataSync.setCreator(userId);
			kpiDataSync.setStatus("1");
			kpiDataSync.setId(UUIDUtil.getRandomUUID());
			kpiDataSync.setUpdateUser(userId);
			kpiDataSync.setCode("updSbssCStatusIsRemove");
			SbssDataSyncDao.getInstance().addSbssDataSync(kpiDataSync);
			ToastUtils.showToast(mContext, "移除成功");
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}

	/**
	 * Finds the relation id for this person and mHouseId before inspection. Online, no response
	 * object shows a toast and sends message 1 to pick a house. Every other outcome sends message
	 * 0, even when no relation was found and hp_id stays as it was. Offline, it uses the first
	 * local relation with live status "1" and write flag "0".
	 */
	private void checkIsRelated() {
		if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
			new ProgressLoading(mContext, true) {

				private HttpBasicVo vo;

				@Override
				protected void working() {

					try {
						Map<String, String> paraMap = new HashMap<String, String>();
						paraMap.put("pid", populationId);
						paraMap.put("hid", mHouseId);
						String json = GSONUtils.objToJson(paraMap);
						vo = EvaluateBll.getComDbByQueryParam(json,
								"qryPopulationHouse");
						sendMessage(true);
					} catch (AppException e) {
						e.printStackTrace();
						sendMessage(false);
					}
				}
				@Override
				protected void workSucessed() {
					if (vo == null) {
						ToastUtils.showToast(mContext, "无法获取正确的人房关联，请先关联房屋再次核查");
						mHandler.sendEmptyMessage(1);
						return;
					}
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						Type type = new TypeToken<List<Map<String, String>>>() {}.getType();
						List<Map<String, String>> list = new ArrayList<Map<String, String>>();
						list = gson.fromJson(vo.getData(), type);
						if (list == null || list.size() <= 0) {
							mHandler.sendEmptyMessage(0);
							return;
						}
						Map<String, String> hp_map = list.get(0);
						hp_id = hp_map.get("id");
						mHandler.sendEmptyMessage(0);
					} else {
						mHandler.sendEmptyMessage(0);
					}
				}
			}.show();
		} else {
			Map<String, String> hpRelation = new HashMap<String, String>();
			hpRelation.put("population_id", populationId);
			hpRelation.put("house_id", mHouseId);
			hpRelation.put("live_status", "1");
			hpRelation.put("is_write", "0");
			List<SbssPopHouseForm> houseRelation = SbssHousePopuDao
					.getInstance().getSbssHousePopulationList(hpRelation);
			if (houseRelation.size() > 0) {
				SbssPopHouseForm hp_relation = houseRelation.get(0);
				hp_id = hp_relation.getId();
				mHandler.sendEmptyMessage(0);
			} else {
				mHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Unbinds the person from the house. Online it calls updSbssUnbindPop with hp_id for a house,
	 * or unbindPopFromBuild with the person and building ids. Offline it sets the local relation's
	 * live status to "3" and queues the same call. On success it closes with RESULT_OK.
	 */
	public void removeRelated() {
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			new ProgressLoading(mContext, true) {

				private HttpBasicVo vo = null;

				@Override
				protected void working() {
					try {
						Map<String, String> paramMap = new HashMap<String, String>();
						if (!is_from_housebuild) {
							paramMap.put("id", hp_id);
							vo = EvaluateBll.excuteDB(GSONUtils.objToJson(paramMap),"updSbssUnbindPop");
						} else {
							paramMap.put("userId",((AppContext) getActivity().getApplication()).getLoginInfo().getId());
							paramMap.put("popId", populationId);
							paramMap.put("houseBuild_id", mHouseId);
							paramMap.put("update_user",((AppContext) getActivity().getApplication()).getLoginInfo().getId());
							vo = EvaluateBll.excuteDB(GSONUtils.objToJson(paramMap),"unbindPopFromBuild");
						}
						sendMessage(true);
					} catch (AppException e) {
						sendMessage(false);
						e.printStackTrace();
					}
				}

				@Override
				protected void workSucessed() {
					if (vo == null) {
						ToastUtils.showToast(mContext,
								"请求失败");
						return;
					} else {
						if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
							ToastUtils.showToast(mContext, "迁出成功");
							getActivity().setResult(Activity.RESULT_OK);
							getActivity().finish();
						} else {
							ToastUtils.showToast(mContext,
									"请求失败");
						}
					}
				}
			}.show();
		} else {
			SbssPopulationForm populationForm = SbssPopulationDao.getInstance()
					.getSbssPopulationByID(populationId);
			SbssPopHouseForm houseForm = SbssHousePopuDao.getInstance()
					.getSbssHousePopulationByID(hp_id);
			if (houseForm == null) {
				ToastUtils.showToast(mContext, "迁出失败");
				return;
			}
			// Live status "3" is also the value that makes setDate hide the remove button.
			houseForm.setLive_status("3");
			SbssHousePopuDao.getInstance().updateSbssHousePopulation(houseForm);
			SbssDataSync kpiDataSync = new SbssDataSync();
			Map<String, String> paramMap = new HashMap<String, String>();
			if (!is_from_housebuild) {
				paramMap.put("id", hp_id);
				kpiDataSync.setCode("updSbssUnbindPop");
			} else {
				paramMap.put("userId", ((AppContext) getActivity().getApplication()).getLoginInfo().getId());
				paramMap.put("popId", populationId);
				paramMap.put("houseBuild_id", mHouseId);
				paramMap.put("update_user",((AppContext) getActivity().getApplication()).getLoginInfo().getId());
				kpiDataSync.setCode("unbindPopFromBuild");
			}
			// Sets userId for both branches; in the house-building branch it replaces the value
			// put above, and both come from the login info.
			paramMap.put("userId", userId);
			kpiDataSync.setSbss_type("sbss_population_form");
			kpiDataSync.setSbss_name(populationForm.getName());
			kpiDataSync.setRelated_id(populationForm.getId());
			kpiDataSync.setType("sbss_unbind");
			kpiDataSync.setParam(GSONUtils.objToJson(paramMap));
			kpiDataSync.setUpdateTime(new Date());
			kpiDataSync.setCreateTime(new Date());
			kpiDataSync.setCreator(userId);
			kpiDataSync.setStatus("1");
			kpiDataSync.setId(UUIDUtil.getRandomUUID());
			kpiDataSync.setUpdateUser(userId);
			SbssDataSyncDao.getInstance().addSbssDataSync(kpiDataSync);
			ToastUtils.showToast(mContext, "迁出成功");
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}

	/**
	 * 要加入关联
	 */

	public void addHousePopu() {
		// Creates a relation between this person and mHouseId. Online, it inserts the relation,
		// then updates the person's house, and keeps the returned relation id as hp_id. Offline,
		// it writes the relation and the house id locally and queues the insert, without reloading
		// the screen.
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			new ProgressLoading(mContext, true) {

				private HttpBasicVo vo;

				@Override
				protected void working() {
					try {
						AppContext appContext = (AppContext) mContext.getApplicationContext();
						String USER = appContext.getLoginInfo().getId();
						Map<String, String> paraMap = new HashMap<String, String>();
						paraMap.put("house_id", mHouseId);
						paraMap.put("USER", USER);
						paraMap.put("population_id", populationId);
						paraMap.put("live_status", mLive_status);
						paraMap.put("userId", USER);
						paraMap.put("id", UUIDUtil.getRandomUUID());
						String json = GSONUtils.objToJson(paraMap);
						vo = EvaluateBll.insertData(json, "insSbssHousePopRelate");
						sendMessage(true);
					} catch (AppException e) {
						e.printStackTrace();
						sendMessage(false);
					}
				}

				@Override
				protected void workSucessed() {
					super.workSucessed();
					if (vo == null) {
						ToastUtils.showToast(mContext, "新增人房关联失败");
						return;
					}
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						updatePopuHouseInfo();
						hp_id = vo.getData();
					} else {
						ToastUtils.showToast(mContext, vo.getResponseDesc());
					}
				}
			}.show();
		} else {
			SbssPopHouseForm hpItem = new SbssPopHouseForm();
			// The same id goes into the local relation, the sync parameters and the sync's related
			// id, so the server row gets the id the local row already has.
			String mID = UUIDUtil.getRandomUUID();
			hpItem.setId(mID);
			hpItem.setUpdateUser(userId);
			hpItem.setCreateTime(new Date());
			hpItem.setCreator(userId);
			hpItem.setStatus("1");
			hpItem.setUpdateTime(new Date());
			hpItem.setHouse_id(mHouseId);
			hpItem.setIs_write("0");
			hpItem.setPopulation_id(populationId);
			hpItem.setLive_status("1");
			SbssHousePopuDao.getInstance().addSbssHousePopulation(hpItem);
			SbssPopulationForm populationForm = SbssPopulationDao.getInstance()
					.getSbssPopulationByID(populationId);
			populationForm.setHouse_id(mHouseId);
			SbssPopulationDao.getInstance().updateSbssPopulation(populationForm);
			SbssDataSync kpiDataSync = new SbssDataSync();
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("USER", userId);
			paramMap.put("house_id", mHouseId);
			paramMap.put("population_id", populationId);
			paramMap.put("live_status", "1");
			paramMap.put("userId", userId);
			paramMap.put("id", mID);
			kpiDataSync.setParam(GSONUtils.objToJson(paramMap));
			kpiDataSync.setType("sbss_insert_relate");
			kpiDataSync.setSbss_type("sbss_house_form");
			kpiDataSync.setRelated_id(mID);
			kpiDataSync.setUpdateTime(new Date());
			kpiDataSync.setCreateTime(new Date());
			kpiDataSync.setCreator(userId);
			kpiDataSync.setSbss_name(mPopulation.get("name"));
			kpiDataSync.setStatus("1");
			kpiDataSync.setId(com.mellerex.uiwidget.utils.UUIDUtil
					.getRandomUUID());
			kpiDataSync.setUpdateUser(userId);
			kpiDataSync.setCode("insSbssHousePopRelate");
			SbssDataSyncDao.getInstance().addSbssDataSync(kpiDataSync);
		}
	}

	/**
	 * 更新人口的房屋信息
	 */
	public void updatePopuHouseInfo() {
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			new ProgressLoading(mContext, true) {

				private HttpBasicVo vo;

				@Override
				protected void working() {
					try {
						AppContext appContext = (AppContext) mContext.getApplicationContext();
						String USER = appContext.getLoginInfo().getId();
						Map<String, String> paraMap = new HashMap<String, String>();
						paraMap.put("house_id", mHouseId);
						paraMap.put("USER", USER);
						paraMap.put("population_id", populationId);
						paraMap.put("houseAddress", mHouseAddress);
						paraMap.put("userId", USER);
						paraMap.put("id", populationId);
						String json = GSONUtils.objToJson(paraMap);
						vo = EvaluateBll.insertData(json, "updSbssPopGridHouseId");
						sendMessage(true);
					} catch (AppException e) {
						e.printStackTrace();
						sendMessage(false);
					}
				}

				@Override
				protected void workSucessed() {
					super.workSucessed();
					if (vo == null) {
						ToastUtils.showToast(mContext, "新增人房关联失败");
						return;
					}
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						ToastUtils.showToast(mContext, "新增人房关联成功");
						if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE
								.equals(mLogin_type)) {
							getLocalData();
						} else {
							getPopulationDetail();
						}
					} else {
						ToastUtils.showToast(mContext, vo.getResponseDesc());
					}
				}
			}.show();
		}
	}

	/**
	 * 复核，状态置为3
	 */
	public void updCheckStatus() {
		if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
			new ProgressLoading(mContext, true) {

				private HttpBasicVo vo;

				@Override
				protected void working() {
					AppContext appContext = (AppContext) mContext
							.getApplicationContext();
					String userId = appContext.getLoginInfo().getId();
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("id", populationId);
					paramMap.put("userId", userId);
					try {
						vo = EvaluateBll.updateDataByQueryParam(
								GSONUtils.objToJson(paramMap),
								"updPopCheckStatus");
						sendMessage(true);
					} catch (AppException e) {
						e.printStackTrace();
						sendMessage(false);
					}
				}

				@Override
				protected void workSucessed() {
					if (vo == null) {
						ToastUtils.showToast(mContext, "请求失败");
						return;
					} else {
						if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
							ToastUtils.showToast(mContext, "更新成功");
							getActivity().setResult(1);
							getActivity().finish();
						}
					}
				}
			}.show();
		} else {
			AppContext appContext = (AppContext) mContext
					.getApplicationContext();
			String userId = appContext.getLoginInfo().getId();
			SbssDataSync kpiDataSync = new SbssDataSync();
			SbssPopulationForm populationForm = SbssPopulationDao.getInstance()
					.getSbssPopulationByID(populationId);
			if (populationForm == null) {
				ToastUtils.showToast(mContext, "数据异常");
				return;
			}
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("id", populationForm.getId());
			paramMap.put("userId", userId);
			populationForm.setCheck_status("3");
			populationForm.setUpdateTime(new Date());
			populationForm.setUpdateUser(userId);
			kpiDataSync.setSbss_type("sbss_population_form");
			kpiDataSync.setSbss_name(populationForm.getName());
			kpiDataSync.setRelated_id(populationForm.getId());
			kpiDataSync.setType("sbss_update_ststus");
			kpiDataSync.setParam(GSONUtils.objToJson(paramMap));
			kpiDataSync.setUpdateTime(new Date());
			kpiDataSync.setCreateTime(new Date());
			kpiDataSync.setCreator(userId);
			kpiDataSync.setStatus("1");
			kpiDataSync.setId(UUIDUtil.getRandomUUID());
			kpiDataSync.setUpdateUser(userId);
			kpiDataSync.setCode("updPopCheckStatus");
			SbssDataSyncDao.getInstance().addSbssDataSync(kpiDataSync);
			SbssPopulationDao.getInstance().updateSbssPopulation(populationForm);
			// setDate removes the rows of the earlier setDate before it adds them again.
			temp2.put("check_status", "3");
			setDate();
		}
	}

	/**
	 * Supplies the house, its address and the live status that addHousePopu and
	 * updatePopuHouseInfo send; it must be called before those methods.
	 */
	public void setHouseId(String house_id, String houseAddress,
			String live_status) {
		mHouseId = house_id;
		mHouseAddress = houseAddress;
		mLive_status = live_status;
	}

	/**
	 * Supplies the house, write flag and relation id. This avoids checkIsRelated on approve, and
	 * it is the only source of hp_id for the move-out path before a lookup.
	 */
	public void setHouseInfo(String house_id, String is_write, String hp_id) {
		mHouseId = house_id;
		this.is_write = is_write;
		this.hp_id = hp_id;
	}

	/**
	 * Online check before marking a record removed. A response such as [{"total":2}] blocks
	 * removal with a toast. A total of 0, or an empty list, goes on to
	 * ChangeRemoveStatusAsyncTask. An exception becomes a FAIL response so that onPostExecute can
	 * report it.
	 */
	public class IsExsitPopHouseAsyncTask extends
			AsyncTask<Void, Void, HttpPageVo> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected HttpPageVo doInBackground(Void... params) {
			HttpPageVo vo = null;
			try {
				Map<String, String> paraMap = new HashMap<String, String>();
				paraMap.put("id", mPopulation.get("id"));
				paraMap.put("userId", userId);
				vo = EvaluateBll.getComDbByQueryParam(
						GSONUtils.objToJson(paraMap), "isExsitPopHouse");
			} catch (AppException e) {
				e.printStackTrace();
				vo = new HttpPageVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpPageVo result) {
			if (result != null) {
				if (result.getResponseCode() == HttpBasicVo.FAIL) {
					ToastUtils.showToast(mContext, "查找失败"
							+ result.getResponseDesc());
				} else {
					Gson gson = new GsonBuilder().setDateFormat(
							"yyyy-MM-dd HH:mm:ss").create();
					// The count is read as Integer, so total must be a whole number in the
					// response.
					Type type = new TypeToken<List<Map<String, Integer>>>() {
					}.getType();
					List<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();
					list = gson.fromJson(result.getData(), type);
					if (list != null && list.size() > 0) {
						int total = list.get(0).get("total");
						if (total > 0) {
							ToastUtils.showToast(mContext,"该人口有关联的房屋套或房屋栋不能核销，请先移除关联的房屋，再进行核销人口操作!");
							return;
						}
					}
					new ChangeRemoveStatusAsyncTask().execute();
				}
			}
		}
	}

	/**
	 * Sends updSbssCStatusIsRemove with check_status "2" and is_remove "1" for this record. An
	 * exception becomes a FAIL response, which the failure branch reports.
	 */
	public class ChangeRemoveStatusAsyncTask extends AsyncTask<Void, Void, HttpPageVo> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected HttpPageVo doInBackground(Void... params) {
			HttpPageVo vo = null;
			try {
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("table_name", "sbss_population_form");
				paramMap.put("check_status", "2");
				paramMap.put("is_remove", "1");
				paramMap.put("id", mPopulation.get("id"));
				paramMap.put("userId", userId);
				vo = EvaluateBll.updateDataByQueryParam(
						GSONUtils.objToJson(paramMap), "updSbssCStatusIsRemove");

			} catch (AppException e) {
				e.printStackTrace();
				vo = new HttpPageVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpPageVo result) {
			if (result != null) {
				// Only code 0 is reported as success and closes the screen with RESULT_OK.
				if (result.getResponseCode() != HttpBasicVo.SUCCESS) {
					ToastUtils.showToast(mContext,
							"提交失败" + result.getResponseDesc());
				} else {
					ToastUtils.showToast(mContext, "移除成功");
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
			}
		}
	}

	/**
	 * Counts a house's owners and other residents before unbinding; params[0] is the house id and
	 * params[1] the query code. The confirmation appears only when the relation is "0" and there
	 * is one owner with at least one other resident. Example: owner 1, others 2 shows the dialog;
	 * owner 1, others 0 unbinds at once. An empty list does nothing.
	 */
	public class GetLiveRelationNumAsyncTask extends
			AsyncTask<String, Void, HttpBasicVo> {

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
				Map<String, String> paraMap = new HashMap<String, String>();
				paraMap.put("userId", userId);
				paraMap.put("house_id", params[0]);
				vo = EvaluateBll.getComDbByQueryParam(
						GSONUtils.objToJson(paraMap), params[1]);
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
			// The dialog was shown in onPreExecute with cancel disabled, so it must be dismissed
			// here before any branch returns.
			mProgressDialog.dismiss();
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				Type type = new TypeToken<List<Map<String, Integer>>>() {
				}.getType();
				List<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();
				list = GSONUtils.fromJson(result.getData(), type);
				if (list != null && list.size() > 0) {
					Map<String, Integer> map = list.get(0);
					if (map.get("ownerCount") != null) {
						mOwnerCount = map.get("ownerCount");
					}
					if (map.get("orhersCount") != null) {
						mOrhersCount = map.get("orhersCount");
					}
					if (!StringUtils.isEmpty(mLive_relation)
							&& mLive_relation.equals("0")) {
						if (mOwnerCount == 1 && mOrhersCount >= 1) {
							showIsSureRemoveDialog();
						} else {
							removeRelated();
						}
					} else {
						removeRelated();
					}
				}
			} else {
				ToastUtils.showToast(mContext, "查询失败");
			}
		}
	}

	/**
	 * Same check as GetLiveRelationNumAsyncTask for a house building; only the parameter key,
	 * houseBuildId, differs.
	 */
	public class GetLiveRelationNum4HouseBuildAsyncTask extends
			AsyncTask<String, Void, HttpBasicVo> {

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
				Map<String, String> paraMap = new HashMap<String, String>();
				paraMap.put("userId", userId);
				paraMap.put("houseBuildId", params[0]);
				vo = EvaluateBll.getComDbByQueryParam(
						GSONUtils.objToJson(paraMap), params[1]);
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
				Type type = new TypeToken<List<Map<String, Integer>>>() {
				}.getType();
				List<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();
				list = GSONUtils.fromJson(result.getData(), type);
				if (list != null && list.size() > 0) {
					Map<String, Integer> map = list.get(0);
					if (map.get("ownerCount") != null) {
						mOwnerCount = map.get("ownerCount");
					}
					if (map.get("orhersCount") != null) {
						mOrhersCount = map.get("orhersCount");
					}
					if (!StringUtils.isEmpty(mLive_relation)
							&& mLive_relation.equals("0")) {
						if (mOwnerCount == 1 && mOrhersCount >= 1) {
							showIsSureRemoveDialog();
						} else {
							removeRelated();
						}
					} else {
						removeRelated();
					}
				}
			} else {
				ToastUtils.showToast(mContext, "查询失败");
			}
		}
	}

	// load file
	public class PopulationAttaTask extends
			AsyncTask<String, Void, HttpPageVo> {

		private ImageView imageView;

		public PopulationAttaTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HttpPageVo doInBackground(String... params) {
			try {
				Message msg = Message.obtain();
				HttpPageVo vo = null;
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("id", params[0]);
				vo = EvaluateBll.queryAtta(JSONUtill.ObjToJson(paramMap),
						"qrySbssAtachment");
				return vo;
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(HttpPageVo vo) {
			// A query exception returns null from doInBackground, so the image is left unchanged.
			if (vo == null) {
				return;
			}
			try {
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					Gson gson = new GsonBuilder().setDateFormat(
							"yyyy-MM-dd HH:mm:ss").create();
					Type type = new TypeToken<Map<String, String>>() {
					}.getType();
					Map<String, String> map = new HashMap<String, String>();
					map = gson.fromJson(vo.getData(), type);
					if (map != null && map.size() > 0) {
						List<EventFormAttachmentVo> attachmentVoList = new ArrayList<EventFormAttachmentVo>();
						Iterator it = map.keySet().iterator();
						while (it.hasNext()) {
							EventFormAttachmentVo attachmentVo = new EventFormAttachmentVo();
							attachmentVo.setId(it.next().toString());
							attachmentVo.setUrl(map.get(attachmentVo.getId()));
							attachmentVoList.add(attachmentVo);
						}
						if (attachmentVoList.size() > 0) {
							mAttachmentVo = attachmentVoList.get(0);
							if (imageView == null) {
								return;
							}
							if (!StringUtils
									.isEmpty(mAttachmentVo.getUrl())) {
								mBitmapManager.loadBitmap(
										NetInfo.servicedownPath
												+ mAttachmentVo.getUrl(),
										imageView, false);
							} else {
								imageView
								.setImageResource(R.drawable.frag_sbss_population_man);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Holder set as the tag of each follower row; setPersonDate also uses this tag to find the
	 * rows it must remove.
	 */
	static class ViewHolder{
		TextView name;
		TextView id_number;
		ImageView sex;
		ImageView delete;
		ImageView update;
	}
}
