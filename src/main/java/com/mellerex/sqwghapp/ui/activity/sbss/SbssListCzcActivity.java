/*
 * Shows six list fragments in a ViewPager under a TabLayout, each created with the mode string
 * "check". Their order in mFragmentList gives each one a tab position, and that position doubles
 * as the request code when the search menu opens SbssSearchActivity. A result code of 1717 hands
 * the returned "result" string to the fragment at that position. Other results reload fragments,
 * chosen either by request codes 2003 to 2005 or by the tab on screen. Before any view is built,
 * onCreate stores the CZC app-type marker in the default SharedPreferences.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssCzcFacilitiesListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssCzcHouseBuildingListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssCzcHouseListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssCzcMonitorListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssCzcPopListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssCzcUnitListFrag;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class SbssListCzcActivity extends BaseFragmentActivity {


	private SharedPreferences mPreferences;
	private TabLayout mTabLayout;
	private ViewPager mVpager;
	private Context mContext;

	private List<Fragment> mFragmentList;
	private List<String> tabNames;

	private FragmentViewPagerAdapter adapter;

	private SbssCzcHouseBuildingListFrag sbssHouseBuildingListFrag;
	private SbssCzcHouseListFrag sbssHouseListFrag;
	private SbssCzcPopListFrag populationListFrag;
	private SbssCzcUnitListFrag UnitListFrag;
	private SbssCzcFacilitiesListFrag sbssFacilitiesListFrag;
	private SbssCzcMonitorListFrag sbssMonitorListFrag;
	private String mType;

	/**
	 * Static, so it is shared by every instance of this activity. When true, the next result that
	 * matches neither known result code reloads the current tab if it is 0 to 3, and the flag is
	 * cleared.
	 */
	public static Boolean refFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sbss_list);
		mContext = this;

		// Fixed mode, passed to every fragment's newInstance and sent as "checkStatus" in the
		// search intents for tabs 0 to 2.
		mType = "check";

		// The marker is written before initView, so the fragments are created after it is set;
		// apply() persists to disk asynchronously.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(AppConfig.CURRENT_APP_IS_CZC, AppConfig.CURRENT_APP_TYPE_CZC);
		editor.apply();

		initView();
	}

	private void initView() {
		this.mTabLayout = (TabLayout) findViewById(R.id.tab);

		mVpager = (ViewPager) findViewById(R.id.vpager);

		mFragmentList = new ArrayList<Fragment>();
		// The fields start null on a new instance, so each check creates its fragment here; the
		// checks only skip creation if a field is already set.
		if (sbssHouseBuildingListFrag == null) {
			sbssHouseBuildingListFrag = SbssCzcHouseBuildingListFrag.newInstance("", mType);
		}
		if (sbssHouseListFrag == null) {
			sbssHouseListFrag = SbssCzcHouseListFrag.newInstance("", mType);
		}
		if (UnitListFrag == null) {
			UnitListFrag = SbssCzcUnitListFrag.newInstance("", mType);
		}
		if (populationListFrag == null) {
			populationListFrag = SbssCzcPopListFrag.newInstance("", mType);
		}
		if (sbssFacilitiesListFrag == null) {
			sbssFacilitiesListFrag = SbssCzcFacilitiesListFrag.newInstance("", mType);
		}
		if (sbssMonitorListFrag == null) {
			sbssMonitorListFrag = SbssCzcMonitorListFrag.newInstance("", mType);
		}

		// The add order fixes the positions 0 to 5 that onActivityResult and onOptionsItemSelected
		// switch on, and it must match the order of tabNames.
		mFragmentList.add(sbssHouseBuildingListFrag);
		mFragmentList.add(sbssHouseListFrag);
		mFragmentList.add(populationListFrag);
		mFragmentList.add(UnitListFrag);
		mFragmentList.add(sbssFacilitiesListFrag);
		mFragmentList.add(sbssMonitorListFrag);

		tabNames = new ArrayList<String>();
		tabNames.add("房屋(栋)");
		tabNames.add("房屋(套)");
		tabNames.add("人口");
		tabNames.add("单位");
		tabNames.add("设施");
		tabNames.add("监控");

		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
				mVpager, mFragmentList, tabNames);
		mVpager.setAdapter(adapter);
		mVpager.setCurrentItem(0);
		// The limit equals the list size, 6, so the pager keeps all six pages created instead of
		// destroying those out of view.
		mVpager.setOffscreenPageLimit(mFragmentList.size()); // 缓存fragemnt的数量。

		// setupWithViewPager removes these tabs and rebuilds them from the adapter's page titles,
		// so the labels shown come from the adapter.
		mTabLayout.addTab(mTabLayout.newTab().setText("房屋(栋)"));
		mTabLayout.addTab(mTabLayout.newTab().setText("房屋(套)"));
		mTabLayout.addTab(mTabLayout.newTab().setText("人口"));
		mTabLayout.addTab(mTabLayout.newTab().setText("单位"));
		mTabLayout.addTab(mTabLayout.newTab().setText("设施"));
		mTabLayout.addTab(mTabLayout.newTab().setText("监控"));
		mTabLayout.setupWithViewPager(mVpager);

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1717 is the search result; requestCode is the tab index sent by onOptionsItemSelected.
		// For example, a search from tab 2 returns here with requestCode 2 and updates
		// populationListFrag's condition. data and its extras must be non-null here.
		if (resultCode == 1717) {
			// 查询 返回
			switch (requestCode) {
				case 0:
					// 房屋(栋)
					sbssHouseBuildingListFrag.setCondition(data.getExtras().getString("result"));
					break;
				case 1:
					sbssHouseListFrag.setCondition(data.getExtras().getString("result"));
					break;
				case 2:
					populationListFrag.setCondition(data.getExtras().getString("result"));
					break;
				case 3:
					UnitListFrag.setCondition(data.getExtras().getString("result"));
					break;
				case 4:
					sbssFacilitiesListFrag.setCondition(data.getExtras().getString("result"));
					break;
				case 5:
					sbssMonitorListFrag.setCondition(data.getExtras().getString("result"));
					break;
				default:
					break;
			}
		} else if (resultCode == SbssInspectActivity.PARAM_FINISH_RESULT_CODE) {
			// 单个列表返回
			switch (requestCode) {
				// Only 2004, 2005 and 2003 reload population, unit and house lists; any other
				// request code with this result code does nothing.
				case 2004:
					// 人口 返回
					populationListFrag.onReflash();
					break;
				case 2005:
					UnitListFrag.onReflash();
					// 单位 返回
					break;
				case 2003:
					sbssHouseListFrag.onReflash();
					// 房屋 返回
					break;

				default:
					break;
			}
		} else {
			// Any other result reloads the current tab when the static flag is set or the result
			// is RESULT_OK; tab positions 4 and 5 match no case here, so nothing reloads and the
			// flag stays set.
			if (refFlag || resultCode == Activity.RESULT_OK) {
				int currentItem = mVpager.getCurrentItem();
				switch (currentItem) {
					case 0:
						// The flag is cleared before the reload, so one result consumes it.
						refFlag = false;
						sbssHouseBuildingListFrag.onReflash();
						break;
					case 1:
						refFlag = false;
						sbssHouseListFrag.onReflash();
						break;
					case 2:
						refFlag = false;
						populationListFrag.onReflash();
						break;
					case 3:
						refFlag = false;
						UnitListFrag.onReflash();
						break;
				}
			}
		}

		// Called after the local dispatch for every result code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_add_search, menu);

		// Only the add item is hidden, leaving search as the visible action; findItem must find it
		// or setVisible throws.
		MenuItem item = menu.findItem(R.id.menu_building_add);
		item.setVisible(false);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the search item launches anything; the request code is the current tab, which
		// brings the 1717 result back to the same fragment.
		if (item.getItemId() == R.id.menu_building_search) {
			int currentItem = mVpager.getCurrentItem();
			Intent intent = new Intent(mContext, SbssSearchActivity.class);
			// The extras differ by tab: tabs 0 to 2 send where "czc" and checkStatus, tab 3 sends
			// where "list" without checkStatus, and tabs 4 and 5 send only condition, screenData
			// and type.
			switch (currentItem) {
				case 0:
					intent.putExtra("condition", sbssHouseBuildingListFrag.getCondition());
					intent.putExtra("screenData", "");
					intent.putExtra("type","house_build");
					intent.putExtra("where","czc");
					intent.putExtra("checkStatus",mType);
					startActivityForResult(intent, currentItem);
					break;
				case 1:
					// 房屋(套)
					intent.putExtra("condition", sbssHouseListFrag.getCondition());
					intent.putExtra("screenData", "");
					intent.putExtra("type", "house");
					intent.putExtra("where", "czc");
					intent.putExtra("checkStatus",mType);
					startActivityForResult(intent, currentItem);
					break;
				case 2:
					intent.putExtra("condition", populationListFrag.getCondition());
					intent.putExtra("screenData", "");
					intent.putExtra("type", "pop_czc");
					intent.putExtra("where","czc");
					intent.putExtra("checkStatus",mType);
					startActivityForResult(intent, currentItem);
					break;
				case 3:
					intent.putExtra("condition", UnitListFrag.getCondition());
					intent.putExtra("screenData", "");
					intent.putExtra("where", "list");
					intent.putExtra("type","unit_czc");
					startActivityForResult(intent, currentItem);
					break;
				case 4:
					intent.putExtra("condition", sbssFacilitiesListFrag.getCondition());
					intent.putExtra("screenData", "");
					intent.putExtra("type", "facilities");
					startActivityForResult(intent, currentItem);
					break;
				case 5:
					intent.putExtra("condition", sbssMonitorListFrag.getCondition());
					intent.putExtra("screenData", "");
					intent.putExtra("type", "monitor");
					startActivityForResult(intent, currentItem);
					break;

				default:
					break;
			}


		}
		// The superclass result is returned for every item, search included.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Maps "house", "population" and "unit" to tabs 1, 2 and 3; any other string does nothing, and
	 * a null type throws on equals.
	 */
	public void refresh(String type){
		if(type.equals("house")){
			sbssHouseListFrag.onReflash();
		}else if(type.equals("population")){
			populationListFrag.onReflash();
		}else if(type.equals("unit")){
			UnitListFrag.onReflash();
		}
	}




}
