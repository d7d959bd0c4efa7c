/*
 * Shows the details of one task, built from a serialized TaskDetailExVo whose fields hold JSON
 * strings. onCreate reads the arguments written by newInstance, and onCreateView then binds the
 * row views, sets their labels and fills them through setTaskDetailData. That method parses the
 * task, responsible-person and object lists, shows the first task's fields, and maps type and
 * status codes to display names through SysParamDao. When the task has attachments,
 * downloadAttaMsg builds one EventFormAttachmentVo per path inside a ProgressLoading, asking the
 * server for each file's length, and its success callback hands the shared mAttachments list to
 * setAttrLs for display.
 */
package com.mellerex.sqwghapp.ui.fragment.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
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
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventDetailArrtListViewAdapter;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.Task.FireTaskObjectVo;
import com.mellerex.sqwghapp.entity.Task.TaskDetailExVo;
import com.mellerex.sqwghapp.entity.Task.TaskDetailVo;
import com.mellerex.sqwghapp.entity.Task.TaskResponsiblePerVo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.BaseAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 任务详情
 */
public class TaskInfoExFrag extends Fragment implements View.OnClickListener{
    /**
     * Bundle keys that newInstance writes and onCreate reads; a key changed on only one side makes
     * the matching field null.
     */
    private static final String ARG_PARAM_TASK_DETAIL = "taskDetail";
    private static final String ARG_PARAM_TASK_ID = "TaskId";
    private static final String ARG_PARAM_TASK_TYPE = "TaskTpye";
    private static final String ARG_PARAM_TASK_OPTION = "TaskOption";
    private static final String ARG_PARAM_TASK_STATUS = "taskStatus";
    private static final String ARG_PARAM_USER_ID = "UserId";
    private Context mContext;
    private String mTaskId;
    private String mTaskType;
    private String mTaskOption;
    private String mTaskStatus;
    private View mView;
    /**
     * Logged-in user taken from the application object in onCreate.
     */
    private SysUser mUser;
    private ProgressDialog mProgressDialog;
    private TextView addressImg;

    /**
     * Each of these row views holds the child TextViews item_name (label) and item_content (value)
     * that the helper methods below look up.
     */
    private View mTask_assign_man;//下达人
    private View mTask_type;//任务类型
    private View mTask_object;//任务对象
    private View mTask_finish_time;//完成时限
    private View mTask_grid;//巡查网格
    private View mTask_response_man;//执行负责人
    private View mTask_other_response_man;//其他执行负责人
    private View mTask_description;//任务描述
    private TextView mTask_status;
    private TextView mTask_code;
    private List<BaseAttachmentVo> mBeforeAttrLs=new ArrayList<>();
    /**
     * Kept so that setAttrLs can reuse the adapter instead of creating a new one each time.
     */
    private EventDetailArrtListViewAdapter mAttaAdapter;
    private ListView mTask_attr;
    private Button mTask_finish_btn;
    /**
     * 任务详情vo
     */
    private TaskDetailVo mTaskDetailVo;
    /**
     * Holds the raw JSON strings for the task, people, objects and attachments; it is filled from
     * the arguments in onCreate or through the setter.
     */
    private TaskDetailExVo mTaskDetailExVo;
    /**
     * Stays null until setTaskDetailData finds a non-empty attachment map; then it is a new list
     * that downloadAttaMsg appends to and the adapter shows.
     */
    private List<EventFormAttachmentVo> mAttachments=null;//事件表单附件

    /**
     * When the fragment has arguments, onCreate overwrites this value with the serialized
     * argument. A call after the view exists changes nothing on screen until setTaskDetailData
     * runs again.
     */
    public void setmTaskDetailExVo(TaskDetailExVo mTaskDetailExVo) {
        this.mTaskDetailExVo = mTaskDetailExVo;
    }

    /**
     * The detail object is stored as Serializable in the arguments, so it is restored together
     * with the other values when the fragment is recreated.
     */
    public static TaskInfoExFrag newInstance(String taskId, String taskType, String taskOption,
                                             String taskStatus,TaskDetailExVo taskDetail) {
        TaskInfoExFrag fragment = new TaskInfoExFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_TASK_ID, taskId);
        args.putString(ARG_PARAM_TASK_TYPE, taskType);
        args.putString(ARG_PARAM_TASK_OPTION, taskOption);
        args.putString(ARG_PARAM_TASK_STATUS, taskStatus);
        args.putSerializable(ARG_PARAM_TASK_DETAIL, taskDetail);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Android recreates fragments through this no-argument constructor, so all input must come
     * from the arguments Bundle.
     */
    public TaskInfoExFrag() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default instance so the field is never null; setTaskDetailData replaces it with the
        // first parsed task.
        mTaskDetailVo=new TaskDetailVo();
        // The hosting activity serves as Context for toasts, the loading dialog and the attachment
        // adapter.
        mContext=getActivity();
        if (getArguments() != null) {
            mTaskId = getArguments().getString(ARG_PARAM_TASK_ID);
            mTaskType= getArguments().getString(ARG_PARAM_TASK_TYPE);
            mTaskOption= getArguments().getString(ARG_PARAM_TASK_OPTION);
            mTaskStatus=getArguments().getString(ARG_PARAM_TASK_STATUS);
            // Null when the key is missing, which setTaskDetailData reports with a "load failed"
            // toast.
            mTaskDetailExVo= (TaskDetailExVo) getArguments().getSerializable(ARG_PARAM_TASK_DETAIL);
        }
        // The cast requires the application class to be AppContext.
        mUser = ((AppContext) getActivity().getApplication())
                .getLoginInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.frag_task_detail_info, container, false);
        // The order matters: initView assigns the view fields that initNameData and
        // setTaskDetailData dereference, so calling them earlier would throw a
        // NullPointerException.
        initView();
        initNameData();
        setTaskDetailData();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 初始化UI
     */
    private void initView(){
        mTask_code= (TextView) mView.findViewById(R.id.frag_task_code_tv);
        mTask_status=(TextView)mView.findViewById(R.id.frag_task_status_tv);
        mTask_assign_man = mView.findViewById(R.id.task_detail_assgin_man_tv);
        mTask_type = mView.findViewById(R.id.task_detail_task_type_tv);
        mTask_object = mView.findViewById(R.id.task_detail_task_object_tv);
        mTask_finish_time = mView.findViewById(R.id.task_detail_finish_time_tv);
        mTask_grid = mView.findViewById(R.id.task_detail_grid_tv);
        mTask_response_man =mView.findViewById(R.id.task_detail_response_man_tv);
        mTask_other_response_man =mView.findViewById(R.id.task_detail_other_response_man_tv);
        mTask_description = mView.findViewById(R.id.task_detail_task_description_tv);
        mTask_attr = (ListView) mView.findViewById(R.id.task_detail_atta_lv);
        // Lets the description value wrap onto several lines instead of being cut to one.
        TextView tv=(TextView)mTask_description.findViewById(R.id.item_content);
        tv.setSingleLine(false);
        // Aligns each value text to the end of its row, opposite its label.
        setViewGravityConfig(mTask_assign_man,Gravity.END);
        setViewGravityConfig(mTask_type,Gravity.END);
        setViewGravityConfig(mTask_object,Gravity.END);
        setViewGravityConfig(mTask_finish_time,Gravity.END);
        setViewGravityConfig(mTask_grid,Gravity.END);
        setViewGravityConfig(mTask_response_man,Gravity.END);
        setViewGravityConfig(mTask_other_response_man,Gravity.END);
        setViewGravityConfig(mTask_description,Gravity.END);
    }

    /**
     * 初始化数据项
     */
    private void initNameData(){
        // Labels go into item_name; the values are filled later by setTextContent.
        setViewNameConfig(mTask_assign_man,"下达人：");
        setViewNameConfig(mTask_type,"任务类型：");
        setViewNameConfig(mTask_object,"任务对象：");
        setViewNameConfig(mTask_finish_time,"完成时限：");
        setViewNameConfig(mTask_grid,"巡查网格：");
        setViewNameConfig(mTask_response_man,"执行负责人：");
        setViewNameConfig(mTask_other_response_man,"其他执行负责人：");
        setViewNameConfig(mTask_description,"任务描述：");
    }

    public void setTaskDetailData(){
        if(mTaskDetailExVo!=null){
            String toDoTask=mTaskDetailExVo.getToDoTask();
            String responsiblePer=mTaskDetailExVo.getResponsiblePer();
            String object=mTaskDetailExVo.getObject();

            List<TaskResponsiblePerVo> responsiblePerVoList= GSONUtils.fromJson(responsiblePer,
                    new TypeToken<List<TaskResponsiblePerVo>>() {}.getType());
            List<FireTaskObjectVo> objectVoList=GSONUtils.fromJson(object,
                    new TypeToken<List<FireTaskObjectVo>>() {}.getType());
            List<TaskDetailVo> taskDetailVos= GSONUtils.fromJson(toDoTask,
                    new TypeToken<List<TaskDetailVo>>() {}.getType());
            // An empty task list aborts before any field is touched, so the views keep their
            // layout defaults.
            if(taskDetailVos==null||taskDetailVos.size()==0){
                ToastUtils.showToast(mContext,"数据加载失败");
                return;
            }
            mTaskDetailVo=taskDetailVos.get(0);
            // The names are joined with a trailing comma that is cut off later. For example,
            // persons A and B give "A,B," and then "A,B".
            String mainname="";
            String othername="";
            String objName="";
            if(responsiblePerVoList!=null &&responsiblePerVoList.size()>0){
                for (int i = 0; i <responsiblePerVoList.size(); i++) {
                    TaskResponsiblePerVo taskResponsiblePerVo=responsiblePerVoList.get(i);
                    mainname+=taskResponsiblePerVo.getMainname()+",";
                    othername+=taskResponsiblePerVo.getOthername()+",";
                }
            }else {
                // Appends a lone comma so the later substring(0, length-1) has something to
                // remove. An empty string would make that call throw.
                mainname+=",";
                othername+=",";
            }
            if(objectVoList!=null && objectVoList.size()>0){
                for (int i = 0; i <objectVoList.size(); i++) {
                    FireTaskObjectVo fireTaskObjectVo=objectVoList.get(i);
                    objName+=fireTaskObjectVo.getName()+",";
                }
            }else {
                objName+=",";
            }
            // Task name becomes the activity title, with an empty title in place of null.
            getActivity().setTitle(mTaskDetailVo.getTask_name()==null?"":mTaskDetailVo.getTask_name());
            mTask_code.setText(mTaskDetailVo.getTask_code()==null?"":mTaskDetailVo.getTask_code());
            setTextContent(mTask_assign_man, mTaskDetailVo.getCreateName()==null?"":mTaskDetailVo.getCreateName());
            setTextContent(mTask_finish_time,mTaskDetailVo.getFinish_time()==null?"":mTaskDetailVo.getFinish_time());
            setTextContent(mTask_grid, mTaskDetailVo.getGridName() == null ? "" : mTaskDetailVo.getGridName());
            setTextContent(mTask_response_man,mainname.substring(0,mainname.length()-1));
            // A single person whose other name is null yields "null," here, which the next check
            // shows as empty.
            othername=othername.substring(0,othername.length()-1);
            setTextContent(mTask_other_response_man,StringUtils.isEmpty(othername)
                    || "null".equals(othername) ? "" : othername);
            setTextContent(mTask_description, mTaskDetailVo.getTask_description() == null ? "" : mTaskDetailVo.getTask_description());
            // Same trimming as for the names; a single object with a null name ends as "null" and
            // is shown empty.
            objName=objName.substring(0,objName.length()-1);
            setTextContent(mTask_object,!StringUtils.isEmpty(objName)
                    && !"null".equals(objName) ? objName : "");
            // The type code is translated through the "taskType" parameter category. An unknown
            // code leaves the row unchanged, because setTextContent ignores empty text.
            if(!StringUtils.isEmpty(mTaskDetailVo.getTask_type())){
                SelectionItem item = SysParamDao.getInstance().getParamByCode("taskType", mTaskDetailVo.getTask_type());
                if (item != null) {
                    setTextContent(mTask_type, item.getName());
                }
            }
            // The status code is looked up in "task_status". The matched item's code picks the
            // badge background for "ywc", "yxd" and "draft"; any other code keeps the layout's
            // background.
            if(!StringUtils.isEmpty(mTaskDetailVo.getTask_status())){
                SelectionItem item = SysParamDao.getInstance().getParamByCode("task_status", mTaskDetailVo.getTask_status());
                if (item != null) {
                    mTask_status.setText(item.getName());
                    String code = item.getCode();
                    switch(code){
                        case "ywc":
                            mTask_status.
                                    setBackgroundResource(R.drawable.frag_icon_bg);
                            break;
                        case "yxd":
                            mTask_status.
                                    setBackgroundResource(R.drawable.frag_building_houseinfo_icon_bad);
                            break;
                        case "draft":
                            mTask_status.
                                    setBackgroundResource(R.drawable.frag_building_houseinfo_icon_other);//draft
                            break;
                    }
                }
            }
            // taskAtta is a JSON object whose values are server-relative file paths; the keys
            // serve only for iteration.
            Map<String, String> mAttachmentMap =
                    GSONUtils.fromJson(mTaskDetailExVo.getTaskAtta(),
                            new TypeToken<Map<String, String>>() {
                            }.getType());
            // Only a non-empty map creates the list and starts the download, so with no
            // attachments setAttrLs never runs and the list view stays empty.
            if (mAttachmentMap != null && mAttachmentMap.size() > 0) {
                mAttachments = new ArrayList<EventFormAttachmentVo>();
                downloadAttaMsg(mAttachmentMap);
            }
        }else{
            ToastUtils.showToast(mContext,"数据加载失败");
        }
    }

    /**
     * 将附件内容转成EventFormAttachmentVo
     */
    private void downloadAttaMsg(final Map<String, String> mAttrlistMap) {
        // working() builds the attachment entries, and workSucessed() then shows them.
        ProgressLoading<Object> progressLoading = new ProgressLoading<Object>(
                mContext, false) {
            @Override
            protected void working() {
                Iterator iter = mAttrlistMap.keySet().iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    String value = mAttrlistMap.get(key);
                    // Entries without a path are skipped, so the list can be shorter than the map.
                    if(value==null) continue;
                    EventFormAttachmentVo mAttachment = new EventFormAttachmentVo();
                    mAttachment.setUrl(mAttrlistMap.get(key));
                    // Stays 0 if the request fails. getContentLength returns -1 when the server
                    // sends no length, so the stored size can be "-1.0".
                    float size = 0;
                    HttpURLConnection conn = null;
                    try {
                        // The full URL is NetInfo.servicedownPath followed by the stored path;
                        // getContentLength makes the connection, and the body is never read.
                        String pathStr= NetInfo.servicedownPath+mAttrlistMap.get(key);
                        URL url = new URL(pathStr);
                        conn = (HttpURLConnection) url.openConnection();
                        size = conn.getContentLength();
                        Log.i("fragment", "图片大小"+size);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("fragment", "获取图片大小出现异常");
                    } finally {
                        // Each connection is released before the next entry is processed.
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                    // String.valueOf on a float keeps a decimal part, for example 2048 bytes
                    // becomes "2048.0".
                    mAttachment.setFile_size(String.valueOf(size));
                    Log.i("fragment", "图片大小"+size);
                    // The file name is the text after the last "/", so "a/b/c.png" gives "c.png".
                    // A path without "/" gives lastIndexOf of -1, so the whole path is kept.
                    mAttachment.setFile_name(mAttrlistMap.get(key).substring
                            (mAttrlistMap.get(key).lastIndexOf("/")+1,mAttrlistMap.get(key).length()));
                    // The type comes from a case-sensitive suffix check; any suffix other than
                    // png, 3gp or amr, such as jpg, is recorded as "png".
                    if(mAttrlistMap.get(key).endsWith("png")){
                        mAttachment.setFile_type("png");
                    }else if(mAttrlistMap.get(key).endsWith("3gp")){
                        mAttachment.setFile_type("3gp");
                    }else if(mAttrlistMap.get(key).endsWith("amr")){
                        mAttachment.setFile_type("amr");
                    }else{
                        mAttachment.setFile_type("png");
                    }
                    mAttachments.add(mAttachment);
                    sendMessage(true);
                }

            }

            @Override
            protected void workSucessed() {
                // Runs after working() has finished filling mAttachments, so the adapter sees all
                // entries.
                super.workSucessed();
                setAttrLs();

            }
        };
        progressLoading.show();
    }

    /**
     * 设置附件列表
     */
    private void setAttrLs() {
        // The adapter is created once per list view, over the current mAttachments list. Later
        // calls only notify it, so the list must be mutated in place rather than replaced.
        if (mAttachments != null && mAttachments.size() > 0) {
            // The existing adapter is reused only while it is still attached to this list view.
            // The height is recomputed only in the else branch, so after notifyDataSetChanged the
            // list keeps its earlier height.
            if (mAttaAdapter != null && mTask_attr.getAdapter() == mAttaAdapter) {
                mAttaAdapter.notifyDataSetChanged();
            } else {
                mAttaAdapter = new EventDetailArrtListViewAdapter(mContext, mAttachments);
                mTask_attr.setAdapter(mAttaAdapter);
                Utility mUtility=new Utility();
                mUtility.setListViewHeightBasedOnChildren(mTask_attr);//解决ListView高度问题

            }
        }

    }

    /**
     * Sizes a ListView to show all its rows at once, as needed when the ListView sits inside
     * another scrolling container.
     */
    private class Utility{
        /**
         * Each row is created from the adapter and measured with spec 0, which is
         * MeasureSpec.UNSPECIFIED, so it reports its natural height. Dividers add (count-1) times
         * their height: three 100px rows with a 2px divider give 300 + 4 = 304.
         */
        public void setListViewHeightBasedOnChildren(ListView listView) {
            // 获取ListView对应的Adapter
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

            // The existing layout params are changed in place and passed back through
            // setLayoutParams, which requests a new layout with the computed height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度

            // 参数值将用于setLayoutParams(LayoutParams params)方法
            listView.setLayoutParams(params);
        }
    }
    /**
     * An empty label leaves the label text from the layout unchanged.
     */
    private void setViewNameConfig(View view,String str){
        TextView tv=(TextView)view.findViewById(R.id.item_name);
        if(!StringUtils.isEmpty(str)){
            tv.setText(str);
        }
    }
    /**
     * A gravity of 0 is ignored and the TextView keeps its current gravity.
     */
    private void setViewGravityConfig(View view,int gravity){
        TextView tv=(TextView)view.findViewById(R.id.item_content);
        if(gravity!=0){
            tv.setGravity(gravity);
        }
    }

    /**
     * The unit view is made visible even when unit is empty; its text is replaced only by a
     * non-empty value.
     */
    private void setUnitConfig(View view,String unit) {
        TextView tv = (TextView) view.findViewById(R.id.item_unit);
        tv.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(unit)) {
            tv.setText(unit);
        }
    }
    /**
     * Null or empty text is ignored rather than cleared, so a row keeps whatever text it already
     * showed.
     */
    private void setTextContent(View view,String text){
        TextView tv=(TextView)view.findViewById(R.id.item_content);
        if(!StringUtils.isEmpty(text)){
            tv.setText(text);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }
}
