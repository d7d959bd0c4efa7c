package com.mellerex.sqwghapp.ui.activity.fireUnit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.fireUnit.FireUnitDetailInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.fireUnit.FireUnitInspectionListViewFrag;

/**
 * 消防单位详情：单位信息页和检查记录页
 */
public class FireUnitDetailInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

	private View mInfo, mInspection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_fire_unit_detail_info);
		Intent it = getIntent();
		String id = it.getStringExtra("fireUnitId");
		mInfo = findViewById(R.id.container);
		mInspection = findViewById(R.id.container_inspection);
		findViewById(R.id.tab_head_fire_unit_info).setOnClickListener(this);
		findViewById(R.id.tab_head_fire_unit_inspection).setOnClickListener(this);
		getSupportFragmentManager().beginTransaction().add(R.id.container, FireUnitDetailInfoFrag.newInstance(id))
				.add(R.id.container_inspection, FireUnitInspectionListViewFrag.newinstance(id, it.getBooleanExtra("isWH", false))).commit();
	}

	@Override
	public void onClick(View v) {
		boolean info = v.getId() == R.id.tab_head_fire_unit_info;
		mInfo.setVisibility(info ? View.VISIBLE : View.GONE);
		mInspection.setVisibility(info ? View.GONE : View.VISIBLE);
	}
}
