/*
 * Lists the approval records of every delay request for one event. The event id comes from the
 * fragment arguments, and onCreateView hides the head of the shared process layout and binds the
 * adapter to an empty list before starting the fetch. A worker thread calls
 * EventBLL.getDelayApproveList, parses the JSON into EventDelay objects, joins each one's approval
 * content lists in order into a single list, and passes it to the handler for display.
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
import com.mellerex.sqwghapp.adapter.EventDelayApproveListViewAdapter;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.entity.event.EventDelay;
import com.mellerex.sqwghapp.entity.event.EventDelayApproveContent;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**********************事件延期审批*********************
*事件延期审批碎片：列出事件的延期审批记录
*****************************************/
public class EventDetailDelayApproveFrag extends Fragment {

	/**
	 * Argument key under which newInstance stores the event id that onCreate reads back.
	 */
	private static final String ARG_PARAM_EVENT_ID = "EventId";

	private View mView;
	private ListView mProListView;
	private LinearLayout mHeadLinearLayout;
	private EventDelayApproveListViewAdapter mAdapter;
	private Context mContext;

	private List<EventDelay> mEventDelayList = new ArrayList<EventDelay>();
	/**
	 * Backing list of the adapter; it starts empty, so the list view shows nothing until the fetch
	 * returns.
	 */
	private List<EventDelayApproveContent> mEventDelayApproveContentList = new ArrayList<EventDelayApproveContent>();

	private String mEventId;
	private String mStatus;

	/**
	 * 创建一个实例
	 * 
	 * @param eventId
	 * @return
	 */
	public static EventDetailDelayApproveFrag newInstance(String eventId) {
		EventDetailDelayApproveFrag fragment = new EventDetailDelayApproveFrag();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_event_pro_process, container,
				false);

		mHeadLinearLayout = (LinearLayout) mView
				.findViewById(R.id.event_pro_process_head);
		// The process layout is shared, and its head section is not used for this list.
		mHeadLinearLayout.setVisibility(View.GONE);

		initView();
		getEventDelayApproveListById();
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void initView() {
		mProListView = (ListView) mView.findViewById(R.id.event_pro_listview);
		// The adapter and the handler share this same list object, so the handler refills it in
		// place rather than replacing it.
		mAdapter = new EventDelayApproveListViewAdapter(mContext, mEventDelayApproveContentList);
		mProListView.setAdapter(mAdapter);
	}

	/**
	 * Messages whose obj is null or not a List are ignored and leave the current rows in place.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null && msg.obj instanceof List) {
				// Clearing before addAll makes a repeated fetch replace the rows instead of adding
				// to them.
				mEventDelayApproveContentList.clear();
				mEventDelayApproveContentList.addAll((List<EventDelayApproveContent>) msg.obj);
				mAdapter = new EventDelayApproveListViewAdapter(mContext,
						mEventDelayApproveContentList);
				mProListView.setAdapter(mAdapter);
			}
		}
	};

	public void getEventDelayApproveListById() {
		new Thread() {
			@Override
			public void run() {
				try {
					Message msg = Message.obtain();
					// The entries are gathered here and put into the shared list on the UI thread,
					// in the handler, as the list view reads it there.
					List<EventDelayApproveContent> steps = new ArrayList<EventDelayApproveContent>();
					HttpBasicVo hvb = EventBLL.getDelayApproveList(mEventId);
					// Only response code 0 updates the list. On any other code, or on
					// AppException, no message is sent, so the view is not refreshed.
					if (hvb.getResponseCode() == HttpBasicVo.SUCCESS) {
						GsonBuilder builder = new GsonBuilder();
						// Date fields in the response are parsed with this pattern, e.g.
						// "2000-01-31 08:05:00".
						Gson gson = builder.setDateFormat("yyyy-MM-dd HH:mm:ss")
								.create();
						mEventDelayList = gson.fromJson(hvb.getData(),
								new TypeToken<List<EventDelay>>() {
								}.getType());
						// Gson returns null for empty data, and then steps stays empty, which
						// still clears the shown list.
						if (mEventDelayList != null) {
							// Entries are appended in delay order, e.g. delays holding 2 and 1
							// approval entries give 3 rows; a delay with a null list adds none.
							for (int i = 0; i < mEventDelayList.size(); i++) {
								List<EventDelayApproveContent> approveContentList = mEventDelayList
										.get(i).getApproveContentList();
								if (approveContentList != null) {
									steps.addAll(approveContentList);
								}
							}
						}
						msg.obj = steps;
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
