/*
 * Search form for units. The newInstance overloads put a JSON condition and up to four mode
 * strings into the arguments, onCreate reads them, initView decides which rows are shown, initData
 * prefills the text boxes and the spinner, onActivityCreated hooks up the grid dialog and the
 * is-remove spinner, and getData writes the form back to JSON. The keys name, code, gridCode,
 * doorplate, legalRepresent and isRemove are read and written under the same names, so getData
 * output can seed a new instance. Grid and is-remove choices live in condition_gridCode and
 * condition_is_remove, because their widgets show labels rather than codes.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SbssUnitSearchFrag extends BaseUIFragmentForV4 {
    private View mView;
    private View mSearch_gridCode;
    private View mSearch_name;
    private View mSearch_code;
    private View mSearch_address;
    private View mSearch_is_remove;
    private View mLine1;
    private View mLine2;
    private View mLine3;
    private View mLine4;
    private View mLine5;
    private EditText mEditText_name;
    private EditText mEditText_code;
    private EditText mEditText_address;
    private EditText mEditText_Grid;
    private Spinner mSpinner_is_remove;

    /**
     * Mode flags from the arguments: where list hides the code row and shows the
     * legal-representative row, status HouseRelatedUnit hides the code and address rows, and
     * checkStatus check shows the is-remove row.
     */
    private String mWhere;
    private String mStatus;
    private String mCheckStatus;
    private String condition_gridCode;
    private String condition_name;
    private String condition_code;
    private String condition_doorplate;
    /**
     * Options for the is-remove spinner, loaded from the yes_no_status parameters in initView;
     * spinner positions are used as indexes into this list.
     */
    private List<SelectionItem> mIsRemoveList;
    private String condition_legalRepresent;
    private String condition_is_remove;
    private View mSearch_legal_represent;
    private EditText mEditText_legal_represent;
    /**
     * When equal to relatedUnit, initView hides the code row.
     */
    private String mRelatedFlag;

    /**
     * Each overload adds one more argument; keys not supplied are read as null in onCreate.
     */
    public static SbssUnitSearchFrag newInstance(String condition, String where) {
        SbssUnitSearchFrag f = new SbssUnitSearchFrag();
        Bundle args = new Bundle();
        args.putString("condition", condition);
        args.putString("where", where);
        f.setArguments(args);
        return f;
    }

    public static SbssUnitSearchFrag newInstance(String condition, String where, String relatedFlag) {
        SbssUnitSearchFrag f = new SbssUnitSearchFrag();
        Bundle args = new Bundle();
        args.putString("condition", condition);
        args.putString("where", where);
        args.putString("relatedFlag", relatedFlag);
        f.setArguments(args);
        return f;
    }

    public static SbssUnitSearchFrag newInstance(String condition, String where, String relatedFlag, String status) {
        SbssUnitSearchFrag f = new SbssUnitSearchFrag();
        Bundle args = new Bundle();
        args.putString("condition", condition);
        args.putString("where", where);
        args.putString("relatedFlag", relatedFlag);
        args.putString("status", status);
        f.setArguments(args);
        return f;
    }

    public static SbssUnitSearchFrag newInstance(String condition, String where, String relatedFlag, String status, String check_status) {
        SbssUnitSearchFrag f = new SbssUnitSearchFrag();
        Bundle args = new Bundle();
        args.putString("condition", condition);
        args.putString("where", where);
        args.putString("relatedFlag", relatedFlag);
        args.putString("status", status);
        args.putString("checkStatus", check_status);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mWhere = bundle.getString("where");
            mCheckStatus = bundle.getString("checkStatus");
            String jsonStr = bundle.getString("condition");
            // The condition JSON becomes a string map; a missing key leaves its condition field
            // null, and isRemove is kept as a code to match against the spinner later.
            Map<String, String> map = GSONUtils.fromJson(jsonStr,
                    new TypeToken<Map<String, String>>() {
                    }.getType());
            mRelatedFlag = bundle.getString("relatedFlag");
            mStatus = bundle.getString("status");
            condition_name = map.get("name");
            condition_code = map.get("code");
            condition_gridCode = map.get("gridCode");
            condition_doorplate = map.get("doorplate");
            condition_legalRepresent = map.get("legalRepresent");
            condition_is_remove = map.get("isRemove");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_sbss_unit_search, container, false);
        initView();
        // initView must run first: it looks up the text boxes and loads mIsRemoveList, both of
        // which initData uses.
        initData();
        return mView;
    }

    private void initData() {
        mEditText_name.setText(condition_name);
        mEditText_code.setText(condition_code);
        mEditText_address.setText(condition_doorplate);
        mEditText_legal_represent.setText(condition_legalRepresent);
        // The stored code is resolved only to show the grid name; with no matching record the box
        // stays empty while condition_gridCode keeps the code.
        SysGrid nowGrid = SysGridDao.getInstance().getGridByCODE(
                condition_gridCode);
        if (nowGrid != null) {
            mEditText_Grid.setText(nowGrid.getName());
        }
        // Preselection runs only when options were loaded; UIHelper matches the stored isRemove
        // code to a spinner item.
        if (mIsRemoveList != null && mIsRemoveList.size() > 0) {
            UIHelper.setSpinnerSelectionByCode(mSpinner_is_remove, mIsRemoveList, condition_is_remove);
        }
    }

    private void initView() {
        mSearch_gridCode = mView.findViewById(R.id.unit_search_gridcode);
        mSearch_name = mView.findViewById(R.id.unit_search_name);
        mSearch_code = mView.findViewById(R.id.unit_search_code);
        mSearch_address = mView.findViewById(R.id.unit_search_address);
        mSearch_legal_represent = mView.findViewById(R.id.unit_search_legal_represent);
        mSearch_is_remove = mView.findViewById(R.id.building_search_is_remove);
        mLine1 = mView.findViewById(R.id.view1);
        mLine2 = mView.findViewById(R.id.view2);
        mLine3 = mView.findViewById(R.id.view3);
        mLine4 = mView.findViewById(R.id.view4);
        mLine5 = mView.findViewById(R.id.view5);
        // The legal-representative row and divider 5 start hidden and are shown again only in the
        // list mode below.
        mSearch_legal_represent.setVisibility(View.GONE);
        mLine5.setVisibility(View.GONE);
        // The is-remove row is shown only when checkStatus is exactly check; any other value, or
        // none, hides it.
        if (StringUtils.isEmpty(mCheckStatus) || !mCheckStatus.equals("check")) {
            mSearch_is_remove.setVisibility(View.GONE);
            mLine5.setVisibility(View.GONE);
        } else {
            mLine5.setVisibility(View.VISIBLE);
        }

        // For example, with where list and checkStatus check: the code row and divider 4 are
        // hidden, the legal-representative row, divider 5 and the is-remove row are shown, and the
        // address row is hidden further down.
        if (!StringUtils.isEmpty(mWhere) && mWhere.equals("list")) {
            mSearch_code.setVisibility(View.GONE);
            mSearch_legal_represent.setVisibility(View.VISIBLE);
            mLine4.setVisibility(View.GONE);
            mLine5.setVisibility(View.VISIBLE);
        }
        // Related-unit mode hides only the code row and divider 4.
        if (!StringUtils.isEmpty(mRelatedFlag) && mRelatedFlag.equals("relatedUnit")) {
            mSearch_code.setVisibility(View.GONE);
            mLine4.setVisibility(View.GONE);
        }

        // Every row reuses the same item layout, so each text box is found by item_content inside
        // its row, hidden rows included.
        mEditText_name = (EditText) mSearch_name.findViewById(R.id.item_content);
        mEditText_code = (EditText) mSearch_code.findViewById(R.id.item_content);
        mEditText_address = (EditText) mSearch_address.findViewById(R.id.item_content);
        mEditText_legal_represent = (EditText) mSearch_legal_represent.findViewById(R.id.item_content);
        mEditText_Grid = (EditText) mSearch_gridCode.findViewById(R.id.item_content);
        // Made non-focusable so a tap opens the grid dialog instead of a keyboard.
        mEditText_Grid.setFocusable(false);
        mEditText_Grid.setHint("请选择");
        mEditText_Grid.setBackgroundResource(R.drawable.spinner_background_arrow);

        mSpinner_is_remove = (Spinner) mSearch_is_remove.findViewById(R.id.item_spinner);
        // The same list fills the spinner and later supplies the code for a selected position.
        mIsRemoveList = SysParamDao.getInstance().getParamListWithSeqByCode("yes_no_status");
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_is_remove, mIsRemoveList, getActivity(), false);

        UIHelper.setViewNameConfig(mSearch_name, "单位名称");
        UIHelper.setViewNameConfig(mSearch_code, "统一社会信用代码或组织机构代码");
        UIHelper.setViewNameConfig(mSearch_gridCode, "网格编码");
        UIHelper.setViewNameConfig(mSearch_address, "房屋套地址");
        UIHelper.setViewNameConfig(mSearch_legal_represent, "法人姓名");
        UIHelper.setViewNameConfig(mSearch_is_remove, "是否核销");

        UIHelper.setViewSignInvisible(mSearch_name);
        UIHelper.setViewSignInvisible(mSearch_code);
        UIHelper.setViewSignInvisible(mSearch_gridCode);
        UIHelper.setViewSignInvisible(mSearch_address);
        UIHelper.setViewSignInvisible(mSearch_legal_represent);
        UIHelper.setViewSignInvisible(mSearch_is_remove);

        // The address row is hidden in every mode, yet its prefilled doorplate is still sent out
        // by getData.
        mSearch_address.setVisibility(View.GONE);
        mLine3.setVisibility(View.GONE);

        // In the detail and choose modes the grid row and divider 1 are hidden.
        if ("detail".equals(mWhere) || "choose".equals(mWhere)) {
            mSearch_gridCode.setVisibility(View.GONE);
            mLine1.setVisibility(View.GONE);
        }

        // House-related mode hides the code and address rows with dividers 3 and 4.
        if (!StringUtils.isEmpty(mStatus) && mStatus.equals("HouseRelatedUnit")) {
            mSearch_code.setVisibility(View.GONE);
            mSearch_address.setVisibility(View.GONE);
            mLine4.setVisibility(View.GONE);
            mLine3.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mEditText_Grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled while the dialog is open so a second tap cannot open another dialog;
                // the callback enables it again for any button.
                mEditText_Grid.setEnabled(false);
                String gridCode = ((AppContext) getActivity().getApplication())
                        .getOrgGridCode();
                new GridSelectDialogEx(getActivity(), gridCode,
                        condition_gridCode)
                        .setDialogOnClick(new EsDialogInterface.OnClickListener() {
                            @Override
                            public void onClick(Object obj, int which) {
                                mEditText_Grid.setEnabled(true);
                                // Only which equal to 0 changes the form: a null item clears the
                                // box and sets the code to an empty string; otherwise the item's
                                // name is shown and its code stored.
                                if (which == 0) {

                                    SelectionItem object = (SelectionItem) obj;
                                    if (object == null) {
                                        mEditText_Grid.getText().clear();
                                        mEditText_Grid.setHint("请选择");
                                        condition_gridCode = "";
                                    } else {
                                        mEditText_Grid.setText(object.getName());
                                        condition_gridCode = object.getCode();
                                    }
                                }
                            }
                        }).show();
            }
        });
        // Keeps condition_is_remove in step with the spinner: position 0 gives an empty string,
        // and any other position takes the code at the same index in mIsRemoveList, so the adapter
        // and the list must stay in the same order.
        mSpinner_is_remove.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    condition_is_remove = mIsRemoveList.get(position).getCode();
                } else {
                    condition_is_remove = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Hidden rows still contribute their prefilled values; e.g. with name abc typed, grid G1
     * picked and the spinner at position 2, the map holds name abc, gridCode G1, isRemove equal to
     * the code of mIsRemoveList item 2, and code, doorplate and legalRepresent from their boxes.
     */
    public String getData() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("name", mEditText_name.getText().toString());
        map.put("code", mEditText_code.getText().toString());
        map.put("gridCode", condition_gridCode);
        map.put("doorplate", mEditText_address.getText().toString());
        map.put("legalRepresent", mEditText_legal_represent.getText().toString());
        map.put("isRemove", condition_is_remove);

        return GSONUtils.objToJson(map);
    }
}
