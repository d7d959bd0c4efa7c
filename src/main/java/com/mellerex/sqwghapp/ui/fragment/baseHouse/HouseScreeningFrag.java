/*
 * Builds the house-search filter screen with five rows: a grid picked through a dialog, a building
 * spinner filled from the server for that grid, a free-text house address, and two spinners of
 * system parameters for house use and management level. Each spinner list starts with a "全部" entry
 * at position 0, which maps to an empty condition string. As the user picks values, the
 * condition_* fields hold the codes used for the search. mScreendata records the display state:
 * grid text, spinner positions, address and the serialized building list. On search that JSON
 * becomes screencheck and is passed, with the conditions, to a new instance of this fragment
 * handed to the host activity together with a result list fragment, so reopening the filter
 * restores the earlier choices without fetching buildings again.
 */
package com.mellerex.sqwghapp.ui.fragment.baseHouse;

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
import com.mellerex.sqwghapp.ui.activity.baseHouse.HouseInquireActivity;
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
 * 房屋检索 筛选条件
 */

public class HouseScreeningFrag extends Fragment implements View.OnClickListener{

    /**
     * Set from getActivity() in onCreateView and used for spinner adapters and the progress
     * dialog.
     */
    private Context mContext;

    /**
     * A new dialog is created in each GetBuildingByCode run and dismissed in its onPostExecute.
     */
    private ProgressDialog mProgressDialog;

    /**
     * 所属网格
     */
    private View mGrid;

    /**
     * 所属楼栋
     */
    private View mBuild;

    /**
     * 房屋地址
     */
    private View mUnitCode;

    /**
     * 房屋实际用途
     */
    private View mHouseUse;

    /**
     * 房屋管理等级
     */
    private View mHouseManageLevel;
    private Button mSearch_Button; // 搜索Button

    /**
     * Not focusable, so it cannot be typed into; tapping it opens the grid selection dialog
     * instead.
     */
    private EditText mGrid_EditText; // 网格输入框
    private Spinner mBuild_Spinner; // 楼栋Spinner
    private EditText mUnitCode_EditText; // 房屋地址输入框
    private Spinner mHouseUse_Spinner; // 房屋实际用途Spinner
    private Spinner mHouseManageLevel_Spinner; // 房屋管理等级Spinner
    private View view;

    private SelectionItem mGird_SelcetionItem; // 网格信息

    /**
     * Codes of the current filter. For the spinner conditions an empty string means "全部". Initial
     * values come from the fragment arguments and stay null when no arguments were set.
     */
    private String condition_building_id;
    private String condition_unit_code;
    private String condition_house_use;
    private String condition_house_manage_level;
    private String condition_grid;


    /**
     * JSON text of a saved mScreendata snapshot; empty means there is no earlier state to restore.
     */
    private String screencheck = "";
    private List<String> mGridSpinnerList = new ArrayList<String>();
    private List<String> mFloorSpinnerList = new ArrayList<String>();


    /**
     * Backing lists for the spinners. After getListItem each one starts with the "全部" item.
     */
    private List<SelectionItem> mBuildSelection = new ArrayList<SelectionItem>();
    private List<SelectionItem> mFloorSelection = new ArrayList<SelectionItem>();
    private List<SelectionItem> mHouseUseSelection = new ArrayList<SelectionItem>();
    private List<SelectionItem> mHouseManageLevelSelection = new ArrayList<SelectionItem>();

    /**
     * Buildings of the selected grid, in the same order as the building spinner minus its leading
     * item, so index i here is spinner position i + 1.
     */
    private List<Building> mBuildingList = new ArrayList<Building>();

    /**
     * Keys are grid, build, unitCode, houseUse, houseManageLevel and buildList. The numeric
     * entries are spinner positions, not codes.
     */
    private JSONObject mScreendata; //记录筛选条件

    /**
     * 从listviewFragment 跳转时传递过来的参数
     * @param build_id
     * @param unitCode
     * @param houseUse
     * @param houseManageLevel
     * @param grid
     * @param screen
     * @return
     */
    public static HouseScreeningFrag newinstance(String build_id,String unitCode,String houseUse,
                                                 String houseManageLevel,String grid,String screen){
        // The argument keys written here must match the ones read back in onCreate.
        HouseScreeningFrag fragment = new HouseScreeningFrag();
        Bundle arguments = new Bundle();
        arguments.putString("buildingId", build_id);
        arguments.putString("unitCode", unitCode);
        arguments.putString("houseUse", houseUse);
        arguments.putString("houseManageLevel", houseManageLevel);
        arguments.putString("gridCode", grid);
        arguments.putString("screencheck",screen);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: null conditions and an empty
        // screencheck.
        if (getArguments() != null) {
            condition_building_id = getArguments().getString("buildingId");
            condition_unit_code = getArguments().getString("unitCode");
            condition_house_use = getArguments().getString("houseUse");
            condition_house_manage_level = getArguments().getString("houseManageLevel");
            condition_grid = getArguments().getString("gridCode");
            screencheck = getArguments().getString("screencheck");
        }

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initView must run before initSpinner, which fills the widgets it looks up. initEvent
        // runs last, so the selection listeners are attached after the adapters are set.
        mContext = getActivity();
        view = inflater.inflate(R.layout.frag_house_screening, container, false);
        initView();
        initSpinner();
        initEvent();
        return view;
    }

    private  void initView(){
        mGrid = view.findViewById(R.id.frag_house_screening_grid);
        mBuild = view.findViewById(R.id.frag_house_screening_build);
        mUnitCode = view.findViewById(R.id.frag_house_screening_unit_code);
        mHouseUse = view.findViewById(R.id.frag_house_screening_house_use);
        mHouseManageLevel = view.findViewById(R.id.frag_house_screening_house_manage_level);
        mSearch_Button = (Button) view.findViewById(R.id.frag_house_screening_search);


        // All five rows share one item layout, so each lookup is scoped to its row view to reach
        // the right item_content, item_spinner, item_name or item_sign.
        mGrid_EditText = (EditText) mGrid.findViewById(R.id.item_content);
        mGrid_EditText.setFocusable(false);
        mGrid_EditText.setHint("请选择");
        mGrid_EditText.setBackgroundColor(Color.WHITE);
        mGrid_EditText.setPadding(0, 0, 10, 0);
        // The unit text view is reused only as a drop-down arrow, so the grid row looks like a
        // spinner.
        TextView mGrid_TextView = (TextView) mGrid.findViewById(R.id.item_unit);
        mGrid_TextView.setVisibility(View.VISIBLE);
        mGrid_TextView.setBackgroundResource(R.drawable.spinner_background_arrow);

        mBuild_Spinner = (Spinner) mBuild.findViewById(R.id.item_spinner);

        mUnitCode_EditText = (EditText) mUnitCode.findViewById(R.id.item_content);
        mHouseUse_Spinner = (Spinner) mHouseUse.findViewById(R.id.item_spinner);
        mHouseManageLevel_Spinner = (Spinner) mHouseManageLevel.findViewById(R.id.item_spinner);

        TextView mGrid_NameTextView = (TextView) mGrid.findViewById(R.id.item_name);
        if (mGrid_NameTextView != null){
            mGrid_NameTextView.setText("所属网格");
    }
        setViewNameConfig(mBuild, "所属楼栋");
        TextView mUnitCode_NameTextView = (TextView) mUnitCode.findViewById(R.id.item_name);
        if (mUnitCode_NameTextView != null){
            mUnitCode_NameTextView.setText("房屋地址");
        }
        setViewNameConfig(mHouseUse, "房屋实际用途");
        setViewNameConfig(mHouseManageLevel, "房屋管理等级");

        // The item_sign marker is hidden on every row of this screen.
        TextView gridsign = (TextView) mGrid.findViewById(R.id.item_sign);
        gridsign.setVisibility(View.INVISIBLE);

        TextView buildsign = (TextView) mBuild.findViewById(R.id.item_sign);
        buildsign.setVisibility(View.INVISIBLE);

        TextView unitCodesign = (TextView) mUnitCode.findViewById(R.id.item_sign);
        unitCodesign.setVisibility(View.INVISIBLE);

        TextView houseUsesign = (TextView) mHouseUse.findViewById(R.id.item_sign);
        houseUsesign.setVisibility(View.INVISIBLE);

        TextView houseManageLeveLSign = (TextView) mHouseManageLevel.findViewById(R.id.item_sign);
        houseManageLeveLSign.setVisibility(View.INVISIBLE);

    }

    /**
     * 设置控件中名称
     * @param view
     * @param str
     */
    private void setViewNameConfig(View view,String str){
        // The null check lets rows whose layout has no item_name pass without a crash.
        TextView name = (TextView) view.findViewById(R.id.item_name);
        if (str != null && name != null){
            name.setText(str);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The grid field is disabled while the dialog is open and re-enabled in the dialog
        // callback.
        mGrid_EditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // 选择网格期间禁用网格输入框
            mGrid_EditText.setEnabled(false);
            // The organisation's grid code is the root offered by the dialog, and condition_grid
            // is passed as the current selection.
            String grid_code = ((AppContext) getActivity().getApplication()).getOrgGridCode();
            final GridSelectDialogEx pv = new GridSelectDialogEx(getActivity(),
                    grid_code,condition_grid);
            pv.setDialogOnClick(new EsDialogInterface.OnClickListener() {
                @Override
                public void onClick(Object entity, int which) {
                    // 恢复网格输入框
                    mGrid_EditText.setEnabled(true);
                    // Only a click with which equal to 0 changes the grid; any other value just
                    // re-enables the field.
                    if (which == 0) {
                        SelectionItem mAreaSelection = (SelectionItem) entity;
                        // A null entity clears the grid text and condition, but leaves the
                        // building spinner as it was.
                        if (mAreaSelection == null) {
                            mGrid_EditText.getText().clear();
                            mGrid_EditText.setHint("请选择");
                            condition_grid = "";
                        } else {
                            mGrid_EditText.setText(mAreaSelection.getName());
                            condition_grid = mAreaSelection.getCode();
                            // Picking a grid reloads its buildings; onPostExecute then resets the
                            // building spinner to "全部".
                            new GetBuildingByCode().execute();
                        }
                    }
                }
            }).show();
            }
        });
        mSearch_Button.setOnClickListener(this);
    }


    private void initSpinner(){
        // mScreendata is recreated and filled with defaults before anything is restored, so every
        // key exists even when screencheck is empty.
        mScreendata = new JSONObject();
        initData();
        try {
            mHouseUseSelection = SysParamDao.getInstance().getParamListByCode(
                    "house_use");
            mHouseManageLevelSelection = SysParamDao.getInstance()
                    .getParamListByCode("house_manage_level");
            // mBuildSelection is still empty here, so the building spinner holds only "全部" until
            // buildings are restored below or fetched later.
            mBuildSelection = getListItem(mBuildSelection);
            mHouseUseSelection = getListItem(mHouseUseSelection);
            mHouseManageLevelSelection = getListItem(mHouseManageLevelSelection);

            JSONObject jsonObject = null;
            // getString and getInt throw JSONException when a key is missing. The catch at the end
            // then skips the rest of the restoration.
            if (!StringUtils.isEmpty(screencheck)){
                jsonObject = new JSONObject(screencheck);
            }
            mGrid_EditText.setText(jsonObject == null ? "":jsonObject.getString("grid"));

            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            // An adapter with only "全部" is set first, so the spinner has one even when no building
            // list was saved.
            UIHelper.setSpinnerAdaterGravatyRight(mBuild_Spinner, mBuildSelection, mContext, 0);
            if (jsonObject != null){
                // The saved list is copied into the new snapshot, so a later search without a grid
                // change keeps it.
                String json = jsonObject.getString("buildList");
                mScreendata.put("buildList",jsonObject.getString("buildList"));

                // The saved buildList is an empty string when no buildings were ever loaded, as
                // set in initData.
                if (!StringUtils.isEmpty(json)) {
                    mBuildingList = gson.fromJson(json,
                            new TypeToken<List<Building>>() {
                            }.getType());


                    // Buildings are appended after "全部", so building i lands at position i + 1.
                    // This matches the position - 1 lookup in the building listener.
                    for (Building building : mBuildingList) {
                        SelectionItem selection = new SelectionItem(null,
                                building.getBuildName(), null);
                        mBuildSelection.add(selection);
                    }

                    // The last argument restores the saved spinner position for the building.
                    UIHelper.setSpinnerAdaterGravatyRight(mBuild_Spinner, mBuildSelection, mContext,jsonObject.getInt("build"));
                    mBuild_Spinner.setSelection(
                            mBuild_Spinner.getSelectedItemPosition(), false);
                    mScreendata.put("build",mBuild_Spinner.getSelectedItemPosition());

                }
            }

            // Saved positions are indexes into the parameter lists, so they restore the right
            // entry only while SysParamDao returns those lists in the same order.
            UIHelper.setSpinnerAdaterGravatyRight(mHouseUse_Spinner, mHouseUseSelection,
                    mContext,jsonObject == null ? 0:jsonObject.getInt("houseUse"));
            UIHelper.setSpinnerAdaterGravatyRight(mHouseManageLevel_Spinner, mHouseManageLevelSelection,
                    mContext,jsonObject == null ? 0:jsonObject.getInt("houseManageLevel"));
            mUnitCode_EditText.setText(jsonObject == null ? "":jsonObject.getString("unitCode"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each listener records the raw position in mScreendata and turns it into a condition code,
     * with position 0 ("全部") giving an empty string.
     */
    private void initEvent(){

        // 给Spinner初始化Item选择监听
        mBuild_Spinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        try {
                            mScreendata.put("build",position);
                            if (position != 0) {
                                // For example, position 3 reads mBuildingList.get(2), the third
                                // building, because the spinner list has one extra leading item.
                                condition_building_id = mBuildingList.get(
                                        position - 1).getId();
                            } else {
                                condition_building_id = "";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> view) {

                    }
                });
        mHouseUse_Spinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        try {
                            mScreendata.put("houseUse",position);
                            if (position != 0) {
                                // The house-use list itself contains "全部" at index 0, so the
                                // position indexes it directly, unlike the building case.
                                condition_house_use = mHouseUseSelection
                                        .get(position).getCode();
                            } else {
                                condition_house_use = "";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> view) {

                    }
                });
        mHouseManageLevel_Spinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        try {
                            mScreendata.put("houseManageLevel",position);
                            if (position != 0) {
                                condition_house_manage_level = mHouseManageLevelSelection
                                        .get(position).getCode();
                            } else {
                                condition_house_manage_level = "";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> view) {

                    }
                });

    }

    /**
     * Defaults for every snapshot key: empty text, position 0 and an empty building list string.
     */
    private void initData(){

        try {
            mScreendata.put("grid","");
            mScreendata.put("build",0);
            mScreendata.put("unitCode","");
            mScreendata.put("houseUse",0);
            mScreendata.put("houseManageLevel",0);
            mScreendata.put("buildList","");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns a new list and leaves the input unchanged. For example [A, B] becomes [全部, A, B],
     * and null gives just [全部].
     */
    private List<SelectionItem> getListItem(List<SelectionItem> lsi) {
        List<SelectionItem> selection = new ArrayList<SelectionItem>();
        selection.add(new SelectionItem( "","全部",""));
        if (lsi != null)
            selection.addAll(lsi);
        return selection;
    }



    /**
     * 根据网格获取楼栋
     */
    class GetBuildingByCode extends AsyncTask<Void, Void, Void> {
        /**
         * The non-cancelable dialog blocks the screen during the fetch. Resetting mBuildingList
         * keeps the previous grid's buildings from surviving a failed request.
         */
        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在获取...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            mBuildingList = new ArrayList<Building>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // condition_grid is read on the background thread, after the dialog callback has
                // already set it.
                HttpBasicVo hbv = BuildingBLL.getBuildingByGrid(condition_grid);
                // Only a zero response code with data fills the list; on failure or an
                // exception it stays empty.
                if (hbv.getResponseCode() == HttpBasicVo.SUCCESS && hbv.getData() != null) {
                    // The date pattern matches the one used when restoring the list in
                    // initSpinner.
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    mBuildingList = gson.fromJson(hbv.getData(),
                            new TypeToken<List<Building>>() {
                            }.getType());
                }
            } catch (AppException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // getListItem below returns a new list, so mBuildSelection is replaced rather than
            // refilled in place.
            mBuildSelection.clear();
            // If the request failed, mBuildingList is empty and no buildings are shown.
            if (mBuildingList != null) {
                for (Building building : mBuildingList) {
                    SelectionItem selection = new SelectionItem(null,
                            building.getBuildName(), null);
                    mBuildSelection.add(selection);
                }
                try {
                    // The fetched list is stored in the snapshot, so a restored filter screen can
                    // rebuild the building spinner without a request.
                    String json = GSONUtils.objToJson(mBuildingList);
                    mScreendata.put("buildList",json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            mBuildSelection = getListItem(mBuildSelection);
            // Position 0 selects "全部" for the new grid.
            UIHelper.setSpinnerAdaterGravatyRight(mBuild_Spinner, mBuildSelection,
                    mContext,0);
            mProgressDialog.dismiss();
        }
    }



    /**
     * Only the search button is registered with this listener.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.frag_house_screening_search:
                // With no grid chosen, the search falls back to the organisation's grid code.
                if (StringUtils.isEmpty(condition_grid)) {
                    condition_grid = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
                }
                // The address is read only at click time; there is no listener keeping it in sync.
                condition_unit_code = mUnitCode_EditText.getText().toString();
                try {
                    mScreendata.put("grid",mGrid_EditText.getText().toString());
                    mScreendata.put("unitCode",condition_unit_code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Snapshot of the whole display state, including the spinner positions set by the
                // listeners.
                screencheck = mScreendata.toString();
                // The list fragment gets only the conditions. The new filter fragment gets the
                // same conditions plus screencheck, so it reopens showing this state.
                switchFragment(HouseListViewInfoFrag.newinstance(condition_building_id,condition_unit_code,
                        condition_house_use,condition_house_manage_level,condition_grid),
                        newinstance(condition_building_id,condition_unit_code,
                                condition_house_use,condition_house_manage_level,condition_grid,screencheck));
                break;
        }
    }



     /**
      * Returns the last snapshot taken on search, or the argument value before any search.
      */
     public String getScreencheck(){
        return screencheck;
     }

    /**
     * 切换fragment
     */
    private void switchFragment(HouseListViewInfoFrag fromFragment,HouseScreeningFrag toFragment){

        // Returns without doing anything when detached; hosts other than HouseInquireActivity are
        // also ignored.
        if(getActivity() == null){
            return;
        }
        if(getActivity() instanceof HouseInquireActivity){

            HouseInquireActivity houseSearchActivity = (HouseInquireActivity) getActivity();
            houseSearchActivity.switchContent(fromFragment, toFragment);
        }

    }

    /**
     * 切换fragment
     */
    private void switchFragment(){
        // Delegates to the host's switchContent without fragments, under the same host checks as
        // the other overload.
        if(getActivity() == null){
            return;
        }

        if(getActivity() instanceof HouseInquireActivity){
            HouseInquireActivity houseSearchActivity = (HouseInquireActivity) getActivity();
            houseSearchActivity.switchContent();
        }

    }
}
