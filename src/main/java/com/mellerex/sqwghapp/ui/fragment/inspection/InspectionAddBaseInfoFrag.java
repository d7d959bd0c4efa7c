/*
 * Collects the basic fields of an inspection record: time, place with coordinates, one or more
 * causes chosen from checkbox rows, and the inspector. Arguments set by newInstance give the mode,
 * the record id and an optional existing record. onCreateView builds the views and fills the
 * defaults: current time, the logged-in user, one row per cause parameter, and a location client
 * whose callback fills the address and coordinates. onActivityCreated then overlays any supplied
 * record. Cause codes are rebuilt in onCheckedChanged, judgeDate checks the required fields, and
 * getEditTextData packs them into a map; picker and scanner results can replace the place.
 */
package com.mellerex.sqwghapp.ui.fragment.inspection;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MyLocationData;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordBaseInfo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.EventAdressSelectActivity;
import com.mellerex.sqwghapp.ui.activity.scanAndGetAddress.GetAddressInfoActivity;
import com.mellerex.sqwghapp.ui.widget.InspectionCauseItem;
import com.mellerex.sqwghapp.ui.widget.InspectionHandleSituationItem;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.MapUtils;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 基础信息
 */
public class InspectionAddBaseInfoFrag extends BaseUIFragmentForV4 implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, MapUtils.LocationListener {
    /**
     * Parameter code that initView passes to SysParamDao to load the cause options that become the
     * checkbox rows.
     */
    private static final String PARAM_INSPECTION_CAUSE_CODE = "inspection_cause";// 检查原因编码
    /**
     * 进行操作的状态
     */
    public static final String ARG_PARAM_STATUS = "mStatus";
    /**
     * Argument key for the record id, written by newInstance and read into mInspectionId in
     * onCreate.
     */
    public static final String ARG_PARAM_INSPECTION_ID = "mInspectionId";// 检查记录Id
    /**
     * 检查记录实例
     */
    public static final String ARG_PARAM_RECORDINFO = "recotd_info";
    private static final String PARAM_INSPECTION_HANDLE_SITUATION_CODE = "handle_situation";// 处理情况编码
    public static final int STATUS_ADD = 0;// 添加
    public static final int STATUS_EDIT = 1;// 修改
    public static final int UPDATE_SUCCESS = 2;// 更新成功
    private View mView;
    private Context mContext;
    private InspectRecordBaseInfo mBaseInfo;
    /** 检查时间 */
    private View mInspection_base_time;
    /** 检查地点 */
    private View mInspection_base_place;
    /** 检查原因 */
    private LinearLayout mInspection_cause_item_lin;
    /** 检查原因与编码 */
    private String mInspectionCauseCode;
    /** 检查原因 */
    private List<SelectionItem> mInspectionCause_SelectionItem;
    /** 检查人 */
    private View mInspection_base_user;
    /** 定位 */
    private LocationClient mLocClient;
    /** *************界面内容***************** */
    /** 多选 检查原因 */
    private List<InspectionCauseItem> mInspection_cause_item_list;
    /**
     * mCenterX holds longitude and mCenterY latitude, as set in onLocationSuccess. A value of 0.0
     * means no location: judgeDate rejects it and getEditTextData sends null.
     */
    private double mCenterX = 0.0;
    private double mCenterY = 0.0;
    /** 检查时间 */
    private TextView mTextView_time;
    /** 检查地点 */
    private TextView mLocation_content;
    /** 扫描地址按钮 */
    private Button mLocation_scan_btn;
    /**
     * Free text for the "其它" cause. It comes from the record or from that row's text, and
     * getEditTextData sets it to null when that row is unchecked.
     */
    private String mOtherInspectionCause;
    /** 检查人 */
    private TextView mTextView_user;
    /** 用户信息 */
    private SysUser user;
    /** 状态，有编辑和添加 */
    private int mStatus;
    /**
     * Handle-situation rows. setBaseInfo checks the list for null and emptiness before it reads
     * it.
     */
    private List<InspectionHandleSituationItem> mInspection_handle_situation_item_list;
    private ProgressDialog mProgressDialog;
    private String mInspectionId = "";
    /** Handler机制 */
    private Handler handler;
    /** 详细地址 */
    private String addressStr;

    /**
     * Puts status, id and record into the arguments bundle so they survive when the fragment is
     * re-created. A null record leaves the form with its add-mode defaults.
     */
    public static InspectionAddBaseInfoFrag newInstance(int status, String pId, InspectRecordBaseInfo recordBaseInfo) {
        InspectionAddBaseInfoFrag fragment = new InspectionAddBaseInfoFrag();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_STATUS, status);
        args.putString(ARG_PARAM_INSPECTION_ID, pId);
        args.putParcelable(ARG_PARAM_RECORDINFO, recordBaseInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mStatus stays 0 (STATUS_ADD) and mBaseInfo stays null, so no record
        // is overlaid.
        if (getArguments() != null) {
            mStatus = getArguments().getInt(ARG_PARAM_STATUS);
            mInspectionId = getArguments().getString(ARG_PARAM_INSPECTION_ID);
            mBaseInfo = getArguments().getParcelable(ARG_PARAM_RECORDINFO);
        }
        // Built in onCreate on the main thread, so runnables posted from the location callback run
        // where views may be touched.
        handler = new Handler();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_inspection_add_base_info, container, false);
        mContext = getActivity();
        // Order matters: initView finds the views and loads the cause options, and initBaseData
        // then needs both the TextViews and that option list.
        initView();
        initNameData();
        setInputType();
        initBaseData();
        // Tapping the place row opens the address picker (request 1). The scan button opens the
        // scanner (request 3).
        mInspection_base_place.setClickable(true);
        mInspection_base_place.setOnClickListener(this);
        mLocation_scan_btn.setOnClickListener(this);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the cause rows already exist when the record's codes are
        // matched. A location fix that arrives later can still replace the address and
        // coordinates.
        if (mBaseInfo != null)
            setBaseInfo(mBaseInfo);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mInspection_base_time = mView.findViewById(R.id.frag_inspection_add_base_time);
        mInspection_base_place = mView.findViewById(R.id.frag_inspection_add_base_place);
        mLocation_content = (TextView) mView.findViewById(R.id.item_location_content);
        mLocation_scan_btn = (Button) mView.findViewById(R.id.item_scan_btn);
        mInspection_base_user = mView.findViewById(R.id.frag_inspection_add_base_user);
        mInspection_cause_item_lin = (LinearLayout) mView.findViewById(R.id.cause_item_lin);
        initEditText();
        // Loaded here because addInspectionCauseView, called from initBaseData, needs this list.
        mInspectionCause_SelectionItem = SysParamDao.getInstance().getParamListWithSeqByCode(PARAM_INSPECTION_CAUSE_CODE);
    }

    /**
     * 初始化内容TextView
     */
    private void initEditText() {
        // Each row reuses a layout with item_name and item_content ids, so the lookup is scoped to
        // the row view.
        mTextView_time = (TextView) mInspection_base_time.findViewById(R.id.item_content);
        mTextView_user = (TextView) mInspection_base_user.findViewById(R.id.item_content);
    }

    /**
     * 初始化标签名称
     */
    private void initNameData() {
        setViewNameConfig(mInspection_base_time, "盘查时间");
        setViewNameConfig(mInspection_base_user, "盘查人");
    }

    /**
     * 用已有记录填充界面
     */
    public void setBaseInfo(InspectRecordBaseInfo mBaseInfo) {
        // Coordinates and cause are copied from the record first. judgeDate and getEditTextData
        // then see them even if the user edits nothing.
        mCenterX = mBaseInfo.getCenterX();
        mCenterY = mBaseInfo.getCenterY();
        mInspectionCauseCode = mBaseInfo.getInspectCause();
        mOtherInspectionCause = mBaseInfo.getOtherCause();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // An empty stored time falls back to the current time in yyyy-MM-dd HH:mm:ss form.
        mTextView_time.setText(StringUtils.isEmpty(mBaseInfo.getInspectTime()) ? sdf.format(new Date()) : mBaseInfo.getInspectTime());
        mLocation_content.setText(mBaseInfo.getAddress());
        mInspectionCauseCode = mBaseInfo.getInspectCause();
        if (mInspection_cause_item_list != null && mInspection_cause_item_list.size() > 0) {
            for (int i = 0; i < mInspection_cause_item_list.size(); i++) {
                InspectionCauseItem inspectionCauseItem = mInspection_cause_item_list.get(i);
                // Every row is cleared first, so only the codes listed in the record end up
                // checked.
                inspectionCauseItem.setCheck(false);
                SelectionItem tag = (SelectionItem) inspectionCauseItem.getTag();
                // The stored cause is a comma-joined code string, as built in onCheckedChanged
                // (e.g. "01,03"). It is split on commas and each code is matched exactly, so "1"
                // does not match "10". A null stored cause
                // throws here.
                if (Arrays.asList(mInspectionCauseCode.split(",")).contains(tag.getCode())) {
                    inspectionCauseItem.setCheck(true);
                    // The "其它" row also gets its free text back from the record.
                    if (tag.getName().equals("其它")) {
                        mOtherInspectionCause = mBaseInfo.getOtherCause();
                        inspectionCauseItem.setEditText(mOtherInspectionCause);
                    }
                }
            }
        }
        // The handle situation is one code compared with equals. The matching row's radio is
        // checked and its text field shown only for "其它". Every other row is unchecked with its
        // text field hidden.
        String handleSitucation = mBaseInfo.getHandleSitucation();
        if (mInspection_handle_situation_item_list != null && mInspection_handle_situation_item_list.size() > 0) {
            for (int i = 0; i < mInspection_handle_situation_item_list.size(); i++) {
                InspectionHandleSituationItem item = mInspection_handle_situation_item_list.get(i);
                SelectionItem tag = (SelectionItem) item.getTag();
                if (tag.getCode().equals(handleSitucation)) {
                    item.getItem_rb().setChecked(true);
                    if (tag.getName().equals("其它")) {
                        item.setItenEtVisible();
                    }
                } else {
                    item.getItem_rb().setChecked(false);
                    item.setItenEtInvisible();
                }
            }
        }
    }

    /**
     * 判断非空数据是否为空
     *
     * 例如：检查定位,检查地点,检查原因
     *
     * @return true false
     */
    public boolean judgeDate() {
        // Checks run in this order: location, then place text, then cause. The first failure shows
        // its toast and returns false. Example: coordinates set but address "" gives the place
        // error. A coordinate exactly 0.0 on either axis counts as no location.
        if ((mCenterX != 0.0) && (mCenterY != 0.0)) {
            // getText() on a TextView gives an empty text rather than null once content is set, so
            // the place check also tests for empty text.
            if (mLocation_content.getText() == null || StringUtils.isEmpty(mLocation_content.getText().toString())) {
                ToastUtils.showToast(mContext, getString(R.string.error_null_inspection_place));
                return false;
            } else if (StringUtils.isEmpty(mInspectionCauseCode)) {
                ToastUtils.showToast(mContext, getString(R.string.error_null_inspection_cause));
                return false;
            }
        } else {
            ToastUtils.showToast(mContext, getString(R.string.error_null_inspection_location));
            return false;
        }
        return true;
    }

    /**
     * 设置EditText输入的类型
     */
    private void setInputType() {
    }

    /**
     * 获取数据并放入hashMap
     *
     * @return HashMap<String, Object>
     */
    public HashMap<String, Object> getEditTextData() {
        // Refreshes the "其它" text first. A result of "1" means checked. Non-empty text replaces
        // the stored value, and empty text keeps it. Unchecking the row clears it.
        if (mInspection_cause_item_list != null && mInspection_cause_item_list.size() > 0) {
            for (int i = 0; i < mInspection_cause_item_list.size(); i++) {
                if (mInspection_cause_item_list.get(i).getResult().equals("1")) {
                    if (((SelectionItem) mInspection_cause_item_list.get(i).getTag()).getName().equals("其它")) {
                        if (!StringUtils.isEmpty(mInspection_cause_item_list.get(i).getOtherInfo())) {
                            mOtherInspectionCause = mInspection_cause_item_list.get(i).getOtherInfo();
                        }
                    }
                } else if (((SelectionItem) mInspection_cause_item_list.get(i).getTag()).getName().equals("其它")) {
                    mOtherInspectionCause = null;
                }
            }

        }
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // Empty text values are sent as a single space " ", not null. Coordinates differ: 0.0
        // becomes null, so an unset location sends center_x null.
        hashMap.put("inspection_time", mTextView_time.getText() == null ? " " : mTextView_time.getText().toString());
        hashMap.put("inspection_place", mLocation_content.getText() == null ? " " : mLocation_content.getText().toString());
        hashMap.put("inspection_cause", StringUtils.isEmpty(mInspectionCauseCode) ? " " : mInspectionCauseCode);
        hashMap.put("other_inspection_cause", StringUtils.isEmpty(mOtherInspectionCause) ? " " : mOtherInspectionCause);
        hashMap.put("center_x", mCenterX == 0.0 ? null : mCenterX);
        hashMap.put("center_y", mCenterY == 0.0 ? null : mCenterY);
        // The grid code comes from the application context. current_user uses the user loaded in
        // initBaseData, so this method needs onCreateView to have run.
        hashMap.put("grid_code", ((AppContext) getActivity().getApplication()).getOrgGridCode());
        hashMap.put("current_user", user.getId());
        // An existing record's id is reused. Without one, each call makes a fresh UUID, so two
        // calls in add mode return different ids.
        if (mBaseInfo != null && !StringUtils.isEmpty(mBaseInfo.getId())) {
            hashMap.put("id", mBaseInfo.getId());
        } else {
            hashMap.put("id", UUIDUtil.getUUID());
        }
        // Handle-situation keys are always sent as empty strings. The rows set in setBaseInfo are
        // not read back here.
        hashMap.put("handle_situation", "");
        hashMap.put("other_handle_situation", "");
        return hashMap;
    }

    /**
     * The label is set only for a non-empty name; otherwise the layout's own text stays.
     */
    private void setViewNameConfig(View view, String name) {
        TextView nameTextView = (TextView) view.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(name)) {
            nameTextView.setText(name);
        }
    }

    /**
     * 初始化数据
     */
    private void initBaseData() {
        // The logged-in user fills the inspector row and later supplies current_user in
        // getEditTextData.
        user = ((AppContext) getActivity().getApplication()).getLoginInfo();
        // The current time is the default; setBaseInfo replaces it when a record is supplied.
        String checkTime = DateUtils.convertDatetoString(new Date());
        mTextView_time.setText(checkTime);
        // Results arrive in onLocationSuccess or onLocationFailed on this fragment. The client is
        // kept so onDestroy can stop it.
        mLocClient = MapUtils.startLocation(mContext, this, "bd09ll");
        mTextView_user.setText(user.getName());
        addInspectionCauseView(mInspectionCause_SelectionItem);
    }

    private void addInspectionCauseView(List<SelectionItem> mInspectionCause_SelectionItem) {
        // Rows are added in the order of the parameter list, each given its 1-based position (i +
        // 1).
        mInspection_cause_item_list = new ArrayList<InspectionCauseItem>();
        if (mInspectionCause_SelectionItem != null && mInspectionCause_SelectionItem.size() > 0) {
            for (int i = 0; i < mInspectionCause_SelectionItem.size(); i++) {
                InspectionCauseItem view = new InspectionCauseItem(mContext, mInspectionCause_SelectionItem.get(i), i + 1);
                view.setmListener(this);
                mInspection_cause_item_list.add(view);
                mInspection_cause_item_lin.addView(view);
            }
            // Any row that starts checked sets the code. Each such row overwrites the last, so
            // with rows 2 and 4 preset the code is row 4's alone, not a comma-joined string.
            if (mInspection_cause_item_list != null && mInspection_cause_item_list.size() > 0) {
                for (int i = 0; i < mInspection_cause_item_list.size(); i++) {
                    if (mInspection_cause_item_list.get(i).getResult().equals("1")) {
                        mInspectionCauseCode = ((SelectionItem) mInspection_cause_item_list.get(i).getTag()).getCode();
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The changed button is ignored, and the code is rebuilt from all rows. Checked rows with
        // codes "02" and "05" give "02,05"; no checked row gives "".
        mInspectionCauseCode = "";
        if (mInspection_cause_item_list != null && mInspection_cause_item_list.size() > 0) {
            for (int i = 0; i < mInspection_cause_item_list.size(); i++) {
                if (mInspection_cause_item_list.get(i).getResult().equals("1")) {
                    if (((SelectionItem) mInspection_cause_item_list.get(i).getTag()).getName().equals("其它")) {
                        // Only non-empty text overwrites the "其它" value. Unchecking that row does
                        // not clear it here; getEditTextData does.
                        if (!StringUtils.isEmpty(mInspection_cause_item_list.get(i).getOtherInfo())) {
                            mOtherInspectionCause = mInspection_cause_item_list.get(i).getOtherInfo();
                        }
                    }

                    if (StringUtils.isEmpty(mInspectionCauseCode)) {
                        mInspectionCauseCode += ((SelectionItem) mInspection_cause_item_list.get(i).getTag()).getCode();
                    } else {
                        mInspectionCauseCode += "," + ((SelectionItem) mInspection_cause_item_list.get(i).getTag()).getCode();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The picker gets the current coordinates, and the address when the field has text, so it
        // can open at the present place.
        if (v == mInspection_base_place) {// 检查地址
            Intent intent = new Intent(mContext, EventAdressSelectActivity.class);
            intent.putExtra("loactionOrGeo", "loaction");
            intent.putExtra("state", "inspect");
            intent.putExtra("event_address_x", mCenterX);
            intent.putExtra("event_address_y", mCenterY);
            if (mLocation_content.getText().length() > 0) {
                intent.putExtra("event_address", mLocation_content.getText().toString());
            }
            startActivityForResult(intent, 1);
        }
        // The scanner result is picked out in onActivityResult by result code -3, not by this
        // request code.
        if (v == mLocation_scan_btn) {// 扫一扫地址
            Intent intent = new Intent(mContext, GetAddressInfoActivity.class);
            intent.putExtra("type", "main");
            startActivityForResult(intent, 3);
        }
    }

    @Override
    public void onLocationSuccess(BDLocation location, MyLocationData locData) {
        // A fix without address text is ignored, so coordinates keep their earlier values. The
        // posted runnable reads addressStr when it runs on the main thread.
        if (!StringUtils.isEmpty(location.getAddrStr())) {
            handler.post(runnableUi);
            addressStr = location.getAddrStr();
            mCenterX = location.getLongitude();
            mCenterY = location.getLatitude();
        }
    }

    // 构建Runnable对象，在runnable中更新界面
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            // 更新界面
            mLocation_content.setText(addressStr);
        }
    };

    @Override
    public void onLocationFailed(BDLocation location, MyLocationData locData) {
        // Failure only shows a toast. The coordinates keep their previous values, so judgeDate
        // still fails if there was never a fix.
        ToastUtils.showToast(mContext, "定位失败");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Stops location updates so callbacks no longer reach this fragment's views after it is
        // destroyed.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result, from either request, replaces the address and both coordinates. A missing
        // extra gives 0.0, which judgeDate treats as no location.
        if (resultCode == Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            String address = data.getStringExtra("event_address");
            double address_x = data.getDoubleExtra("event_address_x", 0.0);
            double address_y = data.getDoubleExtra("event_address_y", 0.0);
            mLocation_content.setText(address);
            this.mCenterX = address_x;
            this.mCenterY = address_y;
        }

        // For scanner result -3, coordinates change only when both are non-zero, and the address
        // only when non-empty. A partial result therefore keeps the earlier values.
        if (resultCode == -3) {
            String tempXYStr = data.getStringExtra("buildingHouseAddr");
            Double tempX = data.getDoubleExtra("centerX", 0.0);
            Double tempY = data.getDoubleExtra("centerY", 0.0);
            if (tempX != null && tempX != 0.0 && tempY != null && tempY != 0.0) {
                mCenterX = tempX;
                mCenterY = tempY;
            }
            if (!StringUtils.isEmpty(tempXYStr)) {
                mLocation_content.setText(tempXYStr);
            }
        }
    }

}
