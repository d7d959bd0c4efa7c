/*
 * Shows one fire unit's record as read-only rows. The unit id comes in through the arguments
 * bundle, and the rows are looked up and labelled while the view is built. Once the activity
 * exists, the record is fetched on a background thread. That thread hands the parsed record to a
 * Handler on the main thread, which fills each row, turns coded values into display names from the
 * system-parameter dictionary and lists any attached images. A modal progress dialog is shown for
 * each fetch and is dismissed by the Handler whether or not a record arrived, and a result code of
 * 1004 from a started activity runs the same fetch again.
 */
package com.mellerex.sqwghapp.ui.fragment.fireUnit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventDetailArrtListViewAdapter;
import com.mellerex.sqwghapp.adapter.EventDetailArrtListViewWithDeleteAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Citypart;
import com.mellerex.sqwghapp.entity.foundation.FireUnitInfo;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消防单位基本信息
 */
public class FireUnitDetailInfoFrag extends BaseUIFragmentForV4 implements View.OnClickListener{

    /**
     * Key under which newInstance stores the unit id and onCreate reads it back, so both sides
     * must use this same constant.
     */
    private static final String ARG_PARAM_FIREUNIT_ID = "FireUnitID";
    private static final String ARG_PARAM_STATUS = "status";

    private Context mContext;
    private View mView;
    private String fireUnitId;
    private int status;
    public static final int STATUS_ADD = 0;
    public static final int STATUS_EDIT = 1;
    public static final int UPDATE_SUCCESS = 2;

    private static final String FIRE_UNIT_PICTURE_IMG = "FireUnitImage";

    // 详情各项View
    private View mFireUnit_detail_name;
    private View mFireUnit_detail_gridCode;
    private View mFireUnit_detail_supervisor;
    private View mFireUnit_detail_unitType;
    private View mFireUnit_detail_unitCode;
    private View mFireUnit_detail_businessLicense;
    private View mFireUnit_detail_address;
    private View mFireUnit_detail_rePsponsibleerson;
    private View mFireUnit_detail_responsibleTel;
    private View mFireUnit_detail_safetyManager;
    private View mFireUnit_detail_managerTel;
    private View mFireUnit_detail_area;
    private View mFireUnit_detail_employeeNum;
    private View mFireUnit_detail_totalFloor;
    private View mFireUnit_detail_isFireInspection;
    private View mFireUnit_detail_remarks;

    private ListView lv_atta;
    private MenuItem mAction_edit;
    private MenuItem mAction_save;

    private SelectionItem mSelectionItem;
    /**
     * Created in onActivityCreated on the main thread, so its messages are handled there; the
     * fetch thread needs it assigned before it finishes.
     */
    private Handler handler;
    /**
     * Last record delivered by the fetch; initContentData reads every field from it, so it must be
     * non-null whenever that method runs.
     */
    private FireUnitInfo info_fireUnit;
    /**
     * Replaced by a new dialog on each fetch; the Handler dismisses whichever one is current.
     */
    private ProgressDialog mProgressDialog;
    private HttpPageVo vo;

    // 附件
    private List<EventFormAttachmentVo> mAttachments = null;
    private EventDetailArrtListViewWithDeleteAdapter mAttaAdapter;
    private EventDetailArrtListViewAdapter mAttaAdapterInfo;
    private boolean mIsChange = false;
    private String paramJson1 = "";
    private String unitTypeString = "";
    private Citypart citypart;

    /**
     * Builds the fragment with only the unit id in its arguments; status is not passed here and is
     * set in onCreateView instead.
     */
    public static FireUnitDetailInfoFrag newInstance(String guid) {

        FireUnitDetailInfoFrag fragment = new FireUnitDetailInfoFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_FIREUNIT_ID, guid);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        AppContext _Context = (AppContext)getActivity().getApplication();
        // 获取当前登陆用户信息
        _Context.getLoginInfo();
        // Arguments are optional; without them fireUnitId stays null and the later query is built
        // with a null id.
        if (getArguments() != null) {
            fireUnitId = getArguments().getString(ARG_PARAM_FIREUNIT_ID);
        }
        // The hosting activity, used later as the context for the progress dialog and the
        // attachment adapter.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        mView = inflater.inflate(R.layout.frag_fireunit_detail_info, container, false);

        citypart = new Citypart();
        // Reset to STATUS_ADD each time the view is rebuilt.
        status = 0;

        // initView must run first, because initNameData and setNessaryInvisible write into the row
        // views it looks up and would otherwise get null fields.
        initView();
        initNameData();

        // Loading starts from onActivityCreated, after the views it fills have been looked up and
        // labelled.
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // A message carrying a FireUnitInfo in obj means a record was found. An empty obj means
        // the request threw, returned a non-success code or returned an empty list, and then only
        // the dialog is closed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.obj != null) {
                    info_fireUnit = (FireUnitInfo)msg.obj;
                    if (info_fireUnit != null) {
                        initContentData();
                    }
                }
                mProgressDialog.dismiss();
            }
        };
        // Started only after the Handler is assigned, because the worker thread calls
        // handler.sendMessage when it ends.
        loadAddressEntity();
    }

    private void initView(){
        // 初始化各项View
        mFireUnit_detail_name = mView.findViewById(R.id.frag_fireUnit_detail_name);
        mFireUnit_detail_address = mView.findViewById(R.id.frag_fireunit_detail_address);
        // Each row keeps its value in a child with id item_content; only the address one is made
        // multi-line, so long addresses wrap instead of being cut to one line.
        TextView addressTv = (TextView) mFireUnit_detail_address.findViewById(R.id.item_content);
        addressTv.setSingleLine(false);
        mFireUnit_detail_gridCode = mView.findViewById(R.id.frag_fireunit_detail_gridCode);
        mFireUnit_detail_supervisor = mView.findViewById(R.id.frag_fireunit_detail_supervisor);
        mFireUnit_detail_area = mView.findViewById(R.id.frag_fireunit_detail_area);
        mFireUnit_detail_businessLicense = mView.findViewById(R.id.frag_fireunit_detail_businessLicense);
        mFireUnit_detail_employeeNum = mView.findViewById(R.id.frag_fireunit_detail_employeesNum);
        mFireUnit_detail_isFireInspection = mView.findViewById(R.id.frag_fireunit_detail_is_fire_inspection);
        mFireUnit_detail_managerTel = mView.findViewById(R.id.frag_fireunit_detail_managerTel);
        mFireUnit_detail_remarks = mView.findViewById(R.id.frag_fireunit_detail_remarks);
        mFireUnit_detail_rePsponsibleerson = mView.findViewById(R.id.frag_fireunit_detail_rePsponsibleerson);
        mFireUnit_detail_responsibleTel = mView.findViewById(R.id.frag_fireunit_detail_responsibleTel);
        mFireUnit_detail_safetyManager = mView.findViewById(R.id.frag_fireunit_detail_safetyManager);
        mFireUnit_detail_totalFloor = mView.findViewById(R.id.frag_fireunit_detail_totalFloor);
        mFireUnit_detail_unitCode = mView.findViewById(R.id.frag_fireunit_detail_unitCode);
        mFireUnit_detail_unitType = mView.findViewById(R.id.frag_fireunit_detail_unitType);

        //附件
        lv_atta = (ListView) mView.findViewById(R.id.frag_check_detail_info_lv_atta);

        // Runs last, once every row field has been found, since it touches each of them.
        setNessaryInvisible();
    }

    /**
     * Acts only when there is at least one attachment. When building, it creates the adapter over
     * mAttachments, attaches it to the list and then sets the ListView height to the summed height
     * of its rows through Utility.
     */
    private void setAttrLs() {
        if (mAttachments != null && mAttachments.size() > 0) {
            if (mAttaAdapter != null) {
                mAttaAdapterInfo.notifyDataSetChanged();
            } else {
                mAttaAdapterInfo = new EventDetailArrtListViewAdapter(mContext, mAttachments);
                lv_atta.setAdapter(mAttaAdapterInfo);
                Utility utility = new Utility();
                utility.setListViewHeightBasedOnChildren(lv_atta);
            }
        }
    }

    // 必填信息的红色*号不显示
    private void setNessaryInvisible() {
        UIHelper.setViewSignInvisible(mFireUnit_detail_name);
        UIHelper.setViewSignInvisible(mFireUnit_detail_gridCode);
        UIHelper.setViewSignInvisible(mFireUnit_detail_supervisor);
        UIHelper.setViewSignInvisible(mFireUnit_detail_unitType);
        UIHelper.setViewSignInvisible(mFireUnit_detail_unitCode);
        UIHelper.setViewSignInvisible(mFireUnit_detail_businessLicense);
        UIHelper.setViewSignInvisible(mFireUnit_detail_address);
        UIHelper.setViewSignInvisible(mFireUnit_detail_rePsponsibleerson);
        UIHelper.setViewSignInvisible(mFireUnit_detail_responsibleTel);
        UIHelper.setViewSignInvisible(mFireUnit_detail_safetyManager);
        UIHelper.setViewSignInvisible(mFireUnit_detail_managerTel);
        UIHelper.setViewSignInvisible(mFireUnit_detail_area);
        UIHelper.setViewSignInvisible(mFireUnit_detail_employeeNum);
        UIHelper.setViewSignInvisible(mFireUnit_detail_totalFloor);
        UIHelper.setViewSignInvisible(mFireUnit_detail_isFireInspection);
        UIHelper.setViewSignInvisible(mFireUnit_detail_remarks);
    }

    /**
     * Sets the label text of each row. The two phone rows share the label 联系电话 and are told apart
     * only by their place under the responsible person and the safety manager.
     */
    private void initNameData() {
        UIHelper.setViewNameConfig(mFireUnit_detail_name, "单位名称");
        UIHelper.setViewNameConfig(mFireUnit_detail_gridCode, "所属网格");
        UIHelper.setViewNameConfig(mFireUnit_detail_supervisor, "监管人员");
        UIHelper.setViewNameConfig(mFireUnit_detail_unitType, "单位类型");
        UIHelper.setViewNameConfig(mFireUnit_detail_unitCode, "单位编号");
        UIHelper.setViewNameConfig(mFireUnit_detail_businessLicense, "营业执照");
        UIHelper.setViewNameConfig(mFireUnit_detail_address, "单位地址");
        UIHelper.setViewNameConfig(mFireUnit_detail_rePsponsibleerson, "消防安全责任人");
        UIHelper.setViewNameConfig(mFireUnit_detail_responsibleTel, "联系电话");
        UIHelper.setViewNameConfig(mFireUnit_detail_safetyManager, "消防安全管理人");
        UIHelper.setViewNameConfig(mFireUnit_detail_managerTel, "联系电话");
        UIHelper.setViewNameConfig(mFireUnit_detail_area, "建筑面积");
        UIHelper.setViewNameConfig(mFireUnit_detail_employeeNum, "员工数量");
        UIHelper.setViewNameConfig(mFireUnit_detail_totalFloor, "建筑物层数");
        UIHelper.setViewNameConfig(mFireUnit_detail_isFireInspection, "是否经过消防验收");
        UIHelper.setViewNameConfig(mFireUnit_detail_remarks, "备注");
    }

    private void loadAddressEntity() {
        // Not cancelable, so the user waits until the Handler dismisses it after the thread
        // reports back.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在获取...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        new Thread() {
            public void run() {
                try {
                    Message msg = Message.obtain();
                    HttpBasicVo vo;
                    List<FireUnitInfo> lsFireUnit = new ArrayList<>();
                    FireUnitInfo fireUnit = new FireUnitInfo();
                    Map<String, String> paramMap1 = new HashMap<>();
                    String paramJson = "";
                    // The query is a one-entry JSON map, for example {"id":"<fireUnitId>"}.
                    paramMap1.put("id", fireUnitId);
                    paramJson = GSONUtils.objToJson(paramMap1);
                    // Fetches the unit record and its attachments in one call, naming the record
                    // query and the attachment query by these two keys.
                    vo = EvaluateBll.getComDbAndAttaByQueryParam(paramJson, "queryFireUnitById", "qryFireAttaById");
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        GsonBuilder gb = new GsonBuilder();
                        // Date fields in the returned JSON are parsed with this pattern.
                        gb.setDateFormat("yyyy-MM-dd HH:mm:ss");
                        Gson gson = gb.create();
                        // The data is a JSON array of units. Only its first element is used, and a
                        // null or empty list leaves msg.obj null.
                        lsFireUnit = gson.fromJson(vo.getData(),
                                new TypeToken<List<FireUnitInfo>>() {
                                }.getType());
                        if (lsFireUnit != null && !lsFireUnit.isEmpty()) {
                            fireUnit = lsFireUnit.get(0);
                            msg.obj = fireUnit;
                        }
                    }
                    // 失败时也发送消息，以关闭进度框
                    handler.sendMessage(msg);
                } catch (AppException e) {
                    e.printStackTrace();
                    // An empty message with what 0 and no obj still reaches the Handler, so the
                    // dialog is dismissed on this path too.
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    private void initContentData(){
        UIHelper.setViewContent(mFireUnit_detail_name, info_fireUnit.getName());
        UIHelper.setViewContent(mFireUnit_detail_gridCode, info_fireUnit.getCommunity());
        UIHelper.setViewContent(mFireUnit_detail_supervisor, info_fireUnit.getCharge_person());
        // The stored unit type is a code and is shown as its name from the fire_unit_type
        // dictionary. If the code has no entry, the row is left as it was.
        SelectionItem selectionItem = SysParamDao.getInstance().getParamByCode("fire_unit_type", info_fireUnit.getUnit_type());
        if (selectionItem != null) {
            UIHelper.setViewContent(mFireUnit_detail_unitType, selectionItem.getName());
        }
        UIHelper.setViewContent(mFireUnit_detail_unitCode, info_fireUnit.getUnit_code());
        UIHelper.setViewContent(mFireUnit_detail_businessLicense, info_fireUnit.getBusiness_license());
        UIHelper.setViewContent(mFireUnit_detail_address, info_fireUnit.getAddress());
        UIHelper.setViewContent(mFireUnit_detail_rePsponsibleerson, info_fireUnit.getResponsible_person());
        UIHelper.setViewContent(mFireUnit_detail_responsibleTel, info_fireUnit.getResponsible_tel());
        UIHelper.setViewContent(mFireUnit_detail_safetyManager, info_fireUnit.getSafety_manager());
        UIHelper.setViewContent(mFireUnit_detail_managerTel, info_fireUnit.getManager_tel());
        UIHelper.setViewContent(mFireUnit_detail_area, info_fireUnit.getArea());
        UIHelper.setViewContent(mFireUnit_detail_employeeNum, info_fireUnit.getEmployees_num());
        UIHelper.setViewContent(mFireUnit_detail_totalFloor, info_fireUnit.getTotal_floor());
        UIHelper.setViewContent(mFireUnit_detail_remarks, info_fireUnit.getRemarks());
        // Same lookup in yes_no_status; a missing or unknown value is shown as 否 (No).
        SelectionItem selectionItem1 = SysParamDao.getInstance().getParamByCode("yes_no_status", info_fireUnit.getIs_fire_inspection());
        if (selectionItem1 != null) {
            UIHelper.setViewContent(mFireUnit_detail_isFireInspection, selectionItem1.getName());
        } else {
            UIHelper.setViewContent(mFireUnit_detail_isFireInspection,"否");
        }

        // 附件
        Map<String, String> atta = info_fireUnit.getAtta();
        // Each map entry is one attachment: the key becomes its id and the value its URL, and
        // entries with null values are skipped.
        if (atta != null && atta.size() > 0) {
            mAttachments = new ArrayList<>();
            for (String key : atta.keySet()) {
                EventFormAttachmentVo vo = new EventFormAttachmentVo();
                if (atta.get(key) != null) {
                    vo.setUrl(atta.get(key));
                    // The file name is the text after the last slash, so ".../img/a1.png" gives
                    // "a1.png". With no slash, lastIndexOf returns -1, so the start index is 0 and
                    // the whole URL is kept.
                    vo.setFile_name(atta.get(key).substring(atta.get(key).lastIndexOf("/") + 1, atta.get(key).length()));
                    // Every attachment is typed as png, whatever its actual extension.
                    vo.setFile_type("png");
                    vo.setId(key);
                    mAttachments.add(vo);
                }
            }
            // Reached only for a non-empty map. If every value was null, mAttachments is empty and
            // setAttrLs does nothing.
            setAttrLs();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the record after a started screen returns with result code 1004; any other
        // result leaves the display as it is.
        if (resultCode == 1004) {
            loadAddressEntity();
        }
    }

    private class Utility {
        /**
         * Gives the ListView a fixed height equal to its content, so every row is laid out at
         * once. Each row is built through the adapter and measured with measure(0, 0), which
         * passes UNSPECIFIED specs so the row takes its natural height. The heights are summed and
         * one divider is added per gap between rows. For three rows of 120 px and a 2 px divider,
         * the result is 360 + 2 × 2 = 364 px.
         */
        public void setListViewHeightBasedOnChildren(ListView listView) {
            // 获取ListView对应的Adapter
            ListAdapter listAdapter = listView.getAdapter();
            // Without an adapter there is nothing to measure, so the height is left unchanged.
            if (listAdapter == null) {
                return;
            }
            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }

    /**
     * Required by View.OnClickListener; no click is handled here.
     */
    @Override
    public void onClick(View v) {

    }
}
