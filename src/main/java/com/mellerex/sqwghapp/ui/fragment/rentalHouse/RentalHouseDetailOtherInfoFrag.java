/*
 * Shows two read-only fields of a rental house detail, the handling type and the remarks, as
 * labelled rows. A RentalHouseDetailVo is handed in through newInstance or
 * setmRentalHouseDetailVo. onCreateView inflates the layout, finds the two rows and writes their
 * labels. Nothing in this class fills the values: a caller has to invoke initRentalDate after the
 * view exists and a detail object is set. onActivityResult keeps the houseId and houseUnitCode
 * extras returned by a started activity.
 */
package com.mellerex.sqwghapp.ui.fragment.rentalHouse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.vo.RentalHouseDetailVo;
import com.mellerex.uiwidget.utils.StringUtils;

/**
 * Read-only fragment whose row views live only between onCreateView and the destruction of its
 * view.
 */
public class RentalHouseDetailOtherInfoFrag extends Fragment {
    private View mView;

    private Context mContext;

    /** 当前状态 */
    private int mStatus;
    /** 添加 */
    public static final int STATUS_ADD = 0;
    /** 编辑 */
    public static final int STATUS_EDIT = 1;
    /** 成功返回 */
    public static final int UPDATE_SUCCESS = 2;

    public static final String ARG_PARAM_STATUS = "mStatus";

    private View mRentalHouse_other_handleType;
    private View mRentalHouse_other_remarks;

    private String mPlaceId;

    private String houseId;
    private String houseUnitCode;
    private ProgressDialog mProgressDialog;

    private Handler handler;

    private RentalHouseDetailVo mRentalHouseDetailVo;

    /**
     * Replaces the detail object; rows change only when initRentalDate is called again.
     */
    public void setmRentalHouseDetailVo(RentalHouseDetailVo mRentalHouseDetailVo) {
        this.mRentalHouseDetailVo = mRentalHouseDetailVo;
    }

    /**
     * The detail object is stored in the field directly, not in the arguments Bundle.
     */
    public static RentalHouseDetailOtherInfoFrag newInstance(RentalHouseDetailVo mRentalHouseDetailVo) {
        RentalHouseDetailOtherInfoFrag fragment = new RentalHouseDetailOtherInfoFrag();
        fragment.mRentalHouseDetailVo = mRentalHouseDetailVo;
        return fragment;
    }

    public RentalHouseDetailOtherInfoFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.frag_rentalhouse_detail_other_info, container, false);
        mContext = getActivity();


        // initView must run first, since initNameData writes labels into the rows it finds.
        initView();
        initNameData();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A Handler built without a Looper binds to the calling thread's looper, the main thread
        // here; handleMessage adds nothing to the base behaviour.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

            }
        };
    }

    private void setInputType() {
    }

    private void initView() {
        mRentalHouse_other_handleType = mView.findViewById(R.id.frag_rentalhouse_other_handletype);

        mRentalHouse_other_remarks = mView.findViewById(R.id.frag_rentalhouse_other_remarks);

    }

    private void initNameData() {
        setViewNameConfig(mRentalHouse_other_handleType, "办理类型");

        setViewNameConfig(mRentalHouse_other_remarks, "备注");
    }

    /**
     * Copies handle type and remarks from the detail object into the rows' content; needs both
     * onCreateView and a set detail object.
     */
    public void initRentalDate() {
        UIHelper.setViewContent(mRentalHouse_other_handleType, mRentalHouseDetailVo.getHandleType());

        UIHelper.setViewContent(mRentalHouse_other_remarks, mRentalHouseDetailVo.getRemarks());

    }

    /**
     * Finds the item_name TextView inside a row layout and writes the label; when
     * StringUtils.isEmpty reports the name empty, the layout's own text stays.
     */
    private void setViewNameConfig(View view, String name) {
        TextView mName = (TextView) view.findViewById(R.id.item_name);

        if (!StringUtils.isEmpty(name))
            mName.setText(name);

    }

    /**
     * Same label logic as setViewNameConfig, for single-check rows.
     */
    private void setSinglecheckNameConfig(View view, String name) {
        TextView mName = (TextView) view.findViewById(R.id.item_name);

        if (!StringUtils.isEmpty(name))
            mName.setText(name);
    }

    /**
     * Same label logic as setViewNameConfig, for spinner rows.
     */
    private void setSpinnerNameConfig(View view, String name) {
        TextView mName = (TextView) view.findViewById(R.id.item_name);

        if (!StringUtils.isEmpty(name))
            mName.setText(name);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Extras are read only on RESULT_OK; other result codes leave the stored ids as they were.
        if (resultCode == Activity.RESULT_OK) {
            houseId = data.getExtras().getString("houseId");
            houseUnitCode = data.getExtras().getString("houseUnitCode");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
