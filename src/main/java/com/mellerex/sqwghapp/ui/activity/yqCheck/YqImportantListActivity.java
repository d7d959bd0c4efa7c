/*
 * Shows one list fragment in a single-page ViewPager and picks both the fragment and the window
 * title from the integer "type" extra. onCreate copies the intent extras into fields. It then sets
 * the title, either from the "title" extra for foreign-person types or through initTitle, which
 * can also overwrite content. initView then builds the fragment from those fields, so the title
 * step must run first. onActivityResult passes a returned "result" string to the list fragment
 * when that fragment is a YqImpPopList0312Fragment.
 */
package com.mellerex.sqwghapp.ui.activity.yqCheck;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.main.MainNew0308Fragment;
import com.mellerex.sqwghapp.ui.fragment.yqCheck.YqForeignListFragment;
import com.mellerex.sqwghapp.ui.fragment.yqCheck.YqImpPopList0312Fragment;
import com.mellerex.sqwghapp.ui.fragment.yqCheck.YqYellowCodeFragment;
import com.mellerex.uiwidget.SyncHorizontalScrollView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class YqImportantListActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Context mContext;
    private SharedPreferences mPreferences;
    private String mId;
    /**
     * Copied from the "type" extra, defaulting to 0; initTitle uses it to pick the title and
     * initView uses it to pick the fragment.
     */
    private int mType;
    public static final int TYPE_YELLOW_CODE = 7;
    public static final int TYPE_ALL = 1;
    public static final int TYPE_ING = 2;
    public static final int TYPE_DONE = 3;
    public static final int TYPE_USER_LIST = 4;
    public static final int TYPE_WAIT_RED = 5;
    public static final int TYPE_ALREADY_RED = 6;
    public static final int TYPE_FORENGN_MGR = 8;
    /**
     * Codes 70 through 77 form the contiguous range that isForeign tests, together with
     * TYPE_FORENGN_MGR (8).
     */
    public static final int TYPE_FORENGN_SUM_TRANS_IN = 70;
    public static final int TYPE_FORENGN_SUM_TRANS_OUT = 71;
    public static final int TYPE_FORENGN_SUM_WAIT_TRANS = 72;
    public static final int TYPE_FORENGN_SUM_WAIT_REG = 73;
    public static final int TYPE_FORENGN_TOTAL_TRANS_IN = 74;
    public static final int TYPE_FORENGN_TOTAL_TRANS_OUT = 75;
    public static final int TYPE_FORENGN_TOTAL_REG = 76;
    public static final int TYPE_FORENGN_TOTAL_INHOSPITAL = 77;
    public static final String INTENT_TITLE = "title";

    private String count;
    private String inHospital = "0";
    /**
     * Sent to the list fragment. For non-foreign types initTitle replaces it: empty for the two
     * release lists, a fixed label for the user list, and the computed title for station-based
     * types. The yellow-code type keeps the extra's value.
     */
    private String content;
    private String station_type;
    private String menzhen_type;

    //是否重新刷新数据
    public static Boolean refFlag = false;

    private ViewPager mVpager;
    private Fragment buildListFrag;
    private FragmentViewPagerAdapter adapter;
    private LinearLayout mLL_head;
    private TabLayout mTabLayout;
    private SyncHorizontalScrollView mTabView;
    private List<Fragment> mFragmentList;
    private List<String> tabNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yq_list);
        mContext = this;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The launching intent must carry extras, because getExtras() returns null otherwise and
        // every read below dereferences it.
        mType = getIntent().getExtras().getInt("type", 0);
        mId = getIntent().getExtras().getString("id");
        count = getIntent().getExtras().getString("count");
        // Passed only to the foreign-person fragment; a missing extra falls back to "0".
        inHospital = getIntent().getExtras().getString("inHospital", "0");
        content = getIntent().getExtras().getString("content");
        station_type = getIntent().getExtras().getString("station_type");
        menzhen_type = getIntent().getExtras().getString("menzhen_type");

        // Foreign types take their title verbatim from the intent, with "" as the default, and
        // leave content as it was passed in.
        if (isForeign()) {
            setTitle(getIntent().getExtras().getString("title", ""));
        } else {
            initTitle();
        }
        initView();
    }

    private void initTitle() {
        String title = "";
        if (mType == TYPE_WAIT_RED) {
            title = "待解除列表";
            content = "";
        } else if (mType == TYPE_ALREADY_RED) {
            title = "已解除列表";
            content = "";
        } else if (mType == TYPE_USER_LIST) {
            title = "我的登记";
            content = "累计登记人员";
        } else if (mType == TYPE_YELLOW_CODE) {
            title = "黄码人员管理";
        } else {
            // Reached for every type not handled above. A title is chosen only for types 1 to 3
            // when station_type and menzhen_type both match a known code. For example, a hospital
            // with MENZHEN_TYPE_2 and type 2 gives "当日接诊". Any other combination, including type
            // 0, leaves the title empty.
            if (MainNew0308Fragment.HOSPITIAL_CODE.equals(station_type)) {//医院
                if (MainNew0308Fragment.MENZHEN_TYPE_1.equals(menzhen_type)) {
                    if (mType == 1) {
                        title = "累计收治";
                    } else if (mType == 2) {
                        title = "当前在院";
                    } else if (mType == 3) {
                        title = "累计出院";
                    }
                } else if (MainNew0308Fragment.MENZHEN_TYPE_2.equals(menzhen_type)) {
                    if (mType == 1) {
                        title = "累计接诊";
                    } else if (mType == 2) {
                        title = "当日接诊";
                    } else if (mType == 3) {
                        title = "当前在院";
                    }
                }
            } else if (MainNew0308Fragment.STATION_CODE.equals(station_type)) {//隔离点
                if (MainNew0308Fragment.MENZHEN_TYPE_1.equals(menzhen_type)) {
                    if (mType == 1) {
                        title = "累计隔离";
                    } else if (mType == 2) {
                        title = "当前隔离";
                    } else if (mType == 3) {
                        title = "累计转出";
                    }
                } else if (MainNew0308Fragment.MENZHEN_TYPE_2.equals(menzhen_type)) {
                    if (mType == 1) {
                        title = "累计隔离";
                    } else if (mType == 2) {
                        title = "当前隔离";
                    } else if (mType == 3) {
                        title = "累计转出";
                    }
                }
            }
            // For the station-based types the fragment receives the title itself as its content.
            content = title;
        }

        setTitle(title);
    }

    private void initView() {
        mLL_head = (LinearLayout) findViewById(R.id.tab_head);
        // The tab header is hidden, so the single "建筑物" tab is never shown to the user.
        mLL_head.setVisibility(View.GONE);
        mTabLayout = (TabLayout) findViewById(R.id.tab);
        mVpager = (ViewPager) findViewById(R.id.vpager);
        mFragmentList = new ArrayList<>();
        // Foreign types are the only ones that pass inHospital along.
        if (isForeign()) {// 境外人员列表
            buildListFrag = YqForeignListFragment.newInstance(mId, mType, count, content, station_type, menzhen_type, inHospital);
        }

        // Type 7 lies outside the foreign range, so at most one of these two branches assigns the
        // fragment.
        if (TYPE_YELLOW_CODE == mType) {
            buildListFrag = YqYellowCodeFragment.newInstance(mId);
        }
        // Every remaining type, including the user list, the release lists and types 1 to 3, falls
        // back to the general list fragment.
        if (buildListFrag == null) {
            buildListFrag = YqImpPopList0312Fragment.newInstance(mId, mType, count, content, station_type, menzhen_type);
        }

        mFragmentList.add(buildListFrag);
        tabNames = new ArrayList<>();
        tabNames.add("建筑物");
        adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mVpager, mFragmentList, tabNames);
        mVpager.setAdapter(adapter);
        mVpager.setCurrentItem(0);
        // With one page this limit is 1, which keeps the fragment alive.
        mVpager.setOffscreenPageLimit(mFragmentList.size());
        mTabLayout.addTab(mTabLayout.newTab().setText("建筑物"));
        mTabLayout.setupWithViewPager(mVpager);
    }

    /*重写onActivityResult方法*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to request code 0 returning result code 1717. The returned intent must then
        // carry extras holding "result", which becomes the list fragment's filter condition.
        if (resultCode == 1717 && requestCode == 0) {
            if (buildListFrag instanceof YqImpPopList0312Fragment) {
                ((YqImpPopList0312Fragment) buildListFrag).setCondition(data.getExtras().getString("result"));
            }
        }
        // The superclass still receives every result, whatever the codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isForeign() {
        // Since && binds tighter than ||, this means "70 to 77 inclusive, or 8". For example, 72
        // and 8 are true, while 7 and 78 are false.
        return TYPE_FORENGN_SUM_TRANS_IN <= mType && mType <= TYPE_FORENGN_TOTAL_INHOSPITAL || mType == TYPE_FORENGN_MGR;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

}
