/*
 * Edits one subsidy service record for a task: the target object, the subsidy year, the subsidy
 * type, the monthly amount and a remark. Arguments from newInstance set add or edit mode and the
 * task, grid and record ids. In edit mode a background lookup fetches the stored record, and a
 * Handler copies it into the form. The submit menu item gathers the form into a string map, and
 * AddTaskWorkOrderAsyncTask sends it as an insert or an update, then closes the activity on
 * success. Both AsyncTasks and the Handler share the single mAddProgressDialog field.
 */
package com.mellerex.sqwghapp.ui.fragment.task;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.ImageView;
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
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.task.TaskRecordObjectVisitPersonActivity;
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

public class TaskRecordServiceAssignmentFrag extends BaseUIFragment{

	private TextView mRecord_time;
	private Calendar mCalendar;
	private DatePickerDialog mDialog;
	private ImageView mTime_img;
	private Context mContext;
	private View mTask_service_record_time,mTask_service_record_obj;
	private View mTask_service_record_type,mTask_service_record_total_price,mTask_service_record_remark;
	private EditText mRecord_remark;
	private EditText mRecord_obj;
	private EditText mRecord_total_price;
	private Spinner mRecord_type;
	private View mView;
	private MenuItem mAction_finish;
	private MenuItem mAction_save;
	private MenuItem mAction_submit;
	/**
	 * Stays STATUS_ADD when the fragment has no arguments; STATUS_EDIT makes onCreateView load the
	 * stored record and makes submit send an update instead of an insert.
	 */
	private int status = STATUS_ADD;
	private SelectionItem mSelectionItem_type;
	private List<SelectionItem> mRecord_type_list;
	
	private String mTime_content;
	private String mPrice_content;
	private String mRemark_content;
	
	//添加时
	public static final int STATUS_ADD = 0;
	public static final int STATUS_EDIT = 1;
	
	/**
	 * These three hold the chosen object. They are filled either by onActivityResult from the
	 * picker or by setTaskLogInfo from mTaskRecordListVo, and an empty mObjectIds selects the
	 * no-object insert call.
	 */
	private String mObjectNames = "";
	private String mObjectType = "";
	private String mObjectIds = "";
	
	private ProgressDialog mAddProgressDialog;
	
	private static final String ARG_PARAM_STATUS = "status";
	private static final String ARG_PARAM_TASK_ID = "TaskID";
	private static final String ARG_PARAM_GRID_CODE = "GridCode";
	private static final String ARG_PARAM_NAMES = "names";
	private static final String ARG_PARAM_IDS = "ids";
	
	private static final String PARAM_RECORDID="recordId";
	private static final String PARAM_TASK_TYPE = "taskType";
	private String taskId;
	private String mUserId = "";
	private String mGridCode = "";
	private String mNames = "";
	private String mIds = "";
	private String mTaskType = "";
	/**
	 * Starts from the arguments and is replaced by the loaded detail's id in setTaskLogInfo; an
	 * edit submit sends it as "id".
	 */
	private String mRecordId = "";
	
	//  新增补助编码
	private static final String CODE = "serviceInformationInsert";
	//  编辑补助编码
	private static final String CODE_EDIT = "serviceInforUpdateById";
	
	/**
	 * newInstance copies only selected strings out of the list item, so this stays null unless
	 * setmTaskRecordListVo is called, and setTaskLogInfo then skips the object fields.
	 */
	private TaskRecordListVo mTaskRecordListVo;
	private TaskRecordDetailVo mTaskRecordDetailVo;
	
    private String attaIds;
    
	public void setmTaskRecordListVo(TaskRecordListVo mTaskRecordListVo) {
		this.mTaskRecordListVo = mTaskRecordListVo;
	}

	/**
	 * Each string argument falls back to "" when the list item's value is empty, so onCreate reads
	 * non-null strings when the getters return null.
	 */
	public static TaskRecordServiceAssignmentFrag newInstance(int status, TaskRecordListVo mTaskRecordListVo) {
		TaskRecordServiceAssignmentFrag fragment = new TaskRecordServiceAssignmentFrag();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_STATUS, status);
		args.putString(ARG_PARAM_TASK_ID, !StringUtils.isEmpty(mTaskRecordListVo.getmTaskId()) ? mTaskRecordListVo.getmTaskId() : "");
		args.putString(ARG_PARAM_GRID_CODE, !StringUtils.isEmpty(mTaskRecordListVo.getmGridCode()) ? mTaskRecordListVo.getmGridCode() : "");
		args.putString(ARG_PARAM_NAMES, !StringUtils.isEmpty(mTaskRecordListVo.getmNames()) ? mTaskRecordListVo.getmNames() : "");
		args.putString(ARG_PARAM_IDS, !StringUtils.isEmpty(mTaskRecordListVo.getmIds()) ? mTaskRecordListVo.getmIds() : "");
		args.putString(PARAM_TASK_TYPE, !StringUtils.isEmpty(mTaskRecordListVo.getmTaskType()) ? mTaskRecordListVo.getmTaskType() : "");
		args.putString(PARAM_RECORDID, !StringUtils.isEmpty(mTaskRecordListVo.getmRecordId()) ? mTaskRecordListVo.getmRecordId() : "");
		fragment.setArguments(args);
		return fragment;
	}

	public TaskRecordServiceAssignmentFrag() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			status = getArguments().getInt(ARG_PARAM_STATUS);
			taskId = getArguments().getString(ARG_PARAM_TASK_ID);
			mGridCode = getArguments().getString(ARG_PARAM_GRID_CODE);
			mNames = getArguments().getString(ARG_PARAM_NAMES);
			mIds = getArguments().getString(ARG_PARAM_IDS);
			mTaskType = getArguments().getString(PARAM_TASK_TYPE);
			mRecordId = getArguments().getString(PARAM_RECORDID);
		}
		// Reads the logged-in user's id from the application object; the cast assumes the
		// application class is AppContext.
		AppContext mAppContext = (AppContext) getActivity().getApplication();
		SysUser user = mAppContext.getLoginInfo();
		mUserId = user.getId();
		mContext = getActivity();
		// Without this call onCreateOptionsMenu is never invoked and the submit item never
		// appears.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_task_service_record_assignment, container, false);
		// initView must run first because initNameData and initSpinner look up their widgets
		// inside the row containers it finds.
		initView();
		initNameData();
		initSpinner();
		// setTaskLogInfo runs right away, while the fetch is still pending, so only the list-item
		// object fields can fill in here; the Handler calls it again once the detail arrives.
		if (status == STATUS_EDIT) {
			getTaskLog();
			setTaskLogInfo();
		}
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mRecord_obj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opening the picker requires a grid code. Without one the user only sees a toast.
				if (StringUtils.isEmpty(mGridCode)) {
					ToastUtils.showToast(mContext, "网格为空，不能选择对象");
				} else if(!StringUtils.isEmpty(mGridCode)){
					Intent intent = new Intent(mContext, TaskRecordObjectVisitPersonActivity.class);
					intent.putExtra("Name", mNames);
					intent.putExtra("userId", mIds);
					intent.putExtra("obj_type_code", mTaskType);
					intent.putExtra("GridCode", mGridCode);
					// The current names, ids, type code and grid are passed to the picker.
					// onActivityResult checks only the result code, not this request code 0.
					startActivityForResult(intent, 0);
				}
			}
		});
		mRecord_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The spinner adapter is built from mRecord_type_list, so the adapter position
				// indexes the same list. If no selection event fires, mSelectionItem_type stays
				// null and submit sends an empty subsidyType.
				mSelectionItem_type = mRecord_type_list.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mTime_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog_date();				
			}
		});
	}
	
	private void showDialog_date() {
		mDialog = null;
		// A new Calendar each time makes the picker open on the current year, with month index 0
		// and day 1 as the starting month and day.
		mCalendar = Calendar.getInstance();
		mDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Only the year is written to the field, so picking any day in year Y stores just
				// the digits of Y.
				mRecord_time.setText("" + year);
			}
		}, mCalendar.get(Calendar.YEAR), 0, 1);
		mDialog.setTitle("选择补助年份");
		// 只保留年份选择，隐藏月、日
		hideDatePickerField("day");
		hideDatePickerField("month");
		mDialog.show();
	}

	private void hideDatePickerField(String name) {
		// getIdentifier returns 0 when the platform has no view with this name. In that case
		// nothing is hidden and the full date picker stays visible.
		int id = Resources.getSystem().getIdentifier(name, "id", "android");
		View field = id == 0 ? null : mDialog.getDatePicker().findViewById(id);
		if (field != null) {
			field.setVisibility(View.GONE);
		}
	}

	private void initView() {
		mTask_service_record_obj=mView.findViewById(R.id.frag_task_service_record_obj);
		mTask_service_record_time=mView.findViewById(R.id.frag_task_service_record_time);
		mTask_service_record_type=mView.findViewById(R.id.frag_task_service_type);
		mTask_service_record_total_price=mView.findViewById(R.id.frag_task_service_total_price);
		mTask_service_record_remark=mView.findViewById(R.id.frag_task_service_record_remark);
		initEditText();
	}
	
	private void initEditText() {
		// Every row container reuses the same item_content id, so each lookup is scoped to its own
		// container rather than to mView.
		mRecord_obj=(EditText) mTask_service_record_obj.findViewById(R.id.item_content);
		mRecord_total_price=(EditText) mTask_service_record_total_price.findViewById(R.id.item_content);
		mRecord_remark=(EditText) mTask_service_record_remark.findViewById(R.id.item_content);
		mRecord_time=(TextView) mTask_service_record_time.findViewById(R.id.item_content);
		
		mRecord_obj.setBackgroundResource(R.drawable.spinner_background_arrow);
		// The object field is not focusable, so a tap reaches the click listener that opens the
		// picker and no keyboard appears.
		mRecord_obj.setFocusable(false);
		mTime_img=(ImageView) mTask_service_record_time.findViewById(R.id.item_img);
		mTime_img.setImageResource(R.drawable.ic_calendar);
	}
	
	private void initNameData() {
		// Sets each row's item_name label, then calls UIHelper.setViewSignInvisible on every row.
		setViewNameConfig(mTask_service_record_obj, "任务对象");
		setViewNameConfig(mTask_service_record_total_price, "月补助金额(元)");
		setViewNameConfig(mTask_service_record_remark, "备注");
		setViewNameConfig(mTask_service_record_time, "补助年份");
		setViewNameConfig(mTask_service_record_type, "补助类型");
		UIHelper.setViewSignInvisible(mTask_service_record_obj);
		UIHelper.setViewSignInvisible(mTask_service_record_total_price);
		UIHelper.setViewSignInvisible(mTask_service_record_remark);
		UIHelper.setViewSignInvisible(mTask_service_record_time);
		UIHelper.setViewSignInvisible(mTask_service_record_type);
		
	}

	private void setViewNameConfig(View view, String name) {
		TextView mTextView = (TextView) view.findViewById(R.id.item_name);
		if (name != null) {
			mTextView.setText(name);
		}
	}

	private void initSpinner() {
		mRecord_type = (Spinner) mTask_service_record_type.findViewById(R.id.item_spinner);
		// Spinner entries come from system parameters under code "subsidy_type". Position 0 is
		// passed here; setTaskLogInfo later calls the same helper with a matched index.
		mRecord_type_list = SysParamDao.getInstance().getParamListByCode("subsidy_type");
		UIHelper.setSpinnerAdaterGravatyRight(mRecord_type, mRecord_type_list,mContext,0);
	}
	
	private void getEditTextData() {
		// Each field is stored as its text, or "" when StringUtils.isEmpty says it is empty. This
		// runs at submit time, so any values set earlier by setTaskLogInfo are overwritten by what
		// the form now shows.
		mTime_content = !StringUtils.isEmpty(mRecord_time.getText().toString()) ? mRecord_time.getText().toString() : "";
		mPrice_content = !StringUtils.isEmpty(mRecord_total_price.getText().toString()) ? mRecord_total_price.getText().toString() : "";
		mRemark_content = !StringUtils.isEmpty(mRecord_remark.getText().toString()) ? mRecord_remark.getText().toString() : "";
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The shared event-collect menu is inflated, and only its submit item is left visible.
		inflater.inflate(R.menu.menu_event_collect_frag, menu);
		mAction_save = menu.findItem(R.id.menu_event_collect_save);
		mAction_submit = menu.findItem(R.id.menu_event_collect_submit);
		mAction_finish = menu.findItem(R.id.menu_event_collect_finish);
		mAction_finish.setVisible(false);
		mAction_save.setVisible(false);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.menu_event_collect_submit) {
			if (!judgeData()) {
				// Returns without building the map or starting a request when judgeData rejects
				// the form.
				return false;
			}
			getEditTextData();
			AppContext mAppContext = (AppContext) getActivity().getApplication();
			SysUser user = mAppContext.getLoginInfo();
			Map<String, String> map = new HashMap<String, String>();
			map.put("taskId", taskId);
			// serviceObjectId and objectId both carry the same object ids.
			map.put("serviceObjectId", mObjectIds);
			map.put("objectId", mObjectIds);
			map.put("objectType", mObjectType);
			map.put("subsidyType", mSelectionItem_type == null ? "" : mSelectionItem_type.getCode());
			// The single year string goes into both subsidyYear and checkDate.
			map.put("subsidyYear", mTime_content);
			map.put("subsidyAmount", mPrice_content);
			map.put("checkDate",mTime_content);
			// updator and creator are both set to the current user's id, in add mode and in edit
			// mode alike.
			map.put("updator", user.getId());
			map.put("remarks",mRemark_content);
			map.put("creator", user.getId());
			// The request runs off the main thread. The menu event still falls through to the
			// superclass return below.
			new AddTaskWorkOrderAsyncTask().execute(map);
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult( requestCode, resultCode, data);  
		  // Only results carrying RESULT_CODE_RECORD update the object fields and the displayed
		  // names; any other result leaves the previous choice in place.
		  if (resultCode == TaskRecordObjectVisitPersonActivity.RESULT_CODE_RECORD) {
			  mObjectIds = data.getExtras().getString("objIds");
			  mObjectNames = data.getExtras().getString("objNames");
			  mObjectType = data.getExtras().getString("objType");
			  mRecord_obj.setText(mObjectNames);
		  }
	}

	private boolean judgeData() {
		// TODO  判断当前内容是否合格
		return true;
	}
	
	public class AddTaskWorkOrderAsyncTask extends AsyncTask<Map<String, String>, Void, HttpBasicVo> {

		@Override
		protected void onPreExecute() {
			mAddProgressDialog = new ProgressDialog(mContext);
			mAddProgressDialog.setMessage("正在提交...");
			mAddProgressDialog.setCancelable(false);
			mAddProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(Map<String, String>... params) {
			HttpBasicVo vo = null;
			try {
				// Add mode chooses one of two insert calls depending on whether an object was
				// picked. Edit mode sends the same map with the record id added.
				if (status == STATUS_ADD) {
					String param = GSONUtils.objToJson(params[0]);
					if (StringUtils.isEmpty(mObjectIds)) {
						vo = TaskBLL.addTaskRecordWithNoObject(param, CODE);
					} else {
						vo = TaskBLL.addTaskRecordWithObject(param, CODE);
					}
				} else {
					Map<String, String> mEditParamsMap = params[0];
					// The caller's map itself gets the "id" key before serialization, so the
					// update body matches the insert body plus "id".
					mEditParamsMap.put("id", mRecordId);
					String param = GSONUtils.objToJson(mEditParamsMap);
					vo = TaskBLL.updateTaskLog(param, CODE_EDIT);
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
			// Dismisses the dialog created in onPreExecute through the shared field, before the
			// result toast.
			mAddProgressDialog.dismiss();
			// Any non-zero code counts as failure; only code 0 is shown as success and closes the
			// activity.
			if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mContext, "提交失败" + vo.getResponseDesc());
			} else {
				ToastUtils.showToast(mContext, "提交表单成功");
				getActivity().finish();
			}

		}
	}
	/**
	 * 获取工作日志
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The shared progress dialog is dismissed here too. It is also dismissed in the fetch
			// task's onPostExecute, whichever comes first.
			if (mAddProgressDialog != null) {
				mAddProgressDialog.dismiss();
			}
			// The instanceof test already excludes null, so an empty result list (obj null)
			// changes nothing on the form.
			if (msg.obj != null && msg.obj instanceof TaskRecordDetailVo) {
				mTaskRecordDetailVo = (TaskRecordDetailVo) msg.obj;
				if (mTaskRecordDetailVo != null) {
					setTaskLogInfo();
				}
			}
		}
	};
	
	private void getTaskLog() {
		// Fetches the record asynchronously. The form is filled later by the Handler, not by this
		// call.
		new getTaskReocrdAsyncTask().execute();
	}
	
	public class getTaskReocrdAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

		@Override
		protected void onPreExecute() {
			mAddProgressDialog = new ProgressDialog(mContext);
			mAddProgressDialog.setMessage("正在获取...");
			mAddProgressDialog.setCancelable(false);
			mAddProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo vo = null;
			try{
				Message msg = Message.obtain();
				Map<String, String> map = new HashMap<String, String>();
				List<TaskRecordListVo> mData = new ArrayList<TaskRecordListVo>();
				// The lookup is keyed only by mRecordId from the arguments, serialized as a
				// one-entry JSON object.
				map.put("id", mRecordId);
				String param = GSONUtils.objToJson(map);
				vo = EvaluateBll.getComDbByQueryParam(param, "serviceInfoGetById");
				// A message reaches the Handler only when the response code is SUCCESS; any other
				// code just returns the response object.
				if(vo.getResponseCode() == HttpBasicVo.SUCCESS){
					 Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					 List<TaskRecordDetailVo> list = gson.fromJson(vo.getData(), new TypeToken<List<TaskRecordDetailVo>>(){}.getType());
					 // Data is parsed as a list of details with a "yyyy-MM-dd HH:mm:ss" date
					 // format, and only the first element is used.
					 if (list != null && list.size() > 0) {
						 msg.obj = list.get(0);
					 }else {
						 msg.obj = null;
					 }
					 handler.sendMessage(msg);
				}
			}catch (AppException e) {
				e.printStackTrace();
				vo = new HttpBasicVo();
				vo.setResponseCode(HttpBasicVo.FAIL);
				vo.setResponseDesc(e.getMessage());
			}
			return vo;
		}
		
		@Override
		protected void onPostExecute(HttpBasicVo vo) {
			mAddProgressDialog.dismiss();
			// Only code FAIL produces a toast. Other non-success codes end silently with the
			// dialog dismissed.
			if (vo.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext, "查询失败" + vo.getResponseDesc());
			}
		}
	}
	
	private void setTaskLogInfo() {
		
		// In edit mode the object cannot be changed; the field stays disabled even if no list item
		// was supplied.
		mRecord_obj.setEnabled(false);
		if (mTaskRecordListVo != null) {
			mObjectNames = !StringUtils.isEmpty(mTaskRecordListVo.getName()) ? mTaskRecordListVo.getName() : "";
			mObjectIds =  !StringUtils.isEmpty(mTaskRecordListVo.getObject_id()) ? mTaskRecordListVo.getObject_id() : "";
			mObjectType = !StringUtils.isEmpty(mTaskRecordListVo.getObject_type()) ? mTaskRecordListVo.getObject_type() : "";
			mRecord_obj.setText(mTaskRecordListVo.getName());
		}
		if (mTaskRecordDetailVo != null) {
			// The detail's own id replaces mRecordId, so a later update targets the record the
			// server returned.
			mRecordId = mTaskRecordDetailVo.getId();
			//补助年份
			String time = mTaskRecordDetailVo.getSubsidy_year();
			// Each value is copied only when non-empty, so an empty stored value leaves the field
			// and its cached content as they were.
			if (!StringUtils.isEmpty(time)) {
				mTime_content = time;
				mRecord_time.setText(time);
			}
			//补助金额
			String money = mTaskRecordDetailVo.getSubsidy_amount();
			if (!StringUtils.isEmpty(money)) {
				mPrice_content = money;
				mRecord_total_price.setText(money);
			}
			//其他备注信息 
			String remarks = mTaskRecordDetailVo.getRemarks();
			if (!StringUtils.isEmpty(remarks)) {
				mRemark_content = remarks;
				mRecord_remark.setText(remarks);
			}
			//补助类型
			String serviceType = mTaskRecordDetailVo.getSubsidy_type();
			// Requires initSpinner to have filled mRecord_type_list first. Each matching code
			// rebuilds the adapter at that index, so with duplicate codes the last match wins;
			// with no match the spinner keeps position 0.
			for (int i = 0; i < mRecord_type_list.size(); i++) {
				// Comparison is by parameter code. A null stored type never equals a code, so the
				// spinner is left unchanged.
				if (mRecord_type_list.get(i).getCode().equals(serviceType)) {
					UIHelper.setSpinnerAdaterGravatyRight(mRecord_type, mRecord_type_list,mContext,i);
				}
			}
		}
	}

}
