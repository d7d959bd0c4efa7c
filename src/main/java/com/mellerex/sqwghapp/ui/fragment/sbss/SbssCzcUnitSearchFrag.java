/*
 * A search-condition form that turns a JSON map of string filters into prefilled fields and then
 * back into JSON. onCreate parses the "condition" argument into three values: a unit name, a legal
 * representative and a grid code. onCreateView inflates a shared building-search layout, hides its
 * unused rows and fills the visible ones. Tapping the grid field opens a picker whose result
 * replaces the stored grid code. The host calls getData to read the edited filters back under the
 * same three keys.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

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

public class SbssCzcUnitSearchFrag extends BaseUIFragmentForV4 {

	private View mView;

	private ImageView mLine1, mLine2, mLine3, mLine4, mLine5, mLine6;

	private View mSearch_gridCode;

	private View mSearch_code;

	private View mSearch_name;

	private View mSearch_address;

	private View mSearch_popType;

	private View mSearch_addressStatus;

	private EditText mEditText_name;

	private EditText mEditText_address;

	private EditText mEditText_Grid;

	private String condition_name;

	private String condition_legal_represent;

	private String condition_gridCode;

	/**
	 * The condition string must be a JSON object of string values, such as {"name":"x"}, because
	 * onCreate parses it as a Map<String, String>.
	 */
	public static SbssCzcUnitSearchFrag newInstance(String condition,
			String where) {
		SbssCzcUnitSearchFrag fragment = new SbssCzcUnitSearchFrag();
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
			// Any of the three keys can be missing, which leaves its field null and its text box
			// empty.
			Map<String, String> map = GSONUtils.fromJson(
					getArguments().getString("condition"),
					new TypeToken<Map<String, String>>() {
					}.getType());
			condition_name = map.get("name");
			condition_legal_represent = map.get("legal_represent");
			condition_gridCode = map.get("gridCode");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_sbss_building_search, container,
				false);
		// initView must run first, because initData writes into the EditText fields that initView
		// looks up.
		initView();
		initData();
		return mView;
	}

	private void initData() {
		mEditText_name.setText(condition_name);
		mEditText_address.setText(condition_legal_represent);
		SysGridDao dao = SysGridDao.getInstance();
		// When no grid matches, the field stays blank but condition_gridCode keeps the code, so
		// getData still returns it.
		SysGrid grid = dao.getGridByCODE(condition_gridCode);
		if (grid != null) {
			mEditText_Grid.setText(grid.getName());
		}
	}

	private void initView() {
		mSearch_gridCode = mView.findViewById(R.id.building_search_gridcode);
		mSearch_code = mView.findViewById(R.id.building_search_code);
		mSearch_name = mView.findViewById(R.id.building_search_name);
		mSearch_address = mView.findViewById(R.id.building_search_address);
		mSearch_popType = mView.findViewById(R.id.building_search_pop_type);
		mSearch_addressStatus = mView
				.findViewById(R.id.building_search_is_remove);

		mLine1 = (ImageView) mView.findViewById(R.id.view1);
		mLine2 = (ImageView) mView.findViewById(R.id.view2);
		mLine3 = (ImageView) mView.findViewById(R.id.view3);
		mLine4 = (ImageView) mView.findViewById(R.id.view4);
		mLine5 = (ImageView) mView.findViewById(R.id.view5);
		mLine6 = (ImageView) mView.findViewById(R.id.view6);

		// Only the grid, name and address rows stay visible, and the divider of each hidden row is
		// hidden with it.
		mSearch_code.setVisibility(View.GONE);
		mLine3.setVisibility(View.GONE);
		mSearch_popType.setVisibility(View.GONE);
		mLine5.setVisibility(View.GONE);
		mSearch_addressStatus.setVisibility(View.GONE);
		mLine6.setVisibility(View.GONE);

		mEditText_name = (EditText) mSearch_name.findViewById(R.id.item_content);
		mEditText_address = (EditText) mSearch_address
				.findViewById(R.id.item_content);
		mEditText_Grid = (EditText) mSearch_gridCode
				.findViewById(R.id.item_content);
		// With focus disabled, a tap fires the click listener set in onActivityCreated instead of
		// opening the keyboard.
		mEditText_Grid.setFocusable(false);
		mEditText_Grid.setHint("请选择");
		mEditText_Grid.setBackgroundResource(R.drawable.spinner_background_arrow);

		UIHelper.setViewNameConfig(mSearch_gridCode, "网格编码");
		// The row named "address" holds the legal representative's name, and getData reads it
		// under legal_represent.
		UIHelper.setViewNameConfig(mSearch_address, "法人姓名");
		UIHelper.setViewNameConfig(mSearch_name, "单位名称");

		UIHelper.setViewSignInvisible(mSearch_gridCode);
		UIHelper.setViewSignInvisible(mSearch_address);
		UIHelper.setViewSignInvisible(mSearch_name);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mEditText_Grid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the field blocks further taps from opening a second dialog until the
				// callback re-enables it.
				mEditText_Grid.setEnabled(false);
				String gridCode = ((AppContext) getActivity()
						.getApplication()).getOrgGridCode();
				GridSelectDialogEx dialog = new GridSelectDialogEx(getActivity(),
						gridCode, condition_gridCode);
				dialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {
					@Override
					public void onClick(Object object, int which) {
						mEditText_Grid.setEnabled(true);
						// Only which == 0 changes the selection. A null item clears the code to
						// "", and any other which value leaves it as it was.
						if (which == 0) {
							SelectionItem item = (SelectionItem) object;
							if (item == null) {
								mEditText_Grid.getText().clear();
								mEditText_Grid.setHint("请选择");
								condition_gridCode = "";
							} else {
								mEditText_Grid.setText(item.getName());
								condition_gridCode = item.getCode();
							}
						}
					}
				}).show();
			}

		});
	}

	/**
	 * Name and legal representative are read from the text boxes at call time, while gridCode
	 * comes from the field the picker updates, so the view must already be created.
	 */
	public String getData() {
		Map<String, String> condition = new HashMap<String, String>();
		condition.put("name", mEditText_name.getText().toString());
		condition.put("legal_represent", mEditText_address.getText().toString());
		condition.put("gridCode", condition_gridCode);
		return GSONUtils.objToJson(condition);
	}
}
