/*
 * A filter form for the executor list: the user types a name and a job and picks an organization
 * from a dialog. newInstance packs the filter params and a JSON snapshot of the previous form into
 * the arguments. onCreate unpacks them, onCreateView builds the three labelled rows and refills
 * them from the snapshot, and onActivityCreated wires the org dialog and the search button. On
 * search, the form values are written into a static params object shared by every instance and
 * into a new snapshot. Both are used to build a new list fragment and a new screening fragment,
 * which the host activity swaps in through switchContent.
 */
package com.mellerex.sqwghapp.ui.fragment.task;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.screenParams.TaskChoiceExecutorScreenParams;
import com.mellerex.sqwghapp.ui.activity.task.TaskAssignChoiceExResponsPersonActivity;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.OrganSelectDialogEx;
import com.mellerex.uiwidget.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * 执行人选择
 */
public class TaskChoiceExResponsPersonScreeningFrag extends Fragment implements OnClickListener {

	private Context mContext;

	private View mView;
	// 姓名
	private View mName;
	private EditText mName_EditText;
	// 机构
	private View mOrg;
	private EditText mOrg_EditText;
	private Spinner mOrg_Spinner;
	// 职务
	private View mJob;
	private EditText mJob_EditText;
	// 查询按钮
	private Button mSearch_Button;

	/**
	 * Filled from the arguments in onCreate. The org values are then replaced by a dialog pick or
	 * by echoData, and name and job are read again from the fields on each search.
	 */
	private String condition_grid_code;
	private String condition_name;
	private String condition_orgCode;
	private String condition_org;
	private String condition_job;

	private String condition_orgName;

	private String condition_orgId;

	/**
	 * Static, so every instance of this class shares one object. Each newInstance call replaces
	 * it, and onClick changes it in place before passing it on.
	 */
	private static TaskChoiceExecutorScreenParams mTaskChoiceExecutorScreenParams;

	/**
	 * The app-wide organization id used as the root of the org dialog and as its default
	 * selection; it stays null when AppContext returns an empty id.
	 */
	private String orgId;

	/**
	 * The organization currently chosen; while null, the dialog opens with orgId selected.
	 */
	private SelectionItem mSelectionItem;

	// 筛选数据
	private JSONObject mScreendata;

	/**
	 * JSON text of the previous form with keys name, orgName, orgCode, orgId and job; null or
	 * empty means the form starts blank.
	 */
	private String screencheck;

	// 格子码
	private View mGrid;
	private EditText mGrid_EditText;

	/**
	 * The params argument must be non-null because its getters run immediately. Storing it in the
	 * static field also changes the object that every existing instance sees.
	 */
	public static TaskChoiceExResponsPersonScreeningFrag newInstance(TaskChoiceExecutorScreenParams mTaskChoiceExecutorScreen, String screencheck) {
		TaskChoiceExResponsPersonScreeningFrag frag = new TaskChoiceExResponsPersonScreeningFrag();
		mTaskChoiceExecutorScreenParams = new TaskChoiceExecutorScreenParams();
		mTaskChoiceExecutorScreenParams = mTaskChoiceExecutorScreen;
		Bundle bundle = new Bundle();
		bundle.putString("gridCode", mTaskChoiceExecutorScreenParams.getGridCode());
		bundle.putString("name", mTaskChoiceExecutorScreenParams.getName());
		bundle.putString("orgCode", mTaskChoiceExecutorScreenParams.getOrgCode());
		bundle.putString("job", mTaskChoiceExecutorScreenParams.getJob());
		bundle.putString("screencheck", screencheck);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			condition_grid_code = getArguments().getString("gridCode");
			condition_name = getArguments().getString("name");
			condition_orgCode = getArguments().getString("orgCode");
			condition_job = getArguments().getString("job");
			screencheck = getArguments().getString("screencheck");
		}
		// Assumes the activity is attached and that its Application is an AppContext; otherwise
		// the cast or call fails.
		if (!StringUtils.isEmpty(((AppContext) getActivity().getApplication()).getOrgId())) {
			orgId = ((AppContext) getActivity().getApplication()).getOrgId();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mContext = getActivity();
		mView = inflater.inflate(R.layout.frag_task_choice_executor_screening, container, false);

		// initView must run before echoData, because echoData writes into the EditTexts that
		// initView looks up.
		initView();
		echoData();

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Listeners are set here, after onCreateView has created the views they refer to.
		mOrg_EditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A disabled view gets no clicks, so repeated taps cannot open a second dialog;
				// the dialog callback enables the field again.
				mOrg_EditText.setEnabled(false);
				new OrganSelectDialogEx(getActivity(), orgId, mSelectionItem == null ? orgId : mSelectionItem.getId()).setDialogOnClick(new EsDialogInterface.OnClickListener() {

					@Override
					public void onClick(Object item, int position) {
						mOrg_EditText.setEnabled(true);
						// Only position 0 stores the item and updates the org state; any other
						// position just enables the field again.
						if (position == 0) {
							mSelectionItem = (SelectionItem) item;
							mOrg_EditText.setText(mSelectionItem.getName());

							mOrg_EditText.setError(null);

							condition_orgCode = mSelectionItem.getCode();
							condition_orgName = mSelectionItem.getName();
							condition_orgId = mSelectionItem.getId();
						}
					}
				}).show();
			}
		});
		mSearch_Button.setOnClickListener(this);
	}

	/**
	 * 
	 * <p>
	 * 初始化
	 */
	private void initView() {
		// 姓名
		mName = mView.findViewById(R.id.frag_task_executor_name);
		// 机构
		mOrg = mView.findViewById(R.id.frag_task_executor_org);
		// 职务
		mJob = mView.findViewById(R.id.frag_task_executor_job);

		mSearch_Button = (Button) mView.findViewById(R.id.frag_task_executor_search);

		mName_EditText = (EditText) mName.findViewById(R.id.item_content);
		mOrg_EditText = (EditText) mOrg.findViewById(R.id.item_content);

		// The field cannot be focused, so the org value is set only through the dialog and never
		// by typing.
		mOrg_EditText.setFocusable(false);
		mOrg_EditText.setHint("请选择");
		mOrg_EditText.setBackgroundResource(R.drawable.spinner_background_arrow);

		mJob_EditText = (EditText) mJob.findViewById(R.id.item_content);

		setViewNameConfig(mName, "姓名");
		setViewNameConfig(mOrg, "机构");
		setViewNameConfig(mJob, "职务");

		TextView nameTextView = (TextView) mName.findViewById(R.id.item_sign);
		TextView orgTextView = (TextView) mOrg.findViewById(R.id.item_sign);
		TextView jobTextView = (TextView) mJob.findViewById(R.id.item_sign);

		nameTextView.setVisibility(View.INVISIBLE);
		orgTextView.setVisibility(View.INVISIBLE);
		jobTextView.setVisibility(View.INVISIBLE);
	}

	private void setViewNameConfig(View view, String name) {
		TextView nameTv = (TextView) view.findViewById(R.id.item_name);
		// Rows whose layout has no item_name view are left unlabelled rather than causing a crash.
		if (name != null && nameTv != null) {
			nameTv.setText(name);
		}
	}

	/**
	 * 
	 * <p>
	 * 跳转Echo数据
	 */
	private void echoData() {
		// Each view creation starts a new snapshot with all five keys set to "" by initData,
		// before search overwrites them.
		mScreendata = new JSONObject();
		initData();

		try {
			JSONObject datas = null;
			// With a null or empty snapshot, datas stays null and all three fields are set to "".
			if (!StringUtils.isEmpty(screencheck)) {
				datas = new JSONObject(screencheck);
			}
			// null values were dropped when stored, so missing keys read as ""
			mName_EditText.setText(datas == null ? "" : datas.optString("name"));
			mOrg_EditText.setText(datas == null ? "" : datas.optString("orgName"));
			mJob_EditText.setText(datas == null ? "" : datas.optString("job"));
			// The org state is restored only when orgId is non-empty. For example,
			// {"name":"A","job":"B"} fills name and job but leaves mSelectionItem null and keeps
			// the orgCode from the arguments.
			if (datas != null && !StringUtils.isEmpty(datas.optString("orgId"))) {
				condition_orgId = datas.optString("orgId");
				condition_orgName = datas.optString("orgName");
				condition_orgCode = datas.optString("orgCode");
				mSelectionItem = new SelectionItem(condition_orgId, condition_orgName, condition_orgCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * <p>
	 * 初始化
	 */
	private void initData() {
		try {
			mScreendata.put("name", "");
			mScreendata.put("orgName", "");
			mScreendata.put("orgCode", "");
			mScreendata.put("orgId", "");
			mScreendata.put("job", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.frag_task_executor_search) {
			// Name and job come from the fields, but the org comes from the condition_ state set
			// by the dialog or by echoData. If neither set it, orgCode is still the value from the
			// arguments and orgName and orgId are null.
			condition_name = mName_EditText.getText().toString();
			condition_job = mJob_EditText.getText().toString();
			// Reached only if newInstance was given nothing to store, or the static field was
			// reset, since newInstance would otherwise have set it.
			if (mTaskChoiceExecutorScreenParams == null) {
				mTaskChoiceExecutorScreenParams = new TaskChoiceExecutorScreenParams();
			}
			mTaskChoiceExecutorScreenParams.setName(condition_name);
			mTaskChoiceExecutorScreenParams.setOrgCode(condition_orgCode);
			mTaskChoiceExecutorScreenParams.setJob(condition_job);
			try {
				mScreendata.put("name", condition_name);
				mScreendata.put("orgName", condition_orgName);
				mScreendata.put("orgCode", condition_orgCode);
				mScreendata.put("orgId", condition_orgId);
				mScreendata.put("job", condition_job);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The new snapshot becomes the next screening fragment's screencheck, so its echoData
			// shows the same form again.
			screencheck = mScreendata.toString();
			switchFragment(TaskAssignChoiceExResponsPersonFrag.newInstance(mTaskChoiceExecutorScreenParams),
					TaskChoiceExResponsPersonScreeningFrag.newInstance(mTaskChoiceExecutorScreenParams, screencheck));
		}
	}

	/**
	 * 
	 * <p>
	 * 往上一层传值
	 */
	private void switchFragment(TaskAssignChoiceExResponsPersonFrag frag, TaskChoiceExResponsPersonScreeningFrag intentFrag) {
		// Once detached there is no host to switch content in, so the search is dropped.
		if (getActivity() == null) {
			return;
		}

		// Under any other activity nothing is shown, although onClick has already updated the
		// shared static params.
		if (getActivity() instanceof TaskAssignChoiceExResponsPersonActivity) {

			TaskAssignChoiceExResponsPersonActivity ra = (TaskAssignChoiceExResponsPersonActivity) getActivity();
			ra.switchContent(frag, intentFrag);

		}
	}
}
