/*
 * Downloads offline survey data for a comma-separated list of ids chosen in
 * SbssDownLoadListActivity and stores it in the local sbss tables, showing the single list
 * fragment SbssOffLineDownLoadListFrag in a one-page ViewPager. When that activity returns
 * RESULT_OK, onActivityResult refuses to proceed while SbssDataSyncDao still holds records;
 * otherwise it clears every local sbss table and starts one GetDatasByIdsAsyncTask per id. Each
 * task fetches one id's data in the background, then on the main thread advances the shared
 * progress counters and dialog, and hands the returned table map to setDataToDB. setDataToDB
 * routes each table key to the matching entity type and DAO, after setDateTimeToField has appended
 * a time part to the configured date fields.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.SbssDataSyncBLL;
import com.mellerex.sqwghapp.dao.sbss.SbssBuildingDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDoorbuildDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDoorplateDao;
import com.mellerex.sqwghapp.dao.sbss.SbssEmployeeDao;
import com.mellerex.sqwghapp.dao.sbss.SbssEnterpriseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssForeignerDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseBuildDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHousePopuDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseWaterDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHousebuildPublicDao;
import com.mellerex.sqwghapp.dao.sbss.SbssPopulationDao;
import com.mellerex.sqwghapp.dao.sbss.SbssRecFollowDao;
import com.mellerex.sqwghapp.dao.sbss.SbssRecurrentPopulationDao;
import com.mellerex.sqwghapp.dao.sbss.SbssSelfemployFormDao;
import com.mellerex.sqwghapp.dao.sbss.SbssSocialOrganizaDao;
import com.mellerex.sqwghapp.dao.sbss.SbssStudentDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitDao;
import com.mellerex.sqwghapp.dao.sbss.SbssUnitHouseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssBuilding;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssDoorbuildForm;
import com.mellerex.sqwghapp.entity.sbss.SbssDoorplateForm;
import com.mellerex.sqwghapp.entity.sbss.SbssEmployee;
import com.mellerex.sqwghapp.entity.sbss.SbssEnterprise;
import com.mellerex.sqwghapp.entity.sbss.SbssForeignerForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseWaterForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildPublicForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPopHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPopulationForm;
import com.mellerex.sqwghapp.entity.sbss.SbssRecFollow;
import com.mellerex.sqwghapp.entity.sbss.SbssRecurrentPopulationForm;
import com.mellerex.sqwghapp.entity.sbss.SbssSelfemployForm;
import com.mellerex.sqwghapp.entity.sbss.SbssSocialOrganiza;
import com.mellerex.sqwghapp.entity.sbss.SbssStudentForm;
import com.mellerex.sqwghapp.entity.sbss.SbssUnit;
import com.mellerex.sqwghapp.entity.sbss.SbssUnitHouse;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssOffLineDownLoadListFrag;
import com.mellerex.uiwidget.SyncHorizontalScrollView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 离线数据下载
 *
 */
public class SbssOffLineDownLoadActivity extends BaseFragmentActivity {

    private FragmentViewPagerAdapter adapter;
    private Context mContext;
    private SyncHorizontalScrollView mTabView;
    private ViewPager mVpager;
    private List<Fragment> mFragmentList;
    /**
     * Held so onResume and every finished download task can call onReflash on the same fragment
     * instance that was put into the pager.
     */
    private SbssOffLineDownLoadListFrag sbssOffLineDownLoadListFrag;
    private SysUser user;
    private String orgId;
    private ProgressDialog mProgressDialog; // 进度对话框
    private int start = 0; // 进度条初始值
    /**
     * Scale of the horizontal progress dialog; the bar position is computed as a share of this
     * value.
     */
    private int maxEnd = 100; // 进度条最大值
    /**
     * Last bar position that was set; reset to 0 at the start of each download batch in
     * onActivityResult.
     */
    private int loginSum = 0;// 当前累计进度
    /**
     * Counts only successful responses, so a failed id never pushes this up to totalCount and the
     * completion branch does not run for that batch.
     */
    private int downloadedCount=0;//下载完成的个数
    /**
     * Set from the number of split ids before any task starts, and read by every task's
     * onPostExecute as the divisor for the bar position.
     */
    private int totalCount=0;//总共的个数


    /**
     * Reads the logged-in user and org id from the AppContext application object and keeps the
     * activity as mContext for the intents, toasts and dialog used later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbss_list);
        mContext = this;
        user = ((AppContext) getApplication()).getLoginInfo();
        orgId = ((AppContext) getApplication()).getOrgId();
        initView();
    }

    /**
     * Reuses the shared list layout, hides its tab header because there is only one page, and puts
     * the download list fragment in the pager.
     */
    private void initView() {
        LinearLayout head = (LinearLayout) findViewById(R.id.tab_head);
        head.setVisibility(View.GONE);


        mVpager = (ViewPager) findViewById(R.id.vpager);
        mFragmentList = new ArrayList<Fragment>();
        sbssOffLineDownLoadListFrag = SbssOffLineDownLoadListFrag.newInstance("", "");
        mFragmentList.add(sbssOffLineDownLoadListFrag);
        adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mVpager, mFragmentList);
        mVpager.setAdapter(adapter);
        mVpager.setCurrentItem(0);
        // The offscreen limit equals the fragment count, here 1.
        mVpager.setOffscreenPageLimit(mFragmentList.size());
    }

    /**
     * Inflates the download menu and hides the check-search item; returning true makes the menu
     * show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_download, menu);
        MenuItem itemDown = menu.findItem(R.id.menu_inspection);
        MenuItem itemSearch = menu.findItem(R.id.menu_check_search);
        // Only the search item is hidden; the inspection item stays visible and starts the
        // download selection.
        itemSearch.setVisible(false);
        return true;
    }


    /**
     * The inspection item opens the download list for a result; every item selection also goes on
     * to the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.menu_inspection) {
            Intent intentDown = new Intent(mContext, SbssDownLoadListActivity.class);
            // Request code 1; the result is handled in onActivityResult, which acts on resultCode
            // only and does not check this code.
            startActivityForResult(intentDown, 1);
        }
        if (id == R.id.menu_building_search) {
            int index = mVpager.getCurrentItem();
            Intent intentSearch = new Intent(mContext, SbssSearchActivity.class);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 数据插入本地
     *
     * @param map
     */
    private void setDataToDB(Map<String, List<Map<String, Object>>> map) {
        // Runs on the main thread, called from a task's onPostExecute with one id's response,
        // where each key is a table name and each value its list of rows as field maps.
        Set<String> keys = map.keySet();
        for (String key : keys) {
            List<Map<String, Object>> tempList = map.get(key);
            // Null or empty lists are skipped, so a table with no rows for this id is neither
            // converted nor passed to its DAO.
            if (tempList == null || tempList.size() == 0) {
                continue;
            }
            // The rows are turned into JSON once here; each case below parses that text again into
            // the shape it needs.
            String json = GSONUtils.objToJson(tempList);
            try {
                // Keys with no matching case fall through the switch and are ignored without any
                // log.
                switch (key) {
                    case "sbss_building":
                        // Rows are first parsed into plain maps so the date fields can be
                        // rewritten before the typed conversion below.
                        List<Map<String, Object>> tempBuildingList = GSONUtils.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                        if (tempBuildingList != null && tempBuildingList.size() > 0) {
                            for (int i = 0; i < tempBuildingList.size(); i++) {
                                Map<String, Object> tempMap = tempBuildingList.get(i);
                                // Rewrites the configured date fields of this row in place, so the
                                // re-serialized JSON below carries the extended values.
                                setDateTimeToField(tempMap);
                            }
                        }
                        String jsonBuilding = GSONUtils.objToJson(tempBuildingList);
                        // The edited maps go through JSON again so Gson can build the typed entity
                        // list from them.
                        List<SbssBuilding> sbssBuildingList = GSONUtils.fromJson(jsonBuilding, new TypeToken<List<SbssBuilding>>() {
                        }.getType());
                        // Inserts the converted list; the tables were emptied in onActivityResult
                        // before the tasks started, so these rows add to whatever earlier ids
                        // already stored.
                        SbssBuildingDao.getInstance().addSbssBuildingList(sbssBuildingList);
                        break;
                    case "sbss_doorplate_form":
                        // Same parse, date rewrite, re-serialize and typed convert steps as the
                        // building case, for doorplate rows.
                        List<Map<String, Object>> tempDoorplateList = GSONUtils.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                        if (tempDoorplateList != null && tempDoorplateList.size() > 0) {
                            for (int i = 0; i < tempDoorplateList.size(); i++) {
                                Map<String, Object> tempMap = tempDoorplateList.get(i);
                                setDateTimeToField(tempMap);
                            }
                        }
                        String jsonDoorplate = GSONUtils.objToJson(tempDoorplateList);
                        List<SbssDoorplateForm> sbssDoorplateFormList = GSONUtils.fromJson(jsonDoorplate, new TypeToken<List<SbssDoorplateForm>>() {
                        }.getType());
                        SbssDoorplateDao.getInstance().addSbssDoorplateList(sbssDoorplateFormList);
                        break;
                    case "sbss_housebuild_form":
                        List<Map<String, Object>> tempHousebuildFormList = GSONUtils.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                        if (tempHousebuildFormList != null && tempHousebuildFormList.size() > 0) {
                            for (int i = 0; i < tempHousebuildFormList.size(); i++) {
                                Map<String, Object> tempMap = tempHousebuildFormList.get(i);
                                setDateTimeToField(tempMap);
                            }
                        }
                        String jsonHousebuildForm = GSONUtils.objToJson(tempHousebuildFormList);
                        List<SbssHousebuildForm> sbssHousebuildFormList = GSONUtils.fromJson(jsonHousebuildForm, new TypeToken<List<SbssHousebuildForm>>() {
                        }.getType());
                        SbssHouseBuildDao.getInstance().addSbssHouseList(sbssHousebuildFormList);
                        break;
                    case "sbss_doorbuild_form":
                        List<Map<String, Object>> tempDoorbuildFormList = GSONUtils.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                        if (tempDoorbuildFormList != null && tempDoorbuildFormList.size() > 0) {
                            for (int i = 0; i < tempDoorbuildFormList.size(); i++) {
                                Map<String, Object> tempMap = tempDoorbuildFormList.get(i);
                                setDateTimeToField(tempMap);
                            }
                        }
                        String jsonDoorbuildForm = GSONUtils.objToJson(tempDoorbuildFormList);
                        List<SbssDoorbuildForm> sbssDoorbuildFormList = GSONUtils.fromJson(jsonDoorbuildForm, new TypeToken<List<SbssDoorbuildForm>>() {
                        }.getType());
                        SbssDoorbuildDao.getInstance().addSbssDoorBuildList(sbssDoorbuildFormList);
                        break;
                    case "sbss_housebuild_public_form":
                        List<Map<String, Object>> tempHousebuildPublicFormList = GSONUtils.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                        if (tempHousebuildPublicFormList != null && tempHousebuildPublicFormList.size() > 0) {
                            for (int i = 0; i < tempHousebuildPublicFormList.size(); i++) {
                                Map<String, Object> tempMap = tempHousebuildPublicFormList.get(i);
                                setDateTimeToField(tempMap);
                            }
                        }
                        String jsonHousebuildPublicForm = GSONUtils.objToJson(tempHousebuildPublicFormList);
                        List<SbssHousebuildPublicForm> sbssHousebuildPublicFormList = GSONUtils.fromJson(jsonHousebuildPublicForm, new TypeToken<List<SbssHousebuildPublicForm>>() {
                        }.getType());
                        SbssHousebuildPublicDao.getInstance().addSbssHousebuildPublicList(sbssHousebuildPublicFormList);
                        break;
                    case "sbss_house_form":
                        List<Map<String, Object>> tempHouseFormList = GSONUtils.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                        if (tempHouseFormList != null && tempHouseFormList.size() > 0) {
                            for (int i = 0; i < tempHouseFormList.size(); i++) {
                                Map<String, Object> tempMap = tempHouseFormList.get(i);
                                setDateTimeToField(tempMap);
                            }
                        }
                        String jsonHouseFormList = GSONUtils.objToJson(tempHouseFormList);
                        List<SbssHouseForm> sbssHouseFormList = GSONUtils.fromJson(jsonHouseFormList, new TypeToken<List<SbssHouseForm>>() {
                        }.getType());
                        // House rows go to SbssHouseDao, while the housebuild rows above go to
                        // SbssHouseBuildDao.
                        SbssHouseDao.getInstance().addSbssHouseList(sbssHouseFormList);
                        break;
                    case "sbss_pop_house_form":
                        List<Map<String, Object>> tempPopHouseFormList = GSONUtils.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                        if (tempPopHouseFormList != null && tempPopHouseFormList.size() > 0) {
                            for (int i = 0; i < tempPopHouseFormList.size(); i++) {
                                Map<String, Object> tempMap = tempPopHouseFormList.get(i);
                                setDateTimeToField(tempMap);
                            }
                        }
                        String jsonPopHouseFormList = GSONUtils.objToJson(tempPopHouseFormList);
                        List<SbssPopHouseForm> sbssPopHouseFormList = GSONUtils.fromJson(jsonPopHouseFormList, new TypeToken<List<SbssPopHouseForm>>() {
                        }.getType());
                        // Population-per-house rows are stored by SbssHousePopuDao.
                        SbssHousePopuDao.getInstance().addSbssHousePopulationList(sbssPopHouseFormList);
                        break;
                    case "sbss_house_water_form":
                        List<Map<String, Object>> tempPopHouseWaterFormList = GSONUtils.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                        if (tempPopHouseWaterFormList != null && tempPopHouseWaterFormList.size() > 0) {
                            for (int i = 0; i < tempPopHouseWaterFormList.size(); i++) {
                                Map<String, Object> tempMap = tempPopHouseWaterFormList.get(i);
                                setDateTimeToField(tempMap);
                            }
                        }
                        String jsonPopHouseWaterFormList = GSONUtils.objToJson(tempPopHouseWaterFormList);
                        List<SbssHouseWaterForm> sbssHouseWaterFormList = GSONUtils.fromJson(jsonPopHouseWaterFormList, new TypeToken<List<SbssHouseWaterForm>>() {
                        }.getType());
                        SbssHouseWaterDao.getInstance().addSbssHouseWaterFormList(sbssHouseWaterFormList);
                        break;
                    case "sbss_population_form":
                        List<Map<String, Object>> tempPopulationFormList = GSONUtils.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                        if (tempPopulationFormList != null && tempPopulationFormList.size() > 0) {
                            for (int i = 0; i < tempPopulationFormList.size(); i++) {
                                Map<String, Object> tempMap = tempPopulationFormList.get(i);
                                setDateTimeToField(tempMap);
                            }
                        }
                        String jsonPopulationFormList = GSONUtils.objToJson(tempPopulationFormList);
                        List<SbssPopulationForm> sbssPopulationFormList = GSONUtils.fromJson(jsonPopulationFormList, new TypeToken<List<SbssPopulationForm>>() {
                        }.getType());
                        // Each remaining case repeats the same four steps, changing only the
                        // entity type and DAO method.
                        SbssPopulationDao.getInstance().addSbssPopulationList(sbssPopulationFormList);
                        break;
                    case "sbss_foreigner_form": //流动人口
                        List<Map<String, Object>> tempForeignerFormList = GSONUtils.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                        if (tempForeignerFormList != null && tempForeignerFormList.size() > 0) {
                            for (int i = 0; i < tempForeignerFormList.size(); i++) {
                                Map<String, Object> tempMap = tempForeignerFormList.get(i);
                                setDateTimeToField(tempMap);
                            }
                        }
                        String jsonForeignerFormList = GSONUtils.objToJson(tempForeignerFormList);
                        List<SbssForeignerForm> sbssForeignerFormList = GSONUtils.fromJson(jsonForeignerFormList, new TypeToken<List<SbssForeignerForm>>() {
                        }.getType());
                        SbssForeignerDao.getInstance().addSbssForeignerList(sbssForeignerFormList);
                        break;
                    case "sbss_recurrent_population_form": //重点人口
                        List<Map<String, Object>> tempRecurrentFormList = GSONUtils.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                        if (tempRecurrentFormList != null && tempRecurrentFormList.size() > 0) {
                            for (int i = 0; i < tempRecurrentFormList.size(); i++) {
                                Map<String, Object> tempMap = tempRecurrentFormList.get(i);
                                setDateTimeToField(tempMap);
                            }
                        }
                        String jsonRecurrentFormList = GSONUtils.objToJson(tempRecurrentFormList);
                        List<SbssRecurrentPopulationForm> sbssRecurrentFormList = GSONUtils.fromJson(jsonRecurrentFormList, new TypeToken<List<SbssRecurrentPopulationForm>>() {
                        }.getType());
                        SbssRecurrentPopulationDao.getInstance().addSbssRecurrentPopulationList(sbssRecurrentFormList);
                        break;
                    case "sbss_recurrent_togz_form": //重点人口跟进
                        List<Map<String, Object>> tempRecFllowList = GSONUtils.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                        if (tempRecFllowList != null && tempRecFllowList.size() > 0) {
                            for (int i = 0; i < tempRecFllowList.size(); i++) {
                                Map<String, Object> tempMap = tempRecFllowList.get(i);
                                setDateTimeToField(tempMap);
                            }
                        }
                        String jsonRecFllowList = GSONUtils.objToJson(tempRecFllowList);
                        List<SbssRecFollow> sbssRecFllowList = GSONUtils.fromJson(jsonRecFllowList, new TypeToken<List<SbssRecFollow>>() {
                        }.getType());
                        SbssRecFollowDao.getInstance().addSbssRecFollowList(sbssRecFllowList);
                        break;
                    case "sbss_unit_form": //机构基本信息
                        List<Map<String, Object>> tempUnitFormList = GSONUtils.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                        if (tempUnitFormList != null && tempUnitFormList.size() > 0) {
                            for (int i = 0; i < tempUnitFormList.size(); i++) {
                                Map<String, Object> tempMap = tempUnitFormList.get(i);
                                setDateTimeToField(tempMap);
                            }
                        }
                        String jsonUnitFormList = GSONUtils.objToJson(tempUnitFormList);
                        List<SbssUnit> sbssUnitFormList = GSONUtils.fromJson(jsonUnitFormList, new TypeToken<List<SbssUnit>>() {
                        }.getType());
                        SbssUnitDao.getInstance().addSbssUnitList(sbssUnitFormList);
                        break;
                    case "sbss_enterprise_form": //企业
                        List<Map<String, Object>> tempUnitEnterpriseList = GSONUtils.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                        if (tempUnitEnterpriseList != null && tempUnitEnterpriseList.size() > 0) {
                            for (int i = 0; i < tempUnitEnterpriseList.size(); i++) {
                                Map<String, Object> tempMap = tempUnitEnterpriseList.get(i);
                                setDateTimeToField(tempMap);
                            }
                        }
                        String jsonUnitEnterpriseList = GSONUtils.objToJson(tempUnitEnterpriseList);

                        List<SbssEnterprise> sbssEnterpriseList = GSONUtils.fromJson(jsonUnitEnterpriseList, new TypeToken<List<SbssEnterprise>>() {
                        }.getType());
                        // The enterprise list goes to SbssEnterpriseDao through the method named
                        // addSbssForeignerList.
                        SbssEnterpriseDao.getInstance().addSbssForeignerList(sbssEnterpriseList);
                        break;
                    case "sbss_social_organiza_form": //社体
                        List<Map<String, Object>> tempUnitSocialOrganizationList = GSONUtils.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                        if (tempUnitSocialOrganizationList != null && tempUnitSocialOrganizationList.size() > 0) {
                            for (int i = 0; i < tempUnitSocialOrganizationList.size(); i++) {
                                Map<String, Object> tempMap = tempUnitSocialOrganizationList.get(i);
                                setDateTimeToField(tempMap);
                            }
                        }
                        String jsonUnitSocialOrganizationList = GSONUtils.objToJson(tempUnitSocialOrganizationList);
                        List<SbssSocialOrganiza> sbssSocialOrganizationList = GSONUtils.fromJson(jsonUnitSocialOrganizationList, new TypeToken<List<SbssSocialOrganiza>>() {
                        }.getType());
                        // The social organization list also goes through an addSbssForeignerList
                        // method, on SbssSocialOrganizaDao.
                        SbssSocialOrganizaDao.getInstance().addSbssForeignerList(sbssSocialOrganizationList);
                        break;
                    case "sbss_selfemploy_form": //个体
                        List<Map<String, Object>> tempUnitSelfEmployFormList = GSONUtils.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                        if (tempUnitSelfEmployFormList != null && tempUnitSelfEmployFormList.size() > 0) {
                            for (int i = 0; i < tempUnitSelfEmployFormList.size(); i++) {
                                Map<String, Object> tempMap = tempUnitSelfEmployFormList.get(i);
                                setDateTimeToField(tempMap);
                            }
                        }
                        String jsonUnitSelfEmployFormList = GSONUtils.objToJson(tempUnitSelfEmployFormList);
                        List<SbssSelfemployForm> sbssSelfemployFormList = GSONUtils.fromJson(jsonUnitSelfEmployFormList, new TypeToken<List<SbssSelfemployForm>>() {
                        }.getType());
                        SbssSelfemployFormDao.getInstance().addSbssSelfemployList(sbssSelfemployFormList);
                        break;
                    case "sbss_employees_form": //从业人员
                        List<Map<String, Object>> tempUnitEmployeeList = GSONUtils.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                        if (tempUnitEmployeeList != null && tempUnitEmployeeList.size() > 0) {
                            for (int i = 0; i < tempUnitEmployeeList.size(); i++) {
                                Map<String, Object> tempMap = tempUnitEmployeeList.get(i);
                                setDateTimeToField(tempMap);
                            }
                        }
                        String jsonUnitEmployeeList = GSONUtils.objToJson(tempUnitEmployeeList);
                        List<SbssEmployee> sbssEmployeeList = GSONUtils.fromJson(jsonUnitEmployeeList, new TypeToken<List<SbssEmployee>>() {
                        }.getType());
                        SbssEmployeeDao.getInstance().addSbssEmployeeList(sbssEmployeeList);
                        break;
                    case "sbss_student_form": //学校学生
                        List<Map<String, Object>> tempUnitStudentList = GSONUtils.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                        if (tempUnitStudentList != null && tempUnitStudentList.size() > 0) {
                            for (int i = 0; i < tempUnitStudentList.size(); i++) {
                                Map<String, Object> tempMap = tempUnitStudentList.get(i);
                                setDateTimeToField(tempMap);
                            }
                        }
                        String jsonUnitStudentList = GSONUtils.objToJson(tempUnitStudentList);
                        List<SbssStudentForm> sbssStudentFormList = GSONUtils.fromJson(jsonUnitStudentList, new TypeToken<List<SbssStudentForm>>() {
                        }.getType());
                        SbssStudentDao.getInstance().addSbssStudentFormList(sbssStudentFormList);
                        break;
                    case "sbss_house_unit_form": //机构房屋
                        // Unlike the other cases, these rows are converted straight to entities
                        // with no date rewrite.
                        List<SbssUnitHouse> tempSbssUnitHouseList = GSONUtils.fromJson(json, new TypeToken<List<SbssUnitHouse>>() {
                        }.getType());
                        SbssUnitHouseDao.getInstance().addSbssUnitHouseList(tempSbssUnitHouseList);
                        break;
                }
            } catch (Exception e) {
                // A failure in one table is logged under the fragment class name and the loop
                // moves on to the next key; tables already inserted for this id stay in place.
                Log.e(SbssOffLineDownLoadListFrag.class.getName(), "数据" + key + "保存失败");
            }
        }
    }


    /**
     * Starts a fresh download batch when the selection screen returns RESULT_OK; any other result
     * code does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //判断是否需要重新加载
        if (resultCode == RESULT_OK) {
            // Any stored sync record counts as data not yet uploaded, whatever its contents.
            List<SbssDataSync> list = SbssDataSyncDao.getInstance().getAllSbssDataSync();
            //判断是否有未上传的数据
            if (list != null && list.size() > 0) {
                ToastUtils.showToast(mContext, "检测到有离线核查数据未上传，确认上传后重新下载...");
                // Returns before any table is cleared, so the existing offline data stays
                // unchanged until those records are gone.
                return;
            } else {
                // The three counters are reset here so that progress from an earlier batch does
                // not carry into this one.
                downloadedCount=0;
                totalCount=0;
                loginSum=0;
                // The ids arrive as one comma-joined string extra; a null or empty value skips the
                // whole download.
                String ids = data.getStringExtra("ids");
                if (!StringUtils.isEmpty(ids)) {
                    // String.split drops trailing empty parts, so "a,b," gives 2 ids, while "a,,b"
                    // gives 3 with an empty middle id that still gets its own task.
                    String[] idsArr = ids.split(",");
                    totalCount=idsArr.length;
                    // All nineteen local sbss tables are emptied before the first request is sent,
                    // so the local data is replaced rather than merged.
                    SbssBuildingDao.getInstance().delAll();
                    SbssDoorplateDao.getInstance().delAll();
                    SbssDoorbuildDao.getInstance().delAll();
                    SbssHouseBuildDao.getInstance().delAll();
                    SbssHousebuildPublicDao.getInstance().delAll();
                    SbssHouseDao.getInstance().delAll();
                    SbssHousePopuDao.getInstance().delAll();
                    SbssPopulationDao.getInstance().delAll();
                    SbssForeignerDao.getInstance().delAll();
                    SbssRecurrentPopulationDao.getInstance().delAll();
                    SbssRecFollowDao.getInstance().delAll();
                    SbssUnitHouseDao.getInstance().delAll();
                    SbssUnitDao.getInstance().delAll();
                    SbssEnterpriseDao.getInstance().delAll();
                    SbssSocialOrganizaDao.getInstance().delAll();
                    SbssSelfemployFormDao.getInstance().delAll();
                    SbssEmployeeDao.getInstance().delAll();
                    SbssStudentDao.getInstance().delAll();
                    SbssHouseWaterDao.getInstance().delAll();

                    // The dialog is only created inside this branch, so the tasks below always
                    // find a live dialog reference.
                    mProgressDialog = new ProgressDialog(mContext);
                    mProgressDialog.setMessage("正在下载...");
                    mProgressDialog.setProgressStyle(mProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.setProgress(0);
                    mProgressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
                    mProgressDialog.show();
                    // One task per id; with the default serial executor that execute uses, the
                    // requests run one after another, and their results come back to onPostExecute
                    // in that order.
                    for (int i = 0; i < idsArr.length; i++) {
                        GetDatasByIdsAsyncTask getDataByIdsAsyncTask = new GetDatasByIdsAsyncTask();
                        getDataByIdsAsyncTask.execute(idsArr[i]);
                    }
                }
            }
        }
    }

    /**
     * Refreshes the list fragment each time the activity returns to the foreground, including
     * after coming back from the selection screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sbssOffLineDownLoadListFrag.onReflash();
    }

    /**
     * 设置特定的日期字段时分秒为00:00:00
     *
     * @param tempMap
     */
    private void setDateTimeToField(Map<String, Object> tempMap) {
        // The names of the fields to extend come from the time_show_date string array resource; an
        // empty array leaves the row unchanged.
        String[] dateArr = getApplication().getResources().getStringArray(R.array.time_show_date);
        if (dateArr == null || dateArr.length == 0) {
            return;
        }
        for (int i = 0; i < dateArr.length; i++) {
            // Fields missing from the row, or present with a null value, are left as they are.
            Object obj = tempMap.get(dateArr[i]);
            if (obj != null) {
                // The value's string form gets " 00:00:00" appended, so a date-only value such as
                // X becomes "X 00:00:00".
                String temp = obj.toString() + " 00:00:00";
                tempMap.put(dateArr[i], temp);
            }
        }
    }

    /**
     * Non-static inner class, so each task reads and writes the activity's counters, dialog and
     * fragment directly.
     */
    public class GetDatasByIdsAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected HttpBasicVo doInBackground(String... params) {
            // Created up front so the catch block below has an object to mark as failed.
            HttpBasicVo httpBasicVo = new HttpBasicVo();
            try {
                // Network call for one id, made off the main thread.
                httpBasicVo = SbssDataSyncBLL.getDataByDoorplateId(params[0]);
            } catch (AppException e) {
                e.printStackTrace();
                // An AppException becomes a FAIL result carrying the exception message, so
                // onPostExecute sees a failure instead of the task crashing.
                httpBasicVo.setResponseCode(HttpBasicVo.FAIL);
                httpBasicVo.setResponseDesc(e.getMessage());
            }
            return httpBasicVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo result) {
            // Only SUCCESS and FAIL are handled; any other response code only leads to the list
            // refresh at the end.
            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                // The bar position is computed from the number of completed ids, so it reaches
                // the end when the last id has finished, whatever the number of ids.
                // totalCount is at least 1 here, because tasks are only started when the split
                // produced ids.
                loginSum = maxEnd * (downloadedCount + 1) / totalCount;//当前刻度
                // With totalCount 4 the bar moves to 25, 50, 75 and 100; with 3 it moves to 33, 66
                // and 100, since integer division drops the remainder.
                mProgressDialog.setProgress(loginSum);
                mProgressDialog.setMessage("正在下载(" + (downloadedCount +1) + "/" + totalCount + ")...");
                // Counting happens before this response's data is parsed and stored, so for the
                // last id the dialog closes before its rows are written.
                downloadedCount++;
                // Only the response that brings the success count up to totalCount shows the
                // completion toast and closes the dialog.
                if (totalCount == downloadedCount) {
                    ToastUtils.showToast(mContext, "下载完成");
                    mProgressDialog.dismiss();
                }
                // An empty data string still counts as a completed id, but nothing is written to
                // the tables.
                String json = result.getData();
                if (StringUtils.isEmpty(json)) {
                    // 没有需要下载的数据
                } else {
                    // The payload is read as a map from table name to rows, which is the shape
                    // setDataToDB expects.
                    Map<String, List<Map<String, Object>>> tempMaps = GSONUtils.fromJson(json, new TypeToken<Map<String, List<Map<String, Object>>>>() {
                    }.getType());
                    if (tempMaps != null && tempMaps.size() > 0) {
                        setDataToDB(tempMaps);
                    }
                }
            } else if (result.getResponseCode() == HttpBasicVo.FAIL) {
                // A failure closes the shared dialog and shows a toast; tasks for the other ids
                // keep running and still handle their own results.
                mProgressDialog.dismiss();
                ToastUtils.showToast(mContext, "获取失败");
            }
            // Runs after every result, whether it succeeded, failed or had another code, so the
            // list shows what has been stored so far.
            sbssOffLineDownLoadListFrag.onReflash();
        }
    }

}
