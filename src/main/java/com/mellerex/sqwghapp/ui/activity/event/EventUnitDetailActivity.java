/*
 * Shows one unit's detail record by hosting SbssAutoUnitDetailFrag in the single container layout.
 * The unit id and type come from the intent, and the fragment is opened in "eventDetail" mode.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssAutoUnitDetailFrag;

/**
 * @desc 常规信息管理 单位信息
 */
public class EventUnitDetailActivity extends BaseFragmentActivity {

	private SbssAutoUnitDetailFrag mUnitDetailFrag;
	private String mUnitId;
	private String mUnitType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);

		if (getIntent().getExtras() != null) {
			mUnitId = getIntent().getStringExtra("unitId");
			mUnitType = getIntent().getStringExtra("unitType");
		}
		// Without extras, both the id and the type are passed as null. The second argument is
		// always an empty string for this entry point.
		if (savedInstanceState == null) {
			mUnitDetailFrag = SbssAutoUnitDetailFrag.newInstance(mUnitId,"",mUnitType,"eventDetail");
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.container, mUnitDetailFrag);
			transaction.commit();
		} else {
			mUnitDetailFrag = (SbssAutoUnitDetailFrag) getSupportFragmentManager().findFragmentById(R.id.container);
		}
	}
}
