/*
 * Presents two lists to choose from, house units and door-plate buildings, as tabs over a
 * ViewPager. Both fragments are created with the "popId" extra from the launching intent. The
 * search menu action opens SbssSearchActivity for the visible page and uses the page index as the
 * request code. onActivityResult then sends the returned condition back to that same fragment. The
 * login user and org id are read from the application at creation.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.sbss.BuildListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.DoorPlateListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.PopulationListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssChooseHouseBuildListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssChooseHouseListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssHouseBuildingListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssHouseListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.UnitListFrag;
import com.mellerex.uiwidget.SyncHorizontalScrollView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择房屋套或门牌栋的列表
 *
 */
public class SbssChooseHouseForAddListActivity extends BaseFragmentActivity implements View.OnClickListener {
	public static final String TYPE_BASE = "base";
	public static final String TYPE_CHECK = "check";
	public static final String TYPE_UNCHECK = "uncheck";
	public static final String TYPE_CHECKING = "checking";

	private FragmentViewPagerAdapter adapter;
	private Context mContext;
	/**
	 * Static, so one value is shared by every instance and outlives any single activity.
	 */
	public static Boolean refFlag = false;
	private TabLayout mTabLayout;
	private SyncHorizontalScrollView mTabView;
	private ViewPager mVpager;
	private List<Fragment> mFragmentList;
	private List<String> tabNames;

	private SysUser user;
	private String orgId;
	private String popId;

	private BuildListFrag buildListFrag;
	private SbssHouseBuildingListFrag sbssHouseBuildingListFrag;
	private DoorPlateListFrag doorNumberListFrag;
	private PopulationListFrag populationListFrag;
	private UnitListFrag UnitListFrag;
	private SbssHouseListFrag sbssHouseListFrag;
	private SbssChooseHouseBuildListFrag houseBuildListFlag;
	private SbssChooseHouseListFrag houseListFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sbss_list);
		mContext = this;
        // getExtras() must be non-null; an absent "popId" is passed on to both fragments as null.
        popId = getIntent().getExtras().getString("popId");
		user = ((AppContext) getApplication()).getLoginInfo();
		orgId = ((AppContext) getApplication()).getOrgId();

        initView();

	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		mTabLayout = (TabLayout) findViewById(R.id.tab);
		mVpager = (ViewPager) findViewById(R.id.vpager);

		mFragmentList = new ArrayList<Fragment>();

		// initView runs only from onCreate on a fresh instance, so both fragments are always
		// created here.
		if(houseListFlag==null)houseListFlag=SbssChooseHouseListFrag.newInstance(popId, "");
		if(houseBuildListFlag==null)houseBuildListFlag=SbssChooseHouseBuildListFrag.newInstance(popId, "");

		// Order fixes the page indexes (0 houses, 1 buildings) that the search launch and the
		// result routing depend on.
		mFragmentList.add(houseListFlag);

		mFragmentList.add(houseBuildListFlag);

		tabNames = new ArrayList<String>();
		tabNames.add("房屋套");
		tabNames.add("门牌栋");
		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mVpager, mFragmentList, tabNames);
		mVpager.setAdapter(adapter);
		mVpager.setCurrentItem(0);
		// A limit equal to the page count keeps both pages alive while the user switches tabs.
		mVpager.setOffscreenPageLimit(mFragmentList.size());

		// setupWithViewPager rebuilds the tabs from the pager adapter, so these two hand-added
		// tabs are replaced by the adapter's pages.
		mTabLayout.addTab(mTabLayout.newTab().setText("房屋套"));
		mTabLayout.addTab(mTabLayout.newTab().setText("门牌栋"));
		mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		mTabLayout.setTabMode(TabLayout.MODE_FIXED);
		mTabLayout.setupWithViewPager(mVpager);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// The request code is the page index used when the search was launched, so 0 goes to the
		// house list and 1 to the building list; data must carry "result".
		if(resultCode == 1717){
			switch(requestCode){
				case 0:
					houseListFlag.setCondition(data.getExtras().getString("result"));
					break;
				case 1:
					houseBuildListFlag.setCondition(data.getExtras().getString("result"));
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化Menu
	 *
	 * @param menu
	 * @return
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add_search, menu);
		// Hides the add action so that only search remains in this menu.
		menu.findItem(R.id.menu_building_add).setVisible(false);
		menu.findItem(R.id.menu_building_add).setVisible(false);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_building_search:
				// The visible page index becomes the request code, letting onActivityResult find
				// the fragment that asked.
				int i = mVpager.getCurrentItem();
				Intent intent = new Intent(mContext,SbssSearchActivity.class);
				switch(i){
					case 0:
						intent.putExtra("condition",houseListFlag.getCondition());
						intent.putExtra("screenData", "");
						intent.putExtra("type","chooseHouse");
						intent.putExtra("where","list");
						startActivityForResult(intent, i);
						break;
					case 1:
						intent.putExtra("condition", houseBuildListFlag.getCondition());
						intent.putExtra("screenData", "");
						intent.putExtra("type","chooseHouseBuild");
						intent.putExtra("where","list");
						startActivityForResult(intent, i);
						break;
					default:
						break;
				}
				break;
		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onClick(View v) {
		// No view ids are handled, so every click falls to the default case and nothing happens.
		switch(v.getId()){
			default:
				break;
		}
	}
	
	 /**
	 * 刷新列表
	 * */
	public void refresh(String id) {
		// Maps a type key to one list's reload; a key that matches none does nothing, and id must
		// be non-null.
		if(id.equals("building")){
			if(buildListFrag!=null)buildListFrag.onReflash();
		}
		else if(id.equals("doorplate")){
			if(doorNumberListFrag!=null)doorNumberListFrag.onReflash();
		}
		else if(id.equals("house")){
			if(sbssHouseListFrag!=null)sbssHouseListFrag.onReflash();
		}
		else if(id.equals("population")){
			if(populationListFrag!=null)populationListFrag.onReflash();
		}
		else if (id.equals("unit")) {
			if(UnitListFrag!=null)UnitListFrag.onReflash();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
}
