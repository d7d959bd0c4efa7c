/*
 * Shows a filter form for notices with a title box, a category spinner and two publish-time
 * fields, and on search hands the chosen values to the host activity. Arguments from newinstance
 * are read in onCreate. onCreateView then builds the views, fills the spinner and restores any
 * earlier form state from the screencheck JSON string. Inputs are gathered into the mScreendata
 * JSON object. On search that object is serialised into screencheck and passed to a fresh instance
 * of this fragment together with a new NoticeListFrag, so the next form opens with the same
 * settings.
 */
package com.mellerex.sqwghapp.ui.fragment.notice;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.activity.baseBuilding.BuildInquireActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventOfflineInquireActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventWaitInquireActivity;
import com.mellerex.sqwghapp.ui.activity.notice.NoticeInquireActivity;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.uiwidget.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeScreeningFrag extends Fragment implements View.OnClickListener {

	private Context mContext;
	private View view;
	private View mTitle;// 名称
	private View mCatagory;// 信息类型
	private View mTimeBefore;// 发布时间前
	private View mTimeAfter;// 发布时间后
	private FragmentManager fm;
	private EditText mTitle_EditText;
	private Spinner mCatagory_Spinner;
	private TextView mTimeBefore_TextView;
	private TextView mTimeAfter_TextView;
	private ImageView mTime_before_ImageView;
	private ImageView mTime_after_ImageView;
	private Button mBuild_btn_search;
	// 查询条件
	private String condition_title; // 标题
	private String condition_catagory; // 信息类型
	private String condition_time_before; // 开始时间前
	private String condition_time_after; // 开始时间后
	private String screencheck = ""; // 保留页面上的查询条件设置，在重启此页面时恢复
	private String screenCondition = "";
	private DateTimePickDialog mDialog;
	/**
	 * Current form state as JSON with keys title, catagory, timeBefore and timeAfter; catagory
	 * holds the spinner position, not the category code, so restoring it reselects the same entry
	 * only if the category list keeps its order.
	 */
	private JSONObject mScreendata;
	private Calendar mCalendar = null;
	/**
	 * Category entries backing the spinner; after initSpinner index 0 is the added all-categories
	 * entry and index n is the DAO item at n-1.
	 */
	List<SelectionItem> mNoticeCatagory = new ArrayList<SelectionItem>();

	/**
	 * Packs the filter values and the saved form JSON into arguments under the keys onCreate reads
	 * back, so a key changed here must be changed there too.
	 */
	public static NoticeScreeningFrag newinstance(String title,
			String catagory, String timeBefore, String timeAfter,
			String screening_condition) {
		NoticeScreeningFrag frag = new NoticeScreeningFrag();
		Bundle bundle = new Bundle();
		bundle.putString("condition_title", title);
		bundle.putString("condition_catagory", catagory);
		bundle.putString("condition_notice_time_before", timeBefore);
		bundle.putString("condition_notice_time_after", timeAfter);
		bundle.putString("screencheck", screening_condition);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the conditions stay null and screencheck keeps its empty default, so
		// initSpinner leaves the form at its defaults.
		if (getArguments() != null) {
			condition_title = getArguments().getString("condition_title");
			condition_catagory = getArguments().getString("condition_catagory");
			condition_time_before = getArguments().getString(
					"condition_notice_time_before");
			condition_time_after = getArguments().getString(
					"condition_notice_time_after");
			screencheck = getArguments().getString("screencheck");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.frag_notice_screening, container,
				false);
		// initView must run first because initSpinner writes restored text into the views it looks
		// up, and initEvent attaches the spinner listener after the adapter is set.
		initView();
		initSpinner();
		initEvent();
		return view;

	}

	@SuppressWarnings("deprecation")
	private void initView() {
		mTitle = view.findViewById(R.id.frag_notice_screening_title);
		mCatagory = view.findViewById(R.id.frag_notice_screening_category);
		mTimeBefore = view
				.findViewById(R.id.frag_notice_screening_startPublishTime_before);
		mTimeAfter = view
				.findViewById(R.id.frag_notice_screening_startPublishTime_after);
		mBuild_btn_search = (Button) view
				.findViewById(R.id.frag_notice_screening_search);
		mBuild_btn_search.setOnClickListener(this);

		mTimeBefore_TextView = (TextView) mTimeBefore
				.findViewById(R.id.item_content);
		mTimeAfter_TextView = (TextView) mTimeAfter
				.findViewById(R.id.item_content);
		mTime_before_ImageView = (ImageView) mTimeBefore
				.findViewById(R.id.item_img);
		mTime_after_ImageView = (ImageView) mTimeAfter
				.findViewById(R.id.item_img);
		mTime_before_ImageView.setImageResource(R.drawable.ic_calendar);
		mTime_after_ImageView.setImageResource(R.drawable.ic_calendar);

		mTitle_EditText = (EditText) mTitle.findViewById(R.id.item_content);
		mCatagory_Spinner = (Spinner) mCatagory.findViewById(R.id.item_spinner);
		mBuild_btn_search = (Button) view
				.findViewById(R.id.frag_build_screening_search);

		TextView mTimeBefore_name = (TextView) mTimeBefore
				.findViewById(R.id.item_name);
		if (mTimeBefore_name != null) {
			mTimeBefore_name.setText("发布时间后");
		}
		setViewNameConfig(mCatagory, "类型");
		TextView mTimeAfter_name = (TextView) mTimeAfter
				.findViewById(R.id.item_name);
		if (mTimeAfter_name != null) {
			mTimeAfter_name.setText("发布时间前");
		}
		TextView mTitle_name = (TextView) mTitle.findViewById(R.id.item_name);
		if (mTitle_name != null) {
			mTitle_name.setText("事件标题");
		}

		((TextView) mTitle.findViewById(R.id.item_sign))
				.setVisibility(View.INVISIBLE);
		((TextView) mTimeAfter.findViewById(R.id.item_sign))
				.setVisibility(View.INVISIBLE);
		((TextView) mTimeBefore.findViewById(R.id.item_sign))
				.setVisibility(View.INVISIBLE);
		((TextView) mCatagory.findViewById(R.id.item_sign))
				.setVisibility(View.INVISIBLE);

	}

	/**
	 * Sets the label only when both the name and the label view exist, so a row layout without
	 * item_name is left as is.
	 */
	private void setViewNameConfig(View view, String name) {
		TextView title = (TextView) view.findViewById(R.id.item_name);
		if (name != null && title != null) {
			title.setText(name);
		}
	}

	private void initEvent() {
		mCatagory_Spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						try {
							// Records the raw position so the saved state can reselect it; a
							// JSONException from put is only logged.
							mScreendata.put("catagory", position);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Position 0 is the all-categories entry added by getListItem and means no
						// category filter; e.g. with DAO items [A, B] the list is [全部, A, B] and
						// position 2 gives B's code.
						if (position != 0) {
							condition_catagory = mNoticeCatagory.get(position)
									.getCode();
						} else {
							condition_catagory = "";
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fragment manager is taken from the host activity only for these two activity types.
		// Under other hosts this instance's fm stays null.
		Activity ac = getActivity();
		if (ac instanceof EventWaitInquireActivity) {
			fm = ((EventWaitInquireActivity) ac).getSupportFragmentManager();
		} else if (ac instanceof EventOfflineInquireActivity) {
			fm = ((EventOfflineInquireActivity) ac).getSupportFragmentManager();
		}

		// The calendar icons, not the text fields, open the picker; these listeners are set here,
		// after onCreateView has looked up the icon views.
		mTime_before_ImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(mTimeBefore_TextView);
			}
		});
		mTime_after_ImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(mTimeAfter_TextView);
			}
		});

	}

	/** 初始化下拉框 */
	private void initSpinner() {
		// A fresh state object is created on every view creation and filled with defaults before
		// any saved values are applied.
		mScreendata = new JSONObject();
		initData();
		try {
			mNoticeCatagory = SysParamDao.getInstance().getParamListByCode(
					"category");
			mNoticeCatagory = getListItem(mNoticeCatagory);

			JSONObject ChangeData = null;
			// screencheck is empty unless a previous search passed its saved JSON through
			// newinstance; in that case ChangeData stays null and only defaults apply.
			if (!StringUtils.isEmpty(screencheck)) {
				ChangeData = new JSONObject(screencheck);
			}

			// org.json getString throws JSONException for a missing key instead of returning null,
			// so an incomplete saved object jumps to the catch and skips the remaining restore
			// steps, including setting the spinner adapter.
			if ((ChangeData != null && ChangeData.getString("timeBefore") != null)) {
				mTimeBefore_TextView.setText(ChangeData.getString("timeBefore"));
			}
			if ((ChangeData != null && ChangeData.getString("timeAfter") != null)) {
				mTimeAfter_TextView.setText(ChangeData.getString("timeAfter"));
			}

			// Defaults to the all-categories entry at index 0.
			int nCatagorySel = 0;
			if (ChangeData != null) {
				nCatagorySel = ChangeData.getInt("catagory");

			}
			UIHelper.setSpinnerAdaterGravatyRight(mCatagory_Spinner,
					mNoticeCatagory, mContext, nCatagorySel);

			mTitle_EditText.setText(ChangeData == null ? "" : ChangeData
					.getString("title"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initData() {
		try {
			mScreendata.put("title", "");
			mScreendata.put("catagory", 0);
			mScreendata.put("timeBefore", "");
			mScreendata.put("timeAfter", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new list with a blank-code entry first, followed by the given items; null input
	 * yields a list holding just that entry.
	 */
	private List<SelectionItem> getListItem(List<SelectionItem> items) {
		List<SelectionItem> mlist = new ArrayList<SelectionItem>();
		// 添加空选项
		mlist.add(new SelectionItem("", "全部", ""));

		// 添加列表其他数据
		if (items != null) {
			mlist.addAll(items);
		}

		return mlist;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.frag_notice_screening_search) {
			// Reads the form at search time; the category is not read here because the spinner
			// listener already keeps condition_catagory and mScreendata in step.
			condition_title = mTitle_EditText.getText().toString();
			try {
				condition_time_before = mTimeBefore_TextView.getText()
						.toString();
				condition_time_after = mTimeAfter_TextView.getText().toString();
				mScreendata.put("title", condition_title);
				// Empty or null times are stored as empty strings so the saved JSON always has
				// both keys for the next restore.
				mScreendata
						.put("timeBefore",
								StringUtils.isEmpty(condition_time_before) ? ""
										: condition_time_before);
				mScreendata
						.put("timeAfter",
								StringUtils.isEmpty(condition_time_after) ? ""
										: condition_time_after);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// Serialised after the updates above, so the new screening fragment opens with exactly
			// these values.
			screencheck = mScreendata.toString();
			Activity ac = getActivity();
			// Only a NoticeInquireActivity host swaps in the result list; under any other host the
			// search only updates this instance's state, readable through getScreencheck.
			if (ac instanceof NoticeInquireActivity) {
				switchFragment(
						NoticeListFrag
								.newinstance(
										condition_title,
										condition_catagory,
										condition_time_before,
										condition_time_after),
						NoticeScreeningFrag
								.newinstance(
										condition_title,
										condition_catagory,
										condition_time_before,
										condition_time_after,
										screencheck));
			}
		}

	}

	public String getScreening() {
		return screenCondition;
	}

	/** 获取选中后的筛选条件 */
	public String getScreencheck() {
		return screencheck;
	}

	private void switchFragment(NoticeListFrag listFrag,
			NoticeScreeningFrag screenFrag) {
		// getActivity returns null once the fragment is detached, so a late click does nothing.
		if (getActivity() == null) {
			return;
		}
		Activity ac = getActivity();

		if (ac instanceof NoticeInquireActivity) {
			NoticeInquireActivity fca = (NoticeInquireActivity) getActivity();
			fca.switchContent(listFrag, screenFrag);
		}
	}

	/**
	 * Same detach guard, but for a BuildInquireActivity host, whose switchContent takes no
	 * fragments.
	 */
	private void switchFragment() {
		if (getActivity() == null) {
			return;
		}
		Activity ac = getActivity();

		if (ac instanceof BuildInquireActivity) {
			BuildInquireActivity fca = (BuildInquireActivity) getActivity();
			fca.switchContent();
		}
	}

	private void showDialog(TextView timeTextView) {
		mDialog = null;
		mCalendar = Calendar.getInstance();
		// The initial value handed to the picker is the current time in this pattern, not the text
		// already in the field.
		String oldTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm")
				.format(new Date());
		mDialog = new DateTimePickDialog(getActivity(), oldTime);
		// The target TextView is passed in; onClick later reads the time bound back from that
		// view's text.
		mDialog.dateTimePicKDialog(timeTextView);
	}

}
