package com.mellerex.sqwghapp.ui.activity.fireTask;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.fireTask.FireTaskDetailFrag;

/**
 * 消防任务详情：单位信息和巡查记录；菜单"巡查登记"新登记，有进行中的巡查(state "1")时继续该巡查
 */
public class FireTaskDetailActivity extends BaseFragmentActivity {

	private FireTaskDetailFrag mFrag;
	private String mState = "0";
	private String mXcId = "";
	private String mUnitId, mId, mTaskId, mParentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.com_frame_container);
		Intent it = getIntent();
		mUnitId = it.getStringExtra("unitId");
		mId = it.getStringExtra("id");
		mTaskId = it.getStringExtra("taskId");
		mParentId = it.getStringExtra("parentId");
		mFrag = FireTaskDetailFrag.newInstance(mUnitId, it.getStringExtra("unitCode"), mId, mTaskId, mParentId,
				it.getStringExtra("type"));
		getSupportFragmentManager().beginTransaction().add(R.id.container, mFrag).commit();
	}

	public void changeState(String state) {
		mState = state;
		invalidateOptionsMenu();
	}

	public void setXcId(String xcId) {
		mXcId = xcId;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_task_record_add, menu);
		menu.findItem(R.id.action_task_add_record).setTitle("1".equals(mState) ? "继续登记" : "巡查登记");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_task_add_record) {
			Intent intent = new Intent(this, FireTaskRegisterActivity.class);
			intent.putExtra("unitId", mUnitId);
			intent.putExtra("id", mId);
			if ("1".equals(mState)) {
				intent.putExtra("xcId", mXcId);
			} else {
				intent.putExtra("taskId", mTaskId);
				intent.putExtra("isFc", mParentId != null && mParentId.length() > 0);
			}
			startActivityForResult(intent, 0);
		} else if (item.getItemId() == android.R.id.home) {
			setResult(RESULT_OK);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			mFrag.onActivityResult(requestCode, resultCode, data);
		}
	}
}
