/*
 * Lists key persons in four tabs, each a YqPopListFragment created with one type constant: all, to
 * be checked, checked but open, and checked and closed. The fragment list, the tab names and every
 * switch on a tab index share the order 0 to 3, so changing one means changing all. Searching from
 * the menu starts YqSearchActivity with the current tab index as request code, and
 * onActivityResult uses that code to hand the search result back to the same tab. The static
 * refFlag lets YqKeyKeepCheckActivity ask for the current tab to be refreshed.
 */
package com.mellerex.sqwghapp.ui.activity.yqCheck;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssInspectActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.yqCheck.YqPopListFragment;
import com.mellerex.uiwidget.SyncHorizontalScrollView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class YqKeyListActivity extends BaseFragmentActivity implements View.OnClickListener {

    private SyncHorizontalScrollView mTabView;
    private LinearLayout mLL_head;
    private TabLayout mTabLayout;
    private ViewPager mVpager;

    private List<Fragment> mFragmentList;
    private List<String> tabNames;
    private YqPopListFragment buildListFrag;
    private YqPopListFragment unChekeListFrag;
    private YqPopListFragment checkedListFrag;
    private YqPopListFragment ybjListFrag;

    private FragmentViewPagerAdapter adapter;
    private SharedPreferences mPreferences;
    private Context mContext;


    /**
     * Set by YqKeyKeepCheckActivity after a successful check; onActivityResult refreshes the
     * current tab when it is true and clears it.
     */
    public static Boolean refFlag = false;
    private String mIntoType;

    public static final String TYPE_ALL = "ALL";// 全部
    public static final String TYPE_UNCHECK = "uncheck";// 待核查
    public static final String TYPE_CHECK = "check";// 已核查未完结
    public static final String TYPE_YBJ = "ybj";// 已核查已完结

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbss_list);
        mContext = this;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        initView();
        setTitle("疫情重点人员");
    }

    private void initView() {

        mLL_head = (LinearLayout) findViewById(R.id.tab_head);
        mTabLayout = (TabLayout) findViewById(R.id.tab);
        mVpager = (ViewPager) findViewById(R.id.vpager);
        mFragmentList = new ArrayList<Fragment>();
        // The second argument is the list type; the first is an empty string for every tab.
        buildListFrag = YqPopListFragment.newInstance("", TYPE_ALL);
        unChekeListFrag = YqPopListFragment.newInstance("", TYPE_UNCHECK);
        checkedListFrag = YqPopListFragment.newInstance("", TYPE_CHECK);
        ybjListFrag = YqPopListFragment.newInstance("", TYPE_YBJ);

        mFragmentList.add(buildListFrag);
        mFragmentList.add(unChekeListFrag);
        mFragmentList.add(checkedListFrag);
        mFragmentList.add(ybjListFrag);

        tabNames = new ArrayList<String>();
        tabNames.add("全部");
        tabNames.add("待核查");
        tabNames.add("已核查未完结");
        tabNames.add("已核查已完结");

        adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mVpager, mFragmentList, tabNames);

        mVpager.setAdapter(adapter);
        mVpager.setCurrentItem(0);
        // A limit equal to the page count keeps all four fragments alive while paging, so calls on
        // the fields above reach existing pages.
        mVpager.setOffscreenPageLimit(mFragmentList.size());


        mTabLayout.addTab(mTabLayout.newTab().setText("全部"));
        mTabLayout.addTab(mTabLayout.newTab().setText("待核查"));
        mTabLayout.addTab(mTabLayout.newTab().setText("已核查未完结"));
        mTabLayout.addTab(mTabLayout.newTab().setText("已核查已完结"));
        mTabLayout.setupWithViewPager(mVpager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches are checked in order: a search result (1717) wins over the others, so such a
        // return never triggers the refFlag refresh below and leaves the flag as it was.
        if (resultCode == 1717) {
            // 搜索结果，按请求码对应的页签设置条件
            switch (requestCode) {
                case 0:
                    buildListFrag.setCondition(data.getExtras().getString("result"));
                    break;
                case 1:
                    unChekeListFrag.setCondition(data.getExtras().getString("result"));
                    break;
                case 2:
                    checkedListFrag.setCondition(data.getExtras().getString("result"));
                    break;
                case 3:
                    ybjListFrag.setCondition(data.getExtras().getString("result"));
                    break;
                default:
                    break;
            }
        } else if (resultCode == SbssInspectActivity.PARAM_FINISH_RESULT_CODE) {
            // Only request code 2001 is handled here, and it refreshes the all tab, not the
            // current one.
            if (requestCode == 2001) {
                buildListFrag.onReflash();
            }
        } else if (refFlag || resultCode == RESULT_OK) {
            refFlag = false;
            int id = mVpager.getCurrentItem();
            switch (id) {
                case 0:
                    buildListFrag.onReflash();
                    break;
                case 1:
                    unChekeListFrag.onReflash();
                    break;
                case 2:
                    checkedListFrag.onReflash();
                    break;
                case 3:
                    ybjListFrag.onReflash();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_search, menu);
        // Only the search item stays visible; the add item from the shared menu is hidden.
        menu.findItem(R.id.menu_building_add).setVisible(false);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_building_search) {
            int currentItem = mVpager.getCurrentItem();
            Intent intent = new Intent(mContext, YqSearchActivity.class);
            // type is always TYPE_ALL; the tab is identified by "index" and by the request code,
            // both the current page position.
            intent.putExtra("type", TYPE_ALL);
            intent.putExtra("index", currentItem);
            switch (currentItem) {
                case 0:
                    intent.putExtra("condition", buildListFrag.getCondition());
                    intent.putExtra("screenData", "");
                    intent.putExtra("where", "list");
                    startActivityForResult(intent, currentItem);
                    break;
                case 1:
                    intent.putExtra("condition", unChekeListFrag.getCondition());
                    intent.putExtra("screenData", "");
                    intent.putExtra("where", "list");
                    startActivityForResult(intent, currentItem);
                    break;
                case 2:
                    intent.putExtra("condition", checkedListFrag.getCondition());
                    intent.putExtra("screenData", "");
                    intent.putExtra("where", "list");
                    startActivityForResult(intent, currentItem);
                    break;
                case 3:
                    intent.putExtra("condition", ybjListFrag.getCondition());
                    intent.putExtra("screenData", "");
                    intent.putExtra("where", "list");
                    startActivityForResult(intent, currentItem);
                    break;
                default:
                    break;
            }

        }
        // Every item falls through to super, including after the search has been started.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Only "building" triggers a refresh, and only of the all tab; any other value does nothing.
     */
    public void refresh(String type) {
        if (type.equals("building")) {
            buildListFrag.onReflash();
        }
    }
}
