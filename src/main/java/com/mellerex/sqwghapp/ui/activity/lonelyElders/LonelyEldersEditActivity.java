/*
 * Places a LonelyEldersAddInfoFrag, built from the elder id and population id sent under
 * "LonelyEldersId" and "PopulationId", into the frame container, with the action bar's up button
 * shown.
 */
package com.mellerex.sqwghapp.ui.activity.lonelyElders;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.fragment.lonelyElders.LonelyEldersAddInfoFrag;

/**
 * 孤寡老人编辑类
 */
public class LonelyEldersEditActivity extends BaseActivity {

    private String mLonelyEldersId = "";

    private String mPopulationId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //显示“返回”按钮
        getActionBar().setDisplayHomeAsUpEnabled(true);

        //接受参数：孤寡老人id;人口表id
        mLonelyEldersId = getIntent().getExtras().getString("LonelyEldersId");
        mPopulationId = getIntent().getExtras().getString("PopulationId");

        // The layout is set before the transaction so that R.id.container exists; replace swaps
        // out any fragment already there.
        setContentView(R.layout.com_frame_container);
        LonelyEldersAddInfoFrag frag = LonelyEldersAddInfoFrag.newInstance(1, mLonelyEldersId, mPopulationId);
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, frag);
        transaction.commit();
    }
}
