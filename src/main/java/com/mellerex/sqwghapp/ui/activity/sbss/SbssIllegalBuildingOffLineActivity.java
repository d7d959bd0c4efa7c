/*
 * Shows the locally stored illegal building records in two tabs, not yet uploaded and uploaded,
 * each a list fragment in a ViewPager. onCreate reads the login type, user and grid id, then
 * builds the pager. The menu offers the add screen only when the stored login type is not online.
 * Results from the add and search screens come back through onActivityResult, which passes a new
 * filter condition to one fragment or reloads one list. Other classes can reload a list through
 * refresh(type).
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssIllegalBuildingNotUploadListFrag;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssIllegalBuildingOkUploadListFrag;
import com.mellerex.uiwidget.SyncHorizontalScrollView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章建筑列表页面
 */
public class SbssIllegalBuildingOffLineActivity extends BaseFragmentActivity {
	private SysUser user;//当前登陆用户
	private String orgId;//当前登陆用户的格子id
	private TabLayout mTabLayout;//滚动的tab
	private SyncHorizontalScrollView mTabView;
	private ViewPager mVpager;//
	private List<Fragment> mFragmentList;//viewpager展示的fragment
	private List<String> tabNames;//所有的tab名称
	private FragmentViewPagerAdapter adapter;//
	/**
	 * Compared with AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE in onCreateOptionsMenu; any other
	 * value, including the empty default, counts as offline.
	 */
	private String mLogin_type;//当前系统登陆状态（在线或离线）
	private SbssIllegalBuildingNotUploadListFrag notUploadListFrag;
	private SbssIllegalBuildingOkUploadListFrag okUploadListFrag;

    /**上报标志*/
    public static final String TYPE_BASE = "base";// 默认状态
    public static final String TYPE_UNCHECK = "uncheck";// 未核查
    public static final String TYPE_CHECKING = "checking";// 核查中
    public static final String TYPE_CHECK = "check";// 已核查

	private Context mContext;//上下文对象
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sbss_list);
		mContext = this;
		// An empty default means a login type that was never stored is treated as offline, so the
		// add item stays visible.
		mLogin_type = PreferenceManager.getDefaultSharedPreferences(this)
				.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		user = ((AppContext) getApplication()).getLoginInfo();
		orgId = ((AppContext) getApplication()).getOrgId();

		initView();
	}

	/**
	 * The order of mFragmentList fixes the page index, 0 for not uploaded and 1 for uploaded, and
	 * onActivityResult and onOptionsItemSelected both depend on that mapping.
	 */
	private void initView() {
		mTabLayout = (TabLayout) findViewById(R.id.tab);
		mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		mTabLayout.setTabMode(TabLayout.MODE_FIXED);
		mVpager = (ViewPager) findViewById(R.id.vpager);
		mFragmentList = new ArrayList<Fragment>();


		notUploadListFrag = SbssIllegalBuildingNotUploadListFrag.newInstance("", "");
		okUploadListFrag = SbssIllegalBuildingOkUploadListFrag.newInstance("","");

		mFragmentList.add(notUploadListFrag);
		mFragmentList.add(okUploadListFrag);
		tabNames = new ArrayList<String>();
		tabNames.add("未上传");
		tabNames.add("已上传");
		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
				mVpager, mFragmentList, tabNames);
		mVpager.setAdapter(adapter);
		mVpager.setCurrentItem(0);
		// A limit equal to the page count keeps both pages attached, so switching tabs does not
		// rebuild them and both fragment fields keep pointing at live pages.
		mVpager.setOffscreenPageLimit(mFragmentList.size());

		mTabLayout.addTab(mTabLayout.newTab().setText("未上传"));
		mTabLayout.addTab(mTabLayout.newTab().setText("已上传"));

		// Runs last, after the adapter is set, so the tabs are tied to pages the pager already
		// has.
		mTabLayout.setupWithViewPager(mVpager);
	}

	/**
	 * 刷新界面
	 */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// For a filter result the request code is the tab index, because the search is started
		// with the pager position as its request code: 0 filters the not-uploaded list and 1 the
		// uploaded list.
		if (resultCode == 1717) {// 筛选
			switch (requestCode) {
			case 0:
			    notUploadListFrag.setCondition(data.getExtras().getString(
                        "result"));
				break;
			case 1:
				okUploadListFrag.setCondition(data.getExtras().getString(
						"result"));
				break;
			default:
				break;
			}
		}else if(resultCode == 969696){//新增成功
			switch (requestCode) {
			// 2001 is the request code the add item uses, so saving a new record reloads the
			// not-uploaded list.
			case 2001://新增成功
				notUploadListFrag.onReflash();
				break;
			case 2002://新增的数据上传成功
				okUploadListFrag.onReflash();
				break;
			default:
				break;
			}
		}

		// The superclass still receives every result, including those already handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add_search, menu);
		if (AppConfig.CURRENT_APP_LOGIN_TYPE_ONLINE.equals(mLogin_type)) {
			menu.findItem(R.id.menu_building_add).setVisible(false);
		} else {
			// 离线可以新增
			menu.findItem(R.id.menu_building_add).setVisible(true);
		}
        // Search is hidden whatever the login type.
        menu.findItem(R.id.menu_building_search).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int menuId = item.getItemId();// 按钮id
		if (menuId == R.id.menu_building_add) {
			Intent addBuilding = new Intent(mContext, SbssIllegalBuildingAddActivity.class);
			addBuilding.putExtra("where", "offline");
			// Request code 2001 routes the add screen's result to the not-uploaded list in
			// onActivityResult.
			startActivityForResult(addBuilding, 2001);
		}
		if(menuId == R.id.menu_building_search){
			// The position doubles as the request code, so the filter result comes back to the
			// fragment of the tab that started the search.
			int position = mVpager.getCurrentItem();// 0:未上传，1：已上传
			Intent search;
			switch (position) {
			case 0:
				search = new Intent(mContext, SbssSearchActivity.class);
                search.putExtra("condition", notUploadListFrag.getCondition());
                search.putExtra("screenData", "");
                search.putExtra("type", "building");
                search.putExtra("where", "list");
                startActivityForResult(search, position);
				break;
			case 1:
                search = new Intent(mContext, SbssSearchActivity.class);
                search.putExtra("condition", okUploadListFrag.getCondition());
                search.putExtra("screenData", "");
                search.putExtra("type", "doorplate");
                search.putExtra("where", "list");
                startActivityForResult(search, position);
				break;
			default:
				break;
			}
		}
		// Returns the superclass result, so the item is not consumed here.
		return super.onOptionsItemSelected(item);
	}

    /**
     * "building" reloads the not-uploaded list and "doorplate" the uploaded list, and any other
     * value does nothing; type must not be null.
     */
    public void refresh(String type){
        if(type.equals("building")){
            notUploadListFrag.onReflash();
        }else if(type.equals("doorplate")){
            okUploadListFrag.onReflash();
        }
    }
}
