/*
 * Shows the detail screen for one person on an inspection record. onCreate takes the person
 * object, the record's suspicion list and the record code from the intent extras. It passes them
 * to InspectDetailPersonInfoFrag.newInstance, and that fragment fills the container layout. The
 * menu callbacks add nothing beyond an empty but visible options menu.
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
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordPopInfoVo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordSuspInfoVo;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectDetailPersonInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectionAddPersonInfoFrag;

import java.util.List;

/**
 * 巡查表人员信息详情页面
 */
public class InspectDetailPersonInfoActivity extends BaseFragmentActivity {
    private Context mContext;

    /**
     * 参数
     */
    private IdCardVo idCardVo = null;
    private List<Fragment> fragmentBackList;
    private String type;
    private String headImgPath;

    private InspectDetailPersonInfoFrag mInspectDetailPersonInfoFrag;

    private InspectionAddPersonInfoFrag mInspectionAddPersonInfoFrag; // 人口录入信息Frag
    private ProgressDialog mProgressDialog; // 进度条
    private ProgressDialog mAddProgressDialog;// 添加到服务器进度条
    private String headImgAttachmentInfo;

    /**
     * Read from the "InspectRecordPopInfoVo" extra; it is null when that key is absent and goes to
     * the fragment unchanged.
     */
    private InspectRecordPopInfoVo mInspectRecordPopInfoVo; // person数据
    private List<InspectRecordSuspInfoVo> mInspectRecordSuspInfoVoList; // 巡查嫌疑数据

    private MenuItem mAction_save;
    private MenuItem mAction_photo;
    private String mPopu_json;

    /**
     * From the "RecordCode" extra; it is only handed to the fragment and not otherwise read by
     * this activity.
     */
    private String mRecordCode; //  record编码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // getExtras() must not return null here, because an intent started without extras makes
        // the reads below throw.
        mContext = this;

        // 获取人口信息
        mInspectRecordPopInfoVo = (InspectRecordPopInfoVo) getIntent().getExtras().get("InspectRecordPopInfoVo");

        // 获取record的嫌疑信息集合
        mInspectRecordSuspInfoVoList = (List<InspectRecordSuspInfoVo>) getIntent().getExtras().get("InspectRecordSuspInfoVoList");

        // 获取record编码
        mRecordCode = getIntent().getExtras().getString("RecordCode");

        setContentView(R.layout.com_frame_container);

        mInspectDetailPersonInfoFrag = InspectDetailPersonInfoFrag.newInstance(mInspectRecordPopInfoVo, mInspectRecordSuspInfoVoList, mRecordCode);


        // This transaction runs on every onCreate, including re-creation after a configuration
        // change.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // replace removes whatever the container already holds, such as a fragment restored by the
        // fragment manager, and the newly built person fragment takes its place.
        fragmentTransaction.replace(R.id.container, mInspectDetailPersonInfoFrag);
        fragmentTransaction.commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        return super.onOptionsItemSelected(item);
    }

}
