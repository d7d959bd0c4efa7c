/*
 * Shows a task's inspection records, a header and an info view for each record, or a placeholder
 * text when there are none. newInstance stores the record list as a JSON string and the
 * TaskDetailExVo as a Serializable in the arguments, and onCreate parses them back. initView then
 * builds the views, linking each ClickToRetractView header to the FireTaskRecordInfoView it
 * controls.
 */
package com.mellerex.sqwghapp.ui.fragment.task;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.Task.TaskDetailExVo;
import com.mellerex.sqwghapp.entity.Task.TaskDetailVo;
import com.mellerex.sqwghapp.entity.Task.TaskRecordDetailVo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.FireTaskRecordInfoView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 任务巡查记录列表
 */
public class TaskInfoRecordExFrag extends Fragment implements View.OnClickListener {
   /**
    * Bundle keys for the JSON record list and the task detail, shared by newInstance and onCreate.
    */
   private static final String ARG_PARAM_TASK_LIST = "list";
    private static final String ARG_PARAM_USER_ID = "UserId";
    private static final String ARG_PARAM_TASK_DETAIL = "taskDetail";
    private View mView;
    private Context mContext;
    private String mTaskId;
   private String mTaskType;
    private String mTaskOption;
    private List<TaskRecordDetailVo>mTaskRecordDetailVoList;
    private TextView mDataNullTextView;
    private TaskDetailExVo mTaskDetailExVo;
    private TaskDetailVo mTaskDetailVo;


    /**
     * When arguments are present, onCreate overwrites this field with the argument value, so a
     * value set before onCreate is replaced.
     */
    public void setmTaskDetailExVo(TaskDetailExVo taskDetailExVo) {
        this.mTaskDetailExVo = taskDetailExVo;
    }

    public TaskInfoRecordExFrag() {

    }

    /**
     * @param list
     * @param taskDetailVo
     * @return A new instance of fragment TaskInfoRecordExFrag.
     */
    public static TaskInfoRecordExFrag newInstance(List<TaskRecordDetailVo> list, TaskDetailExVo taskDetailVo) {
        TaskInfoRecordExFrag fragment = new TaskInfoRecordExFrag();
        Bundle args = new Bundle();
        // The list is kept in the Bundle as JSON text and parsed back with a TypeToken in
        // onCreate.
        args.putString(ARG_PARAM_TASK_LIST, GSONUtils.objToJson(list));
        args.putSerializable(ARG_PARAM_TASK_DETAIL, taskDetailVo);
        fragment.setArguments(args);
        return fragment;
    }

    private SysUser mUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTaskDetailVo = new TaskDetailVo();
        mContext = getActivity();
        if (getArguments() != null) {
            String list=getArguments().getString(ARG_PARAM_TASK_LIST);
            mTaskRecordDetailVoList = (List<TaskRecordDetailVo>) GSONUtils.fromJson(list, new TypeToken<List<TaskRecordDetailVo>>(){
            }.getType());

            mTaskDetailExVo = (TaskDetailExVo) getArguments().getSerializable(ARG_PARAM_TASK_DETAIL);
        }
        // The cast needs the activity's Application to be AppContext.
        AppContext appContext = (AppContext) this.getActivity().getApplication();
        mUser = appContext.getLoginInfo();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(
                R.layout.com_linearlayout_blank, container, false);
        initView();
        initNameData();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    private void initView() {
        mDataNullTextView = (TextView) mView.findViewById(R.id.com_lin_data_null_text);
        // A null or empty list leaves only the placeholder text visible.
        if (mTaskRecordDetailVoList != null && mTaskRecordDetailVoList.size() > 0) {
            mDataNullTextView.setVisibility(View.GONE);
            // The layout's root view must be a LinearLayout for the casts below to hold.
            for (int i = 0; i < mTaskRecordDetailVoList.size(); i++) {

                // Each record gets a header added just before its info view, so the header sits
                // directly above the view it is linked to by setViewGroup. Every header gets the
                // same title.
                ClickToRetractView clickToRetractView = new ClickToRetractView(mContext);
                FireTaskRecordInfoView fireCheckRecordInfoView = new FireTaskRecordInfoView(mContext, mTaskRecordDetailVoList.get(i), mTaskDetailExVo);

                ((LinearLayout) mView).addView(clickToRetractView);
                ((LinearLayout) mView).addView(fireCheckRecordInfoView);
                clickToRetractView.setViewGroup(fireCheckRecordInfoView);
                clickToRetractView.setTitle("最近巡查记录");
            }
        } else {
            mDataNullTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private void initNameData() {

    }

}
