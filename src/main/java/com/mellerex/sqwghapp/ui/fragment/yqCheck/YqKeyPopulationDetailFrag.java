/*
 * Shows one key-population person's details, looked up by identity number through remote query
 * commands, as rows of read-only field views split between two containers, with an identity-check
 * section and a status badge. onCreate reads the arguments and preferences, and onCreateView
 * builds the views and loads the dictionary lists before getPopulationDetail starts
 * GetPopulationTask, plus IsYmtTask for hospital users. GetPopulationTask then does one of two
 * things. If a record is found, it renders it with setDate and fetches identity data and relation
 * records. If not, it falls back to report data, a second lookup or a prompt to add the person.
 * mPopulation, ymtFlag, operationType and popRelationId are shared by the tasks and read by the
 * buttons that open the check, health-record and flow screens. CheckEntity events and the edit
 * dialog's updateInfo callback both rerun the whole load.
 */
package com.mellerex.sqwghapp.ui.fragment.yqCheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventDetailArrtListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.CityNode;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.eventbus.CheckEntity;
import com.mellerex.sqwghapp.entity.eventbus.InfoEntity;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.yq.YmtInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.flow.FlowInfoActivity;
import com.mellerex.sqwghapp.ui.activity.healthys.HealthyRecordDetailActivity;
import com.mellerex.sqwghapp.ui.activity.yqCheck.YqAddPersonActivity;
import com.mellerex.sqwghapp.ui.activity.yqCheck.YqImportantCheckActivity;
import com.mellerex.sqwghapp.ui.activity.yqCheck.YqKeyPopDetailActivity;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.sqwghapp.ui.widget.YqEditPeopleInfoDialog;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.TextTranslateUtils;
import com.mellerex.sqwghapp.utils.TypeUtil;
import com.mellerex.sqwghapp.utils.Utility;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.ui.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as click listener for the check, health and flow buttons, and as the edit dialog's update
 * listener so that a saved edit reloads the page.
 */
public class YqKeyPopulationDetailFrag extends BaseUIFragmentForV4 implements OnClickListener, YqEditPeopleInfoDialog.UpdateListener{
	private Context mContext = null;
	private String paramJson1 = "";
	private EventDetailArrtListViewAdapter mAttrAdapter;
	private ListView mDoorNumber_atta;
	private LinearLayout citypart_add_atta_ll,check_ll,ll_identify;
	private ProgressDialog progressDialog;
	private YqEditPeopleInfoDialog yqEditPeopleInfoDialog;
	/**
	 * Assigned only in GetRecordTask, which sets 0, 2 or 3. Only the value 2 is tested, in
	 * onClick, where it blocks the check button.
	 */
	private int operationType = 0;// 2代表已被其他机构收治，不能核查
	/**
	 * Filled by GetRecordTask when a relation row gives operationType 3, and passed to the check
	 * screen.
	 */
	private String popRelationId = "";
	private TextView tv_yq_status;

	/**
	 * Overwritten from the "station_type" preference when one exists. GetRecordTask compares it
	 * with "2".
	 */
	private String station_type = "0";
	private SharedPreferences mPreferences;
	/**
	 * Read from the "hospital_id" preference and stays null when the preference is missing. A null
	 * or empty value never matches a relation row.
	 */
	private String station_id;
	private View userNameView, genderView, identityTypeView, birthdayView, communityView, addrView, phoneView,provinceView,cityView,districtView;
	private EditText mBirthDayText, mCommunityText;
	private Button bt_is_key, bt_heathy, bt_flow_manager, bt_edit_key,bt_update_key;
	/**
	 * Set only by the full newInstance. In onCreate it overrides the identity number, card type
	 * and ymtFlag taken from the other arguments.
	 */
	private YmtInfo ymtInfo;

	/**
	 * Shared result holder that several background tasks overwrite, so it reflects whichever query
	 * finished last.
	 */
	private HttpPageVo vo;
	/**
	 * Current person record. It starts empty, and an empty map after a query is the signal that no
	 * person was found.
	 */
	Map<String, String> mPopulation = new HashMap<String, String>();
	/**
	 * Identity-check record from queryRedCodeInfoById, compared field by field against mPopulation
	 * in setIdentifyData.
	 */
	Map<String, String> mIdentify = new HashMap<String, String>();
	/**
	 * Report data parsed from the report_data argument, used only when mType is "1".
	 */
	Map<String, Object> mData = new HashMap<String, Object>();
	private String identityNum;
	private String populationId;
	private String mType;
	private String reportData;
	private String cardType;
	private String inputName = "";
	private String inputPhone = "";
	private String flight_number;
	private String port_name;
	private String fromCounty;
	String reason_remark;
	/**
	 * Field keys from resources. populationDetail1 fixes the order of the main rows and
	 * identifyDetail the order of the identity rows. The base and check lists decide which
	 * container each row goes into.
	 */
	private String[] populationDetail1;
	private String[] identifyDetail;
	private String[] mCheck_info_list = null;
	private String[] mIdentify_info_list = null;
	private String[] mBase_info_list = null;
	private String[] mBase_info_list_foreign = null;
	private LinearLayout mPopulation_detail_check_info_info, mPopulation_detail_identify_info, mPopulation_detail_base_info_info;
	private String edit_tag = "";
	/**
	 * Set true by setIdentifyData when any identity value differs from the record, and reset only
	 * after updateIdentifyInfo succeeds.
	 */
	private boolean showUpdate = false;
	/**
	 * Both lists are filled from preference JSON in initData and searched by findNameByCode for
	 * country and province names.
	 */
	private List<CityNode> foreignCountyNode = new ArrayList<CityNode>();
	private List<CityNode> listProvince = new ArrayList<CityNode>();

	/**
	 * Defaults to "1". setDate sets "0" when the gender value is the male string and "1"
	 * otherwise, and the value is forwarded to the add-person screen.
	 */
	private String sex = "1";
	/**
	 * These three are captured from the record in setDate and forwarded to the check screen.
	 */
	private String come_country = "";
	private String source_area = "";
	private String other = "";
	/**
	 * Current grid selection. It is seeded from grid_code by setCommunityNameByCode, replaced by
	 * the user's pick, and used as the grid dialog's starting code.
	 */
	private SelectionItem mSelectionItem;
	private List<SelectionItem> symptomSelect,symptomCheckSelect,socialContactSelect;
	private View mView;
	/**
	 * Must be set before onCreateView, because initView reads it to hide buttons. showTipDialog
	 * reads it to finish instead of offering to add a person.
	 */
	public boolean onlyRead = false;

	/**
	 * Builds every argument that onCreate reads back. The country uses the lowercase key
	 * "fromcounty", and ymtInfo is stored only when non-null.
	 */
	public static YqKeyPopulationDetailFrag newInstance(String populationId, String identityNum, String type, String reportData, String cardType,
			String inputName, String inputPhone, int ymtFlag,String flight_number,String port_name,String fromCounty,String sex,YmtInfo ymtInfo) {
		YqKeyPopulationDetailFrag fragment = new YqKeyPopulationDetailFrag();
		Bundle args = new Bundle();
		args.putString("populationId", populationId);
		args.putString("identityNum", identityNum);
		args.putString("type", type);
		args.putString("report_data", reportData);
		args.putString("cardType", cardType);
		args.putString("inputName", inputName);
		args.putString("inputPhone", inputPhone);
		args.putInt(PARAM_YMTFLAG,ymtFlag);
		args.putString("flight_number", flight_number);
		args.putString("port_name", port_name);
		args.putString("fromcounty",fromCounty);
		args.putString("sex",sex);
		if(ymtInfo != null) {
		    args.putSerializable("ymtInfo",ymtInfo);
		}
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The shorter factories leave the other keys absent, so onCreate reads them as null and
	 * ymtFlag falls back to 0.
	 */
	public static YqKeyPopulationDetailFrag newInstance(String populationId, String identityNum, String type, String reportData) {
		YqKeyPopulationDetailFrag fragment = new YqKeyPopulationDetailFrag();
		Bundle args = new Bundle();
		args.putString("populationId", populationId);
		args.putString("identityNum", identityNum);
		args.putString("type", type);
		args.putString("report_data", reportData);
		fragment.setArguments(args);
		return fragment;
	}

	public static YqKeyPopulationDetailFrag newInstance(String populationId, String identityNum, String type, String reportData,String cardType) {
		YqKeyPopulationDetailFrag fragment = new YqKeyPopulationDetailFrag();
		Bundle args = new Bundle();
		args.putString("populationId", populationId);
		args.putString("identityNum", identityNum);
		args.putString("type", type);
		args.putString("report_data", reportData);
		args.putString("cardType", cardType);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Neither identityNum nor report_data is supplied here, so both start as null.
	 */
	public static YqKeyPopulationDetailFrag newInstance(String populationId, String type) {
		YqKeyPopulationDetailFrag fragment = new YqKeyPopulationDetailFrag();
		Bundle args = new Bundle();
		args.putString("populationId", populationId);
		args.putString("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	public static final String PARAM_YMTFLAG = "ymtFlag";
	/**
	 * Either 1 or 0 in practice. It can be raised by the arguments, by ymtInfo, by the record in
	 * setDate, or by mHandler after IsYmtTask.
	 */
	private int ymtFlag = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields are read in a fixed order, so ymtInfo, when present, wins over the separately
        // passed ymtFlag, identity number and card type.
        if (getArguments() != null) {
            populationId = getArguments().getString("populationId");
            identityNum = getArguments().getString("identityNum");
            mType = getArguments().getString("type");
            reportData = getArguments().getString("report_data");
			cardType = getArguments().getString("cardType");
			inputName = getArguments().getString("inputName");
			inputPhone = getArguments().getString("inputPhone");
			ymtFlag = getArguments().getInt(PARAM_YMTFLAG,0);
			flight_number = getArguments().getString("flight_number");
			port_name = getArguments().getString("port_name");
			fromCounty = getArguments().getString("fromcounty");
			sex = getArguments().getString("sex");
			Serializable ymt = getArguments().getSerializable("ymtInfo");
			if(ymt != null && ymt instanceof YmtInfo) {
				ymtInfo = (YmtInfo)ymt;
				// A ymtInfo flag of "1" gives 1, and any other value gives 0 regardless of the
				// ymtFlag argument.
				ymtFlag = "1".equals(ymtInfo.ymtFlag)? 1 : 0;
				identityNum = ymtInfo.identity;
				cardType = ymtInfo.cardType ;
			}
        }
        // Host activity stored once. Every dialog, toast and intent below uses it as context.
        mContext = getActivity();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		station_id = mPreferences.getString("hospital_id", station_id);
		station_type = mPreferences.getString("station_type", station_type);
		
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_yq_key_pop_detail_info, container, false);
		// Paired with the unregister in onDestroy. It lets onRefreshEvent receive CheckEntity
		// posts.
		EventBus.getDefault().register(this);
		initView();
		//入住条件 重点人群填报
		symptomSelect = SysParamDao.getInstance().getParamListWithSeqByCode("suikang_symptom");
		//核查症状 重点人群核查
		symptomCheckSelect = SysParamDao.getInstance().getParamListWithSeqByCode("suikang_check_symptom");
		socialContactSelect = SysParamDao.getInstance().getParamListWithSeqByCode("key_social_contact");
		initData();
		getPopulationDetail();
		return mView;
	}
	@Override
	public void updateInfo() {
		getPopulationDetail();
	}

	private void initView() {

		// Created here so that onRefreshEvent can show it and GetPopulationTask can dismiss it.
		progressDialog = new ProgressDialog(mContext);
		mDoorNumber_atta = (ListView) mView.findViewById(R.id.recurrent_base_detail_atta);
		citypart_add_atta_ll = (LinearLayout) mView.findViewById(R.id.citypart_add_atta_ll);
		check_ll = (LinearLayout) mView.findViewById(R.id.sbss_population_lin);
		ll_identify = (LinearLayout) mView.findViewById(R.id.ll_identify);
		bt_is_key = (Button) mView.findViewById(R.id.bt_is_key);
		bt_heathy = (Button) mView.findViewById(R.id.bt_heathy);
		bt_flow_manager = (Button) mView.findViewById(R.id.bt_flow_manager);
		bt_edit_key = (Button) mView.findViewById(R.id.bt_edit_info);
		bt_update_key = (Button)mView.findViewById(R.id.bt_update_info);
		tv_yq_status = (TextView) mView.findViewById(R.id.yq_tv_title);

		bt_is_key.setOnClickListener(this);
		bt_heathy.setOnClickListener(this);
		bt_flow_manager.setOnClickListener(this);

		// The read-only mode hides the four action buttons. Click listeners stay attached, but the
		// buttons cannot be reached.
		if (onlyRead) {
			bt_is_key.setVisibility(View.GONE);
			bt_heathy.setVisibility(View.GONE);
			bt_edit_key.setVisibility(View.GONE);
			bt_flow_manager.setVisibility(View.GONE);
		}

		initRecView();
	}

	private void initData() {
		// Both lists come from JSON cached in preferences. Missing or unparsable JSON leaves the
		// list empty, so lookups in it return "".
		String city_json = mPreferences.getString(AppConfig.FOREIGN_COUNTY, "");
		if (!StringUtils.isEmpty(city_json)) {
			List<CityNode> list = Utility.jsonToBeanList(city_json, CityNode.class);
			if (list != null)
				foreignCountyNode.addAll(list);
		}

		String county_json = mPreferences.getString(AppConfig.CHINAR_PROVIDER, "");
		if (!StringUtils.isEmpty(county_json)) {
			List<CityNode> list = Utility.jsonToBeanList(county_json, CityNode.class);
			if (list != null)
				listProvince.addAll(list);
		}
		// Keeps false when the "ishospital" preference is absent. It decides whether
		// getPopulationDetail also runs IsYmtTask.
		isHospital = mPreferences.getBoolean("ishospital",isHospital);
	}


	private void initRecView() {
		Resources res = getResources();
		// Loads the key arrays and finds the three containers. All must be ready before setDate or
		// setIdentifyData run.
		populationDetail1 = res.getStringArray(R.array.yq_sk_pop_info_new);
		identifyDetail = res.getStringArray(R.array.yq_sk_pop_info_identify);
		mBase_info_list = res.getStringArray(R.array.yq_key_pop_base_info);
		mBase_info_list_foreign = res.getStringArray(R.array.yq_key_pop_base_info_foreign);
		mCheck_info_list = res.getStringArray(R.array.yq_sk_pop_base_info);
		mPopulation_detail_check_info_info = (LinearLayout) mView.findViewById(R.id.sbss_pop_check_info_info_ll);
		mPopulation_detail_identify_info = (LinearLayout) mView.findViewById(R.id.sbss_pop_check_info_identify_ll);
		mPopulation_detail_base_info_info = (LinearLayout) mView.findViewById(R.id.sbss_pop_base_info_info);

	}

	public void getPopulationDetail() {
		// Skips all loading once the fragment is detached or its activity is finishing, so no task
		// touches dead views.
		boolean notNeedLoadData = getActivity() == null || getActivity().isFinishing();
		if (notNeedLoadData) {
			return;
		}
		// For type "1" the identity number is taken from the report data's "identity" entry
		// instead of the argument.
		if ("1".equals(mType)) {
			Gson gson = new GsonBuilder()//
					.setDateFormat("yyyy-MM-dd HH:mm:ss")//
					.create();
			mData = gson.fromJson(reportData, new TypeToken<Map<String, Object>>() {
			}.getType());
			identityNum = TypeUtil.ObjectToString(mData).get("identity");
		}
		// Starts the main lookup. The ymt check below runs in parallel, and its result only
		// affects ymtFlag and the flight row.
		new GetPopulationTask().execute();
        if(isHospital && 1 != ymtFlag) {
            //查看这个人是否是境外人员
            new IsYmtTask().execute();
        }
	}

	
	/**
	 * Fallback lookup by identity number through the "qry115PopByIdNUmber" command, used when the
	 * main query found nothing. working() reports its outcome through sendMessage, and the hooks
	 * below act on it.
	 */
	public void getPopulationRecord() {
		new ProgressLoading(mContext, true) {
			@Override
			protected void working() {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("identityNum", identityNum);
				paramJson1 = GSONUtils.objToJson(paramMap);
				try {
					List<Map<String, String>> populationList = new ArrayList<Map<String, String>>();
					vo = EvaluateBll.getComDbByQueryParam(paramJson1, "qry115PopByIdNUmber");
					if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
						sendMessage(false);
						return;
					}
					Gson gson = new GsonBuilder()//
							.setDateFormat("yyyy-MM-dd HH:mm:ss")//
							.create();
					populationList = gson.fromJson(vo.getData(), new TypeToken<List<Map<String, String>>>() {
					}.getType());
					// Only the first row is used. An empty list leaves mPopulation empty, which
					// leads to the add-person prompt.
					if (populationList != null && populationList.size() > 0) {
						mPopulation = populationList.get(0);
					}
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
					return;
				}
				sendMessage(true);
			}

			public void workSucessed() {
				super.workSucessed();
				if (mPopulation.isEmpty()) {
					showTipDialog("无该人员信息，是否新增人员？");
				} else {
					setDate();
				}
			}

			public void workFailued() {
				super.workFailued();
			}
		}.show();
	}
	
	/**
	 * Fetches the identity-check record keyed by the person's id. An AppException is only logged
	 * and still reports success, so the success hook decides from whatever mIdentify holds.
	 */
	public void getPopulationIdentify() {
		new ProgressLoading(mContext, true) {
			@Override
			protected void working() {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("id", mPopulation.get("id"));
				paramJson1 = GSONUtils.objToJson(paramMap);
				try {
					List<Map<String, String>> populationList = new ArrayList<Map<String, String>>();
					vo = EvaluateBll.getComDbByQueryParam(paramJson1, "queryRedCodeInfoById");
					if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
						sendMessage(false);
						return;
					}
					Gson gson = new GsonBuilder()//
							.setDateFormat("yyyy-MM-dd HH:mm:ss")//
							.create();
					populationList = gson.fromJson(vo.getData(), new TypeToken<List<Map<String, String>>>() {
					}.getType());
					if (populationList != null && populationList.size() > 0) {
						mIdentify = populationList.get(0);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
				sendMessage(true);
			}

			public void workSucessed() {
				super.workSucessed();
				boolean notNeedLoadData = getActivity() == null || getActivity().isFinishing();
				if (notNeedLoadData) {
					return;
				}
				// The identity section appears only when a record exists and its aut_time is
				// non-empty. Otherwise it is hidden.
				if (mIdentify.isEmpty()) {
					ll_identify.setVisibility(View.GONE);
				} else {
					if(StringUtils.isEmpty(mIdentify.get("aut_time"))){
						ll_identify.setVisibility(View.GONE);
					}else{
						ll_identify.setVisibility(View.VISIBLE);
						setIdentifyData();
					}
				}
			}

			public void workFailued() {
				super.workFailued();
				ll_identify.setVisibility(View.GONE);
			}
		}.show();
	}


	/**
	 * Sends the person's id to "updateRedCodeBaseInfo" and, on success, reloads the whole page.
	 * The update button was disabled on click, and both hooks enable it again.
	 */
	public void updateIdentifyInfo() {
		new ProgressLoading(mContext, true) {
			HttpBasicVo vo;
			@Override
			protected void working() {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("id",mPopulation.get("id"));
				paramJson1 = GSONUtils.objToJson(paramMap);
				try {
					vo = EvaluateBll.excuteDB(paramJson1, "updateRedCodeBaseInfo");
					if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
						sendMessage(false);
						return;
					}
					getPopulationDetail();
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
					return;
				}
				sendMessage(true);
			}

			public void workSucessed() {
				super.workSucessed();
				ToastUtils.showToast(mContext,"更新成功");
				bt_update_key.setEnabled(true);
				showUpdate = false;
			}

			public void workFailued() {
				super.workFailued();
				// The failure toast appends the server's response description when a response was
				// received.
				ToastUtils.showToast(mContext,"更新失败"+ (vo == null ? "" : vo.getResponseDesc()));
				bt_update_key.setEnabled(true);
			}
		}.show();
	}



	/**
	 * Offers to create the person. Both buttons finish the host activity, and the confirm button
	 * also opens the add-person screen.
	 */
	private void showTipDialog(String title) {
		if (onlyRead) {
			ToastUtils.showToast(mContext, "无该人员信息");
			getActivity().finish();
			return;
		}
		AlertDialog alertDialog = new AlertDialog.Builder(mContext)//
				.setTitle("提示")//
				.setMessage(title)//
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {//
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						Intent intent = new Intent(mContext, YqAddPersonActivity.class);
						// Prefill extras are attached only when an identity number is known.
						// Otherwise the add-person screen opens empty.
						if (!StringUtils.isEmpty(identityNum)) {
							//附带上数据
							intent.putExtra("identityNum", identityNum);
							intent.putExtra("cardType", cardType);
							intent.putExtra("inputName", inputName);
							intent.putExtra("inputPhone", inputPhone);
							intent.putExtra("sex", sex);

							intent.putExtra("flight_number", flight_number);
							intent.putExtra("port_name",port_name);
							intent.putExtra("fromcounty",fromCounty);

							intent.putExtra("ymtFlag",ymtFlag);
							// Tells the add-person screen to query the ymt status itself unless
							// this screen already knows ymtFlag is 1.
							intent.putExtra("isQueryymtflag", !(1 == ymtFlag));//ymt状态
							Bundle bundle = new Bundle();
							if(ymtInfo != null) {
								bundle.putSerializable("ymtInfo", ymtInfo);
							}
							intent.putExtras(bundle);
						}
						getActivity().finish();
						startActivity(intent);
						dialog.dismiss();
					}
				})//
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {//
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						getActivity().finish();
						dialog.dismiss();
					}
				})//
				.create();
		// Outside touches do not dismiss the prompt, so it stays until a button is used.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}
	
	/**
	 * Rebuilds the identity rows. Each auth value is compared with the matching record field, and
	 * a mismatch turns the row red and turns on the update button.
	 */
	private void setIdentifyData() {
	    mPopulation_detail_identify_info.removeAllViews();
	    if (mIdentify == null) {
	    	mIdentify = new HashMap<String, String>();
	    }
		for (int i = 0; i < identifyDetail.length; i++) {
			String dataKey = identifyDetail[i];
			String authValue = mIdentify.get(dataKey);
			String value = getValueByKey(dataKey , authValue);
			boolean editEnable = false;
			if (!StringUtils.isEmpty(authValue)) {
				// The name and phone are compared after formatting by getValueByKey, which returns
				// them unchanged.
				if("auth_username".equals(dataKey) && !value.equals(mPopulation.get("username"))){
					editEnable = true;
					showUpdate = true;
				}
				// The raw identity type code is compared, because the record's identity_type also
				// holds the raw code.
				if("auth_identity_type".equals(dataKey) && !authValue.equals(mPopulation.get("identity_type"))){
					editEnable = true;
					showUpdate = true;
				}
				if("auth_phone".equals(dataKey) && !value.equals(mPopulation.get("phone"))){
					editEnable = true;
					showUpdate = true;
				}
				// Both sides go through the date formatter, so a stored value with a trailing time
				// part still matches the same yyyy-MM-dd auth birthday.
				if("auth_birthday".equals(dataKey) && !value.equals(getValueByKey("birthday",mPopulation.get("birthday")))){
					editEnable = true;
					showUpdate = true;
				}
				// An auth gender of "1" or "2" is turned into the male or female string before
				// comparison, because the record stores the display string. For example, "1"
				// against a stored female string marks the row red.
				if("auth_gender".equals(dataKey) ){
					if("1".equals(authValue)){
						value = "男";
					}else if("2".equals(authValue)){
						value = "女";
					}
					if(!value.equals(mPopulation.get("gender"))){
						editEnable = true;
						showUpdate = true;
					}
				}
			}
			View view = UIHelper.getComEditTextView(mContext, "sk_", dataKey, value, "", false, false);
			if(editEnable) {
				EditText editText = (EditText) view.findViewById(R.id.item_content);
				editText.setTextColor(getResources().getColor(R.color.red));
			}
			if(view != null)
				mPopulation_detail_identify_info.addView(view);
		}
		// The update button is wired only while a mismatch is known. Otherwise it is hidden and
		// its listener cleared.
		if(showUpdate){
			bt_update_key.setVisibility(View.VISIBLE);
			bt_update_key.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					bt_update_key.setEnabled(false);
					updateIdentifyInfo();
				}
			});
		}else{
			bt_update_key.setVisibility(View.GONE);
			bt_update_key.setOnClickListener(null);
		}
	}

	
	/**
	 * Rebuilds both main containers from mPopulation. It turns raw values into display text, keeps
	 * references to some row views, then updates the status badge, the edit dialog, the grid
	 * selection and the click handlers, and finally posts the person's id.
	 */
	private void setDate() {
		mPopulation_detail_base_info_info.removeAllViews();
		mPopulation_detail_check_info_info.removeAllViews();
		if(mPopulation == null) {
			mPopulation = new HashMap<String, String>();
		}else {
			edit_tag = mPopulation.get("aut_state");
		}
        // A current ymtFlag of 1 is kept. Any other value becomes 1 or 0 from the record's
        // ymt_flag. This must run before the loop, because isBaseInfo picks its key list by
        // ymtFlag.
        String ymtFlag1 = mPopulation.get("ymt_flag");
        if(1 == ymtFlag || "1".equals(ymtFlag1)) {
            ymtFlag = 1;
        }else {
            ymtFlag = 0;
        }
        // Assumes the host is YqKeyPopDetailActivity whenever the record carries a passport key.
        if(mPopulation.containsKey("passport")) {
			((YqKeyPopDetailActivity)getActivity()).setPassport(mPopulation.get("passport"));
		}
        source_area = mPopulation.get("source_area");
        other = mPopulation.get("other");
        source_area = StringUtils.isEmpty(source_area) ? "" : source_area;
        other = StringUtils.isEmpty(other) ? "" : other;
        String ymt_flag = mPopulation.get("ymt_flag");
        // An empty ymt_flag counts as "0". A non-numeric one leaves noHospitalYmtFlag unchanged.
        if(StringUtils.isEmpty(ymt_flag)) {
            ymt_flag = "0";
        }
        if(Utility.isNumeric(ymt_flag)){
            noHospitalYmtFlag = Integer.valueOf(ymt_flag);
        }
		for (int i = 0; i < populationDetail1.length; i++) {
			String dataKey = populationDetail1[i];
			String value = mPopulation.get(dataKey);
			List<SelectionItem> list = new ArrayList<SelectionItem>();
			// Every row starts from getValueByKey's formatting. The key-specific branches below
			// then replace the display text where needed.
			String show = getValueByKey(dataKey , value);
			if("username".equals(dataKey )){//对姓名做处理
                show = TextTranslateUtils.name(show);
            }
			if("identity_num".equals(dataKey )){//统一社会信用代码
                show = UIHelper.setUnitSocialCodePasswordVis(show);
            }
			//设置小区
            if("community".equals(dataKey)) {
                String area = mPopulation.get("area");
                String street = mPopulation.get("street");
                String community = mPopulation.get("community");
                StringBuffer stringBuffer = new StringBuffer();
                if(!StringUtils.isEmpty(area)) {
                    stringBuffer.append(area);
                }
                if(!StringUtils.isEmpty(street)) {
                    stringBuffer.append(street);
                }
                if(!StringUtils.isEmpty(community)) {
                    stringBuffer.append(community);
                }
                show = stringBuffer.toString();
            }
            // Shows the grid's name when the code is known. Otherwise the text from getValueByKey
            // is kept.
            if(dataKey.equals("grid_code")){
				SysGrid sysGrid = SysGridDao.getInstance().getGridByCODE(mPopulation.get("grid_code"));
				if(sysGrid!= null) {
					show = sysGrid.getName();
				}
            }
            // The edit button is only ever made visible here, when aut_state has a value, and is
            // never hidden again.
            if(dataKey.equals("aut_state") && !StringUtils.isEmpty(value)){
				bt_edit_key.setVisibility(View.VISIBLE);
            }
            // 字典转移
            if (dataKey.equals("gender")) {//性别
                if ("男".equals(value)) {
					sex = "0";
                    show = "1";
                } else {
					sex = "1";
                    show = "2";
                }
                list = SysParamDao.getInstance().getParamListByCode("sex");
            }
            // The raw code is shown because the select view maps it through the identity-type
            // list.
            if (dataKey.equals("identity_type")) {//证件类型
                list = SysParamDao.getInstance().getParamListByCode("suikang_identity_type");
                show = value;
            }
            if("come_country".equals(dataKey)){
				show = findNameByCode(foreignCountyNode, value);
				come_country = value;
			}
			if("goal_province".equals(dataKey)){//现居住地省
				show = mPopulation.get("goal_provinceName");
			}
			
			//现住地市 
			if("goal_city".equals(dataKey)){//现居住地市
				show = mPopulation.get("goal_cityName");
			}
			
			//现住地区
			if("goal_district".equals(dataKey)){//现居住地区
				show = mPopulation.get("goal_districtName");
			}

			//现住地街道
			if("goal_street".equals(dataKey)){//现居住地街道
				SysGrid street = SysGridDao.getInstance().getGridByCODE(value);
				if(street == null) {
					show = "";
				}else {
					show = street.getName();
				}
			}

			//现住地小区
			if("goal_community".equals(dataKey)){//现居住地小区
				SysGrid community = SysGridDao.getInstance().getGridByCODE(value);
				if(community == null) {
					show = "";
				}else {
					show = community.getName();
				}
			}

			// Runs after the goal_provinceName assignment above and replaces it, so the province
			// row shows the listProvince lookup, or empty when the code is not there.
			if("goal_province".equals(dataKey)){//省
				show = findNameByCode(listProvince,value);
			}

			if("goal_flight".equals(dataKey)){//航班信息
				flight_number = value;
				if(StringUtils.isEmpty(value)){
					show = "";
				}else {
					show = flight_number;
				}
			}

			// goal_port keeps its raw value as the row text. Every other key shows the derived
			// text.
			if("goal_port".equals(dataKey)){//岸口
				port_name = value;
			} else {
				value = show;
			}
			View view = new View(mContext);
			// Gender and identity type get a selectable view fed with their dictionary list as
			// JSON. All other keys get a plain text row.
			if("gender".equals(dataKey) || "identity_type".equals(dataKey)){
				view = UIHelper.getComEditTextViewEx1(mContext, "sk_", dataKey, value, GSONUtils.objToJson(list), false, "canSelect");// 单独处理 性别与证件类型
			}else {
				view = UIHelper.getComEditTextView(mContext, "sk_", dataKey, value, "", false, false);
			}
			// Keeps references for later updates. trainNumberView is refreshed by IsYmtTask, and
			// the province, city and district views by GetOriginPlaceProvideTask.
			switch (dataKey) {
			case "username":
				userNameView = view;
				break;
			case "gender":
				genderView = view;
				break;
			case "identity_type":
				identityTypeView = view;
				break;
			case "birthday":
				birthdayView = view;
				// Birthday and community rows are made non-focusable so that a tap opens a picker,
				// wired in initClick. initClick therefore needs both keys to be in
				// populationDetail1.
				mBirthDayText = (EditText) birthdayView.findViewById(R.id.item_content);
				mBirthDayText.setFocusable(false);
				break;
			case "community":
				communityView = view;
				mCommunityText = (EditText) communityView.findViewById(R.id.item_content);
				mCommunityText.setFocusable(false);
				break;
			case "addr":
				addrView = view;
				break;
			case "phone":
				phoneView = view;
				break;
			case "goal_province":
				provinceView = view;
				break;
			case "goal_city":
				cityView = view;
				break;
			case "goal_district":
				districtView = view;
				break;
			case "goal_flight":
				trainNumberView = view;
				break;
			}
			// Keys in the base lists go to mPopulation_detail_check_info_info, and keys in
			// mCheck_info_list go to the other container. Base membership is tested first, and
			// keys in neither list are not shown.
			if(view != null) {
				if (isBaseInfo(dataKey)) {
					mPopulation_detail_check_info_info.addView(view);
				} else if (isCheckInfo(dataKey)) {
					mPopulation_detail_base_info_info.addView(view);
				}
			}
		}

		// The badge shows the dictionary name of check_handle_sugg. An empty value gets the blue
		// background with unchanged text colour, "15" gets yellow with grey text, "10", "12", "14"
		// and "16" get blue with white text, and any other value gets red with white text.
		tv_yq_status.setText(getValueByKey("check_handle_sugg",mPopulation.get("check_handle_sugg")));
		String check_handle_sugg = mPopulation.get("check_handle_sugg");
		if (StringUtils.isEmpty(check_handle_sugg)) {
			tv_yq_status.setBackgroundResource(R.drawable.blue_code_btn_half_draw);
		} else {
			tv_yq_status.setTextColor(Color.parseColor("#FFFFFF"));
			if ("15".equals(check_handle_sugg)) {
				tv_yq_status.setBackgroundResource(R.drawable.yellow_code_btn_half_draw);
				tv_yq_status.setTextColor(Color.parseColor("#666666"));
			} else if("10".equals(check_handle_sugg) ||
					"12".equals(check_handle_sugg) ||
					"14".equals(check_handle_sugg) ||
					"16".equals(check_handle_sugg)){
				tv_yq_status.setBackgroundResource(R.drawable.blue_code_btn_half_draw);
			} else {
				tv_yq_status.setBackgroundResource(R.drawable.red_code_btn_half_draw);
			}
		}

		// Stops before touching the Application if the fragment was detached while the query ran.
		if(getActivity() == null) {
			return;
		}
		String areaCode = ((AppContext)(getActivity().getApplication())).getOrgGridCode();
		String loginUid = ((AppContext)(getActivity().getApplication())).getLoginUid();
		// A new edit dialog is built on every render so that it holds the current mPopulation. Its
		// listener is this fragment, which reloads on update.
		yqEditPeopleInfoDialog = new YqEditPeopleInfoDialog(mContext, R.style.yqEditDialog, mPopulation, areaCode,loginUid);
		yqEditPeopleInfoDialog.mListener = this;

		//设置小区
        setCommunityNameByCode(mPopulation.get("grid_code"));

		initClick();
		check_ll.setVisibility(View.VISIBLE);
		InfoEntity infoEntity = new InfoEntity();
		infoEntity.setId(mPopulation.get("id"));
		// Tells EventBus subscribers which person id is now displayed.
		EventBus.getDefault().post(infoEntity);
	}

	// 初始化事件
	private void initClick() {
		mBirthDayText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker is seeded from the stored birthday, not from the text currently
				// shown.
				showDialogForTime(mPopulation.get("birthday"));
			}
		});

		mCommunityText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 设置选择框不可点击
				mCommunityText.setEnabled(false);

				// 进入网格选择框
				String gridCode = ((AppContext)(getActivity().getApplication())).getOrgGridCode();// 获取当前登录人的gridCode
				// The dialog starts at the current selection's code, or at the user's own grid
				// code when nothing is selected yet.
				GridSelectDialogEx dialog = new GridSelectDialogEx(mContext, gridCode, mSelectionItem == null ? gridCode : mSelectionItem.getCode());

				dialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {
					@Override
					public void onClick(Object obj, int which) {
						if (which == 0) {
							mSelectionItem = (SelectionItem) obj;
							
							String code = mSelectionItem.getCode();
							// A four-part code "a-b-c-d" shows the names of grids "a-b" and
							// "a-b-c" followed by the picked name. Any other shape shows the
							// picked name alone.
							String[] communityIdArr = code.split("-");
							if (communityIdArr != null && communityIdArr.length == 4) {
								SysGrid sysGrid1 = SysGridDao.getInstance().getGridByCode(communityIdArr[0] + "-" + communityIdArr[1]);
								SysGrid sysGrid2 = SysGridDao.getInstance().getGridByCode(communityIdArr[0] + "-" + communityIdArr[1] + "-" + communityIdArr[2]);
								mCommunityText.setText(sysGrid1.getName() + sysGrid2.getName() + mSelectionItem.getName());
								mCommunityText.setError(null);
								mCommunityText.setEnabled(true);
							} else {
								mCommunityText.setText(mSelectionItem.getName());
								mCommunityText.setError(null);
								mCommunityText.setEnabled(true);
							}
						} else if (which == -1) {
							mCommunityText.setEnabled(true);
						}

					}
				});

				dialog.show();
			}
		});

		bt_edit_key.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog cannot be cancelled by back or outside touch, and its width is set to
				// 90% of the display width, for example 972 px on a 1080 px screen.
				yqEditPeopleInfoDialog.setCancelable(false);
				yqEditPeopleInfoDialog.show();
				Window dialogWindow = yqEditPeopleInfoDialog.getWindow();
				dialogWindow.setGravity(Gravity.CENTER);

				Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
				WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参值
				p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
				dialogWindow.setAttributes(p);
			}
		});
	}

	/**
	 * Linear scan with exact string equality. A null dataKey never matches.
	 */
	private boolean isCheckInfo(String dataKey) {
		for (int i = 0; i < mCheck_info_list.length; i++) {
			if (mCheck_info_list[i].equals(dataKey)) {
				return true;
			}
		}
		return false;
	}

	private boolean isBaseInfo(String dataKey) {
		// Foreign-person records use the foreign key list, so the same key can land in a different
		// container depending on ymtFlag.
		if(1 == ymtFlag) {
			for (int i = 0; i < mBase_info_list_foreign.length; i++) {
				if (mBase_info_list_foreign[i].equals(dataKey)) {
					return true;
				}
			}
		}else {
			for (int i = 0; i < mBase_info_list.length; i++) {
				if (mBase_info_list[i].equals(dataKey)) {
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Turns a raw field value into display text. The switch picks a dictionary code, and the
	 * branches below handle grid codes, dates and symptom lists first.
	 */
	public String getValueByKey(String fieldName,String fieldValue) {
		String code = "travel_region_class";
		switch (fieldName) {
		case "sex":
			code = "suikang_gender";
			break;
		case "person_type":
			code = "yq_pop_type";
			break;
		case "identity_type":
		case "auth_identity_type":
			code = "suikang_identity_type";
			break;
		case "is_chinese":
			code = "suikang_is_chinese";
			break;
		case "domicile_place":
			code = "suikang_domicile_place";
			break;
		case "resident_condition":
			code = "suikang_resident_condition";
			break;
		case "travel_region_class":
			code = "travel_region_class";
			break;
		case "health_state":
			code = "suikang_health_state";
			break;
		case "check_health_state":
			code = "check_health_state";
			break;
		case "check_handle_sugg":
			code = "yq_check_handle_sugg";
			break;
		case "keypop_type":
			code = "yqfk_keypop_type";
			break;
		case "aut_state":
			code = "yq_aut_state";
			break;
		default:
			code = "";
			break;
		}
		// A non-empty grid code shows the grid name, or the code itself when the grid is unknown.
		// An empty one falls through and is returned as is.
		if(fieldName.equals("grid_code") && !StringUtils.isEmpty(fieldValue)){
			SysGrid grid = SysGridDao.getInstance().getGridByCODE(fieldValue);
			return grid == null ? fieldValue : grid.getName();
		}
		else if(!fieldName.equals("expiry_date") && (fieldName.endsWith("_date") ||fieldName.equals("auth_birthday") || fieldName.equals("check_in_time")|| fieldName.equals("birthday") || fieldName.equals("contact_date_recent"))){
			if(!StringUtils.isEmpty(fieldValue)){
				SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date d = outFormat.parse(fieldValue);
					return outFormat.format(d);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		else if("symptom".equals(fieldName)){
			return getSymptomValue(symptomSelect,fieldValue,true);
		}
		else if("check_symptom".equals(fieldName)){
			return getSymptomValue(symptomCheckSelect,fieldValue,false);
		}
		else if("social_contact".equals(fieldName)){
			return getSymptomValue(socialContactSelect,fieldValue,false);
		}
		// For dictionary fields, a value missing from the dictionary yields "" rather than the raw
		// code.
		if(!StringUtils.isEmpty(code)){
			SelectionItem item = SysParamDao.getInstance().getParamByCode(code, fieldValue);
			if(item != null){
				return item.getName();
			}
			else{
				return "";
			}
		}
		return fieldValue;
	}

	/**
	 * 获取症状
	 * @param list
	 * @param fieldValue
	 * @param shouNo
	 * @return
	 */
	private String getSymptomValue(List<SelectionItem> list,String fieldValue,boolean shouNo) {
		if(StringUtils.isEmpty(fieldValue)){
			// An empty value shows the "none" string only when shouNo is true, which is the case
			// for the symptom field.
			if(shouNo) return "无";
			else return "";
		}
		String[] arr = fieldValue.split(",");
		String result = "";
		if(arr != null && arr.length > 0){
			for(int i = 0;i < arr.length; i++){
				for(int j = 0;j < list.size(); j++){
					if(list.get(j).getCode().equals(arr[i])){
						if(StringUtils.isEmpty(result)){
							result = list.get(j).getName();
						}
						else{
							result += "," + list.get(j).getName();
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * 根据网格编码填充网格名称一行的数据，并设置编码与名称
	 * @param gridCode
	 */
	private void setCommunityNameByCode(String gridCode) {
		if (!StringUtils.isEmpty(gridCode)) {
			String[] sl = gridCode.split("-");
			if(sl.length >= 4){
				StringBuilder sb = new StringBuilder();
				sb.append(sl[0]).append("-");
				sb.append(sl[1]).append("-");
				sb.append(sl[2]).append("-");
				sb.append(sl[3]);
				SysGrid sysGrid = SysGridDao.getInstance().getGridByCode(sb.toString());
				if (sysGrid != null) {
					mSelectionItem = new SelectionItem(sysGrid.getId(), sysGrid.getName(), sb.toString());
				}
			}
		}
	}

	// 时间选择器
	private void showDialogForTime(String time) {
		// The picker starts at today unless the stored time parses as "yyyy-MM-dd HH:mm:ss". The
		// start value is reformatted into the picker's 年月日 pattern, and the picked value is
		// written into mBirthDayText.
		DateFormat inFormat = new SimpleDateFormat("yyyy年MM月dd日");
		String initDateTime = inFormat.format(new Date());
		if (!StringUtils.isEmpty(time)) {
			String gridManagerDate = time;
			try {
				SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date d = outFormat.parse(gridManagerDate);
				initDateTime = inFormat.format(d);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 是否显示时间
		boolean show_time = true;
		DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog((Activity) mContext, initDateTime, show_time);
		dateTimePicKDialog.dateTimePicKDialog(mBirthDayText);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.bt_is_key:
			// Relation data from GetRecordTask decides this. Until that task finishes,
			// operationType keeps its earlier value.
			if(operationType == 2) {
				ToastUtils.showToast(mContext, "此人已被其他机构收治，不能进行核查");
				return;
			}
			intent = new Intent(mContext, YqImportantCheckActivity.class);// 重点人群核查
			intent.putExtra("cardNo", identityNum);
			intent.putExtra("type", mType);
			intent.putExtra("report_data", reportData);
			String contact_type = AntStringUtils.getByKey(mPopulation, "contact_type");
			intent.putExtra("contact_type",contact_type);
			intent.putExtra("popRelationId",popRelationId);
			intent.putExtra("ymtFlag",ymtFlag);
			intent.putExtra("flight_number",flight_number);
			intent.putExtra("port_name",port_name);
			intent.putExtra("fromcounty",fromCounty);
			intent.putExtra("fromNational",come_country);
			intent.putExtra("source_area",source_area);
			intent.putExtra("other",other);

			// These keys repeat ones put above, so for a ymt person the ymtInfo values replace the
			// locally held flight, port and country.
			if(ymtInfo != null) {
			    intent.putExtra("flight_number",ymtInfo.flight_number);
			    intent.putExtra("port_name",ymtInfo.port_name);
			    intent.putExtra("fromcounty",ymtInfo.fromCounty);
			    intent.putExtra("nationality_cn",ymtInfo.nationality_cn);
			    intent.putExtra("nationality_code",ymtInfo.nationality_code);
			    intent.putExtra("credentials",ymtInfo.credentials);
            }
			// YellowCodeState is 1 only for check_handle_sugg "15", the same code that gives the
			// yellow badge.
			if("15".equals(mPopulation.get("check_handle_sugg"))){
				intent.putExtra("YellowCodeState",1);
			}else{
				intent.putExtra("YellowCodeState",0);
			}
			startActivity(intent);

			break;
		case R.id.bt_heathy:
			intent = new Intent(mContext, HealthyRecordDetailActivity.class);// 打开体征信息
			intent.putExtra("name", inputName);
			intent.putExtra("Idnum", identityNum);
			// Copied into a HashMap so the record can travel as a Serializable extra.
			HashMap<String, String> map1 = new HashMap<>();
			map1.putAll(mPopulation);
			intent.putExtra("data", map1);
			if(mPopulation != null){
				intent.putExtra("check_handle_sugg",mPopulation.get("check_handle_sugg"));
			}
			startActivity(intent);
			break;
		case R.id.bt_flow_manager:
			FlowInfoActivity.startActivity(getActivity(), identityNum);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Despite its name, it lowercases every key. Null or empty input gives a new empty map. Keys
	 * that differ only in case collapse into one entry.
	 */
	public static Map<String, String> transformUpperCase(Map<String, String> map) {
		Map<String, String> resultMap = new HashMap<String, String>();
		if (map == null || map.isEmpty()) {
			return resultMap;
		}
		Set<String> keys = map.keySet();
		// 将map的Key全部转为小写
		for (String key : keys) {
			resultMap.put(key.toLowerCase(), map.get(key));
		}
		return resultMap;
	}
	
	
	// 重点人群核查完后，有刷新的事件
	@Subscribe
	public void onRefreshEvent(CheckEntity event) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
		}
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在加载数据，请稍等...");
		progressDialog.show();
		getPopulationDetail();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops event delivery to a destroyed fragment, matching the register call in
		// onCreateView.
		EventBus.getDefault().unregister(this);
	}

	private View trainNumberView;
	private boolean isHospital = false;
	private Map<String, String> foreignPeopleInfo = null;
	/**
	 * Looks up the identity number as a passport in "qryIsYmtData". Any returned row copies the
	 * name, phone and train number, using uppercase keys, into the fields and asks mHandler to set
	 * ymtFlag to 1.
	 */
	public class IsYmtTask extends AsyncTask<Void, Integer, HttpPageVo> {
		private AppException mException = null;

		@Override
		protected void onPostExecute(HttpPageVo result) {
			if (result == null) {
				if (mException != null) {
					mException.makeToast(mContext);
				}
				return;
			}

			Gson gson = new GsonBuilder()//
					.setDateFormat("yyyy-MM-dd HH:mm:ss")//
					.create();
			List<Map<String, String>> infolist = gson.fromJson(result.getData(), new TypeToken<List<Map<String, String>>>() {
			}.getType());
			if(infolist != null && infolist.size() > 0) {
				Map<String, String> map = infolist.get(0);
				foreignPeopleInfo = map;
				inputName = map.get("NAME");
				inputPhone = map.get("PHONE");
				flight_number = map.get("TRAIN_NUMBER");
				mHandler.sendEmptyMessage(1);
				// The flight row is updated only if setDate has already created it. Otherwise the
				// next render shows the record's own value.
				if(trainNumberView != null){
					UIHelper.updateComEditTextView(trainNumberView, "sk_", flight_number);
				}
			}

		}
		@Override
		protected HttpPageVo doInBackground(Void... args) {
			try {
				Map<String,Object> paramMap = new HashMap<String,Object>();
				paramMap.put("passport",identityNum);
				paramJson1 = GSONUtils.objToJson(paramMap);
				vo = EvaluateBll.getComDbByQueryParam(paramJson1, "qryIsYmtData");
				return vo;
			} catch (AppException e) {
				mException = e;
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Raises ymtFlag to 1 on message 1 and ignores every other message. It never lowers the flag.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(1 != ymtFlag) {
				if(1 == msg.what) {
					ymtFlag = 1;
				}
			}
		}
	};

	/**
	 * Main lookup of the key-population record by identity number through "qryYqkeypop". Its
	 * result decides whether the page renders or falls back.
	 */
	public class GetPopulationTask extends AsyncTask<Void, Integer, HttpPageVo> {
		private AppException mException = null;

		@Override
		protected void onPostExecute(HttpPageVo result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (result == null) {
				if (mException != null) {
					mException.makeToast(mContext);
				}
				return;
			}
			List<Map<String, String>> populationList = new ArrayList<Map<String, String>>();
			// A non-success response code ends here without changing the page.
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				Gson gson = new GsonBuilder()//
						.setDateFormat("yyyy-MM-dd HH:mm:ss")//
						.create();
				populationList = gson.fromJson(result.getData(), new TypeToken<List<Map<String, String>>>() {
				}.getType());
				if (populationList != null && populationList.size() > 0) {
					mPopulation = populationList.get(0);
				}
				// If nothing was found, report data (type "1") is copied into the record with
				// identity and identityType renamed to the keys setDate expects. A ymt person goes
				// straight to the add prompt. Everyone else gets the second lookup.
				if (mPopulation.isEmpty()) {
					if ("1".equals(mType)) {
						mPopulation = TypeUtil.ObjectToString(mData);
						mPopulation.put("identity_num", mPopulation.get("identity"));
						mPopulation.put("identity_type", mPopulation.get("identityType"));
						setDate();
					} else {
                        if(ymtFlag == 1) {
                            showTipDialog("无该人员信息，是否新增人员？");
                        }else {
                            getPopulationRecord();
                        }
					}
					ll_identify.setVisibility(View.GONE);
				} else {
					// A found record is rendered first. The identity data and relation records are
					// then fetched separately, both keyed by mPopulation's id.
					setDate();
					getPopulationIdentify();
                    new GetRecordTask().execute();
				}
			}
		}

		@Override
		protected HttpPageVo doInBackground(Void... args) {
			try {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("identity_num", identityNum);
				paramJson1 = GSONUtils.objToJson(paramMap);
				vo = EvaluateBll.getComDbByQueryParam(paramJson1, "qryYqkeypop");
				return vo;
			} catch (AppException e) {
				mException = e;
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Loads relation rows for the person to decide whether this user's station may run a check.
	 */
	public class GetRecordTask extends AsyncTask<Void, Integer, HttpBasicVo> {
		private AppException mException = null;

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			if (result == null) {
				if (mException != null) {
					mException.makeToast(mContext);
				}
				return;
			}
			boolean notNeedLoadData = getActivity() == null || getActivity().isFinishing();
			if (notNeedLoadData) {
				return;
			}
			if(result.getResponseCode() == HttpBasicVo.SUCCESS){
				String data = result.getData();
				Gson gson = new GsonBuilder()//
						.setDateFormat("yyyy-MM-dd HH:mm:ss")//
						.create();
				List<Map<String, String>>  infolist = gson.fromJson(data, new TypeToken<List<Map<String, String>>>() {
				}.getType());
				// Any relation row sets operationType to 2. The first row that matches one of the
				// two rules ends the scan. For example, a user with station_type "2" and a first
				// row with station_type "1" gets 3 and that row's id. An empty list leaves
				// operationType unchanged.
				if(infolist != null && infolist.size() > 0){
					operationType = 2;
					for(Map<String, String> map : infolist){
						if("2".equals(station_type) && "1".equals(map.get("station_type"))){
							operationType = 3;
							popRelationId = map.get("id");
							break;
						}
						if(!StringUtils.isEmpty(station_id) && station_id.equals(map.get("station_id"))){
							operationType = 0;
							break;
						}

					}
				}
			}
		}

		@Override
		protected HttpBasicVo doInBackground(Void... args) {
			try {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("key_pop_id", mPopulation.get("id"));
				return EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(paramMap), "queryKeyPopRelation");
			} catch (AppException e) {
				mException = e;
				e.printStackTrace();
			}
			return null;
		}
	}

	class ViewHolder {
		ImageView status;
		TextView check_status;
		TextView time;
	}

	/**
	 * Null or blank codes and a null list give "". Otherwise the value of the first node with an
	 * equal code is returned, or "" when none matches.
	 */
	private String findNameByCode(List<CityNode> list ,String code) {
		if (code == null || "".equals(code.trim()) || list == null) {
			return "";
		}
		int size = list.size();

		for (int i = 0; i < size; i++) {
			if (code.equals(list.get(i).code)) {
				return list.get(i).value;
			}
		}
		return "";
	}

	/**
	 * Parsed from the record's ymt_flag in setDate, with empty counted as 0.
	 */
	private int noHospitalYmtFlag = 0;

	/**
	 * Fetches the province name only when no provinces are cached. The city and district names are
	 * always fetched, each using its parent's code. The three tasks run independently and need the
	 * province, city and district row views from setDate.
	 */
	private void initCityInfo(String province ,String city,String distict) {
		//初始化省的信息
		if(listProvince.size() <= 0) {
			new GetOriginPlaceProvideTask("",1,province).execute();
		}
		//初始化市的信息
		new GetOriginPlaceProvideTask(province,2,city).execute();
		//初始化区的信息
		new GetOriginPlaceProvideTask(city,3,distict).execute();
	}

	/**
	 * Resolves one place name by fetching a list and searching it for currentCode. type 1 asks
	 * "hukouProvince" with no parameters, 2 asks for cities ("len" 4) and 3 for districts ("len"
	 * 2) under districtCode.
	 */
	public class GetOriginPlaceProvideTask extends AsyncTask<Void, Integer, String> {
		private AppException mException = null;
		private int type = 0;
		private String districtCode = "";
		private String currentCode = "";
		public GetOriginPlaceProvideTask(String districtCode,int type,String currentCode){
			this.districtCode = districtCode;
			this.currentCode = currentCode;
			this.type = type;
		}

		@Override
        protected void onPreExecute() {
        }

		@Override
		protected void onPostExecute(String result) {
			// The result, even when "", is written into the row for its type. Any other type
			// leaves every view untouched.
			if(1 == type) {
				EditText editText = (EditText) provinceView.findViewById(R.id.item_content);
				editText.setText(result);
			}else if(2 == type) {
				EditText editText = (EditText) cityView.findViewById(R.id.item_content);
				editText.setText(result);
			}else if(3 == type) {
				EditText editText = (EditText) districtView.findViewById(R.id.item_content);
				editText.setText(result);
			}
		}

		@Override
		protected String doInBackground(Void... voids) {
			// An empty code returns "" without a request, which clears the row.
			if(currentCode == null || "".equals(currentCode)) {
				return "";
			}

			HttpBasicVo httpBasicVo = null;
			String paramJson = "";
			String cmdId = "hukouProvince";//省
			if(2 == type) {//市
				cmdId = "queryDistrictCode";
				Map<String, String> map = new HashMap<String, String>();
				map.put("districtCode", districtCode);
				map.put("len","4");
				paramJson = JSONUtill.ObjToJson(map);
			}else if(3 == type) {//区
				cmdId = "queryDistrictCode";
				Map<String, String> map = new HashMap<String, String>();
				map.put("districtCode", districtCode);
				map.put("len","2");
				paramJson = JSONUtill.ObjToJson(map);
			}
			try {
				httpBasicVo = EvaluateBll.getComDbByQueryParam(paramJson, cmdId);
				if(httpBasicVo != null && httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
					// This local list hides the listProvince field, so the fetched list is only
					// searched and never cached.
					List<CityNode> listProvince = Utility.jsonToBeanList(httpBasicVo.getData(), CityNode.class);
					return findNameByCode(listProvince, currentCode);
				}
			} catch (AppException e) {
				mException = e;
				e.printStackTrace();
			}
			return "";
		}
	}
}
