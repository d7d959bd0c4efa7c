/*
 * Shows the building list as a single SbssIllegalBuildListFrag inside a one-tab ViewPager.
 * onCreate writes CURRENT_APP_TYPE_SBSS to the default preferences before building the pager. The
 * search menu opens SbssSearchActivity with the fragment's current condition. onActivityResult
 * sends returned results back to the fragment, either as a new condition or as a reload, and
 * refresh lets callers ask for a reload by type name.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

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

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssIllegalBuildListFrag;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 违法建筑报建列表（主Activity）
 */
public class SbssIllegalBuildingListActivity extends BaseFragmentActivity {
	private SharedPreferences mPreferences;
	private LinearLayout tab_head;
	private ViewPager mVpager;
	private FragmentViewPagerAdapter adapter;
	private Context mContext;
	private List<Fragment> mFragmentList;
	private List<String> tabNames;
	private SbssIllegalBuildListFrag buildListFrag;
	private TabLayout mTabLayout;
	/** 未核查的类型 */
	public static final String TYPE_UNCHECK = "uncheck";
	/** 已核查的类型 */
	public static final String TYPE_CHECK = "check";
	
	/**是否需要刷新 */
	public static Boolean refFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sbss_list);
		
		mContext = this;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		 // apply() writes to disk in the background, but reads of these preferences in this
		 // process see the new value at once.
		 SharedPreferences.Editor editor = mPreferences.edit();
		 editor.putString(AppConfig.CURRENT_APP_IS_CZC,AppConfig.CURRENT_APP_TYPE_SBSS);
		 editor.apply();
		initView();
	}
	
	private void initView() {
	
		tab_head = (LinearLayout) findViewById(R.id.tab_head);
		tab_head.setVisibility(View.GONE);
		
		mTabLayout = findViewById(R.id.tab);
		mVpager = (ViewPager) findViewById(R.id.vpager);
		//初始化fragment列表
		mFragmentList = new ArrayList<Fragment>();
		// The fragment is created once and kept in this field, because the result and search
		// handlers all call it directly.
		if (buildListFrag == null) {
			buildListFrag = SbssIllegalBuildListFrag.newInstance("","");
		}
		
		mFragmentList.add(buildListFrag);
		
		//初始化Tab的名称列表
		tabNames = new ArrayList<String>();
		tabNames.add("建筑物");
		
		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mVpager, mFragmentList, tabNames);
        mVpager.setAdapter(adapter);//viewpager适配器
        mVpager.setCurrentItem(0);//设置当前的fragment
        // The offscreen limit equals the fragment count, which is 1 here, so the only page stays
        // loaded.
        mVpager.setOffscreenPageLimit(mFragmentList.size());//预加载
		//Viewpager加载好之后，加载底部的Tab页
        mTabLayout.addTab(mTabLayout.newTab().setText("建筑物"));
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the visible
        // label comes from tabNames.
        mTabLayout.setupWithViewPager(mVpager);
	}

	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1717 with request code 0, the pager index used when search was launched: the
		// "result" extra becomes the fragment's new condition.
		if(resultCode == 1717){
			
			if(requestCode == 0){
				buildListFrag.setCondition(data.getExtras().getString("result"));
			}
		}else if (resultCode == 969696) {	//新增建筑物后继续新增
			// Reloads only when the request code is 2001; other request codes with this result do
			// nothing.
			if (requestCode == 2001) {
				buildListFrag.onReflash();
			}
		}else{
			// Any other result reloads page 0 when the static refFlag is set or the result is
			// RESULT_OK. refFlag is cleared only when that reload actually happens.
			if (refFlag || resultCode == RESULT_OK) {
				if (mVpager.getCurrentItem() == 0) {
					refFlag = false;
					buildListFrag.onReflash();
				}
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 加载menu文件到布局
		getMenuInflater().inflate(R.menu.menu_add_search, menu);
		// The add action is hidden, and returning true shows the menu with search only.
		menu.findItem(R.id.menu_building_add).setVisible(false);
		
		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_building_search:
			// The current pager index is also the request code, so page 0 comes back with
			// requestCode 0 and matches the condition branch in onActivityResult.
			int currentItem = mVpager.getCurrentItem();
			Intent newIntent = new Intent(mContext, SbssSearchActivity.class);
			if(currentItem == 0){
				newIntent.putExtra("condition", buildListFrag.getCondition());
				newIntent.putExtra("screenData", "");
				newIntent.putExtra("type", "illegal_building");
				startActivityForResult(newIntent, currentItem);
			}
			break;
			
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

    public void refresh(String type) {
        // Only "building" triggers a reload; any other type does nothing.
        if (type.equals("building")) {
            buildListFrag.onReflash();
        }
    }

}
