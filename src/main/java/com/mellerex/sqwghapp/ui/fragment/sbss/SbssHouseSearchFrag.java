/*
 * Shows a house-address search form and returns the filled-in search condition as a JSON map. The
 * factories put a JSON condition string and mode values into the arguments, and onCreate parses
 * them into the condition fields. onCreateView then calls initView, which builds the rows and
 * spinners and hides rows by mode, and then initData, which writes the old values back into those
 * widgets. onActivityCreated attaches listeners that keep the grid and spinner fields current, and
 * getData writes them out under the same keys onCreate reads, so a returned condition can be
 * passed back into a new instance.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * 房址搜索
 *
 */

public class SbssHouseSearchFrag extends BaseUIFragmentForV4 {
	/**
	 * Root of the inflated layout; every row and widget lookup in initView goes through it, so it
	 * must be set before initView runs.
	 */
	private View mView;
	private EditText mEditText_code;
	private EditText mEditText_name;
	private EditText mEditText_Grid;
	private EditText mEditText_room;
	/**
	 * Each condition field starts from the argument JSON and is the value getData returns for its
	 * key. The grid and spinner values change only through the listeners in onActivityCreated; the
	 * name, doorplate and room text is read straight from the views instead.
	 */
	private String condition_gridCode, condition_code,
			condition_name, condition_pop_type, condition_room,
			condition_door_status;
	/**
	 * Holds "1" when the application context reports a special grid. In that mode both the grid
	 * display and the grid dialog use the context's special grid code in place of
	 * condition_gridCode.
	 */
	private String beSpeGrid;
	/**
	 * Separator images between rows; each is hidden together with the row it sits beside, so the
	 * form shows no stray lines.
	 */
	private ImageView mLine1, mLine2, mLine3, mLine4, mLine5, mLine6, mLine7;

	private String condition_address_status;//地址状态

	private String mWhere;//不同的搜索页面会对应不同的提示语

	private String bType;//房址是楼栋 还是套 还是户 类型

	/**
	 * Read with Bundle.getBoolean, so it is false whenever a factory without the flag argument
	 * created the fragment.
	 */
	private boolean mFlag;

	private String mRelatedStatus;

	/**
	 * Only the exact value "check" keeps the write-off spinner row visible; null or any other
	 * value hides it in initView.
	 */
	private String mCheckStatus;
	/**
	 * 房址-是否核销
	 */
	private List<SelectionItem> mPopTypeList;
	private Spinner mSpinner_pop_type;
	private View mSearch_gridCode, mSearch_name, mSearch_code, mSearch_room,
			mSearch_popType, mSearch_addressStatus, mSearch_doorStatus;//门牌号地址代码是否一致;

	private Spinner mSpinner_address_status;//地址状态
	private List<SelectionItem> mAddressStatusList;
	private Spinner mSpinner_door_status;//门牌号地址代码是否一致
	private List<SelectionItem> mDoorStatusList;
	
	/**
	 * Each factory puts only the keys it takes. onCreate reads a key that is not there as null, or
	 * as false for "flag", so the factories differ only in which mode values they set.
	 */
	public static SbssHouseSearchFrag newInstance(String condition, String where) {
		SbssHouseSearchFrag f = new SbssHouseSearchFrag();
		Bundle bundle = new Bundle();
		bundle.putString("condition", condition);
		bundle.putString("where", where);
		f.setArguments(bundle);
		return f;
	}

	public static SbssHouseSearchFrag newInstance(String condition, String where, boolean flag) {
		SbssHouseSearchFrag f = new SbssHouseSearchFrag();
		Bundle bundle = new Bundle();
		bundle.putString("condition", condition);
		bundle.putString("where", where);
		bundle.putBoolean("flag",flag);
		f.setArguments(bundle);
		return f;
	}
	
	public static SbssHouseSearchFrag newInstance(String condition, String where, String bType ) {
		SbssHouseSearchFrag f = new SbssHouseSearchFrag();
		Bundle bundle = new Bundle();
		bundle.putString("condition", condition);
		bundle.putString("where", where);
		bundle.putString("btype", bType);
		f.setArguments(bundle);
		return f;
	}

	public static SbssHouseSearchFrag newInstance(String condition, String where, boolean flag, String relatedStatus) {
		SbssHouseSearchFrag f = new SbssHouseSearchFrag();
		Bundle bundle = new Bundle();
		bundle.putString("condition", condition);
		bundle.putString("where", where);
		bundle.putBoolean("flag",flag);
		bundle.putString("relatedStatus",relatedStatus);
		f.setArguments(bundle);
		return f;
	}

	public static SbssHouseSearchFrag newInstance(String condition, String where, boolean flag, String relatedStatus,String checkStatus) {
		SbssHouseSearchFrag f = new SbssHouseSearchFrag();
		Bundle bundle = new Bundle();
		bundle.putString("condition", condition);
		bundle.putString("where", where);
		bundle.putBoolean("flag",flag);
		bundle.putString("relatedStatus",relatedStatus);
		bundle.putString("checkStatus",checkStatus);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments()!=null) {
			mWhere = getArguments().getString("where");
			bType = getArguments().getString("btype");
			mFlag = getArguments().getBoolean("flag");
			mRelatedStatus = getArguments().getString("relatedStatus");
			// The keys read here are the same keys getData writes. Note that "doorplate" feeds
			// condition_code and "isRemove" feeds condition_pop_type.
			Map<String, String> condition = (Map<String, String>) GSONUtils.fromJson(getArguments().getString("condition"),
					new TypeToken<Map<String, String>>(){}.getType());
			condition_name = condition.get("name");
			condition_gridCode = condition.get("gridCode");
			condition_code = condition.get("doorplate");
			condition_room = condition.get("room");			
			condition_pop_type = condition.get("isRemove");
			condition_address_status = condition.get("addressStatus");
			condition_door_status = condition.get("door_status");
			mCheckStatus = getArguments().getString("checkStatus");
		}

		// Runs even when there are no arguments and needs the fragment to be attached to an
		// activity, because it reads the application context.
		beSpeGrid = ((AppContext) getActivity().getApplicationContext()).getBeSpeGrid();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_sbss_house_search, container, false);
		initView();
		initData();
		return mView;
	}

	/**
	 * Must run after initView, because it writes into the EditTexts and spinners and reads the
	 * parameter lists that initView creates.
	 */
	private void initData() {
		mEditText_name.setText(condition_name);
		mEditText_code.setText(condition_code);
		mEditText_room.setText(condition_room);
		// In special-grid mode the grid label comes from the context's special grid code, whatever
		// condition_gridCode holds.
		if("1".equals(beSpeGrid)) {
			String speCode = ((AppContext) getActivity().getApplicationContext()).getSpeGridCode();
			SysGridSpe gridSpe = SysGridSpeDao.getInstance().getGridByCODE(speCode);
			if(gridSpe != null) {
				mEditText_Grid.setText(gridSpe.getSpeName());	
			}
		} else {
			// The number of dash-separated parts picks the table. For example, "a-b-c-d" splits
			// into 4 parts and is looked up as a special grid, while "a-b-c" has 3 parts and, like
			// an empty or null code, goes to SysGridDao. Nothing is shown if the lookup finds no
			// grid.
			if (!StringUtils.isEmpty(condition_gridCode) && condition_gridCode.split("-").length > 3) {
				SysGridSpe gridSpe = SysGridSpeDao.getInstance().getGridByCODE(condition_gridCode);
				if (gridSpe != null) {
					mEditText_Grid.setText(gridSpe.getSpeName());
				}
			} else {
				SysGrid grid = SysGridDao.getInstance().getGridByCODE(condition_gridCode);
				if(grid != null) {
					mEditText_Grid.setText(grid.getName());
				}
			}
		}

		// Restores each spinner by matching the stored code against its list, and only when that
		// list has entries.
		if(mPopTypeList != null && mPopTypeList.size() > 0){
			UIHelper.setSpinnerSelectionByCode(mSpinner_pop_type, mPopTypeList, condition_pop_type);
		}
		if(mDoorStatusList != null && mDoorStatusList.size() > 0){
			UIHelper.setSpinnerSelectionByCode(mSpinner_door_status, mDoorStatusList, condition_door_status);
		}

		if (mAddressStatusList != null && mAddressStatusList.size() > 0) {
			UIHelper.setSpinnerSelectionByCode(mSpinner_address_status, mAddressStatusList, condition_address_status);
		}

	}

	/**
	 * Finds the rows, labels them and fills the spinners from system parameters, then hides rows
	 * by mode. The if/else chain is checked in order and the first match wins.
	 */
	private void initView() {
		mSearch_gridCode = mView.findViewById(R.id.house_search_gridcode);
		mSearch_name = mView.findViewById(R.id.house_road);
		mSearch_code = mView.findViewById(R.id.house_doorplate);
		mSearch_room = mView.findViewById(R.id.house_room);
		mSearch_addressStatus = mView.findViewById(R.id.building_search_is_remove);
		mSearch_doorStatus = mView.findViewById(R.id.building_search_door_status);
		mSearch_popType = mView.findViewById(R.id.building_search_pop_type);
		
		mLine1 = (ImageView) mView.findViewById(R.id.view1);
		mLine2 = (ImageView) mView.findViewById(R.id.view2);
		mLine3 = (ImageView) mView.findViewById(R.id.view3);
		mLine4 = (ImageView) mView.findViewById(R.id.view4);
		mLine5 = (ImageView) mView.findViewById(R.id.view5);
		mLine6 = (ImageView) mView.findViewById(R.id.view6);
		mLine7 = (ImageView) mView.findViewById(R.id.view7);

		// A visibility rule on its own, applied before the mode chain; some branches below hide
		// this row again.
		if(StringUtils.isEmpty(mCheckStatus) || !mCheckStatus.equals("check")){
			mSearch_popType.setVisibility(View.GONE);
			mLine5.setVisibility(View.GONE);
		}

		mEditText_name = (EditText) mSearch_name.findViewById(R.id.item_content);
		mEditText_code = (EditText) mSearch_code.findViewById(R.id.item_content);
		mEditText_room = (EditText) mSearch_room.findViewById(R.id.item_content);
		// Made non-focusable so the grid cannot be typed in; a value is chosen only through the
		// dialog opened by its click listener.
		mEditText_Grid = (EditText) mSearch_gridCode.findViewById(R.id.item_content);
		mEditText_Grid.setFocusable(false);
		mEditText_Grid.setHint("请选择");
		mEditText_Grid.setBackgroundResource(R.drawable.spinner_background_arrow);
		UIHelper.setViewNameConfig(mSearch_code, "门牌号");
		UIHelper.setViewNameConfig(mSearch_name, "街路巷");
		UIHelper.setViewNameConfig(mSearch_room, "房间号");
		UIHelper.setViewNameConfig(mSearch_gridCode, "所属网格");
		UIHelper.setViewNameConfig(mSearch_popType, "是否核销");
		UIHelper.setViewNameConfig(mSearch_addressStatus, "地址状态");
		UIHelper.setViewNameConfig(mSearch_doorStatus, "门牌地址代码是否一致");


		mSpinner_pop_type = (Spinner) mSearch_popType.findViewById(R.id.item_spinner);
		// The write-off and door-status spinners both load the "yes_no_status" parameter list,
		// each in its own list field.
		mPopTypeList = SysParamDao.getInstance().getParamListWithSeqByCode("yes_no_status");
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_pop_type, mPopTypeList, getActivity(),false);

		mSpinner_address_status = (Spinner) mSearch_addressStatus.findViewById(R.id.item_spinner);
		mAddressStatusList = SysParamDao.getInstance().getParamListWithSeqByCode("address_status");
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_address_status, mAddressStatusList, getActivity(),false);

		mSpinner_door_status = (Spinner) mSearch_doorStatus.findViewById(R.id.item_spinner);
		mDoorStatusList = SysParamDao.getInstance().getParamListWithSeqByCode("yes_no_status");
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_door_status, mDoorStatusList, getActivity(),false);

		UIHelper.setViewSignInvisible(mSearch_code);
		UIHelper.setViewSignInvisible(mSearch_name);
		UIHelper.setViewSignInvisible(mSearch_gridCode);
		UIHelper.setViewSignInvisible(mSearch_room);
		UIHelper.setViewSignInvisible(mSearch_popType);
		UIHelper.setViewSignInvisible(mSearch_addressStatus);
		UIHelper.setViewSignInvisible(mSearch_doorStatus);

		// Checked first, so btype "building" wins over any where value, including "housebuild" or
		// "detail".
		if(!StringUtils.isEmpty(bType) && bType.equals("building")) {
			mSearch_gridCode.setVisibility(View.GONE);
			mSearch_code.setVisibility(View.GONE);
			mSearch_room.setVisibility(View.GONE);
			mSearch_addressStatus.setVisibility(View.GONE);

			mLine1.setVisibility(View.GONE);
			mLine3.setVisibility(View.GONE);
			mLine4.setVisibility(View.GONE);
			mLine6.setVisibility(View.GONE);

			UIHelper.setViewNameConfig(mSearch_name, "房屋套地址");
		} else if("detail".equals(mWhere) && "unit".equals(bType)) {
			mSearch_gridCode.setVisibility(View.GONE);
			mSearch_code.setVisibility(View.GONE);
			mSearch_room.setVisibility(View.GONE);
			
			mLine1.setVisibility(View.GONE);
			mLine3.setVisibility(View.GONE);
			mLine4.setVisibility(View.GONE);

			UIHelper.setViewNameConfig(mSearch_name, "房间号");
		}else if (!StringUtils.isEmpty(mWhere) && "housebuild".equals(mWhere)){
			mSearch_gridCode.setVisibility(View.GONE);
			mSearch_code.setVisibility(View.GONE);
			mSearch_room.setVisibility(View.GONE);
			mSearch_addressStatus.setVisibility(View.GONE);
			mSearch_doorStatus.setVisibility(View.VISIBLE);

			mLine1.setVisibility(View.GONE);
			mLine3.setVisibility(View.GONE);
			mLine4.setVisibility(View.GONE);
			mLine6.setVisibility(View.GONE);

			UIHelper.setViewNameConfig(mSearch_name,"房屋套地址");
		} else {
			// With the flag set, the grid and room rows are always hidden. When where is "choose",
			// the doorplate and address-status rows are hidden as well and the name row is
			// relabelled.
			if (mFlag) {
				if("choose".equals(mWhere)){
					mSearch_code.setVisibility(View.GONE);
					mSearch_addressStatus.setVisibility(View.GONE);
					mLine1.setVisibility(View.GONE);
					mLine6.setVisibility(View.GONE);
					UIHelper.setViewNameConfig(mSearch_name,"房屋套地址");
				}
				mSearch_gridCode.setVisibility(View.GONE);
				mSearch_room.setVisibility(View.GONE);
				mLine1.setVisibility(View.GONE);
				mLine4.setVisibility(View.GONE);
			} else {
				// Both the "unit" case and the related-status "popHouse" case show the name, room
				// and doorplate rows and hide only the grid row. Any other "detail" or "choose"
				// case reduces the form to a single building-address row.
				if ("detail".equals(mWhere) || "choose".equals(mWhere)){
					if ("unit".equals(bType)){
						mSearch_name.setVisibility(View.VISIBLE);
						mSearch_room.setVisibility(View.VISIBLE);
						mSearch_code.setVisibility(View.VISIBLE);
						mSearch_gridCode.setVisibility(View.GONE);
						mLine1.setVisibility(View.GONE);
					}else if(!StringUtils.isEmpty(mRelatedStatus) && mRelatedStatus.equals("popHouse")) {
						mSearch_name.setVisibility(View.VISIBLE);
						mSearch_room.setVisibility(View.VISIBLE);
						mSearch_code.setVisibility(View.VISIBLE);
						mSearch_gridCode.setVisibility(View.GONE);
						mLine1.setVisibility(View.GONE);
					} else {
						mSearch_gridCode.setVisibility(View.GONE);
						mSearch_code.setVisibility(View.GONE);
						mSearch_room.setVisibility(View.GONE);
						
						mLine1.setVisibility(View.GONE);
						mLine3.setVisibility(View.GONE);
						mLine4.setVisibility(View.GONE);
						
						UIHelper.setViewNameConfig(mSearch_name, "房屋栋地址");
					}
				}else if ("choose_1".equals(mWhere) || "list".equals(mWhere)){
					mSearch_code.setVisibility(View.GONE);
					mSearch_room.setVisibility(View.GONE);
					mLine3.setVisibility(View.GONE);
					mLine4.setVisibility(View.GONE);
					UIHelper.setViewNameConfig(mSearch_name, "房屋套地址");
				} else if("doorplate_detail".equals(mWhere)) {
					mSearch_gridCode.setVisibility(View.GONE);
					mSearch_code.setVisibility(View.GONE);
					mSearch_room.setVisibility(View.GONE);
					mSearch_addressStatus.setVisibility(View.GONE);
					
					mLine1.setVisibility(View.GONE);
					mLine3.setVisibility(View.GONE);
					mLine4.setVisibility(View.GONE);
					mLine6.setVisibility(View.GONE);

					UIHelper.setViewNameConfig(mSearch_name, "房屋栋地址");
				} else if ("czc".equals(mWhere)) {
					mSearch_code.setVisibility(View.GONE);
					mSearch_room.setVisibility(View.GONE);
					mSearch_popType.setVisibility(View.GONE);
					
					mLine3.setVisibility(View.GONE);
					mLine4.setVisibility(View.GONE);
					mLine5.setVisibility(View.GONE);

					UIHelper.setViewNameConfig(mSearch_name, "房屋套地址");
				} else if("illegal_building".equals(mWhere)) {
					mSearch_code.setVisibility(View.GONE);
					mSearch_addressStatus.setVisibility(View.GONE);

					mLine2.setVisibility(View.GONE);
					mLine6.setVisibility(View.GONE);

					UIHelper.setViewNameConfig(mSearch_name, "房屋套地址");
				}

			}
		}

	}

	/**
	 * Listeners are attached here, after onCreateView has built the views they use.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mEditText_Grid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled while the dialog is open so repeated taps cannot open a second one. The
				// dialog callback enables it again before it looks at the result.
				mEditText_Grid.setEnabled(false);
				// By default the dialog is given the user's organisation grid and the current
				// condition grid. In special-grid mode both arguments become the special grid
				// code.
				String userGrid = ((AppContext) getActivity().getApplication()).getOrgGridCode();
				String grid = condition_gridCode;
				if("1".equals(beSpeGrid)) {
					grid = ((AppContext) getActivity().getApplication()).getSpeGridCode();
					userGrid = grid;
				}
				new GridSelectDialogSpe(getActivity(), userGrid, grid).setDialogOnClick(new EsDialogInterface.OnClickListener() {
					@Override
					public void onClick(Object data, int type) {
						mEditText_Grid.setEnabled(true);
						// Only result type 0 changes anything. A null item clears both the field
						// and condition_gridCode to an empty string, and a chosen item stores its
						// name for display and its code for the condition.
						if (type == 0) {
							SelectionItem item = (SelectionItem) data;
							if(item == null) {
								mEditText_Grid.getText().clear();
								mEditText_Grid.setHint("请选择");
								condition_gridCode = "";
							} else {
								mEditText_Grid.setText(item.getName());
								condition_gridCode= item.getCode();
							}
						}
					}
				}).show();
			}
		});

		mSpinner_pop_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Position 0 counts as no choice and is stored as an empty string. Any other
				// position reads the code at the same index of mPopTypeList, which matches because
				// the adapter was built from that list.
				if(pos != 0) {
					condition_pop_type = mPopTypeList.get(pos).getCode();
				} else {
					condition_pop_type = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		mSpinner_address_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Same position-to-code rule as the write-off spinner, applied to
				// mAddressStatusList.
				if(pos != 0) {
					condition_address_status = mAddressStatusList.get(pos).getCode();
				} else {
					condition_address_status = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		mSpinner_door_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Same position-to-code rule, applied to mDoorStatusList.
				if(pos != 0) {
					condition_door_status = mDoorStatusList.get(pos).getCode();
				} else {
					condition_door_status = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Builds the search condition as JSON for the caller. The text fields are read live from the
	 * views, while grid and spinner values come from the fields kept up to date by the listeners.
	 */
	public String getData(){
		// Keys mirror the ones parsed in onCreate. A field never set by the arguments or a
		// listener is put as null, while a spinner left at position 0 after its listener has fired
		// gives an empty string.
		Map<String, String> data = new HashMap<String, String>();
		data.put("name", mEditText_name.getText().toString());
		data.put("doorplate", mEditText_code.getText().toString());
		data.put("gridCode", condition_gridCode);
		data.put("room", mEditText_room.getText().toString());
		data.put("isRemove", condition_pop_type);
		data.put("addressStatus",condition_address_status);
		data.put("door_status", condition_door_status);

		return GSONUtils.objToJson(data);
	}

	
}
