/*
 * Hosts one search form, chosen by the launch extras, and hands its query string back to the
 * caller. onCreate copies the extras into fields. initView then matches the btype and type values
 * against the TYPE_ constants, sets a title and adds at most one fragment to the container,
 * keeping a reference in the matching field. When the submit menu item is tapped,
 * onOptionsItemSelected walks a similar chain, reads getData from the fragment that was created,
 * stores it under the result extra and finishes with result code 1717. The two chains must stay in
 * step, because a type that initView builds but the submit chain does not read returns an Intent
 * with no result.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssBuildSearchFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssChooseHouseBuildSearchFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssChooseHouseSearchFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssChooseRelatedHouseBuildSearchFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssCzcPopSearchFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssCzcUnitSearchFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssDoorplateSearchFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssEmployeeSearchFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssFacilitiesSearchFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssHouseBuildSearchFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssHouseSearchFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssIllegalBuildingSearchFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssMonistorSearchFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssOffLineDownLoadListSearchFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssPopulationSearchFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssRelatableHouseBuildSearchFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssStudentSearchFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssUnitSearchFrag;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

/**
 * 搜索：房屋套，建筑物，门牌号，人口实有，从业人员
 */
public class SbssSearchActivity extends BaseFragmentActivity {
    /**
     * Values for the type extra; each one selects a branch in both initView and
     * onOptionsItemSelected. TYPE_BUILDING is also compared against the btype extra, and in
     * initView that comparison wins over any type value.
     */
    public static final String TYPE_DOORPLATE = "doorplate";
    public static final String TYPE_BUILDING = "building";
    public static final String TYPE_HOUSE = "house";
    public static final String TYPE_HOUSE_BUIDING = "house_build";
    public static final String TYPE_POPULATION = "population";
    public static final String TYPE_UNIT = "unit";
    public static final String TYPE_UNIT_HOUSE = "unit_house";
    public static final String TYPE_EMPLOYEE = "employee";
    public static final String TYPE_OFFLINEDOWN = "offline";
    public static final String TYPE_RELATABLE_HOUSEBUILD = "relatableHouseBuild";
    public static final String TYPE_STUDENT = "student";
    public static final String TYPE_CHOOSE_HOUSEBUILD = "chooseHouseBuild";
    public static final String TYPE_CHOOSE_HOUSE = "chooseHouse";
    public static final String TYPE_CHOOSE_FACILITIES = "facilities";
    public static final String TYPE_CHOOSE_MONITOR = "monitor";
    public static final String TYPE_CHOOSE_HOUSEBUILD_CZC = "housebuild_czc";
    public static final String TYPE_CHOOSE_HOUSE_CZC = "house_czc";
    public static final String TYPE_CHOOSE_UNIT_CZC = "unit_czc";
    public static final String TYPE_CHOOSE_POP_CZC = "pop_czc";
    public static final String TYPE_ILLEGAL_BUIDING = "illegal_building";
    public static final String WHERE_ILLEGAL_BUILDING = "illegal_building";

    /**
     * Condition extra, passed unchanged as the first argument to whichever fragment's newInstance
     * is called.
     */
    private String mCoondition;
    private String mType;
    /**
     * Btype extra. When it equals TYPE_BUILDING it overrides mType in initView, and the house
     * (suite) form is shown. The "" initializer is replaced by whatever getString returns in
     * onCreate.
     */
    private String bType = "";
    /**
     * Where extra, passed to every fragment. It also picks the house title in initView
     * ("doorplate_detail") and turns on the empty-query check for population on submit ("choose").
     */
    private String mWhere;
    /**
     * Only the field that matches the chosen type is assigned; the rest stay null, and the null
     * checks in onOptionsItemSelected rely on that to skip branches.
     */
    private SbssDoorplateSearchFrag mDoorplateSearchFrag;
    private SbssBuildSearchFrag mBuildSearchFrag;
    private SbssHouseSearchFrag mHouseSearchFrag;
    private SbssPopulationSearchFrag mPopulationFrag;
    private SbssUnitSearchFrag mUnitSearchFrag;
    private SbssEmployeeSearchFrag mEmployeeSearchFrag;
    private SbssOffLineDownLoadListSearchFrag mOffLineDownLoadListSearchFrag;
    private SbssHouseBuildSearchFrag mSbssHouseBuildSearchFrag;
    private SbssRelatableHouseBuildSearchFrag mSbssRelatableHouseBuildSearchFrag;
    private SbssStudentSearchFrag mSbssStudentSearchFrag;
    private SbssChooseHouseBuildSearchFrag mSbssChooseHouseBuildSearchFrag;
    private SbssChooseHouseSearchFrag mSbssChooseHouseSearchFrag;
    private SbssChooseRelatedHouseBuildSearchFrag mSbssChooseRelatedHouseBuildSearchFrag;
    private SbssFacilitiesSearchFrag mSbssFacilitiesSearchFrag;
    private SbssMonistorSearchFrag mSbssMonistorSearchFrag;
    private SbssIllegalBuildingSearchFrag mSbssIllegalBuildingSearchFrag;
    private SbssCzcUnitSearchFrag mSbssCzcUnitSearchFrag;
    private SbssCzcPopSearchFrag mSbssCzcPopSearchFrag;

    private Context mContext;
    /**
     * Read with getBoolean, so an absent flag extra gives false; only the house form receives it.
     */
    private boolean mFlag;
    /**
     * Passed only to the unit form.
     */
    private String mRelatedFlag;
    /**
     * Passed only to the two house-form branches that take five arguments.
     */
    private String mRelatedStatus;
    /**
     * Passed only to the unit form, alongside mRelatedFlag.
     */
    private String mStatus;
    /**
     * Passed to the doorplate, house, population, unit, house-build and related-house-build forms;
     * the other forms get only condition and where.
     */
    private String mCheckStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide R.id.container, the view that every fragment in initView is
        // added into.
        setContentView(R.layout.com_frame_container);
        mContext = this;
        // Assumes the launching Intent carries an extras Bundle; each value is read once here and
        // never re-read afterwards.
        mCoondition = getIntent().getExtras().getString("condition");
        mType = getIntent().getExtras().getString("type");
        bType = getIntent().getExtras().getString("btype");
        mWhere = getIntent().getExtras().getString("where");
        mFlag = getIntent().getExtras().getBoolean("flag");
        mRelatedFlag = getIntent().getExtras().getString("relatedFlag");
        mRelatedStatus = getIntent().getExtras().getString("relatedStatus");
        mStatus = getIntent().getExtras().getString("status");
        mCheckStatus = getIntent().getExtras().getString("checkStatus");
        // Runs after every field is set, because each newInstance call below takes those fields as
        // arguments.
        initView();
    }

    private void initView() {
        // One transaction is begun, but it is committed only inside the branch that matches; if no
        // branch matches, nothing is added and the container stays empty.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A form restored after recreation is dropped in the same transaction, so only the form
        // held in the matching field stays in the container.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.container);
        if (restored != null) {
            ft.remove(restored);
        }
        // Btype is tested first, so it takes priority. For example, btype="building" with
        // type="building" shows the house (suite) form here, not the building form.
        if (!StringUtils.isEmpty(bType) && bType.equals(TYPE_BUILDING)) {
            setTitle("搜索房屋（套）");
            mHouseSearchFrag = SbssHouseSearchFrag.newInstance(
                    mCoondition, mWhere, TYPE_BUILDING);
            // The empty tag leaves no way to look the fragment up by tag, so the field reference
            // is the only handle that submit uses.
            ft.add(R.id.container, mHouseSearchFrag, "").commit();
        } else if (mType.equals(TYPE_BUILDING)) {
            setTitle("搜索建筑物");
            mBuildSearchFrag = SbssBuildSearchFrag.newInstance(mCoondition,
                    mWhere);
            ft.add(R.id.container, mBuildSearchFrag, "").commit();
        } else if (mType.equals(TYPE_DOORPLATE)) {
            setTitle("搜索门牌号");
            mDoorplateSearchFrag = SbssDoorplateSearchFrag.newInstance(
                    mCoondition, mWhere, mCheckStatus);
            ft.add(R.id.container, mDoorplateSearchFrag, "").commit();
        } else if ("doorplate_detail".equals(mWhere)
                && mType.equals(TYPE_HOUSE)) {
            setTitle("搜索房屋（栋）");
            mHouseSearchFrag = SbssHouseSearchFrag.newInstance(mCoondition,
                    mWhere, mFlag, mRelatedStatus, mCheckStatus);
            ft.add(R.id.container, mHouseSearchFrag, "").commit();
        } else if (mType.equals(TYPE_HOUSE)) {
            setTitle("搜索房屋（套）");
            mHouseSearchFrag = SbssHouseSearchFrag.newInstance(mCoondition,
                    mWhere, mFlag, mRelatedStatus, mCheckStatus);
            ft.add(R.id.container, mHouseSearchFrag, "").commit();
        } else if (mType.equals(TYPE_UNIT_HOUSE)) {
            setTitle("搜索房屋（套）");
            // Reuses the house form through its three-argument overload, passing TYPE_UNIT where
            // the btype branch passes TYPE_BUILDING.
            mHouseSearchFrag = SbssHouseSearchFrag.newInstance(mCoondition,
                    mWhere, TYPE_UNIT);
            ft.add(R.id.container, mHouseSearchFrag, "").commit();
        } else if (mType.equals(TYPE_POPULATION)) {
            setTitle("搜索人口");
            mPopulationFrag = SbssPopulationSearchFrag.newInstance(mCoondition,
                    mWhere, mCheckStatus);
            ft.add(R.id.container, mPopulationFrag, "").commit();
        } else if (mType.equals(TYPE_UNIT)) {
            setTitle("搜索单位");
            mUnitSearchFrag = SbssUnitSearchFrag.newInstance(mCoondition,
                    mWhere, mRelatedFlag, mStatus, mCheckStatus);
            ft.add(R.id.container, mUnitSearchFrag, "").commit();
        } else if (mType.equals(TYPE_EMPLOYEE)) {
            setTitle("搜索从业人员");
            mEmployeeSearchFrag = SbssEmployeeSearchFrag.newInstance(
                    mCoondition, mWhere);
            ft.add(R.id.container, mEmployeeSearchFrag, "").commit();
        } else if (mType.equals(TYPE_OFFLINEDOWN)) {
            setTitle("搜索离线下载");
            mOffLineDownLoadListSearchFrag = SbssOffLineDownLoadListSearchFrag
                    .newInstance(mCoondition, mWhere);
            ft.add(R.id.container, mOffLineDownLoadListSearchFrag, "").commit();
        } else if (mType.equals(TYPE_HOUSE_BUIDING)) {
            setTitle("搜索房屋（栋）");
            mSbssHouseBuildSearchFrag = SbssHouseBuildSearchFrag.newInstance(mCoondition, mWhere, mCheckStatus);
            ft.add(R.id.container, mSbssHouseBuildSearchFrag, "").commit();

        } else if (mType.equals(TYPE_RELATABLE_HOUSEBUILD)) {
            setTitle("搜索房屋（栋）");
            mSbssRelatableHouseBuildSearchFrag = SbssRelatableHouseBuildSearchFrag
                    .newInstance(mCoondition, mWhere);
            ft.add(R.id.container, mSbssRelatableHouseBuildSearchFrag, "")
                    .commit();
        } else if (mType.equals(TYPE_STUDENT)) {
            setTitle("搜索学生");
            mSbssStudentSearchFrag = SbssStudentSearchFrag.newInstance(
                    mCoondition, mWhere);
            ft.add(R.id.container, mSbssStudentSearchFrag, "").commit();
        } else if (mType.equals(TYPE_CHOOSE_HOUSE)) {
            setTitle("搜索房屋套");
            mSbssChooseHouseSearchFrag = SbssChooseHouseSearchFrag.newInstance(
                    mCoondition, mWhere);
            ft.add(R.id.container, mSbssChooseHouseSearchFrag, "").commit();
        } else if (mType.equals(TYPE_CHOOSE_HOUSEBUILD)) {
            setTitle("搜索门牌栋");
            mSbssChooseHouseBuildSearchFrag = SbssChooseHouseBuildSearchFrag
                    .newInstance(mCoondition, mWhere);
            ft.add(R.id.container, mSbssChooseHouseBuildSearchFrag, "").commit();
        } else if (mType.equals("chooseRelatedHouseBuild")) {
            setTitle("搜索房屋（栋）");
            mSbssChooseRelatedHouseBuildSearchFrag = SbssChooseRelatedHouseBuildSearchFrag.newInstance(mCoondition, mWhere, mCheckStatus);
            ft.add(R.id.container, mSbssChooseRelatedHouseBuildSearchFrag, "").commit();
        } else if (mType.equals(TYPE_CHOOSE_FACILITIES)) {
            setTitle("搜索设施");
            mSbssFacilitiesSearchFrag = SbssFacilitiesSearchFrag.newInstance(mCoondition, mWhere);
            ft.add(R.id.container, mSbssFacilitiesSearchFrag, "").commit();
        } else if (mType.equals(TYPE_CHOOSE_MONITOR)) {
            setTitle("搜索监控");
            mSbssMonistorSearchFrag = SbssMonistorSearchFrag.newInstance(mCoondition, mWhere);
            ft.add(R.id.container, mSbssMonistorSearchFrag, "").commit();
        } else if (mType.equals(TYPE_CHOOSE_UNIT_CZC)) {
            setTitle("搜索单位");
            mSbssCzcUnitSearchFrag = SbssCzcUnitSearchFrag.newInstance(mCoondition, mWhere);
            ft.add(R.id.container, mSbssCzcUnitSearchFrag, "").commit();
        } else if (mType.equals(TYPE_CHOOSE_POP_CZC)) {
            setTitle("搜索人口");
            mSbssCzcPopSearchFrag = SbssCzcPopSearchFrag.newInstance(mCoondition, mWhere);
            ft.add(R.id.container, mSbssCzcPopSearchFrag, "").commit();
        } else if (mType.equals(TYPE_ILLEGAL_BUIDING)) {
            setTitle("搜索违建");
            mSbssIllegalBuildingSearchFrag = SbssIllegalBuildingSearchFrag.newInstance(mCoondition, mWhere);
            ft.add(R.id.container, mSbssIllegalBuildingSearchFrag, "").commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the submit action whose id onOptionsItemSelected checks.
        getMenuInflater().inflate(R.menu.menu_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_submit) {
            // Starts empty. If no branch below matches, the caller still receives result code
            // 1717, but with no result extra.
            Intent data = new Intent();
            // Each branch pairs the type with a null check, so a branch whose form was never
            // created falls through. This is how btype="building" with type="building" skips this
            // branch (mBuildSearchFrag is null) and reaches the btype branch further down.
            if (mType.equals(TYPE_BUILDING) && mBuildSearchFrag != null) {
                String result = mBuildSearchFrag.getData();
                data.putExtra("result", result);
            } else if (mType.equals(TYPE_DOORPLATE)
                    && mDoorplateSearchFrag != null) {
                String result = mDoorplateSearchFrag.getData();
                data.putExtra("result", result);
            } else if ((mType.equals(TYPE_HOUSE) || mType.equals(TYPE_UNIT_HOUSE)) && mHouseSearchFrag != null) {
                String result = mHouseSearchFrag.getData();
                data.putExtra("result", result);
            } else if (mType.equals(TYPE_POPULATION) && mPopulationFrag != null) {
                String result = mPopulationFrag.getData();
                // An empty population query blocks submission only when the screen was opened with
                // where="choose". Returning false after the toast skips setResult and finish, so
                // the form stays open.
                if ("choose".equals(mWhere) && StringUtils.isEmpty(result)) {
                    ToastUtils.showToast(mContext, "请输入至少一个搜索条件");
                    return false;
                }
                data.putExtra("result", result);
            } else if (mType.equals(TYPE_UNIT) && mUnitSearchFrag != null) {
                String result = mUnitSearchFrag.getData();
                data.putExtra("result", result);
            } else if (mType.equals(TYPE_EMPLOYEE)
                    && mEmployeeSearchFrag != null) {
                String result = mEmployeeSearchFrag.getData();
                data.putExtra("result", result);
            } else if (mType.equals(TYPE_OFFLINEDOWN)
                    && mOffLineDownLoadListSearchFrag != null) {
                String result = mOffLineDownLoadListSearchFrag.getData();
                data.putExtra("result", result);
            } else if (mType.equals(TYPE_HOUSE_BUIDING)
                    && mSbssHouseBuildSearchFrag != null) {
                String result = mSbssHouseBuildSearchFrag.getData();
                data.putExtra("result", result);

            } else if (mType.equals(TYPE_RELATABLE_HOUSEBUILD)
                    && mSbssRelatableHouseBuildSearchFrag != null) {
                String result = mSbssRelatableHouseBuildSearchFrag.getData();
                // For this type an empty query is always refused, whatever where holds.
                if (StringUtils.isEmpty(result)) {
                    ToastUtils.showToast(mContext, "请输入搜索条件");
                    return false;
                }
                data.putExtra("result", result);
            } else if (!StringUtils.isEmpty(bType) && bType.equals(TYPE_BUILDING)) {
                if (mHouseSearchFrag != null) {
                    String result = mHouseSearchFrag.getData();
                    data.putExtra("result", result);
                }
            } else if (mType.equals(TYPE_STUDENT) && mSbssStudentSearchFrag != null) {
                String result = mSbssStudentSearchFrag.getData();

                data.putExtra("result", result);
            } else if (mType.equals(TYPE_CHOOSE_HOUSE)
                    && mSbssChooseHouseSearchFrag != null) {
                String result = mSbssChooseHouseSearchFrag.getData();
                data.putExtra("result", result);
            } else if (mType.equals(TYPE_CHOOSE_HOUSEBUILD)
                    && mSbssChooseHouseBuildSearchFrag != null) {
                String result = mSbssChooseHouseBuildSearchFrag.getData();

                data.putExtra("result", result);
            } else if (mType
                    .equals("chooseRelatedHouseBuild")

                    && mSbssChooseRelatedHouseBuildSearchFrag != null) {

                String result = mSbssChooseRelatedHouseBuildSearchFrag
                        .getData();

                data.putExtra("result", result);
            } else if (mType.equals(TYPE_CHOOSE_FACILITIES)) {
                String result = mSbssFacilitiesSearchFrag.getData();
                data.putExtra("result", result);
            } else if (mType.equals(TYPE_CHOOSE_MONITOR)) {
                String result = mSbssMonistorSearchFrag.getData();
                data.putExtra("result", result);
            } else if (mType.equals(TYPE_CHOOSE_UNIT_CZC)) {
                String result = mSbssCzcUnitSearchFrag.getData();
                data.putExtra("result", result);
            } else if (mType.equals(TYPE_CHOOSE_POP_CZC)) {
                String result = mSbssCzcPopSearchFrag.getData();
                data.putExtra("result", result);
            } else if (mType.equals(TYPE_ILLEGAL_BUIDING)) {
                String result = mSbssIllegalBuildingSearchFrag.getData();
                data.putExtra("result", result);
            }
            // Callers must check for result code 1717. setResult is called before finish so the
            // data is attached to the result that finish delivers.
            setResult(1717, data);
            finish();
        }
        // After finish the superclass still handles the submit item; every other item goes
        // straight to it.
        return super.onOptionsItemSelected(item);
    }
}
