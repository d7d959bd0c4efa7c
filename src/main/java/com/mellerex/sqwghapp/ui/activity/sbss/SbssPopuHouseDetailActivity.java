/*
 * Shows SbssHouseBaseInfoDetailFrag in "detail" mode for the house whose id comes from the
 * "houseId" extra, with the action-bar up button enabled.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssHouseBaseInfoDetailFrag;

public class SbssPopuHouseDetailActivity extends BaseFragmentActivity{

    private SbssHouseBaseInfoDetailFrag houseBaseInfoDetailFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.com_frame_container);
        // The intent must carry extras; a missing "houseId" passes null to the fragment.
        houseBaseInfoDetailFrag = SbssHouseBaseInfoDetailFrag.newInstance(getIntent().getExtras().getString("houseId"), "detail");
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(R.id.container, houseBaseInfoDetailFrag);
        ft.commit();
    }

}
