/*
 * Holds the search form for address checks: an address field, a building-name field and a status
 * spinner. The arguments carry the current conditions, a tab index and a JSON string with the
 * values entered last time. initData uses that string to refill the fields and the spinner
 * position. A spinner selection sets condition_status to one status code, or to every code for the
 * tab when nothing is chosen. A search click saves the form into JSON and builds a fresh screening
 * fragment that carries it, together with the list fragment that matches the tab. Both go to
 * AddressCheckActivity. setIndex rebuilds the spinner options for another tab and clears the saved
 * form.
 */
package com.mellerex.sqwghapp.ui.fragment.baseAddress;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.activity.baseAddress.AddressCheckActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressCheckScreeningFrag extends Fragment implements View.OnClickListener {
	public static final String ARG_ADDRESS = "address";
	public static final String ARG_BUILDNAME = "buildname";
	public static final String ARG_STATUS = "status";
	public static final String ARG_INDEX = "index";
	public static final String ARG_SCREENCHECK = "screenCheck";
	private static final String FRAG_INDEX = "frag";
	
	private String condition_address;
	private String condition_buildname;
	private String condition_status;
	/**
	 * The saved form state as a JSON string. When it is empty, initData fills blank fields and
	 * selects position 0.
	 */
	private String screencheck = "";

	/**
	 * Chooses the spinner options and the list fragment opened on search. 0 gives the first option
	 * set and the wait list. 1 gives the second option set and the checked list. Any other value
	 * gives only the placeholder option and the wait list.
	 */
	private int mIndex;

	private View view;

	private Context mContext;

	private EditText mAddress_EditText;
	private EditText mBuildName_EditText;

	private Button mSearch_Button;

	private Spinner mStatus_Spinner;

	private View mAddress;
	private View mBuildName;

	private View mStatusView;

	private static final String CODE_USE_STATUS = "use_status";

	/**
	 * The spinner options in display order. Spinner positions index into this list in
	 * onItemSelected, and position 0 is always the placeholder.
	 */
	List<SelectionItem> mStatusType = new ArrayList<SelectionItem>();

	public static AddressCheckScreeningFrag newInstance(String address,String buildname, String status,int index,String screenCheck) {
		AddressCheckScreeningFrag fragment = new AddressCheckScreeningFrag();
		Bundle args = new Bundle();
		args.putString(ARG_ADDRESS, address);
		args.putString(ARG_BUILDNAME, buildname);
		args.putString(ARG_STATUS, status);
		args.putInt(ARG_INDEX,index);
		args.putString(ARG_SCREENCHECK,screenCheck);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Form state with the keys address, buildname and status. Status holds the spinner position,
	 * not a status code.
	 */
	private JSONObject mScreendata;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			condition_address = getArguments().getString(ARG_ADDRESS);
			condition_buildname = getArguments().getString(ARG_BUILDNAME);
			condition_status = getArguments().getString(ARG_STATUS);
			// Becomes 0, the first tab, when the key is missing.
			mIndex =  getArguments().getInt(ARG_INDEX);
			screencheck = getArguments().getString(ARG_SCREENCHECK);
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_address_check_screening, container,false);
		
		// mContext must be set before initData, which passes it to the spinner adapter.
		mContext = getActivity();
		
		// The order matters: views are bound first, then filled, and listeners are attached only
		// after the spinner has its adapter.
		initView();
		initData();
		initEvent();
		return view;
	}

	private void initView() {
		
		mAddress = view.findViewById(R.id.frag_addressentry_screening_address);
		mBuildName = view.findViewById(R.id.frag_addressentry_screening_buildname);
		mStatusView = view.findViewById(R.id.frag_address_check_screening_status);

		mAddress_EditText = (EditText) mAddress.findViewById(R.id.item_content);
		mBuildName_EditText = (EditText) mBuildName.findViewById(R.id.item_content);

		mSearch_Button = (Button) view.findViewById(R.id.frag_citypart_screening_search);

		mStatus_Spinner = (Spinner) mStatusView.findViewById(R.id.item_spinner);

		UIHelper.setViewNameConfig(mAddress, "地址");
		UIHelper.setViewNameConfig(mBuildName, "建筑物名称");
		TextView nameTv = (TextView) mStatusView.findViewById(R.id.item_name);
		if (nameTv != null) {
			nameTv.setText("审核状态");
		}
		TextView tagtTv = (TextView) mStatusView.findViewById(R.id.item_sign);
		tagtTv.setVisibility(View.INVISIBLE);
		UIHelper.setViewSignInvisible(mAddress);
		UIHelper.setViewSignInvisible(mBuildName);
	}

	private void initData() {
		// Resets mScreendata to blanks each time initData runs, including when setIndex calls it.
		initScreenDate();
		 
		JSONObject jsonObject = null;
		try {
			
			// If the saved string is malformed or lacks a key, a JSONException jumps to the catch.
			// The steps after it are then skipped, including adding options and setting the
			// spinner adapter.
			if (!StringUtils.isEmpty(screencheck)) {
				jsonObject = new JSONObject(screencheck);
			}
			
			mAddress_EditText.setText((jsonObject == null) ? "" : jsonObject.getString("address"));
			mBuildName_EditText.setText((jsonObject == null) ? "" : jsonObject.getString("buildname"));
			
			// Placeholder at position 0. Its code is never read, because position 0 is handled
			// separately in onItemSelected.
			SelectionItem emptys = new SelectionItem("", "请选择", "");
			mStatusType.add(emptys);
			
			// For example, mIndex 0 yields four options: the placeholder, then codes "2", "11" and
			// "14" at positions 1 to 3.
			if (mIndex == 0) {
				SelectionItem in = new SelectionItem("", "新增待审核", "2");
				mStatusType.add(in);
				SelectionItem out = new SelectionItem("", "变更待审核", "11");
				mStatusType.add(out);
				SelectionItem move = new SelectionItem("", "注销待审核", "14");
				mStatusType.add(move);
			}else if(mIndex == 1){
				SelectionItem in = new SelectionItem("", "新增审核不通过", "3");
				mStatusType.add(in);
				SelectionItem in2 = new SelectionItem("", "新增审核通过", "10");
				mStatusType.add(in2);
				SelectionItem out = new SelectionItem("", "变更审核不通过", "12");
				mStatusType.add(out);
				SelectionItem out2 = new SelectionItem("", "变更审核通过", "13");
				mStatusType.add(out2);
				SelectionItem move = new SelectionItem("", "注销审核不通过", "15");
				mStatusType.add(move);
				SelectionItem move2 = new SelectionItem("", "注销审核通过", "16");
				mStatusType.add(move2);
			}
			
			// Restores the selection from the saved "status", which is a position. For example,
			// picking code "11" on tab 0 saves 2, so the spinner reopens on position 2.
			UIHelper.setSpinnerAdaterGravatyRight(mStatus_Spinner, mStatusType,
					mContext, (jsonObject == null) ? 0 : jsonObject.getInt("status"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initScreenDate() {
		// The status default 0 is the placeholder position.
		mScreendata = new JSONObject();
		try {
			mScreendata.put("address", "");
			mScreendata.put("buildname", "");
			mScreendata.put("status", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initEvent() {
		mStatus_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				
				try {
					mScreendata.put("status", position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// For example, position 2 on tab 1 gives code "10". Position 0 gives all of the
				// tab's codes joined by commas, the same codes initData lists. Any tab other than
				// 0 gets tab 1's set.
				if (position != 0) {
					condition_status = mStatusType.get(position).getCode();
				 }else {
					 if (mIndex == 0) {
						 condition_status = "2,11,14";
					 }else {
						 condition_status = "3,10,12,13,15,16";
					 }
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		mSearch_Button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.frag_citypart_screening_search) {
			// The text fields are read only here, so typed text counts only when the search button
			// is pressed.
			condition_address = mAddress_EditText.getText().toString();
			condition_buildname = mBuildName_EditText.getText().toString();
			
			try {
				mScreendata.put("address", condition_address);
				mScreendata.put("buildname", condition_buildname);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The saved string goes to the new screening fragment, so the form reopens with the
			// same values.
			screencheck = mScreendata.toString();
			
			// A new screening fragment is created rather than this one being reused.
			AddressCheckScreeningFrag screenFrag = AddressCheckScreeningFrag.newInstance(condition_address, condition_buildname, condition_status, mIndex,screencheck);
			if(mIndex == 1){
				switchFragment(AddressCheckedListViewFrag.newinstance(condition_address, condition_buildname, condition_status),screenFrag);
			}else {
				switchFragment(AddressWaitCheckListViewFrag.newinstance(condition_address, condition_buildname, condition_status),screenFrag);
			}
		}
	}

	/**
	 * The overload is picked by the list fragment's type. Nothing happens if the fragment is
	 * detached or the host is not AddressCheckActivity. Only this variant passes mIndex to
	 * switchContent.
	 */
	private void switchFragment(AddressWaitCheckListViewFrag frag,AddressCheckScreeningFrag titleFrag) {
		if (getActivity() == null) {
			return;
		}
		if (getActivity() instanceof AddressCheckActivity) {
			AddressCheckActivity activity = (AddressCheckActivity) getActivity();
			activity.switchContent(frag,titleFrag,mIndex);
		}
	}
	
	private void switchFragment(AddressCheckedListViewFrag frag,AddressCheckScreeningFrag titleFrag){
		if (getActivity() == null) {
			return;
		}
		if (getActivity() instanceof AddressCheckActivity) {
			AddressCheckActivity activity = (AddressCheckActivity) getActivity();
			activity.switchContent(frag,titleFrag);
		}
	}
	
	/**
	 * The options are cleared first, because initData appends to the list. Clearing screencheck
	 * makes initData blank the fields and select position 0. Since initData touches the views, it
	 * needs onCreateView to have run.
	 */
	public void setIndex(int index) {
		mIndex = index;
		mStatusType.clear();
		
		screencheck = "";
		
		initData();
	}
	
}
