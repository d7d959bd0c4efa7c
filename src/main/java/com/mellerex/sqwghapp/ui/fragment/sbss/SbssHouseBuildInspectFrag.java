package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import android.widget.Spinner;
import android.widget.TextView;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.CompoundButtonExs;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.utils.StringUtils;
import com.zhy.view.flowlayout.TagFlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inspection form for a house or building: several inflated sub-layouts, online or offline data
 * loading, photo galleries and tag selectors whose choices are collected for submission.
 */
public class SbssHouseBuildInspectFrag extends BaseFragment  implements CompoundButton.OnCheckedChangeListener,View.OnClickListener,RadioGroup.OnCheckedChangeListener{

	private View mView;
	private Context mContext;
	
	private static final int ARG_PARAM_REQUEST_CODE = 123;
	private static final String ARG_PARAM_REQUEST_DATA_CODE = "data";
	private static final String ARG_PARAM_SBSS_PAGE_INFO = "SbssPageConnectInfo";
	private static final String SBSS_DOORPLATE_INSPECT_DRAW_PICTURE_IMG = "sbssDoorplateInspectDrawPic";
	private static final String SBSS_DOORPLATE_INSPECT_PICTURE_IMG = "sbssDoorplateInspectPic";
	private static final String SBSS_DOORPLATE_INSPECT_STRU_PICTURE_IMG = "sbssDoorplateInspectStruPic";
	private SbssPageConnectInfo mPageInfo;// 入户调查数据Entry
	
	private LinearLayout content_linearLayout;// 主信息布局容器
	private ClickToRetractView mSewage_title;
	private LinearLayout mSewage;
	
	private CheckBox checkBox;
	
	private WebView webView;
	private TagFlowLayout other_public_sel;// 公有选择框
	private boolean mHasTroubleChecked_first = false;//判断隐患checkbox被选中
	private boolean mHasTroubleChecked_second = false;//判断隐患checkbox被选中
	private List<SelectionItem> other_publicSelect = new ArrayList<SelectionItem>();// 封装标签选中的数据
	private TextView other_public_tv;// 公有选择tv
	private View other_public_fac;
	private List<SelectionItem> relicsSelect = new ArrayList<SelectionItem>();
	private TagFlowLayout relics_sel;// 文博选择框
	private TextView relics_tv;// 文博选择tv
	private View relics_fac;
	
	private List<SelectionItem> healthSelect = new ArrayList<SelectionItem>();
	private TagFlowLayout health_sel;// 卫生选择框
	private TextView health_tv;// 卫生选择tv
	private View health_fac;
	
	private List<SelectionItem> sportsSelect = new ArrayList<SelectionItem>();
	private TagFlowLayout sports_sel;// 体育选择框
	private TextView sports_tv;// 体育选择tv
	private View sports_fac;
	
	private List<SelectionItem> cultureSelect = new ArrayList<SelectionItem>();
	private TagFlowLayout culture_sel;// 文化选择框
	private TextView culture_tv;// 文化选择tv
	private View culture_fac;
	
	private List<SelectionItem> commercialSelect = new ArrayList<SelectionItem>();
	private TagFlowLayout commercial_sel;// 商业选择框
	private TextView commercial_tv;// 商业选择tv
	private View commercial_fac;
	
	private List<SelectionItem> communitySelect = new ArrayList<SelectionItem>();
	private TagFlowLayout community_sel;// 社区选择框
	private TextView community_tv;// 社区选择tv
	private View community_fac;
	
	private List<SelectionItem> educationalSelect = new ArrayList<SelectionItem>();
	private TagFlowLayout educational_sel;// 教育培训选择框
	private TextView educational_tv;// 教育培训选择tv
	private View educational_fac;
	
	private View frageventscreeningtype;//事件筛选Seg
	private TextView mTextView_address;
	
	private EditText mSbss_inspect_doorplate_buinding_extra_edittext;
	/**
	 * Values collected from the form for submission to the backend, keyed by field name.
	 */
	private Map<String, Object> mDoorplateDataMap = new HashMap<String, Object>();// 具体提交数据后台时的Map
	
	private String[] mGridEntrySituationCodes;
	
	private GridView mGridView_atta = null;
	private GalleryController mGalleryCtl = null;
	private List<GalleryItem> mGirdList = null;
	private List<GalleryItem> mGirdList_draw = null;
	private GalleryItem mGalleryItem = null;
	
	private GridView mGridView_doornumpic;
	private GalleryController mGalleryCtl_doornumpic;
	private List<GalleryItem> mGirdList_doornumpic;
	
	private GridView mGridView_atta_house_stru_diagram;
	private GalleryController mGalleryCtl_house_stru_diagram;
	private List<GalleryItem> mGirdList_house_stru_diagram;
	
	private GridView mGridView_other;
	private GalleryController mGalleryCtl_other;
	private List<GalleryItem> mGirdList_other;
	
	private Map<String, View> mAllView = new HashMap<String, View>();
	private Map<String, View> mTroubleView = new HashMap<String, View>();
	private Map<String, View> mNullView = new HashMap<String, View>();
	private View mHiddenTroubleView;
	private String mTroubleItem;
	
	private boolean loadError = false;
	private String mAddress = "";
	private boolean mUpdCitypartStatus = false;
	/**
	 * Counts start at zero and stay there until loaded data replaces them.
	 */
	private int mPopNum = 0;
	private int mUnitNum = 0;
	private int mHouseNum = 0;
	
	/**
	 * Stays false until a house identification code has been generated successfully.
	 */
	private boolean mFlagStatus = false; //房屋识别编码生成成功标识
	
	
	//房屋建筑情况
	private List<SelectionItem> mHouseExistSituList;
	
	private Map<String, String> mDoorplate;
	
	private String mUseId;
	private String mUseName;
	private SharedPreferences mPreferences;
	
	/**
	 * The old and new values of the doorplate flag are held separately so the loaded value can be
	 * compared with the user's choice.
	 */
	private String  is_doorbuild_value_old;//是否有门牌号
	private String  is_doorbuild_value_new;//是否有门牌号
	
	
	private FrameLayout mSbss_framelayout;
	
	private View mSbss_inspect_doorplate_buinding_extra;//其它房屋建筑情况
	
	private View sbss_housebuild_detail_address;
	
	@SuppressWarnings("unused")
	private  LinearLayout mSbss_doorplate_building_info_lin;
	
	@SuppressWarnings("unused")
	private  RadioGroup mSbss_doorplate_inspect_radio_group;
	
	private RadioButton mSbss_doorplate_inspect_buildig_info;//疫情登记
	private RadioButton mSbss_doorplate_inspect_door_info;//门牌信息
	
	private View mView_building_info;//疫情登记xml
	private View mView_doorplate_info;//门牌信息xml
	private View mView_building_situation;//房屋建筑情况
	
	private String mLogin_type;
	
	@SuppressWarnings("unused")
	private ImageButton mSbss_inspect_map_location_btn;//地图定位
	@SuppressWarnings("unused")
	private RelativeLayout mSbss_doorplate_map_rel;//地图定位
	
	
	private CompoundButtonExs mChoice_house_exist_situ_compoundbuttonexs;//是否全居民
	
	private Button mSbss_inspect_house_exist_situ_btn;//房屋存在状态按钮
	private ClickToRetractView mSbss_doorplate_map_clicktoretract;//地图折叠Toggle
	
	private TextView mSbss_doorplate_inspect_addtess_tv;//门牌的地址
	
	private String[]  doorplateNecessary;
	
	private  int mButtonEXindex = 0;
	private String mButtonEXName  = "";
	
	private String mHouseExistSituName = "";
	private String mHouseExistSituCode = "";
	private Button mSbss_doorplate_inspect_sure_btn;
	
	private Spinner is_doorbuild_spinner;
	
	private Map<String, Object> mInitWaterInfoMap;
	private ProgressDialog mProgressDialog ;
	private String[] mGridEntryCodes;

	private String mOrgGridCode;

	/** 房屋情况 */
	private RadioButton mSbss_house_inspect_buildsituation_radi1o;
	
	private LinearLayout other_city_pact;
	
	/**
	 * 水表档案信息
	 */
	private CheckBox water_checkBox;
	private LinearLayout water_info_layout;
	private View mWater_use;
	private EditText mEditText_water_use;
	private String mWaterInfoId = "";

	private TextView mUse_type_tv;
	private TextView mUse_type_sign;
	private TagFlowLayout mUse_type_sel;
	private String house_type;// 房性
	private View mUse_type;
	private List<SelectionItem> mUse_type_select;

	private TextView mHouse_category_tv;
	private TextView mHouse_category_sign;
	private TagFlowLayout mHouse_category_sel;
	private String house_property;// 产别
	private View mHouse_category;
	private List<SelectionItem> mHouse_category_select;

	private LinearLayout mProduction_management;
	private ClickToRetractView mProduction_management_title;

	private TextView mProduction_industry_tv;
	private TextView mProduction_industry_sign;
	private TagFlowLayout mProduction_industry_sel;
	private String production_industry = "";
	private View mProduction_industry;
	private List<SelectionItem> mProduction_industry_select;

	private TextView mProduction_agriculture_tv;
	private TextView mProduction_agriculture_sign;
	private TagFlowLayout mProduction_agriculture_sel;
	private String production_agriculture = "";
	private View mProduction_agriculture;
	private List<SelectionItem> mProduction_agriculture_select;

	private TextView mProduction_service_tv;
	private TextView mProduction_service_sign;
	private TagFlowLayout mProduction_service_sel;
	private String production_service = "";
	private View mProduction_service;
	private List<SelectionItem> mProduction_service_select;

	private TextView mTextView_enterprise_name;
	private View mEnterprise_name;

	private String business_ser_type;
	private String ser_admin_type;
	private String edu_study_type;
	private String entertainment_type;
	private String health_care_type;
	private String sport_type;
	private String relics_his_type;
	private String other_type;

	private EditText mEditText_electricity_use;
	private View mElectricity_use;
	private EditText mEditText_river_name;
	private View mRiver_name;
	private EditText mEditText_river_manager;
	private View mRiver_manager;
	private TextView mRiver_distance_tv;
	private TextView mRiver_distance_sign;
	private TagFlowLayout mRiver_distance_sel;
	private String river_distance = "";
	private View mRiver_distance;
	private List<SelectionItem> mRiver_distance_select;

	private EditText mEditText_remark;
	private View mRemark;
	private TextView mSewage_foam_tv;
	private TextView mSewage_foam_sign;
	private TagFlowLayout mSewage_foam_sel;
	private String sewage_foam = "";
	private View mSewage_foam;
	private List<SelectionItem> mSewage_foam_select;

	private TextView mSewage_oilgroove_tv;
	private TextView mSewage_oilgroove_sign;
	private TagFlowLayout mSewage_oilgroove_sel;
	private String sewage_oilgroove = "";
	private View mSewage_oilgroove;
	private List<SelectionItem> mSewage_oilgroove_select;

	private TextView mSewage_colour_tv;
	private TextView mSewage_colour_sign;
	private TagFlowLayout mSewage_colour_sel;
	private String sewage_colour = "";
	private View mSewage_colour;
	private List<SelectionItem> mSewage_colour_select;

	private TextView mSewage_smell_tv;
	private TextView mSewage_smell_sign;
	private TagFlowLayout mSewage_smell_sel;
	private String sewage_smell = "";
	private View mSewage_smell;
	private List<SelectionItem> mSewage_smell_select;
	
	private LinearLayout mLL_water_info;// 水表信息布局
	
	
	private String mTargetType = "";
	private Map<String, String> mParanTypeCodeMap  =  new HashMap<String, String>();
	
	private View view;
	
	/**
	 * Factory method. The page info goes into the arguments Bundle rather than a field, so it is
	 * restored when the system recreates the fragment.
	 */
	public static SbssHouseBuildInspectFrag newInstance(SbssPageConnectInfo info) {
		SbssHouseBuildInspectFrag fragment = new SbssHouseBuildInspectFrag();
		Bundle args = new Bundle();  
		// The entity must be Serializable for putSerializable; onCreate reads it back with the
		// same key.
		args.putSerializable(ARG_PARAM_SBSS_PAGE_INFO, info);
		fragment.setArguments(args);
		return fragment;  
	}
	
	@Override  
	 public void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);  
	    if (getArguments() != null) {
	    	// mPageInfo stays null when the fragment was created without arguments, for example
	    	// through the no-arg constructor.
	    	mPageInfo = (SbssPageConnectInfo)getArguments().getSerializable(ARG_PARAM_SBSS_PAGE_INFO);
	    }  
	    // Cached here because later steps in this method and onCreateView use it as a Context.
	    mContext = getActivity();
	    // Runs before any view exists, so setParamMap must not touch widgets.
	    setParamMap();
	    mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	    // A missing preference counts as an online login, so a fresh install takes the server
	    // path.
	    mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE,AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE);
	}
	
	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  
	        Bundle savedInstanceState) {
		// All four layouts are inflated with attachToRoot false. Only mView is returned; the other
		// three are held for later placement.
		mView = inflater.inflate(R.layout.frag_sbss_house_buildhead_inspect, container, false); 
		mView_doorplate_info = inflater.inflate(R.layout.view_sbss_housebuild_inspect, container, false);
		mView_building_info = inflater.inflate(R.layout.view_sbss_doorplate_inspect_building, container, false);
		mView_building_situation = inflater.inflate(R.layout.frag_sbss_facility_detail, container, false);
		// The building-situation view is initialised right after inflation, before initView and
		// before any data loading.
		initSituation(mView_building_situation);
		
		// Assumes the host Activity's Application is an AppContext. Any other Application class
		// fails with a ClassCastException here.
		SysUser su = ((AppContext)this.getActivity().getApplication()).getLoginInfo();
		mOrgGridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
		// With no logged-in user, mUseId and mUseName stay null.
		if(su != null){
			mUseId = su.getId();
			mUseName = su.getName();
		}
		
		SysParamDao spDao  =  SysParamDao.getInstance();
		// Reads the comma-separated grid codes stored under the housebuild_check parameter.
		SelectionItem entryItem = spDao.getParamByCode("sbss_entry_item_relation","housebuild_check");
		// The return value is not kept.
		spDao.getParamByCode("sbss_entry_item_relation","housebuild_info_check");
		String gridCodesStr = entryItem.getName();
		
		// Both arrays come from the same string. When the parameter is empty, both stay null
		// rather than becoming empty arrays, so readers must check for null. For example, "A,B"
		// becomes ["A","B"] in each.
		if(!StringUtils.isEmpty(gridCodesStr)){
			mGridEntryCodes = gridCodesStr.split(",");
		}
		if(!StringUtils.isEmpty(gridCodesStr)){
			mGridEntrySituationCodes = gridCodesStr.split(",");
		}
		
		// The widgets and the water-meter section are set up before loading begins, so loaded data
		// has views to fill.
		initView();
		initWaterInfoView();
		// Lists the doorplate fields treated as required, read from resources after the views
		// exist.
		doorplateNecessary = getResources().getStringArray(R.array.sbss_inspect_house_build_bt_info);
		// Only the exact online login type loads from the server. Any other value, including an
		// empty stored string, falls through to local data.
		if(!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)){//线上登录
			// Runs asynchronously, so its results can arrive after onCreateView has returned.
			new GetInspectHouseBuildAsyncTask().execute();
		}else{//线下登录
			// The offline path reads stored data synchronously on the UI thread.
			getLocalInfo();
		}
		// Runs after the load has been started. In the online case it does not wait for the async
		// result.
		initNameData();
		
		loadfileupUi(mView_doorplate_info);
		// mPageInfo may be null here when no arguments were supplied.
		setAddressToMap(mPageInfo);
		return mView;  
	}
}
