/*
 * Opens the send-message screen for one event by hosting EventSendMessageFrag in the single
 * container layout. The event id is taken from the intent's "eventId" extra.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.event.EventSendMessageFrag;

public class EventSendMessageActivity extends BaseFragmentActivity{

    private EventSendMessageFrag eventSendMessageFrag;
    private String eventId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_frame_container);

        if (getIntent().getExtras() != null) {
            eventId = getIntent().getStringExtra("eventId");
        }
        // eventId stays null when the intent has no extras. Unlike the other detail screens, this
        // one uses the platform FragmentTransaction from getFragmentManager().
        if (savedInstanceState == null) {
        eventSendMessageFrag =  EventSendMessageFrag.newInstance(eventId);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.container, eventSendMessageFrag);
        transaction.commit();
        }
    }
}
