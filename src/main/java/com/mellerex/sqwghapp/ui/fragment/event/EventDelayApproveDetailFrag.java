/*
 * Shows one delay-approval record that arrives as a Parcelable argument: labels, organisation and
 * user names, an operation name looked up from system parameters, the approval text and an
 * attachment list. onCreate takes the record from the arguments. onCreateView inflates the layout
 * and finds the views (initView), picks the labels (initNameData) and then fills in the values
 * (setData, which calls setEventEntityData). The attachment ListView is given the summed height of
 * its rows by Utility, so every row is laid out at once.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventDelayApproveArrtListViewAdapter;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.EventAttachmentVo;
import com.mellerex.sqwghapp.entity.event.EventDelayApproveContent;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：事件延期审批
 */
public class EventDelayApproveDetailFrag extends BaseUIFragment {


    private static final String ARG_PARAM_APPROVE_ID = "approveId";
    /**
     * Public key under which newInstance stores the record and onCreate reads it.
     */
    public static final String ARG_PARAM_DELAY_APPROVE = "delayApprove";
    private View mView;
    private Context mContext;
    private String mApproveId;
    private View mEvent_approve_org;
    private View mEvent_approve_handleman;
    private View mEvent_approve_handle;
    private TextView mEvent_approve_handlemsg;
    private ListView mEvent_approve_attr;
    private ProgressDialog mProgressDialog;
    private List<EventFormAttachmentVo> mBeforeAttrLs = new ArrayList<EventFormAttachmentVo>();

    private EventDelayApproveArrtListViewAdapter mAdapter;

    /**
     * Starts as an empty record and is replaced in onCreate whenever arguments exist.
     */
    private EventDelayApproveContent mDelayApprove = new EventDelayApproveContent();

    private List<EventAttachmentVo> mDelayApproveAttrList = new ArrayList<EventAttachmentVo>();
    private TextView mEvent_approve_handlemsg_title;

    /**
     * Passes the whole record as a Parcelable, so the screen needs no network call to show it.
     */
    public static EventDelayApproveDetailFrag newInstance(EventDelayApproveContent delayApprove){
        EventDelayApproveDetailFrag frag = new EventDelayApproveDetailFrag();
        Bundle data = new Bundle();
        data.putParcelable(ARG_PARAM_DELAY_APPROVE,delayApprove);
        frag.setArguments(data);
        return frag;
    }

    public EventDelayApproveDetailFrag(){

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if(getArguments() != null){
            mDelayApprove = getArguments().getParcelable(ARG_PARAM_DELAY_APPROVE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_event_approve_detail,container,false);

        // Order matters: initView must run first because the other two steps write into the views
        // it finds.
        initView();
        initNameData();
        setData();
        return mView;
    }
    /**
     * 功能描述：初始化视图UI
     */
    private void initView(){
        mEvent_approve_org = mView.findViewById(R.id.event_approve_org);
        mEvent_approve_handleman = mView.findViewById(R.id.event_approve_handleman);
        mEvent_approve_handle = mView.findViewById(R.id.event_approve_handle);
        mEvent_approve_attr =  (ListView)mView.findViewById(R.id.event_app_attr_lv);
        mEvent_approve_handlemsg_title = (TextView) mView.findViewById(R.id.event_approve_handlemsg);
        mEvent_approve_handlemsg = (TextView)mView.findViewById(R.id.event_approve_handlemsg_tv);
    }

    /**
     * 功能描述：初始化字段名称
     */
    private void initNameData(){
        if(mDelayApprove!=null){
            // A handle name equal to the code "ut_yqsq" gives initiator labels and the 延期说明 title;
            // any other value, including null, gives handler labels and the 审批意见 title.
            if("ut_yqsq".equals(mDelayApprove.getHandleName())){
                setViewNameConfig(mEvent_approve_org,"发起部门");
                setViewNameConfig(mEvent_approve_handleman,"发起人");
                setViewNameConfig(mEvent_approve_handle,"操作");
                mEvent_approve_handlemsg_title.setText("延期说明");
            }else {
                setViewNameConfig(mEvent_approve_org,"处理部门");
                setViewNameConfig(mEvent_approve_handleman,"办理人");
                setViewNameConfig(mEvent_approve_handle,"操作");
                mEvent_approve_handlemsg_title.setText("审批意见");
            }
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 功能描述：设置事件审核的数据
     */
    public void setData(){
        setEventEntityData();
    }

    /**
     * 功能描述：设置事件审核显示数据
     */
    public void setEventEntityData(){
        setTextContent(mEvent_approve_org,mDelayApprove.getAppOrgName());
        setTextContent(mEvent_approve_handleman,mDelayApprove.getAppUserName());
        // Looks up the display name under the process_status category, using "" when the handle
        // name is blank; if no parameter matches, the operation row keeps its layout text.
        SelectionItem handleName = SysParamDao.getInstance().getParamByCode("process_status", StringUtils.isEmpty(mDelayApprove.getHandleName())?"":mDelayApprove.getHandleName());
        if(handleName!=null){
            setTextContent(mEvent_approve_handle,handleName.getName());
        }
        // A null approval text is shown as empty instead of the text "null".
        mEvent_approve_handlemsg.setText(mDelayApprove.getApproveContent()!=null?mDelayApprove.getApproveContent():"");
        // The default empty attachment list is replaced only when the record has one, and the
        // adapter is built from it.
        if(mDelayApprove.getAttachmentList()!=null){
            mDelayApproveAttrList = mDelayApprove.getAttachmentList();
            setEventAttrLs();
        }
    }

    /**
     * 功能描述：设置名称
     */
    private void setViewNameConfig(View view, String name){
        // Each row view holds item_name, item_unit and item_content; an empty name leaves the
        // label from the layout in place.
        TextView event_item_content = (TextView)view.findViewById(R.id.item_name);
        if(!StringUtils.isEmpty(name)){
            event_item_content.setText(name);
        }
    }
    /**
     * 功能描述：设置单位
     */
    private void setUnitConfig(View view, String unit){
        // The unit view is always made visible, even when the unit is empty and no text is set.
        TextView eventItemUnit = (TextView)view.findViewById(R.id.item_unit);
        eventItemUnit.setVisibility(View.VISIBLE);
        if(!StringUtils.isEmpty(unit)){
            eventItemUnit.setText(unit);
        }
    }
    /**
     * 功能描述：设置内容
     */
    private void setTextContent(View view, String content){
        // An empty value leaves the layout's default text in the content view.
        TextView event_item_content = (TextView)view.findViewById(R.id.item_content);
        if(!StringUtils.isEmpty(content)) {
            event_item_content.setText(content);
        }
    }
    /**
     * 功能描述：设置附件列表
     */
    public void setEventAttrLs() {
        // With no attachments, no adapter is set and the list stays at its layout height.
        if (mDelayApproveAttrList != null && mDelayApproveAttrList.size() > 0) {
            mAdapter = new EventDelayApproveArrtListViewAdapter(mContext,
                    mDelayApproveAttrList);
            mEvent_approve_attr.setAdapter(mAdapter);
            new Utility().setListViewHeightBasedOnChildren(mEvent_approve_attr);

        }
    }
    /**
     * 功能描述：按子项高度计算ListView的完整高度
     */
    private class Utility {
        /**
         * Measures every row with unspecified size and adds count-1 divider heights; for example 3
         * rows of 100px and a 2px divider give 300+2*2=304px.
         */
        public void setListViewHeightBasedOnChildren(ListView listView) {
            ListAdapter listAdapter = listView.getAdapter();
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
                    + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }

}
