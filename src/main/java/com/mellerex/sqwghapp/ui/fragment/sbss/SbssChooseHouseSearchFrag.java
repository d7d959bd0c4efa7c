/*
 * Builds a search form for choosing a house, using the shared building-search layout with the
 * room-number and address rows visible and every other row hidden. newInstance puts a JSON
 * condition and a where string into the arguments, and onCreate pulls the "roomNo" and
 * "house_address" values out of that JSON. onCreateView inflates the layout, binds each row's
 * EditText and pre-fills the two visible boxes. onActivityCreated attaches a grid picker, and
 * getData writes both boxes back into JSON with the same two keys, so a returned condition can be
 * passed to newInstance again.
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

/** 选择房屋搜索Fragment */
public class SbssChooseHouseSearchFrag extends BaseUIFragmentForV4 {
	private View mView;
	private View mSearch_gridCode;// 网格编码
	private View mSearch_code;
	private View mSearch_name;
	private View mSearch_address;
	private View mSearch_popType;
	private View mSearch_addressStatus;

	private View mLine1;
	private View mLine2;
	private View mLine3;
	private View mLine4;
	private View mLine5;
	private View mLine6;

	private String condition_name;
	private String condition_roomNo;
	private String condition_code;
	private String condition_house_address;
	private String condition_gridCode;

	private String mWhere;

	private EditText mEditText_name;
	private EditText mEditText_code;
	private EditText mEditText_address;
	private EditText mEditText_Grid;

	/**
	 * Arguments are stored in the bundle so they outlive fragment recreation; the condition must
	 * be a JSON object whose values are strings.
	 */
	public static SbssChooseHouseSearchFrag newInstance(String condition, String where) {
		SbssChooseHouseSearchFrag frag = new SbssChooseHouseSearchFrag();
		Bundle args = new Bundle();
		args.putString("condition", condition);
		args.putString("where", where);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * The framework recreates fragments with this no-argument constructor, so input comes only
	 * from the arguments bundle.
	 */
	public SbssChooseHouseSearchFrag() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments both condition fields stay null and the room-number and address boxes
		// start empty.
		if (getArguments() != null) {
			mWhere = getArguments().getString("where");
			String condition = getArguments().getString("condition");

			// The TypeToken subclass keeps the Map<String,String> type for the parser; for
			// {"roomNo":"201","house_address":"B"} the room box gets "201" and the address box
			// "B", and any other key is ignored.
			Map<String, String> condition_Maps = (Map<String, String>) GSONUtils.fromJson(condition, new TypeToken<Map<String, String>>() {
			}.getType());
			condition_roomNo = condition_Maps.get("roomNo");
			condition_house_address = condition_Maps.get("house_address");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_sbss_building_search, container, false);
		// initView has to come first because initData writes into the EditTexts it binds.
		initView();
		initData();
		return mView;
	}

	private void initData(){
		mEditText_name.setText(condition_roomNo);
		mEditText_address.setText(condition_house_address);
		// The grid box shows a name only when the DAO finds a grid for the code; otherwise the
		// hint from initView stays.
		SysGrid grid = SysGridDao.getInstance().getGridByCODE(condition_gridCode);
		if (grid != null){
			mEditText_Grid.setText(grid.getName());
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

		// Population-type and removal-status rows, with their divider lines, exist in the shared
		// layout but are unused here.
		mSearch_popType.setVisibility(View.GONE);
		mLine5.setVisibility(View.GONE);
		mSearch_addressStatus.setVisibility(View.GONE);
		mLine6.setVisibility(View.GONE);

		// Each lookup is scoped to its row because every row carries an EditText with the same
		// item_content id.
		mEditText_name = (EditText) mSearch_name.findViewById(R.id.item_content);
		mEditText_code = (EditText) mSearch_code.findViewById(R.id.item_content);
		mEditText_address = (EditText) mSearch_address.findViewById(R.id.item_content);
		mEditText_Grid = (EditText) mSearch_gridCode.findViewById(R.id.item_content);
		// Made non-focusable so a tap opens the grid dialog from onActivityCreated instead of the
		// keyboard.
		mEditText_Grid.setFocusable(false);
		mEditText_Grid.setHint("请选择");
		mEditText_Grid.setBackgroundResource(R.drawable.spinner_background_arrow);

		UIHelper.setViewNameConfig(mSearch_code, "证件号");
		UIHelper.setViewNameConfig(mSearch_name, "房间号");
		UIHelper.setViewNameConfig(mSearch_gridCode, "网格编码");
		// The address row is relabelled for house addresses; its box carries the "house_address"
		// value both when pre-filled and when read by getData.
		UIHelper.setViewNameConfig(mSearch_address, "房屋详址");

		UIHelper.setViewSignInvisible(mSearch_code);
		UIHelper.setViewSignInvisible(mSearch_name);
		UIHelper.setViewSignInvisible(mSearch_gridCode);
		UIHelper.setViewSignInvisible(mSearch_address);
		
		// Unlike the doorplate form, the room-number row and its divider stay visible, while the
		// code and grid rows are hidden.
		mSearch_code.setVisibility(View.GONE);
		mSearch_gridCode.setVisibility(View.GONE);
		mLine1.setVisibility(View.GONE);
		mLine3.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 网格选择监听事件
		mEditText_Grid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box stays disabled until the dialog reports back, which stops a second
				// dialog opening from repeated taps.
				mEditText_Grid.setEnabled(false);
				// The dialog is rooted at the organisation grid code from the application object
				// and receives the current chosen code.
				String orgGridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
				GridSelectDialogEx dialog = new GridSelectDialogEx(getActivity(), orgGridCode, condition_gridCode);
				dialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {
					@Override
					public void onClick(Object selectItem, int worktype_id) {
						mEditText_Grid.setEnabled(true);
						// Only worktype_id 0 updates the choice; other values only re-enable the
						// box.
						if (worktype_id == 0) {
							SelectionItem item = (SelectionItem) selectItem;
							// A null item means the choice was cleared, so the text, hint and
							// stored code are all reset, the code to an empty string.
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
				});
				dialog.show();
			}
		});
	}

	// 返回当前搜索条件的JSON
	public String getData() {

		// Both keys are always present, holding an empty string when a box is blank, and match the
		// keys onCreate reads.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("roomNo", mEditText_name.getText().toString());
		paramMap.put("house_address", mEditText_address.getText().toString());
		
		return GSONUtils.objToJson(paramMap);
	}
}
