/*
 * Shows one approval record in detail: the EventApproveContent Parcelable under the "approve"
 * extra goes to an EventApproveDetailFrag added to the container, with an up arrow in the action
 * bar.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.event.EventApproveContent;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.event.EventApproveDetailFrag;

public class EventApproveContentActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getParcelableExtra yields null when the extra is absent, and that null is passed
		// straight to newInstance.
		EventApproveContent approveContent = getIntent().getParcelableExtra("approve");
		 getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_event_approve_content);
		EventApproveDetailFrag eventApproveDetailFrag = EventApproveDetailFrag.newInstance(approveContent);
		
		 FragmentTransaction transaction =
				 getFragmentManager().beginTransaction();
		transaction.add(R.id.container, eventApproveDetailFrag);
		transaction.commit();
	}

}
