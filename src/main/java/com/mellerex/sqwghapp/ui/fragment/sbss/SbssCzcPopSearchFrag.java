/*
 * Holds a population search form: the arguments carry a JSON map of earlier conditions plus a
 * "where" mode, and getData turns the current form back into a JSON map with the same keys.
 * onCreate unpacks the arguments into the condition fields. onCreateView builds the rows and then
 * prefills them, so initView must run before initData, which writes into the views and spinner
 * lists initView creates. onActivityCreated wires the grid picker dialog, both spinners and the
 * ID-card scan. Text rows are read when getData runs, while grid, person type and removal status
 * live in condition fields that the listeners update.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.content.Context;
import android.content.Intent;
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
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class SbssCzcPopSearchFrag extends BaseUIFragmentForV4 {
	private View mView;
	private Context mContext;
	/**
	 * Row containers; the real inputs are looked up inside each row by the shared item_content,
	 * item_spinner and item_img ids.
	 */
	private View mSearch_gridCode, mSearch_code, mSearch_name, mSearch_address, mSearch_pop_type, mSearch_is_remove;
	private Spinner mSpinner_pop_type, mSpinner_is_remove;
	private EditText mEditText_Grid, mEditText_name, mEditText_code, mEditText_address;
	private View mLine1, mLine2, mLine3, mLine4, mLine5;
	/**
	 * Seeded from the argument map; gridCode, pop_type and is_remove are then changed by the
	 * dialog and spinner listeners and read back by getData, while the text conditions only
	 * prefill their edit texts.
	 */
	private String condition_name, condition_gridCode, condition_code, condition_address, condition_pop_type, condition_is_remove;
	/**
	 * Mode string; getData only compares it with "choose".
	 */
	private String mWhere;
	private String mCheckStatus;
	private ImageView mImageView_code;

	/**
	 * condition should be a JSON object of string values, because onCreate parses it as
	 * Map<String, String>; this form never stores a checkStatus, so mCheckStatus stays null.
	 */
	public static SbssCzcPopSearchFrag newInstance(String condition, String where) {
		SbssCzcPopSearchFrag frag = new SbssCzcPopSearchFrag();
		Bundle args = new Bundle();
		args.putString("condition", condition);
		args.putString("where", where);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * 重载的方法
	 * @param condition
	 * @param where
	 * @param checkStatus
     */
	public static SbssCzcPopSearchFrag newInstance(String condition, String where, String checkStatus) {
		SbssCzcPopSearchFrag frag = new SbssCzcPopSearchFrag();
		Bundle args = new Bundle();
		args.putString("condition", condition);
		args.putString("where", where);
		args.putString("checkStatus" ,checkStatus);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mWhere = getArguments().getString("where");
			mCheckStatus = getArguments().getString("checkStatus");

			// The keys match those getData writes, so its output can be passed back in as
			// condition; a missing key leaves its field null.
			Map<String, String> conditionMap = GSONUtils.fromJson(getArguments().getString("condition"), new TypeToken<Map<String, String>>(){}.getType());
			condition_name = conditionMap.get("name");
			condition_gridCode = conditionMap.get("gridCode");
			condition_code = conditionMap.get("idNumber");
			condition_address = conditionMap.get("address");
			condition_pop_type = conditionMap.get("popType");
			condition_is_remove = conditionMap.get("isRemove");
		}
		// The hosting activity, used later to build the scan Intent.
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_sbss_building_search, container, false);
		initView();
		initData();
		return mView;
	}

	// 设置默认数据
	private void initData() {
		// A null condition leaves the field empty, since TextView shows null text as empty.
		mEditText_name.setText(condition_name);
		mEditText_code.setText(condition_code);
		mEditText_address.setText(condition_address);

		// 查询网格名称
		SysGrid sysGrid = SysGridDao.getInstance().getGridByCODE(condition_gridCode);
		// When no grid matches the code, the field stays blank, yet condition_gridCode keeps the
		// code and getData still returns it.
		if(sysGrid != null) {
			mEditText_Grid.setText(sysGrid.getName());
		}

		// The lists are filled by initView, which runs first; the spinner is restored by matching
		// the stored code.
		if(mPopTypeList != null && mPopTypeList.size() > 0) {
			UIHelper.setSpinnerSelectionByCode(mSpinner_pop_type, mPopTypeList, condition_pop_type);
		}

		if(mIsRemoveList != null && mIsRemoveList.size() > 0) {
			UIHelper.setSpinnerSelectionByCode(mSpinner_is_remove, mIsRemoveList, condition_is_remove);
		}
	}

	/**
	 * initView replaces this empty list with the parameter list loaded from SysParamDao.
	 */
	private List<SelectionItem> mPopTypeList = new ArrayList<>();
	private List<SelectionItem> mIsRemoveList;

	private void initView() {
		mSearch_gridCode = mView.findViewById(R.id.building_search_gridcode);
		mSearch_code = mView.findViewById(R.id.building_search_code);
		mSearch_name = mView.findViewById(R.id.building_search_name);
		mSearch_address = mView.findViewById(R.id.building_search_address);
		mSearch_pop_type = mView.findViewById(R.id.building_search_pop_type);
		mSearch_is_remove = mView.findViewById(R.id.building_search_is_remove);

		mLine1 = mView.findViewById(R.id.view1);
		mLine2 = mView.findViewById(R.id.view2);
		mLine3 = mView.findViewById(R.id.view3);
		mLine4 = mView.findViewById(R.id.view4);
		mLine5 = mView.findViewById(R.id.view5);


		mEditText_name = (EditText) mSearch_name.findViewById(R.id.item_content);
		mEditText_code = (EditText) mSearch_code.findViewById(R.id.item_content);
		mImageView_code = (ImageView)mSearch_code.findViewById(R.id.item_img);
		// Shows a scan icon on the ID number row; clicking it starts ARecognize, wired in
		// onActivityCreated.
		mImageView_code.setImageResource(R.drawable.frag_home_scan_click);
		mImageView_code.setVisibility(View.VISIBLE);
		mEditText_address = (EditText) mSearch_address.findViewById(R.id.item_content);
		mSpinner_pop_type = (Spinner) mSearch_pop_type.findViewById(R.id.item_spinner);
		// The selection listener treats position 0 as no filter, so the adapter's positions must
		// line up with this list.
		mPopTypeList = SysParamDao.getInstance().getParamListWithSeqByCode("pop_type");
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_pop_type, mPopTypeList, getActivity(), false);

		mSpinner_is_remove = (Spinner) mSearch_is_remove.findViewById(R.id.item_spinner);
		mIsRemoveList = SysParamDao.getInstance().getParamListWithSeqByCode("yes_no_status");
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_is_remove, mIsRemoveList, getActivity(), false);
		mEditText_Grid = (EditText) mSearch_gridCode.findViewById(R.id.item_content);
		// Not focusable, so tapping opens the grid dialog instead of the keyboard.
		mEditText_Grid.setFocusable(false);
		mEditText_Grid.setHint("请选择");
		mEditText_Grid.setBackgroundResource(R.drawable.spinner_background_arrow);
		UIHelper.setViewNameConfig(mSearch_code, "证件号码");
		UIHelper.setViewNameConfig(mSearch_name, "姓名");
		UIHelper.setViewNameConfig(mSearch_gridCode, "网格编码");
		UIHelper.setViewNameConfig(mSearch_address, "房屋套地址");
		UIHelper.setViewNameConfig(mSearch_pop_type, "人员类型");
		UIHelper.setViewSignInvisible(mSearch_code);
		UIHelper.setViewSignInvisible(mSearch_name);
		UIHelper.setViewSignInvisible(mSearch_gridCode);
		UIHelper.setViewSignInvisible(mSearch_address);
		UIHelper.setViewSignInvisible(mSearch_pop_type);
		// 房屋套地址及户籍在册情况屏蔽掉
		mSearch_address.setVisibility(View.GONE);
		mLine4.setVisibility(View.GONE);
		// Hidden rows still feed getData: the address text and condition_is_remove are written to
		// the map anyway.
		mSearch_is_remove.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mEditText_Grid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled while the dialog is open so repeated taps can't stack dialogs; the
				// callback re-enables it for whichever button is pressed.
				mEditText_Grid.setEnabled(false);
				// The dialog starts from the user's organisation grid code and is given the
				// current selection.
				String gridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
				new GridSelectDialogEx(getActivity(), gridCode, condition_gridCode).setDialogOnClick(new EsDialogInterface.OnClickListener() {

					@Override
					public void onClick(Object param, int whichButton) {
						mEditText_Grid.setEnabled(true);
						// Only button 0 changes the selection; a null item clears it to "" rather
						// than null.
						if (whichButton == 0) {
							SelectionItem grid = (SelectionItem) param;
							if(grid == null) {
								mEditText_Grid.getText().clear();
								mEditText_Grid.setHint("请选择");
								condition_gridCode = "";
							} else {
								mEditText_Grid.setText(grid.getName());
								condition_gridCode = grid.getCode();
							}
						}

					}
				}).show();
			}
		});


		mSpinner_pop_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 maps to "", and other positions index the list that built the
				// adapter, for example position 2 gives mPopTypeList.get(2).getCode().
				if(position != 0) {
					condition_pop_type = mPopTypeList.get(position).getCode();
				} else {
					condition_pop_type = "";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 户籍在册情况
		mSpinner_is_remove.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Same position rule as the person-type spinner, applied to mIsRemoveList.
				if(position != 0) {
					condition_is_remove = mIsRemoveList.get(position).getCode();
				} else {
					condition_is_remove = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mImageView_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ARecognize.class);
				intent.putExtra("need_head", false);
				// onActivityResult matches this request code.
				startActivityForResult(intent, 9998);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any returned Intent with extras and an id_card_vo fills
		// the field.
		if (requestCode == 9998 && data != null && data.getExtras() != null) {
			IdCardVo idCard = (IdCardVo) data.getSerializableExtra("id_card_vo");
			if (idCard != null) {
				// Only the card number is copied; the rest of the recognised card is ignored.
				String idNo = idCard.getYmCardNo();
				mEditText_code.setText(idNo);
			}
		}
	}

	//如果为空，返回空String
	public String getData() {
		// In "choose" mode, returns "" when name, ID number and address are all empty, even if a
		// grid or type is chosen; otherwise all six keys are written, and condition fields never
		// set stay null in the map.
		Map<String, String> map = new HashMap<String, String>();

		if("choose".equals(mWhere)) {
			if(StringUtils.isEmpty(mEditText_name.getText().toString()) &&
			   StringUtils.isEmpty(mEditText_code.getText().toString()) &&
			   StringUtils.isEmpty(mEditText_address.getText().toString())){
				return "";
			}
		}
		map.put("name", mEditText_name.getText().toString());
		map.put("idNumber", mEditText_code.getText().toString());
		map.put("address", mEditText_address.getText().toString());
		map.put("gridCode", condition_gridCode);
		map.put("popType", condition_pop_type);
		map.put("isRemove" , condition_is_remove);
		// Produces the same key layout that onCreate parses from the condition argument.
		return GSONUtils.objToJson(map);
	}
}
