/*
 * Hosts the single-household entry form in a frame container and routes action-bar, back-key and
 * building-picker events to it. Saving starts the form's own upload task only after the form's
 * check passes. Backing out asks for confirmation unless the form is empty. A picked building's
 * name, id, address and grid code are copied into the form, which then refreshes its building
 * fields.
 */
package com.mellerex.sqwghapp.ui.activity.baseHouse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.baseHouse.HouseAddInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.choiceFrag.ChoiceBuildingFrag;

/**
 * 新增户籍信息activity
 *
 */
public class HouseAddActivity extends BaseFragmentActivity implements ChoiceBuildingFrag.OnItemBuildingSelectedListener{
	/**
	 * Set in onCreate, either newly created or found again after a restore, and used by every
	 * handler below.
	 */
	private HouseAddInfoFrag houseAddFrag;
	private MenuItem mAction_save, mAction_edit;//actionBar菜单
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		FragmentManager fm = getSupportFragmentManager();
		// A restored form is kept; a new one is added only on a fresh start.
		if (savedInstanceState != null) {
			houseAddFrag = (HouseAddInfoFrag) fm.findFragmentById(R.id.container);
			return;
		}
		// Only on a fresh start: the form is added without a back stack entry, so it stays as the
		// base of the container.
		houseAddFrag = HouseAddInfoFrag.newInstance(0, "");
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.container, houseAddFrag);
		ft.commit();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_add, menu);
		mAction_save = menu.findItem(R.id.menu_building_add_save);
		mAction_edit = menu.findItem(R.id.menu_building_add_edit);
		// Only save is offered on this screen; the edit item from the shared menu stays hidden.
		mAction_edit.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_building_add_save:
				// Validation is left to the form. When it fails, the click is reported as
				// unhandled and nothing is uploaded.
				if (houseAddFrag.judgeData()){
					String address = houseAddFrag.getEditTextData();
					// The task is an inner class of the fragment, so it is created through the
					// fragment instance and gets the entered address as its only argument.
					houseAddFrag.new AddHouseAsyncTask().execute(address);
				}else {
					return false;
				}
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// super.onKeyDown is never called, so the default back handling does not run; the screen
		// closes only through finish() here or in the dialog listener.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			//判断所有EditText内是否有数据输入
			if(houseAddFrag.isDataEmpty()){
				finish();
				return false;
			}
			AlertDialog ad = new AlertDialog.Builder(this).create();
			ad.setTitle("系统提示");
			ad.setMessage("确定要退出吗？");
			ad.setButton("确定", listener); // 设置"确定"按钮
			ad.setButton2("取消", listener); // 设置"取消"按钮
			ad.show();
		}
		return false;
	}
	/**
	 * Shared by both dialog buttons; only the positive one finishes, while cancel just closes the
	 * dialog and keeps the form.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(which == Dialog.BUTTON_POSITIVE) {

				finish();
			}
		}
	};


	@Override
	public void onItemBuildingSelected(String buildName, String buildId,
			String buildAddress, String gridCode) {
		// Pops the latest back stack entry before the choice is handed to the form.
		getSupportFragmentManager().popBackStack();
		houseAddFrag.setBuild_id(buildId);
		houseAddFrag.setBuild_name(buildName);
		houseAddFrag.setBuild_address(buildAddress);//设置从地址添加中传递来的地址信息
		houseAddFrag.setGrid_code(gridCode);
		// Called after all four setters, so the form refreshes from the complete set of values.
		houseAddFrag.setBuild();
	}

}
