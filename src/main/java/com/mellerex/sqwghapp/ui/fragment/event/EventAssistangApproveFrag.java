/*
 * Shows an approval form for an event's assisting task and submits the chosen handling method,
 * department, handler and opinion to the server. onCreate reads the event data from the fragment
 * arguments. initView turns the JSON task list into radio options. Picking an option posts message
 * 7 to mHandler, which runs GetOrgListTask; picking a department runs GetUserListTask. The
 * background tasks and the submit thread share the list fields, the status flags, vo and mMessage,
 * and report back to the UI thread through mHandler codes 4 to 7. On success, attachments from the
 * galleries are passed to FileUploadService and the host activity finishes with RESULT_OK.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.EventApproveContent;
import com.mellerex.sqwghapp.entity.event.EventAssistantTaskInfoVo;
import com.mellerex.sqwghapp.entity.sys.SysOrg;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.CompoundButtonExs;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for two kinds of events: clicks (back and confirm buttons, routed in onClick) and
 * spinner selections (department and handler, routed in onItemSelected).
 */
public class EventAssistangApproveFrag extends BaseUIFragmentForV4 implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	/** 部门id */
	public final static String ORGID = "orgId";
	/** 用户id */
	public final static String USERID = "userId";
	
	/** 根节点 */
	public final String ROOT_ID = "-1";
	/**事件Id*/
  public final static String FORMID = "formId";
  public final static String EVTPROID = "evtProId";
	/**处置方式id*/
	public final static String PROCESSTOCHOOSE = "inputName";
	/**
	 * Not final: initView replaces it with the first task's input name, and doApprove then uses it
	 * as one more key carrying the chosen handling method.
	 */
	public String PROCESSTOCHOOSEEX = "condition_xbbmsl";
	public final static String ASIINFOLIST = "asiInfoList";
	public final static String CONDITION_WGZYP = "condition_wgzyp";
	/**
	 * Used as an argument key for the incoming user id and as a submit key for the handler picked
	 * in the spinner.
	 */
	public final static String SELECTHANDLEUSERID = "asiSelectUser";
	public final static String SELECTHANDLEUSERIDEX = "selectUser";
	public final static String SELECTHANDLEORGID = "selectHandleOrgId";
	public final static String EVENTSTATUS = "eventStatus";
	public final static String EVENTGRIDCODE = "eventGridCode";
	public final static String ISHANDLE = "isHandle";
	/**审批输入的自定义标识*/
  private String mCondition_wgzyp;
  private Context mContext = null;
  private SysUser mCurrentUser;
  /**
   * Organisation of the logged-in user from AppContext, sent along with the department query.
   */
  private String mUserOrgId;
   
  private SelectionItem mSelectionItem = null;
	/**相关附件*/
	private LinearLayout  sence_atta_linear = null;
	private GridView mGridView_approve = null;
	private GalleryController mGalleryapproveCtl = null;
	
	/**
	 * Always built in loadfileupUi, but only given add tiles and started when isHandle is true.
	 */
	private GalleryController mGallerysenceCtl = null;
	private GridView mGridView_sence = null;
	private List<GalleryItem> mGirdList;
	private List<GalleryItem> mGirdListEx;
	
	
	/**
	 * Last server response. It is written by both background tasks and the submit thread.
	 */
	private HttpBasicVo vo;

	public final static String SELECTORG = "asiSelectOrg";
	public final static String SELECTORGEX = "selectOrg";
	public final static String SELECTUSER = "selectUser";
	public final static String ASIPROCESSTOCHOOSE = "asiProcessToChoose";
	public final static String APPROVECONTENT = "approveContent";
	public final static String MESSAGEOPINION = "messageOpinion";
	/**
	 * Gates the two lookups. doInBackground returns early while its flag is false. status_org is
	 * set true when a handling method is picked and false after the department task ends.
	 * status_user is set true when a department is picked and false after the user task ends.
	 */
	private boolean status_user = true;
	private boolean status_org = true;
	private String mEventId = "";
	private String mEvtProId = "";
	/**
	 * Id (task inputVal) of the picked handling method; getOrgList, the user query and doApprove
	 * all read it.
	 */
	private String mProcessToChoose = "";
	/**
	 * Task key of the picked option, used by doApprove as a parameter name.
	 */
	private String mTaskName = "";
	private String mInputVal_content = ""; //输入区域内容
	
	/**
	 * Ids of the department and handler currently selected in the two spinners.
	 */
	private String mHandleOrg_content = "";
	private String mHandleMan_content = "";
	private String mApprove_content = "";
	private String mSelectHandleUserId = "";
	private String mOrgId = "";
	private String mSelectHandleOrgId = "";
	private String mEventStatus = "";
	private String mEventGridCode = "";
	/**
	 * JSON array of EventAssistantTaskInfoVo received as an argument and parsed in initView.
	 */
	private String mAsiInfoListStr = "";
	/**
	 * When false, the scene attachment section is hidden and its gallery stays empty.
	 */
	private boolean isHandle = false;
	
	private Spinner mUsualHandleMsg;
	private List<SelectionItem> mHandleOrgList = new ArrayList<SelectionItem>();// 处理部门
	private List<SelectionItem> mHandleManList = new ArrayList<SelectionItem>();// 处理人
	private List<SelectionItem> mHandleType = new ArrayList<SelectionItem>();// 处理方式
	private List<SelectionItem> mUsualHandleMsgList = new ArrayList<SelectionItem>();// 处理意见
	
	private Spinner mHandle_org_spn;//处理部门
	private Spinner mHandle_user_spn;//处理人
	private CompoundButtonExs mCompoundButtonExs;
	private CheckBox mSendMsg_checkBox;
	private EditText mHandle_content;
	/**
	 * Each dialog is created only while its field is null. mHandler, getAppUserLists and the
	 * tasks' onPostExecute dismiss it.
	 */
	private ProgressDialog mUserDialog, mOrgDialog,mHandleTypeDialog;
	/**
	 * Text of the last error or empty result, shared across threads.
	 */
	private String mMessage;
	private EventApproveContent mEventApproveContent;//事件审批内容
	private ClickToRetractView mCopy_title;
	private LinearLayout mCopy_content_lin;
	
	private View mDeadline,mHandleOrg,mHandleUser,mSendMsg;//截止时间/处理部门/处理人/短信提醒
	private ImageView mDeadline_split_line;//截止时间下方常亮横线分割线
	private List<EventAssistantTaskInfoVo> mAsiInfoList = new ArrayList<EventAssistantTaskInfoVo>();
	
	private View view;
	/**
	 * Fragments need a public no-argument constructor so the system can recreate them; state
	 * travels through the arguments Bundle instead.
	 */
	public EventAssistangApproveFrag() {
		super();
	}
	/**
	 * Stores all values in the arguments Bundle so they survive recreation. This overload sets no
	 * ISHANDLE entry, so onCreate falls back to false.
	 */
	public static EventAssistangApproveFrag newInstance(String eventId,String userId,String condition_wgzyp,String orgId,String selectHandleOrgId,String eventStatus,String eventGridCode,String asiInfoList, String evtProId) {
		final EventAssistangApproveFrag fragment = new EventAssistangApproveFrag();
		final Bundle args = new Bundle();
		args.putString(EventAssistangApproveFrag.FORMID, eventId);
		args.putString(EventAssistangApproveFrag.EVTPROID, evtProId);
		args.putString(EventAssistangApproveFrag.SELECTHANDLEUSERID, userId);
		args.putString(EventAssistangApproveFrag.CONDITION_WGZYP, condition_wgzyp);
		args.putString(EventAssistangApproveFrag.ORGID, orgId);
		args.putString(EventAssistangApproveFrag.SELECTHANDLEORGID, selectHandleOrgId);
		args.putString(EventAssistangApproveFrag.EVENTSTATUS, eventStatus);
		args.putString(EventAssistangApproveFrag.EVENTGRIDCODE, eventGridCode);
		args.putString(EventAssistangApproveFrag.ASIINFOLIST, asiInfoList);
		fragment.setArguments(args);

		return fragment;
	}
	/**
	 * Same as the other overload, but it also stores isHandle, which turns on the scene attachment
	 * section.
	 */
	public static EventAssistangApproveFrag newInstance(String eventId, String userId, String condition_wgzyp, String orgId,String selectHandleOrgId, String eventStatus, String eventGridCode, String asiInfoList, boolean isHandle, String evtProId) {
		final EventAssistangApproveFrag fragment = new EventAssistangApproveFrag();
		final Bundle args = new Bundle();
		args.putString(EventAssistangApproveFrag.FORMID, eventId);
		args.putString(EventAssistangApproveFrag.EVTPROID, evtProId);
		args.putString(EventAssistangApproveFrag.SELECTHANDLEUSERID, userId);
		args.putString(EventAssistangApproveFrag.CONDITION_WGZYP, condition_wgzyp);
		args.putString(EventAssistangApproveFrag.ORGID, orgId);
		args.putString(EventAssistangApproveFrag.SELECTHANDLEORGID, selectHandleOrgId);
		args.putString(EventAssistangApproveFrag.EVENTSTATUS, eventStatus);
		args.putString(EventAssistangApproveFrag.EVENTGRIDCODE, eventGridCode);
		args.putString(EventAssistangApproveFrag.EVENTGRIDCODE, eventGridCode);
		args.putString(EventAssistangApproveFrag.ASIINFOLIST, asiInfoList);
		args.putBoolean(EventAssistangApproveFrag.ISHANDLE, isHandle);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mEventId = getArguments().getString(EventAssistangApproveFrag.FORMID);
			mEvtProId = getArguments().getString(EventAssistangApproveFrag.EVTPROID);
			mSelectHandleUserId = getArguments().getString(EventAssistangApproveFrag.SELECTHANDLEUSERID);
			mCondition_wgzyp = getArguments().getString(EventAssistangApproveFrag.CONDITION_WGZYP);
			mOrgId = getArguments().getString(EventAssistangApproveFrag.ORGID);
			mSelectHandleOrgId = getArguments().getString(EventAssistangApproveFrag.SELECTHANDLEORGID);
			mEventStatus = getArguments().getString(EventAssistangApproveFrag.EVENTSTATUS);
			mEventGridCode = getArguments().getString(EventAssistangApproveFrag.EVENTGRIDCODE);
			mAsiInfoListStr = getArguments().getString(EventAssistangApproveFrag.ASIINFOLIST);
			isHandle = getArguments().getBoolean(EventAssistangApproveFrag.ISHANDLE, false);
		}
		// The cast requires the host activity's application object to be AppContext.
		mCurrentUser = ((AppContext) getActivity().getApplication()).getLoginInfo();
		mUserOrgId = ((AppContext) getActivity().getApplication()).getOrgId();
		mContext = getActivity();
		this.setHasOptionsMenu(true);
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order matters: initView finds the views and spinners that initNameData, initSpinner
		// and setViewSignInvisible use. loadfileupUi relies on isHandle, which onCreate has
		// already set.
		view = inflater.inflate(R.layout.frag_event_approve, container, false);
		initView();
		initNameData();
		initSpinner();
		setViewSignInvisible();
		loadfileupUi(view);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	public void initView() {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		mCompoundButtonExs = (CompoundButtonExs) view.findViewById(R.id.choiceapptype_compoundbuttonexs);//处置方 式多选 
		// On any change, reads the first selected position and maps it to the matching mHandleType
		// entry. For example, picking the second option sets mProcessToChoose to the second task's
		// inputVal and mTaskName to its taskey.
		mCompoundButtonExs.setmOnListener(new CompoundButtonExs.OnCheckedExChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int index = mCompoundButtonExs.getSelectCompoundButtonPosition().get(0);
				SelectionItem selectionItem = mHandleType.get(index);
				//处置方式
				mProcessToChoose = selectionItem.getId();
				//流程
				mTaskName = selectionItem.getCode();
				// Re-opens the gate, because the last department lookup set status_org to false.
				status_org = true;
				// Message 7 makes mHandler start the department lookup for the new method.
				Message msg = new Message();
				msg.what = 7;
				mHandler.sendMessage(msg);
			}
		});

		mHandleOrg = view.findViewById(R.id.app_org_spn);//处理部们
		mHandleUser = view.findViewById(R.id.app_handleman_spn);//处理人搜索框div
		mSendMsg = view.findViewById(R.id.app_sendmsg);//短信通知
		mSendMsg_checkBox = (CheckBox) mSendMsg.findViewById(R.id.item_singlecheck);
		mHandle_org_spn = (Spinner) mHandleOrg.findViewById(R.id.item_spinner);//处理部门
		mHandle_user_spn = (Spinner) mHandleUser.findViewById(R.id.item_spinner);//处理人
		mHandle_content = (EditText) view.findViewById(R.id.app_handlemsg_content);//处理信息
		
		sence_atta_linear = (LinearLayout) view.findViewById(R.id.approve_attachment_scene_linear);
		// The scene attachment block is shown only for the handling case.
		if(!isHandle) {
			sence_atta_linear.setVisibility(View.GONE);
		}
		
		mHandle_org_spn.setOnItemSelectedListener(this);
		mHandle_user_spn.setOnItemSelectedListener(this);
		
		// Moves the starting focus from the opinion field to the SMS row.
		mHandle_content.clearFocus();
		mSendMsg.requestFocus();
		
		
		//处置方式图标
		mCompoundButtonExs.setResourceId(R.drawable.event_approve_handle_selector);
		
		// Runs only with a non-empty JSON string. If parsing yields null or no entries, no options
		// are built and the deadline and copy rows stay visible.
		if (!StringUtils.isEmpty(mAsiInfoListStr)) {
			mAsiInfoList = gson.fromJson(mAsiInfoListStr, new TypeToken<List<EventAssistantTaskInfoVo>>() {}.getType());
			if (mAsiInfoList != null && mAsiInfoList.size() > 0) {
				// The first task's input name becomes the key stored in PROCESSTOCHOOSEEX.
				PROCESSTOCHOOSEEX = mAsiInfoList.get(0).getInputName();
				mHandleType.clear();
				for (int i = 0; i < mAsiInfoList.size(); i++) {
					EventAssistantTaskInfoVo eAssistantTaskInfoVo = mAsiInfoList.get(i);
					// Builds each item from inputVal, desc and taskey. The listener above later
					// reads these back through getId and getCode.
					mHandleType.add(new SelectionItem(eAssistantTaskInfoVo.getInputVal(), eAssistantTaskInfoVo.getDesc(), eAssistantTaskInfoVo.getTaskey()));
				}
				// Shows the options as radio buttons in two columns.
				mCompoundButtonExs.setInit(mHandleType, -1, CompoundButtonExs.Column_type.radio, 2);
				mDeadline = view.findViewById(R.id.app_deadline);//截止时间
				mDeadline_split_line = (ImageView) view.findViewById(R.id.app_deadline_split_line);//截止时间横线
				mCopy_title = (ClickToRetractView) view.findViewById(R.id.app_copy_title);
				mCopy_content_lin = (LinearLayout) view.findViewById(R.id.app_copy_content_lin);
				// With task options present, the deadline row, its divider and the copy section
				// are hidden.
				mDeadline.setVisibility(View.GONE);
				mDeadline_split_line.setVisibility(View.GONE);
				mCopy_title.setVisibility(View.GONE);
				mCopy_content_lin.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Sets the row labels: department, handler and SMS notice.
	 */
	private void initNameData() {
		setSpinnerConfig(mHandleOrg, "处理部门");
		setSpinnerConfig(mHandleUser, "处理人");
		setSinglecheckNameConfig(mSendMsg, "短信通知");
	}
	private void setViewSignInvisible() {
		UIHelper.setViewSignInvisible(mSendMsg);
		UIHelper.setViewSignInvisible(mHandleUser);
	}
	/**
	 * Binds both spinners to their lists while the lists are still empty; the lookups refill and
	 * rebind them later.
	 */
	private void initSpinner() {
		UIHelper.setSpinnerAdaterGravatyRight(mHandle_org_spn, mHandleOrgList, mContext, 0);
		UIHelper.setSpinnerAdaterGravatyRight(mHandle_user_spn, mHandleManList, mContext, 0);
	}
	/**
	 * 设置spingerconfig,方便修改
	 * 
	 * @param view
	 * @param name
	 */
	private void setSpinnerConfig(View view, String name) {
		// A null name leaves the layout's label unchanged.
		TextView item_name = (TextView) view.findViewById(R.id.item_name);
		if (name != null) {
			item_name.setText(name);
		}
	}

	/**
	 * 设置checkboxconfig,方便修改
	 * 
	 * @param view
	 * @param name
	 */
	private void setSinglecheckNameConfig(View view, String name) {
		TextView item_name = (TextView) view.findViewById(R.id.item_name);
		// Unlike setSpinnerConfig, an empty name also leaves the label unchanged.
		if (!StringUtils.isEmpty(name)) {
			item_name.setText(name);
		}
	}
	
	/**
	 * 返回所选项的编码
	 */
	public String getApproveInfo() {
		// Returns the code of mSelectionItem, or null while that field is null.
		if (mSelectionItem != null) {
			return mSelectionItem.getCode();
		}
		return null;
	}
	
	/**
	 * 文件加载
	 * 
	 * @param view
	 */
	private void loadfileupUi(View view) {
		// Sets up the related-attachment gallery with three add tiles (PICTUREADD, VIDEOADD,
		// RADIOADD), at most 5 items and 3 columns. uploadFile later reads these galleries' items.
		mGridView_approve = (GridView) view.findViewById(R.id.approve_attachment);
		mGalleryapproveCtl = new GalleryController(mContext, mGridView_approve);
		
		mGridView_sence = (GridView) view.findViewById(R.id.approve_attachment_scene);
		mGallerysenceCtl = new GalleryController(this, mGridView_sence, 1);
		
		mGirdList = new ArrayList<GalleryItem>();
		GalleryItem galleryItem = new GalleryItem();
		galleryItem.setType(GalleryType.PICTUREADD);
		galleryItem.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gallery_pic_add));
		mGirdList.add(galleryItem);
		galleryItem = new GalleryItem();
		galleryItem.setType(GalleryType.VIDEOADD);
		galleryItem.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gallery_vedio_add));
		mGirdList.add(galleryItem);
		galleryItem = new GalleryItem();
		galleryItem.setType(GalleryType.RADIOADD);
		galleryItem.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gallery_radio_add));
		mGirdList.add(galleryItem);
		mGalleryapproveCtl.setGirdList(mGirdList);
		mGalleryapproveCtl.setMaxCount(5);
		mGalleryapproveCtl.setNumColumn(3);
		mGalleryapproveCtl.startExecute();
		
		// The scene gallery gets the same three tiles and limits, but only for the handling case.
		if(isHandle) {
			mGirdListEx = new ArrayList<GalleryItem>();
			GalleryItem galleryItemEx = new GalleryItem();
			galleryItemEx.setType(GalleryType.PICTUREADD);
			galleryItemEx.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
			mGirdListEx.add(galleryItemEx);
			galleryItemEx = new GalleryItem();
			galleryItemEx.setType(GalleryType.VIDEOADD);
			galleryItemEx.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_vedio_add));
			mGirdListEx.add(galleryItemEx);
			galleryItemEx = new GalleryItem();
			galleryItemEx.setType(GalleryType.RADIOADD);
			galleryItemEx.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_radio_add));
			mGirdListEx.add(galleryItemEx);
			mGallerysenceCtl.setGirdList(mGirdListEx);
			mGallerysenceCtl.setMaxCount(5);
			mGallerysenceCtl.setNumColumn(3);
			mGallerysenceCtl.startExecute();
		}
		
	}
	@Override
	public void onClick(View v) {
		// Routes the back button and the confirm button; other ids are ignored.
		int id = v.getId();
		switch (id) {
		case R.id.event_appeove_back:
			getActivity().finish();
			break;
		case R.id.event_approve_single_activity_sure_btn:
			doApprove();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Picking a department stores its id, re-opens status_user and loads that department's
		// handlers. Picking a handler only stores its id. Both casts require the adapters to hold
		// SelectionItem objects.
		if (parent.equals(mHandle_org_spn)) {
			mHandleOrg_content = ((SelectionItem) mHandle_org_spn.getSelectedItem()).getId();
			status_user = true;
			getAppUserLists(mHandleOrg_content);
		} else if (parent.equals(mHandle_user_spn)) {
			mHandleMan_content = ((SelectionItem) mHandle_user_spn.getSelectedItem()).getId();
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	/**
	 * Created without a Looper argument, so it runs on the thread that builds the fragment. Every
	 * message first dismisses the user and department dialogs. Codes: 4 rebinds the handler
	 * spinner, 5 means success, 6 means failure, 7 means the handling method changed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (mUserDialog != null) {
				mUserDialog.dismiss();
			}
			if (mOrgDialog != null) {
				mOrgDialog.dismiss();
				mOrgDialog = null;
			}
			switch (msg.what) {
			case 4:
				UIHelper.setSpinnerAdaterGravatyRight(mHandle_user_spn,
						mHandleManList, mContext, 0);
				break;
			case 5:
				ToastUtils.showToast(mContext, "审批成功");
				// The activity can be gone by the time the submit thread reports success; the
				// toast has already been shown.
				if (getActivity() == null) {
					break;
				}
				// Returns the activity's own intent with RESULT_OK so the caller can tell that the
				// approval went through.
				Intent intent = getActivity().getIntent();
				getActivity().setResult(getActivity().RESULT_OK, intent);
				getActivity().finish();
				break;
			case 6:
				ToastUtils.showToast(mContext, "抱歉，审批失败");
				break;
			case 7:
				// For methods starting with "th_" or "to_gd", the department row's sign is hidden.
				// GetOrgListTask then returns without a department query for these prefixes.
				if (mProcessToChoose.startsWith("th_")) {
					UIHelper.setViewSignInvisible(mHandleOrg);
				}
				if (mProcessToChoose.startsWith("to_gd")) {
					UIHelper.setViewSignInvisible(mHandleOrg);
				}
				getOrgList(mProcessToChoose);
				break;
			default:
			}
			// Listeners are set again after each message, whatever its code.
			mHandle_org_spn.setOnItemSelectedListener(EventAssistangApproveFrag.this);
			mHandle_user_spn.setOnItemSelectedListener(EventAssistangApproveFrag.this);
		}
	};

	/**
	 * 根据用户选的审批类型查询对应的部门
	 * 
	 * @param proToChoose
	 */
	public void getOrgList(String proToChoose) {
		// A new task is built each call, but it only runs when the method id is not empty.
		GetOrgListTask rt = new GetOrgListTask();
		if (!StringUtils.isEmpty(proToChoose)) {
			rt.execute(proToChoose);
		}
	}
	/**
	 * 利用异步线程从网络获取部门
	 */
	private class GetOrgListTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mHandleOrgList.clear();
			UIHelper.setSpinnerAdaterGravatyRight(mHandle_org_spn, mHandleOrgList, mContext, 0);
			mHandleManList.clear();
			UIHelper.setSpinnerAdaterGravatyRight(mHandle_user_spn, mHandleManList, mContext, 0);
			if (mOrgDialog == null) {
				mOrgDialog = ProgressDialog.show(mContext, "查找部门", "正在查找部门，请稍后...", true, false);
			}
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				// While status_org is false, no query is made; null means no toast.
				if (!status_org) {
					return null;
				}
				List<SysOrg> sysOrg_list = new ArrayList<SysOrg>();
				String proToChoose = params[0];
				// The "th" test is wider than mHandler's "th_" test. Both this prefix and "to_gd"
				// end the task without a department list.
				if (proToChoose.startsWith("th")) {
					return null;
				} else if (proToChoose.startsWith("to_gd")) {
					return null;
				} else {
					// 查询部门
					if (isCancelled())
						return null;
					// Queries the assisting departments for the event, its org, status, grid code,
					// the chosen method and the user's org.
					vo = EventBLL.getHandleAssistantEvtOrg(mEventId, mSelectHandleOrgId,mEventStatus,mEventGridCode,mProcessToChoose,mUserOrgId);//协办部门
				}
				// On success, each SysOrg becomes a SelectionItem of id, name and code. Only an
				// AppException's message is returned and toasted; the empty-result and response
				// texts are only kept in mMessage.
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					sysOrg_list = gson.fromJson(vo.getData(), new TypeToken<List<SysOrg>>() {}.getType());
					if (sysOrg_list != null && sysOrg_list.size() > 0) {
						mHandleOrgList.clear();
						// 将JSON对象转换为java对象
						for (SysOrg sysOrg : sysOrg_list) {
							mHandleOrgList.add(new SelectionItem(sysOrg.getId(), sysOrg.getName(), sysOrg.getCode()));
						}
					} else {
						mMessage = "查询不到数据";
					}
				} else {
					mMessage = vo.getResponseDesc();
				}
			} catch (AppException eas) {
				mMessage = eas.getMessage();
				eas.printStackTrace();
				return mMessage;
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Closes the department gate and opens the handler gate for the next selection.
			status_org = false;
			status_user = true;
			if (!StringUtils.isEmpty(result)) {
				ToastUtils.showToast(mContext, result);
			}
			// With departments found, the spinner is rebound and the dialog stays up until
			// getAppUserLists or mHandler dismisses it. With none, it is dismissed here.
			if (mHandleOrgList != null && mHandleOrgList.size() > 0) {
				UIHelper.setSpinnerAdaterGravatyRight(mHandle_org_spn, mHandleOrgList, mContext, 0);
			} else {
				if (mOrgDialog != null) {
					mOrgDialog.dismiss();
					mOrgDialog = null;
				}
			}
		}
	}

	/**
	 * 查询处理人
	 * 
	 * @param orgId
	 */
	public void getAppUserLists(String orgId) {
		// Closes the department dialog first, because a department selection is what starts this
		// lookup.
		if (mOrgDialog != null) {
			mOrgDialog.dismiss();
			mOrgDialog = null;
		}
		GetUserListTask rt = new GetUserListTask();
		if (!StringUtils.isEmpty(orgId)) {
			rt.execute(orgId);
		}
	}
	/**
	 * 根据部门，查询处理人
	 */
	private class GetUserListTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mUserDialog == null) {
				mUserDialog = ProgressDialog.show(mContext, "查找处理人",
						"正在查找处理人，请稍后...", true, false);
			}
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				// While status_user is false, no handler query is made.
				if (!status_user) {
					return null;
				}
				List<SysUser> sysuser_list = new ArrayList<SysUser>();
				mHandleManList.clear();
				// 查询处理人
				vo = EventBLL.getAppUserLists(params[0], mProcessToChoose, mEvtProId);
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					sysuser_list = gson.fromJson(vo.getData(), new TypeToken<List<SysUser>>() {}.getType());
					// An empty result gives one placeholder item with id "-1" and the message as
					// its name. Otherwise a "请选择" entry with an empty id comes first, followed by
					// each user as id, name, id.
					if (sysuser_list == null || sysuser_list.size() == 0) {
						mMessage = "查询不到数据";
						mHandleManList.add(new SelectionItem("-1", mMessage, "-1"));
					} else {
						mHandleManList.add(new SelectionItem("", "请选择", ""));
						for (SysUser sysUser : sysuser_list) {
							mHandleManList.add(new SelectionItem(sysUser.getId(), sysUser.getName(), sysUser.getId()));
						}
					}
				} else {
					mMessage = vo.getResponseDesc();
				}
				// Message 4 rebinds the handler spinner on the UI thread. It is sent after an
				// error response too, but not after an AppException.
				Message msg = new Message();
				msg.what = 4;
				mHandler.sendMessage(msg);
			} catch (AppException eas) {
				mMessage = eas.getMessage();
				eas.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// Closes the gate, so only the next department selection reopens it.
			status_user = false;
			super.onPostExecute(result);
			if (mUserDialog != null) {
				mUserDialog.dismiss();
				mUserDialog = null;
			}
		}
	}

	
	/**
	 * Requires a handling method and a non-empty opinion, showing a toast for the first missing
	 * one; doApprove sends nothing when it fails.
	 */
	private boolean checkOutMsg() {
		if (StringUtils.isEmpty(mProcessToChoose)) {
			ToastUtils.showToast(mContext, "处理方式必选");
			return false;
		}
		if (StringUtils.isEmpty(mHandle_content.getText().toString())) {
			ToastUtils.showToast(mContext, "处理意见必填");
			return false;
		}
		return true;
	}
	/**
	 * Builds a map of one-element string arrays, with the same values under several key names. For
	 * example, with task key "k" and method "x", the map gets "k", inputName, the
	 * PROCESSTOCHOOSEEX key, asiProcessToChoose and status all mapped to ["x"]. The map is built
	 * before validation, but it is only sent after validation passes.
	 */
	private void doApprove() {// 审批
		Map<String, String[]> param = new HashMap<String, String[]>();//审核事件上传的map参数
		param.put(SELECTORG, new String[] {StringUtils.isEmpty(mHandleOrg_content) ? "" : mHandleOrg_content });//选择部门 mHandleOrg_content
		param.put(SELECTORGEX, new String[] {StringUtils.isEmpty(mHandleOrg_content) ? "" : mHandleOrg_content });
		param.put(FORMID, new String[] {StringUtils.isEmpty(mEventId) ? "" : mEventId });
		param.put(SELECTHANDLEUSERID, new String[] {StringUtils.isEmpty(mHandleMan_content) ? "" : mHandleMan_content });
		param.put(SELECTUSER, new String[] {StringUtils.isEmpty(mHandleMan_content) ? "" : mHandleMan_content });
		// The key name is dynamic: it is the taskey of the picked option.
		param.put(mTaskName, new String[] {StringUtils.isEmpty(mProcessToChoose) ? "" : mProcessToChoose });
		param.put(USERID, new String[] {StringUtils.isEmpty(mCurrentUser.getId()) ? "" : mCurrentUser.getId()});
		param.put("usualContent", new String[] { "" });
		param.put(PROCESSTOCHOOSE, new String[] {StringUtils.isEmpty(mProcessToChoose) ? "" : mProcessToChoose });
		param.put(PROCESSTOCHOOSEEX, new String[] {StringUtils.isEmpty(mProcessToChoose) ? "" : mProcessToChoose });
		param.put(ASIPROCESSTOCHOOSE, new String[] {StringUtils.isEmpty(mProcessToChoose) ? "" : mProcessToChoose });
		param.put("status", new String[] {StringUtils.isEmpty(mProcessToChoose) ? "" : mProcessToChoose });
		// The opinion text is read once and used for the approveContent entry.
		mApprove_content = mHandle_content.getText().toString();
		param.put(APPROVECONTENT, new String[] {StringUtils.isEmpty(mApprove_content) ? "" : mApprove_content });//表单内容
		param.put(MESSAGEOPINION, new String[] {null });//行为批注
		if (!checkOutMsg()) {
			return;
		}

		// 通过异步获得审核json数据
		new Thread() {
			Gson gson = new Gson();
			public void run() {
				// Gives this worker thread a Looper, which Android needs for calls that require
				// one.
				Looper.prepare();// 给当前线程初始化looper
				Message msg = new Message();
				try {
					// The map is sent as a JSON object of string arrays, together with the user,
					// org and event ids.
					vo = EventBLL.handleEventAsi(mCurrentUser.getId(), gson.toJson(param), mOrgId, mEventId);
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						// Attachments are queued before message 5, so the upload service is
						// started before the activity finishes.
						uploadFile(vo);
						msg.what = 5;
					} else {
						msg.what = 6;
						mMessage = vo.getResponseDesc();
					}
				} catch (AppException eas) {
					mMessage = eas.getMessage();
					eas.printStackTrace();
					msg.what = 6;
				}
				// When AppException is thrown, the catch sets message 6 and the activity stays
				// open.
				mHandler.sendMessage(msg);
			};
		}.start();
	}
	
	
	/**
	 * 遍历当前fragment下所有的图库，并将其中附件上传
	 * 
	 * @param vo
	 */
	private void uploadFile(HttpBasicVo vo) {
		ArrayList<FileUploadVo> list = new ArrayList<FileUploadVo>();
		// 相关附件
		FileUploadVo approveFileInfoVo = uploadFile(mGalleryapproveCtl,
				"approve_assgin", "approve_assgin", vo.getData());
		if (approveFileInfoVo != null) {
			list.add(approveFileInfoVo);
		}
		// mGallerysenceCtl is always set by loadfileupUi; when isHandle is false its gallery was
		// never filled.
		if(mGallerysenceCtl != null) {
			// 信息附件
			FileUploadVo handleFileInfoVo = uploadFile(mGallerysenceCtl, "handle_assgin",
					"handle_assgin", vo.getData());
			if (handleFileInfoVo != null) {
				list.add(handleFileInfoVo);
			}
		}
		
		if (list.size() == 0) {
			return;
		}
		Intent uploadIntent = new Intent(mContext, FileUploadService.class);
		uploadIntent.putParcelableArrayListExtra("fileInfoVo", list);
		mContext.startService(uploadIntent);
	}
	/**
	 * 拼装上传附件图片
	 * 
	 * @param mGalleryController
	 * @param contextTitle
	 * @param otherinfo
	 * @param typeformid
	 * @return
	 */
	private FileUploadVo uploadFile(GalleryController mGalleryController,
			String contextTitle, String otherinfo, String typeformid) {
		if (mGalleryController == null) {
			return null;
		}
		ArrayList<String> mfilelist = new ArrayList<String>();
		List<GalleryItem> girdList = mGalleryController.getGirdList();
		if (girdList == null || girdList.size() == 0) {
			return null;
		}
		for (int i = 0; i < girdList.size(); i++) {
			GalleryItem galleryItem = girdList.get(i);
			String localPath = galleryItem.getLocalpath();
			if (!StringUtils.isEmpty(localPath)) {
				mfilelist.add(localPath);
			}
		}
		if (mfilelist.size() > 0) {
			FileUploadVo fileInfoVo = new FileUploadVo();
			fileInfoVo.setId(typeformid);
			fileInfoVo.setContextTitle(contextTitle);
			fileInfoVo.setCreator(mCurrentUser.getId());
			fileInfoVo.setTableTypeEnum(UploadTableType.EVENT);
			fileInfoVo.setFilePahts(mfilelist);
			fileInfoVo.setOtherinfo(otherinfo);
			return fileInfoVo;
		}
		return null;
	}
	 /** 
     *  
     * 获取当前系统的SDk版本号 
     */  
    public static int getSDKVersionNumber() {  
        int sdkVersion;  
        try {  
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);  
        } catch (NumberFormatException e) {  
            sdkVersion = 0;  
        }  
        return sdkVersion;  
    }   
	@Override
	public void onPause() {
		super.onPause();
	}
}
