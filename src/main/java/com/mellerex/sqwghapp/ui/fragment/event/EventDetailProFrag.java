/*
 * Shows the processing log of one event. setEventInfoByMap parses the event form and two numeric
 * fields from a map, then fills the header views. It then starts a worker thread that loads the
 * approval steps and posts them to the handler, which appends them to the adapter's list and
 * starts an AsyncTask for the assist info. onCreateView must run before setEventInfoByMap, because
 * that method writes to the views initView looks up. mEventEntity must be set before the worker
 * and the handler read it.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventProListViewAdapter;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.EventApproveContent;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 事件日志
 */
public class EventDetailProFrag extends Fragment {

	/**
	 * Argument keys written by newInstance and read back in onCreate.
	 */
	private static final String ARG_PARAM_EVENT_ID = "EventId";
    private static final String ARG_PARAM_EVENT_STATUS = "status";

    private String mEventId;
    private String mStatus;

    private View mView;
    private Context mContext;
    private EventProListViewAdapter mAdapter;
    /**
     * Set only by setEventInfoByMap and read later by the worker thread, the handler and
     * setEventEntityData. While it is null, any of those paths would fail.
     */
    public EventFormVo mEventEntity;
    /**
     * The adapter holds this same list instance, and the handler appends to it rather than
     * replacing it.
     */
    private List<EventApproveContent> mEventProList = new ArrayList<EventApproveContent>();
    private LinearLayout mEvent_acti_head, mEvent_acti_second;
	private TextView mEvent_title_tv, mEvent_code_tv, mEvent_su_tv, mEvent_re_tv, mEvent_delay_tv;
	private TextView mevent_current_tv, mEvent_time_tv;
	private ListView mProListView;
	/**
	 * Both are cast straight from map values, so those entries must be Double or absent.
	 * mCalculDayNum is also changed in place by setEventEntityData.
	 */
	private Double mHoursLeft;
	private Double mCalculDayNum;

    /**
     * param2 is stored under the "status" key and ends up in mStatus.
     */
    public static EventDetailProFrag newInstance(String EventId, String param2) {
    	EventDetailProFrag fragment = new EventDetailProFrag();
        Bundle args = new Bundle();
        
        args.putString(ARG_PARAM_EVENT_ID, EventId);
        args.putString(ARG_PARAM_EVENT_STATUS, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public EventDetailProFrag() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        if (getArguments() != null) {
            mEventId = getArguments().getString(ARG_PARAM_EVENT_ID);
            mStatus = getArguments().getString(ARG_PARAM_EVENT_STATUS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The same layout is reused by EventDetailRemindFrag, which hides its header.
    	mView = inflater.inflate(R.layout.frag_event_pro_process, container, false);
        initView();
        return mView;
    }

    @Override
    public void onStart() {
    	super.onStart();
    }

	private void initView() {
		mProListView = (ListView)mView.findViewById(R.id.event_pro_listview);
		mEvent_acti_head = (LinearLayout)mView.findViewById(R.id.event_process_acti_head); 
		mEvent_title_tv = (TextView)mView.findViewById(R.id.event_process_title_tv);
		mEvent_code_tv = (TextView)mView.findViewById(R.id.event_process_code);
		mEvent_su_tv = (TextView)mView.findViewById(R.id.event_process_su_tv);
		mEvent_re_tv = (TextView)mView.findViewById(R.id.event_process_re_tv);
		mEvent_delay_tv = (TextView)mView.findViewById(R.id.event_process_delay_tv);
		mEvent_acti_second = (LinearLayout)mView.findViewById(R.id.event_process_acti_second);
		mEvent_time_tv = (TextView)mView.findViewById(R.id.event_process_time_tv);
		mevent_current_tv = (TextView)mView.findViewById(R.id.event_process_current_tv);
		
		// The adapter starts out bound to the still-empty shared list and is rebuilt by the
		// handler once the steps arrive.
		mAdapter = new EventProListViewAdapter(mContext, mEventProList);
		mProListView.setAdapter(mAdapter);
	}
	
	/**
	 * Runs on the thread that created the fragment. A List payload holds the steps the worker
	 * loaded: they are appended to mEventProList, a fresh adapter is bound and the assist-info
	 * lookup starts; mEventEntity must already be set at that point.
	 */
	private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if(msg.obj != null){
            	if(msg.obj instanceof List<?>){
            		mEventProList.addAll((List<EventApproveContent>) msg.obj);
            		mAdapter = new EventProListViewAdapter(mContext, mEventProList);
    				mProListView.setAdapter(mAdapter);
    				new GetAssistEventInfoTask().execute(mEventEntity.getId());
            	}
            }
        }
	};
	
	/**
	 * Fetches assist info for the event id passed to execute. It only ever makes the mEvent_su_tv
	 * marker visible and never hides it again.
	 */
	public class GetAssistEventInfoTask extends AsyncTask<String, Void, HttpBasicVo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo mHttpReturnEventInfo = null;
			try {
				// An AppException is printed and null is returned, so onPostExecute treats it like
				// a non-success reply.
				mHttpReturnEventInfo = EventBLL.getAssistEventInfo(params[0]);
			} catch (AppException e) {
				e.printStackTrace();
			}
			return mHttpReturnEventInfo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			// Both a null result and any response code other than SUCCESS leave the marker in its
			// current state.
			if(result != null && HttpBasicVo.SUCCESS == result.getResponseCode()) {
				mEvent_su_tv.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Loads the approval log on a worker thread and hands it to the handler, which appends it to
	 * mEventProList, the list the adapter holds. Calling it twice appends the same entries again.
	 * A failed request sends no message, so the list stays as it was.
	 */
	public void getEventFormProListById() {
		new Thread() {
			public void run() {
				try {
					Message msg = Message.obtain();
					List<EventApproveContent> steps = new ArrayList<EventApproveContent>();
					// The request uses mEventId from the fragment arguments, while the status
					// checks below use mEventEntity.
					HttpBasicVo mHttpReturnEventInfo = EventBLL.getEventApproveContents(mEventId);
					if(HttpBasicVo.SUCCESS == mHttpReturnEventInfo.getResponseCode()) {
						GsonBuilder gsonb = new GsonBuilder();
						gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
						Gson gson = gsonb.create();
						
						Type type = new TypeToken<Map<String, Object>>(){}.getType();
						// The reply data is a JSON object, and its appList value holds the steps
						// as a JSON-encoded string. That string is decoded in a second pass into
						// the typed list.
						java.util.Map<String, Object> map = gson.fromJson(mHttpReturnEventInfo.getData(), type);
						
						if(null != map) {
							if(null != map.get("appList")) {
								type = new TypeToken<List<EventApproveContent>>(){}.getType();
								List<EventApproveContent> proList = gson.fromJson((String)map.get("appList"), type);
								if(proList != null && proList.size() > 0) {
									steps.addAll(proList);
								}
							}
						}
						
						SysParamDao pd = SysParamDao.getInstance();
						// An empty status is looked up as "", which also covers a null status.
						SelectionItem param = pd.getParamByCode("process_status", 
								!StringUtils.isEmpty(mEventEntity.getStatus())?mEventEntity.getStatus():"");
						// A synthetic step for the current status is appended after the server
						// steps, unless no parameter matches or its code is ut_gd.
						if(param != null && !"ut_gd".equals(param.getCode())) {
							EventApproveContent  approveContent = new EventApproveContent();
							// The handle name of this step is the parameter code, not its display
							// name.
							approveContent.setHandleName(param.getCode());
							int delayCount = mEventEntity.getDelayCount();
							String flowStatus = mEventEntity.getFlowStatus();
							// The step is marked with delay status "3" only when the event was
							// delayed at least once and its flow status ends with "cl". For
							// example, delayCount 2 with flowStatus "xcl" gets the mark, while
							// delayCount 0 does not.
							if(delayCount > 0 && !StringUtils.isEmpty(flowStatus) && flowStatus.endsWith("cl")) {
								
								approveContent.setEventDelayStatus("3");
							}
							steps.add(approveContent);
						}
						
						// The list is posted even when it is empty. The handler then still rebinds
						// the list and starts the assist-info task.
						msg.obj = steps;
						handler.sendMessage(msg);				
					}
				}catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * The eventForm entry is itself a JSON string, parsed with the same date pattern the server
	 * uses. If it parses to null, the header is left untouched and the log is never loaded.
	 */
	@SuppressWarnings("unchecked")
	public void setEventInfoByMap(java.util.Map<String, Object> map) {
		
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
		Gson gson = gsonb.create();

		Type type = new TypeToken<EventFormVo>(){}.getType();
		mEventEntity = gson.fromJson((String)map.get("eventForm"), type);
		
		mHoursLeft = (Double)map.get("hoursLeft");
		mCalculDayNum = (Double)map.get("calculDayNum");
		
		if(mEventEntity != null) {
			setEventEntityData();
		}
	}

	/**
	 * Fills the header from mEventEntity and then starts loading the log. The status text comes
	 * from the process_status parameter's display name, or stays empty when no parameter matches.
	 */
	public void setEventEntityData() {
		mEvent_title_tv.setText(mEventEntity.getTitle());
		mEvent_code_tv.setText(mEventEntity.getEventCode());
		SysParamDao pd = SysParamDao.getInstance();
		SelectionItem param = pd.getParamByCode("process_status", 
				!StringUtils.isEmpty(mEventEntity.getStatus())?mEventEntity.getStatus():"");
		mevent_current_tv.setText((param==null)?"":param.getName());
		if(mEventEntity.getIsRe() != null && mEventEntity.getIsRe()) {
			mEvent_re_tv.setVisibility(View.VISIBLE);
		}
		// Counts from 1 to 10 map onto the Chinese numerals, for example 3 gives numArr[2]
		// followed by 次延期. Any other count leaves the text view as it is.
		if(mEventEntity.getDelayCount() > 0 && mEventEntity.getDelayCount() <=10) {
			String[] numArr = new String[]{"一", "二", "三", "四", "五", "六", "七", "八", "九","十"};
			mEvent_delay_tv.setText(numArr[mEventEntity.getDelayCount() - 1] + "次延期");
		}
		if(mEventEntity.getPreviewEndTime() != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String endTime = sdf.format(mEventEntity.getPreviewEndTime());
			// The end time is only shown when mCalculDayNum is present. Each branch also rewrites
			// mCalculDayNum: for example 2.5 becomes 1.5, and -2.0 becomes 2.0. Calling this
			// method again therefore sees the changed value.
			if(mCalculDayNum != null) {
				if(mCalculDayNum >= 1) {
					mCalculDayNum -= 1;
					String day = "" + mCalculDayNum;
					String[] days = day.split("\\.");
					
					String hour = "" + mHoursLeft;
					String[] hours = hour.split("\\.");
					
					mEvent_time_tv.setText(endTime);
				}
				else {
					mCalculDayNum = 0 - mCalculDayNum;
					String day = "" + mCalculDayNum;
					String[] days = day.split("\\.");
					
					String hour = "" + mHoursLeft;
					String[] hours = hour.split("\\.");
					
					mEvent_time_tv.setText(endTime);
				}
			}
		}

		getEventFormProListById();
	}
}
