/*
 * Shows a place filter form with grid, place name, place type and a key-place flag, and hands the
 * chosen conditions to the hosting activity. The constructor arguments hold the previous query
 * conditions and a JSON snapshot string of the form. onCreate reads the arguments. onCreateView
 * then runs initView, initdata and initEvent in that order, because each step uses the views or
 * data set up by the step before it. The listeners update both the condition fields and
 * mScreendata. The search button serialises the snapshot and swaps in a new list fragment plus a
 * new copy of this fragment.
 */
package com.mellerex.sqwghapp.ui.fragment.basePlace;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.activity.basePlace.PlaceInquireActivity;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场所卡管理--筛选
 */
public class PlaceScreeningFrag extends Fragment implements View.OnClickListener {
    private static final String CODE_PLACE_TYPE = "placeType";// 场所类型

    public static final String ARG_SCREENCHECK = "screenCheck";
    public static final String ARG_GRID = "gridCode";
    public static final String ARG_NAME = "name";// 场所名称
    public static final String ARG_PLACE_TYPE = "placeType";// 场所类型
    public static final String ARG_IS_KEY_PLACE = "isKeyPlace";// 是否重点场所：0否 1是

    // view
    private View view;
    private View mGrid;// 所属网格
    private View mName;// 场所名称
    private View mPlaceType;// 类型
    private View mIsKeyPlace;// 重点场所

    private Context mContext;
    private EditText mGrid_EditText;
    private EditText mName_EditText;
    private Spinner mPlaceType_Spinner;
    private CheckBox mIsKeyPlace_CheckBox;

    private Button mSearch_Button;// 查询按钮

    // Data
    private String screencheck = "";
    private String condition_name;// 场所名称
    private String condition_grid;// 所属网格
    private String condition_place_type;// 场所类型
    /**
     * -1 stands for no key-place filter. Once the checkbox listener has run, the value is always 1
     * or 0.
     */
    private int condition_is_key_place = -1;// 是否重点：0否 1是 -1为其它
    /**
     * Holds the form state in display terms: the grid field's text and the spinner position, not
     * codes. It is serialised into screencheck so a later instance can restore the form.
     */
    private JSONObject mScreendata;
    private List<SelectionItem> mPlaceTypeSelection = new ArrayList<SelectionItem>();
    private SelectionItem mGird_SelcetionItem;

    /**
     * screenCheck is the JSON snapshot written on a previous search. An empty string makes
     * initdata fill the form with defaults.
     */
    public static PlaceScreeningFrag newInstance(String gridCode, String name,
                                                 String placeType, int isKeyPlace, String screenCheck) {
        PlaceScreeningFrag fragment = new PlaceScreeningFrag();
        Bundle args = new Bundle();
        args.putString(ARG_GRID, gridCode);
        args.putString(ARG_NAME, name);
        args.putString(ARG_PLACE_TYPE, placeType);
        args.putInt(ARG_IS_KEY_PLACE, isKeyPlace);
        args.putString(ARG_SCREENCHECK, screenCheck);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            condition_grid = getArguments().getString(ARG_GRID);
            condition_name = getArguments().getString(ARG_NAME);
            condition_place_type = getArguments().getString(ARG_PLACE_TYPE);
            // newInstance always stores this int, so the value passed in is used as is.
            condition_is_key_place = getArguments().getInt(ARG_IS_KEY_PLACE);
            screencheck = getArguments().getString(ARG_SCREENCHECK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must be inflated before initView, because every lookup below searches inside
        // view.
        view = inflater.inflate(R.layout.frag_place_screening, container,
                false);
        mContext = getActivity();
        initView();
        initdata();
        initEvent();
        return view;
    }

    private void initView() {
        mGrid = view.findViewById(R.id.frag_place_screening_grid);
        mName = view.findViewById(R.id.frag_place_screening_name);
        mPlaceType = view.findViewById(R.id.frag_place_screening_place_type);
        mIsKeyPlace = view.findViewById(R.id.frag_place_screening_is_key_place);

        mGrid_EditText = (EditText) mGrid.findViewById(R.id.item_content);
        // Not focusable, so tapping the field does not open the keyboard; the click listener in
        // initEvent opens the grid dialog instead.
        mGrid_EditText.setFocusable(false);
        mGrid_EditText.setHint("请选择");
        mGrid_EditText.setBackgroundColor(0xffffffff);
        mGrid_EditText.setPadding(0, 0, 10, 0);

        TextView gridUnit = (TextView) mGrid.findViewById(R.id.item_unit);
        gridUnit.setVisibility(View.VISIBLE);
        gridUnit.setBackgroundResource(R.drawable.spinner_background_arrow);

        mName_EditText = (EditText) mName.findViewById(R.id.item_content);
        mPlaceType_Spinner = (Spinner) mPlaceType.findViewById(R.id.item_spinner);
        mIsKeyPlace_CheckBox = (CheckBox) mIsKeyPlace.findViewById(R.id.item_singlecheck);

        mSearch_Button = (Button) view.findViewById(R.id.frag_place_screening_search);


        TextView gridNameTv = (TextView) mGrid.findViewById(R.id.item_name);
        if (gridNameTv != null) {
            gridNameTv.setText("所属网格");
        }
        TextView nameNameTv = (TextView) mName.findViewById(R.id.item_name);
        if (nameNameTv != null) {
            nameNameTv.setText("场所名称");
        }
        TextView typeNameTv = (TextView) mPlaceType.findViewById(R.id.item_name);
        if (typeNameTv != null) {
            typeNameTv.setText("类型");
        }
        TextView keyNameTv = (TextView) mIsKeyPlace.findViewById(R.id.item_name);
        if (keyNameTv != null) {
            keyNameTv.setText("重点场所");
        }
        TextView gridSignTv = (TextView) mGrid.findViewById(R.id.item_sign);
        if (gridSignTv != null) {
            gridSignTv.setVisibility(View.INVISIBLE);
        }
        TextView nameSignTv = (TextView) mName.findViewById(R.id.item_sign);
        if (nameSignTv != null) {
            nameSignTv.setVisibility(View.INVISIBLE);
        }
        TextView typeSignTv = (TextView) mPlaceType.findViewById(R.id.item_sign);
        if (typeSignTv != null) {
            typeSignTv.setVisibility(View.INVISIBLE);
        }
        TextView keySignTv = (TextView) mIsKeyPlace.findViewById(R.id.item_sign);
        if (keySignTv != null) {
            keySignTv.setVisibility(View.INVISIBLE);
        }
    }

    private void initdata() {
        // Resets the snapshot to defaults first. The restored values below go into the views; only
        // isKeyPlace is also copied into mScreendata.
        initScreenDate();
        JSONObject data = null;
        try {
            // When screencheck is empty, data stays null and every field gets its empty or default
            // value.
            if (!(StringUtils.isEmpty(screencheck)))
                data = new JSONObject(screencheck);
            mPlaceTypeSelection = SysParamDao.getInstance()
                    .getParamListByCode(CODE_PLACE_TYPE);
            // Inserts the "全部" entry at index 0, so spinner position 0 means no type filter.
            // Position n therefore maps to mPlaceTypeSelection.get(n), as onItemSelected expects.
            mPlaceTypeSelection.add(0, new SelectionItem("", "全部", ""));
            // getString throws JSONException if the key is missing. The catch below then skips all
            // the remaining restore steps.
            mGrid_EditText.setText(data == null ? "" : data.getString("gridCode"));
            mName_EditText.setText(data == null ? "" : data.getString("name"));
            UIHelper.setSpinnerAdaterGravatyRight(mPlaceType_Spinner,
                    mPlaceTypeSelection, mContext, data == null ? 0 : data.getInt("placeType"));
            if (data != null) {
                mScreendata.put("isKeyPlace", data.getInt("isKeyPlace"));
                if (data.getInt("isKeyPlace") == 1) {
                    mIsKeyPlace_CheckBox.setChecked(true);
                } else {
                    mIsKeyPlace_CheckBox.setChecked(false);
                }
            } else {
                mIsKeyPlace_CheckBox.setChecked(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initScreenDate() {
        mScreendata = new JSONObject();
        try {
            mScreendata.put("gridCode", "");
            mScreendata.put("name", "");
            mScreendata.put("placeType", 0);
            mScreendata.put("isKeyPlace", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        mGrid_EditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabled so a second tap cannot open another dialog while one is showing. The
                // dialog callback enables it again.
                mGrid_EditText.setEnabled(false);
                String orgGridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
                new GridSelectDialogEx(getActivity(), orgGridCode,
                        condition_grid).setDialogOnClick(new EsDialogInterface.OnClickListener() {

                    @Override
                    public void onClick(Object args, int type) {
                        mGrid_EditText.setEnabled(true);
                        // Only type 0 changes the grid. Any other type just enables the field
                        // again and keeps the current value.
                        if (type == 0) {
                            SelectionItem selectionItem = (SelectionItem) args;
                            // A null selection clears the grid filter: the text is emptied and
                            // condition_grid becomes "".
                            if (selectionItem == null) {
                                mGrid_EditText.getText().clear();
                                mGrid_EditText.setHint("请选择");
                                condition_grid = "";
                            } else {
                                mGrid_EditText.setText(selectionItem.getName());
                                condition_grid = selectionItem.getCode();
                            }
                        }
                    }
                }).show();
            }
        });
        mSearch_Button.setOnClickListener(this);
        mPlaceType_Spinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View itemView,
                                               int position, long id) {
                        try {
                            // Saves the position so initdata can restore the spinner. For example,
                            // position 3 sets condition_place_type to
                            // mPlaceTypeSelection.get(3).getCode().
                            mScreendata.put("placeType", position);
                            if (position != 0) {
                                condition_place_type = mPlaceTypeSelection.get(
                                        position).getCode();
                            } else {
                                // Position 0 is the "全部" entry, so the type filter is cleared.
                                condition_place_type = "";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
        mIsKeyPlace_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    condition_is_key_place = 1;

                } else {
                    condition_is_key_place = 0;

                }
                try {
                    // Keeps the snapshot's isKeyPlace in step with the condition field.
                    mScreendata.put("isKeyPlace", condition_is_key_place);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_place_screening_search:
                // condition_grid keeps the value set earlier by the dialog or the arguments.
                condition_name = mName_EditText.getText().toString();
                try {
                    // The grid field's display text is stored under "gridCode", and initdata later
                    // puts that same text back into the field.
                    mScreendata.put("gridCode", mGrid_EditText.getText().toString());
                    mScreendata.put("name", condition_name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The snapshot must be serialised before the new screening fragment is built,
                // because that fragment receives the string.
                screencheck = mScreendata.toString();
                // Builds a list fragment from the current conditions and a fresh screening
                // fragment that carries the same conditions and snapshot. Reopening the filter
                // therefore shows the last search.
                switchFragment(
                        PlaceListViewFrag.newInstance(condition_grid,
                                condition_name, condition_place_type,
                                condition_is_key_place), PlaceScreeningFrag
                                .newInstance(condition_grid, condition_name,
                                        condition_place_type,
                                        condition_is_key_place, screencheck));
                break;
        }
    }

    private void switchFragment(PlaceListViewFrag listFrag,
                                PlaceScreeningFrag screeningFrag) {
        // A detached fragment has no activity, so nothing is switched.
        if (getActivity() == null) {
            return;
        }
        // Only a PlaceInquireActivity host switches content; any other host ignores the search.
        if (getActivity() instanceof PlaceInquireActivity) {
            PlaceInquireActivity ca = (PlaceInquireActivity) getActivity();
            ca.switchContent(listFrag, screeningFrag);
        }
    }
}
