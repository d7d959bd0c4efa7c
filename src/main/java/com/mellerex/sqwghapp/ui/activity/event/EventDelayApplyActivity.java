/*
 * Opens the delay-application form for one event by passing the eventId extra to
 * EventDelayApplyFrag inside R.id.container.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.event.EventDelayApplyFrag;

public class EventDelayApplyActivity extends BaseFragmentActivity{

	private EventDelayApplyFrag eventDelayApplyFrag;
	private String eventId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		// With no extras eventId stays null, and null is what the fragment receives.
		if (getIntent().getExtras() != null) {
        	eventId = getIntent().getStringExtra("eventId");
        }
		// A fresh fragment instance is built on every onCreate, recreation included, but it is
		// added only on first creation.
		eventDelayApplyFrag = EventDelayApplyFrag.newInstance(eventId);
		 // The fragment is added only on first creation; a recreated activity keeps the restored one.
		 if (savedInstanceState == null) {
		 FragmentTransaction fragmentTransaction = getFragmentManager()
	                .beginTransaction();

	        fragmentTransaction.add(R.id.container, eventDelayApplyFrag);

	        fragmentTransaction.commit();
		 }
	}

}
