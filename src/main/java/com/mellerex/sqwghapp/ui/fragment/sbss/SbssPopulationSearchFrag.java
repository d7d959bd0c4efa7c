/*
 * Builds the population search filter form from a JSON condition map and a mode string passed as
 * fragment arguments, and turns the user's edits back into JSON with the same keys. onCreate
 * parses the arguments. onCreateView builds the rows in initView and then fills them from the
 * parsed values in initData. onActivityCreated attaches the grid dialog, the two spinner listeners
 * and the ID-card scan button. The condition_* fields are shared state: listeners overwrite the
 * grid, person type and write-off values, and getData reads them together with the text fields.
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

/**
 * 功能：页面查询 <br>
 */
public class SbssPopulationSearchFrag extends BaseUIFragmentForV4 {

	private Context mContext;

	private View mView;

	// 输入框
	private View mSearch_gridCode;
	private View mSearch_code;
	private View mSearch_name;
	private View mSearch_address;
	private View mSearch_pop_type;
	private View mSearch_is_remove;
	// 线
	private View mLine1;
	private View mLine2;
	private View mLine3;
	private View mLine4;
	private View mLine5;
	
	/**
	 * Display mode from the arguments. "detail" and "choose" each hide a different set of rows in
	 * initView, and "choose" also lets getData return an empty string.
	 */
	private String mWhere;

	/**
	 * Filter values parsed from the incoming JSON. Grid, person type and write-off are later
	 * overwritten by the listeners and read directly by getData; name, ID number and address only
	 * seed the text fields.
	 */
	private String condition_gridCode;
	private String condition_code;
	private String condition_name;
	private String condition_address;
	private String condition_pop_type;
	private String condition_is_remove;
	// 选择框
	private Spinner mSpinner_pop_type;
	//扫描
	private ImageView mImageView_code;
	/**
	 * Replaced by the parameter list in initView. Spinner positions index straight into it, so it
	 * must keep the adapter's order.
	 */
	private List<SelectionItem> mPopTypeList = new ArrayList<SelectionItem>();
	
	private Spinner mSpinner_is_remove;
	private List<SelectionItem> mIsRemoveList;
	
	/**
	 * Only the value "check" shows the write-off row.
	 */
	private String mCheckStatus;

	// 编辑框
	private EditText mEditText_Grid;
	private EditText mEditText_code;
	private EditText mEditText_name;
	private EditText mEditText_address;

	/**
	 * 创建实例
	 * 
	 */
	public static SbssPopulationSearchFrag newInstance(String condition,
			String where) {
		SbssPopulationSearchFrag frag = new SbssPopulationSearchFrag();
		Bundle b = new Bundle();
		b.putString("condition", condition);
		b.putString("where", where);
		frag.setArguments(b);
		return frag;
	}
	
	/**
	 * 创建实例(checkStatus为check时显示是否核销)
	 * 
	 */
	public static SbssPopulationSearchFrag newInstance(String condition,
			String where,String checkStatus) {
		// Same as the two-argument form, plus the checkStatus that initView compares against
		// "check".
		SbssPopulationSearchFrag frag = new SbssPopulationSearchFrag();
		Bundle b = new Bundle();
		b.putString("condition", condition);
		b.putString("where", where);
		b.putString("checkStatus", checkStatus);
		frag.setArguments(b);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取参数
		if (null != this.getArguments()) {
			mWhere = this.getArguments().getString("where");
			mCheckStatus = this.getArguments().getString("checkStatus");
			// The keys read here are the ones getData writes, so a string produced by getData
			// restores the form when it is passed back in.
			Map<String, String> conditionMap = GSONUtils.fromJson(this
					.getArguments().getString("condition"),
					new TypeToken<Map<String, String>>() {
					}.getType());
			condition_name = conditionMap.get("name");
			condition_gridCode = conditionMap.get("gridCode");
			condition_code = conditionMap.get("idNumber");
			condition_address = conditionMap.get("address");
			condition_pop_type = conditionMap.get("popType");
			condition_is_remove = conditionMap.get("isRemove");
		}

		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_sbss_building_search, container,
				false);
		// initView must run first, because initData writes into the widgets and spinner lists that
		// initView creates.
		initView();
		initData();
		return mView;
	}

	/**
	 * 展示数据
	 * 
	 */
	private void initData() {
		mEditText_name.setText(condition_name);
		mEditText_code.setText(condition_code);
		mEditText_address.setText(condition_address);
		// Only the grid code is carried in the condition, so the display name is looked up; an
		// unknown code leaves the field empty.
		SysGrid selectItem = SysGridDao.getInstance().getGridByCODE(
				condition_gridCode);
		if (selectItem != null) {
			mEditText_Grid.setText(selectItem.getName());
		}
		// A stored selection is applied only when the parameter list has entries.
		if(mPopTypeList != null && mPopTypeList.size() > 0){
			UIHelper.setSpinnerSelectionByCode(mSpinner_pop_type, mPopTypeList, condition_pop_type);
		}
		if(mIsRemoveList != null && mIsRemoveList.size() > 0){
			UIHelper.setSpinnerSelectionByCode(mSpinner_is_remove, mIsRemoveList, condition_is_remove);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mSearch_gridCode = mView.findViewById(R.id.building_search_gridcode);
		mSearch_code = mView.findViewById(R.id.building_search_code);
		mSearch_name = mView.findViewById(R.id.building_search_name);
		mSearch_address = mView.findViewById(R.id.building_search_address);
		mSearch_pop_type = mView.findViewById(R.id.building_search_pop_type);
		mSearch_is_remove = mView.findViewById(R.id.building_search_is_remove);
		//线
		mLine1 = mView.findViewById(R.id.view1);
		mLine2 = mView.findViewById(R.id.view2);
		mLine3 = mView.findViewById(R.id.view3);
		mLine4 = mView.findViewById(R.id.view4);
		mLine5 = mView.findViewById(R.id.view5);
		
		// The write-off row and its line are hidden for a null or empty status and for any value
		// other than "check".
		if(StringUtils.isEmpty(mCheckStatus)||!mCheckStatus.equals("check")){
			mSearch_is_remove.setVisibility(View.GONE);
			mLine5.setVisibility(View.GONE);
		}
		// 输入框
		mEditText_name = (EditText) mSearch_name.findViewById(R.id.item_content);
		mEditText_code = (EditText) mSearch_code.findViewById(R.id.item_content);
		mImageView_code = (ImageView) mSearch_code.findViewById(R.id.item_img);
		mImageView_code.setImageResource(R.drawable.frag_home_scan_click);
		mImageView_code.setVisibility(View.VISIBLE);
		mEditText_address = (EditText) mSearch_address.findViewById(R.id.item_content);
		// 选择框
		mSpinner_pop_type = (Spinner) mSearch_pop_type.findViewById(R.id.item_spinner);
		List<SelectionItem> data = SysParamDao.getInstance().getParamListWithSeqByCode("pop_type");
		mPopTypeList = data;
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_pop_type, data,
				getActivity(), false);
		
		mSpinner_is_remove = (Spinner) mSearch_is_remove.findViewById(R.id.item_spinner);
		List<SelectionItem> data2 = SysParamDao.getInstance().getParamListWithSeqByCode("yes_no_status");
		mIsRemoveList = data2;
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_is_remove, data2,
				getActivity(), false);
		
		mEditText_Grid = (EditText) mSearch_gridCode.findViewById(R.id.item_content);
		// Not focusable, so a tap opens the grid dialog instead of the keyboard; the arrow
		// background makes it look like a dropdown.
		mEditText_Grid.setFocusable(false);
		mEditText_Grid.setHint("请选择");
		mEditText_Grid.setBackgroundResource(R.drawable.spinner_background_arrow);
		
		// 设置viewname
		UIHelper.setViewNameConfig(mSearch_code, "证件号码");
		UIHelper.setViewNameConfig(mSearch_name, "姓名");
		UIHelper.setViewNameConfig(mSearch_gridCode, "网格编码");
		UIHelper.setViewNameConfig(mSearch_address, "房屋套地址");
		UIHelper.setViewNameConfig(mSearch_pop_type, "人员类型");
		UIHelper.setViewNameConfig(mSearch_is_remove, "是否核销");
		// 不显示*
		UIHelper.setViewSignInvisible(mSearch_code);
		UIHelper.setViewSignInvisible(mSearch_name);
		UIHelper.setViewSignInvisible(mSearch_gridCode);
		UIHelper.setViewSignInvisible(mSearch_address);
		UIHelper.setViewSignInvisible(mSearch_pop_type);
		UIHelper.setViewSignInvisible(mSearch_is_remove);
		
		//不需要
		mSearch_address.setVisibility(View.GONE);
		mLine4.setVisibility(View.GONE);
		
		if("detail".equals(mWhere)){
			//隐藏不用的过滤条件
			mSearch_gridCode.setVisibility(View.GONE);
			mSearch_code.setVisibility(View.GONE);
			mSearch_address.setVisibility(View.GONE);
			mSearch_pop_type.setVisibility(View.GONE);
			//分割线
			mLine1.setVisibility(View.GONE);
			mLine3.setVisibility(View.GONE);
			mLine4.setVisibility(View.GONE);
			mLine5.setVisibility(View.GONE);
		}
		// Choose mode keeps the ID number and name rows, plus write-off under "check", but drops
		// grid and person type.
		if("choose".equals(mWhere)){
			mSearch_gridCode.setVisibility(View.GONE);
			mSearch_pop_type.setVisibility(View.GONE);
			mLine1.setVisibility(View.GONE);
			mLine5.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 绑定事件
		// 网格编码
		mEditText_Grid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 设置按钮不可点击
				mEditText_Grid.setEnabled(false);
				String mCurOrgGridCode = ((AppContext) getActivity()
						.getApplication()).getOrgGridCode();

				GridSelectDialogEx dialog = new GridSelectDialogEx(
						getActivity(), mCurOrgGridCode, condition_gridCode);
				dialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {

					@Override
					public void onClick(Object obj, int which) {
						mEditText_Grid.setEnabled(true);
						// which 0 is handled as a confirmed choice: a null item resets the filter
						// to an empty code, otherwise the item's code becomes the filter and its
						// name is shown.
						if (which == 0) {
							SelectionItem selectItem = (SelectionItem) obj;
							if (selectItem == null) {
								mEditText_Grid.getText().clear();
								mEditText_Grid.setHint("请选择");
								condition_gridCode = "";
							} else {
								mEditText_Grid.setText(selectItem.getName());
								condition_gridCode = selectItem.getCode();
							}

						}
					}
				});
				dialog.show();
			}
		});

		// 人员类型
		mSpinner_pop_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the no-choice entry and gives an empty code; for example, position
				// 2 takes the code of mPopTypeList item 2.
				if (position != 0) {
					condition_pop_type = mPopTypeList.get(position).getCode();
				} else {
					// 无选项
					condition_pop_type = "";
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		// 是否核销
		mSpinner_is_remove.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Same rule as the person-type spinner, indexing mIsRemoveList.
				if (position != 0) {
					condition_is_remove = mIsRemoveList.get(position).getCode();
				} else {
					// 无选项
					condition_is_remove = "";
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// 证件号码扫码
		mImageView_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ARecognize.class);
				intent.putExtra("need_head", false);
				// 9998 is the request code that onActivityResult matches to pick up the scanned
				// card.
				startActivityForResult(intent, 9998);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code is checked, not the result code. Any returned intent with an
		// id_card_vo extra fills the ID number field, and nothing changes when the extra is
		// absent.
		if (requestCode == 9998) {
			if (data != null && data.getExtras() != null) {
				IdCardVo idCardVo = (IdCardVo) data.getSerializableExtra("id_card_vo");
				if(idCardVo != null){
					mEditText_code.setText(idCardVo.getYmCardNo());
				}
			}
		}
	}

	/**
	 * 返回获取的数据
	 * 
	 */
	public String getData() {
		Map<String, String> conditionMap = new HashMap<String, String>();
		// In choose mode, when the name, ID number and address texts are all empty, an empty
		// string is returned instead of JSON.
		if("choose".equals(mWhere) && StringUtils.isEmpty(mEditText_name.getText().toString()) 
				&& StringUtils.isEmpty(mEditText_code.getText().toString()) 
				&& StringUtils.isEmpty(mEditText_address.getText().toString())){
			return "";
		}
		// Text values are read live from the widgets and the other three from the
		// listener-maintained fields. For example, name "Li" with nothing else typed gives name
		// "Li", idNumber "", address "" and the current grid, type and write-off values.
		conditionMap.put("name", mEditText_name.getText().toString());
		conditionMap.put("idNumber", mEditText_code.getText().toString());
		conditionMap.put("address", mEditText_address.getText().toString());
		conditionMap.put("gridCode", condition_gridCode);
		conditionMap.put("popType", condition_pop_type);
		conditionMap.put("isRemove", condition_is_remove);
		return GSONUtils.objToJson(conditionMap);
	}

}
