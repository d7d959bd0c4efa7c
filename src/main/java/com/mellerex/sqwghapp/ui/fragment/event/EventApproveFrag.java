/*
 * Lets the current user approve an event: the handling types allowed for the event are fetched,
 * and picking one loads the matching departments, while picking a department loads its handlers
 * into spinners. Background threads and AsyncTasks fill shared fields such as mHandleType,
 * mHandleOrgList, mHandleManList and mMessage, then post numbered messages to mHandler, which
 * updates the views. Submitting validates the form, posts an EventVo, queues attachment uploads
 * through FileUploadService, saves a copy-to record when copy persons were chosen, and finishes
 * the host activity with RESULT_OK. The newInstance overloads pack the arguments that onCreate
 * reads once.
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
import android.os.Parcelable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.EventApproveContent;
import com.mellerex.sqwghapp.entity.event.EventInfo;
import com.mellerex.sqwghapp.entity.sys.SysOrg;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventCopyVo;
import com.mellerex.sqwghapp.entity.vo.EventVo;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.event.EventChoiceCopyPersonsActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventDetailInfoActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventNewDetailInfoActivity;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.CompoundButtonExs;
import com.mellerex.sqwghapp.ui.widget.CompoundButtonExs.Column_type;
import com.mellerex.sqwghapp.ui.widget.CompoundButtonExs.OnCheckedExChangeListener;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.JSONUtill;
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
 * 事件审批
 */

public class EventApproveFrag extends BaseUIFragmentForV4 implements OnClickListener, OnItemSelectedListener {
	/**
	 * Bundle keys shared by the newInstance overloads and onCreate; ORGID is also the extra key
	 * passed to the copy-person chooser, and SELECTUSER, SELECTORG, USERID and the other public
	 * keys name entries of the map built in doApprove.
	 */
	public static final String FORMID = "formId";
	public static final String EVTPROID = "evtProId";
	public static final String SELECTUSER = "selectUser";
	public static final String SELECTORG = "selectOrg";
	public static final String PROCESSTOCHOOSE = "processToChoose";
	public static final String USERID = "userId";
	public static final String APPROVECONTENT = "approveContent";
	public static final String ISHANDLE = "isHandle";
	public static final String MESSAGEOPINION = "messageOpinion";
	public static final String CONDITION_WGZYP = "condition_wgzyp";
	public static final String ORGID = "orgId";
	public static final String SELECTHANDLEUSERID = "selectHandleUserId";
	public static final String SELECTHANDLEORGID = "selectHandleOrgId";
	public static final String DURATION = "duration";
	public static final String LINKMAN = "linkman";
	public static final String USERORGNAME = "userOrgName";
	public static final String CREATOR = "creator";
	public static final String CREATORORGID = "creatorOrgId";
	/**
	 * These three are private keys; newInstance and onCreate write the same "status" and
	 * "toApproveFlag" strings as literals, so they must keep matching STATUS and TOAPPROVEFLAG.
	 */
	private static final String FLOWSTATUS = "flowStatus";
	private static final String STATUS = "status";
	private static final String TOAPPROVEFLAG = "toApproveFlag";
	/**
	 * Holds the same value as Activity.RESULT_OK, which is passed to setResult when approval
	 * finishes.
	 */
	private static final int RESULT_OK = -1;
	public final String ROOT_ID = "-1";

	private Context mContext = null;
	private SelectionItem mSelectionItem = null;// 审批方式对象

	private View view;
	private LinearLayout sence_atta_linear = null;

	private GridView mGridView_approve = null;
	private GalleryController mGalleryapproveCtl = null;

	private GalleryController mGallerysenceCtl = null;
	private GridView mGridView_sence = null;
	/**
	 * Gates for the two lookup tasks: status_org is set true when a handling type is picked and
	 * false when GetOrgListTask finishes, and status_user is set true on a department pick and
	 * false when GetUserListTask finishes, so a task started with its gate false returns without a
	 * request.
	 */
	private boolean status_org = true;
	private boolean status_user = true;
	/**
	 * mHandleOrg_content, mHandleMan_content and mCopyOrg_content hold the ids picked in the
	 * spinners and are what doApprove and saveEventCopy send; they stay "" until a pick is made.
	 */
	private String mEventId = "";
	private String mEvtProId = "";
	private String mProcessToChoose = "";
	private String mInputVal_content = "";
	private String mHandleOrg_content = "";
	private String mHandleMan_content = "";
	private String mApprove_content = "";
	private String mSelectHandleUserId = "";
	private String mSelectHandleOrgId;
	private String mCondition_wgzyp;
	private String mOrgId = "";
	private boolean isHandle = false;
	private String mOrgGridCode;
	/**
	 * Each gallery list starts with three add tiles (picture, video, audio); doApprove relies on
	 * that count of three to tell whether any scene file was added.
	 */
	private List<GalleryItem> mGirdList = null;
	private List<GalleryItem> mGirdListEx = null;
	private EventApproveContent mEventApproveContent;
	// 短信通知
	private View mSendMsg;
	private ImageView mSendmsg_split_line;
	private View mDeadline;
	/** 时限 **/
	private EditText mDeadline_content;
	/** 时限单位 **/
	private TextView mDeadline_unit;
	private ImageView mDeadline_split_line;
	private CheckBox mSendMsg_checkBox;
	// 处理类型
	private CompoundButtonExs mCompoundButtonExs;
	/**
	 * Backing lists for the spinners and the handling-type buttons; background threads clear and
	 * refill them and the handler then rebinds the adapters, so index order matters: button i of
	 * mCompoundButtonExs matches mHandleType.get(i).
	 */
	private List<SelectionItem> mHandleOrgList = new ArrayList<SelectionItem>();
	private List<SelectionItem> mHandleType = new ArrayList<SelectionItem>();
	private List<SelectionItem> mHandleManList = new ArrayList<SelectionItem>();
	private List<SelectionItem> mSysOrgList = new ArrayList<SelectionItem>();
	// 处理部门
	private View mHandleOrg;
	// 处理人
	private View mHandleMan;
	// 常用处理信息
	private Spinner mUsualHandleMsg;
	private List<SelectionItem> mUsualHandleMsgList = new ArrayList<SelectionItem>();
	// 处理人内容
	private Spinner mHandle_man_spn;
	// 处理部门内容
	private Spinner mHandle_org_spn;
	private EditText mHandle_content;
	// 抄送部门
	private View mCopy_org;
	private String mCopyOrg_content = "";
	// 抄送人
	private View mCopy_persons;
	private EditText mCopy_persons_content;
	private String mResponsPersonIds = "";
	private String mResponsPersonNames = "";
	// 抄送说明
	private EditText mCopy_content;
	private ClickToRetractView mCopy_title;
	private LinearLayout mCopy_content_lin;
	private Spinner mCopy_org_spn;
	private ImageView mHandleOrgSplitLine;
	private ImageView mHandleManSplitLine;

	private HttpBasicVo vo;
	/**
	 * Last error or empty-result text written by the background work; message 6 shows it as a
	 * toast.
	 */
	private String mMessage;
	private ProgressDialog mOrgDialog;
	private ProgressDialog mUserDialog;
	private ProgressDialog mProgressDialog;
	private ProgressDialog mHandleTypeDialog;
	/**
	 * Filled by getHandleType: mDefaultChecked is "1" when some handling type is flagged as
	 * default, and mCheckedPos is that item's index in mHandleType, or -1 when none is.
	 */
	private String mDefaultChecked = "";
	private int mCheckedPos = -1;

	private String mStatus;
	private String mToApproveFlag;
	private String mDuration;
	private String mLinkman;
	private String mUserOrgName;

	private String mCreator;
	private String mCreatorOrgId;
	/**
	 * Connect type of the picked handling type: "4" makes getOrgList use only the creator's
	 * department, and "3" switches GetOrgListTask to the same-department query.
	 */
	private String mConnectType;
	// 处理方式id
	private String mConnId;
	// 是否是部门下的人员
	private String mIsOrg;
	private SysUser mCurrentUser;
	/** 流程状态 **/
	private String mFlowStatus;

	/**
	 * Runs UI updates for the background work. A List in msg.obj (sent only by getAllOrgTree here)
	 * fills the copy-department spinner; what codes: 3 handling types loaded, 4 handlers loaded, 5
	 * approval accepted, 6 approval rejected, 7 handling type changed, 8 copy record saved. Both
	 * progress dialogs are dismissed on every message, and the spinner listeners are registered
	 * again at the end.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mUserDialog != null) {
				mUserDialog.dismiss();
			}
			if (mOrgDialog != null) {
				mOrgDialog.dismiss();
				mOrgDialog = null;
			}
			// Items are appended to mSysOrgList as SelectionItem(id, name, code, ""); the copy
			// spinner adapter is rebound only when the list ends up non-empty.
			if (msg.obj instanceof List<?>) {
				List<SysOrg> mSysOrgs = (List<SysOrg>) msg.obj;
				for (int i = 0; i < mSysOrgs.size(); i++) {
					SysOrg mSysOrg = mSysOrgs.get(i);
					SelectionItem item = new SelectionItem(mSysOrg.getId(), mSysOrg.getName(), mSysOrg.getCode(), "");
					mSysOrgList.add(item);
				}
				if (mSysOrgList.size() > 0) {
					UIHelper.setSpinnerAdaterWithDefGravatyRight(mCopy_org_spn, mSysOrgList, mContext, false);
				}
			}
			switch (msg.what) {
			case 3:
				// Builds one radio button per mHandleType entry with none checked (-1), then
				// checks the default one; if several entries are flagged "1", mCheckedPos holds
				// the last, e.g. flags on items 0 and 2 give position 2.
				mCompoundButtonExs.setInit(mHandleType, -1, Column_type.radio, 1);
				if (!StringUtils.isEmpty(mDefaultChecked) && mDefaultChecked.equals("1")) {
					CompoundButton mCompoundButton = mCompoundButtonExs.getCompoundButtons().get(mCheckedPos);
					mCompoundButton.setChecked(true);
				}
				break;
			case 4:
				// 查询用户列表
				UIHelper.setSpinnerAdaterGravatyRight(mHandle_man_spn, mHandleManList, mContext, 0);
				if (!StringUtils.isEmpty(mIsOrg) && mIsOrg.equals("0")) {
					mHandleOrg.setVisibility(View.GONE);
					mHandleMan.setVisibility(View.GONE);
					mHandleOrgSplitLine.setVisibility(View.GONE);
					mHandleManSplitLine.setVisibility(View.GONE);
				} else {
					mHandleOrg.setVisibility(View.VISIBLE);
					mHandleMan.setVisibility(View.VISIBLE);
					mHandleOrgSplitLine.setVisibility(View.VISIBLE);
					mHandleManSplitLine.setVisibility(View.VISIBLE);
				}
				break;
			case 5:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				// When copy persons were picked, finishing waits for saveEventCopy to post message
				// 8; without them the activity finishes here.
				if(!StringUtils.isEmpty(mResponsPersonIds)){
					saveEventCopy();
				}else{
					ToastUtils.showToast(mContext, "审批成功");
					if (getActivity() != null) {
						Intent intent = getActivity().getIntent();
						getActivity().setResult(RESULT_OK, intent);
						getActivity().finish();
					}
				}
				break;
			case 6:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				ToastUtils.showToast(mContext, mMessage);
				break;
			case 7:
				// Process codes starting with "to_gd" hide the department and handler rows;
				// getOrgList then starts GetOrgListTask, which returns without a request for that
				// prefix.
				if (mProcessToChoose.startsWith("to_gd")) {
					UIHelper.setViewSignInvisible(mHandleOrg);
					mHandleOrg.setVisibility(View.GONE);
					mHandleMan.setVisibility(View.GONE);
					mHandleOrgSplitLine.setVisibility(View.GONE);
					mHandleManSplitLine.setVisibility(View.GONE);
				} else {
					UIHelper.setViewSignVisible(mHandleOrg);
					mHandleOrg.setVisibility(View.VISIBLE);
					mHandleMan.setVisibility(View.VISIBLE);
					mHandleOrgSplitLine.setVisibility(View.VISIBLE);
					mHandleManSplitLine.setVisibility(View.VISIBLE);
				}
				getOrgList(mProcessToChoose);
				break;
			case 8:
				ToastUtils.showToast(mContext, "审批成功");
				if (getActivity() != null) {
					Intent intent = getActivity().getIntent();
					getActivity().setResult(RESULT_OK, intent);
					getActivity().finish();
				}
				break;
			default:
				break;
			}
			// Registering again after every message keeps both handling spinners reporting picks
			// after their adapters were replaced above.
			mHandle_org_spn.setOnItemSelectedListener(EventApproveFrag.this);
			mHandle_man_spn.setOnItemSelectedListener(EventApproveFrag.this);

		}
	};

	/**
	 * Exposes the submit progress dialog to the host, which may swap it before or after doApprove
	 * creates its own.
	 */
	public ProgressDialog getmProgressDialog() {
		return mProgressDialog;
	}

	public void setmProgressDialog(ProgressDialog mProgressDialog) {
		this.mProgressDialog = mProgressDialog;
	}

	/**
	 * Builds a fragment with status and duration but without handle-org id, linkman, creator or
	 * flow status; onCreate then reads those absent keys as null and isHandle as false.
	 */
	public static EventApproveFrag newInstance(String formId, String selectHandleUserId, String conditionWgzyp, String orgId,
			String evtProId, String status, String toApproveFlag, String duration) {
		EventApproveFrag mEventApproveFrag = new EventApproveFrag();
		Bundle mBundle = new Bundle();
		mBundle.putString(FORMID, formId);
		mBundle.putString(EVTPROID, evtProId);
		mBundle.putString(SELECTHANDLEUSERID, selectHandleUserId);
		mBundle.putString(CONDITION_WGZYP, conditionWgzyp);
		mBundle.putString(ORGID, orgId);
		mBundle.putString("status", status);
		mBundle.putString("toApproveFlag", toApproveFlag);
		mBundle.putString(DURATION, duration);
		mEventApproveFrag.setArguments(mBundle);
		return mEventApproveFrag;
	}

	public static EventApproveFrag newInstance(String formId, String selectHandleUserId, String selectHandleOrgId,
			String conditionWgzyp, String orgId, String evtProId, String status, String toApproveFlag, String duration, String linkman, String userOrgName, String creator,
			String creatorOrgId) {
		EventApproveFrag mEventApproveFrag = new EventApproveFrag();
		Bundle mBundle = new Bundle();
		mBundle.putString(FORMID, formId);
		mBundle.putString(EVTPROID, evtProId);
		mBundle.putString(SELECTHANDLEUSERID, selectHandleUserId);
		mBundle.putString(SELECTHANDLEORGID, selectHandleOrgId);
		mBundle.putString(CONDITION_WGZYP, conditionWgzyp);
		mBundle.putString(ORGID, orgId);
		mBundle.putString("status", status);
		mBundle.putString("toApproveFlag", toApproveFlag);
		mBundle.putString(DURATION, duration);
		mBundle.putString(LINKMAN, linkman);
		mBundle.putString(USERORGNAME, userOrgName);
		mBundle.putString(CREATOR, creator);
		mBundle.putString(CREATORORGID, creatorOrgId);
		mEventApproveFrag.setArguments(mBundle);
		return mEventApproveFrag;
	}
	
	public static EventApproveFrag newInstance(String formId, String selectHandleUserId, String selectHandleOrgId,
			String conditionWgzyp, String orgId, String evtProId, String status, String toApproveFlag, String duration, String linkman, String userOrgName, String creator,
			String creatorOrgId,String flowStatus) {
		EventApproveFrag mEventApproveFrag = new EventApproveFrag();
		Bundle mBundle = new Bundle();
		mBundle.putString(FORMID, formId);
		mBundle.putString(EVTPROID, evtProId);
		mBundle.putString(SELECTHANDLEUSERID, selectHandleUserId);
		mBundle.putString(SELECTHANDLEORGID, selectHandleOrgId);
		mBundle.putString(CONDITION_WGZYP, conditionWgzyp);
		mBundle.putString(ORGID, orgId);
		mBundle.putString("status", status);
		mBundle.putString("toApproveFlag", toApproveFlag);
		mBundle.putString(DURATION, duration);
		mBundle.putString(LINKMAN, linkman);
		mBundle.putString(USERORGNAME, userOrgName);
		mBundle.putString(CREATOR, creator);
		mBundle.putString(CREATORORGID, creatorOrgId);
		mBundle.putString(FLOWSTATUS, flowStatus);
		mEventApproveFrag.setArguments(mBundle);
		return mEventApproveFrag;
	}

	/**
	 * The overloads taking isHandle store neither status nor duration, so mDuration is null and
	 * the deadline field is shown in FL mode.
	 */
	public static EventApproveFrag newInstance(String formId, String selectHandleUserId, String conditionWgzyp, String orgId,
			boolean isHandle, String evtProId, String toApproveFlag) {
		EventApproveFrag mEventApproveFrag = new EventApproveFrag();
		Bundle mBundle = new Bundle();
		mBundle.putString(FORMID, formId);
		mBundle.putString(EVTPROID, evtProId);
		mBundle.putString(SELECTHANDLEUSERID, selectHandleUserId);
		mBundle.putString(CONDITION_WGZYP, conditionWgzyp);
		mBundle.putString(ORGID, orgId);
		mBundle.putBoolean(ISHANDLE, isHandle);
		mBundle.putString("toApproveFlag", toApproveFlag);
		mEventApproveFrag.setArguments(mBundle);
		return mEventApproveFrag;
	}

	public static EventApproveFrag newInstance(String formId, String selectHandleUserId, String conditionWgzyp, String orgId,
			boolean isHandle, String evtProId, String toApproveFlag, String linkman, String userOrgName, String creator, String creatorOrgId) {
		EventApproveFrag mEventApproveFrag = new EventApproveFrag();
		Bundle mBundle = new Bundle();
		mBundle.putString(FORMID, formId);
		mBundle.putString(EVTPROID, evtProId);
		mBundle.putString(SELECTHANDLEUSERID, selectHandleUserId);
		mBundle.putString(CONDITION_WGZYP, conditionWgzyp);
		mBundle.putString(ORGID, orgId);
		mBundle.putBoolean(ISHANDLE, isHandle);
		mBundle.putString("toApproveFlag", toApproveFlag);
		mBundle.putString(LINKMAN, linkman);
		mBundle.putString(USERORGNAME, userOrgName);
		mBundle.putString(CREATOR, creator);
		mBundle.putString(CREATORORGID, creatorOrgId);
		mEventApproveFrag.setArguments(mBundle);
		return mEventApproveFrag;
	}
	
	public static EventApproveFrag newInstance(String formId, String selectHandleUserId, String selectHandleOrgId,
			String conditionWgzyp, String orgId, boolean isHandle, String evtProId, String toApproveFlag, String linkman, String userOrgName, String creator,
			String creatorOrgId,String flowStatus) {
		EventApproveFrag mEventApproveFrag = new EventApproveFrag();
		Bundle mBundle = new Bundle();
		mBundle.putString(FORMID, formId);
		mBundle.putString(EVTPROID, evtProId);
		mBundle.putString(SELECTHANDLEUSERID, selectHandleUserId);
		mBundle.putString(SELECTHANDLEORGID, selectHandleOrgId);
		mBundle.putString(CONDITION_WGZYP, conditionWgzyp);
		mBundle.putString(ORGID, orgId);
		mBundle.putBoolean(ISHANDLE, isHandle);
		mBundle.putString("toApproveFlag", toApproveFlag);
		mBundle.putString(LINKMAN, linkman);
		mBundle.putString(USERORGNAME, userOrgName);
		mBundle.putString(CREATOR, creator);
		mBundle.putString(CREATORORGID, creatorOrgId);
		mBundle.putString(FLOWSTATUS, flowStatus);
		mEventApproveFrag.setArguments(mBundle);
		return mEventApproveFrag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Bundle.getString gives null for an absent key, so these assignments can replace the ""
		// initial values with null; later code checks them with StringUtils.isEmpty before use.
		if (getArguments() != null) {
			mEventId = getArguments().getString(FORMID);
			mEvtProId = getArguments().getString(EVTPROID);
			mSelectHandleUserId = getArguments().getString(SELECTHANDLEUSERID);
			mSelectHandleOrgId = getArguments().getString(SELECTHANDLEORGID);
			mCondition_wgzyp = getArguments().getString(CONDITION_WGZYP);
			mOrgId = getArguments().getString(ORGID);
			isHandle = getArguments().getBoolean(ISHANDLE, false);

			mStatus = getArguments().getString("status");
			mToApproveFlag = getArguments().getString("toApproveFlag");

			mDuration = getArguments().getString(DURATION);
			mLinkman = getArguments().getString(LINKMAN);
			mUserOrgName = getArguments().getString(USERORGNAME);
			mCreator = getArguments().getString(CREATOR);
			mCreatorOrgId = getArguments().getString(CREATORORGID);
			mFlowStatus = getArguments().getString(FLOWSTATUS);
		}
		// The host activity's application must be an AppContext; the login user fetched here
		// supplies the user id sent by every request.
		mCurrentUser = ((AppContext) getActivity().getApplication()).getLoginInfo();
		mOrgGridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
		mContext = this.getActivity();
		setHasOptionsMenu(true);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// initView must run first because it finds every view the next calls use and starts the
		// handling-type and org-tree loads; loadfileupUi reads isHandle set in onCreate.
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

		// A copy department has to be picked before the chooser opens; its id is sent as the ORGID
		// extra with request code 0.
		mCopy_persons_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(mCopyOrg_content)) {
					Intent intent = new Intent(mContext, EventChoiceCopyPersonsActivity.class);
					intent.putExtra(ORGID, mCopyOrg_content);
					startActivityForResult(intent, 0);
				}else{
					ToastUtils.showToast(mContext, "请选择抄送部门");
				}
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 抄送人选择页返回
		if(resultCode == EventChoiceCopyPersonsActivity.RESULT_COPY_OK){
			Bundle d = data.getExtras();
			mResponsPersonIds = d.getString("ResponsPersonIds");
			mResponsPersonNames = d.getString("ResponsPersonNames");
			mCopy_persons_content.setText(mResponsPersonNames);
		}
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		// 初始化处理方式
		mCompoundButtonExs = (CompoundButtonExs) view.findViewById(R.id.choiceapptype_compoundbuttonexs);
		// Reads the checked button's position and copies that mHandleType entry into
		// mProcessToChoose, mConnId, mConnectType and mIsOrg. status_org is reset so the next
		// department lookup runs; because message 7 is queued, the rows made visible below are
		// shown first and may then be hidden by message 7 for a "to_gd" code.
		mCompoundButtonExs.setmOnListener(new OnCheckedExChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 返回选中选项位置
				int position = mCompoundButtonExs.getSelectCompoundButtonPosition().get(0);
				SelectionItem item = mHandleType.get(position);
				mProcessToChoose = item.getCode();
				mConnId = item.getId();
				mConnectType = item.getIsDef();
				mIsOrg = item.getContent();
				status_org = true;
				Message msg = new Message();
				msg.what = 7;
				mHandler.sendMessage(msg);

				mHandleOrg.setVisibility(View.VISIBLE);
				mHandleMan.setVisibility(View.VISIBLE);
				mHandleOrgSplitLine.setVisibility(View.VISIBLE);
				mHandleManSplitLine.setVisibility(View.VISIBLE);
			}

		});

		// 处理部门
		mHandleOrg = view.findViewById(R.id.app_org_spn);
		mHandleMan = view.findViewById(R.id.app_handleman_spn);
		mHandleOrgSplitLine = (ImageView) view.findViewById(R.id.app_org_spn_split_line);
		mHandleManSplitLine = (ImageView) view.findViewById(R.id.app_handleman_spn_split_line);
		// 短信通知
		mSendMsg = view.findViewById(R.id.app_sendmsg);
		// The SMS notification row and its divider are always hidden here.
		mSendMsg.setVisibility(View.GONE);
		mSendmsg_split_line = (ImageView) view.findViewById(R.id.app_sendmsg_split_line);
		mSendmsg_split_line.setVisibility(View.GONE);
		mDeadline = view.findViewById(R.id.app_deadline);
		mDeadline_content = (EditText) mDeadline.findViewById(R.id.item_content);
		// Numeric keyboard only, since the deadline is a count shown with the "工作日" unit.
		mDeadline_content.setInputType(InputType.TYPE_CLASS_NUMBER);
		mDeadline_unit = (TextView) mDeadline.findViewById(R.id.item_unit);
		mDeadline_unit.setVisibility(View.VISIBLE);
		mDeadline_split_line = (ImageView) view.findViewById(R.id.app_deadline_split_line);
		// Hidden by default; shown below only in FL mode when no duration was passed, which is
		// also when checkOutMsg requires it.
		mDeadline.setVisibility(View.GONE);
		mDeadline_split_line.setVisibility(View.GONE);
		mSendMsg_checkBox = (CheckBox) mSendMsg.findViewById(R.id.item_singlecheck);
		// 处理相关
		mHandle_org_spn = (Spinner) mHandleOrg.findViewById(R.id.item_spinner);
		mHandle_man_spn = (Spinner) mHandleMan.findViewById(R.id.item_spinner);
		mHandle_content = (EditText) view.findViewById(R.id.app_handlemsg_content);

		sence_atta_linear = (LinearLayout) view.findViewById(R.id.approve_attachment_scene_linear);
		// The scene attachment row shows only when isHandle is true, matching loadfileupUi, which
		// fills the scene gallery only in that case.
		if (!isHandle) {
			sence_atta_linear.setVisibility(View.GONE);
		}
		mHandle_org_spn.setOnItemSelectedListener(this);
		mHandle_man_spn.setOnItemSelectedListener(this);
		// Moves focus off the opinion field so the keyboard does not open when the form appears.
		mHandle_content.clearFocus();
		mSendMsg.requestFocus();
		mCompoundButtonExs.setResourceId(R.drawable.event_approve_handle_selector);
		// 抄送
		mCopy_title = (ClickToRetractView) view.findViewById(R.id.app_copy_title);
		mCopy_content_lin = (LinearLayout) view.findViewById(R.id.app_copy_content_lin);
		mCopy_title.setTitle("抄送");
		mCopy_title.setViewGroup(mCopy_content_lin);
		mCopy_org = view.findViewById(R.id.app_copy_org_spn);
		mCopy_org_spn = (Spinner) mCopy_org.findViewById(R.id.item_spinner);
		mCopy_persons = view.findViewById(R.id.app_copy_persons);
		mCopy_persons_content = (EditText) mCopy_persons.findViewById(R.id.item_content);
		mCopy_persons_content.setBackgroundResource(R.drawable.spinner_background_arrow);
		// Not focusable, so a tap runs the click listener set in onActivityCreated instead of
		// opening the keyboard.
		mCopy_persons_content.setFocusable(false);
		mCopy_content = (EditText) view.findViewById(R.id.app_copy_content);
		// The copy section stays hidden unless the approve flag is FL; only then is the full org
		// tree fetched to fill the copy-department spinner.
		mCopy_title.setVisibility(View.GONE);
		mCopy_content_lin.setVisibility(View.GONE);
		if(!StringUtils.isEmpty(mToApproveFlag) && mToApproveFlag.equals(EventNewDetailInfoActivity.PARAM_APPROVE_TYPE_FL)){
			if (StringUtils.isEmpty(mDuration)) {
				mDeadline.setVisibility(View.VISIBLE);
				mDeadline_split_line.setVisibility(View.VISIBLE);
			}
			mCopy_title.setVisibility(View.VISIBLE);
			mCopy_content_lin.setVisibility(View.VISIBLE);
			getAllOrgTree();
		}
		mCopy_org_spn.setOnItemSelectedListener(this);
		// Started last so the button group and row views exist by the time message 3 or 7 is
		// handled.
		getHandleType();
	}

	/**
	 * 初始化名称
	 */
	private void initNameData() {
		// Sets the label of each row layout; the deadline row uses the spinner helper only for its
		// name text.
		setSpinnerConfig(mHandleOrg, "处理部门");
		setSpinnerConfig(mHandleMan, "处理人");
		setSinglecheckNameConfig(mSendMsg, "短信通知");
		setSpinnerConfig(mCopy_org, "抄送部门");
		setSpinnerConfig(mCopy_persons, "抄送人");
		setSpinnerConfig(mDeadline, "完成时限");
		mDeadline_unit.setText("工作日");
	}

	/**
	 * Applies UIHelper.setViewSignInvisible to these four rows; message 7 toggles the same call
	 * for the department row depending on the process code.
	 */
	private void setViewSignInvisible() {
		UIHelper.setViewSignInvisible(mSendMsg);
		UIHelper.setViewSignInvisible(mHandleMan);
		UIHelper.setViewSignInvisible(mCopy_org);
		UIHelper.setViewSignInvisible(mCopy_persons);
	}

	/**
	 * 初始化下拉框
	 */
	private void initSpinner() {
		// Binds each spinner to its shared list while the lists are still empty; later fills
		// rebind the adapters.
		UIHelper.setSpinnerAdaterGravatyRight(mHandle_org_spn, mHandleOrgList, mContext, 0);
		UIHelper.setSpinnerAdaterGravatyRight(mHandle_man_spn, mHandleManList, mContext, 0);
		UIHelper.setSpinnerAdaterGravatyRight(mCopy_org_spn, mSysOrgList, mContext, 0);
	}

	/**
	 * 设置Spinner控件配置
	 * 
	 * @param mView
	 * @param NameStr
	 *            :名字字符串
	 */
	private void setSpinnerConfig(View mView, String NameStr) {
		// A null name leaves the layout's label unchanged, while setSinglecheckNameConfig below
		// also skips an empty name.
		TextView name = (TextView) mView.findViewById(R.id.item_name);
		if (NameStr != null) {
			name.setText(NameStr);
		}
	}

	/**
	 * 设置单选按钮配置
	 * 
	 */
	private void setSinglecheckNameConfig(View mView, String NameStr) {
		TextView name = (TextView) mView.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(NameStr)) {
			name.setText(NameStr);
		}
	}

	/**
	 * 获取审批信息
	 * 
	 * @return
	 */
	public String getApproveInfo() {
		// Returns null while mSelectionItem is unset.
		if (mSelectionItem != null) {
			return mSelectionItem.getCode();
		}
		return null;
	}

	private void loadfileupUi(View view) {
		mGridView_approve = (GridView) view.findViewById(R.id.approve_attachment);

		// Controller 0 handles approval attachments and controller 1 the scene attachments; both
		// exist even when isHandle is false, but only the approval gallery is always filled.
		mGalleryapproveCtl = new GalleryController(this, mGridView_approve, 0);

		mGridView_sence = (GridView) view.findViewById(R.id.approve_attachment_scene);

		mGallerysenceCtl = new GalleryController(this, mGridView_sence, 1);

		mGirdList = new ArrayList<GalleryItem>();
		// 添加图片控件
		GalleryItem mGalleryItemPhoto = new GalleryItem();
		mGalleryItemPhoto.setType(GalleryType.PICTUREADD);
		mGalleryItemPhoto.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gallery_pic_add));
		mGirdList.add(mGalleryItemPhoto);
		// 添加视频控件
		GalleryItem mGalleryItemVideo = new GalleryItem();
		mGalleryItemVideo.setType(GalleryType.VIDEOADD);
		mGalleryItemVideo.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gallery_vedio_add));
		mGirdList.add(mGalleryItemVideo);
		// 添加音频控件
		GalleryItem mGalleryItemAudio = new GalleryItem();
		mGalleryItemAudio.setType(GalleryType.RADIOADD);
		mGalleryItemAudio.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gallery_radio_add));
		mGirdList.add(mGalleryItemAudio);

		mGalleryapproveCtl.setGirdList(mGirdList);
		// At most five attachments in four columns; the scene gallery uses the same cap with three
		// columns.
		mGalleryapproveCtl.setMaxCount(5);
		mGalleryapproveCtl.setNumColumn(4);
		mGalleryapproveCtl.startExecute();

		// 现场附件
		if (isHandle) {

			mGirdListEx = new ArrayList<GalleryItem>();

			// 添加图片控件
			GalleryItem mGalleryItemPhotoEx = new GalleryItem();
			mGalleryItemPhotoEx.setType(GalleryType.PICTUREADD);
			mGalleryItemPhotoEx.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
			mGirdListEx.add(mGalleryItemPhotoEx);
			// 添加视频控件
			GalleryItem mGalleryItemVideoEx = new GalleryItem();
			mGalleryItemVideoEx.setType(GalleryType.VIDEOADD);
			mGalleryItemVideoEx.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_vedio_add));
			mGirdListEx.add(mGalleryItemVideoEx);
			// 添加音频控件
			GalleryItem mGalleryItemAudioEx = new GalleryItem();
			mGalleryItemAudioEx.setType(GalleryType.RADIOADD);
			mGalleryItemAudioEx.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_radio_add));
			mGirdListEx.add(mGalleryItemAudioEx);
			mGallerysenceCtl.setGirdList(mGirdListEx);
			mGallerysenceCtl.setMaxCount(5);
			mGallerysenceCtl.setNumColumn(3);
			mGallerysenceCtl.startExecute();

		}
	}

	@Override
	public void onClick(View v) {

		// The submit button ignores doApprove's boolean, which only reports whether a request was
		// started; any thrown exception becomes a "处理失败..." toast.
		switch (v.getId()) {
		case R.id.event_appeove_back:
			getActivity().finish();
			break;

		case R.id.event_approve_single_activity_sure_btn:
			try {
				doApprove(null);
			} catch (Exception e) {
				ToastUtils.showToast(mContext, "处理失败...");
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 处理部门、处理人及抄送部门下拉框选中
	 */

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The three spinners share this listener, so the source is found by comparing parent with
		// each spinner.
		if (parent.equals(mHandle_org_spn)) {
			// 处理部门变化的时候，处理人的Spinner重新赋值，调用查询用户列表的方法
			SelectionItem mSelectionItemOrg = (SelectionItem) mHandle_org_spn.getSelectedItem();
			mHandleOrg_content = mSelectionItemOrg.getId();
			status_user = true;
			// to_wgypj、wgysb：处理人即为填报人
			if(!StringUtils.isEmpty(mProcessToChoose) && (mProcessToChoose.equals("to_wgypj") || mProcessToChoose.contains("wgysb"))){
				mHandleManList.clear();
				mHandleManList.add(new SelectionItem(mCreator, mLinkman, ""));
				UIHelper.setSpinnerAdaterGravatyRight(mHandle_man_spn, mHandleManList, mContext, 0);
			}else{
				getAppUserLists(mSelectionItemOrg.getId());
			}
		} else if (parent.equals(mHandle_man_spn)) {
			SelectionItem mSelectionItemUser = (SelectionItem) mHandle_man_spn.getSelectedItem();
			// Gives "" when nothing is picked; picking the "请选择" placeholder also gives its empty
			// id.
			mHandleMan_content = (mSelectionItemUser != null ? mSelectionItemUser.getId() : "");
		} else if (parent.equals(mCopy_org_spn)) {
			SelectionItem mSelectionItem = (SelectionItem) mCopy_org_spn.getSelectedItem();
			mCopyOrg_content = mSelectionItem.getId();
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * 获取部门列表
	 */
	public void getOrgList(String processTochoose) {
		// For "to_wgypj" or connect type "4", no query is made: both lists are cleared and the
		// only department offered is the creator's, built from mCreatorOrgId and mUserOrgName.
		if (("to_wgypj".equals(mProcessToChoose)) || ("4".equals(mConnectType))) {
			mHandleOrgList.clear();
			UIHelper.setSpinnerAdaterGravatyRight(mHandle_org_spn, mHandleOrgList, mContext, 0);
			mHandleManList.clear();
			UIHelper.setSpinnerAdaterGravatyRight(mHandle_man_spn, mHandleManList, mContext, 0);
			// 如果是网格员评价，则表明处理部门就是填报人部门id
			mHandleOrgList.add(new SelectionItem(mCreatorOrgId, mUserOrgName, ""));
			UIHelper.setSpinnerAdaterGravatyRight(mHandle_org_spn, mHandleOrgList, mContext, 0);
		} else {
			// The task is created before the empty check, but an empty process code returns
			// without running it.
			GetOrgListTask task = new GetOrgListTask();
			if (StringUtils.isEmpty(processTochoose)) {
				return;
			}
			task.execute(processTochoose);
		}

	}

	/**
	 * 获取处理人列表
	 */

	public void getAppUserLists(String orgId) {
		// Closes a department dialog still open before the handler lookup shows its own dialog.
		if (mOrgDialog != null) {
			mOrgDialog.dismiss();
			mOrgDialog = null;
		}
		GetUserListTask task = new GetUserListTask();
		if (StringUtils.isEmpty(orgId)) {
			return;
		}
		task.execute(orgId);
	}

	/**
	 * 获取处理方式
	 * 
	 */
	public void getHandleType() {

		// Runs the handling-type request for this event and user off the UI thread, then posts
		// message 3 on either response code so the buttons are rebuilt from mHandleType.
		new Thread() {

			@Override
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				try {
					List<EventInfo> infos = new ArrayList<EventInfo>();
					// The list and the default index are reset before the request, so a second
					// call cannot keep entries or a checked position from the first.
					mHandleType.clear();
					mDefaultChecked = "";
					mCheckedPos = -1;
					HttpBasicVo vo = EventBLL.getEventApproveTypeByEventID(mEventId, mCurrentUser.getId());
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						infos = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(vo.getData(),
								new TypeToken<List<EventInfo>>() {
								}.getType());
						if (infos == null || (infos != null && infos.size() == 0)) {
							mMessage = "查询不到数据";
						} else {
							for (int i = 0; i < infos.size(); i++) {
								EventInfo info = infos.get(i);
								// Only entries with id, name and inputValue all non-empty become
								// buttons, so mCheckedPos counts kept entries: if entry 1 of three
								// is skipped and entry 2 is the default, mCheckedPos is 1.
								if (!StringUtils.isEmpty(info.getId()) && !StringUtils.isEmpty(info.getName())
										&& !StringUtils.isEmpty(info.getInputValue())) {
									mHandleType.add(new SelectionItem(info.getId(), info.getName(), info
											.getInputValue(), info.getConnectType(),info.getIsOrg()));
									String defaultChecked = info.getDefaultChecked();
									if (!StringUtils.isEmpty(defaultChecked) && defaultChecked.equals("1")) {
										mDefaultChecked = defaultChecked;
										// 按钮与mHandleType一一对应
										mCheckedPos = mHandleType.size() - 1;
									}
								}

							}
						}

					} else {
						mMessage = vo.getResponseDesc();
					}
					msg = new Message();
					msg.what = 3;
					mHandler.sendMessage(msg);
				} catch (AppException e) {
					mMessage = e.getMessage();
					e.printStackTrace();
				}

			}

		}.start();

	}
	
	

	/**
	 * 查询所有部门列表
	 * 
	 */
	public void getAllOrgTree() {

		// Fetches the whole org tree for the user's grid code and posts it in msg.obj with what 0,
		// an empty list when the response fails, so the handler only fills the copy-department
		// spinner.
		new Thread() {

			@Override
			public void run() {
				Looper.prepare();
				Message mMessage = new Message();
				try {
					List<SysOrg> infoList = new ArrayList<SysOrg>();
					HttpBasicVo vo = EventBLL.getAllOrgTree(mOrgGridCode);
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						infoList = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(vo.getData(),
								new TypeToken<List<SysOrg>>() {
								}.getType());
						mMessage.obj = infoList;
					} else {
						mMessage.obj = infoList;
					}
					mHandler.sendMessage(mMessage);
				} catch (AppException e) {
					e.printStackTrace();
				}

			}

		}.start();

	}

	/**
	 * 查询用户列表
	 * 
	 */
	private class GetUserListTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the dialog only when none is open; onPostExecute dismisses it and clears the
			// field.
			if (mUserDialog == null) {
				mUserDialog = ProgressDialog.show(mContext, "查找处理人", "正在查找处理人，请稍后...", true, false);
			}
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				// Skipped while status_user is false, which it becomes after each run until a
				// department is picked again or a department lookup finishes.
				if (!status_user) {
					return null;
				}
				List<SysUser> infos = new ArrayList<SysUser>();
				// The shared list is cleared before the request, so handlers of a previous
				// department are gone even when this query finds nothing.
				mHandleManList.clear();
				vo = EventBLL.getAppUserLists(params[0], mProcessToChoose, mConnId);
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					infos = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(vo.getData(),
							new TypeToken<List<SysUser>>() {
							}.getType());

					// Gson returns null for a null or empty body, which takes the "no data" branch
					// like an empty list.
					if (infos == null || infos.size() == 0) {
						mMessage = "查询不到数据";
					} else {
						// The empty-id "请选择" entry stays at index 0: for two users found, the list
						// holds three items and the real users are at positions 1 and 2.
						mHandleManList.add(new SelectionItem("", "请选择", ""));
						for (SysUser info : infos) {
							SelectionItem item = new SelectionItem(info.getId(), info.getName(), info.getId());
							mHandleManList.add(item);
						}
					}

				} else {
					mMessage = vo.getResponseDesc();
				}
				Message msg = new Message();
				msg.what = 4;
				// Posted whether or not users were found, so the handler rebinds the spinner and
				// updates row visibility in every non-exception case.
				mHandler.sendMessage(msg);
			} catch (AppException e) {
				mMessage = e.getMessage();
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			status_user = false;
			super.onPostExecute(result);
			if (mUserDialog != null) {
				mUserDialog.dismiss();
				mUserDialog = null;
			}
		}

	}

	/**
	 * 部门列表
	 * 
	 */
	private class GetOrgListTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Both spinners are emptied before the lookup so no department or handler from the
			// previous handling type can be submitted.
			mHandleOrgList.clear();
			UIHelper.setSpinnerAdaterGravatyRight(mHandle_org_spn, mHandleOrgList, mContext, 0);
			mHandleManList.clear();
			UIHelper.setSpinnerAdaterGravatyRight(mHandle_man_spn, mHandleManList, mContext, 0);
			if (mOrgDialog == null) {
				mOrgDialog = ProgressDialog.show(mContext, "查找部门", "正在查找部门，请稍后...", true, false);
			}
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				if (!status_org) {
					return null;
				}
				List<SysOrg> infos = new ArrayList<SysOrg>();

				String type = params[0];
				// Codes starting with "to_gd", "fk_" or "hs_" need no department, so these and a
				// cancelled task return before any request; onPostExecute then finds an empty
				// list.
				if (type.startsWith("to_gd")) {
					return null;
				} else if (type.startsWith("fk_")) {
					return null;
				} else if (type.startsWith("hs_")) {
					return null;
				} else if(isCancelled()){
					return null;
				}
				Map<String, String> map = new HashMap<String, String>();
				// The handle-org id passed in is sent only with the same-department queries below;
				// the default query uses event id, process code and connection id instead.
				map.put("id", mSelectHandleOrgId);
				// Connect type "3" or the process codes "th_qznbmsl", "th_jzywbmsl" and
				// "th_sznbmsl" use the same-department query; every other code asks for the
				// event's department list.
				if (!StringUtils.isEmpty(mConnectType) && mConnectType.equals("3")) {
					vo =EvaluateBll.getComDbByQueryParam(JSONUtill.ObjToJson(map),"qryOrgTheSameDepart");
				}else if("th_qznbmsl".equals(mProcessToChoose) || "th_jzywbmsl".equals(mProcessToChoose) || "th_sznbmsl".equals(mProcessToChoose)){
					vo =EvaluateBll.getComDbByQueryParam(JSONUtill.ObjToJson(map),"qryOrgTheSameDepart");
				} else {
					vo = EventBLL.getAppOrgLists(mEventId, mProcessToChoose, mConnId);
				}

				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					infos = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(vo.getData(),
							new TypeToken<List<SysOrg>>() {
							}.getType());
					if (infos == null || infos.size() <= 0) {
						mMessage = "查询不到数据";
					} else {
						mHandleOrgList.clear();
						for (SysOrg info : infos) {
							SelectionItem item = new SelectionItem(info.getId(), info.getName(), info.getCode());
							mHandleOrgList.add(item);
						}
					}
				} else {
					mMessage = vo.getResponseDesc();
				}

			} catch (AppException e) {
				mMessage = e.getMessage();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Marks the department lookup done and opens the gate for the handler lookup that the
			// spinner pick will trigger.
			status_org = false;
			status_user = true;
			// Both branches close the dialog; only a non-empty result rebinds the department
			// spinner, leaving it empty otherwise.
			if (mHandleOrgList != null && mHandleOrgList.size() > 0) {
				if (mOrgDialog != null) {
					mOrgDialog.dismiss();
					mOrgDialog = null;
				}

				UIHelper.setSpinnerAdaterGravatyRight(mHandle_org_spn, mHandleOrgList, mContext, 0);
			} else {
				// 找不到部门信息，影响不到其它字段，所以只需取消加载框
				if (mOrgDialog != null) {
					mOrgDialog.dismiss();
					mOrgDialog = null;
				}
			}
		}
	}

	/**
	 * Returns true only when a process code is chosen, a department is picked unless the code
	 * starts with "th_", "to_gd", "fk_" or "hs_", a deadline is entered in FL mode without a
	 * passed duration, and the opinion is non-empty; e.g. a "to_gd" code with no department passes
	 * through to the opinion check.
	 */
	private boolean checkOutMsg() {

		if (StringUtils.isEmpty(mProcessToChoose)) {
			ToastUtils.showToast(mContext, "处理方式必选");
			return false;
		} else if (mProcessToChoose.startsWith("th_") || mProcessToChoose.startsWith("to_gd") || mProcessToChoose.startsWith("fk_")
				|| mProcessToChoose.startsWith("hs_")) {

		} else {
			if (StringUtils.isEmpty(mHandleOrg_content)) {
				ToastUtils.showToast(mContext, "处理部门必选");
				return false;
			}
		}
		if (!StringUtils.isEmpty(mToApproveFlag) && mToApproveFlag.equals(EventNewDetailInfoActivity.PARAM_APPROVE_TYPE_FL)
				&& StringUtils.isEmpty(mDuration)) {
			if (StringUtils.isEmpty(mDeadline_content.getText().toString())) {
				ToastUtils.showToast(mContext, "请输入完成时限");
				return false;
			}
		}
		if (StringUtils.isEmpty(mHandle_content.getText().toString())) {
			ToastUtils.showToast(mContext, "请输入处理意见");
			return false;
		}
		return true;
	}

	/**
	 * 审批按钮提交
	 * 
	 * @param mOpinion_Interface
	 * @throws Exception
	 */
	public boolean doApprove(EventAssintantStartFrag mOpinion_Interface) throws Exception {
		Map<String, String[]> map = new HashMap<String, String[]>();
		map.put(SELECTUSER, new String[] { StringUtils.isEmpty(mHandleMan_content) ? "" : mHandleMan_content });
		map.put(SELECTORG, new String[] { StringUtils.isEmpty(mHandleOrg_content) ? "" : mHandleOrg_content });
		map.put(FORMID, new String[] { StringUtils.isEmpty(mEventId) ? "" : mEventId });
		map.put(SELECTHANDLEUSERID, new String[] { StringUtils.isEmpty(mSelectHandleUserId) ? "" : mSelectHandleUserId });
		map.put(USERID, new String[] { StringUtils.isEmpty(mCurrentUser.getId()) ? "" : mCurrentUser.getId() });

		map.put("usualContent", new String[] { "" });

		map.put(PROCESSTOCHOOSE, new String[] { StringUtils.isEmpty(mProcessToChoose) ? "" : mProcessToChoose });
		// The assignment inside this expression is what fills mApprove_content from the opinion
		// field before eventVo is built below.
		map.put(APPROVECONTENT, new String[] { StringUtils.isEmpty(mApprove_content = mHandle_content.getText().toString()) ? "" : mApprove_content });
		map.put(MESSAGEOPINION, new String[] { null });
		/*
		 * 必填项现场附件至少一个
		 */
		if (!StringUtils.isEmpty(mToApproveFlag) && mToApproveFlag.equals(EventDetailInfoActivity.PARAM_APPROVE_TYPE_XCHS)) {
			List<GalleryItem> girdList = mGallerysenceCtl.getGirdList();
			if (girdList != null && girdList.size() == 3) {
				ToastUtils.showToast(mContext, "请上传现场附件");
				return false;
			}
		}
		// The fragment's own checks run first, then the optional second fragment's checkOutMsg;
		// either failing stops before any request.
		if (checkOutMsg()) {
			if (mOpinion_Interface != null) {
				if (!mOpinion_Interface.checkOutMsg()) {
					return false;
				}
			}
			// Not cancelable; it is dismissed when message 5 or 6 arrives.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在提交...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			// Built on the UI thread from the current picks, so changes made after this point are
			// not sent.
			final EventVo eventVo = new EventVo();
			eventVo.setId(mEventId);
			eventVo.setConnId(mConnId);
			eventVo.setApproveContent(mApprove_content);
			eventVo.setCurrentUserOrgId(mOrgId);
			eventVo.setStatus(mFlowStatus);
			eventVo.setSelectUser(mHandleMan_content);
			eventVo.setSelectOrg(mHandleOrg_content);
			eventVo.setActType("event_form");
			new Thread() {
				Gson gson = new Gson();

				@Override
				public void run() {
					Looper.prepare();
					Message msg = new Message();
					try {
						// On success the response data is the id that the attachment uploads are
						// filed under, and the uploads are queued before message 5 is posted.
						vo = EventBLL.doApprove(mCurrentUser.getId(), this.gson.toJson(eventVo));
						if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
							uploadFile(vo);
							msg.what = 5;
						} else {
							msg.what = 6;
							mMessage = vo.getResponseDesc();
						}
						mHandler.sendMessage(msg);
						return;
					} catch (AppException e) {
						throw new RuntimeException(e.getMessage());
					}
				}
			}.start();
			// True means the request was started, not that it succeeded; the outcome arrives as
			// message 5 or 6.
			return true;
		}
		return false;
	}

	/**
	 * Collects up to two upload jobs, "approve" from the approval gallery and "handle" from the
	 * scene gallery, and starts FileUploadService only when at least one has files.
	 */
	private void uploadFile(HttpBasicVo vo) {
		List<FileUploadVo> fileinfos = new ArrayList<FileUploadVo>();
		FileUploadVo mFileUploadVo1 = uploadFile(mGalleryapproveCtl, "approve", "approve", vo.getData());
		if (mFileUploadVo1 != null) {
			fileinfos.add(mFileUploadVo1);
		}
		if (mGallerysenceCtl != null) {
			FileUploadVo mFileUploadVo2 = uploadFile(mGallerysenceCtl, "handle", "handle", vo.getData());
			if (mFileUploadVo2 != null) {
				fileinfos.add(mFileUploadVo2);
			}
		}
		if (fileinfos.size() == 0) {
			return;
		}
		Intent mIntent = new Intent(mContext, FileUploadService.class);
		mIntent.putParcelableArrayListExtra("fileInfoVo", (ArrayList<? extends Parcelable>) fileinfos);
		mContext.startService(mIntent);

	}

	/**
	 * Returns null for a missing controller, an empty list, or a list where no item has a local
	 * path, so add tiles without a file add nothing; otherwise one job carrying every local path.
	 */
	private FileUploadVo uploadFile(GalleryController mGalleryCtl, String contextTitle, String otherinfo, String id) {

		if (mGalleryCtl == null) {
			return null;
		}

		ArrayList<String> fileUrls = new ArrayList<String>();
		// 获取附件列表
		List<GalleryItem> mGirdListAudio = mGalleryCtl.getGirdList();
		if (mGirdListAudio == null || mGirdListAudio.size() == 0)
			return null;

		for (int i = 0; i < mGirdListAudio.size(); i++) {
			// 收集本地文件路径
			String localPath = mGirdListAudio.get(i).getLocalpath();
			if (!StringUtils.isEmpty(localPath)) {
				fileUrls.add(localPath);
			}
		}
		if (fileUrls.size() > 0) {
			FileUploadVo mFileUploadVo = new FileUploadVo();
			mFileUploadVo.setId(id);
			mFileUploadVo.setContextTitle(contextTitle);
			mFileUploadVo.setCreator(mCurrentUser.getId());
			mFileUploadVo.setTableTypeEnum(UploadTableType.EVENT);
			mFileUploadVo.setFilePahts(fileUrls);
			mFileUploadVo.setOtherinfo(otherinfo);
			return mFileUploadVo;

		}

		return null;

	}
	
	/**
	 * Sends the copy department, chosen persons and copy note with the user's org, user id, event
	 * id and status; only a successful response posts message 8, which finishes the activity.
	 */
	public void saveEventCopy(){
		new Thread(){
			@Override
			public void run(){
				try {
					Message mMessage = Message.obtain();
					EventCopyVo mEventCopyVo = new EventCopyVo();
					mEventCopyVo.setReceiverOrgId(mCopyOrg_content);
					mEventCopyVo.setReceiverId(mResponsPersonIds);
					mEventCopyVo.setOpinion(mCopy_content.getText().toString());
					HttpBasicVo vo = EventBLL.saveEventCopy(JSONUtill.ObjToJson(mEventCopyVo), mOrgId, mCurrentUser.getId(), mEventId, mStatus);
					if(vo.getResponseCode() == HttpBasicVo.SUCCESS){
						mMessage.what = 8;
						mHandler.sendMessage(mMessage);
					}
				}catch(AppException e){
					e.printStackTrace();
				}
					
			}
		}.start();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 获取系统版本号
	 * 
	 * @return
	 */
	public static int getSDKVersionNumber() {
		// Parses the string Build.VERSION.SDK and falls back to 0 when it is not a number.
		int sdkVersion;
		try {
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;
	}

}
