/*
 * Provides the filter form for the task list: start and end dates, a task type spinner and a
 * hidden status spinner, prefilled from a JSON string passed in the arguments. newInstance packs
 * the conditions into a Bundle, onCreate unpacks them into fields, and onCreateView then runs
 * initView, initData and initEvent in that order, because each step needs the views or lists set
 * by the one before. Spinner selections update the condition fields as they change. The search
 * button gathers those fields and the two date texts into a JSON object. When the host is
 * TaskListInquireActivity, it asks that activity to replace both this form and the list with new
 * instances built from the same conditions.
 */
package com.mellerex.sqwghapp.ui.fragment.task;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.activity.task.TaskListInquireActivity;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskListScreeningFrag extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys shared by newInstance and onCreate; ARG_SCREENCHECK carries the JSON snapshot
     * that initData uses to prefill the form.
     */
    public static final String ARG_TASKOPTION = "condition_taskoption";
    public static final String ARG_FIRSTDATE = "condition_firstdate";
    public static final String ARG_LASTDATE = "condition_lastdate";
    public static final String ARG_TASK_TYPE = "condition_task_type";
    public static final String ARG_TASK_STATUS = "condition_task_status";
    public static final String ARG_MANAGE_TYPE = "manage_type";
    public static final String ARG_SCREENCHECK = "screencheck";
    // ///////////////////////////////views///////////////////////////////
    private View view;
    private View mFirstDate;
    private View mLastDate;
    private View mTaskType;
    private View mTaskStatus;
    private Spinner mTask_type_spinner;
    private Spinner mTask_status_spinner;
    private ImageView mFirstDate_image;
    private ImageView mLastDate_image;
    private Button mSearch_Button;
    private TextView mFirstDate_textview;
    private TextView mLastDate_textview;
    // //////////////////////////////////工具//////////////////////////////////////////
    private DateTimePickDialog mDialog;
    private Context mContext;
    private ProgressDialog mProgressDialog;
    // ///////////////////////////////数据//////////////////////////////////////////////////
    private String condition_taskOption;
    private String condition_firstdate;
    private String condition_lastdate;
    private String condition_task_type;
    private String condition_status;
    private List<SelectionItem> statusList;
    /**
     * Compared with "pda_fire_management" in initView to decide whether the task type row is
     * hidden.
     */
    private String mManage_type = "";
    /**
     * Replaced in initData by the parameter list with a placeholder at index 0, so spinner
     * positions index this list directly.
     */
    private List<SelectionItem> typeList = new ArrayList<SelectionItem>();
    /**
     * Holds the four condition keys; initScreenDate resets it to empty strings and onClick fills
     * it before it is serialized into screencheck.
     */
    private JSONObject mScreendata;
    private String screencheck = "";

    /**
     * The order here is manage type, option, first date, last date, type, status, screen check;
     * TaskListFrag.newinstance in onClick takes type before the dates instead.
     */
    public static TaskListScreeningFrag newInstance(String manageType, String taskOption,
            String firstDate, String lastDate, String taskType, String taskStatus, String screenCheck) {
        TaskListScreeningFrag taskScreenFrag = new TaskListScreeningFrag();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_MANAGE_TYPE, manageType);
        bundle.putString(ARG_TASKOPTION, taskOption);
        bundle.putString(ARG_FIRSTDATE, firstDate);
        bundle.putString(ARG_LASTDATE, lastDate);
        bundle.putString(ARG_SCREENCHECK, screenCheck);
        bundle.putString(ARG_TASK_TYPE, taskType);
        bundle.putString(ARG_TASK_STATUS, taskStatus);
        taskScreenFrag.setArguments(bundle);
        return taskScreenFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the conditions stay null and manage type and screencheck stay "", so
        // the form opens blank.
        if (getArguments() != null) {
            condition_taskOption = getArguments().getString(ARG_TASKOPTION);
            condition_firstdate = getArguments().getString(ARG_FIRSTDATE);
            condition_lastdate = getArguments().getString(ARG_LASTDATE);
            condition_task_type = getArguments().getString(ARG_TASK_TYPE);
            mManage_type = getArguments().getString(ARG_MANAGE_TYPE);
            condition_status = getArguments().getString(ARG_TASK_STATUS);
            screencheck = getArguments().getString(ARG_SCREENCHECK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The context is captured here because the spinner adapters built in initData need it.
        mContext = getActivity();
        view = inflater.inflate(R.layout.frag_task_list_screening, null, false);
        initView();
        initData();
        initEvent();
        return view;
    }


    private void initView() {
        mFirstDate = view.findViewById(R.id.frag_task_list_screening_first_time);
        mLastDate = view.findViewById(R.id.frag_task_list_screening_last_time);
        mTaskType = view.findViewById(R.id.frag_task_list_screening_task_type);
        mTaskStatus = view.findViewById(R.id.frag_task_list_screening_task_status);
        
        
        // The status row is always hidden, but its spinner is still filled and listened to, so
        // condition_status can still change through selection events.
        mTaskStatus.setVisibility(View.GONE);
        
        // Each row shares the same child ids, so the children are looked up inside their own row
        // rather than in the whole view.
        mTask_type_spinner = (Spinner) mTaskType.findViewById(R.id.item_spinner);
        mTask_status_spinner = (Spinner) mTaskStatus.findViewById(R.id.item_spinner);
        mFirstDate_textview = (TextView) mFirstDate.findViewById(R.id.item_content);
        mLastDate_textview = (TextView) mLastDate.findViewById(R.id.item_content);
        mFirstDate_image = (ImageView) mFirstDate.findViewById(R.id.item_img);
        mLastDate_image = (ImageView) mLastDate.findViewById(R.id.item_img);
        mFirstDate_image.setOnClickListener(this);
        mFirstDate_image.setImageResource(R.drawable.ic_calendar);
        mLastDate_image.setOnClickListener(this);
        mLastDate_image.setImageResource(R.drawable.ic_calendar);
        mSearch_Button = (Button) view.findViewById(R.id.frag_task_list_screening_search);
        mSearch_Button.setOnClickListener(this);
        setViewNameConfig(mFirstDate, "开始时间");
        setViewNameConfig(mLastDate, "结束时间");
        setViewNameConfig(mTaskType, "任务类型");
        setViewNameConfig(mTaskStatus, "状态");
        setItemSignInvisival(mFirstDate);
        setItemSignInvisival(mLastDate);
        setItemSignInvisival(mTaskType);
        setItemSignInvisival(mTaskStatus);
        //	防火 去除任务类型
       
        if("pda_fire_management".equals(mManage_type)){
            mTaskType.setVisibility(View.GONE);
        }

    }

    /**
     * 设置条目名称
     */
    private void setViewNameConfig(View item, String name) {
        TextView textView = (TextView) item.findViewById(R.id.item_name);
        if ((name != null) && (textView != null)) {
            textView.setText(name);
        }
    }

    /**
     * INVISIBLE rather than GONE hides the item_sign marker but keeps its space, so the row layout
     * does not shift.
     */
    private void setItemSignInvisival(View item) {
        TextView textView = (TextView) item.findViewById(R.id.item_sign);
        if (textView != null) {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    private void initData() {
        initScreenDate();
        JSONObject screengdata;
        try {
            // An empty screencheck means there was no earlier search; screengdata stays null and
            // every field falls back to "" or index 0.
            if(!StringUtils.isEmpty(screencheck)){
                screengdata = new JSONObject(screencheck);
            }else{
                screengdata = null;
            }


            // getString throws JSONException when a key is absent, so the snapshot must hold all
            // four keys, as the one built on search does; otherwise control jumps to the catch
            // before the spinners get adapters.
            mFirstDate_textview.setText((screengdata == null||StringUtils.isEmpty(screengdata.getString("condition_firstdate")))?"":screengdata.getString("condition_firstdate"));
            mLastDate_textview.setText((screengdata == null||StringUtils.isEmpty(screengdata.getString("condition_lastdate")))?"":screengdata.getString("condition_lastdate"));

            typeList = SysParamDao.getInstance().getParamListByCode("taskType");
            statusList = SysParamDao.getInstance().getParamListByCode("task_status");
            // The placeholder has an empty code, so choosing it yields "" as the condition, and
            // index 0 is the default selection.
            typeList.add(0, new SelectionItem("","请选择",""));
            statusList.add(0, new SelectionItem("", "请选择",""));
            String condition_task_type = screengdata==null?"":screengdata.getString("condition_task_type");
            String condition_task_status = screengdata==null?"":screengdata.getString("condition_task_status");

            int selec = 0;

            // The loop keeps the last match, not the first: codes ["", "A", "B"] with saved "B"
            // give selec 2, and a code that is not in the list leaves 0.
            if(!StringUtils.isEmpty(condition_task_type)){
                for (int i = 0; i < typeList.size(); i++) {
                    if(typeList.get(i).getCode().equals(condition_task_type)){
                        selec = i;
                    }

                }
            }
            int  select2 = 0;
            if(!StringUtils.isEmpty(condition_task_status)){
                for (int i = 0; i < statusList.size(); i++) {

                    if(statusList.get(i).getCode().equals(condition_task_status)){
                        select2 = i;
                    }

                }
            }
            // Adapters are set with the restored index before initEvent attaches the selection
            // listeners.
            UIHelper.setSpinnerAdaterGravatyRight(mTask_type_spinner,typeList,mContext,selec);
            UIHelper.setSpinnerAdaterGravatyRight(mTask_status_spinner,statusList,mContext,select2);

        } catch (JSONException e) {
            e.printStackTrace();
        }





    }

    private void initScreenDate() {
        // Resets the snapshot so that a later search always serializes a complete object that
        // initData can read back.
        mScreendata = new JSONObject();
        try {
            mScreendata.put("condition_firstdate", "");
            mScreendata.put("condition_lastdate", "");
            mScreendata.put("condition_task_type", "");
            mScreendata.put("condition_task_status","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        mSearch_Button.setOnClickListener(this);
        // position indexes typeList directly because the adapter was built from that same list,
        // placeholder included.
        mTask_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                condition_task_type = typeList.get(position).getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mTask_status_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                condition_status =  statusList.get(position).getCode();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Image taps are matched by reference and the search button by id; the pickers write
        // straight into the date text views, which are read back on search.
        if (v == mFirstDate_image) {
            showDialog(mFirstDate_textview);
        }
        if (v == mLastDate_image) {
            showDialog(mLastDate_textview);
        }
        if (v.getId() == R.id.frag_task_list_screening_search) {// 点击搜索
            // Dates come from the text views, not the arguments, so whatever the picker wrote is
            // used, or "" if nothing was picked.
            condition_firstdate = mFirstDate_textview.getText().toString();
            condition_lastdate = mLastDate_textview.getText().toString();
            try {
                mScreendata.put("condition_firstdate", condition_firstdate);
                mScreendata.put("condition_lastdate", condition_lastdate);
                // A condition that is still null, with no argument and no selection event, is
                // stored as "" so every key stays present.
                mScreendata.put("condition_task_type", condition_task_type == null ? "" : condition_task_type);
                mScreendata.put("condition_task_status", condition_status == null ? "" : condition_status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This string becomes the new form's ARG_SCREENCHECK, which is how the dates and
            // spinner choices carry over to the replacement form.
            screencheck = mScreendata.toString();

            // Under any other host, search only updates the fields and the snapshot and shows no
            // list.
            if (this.getActivity() instanceof TaskListInquireActivity) {
                switchFragment(TaskListFrag.newinstance(mManage_type, condition_taskOption,condition_task_type, condition_firstdate ,condition_lastdate ,condition_status)
                        , TaskListScreeningFrag.newInstance(mManage_type,condition_taskOption, condition_firstdate, condition_lastdate, condition_task_type, condition_status,screencheck));
            }


        }


    }


    private void switchFragment(Fragment targetFrag, TaskListScreeningFrag screenFrag) {
        // Stops here if the click arrives after the fragment has been detached from its activity.
        if (this.getActivity() == null) {
            return;
        }
        if (getActivity() instanceof TaskListInquireActivity) {
            TaskListInquireActivity inquireActivity = (TaskListInquireActivity) getActivity();
            // The cast to TaskListFrag holds because the only caller passes an instance from
            // TaskListFrag.newinstance.
            inquireActivity.switchContent((TaskListFrag)targetFrag, screenFrag);
        }
    }

    /**
     * 日期时间选择器
     */
    private void showDialog(TextView editText) {

        // A fresh picker is built for each tap and bound to the given text view, which receives
        // the chosen value.
        mDialog = null;
        mDialog = new DateTimePickDialog(this.getActivity(), null, true);
        mDialog.dateTimePicKDialog(editText);

    }


}
