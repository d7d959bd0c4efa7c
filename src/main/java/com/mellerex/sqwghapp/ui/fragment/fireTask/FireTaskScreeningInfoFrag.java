/*
 * Shows a filter form for the fire task list with unit, unit type and security level spinners plus
 * a keyword field, and hands the chosen filters to the host activity. The newinstance factory
 * packs the filter values into fragment arguments, onCreate reads them back, and onCreateView
 * builds the spinners, restores earlier choices and wires the search button. On search, the shown
 * selections are turned back into ids or codes and stored in a JSON object. A new list fragment
 * and a new copy of this fragment carrying the same values are then passed to
 * FireTaskInquireActivity.
 */
package com.mellerex.sqwghapp.ui.fragment.fireTask;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.Task.FireTaskRoleByUserVo;
import com.mellerex.sqwghapp.entity.fireUnit.FireUnitType;
import com.mellerex.sqwghapp.ui.activity.fireTask.FireTaskInquireActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FireTaskScreeningInfoFrag extends Fragment implements View.OnClickListener {
	public static final String ARG_UNIT = "unit";
	public static final String ARG_TYPE = "type";
	public static final String ARG_STATUS = "status";
	public static final String ARG_KEY = "key";
	public static final String ARG_SCREENCHECK = "screencheck";

	/**
	 * The unit row is hidden, so the user never changes this value; it is only carried from the
	 * arguments into the next pair of fragments.
	 */
	private String condition_unit = "";
	private String condition_type;
	private String condition_status;
	private String condition_key;
	private String screencheck;
	private View view;
	private Context mContext;

	private View mScreening_unti;
	private View mScreening_split_line;
	private View mScreening_type;
	private View mScreening_status;
	private View mScreening_key;
	private Spinner mSpinner_unit;
	private Spinner mSpinner_type;
	private Spinner mSpinner_status;
	private EditText mEditText_key;
	private Button mScreening_search;
	private FireTaskRoleByUserVo mFireTaskRoleByUserVo;

	private List<SelectionItem> mListItem_unit;
	private List<SelectionItem> mListItem_type;
	private List<SelectionItem> mListItem_status;
	/**
	 * Rebuilt empty by initScreenData, then filled on each search with the keys unit, type, status
	 * and key; its string form becomes the next instance's screencheck.
	 */
	private JSONObject mScreendata;

	/**
	 * Arguments go in the order unit, type, status, key, while the list fragment's factory used in
	 * onClick takes key first and unit last, so call sites must keep the two orders apart.
	 */
	public static FireTaskScreeningInfoFrag newinstance(String unit, String type, String status, String key, String screencheck,
			FireTaskRoleByUserVo frtvo) {
		FireTaskScreeningInfoFrag f = new FireTaskScreeningInfoFrag();

		Bundle args = new Bundle();
		args.putString(ARG_UNIT, unit);
		args.putString(ARG_TYPE, type);
		args.putString(ARG_STATUS, status);
		args.putString(ARG_KEY, key);
		args.putString(ARG_SCREENCHECK, screencheck);
		args.putSerializable("roleByUserVo", frtvo);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if (getArguments() != null) {
			condition_unit = getArguments().getString(ARG_UNIT);
			condition_type = getArguments().getString(ARG_TYPE);
			condition_status = getArguments().getString(ARG_STATUS);
			condition_key = getArguments().getString(ARG_KEY);
			screencheck = getArguments().getString(ARG_SCREENCHECK);
			mFireTaskRoleByUserVo = (FireTaskRoleByUserVo) getArguments().getSerializable("roleByUserVo");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		// The container is not passed as the attach target because the fragment manager adds the
		// returned view itself.
		view = inflater.inflate(R.layout.frag_firetask_screening, container, false);
		initView();
		initData();
		initEvent();
		return view;
	}

	private void initView() {
		mScreening_unti = view.findViewById(R.id.frag_firetask_screening_unit);
		mScreening_split_line = view.findViewById(R.id.frag_firetask_screening_split_line);
		mScreening_type = view.findViewById(R.id.frag_firetask_screening_type);
		mScreening_status = view.findViewById(R.id.frag_firetask_screening_status);
		mScreening_key = view.findViewById(R.id.frag_firetask_screening_key);
		mScreening_search = (Button) view.findViewById(R.id.frag_fireunit_screening_search);

		mSpinner_unit = (Spinner) mScreening_unti.findViewById(R.id.item_spinner);
		mListItem_unit = new ArrayList<SelectionItem>();
		// Position 0 is a placeholder with empty id, and onClick treats position 0 of a spinner as
		// no filter.
		mListItem_unit.add(new SelectionItem("", "请选择", "", ""));
		mListItem_unit.add(new SelectionItem("0", "全部单位", "0", ""));
		mListItem_unit.add(new SelectionItem("1", "需查单位", "1", ""));
		mListItem_unit.add(new SelectionItem("2", "未查单位", "2", ""));
		mListItem_unit.add(new SelectionItem("3", "已查单位", "3", ""));
		mListItem_unit.add(new SelectionItem("4", "待处理单位", "4", ""));
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_unit, mListItem_unit, mContext, 0);
		// Hiding both the unit row and its split line means the unit spinner keeps its placeholder
		// unless initData restores a value from the arguments.
		mScreening_unti.setVisibility(View.GONE);
		mScreening_split_line.setVisibility(View.GONE);

		mSpinner_type = (Spinner) mScreening_type.findViewById(R.id.item_spinner);
		mListItem_type = FireUnitType.getTypeAry();
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_type, mListItem_type, mContext, 0);

		mSpinner_status = (Spinner) mScreening_status.findViewById(R.id.item_spinner);
		AppContext mAppcontext= (AppContext) mContext.getApplicationContext();
		String fireTaskServer=mAppcontext.getProperty("fireTaskServer");
		// Unless the fireTaskServer property is exactly "2" (including when it is empty), status
		// options come from the security_level system parameters; with "2" a fixed four-entry list
		// is used. onClick repeats this check to map the choice back, so both places must stay in
		// step.
		if (StringUtils.isEmpty(fireTaskServer)||!fireTaskServer.equals("2")) {
			mListItem_status=SysParamDao.getInstance().getParamListByCode("security_level");
		}else {
			mListItem_status=new ArrayList<SelectionItem>();
			mListItem_status.add(new SelectionItem("0", "全部", "0", ""));
			mListItem_status.add(new SelectionItem("1", "安全", "1", ""));
			mListItem_status.add(new SelectionItem("2", "一般", "2", ""));
			mListItem_status.add(new SelectionItem("3", "严重", "3",""));
		}
		// The placeholder is inserted at index 0 of whichever list was chosen, shifting every real
		// entry down by one to match the position-0 check in onClick.
		mListItem_status.add(0, new SelectionItem("", "请选择", "", ""));
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_status, mListItem_status, mContext, 0);

		mEditText_key = (EditText) mScreening_key.findViewById(R.id.item_content);

		// 设置item名称
		this.setViewNameConfig(mScreening_unti, "单位");
		this.setViewNameConfig(mScreening_type, "单位类型");
		this.setViewNameConfig(mScreening_status, "安全等级");
		this.setViewNameConfig(mScreening_key, "关键字");

		this.setItemSignInvisival(mScreening_unti);
		this.setItemSignInvisival(mScreening_type);
		this.setItemSignInvisival(mScreening_status);
		this.setItemSignInvisival(mScreening_key);
	}

	/**
	 * Returns without change when the name is null or the row has no item_name view.
	 */
	private void setViewNameConfig(View view, String name) {
		TextView mTextview = (TextView) view.findViewById(R.id.item_name);
		if (name == null || mTextview == null) {
			return;
		}
		mTextview.setText(name);
	}

	/**
	 * INVISIBLE rather than GONE keeps the sign's space in the row layout, so the labels keep
	 * their position.
	 */
	private void setItemSignInvisival(View view) {
		TextView mTextview = (TextView) view.findViewById(R.id.item_sign);
		if (mTextview != null) {
			mTextview.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The JSON data is reset to empty values before anything else, so a fresh search never starts
	 * from stale values. Selections are restored only when screencheck is non-empty, meaning this
	 * instance was created after a search. If the JSON lacks "key", getString throws, the
	 * exception is caught, and none of the spinners are restored.
	 */
	private void initData() {
		this.initScreenData();
		try {
			if (StringUtils.isEmpty(screencheck)) {
				return;
			}
			JSONObject js = new JSONObject(screencheck);
			// Only the keyword is read from the JSON; the spinner selections below come from the
			// separate condition_* arguments.
			mEditText_key.setText(js.getString("key"));
			// type
			if (!StringUtils.isEmpty(condition_type)) {
				UIHelper.setSpinnerSelectionById(mSpinner_type, mListItem_type, condition_type);
			}
			// status
			if (!StringUtils.isEmpty(condition_status)) {
				UIHelper.setSpinnerSelectionByCode(mSpinner_status, mListItem_status, condition_status);
			}
			// unit
			if (!StringUtils.isEmpty(condition_unit)) {
				UIHelper.setSpinnerSelection(mSpinner_unit, mListItem_unit, condition_unit);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initScreenData() {
		mScreendata = new JSONObject();
		try {
			mScreendata.put("unit", "");
			mScreendata.put("type", "");
			mScreendata.put("status", "");
			mScreendata.put("key", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initEvent() {
		mScreening_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frag_fireunit_screening_search:// 搜索
			condition_key = mEditText_key.getText().toString();
			// Maps the shown name back to an id by scanning the list; the last item with a
			// matching name wins, and if none matches, condition_type keeps its earlier value.
			if (mSpinner_type.getSelectedItemPosition() != 0) {
				for (SelectionItem item : mListItem_type) {
					if (item.getName().equals(mSpinner_type.getSelectedItem().toString())) {
						condition_type = item.getId();
					}
				}
			} else {
				condition_type = "";
			}
			if (mSpinner_status.getSelectedItemPosition() != 0) {
				AppContext mAppcontext= (AppContext) mContext.getApplicationContext();
				String fireTaskServer=mAppcontext.getProperty("fireTaskServer");
				if (StringUtils.isEmpty(fireTaskServer)||!fireTaskServer.equals("2")) {
					// The shown name is looked up through getCodeByValue in security_level, and
					// the code of the returned item becomes the filter.
					condition_status=SysParamDao.getInstance().getCodeByValue("security_level",mSpinner_status.getSelectedItem().toString()).getCode();
				}else{
					// With the fixed list the name is matched to an id, so "一般" gives "2".
					for (SelectionItem item : mListItem_status) {
						if (item.getName().equals(mSpinner_status.getSelectedItem().toString())) {
							condition_status = item.getId();
						}
					}
				}
			} else {
				condition_status = "";
			}
			try {
				mScreendata.put("key", condition_key);
				mScreendata.put("type", condition_type);
				mScreendata.put("unit", condition_unit);
				mScreendata.put("status", condition_status);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Passing this string on lets the new screening fragment see that a search was done
			// and refill the form in initData.
			screencheck = mScreendata.toString();
			// Fresh instances replace both panes, so the filters survive through arguments rather
			// than through this fragment's fields.
			switchFragment(FireTaskListViewFrag.newinstance(condition_key, condition_type, condition_status, condition_unit, mFireTaskRoleByUserVo),
					FireTaskScreeningInfoFrag.newinstance(condition_unit, condition_type, condition_status, condition_key, screencheck,
							mFireTaskRoleByUserVo));
			break;
		}
	}

	/**
	 * Does nothing when the fragment is detached or hosted by an activity other than
	 * FireTaskInquireActivity, so the search is then silently dropped.
	 */
	private void switchFragment(FireTaskListViewFrag listViewFrag, FireTaskScreeningInfoFrag screeningInfoFrag) {
		if (getActivity() == null) {
			return;
		}
		if (getActivity() instanceof FireTaskInquireActivity) {
			FireTaskInquireActivity fra = ((FireTaskInquireActivity) getActivity());
			fra.switchContent(listViewFrag, screeningInfoFrag);
		}
	}
}
