/*
 * Hosts one SbssPopRelHouseListFrag, built from the "popId" extra and the "is_remove_flag" extra
 * (default false). refresh() lets code holding this activity reload that list.
 */
package com.mellerex.sqwghapp.ui.activity.sbss;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.sbss.SbssPopRelHouseListFrag;

/**
 * 人口关联的房屋列表
 */
public class SbssPopRelHouseListActivity extends BaseFragmentActivity {

    private Context mContext;

    private SbssPopRelHouseListFrag houseListFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.com_frame_container);
        mContext = this;

        houseListFrag = SbssPopRelHouseListFrag.newInstance(getIntent().getStringExtra("popId"), getIntent().getBooleanExtra("is_remove_flag", false));

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(R.id.container, houseListFrag);
        ft.commit();
    }

    /**
     * houseListFrag is set only in onCreate, so calling this earlier throws.
     */
    public void refresh(){
        houseListFrag.onReflash();
    }

}
