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
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>选择关联的楼层的搜索类</p>
 *
 */
public class SbssChooseRelatedHouseBuildSearchFrag extends BaseUIFragmentForV4 {

    private View mSearch_address;

    private View mView;
    private String mWhere, condition_name, condition_code, condition_pop_type, condition_door_status, condition_room,
            condition_gridCode, mCheckStatus;
    private ImageView mLine1, mLine2, mLine3, mLine4, mLine5, mLine6, mLine7;
    private View mSearch_gridCode, mSearch_name, mSearch_code, mSearch_room, mSearch_popType,
            mSearch_addressStatus, mSearch_doorStatus;
    // 网格编码
    private EditText mEditText_Grid, mEditText_name, mEditText_code, mEditText_room;
    // 地址码
    private Spinner mSpinner_pop_type, mSpinner_door_status;
    private List<SelectionItem> mPopTypeList, mTypeList;
    private String condition_road_name;
    private String condition_doorplate_number;
    private String condition_doorplate_address_code;

    public SbssChooseRelatedHouseBuildSearchFrag() {
    }

    /**
     * This packs the JSON condition and the "where" value into the arguments so that they survive
     * fragment recreation.
     */
    public static SbssChooseRelatedHouseBuildSearchFrag newInstance(String jsonCondition, String where) {
        SbssChooseRelatedHouseBuildSearchFrag frag = new SbssChooseRelatedHouseBuildSearchFrag();
        Bundle bundle = new Bundle();
        bundle.putString("condition", jsonCondition);
        bundle.putString("where", where);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * This version also carries a check status, which onCreate reads into mCheckStatus.
     */
    public static SbssChooseRelatedHouseBuildSearchFrag newInstance(String jsonCondition, String where, String checkStatus) {
        SbssChooseRelatedHouseBuildSearchFrag frag = new SbssChooseRelatedHouseBuildSearchFrag();
        Bundle bundle = new Bundle();
        bundle.putString("condition", jsonCondition);
        bundle.putString("where", where);
        bundle.putString("checkStatus", checkStatus);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * 在Activity的onCreate时调用
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mWhere = getArguments().getString("where");
            mCheckStatus = getArguments().getString("checkStatus");

            // The condition is a flat JSON object of string keys and values, in the same shape
            // that getData() produces. Keys that are absent read back as null, and setText shows
            // null as an empty field.
            Map<String, String> conditionMap = (Map<String, String>) GSONUtils.fromJson(getArguments().getString("condition"), new TypeToken<Map<String, String>>() {
            }.getType());

            condition_road_name = conditionMap.get("road_name");
            condition_doorplate_number = conditionMap.get("doorplate_number");
            condition_doorplate_address_code = conditionMap.get("doorplate_address_code");
            condition_door_status = conditionMap.get("door_status");
        }
    }

    /**
     * 创建View
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.frag_sbss_house_search, container,
                false);
        // initView must run before initData, because initData writes into the views and spinner
        // lists that initView creates.
        initView();
        initData();
        return mView;
    }

    private void initData() {

        mEditText_name.setText(condition_road_name);
        mEditText_code.setText(condition_doorplate_number);
        // A grid name is shown only when the code matches a stored grid. Otherwise the field keeps
        // its "请选择" hint.
        SysGrid sysGrid = SysGridDao.getInstance().getGridByCODE(condition_gridCode);
        if (sysGrid != null) {
            mEditText_Grid.setText(sysGrid.getName());
        }

        // The hidden pop-type spinner is still preselected from the incoming
        // "doorplate_address_code", so its listener restores condition_pop_type and getData()
        // returns that value even though the row is not shown.
        if (mPopTypeList != null && mPopTypeList.size() > 0) {
            UIHelper.setSpinnerSelectionByCode(mSpinner_pop_type, mPopTypeList, condition_doorplate_address_code);
        }
        if (mTypeList != null && mTypeList.size() > 0) {
            UIHelper.setSpinnerSelectionByCode(mSpinner_door_status, mTypeList, condition_door_status);
        }

    }

    /**
     * 初始化视图
     */
    private void initView() {
        mSearch_gridCode = mView.findViewById(R.id.house_search_gridcode);
        mSearch_name = mView.findViewById(R.id.house_road);
        mSearch_code = mView.findViewById(R.id.house_doorplate);
        mSearch_room = mView.findViewById(R.id.house_room);
        mSearch_popType = mView.findViewById(R.id.building_search_pop_type);
        mSearch_addressStatus = mView.findViewById(R.id.building_search_is_remove);
        mSearch_doorStatus = mView.findViewById(R.id.building_search_door_status);

        mLine1 = (ImageView) mView.findViewById(R.id.view1);
        mLine2 = (ImageView) mView.findViewById(R.id.view2);
        mLine3 = (ImageView) mView.findViewById(R.id.view3);
        mLine4 = (ImageView) mView.findViewById(R.id.view4);
        mLine5 = (ImageView) mView.findViewById(R.id.view5);
        mLine6 = (ImageView) mView.findViewById(R.id.view6);
        mLine7 = (ImageView) mView.findViewById(R.id.view7);

        {
            // The address-status row and its divider are always hidden. The door-status spinner
            // row below is always shown.
            mSearch_addressStatus.setVisibility(View.GONE);
            mLine6.setVisibility(View.GONE);
            {
                mSpinner_door_status = (Spinner) mSearch_doorStatus.findViewById(R.id.item_spinner);
                // Both spinners are filled from the same "yes_no_status" parameter list, but each
                // keeps its own list so that positions map to that spinner's adapter.
                mTypeList = SysParamDao.getInstance().getParamListWithSeqByCode("yes_no_status");
                UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_door_status, mTypeList, getActivity(), false);
                mSearch_doorStatus.setVisibility(View.VISIBLE);
                mLine7.setVisibility(View.VISIBLE);
            }
        }


        mEditText_name = (EditText) mSearch_name.findViewById(R.id.item_content);
        mEditText_code = (EditText) mSearch_code.findViewById(R.id.item_content);
        mEditText_room = (EditText) mSearch_room.findViewById(R.id.item_content);
        mEditText_Grid = (EditText) mSearch_gridCode.findViewById(R.id.item_content);
        // 自定义选择网格
        mEditText_Grid.setFocusable(false);
        mEditText_Grid.setHint("请选择");
        mEditText_Grid.setBackgroundResource(R.drawable.spinner_background_arrow);

        UIHelper.setViewNameConfig(mSearch_code, "门牌号");
        UIHelper.setViewNameConfig(mSearch_name, "街路巷");

        UIHelper.setViewNameConfig(mSearch_room, "房间号");
        UIHelper.setViewNameConfig(mSearch_gridCode, "网格编码");
        UIHelper.setViewNameConfig(mSearch_doorStatus, "门牌地址代码是否一致");

        mSpinner_pop_type = (Spinner) mSearch_popType
                .findViewById(R.id.item_spinner);
        mPopTypeList = SysParamDao.getInstance().getParamListWithSeqByCode("yes_no_status");
        UIHelper.setSpinnerAdaterWithDefGravatyRight(
                mSpinner_pop_type, mPopTypeList, getActivity(), false);

        // The required-field marker is hidden on every row because none of these search fields is
        // mandatory.
        UIHelper.setViewSignInvisible(mSearch_code);
        UIHelper.setViewSignInvisible(mSearch_name);
        UIHelper.setViewSignInvisible(mSearch_gridCode);
        UIHelper.setViewSignInvisible(mSearch_room);
        UIHelper.setViewSignInvisible(mSearch_popType);
        UIHelper.setViewSignInvisible(mSearch_doorStatus);


        // These rows stay hidden. Only road, doorplate number and door status are visible to the
        // user.
        mSearch_gridCode.setVisibility(View.GONE);
        mSearch_room.setVisibility(View.GONE);
        mSearch_popType.setVisibility(View.GONE);
        mLine1.setVisibility(View.GONE);
        mLine4.setVisibility(View.GONE);
        mLine5.setVisibility(View.GONE);
    }

    /**
     * 当与其关联的Activity一切都已就绪时调用
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here rather than in initView, so the selections that initData
        // makes during view creation happen before any listener exists.
        mEditText_Grid.setOnClickListener(new View.OnClickListener() {

            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // The grid field is disabled while the dialog is open so that repeated taps do not
                // stack dialogs. The callback re-enables it.
                mEditText_Grid.setEnabled(false);
                //网格配置权限
                String orgGrid = ((AppContext) getActivity().getApplication()).getOrgGridCode();
                // The dialog is limited to the grid code allowed for the user's organisation and
                // starts at the current selection.
                new GridSelectDialogEx(getActivity(), orgGrid, condition_gridCode)
                        .setDialogOnClick(new EsDialogInterface.OnClickListener() {//回调

                            @Override
                            public void onClick(Object which, int type) {
                                // Only type 0 changes the grid. Any other callback type just
                                // re-enables the field and keeps the previous selection.
                                mEditText_Grid.setEnabled(true);
                                if (type == 0) {
                                    SelectionItem item = (SelectionItem) which;
                                    // A null item means the selection was cleared. The field
                                    // returns to its placeholder and the grid code becomes "".
                                    if (item == null) {
                                        mEditText_Grid.getText().clear();
                                        mEditText_Grid.setHint("请选择");
                                        condition_gridCode = "";
                                    } else {
                                        mEditText_Grid.setText(item.getName());
                                        condition_gridCode = item.getCode();
                                    }
                                }
                            }
                        }).show();
            }
        });


        // The first callback after the listener is attached reports the spinner's current
        // position. That sets condition_pop_type from the preselected entry.
        mSpinner_pop_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            /**
             * Callback method to be invoked when an item in this view has been
             * selected. This callback is invoked only when the newly selected
             * position is different from the previously selected position or if
             * there was no selected item.
             * <p>
             * Implementers can call getItemAtPosition(position) if they need to
             * access the data associated with the selected item.
             *
             * @param parent   The AdapterView where the selection happened
             * @param view     The view within the AdapterView that was clicked
             * @param position The position of the view in the adapter
             * @param id       The row id of the item that is selected
             */
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 0 counts as "no choice" and maps to an empty string. For example, with
                // list entries [placeholder, yes, no], picking index 2 sends the code of "no", and
                // index 0 sends "".
                if (position != 0) {
                    condition_pop_type = mPopTypeList.get(position).getCode();
                } else {
                    condition_pop_type = "";
                }
            }

            /**
             * Callback method to be invoked when the selection disappears from this
             * view. The selection can disappear for instance when touch is activated
             * or when the adapter becomes empty.
             *
             * @param parent The AdapterView that now contains no selected item.
             */
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSpinner_door_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            /**
             * Callback method to be invoked when an item in this view has been
             * selected. This callback is invoked only when the newly selected
             * position is different from the previously selected position or if
             * there was no selected item.
             * <p>
             * Implementers can call getItemAtPosition(position) if they need to
             * access the data associated with the selected item.
             *
             * @param parent   The AdapterView where the selection happened
             * @param view     The view within the AdapterView that was clicked
             * @param position The position of the view in the adapter
             * @param id       The row id of the item that is selected
             */
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // This follows the same rule as the pop-type spinner: index 0 clears the filter to
                // "", and any other index sends that entry's code from mTypeList.
                if (position != 0) {
                    condition_door_status = (mTypeList.get(position).getCode());
                } else {
                    condition_door_status = "";
                }
            }

            /**
             * Callback method to be invoked when the selection disappears from this
             * view. The selection can disappear for instance when touch is activated
             * or when the adapter becomes empty.
             *
             * @param parent The AdapterView that now contains no selected item.
             */
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }



    /**
     * 获取条件数据
     *
     * @return
     */
    public String getData() {
        // This returns a JSON object containing road_name, doorplate_number,
        // doorplate_address_code and door_status. The text fields may be empty strings, and the
        // two spinner values stay null until a spinner callback has run.
        String data = "";
        Map<String, String> params = new HashMap<String, String>();
        params.put("road_name", mEditText_name.getText()
                .toString());
        params.put("doorplate_number", mEditText_code.getText()
                .toString());
        // Under this key, getData() sends the pop-type spinner's code, which is the same key
        // newInstance reads back. A round trip through newInstance therefore preselects the same
        // spinner entry.
        params.put("doorplate_address_code", condition_pop_type);
        params.put("door_status", condition_door_status);
        data = GSONUtils.objToJson(params);
        return data;
    }
}
