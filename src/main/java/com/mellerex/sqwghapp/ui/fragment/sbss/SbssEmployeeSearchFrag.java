/*
 * Builds the search form for one record list and turns what the user enters back into a JSON
 * string of filter conditions. newInstance packs a JSON condition map and a mode flag, onCreate
 * unpacks them, and onCreateView fills the form with the earlier values. The grid field cannot be
 * typed into: onActivityCreated makes a tap open a grid picker dialog, which stores the chosen
 * grid's code. getData then writes the name, the ID number and that stored grid code under the
 * same keys that onCreate reads.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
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
public class SbssEmployeeSearchFrag extends BaseUIFragmentForV4 {
	/**
	 * Root of the inflated layout; initView looks up every row and divider from it.
	 */
	private View mView;

	/** 回传的查询条件 */
	private String condition_name, condition_gridCode, condition_code;

	/** 操作标记 */
	private String mWhere;

	private View mSearch_code, // 证件号
			mSearch_name, // 名字
			mSearch_address, // 所在道路
			mSearch_gridCode, // 网格编码
			mSearch_popType,// 人口类型
			mSearch_addressStatus;// 居住状态

	private View mLine1, mLine2, mLine3, mLine4, mLine5, mLine6;
	private EditText mEditText_name, // 名字
			mEditText_code, // 证件号
			mEditText_Grid;// 网格

	/**
	 * The condition string is expected to be a JSON object with the keys name, gridCode and
	 * idNumber, which are the keys getData produces, so an earlier getData result can be passed
	 * back in to refill the form.
	 */
	public static SbssEmployeeSearchFrag newInstance(String condition,String where) {
		SbssEmployeeSearchFrag f = new SbssEmployeeSearchFrag();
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
			// The JSON is read into a string map; a key that is absent leaves its condition null.
			Map<String,String> map = GSONUtils.fromJson(getArguments().getString("condition"), new TypeToken<Map<String, String>>(){}.getType());
			condition_name = map.get("name");
			condition_gridCode = map.get("gridCode");
			condition_code = map.get("idNumber");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_sbss_building_search, container, false);
		// initView must run before initData, because initData writes into the edit texts that
		// initView finds.
		initView();
		initData();
		return mView;
	}

	private void initData() {
		mEditText_name.setText(condition_name);
		mEditText_code.setText(condition_code);
		// The stored condition is a grid code, so it is looked up to show the grid's name; if no
		// grid matches, the field keeps its hint.
		SysGrid gridByCODE = SysGridDao.getInstance().getGridByCODE(condition_gridCode);
		if (gridByCODE != null) {
			mEditText_Grid.setText(gridByCODE.getName());
		}
	}


	private void initView() {
		mSearch_gridCode = mView.findViewById(R.id.building_search_gridcode);
		mSearch_code = mView.findViewById(R.id.building_search_code);
		mSearch_name = mView.findViewById(R.id.building_search_name);
		mSearch_address = mView.findViewById(R.id.building_search_address);
		mSearch_popType = mView.findViewById(R.id.building_search_pop_type);
		mSearch_addressStatus = mView.findViewById(R.id.building_search_is_remove);

		mLine1 = mView.findViewById(R.id.view1);
		mLine2 = mView.findViewById(R.id.view2);
		mLine3 = mView.findViewById(R.id.view3);
		mLine4 = mView.findViewById(R.id.view4);
		mLine5 = mView.findViewById(R.id.view5);
		mLine6 = mView.findViewById(R.id.view6);

		// 隐藏人口类型
		mSearch_popType.setVisibility(View.GONE);
		mLine5.setVisibility(View.GONE);
		// 居住状态
		mSearch_addressStatus.setVisibility(View.GONE);
		mLine6.setVisibility(View.GONE);

		// 名字
		mEditText_name = (EditText) mSearch_name.findViewById(R.id.item_content);
		// 证件号
		mEditText_code = (EditText) mSearch_code.findViewById(R.id.item_content);
		// 网格号
		mEditText_Grid = (EditText) mSearch_gridCode.findViewById(R.id.item_content);
		// Because it cannot take focus, no keyboard appears, and a tap goes to the click listener
		// set in onActivityCreated.
		mEditText_Grid.setFocusable(false);
		mEditText_Grid.setHint("请选择");
		mEditText_Grid.setBackgroundResource(R.drawable.spinner_background_arrow);

		// 为每一条查询的条件添加名字
		UIHelper.setViewNameConfig(mSearch_code, "证件号");
		UIHelper.setViewNameConfig(mSearch_name, "名字");
		UIHelper.setViewNameConfig(mSearch_gridCode, "网格编码");
		// 除去必填项小图标
		UIHelper.setViewSignInvisible(mSearch_code);
		UIHelper.setViewSignInvisible(mSearch_name);
		UIHelper.setViewSignInvisible(mSearch_gridCode);

		// 除去“所在道路”
		mSearch_address.setVisibility(View.GONE);
		mLine4.setVisibility(View.GONE);

		// In the detail and choose modes only the grid row is hidden; condition_gridCode is still
		// sent by getData.
		if ("detail".equals(mWhere) || "choose".equals(mWhere)) {
			// 详情或选择时隐藏网格编码
			mSearch_gridCode.setVisibility(View.GONE);
			mLine1.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This needs onCreateView to have run first, since mEditText_Grid is assigned in initView.
		mEditText_Grid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field stays disabled while the dialog is open so a second tap cannot open
				// another dialog; the callback turns it back on.
				mEditText_Grid.setEnabled(false);

				// The picker gets the organisation's grid code from the application and the
				// current selection, so it can start from the grid that is already chosen.
				String gridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
				// 自定义网格选择对话框
				new GridSelectDialogEx(getActivity(),gridCode,condition_gridCode).setDialogOnClick(new EsDialogInterface.OnClickListener() {
					@Override
					public void onClick(Object view, int position) {
						mEditText_Grid.setEnabled(true);

						// Only position 0 changes the selection; any other position just turns the
						// field back on.
						if (position == 0) {
							SelectionItem item = (SelectionItem) view;
							if (item == null) {
								mEditText_Grid.getText().clear();
								// 网格恢复默认提示
								mEditText_Grid.setHint("请选择");
								// Set to an empty string rather than null, so getData sends
								// "gridCode":"" after the user clears the grid.
								condition_gridCode="";
							}else{
								mEditText_Grid.setText(item.getName());
								condition_gridCode=item.getCode();
							}
						}
					}
				}).show();
			}
		});
	}

	/**
	 * 获取输入的查询条件，转为JSON
	 *
	 * @return
	 */
	public String getData() {
		Map<String,String> param = new HashMap<>();

		// 三个过滤条件
		param.put("name", mEditText_name.getText().toString());
		param.put("idNumber", mEditText_code.getText().toString());
		// The grid code comes from the dialog's result, not from the field's text, which holds the
		// display name.
		param.put("gridCode",condition_gridCode);

		return GSONUtils.objToJson(param);
	}

}
