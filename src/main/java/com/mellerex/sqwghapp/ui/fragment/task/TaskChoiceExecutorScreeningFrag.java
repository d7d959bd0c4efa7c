/*
 * Builds the same executor filter form as the ExRespons variant, but it is hosted by
 * TaskAssignChoiceResponsPersonActivity and hands off to TaskAssignChoiceResponsPersonFrag.
 * Arguments and a JSON snapshot refill the name, organization and job rows. An org dialog sets the
 * organization state, and search writes the form into a static params object shared by all
 * instances, plus a new snapshot. The host activity then swaps in a new list fragment and a new
 * screening fragment that carry these values.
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
import com.mellerex.sqwghapp.entity.vo.OrganVo;
import com.mellerex.sqwghapp.ui.activity.task.TaskAssignChoiceResponsPersonActivity;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.OrganSelectDialogEx;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskChoiceExecutorScreeningFrag extends Fragment implements OnClickListener {

	private Context mContext;

	private View mView;
	// 格子码
	private View mGrid;
	private EditText mGrid_EditText;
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
	 * Set from the arguments in onCreate. The org values are later replaced by a dialog pick or by
	 * echoData, and name and job are taken from the fields at search time.
	 */
	private String condition_grid_code;
	private String condition_name;
	private String condition_orgCode;
	private String condition_job;

	private String condition_orgName;

	private String condition_orgId;

	/**
	 * Static and therefore shared by all instances; every newInstance call replaces it and onClick
	 * changes it in place.
	 */
	private static TaskChoiceExecutorScreenParams mTaskChoiceExecutorScreenParams;
	private List<OrganVo> ls;

	private OrganVo mOrganVo;

	/**
	 * Root and default selection for the org dialog, taken from AppContext; it stays null when
	 * that id is empty.
	 */
	private String orgId;

	/**
	 * The last chosen organization; null makes the dialog start at orgId.
	 */
	private SelectionItem mSelectionItem;

	// 筛选数据
	private JSONObject mScreendata;

	/**
	 * Serialized form state with keys name, orgName, orgCode, orgId and job; null or empty gives a
	 * blank form.
	 */
	private String screencheck;

	/**
	 * The params must not be null because their getters run at once. Writing them into the static
	 * field changes the object that other live instances see.
	 */
	public static TaskChoiceExecutorScreeningFrag newInstance(TaskChoiceExecutorScreenParams mTaskChoiceExecutorScreen, String screencheck) {
		TaskChoiceExecutorScreeningFrag frag = new TaskChoiceExecutorScreeningFrag();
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
		// Needs an attached activity whose Application is an AppContext.
		if (!StringUtils.isEmpty(((AppContext) getActivity().getApplication()).getOrgId())) {
			orgId = ((AppContext) getActivity().getApplication()).getOrgId();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mContext = getActivity();
		mView = inflater.inflate(R.layout.frag_task_choice_executor_screening, container, false);

		// The order matters: echoData fills the EditTexts that initView has just looked up.
		initView();
		echoData();

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Wired after onCreateView, so the views already exist.
		mOrg_EditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// While disabled the field ignores taps, which prevents stacked dialogs until the
				// callback enables it again.
				mOrg_EditText.setEnabled(false);
				new OrganSelectDialogEx(getActivity(), orgId, mSelectionItem == null ? orgId : mSelectionItem.getId()).setDialogOnClick(new EsDialogInterface.OnClickListener() {

					@Override
					public void onClick(Object item, int position) {
						mOrg_EditText.setEnabled(true);
						// Only a position-0 callback changes the organization; other positions
						// only enable the field again.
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

		// Not focusable, so the organization can be set only by the dialog.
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
		// Guards against rows without an item_name view.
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
		// A new snapshot whose five keys initData sets to "", which search later overwrites.
		mScreendata = new JSONObject();
		initData();

		try {
			JSONObject datas = null;
			// A null or empty snapshot leaves datas null, so every field is cleared.
			if (!StringUtils.isEmpty(screencheck)) {
				datas = new JSONObject(screencheck);
			}
			// null values were dropped when stored, so missing keys read as ""
			mName_EditText.setText(datas == null ? "" : datas.optString("name"));
			mOrg_EditText.setText(datas == null ? "" : datas.optString("orgName"));
			mJob_EditText.setText(datas == null ? "" : datas.optString("job"));
			// The organization is restored only when orgId is non-empty. For example,
			// {"orgName":"X"} shows X in the field, but mSelectionItem stays null and the dialog
			// opens at orgId.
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
			// Text fields supply name and job; the organization comes from the condition_ fields
			// set by the dialog, by echoData or by the arguments.
			condition_name = mName_EditText.getText().toString();
			condition_job = mJob_EditText.getText().toString();
			// Creates a params object only when the static field holds none.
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
			// This text becomes the next screening fragment's snapshot, so the form is shown again
			// unchanged.
			screencheck = mScreendata.toString();
			switchFragment(TaskAssignChoiceResponsPersonFrag.newInstance(mTaskChoiceExecutorScreenParams),
					TaskChoiceExecutorScreeningFrag.newInstance(mTaskChoiceExecutorScreenParams, screencheck));
		}
	}

	/**
	 * 
	 * <p>
	 * 往上一层传值
	 */
	private void switchFragment(TaskAssignChoiceResponsPersonFrag frag, TaskChoiceExecutorScreeningFrag intentFrag) {
		// A detached fragment has no host, so the search result is discarded.
		if (getActivity() == null) {
			return;
		}

		// Other host activities get no content switch, although the static params have already
		// been changed.
		if (getActivity() instanceof TaskAssignChoiceResponsPersonActivity) {

			TaskAssignChoiceResponsPersonActivity ra = (TaskAssignChoiceResponsPersonActivity) getActivity();
			ra.switchContent(frag, intentFrag);

		}
	}
}
