/*
 * Shows the detail screen for one car on an inspection record by hosting a single fragment.
 * onCreate reads the car object, its list of suspicion entries and the record code from the
 * launching intent's extras. It hands all three to InspectDetailCarInfoFrag.newInstance and places
 * the resulting fragment in the container layout. The options menu methods add no items or actions
 * of their own.
 */
package com.mellerex.sqwghapp.ui.activity.inspection;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordCarInfoVo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordSuspInfoVo;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectDetailCarInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectDetailPersonInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectionAddPersonInfoFrag;

import java.util.List;

/**
 * 车辆信息详情 Activity
 */
public class InspectDetailCarInfoActivity extends BaseFragmentActivity {
    private Context mContext;

    /**
     * 参数
     */
    private IdCardVo idCardVo = null;
    private List<Fragment> fragmentBackList;
    private String type;
    private String headImgPath;

    private InspectDetailCarInfoFrag mInspectDetailCarInfoFrag;

    private InspectionAddPersonInfoFrag mInspectionAddPersonInfoFrag; // 人口录入信息Frag
    private ProgressDialog mProgressDialog; // 进度条
    private ProgressDialog mAddProgressDialog;// 添加到服务器进度条
    private String headImgAttachmentInfo;

    /**
     * 车辆信息
     */
    private InspectRecordCarInfoVo mInspectRecordCarInfoVo; //  InspectRecordCarInfoVo 车辆信息
    private List<InspectRecordSuspInfoVo> mInspectRecordSuspInfoVoList; // 巡查车辆嫌疑信息信息集合

    private MenuItem mAction_save;
    private MenuItem mAction_photo;
    private String mPopu_json;

    private String mRecordCode; // record编码

    private InspectDetailPersonInfoFrag mInspectDetailPersonInfoFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The extras read next must be present: getExtras() returns null for an intent started
        // without extras, and the chained calls would then throw a NullPointerException. A missing
        // key only yields a null value, which is passed on to the fragment.
        mContext = this;

        // 获取车辆信息
        mInspectRecordCarInfoVo = (InspectRecordCarInfoVo) getIntent()
                .getExtras().get("InspectRecordCarInfoVo");

        // 获取car的嫌疑信息集合
        mInspectRecordSuspInfoVoList = (List<InspectRecordSuspInfoVo>) getIntent().getExtras().get("InspectRecordSuspInfoVoList");

        // 获取record编码
        mRecordCode = getIntent().getExtras().getString("RecordCode");

        // The layout is set before the transaction so that R.id.container exists to receive the
        // fragment.
        setContentView(R.layout.com_frame_container);

        // 车辆信息详情
        mInspectDetailCarInfoFrag = InspectDetailCarInfoFrag.newInstance(
                mInspectRecordCarInfoVo, mInspectRecordSuspInfoVoList, mRecordCode);


        // The fragment is added only on a fresh start; a restored one is kept by the manager.
        if (savedInstanceState == null) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // The fragment goes into R.id.container, and the fragment manager applies the commit
        // asynchronously after onCreate returns.
        fragmentTransaction.add(R.id.container, mInspectDetailCarInfoFrag);
        fragmentTransaction.commit();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true lets the menu be shown, but nothing is inflated, so it has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // No item is handled here; every selection falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

}
