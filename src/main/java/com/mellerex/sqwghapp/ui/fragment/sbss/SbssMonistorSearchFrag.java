/*
 * Monitoring-room search form that shows the previous search conditions and returns the edited
 * ones as JSON. onCreate parses a condition map with the keys name, address and gridCode.
 * onCreateView reuses a building-search layout, hides the rows it does not need, and fills the
 * fields. The grid field shows a grid name, while condition_gridCode keeps the matching code. A
 * grid-picker dialog updates both, and getData writes the current values back under the same keys.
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

/**
 * 监控室查询
 */
public class SbssMonistorSearchFrag extends BaseUIFragmentForV4 {
    private View mView, mSearch_gridCode,mSearch_code, mSearch_name,
            mSearch_address,mSearch_popType,mSearch_addressStatus;
    private ImageView mLine1, mLine2, mLine3,mLine4,mLine5,mLine6;

    /**
     * condition_gridCode is the value submitted; the grid edit text only shows that grid's name.
     */
    private String condition_name,condition_address,condition_gridCode;

    private EditText mEditText_name,mEditText_address,mEditText_Grid;
    

    private String mWhere;

    /**
     * condition must be a JSON object of strings; onCreate reads the keys name, address and
     * gridCode from it.
     */
    public static SbssMonistorSearchFrag newInstance(String condition, String where) {
        SbssMonistorSearchFrag frag = new SbssMonistorSearchFrag();
        Bundle bundle = new Bundle();
        bundle.putString("condition", condition);
        bundle.putString("where", where);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mWhere = getArguments().getString("where");
            @SuppressWarnings("unchecked")
            Map<String, String> map = (Map<String, String>) GSONUtils.fromJson(getArguments().getString("condition"), new TypeToken<Map<String, String>>(){}.getType());
            condition_name = map.get("name");
            condition_address = map.get("address");
            condition_gridCode = map.get("gridCode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // initView must run before initData, because initData writes into the edit texts that
        // initView looks up.
        mView = inflater.inflate(R.layout.frag_sbss_building_search, container, false);
        initView();
        initData();
        return mView;
    }

    private void initData() {
    	
    	mEditText_name.setText(condition_name);
    	mEditText_address.setText(condition_address);
    	// Turns the saved code into a display name; if no grid matches, the field stays empty but
    	// the code is still kept for getData.
    	SysGrid sysgrid = SysGridDao.getInstance().getGridByCODE(condition_gridCode);
    	if(sysgrid!=null)
    		mEditText_Grid.setText(sysgrid.getName());

	}

    private void initView() {

    	mSearch_gridCode = mView.findViewById(R.id.building_search_gridcode);
    	mSearch_code = mView.findViewById(R.id.building_search_code);
        mSearch_name = mView.findViewById(R.id.building_search_name);
        mSearch_address = mView.findViewById(R.id.building_search_address);
        mSearch_popType = mView.findViewById(R.id.building_search_pop_type);
    	mSearch_addressStatus = mView.findViewById(R.id.building_search_is_remove);
    	mLine1 = (ImageView) mView.findViewById(R.id.view1);
        mLine2 = (ImageView) mView.findViewById(R.id.view2);
        mLine3 = (ImageView) mView.findViewById(R.id.view3);
        mLine4 = (ImageView) mView.findViewById(R.id.view4);
        mLine5 = (ImageView) mView.findViewById(R.id.view5);
        mLine6 = (ImageView) mView.findViewById(R.id.view6);
        
        // The shared layout also has code, population type and removal-status rows; these are
        // hidden together with their divider lines.
        mSearch_code.setVisibility(View.GONE);
        mLine3.setVisibility(View.GONE);
        mSearch_popType.setVisibility(View.GONE);
        mLine5.setVisibility(View.GONE);
        mSearch_addressStatus.setVisibility(View.GONE);
        mLine6.setVisibility(View.GONE);
        
        
        // Each row layout holds its input under the same id, item_content, so the lookup is scoped
        // to the row view.
        mEditText_name =((EditText) mSearch_name.findViewById(R.id.item_content));
        mEditText_address =((EditText) mSearch_address.findViewById(R.id.item_content));
        mEditText_Grid =((EditText) mSearch_gridCode.findViewById(R.id.item_content));


        // Not focusable, so the grid cannot be typed; a tap opens the picker dialog instead.
        mEditText_Grid.setFocusable(false);
        mEditText_Grid.setHint("请选择");
        mEditText_Grid.setBackgroundResource(R.drawable.spinner_background_arrow);


        UIHelper.setViewNameConfig(mSearch_gridCode, "网格编码");
        UIHelper.setViewNameConfig(mSearch_address, "监控室地址");
        UIHelper.setViewNameConfig(mSearch_name, "监控室名称");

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
				 // Disabled while the picker is open so a second tap cannot open another; the
				 // dialog callback enables it again.
				 mEditText_Grid.setEnabled(false);
				 //弹出网格选择框
					String root_code = ((AppContext) getActivity().getApplication()).getOrgGridCode();
					GridSelectDialogEx gridSelectDialog = new GridSelectDialogEx(
							getActivity(), root_code,condition_gridCode);
					gridSelectDialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {
						@Override
						public void onClick(Object itemData, int which) {
							mEditText_Grid.setEnabled(true);
							// Only which == 0 changes the selection. A null item clears both the
							// text and the code, so getData sends an empty gridCode.
							if(which == 0){
								SelectionItem sItem = (SelectionItem) itemData;
								if(sItem == null){
									mEditText_Grid.getText().clear();
									mEditText_Grid.setHint("请选择");
									condition_gridCode = "";
								}else{
									mEditText_Grid.setText(sItem.getName());
									condition_gridCode = sItem.getCode();
								}
							}
						}
					});
					gridSelectDialog.show();	
			}
		});
    }
    
    /**
     * Reads the current name and address text and the stored grid code, so a grid that was picked
     * is sent by its code, not its name.
     */
    public String getData(){
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("name", mEditText_name.getText().toString());
    	params.put("address", mEditText_address.getText().toString());
    	params.put("gridCode", condition_gridCode);
    	return GSONUtils.objToJson(params);
    }
}
