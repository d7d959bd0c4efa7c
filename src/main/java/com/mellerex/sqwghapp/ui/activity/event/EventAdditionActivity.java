/*
 * Hosts an EventAdditionFrag in the shared frame container, passing it the event ID and event
 * status read from the launching Intent, and adds it with a single fragment transaction in
 * onCreate.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.event.EventAdditionFrag;

public class EventAdditionActivity extends BaseFragmentActivity{

	private EventAdditionFrag eventAdditionFrag;
	private String eventId;//事件ID
	private String eventStatus;//事件状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		Bundle extras = this.getIntent().getExtras();
		// Extras are read only when a bundle exists, so a launch without extras hands null for
		// both values to newInstance.
		if (extras != null) {
			eventId = this.getIntent().getStringExtra("eventId");
			eventStatus = this.getIntent().getStringExtra("eventStatus");
		}
		eventAdditionFrag = EventAdditionFrag.newInstance(eventId, eventStatus);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.add(R.id.container, eventAdditionFrag);
		transaction.commit();
	}
	
}
