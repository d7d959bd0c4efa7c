/*
 * Builds a search filter form inside a fragment. It prefills the form from a JSON object of string
 * values passed as the "condition" argument, and turns the user's entries back into JSON through
 * getData. onCreate parses the arguments into the condition_ fields, onCreateView inflates the
 * layout and runs initView, initEvent and initData in that order, and onActivityCreated adds the
 * grid picker. Spinner choices and the two multi-select popups write straight into condition_
 * fields, while text fields and date labels are read only when getData runs. getData reads the
 * widgets directly, so the host must call it while the view exists; it returns null only when the
 * address text is over 200 characters.
 */
package com.mellerex.sqwghapp.ui.fragment.yqCheck;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.YqSearchAdapter;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.DensityUtil;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each filter row in the layout is a container whose input shares a common child id (item_content,
 * item_img or item_spinner). The row is looked up first and its inner widget second, so the same
 * id can repeat across rows.
 */
public class YqClueSearchFragment extends BaseUIFragmentForV4 {

	/**
	 * Row containers found in initView; labels and visibility are applied to these, and the inputs
	 * are fetched from inside them.
	 */
	private View mSearch_gridCode;
	private View mSearch_isInGz;
	private View mSearch_isHj;
	private View mSearch_isHb;
	private View mSearch_isHbLy;
	private View mSearch_symbol;
	private View mSearch_popType;
	private View mSearch_personType;
	private View mSearch_dateOri;

	private View mStartAge_qiche;
	private View mEndAge;
	private View mTitle;
	private View mStartReportTime;
	private View mEndReportTime;

	private View mSearch_planTime;
	private View mSearch_planTimeEnd;
	private View mSearch_planWay;
	private View mSearch_time;
	private View mSearch_timeEnd;
	private View mSearch_way;
	private View mSearch_isHomeOb;
	private View mView;

	private View mSearch_hjdAddress;
	private View mSearch_checkState;
	private View mSearch_sheshiren;
	private View mSearch_hs_impTag;

	/**
	 * Spinners paired with the mList_ lists of the same suffix; a listener reads
	 * list.get(position), so each spinner's adapter must be built from the very list its listener
	 * reads.
	 */
	private Spinner mSpainner_isInGz;
	private Spinner mSpainner_isHj;
	private Spinner mSpainner_isHb;
	private Spinner mSpainner_isHbLy;
	private Spinner mSpainner_symbol;
	private Spinner mSpainner_popType;
	private Spinner mSpainner_personType;
	private Spinner mSpainner_dataOri;
	private Spinner mSpainner_planWay;
	private Spinner mSpainner_way;
	private Spinner mSpainner_isHomeOb;
	private Spinner mSpainner_checkState;

	private EditText mTitle_EditText;
	private EditText mHjdAddress_EditText;
	private EditText mStartAge_EditText;
	private EditText mEndAge_EditText;
	private EditText mEditText_Grid;
	private Context mContext;
	private TextView mStartReportTime_TextView;
	private ImageView mStartReportTime_ImageView;
	private TextView mEndReportTime_TextView;
	private ImageView mEndReportTime_ImageView;

	private TextView mImpTag_TextView;
	private ImageView mImpTag_ImageView;

	private TextView mHs_ImpTag_TextView;
	private ImageView mHs_ImpTag_ImageView;

	private TextView mPlanTime_TextView;
	private ImageView mPlanTime_ImageView;
	private TextView mPlanTimeEnd_TextView;
	private ImageView mPlanTimeEnd_ImageView;
	private TextView mTime_TextView;
	private ImageView mTime_ImageView;
	private TextView mTimeEnd_TextView;
	private ImageView mTimeEnd_ImageView;

	private LinearLayout mTagsLin;
	private TagFlowLayout mTags;

	/**
	 * Option lists for the spinners. initView replaces each one with a new list whose first entry
	 * is a placeholder with an empty code, so position 0 stands for no filter.
	 */
	List<SelectionItem> mList_isInGz = new ArrayList<>();
	List<SelectionItem> mList_isHj = new ArrayList<>();
	List<SelectionItem> mList_isHb = new ArrayList<>();
	List<SelectionItem> mList_isHbLy = new ArrayList<>();
	List<SelectionItem> mList_symbol = new ArrayList<>();
	List<SelectionItem> mList_popType = new ArrayList<>();
	List<SelectionItem> mList_personType = new ArrayList<>();
	List<SelectionItem> mList_dataOri = new ArrayList<>();
	List<SelectionItem> mList_planWay = new ArrayList<>();
	List<SelectionItem> mList_way = new ArrayList<>();
	List<SelectionItem> mList_isHomeOb = new ArrayList<>();
	List<SelectionItem> mList_checkState = new ArrayList<>();

	/**
	 * mList_impTag is not wrapped with a placeholder; both multi-select popups list it as it is,
	 * and initData matches stored codes against it.
	 */
	List<SelectionItem> mList_impTag = new ArrayList<>();
	List<SelectionItem> mList_isHx = new ArrayList<>();
	private Spinner mSpainner_isHx;
	private View mSearch_isHx;

	private ImageView mCheckState_ImageView;
	private ImageView mPersonTypeline_ImageView;
	private ImageView mIsHx_ImageView;

	private String mType;

	/**
	 * Current filter values. onCreate fills six of them from the argument map, spinner listeners
	 * and popup confirms update others as the user works, and getData refreshes the date ones from
	 * the widgets before building its output.
	 */
	private String condition_zonghe;
	private String condition_hjdAddress;
	private String condition_imp_tag;
	private String condition_startAge;
	private String condition_endAge;
	private String condition_gridCode;
	private String condition_start_time;
	private String condition_end_time;
	private String condition_isInGz;
	private String condition_isHj;
	private String condition_isHb;
	private String condition_isHbLy;
	private String condition_symbol;
	private String condition_popType;
	private String condition_personType;
	private String condition_data_ori;
	private String condition_gz_plan_way;
	private String condition_gz_plan_time;
	private String condition_gz_plan_time_end;
	private String condition_gz_way;
	private String condition_gz_time;
	private String condition_gz_time_end;
	private String condition_isHomeOb;
	private String condition_checkState;
	private String condition_hs_imp_tag;
	private String condition_isHx;

	/**
	 * Backs the tag flow layout; initTags appends five entries to it without clearing it first.
	 */
	List<SelectionItem> mEventTags = new ArrayList<>();

	/**
	 * Creates the fragment with only the condition JSON; onCreate parses it as a map of strings,
	 * so it must be a JSON object whose values are strings.
	 */
	public static YqClueSearchFragment newInstance(String condition) {
		YqClueSearchFragment fragment = new YqClueSearchFragment();
		Bundle args = new Bundle();
		args.putString("condition", condition);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Same as the single-argument form but also stores type, which onCreate copies into mType.
	 */
	public static YqClueSearchFragment newInstance(String condition, String type) {
		YqClueSearchFragment fragment = new YqClueSearchFragment();
		Bundle args = new Bundle();
		args.putString("condition", condition);
		args.putString("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments every condition_ field stays null and the form opens with no prefilled
		// values.
		if (getArguments() != null) {
			String condition = getArguments().getString("condition");
			// Parses the JSON into a string map; a key missing from it gives null from map.get,
			// which leaves the matching field blank in initData.
			Map<String, String> map = (Map<String, String>) GSONUtils.fromJson(condition, new TypeToken<Map<String, String>>() {
			}.getType());
			// These keys are the same six that getData writes, so a string produced by getData can
			// be passed back through newInstance to prefill those entries.
			condition_zonghe = map.get("personReg");
			condition_hjdAddress = map.get("addr");
			condition_imp_tag = map.get("socialContact");
			// The clue_vehicle value is held in condition_startAge and shown in
			// mStartAge_EditText; getData writes that same text box back under clue_vehicle.
			condition_startAge = map.get("clue_vehicle");
			condition_start_time = map.get("startTime");
			condition_end_time = map.get("endTime");
			mType = getArguments().getString("type");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// initView must run first, because initEvent attaches listeners to the spinners it finds
		// and initData selects entries in the option lists it loads.
		mView = inflater.inflate(R.layout.frag_clue_yq_search, container, false);
		mContext = getActivity();
		initView();
		initEvent();
		initData();
		return mView;
	}

	/**
	 * Pushes the condition_ values into the widgets. Only the fields onCreate set carry data here;
	 * the rest are null unless this fragment instance kept them from an earlier view.
	 */
	private void initData() {

		mTitle_EditText.setText(condition_zonghe);
		mHjdAddress_EditText.setText(condition_hjdAddress);
		mStartAge_EditText.setText(condition_startAge);
		mEndAge_EditText.setText(condition_endAge);
		mStartReportTime_TextView.setText(condition_start_time);
		mEndReportTime_TextView.setText(condition_end_time);
		// The grid name is shown only when the lookup returns a grid; the grid row is hidden in
		// initView.
		SysGrid grid = SysGridDao.getInstance().getGridByCODE(condition_gridCode);
		if (grid != null) {
			mEditText_Grid.setText(grid.getName());
		}

		// Each call matches the stored code against the same wrapped list the spinner's adapter
		// was built from in initView, so the selected index lines up with the listener's
		// list.get(position).
		UIHelper.setSpinnerSelectionByCode(mSpainner_isInGz, mList_isInGz, condition_isInGz);
		UIHelper.setSpinnerSelectionByCode(mSpainner_isHj, mList_isHj, condition_isHj);
		UIHelper.setSpinnerSelectionByCode(mSpainner_isHb, mList_isHb, condition_isHb);
		UIHelper.setSpinnerSelectionByCode(mSpainner_isHbLy, mList_isHbLy, condition_isHbLy);
		UIHelper.setSpinnerSelectionByCode(mSpainner_symbol, mList_symbol, condition_symbol);
		UIHelper.setSpinnerSelectionByCode(mSpainner_popType, mList_popType, condition_popType);
		UIHelper.setSpinnerSelectionByCode(mSpainner_personType, mList_personType, condition_personType);
		UIHelper.setSpinnerSelectionByCode(mSpainner_dataOri, mList_dataOri, condition_data_ori);

		UIHelper.setSpinnerSelectionByCode(mSpainner_planWay, mList_planWay, condition_gz_plan_way);
		UIHelper.setSpinnerSelectionByCode(mSpainner_way, mList_way, condition_gz_way);

		UIHelper.setSpinnerSelectionByCode(mSpainner_isHomeOb, mList_isHomeOb, condition_isHomeOb);

		UIHelper.setSpinnerSelectionByCode(mSpainner_checkState, mList_checkState, condition_checkState);
		UIHelper.setSpinnerSelectionByCode(mSpainner_isHx, mList_isHx, condition_isHx);

		// Turns the stored comma-separated codes into display names. The outer loop runs over the
		// codes, so names follow the order of the codes, not the list: codes "3,1" show the name
		// for 3 first. Codes with no matching item are skipped, and if none match the label ends
		// up empty rather than showing the placeholder.
		if (!StringUtils.isEmpty(condition_imp_tag)) {
			try {
				String[] codes = condition_imp_tag.split(",");
				String valuesTitle = "";
				for (String code : codes) {
					for (SelectionItem sItem : mList_impTag) {
						if (code.equals(sItem.getCode())) {
							if (StringUtils.isEmpty(valuesTitle)) {
								valuesTitle = sItem.getName();
							} else {
								valuesTitle += "," + sItem.getName();
							}

						}
					}
				}
				mImpTag_TextView.setText(valuesTitle);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	
	}

	/**
	 * Looks up every row and its inner widget, loads the option lists, builds the spinner
	 * adapters, sets labels and wires click handlers. The lists are reassigned before the adapter
	 * calls, so the adapters bind the wrapped lists the listeners later read.
	 */
	private void initView() {

		mSearch_gridCode = mView.findViewById(R.id.building_search_gridcode);
		// While this row stays hidden, the grid picker wired in onActivityCreated cannot be
		// reached.
		mSearch_gridCode.setVisibility(View.GONE);
		mSearch_isInGz = mView.findViewById(R.id.building_search_isInGz);
		mSearch_isHj = mView.findViewById(R.id.building_search_isHj);
		mSearch_isHb = mView.findViewById(R.id.building_search_isHb);
		mSearch_isHbLy = mView.findViewById(R.id.building_search_isHbLy);
		mSearch_symbol = mView.findViewById(R.id.building_search_symbol);
		mSearch_popType = mView.findViewById(R.id.building_search_pop_type);
		mSearch_personType = mView.findViewById(R.id.building_search_personType);

		mStartAge_qiche = mView.findViewById(R.id.building_search_ageStart);
		mEndAge = mView.findViewById(R.id.building_search_ageEnd);

		mTitle = mView.findViewById(R.id.building_search_title);
		mStartReportTime = mView.findViewById(R.id.building_search_start_time);
		mEndReportTime = mView.findViewById(R.id.building_search_end_time);
		mSearch_dateOri = mView.findViewById(R.id.building_search_data_ori);

		mSearch_planTime = mView.findViewById(R.id.building_search_comeGz_plan_time);
		mSearch_planTimeEnd = mView.findViewById(R.id.building_search_comeGz_plan_time_end);
		mSearch_planWay = mView.findViewById(R.id.building_search_comeGz_plan_way);
		mSearch_time = mView.findViewById(R.id.building_search_comeGz_time);
		mSearch_timeEnd = mView.findViewById(R.id.building_search_comeGz_time_end);
		mSearch_way = mView.findViewById(R.id.building_search_comeGz_way);
		mSearch_isHomeOb = mView.findViewById(R.id.building_search_home_ob);

		mSearch_hjdAddress = mView.findViewById(R.id.building_search_hjd_address);
		mSearch_checkState = mView.findViewById(R.id.building_search_checkState);
		mSearch_sheshiren = mView.findViewById(R.id.building_search_imp_tag);
		mSearch_hs_impTag = mView.findViewById(R.id.building_search_hs_imp_tag);
		mSearch_isHx = mView.findViewById(R.id.building_search_isHx);

		mCheckState_ImageView = (ImageView) mView.findViewById(R.id.building_search_checkState_line);
		mPersonTypeline_ImageView = (ImageView) mView.findViewById(R.id.building_search_personType_line);
		mIsHx_ImageView = (ImageView) mView.findViewById(R.id.building_search_isHx_line);
		
		
		mTagsLin = (LinearLayout) mView.findViewById(R.id.yq_tags_lin);
		mTags = (TagFlowLayout) mView.findViewById(R.id.yq_tags);

		// The tag area is hidden, although its adapter is still built and attached below.
		mTagsLin.setVisibility(View.GONE);

		// Each date row pairs a label with a calendar icon. Only the icon opens a picker, and the
		// picker's result goes into the label, which getData reads.
		mStartReportTime_TextView = (TextView) mStartReportTime.findViewById(R.id.item_content);
		mStartReportTime_ImageView = (ImageView) mStartReportTime.findViewById(R.id.item_img);
		mStartReportTime_ImageView.setImageResource(R.drawable.ic_calendar);
		mEndReportTime_TextView = (TextView) mEndReportTime.findViewById(R.id.item_content);
		mEndReportTime_ImageView = (ImageView) mEndReportTime.findViewById(R.id.item_img);
		mEndReportTime_ImageView.setImageResource(R.drawable.ic_calendar);

		mPlanTime_TextView = (TextView) mSearch_planTime.findViewById(R.id.item_content);
		mPlanTime_ImageView = (ImageView) mSearch_planTime.findViewById(R.id.item_img);
		mPlanTime_ImageView.setImageResource(R.drawable.ic_calendar);
		mPlanTimeEnd_TextView = (TextView) mSearch_planTimeEnd.findViewById(R.id.item_content);
		mPlanTimeEnd_ImageView = (ImageView) mSearch_planTimeEnd.findViewById(R.id.item_img);
		mPlanTimeEnd_ImageView.setImageResource(R.drawable.ic_calendar);
		mTime_TextView = (TextView) mSearch_time.findViewById(R.id.item_content);
		mTime_ImageView = (ImageView) mSearch_time.findViewById(R.id.item_img);
		mTime_ImageView.setImageResource(R.drawable.ic_calendar);
		mTimeEnd_TextView = (TextView) mSearch_timeEnd.findViewById(R.id.item_content);
		mTimeEnd_ImageView = (ImageView) mSearch_timeEnd.findViewById(R.id.item_img);
		mTimeEnd_ImageView.setImageResource(R.drawable.ic_calendar);

		mStartReportTime_ImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogForStartReportTime();
			}
		});

		mEndReportTime_ImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogForEndReportTime();
			}
		});

		mPlanTime_ImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogForPlanTime();
			}
		});

		mPlanTimeEnd_ImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogForPlanTimeEnd();
			}
		});

		mTime_ImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogForTime();
			}
		});

		mTimeEnd_ImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogForTimeEnd();
			}
		});

		// Both the label and the arrow icon of this row open the same multi-select popup for
		// condition_imp_tag.
		mImpTag_TextView = (TextView) mSearch_sheshiren.findViewById(R.id.item_content);
		mImpTag_TextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectsWindows();
			}
		});

		// getData reads condition_imp_tag, not this label, so the placeholder text never reaches
		// the output.
		mImpTag_TextView.setText("请选择");

		mImpTag_ImageView = (ImageView) mSearch_sheshiren.findViewById(R.id.item_img);
		mImpTag_ImageView.setImageResource(R.drawable.arrow_down);
		mImpTag_ImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectsWindows();
			}
		});

		// Same pattern as the row above, but for condition_hs_imp_tag; its popup lists the same
		// mList_impTag options.
		mHs_ImpTag_TextView = (TextView) mSearch_hs_impTag.findViewById(R.id.item_content);
		mHs_ImpTag_TextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectsWindows_hs();
			}
		});

		mHs_ImpTag_TextView.setText("请选择");

		mHs_ImpTag_ImageView = (ImageView) mSearch_hs_impTag.findViewById(R.id.item_img);
		mHs_ImpTag_ImageView.setImageResource(R.drawable.arrow_down);
		mHs_ImpTag_ImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectsWindows_hs();
			}
		});

		// Every spinner has the child id item_spinner, so each one is found inside its own row
		// container.
		mSpainner_isInGz = (Spinner) mSearch_isInGz.findViewById(R.id.item_spinner);
		mSpainner_isHj = (Spinner) mSearch_isHj.findViewById(R.id.item_spinner);
		mSpainner_isHb = (Spinner) mSearch_isHb.findViewById(R.id.item_spinner);
		mSpainner_isHbLy = (Spinner) mSearch_isHbLy.findViewById(R.id.item_spinner);
		mSpainner_symbol = (Spinner) mSearch_symbol.findViewById(R.id.item_spinner);
		mSpainner_popType = (Spinner) mSearch_popType.findViewById(R.id.item_spinner);
		mSpainner_personType = (Spinner) mSearch_personType.findViewById(R.id.item_spinner);
		mSpainner_dataOri = (Spinner) mSearch_dateOri.findViewById(R.id.item_spinner);
		mSpainner_planWay = (Spinner) mSearch_planWay.findViewById(R.id.item_spinner);
		mSpainner_way = (Spinner) mSearch_way.findViewById(R.id.item_spinner);
		mSpainner_isHomeOb = (Spinner) mSearch_isHomeOb.findViewById(R.id.item_spinner);
		mSpainner_checkState = (Spinner) mSearch_checkState.findViewById(R.id.item_spinner);
		mSpainner_isHx = (Spinner) mSearch_isHx.findViewById(R.id.item_spinner);

		mTitle_EditText = (EditText) mTitle.findViewById(R.id.item_content);
		mStartAge_EditText = (EditText) mStartAge_qiche.findViewById(R.id.item_content);
		mEndAge_EditText = (EditText) mEndAge.findViewById(R.id.item_content);
		mHjdAddress_EditText = (EditText) mSearch_hjdAddress.findViewById(R.id.item_content);

		// Each list is fetched by parameter code and then wrapped by getListItem, which adds a
		// leading placeholder; the listeners in initEvent rely on that one-entry offset.
		mList_isInGz = SysParamDao.getInstance().getParamListByCode("suikang_resident_condition");
		mList_isInGz = getListItem(mList_isInGz);

		mList_isHj = SysParamDao.getInstance().getParamListByCode("suikang_domicile_place");
		mList_isHj = getListItem(mList_isHj);
		mList_isHb = SysParamDao.getInstance().getParamListByCode("travel_region_class");
		mList_isHb = getListItem(mList_isHb);
		mList_isHbLy = SysParamDao.getInstance().getParamListByCode("key_social_contact");
		mList_isHbLy = getListItem(mList_isHbLy);

		mList_symbol = SysParamDao.getInstance().getParamListByCode("suikang_health_state");
		mList_symbol = getListItem(mList_symbol);
		mList_popType = SysParamDao.getInstance().getParamListByCode("yq_pop_type");
		mList_popType = getListItem(mList_popType);
		mList_personType = SysParamDao.getInstance().getParamListByCode("pop_type");
		mList_personType = getListItem(mList_personType);
		mList_dataOri = SysParamDao.getInstance().getParamListByCode("suikang_clue_type");
		mList_dataOri = getListItem(mList_dataOri);
		// The plan-way and way spinners load the same parameter list, each with its own wrapped
		// copy.
		mList_planWay = SysParamDao.getInstance().getParamListByCode("yq_come_by");
		mList_planWay = getListItem(mList_planWay);
		mList_way = SysParamDao.getInstance().getParamListByCode("yq_come_by");
		mList_way = getListItem(mList_way);
		mList_isHomeOb = SysParamDao.getInstance().getParamListByCode("suikang_is_chinese");
		mList_isHomeOb = getListItem(mList_isHomeOb);

		mList_checkState = SysParamDao.getInstance().getParamListByCode("yq_check_status");
		mList_checkState = getListItem(mList_checkState);

		mList_impTag = SysParamDao.getInstance().getParamListByCode("clue_social_contact");

		mList_isHx = SysParamDao.getInstance().getParamListByCode("sex");
		mList_isHx = getListItem(mList_isHx);

		// Adapters are attached after the lists are reassigned; attaching them earlier would bind
		// the empty lists created at field declaration.
		UIHelper.setSpinnerAdaterGravatyRight(mSpainner_isInGz, mList_isInGz, mContext, Gravity.NO_GRAVITY);
		UIHelper.setSpinnerAdaterGravatyRight(mSpainner_isHj, mList_isHj, mContext, Gravity.NO_GRAVITY);
		UIHelper.setSpinnerAdaterGravatyRight(mSpainner_isHb, mList_isHb, mContext, Gravity.NO_GRAVITY);
		UIHelper.setSpinnerAdaterGravatyRight(mSpainner_isHbLy, mList_isHbLy, mContext, Gravity.NO_GRAVITY);
		UIHelper.setSpinnerAdaterGravatyRight(mSpainner_symbol, mList_symbol, mContext, Gravity.NO_GRAVITY);
		UIHelper.setSpinnerAdaterGravatyRight(mSpainner_popType, mList_popType, mContext, Gravity.NO_GRAVITY);
		UIHelper.setSpinnerAdaterGravatyRight(mSpainner_personType, mList_personType, mContext, Gravity.NO_GRAVITY);
		UIHelper.setSpinnerAdaterGravatyRight(mSpainner_dataOri, mList_dataOri, mContext, Gravity.NO_GRAVITY);
		UIHelper.setSpinnerAdaterGravatyRight(mSpainner_planWay, mList_planWay, mContext, Gravity.NO_GRAVITY);
		UIHelper.setSpinnerAdaterGravatyRight(mSpainner_way, mList_way, mContext, Gravity.NO_GRAVITY);
		UIHelper.setSpinnerAdaterGravatyRight(mSpainner_isHomeOb, mList_isHomeOb, mContext, Gravity.NO_GRAVITY);
		UIHelper.setSpinnerAdaterGravatyRight(mSpainner_checkState, mList_checkState, mContext, Gravity.NO_GRAVITY);
		UIHelper.setSpinnerAdaterGravatyRight(mSpainner_isHx, mList_isHx, mContext, Gravity.NO_GRAVITY);

		// The grid field is not focusable, so a tap acts as a button press handled in
		// onActivityCreated instead of opening the keyboard.
		mEditText_Grid = (EditText) mSearch_gridCode.findViewById(R.id.item_content);
		mEditText_Grid.setFocusable(false);
		mEditText_Grid.setHint("请选择");
		mEditText_Grid.setBackgroundResource(R.drawable.spinner_background_arrow);
		
		// Only these five rows get their label set here; the other rows keep whatever label the
		// layout gives them.
		UIHelper.setViewNameConfig(mTitle, "综合搜索");

		UIHelper.setViewNameConfig(mSearch_hjdAddress, "详细地址");
		UIHelper.setViewNameConfig(mSearch_sheshiren, "涉事人类型");

		UIHelper.setViewNameConfig(mStartAge_qiche, "涉及车牌");

		UIHelper.setViewNameConfig(mStartReportTime, "上报时间（起）");
		UIHelper.setViewNameConfig(mEndReportTime, "上报时间（止）");

		UIHelper.setViewSignInvisible(mTitle);
		UIHelper.setViewSignInvisible(mSearch_isInGz);
		UIHelper.setViewSignInvisible(mSearch_isHj);
		UIHelper.setViewSignInvisible(mSearch_gridCode);
		UIHelper.setViewSignInvisible(mSearch_isHb);
		UIHelper.setViewSignInvisible(mSearch_isHbLy);
		UIHelper.setViewSignInvisible(mStartReportTime);
		UIHelper.setViewSignInvisible(mEndReportTime);
		UIHelper.setViewSignInvisible(mSearch_symbol);
		UIHelper.setViewSignInvisible(mSearch_popType);
		UIHelper.setViewSignInvisible(mSearch_personType);
		UIHelper.setViewSignInvisible(mStartAge_qiche);
		UIHelper.setViewSignInvisible(mEndAge);
		UIHelper.setViewSignInvisible(mSearch_dateOri);

		UIHelper.setViewSignInvisible(mSearch_planTime);
		UIHelper.setViewSignInvisible(mSearch_planTimeEnd);
		UIHelper.setViewSignInvisible(mSearch_planWay);
		UIHelper.setViewSignInvisible(mSearch_time);
		UIHelper.setViewSignInvisible(mSearch_timeEnd);
		UIHelper.setViewSignInvisible(mSearch_way);
		UIHelper.setViewSignInvisible(mSearch_isHomeOb);

		UIHelper.setViewSignInvisible(mSearch_hjdAddress);
		UIHelper.setViewSignInvisible(mSearch_checkState);
		UIHelper.setViewSignInvisible(mSearch_sheshiren);
		UIHelper.setViewSignInvisible(mSearch_hs_impTag);
		UIHelper.setViewSignInvisible(mSearch_isHx);

		// initTags must fill mEventTags before the adapter wraps that list.
		initTags();
		TagAdapter tagAdapter = new TagAdapter<SelectionItem>(mEventTags) {

			@Override
			public View getView(FlowLayout parent, int position, SelectionItem item) {
				TextView textView = new TextView(mContext);

				// Margins are in raw pixels: 14 to the right and 13 below each tag.
				MarginLayoutParams layoutParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, 14, 13);

				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

				// Sizes tags so two fit per row: half the screen width minus a 38 dp allowance. On
				// a 1080-pixel-wide screen where dip2px returns 114 for 38 dp, each tag is 540 -
				// 114 = 426 pixels wide.
				layoutParams.width = dm.widthPixels / 2 - DensityUtil.dip2px(mContext, 38);

				textView.setLayoutParams(layoutParams);

				textView.setText(item.getName());
				textView.setBackgroundResource(R.drawable.event_tag_bg);
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(14);
				// A color state list, rather than a single color, lets the text color change with
				// the view's state as the resource defines it.
				ColorStateList csl = mContext.getResources().getColorStateList(R.drawable.event_tag_color);
				textView.setTextColor(csl);

				return textView;
			}
		};

		// The click listener takes no action of its own and returns false.
		mTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {

				return false;
			}
		});
		mTags.setAdapter(tagAdapter);

	}

	/**
	 * Adds five fixed entries whose first and third arguments both equal their index.
	 */
	private void initTags() {
		mEventTags.add(new SelectionItem("0", "鄂旅史", "0"));
		mEventTags.add(new SelectionItem("1", "鄂接触", "1"));
		mEventTags.add(new SelectionItem("2", "不适", "2"));
		mEventTags.add(new SelectionItem("3", "重点", "3"));
		mEventTags.add(new SelectionItem("4", "线索", "4"));
	}

	/**
	 * Seeds the picker with the current time formatted as date plus hour and minute. getData
	 * expects this label to end in HH:mm and appends seconds before parsing.
	 */
	private void showDialogForStartReportTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String date = sdf.format(new Date());
		new DateTimePickDialog((Activity) mContext, date).dateTimePicKDialog(mStartReportTime_TextView);
	}

	private void showDialogForEndReportTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String date = sdf.format(new Date());
		new com.mellerex.sqwghapp.ui.widget.DateTimePickDialog((Activity) mContext, date).dateTimePicKDialog(mEndReportTime_TextView);
	}

	/**
	 * The date-only pickers pass true as a third argument and seed with today's date. getData
	 * later appends a start-of-day or end-of-day time to these labels.
	 */
	private void showDialogForPlanTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		String date = sdf.format(new Date());
		new com.mellerex.sqwghapp.ui.widget.DateTimePickDialog((Activity) mContext, date, true).dateTimePicKDialog(mPlanTime_TextView);
	}

	private void showDialogForPlanTimeEnd() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		String date = sdf.format(new Date());
		new com.mellerex.sqwghapp.ui.widget.DateTimePickDialog((Activity) mContext, date, true).dateTimePicKDialog(mPlanTimeEnd_TextView);
	}

	private void showDialogForTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		String date = sdf.format(new Date());
		new com.mellerex.sqwghapp.ui.widget.DateTimePickDialog((Activity) mContext, date, true).dateTimePicKDialog(mTime_TextView);
	}

	private void showDialogForTimeEnd() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		String date = sdf.format(new Date());
		new com.mellerex.sqwghapp.ui.widget.DateTimePickDialog((Activity) mContext, date, true).dateTimePicKDialog(mTimeEnd_TextView);
	}

	/**
	 * Each listener turns the selected position into a code. Position 0 is the placeholder from
	 * getListItem and maps to an empty string; any other position reads the code at that index, so
	 * picking the second real option (position 2) stores list.get(2).getCode().
	 */
	private void initEvent() {
		mSpainner_isInGz.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (position != 0) {
					condition_isInGz = mList_isInGz.get(position).getCode();
				} else {
					condition_isInGz = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		mSpainner_isHj.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (position != 0) {
					condition_isHj = mList_isHj.get(position).getCode();
				} else {
					condition_isHj = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		mSpainner_isHb.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (position != 0) {
					condition_isHb = mList_isHb.get(position).getCode();
				} else {
					condition_isHb = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		mSpainner_isHbLy.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (position != 0) {
					condition_isHbLy = mList_isHbLy.get(position).getCode();
				} else {
					condition_isHbLy = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		mSpainner_symbol.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (position != 0) {
					condition_symbol = mList_symbol.get(position).getCode();
				} else {
					condition_symbol = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		mSpainner_popType.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (position != 0) {
					condition_popType = mList_popType.get(position).getCode();
				} else {
					condition_popType = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		mSpainner_personType.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (position != 0) {
					condition_personType = mList_personType.get(position).getCode();
				} else {
					condition_personType = "";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		mSpainner_dataOri.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (position != 0) {
					condition_data_ori = mList_dataOri.get(position).getCode();
				} else {
					condition_data_ori = "";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		mSpainner_planWay.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (position != 0) {
					condition_gz_plan_way = mList_planWay.get(position).getCode();
				} else {
					condition_gz_plan_way = "";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		mSpainner_way.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (position != 0) {
					condition_gz_way = mList_way.get(position).getCode();
				} else {
					condition_gz_way = "";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		mSpainner_isHomeOb.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (position != 0) {
					condition_isHomeOb = mList_isHomeOb.get(position).getCode();
				} else {
					condition_isHomeOb = "";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		mSpainner_checkState.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (position != 0) {
					condition_checkState = mList_checkState.get(position).getCode();
				} else {
					condition_checkState = "";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		mSpainner_isHx.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (position != 0) {
					condition_isHx = mList_isHx.get(position).getCode();
				} else {
					condition_isHx = "";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	/**
	 * Returns a new list that starts with a placeholder with an empty code, followed by data when
	 * it is not null. A null or empty data list still gives a one-entry list, so that spinner can
	 * only ever produce an empty code.
	 */
	private List<SelectionItem> getListItem(List<SelectionItem> data) {
		List<SelectionItem> result = new ArrayList<>();
		result.add(new SelectionItem("", "请选择", ""));
		if (data != null) {
			result.addAll(data);
		}
		return result;
	}

	/**
	 * The grid click handler is attached here rather than in initView; it reads the starting grid
	 * code from the application object cast to AppContext.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mEditText_Grid.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is disabled while the dialog is open so repeated taps cannot open more
				// dialogs; the dialog callback enables it again.
				mEditText_Grid.setEnabled(false);
				AppContext appContext = (AppContext) getActivity().getApplication();
				String orgGridCode = appContext.getOrgGridCode();

				GridSelectDialogEx dialog = new GridSelectDialogEx(getActivity(), orgGridCode, condition_gridCode);
				dialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {
					@Override
					public void onClick(Object object, int which) {
						mEditText_Grid.setEnabled(true);

						// which 0 carries the chosen item, and a null item clears both the field
						// and condition_gridCode. Any other which value only re-enables the field.
						if (which == 0) {
							SelectionItem item = (SelectionItem) object;
							if (item == null) {
								mEditText_Grid.getText().clear();
								mEditText_Grid.setHint("请选择");
								condition_gridCode = "";
							} else {
								mEditText_Grid.setText(item.getName());
								condition_gridCode = item.getCode();
							}
						}
					}
				});
				dialog.show();
			}
		});

	}

	/**
	 * Reads the widgets into condition_ fields, rewrites dates as yyyy-MM-dd HH:mm:ss and returns
	 * the six search keys as JSON, or null when the address is too long. The date fields are
	 * updated even when null is returned.
	 */
	public String getData() {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		// Date labels are read here rather than through listeners, so the latest picker output is
		// always used.
		condition_start_time = mStartReportTime_TextView.getText().toString().trim();
		condition_end_time = mEndReportTime_TextView.getText().toString().trim();
		condition_gz_plan_time = mPlanTime_TextView.getText().toString().trim();
		condition_gz_plan_time_end = mPlanTimeEnd_TextView.getText().toString().trim();
		condition_gz_time = mTime_TextView.getText().toString().trim();
		condition_gz_time_end = mTimeEnd_TextView.getText().toString().trim();
		// Report-time labels carry a date plus HH:mm. Appending ":00" supplies the seconds sdf2
		// needs, and sdf then rewrites the value, so a label ending in " 14:30" becomes a
		// hyphenated year-month-day ending in " 14:30:00". On a parse error the trimmed label text
		// is kept unchanged.
		if (!StringUtils.isEmpty(condition_start_time)) {
			try {
				condition_start_time = sdf.format(sdf2.parse(condition_start_time + ":00"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (!StringUtils.isEmpty(condition_end_time)) {
			try {
				condition_end_time = sdf.format(sdf2.parse(condition_end_time + ":00"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Plan and actual dates get " 00:00:00" appended and are parsed with sdf, so parsing
		// succeeds only when the label already reads as yyyy-MM-dd; on failure the trimmed text is
		// kept.
		if (!StringUtils.isEmpty(condition_gz_plan_time)) {
			try {
				condition_gz_plan_time = sdf.format(sdf.parse(condition_gz_plan_time + " 00:00:00"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (!StringUtils.isEmpty(condition_gz_time)) {
			try {
				condition_gz_time = sdf.format(sdf.parse(condition_gz_time + " 00:00:00"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// End dates get " 23:59:59" so that a range includes the whole final day.
		if (!StringUtils.isEmpty(condition_gz_plan_time_end)) {
			try {
				condition_gz_plan_time_end = sdf.format(sdf.parse(condition_gz_plan_time_end + " 23:59:59"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (!StringUtils.isEmpty(condition_gz_time_end)) {
			try {
				condition_gz_time_end = sdf.format(sdf.parse(condition_gz_time_end + " 23:59:59"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// This length check is the only validation: an address over 200 characters shows a toast
		// and returns null, so no JSON is produced.
		if (mHjdAddress_EditText.getText().length() > 200) {
			ToastUtils.showToast(mContext, "户籍地详址不得超过200字！");
			return null;
		}

		// Only six keys are written; the spinner conditions, grid code, hs tag codes and plan or
		// actual dates are not part of the output.
		Map<String, String> map = new HashMap<String, String>();

		// Text fields are written as typed, without trimming, unlike the date labels.
		map.put("personReg", mTitle_EditText.getText().toString());
		map.put("addr", mHjdAddress_EditText.getText().toString());
		map.put("socialContact", condition_imp_tag);
		map.put("clue_vehicle", mStartAge_EditText.getText().toString());
		map.put("startTime", condition_start_time);
		map.put("endTime", condition_end_time);
		return GSONUtils.objToJson(map);
	}

	/**
	 * Opens a bottom popup listing mList_impTag for multiple choice. Choices are kept in a working
	 * list of maps and reach condition_imp_tag and the label only on confirm; cancelling or
	 * dismissing in any other way discards them.
	 */
	private void showSelectsWindows() {
		final View fragView = LayoutInflater.from(mContext).inflate(R.layout.com_yq_search_popup, null);

		TextView tvCancel = (TextView) fragView.findViewById(R.id.bt_cancel);
		TextView tvconfirm = (TextView) fragView.findViewById(R.id.bt_confirm);
		ListView listView = (ListView) fragView.findViewById(R.id.list);

		// A JSON round trip turns the SelectionItems into plain maps, giving a fresh working copy
		// each time the popup opens, so toggling status does not touch mList_impTag. The code
		// reads the keys code and name, so the JSON form of SelectionItem must contain them.
		final String string = GSONUtils.objToJson(mList_impTag);
		final List<Map<String, String>> ls = new GsonBuilder().create().fromJson(string, new TypeToken<List<Map<String, String>>>() {
		}.getType());

		// Marks each item whose code appears among the stored codes with status "1", so earlier
		// choices show as selected.
		if (!StringUtils.isEmpty(condition_imp_tag)) {
			String[] codes = condition_imp_tag.split(",");
			for (String code : codes) {
				for (Map<String, String> map : ls) {
					if (code.equals(map.get("code"))) {
						map.put("status", "1");
					}
				}
			}
		}

		final YqSearchAdapter adapter = new YqSearchAdapter(mContext, ls);
		listView.setAdapter(adapter);

		// A tap flips status between "1" and "0". A missing status counts as not selected, so the
		// first tap on such an item sets it to "1".
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if ("1".equals(ls.get(position).get("status"))) {
					ls.get(position).put("status", "0");
				} else {
					ls.get(position).put("status", "1");
				}

				adapter.notifyDataSetChanged();
			}
		});

		// Dims the activity window to 30% opacity while the popup is open; the dismiss listener
		// sets it back to 1.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = 0.3f;
		getActivity().getWindow().setAttributes(lp);

		// The popup spans the full width, is as tall as its content and is anchored to the bottom
		// edge.
		final PopupWindow popupWindow = new PopupWindow(fragView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// Returning false passes every touch on to the popup's normal handling.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// On older platform versions PopupWindow needs a non-null background before touches
		// outside it close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(fragView, Gravity.BOTTOM, 0, 0);
		// Confirm, cancel and outside touches all dismiss the popup, so this listener restores the
		// window opacity on every path.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
				lp.alpha = 1;
				getActivity().getWindow().setAttributes(lp);

			}
		});

		// Joins the selected names and codes with commas in list order, not tap order. With the
		// items at positions 0 and 2 selected, the label shows name0,name2 and the condition
		// becomes code0,code2. With nothing selected both are empty, which clears the filter and
		// leaves the label blank.
		tvconfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String valuesTitle = "";
				String valuesCode = "";
				for (Map<String, String> map : ls) {
					if ("1".equals(map.get("status"))) {
						if (StringUtils.isEmpty(valuesTitle)) {
							valuesTitle = map.get("name");
							valuesCode = map.get("code");
						} else {
							valuesTitle += "," + map.get("name");
							valuesCode += "," + map.get("code");
						}
					}
				}
				mImpTag_TextView.setText(valuesTitle);
				condition_imp_tag = valuesCode;

				popupWindow.dismiss();
			}
		});

		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

	}

	/**
	 * Same popup as showSelectsWindows over the same mList_impTag options, but it restores from
	 * and writes to condition_hs_imp_tag and mHs_ImpTag_TextView. That value is kept only in the
	 * field and is not included in getData's output.
	 */
	private void showSelectsWindows_hs() {
		final View fragView = LayoutInflater.from(mContext).inflate(R.layout.com_yq_search_popup, null);

		TextView tvCancel = (TextView) fragView.findViewById(R.id.bt_cancel);
		TextView tvconfirm = (TextView) fragView.findViewById(R.id.bt_confirm);
		ListView listView = (ListView) fragView.findViewById(R.id.list);

		final String string = GSONUtils.objToJson(mList_impTag);
		final List<Map<String, String>> ls = new GsonBuilder().create().fromJson(string, new TypeToken<List<Map<String, String>>>() {
		}.getType());
		// Restores earlier choices from condition_hs_imp_tag, which starts null and is set only by
		// this popup's confirm.
		if (!StringUtils.isEmpty(condition_hs_imp_tag)) {
			String[] codes = condition_hs_imp_tag.split(",");
			for (String code : codes) {
				for (Map<String, String> map : ls) {
					if (code.equals(map.get("code"))) {
						map.put("status", "1");
					}
				}
			}
		}

		final YqSearchAdapter adapter = new YqSearchAdapter(mContext, ls);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if ("1".equals(ls.get(position).get("status"))) {
					ls.get(position).put("status", "0");
				} else {
					ls.get(position).put("status", "1");
				}

				adapter.notifyDataSetChanged();
			}
		});

		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = 0.3f;
		getActivity().getWindow().setAttributes(lp);

		final PopupWindow popupWindow = new PopupWindow(fragView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(fragView, Gravity.BOTTOM, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
				lp.alpha = 1;
				getActivity().getWindow().setAttributes(lp);

			}
		});

		// Builds the comma-joined names and codes in list order, exactly as the confirm handler of
		// showSelectsWindows does.
		tvconfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String valuesTitle = "";
				String valuesCode = "";
				for (Map<String, String> map : ls) {
					if ("1".equals(map.get("status"))) {
						if (StringUtils.isEmpty(valuesTitle)) {
							valuesTitle = map.get("name");
							valuesCode = map.get("code");
						} else {
							valuesTitle += "," + map.get("name");
							valuesCode += "," + map.get("code");
						}
					}
				}
				mHs_ImpTag_TextView.setText(valuesTitle);
				condition_hs_imp_tag = valuesCode;
				popupWindow.dismiss();
			}
		});

		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

	}
}
