/*
 * Opens the remind screen for one event by giving the eventId extra to EventDoRemindFrag in
 * R.id.container. The field tracks the fragment in the container on both first creation and
 * recreation.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.event.EventDoRemindFrag;

public class EventDoRemindActivity extends BaseFragmentActivity{

	private String eventId;
	private EventDoRemindFrag eventDoRemindFrag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		if (getIntent().getExtras() != null) {
			// Without extras eventId stays null, and the new fragment receives null.
			eventId = getIntent().getStringExtra("eventId");
        }
		
		if (savedInstanceState == null) {
		eventDoRemindFrag = EventDoRemindFrag.newInstance(eventId);
		 // The fragment is added only on first creation; a recreated activity keeps the restored one.
		 FragmentTransaction fragmentTransaction = getFragmentManager()
	                .beginTransaction();

	        fragmentTransaction.add(R.id.container, eventDoRemindFrag);

	        fragmentTransaction.commit();
		} else {
			// On recreation the restored fragment is looked up by container id and cast. The field
			// therefore points at that instance instead of a new, unattached one.
			eventDoRemindFrag = (EventDoRemindFrag) getFragmentManager().findFragmentById(R.id.container);
		}
	}
     
}
