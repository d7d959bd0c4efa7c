/*
 * Runs a form for recording an event report, with galleries of attachments for before and after
 * handling, in four modes that the status argument selects. onCreateView fills the form from one
 * of four sources: a local draft read on a worker thread and passed back through the Handler, an
 * EventForm passed in with its old attachments downloaded again, a record fetched from the server,
 * or JSON parameters from a rental or task flow. The menu actions all call judgeData and then
 * getEditTextData on the shared eventForm. Each then either writes a local draft through the DAOs
 * or sends the form with AddEventFormAsyncTask, which on success hands the gallery files to
 * FileUploadService and returns a result to the activity. Choosing an entry item starts
 * getEventEntryItemByCodeAsyncTask, which fills eventExtId, mProcessKey and the handle-type
 * spinner; validation and submit read these later.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.EventAttachmentDao;
import com.mellerex.sqwghapp.dao.EventFormDao;
import com.mellerex.sqwghapp.dao.GridEntryItemItemDao;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.EventAttachment;
import com.mellerex.sqwghapp.entity.event.EventForm;
import com.mellerex.sqwghapp.entity.event.EventHandleType;
import com.mellerex.sqwghapp.entity.event.GridEntryItemItem;
import com.mellerex.sqwghapp.entity.ext.ExtTagGroupVo;
import com.mellerex.sqwghapp.entity.ext.ExtTagObjectVo;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventEntryItemVo;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.https.ApiClient;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.EventAdressSelectActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventOfflineEditActivity;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.EventExtView;
import com.mellerex.sqwghapp.ui.widget.GridEntryItemSelectDialog;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.sqwghapp.utils.FileUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ImageUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the time icon, the address icon and the address row, which
 * onCreateView binds to it; all other listeners are anonymous classes.
 */
public class EventCollectFrag extends BaseUIFragment implements View.OnClickListener{

	/**
	 * Modes passed to newInstance and kept in status. UPDATE_SUCCESS is not a mode: the Handler
	 * treats it as msg.what for a message with no obj, closing the dialog and the activity.
	 */
	public static final int STATUS_ADD = 0;
	public static final int STATUS_EDIT = 1;
	public static final int STATUS_EDIT_REAL= 3;
	public static final int UPDATE_SUCCESS = 2;
	public static final int STATUS_UNSURE_EDIT = 4;

	/**
	 * Values stored in mCurrentStatus; AddEventFormAsyncTask only contacts the server when
	 * mCurrentStatus equals STATUS_SUBMIT, so any other value makes it return null.
	 */
	public static final String STATUS_SAVE = "保存";
	public static final String STATUS_SUBMIT = "提交";

	/**
	 * Compared against mJumpFlag. The rental flag hides the save item, prefills from rental
	 * parameters and binds the new event id after submit; the task flag prefills from a parameter
	 * map and returns that map to the caller.
	 */
	public static final String EVENT_FLAG_RENTAL_TO_EVENT = "rentaltoevent";
	public static final String EVENT_FLAG_TASK_TO_EVENT = "tasktoevent";

	//事件状态----待完善
	public static final String EVENT_STATUS_WGYCJ = "ut_wgycj";
	/**
	 * Status codes written into eventForm. EVENT_STATUS_WGYCJ is the fallback first node when
	 * getNextProNode finds no node with sort "1"; EVENT_STATUS_FINISH is also the code of the
	 * extra option appended to the handle-type list.
	 */
	public static final String EVENT_STATUS_FINISH = "ut_gd";
	public static final String EVENT_STATUS_DRAFT = "draft";
	public static final String EVENT_STATUS_SUBMIT = "submit";
	public static final String EVENT_STATUS_END = "end";

	public static final String PARAM_EVENT_TYPE = "event_type";
	/**
	 * Keys read from the task parameter map; initEventData uses PARAM_EVENT_TYPE_TITLE for the
	 * title and ARG_PARAM_EVENT_TYPE, not PARAM_EVENT_TYPE, for the type check.
	 */
	public static final String PARAM_EVENT_TYPE_TITLE = "event_title";

	/**
	 * Argument bundle keys written by the newInstance factories and read back in onCreate.
	 */
	private static final String ARG_PARAM_STATUS = "status";
	//表单保存是的id
	private static final String ARG_PARAM_EVENT_ID = "EventID";
	private static final String ARG_PARAM_TASKTOEVENT = "task2Event";
	private static final String ARG_PARAM_TASKPARAM = "task2EventParam";
	public static final String ARG_PARAM_EVENTFORM = "eventForm";
	public static final String ARG_PARAM_EVENTATTA_BEFORE = "attachmnt_before";
	public static final String ARG_PARAM_EVENTATTA_AFTER = "attachmnt_after";

	/**
	 * Keys inside the task parameter JSON read by initEventData; ARG_PARAM_EVENT_ADDRESS doubles
	 * as the bundle key of the factory that takes only an address.
	 */
	public static final String ARG_PARAM_EVENT_TYPE = "type";
	public static final String ARG_PARAM_EVENT_TIME = "Time";
	public static final String ARG_PARAM_EVENT_DES = "Description";
	public static final String ARG_PARAM_EVENT_GRIDCODE = "GridCode";
	public static final String ARG_PARAM_EVENT_ADDRESS = "Address";
	/**
	 * Parameter group codes passed to SysParamDao, both to load the spinner lists and to turn a
	 * selected display text back into its code.
	 */
	private static final String PARAM_EVENT_GRADE = "influence";
    private static final String PARAM_EVENT_PEOPLENUMBER = "peopleNumber";
    private static final String PARAM_INFO_SOURCE = "informationSource";
	private static final String PARAM_EMERGENCYLEVEL = "emergencyLevel";
	//附件类型
	public static final String ATTACHMENT_TYPE_JPG= "jpg" ;
	/**
	 * ATTACHMENT_TYPE_ARM is the file type that loadfileupUi maps to an audio gallery item for
	 * local attachments.
	 */
	public static final String ATTACHMENT_TYPE_ARM= "arm" ;
	public static final String ATTACHMENT_TYPE_MP4 = "mp4" ;
	
	/**
	 * Tags stored as the EventAttachment type and sent as FileUploadVo otherinfo. loadfileupUi
	 * uses them to pick the gallery for a local file, and setEventAttrLs does the same for a
	 * server one with EVENT_AFTER_IMG.
	 */
	private static final String EVENT_BEFORE_IMG = "eventBeforeImg";
	private static final String EVENT_AFTER_IMG  = "eventAfterImg";
	private static final String EVENT_BEFORE_Radio = "eventBeforeRidao";
	private static final String EVENT_AFTER_Radio = "eventAfterRidao";
	private static final String EVENT_BEFORE_Video = "eventBeforeVideo";
	private static final String EVENT_AFTER_Video = "eventAfterVideo";
	//事件状态----未确认 (用于移动上报无法提供入格事项)
	private static final String EVENT_STATUS_UNSURE = "unsure";

	//文件类型
	private static final String ARG_FILE_TYPE_MP3 = "mp3";
	/**
	 * Extensions matched by the switch in downFile to choose the gallery item type, and in
	 * loadfileupUi for jpg and mp4.
	 */
	private static final String ARG_FILE_TYPE_AMR = "amr";
	private static final String ARG_FILE_TYPE_MP4 = "mp4";
	private static final String ARG_FILE_TYPE_JPG = "jpg";
	private static final String ARG_FILE_TYPE_PNG = "png";
	private static final String ARG_FILE_TYPE_DOC = "doc";
	private static final String ARG_FILE_TYPE_DOCX = "docx";
	private static final String ARG_FILE_TYPE_PPT = "ppt";
	private static final String ARG_FILE_TYPE_PDF = "pdf";
	private static final String ARG_FILE_TYPE_ZIP = "zip";
	
	/**
	 * Stays STATUS_ADD when the fragment has no arguments, because onCreate only overwrites it
	 * from a bundle.
	 */
	private int status = STATUS_ADD;
    private Context mContext;
	/**
	 * The local draft id in STATUS_EDIT, the server id in STATUS_UNSURE_EDIT and the passed form's
	 * id in STATUS_EDIT_REAL. A new draft save sets it to a fresh UUID; submitting a draft clears
	 * it, so getEditTextData does not copy it onto the form.
	 */
	private String eventId;
	/**
	 * Created in onCreate so that results posted from the background threads and tasks are handled
	 * on the main thread.
	 */
	private Handler handler;
	private TextView mEventTime;
    private Spinner mEvent_peopleNumber_spinner;
    private Spinner mEvent_grade_spinner;
	private Spinner mEvent_handle_type_spinner;
	private Spinner mEvent_info_source_spinner;
	private Spinner mEvent_emergency_level_spinner;
	private ImageView mEvent_Time_ImageView;
	private ImageView mAddress_ImageView;
	private ImageView mAddImgAttr;  //添加图片附件的image控件
	private View mEvent_address;
    private View mEvent_time;
	private View mEvent_info_source;
	private View mEvent_emergencyLevel;
	private View mEvent_peopleNumber;
	private View mEvent_handle_type;
	private View mEvent_grade;
	private View mEvent_type;
	private EditText mGrade;
	//附件：上报前视频、图片、语音
	private List<EventFormAttachmentVo> mBeforeAttrLs;
	private List<EventFormAttachmentVo> mAfterAttrLs;

	
	private MenuItem mAction_submit;
	private MenuItem mAction_save;
	private MenuItem mAction_finish;
	private String mAddressStr;
    /**
     * Coordinates from the map picker, a stored form or rental parameters; getEditTextData sends 0
     * as null and leaves the form's value alone when the field is null. setEAddress puts latitude
     * in address_x and longitude in address_y.
     */
    private Double address_x;
    private Double address_y;
    private FragmentManager fm;
    private String appOrgId;
	/**
	 * Created anew in each onCreateView; getNextProNode writes its first node and status into it,
	 * then getEditTextData overwrites the rest before every save or submit.
	 */
	private EventForm eventForm;
	/**
	 * The form being edited, from the arguments or from the Handler; it supplies the prefilled
	 * values and the creator, org and channel kept on update.
	 */
	private EventForm oldEventForm;
	/**
	 * Local attachment rows of the draft, loaded by loadfileupUi only in STATUS_EDIT; outside that
	 * mode it stays null.
	 */
	List<EventAttachment> attaLs = null;
	/**
	 * Server attachments of a reported event, parsed from JSON arguments in STATUS_EDIT_REAL and
	 * downloaded again by setAttaLs.
	 */
	List<EventFormAttachmentVo> beforeAttaLs = null;
	List<EventFormAttachmentVo> afterAttaLs = null;
	/**
	 * Null until a menu action sets it, which must happen before AddEventFormAsyncTask runs, since
	 * doInBackground compares it.
	 */
	private String mCurrentStatus;
	/**
	 * Set to true just before the stored phone number is written, so the phone watcher skips
	 * checking that one programmatic change and resets the flag.
	 */
	private boolean isInitState = false;
	private String condition_gridCode;
	private String mJumpFlag = null;
	/**
	 * mIsChange takes the result of EventForm.equals against oldEventForm in getEditTextData;
	 * mifChange is written by setIfChange.
	 */
	private boolean mIsChange = false;
	private boolean mifChange = false;
	/**
	 * Lists behind the spinners, indexed by spinner position. The handle-type list is filled only
	 * by getNextProNode and is cleared at the start of each lookup.
	 */
	private List<SelectionItem> mEvent_peopleNumber_ListItem = new ArrayList<SelectionItem>();
	private List<SelectionItem> mEvent_Grade_ListItem = new ArrayList<SelectionItem>();
	private List<SelectionItem> mEvent_Info_Source_ListItem = new ArrayList<SelectionItem>();
	private List<SelectionItem> mEvent_EmergencyLevel_ListItem = new ArrayList<SelectionItem>();
	private List<SelectionItem> mEvent_handle_type_ListItem = new ArrayList<SelectionItem>();
	private View view = null;

	/**
	 * JSON of the form last sent by AddEventFormAsyncTask; updateLocalEventForm parses it back.
	 */
	private String event_json = "";
	/**
	 * Gallery controllers built in loadfileupUi, index 0 for before handling and 1 for after.
	 */
	private GridView mGridView_before = null;
	private GalleryController mGallerybeforeCtl = null;
	private GalleryController mGalleryafterCtl = null;
	private GridView mGridView_after = null;
	
	private ProgressDialog mProgressDialog = null;
	private Calendar mCalendar = null;

	/**
	 * mSelectionItem is the chosen entry item. Without one, or with an empty type field,
	 * getEditTextData marks the form unsure. mSelectionItem_grid defaults to the user's org grid
	 * in initEditText.
	 */
	private SelectionItem mSelectionItem = null;
	private SelectionItem mSelectionItem_grid = null;
	//随手拍数据
	private List<GalleryItem> mGirdList = null;
	private List<GalleryItem> mGirdListEx = null;
	
	private SysUser user = null;
	
	private EditText mType; // 入格事项
	private EditText mTitle; // 标题
	private TextView mAddress;
	private EditText mGrid_EditText; // 所属网格
	private EditText mLinkman; // 联系人
	private EditText mContactTel; // 联系电话
	private EditText mEventContent; // 事件内容
	private EditText mEventRefName; // 涉及对象
	private View mEvent_title;
	private View mEvent_contactTel;
	private View mEvent_linkman;
	private View mEvent_eventContent;
	private View mEvent_ref_name;
	private View mGrid;

    /**
     * Raw JSON from the arguments. initEventData parses it as a map of strings, while the rental
     * paths parse it as a map of objects.
     */
    private String mTaskParam;
    private Map<String, String> mTaskEventParamMap;

    //关联对象
	private String mRefObjId = null; //关联对象id
	private String mRefObjName = null; //关联对象name
	private String mRefObjGrid = null; //关联对象网格name

    private ClickToRetractView mClickToRetractView_base; // 基础信息标题栏
    private ClickToRetractView mClickToRetractView_more; // 更多信息标题栏
    private EventExtView mEventExtView; // 扩展信息
    private LinearLayout mLinearLayout_base; // 基础信息下拉布局
    private LinearLayout mLinearLayout_more; // 更多信息下拉布局

    //出租屋中关联经纬度
	private String referCenterX = null;
	private String referCenterY = null;
	private String referAddress = null;


	/**
	 * JSON lists of the reported event's attachments from the arguments, parsed into beforeAttaLs
	 * and afterAttaLs.
	 */
	private String mDeleteAtta_before = null;
	private String mDeleteAtta_after = null;
	/**
	 * Comma-terminated list of attachment ids, appended to by downFile and setEventAttrLs and sent
	 * with an STATUS_EDIT_REAL submit after the last comma is cut.
	 */
	private String mDeleteAttaIds = "";

	/**
	 * eventExtId comes from the entry-item lookup. eventExtValue holds strings such as
	 * "id_0_value": initContentData builds them from stored JSON and judgeData reads them from the
	 * extension view, and the draft-save paths serialize them into extMsg.
	 */
	private String eventExtId=null;
	private String[] eventExtValue =null;

	/**
	 * Parsed rental or task parameters that go back to the caller in the result intent.
	 */
	private Map<String, Object> taskParamMap=null;
	//事件处理流程的id
	private String mProcessKey="";
	/**
	 * Raw data string of the latest ProgressLoading response, overwritten by each of the three
	 * request helpers.
	 */
	private String mData = null;

	/**
	 * Used for adding, editing a local draft and editing an unsure server event; eventId may be
	 * null when adding.
	 */
	public static EventCollectFrag newInstance(int status, String eventId) {
		EventCollectFrag fragment = new EventCollectFrag();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_STATUS, status);
		args.putString(ARG_PARAM_EVENT_ID, eventId);
		fragment.setArguments(args);
		return fragment;
	}

    //编辑已上报的事件传值方法
	public static EventCollectFrag newInstance(int status,
			EventForm eventForm, String atta_before, String atta_after) {
		EventCollectFrag fragment = new EventCollectFrag();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_STATUS, status);
		// The attachment arguments are JSON arrays of EventFormAttachmentVo, parsed in
		// onCreateView only when status is STATUS_EDIT_REAL.
		args.putParcelable(ARG_PARAM_EVENTFORM, eventForm);
		args.putString(ARG_PARAM_EVENTATTA_BEFORE, atta_before);
		args.putString(ARG_PARAM_EVENTATTA_AFTER, atta_after);
		fragment.setArguments(args);
		return fragment;
	}

	//任务直接上报事件传值方法
	public static EventCollectFrag newInstance(int status, String eventId,
											   String task2Event, String task2EventParam) {
		EventCollectFrag fragment = new EventCollectFrag();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_STATUS, status);
		args.putString(ARG_PARAM_EVENT_ID, eventId);
		// task2Event is compared with the two jump flags, and task2EventParam is the JSON map that
		// prefills the form.
		args.putString(ARG_PARAM_TASKTOEVENT, task2Event);
		args.putString(ARG_PARAM_TASKPARAM, task2EventParam);
		fragment.setArguments(args);
		return fragment;
	}

    //带地址传值方法
	public static EventCollectFrag newInstance(int status, String eventId,
                                               String address) {
		EventCollectFrag fragment = new EventCollectFrag();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_STATUS, status);
		args.putString(ARG_PARAM_EVENT_ID, eventId);
		// Stored as mAddressStr, shown by initEditText and written again over any stored address
		// by the prefill methods.
		args.putString(ARG_PARAM_EVENT_ADDRESS, address);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The manager passed to GridEntryItemSelectDialog; it stays null unless the host calls this
	 * before the type field is clicked.
	 */
	public void setFragmentManager(FragmentManager fm){
		this.fm = fm;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each factory sets only some keys, so the others read as null here, and a missing status
		// reads as 0, which is STATUS_ADD.
		if (getArguments() != null) {
			status = getArguments().getInt(ARG_PARAM_STATUS);
			eventId = getArguments().getString(ARG_PARAM_EVENT_ID);
			mAddressStr = getArguments().getString(ARG_PARAM_EVENT_ADDRESS);
			mJumpFlag = getArguments().getString(ARG_PARAM_TASKTOEVENT);
			mTaskParam = getArguments().getString(ARG_PARAM_TASKPARAM);
			oldEventForm = getArguments().getParcelable(ARG_PARAM_EVENTFORM);
			mDeleteAtta_before = getArguments().getString(ARG_PARAM_EVENTATTA_BEFORE);
			mDeleteAtta_after = getArguments().getString(ARG_PARAM_EVENTATTA_AFTER);
		}

		// Read once here and sent as the org id in every submit.
		appOrgId = ((AppContext)getActivity().getApplication()).getOrgId();

		mContext = getActivity();
		setHasOptionsMenu(true);
		// Dispatches on the type of msg.obj: EventFormVo comes from loadEventUnsureEntity,
		// EventForm from loadEventEntity, and a List from getUnsureEventFormAttrLs. A message with
		// no obj is checked against UPDATE_SUCCESS.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
					if(msg.obj!=null) {
                        // Unsure server event: shows its entry item, starts the extension lookup,
                        // prefills the fields, then replaces the closed dialog with the one opened
                        // by the attachment task.
                        if(msg.obj instanceof EventFormVo){
                            EventFormVo  eventForm = (EventFormVo) msg.obj;
                            if (eventForm != null) {
                                if(eventForm.getEntryItem()!=null){
                                    mType.setText(eventForm.getEntryItem().getApplicationName());
                                    mSelectionItem = new SelectionItem(eventForm.getEntryItem().getId(), eventForm.getEntryItem().getApplicationName(),eventForm.getEntryItem().getItemTypeCode());
                                    if(!StringUtils.isEmpty(eventForm.getEntryItem().getItemTypeCode())){
                                        new getEventEntryItemByCodeAsyncTask(eventForm.getEntryItem().getItemTypeCode()).execute();
                                    }
                                }
                                initUnsureContentData(eventForm);
                                mProgressDialog.dismiss();
								new getUnsureEventFormAttrLs().execute();
                            }
                         }else if(msg.obj instanceof EventForm){
                            // Local draft: the form is stored in oldEventForm first because
                            // initContentData reads that field; the null check looks at the
                            // eventForm field set in onCreateView.
                            oldEventForm = (EventForm)msg.obj;
                            if (eventForm != null) {
                                initContentData();
                                mProgressDialog.dismiss();
                            }
                        }else if(msg.obj instanceof List){
							// Server attachments from getUnsureEventFormAttrLs, which
							// setEventAttrLs splits into the two galleries.
							mBeforeAttrLs = (List<EventFormAttachmentVo>)msg.obj;
							setEventAttrLs();
							mProgressDialog.dismiss();
						}
					}else{
						if(msg.what ==UPDATE_SUCCESS){
							mProgressDialog.dismiss();
							ToastUtils.showToast(mContext, "修改成功");
							getActivity().finish();
						}
					}
			}
		};
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The finish item is always hidden; save is also hidden for the rental flow and for
		// editing a reported event, leaving submit as the only action there.
		inflater.inflate(R.menu.menu_event_collect_frag, menu);
		mAction_submit = menu.findItem(R.id.menu_event_collect_submit);
		mAction_save = menu.findItem(R.id.menu_event_collect_save);
		mAction_finish = menu.findItem(R.id.menu_event_collect_finish);
		mAction_finish.setVisible(false);

		if(!StringUtils.isEmpty(mJumpFlag) && EVENT_FLAG_RENTAL_TO_EVENT.equals(mJumpFlag)){
			mAction_save.setVisible(false);
		}

		if(status == STATUS_EDIT_REAL){
			mAction_save.setVisible(false);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Validates, copies the fields and forces the finish status onto both status and
			// second node after getEditTextData, which may have set other values. In STATUS_EDIT
			// the local draft and its attachment rows are deleted before the submit runs.
			case R.id.menu_event_collect_finish: {
				if (status == STATUS_ADD) {
					if (!judgeData()) return false;
					getEditTextData();
					eventForm.setStatus(EVENT_STATUS_FINISH);
					eventForm.setSecondNode(EVENT_STATUS_FINISH);
					mCurrentStatus = STATUS_SUBMIT;
					new AddEventFormAsyncTask().execute(eventForm);
					EventAttachmentDao.getInstance().delEventAttachmentLs(attaLs);
				} else if (status == STATUS_EDIT) {
					if (!judgeData()) return false;
					getEditTextData();
					eventForm.setStatus(EVENT_STATUS_FINISH);
					eventForm.setSecondNode(EVENT_STATUS_FINISH);
					mCurrentStatus = STATUS_SUBMIT;
					EventFormDao.getInstance().delById(eventId);
					EventAttachmentDao.getInstance().delEventAttachmentLs(attaLs);
					new AddEventFormAsyncTask().execute(eventForm);
					setNessaryInvisible();
					setEditableFalse();
					clearEditTextFocus();
				}
			}
			break;

			case R.id.menu_event_collect_save: {
				if (status == STATUS_ADD) {
					if (!judgeData()) return false;
					getEditTextData();
					eventForm.setStatus(EVENT_STATUS_DRAFT);
					// The id must be set before saveAttachments, which tags each stored attachment
					// with eventId.
					eventId = UUIDUtil.getRandomUUID();
					eventForm.setId(eventId);
					eventForm.setIsRe(false);
					eventForm.setIsSu(false);

					if(eventExtValue!=null) {
						String eventExtValueStr = GSONUtils.objToJson(eventExtValue);
						eventForm.setExtMsg(eventExtValueStr);
					}
					mCurrentStatus = STATUS_SAVE;
					EventFormDao.getInstance().addEventForm(eventForm);
					saveAttachments();
					getActivity().finish();
				} else if (status == STATUS_EDIT) {
					if (!judgeData()) return false;
					getEditTextData();
					eventForm.setStatus(EVENT_STATUS_DRAFT);
					eventForm.setId(eventId);

					if(eventExtValue!=null) {
						String eventExtValueStr = GSONUtils.objToJson(eventExtValue);
						eventForm.setExtMsg(eventExtValueStr);
					}
					mCurrentStatus = "1";
					EventFormDao.getInstance().updateEventForm(eventForm);
					EventAttachmentDao.getInstance().delEventAttachmentLs(attaLs);
					saveAttachments();
					setNessaryInvisible();
					setEditableFalse();
					clearEditTextFocus();
					//点击暂存以后返回界面
					getActivity().finish();
				}else if(status == STATUS_UNSURE_EDIT){
					if (!judgeData()) return false;
					getEditTextData();
					// In this mode a save also goes to the server, with the unsure status
					// replacing whatever getEditTextData set.
					eventForm.setStatus(EVENT_STATUS_UNSURE);
					mCurrentStatus = STATUS_SUBMIT;
					new AddEventFormAsyncTask().execute(eventForm);
				}

				// Runs after whichever branch above was taken, including the unsure branch whose
				// submit task has just started, and returns the unchanged task parameters.
				if(!StringUtils.isEmpty(mJumpFlag) && EVENT_FLAG_TASK_TO_EVENT.equals(mJumpFlag)){
                    Intent intent = new Intent();
					intent.putExtra("taskParamMap",mTaskParam);
					getActivity().setResult(EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE,intent);
					getActivity().finish();
				}

			}
			break;

			case R.id.menu_event_collect_submit:
				if (status == STATUS_ADD) {
					if (!judgeData()) return false;
					getEditTextData();
					mCurrentStatus = STATUS_SUBMIT;
					new AddEventFormAsyncTask().execute(eventForm);
				} else if (status == STATUS_EDIT_REAL) {
					if (!judgeData()) {
						return false;
					}
					getEditTextData();
					mCurrentStatus = STATUS_SUBMIT;
					new AddEventFormAsyncTask().execute(eventForm);
				} else if (status == STATUS_EDIT) {
					//用于修改表单的时候提交
					if (!judgeData()) {
						return false;
					}
					mCurrentStatus = STATUS_SUBMIT;
					// The local draft and its attachment rows are removed before the submit
					// starts, so a failed submit no longer finds them; the failure dialog offers
					// to store a new copy.
					EventFormDao.getInstance().delById(eventId);
					EventAttachmentDao.getInstance().delEventAttachmentLs(
							attaLs);
					// A draft's local id is cleared before getEditTextData, so the submitted form
					// carries no id.
					if (oldEventForm.getStatus() != null
							&& oldEventForm.getStatus().equals(
									EVENT_STATUS_DRAFT)) {
						eventId = "";
					}
					getEditTextData();
					new AddEventFormAsyncTask().execute(eventForm);
					setNessaryInvisible();
					setEditableFalse();
					clearEditTextFocus();
				}else if(status == STATUS_UNSURE_EDIT){
					if (!judgeData()) {
						return false;
					}
					getEditTextData();
					mCurrentStatus = STATUS_SUBMIT;
					new AddEventFormAsyncTask().execute(eventForm);
				}
				
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_event_collect, container, false);
		eventForm = new EventForm();
		user = ((AppContext) getActivity().getApplication()).getLoginInfo();
		// Order matters: initView must find the views before the label, input type and spinner
		// setup uses them. loadfileupUi must build the galleries before the mode branches, because
		// setAttaLs downloads into them.
		initView();
		// 初始化各项汉字显示
		initNameData();
		setInputType();
		initSpinner();
		//初始化图片上传Ui
		loadfileupUi(view);
		// Prefills from the passed form, then downloads its supported attachments into the
		// galleries.
		if(status == STATUS_EDIT_REAL){
			if(oldEventForm != null) {
				eventId = oldEventForm.getId();
				initContentData();
			}
			if (!StringUtils.isEmpty(mDeleteAtta_before)) {
				beforeAttaLs = GSONUtils.fromJson(mDeleteAtta_before, new TypeToken<List<EventFormAttachmentVo>>() {}.getType());
			}
			if (!StringUtils.isEmpty(mDeleteAtta_after)) {
				afterAttaLs = GSONUtils.fromJson(mDeleteAtta_after, new TypeToken<List<EventFormAttachmentVo>>() {}.getType());
			}
			setAttaLs();
		}else if(status == STATUS_EDIT){
			loadEventEntity();
        }else if(status == STATUS_ADD){
			// A new event may be prefilled from rental parameters or from a task parameter map,
			// chosen by the jump flag.
			if(!StringUtils.isEmpty(mJumpFlag) && EVENT_FLAG_RENTAL_TO_EVENT.equals(mJumpFlag)){
                initRentalHouseData();
            }

			if(!StringUtils.isEmpty(mJumpFlag) && mJumpFlag.equals(EVENT_FLAG_TASK_TO_EVENT)){
                initEventData();
            }
		}else if(status == STATUS_UNSURE_EDIT){
			//未确认事件则加载数据
			loadEventUnsureEntity();
		}


		//绑定点击事件
		mEvent_Time_ImageView.setOnClickListener(this);
		// The address icon and the whole address row both open the address picker; the time icon
		// opens the date-time dialog.
		mAddress_ImageView.setOnClickListener(this);
		mEvent_address.setClickable(true);
		mEvent_address.setOnClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the entry-item picker with the current item preselected; button 0 takes
				// the chosen item, reads its type code locally and, when that code is not empty,
				// starts the extension and process lookup.
				new GridEntryItemSelectDialog(getActivity(),fm).setDialogOnClick(new EsDialogInterface.OnClickListener() {
					
					@Override
					public void onClick(Object dialog, int btClick) {

						if (btClick == 0) {
							mSelectionItem = (SelectionItem) dialog;
							mType.setText(mSelectionItem.getName());
							mType.setError(null);
							GridEntryItemItem gridItem = GridEntryItemItemDao.getInstance().getGridEntryItemItemByID(mSelectionItem.getId());
							if(!StringUtils.isEmpty(gridItem.getItemTypeCode())){
								new getEventEntryItemByCodeAsyncTask(gridItem.getItemTypeCode()).execute();
							}

						}
					}
				}).setInitialCode(mSelectionItem == null ? null : mSelectionItem.getId()).show();
			}
		});


		mGrid_EditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field stays disabled while the grid dialog is open and is enabled again for
				// button 0, with a chosen grid, or for -1.
				mGrid_EditText.setEnabled(false);
				String initialCode = ((AppContext)getActivity().getApplication()).getOrgGridCode();
				// The org grid code is the dialog's starting code, and the current selection, or
				// the same code when none is chosen, is the one preselected.
				new GridSelectDialogEx(getActivity(),initialCode,mSelectionItem_grid == null?initialCode:mSelectionItem_grid.getCode())
						.setDialogOnClick(new EsDialogInterface.OnClickListener() {
					
					@Override
					public void onClick(Object object, int whichButton) {
						if (whichButton == 0) {
							mSelectionItem_grid = (SelectionItem)object;
							mGrid_EditText.setText(mSelectionItem_grid.getName());
							mGrid_EditText.setError(null);
							mGrid_EditText.setEnabled(true);
						}else if(whichButton == -1){
							mGrid_EditText.setEnabled(true);
						}
					}
				}).show();
			}
		});
		
		mContactTel.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Checks every change of the phone field except the first one after a prefill,
				// which isInitState marks.
				if(isInitState){
					isInitState = false;
					return;
				}
				String name = s.toString();
				boolean checked;
				checked = UIHelper.isTeleNO(name);
				if(!checked){
					mContactTel.setError("请输入正确格式的电话或手机号码，"
							+ "\n例如，电话：010-12345678"+";手机："+"13800000000");
					mContactTel.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
	
			}
		});
	}
	
	
	private void initView() {
        // Each field row reuses the same child ids: item_name, item_content, item_sign, item_img
        // and item_spinner.
        mLinearLayout_base = (LinearLayout) view.findViewById(R.id.fragment_event_add_linearLayout_base);
        mLinearLayout_more = (LinearLayout) view.findViewById(R.id.fragment_event_add_linearLayout_more);
        mClickToRetractView_base = (ClickToRetractView) view.findViewById(R.id.fragment_event_add_linearLayout_base_title);
        mClickToRetractView_more = (ClickToRetractView) view.findViewById(R.id.fragment_event_add_linearLayout_more_title);
        mEventExtView = (EventExtView) view.findViewById(R.id.fragment_event_add_linearLayout_ext);//扩展信息

        mEvent_type = view.findViewById(R.id.event_type);
		mEvent_title = view.findViewById(R.id.event_title);
		mEvent_address = view.findViewById(R.id.event_address);
		TextView mEditAddress = (TextView) mEvent_address.findViewById(R.id.item_content);
		mEditAddress.setSingleLine(false);
		mEvent_grade = view.findViewById(R.id.event_grade);
		mEvent_info_source = view.findViewById(R.id.event_info_source);
		mEvent_time = view.findViewById(R.id.event_time);
		mEvent_emergencyLevel = view.findViewById(R.id.event_emergencyLevel);
		mEvent_peopleNumber = view.findViewById(R.id.event_peopleNumber);
		mEvent_handle_type = view.findViewById(R.id.event_handle_type);
		mEvent_linkman = view.findViewById(R.id.event_linkman);
		mEvent_contactTel = view.findViewById(R.id.event_contactTel);
		mEvent_eventContent = view.findViewById(R.id.event_content);
		mEvent_ref_name = view.findViewById(R.id.event_ref_name);
		mEvent_ref_name.setVisibility(View.GONE);

		mGrid = view.findViewById(R.id.event_grid);
		// initEditText assigns the time and address icons that the lines below set images on, so
		// it has to run first.
		initEditText();

        mEvent_grade_spinner = (Spinner) mEvent_grade.findViewById(R.id.item_spinner);
		mEvent_peopleNumber_spinner = (Spinner) mEvent_peopleNumber.findViewById(R.id.item_spinner);
		mEvent_handle_type_spinner = (Spinner) mEvent_handle_type.findViewById(R.id.item_spinner);
		mEvent_info_source_spinner = (Spinner) mEvent_info_source.findViewById(R.id.item_spinner);
		mEvent_emergency_level_spinner = (Spinner) mEvent_emergencyLevel.findViewById(R.id.item_spinner);

		mAddress_ImageView.setImageResource(R.drawable.ic_location_red);
		mEvent_Time_ImageView.setImageResource(R.drawable.ic_calendar);
		// 基础信息下拉列表
        mClickToRetractView_base.setTitle("基础数据");
        mClickToRetractView_base.setViewGroup(mLinearLayout_base);

		// 更多信息下拉列表
        mClickToRetractView_more.setTitle("更多数据");
        mClickToRetractView_more.setViewGroup(mLinearLayout_more);

        // 先隐藏必填标记，再显示标题和描述的必填标记
        setNessaryInvisible();
		setNessaryVisible();
	}
	
	private void initNameData() {

		// Labels only; setViewNameConfig and setSpinnerConfig both set the row's item_name text.
		setViewNameConfig(mEvent_title, "事件标题");
		setViewNameConfig(mEvent_address, "事发地址");
		setViewNameConfig(mEvent_time, "事发时间");
		setViewNameConfig(mEvent_linkman, "联系人员");
		setViewNameConfig(mEvent_contactTel, "联系电话");
		setViewNameConfig(mEvent_eventContent, "事件描述");
		setViewNameConfig(mEvent_ref_name, "涉及对象");
		setViewNameConfig(mEvent_type, "入格事项");
		setSpinnerConfig(mEvent_info_source, "信息来源");
		setSpinnerConfig(mEvent_peopleNumber, "涉及人数");
		setSpinnerConfig(mEvent_handle_type, "处理形式");
		setSpinnerConfig(mEvent_emergencyLevel, "紧急程度");
		setSpinnerConfig(mEvent_grade, "影响范围");
		setSpinnerConfig(mGrid, "所属网格");
	}
	
	/**
	 * A null name leaves the label text from the layout.
	 */
	private void setViewNameConfig(View view, String name) {
		TextView mName = (TextView) view.findViewById(R.id.item_name);
		if (name != null) {
			mName.setText(name);
		}
	}

	private void setUnitConfig(View view, String unit) {
		// Shows the unit label even when unit is null, in which case the layout's text stays.
		TextView mSign = (TextView) view.findViewById(R.id.item_unit);
		mSign.setVisibility(View.VISIBLE);
		if (unit != null) {
			mSign.setText(unit);
		}
	}
	
	private void initContentData() {
		// Restores the entry item and starts its extension and process lookup; if the item is no
		// longer in the local table, the type field is left empty and getEditTextData will mark
		// the form unsure.
		if (!StringUtils.isEmpty(oldEventForm.getItemId())) {
			GridEntryItemItem gridEntryItemItem = GridEntryItemItemDao.getInstance()
					.getGridEntryItemItemByID(oldEventForm.getItemId());
			if(gridEntryItemItem != null) {
				mSelectionItem = new SelectionItem(gridEntryItemItem.getId(), gridEntryItemItem.getApplicationName(),gridEntryItemItem.getItemTypeCode());
			}
			mType.setText(gridEntryItemItem ==null ? "" : gridEntryItemItem.getApplicationName());
			if(gridEntryItemItem != null && !StringUtils.isEmpty(gridEntryItemItem.getItemTypeCode())){
				new getEventEntryItemByCodeAsyncTask(gridEntryItemItem.getItemTypeCode()).execute();
			}
		}

		mTitle.setText(oldEventForm.getTitle());
		mAddress.setText(oldEventForm.getAddress());
		SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The time is shown with seconds; getEditTextData parses only up to the minutes and
		// ignores the rest of the text.
		mEventTime.setText(sm.format(oldEventForm.getEventTime()));
		mLinkman.setText(oldEventForm.getLinkman());
		if (!StringUtils.isEmpty(oldEventForm.getContactTel())) {
			isInitState = true;
			mContactTel.setText(oldEventForm.getContactTel());
		}
		mEventContent.setText(oldEventForm.getEventContent());
		mAddress.setText(oldEventForm.getAddress());
		// Coordinates come from the stored form so an unchanged address keeps its position.
		address_x = oldEventForm.getEventX();
		address_y = oldEventForm.getEventY();

		SysGrid gridItem = SysGridDao.getInstance().getGridByCODE(oldEventForm.getGridCode());
		mSelectionItem_grid = new SelectionItem(gridItem.getId(),gridItem.getName(),gridItem.getCode());
		mGrid_EditText.setText(mSelectionItem_grid.getName());
		// An address passed in the arguments wins over the stored one.
		if (!StringUtils.isEmpty(mAddressStr)) {
			mAddress.setText(mAddressStr);
		}

		String extJson = oldEventForm.getExtMsg();
		// Runs only when an extension id is already known. The stored extMsg is parsed as groups,
		// and each tag object of the first group becomes "id_index_value", for example id a, index
		// 0 and value 3 give "a_0_3"; the extension view then shows these values.
		if(!StringUtils.isEmpty(eventExtId)){
			List<ExtTagObjectVo> mExtTagObjectLs = null;
			List<ExtTagGroupVo> mExtTagGroupLs = GSONUtils.fromJson(
					extJson, new TypeToken<List<ExtTagGroupVo>>() {
					}.getType());

			if (mExtTagGroupLs != null && mExtTagGroupLs.size() > 0) {
				mExtTagObjectLs = mExtTagGroupLs.get(0)
						.getTagObjects();
			}

			if (mExtTagObjectLs != null && mExtTagObjectLs.size() > 0) {
				eventExtValue = new String[mExtTagObjectLs.size()];
				for (int i = 0; i < mExtTagObjectLs.size(); i++) {
					ExtTagObjectVo extTagObjectVo = mExtTagObjectLs.get(i);
					String extLabelValueConfig = extTagObjectVo.getId() + "_" + i + "_" + extTagObjectVo.getValue();
					eventExtValue[i] = extLabelValueConfig;
				}
			}
			getEventItemExt(eventExtId);
		}
		// Reloads and rebinds the spinner lists before selecting the stored codes, so the
		// selections apply to the adapters just set.
		initSpinner();
		UIHelper.setSpinnerSelection(mEvent_grade_spinner,
				mEvent_Grade_ListItem, oldEventForm.getGrade());
		UIHelper.setSpinnerSelection(mEvent_peopleNumber_spinner,
				mEvent_peopleNumber_ListItem, oldEventForm.getPeopleNumber());
		UIHelper.setSpinnerSelection(mEvent_info_source_spinner,
				mEvent_Info_Source_ListItem, oldEventForm.getInfoSource());
		UIHelper.setSpinnerSelection(mEvent_emergency_level_spinner,
                mEvent_EmergencyLevel_ListItem, oldEventForm.getEmergencyLevel());
	}
	
	//客户端无法确定入格事项的上报
	private void initUnsureContentData(EventFormVo oldEventForm) {

		// Same prefill as initContentData minus the entry item, which the Handler sets, and the
		// extension values.
		mTitle.setText(oldEventForm.getTitle());
		mAddress.setText(oldEventForm.getAddress());
		SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mEventTime.setText(sm.format(oldEventForm.getEventTime()));
		mLinkman.setText(oldEventForm.getLinkman());
		if (!StringUtils.isEmpty(oldEventForm.getContactTel())) {
			isInitState = true;
			mContactTel.setText(oldEventForm.getContactTel());
		}
		mEventContent.setText(oldEventForm.getEventContent());
		mAddress.setText(oldEventForm.getAddress());
		address_x = oldEventForm.getEventX();
		address_y = oldEventForm.getEventY();

		SysGrid gridItem = SysGridDao.getInstance().getGridByCODE(oldEventForm.getGridCode());
		mSelectionItem_grid = new SelectionItem(gridItem.getId(), gridItem.getName(), gridItem.getCode());
		mGrid_EditText.setText(mSelectionItem_grid.getName());
		if (!StringUtils.isEmpty(mAddressStr)) {
			mAddress.setText(mAddressStr);
		}
		initSpinner();
		UIHelper.setSpinnerSelection(mEvent_grade_spinner,
				mEvent_Grade_ListItem, oldEventForm.getGrade());
		UIHelper.setSpinnerSelection(mEvent_peopleNumber_spinner,
				mEvent_peopleNumber_ListItem, oldEventForm.getPeopleNumber());
		UIHelper.setSpinnerSelection(mEvent_info_source_spinner,
				mEvent_Info_Source_ListItem, oldEventForm.getInfoSource());
		UIHelper.setSpinnerSelection(mEvent_emergency_level_spinner,
                mEvent_EmergencyLevel_ListItem, oldEventForm.getEmergencyLevel());
	}


    private void initRentalHouseData(){
        //设置隐患
		GridEntryItemItem gridEntryItemItem = GridEntryItemItemDao.getInstance().getGridEntryItemItemByCode("czwyh");
		if(gridEntryItemItem != null) {
			mType.setText(gridEntryItemItem.getApplicationName());
			mType.setEnabled(false);
			mSelectionItem = new SelectionItem(gridEntryItemItem.getId(), gridEntryItemItem.getApplicationName(),gridEntryItemItem.getItemTypeCode());

			if(!StringUtils.isEmpty(gridEntryItemItem.getItemTypeCode())){
				new getEventEntryItemByCodeAsyncTask(gridEntryItemItem.getItemTypeCode()).execute();
			}
		}
		//存储租房专案id
		taskParamMap = GSONUtils.fromJson(mTaskParam, new TypeToken<Map<String, Object>>() {}.getType());
		String id = (String) taskParamMap.get("rentalProId");
		String event_title = (String)taskParamMap.get("houseName");
		String event_address = (String)taskParamMap.get("address");
		String event_content = (String) taskParamMap.get("event_content");
		String gridCode = (String) taskParamMap.get("gridCode");
		//存储关联对象de数据（出租屋id、网格、address_x、address_y）
		mRefObjId = (String) taskParamMap.get("rentalHouseId");
		if(!StringUtils.isEmpty(mRefObjId)){
			mRefObjId = "house@" + mRefObjId;
		}
		mRefObjName = (String) taskParamMap.get("rentalHouseName");
		mRefObjGrid = (String)taskParamMap.get("rentalHouseGrid");
		address_x =  taskParamMap.get("address_x") == null ? null : (Double)taskParamMap.get("address_x");
		address_y = taskParamMap.get("address_y") == null ? null : (Double)taskParamMap.get("address_y");
		// A coordinate of 113.25 becomes "113.25", while 0 or a missing value becomes null.
		referCenterX = address_x !=null && address_x !=0 ? address_x+"" : null;
		referCenterY = address_y !=null && address_y !=0 ? address_y+"" : null;
		referAddress = event_title;

		// Missing coordinates become 0, which getEditTextData then sends as null.
		if(address_x ==null){
			address_x = new Double(0);
		}
		if(address_y ==null){
			address_y = new Double(0);
		}

		event_title = !StringUtils.isEmpty(event_title) ? event_title : "";
		// The suffix is appended even to an empty house name, so the title is never empty and
		// passes judgeData.
		event_title += "有隐患";
		mTitle.setText(event_title);
		mTitle.setEnabled(false);
		mAddress.setText(event_address);
		SimpleDateFormat sdf2 = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		mEventTime.setText(sdf2.format( new Date() ));
		mEvent_Time_ImageView.setEnabled(false);
		event_content = event_content == null ? "" : event_content;
		mEventContent.setText(event_content);
		// Falls back to the user's org grid when the parameters carry no grid code.
		gridCode = StringUtils.isEmpty(gridCode)? ((AppContext)getActivity().getApplication()).getOrgGridCode(): gridCode;
		SysGrid gridItem = SysGridDao.getInstance().getGridByCODE(gridCode);
		mSelectionItem_grid = new SelectionItem(gridItem.getId(), gridItem.getName(), gridItem.getCode());
		mGrid_EditText.setText(mSelectionItem_grid.getName());
		//租房流程显示涉及对象
		mEvent_ref_name.setVisibility(View.VISIBLE);
		mEventRefName.setText(!StringUtils.isEmpty(mRefObjName) ? mRefObjName : "");
		mEventRefName.setEnabled(false);
		// The rental flow hides the four optional spinner rows, so getEditTextData sends their
		// codes as empty while the spinners stay on position 0.
		mEvent_grade.setVisibility(View.GONE);
		mEvent_peopleNumber.setVisibility(View.GONE);
		mEvent_info_source.setVisibility(View.GONE);
		mEvent_emergencyLevel.setVisibility(View.GONE);
    }

	private void initEventData(){
        // Task flow: only the value "fire_type" under the type key selects a fixed entry item and
        // locks it.
        mTaskEventParamMap = GSONUtils.fromJson(mTaskParam, new TypeToken <Map<String,String>>(){}.getType());
        if(mTaskEventParamMap.containsKey(ARG_PARAM_EVENT_TYPE)) {
			if (mTaskEventParamMap.get(ARG_PARAM_EVENT_TYPE).equals("fire_type")) {
				GridEntryItemItem gridEntryItemItem = GridEntryItemItemDao.getInstance().getGridEntryItemItemByCode("xfxcbhg");
				if (gridEntryItemItem != null) {
					mType.setText(gridEntryItemItem.getApplicationName());
					mType.setEnabled(false);
					mSelectionItem = new SelectionItem(gridEntryItemItem.getId(), gridEntryItemItem.getApplicationName(), gridEntryItemItem.getItemTypeCode());
					if (!StringUtils.isEmpty(gridEntryItemItem.getItemTypeCode())) {
						new getEventEntryItemByCodeAsyncTask(gridEntryItemItem.getItemTypeCode()).execute();
					}
				}
			}
        }

		// The title is replaced only when the map has one. The address is always set from the map,
		// so a missing address clears the field.
		if(!StringUtils.isEmpty(mTaskEventParamMap.get(PARAM_EVENT_TYPE_TITLE))) {
			mTitle.setText(mTaskEventParamMap.get(PARAM_EVENT_TYPE_TITLE));
		}
		mAddress.setText (mTaskEventParamMap.get(ARG_PARAM_EVENT_ADDRESS));
		if(!StringUtils.isEmpty(mTaskEventParamMap.get(ARG_PARAM_EVENT_GRIDCODE))) {
			SysGrid gridItem = SysGridDao.getInstance().getGridByCODE(mTaskEventParamMap.get(ARG_PARAM_EVENT_GRIDCODE));
			mSelectionItem_grid = new SelectionItem(gridItem.getId(), gridItem.getName(), gridItem.getCode());
			mGrid_EditText.setText(mSelectionItem_grid.getName());
		}
		if(!StringUtils.isEmpty(mTaskEventParamMap.get(ARG_PARAM_EVENT_TIME))) {
			try {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
				// The parameter time is parsed with seconds and shown in a different display
				// pattern; a text that does not parse leaves the current time set in initEditText.
				Date strtodate = simpleDateFormat.parse(mTaskEventParamMap.get(ARG_PARAM_EVENT_TIME));
				SimpleDateFormat mEventReadyDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
				String mEventReadyDate = mEventReadyDateFormat.format(strtodate);
				mEventTime.setText(mEventReadyDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		mEventContent.setText (mTaskEventParamMap.get(ARG_PARAM_EVENT_DES));
    }

	private void initSpinner() {
		// Reloads four lists from the local parameter table and binds them; the handle-type
		// spinner is bound separately by getNextProNode.
		mEvent_Grade_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode(
				PARAM_EVENT_GRADE);
		mEvent_peopleNumber_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode(
                PARAM_EVENT_PEOPLENUMBER);
		mEvent_Info_Source_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode(
                PARAM_INFO_SOURCE);
		mEvent_EmergencyLevel_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode(
                PARAM_EMERGENCYLEVEL);

		UIHelper.setSpinnerAdaterWithDefGravatyRight(
				mEvent_grade_spinner, mEvent_Grade_ListItem, mContext,
                false);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(
				mEvent_peopleNumber_spinner, mEvent_peopleNumber_ListItem, mContext,
                false);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(
				mEvent_info_source_spinner, mEvent_Info_Source_ListItem,
				mContext, false);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(
				mEvent_emergency_level_spinner, mEvent_EmergencyLevel_ListItem,
                mContext, false);
	}

	/**
	 * Stops at the first failed check, showing an error or a toast. The order is title, content,
	 * address, handle type when an entry item is chosen, grid level, phone format, and finally the
	 * extension values, which are stored in eventExtValue.
	 */
	private boolean judgeData() {
		if (StringUtils.isEmpty(mTitle.getText().toString())) {
			mTitle.setError(getString(R.string.error_null_event_title));
			mTitle.requestFocus();
			return false;
		}
		if (StringUtils.isEmpty(mEventContent.getText().toString())) {
			mEventContent.setError(getString(R.string.error_null_event_content));
			mEventContent.requestFocus();
			return false;
		}
		if (StringUtils.isEmpty(mAddress.getText().toString())) {
			ToastUtils.showToast(mContext, "请选择事件地址");
			return false;
		} else {

			if (!StringUtils.isEmpty(mType.getText().toString())) {
				if (mSelectionItem != null) {
                    // Reads the code at the handle-type spinner's position; an empty code, such as
                    // a placeholder entry, blocks the save.
                    String currentStatus = mEvent_handle_type_ListItem.get(mEvent_handle_type_spinner.getSelectedItemPosition()).getCode();
                    if(StringUtils.isEmpty(currentStatus)){
                        ToastUtils.showToast(mContext, "请选择处理形式！");
                        return false;
                    }
				}
			}

			if(mSelectionItem_grid!=null &&!StringUtils.isEmpty(mSelectionItem_grid.getCode())){
				// The grid code must have exactly AppConfig.DEFAULT_GRID_LEVEL parts when split on
				// "-", for example "a-b-c" has 3 parts, so a parent grid is rejected.
				if(mSelectionItem_grid.getCode().split("-").length != AppConfig.DEFAULT_GRID_LEVEL){
					ToastUtils.showToast(mContext, "请选择网格");
					return false;
				}
			}else{
				ToastUtils.showToast(mContext, "请选择网格");
				return false;
			}
		}

		String contactTel = mContactTel.getText().toString();
		boolean checked = false;
		if(!StringUtils.isEmpty(contactTel)){
			checked = UIHelper.isTeleNO(contactTel);
			if(!checked){
					mContactTel.setError("请输入正确格式的电话或手机号码，"
					+ "\n例如，电话：010-12345678"+";手机："+"13800000000");
					mContactTel.requestFocus();
					return false;
			}
		}

		try{
			// getExtData reports invalid extension input by throwing, and its message is shown to
			// the user.
			eventExtValue = mEventExtView.getExtData();
		}catch (Exception e){
			ToastUtils.showToast(mContext,e.getMessage());
			return false;
		}
		return true;
	}
	
	private void getEditTextData() {
		// With an entry item, the second node is the chosen handle-type code and the process key
		// defaults to "event_flow_service". Status becomes finish only for the finish option;
		// otherwise it keeps the first node that getNextProNode wrote into this same eventForm.
		if (!StringUtils.isEmpty(mType.getText().toString()) && mSelectionItem != null) {
			String itemId = mSelectionItem.getId();
			eventForm.setItemId(itemId);
			//处理形式为办结时表单直接置为办结状态
			String currentStatus = mEvent_handle_type_ListItem.get(mEvent_handle_type_spinner.getSelectedItemPosition()).getCode();
			if(currentStatus.equals(EVENT_STATUS_FINISH)){
				eventForm.setStatus(EVENT_STATUS_FINISH);
			}
            eventForm.setSecondNode(currentStatus);
			String proX = mProcessKey;
			eventForm.setProcessKey(StringUtils.isEmpty(proX)? "event_flow_service":proX);
		} else {
			// Without an entry item the form is sent as unsure with an empty item id.
			eventForm.setStatus(EVENT_STATUS_UNSURE);
			eventForm.setItemId("");
		}
		String title = mTitle.getText().toString();
		String address = mAddress.getText().toString();

		String gridCode = mSelectionItem_grid.getCode();
		String linkman = mLinkman.getText().toString();
		String contactTel = mContactTel.getText().toString();
		String eventContent = mEventContent.getText().toString();
        String grade = "";
        // Position 0 counts as no selection and gives an empty code; any other selection is turned
        // back into a code by looking up its display text.
        if (mEvent_grade_spinner.getSelectedItemPosition() != 0) {
            grade = SysParamDao.getInstance().getCodeByValue(
                    PARAM_EVENT_GRADE,
                    mEvent_grade_spinner.getSelectedItem().toString())
                    .getCode();
        }

		String infoSource = "";
		if (mEvent_info_source_spinner.getSelectedItemPosition() != 0) {
			infoSource = SysParamDao.getInstance().getCodeByValue(
					PARAM_INFO_SOURCE,
					mEvent_info_source_spinner.getSelectedItem().toString())
					.getCode();
		}
		String emergencyLeve = "";
		if (mEvent_emergency_level_spinner.getSelectedItemPosition() != 0) {
			emergencyLeve = SysParamDao.getInstance().getCodeByValue(
					PARAM_EMERGENCYLEVEL,
					mEvent_emergency_level_spinner.getSelectedItem().toString())
					.getCode();
		}
        String peopleNumber = "";
        if (mEvent_peopleNumber_spinner.getSelectedItemPosition() != 0) {
            peopleNumber = SysParamDao.getInstance().getCodeByValue(
                    PARAM_EVENT_PEOPLENUMBER,
                    mEvent_peopleNumber_spinner.getSelectedItem().toString())
                    .getCode();
        }

		eventForm.setTitle(title);
		eventForm.setAddress(address);
        if(address_x != null) {
        	// A coordinate of 0 is sent as null, and a null field leaves the form's coordinate as
        	// it was.
        	eventForm.setEventX(address_x == 0 ? null : address_x);
        }
		if(address_y != null) {
			eventForm.setEventY(address_y == 0 ? null : address_y);
		}

		eventForm.setGridCode(gridCode);
		// Defaults to now when the field is empty or does not parse as "yyyy-MM-dd HH:mm".
		Date eventTime = new Date();
		if (!StringUtils.isEmpty(mEventTime.getText().toString())) {
			try {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				eventTime = simpleDateFormat.parse(mEventTime.getText()
						.toString());
				// Seconds come from the clock, not the field: a shown time of 14:30:59 saved when
				// the clock's second is 7 is stored as 14:30:07.
				int second = new Date().getSeconds();
				eventTime.setSeconds(second);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		eventForm.setEventTime(eventTime);
		eventForm.setLinkman(linkman);
		eventForm.setContactTel(contactTel);
		eventForm.setEventContent(eventContent);
		eventForm.setGrade(grade);
		eventForm.setInfoSource(infoSource);
		eventForm.setEmergencyLevel(emergencyLeve);
        eventForm.setPeopleNumber(peopleNumber);
		if (oldEventForm != null) {
			mIsChange = eventForm.equals(oldEventForm);
		}
		// Edits keep the stored creator, org and channel and record the current user as updater;
		// new forms use the current user, the app's org and channel "pda".
		if(oldEventForm!=null) {
			eventForm.setCreator(oldEventForm.getCreator());
			eventForm.setCreatorOrgId(oldEventForm.getCreatorOrgId());
			eventForm.setUpdateUser(user.getId());
			eventForm.setChannel(oldEventForm.getChannel());
		}else{
			eventForm.setCreator(user.getId());
			eventForm.setCreatorOrgId(((AppContext)getActivity().getApplication()).getOrgId());
			eventForm.setChannel("pda");
			eventForm.setUpdateUser(user.getId());
		}

		// Only a non-empty eventId is copied, so a cleared id leaves the id already on eventForm.
		if (!StringUtils.isEmpty(eventId) && eventForm != null) {
			eventForm.setId(eventId);
		}
	}

	public void setIfChange(){
		// Each assignment replaces the previous one, so mifChange ends up showing only whether the
		// content field is non-empty.
		boolean isTypeSet = !StringUtils.isEmpty(mType.getText().toString());
		mifChange = isTypeSet;
		boolean isTitle = !StringUtils.isEmpty(mTitle.getText().toString());
		mifChange = isTitle;
		boolean isAddress = !StringUtils.isEmpty(mAddress.getText().toString());
		mifChange = isAddress;
		boolean isLinkman = !StringUtils.isEmpty(mLinkman.getText().toString());
		mifChange = isLinkman;
		boolean isContactTel = !StringUtils.isEmpty(mContactTel.getText().toString());
		mifChange = isContactTel;
		boolean isEventContent = !StringUtils.isEmpty(mEventContent.getText().toString());
		mifChange = isEventContent;
		String grade = SysParamDao.getInstance().getCodeByValue(
                PARAM_EVENT_GRADE,
				mEvent_grade_spinner.getSelectedItem().toString())
				.getCode();
		String infoSource = SysParamDao.getInstance().getCodeByValue(
                PARAM_INFO_SOURCE,
				mEvent_info_source_spinner.getSelectedItem().toString())
				.getCode();
		String emergencyLeve = SysParamDao.getInstance().getCodeByValue(
                PARAM_EMERGENCYLEVEL,
				mEvent_emergency_level_spinner.getSelectedItem().toString())
				.getCode();
		String peopleNumber = SysParamDao.getInstance().getCodeByValue(
                PARAM_EVENT_PEOPLENUMBER,
				mEvent_peopleNumber_spinner.getSelectedItem().toString())
				.getCode();

	}
	
	public String toEventFormJson(EventForm eventForm) {
		// Produces the JSON payload that AddEventFormAsyncTask sends.
		return GSONUtils.objToJson(eventForm);
	}
	
	private void initEditText() {
		// Binds the text fields of each row, shows any address from the arguments and sets the
		// time to now. Type and grid fields are made non-focusable so that only their click
		// handlers, which open pickers, change them.
		mTitle = (EditText) mEvent_title.findViewById(R.id.item_content);
		mAddress = (TextView) mEvent_address.findViewById(R.id.item_content);
		if (!StringUtils.isEmpty(mAddressStr)) {
			mAddress.setText(mAddressStr);
		}
		mGrid_EditText = (EditText) mGrid.findViewById(R.id.item_content);
		mLinkman = (EditText) mEvent_linkman.findViewById(R.id.item_content);
		mContactTel = (EditText) mEvent_contactTel
				.findViewById(R.id.item_content);
		mEventContent = (EditText) mEvent_eventContent
				.findViewById(R.id.item_content);
		mEventContent.setGravity(Gravity.TOP | Gravity.LEFT);
		mEventRefName = (EditText) mEvent_ref_name.findViewById(R.id.item_content);
		mEvent_Time_ImageView = (ImageView) mEvent_time.findViewById(R.id.item_img);
		mEventTime = (TextView) mEvent_time.findViewById(R.id.item_content);
		setCurrentTime(mEventTime);
		mAddress_ImageView = (ImageView) mEvent_address.findViewById(R.id.item_img);

		mGrade = (EditText) mEvent_grade.findViewById(R.id.item_content);
		mType = (EditText) mEvent_type.findViewById(R.id.item_content);
		
		mType.setFocusable(false);
		mGrid_EditText.setBackgroundResource(R.drawable.spinner_background_arrow);
		//默认加载用户所属网格
		SysGrid gridItem = SysGridDao.getInstance().getGridByCODE(((AppContext)getActivity().getApplication()).getOrgGridCode());
		if(gridItem!=null) {
			mSelectionItem_grid = new SelectionItem(gridItem.getId(), gridItem.getName(), gridItem.getCode());
			mGrid_EditText.setText(mSelectionItem_grid.getName());
		}
		mGrid_EditText.setFocusable(false);
	}
	
	public void setCurrentTime(TextView mTextView) {
		// Writes the current time with seconds, the same pattern the prefill methods use.
		SimpleDateFormat mEventReadyDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String mEventReadyDate = mEventReadyDateFormat.format(new Date());
		mTextView.setText(mEventReadyDate);
	}

	private void setEditableFalse() {
		// Locks the form after an edit is saved or submitted; the address and grid rows are left
		// as they are.
		mType.setEnabled(false);
		mTitle.setEnabled(false);
		mEvent_grade_spinner.setEnabled(false);
		mEvent_handle_type_spinner.setEnabled(false);
        mEvent_info_source_spinner.setEnabled(false);
        mEvent_emergency_level_spinner.setEnabled(false);
        mEvent_peopleNumber_spinner.setEnabled(false);
		mLinkman.setEnabled(false);
		mContactTel.setEnabled(false);
		mEventContent.setEnabled(false);
		mEventRefName.setEnabled(false);
	}
	private void clearEditTextFocus() {
		mTitle.clearFocus();
		mType.clearFocus();
		mLinkman.clearFocus();
		mContactTel.clearFocus();
		mEventContent.clearFocus();
		mEventRefName.clearFocus();
	}

	private void setSpinnerConfig(View view, String name) {
		// Same behavior as setViewNameConfig, kept for spinner rows.
		TextView mName = (TextView) view.findViewById(R.id.item_name);
		if (name != null) {
			mName.setText(name);
		}
	}
	private void setNessaryInvisible() {
		// Hides the required marker of every listed row; mGrid_sign is read from the grade row,
		// and the grid and address rows are not touched.
		TextView mType_sign = (TextView) mEvent_type.findViewById(R.id.item_sign);
		TextView mName_sign = (TextView) mEvent_title.findViewById(R.id.item_sign);
		TextView mGrid_sign = (TextView) mEvent_grade.findViewById(R.id.item_sign);
		TextView mEvent_info_source_sign = (TextView) mEvent_info_source.findViewById(R.id.item_sign);
        TextView mEvent_time_sign = (TextView) mEvent_time.findViewById(R.id.item_sign);
		TextView mEvent_emergency_level_sign = (TextView) mEvent_emergencyLevel.findViewById(R.id.item_sign);
		TextView mEvent_peopleNumber_sign = (TextView) mEvent_peopleNumber.findViewById(R.id.item_sign);
		TextView mLinkMan_sign = (TextView) mEvent_linkman.findViewById(R.id.item_sign);
		TextView mContactPhone_sign = (TextView) mEvent_contactTel.findViewById(R.id.item_sign);
		TextView mEventContext_sign = (TextView) mEvent_eventContent.findViewById(R.id.item_sign);
		TextView mEventRefName_sign = (TextView) mEvent_ref_name.findViewById(R.id.item_sign);
		TextView mEvent_handle_type_sign = (TextView) mEvent_handle_type.findViewById(R.id.item_sign);

		mType_sign.setVisibility(View.INVISIBLE);
		mName_sign.setVisibility(View.INVISIBLE);
		mGrid_sign.setVisibility(View.INVISIBLE);
		mEvent_info_source_sign.setVisibility(View.INVISIBLE);
		mEvent_time_sign.setVisibility(View.INVISIBLE);
		mEvent_emergency_level_sign.setVisibility(View.INVISIBLE);
		mEvent_peopleNumber_sign.setVisibility(View.INVISIBLE);
		mLinkMan_sign.setVisibility(View.INVISIBLE);
		mContactPhone_sign.setVisibility(View.INVISIBLE);
		mEventContext_sign.setVisibility(View.INVISIBLE);
        mEventRefName_sign.setVisibility(View.INVISIBLE);
		mEvent_handle_type_sign.setVisibility(View.INVISIBLE);
	}

	private void setNessaryVisible() {
		// Shows the required marker only for title and content, the two text fields judgeData
		// always requires.
		TextView mName_sign = (TextView) mEvent_title.findViewById(R.id.item_sign);
		mName_sign.setVisibility(View.VISIBLE);
		TextView mEventContext_sign = (TextView) mEvent_eventContent.findViewById(R.id.item_sign);
		mEventContext_sign.setVisibility(View.VISIBLE);
	}

	
	private void setInputType() {
		// Brings up the phone keypad for the contact number.
		mContactTel.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	private void loadEventEntity() {
		// Shows a dialog that the Handler dismisses once the draft read on the worker thread
		// arrives as an EventForm message.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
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

	private void loadEventUnsureEntity() {
		// Fetches the unsure event from the server off the main thread; the Handler dismisses the
		// dialog after prefilling.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					HttpBasicVo eventFormByID = EventBLL
							.getEventFormByID(eventId);
					// Only response code 0 is parsed. Any other code sends no message and only
					// closes the dialog.
					if (eventFormByID.getResponseCode() == HttpBasicVo.SUCCESS) {
						// Dates in the response are read with this pattern.
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd HH:mm:ss").create();
						EventFormVo eventForm = gson.fromJson(
								eventFormByID.getData(),
								new TypeToken<EventFormVo>() {
								}.getType());
						msg.obj = eventForm;
						handler.sendMessage(msg);
					} else {
						mProgressDialog.dismiss();
					}
				} catch (AppException e) {
					e.printStackTrace();
				}

			}
		}.start();
	}


	private void updateLocalEventForm() {
		// Parses the last submitted JSON back into an EventForm and writes it to the local row on
		// a worker thread.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在提交...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				EventForm eventData = new EventForm();
				eventData = GSONUtils.fromJson(event_json,new TypeToken<EventForm>(){}.getType());
				EventFormDao.getInstance().updateEventForm(eventData);
			}
		}.start();
	}
	private void loadfileupUi(View view){
		// Builds both galleries with three add buttons each. In STATUS_EDIT it adds the draft's
		// stored files to the gallery matching their tag, then caps each gallery at 5 items in 3
		// columns.
		mGridView_before = (GridView) view.findViewById(R.id.event_before_attachment);
		mGallerybeforeCtl = new GalleryController(this,mGridView_before,0);
		mGridView_after = (GridView) view.findViewById(R.id.event_after_attachment);
		mGalleryafterCtl = new GalleryController(this,mGridView_after,1);
		// Only a local draft has attachment rows; eventId here is the argument value, since
		// onCreate runs first.
		if (status ==STATUS_EDIT) {
			attaLs = EventAttachmentDao.getInstance()
					.getEventAttachmentByEventId(eventId);
		}

		//处理前
		mGirdList = new ArrayList<GalleryItem>();
		GalleryItem  mGalleryItem_add_image = new GalleryItem();
		mGalleryItem_add_image.setType(GalleryType.PICTUREADD);
		mGalleryItem_add_image.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
		mGirdList.add(mGalleryItem_add_image);

		GalleryItem  mGalleryItem_add_video = new GalleryItem();
		mGalleryItem_add_video.setType(GalleryType.VIDEOADD);
		mGalleryItem_add_video.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_vedio_add));
		mGirdList.add(mGalleryItem_add_video);
		
		GalleryItem  mGalleryItem_add_radio = new GalleryItem();
		mGalleryItem_add_radio.setType(GalleryType.RADIOADD);
		mGalleryItem_add_radio.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_radio_add));
		mGirdList.add(mGalleryItem_add_radio);
		//处理完后

		mGirdListEx = new ArrayList<GalleryItem>();
		 GalleryItem  mGalleryItem_add_image_ex = new GalleryItem();
		 mGalleryItem_add_image_ex.setType(GalleryType.PICTUREADD);
		 mGalleryItem_add_image_ex.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
		 mGirdListEx.add(mGalleryItem_add_image_ex);

		GalleryItem  mGalleryItem_add_video_ex = new GalleryItem();
		mGalleryItem_add_video_ex.setType(GalleryType.VIDEOADD);
		mGalleryItem_add_video_ex.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_vedio_add));
		mGirdListEx.add(mGalleryItem_add_video_ex);
		
		GalleryItem  mGalleryItem_add_radio_ex = new GalleryItem();
		mGalleryItem_add_radio_ex.setType(GalleryType.RADIOADD);
		mGalleryItem_add_radio_ex.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_radio_add));
		mGirdListEx.add(mGalleryItem_add_radio_ex);

		if(attaLs!=null && attaLs.size()>0){
		for(EventAttachment it : attaLs){
			File file= new File(it.getUrl());
			// Rows whose file no longer exists on the device are skipped without being removed.
			if(!file.exists()){
				Log.v("interaction", "========文件不存在！");
				continue;
			}
			GalleryItem  mItem = new GalleryItem();
			mItem.setLocalpath(it.getUrl());	
			if((ARG_FILE_TYPE_JPG).equals(it.getFileType())){
				mItem.setType(GalleryType.PICTURE);
				mItem.setName("picture");
				Bitmap bitmap = ImageUtils.getBitmapByPathThumb(it.getUrl());
				// Images get a 96 by 96 thumbnail, and their upload path is replaced by a
				// compressed copy sized by the PRE_PICSIZE preference, which defaults to 1.
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, 96, 96);	
				mItem.setBitmap(bitmap);
				
				SharedPreferences mPre = PreferenceManager.getDefaultSharedPreferences(mContext);
				String localPath = ImageUtils.compressPic(mContext, it.getUrl(), mPre.getInt("PRE_PICSIZE", 1));
				mItem.setLocalpath(localPath);
			}else if((ATTACHMENT_TYPE_ARM).equals(it.getFileType())){
				mItem.setType(GalleryType.RADIO);
				mItem.setName("radio");
				mItem.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gallery_radio_defalt_image));
			}else if((ARG_FILE_TYPE_MP4).equals(it.getFileType())){
				mItem.setType(GalleryType.VIDEO);
				mItem.setName("video");
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(it.getUrl(),MediaStore.Video.Thumbnails.MICRO_KIND);

				bitmap = ImageUtils.createvideoBitmap(bitmap,ImageUtils.getBitmap(mContext,R.drawable.video_thumbnail_play));
				mItem.setBitmap(bitmap);
			}
			// Files tagged neither before nor after are not shown.
			if(EVENT_BEFORE_IMG.equals(it.getType())){
				mGirdList.add(mItem);
			}else{
				if (EVENT_AFTER_IMG.equals(it.getType())) {
					mGirdListEx.add(mItem);
				}
			}
		}
	  }
		
		mGallerybeforeCtl.setGirdList(mGirdList);
		mGallerybeforeCtl.setMaxCount(5);
		mGallerybeforeCtl.setNumColumn(3);
		mGallerybeforeCtl.startExecute();
		
		mGalleryafterCtl.setGirdList(mGirdListEx);
		mGalleryafterCtl.setMaxCount(5);
		mGalleryafterCtl.setNumColumn(3);
		mGalleryafterCtl.startExecute();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
		// 选择时间
		if (view == mEvent_Time_ImageView) {
			showDialog();
			int SDKVersion  =	getSDKVersionNumber();
			Log.v("SDKVersion = ", SDKVersion+"");		
		}
		//地图选址
		if(view == mAddress_ImageView){
			Intent mIntent = new Intent(mContext,EventAdressSelectActivity.class);
			mIntent.putExtra("loactionOrGeo", "loaction");
			if(mAddress.getText().length()>0){
				mIntent.putExtra("event_address", mAddress.getText().toString());
				mIntent.putExtra("event_address_x", address_x);
				mIntent.putExtra("event_address_y", address_y);
			}
			((EventCollectActivity)mContext).startActivityForResult(mIntent, 1);
		}
		if(view == mEvent_address){
			Intent mIntent = new Intent(mContext,EventAdressSelectActivity.class);
			mIntent.putExtra("loactionOrGeo", "loaction");
			if(mAddress.getText().length()>0){
				mIntent.putExtra("event_address", mAddress.getText().toString());
				mIntent.putExtra("event_address_x", address_x);
				mIntent.putExtra("event_address_y", address_y);
			}
			if(mContext instanceof EventCollectActivity){
				((EventCollectActivity)mContext).startActivityForResult(mIntent, 1);
			}else{
				((EventOfflineEditActivity)mContext).startActivityForResult(mIntent, 1);						
			}
		}		
	}
	
	
	private DateTimePickDialog mDialog;
	
	private void showDialog() {
		// The dialog starts at the current time and writes its result into mEventTime.
		mDialog = null;
		mCalendar = Calendar.getInstance();
		SimpleDateFormat mEventReadyDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String mEventReadyDate = mEventReadyDateFormat.format(new Date());
		mDialog = new DateTimePickDialog(getActivity(), mEventReadyDate);
		mDialog.dateTimePicKDialog(mEventTime);
	}
	
	public static int getSDKVersionNumber() { 
		// Build.VERSION.SDK is a string; a value that is not a number gives 0.
		int sdkVersion;
		try {
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);    
		} catch (NumberFormatException e) { 
			sdkVersion = 0;    
		} return sdkVersion;
	}

	private FileUploadVo uploadFile(GalleryController gallery,String note,String type,String Id){
		// Collects every non-empty local path from a gallery into a FileUploadVo tagged with the
		// event id, note and attachment type. It returns null when the gallery is null or holds
		// only add buttons.
		if(gallery == null){
			return null;
		}
		ArrayList<String > mPhotoList = new ArrayList<String > ();
		List<GalleryItem> mItems = gallery.getGirdList();
		for(int i=0 ;i<mItems.size();i++){
			GalleryItem mItem = mItems.get(i);
			String goneString = mItem.getLocalpath();
			if(!StringUtils.isEmpty(goneString)) {
				mPhotoList.add(goneString);
			}
		}

		if(mPhotoList.size()>0){
			FileUploadVo fileInfoVo = new FileUploadVo();
			fileInfoVo.setId(Id);
			fileInfoVo.setContextTitle(note);
			fileInfoVo.setCreator(user.getId());
			fileInfoVo.setTableTypeEnum(UploadTableType.EVENT);
			fileInfoVo.setFilePahts(mPhotoList);
			fileInfoVo.setOtherinfo(type);
			return fileInfoVo;
		}
		return null;
	}

	private void saveAttachments(){

		try {
			List<String> mPhotoList_before = new ArrayList<String>();
			FileUploadVo fileInfoVo = uploadFile(mGallerybeforeCtl,"上传处理前文件",EVENT_BEFORE_IMG,eventId);
			mPhotoList_before = fileInfoVo == null ? null : fileInfoVo.getFilePahts();
			List<EventAttachment> addlist = new ArrayList<EventAttachment>();
			if(mPhotoList_before!=null && mPhotoList_before.size()>0){
				for(int i=0;i<mPhotoList_before.size();i++){
					EventAttachment ev = new EventAttachment();
					ev.setId(UUIDUtil.getRandomUUID());
					ev.setEventId(eventId);
					ev.setType(EVENT_BEFORE_IMG);
					ev.setUrl(mPhotoList_before.get(i));
					String urlStr = mPhotoList_before.get(i);
					// The file type is the text after the last dot: "/a/b.c/pic.jpg" gives "jpg",
					// and a path with no dot gives the whole path, since lastIndexOf returns -1.
					String mUrl = urlStr.substring(urlStr.lastIndexOf(".")+1,urlStr.length()).toString();
					ev.setFileType(mUrl);
					addlist.add(ev);
				}
				EventAttachmentDao.getInstance().addEventAttachmentList(addlist);
			}
		 FileUploadVo  fileInfoVo2 = uploadFile(mGalleryafterCtl, "上传处理后文件", EVENT_AFTER_IMG, eventId);
			if (mPhotoList_before != null) {
				mPhotoList_before.clear();
			}
			addlist.clear();
			List<String> mPhotoList_after = new ArrayList<String>();
			mPhotoList_after = fileInfoVo2 == null ? null : fileInfoVo2.getFilePahts();
		List<EventAttachment> addlist1 = new ArrayList<EventAttachment>();
		if(mPhotoList_after!=null && mPhotoList_after.size()>0){			
			for(int i=0;i<mPhotoList_after.size();i++){
				EventAttachment ev = new EventAttachment();
				ev.setEventId(eventId);
				ev.setId(UUIDUtil.getRandomUUID());
				ev.setType(EVENT_AFTER_IMG);
				ev.setUrl(mPhotoList_after.get(i));
				String urlStr = mPhotoList_after.get(i);
				String mUrl = urlStr.substring(urlStr.lastIndexOf(".")+1,urlStr.length()).toString();
				ev.setFileType(mUrl);
				addlist1.add(ev);
			}
			EventAttachmentDao.getInstance().addEventAttachmentList(addlist1);
		}
	  }catch (Exception e) {
			e.printStackTrace();
	  }
	}

	
	private void uploadFile(HttpBasicVo data) {
		// Uses the response data as the event id for both galleries and starts FileUploadService
		// only when at least one gallery has files.
		ArrayList<FileUploadVo> fileUploadList = new ArrayList<FileUploadVo>();
		FileUploadVo fileInfoVo = uploadFile(mGallerybeforeCtl,"上传处理前文件",EVENT_BEFORE_IMG,data.getData());
		if (fileInfoVo != null) {
			fileUploadList.add(fileInfoVo);
		}
		fileInfoVo = uploadFile(mGalleryafterCtl, "上传处理后文件", EVENT_AFTER_IMG, data.getData());
		if (fileInfoVo != null) {
			fileUploadList.add(fileInfoVo);
		}
		if(fileUploadList.size() == 0){
			return;
		}
		Intent fileUpload = new Intent(mContext,FileUploadService.class);
		fileUpload.putParcelableArrayListExtra("fileInfoVo", fileUploadList);
		getActivity().startService(fileUpload);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	public void setEAddress(String address, double latitude, double longitude) {

		if (mAddress == null) {
			mAddressStr = address;
		}else{
			mAddress.setText(address );			
		}
		setAddress_x(latitude);	
		setAddress_y(longitude);	
	}
	
	public void setAddress_x(double address_x) {
		this.address_x = address_x;
	}
	public void setAddress_y(double address_y) {
		this.address_y = address_y;
	}

	/**
	 * 扩展资源文件
	 *
	 * @param extId
	 */
	private void getEventItemExt(final String extId) {

		// Loads the extension tag groups for extId. Success builds the extension view with the
		// groups and any prefilled eventExtValue, and failure builds it with no groups. Exceptions
		// other than AppException are only printed and call sendMessage with neither value.
		new ProgressLoading(mContext, true) {
			List<ExtTagGroupVo> mExtTagGroupVos = null;

			@Override
			protected void working() {

				SysUser user = ((AppContext) mContext.getApplicationContext())
						.getLoginInfo();
				String orgCode = ((AppContext) mContext
						.getApplicationContext()).getOrgGridCode();
				String orgId = ((AppContext) mContext
						.getApplicationContext()).getOrgId();

				try {
					HttpBasicVo one = EventBLL.getTagObjectMap(extId);

					if (one != null) {
						if (one.getResponseCode() == HttpBasicVo.SUCCESS) {
							// 还原对象
							mData = one.getData();
							mExtTagGroupVos = GSONUtils.fromJson(
									mData,
									new TypeToken<List<ExtTagGroupVo>>() {}.getType());

							sendMessage(true);
						} else {
							setMessage(one.getResponseDesc());
							sendMessage(false);
						}
					}
				} catch (AppException e) {
					setMessage("app异常或网络异常!");
					sendMessage(false);
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void workSucessed() {
				mEventExtView.addExtView(mExtTagGroupVos,eventExtValue);

			}

			@Override
			protected void workFailued() {
				mEventExtView.addExtView(null);
			}
		}.show();
	}

	private void updaterentalPro(final String rentalProId, final String id){
		// Links the new event to the rental project on the server under the query name
		// "setRentalPatrolEventId". Whether that succeeds or fails, the parameter map goes back to
		// the caller and the activity closes.
		new ProgressLoading(mContext, true) {
			List<ExtTagGroupVo> mExtTagGroupVos = null;

			@Override
			protected void working() {

				SysUser user = ((AppContext) mContext.getApplicationContext())
						.getLoginInfo();
				String orgCode = ((AppContext) mContext
						.getApplicationContext()).getOrgGridCode();
				String orgId = ((AppContext) mContext
						.getApplicationContext()).getOrgId();

				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("event_id", id);
					// The concatenation turns a null project id into the text "null" rather than
					// failing.
					map.put("id", "" + rentalProId);
					map.put("userId", user.getId());

					String params_json = GSONUtils.objToJson(map);
					HttpBasicVo one = EvaluateBll
							.updateDataByQueryParam(params_json,
									"setRentalPatrolEventId");

					if (one != null) {
						if (one.getResponseCode() == HttpBasicVo.SUCCESS) {
							mData = one.getData();
							sendMessage(true);
						} else {
							setMessage(one.getResponseDesc());
							sendMessage(false);
						}
					}
				} catch (AppException e) {
					setMessage("app异常或网络异常!");
					sendMessage(false);
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void workSucessed() {
                Intent intent = new Intent();
                intent.putExtra("taskParamMap", GSONUtils.objToJson(taskParamMap));
                getActivity().setResult(EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE, intent);
                getActivity().finish();

			}

			@Override
			protected void workFailued() {
                ToastUtils.showToast(mContext, "出租屋巡查绑定事件失败");
                Intent intent = new Intent();
                intent.putExtra("taskParamMap", GSONUtils.objToJson(taskParamMap));
                getActivity().setResult(EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE, intent);
                getActivity().finish();
			}
		}.show();
	}

	/**
	 * 选择下一节点流程
	 * @param processKey
     */
	private void getNextProNode(final String processKey){
		// Loads the process nodes for processKey, or the default key. Nodes with sort "1" set the
		// form's first node and status, nodes with sort "2" become handle-type options, and an
		// extra finish option is appended. For example nodes A with sort 1 and B with sort 2 give
		// status A and options B and finish.
		new ProgressLoading(mContext, false) {

			List<EventHandleType> handleList = new ArrayList<>();

			@Override
			protected void working() {
				try {
					mEvent_handle_type_ListItem.clear();
					Map<String, Object> query = new HashMap<String, Object>();
					query.put("proc_key", StringUtils.isEmpty(processKey)? "event_flow_service":processKey);
					String params_json = GSONUtils.objToJson(query);
					HttpBasicVo one = EvaluateBll
							.getComDbByQueryParam(params_json,
									"queryEventNode");

					if (one != null) {
						if (one.getResponseCode() == HttpBasicVo.SUCCESS) {
							// 还原对象
							mData = one.getData();
							handleList = GSONUtils.fromJson(
									mData,
									new TypeToken<List<EventHandleType>>() {
									}.getType());
							sendMessage(true);
						} else {
							setMessage(one.getResponseDesc());
							sendMessage(false);
						}
					}
				} catch (AppException e) {
					setMessage("app异常或网络异常!");
					sendMessage(false);
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void workSucessed() {
				if(handleList!=null && handleList.size()>0) {
					for (int i = 0; i < handleList.size(); i++) {
						EventHandleType handleType = handleList.get(i);
						if (handleType.getNode_sort().equals("1")) {
							eventForm.setFirstNode(handleType.getState_code());
							eventForm.setStatus(handleType.getState_code());
						} else if (handleType.getNode_sort().equals("2")) {
							mEvent_handle_type_ListItem
									.add(new SelectionItem(handleType
											.getState_code(), handleType.getName(), handleType
											.getState_code()));
						}
					}
					//添加办结选项
					mEvent_handle_type_ListItem.add(new SelectionItem(
							EVENT_STATUS_FINISH, "办结", EVENT_STATUS_FINISH));

					// Because eventForm persists, a first node set by an earlier lookup is kept;
					// only a form with none gets the fallback.
					if (StringUtils.isEmpty(eventForm.getFirstNode())) {
						eventForm.setFirstNode(EVENT_STATUS_WGYCJ);//未获取到第一节点的状态处理
						eventForm.setStatus(EVENT_STATUS_WGYCJ);
					}
				}
				// Rebinds the spinner even when the response held no nodes, so judgeData then
				// reads from whatever the list holds.
				UIHelper.setSpinnerAdaterWithDefGravatyRight(
						mEvent_handle_type_spinner,
						mEvent_handle_type_ListItem, mContext, true);
			}

			@Override
			protected void workFailued() {
				ToastUtils.showToast(mContext, "获取处理节点失败，不能提交事件");
			}
		}.show();
	}

	/**
	 * 提交表单到后台
     */
	public class AddEventFormAsyncTask extends AsyncTask<EventForm, Void, HttpBasicVo>{


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在提交...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(EventForm... params) {
			// Reads the eventForm field, not params; any mCurrentStatus other than STATUS_SUBMIT
			// returns null, so onPostExecute only closes the dialog.
			HttpBasicVo one = null;
			if(mCurrentStatus.equals(STATUS_SUBMIT)) {
				try {
					event_json = toEventFormJson(eventForm);

                    if(!StringUtils.isEmpty(mDeleteAttaIds) && mDeleteAttaIds.endsWith(",")){
                        // Drops the trailing comma that downFile and setEventAttrLs leave after
                        // the last id, so "a1,b2," becomes "a1,b2". A submit made again after a
                        // failed one finds the comma gone and leaves the ids as they are.
                        mDeleteAttaIds = mDeleteAttaIds.substring(0,mDeleteAttaIds.lastIndexOf(","));
                    }

					// The extension id and values sent here are the ones left by judgeData and by
					// the latest entry-item lookup. A lookup that finishes after validation can
					// therefore change what is sent. An edit of a reported event sends the ids of the
					// old attachments it shows again, which the upload after it replaces.
					one = EventBLL.addEx(event_json,"", appOrgId, user.getId(),status == STATUS_EDIT_REAL ? mDeleteAttaIds : "","","",mProcessKey,"",eventExtId,eventExtValue,"","","");
				} catch (AppException e) {
					e.printStackTrace();
					// A client-side error becomes a FAIL response carrying the exception message,
					// so onPostExecute handles it like a server failure.
					one = new HttpBasicVo();
					one.setResponseCode(HttpBasicVo.FAIL);
					one.setResponseDesc(e.getMessage());
				}
			}

			return one;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			// Only FAIL counts as failure; any other response code takes the success path.
			mProgressDialog.dismiss();
			if(result!=null) {
				if (result.getResponseCode() == HttpBasicVo.FAIL) {
					ToastUtils.showToast(mContext, "提交失败" + result.getResponseDesc());


					// The rental flow returns its parameters with an empty eventId and closes
					// instead of offering an offline copy.
					if(!StringUtils.isEmpty(mJumpFlag)&&EVENT_FLAG_RENTAL_TO_EVENT.equals(mJumpFlag)){
						taskParamMap = GSONUtils.fromJson(mTaskParam, new TypeToken<Map<String, Object>>() {}.getType());

						taskParamMap.put("eventId", "");
						Intent intent = new Intent();
						intent.putExtra("taskParamMap", GSONUtils.objToJson(taskParamMap));
						getActivity().setResult(EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE, intent);
						getActivity().finish();
                        return ;
                    }


					// Editing a reported event stays on the form after a failure, with no offline
					// save offered.
					if(status ==STATUS_EDIT_REAL){
						return ;
					}
					// 提交失败时提示是否保存为离线事件
					AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(
							mContext);
					alertbBuilder.setMessage("提交失败，是否保存为离线事件?");
					alertbBuilder.setTitle("提示");
					alertbBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Stores the form as a new local draft under a fresh id and
									// saves the gallery files, then closes, returning the task
									// parameters for the task flow.
									eventForm.setStatus(EVENT_STATUS_DRAFT);
									String uuId = UUIDUtil.getRandomUUID();
									eventForm.setId(uuId);
									eventForm.setIsRe(false);
									eventForm.setIsSu(false);
									EventFormDao.getInstance().addEventForm(eventForm);
									saveAttachments();
									dialog.dismiss();

									if(!StringUtils.isEmpty(mJumpFlag)&& EVENT_FLAG_TASK_TO_EVENT.equals(mJumpFlag)){
                                        Intent intent = new Intent();
                                        intent.putExtra("taskParamMap", mTaskParam);
                                        getActivity().setResult(EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE, intent);
                                    }
									getActivity().finish();
								}

							});
					alertbBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Cancelling keeps the form open unless the task flow is active, which
							// returns its parameters and closes.
							dialog.dismiss();
							if(!StringUtils.isEmpty(mJumpFlag)&& EVENT_FLAG_TASK_TO_EVENT.equals(mJumpFlag)){
								Intent intent = new Intent();
								intent.putExtra("taskParamMap", mTaskParam);
								getActivity().setResult(EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE, intent);
								getActivity().finish();
							}
						}
					});
					alertbBuilder.create().show();
					return;

				} else {
					ToastUtils.showToast(mContext, "提交表单成功");
					// The response data is the new event id, used to tag the uploaded files before
					// the flow-specific steps below.
					uploadFile(result);


					if(!StringUtils.isEmpty(mJumpFlag)&&EVENT_FLAG_RENTAL_TO_EVENT.equals(mJumpFlag)){
						taskParamMap = GSONUtils.fromJson(mTaskParam, new TypeToken<Map<String, Object>>() {}.getType());
						// The rental flow returns here because updaterentalPro closes the activity
						// in both outcomes.
						updaterentalPro(taskParamMap.get("rentalProId").toString(),result.getData());
						return ;
					}else if((!StringUtils.isEmpty(mJumpFlag)&&EVENT_FLAG_TASK_TO_EVENT.equals(mJumpFlag))||EVENT_FLAG_TASK_TO_EVENT.equals(mJumpFlag)){


                        taskParamMap = GSONUtils.fromJson(mTaskParam, new TypeToken<Map<String, Object>>(){}.getType());
                        taskParamMap.put("eventId",result.getData());
                        Intent intent = new Intent();
                        intent.putExtra("taskParamMap",GSONUtils.objToJson(taskParamMap));
                        getActivity().setResult(EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE,intent);
                    }

                    if(StringUtils.isEmpty(mJumpFlag)) {
                        Intent intent = new Intent();
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }else{
                        // attaLs is only loaded in STATUS_EDIT, so this deletes draft attachment
                        // rows only for that mode.
                        EventAttachmentDao.getInstance().delEventAttachmentLs(attaLs);
                        getActivity().finish();
                    }
				}
			}
		}
	}

	//AsyncTask:根据入格事项的代码查询额外资源
	public class getEventEntryItemByCodeAsyncTask extends AsyncTask<Void, Void, HttpBasicVo>{
		/**
		 * Looks up the entry item by type code; on success it sets eventExtId and mProcessKey and
		 * starts both the extension and the process-node loads. Several lookups may run at once,
		 * and the last to finish sets these fields.
		 */
		String entryItemCode = "";

		public getEventEntryItemByCodeAsyncTask(String entryItemCode) {
			this.entryItemCode = entryItemCode;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected HttpBasicVo doInBackground(Void... params) {
			HttpBasicVo httpBasicVo = null;
			try {
				httpBasicVo = EventBLL.getExtInfoByEntryItemCode(entryItemCode,"");
			} catch (AppException e) {
				e.printStackTrace();
				httpBasicVo = new HttpBasicVo();
				httpBasicVo.setResponseCode(HttpBasicVo.FAIL);
				httpBasicVo.setResponseDesc(e.getMessage());
			}
			return httpBasicVo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo httpBasicVo) {
			if(httpBasicVo == null){
				return;
			}
			if(httpBasicVo.getResponseCode() == HttpBasicVo.FAIL){
				ToastUtils.showToast(mContext,"获取扩展信息失败"+httpBasicVo.getResponseDesc());
				return;
			}
			Gson gson = new GsonBuilder().setDateFormat("yyy-MM-dd").create();
			EventEntryItemVo eventEntryItemVo = gson.fromJson(httpBasicVo.getData(),new TypeToken<EventEntryItemVo>(){}.getType());
			if(eventEntryItemVo!=null){
				eventExtId = eventEntryItemVo.getExtId();
				// Clearing the values makes the extension view for the newly chosen item start
				// empty.
				eventExtValue = null;
				getEventItemExt(eventExtId);	//获取扩展信息
				mProcessKey = eventEntryItemVo.getProcessKey();
				getNextProNode(mProcessKey); //获取下一处理节点
			}
		}
	}

	/**
	 * Fetches the unsure event's attachments and passes them to the Handler as a List, with an
	 * empty list when the data parses as null; its own dialog replaces mProgressDialog.
	 */
	public class getUnsureEventFormAttrLs extends AsyncTask{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.show(getActivity(), "正在加载事件信息", "请稍等...", true, false);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			try {
				Message msg = Message.obtain();
				List<EventFormAttachmentVo> eventFormAttachments = new ArrayList<EventFormAttachmentVo>();
				HttpBasicVo attachments = EventBLL.getAttachments(eventId);
				// When the response code is not 0, no message is sent and the dialog is only closed.
				if(attachments.getResponseCode() ==HttpBasicVo.SUCCESS ) {
					GsonBuilder builder = new GsonBuilder()
							.setDateFormat("yyyy-MM-dd HH:mm:ss");
					Gson gson = builder.create();

					eventFormAttachments = gson.fromJson(attachments.getData(),
							new TypeToken<List<EventFormAttachmentVo>>() {
							}.getType());
					eventFormAttachments = eventFormAttachments==null? new ArrayList<EventFormAttachmentVo>():eventFormAttachments;
					msg.obj = eventFormAttachments;
					handler.sendMessage(msg);
				}else{
					mProgressDialog.dismiss();
				}
			}catch (AppException e){
				e.printStackTrace();
				mProgressDialog.dismiss();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
		}
	}



	private void setAttaLs(){
		// Runs only in STATUS_EDIT_REAL after both JSON lists are parsed; each qualifying
		// attachment starts its own download, flagged before or after.
		if(beforeAttaLs!=null&&beforeAttaLs.size()>0){
			for(EventFormAttachmentVo  vo:beforeAttaLs ){
			  // Only audio, video and image types are downloaded. downFile appends the id, with a
			  // trailing comma, for the submit once the file is back in a gallery.
			  if(!StringUtils.isEmpty(vo.getFile_type()) &&(vo.getFile_type().equals("mp3")||vo.getFile_type().equals("amr")||
					  vo.getFile_type().equals("mp4")||
					  vo.getFile_type().equals("jpg")||vo.getFile_type().equals("png"))){
				  downFile(vo.getUrl(),vo.getFile_name(),vo.getFile_type(),true,vo.getId());
			   }
			}
		}


		if(afterAttaLs!=null&&afterAttaLs.size()>0){
			for(EventFormAttachmentVo  vo:afterAttaLs ){
				if(!StringUtils.isEmpty(vo.getFile_type()) &&(vo.getFile_type().equals("mp3")||vo.getFile_type().equals("amr")||
						vo.getFile_type().equals("mp4")||
						vo.getFile_type().equals("jpg")||vo.getFile_type().equals("png"))){
					downFile(vo.getUrl(),vo.getFile_name(),vo.getFile_type(),false,vo.getId());
				}
			}
		}

	}

	/**
	 * Downloads one attachment into a fixed folder on external storage, created if missing, then
	 * shows it in the gallery chosen by isBeforw.
	 */
	private void downFile(final String url,final String fileName,final String fileType,final boolean isBeforw,final String attaId){
		new ProgressLoading(mContext, true) {
			private  String respone = fileName;
			private String folderPath = "";
			boolean success_file = false;

			@Override
			protected void working() {
				try {

                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        folderPath = Environment
                                .getExternalStorageDirectory()
                                + File.separator + "mellerex"
                                + File.separator;
                    }
                    File mFolderPath = new File(folderPath);
                    if (!mFolderPath.exists()) {
                        mFolderPath.mkdirs();
                    }


					success_file = ApiClient.http_getFile(
							NetInfo.servicedownPath + url, folderPath);
					sendMessage(true);
				} catch (AppException e) {
					setMessage("文件不存在");
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {

				GalleryItem item = new GalleryItem();
				// The file is read back as folderPath plus fileName. BitmapFactory returns null
				// for a file it cannot decode as an image, and such a file is neither shown nor
				// listed in mDeleteAttaIds.
				Bitmap mmap = BitmapFactory.decodeFile(folderPath+respone);
				if(mmap!= null){
					// Only a file shown again is uploaded again, so only its old copy is deleted.
					mDeleteAttaIds+=(attaId+",");
					item.setBitmap(mmap);
					item.setLocalpath(folderPath+respone);
					item.setName("picture");
					//文件类型
					if(!StringUtils.isEmpty(fileType)){
						// Types other than the five listed leave the item type unset; every added
						// item is named "picture".
						switch (fileType) {
							case ARG_FILE_TYPE_MP3:
								item.setType(GalleryType.RADIO);
								break;
							case ARG_FILE_TYPE_AMR:
								item.setType(GalleryType.RADIO);
								break;
							case ARG_FILE_TYPE_MP4:
								item.setType(GalleryType.VIDEO);
								break;
							case ARG_FILE_TYPE_JPG:
								item.setType(GalleryType.PICTURE);
								break;
							case ARG_FILE_TYPE_PNG:
								item.setType(GalleryType.PICTURE);
								break;
						}
					}

					if(isBeforw){
						mGirdList.add(item);
						mGallerybeforeCtl.notifyDataSetInvalidated();
					}else{
						mGirdListEx.add(item);
						mGalleryafterCtl.notifyDataSetInvalidated();
					}
				}
				
			}

			@Override
			protected void workFailued() {
				super.workFailued();
				// On failure both galleries are refreshed and nothing is added.
				mGallerybeforeCtl.notifyDataSetInvalidated();
				mGalleryafterCtl.notifyDataSetInvalidated();
			}
		}.show();
	}

	public void setEventAttrLs(){
		// Every id is appended before its download starts, whatever the outcome. Attachments whose
		// type is EVENT_AFTER_IMG or the Chinese label shown here go to the after gallery, and all
		// others go to the before gallery.
		if(mBeforeAttrLs!=null && mBeforeAttrLs.size()>0){
			for(EventFormAttachmentVo vo:mBeforeAttrLs){
				mDeleteAttaIds += (vo.getId()+",");
				if (vo.getAttachment_type().equals(EVENT_AFTER_IMG)||
						vo.getAttachment_type().equals("事件处理后图片")) {
					FileUtils.downFile(mContext,vo.getUrl(),vo.getFile_name(),vo.getFile_type(),"",
									   mGirdListEx,mGalleryafterCtl);
				}else{
					FileUtils.downFile(mContext,vo.getUrl(),vo.getFile_name(),vo.getFile_type(),"",
									   mGirdList,mGallerybeforeCtl);
				}
			}
		}
	}
}
