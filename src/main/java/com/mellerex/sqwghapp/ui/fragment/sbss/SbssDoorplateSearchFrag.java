/*
 * A doorplate search form that turns a JSON map of string filters into prefilled fields and
 * spinners, then back into JSON. onCreate reads three arguments, a condition map, a "where" mode
 * and an optional check status, and reads the special-grid flag from the application. initView
 * uses where and checkStatus to decide which rows of the shared building-search layout are shown,
 * and fills the spinners from parameter lists. initData then selects values from the parsed
 * condition. Grid picks and spinner changes update the condition fields, and getData serializes
 * all six keys.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysGridSpeDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.sys.SysGridSpe;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogSpe;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SbssDoorplateSearchFrag extends BaseUIFragmentForV4 {

	private View mView;

	private View mLine1, mLine2, mLine3, mLine4,mLine5;

	private View mSearch_gridCode;

	private View mSearch_code;

	private View mSearch_name;

	private View mSearch_address;

	private View mSearch_popType;

	private View mSearch_addressStatus;

	private View mSearch_doorStatus;

	private EditText mEditText_name;

	private EditText mEditText_code;

	private EditText mEditText_Grid;

	private Spinner mSpinner_pop_type;

	private Spinner mSpinner_address_status;
	
	private Spinner mSpinner_door_status;

	private List<SelectionItem> mPopTypeList;

	private List<SelectionItem> mAddressStatusList;
	
	private List<SelectionItem> mDoorStatusList;

	private String condition_name;

	private String condition_code;

	private String condition_pop_type;

	private String condition_address_status;
	
	private String condition_door_status;

	private String condition_gridCode;

	/**
	 * This is the "where" mode: detail, choose, choose_1 or illegal_building each change which
	 * rows initView shows.
	 */
	private String mWhere;

	/**
	 * A value of "1" makes both the grid display and the picker use the application's special grid
	 * code instead of the condition's code.
	 */
	private String beSpeGrid;
	
	/**
	 * This is "check" only when the three-argument factory passed it, and only then is the
	 * write-off row left visible.
	 */
	private String mCheckStatus;

	public static SbssDoorplateSearchFrag newInstance(String condition,
											  String where) {
		SbssDoorplateSearchFrag fragment = new SbssDoorplateSearchFrag();
		Bundle args = new Bundle();
		args.putString("condition", condition);
		args.putString("where", where);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * This variant also takes checkStatus. The two-argument factory leaves that key unset, so
	 * getString returns null for it.
	 */
	public static SbssDoorplateSearchFrag newInstance(String condition,
											  String where, String mCheckStatus) {
		SbssDoorplateSearchFrag fragment = new SbssDoorplateSearchFrag();
		Bundle args = new Bundle();
		args.putString("condition", condition);
		args.putString("where", where);
		args.putString("checkStatus", mCheckStatus);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mWhere = getArguments().getString("where");
			mCheckStatus = getArguments().getString("checkStatus");
			Map<String, String> map = GSONUtils.fromJson(
					getArguments().getString("condition"),
					new TypeToken<Map<String, String>>() {
					}.getType());
			condition_name = map.get("name");
			condition_gridCode = map.get("gridCode");
			condition_code = map.get("code");
			// The write-off spinner is stored under the key isRemove; door status under door_status.
			condition_pop_type = map.get("isRemove");
			condition_address_status = map.get("addressStatus");
			condition_door_status = map.get("door_status");
		}
		// The flag is read once here, so a later change in the application is not seen until the
		// fragment is created again.
		beSpeGrid = ((AppContext) getActivity()
				.getApplicationContext()).getBeSpeGrid();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_sbss_building_search, container,
				false);
		// initView must run first, because initData needs the text fields and the spinner lists
		// that initView loads.
		initView();
		initData();
		return mView;
	}

	private void initData() {
		mEditText_name.setText(condition_name);
		mEditText_code.setText(condition_code);
		// There are three branches. The special-grid flag looks up the application's special code
		// and ignores condition_gridCode. A code with more than three dash-separated parts, such
		// as "a-b-c-d", is looked up in the special-grid table. Anything else, including "a-b-c"
		// or an empty code, goes to the regular grid table.
		if("1".equals(beSpeGrid)){
			SysGridSpeDao dao = SysGridSpeDao.getInstance();
			SysGridSpe grid = dao.getGridByCODE(((AppContext) getActivity()
					.getApplicationContext()).getSpeGridCode());
			if (grid != null) {
				mEditText_Grid.setText(grid.getSpeName());
			}
		}else if(!StringUtils.isEmpty(condition_gridCode)&&condition_gridCode.split("-").length>3){
			SysGridSpeDao dao = SysGridSpeDao.getInstance();
			SysGridSpe grid = dao.getGridByCODE(condition_gridCode);
			if (grid != null) {
				mEditText_Grid.setText(grid.getSpeName());
			}
		}else {
			SysGridDao dao = SysGridDao.getInstance();
			SysGrid grid = dao.getGridByCODE(condition_gridCode);
			if (grid != null) {
				mEditText_Grid.setText(grid.getName());
			}
		}
		// Each spinner is positioned only when its list has entries, and selection is matched by
		// code, not by index.
		if (mPopTypeList != null && mPopTypeList.size() > 0) {
			UIHelper.setSpinnerSelectionByCode(mSpinner_pop_type,
					mPopTypeList, condition_pop_type);
		}
		if (mAddressStatusList != null && mAddressStatusList.size() > 0) {
			UIHelper.setSpinnerSelectionByCode(mSpinner_address_status,
					mAddressStatusList, condition_address_status);
		}
		if (mDoorStatusList != null && mDoorStatusList.size() > 0) {
			UIHelper.setSpinnerSelectionByCode(mSpinner_door_status,
					mDoorStatusList, condition_door_status);
		}
	}

	private void initView() {
		mSearch_gridCode = mView.findViewById(R.id.building_search_gridcode);
		mSearch_code = mView.findViewById(R.id.building_search_code);
		mSearch_name = mView.findViewById(R.id.building_search_name);
		mSearch_address = mView.findViewById(R.id.building_search_address);
		mSearch_popType = mView.findViewById(R.id.building_search_pop_type);

		mLine1 = mView.findViewById(R.id.view1);
		mLine2 = mView.findViewById(R.id.view2);
		mLine3 = mView.findViewById(R.id.view3);
		mLine4 = mView.findViewById(R.id.view4);
		mLine5 = mView.findViewById(R.id.view5);

		// The write-off row and its divider are shown only when checkStatus equals "check".
		if(StringUtils.isEmpty(mCheckStatus)||!mCheckStatus.equals("check")) {
			mSearch_popType.setVisibility(View.GONE);
			mLine5.setVisibility(View.GONE);
		}
		mSearch_addressStatus = mView
				.findViewById(R.id.building_search_is_remove);
		mSearch_doorStatus = mView.findViewById(R.id.building_search_door_status);

		mEditText_name = (EditText) mSearch_name.findViewById(R.id.item_content);
		mEditText_code = (EditText) mSearch_code.findViewById(R.id.item_content);
		mEditText_Grid = (EditText) mSearch_gridCode
				.findViewById(R.id.item_content);
		mEditText_Grid.setFocusable(false);
		mEditText_Grid.setHint("请选择");
		mEditText_Grid.setBackgroundResource(R.drawable.spinner_background_arrow);

		UIHelper.setViewNameConfig(mSearch_code, "门牌地址");
		UIHelper.setViewNameConfig(mSearch_name, "所属乡镇街");
		UIHelper.setViewNameConfig(mSearch_gridCode, "所属网格");
		UIHelper.setViewNameConfig(mSearch_popType, "是否核销");
		UIHelper.setViewNameConfig(mSearch_addressStatus, "地址状态");
		UIHelper.setViewNameConfig(mSearch_doorStatus, "门牌地址代码是否一致");

		mSpinner_pop_type = (Spinner) mSearch_popType
				.findViewById(R.id.item_spinner);
		// The write-off and door-status spinners both load "yes_no_status" but keep separate
		// lists, one for each listener.
		mPopTypeList = SysParamDao.getInstance().getParamListWithSeqByCode("yes_no_status");
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_pop_type, mPopTypeList, getActivity(), false);

		mSpinner_address_status = (Spinner) mSearch_addressStatus
				.findViewById(R.id.item_spinner);
		mAddressStatusList = SysParamDao.getInstance()
				.getParamListWithSeqByCode("address_status");

		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_address_status, mAddressStatusList, getActivity(), false);

		mSpinner_door_status = (Spinner) mSearch_doorStatus
				.findViewById(R.id.item_spinner);
		mDoorStatusList = SysParamDao.getInstance()
				.getParamListWithSeqByCode("yes_no_status");
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_door_status, mDoorStatusList, getActivity(), false);

		UIHelper.setViewSignInvisible(mSearch_code);
		UIHelper.setViewSignInvisible(mSearch_name);
		UIHelper.setViewSignInvisible(mSearch_gridCode);
		UIHelper.setViewSignInvisible(mSearch_popType);
		UIHelper.setViewSignInvisible(mSearch_addressStatus);
		UIHelper.setViewSignInvisible(mSearch_doorStatus);

		// The name row is hidden yet still read by getData, so it returns whatever condition_name
		// placed there.
		mSearch_address.setVisibility(View.GONE);
		mSearch_name.setVisibility(View.GONE);
		mLine4.setVisibility(View.GONE);
		mLine2.setVisibility(View.GONE);
		// In detail and choose modes the grid row is hidden, but condition_gridCode is still
		// returned from the arguments.
		if ("detail".equals(mWhere)
				|| "choose".equals(mWhere)) {
			mSearch_gridCode.setVisibility(View.GONE);
			mLine1.setVisibility(View.GONE);
		}
		// Only choose_1 sets the door-status row to visible here. In every other mode it keeps the
		// layout's own setting.
		if ("choose_1".equals(mWhere)) {
			mSearch_doorStatus.setVisibility(View.VISIBLE);
		}
		if("illegal_building".equals(mWhere)){
			mSearch_addressStatus.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mEditText_Grid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the field blocks a second dialog until the callback re-enables it.
				mEditText_Grid.setEnabled(false);
				String gridCode = ((AppContext) getActivity()
						.getApplication()).getOrgGridCode();
				// Normally the current condition code goes to the dialog as its third argument.
				// Under the special-grid flag both arguments become the special grid code.
				String gridName = condition_gridCode;

				if ("1".equals(beSpeGrid)){
					gridCode = ((AppContext) getActivity()
							.getApplication()).getSpeGridCode();
					gridName = gridCode;
				}
				GridSelectDialogSpe dialog = new GridSelectDialogSpe(getActivity(), gridCode, gridName);
				dialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {
					@Override
					public void onClick(Object object, int which) {
						mEditText_Grid.setEnabled(true);
						// Only which == 0 changes the selection. A null item clears the code to
						// "", and any other which value keeps it.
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
		mSpinner_pop_type.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is treated as "no filter" and maps to "". Any other position maps to
				// the code at that index, so the list order must match the adapter order.
				if(position!=0) {
					condition_pop_type = mPopTypeList.get(position).getCode();
				}else{
					condition_pop_type = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mSpinner_address_status.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(position!=0) {
					condition_address_status = mAddressStatusList.get(position).getCode();
				}else{
					condition_address_status = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mSpinner_door_status.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(position!=0) {
					condition_door_status = mDoorStatusList.get(position).getCode();
				}else{
					condition_door_status = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Spinner values are returned as they stand: "" when the first entry is chosen, or the parsed
	 * value, possibly null, if the listener never changed it. The text boxes are read at call
	 * time, so the view must exist.
	 */
	public String getData() {
		Map<String, String> condition = new HashMap<String, String>();
		condition.put("name", mEditText_name.getText().toString());
		condition.put("code", mEditText_code.getText().toString());
		condition.put("gridCode", condition_gridCode);
		condition.put("isRemove", condition_pop_type);
		condition.put("addressStatus", condition_address_status);
		condition.put("door_status", condition_door_status);
		return GSONUtils.objToJson(condition);
	}
}
