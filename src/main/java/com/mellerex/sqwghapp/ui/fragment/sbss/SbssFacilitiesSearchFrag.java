/*
 * Builds the search form for a list of facilities, in which only the name row and the address row
 * are shown. newInstance packs a JSON condition map and a mode flag, onCreate unpacks them, and
 * onCreateView hides the unused rows and fills in the earlier name and address. getData writes the
 * current text back as JSON under the same name and address keys.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * <Pre>
 * 查询类
 * </Pre>
 */
public class SbssFacilitiesSearchFrag extends BaseUIFragmentForV4 {
	private View mView;

	/** 回传的查询条件-名称、 地址*/
	private String condition_name,  condition_address;

	/** 操作标记 */
	private String mWhere;

	private View mSearch_code, // 证件号
				mSearch_name, // 名字
				mSearch_address, // 所在道路
				mSearch_gridCode, // 网格编码
				mSearch_popType,// 人口类型
				mSearch_addressStatus;// 居住状态

	/**
	 * The dividers are cast to ImageView, so view1 to view6 in this layout must be ImageViews, or
	 * initView throws a ClassCastException.
	 */
	private ImageView	mLine1, mLine2, mLine3, mLine4, mLine5, mLine6;
	private EditText mEditText_name, // 名字
				mEditText_address; // 地址

	public static SbssFacilitiesSearchFrag newInstance(String condition,String where) {
		SbssFacilitiesSearchFrag f = new SbssFacilitiesSearchFrag();
		Bundle bundle = new Bundle();
		bundle.putString("condition",condition);
		bundle.putString("where",where);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments()!=null){
			mWhere = getArguments().getString("where");
			// It reads the same name and address keys that getData writes, so a previous result
			// restores the form.
			Map<String,String> map = GSONUtils.fromJson(getArguments().getString("condition"), new TypeToken<Map<String, String>>(){}.getType());
			condition_name = map.get("name");
			condition_address = map.get("address");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_sbss_building_search, container, false);
		initView();
		// The order matters: initData fills the edit texts that initView looks up.
		initData();
		return mView;
	}

	private void initData() {
		mEditText_name.setText(condition_name);
		mEditText_address.setText(condition_address);
	}


	private void initView() {
		mSearch_gridCode = mView.findViewById(R.id.building_search_gridcode);
		mSearch_code = mView.findViewById(R.id.building_search_code);
		mSearch_name = mView.findViewById(R.id.building_search_name);
		mSearch_address = mView.findViewById(R.id.building_search_address);
		mSearch_popType = mView.findViewById(R.id.building_search_pop_type);
		mSearch_addressStatus = mView.findViewById(R.id.building_search_is_remove);

		mLine1 = (ImageView) mView.findViewById(R.id.view1);
		mLine2 = (ImageView) mView.findViewById(R.id.view2);
		mLine3 = (ImageView) mView.findViewById(R.id.view3);
		mLine4 = (ImageView) mView.findViewById(R.id.view4);
		mLine5 = (ImageView) mView.findViewById(R.id.view5);
		mLine6 = (ImageView) mView.findViewById(R.id.view6);

		// 网格编码去除
		mSearch_gridCode.setVisibility(View.GONE);
		mLine1.setVisibility(View.GONE);
		// 证件号去除
		mSearch_code.setVisibility(View.GONE);
		mLine3.setVisibility(View.GONE);

		// 隐藏人口类型
		mSearch_popType.setVisibility(View.GONE);
		mLine5.setVisibility(View.GONE);
		// 居住状态
		mSearch_addressStatus.setVisibility(View.GONE);
		mLine6.setVisibility(View.GONE);

		// 设施名称
		mEditText_name = (EditText) mSearch_name.findViewById(R.id.item_content);
		// 地址
		mEditText_address = (EditText) mSearch_address.findViewById(R.id.item_content);

		// 为每一条查询的条件添加名字
		UIHelper.setViewNameConfig(mSearch_address, "所在道路");
		UIHelper.setViewNameConfig(mSearch_name, "名称");
		// 除去必填项小图标
		UIHelper.setViewSignInvisible(mSearch_address);
		UIHelper.setViewSignInvisible(mSearch_name);
	}

	/**
	 * No listeners are needed here, because neither remaining field opens a picker.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 获取输入的查询条件，转为JSON
	 *
	 * @return
	 */
	public String getData() {
		Map<String,String> param = new HashMap<>();

		// 过滤条件
		param.put("name", mEditText_name.getText().toString());
		// An empty field is sent as an empty string rather than being left out.
		param.put("address", mEditText_address.getText().toString());

		return GSONUtils.objToJson(param);
	}

}
