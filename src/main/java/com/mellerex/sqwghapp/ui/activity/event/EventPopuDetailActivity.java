/*
 * Shows the detail screen for one population record by hosting SbssPopulationDetailFrag in the
 * single container layout. The record id and type come from the launching intent, and the fragment
 * is always opened in the "eventDetail" mode.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssPopulationDetailFrag;

/**
 * 重点人群信息详情
 */
public class EventPopuDetailActivity extends BaseFragmentActivity {
    private String populationId;
    private String populationType;
    private SbssPopulationDetailFrag populationDetailFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_frame_container);

        if (getIntent().getExtras() != null) {
            populationId = getIntent().getStringExtra("populationId");
            populationType = getIntent().getStringExtra("populationType");
        }
        // If the intent carries no extras, both values stay null and are passed to the fragment as
        // null. The empty second argument and the false flag are fixed for this entry point.
        populationDetailFrag = SbssPopulationDetailFrag.newInstance(populationId,"",populationType,
                "eventDetail",false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, populationDetailFrag);
        transaction.commit();

    }
}
