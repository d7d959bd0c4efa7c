/*
 * Shows one SbssManagePopHouseFrag in the frame container. It is built from the house id, house
 * address and from-building flag that the launching intent carries as extras.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssManagePopHouseFrag;

public class SbssManageHousePopActivity extends BaseFragmentActivity {
	
	/**
	 * Extra keys callers use when starting this activity; getExtras() is read directly, so the
	 * intent must carry an extras bundle.
	 */
	public static String PARAM_HOUSE_ID = "house_id";
	public static String PARAM_IS_FROM_HOUSEBUILD="is_from_housebuild";
	public static String PARAM_HOUSE_ADDRESS="house_address";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enables the action-bar up button; getActionBar() must return a bar or this throws.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.com_frame_container);
		String mHouseId = getIntent().getExtras().getString(PARAM_HOUSE_ID);
		String mHouseAddress = getIntent().getExtras().getString(PARAM_HOUSE_ADDRESS);
		// Defaults to false when the caller omits the flag.
		boolean isFromHouseBuild = getIntent().getExtras().getBoolean(PARAM_IS_FROM_HOUSEBUILD, false);
		Fragment fragment = SbssManagePopHouseFrag.newInstance(mHouseId,isFromHouseBuild,mHouseAddress);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.add(R.id.container, fragment);
		ft.commit();
		
	}
	
}
