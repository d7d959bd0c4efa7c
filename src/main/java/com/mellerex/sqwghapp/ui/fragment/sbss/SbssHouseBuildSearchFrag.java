/*
 * Builds a search form for house-unit records and turns the user's entries back into a JSON
 * filter. Which rows it shows depends on a mode string, a check flag and the stored login type. A
 * factory packs a JSON map of earlier filter values, plus those flags, into the fragment
 * arguments. onCreate unpacks them into the condition fields, onCreateView lays out and prefills
 * the form, and onActivityCreated wires the grid picker and three spinners to update those same
 * fields. getData reads the text boxes directly and the picker and spinner choices from the
 * condition fields, emitting the same keys onCreate reads, so its output can be fed back in as the
 * next condition.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
 * 房屋(套)
 */
public class SbssHouseBuildSearchFrag extends BaseUIFragmentForV4 {

    private SharedPreferences mPreferences;
    private View mView;
    private View mSearch_name; // 街路巷
    private View mSearch_code; // 门牌号
    private View mSearch_gridCode; // 网格编码
    private View mSearch_room; // 房间号
    private View mSearch_popType;// 是否核销
    /**
     * Always hidden in initView; no value is read from it.
     */
    private View mSearch_addressStatus;
    private EditText mEditText_name;
    private EditText mEditText_Grid;
    private EditText mEditText_code;
    private EditText mEditText_room;
    private Spinner mSpinner_pop_type;
    private Spinner mSpinnerIsDoorBuilding;
    private Spinner mSpinnerQuelity;
    /**
     * Mode from the "where" argument; initView compares it with "detail", "choose", "housebuild",
     * "list" and "czc", and any other value, or null, keeps the default row layout.
     */
    private String mWhere;

    private View mSearchIsDoorBuilding;
    private View mSearchQuelity;
    private String mCheckStatus;// 是否从核查过来
    /**
     * 是否核销
     */
    private String condition_pop_type;
    /**
     * Options for mSpinner_pop_type, loaded in initView; list index equals spinner position, so
     * the listener maps a position straight to an item.
     */
    private List<SelectionItem> mPopTypeList;

    /**
     * 是否为门牌栋
     */
    private String condition_is_door_building;
    private List<SelectionItem> mIsDoorBuildingList;

    /**
     * 数据质量
     */
    private String condition_quality;
    private List<SelectionItem> mQuelityList;

    /**
     * Prefill values parsed in onCreate; condition_gridCode is also rewritten by the grid dialog
     * and is the grid value getData sends.
     */
    private String condition_name;
    private String condition_gridCode;
    private String condition_code;
    private String condition_room;
    /**
     * Divider images hidden together with the rows they separate: mLine1 with the grid row, mLine3
     * with the door-plate row, mLine4 with the room row, mLine5 with the pop-type row, mLine6 with
     * the address-status row and mLine7 with the quality row.
     */
    private ImageView mLine1;
    private ImageView mLine2;
    private ImageView mLine3;
    private ImageView mLine4;
    private ImageView mLine5;
    private ImageView mLine6;
    private ImageView mLine7;
    /**
     * Read in onCreate from the default shared preferences, empty string when absent; only
     * compared against the offline login type in initView.
     */
    private String mLogin_type;

    /**
     * Sets no "checkStatus", so mCheckStatus stays null and the check-only rows are hidden.
     */
    public static SbssHouseBuildSearchFrag newInstance(String condition,
                                                       String where) {
        SbssHouseBuildSearchFrag mFrag = new SbssHouseBuildSearchFrag();
        Bundle bundle = new Bundle();
        bundle.putString("condition", condition);
        bundle.putString("where", where);
        mFrag.setArguments(bundle);
        return mFrag;
    }

    /**
     * fromTo is stored as "checkStatus"; only the exact value "check" makes initView show the
     * quality row.
     */
    public static SbssHouseBuildSearchFrag newInstance(String condition,
                                                       String where, String fromTo) {
        SbssHouseBuildSearchFrag mFrag = new SbssHouseBuildSearchFrag();
        Bundle bundle = new Bundle();
        bundle.putString("condition", condition);
        bundle.putString("where", where);
        bundle.putString("checkStatus", fromTo);
        mFrag.setArguments(bundle);
        return mFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments every condition field and mWhere stay null, so the form opens empty
        // and no mode block in initView applies.
        if (getArguments() != null) {
            mWhere = getArguments().getString("where");
            mCheckStatus = getArguments().getString("checkStatus");
            // The keys read here are the same ones getData writes, which lets a previous search
            // result be passed back as the condition.
            Map<String, String> mapCondition = GSONUtils.fromJson(getArguments().getString("condition"),
                    new TypeToken<Map<String, String>>() {
                    }.getType());
            condition_name = mapCondition.get("name");
            condition_gridCode = mapCondition.get("gridCode");
            condition_code = mapCondition.get("doorplate");
            condition_room = mapCondition.get("room");
            condition_pop_type = mapCondition.get("isRemove");
            condition_is_door_building = mapCondition.get("isDoorBuilding");
            condition_quality = mapCondition.get("quality");
        }
        // Read whether or not arguments exist, so the offline check in initView always has a
        // non-null value.
        mPreferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        mLogin_type = mPreferences.getString(
                AppConfig.CURRENT_APP_LOGIN_TYPE, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_sbss_house_search, container, false);
        // initView must run first: initData writes into the EditTexts and reads the option lists
        // that initView creates.
        initView();
        initData();
        return mView;
    }

    private void initData() {
        mEditText_name.setText(condition_name);
        mEditText_code.setText(condition_code);
        mEditText_room.setText(condition_room);

        // The box shows the grid's name while the code stays in condition_gridCode; if no grid
        // matches, the box stays empty but the code is still sent by getData.
        SysGrid grid = SysGridDao.getInstance()
                .getGridByCODE(condition_gridCode);
        if (grid != null) {
            mEditText_Grid.setText(grid.getName());
        }
        // Each guard skips preselection when the parameter lookup returned nothing, leaving the
        // spinner on its first item.
        if (mPopTypeList != null && mPopTypeList.size() > 0) {
            UIHelper.setSpinnerSelectionByCode(mSpinner_pop_type, mPopTypeList,
                    condition_pop_type);
        }
        if (mIsDoorBuildingList != null && mIsDoorBuildingList.size() > 0) {
            UIHelper.setSpinnerSelectionByCode(mSpinnerIsDoorBuilding,
                    mIsDoorBuildingList, condition_is_door_building);
        }
        if (mQuelityList != null && mQuelityList.size() > 0) {
            UIHelper.setSpinnerSelectionByCode(mSpinnerQuelity,
                    mQuelityList, condition_quality);
        }
    }

    private void initView() {

        mSearch_gridCode = mView.findViewById(R.id.house_search_gridcode);
        mSearch_name = mView.findViewById(R.id.house_road);
        mSearch_code = mView.findViewById(R.id.house_doorplate);
        mSearch_room = mView.findViewById(R.id.house_room);
        mSearch_popType = mView.findViewById(R.id.building_search_pop_type);
        mSearch_addressStatus = mView
                .findViewById(R.id.building_search_is_remove);
        mSearchIsDoorBuilding = mView.findViewById(R.id.building_search_is_door_building);
        mSearchQuelity = mView.findViewById(R.id.building_search_door_status);
        mLine1 = (ImageView) mView.findViewById(R.id.view1);
        mLine2 = (ImageView) mView.findViewById(R.id.view2);
        mLine3 = (ImageView) mView.findViewById(R.id.view3);
        mLine4 = (ImageView) mView.findViewById(R.id.view4);
        mLine5 = (ImageView) mView.findViewById(R.id.view5);
        mLine6 = (ImageView) mView.findViewById(R.id.view6);
        mLine7 = (ImageView) mView.findViewById(R.id.view7);
        // The room row is hidden for every mode; the later mode blocks only repeat this.
        mSearch_room.setVisibility(View.GONE);
        mLine4.setVisibility(View.GONE);
        mSearchIsDoorBuilding.setVisibility(View.VISIBLE);
        // Example: mCheckStatus "check" shows the quality row and dividers 5 and 7, while the
        // pop-type row keeps its layout visibility; any other value, including null, hides the
        // pop-type and quality rows and their dividers.
        if (StringUtils.isEmpty(mCheckStatus)
                || !mCheckStatus.equals("check")) {
            mSearch_popType.setVisibility(View.GONE);
            mLine5.setVisibility(View.GONE);
            mSearchQuelity.setVisibility(View.GONE);
            mLine7.setVisibility(View.GONE);
        } else {
            mLine5.setVisibility(View.VISIBLE);
            mLine7.setVisibility(View.VISIBLE);
            mSearchQuelity.setVisibility(View.VISIBLE);

        }
        mLine6.setVisibility(View.GONE);
        mSearch_addressStatus.setVisibility(View.GONE);

        mEditText_name = (EditText) mSearch_name.findViewById(R.id.item_content);
        mEditText_code = (EditText) mSearch_code.findViewById(R.id.item_content);
        mEditText_room = (EditText) mSearch_room.findViewById(R.id.item_content);
        mEditText_Grid = (EditText) mSearch_gridCode
                .findViewById(R.id.item_content);
        // Not focusable, so a tap fires the click listener set in onActivityCreated instead of
        // opening the keyboard; the arrow background makes it look like a spinner.
        mEditText_Grid.setFocusable(false);
        mEditText_Grid.setHint("请选择");
        mEditText_Grid
                .setBackgroundResource(R.drawable.spinner_background_arrow);

        UIHelper.setViewNameConfig(mSearch_code, "门牌号");
        UIHelper.setViewNameConfig(mSearch_name, "街路巷");
        UIHelper.setViewNameConfig(mSearch_room, "房间号");
        UIHelper.setViewNameConfig(mSearch_gridCode, "网格编码");
        UIHelper.setViewNameConfig(mSearch_popType, "是否核销");
        UIHelper.setViewNameConfig(mSearchIsDoorBuilding, "是否为门牌栋");
        UIHelper.setViewNameConfig(mSearchQuelity, "数据质量");
        UIHelper.setViewSignInvisible(mSearch_code);
        UIHelper.setViewSignInvisible(mSearch_name);
        UIHelper.setViewSignInvisible(mSearch_gridCode);
        UIHelper.setViewSignInvisible(mSearch_room);
        UIHelper.setViewSignInvisible(mSearch_popType);
        UIHelper.setViewSignInvisible(mSearchIsDoorBuilding);
        UIHelper.setViewSignInvisible(mSearchQuelity);

        // 是否核销
        mSpinner_pop_type = (Spinner) mSearch_popType
                .findViewById(R.id.item_spinner);
        // The pop-type and door-building spinners are both filled from the same parameter code.
        mPopTypeList = SysParamDao.getInstance().getParamListWithSeqByCode(
                "yes_no_status");
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_pop_type,
                mPopTypeList, getActivity(), false);

        mSpinnerIsDoorBuilding = (Spinner) mSearchIsDoorBuilding
                .findViewById(R.id.item_spinner);
        mIsDoorBuildingList = SysParamDao.getInstance().getParamListWithSeqByCode(
                "yes_no_status");
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinnerIsDoorBuilding,
                mIsDoorBuildingList, getActivity(), false);

        mSpinnerQuelity = (Spinner) mSearchQuelity.findViewById(R.id.item_spinner);
        mQuelityList = SysParamDao.getInstance().getParamListWithSeqByCode("houseBuildDataQuality");
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinnerQuelity, mQuelityList, getActivity(), false);

        // These blocks are not exclusive and run in order, so a later match can change the name
        // label again. Example: "detail" matches this block and the "detail"/"list" block, hiding
        // grid, door-plate and room; "list" matches only the later block, so the grid row stays
        // visible.
        if ("detail".equals(mWhere)
                || "choose".equals(mWhere)) {
            mSearch_gridCode.setVisibility(View.GONE);
            mSearch_code.setVisibility(View.GONE);
            mSearch_room.setVisibility(View.GONE);
            mLine1.setVisibility(View.GONE);
            mLine3.setVisibility(View.GONE);
            mLine4.setVisibility(View.GONE);
            UIHelper.setViewNameConfig(mSearch_name, "房屋栋地址");
        }
        if ("housebuild".equals(mWhere)) {
            mSearch_gridCode.setVisibility(View.GONE);
            mSearch_code.setVisibility(View.GONE);
            mSearch_room.setVisibility(View.GONE);
            mLine1.setVisibility(View.GONE);
            mLine3.setVisibility(View.GONE);
            mLine4.setVisibility(View.GONE);
            UIHelper.setViewNameConfig(mSearch_name, "房屋(套)地址");
        }
        if ("detail".equals(mWhere)
                || "list".equals(mWhere)) {
            mSearch_code.setVisibility(View.GONE);
            mSearch_room.setVisibility(View.GONE);
            mLine3.setVisibility(View.GONE);
            mLine4.setVisibility(View.GONE);
            UIHelper.setViewNameConfig(mSearch_name, "房屋栋地址");
        }
        // "czc" also hides the pop-type row, even when mCheckStatus is "check".
        if ("czc".equals(mWhere)) {
            mSearch_code.setVisibility(View.GONE);
            mSearch_room.setVisibility(View.GONE);
            mSearch_popType.setVisibility(View.GONE);
            mLine3.setVisibility(View.GONE);
            mLine4.setVisibility(View.GONE);
            mLine5.setVisibility(View.GONE);
            UIHelper.setViewNameConfig(mSearch_name, "房屋栋地址");
        }

        // Runs last, so an offline login hides the quality row even in the "check" branch.
        if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE.equals(mLogin_type)) {
            mSearchQuelity.setVisibility(View.GONE);
            mLine7.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here because the view fields are only set once onCreateView has
        // run.
        mEditText_Grid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled while the dialog is open so repeated taps do not open a second one; the
                // dialog callback enables it again.
                mEditText_Grid.setEnabled(false);
                AppContext app = (AppContext) getActivity().getApplication();
                String org_gridcode = app.getOrgGridCode();
                // The organisation's grid code and the current condition_gridCode are passed in,
                // the latter as the dialog's starting choice.
                new GridSelectDialogEx(getActivity(), org_gridcode,
                        condition_gridCode).setDialogOnClick(
                        new EsDialogInterface.OnClickListener() {

                            @Override
                            public void onClick(Object item, int whichButton) {
                                mEditText_Grid.setEnabled(true);
                                // Only button 0 changes the filter; any other button just
                                // re-enables the box and keeps the previous grid code.
                                if (whichButton == 0) {
                                    SelectionItem selected = (SelectionItem) item;
                                    // A null item clears the choice: the box goes back to its hint
                                    // and the grid code becomes an empty string.
                                    if (selected == null) {
                                        mEditText_Grid.getText().clear();
                                        mEditText_Grid.setHint("请选择");
                                        condition_gridCode = "";
                                    } else {
                                        mEditText_Grid.setText(selected.getName());
                                        condition_gridCode = selected.getCode();
                                    }
                                }
                            }
                        }).show();
            }
        });
        // Spinner点击事件
        mSpinner_pop_type
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // Position 0 stands for no filter and gives an empty string; any other
                        // position takes the code of the list item at the same index, e.g.
                        // position 2 gives mPopTypeList.get(2).getCode().
                        if (position != 0) {
                            condition_pop_type = mPopTypeList.get(position).getCode();
                        } else {
                            condition_pop_type = "";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
        // 是否为门牌栋
        mSpinnerIsDoorBuilding
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // Same mapping as the pop-type spinner: position 0 clears the filter,
                        // otherwise the code at that index of mIsDoorBuildingList.
                        if (position != 0) {
                            condition_is_door_building = mIsDoorBuildingList.get(position).getCode();
                        } else {
                            condition_is_door_building = "";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
        // 数据质量
        mSpinnerQuelity
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // Same mapping again, using mQuelityList, whose entries come from a
                        // different parameter code than the two yes/no spinners.
                        if (position != 0) {
                            condition_quality = mQuelityList.get(position).getCode();
                        } else {
                            condition_quality = "";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
    }

    /**
     * Returns the current filter as a JSON map with the keys onCreate reads, so the result can be
     * passed to newInstance as the next condition.
     */
    public String getData() {
        Map<String, String> map = new HashMap<String, String>();
        // Text fields are read live, because no listener copies typed text into condition_name,
        // condition_code or condition_room.
        map.put("name", mEditText_name.getText().toString());
        map.put("doorplate", mEditText_code.getText().toString());
        map.put("gridCode", condition_gridCode);
        // Included even though the room row is always hidden, so it carries whatever text the room
        // box holds, usually the prefilled value.
        map.put("room", mEditText_room.getText().toString());
        // These three may still be null when the condition map lacked the key and no spinner
        // selection event has set them.
        map.put("isRemove", condition_pop_type);
        map.put("isDoorBuilding", condition_is_door_building);
        map.put("quality", condition_quality);
        return GSONUtils.objToJson(map);
    }
}
