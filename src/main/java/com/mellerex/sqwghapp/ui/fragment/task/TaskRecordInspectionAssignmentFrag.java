/*
 * Shows a form for writing or editing an inspection record for a task and sends it to the server.
 * newInstance packs the task's ids, grid code, names, type and record id into arguments, which
 * onCreate unpacks. onCreateView builds the form and fills the risk-level radio group from system
 * parameters. In edit mode the saved record is fetched on a background task and handed to a
 * Handler, which fills the form. Picking an object goes through
 * TaskRecordObjectVisitPersonActivity and comes back in onActivityResult. The submit menu item
 * collects the form into a string map that AddTaskWorkOrderAsyncTask sends as JSON, choosing add
 * or update by the status argument.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

/**
 * 记录工单/日志事件收集/巡查情况-巡查记录
 */
public class TaskRecordInspectionAssignmentFrag extends BaseUIFragment {
	

  //字段名
    private static final String VISIT_IMG = "visitImg";//访问图标
    private static final String PARAM_TASK_TYPE = "taskType";//任务类型
    private static final String PARAM_RECENT_DYNAMICS = "recent_dynamics";
    private static final String PARAM_VISIT_RESULT = "visit_result";//访问结果
    private static final String PARAM_VISIT_FORM = "visit_form";//访问形式
    private static final String PARAM_RISK_EVALUATE = "risk_evaluate";
    private static final String PARAM_RECORDID = "recordId";//记录id
    /**
     * Service code for adding a record; CODE_EDIT is the one for updating, and
     * AddTaskWorkOrderAsyncTask picks between them by status.
     */
    private static final String CODE = "inspectionRecordInsert";//添加巡查记录
    private static final String CODE_EDIT = "inspectionRecordUpdate";
    private static final String ARG_PARAM_GRID_CODE = "GridCode";
    private static final String ARG_PARAM_IDS = "ids";
    private static final String ARG_PARAM_NAMES = "names";
    private static final String ARG_PARAM_STATUS = "status";

    /* 定义任务类型通用item 查询条件字段*/
    private static final String ARG_PARAM_TASK_ID = "TaskID";

    /* 状态 */
    public static final int STATUS_ADD = 0;//添加
    /**
     * STATUS_EDIT makes onCreateView load the record named by mRecordId and makes submit send an
     * update keyed by that id; STATUS_ADD, the default, sends an insert.
     */
    public static final int STATUS_EDIT = 1;//修改

    private Context mContext;
    
    private MenuItem mAction_save;//保存

    private MenuItem mAction_submit;//提交

    private MenuItem mAction_finish;//完成

    /* Item定义 */
    private View mTask_inspection_record_obj;//对象
    private View mTask_inspection_record_time;//时间
    private View mTask_inspection_content;//内容
    private View mTask_inspection_question;//问题
    private View mTask_inspection_result;//结果
    private View mTask_inspection_remark;//备注
    private RadioGroup mTask_inspection_grade;//风险等级
    
    /* EditText */

    private EditText mRecord_obj;//对象

    private EditText mRecord_content;//内容
    private EditText mRecord_question;//问题
    private EditText mRecord_result;//结果
    private EditText mRecord_remark;//备注

    /* 检查日期 */
    private TextView mRecord_time;//时间
    private Calendar mCalendar;//日历
    private DatePickerDialog mDialog;
    private ImageView mTime_img;//时间图标
    
    
    private ProgressDialog mAddProgressDialog;//加载进度条
    private TaskRecordDetailVo mTaskRecordDetailVo;//记录工单详细内容
    /**
     * Risk-level options in the order their radio buttons were added, so index i in this list is
     * also child i and view id i in the radio group.
     */
    private List<SelectionItem> mRecord_grade_ListItem;//风险等级
    
    /*选择巡查员回传的字段  */
    private int status = STATUS_ADD;//状态
    private String mObjectNames = "";//对象名称
    private String mObjectType = "";//对象类型
    /**
     * Filled from the chooser result or, in edit mode, from mTaskRecordListVo; when it is empty,
     * an insert uses the no-object call.
     */
    private String mObjectIds = "";//对象id
    /**
     * Null until a radio button is checked, either by the user or by setTaskLogInfo matching the
     * saved code.
     */
    private SelectionItem mSelectionItem_grade;//选中的风险等级
    
    private String attaIds;
    
    /**
     * Set only through setmTaskRecordListVo, so it is null unless the host calls that setter;
     * setTaskLogInfo reads the object's name, id and type from it.
     */
    private  TaskRecordListVo mTaskRecordListVo;//记录工单/日志/事件  
    
    /* 界面跳转接受和传递数据*/
    private String mUserId = "";
    private String mGridCode = "";
    private String mNames = "";
    private String mIds = "";
    private String mTaskType = "";
    /**
     * Id of the record being edited; sent as "id" both in the load query and in the update map.
     */
    private String mRecordId = "";
    
    private String taskId;//任务id
    
    /*选择参数值后填充界面数据*/
    private String mTime_content;   //日期
    private String mQuestion_content;
    private String mResult_content;
    private String mContent_content;
    private String mRemark_content;
    private String mExecute_person_content;
    private View mView;


	/**
	 * Has to be called before the view is created for edit mode to show the object, because the
	 * list item itself is not kept in the arguments.
	 */
	public void setmTaskRecordListVo(TaskRecordListVo mTaskRecordListVo) {
		this.mTaskRecordListVo = mTaskRecordListVo;
	}

	/**
	 * Copies each text field of the list item into the arguments, turning null or empty values
	 * into "", so onCreate reads non-null strings, also after recreation.
	 */
	public static TaskRecordInspectionAssignmentFrag newInstance(int status,TaskRecordListVo mTaskRecordListVo){
	   TaskRecordInspectionAssignmentFrag item = new TaskRecordInspectionAssignmentFrag();
	    Bundle bundle = new Bundle();
	    bundle.putInt(ARG_PARAM_STATUS, status);
	    bundle.putString(ARG_PARAM_TASK_ID,StringUtils.isEmpty(mTaskRecordListVo.getmTaskId())?"":mTaskRecordListVo.getmTaskId());
	    bundle.putString(ARG_PARAM_GRID_CODE,StringUtils.isEmpty(mTaskRecordListVo.getmGridCode())?"":mTaskRecordListVo.getmGridCode());
	    bundle.putString(ARG_PARAM_NAMES,StringUtils.isEmpty(mTaskRecordListVo.getmNames())?"":mTaskRecordListVo.getmNames());
	    bundle.putString(ARG_PARAM_IDS,StringUtils.isEmpty(mTaskRecordListVo.getmIds())?"":mTaskRecordListVo.getmIds());
	    bundle.putString(PARAM_TASK_TYPE,StringUtils.isEmpty(mTaskRecordListVo.getmTaskType())?"":mTaskRecordListVo.getmTaskType());
	    bundle.putString(PARAM_RECORDID,StringUtils.isEmpty(mTaskRecordListVo.getmRecordId())?"":mTaskRecordListVo.getmRecordId());
	    
	    item.setArguments(bundle);
	    return item;
   }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the defaults remain: add mode, empty strings, and a null taskId.
		if (getArguments() != null) {
			status = getArguments().getInt(ARG_PARAM_STATUS);
			taskId = getArguments().getString(ARG_PARAM_TASK_ID);
			mGridCode = getArguments().getString(ARG_PARAM_GRID_CODE);
			mNames = getArguments().getString(ARG_PARAM_NAMES);
			mIds = getArguments().getString(ARG_PARAM_IDS);
			mTaskType = getArguments().getString(PARAM_TASK_TYPE);
			mRecordId = getArguments().getString(PARAM_RECORDID);
		}
		// Requires an attached activity and a logged-in user at this point.
		mUserId = ((AppContext) getActivity().getApplication()).getLoginInfo().getId();
		mContext = getActivity();
		// Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
		// fragment.
		setHasOptionsMenu(true);

	}

	@SuppressWarnings({ "unused", "static-access" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 mView = inflater.inflate(R.layout.frag_task_inspection_record_assignment, container, false);
		// The order matters: initNameData and initSpinner use the views that initView finds.
		initView(); // 初始化界面文件
		initNameData(); // 初始化属性item数据
		initSpinner();//初始化风险等级选项
		if (status == STATUS_EDIT) {
			//任务编辑
			getTaskLog();
			setTaskLogInfo();//填充内容

			}
			return mView;
		}

	/**
	 *相应任务类型的界面交互事件
	 *
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	  
	//巡查对象选择事件
		mRecord_obj.setOnClickListener(new View.OnClickListener() {
					// The chooser gets the task's names, ids, type and grid code; its answer is
					// read in onActivityResult.
					public void onClick(View v) {
						if (StringUtils.isEmpty(mGridCode)) {
							ToastUtils.showToast(mContext, "网格为空，不能选择对象");
						} else {
							if (!StringUtils.isEmpty(mGridCode)) {
								Intent item_event_collect = new Intent(
										mContext,
										TaskRecordObjectVisitPersonActivity.class);
								item_event_collect.putExtra("Name", mNames);
								item_event_collect.putExtra("userId", mIds);
								item_event_collect.putExtra("obj_type_code",mTaskType);
								item_event_collect.putExtra("GridCode",mGridCode);
								startActivityForResult(item_event_collect, 0);
							}
						}
					}
				});

		/* 风险等级选择 */
		mTask_inspection_grade.setOnCheckedChangeListener(new  RadioGroup.OnCheckedChangeListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Works because initSpinner gave each button its list index as id, so checkedId
				// equals the child index; with three levels, checking the second gives checkedId 1
				// and child 1, whose tag is its SelectionItem.
				RadioButton rb = (RadioButton)group.getChildAt(checkedId);
			  mSelectionItem_grade = (SelectionItem)rb.getTag();
			}
		}); 
		
		// The calendar icon, not the date text, opens the picker.
		mTime_img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog_date();
			}
		});

	}
	/**
	 * 巡查日期选择
	 */
	private void showDialog_date() {
		// Builds a new dialog each time, opened at the current date.
		mDialog = null;
		mCalendar = Calendar.getInstance();
		mDialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					/** 选择日历时间 */
					public void onDateSet(DatePicker view, int year, int month,
							int dayOfMonth) {
						// 月份从0开始
						month = month + 1;
						// Months from the picker start at 0, hence the +1 above; parts are not
						// zero-padded, so month index 2 with day 5 ends in "-3-5".
						mRecord_time.setText(year + "-" + month + "-"+ dayOfMonth);
					}
				}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH));
		mDialog.setTitle("选择完成时限");
		mDialog.show();
	}

	/**
	 * 界面初始化
	 */
	private void initView(){
		
		/* 分别设置各个Item */
		mTask_inspection_record_obj = mView.findViewById(R.id.frag_task_inspection_record_obj);
		mTask_inspection_record_time = mView.findViewById(R.id.frag_task_inspection_record_time);
		mTask_inspection_content = mView.findViewById(R.id.frag_task_inspection_record_content);
		mTask_inspection_question = mView.findViewById(R.id.frag_task_inspection_record_question);
		mTask_inspection_result = mView.findViewById(R.id.frag_task_inspection_record_result);
		mTask_inspection_remark = mView.findViewById(R.id.frag_task_inspection_record_remark);
		mTask_inspection_grade = (RadioGroup) mView.findViewById(R.id.frag_task_inspection_record_grade);
		/* 初始化Item中的EditText */
		initEditText();
	}
	    
	/**
	 * 初始化各个Item内容
	 */
	private void initEditText(){
		/*分别设置Item内容 */
		mRecord_obj = (EditText) mTask_inspection_record_obj.findViewById(R.id.item_content);//巡查对象
		// Every item layout holds its field under the same id item_content, so each lookup is
		// scoped to its own item view.
		mRecord_content = (EditText) mTask_inspection_content.findViewById(R.id.item_content);//巡查内容
		mRecord_remark = (EditText) mTask_inspection_remark.findViewById(R.id.item_content);//备注
		// The date is a TextView, filled only by the date picker or by setTaskLogInfo.
		mRecord_time = (TextView) mTask_inspection_record_time.findViewById(R.id.item_content);//巡查时间
		mRecord_question = (EditText) mTask_inspection_question.findViewById(R.id.item_content);
		mRecord_result = (EditText) mTask_inspection_result.findViewById(R.id.item_content);
	
		
		/* 设置背景和指针 */
		mRecord_obj.setBackgroundResource(R.drawable.spinner_background_arrow);
		// Not focusable, so a tap opens the object chooser instead of the keyboard.
		mRecord_obj.setFocusable(false);
		/*设置时间获取图标*/
		mTime_img= (ImageView) mTask_inspection_record_time.findViewById(R.id.item_img);
		mTime_img.setImageResource(R.drawable.ic_calendar);	
		
		}
	
	/**
	 * 初始化所有Item的名称
	 */
	private void initNameData() {
		setViewNameConfig(mTask_inspection_record_obj, "任务对象");// 巡查对象
		setViewNameConfig(mTask_inspection_content, "巡查内容");// 内容
		setViewNameConfig(mTask_inspection_remark, "备注");// 备注
		setViewNameConfig(mTask_inspection_record_time, "检查日期");// 时间
		setViewNameConfig(mTask_inspection_question, "发现的问题");
		setViewNameConfig(mTask_inspection_result, "结论及要求");
		

		/* 全部把红色的*屏蔽掉 */
		UIHelper.setViewSignInvisible(mTask_inspection_record_obj);
		UIHelper.setViewSignInvisible(mTask_inspection_content);
		UIHelper.setViewSignInvisible(mTask_inspection_remark);
		UIHelper.setViewSignInvisible(mTask_inspection_record_time);
		UIHelper.setViewSignInvisible(mTask_inspection_question);
		UIHelper.setViewSignInvisible(mTask_inspection_result);
		
	}
	
	/**
	 * 设置Item的名称
	 */
	private void setViewNameConfig(View view, String name) {
		TextView nameTv = (TextView) view.findViewById(R.id.item_name);
		// A null name leaves the layout's own label in place.
		if (name != null) {
			nameTv.setText(name);
		}
	}
	
	/**
	 * 风险等级选项,对接后台基础参数值
	 */
	private void initSpinner() {
		// 风险等级选择列表
		mRecord_grade_ListItem = SysParamDao.getInstance().getParamListByCode(PARAM_RISK_EVALUATE);
		// Clears any buttons from the layout before adding one per parameter.
		mTask_inspection_grade.removeAllViews();

		for (int i = 0; i < mRecord_grade_ListItem.size(); i++) {
			SelectionItem item = mRecord_grade_ListItem.get(i);
			// Inflated without a parent, so it has no layout params until addView supplies them.
			RadioButton radioButton = (RadioButton)LayoutInflater.from(mContext).inflate(R.layout.com_radio_btn, null);
            radioButton.setText(item.getName());
            radioButton.setTag(item);
            // The id equals the list index; the check listener and setTaskLogInfo both rely on
            // this.
            radioButton.setId(i);
            mTask_inspection_grade.addView(radioButton);
			// Read after addView because the group has then given the button LinearLayout params;
			// a margin of space_5 is set on all four sides.
			LinearLayout.LayoutParams para  = ( LinearLayout.LayoutParams ) radioButton.getLayoutParams();
			int param = getActivity().getApplication().getResources()
					.getDimensionPixelSize(R.dimen.space_5);
			para.setMargins(param, param, param, param);
			radioButton.setLayoutParams(para);
		}

	}
	
	/** 获取EditText数据 */
	private void getEditTextData() {
		// Copies each field's text into the matching string field, with "" for empty input; it
		// runs just before the request map is built, so what is on screen at that moment is what
		// gets sent.
		mTime_content = StringUtils.isEmpty(mRecord_time.getText().toString()) ? "" : mRecord_time.getText().toString();
		mQuestion_content = StringUtils.isEmpty(mRecord_question.getText().toString()) ? "" : mRecord_question.getText().toString();
		mResult_content = StringUtils.isEmpty(mRecord_result.getText().toString()) ? "" : mRecord_result.getText().toString();
		mContent_content = StringUtils.isEmpty(mRecord_content.getText().toString()) ? "" : mRecord_content.getText().toString();
		mRemark_content = StringUtils.isEmpty(mRecord_remark.getText().toString()) ? "" : mRecord_remark.getText().toString();

	}

	/**
	 * 界面提交按钮添加
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_event_collect_frag, menu);
		mAction_save = menu.findItem(R.id.menu_event_collect_save);
		mAction_submit = menu.findItem(R.id.menu_event_collect_submit);
		mAction_finish = menu.findItem(R.id.menu_event_collect_finish);
		// Only the submit item stays visible.
		mAction_finish.setVisible(false);
		mAction_save.setVisible(false);
		
	}

	/**
	 * 提交表单数据
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_event_collect_submit) {
			if(!judgeData()){
				return false;
			}else{
				getEditTextData();//获取EditText的数据
				SysUser user = ((AppContext) getActivity().getApplication()).getLoginInfo();
				Map<String, String> map = new HashMap<String, String>();
				map.put("taskId",taskId);
				// The same object id goes under two keys, and the object type likewise under
				// objectType and bevisitorType.
				map.put("checkObjectId", mObjectIds);
				map.put("objectId", mObjectIds);
				map.put("objectType", mObjectType);
				map.put("content", mContent_content);
				map.put("problem", mQuestion_content);
				map.put("bevisitorType", mObjectType);
				// mSelectionItem_grade is set only when a risk level radio button is checked.
				// judgeData always returns true, so this line runs even when no level has been
				// picked, and then an empty code is sent.
				map.put("riskEvaluate", mSelectionItem_grade == null ? "" : mSelectionItem_grade.getCode());//风险等级
				map.put("checkDate", mTime_content);
				map.put("conclusion", mResult_content);
				map.put("remarks", mRemark_content);
				// creator takes the user's id and checker the user's name.
				map.put("creator", user.getId());
				map.put("checker", user.getName());
				// The request runs in the background; this method goes on at once and returns the
				// superclass result.
				new AddTaskWorkOrderAsyncTask().execute(map);
			}
			
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 参数和判断函数结果返回函数
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
   
		// 巡查对象和巡查人员
		     if (resultCode == TaskRecordObjectVisitPersonActivity.RESULT_CODE_RECORD) {
			// Only the result code is checked, not requestCode; the returned ids, names and type
			// replace the current selection, and the names are shown in the object field.
			mObjectIds = data.getExtras().getString("objIds");
			mObjectNames = data.getExtras().getString("objNames");
			mObjectType = data.getExtras().getString("objType");//获取对象的类型
		    mRecord_obj.setText(mObjectNames);
		    
	}
}

	/**
	 * 任务编辑接口调用,查询当前单据内容
	 */
	private void getTaskLog() {
		// Returns at once; the form is filled later from the handler.
		new getTaskReocrdAsyncTask().execute();

	}

	/**
	 * 填充Item信息
	 */
	private void setTaskLogInfo() {
		// 设置任务列表数据
		mRecord_obj.setEnabled(false);
		// Object data comes from the list item, not from the record detail; the object field is
		// disabled just above, so the object cannot be changed while editing.
		if (mTaskRecordListVo != null) {
			mObjectNames = StringUtils.isEmpty(mTaskRecordListVo.getName())?"":mTaskRecordListVo.getName();
			mObjectIds = StringUtils.isEmpty(mTaskRecordListVo.getObject_id())
					?"":mTaskRecordListVo.getObject_id();
		    mObjectType = StringUtils.isEmpty(mTaskRecordListVo.getObject_type())?"":mTaskRecordListVo.getObject_type();
			mRecord_obj.setText(mTaskRecordListVo.getName());
		}
	   /*赋值获取参数*/
		if(mTaskRecordDetailVo != null) {
			// Each field is written only when the saved value is non-empty; otherwise the form
			// keeps what it already shows.
			String date_content = mTaskRecordDetailVo.getCheck_date();   //日期
			if(!StringUtils.isEmpty(date_content)){
				mTime_content = date_content;
				mRecord_time.setText(date_content);
			} 
			
			String content = mTaskRecordDetailVo.getContent();   //内容
			if(!StringUtils.isEmpty(content)){
				mContent_content =  content;
				mRecord_content.setText(content);
			}
			
			String question = mTaskRecordDetailVo.getProblem();  //问题
			if(!StringUtils.isEmpty(question)){
				mQuestion_content =  question;
				mRecord_question.setText(question);
			}
			
			String result = mTaskRecordDetailVo.getConclusion();  //结果
			if(!StringUtils.isEmpty(result)){
				mResult_content = result;
				mRecord_result.setText(result);
			}
			
			String remark = mTaskRecordDetailVo.getRemarks();  //备注
			if(!StringUtils.isEmpty(remark)){
				mRemark_content = remark;
				mRecord_remark.setText(remark);
			}
			String grade = mTaskRecordDetailVo.getRisk_evaluate();    //风险等级
             // Matches the saved code against each option; list index i is also child i because
             // initSpinner added them in this order, and checking the button lets the group's
             // listener set mSelectionItem_grade.
             for (int i = 0; i < mRecord_grade_ListItem.size(); i++) {
            	 if(mRecord_grade_ListItem.get(i).getCode().equals(grade)) {
            		 RadioButton Button = (RadioButton) mTask_inspection_grade.getChildAt(i);
            		 Button.setChecked(true);
            	 }
			}
			
		}
		
	}
	/**
	 * 
	 * 编辑页面打开请求
	 */
	public class getTaskReocrdAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

		@Override
		protected void onPreExecute() {
			// Shown non-cancelable until onPostExecute or the handler dismisses it.
			mAddProgressDialog = new ProgressDialog(mContext);
			mAddProgressDialog.setMessage("正在提交...");
			mAddProgressDialog.setCancelable(false);
			mAddProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo resultVo = null;
			try {
				Message msg = Message.obtain();
				Map<String, String> temp = new HashMap<String, String>();
				new ArrayList<Object>();
				// Queries the record by the id from the arguments under the service code
				// inspectionRecordGetById.
				temp.put("id", mRecordId);// 任务单据id

				resultVo = EvaluateBll.getComDbByQueryParam(GSONUtils
						.objToJson(temp),"inspectionRecordGetById");

				if (resultVo.getResponseCode() == HttpBasicVo.SUCCESS) {// json 数据转换成list 数据集合

					// The data is a JSON list; dates in the form yyyy-MM-dd HH:mm:ss are parsed,
					// and only the first element is used.
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					List<TaskRecordDetailVo> list = gson.fromJson(resultVo.getData(),
							new TypeToken<List<TaskRecordDetailVo>>() {
							}.getType());// 返回一对象list
				
					if(list != null && list.size()>0) {
						msg.obj = list.get(0);
					} else {
						msg.obj = null;
					}
                  	// A message is sent only on success; an empty list sends a null obj, which the
                  	// handler ignores apart from closing the dialog.
                  	handler.sendMessage(msg);
				}
			} catch (AppException e) {
				// An AppException becomes a FAIL result carrying the exception message, so
				// onPostExecute can show it.
				e.printStackTrace();
				resultVo = new HttpBasicVo();
				resultVo.setResponseCode(HttpBasicVo.FAIL);
				resultVo.setResponseDesc(e.getMessage());
			}
			return resultVo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mAddProgressDialog.dismiss();
			// Only FAIL shows a message; other codes pass silently, and the form itself is filled
			// only through the handler.
			if (result.getResponseCode() == HttpBasicVo.FAIL) {
				ToastUtils.showToast(mContext,"查询失败" + result.getResponseDesc());
			}

		   }
    }

	/**
	 * Receives the record from the load task's background thread and fills the form on the looper
	 * this handler was created on, so views are not touched from doInBackground.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Handler handler = new Handler() {
        @SuppressWarnings("static-access")
		public void handleMessage(Message msg) {
			   
			// Dismisses the load dialog; onPostExecute dismisses it as well.
			if(mAddProgressDialog != null) {
				   mAddProgressDialog.dismiss();
			   }
			// A null obj or an object of any other type is ignored.
			if(msg.obj != null && msg.obj instanceof TaskRecordDetailVo) {
				mTaskRecordDetailVo = (TaskRecordDetailVo) msg.obj;
				
				if(mTaskRecordDetailVo != null) {
					setTaskLogInfo();//设置信息
				}
			}
		}
		
	};
	
	/**
	 * 表单提交异步请求
	 */
	@SuppressWarnings("rawtypes")
	public class AddTaskWorkOrderAsyncTask extends
			AsyncTask<Map<String, String>, Void, HttpBasicVo> {
		@Override
		protected void onPreExecute() {
			// Replaces the field, so the load task's dialog is no longer referenced after this.
			mAddProgressDialog = new ProgressDialog(mContext);
			mAddProgressDialog.setMessage("正在提交...");
			mAddProgressDialog.setCancelable(false);
			mAddProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(Map<String, String>... params) {
			HttpBasicVo resultVo = null;
			try {
				// Add mode picks one of two insert calls depending on whether an object was
				// chosen; edit mode adds the record id to the same map and sends an update.
				if (status == STATUS_ADD) {// 添加
					Map<String, String> temp = params[0];
					String json = GSONUtils.objToJson(temp);
					if (StringUtils.isEmpty(mObjectIds)) {
						resultVo = TaskBLL.addTaskRecordWithNoObject(json,
								CODE);// 不带对象添加
					} else {
						resultVo = TaskBLL.addTaskRecordWithObject(json, CODE);// 带对象添加

					}
				} else {
					Map<String, String> temp = params[0];
					temp.put("id", mRecordId);// 任务单据id
					resultVo = TaskBLL.updateTaskLog(GSONUtils.objToJson(temp),
							CODE_EDIT);

				}
			} catch (AppException e) {
				// Failures become a FAIL result with the exception message, which onPostExecute
				// shows.
				e.printStackTrace();
				resultVo = new HttpBasicVo();
				resultVo.setResponseCode(HttpBasicVo.FAIL);
				resultVo.setResponseDesc(e.getMessage());
			}
			return resultVo;
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			mAddProgressDialog.dismiss();
			// Only code 0 counts as success here and closes the hosting activity. Any other code
			// shows a failure message.
			if (result.getResponseCode() != HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mContext,"提交失败" + result.getResponseDesc());
			} else {
				ToastUtils.showToast(mContext,"提交表单成功");
              getActivity().finish();
			}

		}
	}
	
	/**
	 * 必填项判断
	 */
	private boolean judgeData() {
		return true;
	}

}
