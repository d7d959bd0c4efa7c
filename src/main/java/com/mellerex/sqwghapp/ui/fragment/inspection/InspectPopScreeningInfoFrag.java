/*
 * Renders a search form with name, current address and household-registration address fields, and
 * on search replaces the screen with a result list for those conditions. The form is prefilled
 * from screencheck, a JSON string passed in through the arguments. onClick writes the typed values
 * into mScreendata and serializes it back into screencheck. It then hands the activity a new list
 * fragment and a new form fragment seeded with that string, so returning to the form shows the
 * same entries. initView must run first inside onCreateView, because initData and initEvent use
 * the views it looks up.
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
import com.mellerex.sqwghapp.ui.activity.inspection.InspectPopInquireActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InspectPopScreeningInfoFrag extends Fragment implements View.OnClickListener{

	public static final String ARG_NAME = "name";
	public static final String ARG_HUKOU_ADDRESS = "hukou_address";
	public static final String ARG_ADDRESS = "address";
	public static final String ARG_SCREENCHECK = "screenCheck";

	private String condition_name = "";
	private String condition_hukou_address = "";
	private String condition_address;

	private View view;
	private Context mContext;
	private Button mSearch_Button;

	private View mName;
	private EditText mName_EditText;
	private View mHukouAddress;
	private EditText mHukou_address_EditText;
	private View mAddress;
	private EditText mAddress_EditText;

	/**
	 * Working copy of the three conditions. initScreenData resets it, and onClick fills it before
	 * it is serialized into screencheck.
	 */
	private JSONObject mScreendata;
	private String screencheck;

	public static InspectPopScreeningInfoFrag newInstance(String name,String address,String hukou_address,String screenCheck) {
		InspectPopScreeningInfoFrag fragment = new InspectPopScreeningInfoFrag();
		Bundle args = new Bundle();
		args.putString(ARG_NAME, name);
		args.putString(ARG_HUKOU_ADDRESS, hukou_address);
		args.putString(ARG_ADDRESS, address);
		args.putString(ARG_SCREENCHECK, screenCheck);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			condition_name = getArguments().getString(ARG_NAME);
			condition_hukou_address = getArguments().getString(ARG_HUKOU_ADDRESS);
			condition_address = getArguments().getString(ARG_ADDRESS);
			screencheck = getArguments().getString(ARG_SCREENCHECK);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.frag_inspect_pop_screening_new,container, false);
		initView();
		initData();
		initEvent();
		return view;
	}

	private void initView(){
		mName = view.findViewById(R.id.frag_inspect_pop_screening_name);
		mAddress = view.findViewById(R.id.frag_inspect_pop_screening_address);
		mHukouAddress = view.findViewById(R.id.frag_inspect_pop_screening_hukou_address);

		// Each row is an included item layout. Its field, label and marker are therefore found
		// inside the row view by the shared ids item_content, item_name and item_sign.
		mName_EditText = (EditText)mName.findViewById(R.id.item_content);
		mAddress_EditText = (EditText)mAddress.findViewById(R.id.item_content);
		mHukou_address_EditText = (EditText)mHukouAddress.findViewById(R.id.item_content);

		mSearch_Button = (Button)view.findViewById(R.id.frag_inspect_pop_screening_search);

		setViewNameConfig(mName, "姓名");
		setViewNameConfig(mAddress, "现住地址");
		setViewNameConfig(mHukouAddress, "户籍详址");

		setItemSignInvisival(mName);
		setItemSignInvisival(mAddress);
		setItemSignInvisival(mHukouAddress);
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
	 * Parsing screencheck fills the three fields, and an empty screencheck clears them all. If the
	 * string lacks one of the keys, getString throws and the exception is only printed. That field
	 * and any after it then keep their previous text.
	 */
	private void initData(){
		initScreenData();
		JSONObject screenData = null;
		try {

			if(!StringUtils.isEmpty(screencheck)){
				screenData = new JSONObject(screencheck);
			}
			mName_EditText.setText((screenData ==null)?"":screenData.getString(ARG_NAME));
			mAddress_EditText.setText((screenData ==null)?"":screenData.getString(ARG_ADDRESS));
			mHukou_address_EditText.setText((screenData ==null)?"":screenData.getString(ARG_HUKOU_ADDRESS));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initScreenData(){
		// Every key starts as an empty string, so the serialized JSON carries all three keys even
		// before a search is run.
		mScreendata = new JSONObject();

		try {
			mScreendata.put(ARG_NAME, "");
			mScreendata.put(ARG_ADDRESS, "");
			mScreendata.put(ARG_HUKOU_ADDRESS, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initEvent(){
		mSearch_Button.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {

			if(v.getId() == R.id.frag_inspect_pop_screening_search){
				condition_name = mName_EditText.getText().toString();
				condition_hukou_address = mHukou_address_EditText.getText().toString();
				condition_address = mAddress_EditText.getText().toString();
				try {
					mScreendata.put(ARG_NAME, condition_name);
					mScreendata.put(ARG_HUKOU_ADDRESS, condition_hukou_address);
					mScreendata.put(ARG_ADDRESS, condition_address);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				screencheck = mScreendata.toString();
				// The new form fragment gets screencheck as well as the plain conditions, because
				// its initData fills the fields only from screencheck.
				switchFragment(InspectPopInquireListViewFrag.newInstance(condition_name, condition_address, condition_hukou_address),newInstance(condition_name, condition_address, condition_hukou_address, screencheck));
			}
	}

	private void switchFragment(InspectPopInquireListViewFrag fragment,InspectPopScreeningInfoFrag frag) {
		// Does nothing when the fragment is detached or hosted by any activity other than
		// InspectPopInquireActivity.
		if (getActivity() == null)
			return;
		if (getActivity() instanceof InspectPopInquireActivity) {
			InspectPopInquireActivity ra = (InspectPopInquireActivity) getActivity();
			ra.switchContent(fragment,frag);
		}
	}
}
