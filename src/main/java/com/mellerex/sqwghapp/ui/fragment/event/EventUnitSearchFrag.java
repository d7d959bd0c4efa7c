/*
 * Shows one fuzzy search field for unit name or address, prefilled from a JSON condition string
 * and read back as JSON of the same shape. onCreate parses the "condition" argument into a string
 * map and keeps its unitParam value. onCreateView builds the field and copies that value into it,
 * and getData writes the current text back under the same unitParam key for the host to collect.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 普通节点单位检索fragment
 */
public class EventUnitSearchFrag extends BaseUIFragmentForV4 {

	private View mView;

	private String mWhere;
	private View mSearch_name_or_address;
	private EditText mEditText_name_or_address;
	private String condition_unit_param;


	public static EventUnitSearchFrag newInstance(String param1, String param2) {
		EventUnitSearchFrag fragment = new EventUnitSearchFrag();
		Bundle args = new Bundle();
		// "condition" is expected to hold a JSON object whose values are strings.
		args.putString("condition", param1);
		args.putString("where", param2);
		fragment.setArguments(args);
		return fragment;
	}

	@SuppressWarnings({ "serial", "unchecked" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mWhere = getArguments().getString("where");
			// The anonymous TypeToken subclass captures the generic Map type so Gson builds a
			// Map<String,String>.
			Type type = new TypeToken<Map<String, String>>() {}.getType();
			String c =getArguments().getString("condition");
			Map<String,String> params=(Map<String, String>) GSONUtils.fromJson(c,type);
			// If the JSON has no unitParam key this is null and the field starts empty.
			condition_unit_param = params.get("unitParam");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.frag_event_unit_search, container,false);
		// initView must run first because initData writes into the EditText that initView looks
		// up.
		initView();
		initData();
		return mView;
	}

	private void initData() {
		mEditText_name_or_address.setText(condition_unit_param);
	}

	private void initView() {
		mSearch_name_or_address = mView.findViewById(R.id.unit_search_name_or_address);
		mEditText_name_or_address = (EditText) mSearch_name_or_address.findViewById(R.id.item_content);
		mEditText_name_or_address.setHint("请输入单位名称/单位地址");
		UIHelper.setViewNameConfig(mSearch_name_or_address, "模糊搜索");
		UIHelper.setViewSignInvisible(mSearch_name_or_address);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
	}
	
	/**
	 * Works only after onCreateView has set up the field. For example, text "abc" gives
	 * {"unitParam":"abc"}, the same shape onCreate parses.
	 */
	public String getData(){
		Map<String,String> m = new HashMap<String,String>();
		m.put("unitParam", mEditText_name_or_address.getText().toString());
		return GSONUtils.objToJson(m);
	}

}
