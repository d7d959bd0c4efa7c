/*
 * Shows one assisting-party approval record in detail: the EventAssistantApproveContent read as a
 * Serializable from the "assistant" extra goes to an EventAssistantDetailFrag in the container,
 * reusing the approval-content layout, with an up arrow in the action bar.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.event.EventAssistantApproveContent;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.event.EventAssistantDetailFrag;

public class EventAssistantContentActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the extra holds another Serializable type; a
		// missing extra yields null.
		EventAssistantApproveContent assistantContent = (EventAssistantApproveContent) getIntent().getSerializableExtra("assistant");
		 getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_event_approve_content);
		EventAssistantDetailFrag eventAssistantDetailFrag = EventAssistantDetailFrag.newInstance(assistantContent);
		
		 FragmentTransaction transaction =
				 getFragmentManager().beginTransaction();
		transaction.add(R.id.container, eventAssistantDetailFrag);
		transaction.commit();
	}

}
