/*
 * Shows one fuzzy-search text field for city-part filtering, pre-filled from a JSON condition
 * passed in as an argument, and returns the field's text as JSON. The caller passes the condition
 * and where strings through newInstance. onCreate parses the condition into a string map and keeps
 * its "popParam" entry. onCreateView then builds the field and fills it with that value. getData
 * wraps whatever the user typed under the key "citypartParam", so it can only be called after the
 * view exists.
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

/**
 * The condition argument is read as a JSON object of string keys to string values; only its
 * "popParam" entry is used.
 */
public class EventCitypartSearchFrag extends BaseUIFragmentForV4 {
	public static final String ARG_PARAM_CONDITION = "condition";
    public static final String ARG_PARAM_WHERE = "where";
    
    private View mView;
    private View mSearch_name_or_ID;
    private EditText mEditText_name_or_ID;
    
	/**
	 * Holds the prefill text taken from the condition JSON in onCreate; it is null when arguments
	 * are missing or the key is absent.
	 */
	private String condition_pop_param;
	
	private String mWhere;
	
	public static EventCitypartSearchFrag newInstance(String condition, String where) {
	    EventCitypartSearchFrag fragment = new EventCitypartSearchFrag();
        Bundle args = new Bundle();
		args.putString(ARG_PARAM_CONDITION, condition);
		args.putString(ARG_PARAM_WHERE, where);
		fragment.setArguments(args);
		return fragment;
	}
	
	@SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        	mWhere = getArguments().getString(ARG_PARAM_WHERE);
            String conditions = getArguments().getString(ARG_PARAM_CONDITION);
            // The TypeToken gives Gson the full generic type Map<String, String>, so the result
            // can be cast to that map type.
            Map<String, String> conditionMap = (Map<String, String>) GSONUtils.fromJson(conditions, new TypeToken<Map<String, String>>() {}.getType());
            condition_pop_param = conditionMap.get("popParam");
        }
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	mView = inflater.inflate(R.layout.frag_event_popu_search, container, false);
        
        // initView must run before initData, because initData writes into the EditText that
        // initView looks up.
        initView();
        initData();
        return mView;
    }
    
    private void initData() {
    	mEditText_name_or_ID.setText(condition_pop_param);
	}


	private void initView() {
    	mSearch_name_or_ID = mView.findViewById(R.id.popu_search_name_or_ID);
    	// The search row is an included item layout, so its input is found by item_content inside
    	// that row rather than in the whole fragment view.
    	mEditText_name_or_ID = (EditText) mSearch_name_or_ID.findViewById(R.id.item_content);
    	mEditText_name_or_ID.setHint("请输入设施小类/地址");
    	UIHelper.setViewNameConfig(mSearch_name_or_ID, "模糊搜索");
    	UIHelper.setViewSignInvisible(mSearch_name_or_ID);
    }
	
	@Override
    public void onActivityCreated(Bundle mSavedInstanceState) {
        super.onActivityCreated(mSavedInstanceState);
    }
	
	public String getData(){
		Map<String,String> jsonMap = new HashMap<String, String>();
		// The key written here differs from the "popParam" key read in onCreate, so the prefill
		// and the output use different names.
		jsonMap.put("citypartParam", mEditText_name_or_ID.getText().toString());
		
		return GSONUtils.objToJson(jsonMap);
	}
}
