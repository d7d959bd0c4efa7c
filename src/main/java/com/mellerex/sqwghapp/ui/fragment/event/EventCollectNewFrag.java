package com.mellerex.sqwghapp.ui.fragment.event;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventCitypartAdapter;
import com.mellerex.sqwghapp.adapter.EventPopuAdapter;
import com.mellerex.sqwghapp.adapter.EventUnitAdapter;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.CitizenAttachment;
import com.mellerex.sqwghapp.entity.event.EventAttachment;
import com.mellerex.sqwghapp.entity.event.EventCitizen;
import com.mellerex.sqwghapp.entity.event.EventForm;
import com.mellerex.sqwghapp.entity.event.EventRefer;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventChooseCitypartVo;
import com.mellerex.sqwghapp.entity.vo.EventChoosePopuVo;
import com.mellerex.sqwghapp.entity.vo.EventCitizenAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.ui.view.WrapContentListview;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.EventExtView;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.NoDoubleClickListener;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.ToastUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This is the event collection form. One fragment covers adding, editing, editing after rejection
 * and editing unsure events, selected by the status argument.
 */
public class EventCollectNewFrag extends BaseUIFragment implements View.OnClickListener {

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

	private static final String EVENT_STATUS_UNSURE = "unsure";
	private static final String EVENT_STATUS_DRAFT = "draft";
	/**
	 * The public finish status code is the literal "ut_gd", unlike the word values used for the
	 * draft and unsure statuses.
	 */
	public static final String EVENT_STATUS_FINISH = "ut_gd";

	/** 附属信息附件 */
	private static final String EVENT_CITIZEN_ATTACH = "citizenAttach";
	/**
	 * These attachment-type strings are compared with Attachment_type values. After-images are
	 * also matched by a separate display-name literal in the handler.
	 */
	private static final String EVENT_BEFORE_IMG = "eventBeforeImg";
	private static final String EVENT_AFTER_IMG = "eventAfterImg";
	private static final String EVENT_CITIZEN_CARD_FACE = "citizenCard_face";
	private static final String EVENT_CITIZEN_CARD_BACK = "citizenCard_back";

	/**
	 * In add mode this flag value triggers initSbssData.
	 */
	public static final String EVENT_FLAG_SBSS_TO_EVENT = "sbsstoevent";
	private ArrayList<GalleryItem> mGirdIDCardPhotoFrontList;
	private ArrayList<GalleryItem> mGirdIDCardPhotoBackList;
	private ArrayList<GalleryItem> mGirdAttachmenList;
	private GridView mGridView_ID_card_photo_front;
	private GridView mGridView_ID_card_photo_back;
	private GridView mGridView_attachment;
	private GridView mGridView_after;
	private GridView mGridView_before;
	private GalleryController mGalleryIDCardPhotoFrontCtl;
	private GalleryController mGalleryIDCardPhotoBackCtl;
	private GalleryController mGalleryAttachmentCtl;
	private GalleryController mGalleryafterCtl;
	private GalleryController mGallerybeforeCtl;
	private View view;
	private static final String ARG_PARAM_EVENT_TYPE = "type";
	private static final String ARG_PARAM_EVENT_ID = "EventID";
	private static final String ARG_PARAM_STATUS = "status";
	/**
	 * Other classes can use this public key as well as the factories.
	 */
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

	/**
	 * These share their values with the ARG_FILE_TYPE_ constants but are public.
	 */
	public static final String ATTACHMENT_TYPE_JPG = "jpg";
	public static final String ATTACHMENT_TYPE_MP4 = "mp4";
	/**
	 * This holds "arm", not "amr" as in ARG_FILE_TYPE_AMR. Values compared against either constant
	 * must use the exact spelling.
	 */
	public static final String ATTACHMENT_TYPE_ARM = "arm";

	public static final int STATUS_ADD = 0;
	public static final int STATUS_EDIT = 1;
	/**
	 * Status codes are not contiguous: 2 has no constant, and 3 (STATUS_EDIT_REAL) loads nothing
	 * when the view is created.
	 */
	public static final int STATUS_EDIT_REAL = 3;
	public static final int STATUS_UNSURE_EDIT = 4;
	/** 由驳回任务重新修改 */
	public static final int STATUS_BACK_EDIT = 5;

	private EventFormVo eventFormVo;
	private String addressStr;
	private Double address_x;
	private Double address_y;
	private String eventExtId;
	private String eventId;
	private Handler handler;

	private MenuItem mAction_finish;
	private MenuItem mAction_save;
	private MenuItem mAction_submit;

	private EditText mAddress;
	private String mAddressStr;
	private ImageView mAddress_ImageView;
	private EditText mArea;
	private EditText mContent;
	private EditText mGrid;
	private EditText mOrderNum;
	private EditText mTitle;
	private EditText mType;
	private TextView mTime;
	private ImageView mTime_ImageView;
	private TextView mPreviewEndTime;
	private ImageView mPreviewEndTime_ImageView;
	private View mPreviewEndTime_line;
	private TextView mReport_time;
	private ImageView mReport_time_ImageView;
	private EditText mReport_person_name;
	private EditText mReport_person_tel;
	private EditText mReport_person_unit;

	private EditText mCitizen_ID_num;
	private EditText mCitizen_address;
	private EditText mCitizen_email;
	private EditText mCitizen_name;
	private EditText mCitizen_post_code;
	private EditText mCitizen_remark;
	private EditText mCitizen_tel;
	private EditText mCitizen_unit;

	private ClickToRetractView mClickToRetractView_atta_info;
	private ClickToRetractView mClickToRetractView_citizen_info;
	private ClickToRetractView mClickToRetractView_event_info;
	private ClickToRetractView mClickToRetractView_object_info;
	private ClickToRetractView mClickToRetractView_report_person_info;
	private LinearLayout mLinearLayout_atta_info;
	private LinearLayout mLinearLayout_citizen_info;
	private LinearLayout mLinearLayout_event_info;
	private LinearLayout mLinearLayout_object_info;
	private LinearLayout mLinearLayout_report_person_info;

	private EventCitypartAdapter mEventCitypartAdapter;
	private EventPopuAdapter mEventPopuAdapter;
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
	private Spinner mEvent_citizen_ID_type_spinner;
	private View mEvent_citizen_address;
	private View mEvent_citizen_email;
	private View mEvent_citizen_is_secrecy;
	private CheckBox mEvent_citizen_is_secrecy_checkbox;
	private View mEvent_citizen_name;
	private View mEvent_citizen_post_code;
	private View mEvent_citizen_remark;
	private View mEvent_citizen_sex;
	private Spinner mEvent_citizen_sex_spinner;
	private View mEvent_citizen_tel;
	private View mEvent_citizen_unit;
	private TextView mEvent_collect_sure_btn;
	private View mEvent_content;
	private View mEvent_emergencyLevel;
	private Spinner mEvent_emergencyLevel_spinner;
	private View mEvent_grid;
	private View mEvent_grid_split_line;
	private View mEvent_handle_type;
	private Spinner mEvent_handle_type_spinner;
	/**
	 * This is created eagerly so the handle-type spinner can be bound even before any items are
	 * added.
	 */
	private List<SelectionItem> mEvent_handle_type_ListItem = new ArrayList<SelectionItem>();
	private View mEvent_orderNum;
	private View mEvent_orderNum_line;
	private View mEvent_previewEndTime;
	private View mEvent_report_person_name;
	private View mEvent_report_person_tel;
	private View mEvent_report_person_unit;
	private View mEvent_report_time;
	private View mEvent_source;
	private Spinner mEvent_source_spinner;
	private View mEvent_time;
	private View mEvent_title;
	private View mEvent_type;

	private ProgressDialog mProgressDialog;
	private SelectionItem mSelectionItem_grid = null;
	private SelectionItem mSelectionItem = null;
	private String mItemTypeCode;
	private String selectGridCode;
	private String sbss_name;
	private String sbss_type;

	/** 存放事件上报人所上传附件的地方 */
	private List<EventCitizenAttachmentVo> mCitizenAttaLs;
	/** 身份证正面 */
	private List<EventCitizenAttachmentVo> mCardFaceAttrLs;
	/** 身份证反面 */
	private List<EventCitizenAttachmentVo> mCardBackAttrLs;

	private int status;
	private String mWhere;
	private String mWhereType;
	private String mLogin_type;

	/** 获取当前已登录网格 */
	private String orgGridCode;
	/** 获取当前登录部门 */
	private String appOrgId;
	private SysUser user;


	private EventExtView mEventExtView;
	/**
	 * This stays null until extension values are supplied.
	 */
	private String[] eventExtValue = null;
	private String mProcessKey = "";
	private String mFlowDepKey, mFlowConnId;

	/* ID卡类型 */
	private String mID_card_type_code;
	private List<SelectionItem> mEvent_citizen_ID_type_listItem; // 上报人身份证件类型
	private List<SelectionItem> mEvent_citizen_sex_listItem; // 上报人性别
	private List<SelectionItem> mEvent_emergencyLevel_listItem; // 事件紧急程度
	private List<SelectionItem> mEvent_source_listItem; // 事件来源
	private String mEnterFlag; // 跳转标志
	private String mEvent_source_name;
	private String record_id;
	private String remove_status;

	private EventCitizen eventCitizen = null;
	private List<GalleryItem> mGirdList = null;
	private List<GalleryItem> mGirdListEx = null;

	List<EventAttachment> attaLs = null;
	private List<EventFormAttachmentVo> mBeforeAttrLs = new ArrayList<EventFormAttachmentVo>();
	private List<EventFormAttachmentVo> mAfterAttrLs = new ArrayList<EventFormAttachmentVo>();
	List<CitizenAttachment> mCitizenAttrLs;

	private EventForm oldEventForm;
	private EventFormVo oldEventFormVo;

	/** 登录人所在网格名称 */
	private String orgName = "";
	private String mJumpFlag = null;
	private String oldNumber = null;

	private static final String PARAM_EMERGENCYLEVEL = "emergencyLevel";
	private static final String PARAM_INFO_SOURCE = "informationSource";
	private static final String PARAM_ID_CARD_TYPE = "id_card_type";
	private static final String PARAM_SEX = "sex";
	private Map<String,Object> paramMap = null;
	
	private String mTaskParam;

	private FragmentManager fm;
	private SharedPreferences mPreferences;
	private Context mContext;
	
	private String mBeforeAttaStr;
	private String mAfterAttaStr;
	
	private String mUnitListStr;
	private String mPopListStr;
	private String mCitypartListStr;
	private String mExtInfoStr;
	private String mFrom;
	
	private List<SbssUnitListVo> mUnitList = new ArrayList<SbssUnitListVo>();
	private List<EventChoosePopuVo> mPopuList = new ArrayList<EventChoosePopuVo>();
	private List<EventChooseCitypartVo> mCitypartList = new ArrayList<EventChooseCitypartVo>();
	private List<EventRefer> mEventReferList = new ArrayList<EventRefer>();
	/**
	 * These start as empty strings rather than null, so they can be concatenated or compared
	 * without a null check.
	 */
	private String mUnitIds = "";
	private String mPopuIds = "";
	private String mCitypartIds = "";
	/**
	 * Ids are appended here as they accumulate, in a buffer that grows with each deletion.
	 */
	private StringBuffer mDeleteIds = new StringBuffer();
	private String functionData = "";
	private String mDefaultChecked = "";
	/**
	 * A value of -1 means no row is checked.
	 */
	private int mCheckedPos = -1;

	/**
	 * The plain add or edit entry leaves where, type and the task keys unset, so they read back as
	 * null.
	 */
	public static EventCollectNewFrag newInstance(int status, String eventId) {
		EventCollectNewFrag frag = new EventCollectNewFrag();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_STATUS, status);
		args.putString(ARG_PARAM_EVENT_ID, eventId);
		frag.setArguments(args);
		return frag;
	}

	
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
	 * This factory is for creating an event from a task. The flag and its parameter string are
	 * read back in onCreate as mJumpFlag and mTaskParam.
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
	 * Here "from" goes under ARG_PARAM_EVENT_FROM, and no event id is set, so eventId stays null.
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
	 * The address is passed in and read back as mAddressStr. The argument order differs from the
	 * (where, status, eventId) overload, so the compiler chooses between them by the position of
	 * the int.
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
	 * This factory carries an already-built EventFormVo plus serialized strings for the before and
	 * after attachments, units, population, city parts and extra info. Its "from" value is stored
	 * under ARG_PARAM_WHERE, not ARG_PARAM_EVENT_FROM.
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
	 * The manager is kept only as a field. It is not saved in the arguments, so it is lost if the
	 * system recreates the fragment and must be set again.
	 */
	public void setFragmentManager(FragmentManager fm){
		this.fm = fm;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keys a factory did not set come back as null, and a missing status comes back as 0,
		// which is STATUS_ADD. Each factory fills only its own subset of keys.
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
		// The organisation, user, grid and grid name are read from the application object on every
		// creation. They come from the logged-in session, not from the arguments.
		appOrgId = ((AppContext) getActivity().getApplication()).getOrgId();
		user = ((AppContext) getActivity().getApplication()).getLoginInfo();
		orgGridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
		orgName = ((AppContext) getActivity().getApplication()).getOrgName();
		mContext = getActivity();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// If no login type is stored, an empty string is used, so later checks never see null.
		mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE,"");
		
		// This is needed so the fragment's menu items (finish, save, submit) are offered to the
		// host's options menu.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_new_event_collect, container,
				false);

		// This is a fresh empty value object on each view creation. Edits are collected here
		// unless a load result replaces it.
		eventFormVo = new EventFormVo();

		// A status of 1, the value of STATUS_EDIT, marks the form as entered for editing.
		if(1==status){
			mEnterFlag = "edit";
		}
		
		// These setup calls run before the switch below and before the listeners are attached. The
		// views they look up must exist before any load result fills them in.
		toLocateAddress();
		
		initView();
		initNameData();
		setInputType();
		initSpinner();

		loadfileupUi(view);
		loadfileupUiForCitizen(view);

		// 按消息对象类型分发加载结果
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mProgressDialog.dismiss();
				if (msg.obj != null) {
					if (msg.obj instanceof EventCitizen) {
						eventCitizen = (EventCitizen) msg.obj;
						if (eventCitizen != null) {
							setEventCitizenInfo(eventCitizen);
						}
					} else if (msg.obj instanceof EventFormVo) {
						eventFormVo = (EventFormVo) msg.obj;
						if (eventFormVo != null) {
							// 事件基本信息
							initUnsureContentData(eventFormVo);
							// 事件附件列表
							new getUnsureEventFormAttrLs().execute();
						}
					} else if (msg.obj instanceof EventForm) {
						oldEventForm = (EventForm) msg.obj;
						if (oldEventForm != null) {
							// 事件基本信息
							initContentData();
							mProgressDialog.dismiss();
						}
					} else if (msg.obj instanceof List) {
						// The attachment list arrives as one mixed list. Entries whose type is
						// EVENT_AFTER_IMG or its display-name form are copied into mAfterAttrLs,
						// and everything left stays in mBeforeAttrLs. For example, 5 entries with
						// 2 after-images end as 3 before and 2 after.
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
									// mAfterAttrLs is appended to and never cleared here, so a
									// second delivery of the list adds its after-images again.
									mAfterAttrLs.add(attr);
									list.add(attr);
								}
							}

							if (list.size() > 0) {
								for (EventFormAttachmentVo vo : list) {
									mBeforeAttrLs.remove(vo);
								}
							}
							
							setEventAttrLs();
						}

					} else if (msg.obj instanceof String) {
						eventCitizen = null;
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
			}
		};

		// Loading starts only after the handler exists, because the load methods report back
		// through it. A status without a matching case, such as STATUS_EDIT_REAL, opens the form
		// with no preloaded data.
		switch (status) {
		case STATUS_ADD:
			// In add mode, prefilled data is used only when the caller passed
			// EVENT_FLAG_SBSS_TO_EVENT as the task-to-event flag. Otherwise the form starts empty.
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
		// Each clickable view is wrapped in NoDoubleClickListener, so quick repeat taps cannot
		// open a picker or submit twice. All of them route to this fragment's onClick.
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

	

}
