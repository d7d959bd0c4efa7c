/*
 * Shows six list fragments in a ViewPager linked to a TabLayout. Each fragment is created with an
 * empty first argument and the intent's type extra. The search item opens SbssSearchActivity with
 * the current tab index as the request code. onActivityResult sends a 1717 result's condition back
 * to the tab with that index. It refreshes one list when a request code from 2001 to 2005 returns
 * with the inspection finish code, and refreshes the current tab on RESULT_OK or when the static
 * refFlag is set. The tab index, the order of the fragments and names, and every switch must
 * agree.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.sbss.BuildListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.DoorPlateListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.PopulationListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssHouseBuildingListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssHouseListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.UnitListFrag;
import com.mellerex.uiwidget.SyncHorizontalScrollView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class SbssListActivity extends BaseFragmentActivity implements View.OnClickListener {


    private SysUser user;
    private String orgId;
    private Context mContext;
    private SbssHouseListFrag sbssHouseListFrag;
    private SbssHouseBuildingListFrag sbssHouseBuildingListFrag;
    /**
     * Unit list fragment; it sits at tab index 4.
     */
    private UnitListFrag UnitListFrag_2;
    private FragmentViewPagerAdapter adapter;
    //    公用tabview
    private SyncHorizontalScrollView mTabView;
    private SharedPreferences mPreferences;
    private String mType;
    private ViewPager mVpager;
    private BuildListFrag buildListFrag;
    private DoorPlateListFrag doorNumberListFrag;
    private PopulationListFrag populationListFrag;
    private List<Fragment> mFragmentList;
    private List<String> tabNames;
    private TabLayout mTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbss_list);
        mContext = this;
        // The launching intent must carry extras. Its type string is given to every list fragment
        // and, for five of the six tabs, forwarded to search as checkStatus.
        mType = getIntent().getExtras().getString("type");
        //获取当前用户数据
        user = ((AppContext) getApplication()).getLoginInfo();
        orgId = ((AppContext) getApplication()).getOrgId();
        //应用标识
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = mPreferences.edit();
        // Marks the app type in the default shared preferences; apply() writes to disk in the
        // background.
        editor.putString(AppConfig.CURRENT_APP_IS_CZC, AppConfig.CURRENT_APP_TYPE_SBSS);
        editor.apply();
        initView();
    }


    private void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tab);
        mVpager = (ViewPager) findViewById(R.id.vpager);
        mFragmentList = new ArrayList<>();
        if (this.buildListFrag == null) {
            buildListFrag = BuildListFrag.newInstance("", mType);
        }
        if (doorNumberListFrag == null) {
            doorNumberListFrag = DoorPlateListFrag.newInstance("", mType,false);
        }
        if (sbssHouseBuildingListFrag == null) {
            sbssHouseBuildingListFrag = SbssHouseBuildingListFrag.newInstance("", mType);
        }
        if (sbssHouseListFrag == null) {
            sbssHouseListFrag = SbssHouseListFrag.newInstance("", mType);
        }
        if (UnitListFrag_2 == null) {
            UnitListFrag_2 = UnitListFrag.newInstance("", mType);
        }
        if (populationListFrag == null) {
            populationListFrag = PopulationListFrag.newInstance("", mType);
        }
        // Insertion order fixes the tab index: 0 doorplate, 1 house building, 2 house, 3
        // population, 4 unit, 5 building. tabNames and the switches in onActivityResult and
        // onOptionsItemSelected use the same numbering.
        mFragmentList.add(doorNumberListFrag);
        mFragmentList.add(sbssHouseBuildingListFrag);
        mFragmentList.add(sbssHouseListFrag);
        mFragmentList.add(populationListFrag);
        mFragmentList.add(UnitListFrag_2);
        mFragmentList.add(buildListFrag);
        tabNames = new ArrayList<>();
        tabNames.add("门牌");
        tabNames.add("房屋(栋)");
        tabNames.add("房屋(套)");
        tabNames.add("人口");
        tabNames.add("单位");
        tabNames.add("建筑物");
        adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mVpager, mFragmentList, tabNames);
        mVpager.setAdapter(adapter);
        mVpager.setCurrentItem(0);
        // A limit equal to the page count keeps every page's fragment alive, so setCondition and
        // onReflash reach tabs that are not on screen.
        mVpager.setOffscreenPageLimit(mFragmentList.size());
        mTabLayout.addTab(mTabLayout.newTab().setText("门牌"));
        mTabLayout.addTab(mTabLayout.newTab().setText("房屋(栋)"));
        mTabLayout.addTab(mTabLayout.newTab().setText("房屋(套)"));
        mTabLayout.addTab(mTabLayout.newTab().setText("人口"));
        mTabLayout.addTab(mTabLayout.newTab().setText("单位"));
        mTabLayout.addTab(mTabLayout.newTab().setText("建筑物"));
        // Links tab taps with page swipes in both directions.
        mTabLayout.setupWithViewPager(mVpager);

    }


    /**
     * The branches are tested in order: search results (1717), then the inspection finish code,
     * then RESULT_OK or refFlag. super runs last, after dispatch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The request code equals the tab index search was started from. Example: a search on tab
        // 3 returns request 3, and its result string becomes populationListFrag's condition.
        if (resultCode == 1717) {
            switch (requestCode) {
                case 0:
                    doorNumberListFrag.setCondition(data.getExtras().getString("result"));

                    break;
                case 1:
                    sbssHouseBuildingListFrag.setCondition(data.getExtras().getString("result"));
                    break;
                case 2:
                    sbssHouseListFrag.setCondition(data.getExtras().getString("result"));
                    break;
                case 3:
                    populationListFrag.setCondition(data.getExtras().getString("result"));
                    break;
                case 4:
                    UnitListFrag_2.setCondition(data.getExtras().getString("result"));
                    break;
                case 5:
                    buildListFrag.setCondition(data.getExtras().getString("result"));
                    break;

            }
        } else if (resultCode == SbssInspectActivity.PARAM_FINISH_RESULT_CODE) {
            switch (requestCode) {
                case 2001:
                    buildListFrag.onReflash();
                    break;
                case 2002:
                    doorNumberListFrag.onReflash();
                    break;
                case 2003:
                    sbssHouseListFrag.onReflash();
                    break;
                case 2004:
                    populationListFrag.onReflash();
                    break;
                case 2005:
                    UnitListFrag_2.onReflash();
                    break;
                default:
                    break;
            }

        } else if (refFlag || resultCode == RESULT_OK) {
            int tag = mVpager.getCurrentItem();
            switch (tag) {
                case 0:
                    refFlag = false;
                    doorNumberListFrag.onReflash();

                    break;
                case 1:
                    refFlag = false;
                    sbssHouseBuildingListFrag.onReflash();
                    break;
                case 2:
                    refFlag = false;
                    sbssHouseListFrag.onReflash();
                    break;
                case 3:
                    refFlag = false;
                    populationListFrag.onReflash();
                    break;
                case 4:
                    refFlag = false;
                    UnitListFrag_2.onReflash();
                    break;
                case 5:
                    refFlag = false;
                    buildListFrag.onReflash();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inflates the shared add/search menu but hides the add item, leaving only search.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_add_search, menu);
        MenuItem item = menu.findItem(R.id.menu_building_add);
        item.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The current tab index is used as the request code, so the 1717 result comes back to the
        // same tab. Each case sends that list's current condition and its search type string. The
        // building tab (5) does not send checkStatus.
        if (id == R.id.menu_building_search) {
            int tag = mVpager.getCurrentItem();
            Intent intent = new Intent(mContext, SbssSearchActivity.class);
            switch (tag) {
                case 0:
                    intent.putExtra("condition", doorNumberListFrag.getCondition());
                    intent.putExtra("screenData", "");
                    intent.putExtra("type", "doorplate");
                    intent.putExtra("where", "list");
                    intent.putExtra("checkStatus", mType);
                    startActivityForResult(intent, tag);
                    break;
                case 1:
                    intent.putExtra("condition", sbssHouseBuildingListFrag.getCondition());
                    intent.putExtra("screenData", "");
                    intent.putExtra("type", "house_build");
                    intent.putExtra("where", "list");
                    intent.putExtra("checkStatus", mType);
                    startActivityForResult(intent, tag);
                    break;
                case 2:
                    intent.putExtra("condition", sbssHouseListFrag.getCondition());
                    intent.putExtra("screenData", "");
                    intent.putExtra("type", "house");
                    intent.putExtra("where", "list");
                    intent.putExtra("checkStatus", mType);
                    startActivityForResult(intent, tag);
                    break;
                case 3:
                    intent.putExtra("condition", populationListFrag.getCondition());
                    intent.putExtra("screenData", "");
                    intent.putExtra("type", "population");
                    intent.putExtra("where", "list");
                    intent.putExtra("checkStatus", mType);
                    startActivityForResult(intent, tag);
                    break;
                case 4:
                    intent.putExtra("condition", UnitListFrag_2.getCondition());
                    intent.putExtra("screenData", "");
                    intent.putExtra("where", "list");
                    intent.putExtra("type", "unit");
                    intent.putExtra("checkStatus", mType);
                    startActivityForResult(intent, tag);
                    break;
                case 5:
                    intent.putExtra("condition", buildListFrag.getCondition());
                    intent.putExtra("screenData", "");
                    intent.putExtra("type", "building");
                    intent.putExtra("where", "list");
                    startActivityForResult(intent, tag);
                    break;
            }


        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A static shared by every instance of this screen; another screen can set it to force a
     * reload of the current tab on the next activity result. It is auto-unboxed in the condition.
     */
    public static Boolean refFlag = false;
    public static final String TYPE_CHECK = "check";
    public static final String TYPE_UNCHECK = "uncheck";
    public static final String TYPE_CHECKING = "checking";
    public static final String TYPE_BASE = "base";


    @Override
    public void onClick(View v) {
        v.getId();
    }

    //    界面刷新
    public void refresh(String type) {
        // Maps a type string to one list's reload. house_build and unknown values do nothing, and
        // type must not be null because equals is called on it.
        if (type.equals("building")) {
            buildListFrag.onReflash();
        } else if (type.equals("doorplate")) {
            doorNumberListFrag.onReflash();
        } else if (type.equals("house")) {
            sbssHouseListFrag.onReflash();
        } else if (type.equals("population")) {
            populationListFrag.onReflash();
        } else if (type.equals("unit")) {
            UnitListFrag_2.onReflash();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("%%%%", "Activity Resume");
    }

}
