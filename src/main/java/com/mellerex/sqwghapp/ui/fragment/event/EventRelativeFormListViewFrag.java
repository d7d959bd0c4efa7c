/*
 * Shows a pageable, pull-to-refresh list of events related to one event, matched by that event's
 * address, citizen phone and citizen ID number. After the activity is created, a background thread
 * loads the event, and the main-thread handler turns its fields into filter values, installs the
 * adapter and calls loadpullList, which wires the listeners and starts the first page load. Each
 * load runs getQuery on a worker thread, which updates the shared page counters and the error
 * cause in mMessage. It then posts the rows to mlvQueryHandler, which merges them into
 * messageList. The list view's tag holds the load state: 1 means more pages can load, 2 loading, 3
 * all loaded, 4 empty.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daimajia.swipe.util.Attributes;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventRelativeFormAdapter;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.entity.event.EventCitizen;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.entity.vo.EventRelativeFormVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.event.EventNewDetailInfoActivity;
import com.mellerex.sqwghapp.ui.widget.EventRelativeFormDialog;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 关联事件列表页面
 */
public class EventRelativeFormListViewFrag extends Fragment implements View.OnClickListener {

	/**
	 * Bundle keys read back in onCreate; newInstance writes the event id, user id and org id under
	 * these keys.
	 */
	private static final String ARG_PARAM_USER_ID = "UserId";
	private static final String ARG_PARAM_ORG_ID = "orgId";
	private String mUserId;
	private String mOrgId;
	public static final String ARG_EVENT_ID = "eventId";
	public static final String ARG_START_SEND_TIME = "startSendTime";
	public static final String ARG_END_SEND_TIME = "endSendTime";
	public static final String ARG_CONTENT = "content";
    private static final String ARG_EVENT_ADDRESS = "eventAddress";
    private static final String ARG_CITIZEN_MOBILE = "citizenMobile";
    private static final String ARG_CITIZEN_CARD_NUMBER = "citizenCardNumber";
    private static final String ARG_CITIZEN_CARD_TYPE = "citizenCardType";
    private static final String ARG_START_REPORT_TIME = "startReportTime";
    private static final String ARG_END_REPORT_TIME = "endReportTime";
    private Context mContext = null;
	//分页查询下载到的数据集合
	private List<EventRelativeFormVo> messageList = new ArrayList<EventRelativeFormVo>();
	//查询结果的listview
	private PullToRefreshListView mQuerylistview = null;
	/**
	 * Stays null until loadpullList runs after the event form has loaded; onReflash checks it so
	 * it does nothing before then.
	 */
	private Handler mlvQueryHandler;
	private BaseAdapter mBaseAdapter = null;
	private Button mAdd_btn;
	private Button mSearch_btn;
    //查询listview的底部与头部
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private TextView mlvQuery_head_totalcount;
	private String roleId ;//角色id 

	private String mEventId;

	private String curTag=null;
	//当前页码，默认从1开始
	private int mCurrentPageno=1;
	//当前显示的记录条数
	private int mCurrentRecord=1;
	//总页数
	private int mtotalPageCount=0;
	//总记录数
	private int mTotalCount=0;
	/**
	 * The most recent paged reply; it is replaced on every getQuery call.
	 */
	private HttpPageVo vo;
    /**
     * Holds the cause of the last failed or empty query: a server description string, an
     * AppException, or an empty-result notice. loadLvQueryData sends it as msg.obj when it reports
     * an error.
     */
    private Object mMessage = null;
    private JSONObject mScreendata;
    /**
     * Filter choice from the search dialog; getQuery uses it to pick which of address, mobile and
     * card number is sent.
     */
    private String condition_relative_spn;
    private String condition_content;
    private String condition_address;
    /**
     * Start as empty strings so these filter values are not null when the loaded event has no
     * citizen attached.
     */
    private String condition_citizen_mobile = "";
    private String condition_citizen_card_number = "";
    private String condition_citizen_card_type;
    private String condition_start_report_time;
    private String condition_end_report_time;
    private EventFormVo mEventEntity;

    private ProgressDialog mProgressDialog;
    /**
     * Runs on the main thread with the result of getEventFormById. A null or non-map obj, or a
     * form that does not parse, leaves the fragment without an adapter, and no page load starts.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (msg.obj != null && msg.obj instanceof Map) {
                Map<String, String> valMap = (Map<String, String>) msg.obj;
                Gson oGson  = new GsonBuilder().setDateFormat( "yyyy-MM-dd HH:mm:ss" ).create() ;
                //普通信息
                String eventFormStr = valMap.get("eventForm");
                // The event's address and its citizen's mobile and card number become the defaults
                // for the related-event query. The adapter is also given them to use when it shows
                // each row.
                mEventEntity = oGson.fromJson(eventFormStr, new TypeToken<EventFormVo>(){}.getType());
                if (mEventEntity != null) {
                    condition_address = StringUtils.isEmpty(mEventEntity.getAddress()) ? "": mEventEntity.getAddress();
                    if (mEventEntity.getEventCitizen() != null) {
                        EventCitizen citizen = mEventEntity.getEventCitizen();
                         condition_citizen_mobile = StringUtils.isEmpty(citizen.getMobile()) ? ""
                               : citizen.getMobile();
                        condition_citizen_card_number = StringUtils.isEmpty(citizen.getCardNumber()) ? ""
                               : citizen.getCardNumber();
                        condition_citizen_card_type = citizen.getCardType();
                    }
                    EventRelativeFormAdapter oMsg_Adapter =  new EventRelativeFormAdapter(mContext ,
                            R.layout.com_list_event_relative_form, messageList, condition_address, condition_citizen_card_number, condition_citizen_mobile);

                    // Single mode lets only one swipe row stay open at a time.
                    oMsg_Adapter.setMode(Attributes.Mode.Single);
                    mBaseAdapter = oMsg_Adapter;
                    mQuerylistview.setAdapter(mBaseAdapter);
                    // Only reached once the adapter exists, because the handlers in loadpullList
                    // call notifyDataSetChanged on mBaseAdapter.
                    loadpullList();
                }
            }
        };
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment EventRelativeFormListViewFrag.
     */
    public static EventRelativeFormListViewFrag newInstance(String eventId, String userId, String orgId) {
        EventRelativeFormListViewFrag fragment = new EventRelativeFormListViewFrag();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        args.putString(ARG_PARAM_USER_ID, userId);
        args.putString(ARG_PARAM_ORG_ID, orgId);

        fragment.setArguments(args);
        return fragment;
    }
	
	public EventRelativeFormListViewFrag() {
		// Required empty public constructor
    	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mEventId = getArguments().getString(ARG_EVENT_ID);
			mUserId = getArguments().getString(ARG_PARAM_USER_ID);
			mOrgId = getArguments().getString(ARG_PARAM_ORG_ID);
		}
		mContext = getActivity();
		// mContext must already be set here, because the role id is read from the application
		// context and later passed to EventBLL.getByID.
		roleId = ((AppContext)mContext.getApplicationContext()).getRoleId() ;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_task_record_listview, container, false);
		//查询结果的listview
		mQuerylistview =  (PullToRefreshListView)view.findViewById(R.id.task_record_listView);
		// The footer shows load-more, loading, full, empty and error text. The scroll listener
		// treats the footer becoming the last visible row as reaching the bottom.
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);
		// Header row that shows the total count. Together with the list's own header, it is why
		// item clicks subtract 2 from the position.
		mlvQuery_head_totalcount = new TextView(this.mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		mSearch_btn = (Button)view.findViewById(R.id.task_record_search_btn);
		mAdd_btn = (Button)view.findViewById(R.id.task_record_add_btn);
		// This screen only searches, so the add button is hidden.
		mAdd_btn.setVisibility(View.GONE);
		mSearch_btn.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getEventFormById();
		
	}

    public void getEventFormById() {
        // The network call runs off the main thread. On success or an error code a message is
        // always posted, but if AppException is thrown, nothing is posted and the list never
        // loads.
        new Thread() {
            public void run() {
                try {
                    Message msg = Message.obtain();
                    Map<String, Object> valMap = new HashMap<String, Object>();
                    HttpBasicVo basicVo = EventBLL.getByID(mEventId, mUserId, mOrgId, roleId);
                    if(basicVo.getResponseCode()==HttpBasicVo.SUCCESS) {
                        Gson oGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        // The data JSON is parsed into a generic map; the handler then reads its
                        // eventForm entry.
                        valMap = oGson.fromJson(basicVo.getData(), new TypeToken<Map<String, Object>>() {
                        }.getType());
                        msg.obj = valMap;
                        handler.sendMessage(msg);
                    }else{
                        msg.obj = null;
                        handler.sendMessage(msg);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }
	
	private void loadpullList() {
		//注册监听
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				//前两项是头部，footer不处理
				if(position == 0 || position ==1){
					return;
				}else if(itemView==mlvQuery_footer){
					return;
				}
				EventRelativeFormVo vo = messageList.get(position - 2);
				if (vo == null) {
					return;
				}
				Intent intent = new Intent(getActivity(), EventNewDetailInfoActivity.class);
				intent.putExtra("eventFormId", vo.getId());
                intent.putExtra("relativeStatus", "relativeStatus");
				// The related event opens in the detail screen, flagged by the relativeStatus
				// extra.
				startActivityForResult(intent, 0);
				
			}
			
		});
		
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded first so the pull-to-refresh list keeps its own scroll handling.
				mQuerylistview.onScrollStateChanged(view, scrollState);
				//数据为空--不用继续下面代码了
				if(messageList.size() == 0){
					return;
				}
				//判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// getPositionForView throws when the footer is not attached, so the catch
					// counts that as not at the end.
					if(view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// The tag must be 1, meaning the last full page left more to fetch. Setting it to
				// 2 before the request stops further scroll events from starting a duplicate load
				// while one is running.
				if(scrollEnd && lvDataState==1)
				{	
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					//当前pageIndex
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler,
							3);
				}
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		
		// Pulling down reloads page 1 with action 2, so the handler replaces the rows and then
		// ends the refresh animation.
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				//1查询，2刷新，3更多
				loadLvQueryData(curTag, 1, mlvQueryHandler,
						2);
			}
		});
		
		mlvQueryHandler = new Handler() {
			//处理数据
			@Override
			public void handleMessage(Message msg) {
				//1查询，2刷新，3更多
				if (msg.what >= 0) {
					List<EventRelativeFormVo> list = (List<EventRelativeFormVo>)msg.obj;
					List<EventRelativeFormVo> mList =  new ArrayList<EventRelativeFormVo>();
					switch (msg.arg1) {
						case 1:
						// Query and refresh replace all rows, while load-more only appends rows
						// whose id is not already shown.
						case 2:
							if (messageList != null) {
								messageList.clear();
			                }else{
			                	messageList = new ArrayList<EventRelativeFormVo>();
			                }
							messageList.addAll(list);
							break;
						case 3:
							if (messageList.size() > 0) {
								//对比id是否一样
								for(EventRelativeFormVo oTaskDetailVo0:list){
									boolean bIsContain = false;
									for(EventRelativeFormVo oTaskDetailVo:messageList){
										bIsContain =  false;
										// Ids are compared by value; a page that overlaps with
										// rows already shown is filtered here rather than
										// appended twice.
										if(TextUtils.equals(oTaskDetailVo0.getId(), oTaskDetailVo.getId())){
											bIsContain = true;
											break;
										}
									}
									//不包含时候才加进去
									if(!bIsContain){
										messageList.add(oTaskDetailVo0);
										mList.add(oTaskDetailVo0);
									}
								}

							} else {
								messageList.addAll(list);
								
							}
							break;
					}
					mCurrentRecord=messageList.size()+1;
					// Pages are requested 10 at a time, so fewer than 10 rows means the last page.
					// With 25 results, the pages return 10, 10 and 5, and the 5 sets tag 3 and
					// shows the full text.
					if (msg.what < 10) {
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						// A full page of 10 leaves the tag at 1, so scrolling can try again. With
						// exactly 20 results, the next request finds mCurrentPageno equal to
						// mtotalPageCount and returns an empty list with what 1, which marks the
						// list full.
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
					
					
				} else if (msg.what == -1) {
					// On error the tag goes back to 1 so scrolling to the footer can retry the
					// load.
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if(msg.obj==null)
					{
						ToastUtils.showToast(mContext, "加载出错");
					}else if((msg.obj instanceof AppException)){
						((AppException) msg.obj).makeToast(mContext);	
					}else
					{
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
					
				}
				// Runs after both success and error. An empty result, where what is 0, first sets
				// tag 3 above and is then overridden to 4 with the empty text.
				if(messageList.size()==0){
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
					mlvQuery_head_totalcount.setVisibility(View.GONE);
				}else
				{
					mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
					mlvQuery_head_totalcount.setText("共有："+mTotalCount + "条");
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				if (msg.arg1 ==2) {//刷新--取到的数据放到第一条
					// Only a pull refresh closes the refresh header, stamped with the current
					// time, and scrolls back to the top.
					mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update)+new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};
		
		// The first load runs once the handler above exists, because loadLvQueryData posts its
		// result to it.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);	
	}
	
	//1查询，2刷新，3更多
	private  void loadLvQueryData(String tag, final int pageIndex,
			final Handler handler, final int action) {
		// 线程加载
		new Thread() {
			@Override
			public void run() {
				// The worker thread prepares a Looper before any call made on it can need one.
				Looper.prepare();
				Message msg = new Message();
				// Locking the fragment makes overlapping loads run one at a time, since each one
				// reads and writes the shared page counters and mMessage.
				synchronized (EventRelativeFormListViewFrag.this) {
				List<EventRelativeFormVo> tmpinfoList = null;
				if(action ==1 || action == 2){
					mCurrentRecord=1;
					mCurrentPageno=1;
					try {
						tmpinfoList = getQuery(mCurrentPageno);
						// getQuery returns null after an AppException or an error reply, so size()
						// throws here and the catch below reports msg.what = -1 with the cause
						// stored in mMessage.
						msg.what = tmpinfoList.size();
						msg.obj = tmpinfoList;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;	
					}
				}
				if(action == 3)
				{
					try {
						// Load-more asks for the page after the current one only while pages
						// remain. Otherwise it posts an empty list with what 1, which the handler
						// treats as a short, final page.
						if(mCurrentPageno<mtotalPageCount){
							tmpinfoList = getQuery(mCurrentPageno + 1);
							msg.what = tmpinfoList.size();
							msg.obj = tmpinfoList;
						}else{
							tmpinfoList=new ArrayList<EventRelativeFormVo>();
							msg.what = 1;
							msg.obj = tmpinfoList;
						}
						
						
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;	
					}
					
				}
				
				//页面仍附加时才通知刷新ui
				if (EventRelativeFormListViewFrag.this.isAdded()) {
					msg.arg1 = action;
					handler.sendMessage(msg);
				}
				}
			}
		}.start();
	}
	
	protected List<EventRelativeFormVo> getQuery(int pageNo) {
		try {
			
			List<EventRelativeFormVo> listUser = new ArrayList<EventRelativeFormVo>();
			Map<String, Object> valMap = new HashMap<String, Object>();
			valMap.put("eventId", mEventId);
            valMap.put("citizenCardType", condition_citizen_card_type);
			// With no filter chosen, or the placeholder option, all three values are sent.
			// Choosing one field sends that value and blanks the other two.
			if (StringUtils.isEmpty(condition_relative_spn)) {
				valMap.put("eventAddress", condition_address);
				valMap.put("citizenMobile", condition_citizen_mobile);
				valMap.put("citizenCardNumber", condition_citizen_card_number);
			} else {
				if (condition_relative_spn.equals("请选择")) {
					valMap.put("eventAddress", condition_address);
					valMap.put("citizenMobile", condition_citizen_mobile);
					valMap.put("citizenCardNumber", condition_citizen_card_number);
				} else if (condition_relative_spn.equals("事发地址")) {
					valMap.put("eventAddress", condition_address);
					valMap.put("citizenMobile", "");
					valMap.put("citizenCardNumber", "");
				} else if (condition_relative_spn.equals("市民证件号码")) {
					valMap.put("eventAddress", "");
					valMap.put("citizenMobile", "");
					valMap.put("citizenCardNumber", condition_citizen_card_number);
				} else if (condition_relative_spn.equals("市民联系电话")) {
					valMap.put("eventAddress", "");
					valMap.put("citizenMobile", condition_citizen_mobile);
					valMap.put("citizenCardNumber", "");
				}
			}
			// The dialog times are parsed as yyyy年MM月dd日 HH:mm with ":00" appended, then sent as
			// yyyy-MM-dd HH:mm:ss. The converted text is stored back in the field. On later pages
			// it no longer parses, and the caught ParseException leaves the converted value to be
			// sent unchanged.
			SimpleDateFormat sbf1 = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sbf2 = new SimpleDateFormat(
					"yyyy年MM月dd日 HH:mm:ss");
			try {
				if (!StringUtils.isEmpty(condition_start_report_time)) {
					condition_start_report_time = sbf1
							.format(sbf2.parse(condition_start_report_time + ":00"));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			try {
				if (!StringUtils.isEmpty(condition_end_report_time)) {
					condition_end_report_time = sbf1
							.format(sbf2.parse(condition_end_report_time + ":00"));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			valMap.put("startReportTime", condition_start_report_time);
			valMap.put("endReportTime", condition_end_report_time);
			String queryInfo = GSONUtils.objToJson(valMap);
			// Requests pageNo with a page size of 10, and passes the last known total count along
			// with the query JSON.
			vo = EventBLL.getRelativeFormListByQueryParam(
					queryInfo, pageNo, 10, mTotalCount);
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// The server's page number overwrites the local counter, so load-more
				// continues from what the server reports rather than from the page number
				// requested.
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				Gson oGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

				listUser = oGson.fromJson(vo.getData(),
						new TypeToken<List<EventRelativeFormVo>>() {
						}.getType());

				// 空数据给予提示
				if (listUser.size() == 0) {
					mMessage = "查询不到数据";
					listUser = new ArrayList<EventRelativeFormVo>();
				}
				return listUser;
			} else {
				// A null return after an error reply or an AppException makes the caller report
				// what -1 with mMessage as the cause.
				mMessage = vo.getResponseDesc();
				return null;
			}
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
		}
		return null;
	}

	public void onReflash() {
		if (mlvQueryHandler == null) {
			return;
		}
		// Action 1 resets to page 1 and replaces the shown rows with the new result.
		int action = 1;
		loadLvQueryData(curTag, 1, mlvQueryHandler, action);
	}
	
	//弹出查询数据的dialog
    private void showRelativeFormDialog() {
        final EventRelativeFormDialog.Builder builder = new EventRelativeFormDialog.Builder(
                mContext);
        builder.setTitle("筛选");
        // 按钮监听
        builder.setPositiveButton("搜索", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The filter and the report times are stored before reloading, because getQuery
                // reads these fields on the worker thread.
                condition_relative_spn = builder.getRelativeSpn();
                condition_start_report_time = builder.getStartTime();
                condition_end_report_time = builder.getEndTime();
                onReflash();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.task_record_search_btn:
			showRelativeFormDialog();
			break;
		case R.id.task_record_add_btn:
			
		// The add button shares this no-op branch; it is hidden in onCreateView anyway.
		default:
			break;
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
