/*
 * Drives a form for creating a task work order: a task type from a spinner, a patrol grid from a
 * dialog, a main executor, other executors and target objects from child activities, a deadline
 * from a date dialog, and media from a gallery grid. Child activity results return through
 * onActivityResult into string fields, which the save and submit actions read later. Submit
 * validates the form, copies widget text into snapshot fields, serialises a map to JSON and posts
 * it in an AsyncTask. On success it hands the chosen files to an upload service, keyed by the
 * returned data. Picking a type reloads the responsible-role config and clears any chosen targets.
 */
package com.mellerex.sqwghapp.ui.fragment.task;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.TaskBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SocialAttachmentDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.dao.TaskAttachmentDao;
import com.mellerex.sqwghapp.dao.TaskDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.Task.Task;
import com.mellerex.sqwghapp.entity.Task.TaskAttachment;
import com.mellerex.sqwghapp.entity.Task.TaskResponsPersonConfigVo;
import com.mellerex.sqwghapp.entity.social.SocialAttachment;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.FileUploadVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.service.FileUploadService;
import com.mellerex.sqwghapp.service.UploadTableType;
import com.mellerex.sqwghapp.ui.activity.task.TaskAssignChoiceExResponsPersonActivity;
import com.mellerex.sqwghapp.ui.activity.task.TaskAssignChoiceResponsPersonActivity;
import com.mellerex.sqwghapp.ui.activity.task.TaskObjectVisitPersonActivity;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.GalleryController;
import com.mellerex.uiwidget.entity.GalleryItem;
import com.mellerex.uiwidget.entity.GalleryType;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment holding the task assignment form; it owns the options menu actions and all picker state
 * for a single task.
 */
public class TaskAssignmentFrag extends BaseUIFragment {

	private View mView;
	/**
	 * Row containers from the form layout; each row holds its own item_name label and an
	 * item_content field (or item_spinner / item_img), so fields must be looked up inside the row.
	 */
	private View mTask_name, mTask_type, mTask_patrol_grid, mTask_execute_person, mTask_deadline, mTask_other_execute_person, mTask_target,
			mTask_describe;
	private Context mContext;
	private MenuItem mAction_save;
	private MenuItem mAction_submit;
	private MenuItem mAction_finish;
	private Spinner mType;
	private EditText mName, mPatrol_grid, mExecute_person, mOther_execute_person, mTarget, mDescribe;
	private TextView mDeadline;
	private ImageView mDeadline_img;
	/**
	 * Snapshots of form values, written only by getEditTextData just before save or submit; they
	 * are not kept in step with the widgets at other times.
	 */
	private String mName_content, mType_content, mPatrol_grid_content, mExecute_person_content, mDeadline_content, mOther_execute_person_content,
			mTarget_content, mDescribe_content;
	private static final String ARG_PARAM_TASK_ID = "TaskID";
	private static final String ARG_PARAM_STATUS = "status";
	private static final String ARG_PARAM_MANAGE_TYPE = "ManageType";
	/**
	 * Patrol grid confirmed in GridSelectDialogEx; null until the user confirms one, and judgeData
	 * rejects the form while it is null.
	 */
	private SelectionItem mSelectionItem;
	/**
	 * Task type picked in the spinner; assigned at the end of onItemSelected, so it stays null
	 * until the spinner first reports a selection, and the pickers refuse to open before then.
	 */
	private SelectionItem mSelectionItem_type;
	/** 任务类型 */
	private List<SelectionItem> mTask_Type_ListItem;

	public static final int STATUS_ADD = 0;
	public static final int STATUS_EDIT = 1;
	/**
	 * Chooses which branch of the save action runs; the submit action does anything only in
	 * STATUS_ADD.
	 */
	private int status = STATUS_ADD;
	private ProgressDialog mAddProgressDialog;

	private GridView mGridView = null;
	/**
	 * Drives the attachment grid; its list holds the add placeholders plus chosen media, and items
	 * with a non-empty local path are the files that get uploaded or stored.
	 */
	private GalleryController mGalleryCtl = null;
	private List<GalleryItem> mGirdList = null;
	private static final String TASK_ATTACHMENT = "task_attachment";
	private static final String CODE = "taskWorkOrderIns";
	private static final String PARAM_TASK_TYPE = "taskType";
	List<SocialAttachment> attaLs = null;

	/** 负责人ID */
	private String mResponsPersonId = "";
	/** 机构角色ID */
	private String mResponsPersonOrgRoleId = "";
	/** 其他执行人机构角色ID */
	private String mResponsPersonExOrgRoleId = "";
	/** 负责人名称 */
	private String mResponsPersonName = "";
	/** 负责人角色编码 */
	private String mResponsPersonRoleCode = "";
	/** 其他执行人ID */
	private String mResponsExPersonIds = "";
	/** 其他执行人名称 */
	private String mResponsExPersonNames = "";

	/** 目标对象名称 */
	private String mObjectNames = "";
	/** 目标对象类型 */
	private String mObjectType = "";
	/** 目标对象ID */
	private String mObjectIds = "";

	/**
	 * Logged-in user id, sent as both creator and userId in the submit payload.
	 */
	private String mUserId = "";

	/**
	 * Local entity filled by setDataToTask for the save path; created eagerly and re-created if it
	 * is ever null.
	 */
	private Task task = new Task();

	/** 任务类型配置表中的执行人 */
	private String mResponsible_role = "";

	/**
	 * Read from the arguments; it filters the task types loaded from SysParamDao and is passed on
	 * to the target picker.
	 */
	private String manageType = "";

	public static final String ATTACHMENT_TYPE_JPG = "jpg";
	public static final String ATTACHMENT_TYPE_MP4 = "mp4";
	public static final String ATTACHMENT_TYPE_ARM = "arm";
	private static final String TASK_IMG = "taskImg";
	private static final String ATTACHMENT_CODE = "taskAttaIns";

	private SysUser user;

	/**
	 * The bundle keys match those read in onCreate, so the values survive fragment re-creation
	 * through setArguments; status should be STATUS_ADD or STATUS_EDIT, and TaskID is the id the
	 * edit path saves under.
	 */
	public static TaskAssignmentFrag newInstance(int status, String TaskID, String manageType) {
		TaskAssignmentFrag fragment = new TaskAssignmentFrag();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_STATUS, status);
		args.putString(ARG_PARAM_TASK_ID, TaskID);
		args.putString(ARG_PARAM_MANAGE_TYPE, manageType);
		fragment.setArguments(args);
		return fragment;
	}

	public TaskAssignmentFrag() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			status = getArguments().getInt(ARG_PARAM_STATUS);
			taskId = getArguments().getString(ARG_PARAM_TASK_ID);
			manageType = getArguments().getString(ARG_PARAM_MANAGE_TYPE);
		}

		user = ((AppContext) getActivity().getApplication()).getLoginInfo();
		mUserId = ((AppContext) getActivity().getApplication()).getLoginInfo().getId();
		mContext = getActivity();
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_task_assignment, container, false);
		initView();
		initNameData();
		initSpinner();
		loadfileupUi(mView);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mPatrol_grid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling the field while the dialog is open stops a second tap from opening
				// another dialog; it is re-enabled only in the dialog's click callback.
				mPatrol_grid.setEnabled(false);
				String orgGridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
				String orgcode = orgGridCode;
				// The dialog is rooted at the user's org grid code and preselects the previously
				// chosen grid, if any.
				if (mSelectionItem != null) {
					orgcode = mSelectionItem.getCode();
				}
				new GridSelectDialogEx(getActivity(), orgGridCode, orgcode)
						.setDialogOnClick(new EsDialogInterface.OnClickListener() {
							@Override
							public void onClick(Object selection, int which) {
								mPatrol_grid.setEnabled(true);
								// Only which == 0 counts as a confirmation; other values keep the
								// old grid and text. Clearing the error removes a message left by
								// judgeData.
								if (which == 0) {
									mSelectionItem = (SelectionItem) selection;
									mPatrol_grid.setText(mSelectionItem.getName());
									mPatrol_grid.setError(null);
								}
							}
						}).show();
			}
		});

		mExecute_person.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guards run in order: type, then grid, each with a toast; an empty grid code
				// stops silently.
				if (mSelectionItem_type == null) {
					ToastUtils.showToast(mContext, "请选择任务类型");
					return;
				}
				if (mSelectionItem == null) {
					ToastUtils.showToast(mContext, "请选择巡查网格");
					return;
				}
				String code = mSelectionItem.getCode();
				if (StringUtils.isEmpty(code)) {
					return;
				}
				// The picker gets the current choice and the responsible role from the type config
				// so it can narrow candidates. All three pickers use request code 0, so
				// onActivityResult tells their answers apart by result code.
				Intent intent = new Intent(mContext, TaskAssignChoiceResponsPersonActivity.class);
				intent.putExtra("Name", mResponsPersonName);
				intent.putExtra("responsPersonId", mResponsPersonId);
				intent.putExtra("RoleCode", mResponsPersonRoleCode);
				intent.putExtra("GridCode", code);
				intent.putExtra("TaskType", mSelectionItem_type.getCode());

				intent.putExtra("ResponsibleRole", mResponsible_role);
				intent.putExtra("ResponsibleRoleId", mResponsPersonOrgRoleId);
				startActivityForResult(intent, 0);
			}
		});

		// 获取其他执行人
		mOther_execute_person.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSelectionItem_type == null) {
					ToastUtils.showToast(mContext, "请选择任务类型");
					return;
				}
				if (mSelectionItem == null) {
					ToastUtils.showToast(mContext, "请选择巡查网格");
					return;
				}
				// Other executors can be chosen only after a main executor is filled in, checked
				// by the visible text rather than by the id field.
				if (StringUtils.isEmpty(mExecute_person.getText().toString())) {
					ToastUtils.showToast(mContext, "请选择执行负责人");
					return;
				}
				String code = mSelectionItem.getCode();

				if (StringUtils.isEmpty(code)) {
					return;
				}
				Intent intent = new Intent(mContext, TaskAssignChoiceExResponsPersonActivity.class);
				intent.putExtra("Name", mResponsExPersonNames);
				intent.putExtra("userId", mResponsExPersonIds);
				intent.putExtra("roleId", mResponsPersonExOrgRoleId);
				intent.putExtra("GridCode", code);
				startActivityForResult(intent, 0);
			}
		});

		mTarget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSelectionItem_type == null) {
					ToastUtils.showToast(mContext, "请选择任务类型");
					return;
				}
				if (mSelectionItem == null) {
					ToastUtils.showToast(mContext, "请选择巡查网格");
					return;
				}
				String code = mSelectionItem.getCode();
				if (StringUtils.isEmpty(code)) {
					return;
				}
				// The target picker gets the current object ids, names and type, plus the task
				// type code and manage type to narrow the candidates.
				Intent intent = new Intent(mContext, TaskObjectVisitPersonActivity.class);
				intent.putExtra("Name", mObjectNames);
				intent.putExtra("userId", mObjectIds);
				intent.putExtra("objectType", mObjectType);
				intent.putExtra("obj_type_code", mSelectionItem_type.getCode());
				intent.putExtra("GridCode", code);
				intent.putExtra("ManageType", manageType);
				startActivityForResult(intent, 0);
			}
		});
		// 切换任务类型时获取该类型下执行人的配置信息
		mType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// position indexes mTask_Type_ListItem, which must be the same list given to the
				// spinner adapter in initSpinner.
				final SelectionItem item = mTask_Type_ListItem.get(position);
				if (item.getCode().equals("grade_score")) {
					// 任务类型为考核分数类时隐藏其他执行人
					mTask_other_execute_person.setVisibility(View.GONE);
				} else {
					mTask_other_execute_person.setVisibility(View.VISIBLE);
				}
				// working() runs the config query and reports through setMessage and sendMessage;
				// workSucessed reads the parsed list and workFailued shows a toast.
				new ProgressLoading(mContext, true) {

					List<TaskResponsPersonConfigVo> ls = new ArrayList<TaskResponsPersonConfigVo>();
					Map<String, Object> nuMap;

					@Override
					protected void working() {
						try {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put(PARAM_TASK_TYPE, item.getCode());
							// Posts {"taskType": code} as JSON under the query name
							// taskParamConfigQry; a response code of 0 is treated as success.
							HttpBasicVo vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), "taskParamConfigQry");

							if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
								if (StringUtils.isEmpty(vo.getData())) {
									return;
								}
								// Date fields in the config rows are parsed with the pattern
								// yyyy-MM-dd HH:mm:ss.
								Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
								ls = gson.fromJson(vo.getData(), new TypeToken<List<TaskResponsPersonConfigVo>>() {
								}.getType());
								sendMessage(true);
							} else {
								setMessage(vo.getResponseDesc());
								sendMessage(false);
							}

						} catch (AppException e) {
							setMessage("app异常或网络异常!");
							sendMessage(false);
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					protected void workSucessed() {
						// Only the first config row is used; an empty list keeps the previous
						// mResponsible_role.
						if (ls.size() > 0) {
							mResponsible_role = ls.get(0).getResponsible_role();
						}
					}

					@Override
					protected void workFailued() {
						ToastUtils.showToast(mContext, "获取相应任务类型下执行人的配置信息失败");
					}
				}.show();
				// Runs as soon as the loader is shown, without waiting for it. Changing the type
				// discards chosen targets because the target picker filters by type code.
				mObjectIds = "";
				mObjectNames = "";
				mTarget.setText("");
				mSelectionItem_type = item;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		mDeadline_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog_date();
			}
		});

	}

	// 完成日期
	private DatePickerDialog mDialog;
	private Calendar mCalendar;
	private int year, month, day;
	private boolean isFirst = true;

	/**
	 * The first opening starts at today; later openings start at the last confirmed date kept in
	 * year, month and day. isFirst turns false only when "完成" is pressed, so cancelling leaves the
	 * start date unchanged.
	 */
	private void showDialog_date() {
		mDialog = null;
		mCalendar = Calendar.getInstance();
		if (isFirst) {
			// The listener is null; the date is read from the dialog's DatePicker inside the
			// positive button instead.
			mDialog = new DatePickerDialog(mContext, null, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
					mCalendar.get(Calendar.DAY_OF_MONTH));

		} else {
			mDialog = new DatePickerDialog(mContext, null, year, month, day);
		}
		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DatePicker picker = mDialog.getDatePicker();
						year = picker.getYear();
						month = picker.getMonth();
						day = picker.getDayOfMonth();
						// DatePicker months are zero-based, so one is added before zero-padding.
						// For example, month index 2 and day 5 give the suffix -03-05 after the
						// year.
						String _month = "" + (month + 1);
						if ((month + 1) < 10) {
							_month = "0" + (month + 1);
						}
						String _day = day + "";
						if (day < 10) {
							_day = "0" + day;
						}
						mDeadline.setText(year + "-" + _month + "-" + _day);
						isFirst = false;
					}
				});
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		mDialog.setTitle("选择完成时限");
		mDialog.show();
	}

	/**
	 * Finds the row containers first; initEditText then searches inside each row because the rows
	 * share the same child ids.
	 */
	private void initView() {
		mTask_name = mView.findViewById(R.id.task_name);
		mTask_type = mView.findViewById(R.id.task_type);
		mTask_patrol_grid = mView.findViewById(R.id.task_patrol_grid);
		mTask_execute_person = mView.findViewById(R.id.task_execute_person);
		mTask_deadline = mView.findViewById(R.id.task_deadline);
		mTask_other_execute_person = mView.findViewById(R.id.task_other_execute_person);
		mTask_target = mView.findViewById(R.id.task_target);
		mTask_describe = mView.findViewById(R.id.task_describe);
		initEditText();
	}

	private void initEditText() {
		mName = (EditText) mTask_name.findViewById(R.id.item_content);
		mType = (Spinner) mTask_type.findViewById(R.id.item_spinner);
		mPatrol_grid = (EditText) mTask_patrol_grid.findViewById(R.id.item_content);
		mExecute_person = (EditText) mTask_execute_person.findViewById(R.id.item_content);
		mDeadline = (TextView) mTask_deadline.findViewById(R.id.item_content);
		mOther_execute_person = (EditText) mTask_other_execute_person.findViewById(R.id.item_content);
		mTarget = (EditText) mTask_target.findViewById(R.id.item_content);
		mDescribe = (EditText) mTask_describe.findViewById(R.id.item_content);

		// Picker-backed fields get an arrow background and lose focusability, so a tap reaches the
		// click listener instead of opening the keyboard.
		mPatrol_grid.setBackgroundResource(R.drawable.spinner_background_arrow);
		mPatrol_grid.setFocusable(false);

		mExecute_person.setBackgroundResource(R.drawable.spinner_background_arrow);
		mExecute_person.setFocusable(false);

		mOther_execute_person.setBackgroundResource(R.drawable.spinner_background_arrow);
		mOther_execute_person.setFocusable(false);

		mTarget.setBackgroundResource(R.drawable.spinner_background_arrow);
		mTarget.setFocusable(false);

		mDeadline_img = (ImageView) mTask_deadline.findViewById(R.id.item_img);
		mDeadline_img.setImageResource(R.drawable.ic_calendar);

	}

	/** 设置choice view 名称 */
	private void initNameData() {
		setViewNameConfig(mTask_name, "任务名称");
		setViewNameConfig(mTask_type, "任务类型");
		setViewNameConfig(mTask_patrol_grid, "巡查网格");
		setViewNameConfig(mTask_execute_person, "执行负责人");
		setViewNameConfig(mTask_deadline, "完成时限");
		setViewNameConfig(mTask_other_execute_person, "其他执行人");
		setViewNameConfig(mTask_target, "任务对象");
		setViewNameConfig(mTask_describe, "任务描述");

		// These three rows are optional: judgeData checks none of them.
		UIHelper.setViewSignInvisible(mTask_other_execute_person);
		UIHelper.setViewSignInvisible(mTask_target);
		UIHelper.setViewSignInvisible(mTask_describe);
	}

	/**
	 * Changes only the row's label; a null name keeps the layout's label.
	 */
	private void setViewNameConfig(View mView, String name) {
		TextView mTextView = (TextView) mView.findViewById(R.id.item_name);
		if (name != null)
			mTextView.setText(name);
	}

	/**
	 * If no taskType params exist for manageType, the spinner gets no adapter and
	 * mTask_Type_ListItem stays null. Otherwise the list ordered by sequence feeds the adapter.
	 */
	private void initSpinner() {
		if (SysParamDao.getInstance().getParamListByCode("taskType", manageType) == null) {
			return;
		}
		mTask_Type_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("taskType", manageType);
		UIHelper.setSpinnerAdaterWithDefGravatyRight(mType, mTask_Type_ListItem, mContext, true);
	}

	/** 判断数据是不是正确 */
	private boolean judgeData() {

		// Checks fields in form order and stops at the first empty one, setting its error and
		// focusing it; the task type is not checked here.
		if (StringUtils.isEmpty(mName.getText().toString())) {
			mName.setError(getString(R.string.error_null_task_name));
			mName.requestFocus();
			return false;
		}

		if (mSelectionItem == null) {
			mPatrol_grid.setError(getString(R.string.error_null_task_patrol_grid));
			mPatrol_grid.requestFocus();
			return false;
		}

		if (StringUtils.isEmpty(mExecute_person.getText().toString())) {
			mExecute_person.setError(getString(R.string.error_null_task_execute_person));
			mExecute_person.requestFocus();
			return false;
		}

		if (StringUtils.isEmpty(mDeadline.getText().toString())) {
			mDeadline.setError(getString(R.string.error_null_task_deadline));
			mDeadline.requestFocus();
			return false;
		}
		return true;
	}

	private void getEditTextData() {
		mName_content = mName.getText().toString();
		// The type code is looked up again in SysParamDao, and the code it returns is what gets
		// stored.
		mType_content = SysParamDao.getInstance().getParamByCode("taskType", mSelectionItem_type.getCode()).getCode();
		mPatrol_grid_content = mSelectionItem == null ? "" : mSelectionItem.getCode();
		mExecute_person_content = mExecute_person.getText().toString();
		mDeadline_content = mDeadline.getText().toString();

		// Optional fields become "" when empty, so later steps never see them unset.
		if (!StringUtils.isEmpty(mOther_execute_person.getText().toString())) {
			mOther_execute_person_content = mOther_execute_person.getText().toString();
		} else {
			mOther_execute_person_content = "";
		}

		if (!StringUtils.isEmpty(mTarget.getText().toString())) {
			mTarget_content = mTarget.getText().toString();
		} else {
			mTarget_content = "";
		}

		if (!StringUtils.isEmpty(mDescribe.getText().toString())) {
			mDescribe_content = mDescribe.getText().toString();
		} else {
			mDescribe_content = "";
		}

	}

	/**
	 * Must follow getEditTextData so the content fields are current; ids, names and org roles come
	 * from the picker results rather than from field text.
	 */
	private void setDataToTask() {
		if (task == null) {
			task = new Task();
		}
		task.setCreator(user.getId());
		task.setFinishTime(mDeadline_content);
		task.setTaskDescription(mDescribe_content);
		task.setMainNameId(mResponsPersonId);
		task.setMainOrgRoleId(mResponsPersonOrgRoleId);
		task.setMainName(mResponsPersonName);
		task.setGridCode(mPatrol_grid_content);
		task.setObjectId(mObjectIds);
		task.setObjectName(mObjectNames);
		task.setObjectType(mObjectType);
		task.setOtherNameId(mResponsExPersonIds);
		task.setOtherOrgRoleId(mResponsPersonExOrgRoleId);
		task.setOtherName(mResponsExPersonNames);
		task.setTaskName(mName_content);
		task.setTaskType(mType_content);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_event_collect_frag, menu);
		mAction_save = menu.findItem(R.id.menu_event_collect_save);
		mAction_submit = menu.findItem(R.id.menu_event_collect_submit);
		mAction_finish = menu.findItem(R.id.menu_event_collect_finish);
		mAction_finish.setVisible(false);
		mAction_save.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A failed validation returns false straight away, skipping super.onOptionsItemSelected.
		switch (item.getItemId()) {
		case R.id.menu_event_collect_save:
			if (task == null) {
				task = new Task();
			}
			if (status == STATUS_ADD) {

				if (!judgeData()) {
					return false;
				}
				getEditTextData();
				setDataToTask();

				// A fresh UUID is assigned before addTask so the task row and its attachment rows
				// in saveAttachments share one id.
				taskId = UUIDUtil.getRandomUUID();
				task.setId(taskId);
				TaskDao.getInstance().addTask(task);
				saveAttachments();
				getActivity().finish();

			} else if (status == STATUS_EDIT) {

				if (!judgeData()) {
					return false;
				}
				getEditTextData();
				setDataToTask();
				// Edit mode keeps the id passed in through the arguments, so updateTask targets
				// the existing row.
				task.setId(taskId);
				TaskDao.getInstance().updateTask(task);
				SocialAttachmentDao.getInstance().delSocialAttachmentLs(attaLs);
				saveAttachments();
				getActivity().finish();

			}
			break;
		case R.id.menu_event_collect_submit:
			// Submit works only in add mode; in edit mode the tap falls through to super.
			if (status == STATUS_ADD) {
				if (!judgeData()) {
					return false;
				}
				getEditTextData();
				// Some values go under two keys: mResponsPersonId under mainName and mainNameId,
				// mObjectIds under name and objectId, and mResponsExPersonIds under otherName and
				// otherNameId. parent_id is always empty.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("taskName", mName_content);
				map.put("taskType", mType_content);
				map.put("gridCode", mPatrol_grid_content);
				map.put("mainName", mResponsPersonId);
				map.put("finishTime", mDeadline_content);
				map.put("creator", mUserId);
				map.put("otherName", mResponsExPersonIds);
				map.put("name", mObjectIds);
				map.put("taskDescription", mDescribe_content);
				map.put("objectType", mObjectType);
				map.put("objectId", mObjectIds);
				map.put("otherNameId", mResponsExPersonIds);
				map.put("otherOrgRoleId", mResponsPersonExOrgRoleId);
				map.put("mainNameId", mResponsPersonId);
				map.put("orgRoleId", mResponsPersonOrgRoleId);
				map.put("parent_id", "");
				map.put("userId", mUserId);
				String jsonData = GSONUtils.objToJson(map);
				// The network call runs off the UI thread; the task shows the progress dialog and
				// closes the activity on success.
				new AddTaskWorkOrderAsyncTask().execute(jsonData);
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows a non-cancelable progress dialog, submits the JSON under CODE, and on success starts
	 * the attachment upload before finishing the activity.
	 */
	public class AddTaskWorkOrderAsyncTask extends AsyncTask<String, Void, HttpBasicVo> {

		@Override
		protected void onPreExecute() {
			mAddProgressDialog = new ProgressDialog(mContext);
			mAddProgressDialog.setMessage("正在提交...");
			mAddProgressDialog.setCancelable(false);
			mAddProgressDialog.show();
		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			HttpBasicVo result = null;
			try {
				// An AppException is turned into a result with code 1, so onPostExecute has a
				// single failure path.
				result = TaskBLL.submitTask(params[0], CODE);
			} catch (AppException e) {
				e.printStackTrace();
				result = new HttpBasicVo();
				result.setResponseCode(HttpBasicVo.FAIL);
				result.setResponseDesc(e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpBasicVo httpVo) {
			mAddProgressDialog.dismiss();
			// Any non-zero response code counts as failure; only code 0 is success, and its data
			// is used as the task id for the upload.
			if (httpVo.getResponseCode() != HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mContext, "提交失败" + httpVo.getResponseDesc());
			} else {
				ToastUtils.showToast(mContext, "提交表单成功");
				uploadFile(httpVo);
				getActivity().finish();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		Bundle bundle = null;
		switch (resultCode) {
		case Activity.RESULT_OK:
			bundle = data.getExtras();
			if (bundle != null) {
				// Each answer replaces the previous choice outright, and the field text mirrors
				// the returned names.
				mResponsPersonId = bundle.getString("ResponsPersonId");
				mResponsPersonOrgRoleId = bundle.getString("ResponsPersonOrgRoleId");
				mResponsPersonName = bundle.getString("ResponsPersonName");
				mResponsPersonRoleCode = bundle.getString("ResponsPersonRoleCode");
				mExecute_person.setText(mResponsPersonName);
			}
			break;
		case TaskAssignChoiceExResponsPersonActivity.RESULT_CODE:// 其他执行人
			bundle = data.getExtras();
			mResponsExPersonIds = bundle.getString("ResponsPersonIds");
			mResponsExPersonNames = bundle.getString("ResponsPersonNames");
			mResponsPersonExOrgRoleId = bundle.getString("ResponsPersonExOrgRoleId");
			mOther_execute_person.setText(mResponsExPersonNames);
			break;
		case -3: // 目标对象
			bundle = data.getExtras();
			mObjectIds = bundle.getString("VisitPersonIds");
			mObjectNames = bundle.getString("VisitPersonNames");
			mObjectType = bundle.getString("VisitPersonType");
			mTarget.setText(mObjectNames);
			break;

		}
	}

	/**
	 * Seeds the grid with add placeholders for picture, video and audio, then sets a limit of 5
	 * and 3 columns. startExecute is called last, after the list and limits are in place.
	 */
	private void loadfileupUi(View view) {
		mGridView = (GridView) view.findViewById(R.id.task_attachment);
		mGalleryCtl = new GalleryController(this, mGridView, 0);
		mGirdList = new ArrayList<GalleryItem>();
		GalleryItem gi0 = new GalleryItem();
		gi0.setType(GalleryType.PICTUREADD);
		gi0.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_pic_add));
		mGirdList.add(gi0);
		GalleryItem gi1 = new GalleryItem();
		gi1.setType(GalleryType.VIDEOADD);
		gi1.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_vedio_add));
		mGirdList.add(gi1);
		GalleryItem gi2 = new GalleryItem();
		gi2.setType(GalleryType.RADIOADD);
		gi2.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gallery_radio_add));
		mGirdList.add(gi2);
		mGalleryCtl.setGirdList(mGirdList);
		mGalleryCtl.setMaxCount(5);
		mGalleryCtl.setNumColumn(3);
		mGalleryCtl.startExecute();
	}

	private void uploadFile(HttpBasicVo httpVo) {
		// Builds at most one upload record, using the server's returned data as the task id. No
		// service is started when no file was chosen, and the list is passed as a Parcelable extra
		// under fileInfoVo.
		List<FileUploadVo> fileUploadVos = new ArrayList<FileUploadVo>();
		FileUploadVo fileUploadVo = uploadFile(mGalleryCtl, "文件", TASK_IMG, httpVo.getData());
		if (fileUploadVo != null) {
			fileUploadVos.add(fileUploadVo);
		}
		if (fileUploadVos.size() == 0) {
			return;
		}
		Intent intent = new Intent(mContext, FileUploadService.class);
		intent.putParcelableArrayListExtra("fileInfoVo", (ArrayList<? extends Parcelable>) fileUploadVos);
		getActivity().startService(intent);
	}

	/**
	 * Collects every grid item that has a non-empty local path and returns null if the controller
	 * is missing or no path was found. The record's id holds JSON of userId and TaskId, and its
	 * creator is CODE.
	 */
	private FileUploadVo uploadFile(GalleryController mGalleryCtl, String contextTitle, String otherinfo, String taskId) {
		if (mGalleryCtl == null) {
			return null;
		}
		List<String> files = new ArrayList<String>();
		List<GalleryItem> girdList = mGalleryCtl.getGirdList();
		for (int i = 0; i < girdList.size(); i++) {
			String localpath = girdList.get(i).getLocalpath();
			if (!StringUtils.isEmpty(localpath)) {
				files.add(localpath);
			}
		}
		if (files.size() > 0) {
			FileUploadVo fileUploadVo = new FileUploadVo();
			SysUser uservo = ((AppContext) getActivity().getApplication()).getLoginInfo();
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", uservo.getId());
			map.put("TaskId", taskId);
			fileUploadVo.setId(GSONUtils.objToJson(map));
			fileUploadVo.setContextTitle(contextTitle);
			fileUploadVo.setCreator(CODE);
			fileUploadVo.setTableTypeEnum(UploadTableType.TASK);
			fileUploadVo.setFilePahts(files);
			fileUploadVo.setOtherinfo(otherinfo);
			return fileUploadVo;
		}
		return null;
	}

	/** 生成任务id */
	private String taskId = null;

	/**
	 * Stores one TaskAttachment row per chosen file, each with its own UUID and the current
	 * taskId. Any exception is printed and swallowed, so the caller still finishes the activity.
	 */
	private void saveAttachments() {
		try {
			List<TaskAttachment> mTaskAttas = new ArrayList<TaskAttachment>();

			List<String> mFiles = uploadFile(mGalleryCtl, "文件", TASK_IMG, taskId).getFilePahts();

			TaskAttachment mTaskAtta;
			if (mFiles != null && mFiles.size() > 0) {
				for (String str : mFiles) {
					mTaskAtta = new TaskAttachment();
					mTaskAtta.setId(UUIDUtil.getRandomUUID());
					mTaskAtta.setTaskId(taskId);
					mTaskAtta.setType(TASK_ATTACHMENT);
					mTaskAtta.setUrl(str);
					// The file type is the text after the last dot, e.g. "a/b.mp4" gives "mp4".
					// With no dot, lastIndexOf returns -1 and the whole path is used.
					mTaskAtta.setFileType(str.substring(str.lastIndexOf(".") + 1, str.length()).toString());
					mTaskAttas.add(mTaskAtta);
				}
				TaskAttachmentDao.getInstance().addTaskAttachmentList(mTaskAttas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
