/*
 * Collects the filter conditions for the preferred-house list: a grid picked from a tree dialog, a
 * typed building name and an "all" or "near" range, and hands them back to the host activity.
 * Starting values come from the argument bundle, but initSpinner then overwrites them from the
 * JSON string in "screencheck", and a search press writes the current values back into that same
 * JSON shape. The lifecycle order matters: onCreate reads arguments, onCreateView looks up the
 * views and fills them, and onActivityCreated attaches the click handlers once those views exist.
 * Pressing search builds a result fragment plus a fresh copy of this fragment seeded with the same
 * conditions.
 */
package com.mellerex.sqwghapp.ui.fragment.choiceFrag;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.activity.baseBuilding.BuildInquireActivity;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.ChoiceHouseActivity;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description :优选模块中综合筛选fragment
 */
public class ChoiceHouseScreeningFrag extends Fragment implements View.OnClickListener {

	private Context mContext;
	/**
	 * Root of the inflated layout; initView and initSpinner find their children through it, so it
	 * must be set in onCreateView before either runs.
	 */
	private View view;
	// 添加fragment传给下一个fragment参数
	private String grid_code, screenCondition = "", screencheck = "";
	private Button mBuild_btn_search;
	private EditText mGrid_EditText, mBuildName_EditText, mOwnerName_EditText,
			mAddress_EditText;
	private Spinner mSearch_area_spn;
	private View mGrid, mBuildName, mOwner, mAddress, mSearchArea;

	// 筛选条件,网格，建筑物名称，附近，
	private String condition_grid = "", condition_build_name = "",
			conodition_area = "all";
	/**
	 * Choices for the range spinner; the item code ("all" or "near") is what conodition_area
	 * stores, looked up by spinner position.
	 */
	List<SelectionItem> mAreaList = new ArrayList<SelectionItem>();

	// 建筑物用途和土地性质
	List<SelectionItem> mUseType = new ArrayList<SelectionItem>();
	List<SelectionItem> mLandTYpe = new ArrayList<SelectionItem>();
	private String condition_grid_name = "";
	/**
	 * Holds the four keys grid, gridName, buildName and area; its string form becomes screencheck,
	 * which the next instance's initSpinner parses back.
	 */
	private JSONObject mScreendata;

	/**
	 * 
	 * @Description :筛选fragment方法
	 */
	public static ChoiceHouseScreeningFrag newinstance(String gridCode,
			String conditionGrid, String conditionGridName,
			String conditionBuildName, String conditionArea, String screencheck) {
		// Each value goes into the bundle under a key string that onCreate reads back, so the key
		// strings on both sides must match exactly.
		ChoiceHouseScreeningFrag screeningFrag = new ChoiceHouseScreeningFrag();
		Bundle bundle = new Bundle();
		bundle.putString("grid_code", gridCode);
		bundle.putString("condition_grid", conditionGrid);
		bundle.putString("condition_grid_name", conditionGridName);
		bundle.putString("condition_build_name", conditionBuildName);
		bundle.putString("conodition_area", conditionArea);
		bundle.putString("screencheck", screencheck);
		screeningFrag.setArguments(bundle);
		return screeningFrag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			grid_code = getArguments().getString("grid_code");
			condition_grid = getArguments().getString("condition_grid");
			condition_grid_name = getArguments().getString(
					"condition_grid_name");
			condition_build_name = getArguments().getString(
					"condition_build_name");
			conodition_area = getArguments().getString("conodition_area");
			screencheck = getArguments().getString("screencheck");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.frag_choice_house_screening,
				container, false);
		// initView must run first because initSpinner writes into the EditText and Spinner that
		// initView looks up.
		initView();
		initSpinner();
		return view;
	}

	/***
	 * 
	 * 初始化控件
	 */
	private void initView() {
		mGrid = view.findViewById(R.id.frag_choice_house_screening_grid);
		mBuildName = view
				.findViewById(R.id.frag_choice_house_screening_build_name);
		mSearchArea = view.findViewById(R.id.frag_choice_house_screening_area);

		mGrid_EditText = (EditText) mGrid.findViewById(R.id.item_content);
		// Not focusable, so a tap reaches the click listener that opens the grid dialog; the text
		// is only ever set from the dialog result or from screencheck.
		mGrid_EditText.setFocusable(false);
		mGrid_EditText.setHint("请选择");
		mGrid_EditText.setBackgroundColor(Color.WHITE);
		mGrid_EditText.setPadding(0, 0, 10, 0);
		TextView gridUnitView = (TextView) mGrid.findViewById(R.id.item_unit);
		gridUnitView.setVisibility(View.VISIBLE);
		gridUnitView.setBackgroundResource(R.drawable.spinner_background_arrow);

		mBuildName_EditText = (EditText) mBuildName
				.findViewById(R.id.item_content);
		mSearch_area_spn = (Spinner) mSearchArea
				.findViewById(R.id.item_spinner);
		mBuild_btn_search = (Button) view
				.findViewById(R.id.frag_choice_house_screening_search);

		// 为配置项设置文本值
		TextView gridTextView = (TextView) mGrid.findViewById(R.id.item_name);
		if (gridTextView != null) {
			gridTextView.setText("所属网格");
		}

		TextView buildNameNameView = (TextView) mBuildName
				.findViewById(R.id.item_name);
		if (buildNameNameView != null) {
			buildNameNameView.setText("楼栋名称");
		}

		TextView screenRangeView = (TextView) mSearchArea
				.findViewById(R.id.item_name);
		if (screenRangeView != null) {
			screenRangeView.setText("筛选范围");
		}

		mGrid.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
		mBuildName.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
		mSearchArea.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
	}

	/**
	 * 
	 * @Description :配置项文字<br>
	 * 
	 * @param configNameView :需要设置文字的view
	 * @param name           :配置项文字
	 */
	private void setViewNameConfig(View configNameView, String name) {
		// Sets the row's item_name label only when both the text and the label exist, so a row
		// layout without that id is left untouched.
		TextView itemTextView = (TextView) configNameView
				.findViewById(R.id.item_name);
		if (name != null && itemTextView != null) {
			itemTextView.setText(name);
		}
	}

	private void initSpinner() {
		// A new object each time the view is built; initData fills the four keys with empty
		// strings so they exist before any search.
		mScreendata = new JSONObject();
		JSONObject object;
		initData();
		try {
			// An empty screencheck means no earlier search, so grid becomes "", both text fields
			// are cleared and the range falls back to "all". Example:
			// {"grid":"g1","gridName":"A","buildName":"","area":""} restores grid g1, shows A, and
			// because area is empty picks "all".
			if (StringUtils.isEmpty(screencheck)) {
				object = null;
			} else {
				object = new JSONObject(screencheck);
			}

		// getString throws JSONException when a key is missing, which jumps to the catch and skips
		// setting the spinner adapter and listener.
		condition_grid = object == null ? "" : object.getString("grid");
		mGrid_EditText
				.setText(object == null ? "" : object.getString("gridName"));
		mBuildName_EditText.setText(object == null ? "" : object
				.getString("buildName"));
		conodition_area = (object == null || StringUtils.isEmpty(object
				.getString("area"))) ? "all" : object.getString("area");

		// 设置附近数据
		mAreaList.clear();
		mAreaList.add(new SelectionItem("all", "全部", "all"));
		mAreaList.add(new SelectionItem("near", "附近", "near"));
		// 设置附近Spinner
		UIHelper.setSpinnerAdaterGravatyRight(mSearch_area_spn, mAreaList,
				mContext,0);
		// 设置附近选择
		if (!StringUtils.isEmpty(conodition_area)) {
			// Preselects the spinner entry whose code matches the stored range.
			UIHelper.setSpinnerSelectionByCode(mSearch_area_spn,
					mAreaList, conodition_area);
		}
		mSearch_area_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mAreaList directly because that same list backs the spinner
				// adapter.
				conodition_area = mAreaList.get(position).getCode();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		}catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 所属网格点击事件
		mGrid_EditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 网格树选择控件
				mGrid_EditText.setEnabled(false);

				String choicesGridCode;

				// The tree is rooted at the application's organisation grid code, and the current
				// condition_grid is passed along as the existing choice.
				choicesGridCode = ((AppContext) getActivity().getApplication())
						.getOrgGridCode();

				GridSelectDialogEx dialog = new GridSelectDialogEx(
						getActivity(), choicesGridCode, condition_grid);
				dialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {

					@Override
					public void onClick(Object which, int whichdialog) {
						mGrid_EditText.setEnabled(true);
						// Only whichdialog 0 changes the selection; a null item there clears both
						// the shown name and condition_grid.
						if (whichdialog == 0) {
							SelectionItem data = (SelectionItem) which;
							if (data == null) {

								mGrid_EditText.getText().clear();
								mGrid_EditText.setHint("请选择");

								condition_grid = "";

							} else {
								mGrid_EditText.setText(data.getName());
								condition_grid = data.getCode();
							}
						}
					}
				});

				dialog.show();
			}
		});

		mBuild_btn_search.setOnClickListener(this);
	}

	private void initEvent() {
	}

	/**
	 * @Description:初始化筛选数据
	 */
	private void initData() {
		try {
			mScreendata.put("grid", "");
			mScreendata.put("gridName", "");
			mScreendata.put("buildName", "");
			mScreendata.put("area", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frag_choice_house_screening_search:
			// 执行条件查询
			condition_grid_name = mGrid_EditText.getText().toString();
			condition_build_name = mBuildName_EditText.getText().toString();
			
			try {
				mScreendata.put("grid", condition_grid);
				mScreendata.put("gridName", condition_grid_name);
				mScreendata.put("buildName", condition_build_name);
				mScreendata.put("area", conodition_area);
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Rebuilt from the JSON just filled, so getScreencheck returns the latest conditions
			// and the new screening fragment restores them.
			screencheck = mScreendata.toString();
			// The result fragment gets the codes and building name only, not the grid name or
			// screencheck.
			ChoiceHouseFrag choiceHouseFrag = ChoiceHouseFrag.newInstance(
					grid_code, condition_grid, condition_build_name,
					conodition_area);
			ChoiceHouseScreeningFrag newinstance = ChoiceHouseScreeningFrag
					.newinstance(grid_code, condition_grid, condition_grid_name,
							condition_build_name, conodition_area, screencheck);
			switchFragment(choiceHouseFrag, newinstance);
			break;
		default:
			break;
		}
	}

	public String getScreening() {
		return this.screenCondition;
	}

	public String getScreencheck() {
		return this.screencheck;
	}

	/**
	 * 
	 * @Description :替换fragment
	 */
	private void switchFragment(ChoiceHouseFrag choicefrag,
			ChoiceHouseScreeningFrag screeningFrag) {
		// Returns without switching when detached, and does nothing unless the host is a
		// ChoiceHouseActivity.
		if (getActivity() == null) {
			return;
		}
		if (getActivity() instanceof ChoiceHouseActivity) {
			ChoiceHouseActivity fca = (ChoiceHouseActivity) getActivity();
			fca.switchContent(choicefrag, screeningFrag);
		}
	}

	/**
	 * Same detached check, but calls BuildInquireActivity.switchContent with no fragments.
	 */
	private void switchFragment() {
		if (getActivity() == null) {
			return;
		}
		if (getActivity() instanceof BuildInquireActivity) {
			BuildInquireActivity fca = (BuildInquireActivity) getActivity();
			fca.switchContent();
		}
	}

}
