/*
 * Lets the user pick an address for an illegal building record from two tabs, doorplates and
 * detailed addresses. Both lists are limited to the grid code passed in the intent. onCreate first
 * stores AppConfig.CURRENT_APP_TYPE_SBSS under AppConfig.CURRENT_APP_IS_CZC in the default
 * preferences, then builds the pager. The search item opens SbssSearchActivity for the current
 * tab, using the tab index as the request code. A 1717 result applies the returned condition to
 * that tab. RESULT_OK, or the static refFlag, reloads the tab that is currently shown.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssChooseDoorplateListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssChooseIllegalHouseListFrag;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址页面
 */
public class SbssIllegalBuildingSelectAddressActivity extends BaseFragmentActivity {
    private ViewPager mVpager;//
    private TabLayout mTabLayout;
    private List<Fragment> mFragmentList;//
    private List<String> tabNames;//
    private FragmentViewPagerAdapter adapter;//
    private Context mContext;//上下文对象
    private String mGridCode;//格子code
    private LinearLayout tab_head;
    private SharedPreferences mPreferences;

    private SbssChooseDoorplateListFrag sbssChooseDoorplateListFrag;
    private SbssChooseIllegalHouseListFrag houseListFlag;

    /**
     * Public and static, so it is shared by every instance in the process. When set, the next
     * result that is not a 1717 filter reloads the current tab even without RESULT_OK, and the
     * flag is cleared once a tab reloads.
     */
    public static Boolean refFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sbss_list);
		mContext = this;
        // Passed unchanged to both fragments; it is null if the caller sent no "grid_code" extra.
        mGridCode = getIntent().getStringExtra("grid_code");
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor edit = mPreferences.edit();
        edit.putString(AppConfig.CURRENT_APP_IS_CZC,AppConfig.CURRENT_APP_TYPE_SBSS);
        // apply writes to disk in the background, but the new value is visible at once to readers
        // of the same preferences.
        edit.apply();
		initView();
	}

	private void initView() {
        tab_head = (LinearLayout) findViewById(R.id.tab_head);
		mTabLayout = (TabLayout) findViewById(R.id.tab);
		mVpager = (ViewPager) findViewById(R.id.vpager);
		mFragmentList = new ArrayList<Fragment>();

        // Both fields are null on a new instance, so these checks create the fragments on the
        // first initView.
        if(sbssChooseDoorplateListFrag == null){
            sbssChooseDoorplateListFrag = SbssChooseDoorplateListFrag.newInstance("", mGridCode);
        }
        if(houseListFlag == null){
            // The argument order differs from the doorplate fragment: here the grid code comes
            // first and the record type second.
            houseListFlag = SbssChooseIllegalHouseListFrag.newInstance(mGridCode,"illegal_building");
        }
        mFragmentList.add(sbssChooseDoorplateListFrag);
        mFragmentList.add(houseListFlag);

		tabNames = new ArrayList<String>();
		tabNames.add("门牌");
        tabNames.add("详址");
		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
				mVpager, mFragmentList, tabNames);
		mVpager.setAdapter(adapter);
		mVpager.setCurrentItem(0);
		mVpager.setOffscreenPageLimit(mFragmentList.size());

		mTabLayout.addTab(mTabLayout.newTab().setText("门牌"));
        mTabLayout.addTab(mTabLayout.newTab().setText("详址"));

        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
		// Called after the adapter, gravity and mode are set, so the tabs follow the pager's
		// pages.
		mTabLayout.setupWithViewPager(mVpager);
	}

	/**
	 * 刷新界面
	 */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The request code is the tab index that the search used: 0 filters doorplates and 1
		// filters detailed addresses.
		if (resultCode == 1717) {// 筛选
			switch (requestCode) {
			case 0:
                sbssChooseDoorplateListFrag.setCondition(data.getExtras().getString(
                        "result"));
                break;
            case 1:
                houseListFlag.setCondition(data.getExtras().getString(
                        "result"));
                break;
            default:
                break;
			}
		}else if(refFlag || resultCode == RESULT_OK){
            // Only the visible tab is reloaded. refFlag is cleared only when a tab at position 0
            // or 1 reloads.
            int position = mVpager.getCurrentItem();// 0:门牌，1：详细地址
            switch (position) {
                case 0:
                    refFlag = false;
                    sbssChooseDoorplateListFrag.onReflash();
                    break;
                case 1:
                    refFlag = false;
                    houseListFlag.onReflash();
                    break;
                default:
                    break;
            }
        }

		// The superclass still receives every result, including those handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add_search, menu);
        // Picking an existing address is the only action here, so add is hidden and search stays
        // as the menu defines it.
        menu.findItem(R.id.menu_building_add).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

        int menuId = item.getItemId();// 按钮id
        if (menuId == R.id.menu_building_search) {
            // The position doubles as the request code, so the filter result returns to the same
            // tab's fragment.
            int position = mVpager.getCurrentItem();// 0:门牌，1：详细地址
            Intent search = null;
            switch (position) {
                case 0:
                    search = new Intent(mContext, SbssSearchActivity.class);
                    search.putExtra("condition", sbssChooseDoorplateListFrag.getCondition());
                    search.putExtra("where", "illegal_building");
                    search.putExtra("screenData", "");
                    // The "type" extra tells the search screen which list it filters: "doorplate"
                    // on tab 0 and "house" on tab 1.
                    search.putExtra("type", "doorplate");
                    startActivityForResult(search, position);
                    break;
                case 1:
                    search = new Intent(mContext, SbssSearchActivity.class);
                    // The detailed address search starts from the detailed address list's current
                    // condition.
                    search.putExtra("condition", houseListFlag.getCondition());
                    search.putExtra("where", "illegal_building");
                    search.putExtra("screenData", "");
                    search.putExtra("type", "house");
                    startActivityForResult(search, position);
                    break;
                default:
                    break;
            }
        }
		return super.onOptionsItemSelected(item);
	}

    /**
     * Only "building" reloads the doorplate list; other values do nothing, and type must not be
     * null.
     */
    public void refresh(String type){
        if(type.equals("building")){
            sbssChooseDoorplateListFrag.onReflash();
        }
    }
}
