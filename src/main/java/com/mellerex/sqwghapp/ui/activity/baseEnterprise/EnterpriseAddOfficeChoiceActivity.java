/*
 * Lets the user pick an enterprise's grid, building, floor and house in cascade, then returns the
 * choice to the calling activity. Confirming a grid in the dialog starts GetBuildingByGridCode.
 * Picking a building starts GetFloorByBuildingId, and picking a floor starts
 * GetHouseByBuildingIdAndFloor. Each task fills the next spinner with a "请选择" placeholder at
 * position 0, followed by the fetched items. The listeners and tasks share the activity's list and
 * selection fields and the single progress dialog field. The save menu item checks that all four
 * levels are chosen, sets the result with the chosen values and finishes.
 */
package com.mellerex.sqwghapp.ui.activity.baseEnterprise;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.BuildingBLL;
import com.mellerex.sqwghapp.bll.HouseBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Building;
import com.mellerex.sqwghapp.entity.foundation.House;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：企业添加所在房屋界面
 */
public class EnterpriseAddOfficeChoiceActivity extends BaseActivity {

    /*所在网格*/
    private View mEnterprise_add_office_choice_grid_code;
    private TextView mGrid_code_item_sign;
    private TextView mGrid_code_item_name;
    private TextView mGrid_code_item_edittext_content;

    /*所在楼宇*/
    private View mEnterprise_add_office_choice_build_name;
    private TextView mBuild_name_item_sign;
    private TextView mBuild_name_item_name;
    private Spinner mBuild_name_item_spinner;

    /*所在楼层*/
    private View mEnterprise_add_office_choice_floor;
    private TextView mFloor_item_sign;
    private TextView mFloor_item_name;
    private Spinner mFloor_item_spinner;

    /*所在房屋*/
    private View mEnterprise_add_office_choice_house_unitcode;
    private TextView mHouse_unitcode_item_sign;
    private TextView mHouse_unitcode_item_name;
    private Spinner mHouse_unitcode_item_spinner;

    private Context mContext;
    /**
     * Result code passed to setResult on save; 1 is the same value as Activity.RESULT_FIRST_USER,
     * so callers must compare against 1 rather than RESULT_OK.
     */
    private static final int RESULT_SUBMIT = 1;
    private MenuItem mAction_save;
    private MenuItem mAction_edit;
    /**
     * Last grid confirmed in the dialog; it is null until the first confirm, and while null the
     * dialog opens with the root grid code checked.
     */
    private SelectionItem mSelectionItem;

    /*网格*/
    private String mGrid_code;
    private String mGrid_name;

    /*楼宇列表*/
    private List<Building> mBuildingList;
    /**
     * Display items for the building spinner: the placeholder at index 0, then one item per
     * mBuildingList entry in the same order.
     */
    private List<SelectionItem> mBuild_name_ListItem;
    private Building mBuilding;
    /**
     * Set from the selected building and read on the background thread by both the floor and the
     * house requests.
     */
    private String mBuildingId;
    private String mBuildingName;
    /*楼宇层列表*/
    private List<Integer> mFloorList;
    private List<SelectionItem> mFloor_ListItem;
    /**
     * Boxed so that null can mean no floor has been chosen, which the save check tests for.
     */
    private Integer mFloor;
    /*房屋列表*/
    private List<House> mHouseList;
    private List<SelectionItem> mHouse_unitcode_ListItem;
    private House mHouse;
    private String mHouseId;
    private String mHouseUnitCode;
    /**
     * Shared by all three loading tasks; each task's onPreExecute replaces it, and its
     * onPostExecute dismisses whichever dialog the field holds at that moment.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_add_office_choice);

        mContext = this;

        mEnterprise_add_office_choice_grid_code = findViewById(R.id.enterprise_add_office_choice_grid_code);
        mEnterprise_add_office_choice_build_name = findViewById(R.id.enterprise_add_office_choice_build_name);
        mEnterprise_add_office_choice_floor = findViewById(R.id.enterprise_add_office_choice_floor);
        mEnterprise_add_office_choice_house_unitcode = findViewById(R.id.enterprise_add_office_choice_house_unitcode);
        // initView looks up children inside these four containers, so it must run after they are
        // found and before the listeners below use the inner views.
        initView();

        /*选择网格*/
        mGrid_code_item_edittext_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled while the dialog is open so repeated taps do not stack dialogs; the
                // dialog callback re-enables it whichever button was pressed.
                mGrid_code_item_edittext_content.setEnabled(false);

                // The organisation's grid code roots the tree shown in the dialog; the check mark
                // starts on the root the first time and on the last confirmed grid afterwards.
                String rootCode = ((AppContext) getApplication()).getOrgGridCode();
                String checkedCode;
                if (mSelectionItem == null) {
                    checkedCode = rootCode;
                } else {
                    checkedCode = mSelectionItem.getCode();
                }
                new GridSelectDialogEx(EnterpriseAddOfficeChoiceActivity.this, rootCode, checkedCode).setDialogOnClick(new EsDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(Object tag, int which) {
                        mGrid_code_item_edittext_content.setEnabled(true);
                        if (which == 0) { // 确定
                            // The dialog hands back the chosen SelectionItem as the tag; its code
                            // drives the building request and its name is shown in the field.
                            mSelectionItem = (SelectionItem) tag;
                            mGrid_code = mSelectionItem.getCode();
                            mGrid_name = mSelectionItem.getName();
                            mGrid_code_item_edittext_content.setText(mGrid_name);
                            // Clears any error marker on the field now that it holds a value.
                            mGrid_code_item_edittext_content.setError(null);
                            // Choosing a grid reloads the building list and clears mBuilding,
                            // mFloor and mHouse until new items are picked.
                            mBuilding = null;
                            mFloor = null;
                            mHouse = null;
                            new GetBuildingByGridCode().execute();
                        }
                    }
                }).show();
            }
        });

        /*根据网格获取到楼宇集合*/
        mBuild_name_item_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so selecting it returns without touching the
                // current building, floor or house.
                if (position == 0) {
                    return;
                }
                try {
                    // The placeholder shifts indices by one: with items [请选择, A, B], position 2
                    // maps to mBuildingList.get(1), which is B.
                    mBuilding = mBuildingList.get(position - 1);
                    mBuildingId = mBuilding.getId();
                    mBuildingName = mBuilding.getBuildName();
                    mFloor = null;
                    mHouse = null;
                    // An empty id starts no floor request, so the floor spinner keeps its previous
                    // items.
                    if (!StringUtils.isEmpty(mBuildingId)) {
                        new GetFloorByBuildingId().execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /*根据楼宇获取到楼层集合*/
        mFloor_item_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    return;
                }
                try {
                    // The floor adapter holds one item per mFloorList entry plus the placeholder,
                    // so position - 1 indexes mFloorList directly. mFloor stays set until another
                    // grid or building is chosen, and the save check relies on it being non-null.
                    mFloor = mFloorList.get(position - 1);
                    // The house request reads mBuildingId and mFloor from the fields, so both must
                    // be set before execute.
                    new GetHouseByBuildingIdAndFloor().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /*根据楼宇和楼层返回房屋集合*/
        mHouse_unitcode_item_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    return;
                }
                try {
                    // mHouse is kept even if the house spinner is later reset to the placeholder,
                    // so save can still pass with a house from an earlier floor.
                    mHouse = mHouseList.get(position - 1);
                    // The id and unit code are the values put into the result intent on save.
                    mHouseId = mHouse.getId();
                    mHouseUnitCode = mHouse.getUnitCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * All four rows share one item layout with item_sign, item_name and an item_content or
     * item_spinner child; each row hides the sign and sets its own label.
     */
    private void initView() {
        /*所在网格*/
        mGrid_code_item_sign = (TextView) mEnterprise_add_office_choice_grid_code.findViewById(R.id.item_sign);
        mGrid_code_item_name = (TextView) mEnterprise_add_office_choice_grid_code.findViewById(R.id.item_name);
        mGrid_code_item_edittext_content = (TextView) mEnterprise_add_office_choice_grid_code.findViewById(R.id.item_content);
        mGrid_code_item_sign.setVisibility(View.GONE);
        mGrid_code_item_name.setText("所在网格");
        // The arrow background makes the grid row look like the spinners, and making it not
        // focusable sends taps to the click listener that opens the grid dialog instead of
        // starting text entry.
        mGrid_code_item_edittext_content.setBackgroundResource(R.drawable.spinner_background_arrow);
        mGrid_code_item_edittext_content.setHint("请选择");
        mGrid_code_item_edittext_content.setFocusable(false);
        /*所在楼宇*/
        mBuild_name_item_sign = (TextView) mEnterprise_add_office_choice_build_name.findViewById(R.id.item_sign);
        mBuild_name_item_name = (TextView) mEnterprise_add_office_choice_build_name.findViewById(R.id.item_name);
        mBuild_name_item_spinner = (Spinner) mEnterprise_add_office_choice_build_name.findViewById(R.id.item_spinner);
        mBuild_name_item_sign.setVisibility(View.GONE);
        mBuild_name_item_name.setText("所在楼宇");
        /*所在楼层*/
        mFloor_item_sign = (TextView) mEnterprise_add_office_choice_floor.findViewById(R.id.item_sign);
        mFloor_item_name = (TextView) mEnterprise_add_office_choice_floor.findViewById(R.id.item_name);
        mFloor_item_spinner = (Spinner) mEnterprise_add_office_choice_floor.findViewById(R.id.item_spinner);
        mFloor_item_sign.setVisibility(View.GONE);
        mFloor_item_name.setText("所在楼层");
        /*所在房屋*/
        mHouse_unitcode_item_sign = (TextView) mEnterprise_add_office_choice_house_unitcode.findViewById(R.id.item_sign);
        mHouse_unitcode_item_name = (TextView) mEnterprise_add_office_choice_house_unitcode.findViewById(R.id.item_name);
        mHouse_unitcode_item_spinner = (Spinner) mEnterprise_add_office_choice_house_unitcode.findViewById(R.id.item_spinner);
        mHouse_unitcode_item_sign.setVisibility(View.GONE);
        mHouse_unitcode_item_name.setText("所在房屋");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        // The save and edit items are kept from the shared menu; edit is hidden because this
        // screen only makes a new selection.
        mAction_save = menu.findItem(R.id.menu_building_add_save);
        mAction_edit = menu.findItem(R.id.menu_building_add_edit);
        mAction_edit.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_building_add_save) {
            // The grid check reads the displayed text, which is set only after a grid is
            // confirmed; the remaining checks run in cascade order, so the first missing level is
            // the one reported.
            if (StringUtils.isEmpty(mGrid_code_item_edittext_content.getText().toString())) {
                ToastUtils.showToast(mContext, "请选择所在网格");
                // Returning false keeps the activity open and skips the superclass handler.
                return false;
            } else if(mBuilding == null) {
                ToastUtils.showToast(mContext, "所在楼宇不能为空");
                return false;
            } else if(mFloor == null) {
                ToastUtils.showToast(mContext, "所在楼层不能为空");
                return false;
            } else if(mHouse == null) {
                ToastUtils.showToast(mContext, "所在房屋不能为空");
                return false;
            } else {
                // The extras carry grid code and name, building name, floor number, house id and
                // unit code; the building id is not included.
                Intent intent = new Intent();
                intent.putExtra("GridCode", mGrid_code);
                intent.putExtra("GridName",mGrid_name);
                intent.putExtra("BuildingName",mBuildingName);
                intent.putExtra("Floor",mFloor);
                intent.putExtra("HouseId",mHouseId);
                intent.putExtra("HouseUnitCode", mHouseUnitCode);
                setResult(RESULT_SUBMIT, intent);
                finish();
            }
        }
        // Other menu items, and the save item after a successful save, reach the superclass
        // handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the floor numbers for mBuildingId and rebuilds the floor spinner from them.
     */
    class GetFloorByBuildingId extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在获取...");
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses the
            // dialog.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                HttpBasicVo result = HouseBLL.getBuildingFloorNum(mBuildingId);
                // A list is parsed only when the response code is 0 and data is present. On an
                // AppException the field is set to an empty list.
                if (result.getResponseCode() == HttpBasicVo.SUCCESS && result.getData() != null)

                {
                    mFloorList = new ArrayList<Integer>();
                    Gson gson = new Gson();
                    // The data is read as a JSON array of integers; for example, [1,2,3] gives
                    // floors 1, 2 and 3.
                    mFloorList = gson.fromJson(result.getData(),
                            new TypeToken<List<Integer>>() {}.getType());


                }
            } catch (AppException e) {
                e.printStackTrace();
                mFloorList = new ArrayList<Integer>();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void res) {

            // mFloorList is written on the background thread and read here on the UI thread. A
            // non-zero response leaves the previous list in place, so the spinner is
            // rebuilt from old data only when it was already non-null.
            if (mFloorList != null) {

                mFloor_ListItem = new ArrayList<SelectionItem>();
                for (Integer f : mFloorList) {
                    // Each floor number becomes the display text of an item, so floor 3 shows as
                    // "3".
                    SelectionItem item = new SelectionItem(null, f + "", null);
                    mFloor_ListItem.add(item);
                }
                // Inserted after the loop so the placeholder sits at position 0 and each floor
                // sits at its list index plus one.
                mFloor_ListItem.add(0, new SelectionItem("", "请选择", ""));
                UIHelper.setSpinnerAdaterGravatyRight(
                        mFloor_item_spinner,
                        mFloor_ListItem, mContext, 0);
            }
            // Dismissed in every case, including when no list was built.
            mProgressDialog.dismiss();
        }
    }

    /**
     * Loads the houses on mFloor of mBuildingId and rebuilds the house spinner from them.
     */
    class GetHouseByBuildingIdAndFloor extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在获取...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                HttpBasicVo result = HouseBLL.getHouseByBuildIdAndFloor(mBuildingId, mFloor);
                if (result.getResponseCode() == HttpBasicVo.SUCCESS && result.getData() != null)

                {
                    mHouseList = new ArrayList<House>();
                    // Date fields in the house JSON are parsed with this pattern.
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    mHouseList = gson.fromJson(result.getData(),
                            new TypeToken<List<House>>() {}.getType());


                }
            } catch (AppException e) {
                e.printStackTrace();
                mHouseList = new ArrayList<House>();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void res) {

            if (mHouseList != null) {

                mHouse_unitcode_ListItem = new ArrayList<SelectionItem>();
                for (House h : mHouseList) {
                    // Houses are shown by unit code in the order returned, so adapter position
                    // minus one indexes mHouseList.
                    SelectionItem item = new SelectionItem(null, h.getUnitCode(), null);
                    mHouse_unitcode_ListItem.add(item);
                }
                mHouse_unitcode_ListItem.add(0, new SelectionItem("", "请选择", ""));
                UIHelper.setSpinnerAdaterGravatyRight(
                        mHouse_unitcode_item_spinner,
                        mHouse_unitcode_ListItem, mContext, 0);
            }
            mProgressDialog.dismiss();
        }
    }

    /**
     * Loads the buildings within mGrid_code and rebuilds the building spinner from them.
     */
    class GetBuildingByGridCode extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在获取...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // mGrid_code was set from the confirmed grid before this task was started.
                HttpBasicVo result = BuildingBLL.getBuildingByGrid(mGrid_code);
                if (result.getResponseCode() == HttpBasicVo.SUCCESS && result.getData() != null)

                {
                    mBuildingList = new ArrayList<Building>();
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    mBuildingList = gson.fromJson(result.getData(),
                            new TypeToken<List<Building>>() {
                            }.getType());

                }
            } catch (AppException e) {
                e.printStackTrace();
                mBuildingList = new ArrayList<Building>();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void res) {

            if (mBuildingList != null) {

                mBuild_name_ListItem = new ArrayList<SelectionItem>();
                for (Building b : mBuildingList) {
                    // Buildings are listed by name in response order, matching mBuildingList
                    // indices plus one once the placeholder is added.
                    SelectionItem item = new SelectionItem(null, b.getBuildName(), null);
                    mBuild_name_ListItem.add(item);
                }
                mBuild_name_ListItem.add(0, new SelectionItem("", "请选择", ""));
                UIHelper.setSpinnerAdaterGravatyRight(
                        mBuild_name_item_spinner,
                        mBuild_name_ListItem, mContext, 0);
            }
            mProgressDialog.dismiss();
        }
    }
}
