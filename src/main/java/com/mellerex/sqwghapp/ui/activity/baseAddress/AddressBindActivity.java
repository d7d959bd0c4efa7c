/*
 * Hosts an AddressBindFrag opened in mode 3, with no address id and with the coordinates passed in
 * the intent.
 */
package com.mellerex.sqwghapp.ui.activity.baseAddress;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.fragment.baseAddress.AddressBindFrag;

public class AddressBindActivity extends BaseActivity {

	private AddressBindFrag mAddressBindFrag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.com_frame_container);
		Intent intent = getIntent();
		FragmentManager manager = getFragmentManager();
		// A restored form is kept; a new one is added only on a fresh start.
		if (savedInstanceState != null) {
			mAddressBindFrag = (AddressBindFrag) manager.findFragmentById(R.id.container);
			return;
		}
		// A missing "latitude" or "longitude" extra defaults to 0.0. The fragment is built only on
		// a fresh start, so the restore branch above never reads them.
		mAddressBindFrag = AddressBindFrag.newInstance(3, "",intent.getDoubleExtra("latitude", 0.0),intent.getDoubleExtra("longitude", 0.0));
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(R.id.container, mAddressBindFrag);
		ft.commit();
		
	}
	/**
	 * Dialog handler that finishes the activity when the positive button is pressed; any other
	 * button leaves it open.
	 */
	DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {								
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(which==DialogInterface.BUTTON_POSITIVE){								
				AddressBindActivity.this.finish();					
			}

		}
	};
	
}
