package com.mellerex.sqwghapp.ui.activity.rentalHouse;

import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.rentalHouse.RentalPatrolDetailFrag;

/**
 * 出租屋巡查详情
 */
public class RentalPatrolDetailActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.com_frame_container);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, RentalPatrolDetailFrag.newInstance(getIntent().getStringExtra("patrolId"))).commit();
	}
}
