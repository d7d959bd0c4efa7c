/*
 * Builds and runs the building-query filter form: three text rows (grid, building name, management
 * unit) and two spinners (use type, land type) whose options come from SysParamDao with a leading
 * "全部" entry. Chosen values are kept in two places: the condition_* strings hold the codes sent to
 * the search, and mScreendata holds the shown texts and spinner positions. On search, mScreendata
 * is serialized into screencheck and passed to a fresh copy of this fragment so the form can be
 * refilled. BuildInquireActivity.switchContent then receives a new BuildListViewFrag and that
 * copy. onCreateView must run initView before initSpinner and initEvent, because both use the
 * views it looks up.
 */
package com.mellerex.sqwghapp.ui.fragment.baseBuilding;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.activity.baseBuilding.BuildInquireActivity;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 楼栋查询筛选界面
 */
public class BuildScreeningFrag extends Fragment implements OnClickListener {
    private View view;
    private Context mContext;
    /** 所属网格 */
    private View mGrid;
    /** 楼栋名称 */
    private View mBuildName;
    /** 使用性质 */
    private View mProperty;
    /** 管理单位 */
    private View mManageUnit;
    /** 用地性质 */
    private View mProperties;
    private EditText mGrid_EditText;
    private EditText mBuildName_EditText;
    private EditText mManageUnit_EditText;
    private Spinner mProperty_Spinner, mProperties_Spinner;
    private Button Build_btn_search;
    private String screenCondition = "";
    /**
     * JSON text of mScreendata from an earlier search, read back in initSpinner; empty means the
     * form starts with default values.
     */
    private String screencheck = "";
    /**
     * Keys: grid, property, build_name, manage_unit, properties, manage_status. Created in
     * initSpinner, which runs before initEvent, so the spinner listeners never see it null.
     */
    private JSONObject mScreendata;
    private String condition_code, condition_name;
    private String condition_areaname;
    /**
     * Holds the grid code, not the name shown in mGrid_EditText; empty here means no grid was
     * chosen yet.
     */
    private String condition_grid = "";
    private String condition_build_name = "";
    private String condition_property = "";
    private String condition_manage_unit = "";
    private String condition_properties = "";
    /**
     * After getListItem each list starts with "全部" at index 0, so a spinner position is also the
     * list index and position 0 means no filter.
     */
    List<SelectionItem> mGridSelection = new ArrayList<SelectionItem>();
    List<SelectionItem> mUseType = new ArrayList<SelectionItem>();
    List<SelectionItem> mLandTYpe = new ArrayList<SelectionItem>();

    /**
     * The third parameter is stored under "condition_name" and screencheck under its own key;
     * onCreate reads back these same nine keys.
     */
    public static BuildScreeningFrag newinstance(String condition_areaname, String condition_code, String condtion_name,
            String condition_grid, String condition_build_name, String condition_property,
            String condition_manage_unit, String condition_properties, String screencheck) {
        BuildScreeningFrag f = new BuildScreeningFrag();
        Bundle args = new Bundle();
        args.putString("condition_areaname", condition_areaname);
        args.putString("condition_code", condition_code);
        args.putString("condition_name", condtion_name);
        args.putString("condition_grid", condition_grid);
        args.putString("condition_build_name", condition_build_name);
        args.putString("condition_property", condition_property);
        args.putString("condition_manage_unit", condition_manage_unit);
        args.putString("condition_properties", condition_properties);
        /** 暂存位置 */
        args.putString("screencheck", screencheck);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, the fields keep their initializers: "" for the filter strings and
        // screencheck, null for code, name and area name. A Bundle returns null for a missing key,
        // so present arguments can replace the "" defaults with null.
        if (getArguments() != null) {
            condition_areaname = getArguments().getString("condition_areaname");
            condition_code = getArguments().getString("condition_code");
            condition_name = getArguments().getString("condition_name");
            condition_grid = getArguments().getString("condition_grid");
            condition_build_name = getArguments().getString("condition_build_name");
            condition_property = getArguments().getString("condition_property");
            condition_manage_unit = getArguments().getString("condition_manage_unit");
            condition_properties = getArguments().getString("condition_properties");
            /** 暂存位置 */
            screencheck = getArguments().getString("screencheck");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext must be set here, before initSpinner passes it to UIHelper.
        mContext = getActivity();
        view = inflater.inflate(R.layout.frag_build_screening, container, false);
        initView();
        initSpinner();
        initEvent();
        return view;
    }

    private void initView() {
        mGrid = view.findViewById(R.id.frag_build_screening_grid);
        mBuildName = view.findViewById(R.id.frag_build_screening_build_name);
        mProperty = view.findViewById(R.id.frag_build_screening_property);
        mManageUnit = view.findViewById(R.id.frag_build_screening_manage_unit);
        mProperties = view.findViewById(R.id.frag_build_screening_properties);
        mGrid_EditText = (EditText) mGrid.findViewById(R.id.item_content);
        // Not focusable, so tapping does not open the keyboard; the grid is picked through the
        // dialog set up in onActivityCreated.
        mGrid_EditText.setFocusable(false);
        mGrid_EditText.setHint("请选择");
        mGrid_EditText.setBackgroundColor(Color.WHITE);
        mGrid_EditText.setPadding(0, 0, 10, 0);
        TextView mGridunit = (TextView) mGrid.findViewById(R.id.item_unit);
        mGridunit.setVisibility(View.VISIBLE);
        mGridunit.setBackgroundResource(R.drawable.spinner_background_arrow);
        mProperty_Spinner = (Spinner) mProperty.findViewById(R.id.item_spinner);
        mProperties_Spinner = (Spinner) mProperties.findViewById(R.id.item_spinner);
        mBuildName_EditText = (EditText) mBuildName.findViewById(R.id.item_content);
        mManageUnit_EditText = (EditText) mManageUnit.findViewById(R.id.item_content);
        Build_btn_search = (Button) view.findViewById(R.id.frag_build_screening_search);
        // 所属网格
        TextView mGridname = (TextView) mGrid.findViewById(R.id.item_name);
        if (mGridname != null) {
            mGridname.setText("所属网格");
        }
        // 使用性质
        setViewNameConfig(mProperty, "使用性质");
        // 用地性质
        setViewNameConfig(mProperties, "用地性质");
        // 楼栋名称
        TextView mBuildNamename = (TextView) mBuildName.findViewById(R.id.item_name);
        if (mBuildNamename != null) {
            mBuildNamename.setText("楼栋名称");
        }
        // 管理单位
        TextView mManageUnitname = (TextView) mManageUnit.findViewById(R.id.item_name);
        if (mManageUnitname != null) {
            mManageUnitname.setText("管理单位");
        }
        ((TextView)this.mGrid.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView)this.mBuildName.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView)this.mProperty.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView)this.mManageUnit.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView)this.mProperties.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
    }
    
    /**
     * Sets the label only when both the name and the row's item_name view exist; other rows are
     * left unchanged.
     */
    private void setViewNameConfig(View root, String name){
        TextView mName = (TextView) root.findViewById(R.id.item_name);
        if (name != null && mName != null) {
            mName.setText(name);
        }
    }

    private void initEvent() {
        // 使用性质下拉框
        mProperty_Spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    mScreendata.put("property", position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (position != 0) {
                    condition_property = mUseType.get(position).getCode();
                } else {
                    condition_property = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // 用地性质
        mProperties_Spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    mScreendata.put("properties", position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reads the item from the spinner's adapter instead of mLandTYpe; position 0 still
                // maps to "" to mean all land types.
                SelectionItem item = (SelectionItem) parent.getItemAtPosition(position);
                if (position != 0) {
                    condition_properties = item.getCode();
                } else {
                    condition_properties = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mGrid_EditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the dialog is open so that a second tap cannot open another one;
                // the dialog callback enables it again.
                mGrid_EditText.setEnabled(false);
                // 所属网格
                AppContext app = (AppContext) getActivity().getApplication();
                String gridcode = app.getOrgGridCode();
                // Passes the app's organisation grid code and the grid code currently chosen in
                // this form.
                GridSelectDialogEx gridSelectDialogEx = new GridSelectDialogEx(getActivity(), gridcode,
                        condition_grid);
                gridSelectDialogEx.setDialogOnClick(new EsDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(Object obj, int which) {
                        mGrid_EditText.setEnabled(true);
                        // Only which == 0 is handled. A null item clears both the shown text and
                        // condition_grid; otherwise the name is shown and the code is kept for the
                        // query.
                        if (which == 0) {
                            SelectionItem grid = (SelectionItem) obj;
                            if (grid == null) {
                                mGrid_EditText.getText().clear();
                                mGrid_EditText.setHint("请选择");
                                condition_grid = "";
                            } else {
                                mGrid_EditText.setText(grid.getName());
                                condition_grid = grid.getCode();
                            }
                        }
                    }
                });
                gridSelectDialogEx.show();
            }
        });
        Build_btn_search.setOnClickListener(this);
    }

    private void initSpinner() {
        // Rebuilt with default values each time the view is created; the saved values come back
        // only through screencheck.
        mScreendata = new JSONObject();
        initData();
        try {
            // 所属网格
            mGridSelection = SysParamDao.getInstance().getParamListByCode("grid");
            // 使用性质
            mUseType = SysParamDao.getInstance().getParamListByCode("use_type");
            // 用地性质
            mLandTYpe = SysParamDao.getInstance().getParamListByCode("land_type");
            // Puts "全部" first in each list so that spinner index 0 means no filter.
            mGridSelection = getListItem(mGridSelection);
            mUseType = getListItem(mUseType);
            mLandTYpe = getListItem(mLandTYpe);
            JSONObject screend = null;
            // A missing key in the parsed JSON throws JSONException. Control then jumps to the
            // catch, so the later text fields and spinners are left unset.
            if (!StringUtils.isEmpty(screencheck)) {
                screend = new JSONObject(screencheck);
            }
            // Restores only the shown grid name; condition_grid itself comes from the argument
            // bundle.
            mGrid_EditText.setText(screend == null ? "" : screend.getString("grid"));
            // 设置Spinner的属性
            UIHelper.setSpinnerAdaterGravatyRight(mProperty_Spinner, mUseType, mContext, screend == null ? 0 : screend
                    .getInt("property"));// 使用性质
            UIHelper.setSpinnerAdaterGravatyRight(mProperties_Spinner, mLandTYpe, mContext,
                    screend == null ? 0 : screend.getInt("properties"));// 用地性质
            mBuildName_EditText.setText(screend == null ? "" : screend.getString("build_name"));
            mManageUnit_EditText.setText(screend == null ? "" : screend.getString("manage_unit"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Default form state: empty texts and position 0 for both spinners. manage_status is written
     * here but nothing in this class changes it.
     */
    private void initData() {
        try {
            mScreendata.put("grid", "");
            mScreendata.put("property", 0);
            mScreendata.put("build_name", "");
            mScreendata.put("manage_unit", "");
            mScreendata.put("properties", 0);
            mScreendata.put("manage_status", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new list, so the DAO's list is not modified; a null input gives a list holding
     * only the "全部" entry.
     */
    private List<SelectionItem> getListItem(List<SelectionItem> list) {
        List<SelectionItem> tem = new ArrayList<SelectionItem>();
        tem.add(new SelectionItem("", "全部", ""));
        if (list != null) {
            tem.addAll(list);
        }
        return tem;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.frag_build_screening_search:
            /** 查询 */
            // 所属网格
            if (StringUtils.isEmpty(condition_grid)) {
                AppContext app = (AppContext) mContext.getApplicationContext();
                condition_grid = app.getOrgGridCode();
            }
            // The text fields are read only at search time; no listener tracks them while typing.
            condition_build_name = mBuildName_EditText.getText().toString();
            condition_manage_unit = mManageUnit_EditText.getText().toString();
            try {
                /** 暂时存放筛选条件 */
                mScreendata.put("grid", mGrid_EditText.getText().toString());
                mScreendata.put("build_name", condition_build_name);
                mScreendata.put("manage_unit", condition_manage_unit);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The snapshot mixes display text (grid) with spinner positions (property,
            // properties), which is exactly what initSpinner expects to read back.
            screencheck = mScreendata.toString();
            // Both fragments get the same conditions; only the filter copy also gets screencheck,
            // so going back to the filter shows the same choices.
            switchFragment(BuildListViewFrag.newinstance(condition_areaname,condition_code, condition_name,
                    condition_grid, condition_build_name, condition_property, condition_manage_unit, condition_properties),
                    newinstance(condition_areaname, condition_code, condition_name,  condition_grid,
                            condition_build_name, condition_property, condition_manage_unit, condition_properties, screencheck));
            break;
        }
    }

    public String getScreening() {
        return screenCondition;
    }

    public String getScreencheck() {
        return screencheck;
    }

    /**
     * Does nothing when the fragment is detached or hosted by any activity other than
     * BuildInquireActivity.
     */
    private void switchFragment(BuildListViewFrag fg1, BuildScreeningFrag fg2) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof BuildInquireActivity) {
            BuildInquireActivity fca = (BuildInquireActivity) getActivity();
            fca.switchContent(fg1, fg2);
        }
    }

    /**
     * Same host checks as the other overload, but calls switchContent without passing any
     * fragments.
     */
    private void switchFragment() {
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof BuildInquireActivity) {
            BuildInquireActivity fca = (BuildInquireActivity) getActivity();
            fca.switchContent();
        }
    }
}
