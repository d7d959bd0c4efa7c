/*
 * Builds a menu screen for one management area. The area code comes from the "manage_type" extra;
 * it picks the title and decides which entries SysMenuDao returns. UIHelper turns those entries
 * into views inside the container and registers this activity as their click listener. onClick
 * then reads the MenuPotSelection stored in the clicked view's tag and starts the activity it
 * names. The login type, read once in onCreate, lets onClick block one entry while the app is
 * offline.
 */
package com.mellerex.sqwghapp.ui.activity.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysMenuDao;
import com.mellerex.sqwghapp.entity.MenuPotSelection;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.List;

public class TaskManagerActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Stays empty when the launching intent has no extras, so the title chain and the DAO lookup
	 * then run with an empty code.
	 */
	private String mManage_type = "";// 管理对象

	/** 系统简单菜单集合 */
	private List<MenuPotSelection> mMenuItemList = null;
	private LinearLayout mLinearContainLayout = null;// 放控件的装载容器
	private Context mContext = null;
	private String mLogin_type;// 登录类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		// Read only once here, so onClick does not see a login type change made while this screen
		// is open.
		this.mLogin_type = PreferenceManager.getDefaultSharedPreferences(this)
				.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		Bundle mExras = this.getIntent().getExtras();
		if (mExras != null) {
			this.mManage_type = mExras.getString("manage_type");
		}

		// Codes not listed here leave the activity's default title in place, including
		// pda_command_dispatch, which is remapped only later in initSysData.
		if (mManage_type.equals("pda_fire_management")) {
			this.setTitle("消防管理");
		} else if (mManage_type.equals("pda_takeaway_record")) {
			this.setTitle("外卖单信息");
		} else if (mManage_type.equals("pda_sbss")) {
			this.setTitle("四标四实");
		} else if (mManage_type.equals("pda_illegal_building")) {
			this.setTitle("违建");
		} else if (mManage_type.equals("pda_count")) {
			this.setTitle("统计分析");
		}
		
		setContentView(R.layout.activity_task_manager);
		mLinearContainLayout = (LinearLayout) this
				.findViewById(R.id.task_manager_contain);

		// Clears the container so it holds only the menu views generated below.
		mLinearContainLayout.removeAllViews();

		initSysData();
	}

	/** 加载系统菜单数据 */
	private void initSysData() {
		// pda_command_dispatch shares the menu set of pda_task_manager: an extra of
		// pda_command_dispatch loads exactly the entries that pda_task_manager would.
		if (!StringUtils.isEmpty(mManage_type) && "pda_command_dispatch".equals(mManage_type)) {
			mManage_type = "pda_task_manager";
		}
		List<MenuPotSelection> menuList = SysMenuDao.getInstance()
				.getParamListByCode(mManage_type);
		// A null or empty list builds no views and leaves the container empty.
		if (menuList == null)
			return;
		if (menuList.size() == 0)
			return;

		UIHelper.PaddingData paddingData = convertoPx();

		initSysView(menuList, paddingData);

	}

	/**
	 * 系统菜单 边距
	 * 
	 * @return
	 */
	private UIHelper.PaddingData convertoPx() {
		return new UIHelper.PaddingData(mContext);
	}

	/**
	 * 生成系统菜单视图
	 * 
	 * @param sysItemList
	 * @param paddingData
	 */
	private void initSysView(List<MenuPotSelection> sysItemList,
			UIHelper.PaddingData paddingData) {

		UIHelper.initSysView(sysItemList, mContext, this, paddingData,
				mLinearContainLayout);

	}

	/**
	 * 系统菜单 onclick
	 */

	@Override
	public void onClick(View v) {
		

		// Only a RelativeLayout whose tag holds a non-null MenuPotSelection opens anything; any
		// other click is ignored.
		if (v instanceof RelativeLayout) {
			MenuPotSelection menuClicked = (MenuPotSelection) v.getTag();
			if (menuClicked != null) {
				// 离线状态下不能使用该功能
				if (AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE
						.equals(mLogin_type)
						&& "pda_illegal_building_list".equals(menuClicked
								.getCode())) {

					ToastUtils.showToast(mContext, "现在处于离线状态，无法使用该功能");
					return;
				}

				// The target is the activity class of the clicked entry, and its extras are
				// attached when present so the next screen gets its parameters.
				Intent mIntent = new Intent(mContext, menuClicked.getTarget());
				if (menuClicked.getExtras() != null) {
					mIntent.putExtras(menuClicked.getExtras());
				}

				startActivity(mIntent);
			}
		}

	}
}
