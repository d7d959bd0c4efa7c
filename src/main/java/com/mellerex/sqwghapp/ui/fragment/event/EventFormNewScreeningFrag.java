/*
 * Builds a filter panel for event lists: it shows or hides rows according to the list type passed
 * in its arguments, fills spinners and tag groups from local parameter tables and from a
 * background org-tree request, and turns the user's choices into an EventFormVo query. Each choice
 * is recorded twice: in condition_* strings that getData copies into the VO, and in the
 * mScreendata JSON of spinner positions and field texts, which getData serializes to screencheck.
 * A new instance receives screencheck through newinstance, and initSpinner reads it back into
 * every widget. onCreateView must run initView, initSpinner and initEvent in that order.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.GridEntryItemItemDao;
import com.mellerex.sqwghapp.dao.GridEntryItemTypeDao;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.GridEntryItemType;
import com.mellerex.sqwghapp.entity.sys.SysOrg;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.event.EventChooseOrgInfoActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventOfflineInquireActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventSearchActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventWaitInquireActivity;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridEntryItemSelectDialog;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.utils.DensityUtil;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, but onClick reacts only to the search button id it
 * checks and ignores every other view.
 */
public class EventFormNewScreeningFrag extends Fragment implements OnClickListener{

	/**
	 * Root view inflated in onCreateView; initView looks up every row inside it, so it has to be
	 * assigned before initView runs.
	 */
	private View view;

	/**
	 * Support FragmentManager of the host, handed to the event-type dialog; it stays null when the
	 * host is not one of the activities checked in onActivityCreated.
	 */
	private FragmentManager fm;

	/**
	 * JSON text of an earlier mScreendata, read from the arguments and rebuilt by getData; when it
	 * is empty, initSpinner falls back to the defaults written by initData.
	 */
	private String screencheck = "";

	// view
	private View mGrid;
	private View mType;// 事件类型
	private View mEmergency;// 紧急度
	private View mEventListType;// 列表分类
	private View mTitle;// 综合搜索
	private View mOnlyTitle;// 标题
	private View mCode;// 事件编号
	private View mContent;// 事件内容
	private View mStartTime;// 处置期限（起）
	private View mEndTime;// 处置期限（止）
	private View mStartReportTime;// 上报时间（起）
	private View mEndReportTime;// 上报时间（止）
	private View mSelectEndTime;// 承办时间（起）
	private View mSelectStartTime;// 承办时间（止）
	private View mLinkman;// 上报人
	private View mCitizenName;// 市民姓名
	private View mCitizenTel;// 市民电话
	private View mUserOrgName;// 所属部门
	private View mEventStatus;// 事件状态
	private View mHisStatus;// 历史流转状态
	private View mIsEndStatus;// 是否办结
	private View mAddress;// 位置说明
	private View mChannel;// 来源渠道
	private View mHandleOrgName;// 处置部门
	private View mHisOrg;// 历史流转部门
	private View mCheckNode;// 核查对象
	private LinearLayout mTime;// 时间分类

	private LinearLayout mFrag_event_screening_lin;

	// line
	private View mTypeSplitLine;// 事件类型的下划线
	private View mEmergencySplitLine;// 紧急度的下划线
	private View mIsEndStatusSplitLine;// 是否办结的下划线
	private View mEventListTypeSplitLine;// 列表分类的下划线
	private View mTitleSplitLine;// 综合搜索的下划线
	private View mOnlyTitleSplitLine;// 标题的下划线
	private View mCodeSplitLine;// 事件编号的下划线
	private View mContentSplitLine;// 事件内容的下划线
	private View mStartTimeSplitLine;// 处置期限（起）的下划线
	private View mEndTimeSplitLine;// 处置期限（止）的下划线
	private View mStartReportTimeSplitLine;// 上报时间（起）的下划线
	private View mEndReportTimeSplitLine;// 上报时间（止）的下划线
	private View mLinkmanSplitLine;// 上报人的下划线
	private View mCitizenNameSplitLine;// 市民姓名的下划线
	private View mCitizenTelSplitLine;// 市民电话的下划线
	private View mEventStatusSplitLine;// 事件状态的下划线
	private View mHisStatusSplitLine;// 历史流转状态的下划线
	private View mTimeSplitLine;// 时间分类的下划线
	private View mChannelSplitLine;// 信息来源分类的下划线
	private View mHandleOrgNameSplitLine;// 处置部门分类的下划线
	private View mHisOrgSplitLine;// 历史流转部门分类的下划线
	private View mInfoSourcesLinSplitLine;// 市民上报的下划线
	private LinearLayout mInfoSourcesLin;//市民上报
	

	// viewTxt
	private EditText mGrid_EditText;// 所属政府网格
	private EditText mType_EditText;// 事件类型
	private EditText mUserOrgName_EditText;// 所属部门

	private EditText mTitle_EditText;// 综合搜索
	private EditText mOnlyTitle_EditText;// 标题
	private EditText mCode_EditText;// 事件编号
	private EditText mContent_EditText;// 事件内容
	private EditText mLinkman_EditText;// 上报人
	private EditText mCitizenName_EditText;// 市民姓名
	private EditText mCitizenTel_EditText;// 市民电话
	private EditText mAddress_EditText;// 位置说明

	// spinner
	private Spinner mEmergency_Spinner;// 紧急度
	private Spinner mIsEndStatus_Spinner;// 是否办结
	private Spinner mEventListType_Spinner;// 列表分类
	private Spinner mChannel_Spinner;// 来源渠道分类
	private Spinner mCheckNode_Spinner;// 核查对象分类
	private Spinner mEventStatus_Spinner;// 事件状态
	private Spinner mHisStatus_Spinner;// 历史流转状态
	private Spinner mHandleOrgName_Spinner;// 处置部门分类
	private Spinner mHisOrg_Spinner;// 历史流转部门分类
	private Spinner mInfoSource_Spinner;

	private TagFlowLayout mInfoSource;// 信息来源
	private TagFlowLayout mInfoWarning;// 信息预警
	private View mLineraLayout_mySelectTime;
	private TagFlowLayout mInfoMySelect;// 我的选择
	private TextView mStartTime_TextView;// 开始处置期限
	private ImageView mStartTime_ImageView;// 开始处置期限
	private TextView mEndTime_TextView;// 结束处置期限
	private ImageView mEndTime_ImageView;// 结束处置期限
	private TextView mStartReportTime_TextView;// 开始上报期限
	private ImageView mStartReportTime_ImageView;// 开始上报期限
	private TextView mEndReportTime_TextView;// 结束上报期限
	private ImageView mEndReportTime_ImageView;// 结束上报期限
	private TextView mSelectEndTime_TextView;// 承办时间（起）
	private ImageView mSelectEndTime_ImageView;// 承办时间（起）
	private TextView mSelectStartTime_TextView;// 承办时间（止）
	private ImageView mSelectStartTime_ImageView;// 承办时间（止）
	private Context mContext;
	private Calendar mCalendar;
	private ProgressDialog mProgressDialog;

	private String screenCondition = "";

	
	private EventFormVo condition_eventformvo;// 查询条件
	private String condition_mType;// 判断是列表，分派等
	private String condition_gridCode;// 所属网格
	private String condition_event_type;// 类型编码
	private String condition_event_emergency;// 紧急度
	private String condition_event_is_end_status;// 是否办结
	private String condition_event_list_type;// 列表分类
	private String condition_event_title;// 综合搜索
	private String condition_event_only_title;// 标题
	private String condition_event_code;// 事件编码
	private String condition_event_content;// 事件内容
	private String condition_event_status;// 事件状态
	private String condition_event_his_status;// 历史流转状态
	private String condition_event_his_org;// 历史流转部门
	private String condition_event_start_time;// 起始
	private String condition_event_end_time;// 截止
	private String condition_event_start_report_time;// 起始上报时间
	private String condition_event_end_report_time;// 截止上报时间

	private String condition_event_select_end_time;// 承办截止时间
	private String condition_event_select_start_time;// 承办起始时间

	private String condition_event_linkman;// 上报人
	private String condition_event_citizen_name;// 市民姓名
	private String condition_event_citizen_tel;// 市民电话
	private String condition_event_user_org_name;// 处置部门
	private String condition_event_info_source;// 信息来源
	private String condition_event_info_mySelect;// 我的选择
	private String condition_event_info_warning;// 信息预警
	private String condition_event_address;// 位置说明
	private String condition_event_channel;// 来源渠道
	private String condition_event_handle_org_name;// 处置部门
	private String condition_event_check_node;// 核查对象
	
	private JSONObject mScreendata;// 筛选条数数据
	/**
	 * Read from the arguments. While true, xqsj and xqwt panels force the 是否办结 spinner to
	 * not_ut_gd instead of its saved position; getData sets it to false once a query has been
	 * built.
	 */
	private boolean isFistFlag;

	List<SelectionItem> mGridSelection = new ArrayList<SelectionItem>();
	// 事件类型
	List<SelectionItem> mEventType = new ArrayList<SelectionItem>();
	// 紧急度
	List<SelectionItem> mEmergencyLevel = new ArrayList<SelectionItem>();
	// 是否办结
	List<SelectionItem> mIsEndStatusList = new ArrayList<SelectionItem>();
	// 上报人
	List<SelectionItem> mUserOrgNameList = new ArrayList<SelectionItem>();
	// 列表分类
	List<SelectionItem> mEventListTypes = new ArrayList<SelectionItem>();
	// 渠道分类
	List<SelectionItem> mChannelList = new ArrayList<SelectionItem>();
	// 处置部门分类
	List<SelectionItem> mHandleOrgNameList = new ArrayList<SelectionItem>();
	// 历史流转分类
	List<SelectionItem> mHisOrgList = new ArrayList<SelectionItem>();
	// 核查对象分类
	List<SelectionItem> mCheckNodeList = new ArrayList<SelectionItem>();
	// 信息来源
	private List<SelectionItem> mInformationSource = new ArrayList<SelectionItem>();
	// 信息预警
	private List<SelectionItem> mInformationWarning = new ArrayList<SelectionItem>();
	// 我的选择
	private List<SelectionItem> mInformationMySelect = new ArrayList<SelectionItem>();
	// 事件状态
	private List<SelectionItem> mProcessStatus = new ArrayList<SelectionItem>();
	
	/**
	 * Assigned only through setWhereAndType. initView, initSpinner and the type dialog compare it
	 * with wt and wt_search, so the setter must run before onCreateView for those checks to see a
	 * value.
	 */
	private String mWhere;
	private String mTypeTxt;
	
	/**
	 * Id of the org chosen in EventChooseOrgInfoActivity; initSpinner restores it from userOrgId
	 * and getData writes it back under the same key.
	 */
	private String mOrgId = "";

	// 部门信息数据
	private Handler mHandler = new Handler(){
		// The no-argument Handler is bound to the Looper of the thread that constructs the
		// fragment, and handleMessage updates spinners, so that thread must be the UI thread. Each
		// SysOrg becomes a single SelectionItem object that is added to both the handle-org and
		// the history-org lists.
		public void handleMessage(android.os.Message msg) {
			// Only a List payload is handled. A failed request still sends an empty list, which
			// leaves both lists empty and the two org spinners without new adapters.
			if (msg.obj instanceof List){
				List<SysOrg> list = (List<SysOrg>)msg.obj;
				for (int i = 0; i < list.size(); i++) {
					SysOrg sysOrg = list.get(i);
					SelectionItem item = new SelectionItem(sysOrg.getId(), sysOrg.getName(),sysOrg.getCode());
					mHandleOrgNameList.add(item);
					mHisOrgList.add(item);
				}
				// After wrapping, index 0 is 全部 and every org moves down by one. For example,
				// three orgs give four entries, and a saved handleOrgName of 2 selects the second
				// org.
				if(mHandleOrgNameList.size() >  0){
					mHandleOrgNameList = getListItem(mHandleOrgNameList);
					UIHelper.setSpinnerAdaterGravatyRight(mHandleOrgName_Spinner, mHandleOrgNameList, mContext, getSavedPosition("handleOrgName"));
				}
				if (mHisOrgList.size() > 0) {
					mHisOrgList = getListItem(mHisOrgList);
					UIHelper.setSpinnerAdaterGravatyRight(mHisOrg_Spinner, mHisOrgList, mContext, getSavedPosition("hisOrg"));
				}
			
			}
            
        }
	};
	/**
	 * Packs the saved VO, the list type and screencheck into the arguments that onCreate reads.
	 * isFistFlag is not stored here, so getBoolean in onCreate returns false for it.
	 */
	public static EventFormNewScreeningFrag newinstance(EventFormVo vo, String mType,
			String screencheck) {
		EventFormNewScreeningFrag f = new EventFormNewScreeningFrag();
		Bundle args = new Bundle();
		args.putParcelable("condition_eventformvo", vo);
		args.putString("type", mType);
		args.putString("screencheck", screencheck);
		f.setArguments(args);
		return f;
	}

	/**
	 * Same as the three-argument form, but it also stores isFistFlag. onClick uses this form to
	 * rebuild the panel after a search.
	 */
	public static EventFormNewScreeningFrag newinstance(EventFormVo vo, String mType,
			String screencheck,boolean isFistFlag) {
		EventFormNewScreeningFrag f = new EventFormNewScreeningFrag();
		Bundle args = new Bundle();
		args.putParcelable("condition_eventformvo", vo);
		args.putString("type", mType);
		args.putString("screencheck", screencheck);
		args.putBoolean("isFistFlag", isFistFlag);
		f.setArguments(args);
		return f;
	}
	
	public boolean isFistFlag() {
		return isFistFlag;
	}

	public void setFistFlag(boolean isFistFlag) {
		this.isFistFlag = isFistFlag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read here, before onCreateView, because initView and initSpinner branch on
		// condition_mType and screencheck. Without arguments these fields keep their initial
		// values.
		if (getArguments() != null) {
			condition_eventformvo = getArguments().getParcelable(
					"condition_eventformvo");

			condition_mType = getArguments().getString("type");

			screencheck = getArguments().getString("screencheck");
			
			isFistFlag  = getArguments().getBoolean("isFistFlag");

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// mContext must be set before initView, because the spinner and tag code uses it.
		// mOrgGridCode must be set before getAllOrgTree reads it on the worker thread.
		mContext = getActivity();
		mOrgGridCode = ((AppContext) getActivity().getApplication())
				.getOrgGridCode();
		view = inflater.inflate(R.layout.frag_event_new_screening, container,
				false);
		initView();
		
		// initSpinner sets the restored positions before initEvent attaches the listeners. A
		// Spinner reports its current selection to its listener after layout, which is what copies
		// the restored positions into the condition_* fields.
		initSpinner();
		initEvent();
		
		// Started last. Its result arrives later through mHandler, which fills the two org
		// spinners after the rest of the form is already built.
		getAllOrgTree();

		return view;
	}


	/**
	 * Every row layout has the same child ids (item_name, item_content, item_spinner, item_img,
	 * item_sign), so each widget is found by looking up the shared id inside its own row.
	 */
	private void initView() {
		
		// 所属政府网格
		mGrid = view.findViewById(R.id.frag_event_screening_grid);
		mGrid.setVisibility(View.GONE);
		// 事件类型
		mType = view.findViewById(R.id.frag_event_screening_type);
		mEmergency = view.findViewById(R.id.frag_event_screening_emergency);
		mEmergencySplitLine = view.findViewById(R.id.frag_event_screening_emergency_split_line); 
		mEmergency.setVisibility(View.GONE);
		mEmergencySplitLine.setVisibility(View.GONE);
		mTypeSplitLine = view.findViewById(R.id.frag_event_screening_type_split_line); 
		mFrag_event_screening_lin = (LinearLayout) view.findViewById(R.id.frag_event_screening_lin);
		mIsEndStatus = view.findViewById(R.id.frag_event_screening_is_end_status);
		mIsEndStatusSplitLine = view.findViewById(R.id.frag_event_screening_is_end_status_split_line);
		mEventListType = view.findViewById(R.id.frag_event_screening_list_type);
		mEventListTypeSplitLine = view.findViewById(R.id.frag_event_screening_list_type_split_line); 
		// 综合搜索
		mTitle = view.findViewById(R.id.frag_event_screening_title); 
		mTitleSplitLine = view.findViewById(R.id.frag_event_screening_title_split_line); 
		mOnlyTitle = view.findViewById(R.id.frag_event_screening_only_title); 
		mOnlyTitleSplitLine = view.findViewById(R.id.frag_event_screening_only_title_split_line); 
		mCode = view.findViewById(R.id.frag_event_screening_code); 
		mCodeSplitLine = view.findViewById(R.id.frag_event_screening_code_split_line); 
		mCode.setVisibility(View.GONE);
		mCodeSplitLine.setVisibility(View.GONE);
		mContent = view.findViewById(R.id.frag_event_screening_content); 
		mContentSplitLine = view.findViewById(R.id.frag_event_screening_content_split_line); 
		mContent.setVisibility(View.GONE);
		mContentSplitLine.setVisibility(View.GONE);
		mStartTime = view.findViewById(R.id.frag_event_screening_start_time); 
		mEndTime = view.findViewById(R.id.frag_event_screening_end_time); 
		mStartTimeSplitLine = view.findViewById(R.id.frag_event_screening_start_time_split_line); 
		mEndTimeSplitLine = view.findViewById(R.id.frag_event_screening_end_time_split_line);
		mStartReportTime = view.findViewById(R.id.frag_event_screening_start_report_time); 
		mEndReportTime = view.findViewById(R.id.frag_event_screening_end_report_time); 
		mStartReportTimeSplitLine = view.findViewById(R.id.frag_event_screening_start_report_time_split_line); 
		mEndReportTimeSplitLine = view.findViewById(R.id.frag_event_screening_end_report_time_split_line);
		mSelectEndTime = view.findViewById(R.id.frag_event_select_end_time);
		mSelectStartTime = view.findViewById(R.id.frag_event_select_start_time);
		mLinkman = view.findViewById(R.id.frag_event_screening_linkman); 
		mLinkmanSplitLine = view.findViewById(R.id.frag_event_screening_linkman_split_line); 
		mLinkman.setVisibility(View.GONE);
		mLinkmanSplitLine.setVisibility(View.GONE);
		mCitizenName = view.findViewById(R.id.frag_event_screening_citizen_name); 
		mCitizenNameSplitLine = view.findViewById(R.id.frag_event_screening_citizen_name_split_line); 
		mCitizenTel = view.findViewById(R.id.frag_event_screening_citizen_tel); 
		mCitizenTelSplitLine = view.findViewById(R.id.frag_event_screening_citizen_tel_split_line); 
		mUserOrgName = view.findViewById(R.id.frag_event_screening_user_org_name); 
		mUserOrgName.setVisibility(View.GONE);
		mInfoSource = (TagFlowLayout) view.findViewById(R.id.info_sources);
		mInfoWarning = (TagFlowLayout) view.findViewById(R.id.info_warning);
		//时间分类
		mTime = (LinearLayout) view.findViewById(R.id.frag_event_screening_time);
		
		//时间分割线
		mTimeSplitLine = view.findViewById(R.id.frag_event_screening_time_split_line);
		mInfoMySelect = (TagFlowLayout) view.findViewById(R.id.info_myselect);
		mLineraLayout_mySelectTime = view.findViewById(R.id.ll_myselect_time);
		mEventStatus = view.findViewById(R.id.frag_event_screening_event_status);// 事件状态
		mAddress = view.findViewById(R.id.frag_event_screening_address);// 位置说明
		mEventStatusSplitLine = view.findViewById(R.id.frag_event_screening_event_status_split_line);// 事件状态的分割线
		mChannel = view.findViewById(R.id.frag_event_screening_channel);// 来源渠道
		mChannelSplitLine = view.findViewById(R.id.frag_event_screening_channel_split_line);// 来源渠道的分割线
		mHandleOrgName = view.findViewById(R.id.frag_event_screening_userOrgName);// 处置部门
		mHandleOrgNameSplitLine = view.findViewById(R.id.frag_event_screening_userOrgName_split_line);// 处置部门的分割线
		mHisOrg=view.findViewById(R.id.frag_event_screening_hisOrg);//历史流转部门
		mHisOrgSplitLine=view.findViewById(R.id.frag_event_screening_hisOrg_split_line);// 历史流转部门的分割线
		mHisStatus = view.findViewById(R.id.frag_event_screening_hisStatus);// 历史流转状态
		mHisStatusSplitLine = view.findViewById(R.id.frag_event_screening_hisStatus_split_line);// 历史流转状态的分割
		// The history-org and history-status rows are shown only for xqsj and xqwt lists and
		// hidden for every other type.
		if(condition_mType.equals("xqsj") || "xqwt".equals(condition_mType)){
			mHisOrg.setVisibility(View.VISIBLE);
			mHisOrgSplitLine.setVisibility(View.VISIBLE);
			mHisStatus.setVisibility(View.VISIBLE);
			mHisStatusSplitLine.setVisibility(View.VISIBLE);
		}else{
			mHisOrg.setVisibility(View.GONE);
			mHisOrgSplitLine.setVisibility(View.GONE);
			mHisStatus.setVisibility(View.GONE);
			mHisStatusSplitLine.setVisibility(View.GONE);
		}
					// 核查对象
		mCheckNode = view.findViewById(R.id.frag_event_screening_check_node);
		mCheckNode.setVisibility(View.GONE);

		// 信息来源布局
		mInfoSourcesLin = (LinearLayout) view.findViewById(R.id.frag_event_screening_info_sources_lin);
		// 下面的分割线
		mInfoSourcesLinSplitLine=view.findViewById(R.id.frag_event_screening_info_sources_split_lin);
		// 如果是市民上报，隐藏信息来源
		if(!StringUtils.isEmpty(condition_mType) && condition_mType.equals("sbssReportedEvent")){
			mInfoSourcesLin.setVisibility(View.GONE);
			mInfoSourcesLinSplitLine.setVisibility(View.GONE);
		}
		
		// sbssReportedEvent hides the combined search row. Every other type hides the plain title
		// row instead, which is why getData reads both fields.
		if(!StringUtils.isEmpty(condition_mType) && condition_mType.equals("sbssReportedEvent")){
			//综合搜索
			mTitle.setVisibility(View.GONE);
			mTitleSplitLine.setVisibility(View.GONE);
		}else{
			//标题
			mOnlyTitle.setVisibility(View.GONE);
			mOnlyTitleSplitLine.setVisibility(View.GONE);
		}
		
		// The report-time range and the 是否办结 spinner are shown only for xqsj and xqwt lists.
		if ("xqsj".equals(condition_mType) || "xqwt".equals(condition_mType)) {
			mStartReportTime.setVisibility(View.VISIBLE);
			mEndReportTime.setVisibility(View.VISIBLE);
			mStartReportTimeSplitLine.setVisibility(View.VISIBLE);
			mEndReportTimeSplitLine.setVisibility(View.VISIBLE);
			mIsEndStatus.setVisibility(View.VISIBLE);
			mIsEndStatusSplitLine.setVisibility(View.VISIBLE);
		}else{
			mStartReportTime.setVisibility(View.GONE);
			mEndReportTime.setVisibility(View.GONE);
			mStartReportTimeSplitLine.setVisibility(View.GONE);
			mEndReportTimeSplitLine.setVisibility(View.GONE);
			mIsEndStatus.setVisibility(View.GONE);
			mIsEndStatusSplitLine.setVisibility(View.GONE);
		}
		
		// The current handle-org spinner is shown for xqsj, yqsp and xqwt lists.
		if(!StringUtils.isEmpty(condition_mType) && (condition_mType.equals("xqsj") || condition_mType.equals("yqsp")) || condition_mType.equals("xqwt")){
			mHandleOrgName.setVisibility(View.VISIBLE);
			mHandleOrgNameSplitLine.setVisibility(View.VISIBLE);
		}else{
			mHandleOrgName.setVisibility(View.GONE);
			mHandleOrgNameSplitLine.setVisibility(View.GONE);
		}
		
		// bth lists hide the current-step spinner together with the channel divider.
		if(!StringUtils.isEmpty(condition_mType) && condition_mType.equals("bth")){
			mEventStatus.setVisibility(View.GONE);
			mChannelSplitLine.setVisibility(View.GONE);
		}else{
			mEventStatus.setVisibility(View.VISIBLE);
			mChannelSplitLine.setVisibility(View.VISIBLE);
		}
		mAddress.setVisibility(View.GONE); 
		mEventStatusSplitLine.setVisibility(View.GONE);

		// Grid and type are pick-only fields: focus is turned off so that a tap reaches the click
		// listeners set in onActivityCreated, which open the selection dialogs.
		mGrid_EditText = (EditText) mGrid.findViewById(R.id.item_content);
		mType_EditText = (EditText) mType.findViewById(R.id.item_content);// 类型
		// 禁用编辑
		mGrid_EditText.setFocusable(false);
		mType_EditText.setFocusable(false);
		mGrid_EditText.setHint("请选择");
		mType_EditText.setHint("请选择");
		mGrid_EditText.setBackgroundResource(R.drawable.spinner_background_arrow);
		mType_EditText.setBackgroundResource(R.drawable.spinner_background_arrow);

		mTitle_EditText = (EditText) mTitle.findViewById(R.id.item_content);// 综合搜索
		if (!StringUtils.isEmpty(condition_mType) && condition_mType.equals("yqsp")) 
		{
			mTitle_EditText.setHint("编号/标题/内容/上报人");
		}else{
			mTitle_EditText.setHint("编号/标题/内容/上报人/位置说明");
		}
		mOnlyTitle_EditText = (EditText) mOnlyTitle.findViewById(R.id.item_content);// 标题
		mCode_EditText = (EditText) mCode.findViewById(R.id.item_content);// 事件编号
		mContent_EditText = (EditText) mContent.findViewById(R.id.item_content);// 事件内容
		mLinkman_EditText = (EditText) mLinkman.findViewById(R.id.item_content);// 上报人
		mCitizenName_EditText = (EditText) mCitizenName
				.findViewById(R.id.item_content);// 市民姓名
		mCitizenTel_EditText = (EditText) mCitizenTel
				.findViewById(R.id.item_content);// 市民电话
		mUserOrgName_EditText = (EditText) mUserOrgName
				.findViewById(R.id.item_content);// 所属部门
		mUserOrgName_EditText.setFocusable(false);
		mAddress_EditText = (EditText) mAddress.findViewById(R.id.item_content);// 位置说明
		// Each date row shows its value in item_content and a calendar icon in item_img. Only the
		// icons get click listeners in initEvent, and the chosen value is written back into these
		// text views.
		mStartTime_TextView = (TextView) mStartTime
				.findViewById(R.id.item_content);
		mStartTime_ImageView = (ImageView) mStartTime.findViewById(R.id.item_img);
		mStartTime_ImageView.setImageResource(R.drawable.ic_calendar);
		mEndTime_TextView = (TextView) mEndTime.findViewById(R.id.item_content);
		mEndTime_ImageView = (ImageView) mEndTime.findViewById(R.id.item_img);
		mEndTime_ImageView.setImageResource(R.drawable.ic_calendar);
		mStartReportTime_TextView = (TextView) mStartReportTime
				.findViewById(R.id.item_content);
		mStartReportTime_ImageView = (ImageView) mStartReportTime
				.findViewById(R.id.item_img);
		mStartReportTime_ImageView.setImageResource(R.drawable.ic_calendar);
		mEndReportTime_TextView = (TextView) mEndReportTime
				.findViewById(R.id.item_content);
		mEndReportTime_ImageView = (ImageView) mEndReportTime
				.findViewById(R.id.item_img);
		mEndReportTime_ImageView.setImageResource(R.drawable.ic_calendar);
		mSelectEndTime_TextView = (TextView) mSelectEndTime
				.findViewById(R.id.item_content);
		mSelectEndTime_ImageView = (ImageView) mSelectEndTime
				.findViewById(R.id.item_img);
		mSelectEndTime_ImageView.setImageResource(R.drawable.ic_calendar);
		mSelectStartTime_TextView = (TextView) mSelectStartTime
				.findViewById(R.id.item_content);
		mSelectStartTime_ImageView = (ImageView) mSelectStartTime
				.findViewById(R.id.item_img);
		mSelectStartTime_ImageView.setImageResource(R.drawable.ic_calendar);

		mEmergency_Spinner = (Spinner) mEmergency.findViewById(R.id.item_spinner);// 紧急度
		mIsEndStatus_Spinner = (Spinner) mIsEndStatus.findViewById(R.id.item_spinner);// 是否办结
		mEventListType_Spinner = (Spinner) mEventListType.findViewById(R.id.item_spinner);// 列表分类
		mEventStatus_Spinner = (Spinner) mEventStatus.findViewById(R.id.item_spinner);// 事件状态
		mHisStatus_Spinner = (Spinner) mHisStatus.findViewById(R.id.item_spinner);// 历史流转状态
		mChannel_Spinner = (Spinner) mChannel.findViewById(R.id.item_spinner);// 来源渠道
		mHandleOrgName_Spinner = (Spinner) mHandleOrgName.findViewById(R.id.item_spinner);// 处置部门
		mHisOrg_Spinner=(Spinner) mHisOrg.findViewById(R.id.item_spinner);//历史流转部门
		
		mCheckNode_Spinner = (Spinner) mCheckNode.findViewById(R.id.item_spinner);// 核查对象

		setViewNameConfig(mGrid, "所属网格");
		setViewNameConfig(mType, "事件类型");
		setViewNameConfig(mEmergency, "紧急度");
		setViewNameConfig(mIsEndStatus, "是否办结");
		setViewNameConfig(mEventListType, "列表分类");
		setViewNameConfig(mTitle, "综合搜索");
		setViewNameConfig(mOnlyTitle, "标题");
		setViewNameConfig(mCode, "事件编号");
		setViewNameConfig(mContent, "事件内容");
		setViewNameConfig(mStartTime, "处置期限（起）");
		setViewNameConfig(mEndTime, "处置期限（止）");
		setViewNameConfig(mStartReportTime, "上报时间（起）");
		setViewNameConfig(mEndReportTime, "上报时间（止）");
		setViewNameConfig(mLinkman, "上报人");
		setViewNameConfig(mCitizenName, "市民姓名");
		setViewNameConfig(mCitizenTel, "市民电话");
		setViewNameConfig(mUserOrgName, "所属部门");
		setViewNameConfig(mEventStatus, "当前环节");
		setViewNameConfig(mHisStatus, "历史流转环节");
		setViewNameConfig(mAddress, "位置说明");
		setViewNameConfig(mSelectEndTime, "承办时间（起）");
		setViewNameConfig(mSelectStartTime, "承办时间（止）");
		setViewNameConfig(mChannel, "来源渠道");
		setViewNameConfig(mHandleOrgName, "当前处置部门");
		setViewNameConfig(mHisOrg, "历史流转部门");
		setViewNameConfig(mCheckNode, "核查对象");
		
		// item_sign is made INVISIBLE rather than GONE, so every row keeps the space that view
		// takes up and the labels stay aligned.
		TextView mGridSign = (TextView) mGrid.findViewById(R.id.item_sign);
		mGridSign.setVisibility(View.INVISIBLE);
		TextView mTypeSign = (TextView) mType.findViewById(R.id.item_sign);
		mTypeSign.setVisibility(View.INVISIBLE);
		TextView mEmergencySign = (TextView) mEmergency.findViewById(R.id.item_sign);
		mEmergencySign.setVisibility(View.INVISIBLE);
		TextView mEventListTypeSign = (TextView) mEventListType.findViewById(R.id.item_sign);
		mEventListTypeSign.setVisibility(View.INVISIBLE);
		TextView mIsEndStatusSign = (TextView) mIsEndStatus.findViewById(R.id.item_sign);
		mIsEndStatusSign.setVisibility(View.INVISIBLE);
		TextView mTitleSign = (TextView) mTitle.findViewById(R.id.item_sign);
		mTitleSign.setVisibility(View.INVISIBLE);
		TextView mOnlyTitleSign = (TextView) mOnlyTitle.findViewById(R.id.item_sign);
		mOnlyTitleSign.setVisibility(View.INVISIBLE);
		TextView mCodeSign = (TextView) mCode.findViewById(R.id.item_sign);
		mCodeSign.setVisibility(View.INVISIBLE);
		TextView mContentSign = (TextView) mContent.findViewById(R.id.item_sign);
		mContentSign.setVisibility(View.INVISIBLE);
		TextView mStartTimeSign = (TextView) mStartTime.findViewById(R.id.item_sign);
		mStartTimeSign.setVisibility(View.INVISIBLE);
		TextView mEndTimeSign = (TextView) mEndTime.findViewById(R.id.item_sign);
		mEndTimeSign.setVisibility(View.INVISIBLE);
		TextView mStartReportTimeSign = (TextView) mStartReportTime
				.findViewById(R.id.item_sign);
		mStartReportTimeSign.setVisibility(View.INVISIBLE);
		TextView mEndReportTimeSign = (TextView) mEndReportTime
				.findViewById(R.id.item_sign);
		mEndReportTimeSign.setVisibility(View.INVISIBLE);
		
		
TextView mSelectStartTimeSign = (TextView) mSelectStartTime
		.findViewById(R.id.item_sign);
mSelectStartTimeSign.setVisibility(View.INVISIBLE);
TextView mSelectEndTimeSign = (TextView) mSelectEndTime
		.findViewById(R.id.item_sign);
mSelectEndTimeSign.setVisibility(View.INVISIBLE);
		TextView mLinkmanSign = (TextView) mLinkman.findViewById(R.id.item_sign);
		mLinkmanSign.setVisibility(View.INVISIBLE);
		TextView mCitizenNameSign = (TextView) mCitizenName
				.findViewById(R.id.item_sign);
		mCitizenNameSign.setVisibility(View.INVISIBLE);
		TextView mCitizenTelSign = (TextView) mCitizenTel
				.findViewById(R.id.item_sign);
		mCitizenTelSign.setVisibility(View.INVISIBLE);
		TextView mUserOrgNameSign = (TextView) mUserOrgName
				.findViewById(R.id.item_sign);
		mUserOrgNameSign.setVisibility(View.INVISIBLE);
		TextView mEventStatuSign = (TextView) mEventStatus
				.findViewById(R.id.item_sign);
		mEventStatuSign.setVisibility(View.INVISIBLE);
		TextView mHisStatuSign = (TextView) mHisStatus
				.findViewById(R.id.item_sign);
		mHisStatuSign.setVisibility(View.INVISIBLE);
		TextView mAddressSign = (TextView) mAddress.findViewById(R.id.item_sign);
		mAddressSign.setVisibility(View.INVISIBLE);
		
		TextView mChannelSign = (TextView) mChannel.findViewById(R.id.item_sign);
		mChannelSign.setVisibility(View.INVISIBLE);
		
		TextView mHandleOrgNameSign = (TextView) mHandleOrgName.findViewById(R.id.item_sign);
		mHandleOrgNameSign.setVisibility(View.INVISIBLE);
		
		TextView mHisOrgSign = (TextView) mHisOrg.findViewById(R.id.item_sign);
		mHisOrgSign.setVisibility(View.INVISIBLE);
		
		
		TextView mCheckNodeSign = (TextView) mCheckNode.findViewById(R.id.item_sign);
		mCheckNodeSign.setVisibility(View.INVISIBLE);
		
		// These three rows are hidden for every list type, after the type-based rules above have
		// run.
		mEventListType.setVisibility(View.GONE);
		mEventListTypeSplitLine.setVisibility(View.GONE);
		mCitizenName.setVisibility(View.GONE);
		mCitizenNameSplitLine.setVisibility(View.GONE);
		mCitizenTel.setVisibility(View.GONE);
		mCitizenTelSplitLine.setVisibility(View.GONE);
		
		//市民上报不显示时间
		if(!StringUtils.isEmpty(condition_mType) && condition_mType.equals("sbssReportedEvent")){
			//时间分类
			mTime.setVisibility(View.GONE);
			//时间分割线
			mTimeSplitLine.setVisibility(View.GONE);
		}
		
		// wt and wt_search hide the deal-time range. mWhere is set only through setWhereAndType.
		if("wt".equals(mWhere) || "wt_search".equals(mWhere)){
			//隐藏处置期限
			mStartTime.setVisibility(View.GONE);
			mEndTime.setVisibility(View.GONE);
			mStartTimeSplitLine.setVisibility(View.GONE);
			mEndTimeSplitLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets a row's label through its item_name child. Null text, or a row without that child, is
	 * skipped rather than causing an error.
	 */
	private void setViewNameConfig(View view, String text) {
		TextView itemName = (TextView) view.findViewById(R.id.item_name);
		if (text != null && itemName != null) {
			itemName.setText(text);
		}
	}

	/**
	 * Every spinner listener here follows one rule. Position 0 is the 全部 entry added by
	 * getListItem and maps to an empty condition; any other position maps to that entry's code, or
	 * its id for the two org spinners. The position itself goes into mScreendata under the row's
	 * key so that getData can serialize it.
	 */
	private void initEvent() {
		mEmergency_Spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					mScreendata.put("emergency", position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// For example, if emergencyLevel returns rows A and B, the list is [全部, A, B]:
				// position 2 gives B's code and position 0 gives an empty string.
				if (position != 0) {
					condition_event_emergency = mEmergencyLevel.get(position)
							.getCode();
				}else{
					condition_event_emergency = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mIsEndStatus_Spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					mScreendata.put("isEndStatus", position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (position != 0) {
					condition_event_is_end_status = mIsEndStatusList.get(position)
							.getCode();
				}else{
					condition_event_is_end_status = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		mChannel_Spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					mScreendata.put("channel", position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (position != 0) {
					condition_event_channel = mChannelList.get(position)
							.getCode();
				}else{
					condition_event_channel = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mHandleOrgName_Spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					mScreendata.put("handleOrgName", position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (position != 0) {
					// Uses getId of the chosen org item, unlike the spinners above, which use
					// getCode.
					condition_event_handle_org_name = mHandleOrgNameList.get(position)
							.getId();
				}else{
					condition_event_handle_org_name = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		
		mHisOrg_Spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					mScreendata.put("hisOrg", position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (position != 0) {
					condition_event_his_org = mHisOrgList.get(position)
							.getId();
				}else{
					condition_event_his_org = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		
		mCheckNode_Spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					mScreendata.put("checkNode", position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (position != 0) {
					condition_event_check_node = mCheckNodeList.get(position)
							.getCode();
				}else{
					condition_event_check_node = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		mEventListType_Spinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						try {
							mScreendata.put("eventListType", position);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (position != 0) {
							condition_event_list_type = mEventListTypes.get(position)
									.getCode();
						} else {
							condition_event_list_type = "";
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		mEventStatus_Spinner
		.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				try {
					mScreendata.put("eventStatus", position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (position != 0) {
					condition_event_status = mProcessStatus.get(position)
							.getCode();
				} else {
					condition_event_status = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The history-status spinner indexes mProcessStatus, the same list the current-step
		// spinner uses, so a given position means the same step in both.
		mHisStatus_Spinner
		.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				try {
					mScreendata.put("hisStatus", position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (position != 0) {
					condition_event_his_status = mProcessStatus.get(position)
							.getCode();
				} else {
					condition_event_his_status = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Only the calendar icons open date pickers. Each picker writes into its matching text
		// view, and getData reads and converts that text later.
		mStartTime_ImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogForStartTime();
			}
		});

		mEndTime_ImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogForEndTime();
			}
		});

		mStartReportTime_ImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogForStartReportTime();
			}
		});

		mEndReportTime_ImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogForEndReportTime();
			}
		});
		// 结束时间
		mSelectEndTime_ImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogForSelectEndTime();
			}
		});
		// 开始时间
		mSelectStartTime_ImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogForSelectStartTime();
			}
		});
	}

	/**
	 * Org grid code from AppContext. It is read in onCreateView and sent with the org-tree
	 * request.
	 */
	private String mOrgGridCode;
	/**
	 * 获取所有部门信息
	 */
	private void getAllOrgTree(){
		// Runs the request off the UI thread and passes the parsed list to mHandler. Gson parses
		// the data with the yyyy-MM-dd HH:mm:ss date pattern, and a TypeToken is needed because
		// List<SysOrg> loses its element type at runtime.
		new Thread(){
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				try {
					List<SysOrg> datas = new ArrayList<SysOrg>();
					HttpBasicVo vo = EventBLL.getAllOrgTree(mOrgGridCode);

					// A response that is not a success leaves datas empty, and that empty list is
					// still sent. An AppException skips sendMessage, so the org spinners are not
					// filled at all.
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Gson gs = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd HH:mm:ss").create();
						Type dataType = new TypeToken<List<SysOrg>>() {
						}.getType();
						String strData = vo.getData();
						datas = gs.fromJson(strData, dataType);
					}
					msg.obj = datas;
					mHandler.sendMessage(msg);
				} catch (AppException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Activity activity = getActivity();
		// Each instance keeps the fm of its own host. It is set only for these three host
		// activities. The type dialog receives it.
		if(activity instanceof EventWaitInquireActivity){
			fm = ((EventWaitInquireActivity)activity).getSupportFragmentManager();
		}else if(activity instanceof EventOfflineInquireActivity){
			fm = ((EventOfflineInquireActivity)activity).getSupportFragmentManager();
		}else if(activity instanceof EventSearchActivity){
			fm = ((EventSearchActivity)activity).getSupportFragmentManager();
		}
		
		// Disabling the field while the dialog is open stops a second tap from opening another
		// dialog; the callback enables it again. Only which == 0 changes the value: a null item
		// clears the grid text and condition_gridCode, and any other item shows its name and keeps
		// its code.
		mGrid_EditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mGrid_EditText.setEnabled(false);
				String orgGridCode = ((AppContext)getActivity().getApplication()).getOrgGridCode();
				new GridSelectDialogEx(getActivity(), orgGridCode,condition_gridCode)
						.setDialogOnClick(new EsDialogInterface.OnClickListener() {

							@Override
							public void onClick(Object obj, int which) {
								mGrid_EditText.setEnabled(true);
								if (which == 0) {
									SelectionItem item = (SelectionItem) obj;
									if (item == null) {
										mGrid_EditText.getText().clear();
										mGrid_EditText.setHint("请选择");
										condition_gridCode = "";
									} else {
										mGrid_EditText.setText(item.getName());
										condition_gridCode = item.getCode();
									}
								}

							}
						}).show();

			}
		});
		
		// The chooser activity's result, orgId and orgName, comes back through onActivityResult;
		// this is the only request shown and it uses code 1.
		mUserOrgName_EditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, EventChooseOrgInfoActivity.class);
				startActivityForResult(intent, 1);
			}

		});
		
		// The dialog opens at the current condition_event_type. A chosen item stores its id, which
		// getData later resolves either as an item id or as a type id. fm is null for hosts other
		// than the three checked above.
		mType_EditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new GridEntryItemSelectDialog(getActivity(), fm, false, mWhere)
						.setInitialCode(condition_event_type)
						.setDialogOnClick(new EsDialogInterface.OnClickListener() {

							@Override
							public void onClick(Object obj, int which) {
								if (which == 0) {
									SelectionItem item = (SelectionItem) obj;
									if (item == null) {
										mType_EditText.getText().clear();
										mType_EditText.setHint("请选择");
										condition_event_type = "";
									} else {
										mType_EditText.setText(item.getName());
										condition_event_type = item.getId();
									}
								}

							}
						}).show();

			}
		});
		
		
		
		
	}

	/**
	 * Builds every spinner list and then restores all widgets from the saved state. mScreendata is
	 * created and filled with defaults by initData first, so the listeners that initEvent adds
	 * always have an object to write into.
	 */
	private void initSpinner() {
		mScreendata = new JSONObject();
		initData();
		try {
			// SysParamDao supplies the raw list. getListItem returns a new list with 全部 at index
			// 0, so every parameter moves down one position.
			mEmergencyLevel = SysParamDao.getInstance().getParamListByCode("emergencyLevel");//紧急度
			mEmergencyLevel = getListItem(mEmergencyLevel);
			
			// Built by hand. After wrapping, the list is [全部, 否 with code not_ut_gd, 是 with code
			// ut_gd], and getData maps those two codes to the end-status fields.
			SelectionItem item = new SelectionItem("", "否", "not_ut_gd", "Y");
			mIsEndStatusList.add(item);
			SelectionItem item1 = new SelectionItem("", "是", "ut_gd");
			mIsEndStatusList.add(item1);
			mIsEndStatusList = getListItem(mIsEndStatusList);
			
			mChannelList = SysParamDao.getInstance().getParamListByCode("informationSource");//渠道分类
			mChannelList = getListItem(mChannelList);
			mCheckNodeList = SysParamDao.getInstance().getParamListByCode("check_node");//核查对象分类
			mCheckNodeList = getListItem(mCheckNodeList);
			
			// Adapters are set here at position 0 first and set again further down with the
			// restored positions.
			UIHelper.setSpinnerAdaterGravatyRight(mEmergency_Spinner, mEmergencyLevel, mContext, 0);
			
			UIHelper.setSpinnerAdaterWithDefGravatyRight(mIsEndStatus_Spinner, mIsEndStatusList, mContext, true);
			setEventTypeList();
			UIHelper.setSpinnerAdaterGravatyRight(mEventListType_Spinner, mEventListTypes, mContext, 0);
			
			UIHelper.setSpinnerAdaterGravatyRight(mChannel_Spinner, mChannelList, mContext, 0);
			
			UIHelper.setSpinnerAdaterGravatyRight(mCheckNode_Spinner, mCheckNodeList, mContext, 0);
			
			mInformationSource = SysParamDao.getInstance().getParamListByCode("informationSource");//信息来源信息
			mInformationSource = getListItem(mInformationSource);
			// 信息来源去掉12345，网格化，区信访
			for (int i = 0 ;i < mInformationSource.size(); i++){
				if (mInformationSource.get(i).getName().equals("市12345") || mInformationSource.get(i).getName().equals("市网格化") || mInformationSource.get(i).getName().equals("区信访对接")){
					mInformationSource.remove(i);
					i--;
				}
			}
			
			TagAdapter<SelectionItem> adapter = new TagAdapter<SelectionItem>(mInformationSource)
			{

			    @Override
			    public View getView(FlowLayout parent, int position, SelectionItem s)
			    {
			        TextView tv = new TextView(mContext);
			        // Margins are in pixels: 14 to the right of each tag and 13 below it.
			        MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			        lp.setMargins(0, 0, 14, 13);
			        
			        DisplayMetrics dm = new DisplayMetrics(); 
			        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			        int screenWidth = dm.widthPixels; // 屏幕宽度
			        // Fits three tags per row: one third of the screen width minus 27 dp. For
			        // example, on a screen 1080 pixels wide where dip2px returns 81 for 27, each
			        // tag is 360 - 81 = 279 pixels wide.
			        lp.width = screenWidth / 3 - DensityUtil.dip2px(mContext, 27);
			        lp.height=DensityUtil.dip2px(mContext, 55);
			        tv.setLayoutParams(lp);
			        tv.setText(s.getName());
			        tv.setBackgroundResource(R.drawable.event_tag_bg);
			        tv.setGravity(Gravity.CENTER);
			        tv.setTextSize(14);
			        ColorStateList csl = mContext.getResources().getColorStateList(R.drawable.event_tag_color);
                    tv.setTextColor(csl);
			        return tv;
			    }
			
			};
			mInfoSource.setOnTagClickListener(new TagFlowLayout.OnTagClickListener()
	        {
	            @Override
	            public boolean onTagClick(View view, int position, FlowLayout parent)
	            {
	                return false;
	            }
	        });
			// At most one tag can be checked, so the selected list that getData reads holds either
			// no index or a single index.
			mInfoSource.setMaxSelectCount(1);
			mInfoSource.setAdapter(adapter);
			
			initWarning();
			TagAdapter<SelectionItem> adapter_info_warning = new TagAdapter<SelectionItem>(mInformationWarning)
			{

			    @Override
			    public View getView(FlowLayout parent, int position, SelectionItem s)
			    {
			        TextView tv = new TextView(mContext);
			        MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			        lp.setMargins(0, 0, 14, 13);
			        
			        DisplayMetrics dm = new DisplayMetrics(); 
			        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			        int screenWidth = dm.widthPixels; // 屏幕宽度
			        // Fits two warning tags per row: half the screen width minus 38 dp. No fixed
			        // height is set, unlike the source tags.
			        lp.width = screenWidth / 2 - DensityUtil.dip2px(mContext, 38);
			        tv.setLayoutParams(lp);
			        tv.setText(s.getName());
			        tv.setBackgroundResource(R.drawable.event_tag_bg);
			        tv.setGravity(Gravity.CENTER);
			        ColorStateList csl = mContext.getResources().getColorStateList(R.drawable.event_tag_color);
                    tv.setTextColor(csl);
                    tv.setTextSize(14);
			        return tv;
			    }
			
			};
			mInfoWarning.setOnTagClickListener(new TagFlowLayout.OnTagClickListener()
	        {
	            @Override
	            public boolean onTagClick(View view, int position, FlowLayout parent)
	            {
	                return false;
	            }
	        });
			mInfoWarning.setMaxSelectCount(1);
			mInfoWarning.setAdapter(adapter_info_warning);
			
			initMySelect();
			TagAdapter<SelectionItem> adapter_info_myselect = new TagAdapter<SelectionItem>(mInformationMySelect)
			{

			    @Override
			    public View getView(FlowLayout parent, int position, SelectionItem s)
			    {
			        TextView tv = new TextView(mContext);
			        MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			        lp.setMargins(0, 0, 14, 13);
			        
			        DisplayMetrics dm = new DisplayMetrics(); 
			        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			        int screenWidth = dm.widthPixels; // 屏幕宽度
			        lp.width = screenWidth / 3 - DensityUtil.dip2px(mContext, 27);
			        tv.setLayoutParams(lp);
			        tv.setText(s.getName());
			        tv.setBackgroundResource(R.drawable.event_tag_bg);
			        tv.setGravity(Gravity.CENTER);
			        tv.setTextSize(14);
			        ColorStateList csl = mContext.getResources().getColorStateList(R.drawable.event_tag_color);
                    tv.setTextColor(csl);
			        return tv;
			    }
			
			};
			mInfoMySelect.setOnTagClickListener(new TagFlowLayout.OnTagClickListener()
	        {
	            @Override
	            public boolean onTagClick(View view, int position, FlowLayout parent)
	            {
	            	// The custom time row is hidden on every tap and shown again only when the
	            	// tapped tag has id 9 (自定义) and the TagView obtained from the view's parent
	            	// reports that it is checked.
	            	mLineraLayout_mySelectTime.setVisibility(View.GONE);
	            	// 选中“自定义”时显示承办时间选择
	            	if(mInformationMySelect.get(position).getId().equals("9")){
	            		if(((TagView)view.getParent()).isChecked()){
	            			mLineraLayout_mySelectTime.setVisibility(View.VISIBLE);
	            		}
	            	}
	                return false;
	            }
	        });
			mInfoMySelect.setMaxSelectCount(1);
			mInfoMySelect.setAdapter(adapter_info_myselect);
			// wt and wt_search load their step list from event_cg_flow_status, and all other
			// panels load it from process_status. Both step spinners then share the wrapped list.
			if ("wt".equals(mWhere) || "wt_search".equals(mWhere)) {
				mProcessStatus = SysParamDao.getInstance().getParamListByCode("event_cg_flow_status");//当前环节
			}else{
				mProcessStatus = SysParamDao.getInstance().getParamListByCode("process_status");//当前环节
			}
			mProcessStatus = getListItem(mProcessStatus);
			UIHelper.setSpinnerAdaterGravatyRight(mEventStatus_Spinner, mProcessStatus, mContext, 0);
			UIHelper.setSpinnerAdaterGravatyRight(mHisStatus_Spinner, mProcessStatus, mContext, 0);
			
			// A non-empty screencheck is parsed as the saved state. Otherwise the defaults that
			// initData has just written are used.
			JSONObject screendata;
			if(!StringUtils.isEmpty(screencheck)){
				screendata = new JSONObject(screencheck);
			}else{
				screendata = mScreendata;
			}
			
			// The grid text is looked up by code in the local grid table. If the code is unknown,
			// the field keeps its current text, but condition_gridCode still takes the saved code.
			if (screendata != null) {
				if (SysGridDao.getInstance().getGridByCODE(
						screendata.getString("grid")) != null) {
					mGrid_EditText.setText(SysGridDao.getInstance().getGridByCODE(
							screendata.getString("grid")).getName());
				}
				condition_gridCode = screendata.getString("grid");
			}
			// eventType is saved as display text and itemId as the selected id, so the field and
			// condition_event_type are restored separately. itemId is not among the defaults and
			// exists only after getData has run.
			if (screendata != null && screendata.getString("eventType") != null) {
				mType_EditText.setText(screendata.getString("eventType"));
			}
			
			if (screendata != null && screendata.has("itemId") && screendata.getString("itemId") != null) {
				condition_event_type = screendata.getString("itemId");
			}
			// getInt and getString throw JSONException when a key is missing. The catch at the end
			// then skips every later restore step, and those widgets keep the values set earlier.
			UIHelper.setSpinnerAdaterGravatyRight(mEmergency_Spinner, mEmergencyLevel, mContext, screendata == null ? 0 : screendata.getInt("emergency"));// 紧急度
			if (screendata != null && screendata.has("isEndStatus")) {
				// On the first open of an xqsj or xqwt panel, the code not_ut_gd is passed to
				// UIHelper.setSpinnerSelection instead of the saved position. Once isFistFlag has
				// been cleared, the saved position is used.
				if ("xqsj".equals(condition_mType) || "xqwt".equals(condition_mType)) {
					if (isFistFlag) {
						UIHelper.setSpinnerSelection(mIsEndStatus_Spinner, mIsEndStatusList, "not_ut_gd");
					} else {
						UIHelper.setSpinnerAdaterGravatyRight(mIsEndStatus_Spinner, mIsEndStatusList, mContext, screendata.getInt("isEndStatus"));
					}
				}else{
					UIHelper.setSpinnerAdaterGravatyRight(mIsEndStatus_Spinner, mIsEndStatusList, mContext, screendata.getInt("isEndStatus"));
				}
			}
			UIHelper.setSpinnerAdaterGravatyRight(mChannel_Spinner, mChannelList, mContext, screendata == null ? 0 : screendata.getInt("channel"));// 渠道分类
			UIHelper.setSpinnerAdaterGravatyRight(mCheckNode_Spinner, mCheckNodeList, mContext, screendata == null ? 0 : screendata.getInt("checkNode"));// 核查对象分类
			UIHelper.setSpinnerAdaterGravatyRight(mEventListType_Spinner, mEventListTypes, mContext, screendata == null ? 0 : screendata.getInt("eventListType"));// 列表分类
			// Tag selections come back from their saved indexes. The defaults 2 and 7 are the 全部
			// entries of initWarning and initMySelect; the source default 0 is the first source
			// left after the removals.
			adapter.setSelectedList(new int[]{screendata == null ? 0 : screendata.getInt("infoSource")});// 信息来源
			adapter_info_warning.setSelectedList(new int[]{screendata == null ? 2 : screendata.getInt("infoWarning")});// 信息预警
			adapter_info_myselect.setSelectedList(new int[]{screendata == null ? 7 : screendata.getInt("infoMySelect")});// 我的选择
			UIHelper.setSpinnerAdaterGravatyRight(mEventStatus_Spinner, mProcessStatus, mContext, screendata == null ? 0 : screendata.getInt("eventStatus"));// 事件状态
			UIHelper.setSpinnerAdaterGravatyRight(mHisStatus_Spinner, mProcessStatus, mContext, screendata == null ? 0 : screendata.getInt("hisStatus"));// 历史流转状态
			mTitle_EditText.setText(screendata == null ? "" : screendata.getString("eventTitle"));// 综合搜索文本赋值
			mOnlyTitle_EditText.setText(screendata == null ? "" : screendata.getString("onlyTitle"));// 标题
			mCode_EditText.setText(screendata == null ? "" : screendata.getString("eventCode"));// 事件编码
			mContent_EditText.setText(screendata == null ? "" : screendata.getString("eventContent"));// 事件内容
			mLinkman_EditText.setText(screendata == null ? "" : screendata.getString("linkman"));// 上报人
			mCitizenName_EditText.setText(screendata == null ? "" : screendata.getString("citizenName"));// 市民姓名
			mCitizenTel_EditText.setText(screendata == null ? "" : screendata.getString("citizenTel"));// 市民电话
			mUserOrgName_EditText.setText(screendata == null ? "" : screendata.getString("userOrgName"));// 处置部门
			// mOrgId is restored together with the org name, so getData writes both back unchanged
			// unless a new org is chosen.
			mOrgId = screendata == null ? "" : screendata.getString("userOrgId");// 处置部门
			mAddress_EditText.setText(screendata == null ? "" : screendata.getString("address"));// 位置说明
			// The date views get back the displayed texts that getData stored before converting
			// them, so the restored text has the same form the pickers show.
			mStartTime_TextView.setText(screendata == null ? "" : screendata.getString("startTime"));// 开始时间
			mEndTime_TextView.setText(screendata == null ? "" : screendata.getString("endTime"));// 结束时间
			mStartReportTime_TextView.setText(screendata == null ? "" : screendata.getString("startReportTime"));// 开始时间
			mEndReportTime_TextView.setText(screendata == null ? "" : screendata.getString("endReportTime"));// 结束时间
			mSelectStartTime_TextView.setText(screendata == null ? "" : screendata.getString("fundertakeTime"));// 开始时间
			mSelectEndTime_TextView.setText(screendata == null ? "" : screendata.getString("lundertakeTime"));// 结束时间

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes defaults for the keys that initSpinner and getData use, with the grid defaulting to
	 * the app's org grid code. Spinner keys hold positions (0 is 全部), tag keys hold tag indexes,
	 * and text keys hold empty strings.
	 */
	private void initData() {
		try {
			condition_gridCode = ((AppContext)mContext.getApplicationContext()).getOrgGridCode();
			mScreendata.put("grid", condition_gridCode);
			mScreendata.put("eventType", "");
			mScreendata.put("emergency", 0);
			mScreendata.put("isEndStatus", 0);
			mScreendata.put("handleOrgName", 0);
			mScreendata.put("eventListType", 0);
			mScreendata.put("eventTitle", "");
			mScreendata.put("onlyTitle", "");
			mScreendata.put("eventCode", "");
			mScreendata.put("eventContent", "");
			mScreendata.put("startTime", "");
			mScreendata.put("endTime", "");
			mScreendata.put("fundertakeTime", "");
			mScreendata.put("lundertakeTime", "");
			mScreendata.put("linkman", "");
			mScreendata.put("citizenName", "");
			mScreendata.put("citizenTel", "");
			mScreendata.put("userOrgName", "");
			mScreendata.put("userOrgId", "");
			mScreendata.put("infoSource", 0);
			mScreendata.put("infoMySelect", 7);
			mScreendata.put("infoWarning", 2);
			mScreendata.put("eventStatus", 0);
			mScreendata.put("hisStatus", 0);
			mScreendata.put("address", "");
			mScreendata.put("channel", 0);
			mScreendata.put("checkNode", 0);
			mScreendata.put("hisOrg", 0);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new list that starts with a 全部 item whose id and code are empty, followed by the
	 * input items. A null input gives just that one item, and the input list itself is not
	 * modified.
	 */
	private List<SelectionItem> getListItem(List<SelectionItem> mListItem) {
		List<SelectionItem> newListItem = new ArrayList<SelectionItem>();
		newListItem.add(new SelectionItem("", "全部", ""));
		if (mListItem != null) {
			newListItem.addAll(mListItem);
		}
		return newListItem;
	}

	/**
	 * Reads a saved spinner position from screencheck. Empty text, a missing key or unparsable
	 * JSON all return 0, the 全部 entry. For example, {"hisOrg":3} returns 3 for the key hisOrg.
	 */
	private int getSavedPosition(String key) {
		if (StringUtils.isEmpty(screencheck))
			return 0;
		try {
			return new JSONObject(screencheck).optInt(key, 0);
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public void onClick(View v) {
		// getData runs first, so both screencheck and condition_eventformvo are current before the
		// new fragments are built.
		if (v.getId() == R.id.frag_build_screening_search) {
			getData();
			// Only under EventWaitInquireActivity: a new list fragment receives the VO just built,
			// and a new panel receives the fresh screencheck so that it reopens with the same
			// choices.
			if (getActivity() instanceof EventWaitInquireActivity) {
				switchFragment(EventWaitListFrag.newinstance(condition_eventformvo, condition_mType,isFistFlag), newinstance(
						condition_eventformvo, condition_mType, screencheck,isFistFlag));
			}
		}
	}

	public String getScreening() {
		return screenCondition;
	}

	/**
	 * Reads every text field into the condition_* fields, records texts and tag indexes in
	 * mScreendata, builds a new EventFormVo, and finally serializes mScreendata into screencheck.
	 * Spinner conditions are not read here; the listeners in initEvent have already set them.
	 */
	private void getData() {
		condition_event_title = mTitle_EditText.getText().toString();//综合搜索赋值
		condition_event_only_title = mOnlyTitle_EditText.getText().toString();//标题
		condition_event_code = mCode_EditText.getText().toString();//事件编码
		condition_event_content = mContent_EditText.getText().toString();//事件内容
		condition_event_linkman = mLinkman_EditText.getText().toString();//上报人
		condition_event_citizen_name = mCitizenName_EditText.getText().toString();//市民姓名
		condition_event_citizen_tel = mCitizenTel_EditText.getText().toString();//市民电话
		condition_event_user_org_name = mUserOrgName_EditText.getText().toString();//处置部门
		condition_event_address = mAddress_EditText.getText().toString();//位置说明
		condition_event_start_time = mStartTime_TextView.getText().toString();//开始时间
		condition_event_end_time = mEndTime_TextView.getText().toString();//结束时间
		condition_event_start_report_time = mStartReportTime_TextView.getText().toString();//上报开始时间
		condition_event_end_report_time = mEndReportTime_TextView.getText().toString();//上报结束时间
		//承办时间
		condition_event_select_end_time = mSelectEndTime_TextView.getText().toString();//承办结束时间
		condition_event_select_start_time = mSelectStartTime_TextView.getText().toString();//承办开始时间

		// Selected tag indexes are joined with commas and the trailing comma is cut off. With one
		// tag allowed, the result is a single number such as "3", which Integer.valueOf turns back
		// into the index to save.
		String infoSources = "";
		for (Integer i : mInfoSource.getSelectedList()) {
			infoSources += i;
			infoSources += ",";
			condition_event_info_source = mInformationSource.get(i).getCode();
		}
		if (!StringUtils.isEmpty(infoSources))
			infoSources = infoSources.substring(0, infoSources.length() - 1);
		
		String infoMySelects = "";
		// Starts from the code of index 7, the 全部 entry, so having no tag selected means 全部.
		condition_event_info_mySelect = mInformationMySelect.get(7).getCode();
		for (Integer i : mInfoMySelect.getSelectedList()) {
			infoMySelects += i;
			infoMySelects += ",";
			condition_event_info_mySelect = mInformationMySelect.get(i).getCode();
		}
		if (!StringUtils.isEmpty(infoMySelects))
			infoMySelects = infoMySelects.substring(0, infoMySelects.length() - 1);
		
		String infoWarnings = "";
		// Stays empty unless a warning tag is checked. The 全部 tag's code is also empty, so
		// choosing it produces no preview times either.
		condition_event_info_warning = "";
		for (Integer i : mInfoWarning.getSelectedList()) {
			infoWarnings += i;
			infoWarnings += ",";
			condition_event_info_warning = mInformationWarning.get(i).getCode();
		}
		if (!StringUtils.isEmpty(infoWarnings))
			infoWarnings = infoWarnings.substring(0, infoWarnings.length() - 1);
		
		// A new VO is built each time, so values from the previous query never carry over into
		// this one.
		condition_eventformvo = new EventFormVo();
		try {
			// JSONObject.put with a null value removes the key, so the grid code is turned into an
			// empty string first to keep the grid key present.
			if (condition_gridCode == null)
				condition_gridCode = "";
			
			mScreendata.put("infoSource", StringUtils.isEmpty(infoSources) ? 0 : Integer.valueOf(infoSources));
			mScreendata.put("infoMySelect", StringUtils.isEmpty(infoMySelects) ? 7 : Integer.valueOf(infoMySelects));
			mScreendata.put("infoWarning", StringUtils.isEmpty(infoWarnings) ? 2 : Integer.valueOf(infoWarnings));
			mScreendata.put("grid", condition_gridCode);
			mScreendata.put("eventType", mType_EditText.getText().toString());
			mScreendata.put("eventTitle", condition_event_title);
			mScreendata.put("onlyTitle", condition_event_only_title);
			mScreendata.put("eventCode", condition_event_code);
			mScreendata.put("eventContent", condition_event_content);
			mScreendata.put("linkman", condition_event_linkman);
			mScreendata.put("citizenName", condition_event_citizen_name);
			mScreendata.put("citizenTel", condition_event_citizen_tel);
			mScreendata.put("userOrgName", condition_event_user_org_name);
			mScreendata.put("userOrgId", mOrgId);
			mScreendata.put("address", condition_event_address);
			mScreendata.put("startTime", condition_event_start_time);
			mScreendata.put("endTime", condition_event_end_time);
			mScreendata.put("startReportTime", condition_event_start_report_time);
			mScreendata.put("endReportTime", condition_event_end_report_time);
			mScreendata.put("fundertakeTime", condition_event_select_start_time);
			mScreendata.put("lundertakeTime", condition_event_select_end_time);
			mScreendata.put("itemId", condition_event_type);

			if (!StringUtils.isEmpty(condition_gridCode))
				condition_eventformvo.setGridCode(condition_gridCode);
			
			// The stored id is checked against the item table first. If it matches, it is sent as
			// itemId; otherwise it is looked up as a type and its code is sent as the catalog
			// code, or an empty string when no type matches.
			if (!StringUtils.isEmpty(condition_event_type)) {
				if (GridEntryItemItemDao.getInstance().getGridEntryItemItemByID(condition_event_type)==null) {
					GridEntryItemType type = GridEntryItemTypeDao.getInstance().getGridEntryItemTypeByID(condition_event_type);
					if (type != null) {
						condition_eventformvo.setCatalogCode(type.getCode());
					}else{
						condition_eventformvo.setCatalogCode("");	
					}
					
				}else{
					condition_eventformvo.setItemId(condition_event_type);
				}
			}else {
				condition_eventformvo.setCatalogCode("");
				condition_eventformvo.setItemId("");
			}
			// not_ut_gd clears endStatus and sets notEndStatus to ut_gd; ut_gd does the reverse.
			// An empty code, the 全部 entry, leaves both fields unset.
			if (!StringUtils.isEmpty(condition_event_is_end_status)) {
				if(condition_event_is_end_status.equals("not_ut_gd")){
					condition_eventformvo.setEndStatus("");
					condition_eventformvo.setNotEndStatus("ut_gd");
				}else if(condition_event_is_end_status.equals("ut_gd")){
					condition_eventformvo.setEndStatus("ut_gd");
					condition_eventformvo.setNotEndStatus("");
				}
			}
			
			condition_eventformvo.setEmergencyLevel(condition_event_emergency);
			// The VO's info source is taken from the channel spinner.
			condition_eventformvo.setInfoSource(condition_event_channel);
			condition_eventformvo.setUserOrgName(condition_event_handle_org_name);
			condition_eventformvo.setCheckNode(condition_event_check_node);
			condition_eventformvo.setHisOrg(condition_event_his_org);
			condition_eventformvo.setCodeOrTitle(condition_event_title);
			condition_eventformvo.setTitle(condition_event_only_title);
			
			// NoParam is set to 1 when the combined search text is empty and the list type is
			// empty or is neither sbssReportedEvent nor xqsj.
			if ((StringUtils.isEmpty(condition_mType) || (!condition_mType.equals("sbssReportedEvent") && !condition_mType.equals("xqsj")))
					&& StringUtils.isEmpty(condition_event_title)) {
				condition_eventformvo.setNoParam("1");
			}
			condition_eventformvo.setEventCode(condition_event_code);
			condition_eventformvo.setEventContent(condition_event_content);
			condition_eventformvo.setStatus(condition_event_status);
			condition_eventformvo.setHisStatus(condition_event_his_status);
			// The shown text is expected in the form yyyy年MM月dd日 HH:mm. ":00" is appended so it
			// matches sdf1, and the result is reformatted to yyyy-MM-dd HH:mm:ss, so 09:30 becomes
			// 09:30:00. Text that fails to parse is only logged, and that bound stays unset in the
			// VO.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
			if(!StringUtils.isEmpty(condition_event_start_time)){
				try {
					condition_event_start_time = sdf.format(sdf1.parse(condition_event_start_time + ":00"));
					condition_eventformvo.setStartDealTime(sdf.parse(condition_event_start_time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if(!StringUtils.isEmpty(condition_event_end_time)){
				try {
					condition_event_end_time = sdf.format(sdf1.parse(condition_event_end_time + ":00"));
					condition_eventformvo.setEndDealTime(sdf.parse(condition_event_end_time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if(!StringUtils.isEmpty(condition_event_start_report_time)){
				try {
					condition_event_start_report_time = sdf.format(sdf1.parse(condition_event_start_report_time + ":00"));
					condition_eventformvo.setStartReportTime(sdf.parse(condition_event_start_report_time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if(!StringUtils.isEmpty(condition_event_end_report_time)){
				try {
					condition_event_end_report_time = sdf.format(sdf1.parse(condition_event_end_report_time + ":00"));
					condition_eventformvo.setEndReportTime(sdf.parse(condition_event_end_report_time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// The row labelled 承办时间（起） (mSelectEndTime) feeds setLundertakeTime and the key
			// lundertakeTime; the other row feeds the Fundertake setter and key.
			if(!StringUtils.isEmpty(condition_event_select_end_time)){
				try {
					condition_event_select_end_time = sdf.format(sdf1.parse(condition_event_select_end_time + ":00"));
					condition_eventformvo.setLundertakeTime(sdf.parse(condition_event_select_end_time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if(!StringUtils.isEmpty(condition_event_select_start_time)){
				try {
					condition_event_select_start_time = sdf.format(sdf1.parse(condition_event_select_start_time + ":00"));
					condition_eventformvo.setFundertakeTime(sdf.parse(condition_event_select_start_time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			condition_eventformvo.setLinkman(condition_event_linkman);
			condition_eventformvo.setCitizenName(condition_event_citizen_name);
			condition_eventformvo.setCitizenTel(condition_event_citizen_tel);
			condition_eventformvo.setAddress(condition_event_address);
			condition_eventformvo.setMyselect(condition_event_info_mySelect);//我的选择
			//按预警类型设置以当天为准的预览时间
			if (!StringUtils.isEmpty(condition_event_info_warning)) {
				SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd");
				String dateStr = sdfs.format(new Date());
				if (condition_event_info_warning.equals("yellow")) {
					condition_eventformvo.setStartPreviewTime(dateStr + " 00:00:00");
					condition_eventformvo.setEndPreviewTime(dateStr + " 23:59:59");
				}else if(condition_event_info_warning.equals("red")){
					condition_eventformvo.setEndPreviewTime(dateStr + " 00:00:00");
				}
			}
			condition_eventformvo.setClickType(condition_event_list_type);
			// Cleared so that a panel restored from this state uses the saved 是否办结 position
			// instead of forcing not_ut_gd.
			isFistFlag = false;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even when a JSONException stopped the VO build partway, so screencheck always
		// reflects whatever mScreendata holds.
		screencheck = mScreendata.toString();
	}

	
	/**
	 * Runs getData first, so calling this also rebuilds the VO returned by getEventFormVo and
	 * clears isFistFlag.
	 */
	public String getScreencheck() {
		getData();
		return screencheck;
	}

	/**
	 * Hands isFistFlag, which is false after getData, to the host before swapping fragments.
	 * Nothing happens when the fragment is detached or the host is another activity, and from must
	 * be an EventWaitListFrag for the cast to succeed.
	 */
	private void switchFragment(Object from, EventFormNewScreeningFrag to) {
		if (getActivity() == null)
			return;
		if (getActivity() instanceof EventWaitInquireActivity) {
			EventWaitInquireActivity outSideActivity = (EventWaitInquireActivity) getActivity();
			outSideActivity.setFistFlag(isFistFlag);
			outSideActivity.switchContent((EventWaitListFrag)from, to);
		} 
	}

	/**
	 * Fills the list-type spinner according to condition_mType: 全部 for every type, 催办/督办 for wdyb
	 * and xqsj, and 主办 and 协办 for wdyb only. It adds its own 全部 entry, so it does not use
	 * getListItem, and an empty type leaves the list empty.
	 */
	private void setEventTypeList() {
		if (StringUtils.isEmpty(condition_mType))
			return;
		
		List<SelectionItem> itemList = new ArrayList<SelectionItem>();
		itemList.add(new SelectionItem("", "全部", ""));
		if ("wdyb".equals(condition_mType)) {
			itemList.add(new SelectionItem("wdyb", "催办/督办", "wdyb"));
		} else if ("xqsj".equals(condition_mType)) {
			itemList.add(new SelectionItem("xqsj", "催办/督办", "xqsj"));
		}

		if ("wdyb".equals(condition_mType)) {
			itemList.add(new SelectionItem("host", "主办", "host"));
			itemList.add(new SelectionItem("assistant", "协办", "assistant"));
		}

		mEventListTypes.addAll(itemList);

	}

	/**
	 * Each picker starts at the current time, formatted as yyyy年MM月dd日 HH:mm, which is the form
	 * getData parses after appending seconds. mContext comes from getActivity(), so the cast to
	 * Activity holds.
	 */
	private void showDialogForStartTime() {
		mCalendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String defaultTime = sdf.format(new Date());
		DateTimePickDialog dialog = new DateTimePickDialog((Activity) mContext,
				defaultTime);
		dialog.dateTimePicKDialog(mStartTime_TextView);
	}

	private void showDialogForEndTime() {
		mCalendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String defaultTime = sdf.format(new Date());
		DateTimePickDialog dialog = new DateTimePickDialog((Activity) mContext,
				defaultTime);
		dialog.dateTimePicKDialog(mEndTime_TextView);
	}

	private void showDialogForStartReportTime() {
		mCalendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String defaultTime = sdf.format(new Date());
		DateTimePickDialog dialog = new DateTimePickDialog((Activity) mContext,
				defaultTime);
		dialog.dateTimePicKDialog(mStartReportTime_TextView);
	}

	// 上报时间截止
	private void showDialogForEndReportTime() {
		mCalendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String defaultTime = sdf.format(new Date());
		DateTimePickDialog dialog = new DateTimePickDialog((Activity) mContext,
				defaultTime);
		dialog.dateTimePicKDialog(mEndReportTime_TextView);
	}
	// 承办时间截止
	private void showDialogForSelectEndTime() {
		mCalendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String defaultTime = sdf.format(new Date());
		DateTimePickDialog dialog = new DateTimePickDialog((Activity) mContext,
				defaultTime);
		dialog.dateTimePicKDialog(mSelectEndTime_TextView);
	}
	
	// 承办时间起始
	private void showDialogForSelectStartTime() {
		mCalendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String defaultTime = sdf.format(new Date());
		DateTimePickDialog dialog = new DateTimePickDialog((Activity) mContext,
				defaultTime);
		dialog.dateTimePicKDialog(mSelectStartTime_TextView);
	}

	/**
	 * Returns the VO from the arguments until getData first runs, and the VO that getData built
	 * after that.
	 */
	public EventFormVo getEventFormVo() {
		return condition_eventformvo;
	}
	/**
	 * The order fixes the indexes saved in mScreendata: 0 is red, 1 is yellow, and 2 is 全部 with an
	 * empty code, which is the default selection.
	 */
	private void initWarning() {
		mInformationWarning.add(new SelectionItem("1", "告警", "red"));
		mInformationWarning.add(new SelectionItem("2", "黄灯预警", "yellow"));
		mInformationWarning.add(new SelectionItem("0", "全部", ""));
	}
	/**
	 * Indexes run from 0 to 8. Index 7 is 全部 with code 0, the default; index 8 is 自定义 with id 9,
	 * which the tag listener checks to show the custom time row.
	 */
	private void initMySelect() {
		mInformationMySelect.add(new SelectionItem("1", "当天", "1"));
		mInformationMySelect.add(new SelectionItem("2", "昨天", "2"));
		mInformationMySelect.add(new SelectionItem("3", "一周内", "3"));
		mInformationMySelect.add(new SelectionItem("4", "本月", "4"));
		mInformationMySelect.add(new SelectionItem("5", "上月", "5"));
		mInformationMySelect.add(new SelectionItem("6", "三月内", "6"));
		mInformationMySelect.add(new SelectionItem("7", "半年内", "7"));
		mInformationMySelect.add(new SelectionItem("0", "全部", "0"));
		mInformationMySelect.add(new SelectionItem("9", "自定义", "9"));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; any RESULT_OK result is read as an org choice, taking
		// both orgId and orgName from the returned intent.
		if (resultCode == Activity.RESULT_OK) {
			mOrgId = data.getStringExtra("orgId");
			String orgName = data.getStringExtra("orgName");
			
			mUserOrgName_EditText.setText(orgName);
		}
	}
	
	/**
	 * Must be called before onCreateView for mWhere to affect the visible rows and the step list;
	 * mWhere is also passed to the event-type dialog.
	 */
	public void setWhereAndType(String mWhere, String mTypeTxt) {
		this.mWhere = mWhere;
		this.mTypeTxt = mTypeTxt;
	}
	
}
