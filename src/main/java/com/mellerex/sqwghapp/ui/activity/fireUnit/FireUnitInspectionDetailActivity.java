package com.mellerex.sqwghapp.ui.activity.fireUnit;

import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.fireTask.FireTaskInspectionDetailFrag;

/**
 * 消防单位检查记录详情("task_id"为检查记录id，"unit_id"为消防单位id)
 */
public class FireUnitInspectionDetailActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.com_frame_container);
		String unitId = getIntent().getStringExtra("unit_id");
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, FireTaskInspectionDetailFrag.newInstance(getIntent().getStringExtra("task_id"), unitId, unitId)).commit();
	}
}
