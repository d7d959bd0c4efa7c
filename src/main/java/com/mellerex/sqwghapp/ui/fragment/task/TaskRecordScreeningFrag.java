/*
 * Collects a record filter (object type and name) for a task and hands it to the hosting activity.
 * The values arrive as fragment arguments, and onCreate copies them into fields. onCreateView
 * builds the two input rows and refills them from the saved screencheck JSON. It fills the
 * object-type spinner from a parameter list chosen by task type, then tracks the selected code.
 * When the search button is pressed, name and type go into one JSON object.
 * TaskDetaillInfoActivity then swaps in a TaskRecordInquireFrag with the filter, plus a fresh copy
 * of this fragment that carries the serialized filter so it reopens prefilled.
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.activity.task.TaskDetaillInfoActivity;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: TaskRecordScreeningFrag
 * @Description: 任务记录详情 - 记录筛选页 - fragment “已上报” tab 和“未上报”tab 共用
 */
public class TaskRecordScreeningFrag extends Fragment implements View.OnClickListener {
	public static final String ARG_OBJ_TYPE = "condition_obj_type";
	public static final String ARG_OBJ_NAME = "condition_obj_name";
	public static final String ARG_SCREENCHECK = "screencheck";
	public static final String ARG_TASKFUNCTION = "condition_taskFunction";
	
	public static final String PARAM_TASK_TYPE = "taskType";//任务类型
	public static final String PARAM_TASK_ID = "taskId";//任务ID

	private Context mContext;
	private ProgressDialog mProgressDialog;
	private View view;

	private View mObjType;
	private View mObjName;

	// 筛选条件
	private String condition_taskFunction;// 当前选中的是 “已上报”的tab 还是“未上报” 的tab算
	private String condition_obj_name;//名称
	private String condition_obj_type;//类型
	private String condition_taskType;//任务类型
	private String condition_task_status;//任务状态

	/**
	 * Reset to empty name and type on every view creation by initScreenDate; the search click
	 * fills it, and its string form becomes screencheck.
	 */
	private JSONObject mScreendata;//筛选完成参数对象
	/**
	 * JSON text keyed by ARG_OBJ_NAME and ARG_OBJ_TYPE from an earlier search; empty means no
	 * earlier search, so both inputs start blank.
	 */
	private String screencheck="";//筛选参数

	// 筛选条件 view
	private Spinner mObj_type_spinner;
	private EditText mObjName_textview;
	private Button mSearch_Button;

	// 时间筛选条件
	private DateTimePickDialog mDialog;
	private String mTaskId;
	private String mGridCode;
	/**
	 * Kept index-aligned with the spinner, which is built from this list; after initData its first
	 * two entries are the placeholders "请选择" and "全部", both with empty code.
	 */
	private List<SelectionItem> typeList = new ArrayList<SelectionItem>();

	/**
	 * 创建 fragment
	 */
	public static TaskRecordScreeningFrag newInstance(String taskType,String taskFunction,String obj_type,String obj_name,String taskId,String screencheck,String gridCode,String taskStatus) {
		// Every value is stored as a string under the same key onCreate reads back, so a key
		// change must be made in both places.
		TaskRecordScreeningFrag frag = new TaskRecordScreeningFrag();
		Bundle args = new Bundle();
		args.putString(ARG_TASKFUNCTION, taskFunction);
		args.putString(PARAM_TASK_TYPE,taskType);
		args.putString(ARG_OBJ_NAME, obj_name);
		args.putString(ARG_SCREENCHECK, screencheck);
		args.putString(ARG_OBJ_TYPE, obj_type);
		args.putString(PARAM_TASK_ID, taskId);
		args.putString(PARAM_TASK_GRID_CODE, gridCode);
		args.putString(PARAM_TASK_STATUS, taskStatus);
		frag.setArguments(args);
		return frag;
	}

	public static final String PARAM_TASK_GRID_CODE = "gridCode";
	public static final String PARAM_TASK_STATUS = "taskStatus";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments every condition stays null and screencheck keeps its empty default.
		if (this.getArguments() != null) {
			condition_taskFunction = getArguments().getString(ARG_TASKFUNCTION);
			condition_obj_name = getArguments().getString(ARG_OBJ_NAME);
			condition_obj_type = getArguments().getString(ARG_OBJ_TYPE);
			condition_taskType = getArguments().getString(PARAM_TASK_TYPE);
			mTaskId = getArguments().getString(PARAM_TASK_ID);
			mGridCode = getArguments().getString(PARAM_TASK_GRID_CODE);
			screencheck = getArguments().getString(ARG_SCREENCHECK);
			condition_task_status = getArguments().getString(PARAM_TASK_STATUS);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.frag_task_record_list_screening, null, false);

		// Order matters: initView must find the widgets before initData fills them and initEvent
		// attaches listeners.
		initView();
		initData();
		initEvent();

		return view;
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		mObjType = view.findViewById(R.id.frag_task_record_list_screening_obj_type);
		mObjName = view.findViewById(R.id.frag_task_record_list_screening_obj_name);

		mObj_type_spinner = (Spinner) mObjType.findViewById(R.id.item_spinner);
		mObjName_textview =(EditText) mObjName.findViewById(R.id.item_content);
		mSearch_Button = (Button) view.findViewById(R.id.frag_task_record_list_screening_btn);
		mSearch_Button.setOnClickListener(this);

		setViewNameConfig(mObjType, "对象类型");
		setViewNameConfig(mObjName, "名称");
		
		// INVISIBLE hides the sign label but keeps its space in the row layout, unlike GONE.
		setItemSignInvisival(mObjType);
		setItemSignInvisival(mObjName);
	}
	private void setViewNameConfig(View itemView, String name) {
		TextView nameText = (TextView) itemView.findViewById(R.id.item_name);
		if (null != name && null != nameText) {
			nameText.setText(name);
		}

	}
	private void setItemSignInvisival(View itemView) {
		TextView signText = (TextView) itemView.findViewById(R.id.item_sign);

		if (null != signText) {
			signText.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 加载数据
	 */
	private void initData() {
		initScreenDate();
		try {
			JSONObject jsonObject = !StringUtils.isEmpty(screencheck)? new JSONObject(screencheck):null;
			// getString needs the key to be present; if it is missing, the JSONException jumps to
			// the catch and the spinner setup below is skipped.
			mObjName_textview.setText(jsonObject != null && !StringUtils.isEmpty(jsonObject.getString(ARG_OBJ_NAME))? jsonObject.getString(ARG_OBJ_NAME):"");
			// Four task types map to parameter codes, and visit_tasks and security_check share one
			// list; any other type keeps the list empty, leaving only the two placeholders.
			if(!StringUtils.isEmpty(condition_taskType) && "visit_tasks".equals(condition_taskType)){
				typeList = SysParamDao.getInstance().getParamListByCode("manage_population_type");
			}else if(!StringUtils.isEmpty(condition_taskType) && "inspection_tasks".equals(condition_taskType)){
				typeList = SysParamDao.getInstance().getParamListByCode("inspectionType");
			}else if(!StringUtils.isEmpty(condition_taskType) && "security_check".equals(condition_taskType)){
				typeList = SysParamDao.getInstance().getParamListByCode("manage_population_type");
			}else if(!StringUtils.isEmpty(condition_taskType) && "home_comfort".equals(condition_taskType)){
				typeList = SysParamDao.getInstance().getParamListByCode("comfortType");
			}
			// Inserting "全部" at 0 and then "请选择" at 0 gives the order 请选择, 全部, then the parameter
			// items.
			typeList.add(0, new SelectionItem("","全部",""));
			typeList.add(0, new SelectionItem("","请选择",""));
			String type = jsonObject != null ? jsonObject.getString(ARG_OBJ_TYPE): "";
			// Position stays 0 ("请选择") unless a saved type matches; e.g. a type equal to the third
			// parameter item's code gives index 4 (two placeholders plus two). A non-empty type
			// never matches the empty-code placeholders, and the last match wins.
			int position = 0;
			if(!StringUtils.isEmpty(type)){
				for (int i = 0; i < typeList.size(); i++) {
					if(typeList.get(i).getCode().equals(type)){
						position = i;
					}
				}
			}
			UIHelper.setSpinnerAdaterGravatyRight(mObj_type_spinner, typeList, mContext, position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/** 
	 * @Description：初始化筛选数据
	 * @return void 
	 */
	private void initScreenDate(){
		this.mScreendata = new JSONObject();
		try {
			mScreendata.put(ARG_OBJ_NAME, "");//名称
			mScreendata.put(ARG_OBJ_TYPE, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置事件监听
	 */
	private void initEvent() {
		mSearch_Button.setOnClickListener(this);
		mObj_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
				// Both placeholders carry an empty code, so picking either clears the type
				// condition.
				condition_obj_type = typeList.get(position).getCode();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {// 搜索按钮
		case R.id.frag_task_record_list_screening_btn:// 筛选搜索
			// The name is taken exactly as typed; an empty string is kept and passed on.
			condition_obj_name = mObjName_textview.getText().toString();
			try {
				mScreendata.put(ARG_OBJ_NAME, condition_obj_name);
				mScreendata.put(ARG_OBJ_TYPE, condition_obj_type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Saved under the same keys initData reads, so the replacement fragment restores both
			// inputs.
			screencheck = mScreendata.toString();
			// If hosted by any other activity, the click only updates the fields and no result is
			// shown.
			if (getActivity() instanceof TaskDetaillInfoActivity) {
				// The first fragment runs the query with the chosen conditions; the second is a
				// new screening page holding screencheck and the other conditions unchanged.
				switchFragment(TaskRecordInquireFrag.newinstance(condition_taskType, condition_obj_type, condition_obj_name, mTaskId,condition_taskFunction,mGridCode,condition_task_status),
						TaskRecordScreeningFrag.newInstance(condition_taskType, condition_taskFunction, condition_obj_type, condition_obj_name, mTaskId, screencheck,mGridCode,condition_task_status));// 模糊查询
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @Title: switchFragment
	 * @Description: 回退传递条件数据源
	 * @param screen_fragment
	 * @param screense_fragment2
	 * @return void
	 */
	private void switchFragment(TaskRecordInquireFrag screen_fragment, TaskRecordScreeningFrag screense_fragment2) {
		// getActivity returns null once the fragment is detached, so nothing is switched then.
		if (getActivity() == null)
			return;
		if (getActivity() instanceof TaskDetaillInfoActivity) {
			TaskDetaillInfoActivity ra = (TaskDetaillInfoActivity) getActivity();
			ra.switchContent(screen_fragment,screense_fragment2);
		}
	}

	/**
	 * 加载时间选择控件
	 */
	private void showDialog(TextView tv) {
		// Each call builds a new DateTimePickDialog bound to the given TextView, replacing the
		// previous reference.
		mDialog = null; // 重置为空
		mDialog = new DateTimePickDialog(getActivity(), null, true);
		mDialog.dateTimePicKDialog(tv);

	}

}
