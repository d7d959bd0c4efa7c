/*
 * Search form for a student list. onCreate parses the JSON condition and the where mode from the
 * arguments, onCreateView builds and prefills the rows, onActivityCreated hooks up grid picking,
 * and getData turns the form back into JSON. The keys name, idNumber and gridCode are read and
 * written under the same names, so a string from getData can be passed back into newInstance to
 * rebuild the same form. condition_gridCode is the state shared by argument parsing, the grid
 * dialog callback and getData, because the grid field shows a grid name rather than its code.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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

public class SbssStudentSearchFrag extends BaseUIFragmentForV4 {
    private View mView;
    private View mSearch_gridCode;
    private View mSearch_code;
    private View mSearch_name;
    private View mSearch_address;
    private View mSearch_popType;
    private View mSearch_addressStatus;
    private View mLine1;
    private View mLine2;
    private View mLine3;
    private View mLine4;
    private View mLine5;
    private View mLine6;
    private EditText mEditText_name;
    private EditText mEditText_code;
    private EditText mEditText_Grid;

    /**
     * Mode string taken from the where argument; initView compares it against detail and choose.
     */
    private String mWhere;
    /**
     * Grid code kept apart from the grid text box, which shows only the grid name; it is set from
     * the arguments and replaced by the grid dialog.
     */
    private String condition_gridCode;
    private String condition_name;
    private String condition_code;

    /**
     * Stores the JSON condition and the mode in the arguments bundle so they are available again
     * if the fragment is re-created; condition is expected to be a JSON object whose values are
     * strings.
     */
    public static SbssStudentSearchFrag newInstance(String condition,
                                                    String where) {
        SbssStudentSearchFrag f = new SbssStudentSearchFrag();
        Bundle args = new Bundle();
        args.putString("condition", condition);
        args.putString("where", where);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mWhere = bundle.getString("where");
            String jsonStr = bundle.getString("condition");
            // The condition JSON becomes a string map; a key that is absent leaves its condition
            // field null, which shows as an empty text box once initData sets it.
            Map<String, String> map = GSONUtils.fromJson(jsonStr,
                    new TypeToken<Map<String, String>>() {
                    }.getType());
            condition_name = map.get("name");
            condition_gridCode = map.get("gridCode");
            condition_code = map.get("idNumber");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater
                .inflate(R.layout.frag_sbss_building_search, container, false);
        // initView must run before initData, since initData writes into the EditText fields that
        // initView looks up.
        initView();
        initData();
        return mView;
    }

    private void initData() {
        mEditText_name.setText(condition_name);
        mEditText_code.setText(condition_code);
        // The stored code is resolved to a grid record only to display its name; if no record
        // matches, the grid box stays empty while condition_gridCode still keeps the code.
        SysGrid nowGrid = SysGridDao.getInstance().getGridByCODE(
                condition_gridCode);
        if (nowGrid != null) {
            mEditText_Grid.setText(nowGrid.getName());
        }
    }

    private void initView() {
        mSearch_gridCode = mView.findViewById(R.id.building_search_gridcode);
        mSearch_code = mView.findViewById(R.id.building_search_code);
        mSearch_name = mView.findViewById(R.id.building_search_name);
        mSearch_address = mView.findViewById(R.id.building_search_address);
        mSearch_popType = mView.findViewById(R.id.building_search_pop_type);
        mSearch_addressStatus = mView
                .findViewById(R.id.building_search_is_remove);

        mLine1 = mView.findViewById(R.id.view1);
        mLine2 = mView.findViewById(R.id.view2);
        mLine3 = mView.findViewById(R.id.view3);
        mLine4 = mView.findViewById(R.id.view4);
        mLine5 = mView.findViewById(R.id.view5);
        mLine6 = mView.findViewById(R.id.view6);

        // The population-type and address-status rows, with their divider views, are hidden in
        // this form.
        mSearch_popType.setVisibility(View.GONE);
        mLine5.setVisibility(View.GONE);
        mSearch_addressStatus.setVisibility(View.GONE);
        mLine6.setVisibility(View.GONE);

        // Each row is built from the same item layout, so each text box is found by the
        // item_content id inside its own row.
        mEditText_name = (EditText) mSearch_name
                .findViewById(R.id.item_content);
        mEditText_code = (EditText) mSearch_code
                .findViewById(R.id.item_content);
        mEditText_Grid = (EditText) mSearch_gridCode
                .findViewById(R.id.item_content);
        // Made non-focusable so a tap on the field opens the grid dialog instead of a keyboard.
        mEditText_Grid.setFocusable(false);
        mEditText_Grid.setHint("请选择");
        mEditText_Grid.setBackgroundResource(R.drawable.spinner_background_arrow);

        UIHelper.setViewNameConfig(mSearch_code, "证件号");
        UIHelper.setViewNameConfig(mSearch_name, "名字");

        UIHelper.setViewNameConfig(mSearch_gridCode, "网格编码");

        UIHelper.setViewSignInvisible(mSearch_code);
        UIHelper.setViewSignInvisible(mSearch_name);
        UIHelper.setViewSignInvisible(mSearch_gridCode);

        // Only the name row stays visible; the ID-number and grid rows are hidden but still hold
        // their prefilled values, which getData reads back out.
        mSearch_address.setVisibility(View.GONE);
        mSearch_code.setVisibility(View.GONE);
        mSearch_gridCode.setVisibility(View.GONE);
        mLine1.setVisibility(View.GONE);
        mLine3.setVisibility(View.GONE);
        mLine4.setVisibility(View.GONE);
        // In the detail and choose modes the grid row and its divider are set to gone.
        if ("detail".equals(mWhere) || "choose".equals(mWhere)) {
            mSearch_gridCode.setVisibility(View.GONE);
            mLine1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mEditText_Grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled while the dialog is open so a second tap cannot open another dialog;
                // the dialog callback enables the field again for any button.
                mEditText_Grid.setEnabled(false);
                String gridCode = ((AppContext) getActivity().getApplication())
                        .getOrgGridCode();
                // The dialog is given the organisation grid code from the application object and
                // the currently selected grid code.
                new GridSelectDialogEx(getActivity(), gridCode,
                        condition_gridCode)
                        .setDialogOnClick(new EsDialogInterface.OnClickListener() {
                            @Override
                            public void onClick(Object obj, int which) {
                                mEditText_Grid.setEnabled(true);
                                // Only which equal to 0 changes the form: a null item clears the
                                // box, restores the hint and sets the code to an empty string;
                                // otherwise the item's name is shown and its code stored.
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

    }

    /**
     * Name and ID number come from the text boxes, the grid from condition_gridCode; for example,
     * a typed name abc and a picked grid with code G1 give a map with name abc, idNumber as
     * prefilled and gridCode G1, serialized to JSON.
     */
    public String getData() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("name", mEditText_name.getText().toString());
        map.put("idNumber", mEditText_code.getText().toString());
        map.put("gridCode", condition_gridCode);
        return GSONUtils.objToJson(map);
    }
}
