/*
 * Builds a filter form for picking units: a grid chosen through a selection dialog, a typed unit
 * name and a unit type picked from a spinner. onCreate reads the prior filter from the arguments.
 * onCreateView then runs initView, initData and initEvent in that order: each later step uses
 * views or mScreendata set up by the earlier ones. On search, the codes go to a new
 * ChoiceUnitFrag, and the form's display state goes, as JSON, to a fresh copy of this fragment.
 * The hosting ChoiceUnitActivity swaps both in, so reopening the filter shows what was entered. An
 * inner AsyncTask can load the buildings of the chosen grid into a selection list and store them
 * in the same JSON state.
 */
package com.mellerex.sqwghapp.ui.fragment.choiceFrag;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.mellerex.sqwghapp.ui.activity.choiceActivity.ChoiceUnitActivity;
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
 * 单位排查筛选
 */
public class ChoiceUnitScreeningFrag extends Fragment implements View.OnClickListener {
    /**
     * Key under which the fetched building list, as JSON, is stored in mScreendata.
     */
    private static final java.lang.String ARG_BUILDLIST = "buildList";
    private View view;
    private Context mContext;
    private View mGrid, mName, mEnterpriseType, mBuildId, mLegal, mUnit, mOrgCode;
    private Button mSearch_Button;
    private EditText mGrid_EditText, mName_EditText, mLegal_EditText, mUnit_EditText, mOrgCode_EditText;
    private Spinner mEnterpriseType_Spinner, mBuildId_Spinner;
    private SelectionItem mGird_SelcetionItem;
    /**
     * Parameter code passed to SysParamDao to load the unit type options.
     */
    private static final String TYPE_ENTERPRISE_TYPE = "unit_type";

    /**
     * After initData, index 0 holds the inserted "all" entry, so spinner positions equal list
     * indices.
     */
    private List<SelectionItem> mEnterpriseTypeSelection = new ArrayList<>();
    private List<SelectionItem> mBuildIdSelection = new ArrayList<>();
    private List<Building> mBuildingList = new ArrayList<>();
    /**
     * These keys serve both as Bundle argument keys and as keys inside the screencheck JSON.
     */
    public static final String ARG_GRID = "condition_grid";
    public static final String ARG_NAME = "condition_name";
    public static final String ARG_ENTERPRISE_TYPE = "condition_enterprise_type";
    public static final String ARG_ORG_CODE = "condition_org_code";
    public static final String ARG_UNIT = "condition_unit";
    public static final String ARG_LEGAL = "condition_legal";
    public static final String ARG_BUILD_ID = "condition_build_id";
    public static final String ARG_SCREENCHECK = "screencheck";
    /**
     * Filter values sent to the result list; condition_grid holds a grid code rather than its
     * display name, and an empty string means no filter.
     */
    private String condition_grid;
    private String condition_name;
    private String condition_enterprise_type;
    /**
     * JSON text of the form's display state from the previous search; empty means the form starts
     * with default values.
     */
    private String screencheck="";
    private ProgressDialog mProgressDialog;
    /**
     * Display state, not filter codes: the grid's shown name, the typed name and the spinner
     * position, which is what initData needs to refill the form.
     */
    private JSONObject mScreendata;


    public ChoiceUnitScreeningFrag() {
        // Required empty public constructor
    }

    /**
     * Packing the values into arguments lets them survive the fragment being re-created by the
     * system.
     */
    public static ChoiceUnitScreeningFrag newInstance(String condition_grid, String condition_name, String condition_enterprise_type,String screencheck) {
        ChoiceUnitScreeningFrag fragment = new ChoiceUnitScreeningFrag();
        Bundle args = new Bundle();
        args.putString(ARG_GRID, condition_grid);
        args.putString(ARG_NAME, condition_name);
        args.putString(ARG_ENTERPRISE_TYPE, condition_enterprise_type);
        args.putString(ARG_SCREENCHECK,screencheck);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the conditions stay null and screencheck keeps its empty default.
        if (getArguments() != null) {
            condition_grid = getArguments().getString(ARG_GRID);
            condition_name = getArguments().getString(ARG_NAME);
            condition_enterprise_type = getArguments().getString(ARG_ENTERPRISE_TYPE);
            screencheck = getArguments().getString(ARG_SCREENCHECK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContext = getActivity();
        // initView must run first because initData and initEvent use the view fields it assigns.
        view = inflater.inflate(R.layout.frag_enterprise_screening, container, false);
        initView();
        initData();
        initEvent();
        return view;
    }

    private void initView() {
        mGrid = view.findViewById(R.id.frag_enterprise_screening_grid);
        mName = view.findViewById(R.id.frag_enterprise_screening_name);
        mEnterpriseType = view.findViewById(R.id.frag_enterprise_screening_enterprise_type);
        mGrid_EditText = (EditText) mGrid.findViewById(R.id.item_content);
        // Not focusable, so the field cannot be typed into and acts only as a button that opens
        // the grid dialog.
        mGrid_EditText.setFocusable(false);
        mGrid_EditText.setHint("请选择");
        mGrid_EditText.setBackgroundColor(0xffffffff);
        mGrid_EditText.setPadding(0,0,10,0);
        // The unit label is shown with an arrow background so the grid field looks like the
        // spinner below it.
        TextView mId_TextView = (TextView) mGrid.findViewById(R.id.item_unit);
        mId_TextView.setVisibility(View.VISIBLE);
        mId_TextView.setBackgroundResource(R.drawable.spinner_background_arrow);
        mName_EditText = (EditText) mName.findViewById(R.id.item_content);

        mEnterpriseType_Spinner = (Spinner) mEnterpriseType.findViewById(R.id.item_spinner);
        mSearch_Button = (Button) view.findViewById(R.id.frag_enterprise_screening_search);


        setViewNameConfig(mGrid, "所属网格");
        setViewNameConfig(mName, "单位名称");
        TextView textView = (TextView) mEnterpriseType.findViewById(R.id.item_name);
        if (textView != null) {
            textView.setText("单位类型");
        }

        setItemSignInvisival(mGrid);
        setItemSignInvisival(mName);
        TextView item_signInvisival = (TextView) mEnterpriseType.findViewById(R.id.item_sign);
        item_signInvisival.setVisibility(View.INVISIBLE);
    }

    private void setViewNameConfig(View view, String configName) {
        TextView textView = (TextView) view.findViewById(R.id.item_name);
        if (configName != null&&textView != null) {
            textView.setText(configName);
        }
    }

    private void setItemSignInvisival(View view) {
        TextView textView = (TextView) view.findViewById(R.id.item_sign);
        if (textView != null) {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Example: screencheck
     * {"condition_grid":"A","condition_name":"B","condition_enterprise_type":2} puts A and B into
     * the fields and selects spinner position 2. A missing key throws JSONException, which is
     * caught and skips the remaining steps, including the spinner setup.
     */
    private void initData() {
        initScreenDate();
        try {
            JSONObject jsonObject = null;
            if (!StringUtils.isEmpty(screencheck))
            {
                jsonObject = new JSONObject(screencheck);
            }

            mEnterpriseTypeSelection = SysParamDao.getInstance().getParamListByCode(TYPE_ENTERPRISE_TYPE);
            // The "all" entry has an empty code, so selecting position 0 clears the type filter.
            mEnterpriseTypeSelection.add(0, new SelectionItem("", "全部", ""));
            mGrid_EditText.setText(jsonObject == null ? "" : jsonObject.getString(ARG_GRID));
            mName_EditText.setText(jsonObject == null ? "" : jsonObject.getString(ARG_NAME));

            //初始化
            UIHelper.setSpinnerAdaterGravatyRight(mEnterpriseType_Spinner, mEnterpriseTypeSelection, mContext, jsonObject == null ? 0 : jsonObject.getInt(ARG_ENTERPRISE_TYPE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the state to defaults each time initData runs, before any restored values are read.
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

    private void initEvent() {
        mGrid_EditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled while the dialog is open so repeated taps do not stack dialogs; the
                // dialog callback enables it again.
                mGrid_EditText.setEnabled(false);
                String orgGridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
                // The dialog gets the app's org grid code and the currently chosen grid code.
                GridSelectDialogEx mGridSelectDialog = new GridSelectDialogEx(getActivity(), orgGridCode, condition_grid);
                mGridSelectDialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(Object o, int which) {
                        mGrid_EditText.setEnabled(true);
                        // Only which == 0 changes the selection; other results just re-enable the
                        // field.
                        switch (which) {
                            case 0://确定回调
                                SelectionItem mSelectionItem = (SelectionItem) o;
                                // A null confirmation clears both the shown text and the grid
                                // code.
                                if (mSelectionItem == null) {
                                    mGrid_EditText.getText().clear();
                                    mGrid_EditText.setHint("请选择");
                                    condition_grid = "";
                                } else {
                                    mGrid_EditText.setText(mSelectionItem.getName());
                                    //实体为获取code
                                    condition_grid = mSelectionItem.getCode();
                                }
                                break;
                        }
                    }
                });
                mGridSelectDialog.show();
            }
        });

        mSearch_Button.setOnClickListener(this);

        mEnterpriseType_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position, not the code, is stored because initData restores the spinner
                    // by index.
                    mScreendata.put(ARG_ENTERPRISE_TYPE, position);
                    if (position != 0) {
                        // Position 0 is the "all" entry, so it maps to an empty type code.
                        condition_enterprise_type = mEnterpriseTypeSelection.get(position).getCode();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_enterprise_screening_search:
                // Falls back to the app's org grid code when no grid was picked; the saved display
                // text stays empty, because mScreendata takes the field's text, not the code.
                if (StringUtils.isEmpty(condition_grid)) {
                    AppContext appContext = (AppContext) mContext.getApplicationContext();
                    condition_grid = appContext.getOrgGridCode();
                }
                condition_name = mName_EditText.getText().toString();

                try {
                    // The shown grid name goes into the JSON, while the code travels separately as
                    // ARG_GRID, so the restored form shows the name and keeps the code.
                    mScreendata.put(ARG_GRID, mGrid_EditText.getText().toString());
                    mScreendata.put(ARG_NAME, condition_name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                screencheck = mScreendata.toString();
                // The result list gets the codes; the new screening fragment gets the same codes
                // plus the serialized state, so returning to the filter shows the last search.
                switchFragment(ChoiceUnitFrag.newInstance(condition_grid, condition_name, condition_enterprise_type), newInstance(condition_grid, condition_name, condition_enterprise_type, screencheck));
                break;
        }
    }

    private void switchFragment(ChoiceUnitFrag frag,ChoiceUnitScreeningFrag frag1) {
        // A detached fragment, or a host that is not ChoiceUnitActivity, makes the search do
        // nothing.
        if (getActivity() == null) {
            return;
        }

        if (getActivity() instanceof ChoiceUnitActivity) {
            ChoiceUnitActivity fca = (ChoiceUnitActivity) getActivity();
            fca.switchContent(frag, frag1);
        }
    }

    /**
     * onPreExecute shows a non-cancelable progress dialog, doInBackground fetches buildings for
     * condition_grid, and onPostExecute binds the spinner and dismisses the dialog on the UI
     * thread.
     */
    class GetBuildingByCode extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在获取...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... parmas) {
            try {
                HttpBasicVo hb = BuildingBLL.getBuildingByGrid(condition_grid);
                // The list is replaced only on a successful response with data; otherwise the
                // previous mBuildingList is listed again.
                if (hb.getResponseCode() == HttpBasicVo.SUCCESS && hb.getData() != null) {
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    mBuildingList = gson.fromJson(hb.getData(), new TypeToken<List<Building>>() {
                    }.getType());
                }
                //赋值list前先清空数据
                mBuildIdSelection.clear();
                if (mBuildingList != null) {
                    for (Building b : mBuildingList) {
                        // Items carry only the building name, with null id and code.
                        SelectionItem item = new SelectionItem(null, b.getBuildName(), null);
                        mBuildIdSelection.add(item);
                    }

                    try {
                        String result = GSONUtils.objToJson(mBuildingList);
                        // Putting the list into mScreendata includes it in screencheck at the next
                        // search.
                        mScreendata.put(ARG_BUILDLIST, result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (AppException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Inserted after the background fill so index 0 is always "all" when the spinner is
            // bound with position 0.
            mBuildIdSelection.add(0, new SelectionItem("", "全部", ""));
            //初始化
            UIHelper.setSpinnerAdaterGravatyRight(mBuildId_Spinner, mBuildIdSelection, mContext, 0);
            mProgressDialog.dismiss();
        }
    }
}
