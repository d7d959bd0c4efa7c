/*
 * Presents a filter panel for an event list, with grid, entry-item type, emergency level,
 * information-source tags and free-text rows, and fills it from a JSON memo of earlier choices.
 * Creation runs initView to bind the rows, then initSpinner to load the choice lists from
 * SysParamDao and restore the memo, then initEvent to track the emergency spinner;
 * onActivityCreated wires the two picker dialogs. The choices live in the condition_* fields and
 * the mScreendata JSON object, and getData turns them into a fresh EventFormVo and a new memo
 * string. Callers read the memo through getScreencheck and the query through getEventFormVo, and a
 * search click hands both to a new list and filter pair in the host activity.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.GridEntryItemItemDao;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.ui.activity.event.EventOfflineInquireActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventWaitInquireActivity;
import com.mellerex.sqwghapp.ui.widget.EsDialogInterface;
import com.mellerex.sqwghapp.ui.widget.GridEntryItemSelectDialog;
import com.mellerex.sqwghapp.ui.widget.GridSelectDialogEx;
import com.mellerex.uiwidget.utils.DensityUtil;
import com.mellerex.uiwidget.utils.StringUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class EventFormReturnScreeningFrag extends Fragment implements View.OnClickListener {

    private View view;
    /**
     * Held per instance. Set in onActivityCreated and handed to the
     * event-type dialog.
     */
    private FragmentManager fm;
    /**
     * Single-choice tag list whose positions index straight into mInformationSource, where
     * position 0 is the prepended "全部" entry.
     */
    private TagFlowLayout mInfoSource;
    private Spinner mInfoSource_Spinner;
    private EditText mTitle_EditText;
    private EditText mCode_EditText;
    private EditText mContent_EditText;
    private EditText mLinkman_EditText;
    private EditText mUserOrgName_EditText;
    private EditText mAddress_EditText;
    private EditText mGrid_EditText;
    private EditText mType_EditText;
    private Spinner mEmergency_Spinner;
    private View mGrid;
    private View mType;
    private View mEmergency;
    private View mTitle;
    private View mCode;
    private View mContent;
    private View mLinkman;
    private View mUserOrgName;
    private View mAddress;
    private Context mContext;
    private Calendar mCalendar;

    /**
     * JSON memo of the last filter choices: read from the arguments, parsed by initSpinner to
     * refill the form, and rewritten by getData; empty means a blank form.
     */
    private String screencheck = "";
    private String screenCondition = "";
    List<SelectionItem> mGridSelection = new ArrayList<SelectionItem>();
    List<SelectionItem> mEventType = new ArrayList<SelectionItem>();
    /**
     * Both this list and mInformationSource get a "全部" entry prepended, so a spinner position or
     * tag index of 0 means no filter on that field.
     */
    List<SelectionItem> mEmergencyLevel = new ArrayList<SelectionItem>();
    private List<SelectionItem> mInformationSource = new ArrayList<SelectionItem>();
    private List<SelectionItem> mProcessStatus = new ArrayList<SelectionItem>();

    private String condition_event_list_type;
    private String condition_event_info_source;
    private String condition_event_start_time;
    private String condition_event_end_time;
    private String condition_event_content;
    private String condition_event_code;
    private String condition_event_title;
    /**
     * Starts as the user's organisation grid (initData), may be replaced by the memo or the grid
     * dialog; getData swaps an empty value back to the organisation grid for the query.
     */
    private String condition_gridCode;
    /**
     * Holds the id chosen in the entry-item dialog or restored from the memo; getData decides
     * whether it is an item id or a catalog code.
     */
    private String condition_event_type;
    private String condition_event_status;
    /**
     * Code of the chosen emergency level, set only by the spinner listener; position 0 gives "".
     */
    private String condition_event_emergency;
    private String condition_event_user_org_name;
    private String condition_event_linkman;
    private String condition_event_address;

    private String condition_mType;
    // 筛选条件对象
    private EventFormVo condition_eventformvo;

    /**
     * Memo under construction with keys grid, eventType, eventTypeId, emergency, eventTitle,
     * eventCode, eventContent, linkman, userOrgName, infoSource and address; getData serialises it
     * into screencheck.
     */
    private JSONObject mScreendata;

    public EventFormReturnScreeningFrag() {
    }

    /**
     * @param screencheck 筛选框记忆: mScreendata 对象
     */
    public static EventFormReturnScreeningFrag newinstance(EventFormVo eventFormVo, String type, String screencheck) {

        // onCreate reads these arguments back under the same keys; screencheck may be null or
        // empty, which gives a blank form.
        EventFormReturnScreeningFrag fragment = new EventFormReturnScreeningFrag();
        Bundle args = new Bundle();
        args.putParcelable("condition_eventformvo", eventFormVo);
        args.putString("type", type);
        args.putString("screencheck", screencheck);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, condition_eventformvo stays null and screencheck stays "".
        if (getArguments() != null) {
            condition_eventformvo = getArguments().getParcelable("condition_eventformvo");
            condition_mType = getArguments().getString("type");
            screencheck = getArguments().getString("screencheck");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mContext must be set before initSpinner, whose initData and tag views use it.
        mContext = getActivity();
        view = inflater.inflate(R.layout.frag_event_return_screening, container, false);
        // The order matters: initSpinner needs the views bound by initView, and initEvent's
        // listener writes into the mScreendata that initSpinner creates.
        initView();
        initSpinner();
        initEvent();
        return view;
    }

    private void initView() {

        // Each row is a layout that reuses the ids item_content, item_name and item_sign, so its
        // children are looked up inside that row rather than in the whole view.
        mGrid = view.findViewById(R.id.frag_event_screening_grid);
        mType = view.findViewById(R.id.frag_event_screening_type);
        mEmergency = view.findViewById(R.id.frag_event_screening_emergency);
        mTitle = view.findViewById(R.id.frag_event_screening_title);
        mCode = view.findViewById(R.id.frag_event_screening_code);
        mContent = view.findViewById(R.id.frag_event_screening_content);
        mLinkman = view.findViewById(R.id.frag_event_screening_linkman);
        mUserOrgName = view.findViewById(R.id.frag_event_screening_user_org_name);
        mInfoSource = (TagFlowLayout) view.findViewById(R.id.info_sources);
        mAddress = view.findViewById(R.id.frag_event_screening_address);

        // ————grid item初始化
        mGrid_EditText = (EditText) mGrid.findViewById(R.id.item_content);
        mType_EditText = (EditText) mType.findViewById(R.id.item_content);
        // Grid and type cannot take typed input; tapping them opens the pickers set up in
        // onActivityCreated.
        mGrid_EditText.setFocusable(false);
        mType_EditText.setFocusable(false);
        mGrid_EditText.setHint("请选择");
        mType_EditText.setHint("请选择");
        mGrid_EditText.setBackgroundResource(R.drawable.spinner_background_arrow);
        mType_EditText.setBackgroundResource(R.drawable.spinner_background_arrow);

        mTitle_EditText = (EditText) mTitle.findViewById(R.id.item_content);
        mCode_EditText = (EditText) mCode.findViewById(R.id.item_content);
        mContent_EditText = (EditText) mContent.findViewById(R.id.item_content);
        mLinkman_EditText = (EditText) mLinkman.findViewById(R.id.item_content);
        mUserOrgName_EditText = (EditText) mUserOrgName.findViewById(R.id.item_content);
        mAddress_EditText = (EditText) mAddress.findViewById(R.id.item_content);

        mEmergency_Spinner = (Spinner) mEmergency.findViewById(R.id.item_spinner);

        setViewNameConfig(mGrid, "所属网格"); // 网格
        setViewNameConfig(mType, "入格事项"); // 事项类型
        setViewNameConfig(mEmergency, "紧急度"); // 紧急度
        setViewNameConfig(mTitle, "事件标题");
        setViewNameConfig(mCode, "事件编号");
        setViewNameConfig(mContent, "事件内容");
        setViewNameConfig(mLinkman, "上报人");
        setViewNameConfig(mUserOrgName, "所属部门");
        setViewNameConfig(mAddress, "事发地址");

        // ————去除必填标识符
        ((TextView) mGrid.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView) mType.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView) mEmergency.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView) mTitle.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView) mCode.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView) mContent.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView) mLinkman.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView) mUserOrgName.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);
        ((TextView) mAddress.findViewById(R.id.item_sign)).setVisibility(View.INVISIBLE);

    }

    /**
     * 设置条目名称
     */
    private void setViewNameConfig(View viewItem, String name) {
        // Rows without an item_name view, or a null name, are left unchanged.
        TextView mContent = (TextView) viewItem.findViewById(R.id.item_name);
        if (name != null && mContent != null) {
            mContent.setText(name);
        }
    }

    private void initEvent() {

        mEmergency_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The memo keeps the spinner position, not the level code; initSpinner
                    // restores it with getInt("emergency").
                    mScreendata.put("emergency", position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Position 0 is the prepended "全部" entry, so it clears the filter instead of
                // reading a code.
                if (position != 0) {
                    condition_event_emergency = mEmergencyLevel.get(position).getCode();
                } else {
                    condition_event_emergency = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only these two activities supply a fragment manager. Under any other host, fm stays
        // null.
        Activity activity = getActivity();
        if (activity instanceof EventWaitInquireActivity) {
            fm = ((EventWaitInquireActivity) activity).getSupportFragmentManager();
        } else if (activity instanceof EventOfflineInquireActivity) {
            fm = ((EventOfflineInquireActivity) activity).getSupportFragmentManager();
        }
        mGrid_EditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the dialog is open so repeated taps do not stack dialogs; the
                // dialog callback enables it again.
                mGrid_EditText.setEnabled(false);
                //所属网格
                AppContext applicationContext = (AppContext) getActivity().getApplication();
                String orgGridCode = applicationContext.getOrgGridCode();

                // The current grid code is passed so the dialog can start from the present choice.
                GridSelectDialogEx dialog = new GridSelectDialogEx(getActivity(), orgGridCode, condition_gridCode);
                dialog.setDialogOnClick(new EsDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(Object object, int sign) {
                        mGrid_EditText.setEnabled(true);
                        // Only sign 0 changes anything. A null selection clears the text and sets
                        // the code to "", which getData later replaces with the organisation grid.
                        if (sign == 0) {
                            SelectionItem selected = (SelectionItem) object;
                            if (null == selected) {
                                mGrid_EditText.getText().clear();
                                mGrid_EditText.setHint("请选择");
                                condition_gridCode = "";
                            } else {
                                mGrid_EditText.setText(selected.getName());
                                // The grid keeps the item's code, while the type picker below
                                // keeps the item's id.
                                condition_gridCode = selected.getCode();
                            }
                        }
                    }
                }).show();
            }
        });
        //入格事项
        mType_EditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fm is passed as it stands; the initial code lets the dialog preselect the
                // current type.
                GridEntryItemSelectDialog dialog = new GridEntryItemSelectDialog(getActivity(), fm, true);
                dialog.setInitialCode(condition_event_type).setDialogOnClick(new EsDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(Object object, int sign) {
                        if (sign == 0) {
                            SelectionItem selected = (SelectionItem) object;
                            if (null == selected) {
                                mType_EditText.getText().clear();
                                mType_EditText.setHint("请选择");
                                condition_event_type = "";
                            } else {
                                mType_EditText.setText(selected.getName());
                                // The id is stored, and getData looks it up to tell an entry item
                                // from a catalog.
                                condition_event_type = selected.getId();
                            }
                        }
                    }
                }).show();
            }
        });
    }

    private void initSpinner() {
        // The memo is created here, before initData fills its defaults and before initEvent's
        // listener can write to it.
        mScreendata = new JSONObject();
        initData();
        try {
            //紧急度
            mEmergencyLevel = SysParamDao.getInstance().getParamListByCode("emergencyLevel");
            mEmergencyLevel = getListItem(mEmergencyLevel);
            UIHelper.setSpinnerAdaterGravatyRight(mEmergency_Spinner, mEmergencyLevel, mContext, 0);
            //信息来源
            mInformationSource = SysParamDao.getInstance().getParamListByCode("informationSource");
            // Drops three named sources. After a removal, i-- re-checks the element that shifted
            // into slot i: for [A, 市12345, B], removing at i=1 resets i to 0, and the loop goes on
            // to check B at index 1.
            for (int i = 0; i < mInformationSource.size(); i++) {
                SelectionItem item = mInformationSource.get(i);
                if (item.getName().equals("市12345") || item.getName().equals("市网格化") || item.getName().equals("区信访对接")) {
                    mInformationSource.remove(i);
                    i--;
                }
            }
            // Prepending "全部" shifts every source up by one, so tag index n maps to
            // mInformationSource.get(n) here and in getData.
            mInformationSource = getListItem(mInformationSource);
            for (int i = 0; i < mInformationSource.size(); i++) {
                SelectionItem item = mInformationSource.get(i);
                if (item.getName().equals("市12345") || item.getName().equals("市网格化") || item.getName().equals("区信访对接")) {
                    mInformationSource.remove(i);
                    i--;
                }
            }
            TagAdapter<SelectionItem> adapter = new TagAdapter<SelectionItem>(mInformationSource) {
                @Override
                public View getView(FlowLayout parent, int position, SelectionItem o) {
                    // Each tag is built as a fresh TextView sized so that about three fit across
                    // the screen.
                    TextView textView = new TextView(mContext);
                    ViewGroup.MarginLayoutParams mLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mLayoutParams.setMargins(0, 0, 14, 13);

                    DisplayMetrics dm = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screenWidth = dm.widthPixels;

                    // Width is a third of the screen width less 28dp in pixels. For a 1080-pixel
                    // screen where 28dp converts to 84 pixels, that is 360 - 84 = 276 pixels;
                    // height, margins and the rest are raw pixels.
                    mLayoutParams.width = screenWidth / 3 - DensityUtil.dip2px(mContext, 28);
                    mLayoutParams.height = 78;
                    textView.setLayoutParams(mLayoutParams);
                    textView.setText(o.getName());
                    textView.setBackgroundResource(R.drawable.event_tag_bg);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(14);
                    textView.setTextColor(mContext.getResources().getColorStateList(R.drawable.event_tag_color));
                    return textView;
                }
            };
            mInfoSource.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {

                    // The click is not handled here; the method just returns false.
                    return false;
                }
            });

            // At most one source can be selected, so getData sees no more than one index.
            mInfoSource.setMaxSelectCount(1);
            mInfoSource.setAdapter(adapter);

            JSONObject mScreencheck = null;
            // With no memo, mScreencheck stays null and every field below falls back to its blank
            // default.
            if (!StringUtils.isEmpty(screencheck)) {
                mScreencheck = new JSONObject(screencheck);
            }

            // org.json's getString throws JSONException when the key is absent, so the null test
            // never fails; a memo without "grid" jumps to the catch and leaves the later fields
            // unrestored.
            if (mScreencheck != null && mScreencheck.getString("grid") != null) {
                if (!StringUtils.isEmpty(mScreencheck.getString("grid"))) {
                    // Only the display name is looked up. The code below is kept even when it is
                    // empty, replacing the initData default.
                    mGrid_EditText.setText(SysGridDao.getInstance().getGridByCODE(mScreencheck.getString("grid")).getName());
                }
                condition_gridCode = mScreencheck.getString("grid");
            }

            if (mScreencheck != null && mScreencheck.getString("eventType") != null) {
                // The display name is restored for the text and the saved id for the condition.
                mType_EditText.setText(mScreencheck.getString("eventType"));
                // optString returns "" when the memo has no eventTypeId key, so an older memo
                // restores the text without a type filter.
                condition_event_type = mScreencheck.optString("eventTypeId");
            }

            // Reapplies the adapter with the saved spinner position, or 0 ("全部") for a blank form.
            UIHelper.setSpinnerAdaterGravatyRight(mEmergency_Spinner, mEmergencyLevel, mContext, mScreencheck == null ? 0 : mScreencheck.getInt("emergency"));
            // getData stores infoSource as a string such as "2", or "" when nothing is selected.
            // optInt turns "2" into 2 and falls back to 0 for "", so an empty choice restores as
            // "全部".
            adapter.setSelectedList(mScreencheck == null ? 0 : mScreencheck.optInt("infoSource", 0));
            mTitle_EditText.setText(mScreencheck == null ? "" : mScreencheck.getString("eventTitle"));
            mCode_EditText.setText(mScreencheck == null ? "" : mScreencheck.getString("eventCode"));
            mContent_EditText.setText(mScreencheck == null ? "" : mScreencheck.getString("eventContent"));
            mLinkman_EditText.setText(mScreencheck == null ? "" : mScreencheck.getString("linkman"));
            mUserOrgName_EditText.setText(mScreencheck == null ? "" : mScreencheck.getString("userOrgName"));
            mAddress_EditText.setText(mScreencheck == null ? "" : mScreencheck.getString("address"));

        } catch (JSONException e) {
            // Any JSON error stops the restore at that point; fields already set keep their
            // restored values.
            e.printStackTrace();
        }
    }

    private void initData() {
        try {
            // 默认使用当前用户所属网格
            AppContext applicationContext = (AppContext) mContext.getApplicationContext();
            String gridCode = applicationContext.getOrgGridCode();
            condition_gridCode = gridCode;
            mScreendata.put("grid", gridCode);
            mScreendata.put("eventType", "");
            // Numeric defaults match the "全部" positions of the spinner and the tag list.
            mScreendata.put("emergency", 0);
            mScreendata.put("eventTitle", "");
            mScreendata.put("eventCode", "");
            mScreendata.put("eventContent", "");
            mScreendata.put("linkman", "");
            mScreendata.put("userOrgName", "");
            mScreendata.put("infoSource", 0);
            mScreendata.put("address", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在列表前添加一个"全部"选项
     */
    private List<SelectionItem> getListItem(List<SelectionItem> list) {
        // Builds a new list and leaves the input unchanged; a null input yields a list holding
        // only the "全部" entry.
        List<SelectionItem> getListItem = new ArrayList<SelectionItem>();
        getListItem.add(new SelectionItem("", "全部", ""));
        if (list != null) {
            getListItem.addAll(list);
        }
        return getListItem;
    }

    @Override
    public void onClick(View v) {
        // Only the search button is handled; other ids are ignored.
        if (v.getId() == R.id.frag_build_screening_search) {
            getData();
            Activity activity = getActivity();
            if (activity instanceof EventWaitInquireActivity) {
                // A switch happens only under EventWaitInquireActivity with type "unsure". The new
                // filter fragment receives the memo just built, so the choices carry over.
                if (!StringUtils.isEmpty(condition_mType) && "unsure".equals(condition_mType)) {
                    switchFragment(EventUnsureListFrag.newinstance(condition_eventformvo, condition_mType), EventFormReturnScreeningFrag.newinstance(condition_eventformvo, condition_mType, screencheck));
                }
            } else if (activity instanceof EventOfflineInquireActivity) {

            }

        }
    }


    public String getScreening() {
        return screenCondition;
    }

    private void getData() {
        condition_event_title = mTitle_EditText.getText().toString();
        condition_event_code = mCode_EditText.getText().toString();
        condition_event_content = mContent_EditText.getText().toString();
        condition_event_linkman = mLinkman_EditText.getText().toString();
        condition_event_user_org_name = mUserOrgName_EditText.getText().toString();
        condition_event_address = mAddress_EditText.getText().toString();
        // Indices of the selected tags; with the single-select limit this is empty or holds one
        // index.
        Set<Integer> selectedList = mInfoSource.getSelectedList();
        String keySet = "";
        condition_event_info_source = null;
        for (Integer integer : selectedList) {
            keySet += integer;
            keySet += ",";
            // When several indices are present the last one wins. Selecting tag 2 sets keySet to
            // "2," and the source to the code of mInformationSource.get(2).
            condition_event_info_source = mInformationSource.get(integer).getCode();
        }
        if (keySet.length() > 0) {
            // Trims the trailing comma, e.g. "2," becomes "2"; an empty keySet stays "".
            keySet = keySet.substring(0, keySet.length() - 1);
        }
        // A new query object is built on every call and replaces the previous one, including any
        // passed in through the arguments.
        condition_eventformvo = new EventFormVo();
        try {
            // A null grid code is turned into "" so the memo never stores null under "grid".
            if (condition_gridCode == null) {
                condition_gridCode = "";
            }
            mScreendata.put("infoSource", keySet);// 信息来源
            mScreendata.put("grid", condition_gridCode);
            mScreendata.put("eventType", mType_EditText.getText().toString());
            mScreendata.put("eventTypeId", condition_event_type == null ? "" : condition_event_type);
            mScreendata.put("eventTitle", condition_event_title);
            mScreendata.put("eventCode", condition_event_code);
            mScreendata.put("eventContent", condition_event_content);
            mScreendata.put("linkman", condition_event_linkman);
            mScreendata.put("userOrgName", condition_event_user_org_name);
            mScreendata.put("address", condition_event_address);
            // An empty grid never reaches the query; it falls back to the organisation grid, so
            // the search stays scoped.
            if (!StringUtils.isEmpty(condition_gridCode)) {
                condition_eventformvo.setGridCode(condition_gridCode);
            } else {
                AppContext applicationContext = (AppContext) getActivity().getApplication();
                String orgGridCode = applicationContext.getOrgGridCode();
                condition_eventformvo.setGridCode(orgGridCode);
            }
            if (!StringUtils.isEmpty(condition_event_type)) {
                // An id found among the grid entry items is sent as itemId; otherwise it is
                // treated as a catalog code. For example, an id with no entry item goes to
                // catalogCode and itemId becomes "".
                if (GridEntryItemItemDao.getInstance().getGridEntryItemItemByID(condition_event_type) == null) {
                    condition_eventformvo.setCatalogCode(condition_event_type);
                    condition_eventformvo.setItemId("");
                } else {
                    condition_eventformvo.setCatalogCode("");
                    condition_eventformvo.setItemId(condition_event_type);
                }
            } else {
                condition_eventformvo.setCatalogCode("");
                condition_eventformvo.setItemId("");
            }
            // The emergency code comes from the spinner listener, not from the views read above.
            condition_eventformvo.setEmergencyLevel(condition_event_emergency);
            condition_eventformvo.setTitle(condition_event_title);
            condition_eventformvo.setEventCode(condition_event_code);
            condition_eventformvo.setEventContent(condition_event_content);
            condition_eventformvo.setLinkman(condition_event_linkman);
            condition_eventformvo.setUserOrgName(condition_event_user_org_name);
            condition_eventformvo.setInfoSource(condition_event_info_source);
            condition_eventformvo.setAddress(condition_event_address);
            condition_eventformvo.setInfoSource(condition_event_info_source);
            condition_eventformvo.setEventStatus(condition_event_status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The finished memo can be passed back to newinstance to rebuild this form with the same
        // choices.
        screencheck = mScreendata.toString();

    }

    public String getScreencheck() {
        // Each call runs getData again, rebuilding both the memo and the EventFormVo from the
        // current views.
        getData();
        return screencheck;
    }

    public EventFormVo getEventFormVo() {
        // Returns the query from the latest getData; before any call it is the object from the
        // arguments, which may be null.
        return condition_eventformvo;
    }

    private void switchFragment(Object viewClass, EventFormReturnScreeningFrag screeningFrag) {
        // A detached fragment has no host to switch content in, so nothing happens.
        if (getActivity() == null) return;
        Activity activity = getActivity();
        if (activity instanceof EventWaitInquireActivity) {
            EventWaitInquireActivity activity2 = (EventWaitInquireActivity) getActivity();
            // The same host and type check as in onClick; any other combination leaves the screen
            // unchanged.
            if (!StringUtils.isEmpty(condition_mType) && "unsure".equals(condition_mType)) {
                activity2.switchContent((EventWaitListFrag) viewClass, screeningFrag);
            }
        }
    }
}
