/*
 * Shows the detail of one work order in a five-tab pager and lets the current user choose how to
 * handle it. onCreate reads the order id and node sort from the intent, builds the tabs and starts
 * a background fetch. The fetched JSON map comes back as a message on the main-thread handler,
 * which fills the header and countdown and sets the handling flags through setHandleType. When the
 * user taps the handling choice, a claim request (or a direct "1" message for assist tasks) leads
 * the handler to open an approve screen chosen from those flags, or a chooser popup when both a
 * flow task and an assist task apply. Any result from a launched screen finishes this one with
 * RESULT_OK.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.EventAssistantTaskInfoVo;
import com.mellerex.sqwghapp.entity.event.EventForm;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventDelayApplyApproveVo;
import com.mellerex.sqwghapp.entity.vo.EventDelayVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.event.EventAssistantProFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventDetailDelayApproveFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventDetailProFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventDetailRemindFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventDetailRemindersFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventDetailSuperviseFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventInfoNewFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventMessageRecordListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventRelativeFormListViewFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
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
 * 工单信息-事件详情界面
 * 
 */
public class EventDetailInfoActivity extends
		BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private static final String EVENT_FORM_CAN_APP = "1";
	private static final String EVENT_FORM_CANNOT_APP = "0";
	private TextView mTab_head_event_base_info;
	private TextView mTab_head_event_process_info;
	private TextView mTab_head_event_assistant_info;
	private TextView mTab_head_event_re_info;
	private TextView mTab_head_event_su_info;
	private ImageView cursor_building_info;
	/**
	 * Index of the tab last reported by onPageSelected; onPageScrolled reads it to place the
	 * cursor, so it must be updated only after a page is selected.
	 */
	private int mCurrentPage;
	private DetailInfoViewPager mVpager;
	private List<Fragment> mFragmentList;
	/**
	 * One fifth of the screen width in pixels, the width of each of the five tab heads and of the
	 * cursor image.
	 */
	private int mScreen1_5;
	private String mEventId;
	private FragmentViewPagerAdapter adapter;
	private TextView mTextView_eventCode;
	private TextView mTextView_event_su;
	private TextView mTextView_event_timeout;
	private TextView mTextView_event_timeout_title;
	private TextView mTextView_event_timeout_day;
	private TextView mTextView_event_timeout_hour;
	private EventForm mEventFormEntity;
	private EventInfoFrag eventInfoFrag;
	private EventDetailProFrag eventDetailProFrag;
	private EventAssistantProFrag eventAssistantProFrag;
	private EventDetailRemindFrag eventDetailRemindFrag;
	private EventRelativeFormListViewFrag eventRelativeFormListViewFrag;
	private EventMessageRecordListViewFrag eventMessageRecordListViewFrag;
	private EventInfoNewFrag eventInfoNewFrag;
	private EventDetailRemindersFrag eventDetailRemindersFrag;
	private EventDetailSuperviseFrag eventDetailSuperviseFrag;
	private EventDetailDelayApproveFrag eventDetailDelayApproveFrag;

	private List<EventAssistantTaskInfoVo> assistantTaskInfoList; // 协办单处理流向

	private String mEventFormEntityJson;
	private MenuItem mAction_edit; // 操作-修改
	private MenuItem mAction_delete; // 操作-删除
	/**
	 * Handler user id passed to the approve screen; set from the form when it matches the
	 * logged-in user, or from the claim response in claimTask.
	 */
	private String mSelectHandleUserId; // 当前处理用户
	private String mMenuType;
	// 二次处理按钮
	private Button mHandlerBtn;
	/**
	 * Read from the fetched map and forwarded to the approve screen under the extra name
	 * "condition_wgzyp".
	 */
	private String mTaskDefinitionKey;
	private SysUser user;
	private String orgId;
	private String roleId;
	private String mStatus;
	// 是否是协办单
	private boolean isAssistantTask = false;
	// 是否是主单
	private boolean isOnFlow = false;
	/**
	 * Raw map from the detail fetch; kept because setAsiStatus later reads its "nextFlowRoute"
	 * entry.
	 */
	private Map<String, Object> eventFormInfoMap;
	public static String PARAM_LIST_TYPE = "wait";

	public static String PARAM_APPROVE_TYPE_ALL = "all";// 全部处理标识
	public static String PARAM_APPROVE_TYPE_FL = "fl";// 分流类型标识
	public static String PARAM_APPROVE_TYPE_CL = "cl";// 处理类型标识
	public static String PARAM_APPROVE_TYPE_SH = "sh";// 审核类型标识
	public static String PARAM_APPROVE_TYPE_XBCL = "xbcl";// 协单处理类型标识
	public static String PARAM_APPROVE_TYPE_XBSH = "xbsh";// 协单审核类型标识
	public static String PARAM_APPROVE_TYPE_XCHS = "xchs";// 现场核实类型标识
	/**
	 * Name and flag for the main-flow task, set by setFlowStatus; the name labels the first
	 * chooser button in showPopuWindow.
	 */
	private String toApproveName = "";
	private String toApproveFlag = "";
	private String toApproveName_asi = "";// 协单处理，审核任务
	private String toApproveFlag_asi = "";
	/**
	 * Assist-task record id from the fetched map; an empty value blocks every assist-task handling
	 * path with a toast.
	 */
	private String evt_asi_pro_id;
	/**
	 * Equals PARAM_APPROVE_TYPE_ALL while the user must still pick between flow and assist
	 * handling; once a chooser button sets it to a concrete flag, the next "1" message skips the
	 * chooser.
	 */
	private String toApproveFlag_all = "";
	// 二次处理按钮弹窗布局
	private View contentViewForHandlerWay;
	// 二次处理弹出框
	private PopupWindow popupWindowForHandlerWay;
	private PopupWindow popupWindow;
	// 按钮布局
	private TextView mAppBtn;
	/**
	 * Second button of the handling popup, reused for either delay apply or delay approve
	 * depending on applyOrNot and approveOrNot.
	 */
	private TextView mDelayApplyBtn;
	private EventDelayVo eventDelayVo;
	/**
	 * String flags "true"/"false" from the delay check; compared as text, so any value other than
	 * "true" counts as no.
	 */
	private String applyOrNot;
	private String approveOrNot;
	private EventForm mEventForm = null;
	private String mEventTitle;
	/**
	 * Node sort from the intent; the value "1" shows the edit menu item and makes setHandleType
	 * hide the handling button.
	 */
	private String mNodeSort;
	private Context mContext;
	/**
	 * Created with no Looper argument, so it runs on the thread that builds the activity, the main
	 * thread; worker threads send their results here so views are touched only on the UI thread.
	 * The branch taken depends on the runtime type or value of msg.obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Gson gson = new GsonBuilder()
					.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			if (msg.obj != null) {
				if (msg.obj instanceof EventForm) {
					mEventForm = (EventForm) msg.obj;
					if (null != mEventForm) {
						// mAction_edit is assigned in onCreateOptionsMenu, so this branch relies
						// on the options menu having been created before the result arrives.
						if (!StringUtils.isEmpty(mNodeSort)
								&& mNodeSort.equals("1")&&isOnFlow) {
							mAction_edit.setVisible(true);
						}
						setEventData();// 初始化公共信息
					}
				} else if(msg.obj instanceof EventDelayApplyApproveVo){
					// Result of displayTaskDivFlag. Apply takes priority: when applyOrNot is
					// "true" the button is relabelled and shown and the approve flag is not looked
					// at.
					EventDelayApplyApproveVo o = (EventDelayApplyApproveVo) msg.obj;
					applyOrNot= o.getApplyOrNot();
					approveOrNot = o.getApproveOrNot();
					eventDelayVo = o.getEventDelay();
					if(!StringUtils.isEmpty(applyOrNot)){
						if(applyOrNot.equals("true")){
							mDelayApplyBtn.setText("\u5ef6\u671f\u7533\u8bf7");
							mDelayApplyBtn.setVisibility(View.VISIBLE);
							return;
						} else {
							mDelayApplyBtn.setVisibility(View.GONE);
						}
					}
					// Reached when applyOrNot is empty or not "true"; an empty approveOrNot leaves
					// the visibility set by the apply check.
					if(!StringUtils.isEmpty(approveOrNot)){
						if(approveOrNot.equals("true")){
							mDelayApplyBtn.setText("\u5ef6\u671f\u5ba1\u6279");
							mDelayApplyBtn.setVisibility(View.VISIBLE);
						} else {
							mDelayApplyBtn.setVisibility(View.GONE);
						}
					}
				} else if (msg.obj instanceof Map) {
					// Result of getEventFormEntityById; the map's "eventForm" entry holds the form
					// as a JSON string, so it is parsed a second time into an EventForm.
					eventFormInfoMap = (Map) msg.obj;
					mEventForm = gson.fromJson(
							(String) eventFormInfoMap.get("eventForm"),
							new TypeToken<EventForm>() {
							}.getType());

					if (null != mEventForm) {
						if (!StringUtils.isEmpty(mNodeSort)
								&& mNodeSort.equals("1")) {
							mAction_edit.setVisible(true);
						}
						setEventData();// 初始化公共信息
					}
					// 设置处理时间列表

					String calculDayNum = eventFormInfoMap.get("calculDayNum") == null ? "0"
							: eventFormInfoMap.get("calculDayNum").toString()
									.split("\\.")[0];

					// Gson reads JSON numbers into an Object map as Double, so toString gives text
					// like "3.0"; splitting on the dot keeps the integer part, e.g. 3.0 becomes
					// "3" and -2.0 becomes "-2". A missing entry becomes "0".
					String hoursLeft = (eventFormInfoMap.get("hoursLeft") == null ? "0"
							: eventFormInfoMap.get("hoursLeft").toString()
									.split("\\.")[0]);
					// Runs after setEventData, so these countdown values replace the day and hour
					// text that setEventData took from the form.
					setHandleTime(calculDayNum, hoursLeft);

					// 设置任务唯一标识
					mTaskDefinitionKey = eventFormInfoMap
							.get("taskDefinitionKey").toString();

					// 设置是否是我的任务
					isAssistantTask = (Boolean) eventFormInfoMap
							.get("isMyTask");
					// The casts unbox the map values; the "isMyTask" entry is what sets
					// isAssistantTask.
					isOnFlow = (Boolean) eventFormInfoMap.get("isOnFlow");

					// 协单ID
					evt_asi_pro_id = (String) eventFormInfoMap
							.get("evt_asi_pro_id");

					// 设置二次按钮
					String extMsg = (String) eventFormInfoMap.get("extMsg");
					// Without its form the detail offers no handling, which would hand the form on.
					if (null != mEventForm) {
						mEventForm.setExtMsg(extMsg);
						setHandleType(gson);
					}
				} else if ("1".equals(msg.obj)) {// 认领成功
					// "1" means the user may handle the order now, after a successful claim,
					// directly for an assist task, or after a chooser pick. The flow flag is
					// tested first, so a split task ("fl") always opens the multi-step approve
					// screen and never shows the chooser.
					Intent intent = null;
					if (PARAM_APPROVE_TYPE_FL.equals(toApproveFlag)) {
						intent = new Intent(EventDetailInfoActivity.this,
								EventApproveActivity.class);
					} else if (!StringUtils.isEmpty(toApproveFlag_all)
							&& PARAM_APPROVE_TYPE_ALL.equals(toApproveFlag_all)) {
						// Both a flow task and an assist task apply and no choice is made yet; the
						// chooser buttons set toApproveFlag_all and send "1" again.
						showPopuWindow();
						return;
					} else {
						intent = new Intent(EventDetailInfoActivity.this,
								EventApproveSingleActivity.class);
					}
					// Extras common to both approve screens; the form values come from the latest
					// fetch, so this path needs mEventForm to be loaded.
					intent.putExtra("eventId", mEventId);
					intent.putExtra("eventProId", mEventForm.getEvtProId());
					intent.putExtra("eventAsiProId", evt_asi_pro_id);
					intent.putExtra("selectHandleUserId", mSelectHandleUserId);
					intent.putExtra("condition_wgzyp", mTaskDefinitionKey);
					intent.putExtra("orgId", orgId);
					intent.putExtra("handleorgId", mEventForm.getSelectHandleOrgId());
					intent.putExtra("status", mEventForm.getStatus());
					intent.putExtra("eventGridCode", mEventForm.getGridCode());
					// Picks the flag to send from the two booleans: an assist task outside the
					// main flow sends the assist flag and needs an assist record id; the other
					// flow cases send the flow flag; when neither boolean is true the user gets a
					// toast and nothing opens.
					if (isAssistantTask && !isOnFlow) {// 是协办单，且不在主流程中
						if (StringUtils.isEmpty(evt_asi_pro_id)) {
							ToastUtils.showToast(mContext, "\u62b1\u6b49\uff0c\u60a8\u4e0d\u80fd\u5904\u7406\u6b64\u534f\u529e\u5355");
							return;
						}
						intent.putExtra("toApproveFlag", toApproveFlag_asi);
					} else if (!isAssistantTask && isOnFlow) {// 不是协办单，当前在流程中
						intent.putExtra("toApproveFlag", toApproveFlag);
					} else if (isAssistantTask && isOnFlow) {// 即是协办单又在流程中
						intent.putExtra("toApproveFlag", toApproveFlag);
					} else {
						ToastUtils.showToast(mContext, "\u62b1\u6b49\uff0c\u60a8\u4e0d\u80fd\u5904\u7406\u8be5\u5de5\u5355");
						return;
					}
					// The assist route list parsed in setAsiStatus is sent as JSON text; it is
					// null when setAsiStatus never ran.
					intent.putExtra("eventAsiInfoList",gson.toJson(assistantTaskInfoList));
					// Request code 1; onActivityResult ignores the code and closes this screen
					// whatever the outcome.
					startActivityForResult(intent, 1);
				} else if ("0".equals(msg.obj)) {
					// "0" comes from claimTask when the server answers FAIL.
					ToastUtils.showToast(mContext, "\u5de5\u5355\u5df2\u88ab\u5176\u4ed6\u7528\u6237\u7b7e\u6536\uff0c\u60a8\u4e0d\u53ef\u7b7e\u6536");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_detail_info);
		mContext = this;
		// getExtras() is dereferenced directly, so the caller must pass extras, and "eventFormId"
		// should be set because every request uses it.
		mEventId = getIntent().getExtras().getString("eventFormId");
		mNodeSort = getIntent().getExtras().getString("nodeSort");
		mMenuType = getIntent().getExtras().getString("menu_type");
		mStatus = getIntent().getExtras().getString("status");
		user = ((AppContext) getApplication()).getLoginInfo();
		orgId = ((AppContext) getApplication()).getOrgId();
		roleId = ((AppContext) getApplication()).getRoleId();
		mTab_head_event_base_info = (TextView) findViewById(R.id.tab_head_base_event_info);
		mTab_head_event_process_info = (TextView) findViewById(R.id.tab_head_event_process_info);
		mTab_head_event_assistant_info = (TextView) findViewById(R.id.tab_head_event_assistant_info);
		mTab_head_event_su_info = (TextView) findViewById(R.id.tab_head_event_su_info);
		mTab_head_event_re_info = (TextView) findViewById(R.id.tab_head_event_re_info);
		mTextView_eventCode = (TextView) findViewById(R.id.event_detail_code_tv); // 工单编号
		mTextView_event_su = (TextView) findViewById(R.id.event_detail_su_tv); // 投诉字样
		mTextView_event_timeout_title = (TextView) findViewById(R.id.event_detail_timeout_title); // 超时字样
		mTextView_event_timeout = (TextView) findViewById(R.id.event_detail_timeout_tv); // 超时字样
		mTextView_event_timeout_day = (TextView) findViewById(R.id.event_detail_timeout_day_tv); // 超时天数
		mTextView_event_timeout_hour = (TextView) findViewById(R.id.event_detail_timeout_hour_tv); // 超时小时数
		this.mHandlerBtn = (Button) findViewById(R.id.event_detail_handle_btn);
		this.cursor_building_info = (ImageView) findViewById(R.id.cursor_building_info);
		// 设置二次处理弹窗布局
		this.contentViewForHandlerWay = LayoutInflater.from(mContext).inflate(
				R.layout.com_popup_handler_way, null);
		// The handling popup content is inflated once and reused each time the popup is opened;
		// both option buttons start hidden until the fetched data decides which apply.
		this.mAppBtn = (TextView) this.contentViewForHandlerWay
				.findViewById(R.id.com_popup_handler_way_button1);
		mAppBtn.setVisibility(View.GONE);
		mAppBtn.setOnClickListener(this);
		this.mDelayApplyBtn = (TextView) this.contentViewForHandlerWay
				.findViewById(R.id.com_popup_handler_way_button2);
		mDelayApplyBtn.setVisibility(View.GONE);
		mDelayApplyBtn.setOnClickListener(this);

		TextView cancelBtn = (TextView) this.contentViewForHandlerWay
				.findViewById(R.id.com_popup_handler_way_cancel);
		cancelBtn.setText("\u53d6\u6d88");
		cancelBtn.setOnClickListener(this);

		// 查询事件详情
		this.getEventFormEntityById();

		// Needs the five tab heads and the cursor found above, since it sets their widths.
		setLayoutParams(); // 设置控件宽度

		mVpager = (DetailInfoViewPager) findViewById(R.id.event_detail_vpager);
		// Order matters: index 0 to 4 here must match the tab indexes in onClick and the cases in
		// onPageSelected.
		mFragmentList = new ArrayList<Fragment>();
		eventInfoNewFrag = EventInfoNewFrag.newInstance(
				mEventId, user.getId(), orgId);//基本信息 / 通用信息
		eventDetailProFrag = EventDetailProFrag.newInstance(
				mEventId, mStatus);
		eventAssistantProFrag = EventAssistantProFrag
				.newInstance(mEventId);// 协单信息
		eventDetailRemindFrag = EventDetailRemindFrag
				.newInstance(mEventId);
		eventRelativeFormListViewFrag = EventRelativeFormListViewFrag
				.newInstance(mEventId, user.getId(), orgId);
		mFragmentList.add(eventInfoNewFrag);
		mFragmentList.add(eventDetailProFrag);
		mFragmentList.add(eventAssistantProFrag);
		mFragmentList.add(eventDetailRemindFrag);
		mFragmentList.add(eventRelativeFormListViewFrag);

		FragmentManager fm = getSupportFragmentManager();
		// The adapter receives the pager as well as the list; setCurrentItem(0) selects the
		// basic-info tab first.
		adapter = new FragmentViewPagerAdapter(fm, mVpager, mFragmentList);
		mVpager.setAdapter(adapter);
		mVpager.setOnPageChangeListener(this); // 设置页面滑动监听
		mVpager.setCurrentItem(0); // 设置默认页面为0 也就是第一页
		mTab_head_event_base_info.setOnClickListener(this); // 事件信息点击事件
		mTab_head_event_process_info.setOnClickListener(this); // 流转信息点击事件
		mTab_head_event_assistant_info.setOnClickListener(this); // 协单点击事件
		mTab_head_event_su_info.setOnClickListener(this); // 关联工单点击事件
		mTab_head_event_re_info.setOnClickListener(this); // 提醒催办信息点击事件
		this.mHandlerBtn.setOnClickListener(this);
		this.mHandlerBtn.setText("\u8bf7\u9009\u62e9\u5904\u7406\u5f62\u5f0f");
	}

	/**
	 * 设置TextView位置和宽度
	 */
	private void setLayoutParams() {
		// Example: a 1080-pixel-wide display gives 1080 / 5 = 216 pixels per tab; integer division
		// drops any remainder, so the tabs can fall a few pixels short of the full width.
		Display currDisplay = getWindow().getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		currDisplay.getMetrics(dm);
		mScreen1_5 = dm.widthPixels / 5;
		mTab_head_event_base_info.setLayoutParams(new LinearLayout.LayoutParams(
				mScreen1_5, ViewGroup.LayoutParams.WRAP_CONTENT));
		mTab_head_event_process_info
				.setLayoutParams(new LinearLayout.LayoutParams(mScreen1_5,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		mTab_head_event_assistant_info
				.setLayoutParams(new LinearLayout.LayoutParams(mScreen1_5,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		mTab_head_event_su_info.setLayoutParams(new LinearLayout.LayoutParams(
				mScreen1_5, ViewGroup.LayoutParams.WRAP_CONTENT));
		mTab_head_event_re_info.setLayoutParams(new LinearLayout.LayoutParams(
				mScreen1_5, ViewGroup.LayoutParams.WRAP_CONTENT));
		ViewGroup.LayoutParams param = cursor_building_info.getLayoutParams();
		param.width = mScreen1_5;
		cursor_building_info.setLayoutParams(param);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_building_edit_delete, menu);
		// Both items start hidden; delete is never shown here and edit is shown by the handler
		// once the form loads with node sort "1".
		mAction_delete = menu.findItem(R.id.menu_building_delete);
		mAction_delete.setVisible(false);
		mAction_edit = menu.findItem(R.id.menu_building_edit);
		mAction_edit.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Opens the collect screen with the loaded form for editing and finishes this one; nothing
		// happens while mEventForm is still null.
		if (item.getItemId() == R.id.menu_building_edit) {// 修改事件
			if (null != mEventForm) {
				Intent intent = new Intent(this, EventCollectActivity.class);
				// When eventInfoFrag is null, empty strings are sent for both attachment extras.
				intent.putExtra("attachmnt_before",
						eventInfoFrag == null ? "" : eventInfoFrag.getBeforeEventAtta()); // 设置事前附件
				intent.putExtra("attachmnt_after", eventInfoFrag == null ? ""
						: eventInfoFrag.getAfterEventAtta()); // 设置事后附件
				intent.putExtra("eventForm", mEventForm);
				this.startActivity(intent);
				this.finish();
			}
		}
		// Also reached after the edit branch, so the base class still sees every item.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onClick(View v) {
		// Tab heads map to pager pages; note that the re_info head selects page 3 and the su_info
		// head selects page 4.
		switch (v.getId()) {
		case R.id.tab_head_base_event_info:
			mVpager.setCurrentItem(0);
			break;
		case R.id.tab_head_event_process_info:
			mVpager.setCurrentItem(1);
			break;
		case R.id.tab_head_event_assistant_info:
			mVpager.setCurrentItem(2);
			break;
		case R.id.tab_head_event_re_info:
			mVpager.setCurrentItem(3);
			break;
		case R.id.tab_head_event_su_info:
			mVpager.setCurrentItem(4);
			break;
		case R.id.event_detail_handle_btn: {
			// 二次处理
			showPopuWindowForHandlerWay();
		}
			break;
		case R.id.com_popup_handler_way_button1:
			// The current user becomes the handler only when the form already names them as the
			// selected handler; otherwise the id stays as it was, or claimTask fills it.
			if (mEventForm != null && mEventForm.getSelectHandleUserId() != null
					&& user.getId().equals(mEventForm.getSelectHandleUserId())) {
				mSelectHandleUserId = mEventForm.getSelectHandleUserId();
			}
			// A main-flow task must be claimed on the server first; an assist task skips the claim
			// and goes straight to the "1" handling path.
			if (!isAssistantTask) {
				claimTask();
			} else {
				Message msg = Message.obtain();
				msg.obj = "1";
				handler.sendMessage(msg);
			}
			break;
		case R.id.com_popup_handler_way_button2:
			// Apply wins over approve, matching the label chosen in the handler; with neither flag
			// "true" the tap does nothing.
			if(!StringUtils.isEmpty(applyOrNot) && applyOrNot.equals("true")){
				Intent intent = new Intent(mContext, EventDelayApplyActivity.class);
				intent.putExtra("eventId", mEventId);
				startActivityForResult(intent, 1);
			} else if(!StringUtils.isEmpty(approveOrNot) && approveOrNot.equals("true")){
				Intent intent = new Intent(mContext, EventDelayApproveActivity.class);
				intent.putExtra("eventDelay", eventDelayVo);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.com_popup_handler_way_cancel:
			// Dismissing restores full window opacity through the listener set in
			// showPopuWindowForHandlerWay.
			popupWindowForHandlerWay.dismiss();
			break;
		case R.id.com_popup_button1:
			// First chooser button: fix the choice to the flow flag so the re-sent "1" message
			// opens the single approve screen instead of the chooser.
			toApproveFlag_all = toApproveFlag;
			popupWindow.dismiss();
			// 更新既处理又审批标识
			Message msg = Message.obtain();
			msg.obj = "1";
			handler.sendMessage(msg);
			break;
		case R.id.com_popup_button2:
			// Second chooser button: the assist choice needs an assist record id, otherwise the
			// user gets a toast and the chooser stays open.
			if (StringUtils.isEmpty(evt_asi_pro_id)) {
				ToastUtils.showToast(mContext, "\u62b1\u6b49\uff0c\u60a8\u4e0d\u80fd\u5904\u7406\u6b64\u534f\u529e\u5355");
				return;
			}
			// Overwrites the flow flag with the assist flag, so the next "1" message sends the
			// assist flag to the approve screen.
			toApproveFlag = toApproveFlag_asi;
			toApproveFlag_all = toApproveFlag;
			popupWindow.dismiss();
			// 更新既处理又审批标识
			Message msg2 = Message.obtain();
			msg2.obj = "1";
			handler.sendMessage(msg2);
			break;
		case R.id.com_popup_cancel:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 滑动事件监听
	 */
	@SuppressLint("NewApi")
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Moves the cursor image by changing its left margin as the pages slide.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor_building_info
				.getLayoutParams();
		// Dragging toward the next page reports position equal to the current page. Example with
		// 216-pixel tabs: page 1, offset 0.5, gives 1 * 216 + 108 = 324.
		if (mCurrentPage == position) {
			lp.leftMargin = (int) ((mCurrentPage * mScreen1_5) + (mScreen1_5 * positionOffset));
		} else if (mCurrentPage > position) {
			lp.leftMargin = (int) (((mCurrentPage - 1) * mScreen1_5) + (mScreen1_5 * positionOffset));
		}
		cursor_building_info.setLayoutParams(lp);

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onPageSelected(int position) {
		// Highlights the chosen tab head and grays the other four; pages 1 to 3 also ask their
		// fragment to load its list each time they are selected.
		switch (position) {
		case 0:
			//基础信息
			mTab_head_event_base_info.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			mTab_head_event_process_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_event_assistant_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_event_re_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_event_su_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			break;
		case 1:
			// 流转记录
			mTab_head_event_process_info.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			mTab_head_event_base_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_event_assistant_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_event_re_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_event_su_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			eventDetailProFrag.getEventFormProListById();
			break;
		case 2:
			// 协办单
			mTab_head_event_assistant_info.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			mTab_head_event_process_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_event_base_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_event_re_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_event_su_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			eventAssistantProFrag.getEventFormProListById();
			break;
		case 3:
			// 提醒催办信息
			mTab_head_event_base_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_event_process_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_event_assistant_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_event_re_info.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			mTab_head_event_su_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			eventDetailRemindFrag.getEventFormRemindListById();
			break;
		case 4:
			// 关联工单
			mTab_head_event_base_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_event_process_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_event_assistant_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_event_re_info.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_event_su_info.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			break;
		default:
			break;

		}
		// Updated last, so the scroll math above uses the page the new selection started from.
		mCurrentPage = position;
	}

	/**
	 * 通过ID查询事件信息
	 */
	public void getEventFormEntityById() {
		// Network call on a plain worker thread; only a SUCCESS response sends a message, so
		// failures and AppException leave the screen without data and the handling flags at their
		// defaults.
		new Thread() {
			public void run() {
				try {
					Message msg = Message.obtain();
					Map<String, String> paramMap = new HashMap<String, String>();
					// Uses user, orgId and roleId set in onCreate before this thread starts.
					HttpBasicVo result = EventBLL.getByID(mEventId,
							user.getId(), orgId, roleId);
					if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd HH:mm:ss").create();
						msg.obj = gson.fromJson(result.getData(),
								new TypeToken<Map<String, Object>>() {
								}.getType());
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 查询延期申请/审批标识
	 */
	public void displayTaskDivFlag() {
		// Same pattern as the detail fetch; the parsed EventDelayApplyApproveVo reaches the
		// handler's delay branch and sets the popup's second button.
		new Thread() {
			public void run() {
				try {
					Message msg = Message.obtain();
					EventDelayApplyApproveVo o = new EventDelayApplyApproveVo();
					HttpBasicVo result = EventBLL.displayTaskDivFlag(mEventId,
							user.getId(), roleId,"");
					if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd HH:mm:ss").create();
						o = gson.fromJson(result.getData(),
								new TypeToken<EventDelayApplyApproveVo>() {
								}.getType());
						msg.obj = o;
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 设置事件公共
	 */
	private void setEventData() {
		// Called from the handler with mEventForm already checked for null.
		this.mTextView_eventCode.setText(mEventForm.getEventCode()); // 设置事件编码
		mTextView_event_su.setVisibility(View.GONE); // 设置投诉提醒（默认为隐藏）
		// The Boolean flags may be null; null counts as false, so the complaint and timeout labels
		// stay hidden.
		if (null != mEventForm.getIsSu() && mEventForm.getIsSu()) {
			mTextView_event_su.setVisibility(View.VISIBLE); // 设置投诉提醒
		}
		this.mTextView_event_timeout.setVisibility(View.GONE); // 设置超时信息（默认为隐藏）
		if (null != mEventForm.getIsTimeout() && mEventForm.getIsTimeout()) {
			this.mTextView_event_timeout.setVisibility(View.VISIBLE); // 设置超时信息
		}

		// Day and hour text from the form; setHandleTime runs after this on the map path and
		// replaces both.
		this.mTextView_event_timeout_day.setText(mEventForm.getHandleDay());
		mTextView_event_timeout_hour.setText(mEventForm.getHandleHour());
	}

	/**
	 * 签收方法
	 */
	private void claimTask() {
		// Claim request on a worker thread; SUCCESS stores the returned user id and sends "1",
		// FAIL sends "0", and other codes or an AppException send nothing.
		new Thread() {
			public void run() {
				try {
					Message msg = Message.obtain();
					HttpBasicVo httpBasicVo = EventBLL.claimTask(user.getId(),
							mEventId);
					if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd HH:mm:ss").create();
						String s = gson.fromJson(httpBasicVo.getData(),
								new TypeToken<String>() {
								}.getType());
						// Written on the worker thread before the message is sent, so the handler
						// reads the new value when it builds the intent.
						mSelectHandleUserId = s;
						msg.obj = "1";
						handler.sendMessage(msg);
					}
					// Checked separately from SUCCESS; a response that is neither sends no message
					// and the user sees no feedback.
					if (httpBasicVo.getResponseCode() == HttpBasicVo.FAIL) {
						msg.obj = "0";
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 设置处理方式
	 * 
	 * @param gson
	 */
	private void setHandleType(Gson gson) {
		// Node sort "1" returns at once with the handling button hidden, so none of the handling
		// flags are set.
		if (!StringUtils.isEmpty(mNodeSort) && mNodeSort.equals("1")) {
			mAppBtn.setVisibility(View.GONE);
			return;
		} else if (isAssistantTask && !isOnFlow) { // 是协办单，且不在主流程中
			setAsiStatus(gson);
		} else if (!isAssistantTask && isOnFlow) { // 不是协办单，当前在流程里
			setFlowStatus();
		} else if (isAssistantTask && isOnFlow) {
			setAsiStatus(gson);
			setFlowStatus();
			// Set after setFlowStatus, so the button label written there is replaced by the
			// combined label below.
			toApproveFlag_all = PARAM_APPROVE_TYPE_ALL;
			mAppBtn.setText("\u5904\u7406\u5de5\u5355");
			mAppBtn.setVisibility(View.VISIBLE);
			return;
		} else {
			mAppBtn.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置流程区域处理名称
	 */
	private void setFlowStatus() {
		// Three status groups from the local parameter table are checked in order: split, handle,
		// then on-site verify. The first group containing a code that includes the order status as
		// a substring wins, and the method returns.
		List<SelectionItem> splitListInDb = SysParamDao.getInstance()
				.getParamListByCode("flow_split");
		for (SelectionItem selectionItem : splitListInDb) {
			// The test is String.contains on the code, so a longer code whose text includes the
			// status also matches.
			if (selectionItem.getCode().contains(mEventForm.getStatus())) {
				toApproveFlag = PARAM_APPROVE_TYPE_FL;
				toApproveName = "\u5206\u6d41";
				mAppBtn.setText("\u5206\u6d41");
				mAppBtn.setVisibility(View.VISIBLE);
				return;
			}
		}
		List<SelectionItem> clListInDb = SysParamDao.getInstance()
				.getParamListByCode("flow_handle");
		for (SelectionItem selectionItem : clListInDb) {
			if (selectionItem.getCode().contains(mEventForm.getStatus())) {
				toApproveFlag = PARAM_APPROVE_TYPE_CL;
				toApproveName = "\u5904\u7406";
				mAppBtn.setText("\u5904\u7406");
				mAppBtn.setVisibility(View.VISIBLE);
				return;
			}
		}
		List<SelectionItem> xchsListInDb = SysParamDao.getInstance()
				.getParamListByCode("flow_verify");
		for (SelectionItem selectionItem : xchsListInDb) {
			if (selectionItem.getCode().contains(mEventForm.getStatus())) {
				toApproveFlag = PARAM_APPROVE_TYPE_XCHS;
				toApproveName = "\u73b0\u573a\u6838\u5b9e";
				mAppBtn.setText("\u73b0\u573a\u6838\u5b9e");
				mAppBtn.setVisibility(View.VISIBLE);
				return;
			}
		}
		// Fallback to the review flag only when no earlier call has set toApproveFlag; a flag
		// already set is kept.
		if (StringUtils.isEmpty(toApproveFlag)) {
			toApproveFlag = PARAM_APPROVE_TYPE_SH;
			toApproveName = "\u5ba1\u6838";
			mAppBtn.setText("\u5ba1\u6838");
			mAppBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置协单处理名称
	 */
	private void setAsiStatus(Gson gson) {
		// The route list arrives as a JSON string inside the map and is parsed into task info
		// objects.
		assistantTaskInfoList = gson.fromJson(
				(String) eventFormInfoMap.get("nextFlowRoute"),
				new TypeToken<List<EventAssistantTaskInfoVo>>() {
				}.getType());
		if (null != assistantTaskInfoList && assistantTaskInfoList.size() > 0) {
			// Only the first route entry is examined; "th_" is checked first, so an input value
			// containing both prefixes gets the assist-handle flag.
			String variableName = assistantTaskInfoList.get(0).getInputVal();
			if (variableName.contains("th_")) {// 协办单 处理时触发
				toApproveFlag_asi = PARAM_APPROVE_TYPE_XBCL;
				toApproveName_asi = "\u534f\u529e\u5904\u7406";
				mAppBtn.setText("\u534f\u529e\u5904\u7406");
				mAppBtn.setVisibility(View.VISIBLE);
			} else if (variableName.contains("to_")) {// 协办单 审核时触发
				toApproveFlag_asi = PARAM_APPROVE_TYPE_XBSH;
				toApproveName_asi = "\u534f\u529e\u5904\u7406";
				mAppBtn.setText("\u534f\u529e\u5904\u7406");
				mAppBtn.setVisibility(View.VISIBLE);
			}
			// The label is set and the button shown whether or not either prefix matched; when
			// neither matches, toApproveFlag_asi keeps its previous value.
			mAppBtn.setText("\u534f\u529e\u5904\u7406");
			mAppBtn.setVisibility(View.VISIBLE);
			return;
		}
		// Reached with a null or empty route list; after these calls the button is visible with
		// the assist label and no assist flag is set.
		mAppBtn.setVisibility(View.GONE);
		mAppBtn.setText("\u534f\u529e\u5904\u7406");
		mAppBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示指定PopupWindow
	 */
	private void showPopuWindow() {
		// Builds the flow-or-assist chooser; a new content view is inflated on every call, so
		// button labels come from the current toApproveName and toApproveName_asi.
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.com_popup, null);
		// Dims the activity window to 30% opacity while the popup is shown; the dismiss listener
		// below sets it back to 1.
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		// 设置背景颜色变暗
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow可获得焦点
		popupWindow.setFocusable(true);

		// 设置Content所在的布局
		TextView child1Btn = (TextView) contentView
				.findViewById(R.id.com_popup_button1);
		child1Btn.setText(toApproveName);
		child1Btn.setOnClickListener(this);
		TextView child2Btn = (TextView) contentView
				.findViewById(R.id.com_popup_button2);
		child2Btn.setText(toApproveName_asi);
		child2Btn.setOnClickListener(this);
		TextView child3Btn = (TextView) contentView
				.findViewById(R.id.com_popup_button3);
		child3Btn.setText("");
		child3Btn.setOnClickListener(this);
		child3Btn.setVisibility(View.GONE);
		TextView cancelBtn = (TextView) contentView
				.findViewById(R.id.com_popup_cancel);
		cancelBtn.setText("\u53d6\u6d88");
		cancelBtn.setOnClickListener(this);
		// Returning false lets touches reach the popup, so a tap outside still dismisses it, as
		// the existing note says.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("mengdd", "onTouch : ");

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦戳后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		// 设置SelectPicPopupWindow弹出窗体的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 从下往上弹出
		popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		// Registered after showAtLocation; any dismissal, by the cancel or option buttons or by an
		// outside tap, restores full opacity.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * 显示二次处理弹窗
	 */
	private void showPopuWindowForHandlerWay() {
		// Same dimming and dismiss handling as showPopuWindow, but wraps the single content view
		// inflated in onCreate inside a new PopupWindow on each call.
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		// 设置背景颜色变暗
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);
		// MATCH_PARENT width with WRAP_CONTENT height, shown at the bottom of the screen.
		popupWindowForHandlerWay = new PopupWindow(contentViewForHandlerWay,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow可获得焦点
		popupWindowForHandlerWay.setFocusable(true);
		// Returns false so outside taps can still close the popup.
		popupWindowForHandlerWay.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("mengdd", "onTouch : ");

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦戳后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		// 设置SelectPicPopupWindow弹出窗体的背景
		popupWindowForHandlerWay.setBackgroundDrawable(new BitmapDrawable());
		// 从下往上弹出
		popupWindowForHandlerWay.showAtLocation(contentViewForHandlerWay,
				Gravity.BOTTOM, 0, 0);
		// Restores window opacity whenever this popup closes, including through its cancel button.
		popupWindowForHandlerWay.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every return from a launched screen closes this one and reports RESULT_OK to the caller,
		// whatever the request or result codes were.
		super.onActivityResult(requestCode, resultCode, data);
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 设置处理倒计时时间
	 * 
	 * @param text
	 *            剩余天数
	 * @param hour
	 *            剩余小时数
	 */
	private void setHandleTime(String text, String hour) {
		// Parses the whole-number day string built in the handler; text with a decimal part or a
		// non-number here would throw NumberFormatException.
		int _text = Integer.parseInt(text);
		// Zero or fewer days switches the title text to the overdue label; one or more days is
		// shown reduced by one, the whole hours left being shown separately.
		if (_text <= 0) {
			mTextView_event_timeout_title.setText("\u5df2\u8d85\u51fa\u65f6\u9650\uff1a");
		} else if (_text >= 1) {
			_text = _text - 1;
		}
		// Shows the absolute value: "3" shows 2, "1" shows 0, "0" shows 0 with the overdue title,
		// and "-2" shows 2 with the overdue title.
		this.mTextView_event_timeout_day.setText(_text < 0 ? (Math.abs(_text)
				+ "") : (_text + ""));
		this.mTextView_event_timeout_hour.setText(hour);
	}
}
