/*
 * A search filter panel with two free-text fields, time and place. The previous filter arrives in
 * the arguments as a JSON string, and initData pre-fills the fields from it. When Search is
 * tapped, the field values are copied into mScreendata, and its serialized form becomes
 * screencheck. The hosting InspectionInquireActivity is then asked to swap in a new list fragment
 * and a new screening fragment built from the same values, so the panel reopens already filled.
 * Views must exist before initData runs, and the click listener is only attached in
 * onActivityCreated.
 */
package com.mellerex.sqwghapp.ui.fragment.inspection;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.activity.baseHouse.HouseInquireActivity;
import com.mellerex.sqwghapp.ui.activity.inspection.InspectionInquireActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InspectionScreeningFrag extends Fragment implements
		View.OnClickListener {
	
	private Context mContext;
	// 控件
	private View view;
	private View mTime;
	private View mPlace;
	private EditText mTime_EditText;
	private EditText mPlace_EditText;
	private Button mSearch_Button;
	/**
	 * JSON holding the keys "time" and "place". It is created in initSpinner, reset to empty
	 * strings in initData, and overwritten from the edit texts on each search.
	 */
	private JSONObject mScreendata;
	// 协助变量
	private String condition_inspectionTime;
	private String condition_InspectionPlace;
	
	/**
	 * JSON text of the last submitted filter. It starts empty, is replaced by the argument in
	 * onCreate, and is rewritten on every search; getScreencheck exposes it to the host.
	 */
	private String screencheck = "";

	/**
	 * Packs the three strings into the fragment arguments so they survive recreation; onCreate
	 * reads them back under the same keys.
	 */
	public static InspectionScreeningFrag newinstance(String inspectionTime, String inspectionPlace,
			String screencheck) {
		InspectionScreeningFrag fragment = new InspectionScreeningFrag();
		Bundle args = new Bundle();
		args.putString("inspectionTime", inspectionTime);
		args.putString("inspectionPlace", inspectionPlace);
		args.putString("screencheck", screencheck);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are absent only if the fragment was built without newinstance; the fields then
		// keep their defaults.
		if (getArguments() != null) {
			condition_inspectionTime = getArguments().getString("inspectionTime");
			condition_InspectionPlace = getArguments().getString("inspectionPlace");
			screencheck = getArguments().getString("screencheck");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.frag_inspection_screening, container,
				false);
		// initView must run first because initSpinner, through initData, writes into the edit
		// texts it looks up.
		initView();
		initSpinner();
		initEvent();
		return view;
	}

	private void initView() {
		mTime = view.findViewById(R.id.frag_inspection_screening_time);
		mPlace = view.findViewById(R.id.frag_inspection_screening_place);
		mSearch_Button = (Button)view.findViewById(R.id.frag_house_screening_search);
		mTime_EditText = (EditText)mTime.findViewById(R.id.item_content);
		mPlace_EditText = (EditText)mPlace.findViewById(R.id.item_content);

		TextView sign_time = (TextView) mTime.findViewById(R.id.item_sign);
		// INVISIBLE, not GONE, so both rows keep the space of the hidden item_sign view.
		sign_time.setVisibility(View.INVISIBLE);
		TextView sign_place = (TextView) mPlace.findViewById(R.id.item_sign);
		sign_place.setVisibility(View.INVISIBLE);
	}

	private void setViewNameConfig(View view, String name) {
		TextView nameView = (TextView) view.findViewById(R.id.item_name);
		if (name != null && nameView != null) {
			nameView.setText(name);
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The listener is attached after onCreateView has already assigned mSearch_Button.
		mSearch_Button.setOnClickListener(this);
	}

	private void initSpinner() {
		mScreendata = new JSONObject();
		initData();
	}

	private void initData() {
			try {
				mScreendata.put("time", "");
				mScreendata.put("place", "");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
		// The edit texts are filled only from screencheck, not from the separate time and place
		// arguments.
		JSONObject screencheckJson = null;
		try {
			// For example, {"time":"a","place":"b"} shows a and b. If "place" is missing,
			// getString throws after time was set, and the place field keeps its layout text. Text
			// that is not JSON leaves both fields unchanged.
			if(!StringUtils.isEmpty(screencheck)){
				screencheckJson = new JSONObject(screencheck);
			}
			mTime_EditText.setText(screencheckJson == null ? "" :screencheckJson.getString("time"));
			mPlace_EditText.setText(screencheckJson == null ? "" :screencheckJson.getString("place"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frag_house_screening_search:// 检索
			try {
				// Both condition fields are overwritten with what is on screen, replacing the
				// values read from the arguments.
				condition_inspectionTime = mTime_EditText.getText().toString();
				condition_InspectionPlace = mPlace_EditText.getText().toString();
				
				mScreendata.put("time", condition_inspectionTime);
				mScreendata.put("place", condition_InspectionPlace);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Updated before the swap so the replacement screening fragment receives the
			// just-submitted JSON and shows the same values.
			screencheck = mScreendata.toString();

			switchFragment(
					InspectionListViewInfoFrag.newinstance(condition_inspectionTime, condition_InspectionPlace),
					newinstance(condition_inspectionTime, condition_InspectionPlace, screencheck));
			break;
		}
	}

	public String getScreencheck() {
		return screencheck;
	}

	/**
	 * Does nothing when the fragment is detached or the host is not InspectionInquireActivity;
	 * otherwise the activity gets both fragments to show.
	 */
	private void switchFragment(InspectionListViewInfoFrag content,
                                InspectionScreeningFrag screenFrag) {
		if (getActivity() == null) {
			return;
		}

		if (getActivity() instanceof InspectionInquireActivity) {
			InspectionInquireActivity tempAction = (InspectionInquireActivity) getActivity();
			tempAction.switchContent(content, screenFrag);
		}

	}
	private void switchFragment() {
		if (getActivity() == null) {
			return;
		}

		if (getActivity() instanceof HouseInquireActivity) {
			HouseInquireActivity tempAction = (HouseInquireActivity) getActivity();
			tempAction.switchContent();
		}

	}
	
	
	private void initEvent() {
	
	}

}
