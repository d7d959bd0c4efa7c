/*
 * Shows a filter form for searching lonely elders by grid, name, ID number and a birth-date range,
 * then hands the chosen conditions to a result list. newInstance packs the incoming params object
 * and a JSON string of the last submitted conditions into arguments, onCreate unpacks them, and
 * onCreateView builds the rows, refills them from that JSON and wires the pickers. Grid and date
 * values come only from dialogs, while name and number are typed. On search the conditions are
 * written into the static params object and a fresh JSON string, and the host activity gets a new
 * list fragment plus a new instance of this form carrying both.
 */
package com.mellerex.sqwghapp.ui.fragment.lonelyElders;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.mellerex.sqwghapp.entity.screenParams.SocialAffLonelyEldersScreenParams;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.ui.activity.lonelyElders.LonelyEldersInquireActivity;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself only to handle the search button; the grid and date rows use
 * anonymous listeners set in initEvent.
 */
public class LonelyEldersScreeningInfoFrag extends Fragment implements OnClickListener {
	private Context mContext;
	private View view;
	/**
	 * Argument keys written by newInstance and read back in onCreate; the JSON in screencheck uses
	 * its own literal keys with the same spelling.
	 */
	public static final String ARG_GRIDCODE = "gridCode";
	public static final String ARG_NAME = "name";
	public static final String ARG_NUMBER = "number";
	public static final String ARG_BEGIN_DATE = "beginDate";
	public static final String ARG_END_DATE = "endDate";
	public static final String ARG_SCREENCHECK = "screenCheck";
	private View mScreening_GridCode;
	private View mScreening_Name;
	private View mScreening_Number;
	private View mScreening_BeginDate;
	private View mScreening_EndDate;
	private Button mScreening_search;
	/**
	 * Static, so one object is shared by every instance; newInstance replaces it and the search
	 * click changes it in place, so the object a caller passed in receives the new conditions.
	 */
	private static SocialAffLonelyEldersScreenParams mSocialAffLonelyEldersScreenParams;
	private EditText mEditText_gridCode;
	private EditText mEditText_Number;
	private EditText mEditText_BeginDate;
	private EditText mEditText_EndDate;
	private EditText mEditText_name;
	/** 包含查询条件数据的对象 */
	private JSONObject mScreendata;
	/** 查询条件 网格 */
	private String condition_gridCode;
	/** 查询条件 姓名 */
	private String condition_name = "";
	/** 查询条件 证件号码 */
	private String condition_number;
	/** 查询条件 出生日期 开始时间 */
	private String condition_beginDate;
	/** 查询条件 出生日期 结束时间 */
	private String condition_endDate;
	/**
	 * JSON text of the last submitted conditions with keys name, number, gridCode, beginDate and
	 * endDate; null or empty means the form starts blank.
	 */
	private String screencheck;

	private DatePickerDialog mDialog;
	private Calendar mCalendar;

	/**
	 * The params argument must be non-null, since its getters are called at once to fill the
	 * bundle.
	 */
	public static LonelyEldersScreeningInfoFrag newInstance(
			SocialAffLonelyEldersScreenParams socialAffScreenCentenarianParams, String screenCheck) {
		LonelyEldersScreeningInfoFrag fragment = new LonelyEldersScreeningInfoFrag();
		mSocialAffLonelyEldersScreenParams = new SocialAffLonelyEldersScreenParams();
		// The caller's object is kept by reference, which is why later setter calls on the search
		// click show up in it.
		mSocialAffLonelyEldersScreenParams = socialAffScreenCentenarianParams;
		Bundle args = new Bundle();
		args.putString(ARG_GRIDCODE, mSocialAffLonelyEldersScreenParams.getGridCode());
		args.putString(ARG_NAME, mSocialAffLonelyEldersScreenParams.getName());
		args.putString(ARG_NUMBER, mSocialAffLonelyEldersScreenParams.getIDNumber());
		args.putString(ARG_BEGIN_DATE, mSocialAffLonelyEldersScreenParams.getBeginBirthDate());
		args.putString(ARG_END_DATE, mSocialAffLonelyEldersScreenParams.getEndBirthDate());
		args.putString(ARG_SCREENCHECK, screenCheck);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if (getArguments() != null) {
			condition_gridCode = getArguments().getString(ARG_GRIDCODE);
			// May replace the "" default with null when the bundle holds no name.
			condition_name = getArguments().getString(ARG_NAME);
			condition_number = getArguments().getString(ARG_NUMBER);
			condition_beginDate = getArguments().getString(ARG_BEGIN_DATE);
			condition_endDate = getArguments().getString(ARG_END_DATE);
			screencheck = getArguments().getString(ARG_SCREENCHECK);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		// Reuses the centenarian screening layout and its ids; initView must run before initData
		// and initEvent because both use the views it looks up.
		view = inflater.inflate(R.layout.frag_centenarian_screening, container, false);
		initView();
		initData();
		initEvent();
		return view;
	}

	// 初始化控件
	private void initView() {
		mScreening_GridCode = view.findViewById(R.id.frag_centenarian_screening_gridcode);
		mScreening_Name = view.findViewById(R.id.frag_centenarian_screening_name);
		mScreening_Number = view.findViewById(R.id.frag_centenarian_screening_number);
		mScreening_BeginDate = view.findViewById(R.id.frag_centenarian_screening_begin_date);
		mScreening_EndDate = view.findViewById(R.id.frag_centenarian_screening_end_date);
		mScreening_search = (Button) view.findViewById(R.id.frag_centenarian_screening_search);

		// Each row holds item_name, item_content, item_sign and item_unit; the grid and date
		// contents are made non-focusable so no typing reaches them and taps go to their click
		// listeners, and the unit slot shows a spinner arrow.
		mEditText_gridCode = (EditText) mScreening_GridCode.findViewById(R.id.item_content);
		mEditText_gridCode.setFocusable(false);
		mEditText_gridCode.setHint("请选择");
		mEditText_gridCode.setBackgroundColor(Color.WHITE);
		mEditText_gridCode.setPadding(0, 0, 10, 0);
		TextView tv_gridCode = (TextView) mScreening_GridCode.findViewById(R.id.item_unit);
		tv_gridCode.setVisibility(View.VISIBLE);
		tv_gridCode.setBackgroundResource(R.drawable.spinner_background_arrow);

		mEditText_name = (EditText) mScreening_Name.findViewById(R.id.item_content);
		mEditText_Number = (EditText) mScreening_Number.findViewById(R.id.item_content);

		mEditText_BeginDate = (EditText) mScreening_BeginDate.findViewById(R.id.item_content);
		mEditText_BeginDate.setFocusable(false);
		mEditText_BeginDate.setHint("请选择");
		mEditText_BeginDate.setBackgroundColor(Color.WHITE);
		mEditText_BeginDate.setPadding(0, 0, 10, 0);
		TextView tv_beginDate = (TextView) mScreening_BeginDate.findViewById(R.id.item_unit);
		tv_beginDate.setVisibility(View.VISIBLE);
		tv_beginDate.setBackgroundResource(R.drawable.spinner_background_arrow);

		mEditText_EndDate = (EditText) mScreening_EndDate.findViewById(R.id.item_content);
		mEditText_EndDate.setFocusable(false);
		mEditText_EndDate.setHint("请选择");
		mEditText_EndDate.setBackgroundColor(Color.WHITE);
		mEditText_EndDate.setPadding(0, 0, 10, 0);
		TextView tv_endDate = (TextView) mScreening_EndDate.findViewById(R.id.item_unit);
		tv_endDate.setVisibility(View.VISIBLE);
		tv_endDate.setBackgroundResource(R.drawable.spinner_background_arrow);
		// 设置"item_name"
		setViewNameConfig(mScreening_GridCode, "所属网格");
		setViewNameConfig(mScreening_Name, "姓名");
		setViewNameConfig(mScreening_Number, "证件号码");
		setViewNameConfig(mScreening_BeginDate, "出生日期（起）");
		setViewNameConfig(mScreening_EndDate, "出生日期（止）");
		// 设置“item_sign”不可见
		setItemSignInvisival(mScreening_GridCode);
		setItemSignInvisival(mScreening_Name);
		setItemSignInvisival(mScreening_Number);
		setItemSignInvisival(mScreening_BeginDate);
		setItemSignInvisival(mScreening_EndDate);
		// 设置按钮监听事件
		mScreening_search.setOnClickListener(this);
	}

	/** 设置"item_name" */
	private void setViewNameConfig(View view, String name) {
		TextView tv_name = (TextView) view.findViewById(R.id.item_name);
		// The null checks make rows without an item_name view, or a null label, a silent no-op.
		if (name != null && tv_name != null) {
			tv_name.setText(name);
		}
	}

	/** 设置item_sign不可见 */
	private void setItemSignInvisival(View view) {
		TextView tv_item_sign = (TextView) view.findViewById(R.id.item_sign);
		if (tv_item_sign != null) {
			tv_item_sign.setVisibility(View.INVISIBLE);
		}
	}

	// 初始化数据
	private void initData() {
		// Resets first so mScreendata always holds all five keys, even when nothing is restored
		// below.
		initScreenData();
		try {
			if (StringUtils.isEmpty(screencheck)) {
				return;
			} else {
				// getString throws when a key is missing, and the catch then leaves the later
				// fields unrestored; JSON built by the search click always contains all five keys.
				JSONObject s = new JSONObject(screencheck);
				mEditText_name.setText(s.getString("name"));
				mEditText_Number.setText(s.getString("number"));
				mEditText_BeginDate.setText(s.getString("beginDate"));
				mEditText_EndDate.setText(s.getString("endDate"));
				// Only the grid code is kept as a condition; the text shown is the grid name
				// looked up by that code, so an empty code leaves the hint in place.
				condition_gridCode = s.getString("gridCode");
				if(!StringUtils.isEmpty(condition_gridCode)){
					SysGrid grid = SysGridDao.getInstance().getGridByCODE(condition_gridCode);
					mEditText_gridCode.setText(grid.getName());
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	// 初始化用于筛选的数据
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

	// 给各组件设置监听器
	private void initEvent() {
		// 设置按钮监听事件
		mScreening_search.setOnClickListener(this);
		// 网格的点击事件
		mEditText_gridCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				// Stays disabled until the dialog callback re-enables it, so a second tap cannot
				// open another dialog meanwhile.
				mEditText_gridCode.setEnabled(false);// 防止重复点击
				// The application's org grid code is passed to the dialog together with the
				// current condition_gridCode as the existing selection.
				String gridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();

				GridSelectDialogEx dialog = new GridSelectDialogEx(getActivity(), gridCode, condition_gridCode);
				dialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {

					@Override
					public void onClick(Object dialog, int which) {
						mEditText_gridCode.setEnabled(true);
						// Only which 0 changes the selection; any other value just re-enables the
						// field. A null item means all grids, so text and condition are cleared to
						// "".
						if (which == 0) {
							SelectionItem item = (SelectionItem) dialog;
							if (item == null) { // 所有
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
		// 设置开始时间监听事件
		mEditText_BeginDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				showDialog(mScreening_BeginDate);
			}
		});
		mEditText_EndDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				showDialog(mScreening_EndDate);
			}
		});
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frag_centenarian_screening_search: {
			// Name, number and dates are read from the text fields, but the grid code comes from
			// condition_gridCode, set by the dialog or restored JSON, not from the grid text.
			condition_number = mEditText_Number.getText().toString();
			condition_name = mEditText_name.getText().toString();
			condition_beginDate = mEditText_BeginDate.getText().toString();
			condition_endDate = mEditText_EndDate.getText().toString();
			// 所属网格
			if (condition_gridCode == null) {
				condition_gridCode = "";
			}
			// Covers the case where the static field was never assigned.
			if (mSocialAffLonelyEldersScreenParams == null) {
				mSocialAffLonelyEldersScreenParams = new SocialAffLonelyEldersScreenParams();
			}
			mSocialAffLonelyEldersScreenParams.setGridCode(condition_gridCode);
			mSocialAffLonelyEldersScreenParams.setName(condition_name);
			mSocialAffLonelyEldersScreenParams.setIDNumber(condition_number);
			mSocialAffLonelyEldersScreenParams.setBeginBirthDate(condition_beginDate);
			mSocialAffLonelyEldersScreenParams.setEndBirthDate(condition_endDate);
			// 添加到字符串中
			try {
				mScreendata.put("name", condition_name);
				mScreendata.put("gridCode", condition_gridCode);
				mScreendata.put("number", condition_number);
				mScreendata.put("beginDate", condition_beginDate);
				mScreendata.put("endDate", condition_endDate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// For example, typing only A as the name yields
			// {"name":"A","gridCode":"","number":"","beginDate":"","endDate":""} in some key
			// order.
			screencheck = mScreendata.toString();
			// Both fragments get the same static params object; the new form also gets
			// screencheck, so its initData refills the fields with what was just searched.
			switchFragment(LonelyEldersListViewFrag.newInstance(mSocialAffLonelyEldersScreenParams),newInstance(mSocialAffLonelyEldersScreenParams,screencheck));
			break;
		}
		default:
			break;
		}
	}

	private void switchFragment(LonelyEldersListViewFrag lonelyEldersListViewFrag,
			LonelyEldersScreeningInfoFrag lonelyEldersScreeningInfoFrag) {
		// Does nothing when the fragment is detached, and also when the host is not a
		// LonelyEldersInquireActivity.
		if (getActivity() == null)
			return;

		if (getActivity() instanceof LonelyEldersInquireActivity) {
			LonelyEldersInquireActivity fca = (LonelyEldersInquireActivity) getActivity();
			fca.switchContent(lonelyEldersListViewFrag, lonelyEldersScreeningInfoFrag);
		}
	}

	// 设置条件筛选中的日期
	private void showDialog(final View v) {
		mDialog = null;
		// The picker opens at the current date each time, not at the value already in the field.
		mCalendar = Calendar.getInstance();
		mDialog = new DatePickerDialog(mContext, new OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker picker, int year, int month, int day) {
				if (v == mScreening_BeginDate) {
					// DatePicker months are zero-based: month 2 and day 5 give the tag "year,2,5"
					// but the text "year-3-5", with no zero padding; only the begin-date row gets
					// a tag.
					String viewTag = year + "," + month + "," + day;
					mScreening_BeginDate.setTag(viewTag);
					UIHelper.setViewContent(mScreening_BeginDate, year + "-" + (month + 1) + "-" + day);
				}
				if (v == mScreening_EndDate) {
					UIHelper.setViewContent(mScreening_EndDate, year + "-" + (month + 1) + "-" + day);
				}
			}
		}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));

		// Title is set before show so it appears with the dialog.
		mDialog.setTitle("设置年月");
		mDialog.show();
	}
}
