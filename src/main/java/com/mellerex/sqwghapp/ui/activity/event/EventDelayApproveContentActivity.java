/*
 * Shows one delay approval record by reading the parcelable delayApprove extra as
 * EventDelayApproveContent and giving it to EventDelayApproveDetailFrag in R.id.container.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.event.EventDelayApproveContent;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.event.EventDelayApproveDetailFrag;

//事件审批信息
public class EventDelayApproveContentActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getParcelableExtra returns null when the extra is missing, and the detail fragment then
        // receives null.
        EventDelayApproveContent mEventApproveContent = getIntent().getParcelableExtra("delayApprove");

        ActionBar actionBar = this.getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_event_approve_content);

        // Only first creation adds the fragment. After recreation the fragment restored by the
        // framework stays in the container, so no duplicate is stacked on top.
        if (savedInstanceState == null) {
            EventDelayApproveDetailFrag eventDelayApproveDetailFrag = EventDelayApproveDetailFrag.newInstance(mEventApproveContent);

            FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.container, eventDelayApproveDetailFrag);
            fragmentTransaction.commit();
        }
    }
}
