/*
 * Provides a date and grid filter panel for several statistics screens and hands the chosen range
 * to the host activity. The creating arguments seed the conditions, and a JSON string from an
 * earlier search refills the grid and date fields. A radio group picks a date mode, the calendar
 * icon opens a picker, and a text watcher widens a day pick into a start and end date in mode 2.
 * On search, onClick turns the mode and field text into start and end timestamps and serializes
 * them into a JSON string. It then builds a list fragment chosen by the type argument and a fresh
 * copy of this panel carrying that JSON, and passes both to the host activity through
 * switchFragment.
 */
package com.mellerex.sqwghapp.ui.fragment.analysisAndStatistics;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.activity.analysisAndStatistics.AnalysisBaseInquireActivity;
import com.mellerex.sqwghapp.ui.activity.evaluation.InspectWorkloadInquireActivity;
import com.mellerex.sqwghapp.ui.activity.evaluation.PersonInspectInquireActivity;
import com.mellerex.sqwghapp.ui.activity.evaluation.PersonalSupstateInquireActivity;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInspectScreeningFrag extends Fragment implements View.OnClickListener {

	public static final String ARG_DATE_TYPE = "condition_date_type";
	public static final String ARG_FIRSTDATE = "condition_firstdate";
	public static final String ARG_LASTDATE = "condition_lastdate";
	public static final String ARG_GRIDCODE = "grid_code";
	public static final String ARG_SCREENCHECK = "screencheck";
	private String condition_firstdate;
	private String condition_lastdate;
	private String condition_grid;
	private View view;
	private View mGrid;
	private View mDateArea;
	private View mFirstDate;
	private View mLastDate;
	private ImageView mFirstDate_image;

	private SelectionItem mGird_SelcetionItem;
	private ImageView mLastDate_image;
	private ImageView mDateArea_image;
	private TextView mFirstDate_textview;
	private TextView mLastDate_textview;
	private TextView mDateArea_textview;
	private RadioGroup mRadioGroup;
	private Button mSearch_Button;
	private EditText mGrid_EditText;
	private DateTimePickDialog mDialog;
	private Context mContext;
	private ProgressDialog mProgressDialog;
	private boolean mIsFirstflag = true;
	private int dateType = -1;
	private String screencheck = "";
	private String type;

	/**
	 * The type value is stored under the literal key "type" rather than a constant, so onCreate
	 * must read that same literal; screencheck is a JSON string that initData parses when the view
	 * is built.
	 */
	public static PersonalInspectScreeningFrag newInstance(String firstDate, String lastDate, String code, String screencheck,String type) {
		PersonalInspectScreeningFrag fragment = new PersonalInspectScreeningFrag();
		Bundle args = new Bundle();
		args.putString(ARG_FIRSTDATE, firstDate);
		args.putString(ARG_LASTDATE, lastDate);
		args.putString(ARG_GRIDCODE, code);
		args.putString(ARG_SCREENCHECK, screencheck);
		args.putString("type",type);
		fragment.setArguments(args);
		return fragment;
	}

	public PersonalInspectScreeningFrag() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments all conditions stay null, screencheck keeps its empty default, and
		// initData then skips JSON parsing.
		if (getArguments() != null) {
			condition_firstdate = getArguments().getString(ARG_FIRSTDATE);
			condition_lastdate = getArguments().getString(ARG_LASTDATE);
			condition_grid = getArguments().getString(ARG_GRIDCODE);
			screencheck = getArguments().getString(ARG_SCREENCHECK);
			type = getArguments().getString("type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order matters: initData writes into views that initView looks up, and initEvent
		// attaches listeners to them, so swapping the calls would dereference null fields.
		mContext = getActivity();
		view = inflater.inflate(R.layout.frag_personal_inspect_screening, null, false);
		initView();
		initData();
		initEvent();
		return view;
	}

	private void initView() {
		mGrid = view.findViewById(R.id.frag_personal_inspect_screening_grid);
		mDateArea = view.findViewById(R.id.frag_personal_inspect_screening_date_area);
		mFirstDate = view.findViewById(R.id.frag_personal_inspect_screening_first_date);
		mLastDate = view.findViewById(R.id.frag_personal_inspect_screening_last_date);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.frag_personal_inspect_screening_radio_group);

		mFirstDate_textview = (TextView) mFirstDate.findViewById(R.id.item_content);
		mLastDate_textview = (TextView) mLastDate.findViewById(R.id.item_content);
		mDateArea_textview = (TextView) mDateArea.findViewById(R.id.item_content);

		mFirstDate_image = (ImageView) mFirstDate.findViewById(R.id.item_img);
		mLastDate_image = (ImageView) mLastDate.findViewById(R.id.item_img);
		mDateArea_image = (ImageView) mDateArea.findViewById(R.id.item_img);
		mFirstDate_image.setOnClickListener(PersonalInspectScreeningFrag.this);
		mFirstDate_image.setImageResource(R.drawable.ic_calendar);
		mDateArea_image.setImageResource(R.drawable.arrow_down);
		// The end date row stays hidden until date mode 2 produces a range in the text watcher
		// below.
		mLastDate.setVisibility(View.INVISIBLE);

		mGrid_EditText = (EditText) mGrid.findViewById(R.id.item_content);
		mGrid_EditText.setFocusable(false);
		mGrid_EditText.setBackgroundColor(Color.WHITE);
		mGrid_EditText.setPadding(0, 0, 10, 0);
		TextView control = (TextView) mGrid.findViewById(R.id.item_unit);
		control.setVisibility(View.VISIBLE);
		control.setBackgroundResource(R.drawable.spinner_background_arrow);

		// These two hosts get no grid filter, so the grid row is removed from layout entirely
		// rather than just hidden.
		if ((getActivity() instanceof PersonInspectInquireActivity) || (getActivity() instanceof AnalysisBaseInquireActivity)) {
			mGrid.setVisibility(View.GONE);
		}

		mSearch_Button = (Button) view.findViewById(R.id.frag_personal_inspect_screening_search);
		mSearch_Button.setOnClickListener(PersonalInspectScreeningFrag.this);

		setViewNameConfig(mGrid, "网格");
		setViewNameConfig(mFirstDate, "统计时间");
		setViewNameConfig(mLastDate, "统计时间（止）");
		TextView dateAreaName = (TextView) mDateArea.findViewById(R.id.item_name);
		if (null != dateAreaName) {
			dateAreaName.setText("统计时间类型");
		}
		setItemSignInvisival(mGrid);
		setItemSignInvisival(mFirstDate);
		setItemSignInvisival(mLastDate);
		((TextView)mDateArea.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
		// The watcher only acts in date mode 2; every other mode treats the first date text as the
		// whole input and converts it at search time.
		mFirstDate_textview.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				switch (dateType) {
				case 2:
					// Setting mIsFirstflag to false before the setText calls below is what stops
					// recursion: rewriting mFirstDate_textview fires this watcher again, and the
					// cleared flag makes that nested call do nothing. settime and the calendar
					// icon click set the flag back to true so the next pick is expanded.
					if (mIsFirstflag) {
						mIsFirstflag = false;
						setViewNameConfig(mFirstDate, "统计时间（起）");
						mLastDate.setVisibility(View.VISIBLE);
						String firstdate = s.toString();
						String lastDate = DateUtils.getLastDate(firstdate);
						firstdate = DateUtils.getFirstDate(firstdate);
						// The stored conditions get day-boundary times, while the text views show
						// only the date parts, so the labels and the query values differ in
						// format.
						condition_lastdate = lastDate + " 23:59:59";
						condition_firstdate = firstdate+ " 00:00:00";
						mLastDate_textview.setText(lastDate);
						mFirstDate_textview.setText(firstdate);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Sets the label text of a search item.
	 */
	private void setViewNameConfig(View view, String config) {
		TextView control = (TextView)view.findViewById(R.id.item_name);
		// A null label or a layout without an item_name child is silently ignored.
		if (null != config && null != control) {
			control.setText(config);
		}
	}

	/**
	 * @param view
	 */
	private void setItemSignInvisival(View view) {
		// Rows without an item_sign child are skipped instead of failing.
		TextView itemSign=(TextView)view.findViewById(R.id.item_sign);
		if(null!=itemSign){
			itemSign.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Initial data
	 * 
	 */
	private void initData() {
		initScreenDate();
		try {
			JSONObject checkdata = null;
			// screencheck is the JSON string a previous search built in onClick, carrying
			// grid_code and condition_firstdate keys; an empty value leaves checkdata null and the
			// fields blank.
			if (!StringUtils.isEmpty(screencheck)) {
				checkdata = new JSONObject(screencheck);
			}
			// getString throws JSONException when the key is absent, and the catch below then
			// skips the remaining setText lines, so a missing key here also leaves the first date
			// and date-type fields unset.
			if (!(getActivity() instanceof PersonInspectInquireActivity)) {
				// The stored grid code is turned back into a display name through SysGridDao.
				mGrid_EditText.setText(checkdata != null && (!StringUtils.isEmpty(checkdata.getString(ARG_GRIDCODE))) ? SysGridDao.getInstance().getGridByCODE(checkdata.getString(ARG_GRIDCODE)).getName() : "");
			}
			// The restored value is the full timestamp saved by the last search, so in mode 0 it
			// carries "-01-01 00:00:00" after the year.
			mFirstDate_textview.setText(checkdata != null && (!StringUtils.isEmpty(checkdata.getString(ARG_FIRSTDATE))) ? checkdata.getString(ARG_FIRSTDATE) : "");
			mDateArea_textview.setText("请选择");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initial screen json config
	 * 
	 */
	private JSONObject mScreendata;

	private void initScreenDate() {
		mScreendata = new JSONObject();
		try {
			mScreendata.put("condition_firstdate", "");
			mScreendata.put("condition_lastdate", "");
			mScreendata.put("condition_lastdate", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * These formatters produce the default first-date text for each mode in settime: mode 0 uses
	 * the year, modes 1 and 2 the day, and mode 3 the month pattern.
	 */
	private Calendar mCalendar = null;
	private SimpleDateFormat mSdf_day = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat mSdf_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat mSdf_month = new SimpleDateFormat("yyyy-MM");
	private SimpleDateFormat mSdf_year = new SimpleDateFormat("yyyy");

	/**
	 * Initial event
	 * 
	 */
	private void initEvent() {
		mSearch_Button.setOnClickListener(this);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each mode change resets to the single-date layout; mode 2 reopens the end row
				// when settime rewrites the text and triggers the watcher.
				mLastDate.setVisibility(View.INVISIBLE);
				setViewNameConfig(mFirstDate, "统计时间");
				// The mode is the checked view id modulo 4, so the radio ids must map to 0 = year,
				// 1 = day, 2 = range, 3 = month; an id of 7 would give month mode. A cleared group
				// passes -1, which stays -1 and hits the default branch of settime.
				dateType = checkedId % 4;
				settime(dateType);
			}
		});
		mGrid_EditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is disabled while the dialog is open to block a second dialog from
				// repeated taps; the dialog callback re-enables it.
				mGrid_EditText.setEnabled(false);
				String gridId = ((AppContext) getActivity().getApplication()).getOrgGridCode();
				// The dialog is rooted at the organisation grid code and preselects the last
				// chosen grid, or the root when nothing has been picked yet.
				GridSelectDialogEx gridSelectDialog = new GridSelectDialogEx(getActivity(), gridId, mGird_SelcetionItem == null ? gridId : mGird_SelcetionItem.getCode());
				gridSelectDialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {
					@Override
					public void onClick(Object obj, int id) {
						mGrid_EditText.setEnabled(true);
						switch (id) {
						// Only id 0 is handled as a confirmed selection; any other id just
						// re-enables the field and keeps the previous grid.
						case 0:
							mGird_SelcetionItem = ((SelectionItem) obj);
							condition_grid = mGird_SelcetionItem.getCode();
							mGrid_EditText.setText(mGird_SelcetionItem.getName());
							mGrid_EditText.setError(null);
							break;

						default:
							break;
						}
					}
				});
				gridSelectDialog.show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == mFirstDate_image) {
			// Resetting the flag lets the watcher expand the next picked day into a range when in
			// mode 2.
			mIsFirstflag = true;
			showDialog(mFirstDate_textview);
		}
		if (v == mLastDate_image) {
			showDialog(mLastDate_textview);
		}
		if (v.getId() == R.id.frag_personal_inspect_screening_search) {
			// Each mode widens the first date text into a full-day-bounded range: in month mode
			// "YYYY-MM" becomes "YYYY-MM-01 00:00:00" and the month's last day at 23:59:59; in
			// year mode "YYYY" spans "-01-01 00:00:00" to "-12-31 23:59:59". Mode 2 adds nothing
			// here because the watcher already set both conditions.
			if (dateType == 3) {
				condition_firstdate = mFirstDate_textview.getText().toString()+"-01 00:00:00";
				condition_lastdate = DateUtils.getMonthLastDate(condition_firstdate)+" 23:59:59";
			}
			if (dateType == 0) {
				condition_firstdate = mFirstDate_textview.getText().toString() + "-01-01 00:00:00";
				condition_lastdate = mFirstDate_textview.getText().toString() + "-12-31 23:59:59";
			}
			if (dateType == 1) {
				condition_firstdate = mFirstDate_textview.getText().toString() + " 00:00:00";
				condition_lastdate = mFirstDate_textview.getText().toString() + " 23:59:59";
			}
			try {
				mScreendata.put("condition_firstdate", condition_firstdate);
				mScreendata.put("condition_lastdate", condition_lastdate);
				mScreendata.put("grid_code", condition_grid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The serialized JSON is handed to the new panel created below, whose initData reads
			// grid_code and condition_firstdate from it to refill the fields.
			screencheck = "" + mScreendata.toString();
			if (getActivity() instanceof PersonInspectInquireActivity) {

				// This host shows no grid, so the new panel gets an empty grid code and type.
				switchFragment(PersonalInspectListViewFrag.newInstance(condition_firstdate, condition_lastdate), newInstance(condition_firstdate, condition_lastdate,"", screencheck,""));
			}

			//巡查细化统计
			if("person_inspect".equals(type)){
				switchFragment(InspectWorkLoadListViewFrag.newInstance(condition_firstdate, condition_lastdate,condition_grid,type)
						,newInstance(condition_firstdate,condition_lastdate,condition_grid,screencheck,type));
			}
			if("dept_inspect".equals(type)){
				switchFragment(InspectWorkLoadListViewFrag.newInstance(condition_firstdate, condition_lastdate,condition_grid,type)
						,newInstance(condition_firstdate,condition_lastdate,condition_grid,screencheck,type));
			}
			if ("area_inspect".equals(type)) {
				switchFragment(InspectWorkLoadListViewFrag.newInstance(condition_firstdate, condition_lastdate,condition_grid,type)
						,newInstance(condition_firstdate,condition_lastdate,condition_grid,screencheck,type));
			}
			//人员超时统计
			if("person_supstate".equals(type)){
				switchFragment(PersonalSupstateListViewFrag.newInstance(condition_firstdate, condition_lastdate,condition_grid,type)
						,newInstance(condition_firstdate,condition_lastdate,condition_grid,screencheck,type));
			}
			if("dept_supstate".equals(type)){
				switchFragment(PersonalSupstateListViewFrag.newInstance(condition_firstdate, condition_lastdate,condition_grid,type)
						,newInstance(condition_firstdate,condition_lastdate,condition_grid,screencheck,type));
			}
			if("area_supstate".equals(type)){
				switchFragment(PersonalSupstateListViewFrag.newInstance(condition_firstdate, condition_lastdate,condition_grid,type)
						,newInstance(condition_firstdate,condition_lastdate,condition_grid,screencheck,type));
			}
			//日常管理分析统计
			if("analysis_event_type".equals(type)||"analysis_event_org".equals(type)||"analysis_event_finish".equals(type)){
				switchFragment(AnalysisBaseViewFrag.newInstance(condition_firstdate, condition_lastdate,condition_grid,type)
						,newInstance(condition_firstdate,condition_lastdate,condition_grid,screencheck,type));
			}
		}
	}

	private void switchFragment(Fragment fragement, PersonalInspectScreeningFrag screen) {
		// A detached fragment has no host, so the switch is dropped instead of failing on the
		// casts below.
		if (getActivity() == null)
			return;
        // Each cast assumes the caller built the fragment class that this host accepts; passing
        // another class throws ClassCastException, which is why onClick picks the fragment by type
        // to match the host.
        if (getActivity() instanceof PersonInspectInquireActivity) {
			PersonInspectInquireActivity fca = (PersonInspectInquireActivity) getActivity();
			fca.switchContent((PersonalInspectListViewFrag)fragement, screen);
        }
		if (getActivity() instanceof InspectWorkloadInquireActivity) {
			InspectWorkloadInquireActivity fca = (InspectWorkloadInquireActivity) getActivity();
			fca.switchContent((InspectWorkLoadListViewFrag)fragement, screen);
		}
		if (getActivity() instanceof PersonalSupstateInquireActivity) {
			PersonalSupstateInquireActivity fca = (PersonalSupstateInquireActivity) getActivity();
			fca.switchContent((PersonalSupstateListViewFrag)fragement, screen);
		}
		if (getActivity() instanceof AnalysisBaseInquireActivity) {
			AnalysisBaseInquireActivity fca = (AnalysisBaseInquireActivity) getActivity();
			fca.switchContent((AnalysisBaseViewFrag)fragement, screen);
		}
	}

	private void showDialog(TextView texView) {
		mDialog = null;
		// A new picker is built on each click, and it receives the current mode as text so it
		// shows the field granularity for that mode.
		mDialog = new DateTimePickDialog(getActivity(), null, true, dateType + "");
		mDialog.dateTimePicKDialog(texView);
	}

	/**
	 * Reset date
	 * 
	 * @param flag
	 *            byType
	 */
	private void settime(int flag) {
		// Resetting the flag first means the setText below, in mode 2, triggers the watcher to
		// expand today into a range right away.
		mIsFirstflag = true;
		switch (flag) {
		case 0:
			mFirstDate_textview.setText(mSdf_year.format(new Date()));
			break;
		case 1:
			mFirstDate_textview.setText(mSdf_day.format(new Date()));
			// Day mode sets both conditions now, so a search without a new pick still queries
			// today; onClick recomputes them from the field text anyway.
			condition_firstdate = mSdf_day.format(new Date()) + " 00:00:00";// 起始时间
			condition_lastdate = mSdf_day.format(new Date()) + " 23:59:59";// 结束时间
			break;
		case 2:
			mFirstDate_textview.setText(mSdf_day.format(new Date()));
			break;
		// Month mode writes only the field text; onClick builds the month's first and last
		// timestamps from it when searching.
		case 3:
			mFirstDate_textview.setText(mSdf_month.format(new Date()));
			break;
		default:
			break;
		}
	}
	
}
