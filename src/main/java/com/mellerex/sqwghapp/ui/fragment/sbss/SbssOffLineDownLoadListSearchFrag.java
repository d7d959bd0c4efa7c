/*
 * Builds the search form for the offline doorplate list and turns what the user entered back into
 * a JSON condition. Starting values come from a condition JSON passed as an argument, and the
 * "where" argument decides which rows are hidden. The grid row is a read-only field that opens a
 * grid picker dialog. The chosen code is kept in condition_gridCode, not in the text field, and
 * getData combines it with the current field texts into a JSON string.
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
import com.mellerex.sqwghapp.dao.SysGridSpeDao;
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
import java.util.Map;

/**
 * 查询条件输入
 * 
 */
public class SbssOffLineDownLoadListSearchFrag extends BaseUIFragmentForV4  {

	private View mView;

	private View mSearch_gridCode;
	private View mSearch_name;
	private View mSearch_code;
	private View mSearch_room;
	private View mSearch_popType;
	private View mSearch_addressStatus;

	// 分割线
	private View mLine1;
	private View mLine2;
	private View mLine3;
	private View mLine4;
	private View mLine5;
	private View mLine6;
	private View mLine7;

	/**
	 * Caller context from the arguments; "detail" or "choose" hides the room row and its divider.
	 */
	private String mWhere;

	private EditText mEditText_name;
	private EditText mEditText_code;
	private EditText mEditText_room;
	private EditText mEditText_Grid;

	/**
	 * Selected grid code. The grid EditText shows only the grid's name, so getData reads the code
	 * from here.
	 */
	private String condition_gridCode;
	private String condition_name;
	private String condition_code;
	private String condition_room;

	/**
	 * Flag copied from AppContext; the value "1" switches both the grid name lookup and the picker
	 * to the special grid code.
	 */
	private String beSpeGrid;

	/**
	 * Factory that stores the prior condition JSON and the caller context as arguments for
	 * initBundle.
	 */
	public static SbssOffLineDownLoadListSearchFrag newInstance(String str, String where) {
		SbssOffLineDownLoadListSearchFrag sbssOffLineDownLoadListSearchFrag = new SbssOffLineDownLoadListSearchFrag();
		Bundle bundle = new Bundle();
		bundle.putString("condition", str);
		bundle.putString("where", where);
		sbssOffLineDownLoadListSearchFrag.setArguments(bundle);
		return sbssOffLineDownLoadListSearchFrag;
	}

	@SuppressWarnings("unchecked")
	private void initBundle() {
		// The road field is read from the roadName key and the address from doorplate, while
		// getData writes the road under name. A missing key leaves its field null.
		if (getArguments() != null) {
			mWhere = getArguments().getString("where");
			String condition = getArguments().getString("condition");
			Map<String, String> map = (Map<String, String>) GSONUtils.fromJson(condition, new TypeToken<Map<String, String>>() {
			}.getType());
			if (map != null) {
				condition_name = map.get("roadName");
				condition_gridCode = map.get("gridCode");
				condition_code = map.get("doorplate");
				condition_room = map.get("room");
			}
		}
		// Needs an attached activity to reach the application context, which holds during
		// onCreate.
		AppContext appContext = (AppContext) getActivity().getApplicationContext();
		beSpeGrid = appContext.getBeSpeGrid();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onCreateView, because initView and initData read mWhere and the
		// condition values set here.
		initBundle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_sbss_house_search, container, false);

		// initView must come first, because initData writes into the EditTexts it looks up.
		initView();
		initData();

		return mView;
	}

	private void initData() {
		mEditText_name.setText(condition_name);
		mEditText_code.setText(condition_code);
		mEditText_room.setText(condition_room);

		// A special-grid user always sees the app's own special grid name, whatever grid code the
		// condition held.
		if ("1".equals(beSpeGrid)) {
			AppContext appContext = (AppContext) getActivity().getApplicationContext();
			SysGridSpeDao dao = SysGridSpeDao.getInstance();
			SysGridSpe data = dao.getGridByCODE(appContext.getSpeGridCode());
			if (data != null) {
				mEditText_Grid.setText(data.getSpeName());
			}
		} else if (!StringUtils.isEmpty(condition_gridCode) && condition_gridCode.split("-").length > 3) {
			SysGridSpeDao dao = SysGridSpeDao.getInstance();
			SysGridSpe data = dao.getGridByCODE(condition_gridCode);
			if (data != null) {
				mEditText_Grid.setText(data.getSpeName());
			}
		}else {
			SysGridDao dao = SysGridDao.getInstance();
			SysGrid data = dao.getGridByCODE(condition_gridCode);
			if (data != null) {
				mEditText_Grid.setText(data.getName());
			}
		}
	}

	private void initView() {
		mSearch_gridCode = mView.findViewById(R.id.house_search_gridcode);
		mSearch_name = mView.findViewById(R.id.house_road);
		mSearch_code = mView.findViewById(R.id.house_doorplate);
		mSearch_room = mView.findViewById(R.id.house_room);
		mSearch_popType = mView.findViewById(R.id.building_search_pop_type);
		mSearch_addressStatus = mView.findViewById(R.id.building_search_is_remove);

		mLine1 = (ImageView) mView.findViewById(R.id.view1);
		mLine2 = (ImageView) mView.findViewById(R.id.view2);
		mLine3 = (ImageView) mView.findViewById(R.id.view3);
		mLine4 = (ImageView) mView.findViewById(R.id.view4);
		mLine5 = (ImageView) mView.findViewById(R.id.view5);
		mLine6 = (ImageView) mView.findViewById(R.id.view6);
		mLine7 = (ImageView) mView.findViewById(R.id.view7);

		// Population type and address status rows are always hidden, along with dividers 5 and 6.
		mSearch_popType.setVisibility(View.GONE);
		mLine5.setVisibility(View.GONE);
		mSearch_addressStatus.setVisibility(View.GONE);
		mLine6.setVisibility(View.GONE);

		mEditText_name = (EditText) mSearch_name.findViewById(R.id.item_content);
		mEditText_code = (EditText) mSearch_code.findViewById(R.id.item_content);
		mEditText_room = (EditText) mSearch_room.findViewById(R.id.item_content);
		mEditText_Grid = (EditText) mSearch_gridCode.findViewById(R.id.item_content);
		// Not focusable, so a tap opens the picker instead of the keyboard.
		mEditText_Grid.setFocusable(false);
		mEditText_Grid.setHint("请选择");
		mEditText_Grid.setBackgroundResource(R.drawable.spinner_background_arrow);

		UIHelper.setViewNameConfig(mSearch_code, "地址");
		UIHelper.setViewNameConfig(mSearch_name, "街路巷");
		UIHelper.setViewNameConfig(mSearch_room, "房间号");
		UIHelper.setViewNameConfig(mSearch_gridCode, "所属网格");

		UIHelper.setViewSignInvisible(mSearch_code);
		UIHelper.setViewSignInvisible(mSearch_name);
		UIHelper.setViewSignInvisible(mSearch_gridCode);
		UIHelper.setViewSignInvisible(mSearch_room);

		// The road row and divider 2 are always hidden, yet the road EditText still carries its
		// starting text into getData.
		mSearch_name.setVisibility(View.GONE);
		mLine2.setVisibility(View.GONE);
		if ("detail".equals(mWhere) || "choose".equals(mWhere)) {
			mSearch_room.setVisibility(View.GONE);
			mLine4.setVisibility(View.GONE);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mEditText_Grid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled while the picker is open and enabled again in the dialog callback; a
				// disabled view does not fire this click listener, so repeated taps do not open
				// more dialogs.
				SbssOffLineDownLoadListSearchFrag.this.mEditText_Grid.setEnabled(false);
				String floginGridCode;
				String checkCode = condition_gridCode;
				// The picker is rooted at the user's organisation grid, or at the special grid
				// when beSpeGrid is "1". In that case the special code is also pre-checked instead
				// of the current selection.
				floginGridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
				if ("1".equals(beSpeGrid)) {
					floginGridCode = ((AppContext) getActivity().getApplication()).getSpeGridCode();
					checkCode = floginGridCode;
				}

				new GridSelectDialogSpe(getActivity(), floginGridCode, checkCode).setDialogOnClick(new EsDialogInterface.OnClickListener() {
					@Override
					public void onClick(Object obj, int which) {
						SbssOffLineDownLoadListSearchFrag.this.mEditText_Grid.setEnabled(true);
						// Only which == 0 changes the selection: a null item clears the field and
						// sets the code to an empty string. Any other which only re-enables the
						// field.
						if (which == 0) {
							SelectionItem s = (SelectionItem) obj;
							if (s == null) {
								SbssOffLineDownLoadListSearchFrag.this.mEditText_Grid.getText().clear();
								SbssOffLineDownLoadListSearchFrag.this.mEditText_Grid.setHint("请选择");
								condition_gridCode = "";
							} else {
								SbssOffLineDownLoadListSearchFrag.this.mEditText_Grid.setText(s.getName());
								condition_gridCode = s.getCode();
							}
						}
					}
				}).show();
			}
		});
	}

	/**
	 * Requires the view to exist, since it reads the EditTexts. gridCode may still be null when
	 * neither the arguments nor the picker supplied one.
	 */
	public String getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", mEditText_name.getText().toString());
		map.put("doorplate", mEditText_code.getText().toString());
		map.put("gridCode", condition_gridCode);
		map.put("room", mEditText_room.getText().toString());
		return GSONUtils.objToJson(map);
	}

}
