/*
 * Shows one takeaway order's details. It reads the "order_code" extra and hosts a
 * TakeawayOrderRecordDetailInfoFrag built from it in the frame container. The screen has no menu
 * actions of its own.
 */
package com.mellerex.sqwghapp.ui.activity.takeawayOrder;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectionAddPersonInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.takeawayOrder.TakeawayOrderRecordDetailInfoFrag;

/**
 * 查看外卖详情
 *
 */
public class TakeawayOrderRecordDetailInfoActivity extends BaseFragmentActivity {
    private Context mContext;
    private TakeawayOrderRecordDetailInfoFrag mTakeawayOrderRecordDetailInfoFrag;
    private InspectionAddPersonInfoFrag mInspectionAddPersonInfoFrag;
    private String mOrderCode = "";// 工单编号
    private MenuItem mAction_save;
    private MenuItem mAction_photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // The intent must carry extras with "order_code". The code is read before the layout is
        // set, and getExtras is not checked for null.
        mOrderCode = getIntent().getExtras().getString("order_code");

        setContentView(R.layout.com_frame_container);

        mTakeawayOrderRecordDetailInfoFrag = TakeawayOrderRecordDetailInfoFrag.newInstance(mOrderCode);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.add(R.id.container, mTakeawayOrderRecordDetailInfoFrag);
        transaction.commit();

    }


    /**
     * All items, including home, go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu is enabled but has no items
        // from this screen.
        return true;
    }


}
