/*
 * Hosts AddressAddFrag in mode 3 for the address whose id arrives in the "AddressId" extra, which
 * starts with a capital A. When the activity is recreated, it reuses the fragment the
 * FragmentManager restored instead of building a new one.
 */
package com.mellerex.sqwghapp.ui.activity.baseAddress;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.fragment.baseAddress.AddressAddFrag;

public class AddressInfoAndEditActivity extends BaseActivity {

	private String mAddressId;
	private AddressAddFrag mAddressAddFrag;

	/**
	 * Finishes the activity only on the positive button; any other button just leaves the dialog's
	 * default behaviour.
	 */
	DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			if (which == DialogInterface.BUTTON_POSITIVE) {
				finish();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);// 令Home图标可点击

		setContentView(R.layout.com_frame_container);

		Bundle extras = getIntent().getExtras();
		mAddressId = extras.getString("AddressId");

		FragmentManager fm = getFragmentManager();
		if (savedInstanceState != null) {
			// The restored fragment is already in the container, so it is only looked up; adding
			// another would stack a second copy.
			mAddressAddFrag = (AddressAddFrag) fm.findFragmentById(R.id.container);
			return;
		}
		mAddressAddFrag = AddressAddFrag.newInstance(3,mAddressId);
		FragmentTransaction ft = fm.beginTransaction();
		// Uses add rather than replace; the fragment is created only on a fresh start.
		ft.add(R.id.container, mAddressAddFrag);

		ft.commit();
	}

}
