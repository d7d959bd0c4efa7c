/*
 * Lists the transfer history of one event. The event ID from the arguments is sent on a background
 * thread to EventBLL.getAssistantContents, and the JSON reply is parsed into EventAssistant items.
 * A Handler then swaps in a new adapter over the parsed list. Until that reply arrives the
 * ListView shows an adapter over an empty list, and a failed or non-success reply leaves it that
 * way.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.annotation.SuppressLint;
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
import com.mellerex.sqwghapp.adapter.EventAssistantInfoAdapter;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.entity.event.EventAssistant;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment：事件流转流程 .
 */
public class EventAssistantProFrag extends Fragment {

	/** 要展示流转流程的事件ID */
	private static final String ARG_PARAM_EVENT_ID = "EventId";

	/** 上下文 */
	private Context mContext;

	/** 对应的事件ID */
	private String mEventId;

	/** 布局控件 */
	private View mView;
	private LinearLayout mHeadLinearLayout;
	private ListView mProListView;
	/**
	 * The worker thread replaces this reference rather than filling the list, so an adapter made
	 * before the reply still wraps the old empty list.
	 */
	private List<EventAssistant> mEventAssistantList = new ArrayList<EventAssistant>();

	/** 事件流转的适配器 */
	private EventAssistantInfoAdapter mAdapter;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.obj != null && msg.obj instanceof List) {
				// A new adapter is needed because mEventAssistantList now refers to the parsed
				// list, not the one the first adapter wraps.
				mAdapter = new EventAssistantInfoAdapter(mContext, R.layout.com_list_event_assistant_info, mEventAssistantList);
				mProListView.setAdapter(mAdapter);
			}
		}
	};

	/**
	 * 初始化获取要展示的事件流转：传入事件ID
	 */
	public static EventAssistantProFrag newInstance(String eventId) {
		EventAssistantProFrag fragment = new EventAssistantProFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_EVENT_ID, eventId);
		fragment.setArguments(args);
		return fragment;
	}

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
		// The header row of this layout is hidden on this screen.
		mHeadLinearLayout.setVisibility(View.GONE);
		initView();//获取控件
		getEventFormProListById();//获取事件流转
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/** 初始化控件 */
	private void initView() {
		mProListView = (ListView) mView.findViewById(R.id.event_pro_listview);
		// Binds the empty list so the view has an adapter before the request finishes.
		mAdapter = new EventAssistantInfoAdapter(mContext, R.layout.com_list_event_assistant_info, mEventAssistantList);
		mProListView.setAdapter(mAdapter);
	}

	/** 通过事件ID获取事件流转流程 */
	public void getEventFormProListById() {
		new Thread() {
			public void run() {
				try {
					Message msg = Message.obtain();
					HttpBasicVo httpBasicVo = EventBLL.getAssistantContents(mEventId);
					// Only a success code sends a message; on any other code, or on an
					// AppException, nothing reaches the handler.
					if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						mEventAssistantList = gson.fromJson(httpBasicVo.getData(), new TypeToken<List<EventAssistant>>() {
						}.getType());
						msg.obj = mEventAssistantList;
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

}
