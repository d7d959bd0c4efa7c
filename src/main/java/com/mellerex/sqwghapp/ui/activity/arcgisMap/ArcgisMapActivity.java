/*
 * Hosts one ArcgisAddressFrag in the container layout, set up from the "gridCode" and "code"
 * extras sent by StatisticsCountActivity. The fragment gets AppConfig's default X and Y through
 * setAddress, plus the category and grid codes.
 */
package com.mellerex.sqwghapp.ui.activity.arcgisMap;

import android.content.Intent;
import android.os.Bundle;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.arcgismap.ArcgisAddressFrag;

public class ArcgisMapActivity extends BaseFragmentActivity {

	private ArcgisAddressFrag mFragment;

	public static final int RESULT_TO_DETAIL_LIST = 0x0801;

	private String mGridCode;

	private String mCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		mGridCode = getIntent().getStringExtra("gridCode");
		mCode = getIntent().getStringExtra("code");
		getActionBar().hide();

		// The fragment is configured before the transaction commits, so the values are set before
		// it is attached.
		mFragment = new ArcgisAddressFrag();
		mFragment.setAddress(AppConfig.DEFAULT_X, AppConfig.DEFAULT_Y);
		mFragment.setCatagoryCode(mCode, mGridCode);
		getSupportFragmentManager().beginTransaction().add(R.id.container, mFragment).commit();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
