/*
 * Presents a search-filter form for units, with a grid picker dialog, a name field and a unit-type
 * spinner. The form can be refilled from a JSON snapshot passed in as an argument. onCreateView
 * runs initView, initData and initEvent in that order, because the later two use the views the
 * first one finds. On search, the chosen conditions and a fresh JSON snapshot of the form go to
 * the host EnterpriseInquireActivity, which gets both a result-list fragment and a new screening
 * fragment built from those values. The condition_* fields hold the query values, while
 * mScreendata holds what is needed to restore the form; the inner GetBuildingByCode task also
 * fetches buildings for the chosen grid into a building spinner.
 */
package com.mellerex.sqwghapp.ui.fragment.baseEnterprise;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.BuildingBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Building;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.baseEnterprise.EnterpriseInquireActivity;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass. Use the
 * {@link EnterpriseScreeningFrag#newInstance} factory method to create an
 * instance of this fragment.
 */
public class EnterpriseScreeningFrag extends Fragment implements
        View.OnClickListener {
    /**
     * System-parameter code passed to SysParamDao to load the unit-type options.
     */
    private static final String TYPE_ENTERPRISE_TYPE = "unit_type";
    /**
     * Used both as Bundle argument keys and as keys inside the screencheck JSON; in the Bundle
     * ARG_ENTERPRISE_TYPE holds a type code, but in the JSON it holds a spinner position.
     */
    public final static String ARG_GRID = "condition_grid";            //筛选条件：所属网格
    public final static String ARG_NAME = "condition_name";            //筛选条件：单位名称
    public final static String ARG_ENTERPRISE_TYPE = "condition_enterprise_type";   //筛选条件：单位类型
    public final static String ARG_BUILD_ID = "condition_build_id";                //筛选条件：单位所在楼栋选择到哪一个选项
    /**
     * Key under which the fetched building list is stored, as JSON text, in mScreendata.
     */
    private final static String ARG_BUILDLIST = "buildList";            //筛选条件：楼栋列表
    /**
     * Argument key for the JSON snapshot of form state that initData uses to refill the views.
     */
    public final static String ARG_SCREENCHECK = "screencheck";        //筛选条件
    public final static String ARG_UNIT = "condition_unit";
    public final static String ARG_ORG_CODE = "condition_org_code";
    public final static String ARG_LEGAL = "condition_legal";
    /**
     * Holds the grid code, not the shown name; it is empty until a grid is picked and is replaced
     * by the user's org grid code at search when still empty.
     */
    private String condition_grid;
    private String condition_name;
    /**
     * Code of the selected unit type, or "" when the leading "全部" entry is selected.
     */
    private String condition_enterprise_type;
    private View view;
    private Context mContext;
    private View mGrid;
    private View mName;
    private View mEnterpriseType;
    private View mOrgCode;
    private View mLegal;
    private View mUnit;
    private ProgressDialog mProgressDialog;
    private EditText mGrid_EditText;
    private EditText mName_EditText;
    private Spinner mEnterpriseType_Spinner;
    private Spinner mBuildId_Spinner;
    private EditText mOrgCode_EditText;
    private EditText mUnit_EditText;
    private EditText mLegal_EditText;
    private Button mSearch_Button;
    private List<SelectionItem> mEnterpriseTypeSelection;
    private List<SelectionItem> mBuildIdSelection;
    private List<Building> mBuildingList;
    private SelectionItem mGird_SelcetionItem;
    /**
     * JSON text of a previous form state; when empty, initData leaves the form blank.
     */
    private String screencheck = "";
    /**
     * Working form state: grid text, name, spinner position and, once fetched, the building list;
     * it is serialized into screencheck at search.
     */
    private JSONObject mScreendata;

    /**
     * The lists start empty rather than null, so GetBuildingByCode can clear and add to
     * mBuildIdSelection without null checks.
     */
    public EnterpriseScreeningFrag() {
        // Required empty public constructor
        mEnterpriseTypeSelection = new ArrayList<SelectionItem>();
        mBuildIdSelection = new ArrayList<SelectionItem>();
        mBuildingList = new ArrayList<Building>();
    }

    public static EnterpriseScreeningFrag newInstance(String grid,
            String name,
            String enterpriseType, String screenCheck) {
        EnterpriseScreeningFrag fragment = new EnterpriseScreeningFrag();
        Bundle args = new Bundle();
        args.putString(ARG_GRID, grid);
        args.putString(ARG_NAME, name);
        args.putString(ARG_ENTERPRISE_TYPE, enterpriseType);
        args.putString(ARG_SCREENCHECK, screenCheck);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments every condition stays null and screencheck stays "", so the form
        // starts blank.
        if (getArguments() != null) {
            condition_grid = getArguments().getString(ARG_GRID);
            condition_name = getArguments().getString(ARG_NAME);
            condition_enterprise_type = getArguments().getString(
                    ARG_ENTERPRISE_TYPE);
            screencheck = getArguments().getString(ARG_SCREENCHECK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Captured before initData, which needs a Context to build the spinner adapter.
        mContext = getActivity();
        view = inflater.inflate(R.layout.frag_enterprise_screening, container,
                false);
        initView();
        initData();
        initEvent();
        return view;
    }

    /**
     * 初始化UI控件
     */
    private void initView() {
        mGrid = view.findViewById(R.id.frag_enterprise_screening_grid);
        mName = view.findViewById(R.id.frag_enterprise_screening_name);
        mEnterpriseType = view
                .findViewById(R.id.frag_enterprise_screening_enterprise_type);
        // Each row is an item layout with item_name, item_content, item_sign and item_unit
        // children, looked up inside that row.
        mGrid_EditText = ((EditText) mGrid.findViewById(R.id.item_content));
        // 设置所属网格不能编辑，以便于制造点击事件
        mGrid_EditText.setFocusable(false);
        mGrid_EditText.setHint("请选择");
        // 设置背景颜色为白色
        mGrid_EditText.setBackgroundColor(Color.WHITE);
        // 设置文字右内边距
        mGrid_EditText.setPadding(0, 0, 10, 0);
        // 显示下拉箭头
        TextView gridUnitView = (TextView) mGrid.findViewById(R.id.item_unit);
        // The row's unit slot is reused to show a dropdown arrow, so the grid field looks like a
        // spinner.
        gridUnitView.setVisibility(View.VISIBLE);
        gridUnitView.setBackgroundResource(R.drawable.spinner_background_arrow);
        mName_EditText = ((EditText) mName.findViewById(R.id.item_content));
        mEnterpriseType_Spinner = ((Spinner) mEnterpriseType
                .findViewById(R.id.item_spinner));
        mSearch_Button = ((Button) view
                .findViewById(R.id.frag_enterprise_screening_search));
        // 设置每项名称
        setViewNameConfig(mGrid, "所属网格");
        setViewNameConfig(mName, "单位名称");
        TextView typeNameView = (TextView) mEnterpriseType
                .findViewById(R.id.item_name);
        if (typeNameView != null) {
            typeNameView.setText("单位类型");
        }
        // 设置必填标志不显示
        setItemSignInvisival(mGrid);
        setItemSignInvisival(mName);
        TextView signView = (TextView) mEnterpriseType
                .findViewById(R.id.item_sign);
        // Unlike setItemSignInvisival, this has no null check, so the type row's layout must
        // contain item_sign.
        signView.setVisibility(View.INVISIBLE);

    }

    /**
     * 设置item项的name名称
     */
    private void setViewNameConfig(View view, String text) {
        // A null text or a row without item_name leaves the row unchanged.
        TextView nameView = (TextView) view.findViewById(R.id.item_name);
        if (text != null && nameView != null) {
            nameView.setText(text);
        }
    }

    /**
     * 设置必填标志不显示
     */
    private void setItemSignInvisival(View view) {
        TextView signView = (TextView) view.findViewById(R.id.item_sign);
        if (signView != null) {
            signView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 数据初始化
     */
    private void initData() {
        try {
            // Defaults are set first, so mScreendata has every key even when there is no saved
            // state; the saved state only fills the views.
            initScreenDate();
            JSONObject obj = null;
            if (!StringUtils.isEmpty(screencheck)) {
                // Malformed text throws JSONException, caught at the end, which skips every later
                // step, including loading the type spinner.
                obj = new JSONObject(screencheck);
            }

            mEnterpriseTypeSelection = SysParamDao.getInstance()
                    .getParamListByCode(TYPE_ENTERPRISE_TYPE);
            // Putting "全部" at index 0 shifts every parameter item up by one, so spinner position 0
            // means no type filter and other positions map straight into this list.
            mEnterpriseTypeSelection.add(0, new SelectionItem("", "全部", ""));

            // getString throws if a key is missing; snapshots made by this class always have these
            // keys because initScreenDate puts them first.
            mGrid_EditText.setText((obj == null) ? "" : obj
                    .getString(ARG_GRID));
            mName_EditText.setText((obj == null) ? "" : obj
                    .getString(ARG_NAME));
            // The saved value is a spinner position, not a code; for example, 2 reselects the
            // second parameter item, because index 0 is "全部".
            UIHelper.setSpinnerAdaterGravatyRight(mEnterpriseType_Spinner,
                    mEnterpriseTypeSelection, mContext,
                    (obj == null) ? 0 : obj.getInt(ARG_ENTERPRISE_TYPE));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets mScreendata to the empty form: blank grid text and name, and type position 0.
     */
    private void initScreenDate() {
        mScreendata = new JSONObject();
        try {
            mScreendata.put(ARG_GRID, "");
            mScreendata.put(ARG_NAME, "");
            mScreendata.put(ARG_ENTERPRISE_TYPE, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 事件初始化
     */
    private void initEvent() {
        mGrid_EditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the dialog is open so repeated taps cannot open more dialogs; the
                // callback enables it again for any button.
                mGrid_EditText.setEnabled(false);
                AppContext ac = (AppContext) getActivity().getApplication();
                String orgCode = ac.getOrgGridCode();
                // 根据登录用户的组织编号获得所属网格
                GridSelectDialogEx dialog = new GridSelectDialogEx(
                        getActivity(), orgCode, condition_grid);
                dialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(Object object, int which) {
                        mGrid_EditText.setEnabled(true);
                        // 根据点击的按钮判断是否确认选择
                        if (which == 0) {
                            SelectionItem selectionItem = (SelectionItem) object;
                            if (selectionItem == null) {
                                mGrid_EditText.getText().clear();
                                mGrid_EditText.setHint("请选择");
                                condition_grid = "";
                            } else {
                                // The field shows the grid name, while the query uses its code.
                                mGrid_EditText.setText(selectionItem.getName());
                                condition_grid = selectionItem.getCode();
                            }
                        }
                    }
                }).show();
            }
        });
        mSearch_Button.setOnClickListener(this);
        mEnterpriseType_Spinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                            View view, int position, long id) {
                        try {
                            // The position, not the code, is stored so that initData can reselect
                            // the spinner by index.
                            mScreendata.put(ARG_ENTERPRISE_TYPE, position);
                            if (0 != position) {
                                condition_enterprise_type = mEnterpriseTypeSelection
                                        .get(position).getCode();
                            } else {
                                condition_enterprise_type = "";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.frag_enterprise_screening_search:
            // With no grid chosen, the query uses the logged-in user's org grid code, but the
            // snapshot below stores the still-empty text field, so the restored form shows a blank
            // grid.
            if (StringUtils.isEmpty(condition_grid)) {
                condition_grid = ((AppContext) (mContext
                        .getApplicationContext())).getOrgGridCode();
            }
            // The name is read once here, at search time, and not tracked while typing.
            condition_name = mName_EditText.getText().toString();
            try {
                mScreendata.put(ARG_GRID, mGrid_EditText.getText().toString());
                mScreendata.put(ARG_NAME, condition_name);
            } catch (JSONException e) {
            	e.printStackTrace();
            }
            // Snapshot handed to the new screening fragment so that reopening the filter shows the
            // same values.
            screencheck = mScreendata.toString();
            // This instance is not reused: the host gets a new list fragment and a new screening
            // fragment built from the same conditions.
            switchFragment(
                    EnterpriseListViewInfoFrag.newInstance(condition_grid,
                            condition_name, condition_enterprise_type),
                    EnterpriseScreeningFrag.newInstance(condition_grid,
                            condition_name, condition_enterprise_type,
                            screencheck));
            break;

        default:
            break;
        }
    }

    private void switchFragment(EnterpriseListViewInfoFrag enterpriseInfoFrag,
            EnterpriseScreeningFrag enterpriseScreeningFrag) {
        // A fragment no longer attached to an activity ignores the search.
        if (getActivity() == null) {
            return;
        }

        // Under any other host activity, the search does nothing.
        if (getActivity() instanceof EnterpriseInquireActivity) {
            EnterpriseInquireActivity ca = (EnterpriseInquireActivity) getActivity();
            ca.switchContent(enterpriseInfoFrag, enterpriseScreeningFrag);
        }
    }

    // 根据所属网格获取楼栋
    class GetBuildingByCode extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread; the non-cancelable dialog stays up until onPostExecute
            // dismisses it.
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在获取...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reset first so that a failed or empty response leaves no building list from an
            // earlier run.
            mBuildingList = null;
            try {
                HttpBasicVo httpBasicVo = BuildingBLL
                        .getBuildingByGrid(condition_grid);
                // Only a success code with non-null data is parsed; dates in the data are read
                // with the given pattern.
                if (HttpBasicVo.SUCCESS == httpBasicVo.getResponseCode()
                        && null != httpBasicVo.getData()) {
                    Gson gson = new GsonBuilder().setDateFormat(
                            "yyyy-MM-dd HH:mm:ss").create();
                    mBuildingList = gson.fromJson(httpBasicVo.getData(),
                            new TypeToken<List<Building>>() {
                            }.getType());
                }
                // The building selections are rebuilt from scratch on every run. If the request
                // fails, or returns no data, no buildings are listed.
                mBuildIdSelection.clear();
                if (null != mBuildingList) {
                    for (Building building : mBuildingList) {
                        // Each selection item carries only the building name, in the same order as
                        // mBuildingList.
                        SelectionItem selectionItem = new SelectionItem(null,
                                building.getBuildName(), null);
                        mBuildIdSelection.add(selectionItem);
                    }
                    try {
                        String buildListstr = GSONUtils
                                .objToJson(mBuildingList);
                        // Stores the list as JSON text in mScreendata, so it becomes part of the
                        // snapshot written at search.
                        mScreendata.put(ARG_BUILDLIST, buildListstr);
                    } catch (JSONException e) {
                    	e.printStackTrace();
                    }
                }
            } catch (AppException e) {
                e.printStackTrace();
                // When the request throws AppException, the selections end up empty, so the
                // spinner offers only "全部".
                mBuildIdSelection.clear();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // "全部" is added on the UI thread after the background fill, so position 0, selected by
            // default, means no building filter.
            mBuildIdSelection.add(0, new SelectionItem("", "全部", ""));
            UIHelper.setSpinnerAdaterGravatyRight(mBuildId_Spinner,
                    mBuildIdSelection, mContext, 0);
            // Dismissed only after the spinner has its new adapter.
            mProgressDialog.dismiss();
        }
    }

}
