/*
 * Shows the supervision record of one event: who supervised it, when, and their opinion. The event
 * id comes in through the fragment arguments and is read in onCreate, then onCreateView inflates
 * the layout, finds the three rows and writes their labels. getEventFormProListById fetches the
 * record on a worker thread, parses it with Gson and posts it to handler. The handler either
 * stores it in mEventSupervise and fills the rows, or on failure clears the content layout and
 * shows the server or exception message as a toast. It has to be called after onCreateView, since
 * the handler writes into views found there.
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
import com.mellerex.sqwghapp.entity.event.EventSupervise;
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
 * 此类作为督办界面
 */
public class EventDetailSuperviseFrag extends Fragment {
	/**
	 * Bundle key shared by newInstance and onCreate for the event id, so both must use this same
	 * string.
	 */
	private static final String ARG_PARAM_EVENT_ID = "EventId";
	private Context mContext;
	private View mView;
	/**
	 * 事件id
	 */
	private String mEventId;
	/**
	 * 督办信息实体类
	 */
	private EventSupervise mEventSupervise;

	/**
	 * 绑定事件的过程
	 */
	private List<EventApproveContent> mEventProList = new ArrayList<EventApproveContent>();
	private ListView mProListView;
	private LinearLayout mContent;// 督办布局
	private View mEvent_re_man;
	private View mEvent_re_time;
	private TextView mRe_content_name;
	private TextView mRe_content;
	private TextView mRe_man;
	private TextView mRe_time;
	private View mEvent_re_content;
	/**
	 * Created with no Looper, so it runs on the looper of the thread that constructs the fragment.
	 * A positive what carries an EventSupervise to display, and zero or negative means failure
	 * with an optional String message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what > 0) {
				// A success whose parse gave null fails this check, so nothing changes on screen.
				if (msg.obj != null && msg.obj instanceof EventSupervise) {
					mEventSupervise = (EventSupervise) msg.obj;
					if (mEventSupervise != null) {
						setEventEntityData();
					}
				}
			} else {
				// Clears the whole supervision layout, so a failed load leaves an empty area
				// rather than labelled rows with no values.
				mContent.removeAllViews();
				if (msg.obj != null && msg.obj instanceof String) {
					ToastUtils.showToast(mContext, (String) msg.obj);
				}
			}
		};
	};

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @param eventId
	 * @return A new instance of fragment EventDetailSuperviseFrag.
	 */
	public static EventDetailSuperviseFrag newInstance(String eventId) {
		// Passing the id through arguments lets it survive the system recreating the fragment,
		// which a constructor parameter would not.
		EventDetailSuperviseFrag fragment = new EventDetailSuperviseFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_EVENT_ID, eventId);
		fragment.setArguments(args);
		return fragment;
	}

	public EventDetailSuperviseFrag() {
		// Required empty public constructor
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
		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.frag_event_detail_reminders, container, false);
		// initView must run before initNameData, which writes into the views it finds.
		initView();
		initNameData();
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void initView() {
		mContent = (LinearLayout) mView.findViewById(R.id.event_reminders_content);
		mEvent_re_man = mView.findViewById(R.id.event_detail_app_re_man);
		mEvent_re_time = mView.findViewById(R.id.event_detail_app_re_time);
		mRe_content = (TextView) mView.findViewById(R.id.event_detail_app_re_content_tv);
		mRe_content_name = (TextView) mView.findViewById(R.id.event_detail_app_re_content_name);

	}

	private void initNameData() {
		// Each row is an included item layout; only its item_name label is set here, and the value
		// goes into item_content later.
		setViewNameConfig(mEvent_re_man, "督办人");
		setViewNameConfig(mEvent_re_time, "督办时间");
		mRe_content_name.setText("督办意见");
	}

	/**
	 * 设置事件实体的数据
	 * 
	 */
	public void setEventEntityData() {
		// An empty name becomes "", which setTextContent skips, so the row keeps whatever text it
		// already showed.
		setTextContent(mEvent_re_man, StringUtils.isEmpty(mEventSupervise.getSupUserName()) ? "" : mEventSupervise
				.getSupUserName());
		// Formats with seconds while the parser below reads minutes only, so a time parsed from
		// "HH:mm" shows :00 seconds.
		setTextContent(
				mEvent_re_time,
				mEventSupervise.getSupTime() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(mEventSupervise.getSupTime()));
		mRe_content.setText(!StringUtils.isEmpty(mEventSupervise.getSpuContent()) ? mEventSupervise.getSpuContent()
				: "");
	}

	/**
	 * The parameter mView hides the field of the same name, so the lookup stays inside the given
	 * row; an empty value leaves the existing label untouched.
	 */
	private void setViewNameConfig(View mView, String mValue) {
		TextView mTvName = (TextView) mView.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(mValue))
			mTvName.setText(mValue);
	}

	/**
	 * Unlike the other row setters, the unit view is made visible even when the value is empty.
	 */
	private void setUnitConfig(View mView, String mValue) {
		TextView mTvName = (TextView) mView.findViewById(R.id.item_unit);
		mTvName.setVisibility(View.VISIBLE);
		if (!StringUtils.isEmpty(mValue))
			mTvName.setText(mValue);
	}

	/**
	 * Writes into the row's item_content and, like the label setter, ignores empty values rather
	 * than clearing the text.
	 */
	private void setTextContent(View mView, String mValue) {
		TextView mTvName = (TextView) mView.findViewById(R.id.item_content);
		if (!StringUtils.isEmpty(mValue))
			mTvName.setText(mValue);
	}

	/**
	 * 根据事件ID获取督办数据
	 */
	public void getEventFormProListById() {
		// The network call runs off the main thread, and the result comes back only through
		// handler. An AppException is also reported through handler, as a failure.
		Thread tread = new Thread() {
			public void run() {
				try {
					Message msg = Message.obtain();
					EventSupervise eventSupervise = new EventSupervise();
					// Blocking call; on a non-success code the response description becomes the
					// failure message.
					HttpBasicVo vo = EventBLL.getSuperviseByEventID(mEventId);
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						GsonBuilder gsonb = new GsonBuilder();
						// This pattern must match the server's date format, or parsing of the
						// supervision time fails.
						gsonb.setDateFormat("yyyy-MM-dd HH:mm");
						Gson gson = gsonb.create();
						Type type = new TypeToken<EventSupervise>() {
						}.getType();
						// Replaces the default object created above with the parse result, which
						// may be null.
						eventSupervise = gson.fromJson(vo.getData(), type);

						msg.what = 1;
						msg.obj = eventSupervise;
						handler.sendMessage(msg);
					} else {
						msg.what = -1;
						msg.obj = vo.getResponseDesc();
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
					// obtainMessage(-1, text) gives the same failure shape as the else branch; a
					// null message leaves only the clearing of the layout.
					handler.sendMessage(handler.obtainMessage(-1, e.getMessage()));
				}
			};
		};
		tread.start();
	}
}
