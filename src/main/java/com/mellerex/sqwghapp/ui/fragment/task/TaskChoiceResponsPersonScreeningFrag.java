/*
 * A Fragment that collects filters for a responsible-person search: a street or community, a grid
 * under it, and a name. Arguments packed by newInstance are read in onCreate. onCreateView then
 * runs initView, initData and initEvent in that order. initData loads the grade "4" and "5" grid
 * lists from SysGridDao and restores saved spinner positions and the name from a JSON string. The
 * spinner listeners record positions in mScreendata and the chosen codes in fields, and a search
 * click turns those into condition_grid and condition_name and writes mScreendata back out as
 * screencheck.
 */
package com.mellerex.sqwghapp.ui.fragment.task;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.ui.activity.task.TaskAssignChoiceResponsPersonActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择责任人筛选的Frag
 *
 */
public class TaskChoiceResponsPersonScreeningFrag extends Fragment implements
		OnClickListener {

	// 传入的网格编码
	public static final String ARG_GRID_CODE = "gridCode";
	// 用户权限绑定网格的编码
	public static final String ARG_USER_GRID_CODE = "user_gridCode";
	// 传入的人员姓名
	public static final String ARG_NAME = "name";

	/**
	 * Key for a JSON string of saved filter state, holding the name and both spinner positions,
	 * plus the grid code once a search has run.
	 */
	public static final String ARG_SCREENCHECK = "screenCheck";
	// 选择网格的条件
	private String condition_grid;
	// 选择人员姓名的条件
	private String condition_name;

	/**
	 * These JSON keys hold spinner positions, not grid codes, so restoring them only works against
	 * lists built the same way.
	 */
	private static final String CODE_STREE_SEL = "stree_sel";
	private static final String CODE_GRID_SEL = "grid_sel";

	private Context mContext;
	private View mView;
	private Spinner mStree_Spinner;
	private Spinner mGrid_Spinner;
	private Button mSearch_Button;
	private EditText mName_EditText;
	private TextView mUserGrid;
	private View mStree, mGrid;

	private String mUserGrid_str;

	/**
	 * After initData, index 0 of each list is a "全部" entry with an empty code, so position 0 means
	 * no filter at that level.
	 */
	private List<SelectionItem> mStreeSelection;
	private List<SelectionItem> mGridSelection;
	private String mGridSelectionItem;
	private String mStreeSelectionItem;
	// Saved grid position, applied once when the street listener first rebuilds the grid list
	private int mPendingGridSel;

	// 传入的已保存筛选条件
	private String screencheck = "";
	/**
	 * Created in initScreenDate, changed by both spinner listeners and the search click, and
	 * serialized into screencheck.
	 */
	private JSONObject mScreendata;

	/**
	 * Lists are created here so they are non-null before initData replaces them.
	 */
	public TaskChoiceResponsPersonScreeningFrag() {
		mStreeSelection = new ArrayList<SelectionItem>();
		mGridSelection = new ArrayList<SelectionItem>();
	}

	/**
	 * Any of the four strings may be null; onCreate reads them back under the same keys.
	 */
	public static TaskChoiceResponsPersonScreeningFrag newInstance(
			String user_grid, String grid, String name, String screencheck) {
		TaskChoiceResponsPersonScreeningFrag fragment = new TaskChoiceResponsPersonScreeningFrag();
		Bundle args = new Bundle();
		args.putString(ARG_GRID_CODE, grid);
		args.putString(ARG_USER_GRID_CODE, user_grid);
		args.putString(ARG_NAME, name);
		args.putString(ARG_SCREENCHECK, screencheck);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, screencheck keeps its "" default, so initData restores nothing.
		if (getArguments() != null) {
			condition_grid = getArguments().getString(ARG_GRID_CODE);
			condition_name = getArguments().getString(ARG_NAME);
			mUserGrid_str = getArguments().getString(ARG_USER_GRID_CODE);
			screencheck = getArguments().getString(ARG_SCREENCHECK);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mView = inflater.inflate(
				R.layout.frag_task_choice_respons_person_screening, container,
				false);
		// initView must bind the widgets before initData fills them, and initData creates
		// mScreendata before initEvent attaches listeners that write into it.
		initView();
		initData();
		initEvent();
		return mView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.frag_task_respons_person_screening_search) {
			condition_grid = "";
			condition_name = (mName_EditText.getText() != null ? mName_EditText
					.getText().toString() : "");

			/**
			 * 选择了街道时按网格筛选，未选网格则按街道筛选
			 */
			try {
				// Example: street code A with no grid chosen gives condition_grid A; with grid G
				// chosen it gives G. With no street chosen it stays "", even if a grid position
				// was picked.
				if (!StringUtils.isEmpty(mStreeSelectionItem)) {
					if (!StringUtils.isEmpty(mGridSelectionItem)) {
						condition_grid = mGridSelectionItem;
					} else {
						condition_grid = mStreeSelectionItem;
					}
				}

				mScreendata.put(ARG_GRID_CODE, condition_grid);
				mScreendata.put(ARG_NAME, condition_name);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// 赋值
			screencheck = mScreendata.toString();
			((AppContext) getActivity().getApplication()).getOrgGridCode();
		}
	}

	private void switchFragment(TaskAssignChoiceResponsPersonFrag fragment,
			TaskChoiceResponsPersonScreeningFrag fragScreening) {
		// getActivity is null once the fragment is detached.
		if (getActivity() == null) {
			return;
		}

		if (getActivity() instanceof TaskAssignChoiceResponsPersonActivity) {
			TaskAssignChoiceResponsPersonActivity fca = (TaskAssignChoiceResponsPersonActivity) getActivity();
		}
	}

	private void initView() {
		mUserGrid = (TextView) mView.findViewById(R.id.task_respons_person_area);
		mStree = mView.findViewById(R.id.task_respons_person_community);
		mGrid = mView.findViewById(R.id.task_respons_person_grid);
		mName_EditText = (EditText) mView.findViewById(R.id.task_respons_person_name_title);
		mName_EditText.setHint("请输入姓名");
		// Both spinners share the id item_spinner, so each lookup is scoped to its own container
		// view.
		mStree_Spinner = (Spinner) mStree.findViewById(R.id.item_spinner);
		mGrid_Spinner = (Spinner) mGrid.findViewById(R.id.item_spinner);
		mSearch_Button = ((Button) mView
				.findViewById(R.id.frag_task_respons_person_screening_search));

		UIHelper.setViewNameConfig(mGrid, "网格");
		UIHelper.setViewNameConfig(mStree, "社区/街道");
		UIHelper.setViewSignInvisible(mGrid);
		UIHelper.setViewSignInvisible(mStree);
	}

	private void initData() {
		// 设置筛选的默认值
		initScreenDate();

		SysGrid userSysGrid = SysGridDao.getInstance().getGridByCODE(
				mUserGrid_str);
		// An unknown or null user grid code shows an empty label.
		String gridName = userSysGrid == null ? "" : userSysGrid.getName();
		mUserGrid.setText(gridName);

		JSONObject savedData = null;
		try {
			// An empty string means nothing was saved, so both spinners fall back to position 0.
			if (!StringUtils.isEmpty(screencheck)) {
				// 获得保存的数据
				savedData = new JSONObject(screencheck);
			}

			// 获得行政网格信息数据
			mStreeSelection = SysGridDao.getInstance().getListByGrade("4");
			// Inserting at 0 shifts the DAO items up by one, so spinner position p maps directly
			// to list index p.
			mStreeSelection.add(0, new SelectionItem("", "全部", ""));

			// All grade-5 grids are shown until a street is chosen.
			mGridSelection = SysGridDao.getInstance().getListByGrade("5");
			mGridSelection.add(0, new SelectionItem("", "全部", ""));

			if (savedData != null) {
				// getString and getInt throw JSONException when a key is absent, and the catch
				// then skips the setup steps that follow.
				mName_EditText.setText(savedData == null ? "" : savedData
						.getString(ARG_NAME));
			}

			UIHelper.setSpinnerAdaterGravatyRight(mStree_Spinner,
					mStreeSelection, mContext,
					savedData == null ? 0 : savedData.getInt(CODE_STREE_SEL));

			// Example: saved stree_sel 2 and grid_sel 3 set the street spinner to 2. Its listener
			// then loads that street's children and selects index 3.
			mPendingGridSel = savedData == null ? 0 : savedData.getInt(CODE_GRID_SEL);
			UIHelper.setSpinnerAdaterGravatyRight(mGrid_Spinner, mGridSelection,
					mContext, mPendingGridSel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化筛选需要的值
	 */
	private void initScreenDate() {
		// 设置界面默认的值
		mScreendata = new JSONObject();
		try {
			// Defaults are an empty name and both positions at 0, the all-"全部" state.
			mScreendata.put(ARG_NAME, "");
			mScreendata.put(CODE_STREE_SEL, 0);
			mScreendata.put(CODE_GRID_SEL, 0);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initEvent() {
		// 设置查询事件
		mSearch_Button.setOnClickListener(this);

		// 设置社区的事件
		mStree_Spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The position is stored even when it is 0, so a saved state can return to
					// "全部".
					mScreendata.put(CODE_STREE_SEL, position);
					if (position != 0) {
						mStreeSelectionItem = mStreeSelection.get(position)
								.getCode();
						// Choosing a street replaces the grid list with that street's children and
						// resets the grid spinner to 0 (or to the saved position on the first
						// call), so a grid saved for a different street cannot stay selected.
						mGridSelection = SysGridDao.getInstance()
								.getListByParentID(
										mStreeSelection.get(position).getId());
						mGridSelection.add(0, new SelectionItem("", "全部", ""));
						UIHelper.setSpinnerAdaterGravatyRight(mGrid_Spinner,
								mGridSelection, mContext, mPendingGridSel);
					} else {
						// Position 0 clears the street code but leaves the current grid list in
						// place.
						mStreeSelectionItem = "";
					}
					// Cleared after every street selection, so only the first rebuild uses the
					// saved grid position.
					mPendingGridSel = 0;

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 设置网格的事件
		mGrid_Spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The position is stored even when it is 0.
					mScreendata.put(CODE_GRID_SEL, position);

					if (position != 0) {
						// This index is valid because mGridSelection is the list last given to
						// this spinner's adapter.
						mGridSelectionItem = mGridSelection.get(position)
								.getCode();
					} else {
						mGridSelectionItem = "";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

}
