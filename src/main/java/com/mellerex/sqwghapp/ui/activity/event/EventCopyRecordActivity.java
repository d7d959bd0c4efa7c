/*
 * Shows one event copy record by handing the eventCopyReceiverVo serializable extra to
 * EventCopyRecordDetailFrag, which is placed in R.id.container.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.EventCopyReceiverVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.event.EventCopyRecordDetailFrag;

public class EventCopyRecordActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        
        // getSerializableExtra yields null when the extra is absent, and that null is passed on to
        // the fragment unchanged.
        EventCopyReceiverVo mEventCopyVo = (EventCopyReceiverVo) intent.getSerializableExtra("eventCopyReceiverVo");

        ActionBar actionBar = this.getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_event_approve_content);

        // On recreation the framework restores the fragment added earlier, so returning here
        // avoids adding a second copy. The up button and the layout have already been set by this
        // point.
        if (savedInstanceState != null) {
            return;
        }

        EventCopyRecordDetailFrag eventCopyRecordDetailFrag = EventCopyRecordDetailFrag.newInstance(mEventCopyVo);

        FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.container, eventCopyRecordDetailFrag);
        fragmentTransaction.commit();
    }
}
