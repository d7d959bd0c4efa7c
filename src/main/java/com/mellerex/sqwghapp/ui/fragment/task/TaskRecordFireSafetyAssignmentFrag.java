/*
 * Drives a fire-safety inspection form for one unit, from loading its check items to saving the
 * record and queuing photo uploads. newInstance packs the list row's fields into arguments, and
 * onCreate reads them together with the logged-in user. onCreateView builds the form and starts
 * background queries; their results come back through the handler, which adds one
 * FireTaskRecordItem row per check item. Each row's checkbox change rebuilds the failed-item
 * summary and moves the result spinner. The submit menu item turns the form into a JSON map and
 * sends it through AddTaskWorkOrderAsyncTask, or first offers to open an event form; a successful
 * save starts FileUploadService.
 */
package com.mellerex.sqwghapp.ui.fragment.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.TaskBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.Task.FireTaskSafeItemVo;
import com.mellerex.sqwghapp.entity.Task.TaskRecordDetailVo;
import com.mellerex.sqwghapp.entity.Task.TaskRecordListVo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.ui.widget.FireTaskRecordItem;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消防安全巡查
 */
public class TaskRecordFireSafetyAssignmentFrag extends BaseUIFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Compared with the selected spinner item's code in the submit handler and with each
     * FireTaskRecordItem's getResult() in onCheckedChanged.
     */
    public static final String RESULT_PASS = "1";// 合格
    public static final String RESULT_FAIL = "0";// 不合格

    public static final int STATUS_ADD = 0;//新增状态
    /**
     * Interface code passed to TaskBLL.insertInspectionParam together with the JSON payload.
     */
    private static final String CODE = "saveFireInspection";//保存接口
    public static final int STATUS_EDIT = 1;//编辑状态
    private static final String ARG_PARAM_STATUS = "status";

    private static final String ARG_PARAM_TASK_ID = "TaskID";

    private static final String PARAM_RECORDID = "recordId";//消防详情id
    private static final String PARAM_UNITID = "unitId";//企业id
    private static final String PARAM_UNITNAME = "unitName";//企业名称
    private static final String PARAM_ADDRESS = "address";//地址
    private static final String PARAM_SECURITYLEVEL = "securityLevel";//级别
    private static final String PARAM_INSPECTIONSTATUS = "InspectionStatus";//巡查状态

    public static final String PARAM_RECHECK = "recheck";
    /**
     * Also used as an inspection status value: a failing result whose new status equals this
     * string triggers the create-event prompt.
     */
    public static final String PARAM_REPORT = "report";

    private static final String PARAM_GRIDCODE = "gridCode";//网格code
    private static final String VISIT_IMG = "visitImg";//附图uuid

    /**
     * Only STATUS_ADD makes AddTaskWorkOrderAsyncTask call the save interface; STATUS_EDIT
     * additionally loads the existing record in onCreateView.
     */
    private int status = STATUS_ADD;
    private String taskId;

    /**
     * Read from the arguments and rewritten on every submit by the transition rules in
     * onOptionsItemSelected, so a second submit starts from the already updated value.
     */
    private String mInspectionStatus;//巡查状态

    private View mView;

    /**
     * 开始巡查、完成巡查
     */
    private MenuItem mAction_save;
    private MenuItem mAction_submit;
    private MenuItem mAction_finish;

    private View mTask_fire_safety_record_check_unit;
    private View mTask_fire_safety_record_check_time;
    private View mTask_fire_safety_record_check_man;
    private View mTask_fire_safety_record_check_place_name;
    private View mTask_fire_safety_record_place_manager;
    private View mTask_fire_safety_record_phone;
    private View mTask_fire_safety_record_address;
    private View mTask_fire_safety_is_pass;
    private View mTask_fire_safety_trouble;
    private View mTask_fire_safety_add_remarks;
    private View mTask_fire_safety_finish_time;

    /**
     * 消防安全状况
     */
    private ClickToRetractView mTask_safe_item_title;
    private LinearLayout mTask_safe_item_lin;
    private LinearLayout mTask_fail_lin;
    /**
     * Check-item rows in the order they were added; the index i of each row becomes the key suffix
     * in getSafeItem and sets the join order in onCheckedChanged.
     */
    private List<FireTaskRecordItem> mFire_safe_item_list = new ArrayList();

    private Context mContext;
    private Spinner mRecord_check_result;
    private TextView mRecord_check_time;
    private TextView mRecord_finish_time;
    private EditText mRecord_address;
    private EditText mRecord_trouble;
    private EditText mRecord_remark;
    private EditText mRecord_check_unit;
    private EditText mRecord_check_place_name;
    private EditText mRecord_place_manager;
    private EditText mRecord_check_man;
    private EditText mRecord_phone;
    /**
     * Set only by the spinner's selection listener; stays null until the spinner reports a
     * selection, in which case the submitted result is an empty string.
     */
    private SelectionItem mSelectionItem_type;
    private List<SelectionItem> mResult_list;

    private ImageView mTime_img;
    private ImageView mFinishTime_img;
    private DateTimePickDialog mDialog;
    private Calendar mCalendar;
    /**
     * 文件上传
     */
    private GalleryController mGalleryRoadPictureCtl;
    private GridView mGridView_road_picture;

    private ProgressDialog mAddProgressDialog;

    private TaskRecordListVo mTaskRecordListVo;
    private TaskRecordDetailVo mTaskRecordDetailVo;

    private String unitId, attaIds, unitName, securityLevel;
    private String mRecordId = "";
    private String mUserId = "";
    private String mUserName = "";
    private String mOrgName = "";
    /**
     * Comma-joined order_by values of the failed rows, rebuilt on each checkbox change; sent as
     * unqualifiedList and shown in the trouble field.
     */
    private String mFailSafeTrouble = "";
    private String mAddress = "";
    private String mGridCode = "";
    /**
     * Semicolon-joined content text of the failed rows; used as the event description when the
     * create-event prompt is accepted.
     */
    private String mFailSafeTroubleContent = "";

    /**
     * Guards against a second submit while one is in flight; every exit path of a submit attempt
     * (bad phone, dialog accept, task finished) must set it back to false or the submit item stays
     * dead.
     */
    private boolean isSubmitting = false;


    /**
     * Handler() without a looper argument binds to the looper of the thread that constructs the
     * fragment; both query tasks post their parsed results here from doInBackground.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mAddProgressDialog != null) {
                mAddProgressDialog.dismiss();
            }
            // A null obj (no rows parsed) only dismisses the progress dialog.
            if (msg.obj != null) {
                if (msg.obj instanceof TaskRecordDetailVo) {
                    mTaskRecordDetailVo = (TaskRecordDetailVo) msg.obj;
                    if (mTaskRecordDetailVo != null) {

                    }
                } else if (msg.obj instanceof List) {
                    List list = (List) msg.obj;
                    addFireSafeView(list);
                }
            }
        }

    };

    public TaskRecordFireSafetyAssignmentFrag() {
    }

    public void setmTaskRecordListVo(TaskRecordListVo mTaskRecordListVo) {
        this.mTaskRecordListVo = mTaskRecordListVo;
    }

    /**
     * taskRecordListVo is dereferenced for every field, so it must not be null. Each string field
     * is stored as "" when StringUtils reports it empty.
     */
    public static TaskRecordFireSafetyAssignmentFrag newInstance(int status, TaskRecordListVo taskRecordListVo) {

        TaskRecordFireSafetyAssignmentFrag fragment = new TaskRecordFireSafetyAssignmentFrag();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_STATUS, status);
        // The argument keys here must match those read back in onCreate.
        args.putString(ARG_PARAM_TASK_ID, StringUtils.isEmpty(taskRecordListVo.getmTaskId()) ? "" : taskRecordListVo.getmTaskId());
        args.putString(PARAM_RECORDID, StringUtils.isEmpty(taskRecordListVo.getmRecordId()) ? "" : taskRecordListVo.getmRecordId());//记录id
        args.putString(PARAM_INSPECTIONSTATUS, StringUtils.isEmpty(taskRecordListVo.getInspectionStatus()) ? "" : taskRecordListVo.getInspectionStatus());//巡查状态
        args.putString(PARAM_UNITID, StringUtils.isEmpty(taskRecordListVo.getUnitId()) ? "" : taskRecordListVo.getUnitId());//企业id
        args.putString(PARAM_UNITNAME, StringUtils.isEmpty(taskRecordListVo.getUnitName()) ? "" : taskRecordListVo.getUnitName());//企业名称
        args.putString(PARAM_SECURITYLEVEL, StringUtils.isEmpty(taskRecordListVo.getSecurityLevel()) ? "" : taskRecordListVo.getSecurityLevel());//企业级别
        args.putString(PARAM_ADDRESS, StringUtils.isEmpty(taskRecordListVo.getAddress()) ? "" : taskRecordListVo.getAddress());//地址
        args.putString(PARAM_GRIDCODE, StringUtils.isEmpty(taskRecordListVo.getmGridCode()) ? "" : taskRecordListVo.getmGridCode());//网格code

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values come back from the arguments written by newInstance; with no arguments the fields
        // keep their defaults and status stays STATUS_ADD.
        if (getArguments() != null) {
            status = getArguments().getInt(ARG_PARAM_STATUS);
            taskId = getArguments().getString(ARG_PARAM_TASK_ID);
            mRecordId = getArguments().getString(PARAM_RECORDID);
            mInspectionStatus = getArguments().getString(PARAM_INSPECTIONSTATUS);
            unitId = getArguments().getString(PARAM_UNITID);
            unitName = getArguments().getString(PARAM_UNITNAME);
            securityLevel = getArguments().getString(PARAM_SECURITYLEVEL);
            mAddress = getArguments().getString(PARAM_ADDRESS);
            mGridCode = getArguments().getString(PARAM_GRIDCODE);
        }
        // Org name, user id and user name come from the application's login info; the org and user
        // name later prefill the form and are sent as inspector data.
        mOrgName = ((AppContext) getActivity().getApplication()).getOrgName();
        mUserId = ((AppContext) getActivity().getApplication()).getLoginInfo().getId();
        mUserName = ((AppContext) getActivity().getApplication()).getLoginInfo().getName();
        mContext = getActivity();
        // Without this call Android does not invoke onCreateOptionsMenu, and the submit item would
        // never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initView must fill the view fields before the label, input-type, data and
        // spinner steps use them. In edit mode the record query starts before the check-item
        // query, so the check-item task's onPreExecute dismisses and replaces the record task's
        // progress dialog.
        mView = inflater.inflate(R.layout.frag_task_fire_safety_record_assignment, container, false);
        initView();
        initNameData();
        setInputType();
        setData();
        initSpinner();
        loadfileupUi(mView);
        if (status == STATUS_EDIT) {
            getTaskLog();
        }
        // 获取消防安全状况项
        new getFireSafeItemAsyncTask().execute();

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here rather than in onCreateView; mResult_list is already filled by
        // initSpinner at this point.
        mRecord_check_result.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mResult_list directly, the same list handed to the spinner
                // adapter in initSpinner.
                mSelectionItem_type = mResult_list.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Both calendar icons open the same picker, each writing into its own text field.
        mTime_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog_date(mRecord_check_time);
            }
        });
        mFinishTime_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog_date(mRecord_finish_time);
            }
        });
    }

    /**
     * A new DateTimePickDialog is created on each tap, seeded with the current time as a string in
     * the year-month-day pattern, and told which TextView to fill.
     */
    private void showDialog_date(TextView textView) {
        mDialog = null;
        mCalendar = Calendar.getInstance();
        String format = DateUtils.format(new Date(), "yyyy年MM月dd日 HH:mm");
        mDialog = new DateTimePickDialog(getActivity(), format);
        mDialog.dateTimePicKDialog(textView);
    }

    /**
     * Each form row is a composite view whose label, content, spinner and icon children are looked
     * up by shared ids, so the row view is kept and its children are fetched from it.
     */
    private void initView() {
        mTask_fire_safety_record_check_unit = mView.findViewById(R.id.fire_task_work_org);
        mTask_fire_safety_record_check_time = mView.findViewById(R.id.fire_task_work_time);
        mTask_fire_safety_record_check_man = mView.findViewById(R.id.fire_task_work_person);
        mTask_fire_safety_record_check_place_name = mView.findViewById(R.id.fire_task_unit);
        mTask_fire_safety_record_place_manager = mView.findViewById(R.id.fire_task_unit_respon);
        mTask_fire_safety_record_phone = mView.findViewById(R.id.fire_task_unit_tel);
        mTask_fire_safety_record_address = mView.findViewById(R.id.fire_task_unit_address);
        mTask_safe_item_title = (ClickToRetractView) mView.findViewById(R.id.frag_fire_task_safe_item_title);
        mTask_safe_item_lin = (LinearLayout) mView.findViewById(R.id.frag_fire_task_safe_item_lin);
        mTask_fail_lin = (LinearLayout) mView.findViewById(R.id.fire_task_unit_fail_lin);
        // The title view is given the check-item container that addFireSafeView later fills.
        mTask_safe_item_title.setViewGroup(mTask_safe_item_lin);
        mTask_safe_item_title.setTitle("消防安全状况");
        // The failure section starts hidden and is shown by onCheckedChanged only once some row
        // fails.
        mTask_fail_lin.setVisibility(View.GONE);
        mTask_fire_safety_is_pass = mView.findViewById(R.id.fire_task_unit_result);
        // The result spinner lives inside the "is pass" row and is found through that row.
        mRecord_check_result = (Spinner) mTask_fire_safety_is_pass.findViewById(R.id.item_spinner);

        mTask_fire_safety_add_remarks = mView.findViewById(R.id.fire_task_unit_remark);
        mTask_fire_safety_trouble = mView.findViewById(R.id.fire_task_unit_trouble);
        mTask_fire_safety_finish_time = mView.findViewById(R.id.fire_task_finish_time);
        initEditText();
    }

    /**
     * Every row uses the same item_content id, so the content field is always looked up inside its
     * own row; time fields are cast to TextView, the others to EditText.
     */
    private void initEditText() {
        mRecord_check_unit = (EditText) mTask_fire_safety_record_check_unit.findViewById(R.id.item_content);
        mRecord_check_time = (TextView) mTask_fire_safety_record_check_time.findViewById(R.id.item_content);
        mRecord_finish_time = (TextView) mTask_fire_safety_finish_time.findViewById(R.id.item_content);
        mRecord_check_man = (EditText) mTask_fire_safety_record_check_man.findViewById(R.id.item_content);
        mRecord_check_place_name = (EditText) mTask_fire_safety_record_check_place_name.findViewById(R.id.item_content);
        mRecord_place_manager = (EditText) mTask_fire_safety_record_place_manager.findViewById(R.id.item_content);
        mRecord_phone = (EditText) mTask_fire_safety_record_phone.findViewById(R.id.item_content);
        mRecord_address = (EditText) mTask_fire_safety_record_address.findViewById(R.id.item_content);
        mRecord_trouble = (EditText) mTask_fire_safety_trouble.findViewById(R.id.item_content);
        mRecord_remark = (EditText) mTask_fire_safety_add_remarks.findViewById(R.id.item_content);

        mTime_img = (ImageView) mTask_fire_safety_record_check_time.findViewById(R.id.item_img);
        mTime_img.setImageResource(R.drawable.ic_calendar);
        mFinishTime_img = (ImageView) mTask_fire_safety_finish_time.findViewById(R.id.item_img);
        mFinishTime_img.setImageResource(R.drawable.ic_calendar);
    }

    /**
     * 设置界面值
     */
    private void setData() {
        // Inspection and rectification times both default to now in yyyy-MM-dd HH:mm:ss; the
        // inspector and org fields show login data.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mRecord_check_unit.setText(mOrgName);
        mRecord_check_time.setText(format.format(new Date()));
        mRecord_finish_time.setText(format.format(new Date()));
        mRecord_check_man.setText(mUserName);
        mRecord_check_place_name.setText(unitName);
        mRecord_address.setText(mAddress);
    }

    /**
     * Leaves the field's current text alone when data is empty.
     */
    private void setTextContent(View view, String data) {
        TextView textView = ((TextView) view.findViewById(R.id.item_content));
        if (!StringUtils.isEmpty(data)) {
            textView.setText(data);
        }
    }

    /**
     * 初始化界面
     */
    private void initNameData() {
        // Labels all eleven rows, then passes each of the same eleven rows to
        // UIHelper.setViewSignInvisible.
        setViewNameConfig(mTask_fire_safety_record_check_unit, "巡查单位");
        setViewNameConfig(mTask_fire_safety_record_check_time, "巡查时间");
        setViewNameConfig(mTask_fire_safety_record_check_man, "巡查人员");
        setViewNameConfig(mTask_fire_safety_record_check_place_name, "被巡查场所名称");
        setViewNameConfig(mTask_fire_safety_record_place_manager, "场所负责人");
        setViewNameConfig(mTask_fire_safety_record_phone, "电话");
        setViewNameConfig(mTask_fire_safety_record_address, "地址");
        setViewNameConfig(mTask_fire_safety_trouble, "隐患项");
        setViewNameConfig(mTask_fire_safety_finish_time, "整改日期");
        setViewNameConfig(mTask_fire_safety_is_pass, "判定结果");
        setViewNameConfig(mTask_fire_safety_add_remarks, "备注");
        UIHelper.setViewSignInvisible(mTask_fire_safety_record_check_unit);
        UIHelper.setViewSignInvisible(mTask_fire_safety_record_check_time);
        UIHelper.setViewSignInvisible(mTask_fire_safety_record_check_man);
        UIHelper.setViewSignInvisible(mTask_fire_safety_record_check_place_name);
        UIHelper.setViewSignInvisible(mTask_fire_safety_record_place_manager);
        UIHelper.setViewSignInvisible(mTask_fire_safety_record_phone);
        UIHelper.setViewSignInvisible(mTask_fire_safety_record_address);
        UIHelper.setViewSignInvisible(mTask_fire_safety_is_pass);
        UIHelper.setViewSignInvisible(mTask_fire_safety_trouble);
        UIHelper.setViewSignInvisible(mTask_fire_safety_add_remarks);
        UIHelper.setViewSignInvisible(mTask_fire_safety_finish_time);
    }

    /**
     * A null name leaves the label from the layout in place.
     */
    private void setViewNameConfig(View view, String configName) {
        TextView textView = (TextView) view.findViewById(R.id.item_name);
        if (configName != null) {
            textView.setText(configName);
        }
    }

    /**
     * 初始化spinner下拉框
     */
    private void initSpinner() {
        // Options come from the system parameter list under code "result"; the spinner starts at
        // position 0.
        mResult_list = SysParamDao.getInstance().getParamListByCode("result");
        UIHelper.setSpinnerAdaterGravatyRight(mRecord_check_result, mResult_list, mContext, 0);
        // Spinner selection is driven by onCheckedChanged through setSelection rather than by the
        // user.
        mRecord_check_result.setClickable(false);
    }


    /**
     * The gallery holds up to 5 pictures in 3 columns; its items are read again when uploading
     * after a successful save.
     */
    private void loadfileupUi(View view) {
        mGridView_road_picture = (GridView) view.findViewById(R.id.fire_task_record_attachment);
        mGalleryRoadPictureCtl = new GalleryController(this, mGridView_road_picture);
        mGalleryRoadPictureCtl.setMaxCount(5);
        mGalleryRoadPictureCtl.setNumColumn(3);
        mGalleryRoadPictureCtl.startExecute();
    }


    /**
     * 设置输入类型
     */
    private void setInputType() {
        // Phone keyboard only; the format itself is checked in judgeData.
        mRecord_phone.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * 判断信息
     */
    private boolean judgeData() {
        // An empty phone passes; only a non-empty value must pass UIHelper.isTeleNO.
        if (!StringUtils.isEmpty(mRecord_phone.getText().toString())) {
            if (!UIHelper.isTeleNO(mRecord_phone.getText().toString())) {
                // The submit handler has already set isSubmitting to true, so it is cleared here
                // to allow a retry after the user corrects the phone.
                if (isSubmitting) {
                    isSubmitting = false;
                }
                mRecord_phone.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13800000000");
                mRecord_phone.requestFocus();
                return false;
            }
        }
        return true;
    }


    /**
     * 获取数据，调用接口
     */
    private HashMap getEditTextData() {
        // Builds the base payload; address and place name are not included, and the organisation
        // and inspector come from login data rather than the on-screen fields.
        HashMap map = new HashMap();
        map.put("unitId", StringUtils.isEmpty(unitId) ? "" : unitId);//企业id
        map.put("inspectionUnit", mOrgName);
        map.put("fireInspector", mUserName);
        map.put("inspectionTime", mRecord_check_time.getText() == null ? "" : mRecord_check_time.getText().toString());
        map.put("responsiblePerson", mRecord_place_manager.getText() == null ? "" : mRecord_place_manager.getText().toString());
        map.put("tel", mRecord_phone.getText() == null ? "" : mRecord_phone.getText().toString());
        // The comma list of failed order numbers from the last checkbox change, or "" when nothing
        // failed.
        map.put("unqualifiedList", mFailSafeTrouble);
        map.put("endDate", mRecord_finish_time.getText() == null ? "" : mRecord_finish_time.getText().toString());
        map.put("remarks", mRecord_remark.getText() == null ? "" : mRecord_remark.getText().toString());
        // The per-item keys are added into the same map before it is returned.
        return getSafeItem(map);
    }

    /**
     * Adds a key pair per row: for two rows the map gains parameterId0, p0, parameterId1 and p1,
     * holding each row's item id and current result.
     */
    private HashMap getSafeItem(HashMap map) {
        if (mFire_safe_item_list != null && mFire_safe_item_list.size() > 0) {
            for (int i = 0; i < mFire_safe_item_list.size(); i++) {
                FireTaskRecordItem fireTaskRecordItem = mFire_safe_item_list.get(i);
                // The row's tag must be the FireTaskSafeItemVo it was built from, or this cast
                // fails.
                map.put("parameterId" + i, ((FireTaskSafeItemVo) fireTaskRecordItem.getTag()).getId());//必填
                map.put("p" + i, fireTaskRecordItem.getResult());//必填
            }
        }
        return map;
    }

    /**
     * 创建菜单选项
     */
    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {
        // Reuses the event-collect menu layout; of its three looked-up items only submit stays
        // visible.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_event_collect_frag, menu);
        mAction_save = menu.findItem(R.id.menu_event_collect_save);
        mAction_submit = menu.findItem(R.id.menu_event_collect_submit);
        mAction_finish = menu.findItem(R.id.menu_event_collect_finish);

        mAction_finish.setVisible(false);
        mAction_save.setVisible(false);
    }

    /**
     * 菜单选项选中事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the submit item is handled here; other items go straight to the superclass.
        if (item.getItemId() == R.id.menu_event_collect_submit) {
            // A second tap while a submit is pending is ignored.
            if (isSubmitting) {
                return false;
            }
            // Set before validation so that judgeData can clear it on failure.
            isSubmitting = true;
            // 验证电话格式是否正确
            if (!judgeData()) {
                return false;
            }

            // The spinner item's code, or "" when nothing has been selected yet.
            String result = mSelectionItem_type == null ? "" : mSelectionItem_type.getCode();
            HashMap map_data = getEditTextData();
            SysUser loginInfo = ((AppContext) getActivity().getApplication()).getLoginInfo();
            map_data.put("eventId", "");
            map_data.put("taskId", taskId);
            map_data.put("result", result);
            map_data.put("updator", loginInfo.getId());
            map_data.put("creator", loginInfo.getId());
            // Any result other than RESULT_PASS, including "", escalates the status: free becomes
            // check and then immediately recheck, so free and check both end as recheck with level
            // commonly; recheck, report and any other value end as report with level serious. A
            // pass resets to free with level qualified.
            if (!result.equals(RESULT_PASS)) {
                // mInspectionStatus is compared by calling equals on it, so it must be non-null
                // here.
                if (mInspectionStatus.equals("free")) {
                    securityLevel = "qualified";//合格
                    mInspectionStatus = "check";//巡查
                }
                // Not an else branch of the free check: a status just changed from free to check
                // is escalated again here.
                if (mInspectionStatus.equals("check")) {
                    securityLevel = "commonly";//一般
                    mInspectionStatus = "recheck";//复查
                } else {
                    securityLevel = "serious";//重大
                    mInspectionStatus = "report";//上报
                }
            } else {
                // A pass always resets the status, regardless of what it was before.
                securityLevel = "qualified";//正常
                mInspectionStatus = "free";//自由
            }
            map_data.put("securityLevel", securityLevel);
            map_data.put("inspectionStatus", mInspectionStatus);
            // The full payload, including the item keys and the updated status and level, is
            // serialized once and reused by either path below.
            final String paramJsonJson = GSONUtils.objToJson(map_data);
            // Prompt only when the code is exactly RESULT_FAIL and the new status is report; an
            // empty result escalates the status but saves directly without the prompt.
            if (result.equals(RESULT_FAIL) && PARAM_REPORT.equals(mInspectionStatus)) {
                showDialogToCreateEvent(paramJsonJson);
            } else {
                new AddTaskWorkOrderAsyncTask().execute(paramJsonJson);
            }

        }
        // Also reached after a rejected or started submit; the superclass's return value is what
        // the menu system gets.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this result code triggers a save; the "taskParamMap" extra is submitted as the save
        // payload unchanged.
        if (resultCode == EventCollectActivity.FLAG_TASK_TO_EVENT_RESULT_CODE) {
            String taskParamMap = data.getStringExtra("taskParamMap");
            new AddTaskWorkOrderAsyncTask().execute(taskParamMap);
        }
    }

    /**
     * 获取巡查记录
     */
    private void getTaskLog() {
        new getTaskReocrdAsyncTask().execute();
    }

    /**
     * Called on the handler's thread; each row gets this fragment as its listener, so toggling any
     * row runs onCheckedChanged.
     */
    private void addFireSafeView(List<FireTaskSafeItemVo> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                FireTaskRecordItem item = new FireTaskRecordItem(mContext, list.get(i));
                // Without this the failed-item summary and spinner would never update.
                item.setmListener(this);
                mFire_safe_item_list.add(item);
                mTask_safe_item_lin.addView(item);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both summaries are reset and rebuilt from all rows on every change, so the order follows
        // the rows, not the order of taps.
        mFailSafeTrouble = "";
        mFailSafeTroubleContent = "";
        if (mFire_safe_item_list != null && mFire_safe_item_list.size() > 0) {
            // 将不合格项拼接号
            for (int i = 0; i < mFire_safe_item_list.size(); i++) {
                // A row counts as failed only when getResult() equals RESULT_FAIL.
                if (mFire_safe_item_list.get(i).getResult().equals(RESULT_FAIL)) {
                    // The first failed row is added without a separator: rows with order_by 2 and
                    // 5 failing give "2,5", and contents A and B give "A;B".
                    if (StringUtils.isEmpty(mFailSafeTrouble)) {
                        mFailSafeTrouble += ((FireTaskSafeItemVo) mFire_safe_item_list.get(i).getTag()).getOrder_by();
                        mFailSafeTroubleContent += ((FireTaskSafeItemVo) mFire_safe_item_list.get(i).getTag()).getContent();
                    } else {
                        mFailSafeTrouble += "," + ((FireTaskSafeItemVo) mFire_safe_item_list.get(i).getTag()).getOrder_by();
                        mFailSafeTroubleContent += ";" + ((FireTaskSafeItemVo) mFire_safe_item_list.get(i).getTag()).getContent();
                    }
                }
            }
        }
        // With no failed rows the spinner goes to position 0 and the failure section is hidden;
        // with any failed row it goes to position 1.
        if (StringUtils.isEmpty(mFailSafeTrouble)) {
            mTask_fail_lin.setVisibility(View.GONE);
            // setSelection makes the spinner listener update mSelectionItem_type, which decides
            // the submitted result.
            mRecord_check_result.setSelection(0);
        } else {
            mTask_fail_lin.setVisibility(View.VISIBLE);
            mRecord_check_result.setSelection(1);
            // The trouble field shows the order numbers and is disabled so it only changes through
            // the checkboxes.
            mRecord_trouble.setText(mFailSafeTrouble);
            mRecord_trouble.setEnabled(false);
        }
    }

    /**
     * 检查不通过，生成事件信息
     */
    private void showDialogToCreateEvent(final String paramJson) {
        // Shown only for a failed inspection escalated to report; either button leads on,
        // accepting to the event form and cancelling to a direct save.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("复查不通过，是否新增事件?");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The inspection JSON travels with the intent under "TaskToEvent", and a second
                // map of event fields is sent as "taskParamMap".
                Intent intent = new Intent(mContext, EventCollectActivity.class);
                intent.putExtra("TaskToEvent", paramJson);
                intent.putExtra("event_type", "tasktoevent");
                Map map = new HashMap();
                // The title is added only when a place name is present, as that name plus a fixed
                // suffix.
                if (!StringUtils.isEmpty(mRecord_check_place_name.getText().toString())) {
                    map.put("event_title", mRecord_check_place_name.getText().toString() + "巡查不合格");
                }
                map.put("Address", mAddress);
                map.put("GridCode", mGridCode);
                if (!StringUtils.isEmpty(mRecord_check_time.getText().toString())) {
                    map.put("Time", mRecord_check_time.getText().toString());
                }
                map.put("Description", mFailSafeTroubleContent);
                map.put("type", "fire_type");
                intent.putExtra("taskParamMap", GSONUtils.objToJson(map));
                // Starts the event form for a result with request code 1, then clears isSubmitting
                // and finishes the host activity without saving the inspection here.
                getActivity().startActivityForResult(intent, 1);
                isSubmitting = false;
                dialog.dismiss();
                getActivity().finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling skips the event and saves the same payload directly.
                dialog.dismiss();
                new AddTaskWorkOrderAsyncTask().execute(paramJson);
            }
        });
        builder.create().show();
    }

    /**
     * Called after a successful save; vo.getData() is used as the related id that links uploaded
     * pictures to the saved record.
     */
    public void uploadFile(HttpBasicVo vo) {
        ArrayList<FileUploadVo> fileInfoVo = new ArrayList<FileUploadVo>();
        FileUploadVo addr_photo = uploadFile(mGalleryRoadPictureCtl, "上传地址图片", "fireInspection", vo.getData());
        if (addr_photo != null) {
            fileInfoVo.add(addr_photo);
        }
        // No pictures with a local path means no service is started.
        if (fileInfoVo.size() == 0) {
            return;
        }
        // 启动文件上传服务
        Intent fileuploadintent = new Intent(getActivity(), FileUploadService.class);
        // The service receives the list under "fileInfoVo"; it currently holds at most one entry.
        fileuploadintent.putParcelableArrayListExtra("fileInfoVo", fileInfoVo);
        getActivity().startService(fileuploadintent);
    }

    /**
     * The parameter shadows the field of the same name. Returns null when the controller is null
     * or holds no item with a local path.
     */
    private FileUploadVo uploadFile(GalleryController mGalleryRoadPictureCtl, String busititle, String otherinfo, String id) {
        if (mGalleryRoadPictureCtl == null) {
            return null;
        }
        SysUser loginInfo = ((AppContext) getActivity().getApplication()).getLoginInfo();
        ArrayList<String> path = new ArrayList<>();
        List<GalleryItem> girdList = mGalleryRoadPictureCtl.getGirdList();
        // Items without a local path are skipped, so only locally picked pictures are uploaded.
        for (int i = 0; i < girdList.size(); i++) {
            String localpath = girdList.get(i).getLocalpath();
            if (!StringUtils.isEmpty(localpath)) {
                path.add(localpath);
            }
        }
        // The upload's id is a JSON object carrying the user id, an empty id, module, related
        // record id and table code.
        if (path.size() > 0) {
            FileUploadVo file = new FileUploadVo();
            Map map = new HashMap();
            map.put("userId", loginInfo.getId());
            map.put("id", "");
            map.put("module", "base");
            map.put("relatedId", id);
            map.put("tableNameDbCode", "insertFireInspection");
            file.setId(GSONUtils.objToJson(map));
            file.setContextTitle(busititle);
            file.setCreator("insFireAtta");
            file.setTableTypeEnum(UploadTableType.COMMDBEX); // 表类型
            file.setFilePahts(path);
            file.setOtherinfo(otherinfo);
            return file;
        }
        return null;
    }

    /**
     * 获取消防安全状况项
     */
    public class getFireSafeItemAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        /**
         * Any dialog still showing, such as the one from the record query started just before in
         * edit mode, is dismissed before this one replaces the shared field.
         */
        @Override
        protected void onPreExecute() {
            if (mAddProgressDialog != null) {
                mAddProgressDialog.dismiss();
            }
            mAddProgressDialog = new ProgressDialog(mContext);
            mAddProgressDialog.setMessage("正在获取安全状况项...");
            mAddProgressDialog.setCancelable(false);
            mAddProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... args) {
            HttpBasicVo vo = null;
            try {
                final Message msg = Message.obtain();
                HashMap param = new HashMap();
                // The query is keyed by the record id from the arguments, which may be "".
                param.put("id", mRecordId);
                String jsonParam = GSONUtils.objToJson(param);
                vo = EvaluateBll.getComDbByQueryParam(jsonParam, "fireParameterQry");
                // A non-success response is returned without posting to the handler, so no rows
                // are added and only onPostExecute closes the dialog.
                if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
                    return vo;
                }
                Gson gson = new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss") /*时间格式设置*/
                        .create();
                List<FireTaskSafeItemVo> list = gson.fromJson(vo.getData(), new TypeToken<List<FireTaskSafeItemVo>>() {
                }.getType());
                // An empty list posts a null obj, which the handler treats as nothing to show.
                if (list != null && list.size() > 0) {
                    msg.obj = list;
                } else {
                    msg.obj = null;
                }
                // Rows are built on the handler's thread, not here in the background.
                handler.sendMessage(msg);
                return vo;
            } catch (AppException e) {
                e.printStackTrace();
                // AppException is turned into a FAIL response so onPostExecute can show its
                // message.
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo vo) {
            // Dismisses whichever dialog the shared field now points to; the handler may already
            // have dismissed it.
            mAddProgressDialog.dismiss();
            // Only FAIL is toasted; other non-success codes close the dialog silently.
            if (vo.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, "查询失败" + vo.getResponseDesc());
            }
        }

    }

    /**
     * 获取任务工单信息
     */
    public class getTaskReocrdAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
            // Unlike the check-item task, this does not dismiss an earlier dialog before replacing
            // the shared field.
            mAddProgressDialog = new ProgressDialog(mContext);
            mAddProgressDialog.setMessage("正在获取...");
            mAddProgressDialog.setCancelable(false);
            mAddProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... args) {
            HttpBasicVo vo = null;
            try {
                final Message msg = Message.obtain();
                HashMap param = new HashMap();
                param.put("id", mRecordId);
                String jsonParam = GSONUtils.objToJson(param);
                // Only the first element of the returned list is kept, delivered to the handler as
                // a TaskRecordDetailVo.
                vo = EvaluateBll.getComDbByQueryParam(jsonParam, "serviceInfoGetById");
                if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
                    return vo;
                }
                Gson gson = new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss") /*时间格式设置*/
                        .create();
                List<TaskRecordDetailVo> list = gson.fromJson(vo.getData(), new TypeToken<List<TaskRecordDetailVo>>() {
                }.getType());
                if (list != null && list.size() > 0) {
                    msg.obj = list.get(0);
                } else {
                    msg.obj = null;
                }
                handler.sendMessage(msg);
                return vo;
            } catch (AppException e) {
                e.printStackTrace();
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo vo) {
            // Same handling as the check-item task: dismiss the shared dialog, toast on FAIL only.
            mAddProgressDialog.dismiss();
            if (vo.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, "查询失败" + vo.getResponseDesc());
            }
        }

    }

    /**
     * 添加任务
     */
    public class AddTaskWorkOrderAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
            // Replaces the shared dialog field; the previous dialog is not dismissed here.
            mAddProgressDialog = new ProgressDialog(mContext);
            mAddProgressDialog.setMessage("正在提交...");
            mAddProgressDialog.setCancelable(false);
            mAddProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(String... args) {
            HttpBasicVo vo = null;
            try {
                String jsonparam = args[0];
                // Only STATUS_ADD calls the save interface; in any other status vo stays null and
                // onPostExecute reports failure.
                if (status == STATUS_ADD) {
                    return vo = TaskBLL.insertInspectionParam(jsonparam, CODE);
                }
            } catch (AppException e) {
                e.printStackTrace();
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo vo) {
            // Any non-zero response code is treated as failure. Only code 0 is reported as success
            // and starts the upload.
            mAddProgressDialog.dismiss();
            // Covers the non-add status and any null result from the save call; isSubmitting is
            // cleared so the user can try again.
            if (vo == null) {
                ToastUtils.showToast(mContext, "提交失败");
                isSubmitting = false;
                return;
            }
            if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
                ToastUtils.showToast(mContext, "提交失败" + vo.getResponseDesc());
                isSubmitting = false;
            } else {
                ToastUtils.showToast(mContext, "提交表单成功");
                isSubmitting = false;
                // Uploads are queued before the activity finishes, using the id returned by the
                // save.
                uploadFile(vo);
                getActivity().finish();
            }
        }

    }

}
