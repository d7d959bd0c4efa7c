/*
 * Opens a details screen for one event by placing a single EventUnsureInfoFrag in the container,
 * built from the "eventFormId", "userId" and "orgId" launch extras.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.event.EventUnsureInfoFrag;

public class EventUnsureDetailInfoActivity extends BaseFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.com_frame_container);
		String eventFormId=getIntent().getExtras().getString("eventFormId");
		String userId=getIntent().getExtras().getString("userId");
		String orgId=getIntent().getExtras().getString("orgId");
		// The three ids go straight to the fragment; a missing key yields null, while a missing
		// extras bundle throws before this point.
		if (savedInstanceState != null) return;
		EventUnsureInfoFrag mEventUnsureInfoFrag = EventUnsureInfoFrag.newInstance(eventFormId, userId, orgId);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
		mFragmentTransaction.add(R.id.container, mEventUnsureInfoFrag);
		mFragmentTransaction.commit();
	}
}
