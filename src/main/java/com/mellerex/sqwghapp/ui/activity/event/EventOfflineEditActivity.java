/*
 * Hosts EventCollectNewFrag to edit a saved event offline, passing the "where", "eventFormId" and
 * "type" extras and a fixed 1 to its factory. onActivityResult forwards an address and coordinates
 * from a returning picker to that fragment; two result codes carry the same data under different
 * extra names.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.event.EventCollectNewFrag;

/**
 * 离线编辑
 */
public class EventOfflineEditActivity extends BaseFragmentActivity {
	private String mEventFormId;
	private String mWhere;
	private String mType;

	private EventCollectNewFrag eventFormOfflineEditFrag;// 事件收集新框架

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);// 设置返回键可用

		Intent intent = getIntent();
		// Requires the launching intent to carry extras, since getExtras() is dereferenced
		// directly for all three values.
		mEventFormId = intent.getExtras().getString("eventFormId");
		mWhere = intent.getExtras().getString("where");
		mType = intent.getExtras().getString("type");

		setContentView(R.layout.com_frame_container);

		eventFormOfflineEditFrag = EventCollectNewFrag.newInstance(mWhere,
				1, mEventFormId, mType);
		// The fragment receives the support fragment manager, while it is itself added through the
		// platform manager obtained below.
		eventFormOfflineEditFrag
				.setFragmentManager(getSupportFragmentManager());
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.add(R.id.container, eventFormOfflineEditFrag);
		transaction.commit();
	}

	// 获取地址坐标
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK reads "event_address", "event_address_x" and "event_address_y", with
		// coordinates defaulting to 0.0; result code 2 reads "eventx", "eventy" and
		// "mEventAddress"; any other code is ignored. Only the RESULT_OK branch calls super.
		if (resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			// 获得地址坐标
			String eAddress = data.getStringExtra("event_address");// 事件地址
			double eAddressX = data.getDoubleExtra("event_address_x", 0.0);
			double eAddressY = data.getDoubleExtra("event_address_y", 0.0);
			if (eventFormOfflineEditFrag != null) {
				eventFormOfflineEditFrag.setEAddress(eAddress, eAddressX,
						eAddressY);
			}
		} else if (resultCode == 2) {
			// Assumes a non-null data intent with extras whenever the result code is 2.
			double mX = data.getExtras().getDouble("eventx");
			double mY = data.getExtras().getDouble("eventy");
			String mEventAddress = data.getExtras().getString("mEventAddress");
			if (eventFormOfflineEditFrag != null) {
				eventFormOfflineEditFrag.setEAddress(mEventAddress, mX, mY);
			}
		}
	}
}
