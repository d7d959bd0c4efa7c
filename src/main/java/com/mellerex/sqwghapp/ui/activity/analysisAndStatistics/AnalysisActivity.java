/*
 * Builds a menu screen from the system menu entries stored under the code "pda_analysis" and
 * starts the activity that each entry targets. onCreate loads the layout and empties the
 * container, then initSysData reads the entries through SysMenuDao and hands them to
 * UIHelper.initSysView. UIHelper receives this activity both as the context and as the click
 * listener. onClick reads the MenuPotSelection stored as the clicked view's tag and launches its
 * target class with any extras it carries.
 */
package com.mellerex.sqwghapp.ui.activity.analysisAndStatistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysMenuDao;
import com.mellerex.sqwghapp.entity.MenuPotSelection;
import com.mellerex.sqwghapp.ui.base.BaseActivity;

import java.util.List;

/** 资料数据综合管理，pda模块功能
 */
public class AnalysisActivity extends BaseActivity implements View.OnClickListener{
	//进行初始化系统的菜单列表
	private List<MenuPotSelection> mMenuItemList = null;
	//主窗体
	private LinearLayout mLinearContainLayout = null;
	//应用上下文
	private Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_data_manager);
		mContext = this;
		this.mLinearContainLayout = (LinearLayout)this.findViewById(R.id.base_data_manager_contain);
		//清楚主窗体所有的布局
		this.mLinearContainLayout.removeAllViews();

		// The container is emptied first, so the menu rows are always added to a blank layout.
		this.initSysData();
	}

	/** 初始化系统
	 */
	private void initSysData(){
		this.mMenuItemList = SysMenuDao.getInstance().getParamListByCode("pda_analysis");
		// A null or empty entry list leaves the container empty and the screen blank.
		if(this.mMenuItemList == null)
			return;
		if(this.mMenuItemList.size()==0)
			return;
		this.initSysView(this.mMenuItemList, this.convertoPx());
	}

	private UIHelper.PaddingData convertoPx(){
		// A new padding object is created from the activity context on every call and is used only
		// as an argument to UIHelper.
		return new UIHelper.PaddingData(mContext);
	}
	private void initSysView(List<MenuPotSelection> menuItemList,UIHelper.PaddingData pd){
		// This activity is passed both as the context and as the OnClickListener, so clicks on the
		// rows UIHelper builds can arrive at onClick below.
		UIHelper.initSysView(menuItemList,this.mContext,this,pd,this.mLinearContainLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Nothing is inflated, so the options menu has no items even though it is allowed to show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/** 菜单选项单击事件的监听
	 */
	@Override
	public void onClick(View v) {
		// Only RelativeLayout clicks are handled; the tag must be a MenuPotSelection or null, or
		// the cast throws.
		if(!(v instanceof RelativeLayout))
			return;
		//获取菜单实体对象
		MenuPotSelection mi = (MenuPotSelection)v.getTag();
		if(mi == null)
			return;
		Class<?> c = mi.getTarget();
		Intent intent = new Intent(mContext, c);
		// Extras are optional; without them the target activity is started with a bare intent.
		if(mi.getExtras()!=null){
			intent.putExtras(mi.getExtras());
		}
		this.startActivity(intent);
	}

}
