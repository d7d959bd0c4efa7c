/*
 * Holds one door-address search field for an event query. newInstance stores a JSON map of
 * conditions, onCreate reads its "address" entry, and onCreateView inflates the layout, finds the
 * field and fills it with that entry. getData returns the field's current text as a JSON map under
 * the same key, so it can be called only after the view has been created.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class EventDoorSearchFrag extends Fragment {
	private View mView;
	private String condition_address;
	private View mSearch_address;
	private EditText mEditText_address;


	/**
	 * The condition is expected to be a JSON object with string values.
	 */
	public static EventDoorSearchFrag newInstance(String condition) {
		EventDoorSearchFrag eventDoorSearchFrag = new EventDoorSearchFrag();
		Bundle bundle = new Bundle();
		bundle.putString("condition", condition);
		eventDoorSearchFrag.setArguments(bundle);
		return eventDoorSearchFrag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			Map<String, String> condition = (Map<String, String>) GSONUtils.fromJson(
					getArguments().getString("condition"),
					new TypeToken<Map<String, String>>() {
					}.getType());
			condition_address = condition.get("address");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_sbss_door_search, container,
				false);
		// initView must run first because initData writes into the EditText that it finds.
		initView();
		initData();
		return mView;
	}

	private void initData() {
		mEditText_address.setText(condition_address);
	}

	private void initView() {
		mSearch_address = mView.findViewById(R.id.building_search_address);
		// Labels the shared item layout and hides its sign view; the text field is the layout's
		// item_content child.
		UIHelper.setViewNameConfig(mSearch_address, "门牌地址");
		mEditText_address = (EditText) mSearch_address
				.findViewById(R.id.item_content);
		UIHelper.setViewSignInvisible(mSearch_address);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * For example, the field text A-101 produces {"address":"A-101"}.
	 */
	public String getData() {
		Map<String, String> result = new HashMap<String, String>();
		result.put("address", mEditText_address.getText().toString());
		return GSONUtils.objToJson(result);
	}

}
