/*
 * Shows two list fragments, NotUploadListFrag and OkUploadListFrag, as tabs 0 and 1 of a ViewPager
 * and reloads both on every onResume. A 1717 result passes a search condition to the tab index
 * given as request code. A 969696 result with request code 2001 or 2002 reloads one list.
 * refresh(type) lets other code reload a list by the same type strings the search intents send.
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
import com.mellerex.sqwghapp.ui.fragment.sbss.NotUploadListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.OkUploadListFrag;
import com.mellerex.uiwidget.SyncHorizontalScrollView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class SbssOffLineUploadActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private SyncHorizontalScrollView mTabView;
	private TabLayout mTabLayout;
	private ViewPager mVpager;
	private Context mContext;

	private List<Fragment> mFragmentList;
	private List<String> tabNames;

	private FragmentViewPagerAdapter adapter;

	private NotUploadListFrag notUploadListFrag;
	private OkUploadListFrag okUploadListFrag;

	public static final String TYPE_UNCHECK = "uncheck";
	public static final String TYPE_BASE = "base";
	public static final String TYPE_CHECK = "check";
	public static final String TYPE_CHECKING = "checking";

	private SysUser user;
	private String orgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sbss_list);
		mContext = this;
		// Login info and org id are read once at creation and kept for the activity's lifetime.
		user = ((AppContext)getApplication()).getLoginInfo();
		orgId = ((AppContext)getApplication()).getOrgId();
		initView();
	}

	private void initView() {
		this.mTabLayout = (TabLayout) findViewById(R.id.tab);
		// 设置自动分配，还是可横向滑动
		mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		mTabLayout.setTabMode(TabLayout.MODE_FIXED);

		mVpager = (ViewPager) findViewById(R.id.vpager);

		mFragmentList = new ArrayList<Fragment>();
		// Created fresh on each initView call, with empty arguments for both fragments.
		notUploadListFrag = NotUploadListFrag.newInstance("", "");
		okUploadListFrag = OkUploadListFrag.newInstance("", "");

		mFragmentList.add(notUploadListFrag);
		mFragmentList.add(okUploadListFrag);

		tabNames = new ArrayList<String>();
		tabNames.add("未上传");
		tabNames.add("已上传");

		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
				mVpager, mFragmentList, tabNames);
		mVpager.setAdapter(adapter);
		mVpager.setCurrentItem(0);
		// The limit is 2, so both pages stay created.
		mVpager.setOffscreenPageLimit(mFragmentList.size()); // 缓存fragemnt的数量。

		mTabLayout.addTab(mTabLayout.newTab().setText("未上传"));
		mTabLayout.addTab(mTabLayout.newTab().setText("已上传"));
		mTabLayout.setupWithViewPager(mVpager);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is the tab index, 0 or 1, used when the search activity was started.
		if (resultCode == 1717) {
			// 查询 返回
			switch (requestCode) {
				case 0:
					// 未上传
					notUploadListFrag.setCondition(data.getExtras().getString(
							"result"));
					break;
				case 1:
					// 已上传
					okUploadListFrag.setCondition(data.getExtras().getString(
							"result"));
					break;

				default:
					break;
			}

		} else if (resultCode == 969696) {
			// 单个列表返回
			switch (requestCode) {
				// 2001 reloads the not-uploaded list and 2002 the uploaded list; other codes are
				// ignored.
				case 2001:
					// 未上传 返回
					notUploadListFrag.onReflash();
					break;
				case 2002:
					// 已上传 返回
					okUploadListFrag.onReflash();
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

		MenuItem item = menu.findItem(R.id.menu_building_add);
		item.setVisible(false);

		// The search item is hidden too, so neither menu action is shown.
		MenuItem item2 = menu.findItem(R.id.menu_building_search);
		item2.setVisible(false);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Sends type "building" for tab 0 and "doorplate" for tab 1, with the tab index as request
		// code.
		if (item.getItemId() == R.id.menu_building_search) {
			int currentItem = mVpager.getCurrentItem();
			Intent intent = new Intent(mContext, SbssSearchActivity.class);
			switch (currentItem) {
				case 0:
					intent.putExtra("condition",
							notUploadListFrag.getCondition());
					intent.putExtra("screenData", "");
					intent.putExtra("type", "building");
					intent.putExtra("where", "list");
					startActivityForResult(intent, currentItem);

					break;
				case 1:
					intent.putExtra("condition",
							okUploadListFrag.getCondition());
					intent.putExtra("screenData", "");
					intent.putExtra("type", "doorplate");
					intent.putExtra("where", "list");
					startActivityForResult(intent, currentItem);
					break;

				default:
					break;
			}

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}

	/**
	 * Uses the same type strings as the search intents; other strings do nothing, and null throws
	 * on equals.
	 */
	public void refresh(String type){
		if(type.equals("building")){
			notUploadListFrag.onReflash();
		}else if(type.equals("doorplate")){
			okUploadListFrag.onReflash();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult is delivered before onResume, so a 969696 result reloads a list and
		// then this reloads both again.
		notUploadListFrag.onReflash();
		okUploadListFrag.onReflash();
	}

}
