/*
 * Builds a filter form for reports and, on search, hands its values to the host activity as a list
 * fragment plus a fresh copy of this form. Initial values arrive through newInstance arguments:
 * the separate condition strings, plus a JSON snapshot of the last search that initData uses to
 * refill the fields and spinners. A radio group picks a date mode that fills the start-time text.
 * A watcher on that text expands a week choice into a start and end day. The search click gathers
 * the fields into condition strings and a new JSON snapshot before switching fragments.
 */
package com.mellerex.sqwghapp.ui.fragment.weixinReport;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.activity.weixinReport.WeixinReportInquireActivity;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinReportScreeningFrag extends Fragment implements
		View.OnClickListener {
	private View view;

	private View mReportName;
	private View mTeleNum;
	private View mAddress;
	private View mReportType;
	private View mDealUser;
	private View mState;
	private View mStartTime;
	private View mEndTime;

	private EditText mReportName_EditText;
	private EditText mTeleNum_EditText;
	private EditText mAddress_EditText;
	private Spinner mReportType_Spinner;
	private EditText mDealUser_EditText;
	private Spinner mState_Spinner;
	private TextView mStartTime_TextView;
	private TextView mEndTime_TextView;
	private ImageView mStartTime_image;
	private ImageView mEndTime_image;

	private Button mSearch_Button;
	private RadioGroup mRadioGroup;

	/**
	 * JSON text of the form values from the previous search, or empty when there was none;
	 * initData parses it to refill the form, and each search rebuilds it from mScreendata.
	 */
	private String screencheck = "";

	/**
	 * Parameter codes passed to SysParamDao to load the option lists for the two spinners.
	 */
	private static final String CODE_INFORM_TYPE = "inform_type";
	private static final String CODE_DEAL_STATUS = "deal_status";

	private Context mContext;

	private DateTimePickDialog mDialog;
	/**
	 * Stays -1 until a radio button is checked; afterwards it is the remainder computed in the
	 * radio listener. Search uses it to choose how the time range is built, and showDialog passes
	 * it to the picker.
	 */
	private int dateType = -1;
	/**
	 * Armed by settime and by the start-date icon, and cleared by the start-time watcher, so the
	 * week range is computed once per arming.
	 */
	private boolean mIsFirstflag = true;

	private SimpleDateFormat mSdf_day = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat mSdf_time = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat mSdf_month = new SimpleDateFormat("yyyy-MM");
	private SimpleDateFormat mSdf_year = new SimpleDateFormat("yyyy");

	/**
	 * After initData, index 0 of each list is the inserted "全部" item with an empty code, so
	 * spinner position 0 means no filter on that field.
	 */
	private List<SelectionItem> mReportTypeSelection = new ArrayList<SelectionItem>();
	private List<SelectionItem> mStateSelection = new ArrayList<SelectionItem>();

	private SelectionItem mStartTime_SelcetionItem;
	private SelectionItem mEndTime_SelcetionItem;

	/**
	 * Snapshot of the form built during searches; its toString becomes screencheck for the next
	 * screening fragment.
	 */
	private JSONObject mScreendata;

	public static final String ARG_REPORTNAME = "reportName";
	public static final String ARG_TELENUM = "teleNum";
	public static final String ARG_ADDRESS = "address";
	public static final String ARG_REPORTTYPE = "reportType";

	public static final String ARG_DEALUSER = "dealUser";

	public static final String ARG_STATE = "state";
	public static final String ARG_STARTTIME = "startTime";
	public static final String ARG_ENDTIME = "endTime";
	public static final String ARG_TYPE = "type";
	public static final String ARG_USE_STATUS = "useStatus";
	/**
	 * Key for the JSON snapshot; it is also the only argument this fragment reads that the list
	 * fragment does not receive.
	 */
	public static final String ARG_SCREENCHECK = "screenCheck";

	/**
	 * Current filter values; seeded from the arguments in onCreate, then changed by the spinners,
	 * settime, the week watcher and the search click.
	 */
	private String condition_reportName;
	private String condition_teleNum;
	private String condition_address;
	private String condition_reportType;
	
	private String condition_dealUser;

	private String condition_state;
	private String condition_startTime;
	private String condition_endTime;

	public WeixinReportScreeningFrag() {

	}

	/**
	 * Every argument goes into the Bundle as a string, so onCreate can restore the fields after
	 * the fragment is recreated; screenCheck carries the JSON snapshot of the previous search.
	 */
	public static WeixinReportScreeningFrag newInstance(String reportName,
			String teleNum, String address, String reportType, String dealUser,
			String state, String startTime, String endTime, String screenCheck) {
		WeixinReportScreeningFrag fragment = new WeixinReportScreeningFrag();
		Bundle args = new Bundle();
		args.putString(ARG_REPORTNAME, reportName);
		args.putString(ARG_TELENUM, teleNum);
		args.putString(ARG_ADDRESS, address);
		args.putString(ARG_REPORTTYPE, reportType);
		args.putString(ARG_DEALUSER, dealUser);
		args.putString(ARG_STATE, state);
		args.putString(ARG_STARTTIME, startTime);
		args.putString(ARG_ENDTIME, endTime);
		args.putString(ARG_SCREENCHECK, screenCheck);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the condition fields stay null and screencheck keeps its empty
		// default, so initData leaves the form blank.
		if (getArguments() != null) {
			condition_reportName = getArguments().getString(ARG_REPORTNAME);
			condition_teleNum = getArguments().getString(ARG_TELENUM);
			condition_address = getArguments().getString(ARG_ADDRESS);
			condition_reportType = getArguments().getString(ARG_REPORTTYPE);
			condition_dealUser = getArguments().getString(ARG_DEALUSER);
			condition_state = getArguments().getString(ARG_STATE);
			condition_startTime = getArguments().getString(ARG_STARTTIME);
			condition_endTime = getArguments().getString(ARG_ENDTIME);
			screencheck = getArguments().getString(ARG_SCREENCHECK);

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_weixinreport_screening,
				container, false);
		mContext = getActivity();

		// initData writes into the views found by initView, so it must run after it; initEvent
		// attaches the listeners once the form holds its initial values.
		initView();
		initData();

		initEvent();
		return view;
	}

	private void initView() {
		// 实例化
		mReportName = view
				.findViewById(R.id.frag_weixinreport_screening_reportname);
		mTeleNum = view
				.findViewById(R.id.frag_weixinreport_screening_telenum);
		mAddress = view
				.findViewById(R.id.frag_weixinreport_screening_address);
		mReportType = view
				.findViewById(R.id.frag_weixinreport_screening_type);
		mDealUser = view
				.findViewById(R.id.frag_weixinreport_screening_deal_user);
		mState = view
				.findViewById(R.id.frag_weixinreport_screening_state);
		mStartTime = view
				.findViewById(R.id.frag_weixinreport_screening_starttime);
		mEndTime = view
				.findViewById(R.id.frag_weixinreport_screening_endtime);

		mRadioGroup = (RadioGroup) view
				.findViewById(R.id.frag_personal_inspect_screening_radio_group);

		// 实例化各项输入控件
		mReportName_EditText = (EditText) mReportName
				.findViewById(R.id.item_content);
		mTeleNum_EditText = (EditText) mTeleNum.findViewById(R.id.item_content);
		mAddress_EditText = (EditText) mAddress.findViewById(R.id.item_content);

		mReportType_Spinner = (Spinner) mReportType
				.findViewById(R.id.item_spinner);
		mDealUser_EditText = (EditText) mDealUser.findViewById(R.id.item_content);
		mState_Spinner = (Spinner) mState.findViewById(R.id.item_spinner);
		mStartTime_TextView = (TextView) mStartTime
				.findViewById(R.id.item_content);
		mEndTime_TextView = (TextView) mEndTime.findViewById(R.id.item_content);
		mStartTime_image = (ImageView) mStartTime.findViewById(R.id.item_img);
		mEndTime_image = (ImageView) mEndTime.findViewById(R.id.item_img);

		mStartTime_image.setOnClickListener(this);
		mEndTime_image.setOnClickListener(this);

		mStartTime_image.setImageResource(R.drawable.ic_calendar);
		mEndTime_image.setImageResource(R.drawable.ic_calendar);

		mSearch_Button = (Button) view
				.findViewById(R.id.frag_citypart_screening_search);

		// 设置名称显示
		UIHelper.setViewNameConfig(mReportName, "举报人");
		UIHelper.setViewNameConfig(mTeleNum, "联系电话");
		UIHelper.setViewNameConfig(mAddress, "事发地址");
		UIHelper.setViewNameConfig(mReportType, "举报类型");
		UIHelper.setViewNameConfig(mDealUser, "处理人");
		UIHelper.setViewNameConfig(mState, "处理情况");
		UIHelper.setViewNameConfig(mStartTime, "举报时间(起)");
		UIHelper.setViewNameConfig(mEndTime, "举报时间(止)");

		// 隐藏编辑标志
		UIHelper.setViewSignInvisible(mReportName);
		UIHelper.setViewSignInvisible(mTeleNum);
		UIHelper.setViewSignInvisible(mAddress);
		UIHelper.setViewSignInvisible(mReportType);
		UIHelper.setViewSignInvisible(mDealUser);
		UIHelper.setViewSignInvisible(mState);
		UIHelper.setViewSignInvisible(mStartTime);
		UIHelper.setViewSignInvisible(mEndTime);

		mStartTime_TextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only week mode (dateType 2) expands the shown day into a range, and only while
				// the flag is armed.
				if (dateType == 2) {
					if (mIsFirstflag == true) {
						// The flag is cleared before setText because setting the start text below
						// fires this watcher again; with the flag down, that nested call does
						// nothing.
						mIsFirstflag = false;
						setViewNameConfig(mStartTime, "举报时间(起)");
						mStartTime.setVisibility(View.VISIBLE);
						String dateString1 = s.toString();
						// The end and start days come from DateUtils given the shown text; the
						// fixed times make the range cover both days in full, e.g. start "<first
						// day> 00:00:00" and end "<last day> 23:59:59".
						String endDay = DateUtils
								.getLastDate(dateString1);
						String startDay = DateUtils
								.getFirstDate(dateString1);

						condition_endTime = endDay + " " + "23:59:59";
						condition_startTime = startDay + " " + "00:00:00";
						mEndTime_TextView.setText(endDay);
						mStartTime_TextView.setText(startDay);
					}
				}
			}
		});

		// Registered after the first watcher with the same body, so for a given change it runs
		// after the first has already cleared the flag.
		mStartTime_TextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (dateType == 2) {
					if (mIsFirstflag == true) {
						mIsFirstflag = false;
						setViewNameConfig(mStartTime, "举报时间(起)");
						mStartTime.setVisibility(View.VISIBLE);
						String dateString1 = s.toString();
						String endDay = DateUtils
								.getLastDate(dateString1);
						String startDay = DateUtils
								.getFirstDate(dateString1);

						condition_endTime = endDay + " " + "23:59:59";
						condition_startTime = startDay + " " + "00:00:00";
						mEndTime_TextView.setText(endDay);
						mStartTime_TextView.setText(startDay);
					}
				}
			}
		});

	}

	// 初始化数据
	private void initData() {

		// Stays null when screencheck is empty; then every text field below is set to "" and
		// neither spinner selection is restored.
		JSONObject jSiCheck = null;
		initScreenDate();
		try {
			if (!StringUtils.isEmpty(screencheck)) {
				jSiCheck = new JSONObject(screencheck);
			}

			// The lists returned by the DAO are modified in place by the insert that follows.
			mReportTypeSelection = SysParamDao.getInstance().getParamListByCode(
					CODE_INFORM_TYPE);
			// Inserting at 0 shifts the DAO items by one, so spinner position n maps to list entry
			// n and the DAO item n-1.
			mReportTypeSelection.add(0, new SelectionItem("", "全部", ""));
			mStateSelection = SysParamDao.getInstance().getParamListByCode(
					CODE_DEAL_STATUS);
			mStateSelection.add(0, new SelectionItem("", "全部", ""));

			// getString throws JSONException when a key is missing; the catch below then skips
			// every later step, including the spinner adapters.
			mReportName_EditText.setText(jSiCheck == null ? "" : jSiCheck
					.getString(ARG_REPORTNAME));
			mTeleNum_EditText.setText(jSiCheck == null ? "" : jSiCheck
					.getString(ARG_TELENUM));
			mAddress_EditText.setText(jSiCheck == null ? "" : jSiCheck
					.getString(ARG_ADDRESS));
			mDealUser_EditText.setText(jSiCheck == null ? "" : jSiCheck
					.getString(ARG_DEALUSER));
			mStartTime_TextView.setText(jSiCheck == null ? "" : jSiCheck
					.getString(ARG_STARTTIME));
			mEndTime_TextView.setText(jSiCheck == null ? "" : jSiCheck
					.getString(ARG_ENDTIME));

			UIHelper.setSpinnerAdaterGravatyRight(mReportType_Spinner,
					mReportTypeSelection, mContext, 0);
			UIHelper.setSpinnerAdaterGravatyRight(mState_Spinner,
					mStateSelection, mContext, 0);

			// Spinners are restored by code, not by position, because the search stores codes
			// under these keys.
			if (jSiCheck != null
					&& !StringUtils.isEmpty(jSiCheck.getString(ARG_REPORTTYPE))) {
				UIHelper.setSpinnerSelectionByCode(mReportType_Spinner,
						mReportTypeSelection, jSiCheck.getString(ARG_REPORTTYPE));
			}
			if (jSiCheck != null
					&& !StringUtils.isEmpty(jSiCheck.getString(ARG_STATE))) {
				UIHelper.setSpinnerSelectionByCode(mState_Spinner,
						mStateSelection, jSiCheck.getString(ARG_STATE));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initScreenDate() {
		// A new snapshot is made on each view creation; the address key is set to "" from the
		// start.
		mScreendata = new JSONObject();
		try {
			mScreendata.put(ARG_ADDRESS, "");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initEvent() {
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						setViewNameConfig(mStartTime, "举报时间(起)");
						setViewNameConfig(mEndTime, "举报时间(止)");

						// The remainder of the checked button's id picks the mode used by settime:
						// 0 year, 1 day, 2 week, 3 month; e.g. an id with remainder 2 selects week
						// mode.
						dateType = checkedId % 4; // 0,1,2,3
						// dateType must be set before settime, because the text settime writes
						// fires the watcher, which checks dateType.
						settime(dateType);

					}
				});

		mSearch_Button.setOnClickListener(this);
		mReportType_Spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View selectedView,
							int position, long id) {
						try {
							// The position stored here is temporary; a search overwrites this key
							// with the selected code.
							mScreendata.put(ARG_REPORTTYPE, position);
							// Position 0 is the "全部" entry, which maps to an empty condition,
							// meaning no filter on report type.
							if (position != 0) {
								condition_reportType = mReportTypeSelection
										.get(position).getCode();
							} else {
								condition_reportType = "";
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		mState_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView,
					int position, long id) {
				try {
					// This key keeps the position, while the search stores the state code under
					// ARG_STATE.
					mScreendata.put(ARG_USE_STATUS, position);
					if (position != 0) {
						condition_state = mStateSelection
								.get(position).getCode();
					} else {
						condition_state = "";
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

	@Override
	public void onClick(View v) {
		if (v == mStartTime_image) {
			// Re-arms the week watcher so a date picked in week mode is expanded into a range
			// again; the end-date icon does not re-arm it.
			mIsFirstflag = true;
			showDialog(mStartTime_TextView);
		}
		if (v == mEndTime_image) {
			showDialog(mEndTime_TextView);
		}
		// The search button is matched by id, unlike the icons, which are matched by reference.
		if (v.getId() == R.id.frag_citypart_screening_search) {
			condition_teleNum = mTeleNum_EditText.getText()
					.toString();
			condition_address = mAddress_EditText.getText()
					.toString();
			// The times are taken from the text as displayed, except in day mode, which covers the
			// shown day, and week mode, which keeps the range set earlier.
			if (dateType == 1) {
				// In day mode the start text holds one "yyyy-MM-dd" day, which becomes a full-day
				// range.
				String day = mStartTime_TextView.getText().toString();
				condition_startTime = day + " " + "00:00:00";
				condition_endTime = day + " " + "23:59:59";
			} else if (dateType != 2) {
			// In year or month mode, or before any mode is chosen, the shown text is used as is,
			// e.g. a bare "yyyy" string in year mode.
			condition_startTime = mStartTime_TextView
					.getText().toString();
			condition_endTime = mEndTime_TextView.getText()
					.toString();
			}
			// Report type and state are not read here; the spinner listeners have already set
			// them.
			condition_reportName = mReportName_EditText.getText().toString();
			condition_dealUser = mDealUser_EditText.getText().toString();

			try {
				mScreendata.put(ARG_REPORTNAME, condition_reportName);
				mScreendata.put(ARG_TELENUM, condition_teleNum);
				mScreendata.put(ARG_ADDRESS, condition_address);
				mScreendata.put(ARG_REPORTTYPE, condition_reportType);
				mScreendata.put(ARG_DEALUSER, condition_dealUser);
				mScreendata.put(ARG_STATE, condition_state);
				mScreendata.put(ARG_STARTTIME, condition_startTime);
				mScreendata.put(ARG_ENDTIME, condition_endTime);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The snapshot is read from mScreendata, so it also carries any keys set earlier, such
			// as the spinner positions under ARG_USE_STATUS.
			screencheck = mScreendata.toString();

			// The list fragment gets the conditions; the new screening fragment also gets the
			// snapshot, so it reopens showing the same values.
			switchFragment(WeixinReportListViewFrag.newInstance(condition_reportName, condition_teleNum,
					condition_address, condition_reportType, condition_dealUser,
					condition_state, condition_startTime, condition_endTime),
					WeixinReportScreeningFrag.newInstance(
							condition_reportName, condition_teleNum,
							condition_address, condition_reportType,condition_dealUser,
							condition_state, condition_startTime,
							condition_endTime, screencheck));
		}

	}

	private void switchFragment(WeixinReportListViewFrag fragment,
			WeixinReportScreeningFrag fragment2) {
		// Nothing happens if the fragment is detached or hosted by any other activity.
		if (getActivity() == null)
			return;

		if (getActivity() instanceof WeixinReportInquireActivity) {
			WeixinReportInquireActivity fca = (WeixinReportInquireActivity) getActivity();
			fca.switchContent(fragment, fragment2);
		}
	}

	private void showDialog(TextView textView) {
		mDialog = null;
		// The mode reaches the dialog as a string, e.g. "-1" before any radio button is checked,
		// and the dialog is given the text view to fill.
		mDialog = new DateTimePickDialog(getActivity(), null, true, dateType
				+ "");
		mDialog.dateTimePicKDialog(textView);
	}

	/**
	 * The label is changed only if the item has a name view and the text is non-null.
	 */
	private void setViewNameConfig(View v, String content) {
		TextView name = (TextView) v.findViewById(R.id.item_name);
		if (content != null && name != null) {
			name.setText(content);
		}
	}

	private void settime(int dateType) {
		// Arming the flag here lets the week watcher expand the date written below.
		mIsFirstflag = true;
		switch (dateType) {
		case 0: // 年
			// Year and month modes only write a "yyyy" or "yyyy-MM" string; the search click then
			// uses that text unchanged as the start time.
			mStartTime_TextView.setText(mSdf_year.format(new Date()));
			break;
		case 1: // 日
			mStartTime_TextView.setText(mSdf_day.format(new Date()));
			// Day mode sets the range to today in full right away, so a search without picking a
			// date still has bounds.
			condition_startTime = mSdf_day.format(new Date()) + " "
					+ "00:00:00";
			condition_endTime = mSdf_day.format(new Date()) + " "
					+ "23:59:59";
			break;
		case 2: // 周
			// Week mode writes today's date; the watcher turns it into the range for today's week.
			mStartTime_TextView.setText(mSdf_day.format(new Date()));
			break;
		case 3: // 月
			mStartTime_TextView.setText(mSdf_month.format(new Date()));
			break;
		default:
			break;
		}
	}
}
