/*
 * Builds a menu screen from entries loaded under the code "pda_base_data" and opens the screen an
 * entry names when it is tapped. onCreate clears the container, initSysData loads the list and
 * stops if it is null or empty, and otherwise hands it, with padding built from the context, to
 * UIHelper.initSysView. This activity is passed as the click listener, and onClick reads the
 * MenuPotSelection stored in the tapped view's tag.
 */
package com.mellerex.sqwghapp.ui.activity;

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

/**
 * @description 基础资料
 * */
public class BaseDataManagerActivity extends BaseActivity implements View.OnClickListener{
	/** 数据源 */
	private List<MenuPotSelection> mMenuItemList = null;
	/** 显示View的容器 */
	private LinearLayout mLinearContainLayout = null;
	/** activity上下文 */
	private Context mContext = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_data_manager);
		mContext = this;
		mLinearContainLayout = (LinearLayout) this
				.findViewById(R.id.base_data_manager_contain);
		// The container is emptied before any entries are added, so views declared in the layout
		// are dropped and an empty list leaves a blank screen.
		mLinearContainLayout.removeAllViews();
		// init data
		initSysData();
	}
	/**
	 * 依据系统值代码初始化数据源
	 * */
	private void initSysData() {
		List<MenuPotSelection> lists = SysMenuDao.getInstance()
				.getParamListByCode("pda_base_data");
		// A null or empty result returns early, so neither padding nor views are built.
		if (lists == null) {
			return;
		}
		if (lists.size() == 0) {
			return;
		}
		// 转换DP and PX
		UIHelper.PaddingData padingData =convertoPx();
		// 初始化视图
		initSysView(lists, padingData);
	}
	/**
	 * 手机像素与DP转化
	 * */
	private UIHelper.PaddingData convertoPx(){
		return new UIHelper.PaddingData(mContext);
	}
	/**
	 * 初始化控件
	 * */
	private void initSysView(List<MenuPotSelection> mMenuItemList,UIHelper.PaddingData padingData) {
		// Passing this activity as the listener routes each entry's clicks to onClick below.
		UIHelper.initSysView(mMenuItemList,mContext, this, padingData, mLinearContainLayout);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Nothing is inflated, so the options menu has no items even though true is returned.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onClick(View v) {
		// Only RelativeLayout clicks are handled; a null tag is ignored, and the tag is cast, so
		// it must be a MenuPotSelection.
		if (v instanceof RelativeLayout) {
			MenuPotSelection _selection = (MenuPotSelection) v.getTag();
			if (_selection != null) {
				Intent intent = new Intent(mContext, _selection.getTarget());
				// Extras are copied onto the intent only when the entry has them.
				if(_selection.getExtras()!=null){
					intent.putExtras(_selection.getExtras());
				}
				startActivity(intent);
			}
		}
	}

}
