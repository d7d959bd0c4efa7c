/*
 * Builds a search form for centenarian records, with fields for name, ID number, owning grid and a
 * birth-date range. It hands the entered criteria to the host activity as a new list fragment plus
 * a fresh copy of this form. Arguments read in onCreate seed the condition fields. When a JSON
 * string of earlier criteria is present, initData refills the form from it, so the form survives
 * the switch. The grid and date fields are not typed into: a grid picker dialog fills the grid
 * name and sets condition_gridCode, and a date picker fills each date. Only the search button's
 * onClick reads the fields and triggers the switch.
 */
package com.mellerex.sqwghapp.ui.fragment.centenarian;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.ui.activity.centenarian.CentenarianInquireActivity;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CentenarianScreeningInfoFrag extends Fragment implements
		View.OnClickListener {

	private Context mContext;

	private View mScreening_GridCode;

	private View mScreening_Name;

	private View mScreening_Number;

	private View mScreening_BeginDate;
	private View mScreening_EndDate;
	private Button mScreening_search;
	private EditText mEditText_name;
	private EditText mEditText_Number;
	private EditText mEditText_gridCode;
	/**
	 * Defaults to an empty string while the other conditions default to null, so with no arguments
	 * only the name starts non-null.
	 */
	private String condition_name = "";
	private String condition_number;
	private String condition_gridCode;
	private String condition_beginDate;
	private String condition_endDate;
	public static final String ARG_NAME = "name";
	public static final String ARG_NUMBER = "number";
	public static final String ARG_GRIDCODE = "gridCode";
	public static final String ARG_BEGIN_DATE = "beginDate";
	public static final String ARG_END_DATE = "endDate";
	public static final String ARG_SCREENCHECK = "screenCheck";
	private DatePickerDialog mDialog;
	private Calendar mCalendar;
	private EditText mEditText_BeginDate;
	private EditText mEditText_EndDate;

	private View view;
	

	/**
	 * Rebuilt with five empty-string keys by initScreenData on every view creation, then filled
	 * with the current criteria when search is pressed.
	 */
	private JSONObject mScreendata;
	/**
	 * JSON text of the last submitted criteria; when non-empty, initData parses it to restore the
	 * form.
	 */
	private String screencheck;

	/**
	 * Parameter order is grid code, number, name, begin date, end date, then the criteria JSON;
	 * callers must match it, since each value is stored under the key of its position.
	 */
	public static CentenarianScreeningInfoFrag newinstance(String gr, String nb,
			String na, String bd, String ed,String cb) {
		CentenarianScreeningInfoFrag fragment = new CentenarianScreeningInfoFrag();
		Bundle args = new Bundle();
		args.putString(ARG_GRIDCODE, gr);
		args.putString(ARG_NUMBER, nb);
		args.putString(ARG_NAME, na);
		args.putString(ARG_BEGIN_DATE, bd);
		args.putString(ARG_END_DATE, ed);
		args.putString(ARG_SCREENCHECK, cb);
		fragment.setArguments(args);
		return fragment;
	}

	public CentenarianScreeningInfoFrag() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Without arguments the condition fields keep their defaults, and screencheck stays null,
		// so initData restores nothing.
		if (getArguments() != null) {
			condition_name = getArguments().getString(ARG_NAME);
			condition_number = getArguments().getString(ARG_NUMBER);
			condition_gridCode = getArguments().getString(ARG_GRIDCODE);
			condition_beginDate = getArguments().getString(ARG_BEGIN_DATE);
			condition_endDate = getArguments().getString(ARG_END_DATE);
			screencheck = getArguments().getString(ARG_SCREENCHECK);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mContext = getActivity();
		// attachToRoot is false because the framework attaches the returned view to the container
		// itself.
		view = inflater.inflate(R.layout.frag_centenarian_screening, container,
				false);

		// initView must run first, because initData and initEvent use the EditTexts it looks up.
		initView();
		initData();
		initEvent();
		return view;
	}

	/**
	 * 初始化视图
	 */
	private void initView() {

		mScreening_GridCode = view
				.findViewById(R.id.frag_centenarian_screening_gridcode);
		mScreening_Name = view
				.findViewById(R.id.frag_centenarian_screening_name);
		mScreening_Number = view
				.findViewById(R.id.frag_centenarian_screening_number);
		mScreening_BeginDate = view
				.findViewById(R.id.frag_centenarian_screening_begin_date);
		mScreening_EndDate = view
				.findViewById(R.id.frag_centenarian_screening_end_date);
		mScreening_search = (Button) view
				.findViewById(R.id.frag_centenarian_screening_search);
		mEditText_gridCode = (EditText) mScreening_GridCode
				.findViewById(R.id.item_content);
		// Not focusable, so a tap reaches the click listener set in initEvent and opens a picker
		// instead of the keyboard.
		mEditText_gridCode.setFocusable(false);
		mEditText_gridCode.setHint("请选择");
		mEditText_gridCode.setBackgroundColor(Color.WHITE);
		mEditText_gridCode.setPadding(0, 0, 10, 0);
		// The row's unit label is shown with an arrow background so the grid row looks like a
		// dropdown; the two date rows get the same treatment below.
		TextView gridcode = (TextView) mScreening_GridCode
				.findViewById(R.id.item_unit);
		gridcode.setVisibility(View.VISIBLE);
		gridcode.setBackgroundResource(R.drawable.spinner_background_arrow);
		mEditText_name = (EditText) mScreening_Name
				.findViewById(R.id.item_content);
		mEditText_Number = (EditText) mScreening_Number
				.findViewById(R.id.item_content);
		mEditText_BeginDate = (EditText) mScreening_BeginDate
				.findViewById(R.id.item_content);
		mEditText_BeginDate.setFocusable(false);
		mEditText_BeginDate.setHint("请选择");
		mEditText_BeginDate.setBackgroundColor(Color.WHITE);
		mEditText_BeginDate.setPadding(0, 0, 10, 0);
		TextView beginDate = (TextView) mScreening_BeginDate
				.findViewById(R.id.item_unit);
		beginDate.setVisibility(View.VISIBLE);
		beginDate.setBackgroundResource(R.drawable.spinner_background_arrow);
		mEditText_EndDate = (EditText) mScreening_EndDate
				.findViewById(R.id.item_content);
		mEditText_EndDate.setFocusable(false);
		mEditText_EndDate.setHint("请选择");
		mEditText_EndDate.setBackgroundColor(Color.WHITE);
		mEditText_EndDate.setPadding(0, 0, 10, 0);
		TextView endDate = (TextView) mScreening_EndDate
				.findViewById(R.id.item_unit);
		endDate.setVisibility(View.VISIBLE);
		endDate.setBackgroundResource(R.drawable.spinner_background_arrow);
		setViewNameConfig(mScreening_GridCode, "所属网格");
		setViewNameConfig(mScreening_Name, "姓名");
		setViewNameConfig(mScreening_Number, "证件号码");
		setViewNameConfig(mScreening_BeginDate, "出生日期（起）");
		setViewNameConfig(mScreening_EndDate, "出生日期（止）");
		setItemSignInvisival(mScreening_GridCode);
		setItemSignInvisival(mScreening_Name);
		setItemSignInvisival(mScreening_Number);
		setItemSignInvisival(mScreening_BeginDate);
		setItemSignInvisival(mScreening_EndDate);
		mScreening_search.setOnClickListener(this);

	}

	/**
	 * Sets the label of a form row, skipping quietly when the row has no item_name view or the
	 * label is null.
	 */
	private void setViewNameConfig(View view, String nameString) {
		TextView txt_name = (TextView) view.findViewById(R.id.item_name);
		if (nameString != null && txt_name != null) {
			txt_name.setText(nameString);
		}
	}

	/**
	 * INVISIBLE rather than GONE, so the sign keeps its space and the rows stay aligned.
	 */
	private void setItemSignInvisival(View view) {
		TextView mSign = (TextView) view.findViewById(R.id.item_sign);
		if (mSign != null) {
			mSign.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		initScreenData();
		try {
			// When StringUtils.isEmpty reports screencheck empty, the form keeps the blank state
			// set up by initScreenData.
			if (StringUtils.isEmpty(screencheck)) {
				return;
			}
	
			// getString throws JSONException for a missing key, so one absent field stops the
			// restore at that point, and the catch leaves later fields unfilled.
			JSONObject check= new JSONObject(screencheck);
			mEditText_name.setText(check.getString("name"));
			mEditText_Number.setText(check.getString("number"));
			mEditText_BeginDate.setText(check.getString("beginDate"));
			mEditText_EndDate.setText(check.getString("endDate"));
			// The grid code goes into condition_gridCode rather than the EditText, because the
			// field shows the grid's name; search reads the code from this variable.
			condition_gridCode=check.getString("gridCode");
			if (!StringUtils.isEmpty(condition_gridCode)) {
				// Looks up the grid record by its code only to show its name.
				SysGrid grid = SysGridDao.getInstance().getGridByCODE(condition_gridCode);
				mEditText_gridCode.setText(grid.getName());// 所属网格名称
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}

	/**
	 * 搜索中数据初始化
	 */
	private void initScreenData() {
		mScreendata = new JSONObject();
		try {
			mScreendata.put("name", "");
			mScreendata.put("number", "");
			mScreendata.put("gridCode", "");
			mScreendata.put("beginDate", "");
			mScreendata.put("endDate", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		mScreening_search.setOnClickListener(this);
		mEditText_gridCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled until the dialog's callback runs, so repeated taps do not open more
				// dialogs.
				mEditText_gridCode.setEnabled(false);
				String orGridCode = ((AppContext) getActivity()
						.getApplication()).getOrgGridCode();
				GridSelectDialogEx dialog = new GridSelectDialogEx(
						getActivity(), orGridCode, condition_gridCode);
				dialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {
					@Override
					public void onClick(Object result, int which) {
						mEditText_gridCode.setEnabled(true);
						// Only a callback with which == 0 changes the selection; in that case a
						// null item clears the grid filter to an empty string.
						if (which == 0) {
							SelectionItem item = (SelectionItem) result;
							if (item == null) {
								mEditText_gridCode.getText().clear();
								mEditText_gridCode.setHint("请选择");
								condition_gridCode = "";
							} else {
								mEditText_gridCode.setText(item.getName());
								condition_gridCode = item.getCode();
							}
						}
					}
				}).show();

			}
		});
		mEditText_BeginDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showDialog(mScreening_BeginDate);
			}
		});

		mEditText_EndDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(mScreening_EndDate);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only the search button is handled; initView and initEvent both register this fragment as
		// its listener.
		int id = v.getId();
		switch (id) {
		case R.id.frag_centenarian_screening_search:
			// Name, number and dates are read from the visible text at the moment of the tap, but
			// the grid code comes from condition_gridCode, set by the picker or by the restore.
			condition_number = mEditText_Number.getText().toString();//证件号码
			condition_name = mEditText_name.getText().toString();//姓名
			condition_beginDate = mEditText_BeginDate.getText().toString();//生日起日期
			condition_endDate = mEditText_EndDate.getText().toString();//生日至日期
			// Stays null when the fragment was built without arguments and nothing was picked; it
			// is replaced by an empty string so the JSON and the list fragment get "" rather than
			// null.
			if (condition_gridCode == null) {
				condition_gridCode = "";
			}// 所属网格
			try {
				mScreendata.put("name", condition_name);
				mScreendata.put("gridCode", condition_gridCode);
				mScreendata.put("number", condition_number);
				mScreendata.put("beginDate", condition_beginDate);
				mScreendata.put("endDate", condition_endDate);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Kept as text so the replacement form fragment can refill its fields from it in
			// initData, whatever the other arguments hold.
			screencheck = mScreendata.toString();
			// The list fragment takes name, number and grid code in that order, unlike this
			// class's newinstance, which expects grid code, number and name.
			switchFragment(CentenarianListViewFrag.newinstance(condition_name,
					condition_number, condition_gridCode, condition_beginDate,
					condition_endDate), CentenarianScreeningInfoFrag
					.newinstance(condition_name, condition_number,
							condition_gridCode, condition_beginDate,
							condition_endDate, screencheck));
			break;
		default:
			break;
		}
	}

	private void switchFragment(CentenarianListViewFrag fragment1,
			CentenarianScreeningInfoFrag fragment2) {
		// Does nothing when the fragment is detached, or when the host is any activity other than
		// CentenarianInquireActivity.
		if (getActivity() == null) {
			return;
		}

		if (getActivity() instanceof CentenarianInquireActivity) {
			CentenarianInquireActivity fca = (CentenarianInquireActivity) getActivity();
			fca.switchContent(fragment1, fragment2);
		}
	}

	private void showDialog(final View targetView) {
		mDialog = null;
		// A fresh Calendar each time, so the picker always opens on today's date, not on the date
		// already in the field.
		mCalendar = Calendar.getInstance();
		mDialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// targetView is compared by reference against the row views passed in from
						// initEvent, so only those two rows get a value.
						if (targetView == mScreening_BeginDate) {
							// The begin row's tag keeps the zero-based month: picking 5 January
							// 1920 tags "1920,0,5" while the displayed text is "1920-1-5" after
							// adding one to the month.
							String date = year + "," + monthOfYear + ","
									+ dayOfMonth;
							mScreening_BeginDate.setTag(date);
							UIHelper.setViewContent(mScreening_BeginDate, year
									+ "-" + (monthOfYear + 1) + "-"
									+ dayOfMonth);
						}
						if (targetView == mScreening_EndDate) {
							UIHelper.setViewContent(mScreening_EndDate, year
									+ "-" + (monthOfYear + 1) + "-"
									+ dayOfMonth);
						}
					}
				}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH));
		mDialog.setTitle("设置年月");
		mDialog.show();

	}

}
