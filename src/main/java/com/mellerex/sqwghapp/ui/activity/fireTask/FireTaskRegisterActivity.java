package com.mellerex.sqwghapp.ui.activity.fireTask;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.fireTask.FireTaskRegisterFrag;

/**
 * 消防巡查登记：提交先校验(地点、陪同人、巡查部门)，再由 FireTaskRegisterFrag 组装并提交；地点选择结果交给fragment
 */
public class FireTaskRegisterActivity extends BaseFragmentActivity {

	private FireTaskRegisterFrag mFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.com_frame_container);
		Intent it = getIntent();
		mFrag = FireTaskRegisterFrag.newInstance(it.getStringExtra("unitId"), it.getStringExtra("id"), it.getStringExtra("xcId"),
				it.getStringExtra("taskId"), it.getBooleanExtra("isFc", false), it.getStringExtra("unit"));
		getSupportFragmentManager().beginTransaction().add(R.id.container, mFrag).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_submit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_submit && mFrag.judge()) {
			mFrag.judgeData();
		} else if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null && data.hasExtra("event_address")) {
			mFrag.setEAddress(data.getStringExtra("event_address"), data.getDoubleExtra("event_address_x", 0),
					data.getDoubleExtra("event_address_y", 0));
		} else {
			mFrag.onActivityResult(requestCode, resultCode, data);
		}
	}
}
