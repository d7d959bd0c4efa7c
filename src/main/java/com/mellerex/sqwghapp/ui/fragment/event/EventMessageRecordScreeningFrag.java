/*
 * Builds the filter form for an event's SMS records: three labelled rows, one for message content
 * and two for a send-time range, each built from the same row layout. onCreate reads the arguments
 * set by newInstance. onCreateView then inflates the layout and runs initView, initData and
 * initEvent in that order, because the later two use the views the first one finds. A saved filter
 * arrives as JSON text under the screenCheck argument and pre-fills the rows. Pressing search
 * writes the current row values and the event id into mScreendata and stores its JSON text in
 * screencheck.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.uiwidget.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：事件短信记录筛选
 * 参数：eventId	事件Id
 * content	短信内容
 * startSendTime	发送开始时间
 * endSendTime	发送结束时间
 */
public class EventMessageRecordScreeningFrag extends Fragment implements View.OnClickListener{

	public static final String ARG_NAME = "name";
	public static final String ARG_PLACE_TYPE = "placeType";
	public static final String ARG_GRID = "gridCode";
	public static final String ARG_IS_KEY_PLACE = "isKeyPlace";
	public static final String ARG_SCREENCHECK ="screenCheck";
	
	private String mEventId;
	
	private View view;
	private View mContent;
	private View mStartTime;
	private View mEndTime;
	private View mGrid;
	private View mName;
	private View mPlaceType;
	private View mIsKeyPlace;
	private Button mSearch_Button;
	
	private EditText mEditText_content;
	private TextView mTextView_startTime;
	private ImageView mStartTime_ImageView;
	private TextView mTextView_endTime;
	private ImageView mEndTime_ImageView;
	private EditText mGrid_EditText;
	
	private SelectionItem mGird_SelcetionItem;
	private EditText mName_EditText;
	private Spinner mPlaceType_Spinner;
	private CheckBox mIsKeyPlace_CheckBox;

    private SimpleDateFormat mSimpleDateFormat;
    private Calendar mCalendar;
   
    private String condition_name;
    private String condition_place_type;
    private String condition_grid;
    private int condition_is_key_place = -1;
    
    private String condition_content;
    private String condition_start_send_time;
    private String condition_end_send_time;
    
    private JSONObject mScreendata;

    /**
     * Holds the filter as JSON text with the keys eventId, content, startSendTime and endSendTime;
     * an empty string means there is no saved filter, so initData blanks the rows.
     */
    private String screencheck = "";
    private Context mContext;

	private static final String CODE_PLACE_TYPE = "placeType";
	private List<SelectionItem> mPlaceTypeSelection = new ArrayList<SelectionItem>();
	

	/**
	 * param1 to param4 are stored under the keys that onCreate reads back into the event id and
	 * the three conditions; param5 is the JSON filter text that initData uses to fill the rows.
	 */
	public static EventMessageRecordScreeningFrag  newInstance(String param1, String param2,String param3, String param4, String param5) {
		EventMessageRecordScreeningFrag  fragment = new  EventMessageRecordScreeningFrag ();
		Bundle args = new Bundle();
		args.putString("eventId", param1);
		args.putString("content", param2);
		args.putString("startSendTime", param3);
		args.putString("endSendTime", param4);
		args.putString(ARG_SCREENCHECK, param5);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments every field keeps its default, so screencheck stays empty and the form
		// opens blank.
		if (getArguments() != null) {
			mEventId = getArguments().getString("eventId");
			condition_content = getArguments().getString("content");
			condition_start_send_time = getArguments().getString("startSendTime");
			condition_end_send_time = getArguments().getString("endSendTime");
			screencheck = getArguments().getString(ARG_SCREENCHECK);
		}
		
		mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view must be stored before initView runs, because every lookup there goes
		// through this field.
		view = inflater.inflate(R.layout.frag_event_message_record_screening, container, false);
		mContext = getActivity();
		
		initView();
		initData();
		initEvent();
		return view;
	}

	private void initView() {
		mContent = view.findViewById(R.id.frag_event_message_record_screening_content);
		mStartTime = view.findViewById(R.id.frag_event_message_record_screening_start_time);
		mEndTime = view.findViewById(R.id.frag_event_message_record_screening_end_time);
		mSearch_Button = (Button) view.findViewById(R.id.frag_event_message_record_screening_search);

		// Each row reuses the same child ids (item_content, item_img), so lookups are scoped to
		// the row view to reach that row's own child.
		mEditText_content = (EditText)mContent.findViewById(R.id.item_content);
		mTextView_startTime = (TextView)mStartTime.findViewById(R.id.item_content);
		mStartTime_ImageView = (ImageView)mStartTime.findViewById(R.id.item_img);
		mStartTime_ImageView.setImageResource(R.drawable.ic_calendar);
		mTextView_endTime = (TextView)mEndTime.findViewById(R.id.item_content);
		mEndTime_ImageView = (ImageView)mEndTime.findViewById(R.id.item_img);
		mEndTime_ImageView.setImageResource(R.drawable.ic_calendar);
		
		//设置名称并隐藏*号显示
		setViewNameConfig(mContent, "短信内容");
		setViewNameConfig(mStartTime, "发送时间（起）");
		setViewNameConfig(mEndTime, "发送时间（止）");
		
		setItemSignInvisival(mContent);
		setItemSignInvisival(mStartTime);
		setItemSignInvisival(mEndTime);
	}
	
	/**
	 * 设置Item的名称
	 * @param item
	 * @param name
	 */
	private void setViewNameConfig(View item, String name){
		// A row without an item_name child, or a null name, is left unchanged instead of failing.
		TextView item_name = (TextView)item.findViewById(R.id.item_name);
		if(name != null && item_name != null){
			item_name.setText(name);
		}
	}

	/**
	 * 隐藏Item的*号
	 * @param item
	 */
	private void setItemSignInvisival(View item) {
		TextView item_sign = (TextView)item.findViewById(R.id.item_sign);
		if(item_sign != null){
			// INVISIBLE rather than GONE keeps the marker's space, so the row labels stay aligned.
			item_sign.setVisibility(View.INVISIBLE);  
		}
	}
	

	private void initData() {
		// Resets mScreendata to all-empty values on each view creation, so every key exists even
		// if search is never pressed.
		initScreenDate();
		JSONObject screendate = null;
		try{
			// getString throws if a key is missing, so a saved filter without startSendTime fills
			// content and then stops; the caught exception leaves the remaining rows untouched by
			// this method.
			if (!StringUtils.isEmpty(screencheck)) {
				screendate = new JSONObject(screencheck);
			} else {
				screendate = null;
			}
			mEditText_content.setText(screendate==null ? "" : screendate.getString("content"));
			mTextView_startTime.setText(screendate==null ? "" : screendate.getString("startSendTime"));
			mTextView_endTime.setText(screendate==null ? "" : screendate.getString("endSendTime"));
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	private void initScreenDate() {
		mScreendata = new JSONObject();
		try {
			mScreendata.put("eventId", "");
			mScreendata.put("content", "");
			mScreendata.put("startSendTime", "");
			mScreendata.put("endSendTime", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initEvent(){
		// Only the calendar icons open the pickers; the time text itself has no listener here.
		mStartTime_ImageView.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
		        showDialogForStartTime();
		    }
		    
		});
		
		mEndTime_ImageView.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
		        showDialogForEndTime();
		    }
		    
		});
		
		//查询事件
		mSearch_Button.setOnClickListener(this);
	}
	
    /**
    * 功能：弹出日期时间选择框
    */
	private void showDialogForStartTime() {
		mCalendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The picker opens at the current time as yyyy-MM-dd HH:mm:ss text, not at the value
        // already in the row, and the dialog writes the chosen value into the TextView it is
        // given.
        String date = sdf.format(new Date());
        DateTimePickDialog dialog = new DateTimePickDialog(
                getActivity(), date);
        dialog.dateTimePicKDialog(mTextView_startTime);
    }
	
	/**
	 * Same as the start-time picker, but the result goes into the end-time row.
	 */
	private void showDialogForEndTime() {
		mCalendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(new Date());
        DateTimePickDialog dialog = new DateTimePickDialog(
                getActivity(), date);
        dialog.dateTimePicKDialog(mTextView_endTime);
    }

	@Override
	public void onClick(View v) {
		// Only the search button is routed here, since the calendar icons have their own listeners
		// from initEvent; any other id matches no case and does nothing.
		switch(v.getId()){
			case R.id.frag_event_message_record_screening_search: {
				// Values are read as the displayed text, so an untouched time row gives an empty
				// string, not null.
				condition_content = mEditText_content.getText().toString();
				condition_start_send_time = mTextView_startTime.getText().toString();
				condition_end_send_time = mTextView_endTime.getText().toString();
				
				try {
					// The event id comes from the arguments, not the form; if none was passed it
					// is null, and JSONObject.put with a null value removes the eventId key.
					mScreendata.put("eventId", mEventId);
					mScreendata.put("content", condition_content);
					mScreendata.put("startSendTime", condition_start_send_time);
					mScreendata.put("endSendTime", condition_end_send_time);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// The serialized filter replaces screencheck, so a later initData on this instance
				// pre-fills the rows with these values.
				screencheck = mScreendata.toString();
				break;
			}
	}
 }
}
