/*
 * Builds a search-filter form whose choices are kept as code strings and exported as a JSON map of
 * string keys to string values. newInstance stores a JSON string as an argument. onCreate parses
 * it into the condition_* fields. onCreateView then inflates the rows, loads option lists from
 * SysParamDao, wires listeners and lets initData push the saved conditions back into text fields,
 * spinners and the two multi-select symptom rows. Spinner listeners, the grid dialog and the two
 * popup lists write later choices back into those fields. getData reads them with the free-text
 * inputs and returns JSON under the same keys onCreate reads, or null when the address text is too
 * long.
 */
package com.mellerex.sqwghapp.ui.fragment.yqCheck;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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
 * One filter form per instance; the condition_* fields are the shared state that onCreate seeds,
 * the UI callbacks update and getData serializes, so any new filter needs a field, a read in
 * onCreate, a UI writer and a put in getData.
 */
public class YqSearchFragment extends BaseUIFragmentForV4 {

    /**
     * Root view inflated in onCreateView; every row lookup in initView runs against it, so
     * initView must not run before inflation.
     */
    private View mView;
    /**
     * Set to the host Activity in onCreateView; the date dialogs cast it to Activity, and the
     * spinner adapters, popups and tag views use it as their context.
     */
    private Context mContext;
    private View mSearch_keypopType;
    private Spinner mSpainner_keypopType;//重点人员类型
    /**
     * Each mList_* field starts empty and is replaced in initView by a list whose index 0 is a
     * "请选择" row, so a spinner position p maps directly to mList_*.get(p) inside the listeners of
     * initEvent.
     */
    List<SelectionItem> mList_keypopType = new ArrayList<>();
    private View mSearch_isInGz;
    private Spinner mSpainner_isInGz;//近期是否在广州
    List<SelectionItem> mList_isInGz = new ArrayList<>();
    private View mSearch_isHj;
    private Spinner mSpainner_isHj;//户籍
    List<SelectionItem> mList_isHj = new ArrayList<>();
    private View mSearch_isHb;
    private Spinner mSpainner_isHb;//近期旅居史
    List<SelectionItem> mList_isHb = new ArrayList<>();
    private View mSearch_isHbLy;
    private Spinner mSpainner_isHbLy;//近期接触史
    List<SelectionItem> mList_isHbLy = new ArrayList<>();
    private View mSearch_symbol;
    private Spinner mSpainner_symbol;//个人健康状况
    List<SelectionItem> mList_symbol = new ArrayList<>();
    private View mSearch_popType;
    private Spinner mSpainner_popType;//人口类型
    List<SelectionItem> mList_popType = new ArrayList<>();
    private View mSearch_personType;
    private Spinner mSpainner_personType;//健康状态
    List<SelectionItem> mList_personType = new ArrayList<>();
    /**
     * Grid row, hidden in initView; its text field opens GridSelectDialogEx through the click
     * listener registered in onActivityCreated, which writes condition_gridCode.
     */
    private View mSearch_gridCode;

    /**
     * mStartAge is labelled 籍贯 in initView, and the text of its field is exported as "nativePlace"
     * by getData, matching the key onCreate reads into condition_startAge.
     */
    private View mStartAge, mEndAge;
    private EditText mEditText_Grid;
    private View mTitle;
    private View mStartReportTime;
    private View mEndReportTime;
    private View mSearch_dateOri;
    private Spinner mSpainner_dataOri;//自己或他人上报
    List<SelectionItem> mList_dataOri = new ArrayList<>();
    private View mSearch_planTime;
    private View mSearch_planWay;
    private Spinner mSpainner_planWay;
    List<SelectionItem> mList_planWay = new ArrayList<>();
    private View mSearch_way;
    private Spinner mSpainner_way;
    List<SelectionItem> mList_way = new ArrayList<>();

    private View mSearch_planTimeEnd;
    private View mSearch_time, mSearch_timeEnd;
    private View mSearch_isHomeOb;
    private Spinner mSpainner_isHomeOb;//国籍/地区
    List<SelectionItem> mList_isHomeOb = new ArrayList<>();
    private View mSearch_hjdAddress;
    private View mSearch_checkState;
    private Spinner mSpainner_checkState;//核查结果
    List<SelectionItem> mList_checkState = new ArrayList<>();
    private View mSearch_impTag;
    /**
     * Unlike the spinner lists, this list and mList_hs_impTag get no placeholder row, because the
     * popups show every option as a checkable entry and an empty selection already means no
     * filter.
     */
    List<SelectionItem> mList_impTag = new ArrayList<>();
    private View mSearch_hs_impTag;
    List<SelectionItem> mList_hs_impTag = new ArrayList<>();
    private View mSearch_isHx;
    private Spinner mSpainner_isHx;//性别
    List<SelectionItem> mList_isHx = new ArrayList<>();
    /**
     * Five fixed tags added by initTags; the TagAdapter built in initView renders them, inside a
     * row that initView hides.
     */
    List<SelectionItem> mEventTags = new ArrayList<>();

    private View mSearch_isZd;
    private Spinner mSpainner_isZd;//是否重点人员
    List<SelectionItem> mList_isZd = new ArrayList<>();
    private View mSearch_zgStatus;
    private Spinner mSpainner_zgStatus;//转归情况
    List<SelectionItem> mList_zgStatus = new ArrayList<>();

    private ImageView mStartReportTime_ImageView;
    private ImageView mEndReportTime_ImageView;
    private TextView mStartReportTime_TextView;
    private TextView mEndReportTime_TextView;

    private ImageView mPlanTime_ImageView;
    private ImageView mPlanTimeEnd_ImageView;
    private TextView mPlanTime_TextView;
    private TextView mPlanTimeEnd_TextView;
    private ImageView mTime_ImageView;
    private ImageView mTimeEnd_ImageView;
    private TextView mTime_TextView;
    private TextView mTimeEnd_TextView;

    private TextView mImpTag_TextView;
    private ImageView mImpTag_ImageView;

    private TextView mHs_ImpTag_TextView;
    private ImageView mHs_ImpTag_ImageView;

    private EditText mTitle_EditText;
    private EditText mStartAge_EditText;
    private EditText mEndAge_EditText;
    private EditText mHjdAddress_EditText;

    /**
     * Current filter values, stored as codes or display text; an empty string means no filter for
     * that item. onCreate seeds them from the argument map, listeners and dialogs overwrite them,
     * and getData reads them, rewriting the time fields in place.
     */
    private String condition_zonghe, condition_start_time, condition_end_time, condition_isHb;
    private String condition_isInGz;
    private String condition_keypop_type;
    private String condition_isHbLy;
    private String condition_symbol;
    private String condition_popType;
    private String condition_gridCode;
    private String condition_personType;
    private String condition_startAge, condition_endAge;
    private String condition_data_ori;
    private String condition_isHj;
    private String condition_gz_plan_way;
    private String condition_gz_plan_time;
    private String condition_gz_plan_time_end;
    private String condition_gz_way;
    private String condition_gz_time;
    private String condition_gz_time_end;
    private String condition_isHomeOb;
    private String condition_hjdAddress;
    private String condition_checkState;
    private String condition_hs_imp_tag;//核实症状
    private String condition_imp_tag;
    private String condition_isHx;
    private String condition_isZd;
    private String condition_zgStatus;
    /**
     * Module key from the arguments; "yqsb" hides the check-related rows in initView.
     */
    private String mType;
    /**
     * Menu index from the arguments; 0 or 3 shows the 是否重点人员 and 转归情况 rows and hides the 重点人员类型
     * row.
     */
    private int mIndex;

    /**
     * Container of the tag flow layout; initView sets it to GONE right after lookup.
     */
    private LinearLayout mTagsLin;
    private TagFlowLayout mTags;


    /**
     * The content must be a JSON object whose values are strings under the keys read in onCreate,
     * such as the string getData returns, so a saved search can be reopened by passing that string
     * back in.
     */
    public static YqSearchFragment newInstance(String content, String type, int index) {
        YqSearchFragment fragment = new YqSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("condition", content);
        bundle.putString("type", type);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every condition field stays null and mType and mIndex keep their
        // defaults (null and 0), which initView then uses for row visibility.
        if (getArguments() != null) {
            // Parses the argument JSON into a string-to-string map; any key the map lacks leaves
            // the matching condition field null.
            Map<String, String> map = (Map<String, String>) GSONUtils.fromJson(getArguments().getString("condition"), new TypeToken<Map<String, String>>() {
            }.getType());
            condition_zonghe = map.get("personReg");
            condition_start_time = map.get("startTime");
            condition_end_time = map.get("endTime");
            condition_isHb = map.get("travel_region_class");
            condition_isInGz = map.get("resident_condition");
            condition_keypop_type = map.get("keypop_type");
            condition_isHbLy = map.get("social_contact");
            condition_symbol = map.get("health_state");
            condition_isHx = map.get("gender");
            condition_hjdAddress = map.get("addr");
            condition_imp_tag = map.get("symptom");
            condition_data_ori = map.get("clueType");
            condition_isHomeOb = map.get("is_chinese");
            // "nativePlace" lands in condition_startAge, which initData shows in the 籍贯 field that
            // getData exports again under "nativePlace".
            condition_startAge = map.get("nativePlace");
            condition_isHj = map.get("domicilePlace");
            condition_checkState = map.get("check_result");
            condition_personType = map.get("check_health_state");
            condition_hs_imp_tag = map.get("check_symptom");
            condition_gridCode = map.get("gridCode");
            // 是否重点人员 reads the same "check_result" value as 核查结果, so both spinners try to select
            // that code; getData writes it back from condition_isZd only under the rule commented
            // there.
            condition_isZd = map.get("check_result");
            condition_zgStatus = map.get("check_handle_sugg");
            // mType and mIndex are read here because initView, which runs later in onCreateView,
            // decides row visibility from them.
            mType = getArguments().getString("type");
            mIndex = getArguments().getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        this.mView = inflater.inflate(R.layout.frag_yq_search, container, false);
        this.mContext = getActivity();

        // Order matters: initView builds the views and option lists, initEvent attaches listeners
        // to the spinners it found, and initData fills values that index into those lists. Because
        // the listeners are already attached, a selection the spinner reports will overwrite its
        // condition field with that item's code, or with "" for the placeholder row.
        initView();
        initEvent();
        initData();
        return mView;
    }

    /**
     * Restores the saved conditions into the form; it relies on initView having filled every
     * mList_* and found every view.
     */
    private void initData() {
        mTitle_EditText.setText(condition_zonghe);
        mHjdAddress_EditText.setText(condition_hjdAddress);
        mStartAge_EditText.setText(condition_startAge);
        mEndAge_EditText.setText(condition_endAge);
        mStartReportTime_TextView.setText(condition_start_time);
        mEndReportTime_TextView.setText(condition_end_time);
        // The grid text is only set when a grid with the saved code exists; otherwise the field
        // keeps the "请选择" hint set in initView.
        SysGrid grid = SysGridDao.getInstance().getGridByCODE(condition_gridCode);
        if (grid != null) {
            mEditText_Grid.setText(grid.getName());
        }
        // Each call picks the list row whose code matches the saved condition, using the same
        // placeholder-prefixed lists the adapters were built from in initView.
        UIHelper.setSpinnerSelectionByCode(mSpainner_isInGz, mList_isInGz, condition_isInGz);
        UIHelper.setSpinnerSelectionByCode(mSpainner_keypopType, mList_keypopType, condition_keypop_type);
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
        UIHelper.setSpinnerSelectionByCode(mSpainner_isZd, mList_isZd, condition_isZd);
        UIHelper.setSpinnerSelectionByCode(mSpainner_zgStatus, mList_zgStatus, condition_zgStatus);

        // Turns the saved comma-separated symptom codes into display names in the order of the
        // codes. For example, a condition "a,b" where mList_impTag has code a named X and code b
        // named Y gives the text "X,Y"; codes with no matching item are skipped.
        if (!StringUtils.isEmpty(condition_imp_tag)) {
            try {
                String[] imp_tags = condition_imp_tag.split(",");
                String imp_tag_content = "";
                for (String imp : imp_tags) {
                    for (SelectionItem item : mList_impTag) {
                        if (imp.equals(item.getCode())) {
                            if (StringUtils.isEmpty(imp_tag_content)) {
                                imp_tag_content = item.getName();
                            } else {
                                imp_tag_content += "," + item.getName();
                            }
                        }
                    }
                }
                // When no saved code matches any item, the text becomes empty and replaces the
                // "请选择" placeholder set in initView.
                mImpTag_TextView.setText(imp_tag_content);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Same code-to-name mapping for the verified-symptom row, looked up in mList_hs_impTag and
        // shown in its own text view.
        if (!StringUtils.isEmpty(condition_hs_imp_tag)) {
            try {
                String[] imp_tags = condition_hs_imp_tag.split(",");
                String imp_tag_content = "";
                for (String imp : imp_tags) {
                    for (SelectionItem item : mList_hs_impTag) {
                        if (imp.equals(item.getCode())) {
                            if (StringUtils.isEmpty(imp_tag_content)) {
                                imp_tag_content = item.getName();
                            } else {
                                imp_tag_content += "," + item.getName();
                            }
                        }
                    }
                }
                mHs_ImpTag_TextView.setText(imp_tag_content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds every row, fills all option lists, builds the spinner adapters, labels the rows and
     * sets visibility from mType and mIndex. It must run before initEvent and initData, which use
     * the views and lists it assigns.
     */
    private void initView() {
        mSearch_gridCode = mView.findViewById(R.id.building_search_gridcode);
        // The grid row is hidden here, so its field is only reachable if this visibility is
        // changed.
        mSearch_gridCode.setVisibility(View.GONE);
        mSearch_keypopType = mView.findViewById(R.id.building_search_keypop_type);
        mSearch_isInGz = mView.findViewById(R.id.building_search_isInGz);
        mSearch_isHj = mView.findViewById(R.id.building_search_isHj);
        mSearch_isHb = mView.findViewById(R.id.building_search_isHb);
        mSearch_isHbLy = mView.findViewById(R.id.building_search_isHbLy);
        mSearch_symbol = mView.findViewById(R.id.building_search_symbol);
        mSearch_popType = mView.findViewById(R.id.building_search_pop_type);
        mSearch_personType = mView.findViewById(R.id.building_search_personType);

        mStartAge = mView.findViewById(R.id.building_search_ageStart);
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
        mSearch_impTag = mView.findViewById(R.id.building_search_imp_tag);
        mSearch_hs_impTag = mView.findViewById(R.id.building_search_hs_imp_tag);
        mSearch_isHx = mView.findViewById(R.id.building_search_isHx);
        mSearch_isZd = mView.findViewById(R.id.building_search_isZd);
        mSearch_zgStatus = mView.findViewById(R.id.building_search_zgStatus);

        // Line images beside some rows; the check-state and health-state ones are hidden or shown
        // together with their rows further down.
        mCheckState_ImageView = (ImageView) mView.findViewById(R.id.building_search_checkState_line);
        mPersonTypeline_ImageView = (ImageView) mView.findViewById(R.id.building_search_personType_line);
        mIsHx_ImageView = (ImageView) mView.findViewById(R.id.building_search_isHx_line);

        mTagsLin = (LinearLayout) mView.findViewById(R.id.yq_tags_lin);
        mTags = (TagFlowLayout) mView.findViewById(R.id.yq_tags);
        // The tag area is hidden even though its adapter is still built below.
        mTagsLin.setVisibility(View.GONE);

        // Every row layout reuses the ids item_content and item_img, so each lookup is scoped to
        // its own row view rather than to mView.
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

        // Only the calendar icons open the pickers; each picker writes into the text view of its
        // own row, which getData later reads and converts.
        mStartReportTime_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForStartReportTime();
            }
        });
        mEndReportTime_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForEndReportTime();
            }
        });
        mPlanTime_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForPlanTime();
            }
        });
        mPlanTimeEnd_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForPlanTimeEnd();
            }
        });
        mTime_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForTime();
            }
        });
        mTimeEnd_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForTimeEnd();
            }
        });

        // Both the text and the arrow of the symptom row open the same multi-select popup.
        mImpTag_TextView = (TextView) mSearch_impTag.findViewById(R.id.item_content);
        mImpTag_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectsWindows();
            }
        });
        // Placeholder text shown until initData or the popup's confirm button writes the selected
        // names.
        mImpTag_TextView.setText("请选择");
        mImpTag_ImageView = (ImageView) mSearch_impTag.findViewById(R.id.item_img);
        mImpTag_ImageView.setImageResource(R.drawable.arrow_down);
        mImpTag_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectsWindows();
            }
        });


        // The verified-symptom row repeats the same pattern but opens showSelectsWindows_hs, which
        // writes condition_hs_imp_tag.
        mHs_ImpTag_TextView = (TextView) mSearch_hs_impTag.findViewById(R.id.item_content);
        mHs_ImpTag_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectsWindows_hs();
            }
        });
        mHs_ImpTag_TextView.setText("请选择");
        mHs_ImpTag_ImageView = (ImageView) mSearch_hs_impTag.findViewById(R.id.item_img);
        mHs_ImpTag_ImageView.setImageResource(R.drawable.arrow_down);
        mHs_ImpTag_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectsWindows_hs();
            }
        });

        // Each spinner lives inside its row under the shared id item_spinner.
        mSpainner_isInGz = (Spinner) mSearch_isInGz.findViewById(R.id.item_spinner);
        mSpainner_keypopType = (Spinner) mSearch_keypopType.findViewById(R.id.item_spinner);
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
        mSpainner_isZd = (Spinner) mSearch_isZd.findViewById(R.id.item_spinner);
        mSpainner_zgStatus = (Spinner) mSearch_zgStatus.findViewById(R.id.item_spinner);

        mTitle_EditText = (EditText) mTitle.findViewById(R.id.item_content);
        mStartAge_EditText = (EditText) mStartAge.findViewById(R.id.item_content);
        mEndAge_EditText = (EditText) mEndAge.findViewById(R.id.item_content);
        mHjdAddress_EditText = (EditText) mSearch_hjdAddress.findViewById(R.id.item_content);
        // Each DAO list is wrapped by getListItem, so index 0 is the "请选择" row and a null DAO
        // result still yields a one-row list.
        mList_isInGz = SysParamDao.getInstance().getParamListByCode("suikang_resident_condition");
        mList_isInGz = getListItem(mList_isInGz);
        mList_keypopType = SysParamDao.getInstance().getParamListByCode("yqfk_keypop_type");
        mList_keypopType = getListItem(mList_keypopType);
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
        mList_personType = SysParamDao.getInstance().getParamListByCode("check_health_state");
        mList_personType = getListItem(mList_personType);
        // Built locally instead of from the DAO. After getListItem the order is 请选择, 全部, 自己上报,
        // 他人上报, so position 2 selects code "0" and position 1 (全部) also yields "" because its code
        // is empty.
        mList_dataOri = new ArrayList<>();
        mList_dataOri.add(new SelectionItem("", "全部", ""));
        mList_dataOri.add(new SelectionItem("0", "自己上报", "0"));
        mList_dataOri.add(new SelectionItem("2", "他人上报", "2"));
        mList_dataOri = getListItem(mList_dataOri);
        mList_planWay = SysParamDao.getInstance().getParamListByCode("yq_come_by");
        mList_planWay = getListItem(mList_planWay);
        // Both transport spinners use the same parameter code but get separate wrapped lists, so
        // each adapter and listener indexes its own list.
        mList_way = SysParamDao.getInstance().getParamListByCode("yq_come_by");
        mList_way = getListItem(mList_way);
        mList_isHomeOb = SysParamDao.getInstance().getParamListByCode("suikang_is_chinese");
        // The placeholder is added first and then the first entry named "否" is dropped, so
        // positions after it shift down by one; with options 是 and 否 the spinner shows 请选择 and 是.
        removeListItem(mList_isHomeOb = getListItem(mList_isHomeOb), "否");
        mList_checkState = SysParamDao.getInstance().getParamListByCode("sbss_check_result");
        mList_checkState = getListItem(mList_checkState);
        // The symptom lists stay unwrapped because the popups list every option and track
        // selection through a status flag.
        mList_impTag = SysParamDao.getInstance().getParamListByCode("suikang_select_symptom");
        mList_hs_impTag = SysParamDao.getInstance().getParamListByCode("suikang_check_symptom");
        mList_isHx = SysParamDao.getInstance().getParamListByCode("sex");
        mList_isHx = getListItem(mList_isHx);
        mList_isZd = SysParamDao.getInstance().getParamListByCode("true_false");
        mList_isZd = getListItem(mList_isZd);
        mList_zgStatus = SysParamDao.getInstance().getParamListByCode("zg_check_handle_sugg");
        mList_zgStatus = getListItem(mList_zgStatus);

        // 下拉列表右对齐
        UIHelper.setSpinnerAdaterGravatyRight(mSpainner_isInGz, mList_isInGz, mContext, 0);
        // The adapters are built from the wrapped lists assigned above, which keeps spinner
        // positions aligned with the mList_* indices read by the listeners in initEvent.
        UIHelper.setSpinnerAdaterGravatyRight(mSpainner_keypopType, mList_keypopType, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpainner_isHj, mList_isHj, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpainner_isHb, mList_isHb, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpainner_isHbLy, mList_isHbLy, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpainner_symbol, mList_symbol, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpainner_popType, mList_popType, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpainner_personType, mList_personType, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpainner_dataOri, mList_dataOri, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpainner_planWay, mList_planWay, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpainner_way, mList_way, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpainner_isHomeOb, mList_isHomeOb, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpainner_checkState, mList_checkState, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpainner_isHx, mList_isHx, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpainner_isZd, mList_isZd, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpainner_zgStatus, mList_zgStatus, mContext, 0);

        // The grid field is made non-focusable so a tap fires its click listener, which opens the
        // grid dialog instead of a keyboard.
        mEditText_Grid = (EditText) mSearch_gridCode.findViewById(R.id.item_content);
        mEditText_Grid.setFocusable(false);
        mEditText_Grid.setHint("请选择");
        mEditText_Grid.setBackgroundResource(R.drawable.spinner_background_arrow);


        // Display labels for each row; note that mStartAge carries the 籍贯 label.
        UIHelper.setViewNameConfig(mTitle, "综合搜索");
        UIHelper.setViewNameConfig(mSearch_keypopType, "重点人员类型");
        UIHelper.setViewNameConfig(mStartReportTime, "上报时间（起）");
        UIHelper.setViewNameConfig(mEndReportTime, "上报时间（止）");
        UIHelper.setViewNameConfig(mSearch_isHb, "近期旅居史");
        UIHelper.setViewNameConfig(mSearch_isInGz, "近期是否在广州");
        UIHelper.setViewNameConfig(mSearch_isHbLy, "近期接触史");
        UIHelper.setViewNameConfig(mSearch_symbol, "个人健康状况");
        UIHelper.setViewNameConfig(mSearch_isHx, "性别");
        UIHelper.setViewNameConfig(mSearch_hjdAddress, "详细地址");
        UIHelper.setViewNameConfig(mSearch_impTag, "症状");
        UIHelper.setViewNameConfig(mSearch_dateOri, "自己或他人上报");
        UIHelper.setViewNameConfig(mSearch_isHomeOb, "国籍/地区");
        UIHelper.setViewNameConfig(mStartAge, "籍贯");
        UIHelper.setViewNameConfig(mSearch_isHj, "户籍");
        UIHelper.setViewNameConfig(mSearch_checkState, "核查结果");
        UIHelper.setViewNameConfig(mSearch_personType, "健康状态");
        UIHelper.setViewNameConfig(mSearch_hs_impTag, "核实症状");
        UIHelper.setViewNameConfig(mSearch_isZd, "是否重点人员");
        UIHelper.setViewNameConfig(mSearch_zgStatus, "转归情况");


        // Applied to every row of the form, including the hidden grid row.
        UIHelper.setViewSignInvisible(mTitle);
        UIHelper.setViewSignInvisible(mSearch_keypopType);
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
        UIHelper.setViewSignInvisible(mStartAge);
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
        UIHelper.setViewSignInvisible(mSearch_impTag);
        UIHelper.setViewSignInvisible(mSearch_hs_impTag);
        UIHelper.setViewSignInvisible(mSearch_isHx);
        UIHelper.setViewSignInvisible(mSearch_isZd);
        UIHelper.setViewSignInvisible(mSearch_zgStatus);

        // initTags must fill mEventTags before the adapter is created, since the adapter is
        // constructed over that list.
        initTags();
        TagAdapter<SelectionItem> tagAdapter = new TagAdapter<SelectionItem>(mEventTags) {
            @Override
            public View getView(FlowLayout parent, int position, SelectionItem item) {
                TextView tv = new TextView(mContext);
                ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are given in raw pixels, unlike the width below, which subtracts a dp
                // value converted to pixels.
                mlp.setMargins(0, 0, 14, 13);
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Two tags fit per row: half the screen width minus 38dp. For example, on a screen
                // 1080 px wide where 38dp converts to 114 px, each tag is 540 - 114 = 426 px wide.
                mlp.width = dm.widthPixels / 2 - DensityUtil.dip2px(mContext, 38);
                tv.setLayoutParams(mlp);
                tv.setText(item.getName());
                tv.setBackgroundResource(R.drawable.event_tag_bg);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(14);
                tv.setTextColor(mContext.getResources().getColorStateList(R.drawable.event_tag_color));
                return tv;
            }
        };
        // Returning false lets TagFlowLayout handle the tap its usual way instead of consuming it
        // here.
        mTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return false;
            }
        });
        mTags.setAdapter(tagAdapter);

        // 根据访问菜单设置
        if (mIndex == 0 || mIndex == 3) {
            // Rows 是否重点人员 and 转归情况 are shown for menu index 0 or 3 and hidden otherwise; the
            // module check below can still hide them.
            mSearch_isZd.setVisibility(View.VISIBLE);
            mSearch_zgStatus.setVisibility(View.VISIBLE);
        } else {
            mSearch_isZd.setVisibility(View.GONE);
            mSearch_zgStatus.setVisibility(View.GONE);
        }
        // 根据模块隐藏筛选项
        if ("yqsb".equals(mType)) {
            // For "yqsb" the check rows are hidden regardless of the index: with index 0, 是否重点人员
            // is first made VISIBLE above and then set to GONE here, and getData then leaves
            // "check_result" to 核查结果.
            mSearch_checkState.setVisibility(View.GONE);
            mCheckState_ImageView.setVisibility(View.GONE);
            mSearch_personType.setVisibility(View.GONE);
            mPersonTypeline_ImageView.setVisibility(View.GONE);
            mSearch_hs_impTag.setVisibility(View.GONE);

            mSearch_isZd.setVisibility(View.GONE);
            mSearch_zgStatus.setVisibility(View.GONE);
        } else {
            // The other branch shows the line images, 健康状态 and 核实症状, but sets no visibility on the
            // 核查结果 row itself, which keeps whatever state it already had.
            mCheckState_ImageView.setVisibility(View.VISIBLE);
            mSearch_personType.setVisibility(View.VISIBLE);
            mPersonTypeline_ImageView.setVisibility(View.VISIBLE);
            mSearch_hs_impTag.setVisibility(View.VISIBLE);
        }

        // 重点人员类型 is hidden when the module is "yqsb" or the menu index is 0 or 3, so its condition
        // keeps only the value restored in initData.
        if ("yqsb".equals(mType) || mIndex == 0 || mIndex == 3) {
            mSearch_keypopType.setVisibility(View.GONE);
        }
    }

    /**
     * Assigned in initView and used only there to hide or show the divider images beside their
     * rows.
     */
    private ImageView mCheckState_ImageView;
    private ImageView mPersonTypeline_ImageView;
    private ImageView mIsHx_ImageView;

    /**
     * Appends five fixed tags, each using the same string for code and value.
     */
    private void initTags() {
        mEventTags.add(new SelectionItem("0", "鄂旅史", "0"));
        mEventTags.add(new SelectionItem("1", "鄂接触", "1"));
        mEventTags.add(new SelectionItem("2", "不适", "2"));
        mEventTags.add(new SelectionItem("3", "重点", "3"));
        mEventTags.add(new SelectionItem("4", "线索", "4"));
    }

    /**
     * Seeds the picker with the current time in the same "yyyy年MM月dd日 HH:mm" shape that getData
     * expects to find in this text view when it appends ":00".
     */
    private void showDialogForStartReportTime() {
        String date = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date());
        DateTimePickDialog dialog = new DateTimePickDialog((Activity) mContext, date);
        dialog.dateTimePicKDialog(mStartReportTime_TextView);
    }

    /**
     * End report time uses the same format and writes into its own text view.
     */
    private void showDialogForEndReportTime() {
        String date = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date());
        DateTimePickDialog dialog = new DateTimePickDialog((Activity) mContext, date);
        dialog.dateTimePicKDialog(mEndReportTime_TextView);
    }

    /**
     * Date-only fields seed with a day-only string and use the three-argument dialog form with
     * true.
     */
    private void showDialogForPlanTime() {
        String date = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        DateTimePickDialog dialog = new DateTimePickDialog((Activity) mContext, date, true);
        dialog.dateTimePicKDialog(mPlanTime_TextView);
    }

    private void showDialogForPlanTimeEnd() {
        String date = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        DateTimePickDialog dialog = new DateTimePickDialog((Activity) mContext, date, true);
        dialog.dateTimePicKDialog(mPlanTimeEnd_TextView);
    }

    private void showDialogForTime() {
        String date = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        DateTimePickDialog dialog = new DateTimePickDialog((Activity) mContext, date, true);
        dialog.dateTimePicKDialog(mTime_TextView);
    }

    private void showDialogForTimeEnd() {
        String date = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        DateTimePickDialog dialog = new DateTimePickDialog((Activity) mContext, date, true);
        dialog.dateTimePicKDialog(mTimeEnd_TextView);
    }

    /**
     * Each listener stores the code of the chosen row in its condition field; position 0 is the
     * "请选择" placeholder and stores "", meaning no filter. onNothingSelected leaves the field
     * unchanged.
     */
    private void initEvent() {
        mSpainner_isInGz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter was built from in initView, so
                // get(position) cannot go past the end.
                if (position != 0) {
                    condition_isInGz = mList_isInGz.get(position).getCode();
                } else {
                    condition_isInGz = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpainner_keypopType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    condition_keypop_type = mList_keypopType.get(position).getCode();
                } else {
                    condition_keypop_type = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpainner_isHj.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    condition_isHj = mList_isHj.get(position).getCode();
                } else {
                    condition_isHj = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpainner_isHb.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    condition_isHb = mList_isHb.get(position).getCode();
                } else {
                    condition_isHb = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpainner_isHbLy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    condition_isHbLy = mList_isHbLy.get(position).getCode();
                } else {
                    condition_isHbLy = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpainner_symbol.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    condition_symbol = mList_symbol.get(position).getCode();
                } else {
                    condition_symbol = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpainner_popType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    condition_popType = mList_popType.get(position).getCode();
                } else {
                    condition_popType = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpainner_personType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    condition_personType = mList_personType.get(position).getCode();
                } else {
                    condition_personType = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpainner_dataOri.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 (全部) has an empty code, so it stores "" just like the placeholder at
                // position 0.
                if (position != 0) {
                    condition_data_ori = mList_dataOri.get(position).getCode();
                } else {
                    condition_data_ori = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpainner_planWay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    condition_gz_plan_way = mList_planWay.get(position).getCode();
                } else {
                    condition_gz_plan_way = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpainner_way.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    condition_gz_way = mList_way.get(position).getCode();
                } else {
                    condition_gz_way = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpainner_isHomeOb.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    // Indexes the list after "否" was removed, so the positions match what the
                    // spinner shows.
                    condition_isHomeOb = mList_isHomeOb.get(position).getCode();
                } else {
                    condition_isHomeOb = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpainner_checkState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    condition_checkState = mList_checkState.get(position).getCode();
                } else {
                    condition_checkState = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSpainner_isHx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    condition_isHx = mList_isHx.get(position).getCode();
                } else {
                    condition_isHx = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpainner_isZd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    // The value stored here overrides "check_result" in getData only while this
                    // row is visible.
                    condition_isZd = mList_isZd.get(position).getCode();
                } else {
                    condition_isZd = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpainner_zgStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    condition_zgStatus = mList_zgStatus.get(position).getCode();
                } else {
                    condition_zgStatus = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Returns a new list with a "请选择" row of empty code first, followed by the input items; a null
     * input gives just the placeholder, and the input list itself is left unchanged.
     */
    private List<SelectionItem> getListItem(List<SelectionItem> list) {
        List<SelectionItem> list_item = new ArrayList<SelectionItem>();
        list_item.add(new SelectionItem("", "请选择", ""));
        if (list != null) {
            list_item.addAll(list);
        }
        return list_item;
    }

    /**
     * Removes only the first item whose name equals value. Returning right after the removal keeps
     * the for-each loop from advancing its iterator over the changed list; if no name matches, the
     * list is left as it was.
     */
    private void removeListItem(List<SelectionItem> list, String value) {
        for (SelectionItem selectionItem : list) {
            if (selectionItem.getName().equals(value)) {
                list.remove(selectionItem);
                return;
            }
        }
    }

    /**
     * The grid click listener is attached here because onCreateView, which runs before this
     * callback, has already assigned mEditText_Grid.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mEditText_Grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is disabled while the dialog is open so repeated taps do not stack
                // dialogs; the dialog callback enables it again.
                mEditText_Grid.setEnabled(false);
                // The dialog is scoped to the org grid code held by AppContext and preselects the
                // current condition_gridCode.
                String orgCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
                GridSelectDialogEx dialogEx = new GridSelectDialogEx(getActivity(), orgCode, condition_gridCode);
                dialogEx.setDialogOnClick(new EsDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(Object t, int which) {
                        mEditText_Grid.setEnabled(true);
                        // Only which == 0 changes the filter; any other value just re-enables the
                        // field and keeps the previous grid.
                        if (which == 0) {
                            SelectionItem item = (SelectionItem) t;
                            // A null item clears the filter: the text is emptied, the hint returns
                            // and the code becomes "".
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
                }).show();
            }
        });

    }

    /**
     * Builds the search JSON from the current form state. Time fields are read fresh from their
     * text views and rewritten in place, so calling this twice reparses the text views and does
     * not touch the already converted strings.
     */
    public String getData() {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        // Report times are shown as "yyyy年MM月dd日 HH:mm" and are converted below to the hyphenated
        // format with seconds.
        condition_start_time = mStartReportTime_TextView.getText().toString().trim();
        condition_end_time = mEndReportTime_TextView.getText().toString().trim();
        condition_gz_plan_time = mPlanTime_TextView.getText().toString().trim();
        condition_gz_plan_time_end = mPlanTimeEnd_TextView.getText().toString().trim();
        condition_gz_time = mTime_TextView.getText().toString().trim();
        condition_gz_time_end = mTimeEnd_TextView.getText().toString().trim();
        if (!StringUtils.isEmpty(condition_start_time)) {
            try {
                // Appending ":00" lets sdf parse the picker text, for example text ending in "日
                // 08:30" becomes "… 08:30:00" in yyyy-MM-dd form. If parsing fails, the raw
                // trimmed text stays in the field.
                condition_start_time = sdf1.format(sdf.parse(condition_start_time + ":00"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!StringUtils.isEmpty(condition_end_time)) {
            try {
                condition_end_time = sdf1.format(sdf.parse(condition_end_time + ":00"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Day fields append " 00:00:00" for a start and " 23:59:59" for an end, then parse and
        // reformat with sdf1; on a ParseException the combined string is not kept and the field
        // keeps its trimmed text.
        if (!StringUtils.isEmpty(condition_gz_plan_time)) {
            try {
                condition_gz_plan_time = sdf1.format(sdf1.parse(condition_gz_plan_time + " 00:00:00"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!StringUtils.isEmpty(condition_gz_time)) {
            try {
                condition_gz_time = sdf1.format(sdf1.parse(condition_gz_time + " 00:00:00"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!StringUtils.isEmpty(condition_gz_plan_time_end)) {
            try {
                condition_gz_plan_time_end = sdf1.format(sdf1.parse(condition_gz_plan_time_end + " 23:59:59"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!StringUtils.isEmpty(condition_gz_time_end)) {
            try {
                condition_gz_time_end = sdf1.format(sdf1.parse(condition_gz_time_end + " 23:59:59"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Over 200 characters of address the method shows a toast and returns null, so callers
        // must expect null. The time fields above have already been rewritten by then.
        if (mHjdAddress_EditText.getText().length() > 200) {
        	ToastUtils.showToast(mContext, "户籍地详址不得超过200字！");
        	return null;
        }
        Map<String, String> condition_map = new HashMap<>();
        // The keyword is taken straight from the edit text, not from condition_zonghe, so typed
        // edits are always included.
        condition_map.put("personReg", mTitle_EditText.getText().toString());
        condition_map.put("startTime", condition_start_time);
        condition_map.put("endTime", condition_end_time);
        condition_map.put("travel_region_class", condition_isHb);
        condition_map.put("resident_condition", condition_isInGz);
        condition_map.put("keypop_type", condition_keypop_type);
        condition_map.put("social_contact", condition_isHbLy);
        condition_map.put("health_state", condition_symbol);
        condition_map.put("gender", condition_isHx);
        // The address also comes straight from its edit text, and the length check above has
        // already limited it to 200 characters.
        condition_map.put("addr", mHjdAddress_EditText.getText().toString());
        // Comma-separated codes written by the popup's confirm button, or the value restored from
        // the arguments if the popup was never confirmed.
        condition_map.put("symptom", condition_imp_tag);
        condition_map.put("clueType", condition_data_ori);
        condition_map.put("is_chinese", condition_isHomeOb);
        // The 籍贯 field's text is sent under "nativePlace", the key that onCreate reads back into
        // condition_startAge.
        condition_map.put("nativePlace", mStartAge_EditText.getText().toString());
        condition_map.put("domicilePlace", condition_isHj);
        condition_map.put("check_result", condition_checkState);
        condition_map.put("check_health_state", condition_personType);
        condition_map.put("check_symptom", condition_hs_imp_tag);
        condition_map.put("gender", condition_isHx);
        // 是否重点人员 shares check_result with 核查结果; a hidden or unset row keeps the check result.
        if (mSearch_isZd.getVisibility() == View.VISIBLE && !StringUtils.isEmpty(condition_isZd)) {
            condition_map.put("check_result", condition_isZd);
        }
        // The result uses the same keys onCreate reads, so it can be passed back into newInstance
        // to reopen the form with these filters.
        condition_map.put("check_handle_sugg", condition_zgStatus);
        // Null condition values are passed to GSONUtils as they are; whether they appear in the
        // JSON depends on its serializer settings.
        return GSONUtils.objToJson(condition_map);

    }


    /**
     * Shows a bottom popup with every symptom option as a checkable row. Selections are edited on
     * a copy and only written to condition_imp_tag and the row text when the confirm button is
     * pressed.
     */
    private void showSelectsWindows() {
        final View popupView = LayoutInflater.from(mContext).inflate(R.layout.com_yq_search_popup, null);
        TextView btn1 = (TextView) popupView.findViewById(R.id.bt_cancel);
        TextView btn2 = (TextView) popupView.findViewById(R.id.bt_confirm);
        ListView list = (ListView) popupView.findViewById(R.id.list);
        // Round-tripping through JSON gives a list of plain maps that are separate from the items
        // in mList_impTag, so the "status" flags added below never change mList_impTag itself; the
        // code reads the serialized "code" and "name" keys.
        String json = GSONUtils.objToJson(mList_impTag);
        final List<Map<String, String>> data = new GsonBuilder().create().fromJson(json, new TypeToken<List<Map<String, String>>>() {
        }.getType());
        // Marks as checked each item whose code appears in the current comma-separated condition,
        // so reopening the popup shows the last confirmed choice.
        if (!StringUtils.isEmpty(condition_imp_tag)) {
            for (String imp : condition_imp_tag.split(",")) {
                for (Map<String, String> item : data) {
                    if (imp.equals(item.get("code"))) {
                        item.put("status", "1");
                    }
                }
            }
        }
        final YqSearchAdapter adapter = new YqSearchAdapter(mContext, data);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap toggles between "1" and "0"; items never tapped have no status and count
                // as unchecked when confirming.
                if ("1".equals(data.get(position).get("status"))) {
                    data.get(position).put("status", "0");
                } else {
                    data.get(position).put("status", "1");
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Dims the activity window while the popup is open; the dismiss listener restores full
        // opacity on both confirm and cancel.
        final WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.3f;
        getActivity().getWindow().setAttributes(params);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup with a background drawable set can be dismissed by the back key or an
        // outside touch, and the dismiss listener still restores the window.
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1.0f;
                getActivity().getWindow().setAttributes(params);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins checked items in list order. For example, if the second and fourth rows
                // are checked, the text becomes "name2,name4" and the condition becomes
                // "code2,code4"; with none checked both are empty, which clears the filter.
                String name_tmp = "";
                String code_tmp = "";
                for (Map<String, String> item : data) {
                    if ("1".equals(item.get("status"))) {
                        if (StringUtils.isEmpty(name_tmp)) {
                            name_tmp = item.get("name");
                            code_tmp = item.get("code");
                        } else {
                            name_tmp += "," + item.get("name");
                            code_tmp += "," + item.get("code");
                        }
                    }
                }
                mImpTag_TextView.setText(name_tmp);
                condition_imp_tag = code_tmp;
                popupWindow.dismiss();
            }
        });
        // Cancel only dismisses; the copied map list is dropped, so the toggles made in this popup
        // are lost.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Same flow as showSelectsWindows over mList_hs_impTag, writing the verified-symptom text view
     * and condition_hs_imp_tag.
     */
    private void showSelectsWindows_hs() {
        final View popupView = LayoutInflater.from(mContext).inflate(R.layout.com_yq_search_popup, null);
        TextView btn1 = (TextView) popupView.findViewById(R.id.bt_cancel);
        TextView btn2 = (TextView) popupView.findViewById(R.id.bt_confirm);
        ListView list = (ListView) popupView.findViewById(R.id.list);
        // The JSON copy keeps the "status" flags off the items in mList_hs_impTag.
        String json = GSONUtils.objToJson(mList_hs_impTag);
        final List<Map<String, String>> data = new GsonBuilder().create().fromJson(json, new TypeToken<List<Map<String, String>>>() {
        }.getType());
        // Prechecks the rows whose codes are in the last confirmed verified-symptom condition.
        if (!StringUtils.isEmpty(condition_hs_imp_tag)) {
            for (String imp : condition_hs_imp_tag.split(",")) {
                for (Map<String, String> item : data) {
                    if (imp.equals(item.get("code"))) {
                        item.put("status", "1");
                    }
                }
            }
        }
        final YqSearchAdapter adapter = new YqSearchAdapter(mContext, data);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("1".equals(data.get(position).get("status"))) {
                    data.get(position).put("status", "0");
                } else {
                    data.get(position).put("status", "1");
                }
                adapter.notifyDataSetChanged();
            }
        });
        // The dim and restore steps mirror the symptom popup, so only one of the two popups should
        // be open at a time.
        final WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.3f;
        getActivity().getWindow().setAttributes(params);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1.0f;
                getActivity().getWindow().setAttributes(params);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked names and codes are joined in list order into the text view and
                // condition_hs_imp_tag, which getData sends as "check_symptom".
                String name_tmp = "";
                String code_tmp = "";
                for (Map<String, String> item : data) {
                    if ("1".equals(item.get("status"))) {
                        if (StringUtils.isEmpty(name_tmp)) {
                            name_tmp = item.get("name");
                            code_tmp = item.get("code");
                        } else {
                            name_tmp += "," + item.get("name");
                            code_tmp += "," + item.get("code");
                        }
                    }
                }
                mHs_ImpTag_TextView.setText(name_tmp);
                condition_hs_imp_tag = code_tmp;
                popupWindow.dismiss();
            }
        });
        // Cancel keeps the previous verified-symptom condition unchanged.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
}
