package com.mellerex.sqwghapp.ui.activity.fireTask;

import android.content.Intent;
import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.fireTask.FireTaskInspectionDetailFrag;

/**
 * 消防巡查记录详情
 */
public class FireTaskInspectionDetailActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.com_frame_container);
		Intent it = getIntent();
		getSupportFragmentManager().beginTransaction().add(R.id.container, FireTaskInspectionDetailFrag.newInstance(
				it.getStringExtra("inspectionId"), it.getStringExtra("unitId"), it.getStringExtra("id"))).commit();
	}
}
