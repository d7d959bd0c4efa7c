/*
 * Shows clue-check records in three tabs (all, unchecked, checked), each a YqClueListFragment
 * created with one of the TYPE_ constants and placed in a ViewPager linked to a TabLayout. The
 * search menu opens YqSearchActivity with the current tab's condition and uses the tab index as
 * the request code. onActivityResult uses that index to send the returned "result" back to the
 * same fragment. Other results refresh the visible tab, and refresh("building") reloads the all
 * tab.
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
import com.mellerex.sqwghapp.ui.fragment.yqCheck.YqClueListFragment;
import com.mellerex.uiwidget.SyncHorizontalScrollView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class YqClueListActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	public static final String TYPE_ALL = "clue_ALL";
	public static final String TYPE_UNCHECK = "clue_uncheck";
	public static final String TYPE_CHECK = "clue_check";
	private Context mContext;
	/**
	 * Static, so it is shared by all instances. When it is true, the next activity result
	 * refreshes the visible tab and the flag is reset.
	 */
	public static Boolean refFlag = false;
	private FragmentViewPagerAdapter adapter;
	private SharedPreferences mPreferences;
	private String mIntoType;

	private LinearLayout mLL_head;
	private SyncHorizontalScrollView mTabView;
	private TabLayout mTabLayout;// 列表页头部的栏位
	private ViewPager mVpager;

	private List<Fragment> mFragmentList;
	private List<String> tabNames;
	private YqClueListFragment buildListFrag;
	private YqClueListFragment unChekeListFrag;
	private YqClueListFragment checkedListFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sbss_list);
		mContext = this;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		initView();
		this.setTitle("疫情线索核查");
	}

	private void initView() {

		mLL_head = (LinearLayout) findViewById(R.id.tab_head);
		mTabLayout = (TabLayout) findViewById(R.id.tab);
		mVpager = (ViewPager) findViewById(R.id.vpager);
		mFragmentList = new ArrayList<Fragment>();

		// The order in mFragmentList fixes each tab's index (0 all, 1 unchecked, 2 checked), and
		// both onActivityResult and onOptionsItemSelected switch on these same indices.
		buildListFrag = YqClueListFragment.newInstance("",TYPE_ALL);
		unChekeListFrag = YqClueListFragment.newInstance("", TYPE_UNCHECK);
		checkedListFrag = YqClueListFragment.newInstance("",TYPE_CHECK);

		// 将要分页显示的View装入数组中
		mFragmentList.add(buildListFrag);
		mFragmentList.add(unChekeListFrag);
		mFragmentList.add(checkedListFrag);

		tabNames = new ArrayList<String>();
		tabNames.add("全部");
		tabNames.add("待核查");
		tabNames.add("已核查");
		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
				mVpager, mFragmentList, tabNames);
		mVpager.setAdapter(adapter);
		mVpager.setCurrentItem(0);
		// The limit equals the page count of 3, so every fragment stays alive while tabs are
		// switched and keeps its condition.
		mVpager.setOffscreenPageLimit(mFragmentList.size());

		// The three tabs are added in the same order as the pager pages, and setupWithViewPager
		// links tab selection to those pages.
		mTabLayout.addTab(mTabLayout.newTab().setText("全部"));
		mTabLayout.addTab(mTabLayout.newTab().setText("待核查"));
		mTabLayout.addTab(mTabLayout.newTab().setText("已核查"));
		mTabLayout.setupWithViewPager(mVpager);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A 1717 result is handled as a search result. Because the request code was the tab index
		// when the search opened, the returned "result" becomes that tab's condition even if the
		// user has switched tabs since.
		if (resultCode == 1717) {
			switch (requestCode) {
			case 0:
				buildListFrag.setCondition(data.getExtras().getString("result"));
				break;
			case 1:
				unChekeListFrag.setCondition(data.getExtras()
						.getString("result"));
				break;

			case 2:
				checkedListFrag.setCondition(data.getExtras().getString(
						"result"));
				break;

			default:
				break;
			}

		} else if (resultCode == SbssInspectActivity.PARAM_FINISH_RESULT_CODE) {
			// Only request code 2001 together with the finish code refreshes anything, and it
			// always refreshes the all tab, whichever tab is visible.
			if (requestCode == 2001) {
				buildListFrag.onReflash();

			}
		} else if (refFlag || resultCode == RESULT_OK) {
			// Resetting the flag here means one request causes one refresh of the tab currently
			// shown.
			refFlag = false;
			switch (mVpager.getCurrentItem()) {
			case 0:
				buildListFrag.onReflash();
				break;
			case 1:
				
				unChekeListFrag.onReflash();
				break;
			case 2:
		
				checkedListFrag.onReflash();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add_search, menu);
		// Hides the add item, leaving search as the only visible entry of this menu.
		menu.findItem(R.id.menu_building_add).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_building_search) {
			// 搜索查询按钮
			int currenItem = mVpager.getCurrentItem();
		
			Intent intent = new Intent(mContext, YqSearchActivity.class);
			// The type is TYPE_ALL for every tab; tabs differ only in the condition passed and in
			// the request code.
			intent.putExtra("type", YqClueListActivity.TYPE_ALL);
			

			switch (currenItem) {
			case 0:
				intent.putExtra("condition", buildListFrag.getCondition());
				intent.putExtra("screenData", "");
				intent.putExtra("where", "list");

				startActivityForResult(intent, currenItem);// 0

				break;
			case 1:
				intent.putExtra("condition", unChekeListFrag.getCondition());
				intent.putExtra("screenData", "");
				intent.putExtra("where", "list");

				startActivityForResult(intent, currenItem);

				break;
			case 2:
				intent.putExtra("condition", checkedListFrag.getCondition());
				intent.putExtra("screenData", "");
				intent.putExtra("where", "list");

				startActivityForResult(intent, currenItem);
				 
				break;

			default:
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	/**
	 * 添加后刷新
	 * 
	 * @param mTag
	 *            building OR pop
	 */
	public void refresh(String mTag) {
		// Only "building" has any effect; any other tag is ignored.
		if (mTag.equals("building")) {
			buildListFrag.onReflash();
		}
	}

}
