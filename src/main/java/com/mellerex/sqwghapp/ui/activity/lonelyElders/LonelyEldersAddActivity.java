package com.mellerex.sqwghapp.ui.activity.lonelyElders;

import android.os.Bundle;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.ui.fragment.lonelyElders.LonelyEldersAddInfoFrag;

/**
 * 孤寡老人新增类
 */
public class LonelyEldersAddActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.com_frame_container);
        getFragmentManager().beginTransaction()
                .replace(R.id.container, LonelyEldersAddInfoFrag.newInstance(LonelyEldersAddInfoFrag.STATUS_ADD, "", "")).commit();
    }
}
