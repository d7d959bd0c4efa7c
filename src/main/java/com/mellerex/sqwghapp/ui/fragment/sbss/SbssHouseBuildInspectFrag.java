/*
 * Runs a three-tab inspection screen for one house building. The door tab has a map, existence
 * options and four photo galleries. The building tab has generated field rows plus water and
 * production details, and the facility tab has tag groups. onCreateView builds all three views,
 * then loads the building record from the server or the local database into mDoorplate and copies
 * it into mDoorplateDataMap, which every later step edits and submits. One sure button moves the
 * user through the tabs in code, because the tab radios are not clickable. Online submissions
 * chain AsyncTasks, offline ones write local rows and queue SbssDataSync entries, and
 * related-house, people and unit counts decide which follow-up dialog appears.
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
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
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

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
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
import com.mellerex.sqwghapp.dao.sbss.SbssHouseBuildDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHousePopuDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseWaterDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHousebuildPublicDao;
import com.mellerex.sqwghapp.dao.sbss.SbssInspectRecordDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseWaterForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildPublicForm;
import com.mellerex.sqwghapp.entity.sbss.SbssInspectRecord;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.SbssHouseRelatedUnitInfoVo;
import com.mellerex.sqwghapp.entity.vo.SbssPopulationVo;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.EventAdressSelectActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssHouseBuildingDetailActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssInspectActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssListActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.CompoundButtonExs;
import com.mellerex.sqwghapp.ui.widget.SbssInspectRelateNumDialog;
import com.mellerex.sqwghapp.ui.widget.SbssInspectSelectStepDialog;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.NoDoubleClickListener;
import com.mellerex.uiwidget.OnDeleteClickListener;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.utils.DensityUtil;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Listens to its own compound buttons, its clicks and the tab RadioGroup. The click handler
 * dispatches on the view tag: a String for a field row and an Integer for an action button.
 */
public class SbssHouseBuildInspectFrag extends BaseFragment  implements CompoundButton.OnCheckedChangeListener,View.OnClickListener,RadioGroup.OnCheckedChangeListener{

	private View mView;
	private Context mContext;
	
	/**
	 * Request code for every EventCollectActivity launch; onActivityResult keys its event handling
	 * on it. The relation screens use request code 0 and are recognised by their result code
	 * instead.
	 */
	private static final int ARG_PARAM_REQUEST_CODE = 123;
	private static final String ARG_PARAM_REQUEST_DATA_CODE = "data";
	/**
	 * Bundle key under which newInstance stores the page info and onCreate reads it back.
	 */
	private static final String ARG_PARAM_SBSS_PAGE_INFO = "SbssPageConnectInfo";
	private static final String SBSS_DOORPLATE_INSPECT_DRAW_PICTURE_IMG = "sbssDoorplateInspectDrawPic";
	private static final String SBSS_DOORPLATE_INSPECT_PICTURE_IMG = "sbssDoorplateInspectPic";
	private static final String SBSS_DOORPLATE_INSPECT_STRU_PICTURE_IMG = "sbssDoorplateInspectStruPic";
	/**
	 * Identifies the building: id, name, address, coordinates and grid code. It is read almost
	 * everywhere, so onCreate must restore it before any view is built.
	 */
	private SbssPageConnectInfo mPageInfo;// 入户调查数据Entry
	
	private LinearLayout content_linearLayout;// 主信息布局容器
	//污水表观
	private ClickToRetractView mSewage_title;
	private LinearLayout mSewage;
	
	// 勾选时显示 content_linearLayout，否则显示 other_city_pact
	private CheckBox checkBox;
	
	/**
	 * Map page; its WebViewClient pushes the building coordinates into the page once loading
	 * finishes.
	 */
	private WebView webView;
	private TagFlowLayout other_public_sel;// 公有选择框
	/**
	 * Set by setSureButtonStatus and by an event returned on the door tab. While it is true, the
	 * sure button on the door tab writes a check record instead of just moving to the building
	 * tab.
	 */
	private boolean mHasTroubleChecked_first = false;//判断隐患checkbox被选中
	/**
	 * Becomes true when getmHasTroubleChecked_second finds any edit, new value, note or facility
	 * selection. It picks the sure button label on the building tab and decides in submitData
	 * whether the full change submission runs.
	 */
	private boolean mHasTroubleChecked_second = false;//判断隐患checkbox被选中
	/**
	 * initSituationData replaces this list with the parameter list before the adapter is built, so
	 * the adapter and submitData index into the reloaded list.
	 */
	private List<SelectionItem> other_publicSelect = new ArrayList<SelectionItem>();// 封装标签选中的数据
	private TextView other_public_tv;// 公有选择tv
	private View other_public_fac;
	private List<SelectionItem> relicsSelect = new ArrayList<SelectionItem>(); // 文物古迹
	private TagFlowLayout relics_sel;// 文博选择框
	private TextView relics_tv;// 文博选择tv
	private View relics_fac;
	
	private List<SelectionItem> healthSelect = new ArrayList<SelectionItem>(); // 医疗卫生
	private TagFlowLayout health_sel;// 卫生选择框
	private TextView health_tv;// 卫生选择tv
	private View health_fac;
	
	private List<SelectionItem> sportsSelect = new ArrayList<SelectionItem>(); // 体育设施
	private TagFlowLayout sports_sel;// 体育选择框
	private TextView sports_tv;// 体育选择tv
	private View sports_fac;
	
	private List<SelectionItem> cultureSelect = new ArrayList<SelectionItem>(); // 文化娱乐
	private TagFlowLayout culture_sel;// 文化选择框
	private TextView culture_tv;// 文化选择tv
	private View culture_fac;
	
	private List<SelectionItem> commercialSelect = new ArrayList<SelectionItem>(); // 商业服务
	private TagFlowLayout commercial_sel;// 商业选择框
	private TextView commercial_tv;// 商业选择tv
	private View commercial_fac;
	
	private List<SelectionItem> communitySelect = new ArrayList<SelectionItem>(); // 社区服务
	private TagFlowLayout community_sel;// 社区选择框
	private TextView community_tv;// 社区选择tv
	private View community_fac;
	
	private List<SelectionItem> educationalSelect = new ArrayList<SelectionItem>();  //教育科研
	private TagFlowLayout educational_sel;// 教育培训选择框
	private TextView educational_tv;// 教育培训选择tv
	private View educational_fac;
	
	private View frageventscreeningtype;//事件筛选Seg
	private TextView mTextView_address;
	
	private EditText mSbss_inspect_doorplate_buinding_extra_edittext;
	/**
	 * Working copy of the building record that is edited and submitted. setHouseBuildData fills it
	 * first; getTroubleStr then overwrites it with form values, and onClick and submitData add
	 * selections and status fields.
	 */
	private Map<String, Object> mDoorplateDataMap = new HashMap<String, Object>();// 具体提交数据后台时的Map
	
	/**
	 * Filled from the same comma list as mGridEntryCodes; submitData sends its first entry as the
	 * grid entry item.
	 */
	private String[] mGridEntrySituationCodes;
	
	private GridView mGridView_atta = null;
	/**
	 * Appearance photos. loadfileupUi creates this controller with attachment type 0, and
	 * uploadFile and DeleteOldAttaAsyncTask route houseBuild_appearance items to it.
	 */
	private GalleryController mGalleryCtl = null;// 附件照片列表
	private List<GalleryItem> mGirdList = null;// 附件相册 appearance
	private List<GalleryItem> mGirdList_draw = null;
	/**
	 * The gallery item whose deletion is in flight. showDelete stores it together with mTargetType
	 * so that DeleteOldAttaAsyncTask knows which gallery to update when the server replies.
	 */
	private GalleryItem mGalleryItem = null;
	
	private GridView mGridView_doornumpic;
	private GalleryController mGalleryCtl_doornumpic;// 附件照片列表
	private List<GalleryItem> mGirdList_doornumpic;// 附件相册 doornumpic
	
	private GridView mGridView_atta_house_stru_diagram;
	private GalleryController mGalleryCtl_house_stru_diagram;// 附件照片列表
	private List<GalleryItem> mGirdList_house_stru_diagram;// 附件相册 house_stru_diagram
	
	private GridView mGridView_other;
	private GalleryController mGalleryCtl_other;// 附件照片列表
	private List<GalleryItem> mGirdList_other;// 附件相册other
	
    // 显示所有view组件的地方
	private Map<String, View> mAllView = new HashMap<String, View>();
	/**
	 * Field rows marked as changed, keyed by field name. Entries come from manual toggles in
	 * onClick and from getmHasTroubleChecked_second, and getTroubleStr lists them under the
	 * modified heading.
	 */
	private Map<String, View> mTroubleView = new HashMap<String, View>(); // 所有有问题的列表信息view集合
	/**
	 * Field rows whose original value was missing. getTroubleStr reports their non-empty content
	 * as added data, and any text in them counts as a change.
	 */
	private Map<String, View> mNullView = new HashMap<String, View>(); // 所有未有得信息View集合
	/**
	 * Row built for the hidden_trouble field; onActivityResult locks its button and sets its
	 * content once the hidden-trouble event comes back.
	 */
	private View mHiddenTroubleView;
	/**
	 * Comma list of trouble tags restored by setOfflineDate when the stored record is at the
	 * doorplate_info_check node.
	 */
	private String mTroubleItem;
	
	/**
	 * Set by the web clients on a load error or an error page title; onPageFinished then covers
	 * the page with a white view.
	 */
	private boolean loadError = false;
	private String mAddress = "";
	// 房屋核查 更新信息 状态
	@SuppressWarnings("unused")
	private boolean mUpdCitypartStatus = false; // 房屋核查状态
	/**
	 * Related person count, from qryHouseBuildPopUnitCount online or from a local list size
	 * offline. It keeps its previous value when the source returns nothing.
	 */
	private int mPopNum = 0;
    /**底板基本情况单位关联数*/
	private int mUnitNum = 0;
    /**底板基本情况房屋（套）关联数*/
	private int mHouseNum = 0;
	
	/**
	 * True while the count request started during the first load is pending. The count handlers
	 * then only store the numbers, possibly lock the spinner, and clear the flag, so the relation
	 * dialogs appear only for counts requested after a submission.
	 */
	private boolean mFlagStatus = false; //房屋识别编码生成成功标识
	
	
	//房屋建筑情况
	private List<SelectionItem> mHouseExistSituList;
	
	/**
	 * Original record as a string map, from the server row or the local entity.
	 * getmHasTroubleChecked_second and getAddressValue read it, so it must be loaded before any
	 * submit.
	 */
	private Map<String, String> mDoorplate; // 保存一门一户或者集合住宅地址信息
	
	/**
	 * Id of the logged-in user; it is sent with attachment deletions and stays null without login
	 * info.
	 */
	private String mUseId;
	private String mUseName;
	private SharedPreferences mPreferences;
	
	/**
	 * Value of is_doorbuild as loaded. Together with is_doorbuild_value_new, a change from 1 to 0
	 * brings up the unbinding dialog before submitting.
	 */
	private String  is_doorbuild_value_old;//是否有门牌号
	/**
	 * Set whenever the is_doorbuild spinner reports a selection, including the one Android reports
	 * after the first layout.
	 */
	private String  is_doorbuild_value_new;//是否有门牌号
	
	
	/**
	 * Holds exactly one tab view at a time; onCheckedChanged clears it before adding the selected
	 * tab.
	 */
	private FrameLayout mSbss_framelayout;
	
	/**
	 * Free-text explanation row. It starts hidden, counts as a change when non-empty, and is sent
	 * as instruction after a returned event.
	 */
	private View mSbss_inspect_doorplate_buinding_extra;//其它房屋建筑情况
	
	private View sbss_housebuild_detail_address;
	
	@SuppressWarnings("unused")
	private  LinearLayout mSbss_doorplate_building_info_lin;
	
	@SuppressWarnings("unused")
	private  RadioGroup mSbss_doorplate_inspect_radio_group;
	
	/**
	 * Like the other two tab radios, it is made non-clickable in initView, so only code changes
	 * the tab through setChecked.
	 */
	private RadioButton mSbss_doorplate_inspect_buildig_info;//疫情登记
	private RadioButton mSbss_doorplate_inspect_door_info;//门牌信息
	
	private View mView_building_info;//疫情登记xml
	private View mView_doorplate_info;//门牌信息xml
	private View mView_building_situation;//房屋建筑情况
	
    /**登录方式*/
	private String mLogin_type;
	
	@SuppressWarnings("unused")
	private ImageButton mSbss_inspect_map_location_btn;//地图定位
	@SuppressWarnings("unused")
	private RelativeLayout mSbss_doorplate_map_rel;//地图定位
	
	
	/**
	 * Radio-style group over the four fixed existence options in mHouseExistSituList. Its change
	 * listener updates the code, the event index and the event button.
	 */
	private CompoundButtonExs mChoice_house_exist_situ_compoundbuttonexs;//是否全居民
	
	/**
	 * Visible only while a non-default existence option is selected; its tag 10085 sends clicks to
	 * the existence-event case.
	 */
	private Button mSbss_inspect_house_exist_situ_btn;//房屋存在状态按钮
	private ClickToRetractView mSbss_doorplate_map_clicktoretract;//地图折叠Toggle
	
	private TextView mSbss_doorplate_inspect_addtess_tv;//门牌的地址
	
    // 必填字段
	private String[]  doorplateNecessary;
	
    // 判断点击的是第几个存在按钮
	private  int mButtonEXindex = 0;
    // 字段不存在名称
	private String mButtonEXName  = "";
	
	/**
	 * Non-empty only while a non-default existence option is chosen and its event has not been
	 * returned yet. setSureButtonStatus and the door-tab branch of the sure button depend on it.
	 */
	private String mHouseExistSituName = ""; // 房屋存在情况名称
	/**
	 * Starts as syty, the first option, and is sent as house_exist_situ once a returned event is
	 * handled on the building tab.
	 */
	private String mHouseExistSituCode = ""; // 房屋存在情况编码
	/**
	 * Single action button for all three tabs; onClick case 10089 decides what it does from the
	 * checked tab.
	 */
	private Button mSbss_doorplate_inspect_sure_btn;            // 确定采集
	
	/**
	 * Spinner created for is_doorbuild in getNullValueView. The count handlers disable it when the
	 * building already has related houses.
	 */
	private Spinner is_doorbuild_spinner;
	
	/**
	 * Default tag codes, and later the submitted text values. submitWaterInfo uses them to skip
	 * creating a water record that differs in nothing from these values.
	 */
	private Map<String, Object> mInitWaterInfoMap;//存放初始化的数据
	private ProgressDialog mProgressDialog ;
    // 可以存放多个可能修改的码值，得到所有的码值
	private String[] mGridEntryCodes;

	/**
	 * Hyphen-separated organisation grid code; setHouseBuildData resolves each prefix into a grid
	 * name for the address.
	 */
	private String mOrgGridCode;

	/** 房屋情况 */
	private RadioButton mSbss_house_inspect_buildsituation_radi1o;
	
	/**
	 * Shown instead of content_linearLayout while the facility checkbox is unchecked.
	 */
	private LinearLayout other_city_pact;
	
	/**
	 * 水表档案信息
	 */
	private CheckBox water_checkBox;
	private LinearLayout water_info_layout;
	private View mWater_use;//用水量
	private EditText mEditText_water_use;//用水量
    /**河涌水信息Id*/
	private String mWaterInfoId = "";

	private TextView mUse_type_tv;
	private TextView mUse_type_sign;
	private TagFlowLayout mUse_type_sel;
	private String house_type;// 房性
	private View mUse_type;
	private List<SelectionItem> mUse_type_select; // 使用类型选项

	private TextView mHouse_category_tv;
	private TextView mHouse_category_sign;
	private TagFlowLayout mHouse_category_sel;
	/**
	 * Original house_property as loaded. getmHasTroubleChecked_second compares the submitted value
	 * with it to detect a change.
	 */
	private String house_property;// 产别
	private View mHouse_category;
	private List<SelectionItem> mHouse_category_select; // 房屋类别选项

	private LinearLayout mProduction_management;
	//生产经营行业
	private ClickToRetractView mProduction_management_title;

	private TextView mProduction_industry_tv;
	private TextView mProduction_industry_sign;
	private TagFlowLayout mProduction_industry_sel;
    /**工业生产*/
	private String production_industry = "";
	private View mProduction_industry;
	private List<SelectionItem> mProduction_industry_select;

	private TextView mProduction_agriculture_tv;
	private TextView mProduction_agriculture_sign;
	private TagFlowLayout mProduction_agriculture_sel;
    /**农业生产*/
	private String production_agriculture = "";
	private View mProduction_agriculture;
	private List<SelectionItem> mProduction_agriculture_select;

	private TextView mProduction_service_tv;
	private TextView mProduction_service_sign;
	private TagFlowLayout mProduction_service_sel;
    /**服务业生产*/
	private String production_service = "";
	private View mProduction_service;
	private List<SelectionItem> mProduction_service_select;

	private TextView mTextView_enterprise_name;//生产经营企业
	private View mEnterprise_name;//生产经营企业名称

	/**
	 * Facility codes as loaded, kept as comma lists after setHouseBuildData preselects the
	 * matching tags.
	 */
	private String business_ser_type;
	private String ser_admin_type;
	private String edu_study_type;
	private String entertainment_type;
	private String health_care_type;
	private String sport_type;
	private String relics_his_type;
	private String other_type;

	private EditText mEditText_electricity_use;//用电量
	private View mElectricity_use;//用电量
	private EditText mEditText_river_name;//距离较近河涌名
	//基本信息界面的水情况
	private View mRiver_name;//距离较近河涌名
	private EditText mEditText_river_manager;//镇/街河长
	private View mRiver_manager;//镇/街河长
	private TextView mRiver_distance_tv;
	private TextView mRiver_distance_sign;
	private TagFlowLayout mRiver_distance_sel;
    /**到最近排河口距离*/
	private String river_distance = "";
	//距离河涌
	private View mRiver_distance;
	private List<SelectionItem> mRiver_distance_select;

	private EditText mEditText_remark;//备注
	private View mRemark;//备注
	private TextView mSewage_foam_tv;
	private TextView mSewage_foam_sign;
	private TagFlowLayout mSewage_foam_sel;
    /**混浊泡沫*/
	private String sewage_foam = "";
	private View mSewage_foam;
	private List<SelectionItem> mSewage_foam_select;

	private TextView mSewage_oilgroove_tv;
	private TextView mSewage_oilgroove_sign;
	private TagFlowLayout mSewage_oilgroove_sel;
    /**污水油槽*/
	private String sewage_oilgroove = "";
	private View mSewage_oilgroove;
	private List<SelectionItem> mSewage_oilgroove_select;

	private TextView mSewage_colour_tv;
	private TextView mSewage_colour_sign;
	private TagFlowLayout mSewage_colour_sel;
    /**污水颜色*/
	private String sewage_colour = "";
	private View mSewage_colour;
	private List<SelectionItem> mSewage_colour_select;

	private TextView mSewage_smell_tv;
	private TextView mSewage_smell_sign;
	private TagFlowLayout mSewage_smell_sel;
    /**污水气味*/
	private String sewage_smell = "";
	private View mSewage_smell;
	private List<SelectionItem> mSewage_smell_select;
	
	/**
	 * Whole water section of the building tab; the is_doorbuild spinner shows it only while option
	 * 1 is selected.
	 */
	private LinearLayout mLL_water_info;// 水表信息布局
	
	
	private String mTargetType = "";
	/**
	 * Maps a field name to its parameter type code. Fields with a code are shown as choices and
	 * translated between display text and code; fields without one are free text.
	 */
	private Map<String, String> mParanTypeCodeMap  =  new HashMap<String, String>(); // 保存各参数的类型编码
	
	private View view;
	
	/**
	 * Stores the page info as a serializable argument so that onCreate restores it, also when the
	 * system recreates the fragment.
	 */
	public static SbssHouseBuildInspectFrag newInstance(SbssPageConnectInfo info) {
		SbssHouseBuildInspectFrag fragment = new SbssHouseBuildInspectFrag();
		Bundle args = new Bundle();  
		args.putSerializable(ARG_PARAM_SBSS_PAGE_INFO, info);
		fragment.setArguments(args);
		return fragment;  
	}
	
	/**
	 * Runs setParamMap before any view exists, because the field rows built later look up their
	 * type codes in mParanTypeCodeMap. The login type falls back to online when the preference is
	 * absent.
	 */
	@Override  
	 public void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);  
	    if (getArguments() != null) {
	    	mPageInfo = (SbssPageConnectInfo)getArguments().getSerializable(ARG_PARAM_SBSS_PAGE_INFO);
	    }  
	    mContext = getActivity();
	    setParamMap();
	    mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	    mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE,AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE);
	}
	
	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  
	        Bundle savedInstanceState) {
		// The root holds the tab bar and the container. The three tab views are inflated without
		// being attached, and the RadioGroup handler swaps them into the container.
		mView = inflater.inflate(R.layout.frag_sbss_house_buildhead_inspect, container, false); 
		mView_doorplate_info = inflater.inflate(R.layout.view_sbss_housebuild_inspect, container, false);
		mView_building_info = inflater.inflate(R.layout.view_sbss_doorplate_inspect_building, container, false);
		mView_building_situation = inflater.inflate(R.layout.frag_sbss_facility_detail, container, false);
		// The facility tags are built first, because setHouseBuildData, reached synchronously in
		// the offline branch below, checks checkBox and preselects these tag layouts.
		initSituation(mView_building_situation);
		
		SysUser su = ((AppContext)this.getActivity().getApplication()).getLoginInfo();
		mOrgGridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
		// Without a login user, mUseId and mUseName stay null.
		if(su != null){
			mUseId = su.getId();
			mUseName = su.getName();
		}
		
		SysParamDao spDao  =  SysParamDao.getInstance();
		// The name of this parameter holds a comma list of grid entry item codes; onClick picks
		// one of them by position for each generated event.
		SelectionItem entryItem = spDao.getParamByCode("sbss_entry_item_relation","housebuild_check");
		spDao.getParamByCode("sbss_entry_item_relation","housebuild_info_check");
		String gridCodesStr = entryItem.getName();
		
		// Both arrays stay null when the name is empty, and the events then send an empty grid
		// entry item.
		if(!StringUtils.isEmpty(gridCodesStr)){
			mGridEntryCodes = gridCodesStr.split(",");
		}
		if(!StringUtils.isEmpty(gridCodesStr)){
			mGridEntrySituationCodes = gridCodesStr.split(",");
		}
		
		// initView and initWaterInfoView create the containers, tag lists and water layout that
		// the loaded record is written into, so they must run before either load path.
		initView();
		initWaterInfoView();
		// Loaded before the record, because getNullValueView checks each field against this
		// required list and the offline branch builds the rows immediately.
		doorplateNecessary = getResources().getStringArray(R.array.sbss_inspect_house_build_bt_info);
		// Online loading is asynchronous and fills the form in its onPostExecute. Offline loading
		// reads the local database and fills the form before returning.
		if(!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)){//线上登录
			new GetInspectHouseBuildAsyncTask().execute();
		}else{//线下登录
			getLocalInfo();
		}
		initNameData();
		
		// The galleries are created after the load starts. The online attachment fetch that fills
		// them is only started from the task result on the main thread, which runs after this
		// method has returned.
		loadfileupUi(mView_doorplate_info);
		setAddressToMap(mPageInfo);
		return mView;  
	}


	/** 初始化基本信息界面的水关系框显示部分 */
	private void initWaterInfoView(){
		// Binds the water and production part of the building tab. Each tag group allows one
		// selection and preselects the first item that the parameter list flags with isDef Y,
		// recording its code in mInitWaterInfoMap as the default.
		mLL_water_info = (LinearLayout) mView_building_info.findViewById(R.id.ll_water_info);
		water_checkBox = mView_building_info.findViewById(R.id.water_checkBox);
		water_info_layout = mView_building_info.findViewById(R.id.water_info_layout);

		// The checkbox only toggles visibility here. submitWaterInfo later reads its state to
		// decide whether the water record is saved with status 1, set to 0, or skipped.
		water_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					water_info_layout.setVisibility(View.VISIBLE);
				}else {
					water_info_layout.setVisibility(View.GONE);
				}
			}
		});

		mRiver_name = mView_building_info.findViewById(R.id.sbss_house_inspect_river_name);
		mRiver_manager = mView_building_info.findViewById(R.id.sbss_house_inspect_river_manager);
		mWater_use = mView_building_info.findViewById(R.id.sbss_house_inspect_water_use);
		mElectricity_use = mView_building_info.findViewById(R.id.sbss_house_inspect_electricity_use);
		mEnterprise_name = mView_building_info.findViewById(R.id.sbss_house_inspect_production_enterprise);
		mRemark = mView_building_info.findViewById(R.id.sbss_house_inspect_remark);
		mEditText_river_name = (EditText) mRiver_name.findViewById(R.id.item_content);
		mEditText_river_manager = (EditText) mRiver_manager.findViewById(R.id.item_content);
		mEditText_water_use = (EditText) mWater_use.findViewById(R.id.item_content);
		mEditText_electricity_use = (EditText) mElectricity_use.findViewById(R.id.item_content);
		mTextView_enterprise_name = (TextView) mEnterprise_name.findViewById(R.id.item_content);
		mTextView_enterprise_name.setSingleLine(false);
		mEditText_remark = (EditText) mRemark.findViewById(R.id.item_content);
		mEditText_water_use.setInputType(InputType.TYPE_CLASS_NUMBER);
		mEditText_electricity_use.setInputType(InputType.TYPE_CLASS_NUMBER);

		UIHelper.setViewNameConfig(mRiver_name, "\u8ddd\u79bb\u8f83\u8fd1\u6cb3\u6d8c\u540d");//距离较近河涌名
		UIHelper.setViewNameConfig(mRiver_manager, "\u9547/\u8857\u6cb3\u957f");//镇/街河长
		UIHelper.setViewNameConfig(mWater_use, "\u7528\u6c34\u91cf");//用水量
		UIHelper.setViewNameConfig(mElectricity_use, "\u7528\u7535\u91cf");//用电量
		UIHelper.setViewNameConfig(mEnterprise_name, "\u751f\u4ea7\u7ecf\u8425\u4f01\u4e1a\u540d\u79f0");//生产经营企业名称
		UIHelper.setViewNameConfig(mRemark, "\u5907\u6ce8");//备注

		UIHelper.setViewSignInvisible(mRiver_name);
		UIHelper.setViewSignInvisible(mRiver_manager);
		UIHelper.setViewSignInvisible(mWater_use);
		UIHelper.setViewSignInvisible(mElectricity_use);
		UIHelper.setViewSignInvisible(mEnterprise_name);
		UIHelper.setViewSignInvisible(mRemark);

		// Created before the default-selection loops below so they can record their codes; the
		// keys match those that submitWaterInfo builds.
		mInitWaterInfoMap = new HashMap<String, Object>();

		////////////////////////////////////////////////////////////////////////////////
		//距离河涌
		mRiver_distance = mView_building_info.findViewById(R.id.sbss_house_inspect_river_distance);
		mRiver_distance_sign = mRiver_distance.findViewById(R.id.item_sign);
		mRiver_distance_tv = mRiver_distance.findViewById(R.id.body_textview);
		mRiver_distance_sel = mRiver_distance.findViewById(R.id.info_select);
		// Single selection; submitWaterInfo still joins the selected list, which then yields one
		// code at most.
		mRiver_distance_sel.setMaxSelectCount(1);
		mRiver_distance_tv.setText("\u8ddd\u79bb\u6cb3\u6d8c");
		mRiver_distance_select = SysParamDao.getInstance().getParamListWithSeqByCode("wb_distanceRiver");
		mRiver_distance_sel.setAdapter(getTagAdapter(mRiver_distance_select));
		setOnTagClickListener(mRiver_distance_sel, null, mRiver_distance_select);
		// Only the first flagged item is preselected. When no item is flagged, nothing is selected
		// and no default is recorded for river_distance.
		if (mRiver_distance_select != null && mRiver_distance_select.size() > 0) {
			for (int i = 0; i < mRiver_distance_select.size(); i++) {
				String isDef = mRiver_distance_select.get(i).getIsDef();
				if (!StringUtils.isEmpty(isDef) && isDef.equals("Y")) {
					setInitData(mRiver_distance_select.get(i).getCode(), mRiver_distance_select, mRiver_distance_sel);
					mInitWaterInfoMap.put("river_distance", mRiver_distance_select.get(i).getCode());
					break;
				}
			}
		}
		////////////////////////////////////////////////////////////////////////////////
		//污水表观
		mSewage_title = (ClickToRetractView) mView_building_info.findViewById(R.id.sbss_house_inspect_sewage_title);
		mSewage = (LinearLayout) mView_building_info.findViewById(R.id.sbss_house_inspect_sewage);
		mSewage_title.setTitle("\u6c61\u6c34\u8868\u89c2");
		mSewage_title.setViewGroup(mSewage);
		mSewage_title.setChecked(false);

		mSewage_colour = mView_building_info.findViewById(R.id.sbss_house_inspect_sewage_colour);
		mSewage_colour_sign = mSewage_colour.findViewById(R.id.item_sign);
		mSewage_colour_tv = mSewage_colour.findViewById(R.id.body_textview);
		mSewage_colour_sel = mSewage_colour.findViewById(R.id.info_select);
		mSewage_colour_sel.setMaxSelectCount(1);
		mSewage_colour_tv.setText("\u989c\u8272");
		mSewage_colour_select = SysParamDao.getInstance().getParamListWithSeqByCode("wb_sewage_color");
		mSewage_colour_sel.setAdapter(getTagAdapter(mSewage_colour_select));
		setOnTagClickListener(mSewage_colour_sel, null, mSewage_colour_select);
		// Same default pattern: the first item flagged isDef Y is preselected and remembered under
		// sewage_colour.
		if (mSewage_colour_select != null && mSewage_colour_select.size() > 0) {
			for (int i = 0; i < mSewage_colour_select.size(); i++) {
				String isDef_tv = mSewage_colour_select.get(i).getIsDef();
				if (!StringUtils.isEmpty(isDef_tv) && isDef_tv.equals("Y")) {
					setInitData(mSewage_colour_select.get(i).getCode(), mSewage_colour_select, mSewage_colour_sel);
					mInitWaterInfoMap.put("sewage_colour", mSewage_colour_select.get(i).getCode());
					break;
				}
			}
		}

		mSewage_smell = mView_building_info.findViewById(R.id.sbss_house_inspect_sewage_smell);
		mSewage_smell_sign = mSewage_smell.findViewById(R.id.item_sign);
		mSewage_smell_tv = mSewage_smell.findViewById(R.id.body_textview);
		mSewage_smell_sel = mSewage_smell.findViewById(R.id.info_select);
		mSewage_smell_sel.setMaxSelectCount(1);
		mSewage_smell_tv.setText("\u6c14\u5473");
		mSewage_smell_select = SysParamDao.getInstance().getParamListWithSeqByCode("wb_sewage_smell");
		mSewage_smell_sel.setAdapter(getTagAdapter(mSewage_smell_select));
		setOnTagClickListener(mSewage_smell_sel, null, mSewage_smell_select);
		if (mSewage_smell_select != null && mSewage_smell_select.size() > 0) {
			for (int i = 0; i < mSewage_smell_select.size(); i++) {
				String isDef_tv = mSewage_smell_select.get(i).getIsDef();
				if (!StringUtils.isEmpty(isDef_tv) && isDef_tv.equals("Y")) {
					setInitData(mSewage_smell_select.get(i).getCode(), mSewage_smell_select, mSewage_smell_sel);
					mInitWaterInfoMap.put("sewage_smell", mSewage_smell_select.get(i).getCode());
					break;
				}
			}
		}

		mSewage_foam = mView_building_info.findViewById(R.id.sbss_house_inspect_sewage_foam);
		mSewage_foam_sign = mSewage_foam.findViewById(R.id.item_sign);
		mSewage_foam_tv = mSewage_foam.findViewById(R.id.body_textview);
		mSewage_foam_sel = mSewage_foam.findViewById(R.id.info_select);
		mSewage_foam_sel.setMaxSelectCount(1);
		mSewage_foam_tv.setText("\u6ce1\u6cab");
		mSewage_foam_select = SysParamDao.getInstance().getParamListWithSeqByCode("wb_sewage_foam");
		mSewage_foam_sel.setAdapter(getTagAdapter(mSewage_foam_select));
		setOnTagClickListener(mSewage_foam_sel, null, mSewage_foam_select);
		if (mSewage_foam_select != null && mSewage_foam_select.size() > 0) {
			for (int i = 0; i < mSewage_foam_select.size(); i++) {
				String isDef_tv = mSewage_foam_select.get(i).getIsDef();
				if (!StringUtils.isEmpty(isDef_tv) && isDef_tv.equals("Y")) {
					setInitData(mSewage_foam_select.get(i).getCode(), mSewage_foam_select, mSewage_foam_sel);
					mInitWaterInfoMap.put("sewage_foam", mSewage_foam_select.get(i).getCode());
					break;
				}
			}
		}

		mSewage_oilgroove = mView_building_info.findViewById(R.id.sbss_house_inspect_sewage_oilgroove);
		mSewage_oilgroove_sign = mSewage_oilgroove.findViewById(R.id.item_sign);
		mSewage_oilgroove_tv = mSewage_oilgroove.findViewById(R.id.body_textview);
		mSewage_oilgroove_sel = mSewage_oilgroove.findViewById(R.id.info_select);
		mSewage_oilgroove_sel.setMaxSelectCount(1);
		mSewage_oilgroove_tv.setText("\u6cb9\u6c61");
		mSewage_oilgroove_select = SysParamDao.getInstance().getParamListWithSeqByCode("wb_sewage_greasyDirt");
		mSewage_oilgroove_sel.setAdapter(getTagAdapter(mSewage_oilgroove_select));
		setOnTagClickListener(mSewage_oilgroove_sel, null, mSewage_oilgroove_select);
		if (mSewage_oilgroove_select != null && mSewage_oilgroove_select.size() > 0) {
			for (int i = 0; i < mSewage_oilgroove_select.size(); i++) {
				String isDef_tv = mSewage_oilgroove_select.get(i).getIsDef();
				if (!StringUtils.isEmpty(isDef_tv) && isDef_tv.equals("Y")) {
					setInitData(mSewage_oilgroove_select.get(i).getCode(), mSewage_oilgroove_select, mSewage_oilgroove_sel);
					mInitWaterInfoMap.put("sewage_oilgroove", mSewage_oilgroove_select.get(i).getCode());
					break;
				}
			}
		}

		////////////////////////////////////////////////////////////////////////////////
		//生产经营
		mProduction_management_title = (ClickToRetractView) mView_building_info.findViewById(R.id.sbss_house_inspect_production_management_title);
		mProduction_management = (LinearLayout) mView_building_info.findViewById(R.id.sbss_house_inspect_production_management);
		mProduction_management_title.setTitle("\u751f\u4ea7\u7ecf\u8425");
		mProduction_management_title.setViewGroup(mProduction_management);
		mProduction_management_title.setChecked(false);

		mProduction_industry = mView_building_info.findViewById(R.id.sbss_house_inspect_production_industry);
		mProduction_industry_sign = mProduction_industry.findViewById(R.id.item_sign);
		mProduction_industry_tv = mProduction_industry.findViewById(R.id.body_textview);
		mProduction_industry_sel = mProduction_industry.findViewById(R.id.info_select);
		mProduction_industry_sel.setMaxSelectCount(1);
		mProduction_industry_tv.setText("\u5de5\u4e1a");
		mProduction_industry_select = SysParamDao.getInstance().getParamListWithSeqByCode("wb_lineOp_industry");
		mProduction_industry_sel.setAdapter(getTagAdapter(mProduction_industry_select));
		setOnTagClickListener(mProduction_industry_sel, null, mProduction_industry_select);
		// The three production groups follow the same pattern, and their defaults feed the same
		// comparison in submitWaterInfo.
		if (mProduction_industry_select != null && mProduction_industry_select.size() > 0) {
			for (int i = 0; i < mProduction_industry_select.size(); i++) {
				String isDef_tv = mProduction_industry_select.get(i).getIsDef();
				if (!StringUtils.isEmpty(isDef_tv) && isDef_tv.equals("Y")) {
					setInitData(mProduction_industry_select.get(i).getCode(), mProduction_industry_select, mProduction_industry_sel);
					mInitWaterInfoMap.put("production_industry", mProduction_industry_select.get(i).getCode());
					break;
				}
			}
		}

		mProduction_agriculture = mView_building_info.findViewById(R.id.sbss_house_inspect_production_agriculture);
		mProduction_agriculture_sign = mProduction_agriculture.findViewById(R.id.item_sign);
		mProduction_agriculture_tv = mProduction_agriculture.findViewById(R.id.body_textview);
		mProduction_agriculture_sel = mProduction_agriculture.findViewById(R.id.info_select);
		mProduction_agriculture_sel.setMaxSelectCount(1);
		mProduction_agriculture_tv.setText("\u519c\u4e1a");
		mProduction_agriculture_select = SysParamDao.getInstance().getParamListWithSeqByCode("wb_lineOp_agriculture");
		mProduction_agriculture_sel.setAdapter(getTagAdapter(mProduction_agriculture_select));
		setOnTagClickListener(mProduction_agriculture_sel, null, mProduction_agriculture_select);
		if (mProduction_agriculture_select != null && mProduction_agriculture_select.size() > 0) {
			for (int i = 0; i < mProduction_agriculture_select.size(); i++) {
				String isDef_tv = mProduction_agriculture_select.get(i).getIsDef();
				if (!StringUtils.isEmpty(isDef_tv) && isDef_tv.equals("Y")) {
					setInitData(mProduction_agriculture_select.get(i).getCode(), mProduction_agriculture_select, mProduction_agriculture_sel);
					mInitWaterInfoMap.put("production_agriculture", mProduction_agriculture_select.get(i).getCode());
					break;
				}
			}
		}

		mProduction_service = mView_building_info.findViewById(R.id.sbss_house_inspect_production_service);
		mProduction_service_sign = mProduction_service.findViewById(R.id.item_sign);
		mProduction_service_tv = mProduction_service.findViewById(R.id.body_textview);
		mProduction_service_sel = mProduction_service.findViewById(R.id.info_select);
		mProduction_service_sel.setMaxSelectCount(1);
		mProduction_service_tv.setText("\u670d\u52a1\u4e1a");
		mProduction_service_select = SysParamDao.getInstance().getParamListWithSeqByCode("wb_lineOp_service");
		mProduction_service_sel.setAdapter(getTagAdapter(mProduction_service_select));
		setOnTagClickListener(mProduction_service_sel, null, mProduction_service_select);
		if (mProduction_service_select != null && mProduction_service_select.size() > 0) {
			for (int i = 0; i < mProduction_service_select.size(); i++) {
				String isDef_tv = mProduction_service_select.get(i).getIsDef();
				if (!StringUtils.isEmpty(isDef_tv) && isDef_tv.equals("Y")) {
					setInitData(mProduction_service_select.get(i).getCode(), mProduction_service_select, mProduction_service_sel);
					mInitWaterInfoMap.put("production_service", mProduction_service_select.get(i).getCode());
					break;
				}
			}
		}



	}

	/**
	 * 设置默认数据
	 * @param tagValues		默认选中的编码,逗号分隔
	 * @param dataSource	数据源
	 * @param tagFlowLayout	需要设置的标签组件
	 */
	private void setInitData(String tagValues, List<SelectionItem> dataSource, TagFlowLayout tagFlowLayout){
		// Turns a comma list of codes into tag positions. Example: codes B,D against items A,B,C,D
		// give positions {1,3}; a code not found in dataSource is ignored. An empty string leaves
		// the current selection untouched instead of clearing it.
		if (!StringUtils.isEmpty(tagValues)) {
			Set<Integer> initSet = new HashSet<Integer>();
			String[] tag_tvArray = tagValues.split(",");
			if (tag_tvArray != null && tag_tvArray.length > 0) {
				for (int i = 0; i < tag_tvArray.length; i++) {
					for (int j = 0; j < dataSource.size(); j++) {
						// Stops at the first item with a matching code, so a code that occurs
						// twice in dataSource maps to its first position only.
						if (dataSource.get(j).getCode().equals(tag_tvArray[i])) {
							initSet.add(j);
							break;
						}
					}
				}
			}
			// Replaces the adapter's selection set with the positions found, which may be empty if
			// no code matched.
			tagFlowLayout.getAdapter().setSelectedList(initSet);
		}
	}

	/**
	 * Builds the facility tab: eight tag groups, each loaded with its parameter list before its
	 * adapter is created, and a checkbox that swaps between the tag content and the alternative
	 * layout.
	 */
	private void initSituation(View view) {
		content_linearLayout = (LinearLayout) view.findViewById(R.id.content_linearLayout);
		other_city_pact = (LinearLayout) view.findViewById(R.id.other_city_pact);


		frageventscreeningtype = view.findViewById(R.id.frag_event_screening_type);
		((TextView) frageventscreeningtype.findViewById(R.id.item_name)).setText("其他");
		((TextView) frageventscreeningtype.findViewById(R.id.item_sign)).setVisibility(View.GONE);
		other_public_fac = view.findViewById(R.id.other_public_fac);
		other_public_sel = initTagFlowLayoutView(other_public_fac);
		other_public_tv = initTextView(other_public_fac);
		other_public_tv.setText("其他公共设施类");
		// initSituationData must run before getTagAdapter, because it replaces the list field that
		// the adapter and submitData index into.
		initSituationData(other_publicSelect, R.id.other_public_fac);
		other_public_sel.setAdapter(getTagAdapter(other_publicSelect));
		setOnTagClickListener(other_public_sel, null,
				other_publicSelect);

		relics_fac = view.findViewById(R.id.relics_fac);
		relics_sel = initTagFlowLayoutView(relics_fac);
		relics_tv = initTextView(relics_fac);
		relics_tv.setText("文物古迹设施类");
		initSituationData(relicsSelect, R.id.relics_fac);
		relics_sel.setAdapter(getTagAdapter(relicsSelect));
		setOnTagClickListener(relics_sel, null, relicsSelect);

		health_fac = view.findViewById(R.id.health_fac);
		health_sel = initTagFlowLayoutView(health_fac);
		health_tv = initTextView(health_fac);
		health_tv.setText("医疗卫生设施类");
		initSituationData(healthSelect, R.id.health_fac);
		health_sel.setAdapter(getTagAdapter(healthSelect));
		setOnTagClickListener(health_sel, null, healthSelect);

		sports_fac = view.findViewById(R.id.sports_fac);
		sports_sel = initTagFlowLayoutView(sports_fac);
		sports_tv = initTextView(sports_fac);
		sports_tv.setText("体育设施类");
		initSituationData(sportsSelect, R.id.sports_fac);
		sports_sel.setAdapter(getTagAdapter(sportsSelect));
		setOnTagClickListener(sports_sel, null, sportsSelect);

		culture_fac = view.findViewById(R.id.culture_fac);
		culture_sel = initTagFlowLayoutView(culture_fac);
		culture_tv = initTextView(culture_fac);
		culture_tv.setText("文化娱乐设施类");
		initSituationData(cultureSelect, R.id.culture_fac);
		culture_sel.setAdapter(getTagAdapter(cultureSelect));
		setOnTagClickListener(culture_sel, null, cultureSelect);

		commercial_fac = view.findViewById(R.id.commercial_fac);
		commercial_sel = initTagFlowLayoutView(commercial_fac);
		commercial_tv = initTextView(commercial_fac);
		commercial_tv.setText("商业服务设施类");
		initSituationData(commercialSelect, R.id.commercial_fac);
		commercial_sel.setAdapter(getTagAdapter(commercialSelect));
		setOnTagClickListener(commercial_sel, null, commercialSelect);

		community_fac = view.findViewById(R.id.community_fac);
		community_sel = initTagFlowLayoutView(community_fac);
		community_tv = initTextView(community_fac);
		community_tv.setText("社区服务与行政设施类");
		initSituationData(communitySelect, R.id.community_fac);
		community_sel.setAdapter(getTagAdapter(communitySelect));
		setOnTagClickListener(community_sel, null, communitySelect);

		educational_fac = view.findViewById(R.id.educational_fac);
		educational_sel = initTagFlowLayoutView(educational_fac);
		educational_tv = initTextView(educational_fac);
		educational_tv.setText("教育科研设施类");
		initSituationData(educationalSelect, R.id.educational_fac);
		educational_sel.setAdapter(getTagAdapter(educationalSelect));
		setOnTagClickListener(educational_sel, null, educationalSelect);

		// Also read by submitData and getmHasTroubleChecked_second. When checked, the eight groups
		// are submitted and the record always counts as changed.
		checkBox = (CheckBox) view.findViewById(R.id.checkBox);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					content_linearLayout.setVisibility(View.VISIBLE);
					other_city_pact.setVisibility(View.GONE);
				} else {
					content_linearLayout.setVisibility(View.GONE);
					other_city_pact.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	private TextView initTextView(View view) {

		return (TextView) view.findViewById(R.id.body_textview);
	}

	private TagFlowLayout initTagFlowLayoutView(View view) {

		return (TagFlowLayout) view.findViewById(R.id.info_select);
	}

	// 按控件 id 从系统参数中加载对应的选项列表（写入对应字段，list 参数不使用）
	private void initSituationData(List<SelectionItem> list, int itemId) {
		// An id not listed here leaves every list field as it was.
		switch (itemId) {

			case R.id.other_public_fac:
				other_publicSelect = SysParamDao
						.getInstance()
						.getParamListWithSeqByCode(
								"other_type");
				break;
			case R.id.relics_fac:
				relicsSelect = SysParamDao.getInstance()
						.getParamListWithSeqByCode(
								"relics_his_type");
				break;
			case R.id.health_fac:
				healthSelect = SysParamDao.getInstance()
						.getParamListWithSeqByCode(
								"health_care_type");
				break;
			case R.id.sports_fac:
				sportsSelect = SysParamDao.getInstance()
						.getParamListWithSeqByCode(
								"sport_type");
				break;
			case R.id.culture_fac:
				cultureSelect = SysParamDao
						.getInstance()
						.getParamListWithSeqByCode(
								"entertainment_type");
				break;
			case R.id.commercial_fac:
				commercialSelect = SysParamDao
						.getInstance()
						.getParamListWithSeqByCode(
								"business_ser_type");
				break;
			case R.id.community_fac:
				communitySelect = SysParamDao
						.getInstance()
						.getParamListWithSeqByCode(
								"ser_admin_type");
				break;
			case R.id.educational_fac:
				educationalSelect = SysParamDao
						.getInstance()
						.getParamListWithSeqByCode("edu_study_type");
				break;
		}

	}

	public void setOnTagClickListener(TagFlowLayout flowLayout, View view,
									  List<SelectionItem> listTag) {
		// Every tag click reaches a listener that returns false and does nothing else.
		flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

			@Override
			public boolean onTagClick(View view, int position,
									  FlowLayout parent) {
				return false;
			}

		});
	}

	/**
	 * Builds each tag as a TextView a third of the screen width minus 27 dp wide, so three tags
	 * fit per row. Example: a 1080 px screen at density 3 gives 360 − 81 = 279 px per tag, plus a
	 * 14 px right margin.
	 */
	public TagAdapter getTagAdapter(final List<SelectionItem> list) {
		return new TagAdapter<SelectionItem>(list) {

			@Override
			public View getView(FlowLayout parent, int position, SelectionItem sit) {
				TextView tv = new TextView(mContext);
				ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, 14, 13);
				DisplayMetrics dm = new DisplayMetrics();
				// Measures the display for every tag, so the fragment must be attached to its
				// activity whenever tags are laid out.
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				int scr_width = dm.widthPixels;
				lp.width = scr_width / 3 - DensityUtil.dip2px(mContext, 27);
				tv.setLayoutParams(lp);
				tv.setText(sit.getName());
				tv.setBackgroundResource(R.drawable.event_tag_bg);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(14);
				tv.setTextColor(mContext.getResources().getColorStateList(R.drawable.event_tag_color));
				return tv;
			}

		};
	}

	/**
	 * Listeners are attached here, after onCreateView has created the widgets. Checking the door
	 * radio fires onCheckedChanged, which puts the door view into the container; setOfflineDate
	 * may then move to another tab.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mSbss_doorplate_inspect_radio_group.setOnCheckedChangeListener(this);
		// NoDoubleClickListener forwards to onClick, and the Integer tag 10089 routes the click to
		// the sure-button case.
		mSbss_doorplate_inspect_sure_btn.setOnClickListener(new NoDoubleClickListener(mContext, this));
		mSbss_doorplate_inspect_sure_btn.setTag(10089);
		mSbss_doorplate_inspect_door_info.setChecked(true);
		mSbss_inspect_map_location_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map screen opens only when the address is present and the two coordinates
				// are not both zero.
				if (StringUtils.isEmpty(mPageInfo.getAddress()) || (mPageInfo.getAddress_x() == 0 && mPageInfo.getAddress_y() == 0)) {
					ToastUtils.showToast(mContext, "地址为空");
				} else {
					Intent mapLocationIntent = new Intent(mContext, EventAdressSelectActivity.class);
					mapLocationIntent.putExtra("loactionOrGeo", "geo");
					mapLocationIntent.putExtra("event_address_x", mPageInfo.getAddress_x());
					mapLocationIntent.putExtra("event_address_y", mPageInfo.getAddress_y());
					mapLocationIntent.putExtra("event_address", mPageInfo.getAddress());
					mContext.startActivity(mapLocationIntent);
				}
			}
		});


		setOfflineDate();           // 获取离线数据回显
	}


	/**
	 * Sets up the door tab (map, existence options, event button), the tab bar and the fixed
	 * building-tab rows for use type and house category. It must run before the record loads,
	 * because setHouseBuildData adds rows to mSbss_doorplate_building_info_lin and preselects the
	 * two tag layouts created here.
	 */
	private void initView() {
		//地图相关
		mSbss_doorplate_map_clicktoretract = (ClickToRetractView) mView_doorplate_info.findViewById(R.id.sbss_doorplate_map_clicktoretract);
		mSbss_doorplate_map_rel = (RelativeLayout)mView_doorplate_info.findViewById(R.id.sbss_doorplate_map_lin);
		mSbss_doorplate_map_clicktoretract.setViewGroup(mSbss_doorplate_map_rel);
		// webView 地图相关
		mSbss_doorplate_map_clicktoretract.setTitle("地图展示");
		webView = (WebView)mView_doorplate_info.findViewById(R.id.sbss_building_map_view);
		webView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			public void onPageFinished(WebView view, String url) {
				Double addRessX = mPageInfo.getAddress_x();
				Double addRessY = mPageInfo.getAddress_y();

				// cover the error page with a blank view
				if (loadError) {
					View view1 = new View(mContext);
					view1.setBackgroundColor(0xffffffff);
					webView.addView(view1);
				}
				// Coordinates are read from mPageInfo each time a page finishes. Four JavaScript
				// calls follow in order: center data, setCenter with a third argument of 12, a
				// marker, and changeToBuild(true).
				if (addRessX != null && addRessY != null) {
					String strRess = addRessX.toString();
					String strY = addRessY.toString();
					webView.loadUrl("javascript:initCenterData(" + addRessX.toString() + "," + addRessY.toString() + ")");
					webView.loadUrl("javascript:eArcgisMap.prototype.setCenter("+addRessX.toString()+","+addRessY.toString()+",12)");
					webView.loadUrl("javascript:eArcgisMap.prototype.addMarker({x:"+addRessX.toString()+",y:"+addRessY.toString()+"})");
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
			public void onReceivedTitle(WebView webView, String title) {
				if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
					loadError = true;
				}
			}

		});

		WebSettings mWebSettings = webView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setSavePassword(false);
		// The page loads from the configured service path; the coordinates are injected only after
		// it finishes.
		webView.loadUrl(NetInfo.servicedownPath + "/statistics/testMap.do");

		mSbss_doorplate_inspect_addtess_tv = (TextView) mView_doorplate_info.findViewById(R.id.sbss_doorplate_inspect_addtess_tv);
		mSbss_inspect_map_location_btn = (ImageButton)  mView_doorplate_info.findViewById(R.id.sbss_inspect_map_location_btn);
		mSbss_inspect_house_exist_situ_btn = (Button) mView_doorplate_info.findViewById(R.id.sbss_doorplate_inspect_house_exist_situ_btn);

		mChoice_house_exist_situ_compoundbuttonexs = (CompoundButtonExs) mView_doorplate_info.findViewById(R.id.choice_house_exist_situ_compoundbuttonexs);
		mChoice_house_exist_situ_compoundbuttonexs.setResourceId(R.drawable.event_approve_handle_selector );
		mChoice_house_exist_situ_compoundbuttonexs.setTextSize(12.0F);

		mSbss_inspect_house_exist_situ_btn.setOnClickListener(new NoDoubleClickListener(mContext, this));
		// Tag 10085 sends clicks to the existence-event case in onClick.
		mSbss_inspect_house_exist_situ_btn.setTag(Integer.valueOf(10085));

		// Four fixed existence options. Position 0, syty, is the default and needs no event;
		// mButtonEXindex maps the other three to positions 0 to 2 in mGridEntryCodes.
		mHouseExistSituList = new ArrayList<SelectionItem>() ;
		SelectionItem selectionItem = new SelectionItem("1","实地有，图上有","syty");
		mHouseExistSituList.add(selectionItem);


		SelectionItem selectionItem2 = new SelectionItem("2","实地有，图上无","sytw");
		mHouseExistSituList.add(selectionItem2);

		SelectionItem selectionItem3 = new SelectionItem("3","实地无，图上有","swty");
		mHouseExistSituList.add(selectionItem3);

		SelectionItem selectionItem4 = new SelectionItem("4","实地有，图上有，但形态不一致","sytyno");
		mHouseExistSituList.add(selectionItem4);

		// Starts with position 0 selected, shown as radio buttons in two columns.
		// mHouseExistSituCode is set to match here because the listener is attached only
		// afterwards.
		mChoice_house_exist_situ_compoundbuttonexs.setInit(mHouseExistSituList, 0, CompoundButtonExs.Column_type.radio, 2);
		mHouseExistSituCode = "syty";
		mChoice_house_exist_situ_compoundbuttonexs.setmOnListener(new CompoundButtonExs.OnCheckedExChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Uses the first selected position to find the chosen option.
				Integer positon = mChoice_house_exist_situ_compoundbuttonexs.getSelectCompoundButtonPosition().get(0);
				SelectionItem selectionItem =mHouseExistSituList.get(positon);
				if(selectionItem!=null)
				{
					mHouseExistSituCode = selectionItem.getCode();
					mButtonEXName = selectionItem.getName();
					// Example: choosing swty sets index 1, so case 10085 sends mGridEntryCodes[1]
					// as the grid entry item.
					if(mHouseExistSituCode.equals("sytw")) {
						mButtonEXindex = 0;
					} else if(mHouseExistSituCode.equals("swty")) {
						mButtonEXindex = 1;
					} else if(mHouseExistSituCode.equals("sytyno")) {
						mButtonEXindex = 2;
					}
				}
				// Any option other than the default shows the event button and turns the sure
				// button into its record-submission state; the default hides the button and clears
				// the name.
				if(selectionItem!= null && !StringUtils.isEmpty(selectionItem.getCode()) && selectionItem.getCode() != "syty")
				{
					mHouseExistSituName = selectionItem.getName();
					mSbss_inspect_house_exist_situ_btn.setVisibility(View.VISIBLE);
					setSureButtonStatus();
				}
				else
				{
					mHouseExistSituName = "";
					mSbss_inspect_house_exist_situ_btn.setVisibility(View.GONE);
					setSureButtonStatus();
				}
			}});

		//楼栋信息
		mSbss_doorplate_building_info_lin = (LinearLayout)mView_building_info.findViewById(R.id.sbss_inspect_doorplate_building_lin);

		mSbss_inspect_doorplate_buinding_extra = mView_building_info.findViewById(R.id.sbss_inspect_doorplate_building_extra);
		mSbss_inspect_doorplate_buinding_extra.setVisibility(View.GONE);

		mSbss_inspect_doorplate_buinding_extra_edittext = (EditText)mSbss_inspect_doorplate_buinding_extra.findViewById(R.id.item_content);
		View ExtraExtra_sign = mSbss_inspect_doorplate_buinding_extra.findViewById(R.id.item_sign);
		ExtraExtra_sign.setVisibility(View.INVISIBLE);

		mSbss_framelayout = (FrameLayout) mView.findViewById(R.id.container);

		mSbss_doorplate_inspect_radio_group = (RadioGroup) mView.findViewById(R.id.sbss_doorplate_inspect_radio_group);
		// Each tab radio is made non-clickable, so tabs change only through setChecked in the
		// sure-button flow, onActivityResult and setOfflineDate.
		try {
			mSbss_doorplate_inspect_door_info = (RadioButton) mSbss_doorplate_inspect_radio_group.findViewById(R.id.sbss_doorplate_inspect_door_radio);
			mSbss_doorplate_inspect_door_info.setClickable(false);

			mSbss_doorplate_inspect_buildig_info = (RadioButton)mSbss_doorplate_inspect_radio_group.findViewById(R.id.sbss_doorplate_inspect_building_radio);
			mSbss_doorplate_inspect_buildig_info.setClickable(false);

			mSbss_house_inspect_buildsituation_radi1o = (RadioButton)mSbss_doorplate_inspect_radio_group.findViewById(R.id.sbss_house_inspect_buildsituation_radio);
			mSbss_house_inspect_buildsituation_radi1o.setClickable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}


		mSbss_doorplate_inspect_sure_btn = (Button) mView.findViewById(R.id.sbss_doorplate_inspect_sure_btn);

		// Shows the grid-derived address, which setHouseBuildData writes after the load.
		sbss_housebuild_detail_address = mView_building_info.findViewById(R.id.sbss_housebuild_detail_address) ;
		sbss_housebuild_detail_address.setVisibility(View.VISIBLE);
		mTextView_address = (TextView)sbss_housebuild_detail_address.findViewById(R.id.item_content);
		mTextView_address.setSingleLine(false);
		UIHelper.setViewNameConfig(sbss_housebuild_detail_address, "房屋栋地址：");

		// Use type has no selection limit and is required by the sure button on the building tab;
		// house category below allows one selection.
		mUse_type = mView_building_info.findViewById(R.id.sbss_inspect_doorplate_building_use_type);
		mUse_type_sign = (TextView) mUse_type.findViewById(R.id.item_sign);
		mUse_type_sign.setVisibility(View.VISIBLE);
		mUse_type_tv = (TextView) mUse_type.findViewById(R.id.body_textview);
		mUse_type_sel = (TagFlowLayout)mUse_type.findViewById(R.id.info_select);
		mUse_type_tv.setText("房屋使用性质");
		mUse_type_select = SysParamDao.getInstance().getParamListWithSeqByCode("house_property");
		TagAdapter mUse_type_TagAdapter = getTagAdapter(mUse_type_select);
		mUse_type_sel.setAdapter(mUse_type_TagAdapter);
		setOnTagClickListener(mUse_type_sel,null, mUse_type_select);

		mHouse_category = mView_building_info.findViewById(R.id.sbss_inspect_doorplate_building_house_category);
		mHouse_category_sign = (TextView) mHouse_category.findViewById(R.id.item_sign);
		mHouse_category_sign.setVisibility(View.VISIBLE);
		mHouse_category_tv = (TextView) mHouse_category.findViewById(R.id.body_textview);
		mHouse_category_sel = (TagFlowLayout)mHouse_category.findViewById(R.id.info_select);
		mHouse_category_tv.setText("房屋类别");
		mHouse_category_select = SysParamDao.getInstance().getParamListWithSeqByCode("house_category");
		TagAdapter mHouse_category_TagAdapter = getTagAdapter(mHouse_category_select);
		mHouse_category_sel.setAdapter(mHouse_category_TagAdapter);
		mHouse_category_sel.setMaxSelectCount(1);
		setOnTagClickListener(mHouse_category_sel,null, mHouse_category_select);

		UIHelper.setWaterMarkTextBg(mView, mContext, null);

	}

	/** * 加载文件上传的UI模块 * * @param view 文件上传模块的load布局 */
	private void loadfileupUi(View view) {
		// Creates four photo galleries with one pattern: a list that starts with an add-picture
		// placeholder, a maximum count of five, three columns, and a delete hook that names the
		// attachment target type. These target type strings must match those used by uploadFile,
		// HouseBuildAttaTask and DeleteOldAttaAsyncTask.
		mGridView_atta = (GridView) view.findViewById(R.id.sbss_doorplate_inspect_attachment);
		int mAttachmentType = 0;
		// Attachment types 0 to 3 tell GalleryController which of the four galleries it drives.
		mGalleryCtl = new GalleryController(this, mGridView_atta, mAttachmentType);
		mGirdList = new ArrayList<GalleryItem>();

		GalleryItem item = new GalleryItem();
		item.setType(GalleryType.PICTUREADD);
		item.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
		mGirdList.add(item);

		mGalleryCtl.setGirdList(mGirdList);
		mGalleryCtl.setMaxCount(5);
		mGalleryCtl.setNumColumn(3);
		mGalleryCtl.startExecute();
		mGalleryCtl.setOnDeleteClickListener(new OnDeleteClickListener() {
			@Override
			public void onDelete(GalleryItem item) {
				showDelete(item, "houseBuild_appearance");
			}
		});
		mGirdList_draw = new ArrayList<GalleryItem>();

		GalleryItem mGalleryItem = new GalleryItem();
		mGalleryItem.setType(GalleryType.PICTUREADD);
		mGalleryItem.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
		mGirdList_draw.add(mGalleryItem);


		mGridView_atta_house_stru_diagram = (GridView) view.findViewById(R.id.sbss_doorplate_house_stru_diagram_attachment);

		int mAttachmentType_house_stru_diagram = 1;
		mGalleryCtl_house_stru_diagram = new GalleryController(this,mGridView_atta_house_stru_diagram, mAttachmentType_house_stru_diagram);
		mGirdList_house_stru_diagram = new ArrayList<GalleryItem>();

		GalleryItem item_house_stru_diagram = new GalleryItem();
		item_house_stru_diagram.setType(GalleryType.PICTUREADD);
		item_house_stru_diagram.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
		mGirdList_house_stru_diagram.add(item_house_stru_diagram);

		mGalleryCtl_house_stru_diagram.setGirdList(mGirdList_house_stru_diagram);
		mGalleryCtl_house_stru_diagram.setMaxCount(5);
		mGalleryCtl_house_stru_diagram.setNumColumn(3);
		mGalleryCtl_house_stru_diagram.startExecute();
		mGalleryCtl_house_stru_diagram.setOnDeleteClickListener(new OnDeleteClickListener() {
			@Override
			public void onDelete(GalleryItem item) {
				showDelete(item, "houseBuild_structure");
			}
		});


		mGridView_doornumpic = (GridView) view.findViewById(R.id.sbss_doorplate_doornumpic_attachment);

		int mAttachmentType_doornimpic = 2;
		mGalleryCtl_doornumpic = new GalleryController(this,mGridView_doornumpic, mAttachmentType_doornimpic);
		mGirdList_doornumpic = new ArrayList<GalleryItem>();

		GalleryItem item_doornumpic = new GalleryItem();
		item_doornumpic.setType(GalleryType.PICTUREADD);
		item_doornumpic.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
		mGirdList_doornumpic.add(item_doornumpic);

		mGalleryCtl_doornumpic.setGirdList(mGirdList_doornumpic);
		mGalleryCtl_doornumpic.setMaxCount(5);
		mGalleryCtl_doornumpic.setNumColumn(3);
		mGalleryCtl_doornumpic.startExecute();
		mGalleryCtl_doornumpic.setOnDeleteClickListener(new OnDeleteClickListener() {
			@Override
			public void onDelete(GalleryItem item) {
				showDelete(item, "houseBuild_doorplate");
			}
		});

		mGridView_other = (GridView) view.findViewById(R.id.sbss_doorplate_other_attachment);

		int mAttachmentType_other = 3;
		mGalleryCtl_other = new GalleryController(this,mGridView_other, mAttachmentType_other);
		mGirdList_other = new ArrayList<GalleryItem>();

		GalleryItem item_other = new GalleryItem();
		item_other.setType(GalleryType.PICTUREADD);
		item_other.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
		mGirdList_other.add(item_other);

		mGalleryCtl_other.setGirdList(mGirdList_other);
		mGalleryCtl_other.setMaxCount(5);
		mGalleryCtl_other.setNumColumn(3);
		mGalleryCtl_other.startExecute();
		mGalleryCtl_other.setOnDeleteClickListener(new OnDeleteClickListener() {
			@Override
			public void onDelete(GalleryItem item) {
				showDelete(item, "houseBuild_other");
			}
		});
	}

	/**
	 * Asks the server to delete the attachment by id before touching the gallery. The item is
	 * removed from its gallery only when DeleteOldAttaAsyncTask reports success.
	 */
	private void showDelete(GalleryItem item, String targetType) {
		this.mGalleryItem = item;
		this.mTargetType = targetType;
		Map<String, Object> params = new HashMap<>();
		params.put("userId", mUseId);
		params.put("delAttaIds", item.getId());
		new DeleteOldAttaAsyncTask().execute(GSONUtils.objToJson(params), "delSbssAttaById1");
	}

	/**
	 * Sets the label of the explanation row; the row must already exist.
	 */
	private void initNameData() {
		setViewNameConfig(mSbss_inspect_doorplate_buinding_extra, "说明");
	}

	private void setViewNameConfig(View view, String name) {
		TextView item_name = (TextView) view.findViewById(R.id.item_name);
		// An empty name leaves the row's existing label.
		if (!StringUtils.isEmpty(name)) {
			item_name.setText(name);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Buttons that reach here must carry an Integer tag. Tags 1 to 3 refresh the sure button
		// whichever way the box changed, and other values do nothing.
		int buttonViewTag = (Integer) buttonView.getTag();
		switch(buttonViewTag){
			case 1:
				if (isChecked){
					setSureButtonStatus();
				}else{
					setSureButtonStatus();
				}
				break;
			case 2:
				if (isChecked){
					setSureButtonStatus();
				}else{
					setSureButtonStatus();
				}
				break;
			case 3:
				if (isChecked){
					setSureButtonStatus();
				}else{
					setSureButtonStatus();
				}
				break;
		}
	}

	private void setSureButtonStatus() {
		// Derives the door-tab button state from mHouseExistSituName alone. Empty means the plain
		// confirm state with mHasTroubleChecked_first false; otherwise it is the record-submission
		// state with the flag true.
		if(StringUtils.isEmpty(mHouseExistSituName) ) {
			mHasTroubleChecked_first = false;
			mSbss_doorplate_inspect_sure_btn.setText("确定");
			mSbss_doorplate_inspect_sure_btn.setBackgroundColor(getResources().getColor(R.color.sbss_inspect_sure_button_no_trouble));
		} else {
			mHasTroubleChecked_first = true;
			mSbss_doorplate_inspect_sure_btn.setText("提交核查记录");
			mSbss_doorplate_inspect_sure_btn.setBackgroundColor(getResources().getColor(R.color.sbss_inspect_sure_button_have_trouble));
		}
	}

    /**
     * Runs the movePopAndUnitInBuild operation with the building id. A failure is shown as a toast
     * and success is silent; the submission that follows does not wait for it.
     */
    public class MvePopAndUnitInBuildAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected HttpBasicVo doInBackground(String... param) {
            HttpBasicVo mHttpBasicVo;
            try {
                // An AppException becomes a FAIL result, so an error reaches onPostExecute as a
                // response rather than as an exception.
                mHttpBasicVo = EvaluateBll.excuteDB(param[0], param[1]);
            } catch (AppException e) {
                e.printStackTrace();
                mHttpBasicVo = new HttpBasicVo();
                mHttpBasicVo.setResponseCode(HttpBasicVo.FAIL);
                mHttpBasicVo.setResponseDesc(e.getMessage());
            }
            return mHttpBasicVo;
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(HttpBasicVo result) {
            if (result.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, result.getResponseDesc());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views without a tag are ignored. A String tag is a field name whose trouble mark is
        // toggled; an Integer tag is an action code.
        if (v.getTag() == null) {
            return;
        }
        if (v.getTag() instanceof String) {// 点击字段切换问题标记
            String key = (String) v.getTag();

            // The key must be in mAllView, the map that holds rows which had an original value.
            View view = mAllView.get(key);
            View view2 = mTroubleView.get(key);
            // The first click colours the row and records it as changed; a second click clears
            // both. mHasTroubleChecked_second then reflects whether any row is still marked.
            if (view2 == null) {
                view.setBackgroundColor(getResources().getColor(R.color.pink));
                mTroubleView.put(key, view);
            } else {
                view.setBackground(null);
                mTroubleView.remove(key);
            }
            // 判断改字段是否有问题
            if (mTroubleView.size() > 0) {
                mHasTroubleChecked_second = true;
            } else {
                mHasTroubleChecked_second = false;
            }
            return;
        } else if (v.getTag() instanceof Integer) {
            // Every event case starts from the same address, coordinates, grid code and record id
            // of the building.
            Intent mIntent = new Intent();
            Map<String, Object> mTaskParamMap = new HashMap<>();
            mTaskParamMap.put("address", mPageInfo.getAddress());
            mTaskParamMap.put("address_x", mPageInfo.getAddress_x());
            mTaskParamMap.put("address_y", mPageInfo.getAddress_y());
            mTaskParamMap.put("gridCode", mPageInfo.getGridCode());
            mTaskParamMap.put("record_id", mPageInfo.getId());
            // 门牌信息-1-生成记录
            AddCheckRecordAsyncTask mAddCheckRecordAsyncTask = new AddCheckRecordAsyncTask();
            // 点击按钮的标记
            int eventTag = (int) v.getTag();
            switch (eventTag) {
                // 房屋(栋)与地图的关系-生成事件
                case 10085:
                    // Existence event: the grid entry item is chosen by mButtonEXindex, and the
                    // content joins the option name, the stored name and the building name. The
                    // tag travels as the data extra so that onActivityResult can tell this event
                    // apart.
                    mTaskParamMap.put("check_node", "housebuild_check");
                    mIntent = new Intent(mContext, EventCollectActivity.class);
                    mTaskParamMap.put("gridEntryItem", mGridEntryCodes == null ? "" :
                        mGridEntryCodes.length == 0 ? "" : mGridEntryCodes[mButtonEXindex]);
                    mTaskParamMap.put("event_content", mButtonEXName + "," + mHouseExistSituName + ":" + mPageInfo.getName());
                    mTaskParamMap.put("title", "房屋(栋)与地图的关系:" + mPageInfo.getName());
                    mTaskParamMap.put("sbss_type", "sbss_doorplate_form");
                    mTaskParamMap.put("sbss_name", mPageInfo.getName());
                    mIntent.putExtra("event_type", "sbsstoevent");
                    mIntent.putExtra("data", eventTag);
                    mIntent.putExtra("taskParamMap", GSONUtils.objToJson(mTaskParamMap));
                    startActivityForResult(mIntent, ARG_PARAM_REQUEST_CODE);
                    break;
                // 字段不存在-生成事件
                case 10086:
                    // Cases 10086 to 10088 open the same event screen with fixed positions 0, 1
                    // and 2 of mGridEntryCodes and a message taken from string resources.
                    mTaskParamMap.put("check_node", "doorplate_check");
                    mIntent = new Intent(mContext, EventCollectActivity.class);
                    mTaskParamMap.put("gridEntryItem", mGridEntryCodes == null ? "" :
                        mGridEntryCodes.length == 0 ? "" : mGridEntryCodes[0]);
                    mTaskParamMap.put("event_content", new StringBuffer("错误信息如下：\n").append(getString(R.string.sbss_doorplate_inspect_exist_field_error_msg)).toString());
                    mTaskParamMap.put("title", mPageInfo.getName() + "存在问题");
                    mTaskParamMap.put("sbss_type", "sbss_doorplate_form");
                    mTaskParamMap.put("sbss_name", mPageInfo.getName());
                    mIntent.putExtra("event_type", "sbsstoevent");
                    mIntent.putExtra("data", eventTag);
                    mIntent.putExtra("taskParamMap", GSONUtils.objToJson(mTaskParamMap));
                    startActivityForResult(mIntent, ARG_PARAM_REQUEST_CODE);
                    break;
                // 地图不存在-生成事件
                case 10087:
                    mTaskParamMap.put("check_node", "doorplate_check");
                    mIntent = new Intent(mContext, EventCollectActivity.class);
                    mTaskParamMap.put("gridEntryItem", mGridEntryCodes == null ? "" :
                        mGridEntryCodes.length == 0 ? "" : mGridEntryCodes[1]);
                    mTaskParamMap.put("event_content", new StringBuffer("错误信息如下：\n").append(getString(R.string.sbss_doorplate_inspect_exist_map_error_msg)).toString());
                    mTaskParamMap.put("title", mPageInfo.getName() + "存在问题");
                    mTaskParamMap.put("sbss_type", "sbss_building_form");
                    mTaskParamMap.put("sbss_name", mPageInfo.getName());
                    mIntent.putExtra("event_type", "sbsstoevent");
                    mIntent.putExtra("data", eventTag);
                    mIntent.putExtra("taskParamMap", GSONUtils.objToJson(mTaskParamMap));
                    startActivityForResult(mIntent, ARG_PARAM_REQUEST_CODE);
                    break;
                // 位置确认-生成事件
                case 10088:
                    mTaskParamMap.put("check_node", "doorplate_check");
                    mIntent = new Intent(mContext, EventCollectActivity.class);
                    mTaskParamMap.put("gridEntryItem", mGridEntryCodes == null ? "" :
                        mGridEntryCodes.length == 0 ? "" : mGridEntryCodes[2]);
                    mTaskParamMap.put("event_content", new StringBuffer("错误信息如下：\n").append(getString(R.string.sbss_doorplate_inspect_location_sure_error_msg)).toString());
                    mTaskParamMap.put("title", mPageInfo.getName() + "存在问题");
                    mTaskParamMap.put("sbss_type", "sbss_building_form");
                    mTaskParamMap.put("sbss_name", mPageInfo.getName());
                    mIntent.putExtra("event_type", "sbsstoevent");
                    mIntent.putExtra("data", eventTag);
                    mIntent.putExtra("taskParamMap", GSONUtils.objToJson(mTaskParamMap));
                    startActivityForResult(mIntent, ARG_PARAM_REQUEST_CODE);
                    break;
                // 完成按钮，按当前选中的页签处理
                case 10089:
                    // 当前选中的页签
                    int checkedRadioButtonId = mSbss_doorplate_inspect_radio_group.getCheckedRadioButtonId();
                    // Door tab with a pending problem: the check record is written only after the
                    // existence event has come back, which onActivityResult marks by clearing
                    // mHouseExistSituName.
                    if (checkedRadioButtonId == R.id.sbss_doorplate_inspect_door_radio && mHasTroubleChecked_first) {
                        if (!StringUtils.isEmpty(mHouseExistSituName)) {
                            ToastUtils.showToast(mContext, "请提交完成事件再重新操作");
                            return;
                        }
                        // Status 1 with current node housebuild_check and next node
                        // housebuild_info_check; the online branch sets current_node again with
                        // the same value.
                        Map<String, Object> mCheckedMap = getCheckedMap("1", "housebuild_check", "housebuild_info_check");
                        mCheckedMap.put("check_channel", "pda");
                        // 判断是否在线
                        if (StringUtils.isEmpty(mLogin_type) || !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
                            // 离线情况
                            commitCheckRecordFirst(GSONUtils.objToJson(mCheckedMap));
                        } else {
                            // 在线时生成核查记录
                            mCheckedMap.put("current_node", "housebuild_check");
                            // On success, AddCheckRecordAsyncTask shows the next-step dialog.
                            // Offline, commitCheckRecordFirst queues the record and moves on to
                            // the building tab.
                            mAddCheckRecordAsyncTask.execute(GSONUtils.objToJson(mCheckedMap), "sbssInsertCheckRecord");
                        }

                    } else if (checkedRadioButtonId == R.id.sbss_doorplate_inspect_door_radio && !mHasTroubleChecked_first) {
                        // Without a problem, the door tab only moves on to the building tab.
                        mSbss_doorplate_inspect_buildig_info.setChecked(true);
                    } else if (checkedRadioButtonId == R.id.sbss_doorplate_inspect_building_radio) {

                        // Both calls run for their side effects. The first records changed rows in
                        // mTroubleView and sets the flag; the second copies the form values into
                        // mDoorplateDataMap so that the checks below see them.
                        getmHasTroubleChecked_second();
                        getTroubleStr();

                        String use_type_codes = "";
                        // Joins the selected codes with commas and drops the last comma. Example:
                        // positions 0 and 2 with codes 1 and 3 give '1,3,', which is trimmed to
                        // '1,3'.
                        for (Integer index : mUse_type_sel.getSelectedList()) {
                            use_type_codes += mUse_type_select.get(index).getCode() + ",";
                        }
                        // 判断是否选择了选项
                        if (StringUtils.isEmpty(use_type_codes)) {
                            ToastUtils.showToast(mContext, "请选择房屋使用性质");
                            return;
                        }

                        if (!StringUtils.isEmpty(use_type_codes)){
                            use_type_codes=use_type_codes.substring(0,use_type_codes.length() - 1);
                        }
                        mDoorplateDataMap.put("house_property", use_type_codes);

                        String house_category_codes = "";
                        for (Integer index : mHouse_category_sel.getSelectedList()) {
                            house_category_codes += mHouse_category_select.get(index).getCode() + ",";
                        }
                        if (StringUtils.isEmpty(house_category_codes)) {
                            ToastUtils.showToast(mContext, "请选择房屋类别");
                            return;
                        }
                        if (!StringUtils.isEmpty(house_category_codes)){
                            house_category_codes=house_category_codes.substring(0,house_category_codes.length() - 1);
                        }
                        mDoorplateDataMap.put("house_type", house_category_codes);
                        // A true result from UIHelper.checkData stops the step. The required list
                        // and the resource prefix are the same ones used to build the rows, and
                        // validateIdNumber then checks the agent ID number.
                        if (UIHelper.checkData(mDoorplateDataMap, doorplateNecessary , "housebuild_detal_",
                                mContext)) return;
                        // 校验身份证号码是否正确
                        if (!validateIdNumber()) return;
                        // Passing all checks moves on to the facility tab; nothing is submitted
                        // yet.
                        mSbss_house_inspect_buildsituation_radi1o.setChecked(true);
                    } else if (checkedRadioButtonId == R.id.sbss_house_inspect_buildsituation_radio) {
                        // A change of is_doorbuild from 1 to 0 asks for confirmation first,
                        // because confirming also unbinds the related people and units.
                        if ("1".equals(is_doorbuild_value_old) && "0".equals(is_doorbuild_value_new)) {
                            // 如果从门牌改为非门牌,显示解绑提醒对话框
                            showDialog(mTaskParamMap);
                        } else {
                            submitData(mTaskParamMap);
                        }
                    }
                    // Every sure-button branch returns here, so the default case is reached only
                    // by other Integer tags.
                    return;
                default:
                    break;
            }
        }
    }

    private void showDialog(final Map<String,Object> sbss2EventMap) {
        // The positive button only dismisses the dialog. The negative button starts the unbinding
        // request and then submits without waiting for its result; sbss2EventMap is the map built
        // in onClick.
        new AlertDialog.Builder(mContext)
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Map<String,Object> mTaskParamMap = new HashMap<>();
                        mTaskParamMap.put("housebuild_id", mPageInfo.getId());
                        new MvePopAndUnitInBuildAsyncTask()
                                .execute(GSONUtils.objToJson(mTaskParamMap), "movePopAndUnitInBuild");
                        submitData(sbss2EventMap);
                    }
                })
                .setTitle("提示")
                .setMessage("门牌栋修改为非门牌栋，将会解除门牌栋下关联的人口和单位；"+"确定是否提交修改？")
                .create()
                .show();
    }


    /**
     * 提交数据
     * @param mTaskParamMap 事件map
     */
    private void submitData(Map<String, Object> mTaskParamMap) {
        // Has two paths. With any change, facility codes (when the box is checked), form values,
        // status 2 and the check time go into mDoorplateDataMap, which is sent online or saved
        // offline together with the water form. Without a change, the record is validated, set as
        // not removed and its photos uploaded online, and the relation counts are fetched for the
        // follow-up dialog.
        if (getmHasTroubleChecked_second()) { // 有问题
            // Codes and names for each facility group, in the order other, relics, health, sports,
            // culture, commercial, community, education. They stay empty while the checkbox is
            // unchecked.
            String ex1 = "";
            String ex2 = "";
            String ex3 = "";
            String ex4 = "";
            String ex5 = "";
            String ex6 = "";
            String ex7 = "";
            String ex8 = "";

            String chooseName1 = "";
            String chooseName2 = "";
            String chooseName3 = "";
            String chooseName4 = "";
            String chooseName5 = "";
            String chooseName6 = "";
            String chooseName7 = "";
            String chooseName8 = "";
                // 勾选后才加入以下设施数据
                if (checkBox.isChecked()) {
                    // 其他公共
                    for (Integer index : other_public_sel.getSelectedList()) {
                        ex1 += other_publicSelect.get(index).getCode();
                        ex1 += ",";
                        chooseName1 += other_publicSelect.get(index).getName();
                        chooseName1 += ",";
                    }
                    // 其他公共
                    if (!StringUtils.isEmpty(ex1)) {
                        ex1 = ex1.substring(0, ex1.length() - 1);
                        chooseName1 = chooseName1.substring(0, chooseName1.length() - 1);
                    }

                    // 文物古迹设施
                    for (Integer index : relics_sel.getSelectedList()) {
                        ex2 += relicsSelect.get(index).getCode();
                        ex2 += ",";
                        chooseName2 += relicsSelect.get(index).getName();
                        chooseName2 += ",";
                    }
                    // 文物古迹设施
                    if (!StringUtils.isEmpty(ex2)) {
                        ex2 = ex2.substring(0, ex2.length() - 1);
                        chooseName2 = chooseName2.substring(0, chooseName2.length() - 1);
                    }

                    // 医疗卫生设施类
                    for (Integer index : health_sel.getSelectedList()) {
                        ex3 += healthSelect.get(index).getCode();
                        ex3 += ",";
                        chooseName3 += healthSelect.get(index).getName();
                        chooseName3 += ",";
                    }
                    // 医疗卫生设施类
                    if (!StringUtils.isEmpty(ex3)) {
                        ex3 = ex3.substring(0, ex3.length() - 1);
                        chooseName3 = chooseName3.substring(0, chooseName3.length() - 1);
                    }

                    // 体育场馆设施类型
                    for (Integer index : sports_sel.getSelectedList()) {
                        ex4 += sportsSelect.get(index).getCode();
                        ex4 += ",";
                        chooseName4 += sportsSelect.get(index).getName();
                        chooseName4 += ",";
                    }
                    // 体育场馆设施类型
                    if (!StringUtils.isEmpty(ex4)) {
                        ex4 = ex4.substring(0, ex4.length() - 1);
                        chooseName4 = chooseName4.substring(0, chooseName4.length() - 1);
                    }

                    // 文化娱乐设施类型
                    for (Integer index : culture_sel.getSelectedList()) {
                        ex5 += cultureSelect.get(index).getCode();
                        ex5 += ",";
                        chooseName5 += cultureSelect.get(index).getName();
                        chooseName5 += ",";
                    }
                    // 文化娱乐设施类型
                    if (!StringUtils.isEmpty(ex5)) {
                        ex5 = ex5.substring(0, ex5.length() - 1);
                        chooseName5 = chooseName5.substring(0, chooseName5.length() - 1);
                    }

                    // 商业服务设施类
                    for (Integer index : commercial_sel.getSelectedList()) {
                        ex6 += commercialSelect.get(index).getCode();
                        ex6 += ",";
                        chooseName6 += commercialSelect.get(index).getName();
                        chooseName6 += ",";
                    }
                    // 商业服务设施类
                    if (!StringUtils.isEmpty(ex6)) {
                        ex6 = ex6.substring(0, ex6.length() - 1);
                        chooseName6 = chooseName6.substring(0, chooseName6.length() - 1);
                    }

                    // 社区服务与社会行政设施类
                    for (Integer index : community_sel.getSelectedList()) {
                        ex7 += communitySelect.get(index).getCode();
                        ex7 += ",";
                        chooseName7 += communitySelect.get(index).getName();
                        chooseName7 += ",";
                    }
                    // 社区服务与社会行政设施类
                    if (!StringUtils.isEmpty(ex7)) {
                        ex7 = ex7.substring(0, ex7.length() - 1);
                        chooseName7 = chooseName7.substring(0, chooseName7.length() - 1);
                    }

                    // 教育科研设施类
                    for (Integer index : educational_sel.getSelectedList()) {
                        ex8 += educationalSelect.get(index).getCode();
                        ex8 += ",";
                        chooseName8 += educationalSelect.get(index).getName();
                        chooseName8 += ",";
                    }
                    // 教育科研设施类
                    if (!StringUtils.isEmpty(ex8)) {
                        ex8 = ex8.substring(0, ex8.length() - 1);
                        chooseName8 = chooseName8.substring(0, chooseName8.length() - 1);
                    }

                    // Written only while the checkbox is checked, so an unchecked box keeps
                    // whatever facility values were loaded into the map.
                    mDoorplateDataMap.put("edu_study_type", ex8);
                    mDoorplateDataMap.put("ser_admin_type", ex7);
                    mDoorplateDataMap.put("business_ser_type", ex6);
                    mDoorplateDataMap.put("sport_type", ex4);
                    mDoorplateDataMap.put("entertainment_type", ex5);
                    mDoorplateDataMap.put("health_care_type", ex3);
                    mDoorplateDataMap.put("relics_his_type", ex2);
                    mDoorplateDataMap.put("other_type", ex1);
                    mDoorplateDataMap.put("house_use", "1");
                    mDoorplateDataMap.put("userId", mUseId);
                }

                // 构建mTaskParamMap参数
                mTaskParamMap.put("check_node", "doorplate_info_check");
                mTaskParamMap.put("current_node", "housebuild_info_check");
                // The event fields collected in mTaskParamMap list the modified and added fields
                // from getTroubleStr, followed by the selected names of every facility group.
                mTaskParamMap.put("gridEntryItem", mGridEntrySituationCodes == null ? "" :
                        mGridEntrySituationCodes.length == 0 ? "" : mGridEntrySituationCodes[0]);
                // getTroubleStr also rewrites mDoorplateDataMap from the form, so it runs before
                // the status fields are set and before the map is serialised.
                String mTroubleStr = getTroubleStr();
                mTroubleStr += "\n" + "教育科研设施类:" + chooseName8
                        + "\n" + "社区服务与行政设施类:" + chooseName7
                        + "\n" + "商业服务设施类:" + chooseName6
                        + "\n" + "文化娱乐设施类:" + chooseName5
                        + "\n" + "体育设施类:" + chooseName4
                        + "\n" + "医疗卫生设施类:" + chooseName3
                        + "\n" + "文物古迹设施类:" + chooseName2
                        + "\n" + "其他公共设施类:" + chooseName1;
                mTaskParamMap.put("event_content", mTroubleStr);
                mTaskParamMap.put("title", "房屋(栋)核查:");
                mTaskParamMap.put("sbss_type", "sbss_doorplate_form");
                mTaskParamMap.put("sbss_name", mTroubleStr);

                // 核查状态
                mDoorplateDataMap.put("check_status", "2");
                mDoorplateDataMap.put("current_node", "housebuild_info_check");
                mDoorplateDataMap.put("next_node", "");
                mDoorplateDataMap.put("check_channel", "pda");
                mDoorplateDataMap.put("record_id", mPageInfo.getId());

                Date dateNode1 = new Date();
                // 核查时间
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String timeNode1 = sdf1.format(dateNode1);
                mDoorplateDataMap.put("check_time", timeNode1);
                mDoorplateDataMap.put("is_remove", "0");

                //添加水电气采集
            submitWaterInfo();


                // 在线时提交到服务端
                if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
                    // Online, the task chain updates the building, then its facility record, then
                    // uploads photos and fetches counts. Offline, updateLocalInfo saves and queues
                    // the same map.
                    new UpdateBuildCityPartAsyncTask().execute(GSONUtils.objToJson(mDoorplateDataMap),
                            "updSbssHouseBuild");
                } else {
                    //为离线情况
                    updateLocalInfo();
                }
        } else {

            // The no-change path validates with the same required list and ID check as the
            // building tab.
            if (UIHelper.checkData(mDoorplateDataMap, doorplateNecessary,
                    "housebuild_detal_", mContext)) return;
            // 校验身份证号码是否正确
            if (!validateIdNumber()) return;
            // 无问题
            if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
                // Online only: is_remove is set to 0 and new photos are uploaded at once. Offline
                // photos are saved when the finish button of a relation dialog calls
                // updateCheckStatus.
                new UpdateIsRemoveAsyncTask().execute(mPageInfo.getId(), "updSbssHouseBuildIsRemove");
                uploadFile();
            }

            // 判断是门牌还是非门牌加单位和人口
            if (mDoorplateDataMap.get("is_doorbuild").equals("0")) {
                if (StringUtils.isEmpty(mLogin_type) || !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
                    getHouseNumByLocal();
                } else {
                    new GetHouseNumAsyncTask().execute();
                }
            } else if (mDoorplateDataMap.get("is_doorbuild").equals("1")) {
                if (StringUtils.isEmpty(mLogin_type) || !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
                    getUnitAndPopNumByLocal();
                } else {
                    new GetPopAndUnitNumAsyncTask().execute();
                }
            }
        }
    }

	//验证身份证号码正确性
	private boolean validateIdNumber() {
		// Only an ID of type AppConfig.ID_CARD_NUMBER with a number present is checked; any other
		// type, or a missing number, passes. A failed check shows a toast and returns false.
		boolean flag = true;
		if (mDoorplateDataMap.get("agent_id_type") != null
				&& AppConfig.ID_CARD_NUMBER.equals(mDoorplateDataMap
						.get("agent_id_type").toString())) {
			if (mDoorplateDataMap.get("agent_id_number") != null) {
				CheckUtils cu = new CheckUtils(mDoorplateDataMap.get(
						"agent_id_number").toString());
				flag = cu.validate();
				if (!flag) {
					ToastUtils.showToast(mContext, "产权人/代理人身份证号码格式不正确，请重新输入");
				}
			}
		}
		return flag;
	}

	// 保存修改信息后有问题的请求信息

	private Map<String, Object> getCheckedMap(String status, String current_node,
			String next_node) {
		// Builds the check-record request: status, record id, node pair, user, organisation grid
		// code, org role, org and role ids, and the pda channel. It reads the login user's id
		// directly, so a user must be logged in.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("check_status", status);
		paramsMap.put("record_id", mPageInfo.getId());
		paramsMap.put("next_node", next_node);
		paramsMap.put("userId", ((AppContext) getActivity()
				.getApplication()).getLoginInfo().getId());
		paramsMap.put("current_node", current_node);
		paramsMap.put("gridCode", ((AppContext) getActivity()
				.getApplication()).getOrgGridCode());
		paramsMap.put("orgRoleId", ((AppContext) getActivity().getApplication()).getOrgRoleId());
		paramsMap.put("orgId", ((AppContext) getActivity().getApplication()).getOrgId());
		paramsMap.put("roleId", ((AppContext) getActivity().getApplication()).getRoleId());
		paramsMap.put("check_channel", "pda");

		return paramsMap;
	}

	private String getTroubleStr(){
		// Returns the event text and, as a side effect, copies every row's content into
		// mDoorplateDataMap. Modified rows go under the first heading and non-empty rows that had
		// no original value under the second. A field with no string resource named
		// housebuild_detal_ plus its name makes getString fail, and its line is left out.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("修改信息如下：\n");
		// key 字段名 value 对应值view
		Set<String> kset = mTroubleView.keySet();
		Set<String> setNull = mNullView.keySet();
		Set<String> mAllViewList = mAllView.keySet();
		for (String key : kset) {
			String str = UIHelper.getViewContentEx(mTroubleView.get(key), null);
			if (!StringUtils.isEmpty(str)) {
				try {
					int resouresId = mContext
							.getResources()
							.getIdentifier(
									"housebuild_detal_"
											+ key,
									"string",
									mContext.getApplicationContext()
											.getPackageName());
					stringBuffer.append(mContext.getResources().getString(
							resouresId)
							+ "：" + str + "\n");
				} catch (Exception e) {
				}

			}
		}
		stringBuffer.append("新增信息如下：\n");
		for (String key : setNull) {
			String str = UIHelper.getViewContentEx(mNullView.get(key), null);
			// For choice fields the shown text is mapped back to its code through the field's
			// parameter type. Text with no matching code is stored as entered, and empty text as
			// null.
			SelectionItem item = SysParamDao.getInstance().getCodeByValue(
					mParanTypeCodeMap.get(key), str);
			if (item != null) {
				mDoorplateDataMap.put(key, item.getCode());
			} else {
				// 一门一户地址 以doorplate_code字段上传
				if ("code".equals(key)) {
					mDoorplateDataMap.put("doorplate_code",
							StringUtils.isEmpty(str) ? null : str);
				} else {
					mDoorplateDataMap.put(key, StringUtils.isEmpty(str) ? null
							: str);
				}
			}
			if (!StringUtils.isEmpty(str)) {
				try {
					int resouresId = mContext
							.getResources()
							.getIdentifier(
									"housebuild_detal_"
											+ key,
									"string",
									mContext.getApplicationContext()
											.getPackageName());
					stringBuffer.append(mContext.getResources().getString(
							resouresId)
							+ "：" + str + "\n");
				} catch (Exception e) {
				}

			}

		}
		// Rows that had an original value are written too, so the map holds the current form for
		// every row, not only the changed ones.
		for (String key : mAllViewList) {
			String str = UIHelper.getViewContentEx(mAllView.get(key), null);
			SelectionItem item = SysParamDao.getInstance().getCodeByValue(
					mParanTypeCodeMap.get(key), str);
			if (item != null) {
				mDoorplateDataMap.put(key, item.getCode());
			} else {
				// 一门一户地址 以doorplate_code字段上传
				if ("code".equals(key)) {
					mDoorplateDataMap.put("doorplate_code",
							StringUtils.isEmpty(str) ? null : str);
				} else {
					mDoorplateDataMap.put(key, StringUtils.isEmpty(str) ? null
							: str);
				}
			}
		
		}
		return stringBuffer.toString();
	}
	/**
	 * 判断是否有修改或新增的信息
	 * @return
	 */
	public boolean getmHasTroubleChecked_second() {
		// 从 mNullView 中查找
		if (mNullView != null && mNullView.size() > 0) {
			// The flag is set here but never cleared, so once a change is found it stays true
			// until a manual unmark in onClick leaves no marked rows. Any non-empty row that had
			// no original value counts as a change.
			for (String key : mNullView.keySet()) {
				String str = UIHelper
						.getViewContentEx(mNullView.get(key), null);
				if (!StringUtils.isEmpty(str)) {
					
					mHasTroubleChecked_second = true;
				}
			}
		}
		
		
		if (mAllView != null && mAllView.size() > 0) {
			for (String key : mAllView.keySet()) {
				// For a row with an original value, free text changes when it differs from the
				// original. A choice changes when its text maps to a different code, or to no code
				// while an original exists. An emptied row changes when the original was
				// non-empty. Each changed row is also put into mTroubleView.
				String str = UIHelper.getViewContentEx(mAllView.get(key), null);
				if (!StringUtils.isEmpty(str)) {
					if (StringUtils.isEmpty(mParanTypeCodeMap.get(key))) {
						// mDoorplate must already be loaded here, which the load paths ensure
						// before any submit.
						Object obj = mDoorplate.get(key);
						if (obj == null || !str.equals(obj.toString())) {
							mHasTroubleChecked_second = true;
							mTroubleView.put(key, mAllView.get(key));
						}
					} else {
						SelectionItem item = SysParamDao.getInstance()
								.getCodeByValue(mParanTypeCodeMap.get(key), str);
						Object obj = mDoorplate.get(key);
						if (item != null
								&& (obj == null || !item.getCode().equals(
										obj.toString()))) {
							mHasTroubleChecked_second = true;
							mTroubleView.put(key, mAllView.get(key));
						} else {
							if (item == null && obj != null) {
								mHasTroubleChecked_second = true;
								mTroubleView.put(key, mAllView.get(key));
							}
						}
					}
				} else {
					Object obj = mDoorplate.get(key);
					if (obj != null && !StringUtils.isEmpty(obj.toString())) {
						mHasTroubleChecked_second = true;
						mTroubleView.put(key, mAllView.get(key));
					}
				}

			}
		}

		// 监督指示
		if (mSbss_inspect_doorplate_buinding_extra_edittext.getEditableText() != null
				&& !StringUtils
						.isEmpty(mSbss_inspect_doorplate_buinding_extra_edittext
								.getEditableText().toString())) {
			mHasTroubleChecked_second = true;
		}
		// Compares the submitted house_property with the value loaded in setHouseBuildData; a
		// value where none was loaded also counts as a change.
		if (mDoorplateDataMap.get("house_property") != null) {
			if (!mDoorplateDataMap.get("house_property").toString()
					.equals(this.house_property)) {
				this.mHasTroubleChecked_second = true;
			}
		} else {
			if (!StringUtils.isEmpty(this.house_property)) {
				// 产权
				this.mHasTroubleChecked_second = true;
			}
		}
		// A checked facility box always counts as a change, so the full submission path runs
		// whenever facilities are shown.
		if (checkBox.isChecked()) {
			// 选中了房屋核查
			this.mHasTroubleChecked_second = true;
		}

		return mHasTroubleChecked_second;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles events returned from EventCollectActivity by the tab that launched them.
		// Independently of the request code, it then refreshes the relation counts when a relation
		// screen reports success.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ARG_PARAM_REQUEST_CODE:
			// 选中门牌核查 上报问题然后 返回界面
			if (resultCode == EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE) {
				if (mSbss_doorplate_inspect_radio_group.getCheckedRadioButtonId() == R.id.sbss_doorplate_inspect_door_radio) {
					// 发现问题可以确认提交核查
					this.mHasTroubleChecked_first = true;
					mSbss_doorplate_inspect_sure_btn.setText("提交记录");
					mSbss_doorplate_inspect_sure_btn
							.setBackgroundColor(getResources()
									.getColor(
											R.color.sbss_inspect_sure_button_have_trouble));
					int hiddenStatus = (Integer) data.getExtras().getInt(
							"data");
					// 10085 marks the existence event as done. The options and their button are
					// disabled and mHouseExistSituName is cleared, which lets the next sure-button
					// press write the check record.
					if (hiddenStatus == 10085) {
						// 事件已提交，当前界面的房屋存在情况选项不能再选
						List<CompoundButton> boxList = mChoice_house_exist_situ_compoundbuttonexs
								.getCompoundButton();
						if (boxList != null && boxList.size() > 0) {
							for (int i = 0; i < boxList.size(); i++) {
								boxList.get(i).setEnabled(false);
							}
						}
						mSbss_inspect_house_exist_situ_btn.setEnabled(false);
						mSbss_inspect_house_exist_situ_btn.setText("事件已提交");
						mSbss_inspect_house_exist_situ_btn
								.setBackgroundColor(getResources()
										.getColor(
												R.color.sbss_inspect_sure_button_no_trouble));
						mHouseExistSituName = "";

					}

				} else if (mSbss_doorplate_inspect_radio_group
						.getCheckedRadioButtonId() == R.id.sbss_doorplate_inspect_building_radio) {

					// 提供字段保存传递过去
					String taskParamMap = data.getExtras().getString(
							"taskParamMap");
					// The hidden_trouble_flag value is set only in the task map built by the
					// hidden-trouble button. Such a result locks that row's button and fills its
					// content; any other event stores the explanation text and the existence code
					// for submission.
					if (!StringUtils.isEmpty(taskParamMap)) {
						Map<String, Object> orderParam = (Map<String, Object>) GSONUtils
								.fromJson(taskParamMap,
										new TypeToken<Map<String, Object>>() {
										}.getType());
						if (orderParam.get("hidden_trouble_flag") != null
								&& ((String) orderParam
										.get("hidden_trouble_flag"))
										.equals("hiddenTroubleFlag")) {
							if (mHiddenTroubleView != null) {
								Button button = (Button) mHiddenTroubleView
										.findViewById(R.id.item_btn);
								button.setText("已上报事件");
								button.setTextColor(Color.WHITE);
								button.setBackgroundResource(R.color.sbss_inspect_sure_button_no_trouble);
								button.setEnabled(false);
								EditText editText = (EditText) mHiddenTroubleView
										.findViewById(R.id.item_content);
								// 已上报隐患，内容标记为“有”
								editText.setText("有");

							}
						} else {
							// 否则就设置提交数据
							mDoorplateDataMap
									.put("instruction",
											mSbss_inspect_doorplate_buinding_extra_edittext
													.getText().toString());
							mDoorplateDataMap.put("house_exist_situ",
									mHouseExistSituCode);
						}

					}

				} else if (mSbss_doorplate_inspect_radio_group
						.getCheckedRadioButtonId() == R.id.sbss_house_inspect_buildsituation_radio) {
					// 只需提交事件结束流程
					
					
					mDoorplateDataMap.put("check_status", "2");
				
					// Status 2 was set just above. These fields and the time match the change path
					// of submitData, and the update is sent through UpdateBuildCityPartAsyncTask
					// together with the water form.
					mDoorplateDataMap.put("current_node", "housebuild_info_check");
					mDoorplateDataMap.put("next_node", "");
					mDoorplateDataMap.put("check_channel", "pda");
					Date now = new Date();
					SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String check_time = df1.format(now);
					mDoorplateDataMap.put("check_time", check_time);
					new UpdateBuildCityPartAsyncTask().execute(
							GSONUtils.objToJson(mDoorplateDataMap),
							"updSbssHouseBuild");
					submitWaterInfo();
				}

			}
			break;

		default:
			break;
		}
		// Relation screens are opened with request code 0, so this check on the result code alone
		// covers them. Once the initial count has been handled, mFlagStatus is false and the count
		// handlers reopen the matching dialog with fresh numbers.
		if (resultCode == SbssHouseBuildingDetailActivity.RESULT_SUCCESS) {
			if (!StringUtils.isEmpty(mLogin_type)
					&& mLogin_type
							.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
				if (mDoorplateDataMap.get("is_doorbuild").equals("0")) {
					//如果是无门栋
					new GetHouseNumAsyncTask().execute();
				} else if (mDoorplateDataMap.get("is_doorbuild").equals("1")) {
					//有门栋则获取单元数和人口数
					new GetPopAndUnitNumAsyncTask().execute();
				}
			} else {
				if (mDoorplateDataMap.get("is_doorbuild").equals("0")) {
					getHouseNumByLocal();
				} else if (mDoorplateDataMap.get("is_doorbuild").equals("1")) {
					getUnitAndPopNumByLocal();
				}
			}

		}
	}



	/**
	 * 设置地址信息
	 */
	private void setAddressToMap(SbssPageConnectInfo lastpageInfo) {
		// Shows the page address on the door tab; an empty address leaves the text view as laid
		// out.
		String address = lastpageInfo.getAddress();
		Double lng = lastpageInfo.getAddress_x();
		Double lat = lastpageInfo.getAddress_y();
		if (!StringUtils.isEmpty(address)) {
			mSbss_doorplate_inspect_addtess_tv.setText(address);
			if (AppConfig.CurrentCoor
					.equals("bd09ll")) {
				new LatLng(lat, lng);
			}
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Swaps the container content to the selected tab and sets the sure button for it; the
		// facility tab keeps the button as it was.
		switch (checkedId) {
		case R.id.sbss_doorplate_inspect_door_radio:
			// 清除所有视图
			mSbss_framelayout.removeAllViews();
			mSbss_framelayout.addView(mView_doorplate_info);
			// 重新赋值
			setSureButtonStatus();
			break;
		case R.id.sbss_doorplate_inspect_building_radio:
			mSbss_framelayout.removeAllViews();
			mSbss_framelayout.addView(mView_building_info);
			// The building tab shows the stored mHasTroubleChecked_second without recomputing it,
			// so the label reflects the last check rather than edits made since.
			if (mHasTroubleChecked_second) {
				mSbss_doorplate_inspect_sure_btn.setText("提交核查记录");
				mSbss_doorplate_inspect_sure_btn
						.setBackgroundColor(getResources()
								.getColor(
										R.color.sbss_inspect_sure_button_have_trouble));
			} else {
				mSbss_doorplate_inspect_sure_btn.setText("确定");
				mSbss_doorplate_inspect_sure_btn
						.setBackgroundColor(getResources()
								.getColor(
										R.color.sbss_inspect_sure_button_no_trouble));

			}
			break;
		case R.id.sbss_house_inspect_buildsituation_radio:
			mSbss_framelayout.removeAllViews();
			mSbss_framelayout.addView(mView_building_situation);

			break;
		}
		
	}
	/**
	 * 向map 添加 键值对
	 */
	private void setHouseBuildData() {
		// Copies mDoorplate into mDoorplateDataMap, turning empty values and the text null into
		// real nulls. It then derives the grid-based address, fills one missing administrative
		// field, builds the field rows and preselects the tag layouts from stored codes. Called
		// once per load, from the online task or from getLocalInfo.
		Set<String> keyName = mDoorplate.keySet();// 获取所有 key
		for (String key : keyName) {
			if (StringUtils.isEmpty(mDoorplate.get(key))
					|| "null".equals(mDoorplate.get(key))) {
				mDoorplateDataMap.put(key, null);
			} else {
				mDoorplateDataMap.put(key, mDoorplate.get(key));
			}
		}
		// 初始化
		String gridName[] = new String[5]; // one name per level of a grid code (AppConfig.DEFAULT_GRID_LEVEL)
		// Each hyphen-separated segment is looked up cumulatively. Example: A-B-C looks up A, then
		// A-B, then A-B-C, filling gridName[0] to [2]; a code with no grid leaves its slot null.
		if (!StringUtils.isEmpty(mOrgGridCode)) {
			String code[] = mOrgGridCode.split("-");
			String codeStr = "";
			for (int i = 0; i < code.length; i++) {
				if (i == 0) {
					codeStr += code[i];
				} else {
					codeStr += ("-" + code[i]);
				}

				SysGrid grid = SysGridDao.getInstance().getGridByCODE(codeStr);
				if (grid != null) {
					gridName[i] = grid.getName();

				}
			}
		}
		// Example: grid names X, Y and Z with road_name R and doorplate_number 8 give X, then Y
		// plus the police-station suffix, then Z, R and 8. Empty parts are skipped.
		mAddress = getAddressValue(gridName);
		mTextView_address.setText(mAddress);
		// 如果是一门一户 则doorplate_code字段存有编码

		mDoorplateDataMap.put("doorplate_code", mDoorplate.get("code"));
		mDoorplateDataMap
				.put("userId", ((AppContext) getActivity().getApplication())
						.getLoginInfo().getId());
		mDoorplateDataMap
				.put("creator", ((AppContext) getActivity().getApplication())
						.getLoginInfo().getId());
		// Only the first missing field, in the order community, road, police_station, committees,
		// is filled. Example: with community set and road empty, road gets gridName[1] and the
		// later fields stay as loaded even if they are empty.
		if (StringUtils.isEmpty(mDoorplate.get("community"))) {
			mDoorplateDataMap.put("community", gridName[0]);
		} else if (StringUtils.isEmpty(mDoorplate.get("road"))) {
			mDoorplateDataMap.put("road", gridName[1]);
		} else if (StringUtils.isEmpty(mDoorplate.get("police_station"))) {
			// The suffix is added only to a non-empty grid name, so an empty name is stored as it
			// is.
			mDoorplateDataMap
					.put("police_station",
							StringUtils.isEmpty(gridName[1]) ? gridName[1]
									: (gridName[1] + "派出所"));
		} else if (StringUtils.isEmpty(mDoorplate.get("committees"))) {
			mDoorplateDataMap
					.put("committees",
							StringUtils.isEmpty(gridName[2]) ? gridName[2]
									: (gridName[2] + "居委会"));
		}

		// Row names come from a string-array resource. Each row gets the raw value from
		// mDoorplate, not the cleaned map, so a stored text null is passed on unchanged.
		String childs[] = getResources().getStringArray(
				R.array.sbss_inspect_house_build_info);
		if (childs != null && childs.length > 0) {
			for (int i = 0; i < childs.length; i++) {
				getNullValueView(childs[i], mDoorplate.get(childs[i]), "");
			}
		}
		// 使用类型
		if (mDoorplateDataMap.get("house_property") != null) {
			house_property = mDoorplateDataMap.get("house_property")
					.toString();
			setCitypartData(house_property, mUse_type_select, mUse_type_sel);
		}
		// 房屋类别
		if (mDoorplateDataMap.get("house_type") != null) {
			house_type = mDoorplateDataMap.get("house_type").toString();
			setCitypartData(house_type, mHouse_category_select,
					mHouse_category_sel);
		}
		// 商服设施 business_ser_type
		if (mDoorplateDataMap.get("business_ser_type") != null) {
			business_ser_type = mDoorplateDataMap.get("business_ser_type")
					.toString();
			setCitypartData(business_ser_type, commercialSelect, commercial_sel);
			checkBox.setChecked(true);
			mUpdCitypartStatus = true;
		}
		// 教育科教文化设施
		if (mDoorplateDataMap.get("edu_study_type") != null) {
			edu_study_type = mDoorplateDataMap.get("edu_study_type")
					.toString();
			setCitypartData(edu_study_type, educationalSelect,
					educational_sel);
			checkBox.setChecked(true);
			mUpdCitypartStatus = true;
		}
		// 娱乐类公建
		if (mDoorplateDataMap.get("entertainment_type") != null) {
			entertainment_type = mDoorplateDataMap.get("entertainment_type")
					.toString();
			setCitypartData(entertainment_type, cultureSelect,
					culture_sel);
			checkBox.setChecked(true);
			mUpdCitypartStatus = true;
		}
		// 卫生医疗设施
		if (mDoorplateDataMap.get("health_care_type") != null) {
			health_care_type = mDoorplateDataMap
					.get("health_care_type").toString();
			setCitypartData(health_care_type, healthSelect, health_sel);
			checkBox.setChecked(true);
			mUpdCitypartStatus = true;
		}
		// 其他类型
		if (mDoorplateDataMap.get("other_type") != null) {
			other_type = mDoorplateDataMap.get("other_type").toString();
			setCitypartData(other_type, other_publicSelect,
					other_public_sel);
			checkBox.setChecked(true);
			mUpdCitypartStatus = true;
		}
		// 文物历史设施
		if (mDoorplateDataMap.get("relics_his_type") != null) {
			relics_his_type = mDoorplateDataMap.get("relics_his_type")
					.toString();
			setCitypartData(relics_his_type, relicsSelect,
					relics_sel);
			checkBox.setChecked(true);
			mUpdCitypartStatus = true;
		}
		// 社区服务设施
		if (mDoorplateDataMap.get("ser_admin_type") != null) {
			ser_admin_type = mDoorplateDataMap.get("ser_admin_type")
					.toString();
			setCitypartData(ser_admin_type, communitySelect,
					community_sel);
			checkBox.setChecked(true);
			mUpdCitypartStatus = true;
		}
		// 体育设施
		if (mDoorplateDataMap.get("sport_type") != null) {
			sport_type = mDoorplateDataMap.get("sport_type").toString();
			setCitypartData(sport_type, sportsSelect, sports_sel);
			checkBox.setChecked(true);
			mUpdCitypartStatus = true;
		}

	}

    /**
     * 处理数据
     */
    private void setCitypartData(String peoples, List<SelectionItem> select, TagFlowLayout tagLayout) {

        // Same code-to-position mapping as setInitData. Example: '2,5' against item codes 1 to 6
        // in order selects positions 1 and 4.
        if (!StringUtils.isEmpty(peoples)) {
            Set<Integer> selected_industry = new HashSet<>();
            String[] s = peoples.split(",");
            if (s != null && s.length > 0) {
                for (int j = 0; j < s.length; j++) {
                    for (int i = 0; i < select.size(); i++) {
                        if (select.get(i).getCode().equals(s[j])) {
                            selected_industry.add(i);
                            break;
                        }
                    }

                }
            }
            tagLayout.getAdapter().setSelectedList(selected_industry);
        }
    }

    private String getAddressValue(String[] arrays) {
        // Reads grid-name indexes 0 to 2 and two fields of mDoorplate, which must already be
        // loaded.
        String address = "";
        if (!StringUtils.isEmpty(arrays[0])) {
            address = arrays[0];
        }
        if (!StringUtils.isEmpty(arrays[1])) {
            address = address + arrays[1] + "派出所";
        }
        if (!StringUtils.isEmpty(arrays[2])) {
            address = address + arrays[2];
        }
        if (!StringUtils.isEmpty(mDoorplate.get("road_name"))) {
            address = address + mDoorplate.get("road_name");
        }
        if (!StringUtils.isEmpty(mDoorplate.get("doorplate_number"))) {
            address = address + mDoorplate.get("doorplate_number");
        }

        return address;
    }

    private void setParamMap() {

        // Field names on the left, parameter type codes on the right. Several fields share
        // yes_no_status, and house_type uses house_category, the same list as the category tags.
        // Fields not listed become free-text rows.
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
        mParanTypeCodeMap.put("house_exist_situ", "house_exist_situ");
        mParanTypeCodeMap.put("house_reality_exist_situation", "house_exist_state");
        mParanTypeCodeMap.put("housing_elevato", "housing_elevato");
        mParanTypeCodeMap.put("hidden_trouble", "has_trouble");


        mParanTypeCodeMap.put("agent_id_type", "id_card_type");
        mParanTypeCodeMap.put("is_doorbuild", "yes_no_status");
        mParanTypeCodeMap.put("add_elevator_judge", "is_true_false_judge");

    }

    private View getNullValueView(String param, Object obj, String type) {

        // Builds one row for a field, adds it to the building container, tags it with the field
        // name and files it under mNullView when obj is null, or mAllView otherwise. is_doorbuild
        // becomes a spinner that also starts the first relation count. Other choice fields get a
        // selectable row; free text gets an editable row, and hidden_trouble gets an event button.
        View view = null;
        // Required fields are those in doorplateNecessary, which therefore must be loaded before
        // any row is built.
        boolean necessary = Arrays.asList(doorplateNecessary).contains(param);
        String paramTypeCode = mParanTypeCodeMap.get(param);

        if (!StringUtils.isEmpty(paramTypeCode)) {
            List<SelectionItem> parantTypeItems =
                    SysParamDao.getInstance().getParamListWithSeqByCode(paramTypeCode);
            if (param.equals("is_doorbuild")) {
                // The options are copied through JSON into a list held by the listener, so a
                // spinner position indexes the same options serialised for the row.
                final List<SelectionItem> items = (List<SelectionItem>) GSONUtils.fromJson(
                        GSONUtils.objToJson(parantTypeItems),
                        new TypeToken<List<SelectionItem>>() {
                        }.getType());

                view = UIHelper.getComEditTextViewEx_choose_item(mContext, "housebuild_detal_", param,
                        obj, GSONUtils.objToJson(parantTypeItems), necessary, "canSelect",false);


                is_doorbuild_spinner = (Spinner) view.findViewById(R.id.item_spinner);
                is_doorbuild_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Option 1 shows the water section and loads the water and unit data.
                        // Afterwards the checkbox is set on and then off, which runs its listener
                        // twice and leaves it unchecked when this handler returns. Other options
                        // hide the section.
                        String code = items.get(position).getCode();
                        is_doorbuild_value_new = code;
                        if (code.equals("1")) {
                            mLL_water_info.setVisibility(View.VISIBLE);
                            getWaterInfoByHouseId();


                            water_checkBox.setChecked(true);
                            water_checkBox.setChecked(false);
                        } else {
                            mLL_water_info.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // The original value decides which count is fetched during load: 1 fetches people
                // and units, while 0 or a missing value fetches houses. Setting mFlagStatus makes
                // that first result update only the numbers.
                if (obj != null) {
                    is_doorbuild_value_old = (String) obj;
                    if (!StringUtils.isEmpty(is_doorbuild_value_old) && is_doorbuild_value_old.equals("1")) {
                        mFlagStatus = true;
                        if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
                            new GetPopAndUnitNumAsyncTask().execute();
                        } else {
                            getUnitAndPopNumByLocal();
                        }
                    } else if (!StringUtils.isEmpty(is_doorbuild_value_old) && is_doorbuild_value_old.equals("0")) {

                        mFlagStatus = true;
                        if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
                            new GetHouseNumAsyncTask().execute();
                        } else {
                            getHouseNumByLocal();
                        }
                    }
                } else {
                    mFlagStatus = true;
                    if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
                        new GetHouseNumAsyncTask().execute();
                    } else {
                        getHouseNumByLocal();
                    }
                }
            } else {
                view = UIHelper.getComEditTextViewEx(mContext, "housebuild_detal_", param,
                        obj, GSONUtils.objToJson(parantTypeItems), necessary, "canSelect");
            }
        } else {

            // A missing village_name is replaced by a fixed placeholder text before the row is
            // built.
            if (param.equals("village_name") && (obj == null || StringUtils.isEmpty(obj.toString()))) {
                obj = "无";
            }

            // floor and sets drop any decimal part, so 6.0 becomes 6; empty values become null.
            if (param.equals("floor") || param.equals("sets")) {
                if (obj != null && !StringUtils.isEmpty(obj.toString())) {
                    if (obj.toString().indexOf(".") != -1) {
                        obj = obj.toString().substring(0, obj.toString().indexOf("."));
                    } else {
                        obj = obj.toString();
                    }
                } else {
                    obj = null;
                }
            }

            view = UIHelper.getComEditTextViewEx(mContext, "housebuild_detal_", param,
                    obj, type, necessary, "canEdit");

            if ("hidden_trouble".equals(param)) {
                // The button launches a hidden-trouble event, and hidden_trouble_flag in its task
                // map is how onActivityResult recognises the result. The row starts with fixed
                // content text.
                view = UIHelper.getComEditTextViewEx_pub(mContext, "housebuild_detal_", param,
                        obj, "", true, "canButton", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //事件收集 start
                                Map<String, Object> paramMap = new HashMap<>();
                                paramMap.put("address", mPageInfo.getName());
                                paramMap.put("address_x", mPageInfo.getAddress_x());
                                paramMap.put("address_y", mPageInfo.getAddress_y());
                                paramMap.put("gridCode", mPageInfo.getGridCode());
                                paramMap.put("record_id", mPageInfo.getId());
                                paramMap.put("check_node", "doorplate_info_check_hidden_trouble");
                                paramMap.put("gridEntryItem", "rgsx-591");
                                String content = "";
                                if (!StringUtils.isEmpty(mPageInfo.getDoorplate_number())) {
                                    content = content + mPageInfo.getDoorplate_number();
                                }
                                content += "房屋(栋)存在隐患情况";
                                paramMap.put("event_content", content);
                                paramMap.put("title", content);
                                paramMap.put("sbss_type", "sbss_doorplate_form");
                                paramMap.put("sbss_name", mPageInfo.getName());

                                paramMap.put("hidden_trouble_flag", "hiddenTroubleFlag");
                                Intent intent = new Intent(mContext, EventCollectActivity.class);
                                intent.putExtra("event_type", "sbsstoevent");
                                intent.putExtra("taskParamMap", GSONUtils.objToJson(paramMap));
                                startActivityForResult(intent, ARG_PARAM_REQUEST_CODE);
                                //事件收集 end
                            }
                        }, null);
                ((EditText) view.findViewById(R.id.item_content)).setText("无");
                mHiddenTroubleView = view;
            }

        }
        // A null row is returned before tagging, so only built rows are registered.
        if (view == null) return view;
        view.setTag(param);
        mSbss_doorplate_building_info_lin.addView(view);
        // obj decides the map: null means the field had no original value, and any later text in
        // it counts as added data.
        if (obj == null) {
            mNullView.put(param, view);
        } else {
            mAllView.put(param, view);
        }
        return view;
    }

    private void getWaterInfoByHouseId() {
        // Loads the building's water form, online unless the login type is offline, fills the
        // fields from the first result, then loads the related unit names. An online response that
        // is not SUCCESS leaves the fields and units untouched.
        if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
            new ProgressLoading(mContext, true) {
                private HttpBasicVo vo;

                //异步方法，比如网络连接、数据库连接
                @Override
                protected void working() {
                    Map<String, Object> paramMap = new HashMap<>();
                    paramMap.put("housebuild_id", mPageInfo.getId());
                    String param = GSONUtils.objToJson(paramMap);
                    try {
                        vo = EvaluateBll.getComDbByQueryParam(param, "qryWaterByHouseBuildId");
                        sendMessage(true);
                    } catch (AppException e) {
                        vo = null;
                        e.printStackTrace();
                        sendMessage(false);
                    }
                }

                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        Log.d("doorplate", vo.getData());
                        List<SbssHouseWaterForm> list =
                                (List<SbssHouseWaterForm>) GSONUtils.fromJson(vo.getData(),
                                        new TypeToken<List<SbssHouseWaterForm>>() {
                                        }.getType());
                        if (list != null && list.size() != 0) {
                            // Toggling off and then on when the box is already checked makes the
                            // listener run even though the final state does not change.
                            if (!water_checkBox.isChecked()) {
                                water_checkBox.setChecked(true);
                            } else {
                                water_checkBox.setChecked(false);
                                water_checkBox.setChecked(true);
                            }
                            // Only the first form is used. Its id becomes mWaterInfoId, which
                            // switches submitWaterInfo from insert to update.
                            setData(list.get(0));
                            getUnitByHouseId();
                        } else {

                            if (water_checkBox.isChecked()) {
                                water_checkBox.setChecked(false);
                            } else {
                                water_checkBox.setChecked(true);
                                water_checkBox.setChecked(false);
                            }
                            getUnitByHouseId();
                        }
                    }
                }

                @Override
                protected void workFailued() {
                    super.workFailued();
                    // A failed water request still loads the unit names.
                    getUnitByHouseId();
                }
            }.show();

        } else {
            // The local lookup passes null as its first argument together with the building id.
            SbssHouseWaterForm waterByHouseId =
                    SbssHouseWaterDao.getInstance().getRelatableWaterByHouseId(null, mPageInfo.getId());
            if (waterByHouseId != null) {
                if (!water_checkBox.isChecked()) {
                    water_checkBox.setChecked(true);
                } else {
                    water_checkBox.setChecked(false);
                    water_checkBox.setChecked(true);
                }
                setData(waterByHouseId);
                getUnitByHouseId();
            } else {
                if (water_checkBox.isChecked()) {
                    water_checkBox.setChecked(false);
                } else {
                    water_checkBox.setChecked(true);
                    water_checkBox.setChecked(false);
                }
                getUnitByHouseId();
            }
        }
    }

    private void setData(SbssHouseWaterForm form) {
        // Null usage numbers show as empty text. river_distance is numeric and is turned into an
        // integer code string to match the tag codes; for example, 3.0 becomes 3.
        mWaterInfoId = form.getId();
        mEditText_river_name.setText(form.getRiver_name());
        mEditText_river_manager.setText(form.getRiver_manager());
        mEditText_water_use.setText(form.getWater_use() == null ? "" : form.getWater_use() + "");
        mEditText_electricity_use.setText(form.getElectricity_use() == null ? "" : form.getElectricity_use() + "");
        mEditText_remark.setText(form.getRemark());

        setInitData(form.getRiver_distance() != null ? (form.getRiver_distance().intValue() + "") : "",
                mRiver_distance_select, mRiver_distance_sel);

        setInitData(form.getSewage_colour(), mSewage_colour_select, mSewage_colour_sel);
        setInitData(form.getSewage_smell(), mSewage_smell_select, mSewage_smell_sel);
        setInitData(form.getSewage_foam(), mSewage_foam_select, mSewage_foam_sel);
        setInitData(form.getSewage_oilgroove(), mSewage_oilgroove_select, mSewage_oilgroove_sel);
        setInitData(form.getProduction_industry(), mProduction_industry_select, mProduction_industry_sel);
        setInitData(form.getProduction_agriculture(), mProduction_agriculture_select, mProduction_agriculture_sel);
        setInitData(form.getProduction_service(), mProduction_service_select, mProduction_service_sel);
    }


    private void getUnitByHouseId() {
        // Fills the enterprise name row with the related unit names joined by commas, skipping
        // empty names. Example: names A, empty and B give 'A,B'. With no names the row keeps its
        // text.
        if (!AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
            new ProgressLoading(mContext, true) {
                private HttpBasicVo vo;

                //异步方法，比如网络连接、数据库连接
                @Override
                protected void working() {
                    Map<String, Object> paramMap = new HashMap<>();
                    paramMap.put("housebuild_id", mPageInfo.getId());
                    String param = GSONUtils.objToJson(paramMap);
                    try {
                        vo = EvaluateBll.getComDbByQueryParam(param, "qryUncheckUnitByHouseBuildIdInP");
                        sendMessage(true);
                    } catch (AppException e) {
                        vo = null;
                        e.printStackTrace();
                        sendMessage(false);
                    }
                }

                @Override
                protected void workSucessed() {
                    super.workSucessed();
                    if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        Log.d("doorplate", vo.getData());
                        List<SbssHouseRelatedUnitInfoVo> list =
                                (List<SbssHouseRelatedUnitInfoVo>) GSONUtils.fromJson(vo.getData(),
                                        new TypeToken<List<SbssHouseRelatedUnitInfoVo>>() {
                                        }.getType());
                        if (list != null && list.size() != 0) {
                            String names = "";
                            for (int i = 0; i < list.size(); i++) {
                                String name = list.get(i).getName();
                                if (!StringUtils.isEmpty(name)) {
                                    names = names + name + ",";
                                }

                            }
                            if (!StringUtils.isEmpty(names)) {
                                mTextView_enterprise_name.setText(names.substring(0, names.length() - 1));
                            }
                        }
                    }
                }
            }.show();

        } else {
            // Offline, the local unit list is iterated directly in the same way.
            List<SbssUnitListVo> sbssUnitListByHouseBuildInSQL =
                    SbssUnitDao.getInstance().getSbssUnitListByHouseBuildInSQL(null, mPageInfo.getId());
            String names = "";
            for (int i = 0; i < sbssUnitListByHouseBuildInSQL.size(); i++) {
                String name = sbssUnitListByHouseBuildInSQL.get(i).getName();
                if (!StringUtils.isEmpty(name)) {
                    names = names + name + ",";
                }

            }
            if (!StringUtils.isEmpty(names)) {
                mTextView_enterprise_name.setText(names.substring(0, names.length() - 1));
            }
        }
    }

    /**
     * 上传图片
     */
    public void uploadFile() {
        // Collects pending photos from the four galleries into one list and hands it to
        // FileUploadService. No service starts when no gallery has a new photo.
        ArrayList<FileUploadVo> areaList = new ArrayList<>();
        // The third argument becomes each upload's otherinfo; appearance photos use one value and
        // the other three galleries share another.
        ArrayList<FileUploadVo> list = uploadFile(mGalleryCtl, "上传外观相片",
                "sbssDoorplateInspectPic", "houseBuild_appearance");
        ArrayList<FileUploadVo> list_house = uploadFile(mGalleryCtl_house_stru_diagram, "上传房屋（栋）结构平面示意图",
                "sbssDoorplateInspectStruPic", "houseBuild_structure");
        ArrayList<FileUploadVo> list_door = uploadFile(mGalleryCtl_doornumpic, "上传门牌号相片",
                "sbssDoorplateInspectStruPic", "houseBuild_doorplate");
        ArrayList<FileUploadVo> list_others = uploadFile(mGalleryCtl_other, "上传其他相片",
                "sbssDoorplateInspectStruPic", "houseBuild_other");


        if (list != null) {
            areaList.addAll(list);
        }

        if (list_house != null) {
            areaList.addAll(list_house);
        }

        if (list_door != null) {
            areaList.addAll(list_door);
        }

        if (list_others != null) {
            areaList.addAll(list_others);
        }

        if (areaList.size() == 0) {
            return;
        }
        // 开启服务同时添加图片列表参数
        Intent intent = new Intent(getActivity(), FileUploadService.class);
        intent.putParcelableArrayListExtra("fileInfoVo", areaList);
        // 开启服务
        getActivity().startService(intent);
    }
	
	/**
	 * Returns one FileUploadVo per photo that has a local path and no id. Items with an id came
	 * from the server through downFile and are skipped, and so are placeholders without a path.
	 * Each upload carries a fresh id, the target type and the building id in a JSON string stored
	 * as the vo id.
	 */
	private ArrayList<FileUploadVo> uploadFile(GalleryController mGalleryCtl,
			String context_title, String creator, String target_type) {
		
		// A missing controller yields null, which the caller skips.
		if (mGalleryCtl == null) {
			return null;
		}
		
		SysUser userInfo = ((AppContext) getActivity().getApplication()).getLoginInfo();
		List<GalleryItem> mList = mGalleryCtl.getGirdList();
		ArrayList<FileUploadVo> uploadlist = new ArrayList<FileUploadVo>();
		for (int i = 0; i < mList.size(); i++) {
			ArrayList<String> uploadpathlist = new ArrayList<String>();
			String path = mList.get(i).getLocalpath();
			if (!StringUtils.isEmpty(path)) {
				if (StringUtils.isEmpty(mList.get(i).getId())) {
					uploadpathlist.add(path);
				} else {
					continue;
				}
			}
			if (uploadpathlist.size() <= 0) {
				continue;
			}
			FileUploadVo vo = new FileUploadVo();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", userInfo.getId());
			map.put("id", UUIDUtil.getUUID());
			map.put("module", "sbss");
			map.put("target_type", target_type);
			map.put("relatedId", mPageInfo.getId());
			map.put("tableNameDbCode", "insertSbssHouseBuild");
			String jsonStr = GSONUtils.objToJson(map);
			vo.setId(jsonStr);
			vo.setContextTitle(context_title);
			vo.setCreator("insertSbssAtta");
			vo.setTableTypeEnum(UploadTableType.COMMDBEX);
			vo.setFilePahts(uploadpathlist);
			vo.setOtherinfo(creator);
			uploadlist.add(vo);
		}
		return uploadlist;
	}
	
	
	/**
	 * Copies each gallery photo that has a local path into the upload folder under a random name
	 * and returns the new paths. Files over 24 × 1024 × 1024 = 25,165,824 bytes are compressed
	 * with factor 2; smaller ones are decoded and saved again. Missing files and placeholders
	 * produce no path.
	 */
	private List<String> getPaths(GalleryController mGalleryCtl) {
		
		List<String> paths = new ArrayList<String>();
		List<GalleryItem> mList = mGalleryCtl.getGirdList();
		for (int i = 0; i < mList.size(); i++) {
			String path = mList.get(i).getLocalpath();
			if (!StringUtils.isEmpty(path)) {
				ImageUtils.getBitmap(path);
				String filepath = AppConfig.DEFAULT_SAVE_IMAGE_PATH
						+ File.separator + "upload" + File.separator;
				File filedir = new File(filepath);
				if (!filedir.exists()) {
					filedir.mkdirs();
				}
				filepath = filedir + File.separator
						+ UUIDUtil.getRandomUUID().toString() + ".jpg";
				File file = new File(path);
				if (file.exists()) {
					if (file.length() > 24 * 1024 * 1024) {// 图片质量大于24，则压缩操作
						com.mellerex.sqwghapp.utils.ImageUtils.compressPic(mContext, path, 2, filepath);
						paths.add(filepath);
					} else {
						Bitmap image = ImageUtils.getBitmapByFile(file);
						// If decoding fails nothing is written and the path is not returned.
						if (image != null) {
							ImageUtils.saveFileByBmp(image, filepath);
							paths.add(filepath);
						}
					}
				}
			}
		}
		
		return paths;
	}
	
	
	private void setOfflineDate() {

		// Restores the tab from the first locally stored inspect record of the building. A record
		// without a current node is ignored. doorplate_check reads its first tag list and stays on
		// the door tab; doorplate_info_check keeps its second tag list in mTroubleItem and moves
		// to the building tab.
		List<SbssInspectRecord> recodeList = SbssInspectRecordDao.getInstance().getSbssInspectRecordByRelatedId(mPageInfo.getId());
		
		if (recodeList != null && recodeList.size() > 0) {
			
			int index = 0;
			
			SbssInspectRecord info = recodeList.get(0);
			// 如果离线信息中不包含任务节点，直接不处理该任务。
			if (StringUtils.isEmpty(info.getCurrentNode())) {
				return;
			}
			// 判断当前是那个核查信息
			if (info.getCurrentNode().equals("doorplate_check")) {
				// 故障信息
				String trouble = info.getTroubleFirstTag();
				String collect = info.getEventCollectTag();
				
				final String[] trb_ids = trouble.split(",");
				if (trb_ids == null || trb_ids.length == 0) {
					return;
				}
				
				for (; index < trb_ids.length; index++) {
					String tStr = trb_ids[index];
					// Each tag must parse as an integer; tags 1 to 3 refresh the sure button and
					// others are passed over.
					switch (Integer.parseInt(tStr)) {
					case 1:
						setSureButtonStatus();
						break;
					case 2:
						setSureButtonStatus();
						break;
					case 3:
						setSureButtonStatus();
						break;
					}
					if (!StringUtils.isEmpty(collect)) {
						if (collect.contains(tStr)) {
						}
					}
				}
				mSbss_doorplate_inspect_door_info.setChecked(true);
			} else if (info.getCurrentNode()
					.equals("doorplate_info_check")) {
				// 故障信息
				String trouble = info.getTroubleSecondTag();
				info.getEventCollectTag();
				
				final String[] trb_ids = trouble.split(",");
				if (trb_ids == null || trb_ids.length == 0) {
					return;
				}
				
				this.mTroubleItem = trouble;
				
				mSbss_doorplate_inspect_buildig_info.setChecked(true);
			}
		}
	}
	
	/**
	 * 显示联系房屋（栋）下的所有房间集合
	 */
	private void showRelativeFormDialog() {
		// Final dialog after a check record is stored. The list button marks the list screen for
		// refresh and returns to it, and the per button ends the activity with the per-relater
		// result. For is_doorbuild 0 a third button ends it with the relater result and an extra
		// naming the house type.
		SbssInspectSelectStepDialog.Builder build = new SbssInspectSelectStepDialog.Builder(mContext);
		Object is_doorbuild = mDoorplateDataMap.get("is_doorbuild");
		if (is_doorbuild.equals("0")) {
			build.setTitle("该房屋(栋)核查已完成并提交成功！\n请选择下一步操作")
				.setRealate_btn_1_text("核查房屋(栋)相关房屋(套)",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = getActivity().getIntent();
							intent.putExtra("param_sbss_inspect_result_type", "param_sbss_inspect_result_type_house");
							getActivity().setResult(SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_RELATER,intent);
							getActivity().finish();
							dialog.dismiss();
						}
					})
					.setList_btn_text("返回列表页",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									SbssListActivity.refFlag = true;
									AppManager.getAppManager().pullStack(SbssListActivity.class.getName());
								}
							})
					.setPer_btn_text(null,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = getActivity().getIntent();
									getActivity().setResult(SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_PER_RELATER,intent);
									getActivity().finish();
									dialog.dismiss();
								}
							}).create().show();
		} else {
			build.setTitle("该房屋(栋)核查已完成并提交成功！\n请选择下一步操作")
			.setList_btn_text("返回列表页",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SbssListActivity.refFlag = true;
							AppManager.getAppManager().pullStack(SbssListActivity.class.getName());
						}
					})
					.setPer_btn_text(null,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = getActivity().getIntent();
									getActivity().setResult(SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_PER_RELATER,intent);
									getActivity().finish();
									dialog.dismiss();
								}
							}).create().show();
		}
	}
	
	
	/**
	 * 离线时提交按钮
	 */
	private void commitCheckRecordFirst(String jsonParam) {
		// Offline counterpart of the door-tab check record: queues the JSON with type
		// sbss_insert_record and code sbssInsertCheckRecord at status 1, then moves to the
		// building tab.
		SysUser loginUser = ((AppContext) getActivity().getApplication())
				.getLoginInfo();
		SbssDataSync dataSync = new SbssDataSync();
		dataSync.setParam(jsonParam);
		dataSync.setType("sbss_insert_record");
		dataSync.setSbss_type("sbss_housebuild_form");
		dataSync.setUpdateTime(new Date());
		dataSync.setCreateTime(new Date());
		dataSync.setCreator(((AppContext) getActivity().getApplication())
				.getLoginInfo().getId());
		dataSync.setSbss_name(mPageInfo.getName());
		dataSync.setRelated_id(mPageInfo.getId());
		dataSync.setStatus("1");
		dataSync.setId(UUIDUtil.getRandomUUID());
		dataSync.setUpdateUser(loginUser.getId());
		dataSync.setCode("sbssInsertCheckRecord");
		SbssDataSyncDao.getInstance().addSbssDataSync(dataSync);
		mSbss_doorplate_inspect_buildig_info.setChecked(true);
		
	}

	/**
	 * 离线保存记录
	 * 
	 * @param jsonParam
	 *            json数据
	 * @param Code
	 *            调用接口方法名
	 */
	private void commitCheckRecord(String jsonParam, String Code, String type) {
		// Queues one pending server call. Code names the operation and type groups the entry, and
		// both carry the building id and name.
		SbssDataSync dataSync = new SbssDataSync();
		dataSync.setParam(jsonParam);
		dataSync.setType(type);
		dataSync.setSbss_type("sbss_housebuild_form");
		dataSync.setRelated_id(mPageInfo.getId());
		dataSync.setUpdateTime(new Date());
		dataSync.setCreateTime(new Date());
		dataSync.setCreator(((AppContext) getActivity().getApplication()).getLoginInfo().getId());
		dataSync.setSbss_name(mPageInfo.getName());
		dataSync.setStatus("1");
		dataSync.setId(UUIDUtil.getRandomUUID());
		dataSync.setUpdateUser(((AppContext) getActivity().getApplication()).getLoginInfo().getId());
		dataSync.setCode(Code);
		SbssDataSyncDao.getInstance().addSbssDataSync(dataSync);
	}
	
	/**
	 * 离线上传 附件
	 */
	private void uploadOfflineAtta() {
		// Saves the copied photos of each gallery as local attachments of the building, one DAO
		// method per gallery, and shows a toast for each path that fails.
		SysUser loginUser = ((AppContext) getActivity().getApplication())
				.getLoginInfo();
		List<String> paths = getPaths(mGalleryCtl);
		for (final String path : paths) {
			if (!SbssAttachmentDao
					.getInstance()
					.addSbssHouseBuiildAddAttachment(
							path, mPageInfo.getId(),
							loginUser.getId())) {
				ToastUtils.showToast(
						mContext, path + " 文件保存失败");
			}
		}
		paths = getPaths(mGalleryCtl_doornumpic);
		for (final String path : paths) {
			if (!SbssAttachmentDao
					.getInstance()
					.addSbssHouseBuiildDoorAttachment(
							path,
							mPageInfo.getId(),
							loginUser.getId())) {
				ToastUtils.showToast(
						mContext, path + " 文件保存失败");
			}
		}
		paths = getPaths(mGalleryCtl_house_stru_diagram);
		for (final String path : paths) {
			if (!SbssAttachmentDao
					.getInstance()
					.addSbssHouseBuiildStructureAttachment(
							path,
							mPageInfo.getId(),
							loginUser.getId())) {
				ToastUtils.showToast(
						mContext, path + " 文件保存失败");
			}
		}
		paths = getPaths(mGalleryCtl_other);
		for (final String path : paths) {
			if (!SbssAttachmentDao
					.getInstance()
					.addSbssHouseBuiildOtherAttachment(
							path, mPageInfo.getId(),
							loginUser.getId())) {
				ToastUtils.showToast(
						mContext, path + " 文件保存失败");
			}
		}
	}
	
	/**
	 * 根据核查状态修改本地 房屋核查状态
	 * 
	 * @param check_status
	 */
	private void updateCheckStatus(String check_status) {
		// Writes the status into the map, converts the whole map to a building form and updates it
		// locally, then stores the photos. Map keys that the form does not define are dropped by
		// the Gson conversion.
		mDoorplateDataMap.put("check_status", check_status);
		
		String jsonParam = GSONUtils.objToJson(mDoorplateDataMap);
		SbssHousebuildForm house = (SbssHousebuildForm) GSONUtils.fromJson(
				jsonParam, new TypeToken<SbssHousebuildForm>() {
				}.getType());
		SbssHouseBuildDao.getInstance().updateSbssHouse(house);
		uploadOfflineAtta();
	}

	/**
	 * 更新本地数据
	 */
	private void updateLocalInfo() {
		// Offline save: stamps the check and update time and saves the facility record locally
		// under a new random id. It queues two entries, one for the facility record and one for
		// the building status. The local relation counts that follow open the follow-up dialog.
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = format.format(date);
		mDoorplateDataMap.put("check_time", dateStr);
		mDoorplateDataMap.put("update_time", dateStr);
		try {
			String recordCode = "";
			// mUpdCitypartStatus picks updSbssCitypart or insSbssCitypart; the insert also stores
			// the building id in the map.
			if (mUpdCitypartStatus) {
				recordCode = "updSbssCitypart";
			} else {
				recordCode = "insSbssCitypart";
				mDoorplateDataMap.put("houseBuild_id", mPageInfo.getId());
			}
			String jsonParam = GSONUtils.objToJson(mDoorplateDataMap);
			SbssHousebuildPublicForm house = (SbssHousebuildPublicForm) GSONUtils.fromJson(jsonParam,
					new TypeToken<SbssHousebuildPublicForm>() {
				
					}.getType());
			house.setId(UUID.randomUUID().toString());
			house.setHouseBuild_id(mPageInfo.getId());
			SbssHousebuildPublicDao.getInstance().updateSbssRecFollow(house);
			
			commitCheckRecord(jsonParam, recordCode, "sbss_insert_data");
			commitCheckRecord(jsonParam, "updSbssHouseBuild",
					"sbss_update_ststus");
			Object is_doorbuild = mDoorplateDataMap.get("is_doorbuild");
			if (is_doorbuild.equals("0")) {
				getHouseNumByLocal();
			} else if (is_doorbuild.equals("1")) {
				getUnitAndPopNumByLocal();
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
			ToastUtils.showToast(mContext, "请检查信息填写是否正确......如总数应为数字");
		}
	}
	
	/**
	 * 根据本地(缓存)获取房屋（栋）基本信息
	 */
	@SuppressWarnings("unchecked")
	protected void getLocalInfo() {		
		// Converts the local building entity to a string map through JSON, so it has the same
		// shape as the server row, then fills the form.
		SbssHousebuildForm initVo = SbssHouseBuildDao.getInstance()
				.getSbssHouseByID(mPageInfo.getId());		
		String jsonParam = JSONUtill.ObjToJson(initVo);
		this.mDoorplate = (Map<String, String>) GSONUtils.fromJson(jsonParam, new TypeToken<Map<String, String>>() {
		}.getType());
		setHouseBuildData();
	}	
	
	private void getAtta() {
		// Starts one attachment query per target type, and each result fills its own gallery.
		new HouseBuildAttaTask().execute(this.mPageInfo.getId(),
				"houseBuild_appearance");
		new HouseBuildAttaTask().execute(this.mPageInfo.getId(),
				"houseBuild_structure");
		new HouseBuildAttaTask().execute(this.mPageInfo.getId(),
				"houseBuild_doorplate");
		new HouseBuildAttaTask().execute(this.mPageInfo.getId(),
				"houseBuild_other");
	}
	
	private void downFile(final String path, final String fileName, final String id, final List<GalleryItem> mList, final GalleryController mGalleryCtl) {			
		
		// Downloads one attachment into a folder on external storage, decodes it by its file name
		// and appends it to the gallery list with the attachment id. That id marks it as already
		// uploaded, so uploadFile skips it and deleting it calls the server. A failure shows a
		// toast and refreshes the gallery.
		new ProgressLoading(mContext,true) {
			private String respone = fileName;
			private String folderPath = "";
			boolean success_file = false;	
			
			@Override
			protected void working() {
				try {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						folderPath = Environment.getExternalStorageDirectory()
								+ File.separator + "mellerex" + File.separator;
					}
					File folder = new File(folderPath);
					if (!folder.exists()) {
						folder.mkdirs();
					}
					success_file = ApiClient.http_getFile(NetInfo.servicedownPath
							+ path, folderPath);
					if (!success_file) {
						sendMessage(false);
						return;
					} else {
						sendMessage(true);
						return;
					}
				} catch (AppException e) {
					sendMessage(false);
					return;
				}
			}
			
			@Override
			protected void workSucessed() {
				GalleryItem item = new GalleryItem();
				Bitmap bitmap = BitmapFactory.decodeFile(folderPath + respone);
				// A file that fails to decode is not added, but the gallery is still refreshed.
				if (bitmap != null) {
					item.setBitmap(bitmap);
					item.setLocalpath(folderPath + respone);
					item.setName("picture");
					item.setId(id);
					item.setType(GalleryType.PICTURE);
					mList.add(item);
					// 更新数据
				}
				mGalleryCtl.notifyDataSetInvalidated();
			}

			@Override
			protected void workFailued() {
				super.workFailued();
				mGalleryCtl.notifyDataSetInvalidated();
				ToastUtils.showToast(SbssHouseBuildInspectFrag.this.mContext, "有原图片加载失败");
			}
		}.show();		
	}
	
	private void setAttaLs(List<EventFormAttachmentVo> atta_ls,
			List<GalleryItem> mList, GalleryController mGalleryCtl) {
		// Starts one download for each attachment in the list.
		if (atta_ls != null && atta_ls.size() > 0) {
			for (int i = 0; i < atta_ls.size(); i++) {
				EventFormAttachmentVo vo = atta_ls.get(i);
				downFile(vo.getUrl(), vo.getFile_name(), vo.getId(), mList,
						mGalleryCtl);
			}
		}
	}
	
	
	private void getUnitAndPopNumByLocal() {
		// Counts related units and people in the local database. During the initial load
		// (mFlagStatus set) it only clears the flag; otherwise it shows the people and unit
		// dialog. An empty list leaves the previous count.
		List<SbssUnitListVo> listVo = SbssUnitDao.getInstance()
				.getSbssUnitListByHouseBuildInSQL(null,
						mPageInfo.getId());
		List<SbssPopulationVo> listTemp = SbssHousePopuDao.getInstance()
				.getSbssDoorBuildPopulationList(mPageInfo.getId());
		
		if (listVo != null && listVo.size() > 0) {
			mUnitNum = listVo.size();
		}
		
		if (listTemp != null && listTemp.size() > 0) {
			mPopNum = listTemp.size();
		}
		
		if (mFlagStatus) {
			mFlagStatus = false;
		} else {
			showRelPopAndUnitDialog();
		}
	}
	
	private void getHouseNumByLocal() {		
		// Counts related houses locally. During the initial load a positive count disables the
		// is_doorbuild spinner, so the value can no longer be changed; afterwards it shows the
		// related-house dialog.
		Map<String,  String> map = new HashMap<String,String>();
		map.put("houseBuild_id", mPageInfo.getId());
		List<SbssHouseForm> initVo = SbssHouseDao.getInstance().getSbssHouseList(map);
		if (initVo!=null&&initVo.size()>0) {
			mHouseNum =initVo.size();
		}
		if (mFlagStatus) {
			mFlagStatus = false;
			if (mHouseNum>0) {
				is_doorbuild_spinner.setEnabled(false);
			}
		} else {
			showRelHouseDialog();
		}
	}


    /**
     * 展示房屋（栋）基本信息提交成功dialog,关联房屋（套）信息
     */
    private void showRelHouseDialog() {
        // Shows the related-house count. The relate button opens the building detail screen with
        // request code 0, and its success result makes onActivityResult count again and reopen
        // this dialog. The finish button records status 2 online through AddCheckRecordAsyncTask;
        // offline it updates the building, saves photos, queues the record and shows the final
        // dialog.
        SbssInspectRelateNumDialog.Builder builder = new SbssInspectRelateNumDialog.Builder(mContext);
        builder.
                setTitle("关联房屋（套）数").
                setSuccessInfoTitle("房屋（栋）基本信息提交成功！").
                setRelate_info_title_1("此房屋（栋）下有关联房屋（套）：").
                setRelate_info_num_1(mHouseNum + "").
                setRelate_info_unit_1("套").
                setMessage("需要管理此房屋（栋）的关联关系才能完成此房屋（栋）的核查工作").
                setRelate_btn_1_text("关联房屋（套）", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), SbssHouseBuildingDetailActivity.class);
                        intent.putExtra("houseId", mPageInfo.getId());
                        intent.putExtra("address", mPageInfo.getAddress());
                        intent.putExtra("houseInspectStatus", true);

                        SbssHouseBuildInspectFrag.this.startActivityForResult(intent,0);
                        dialog.dismiss();
                    }
                }).
                setFinish_btn_text("完成", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The next node is passed as two single quotes rather than an empty
                        // string.
                        Map<String, Object> commitMap = getCheckedMap("2", "doorplate_info_check", "''");
                        //核查渠道:pda 手机端
                        commitMap.put("check_channel","pda");
                        AddCheckRecordAsyncTask checkRecordTask = new AddCheckRecordAsyncTask();
                        if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)){
                            checkRecordTask.execute(GSONUtils.objToJson(commitMap), "sbssUpdateCheckHouseBuild");
                        }else {
                            // Both branches set status 2.
                            if (mHasTroubleChecked_first) {
                                updateCheckStatus("2");
                            }else{
                                updateCheckStatus("2");
                            }
                            commitCheckRecord( GSONUtils.objToJson(commitMap),  "sbssUpdateCheckHouseBuild"  ,  "sbss_update_ststus");
                            showRelativeFormDialog();
                        }
                    }
                }).create().show();
    }


    /**
     * 展示房屋（栋）基本信息提交成功dialog,关联人口和单位信息
     */
    private void showRelPopAndUnitDialog() {
        // Same pattern as the house dialog for people and units, with two relate buttons. Each
        // relate button waits one second on the calling thread before opening the detail screen.
        SbssInspectRelateNumDialog.Builder builder = new SbssInspectRelateNumDialog.Builder(mContext);
        builder.
                setTitle("关联人口和单位数").
                setSuccessInfoTitle("房屋（栋）基本信息提交成功！").
                setRelate_info_title_1("此房屋（栋）下有关联人口：").
                setRelate_info_num_1(mPopNum + "").
                setRelate_info_unit_1("个").
                setRelate_info_title_2("此房屋（栋）下有关联单位：").
                setRelate_info_num_2(mUnitNum + "").
                setRelate_info_unit_2("个").
                setMessage("需要管理此房屋（栋）的关联关系才能完成此房屋（栋）的核查工作").
                setRelate_btn_1_text("关联人口", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Thread.sleep(1000);
                            Intent intent = new Intent(getActivity(), SbssHouseBuildingDetailActivity.class);
                            intent.putExtra("houseId", mPageInfo.getId());
                            intent.putExtra("address", mPageInfo.getAddress());
                            intent.putExtra("popInspectStatus", true);
                            startActivityForResult(intent,0);
                            dialog.dismiss();

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).
                setRelate_btn_2_text("关联单位", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Thread.sleep( 1000);
                            Intent intent = new Intent(getActivity(), SbssHouseBuildingDetailActivity.class);
                            intent.putExtra("houseId", mPageInfo.getId());
                            intent.putExtra("address", mPageInfo.getAddress());
                            intent.putExtra("unitInspectStatus", true);
                            startActivityForResult(intent,0);
                            dialog.dismiss();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // The finish button is added only when something is related or the building has
        // is_doorbuild 1; otherwise only the relate buttons are offered.
        if (mPopNum + mUnitNum > 0 || mDoorplateDataMap.get("is_doorbuild").equals("1")) {
            builder.setFinish_btn_text("完成", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Map<String, Object> commitMap = getCheckedMap("2", "doorplate_info_check", "''");
                    //核查渠道:pda 手机端
                    commitMap.put("check_channel","pda");
                    AddCheckRecordAsyncTask checkRecordTask = new AddCheckRecordAsyncTask();
                    if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)){
                        checkRecordTask.execute(GSONUtils.objToJson(commitMap), "sbssUpdateCheckHouseBuild");
                    }else {
                        if (mHasTroubleChecked_first) {
                            updateCheckStatus("2");
                        }else{
                            updateCheckStatus("2");
                        }
                        commitCheckRecord( GSONUtils.objToJson(commitMap),  "sbssUpdateCheckHouseBuild"  ,  "sbss_update_ststus");
                        showRelativeFormDialog();
                    }
                }
            });
        }
        builder.create().show();
    }


    private void submitWaterInfo() {
        // Builds the water form from the tag groups and text fields and saves it: an insert when
        // no water record is known, an update otherwise. A new record is skipped when every value
        // matches mInitWaterInfoMap. Online it sends through SubmitWaterInfoAsyncTask; offline it
        // saves locally and queues the call.
        SysUser sysUser = ((AppContext) getActivity().getApplication()).getLoginInfo();
        Map<String, Object>waterInfoMap = new HashMap<String, Object>();
        // Resets the shared fields so that selections from an earlier call do not carry over.
        sewage_foam = sewage_oilgroove = sewage_colour = sewage_smell = river_distance = production_industry = production_agriculture = production_service = "";
        // Joins the codes of the selected tags with commas and then drops the trailing comma. For
        // example, selected codes "A" and "C" give "A,C,", which is trimmed to "A,C". With no
        // selection the string stays empty. The same pattern repeats for
        // each tag group below.
        for (Integer pos : mSewage_foam_sel.getSelectedList()) {
            sewage_foam += mSewage_foam_select.get(pos).getCode();
            sewage_foam += ",";
        }
        if(!StringUtils.isEmpty(sewage_foam)) {
            sewage_foam = sewage_foam.substring(0, sewage_foam.length() - 1);
        }

        for (Integer pos : mSewage_oilgroove_sel.getSelectedList()) {
            sewage_oilgroove += mSewage_oilgroove_select.get(pos).getCode();
            sewage_oilgroove += ",";
        }
        if(!StringUtils.isEmpty(sewage_oilgroove)) {
            sewage_oilgroove = sewage_oilgroove.substring(0, sewage_oilgroove.length() - 1);
        }

        for (Integer pos : mSewage_colour_sel.getSelectedList()) {
            sewage_colour += mSewage_colour_select.get(pos).getCode();
            sewage_colour += ",";
        }
        if(!StringUtils.isEmpty(sewage_colour)) {
            sewage_colour = sewage_colour.substring(0, sewage_colour.length() - 1);
        }

        for (Integer pos : mSewage_smell_sel.getSelectedList()) {
            sewage_smell += mSewage_smell_select.get(pos).getCode();
            sewage_smell += ",";
        }
        if(!StringUtils.isEmpty(sewage_smell)) {
            sewage_smell = sewage_smell.substring(0, sewage_smell.length() - 1);
        }

        for (Integer pos : mRiver_distance_sel.getSelectedList()) {
            river_distance += mRiver_distance_select.get(pos).getCode();
            river_distance += ",";
        }
        if(!StringUtils.isEmpty(river_distance)) {
            river_distance = river_distance.substring(0, river_distance.length() - 1);
        }

        for (Integer pos : mProduction_industry_sel.getSelectedList()) {
            production_industry+= mProduction_industry_select.get(pos).getCode();
            production_industry += ",";
        }
        if(!StringUtils.isEmpty(production_industry)) {
            production_industry = production_industry.substring(0, production_industry.length() - 1);
        }

        for (Integer pos : mProduction_agriculture_sel.getSelectedList()) {
            production_agriculture+= mProduction_agriculture_select.get(pos).getCode();
            production_agriculture += ",";
        }
        if(!StringUtils.isEmpty(production_agriculture)) {
            production_agriculture = production_agriculture.substring(0, production_agriculture.length() - 1);
        }

        for (Integer pos : mProduction_service_sel.getSelectedList()) {
            production_service+= mProduction_service_select.get(pos).getCode();
            production_service += ",";
        }
        if(!StringUtils.isEmpty(production_service)) {
            production_service = production_service.substring(0, production_service.length() - 1);
        }


        waterInfoMap.put("sewage_foam",sewage_foam) ;
        waterInfoMap.put("sewage_oilgroove",sewage_oilgroove) ;
        waterInfoMap.put("remark",mEditText_remark.getText().toString()) ;
        waterInfoMap.put("housebuild_id",mPageInfo.getId()) ;
        waterInfoMap.put("river_name",mEditText_river_name.getText().toString()) ;
        waterInfoMap.put("river_manager",mEditText_river_manager.getText().toString()) ;
        waterInfoMap.put("river_distance",river_distance) ;
        waterInfoMap.put("water_use",mEditText_water_use.getText().toString()) ;
        waterInfoMap.put("electricity_use",mEditText_electricity_use.getText().toString()) ;
        waterInfoMap.put("production_industry",production_industry) ;
        waterInfoMap.put("production_agriculture",production_agriculture) ;
        waterInfoMap.put("production_service",production_service) ;
        waterInfoMap.put("sewage_colour",sewage_colour) ;
        waterInfoMap.put("sewage_smell",sewage_smell) ;
        waterInfoMap.put("userId",sysUser.getId()) ;


        String restType=null;
        // No water record id yet means an insert, guarded by the comparison with the defaults.
        if(StringUtils.isEmpty(mWaterInfoId)){
            //表示第一次填河涌水信息
            //判断基本信息是否与存在里的一样
            boolean isSame = true;
            // A key matches when both sides are empty or both are equal. housebuild_id and userId
            // are compared too, so they differ from the first defaults and match only after the
            // baseline below has been refreshed.
            for(String key : waterInfoMap.keySet()){
                String valueStr =  (String) waterInfoMap.get(key);
                String valueSqlDb =  (String) mInitWaterInfoMap.get(key);
                if (StringUtils.isEmpty(valueStr) && StringUtils.isEmpty(valueSqlDb)){
                    continue;

                }else if(!StringUtils.isEmpty(valueStr) && !StringUtils.isEmpty(valueSqlDb) && valueStr.equals(valueSqlDb)){
                    continue;
                }
                isSame = false;
                break;
            }
            if (isSame){
                return;
            }

            // Records the submitted text values as the new baseline; the tag defaults stay as
            // first set.
            mInitWaterInfoMap.put("remark",mEditText_remark.getText().toString()) ;
            mInitWaterInfoMap.put("housebuild_id",mPageInfo.getId()) ;
            mInitWaterInfoMap.put("river_name",mEditText_river_name.getText().toString()) ;
            mInitWaterInfoMap.put("river_manager",mEditText_river_manager.getText().toString()) ;
            mInitWaterInfoMap.put("water_use",mEditText_water_use.getText().toString()) ;
            mInitWaterInfoMap.put("electricity_use",mEditText_electricity_use.getText().toString()) ;
            mInitWaterInfoMap.put("userId",sysUser.getId()) ;


            //构造id
            waterInfoMap.put("id",UUIDUtil.getUUID());
            waterInfoMap.put("creator",sysUser.getId());
            waterInfoMap.put("status","1");
            // An insert gets a fresh id, the creator and status 1.
            restType = "insHouseWaterForm";

        }else{

            waterInfoMap.put("id",mWaterInfoId);
            waterInfoMap.put("update_user",sysUser.getId());
            restType = "updHouseWaterForm";
        }


        // A checked box saves with status 1. An unchecked box sets an existing record to 0 and
        // leaves a missing one alone. Offline, an unchecked box always queues an update.
        if (water_checkBox.isChecked()) {
            waterInfoMap.put("status","1");
            if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)){
                SubmitWaterInfoAsyncTask task = new SubmitWaterInfoAsyncTask();
                task.execute(GSONUtils.objToJson(waterInfoMap),restType);
            }else {
                commitWaterInfo(waterInfoMap, restType, "insHouseWaterForm".equals(restType) ? "sbss_insert_relate_water" : "sbss_update_relate_water");
            }
        }else {

            //未勾选时，仅在已有河涌水信息时将其状态置为0，否则不做处理
            if (!StringUtils.isEmpty(mWaterInfoId)) {
                waterInfoMap.put("status","0");
                if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)){
                    SubmitWaterInfoAsyncTask task = new SubmitWaterInfoAsyncTask();
                    task.execute(GSONUtils.objToJson(waterInfoMap),restType);
                }else {
                    commitWaterInfo(waterInfoMap, restType, "sbss_update_relate_water");
                }
            }

        }
    }

    /**
     * Sends one water insert or update; the parameters are the JSON map and the operation name.
     * Only failures are reported.
     */
    public class SubmitWaterInfoAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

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
            HttpBasicVo result = null;
            try {
                result =  EvaluateBll.excuteDB(params[0], params[1]);
            } catch (AppException e) {
                e.printStackTrace();

                result = new HttpBasicVo();
                result.setResponseCode(HttpBasicVo.FAIL);
                result.setResponseDesc(e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();

            if (result.getResponseCode() == HttpBasicVo.FAIL){
                ToastUtils.showToast(mContext, result.getResponseDesc());
            }
        }
    }

    /**
     * Offline water save: drops empty numeric fields, writes the form to the local table (add when
     * there is no record id, update otherwise) and queues the same map under the operation name
     * for later sync.
     */
    private void commitWaterInfo(Map<String, Object> waterInfoMap, String methodName,String syncType) {

        //空参数删除
        if(waterInfoMap != null && waterInfoMap.size() > 0) {
            // river_distance, water_use and electricity_use are removed when empty, so neither the
            // form nor the queue entry carries a value for them.
            if (waterInfoMap.get("river_distance") == null || StringUtils.isEmpty(waterInfoMap.get("river_distance").toString())) {
                waterInfoMap.remove("river_distance");
            }
            if (waterInfoMap.get("water_use") == null || StringUtils.isEmpty(waterInfoMap.get("water_use").toString())) {
                waterInfoMap.remove("water_use");
            }
            if (waterInfoMap.get("electricity_use") == null || StringUtils.isEmpty(waterInfoMap.get("electricity_use").toString())) {
                waterInfoMap.remove("electricity_use");
            }
        }

        if (StringUtils.isEmpty(mWaterInfoId)){

            // Gson maps the map keys onto the form's fields, and keys without a field are dropped.
            SbssHouseWaterForm waterForm = (SbssHouseWaterForm) GSONUtils.fromJson(GSONUtils.objToJson(waterInfoMap), new TypeToken<SbssHouseWaterForm>(){}.getType());
            SbssHouseWaterDao.getInstance().addSbssHouseWaterForm(waterForm);
        }else {

            SbssHouseWaterForm waterForm = (SbssHouseWaterForm) GSONUtils.fromJson(GSONUtils.objToJson(waterInfoMap), new TypeToken<SbssHouseWaterForm>(){}.getType());
            SbssHouseWaterDao.getInstance().updateSbssHouseWaterForm(waterForm);
        }


        String sysUserId = ((AppContext) getActivity().getApplication()).getLoginInfo().getId();
        //同步表添加新的记录，以待同步
        SbssDataSync commitDoorplateDataSync = new SbssDataSync();
        commitDoorplateDataSync.setParam(GSONUtils.objToJson(waterInfoMap));
        commitDoorplateDataSync.setType(syncType);
        commitDoorplateDataSync.setSbss_type("sbss_house_form");
        commitDoorplateDataSync.setRelated_id(mPageInfo.getId());
        commitDoorplateDataSync.setUpdateTime(new Date());
        commitDoorplateDataSync.setCreateTime(new Date());
        commitDoorplateDataSync.setCreator(((AppContext) getActivity().getApplication()).getLoginInfo().getId());
        commitDoorplateDataSync.setSbss_name(mPageInfo.getName());
        commitDoorplateDataSync.setStatus("1");
        commitDoorplateDataSync.setId(UUIDUtil.getRandomUUID());
        commitDoorplateDataSync.setUpdateUser(sysUserId);
        commitDoorplateDataSync.setCode(methodName);
        SbssDataSyncDao.getInstance().addSbssDataSync(commitDoorplateDataSync);

    }

    /**
     * 获取建筑物住宅户数
     */
    public class GetHouseNumAsyncTask extends AsyncTask<Void, Void, HttpBasicVo> {

        /**
         * Modal dialog for this request; it cannot be cancelled, so the screen waits for the
         * count.
         */
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在获取...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            HttpBasicVo basicVo = null;
            try {
                Map<String, String> map = new HashMap<>();
                map.put("housebuild_id", mPageInfo.getId());
                // Queries qryHouseBuildHouseCount for the building; the first row of the result
                // holds houseNum as text.
                basicVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), "qryHouseBuildHouseCount");
            } catch (AppException e) {
                e.printStackTrace();

                basicVo = new HttpBasicVo();
                basicVo.setResponseCode(HttpBasicVo.FAIL);
                basicVo.setResponseDesc(e.getMessage());
            }
            return basicVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {//成功
                List<Map<String, String>> items = GSONUtils.fromJson(result.getData(),
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                if (items != null && items.size() > 0) {
                    Map<String, String> map = items.get(0);
                    String houseNum = map.get("houseNum");
                    if (!StringUtils.isEmpty(houseNum)) {
                        // Example: a houseNum of '3' sets mHouseNum to 3; a missing value keeps
                        // the previous count.
                        mHouseNum = Integer.parseInt(houseNum);
                    }

                    // During the initial load only the flag is cleared, and the spinner is locked
                    // when houses exist; otherwise the related-house dialog opens.
                    if (mFlagStatus) {

                        mFlagStatus = false;
                        if (mHouseNum > 0) {
                            is_doorbuild_spinner.setEnabled(false);
                        }

                    } else {
                        showRelHouseDialog();
                    }
                }
            } else if (result.getResponseCode() == HttpBasicVo.FAIL) {//失败
                ToastUtils.showToast(mContext, result.getResponseDesc());
                ToastUtils.showToast(mContext, "获取失败");
            }
        }
    }

    /**
     * 获取建筑物人口数和单元数
     */
    public class GetPopAndUnitNumAsyncTask extends AsyncTask<Void, Void, HttpBasicVo> {

        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在获取...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            HttpBasicVo basicVo = null;
            try {
                Map<String, String> map = new HashMap<>();
                map.put("housebuild_id", mPageInfo.getId());
                // Queries qryHouseBuildPopUnitCount; the first row holds popCount and unitCount as
                // text, and each missing value keeps its previous count.
                basicVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), "qryHouseBuildPopUnitCount");
            } catch (AppException e) {
                e.printStackTrace();

                basicVo = new HttpBasicVo();
                basicVo.setResponseCode(HttpBasicVo.FAIL);
                basicVo.setResponseDesc(e.getMessage());
            }
            return basicVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {//成功
                List<Map<String, String>> items = GSONUtils.fromJson(result.getData(),
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                if (items != null && items.size() > 0) {
                    Map<String, String> map = items.get(0);
                    String popCount = map.get("popCount");
                    if (!StringUtils.isEmpty(popCount)) {
                        mPopNum = Integer.parseInt(popCount);
                    }
                    String unitCount = map.get("unitCount");
                    if (!StringUtils.isEmpty(unitCount)) {
                        mUnitNum = Integer.parseInt(unitCount);
                    }

                    // During the initial load only the flag is cleared; otherwise the people and
                    // unit dialog opens.
                    if (mFlagStatus) {

                        mFlagStatus = false;
                        int num = mPopNum + mUnitNum;
                    } else {
                        showRelPopAndUnitDialog();
                    }

                }
            } else if (result.getResponseCode() == HttpBasicVo.FAIL) {//失败
                ToastUtils.showToast(mContext, "获取失败");
            }
        }
    }

    /**
     * 更新is_remove状态
     */
    public class UpdateIsRemoveAsyncTask extends
            AsyncTask<String, Void, HttpBasicVo> {

        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在更新...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            // params[0] is the building id and params[1] the operation; the user id goes under
            // both userId and user. The result only closes the dialog.
            HttpBasicVo basicVo = null;
            try {
                Map<String, String> map = new HashMap<String, String>();
                SysUser user = ((AppContext) (getActivity().getApplication()))
                        .getLoginInfo();
                map.put("userId", user.getId());
                map.put("id", params[0]);
                map.put("is_remove", "0");
                map.put("user", user.getId());
                basicVo = EvaluateBll.excuteDB(GSONUtils.objToJson(map),
                        params[1]);

            } catch (AppException e) {
                e.printStackTrace();

                basicVo = new HttpBasicVo();
                basicVo.setResponseCode(HttpBasicVo.FAIL);
                basicVo.setResponseDesc(e.getMessage());
            }
            return basicVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
        }

    }

    /**
     * 查询已提交的建筑物信息
     */
    public class GetInspectHouseBuildAsyncTask extends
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
            // Queries sbssPreQryHouseBuildCitypartById by building id.
            HttpPageVo basicVo = null;
            try {
                AppContext context = (AppContext) (mContext
                        .getApplicationContext());
                SysUser user = context.getLoginInfo();
                String useId = user.getAccount();
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", mPageInfo.getId());// 建筑物id
                basicVo = EvaluateBll.getComDbByQueryParam(
                        GSONUtils.objToJson(map),
                        "sbssPreQryHouseBuildCitypartById");
            } catch (AppException e) {
                e.printStackTrace();

                basicVo = new HttpPageVo();
                basicVo.setResponseCode(HttpBasicVo.FAIL);
                basicVo.setResponseDesc(e.getMessage());
            }
            return basicVo;
        }

        @Override
        protected void onPostExecute(HttpPageVo result) {
            mProgressDialog.dismiss();
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {// 成功
                ToastUtils.showToast(mContext, "获取信息成功");
                List<Map<String, String>> items = GSONUtils.fromJson(
                        result.getData(),
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                // An empty result leaves the form without data rows and mDoorplate unset.
                if (items == null || items.size() == 0) {
                    return;
                }
                Map<String, String> map = items.get(0);
                // The first row becomes the original record; the form is built from it and then
                // its attachments are fetched.
                mDoorplate = map;

                setHouseBuildData();// 设置建筑物信息详情

                getAtta();// 获取附件

            } else if (result.getResponseCode() == HttpBasicVo.FAIL) {// 失败
                ToastUtils.showToast(mContext, "获取失败");

            }
        }
    }


    /**
     * 提交门牌基础数据
     */
    public class UpdateBuildCityPartAsyncTask extends
            AsyncTask<String, Void, HttpBasicVo> {

        /**
         * First link of the online change submission: runs updSbssHouseBuild with the map. On
         * success it sends the same map to the facility operation, with houseBuild_id added for an
         * insert.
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
            HttpBasicVo basicVo = null;
            try {
                basicVo = EvaluateBll.excuteDB(params[0], params[1]);

            } catch (AppException e) {
                e.printStackTrace();

                basicVo = new HttpBasicVo();
                basicVo.setResponseCode(HttpBasicVo.FAIL);
                basicVo.setResponseDesc(e.getMessage());
            }
            return basicVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {

            mProgressDialog.dismiss();
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {// 成功
                UpdateBuildCityPartSeconAsyncTask task = new UpdateBuildCityPartSeconAsyncTask();
                String buildCitypartTask = "updSbssCitypart";
                // mUpdCitypartStatus was set by setHouseBuildData when any facility value was
                // loaded.
                if (!mUpdCitypartStatus) {
                    // 未提交首次基础信息  mPageInfo.getId()该id为建筑物BuildCitypart表ID
                    buildCitypartTask = "insSbssCitypart";
                    mDoorplateDataMap.put("houseBuild_id", mPageInfo.getId());
                }

                task.execute(GSONUtils.objToJson(mDoorplateDataMap),
                        buildCitypartTask);
            } else if (result.getResponseCode() == HttpBasicVo.FAIL) {// 失败
                ToastUtils.showToast(mContext, result.getResponseDesc());
            }
        }
    }


    /**
     * 提交门牌最新信息
     */
    public class UpdateBuildCityPartSeconAsyncTask extends
            AsyncTask<String, Void, HttpBasicVo> {

        /**
         * Second link: on success it shows a toast, uploads new photos and fetches the relation
         * count that matches is_doorbuild, whose handler shows the follow-up dialog.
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
            HttpBasicVo basicVo = null;
            try {
                basicVo = EvaluateBll.excuteDB(params[0], params[1]);
            } catch (AppException e) {
                e.printStackTrace();

                basicVo = new HttpBasicVo();
                basicVo.setResponseCode(HttpBasicVo.FAIL);
                basicVo.setResponseDesc(e.getMessage());
            }
            return basicVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {//成功
                ToastUtils.showToast(mContext, "提交成功");
                uploadFile();

                if (mDoorplateDataMap.get("is_doorbuild").equals("0")) {
                    GetHouseNumAsyncTask task = new GetHouseNumAsyncTask();
                    task.execute();
                } else if (mDoorplateDataMap.get("is_doorbuild").equals("1")) {
                    GetPopAndUnitNumAsyncTask task = new GetPopAndUnitNumAsyncTask();
                    task.execute();
                }


            } else if (result.getResponseCode() == HttpBasicVo.FAIL) {//失败
                ToastUtils.showToast(mContext, result.getResponseDesc());

            }
        }
    }


    /**
     * 删除旧附件
     */
    public class DeleteOldAttaAsyncTask extends
            AsyncTask<String, Void, HttpBasicVo> {

        /**
         * Calls insertData with the delete operation. On success it removes mGalleryItem from the
         * gallery named by mTargetType; both fields are read when the reply arrives, so a second
         * delete started before then replaces them.
         */
        private ProgressDialog mProgressDialog;

        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在删除...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo basicVo = null;
            try {
                basicVo = EvaluateBll.insertData(params[0], params[1], mUseId);

            } catch (AppException e) {
                e.printStackTrace();
                basicVo = new HttpBasicVo();
                basicVo.setResponseCode(HttpBasicVo.FAIL);
                basicVo.setResponseDesc(e.getMessage());
            }
            return basicVo;
        }

        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {//成功

                if (mGalleryItem != null && !StringUtils.isEmpty(mTargetType)) {
                    switch (mTargetType) {
                        case "houseBuild_appearance":// 外观照片
                            mGalleryCtl.deletefile(mGalleryItem);
                            break;
                        case "houseBuild_doorplate":// 门牌照片
                            mGalleryCtl_doornumpic.deletefile(mGalleryItem);
                            break;
                        case "houseBuild_structure":// 结构图
                            mGalleryCtl_house_stru_diagram
                                    .deletefile(mGalleryItem);
                            break;

                        case "houseBuild_other":// 其他
                            mGalleryCtl_other.deletefile(mGalleryItem);
                            break;
                    }

                }

            } else {
                ToastUtils.showToast(mContext, "网络异常，请稍后重试！");
            }
        }
    }

    /**
     * 建筑物附件信息
     */
    public class HouseBuildAttaTask extends
            AsyncTask<String, Void, HttpPageVo> {
        // 附件类型：houseBuild_appearance 外观照片，houseBuild_doorplate 门牌照片，
        // houseBuild_structure 结构图，houseBuild_other 其他
        String target_type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HttpPageVo doInBackground(String... params) {
            try {
                // target_type is stored from the parameters in the background and read in
                // onPostExecute to pick the gallery.
                target_type = params[1];

                Message message = Message.obtain();
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", params[0]);
                map.put("targetType", target_type);
                HttpPageVo pageVO = null;
                pageVO = EvaluateBll.queryAtta(JSONUtill.ObjToJson(map),
                        "qrySbssAtachment");
                return pageVO;
            } catch (AppException e) {
                e.printStackTrace();
            }
            // Errors return null, which onPostExecute treats as nothing to show.
            return null;
        }

        @Override
        protected void onPostExecute(HttpPageVo result) {
            // The data is a map from attachment id to URL. Example: id 7 with URL /a/b/p1.jpg
            // gives file name p1.jpg and type jpg. Entries with an empty URL are skipped.
            if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
                Gson gson = new GsonBuilder().setDateFormat(
                        "yyyy-MM-dd HH:mm:ss").create();
                Map<String, String> items = new HashMap<String, String>();
                items = gson.fromJson(result.getData(),
                        new TypeToken<Map<String, String>>() {
                        }.getType());
                if (items != null && items.size() > 0) {
                    List<EventFormAttachmentVo> list = new ArrayList<>();
                    for (Iterator<?> iterator = items.keySet().iterator(); iterator
                            .hasNext(); ) {
                        EventFormAttachmentVo vo = new EventFormAttachmentVo();
                        vo.setId(iterator.next().toString());
                        String url = items.get(vo.getId());
                        if (!StringUtils.isEmpty(url)) {
                            String[] strs = url.split("\\/");
                            vo.setFile_name(strs[strs.length - 1]);
                            String[] extStrs = url.split("\\.");
                            vo.setFile_type(extStrs[extStrs.length - 1]);
                            vo.setUrl(url);
                            list.add(vo);
                        }
                    }

                    if (list.size() > 0) {
                        switch (target_type) {
                            case "houseBuild_appearance":// 外观照片
                                setAttaLs(list, mGirdList, mGalleryCtl);
                                break;
                            case "houseBuild_doorplate":// 门牌照片
                                setAttaLs(list, mGirdList_doornumpic,
                                        mGalleryCtl_doornumpic);
                                break;
                            case "houseBuild_structure":// 结构图
                                setAttaLs(list, mGirdList_house_stru_diagram,
                                        mGalleryCtl_house_stru_diagram);
                                break;

                            case "houseBuild_other":// 其他
                                setAttaLs(list, mGirdList_other, mGalleryCtl_other);
                                break;
                        }

                    }
                }

            }
        }
    }
	
	/**
	 * Runs the given query with a houseBuildIds parameter. On success it preselects the use-type
	 * tags from the house_property value in mDoorplateDataMap, in the same way as
	 * setHouseBuildData.
	 */
	public class getCityPartAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在获取...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo result = null;
			try {
				Map<String,Object> mBodyMap=new HashMap<>();
				mBodyMap.put("houseBuildIds", params[0]);
				result = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(mBodyMap), params[1]);
			} catch (AppException e) {
				e.printStackTrace();
				result = new HttpBasicVo();
				result.setResponseCode(HttpBasicVo.FAIL);
				result.setResponseDesc(e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mProgressDialog.dismiss();
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				Map<String,String> mUseTypeDBMap = (Map<String,String>) GSONUtils.fromJson(result.getData(), new TypeToken<Map<String,String>>() {}.getType());
				// Preselect the tags whose codes appear in the comma-separated house_property value
				if(mDoorplateDataMap.get("house_property")!=null){
					house_property=mDoorplateDataMap.get("house_property").toString();
					if(!StringUtils.isEmpty(house_property)){
						Set<Integer> selectsNumset = new HashSet<>();
						String[] property_sel_integer = house_property.split(",");
						if (property_sel_integer != null&& property_sel_integer.length > 0) {
							for (int a = 0; a < property_sel_integer.length; a++) {
								for (int b = 0; b < mUse_type_select.size(); b++) {
									if (mUse_type_select.get(b).getCode()
											.equals(property_sel_integer[a])) {
										selectsNumset.add(b);
										break;
									}
								}
							}
						}
						mUse_type_sel.getAdapter().setSelectedList(selectsNumset);
					}
				}
			} else if (result.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, result.getResponseDesc());
			}
		}

	}
	
	/**
	 * Runs a check-record operation. Success shows a toast and opens the final next-step dialog,
	 * and failure shows the server message.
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
			HttpBasicVo result = null;
			try {
				result = EvaluateBll.excuteDB(params[0], params[1]);
			} catch (AppException e) {
				e.printStackTrace();
				result = new HttpBasicVo();
				result.setResponseCode(HttpBasicVo.FAIL);
				result.setResponseDesc(e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mProgressDialog.dismiss();
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mContext, "提交核查记录成功");
				showRelativeFormDialog();
			} else if (result.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, result.getResponseDesc());
			}
		}
	}
}
