/*
 * Shows one house building's details as swipeable pages with a tab header and a sliding cursor.
 * Normally there are four pages: base info, related houses, related population and related units.
 * When the intent says "last", only the base-info page is shown; when is_simple_build is true, the
 * house page is dropped and the later pages shift down by one index. onCreate reads identifiers
 * and inspection flags from the intent, initFrag builds the fragments, and initView lays out tabs
 * and pages, running again whenever setSimpleBuildView switches layout. The options menu starts
 * search or inspection screens, and onActivityResult acts on each returned result code.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.sbss.SbssDataSyncDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDoorbuildDao;
import com.mellerex.sqwghapp.dao.sbss.SbssDoorplateDao;
import com.mellerex.sqwghapp.dao.sbss.SbssHouseBuildDao;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssDoorbuildForm;
import com.mellerex.sqwghapp.entity.sbss.SbssDoorplateForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPageConnectInfo;
import com.mellerex.sqwghapp.entity.vo.SbssHouseBudildDetailVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssHouseBuildBaseInfoDetailFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssHouseListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssHouseRelatedPopuListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssHouseUnitListFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.SyncHorizontalScrollView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房屋栋详情
 */

public class SbssHouseBuildingDetailActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Result handed back when the screen was opened for an inspection and a child flow succeeded,
     * or when the union-build update succeeds; other completions use RESULT_OK.
     */
    public static final int RESULT_SUCCESS = 333;
    private SbssHouseBuildBaseInfoDetailFrag houseBaseInfoDetailFrag;
    private SbssHouseListFrag houseListFrag;
    private SbssHouseRelatedPopuListFrag houseRelatedPopuListFrag;
    private SbssHouseUnitListFrag unitListFrag;

    /**
     * mStatus picks the first page ("relate_popu" or "relate_unit"); mIsLast equal to "last"
     * reduces the screen to the base-info page alone.
     */
    private String mStatus,mIsLast;
    /**
     * Only "related" or "houseUnionBuild" are passed through to the base-info fragment; any other
     * value, including empty, makes it open in "detail" mode.
     */
    private String mWhere="";
    /**
     * Type tag given to the house list and unit list fragments when they are created.
     */
    public static final String TYPE_BASE = "base";
    private String mHouseId,mAddress;
    private String mHouseBaseId;//房屋id
    /**
     * When true, the house list page is absent, so indices are 0 base, 1 population, 2 unit; when
     * false they are 0 base, 1 house, 2 population, 3 unit. Only setSimpleBuildView changes it,
     * and every index-based branch below depends on it.
     */
    private boolean is_simple_build =false;

    private Context mContext;
    private MenuItem mAction_search, mAction_inspection;

    private List<Fragment> mFragmentList;
    private FragmentViewPagerAdapter adapter;
    private List<String> tabNames;

    /**
     * Whether the inspection menu item may show on page 0; written by setStatus and applied in
     * onPageSelected.
     */
    private boolean mIsVisible;
    /**
     * houseCount and houseType are read and written only through their public accessors; nothing
     * else in this class uses them.
     */
    private int houseCount=0;
    private String houseType="",is_remove,mType;

    // Tab 页
    private int mScreen1_2;
    private SharedPreferences mPreferences;
    String userId;
    DetailInfoViewPager mViewPager;

    // Tab 栏
    LinearLayout mTab_head_lin;
    LinearLayout mTab_head_cursor_lin;
    TextView mTab_head_building_base_info;
    TextView mTab_head_building_house_info;
    TextView mTab_head_building_pop_info;

    TextView mTab_head_building_unit_info;

    SyncHorizontalScrollView mTabView;
    // Tab 栏的滚动条
    ImageView mCursor_home_detail_info;

    /**
     * Index of the page last selected; onPageScrolled reads it to decide how to place the cursor
     * while dragging.
     */
    private int mCurrentPage;
    /**
     * Last status given to setStatus; "2" makes the inspection menu action call changeStatus
     * instead of opening the inspection screen.
     */
    private String status;
    /**
     * Read from default SharedPreferences in onCreate; the online value sends updates to the
     * server and raises the pager's offscreen limit, while any other value writes to the local
     * DAOs.
     */
    private String mLogin_type ;
    public int getHouseCount() {
        return houseCount;
    }

    public void setHouseCount(int houseCount) {
        this.houseCount = houseCount;
    }

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    /**
     * Page to open when initView runs without an mStatus override; saved by setSimpleBuildView
     * before a rebuild and adjusted by result code 969697.
     */
    private int viewPagerIndex = 0;
    /**
     * Inspection flags from the intent. If any is set, a RESULT_OK from a child makes this screen
     * return RESULT_SUCCESS and close; setSimpleBuildView also uses them to hide the base-info
     * button bar and choose the start page.
     */
    private boolean mPopInspectStatus=false,mUnitInspectStatus = false,mHouseInspectStatus = false;

    /**
     * Passed to the house list fragment at creation; setmDoorplate_address_code can replace it in
     * that fragment later.
     */
    private String mDoorplate_address_code;//门牌地址编码
    /**
     * Set through setIs_doorbuild and read only by setSimpleBuildView, where true selects the
     * three-page layout.
     */
    private boolean is_doorbuild =false;

    public boolean is_doorbuild() {
        return is_doorbuild;
    }

    public void setIs_doorbuild(boolean is_doorbuild) {
        this.is_doorbuild = is_doorbuild;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_building_detail_info);
        mContext = this;
        // The launching intent must carry extras, because getExtras() is dereferenced directly;
        // absent string keys read as null and absent boolean keys as false.
        mHouseId = getIntent().getExtras().getString("houseId");
        mHouseBaseId=getIntent().getExtras().getString("houseBaseId");
        mStatus = getIntent().getExtras().getString("status");
        mIsLast = getIntent().getExtras().getString("isLast");
        mWhere=getIntent().getExtras().getString("where");
        mAddress=getIntent().getExtras().getString("address");
        mPopInspectStatus = getIntent().getExtras().getBoolean("popInspectStatus");
        mUnitInspectStatus = getIntent().getExtras().getBoolean("unitInspectStatus");
        mHouseInspectStatus = getIntent().getExtras().getBoolean("houseInspectStatus");
        mDoorplate_address_code = getIntent().getExtras().getString("doorplate_address_code");
        is_remove = getIntent().getExtras().getString("is_remove");
        mType = getIntent().getExtras().getString("type");
        // When no login type has been stored, the screen behaves as online.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE,
                AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE);
        // The logged-in user's id becomes the user, creator and updater in every payload and sync
        // record built here.
        userId=((AppContext)mContext.getApplicationContext()).getLoginInfo().getId();
        // initFrag must run first, because initView adds these fragment instances to the pager's
        // list.
        initFrag();
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_inspection_search, menu);
        mAction_inspection = menu.findItem(R.id.menu_inspection);
        mAction_search = menu.findItem(R.id.menu_check_search);
        // Both items start hidden; onPageSelected reveals the one that fits the current page once
        // the menu exists.
        mAction_search.setVisible(false);
        mAction_inspection.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The same page index means a different fragment depending on is_simple_build. Every
        // search launch uses request code 1, so a result of 5566 in onActivityResult applies the
        // returned condition to whichever page is current at that moment.
        if (id == R.id.menu_check_search) {
            if(mViewPager.getCurrentItem()==1){
                // In the three-page layout, index 1 is the population list, so the search runs
                // with type "population" and that fragment's current condition.
                if(is_simple_build){
                    Intent intent = new Intent(mContext, SbssSearchActivity.class);
                    intent.putExtra("condition", houseRelatedPopuListFrag.getCondition());
                    intent.putExtra("screenData", "");
                    intent.putExtra("type", "population");
                    intent.putExtra("where", "detail");
                    startActivityForResult(intent, 1);
                }else {
                    // In the four-page layout, index 1 is the house list, so the search is sent
                    // with both "btype" and "type" set to "building".
                    Intent intent = new Intent(mContext, SbssSearchActivity.class);
                    intent.putExtra("condition", houseListFrag.getCondition());
                    intent.putExtra("screenData", "");
                    intent.putExtra("btype", "building");
                    intent.putExtra("type", "building");
                    intent.putExtra("where", "detail");
                    startActivityForResult(intent, 1);
                }
            }else if(mViewPager.getCurrentItem()==2){
                if (is_simple_build){
                    Intent intent = new Intent(mContext, SbssSearchActivity.class);
                    intent.putExtra("condition", unitListFrag.getCondition());
                    intent.putExtra("screenData", "");
                    intent.putExtra("type", "unit");
                    intent.putExtra("where", "detail");
                    startActivityForResult(intent, 1);
                }else {
                    Intent intent = new Intent(mContext, SbssSearchActivity.class);
                    intent.putExtra("condition", houseRelatedPopuListFrag.getCondition());
                    intent.putExtra("screenData", "");
                    intent.putExtra("type", "population");
                    intent.putExtra("where", "detail");
                    startActivityForResult(intent, 1);
                }
            }else if(mViewPager.getCurrentItem()==3){
                Intent intent = new Intent(mContext, SbssSearchActivity.class);
                intent.putExtra("condition", unitListFrag.getCondition());
                intent.putExtra("screenData", "");
                intent.putExtra("type", "unit");
                intent.putExtra("where", "detail");
                startActivityForResult(intent, 1);
            }
        } else if (id == R.id.menu_inspection) {
            // Status "2" turns the inspection action into a direct check-status update. The method
            // returns false without calling super.
            if ("2".equals(status)) {
                changeStatus();
                return false;
            }else {
                // Builds the inspection payload from the detail already loaded by the base-info
                // fragment, so that data must be present before this item is tapped.
                SbssHouseBudildDetailVo detailVo = houseBaseInfoDetailFrag.getData();
                SbssPageConnectInfo inspectInfo = new SbssPageConnectInfo();
                inspectInfo.setId(detailVo.getId());
                // The name joins road name and doorplate number, skipping empty parts and the
                // literal text "null". For example, road "A路" with number "12号" gives "A路12号"; if
                // the road is "null", the name is just "12号".
                String roadName = "";
                if(!StringUtils.isEmpty(detailVo.getRoad_name()) && !detailVo.getRoad_name().equals("null")){
                    roadName += detailVo.getRoad_name();
                }
                if(!StringUtils.isEmpty(detailVo.getDoorplate_number()) && !detailVo.getDoorplate_number().equals("null")){
                    roadName +=detailVo.getDoorplate_number();
                }
                inspectInfo.setName(roadName);
                // The address falls back to that joined name when the detail carries no address.
                inspectInfo.setAddress(!StringUtils.isEmpty(detailVo.getAddress()) ?  detailVo.getAddress() :roadName);
                // Both coordinates must be present; each is parsed with Double.parseDouble, which
                // throws NumberFormatException on text that is not numeric.
                if(!StringUtils.isEmpty(detailVo.getGz_x()) && !StringUtils.isEmpty(detailVo.getGz_y())){
                    inspectInfo.setAddress_x(Double.parseDouble(detailVo.getGz_x()));
                    inspectInfo.setAddress_y(Double.parseDouble(detailVo.getGz_y()));
                    inspectInfo.setGridCode(detailVo.getGrid_code());
                    Intent intent = new Intent(mContext, SbssInspectActivity.class);
                    // The inspection screen is opened with request code 1, the same code the
                    // search screens use; onActivityResult tells them apart by result code.
                    intent.putExtra("param_sbss_type", "sbss_type_house");
                    intent.putExtra("param_sbss_data", inspectInfo);
                    startActivityForResult(intent, 1);
                    return false;
                }else {
                    ToastUtils.showToast(mContext,"坐标信息为空，不能核查...");
                    return false;
                }

            }

        }

        return super.onOptionsItemSelected(item);
    }

    private void initFrag(){
        // In "last" mode only the base-info fragment is created, and the three list fragments stay
        // null.
        if (!StringUtils.isEmpty(mIsLast) && mIsLast.equals("last")){
            houseBaseInfoDetailFrag=SbssHouseBuildBaseInfoDetailFrag.newInstance(mHouseId,"detail");
        }else {
            if (!StringUtils.isEmpty(mWhere) && (mWhere.equals("related")||mWhere.equals("houseUnionBuild"))){
                houseBaseInfoDetailFrag=SbssHouseBuildBaseInfoDetailFrag.newInstance(mHouseId,mWhere);
            }else{
                houseBaseInfoDetailFrag=SbssHouseBuildBaseInfoDetailFrag.newInstance(mHouseId,"detail");
            }
            // All list fragments receive the building id and is_remove; the unit list is given
            // mHouseId twice, along with the address and type from the intent.
            houseListFrag=SbssHouseListFrag.newInstance(mHouseId,TYPE_BASE,"housebuild",true,mDoorplate_address_code,is_remove);
            houseRelatedPopuListFrag=SbssHouseRelatedPopuListFrag.newInstance(mHouseId,mAddress,true,is_remove,mType);
            unitListFrag=SbssHouseUnitListFrag.newInstance(mHouseId,TYPE_BASE,true,false,is_remove,mHouseId,mAddress,mType);
        }
    }

    /**
     * Runs from onCreate and again from setSimpleBuildView; each run builds a new fragment list
     * and adapter around the same fragment instances and re-registers the listeners.
     */
    private void initView() {
        // Tab 栏
        mTab_head_lin = (LinearLayout) findViewById(R.id.tab_head);
        mTab_head_cursor_lin = (LinearLayout) findViewById(R.id.tab_head_cursor);
        mTab_head_building_base_info = (TextView) findViewById(R.id.tab_head_enterprise_base_info);
        mTab_head_building_house_info = (TextView) findViewById(R.id.tab_head_enterprise_popu_info);
        mTab_head_building_pop_info = (TextView) findViewById(R.id.tab_head_enterprise_relate_pop_info);
        mTab_head_building_unit_info = (TextView) findViewById(R.id.tab_head_enterprise_relate_unit_info);
        // cursor 栏
        mCursor_home_detail_info = (ImageView) findViewById(R.id.cursor_enterprise_detail_info);
        mTab_head_building_base_info.setText("基本信息");
        mTab_head_building_house_info.setText("相关房屋（套）");
        mTab_head_building_pop_info.setText("相关人口");
        mTab_head_building_unit_info.setText("相关单位");
        // Hides the house tab header in the three-page layout and sizes the cursor for three or
        // four tabs to match.
        if(is_simple_build){
            mTab_head_building_house_info.setVisibility(View.GONE);
            initTabLine(3);
        }else {
            mTab_head_building_house_info.setVisibility(View.VISIBLE);
            initTabLine(4);
        }

        // Tab 页
        mViewPager = (DetailInfoViewPager) findViewById(R.id.vpager);
        mFragmentList = new ArrayList<Fragment>();

        // In "last" mode the header and cursor rows are hidden and the pager holds only the
        // base-info fragment.
        if (!StringUtils.isEmpty(mIsLast) && mIsLast.equals("last")){
            mTab_head_lin.setVisibility(View.GONE);
            mTab_head_cursor_lin.setVisibility(View.GONE);
            mFragmentList.add(houseBaseInfoDetailFrag);
            adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mViewPager, mFragmentList);
            mViewPager.setAdapter(adapter);
            mViewPager.setOnPageChangeListener(this);
            mViewPager.setCurrentItem(0);
        }else {
            mFragmentList.add(houseBaseInfoDetailFrag);
            // Leaving out the house list shifts population to index 1 and units to index 2.
            if(!is_simple_build){
                mFragmentList.add(houseListFrag);
            }
            mFragmentList.add(houseRelatedPopuListFrag);
            mFragmentList.add(unitListFrag);
            adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mViewPager, mFragmentList);
            mViewPager.setAdapter(adapter);
            mViewPager.setOnPageChangeListener(this);
            // Only in online mode does the pager keep every other page alive: three pages for the
            // four-page layout and two for the three-page one. In offline mode the ViewPager's
            // default limit applies.
            if(!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)){
                if(!is_simple_build){
                    mViewPager.setOffscreenPageLimit(3);
                }else {
                    mViewPager.setOffscreenPageLimit(2);
                }
            }
            // These targets are fixed at 2 and 3, which are the population and unit pages in the
            // four-page layout.
            if("relate_popu".equals(mStatus)){
                mViewPager.setCurrentItem(2);
            }else if("relate_unit".equals(mStatus)){
                mViewPager.setCurrentItem(3);
            }else {
                // Only applies in the three-page layout and only when a nonzero index was saved.
                // In that case the population flag gives 1 and the unit flag gives 2; with neither
                // flag set, the start page goes back to 0.
                if (viewPagerIndex!=0&&is_simple_build){
                    if (mPopInspectStatus){
                        viewPagerIndex = 1;
                    }else if (mUnitInspectStatus){
                        viewPagerIndex = 2;
                    }else {
                        viewPagerIndex = 0;
                    }
                }

                mViewPager.setCurrentItem(viewPagerIndex);
            }

        }

        // 设置 tab 标题的点击监听
        mTab_head_building_base_info.setOnClickListener(this);
        mTab_head_building_house_info.setOnClickListener(this);
        mTab_head_building_pop_info.setOnClickListener(this);
        mTab_head_building_unit_info.setOnClickListener(this);
        //隐藏联系人列表添加的地方
        if(!is_simple_build && unitListFrag != null && houseRelatedPopuListFrag != null){
            unitListFrag.setAddBtnGone();
            houseRelatedPopuListFrag.setAddBtnGone();
        }

    }

    /**
     * 初始化高亮线的长度
     * @param num tab的数量
     */
    private void initTabLine(int num) {
        // Reads the current display width so that each tab gets an equal share.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // For example, a 1080-pixel-wide screen gives 270 pixels with four tabs and 360 with
        // three; onPageScrolled also uses this value as the step per page.
        mScreen1_2 = outMetrics.widthPixels / num;
        // 初始化游标的长度
        ViewGroup.LayoutParams layout_params = mCursor_home_detail_info.getLayoutParams();
        layout_params.width = mScreen1_2;
        mCursor_home_detail_info.setLayoutParams(layout_params);
    }

    /**
     * Slides the cursor with the drag. Its left margin is the tab index times the tab width, plus
     * the width times the scroll offset.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        /** 控件 mCursor 是游标，也就是一条横线，下面需要获取其宽度 */
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCursor_home_detail_info
                .getLayoutParams();
        /** 如果当前页和滑动到的 position 相同则 */
        if (mCurrentPage == position){
            // Dragging forward from the current page: on page 1 with width 270 and offset 0.5, the
            // margin is 270 + 135 = 405.
            lp.leftMargin = (int) (mCurrentPage * mScreen1_2 + mScreen1_2
                    * positionOffset);
        }else if (mCurrentPage > position){
            // Dragging back: the ViewPager reports the lower page as position, so the base is
            // mCurrentPage − 1. From page 2 back at offset 0.5 with width 270, the margin is 270 +
            // 135 = 405.
            lp.leftMargin = (int) ((mCurrentPage - 1) * mScreen1_2 + mScreen1_2
                    * positionOffset);
        }
        mCursor_home_detail_info.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int position) {
        // Stored first so that later scroll callbacks measure from the newly selected page.
        mCurrentPage = position ;
        switch (position) {
            case 0:
                mTab_head_building_base_info.setTextColor(getResources().getColor(
                        R.color.tab_head_info_checked));
                mTab_head_building_house_info.setTextColor(getResources().getColor(
                        R.color.textcolor_black_2b));
                mTab_head_building_pop_info.setTextColor(getResources().getColor(
                        R.color.textcolor_black_2b));
                mTab_head_building_unit_info.setTextColor(getResources().getColor(
                        R.color.textcolor_black_2b));
                // The menu may not be inflated yet when the first page is selected; the search
                // item is created together with the inspection item, so one null check covers
                // both.
                if (mAction_inspection!=null){
                    mAction_search.setVisible(false);
                    // Page 0 hides search and shows inspection only as setStatus allowed.
                    mAction_inspection.setVisible(mIsVisible);
                }
                break;
            case 1:
                    // In the three-page layout index 1 is the population page; the house header is
                    // GONE there, so it is not recolored.
                    if(is_simple_build){
                        mTab_head_building_base_info.setTextColor(getResources().getColor(
                                R.color.textcolor_black_2b));
                        mTab_head_building_pop_info.setTextColor(getResources().getColor(
                                R.color.tab_head_info_checked));
                        mTab_head_building_unit_info.setTextColor(getResources().getColor(
                                R.color.textcolor_black_2b));
                        if (mAction_inspection!=null){
                            mAction_search.setVisible(true);
                            mAction_inspection.setVisible(false);
                        }
                    }else {
                        mTab_head_building_base_info.setTextColor(getResources().getColor(
                                R.color.textcolor_black_2b));
                        mTab_head_building_house_info.setTextColor(getResources().getColor(
                                R.color.tab_head_info_checked));
                        mTab_head_building_pop_info.setTextColor(getResources().getColor(
                                R.color.textcolor_black_2b));
                        mTab_head_building_unit_info.setTextColor(getResources().getColor(
                                R.color.textcolor_black_2b));
                        if (mAction_inspection!=null){
                            mAction_search.setVisible(true);
                            mAction_inspection.setVisible(false);
                        }
                    }


                break;
            case 2:
                // In the three-page layout index 2 is the unit page.
                if(is_simple_build){
                    mTab_head_building_base_info.setTextColor(getResources().getColor(
                            R.color.textcolor_black_2b));
                    mTab_head_building_pop_info.setTextColor(getResources().getColor(
                            R.color.textcolor_black_2b));
                    mTab_head_building_unit_info.setTextColor(getResources().getColor(
                            R.color.tab_head_info_checked));
                    if (mAction_inspection!=null){
                        mAction_search.setVisible(true);
                        mAction_inspection.setVisible(false);
                    }
                }else {
                    mTab_head_building_base_info.setTextColor(getResources().getColor(
                            R.color.textcolor_black_2b));
                    mTab_head_building_house_info.setTextColor(getResources().getColor(
                            R.color.textcolor_black_2b));
                    mTab_head_building_pop_info.setTextColor(getResources().getColor(
                            R.color.tab_head_info_checked));
                    mTab_head_building_unit_info.setTextColor(getResources().getColor(
                            R.color.textcolor_black_2b));
                    if (mAction_inspection!=null){
                        mAction_search.setVisible(true);
                        mAction_inspection.setVisible(false);
                    }
                }

                break;
            case 3:
                // Index 3 occurs only in the four-page layout; in the three-page layout nothing
                // happens.
                if(!is_simple_build){
                    mTab_head_building_base_info.setTextColor(getResources().getColor(
                            R.color.textcolor_black_2b));
                    mTab_head_building_house_info.setTextColor(getResources().getColor(
                            R.color.textcolor_black_2b));
                    mTab_head_building_pop_info.setTextColor(getResources().getColor(
                            R.color.textcolor_black_2b));
                    mTab_head_building_unit_info.setTextColor(getResources().getColor(
                            R.color.tab_head_info_checked));
                    if (mAction_inspection!=null){
                        mAction_search.setVisible(true);
                        mAction_inspection.setVisible(false);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Maps header taps to page indices. The population and unit headers target one index lower
        // in the three-page layout; the house header always targets 1 and is only visible in the
        // four-page layout.
        switch (v.getId()) {
            case R.id.tab_head_enterprise_base_info:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tab_head_enterprise_popu_info:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.tab_head_enterprise_relate_pop_info:
                if(!is_simple_build){
                    mViewPager.setCurrentItem(2);
                }else {
                    mViewPager.setCurrentItem(1);
                }

                break;
            case R.id.tab_head_enterprise_relate_unit_info:
                if(!is_simple_build){
                    mViewPager.setCurrentItem(3);
                }else {
                    mViewPager.setCurrentItem(2);
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0){}



    /**
     * Only the argument "popu" refreshes the three list fragments; any other value does nothing.
     * The argument must not be null, because equals is called on it.
     */
    public void refresh(String addPerson){
        if(addPerson.equals("popu")){
            houseListFrag.onReflash();
            houseRelatedPopuListFrag.onReflash();
            unitListFrag.onReflash();
        }
    }

    public void setStatus(String status) {
        // Calls made before the menu exists are dropped entirely, so the status field is not
        // stored either.
        if(mAction_inspection == null){
            return;
        }
        this.status = status;
        // "2" hides the inspection action on page 0; any other value allows it.
        if(status.equals("2")){
            mIsVisible = false;
        }else if(status.equals("2")){
            mIsVisible = true;
            mAction_inspection.setTitle("通过");
        }else{
            mIsVisible = true;
        }

        // Updates the item directly only while it is showing, which happens on page 0; otherwise
        // onPageSelected applies mIsVisible when page 0 is next selected.
        if (mAction_inspection.isVisible()){
            mAction_inspection.setVisible(mIsVisible);
        }
    }

    /**
     * Marks this building's check status as updated through the server operation
     * "updHouseCheckStatus", with a progress loader shown while it runs.
     */
    public void changeStatus(){
        new ProgressLoading(mContext, true){
            private HttpBasicVo vo;
            @Override
            protected void working() {
                // The payload is just the building id and the current user id, serialized to JSON.
                Map<String, String> map = new HashMap<>();
                map.put("id", mHouseId);
                map.put("userId", userId);
                try {
                    //通过
                    vo = EvaluateBll.updateDataByQueryParam(GSONUtils.objToJson(map), "updHouseCheckStatus");
                    // sendMessage reports success or failure back to ProgressLoading. An
                    // AppException leaves vo null.
                    this.sendMessage(true);
                } catch (AppException e) {
                    e.printStackTrace();
                    this.sendMessage(false);
                }
            }
            @Override
            protected void workSucessed() {
                // A null result shows a failure toast. Response code 0 reloads the base-info
                // fragment and marks this screen RESULT_OK; any other code shows nothing.
                if(vo == null){
                    ToastUtils.showToast(SbssHouseBuildingDetailActivity.this.mContext, "请求失败");
                }else if(vo.getResponseCode() == HttpBasicVo.SUCCESS){
                    ToastUtils.showToast(SbssHouseBuildingDetailActivity.this.mContext, "更新成功");
                    houseBaseInfoDetailFrag.getSbssHouseById();
                    SbssHouseBuildingDetailActivity.this.setResult(RESULT_OK);
                }
            }
        }.show();
    }

    public void setmDoorplate_address_code(String doorplate_address_code) {
        // Forwards the new address code to the house list fragment.
        houseListFrag.setmDoorplate_address_code(doorplate_address_code);
    }

    /**
     * Queues an offline change as a local sync record. It is stored with type
     * "sbss_insert_relate", status "1" and a random UUID, and is created and updated now by the
     * current user. param holds the same JSON the online path would send, and code names the
     * server operation it stands for.
     */
    private void commitCheckRecord(String relatedId, String param, String code,String sbssType ,String sbss_name) {
        SbssDataSync dataSync = new SbssDataSync();
        dataSync.setParam(param);
        dataSync.setType("sbss_insert_relate");
        dataSync.setSbss_type(sbssType);
        dataSync.setRelated_id(relatedId);
        dataSync.setUpdateTime(new Date());
        dataSync.setCreateTime(new Date());
        dataSync.setCreator(userId);
        dataSync.setSbss_name(sbss_name);
        dataSync.setStatus("1");
        dataSync.setId(UUIDUtil.getRandomUUID());
        dataSync.setUpdateUser(userId);
        dataSync.setCode(code);
        SbssDataSyncDao.getInstance().addSbssDataSync(dataSync);
    }

    public void setSimpleBuildView(){
        // is_doorbuild true selects the three-page layout; false selects the four-page layout.
        if (is_doorbuild){
            //普通楼
            is_simple_build =true;
            // Saves the current page so that initView can reopen it after the rebuild.
            viewPagerIndex = mViewPager.getCurrentItem();
            unitListFrag.setAddBtnVisiable();
            // This static flag is shared by every instance of the fragment class, not only this
            // screen's fragment.
            SbssHouseUnitListFrag.mIs_simple_build = is_simple_build;
            unitListFrag.onReflash();
            houseRelatedPopuListFrag.setAddBtnVisiable();
            SbssHouseRelatedPopuListFrag.mIs_simple_build = is_simple_build;
            // When opened to inspect population or units, the base-info button bar is hidden.
            // Online, the start page becomes 1 or 2; if both flags are set, the unit check runs
            // second and wins with 2.
            if (mPopInspectStatus){
                houseBaseInfoDetailFrag.getmBtn_lin().setVisibility(View.GONE);
                if(!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)){
                    viewPagerIndex = 1;
                }
            }
            if (mUnitInspectStatus){
                houseBaseInfoDetailFrag.getmBtn_lin().setVisibility(View.GONE);
                if(!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE)){
                    viewPagerIndex = 2;
                }
            }
            // Rebuilds tabs and pages for three pages. initView may recompute the start page again
            // from the inspection flags.
            initView();
        }else {
            //单元楼
            is_simple_build = false;
            viewPagerIndex = mViewPager.getCurrentItem();
            unitListFrag.setAddBtnGone();
            SbssHouseUnitListFrag.mIs_simple_build = is_simple_build;
            houseRelatedPopuListFrag.setAddBtnGone();
            SbssHouseRelatedPopuListFrag.mIs_simple_build = is_simple_build;
            // Any inspection flag hides the base-info button bar and starts on index 1, the house
            // list in this layout.
            if (mPopInspectStatus||mUnitInspectStatus||mHouseInspectStatus){
                houseBaseInfoDetailFrag.getmBtn_lin().setVisibility(View.GONE);
                viewPagerIndex = 1;
            }
            initView();
        }
    }

    /**
     * 返回值处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Dispatches on the child's result code; the request code only matters for the search
        // result and the 9696xx codes.
        switch (resultCode) {
            case RESULT_OK:
                // RESULT_OK reloads all three lists and returns to page 0. If this screen was
                // opened for an inspection, it then reports RESULT_SUCCESS to its caller and
                // closes.
                houseListFrag.onReflash();
                houseRelatedPopuListFrag.onReflash();
                unitListFrag.onReflash();
                mViewPager.setCurrentItem(0);
                if (mPopInspectStatus||mUnitInspectStatus||mHouseInspectStatus){
                    setResult(RESULT_SUCCESS);
                    finish();
                }
                break;
            // A related item was picked. Its related_type opens population or unit detail; for
            // units, the id comes from the "id" extra rather than from connectInfo.
            case 1717: {
                SbssPageConnectInfo connectInfo = (SbssPageConnectInfo) data.getExtras().getSerializable("param_sbss_data");
                if (data.getStringExtra("related_type").equals("population")) {
                    Intent intent = new Intent(mContext, SbssPopulationDetailActivity.class);
                    intent.putExtra("populationId", connectInfo.getId());
                    intent.putExtra("populationCode", "");
                    intent.putExtra("populationType",connectInfo.getType());
                    intent.putExtra("address",connectInfo.getAddress());
                    startActivityForResult(intent, 0);
                } else if (data.getStringExtra("related_type").equals("unit")) {
                    Intent intent = new Intent(mContext, SbssUnitDetailActivity.class);
                    intent.putExtra("unitId", data.getStringExtra("id"));
                    intent.putExtra("populationCode", "");
                    intent.putExtra("unitType",connectInfo.getType());
                    intent.putExtra("where", "list");
                    startActivityForResult(intent, 0);
                }
                break;
            }
            // Reloads only the base-info fragment.
            case SbssRelatedDetailActivity.RESULT_TO_DETAIL_LIST:
                houseBaseInfoDetailFrag.onReflash();
                break;
            case SbssDoorNumberDetailActivity.RESULT_SUCCESS:
                // Applies a search condition returned by SbssSearchActivity to the fragment at the
                // current index, using the same per-layout mapping as onOptionsItemSelected.
                if(requestCode ==1){
                    if (!is_simple_build){
                        if(mViewPager.getCurrentItem()==1){
                            houseListFrag.setCondition(data.getExtras().getString("result"));
                        }else if(mViewPager.getCurrentItem()==2){
                            houseRelatedPopuListFrag.setCondition(data.getExtras().getString("result"));
                        }else if(mViewPager.getCurrentItem()==3){
                            unitListFrag.setCondition(data.getExtras().getString("result"));
                        }
                    }else {
                        if(mViewPager.getCurrentItem()==1){
                            houseRelatedPopuListFrag.setCondition(data.getExtras().getString("result"));
                        }else if(mViewPager.getCurrentItem()==2){
                            unitListFrag.setCondition(data.getExtras().getString("result"));
                        }
                    }
                }

                break;
            // Passes RESULT_OK up and closes this screen.
            case EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE:
                setResult(RESULT_OK);
                finish();
                break;
            case SbssChooseActivity.CHOOSE_DOORPLATE: {
                if(data==null){
                    return;
                }
                String id_bulid = data.getStringExtra("id");
                String grid_code = data.getStringExtra("gridCode");
                String address = data.getStringExtra("address");
                String address_name = data.getStringExtra("addressName");
                String address_code = data.getStringExtra("addressCode");
                String gx = data.getStringExtra("gz_x");
                String gy = data.getStringExtra("gz_y");
                // Coordinates come from gz_x and gz_y, falling back to x and y when gz_x is empty.
                if (StringUtils.isEmpty(gx)){
                    gx = data.getStringExtra("x");
                    gy = data.getStringExtra("y");
                }
                String committees = data.getStringExtra("grid_committees");//社区
                String police_station = data.getStringExtra("sspcsmc");//所属派出所
                String ss_jlx = data.getStringExtra("ssjlxmc");//街路巷
                String roadName = data.getStringExtra("roadName");
                String doorplate = data.getStringExtra("doorplate");
                String road = StringUtils.isEmpty(roadName) ? "" : roadName;
                String number = StringUtils.isEmpty(doorplate) ? "" : doorplate;
                // 没有地址时用街路巷加门牌号代替
                String wholeAddress = StringUtils.isEmpty(address) ? road + number : address;

                // Coordinates, address and grid code are all required, and coordinates holding the
                // literal text "null" are rejected as well; either failure leaves the building
                // unchanged.
                if (StringUtils.isEmpty(gx) || StringUtils.isEmpty(gy) ||
                        StringUtils.isEmpty(wholeAddress)||StringUtils.isEmpty(grid_code)){
                    ToastUtils.showToast(mContext, "请选择有效的门牌信息");
                    return;
                }
                if (gx.equals("null")||gy.equals("null")){
                    ToastUtils.showToast(mContext, "请选择有效的门牌信息");
                    return;
                }

                // road_name takes the street name (ssjlxmc) and doorplate_number takes
                // addressName. roadName and doorplate only feed the address check above.
                Map<String,String> message = new HashMap<>();
                message.put("id",mHouseId);
                message.put("doorplate_id",id_bulid);
                message.put("doorplate_address_code",address_code);
                message.put("police_station",police_station);
                message.put("committees",committees);
                message.put("grid_code",grid_code);
                message.put("road_name",ss_jlx);
                message.put("doorplate_number",address_name);
                message.put("gz_x",gx);
                message.put("gz_y",gy);

                message.put("check_channel","pda");
                message.put("user",userId);
                message.put("userId",userId);
                // Online, the server applies the change. Offline, the local rows are edited and a
                // sync record is queued.
                if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)){
                    new UpdHouseBuildDoorPlateAsyncTask().execute(GSONUtils.objToJson(message));
                }else {
                    SbssHousebuildForm db_housebuildForm  = SbssHouseBuildDao.getInstance().getSbssHouseByID(mHouseId);
                    SbssDoorplateForm doorplateDB  = SbssDoorplateDao.getInstance().getSbssDoorplateByID(id_bulid);
                    SbssDoorbuildForm doorbuildForm = db_housebuildForm == null ? null : SbssDoorbuildDao.getInstance().getByHouseBuildIdAndDoorId(mHouseId,db_housebuildForm.getDoorplate_id());
                    // The link row is looked up by building id and the building's current doorplate
                    // id, then saved with the newly chosen doorplate id.
                    if (doorbuildForm != null ){
                        doorbuildForm.setDoorplate_id(id_bulid);
                        SbssDoorbuildDao.getInstance().updateSbssDoorbuild(doorbuildForm);
                    }
                    // The building row is updated only when both the building and the doorplate
                    // exist locally. Grid, address code, station, committees, road and number are
                    // copied from the local doorplate row, not from the intent.
                    if (db_housebuildForm != null && doorplateDB!=null){
                        db_housebuildForm.setDoorplate_id(id_bulid);
                        db_housebuildForm.setGrid_code(doorplateDB.getGrid_code());
                        db_housebuildForm.setDoorplate_address_code(doorplateDB.getAddress_code());
                        db_housebuildForm.setPolice_station(doorplateDB.getPolice_station());
                        db_housebuildForm.setCommittees(doorplateDB.getCommittees());
                        db_housebuildForm.setRoad_name(doorplateDB.getStree_name());
                        db_housebuildForm.setDoorplate_number(doorplateDB.getAddress_name());
                        // If a coordinate fails to parse, the stack trace is printed and the save
                        // continues; a value set before the failure is kept, and the rest remain
                        // as they were.
                        try {
                            db_housebuildForm.setGz_x(Double.parseDouble(gx));
                            db_housebuildForm.setGz_y(Double.parseDouble(gy));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        SbssHouseBuildDao.getInstance().updateSbssHouse(db_housebuildForm);
                        // The sync record carries the same JSON the online task would post, under
                        // the same operation name. If either local row is missing, nothing is
                        // saved and the screen stays open.
                        commitCheckRecord(mHouseId, GSONUtils.objToJson(message), "updSbssHouseBuildDoorPlate", "sbss_housebuild_form", "房屋栋关联门牌");
                        ToastUtils.showToast(mContext,"更新成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                break;
            }
            // Links this building to a union building, always through the server regardless of
            // login type. The chosen building's id goes in houseBuild_id, while "id" carries
            // mHouseBaseId.
            case SbssChooseActivity.CHOOSE_HOUSEBUILD: {
                if (data == null) {
                    return;
                }
                String id = data.getStringExtra("id");
                String gridCode = data.getStringExtra("gridCode");
                String doorplate_id = data.getStringExtra("doorplate_id");
                String road_name = data.getStringExtra("road_name");
                String doorplate_number = data.getStringExtra("doorplate_number");
                Map<String,String> map = new HashMap<>();
                //楼栋id,网格码，门牌，街路巷，楼号
                map.put("doorplate_id",doorplate_id);
                map.put("gridCode",gridCode);
                map.put("houseBuild_id",id);
                map.put("road_name",road_name);
                map.put("doorplate_number",doorplate_number);
                map.put("user",userId);
                map.put("check_channel","pda");
                map.put("id",mHouseBaseId);
                map.put("userId",userId);
                new UpdHouseUnionBuildAsyncTask().execute(GSONUtils.objToJson(map));
                break;
            }
            // Refreshes only the house list.
            case SbssHouseDetailActivity.RESULT_SUCCESS:
                houseListFrag.onReflash();
                break;
            case SbssInspectActivity.PARAM_FINISH_RESULT_CODE:
                // Request 2004 refreshes the house list and 2005 does nothing; any other request
                // passes RESULT_OK up and closes.
                if (requestCode == 2004){
                    houseListFrag.onReflash();
                }else if (requestCode != 2005){
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_RELATER: {
                // The inspection result type decides what to refresh. Each matching branch breaks
                // out at once, and viewPagerIndex only takes effect on a later initView; the page
                // is not switched now.
                String str = data.getStringExtra("param_sbss_inspect_result_type");
                if ("param_sbss_inspect_result_type_population".equals(str)) {
                    houseListFrag.onReflash();
                    houseBaseInfoDetailFrag.refreshPage();
                    houseBaseInfoDetailFrag.getSbssHouseById();
                    viewPagerIndex = 1;
                    break;
                }
                if ("param_sbss_inspect_result_type_house".equals(str)) {
                    houseListFrag.onReflash();
                    houseBaseInfoDetailFrag.refreshPage();
                    houseBaseInfoDetailFrag.getSbssHouseById();
                    viewPagerIndex = 1;
                    break;
                }
                if ("param_sbss_inspect_result_type_population".equals(str)) {
                    houseBaseInfoDetailFrag.refreshPage();
                    houseBaseInfoDetailFrag.getSbssHouseById();
                    viewPagerIndex = 2;
                    break;
                }
                if ("param_sbss_inspect_result_type_unit".equals(str)) {
                    houseBaseInfoDetailFrag.refreshPage();
                    houseBaseInfoDetailFrag.getSbssHouseById();
                    viewPagerIndex = 3;
                    break;
                }
                // Reached only when the result type matched none of the branches above. The
                // request code then chooses between opening the population detail (2004), opening
                // the unit detail (2005), or, for request 1, staying on this screen.
                if (requestCode == 2004){
                    if (data == null || data.getExtras() == null ) {
                        ToastUtils.showToast(mContext, "数据为空");
                        break;
                    }
                    if ("param_sbss_inspect_result_type_population".equals(str)) {
                        houseListFrag.onReflash();
                        houseBaseInfoDetailFrag.refreshPage();
                        houseBaseInfoDetailFrag.getSbssHouseById();
                        viewPagerIndex = 1;
                        break;
                    }else {
                        // Opens the population detail described by param_sbss_data, refreshes the
                        // house list, and marks this screen RESULT_OK for its caller.
                        SbssPageConnectInfo connectInfo = (SbssPageConnectInfo) data.getExtras().getSerializable("param_sbss_data");
                        Intent intent = new Intent(mContext, SbssPopulationDetailActivity.class);
                        intent.putExtra("populationId", connectInfo.getId());
                        intent.putExtra("populationCode", "");
                        intent.putExtra("populationType",connectInfo.getType());
                        intent.putExtra("address",connectInfo.getAddress());
                        startActivityForResult(intent, 0);
                        houseListFrag.onReflash();
                        setResult(RESULT_OK);
                    }
                }else if (requestCode == 2005){
                    if (data == null || data.getExtras() == null ) {
                        ToastUtils.showToast(mContext, "数据为空");
                        break;
                    }
                    if ("param_sbss_inspect_result_type_unit".equals(str)) {
                        houseBaseInfoDetailFrag.getSbssHouseById();
                        mViewPager.setCurrentItem(2);
                        break;
                    }else {
                        // Opens the unit detail described by param_sbss_data and marks this screen
                        // RESULT_OK.
                        SbssPageConnectInfo connectInfo = (SbssPageConnectInfo) data.getExtras().getSerializable("param_sbss_data");
                        Intent intent = new Intent(mContext, SbssUnitDetailActivity.class);
                        intent.putExtra("unitId", connectInfo.getId());
                        intent.putExtra("populationCode", "");
                        intent.putExtra("unitType",connectInfo.getType());
                        intent.putExtra("where", "list");
                        startActivityForResult(intent, 0);
                        setResult(RESULT_OK);
                    }
                }else if (requestCode == 1){
                    if (data == null || data.getExtras() == null ) {
                        ToastUtils.showToast(mContext, "数据为空");
                        break;
                    }
                    if (str.equals("param_sbss_inspect_result_type_population")) {
                        houseListFrag.onReflash();
                        houseBaseInfoDetailFrag.getSbssHouseById();
                        mViewPager.setCurrentItem(1);
                        break;
                    }else if(str.equals("param_sbss_inspect_result_type_unit")) {
                        houseBaseInfoDetailFrag.getSbssHouseById();
                        mViewPager.setCurrentItem(2);
                    }
                }
                break;
            }
            case SbssInspectActivity.PARAM_FINISH_RESULT_CODE_TO_PER_RELATER:
                // Request 2004 reloads the house list and base info and shows page 1. Request 2005
                // reloads base info and shows page 2. Any other request passes RESULT_OK up and
                // closes.
                if (requestCode == 2004){
                    houseListFrag.onReflash();
                    houseBaseInfoDetailFrag.getSbssHouseById();
                    mViewPager.setCurrentItem(1);
                }else if (requestCode == 2005){
                    houseBaseInfoDetailFrag.getSbssHouseById();
                    mViewPager.setCurrentItem(2);
                }else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the union-build JSON to "updSbssHouseUnionBuild" behind a progress dialog that cannot
     * be cancelled.
     */
    public class UpdHouseUnionBuildAsyncTask extends AsyncTask<String,Void,HttpBasicVo> {
        private ProgressDialog mProgressDialog;
        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在更新...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo httpBasicVo = null;
            try {
                // An AppException is turned into a response with code 1 and the exception message,
                // so onPostExecute shows that message.
                httpBasicVo = EvaluateBll.excuteDB(params[0], "updSbssHouseUnionBuild");
            } catch (AppException e) {
                e.printStackTrace();
                httpBasicVo = new HttpBasicVo();
                httpBasicVo.setResponseCode(HttpBasicVo.FAIL);
                httpBasicVo.setResponseDesc(e.getMessage());
            }
            return httpBasicVo;
        }
        @Override
        protected void onPostExecute(HttpBasicVo basicVo) {
            mProgressDialog.dismiss();
            // Code 0 returns RESULT_SUCCESS and closes. Code 1 shows the error and a failure
            // toast. Other codes only dismiss the dialog.
            if(basicVo.getResponseCode() == HttpBasicVo.SUCCESS){
                setResult(RESULT_SUCCESS);
                finish();
            }else if(basicVo.getResponseCode() == HttpBasicVo.FAIL){
                ToastUtils.showToast(mContext, basicVo.getResponseDesc());
                ToastUtils.showToast(mContext, "更新失败");
            }
        }
    }

    /**
     * Posts the doorplate-link JSON to "updSbssHouseBuildDoorPlate" in the same way as the
     * union-build task, but returns RESULT_OK on success.
     */
    public class UpdHouseBuildDoorPlateAsyncTask extends AsyncTask<String,Void,HttpBasicVo> {
        private ProgressDialog mProgressDialog;
        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在更新...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
        @Override
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo httpBasicVo = null;
            try {
                // An AppException becomes a response with code 1 carrying the message, which is
                // then shown in a toast.
                httpBasicVo = EvaluateBll.excuteDB(params[0], "updSbssHouseBuildDoorPlate");
            } catch (AppException e) {
                e.printStackTrace();
                httpBasicVo = new HttpBasicVo();
                httpBasicVo.setResponseCode(HttpBasicVo.FAIL);
                httpBasicVo.setResponseDesc(e.getMessage());
            }
            return httpBasicVo;
        }
        @Override
        protected void onPostExecute(HttpBasicVo basicVo) {
            mProgressDialog.dismiss();
            // Code 0 closes the screen with RESULT_OK. Code 1 shows the server or exception
            // message and a failure toast. Other codes only dismiss the dialog.
            if(basicVo.getResponseCode() == HttpBasicVo.SUCCESS){
                setResult(RESULT_OK);
                finish();
            }else if(basicVo.getResponseCode() == HttpBasicVo.FAIL){
                ToastUtils.showToast(mContext, basicVo.getResponseDesc());
                ToastUtils.showToast(mContext, "更新失败");
            }
        }
    }

}
