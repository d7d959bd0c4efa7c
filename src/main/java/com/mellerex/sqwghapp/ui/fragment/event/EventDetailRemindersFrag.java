/*
 * Shows one reminder for an event as rows for the reminder user, the time and the opinion.
 * onCreateView inflates the layout, finds the row views and writes their fixed labels.
 * getEventRemindersListById then fetches the reminder on a worker thread and posts it to the
 * handler. A what of 1 carries the parsed EventReminder, and a what of -1 carries the server's
 * description text. On success the rows are filled; on failure the content container is emptied
 * and the description is shown as a toast.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.entity.event.EventApproveContent;
import com.mellerex.sqwghapp.entity.event.EventReminder;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件催办
 */
public class EventDetailRemindersFrag extends Fragment {

	private static final String ARG_PARAM_EVENT_ID = "EventId";
    private String mEventId;

    private View mView;
    private Context mContext;
    private EventReminder mEventReminder;
    private List<EventApproveContent> mEventProList = new ArrayList<EventApproveContent>();
    private LinearLayout mContent;
	/**
	 * Each row view contains the item_name, item_content and item_unit text views that the helper
	 * methods below look up.
	 */
	private View mEvent_re_man, mEvent_re_time, mEvent_re_content;
	private TextView mRe_man, mRe_time, mRe_content, mRe_content_name;
	private ListView mProListView;

    public static EventDetailRemindersFrag newInstance(String EventId) {
    	EventDetailRemindersFrag fragment = new EventDetailRemindersFrag();
        Bundle args = new Bundle();
        
        args.putString(ARG_PARAM_EVENT_ID, EventId);
        fragment.setArguments(args);
        return fragment;
    }

    public EventDetailRemindersFrag() { }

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
    	mView = inflater.inflate(R.layout.frag_event_detail_reminders, container, false);
        initView();
		// Labels are written once the views exist, before any reminder data arrives.
		initNameData();
        return mView;
    }

    @Override
    public void onStart() {
    	super.onStart();
    }

	private void initView() {
		mContent = (LinearLayout)mView.findViewById(R.id.event_reminders_content);
		mEvent_re_man = mView.findViewById(R.id.event_detail_app_re_man);
		mEvent_re_time = mView.findViewById(R.id.event_detail_app_re_time);
		mRe_content = (TextView)mView.findViewById(R.id.event_detail_app_re_content_tv);
		mRe_content_name = (TextView)mView.findViewById(R.id.event_detail_app_re_content_name);
	}
	private void initNameData() {
		setViewNameConfig(mEvent_re_man, "催办人");
		setViewNameConfig(mEvent_re_time, "催办时间");
		mRe_content_name.setText("催办意见");
	}

	public void setEventEntityData() {
		// setTextContent skips empty strings, so an empty name or time keeps whatever text the row
		// already shows.
		setTextContent(mEvent_re_man, StringUtils.isEmpty(mEventReminder.getReminderUserName())?"":mEventReminder.getReminderUserName());
		// The time is shown only to the minute, although it is parsed with seconds.
		setTextContent(mEvent_re_time, (mEventReminder.getRemindTime()==null)?"":
			(new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(mEventReminder.getRemindTime()));
		mRe_content.setText(!StringUtils.isEmpty(mEventReminder.getRemindContent())?mEventReminder.getRemindContent():"");
	}
	
	private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
        	// A positive what means success. Any other value takes the error branch.
        	if(msg.what > 0) {
        		if(msg.obj != null){
        			if(msg.obj instanceof EventReminder){
        				mEventReminder = (EventReminder)msg.obj;
        				// A reply whose data parses to null reaches this branch with obj null and
        				// fills nothing.
        				if(mEventReminder != null) {
        					setEventEntityData();
        				}
        			}
        		}
        	}
        	else {
        		// Removes every child of the container. A later success message would still update
        		// the row views, but they would no longer be on screen.
        		mContent.removeAllViews();
        		if(msg.obj != null){
        			if(msg.obj instanceof String){
        				ToastUtils.showToast(mContext, (String)msg.obj);
        			}
        		}
        	}
        }
	};

	/**
	 * An empty label leaves the row's existing name text in place.
	 */
	private void setViewNameConfig(View view, String name) {
		TextView viewName = (TextView) view.findViewById(R.id.item_name);
		if(!StringUtils.isEmpty(name))
			viewName.setText(name);
	}
	
	/*
	 * 行后面显示的单位
	 */
	private void setUnitConfig(View view, String unit) {
		// The unit view is made visible even when unit is empty, in which case it keeps its
		// existing text.
		TextView viewUnit = (TextView) view.findViewById(R.id.item_unit);
		viewUnit.setVisibility(View.VISIBLE);
		if(!StringUtils.isEmpty(unit)) viewUnit.setText(unit);
	}
	
	/**
	 * Content is only written when non-empty, so the rows never get cleared by this method.
	 */
	private void setTextContent(View view, String content) {
		TextView viewContent = (TextView) view.findViewById(R.id.item_content);
		if(!StringUtils.isEmpty(content)) viewContent.setText(content);
	}
	
	/**
	 * The fragment's arguments must have been read in onCreate, because the request uses mEventId.
	 */
	public void getEventRemindersListById() {
		new Thread() {
			public void run() {
				try {
					Message msg = Message.obtain();
					new EventReminder();
					// An AppException thrown here is printed and no message is sent, so the screen
					// keeps its labels with no content.
					HttpBasicVo mHttpReturnEventInfo = EventBLL.getReminderByEventID(mEventId);
					if(HttpBasicVo.SUCCESS == mHttpReturnEventInfo.getResponseCode()) {
						GsonBuilder gsonb = new GsonBuilder();
						gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
						Gson gson = gsonb.create();
						
						Type type = new TypeToken<EventReminder>(){}.getType();
						EventReminder reminder = gson.fromJson(mHttpReturnEventInfo.getData(), type);
						
						msg.what = 1;
						msg.obj = reminder;
						handler.sendMessage(msg);				
					}
					else {
						msg.what = -1;
						// The server's description becomes the toast text in the handler's error
						// branch.
						msg.obj = mHttpReturnEventInfo.getResponseDesc();
						handler.sendMessage(msg);	
					}
				}catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
