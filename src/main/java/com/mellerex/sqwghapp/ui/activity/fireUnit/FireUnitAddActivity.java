package com.mellerex.sqwghapp.ui.activity.fireUnit;

import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.fragment.fireUnit.FireUnitAddFrag;

/**
 * 消防单位新增/编辑("state"为 FireUnitAddFrag 的状态，"id"为单位id)
 */
public class FireUnitAddActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.com_frame_container);
		getFragmentManager().beginTransaction().add(R.id.container,
				FireUnitAddFrag.newInstance(getIntent().getIntExtra("state", FireUnitAddFrag.STATUS_ADD), getIntent().getStringExtra("id"))).commit();
	}
}
