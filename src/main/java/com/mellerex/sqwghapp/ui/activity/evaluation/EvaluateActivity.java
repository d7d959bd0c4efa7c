/*
 * Builds a screen of evaluation menu entries from the system menu records stored under the code
 * "pda_evaluate_manager" and opens the matching activity when an entry is tapped. onCreate clears
 * the container, then initSysData fetches the list and hands it to UIHelper.initSysView with pixel
 * padding, this activity and the container. onClick expects RelativeLayout rows tagged with a
 * MenuPotSelection, which supplies the target class and optional extras.
 */
package com.mellerex.sqwghapp.ui.activity.evaluation;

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

public class EvaluateActivity extends BaseActivity implements View.OnClickListener {
	private List<MenuPotSelection> mMenuItemList = null;
	private LinearLayout mLinearContainLayout = null;
	private Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_data_manager);

		this.mContext = this;
		this.mLinearContainLayout = (LinearLayout) findViewById(R.id.base_data_manager_contain);
		// The container is emptied first, so it shows only the rows added by initSysView, or
		// nothing if no menu records are found.
		this.mLinearContainLayout.removeAllViews();

		initSysData();
	}

	private void initSysData() {
		List<MenuPotSelection> menuList = SysMenuDao.getInstance().getParamListByCode("pda_evaluate_manager");
		// A null list and an empty list both end setup here, so the screen stays blank and no
		// padding is computed.
		if (menuList == null) {
			return;
		} else {
			if (menuList.size() == 0) {
				return;
			}
		}

		UIHelper.PaddingData paddingData = convertoPx();
		initSysView(menuList, paddingData);
	}

	private UIHelper.PaddingData convertoPx() {
		return new UIHelper.PaddingData(mContext);
	}

	private void initSysView(List<MenuPotSelection> sysList, UIHelper.PaddingData paddingData) {
		UIHelper.initSysView(sysList, mContext, this, paddingData, mLinearContainLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Only RelativeLayout views count as menu rows; any other clicked view, or a row whose tag
		// is null, is ignored.
		if (v instanceof RelativeLayout) {
			MenuPotSelection mSelection = (MenuPotSelection) v.getTag();
			if (mSelection != null) {
				Intent intent = new Intent(mContext, mSelection.getTarget());
				// Extras are optional, so a selection without them starts its target with a bare
				// intent.
				if (mSelection.getExtras() != null) {
					intent.putExtras(mSelection.getExtras());
				}
				startActivity(intent);
			}
		}
	}

}
