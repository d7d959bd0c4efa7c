/*
 * Opens the approval screen for one delay request. The eventDelay serializable extra is cast to
 * EventDelayVo and handed to EventDelayApproveFrag in R.id.container.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.EventDelayVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.event.EventDelayApproveFrag;

public class EventDelayApproveActivity extends BaseFragmentActivity{

	private EventDelayApproveFrag eventDelayApproveFrag;
	private EventDelayVo eventDelayVo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		if (getIntent().getExtras() != null) {
        	// The cast throws ClassCastException if another Serializable type is stored under
        	// eventDelay. With no extras the field stays null.
        	eventDelayVo = (EventDelayVo) getIntent().getSerializableExtra("eventDelay");
        }
		// The fragment is added only on first creation; after recreation the restored one is kept.
		if (savedInstanceState == null) {
		// The fragment is constructed only when it will be added, so after recreation this field
		// stays null.
		eventDelayApproveFrag= EventDelayApproveFrag.newInstance(eventDelayVo);
		 FragmentTransaction fragmentTransaction = getFragmentManager()
	                .beginTransaction();

	        fragmentTransaction.add(R.id.container, eventDelayApproveFrag);

	        fragmentTransaction.commit();
		}
	}

}
