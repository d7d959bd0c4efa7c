/*
 * Hosts the form for creating, editing and submitting a grid event: it fills the fields from its
 * launch arguments, a local draft, a server record or a task handed over from the base-data check
 * flow. The user picks the event type, grid, location, linked units, people, city parts and
 * attachments, and the fragment validates the input. It then either submits to the server through
 * AddEventFormAsyncTask or stores a local draft plus a sync record. The integer status argument
 * chooses both the loading path and the submit path. Choosing an event type sets off a chain of
 * lookups that ends with the handling-type spinner, whose selected id becomes mFlowConnId, which
 * every network submit needs.
 */
package com.mellerex.sqwghapp.ui.fragment.event;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventCitypartAdapter;
import com.mellerex.sqwghapp.adapter.EventPopuAdapter;
import com.mellerex.sqwghapp.adapter.EventUnitAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.common.MobileConfig;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.CitizenAttachmentDao;
import com.mellerex.sqwghapp.dao.EventAttachmentDao;
import com.mellerex.sqwghapp.dao.EventCitizenDao;
import com.mellerex.sqwghapp.dao.EventFormDao;
import com.mellerex.sqwghapp.dao.EventReferDao;
import com.mellerex.sqwghapp.dao.GridEntryItemItemDao;
import com.mellerex.sqwghapp.dao.GridEntryItemTypeDao;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.event.EventDataSyncDao;
import com.mellerex.sqwghapp.dao.event.EventExtGridItemDao;
import com.mellerex.sqwghapp.dao.event.EventFlowDataDao;
import com.mellerex.sqwghapp.dao.sbss.SbssBuildingDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDoorplateDao;
import com.mellerex.sqwghapp.dao.sbss.SbssEmployeeDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssPopulationDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.CitizenAttachment;
import com.mellerex.sqwghapp.entity.event.EventAttachment;
import com.mellerex.sqwghapp.entity.event.EventCitizen;
import com.mellerex.sqwghapp.entity.event.EventDataSync;
import com.mellerex.sqwghapp.entity.event.EventExtFromGridItem;
import com.mellerex.sqwghapp.entity.event.EventFlowData;
import com.mellerex.sqwghapp.entity.event.EventForm;
import com.mellerex.sqwghapp.entity.event.EventRefer;
import com.mellerex.sqwghapp.entity.event.FlowConnectingObject;
import com.mellerex.sqwghapp.entity.event.GridEntryItemItem;
import com.mellerex.sqwghapp.entity.event.GridEntryItemType;
import com.mellerex.sqwghapp.entity.ext.ExtTagGroupVo;
import com.mellerex.sqwghapp.entity.ext.ExtTagObjectVo;
import com.mellerex.sqwghapp.entity.sbss.SbssBuilding;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssDoorplateForm;
import com.mellerex.sqwghapp.entity.sbss.SbssEmployee;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPopulationForm;
import com.mellerex.sqwghapp.entity.sbss.SbssUnit;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventChooseCitypartVo;
import com.mellerex.sqwghapp.entity.vo.EventChoosePopuVo;
import com.mellerex.sqwghapp.entity.vo.EventCitizenAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.EventEntryItemVo;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.entity.vo.FlowConnVo;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.gis.GeoUtils;
import com.mellerex.sqwghapp.gis.model.Point;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.baseCitypart.CitypartDetailInfoActivity;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.EventMapChooseCitypartActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventChooseCitypartActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventChoosePopuActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventChooseUnitActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventSelectDoorActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssPopulationDetailActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssUnitDetailActivity;
import com.mellerex.sqwghapp.ui.view.WrapContentListview;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.EventExtView;
import com.mellerex.sqwghapp.ui.widget.GridEntryItemSelectDialog;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.sqwghapp.utils.FileUtils;
import com.mellerex.sqwghapp.utils.MapUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.sqwghapp.utils.Utility;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.NoDoubleClickListener;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import java.io.File;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements View.OnClickListener so that one onClick serves the date icons, the address row, the
 * submit button and the three add buttons. onCreateView wraps each of these listeners in a
 * NoDoubleClickListener.
 */
public class EventCollectNewFrag extends BaseUIFragment implements View.OnClickListener {

	/**
	 * File extension keys. Only ARG_FILE_TYPE_AMR is read in the shown code: it is one of the two
	 * values that the attachment loaders treat as audio, the other being the literal "arm".
	 */
	private static final String ARG_FILE_TYPE_AMR = "amr";
	private static final String ARG_FILE_TYPE_DOC = "doc";
	private static final String ARG_FILE_TYPE_DOCX = "docx";
	private static final String ARG_FILE_TYPE_JPG = "jpg";
	private static final String ARG_FILE_TYPE_MP3 = "mp3";
	private static final String ARG_FILE_TYPE_MP4 = "mp4";
	private static final String ARG_FILE_TYPE_PDF = "pdf";
	private static final String ARG_FILE_TYPE_PNG = "png";
	private static final String ARG_FILE_TYPE_PPT = "ppt";
	private static final String ARG_FILE_TYPE_ZIP = "zip";

	/**
	 * Event status values. saveToLocal writes the literal "draft", and both submit paths compare a
	 * stored status with "draft" so they can clear eventId first. The finish menu writes the same
	 * string as EVENT_STATUS_FINISH into both the status and the second node.
	 */
	private static final String EVENT_STATUS_UNSURE = "unsure";
	private static final String EVENT_STATUS_DRAFT = "draft";
	public static final String EVENT_STATUS_FINISH = "ut_gd";

	/** 附属信息附件 */
	private static final String EVENT_CITIZEN_ATTACH = "citizenAttach";
	/**
	 * Attachment type tags. The loaders route a stored attachment into a gallery by these tags:
	 * before and after images for the event, and card face, card back and other files for the
	 * citizen.
	 */
	private static final String EVENT_BEFORE_IMG = "eventBeforeImg";
	private static final String EVENT_AFTER_IMG = "eventAfterImg";
	private static final String EVENT_CITIZEN_CARD_FACE = "citizenCard_face";
	private static final String EVENT_CITIZEN_CARD_BACK = "citizenCard_back";

	/**
	 * Jump flag for a launch from the base-data check task. When it is set, the save and finish
	 * menus are hidden, the source spinner is locked, fields are filled from the task parameter
	 * map, and successful paths hand that map back in the result intent.
	 */
	public static final String EVENT_FLAG_SBSS_TO_EVENT = "sbsstoevent";
	/**
	 * Gallery item lists for the citizen's card front, card back and other files. Each list starts
	 * with "add" placeholder items created in loadfileupUiForCitizen, and any loaded or picked
	 * file is appended after them.
	 */
	private ArrayList<GalleryItem> mGirdIDCardPhotoFrontList;
	private ArrayList<GalleryItem> mGirdIDCardPhotoBackList;
	private ArrayList<GalleryItem> mGirdAttachmenList;
	private GridView mGridView_ID_card_photo_front;// 身份证正面相片
	private GridView mGridView_ID_card_photo_back;// 身份证反面相片
	private GridView mGridView_attachment;// 市民附件
	private GridView mGridView_after;
	private GridView mGridView_before;
    // 报告人身份证正面、背面及其他附件
	private GalleryController mGalleryIDCardPhotoFrontCtl;
	/**
	 * Controllers for the card-back and citizen-attachment grids, plus the after and before event
	 * grids below. Each one wraps a GridView and the list handed to setGirdList, and the index
	 * passed at construction (0 before, 1 after, 2 face, 3 back, 4 citizen files) tells them
	 * apart. The upload helpers later read file paths back through getGirdList.
	 */
	private GalleryController mGalleryIDCardPhotoBackCtl;
	private GalleryController mGalleryAttachmentCtl;
	private GalleryController mGalleryafterCtl;
	private GalleryController mGallerybeforeCtl;
	private View view;
	/**
	 * Argument keys. The newInstance overloads each write a subset of these keys, and onCreate
	 * reads all of them. Any key an overload did not write comes back as null, or as 0 for the
	 * status.
	 */
	private static final String ARG_PARAM_EVENT_TYPE = "type";
	private static final String ARG_PARAM_EVENT_ID = "EventID";
	private static final String ARG_PARAM_STATUS = "status";
	public static final String ARG_PARAM_WHERE = "where";
	public static final String ARG_PARAM_EVENT_FROM = "from_where";

	public static final String ARG_PARAM_EVENT_ADDRESS = "Address";
	
	private static final String ARG_PARAM_TASKTOEVENT = "task2Event";
	private static final String ARG_PARAM_TASKPARAM = "task2EventParam";
	public static final String ARG_PARAM_EVENTFORMVO = "eventFormVo";
	
	public static final String ARG_PARAM_EVENTATTA_BEFORE = "attachmnt_before";
	public static final String ARG_PARAM_EVENTATTA_AFTER = "attachmnt_after";
	
	public static final String ARG_PARAM_UNIT_LIST = "unit_list";
	public static final String ARG_PARAM_POP_LIST = "pop_list";
	public static final String ARG_PARAM_CITYPART_LIST = "citypart_list";
	public static final String ARG_PARAM_EXT_INFO_LIST = "ext_info_list";

	public static final String ATTACHMENT_TYPE_JPG = "jpg";
	public static final String ATTACHMENT_TYPE_MP4 = "mp4";
	public static final String ATTACHMENT_TYPE_ARM = "arm";

	/**
	 * Status values read from the arguments. STATUS_ADD starts a new event, STATUS_EDIT reloads a
	 * local draft by eventId, STATUS_EDIT_REAL loads nothing, STATUS_UNSURE_EDIT fetches the event
	 * from the server, and STATUS_BACK_EDIT rebuilds the form from a passed EventFormVo and JSON
	 * strings.
	 */
	public static final int STATUS_ADD = 0;
	public static final int STATUS_EDIT = 1;
	public static final int STATUS_EDIT_REAL = 3;
	public static final int STATUS_UNSURE_EDIT = 4;
	/** 由驳回任务重新修改 */
	public static final int STATUS_BACK_EDIT = 5;

	/**
	 * The object that getEditTextData writes into and that the submit task serializes.
	 * onCreateView starts it empty; the handler replaces it with the server record, and
	 * loadBackEventEntity replaces it with oldEventFormVo.
	 */
	private EventFormVo eventFormVo;//事件实体
	private String addressStr;
	/**
	 * Event coordinates, kept as boxed Doubles. Null or 0.0 means no point has been chosen:
	 * judgeData rejects a null or zero x, getEditTextData sends 0.0 as null, and the location
	 * callback fills the coordinates only while they are missing.
	 */
	private Double address_x;
	private Double address_y;
	private String eventExtId;//扩展信息ID
	/**
	 * Key of the event being edited. An empty value means a new event: saveToLocal then assigns a
	 * random UUID, and the submit paths clear it for forms that began as drafts so that the server
	 * adds a new event.
	 */
	private String eventId; //关联事件ID，作为事件的主键
	/**
	 * Receives results posted by worker threads and runs on the thread that created it in
	 * onCreateView. It must exist before any load starts, because the loaders post to it.
	 */
	private Handler handler;

	private MenuItem mAction_finish;
	private MenuItem mAction_save;
	private MenuItem mAction_submit;

	// 事发具体位置
	private EditText mAddress;
	// 获取addressStr
	private String mAddressStr;
	private ImageView mAddress_ImageView;
	/** 所属区域 */
	private EditText mArea;
	/** 内容 */
	private EditText mContent;
	/** 考核网格 */
	private EditText mGrid;
	// 案件编号
	private EditText mOrderNum;
	/** 标题 */
	private EditText mTitle;
	// 事件类型
	private EditText mType;
	/** 事件时间 */
	private TextView mTime;
	private ImageView mTime_ImageView;
	// 预计办结时间
	private TextView mPreviewEndTime;
	private ImageView mPreviewEndTime_ImageView;
	private View mPreviewEndTime_line;
	/** 上报时间，时间插件 */
	private TextView mReport_time;
	private ImageView mReport_time_ImageView;
	// 报料人名字
	private EditText mReport_person_name;
	// 报料人电话
	private EditText mReport_person_tel;
	/** 报料人单位 */
	private EditText mReport_person_unit;

	// 证件号码
	private EditText mCitizen_ID_num;
	// 详细地址
	private EditText mCitizen_address;
	// 邮箱
	private EditText mCitizen_email;
	// 市民姓名
	private EditText mCitizen_name;
	// 常住邮编
	private EditText mCitizen_post_code;
	// 备注
	private EditText mCitizen_remark;
	// 联系电话
	private EditText mCitizen_tel;
	// 工作单位
	private EditText mCitizen_unit;

	private ClickToRetractView mClickToRetractView_atta_info;
	private ClickToRetractView mClickToRetractView_citizen_info;
	private ClickToRetractView mClickToRetractView_event_info;
	private ClickToRetractView mClickToRetractView_object_info;// 涉及对象信息
	private ClickToRetractView mClickToRetractView_report_person_info;
	private LinearLayout mLinearLayout_atta_info;
	private LinearLayout mLinearLayout_citizen_info;
	private LinearLayout mLinearLayout_event_info;
	private LinearLayout mLinearLayout_object_info;
	private LinearLayout mLinearLayout_report_person_info;

	private EventCitypartAdapter mEventCitypartAdapter;
	private EventPopuAdapter mEventPopuAdapter;
	/** 选择事发单位，选择人口，选择网络小区 */
	private EventUnitAdapter mEventUnitAdapter;
	private ImageView mEvent_add_citypart;
	private WrapContentListview mEvent_add_citypart_lv;
	private ImageView mEvent_add_popu;
	private WrapContentListview mEvent_add_popu_lv;
	private ImageView mEvent_add_unit;
	private WrapContentListview mEvent_add_unit_lv;

	private View mEvent_address;
	private View mEvent_area;
	private View mEvent_citizen_ID_num;
	private View mEvent_citizen_ID_type;
	// 市民证件类型
	private Spinner mEvent_citizen_ID_type_spinner;
	private View mEvent_citizen_address;
	private View mEvent_citizen_email;
	private View mEvent_citizen_is_secrecy;
	private CheckBox mEvent_citizen_is_secrecy_checkbox;
	private View mEvent_citizen_name;
	private View mEvent_citizen_post_code;
	private View mEvent_citizen_remark;
	private View mEvent_citizen_sex;
	// 市民性别
	private Spinner mEvent_citizen_sex_spinner;
	private View mEvent_citizen_tel;
	private View mEvent_citizen_unit;
    /** 点击确定按钮 */
	private TextView mEvent_collect_sure_btn;
	private View mEvent_content;
	/** 紧急程度 */
	private View mEvent_emergencyLevel;
	// 事件处置等级
	private Spinner mEvent_emergencyLevel_spinner;
	private View mEvent_grid;
	private View mEvent_grid_split_line;
	private View mEvent_handle_type;
	private Spinner mEvent_handle_type_spinner;
	/**
	 * Handling-type options for the spinner. getFlowConn rebuilds them and uses each flow
	 * connection id as the item id; judgeData and getEditTextData copy the selected item's id into
	 * mFlowConnId.
	 */
	private List<SelectionItem> mEvent_handle_type_ListItem = new ArrayList<SelectionItem>();
	private View mEvent_orderNum;
	private View mEvent_orderNum_line;
	private View mEvent_previewEndTime;
	private View mEvent_report_person_name;
	private View mEvent_report_person_tel;
	private View mEvent_report_person_unit;
	private View mEvent_report_time;
	// 选项
	private View mEvent_source;
    // 上报来源、紧急程度
	private Spinner mEvent_source_spinner;
	private View mEvent_time;
	private View mEvent_title;
	private View mEvent_type;

	private ProgressDialog mProgressDialog;
	/** 所属网格选择后返回值Item */
	private SelectionItem mSelectionItem_grid = null;
	/** 事件类型选择后返回值Item */
	private SelectionItem mSelectionItem = null;
	/**
	 * Entry item code last used to request extension fields and flow data through setTypeInfo,
	 * initSbssData or the failure dialog.
	 */
	private String mItemTypeCode;
    /** 选择的网格编码 */
	private String selectGridCode;
	/**
	 * sbss_name and sbss_type, together with record_id and remove_status below, come from the task
	 * parameter map in initSbssData. When remove_status equals "remove_status", a successful
	 * submit also marks the source record as removed on the server.
	 */
	private String sbss_name;
	private String sbss_type;

	/** 存放事件上报人所上传附件的地方 */
	private List<EventCitizenAttachmentVo> mCitizenAttaLs;
	/** 身份证正面 */
	private List<EventCitizenAttachmentVo> mCardFaceAttrLs;
	/** 身份证反面 */
	private List<EventCitizenAttachmentVo> mCardBackAttrLs;

	/**
	 * Copied from the arguments in onCreate and compared against the STATUS_ constants throughout
	 * to choose the load and submit paths.
	 */
	private int status;//1 编辑已存在的事件
	/**
	 * Caller context. "dbsj" makes getFlowConn always query the server and lets mWhereType replace
	 * it as the entry id for the type dialog. initSbssData overwrites it with "wt".
	 */
	private String mWhere;//判断调用此类场景
	private String mWhereType;
	// 联网或离线登录标识
	private String mLogin_type;

	/** 获取当前已登录网格 */
	private String orgGridCode;
	/** 获取当前登录部门 */
	private String appOrgId;
	/** 系统用户信息 */
	private SysUser user;


    /** 扩展组件的包装类 */
	private EventExtView mEventExtView;
	/**
	 * Extension field values. judgeData fills them from mEventExtView.getExtData(); on edit they
	 * are rebuilt from the stored extMsg. They are passed to addExtView to prefill the view and
	 * are sent as tagValue.
	 */
	private String[] eventExtValue = null;
	/**
	 * Flow data for the chosen event type. mProcessKey and mFlowDepKey come from the entry item
	 * lookup; mFlowConnId is the selected handling type. getEditTextData falls back to
	 * "event_flow_wgy" when mProcessKey is empty.
	 */
	private String mProcessKey = "";
	private String mFlowDepKey, mFlowConnId;

	/* ID卡类型 */
	private String mID_card_type_code;
	/**
	 * Option lists loaded from system parameters by initSpinner. They stay index-aligned with
	 * their spinners, which is why the selection listeners can use position directly as a list
	 * index.
	 */
	private List<SelectionItem> mEvent_citizen_ID_type_listItem; // 上报人身份证件类型
	private List<SelectionItem> mEvent_citizen_sex_listItem; // 上报人性别
	private List<SelectionItem> mEvent_emergencyLevel_listItem; // 事件紧急程度
	private List<SelectionItem> mEvent_source_listItem; // 事件来源
	/**
	 * Set to "edit" only for STATUS_EDIT and passed to the three linked-object adapters. It has to
	 * be set before initView creates those adapters.
	 */
	private String mEnterFlag; // 跳转标志
	private String mEvent_source_name;
    /** 事件带出的数据 */
	private String record_id;
	private String remove_status;

	/**
	 * Citizen returned by the server lookup or by the unsure-event record. getEditTextData reuses
	 * its id; it is cleared when the lookup returns an error text.
	 */
	private EventCitizen eventCitizen = null;
	/**
	 * Before and after event galleries. Both start with three placeholder items from loadfileupUi,
	 * and loaded attachments are appended to them.
	 */
	private List<GalleryItem> mGirdList = null;
	private List<GalleryItem> mGirdListEx = null;

	/**
	 * Local attachment rows read by setEventAttrLs in edit mode. The edit submit path passes them
	 * to the DAO so the old rows are deleted before the form is sent again.
	 */
	List<EventAttachment> attaLs = null;
	/**
	 * Server attachments of an unsure event. The handler moves after-images out of mBeforeAttrLs
	 * into mAfterAttrLs before setEventAttrLs downloads them.
	 */
	private List<EventFormAttachmentVo> mBeforeAttrLs = new ArrayList<EventFormAttachmentVo>();
	private List<EventFormAttachmentVo> mAfterAttrLs = new ArrayList<EventFormAttachmentVo>();
	List<CitizenAttachment> mCitizenAttrLs; // 报告人附件

	/** 事件录入的表单 */
	private EventForm oldEventForm;
	/**
	 * Form passed in for STATUS_BACK_EDIT. It fills the fields, and its status decides whether
	 * eventId is cleared before a resubmit.
	 */
	private EventFormVo oldEventFormVo; // 旧的保存数据

	/** 登录人所在网格名称 */
	private String orgName = "";
	// 跳转判断
	private String mJumpFlag = null;
	/**
	 * Last ID number that started a citizen lookup. The watcher compares new text against it, so
	 * re-entering the same number does not send a second query.
	 */
	private String oldNumber = null; //保存上次证件号码

	private static final String PARAM_EMERGENCYLEVEL = "emergencyLevel";
	private static final String PARAM_INFO_SOURCE = "informationSource";
	private static final String PARAM_ID_CARD_TYPE = "id_card_type";
	private static final String PARAM_SEX = "sex";
	/**
	 * Parsed from mTaskParam by initSbssData and null in every other flow. It supplies the
	 * function data and is echoed back to the caller as JSON under "taskParamMap".
	 */
	private Map<String,Object> paramMap = null;
	
	/** 启动参数 */
	private String mTaskParam;

	/**
	 * Set through setFragmentManager and passed on to GridEntryItemSelectDialog. It stays null if
	 * the host never calls the setter.
	 */
	private FragmentManager fm;
	private SharedPreferences mPreferences;
	private Context mContext;
	
	/**
	 * JSON arrays of server attachments for STATUS_BACK_EDIT, parsed by loadFileData. Gson returns
	 * null for a null string, which the loader treats as no attachments.
	 */
	private String mBeforeAttaStr;
	private String mAfterAttaStr;
	
	/**
	 * JSON lists of linked units, people and city parts plus extension info, supplied by the
	 * back-edit or sbss newInstance overloads and parsed by loadUnitAndPopData and
	 * getEventItemExt.
	 */
	private String mUnitListStr;
	private String mPopListStr;
	private String mCitypartListStr;
	private String mExtInfoStr;
	private String mFrom;
	
	/**
	 * Backing lists shared with the three adapters, so adding to a list and calling
	 * notifyDataSetChanged is enough to show new rows. Submission turns them into the "type@id"
	 * refer string.
	 */
	private List<SbssUnitListVo> mUnitList = new ArrayList<SbssUnitListVo>();
	private List<EventChoosePopuVo> mPopuList = new ArrayList<EventChoosePopuVo>();
	private List<EventChooseCitypartVo> mCitypartList = new ArrayList<EventChooseCitypartVo>();
	private List<EventRefer> mEventReferList = new ArrayList<EventRefer>();
	/**
	 * Quoted, comma-joined object ids built by initContentData from stored refer rows, for example
	 * "'u1','u2',". The get*Info methods strip the trailing comma before sending them.
	 */
	private String mUnitIds = "";
	private String mPopuIds = "";
	private String mCitypartIds = "";
	/**
	 * Ids of server attachments received for back-edit, joined by commas. They are sent as
	 * deleteAttaIds so the server can drop them when the form is resubmitted.
	 */
	private StringBuffer mDeleteIds = new StringBuffer();
	private String functionData = "";
	/**
	 * Result of the last getFlowConn pass: the default-checked flag and the spinner position of
	 * the default or currently chosen flow option, with -1 meaning none.
	 */
	private String mDefaultChecked = "";
	private int mCheckedPos = -1;
    /**
     * Type tags written by saveAttachments. They carry the same strings as EVENT_BEFORE_IMG and
     * EVENT_AFTER_IMG, so local rows match the loaders' routing.
     */
    private static final String EVENT_ATTACHMENT_TYPE_BEFORE = "eventBeforeImg";
    private static final String EVENT_ATTACHMENT_TYPE_AFTER = "eventAfterImg";

	/**
	 * Minimal factory: only status and event id, so mWhere is null and no jump flag is set.
	 */
	public static EventCollectNewFrag newInstance(int status, String eventId) {
		EventCollectNewFrag frag = new EventCollectNewFrag();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_STATUS, status);
		args.putString(ARG_PARAM_EVENT_ID, eventId);
		frag.setArguments(args);
		return frag;
	}

	
	/**
	 * Adds the caller context that drives the type dialog's entry id and getFlowConn's branch
	 * choice.
	 */
	public static EventCollectNewFrag newInstance(String where, int status,
                                                  String eventId) {
		EventCollectNewFrag frag = new EventCollectNewFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_WHERE, where);
		args.putInt(ARG_PARAM_STATUS, status);
		args.putString(ARG_PARAM_EVENT_ID, eventId);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Also passes an event type, which replaces "dbsj" as the entry id when the type dialog opens.
	 */
	public static EventCollectNewFrag newInstance(String where, int status,
                                                  String eventId, String eventType) {
		EventCollectNewFrag frag = new EventCollectNewFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_WHERE, where);
		args.putInt(ARG_PARAM_STATUS, status);
		args.putString(ARG_PARAM_EVENT_ID, eventId);
		args.putString(ARG_PARAM_EVENT_TYPE, eventType);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Task-to-event launch. taskToEvent becomes mJumpFlag, and taskParam is the JSON that
	 * initSbssData parses when status is STATUS_ADD.
	 */
	public static EventCollectNewFrag newInstance(int status, String eventId,
                                                  String taskToEvent, String taskParam) {
		EventCollectNewFrag frag = new EventCollectNewFrag();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_STATUS, status);
		args.putString(ARG_PARAM_EVENT_ID, eventId);
		args.putString(ARG_PARAM_TASKTOEVENT, taskToEvent);
		args.putString(ARG_PARAM_TASKPARAM, taskParam);
		frag.setArguments(args);
		return frag;
	}
	
	/**
	 * Task launch from another screen that also carries a JSON list of city parts, which
	 * initSbssData loads through loadUnitAndPopData.
	 */
	public static EventCollectNewFrag newInstance(int status, String from,
                                                  String taskToEvent, String taskParam, String citypart_List) {
		EventCollectNewFrag frag = new EventCollectNewFrag();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_STATUS, status);
		args.putString(ARG_PARAM_EVENT_FROM, from);
		args.putString(ARG_PARAM_TASKTOEVENT, taskToEvent);
		args.putString(ARG_PARAM_TASKPARAM, taskParam);
		args.putString(ARG_PARAM_CITYPART_LIST, citypart_List);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Launch with a preset address. initEditText writes it into the address field and builds the
	 * title and content from it.
	 */
	public static EventCollectNewFrag newInstance(String where,
                                                  String eventId, int status, String address) {
		EventCollectNewFrag frag = new EventCollectNewFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_WHERE, where);
		args.putInt(ARG_PARAM_STATUS, status);
		args.putString(ARG_PARAM_EVENT_ID, eventId);
		args.putString(ARG_PARAM_EVENT_ADDRESS, address);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Back-edit launch. The parcelable form plus JSON strings for before and after attachments,
	 * linked objects and extension info let loadBackEventEntity rebuild the whole page without
	 * querying the server.
	 */
	public static EventCollectNewFrag newInstance(int status, EventFormVo vo, String hofStr, String vofStr,
												  String appListStr, String appPopListStr, String citypartListStr, String extInfoList, String from) {
		EventCollectNewFrag frag = new EventCollectNewFrag();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_STATUS, status);
		args.putParcelable(ARG_PARAM_EVENTFORMVO, vo);
		args.putString(ARG_PARAM_EVENTATTA_BEFORE, hofStr);
		args.putString(ARG_PARAM_EVENTATTA_AFTER, vofStr);
		args.putString(ARG_PARAM_UNIT_LIST, appListStr);
		args.putString(ARG_PARAM_POP_LIST, appPopListStr);
		args.putString(ARG_PARAM_CITYPART_LIST, citypartListStr);
		args.putString(ARG_PARAM_EXT_INFO_LIST, extInfoList);
		args.putString(ARG_PARAM_WHERE, from);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Must be called before the type field is tapped for the dialog to receive a manager; nothing
	 * else here reads fm.
	 */
	public void setFragmentManager(FragmentManager fm){
		this.fm = fm;
	}

	/**
	 * Reads the launch arguments and session data before any view exists; onCreateView depends on
	 * status, mJumpFlag and mLogin_type being set here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			status = getArguments().getInt(ARG_PARAM_STATUS);
			mWhere = getArguments().getString(ARG_PARAM_WHERE);
			mWhereType = getArguments().getString(ARG_PARAM_EVENT_TYPE);
			mFrom = getArguments().getString(ARG_PARAM_EVENT_FROM);
			eventId = getArguments().getString(ARG_PARAM_EVENT_ID);
			mAddressStr = getArguments().getString(ARG_PARAM_EVENT_ADDRESS);
			mJumpFlag = getArguments().getString(ARG_PARAM_TASKTOEVENT);
			mTaskParam = getArguments().getString(ARG_PARAM_TASKPARAM);
			oldEventFormVo=getArguments().getParcelable(ARG_PARAM_EVENTFORMVO);
			
			mBeforeAttaStr=getArguments().getString(ARG_PARAM_EVENTATTA_BEFORE);
			mAfterAttaStr=getArguments().getString(ARG_PARAM_EVENTATTA_AFTER);
			mUnitListStr=getArguments().getString(ARG_PARAM_UNIT_LIST);
			mPopListStr=getArguments().getString(ARG_PARAM_POP_LIST);
			mCitypartListStr=getArguments().getString(ARG_PARAM_CITYPART_LIST);
			mExtInfoStr=getArguments().getString(ARG_PARAM_EXT_INFO_LIST);


		}
		// Org id, user, org grid code and org name come from the application object. user is
		// dereferenced later without a null check, so a logged-in session is assumed.
		appOrgId = ((AppContext) getActivity().getApplication()).getOrgId();
		user = ((AppContext) getActivity().getApplication()).getLoginInfo();
		orgGridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
		orgName = ((AppContext) getActivity().getApplication()).getOrgName();
		mContext = getActivity();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Login type stored by the login flow. It defaults to an empty string, which matches
		// neither the online nor the offline constant, so both of the corresponding branches are
		// skipped.
		mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE,"");
		
		// Needed so that onCreateOptionsMenu is called and the save, submit and finish items can
		// be shown or hidden per flow.
		setHasOptionsMenu(true);
	}

	/**
	 * Builds the page in a fixed order: views and labels first, then spinners and galleries, then
	 * the result handler, and last the status-specific load that posts to that handler.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_new_event_collect, container,
				false);

		// Starts from an empty form object; the load paths may replace it, and getEditTextData
		// fills it on submit.
		eventFormVo = new EventFormVo();

		// Set before initView, because the adapters created there capture this flag.
		if(1==status){
			mEnterFlag = "edit";
		}
		
		// Starts locating at once so that coordinates may already be known when the user submits;
		// the callback fills them only while they are still missing.
		toLocateAddress();
		
		// initView must run first because initNameData, setInputType and initSpinner all use the
		// views it finds.
		initView();
		initNameData();
		setInputType();
		initSpinner();

		// Galleries are built before any load, because setEventAttrLs and setCitizenAttachments
		// append into their lists.
		loadfileupUi(view);
		loadfileupUiForCitizen(view);

		// 按消息对象类型分发加载结果
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Each sender shows mProgressDialog before posting, so it is dismissed first
				// whatever the outcome. A null payload stops here with nothing else changed.
				mProgressDialog.dismiss();
				// Dispatches on the payload type: EventCitizen from getCitizenInfo, EventFormVo
				// from loadEventUnsureEntity, EventForm from loadEventEntity, List from
				// getUnsureEventFormAttrLs, and String for error text.
				if (msg.obj != null) {
					if (msg.obj instanceof EventCitizen) {
						eventCitizen = (EventCitizen) msg.obj;
						if (eventCitizen != null) {
							setEventCitizenInfo(eventCitizen);
						}
					} else if (msg.obj instanceof EventFormVo) {
						// The server record replaces the whole form object; its fields are then
						// copied into the views, and its attachments are fetched in a separate
						// task that posts back here as a List.
						eventFormVo = (EventFormVo) msg.obj;
						if (eventFormVo != null) {
							// 事件基本信息
							initUnsureContentData(eventFormVo);
							// 事件附件列表
							new getUnsureEventFormAttrLs().execute();
						}
					} else if (msg.obj instanceof EventForm) {
						// A local draft read by loadEventEntity. initContentData copies it, its
						// citizen, refers, attachments and extension data into the views.
						oldEventForm = (EventForm) msg.obj;
						if (oldEventForm != null) {
							// 事件基本信息
							initContentData();
							mProgressDialog.dismiss();
						}
					} else if (msg.obj instanceof List) {
						// Splits the server attachment list: anything typed as an after-image
						// moves to mAfterAttrLs. The matches are collected first and removed after
						// the loop, because removing during the for-each loop would throw
						// ConcurrentModificationException.
						List<EventFormAttachmentVo> list = new ArrayList<EventFormAttachmentVo>();
						mBeforeAttrLs = null;
						mBeforeAttrLs = (List<EventFormAttachmentVo>) msg.obj;

						if (mBeforeAttrLs != null && mBeforeAttrLs.size() > 0) {
							// 处理后图片移入 mAfterAttrLs
							for (EventFormAttachmentVo attr : mBeforeAttrLs) {
								if (attr.getAttachment_type().equals(
										EVENT_AFTER_IMG)
										|| attr.getAttachment_type().equals(
												"事件处理后图片")) {
									mAfterAttrLs.add(attr);
									list.add(attr);
								}
							}

							if (list.size() > 0) {
								for (EventFormAttachmentVo vo : list) {
									mBeforeAttrLs.remove(vo);
								}
							}
							
							// Runs only when the server returned at least one attachment; it
							// downloads each one into the before or after gallery.
							setEventAttrLs();
						}

					} else if (msg.obj instanceof String) {
						// Error text from a lookup. Clearing the citizen means getEditTextData
						// builds the citizen with an empty id.
						eventCitizen = null;
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
			}
		};

		// Picks the load path by status. Each loader posts to the handler or fills views directly;
		// STATUS_EDIT_REAL and unknown values load nothing.
		switch (status) {
		case STATUS_ADD:
			// In add mode only the base-data task launch prefills the form; a plain new event
			// keeps the defaults from initEditText and onActivityCreated.
			if (EVENT_FLAG_SBSS_TO_EVENT.equals(mJumpFlag)) {
				initSbssData();
			}
			break;
		case STATUS_EDIT:
			loadEventEntity();
			break;
		case STATUS_BACK_EDIT:
			loadBackEventEntity();
			break;
		case STATUS_EDIT_REAL:
			break;
		case STATUS_UNSURE_EDIT:
			loadEventUnsureEntity();
			break;
		default:
			break;
		}
		// Every clickable control is wrapped in NoDoubleClickListener with this fragment as the
		// target, so all taps end up in onClick.
		mTime_ImageView.setOnClickListener(new NoDoubleClickListener(mContext,
				this));
		mPreviewEndTime_ImageView
				.setOnClickListener(new NoDoubleClickListener(mContext, this));
		mEvent_address.setOnClickListener(new NoDoubleClickListener(mContext,
				this));
		mReport_time_ImageView
				.setOnClickListener(new NoDoubleClickListener(mContext, this));
		mEvent_collect_sure_btn.setOnClickListener(new NoDoubleClickListener(mContext, this));
		mEvent_add_unit.setOnClickListener(new NoDoubleClickListener(mContext, this));
		mEvent_add_popu.setOnClickListener(new NoDoubleClickListener(mContext, this));
		mEvent_add_citypart.setOnClickListener(new NoDoubleClickListener(mContext, this));

		return view;
	}
	
	/**
	 * Adds the defaults that need the user object and the listeners that open dialogs, watch text
	 * and react to spinner changes.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        // Only a new event gets the logged-in user's name, phone and org plus the current time as
        // reporter data; edits keep the loaded values.
        if(status == STATUS_ADD){
            mReport_person_name.setText(user.getName());
            // This pattern matters: getEditTextData passes text without "年" through unchanged as
            // the report time, and reformats only values that came from the picker.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            mReport_time.setText(sdf.format(new Date()));
            mReport_person_tel.setText(user.getMobile());
            mReport_person_unit.setText(orgName);
        }
		
		// 网格
		mGrid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The field stays disabled while the grid dialog is open, so a second tap cannot
				// open another one; both confirm (0) and cancel (-1) enable it again.
				mGrid.setEnabled(false);
				String gridCode = ((AppContext)getActivity().getApplication()).getOrgGridCode();
				// The dialog opens at the currently chosen grid, or at the user's org grid when
				// none has been chosen yet.
				String gridCodeParemt = mSelectionItem_grid == null?gridCode:mSelectionItem_grid.getCode();
				new GridSelectDialogEx(getActivity(),gridCode,gridCodeParemt)
				.setDialogOnClick(new EsDialogInterface.OnClickListener() {

					@Override
					public void onClick(Object obj, int action) {
						if (action == 0) {
							mSelectionItem_grid = (SelectionItem)obj;
							mGrid.setText(mSelectionItem_grid.getName());
							mGrid.setError(null);
							mGrid.setEnabled(true);
							List<String> listGridName = new ArrayList<String>();
							// Walks up the parent grids to rebuild the area text; the list starts
							// empty and is filled by the recursion.
							getParentGridName(listGridName, mSelectionItem_grid.getId());
						} else if (action == -1) {
							mGrid.setEnabled(true);
						}
					}
				}).show();
			}
		});
		// 事件类型
		mType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The type dialog is scoped by the caller context. For "dbsj" with an explicit
				// type argument, that type is used as the entry id instead.
				String entryId = mWhere;
				if("dbsj".equals(entryId) && !StringUtils.isEmpty(mWhereType)){
					entryId = mWhereType;
				}
				
				new GridEntryItemSelectDialog(getActivity(), fm, entryId)
					.setDialogOnClick(new EsDialogInterface.OnClickListener() {

						@Override
						public void onClick(Object obj, int action) {
							// Action 0 is a confirmed pick. The title and content are refilled
							// from the new type, then extension fields and flow options are loaded
							// by the type's code: from the server when logged in online, otherwise
							// from local tables.
							if (action == 0) {
								
								mSelectionItem = (SelectionItem)obj;
								mType.setText(mSelectionItem.getName());
								mType.setError(null);
								setAutoInfo();
								//如果是联网登录，通过事件类型查询流程id
								if(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)){
									new getEventEntryItemByCodeAsyncTask(mSelectionItem.getCode()).execute();
								}else{
									getEventEntryItemByCodeLocal(mSelectionItem.getCode());
								}
							}
						}
					})
					.setInitialCode(mSelectionItem)
					.show();
			}
		});

		// 判断联系方式，并提示错误
		mReport_person_tel.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows an error on every edit that fails the phone check but does not block
				// typing; judgeData applies the same check again on submit.
				if (!UIHelper.isTeleNO(s.toString())) {
					mReport_person_tel
							.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13800000000");
					mReport_person_tel.requestFocus();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		mEvent_source_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A position outside the list would throw, and the catch only logs it. A valid
				// pick updates the source name and shows or hides the hotline-only rows.
				try{
					mEvent_source_name = mEvent_source_listItem.get(position).getName();
                    setSourceVisibly(mEvent_source_name);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		//选择证件类型，非身份证时清除证件号码的错误提示
		mEvent_citizen_ID_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try{
					// A non-ID-card type clears any earlier ID error, because the per-type checks
					// below then take over.
					mID_card_type_code = mEvent_citizen_ID_type_listItem.get(position).getCode();
					if (!mID_card_type_code.equals(AppConfig.ID_CARD_NUMBER)) {
						mCitizen_ID_num.setError(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		//输入证件号码，校验格式并查询当事人信息
		mCitizen_ID_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
		
		// Checks the typed number against the chosen document type and looks up the citizen once
		// the number is valid. Without a chosen type the text is wiped, which fires this watcher
		// again with empty text; that pass stops at the same check.
		mCitizen_ID_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (StringUtils.isEmpty(mID_card_type_code)) {
					ToastUtils.showToast(mContext, "请选择证件类型");
					if(s.toString().length()>0){
						mCitizen_ID_num.setText("");
					}
					return;
				}
				// The pattern is 17 digits followed by a digit or "X", so a text that passes is
				// exactly 18 characters long.
				if (mID_card_type_code.equals(AppConfig.ID_CARD_NUMBER)) {
					if (!s.toString().matches("^(\\d{17})(X|[0-9])$")) {
						mCitizen_ID_num
								.setError("请输入正确格式的身份证号，\n例如，11010519900101001X");
						mCitizen_ID_num.requestFocus();
			                return;
					}
					if(s.length()==18){
						// Only a number different from the last one looked up starts a query;
						// setCitizenInfo also sets the sex spinner from the number before
						// querying.
						if(StringUtils.isEmpty(oldNumber)){
							oldNumber = mCitizen_ID_num.getText().toString();
							setCitizenInfo(oldNumber);
						}else{
							if(!oldNumber.equals(mCitizen_ID_num.getText().toString())){
								oldNumber = mCitizen_ID_num.getText().toString();
								//重置上次证件号
								setCitizenInfo(oldNumber);
							}
						}
					}
				}else if (mID_card_type_code.equals(AppConfig.PASSPORT_NUMBER)) {
					// Passport: "P" plus 7 digits or "G" plus 8 digits, for example "P1234567";
					// matches() checks the whole string.
					if (!s.toString().matches("(P\\d{7}$)|(G\\d{8}$)")) {
						mCitizen_ID_num
								.setError("请输入正确格式的护照号码，\n例如，P(G)1234567(8)");
						mCitizen_ID_num.requestFocus();
			                return;
					}
					if(StringUtils.isEmpty(oldNumber)){
						oldNumber = mCitizen_ID_num.getText().toString();
						getCitizenInfo();
					}else{
						if(!oldNumber.equals(mCitizen_ID_num.getText().toString())){
							oldNumber = mCitizen_ID_num.getText().toString();
							//重置上次证件号
							getCitizenInfo();
						}
					}
				}else if (mID_card_type_code.equals(AppConfig.CAR_NUMBER)) {
					// Driving licence: 17 digits followed by a digit, "X" or "x". Unlike the ID
					// card branch it queries without setting the sex.
					if (!s.toString().matches("^\\d{17}(\\d|X|x)$")) {
						mCitizen_ID_num
								.setError("请输入正确格式的驾驶证号码，\n例如，110105199001010011");
						mCitizen_ID_num.requestFocus();
			                return;
					}
					if(StringUtils.isEmpty(oldNumber)){
						oldNumber = mCitizen_ID_num.getText().toString();
						getCitizenInfo();
					}else{
						if(!oldNumber.equals(mCitizen_ID_num.getText().toString())){
							oldNumber = mCitizen_ID_num.getText().toString();
							//重置上次证件号
							getCitizenInfo();
						}
					}
				}else if (mID_card_type_code.equals(AppConfig.HOME_PERMIT_NUMBER) || mID_card_type_code.equals(AppConfig.PASS_CHECK_NUMBER)) {
					// Home-return and pass permits are checked only by length: 8 to 11 characters,
					// with no pattern.
					if (s.length()<8 || s.length()>11) {
						mCitizen_ID_num
								.setError("请输入正确格式的回乡证或通行证号码，例如，h12345678");
						mCitizen_ID_num.requestFocus();
			                return;
					}
					if(StringUtils.isEmpty(oldNumber)){
						oldNumber = mCitizen_ID_num.getText().toString();
						getCitizenInfo();
					}else{
						if(!oldNumber.equals(mCitizen_ID_num.getText().toString())){
							oldNumber = mCitizen_ID_num.getText().toString();
							//重置上次证件号
							getCitizenInfo();
						}
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// 判断联系方式，并提示错误
		mCitizen_tel.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The same phone check as the reporter field: it warns on each change and is
				// enforced again in judgeData.
				if (!UIHelper.isTeleNO(s.toString())) {
					mCitizen_tel
							.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13800000000");
					mCitizen_tel.requestFocus();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * 根据身份证号设置性别，并查询当事人信息
	 * @param oldNumber2
	 */
	private void setCitizenInfo(String oldNumber2) {
		// CheckUtils reads the sex from the number; male selects spinner position 0 and anything
		// else position 1. The lookup then reads the number from the field, not from the
		// parameter.
		int sex = new CheckUtils(mCitizen_ID_num.getText().toString()).isMale() ? 0
				: 1;
		UIHelper.setSpinnerAdaterGravatyRight(mEvent_citizen_sex_spinner,
				mEvent_citizen_sex_listItem, mContext, sex);
		
		getCitizenInfo();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The submit and finish items start hidden; the remaining checks decide whether save stays
		// visible.
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_event_collect_frag, menu);
		mAction_submit = menu.findItem(R.id.menu_event_collect_submit);
		mAction_submit.setVisible(false);
		mAction_save = menu.findItem(R.id.menu_event_collect_save);
		mAction_finish = menu.findItem(R.id.menu_event_collect_finish);
		mAction_finish.setVisible(false);
		// The base-data task flow has no draft or finish action, so save is hidden as well.
		if(!StringUtils.isEmpty(mJumpFlag)){
			if("sbsstoevent".equals(mJumpFlag)){ //此跳转来源不显示暂存和办结
				mAction_save.setVisible(false);
				mAction_finish.setVisible(false);
			} 
		}
		// Back-edit forms cannot be kept as drafts, and offline logins cannot use the save item
		// either.
		if(status==STATUS_BACK_EDIT){
			mAction_save.setVisible(false);
		}
		if(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)){
			mAction_save.setVisible(false);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// One task instance is made up front; an AsyncTask can run only once, but at most one
		// branch below executes it.
		int id = item.getItemId();
		
		AddEventFormAsyncTask addEventFormAsyncTask = new AddEventFormAsyncTask();
		
		switch (id) {
		case R.id.menu_event_collect_save: {
			// Save: validate, copy the fields into eventFormVo, write the sync record when there
			// is an id, then store the draft. saveToLocal finishes the activity.
			if(judgeData()){
				getEditTextData();
				// For a brand-new draft the id is still empty at this point, because saveToLocal
				// assigns it afterwards, so this path writes no sync record for it.
				if(AppConfig.IS_NEED_EVENT_OFFLINE&&!StringUtils.isEmpty(eventId)){
					saveEventRecord();
				}
				saveToLocal();
			}else{
				return false;
			}
		}
			break;
		case R.id.menu_event_collect_submit: {
			// In edit mode the local form, its attachments, its citizen and the citizen's
			// attachments are deleted before the form is sent again as new.
			if(status==STATUS_EDIT){
				if (judgeData()) {
	                //先删除原事件，然后重新添加
					EventFormDao.getInstance().delById(eventId);
	                //删除附件
                    EventAttachmentDao.getInstance().delEventAttachmentLs(attaLs);
	                //删除事件当事人
                    EventCitizenDao.getInstance().delById(oldEventForm.getCitizenId());
	                //删除事件当事人附件
                    CitizenAttachmentDao.getInstance().delCitizenAttachmentLs(mCitizenAttrLs);
					//如果是草稿状态，就清空事件id
					if(oldEventForm.getStatus() !=null && oldEventForm.getStatus().equals("draft")) {
                        eventId = "";
                    }

	                getEditTextData();
	                // The server call needs a handling type; judgeData has already copied the
	                // spinner's choice into mFlowConnId.
	                if (!StringUtils.isEmpty(mFlowConnId)) {
	                	addEventFormAsyncTask.execute(eventFormVo);
	                }
				}else{
					return false;
				}
			}else {
				if (judgeData()) {
					getEditTextData();
					if (!StringUtils.isEmpty(mFlowConnId)) {
						addEventFormAsyncTask.execute(eventFormVo);
					}
				} else {
					return false;
				}
			}
		}
			break;
		case R.id.menu_event_collect_finish: {
			if(judgeData()){
				getEditTextData();
				// Finish submits with the final status written into both status and second node,
				// so the event is reported as already completed.
				eventFormVo.setStatus("ut_gd");
				eventFormVo.setSecondNode("ut_gd");
				if (!StringUtils.isEmpty(mFlowConnId)) {
					addEventFormAsyncTask.execute(eventFormVo);
				}
			}else{
				return false;
			}
		}
			break;
		default:
			break;
		}

		// Falls through to the base class for the ids handled here and for any other item; only
		// failed validation returns false directly.
		return super.onOptionsItemSelected(item);
	}

	private void saveEventRecord() {

		// Builds an EventDataSync that holds the same parameters AddEventFormAsyncTask sends, so
		// the submission can be replayed later from the stored JSON.
		EventDataSync eventDataSync = new EventDataSync();
		// Edit mode updates the sync row already tied to this event and quietly does nothing when
		// none exists; otherwise a new row gets a fresh id linked to eventId.
		if (status == STATUS_EDIT) {
			eventDataSync = EventDataSyncDao.getInstance().getByRelateId(eventId);
			if (eventDataSync == null) {
				return;
			}
		} else {
			eventDataSync.setId(UUIDUtil.getUUID());
			eventDataSync.setRelated_id(this.eventId);
		}
		eventDataSync.setCreateTime(new Date());
		eventDataSync.setName(mTitle.getText().toString());
		// String.valueOf on a null Double yields "null", so missing coordinates are stored as that
		// text.
		eventDataSync.setGz_x(String.valueOf(address_x));
		eventDataSync.setGz_y(String.valueOf(address_y));
		eventDataSync.setAddress(mAddress.getText().toString());
		// The type marks where the record came from: "sbss" for the base-data task launch and
		// "event" otherwise. initContentData uses "sbss" to lock the event type.
		if("sbsstoevent".equals(mJumpFlag)){
			eventDataSync.setType("sbss");
		}else{
			eventDataSync.setType("event");
		}

		eventFormVo.setUpdateUser(user.getId());

		// Builds "type@id" entries joined by commas. For example, unit u1 and person p1 give
		// "unit@u1,population@p1," and the trailing comma is then cut off.
		String strRefer = "";
		if (mUnitList != null && mUnitList.size() > 0) {
			for (int i = 0; i < mUnitList.size(); i++) {

				strRefer = strRefer + "unit@" + mUnitList.get(i).getId() + ",";
			}
		}

		if (mPopuList != null && mPopuList.size() > 0) {
			for (int i = 0; i < mPopuList.size(); i++) {

				strRefer = strRefer + "population@" + mPopuList.get(i).getId()
						+ ",";
			}

		}

		if (mCitypartList != null && mCitypartList.size() > 0) {
			for (int i = 0; i < mCitypartList.size(); i++) {

				strRefer = strRefer + "citypart@" + mCitypartList.get(i).getId()
						+ ",";
			}

		}
		if (!StringUtils.isEmpty(strRefer)) {
			strRefer = strRefer.substring(0, strRefer.length() - 1);
		}

		// Always "submit"; the same value is passed to EventBLL.addEx on the online path.
		String oprType = "submit";
		// 仅状态为5时带空的functionType
		String functionType = status != STATUS_BACK_EDIT ? null : "";

		// Key names mirror the argument order of EventBLL.addEx, so a replay can call it with the
		// same values.
		Map<String, Object> tdMap = new HashMap<String, Object>();

		tdMap.put("addjson", toEventFormJson(eventFormVo));
		tdMap.put("orgName", orgName);
		tdMap.put("orgId", appOrgId);
		tdMap.put("userId", user.getId());
		tdMap.put("deleteAttaIds", mDeleteIds.toString());
		tdMap.put("gridCode", selectGridCode);
		tdMap.put("flowConnId", mFlowConnId);
		tdMap.put("processKey", mProcessKey);
		tdMap.put("referId", strRefer);
		tdMap.put("extCategoryId", eventExtId);
		tdMap.put("tagValue", eventExtValue);
        tdMap.put("oprType",oprType);
		tdMap.put("functionType", functionType);
		tdMap.put("functionData", functionData);
		

		// Serialized with JSONUtill; the form itself is embedded as a JSON string under "addjson".
		eventDataSync.setParam(JSONUtill.ObjToJson(tdMap));

		// The update-or-add choice matches the lookup at the top, so an edited event keeps one
		// sync row.
		if (status == STATUS_EDIT) {
			EventDataSyncDao.getInstance().updateEventDataSync(eventDataSync);
		} else {
			EventDataSyncDao.getInstance().addEventDataSync(eventDataSync);
		}

	}

	private void saveToLocal() {
		// Stores the form as a local draft together with its citizen, linked objects and
		// attachment rows, then reports success and closes the activity.
		EventForm mForm = new EventForm();
		EventCitizen mCitizen = new EventCitizen();

		EventForm mEventForm = mForm.toEventForm(eventFormVo);

		// Every local save is stored as a draft, whatever status eventFormVo carries.
		mEventForm.setStatus("draft");//事件采集保存草稿
		// A new draft gets its random id here; later steps store the refer and attachment rows
		// under this id.
		if (StringUtils.isEmpty(this.eventId)) {
			this.eventId = UUIDUtil.getRandomUUID();
		}
		mEventForm.setFlowConnId(this.mFlowConnId);
		mEventForm.setId(eventId);
		mEventForm.setEventExtId(eventExtId);
		// A new citizen id is generated on every save, so the saved citizen and its attachment
		// rows are always new rows.
		mEventForm.setCitizenId(UUIDUtil.getRandomUUID());
		mEventForm.setGridCode(selectGridCode);

		// Extension values are stored as a JSON string array, which initContentData reads back
		// with a String[] type token.
		if(eventExtValue!=null){
			mEventForm.setExtMsg(GSONUtils.objToJson(eventExtValue));
		}

		// A null conversion result means no citizen is stored, and the form still points at the
		// unused id.
		EventCitizen mEventCitizen = mCitizen.toEventCitizen(eventFormVo);
		if (mEventCitizen != null) {
			mEventCitizen.setId(mEventForm.getCitizenId());
			EventCitizenDao.getInstance().addEventCitizen(mEventCitizen);
			saveAttachmentsForCitizen(mEventCitizen);
		}

		// Edit mode updates the existing row by id; otherwise the form is inserted.
		if (status == STATUS_EDIT) {
			EventFormDao.getInstance().updateEventForm(mEventForm);
		} else {
			EventFormDao.getInstance().addEventForm(mEventForm);
		}

		try {

			// Each linked unit, person and city part becomes one EventRefer row with status "1",
			// typed "unit", "population" or "citypart". initContentData reads these types back.
			if (mUnitList != null && mUnitList.size() > 0) {

				for (int i = 0; i < mUnitList.size(); i++) {
					SbssUnitListVo sbssUnitListVo = mUnitList.get(i);

					EventRefer eventRefer = new EventRefer();
					String stemp = UUIDUtil.getRandomUUID();
					eventRefer.setId(stemp);
					eventRefer.setEventId(eventId);
					eventRefer.setObjectId(sbssUnitListVo.getId());

					eventRefer.setType("unit");
					eventRefer.setCreator(user.getId());
					Date date = new Date();
					eventRefer.setCreateTime(date);
					eventRefer.setUpdateUser(user.getId());
					eventRefer.setUpdateTime(new Date());
					eventRefer.setStatus("1");

					mEventReferList.add(eventRefer);

				}

			}

			if (mPopuList != null && mPopuList.size() > 0) {

				for (int i = 0; i < mPopuList.size(); i++) {
					EventChoosePopuVo eventChoosePopuVo = mPopuList.get(i);

					EventRefer eventRefer = new EventRefer();
					String stemp = UUIDUtil.getRandomUUID();
					eventRefer.setId(stemp);
					eventRefer.setEventId(eventId);
					eventRefer.setObjectId(eventChoosePopuVo.getId());

					eventRefer.setType("population");
					eventRefer.setCreator(user.getId());
					Date date = new Date();
					eventRefer.setCreateTime(date);
					eventRefer.setUpdateUser(user.getId());
					eventRefer.setUpdateTime(new Date());
					eventRefer.setStatus("1");

					mEventReferList.add(eventRefer);

				}

			}

			if (mCitypartList != null && mCitypartList.size() > 0) {

				for (int i = 0; i < mCitypartList.size(); i++) {
					EventChooseCitypartVo eventChooseCitypartVo = mCitypartList
							.get(i);

					EventRefer eventRefer = new EventRefer();
					String stemp = UUIDUtil.getRandomUUID();
					eventRefer.setId(stemp);
					eventRefer.setEventId(eventId);
					eventRefer.setObjectId(eventChooseCitypartVo.getId());

					eventRefer.setType("citypart");
					eventRefer.setCreator(user.getId());
					Date date = new Date();
					eventRefer.setCreateTime(date);
					eventRefer.setUpdateUser(user.getId());
					eventRefer.setUpdateTime(new Date());
					eventRefer.setStatus("1");

					mEventReferList.add(eventRefer);

				}

			}

			// The refer rows are inserted in one batch; a failure while building or inserting them
			// is logged and does not stop the save.
			if (mEventReferList != null && mEventReferList.size() > 0) {

				EventReferDao.getInstance().addEventReferList(mEventReferList);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stored after the form so the attachment rows share the final eventId.
		saveAttachments();

		// Enables the submit button again in case this save was started by toCommitEvent, which
		// disables it.
		mEvent_collect_sure_btn.setClickable(true);

		ToastUtils.showToast(mContext, "保存成功");

		// The launch intent is reused as result data, so extras set on it, such as "taskParamMap",
		// reach the caller.
		Intent intent = getActivity().getIntent();
		// In the sbss flow RESULT_OK is replaced by 6665, because the later
		// setResult call wins. In that case the task param map goes back as JSON in the same
		// intent.
		getActivity().setResult(Activity.RESULT_OK, intent);
		if("sbsstoevent".equals(mJumpFlag)){
			intent.putExtra("taskParamMap", GSONUtils.objToJson(paramMap));
			getActivity().setResult(EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE, intent);
		}
		getActivity().finish();

	}



	private void initView() {

		// Every section pairs a ClickToRetractView header with the LinearLayout it controls
		// through setViewGroup.
		mLinearLayout_event_info = (LinearLayout) view
				.findViewById(R.id.fragment_event_add_linearLayout_event_info);

		mLinearLayout_atta_info = (LinearLayout) view
				.findViewById(R.id.fragment_event_add_linearLayout_atta_info);

		mLinearLayout_object_info = (LinearLayout) view
				.findViewById(R.id.fragment_event_add_linearLayout_object_info);

		mLinearLayout_report_person_info = (LinearLayout) view
				.findViewById(R.id.fragment_event_add_linearLayout_report_person_info);

		mLinearLayout_citizen_info = (LinearLayout) view
				.findViewById(R.id.fragment_event_add_linearLayout_citizen_info);

		// The citizen section is hidden, both body and header; initSbssData hides it again for
		// task launches.
		mLinearLayout_citizen_info.setVisibility(View.GONE);

		mClickToRetractView_event_info = (ClickToRetractView) view
				.findViewById(R.id.fragment_event_add_linearLayout_event_info_title);

		mClickToRetractView_atta_info = (ClickToRetractView) view
				.findViewById(R.id.fragment_event_add_linearLayout_atta_info_title);

		mClickToRetractView_object_info = (ClickToRetractView) view
				.findViewById(R.id.fragment_event_add_linearLayout_object_info_title);

		mClickToRetractView_report_person_info = (ClickToRetractView) view
				.findViewById(R.id.fragment_event_add_linearLayout_report_person_info_title);

		mClickToRetractView_citizen_info = (ClickToRetractView) view
				.findViewById(R.id.fragment_event_add_linearLayout_citizen_info_title);

		mClickToRetractView_citizen_info.setVisibility(View.GONE);

		mClickToRetractView_event_info.setTitle("事件信息");
		mClickToRetractView_event_info
				.setViewGroup(mLinearLayout_event_info);

		mClickToRetractView_atta_info.setTitle("附件信息");
		mClickToRetractView_atta_info.setViewGroup(mLinearLayout_atta_info);

		mClickToRetractView_object_info.setTitle("涉及对象");
		mClickToRetractView_object_info
				.setViewGroup(mLinearLayout_object_info);

		mClickToRetractView_report_person_info.setTitle("上报人信息");
		mClickToRetractView_report_person_info
				.setViewGroup(mLinearLayout_report_person_info);

		mClickToRetractView_citizen_info.setTitle("市民信息");
		mClickToRetractView_citizen_info
				.setViewGroup(mLinearLayout_citizen_info);

		// The extension view is filled later by addExtView once the event type's extension
		// category is known.
		mEventExtView = (EventExtView) view
				.findViewById(R.id.fragment_event_add_linearLayout_ext);

		mEvent_title = view.findViewById(R.id.event_title);
		mEvent_grid = view.findViewById(R.id.event_grid);
		mEvent_grid_split_line = view.findViewById(R.id.event_grid_split_line);
		mEvent_time = view.findViewById(R.id.event_time);
		mEvent_source = view.findViewById(R.id.event_source);
		mEvent_orderNum = view.findViewById(R.id.event_orderNum);
		mEvent_orderNum_line = view.findViewById(R.id.event_orderNum_line);
		mEvent_previewEndTime = view.findViewById(R.id.event_previewEndTime);
		mPreviewEndTime_line = view.findViewById(R.id.event_previewEndTime_line);
		mEvent_emergencyLevel = view.findViewById(R.id.event_emergencyLevel);
		mEvent_type = view.findViewById(R.id.event_type);
		mEvent_area = view.findViewById(R.id.event_area);
		mEvent_address = view.findViewById(R.id.event_address);
		mEvent_content = view.findViewById(R.id.event_content);
		mEvent_handle_type = view.findViewById(R.id.event_handle_type);

		// Each row layout holds its widget under a shared id such as item_spinner, so each lookup
		// is scoped to its row view.
		mEvent_source_spinner = (Spinner) mEvent_source
				.findViewById(R.id.item_spinner);
		mEvent_emergencyLevel_spinner = (Spinner) mEvent_emergencyLevel
				.findViewById(R.id.item_spinner);
		mEvent_handle_type_spinner = (Spinner) mEvent_handle_type
				.findViewById(R.id.item_spinner);

		// Add buttons and the list views that show the chosen units, people and city parts.
		mEvent_add_unit = (ImageView) view.findViewById(R.id.event_add_unit);
		mEvent_add_unit_lv = (WrapContentListview) view
				.findViewById(R.id.event_add_unit_lv);
		mEvent_add_popu = (ImageView) view.findViewById(R.id.event_add_popu);
		mEvent_add_popu_lv = (WrapContentListview) view
				.findViewById(R.id.event_add_popu_lv);
		mEvent_add_citypart = (ImageView) view
				.findViewById(R.id.event_add_citypart);
		mEvent_add_citypart_lv = (WrapContentListview) view
				.findViewById(R.id.event_add_citypart_lv);

		mEvent_report_person_name = view
				.findViewById(R.id.event_report_person_name);
		mEvent_report_time = view.findViewById(R.id.event_report_time);
		mEvent_report_person_tel = view
				.findViewById(R.id.event_report_person_tel);
		mEvent_report_person_unit = view
				.findViewById(R.id.event_report_person_unit);

		mEvent_citizen_name = view.findViewById(R.id.event_citizen_name);
		mEvent_citizen_sex = view.findViewById(R.id.event_citizen_sex);
		mEvent_citizen_ID_type = view.findViewById(R.id.event_citizen_ID_type);
		mEvent_citizen_ID_num = view.findViewById(R.id.event_citizen_ID_num);
		mEvent_citizen_tel = view.findViewById(R.id.event_citizen_tel);
		mEvent_citizen_email = view.findViewById(R.id.event_citizen_email);
		mEvent_citizen_unit = view.findViewById(R.id.event_citizen_unit);
		mEvent_citizen_address = view.findViewById(R.id.event_citizen_address);
		mEvent_citizen_post_code = view
				.findViewById(R.id.event_citizen_post_code);
		mEvent_citizen_remark = view.findViewById(R.id.event_citizen_remark);
		mEvent_citizen_is_secrecy = view
				.findViewById(R.id.event_citizen_is_secrecy);

		mEvent_citizen_sex_spinner = (Spinner) mEvent_citizen_sex
				.findViewById(R.id.item_spinner);
		mEvent_citizen_ID_type_spinner = (Spinner) mEvent_citizen_ID_type
				.findViewById(R.id.item_spinner);
		mEvent_citizen_is_secrecy_checkbox = (CheckBox) mEvent_citizen_is_secrecy
				.findViewById(R.id.item_singlecheck);

		// The submit button. Its label changes below for offline use; toCommitEvent picks the
		// matching save path.
		mEvent_collect_sure_btn = (TextView) view
				.findViewById(R.id.event_collect_sure_btn);

		// 单机模式下显示保存按钮，而非提交
		if (AppConfig.IS_NEED_EVENT_OFFLINE
				&& AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE
						.equals(mLogin_type)) {
			// With offline support on and an offline login, the button reads as save, because
			// toCommitEvent then stores the event locally instead of sending it.
			mEvent_collect_sure_btn.setText("保存");
		}

		// Text fields are found inside their rows and given hints here; initNameData later sets
		// the row labels.
		initEditText();

		// Hides the required marks on optional rows.
		setNessaryInvisible();

		// The object and citizen sections start in the same state loadUnitAndPopData applies when
		// no linked objects exist.
		mClickToRetractView_object_info.setChecked(true);
		mClickToRetractView_citizen_info.setChecked(true);


		// 单位
		mEventUnitAdapter = new EventUnitAdapter(mContext,
				R.layout.com_list_event_unit_new, mUnitList, mEvent_add_unit_lv,
				mEnterFlag);
		// The adapters share mUnitList, mPopuList and mCitypartList, so later additions only need
		// a notify call.
		mEvent_add_unit_lv.setAdapter(mEventUnitAdapter);
		// Opens the unit's detail page, passing the unit's ids, type, grid and status flags plus
		// markers saying it was opened from an event.
		mEvent_add_unit_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// A null entry in the list is ignored instead of opening a detail page.
				SbssUnitListVo sbssUnitListVo = mUnitList.get(position);
				if (sbssUnitListVo == null) {
					return;
				}

				Intent intent = new Intent(getActivity(), SbssUnitDetailActivity.class);
				intent.putExtra("unitId", sbssUnitListVo.getId());
				intent.putExtra("unitType",sbssUnitListVo.getUnit_type());
				intent.putExtra("is_from_housebuild", false);
				intent.putExtra("is_from_house", false);
				intent.putExtra("houseId", "");
				intent.putExtra("h_u_id",sbssUnitListVo.getH_u_id());
				intent.putExtra("gridCode",sbssUnitListVo.getGrid_code());
				intent.putExtra("live_status", sbssUnitListVo.getLive_status());
				intent.putExtra("is_remove",sbssUnitListVo.getIs_remove());
				intent.putExtra("eventFlag", "eventCollect");
				intent.putExtra("where", "eventDetail");
				mContext.startActivity(intent);

			}
		});


		// 人口
		mEventPopuAdapter = new EventPopuAdapter(mContext,
				R.layout.com_list_event_popu_new, mPopuList, mEvent_add_popu_lv,
				mEnterFlag);
		// Tapping a person opens the population detail page with the person's id, type, check
		// status and removal flag.
		mEvent_add_popu_lv.setAdapter(mEventPopuAdapter);
		mEvent_add_popu_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				EventChoosePopuVo eventChoosePopuVo = mPopuList.get(position);
				if (eventChoosePopuVo == null) {
					return;
				}
				Intent intent=new Intent(getActivity(), SbssPopulationDetailActivity.class);
				intent.putExtra("populationId", eventChoosePopuVo.getId());
				intent.putExtra("populationCode", "");
				intent.putExtra("populationType", eventChoosePopuVo.getPopulation_type());
				intent.putExtra("checkStatus", eventChoosePopuVo.getCheck_status());

				intent.putExtra("is_remove", eventChoosePopuVo.getIs_remove());
				intent.putExtra("id_number", eventChoosePopuVo.getID_number());
				intent.putExtra("type", "eventDetail");

				mContext.startActivity(intent);

			}
		});

		// 部件
		mEventCitypartAdapter = new EventCitypartAdapter(mContext,
				R.layout.com_list_event_popu_new, mCitypartList,
				mEvent_add_citypart_lv, mEnterFlag);
		// Tapping a city part opens its detail page by id.
		mEvent_add_citypart_lv.setAdapter(mEventCitypartAdapter);
		mEvent_add_citypart_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				EventChooseCitypartVo eventChooseCitypartVo = mCitypartList
						.get(position);
				if (eventChooseCitypartVo == null) {
					return;
				}

				Intent intent=new Intent(getActivity(), CitypartDetailInfoActivity.class);
				intent.putExtra("citypart_id", eventChooseCitypartVo.getId());
				intent.putExtra("where","event");
				mContext.startActivity(intent);

			}
		});
	}

	private void initEditText() {
		// title
		mTitle = (EditText) mEvent_title.findViewById(R.id.item_content);
		// Title and address fields allow several lines; judgeData limits the title to 20
		// characters.
		mTitle.setSingleLine(false);
		mTitle.setHint("请输入网格事件关键信息");
		mTitle.setHintTextColor(getResources().getColor(R.color.login_hitColor));

		// grid
		mGrid = (EditText) mEvent_grid.findViewById(R.id.item_content);
		// The grid field is not editable; it shows the chosen grid name and opens a picker on
		// click.
		mGrid.setBackgroundResource(R.drawable.spinner_background_arrow);
		mGrid.setFocusable(false);

		// Preselects the user's org grid when the local grid table has it. judgeData refuses to
		// submit while no grid is selected, even though this row is hidden.
		String gridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
		SysGrid grid = SysGridDao.getInstance().getGridByCODE(gridCode);
		if (grid != null) {
			mSelectionItem_grid = new SelectionItem(grid.getId(), grid.getName(), grid.getCode());
			mGrid.setText(mSelectionItem_grid.getName());
		}
		// The grid row and its separator are hidden, so the grid normally comes from the org grid,
		// a loaded record or the map pick.
		mEvent_grid.setVisibility(View.GONE);
		mEvent_grid_split_line.setVisibility(View.GONE);

		// time
		mTime = (TextView) mEvent_time.findViewById(R.id.item_content);
		mTime_ImageView = (ImageView) mEvent_time.findViewById(R.id.item_img);
		mTime_ImageView.setImageResource(R.drawable.ic_calendar);

		// previewEndTime
		mPreviewEndTime = (TextView) mEvent_previewEndTime.findViewById(R.id.item_content);
		mPreviewEndTime_ImageView = (ImageView) mEvent_previewEndTime.findViewById(R.id.item_img);
		mPreviewEndTime_ImageView.setImageResource(R.drawable.ic_calendar);

		// orderNum
		mOrderNum = (EditText) mEvent_orderNum.findViewById(R.id.item_content);

		// type
		mType = (EditText) mEvent_type.findViewById(R.id.item_content);
		// The type field only opens the type dialog and cannot be typed into.
		mType.setFocusable(false);
		mType.setHint("请选择");
		mType.setHintTextColor(getResources().getColor(R.color.login_hitColor));

		// area
		mArea = (EditText) mEvent_area.findViewById(R.id.item_content);
		// The area text is set by code only, through initEditText, getParentGridName or the
		// loaders.
		mArea.setFocusable(false);
		mArea.setEnabled(false);

		// address
		mAddress = (EditText) mEvent_address.findViewById(R.id.item_content);
		mAddress.setSingleLine(false);
		mAddress_ImageView = (ImageView) mEvent_address.findViewById(R.id.item_img);
		mAddress_ImageView.setImageResource(R.drawable.ic_location_orange);

		// content
		mContent = (EditText) mEvent_content.findViewById(R.id.item_content);
		mContent.setHint("请详述具体事件信息，内容不超过200字");
		mContent.setHintTextColor(getResources().getColor(R.color.login_hitColor));
		// Warns once the text passes 200 characters but lets typing continue; judgeData blocks a
		// submit over that length.
		mContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 200) {
					ToastUtils.showToast(mContext, "事件内容不超过200字");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// A preset address fills the address field and becomes the start of both the title and the
		// content.
		if (!StringUtils.isEmpty(mAddressStr)) {
			mAddress.setText(mAddressStr);
			mTitle.setText(mAddressStr + "有问题");
			mContent.setText(mAddressStr + "有问题");
		}

		// A new event starts with the org grid's name as the area and the current time, in stored
		// format, as the event time.
		if (status == STATUS_ADD) {
			if (!StringUtils.isEmpty(orgGridCode)) {
				SysGrid grid1 = SysGridDao.getInstance().getGridByCODE(orgGridCode);
				if (grid1 != null) {
					mArea.setText(grid1.getName());
				}
			}
			// The pattern without "年" is the one getEditTextData parses directly.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date = format.format(new Date());
			mTime.setText(date);
		}

		// reportPersonName
		mReport_person_name = (EditText) mEvent_report_person_name.findViewById(R.id.item_content);
		// Reporter name and unit are read-only; onActivityCreated fills them from the session for
		// new events.
		mReport_person_name.setEnabled(false);
		mReport_person_name.setFocusable(false);

		// reportTime
		mReport_time = (TextView) mEvent_report_time.findViewById(R.id.item_content);
		mReport_time_ImageView = (ImageView) mEvent_report_time.findViewById(R.id.item_img);
		mReport_time_ImageView.setImageResource(R.drawable.ic_calendar);

		// reportPersonTel
		mReport_person_tel = (EditText) mEvent_report_person_tel.findViewById(R.id.item_content);

		// reportPersonUnit
		mReport_person_unit = (EditText) mEvent_report_person_unit.findViewById(R.id.item_content);
		mReport_person_unit.setEnabled(false);
		mReport_person_unit.setFocusable(false);

		// citizenName
		mCitizen_name = (EditText) mEvent_citizen_name.findViewById(R.id.item_content);

		// citizenIDnum
		mCitizen_ID_num = (EditText) mEvent_citizen_ID_num.findViewById(R.id.item_content);

		// citizenTel
		mCitizen_tel = (EditText) mEvent_citizen_tel.findViewById(R.id.item_content);

		// citizenEmail
		mCitizen_email = (EditText) mEvent_citizen_email.findViewById(R.id.item_content);

		// citizenUnit
		mCitizen_unit = (EditText) mEvent_citizen_unit.findViewById(R.id.item_content);

		// citizenAddress
		mCitizen_address = (EditText) mEvent_citizen_address.findViewById(R.id.item_content);

		// citizenPostCode
		mCitizen_post_code = (EditText) mEvent_citizen_post_code.findViewById(R.id.item_content);

		// citizenRemark
		mCitizen_remark = (EditText) mEvent_citizen_remark.findViewById(R.id.item_content);
	}

	/**
	 * Sets the visible label of each row by its shared item_name view.
	 */
	private void initNameData() {
		setViewNameConfig(mEvent_title, "事件标题");
		setViewNameConfig(mEvent_grid, "所属网格");
		setViewNameConfig(mEvent_time, "事发时间");
		setViewNameConfig(mEvent_source, "事件来源");
		setViewNameConfig(mEvent_previewEndTime, "完成时限");
		setViewNameConfig(mEvent_orderNum, "12345单号");
		setViewNameConfig(mEvent_emergencyLevel, "紧急程度");
		setViewNameConfig(mEvent_type, "事件类型");
		setViewNameConfig(mEvent_area, "事发区域");
		setViewNameConfig(mEvent_address, "事发地址");
		setViewNameConfig(mEvent_content, "事件内容");
		setViewNameConfig(mEvent_handle_type, "处置形式");

		setViewNameConfig(mEvent_report_person_name, "上报人");
		setViewNameConfig(mEvent_report_time, "上报时间");
		setViewNameConfig(mEvent_report_person_tel, "上报人电话");
		setViewNameConfig(mEvent_report_person_unit, "所属单位");

		setViewNameConfig(mEvent_citizen_name, "市民姓名");
		setViewNameConfig(mEvent_citizen_sex, "市民性别");
		setViewNameConfig(mEvent_citizen_ID_type, "证件类型");
		setViewNameConfig(mEvent_citizen_ID_num, "证件号码");
		setViewNameConfig(mEvent_citizen_tel, "联系电话");
		setViewNameConfig(mEvent_citizen_email, "电子邮箱");
		setViewNameConfig(mEvent_citizen_unit, "工作单位");
		setViewNameConfig(mEvent_citizen_address, "联系地址");
		setViewNameConfig(mEvent_citizen_post_code, "邮政编码");
		setViewNameConfig(mEvent_citizen_remark, "备注");
		setViewNameConfig(mEvent_citizen_is_secrecy, "资料保密");
	}

	private void setViewNameConfig(View v, String text) {
		TextView nameView = (TextView) v.findViewById(R.id.item_name);
		// A null text leaves the label from the layout unchanged.
		if (text != null) {
			nameView.setText(text);
		}
	}

	/**
	 * Phone input type for both phone fields.
	 */
	private void setInputType() {
		mReport_person_tel.setInputType(InputType.TYPE_CLASS_PHONE);
		mCitizen_tel.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	/**
	 * Loads the option lists and binds them to the spinners. Reloaded code lists can shift
	 * positions, which is why setEventCitizenInfo saves and restores positions around a call to
	 * this method.
	 */
	private void initSpinner() {
		mEvent_source_listItem = SysParamDao.getInstance().getParamListWithSeqByCode("informationSource");
		// Removes three named sources from the list. The index steps back after each removal so
		// the item that slides into that slot is also checked. For example [A, 市12345, 市网格化, B]
		// becomes [A, B].
		for (int i = 0; i < mEvent_source_listItem.size(); i++) {
			SelectionItem item = mEvent_source_listItem.get(i);
			if (item.getName().equals("市12345") || item.getName().equals("市网格化") || item.getName().equals("区信访对接")) {
				mEvent_source_listItem.remove(i);
				i--;
			}

		}

		// Emergency level, sex and document type lists come straight from system parameters,
		// ordered by their sequence.
		mEvent_emergencyLevel_listItem = SysParamDao.getInstance().getParamListWithSeqByCode("emergencyLevel");
		mEvent_citizen_sex_listItem = SysParamDao.getInstance().getParamListWithSeqByCode("sex");
		mEvent_citizen_ID_type_listItem = SysParamDao.getInstance().getParamListWithSeqByCode("id_card_type");
		// The boolean differs only for the sex spinner; the other three pass false.
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mEvent_source_spinner, mEvent_source_listItem, mContext, false);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mEvent_emergencyLevel_spinner, mEvent_emergencyLevel_listItem,
				mContext, false);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mEvent_citizen_sex_spinner, mEvent_citizen_sex_listItem, mContext,
				true);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mEvent_citizen_ID_type_spinner, mEvent_citizen_ID_type_listItem,
				mContext, false);
		// Task launches lock the source to the "sbssCheck" code; every other launch starts on
		// "terminalGrid".
		if(mJumpFlag!=null&&mJumpFlag.equals("sbsstoevent")){
			mEvent_source_spinner.setEnabled(false);
			UIHelper.setSpinnerSelectionByCode(mEvent_source_spinner, mEvent_source_listItem, "sbssCheck");
		}else{
			UIHelper.setSpinnerSelectionByCode(mEvent_source_spinner, mEvent_source_listItem, "terminalGrid");
		}

	}

	/**
	 * Without a passed form there is nothing to show, so the fields stay empty.
	 */
	private void loadBackEventEntity() {
		if (oldEventFormVo == null) {
			return;
		}

		// The passed form becomes the working object, so fields the view does not show are kept
		// when it is resubmitted.
		eventFormVo = oldEventFormVo;
		initBackEditContentData();

		// Attachments and linked objects come from the JSON strings given to newInstance, not from
		// the server.
		loadFileData();// 加载附件

		// 加载单位等
		loadUnitAndPopData();
	}

	/**
	 * 加载附件
	 */
	private void loadFileData() {
		// Each attachment id is added to mDeleteIds and downloaded into its gallery. For ids a and
		// b, the text "a,b," becomes "a,b" after the last character is removed.
		Gson gson = new Gson();
		List<EventFormAttachmentVo> beforelist = gson.fromJson(mBeforeAttaStr,
				new TypeToken<List<EventFormAttachmentVo>>() {
				}.getType());
		List<EventFormAttachmentVo> afterlist = gson.fromJson(mAfterAttaStr,
				new TypeToken<List<EventFormAttachmentVo>>() {
				}.getType());

		if (beforelist != null && beforelist.size() != 0) {
			for (EventFormAttachmentVo attachmentVo : beforelist) {
				mDeleteIds.append(attachmentVo.getId() + ",");
				downFile(attachmentVo, mGirdList, mGallerybeforeCtl);
			}
		}
		if (afterlist != null && afterlist.size() != 0) {
			for (EventFormAttachmentVo attachmentVo : afterlist) {
				mDeleteIds.append(attachmentVo.getId() + ",");
				downFile(attachmentVo, mGirdListEx, mGalleryafterCtl);
			}
		}
		// drop the trailing comma
		if (mDeleteIds.length() != 0) {
			mDeleteIds.deleteCharAt(mDeleteIds.length() - 1);
		}
	}

	/**
	 * 下载文件
	 */
	private void downFile(final EventFormAttachmentVo attachmentVo, final List<GalleryItem> list,
			final GalleryController adapter) {
		// Downloads one server attachment and appends a gallery item for it. working() fetches the
		// file; workSucessed() builds the item by file type; workFailued() only refreshes the
		// grid.
		new ProgressLoading(mContext, true) {
			private String respone = attachmentVo.getFile_name();
			private String folderPath = "";
			boolean success_file = false;

			@Override
			protected void working() {
				try {
					// Files go under a folder on external storage. Without mounted storage
					// folderPath stays empty, so the file is fetched relative to the empty path.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断有没有SDcard
						folderPath = Environment.getExternalStorageDirectory() + File.separator + "mellerex"
								+ File.separator;
					}
					File path = new File(folderPath);
					if (!path.exists()) {
						path.mkdirs();
					}

					success_file = ApiClient.http_getFile(NetInfo.servicedownPath1 + attachmentVo.getUrl(), folderPath);
					sendMessage(true);
				} catch (AppException e) {
					setMessage("文件不存在");
					sendMessage(false);
				}

			}

			@Override
			protected void workSucessed() {
				Bitmap map = null;
				GalleryItem item = new GalleryItem();
				String filePath = folderPath + respone;
				// An empty file type adds nothing. Known types get a thumbnail: a fixed icon for
				// amr and mp3, a frame with a play overlay for mp4, and a decoded bitmap for jpg
				// and png.
				if (!StringUtils.isEmpty(attachmentVo.getFile_type())) {
					switch (attachmentVo.getFile_type()) {

					case "amr":
						map = BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.gallery_radio_defalt_image);

						item.setName("radio");
						item.setType(GalleryType.RADIO);

						break;
					case "mp3":
						map = BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.gallery_radio_defalt_image);

						item.setName("radio");
						item.setType(GalleryType.RADIO);
						break;
					case "mp4":
						// Video thumbnails are made from the downloaded local file, so this must
						// run after working() has saved it.
						Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, Thumbnails.MICRO_KIND);
						map = ImageUtils.createvideoBitmap(bitmap,
								ImageUtils.getBitmap(mContext, R.drawable.video_thumbnail_play));
						item.setName("video");
						item.setType(GalleryType.VIDEO);
						break;
					case "jpg":
					case "png":
						map = BitmapFactory.decodeFile(filePath);
						item.setName("picture");
						item.setType(GalleryType.PICTURE);
						break;
					}
					item.setBitmap(map);
					item.setLocalpath(folderPath + respone);
					list.add(item);
				}
				// Refreshes the grid after every download, whether or not an item was added.
				adapter.notifyDataSetInvalidated();
			}

			@Override
			protected void workFailued() {
				super.workFailued();
				adapter.notifyDataSetInvalidated();

			}
		}.show();

	}

	/**
	 * 加载单位和人口
	 */
	private void loadUnitAndPopData() {
		// Parses the unit, person and city part JSON lists; a missing string yields null and that
		// list is skipped.
		Gson gson = new Gson();

		List<SbssUnitListVo> unitVos = gson.fromJson(mUnitListStr, new TypeToken<List<SbssUnitListVo>>() {
		}.getType());
		List<EventChoosePopuVo> popVos = gson.fromJson(mPopListStr, new TypeToken<List<EventChoosePopuVo>>() {
		}.getType());
		List<EventChooseCitypartVo> citypartVos = gson.fromJson(mCitypartListStr,
				new TypeToken<List<EventChooseCitypartVo>>() {
				}.getType());
		// 单位信息
		if (unitVos != null && unitVos.size() != 0) {
			mUnitList.addAll(unitVos);
			mEventUnitAdapter.notifyDataSetChanged();
			// The list height is recomputed after new rows are added to each list.
			new Utility().setListViewHeightBasedOnChildren(mEvent_add_unit_lv);
		}
		// 人口信息
		if (popVos != null && popVos.size() != 0) {
			mPopuList.addAll(popVos);
			mEventPopuAdapter.notifyDataSetChanged();
			new Utility().setListViewHeightBasedOnChildren(mEvent_add_popu_lv);
		}
		// 城市部件信息
		if (citypartVos != null && citypartVos.size() != 0) {
			mCitypartList.addAll(citypartVos);
			mEventCitypartAdapter.notifyDataSetChanged();
			new Utility().setListViewHeightBasedOnChildren(mEvent_add_citypart_lv);
		}
		// The object section is set to false when any list received items and to true when none
		// did.
		if ((unitVos != null && unitVos.size() > 0) || (popVos != null && popVos.size() > 0)
				|| (citypartVos != null && citypartVos.size() > 0)) {
			mClickToRetractView_object_info.setChecked(false);
		} else {
			mClickToRetractView_object_info.setChecked(true);
		}
	}

	/**
	 * @Title: loadEventEntity
	 * @Description: 从本地读取事件数据
	 * @return void 返回类型
	 */
	private void loadEventEntity() {
		// The dialog cannot be cancelled with the back key; the handler dismisses it when the read
		// finishes.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false); // 不可用“返回键”取消
		mProgressDialog.show();

		// The database read runs off the UI thread; the result, which may be null, is posted to
		// the handler for initContentData.
		new Thread() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				EventForm eventForm = new EventForm();
				eventForm = EventFormDao.getInstance().getEventFormByID(
						eventId);

				msg.obj = eventForm;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * @Title: loadEventUnsureEntity
	 * @Description: 从网络读取事件数据
	 * @return void 返回类型
	 */
	private void loadEventUnsureEntity() {
		// Fetches the event from the server on a worker thread and posts it to the handler, which
		// fills the views and then loads its attachments.
		mProgressDialog = new ProgressDialog(mContext);

		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false); // 不可用“返回键”取消
		mProgressDialog.show();

		new Thread() {
			@Override
			public void run() {
				try {
					Message msg = Message.obtain();
					EventFormVo entity = new EventFormVo();

					HttpBasicVo result = EventBLL.getEventFormByID(eventId);
					// A success code makes Gson parse the data with the server's date pattern; any
					// other code posts null, which only closes the dialog.
					if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd HH:mm:ss").create();
						entity = gson.fromJson(result.getData(),
								new TypeToken<EventFormVo>() {
								}.getType());

						msg.obj = entity;
						handler.sendMessage(msg);
					} else {

						msg.obj = null;
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
					// A network or app failure posts error text, which the handler shows as a
					// toast.
					Message errMsg = Message.obtain();
					errMsg.obj = "app异常或网络异常!";
					handler.sendMessage(errMsg);
				}
			}
		}.start();
	}

	/**
	 * @Title: judgeData
	 * @Description: 判断各数据字段合法性
	 * @return boolean 返回类型
	 */
	private boolean judgeData() {
		// 判断事件类型是否已选择，以及标题、内容是否为空
		if (mSelectionItem == null
				|| StringUtils.isEmpty(mSelectionItem.getCode())) {
			// Checks run in a fixed order and the first failure returns false: type, title,
			// content, hotline extras, grid, address, map point, grid level, handling type,
			// reporter phone, document number, citizen phone, extension data and length limits.
			ToastUtils.showToast(mContext, R.string.error_null_grid_entity_item);
			return false;
		} else if (StringUtils.isEmpty(mTitle.getText().toString())) {
			mTitle.setError(getString(R.string.error_null_event_title));
			mTitle.requestFocus();
			return false;
		} else if (StringUtils.isEmpty(mContent.getText().toString())) {
			mContent.setError(getString(R.string.error_null_event_content));
			mContent.requestFocus();
			return false;
		} else if (!StringUtils.isEmpty(mEvent_source_name)
				&& mEvent_source_name.equals("市12345")) {
			// When the source is the hotline one, both the completion deadline and the hotline
			// order number become required.
			if (StringUtils.isEmpty(mPreviewEndTime.getText().toString())) {
				mPreviewEndTime
						.setError(getString(R.string.error_null_event_previewEndTime));
				mPreviewEndTime.requestFocus();
				return false;
			} else if (StringUtils.isEmpty(mOrderNum.getText().toString())) {
				mOrderNum
						.setError(getString(R.string.error_null_event_orderNum));
				mOrderNum.requestFocus();
				return false;
			}
		}

		// 判断所属网格是否为空
		if (mSelectionItem_grid == null
				|| StringUtils.isEmpty(mSelectionItem_grid.getCode())) {
			// A missing grid selection is reported as a role problem, because the grid normally
			// comes from the user's base grid.
			ToastUtils.showToast(mContext, "请使用基础网格的网格员角色新增事件");
			return false;
		} else if (StringUtils.isEmpty(mAddress.getText().toString())) {
			ToastUtils.showToast(mContext, "事发地址不能为空");
			return false;
		} else if (address_x == null || address_x == 0.0d
				|| StringUtils.isEmpty(selectGridCode)) {
			// Typing an address is not enough: a map point with a non-zero x and a grid code from
			// the map pick are also required.
			ToastUtils.showToast(mContext, "请在地图上打点选择事发地址");
			return false;
		} else {
			// The chosen grid must be a base grid: its code has to split on "-" into exactly
			// AppConfig.DEFAULT_GRID_LEVEL parts. If that level were 4, "a-b-c-d" would pass and
			// "a-b-c" would fail.
			String[] orgGridCodeArry = selectGridCode.split("-");
			if (orgGridCodeArry.length != AppConfig.DEFAULT_GRID_LEVEL.intValue()) {
				ToastUtils.showToast(mContext, "当前所属网格不是基础网格，请在地图上打点重新选择位置");
				return false;
			}
		}

		if (mEvent_handle_type_ListItem == null) {
			ToastUtils.showToast(mContext, "处置形式不能为空");
			return false;
		} else if (mEvent_handle_type_ListItem != null
				&& mEvent_handle_type_ListItem.size() > 0
				&& mEvent_handle_type_ListItem.get(mEvent_handle_type_spinner
						.getSelectedItemPosition()) != null) {
			// As a side effect, the handling type's id is stored in mFlowConnId, which the submit
			// paths check before sending.
			mFlowConnId = mEvent_handle_type_ListItem.get(
					mEvent_handle_type_spinner.getSelectedItemPosition())
					.getId();
			// An option whose id is empty counts as no selection.
			if (StringUtils.isEmpty(mFlowConnId)) {
				ToastUtils.showToast(mContext, "请选择处置形式");
				return false;
			}
		}

		// The reporter phone is always required, and it must also pass the phone format check
		// below.
		if (StringUtils.isEmpty(mReport_person_tel.getText().toString())) {
			ToastUtils.showToast(mContext, "上报人电话不能为空");
			return false;
		} else if (!StringUtils.isEmpty(mType.getText().toString())) {

		}

		String fixtel = mReport_person_tel.getText().toString();

		if (!StringUtils.isEmpty(fixtel) && !UIHelper.isTeleNO(fixtel)) {
			mReport_person_tel
					.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13800000000");
			mReport_person_tel.requestFocus();
			return false;
		}

		if (!StringUtils.isEmpty(mCitizen_ID_num.getText().toString())) {
			// A document number without a document type is refused.
			if (StringUtils.isEmpty(mID_card_type_code)) {
				ToastUtils.showToast(mContext, "请选择证件类型");
				return false;
			} else {
				// The rules per type are the same as in the live watcher, except that the ID card
				// must also pass CheckUtils.validate.
				int cardNumLen = mCitizen_ID_num.getText().toString().length();
				if (mID_card_type_code.equals(AppConfig.ID_CARD_NUMBER)) {
					if (cardNumLen != 18) {
						mCitizen_ID_num
								.setError("请输入正确格式的身份证号，\n例如，52263519830114890X");
						mCitizen_ID_num.requestFocus();
						return false;
					}
					CheckUtils cu = new CheckUtils(mCitizen_ID_num.getText()
							.toString());
					if (!cu.validate()) {
						mCitizen_ID_num
								.setError("请输入正确格式的身份证号，\n例如，52263519830114890X");
						mCitizen_ID_num.requestFocus();
						return false;
					}
				} else if (mID_card_type_code.equals(AppConfig.PASSPORT_NUMBER)) {
					// Passport: "P" plus 7 digits or "G" plus 8 digits; Matcher.matches() checks
					// the whole text.
					Pattern pattern = Pattern
							.compile("(P\\d{7}$)|(G\\d{8}$)");
					Matcher match = pattern.matcher(mCitizen_ID_num.getText()
							.toString());
					if (!match.matches()) {
						mCitizen_ID_num
								.setError("请输入正确格式的护照号码，\n例如，P(G)1234567(8)");
						mCitizen_ID_num.requestFocus();
						return false;
					}
				} else if (mID_card_type_code.equals(AppConfig.CAR_NUMBER)) {
					Pattern pattern = Pattern
							.compile("^\\d{17}(\\d|X|x)$");
					Matcher match = pattern.matcher(mCitizen_ID_num.getText()
							.toString());
					if (!match.matches()) {
						mCitizen_ID_num
								.setError("请输入正确格式的驾驶证号码，\n例如，130225820328000551");
						mCitizen_ID_num.requestFocus();
						return false;
					}
				} else if (mID_card_type_code
						.equals(AppConfig.HOME_PERMIT_NUMBER)
						|| mID_card_type_code
								.equals(AppConfig.PASS_CHECK_NUMBER)) {
					// Home-return and pass permits are checked by length only, 8 to 11 characters.
					if (cardNumLen < 8 || cardNumLen > 11) {
						mCitizen_ID_num
								.setError("请输入正确格式的回乡证或通行证号码，例如，h12345678");
						mCitizen_ID_num.requestFocus();
						return false;
					}
				}
			}
		}

		String tel = mCitizen_tel.getText().toString();

		// The citizen phone is optional but must be valid when given.
		if (!StringUtils.isEmpty(tel) && !UIHelper.isTeleNO(tel)) {
			mCitizen_tel
					.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13800000000");
			mCitizen_tel.requestFocus();
			return false;
		}

		// getExtData throws when an extension field is invalid; its message is shown and the
		// submit stops.
		try {
			eventExtValue = mEventExtView.getExtData();
		} catch (Exception e) {
			ToastUtils.showToast(mContext, e.getMessage());
			return false;
		}

		if (StringUtils.isEmpty(mJumpFlag)) {
			mGallerybeforeCtl.getGirdList();
		}

		// The title is limited to 20 characters and the content to 200. These checks run last,
		// after all other fields.
		if (!StringUtils.isEmpty(mTitle.getText().toString())
				&& mTitle.getText().toString().length() > 20) {
			mTitle.setError(getString(R.string.error_over_limit_event_title));
			mTitle.requestFocus();
			return false;
		} else if (!StringUtils.isEmpty(mContent.getText().toString())
				&& mContent.getText().toString().length() > 200) {
			mContent.setError(getString(R.string.error_over_limit_event_content));
			mContent.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * @Title: getEditTextData
	 * @Description: 采集界面输入框赋值至事件实体类
	 * @return void 返回类型
	 */
	private void getEditTextData() {
		// Copies every view value into eventFormVo. It expects judgeData to have passed, for
		// example because it reads mSelectionItem_grid without a null check.
		eventFormVo.setTitle(mTitle.getText().toString());

		// 网格信息
		String grid_code = mSelectionItem_grid.getCode();
		eventFormVo.setGridCode(grid_code);

		// 事件时间
		Date date = new Date();// 获取当前时间
		// Times picked in the dialog use the "年" pattern with minutes only, so the current clock's
		// seconds are added; stored-format text is parsed as it is. Text that fails to parse
		// leaves the event time unset.
		if (!StringUtils.isEmpty(mTime.getText().toString())) {
			try {
				DateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				DateFormat df_select = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				if (mTime.getText().toString().contains("年")) {
					date = df.parse(mTime.getText().toString());
					date.setSeconds(new Date().getSeconds());
				} else {
					date = df_select.parse(mTime.getText().toString());
				}
				eventFormVo.setEventTime(date);// 设置事件时间至事件实体

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// 预审截止时间
		if (!StringUtils.isEmpty(mPreviewEndTime.getText().toString())) {
			Date date_previewendtime = new Date();// 获取当前时间
			try {
				// The deadline accepts the "年" pattern or a "yyyy-MM-dd HH:mm" pattern and always
				// takes the current seconds. If parsing fails, the current time is stored instead.
				DateFormat df_select = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				if (mPreviewEndTime.getText().toString().contains("年")) {
					df_select = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				}
				date_previewendtime = df_select.parse(mPreviewEndTime.getText()
						.toString());
				date_previewendtime.setSeconds(new Date().getSeconds());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			eventFormVo.setPreviewEndTime(date_previewendtime);
		}

		// 信息来源
		String infoSourceCode = "";
		// Position 0 is taken as no choice and gives an empty code; otherwise the code is looked
		// up from the display name.
		if (mEvent_source_spinner.getSelectedItemPosition() != 0) {// 验证是否选择
			infoSourceCode = SysParamDao
					.getInstance()
					.getCodeByValue("informationSource",
							mEvent_source_spinner.getSelectedItem().toString())
					.getCode();
		}

		eventFormVo.setInfoSource(infoSourceCode);

		// 紧急程度
		String emergencyLevelCode = "";
		// Emergency level follows the same rule: position 0 is empty, otherwise the code is found
		// by the shown name.
		if (mEvent_emergencyLevel_spinner.getSelectedItemPosition() != 0) {
			emergencyLevelCode = SysParamDao
					.getInstance()
					.getCodeByValue(
							"emergencyLevel",
							mEvent_emergencyLevel_spinner.getSelectedItem()
									.toString()).getCode();
		}

		eventFormVo.setEmergencyLevel(emergencyLevelCode);

		// 事件类型
		if (!StringUtils.isEmpty(mType.getText().toString())
				&& mSelectionItem != null) {
			// With a type chosen, the item id, handling type, process key and flow dependency key
			// go into the form; the process key falls back to "event_flow_wgy" when the lookup
			// gave none.
			String itemId = mSelectionItem.getId();
			eventFormVo.setItemId(itemId);

			// 设置所选择的处置单位的id
			if (mEvent_handle_type_ListItem != null
					&& mEvent_handle_type_ListItem.size() > 0
					&& mEvent_handle_type_ListItem.get(mEvent_handle_type_spinner
							.getSelectedItemPosition()) != null) {
				mFlowConnId = mEvent_handle_type_ListItem.get(
						mEvent_handle_type_spinner.getSelectedItemPosition())
						.getId();
			}

			eventFormVo.setProcessKey(StringUtils.isEmpty(mProcessKey) ? "event_flow_wgy"
					: mProcessKey);
			eventFormVo.setFlowDepKey(mFlowDepKey);

		} else {
			// Reached when the type field's text is empty. An online login then marks the event
			// "unsure" with no item.
			if (!StringUtils.isEmpty(mLogin_type)) {
				if (mLogin_type
						.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
					eventFormVo.setStatus("unsure");
					eventFormVo.setItemId("");
				}
			}
		}

		// 面积
		eventFormVo.setEventArea(mArea.getText().toString());

		// 坐标
		if (address_x != null) {
			// A zero coordinate is sent as null, matching the rule that 0.0 means no point.
			eventFormVo.setEventX((address_x == 0.0d) ? null : address_x);
		}
		if (address_y != null) {
			eventFormVo.setEventY((address_y == 0.0d) ? null : address_y);
		}

		// 内容
		eventFormVo.setEventContent(mContent.getText().toString());

		// 上报人姓名
		eventFormVo.setLinkman(mReport_person_name.getText().toString());

		// 上报时间
		eventFormVo.setReportTime(mReport_time.getText().toString());
		// The raw text is stored first. Picker text is then converted to the stored pattern with
		// the current seconds, while stored-format text is kept as it is.
		Date date_reportTime = new Date();// 获取当前时间
		if (!StringUtils.isEmpty(mReport_time.getText().toString())) {
			try {
				DateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				DateFormat df_select = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String reportTime = "";
				if (mReport_time.getText().toString().contains("年")) {
					date_reportTime = df.parse(mReport_time.getText()
							.toString());
					date_reportTime.setSeconds(new Date().getSeconds());
					reportTime = df_select.format(date_reportTime);
				} else {
					reportTime = mReport_time.getText().toString();
				}

				eventFormVo.setReportTime(reportTime);// 设置上报时间至事件实体

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// 上报人联系电话
		eventFormVo.setContactTel(mReport_person_tel.getText().toString());

		// 上报人所属单位
		eventFormVo.setUserOrgName(mReport_person_unit.getText().toString());

		// 地址
		eventFormVo.setAddress(mAddress.getText().toString());

		// Builds the citizen from the citizen fields and reuses a looked-up citizen's id, or an
		// empty id when there is none.
		EventCitizen newEventCitizen = new EventCitizen();
		if (eventCitizen == null) {
			newEventCitizen.setId("");
		} else {
			newEventCitizen.setId(eventCitizen.getId());
		}

		newEventCitizen.setCitizenName(mCitizen_name.getText().toString()); // 姓名
		// 设置性别编码
		String sex_code = SysParamDao
				.getInstance()
				.getCodeByValue("sex",
						mEvent_citizen_sex_spinner.getSelectedItem().toString())
				.getCode();
		newEventCitizen.setCitizenSex(sex_code);// 性别
		// 设置证件类别编码
		String cardTypeCode = "";
		if (mEvent_citizen_ID_type_spinner.getSelectedItemPosition() != 0) {
			cardTypeCode = SysParamDao
					.getInstance()
					.getCodeByValue("id_card_type",
							mEvent_citizen_ID_type_spinner.getSelectedItem()
									.toString()).getCode();
		}
		newEventCitizen.setCardType(cardTypeCode);

		newEventCitizen.setCardNumber(mCitizen_ID_num.getText().toString());// 证件编号
		newEventCitizen.setMobile(mCitizen_tel.getText().toString());// 手机号码
		newEventCitizen.setEmail(mCitizen_email.getText().toString());// 邮箱地址
		newEventCitizen.setWorkPlace(mCitizen_unit.getText().toString());// 单位
		newEventCitizen.setCitizenAddress(mCitizen_address.getText().toString());// 联系地址
		newEventCitizen.setZipCode(mCitizen_post_code.getText().toString());// 邮政编码
		newEventCitizen.setRemark(mCitizen_remark.getText().toString());// 备注信息
		// The confidentiality flag is stored as "1" when ticked and "0" otherwise.
		String citizenSecrecyFlag = "0";
		if (mEvent_citizen_is_secrecy_checkbox.isChecked()) {
			citizenSecrecyFlag = "1";
		}
		newEventCitizen.setIsSecret(citizenSecrecyFlag);// 是否保密

		// 与默认值的市民信息比较，有填写内容时才提交
		EventCitizen defaultCitizen = new EventCitizen();
		// The citizen is attached only when its text form differs from that of a default citizen
		// with nulls blanked out. An untouched section, whose only values are the default card
		// type, sex and flag, therefore adds nothing. This depends on EventCitizen.toString.
		defaultCitizen.setCardType("01");
		defaultCitizen.setCitizenSex("man");
		defaultCitizen.setIsSecret("0");
		if (!defaultCitizen.toString().replace("null", "")
				.equals(newEventCitizen.toString())) {
			newEventCitizen.setUpdateUser(user.getId());
			eventFormVo.setEventCitizen(newEventCitizen);
		}

		// Task launches send the record id, check node and entry item code as JSON function data
		// and mark the function type "addFromSbss".
		if (!StringUtils.isEmpty(mJumpFlag)
				&& "sbsstoevent".equals(mJumpFlag)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("recordId", paramMap.get("record_id"));
			map.put("checkNode", paramMap.get("check_node"));
			map.put("entryItemCode", paramMap.get("gridEntryItem"));

			eventFormVo.setFunctionData(GSONUtils.objToJson(map));
			eventFormVo.setFunctionType("addFromSbss"); // 设置事件来源
		}

		// Falls back to the user's org grid when no grid code was chosen.
		if (StringUtils.isEmpty(selectGridCode)) {
			selectGridCode = orgGridCode;
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by identity against the stored views; every registered view has its own
		// branch.
		if (v == mTime_ImageView) {
			showDialogForTime();
		} else if (v == mPreviewEndTime_ImageView) {
			showDialogForPreviewEndTime();
		} else if (v == mReport_time_ImageView) {
			showDialogForReportTime();
		} else if (v == mEvent_collect_sure_btn) {
			toCommitEvent();
		} else if (v == mEvent_address) {
			onclickAddress();
		} else if (v == mEvent_add_unit) {
			toAddUnit();
		} else if (v == mEvent_add_popu) {
			toAddPop();
		} else if (v == mEvent_add_citypart) {
			toAddCitypart();
		}

	}


	private void saveEventToLocalFromSbss() {
		SbssDataSync mSbssData = new SbssDataSync();
		mSbssData.setId(UUIDUtil.getRandomUUID());
		mSbssData.setCreateTime(new Date());
		mSbssData.setUpdateTime(new Date());
		mSbssData.setUpdateUser(user.getId());
		mSbssData.setCreator(user.getId());
		mSbssData.setStatus("1");
		mSbssData.setType("event");
		eventFormVo.setUpdateUser(user.getId());
		eventFormVo.setOrgId(appOrgId);
		eventFormVo.setUserId(user.getId());
		eventFormVo.setEventExtId(eventExtId);
		eventFormVo.setEventExtValue(eventExtValue);
		String addjson = toEventFormJson(eventFormVo);
		Map<String, Object> addParamMap = new HashMap<String, Object>();
		addParamMap.put("addjson", addjson);
		addParamMap.put("appOrgId", appOrgId);
		addParamMap.put("extCategoryId", eventExtId);
		addParamMap.put("tagValue", eventExtValue);
		addParamMap.put("userId", user.getId());
		mSbssData.setParam(GSONUtils.objToJson(addParamMap));
		mSbssData.setRelated_id(record_id);
		mSbssData.setSbss_type(sbss_type);
		mSbssData.setSbss_name(sbss_name);
		SbssDataSyncDao.getInstance().addSbssDataSync(mSbssData);

		if (!StringUtils.isEmpty(remove_status)
				&& remove_status.equals("remove_status")
				&& !StringUtils.isEmpty(sbss_type)) {
			// 将对应的基础数据标记为已上报并移除
			switch (sbss_type) {
			case "sbss_doorplate_form":
				SbssDoorplateForm mSbssDoorplateForm = SbssDoorplateDao
						.getInstance().getSbssDoorplateByID(record_id);
				if (mSbssDoorplateForm != null) {
					mSbssDoorplateForm.setCheck_status("2");
					mSbssDoorplateForm.setIs_remove("1");
					SbssDoorplateDao.getInstance().updateSbssDoorplate(
							mSbssDoorplateForm);
				}
				break;
			case "sbss_house_form":
				SbssHouseForm mSbssHouseForm = SbssHouseDao.getInstance()
						.getSbssHouseByID(record_id);
				if (mSbssHouseForm != null) {
					mSbssHouseForm.setCheck_status("2");
					mSbssHouseForm.setIs_remove("1");
					SbssHouseDao.getInstance().updateSbssHouse(
							mSbssHouseForm);
				}
				break;
			case "sbss_population_form":
				SbssPopulationForm mSbssPopulationForm = SbssPopulationDao
						.getInstance().getSbssPopulationByID(record_id);
				if (mSbssPopulationForm != null) {
					mSbssPopulationForm.setCheck_status("2");
					mSbssPopulationForm.setIs_remove("1");
					SbssPopulationDao.getInstance().updateSbssPopulation(
							mSbssPopulationForm);
				}
				break;
			case "sbss_unit_form":
				SbssUnit mSbssUnit = SbssUnitDao.getInstance()
						.getSbssUnitByID(record_id);
				if (mSbssUnit != null) {
					mSbssUnit.setCheck_status("2");
					mSbssUnit.setIs_remove("1");
					SbssUnitDao.getInstance().updateSbssUnit(mSbssUnit);
				}
				break;
			case "sbss_employees_form":
				SbssEmployee mSbssEmployee = SbssEmployeeDao.getInstance()
						.getSbssEmployeeByID(record_id);
				if (mSbssEmployee != null) {
					mSbssEmployee.setCheck_status("2");
					mSbssEmployee.setIs_remove("1");
					SbssEmployeeDao.getInstance().updateSbssEmployee(
							mSbssEmployee);
				}
				break;
			case "sbss_building_form":
				SbssBuilding mSbssBuilding = SbssBuildingDao.getInstance()
						.getSbssBuildingByID(record_id);
				if (mSbssBuilding != null) {
					mSbssBuilding.setCheck_status("2");
					mSbssBuilding.setIs_remove("1");
					SbssBuildingDao.getInstance().updateSbssBuilding(
							mSbssBuilding);
				}
				break;
			}
			SbssDataSync mSbssDataRemove = new SbssDataSync();
			mSbssDataRemove.setId(UUIDUtil.getRandomUUID());
			mSbssDataRemove.setCreateTime(new Date());
			mSbssDataRemove.setUpdateTime(new Date());
			mSbssDataRemove.setUpdateUser(user.getId());
			mSbssDataRemove.setCreator(user.getId());
			mSbssDataRemove.setStatus("1");
			mSbssDataRemove.setType("sbss_delete");
			mSbssDataRemove.setCode("updSbssCStatusIsRemove");
			Map<String, String> paramMap1 = new HashMap<String, String>();
			paramMap1.put("table_name", sbss_type);
			paramMap1.put("check_status", "2");
			paramMap1.put("is_remove", "1");
			paramMap1.put("id", record_id);
			paramMap1.put("userId", user.getId());
			mSbssDataRemove.setParam(GSONUtils.objToJson(paramMap1));
			mSbssDataRemove.setRelated_id(record_id);
			mSbssDataRemove.setSbss_type(sbss_type);
			mSbssDataRemove.setSbss_name(sbss_name);
			SbssDataSyncDao.getInstance().addSbssDataSync(mSbssDataRemove);

		}
		ToastUtils.showToast(mContext, "提交成功");
		// 成功后 回调
		Intent intent = getActivity().getIntent();
		intent.putExtra("taskParamMap", GSONUtils.objToJson(paramMap));
		getActivity().setResult(EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE, intent);
		getActivity().finish();
	}

	private void toCommitEvent() {
		// Disabled at once so repeated taps cannot start a second submit. The branches enable it
		// again when validation fails, and the task enables it when it finishes.
		mEvent_collect_sure_btn.setClickable(false);
		AddEventFormAsyncTask addEventFormAsyncTask = new AddEventFormAsyncTask();
		// Edit mode: offline use saves locally; online use deletes the local draft, its
		// attachments, its citizen and its sync row, and then submits the form as new.
		if (status == STATUS_EDIT) {
			if (judgeData()) {
				getEditTextData();
				// Offline support plus an offline login writes the sync record and the draft
				// instead of calling the server.
				if (AppConfig.IS_NEED_EVENT_OFFLINE
						&& AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE
								.equals(mLogin_type)) {
					saveEventRecord();
					saveToLocal();
				} else if (StringUtils.isEmpty(mFlowConnId)) {
					ToastUtils.showToast(mContext, "请选择处置形式");
					mEvent_collect_sure_btn.setClickable(true);
				} else {
					// The old local rows are removed before the network call.
					EventAttachmentDao.getInstance().delEventAttachmentLs(
							attaLs);
					EventCitizenDao.getInstance()
							.delById(oldEventForm.getCitizenId());
					CitizenAttachmentDao.getInstance().delCitizenAttachmentLs(
							mCitizenAttrLs);
					// A pending sync row for this event is dropped so it cannot be replayed after
					// a direct submit.
					if (!StringUtils.isEmpty(eventId)) {
						EventDataSyncDao.getInstance().delByRelateId(eventId);
						EventFormDao.getInstance().delById(eventId);
					}
					if (oldEventForm.getStatus() != null
							&& oldEventForm.getStatus()
									.equals("draft")) {
						eventId = "";// 表示,从草稿箱来的，需要上报，而不是修改，这里eventid要设置为空
					}
					// An empty flow connection id was already turned away by the else-if above,
					// so the form is always sent here.
					addEventFormAsyncTask
							.execute(new EventFormVo[] { eventFormVo });
				}
			}else{
				mEvent_collect_sure_btn.setClickable(true);
			}
		} else if (status == STATUS_BACK_EDIT) {
			if(judgeData()){
			// Back-edit: a form that began as a draft is sent with an empty id so the server adds
			// it instead of updating it.
			if (oldEventFormVo.getStatus() != null
					&& oldEventFormVo.getStatus().equals(
							"draft")) {
				eventId = "";// 表示,从草稿箱来的，需要上报，而不是修改，这里eventid要设置为空
			}
			getEditTextData();
			if (!StringUtils.isEmpty(mFlowConnId)) {
				addEventFormAsyncTask
				.execute(new EventFormVo[] { eventFormVo });
			}
			}else{
				mEvent_collect_sure_btn.setClickable(true);
			}
		} else {
			// New or other events: offline use assigns an id before saving so the sync row and the
			// draft share it; online use submits directly.
			if (judgeData()) {
				getEditTextData();
				if (AppConfig.IS_NEED_EVENT_OFFLINE
						&& AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE
								.equals(mLogin_type)) {
					if (StringUtils.isEmpty(eventId)) {
						eventId = UUIDUtil.getRandomUUID();
					}
					saveEventRecord();
					saveToLocal();
				} else {
					// Removes any stored sync row for this id, so a queued copy of the same event
					// is not replayed as well.
					if (!StringUtils.isEmpty(eventId)) {
						EventDataSyncDao.getInstance().delByRelateId(eventId);
					}
					if (!StringUtils.isEmpty(mFlowConnId)) {
						addEventFormAsyncTask
								.execute(new EventFormVo[] { eventFormVo });
					}
				}
			}else{
				mEvent_collect_sure_btn.setClickable(true);
			}
		}
	}

	/**
	 * 获取城管类事件选定地址
	 */
	private void onclickAddress() {

		// Chooses between starting location, showing the current point on the map, or picking a
		// door record, depending on offline support, login type and status.
		if (AppConfig.IS_NEED_EVENT_OFFLINE) {
			if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE
					.equals(mLogin_type)
					&& status != STATUS_EDIT) {
				// With no address typed yet, the map picker opens and location starts at the same
				// time; otherwise the map opens at the current address.
				if (StringUtils.isEmpty(mAddress.getText().toString())) { // 地址为空
					Intent intent = new Intent(mContext,
							EventMapChooseCitypartActivity.class);
					intent.putExtra("citypart",
							JSONUtill.ObjToJson(mCitypartList));
					intent.putExtra("loactionOrGeo", "geo");
					intent.putExtra("event_address_x", address_x);
					intent.putExtra("event_address_y", address_y);
					intent.putExtra("event_address", addressStr);
					// Started through the activity, so the result for request 1 goes to the
					// activity's onActivityResult, not to this fragment's.
					getActivity().startActivityForResult(intent, 1);
					toLocateAddress(); // 开启定位动作
				} else { // 地址不为空
					toShowAddress(); // 显示地址并移动地图
				}
			} else {
				if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)
						&& status == STATUS_EDIT) {
					toShowAddress(); // 显示地址并移动地图
				} else {
					Intent intent = new Intent(mContext,EventSelectDoorActivity.class);
					// Started from the fragment, so request 100 comes back to onActivityResult
					// here with gz_x, gz_y and the address.
					startActivityForResult(intent, 100);
				}
			}
		} else {
			// Without offline support, a new event locates the device, while an edit shows the
			// stored point on the map.
			if (status != STATUS_EDIT) {
				toLocateAddress(); // 开启定位动作
			} else {
				toShowAddress(); // 显示地址并移动地图
			}
		}
	}

	private void toLocateAddress() {
		// On success the location is converted with GeoUtils.aTob and stored only while no
		// coordinate is set, so a picked or loaded point is never overwritten.
		final MapUtils.LocationListener listener = new MapUtils.LocationListener() {

			@Override
			public void onLocationSuccess(BDLocation bdLocation,
					MyLocationData myLocationData) {
				Point point = new GeoUtils().aTob(new Point(myLocationData
						.longitude, myLocationData.latitude));
				// 已有坐标时保留原坐标，只在没有坐标时使用定位结果
				if (null == address_x || address_x == 0
						|| null == address_y || address_y == 0) {
					address_x = point.getX();
					address_y = point.getY();
					addressStr = bdLocation.getAddrStr();
					// The located point and its address also become the app-wide defaults in
					// AppConfig; a leading "中国" is cut from the address first.
					AppConfig.DEFAULT_X = address_x;
					AppConfig.DEFAULT_Y = address_y;
					if (!StringUtils.isEmpty(bdLocation.getAddrStr())
							&& bdLocation.getAddrStr().startsWith("中国")) {
						AppConfig.DEFAULT_ADDRERSS = bdLocation.getAddrStr()
								.replace("中国", "");
					}
				} else {
					if (!StringUtils.isEmpty(mAddressStr)) {
						addressStr = mAddressStr;
					}
				}
			}

			@Override
			public void onLocationFailed(BDLocation bdLocation,
					MyLocationData myLocationData) {
				// On failure a missing point is set to 0.0 with an empty address, which judgeData
				// still treats as no point.
				if (null == address_x || address_x == 0
						|| null == address_y || address_y == 0) { // ==0|坐标为空
					address_x = 0.0;
					address_y = 0.0;
					addressStr = "";
				} else {
					addressStr = mAddressStr;
				}
			}
		};
		// The string passed here names the coordinate type the location library should report.
		MapUtils.startLocation(mContext, listener,
				"bd09ll"); // 获取定位信息
	}

	private void toShowAddress() {
		Intent intent = new Intent(mContext, EventMapChooseCitypartActivity.class);
		intent.putExtra("citypart", JSONUtill.ObjToJson(mCitypartList));
		intent.putExtra("loactionOrGeo", "geo");
		intent.putExtra("event_address_x", address_x);
		intent.putExtra("event_address_y", address_y);
		if(!StringUtils.isEmpty(mAddress.getText().toString())){
			intent.putExtra("event_address", mAddress.getText().toString());
		}else{
			intent.putExtra("event_address", addressStr);
		}
		// Opens the map at the current point with the linked city parts; the typed address is
		// preferred over the located one.
		getActivity().startActivityForResult(intent, 1);
	}

	/**
	 * 添加单位
	 */
	private void toAddUnit() {
		Intent intent = new Intent(mContext, EventChooseUnitActivity.class);
		// The current ids are sent as one string with a comma after each id, for example "u1,u2,",
		// and an empty string when none are chosen.
		String ids = "";
		if (null != mUnitList && mUnitList.size() > 0) {
			for (int i = 0; i < mUnitList.size(); i++) {
				SbssUnitListVo mSbssUnitListVo = mUnitList.get(i);
				if (null != mSbssUnitListVo) {
					ids += mSbssUnitListVo.getId() + ",";
				}
			}
			intent.putExtra("ids", ids);// 传当前选中的单位ids，逗号做分隔符
		} else {
			intent.putExtra("ids", ids);// 传当前选中的单位ids，逗号做分隔符
		}
		// Request 2 returns one unit, which onActivityResult appends.
		startActivityForResult(intent, 2);
	}

	/**
	 * 添加涉事人员
	 */
	private void toAddPop() {
		Intent intent = new Intent(mContext, EventChoosePopuActivity.class);
		String ids = "";
		if (null != mPopuList && mPopuList.size() > 0) {
			for (int i = 0; i < mPopuList.size(); i++) {
				EventChoosePopuVo mEventChoosePopuVo = mPopuList.get(i);
				if (null != mEventChoosePopuVo) {
					ids += mEventChoosePopuVo.getId() + ",";
				}
			}
			intent.putExtra("ids", ids);// 传当前选中的人员ids，逗号做分隔符
		} else {
			intent.putExtra("ids", ids);// 传当前选中的人员ids，逗号做分隔符
		}
		// Request 3 returns one person.
		startActivityForResult(intent, 3);
	}

	/**
	 * 添加区域
	 */
	private void toAddCitypart() {
		Intent intent = new Intent(mContext, EventChooseCitypartActivity.class);
		String ids = "";
		if (null != mCitypartList && mCitypartList.size() > 0) {
			for (int i = 0; i < mCitypartList.size(); i++) {
				EventChooseCitypartVo mEventChooseCitypartVo = mCitypartList
						.get(i);
				if (null != mEventChooseCitypartVo) {
					ids += mEventChooseCitypartVo.getId() + ",";
				}
			}
			intent.putExtra("ids", ids);// 传当前选中的区域ids，逗号做分隔符
		} else {
			intent.putExtra("ids", ids);// 传当前选中的区域ids，逗号做分隔符
		}
		// Request 4 returns one city part.
		startActivityForResult(intent, 4);
	}

	/**
	 * 显示时间对话框
	 * 
	 * 显示当前时间到输入框
	 */
	private void showDialogForTime() {
		// The picker starts at the current time in the "年" pattern, which getEditTextData
		// recognizes and converts.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String dateStrFormated = format.format(new Date());
		DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(
				getActivity(), dateStrFormated);
		// The dialog writes the picked value straight into the given view.
		dateTimePicKDialog.dateTimePicKDialog(mTime);
	}

	/**
	 * 预约结束时间对话框
	 * 
	 * 显示当前时间到输入框
	 */
	private void showDialogForPreviewEndTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String dateStrFormated = format.format(new Date());
		DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(
				getActivity(), dateStrFormated);
		dateTimePicKDialog.dateTimePicKDialog(mPreviewEndTime);
	}

	/**
	 * 显示 上报日期对话框
	 * 
	 * 显示当前时间到输入框
	 */
	private void showDialogForReportTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String dateStrFormated = format.format(new Date());
		DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(
				getActivity(), dateStrFormated);
		dateTimePicKDialog.dateTimePicKDialog(mReport_time);
	}
	/**
	 * 按编码从本地读取事件扩展项和流程信息
	 */
	private void getEventEntryItemByCodeLocal(String code) {
		// Offline counterpart of the type lookup. It clears the old extension fields, loads the
		// local extension item and flow data for the code, and then rebuilds the handling-type
		// options.
		mEventExtView.removeExtView();
		EventExtFromGridItem entryItem = EventExtGridItemDao.getInstance()
				.getEventExtFromGridItemByCode(code);
		if (entryItem != null) {
			// An extension category id shows the local extension fields; no local item clears
			// eventExtId.
			eventExtId = entryItem.getCategoryId();
			if (!StringUtils.isEmpty(eventExtId)) {
				getEventItemExtLocal(entryItem);
			}
		} else {
			eventExtId = null;
		}

		// Without local flow data for the code, the process key falls back to "event_flow_wgy" and
		// the dependency key is looked up for that process.
		EventFlowData mEventFlowData = EventFlowDataDao.getInstance()
				.getEventFormByCode(code);
		if (mEventFlowData != null) {
			mProcessKey = mEventFlowData.getFlowKey();
			mFlowDepKey = mEventFlowData.getFlowDepKey();
		} else {
			mProcessKey = "event_flow_wgy";
			mFlowDepKey = EventFlowDataDao.getInstance()
					.getFlowDepKeyByProcessKey(mProcessKey);
		}
		// Rebuilds the handling-type spinner for the dependency key that was just chosen.
		getFlowConn(mFlowDepKey);
	}

	private void getEventItemExt(String extId) {
		// Fetches the extension field groups for a category from the server and adds them to
		// mEventExtView; a failure adds an empty view.
		new ProgressLoading(mContext, true) {
			List<ExtTagGroupVo> list;

			@Override
			protected void working() {
				try {
					// A non-success code shows the server's description; a thrown AppException
					// shows a generic network message.
					HttpBasicVo object = EventBLL.getTagObjectMap(extId);
					if (object.getResponseCode() == HttpBasicVo.SUCCESS) {
						list = GSONUtils.fromJson(object.getData(), new TypeToken<List<ExtTagGroupVo>>() {
						}.getType());
						sendMessage(true);
					} else {
						setMessage(object.getResponseDesc());
						sendMessage(false);
					}
				} catch (AppException e) {
					setMessage("app异常或网络异常!");
					sendMessage(false);
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void workSucessed() {
				// For back-edit, saved values from mExtInfoStr are copied over the fresh groups by
				// group and field index. For example, a saved value at group 0, field 1 replaces
				// that field's value when it is not empty.
				if (status == STATUS_BACK_EDIT && !StringUtils.isEmpty(mExtInfoStr)) {
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					List<ExtTagGroupVo> listVo = gson.fromJson(mExtInfoStr, new TypeToken<List<ExtTagGroupVo>>() {
					}.getType());
					if (listVo != null && listVo.size() > 0) {
						for (int i = 0; i < listVo.size(); i++) {
							List<ExtTagObjectVo> tagObjects = listVo.get(i).getTagObjects();
							if (tagObjects != null) {
								for (int j = 0; j < tagObjects.size(); j++) {
									String value = tagObjects.get(j).getValue();
									if (!StringUtils.isEmpty(value)) {
										list.get(i).getTagObjects().get(j).setValue(value);
									}
								}
							}
						}
					}
				}
				// eventExtValue is passed along so any values rebuilt from stored data prefill the
				// fields.
				mEventExtView.addExtView(list, eventExtValue);
			}

			@Override
			protected void workFailued() {
				// A failed fetch still calls addExtView, with null.
				mEventExtView.addExtView(null);
			}

		}.show();
	}

	/**
	 * Builds one group holding one field from a local extension item. The field's options come
	 * from the system parameter list named by its param type, numbered by index.
	 */
	private void getEventItemExtLocal(EventExtFromGridItem item) {
		if (item != null) {
			List<ExtTagGroupVo> list = new ArrayList<ExtTagGroupVo>();
			ExtTagGroupVo extTagGroupVo = new ExtTagGroupVo();
			extTagGroupVo.setTagGroupName(item.getTagName());
			extTagGroupVo.setTagGroupID(item.getTagId());

			List<ExtTagObjectVo> ExtTagObject = new ArrayList<ExtTagObjectVo>();
			ExtTagObjectVo extTagObjectVo = new ExtTagObjectVo();
			extTagObjectVo.setId(item.getTagId());// 业务属性ID
			extTagObjectVo.setTagName(item.getTagName());// 业务属性名称
			extTagObjectVo.setTagCode(item.getTagCode());// 业务属性编码
			extTagObjectVo.setTagType(item.getTagType());// 业务属性类型

			List<ExtTagObjectVo.ItemGroup> itemgroups = new ArrayList<ExtTagObjectVo.ItemGroup>();
			List<SelectionItem> paramListByCode = SysParamDao.getInstance().getParamListByCode(item.getTagParamType());
			if (paramListByCode != null && paramListByCode.size() > 0) {
				for (int i = 0; i < paramListByCode.size(); i++) {
					SelectionItem selectionItem = paramListByCode.get(i);

					ExtTagObjectVo.ItemGroup itemgrp = new ExtTagObjectVo.ItemGroup();
					itemgrp.setCode(selectionItem.getCode());// 选项编码
					itemgrp.setValue(selectionItem.getName());// 选项名称
					// Option numbers follow list order starting at 0.
					itemgrp.setSeq(i);// 选项序列号

					itemgroups.add(itemgrp);
				}
			}
			extTagObjectVo.setItemgroups(itemgroups);
			ExtTagObject.add(extTagObjectVo);

			extTagGroupVo.setTagObjects(ExtTagObject);
			list.add(extTagGroupVo);
			// The single group is shown with any stored values prefilled.
			mEventExtView.addExtView(list, eventExtValue);
		}
	}

	private void getFlowConn(String flowDepKey) {
		// The server is used for online logins outside edit mode and always for "dbsj"; everything
		// else reads the local flow table.
		if ((AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type) && status != STATUS_EDIT) || "dbsj".equals(mWhere)) {
			new ProgressLoading(mContext, false) {
				FlowConnVo flowConnVo = new FlowConnVo();

				@Override
				protected void working() {
					try {
						mEvent_handle_type_ListItem.clear();
						mDefaultChecked = "";
						mCheckedPos = -1;
						Map<String, String> map = new HashMap<String, String>();
						HttpBasicVo object = EventBLL.getFlowConn(mFlowDepKey);
						if (object.getResponseCode() == HttpBasicVo.SUCCESS) {
							flowConnVo = GSONUtils.fromJson(object.getData(), new TypeToken<FlowConnVo>() {
							}.getType());
							sendMessage(true);
						} else {
							setMessage(object.getResponseDesc());
							sendMessage(false);
						}
					} catch (AppException e) {
						setMessage("app异常或网络异常!");
						sendMessage(false);
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				protected void workSucessed() {
					if (flowConnVo != null) {
						List<FlowConnectingObject> flowConnectingObjectVoList = flowConnVo
								.getFlowConnectingObjectVoList();
						// A flow option flagged "1" becomes the default position; in "dbsj" an
						// option whose id equals the current mFlowConnId overrides it and is
						// marked selected.
						if (flowConnectingObjectVoList != null && flowConnectingObjectVoList.size() > 0) {
							boolean selected = false;
							for (int i = 0; i < flowConnectingObjectVoList.size(); i++) {
								FlowConnectingObject flowConnVo = flowConnectingObjectVoList.get(i);
								String defaultChecked = flowConnVo.getDefaultChecked();
								String defaultOrgCode = flowConnVo.getDefaultOrgCode();
								if (!StringUtils.isEmpty(defaultChecked) && defaultChecked.equals("1")) {
									mDefaultChecked = defaultChecked;
									mCheckedPos = i;
								}
								if ("dbsj".equals(mWhere)) {
									if (!StringUtils.isEmpty(mFlowConnId) && mFlowConnId.equals(flowConnVo.getId())) {
										mDefaultChecked = defaultChecked;
										mCheckedPos = i;
										selected = true;
									}
								}
								// Item ids are flow connection ids, which judgeData later copies
								// into mFlowConnId.
								mEvent_handle_type_ListItem.add(
										new SelectionItem(flowConnVo.getId(), flowConnVo.getName(), ""));
							}
							// With neither a default nor a match, the spinner is built by the
							// helper with its false flag; otherwise it opens at mCheckedPos.
							if ((StringUtils.isEmpty(mDefaultChecked) || !mDefaultChecked.equals("1")) && !selected) {
								UIHelper.setSpinnerAdaterWithDefGravatyRight(mEvent_handle_type_spinner,
										mEvent_handle_type_ListItem, mContext, false);
							} else {
								UIHelper.setSpinnerAdaterGravatyRight(mEvent_handle_type_spinner,
										mEvent_handle_type_ListItem, mContext, mCheckedPos);
							}
						}
					}
				}

				@Override
				protected void workFailued() {
					// Without flow options the event cannot be submitted, and the toast says so.
					ToastUtils.showToast(mContext, "获取处理节点失败，不能提交事件");
				}
			}.show();
		} else {
			// As in the online branch, mDefaultChecked and mCheckedPos are reset before the list
			// is rebuilt.
			List<EventFlowData> listByCode = EventFlowDataDao.getInstance().getListByCode(mFlowDepKey);
			mEvent_handle_type_ListItem.clear();
			mDefaultChecked = "";
			mCheckedPos = -1;
			boolean selected = false;
			for (int i = 0; i < listByCode.size(); i++) {
				EventFlowData flowData = listByCode.get(i);
				String defaultChecked = flowData.getDefaultChecked();
				String defaultOrgCode = flowData.getDefaultOrgCode();
				if (!StringUtils.isEmpty(defaultChecked) && defaultChecked.equals("1")) {
					mDefaultChecked = defaultChecked;
					mCheckedPos = i;
				}
				// The local path always lets the current mFlowConnId override the default, so an
				// edited draft keeps its handling type.
				if (!StringUtils.isEmpty(mFlowConnId) && mFlowConnId.equals(flowData.getId())) {
					mDefaultChecked = flowData.getDefaultChecked();
					mCheckedPos = i;
					selected = true;
				}
				mEvent_handle_type_ListItem
						.add(new SelectionItem(flowData.getId(), flowData.getName(), ""));
			}
			if ((StringUtils.isEmpty(mDefaultChecked) || !mDefaultChecked.equals("1")) && !selected) {
				UIHelper.setSpinnerAdaterWithDefGravatyRight(mEvent_handle_type_spinner, mEvent_handle_type_ListItem,
						mContext, false);
			} else {
				UIHelper.setSpinnerAdaterGravatyRight(mEvent_handle_type_spinner, mEvent_handle_type_ListItem, mContext,
						mCheckedPos);
			}
		}
	}

	/**
	 * Gson-based serialization shared by the sync record and the submit task.
	 */
	public String toEventFormJson(EventFormVo param) {
		return GSONUtils.objToJson(param);
	}

	private void setNessaryInvisible() {
		((TextView) mEvent_source.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_emergencyLevel.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		// The type and handling-type rows are fetched but left unchanged, so their required marks
		// stay visible while the other rows' marks are hidden.
		TextView view = (TextView) mEvent_type.findViewById(R.id.item_sign);
		TextView view1 = (TextView) mEvent_handle_type.findViewById(R.id.item_sign);
		((TextView) mEvent_report_person_name.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_report_time.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_report_person_unit.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_citizen_name.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_citizen_sex.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_citizen_ID_type.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_citizen_ID_num.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_citizen_tel.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_citizen_email.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_citizen_unit.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_citizen_address.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_citizen_post_code.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_citizen_remark.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		((TextView) mEvent_citizen_is_secrecy.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
	}

	/**
	 * Public entry for an address and point chosen elsewhere. Before the views exist only the text
	 * is kept, and initEditText applies it later; the coordinates are stored in both cases.
	 */
	public void setEAddress(String address, double x, double y) {
		if (mAddress == null) {
			mAddressStr = address;
			// 事件页面还未初始化
		} else {
			mAddressStr = address;
			mAddress.setText(address);
			mAddress.setEnabled(true);
		}
		// The coordinates are stored even when the view does not exist yet, because judgeData
		// reads these fields and not the view.
		setAddress_x(x);
		setAddress_y(y);
		// Task launches rebuild the content as "address的type有问题" from the new address.
		if ("sbsstoevent".equals(mJumpFlag)) {
			mContent.setText(mAddressStr + "的" + mType.getText().toString() + "有问题");
		}
	}

	/**
	 * Public setter used with map picks; an empty code falls back to the user's org grid.
	 */
	public void setSelectGridCode(String selectGridCode) {
		if (!StringUtils.isEmpty(selectGridCode)) {
			this.selectGridCode = selectGridCode;
		} else {
			this.selectGridCode = orgGridCode;
		}
	}

	/**
	 * Appends one chosen unit, refreshes the list and resizes it to its rows.
	 */
	public void setUnitList(SbssUnitListVo unitll_item) {
		mUnitList.add(unitll_item);
		mEventUnitAdapter.notifyDataSetChanged();
		Utility utility = new Utility();
		utility.setListViewHeightBasedOnChildren(mEvent_add_unit_lv);
	}

	public void setPopuList(EventChoosePopuVo popull_item) {
		mPopuList.add(popull_item);
		mEventPopuAdapter.notifyDataSetChanged();
		Utility utility = new Utility();
		utility.setListViewHeightBasedOnChildren(mEvent_add_popu_lv);
	}

	/** 细分类list展示 */
	public void setCitypartList(EventChooseCitypartVo citypartll_item) {
		// Appends one chosen city part and refreshes the list in the same way.
		mCitypartList.add(citypartll_item);
		mEventCitypartAdapter.notifyDataSetChanged();
		Utility utility = new Utility();
		utility.setListViewHeightBasedOnChildren(mEvent_add_citypart_lv);
	}

	/** 细分类list展示 */
	public void setCitypartList(String resultJson) {
		// Replaces the city part list with a JSON list from the map picker, then refills the title
		// and content from the last city part.
		List<EventChooseCitypartVo> resultList = GSONUtils.fromJson(resultJson,
				new TypeToken<List<EventChooseCitypartVo>>() {
				}.getType());
		mCitypartList.clear();
		mCitypartList.addAll(resultList);
		// The adapter is null before onCreateView, in which case only the backing list is updated.
		if (mEventCitypartAdapter != null) {
			mEventCitypartAdapter.notifyDataSetChanged();
			mClickToRetractView_object_info.setChecked(false);
			Utility utility = new Utility();
			utility.setListViewHeightBasedOnChildren(mEvent_add_citypart_lv);
		}

		setAutoInfo();

		// The last city part's category code is mapped through the "small_code_map" parameter to
		// an entry item code, which then sets the event type.
		if (mCitypartList.size() > 0) {
			SelectionItem selectionItem = SysParamDao.getInstance().getParamByCode(
					"small_code_map",
					mCitypartList.get(mCitypartList.size() - 1).getCategory_code());
			if (selectionItem != null) {
				setTypeInfo(selectionItem.getName());
			}
		}
	}

	private void setTypeInfo(String typecode) {
		// Looks up an entry item by code, shows its name and makes it the selected type.
		GridEntryItemItem grid = GridEntryItemItemDao.getInstance().getGridEntryItemItemByCode(typecode);
		if (grid != null) {
			mType.setText(grid.getApplicationName());
			mSelectionItem = new SelectionItem(grid.getId(), grid.getApplicationName(), grid.getApplicationCode());
			// Without an application code, no extension or flow lookup starts.
			if (StringUtils.isEmpty(grid.getApplicationCode())) {
				return;
			}
			mItemTypeCode = grid.getApplicationCode();
			// Online logins ask the server; otherwise local tables are used.
			if (!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)) {
				new getEventEntryItemByCodeAsyncTask(mItemTypeCode).execute();
			} else {
				getEventEntryItemByCodeLocal(grid.getApplicationCode());

			}
		}
	}

	/** 自动填写标题和内容信息 */
	private void setAutoInfo() {
		// Fills the title and content from what is known, in this order: the last city part, then
		// type plus address, then type alone, then address alone. For type T and address A the
		// title becomes "T有问题" and the content "A的T有问题".
		String address_content = mAddress.getText().toString();
		if (mCitypartList.size() > 0) {
			mTitle.setText(mCitypartList.get(mCitypartList.size() - 1).getCategory_name() + "有问题");
			if (!StringUtils.isEmpty(address_content)) {
				// 详细地址不为空的情况
				mContent.setText(address_content + "的"
						+ mCitypartList.get(mCitypartList.size() - 1).getCategory_name() + "有问题");
			} else {
				mContent.setText(mCitypartList.get(mCitypartList.size() - 1).getCategory_name() + "有问题");
			}
		} else {
			if (!StringUtils.isEmpty(mType.getText().toString()) && !StringUtils.isEmpty(address_content)) {
				mTitle.setText(mType.getText().toString() + "有问题");
				mContent.setText(address_content + "的" + mType.getText().toString() + "有问题");
			} else if (!StringUtils.isEmpty(mType.getText().toString()) && StringUtils.isEmpty(address_content)) {
				mTitle.setText(mType.getText().toString() + "有问题");
				mContent.setText(mType.getText().toString() + "有问题");
			} else if (!StringUtils.isEmpty(address_content)) {
				// An address without a type clears the title and keeps only the address in the
				// content.
				mTitle.setText("");
				mContent.setText(address_content + "有问题");
			} else {
				mTitle.setText("");
				mContent.setText("");
			}
		}
	}

	/**
	 * Public setters for the coordinates; they replace any located point.
	 */
	public void setAddress_x(double x) {
		address_x = x;
	}

	public void setAddress_y(double y) {
		address_y = y;
	}

	private void getCitizenInfo() {
		// Queries the server for a citizen by document type and number on a worker thread and
		// posts either the citizen or error text to the handler.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread() {

			public void run() {
				try {
					Message msg = Message.obtain();
					Map<String, String> params = new HashMap<String, String>();
					params.put("cardType", mID_card_type_code);
					params.put("cardNum", mCitizen_ID_num.getText().toString());
					HttpBasicVo object = EventBLL.getCitizen(GSONUtils.objToJson(params));
					// Dates are parsed with the server pattern; any other response code posts the
					// response description as a toast message.
					if (object.getResponseCode() == HttpBasicVo.SUCCESS) {
						GsonBuilder gb = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss");
						msg.obj = gb.create().fromJson(object.getData(), new TypeToken<EventCitizen>() {
						}.getType());
						handler.sendMessage(msg);
					} else {
						msg.obj = object.getResponseDesc();
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
					Message errMsg = Message.obtain();
					errMsg.obj = "app异常或网络异常!";
					handler.sendMessage(errMsg);
				}
			}

		}.start();
	}

	/** 回填市民信息 */
	private void setEventCitizenInfo(EventCitizen mEventCitizen) {
		// Fills the citizen fields from a looked-up or stored citizen.
		mCitizen_name.setText(mEventCitizen.getCitizenName());
		// initSpinner rebinds every adapter, so the user's source and level positions are saved
		// first and restored afterwards when still in range.
		int sourcePos = mEvent_source_spinner.getSelectedItemPosition();
		int levelPos = mEvent_emergencyLevel_spinner.getSelectedItemPosition();
		initSpinner();
		if (sourcePos >= 0 && sourcePos < mEvent_source_spinner.getCount()) {
			mEvent_source_spinner.setSelection(sourcePos);
		}
		if (levelPos >= 0 && levelPos < mEvent_emergencyLevel_spinner.getCount()) {
			mEvent_emergencyLevel_spinner.setSelection(levelPos);
		}
		// Sex and document type are selected by their stored codes.
		UIHelper.setSpinnerSelection(mEvent_citizen_sex_spinner, mEvent_citizen_sex_listItem,
				mEventCitizen.getCitizenSex());
		UIHelper.setSpinnerSelection(mEvent_citizen_ID_type_spinner, mEvent_citizen_ID_type_listItem,
				mEventCitizen.getCardType());
		// Card number and phone are only overwritten when the citizen has a value, so typed text
		// is not cleared by an empty lookup result.
		if (!StringUtils.isEmpty(mEventCitizen.getCardNumber())) {
			mCitizen_ID_num.setText(mEventCitizen.getCardNumber());
		}
		if (!StringUtils.isEmpty(mEventCitizen.getMobile())) {
			mCitizen_tel.setText(mEventCitizen.getMobile());
		}
		mCitizen_email.setText(mEventCitizen.getEmail());
		mCitizen_unit.setText(mEventCitizen.getWorkPlace());
		mCitizen_address.setText(mEventCitizen.getCitizenAddress());
		mCitizen_post_code.setText(mEventCitizen.getZipCode());
		mCitizen_remark.setText(mEventCitizen.getRemark());
	}

	/** 编辑页回填数据 */
	private void initContentData() {
		// Fills the views from a local draft: its citizen and citizen files, linked objects,
		// attachments, type, extension fields, spinners and reporter data.
		if (!StringUtils.isEmpty(oldEventForm.getCitizenId())) {
			EventCitizen mEventCitizen = EventCitizenDao.getInstance().getEventCitizenFormByID(
					oldEventForm.getCitizenId());
			if (mEventCitizen != null) {
				setEventCitizenInfo(mEventCitizen);
			}
			// 获取市民附件
			setCitizenAttachments();

		}

		/** 获取事发单位、人口、网络小区数据 */
		List<EventRefer> mEventReferLs = EventReferDao.getInstance().getEventReferListByEventId(eventId);

		// Groups the refer rows by type into quoted id strings for the three server queries.
		if (mEventReferLs != null && mEventReferLs.size() > 0) {

			String type;
			for (int i = 0; i < mEventReferLs.size(); i++) {
				EventRefer mEventRefe = mEventReferLs.get(i);
				type = mEventRefe.getType();
				if (!StringUtils.isEmpty(type)) {
					// For example, two unit rows u1 and u2 give "'u1','u2',".
					if (type.equals("unit")) {
						mUnitIds += "'" + mEventRefe.getObjectId() + "',";
					} else if (type.equals("population")) {
						mPopuIds += "'" + mEventRefe.getObjectId() + "',";

					} else if (type.equals("citypart")) {
						mCitypartIds += "'" + mEventRefe.getObjectId() + "',";
					}
				}

			}

			// Only the first non-empty kind is requested here; each query starts the next kind
			// when it finishes, in the order units, people, city parts.
			if (!StringUtils.isEmpty(mUnitIds)) {
				getUnitInfo();
			} else if (!StringUtils.isEmpty(mPopuIds)) {
				getPopuInfo();
			} else if (!StringUtils.isEmpty(mCitypartIds)) {
				getCitypartInfo();
			}

			// Stored refer rows exist, so the object section is set to false.
			mClickToRetractView_object_info.setChecked(false);

		}

		// 获取事件附件
		setEventAttrLs();

		// A stored item id restores the type; an id that no longer resolves leaves the type text
		// empty.
		if (!StringUtils.isEmpty(oldEventForm.getItemId())) {// 有事件分类
			GridEntryItemItem mGridEntryItemItem = GridEntryItemItemDao.getInstance().getGridEntryItemItemByID(
					oldEventForm.getItemId());
			if (mGridEntryItemItem != null) {
				mSelectionItem = new SelectionItem(mGridEntryItemItem.getId(), mGridEntryItemItem.getApplicationName(),
						mGridEntryItemItem.getApplicationCode());
			}
			mType.setText(mGridEntryItemItem == null ? "" : mGridEntryItemItem.getApplicationName());

			/** 通过编码 获取事件模板和事件扩展表 */
			// 类型为 sbss 的同步事件，不可更改事件类型
			EventDataSync mEventDataSync = EventDataSyncDao.getInstance().getByRelateId(eventId);
			// Events created from a base-data task keep their type, because their sync row is
			// typed "sbss".
			if (mEventDataSync != null && "sbss".equals(mEventDataSync.getType())) {
				mType.setEnabled(false);
			}
			if (mGridEntryItemItem != null && !StringUtils.isEmpty(mGridEntryItemItem.getApplicationCode())) {
				// The saved handling type is set before the options load, so getFlowConn can
				// select it.
				mFlowConnId = oldEventForm.getFlowConnId();
				// 判断是否是离线状态
				if (AppConfig.IS_NEED_EVENT_OFFLINE && status == STATUS_EDIT && !"dbsj".equals(mWhere)) {
					// Offline-capable edits outside "dbsj" read the flow data locally; everything
					// else asks the server.
					getEventEntryItemByCodeLocal(mGridEntryItemItem.getApplicationCode());
				} else {
					new getEventEntryItemByCodeAsyncTask(mGridEntryItemItem.getApplicationCode()).execute();
				}
			}

		}
		mTitle.setText(oldEventForm.getTitle());
		mArea.setText(oldEventForm.getEventArea());
		mAddress.setText(oldEventForm.getAddress());
		SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The stored time is shown in the pattern that getEditTextData parses without conversion.
		mTime.setText(myFmt2.format(oldEventForm.getEventTime()));
		/** 预计办结时间 */
		// 预计办结时间
		if (oldEventForm.getPreviewEndTime() != null) {
			mPreviewEndTime.setText(myFmt2.format(oldEventForm.getPreviewEndTime()));
		}
		mOrderNum.setText(oldEventForm.getOrderNum());
		// 报料人信息
		mReport_person_name.setText(oldEventForm.getLinkman());
		if (!StringUtils.isEmpty(oldEventForm.getContactTel())) {
			mReport_person_tel.setText(oldEventForm.getContactTel());
		}
		mContent.setText(oldEventForm.getEventContent());
		mAddress.setText(oldEventForm.getAddress());
		// The stored coordinates are restored, so the location callback will not replace them.
		address_x = oldEventForm.getEventX();
		address_y = oldEventForm.getEventY();

		// The draft's grid must exist locally, because its id, name and code are read here without
		// a null check.
		SysGrid mSysGrid = SysGridDao.getInstance().getGridByCODE(oldEventForm.getGridCode());
		mSelectionItem_grid = new SelectionItem(mSysGrid.getId(), mSysGrid.getName(), mSysGrid.getCode());
		mGrid.setText(mSelectionItem_grid.getName());

		if (!StringUtils.isEmpty(mAddressStr)) {
			mAddress.setText(mAddressStr);
		}

		// With offline support the extension id comes from the draft; without it, eventExtId keeps
		// whatever value it already had.
		if (AppConfig.IS_NEED_EVENT_OFFLINE) {
			// 获取事件扩展表的id
			eventExtId = oldEventForm.getEventExtId();
		}

		// 获取事件扩展表的信息
		String extMsg = oldEventForm.getExtMsg();
		// Offline drafts store the values as a JSON string array and rebuild the fields from local
		// tables.
		if (AppConfig.IS_NEED_EVENT_OFFLINE && !StringUtils.isEmpty(eventExtId)) {

			if (!StringUtils.isEmpty(extMsg)) {
				eventExtValue = (String[]) GSONUtils.fromJson(extMsg, new TypeToken<String[]>() {
				}.getType());
			}
			// 获取扩展表
			getEventItemExtLocal(EventExtGridItemDao.getInstance().getEventExtFromGridItemById(eventExtId));
		} else if (!StringUtils.isEmpty(eventExtId)) {

			// Otherwise extMsg holds extension groups. Each field of the first group becomes
			// "id_index_value"; for example field "t1" at index 0 with value "v" gives "t1_0_v".
			List<ExtTagGroupVo> list = (List<ExtTagGroupVo>) GSONUtils.fromJson(extMsg,
					new TypeToken<List<ExtTagGroupVo>>() {
					}.getType());

			List<ExtTagObjectVo> ls = null;
			if (list != null && list.size() > 0) {
				ls = list.get(0).getTagObjects();

			}

			if (ls != null && ls.size() > 0) {
				eventExtValue = new String[ls.size()];
				for (int i = 0; i < ls.size(); i++) {
					ExtTagObjectVo extTagObjectVo = ls.get(i);
					eventExtValue[i] = extTagObjectVo.getId() + "_" + i + "_" + extTagObjectVo.getValue();
				}
			}
			// 获取扩展表
			getEventItemExt(eventExtId);
		}
		// The spinners are rebuilt and then set by stored code.
		initSpinner();
		/** 按照param,info_source */
		UIHelper.setSpinnerSelection(mEvent_source_spinner, mEvent_source_listItem, oldEventForm.getInfoSource());
		// 紧急程度
		UIHelper
				.setSpinnerSelection(mEvent_emergencyLevel_spinner, mEvent_emergencyLevel_listItem,
						oldEventForm.getEmergencyLevel());

		mReport_person_name.setText(oldEventForm.getLinkman());
		// 上报时间
		mReport_time.setText(oldEventForm.getReportTime());
		mReport_person_tel.setText(oldEventForm.getContactTel());
		mReport_person_unit.setText(oldEventForm.getUserOrgName());
		// A map pick made earlier keeps priority over the stored grid code.
		if (StringUtils.isEmpty(selectGridCode)) {
			selectGridCode = oldEventForm.getGridCode();
		}
	}

	/** 用 EventFormVo 回填表单 */
	private void initUnsureContentData(EventFormVo vo) {
		// Fills the views from a server record: title, grid, type, times, location, reporter and
		// citizen data, and the source and level spinners.
		mTitle.setText(vo.getTitle());
		mGrid.setText(vo.getGridName());
		// Unlike the other loaders, this one makes the grid field focusable.
		mGrid.setFocusable(true);
		// 相关数据
		if (!StringUtils.isEmpty(vo.getGridCode()) && !StringUtils.isEmpty(vo.getGridName())) {
			// The grid selection is built from name and code only, with an empty id.
			mSelectionItem_grid = new SelectionItem("", vo.getGridName(), vo.getGridCode());
		}
		GridEntryItemItem mGridEntryItemItem = vo.getEntryItem();
		if (mGridEntryItemItem != null) {
			GridEntryItemItem mGrid = vo.getEntryItem();
			mSelectionItem = new SelectionItem(mGrid.getId(), mGrid.getApplicationName(), mGrid.getApplicationCode());
			mType.setText(mGrid.getApplicationName());
			if (!StringUtils.isEmpty(mGrid.getApplicationCode())) {
				// The type's extension fields and flow options always come from the server on this
				// path.
				new getEventEntryItemByCodeAsyncTask(mGrid.getApplicationCode()).execute();
			}
		}

		/** 立案时间，预计办结时间 */
		// 立案时间
		mTime.setText(vo.getCreateTime());
		// 预计办结时间
		mPreviewEndTime.setText(vo.getProcessingTime());

		// 案件编号
		mOrderNum.setText(vo.getOrderNum());
		mArea.setText(vo.getEventArea());
		mAddress.setText(vo.getAddress());
		// Server coordinates replace any located point, and the grid code comes along with them.
		address_x = vo.getEventX();
		address_y = vo.getEventY();
		selectGridCode = vo.getGridCode();
		mContent.setText(vo.getEventContent());
		// 报料人信息
		mReport_person_name.setText(vo.getLinkman());
		// 上报时间
		mReport_time.setText(vo.getReportTime());
		if (!StringUtils.isEmpty(vo.getContactTel())) {
			mReport_person_tel.setText(vo.getContactTel());
		}
		mReport_person_unit.setText(vo.getUserOrgName());

		// 市民信息
		if (vo.getEventCitizen() != null) {
			// The server's citizen becomes eventCitizen, so a resubmit keeps its id.
			eventCitizen = vo.getEventCitizen();
			// 市民姓名
			mCitizen_name.setText(StringUtils.isEmpty(eventCitizen.getCitizenName()) ? "" : eventCitizen
					.getCitizenName());
			// 市民证件号码
			if (!StringUtils.isEmpty(eventCitizen.getCardNumber())) {
				mCitizen_ID_num.setText(eventCitizen.getCardNumber());
			}
			// 市民手机号码
			if (!StringUtils.isEmpty(eventCitizen.getMobile())) {
				mCitizen_tel.setText(eventCitizen.getMobile());
			}
			// 市民邮箱
			mCitizen_email.setText(StringUtils.isEmpty(eventCitizen.getEmail()) ? "" : eventCitizen.getEmail());
			// 工作单位
			mCitizen_unit.setText(StringUtils.isEmpty(eventCitizen.getWorkPlace()) ? "" : eventCitizen
					.getWorkPlace());
			// 市民地址
			mCitizen_address.setText(StringUtils.isEmpty(eventCitizen.getCitizenAddress()) ? "" : eventCitizen
					.getCitizenAddress());
			// 邮编
			mCitizen_post_code.setText(StringUtils.isEmpty(eventCitizen.getZipCode()) ? "" : eventCitizen
					.getZipCode());
			// 市民 --备注
			mCitizen_remark.setText(StringUtils.isEmpty(eventCitizen.getRemark()) ? "" : eventCitizen.getRemark());
			// 市民性别
			if (!StringUtils.isEmpty(eventCitizen.getCitizenSex())) {
				// Sex and document type are matched by code against the spinner lists; no match
				// leaves the spinner unchanged.
				SelectionItem cSelectionItem = SysParamDao.getInstance().getParamByCode("sex",
						eventCitizen.getCitizenSex());
				if (cSelectionItem != null) {
					for (int j = 0; j < mEvent_citizen_sex_listItem.size(); j++) {
						if (mEvent_citizen_sex_listItem.get(j).getCode().equals(cSelectionItem.getCode())) {
							mEvent_citizen_sex_spinner.setSelection(j);
							break;
						}
					}
				}
			}
			// 证件类型
			if (!StringUtils.isEmpty(eventCitizen.getCardType())) {
				SelectionItem cSelectionItem = SysParamDao.getInstance().getParamByCode("id_card_type",
						eventCitizen.getCardType());
				if (cSelectionItem != null) {
					for (int j = 0; j < mEvent_citizen_ID_type_listItem.size(); j++) {
						if (mEvent_citizen_ID_type_listItem.get(j).getCode().equals(cSelectionItem.getCode())) {
							mEvent_citizen_ID_type_spinner.setSelection(j);
							break;
						}
					}
				}
			}
			// 市民附件
			getEventCitizenAttrLs();

		}
		// 按照param,info_source

		if (vo.getInfoSource() != null) {
			// The source is matched by code. Its name then decides whether the hotline-only rows
			// are shown.
			SelectionItem cSelectionItem = SysParamDao.getInstance().getParamByCode("informationSource",
					vo.getInfoSource());
			if (cSelectionItem != null) {
				for (int j = 0; j < mEvent_source_listItem.size(); j++) {
					if (mEvent_source_listItem.get(j).getCode().equals(cSelectionItem.getCode())) {
						mEvent_source_spinner.setSelection(j);
						mEvent_source_name = mEvent_source_listItem.get(j).getName();
						// 根据信息来源设置相关项的显示
						setSourceVisibly(mEvent_source_name);
						break;
					}
				}
			}
		}
		if (vo.getEmergencyLevel() != null) {
			SelectionItem cSelectionItem = SysParamDao.getInstance().getParamByCode("emergencyLevel",
					vo.getEmergencyLevel());
			if (cSelectionItem != null) {
				for (int j = 0; j < mEvent_emergencyLevel_listItem.size(); j++) {
					if (mEvent_emergencyLevel_listItem.get(j).getCode().equals(cSelectionItem.getCode())) {
						mEvent_emergencyLevel_spinner.setSelection(j);
						break;
					}
				}
			}
		}
	}

	/** 通过事件单位的事件Id，查询数据 */
	private void getUnitInfo() {

		// Loads the linked units by their quoted ids with the "qryUnitByPage" query and appends
		// them to the unit list.
		new ProgressLoading(this.mContext, false) {

			HttpPageVo vo;

			@Override
			protected void working() {
				super.working();
				try {

					Map<String, String> params = new HashMap<String, String>();
					// Cuts the trailing comma, so "'u1','u2'," is sent as "'u1','u2'".
					String uIds = mUnitIds.substring(0, mUnitIds.length() - 1);
					params.put("unitId", uIds);
					vo = EvaluateBll.getComDbByQueryParam(JSONUtill.mapToJson(params), "qryUnitByPage");
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						sendMessage(true);
					} else {
						sendMessage(false);
					}
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				// Dates in the unit data use a day-only pattern.
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
					List<SbssUnitListVo> list = gson.fromJson(vo.getData(), new TypeToken<List<SbssUnitListVo>>() {
					}.getType());
					if (list != null && list.size() > 0) {
						// Parsed units are appended, the list is refreshed and resized.
						mUnitList.addAll(list);
						mEventUnitAdapter.notifyDataSetChanged();
						new Utility().setListViewHeightBasedOnChildren(mEvent_add_unit_lv);
					}

					// 继续查
					if (!StringUtils.isEmpty(mPopuIds)) {
						getPopuInfo();
					}
				}

			}

			@Override
			protected void workFailued() {
				// When the query fails, the chain still moves on to people if there are person
				// ids.
				super.workFailued();
				// 继续查
				if (!StringUtils.isEmpty(mPopuIds)) {
					getPopuInfo();
				}
			}
		}.show();
	}

	/** 通过事件人口的事件Id，查询数据 */
	private void getPopuInfo() {
		// Loads the linked people with the "qryPopulationByPage" query and then continues with
		// city parts, whether or not the query succeeded.
		new ProgressLoading(this.mContext, false) {

			HttpPageVo vo;

			@Override
			protected void working() {
				super.working();
				try {

					Map<String, String> params = new HashMap<String, String>();
					String uIds = mPopuIds.substring(0, mPopuIds.length() - 1);
					params.put("populationId", uIds);
					vo = EvaluateBll.getComDbByQueryParam(JSONUtill.mapToJson(params), "qryPopulationByPage");
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						sendMessage(true);
					} else {
						sendMessage(false);
					}
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
					List<EventChoosePopuVo> list = gson.fromJson(vo.getData(),
							new TypeToken<List<EventChoosePopuVo>>() {
							}.getType());
					if (list != null && list.size() > 0) {
						mPopuList.addAll(list);
						mEventPopuAdapter.notifyDataSetChanged();
						new Utility().setListViewHeightBasedOnChildren(mEvent_add_popu_lv);
					}
				}

				// 继续查
				if (!StringUtils.isEmpty(mCitypartIds)) {
					getCitypartInfo();
				}

			}

			@Override
			protected void workFailued() {
				super.workFailued();
				// 继续查
				if (!StringUtils.isEmpty(mCitypartIds)) {
					getCitypartInfo();
				}
			}
		}.show();
	}

	/** 通过事件网络小区的事件Id，查询数据 */
	private void getCitypartInfo() {
		// Last step of the chain: loads the linked city parts with the "qryCitypartByPage" query.
		new ProgressLoading(this.mContext, false) {
			HttpPageVo vo;

			@Override
			protected void working() {
				super.working();
				try {

					Map<String, String> params = new HashMap<String, String>();
					String uIds = mCitypartIds.substring(0, mCitypartIds.length() - 1);
					params.put("citypartId", uIds);
					vo = EvaluateBll.getComDbByQueryParam(JSONUtill.mapToJson(params), "qryCitypartByPage");
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						sendMessage(true);
					} else {
						sendMessage(false);
					}
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
					List<EventChooseCitypartVo> list = gson.fromJson(vo.getData(),
							new TypeToken<List<EventChooseCitypartVo>>() {
							}.getType());
					// Unlike the other two steps, an empty parsed list is still accepted here.
					if (list != null) {
						mCitypartList.addAll(list);
						mEventCitypartAdapter.notifyDataSetChanged();
						new Utility().setListViewHeightBasedOnChildren(mEvent_add_citypart_lv);
					}
				}

			}

			@Override
			protected void workFailued() {
				super.workFailued();
			}
		}.show();
	}

    // ------------------------------------------------------------------------------
    // 初始化返回编辑之前填充的内容
    // ------------------------------------------------------------------------------
    private void initBackEditContentData() {

        // 事件类型
        if (!StringUtils.isEmpty(oldEventFormVo.getItemId())) {
            // Fills the views from the passed back-edit form. It mirrors initContentData but takes
            // every value from oldEventFormVo.
            GridEntryItemItem entryItemItem = GridEntryItemItemDao.getInstance().getGridEntryItemItemByID(
                    oldEventFormVo.getItemId());
            if (entryItemItem != null) {
                mSelectionItem = new SelectionItem(entryItemItem.getId(), entryItemItem.getApplicationName(),
                        entryItemItem.getApplicationCode());
            }

            mType.setText(entryItemItem == null ? "" : entryItemItem.getApplicationName());

            if (null != entryItemItem && !StringUtils.isEmpty(entryItemItem.getApplicationCode())) {
                // Only offline-capable edits with an offline login read flow data locally;
                // back-edit normally asks the server.
                if (AppConfig.IS_NEED_EVENT_OFFLINE && this.status == STATUS_EDIT
                        && AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {// 离线状态下获取
                    this.getEventEntryItemByCodeLocal(entryItemItem.getApplicationCode());
                } else {
                    // 网络方式获取
                    new getEventEntryItemByCodeAsyncTask(entryItemItem.getApplicationCode()).execute();
                }
            }
        }
        // 标题
        mTitle.setText(oldEventFormVo.getTitle());

        // 城区
        mArea.setText(oldEventFormVo.getEventArea());

        // 地址
        mAddress.setText(oldEventFormVo.getAddress());

        // 时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (oldEventFormVo.getEventTime() != null) {
            mTime.setText(simpleDateFormat.format(oldEventFormVo.getEventTime()));
        }

        // 内容
        mContent.setText(oldEventFormVo.getEventContent());

        mAddress.setText(oldEventFormVo.getAddress());

        // 经纬度
        address_x = oldEventFormVo.getEventX();
        // The passed coordinates and grid code replace any located point and map pick.
        address_y = oldEventFormVo.getEventY();

        // 网格编码
        selectGridCode = oldEventFormVo.getGridCode();
        // The grid must exist locally, because its fields are read without a null check.
        SysGrid entity = SysGridDao.getInstance().getGridByCODE(oldEventFormVo.getGridCode());
        mSelectionItem_grid = new SelectionItem(entity.getId(), entity.getName(), entity.getCode());
        mGrid.setText(mSelectionItem_grid.getName());

        if (!StringUtils.isEmpty(mAddressStr)) {
            mAddress.setText(mAddressStr);
        }

        // With offline support, back-edit takes the extension id from the passed form.
        if (AppConfig.IS_NEED_EVENT_OFFLINE) {
            if (this.status == STATUS_BACK_EDIT) {
                eventExtId = oldEventFormVo.getEventExtId();
            } else {
                eventExtId = oldEventForm.getEventExtId();
            }
        }
        String extMsg = oldEventFormVo.getExtMsg();

        // The stored extension values are restored as in initContentData: a string array when
        // offline, otherwise "id_index_value" strings built from the first group.
        if (AppConfig.IS_NEED_EVENT_OFFLINE && !StringUtils.isEmpty(eventExtId)) { //离线时，直接从数据库获取扩展信息字段
            if (!StringUtils.isEmpty(extMsg)) {
                eventExtValue = (String[]) GSONUtils.fromJson(extMsg, new TypeToken<String[]>() {
                }.getType());
            }
            getEventItemExtLocal(EventExtGridItemDao.getInstance().getEventExtFromGridItemById(eventExtId));
        } else if (!StringUtils.isEmpty(eventExtId)) {
            List<ExtTagGroupVo> list = (List<ExtTagGroupVo>) GSONUtils.fromJson(extMsg,
                    new TypeToken<List<ExtTagGroupVo>>() {
                    }.getType());
            List<ExtTagObjectVo> vos = null;
            if (list != null && list.size() > 0) {
                vos = list.get(0).getTagObjects();
            }
            if (vos != null && vos.size() > 0) {
                eventExtValue = new String[vos.size()];
                for (int i = 0; i < vos.size(); i++) {
                    ExtTagObjectVo tagObjectVo = vos.get(i);
                    eventExtValue[i] = tagObjectVo.getId() + "_" + i + "_" + tagObjectVo.getValue();
                }
            }
            getEventItemExt(eventExtId);
        }

        // 设置所有的选择框数据源
        this.initSpinner();
        // 上报来源
        UIHelper.setSpinnerSelection(mEvent_source_spinner, mEvent_source_listItem, oldEventFormVo.getInfoSource());
        // 紧急程度
        UIHelper.setSpinnerSelection(mEvent_emergencyLevel_spinner, mEvent_emergencyLevel_listItem,
                oldEventFormVo.getEmergencyLevel());

        // The source name is found from its code so that the hotline-only rows show or hide to
        // match.
        if (oldEventFormVo.getInfoSource() != null) {
            SelectionItem entity2 = SysParamDao.getInstance().getParamByCode("informationSource",
                    oldEventFormVo.getInfoSource());
            if (null != entity2) {
                for (int i = 0; i < mEvent_source_listItem.size(); i++) {
                    if (mEvent_source_listItem.get(i).getCode().equals(entity2.getCode())) {
                        mEvent_source_name = mEvent_source_listItem.get(i).getName();
                        setSourceVisibly(mEvent_source_name);
                        break;
                    }
                }
            }
        }

        // 上报人信息
        mReport_person_name.setText(oldEventFormVo.getLinkman());
        mReport_time.setText(oldEventFormVo.getReportTime());
        mReport_person_tel.setText(oldEventFormVo.getContactTel());
        mReport_person_unit.setText(oldEventFormVo.getUserOrgName());
    }

    /**
     * Only the "市12345" source shows the order number and deadline rows with their separators;
     * judgeData then requires both.
     */
    private void setSourceVisibly(String value) {
        if (value.equals("市12345")) {
            mEvent_orderNum.setVisibility(View.VISIBLE);
            mEvent_previewEndTime.setVisibility(View.VISIBLE);
            mEvent_orderNum_line.setVisibility(View.VISIBLE);
            mPreviewEndTime_line.setVisibility(View.VISIBLE);
        } else {
            mEvent_orderNum.setVisibility(View.GONE);
            mEvent_previewEndTime.setVisibility(View.GONE);
            mEvent_orderNum_line.setVisibility(View.GONE);
            mPreviewEndTime_line.setVisibility(View.GONE);
        }
    }

    /**
     * Starts MyTask with the current citizen's id; the task fills the three citizen attachment
     * lists and shows them.
     */
    public void getEventCitizenAttrLs() {
        MyTask task = new MyTask();
        task.execute(eventCitizen.getId());
    }

    /**
     * Puts the citizen's files into the face, back and other galleries. Edit mode reads local rows
     * and files; other modes download the lists MyTask fetched.
     */
    public void setCitizenAttachments() {
        String position = "";
        // Only files that still exist on disk are shown; missing ones are skipped.
        if (this.status == STATUS_EDIT) {
            mCitizenAttrLs = CitizenAttachmentDao.getInstance().getCitizenAttachmentByCitizenId(
                    oldEventForm.getCitizenId());

            if (mCitizenAttrLs != null && mCitizenAttrLs.size() > 0) {
                // 读取本地附件
                for (CitizenAttachment eventAttach : mCitizenAttrLs) {
                    File file = new File(eventAttach.getUrl());
                    if (file.exists()) {
                        position = eventAttach.getType();
                        GalleryItem mGalleryItem = new GalleryItem();
                        mGalleryItem.setLocalpath(eventAttach.getUrl());
                        if ("jpg".equals(eventAttach.getFileType())) {
                            mGalleryItem.setType(GalleryType.PICTURE);
                            mGalleryItem.setName("picture");
                            // Pictures get a 96 by 96 thumbnail, and the uploaded path is replaced
                            // by a compressed copy at the size from the "PRE_PICSIZE" preference,
                            // which defaults to 1.
                            mGalleryItem.setBitmap(ThumbnailUtils.extractThumbnail(
                                    ImageUtils.getBitmapByPathThumb(eventAttach.getUrl()), 96, 96));
                            SharedPreferences preferences = PreferenceManager
                                    .getDefaultSharedPreferences(mContext);
                            int picsize = preferences.getInt("PRE_PICSIZE", 1);
                            String localPath = ImageUtils.compressPic(mContext, eventAttach.getUrl(), picsize);
                            mGalleryItem.setLocalpath(localPath);
                        } else if ("arm".equals(eventAttach.getFileType())
                                || ARG_FILE_TYPE_AMR.equals(eventAttach.getFileType())) {
                            mGalleryItem.setType(GalleryType.RADIO);
                            mGalleryItem.setName("radio");
                            mGalleryItem.setBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                                    R.drawable.gallery_radio_defalt_image));
                        } else if ("mp4".equals(eventAttach.getFileType())) {
                            mGalleryItem.setType(GalleryType.VIDEO);
                            mGalleryItem.setName("video");
                            Bitmap bp = ThumbnailUtils.createVideoThumbnail(eventAttach.getUrl(), 3);
                            // 给缩略图添加视频播放图标
                            Bitmap smallBitmap = ImageUtils.getBitmap(mContext, R.drawable.video_thumbnail_play);
                            bp = ImageUtils.createvideoBitmap(bp, smallBitmap);

                            mGalleryItem.setBitmap(bp);
                        }

                        // The stored type decides the gallery; unknown types are built but not
                        // added.
                        if ("citizenCard_face".equals(position)) {
                            mGirdIDCardPhotoFrontList.add(mGalleryItem);
                        } else if ("citizenCard_back".equals(position)) {
                            mGirdIDCardPhotoBackList.add(mGalleryItem);
                        } else if ("citizenAttach".equals(position)) {
                            mGirdAttachmenList.add(mGalleryItem);
                        }
                    }
                }
            }
            mGalleryIDCardPhotoFrontCtl.setGirdList(mGirdIDCardPhotoFrontList);
            mGalleryIDCardPhotoBackCtl.setGirdList(mGirdIDCardPhotoBackList);
            mGalleryAttachmentCtl.setGirdList(mGirdAttachmenList);
        } else {
            // Non-edit modes download each server file into the matching gallery through
            // FileUtils.downFile.
            if (mCardFaceAttrLs != null && mCardFaceAttrLs.size() > 0) {
                for (EventCitizenAttachmentVo mEventCitizenAttachmentVo : mCardFaceAttrLs) {
                    FileUtils.downFile(mContext, mEventCitizenAttachmentVo.getCitizenAttachmentVo().getFilePath(),
                            mEventCitizenAttachmentVo.getCitizenAttachmentVo().getFileName(), mEventCitizenAttachmentVo
                                    .getCitizenAttachmentVo().getFileType(), "", mGirdIDCardPhotoFrontList,
                            mGalleryIDCardPhotoFrontCtl);
                }
            }

            if (mCardBackAttrLs != null && mCardBackAttrLs.size() > 0) {
                for (EventCitizenAttachmentVo mEventCitizenAttachmentVo : mCardBackAttrLs) {
                    FileUtils.downFile(mContext, mEventCitizenAttachmentVo.getCitizenAttachmentVo().getFilePath(),
                            mEventCitizenAttachmentVo.getCitizenAttachmentVo().getFileName(), mEventCitizenAttachmentVo
                                    .getCitizenAttachmentVo().getFileType(), "", mGirdIDCardPhotoBackList,
                            mGalleryIDCardPhotoBackCtl);
                }
            }
            if (mCitizenAttaLs != null && mCitizenAttaLs.size() > 0) {
                for (EventCitizenAttachmentVo mEventCitizenAttachmentVo : mCitizenAttaLs) {
                    FileUtils.downFile(mContext, mEventCitizenAttachmentVo.getCitizenAttachmentVo().getFilePath(),
                            mEventCitizenAttachmentVo.getCitizenAttachmentVo().getFileName(), mEventCitizenAttachmentVo
                                    .getCitizenAttachmentVo().getFileType(), "", mGirdAttachmenList,
                            mGalleryAttachmentCtl);
                }
            }
        }
    }

    /**
     * 展示图片的方法
     */
    public void setEventAttrLs() {
        // Shows the event attachments. Edit mode reads local rows by eventId; other modes download
        // the server lists into the before and after galleries.
        String position = "";
        if (this.status == STATUS_EDIT) {
            attaLs = EventAttachmentDao.getInstance().getEventAttachmentByEventId(eventId);
            if (attaLs != null && attaLs.size() > 0) {
                // 读取本地附件
                for (EventAttachment eventAttach : attaLs) {
                    // Files missing from disk are only logged.
                    File file = new File(eventAttach.getUrl());
                    if (file.exists()) {
                        position = eventAttach.getType();
                        GalleryItem mGalleryItem = new GalleryItem();
                        mGalleryItem.setLocalpath(eventAttach.getUrl());
                        if ("jpg".equals(eventAttach.getFileType()) || "jpg".equals(eventAttach.getFileType())
                                || "png".equals(eventAttach.getFileType())) {

                            mGalleryItem.setType(GalleryType.PICTURE);
                            mGalleryItem.setName("picture");
                            // 加载原文件大小的图片
                            Bitmap bp = BitmapFactory.decodeFile(eventAttach.getUrl());
                            mGalleryItem.setBitmap(bp);

                        } else if ("arm".equals(eventAttach.getFileType())
                                || ARG_FILE_TYPE_AMR.equals(eventAttach.getFileType())) {
                            mGalleryItem.setType(GalleryType.RADIO);
                            mGalleryItem.setName("radio");
                            mGalleryItem.setBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                                    R.drawable.gallery_radio_defalt_image));
                        } else if ("mp4".equals(eventAttach.getFileType())) {
                            mGalleryItem.setType(GalleryType.VIDEO);
                            mGalleryItem.setName("video");
                            Bitmap bp = ThumbnailUtils.createVideoThumbnail(eventAttach.getUrl(), 3);
                            // 给缩略图添加视频播放图标
                            Bitmap smallBitmap = ImageUtils.getBitmap(mContext, R.drawable.video_thumbnail_play);
                            bp = ImageUtils.createvideoBitmap(bp, smallBitmap);

                            mGalleryItem.setBitmap(bp);
                        }

                        // Local rows are routed by their stored type; anything other than the two
                        // image tags is left out.
                        if ("eventBeforeImg".equals(position)) {
                            mGirdList.add(mGalleryItem);
                        } else if ("eventAfterImg".equals(position)) {
                            mGirdListEx.add(mGalleryItem);
                        }
                    } else {
                        Log.v("interaction", "========文件不存在！");
                    }
                }
            }
            // Both grids are refreshed once, after the whole list has been read.
            mGallerybeforeCtl.notifyDataSetInvalidated();// 立即刷新视图
            // 画出事件处理后图片区域
            mGalleryafterCtl.notifyDataSetInvalidated();// 立即刷新视图
        } else {
            if (mBeforeAttrLs != null && mBeforeAttrLs.size() > 0) {
                for (EventFormAttachmentVo mEventFormAttachmentVo : mBeforeAttrLs) {
                    // Server rows typed as after-images go to the after gallery and everything
                    // else to the before gallery.
                    if (mEventFormAttachmentVo.getAttachment_type().equals("eventAfterImg")
                            || mEventFormAttachmentVo.getAttachment_type().equals("事件处理后图片")) {
                        FileUtils.downFile(mContext, mEventFormAttachmentVo.getUrl(),
                                mEventFormAttachmentVo.getFile_name(), mEventFormAttachmentVo.getFile_type(), "",
                                mGirdListEx, mGalleryafterCtl);
                    } else {
                        FileUtils.downFile(mContext, mEventFormAttachmentVo.getUrl(),
                                mEventFormAttachmentVo.getFile_name(), mEventFormAttachmentVo.getFile_type(), "",
                                mGirdList, mGallerybeforeCtl);
                    }
                }
            }
        }
    }

    /**
     * 初始化加载事件附件的相关界面
     *
     * @param mContentView
     */
    private void loadfileupUi(View mContentView) {
        // Creates the before and after gallery controllers around their grid views.
        mGridView_before = (GridView) mContentView.findViewById(R.id.event_before_attachment);
        mGallerybeforeCtl = new GalleryController(this, mGridView_before, 0);// 构造器
        mGridView_after = (GridView) mContentView.findViewById(R.id.event_after_attachment);
        mGalleryafterCtl = new GalleryController(this, mGridView_after, 1); // 构造器
        /**
         * 处理前的列表
         */
        mGirdList = new ArrayList<GalleryItem>();
        // Each gallery begins with three placeholder items, for adding a picture, a video and a
        // recording.
        GalleryItem mGalleryItem = new GalleryItem();
        mGalleryItem.setType(GalleryType.PICTUREADD);
        mGalleryItem.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
        mGirdList.add(mGalleryItem);

        GalleryItem mGalleryItem1 = new GalleryItem();
        mGalleryItem1.setType(GalleryType.VIDEOADD);
        mGalleryItem1.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_vedio_add));
        mGirdList.add(mGalleryItem1);

        GalleryItem mGalleryItem2 = new GalleryItem();
        mGalleryItem2.setType(GalleryType.RADIOADD);
        mGalleryItem2.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_radio_add));
        mGirdList.add(mGalleryItem2);

        /**
         * 处理后的列表
         */
        mGirdListEx = new ArrayList<GalleryItem>();
        GalleryItem mGalleryItem3 = new GalleryItem();
        mGalleryItem3.setType(GalleryType.PICTUREADD);
        mGalleryItem3.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
        mGirdListEx.add(mGalleryItem3);

        GalleryItem mGalleryItem4 = new GalleryItem();
        mGalleryItem4.setType(GalleryType.VIDEOADD);
        mGalleryItem4.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_vedio_add));
        mGirdListEx.add(mGalleryItem4);

        GalleryItem mGalleryItem5 = new GalleryItem();
        mGalleryItem5.setType(GalleryType.RADIOADD);
        mGalleryItem5.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_radio_add));
        mGirdListEx.add(mGalleryItem5);

        // Each gallery holds up to 5 items in 3 columns; startExecute is called after the list and
        // limits are set.
        mGallerybeforeCtl.setGirdList(mGirdList);
        mGallerybeforeCtl.setMaxCount(5);
        mGallerybeforeCtl.setNumColumn(3);
        mGallerybeforeCtl.startExecute();

        mGalleryafterCtl.setGirdList(mGirdListEx);
        mGalleryafterCtl.setMaxCount(5);
        mGalleryafterCtl.setNumColumn(3);
        mGalleryafterCtl.startExecute();

    }

    /**
     * 上传事件处理前或者处理后的附件
     */
    private void uploadFile(String eventId) {
        // Bundles the before and after files of a submitted event into upload jobs and starts
        // FileUploadService with them. Nothing starts when neither gallery has files.
        ArrayList<FileUploadVo> fileInfoVos = new ArrayList<>();

        // The event id returned by the server links the uploaded files to the new event.
        FileUploadVo fileUploadVo = this.uploadFile(mGallerybeforeCtl, "上传处理前文件", "eventBeforeImg", eventId);

        if (fileUploadVo != null) {
            fileInfoVos.add(fileUploadVo);
        }
        FileUploadVo fileUploadVo2 = this.uploadFile(mGalleryafterCtl, "上传处理后文件", "eventAfterImg", eventId);
        if (fileUploadVo2 != null) {
            fileInfoVos.add(fileUploadVo2);
        }

        if (fileInfoVos.size() == 0) {
            return;
        }
        Intent intent = new Intent(mContext, FileUploadService.class);
        intent.putParcelableArrayListExtra("fileInfoVo", fileInfoVos);
        getActivity().startService(intent);
    }

    /**
     * 上传文件内部逻辑
     *
     * @param gucr         每个类型的类
     * @param contextTitle 类型名称描述
     * @param typeValue    类型
     * @param actId        事件标识
     */
    private FileUploadVo uploadFile(final GalleryController gucr, final String contextTitle, final String typeValue,
                                    String actId) {
        // Collects the local paths of one gallery into an upload job tagged with the event table
        // type and the attachment type, and returns null when there are none.
        if (gucr == null) {
            return null;
        }
        ArrayList<String> filePahts = new ArrayList<>();
        List<GalleryItem> mgrils = gucr.getGirdList();
        for (int i = 0; i < mgrils.size(); i++) {
            String path = mgrils.get(i).getLocalpath();
            // Placeholder items have no local path, so they are skipped.
            if (StringUtils.isEmpty(path)) {// 如果不存在路径则认为这不是要上传的文件，直接跳过
                continue;
            }
            filePahts.add(path);
        }
        if (filePahts.size() > 0) {
            FileUploadVo fileInfoVo = new FileUploadVo();
            fileInfoVo.setId(actId);
            fileInfoVo.setContextTitle(contextTitle);
            fileInfoVo.setCreator(user.getId());
            fileInfoVo.setTableTypeEnum(UploadTableType.EVENT);
            fileInfoVo.setFilePahts(filePahts);
            fileInfoVo.setOtherinfo(typeValue);
            return fileInfoVo;
        }
        return null;
    }
	
	/**
	 * @方法说明:加载上传文档的界面
	 * @参数: @param view
	 * @返回值: void
	 */
	private void loadfileupUiForCitizen(View view){
		// Creates the citizen galleries: card front and back start with a picture placeholder
		// only, while the general files gallery offers picture, video and recording.
		mGridView_ID_card_photo_front = (GridView) view
				.findViewById(R.id.event_ID_card_photo_front);
		//身份证正面
		mGalleryIDCardPhotoFrontCtl = new GalleryController(this,
				mGridView_ID_card_photo_front, 2);
		
		mGridView_ID_card_photo_back = (GridView) view
				.findViewById(R.id.event_ID_card_photo_back);
		//身份证反面
		mGalleryIDCardPhotoBackCtl = new GalleryController(this,
				mGridView_ID_card_photo_back, 3);
		
		
		mGridView_attachment = (GridView) view
				.findViewById(R.id.event_attachment);
		//附件
		mGalleryAttachmentCtl = new GalleryController(this,
				mGridView_attachment, 4);
		
		
		mGirdIDCardPhotoFrontList = new ArrayList<GalleryItem>();
		GalleryItem item = new GalleryItem();
		item.setType(GalleryType.PICTUREADD);
		item.setBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.gallery_pic_add));
		mGirdIDCardPhotoFrontList.add(item);	
		
		mGirdIDCardPhotoBackList = new ArrayList<GalleryItem>();
		GalleryItem item1 = new GalleryItem();
		item1.setType(GalleryType.PICTUREADD);
		item1.setBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.gallery_pic_add));
		mGirdIDCardPhotoBackList.add(item1);	
		
		
		mGirdAttachmenList=new ArrayList<GalleryItem>();
		GalleryItem item2 = new GalleryItem();
		item2.setType(GalleryType.PICTUREADD);
		item2.setBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.gallery_pic_add));
		mGirdAttachmenList.add(item2);

		GalleryItem item3 = new GalleryItem();
		item3.setType(GalleryType.VIDEOADD);
		item3.setBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.gallery_vedio_add));
		mGirdAttachmenList.add(item3);

		GalleryItem item4 = new GalleryItem();
		item4.setType(GalleryType.RADIOADD);
		item4.setBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.gallery_radio_add));
		mGirdAttachmenList.add(item4);
		
		//身份证正面
		mGalleryIDCardPhotoFrontCtl.setGirdList(mGirdIDCardPhotoFrontList);
		mGalleryIDCardPhotoFrontCtl.setMaxCount(5);
		mGalleryIDCardPhotoFrontCtl.setNumColumn(3);
		mGalleryIDCardPhotoFrontCtl.startExecute();

		//身份证反面
		mGalleryIDCardPhotoBackCtl.setGirdList(mGirdIDCardPhotoBackList);
		mGalleryIDCardPhotoBackCtl.setMaxCount(5);
		mGalleryIDCardPhotoBackCtl.setNumColumn(3);
		mGalleryIDCardPhotoBackCtl.startExecute();

		//附件
		mGalleryAttachmentCtl.setGirdList(mGirdAttachmenList);
		mGalleryAttachmentCtl.setMaxCount(5);
		mGalleryAttachmentCtl.setNumColumn(3);
		mGalleryAttachmentCtl.startExecute();
	}
	
	/**
	 * 
	 * @方法说明:上传文档
	 * @参数: @param relatedId
	 * @返回值: void
	 */
	private void uploadFileForCitizen(String relatedId){
		ArrayList<FileUploadVo> fileUploadVos = new ArrayList<FileUploadVo>();
		FileUploadVo fileUploadVo = uploadFileForCitizen(mGalleryIDCardPhotoFrontCtl, "上传身份证正面相片","citizenCard_face", relatedId);
		if(fileUploadVo != null){
		    fileUploadVos.add(fileUploadVo);
		}
		
		fileUploadVo = uploadFileForCitizen(mGalleryIDCardPhotoBackCtl, "上传身份证背面相片","citizenCard_back", relatedId);
        if(fileUploadVo != null){
            fileUploadVos.add(fileUploadVo);
        }
        
        fileUploadVo = uploadFileForCitizen(mGalleryAttachmentCtl, "上传市民信息文件","citizenAttach", relatedId);
        if(fileUploadVo != null){
            fileUploadVos.add(fileUploadVo);
        }
		if (fileUploadVos.size() == 0) {
			return;
		}
		Intent intent = new Intent(
				mContext,
				FileUploadService.class);
		intent.putParcelableArrayListExtra("fileInfoVo", fileUploadVos);
		getActivity().startService(intent);
	}
	/**
	 * Citizen version of the upload job builder: the same path filtering, tagged with the citizen
	 * table type and the file style.
	 */
	private FileUploadVo uploadFileForCitizen(GalleryController mGallerybeforeCtl,String description,String fileStyle,String relateId){
			   if(mGallerybeforeCtl == null){
		            return null;
		        }
		        ArrayList<String> mBeforeFiles = new ArrayList<String>();
		        List<GalleryItem> mGirdList = mGallerybeforeCtl.getGirdList();
		        for (int i = 0; i < mGirdList.size(); i++) {
		            String localpath = mGirdList.get(i).getLocalpath();
		            if (!StringUtils.isEmpty(localpath)) {
		                mBeforeFiles.add(localpath);
		            }
		        }
		        if(mBeforeFiles.size() > 0){
		            FileUploadVo fileVo = new FileUploadVo();
		            fileVo.setId(relateId);
		            fileVo.setContextTitle(description);
		            fileVo.setCreator(user.getId());
		            fileVo.setTableTypeEnum(UploadTableType.CITIZEN);
		            fileVo.setFilePahts(mBeforeFiles);
		            fileVo.setOtherinfo(fileStyle);
		            return fileVo;
		        }
		        return null;
	}
	/** *********************附件实现代码结束********************************** */
    /**
	 * @方法说明:保存文件到本地数据库
	 * @参数:
	 * @返回值: void
	 */
	private void saveAttachments(){
		// Replaces the event's local attachment rows: all rows for eventId are deleted, then one
		// row is added per file in the before and after galleries.
		try {
			EventAttachmentDao.getInstance().delAttaByEventId(eventId);
			List<String> filePahts = new ArrayList<String>();
			List<EventAttachment> attaList = new ArrayList<EventAttachment>();
			FileUploadVo fileUploadVo = uploadFile(mGallerybeforeCtl, "上传处理前文件",EVENT_ATTACHMENT_TYPE_BEFORE, eventId);
			if(fileUploadVo != null){
				filePahts = fileUploadVo.getFilePahts();
				if(filePahts != null && filePahts.size() > 0){
			        for (String filePaht : filePahts) {
						EventAttachment attachment = new EventAttachment();
						attachment.setId(com.mellerex.uiwidget.utils.UUIDUtil.getRandomUUID());
						attachment.setEventId(eventId);
						attachment.setType(EventCollectNewFrag.EVENT_ATTACHMENT_TYPE_BEFORE);
						attachment.setUrl(filePaht);
						// The file type is the text after the last dot, so "/x/a.jpg" gives "jpg".
						// A path without a dot gives the whole path, because lastIndexOf returns
						// -1.
						attachment.setFileType(filePaht.substring(filePaht.lastIndexOf(".") + 1, filePaht.length()).toString());
		                attaList.add(attachment);
					}
				    EventAttachmentDao.getInstance().addEventAttachmentList(attaList);
				}
			}
			
			// After-gallery files follow the same steps with the after tag.
			fileUploadVo = uploadFile(mGalleryafterCtl, "上传处理后文件",EVENT_ATTACHMENT_TYPE_AFTER, eventId);
			if(fileUploadVo != null){
				filePahts.clear();
				attaList.clear();
	            filePahts = fileUploadVo.getFilePahts();
	            attaList = new ArrayList<EventAttachment>();
	            if (filePahts != null && filePahts.size() > 0) {
	                for (String filePaht : filePahts) {
	                    EventAttachment attachment = new EventAttachment();
	                    attachment.setEventId(eventId);
	                    attachment.setId(com.mellerex.uiwidget.utils.UUIDUtil.getRandomUUID());
	                    attachment.setType(EventCollectNewFrag.EVENT_ATTACHMENT_TYPE_AFTER);
	                    attachment.setUrl(filePaht);
	                    attachment.setFileType(filePaht.substring(filePaht.lastIndexOf(".") + 1, filePaht.length()).toString());
	                    attaList.add(attachment);
	                }
	                EventAttachmentDao.getInstance().addEventAttachmentList(attaList);
	            }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores one local attachment row per file in the citizen's card front, card back and other
	 * galleries, all linked to the citizen's id.
	 */
	private void saveAttachmentsForCitizen(EventCitizen citizen){
	    try {
	        List<String> cardFacePahts = new ArrayList<String>();
	        List<CitizenAttachment> attaLs = new ArrayList<CitizenAttachment>();
	        // The type written on each row is what setCitizenAttachments later uses to route the
	        // file back to its gallery.
	        FileUploadVo fileUploadVo = uploadFileForCitizen(mGalleryIDCardPhotoFrontCtl, "上传身份证正面相片","citizenCard_face", citizen.getId());
	        if (fileUploadVo != null) {
	            cardFacePahts = fileUploadVo.getFilePahts();
	            if(cardFacePahts != null && cardFacePahts.size() > 0){
	                for (String filePaht : cardFacePahts) {
	                    CitizenAttachment attachment = new CitizenAttachment();
	                    attachment.setId(UUIDUtil.getRandomUUID());
	                    attachment.setCitizenId(citizen.getId());
	                    attachment.setType("citizenCard_face");
	                    attachment.setUrl(filePaht);
	                    attachment.setFileType(filePaht.substring(filePaht.lastIndexOf(".") + 1, filePaht.length()).toString());
	                    attaLs.add(attachment);
	                }
	                CitizenAttachmentDao.getInstance().addCitizenAttachmentList(attaLs);
	            }
	        }
            //身份证反面
            fileUploadVo = uploadFileForCitizen(mGalleryIDCardPhotoBackCtl, "上传身份证背面相片","citizenCard_back", citizen.getId());
            // Card-back rows are built the same way as the front rows, into a fresh list.
            if (fileUploadVo != null) {
                cardFacePahts.clear();
                attaLs.clear();
                cardFacePahts = fileUploadVo.getFilePahts();
                attaLs = new ArrayList<CitizenAttachment>();
                if (cardFacePahts != null && cardFacePahts.size() > 0) {
                    for (String filePaht : cardFacePahts) {
                        CitizenAttachment attachment = new CitizenAttachment();
                        attachment.setCitizenId(citizen.getId());
                        attachment.setId(UUIDUtil.getRandomUUID());
                        attachment.setType("citizenCard_back");
                        attachment.setUrl(filePaht);
                        attachment.setFileType(filePaht.substring(filePaht.lastIndexOf(".") + 1, filePaht.length()).toString());
                        attaLs.add(attachment);
                    }
                    CitizenAttachmentDao.getInstance().addCitizenAttachmentList(attaLs);
                }
            }
            
            //市民文件
            fileUploadVo = uploadFileForCitizen(mGalleryAttachmentCtl, "上传市民信息文件","citizenAttach", citizen.getId());
            if (fileUploadVo != null) {
                cardFacePahts.clear();
                attaLs.clear();
                cardFacePahts = fileUploadVo.getFilePahts();
                attaLs = new ArrayList<CitizenAttachment>();
                if (cardFacePahts != null && cardFacePahts.size() > 0) {
                    for (String filePaht : cardFacePahts) {
                        CitizenAttachment attachment = new CitizenAttachment();
                        attachment.setCitizenId(citizen.getId());
                        attachment.setId(UUIDUtil.getRandomUUID());
                        attachment.setType("citizenAttach");
                        attachment.setUrl(filePaht);
                        attachment.setFileType(filePaht.substring(filePaht.lastIndexOf(".") + 1, filePaht.length()).toString());
                        attaLs.add(attachment);
                    }
                    CitizenAttachmentDao.getInstance().addCitizenAttachmentList(attaLs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Prefills a new event from the JSON task parameters: address, content, grid, title, type,
	 * coordinates and record data. It also locks the time and grid and hides the emergency and
	 * citizen sections.
	 */
	@SuppressWarnings("unchecked")
	private void initSbssData() {
		//事件带出数据
		paramMap = (Map<String, Object>) GSONUtils.fromJson(mTaskParam,new TypeToken<Map<String, Object>>() {}.getType());
		// The caller context is forced to "wt", which becomes the type dialog's entry id.
		mWhere = "wt";
		String address = (String) paramMap.get("address");//地址
		String eventContent = (String) paramMap.get("event_content");//事件内容
		String gridCode = (String) paramMap.get("gridCode");//网格code
		String title = (String) paramMap.get("title");//标题
		String gridEntryItem = (String) paramMap.get("gridEntryItem");//事件类型
		record_id = (String) paramMap.get("record_id");//id
        sbss_type = (String) paramMap.get("sbss_type");//sbss_type
        sbss_name = (String) paramMap.get("sbss_name");//sbss_name
        remove_status = (String) paramMap.get("remove_status");//remove_status
        
        // The coordinates are read from the map as text and parsed into Doubles.
        address_x=Double.valueOf(paramMap.get("address_x").toString());
        address_y=Double.valueOf(paramMap.get("address_y").toString());
		
		// For hidden-trouble tasks the type is an item-type code with an empty name. The extension
		// and flow lookup is only started online.
		if(paramMap.get("hidden_trouble_flag")!=null&&((String)paramMap.get("hidden_trouble_flag")).equals("hiddenTroubleFlag")){
		    GridEntryItemType gridEntryItemType = GridEntryItemTypeDao.getInstance().getGridEntryItemTypeByCODE(gridEntryItem);
            if(gridEntryItemType != null){
                mSelectionItem = new SelectionItem(gridEntryItemType.getId(), "", gridEntryItemType.getCode());
                
                //加载设施事项专属事项
                if(!StringUtils.isEmpty(gridEntryItemType.getCode())){
                    mItemTypeCode = gridEntryItemType.getCode();
                    if(!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)){
                        new getEventEntryItemByCodeAsyncTask(mItemTypeCode).execute();
                    }
                }
            }
		}else{
		    //事件类型
		    setTypeInfo(gridEntryItem);
		}
		if(address_x==null){
			address_x=0.0;
		}
		if(address_y==null){
			address_y=0.0;
		}
		mTitle.setText(StringUtils.isEmpty(title) ? "" : title);
		mAddress.setText(address);
		// The source is locked to "sbssCheck", as initSpinner already does for this flag.
		UIHelper.setSpinnerSelectionByCode(mEvent_source_spinner, mEvent_source_listItem, "sbssCheck");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mTime.setText(dateFormat.format(new Date()));
		// The event time is set to now, and the picker icon is disabled so it cannot be changed.
		mTime_ImageView.setEnabled(false);
		mContent.setText(StringUtils.isEmpty(eventContent) ? "" : eventContent);
		if(StringUtils.isEmpty(gridCode)){
		    gridCode = ((AppContext)getActivity().getApplication()).getOrgGridCode();
		}
		// A missing grid code falls back to the user's org grid; the grid must then exist locally,
		// because its fields are read without a null check.
		selectGridCode = gridCode;
		SysGrid sysGrid = SysGridDao.getInstance().getGridByCODE(gridCode);
		mSelectionItem_grid = new SelectionItem(sysGrid.getId(),sysGrid.getName(),sysGrid.getCode());
		mGrid.setText(mSelectionItem_grid.getName());
		// The grid is fixed for task launches; the area text is rebuilt from the grid's parents.
		mGrid.setEnabled(false);
		getParentGridName(new ArrayList<String>(), mSelectionItem_grid.getId());
		
		// Emergency level and citizen data are hidden for task launches.
		mEvent_emergencyLevel.setVisibility(View.GONE);//隐藏紧急程度
		mClickToRetractView_citizen_info.setVisibility(View.GONE);//隐藏市民信息
		mLinearLayout_citizen_info.setVisibility(View.GONE);
		
		// Loads the city part list passed with the task.
		this.loadUnitAndPopData();
	}
	
	/**
	 * Walks from a grid up through its parents and writes a shortened path into the area field.
	 */
	private void getParentGridName(List<String> nameList,String parentid){
		SysGrid sysGrid = SysGridDao.getInstance().getGridByID(parentid);
		if(sysGrid != null){
			// Each level adds "name--" and the walk continues at the parent id until a lookup
			// returns null.
			nameList.add(sysGrid.getName()+"--");
			getParentGridName(nameList, sysGrid.getParentId());
		}else{
			if(nameList != null && nameList.size() > 0){
				StringBuffer sb = new StringBuffer();
				// The list is read backwards so the root comes first; the trailing "--" is cut
				// before the path is split.
				for (int i = (nameList.size() - 1); i >= 0; i--) {
					sb.append(nameList.get(i));
				}
				
				String str = sb.toString().substring(0,sb.toString().length()-2);
				
				String[] array = str.split("--");
				// Four levels keep the second and fourth names, three keep the second and third,
				// and any other count keeps the full path. For example "R--D--S--G" becomes
				// "D--G".
				if(array.length == 4){
					mArea.setText(array[1]+"--"+array[3]);
				}else if (array.length == 3) {
					mArea.setText(array[1]+"--"+array[2]);
				}else{
					mArea.setText(str);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies are handled: requests 2, 3 and 4 each append one chosen object,
		// and request 100 sets the door pick's point and address.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 2) {
				SbssUnitListVo unitVo = (SbssUnitListVo) data.getSerializableExtra("unitVo");
				if (unitVo != null) {
					setUnitList(unitVo);
				}
			} else if (requestCode == 3) {
				EventChoosePopuVo popuVo = (EventChoosePopuVo) data.getSerializableExtra("popuVo");
				if (popuVo != null) {
					setPopuList(popuVo);
				}
			} else if (requestCode == 4) {
				EventChooseCitypartVo citypartVo = (EventChooseCitypartVo) data.getSerializableExtra("citypartVo");
				if (citypartVo != null) {
					setCitypartList(citypartVo);
				}
			} else if (requestCode == 100) {
				// 地图选点返回的坐标和地址
				String gzX = data.getStringExtra("gz_x");
				// The coordinates come back as strings; an empty value keeps the current
				// coordinate.
				if (!StringUtils.isEmpty(gzX)) {
					address_x = Double.parseDouble(gzX);
				}
				String gzY = data.getStringExtra("gz_y");
				if (!StringUtils.isEmpty(gzY)) {
					address_y = Double.parseDouble(gzY);
				}
				// The returned address replaces the text field and enables it again.
				mAddressStr = data.getStringExtra("address");
				mAddress.setText(mAddressStr);
				mAddress.setEnabled(true);
			}
		}
	}
	
	/***
	 * 
	 * @类名: MyTask
	 * @包名: com.mellerex.sqwghapp.ui.fragment.event
	 * @描述: 查询市民附件
	 */
	public class MyTask extends AsyncTask<String, Void, HttpBasicVo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			// On an AppException the result is null, so onPostExecute does nothing.
			HttpBasicVo vo = null;
			try {
				vo = EventBLL.getCitizenAttachments(params[0]);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return vo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {

			// The data is a map of attachment lists under "cardFace", "cardBack" and
			// "citizenAtta", which are then shown in the three citizen galleries.
			if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				Type listType = new TypeToken<Map<String, List<EventCitizenAttachmentVo>>>(){}.getType();
				Map<String ,List<EventCitizenAttachmentVo>> map = new HashMap<String, List<EventCitizenAttachmentVo>>();
				map = gson.fromJson(result.getData(), listType);
				if (map != null) {
					mCardFaceAttrLs =  map.get("cardFace");
					mCardBackAttrLs = map.get("cardBack");
					mCitizenAttaLs = map.get("citizenAtta");
					setCitizenAttachments();
				}
			}

		}
	}


    /**
     * Sends the form to the server and then, on success, starts the attachment upload and returns
     * the proper result to the caller.
     */
    public class AddEventFormAsyncTask extends AsyncTask<EventFormVo, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
            // The dialog shown here is dismissed in onPostExecute.
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在提交...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(EventFormVo... arg0) {
            // The method reads the eventFormVo field and the linked-object lists directly.
            HttpBasicVo vo = null;
            try {
                eventFormVo.setUpdateUser(user.getId());
                String json = toEventFormJson(eventFormVo);

                // Builds the same comma-joined "type@id" refer string as saveEventRecord.
                String cmmpHotLineAttrs="";
                if (mUnitList!=null&&mUnitList.size()>0){
                    for (int i=0;i<mUnitList.size();i++){
                        cmmpHotLineAttrs +=	"unit@"+mUnitList.get(i).getId()+",";
                    }
                }

                if (mPopuList!=null&&mPopuList.size()>0){
                    for (int i=0;i<mPopuList.size();i++){
                        cmmpHotLineAttrs += "population@"+mPopuList.get(i).getId()+",";
                    }
                }

                if (mCitypartList!=null&&mCitypartList.size()>0){
                    for (int i=0;i<mCitypartList.size();i++){
                        cmmpHotLineAttrs += "citypart@"+mCitypartList.get(i).getId()+",";
                    }
                }
                if(!StringUtils.isEmpty(cmmpHotLineAttrs)){
                    cmmpHotLineAttrs =cmmpHotLineAttrs.substring(0,cmmpHotLineAttrs.length()-1);
                }


                //状态为5时传空值
                String status = null;
                // The local variable shadows the field, so the field is reached through the outer
                // instance; back-edit sends an empty string and every other status sends null.
                if(EventCollectNewFrag.this.status == STATUS_BACK_EDIT){
                    status = "";
                }

                vo = EventBLL.addEx(json, orgName, appOrgId, user.getId(),mDeleteIds.toString(), selectGridCode,mFlowConnId
                        ,mProcessKey,cmmpHotLineAttrs,eventExtId, eventExtValue,"submit",status,functionData);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception becomes a FAIL result carrying its message, so onPostExecute
                // always receives a value.
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            mProgressDialog.dismiss();
            // The submit button is enabled again whatever the outcome.
            mEvent_collect_sure_btn.setClickable(true);
            if (result != null) {
                if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(mContext, "提交表单成功");
                    // On success the response data is the saved event's id, and the upload jobs
                    // are tied to it.
                    String id = result.getData();

                    uploadFile(id);
                    if (!StringUtils.isEmpty(mJumpFlag) && "sbsstoevent".equals(mJumpFlag)) {


                        if (!StringUtils.isEmpty(remove_status)
                                && remove_status.equals("remove_status")) {
                            // Task launches that asked for removal first mark the source record as
                            // removed; the result is returned when that call succeeds.
                            new ChangeRemoveStatusAsyncTask().execute();

                        } else {

                            Intent intent = getActivity().getIntent();
                            intent.putExtra("taskParamMap",
                                    GSONUtils.objToJson(paramMap));
                            getActivity().setResult(EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE, intent);
                            getActivity().finish();
                        }

                    }else{
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                } else if (result.getResponseCode() == MobileConfig.RESPONSE_CODE_NO_INTERNET) {
                    ToastUtils.showToast(mContext, "当前网络不可用，请稍后重试");
                } else {
                    ToastUtils.showToast(mContext, result.getResponseDesc());

                    //提交失败弹提示框
                    new AlertDialog.Builder(mContext).setTitle("提示")
                            .setMessage("事件上报失败，是否继续操作?").setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                            // Choosing to continue closes the page with the same result the
                            // success path would give.
                            if (!StringUtils.isEmpty(mJumpFlag) && "sbsstoevent".equals(mJumpFlag)) {


                                if (!StringUtils.isEmpty(remove_status)
                                        && remove_status.equals("remove_status")) {
                                    new ChangeRemoveStatusAsyncTask().execute();

                                } else {

                                    Intent intent = getActivity().getIntent();
                                    if (paramMap==null){
                                        return;
                                    }
                                    intent.putExtra("taskParamMap",GSONUtils.objToJson(paramMap));
                                    getActivity().setResult(EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE, intent);
                                    getActivity().finish();
                                }

                            }else{
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }

                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // Choosing to stay restores the task's event type and locks it; only
                            // task launches carry paramMap, so other launches just close the
                            // dialog.
                            if (paramMap==null){
                                return;
                            }
                            String gridEntryItem = (String) paramMap.get("gridEntryItem");
                            GridEntryItemItem item = GridEntryItemItemDao.getInstance().getGridEntryItemItemByCode(gridEntryItem);
                            if (item!=null){
                                mType.setText(item.getApplicationName());
                                mType.setEnabled(false);
                                // The item-type code is used as the code here, and online logins
                                // reload the extension fields and flow options for it.
                                mSelectionItem = new SelectionItem(item.getId(),item.getApplicationName(),item.getItemTypeCode());

                                if(!StringUtils.isEmpty(item.getItemTypeCode())){
                                    mItemTypeCode = item.getItemTypeCode();
                                    if(!StringUtils.isEmpty(mLogin_type)&&mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)){
                                        //根据itemTypeCode获取相应的扩展信息，联网获取
                                        new getEventEntryItemByCodeAsyncTask(mItemTypeCode).execute();

                                    }
                                }
                            }

                        }
                    }).show();
                }
            }
        }
    }


    /**
     * 加载事件附件
     */
    public class getUnsureEventFormAttrLs extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is dismissed by the handler when the posted message arrives.
            mProgressDialog = ProgressDialog.show(getActivity(), "正在加载事件信息",
                    "请稍等...", true, false);
        }

        protected Object doInBackground(Object... params) {
            try {
                Message msg = Message.obtain();
                List<EventFormAttachmentVo> ls = new ArrayList<EventFormAttachmentVo>();
                // Fetches the unsure event's attachments and posts the list, or a null payload, to
                // the handler, which splits it into the before and after lists.
                HttpBasicVo vo = EventBLL.getAttachments(eventId);
                if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    Gson gson = new GsonBuilder().setDateFormat(
                            "yyyy-MM-dd HH:mm:ss").create();
                    String json = vo.getData();
                    ls = gson.fromJson(json,
                            new TypeToken<List<EventFormAttachmentVo>>() {
                            }.getType());
                    if (ls == null) {
                        ls = new ArrayList<EventFormAttachmentVo>();
                    }
                    msg.obj = ls;
                }
                // A non-success code still posts the message with a null payload, so the handler
                // only closes the dialog.
                handler.sendMessage(msg);
            } catch (AppException e) {
                e.printStackTrace();
                mProgressDialog.dismiss();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
        }
    }
    public class ChangeRemoveStatusAsyncTask extends AsyncTask<Void, Void, HttpPageVo> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected HttpPageVo doInBackground(Void... arg0) {
            HttpPageVo vo = null;
            try {
                // Marks the source base-data record with check status "2" and is_remove "1"
                // through the "updSbssCStatusIsRemove" update; the local map shadows the field,
                // which onPostExecute then reads.
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("table_name", sbss_type);
                paramMap.put("check_status", "2");
                paramMap.put("is_remove", "1");
                paramMap.put("id", record_id);
                paramMap.put("userId", user.getId());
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
            // Only code 0 finishes with 6665. Any other code, including the 1 a caught
            // AppException produces, keeps the activity open.
            if (result != null && result.getResponseCode() == HttpBasicVo.SUCCESS) {
                Intent intent = getActivity().getIntent();
                intent.putExtra("taskParamMap", GSONUtils.objToJson(paramMap));
                getActivity().setResult(EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE, intent);
                getActivity().finish();
            }
        }

    }

    /**
     * Fetches the extension category and flow keys for an entry item code from the server, then
     * loads the extension fields and the handling-type options.
     */
    public class getEventEntryItemByCodeAsyncTask extends AsyncTask<Void,Void,HttpBasicVo>{
        String entryItemCode = "";
        public getEventEntryItemByCodeAsyncTask(String entryItemCode){
            this.entryItemCode = entryItemCode;
            // The constructor clears the extension view at once, on the caller's thread, before
            // the request runs.
            mEventExtView.removeExtView();
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            HttpBasicVo vo = null;
            try {
                vo = EventBLL.getExtInfoByEntryItemCode(entryItemCode,"02");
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
            if(result!=null){
                // A FAIL code shows the description as a toast; any other code is parsed as an
                // EventEntryItemVo.
                if(result.getResponseCode() == HttpBasicVo.FAIL ){
                    ToastUtils.showToast(mContext, "获取扩展信息失败"+result.getResponseDesc());
                }else{
                    Gson gson = new GsonBuilder().setDateFormat("yyy-MM-dd").create();
                    EventEntryItemVo el = gson.fromJson(result.getData(), new TypeToken<EventEntryItemVo>() {
                    }.getType());
                    if (el != null){
                        //取扩展id并清空扩展值，有扩展id的话就加载。
                        eventExtId = el.getExtId();
                        // Old extension values are dropped so that fields of the new type start
                        // empty.
                        eventExtValue = null;
                        if(!StringUtils.isEmpty(eventExtId)){
                            getEventItemExt(eventExtId);
                        }
                        //记录流程key，再根据flowDepKey获取流程
                        mProcessKey = el.getProcessKey();

                        // The new dependency key is stored in the field before getFlowConn runs,
                        // because getFlowConn reads the field.
                        mFlowDepKey = el.getFlowDepKey();
                        getFlowConn(mFlowDepKey);
                    }
                }
            }
        }

    }
}
