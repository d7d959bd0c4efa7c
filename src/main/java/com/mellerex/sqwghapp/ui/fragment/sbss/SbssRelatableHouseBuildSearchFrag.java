/*
 * Builds the search form for relatable house buildings from a JSON condition map and a mode string
 * in the fragment arguments, and returns the edited filter as JSON. onCreate parses the arguments
 * and reads the login type from default shared preferences. onCreateView runs initView and then
 * initData, and onActivityCreated wires the grid dialog and the door-status spinner. Only the name
 * row and, unless the login is offline, the door-status row stay visible. condition_gridCode and
 * condition_door_status are the shared state that the listeners update and getData reads.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：页面查询 <br>
 */
public class SbssRelatableHouseBuildSearchFrag extends BaseUIFragmentForV4 {

    private View mView;

    // 输入框
    private View mSearch_gridCode;
    private View mSearch_code;
    private View mSearch_name;
    private View mSearch_address;
    private View mSearch_doorStatus;
    private View mSearch_popType;
    private View mSearch_is_remove;
    // 线
    private View mLine1;
    private View mLine2;
    private View mLine3;
    private View mLine4;
    private View mLine5;
    private View mLine6;
    
    private String mWhere;

    /**
     * Filter values from the incoming JSON. Grid code and door status are later changed by the
     * listeners and initData and read by getData; the name only seeds its text field.
     */
    private String condition_gridCode;
    private String condition_code;
    private String condition_name;
    private String condition_door_status;

    // 选择框
    private Spinner mSpinner_door_status;
    /**
     * Parameter list behind the door-status spinner; spinner positions index straight into it.
     */
    private List<SelectionItem> mTypeList;

    // 编辑框
    private EditText mEditText_Grid;
    private EditText mEditText_code;
    private EditText mEditText_name;
    
    /**
     * Login type from default shared preferences, empty when unset; the offline value hides the
     * door-status row.
     */
    private String mLogin_type;

    /**
     * 创建实例
     *
     */
    public static SbssRelatableHouseBuildSearchFrag newInstance(String condition,
                                                                String where) {
    	SbssRelatableHouseBuildSearchFrag frag = new SbssRelatableHouseBuildSearchFrag();
        Bundle b = new Bundle();
        b.putString("condition", condition);
        b.putString("where", where);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取参数
        if (null != this.getArguments()) {
            mWhere = this.getArguments().getString("where");
            // The keys read here match those getData writes, so its output can be passed back in
            // to restore the form.
            Map<String, String> conditionMap = GSONUtils.fromJson(this
                            .getArguments().getString("condition"),
                    new TypeToken<Map<String, String>>() {
                    }.getType());
            condition_name = conditionMap.get("name");
            condition_code = conditionMap.get("doorplate");
            condition_gridCode = conditionMap.get("gridCode");
            condition_door_status = conditionMap.get("door_status");
        }
   	    mLogin_type = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_sbss_building_search, container,
                false);
        // Order matters: initData fills widgets and reads mTypeList, which initView creates.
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
        // A saved door status is applied only when non-empty; otherwise the spinner keeps its
        // default position.
        if (!StringUtils.isEmpty(condition_door_status)) {
            UIHelper.setSpinnerSelectionByCode(mSpinner_door_status, mTypeList, condition_door_status);
        }
        // With no incoming grid, the organisation grid code from the application is used. It then
        // appears in the grid field and is written out by getData.
        if (StringUtils.isEmpty(condition_gridCode)) {
            condition_gridCode = ((AppContext) getActivity()
                    .getApplication()).getOrgGridCode();
        }
        // Only the code is stored, so the grid name is looked up; an unknown code leaves the field
        // blank.
        SysGrid selectItem = SysGridDao.getInstance().getGridByCODE(
                condition_gridCode);
        if (selectItem != null) {
            mEditText_Grid.setText(selectItem.getName());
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
        mSearch_popType = mView.findViewById(R.id.building_search_pop_type);
        mSearch_is_remove = mView.findViewById(R.id.building_search_is_remove);
        mSearch_doorStatus = mView.findViewById(R.id.building_search_door_status);
        //线
        mLine1 = mView.findViewById(R.id.view1);
        mLine2 = mView.findViewById(R.id.view2);
        mLine3 = mView.findViewById(R.id.view3);
        mLine4 = mView.findViewById(R.id.view4);
        mLine5 = mView.findViewById(R.id.view5);
        mLine6 = mView.findViewById(R.id.view6);

        // 输入框
        mEditText_name = (EditText) mSearch_name.findViewById(R.id.item_content);
        // Rows share the item_content and item_spinner ids, so each lookup is scoped to its row
        // container.
        mEditText_code = (EditText) mSearch_code.findViewById(R.id.item_content);
        mEditText_Grid = (EditText) mSearch_gridCode.findViewById(R.id.item_content);
        // Not focusable, so a tap opens the grid dialog rather than the keyboard; the arrow
        // background gives it a dropdown look.
        mEditText_Grid.setFocusable(false);
        mEditText_Grid.setHint("请选择");
        mEditText_Grid.setBackgroundResource(R.drawable.spinner_background_arrow);
               
        // 选择框
        mSpinner_door_status = (Spinner) mSearch_doorStatus.findViewById(R.id.item_spinner);
        // Door status is chosen from the yes_no_status parameter list.
        List<SelectionItem> data2 = SysParamDao.getInstance().getParamListWithSeqByCode("yes_no_status");
        mTypeList = data2;
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_door_status, data2,
                getActivity(), false);
        
        mSearch_doorStatus.setVisibility(View.VISIBLE);

        // 设置viewname
        UIHelper.setViewNameConfig(mSearch_doorStatus, "门牌地址代码是否一致");
        UIHelper.setViewNameConfig(mSearch_gridCode, "网格编码");
        UIHelper.setViewNameConfig(mSearch_name, "房屋栋地址");
        
        // An offline login hides the door-status row again, even though it was just made visible.
        if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
        	mSearch_doorStatus.setVisibility(View.GONE);
        }
        
        // 不显示*
        UIHelper.setViewSignInvisible(mSearch_code);
        UIHelper.setViewSignInvisible(mSearch_name);
        UIHelper.setViewSignInvisible(mSearch_gridCode);
        UIHelper.setViewSignInvisible(mSearch_popType);
        
        // 不需要
        mSearch_popType.setVisibility(View.GONE);
        mSearch_address.setVisibility(View.GONE);
        mSearch_gridCode.setVisibility(View.GONE);
        mSearch_code.setVisibility(View.GONE);
        mSearch_is_remove.setVisibility(View.GONE);
        
        mLine1.setVisibility(View.GONE);
        mLine3.setVisibility(View.GONE);
        mLine4.setVisibility(View.GONE);
        mLine6.setVisibility(View.GONE);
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
                        // which 0 is handled as a confirmed choice: a null item clears the filter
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

        // 门牌地址是否一致
        mSpinner_door_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "no choice" entry and gives an empty filter; the value stays
                // as passed in until the spinner reports a selection.
                if (position != 0) {
                    condition_door_status = mTypeList.get(position).getCode();
                } else {
                    condition_door_status = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 返回获取的数据
     *
     */
    public String getData() {
        Map<String, String> conditionMap = new HashMap<String, String>();
        // Writes "door_status", which onCreate reads back, so the door-status choice is
        // restored when this JSON is passed back in.
        conditionMap.put("name", mEditText_name.getText().toString());
        // doorplate is taken from the hidden code row, which nothing in this class fills, so it is
        // normally empty.
        conditionMap.put("doorplate", mEditText_code.getText().toString());
        // When no grid came in, this is the organisation code that initData filled in. For
        // example, an empty incoming gridCode comes back out as the application's org grid code.
        conditionMap.put("gridCode", condition_gridCode);
        conditionMap.put("door_status", condition_door_status);
        return GSONUtils.objToJson(conditionMap);
    }

}
