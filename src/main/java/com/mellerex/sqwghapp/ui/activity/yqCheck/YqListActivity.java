/*
 * Hosts a one-page pager whose only page is a YqPopListFragment created with type TYPE_FILES,
 * under a single tab and the title set in onCreate. The options menu shows only the search action,
 * which opens YqSearchActivity for a result. onActivityResult then either applies the returned
 * search condition to the list or refreshes it, depending on the result and request codes. refresh
 * lets other code trigger a reload by key.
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

/**防控信息上报 建筑物列表*/
public class YqListActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private Context mContext;
	private YqPopListFragment buildListFrag; //建筑
	private SyncHorizontalScrollView mTabView;//自定义tab滑动效果
	private LinearLayout mLL_head; //顶部添加按钮布局  用于显示隐藏
	private TabLayout mTabLayout;
	private ViewPager mVpager;

	public static final String TYPE_FILES = "yqsb";
	public static final String TYPE_OTHER = "other";//其他上报

	private List<String> tabNames; //tab顶部存放文字集合
	private List<Fragment> mFragmentList;

	/**
	 * This flag is static, so every instance shares it. When it is true, a result not matched by
	 * the earlier branches makes page 0 reload and resets the flag to false.
	 */
	public static Boolean refFlag = false;


	private SharedPreferences mPreferences;
	private FragmentViewPagerAdapter adapter;

	private String mType;//传给搜索页的类型
	private String mIntoType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yq_list);
		mContext = this;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		Bundle bundle = getIntent().getExtras();
		// Passed on to the search screen; when it is null the search falls back to "yqsb".
		mType = bundle.getString("type");

		initView();

		setTitle("疫情上报信息");
	}

	private void initView() {
		mLL_head = (LinearLayout)findViewById(R.id.tab_head);
		// The header layout with the add buttons is hidden on this screen.
		mLL_head.setVisibility(View.GONE);
		mTabLayout = (TabLayout) findViewById(R.id.tab);
		mVpager = (ViewPager) findViewById(R.id.vpager);


		mFragmentList = new ArrayList<Fragment>();
		if (buildListFrag == null) {
			buildListFrag = YqPopListFragment.newInstance(
					"", TYPE_FILES);
		}
		mFragmentList.add(buildListFrag);

		tabNames = new ArrayList<String>();

		tabNames.add("建筑物");


		adapter = new FragmentViewPagerAdapter(
				getSupportFragmentManager(), mVpager, mFragmentList, tabNames);
		mVpager.setAdapter(adapter);

		mVpager.setCurrentItem(0);
		// With one page, the limit is 1.
		mVpager.setOffscreenPageLimit(mFragmentList.size());

		mTabLayout.addTab(mTabLayout.newTab().setText("建筑物"));
		// setupWithViewPager rebuilds the tab list from the pager adapter, replacing the tab added
		// just above.
		mTabLayout.setupWithViewPager(mVpager);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Codes are checked in this order. Result 1717 with request 0, the search started from
		// page 0, applies the "result" extra as the list condition. The sbss finish code refreshes
		// only for request 2001. Any other result refreshes page 0 when refFlag is set or the
		// result is RESULT_OK.
		if(resultCode == 1717){
			if(requestCode == 0)buildListFrag.setCondition(data.getExtras().getString("result"));
		}
		else if(resultCode == SbssInspectActivity.PARAM_FINISH_RESULT_CODE){
			if(requestCode == 2001)buildListFrag.onReflash();
		}

		else if(refFlag == true || resultCode == RESULT_OK){
			if(mVpager.getCurrentItem() == 0){
				refFlag = false;
				buildListFrag.onReflash();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.menu_add_search, menu);

			// The shared menu resource also holds an add item, which is hidden here so only search
			// shows.
			menu.findItem(R.id.menu_building_add).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_building_search) {
				int state = mVpager.getCurrentItem();
				Intent intent = new Intent(mContext, YqSearchActivity.class);
				if(state == 0){
					intent.putExtra("condition",  buildListFrag.getCondition());
					intent.putExtra("screenData",  "");
					// The fallback "yqsb" is the same value as TYPE_FILES.
					intent.putExtra("type", mType==null?"yqsb":mType);
					intent.putExtra("where", "list");
					// The page index doubles as the request code, so a search started from page 0
					// comes back with requestCode 0.
					startActivityForResult(intent, state);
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
	 * Only the key "building" reloads the list; any other string is ignored.
	 */
	public void refresh(String str){
		if(str.equals("building")){
			buildListFrag.onReflash();
		}

	}


}
