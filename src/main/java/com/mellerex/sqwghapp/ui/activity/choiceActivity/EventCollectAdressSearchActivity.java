/*
 * Lets the user search door-plate addresses by keyword and returns the chosen entry to the caller.
 * Pressing the search button runs getSearchInfo, which sends the keyword with the organisation and
 * special grid codes to a named server query. The results fill the shared list that the adapter
 * displays. Tapping a row reads its entry from the row's view holder and, if both coordinates are
 * non-zero, finishes with RESULT_SEARCH_SUCCESS and the entry as an extra.
 */
package com.mellerex.sqwghapp.ui.activity.choiceActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventAddressSearchAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.EventAddressSearchVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventCollectAdressSearchActivity extends BaseFragmentActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{

	/**
	 * A custom result code, distinct from RESULT_OK, that tells the caller an entry came back in
	 * the eventAddressSearchVo extra.
	 */
	public static final int RESULT_SEARCH_SUCCESS = 3;
	private Context mContext;
	private EditText mSearch_et;
	private ImageView mClose_btn;
	private TextView mSearch_btn;
	private TextView mSearch_no_result_tv;
	private LinearLayout mSearch_rel;
	private ListView mSearch_listview;
	private String beSpeGrid;
	private EventAddressSearchAdapter mEventAddressSearchAdapter;
	/**
	 * Shared with the adapter, and cleared and refilled in place so the adapter keeps displaying
	 * this same list instance.
	 */
	private List<EventAddressSearchVo> mEventAddressSearchVoList = new ArrayList<EventAddressSearchVo>();
	private String mWhere;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_address_search);
		beSpeGrid = ((AppContext) getApplicationContext()).getBeSpeGrid(); 
		mWhere = getIntent().getStringExtra("where");
		mSearch_rel = (LinearLayout) findViewById(R.id.event_address_search_rel);
		mSearch_et = (EditText) findViewById(R.id.event_item_search_et);
		mClose_btn = (ImageView) findViewById(R.id.event_item_close_btn);
		mSearch_btn = (TextView) findViewById(R.id.event_item_search_btn);
		mSearch_no_result_tv = (TextView) findViewById(R.id.event_item_search_no_result_tv);
		mSearch_listview = (ListView) findViewById(R.id.event_item_search_listview);
		mContext = this;
		mSearch_et.setFocusable(true);
		mSearch_et.setEnabled(true);
		mClose_btn.setOnClickListener(this);
		mSearch_btn.setOnClickListener(this);
		mEventAddressSearchAdapter = new EventAddressSearchAdapter(mContext,R.layout.com_list_event_address_search,mEventAddressSearchVoList);
		mSearch_listview.setAdapter(mEventAddressSearchAdapter);
		mSearch_listview.setOnItemClickListener(this);
		
		mSearch_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is shown only while the box holds text.
				if(!StringUtils.isEmpty(mSearch_et.getText().toString())){
					mClose_btn.setVisibility(View.VISIBLE);
				}else{
					mClose_btn.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.event_item_close_btn:
			mSearch_et.setText("");
			mClose_btn.setVisibility(View.GONE);
			break;
		case R.id.event_item_search_btn:
			// An empty keyword is rejected with a toast before any request is made.
			if(StringUtils.isEmpty(mSearch_et.getText().toString())){
				ToastUtils.showToast(mContext,"请输入关键字");
				return;
			}
			getSearchInfo();
			break;
		}
	}
	
	/**
	 * 按输入的地址关键字查询门牌地址
	 */
	public void getSearchInfo(){
		ProgressLoading loading = new ProgressLoading(mContext, true) {
			private HttpBasicVo vo;
			@Override
			protected void working() {
				// The keyword is sent together with both the organisation and the special grid
				// codes, serialized into one JSON string.
				Map<String,String> params = new HashMap<>();
				params.put("sysGridCode", ((AppContext) EventCollectAdressSearchActivity.this.getApplication()).getOrgGridCode());
				params.put("address", mSearch_et.getText().toString());
				params.put("gridCode", ((AppContext) EventCollectAdressSearchActivity.this.getApplication()).getSpeGridCode());
				String param_info_json = GSONUtils.objToJson(params);
				try {
					// The query name is passed with the fixed arguments 1 and 15. An AppException
					// clears vo and reports failure through sendMessage(false) instead of success.
					vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(param_info_json,"qrySbssDPAddress",1,15);
					sendMessage(true);
				} catch (AppException e) {
					vo = null;
					e.printStackTrace();
					sendMessage(false);
				}
			}

			@Override
			protected void workFailued() {
				super.workFailued();
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				// A missing vo or a non-success response code leaves the previous results on
				// screen and only shows a toast.
				if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS ) {
					// The list is cleared before parsing, so a null or empty result empties the
					// view and shows the no-result label.
					mEventAddressSearchVoList.clear();
					List<EventAddressSearchVo> list = (List<EventAddressSearchVo>) GSONUtils.fromJson(
							vo.getData(),
							new TypeToken<List<EventAddressSearchVo>>() {
							}.getType());
					if (list == null
							|| (list != null && list.size() <= 0)) {
						mSearch_no_result_tv.setVisibility(View.VISIBLE);
						mEventAddressSearchAdapter.notifyDataSetChanged();
						return;
					}else{
						mEventAddressSearchVoList.addAll(list);
						mSearch_no_result_tv.setVisibility(View.GONE);
						mEventAddressSearchAdapter.notifyDataSetChanged();
					}
					
				} else {
					ToastUtils.showToast(
							EventCollectAdressSearchActivity.this.mContext,
							"查询结果为空");
				}
			}
		};
		loading.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The entry is taken from the row's ViewHolder tag rather than by position, and a row
		// without an entry is ignored.
		EventAddressSearchAdapter.ViewHolder viewHolder= (EventAddressSearchAdapter.ViewHolder)view.getTag();
	    EventAddressSearchVo eventAddressSearchVo = viewHolder.eventAddressSearchVo;
	    if(eventAddressSearchVo==null){
	    	return;
	    }
	    Double x = eventAddressSearchVo.getX();
	    Double y = eventAddressSearchVo.getY();
	    // An entry with 0 on either axis cannot be placed on the map, so it is refused with a
	    // toast and the screen stays open.
	    if(x==0 || y==0){
	    	ToastUtils.showToast(mContext,"国规地图无法查询到该门牌信息，无法定位。请重新选择！");
	    	return;
	    }
		Intent data = new Intent();
		data.putExtra("eventAddressSearchVo", eventAddressSearchVo);
		// Calling finish right after setResult delivers the entry to the caller's onActivityResult
		// with the code RESULT_SEARCH_SUCCESS.
		setResult(RESULT_SEARCH_SUCCESS, data);
		finish();
	}
}
