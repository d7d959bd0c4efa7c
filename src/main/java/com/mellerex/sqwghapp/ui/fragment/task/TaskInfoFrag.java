/*
 * Shows the basic information of one task and lets the user mark it finished. onCreateView binds
 * the labelled rows, then getTaskById fetches the task on a worker thread and sends the first
 * result to the handler. On the handler's thread, setTaskDetailData fills the rows. Attachment
 * sizes are read on a second worker thread, and the list is built once handler.post returns them.
 * The finish button runs FinishTask, whose outcome also reaches the handler, as the Integer -1 or
 * -2. The task objects come from the TaskDetailExVo in the arguments, while the other shown fields
 * come from the fetched TaskDetailVo.
 */
package com.mellerex.sqwghapp.ui.fragment.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventDetailArrtListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.Task.FireTaskObjectVo;
import com.mellerex.sqwghapp.entity.Task.TaskDetailExVo;
import com.mellerex.sqwghapp.entity.Task.TaskDetailVo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.BaseAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 任务关联基本信息
 */
public class TaskInfoFrag extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads back for the task arguments; the two
     * sides must use the same keys.
     */
    private static final String ARG_PARAM_TASK_ID = "TaskId";
    private static final String ARG_PARAM_TASK_TYPE = "TaskTpye";
    private static final String ARG_PARAM_TASK_OPTION = "TaskOption";
    private static final String ARG_PARAM_TASK_STATUS = "taskStatus";
    private static final String ARG_PARAM_USER_ID = "UserId";
    private static final String ARG_PARAM_TASKDETAILVO = "taskDetailVo";
    private View mView;
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private TextView mTask_code;
    private TextView mTask_status;
    /**
     * onCreate first sets this to an empty TaskDetailVo, and the handler later replaces it with
     * the fetched task; setTaskDetailData reads every shown field except the task objects from it.
     */
    private TaskDetailVo mTaskDetailVo;

    /**
     * Each of these rows is an inflated item layout with children item_name, item_content and
     * item_unit, which the helper methods below look up by id.
     */
    private View mTask_assign_man;
    private View mTask_type;
    private View mTask_object;
    private View mTask_finish_time;
    private View mTask_grid;
    private View mTask_response_man;
    private View mTask_other_response_man;
    private View mTask_description;

    private String mTaskId;
    private String mTaskType;
    private String mTaskOption;
    private String mTaskStatus;
    private TextView addressImg;
    private List<BaseAttachmentVo> mBeforeAttrLs = new ArrayList<BaseAttachmentVo>();
    /**
     * Rebuilt on the attachment worker thread and read by setAttrLs only after handler.post; it
     * stays null when the fetched task has no attachments.
     */
    private List<EventFormAttachmentVo> mAttachments = null;
    private ListView mTask_attr;
    private Button mTask_finish_btn;
    private EventDetailArrtListViewAdapter mAttaAdapter;

    /**
     * A value set here before onCreate does not survive, because onCreate replaces the field with
     * a new empty object and the handler replaces it again after loading.
     */
    public void setmTaskDetailVo(TaskDetailVo taskDetailVo) {
        this.mTaskDetailVo = taskDetailVo;
    }

    /**
     * Read from the arguments in onCreate; when it is null, setTaskDetailData shows only a failure
     * toast, and otherwise its JSON supplies the task objects.
     */
    private TaskDetailExVo mTaskDetailExVo;

    public TaskInfoFrag() {
    }

    /**
     * @param TaskId
     * @param TaskType
     * @param taskOption
     * @param taskStatus
     * @param taskDetailVoExVo
     * @return A new instance of fragment TaskInfoFrag.
     */
    public static TaskInfoFrag newInstance(String TaskId, String TaskType, String taskOption, String taskStatus, TaskDetailExVo taskDetailVoExVo) {
        // The id and type pick the record and endpoint in getTaskById, the status decides whether
        // the finish button shows, and the TaskDetailExVo travels as a Serializable.
        TaskInfoFrag fragment = new TaskInfoFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_TASK_ID, TaskId);
        args.putString(ARG_PARAM_TASK_TYPE, TaskType);
        args.putString(ARG_PARAM_TASK_OPTION, taskOption);
        args.putString(ARG_PARAM_TASK_STATUS, taskStatus);
        args.putSerializable(ARG_PARAM_TASKDETAILVO, taskDetailVoExVo);
        fragment.setArguments(args);
        return fragment;
    }

    private SysUser mUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gives the field a non-null value before the fetched task arrives.
        mTaskDetailVo = new TaskDetailVo();

        mContext = getActivity();
        if (getArguments() != null) {
            mTaskId = getArguments().getString(ARG_PARAM_TASK_ID);
            mTaskType = getArguments().getString(ARG_PARAM_TASK_TYPE);
            mTaskOption = getArguments().getString(ARG_PARAM_TASK_OPTION);
            mTaskStatus = getArguments().getString(ARG_PARAM_TASK_STATUS);
            mTaskDetailExVo = (TaskDetailExVo) getArguments().getSerializable(ARG_PARAM_TASKDETAILVO);
        }
        // The cast needs the activity's Application to be AppContext; the logged-in user supplies
        // the userId that FinishTask sends.
        AppContext appContext = (AppContext) this.getActivity().getApplication();
        mUser = appContext.getLoginInfo();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(
                R.layout.frag_task_detail_info, container, false);
        // Order matters: the rows must be bound before initNameData labels them, and the fetch
        // starts last so the handler finds every view already set up.
        initView();
        initNameData();
        getTaskById();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initView() {
        mTask_code = (TextView) mView.findViewById(R.id.frag_task_code_tv);
        mTask_status = (TextView) mView.findViewById(R.id.frag_task_status_tv);

        mTask_assign_man = mView.findViewById(R.id.task_detail_assgin_man_tv);
        mTask_type = mView.findViewById(R.id.task_detail_task_type_tv);
        mTask_object = mView.findViewById(R.id.task_detail_task_object_tv);
        mTask_finish_time = mView.findViewById(R.id.task_detail_finish_time_tv);
        mTask_grid = mView.findViewById(R.id.task_detail_grid_tv);
        mTask_response_man = mView.findViewById(R.id.task_detail_response_man_tv);
        mTask_other_response_man = mView.findViewById(R.id.task_detail_other_response_man_tv);
        mTask_description = mView.findViewById(R.id.task_detail_task_description_tv);
        mTask_attr = (ListView) mView.findViewById(R.id.task_detail_atta_lv);
        mTask_finish_btn = (Button) mView.findViewById(R.id.task_detail_finish_btn);

        ((TextView) mTask_description.findViewById(R.id.item_content)).setSingleLine(false);
        // Status code ywc is treated as finished, so the button is hidden and disabled; any other
        // status, null included, shows it.
        if ("ywc".equals(this.mTaskStatus)) {
            mTask_finish_btn.setVisibility(View.GONE);
            mTask_finish_btn.setEnabled(false);
        } else {
            mTask_finish_btn.setVisibility(View.VISIBLE);
        }
        mTask_finish_btn.setOnClickListener(this);

        //设定左右对齐
        setViewGravityConfig(mTask_assign_man, Gravity.END);
        setViewGravityConfig(mTask_type, Gravity.END);
        setViewGravityConfig(mTask_object, Gravity.END);
        setViewGravityConfig(mTask_finish_time, Gravity.END);
        setViewGravityConfig(mTask_grid, Gravity.END);
        setViewGravityConfig(mTask_response_man, Gravity.END);
        setViewGravityConfig(mTask_other_response_man, Gravity.END);
        setViewGravityConfig(mTask_description, Gravity.END);
    }

    private void initNameData() {
        // Each row gets a fixed label, written into its item_name child.
        setViewNameConfig(mTask_assign_man, "下达人：");
        setViewNameConfig(mTask_type, "任务类型：");
        setViewNameConfig(mTask_object, "任务对象：");
        setViewNameConfig(mTask_finish_time, "完成时限：");
        setViewNameConfig(mTask_grid, "巡查网格：");
        setViewNameConfig(mTask_response_man, "执行负责人：");
        setViewNameConfig(mTask_other_response_man, "其他执行负责人：");
        setViewNameConfig(mTask_description, "任务描述：");

    }

    public void setTaskDetailData() {
        if (mTaskDetailExVo != null) {
            // The objects are parsed from the JSON string held in mTaskDetailExVo, not from the
            // fetched task.
            List<FireTaskObjectVo> objectLs = (List<FireTaskObjectVo>) GSONUtils.fromJson(mTaskDetailExVo.getObject(), new TypeToken<List<FireTaskObjectVo>>() {
            }.getType());
            String objectStr = "";
            // Each name is followed by a comma, and the final character is cut off: names A and B
            // give "A,B," and then "A,B". A null or empty list gives "", which leaves an empty
            // string after the cut.
            if (objectLs != null && objectLs.size() > 0) {
                for (int i = 0; i < objectLs.size(); i++) {
                    objectStr = objectStr + objectLs.get(i).getName() + ",";
                }

            } else {
                objectStr = objectStr + ",";
            }
            objectStr = objectStr.substring(0, objectStr.length() - 1);
            setTextContent(mTask_object, objectStr);
            // Null fields become empty strings. The title and task code are set directly, so they
            // are cleared, while setTextContent leaves a row's earlier content when
            // StringUtils.isEmpty flags the value.
            this.getActivity().setTitle(mTaskDetailVo.getTask_name() == null ? "" : mTaskDetailVo.getTask_name());
            mTask_code.setText(mTaskDetailVo.getTask_code() == null ? "" : mTaskDetailVo.getTask_code());
            setTextContent(mTask_assign_man, mTaskDetailVo.getCreateName() == null ? "" : mTaskDetailVo.getCreateName());
            setTextContent(mTask_finish_time, mTaskDetailVo.getFinish_time() == null ? "" : mTaskDetailVo.getFinish_time());
            setTextContent(mTask_grid, mTaskDetailVo.getGridName() == null ? "" : mTaskDetailVo.getGridName());
            setTextContent(mTask_response_man, mTaskDetailVo.getMainName() == null ? "" : mTaskDetailVo.getMainName());
            setTextContent(mTask_other_response_man, mTaskDetailVo.getOtherName() == null ? "" : mTaskDetailVo.getOtherName());
            setTextContent(mTask_description, mTaskDetailVo.getTask_description() == null ? "" : mTaskDetailVo.getTask_description());

            //设置任务类型
            if (!StringUtils.isEmpty(mTaskDetailVo.getTask_type())) {
                // The stored type code is mapped to a display name through the taskType parameter
                // list; an unknown code leaves the row unchanged.
                SelectionItem item = SysParamDao.getInstance().getParamByCode("taskType", mTaskDetailVo.getTask_type());
                if (item != null) {
                    setTextContent(mTask_type, item.getName());
                }
            }

            //设置任务状态
            if (!StringUtils.isEmpty(mTaskDetailVo.getTask_status())) {
                SelectionItem item = SysParamDao.getInstance().getParamByCode("task_status", mTaskDetailVo.getTask_status());
                if (item != null) {
                    mTask_status.setText(item.getName());
                    String code = item.getCode();
                    // Only the codes yxd, ywc and draft change the status badge background; any
                    // other code keeps the layout's default.
                    switch (code) {
                        case "yxd":
                            mTask_status.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_bad);
                            break;
                        case "ywc":
                            mTask_status.setBackgroundResource(R.drawable.frag_icon_bg);
                            break;
                        case "draft":
                            mTask_status.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_other);
                            break;
                    }
                }
            }
            //加载附件
            final Map<String, String> mapa = mTaskDetailVo.getAtta();
            // Each non-null attachment path becomes one list row. Its size is read from the HTTP
            // Content-Length of the path appended to NetInfo.servicedownPath, on a plain thread, and
            // the list is shown once every size is read. When the lookup fails, the size stays 0.
            // A header that is absent gives -1. The file name is the text after the last "/". For
            // example, "a/b/c.png" gives "c.png".
            if (mapa != null && mapa.size() > 0) {
                new Thread() {
                    @Override
                    public void run() {
                        mAttachments = new ArrayList<>();
                        // Map entries are visited in the map's own iteration order, and entries
                        // with a null path are skipped, so the list can be shorter than the map.
                        Iterator<String> it = mapa.keySet().iterator();
                        while (it.hasNext()) {
                            String name = it.next();
                            EventFormAttachmentVo attachment = new EventFormAttachmentVo();
                            if (mapa.get(name) != null) {
                                attachment.setUrl(mapa.get(name));
                                float file_size = 0;
                                HttpURLConnection urlConnection = null;
                                try {
                                    String httpPath = NetInfo.servicedownPath + mapa.get(name);
                                    URL url = new URL(httpPath);
                                    // The connection is opened and its header read on this thread,
                                    // not in the handler's handleMessage that runs setTaskDetailData.
                                    urlConnection = (HttpURLConnection) url.openConnection();
                                    int fileLength = urlConnection.getContentLength();
                                    file_size = fileLength;
                                    Log.i("fragment", "图片大小" + file_size);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.i("fragment", "获取图片大小出现异常");
                                } finally {
                                    if (urlConnection != null) {
                                        urlConnection.disconnect();
                                    }
                                }
                                // The size is stored as the float's string form, so a 2048-byte
                                // file gives "2048.0" and a failed lookup gives "0.0".
                                attachment.setFile_size(file_size + "");
                                Log.i("fragment", "图片大小" + file_size);
                                attachment.setFile_name(mapa.get(name).substring(mapa.get(name).lastIndexOf("/") + 1, mapa.get(name).length()));
                                // Every attachment is given the type png, whatever its extension.
                                attachment.setFile_type("png");
                                mAttachments.add(attachment);
                            }
                        }
                        // setAttrLs touches the list view, so it is posted to the handler's thread
                        // instead of running on this worker.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setAttrLs();
                            }
                        });
                    }
                }.start();
            }
        } else {
            ToastUtils.showToast(mContext, "数据加载失败");
        }


    }

    private void setAttrLs() {
        // Builds the adapter once per list view. Later calls on the same list only notify it, so
        // each list's height is computed only when its adapter is built.
        if (mAttachments != null && mAttachments.size() > 0) {
            if (mAttaAdapter != null && mTask_attr.getAdapter() == mAttaAdapter)
                mAttaAdapter.notifyDataSetChanged();
            else {
                mAttaAdapter = new EventDetailArrtListViewAdapter(mContext, mAttachments);
                mTask_attr.setAdapter(mAttaAdapter);
                new Utility().setListViewHeightBasedOnChildren(mTask_attr);
            }
        }

    }

    private class Utility {
        /**
         * Fixes the list view's height to the total of its rows plus dividers, so all rows show at
         * once. For example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304.
         */
        public void setListViewHeightBasedOnChildren(ListView listView) {
            // 获取ListView对应的Adapter
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                // pre-condition
                return;
            }

            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
                // Each row is made fresh from the adapter with no recycled view, and measure(0, 0)
                // passes unspecified specs so that the row reports its natural height.
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            // The list view already has layout params from the inflated layout, and only their
            // height is changed.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    /**
     * @param view 通过自定义的布局获取其中的控件
     * @param name 设置名称的内容
     */
    private void setViewNameConfig(View view, String name) {
        // Looks up item_name inside the given row; a name that StringUtils.isEmpty flags leaves
        // the layout's text as it is.
        TextView tx_content;
        tx_content = (TextView) view.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(name)) {
            tx_content.setText(name);
        }
    }

    /**
     * @param view
     * @param name 设置内容的对齐方式
     */
    private void setViewGravityConfig(View view, int name) {
        // A gravity of 0 is skipped, which keeps the alignment set in the layout.
        TextView tx_content;
        tx_content = (TextView) view.findViewById(R.id.item_content);
        if (name != 0) {
            tx_content.setGravity(name);
        }
    }


    /**
     * @param view
     * @param name 单位
     */
    private void setUnitConfig(View view, String name) {
        // The unit child is made visible even when no unit text is given, and the layout's own
        // text then stays.
        TextView tx_unit;
        tx_unit = (TextView) view.findViewById(R.id.item_unit);
        tx_unit.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(name)) {
            tx_unit.setText(name);
        }
    }

    /**
     * @param view
     * @param name 设置内容
     */
    private void setTextContent(View view, String name) {
        // Only non-empty content is written, so a later empty value never clears content shown
        // earlier.
        TextView tx_content;
        tx_content = (TextView) view.findViewById(R.id.item_content);
        if (!StringUtils.isEmpty(name)) {
            tx_content.setText(name);
        }
    }

    /**
     * 按任务类型查询任务详情及附件
     */
    public void getTaskById() {
        // The request runs off the main thread, and only a successful response sends a message;
        // any other response or an AppException leaves the rows unfilled.
        new Thread() {
            @Override
            public void run() {
                try {
                    Message msg = Message.obtain();
                    HttpBasicVo vo;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", mTaskId);
                    // Visit tasks and inspection tasks each have their own lookup endpoint; any
                    // other type, null included, falls back to homeComfortFindById.
                    String url = "task_type_visit_tasks".equals(mTaskType) ? "visitTasksFindById" :
                            ("task_type_inspection_tasks".equals(mTaskType) ? "inspectionTasksFindById" : "homeComfortFindById");

                    vo = EvaluateBll.getComDbAndAttaByQueryParam(GSONUtils.objToJson(params), url, "taskAttaQry");
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        String jsonData = vo.getData();
                        // Dates in the payload are parsed with the pattern yyyy-MM-dd HH:mm:ss.
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                                .create();
                        List<TaskDetailVo> task = gson.fromJson(
                                jsonData, new com.google.gson.reflect.TypeToken<List<TaskDetailVo>>() {
                                }.getType());
                        // The response is a list, and only its first task is shown; an empty or
                        // null list sends a null obj, which the handler ignores.
                        if (task != null && task.size() > 0) {
                            msg.obj = task.get(0);
                        } else {
                            msg.obj = null;
                        }
                        handler.sendMessage(msg);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * constructs the fragment. It takes a TaskDetailVo from getTaskById, or the Integer -1 or -2
     * from FinishTask.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Only FinishTask creates the progress dialog, so it is still null when the first load
            // result arrives.
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            if (msg.obj != null) {
                if (msg.obj instanceof TaskDetailVo) {
                    mTaskDetailVo = (TaskDetailVo) msg.obj;
                    // 显示后面内容, unless the screen has gone while the task was loading
                    if (mTaskDetailVo != null && getActivity() != null) {
                        TaskInfoFrag.this.setTaskDetailData();
                    }
                } else if (msg.obj instanceof Integer) {
                    // -1 means the finish call succeeded, and the activity closes with RESULT_OK;
                    // -2 means the server answered without success, and the screen stays open.
                    if ((Integer) msg.obj == -1) {
                        ToastUtils.showToast(mContext, "任务已完成");
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else if (((Integer) msg.obj) == -2) {
                        ToastUtils.showToast(mContext, "数据异常，任务未能完成");
                    }
                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        // Only the finish button is handled, and each click starts a new FinishTask.
        switch (v.getId()) {
            case R.id.task_detail_finish_btn:
                new FinishTask().execute();
                break;
        }
    }

    //完成任务异步类
    public class FinishTask extends AsyncTask<Object, Void, HttpBasicVo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and cannot be cancelled; the handler dismisses it when
            // -1 or -2 arrives.
            mProgressDialog = ProgressDialog.show(
                    getActivity(), "正在完成任务", "请稍等...", true, false);
        }

        @Override
        protected HttpBasicVo doInBackground(Object... params) {
            try {
                HttpBasicVo vo;
                Message msg = Message.obtain();
                Map<String, String> mapParams = new HashMap<String, String>();
                mapParams.put("id", mTaskId);
                // Sends the task id with the id of the user read in onCreate.
                mapParams.put("userId", mUser.getId());
                vo = EvaluateBll.updateDataByQueryParam(GSONUtils.objToJson(mapParams), "finshToDoTask");
                if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                            .create();
                    // The outcome reaches the screen through the handler, not through
                    // onPostExecute, which does nothing more than its parent.
                    msg.obj = -1;
                    handler.sendMessage(msg);
                    return vo;
                }
                msg.obj = -2;
                handler.sendMessage(msg);
            } catch (AppException e) {
                e.printStackTrace();
            }
            // Null is returned both after a non-success response and after an AppException, but
            // only the non-success path sends a message to the handler.
            return null;
        }

        @Override
        protected void onPostExecute(HttpBasicVo vo) {
            super.onPostExecute(vo);
        }
    }
}
