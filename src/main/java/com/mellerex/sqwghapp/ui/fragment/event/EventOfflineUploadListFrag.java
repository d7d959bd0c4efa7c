/*
 * Shows the locally stored offline events waiting for upload and sends them to the server in up to
 * two batches. A worker thread reads every EventDataSync record and posts the list to a Handler,
 * which fills the adapter's list and sets the list view's tag state. The upload button splits the
 * events into those with a gz_x coordinate (mList) and those without (mData), and submits mList
 * first through AddEventFormAsyncTask. The server's id map decides which events have their
 * attachments queued for FileUploadService and are then deleted locally, and which are marked
 * failed. After the first batch is answered, a dialog offers to submit mData; is_upload records
 * which batch is in flight.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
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

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventSyncDataAdapter;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.dao.CitizenAttachmentDao;
import com.mellerex.sqwghapp.dao.EventAttachmentDao;
import com.mellerex.sqwghapp.dao.EventCitizenDao;
import com.mellerex.sqwghapp.dao.EventFormDao;
import com.mellerex.sqwghapp.dao.event.EventDataSyncDao;
import com.mellerex.sqwghapp.entity.event.CitizenAttachment;
import com.mellerex.sqwghapp.entity.event.EventAttachment;
import com.mellerex.sqwghapp.entity.event.EventDataSync;
import com.mellerex.sqwghapp.entity.event.EventForm;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.event.EventOfflineEditActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线事件待上传列表碎片
 */
public class EventOfflineUploadListFrag extends Fragment implements View.OnClickListener{

	/**
	 * Filter values from newinstance; onCreate turns a missing argument into an empty string.
	 */
	private String condition_gridCode;
	private String condition_event_type;
	private String condition_event_emergency;
	private String condition_event_title;
	
	
	
	private SharedPreferences mPreferences;

	// 上传数据查询
	private String screening = "";
	private String condition = "";

	// 查询listView控件
	private PullToRefreshListView mQuerylistview = null;
	private Context mContext = null;
	private String curTag = null;
	private int mCurrentPageno = 1; // 数据查询的当前页索引Pageno（在原有的条件下）
	private Object mMessage = null; // 如发生异常抛出的错误信息
	private Handler mlvQueryHandler; // 查询数据处理
	private ProgressDialog mProgressDialog;
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private TextView mlvQuery_head_totalcount;
	private String mLogin_type;
	private String userId;
	
	/**
	 * This same list object is given to the adapter, so the Handler clears and refills it in place
	 * instead of replacing it, and the adapter sees the new rows after notifyDataSetChanged.
	 */
	private List<EventDataSync> eventList = new ArrayList<EventDataSync>();
	/**
	 * Events that have a gz_x coordinate, sent in the first batch; rebuilt by checkData on each
	 * upload.
	 */
	private List<EventDataSync> mList = new ArrayList<EventDataSync>();
	/**
	 * Events without a gz_x coordinate, sent in the second batch only if the user confirms in
	 * showDialog.
	 */
	private List<EventDataSync> mData = new ArrayList<EventDataSync>();
	/**
	 * Request parameters read by AddEventFormAsyncTask; each batch overwrites the "event" and
	 * "ids" entries before its task starts.
	 */
	private Map<String,Object> mapParam = new HashMap<String,Object>();
	
	// 数据提交相关
	private BaseAdapter mBaseAdapter = null;
	List<CitizenAttachment> mCitizenAttrLs;
	List<EventAttachment> attaLs = null;
	

	private Button mSearch_btn;
	private static final String EVENT_BEFORE_IMG = "eventBeforeImg";
	private static final String EVENT_AFTER_IMG = "eventAfterImg";
	
	
	// 编辑页面返回成功的结果码
	private static final int RESULT_OK = -1;
	/**
	 * Id map parsed from the last successful submit response; uploadFiles looks up each accepted
	 * event id in it.
	 */
	Map<String, String> idMap = new HashMap<String, String>();
	private boolean is_upload = false;
	
	/**
	 * Packs the four filter values into the fragment arguments, which onCreate reads back.
	 */
	public static EventOfflineUploadListFrag newinstance(String gridCode, String eventType, String eventEmergency, String eventTitle) {
		
		EventOfflineUploadListFrag fragment = new EventOfflineUploadListFrag();
		Bundle args = new Bundle();
		args.putString("condition_gridCode", gridCode);
		args.putString("condition_event_type", eventType);
		args.putString("condition_event_emergency", eventEmergency);
		args.putString("condition_event_title", eventTitle);
		fragment.setArguments(args);
		return fragment;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();

		if (getArguments() != null) {

			
			condition_gridCode = getArguments().getString("condition_gridCode") == null ? "" :(getArguments().getString("condition_gridCode"));
			condition_event_type = getArguments().getString("condition_event_type") == null ? "" : (getArguments().getString("condition_event_type"));
			condition_event_emergency = getArguments().getString("condition_event_emergency") == null ? "" : (getArguments().getString("condition_event_emergency"));
			condition_event_title = getArguments().getString("condition_event_title") == null ? "" : (getArguments().getString("condition_event_title"));
		}

		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// 当前账户的在线/测试模式
		mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		// Login user id, written as the creator on each file upload request.
		userId = ((AppContext)getActivity().getApplicationContext()).getLoginInfo().getId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_sbss_not_upload_listview, container, false);

		// 查询结果列表控件
		mQuerylistview = (PullToRefreshListView) view.findViewById(R.id.sbss_listView);
		// 加入更多的底部
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);
		// 加入查询到的结果数的头部
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		
		// The button is relabelled "upload all", and its clicks reach onClick, which starts
		// checkData.
		mSearch_btn = (Button) view.findViewById(R.id.sbss_add);
		mSearch_btn.setText("全部上传");
		mSearch_btn.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 定义适配器
		mBaseAdapter = new EventSyncDataAdapter(mContext, R.layout.com_list_event_off_line_upload, eventList);
		mQuerylistview.setAdapter(mBaseAdapter);
		// Installs the list listeners and the Handler, then starts the first load; the adapter is
		// set just before so the Handler can notify it.
		loadpullList();
	}

	private void loadpullList() {
		// 给第一个列表加事件：查看详情
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 are rows ahead of the data, so position 2 maps to eventList
				// index 0; the footer row is excluded too.
				if (position != 0&&position!=1 && view != mlvQuery_footer) {
					EventDataSync event = eventList.get(position - 2);
					if(event == null){
						return;
					}
					Intent intent = new Intent(getActivity(),EventOfflineEditActivity.class);
					intent.putExtra("eventFormId", event.getRelated_id());
					intent.putExtra("flag", event.getType());
					startActivityForResult(intent, 0);
				}
			}
		});
		mQuerylistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position != 0&&position!=1 && view != mlvQuery_footer) {
					EventDataSync event = eventList.get(position - 2);
					if(event == null){
						return false;
					}
					// Returning true consumes the long press so the ordinary click does not also
					// open the edit screen.
					showDeleteDialog(event);
					return true;
				}
				return false;
			}
		});
		// 添加点击‘更多’时的操作
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mQuerylistview.onScrollStateChanged(view, scrollState);
				
				// 数据为空--不用继续下面代码了
				if (eventList.size() == 0) {
					return;
				}
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// At the bottom when the footer is the last visible row; any exception from
					// the lookup counts as not at the bottom.
					if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition()) {// 判断是否已经滚动到底部
						scrollEnd = true;
					}
				} catch (Exception e) {
					scrollEnd = false;
				}

				// List tag states used here and in the Handler: 1 more can load, 2 loading, 3 all
				// loaded, 4 empty.
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// 状态1：可加载更多
				if (scrollEnd && lvDataState == 1) {

					// 状态2：加载中
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 有滚动需要操作时
				// 重置下拉刷新按钮
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		// 查询列表下拉刷新事件
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// 当前pageIndex
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		// Runs on the thread that created it. msg.what is the row count or -1 on error, msg.arg1
		// the action (1 initial, 2 refresh, 3 more), msg.obj the rows or the error.
		mlvQueryHandler = new Handler() {

			public void handleMessage(Message msg) {
				// 数据加载成功
				if (msg.what >= 0) {
					@SuppressWarnings("unchecked")
					List<EventDataSync> lvData = (List<EventDataSync>) msg.obj;
					List<EventDataSync> viewData = new ArrayList<EventDataSync>();
					// Initial load and refresh replace the rows; a load-more message leaves
					// eventList as it is.
					if (msg.arg1 == 1 || msg.arg1 == 2) {
						if (eventList != null) {
							eventList.clear();
						} else {
							eventList = new ArrayList<EventDataSync>();
						}
						eventList.addAll(lvData);
					}

					// 如果查询结果小于10个，表示返回无结果了
					if (msg.what < 10) {
						// Fewer than 10 rows means everything is loaded. For example, 12 rows set
						// tag 1; scrolling to the footer then sends action 3, whose message has
						// what 0, so the tag becomes 3.
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what >= 10) {
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 加载出错
					mQuerylistview.setTag(1);
					// The tag goes back to 1 after an error, so scrolling to the footer tries
					// again.
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
						
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}

				// An empty list overrides the states above with tag 4 and hides the count header.
				if (eventList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mlvQuery_head_totalcount.setVisibility(View.INVISIBLE);
				} else {
					mlvQuery_head_totalcount.setText("共有：" + eventList.size() + "条");
				}

				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull-to-refresh (action 2) resets the refresh header and scrolls back to
				// the top.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};
		
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}
	
	/**
	 * 加载数据列表
	 * 
	 * @param tag 当前标签
	 * @param pageNo 要加载的页索引
	 * @param handler 接收加载结果的Handler
	 * @param action 数据加载的操作方式（1初始化，2刷新，3加载更多）
	 */
	private void loadLvQueryData(final String tag, final int pageNo, final Handler handler, final int action) {
		// The query runs off the UI thread; its result returns only through the Handler message.
		new Thread() {
			public void run() {
				// A Looper is prepared on the worker thread but loop() is never called, so the
				// thread ends after sending its message.
				Looper.prepare();
				Message msg = new Message();
				// For action 3 nothing is queried, so the message carries what 0 and a null obj,
				// and the Handler marks the list as fully loaded.
				if (action == 1 || action == 2) {
					mCurrentPageno = 1;
					try {
						List<EventDataSync> queryData = getQuery();
						msg.what = queryData.size();
						msg.obj = queryData;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				} 
				msg.arg1 = action;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 获取查询列表数据
	 */
	protected List<EventDataSync> getQuery() {
		List<EventDataSync> viewData = new ArrayList<EventDataSync>();
			// Every sync record is returned in one list; an empty result also stores a "no data"
			// text in mMessage, which the error path later sends as msg.obj.
			viewData = EventDataSyncDao.getInstance().getAllEventDataSync();
			if (viewData.size() == 0) {
				mMessage = "查询不到数据";
				viewData = new ArrayList<EventDataSync>();
			}
		return viewData;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful return from the edit screen refreshes the list, since that screen may have
		// changed the record.
		if(resultCode == RESULT_OK){
			loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
		}
	}
	
	@Override
	public void onClick(View mSearchbtn) {
		if (mSearchbtn.getId() == R.id.sbss_add) {
			checkData();
		}
	}
	
	private void checkData(){
		//在线情况下，点击上传 ,先判断有没有地址坐标
		if ((AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE).equals(mLogin_type)) {
			// The batches and the batch flag are reset on each upload so nothing carries over from
			// the previous one.
			mList.clear();
			mData.clear();
			is_upload = false;
			for (EventDataSync event : eventList) {
				// Each event without a coordinate has status "1" saved before anything is sent,
				// even if the user later declines to submit it.
				if(StringUtils.isEmpty(event.getGz_x())){
					mData.add(event);
					event.setStatus("1");
					EventDataSyncDao.getInstance().updateEventDataSync(event);					
				}else{
					mList.add(event);
					continue;
				}
			}
			// Uses the split just made; when no events have coordinates, uploadNormalEvents goes
			// straight to the dialog.
			uploadNormalEvents();
		}else{
			ToastUtils.showToast(mContext, "请先切换成在线再上传数据");
		}
	}
	
	/**
	 * Sends the events that have coordinates. When mList is empty nothing is sent, and the dialog
	 * for events without coordinates is shown directly if such events exist.
	 */
	private void uploadNormalEvents(){
		List<String> list = new ArrayList<String>();
		List<String> ids = new ArrayList<String>();
		for(EventDataSync data : mList){
			list.add(data.getParam());
			ids.add(data.getRelated_id());
		}
		if(list.size() > 0){
			// Payloads and related ids are sent as two parallel JSON arrays in the same order.
			mapParam.put("event", JSONUtill.ObjToJson(list));
			mapParam.put("ids", JSONUtill.ObjToJson(ids));
			new AddEventFormAsyncTask().execute("");
		}else if(mData.size() > 0){
			showDialog();
		}
	}
	
	private void uploadEvents(){
		// Setting is_upload stops doResponde from asking about events without coordinates a second
		// time after they are submitted. The flag is reset when checkData starts a new upload.
		is_upload = true;
		List<String> list = new ArrayList<String>();
		List<String> ids = new ArrayList<String>();
		for(EventDataSync data : mData){
			list.add(data.getParam());
			ids.add(data.getRelated_id());
		}
		// With mData empty, no request is made and is_upload stays true until checkData resets it.
		if(list.size() > 0){
			mapParam.put("event", JSONUtill.ObjToJson(list));
			mapParam.put("ids", JSONUtill.ObjToJson(ids));
			new AddEventFormAsyncTask().execute("");
		}
	}
	
	private void doResponde(Map<String,String> idMap){
		if(idMap != null){
			// Keys are the related ids the server accepted; the values are only read later through
			// the idMap field in uploadFiles.
			List<String> keys = new ArrayList<String>();
			List<String> values = new ArrayList<String>();
			for(String key : idMap.keySet()){
				keys.add(key);
				values.add(idMap.get(key));
			}
			// Attachments are read and queued here before deleteEvent removes their database rows
			// below.
			uploadFiles(keys);
			String names = "";
			// The list just submitted is checked here: mList on the first pass, mData on the second.
			List<EventDataSync> sent = is_upload ? mData : mList;
			for(int i = 0 ; i < sent.size() ; i ++ ){
				EventDataSync data = sent.get(i);
				// An event counts as accepted when its related id is among the response keys.
				if(isExit(data.getRelated_id(),keys)){
					deleteEvent(data);
				}else{
					// A rejected event stays stored with status "0" and shows again in the
					// reloaded list.
					data.setStatus("0");
					EventDataSyncDao.getInstance().updateEventDataSync(data);	
					names = StringUtils.isEmpty(names) ? ("上传失败的事件："+ data.getName()) : ("、"+data.getName());
					
				}
			}
			// The failure count is the number of events just submitted minus the accepted count.
			ToastUtils.showToast(mContext, "有" + keys.size() + "条提交成功，有" + (sent.size() - keys.size()) + "条提交失败");
		}
		// Reloads even when idMap is null; each deleteEvent above also starts its own reload.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
		// Once the first batch has been answered, the prompt about events without coordinates
		// follows if such events exist. With no first batch, uploadNormalEvents shows it directly.
		if(mData.size() > 0 && !is_upload){
			showDialog();
		}

	}
	
	/**
	 * Builds up to two upload requests for each accepted event, one for before-handling images and
	 * one for after-handling images, and starts FileUploadService once with all of them.
	 */
	private void uploadFiles(List<String> eventIds){
		ArrayList<FileUploadVo> fileVos = new ArrayList<FileUploadVo>();
		for(String eventId : eventIds){
			// This local list of attachments hides the mList field inside the loop.
			List<EventAttachment> mList = EventAttachmentDao.getInstance().getEventAttachmentByEventId(eventId);
			ArrayList<String> beforeList = new ArrayList<String>();
			ArrayList<String> afterList = new ArrayList<String>();
			List<EventAttachment> eventBefore = new ArrayList<EventAttachment>();
			List<EventAttachment> eventAfter = new ArrayList<EventAttachment>();
			for(EventAttachment attachment : mList){
				if(EVENT_BEFORE_IMG.equals(attachment.getType())){
					eventBefore.add(attachment);
				}else if(EVENT_AFTER_IMG.equals(attachment.getType())){
					eventAfter.add(attachment);
				}
			}
			// A request is added whenever the event has attachments of this type, even if all
			// their URLs are empty and its path list ends up empty.
			if(eventBefore.size() > 0){
					FileUploadVo fileUploadVo = new FileUploadVo();
					for(EventAttachment at : eventBefore){
						String url = at.getUrl();
						if(StringUtils.isEmpty(url)){
							continue;
						}
						beforeList.add(url);
					}
					fileUploadVo.setFilePahts(beforeList);
					fileUploadVo.setOtherinfo(EVENT_BEFORE_IMG);
					fileUploadVo.setContextTitle("事件处理前图片");
					// The request id is the value mapped to this event id in the server response,
					// not the local id.
					fileUploadVo.setId(idMap.get(eventId));
					fileUploadVo.setCreator(userId);
					fileUploadVo.setTableTypeEnum(UploadTableType.EVENT);
					fileVos.add(fileUploadVo);
			}
			if(eventAfter.size() > 0){
				FileUploadVo fileUploadVo = new FileUploadVo();
				for(EventAttachment at : eventAfter){
					String url = at.getUrl();
					if(StringUtils.isEmpty(url)){
						continue;
					}
					afterList.add(url);
				}
				fileUploadVo.setFilePahts(afterList);
				fileUploadVo.setOtherinfo(EVENT_AFTER_IMG);
				fileUploadVo.setContextTitle("事件处理后图片");
				fileUploadVo.setId(idMap.get(eventId));
				fileUploadVo.setCreator(userId);
				fileUploadVo.setTableTypeEnum(UploadTableType.EVENT);
				fileVos.add(fileUploadVo);
			}
		}
		// When there are no requests the service is not started.
		if(fileVos.size()==0){
			return;
		}
		// All requests go in one intent as a parcelable list under "fileInfoVo".
		Intent intent = new Intent(mContext,FileUploadService.class);
		intent.putParcelableArrayListExtra("fileInfoVo", fileVos);
		getActivity().startService(intent);
	}
	
	public class AddEventFormAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在提交...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo data = null;
			try {
				// Reads mapParam at run time, so it holds whatever batch was put there last.
				data =EventBLL.addExList(mapParam);
			} catch (Exception e) {
				e.printStackTrace();
				// An exception becomes a FAIL response carrying the exception message, so
				// onPostExecute still runs its failure branch.
				data = new HttpBasicVo();
				data.setResponseCode(HttpBasicVo.FAIL);
				data.setResponseDesc(e.getMessage());
			}
			return data;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(HttpBasicVo data) {
			mProgressDialog.dismiss();
			if (data != null) {
				// Only a success response reaches doResponde; otherwise no reload happens and the
				// prompt for events without coordinates is not shown.
				if (data.getResponseCode() == HttpBasicVo.SUCCESS) {
					Type type= new TypeToken<Map<String,String>>(){}.getType();
					// The response data is parsed as a string-to-string map and replaces the idMap
					// field before doResponde reads it.
					idMap = (Map<String, String>) GSONUtils.fromJson(data.getData(),type);
					doResponde(idMap);
				} else {
					ToastUtils.showToast(mContext, "提交离线事件失败，请稍后重试");
				}
			}
		}
	}
	
	/**
	 * Asks whether to submit the events without coordinates; confirming sends mData, cancelling
	 * leaves them stored with status "1".
	 */
	private void showDialog(){
		new AlertDialog.Builder(mContext)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				uploadEvents();
				dialog.dismiss();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setTitle("是否提交无地址坐标的事件")
		.create().show();
	}
	
	/**
	 * Confirms deleting one event chosen by long press; the event name is shown in the title.
	 */
	private void showDeleteDialog(final EventDataSync event){
		new AlertDialog.Builder(mContext)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteEvent(event);
				dialog.dismiss();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setTitle("是否删除事件" + event.getName())
		.create().show();
	}
	
	/**
	 * Removes an event and its related local records, then reloads the list.
	 */
	private void deleteEvent(EventDataSync event){
		if(event == null){
			return;
		}
		String related_id = event.getRelated_id();
        // The form is read before anything is deleted because its citizen id is needed to find the
        // citizen attachments and the citizen record.
        EventForm mEventForm = EventFormDao.getInstance().getEventFormByID(related_id);
        EventDataSyncDao.getInstance().delById(event.getId());
        mCitizenAttrLs = CitizenAttachmentDao.getInstance().getCitizenAttachmentByCitizenId(mEventForm.getCitizenId());
        attaLs = EventAttachmentDao.getInstance().getEventAttachmentByEventId(related_id);
        if (mCitizenAttrLs != null && mCitizenAttrLs.size() > 0) {
            CitizenAttachmentDao.getInstance().delCitizenAttachmentLs(mCitizenAttrLs);
        }
        if (attaLs != null && attaLs.size() > 0) {
            EventAttachmentDao.getInstance().delEventAttachmentLs(attaLs);
        }
        // The citizen record is removed only when the form has a citizen id.
        if (mEventForm.getCitizenId() != null) {
            EventCitizenDao.getInstance().delById(mEventForm.getCitizenId());
        }
        if (!StringUtils.isEmpty(related_id)) {
            EventFormDao.getInstance().delById(related_id);
        } 
        // Each deletion starts its own refresh, so deleting several accepted events in doResponde
        // starts several reloads.
        loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
	}
	
	/**
	 * Linear search by equals; returns false for an empty list.
	 */
	private boolean isExit(String str,List<String> strs){
		for(String s : strs){
			if(s.equals(str)){
				return true;
			}
		}
		return false;
	}
}
