package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.uiwidget.utils.StringUtils;
import com.zhy.view.flowlayout.TagFlowLayout;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Form fragment for the water-related section of a building inspection. It has plain text fields
 * and single-choice tag groups whose defaults are preset from system parameters.
 */
public class SbssHouseBuildInspectFrag extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////			场所基本信息			  ///////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////////
	//基本信息界面
	private View mView_building_info;

	/**
	 * Holds each tag group's default code from initWaterInfoView, keyed by names such as
	 * "river_distance" and "sewage_colour". It is rebuilt each time that method runs.
	 */
	private Map<String, Object> mInitWaterInfoMap;//存放初始化的数据
	//水关系
	private LinearLayout mLL_water_info;
	private CheckBox water_checkBox;
	private LinearLayout water_info_layout;
	//基本信息界面的水情况
	private View mRiver_name;//距离较近河涌名
	private View mRiver_manager;//镇/街河长
	private View mWater_use;//用水量
	private View mElectricity_use;//用电量
	private View mEnterprise_name;//生产经营企业名称
	private View mRemark;//备注
	private EditText mEditText_river_name;//距离较近河涌名
	private EditText mEditText_river_manager;//镇/街河长
	private EditText mEditText_water_use;//用水量
	private EditText mEditText_electricity_use;//用电量
	private TextView mTextView_enterprise_name;//生产经营企业
	private EditText mEditText_remark;//备注
	//距离河涌
	private View mRiver_distance;
	private TextView mRiver_distance_sign;
	private TextView mRiver_distance_tv;
	private TagFlowLayout mRiver_distance_sel;
	private List<SelectionItem> mRiver_distance_select;
	//污水表观
	private ClickToRetractView mSewage_title;
	private LinearLayout mSewage;
	private View mSewage_colour;
	private TextView mSewage_colour_sign;
	private TextView mSewage_colour_tv;
	private TagFlowLayout mSewage_colour_sel;
	private List<SelectionItem> mSewage_colour_select;
	private View mSewage_smell;
	private TextView mSewage_smell_sign;
	private TextView mSewage_smell_tv;
	private TagFlowLayout mSewage_smell_sel;
	private List<SelectionItem> mSewage_smell_select;
	private View mSewage_foam;
	private TextView mSewage_foam_sign;
	private TextView mSewage_foam_tv;
	private TagFlowLayout mSewage_foam_sel;
	private List<SelectionItem> mSewage_foam_select;
	private View mSewage_oilgroove;
	private TextView mSewage_oilgroove_sign;
	private TextView mSewage_oilgroove_tv;
	private TagFlowLayout mSewage_oilgroove_sel;
	private List<SelectionItem> mSewage_oilgroove_select;
	//生产经营行业
	private ClickToRetractView mProduction_management_title;
	private LinearLayout mProduction_management;
	private View mProduction_industry;
	private TextView mProduction_industry_sign;
	private TextView mProduction_industry_tv;
	private TagFlowLayout mProduction_industry_sel;
	private List<SelectionItem> mProduction_industry_select;
	private View mProduction_agriculture;
	private TextView mProduction_agriculture_sign;
	private TextView mProduction_agriculture_tv;
	private TagFlowLayout mProduction_agriculture_sel;
	private List<SelectionItem> mProduction_agriculture_select;
	private View mProduction_service;
	private TextView mProduction_service_sign;
	private TextView mProduction_service_tv;
	private TagFlowLayout mProduction_service_sel;
	private List<SelectionItem> mProduction_service_select;


	/** 初始化基本信息界面的水关系框显示部分 */
	private void initWaterInfoView(){
		// Requires mView_building_info to be inflated already; every lookup in this method goes
		// through it.
		mLL_water_info = (LinearLayout) mView_building_info.findViewById(R.id.ll_water_info);
		water_checkBox = mView_building_info.findViewById(R.id.water_checkBox);
		water_info_layout = mView_building_info.findViewById(R.id.water_info_layout);

		// The water details panel follows the checkbox. The listener fires only on a change, so
		// the panel's starting visibility comes from the layout, not from this code.
		water_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					water_info_layout.setVisibility(View.VISIBLE);
				}else {
					water_info_layout.setVisibility(View.GONE);
				}
			}
		});

		mRiver_name = mView_building_info.findViewById(R.id.sbss_house_inspect_river_name);
		mRiver_manager = mView_building_info.findViewById(R.id.sbss_house_inspect_river_manager);
		mWater_use = mView_building_info.findViewById(R.id.sbss_house_inspect_water_use);
		mElectricity_use = mView_building_info.findViewById(R.id.sbss_house_inspect_electricity_use);
		mEnterprise_name = mView_building_info.findViewById(R.id.sbss_house_inspect_production_enterprise);
		mRemark = mView_building_info.findViewById(R.id.sbss_house_inspect_remark);
		// Each row layout reuses the child id item_content, so the lookup has to be made on the
		// row view, not on mView_building_info.
		mEditText_river_name = (EditText) mRiver_name.findViewById(R.id.item_content);
		mEditText_river_manager = (EditText) mRiver_manager.findViewById(R.id.item_content);
		mEditText_water_use = (EditText) mWater_use.findViewById(R.id.item_content);
		mEditText_electricity_use = (EditText) mElectricity_use.findViewById(R.id.item_content);
		mTextView_enterprise_name = (TextView) mEnterprise_name.findViewById(R.id.item_content);
		// Multi-line is allowed so a long enterprise name wraps instead of being cut off.
		mTextView_enterprise_name.setSingleLine(false);
		mEditText_remark = (EditText) mRemark.findViewById(R.id.item_content);
		// The water and electricity amounts accept digits only. TYPE_CLASS_NUMBER alone allows
		// neither a decimal point nor a sign.
		mEditText_water_use.setInputType(InputType.TYPE_CLASS_NUMBER);
		mEditText_electricity_use.setInputType(InputType.TYPE_CLASS_NUMBER);

		UIHelper.setViewNameConfig(mRiver_name, "\u8ddd\u79bb\u8f83\u8fd1\u6cb3\u6d8c\u540d");//距离较近河涌名
		UIHelper.setViewNameConfig(mRiver_manager, "\u9547/\u8857\u6cb3\u957f");//镇/街河长
		UIHelper.setViewNameConfig(mWater_use, "\u7528\u6c34\u91cf");//用水量
		UIHelper.setViewNameConfig(mElectricity_use, "\u7528\u7535\u91cf");//用电量
		UIHelper.setViewNameConfig(mEnterprise_name, "\u751f\u4ea7\u7ecf\u8425\u4f01\u4e1a\u540d\u79f0");//生产经营企业名称
		UIHelper.setViewNameConfig(mRemark, "\u5907\u6ce8");//备注

		// The sign marker is hidden on all six text rows. Hiding the same marker is done
		// separately for the tag groups, whose *_sign views are looked up below.
		UIHelper.setViewSignInvisible(mRiver_name);
		UIHelper.setViewSignInvisible(mRiver_manager);
		UIHelper.setViewSignInvisible(mWater_use);
		UIHelper.setViewSignInvisible(mElectricity_use);
		UIHelper.setViewSignInvisible(mEnterprise_name);
		UIHelper.setViewSignInvisible(mRemark);

		// Created fresh on each call, after the plain text fields are wired. Only the tag groups
		// below put defaults into it; the text fields never add entries.
		mInitWaterInfoMap = new HashMap<String, Object>();

		////////////////////////////////////////////////////////////////////////////////
		//距离河涌
		mRiver_distance = mView_building_info.findViewById(R.id.sbss_house_inspect_river_distance);
		mRiver_distance_sign = mRiver_distance.findViewById(R.id.item_sign);
		mRiver_distance_tv = mRiver_distance.findViewById(R.id.body_textview);
		mRiver_distance_sel = mRiver_distance.findViewById(R.id.info_select);
		// A limit of 1 makes each tag group single-choice. setInitData could mark several indexes
		// if given a comma list, but here it only ever receives one code.
		mRiver_distance_sel.setMaxSelectCount(1);
		mRiver_distance_tv.setText("\u8ddd\u79bb\u6cb3\u6d8c");
		// The option list for each group comes from system parameters under a fixed code. The null
		// check below allows for no list being found, but getTagAdapter and setOnTagClickListener
		// still receive that list first.
		mRiver_distance_select = SysParamDao.getInstance().getParamListWithSeqByCode("wb_distanceRiver");
		mRiver_distance_sel.setAdapter(getTagAdapter(mRiver_distance_select));
		setOnTagClickListener(mRiver_distance_sel, null, mRiver_distance_select);
		// Only the first item flagged isDef "Y" is preselected; the break ignores any later
		// flagged item. If no item is flagged, or the list is null or empty, nothing is selected
		// and no "river_distance" key is stored.
		if (mRiver_distance_select != null && mRiver_distance_select.size() > 0) {
			for (int i = 0; i < mRiver_distance_select.size(); i++) {
				String isDef = mRiver_distance_select.get(i).getIsDef();
				if (!StringUtils.isEmpty(isDef) && isDef.equals("Y")) {
					setInitData(mRiver_distance_select.get(i).getCode(), mRiver_distance_select, mRiver_distance_sel);
					// mInitWaterInfoMap records the default code for each group under a fixed key.
					// Only groups that found a default get a key, so a reader must allow for
					// missing keys.
					mInitWaterInfoMap.put("river_distance", mRiver_distance_select.get(i).getCode());
					break;
				}
			}
		}
		////////////////////////////////////////////////////////////////////////////////
		//污水表观
		mSewage_title = (ClickToRetractView) mView_building_info.findViewById(R.id.sbss_house_inspect_sewage_title);
		mSewage = (LinearLayout) mView_building_info.findViewById(R.id.sbss_house_inspect_sewage);
		// The title is given as Unicode escapes, as are the other labels in this method.
		mSewage_title.setTitle("\u6c61\u6c34\u8868\u89c2");
		mSewage_title.setViewGroup(mSewage);
		mSewage_title.setChecked(false);

		mSewage_colour = mView_building_info.findViewById(R.id.sbss_house_inspect_sewage_colour);
		// Every tag row shares the child ids item_sign, body_textview and info_select, so each
		// lookup goes through its own row view.
		mSewage_colour_sign = mSewage_colour.findViewById(R.id.item_sign);
		mSewage_colour_tv = mSewage_colour.findViewById(R.id.body_textview);
		mSewage_colour_sel = mSewage_colour.findViewById(R.id.info_select);
		mSewage_colour_sel.setMaxSelectCount(1);
		mSewage_colour_tv.setText("\u989c\u8272");
		mSewage_colour_select = SysParamDao.getInstance().getParamListWithSeqByCode("wb_sewage_color");
		mSewage_colour_sel.setAdapter(getTagAdapter(mSewage_colour_select));
		setOnTagClickListener(mSewage_colour_sel, null, mSewage_colour_select);
		// Same default-selection rule as the river distance group: the first isDef "Y" item is
		// selected and its code is stored under "sewage_colour".
		if (mSewage_colour_select != null && mSewage_colour_select.size() > 0) {
			for (int i = 0; i < mSewage_colour_select.size(); i++) {
				String isDef_tv = mSewage_colour_select.get(i).getIsDef();
				if (!StringUtils.isEmpty(isDef_tv) && isDef_tv.equals("Y")) {
					setInitData(mSewage_colour_select.get(i).getCode(), mSewage_colour_select, mSewage_colour_sel);
					mInitWaterInfoMap.put("sewage_colour", mSewage_colour_select.get(i).getCode());
					break;
				}
			}
		}

		mSewage_smell = mView_building_info.findViewById(R.id.sbss_house_inspect_sewage_smell);
		mSewage_smell_sign = mSewage_smell.findViewById(R.id.item_sign);
		mSewage_smell_tv = mSewage_smell.findViewById(R.id.body_textview);
		mSewage_smell_sel = mSewage_smell.findViewById(R.id.info_select);
		mSewage_smell_sel.setMaxSelectCount(1);
		mSewage_smell_tv.setText("\u6c14\u5473");
		mSewage_smell_select = SysParamDao.getInstance().getParamListWithSeqByCode("wb_sewage_smell");
		mSewage_smell_sel.setAdapter(getTagAdapter(mSewage_smell_select));
		setOnTagClickListener(mSewage_smell_sel, null, mSewage_smell_select);
		if (mSewage_smell_select != null && mSewage_smell_select.size() > 0) {
			for (int i = 0; i < mSewage_smell_select.size(); i++) {
				String isDef_tv = mSewage_smell_select.get(i).getIsDef();
				if (!StringUtils.isEmpty(isDef_tv) && isDef_tv.equals("Y")) {
					setInitData(mSewage_smell_select.get(i).getCode(), mSewage_smell_select, mSewage_smell_sel);
					mInitWaterInfoMap.put("sewage_smell", mSewage_smell_select.get(i).getCode());
					break;
				}
			}
		}

		mSewage_foam = mView_building_info.findViewById(R.id.sbss_house_inspect_sewage_foam);
		mSewage_foam_sign = mSewage_foam.findViewById(R.id.item_sign);
		mSewage_foam_tv = mSewage_foam.findViewById(R.id.body_textview);
		mSewage_foam_sel = mSewage_foam.findViewById(R.id.info_select);
		mSewage_foam_sel.setMaxSelectCount(1);
		mSewage_foam_tv.setText("\u6ce1\u6cab");
		mSewage_foam_select = SysParamDao.getInstance().getParamListWithSeqByCode("wb_sewage_foam");
		mSewage_foam_sel.setAdapter(getTagAdapter(mSewage_foam_select));
		setOnTagClickListener(mSewage_foam_sel, null, mSewage_foam_select);
		if (mSewage_foam_select != null && mSewage_foam_select.size() > 0) {
			for (int i = 0; i < mSewage_foam_select.size(); i++) {
				String isDef_tv = mSewage_foam_select.get(i).getIsDef();
				if (!StringUtils.isEmpty(isDef_tv) && isDef_tv.equals("Y")) {
					setInitData(mSewage_foam_select.get(i).getCode(), mSewage_foam_select, mSewage_foam_sel);
					mInitWaterInfoMap.put("sewage_foam", mSewage_foam_select.get(i).getCode());
					break;
				}
			}
		}

		mSewage_oilgroove = mView_building_info.findViewById(R.id.sbss_house_inspect_sewage_oilgroove);
		mSewage_oilgroove_sign = mSewage_oilgroove.findViewById(R.id.item_sign);
		mSewage_oilgroove_tv = mSewage_oilgroove.findViewById(R.id.body_textview);
		mSewage_oilgroove_sel = mSewage_oilgroove.findViewById(R.id.info_select);
		mSewage_oilgroove_sel.setMaxSelectCount(1);
		mSewage_oilgroove_tv.setText("\u6cb9\u6c61");
		// The grease group is read from the "wb_sewage_greasyDirt" parameter, and its default is
		// stored under the key "sewage_oilgroove".
		mSewage_oilgroove_select = SysParamDao.getInstance().getParamListWithSeqByCode("wb_sewage_greasyDirt");
		mSewage_oilgroove_sel.setAdapter(getTagAdapter(mSewage_oilgroove_select));
		setOnTagClickListener(mSewage_oilgroove_sel, null, mSewage_oilgroove_select);
		if (mSewage_oilgroove_select != null && mSewage_oilgroove_select.size() > 0) {
			for (int i = 0; i < mSewage_oilgroove_select.size(); i++) {
				String isDef_tv = mSewage_oilgroove_select.get(i).getIsDef();
				if (!StringUtils.isEmpty(isDef_tv) && isDef_tv.equals("Y")) {
					setInitData(mSewage_oilgroove_select.get(i).getCode(), mSewage_oilgroove_select, mSewage_oilgroove_sel);
					mInitWaterInfoMap.put("sewage_oilgroove", mSewage_oilgroove_select.get(i).getCode());
					break;
				}
			}
		}

		////////////////////////////////////////////////////////////////////////////////
		//生产经营
		mProduction_management_title = (ClickToRetractView) mView_building_info.findViewById(R.id.sbss_house_inspect_production_management_title);
		mProduction_management = (LinearLayout) mView_building_info.findViewById(R.id.sbss_house_inspect_production_management);
		mProduction_management_title.setTitle("\u751f\u4ea7\u7ecf\u8425");
		mProduction_management_title.setViewGroup(mProduction_management);
		mProduction_management_title.setChecked(false);

		mProduction_industry = mView_building_info.findViewById(R.id.sbss_house_inspect_production_industry);
		mProduction_industry_sign = mProduction_industry.findViewById(R.id.item_sign);
		mProduction_industry_tv = mProduction_industry.findViewById(R.id.body_textview);
		mProduction_industry_sel = mProduction_industry.findViewById(R.id.info_select);
		mProduction_industry_sel.setMaxSelectCount(1);
		mProduction_industry_tv.setText("\u5de5\u4e1a");
		mProduction_industry_select = SysParamDao.getInstance().getParamListWithSeqByCode("wb_lineOp_industry");
		mProduction_industry_sel.setAdapter(getTagAdapter(mProduction_industry_select));
		setOnTagClickListener(mProduction_industry_sel, null, mProduction_industry_select);
		if (mProduction_industry_select != null && mProduction_industry_select.size() > 0) {
			for (int i = 0; i < mProduction_industry_select.size(); i++) {
				String isDef_tv = mProduction_industry_select.get(i).getIsDef();
				if (!StringUtils.isEmpty(isDef_tv) && isDef_tv.equals("Y")) {
					setInitData(mProduction_industry_select.get(i).getCode(), mProduction_industry_select, mProduction_industry_sel);
					mInitWaterInfoMap.put("production_industry", mProduction_industry_select.get(i).getCode());
					break;
				}
			}
		}

		mProduction_agriculture = mView_building_info.findViewById(R.id.sbss_house_inspect_production_agriculture);
		mProduction_agriculture_sign = mProduction_agriculture.findViewById(R.id.item_sign);
		mProduction_agriculture_tv = mProduction_agriculture.findViewById(R.id.body_textview);
		mProduction_agriculture_sel = mProduction_agriculture.findViewById(R.id.info_select);
		mProduction_agriculture_sel.setMaxSelectCount(1);
		mProduction_agriculture_tv.setText("\u519c\u4e1a");
		mProduction_agriculture_select = SysParamDao.getInstance().getParamListWithSeqByCode("wb_lineOp_agriculture");
		mProduction_agriculture_sel.setAdapter(getTagAdapter(mProduction_agriculture_select));
		setOnTagClickListener(mProduction_agriculture_sel, null, mProduction_agriculture_select);
		if (mProduction_agriculture_select != null && mProduction_agriculture_select.size() > 0) {
			for (int i = 0; i < mProduction_agriculture_select.size(); i++) {
				String isDef_tv = mProduction_agriculture_select.get(i).getIsDef();
				if (!StringUtils.isEmpty(isDef_tv) && isDef_tv.equals("Y")) {
					setInitData(mProduction_agriculture_select.get(i).getCode(), mProduction_agriculture_select, mProduction_agriculture_sel);
					mInitWaterInfoMap.put("production_agriculture", mProduction_agriculture_select.get(i).getCode());
					break;
				}
			}
		}

		mProduction_service = mView_building_info.findViewById(R.id.sbss_house_inspect_production_service);
		mProduction_service_sign = mProduction_service.findViewById(R.id.item_sign);
		mProduction_service_tv = mProduction_service.findViewById(R.id.body_textview);
		mProduction_service_sel = mProduction_service.findViewById(R.id.info_select);
		mProduction_service_sel.setMaxSelectCount(1);
		mProduction_service_tv.setText("\u670d\u52a1\u4e1a");
		mProduction_service_select = SysParamDao.getInstance().getParamListWithSeqByCode("wb_lineOp_service");
		mProduction_service_sel.setAdapter(getTagAdapter(mProduction_service_select));
		setOnTagClickListener(mProduction_service_sel, null, mProduction_service_select);
		if (mProduction_service_select != null && mProduction_service_select.size() > 0) {
			for (int i = 0; i < mProduction_service_select.size(); i++) {
				String isDef_tv = mProduction_service_select.get(i).getIsDef();
				if (!StringUtils.isEmpty(isDef_tv) && isDef_tv.equals("Y")) {
					setInitData(mProduction_service_select.get(i).getCode(), mProduction_service_select, mProduction_service_sel);
					mInitWaterInfoMap.put("production_service", mProduction_service_select.get(i).getCode());
					break;
				}
			}
		}



	}

	/**
	 * 设置默认数据
	 * @param tagValues		默认选中的编码,逗号分隔
	 * @param dataSource	数据源
	 * @param tagFlowLayout	需要设置的标签组件
	 */
	private void setInitData(String tagValues, List<SelectionItem> dataSource, TagFlowLayout tagFlowLayout){
		// Splits a comma-separated code list and maps each code to its index in dataSource, the
		// positions the adapter marks as selected. Example: "B,C" against codes [A, B, C] gives
		// {1, 2}. A code with no match is dropped without notice. Duplicate codes collapse in the
		// Set. On an empty or null tagValues the adapter's current selection is left as it is.
		if (!StringUtils.isEmpty(tagValues)) {
			Set<Integer> initSet = new HashSet<Integer>();
			String[] tag_tvArray = tagValues.split(",");
			if (tag_tvArray != null && tag_tvArray.length > 0) {
				for (int i = 0; i < tag_tvArray.length; i++) {
					for (int j = 0; j < dataSource.size(); j++) {
						// getCode() is dereferenced, so every item in dataSource must carry a
						// non-null code. The inner break keeps only the first index when two items
						// share a code.
						if (dataSource.get(j).getCode().equals(tag_tvArray[i])) {
							initSet.add(j);
							break;
						}
					}
				}
			}
			// Assumes setAdapter has already run on this layout. Every caller in this class sets
			// the adapter before calling here, so that order has to be kept.
			tagFlowLayout.getAdapter().setSelectedList(initSet);
		}
	}

}
