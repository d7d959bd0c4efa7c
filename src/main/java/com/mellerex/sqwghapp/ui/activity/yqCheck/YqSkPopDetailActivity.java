/*
 * Shows one population record in a single-page ViewPager holding a YqSkPopulationDetailFrag, with
 * the tab header hidden. onCreate reads the login user, the org id and four intent extras, then
 * initView builds the pager. The fragment is created with the id, identity number, type and check
 * status, so all of them must be read before initView runs. This activity adds no menu handling
 * and no result handling of its own.
 */
package com.mellerex.sqwghapp.ui.activity.yqCheck;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.yqCheck.YqSkPopulationDetailFrag;
import com.mellerex.uiwidget.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 疫情人口府安系统跳转人口详情界面
 */
public class YqSkPopDetailActivity extends BaseFragmentActivity
        implements SyncHorizontalScrollView.ViewPagerOnPageChangeListener {
    private Context mContext;

    private ViewPager mVpager;
    private FragmentViewPagerAdapter adapter;
    private List<Fragment> mFragmentList;
    private SyncHorizontalScrollView mTabView;
    private LinearLayout mHead;
    private List<String> tabNames;

    private String populationId, orgId;
    private String isLast;

    private SysUser user;
    private YqSkPopulationDetailFrag populationDetailFrag;
    private MenuItem mAction_inspection;//核销
    private MenuItem mAction_search;//查询
    /**
     * identityNum, checkStatus and mType are read once from the extras and passed only to the
     * fragment.
     */
    private String identityNum;
    private String checkStatus;
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbss_unit_detail);
        mContext = this;
        user = ((AppContext) getApplication()).getLoginInfo();
        orgId = ((AppContext) getApplication()).getOrgId();
        // getExtras() is null when no extras were supplied, so the launcher must always pass a
        // Bundle.
        populationId = getIntent().getExtras().getString("id");
        identityNum = getIntent().getExtras().getString("identityNum");
        checkStatus = getIntent().getExtras().getString("check_status");
        mType = getIntent().getExtras().getString("type");
        initView();
    }

    private void initView() {
        mTabView = (SyncHorizontalScrollView) findViewById(R.id.tab);
        mHead = (LinearLayout) findViewById(R.id.tab_head);
        mHead.setVisibility(View.GONE);
        mVpager = (ViewPager) findViewById(R.id.vpager);
        mFragmentList = new ArrayList<>();
        // The argument order is id, identity number, type, then check status, which differs from
        // the order in which they are read.
        populationDetailFrag = YqSkPopulationDetailFrag.newInstance(populationId,identityNum, mType, checkStatus);
        mFragmentList.add(populationDetailFrag);
        adapter = new FragmentViewPagerAdapter(this.getSupportFragmentManager(), mVpager, mFragmentList);
        mVpager.setAdapter(adapter);
        mVpager.setCurrentItem(0);
        // The limit equals the page count (1), so the only page is never released.
        mVpager.setOffscreenPageLimit(mFragmentList.size());//一次加载多少页面
        tabNames = new ArrayList<String>();
        tabNames.add("基本详情");
        // The tab count comes from the list size, so it stays in step with the single title.
        mTabView.setSomeParam(mVpager, tabNames, tabNames.size(),
                mContext);
        mTabView.setViewPagerOnPageChangeListener(this);
    }
    /**
     * With only one page there is no page change to react to, so the listener callbacks are empty.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
    }

}
