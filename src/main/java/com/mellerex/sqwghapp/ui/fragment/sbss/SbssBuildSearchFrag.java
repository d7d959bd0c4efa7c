/*
 * Builds a building search form prefilled from a JSON condition and hands the edited conditions
 * back as JSON. newInstance passes the condition JSON and a where mode, and onCreate decodes name,
 * gridCode and code from it. onCreateView then fills the name and code boxes and shows the grid's
 * name. getData writes the same three keys back, so its result has the shape newInstance expects.
 * The grid is chosen through a dialog rather than typed, and only the chosen code is kept.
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

public class SbssBuildSearchFrag extends BaseUIFragmentForV4{
	private View mView;
	private ImageView mLine1,mLine2,mLine3,mLine4,mLine5,mLine6;
    private View mSearch_address,mSearch_name,mSearch_code,
    mSearch_gridCode,mSearch_popType,mSearch_addressStatus;
    private EditText mEditText_name,mEditText_code,mEditText_Grid;
    
    /**
     * condition_gridCode is the grid code in use: the grid box shows the grid's name, while this
     * field holds the code that getData returns.
     */
    private String condition_name,condition_gridCode,condition_code;
    private String mWhere;

	public static SbssBuildSearchFrag newInstance(String condition,String where) {
		SbssBuildSearchFrag fragment = new SbssBuildSearchFrag();
		Bundle args = new Bundle();
		args.putString("condition", condition);
		args.putString("where", where);
		fragment.setArguments(args);
		return fragment;
	}
	
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
			mWhere = getArguments().getString("where");
			@SuppressWarnings("unchecked")
			Map<String, String> map = (Map<String, String>) GSONUtils.fromJson(
					getArguments().getString("condition"),
					new TypeToken<Map<String, String>>() {
					}.getType());
			
			// A key missing from the condition yields null, which leaves the matching box empty.
			condition_name = map.get("name");
			condition_gridCode = map.get("gridCode");
			condition_code = map.get("code");
		}
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.frag_sbss_building_search, container, false);
		
		initView();
		initData();
		return mView;
	}
	private void initData() {
		mEditText_name.setText(condition_name);
		mEditText_code.setText(condition_code);
		// The stored code is looked up in the local grid table only to show its name; a code not
		// found leaves the box empty.
		SysGrid mSysGrid = SysGridDao.getInstance().getGridByCODE(condition_gridCode);
		if (mSysGrid != null) {
			mEditText_Grid.setText(mSysGrid.getName());
		}
	}
    /**
     * 控件初始化
     */
    private void initView ()
    {

    	mSearch_gridCode = mView.findViewById(R.id.building_search_gridcode);
    	mSearch_code = mView.findViewById(R.id.building_search_code);
    	mSearch_name = mView.findViewById(R.id.building_search_name);
    	mSearch_address = mView.findViewById(R.id.building_search_address);
    	mSearch_popType = mView.findViewById(R.id.building_search_pop_type);
    	mSearch_addressStatus=mView.findViewById(R.id.building_search_is_remove);
    	
    	mLine1 = (ImageView) mView.findViewById(R.id.view1);
    	mLine2 = (ImageView) mView.findViewById(R.id.view2);
    	mLine3 = (ImageView) mView.findViewById(R.id.view3);
    	mLine4 = (ImageView) mView.findViewById(R.id.view4);
    	mLine5 = (ImageView) mView.findViewById(R.id.view5);
    	mLine6 = (ImageView) mView.findViewById(R.id.view6);
    	
    	// The population-type and removal rows are hidden together with their divider lines, and
    	// so is the address row below.
    	mSearch_popType.setVisibility(View.GONE);
    	mLine5.setVisibility(View.GONE);
    	mSearch_addressStatus.setVisibility(View.GONE);
    	mLine6.setVisibility(View.GONE);
    	
    	mEditText_name= (EditText) mSearch_name.findViewById(R.id.item_content);
    	mEditText_code= (EditText) mSearch_code.findViewById(R.id.item_content);
    	mEditText_Grid= (EditText) mSearch_gridCode.findViewById(R.id.item_content);
    	// The grid box is not focusable, so a tap opens the grid dialog instead of the keyboard.
    	mEditText_Grid.setFocusable(false);
    	mEditText_Grid.setHint("请选择");
    	mEditText_Grid.setBackgroundResource(R.drawable.spinner_background_arrow);
    	
    	//名称设置
    	UIHelper.setViewNameConfig(mSearch_code, "建筑物编码");
    	UIHelper.setViewNameConfig(mSearch_name, "建筑物名称");
    	UIHelper.setViewNameConfig(mSearch_gridCode, "网格编码");

    	//清除隐藏 *号
    	UIHelper.setViewSignInvisible(mSearch_code);
    	UIHelper.setViewSignInvisible(mSearch_name);
    	UIHelper.setViewSignInvisible(mSearch_gridCode);
    	//地址设置隐藏
    	mSearch_address.setVisibility(View.GONE);
    	mLine4.setVisibility(View.GONE);
    	
    	// In detail mode the grid row and its line are hidden, but getData still returns the grid
    	// code.
    	if ("detail".equals(mWhere)) {
			mSearch_gridCode.setVisibility(View.GONE);
			mLine1.setVisibility(View.GONE);
		}
    }
    /**
     * 监听网格编码选择方法
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
    	super.onActivityCreated(savedInstanceState);
    	
		mEditText_Grid.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Disabled while the dialog is open so repeated taps cannot open a second one; the
				// dialog's callback enables it again.
				mEditText_Grid.setEnabled(false);
				String orgGridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
				// The dialog starts from the organisation's grid code and the current selection.
				GridSelectDialogEx mGridSelectDialog = new GridSelectDialogEx(getActivity(), orgGridCode, condition_gridCode);
				mGridSelectDialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {
					
					@Override
					public void onClick(Object object, int position) {
						mEditText_Grid.setEnabled(true);
						switch (position) {
						case 0:
							SelectionItem datas = (SelectionItem) object;
							// A null choice at position 0 clears the grid: the box is emptied and
							// the code becomes "" rather than null.
							if(datas==null)
							{
								mEditText_Grid.getText().clear();
								mEditText_Grid.setHint("请选择");
								condition_gridCode="";
								break;
							}
							mEditText_Grid.setText(datas.getName());
							condition_gridCode = datas.getCode();
							break;
						}
					}
				}).show();
			}
		});
    }
    
    public String getData()
    {
    	Map<String, String> map = new HashMap<String, String>();
    	map.put("name", mEditText_name.getText().toString());
		map.put("code",mEditText_code.getText().toString());
		// gridCode stays null if the condition had no gridCode and no grid was picked.
		map.put("gridCode", condition_gridCode);
    	return GSONUtils.objToJson(map);
    }
}
