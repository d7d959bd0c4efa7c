/*
 * Collects filter criteria for an address list (address text, building name and a status choice)
 * and, when the search button is pressed, hands the hosting activity a new results fragment plus a
 * fresh copy of this form. newInstance packs the criteria into arguments, and onCreate unpacks
 * them into the condition fields. onCreateView then runs initView, initData and initEvent in that
 * order, because the later two use the views that initView looks up. The previous form state
 * travels as the screencheck JSON string, which initData parses to refill the inputs. The spinner
 * listener and onClick keep the condition fields and mScreendata current for the next pair of
 * fragments.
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
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.activity.baseAddress.AddressStandardActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址标准化
 */
public class AddressStandardScreeningFrag extends Fragment implements View.OnClickListener{
	
	
	
	/**
	 * Backs the status spinner, so list indexes equal spinner positions. initData replaces it, and
	 * the item listener reads codes from it by position.
	 */
	List<SelectionItem> mStatusType = new ArrayList<SelectionItem>();

	private static final String CODE_USE_STATUS= "use_status";

	private static final String CODE_TYPE = "type";
	/**
	 * Key for the status flag. It is private, but newInstance and onCreate both use it to carry
	 * the flag between instances.
	 */
	private static final String ARG_STATUS_FLAG = "status_flag";
	public static final String ARG_ADDRESS = "address";
	public static final String ARG_BUILDNAME = "estate_name";
	/**
	 * Key for the JSON string of the last submitted form, which lets a new instance restore the
	 * inputs and the spinner position.
	 */
	public static final String ARG_SCREENCHECK = "screenCheck";
	public static final String ARG_STATUS = "status";
	/**
	 * ARG_CAN_CHANGE and ARG_CAN_CANCEL are the flag values the spinner listener assigns for
	 * positions 1 and 2; they are passed on as condition_status_flag.
	 */
	public static final String ARG_CAN_CHANGE = "can_change";
	public static final String ARG_CAN_CANCEL = "can_cancel";
	private EditText mAddress_EditText;
	private EditText mBuildName_EditText;
	private Button mSearch_Button;
	private View mAddress;
	private View mBuildName;
	private View mStatusView;
	private Spinner mStatus_Spinner;
	private Context mContext;
	private View view;
	private String condition_address;
	private String condition_buildname;
	private String condition_status;
	private JSONObject mScreendata;
	/**
	 * With the empty default, initData skips parsing, leaves both text fields blank and selects
	 * spinner position 0.
	 */
	private String screencheck = "";
	private String condition_status_flag = "";//标记筛选条件状态

	/**
	 * screencheck is the serialized form state from mScreendata.toString(), while condition_status
	 * is the selected item's code. Both are needed because the results fragment takes the code and
	 * the form takes the position.
	 */
	public static AddressStandardScreeningFrag newInstance(String condition_address,
														   String condition_buildname,
														   String screencheck,String condition_status,String condition_status_flag) {
		AddressStandardScreeningFrag fragment = new AddressStandardScreeningFrag();
		Bundle args = new Bundle();

		args.putString(ARG_ADDRESS, condition_address);
		args.putString(ARG_BUILDNAME, condition_buildname);
		args.putString(ARG_STATUS, condition_status);
		args.putString(ARG_STATUS_FLAG, condition_status_flag);

		args.putString(ARG_SCREENCHECK, screencheck);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			condition_address = getArguments().getString(ARG_ADDRESS);
			condition_buildname = getArguments().getString(ARG_BUILDNAME);
			condition_status = getArguments().getString(ARG_STATUS);
			condition_status_flag = getArguments().getString(ARG_STATUS_FLAG);
			screencheck = getArguments().getString(ARG_SCREENCHECK);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView, initData and initEvent run before the view is returned, so every widget is
		// wired by the time the fragment is shown.
		view = inflater.inflate(R.layout.frag_addressstandard_screening,
				container, false);
		mContext = getActivity();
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
		mStatus_Spinner = (Spinner) mStatusView.findViewById(R.id.item_spinner);
		mBuildName_EditText = (EditText) mBuildName.findViewById(R.id.item_content);
		mSearch_Button = (Button) view.findViewById(R.id.frag_citypart_screening_search);

		UIHelper.setViewNameConfig(mAddress, "地址");
		UIHelper.setViewNameConfig(mBuildName, "建筑物名称");
		// The status row's label is set directly rather than through UIHelper, and only when the
		// label view exists.
		TextView itemName = (TextView)mStatusView.findViewById(R.id.item_name);
		if(itemName != null)
			itemName.setText("状态");
		TextView itemSign = (TextView)mStatusView.findViewById(R.id.item_sign);
		itemSign.setVisibility(View.INVISIBLE);
		UIHelper.setViewSignInvisible(mAddress);
		UIHelper.setViewSignInvisible(mBuildName);
	}

	private void initData() {
		initScreenDate();

		try {
			JSONObject scrennJson = null;
			// If the JSON lacks the address, estate_name or status key, getString or getInt throws
			// JSONException, and the catch skips every remaining step, including the spinner
			// setup.
			if(!StringUtils.isEmpty(screencheck)){
				scrennJson = new JSONObject(screencheck);
			}
			mAddress_EditText.setText(scrennJson == null ? "" : scrennJson.getString("address"));
			mBuildName_EditText.setText(scrennJson == null ? "" : scrennJson.getString("estate_name"));

			// Three fixed entries are inserted at the front, so the entries from SysParamDao start
			// at position 3. The listener relies on positions 0, 1 and 2 being these entries.
			mStatusType = SysParamDao.getInstance().getParamListByCode("address_status");
			SelectionItem selectionItem = new SelectionItem("","请选择", "0");
			mStatusType.add(0,selectionItem);
			SelectionItem selectionItemCanChange = new SelectionItem("","可变更", "10,13,15");
			mStatusType.add(1,selectionItemCanChange);
			SelectionItem selectionItemCanCancel = new SelectionItem("","可注销", "10,13,15");
			mStatusType.add(2,selectionItemCanCancel);

			// The saved "status" value is a spinner position rather than a code. For example, a
			// stored 2 reselects the second fixed entry.
			UIHelper.setSpinnerAdaterGravatyRight
					(mStatus_Spinner, mStatusType, mContext,scrennJson!=null?scrennJson.getInt("status"):0);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initScreenDate() {
		// Resets the form state so that toString() always yields all three keys, even before the
		// user edits anything.
		mScreendata = new JSONObject();
		try {
			mScreendata.put("address", "");
			mScreendata.put("estate_name", "");
			mScreendata.put("status", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initEvent() {
		mStatus_Spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Stores the position so a later instance can reselect it. For example,
					// choosing position 2 stores 2, sets condition_status to that item's code and
					// sets the flag to can_cancel.
					mScreendata.put("status", position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Position 0 is the placeholder and clears both the code and the flag. From
				// position 3 on, the code comes from the DAO entry and the flag is empty.
				if(position != 0){
					condition_status = mStatusType.get(position).getCode();
					if(position ==1){
						condition_status_flag = ARG_CAN_CHANGE;
					}else if(position ==2){
						condition_status_flag = ARG_CAN_CANCEL;
					}else{
						condition_status_flag = "";
					}
				}else{
					condition_status = "";
					condition_status_flag = "";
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
		switch (v.getId()) {
		case R.id.frag_citypart_screening_search:
			// The text fields are read only at click time, so typing alone does not change the
			// conditions.
			condition_address = mAddress_EditText.getText().toString();
			condition_buildname = mBuildName_EditText.getText().toString();
			try {
				mScreendata.put("address", condition_address);
				mScreendata.put("estate_name", condition_buildname);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The state is serialized after the text values are stored, so it holds the current
			// address, building name and spinner position.
			screencheck = mScreendata.toString();
			switchFragment(
					AddressStandardViewFrag.newInstance(condition_address, condition_buildname,condition_status,condition_status_flag),
					AddressStandardScreeningFrag.newInstance(condition_address, condition_buildname,screencheck,condition_status,condition_status_flag));
			break;
		default:
			break;
		}
	}

	private void switchFragment(AddressStandardViewFrag addressStandardViewFrag,
								AddressStandardScreeningFrag addressStandardScreeningFrag) {
		// The switch is skipped when the fragment is detached or hosted by a different activity.
		if (getActivity() == null)
			return;
		if (getActivity() instanceof AddressStandardActivity) {
			AddressStandardActivity fca = (AddressStandardActivity) getActivity();
			fca.switchContent(addressStandardViewFrag,
					addressStandardScreeningFrag);
		}
	}


}
