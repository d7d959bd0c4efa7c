/*
 * Shows one event form as a tabbed pager of fragments, with a bottom bar of actions and an options
 * menu, and sends the user to the screens that approve, delay, edit or remind on that event.
 * Server calls run on plain background threads through EventBLL. Each thread posts its result to
 * one main-thread Handler, which tells results apart by msg.what and by the runtime type of
 * msg.obj. When an event-form Map arrives with what 3, the handler stores the flow flags and then
 * decides which action buttons to show. The flow button claims the task or posts the "can apply"
 * marker, and the handler then chooses the approve screen and the flag it receives.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.entity.declaration.RenterDeclarationVo;
import com.mellerex.sqwghapp.entity.event.EventAssistantTaskInfoVo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventDelayApplyApproveVo;
import com.mellerex.sqwghapp.entity.vo.EventDelayVo;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.entity.vo.RentalHouseDetailVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.baseHome.HomePopulationInfoEditFrag;
import com.mellerex.sqwghapp.ui.fragment.basePlace.PlaceOtherInfoEditFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventAssistantProFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventCopyRecordListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventDetailDelayApproveFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventDetailProFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventDetailRemindFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventInfoNewFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventMessageRecordListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventModifyRecordListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventRelativeFormListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.rentalHouse.RentalHouseDetailBaseInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.rentalHouse.RentalHouseDetailOtherInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.rentalHouse.RentalHouseDetailOwnerInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.rentalHouse.RentalHouseDetailPatrolInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.rentalHouse.RentalHouseDetailPopuInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.rentalHouse.RentalHouseDetailRentalerInfoFrag;
import com.mellerex.sqwghapp.ui.widget.CheckDialog;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.uiwidget.SyncHorizontalScrollView;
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
 * 功能：事件详情
 */
public class EventNewDetailInfoActivity extends BaseFragmentActivity implements View.OnClickListener{


		private Context mContext;	//上下文
		private TextView mHandle_btn_flow;	//处理流程
		private TextView mHandle_btn_send_message;	//发送短信
		private TextView mHandle_btn_do_remind;	//督办
		private PopupWindow popupWindow;	//弹出框
		private ProgressDialog mProgressDialog;	//进度框
		private static final int UPDATE_FAIL = -2;
		private String mSelectHandleUserId ;
		public static final int RESULT_UPDATE=3;
		public static final int STATUS_ADD=0;
		public static final int STATUS_EDIT=1;
		
		
		/**
		 * The handler treats what 1 and 2 as open and read updates, 3 as a silent sign-in success
		 * (or an event-form Map when obj is one), 4 as sign-in failure, 5 and 6 as delete success
		 * and failure, and any other value as a generic failure toast.
		 */
		private static final int UPDATE_SUCCESS_1 = 1;	//已阅状态更新成功
		private static final int UPDATE_SUCCESS_2= 2;	//签收状态更新成功
		private static final int UPDATE_SUCCESS_3 = 4;
		private static final int UPDATE_SUCCESS_4 = 5;	//删除成功
		private ViewPager mVpager; //Fragment控制器，跟Fargment的添加，切换有关
		private FragmentViewPagerAdapter adapter;	//上面一行，Fragment控制器管理器，也是适配器
		private List<Fragment> mFragmentList;	//Fargment交给Viewpager管理
		private List<String> tabNames;	//Tab显示的名字
		private EventInfoNewFrag eventInfoNewFrag;	//事件基本信息Frag
		private SyncHorizontalScrollView mTabView;	//viewPager指的是下面的View滚动，Tab指的是上面Tab的View联动的。
		private EventCopyRecordListViewFrag eventCopyRecordListViewFrag;	//抄告记录
		private EventAssistantProFrag eventAssistantProFrag;	//协办记录
		private EventDetailProFrag eventDetailProFrag;	//处理流程
		private EventModifyRecordListViewFrag eventModifyRecordListViewFrag;	//流程变更记录
		private EventMessageRecordListViewFrag eventMessageRecordListViewFrag;	//短信
		private EventRelativeFormListViewFrag eventRelativeFormListViewFrag;	//关联工单
		private EventDetailRemindFrag eventDetailRemindFrag;	//督办
		private EventDetailDelayApproveFrag eventDetailDelayApproveFrag;	// 延期
		public static final String PARAM_PLACE_ID = "rentalId";
		private String mRentalId;
		/**
		 * Filled only from a Map posted with what 3. The handler reads the JSON string
		 * "eventForm", "taskDefinitionKey", the Boolean flags and the assistant ids from it, and
		 * setAsiStatus parses "nextFlowRoute" from it.
		 */
		private Map<String, Object> eventFormInfoMap;//	eventForm,nextFlowRoute,taskDefinitionKey
		private EventFormVo mEventForm;
		private String mNodeSort;
		private String mEventId;
		
		/**
		 * Flag values sent to the approve screens as "toApproveFlag". "all" never leaves this
		 * activity: it only routes the handler to the choice popup.
		 */
		public static String PARAM_APPROVE_TYPE_FL = "fl"; 	//分流
		public static String PARAM_APPROVE_TYPE_CL = "cl"; 	//处理
		public static String PARAM_APPROVE_TYPE_XCHS = "xchs"; 	//现场核实
		public static String PARAM_APPROVE_TYPE_ALL = "all";
		public static String PARAM_APPROVE_TYPE_XBCL = "xbcl";  // 协办处理
		public static String PARAM_APPROVE_TYPE_XBSH = "xbsh";  // 协办审核
		public static String PARAM_APPROVE_TYPE_SH = "sh";   	// 审核
		public static String PARAM_LIST_TYPE = "wait";
		/**
		 * Posted as msg.obj, not msg.what. The handler compares them with equals, so any String
		 * other than these two is ignored.
		 */
		private final static String EVENT_FORM_CANNOT_APP = "0"; 	//事件单不可以签收
		private final static String EVENT_FORM_CAN_APP = "1"; 	//事件单可以签收
		private String evt_asi_pro_id; // 协办处理ID
		private String evt_asi_id; // 协办任务ID
		private String mTaskDefinitionKey ;// 处理环节	
		private HttpBasicVo vo_baseinfo;
		private boolean isOpen;//是否已阅
		private boolean isRead;//是否已读
		private boolean isMyCopyEvent;//是否我抄告的事件
		
		/**
		 * toApproveFlag comes from the flow flags and toApproveFlag_asi from the first next-route
		 * entry. toApproveFlag_all is set to "all" when both kinds of handling apply, and is
		 * overwritten with the chosen flag once the user picks one.
		 */
		private String toApproveFlag = ""; 	//处理标志
		private String toApproveName = ""; 	//名称
		private String toApproveFlag_asi = ""; 	//协办处理标志
		private String toApproveName_asi = ""; 	//协办处理名称
		private String toApproveFlag_all = ""; 	//任务标志
		/**
		 * Read from the map key "isMyTask". Together with isOnFlow it selects one of four cases,
		 * both in setHandleType and in the handler's launch branch.
		 */
		private boolean isAssistantTask;//当前工单是否为协办任务
		private boolean isOnFlow;//当前工单是否在流程上
		private EventDelayVo eventDelayVo ;//当前事件的延期申请对象
		/**
		 * Holds the Strings "true"/"false" from the delay-permission response, not booleans. Any
		 * value other than "true", including null or empty, counts as not allowed.
		 */
		private String applyOrNot;//是否可以申请延期对象
		private String approveOrNot;//是否可以审核延期对象
		/**
		 * Exactly one of these three being true selects split, handle or on-site verify, and all
		 * three false selects review. Any other mix leaves the earlier flag in place.
		 */
		private boolean isFlowSplitParamList;//是否存在分流标识	
		private boolean isFlowHandleParamList;//是否存在处理标识	
		private boolean isFlowVerifyParamList;//是否存在核实标识	
		/**
		 * Parsed from "nextFlowRoute". Only element 0 is inspected, and the whole list is sent on
		 * as JSON in "eventAsiInfoList".
		 */
		private List<EventAssistantTaskInfoVo> assistantTaskInfoList;//下一环节
		private String orgId;	
		private String roleId;
		private ImageView mHandle_btn_delay_split_line;//分割线
		private ImageView mHandle_btn_ex_add_split;//分割线
		
		
		private TextView mHandle_btn_delay;//延期
		private TextView mHandle_btn_ex_add;
		
		private TextView mAsiBtn; 	//协办处理按钮
		private TextView mCancelBtn; 	//取消按钮
		private TextView mDoEditBtn; 	//修改按钮
		private ImageView mCursor_rentalhouse_detail_info_add;//指示器
		private TextView mTab_head_rentalhouse_base_info_add;//标题：基本信息
		private TextView mTab_head_rentalhouse_owner_info_add;//标题：业主信息
		private TextView mTab_head_rentalhouse_rentaler_info_add;//标题：承租人信息
		private TextView mTab_head_rentalhouse_pop_info_add;//标题：人口信息
		private TextView mTab_head_rentalhouse_other_info_add;//标题：其他信息
		private RentalHouseDetailBaseInfoFrag mRentalHouseBaseInfoFrag;//Tab内容
		private RentalHouseDetailRentalerInfoFrag mRentalHouseRentalerInfoFrag;//Tab内容
		private RentalHouseDetailOwnerInfoFrag mRentalHouseOwnerInfoFrag;//Tab内容
		private RentalHouseDetailPopuInfoFrag mRentalHousePopuInfoFrag;//Tab内容
		private RentalHouseDetailOtherInfoFrag mRentalHouseOtherInfoFrag;//Tab内容
		private HomePopulationInfoEditFrag mHomePopulationInfoEditFrag;//新增、修改的人口信息Tab内容
		private String mStatus;
		private String mType;	//事件单类型
		private RentalHouseDetailVo rentalHouseDetailVo;
		private PlaceOtherInfoEditFrag mPlaceOtherInfoEditFrag;//新增、修改的其他信息Tab内容
		private RentalHouseDetailPatrolInfoFrag mRentalHousePatrolFrag;
		private MenuItem mAction_edit;
		private String mMenuType;
		
		private SysUser user;
		
		private List<String> mAddPopuIdList;//新增的出租屋内人口Id集合
		private List<String> mAddFamilyTiesList;//新增的人口关系集合
		private String mAddFamilyTiesListJson;
		
		private String mAddPopIdListJson;
		
		private List<String> mTmpAddPopuIdList = new ArrayList<String>();//增该次新增的人口
		private List<String> mTmpAddFamilyTiesList = new ArrayList<String>();//新增该次新增的人口关系
		
		private List<String> mDeletePopuIdList;//增该次删除的人口
		private String mDeletePopuIdListJson;
		
		
		private List<String> mTmpDeletePopuIdList = new ArrayList<String> ();//增该次删除的人口
		private String mPlace_json;
		private List<String> mFinAddPopuIdList;//修改完之后新增的人口集合
		private String mFinAddPopuIdListJson;
		private List<String> mFinAddFamilyTiesList;//修改后新增的人口关系集合
		private String mFinAddFamilyTiesListJson;
		
		private HttpBasicVo vo_popu;	//出租屋人口信息Vo
		private HttpBasicVo vo_del;
		
		private int mCurrentPage;
		private int mAddPopuSize;	//出租屋人口信息集合数
		private int mDelPopSize;
		private int mScreen1_3;
		private RenterDeclarationVo mRenter;//承租人信息Vo
		private LinearLayout mHandle_btn_lin;//办理父View
		
		
		/**
		 * Reads the event id, node sort, type, status and relative-status flag from the intent
		 * extras, which must be present since getExtras() is dereferenced directly. It then takes
		 * the user, org and role from AppContext before building views, because initView passes
		 * user.getId() and orgId into the fragments.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_event_new_detail);	//覆盖原有的Activity中的布局View
			mContext=this;
			mEventId = getIntent().getExtras().getString("eventFormId");
			mNodeSort = getIntent().getExtras().getString("nodeSort");
			mType = getIntent().getExtras().getString("type");
			mStatus = getIntent().getExtras().getString("status");
			mRelativeStatus = getIntent().getExtras().getString("relativeStatus");
			
			user = ((AppContext) getApplication()).getLoginInfo();
			orgId = ((AppContext) getApplication()).getOrgId();
			roleId = ((AppContext) getApplication()).getRoleId();
			initView();
			
			// Starts the copy/read-state query. Its Map result has no what value, so the handler
			// reads it as the "valueList" branch and not as an event form.
			isOpenOrRead();	//查询当前事件单的阅读状态
		}
		
		
		/**
		 * Binds the action bar buttons to this activity's onClick and keeps the button bar and
		 * delay button hidden. The bar is shown later by showPopuWindowForHandlerWay, once the
		 * event form is known.
		 */
		private void initView() {
			mTabView=(SyncHorizontalScrollView)findViewById(R.id.tab);	//HorizontalScrollView的子类，子类有一个属性是LinearLayout，看起来像是一组Tab容器
			
			mHandle_btn_lin = (LinearLayout) findViewById(R.id.handle_btn_lin);
			mHandle_btn_flow=(TextView)findViewById(R.id.handle_btn_flow);
			
			mHandle_btn_delay=(TextView)findViewById(R.id.handle_btn_delay);
			mHandle_btn_delay_split_line = (ImageView) findViewById(R.id.handle_btn_delay_split_line);
			
			mHandle_btn_ex_add=(TextView)findViewById(R.id.handle_btn_ex_add);
			mHandle_btn_ex_add_split = (ImageView) findViewById(R.id.handle_btn_ex_add_split);
			
			mHandle_btn_send_message=(TextView)findViewById(R.id.handle_btn_send_message);
			mHandle_btn_do_remind=(TextView)findViewById(R.id.handle_btn_do_remind);
			
			mHandle_btn_flow.setOnClickListener(this);
			mHandle_btn_delay.setOnClickListener(this);
			mHandle_btn_ex_add.setOnClickListener(this);
			mHandle_btn_send_message.setOnClickListener(this);
			mHandle_btn_do_remind.setOnClickListener(this);
			
			
			mHandle_btn_delay.setVisibility(View.GONE);
			mHandle_btn_delay_split_line.setVisibility(View.GONE);
			
			mHandle_btn_lin.setVisibility(View.GONE);
			
			mVpager=(ViewPager)findViewById(R.id.vpager);
			mFragmentList=new ArrayList<Fragment>();
			eventInfoNewFrag=EventInfoNewFrag.newInstance(mEventId,user.getId(),orgId,mType);
			eventDetailProFrag=EventDetailProFrag.newInstance(mEventId,mStatus);
			eventAssistantProFrag=EventAssistantProFrag.newInstance(mEventId);
			
			eventDetailRemindFrag=EventDetailRemindFrag.newInstance(mEventId);
			eventDetailDelayApproveFrag = EventDetailDelayApproveFrag.newInstance(mEventId);
			
			eventMessageRecordListViewFrag=EventMessageRecordListViewFrag.newInstance(mEventId, "", "", "");
			eventRelativeFormListViewFrag=EventRelativeFormListViewFrag.newInstance(mEventId,user.getId(),orgId);
			eventCopyRecordListViewFrag=EventCopyRecordListViewFrag.newInstance(mEventId);
			eventModifyRecordListViewFrag = EventModifyRecordListViewFrag.newInstance(mEventId);
			mFragmentList.add(eventInfoNewFrag);
			mFragmentList.add(eventDetailProFrag);
			// The delay tab is added only when the type is not a menu that
			// CheckUtils.checkIsWtMenu accepts. The tab names below repeat the same test so that
			// tab index and page index stay aligned, for example four pages and four titles when
			// it is excluded.
			if(!CheckUtils.checkIsWtMenu(mType)){
            	mFragmentList.add(eventDetailDelayApproveFrag);
            }
			mFragmentList.add(eventRelativeFormListViewFrag);
			mFragmentList.add(eventModifyRecordListViewFrag);
			adapter=new FragmentViewPagerAdapter(getSupportFragmentManager(), mVpager, mFragmentList);
			mVpager.setAdapter(adapter);
			mVpager.setCurrentItem(0);
			// Uses the full page count as the offscreen limit so that every fragment stays alive
			// while the user swipes between tabs.
			mVpager.setOffscreenPageLimit(mFragmentList.size());	//设置缓存页数
			
			tabNames=new ArrayList<String>();
			
				tabNames.add("基本信息");
			tabNames.add("处理流程");
			if(!CheckUtils.checkIsWtMenu(mType)){
            	tabNames.add("延期记录");
            }
			tabNames.add("关联工单");
			tabNames.add("其他记录");
			
			mTabView.setSomeParam(mVpager, tabNames, 4, mContext);
		}
		
		/**
		 * A child returning RESULT_OK is passed up and this screen closes. RESULT_CANCELED closes
		 * it only when the child set "isBack", and then reports "isEditSucc" true with
		 * RESULT_CANCELED. A null data intent counts as not going back.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				finish();
			}else if (resultCode == Activity.RESULT_CANCELED) {
				boolean isBack = data != null ? data.getBooleanExtra("isBack",false):false;
				if (isBack) {//关闭当前页面
					Intent intent = new Intent();
					intent.putExtra("isEditSucc", true);
					setResult(Activity.RESULT_CANCELED,intent);
					finish();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		/**
		 * The edit item is shown only when the org grid code is non-empty, the type is "bth" or
		 * "wtth" and isHandle is true; every other case hides it. It needs onCreateOptionsMenu to
		 * have run first, because it uses mAction_edit.
		 */
		public void setEdit(boolean isHandle) {
			String gridCode = ((AppContext) getApplication()).getOrgGridCode();
			SysGridDao.getInstance().getGridByCODE(gridCode).getName();
			if (StringUtils.isEmpty(gridCode)) {
				mAction_edit.setVisible(false);
			}else {
				if ("bth".equals(mType) || "wtth".equals(mType)) {
					if (isHandle) {
						mAction_edit.setVisible(true);
						mHandle_btn_delay_split_line.setVisibility(View.GONE);
						mHandle_btn_ex_add.setVisibility(View.GONE);
					}else {
						mAction_edit.setVisible(false);
					}
				}else {
					mAction_edit.setVisible(false);
				}
			}
		}
		private String mRelativeStatus;
		
		private MenuItem mAction_read;
		private MenuItem mAction_delete;
		private MenuItem mAction_bound;
		
		/**
		 * Caches the menu items so later code can toggle them. Edit and read start hidden, and
		 * delete is shown only for the "bth" and "wtth" types.
		 */
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.menu_read_edit, menu);
			
			mAction_read = menu.findItem(R.id.menu_read);
			mAction_edit = menu.findItem(R.id.menu_edit);
			mAction_delete = menu.findItem(R.id.menu_delete);
			
			mAction_edit.setVisible(false);
			
			if (!StringUtils.isEmpty(mRelativeStatus) && mRelativeStatus.equals("relativeStatus")) {
				mAction_edit.setVisible(false);
			}
			
			mAction_read.setVisible(false);
			mAction_delete.setVisible(false);
			if ("bth".equals(mType) || "wtth".equals(mType)) {
				mAction_delete.setVisible(true);
			}
			
			return true;
		}
		
		/**
		 * Edit opens the handler-way popup, and delete asks for confirmation before deleting. Read
		 * is handled nowhere here.
		 */
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int id = item.getItemId();
			switch (id) {
			case R.id.menu_read:
				// 已阅
				break;
			case R.id.menu_edit:
				showPop();
				break;
			case R.id.menu_delete:
				showDeleteEventDialog();
				break;
			default:
				break;
			}
			
			return super.onOptionsItemSelected(item);
		}
		
		//-----------------------------------抄告按钮查看代码-----------------section 1 start----------------------------//
		/**
		 * @Description:是否阅读
		 */
		public void isOpenOrRead() {
			// Sends the user id and event id as JSON. On success the data is decoded to a generic
			// Map and posted with what 0, so the handler takes its non-event-form Map branch. On
			// failure obj is null and the handler shows the generic failure toast.
			new Thread() {
				public void run() {
					try {
						Message msg = Message.obtain();
						Map<String, Object> map = null;
						Map<String, Object> mapParams = new HashMap<String, Object>();
						mapParams.put("sysUserId", user.getId());
						mapParams.put("eventId", mEventId);
						String paramJson = JSONUtill.ObjToJson(mapParams);
						HttpBasicVo vo = EventBLL.isOpenOrRead(paramJson);
						if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
							GsonBuilder gb = new GsonBuilder();
							Gson g = gb.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
							
							map = g.fromJson(vo.getData(), new TypeToken<Map<String, Object>>() {}.getType());
							msg.obj = map;
							handler.sendMessage(msg);
						} else {
							msg.obj = null;
							handler.sendMessage(msg);
						}
					} catch (AppException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
		
		
		/**
		 * @Description:签收并更新状态
		 */
		public void signIn(final String eventId,final String queryContent) {
			// Reports only success (what 3, no toast) or failure (what 4), always with obj null,
			// so the handler skips its object branches.
			new Thread() {
				public void run() {
					try {
						Message msg = Message.obtain();
						HttpBasicVo vo = EventBLL.signIn(eventId, queryContent,user.getId(),"已阅");
						if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
							msg.what = 3;
							handler.sendMessage(msg);
						} else {
							msg.what = 4;
							handler.sendMessage(msg);
						}
					} catch (AppException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
		/**
		 * @Description:已阅按钮处理的方法
		 */
		public void updateOpenStatus() {
			// Marks the event as opened for this user. Success posts what 1 and anything else
			// posts what 0.
			new Thread() {
				public void run() {
					try {
						Message msg = Message.obtain();
						Map<String, Object> mapParams = new HashMap<String, Object>();
						mapParams.put("sysUserId", user.getId());
						mapParams.put("eventId", mEventId);
						String paramJson = JSONUtill.ObjToJson(mapParams);
						HttpBasicVo vo = EventBLL.updateOpenStatus(paramJson);
						if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
							msg.what = UPDATE_SUCCESS_1;
							handler.sendMessage(msg);
						} else {
							msg.what = 0;
							handler.sendMessage(msg);
						}
					} catch (AppException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
		
		/**
		 * @Description:签收按钮处理方法
		 */
		public void updateReadStatus(final String readOpinion) {
			// Sends the read opinion along with the user and event ids. The handler's automatic
			// call passes an empty opinion, and showReadOpinionDialog passes the dialog text.
			// Success posts what 2, which also hides the read menu item.
			new Thread() {
				public void run() {
					try {
						Message msg = Message.obtain();
						Map<String, Object> mapParams = new HashMap<String, Object>();
						mapParams.put("sysUserId", user.getId());
						mapParams.put("eventId", mEventId);
						mapParams.put("readOpinion", readOpinion);
						String paramJson = JSONUtill.ObjToJson(mapParams);
						HttpBasicVo vo = EventBLL.updateReadStatus(paramJson);
						if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
							msg.what = UPDATE_SUCCESS_2;
							handler.sendMessage(msg);
						} else {
							msg.what = 0;
							handler.sendMessage(msg);
						}
					} catch (AppException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
		
		/**
		 * 显示阅读意见对话框
		 */
		private void showReadOpinionDialog(){
			// Submits whatever text the dialog builder holds when the button is pressed, then
			// starts the read-status update in the background.
			CheckDialog.Builder builder = new CheckDialog.Builder(this);
			builder.setTitle("阅读意见");
			builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					updateReadStatus(builder.getMessage());
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
		
		/**
		 * Deletion starts only on the positive button, and deleteEvent shows a progress dialog
		 * that the handler dismisses.
		 */
		private void showDeleteEventDialog(){
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("是否删除该事件？");
			builder.setTitle("提示");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					deleteEvent();
				}
			});
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
		//-----------------------------------抄告按钮查看代码-----------------section 1 end---------------------------//
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Recomputes the flow flag from the three flow booleans in the same way as
			// setFlowStatus. Copying it into toApproveFlag_all replaces "all", so reposting the
			// "can apply" marker launches an approve screen instead of reopening this popup.
			case R.id.com_popup_button1:
				
				 // 流程参数
				 if (!isFlowSplitParamList && !isFlowHandleParamList && !isFlowVerifyParamList) {
					 toApproveFlag = PARAM_APPROVE_TYPE_SH ;
				 }else if (isFlowSplitParamList && !isFlowHandleParamList && !isFlowVerifyParamList) {
					 toApproveFlag =  PARAM_APPROVE_TYPE_FL ;
				 }else if (!isFlowSplitParamList && isFlowHandleParamList && !isFlowVerifyParamList) {
					 toApproveFlag =  PARAM_APPROVE_TYPE_CL ;
				 }else if (!isFlowSplitParamList && !isFlowHandleParamList && isFlowVerifyParamList) {
					 toApproveFlag =  PARAM_APPROVE_TYPE_XCHS;//现场核实环节
				 }
				 toApproveFlag_all = toApproveFlag;
				 
				 popupWindow.dismiss();
				 Message message_flow = Message.obtain();
				 message_flow.obj = EVENT_FORM_CAN_APP;
				 handler.sendMessage(message_flow);
				break;
			case R.id.com_popup_button2:
				// 如果是 协办ID = NULL 则不能处理
				if (StringUtils.isEmpty(evt_asi_pro_id)) {
					ToastUtils.showToast(mContext, "抱歉，您不能处理此协办单");
				}else{
					 toApproveFlag = toApproveFlag_asi;
					 toApproveFlag_all = toApproveFlag;
					 
					 popupWindow.dismiss();
					 Message message = Message.obtain();
					 message.obj = EVENT_FORM_CAN_APP;
					 handler.sendMessage(message);
				}
				break;
			case R.id.com_popup_cancel:
				popupWindow.dismiss();
				break;
			// Same check as the popup's second button, but here the handler-way popup is dismissed
			// whether or not the id is present.
			case R.id.com_popup_handler_way_button6:
				if (StringUtils.isEmpty(evt_asi_pro_id)) {
					ToastUtils.showToast(mContext, "抱歉，您不能处理此协办单");
				}else{
					 toApproveFlag = toApproveFlag_asi;
					 toApproveFlag_all = toApproveFlag;
					 Message message = Message.obtain();
					 message.obj = EVENT_FORM_CAN_APP;
					 handler.sendMessage(message);
				}
				popupWindowForHandlerWay.dismiss();
				break;
			case R.id.com_popup_handler_way_button7:
				// Opens the collection screen in edit mode with the event entity, the attachments
				// and the list strings held by the basic-info fragment. The "where" extra is added
				// only for the "wtth" type. A RESULT_OK from that screen closes this one through
				// onActivityResult.
				Intent intent = new Intent(mContext, EventCollectActivity.class);
				intent.putExtra("eventFormVo", eventInfoNewFrag.mEventEntity);
				intent.putExtra("attachmnt_before", eventInfoNewFrag.getBeforeEventAtta());
				intent.putExtra("attachmnt_after", eventInfoNewFrag.getAfterEventAtta());
				intent.putExtra("unit_list", eventInfoNewFrag.getUnitListStr());
                intent.putExtra("pop_list", eventInfoNewFrag.getPopListStr());
                intent.putExtra("citypart_list", eventInfoNewFrag.getCitypartListStr());
                intent.putExtra("ext_info_list", eventInfoNewFrag.getExtInfoStr());
                intent.putExtra("status", "dbEdit");
                if ("wtth".equals(mType)) {
                	intent.putExtra("where", "wt");
                }
				
				startActivityForResult(intent,0);
				
		        popupWindowForHandlerWay.dismiss();
				break;
			case R.id.com_popup_handler_way_cancel:
				popupWindowForHandlerWay.dismiss();
				break;
			case R.id.handle_btn_delay://延期
				 // Applying takes precedence: the approve screen opens only when applying is not
				 // allowed and approving is. Neither flag set to "true" makes the click do
				 // nothing.
				 if (!StringUtils.isEmpty(applyOrNot) && applyOrNot.equals("true")) {
					 Intent intent_apply = new Intent(this, EventDelayApplyActivity.class);
					 intent_apply.putExtra("eventId", mEventId);
					 startActivityForResult(intent_apply,1);
				 }else if (!StringUtils.isEmpty(approveOrNot) && approveOrNot.equals("true")) {
					 Intent intent_approve = new Intent(this, EventDelayApproveActivity.class);
					 intent_approve.putExtra("eventDelay", eventDelayVo);
					 startActivityForResult(intent_approve,1);
				 }
				 
				break;
			case R.id.handle_btn_do_remind://督办
					Intent intent_remind = new Intent(this,EventDoRemindActivity.class);
					intent_remind.putExtra("eventId", mEventId);
					startActivityForResult(intent_remind,0);
		        	   
		        popupWindowForHandlerWay.dismiss();
				break;
			case R.id.handle_btn_ex_add://加单
				Intent intent_addition = new Intent(this,EventAdditionActivity.class);
				intent_addition.putExtra("eventId", mEventId);
				// Reads the status from mEventForm, so it relies on the event-form map having been
				// handled already.
				intent_addition.putExtra("eventStatus", mEventForm.getStatus());
				startActivityForResult(intent_addition,0);
				break;
			case R.id.handle_btn_flow://处理流程
				// For a non-assistant task the button is disabled while the claim runs, and it is
				// re-enabled only when the handler launches an approve screen or reports the form
				// as taken.
				if (!isAssistantTask) {// 不是协办工单，先签收
			            mHandle_btn_flow.setClickable(false);
			            claimTask();
				}else if (isAssistantTask && isOnFlow) { // 既是协办工单也在流程上
					toApproveFlag_all = PARAM_APPROVE_TYPE_ALL;
					 Message message = Message.obtain();
					 message.obj = EVENT_FORM_CAN_APP;
					 handler.sendMessage(message);
				}else{
					Message message = Message.obtain();
					message.obj = EVENT_FORM_CAN_APP;
					handler.sendMessage(message);
				}
				break;
			case R.id.handle_btn_send_message://发送短信
				Intent intent_send = new Intent(this,EventSendMessageActivity.class);
				intent_send.putExtra("eventId", mEventId);
				startActivityForResult(intent_send,0);
				break;
			}

		}
		
		
		/**
		 * Created on the main thread while the activity is constructed, so it is bound to the main
		 * looper and all background results touch views on the UI thread.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any result first closes the delete progress dialog if it is showing, which keeps
				// it from staying up after deletion ends, whether that succeeds or fails.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				
				// Object payloads are handled here and return early. Only messages with a null obj
				// reach the what-code toasts below.
				if (msg.obj != null) {
					
					GsonBuilder gb = new GsonBuilder();
					Gson g = gb.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					if (msg.obj instanceof Map) {
						
						// A Map with what 3 is an event form; any other Map is the copy/read-state
						// result from isOpenOrRead.
						if (msg.what == 3) {
							eventFormInfoMap = (Map<String, Object>) msg.obj ;
							
							// "eventForm" is itself a JSON string inside the decoded map, so it is
							// parsed a second time into an EventFormVo.
							mEventForm = g.fromJson((String) eventFormInfoMap.get("eventForm"),
										new TypeToken<EventFormVo>() {} .getType());
							mTaskDefinitionKey = eventFormInfoMap.get("taskDefinitionKey").toString();
							
							// These casts expect Gson to have produced Boolean values for the flag
							// keys.
							isAssistantTask = (Boolean) eventFormInfoMap.get("isMyTask");
							isOnFlow = (Boolean) eventFormInfoMap.get("isOnFlow");
							isFlowSplitParamList = (Boolean) eventFormInfoMap.get("isFlowSplitParamList");
							isFlowHandleParamList = (Boolean) eventFormInfoMap.get("isFlowHandleParamList");
							isFlowVerifyParamList = (Boolean) eventFormInfoMap.get("isFlowVerifyParamList");
							evt_asi_pro_id = (String) eventFormInfoMap.get("evt_asi_pro_id");
							evt_asi_id = (String) eventFormInfoMap.get("evt_asi_id");
							
							// Building the popup also sets the action buttons and shows the bar.
							// The "ut_gd" check runs after it so that it can hide the bar and edit
							// item again.
							showPopuWindowForHandlerWay();
							if (!StringUtils.isEmpty(mTaskDefinitionKey) && mTaskDefinitionKey.equals("ut_gd")) {
								mHandle_btn_lin.setVisibility(View.GONE);
								mAction_edit.setVisible(false);
							}
						}else {
							Map<String, Object> map = (Map<String, Object>) msg.obj;
							// Index 0 marks a copy sent by this user, index 1 opened and index 2
							// read. Only for such a copy are the missing open and read updates
							// sent, for example opened but unread sends just the read update with
							// an empty opinion.
							List<Boolean> boolList = (List<Boolean>) map.get("valueList");
							isMyCopyEvent = boolList.get(0);
							isOpen = boolList.get(1);
							isRead = boolList.get(2);
							
							if (isMyCopyEvent) {
								if (!isOpen) {//未阅
									updateOpenStatus();
								}
								if (!isRead) {//未签收
									updateReadStatus("");
								}
							}
							
						}
						return;
						
					}else {
						// Delay permissions from displayTaskDivFlag decide the label and
						// visibility of the delay button.
						if (msg.obj instanceof EventDelayApplyApproveVo) {
							
							EventDelayApplyApproveVo eventDelayApplyApproveVo = (EventDelayApplyApproveVo) msg.obj;
							applyOrNot = eventDelayApplyApproveVo.getApplyOrNot();
							approveOrNot = eventDelayApplyApproveVo.getApproveOrNot();
							eventDelayVo = eventDelayApplyApproveVo.getEventDelay();

							// Returning as soon as applying is allowed skips the approve check, so
							// with both flags "true" the button reads as a delay application. The
							// check-menu type hides the button in either case.
							if (!StringUtils.isEmpty(applyOrNot)) {
								if (applyOrNot.equals("true")){//申请延期
									mHandle_btn_delay.setText("延期申请");
									mHandle_btn_delay.setVisibility(View.VISIBLE);
									mHandle_btn_delay_split_line.setVisibility(View.VISIBLE);
									
									if(CheckUtils.checkIsWtMenu(mType)){
						            	mHandle_btn_delay.setVisibility(View.GONE);
						            	mHandle_btn_delay_split_line.setVisibility(View.GONE);
						            }
									return;
									
								}else {
									mHandle_btn_delay.setVisibility(View.GONE);
									mHandle_btn_delay_split_line.setVisibility(View.GONE);
								}
							}
							if (!StringUtils.isEmpty(approveOrNot)) {
								if (approveOrNot.equals("true")){//审批延期
									mHandle_btn_delay.setText("延期审批");
									mHandle_btn_delay.setVisibility(View.VISIBLE);
									mHandle_btn_delay_split_line.setVisibility(View.VISIBLE);
									
									if(CheckUtils.checkIsWtMenu(mType)){
						            	mHandle_btn_delay.setVisibility(View.GONE);
						            	mHandle_btn_delay_split_line.setVisibility(View.GONE);
						            }
								}else {
									mHandle_btn_delay.setVisibility(View.GONE);
									mHandle_btn_delay_split_line.setVisibility(View.GONE);
								}
							}
							return;
							
						}else if (EVENT_FORM_CAN_APP.equals(msg.obj)) {

							 // 工单可以签收
							Intent intent = null;
							// Split goes to EventApproveActivity. "all" in toApproveFlag_all opens
							// the choice popup with no intent, and every other flag goes to
							// EventApproveSingleActivity.
							if (PARAM_APPROVE_TYPE_FL.equals(toApproveFlag)) {
								intent = new Intent(mContext, EventApproveActivity.class);
							}else if (!StringUtils.isEmpty(toApproveFlag_all) && PARAM_APPROVE_TYPE_ALL.equals(toApproveFlag_all)) {
								// 显示处理方式选择弹框
								showPopuWindow();
								return;
							}else {
								
								intent = new Intent(mContext, EventApproveSingleActivity.class);
								
							}
							// Every field passed here comes from the event-form map, so this path
							// needs a prior what-3 Map. The selected handle user id is passed as
							// it stands and can be null.
							intent.putExtra("eventId", mEventId);
							intent.putExtra("eventProId", mEventForm.getEvtProId());
							intent.putExtra("eventAsiProId", evt_asi_pro_id);
							intent.putExtra("selectHandleUserId", mSelectHandleUserId);
							intent.putExtra("condition_wgzyp", mTaskDefinitionKey);
							intent.putExtra("orgId", orgId);
							intent.putExtra("handleorgId", mEventForm.getSelectHandleOrgId());   // 下一处理环节的部门ID
							intent.putExtra("status", mEventForm.getStatus());
							intent.putExtra("eventGridCode", mEventForm.getGridCode());   
							intent.putExtra("duration", mEventForm.getDuration()); 
							intent.putExtra("linkman", mEventForm.getLinkman()); 
							intent.putExtra("userOrgName", mEventForm.getUserOrgName()); 
							intent.putExtra("creator", mEventForm.getCreator()); 
							intent.putExtra("creatorOrgId", mEventForm.getCreatorOrgId()); 
							intent.putExtra("flowStatus", mEventForm.getFlowStatus()); 
							
							// Assistant-only work needs the assistant process id and sends the
							// assistant flag. Work on the flow, with or without assistance, sends
							// the flow flag. A task that is neither gets a toast and no launch.
							if (isAssistantTask && !isOnFlow) {
								if (!StringUtils.isEmpty(evt_asi_pro_id)) {
									
								}else {
									ToastUtils.showToast(mContext, "抱歉，您不能处理此协办单");
									return;
								}
								intent.putExtra("toApproveFlag", toApproveFlag_asi);
							}else if (!isAssistantTask && isOnFlow) {
								intent.putExtra("toApproveFlag", toApproveFlag);
							}else if (isAssistantTask && isOnFlow) {
								intent.putExtra("toApproveFlag", toApproveFlag);
							}else {
								ToastUtils.showToast(mContext, "抱歉，您不能处理该工单");
								return;
							}
							// The next-route list is serialized back to JSON for the approve
							// screen. It stays null, and serializes as such, when setAsiStatus
							// never ran.
							intent.putExtra("eventAsiInfoList", g.toJson(assistantTaskInfoList));
							// Re-enabled just before launching, which undoes the disable done in
							// onClick before claimTask.
							mHandle_btn_flow.setClickable(true);//设置可编辑
							startActivityForResult(intent, 1);
							return;
						}else if (EVENT_FORM_CANNOT_APP.equals(msg.obj)) {
							// 工单已被其他人签收，不能签收
							ToastUtils.showToast(mContext, "工单已被其他用户签收，您不可签收");
							mHandle_btn_flow.setClickable(true);//设置可编辑
							return;
						}
					}
				}
				
				if (msg.what==UPDATE_SUCCESS_1) {
					ToastUtils.showToast(mContext, "状态更新成功");
				}
				
				else if (msg.what==UPDATE_SUCCESS_2) {
					ToastUtils.showToast(mContext, "状态更新成功");
					// A successful read update also hides the read menu item, so it needs the menu
					// to exist by then.
					mAction_read.setVisible(false);
				}
				else if (msg.what == 3) {
					// 签收成功时不提示
				}else if (msg.what == 4) {
					ToastUtils.showToast(mContext, "签收失败");
				}else if (msg.what == UPDATE_SUCCESS_4) {
					ToastUtils.showToast(mContext, "删除成功");
					setResult(Activity.RESULT_OK);
					finish();
				}else if (msg.what == 6) {
					ToastUtils.showToast(mContext, "删除失败");
				}
				else {
					ToastUtils.showToast(mContext, "状态更新失败");
				}
				
			}
		};

		
		/**
		 * 从服务端获取当前事件的信息
		 */
		public void getEventFormEntityById() {
			// Loads the event with the user, org and role ids and posts the decoded map with what
			// 3, which drives the whole action-button setup in the handler. A non-success response
			// posts nothing.
			new Thread() {
				public void run() {
					try {
						Message msg = Message.obtain();
						Map<String, Object> map = null;
						HttpBasicVo vo = EventBLL.getByID(mEventId, user.getId(), orgId, roleId);
						if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
							GsonBuilder gb = new GsonBuilder();
							Gson g = gb.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
							
							map = g.fromJson(vo.getData(), new TypeToken<Map<String, Object>>() {}.getType());
							msg.obj = map;
							msg.what = 3;
							
							handler.sendMessage(msg);
						}
					} catch (AppException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
		
		/**
		 * Called from the handler after the event-form fields are set, because setHandleType reads
		 * mEventForm and the flow flags. It rebuilds the popup on each call, and showPop opens
		 * whichever popup was built last.
		 */
		private void showPopuWindowForHandlerWay() {
			
			contentViewForHandlerWay = LayoutInflater.from(mContext).inflate(R.layout.com_new_popup_handler_way, null);
			popupWindowForHandlerWay = new PopupWindow(contentViewForHandlerWay, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
			mAsiBtn = (TextView)contentViewForHandlerWay.findViewById(R.id.com_popup_handler_way_button6);
			
			// The assistant button starts hidden, and setAsiStatus shows it only when a next route
			// exists.
			mAsiBtn.setVisibility(View.GONE);
	        mAsiBtn.setOnClickListener(this);
	        mDoEditBtn = (TextView)contentViewForHandlerWay.findViewById(R.id.com_popup_handler_way_button7);
	        mDoEditBtn.setText("修改");
	        mDoEditBtn.setOnClickListener(this);
	        
	        mCancelBtn = (TextView)contentViewForHandlerWay.findViewById(R.id.com_popup_handler_way_cancel);
	        mCancelBtn.setText("取消");
	        mCancelBtn.setOnClickListener(this);
	        // Sets the action buttons from the flags already stored and then starts the
	        // delay-permission request, which updates the delay button later.
	        setHandleType();
	        displayTaskDivFlag();
	        
	        // The "relativeStatus" extra keeps the action bar hidden. Otherwise the bar becomes
	        // visible here for the first time.
	        if (!StringUtils.isEmpty(mRelativeStatus) && mRelativeStatus.equals("relativeStatus")) {
	        	mHandle_btn_lin.setVisibility(View.GONE);
			}else{
				mHandle_btn_lin.setVisibility(View.VISIBLE);
			}
		}
		
		private View contentViewForHandlerWay=null;
		private PopupWindow popupWindowForHandlerWay;
		
		/**
		 * 显示处理方式弹出菜单
		 */
		private void showPop() {
			// Returns quietly until an event-form map has built the popup.
			if (popupWindowForHandlerWay == null) {
				return;
			}
			// Dims the activity window to 30% alpha while the popup is up, and the dismiss
			// listener restores full alpha.
			WindowManager.LayoutParams params = EventNewDetailInfoActivity.this.getWindow().getAttributes();
			params.alpha = 0.3f;
			EventNewDetailInfoActivity.this.getWindow().setAttributes(params);
			popupWindowForHandlerWay.setFocusable(true); 
			popupWindowForHandlerWay.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Log.i("popuptag", "onTouch : ");

					return false;
				}
			});
			 popupWindowForHandlerWay.setBackgroundDrawable(new BitmapDrawable());
			 popupWindowForHandlerWay.showAtLocation(contentViewForHandlerWay, Gravity.BOTTOM, 0, 0);
			 
			 
			 popupWindowForHandlerWay.setOnDismissListener(new PopupWindow.OnDismissListener() {
	                @Override
	                public void onDismiss() {
	                    WindowManager.LayoutParams params = EventNewDetailInfoActivity.this.getWindow().getAttributes();
	                    params.alpha=1f;
	                    EventNewDetailInfoActivity.this.getWindow().setAttributes(params);
	                }
	            });
		}
		
		/**
		 * 设置处理按钮的显示
		 */
		private void setHandleType() {
			// Node sort "1" hides the flow button and skips all flag handling, so no flow or
			// assistant flag is set on that path.
			if (!StringUtils.isEmpty(mNodeSort) && mNodeSort.equals("1")) {
				mHandle_btn_flow.setVisibility(View.GONE);
			} else {
				if (!StringUtils.isEmpty(mEventForm.getStatus()) 
						&& (mEventForm.getStatus().equals("ut_wgysb") || mEventForm.getStatus().equals("ut_wtsb"))) {
					mHandle_btn_flow.setVisibility(View.GONE);
				}
				
				// Assistant only: only the assistant route is set. On flow only: the flow action
				// is set and the add button and split line are hidden. Both: both are set and
				// "all" makes the handler ask which one to run. Neither: the flow button is
				// hidden.
				if (isAssistantTask && !isOnFlow) {// 只有协办
					setAsiStatus();
				}else if (!isAssistantTask && isOnFlow) {// 只在流程上
					setFlowStatus();
					mHandle_btn_delay_split_line.setVisibility(View.GONE);
					mHandle_btn_ex_add.setVisibility(View.GONE);
				}else if (isAssistantTask && isOnFlow) {// 协办和流程都在
					setAsiStatus();
					setFlowStatus();
					toApproveFlag_all = PARAM_APPROVE_TYPE_ALL;
				}else {// 既不是协办的工单，也不在流程上
					mHandle_btn_flow.setVisibility(View.GONE);
				}
			}
			
		}
		
		/**
		 * 设置页面的tab块的显示：如果协办不在流程上，只显示“协办处理”一个方法
		 */
		private void setAsiStatus() {
			// Uses the same date format as the other parsers. "nextFlowRoute" is a JSON string
			// inside the event-form map.
			GsonBuilder gb = new GsonBuilder();
			Gson g = gb.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			assistantTaskInfoList = g.fromJson((String) eventFormInfoMap.get("nextFlowRoute"),
					new TypeToken<List<EventAssistantTaskInfoVo>>() {} .getType());	
			if (assistantTaskInfoList != null && assistantTaskInfoList.size()>0) {
				EventAssistantTaskInfoVo nextFlowVo = assistantTaskInfoList.get(0);
				String inputVal = nextFlowVo.getInputVal();
				// An input value containing "th_" selects assistant handling, and one containing
				// "to_" selects assistant review. Both show the same label, and a value matching
				// neither still shows the button, with the assistant flag left as it was.
				if (inputVal.contains("th_")) {
					
					toApproveFlag_asi = PARAM_APPROVE_TYPE_XBCL;
					toApproveName_asi = "协办处理";
					
					mAsiBtn.setText("协办处理");
			        mAsiBtn.setVisibility(View.VISIBLE);
				}else if(inputVal.contains("to_")){
					toApproveFlag_asi = PARAM_APPROVE_TYPE_XBSH;
					toApproveName_asi = "协办处理";
					
					mAsiBtn.setText("协办处理");
			        mAsiBtn.setVisibility(View.VISIBLE);
				}
				
				mAsiBtn.setText("协办处理");
		        mAsiBtn.setVisibility(View.VISIBLE);
			}else{
				// With no next route the flow button is relabelled and shown for assistant
				// handling instead of the popup button.
				mHandle_btn_flow.setVisibility(View.GONE);
				mHandle_btn_flow.setText("协办处理");
				mHandle_btn_flow.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * 设置页面的tab块的显示：如果在流程上，只显示“分流”或者“处理”或者“现场核实“一个方法
		 */
		private void setFlowStatus() {
			 // 流程参数
			 if (!isFlowSplitParamList && !isFlowHandleParamList && !isFlowVerifyParamList) {
				 // Sets the flag, the popup label and the bottom button text together, so the
				 // first popup button and the flow button always show the same action.
				 toApproveFlag = PARAM_APPROVE_TYPE_SH ;
				 toApproveName = "审核";
					
				 mHandle_btn_flow.setText("审核");
				 mHandle_btn_flow.setVisibility(View.VISIBLE);
			 }else if (isFlowSplitParamList && !isFlowHandleParamList && !isFlowVerifyParamList) {
				 toApproveFlag =  PARAM_APPROVE_TYPE_FL ;
				 toApproveName = "分流";
					
				 mHandle_btn_flow.setText("分流");
				 mHandle_btn_flow.setVisibility(View.VISIBLE);
			 }else if (!isFlowSplitParamList && isFlowHandleParamList && !isFlowVerifyParamList) {
				 toApproveFlag =  PARAM_APPROVE_TYPE_CL ;
				 toApproveName = "处理";
					
				 mHandle_btn_flow.setText("处理");
				 mHandle_btn_flow.setVisibility(View.VISIBLE);
			 }else if (!isFlowSplitParamList && !isFlowHandleParamList && isFlowVerifyParamList) {
				 toApproveFlag =  PARAM_APPROVE_TYPE_XCHS;//现场核实环节
				 toApproveName = "现场核实";
					
				 mHandle_btn_flow.setText("现场核实");
				 mHandle_btn_flow.setVisibility(View.VISIBLE);
			 }
			// Runs after the label is set, so the "bth" and "wtth" types and the two listed
			// statuses hide the flow button whatever the flags chose.
			if ("bth".equals(mType) || "wtth".equals(mType) ) {
				mHandle_btn_flow.setVisibility(View.GONE);
			}
			
			if (!StringUtils.isEmpty(mEventForm.getStatus()) 
					&& (mEventForm.getStatus().equals("ut_wgysb") || mEventForm.getStatus().equals("ut_wtsb"))) {
				mHandle_btn_flow.setVisibility(View.GONE);
			}
			
		}

		   /**
		    * 删除事件
		    */
		   private void deleteEvent(){
			   // The dialog cannot be cancelled, so it stays up until the handler receives what 5
			   // or 6.
			   mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setMessage("正在删除...");
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			   new Thread(){
				   @Override
				   public void run() {
					   Message m =Message.obtain();
					   try {
						   HttpBasicVo vo = EventBLL.deleteEvent(mEventId);
						   if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
							   m.what = UPDATE_SUCCESS_4;
						   } else {
							   m.what = 6;
						   }
						   handler.sendMessage(m);
					   } catch (AppException e) {
						   e.printStackTrace();
						   m.what =  6;
						   handler.sendMessage(m);
					   }
				   }
			   }.start();
		   }
		   
		   /**
		    * 签收当前工单的任务
		    */
		   private void claimTask (){
			   // Posts the "can apply" marker once the claim call returns without an AppException.
			   // An exception posts nothing, and the flow button then stays disabled.
			   new Thread(){
				   public void run() {
					   try {
						   Message m = Message.obtain();
						   EventBLL.claimTask(user.getId(), mEventId);
						   m.obj = EVENT_FORM_CAN_APP;
						   handler.sendMessage(m);
						   
					   } catch (AppException e) {
						   e.printStackTrace();
					   }
				   }; 
			   }.start();
		   }
		    
		 	//-----------------------------对话框代码 section 1 start------------------------------------//
			private void showPopuWindow() {
				
				// 一个自定义的布局，作为显示的内容
				View contentView = LayoutInflater.from(mContext).inflate(R.layout.com_popup, null);
				
				// Dims the window to 30% alpha, and the dismiss listener restores full alpha as in
				// showPop.
				WindowManager.LayoutParams params = EventNewDetailInfoActivity.this.getWindow().getAttributes();
				params.alpha = 0.3f;
				EventNewDetailInfoActivity.this.getWindow().setAttributes(params);
				
				popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				popupWindow.setFocusable(true); 
			
				// The first button carries the flow action name set by setFlowStatus and the
				// second carries the assistant name set by setAsiStatus. The third button is
				// hidden.
				TextView subBt = (TextView)contentView.findViewById(R.id.com_popup_button1);
				subBt.setText(toApproveName);
				subBt.setOnClickListener(this);
				
				TextView comBt = (TextView)contentView.findViewById(R.id.com_popup_button2);
				comBt.setText(toApproveName_asi);
				comBt.setOnClickListener(this);
				
				TextView comBt3 = (TextView)contentView.findViewById(R.id.com_popup_button3);
				comBt3.setText("");
				comBt3.setOnClickListener(this);
				comBt3.setVisibility(View.GONE);
				
				TextView comcancel = (TextView)contentView.findViewById(R.id.com_popup_cancel);
				comcancel.setText("取消");
				comcancel.setOnClickListener(this);

				popupWindow.setTouchInterceptor(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						Log.i("popuptag", "onTouch : ");

						return false;
					}
				});
				
				 popupWindow.setBackgroundDrawable(new BitmapDrawable());
				 popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
				 
				 popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
		                @Override
		                public void onDismiss() {
		                    WindowManager.LayoutParams params = EventNewDetailInfoActivity.this.getWindow().getAttributes();
		                    params.alpha=1f;
		                    EventNewDetailInfoActivity.this.getWindow().setAttributes(params);
		                }
		            });
			}
			/**
			 * 更新流程环节参数值
			 */
			public void displayTaskDivFlag(){
				// Fetches whether this user may apply for or approve a delay on the event. A
				// successful response is posted as an EventDelayApplyApproveVo, which the handler
				// matches by type; a failure posts nothing and the delay button stays hidden.
				new Thread(){
					public void run() {
						try{
							Message msg = Message.obtain();
							EventDelayApplyApproveVo eventDelayApplyApproveVo = new EventDelayApplyApproveVo();
							HttpBasicVo vo = EventBLL.displayTaskDivFlag(mEventId, user.getId(), roleId, orgId);
							if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
								GsonBuilder gb = new GsonBuilder();
								Gson g = gb.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
								
								eventDelayApplyApproveVo = g.fromJson(vo.getData(), new TypeToken<EventDelayApplyApproveVo>() {}.getType());
								msg.obj = eventDelayApplyApproveVo;
								
								handler.sendMessage(msg);
							}
						}catch(AppException e){
							e.printStackTrace();
						}
					}
				}.start();
			}
			
			/**
			 * Passes the map to the process fragment and then posts it with what 3, so the handler
			 * treats it as a freshly loaded event form and rebuilds the action buttons.
			 */
			public void setEventHandleWayByMap(Map<String, Object> map) {
				eventDetailProFrag.setEventInfoByMap(map);
				Message m = Message.obtain();
				m.obj = map;
				m.what = 3;
				handler.sendMessage(m);
			}
		}
