package com.mellerex.sqwghapp.ui.activity.baseHouse;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.baseHouse.HousePopulationInfoEditFrag;
import com.mellerex.uiwidget.utils.ToastUtils;

/**
 * 房屋绑定人口信息界面
 */

public class HouseBoundActivity extends BaseFragmentActivity {
	private MenuItem mAction_save, mAction_edit;//actionBar菜单
	private ProgressDialog mProgressDialog;//进度条
	private HousePopulationInfoEditFrag housePopulationInfoEditFrag;
	private String mHouseId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Requires a "houseId" extra; opening this screen without extras fails here.
		mHouseId = bundle.getString("houseId");
		getActionBar().setDisplayHomeAsUpEnabled(true);

		FragmentManager fm = getSupportFragmentManager();
		// A restored list is kept; a new one is added only on a fresh start.
		if (savedInstanceState != null) {
			housePopulationInfoEditFrag = (HousePopulationInfoEditFrag) fm.findFragmentById(R.id.container);
			return;
		}
		// Mode 1 with the house id opens the population list bound to that house.
		housePopulationInfoEditFrag = HousePopulationInfoEditFrag.newInstance(1,
				mHouseId);
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.container, housePopulationInfoEditFrag);
		ft.commit();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_add, menu);
		mAction_save = menu.findItem(R.id.menu_building_add_save);
		mAction_edit = menu.findItem(R.id.menu_building_add_edit);
		mAction_edit.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_building_add_save:
			// Saving needs at least one added person; with none, a toast is shown and nothing is
			// sent.
			if (housePopulationInfoEditFrag.getmAddPopulationIdList().size() == 0) {
				ToastUtils.showToast(HouseBoundActivity.this, "请先添加信息");
				return false;	
			}
			mProgressDialog = new ProgressDialog(HouseBoundActivity.this);
			mProgressDialog.setMessage("正在提交...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			// The progress dialog stays until the list reports the update's answer through
			// onUpdateHousePopulation; only a saved binding is shown as success.
			housePopulationInfoEditFrag.updateHousePopulation();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Called by the list with the update's answer: a saved binding closes the screen, a failed one keeps it. */
	public void onUpdateHousePopulation(boolean ok) {
		mProgressDialog.dismiss();
		if (!ok) {
			ToastUtils.showToast(HouseBoundActivity.this, "提交失败");
			return;
		}
		ToastUtils.showToast(HouseBoundActivity.this, "提交成功");
		finish();
	}
}
