/*
 * Lists the reminder records for one event. onCreateView hides the header of the shared process
 * layout, binds an adapter to an empty list and starts a worker thread that fetches the records.
 * The worker replaces the mEventReminderList field with the parsed list and posts it. The handler
 * then builds a new adapter over the field's new value, because the first adapter still holds the
 * old empty list.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventRemindListViewAdapter;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.entity.event.EventReminder;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件催办记录列表
 */
public class EventDetailRemindFrag extends Fragment {

	private static final String ARG_PARAM_EVENT_ID = "EventId";
    private String mEventId;
    private String mStatus;

    private View mView;
    private Context mContext;
    private LinearLayout mHeadLinearLayout;
    private EventRemindListViewAdapter mAdapter;
    /**
     * Starts empty so the first adapter has something to show. The worker later replaces this
     * field instead of filling the list.
     */
    private List<EventReminder> mEventReminderList = new ArrayList<EventReminder>();
	private ListView mProListView;

    public static EventDetailRemindFrag newInstance(String EventId) {
    	EventDetailRemindFrag fragment = new EventDetailRemindFrag();
        Bundle args = new Bundle();
        
        args.putString(ARG_PARAM_EVENT_ID, EventId);
        fragment.setArguments(args);
        return fragment;
    }

    public EventDetailRemindFrag() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        if (getArguments() != null) {
            mEventId = getArguments().getString(ARG_PARAM_EVENT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	mView = inflater.inflate(R.layout.frag_event_pro_process, container, false);
    	mHeadLinearLayout = (LinearLayout) mView.findViewById(R.id.event_pro_process_head);
		// The header belongs to the process-log screen that shares this layout, so it is hidden
		// here.
		mHeadLinearLayout.setVisibility(View.GONE);
        initView();
        // The fetch starts again every time the view is recreated.
        getEventFormRemindListById();
        return mView;
    }

    @Override
    public void onStart() {
    	super.onStart();
    }

	private void initView() {
		mProListView = (ListView)mView.findViewById(R.id.event_pro_listview);
		mAdapter = new EventRemindListViewAdapter(mContext, mEventReminderList);
		mProListView.setAdapter(mAdapter);
	}
	
	/**
	 * Only the message type is checked. The adapter is rebuilt from the field the worker assigned,
	 * not from msg.obj.
	 */
	private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if(msg.obj != null){
            	if(msg.obj instanceof List<?>){
            		
            		mAdapter = new EventRemindListViewAdapter(mContext, mEventReminderList);
    				mProListView.setAdapter(mAdapter);
    				
            	}
            }
        }
	};
	
	
	public void getEventFormRemindListById() {
		new Thread() {
			public void run() {
				try {
					Message msg = Message.obtain();
					HttpBasicVo mHttpReturnEventInfo = EventBLL.getRemindInfo(mEventId);
					// A reply other than SUCCESS sends no message, so the list stays empty. A
					// thrown AppException is only printed.
					if(HttpBasicVo.SUCCESS == mHttpReturnEventInfo.getResponseCode()) {
						GsonBuilder gsonb = new GsonBuilder();
						gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
						Gson gson = gsonb.create();
						
						Type type = new TypeToken<List<EventReminder>>(){}.getType();
						// If the data parses to null, the posted obj is null and the handler does
						// nothing.
						mEventReminderList = gson.fromJson(mHttpReturnEventInfo.getData(), type);
						msg.obj = mEventReminderList;
						handler.sendMessage(msg);				
					}
				}catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
