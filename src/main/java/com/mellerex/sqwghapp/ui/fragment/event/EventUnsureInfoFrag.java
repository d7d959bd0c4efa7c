/*
 * Shows one event's details read-only, with a menu to delete or edit it. After onCreate reads the
 * event, user and org ids from the arguments, onCreateView binds the views, sets the row labels,
 * then starts two background loads through EventBLL: one thread for the event form and a MyTask
 * for its attachments. Both post their parsed results to the shared handler, which tells them
 * apart by type. An EventFormVo fills the labelled rows. A List of attachments is split into
 * before and after lists, shown in two ListViews sized to fit their rows. Delete goes through a
 * confirm dialog to DelTask; edit opens EventCollectActivity, and its RESULT_OK closes the host
 * activity with RESULT_OK.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventDetailArrtListViewAdapter;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.GpsEntity;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.ext.ExtTagGroupVo;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.EventAdressSelectActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.EventExtView;
import com.mellerex.sqwghapp.utils.DensityUtil;
import com.mellerex.sqwghapp.utils.PositionUtil;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registered as click listener for both the address row and its location icon; onClick tells them
 * apart by view identity.
 */
public class EventUnsureInfoFrag extends Fragment implements View.OnClickListener{

    private String mOrgId;
    private String mUserId;
    private SysUser mUser;
    /**
     * Codes compared against the emergency-level SelectionItem code in setEventEntityData to
     * choose the chip background.
     */
    private static final String GENERAL = "general";
    private static final String URGENCY = "urgency";
    private static final String URGENT = "urgent";
    private static final String IMPORTANTPUBLIC = "importantPublic";
    /**
     * Same value as Activity.RESULT_OK.
     */
    private static final int RESULT_OK = -1;

    /**
     * Looked up from the inflated menu in onCreateOptionsMenu.
     */
    private MenuItem mAction_delete;
    private MenuItem mAction_edit;

    /**
     * Content layouts for the two collapsible sections; initView links each to its
     * ClickToRetractView title through setViewGroup.
     */
    private LinearLayout mEvent_base_info_content;
    private LinearLayout mEvent_more_info_content;

    private ClickToRetractView mEvent_base_info_title;
    private ClickToRetractView mEvent_more_info_title;

    /**
     * Hidden in initView and not shown again anywhere in this class.
     */
    private  EventExtView mExtView;

    /**
     * onCreate replaces mEventEntity with a new EventFormVo, and the handler replaces it again
     * when the form arrives. A value set before onCreate therefore does not survive.
     */
    public void setmEventEntity(EventFormVo mEventEntity) {
        this.mEventEntity = mEventEntity;
    }

    /**
     * Starts as an empty EventFormVo in onCreate, so onClick can call getAddress before the load
     * finishes. Replaced by the handler with the parsed form.
     */
    private EventFormVo mEventEntity;

    private Context mContext;
    private View mView;
    /**
     * Shown by MyTask.onPreExecute. The handler dismisses it on the first message of either kind.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM_EVENT_ID = "EventId";
    private static final String ARG_PARAM_USER_ID = "UserId";
    private static final String ARG_PARAM_ORG_ID = "orgId";
    private String mEventId;

    /**
     * Each row view is an included item layout. The row helpers read its item_name, item_content
     * and item_unit children.
     */
    private View mEvent_title;
    private View mEvent_type;
    private View mEvent_grid;
    private View mEvent_grade;
    private View mEvent_eventtime;
    private View mEvent_infoSource;
    private View mEvent_emergencylevel;
    private View mEvent_peoplenumber;
    private View mEvent_linkman;
    private View mEvent_connectPhone;
    private View mEvent_address;
    private View mEvent_content;
    private ListView mEvent_before_attr;
    private ListView mEvent_after_attr;
    /**
     * Before list is replaced wholesale by the handler. The after list is only appended to, with
     * items moved out of the loaded list.
     */
    private List<EventFormAttachmentVo> mBeforeAttrLs = new ArrayList<EventFormAttachmentVo>();
    private List<EventFormAttachmentVo> mAfterAttrLs = new ArrayList<EventFormAttachmentVo>();

    /**
     * The address row's item_unit TextView, repurposed as a red location icon that opens the map.
     */
    private TextView addressImg;

    private List<ExtTagGroupVo> mExtTagGroupVoList;
    private Map<String,Object> eventFormInfoMap;
    /**
     * Returns the before-processing attachments as JSON, or null when the list is empty. That
     * includes the time before the attachment load has arrived.
     */
    public String getBeforeEventAtta() {
        String strEventAtta = null;
        if(mBeforeAttrLs != null && mBeforeAttrLs.size() > 0){
            strEventAtta = GSONUtils.objToJson(mBeforeAttrLs);
        }
        return strEventAtta;

    }

    /**
     * Same as getBeforeEventAtta, but for the after-processing attachments moved out by the
     * handler.
     */
    public String getAfterEventAtta() {
        String strEventAtta = null;
        if(mAfterAttrLs != null && mAfterAttrLs.size() > 0){
            strEventAtta = GSONUtils.objToJson(mAfterAttrLs);
        }
        return strEventAtta;
    }

    public void setData() {
    }

    /**
     * param1 is the event id, param2 the user id, param3 the org id, stored under the matching
     * argument keys.
     */
    public static EventUnsureInfoFrag newInstance(String param1, String param2,String param3) {
        EventUnsureInfoFrag fragment = new EventUnsureInfoFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_EVENT_ID, param1);
        args.putString(ARG_PARAM_USER_ID, param2);
        args.putString(ARG_PARAM_ORG_ID, param3);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventEntity = new EventFormVo();
        mContext = getActivity();
        // Without arguments, mEventId stays null, and that null is what both loads and the edit
        // intent receive.
        if (getArguments() != null) {
            mEventId = getArguments().getString(ARG_PARAM_EVENT_ID);
            mUserId = getArguments().getString(ARG_PARAM_USER_ID);
            mOrgId = getArguments().getString(ARG_PARAM_ORG_ID);
        }
        // Needed so the host calls onCreateOptionsMenu and routes the delete and edit items here.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_event_detail_info, container, false);
        // initView must run first because initNameData and both loads rely on the view fields it
        // binds. The loads start last and run concurrently, so their results may reach the handler
        // in either order.
        initView();
        initNameData();
        getEventFormById();
        getEventFormAttrLs();

        return mView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        //菜单中添加菜单按钮
        inflater.inflate(R.menu.menu_building_edit_delete, menu);
        mAction_delete = menu.findItem(R.id.menu_building_delete);
        mAction_edit = menu.findItem(R.id.menu_building_edit);
    }

    // 菜单点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_building_delete: {
                // 删除按钮
                new AlertDialog.Builder(mContext).setTitle("确认")
                        .setMessage("确认删除该记录?")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Wraps a non-empty id in single quotes, e.g. abc becomes 'abc'.
                                // An empty or null id is sent as an empty string.
                                String id = "";
                                if (!StringUtils.isEmpty(mEventId)) {
                                    id = "'" + mEventId + "'";
                                }
                                new DelTask(id).execute();
                            }
                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            }
            case R.id.menu_building_edit: {
                // 编辑按钮
                Intent intent = new Intent(mContext, EventCollectActivity.class);
                intent.putExtra("eventId", mEventId);
                // Request code 0; onActivityResult checks only the result code, not this request
                // code.
                startActivityForResult(intent,0);
                break;
            }
        }
        // Returns the superclass result rather than true after handling either item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    private void initView() {
        mEvent_base_info_content = (LinearLayout) mView.findViewById(R.id.frag_event_detail_info_base_content);
        mEvent_more_info_content = (LinearLayout) mView.findViewById(R.id.frag_event_detail_info_more_content);
        mEvent_base_info_title = (ClickToRetractView) mView.findViewById(R.id.frag_event_detail_info_base_title);
        mEvent_more_info_title = (ClickToRetractView) mView.findViewById(R.id.frag_event_detail_info_more_title);
        mExtView = (EventExtView)mView.findViewById(R.id.frag_event_detail_info_ext);
        mExtView.setVisibility(View.GONE);
        mEvent_base_info_title.setTitle("基础信息");
        mEvent_base_info_title.setViewGroup(mEvent_base_info_content);
        mEvent_more_info_title.setTitle("更多信息");
        mEvent_more_info_title.setViewGroup(mEvent_more_info_content);
        mEvent_title = mView.findViewById(R.id.event_detail_title);
        mEvent_type = mView.findViewById(R.id.event_detail_type);
        ImageView typeSplitLine = (ImageView) mView.findViewById(R.id.event_detail_type_split_line);
        mEvent_grid = mView.findViewById(R.id.event_detail_grid);
        mEvent_grade = mView.findViewById(R.id.event_detail_grade);
        mEvent_eventtime = mView.findViewById(R.id.event_detail_eventtime);
        mEvent_infoSource = mView.findViewById(R.id.event_detail_infosource);
        mEvent_emergencylevel = mView.findViewById(R.id.event_detail_emergencylevel);
        mEvent_peoplenumber = mView.findViewById(R.id.event_detail_peoplenumber);
        mEvent_linkman = mView.findViewById(R.id.event_detail_linkman);
        mEvent_connectPhone = mView.findViewById(R.id.event_detail_connectPhone);
        mEvent_address = mView.findViewById(R.id.event_detail_address);
        ((TextView)mEvent_address.findViewById(R.id.item_content)).setSingleLine(false);
        mEvent_content = mView.findViewById(R.id.event_detail_content);
        mEvent_before_attr = (ListView) mView.findViewById(R.id.event_detail_before_attr_lv);
        mEvent_after_attr = (ListView) mView.findViewById(R.id.event_detail_after_attr_lv);
        addressImg = (TextView)mEvent_address.findViewById(R.id.item_unit);
        // The unit view is shown and given a location drawable so it acts as the map icon for the
        // address row.
        addressImg.setVisibility(View.VISIBLE);
        addressImg.setBackgroundResource(R.drawable.ic_location_red);
        addressImg.setOnClickListener(this);
        // Both the icon and the whole row are clickable. onClick opens the map with raw
        // coordinates for the icon and converted ones for the row.
        mEvent_address.setClickable(true);
        mEvent_address.setOnClickListener(this);
    }

    private void initNameData() {
        // Labels only; values are filled later by setEventEntityData once the form arrives.
        setViewNameConfig(mEvent_title, "事件标题");
        setViewNameConfig(mEvent_type, "入格事项");
        setViewNameConfig(mEvent_grid, "所属网格");
        setViewNameConfig(mEvent_grade, "影响范围");
        setViewNameConfig(mEvent_eventtime, "事发时间");
        setViewNameConfig(mEvent_infoSource, "信息来源");
        setViewNameConfig(mEvent_emergencylevel, "紧急程度");
        setViewNameConfig(mEvent_peoplenumber, "涉及人数");
        setViewNameConfig(mEvent_linkman, "联系人员");
        setViewNameConfig(mEvent_connectPhone, "联系电话");
        setViewNameConfig(mEvent_address, "事发地址");
        setViewNameConfig(mEvent_content, "事件描述");
    }

    /**
     * Runs on the handler after the form is parsed. setTextContent skips empty strings, so a
     * missing field leaves the layout's default text. Code fields (grade, source, emergency level,
     * people number) are turned into display names by looking up the code in SysParamDao under a
     * category key; a failed lookup leaves the row untouched.
     */
    public void setEventEntityData() {
        // 标题
        setTextContent(mEvent_title, mEventEntity.getTitle());
        // 入格事项
        if (mEventEntity.getEntryItem() != null) {
            setTextContent(mEvent_type, mEventEntity.getEntryItem()
                    .getApplicationName());
        }

        // 所属网格
        if(!StringUtils.isEmpty(mEventEntity.getGridCode())){
            // The grid code is resolved to a grid name through SysGridDao; an unknown code leaves
            // the row as is.
            SysGrid mGrid = SysGridDao.getInstance().getGridByCODE(mEventEntity.getGridCode());
            if(mGrid != null){
                setTextContent(mEvent_grid,mGrid.getName());
            }
        }
        // 影响范围
        if (mEventEntity.getGrade() != null) {
            SelectionItem upperDataSelection = SysParamDao.getInstance()
                    .getParamByCode("influence", mEventEntity.getGrade());
            if (upperDataSelection != null) {
                // 影响范围
                setTextContent(mEvent_grade,
                        upperDataSelection.getName());
            }
        }

        // 事发时间
        if (mEventEntity.getEventTime() != null) {
            // Uses the same pattern the Gson parser was given, so the time shows as it was
            // received.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            setTextContent(mEvent_eventtime, sdf.format(mEventEntity.getEventTime()));
        }

        // 信息来源
        if (mEventEntity.getInfoSource() != null) {
            SelectionItem upperDataSelection = SysParamDao.getInstance().getParamByCode("informationSource", mEventEntity.getInfoSource());
            if (upperDataSelection != null) {
                // 信息来源
                setTextContent(mEvent_infoSource, upperDataSelection.getName());
            }
        }

        // 紧急程度
        if (mEventEntity.getEmergencyLevel() != null) {
            SelectionItem upperDataSelection = SysParamDao.getInstance().getParamByCode("emergencyLevel", mEventEntity.getEmergencyLevel());

            if (upperDataSelection != null) {
                // 紧急程度
                setTextContent(mEvent_emergencylevel,
                        upperDataSelection.getName());
                // Restyles the emergency content as a chip: wrap width then a fixed 67dp converted
                // to pixels, white centred text, with the row padding given in raw pixels.
                TextView emergencyLevetTv = ((TextView) mEvent_emergencylevel
                        .findViewById(R.id.item_content));
                emergencyLevetTv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                emergencyLevetTv.setTextColor(Color.WHITE);
                emergencyLevetTv.setWidth(DensityUtil.dip2px(mContext,67));
                emergencyLevetTv.setGravity(Gravity.CENTER);
                mEvent_emergencylevel.setPadding(8,15,10,15);
                // Maps the level code to an index; an unmatched code stays -1 and no background is
                // set. Example: urgent gives 2 and event_urgent_shape, general gives 0 and
                // event_general_shape.
                int a = -1;
                switch (upperDataSelection.getCode()) {
                    case URGENCY:
                        a = 1;
                        break;
                    case GENERAL:
                        a = 0;
                        break;
                    case URGENT:
                        a = 2;
                        break;
                    case IMPORTANTPUBLIC:
                        a = 3;

                }
                switch (a){
                    case 0:
                        emergencyLevetTv.setBackgroundResource(R.drawable.event_general_shape);
                        break;
                    case 1:
                        emergencyLevetTv.setBackgroundResource(R.drawable.event_urgency_shape);
                        break;
                    case 2:
                        emergencyLevetTv.setBackgroundResource(R.drawable.event_urgent_shape);
                        break;
                    case 3:
                        emergencyLevetTv.setBackgroundResource(R.drawable.event_mportantpublic_shape);
                        break;
                }
            }
        }
        // 涉及人数
        if (mEventEntity.getPeopleNumber() != null) {
            SelectionItem upperDataSelection = SysParamDao.getInstance().getParamByCode("peopleNumber", mEventEntity.getPeopleNumber());
            if (upperDataSelection != null) {
                // 涉及人数
                setTextContent(mEvent_peoplenumber, upperDataSelection.getName());
            }
        }
        // 联系人员
        setTextContent(mEvent_linkman, mEventEntity.getLinkman());
        // 联系电话
        setTextContent(mEvent_connectPhone, mEventEntity.getContactTel());
        // 事发地址
        if(!StringUtils.isEmpty(mEventEntity.getAddress())){
            setTextContent(mEvent_address, mEventEntity.getAddress());
        }else{
            addressImg.setClickable(false);
        }

        // 事件描述
        setTextContent(mEvent_content, mEventEntity.getEventContent());
        ((TextView) (mEvent_content.findViewById(R.id.item_content))).setSingleLine(false);
    }

    /**
     * 设置配置项名
     *
     * @param view
     * @param name
     */
    private void setViewNameConfig(View view, String name) {
        // An empty name keeps whatever label the layout already has.
        TextView item_name = (TextView) view.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(name)) {
            item_name.setText(name);
        }
    }

    /**
     * 设置配置项单位
     *
     * @param view
     * @param unit
     */
    private void setUnitConfig(View view, String unit) {
        // The unit view is made visible even when unit is empty, in which case its existing text
        // remains.
        TextView item_unit = (TextView) view.findViewById(R.id.item_unit);
        item_unit.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(unit)) {
            item_unit.setText(unit);
        }
    }

    /**
     * 设置viewContent（列表item显示）
     *
     * @param view
     * @param content
     */
    private void setTextContent(View view, String content) {
        // An empty or null content leaves the view's existing text, so stale or default text is
        // never cleared here.
        TextView item_content = (TextView) view.findViewById(R.id.item_content);
        if (!StringUtils.isEmpty(content)) {
            item_content.setText(content);
        }
    }

    /**
     * Fetches the form on a plain thread. On response code 0 it parses the data with the
     * yyyy-MM-dd HH:mm:ss date format and posts an EventFormVo. A non-zero code or an AppException
     * posts nothing, so the rows keep their defaults.
     */
    public void getEventFormById() {
        new Thread() {
            public void run() {
                try {
                    // A pooled Message with what 0; the handler tells it apart only by the type of
                    // obj.
                    Message message = Message.obtain();
                    HttpBasicVo vo = EventBLL.getEventFormByID(mEventId);
                    final int responseCode = vo.getResponseCode();
                    if (responseCode == HttpBasicVo.SUCCESS) {
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        // The TypeToken gives Gson the target type, so the handler's instanceof
                        // EventFormVo check matches this result.
                        message.obj = gson.fromJson(vo.getData(), new TypeToken<EventFormVo>() {
                        }.getType());
                        handler.sendMessage(message);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Runs the attachment load; MyTask shows the progress dialog before starting.
     */
    public void getEventFormAttrLs() {
        MyTask myTask = new MyTask();
        myTask.execute();
    }

    /**
     * 事项信息点击事件监听
     */
    @Override
    public void onClick(View v) {
        // 事发地址(图标)點擊
        if(v == addressImg){
            // Missing coordinates default to 0. The icon path passes the stored coordinates
            // unchanged.
            if(!StringUtils.isEmpty(mEventEntity.getAddress())){
                double x = 0 ;
                double y = 0;
                if(mEventEntity != null && mEventEntity.getEventX() != null){
                    x = mEventEntity.getEventX();
                }
                if(mEventEntity != null && mEventEntity.getEventY() != null){
                    y = mEventEntity.getEventY();
                }
                Intent intent = new Intent(mContext,EventAdressSelectActivity.class);
                // The extra key is spelled as the receiving activity reads it; "geo" selects its
                // mode.
                intent.putExtra("loactionOrGeo","geo");
                intent.putExtra("event_address_x",x);
                intent.putExtra("event_address_y",y);
                intent.putExtra("event_address",mEventEntity.getAddress());
                // Started without a result, so nothing comes back from the map screen.
                mContext.startActivity(intent);
            }else{
                ToastUtils.showToast(mContext,"此事件并没有标明事发地址");
            }
        }

        // 事发地址点击（坐标转换后打开）
        if (v == mEvent_address) {
            if (!StringUtils.isEmpty(mEventEntity.getAddress())) {
                double x = 0;
                double y = 0;
                if(mEventEntity != null && mEventEntity.getEventX() != null){
                    x = mEventEntity.getEventX();
                }
                if (mEventEntity != null && mEventEntity.getEventY() != null) {
                    y = mEventEntity.getEventY();
                }
                // The row path passes the stored coordinates through PositionUtil.gps84_To_Gcj02
                // first. A null result means no coordinate extras are sent, only the address.
                GpsEntity gpsEntity = PositionUtil.gps84_To_Gcj02(x,y);
                Intent intent = new Intent(mContext, EventAdressSelectActivity.class);
                intent.putExtra("loactionOrGeo", "geo");
                if(gpsEntity != null) {
                    intent.putExtra("event_address_x", gpsEntity.getWgLon());
                    intent.putExtra("event_address_y", gpsEntity.getWgLat());
                }
                intent.putExtra("event_address", mEventEntity.getAddress());
                mContext.startActivity(intent);
            }else {
                ToastUtils.showToast(mContext, "此事件并没有标明事发地址");
            }
        }
    }

    /**
     * 附件处理
     */
    public void setEventAttrLs() {
        // 事件处理前图片
        if (mBeforeAttrLs != null && mBeforeAttrLs.size() > 0) {
            if (mBeforeAdapter != null) {
                mBeforeAdapter.notifyDataSetChanged();
            } else {
                mBeforeAdapter = new EventDetailArrtListViewAdapter(mContext, mBeforeAttrLs);
                mEvent_before_attr.setAdapter(mBeforeAdapter);
                // Fixing the height to the sum of the rows lets the ListView show every attachment
                // at full length.
                Utility utility = new Utility();
                utility.setListViewHeightBasedOnChildren(mEvent_before_attr);
            }
        }

        // 事件处理后图片
        if (mAfterAttrLs != null && mAfterAttrLs.size() > 0) {

            if (mAfterAdapter != null) {
                mAfterAdapter.notifyDataSetChanged();
            } else {
                mAfterAdapter = new EventDetailArrtListViewAdapter(mContext, mAfterAttrLs);
                mEvent_after_attr.setAdapter(mAfterAdapter);
                Utility utility = new Utility();
                utility.setListViewHeightBasedOnChildren(mEvent_after_attr);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from the edit screen closes this screen too and passes RESULT_OK up, so
        // the caller can reload.
        if (resultCode == getActivity().RESULT_OK) {
            getActivity().setResult(getActivity().RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * 附件处理异步加载
     */
    public class MyTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(getActivity(),
                    "正在加载事件信息", "请稍等...", true, false);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                Message message = Message.obtain();
                List<EventFormAttachmentVo> eventFormAttachmentVoList = new ArrayList<EventFormAttachmentVo>();
                // Fetches the attachments for mEventId; a non-zero response code posts the message
                // without obj, which only closes the progress dialog.
                HttpBasicVo vo = EventBLL.getAttachments(mEventId);
                final int responseCode = vo.getResponseCode();
                if (responseCode == HttpBasicVo.SUCCESS) {
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    // Parsed as a List so the handler's instanceof List branch picks it up.
                    message.obj = gson.fromJson(vo.getData(), new TypeToken<List<EventFormAttachmentVo>>() {
                    }.getType());
                }
                handler.sendMessage(message);
            } catch (AppException e) {
                e.printStackTrace();
                mProgressDialog.dismiss();
            }
            // The result goes through the handler, so the return value and onPostExecute carry
            // nothing.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }
    }

    /**
     * 刷新UI的Handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (msg.obj != null) {
                // 详情
                if (msg.obj instanceof EventFormVo) {
                    mEventEntity = (EventFormVo) msg.obj;
                    if (mEventEntity != null) {
                        setEventEntityData();
                    }
                    // 图片
                } else if (msg.obj instanceof List) {
                    List<EventFormAttachmentVo> instanceLs = new ArrayList<EventFormAttachmentVo>();
                    // The loaded list becomes the before list; the loop then moves
                    // after-processing items into mAfterAttrLs.
                    mBeforeAttrLs = null;
                    mBeforeAttrLs = (List<EventFormAttachmentVo>) msg.obj;
                    if (mBeforeAttrLs != null && mBeforeAttrLs.size() > 0) {
                        for (EventFormAttachmentVo item : mBeforeAttrLs) {
                            // An item counts as after-processing if its type is eventAfterImg or
                            // the Chinese label for it.
                            if (item.getAttachment_type().equals("eventAfterImg") || item.getAttachment_type().equals("事件处理后图片")) {
                                mAfterAttrLs.add(item);
                                instanceLs.add(item);
                            }
                        }
                        // Items are removed in a second pass because removing during the for-each
                        // above would throw ConcurrentModificationException. Example: [A,
                        // B(eventAfterImg), C] leaves before [A, C] and after [B].
                        if (instanceLs.size() > 0 ) {
                            for (EventFormAttachmentVo itemEventFormAttachmentVo : instanceLs) {
                                mBeforeAttrLs.remove(itemEventFormAttachmentVo);
                            }
                        }
                        // Only reached with a non-empty loaded list; an empty list never creates
                        // either adapter.
                        setEventAttrLs();
                    }
                }
            }
        }
    };
    private EventDetailArrtListViewAdapter mAdapter;
    /**
     * Created lazily by setEventAttrLs on the first non-empty result for each list.
     */
    private EventDetailArrtListViewAdapter mBeforeAdapter;
    private EventDetailArrtListViewAdapter mAfterAdapter;

    /**
     * Sends the quoted id built in onOptionsItemSelected through EventBLL.returnEventByID.
     */
    public class DelTask extends AsyncTask<Void, Void, HttpBasicVo> {
        private String id = null;

        public DelTask(String ids) {
            id = ids;
        }
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            try {
                // An AppException becomes null, which onPostExecute ignores without any message.
                return EventBLL.returnEventByID(id);
            } catch (AppException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(HttpBasicVo obj) {
            // Nothing is left to close once the screen has gone (turned or closed) meanwhile.
            if (obj == null || getActivity() == null)
                return;
            // Only response code 0 sets RESULT_OK, shows the success toast and finishes; other
            // codes show nothing.
            if (obj.getResponseCode() == HttpBasicVo.SUCCESS) {
                getActivity().setResult(getActivity().RESULT_OK);
                ToastUtils.showToast(mContext, "删除成功");
                getActivity().finish();
            }
        }
    }

    /**
     * Sizes a ListView to the full height of all its rows.
     */
    private class Utility{
        public void setListViewHeightBasedOnChildren(ListView listView) {
            // 获取ListView对应的Adapter
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                return;
            }
            int totalHeight = 0;
            // getView is called with a null convertView, so every row is built fresh just to be
            // measured.
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                // A measure spec of 0 is UNSPECIFIED, so each row reports its natural size.
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Adds one divider between each pair of rows. Example: 3 rows of 100px with 2px
            // dividers gives 300 + 2*2 = 304. Callers here pass only non-empty lists, so count - 1
            // is at least 0.
            params.height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }
}
