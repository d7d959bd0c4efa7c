/*
 * Renders a search form for inspection records with a start date, an end date and an inspection
 * place; the two dates are chosen through date picker dialogs opened from calendar icons. The form
 * is prefilled from screencheck, a JSON string passed in through the arguments. On search, onClick
 * stores the shown values in mScreendata and serializes them back into screencheck. It then hands
 * InspectRecordInquireActivity a result list fragment built from the conditions and a new form
 * fragment seeded with that string. Each picker remembers its last confirmed date, and
 * isFirstStart and isFirstEnd decide whether a dialog opens at today or at that date.
 */
package com.mellerex.sqwghapp.ui.fragment.inspection;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.activity.inspection.InspectRecordInquireActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class InspectRecordScreeningInfoFrag extends Fragment implements View.OnClickListener{

	private Context mContext;

	/**
	 * Held as fields so the positive-button callback can read the picker of the dialog it belongs
	 * to. Each time a dialog opens, it replaces the previous one.
	 */
	private DatePickerDialog mEndDialog;
	private DatePickerDialog mStartDialog;
	private Calendar mCalendar;
	/**
	 * Last confirmed start date as DatePicker reports it, with a zero-based month. These values
	 * are only used once isFirstStart is false.
	 */
	private int yearStart;
	private int monthStart;
	private int dayStart;
	/**
	 * Last confirmed end date, with a zero-based month. These values are only used once isFirstEnd
	 * is false.
	 */
	private int yearEnd;
	private int monthEnd;
	private int dayEnd;

	private String condition_startTime = "";
	private String condition_endTime = "";
	private String condition_inspection_place = "";

	private View view;
	private Button mSearch_Button;

	private View mStartTime;
	private View mEndTime;
	private View mInspectionPlace;
	private EditText mInspectionPlace_EditText;
	private TextView mEndTime_TextView;
	private TextView mStartTime_TextView;
	private ImageView mEndTime_img;
	private ImageView mStartTime_img;
	/**
	 * Stays true until the matching dialog is confirmed once. Cancelling leaves it true, so the
	 * next open still starts at today.
	 */
	private boolean isFirstStart = true;
	private boolean isFirstEnd = true;
	private JSONObject mScreendata;
	private String screencheck;

	public static final String ARG_STARTTIME = "startTime";
	public static final String ARG_ENDTIME = "endTime";
	public static final String ARG_INSPECTION_PLACE = "inspection_place";
	public static final String ARG_SCREENCHECK = "screenCheck";

	public static InspectRecordScreeningInfoFrag newInstance(String time1,String time2,String inspection_place,String screenCheck) {
		InspectRecordScreeningInfoFrag fragment = new InspectRecordScreeningInfoFrag();
		Bundle args = new Bundle();
		args.putString(ARG_STARTTIME, time1);
		args.putString(ARG_ENDTIME, time2);
		args.putString(ARG_INSPECTION_PLACE, inspection_place);
		args.putString(ARG_SCREENCHECK, screenCheck);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			condition_startTime = getArguments().getString(ARG_STARTTIME);
			condition_endTime = getArguments().getString(ARG_ENDTIME);
			condition_inspection_place = getArguments().getString(ARG_INSPECTION_PLACE);
			screencheck = getArguments().getString(ARG_SCREENCHECK);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.frag_inspect_record_screening_new,container, false);
		initView();
		initData();
		initEvent();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The icon listeners are attached here because initView, run earlier in onCreateView, is
		// where mStartTime_img and mEndTime_img are found.
		mStartTime_img.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showDialog_start_date();
			}
		});
		mEndTime_img.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showDialog_end_date();
			}
		});
	}

	private void initView(){
		mStartTime = view.findViewById(R.id.frag_inspect_record_screening_startTime);
		mEndTime = view.findViewById(R.id.frag_inspect_record_screening_endTime);
		mInspectionPlace = view.findViewById(R.id.frag_inspect_record_screening_inspection_place);

		// Each row is an included item layout. Its content, icon, label and marker share the ids
		// item_content, item_img, item_name and item_sign, so they are looked up inside the row
		// view.
		mStartTime_TextView = (TextView)mStartTime.findViewById(R.id.item_content);
		mStartTime_img = (ImageView)mStartTime.findViewById(R.id.item_img);
		mStartTime_img.setImageResource(R.drawable.ic_calendar);
		mEndTime_TextView = (TextView)mEndTime.findViewById(R.id.item_content);
		mEndTime_img = (ImageView)mEndTime.findViewById(R.id.item_img);
		mEndTime_img.setImageResource(R.drawable.ic_calendar);
		mInspectionPlace_EditText = (EditText)mInspectionPlace.findViewById(R.id.item_content);

		mSearch_Button = (Button)view.findViewById(R.id.frag_inspect_record_screening_search);

		setViewNameConfig(mStartTime, "开始时间");
		setViewNameConfig(mEndTime, "结束时间");
		setViewNameConfig(mInspectionPlace, "盘查地点");

		setItemSignInvisival(mStartTime);
		setItemSignInvisival(mEndTime);
		setItemSignInvisival(mInspectionPlace);
	}

	private void setViewNameConfig(View view,String name){
		TextView textView = (TextView)view.findViewById(R.id.item_name);
		if(name != null && textView != null){
			textView.setText(name);
		}
	}

	private void setItemSignInvisival(View view){
		TextView textView = (TextView)view.findViewById(R.id.item_sign);
		if(textView != null){
			textView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * An empty screencheck clears all three fields. Otherwise each value comes from its key; a
	 * missing key makes getString throw, which leaves that field and any after it unchanged.
	 */
	private void initData(){
		initScreenData();
		JSONObject screenData = null;
		try {
			if(!StringUtils.isEmpty(screencheck)){
				screenData = new JSONObject(screencheck);
			}
			mStartTime_TextView.setText((screenData ==null)?"":screenData.getString(ARG_STARTTIME));
			mEndTime_TextView.setText((screenData ==null)?"":screenData.getString(ARG_ENDTIME));
			mInspectionPlace_EditText.setText((screenData ==null)?"":screenData.getString(ARG_INSPECTION_PLACE));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initScreenData(){
		// Every key starts as an empty string, so the serialized JSON carries all three keys even
		// before a search is run.
		mScreendata = new JSONObject();
		try {
			mScreendata.put(ARG_STARTTIME, "");
			mScreendata.put(ARG_ENDTIME, "");
			mScreendata.put(ARG_INSPECTION_PLACE, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initEvent(){
		mSearch_Button.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.frag_inspect_record_screening_search){
			condition_startTime = mStartTime_TextView.getText().toString();
			condition_endTime = mEndTime_TextView.getText().toString();
			condition_inspection_place = mInspectionPlace_EditText.getText().toString();
			try {
				// These puts run before the suffix below is added, so the JSON keeps the end date
				// exactly as picked. The list fragment instead receives the extended string, which
				// is the picked date followed by 23:59:59.
				mScreendata.put(ARG_STARTTIME, condition_startTime);
				mScreendata.put(ARG_ENDTIME, condition_endTime);
				mScreendata.put(ARG_INSPECTION_PLACE, condition_inspection_place);
				// the end date covers the whole day
				if(!StringUtils.isEmpty(condition_endTime)){
					condition_endTime = condition_endTime +" 23:59:59";
				}else{
					condition_endTime = "";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			screencheck = mScreendata.toString();
			// The new form fragment also receives the suffixed end time as its end-time argument.
			// Its fields are filled only from screencheck, though, so the form shows the plain
			// date again.
			switchFragment(InspecRecordInquireListViewFrag.newInstance(condition_startTime,condition_endTime,condition_inspection_place),newInstance(condition_startTime, condition_endTime, condition_inspection_place, screencheck));
		}
	}

	private void switchFragment(InspecRecordInquireListViewFrag fragment,InspectRecordScreeningInfoFrag frag) {
		// Does nothing when the fragment is detached or hosted by any activity other than
		// InspectRecordInquireActivity.
		if (getActivity() == null)
			return;
		if (getActivity() instanceof InspectRecordInquireActivity) {
			InspectRecordInquireActivity ra = (InspectRecordInquireActivity) getActivity();
			ra.switchContentSubmitted(fragment,frag);
		}
	}

	private void showDialog_start_date(){
		mStartDialog = null;
		mCalendar = Calendar.getInstance();
		// Before any pick is confirmed, the dialog opens at today's date, taken from a fresh
		// Calendar.
		if(isFirstStart){
			mStartDialog = new DatePickerDialog(mContext, null,mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),mCalendar.get(Calendar.DAY_OF_MONTH));
		}else{
			mStartDialog = new DatePickerDialog(mContext, null, yearStart,monthStart,dayStart);
		}
		// The dialog is built with a null date-set listener, so the date is read from the dialog's
		// own DatePicker when the positive button is pressed.
		mStartDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				DatePicker datePicker = mStartDialog.getDatePicker();
				yearStart = datePicker.getYear();
				monthStart = datePicker.getMonth();
				dayStart = datePicker.getDayOfMonth();
				String m = "";
				String d = "";
				// DatePicker months run from 0 to 11, so one is added, and both parts are
				// zero-padded. Month index 2 and day 5 give 03 and 05, so the text ends in -03-05.
				if(monthStart+1<10){
					m = "0"+(monthStart+1);
				}else{
					m = ""+(monthStart+1);
				}
				if(dayStart<10){
					d = "0"+dayStart;
				}else{
					d = ""+dayStart;
				}
				mStartTime_TextView.setText(yearStart+ "-"+ m+ "-" + d );
				// This flag is set only on confirm, so later opens start at the chosen date.
				isFirstStart = false;
			}});
		// The negative button only dismisses the dialog, leaving the text and stored date
		// unchanged.
		mStartDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}});
		mStartDialog.setTitle("选择盘查开始时间");
		mStartDialog.show();
	}

	private void showDialog_end_date(){
		mEndDialog = null;
		mCalendar = Calendar.getInstance();
		// Same flow as the start dialog. Its own fields keep it separate, so each picker remembers
		// its own last date.
		if(isFirstEnd){
			mEndDialog = new DatePickerDialog(mContext, null,mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),mCalendar.get(Calendar.DAY_OF_MONTH));
		}else{
			mEndDialog = new DatePickerDialog(mContext, null, yearEnd,monthEnd,dayEnd);
		}
		mEndDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				DatePicker datePicker = mEndDialog.getDatePicker();
				yearEnd = datePicker.getYear();
				monthEnd = datePicker.getMonth();
				dayEnd = datePicker.getDayOfMonth();
				String m = "";
				String d = "";
				// Same zero-based month shift and padding as the start date. Month index 11 and
				// day 31 give 12 and 31, with no padding needed.
				if(monthEnd+1<10){
					m = "0"+(monthEnd+1);
				}else{
					m = ""+(monthEnd+1);
				}
				if(dayEnd<10){
					d = "0"+dayEnd;
				}else{
					d = ""+dayEnd;
				}
				mEndTime_TextView.setText(yearEnd + "-"+ m+ "-" + d );
				isFirstEnd = false;
			}});
		mEndDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}});
		mEndDialog.setTitle("选择盘查结束时间");
		mEndDialog.show();
	}
}
