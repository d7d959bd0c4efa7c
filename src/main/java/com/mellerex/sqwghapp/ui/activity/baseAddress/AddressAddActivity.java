/*
 * Hosts an AddressAddFrag in a single container and picks the form's mode from the intent's
 * "status" extra. Status 0 opens an empty form with no address id, and statuses 1 and 4 pass on
 * the "addressId" extra.
 */
package com.mellerex.sqwghapp.ui.activity.baseAddress;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.fragment.baseAddress.AddressAddFrag;

public class AddressAddActivity extends BaseActivity {
	private Context mContext;
	private int status;
	private String addressId;
	private AddressAddFrag mAddressAddFrag;
    private double latitude=0;
    private double longitude=0;
    private ProgressDialog mAddProgressDialog;
    private MenuItem mAction_edit;
    private MenuItem mAction_save;
    private String mCitypart_json;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.com_frame_container);
		// A missing "status" reads as 0 (the collect menu opens it with no extras).
		status = getIntent().getIntExtra("status", 0);
		addressId=getIntent().getStringExtra("addressId");
		mContext = this;
		// Only 0, 1 and 4 are matched, and each value is passed on as the fragment's first
		// argument.
		if(status==0){
			mAddressAddFrag=AddressAddFrag.newInstance(0, "");
		}else if(status==4){
			mAddressAddFrag = AddressAddFrag.newInstance(
					4, addressId);
		}else if(status==1){
			mAddressAddFrag = AddressAddFrag.newInstance(
					1, addressId);
		}
		// On a restore, the instance built above is thrown away in favour of the one the
		// FragmentManager recreated, which keeps its own state.
		FragmentManager manager = getFragmentManager();
		// A restored form is kept; a new one is added only on a fresh start.
		if (savedInstanceState != null) {
			mAddressAddFrag = (AddressAddFrag) manager.findFragmentById(R.id.container);
			return;
		}
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(R.id.container, mAddressAddFrag);
		ft.commit();
	}
}
