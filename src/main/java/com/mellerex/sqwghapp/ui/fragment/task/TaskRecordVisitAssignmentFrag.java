/*
 * A form for recording a visit against a task. It is created with a TaskRecordListVo whose strings
 * go into fragment arguments, shows labelled rows with a spinner and three radio groups filled
 * from system-parameter lists, and in edit mode loads the stored record by id on a background
 * task. That task hands the record to a main-thread handler, which fills the form. The person
 * field opens a picker activity whose result sets the object ids, names and type. Submit packs the
 * fields into a string map, sends it as JSON as an insert or an update, and after success queues
 * the attached pictures to an upload service and closes the activity.
 */
package com.mellerex.sqwghapp.ui.fragment.task;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.mellerex.sqwghapp.entity.Task.TaskRecordDetailVo;
import com.mellerex.sqwghapp.entity.Task.TaskRecordListVo;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.task.TaskRecordObjectVisitPersonActivity;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 走访部件
 *
 */
public class TaskRecordVisitAssignmentFrag extends BaseUIFragment {
    /**
     * status picks the branch in two places: onCreateView loads the record only for STATUS_EDIT,
     * and the submit task inserts for STATUS_ADD and updates for anything else.
     */
    public static final int STATUS_ADD = 0;
    public static final int STATUS_EDIT = 1;
    /**
     * Argument keys that newInstance writes and onCreate reads back, so each pair must stay
     * identical.
     */
    private static final String ARG_PARAM_STATUS = "status";
    private static final String ARG_PARAM_TASK_ID = "TaskID";
    private static final String ARG_PARAM_GRID_CODE = "GridCode";
    private static final String ARG_PARAM_NAMES = "names";
    private static final String ARG_PARAM_IDS = "ids";
    private static final String ARG_PARAM_TASK_TYPE = "taskType";
    private static final String ARG_PARAM_RECORDID = "recordId";
    private static final String ARG_PARAM_ADDRESS = "address";
    /**
     * Set in onCreateOptionsMenu, where save and finish are hidden, so submit is the only visible
     * action.
     */
    private MenuItem mAction_save;
    private MenuItem mAction_submit;
    private MenuItem mAction_finish;
    private Context mContext;

    /**
     * Row containers from the layout; each row has its own item_name and item_content children, so
     * widgets are looked up inside the row rather than in mView.
     */
    private View mView;
    private View mTask_record_obj;
    private View mTask_record_time;
    private View mTask_record_way;
    private View mTask_record_reason;
    private View mTask_record_description;
    private View mTask_record_step;
    private View mTask_record_content;
    private View mTask_record_remark;


    private EditText mRecord_obj;
    private Spinner mWay;
    private EditText mRecord_reason;
    private EditText mRecord_description;
    private EditText mRecord_step;
    private EditText mRecord_content;
    private EditText mRecord_remark;
    private TextView mRecord_time;
    private ImageView mTime_img;

    /**
     * Radio groups whose buttons are built in initSpinner with each button id equal to its list
     * index, which the change listeners and setTaskLogInfo both rely on.
     */
    private RadioGroup mTask_record_status_Rg_List;
    private RadioGroup mTask_record_result_Rg_List;
    private RadioGroup mTask_record_grade_Rg_List;

    /**
     * Option lists from SysParamDao; the way list alone gets a placeholder at index 0, so spinner
     * positions map straight into it.
     */
    private List<SelectionItem> mRecord_way_ListItem;
    private List<SelectionItem> mRecord_status_ListItem;
    private List<SelectionItem> mRecord_result_ListItem;
    private List<SelectionItem> mRecord_grade_ListItem;

    /**
     * Current choices; status, result and grade stay null until a button is checked, and submit
     * sends "" for a null one.
     */
    private SelectionItem mSelectionItem_way;
    private SelectionItem mSelectionItem_status;
    private SelectionItem mSelectionItem_result;
    private SelectionItem mSelectionItem_grade;

    private DatePickerDialog mDialog;
    private Calendar mCalendar;

    /**
     * Shared by both async tasks and the handler; each task replaces it in onPreExecute, so only
     * the latest dialog is dismissed.
     */
    private ProgressDialog mAddProgressDialog;

    /**
     * Holds the picked pictures (at most 5, set in loadfileupUi) whose local paths are uploaded
     * after a successful submit.
     */
    private GridView mGridView = null;
    private GalleryController mGalleryCtl = null;
    /**
     * Sent as the attaIds entry of the JSON id built for the picture upload.
     */
    private String attaIds;
    /**
     * CODE names the insert call and is also the creator of the upload record; CODE_EDIT names the
     * update call.
     */
    private static final String CODE = "stableVisitRecordIns";
    private static final String CODE_EDIT = "stableVisitRecordUpdById";
    private static final String VISIT_IMG = "visitImg";
    private static final String PARAM_RECORDID = "recordId";
    // 走访形式
    private static final String PARAM_VISIT_FORM = "visit_form";
    private static final String PARAM_TASK_TYPE = "taskType";
    // 近况动态
    private static final String PARAM_RECENT_DYNAMICS = "recent_dynamics";
    // 访谈结果
    private static final String PARAM_VISIT_RESULT = "visit_result";
    // 风险度
    private static final String PARAM_RISK_EVALUATE = "risk_evaluate";

    /**
     * Filled by the picker result or, in edit mode, from the list entry; an empty mObjectIds makes
     * the add branch use the no-object insert.
     */
    private String mObjectNames = "";
    private String mObjectType = "";
    private String mObjectIds = "";
    private String mUserId = "";
    /**
     * Stays STATUS_ADD when the fragment has no arguments.
     */
    private int status = STATUS_ADD;
    private String taskId;
    private String mGridCode = "";
    private String mNames = "";
    private String mIds = "";
    private String mTaskType = "";
    /**
     * Snapshots of the text fields taken by getEditTextData just before the submit map is built.
     */
    private String mTime_content;
    private String mReason_content;
    private String mDescription_content;
    private String mStep_content;
    private String mContent_content;
    private String mRemark_content;
    /**
     * Record id used both as the query key when loading and as the id added to the map on update.
     */
    private String mRecordId = "";
    private String mExecute_person_content;
    private String mAddress = "";
    /**
     * Not stored by newInstance, so the caller sets it through this setter; setTaskLogInfo reads
     * it to fill the person field and object fields in edit mode.
     */
    private TaskRecordListVo mTaskRecordListVo;
    public void setmTaskRecordListVo(TaskRecordListVo taskRecordListVo) {
        mTaskRecordListVo = taskRecordListVo;
    }

    /**
     * Filled only by the handler once the record query returns.
     */
    private TaskRecordDetailVo mTaskRecordDetailVo;
    /**
     * Copies seven strings from the list entry into the arguments, turning empty values into "",
     * so onCreate reads back "" rather than an absent value for each.
     */
    public static TaskRecordVisitAssignmentFrag newInstance(int status, TaskRecordListVo taskRecordListVo) {
        TaskRecordVisitAssignmentFrag fragment = new TaskRecordVisitAssignmentFrag();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_STATUS, status);
        args.putString(ARG_PARAM_TASK_ID,
                StringUtils.isEmpty(taskRecordListVo.getmTaskId()) ? "" : taskRecordListVo.getmTaskId());
        args.putString(ARG_PARAM_GRID_CODE,
                StringUtils.isEmpty(taskRecordListVo.getmGridCode()) ? "" : taskRecordListVo.getmGridCode());
        args.putString(ARG_PARAM_NAMES,
                StringUtils.isEmpty(taskRecordListVo.getmNames()) ? "" : taskRecordListVo.getmNames());
        args.putString(ARG_PARAM_IDS,
                StringUtils.isEmpty(taskRecordListVo.getmIds()) ? "" : taskRecordListVo.getmIds());
        args.putString(ARG_PARAM_TASK_TYPE,
                StringUtils.isEmpty(taskRecordListVo.getmTaskType()) ? "" : taskRecordListVo.getmTaskType());
        args.putString(ARG_PARAM_RECORDID,
                StringUtils.isEmpty(taskRecordListVo.getmRecordId()) ? "" : taskRecordListVo.getmRecordId());
        args.putString(ARG_PARAM_ADDRESS,
                StringUtils.isEmpty(taskRecordListVo.getAddress()) ? "" : taskRecordListVo.getAddress());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the defaults above stay: add mode, empty strings, and a null taskId.
        if (getArguments() != null) {
            status = getArguments().getInt(ARG_PARAM_STATUS);
            taskId = getArguments().getString(ARG_PARAM_TASK_ID);
            mGridCode = getArguments().getString(ARG_PARAM_GRID_CODE);
            mNames = getArguments().getString(ARG_PARAM_NAMES);
            mIds = getArguments().getString(ARG_PARAM_IDS);
            mTaskType = getArguments().getString(ARG_PARAM_TASK_TYPE);
            mRecordId = getArguments().getString(ARG_PARAM_RECORDID);
            mAddress = getArguments().getString(ARG_PARAM_ADDRESS);
        }
        // Login user id and context are taken here, so the fragment must be attached to an
        // activity whose application is an AppContext with a logged-in user.
        mUserId = ((AppContext) getActivity().getApplication()).getLoginInfo().getId();
        mContext = getActivity();
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initView finds the widgets that initNameData and initSpinner use, and
        // initSpinner builds the radio buttons that setTaskLogInfo checks by index.
        mView = inflater.inflate(R.layout.frag_task_record_assignment, container, false);
        initView();
        initNameData();
        initSpinner();
        loadfileupUi(mView);
        // The record loads asynchronously, so this direct setTaskLogInfo call fills only the
        // list-entry part while the detail is still null; the handler calls it again when the
        // detail arrives.
        if (status == STATUS_EDIT) {
            getTaskLog();
            setTaskLogInfo();
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here, after onCreateView has found every widget.
        mRecord_obj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty grid code stops the picker with a toast; past this return the second
                // check is always true.
                if (StringUtils.isEmpty(mGridCode)) {
                    ToastUtils.showToast(mContext, "网格为空，不能选择对象");
                    return;
                }
                if (!StringUtils.isEmpty(mGridCode)) {
                    // The picker gets the preset names, ids, type code and grid; its answer
                    // arrives in onActivityResult, which switches on the result code.
                    Intent intent = new Intent(mContext, TaskRecordObjectVisitPersonActivity.class);
                    intent.putExtra("Name", mNames);
                    intent.putExtra("userId",mIds);
                    intent.putExtra("obj_type_code", mTaskType);
                    intent.putExtra("GridCode", mGridCode);
                    startActivityForResult(intent, 0);
                }
            }
        });
        mWay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mRecord_way_ListItem because the adapter was built from that
                // same list; position 0 is the placeholder with code "".
                mSelectionItem_way = mRecord_way_ListItem.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // checkedId equals the child index because initSpinner set each button id to its index, so
        // getChildAt(checkedId) returns the checked button and its tag is the matching
        // SelectionItem. For example, checking the third button gives checkedId 2 and list item 2.
        mTask_record_status_Rg_List.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 根据ID获取RadioButton的实例
                SelectionItem item = (SelectionItem) ((RadioButton) group.getChildAt(checkedId)).getTag();
                mSelectionItem_status = item;
            }
        });
        mTask_record_result_Rg_List.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 根据ID获取RadioButton的实例
                SelectionItem item = (SelectionItem) ((RadioButton) group.getChildAt(checkedId)).getTag();
                mSelectionItem_result = item;
            }
        });
        mTask_record_grade_Rg_List.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 根据ID获取RadioButton的实例
                SelectionItem item = (SelectionItem) ((RadioButton) group.getChildAt(checkedId)).getTag();
                mSelectionItem_grade = item;
            }
        });
        // The calendar icon is the only way to set the time, since the time row is a TextView.
        mTime_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog_date();

            }
        });
    }

    private void showDialog_date() {
        mDialog = null;
        // A new Calendar on each open, so the picker always starts at today rather than at the
        // last chosen date.
        mCalendar = Calendar.getInstance(); // 当时的年月日
        // 创建一个日期对话框，以当前年月日为初始值，选择后将日期写入走访时间
        mDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, hence +1, and nothing is zero-padded: year Y,
                // month index 2, day 5 gives "Y-3-5".
                mRecord_time.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        mDialog.setTitle("选择完成时限");
        mDialog.show();
    }

    /**
     * Finds the row containers; initEditText must run after because it searches inside them.
     */
    private void initView() {
        mTask_record_obj = mView.findViewById(R.id.frag_task_record_obj);
        mTask_record_time = mView.findViewById(R.id.frag_task_record_time);
        mTask_record_way = mView.findViewById(R.id.frag_task_record_way);
        mTask_record_reason = mView.findViewById(R.id.frag_task_record_reason);
        mTask_record_description = mView.findViewById(R.id.frag_task_record_descrition);
        mTask_record_step = mView.findViewById(R.id.frag_task_record_step);
        mTask_record_content = mView.findViewById(R.id.frag_task_record_content);
        mTask_record_remark = mView.findViewById(R.id.frag_task_record_remark);

        mTask_record_status_Rg_List = (RadioGroup) mView.findViewById(R.id.frag_task_record_status_radio_group);
        mTask_record_result_Rg_List = (RadioGroup) mView.findViewById(R.id.frag_task_record_result_radio_group);
        mTask_record_grade_Rg_List = (RadioGroup) mView.findViewById(R.id.frag_task_record_grade_radio_group);

        initEditText();
    }

    private void initEditText() {
        // Every row reuses the id item_content, so each lookup is scoped to its own row container.
        mRecord_obj = (EditText) mTask_record_obj.findViewById(R.id.item_content);
        mWay = (Spinner) mTask_record_way.findViewById(R.id.item_spinner);
        mRecord_reason = (EditText) mTask_record_reason.findViewById(R.id.item_content);
        mRecord_description = (EditText) mTask_record_description.findViewById(R.id.item_content);
        mRecord_step = (EditText) mTask_record_step.findViewById(R.id.item_content);
        mRecord_content = (EditText) mTask_record_content.findViewById(R.id.item_content);
        mRecord_remark = (EditText) mTask_record_remark.findViewById(R.id.item_content);

        mRecord_time = (TextView) mTask_record_time.findViewById(R.id.item_content);
        // The person field cannot take focus, so its text comes only from the picker result or the
        // loaded record.
        mRecord_obj.setBackgroundResource(R.drawable.spinner_background_arrow);
        mRecord_obj.setFocusable(false);
        mTime_img = (ImageView) mTask_record_time.findViewById(R.id.item_img);
        mTime_img.setImageResource(R.drawable.ic_calendar);
    }

    /**
     * Labels each row and calls UIHelper.setViewSignInvisible on each of the eight rows.
     */
    private void initNameData() {
        setViewNameConfig(mTask_record_obj, "走访人员");
        setViewNameConfig(mTask_record_way, "走访形式");
        setViewNameConfig(mTask_record_reason, "走访原因");
        setViewNameConfig(mTask_record_description, "近况简述");
        setViewNameConfig(mTask_record_step, "采取措施");
        setViewNameConfig(mTask_record_content, "交谈内容");
        setViewNameConfig(mTask_record_remark, "备注");
        setViewNameConfig(mTask_record_time, "走访时间");

        UIHelper.setViewSignInvisible(mTask_record_obj);
        UIHelper.setViewSignInvisible(mTask_record_way);
        UIHelper.setViewSignInvisible(mTask_record_reason);
        UIHelper.setViewSignInvisible(mTask_record_description);
        UIHelper.setViewSignInvisible(mTask_record_step);
        UIHelper.setViewSignInvisible(mTask_record_content);
        UIHelper.setViewSignInvisible(mTask_record_remark);
        UIHelper.setViewSignInvisible(mTask_record_time);

    }

    /**
     * A null name leaves whatever label the row layout already shows.
     */
    private void setViewNameConfig(View view, String name) {
        TextView nameTextView = (TextView) view.findViewById(R.id.item_name);
        if (name != null) {
            nameTextView.setText(name);
        }
    }

    private void initSpinner() {
        // The four lists come from SysParamDao by parameter code; the placeholder insert below
        // changes the returned way list itself.
        mRecord_way_ListItem = SysParamDao.getInstance().getParamListByCode(PARAM_VISIT_FORM);
        mRecord_status_ListItem = SysParamDao.getInstance().getParamListByCode(PARAM_RECENT_DYNAMICS);
        mRecord_result_ListItem = SysParamDao.getInstance().getParamListByCode(PARAM_VISIT_RESULT);
        mRecord_grade_ListItem = SysParamDao.getInstance().getParamListByCode(PARAM_RISK_EVALUATE);
        // Placeholder at index 0 shifts every parameter by one: parameter k sits at spinner
        // position k+1.
        mRecord_way_ListItem.add(0, new SelectionItem("", "请选择", ""));
        UIHelper.setSpinnerAdaterGravatyRight(mWay, mRecord_way_ListItem, mContext, 0);
        mTask_record_status_Rg_List.removeAllViews();
        int size = mRecord_status_ListItem.size();
        // Buttons are inflated with no parent, so they have no layout params until addView gives
        // them the group's LinearLayout-based params; the margins are therefore set after addView.
        for (int i = 0; i < size; i++) {
            SelectionItem item = mRecord_status_ListItem.get(i);
            RadioButton rb = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.com_radio_btn, null);
            rb.setText(item.getName());
            rb.setTag(item);
            rb.setId(i);
            mTask_record_status_Rg_List.addView(rb);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rb.getLayoutParams();
            int space_5 = getActivity().getApplication().getResources().getDimensionPixelSize(R.dimen.space_5);
            params.setMargins(space_5, 0, space_5, space_5);
            rb.setLayoutParams(params);
        }
        // Same build as the status group, for visit results: tag the item, id equal to the index.
        mTask_record_result_Rg_List.removeAllViews();
        int size2 = mRecord_result_ListItem.size();
        for (int i = 0; i < size2; i++) {
            SelectionItem item = mRecord_result_ListItem.get(i);
            RadioButton rb = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.com_radio_btn, null);
            rb.setText(item.getName());
            rb.setTag(item);
            rb.setId(i);
            mTask_record_result_Rg_List.addView(rb);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rb.getLayoutParams();
            int space_5 = getActivity().getApplication().getResources().getDimensionPixelSize(R.dimen.space_5);
            params.setMargins(space_5, 0, space_5, space_5);
            rb.setLayoutParams(params);
        }
        // Same build again for risk grades; setTaskLogInfo checks these buttons by index.
        mTask_record_grade_Rg_List.removeAllViews();
        int size3 = mRecord_grade_ListItem.size();
        for (int i = 0; i < size3; i++) {
            SelectionItem item = mRecord_grade_ListItem.get(i);
            RadioButton rb = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.com_radio_btn, null);
            rb.setText(item.getName());
            rb.setTag(item);
            rb.setId(i);
            mTask_record_grade_Rg_List.addView(rb);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rb.getLayoutParams();
            int space_5 = getActivity().getApplication().getResources().getDimensionPixelSize(R.dimen.space_5);
            params.setMargins(space_5, 0, space_5, space_5);
            rb.setLayoutParams(params);
        }
    }

    /**
     * 获得editText输入数据
     */
    private void getEditTextData() {
        // Each value is the field text, or "" when StringUtils.isEmpty reports it empty.
        mTime_content = !StringUtils.isEmpty(mRecord_time.getText().toString()) ? mRecord_time.getText().toString() : "";
        mReason_content =
                !StringUtils.isEmpty(mRecord_reason.getText().toString()) ? mRecord_reason.getText().toString() : "";
        mDescription_content =
                !StringUtils.isEmpty(mRecord_description.getText().toString()) ? mRecord_description.getText()
                        .toString() : "";
        mStep_content = !StringUtils.isEmpty(mRecord_step.getText().toString()) ? mRecord_step.getText().toString() : "";
        mContent_content =
                !StringUtils.isEmpty(mRecord_content.getText().toString()) ? mRecord_content.getText().toString() : "";
        mRemark_content =
                !StringUtils.isEmpty(mRecord_remark.getText().toString()) ? mRecord_remark.getText().toString() : "";
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu resource is shared with other screens; only the submit item stays visible here.
        inflater.inflate(R.menu.menu_event_collect_frag, menu);

        mAction_save = menu.findItem(R.id.menu_event_collect_save);
        mAction_submit = menu.findItem(R.id.menu_event_collect_submit);
        mAction_finish = menu.findItem(R.id.menu_event_collect_finish);
        mAction_finish.setVisible(false);
        mAction_save.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only submit is handled; other items fall through to the super call.
        if (item.getItemId() == R.id.menu_event_collect_submit) {
            if (!judgeData()) {
                return false;
            }
            getEditTextData();
            // The creator is the current login user, read again at submit time.
            SysUser sysUser = ((AppContext) getActivity().getApplication()).getLoginInfo();
            Map<String, String> params = new HashMap<String, String>();
            params.put("taskId", taskId);
            // mObjectType fills taskLogType, objectType and bevisitorType; bevisitorType is put
            // twice with the same value, so the map holds one entry.
            params.put("taskLogType", mObjectType);
            params.put("creator", sysUser.getId());
            params.put("objectId", mObjectIds);
            params.put("objectType", mObjectType);
            params.put("bevisitorType", mObjectType);
            params.put("visitTime", mTime_content);
            params.put("visitResult", mSelectionItem_result == null ? "" : mSelectionItem_result.getCode());
            // If the placeholder is selected, its code "" is sent as visitForm.
            params.put("visitForm", mSelectionItem_way.getCode());
            params.put("riskEvaluate", mSelectionItem_grade!=null?mSelectionItem_grade.getCode():"");
            params.put("bevisitorId", mObjectIds);// 被走访人ID
            params.put("recentDynamics", mSelectionItem_status == null ? "" : mSelectionItem_status.getCode());// 近况动态
            params.put("recentQuo", mDescription_content);// 近况简述
            params.put("measures", mStep_content);// 采取措施
            params.put("conversations", mContent_content);//交谈内容
            params.put("visitPersonnel", mObjectNames);//走访人
            params.put("remarks", mRemark_content);//备注
            params.put("bevisitorType", mObjectType);
            params.put("visitReason", mReason_content);

            // The same map is sent for add and edit; in edit mode the task adds the record id to
            // it before sending.
            new AddTaskWorkOrderAsyncTask().execute(params);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's RESULT_CODE_RECORD is handled, whatever the request code; other result
        // codes leave the fields unchanged.
        switch (resultCode) {
        case TaskRecordObjectVisitPersonActivity.RESULT_CODE_RECORD:
            mObjectIds = data.getExtras().getString("objIds");
            mObjectNames = data.getExtras().getString("objNames");
            mObjectType = data.getExtras().getString("objType");
            mRecord_obj.setText(mObjectNames);
            break;
        }
    }

    // 根据recordId获取走访日志
    private void getTaskLog() {
        new getTaskReocrdAsyncTask().execute();
    }

    private void setTaskLogInfo() {
        // In edit mode the person cannot be changed, so the object ids from the list entry are the
        // ones resent.
        mRecord_obj.setEnabled(false);
        if (mTaskRecordListVo != null) {
            // Object fields come from the list entry so the update carries the same object id and
            // type.
            mObjectNames = StringUtils.isEmpty(mTaskRecordListVo.getName()) ? "" : mTaskRecordListVo.getName();
            mObjectIds = StringUtils.isEmpty(mTaskRecordListVo.getObject_id()) ? "" : mTaskRecordListVo.getObject_id();
            mObjectType = StringUtils.isEmpty(mTaskRecordListVo.getObject_type()) ? "" : mTaskRecordListVo.getObject_type();
            mRecord_obj.setText(mTaskRecordListVo.getName());
        }
        // Null on the first call from onCreateView; filled when the handler passes in the loaded
        // record.
        if (mTaskRecordDetailVo != null) {
            String visit_time = mTaskRecordDetailVo.getVisit_time();
            if (!StringUtils.isEmpty(visit_time)) {
                mTime_content = visit_time;
                mRecord_time.setText(visit_time);
            }
            mRecord_reason.setText(StringUtils.isEmpty(mTaskRecordDetailVo.getVisit_reason()) ? ""
                                                                                              : mTaskRecordDetailVo
                                                                                                      .getVisit_reason());
            mRecord_description.setText(StringUtils.isEmpty(mTaskRecordDetailVo.getRecent_quo()) ? ""
                                                                                                 : mTaskRecordDetailVo
                                                                                                         .getRecent_quo());
            // The stored visit form code is looked up in the parameters, and the spinner moves
            // only when a matching entry exists.
            SelectionItem selectionItem =
                    SysParamDao.getInstance().getParamByCode(
                            PARAM_VISIT_FORM,
                            StringUtils.isEmpty(mTaskRecordDetailVo.getVisit_form()) ? ""
                                                                                     : mTaskRecordDetailVo
                                                                                             .getVisit_form());
            if (selectionItem != null) {
                UIHelper.setSpinnerSelectionByCode(mWay, mRecord_way_ListItem, selectionItem.getCode());
            }

            mRecord_content.setText(StringUtils.isEmpty(mTaskRecordDetailVo.getConversations()) ? ""
                                                                                                 : mTaskRecordDetailVo
                                                                                                         .getConversations());
            mRecord_remark.setText(StringUtils.isEmpty(mTaskRecordDetailVo.getRemarks()) ? "" : mTaskRecordDetailVo
                    .getRemarks());
            mRecord_step.setText(!StringUtils.isEmpty(mTaskRecordDetailVo.getMeasures()) ? mTaskRecordDetailVo.getMeasures()
                                                                                         : "");
            // 根据记录选中对应的单选项
            String visitGrade = mTaskRecordDetailVo.getRisk_evaluate();
            String visitStatus = mTaskRecordDetailVo.getRecent_dynamics();
            String visitResult = mTaskRecordDetailVo.getVisit_result();

            // status
            for (int i = 0; i < mRecord_status_ListItem.size(); i++) {
                SelectionItem item = mRecord_status_ListItem.get(i);
                if (!StringUtils.isEmpty(visitStatus) && visitStatus.equals(item.getCode())) {
                    RadioButton radioBtn = (RadioButton) mTask_record_status_Rg_List.getChildAt(i);
                    radioBtn.setChecked(true);
                }
            }

            // grade
            for (int i = 0; i < mRecord_grade_ListItem.size(); i++) {
                SelectionItem item = mRecord_grade_ListItem.get(i);
                if (!StringUtils.isEmpty(visitGrade) && visitGrade.equals(item.getCode())) {
                    RadioButton radioBtn = (RadioButton) mTask_record_grade_Rg_List.getChildAt(i);
                    radioBtn.setChecked(true);
                }
            }
            // result
            for (int i = 0; i < mRecord_result_ListItem.size(); i++) {
                SelectionItem item = mRecord_result_ListItem.get(i);
                if (!StringUtils.isEmpty(visitResult) && visitResult.equals(item.getCode())) {
                    RadioButton radioBtn = (RadioButton) mTask_record_result_Rg_List.getChildAt(i);
                    radioBtn.setChecked(true);
                }
            }

        }
    }

    /**
     * Pictures shown three per row, at most five, in the attachment grid.
     */
    private void loadfileupUi(View view) {
        mGridView = (GridView) view.findViewById(R.id.task_record_attachment);
        mGalleryCtl = new GalleryController(this, mGridView);
        mGalleryCtl.setMaxCount(5);
        mGalleryCtl.setNumColumn(3);
        mGalleryCtl.startExecute();
    }

    /**
     * The response data of a successful submit is used as the record id in the upload JSON; at
     * most one upload record is built, and the service starts only when there is one.
     */
    private void uploadFile(HttpBasicVo httpBasicVo) {
        String id = httpBasicVo.getData();
        ArrayList<FileUploadVo> list = new ArrayList<FileUploadVo>();
        String otherInfo4Audio = "上传走访图片";
        FileUploadVo fileUploadVo = uploadFile(mGalleryCtl, otherInfo4Audio, VISIT_IMG, id);
        if (fileUploadVo != null) {
            list.add(fileUploadVo);
        }
        if (list.size() == 0) {
            return;
        }
        // list中有多个fileinfo vo,组成附件按照队列进行发送
        Intent intent = new Intent(getActivity(), FileUploadService.class);
        // The service gets the whole list as parcelables and takes over the upload, so it keeps
        // going after this activity finishes.
        intent.putParcelableArrayListExtra("fileInfoVo", list);
        getActivity().startService(intent);
    }

    /**
     * Gathers the non-empty local paths from the gallery and wraps them, with a JSON id of user
     * id, record id and attaIds, into one FileUploadVo. It returns null when there is no
     * controller or no path. In the call above, contextTitle is the caption text and otherInfo is
     * VISIT_IMG.
     */
    private FileUploadVo uploadFile(GalleryController galleryController, String contextTitle, String otherInfo,
                                    String id) {
        if (galleryController == null) return null;
        SysUser sysUser = ((AppContext) getActivity().getApplication()).getLoginInfo();
        ArrayList<String> localpaths = new ArrayList<String>();
        List<GalleryItem> gridList = galleryController.getGirdList();
        for (int i = 0; i < gridList.size(); i++) {
            GalleryItem galleryItem = gridList.get(i);
            String localpath = galleryItem.getLocalpath();
            if (!StringUtils.isEmpty(localpath)) {
                localpaths.add(localpath);
            }
        }
        if (localpaths.size() > 0) {
            FileUploadVo record = new FileUploadVo();
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("userId", sysUser.getId());
            data.put("id", id);
            data.put("attaIds", attaIds);
            record.setId(GSONUtils.objToJson(data));
            record.setContextTitle(contextTitle);
            record.setCreator(CODE);
            record.setTableTypeEnum(UploadTableType.COMMDB);
            record.setFilePahts(localpaths);
            record.setOtherinfo(otherInfo);
            return record;
        }
        return null;
    }

    /**
     * Returns true on every call, so submit goes ahead whatever the field values are.
     */
    private boolean judgeData() {
        return true;
    }

    /**
     * Loads one visit record by mRecordId and posts it to the handler; onPostExecute shows a toast
     * only for a failure.
     */
    public class getTaskReocrdAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {


        @Override
        protected void onPreExecute() {
            mAddProgressDialog = new ProgressDialog(mContext);
            mAddProgressDialog.setMessage("正在提交...");
            mAddProgressDialog.setCancelable(false);
            mAddProgressDialog.show();
        }

        /**
         * A success is parsed as a list of records with dates in the form yyyy-MM-dd HH:mm:ss. The
         * first element, or null for an empty list, goes to the handler, and a non-success
         * response is only returned.
         */
        protected HttpBasicVo doInBackground(String... params) {
            HttpBasicVo httpBasicVo;
            try {
                Message msg = Message.obtain();
                Map<String, String> map = new HashMap<String, String>();
                List<String> list = new ArrayList<String>();
                map.put("id", mRecordId);
                String json = GSONUtils.objToJson(map);
                httpBasicVo = EvaluateBll.getComDbByQueryParam(json, "stableVisitRecordGetById");
                if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    Gson gson =
                            new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    List<TaskRecordDetailVo> jsonToList =
                            gson.fromJson(httpBasicVo.getData(), new TypeToken<List<TaskRecordDetailVo>>() {}.getType());
                    if (jsonToList != null && jsonToList.size() > 0) {
                        msg.obj = jsonToList.get(0);
                    } else {
                        msg.obj = null;
                    }
                    // The handler was created on the main thread with the fragment, so
                    // setTaskLogInfo runs on the UI thread even though this send comes from the
                    // background.
                    handler.sendMessage(msg);
                }
            } catch (AppException e) {
                e.printStackTrace();
                httpBasicVo = new HttpBasicVo();
                httpBasicVo.setResponseCode(HttpBasicVo.FAIL);
                httpBasicVo.setResponseDesc(e.getMessage());
            }
            return httpBasicVo;
        }

        /**
         * The dialog may already have been dismissed by the handler; only FAIL shows a toast, and
         * other non-success codes close quietly.
         */
        protected void onPostExecute(HttpBasicVo result) {
            mAddProgressDialog.dismiss();
            if (result.getResponseCode() == HttpBasicVo.FAIL) {
                ToastUtils.showToast(mContext, "查询失败" + result.getResponseDesc());
                return;
            }
        }
    }


    /**
     * Takes the loaded record: it dismisses the progress dialog, ignores a null or non-record
     * object, and otherwise stores the record and refills the form.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (mAddProgressDialog !=null){
                mAddProgressDialog.dismiss();
            }
            if (msg.obj != null) {
                if (msg.obj instanceof TaskRecordDetailVo) {
                    mTaskRecordDetailVo = (TaskRecordDetailVo) msg.obj;
                    if (mTaskRecordDetailVo != null) {
                        setTaskLogInfo();
                    }
                }
            }
        };
    };

    /**
     * Sends the form map and, on success, queues the pictures and closes the screen.
     */
    public class AddTaskWorkOrderAsyncTask extends AsyncTask<Map<String, String>, Void, HttpBasicVo> {


        @Override
        protected void onPreExecute() {
            mAddProgressDialog = new ProgressDialog(mContext);
            mAddProgressDialog.setMessage("正在提交...");
            mAddProgressDialog.setCancelable(false);
            mAddProgressDialog.show();
        }

        protected HttpBasicVo doInBackground(Map<String, String>... params) {
            HttpBasicVo httpBasicVo;
            try {
                // In add mode the insert with no object is used when no person was picked, and the
                // insert with an object otherwise; both use CODE.
                if (status == STATUS_ADD) {
                    String json = GSONUtils.objToJson(params[0]);
                    if (StringUtils.isEmpty(mObjectIds)) {
                        httpBasicVo = TaskBLL.addTaskRecordWithNoObject(json, CODE);
                    } else {
                        httpBasicVo = TaskBLL.addTaskRecordWithObject(json, CODE);
                    }

                } else {
                    // In edit mode the record id is added to the caller's map and sent with
                    // CODE_EDIT.
                    Map<String, String> p = params[0];
                    p.put("id",mRecordId);
                    httpBasicVo = TaskBLL.updateTaskLog(GSONUtils.objToJson(p), CODE_EDIT);
                }
            } catch (AppException e) {
                e.printStackTrace();
                httpBasicVo = new HttpBasicVo();
                httpBasicVo.setResponseCode(HttpBasicVo.FAIL);
                httpBasicVo.setResponseDesc(e.getMessage());
            }
            return httpBasicVo;

        }

        /**
         * Any non-zero code counts as failure here. After success the pictures are queued and the
         * screen is closed, and the upload continues in the service.
         */
        protected void onPostExecute(HttpBasicVo result) {
            mAddProgressDialog.dismiss();
            if (result.getResponseCode() != HttpBasicVo.SUCCESS) {
                ToastUtils.showToast(mContext, "提交失败" + result.getResponseDesc());
                return;
            }
            ToastUtils.showToast(mContext, "提交表单成功");
            // result's data is passed on as the record id for the picture upload, in edit mode as
            // well as add.
            uploadFile(result);
            getActivity().finish();
        }

    }
}
