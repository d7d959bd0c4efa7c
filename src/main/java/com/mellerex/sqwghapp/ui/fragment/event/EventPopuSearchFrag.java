/*
 * Shows one fuzzy-search text field for an identity number or a name, prefilled from a JSON
 * condition passed as an argument. onCreate reads the popParam value from that JSON. onCreateView
 * inflates the layout, finds the field and fills it. getData writes the current text back as JSON
 * under the same popParam key, so the value read in and the value written out stay in the same
 * format.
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

import java.util.HashMap;
import java.util.Map;

public class EventPopuSearchFrag extends BaseUIFragmentForV4 {
	private View mSearch_name_or_ID;
	private EditText mEditText_name_or_ID;
	private View mView;
	private String condition_pop_param;
	private String mWhere;

	public static EventPopuSearchFrag newInstance(String condition, String where) {
		EventPopuSearchFrag fragment = new EventPopuSearchFrag();
		Bundle args = new Bundle();
		args.putString("condition", condition);
		args.putString("where", where);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mWhere = getArguments().getString("where");
			// 获取条件
			Map<String, String> condition_map = (Map<String, String>) GSONUtils.fromJson(
					getArguments().getString("condition"),
					new TypeToken<Map<String, String>>() {
					}.getType());
			condition_pop_param = condition_map.get("popParam");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_event_popu_search,
				container, false);
		// initView must run first, since initData writes into the EditText that initView looks up.
		initView();
		initData();
		return mView;
	}

	private void initData() {
		mEditText_name_or_ID.setText(condition_pop_param);
	}

	private void initView() {
		mSearch_name_or_ID = mView
				.findViewById(R.id.popu_search_name_or_ID);
		// The text box is the item_content child inside the search row, not a direct child of the
		// fragment's layout.
		mEditText_name_or_ID = (EditText) mSearch_name_or_ID
				.findViewById(R.id.item_content);
		mEditText_name_or_ID.setHint("请输入证件号码/姓名");
		UIHelper.setViewNameConfig(mSearch_name_or_ID,
				"模糊搜索");
		UIHelper.setViewSignInvisible(mSearch_name_or_ID);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Needs onCreateView to have run, since it reads the EditText found there. The result is a
	 * JSON object with a single popParam entry.
	 */
	public String getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("popParam", mEditText_name_or_ID.getText().toString());
		return GSONUtils.objToJson(map);
	}
}
