/*
 * Shows one person's detail record, lets the user pick which of that person's fill records is
 * merged into the display, and offers follow-up check actions that depend on the record's check
 * status. The flow starts in onCreateView: it caches login and org identifiers, binds the views
 * and loads three option lists, then getPopulationDetail fetches the record by populationId. When
 * that succeeds it may start getPopulationFile for attachments and always starts
 * getPopulationRecord, whose success renders the fill-record rows and the field sections through
 * setRecordData, dealWithData and setDate. mPopulation, checkStatus and mRecordList are shared
 * among these steps. The bottom buttons open check activities or, after confirmation, call
 * commitData.
 */
package com.mellerex.sqwghapp.ui.fragment.yqCheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventDetailArrtListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.yqCheck.YqKeyCheckActivity;
import com.mellerex.sqwghapp.ui.activity.yqCheck.YqKeyKeepCheckActivity;
import com.mellerex.sqwghapp.ui.activity.yqCheck.YqNotKeyCheckActivity;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.utils.DensityUtil;
import com.mellerex.sqwghapp.utils.Utility;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.ui.ProgressLoading;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so the four bottom buttons share one onClick, which branches on
 * the view id.
 */
public class YqSkPopulationDetailFrag extends BaseUIFragmentForV4 implements View.OnClickListener {
    /**
     * Set from getActivity() in onCreate, which runs before onCreateView, so the loaders, the
     * inflation and the dialogs all have it.
     */
    private Context mContext = null;
    private String populationId;
    private String identityNum;
    String reason_remark;

    /**
     * Shared request body: getPopulationDetail and getPopulationRecord each overwrite it before
     * sending.
     */
    private String paramJson1 = "";
    /**
     * Ordered list of field keys from R.array.yq_sk_pop_info; setDate renders fields in exactly
     * this order.
     */
    private String[] populationDetail1;
    /**
     * The record being displayed. It is the first detail row with its keys lowercased, overlaid by
     * dealWithData with fields from the selected fill record. It starts as an empty map, so
     * lookups before or without a loaded row return null instead of failing.
     */
    Map<String, String> mPopulation = new HashMap<>();
    private LinearLayout mPopulation_detail_base_info_info;
    private ClickToRetractView mPopulation_detail_record_info;
    private LinearLayout mPopulation_detail_record_info_info;
    private SharedPreferences mPreferences;
    //底部按钮
    private LinearLayout check_ll;
    private Button bt_check_again;
    private Button bt_is_key;
    private Button bt_is_not_key;
    private Button bt_keep_check;

    /**
     * Response holder shared by getPopulationDetail and getPopulationRecord; each request replaces
     * it.
     */
    private HttpPageVo vo;
    private String userId;
    private String appOrgId;
    private String roleId;
    private String mGridCode;
    private String orgRoleId;
    private View mView;
    /**
     * Raw check_status of the detail row, read before the keys are lowercased, so it depends on
     * the key arriving exactly as check_status. It alone decides which bottom buttons setDate
     * shows.
     */
    private String checkStatus;
    /**
     * Keys that belong in the check section; isCheckInfo scans it.
     */
    private String[] mCheck_info_list = null;
    /**
     * Keys that belong in the base section; isBaseInfo scans it. A key in neither array is not
     * rendered.
     */
    private String[] mBase_info_list = null;
    // 附件
    private LinearLayout citypart_add_atta_ll;
    private ListView mDoorNumber_atta;
    private EventDetailArrtListViewAdapter mAttrAdapter;
    /**
     * Attachment entries built by getPopulationFile, which appends to this list without clearing
     * it.
     */
    List<EventFormAttachmentVo> voList = new ArrayList<EventFormAttachmentVo>();
    /**
     * All rows of the detail query; only the first becomes mPopulation.
     */
    List<Map<String, String>> mCheckList = new ArrayList<>();
    /**
     * Fill records for the identity number; the row index chosen in setRecordData selects which
     * one dealWithData merges in.
     */
    List<Map<String, String>> mRecordList = new ArrayList<>();
    /**
     * Id of the fill record last merged by dealWithData.
     */
    private String mRecordId;
    /**
     * Option lists loaded in onCreateView; getSymptomValue maps stored comma-separated codes to
     * names through them.
     */
    private List<SelectionItem> symptomSelect;
    private List<SelectionItem> symptomCheckSelect;
    private List<SelectionItem> socialContactSelect;
    private ClickToRetractView mPopulation_detail_check_info;
    private LinearLayout mPopulation_detail_check_info_info;
    private LinearLayout mPopulation_detail_check_info_info_ll;
    private ClickToRetractView mPopulation_detail_base_info;
    /**
     * "yqsb" hides the check section and the bottom bar; "other" hides only the bottom bar.
     */
    private String mType;

    /**
     * Leaves identityNum out of the arguments, so onCreate reads it as null and
     * getPopulationRecord puts null into its query map.
     */
    public static YqSkPopulationDetailFrag newInstance(String populationId, String type) {
        YqSkPopulationDetailFrag sbPeopleDetailFrag = new YqSkPopulationDetailFrag();
        Bundle args = new Bundle();
        args.putString("populationId", populationId);
        args.putString("type", type);
        sbPeopleDetailFrag.setArguments(args);
        return sbPeopleDetailFrag;
    }
    /**
     * Stores the id, identity number and type in the arguments for onCreate to read back.
     */
    public static YqSkPopulationDetailFrag newInstance(String populationId,String identityNum, String type,String forminput) {
        YqSkPopulationDetailFrag sbPeopleDetailFrag = new YqSkPopulationDetailFrag();
        Bundle args = new Bundle();
        args.putString("populationId", populationId);
        args.putString("identityNum", identityNum);
        args.putString("type", type);
        sbPeopleDetailFrag.setArguments(args);
        return sbPeopleDetailFrag;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, populationId, identityNum and mType all stay null.
        if (getArguments() != null) {
            populationId = getArguments().getString("populationId");
            identityNum=getArguments().getString("identityNum");
            mType = getArguments().getString("type");
        }
        getResources();
        mContext = getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The user, grid, org and role identifiers below come from the AppContext and are cached
        // for the request payloads built in addRecord and commitData.
        mView = inflater.inflate(R.layout.frag_yq_sk_pop_detail_info, container, false);
        userId = ((AppContext) getActivity().getApplicationContext()).getLoginInfo().getId();
        mGridCode = ((AppContext) getActivity().getApplication()).getOrgGridCode();
        appOrgId = ((AppContext) getActivity().getApplication()).getOrgId();
        roleId = ((AppContext) getActivity().getApplication()).getRoleId();
        orgRoleId = ((AppContext) getActivity().getApplication()).getOrgRoleId();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Must run before getPopulationDetail, because every loader callback writes into the views
        // bound here.
        initView();

        // Loaded before any request starts, so getValueByKey can translate symptom and contact
        // codes when setDate renders.
        symptomSelect = SysParamDao.getInstance().getParamListWithSeqByCode("suikang_symptom");
        symptomCheckSelect = SysParamDao.getInstance().getParamListWithSeqByCode("suikang_check_symptom");
        socialContactSelect = SysParamDao.getInstance().getParamListWithSeqByCode("key_social_contact");

        // Starts the load chain; everything else on screen is filled in from its callbacks.
        getPopulationDetail();
        return mView;
    }

    /**
     * Binds the attachment list, the bottom bar and its four buttons, then sets up the collapsible
     * sections.
     */
    private void initView() {
        mDoorNumber_atta = (ListView) mView.findViewById(R.id.recurrent_base_detail_atta);
        citypart_add_atta_ll = (LinearLayout) mView.findViewById(R.id.citypart_add_atta_ll);
        check_ll = (LinearLayout) mView.findViewById(R.id.sbss_population_lin);//底部布局
        bt_check_again = (Button) mView.findViewById(R.id.bt_check_again);
        bt_is_key = (Button) mView.findViewById(R.id.bt_is_key);
        bt_is_not_key = (Button) mView.findViewById(R.id.bt_is_not_key);
        bt_keep_check = (Button) mView.findViewById(R.id.bt_keep_check);
        // All four buttons route to this fragment's onClick.
        bt_is_not_key.setOnClickListener(this);
        bt_keep_check.setOnClickListener(this);
        bt_is_key.setOnClickListener(this);
        bt_check_again.setOnClickListener(this);

        initRecView();

    }


    /**
     * Loads the three key arrays and wires each collapsible header to the container it controls.
     */
    private void initRecView() {
        Resources resource = getResources();
        populationDetail1 = resource.getStringArray(R.array.yq_sk_pop_info);
        mBase_info_list = resource.getStringArray(R.array.yq_sk_pop_base_info);
        mCheck_info_list = resource.getStringArray(R.array.yq_sk_pop_check_info);
        //填报记录
        mPopulation_detail_record_info = (ClickToRetractView) mView.findViewById(R.id.sbss_pop_record_info);
        mPopulation_detail_record_info_info = (LinearLayout) mView.findViewById(R.id.sbss_pop_record_info_info);
        mPopulation_detail_record_info.setTitle("填报记录");
        // The record and check headers get setChecked(false), while the base header keeps its
        // default state.
        mPopulation_detail_record_info.setViewGroup(mPopulation_detail_record_info_info);
        mPopulation_detail_record_info.setChecked(false);

        mPopulation_detail_check_info = (ClickToRetractView) mView.findViewById(R.id.sbss_pop_check_info);
        mPopulation_detail_check_info_info = (LinearLayout) mView.findViewById(R.id.sbss_pop_check_info_info);
        mPopulation_detail_check_info_info_ll = (LinearLayout) mView.findViewById(R.id.sbss_pop_check_info_info_ll);
        mPopulation_detail_check_info.setTitle("核查记录");
        // The check header controls the outer wrapper, but setDate adds rows to the inner
        // container.
        mPopulation_detail_check_info.setViewGroup(mPopulation_detail_check_info_info_ll);
        mPopulation_detail_check_info.setChecked(false);
        // For the "yqsb" type the check section is hidden here; nothing in the shown flow makes it
        // visible again.
        if ("yqsb".equals(mType)) {
            mPopulation_detail_check_info.setVisibility(View.GONE);
            mPopulation_detail_check_info_info.setVisibility(View.GONE);
        }
        //基本情况
        mPopulation_detail_base_info = (ClickToRetractView) mView.findViewById(R.id.sbss_pop_base_info);
        mPopulation_detail_base_info_info = (LinearLayout) mView.findViewById(R.id.sbss_pop_base_info_info);
        mPopulation_detail_base_info.setTitle("基本情况");
        mPopulation_detail_base_info.setViewGroup(mPopulation_detail_base_info_info);
    }

    /**
     * First request in the chain: fetches the record by populationId with query code
     * queryKeypopInfoById.
     */
    public void getPopulationDetail() {
        new ProgressLoading(mContext, true) {

            @Override
            protected void working() {
                Map<String, String> map = new HashMap<>();
                map.put("id", populationId);
                paramJson1 = GSONUtils.objToJson(map);
                try {
                    List<Map<String, Object>> attIds = new ArrayList<>();
                    vo = EvaluateBll.getComDbByQueryParam(paramJson1, "queryKeypopInfoById");
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        // The response data is expected to be a JSON array of string-to-string
                        // objects.
                        List<Map<String, String>> list = gson.fromJson(vo.getData(), new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                        // An empty or null list leaves mPopulation as it was, initially empty, and
                        // still reports success.
                        if (list != null && list.size() > 0) {
                            mCheckList = list;
                            mPopulation = mCheckList.get(0);
                            // Read before transformUpperCase, because checkStatus keeps the
                            // original key casing while mPopulation switches to lowercase keys.
                            checkStatus = mPopulation.get("check_status");
                            mPopulation = transformUpperCase(mPopulation);
                        }
                    } else {
                        // A non-success response code reports failure and returns, so
                        // sendMessage(true) below is not reached as well.
                        sendMessage(false);
                        return;
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    sendMessage(false);
                    return;
                }
                sendMessage(true);
            }


            @Override
            protected void workSucessed() {
                super.workSucessed();
                // Attachments are fetched only when record_id is non-empty and check_status is
                // "3"; the record loader starts right after, without waiting for them.
                if (!StringUtils.isEmpty(mPopulation.get("record_id"))) {
                    if ("3".equals(mPopulation.get("check_status"))) {
                        getPopulationFile();
                    }
                }
                // Fill records are requested whether or not the detail row was found.
                getPopulationRecord();
            }

            @Override
            protected void workFailued() {
                super.workFailued();
            }
        }.show();
    }

    /**
     * Fetches attachments for mPopulation's record_id with query code qrySbssAtachment and shows
     * them in the attachment list.
     */
    public void getPopulationFile() {
        new ProgressLoading(mContext, true) {
            @Override
            protected void working() {
                Map<String, String> map = new HashMap<>();
                map.put("id", mPopulation.get("record_id"));
                String paramJson = GSONUtils.objToJson(map);
                try {
                    HttpPageVo rsp = EvaluateBll.queryAtta(paramJson, "qrySbssAtachment");
                    if (rsp.getResponseCode() == HttpBasicVo.SUCCESS) {
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        Map<String, String> pictureMap = new HashMap<>();
                        // The response data is a JSON object mapping each attachment id to its
                        // URL.
                        pictureMap = gson.fromJson(rsp.getData(), new TypeToken<Map<String, String>>() {
                        }.getType());
                        // A missing or empty map reports failure, so the attachment section is
                        // left as the layout set it.
                        if (pictureMap == null || pictureMap.size() <= 0) {
                            sendMessage(false);
                            return;
                        }
                        Iterator<String> it = pictureMap.keySet().iterator();
                        while (it.hasNext()) {
                            EventFormAttachmentVo vo = new EventFormAttachmentVo();
                            vo.setId(it.next().toString());
                            String url = pictureMap.get(vo.getId());
                            // Entries with an empty URL are skipped.
                            if (!StringUtils.isEmpty(url)) {
                                // File name is the last "/" segment and type is the text after the
                                // last "."; for "a/b/pic.jpg" that gives name "pic.jpg" and type
                                // "jpg".
                                String[] ss = url.split("\\/");
                                vo.setFile_name(ss[ss.length - 1]);
                                String[] file = url.split("\\.");
                                vo.setFile_type(file[file.length - 1]);
                                vo.setUrl(url);
                                voList.add(vo);
                            }
                        }
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }

            @Override
            protected void workSucessed() {
                super.workSucessed();
                // The section is made visible only when at least one attachment exists.
                if (voList.size() > 0) {
                    //有附件
                    citypart_add_atta_ll.setVisibility(View.VISIBLE);
                    mAttrAdapter = new EventDetailArrtListViewAdapter(mContext, voList);
                    mDoorNumber_atta.setAdapter(mAttrAdapter);
                    new Utility().setListViewHeightBasedOnChildren(mDoorNumber_atta);
                }
            }

            @Override
            protected void workFailued() {
                super.workFailued();
            }
        }.show();
    }


    /**
     * Fetches the person's fill records by identityNum with query code
     * qrySuiKangRecordsFromFormId, then renders the rows and fields.
     */
    public void getPopulationRecord() {
        new ProgressLoading(mContext, true) {

            @Override
            protected void working() {
                Map<String, String> map = new HashMap<>();
                map.put("identityNum", identityNum);
                paramJson1 = GSONUtils.objToJson(map);
                try {
                    List<Map<String, Object>> attIds = new ArrayList<>();
                    vo = EvaluateBll.getComDbByQueryParam(paramJson1, "qrySuiKangRecordsFromFormId");
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        List<Map<String, String>> list = gson.fromJson(vo.getData(), new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                        // An empty result leaves mRecordList unchanged, so the screen falls back
                        // to mPopulation alone.
                        if (list != null && list.size() > 0) {
                            mRecordList = list;
                        }
                    } else {
                        sendMessage(false);
                        return;
                    }
                } catch (AppException e) {
                    // An exception still reports success, so the fields render with whatever
                    // records were held before.
                    e.printStackTrace();
                }
                sendMessage(true);
            }


            @Override
            protected void workSucessed() {
                super.workSucessed();
                // Selects the first record initially; dealWithData calls setRecordData again, so
                // the rows end up built twice with the same highlight.
                setRecordData(0);
                dealWithData(0);
            }

            @Override
            protected void workFailued() {
                super.workFailued();
            }
        }.show();
    }


    /**
     * Holds the three views of one record row and is attached as that row's tag.
     */
    class ViewHolder {
        TextView check_status;
        TextView time;
        ImageView status;
    }

    /**
     * Rebuilds one row per fill record, showing its create_time and a source label, and highlights
     * the row at index.
     */
    private void setRecordData(int index) {

        // Clearing first keeps repeated calls from stacking duplicate rows.
        mPopulation_detail_record_info_info.removeAllViews();
        for (int i = 0; i < mRecordList.size(); i++) {
            Map<String, String> checkMap = mRecordList.get(i);
            ViewHolder viewHolder = new ViewHolder();
            // This local mView shadows the fragment's root view field inside the loop.
            View mView = LayoutInflater.from(mContext).inflate(R.layout.com_list_yq_record, null);
            viewHolder.time = (TextView) mView.findViewById(R.id.list_name);
            viewHolder.check_status = (TextView) mView.findViewById(R.id.list_status);
            viewHolder.status = (ImageView) mView.findViewById(R.id.status);
            mView.setTag(viewHolder);
            viewHolder.time.setText(checkMap.get("create_time"));
            String se="";
            // Source "2" gets one label; any other value, including null, gets the other.
            if("2".equals(checkMap.get("source"))){
                se="公安";
            }else {
                se="穗康";
            }
            viewHolder.check_status.setText(se);
            // Only the time text of the selected row is recoloured; the other rows keep the layout
            // colour.
            if (i == index) {
                //选中项
                viewHolder.time.setTextColor(getResources().getColor(R.color.orange));
            }
            // The status image marks the first row regardless of which row is selected.
            if (i == 0) {
                viewHolder.status.setVisibility(View.VISIBLE);
            } else {
                viewHolder.status.setVisibility(View.GONE);
            }
            mPopulation_detail_record_info_info.addView(mView);
            final int flag = i;
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking a row re-renders the list with that row highlighted and merges its
                    // fields into the display.
                    dealWithData(flag);
                }
            });
        }

    }

    /**
     * Copies five fields of the record at index into mPopulation, then re-renders the sections.
     * For example, clicking the third row gives index 2 and merges mRecordList.get(2). With no
     * records, nothing is merged and setDate still runs.
     */
    private void dealWithData(int index) {
        setRecordData(index);
        if (mRecordList.size() > 0) {
            Map<String, String> mMap = mRecordList.get(index);
            // Lowercasing here makes the lookups below match regardless of the server's key
            // casing.
            mMap = transformUpperCase(mMap);
            mRecordId = mMap.get("id");
            // A field missing from the selected record is stored as null, replacing the value that
            // was there before.
            mPopulation.put("identity_num", mMap.get("identity_num"));
            mPopulation.put("resident_condition", mMap.get("resident_condition"));
            mPopulation.put("resident_flag", mMap.get("resident_flag"));
            mPopulation.put("social_contact", mMap.get("social_contact"));
            mPopulation.put("symptom", mMap.get("symptom"));
        }
        setDate();
    }

    /**
     * Redraws both field sections from mPopulation and sets the bottom buttons from checkStatus.
     */
    private void setDate() {
        // Both containers are emptied first, so each record switch replaces the fields instead of
        // appending to them.
        mPopulation_detail_base_info_info.removeAllViews();
        mPopulation_detail_check_info_info.removeAllViews();
        if (mPopulation == null) {
            mPopulation = new HashMap<>();
        }
        //忽略
        ignoreList.clear();
        // Rebuilt on every call: check_result "0", or else check_status "1", hides the two check
        // fields, and status "2" hides nothing. This check_status is read from mPopulation, not
        // from the checkStatus field.
        if ("0".equals(mPopulation.get("check_result"))) {
            ignoreList.add("check_symptom");
            ignoreList.add("check_health_state");
        }else if("1".equals(mPopulation.get("check_status"))){
            ignoreList.add("check_health_state");
            ignoreList.add("check_symptom");
        }else if("2".equals(mPopulation.get("check_status"))){

        }
        // Each key in yq_sk_pop_info order is turned into display text by getValueByKey; keys in
        // ignoreList are skipped.
        for (String key : populationDetail1) {
            if(isIgnore(key)){
                continue;
            }
            String ss = mPopulation.get(key);
            String value = getValueByKey(key, ss);
            if ("identity_num".equals(key)) {
                // The identity number is passed through UIHelper.setUnitSocialCodePasswordVis
                // before display.
                value = UIHelper.setUnitSocialCodePasswordVis(value);
            }
            if (key.equals("grid_code")) {
                SysGrid gridByCODE = SysGridDao.getInstance().getGridByCODE(mPopulation.get("grid_code"));
                if (gridByCODE != null) {
                    value = gridByCODE.getName();
                }
            }
            // UIHelper builds a read-only row for the key with the "sk_" prefix; a null result
            // means the key is not shown.
            View mView = UIHelper.getComEditTextView(mContext, "sk_", key, value, "", false, false);
            if (mView != null) {
                ImageView horizontal_line = new ImageView(mContext);
                // A divider 1 dp tall, converted to pixels, is added above every field row.
                ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 1.0F));
                horizontal_line.setLayoutParams(mLayoutParams);
                horizontal_line.setScaleType(ImageView.ScaleType.FIT_XY);
                horizontal_line.setImageResource(R.drawable.com_horizontal_line);
                // The base list is checked first, so a key listed in both arrays appears only in
                // the base section.
                if (isBaseInfo(key)) {
                    mPopulation_detail_base_info_info.addView(horizontal_line);

                    mPopulation_detail_base_info_info.addView(mView);
                } else if (isCheckInfo(key)) {
                    mPopulation_detail_check_info_info.addView(horizontal_line);
                    mPopulation_detail_check_info_info.addView(mView);
                }
            }
        }
        // Status "1" shows the two classification buttons, "2" the keep-check button and "3" the
        // check-again button; any other status, null included, shows none. Under "1" with no
        // record_id, the check section is hidden as well.
        if ("1".equals(checkStatus)) {
            bt_is_key.setVisibility(View.VISIBLE);
            bt_is_not_key.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(mPopulation.get("record_id"))) {
                mPopulation_detail_check_info.setVisibility(View.GONE);
                mPopulation_detail_check_info_info.setVisibility(View.GONE);
            }
        } else {
            bt_is_key.setVisibility(View.GONE);
            bt_is_not_key.setVisibility(View.GONE);
        }
        if ("2".equals(checkStatus)) {
            bt_keep_check.setVisibility(View.VISIBLE);
        } else {
            bt_keep_check.setVisibility(View.GONE);
        }
        if ("3".equals(checkStatus)) {
            bt_check_again.setVisibility(View.VISIBLE);
        } else {
            bt_check_again.setVisibility(View.GONE);
        }
        // The bar is shown first and then hidden for the "yqsb" and "other" types, so those types
        // never see the buttons.
        check_ll.setVisibility(View.VISIBLE);
        if ("yqsb".equals(mType) || "other".equals(mType)) {
            check_ll.setVisibility(View.GONE);
        }
    }
    /**
     * Keys setDate skips; it holds at most two entries and is refilled on every call.
     */
    private List<String> ignoreList=new ArrayList<>();
    /**
     * Linear scan: true when key equals an entry in ignoreList.
     */
    private boolean isIgnore(String key) {
        boolean flag = false;
        for (String ss : ignoreList) {
            if (ss.equals(key)) {
                flag = true;
                break;
            }
        }
        return flag;
    }
    /**
     * Linear scan of the check key array loaded in initRecView, which must have run first.
     */
    private boolean isCheckInfo(String key) {
        boolean flag = false;
        for (int i = 0; i < mCheck_info_list.length; i++) {
            String check = mCheck_info_list[i];
            if (check.equals(key)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Linear scan of the base key array loaded in initRecView.
     */
    private boolean isBaseInfo(String key) {
        boolean flag = false;
        for (int i = 0; i < mBase_info_list.length; i++) {
            String base = mBase_info_list[i];
            if (base.equals(key)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Turns a stored value into display text. Listed keys map to a parameter code looked up in
     * SysParamDao, and some keys have fixed translations. A key with no rule returns the raw
     * value, which may be null.
     */
    public String getValueByKey(String key, String value) {
        String code = "";
        switch (key) {
            case "sex":
                code = "suikang_gender";
                break;
            case "identity_type":
                code = "suikang_identity_type";
                break;
            case "is_chinese":
                code = "suikang_is_chinese";
                break;
            case "domicile_place":
                code = "suikang_domicile_place";
                break;
            case "resident_condition":
                code = "suikang_resident_condition";
                break;
            case "health_state":
                code = "suikang_health_state";
                break;
            case "check_health_state":
                code = "check_health_state";
                break;
            case "keypop_type":
                code = "yqfk_keypop_type";
                break;
            case "check_handle_sugg":
                code = "zg_check_handle_sugg";
                break;
            case "person_type":
                code = "yq_pop_type";
                break;
            case "travel_region_class":
                code = "travel_region_class";
                break;
        }
        // A grid code whose grid is found returns the grid name; an unknown code falls through
        // and, with no parameter code, returns unchanged.
        if (key.equals("grid_code") && !StringUtils.isEmpty(value)) {
            SysGrid gridByCODE = SysGridDao.getInstance().getGridByCODE(value);
            if (gridByCODE != null) {
                return gridByCODE.getName();
            }
        }
        // Date-like keys are parsed with yyyy-MM-dd, which reads the leading date and ignores
        // trailing text, so "2020-02-03 10:20:30" becomes "2020-02-03". An unparseable value falls
        // through to be returned unchanged.
        if ((key.endsWith("_date") || key.equals("check_in_time") || key.equals("birthday") || key.equals("contact_date_recent"))
                && !StringUtils.isEmpty(value)) {
            SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = mFormatter.parse(value);
                return mFormatter.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else if ("resident_flag".equals(key)) {
            // Only "1" gets the first text; any other value, null included, gets the second.
            if ("1".equals(value)) {
                return "是，在广州居住了已经有半年以上";
            } else {
                return "否，我是临时来广州的";
            }
        } else if ("check_result".equals(key)) {
            // Result "1" and "2" have labels; anything else shows empty.
            if ("1".equals(value)) {
                return "核查成功";
            } else if ("2".equals(value)) {
                return "无法核查";
            } else {
                return "";
            }
        } else if ("check_status".equals(key)) {
            // Statuses "1" to "3" have labels; anything else shows empty.
            if ("1".equals(value)) {
                return "待核查";
            } else if ("2".equals(value)) {
                return "已核查（未完结）";
            } else if ("3".equals(value)) {
                return "已核查（已完结）";
            } else {
                return "";
            }
        } else if ("symptom".equals(key)) {
            // Only symptom passes true, so an empty value shows a placeholder rather than an empty
            // string.
            return getSymptomValue(symptomSelect, value, true);
        } else if ("check_symptom".equals(key)) {
            return getSymptomValue(symptomCheckSelect, value, false);
        } else if ("social_contact".equals(key)) {
            return getSymptomValue(socialContactSelect, value, false);
        } else if (!StringUtils.isEmpty(code)) {
            // A code with no matching parameter shows empty instead of the raw code.
            SelectionItem param = SysParamDao.getInstance().getParamByCode(code, value);

            if (param != null) {
                return param.getName();
            } else {
                return "";
            }
        }
        return value;
    }

    /**
     * Splits value on commas and, for each code in input order, appends the name of every matching
     * option, joined by commas. For example, "2,5" with options 2 to A and 5 to B gives "A,B"; a
     * code with no option is dropped. An empty value gives the placeholder when flag is true,
     * otherwise "".
     */
    private String getSymptomValue(List<SelectionItem> list, String value, boolean flag) {
        if (StringUtils.isEmpty(value)) {
            return flag ? "无" : "";
        } else {
            String[] ss = value.split(",");
            String valueText = "";
            if (ss != null && ss.length > 0) {
                for (int i = 0; i < ss.length; i++) {
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).getCode().equals(ss[i])) {
                            if (StringUtils.isEmpty(valueText)) {
                                valueText = list.get(j).getName();
                            } else {
                                valueText = valueText + "," + list.get(j).getName();
                            }
                        }
                    }
                }
            }
            return valueText;
        }
    }

    /**
     * Returns a new map with every key lowercased and each value kept; the input map is not
     * modified. Null or empty input gives an empty map. Keys that differ only in case collapse
     * into one, and the later key in iteration order wins.
     */
    public static Map<String, String> transformUpperCase(Map<String, String> map) {
        Map<String, String> resultMap = new HashMap<String, String>();
        if (map == null || map.isEmpty()) {
            return resultMap;
        }
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            resultMap.put(key.toLowerCase(), map.get(key));
        }
        return resultMap;
    }


    @Override
    public void onClick(View v) {
        // Each button passes populationId as "id". The keep-check button also passes mPopulation
        // as JSON "data", including any fields merged from the selected fill record.
        switch (v.getId()) {
            case R.id.bt_is_not_key:
                // intent is declared in this case and reused by the later cases, which share the
                // switch's scope.
                Intent intent = new Intent(mContext, YqNotKeyCheckActivity.class);
                intent.putExtra("id", populationId);
                startActivity(intent);
                break;
            case R.id.bt_is_key:
                intent = new Intent(mContext, YqKeyCheckActivity.class);
                intent.putExtra("id", populationId);
                startActivity(intent);
                break;
            case R.id.bt_keep_check:
                intent = new Intent(mContext, YqKeyKeepCheckActivity.class);
                intent.putExtra("id", populationId);
                intent.putExtra("data", JSONUtill.ObjToJson(mPopulation));
                startActivity(intent);
                break;
            case R.id.bt_check_again:
                showInputDialog();
                break;
        }
    }

    /**
     * Asks for confirmation: the positive button dismisses and calls commitData, and the negative
     * button only dismisses.
     */
    private void showInputDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示").setMessage("确定将该条记录转为待核查？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                commitData();//更新重点人记录
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Posts a check record for populationId through sbssInsertYqcheckRecord, with check_result
     * "2", reason_remark and empty health and symptom fields.
     */
    private void addRecord() {
        new ProgressLoading(mContext, false) {
            @Override
            protected void working() {
                Map<String, String> map = new HashMap<>();
                map.put("creator", userId);
                map.put("userId", userId);
                map.put("orgId", appOrgId);
                map.put("gridCode", mGridCode);
                map.put("orgRoleId", orgRoleId);
                map.put("roleId", roleId);
                map.put("check_channel", "app");
                map.put("record_id", populationId);
                map.put("form_type", "1");
                map.put("check_result", "2");
                map.put("reason_remark", reason_remark);
                map.put("check_health_state", "");
                map.put("check_symptom", "");
                String paramJson = GSONUtils.objToJson(map);
                try {
                    HttpBasicVo vo = EvaluateBll.excuteDB(paramJson, "sbssInsertYqcheckRecord");
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {


                    } else {
                        // A non-success code reports failure; an exception below is only printed,
                        // and success is still reported.
                        sendMessage(false);
                        return;
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }

            @Override
            protected void workSucessed() {
                super.workSucessed();

            }

            @Override
            protected void workFailued() {
                super.workFailued();
            }
        }.show();
    }


    /**
     * Sends reCheckKeyPop for populationId. On a success code it shows a toast, sets RESULT_OK and
     * finishes the host activity; otherwise it shows a failure toast.
     */
    private void commitData() {
        new ProgressLoading(mContext, true) {
            // This vo shadows the fragment's vo field, so the reply stays local to this loader.
            private HttpBasicVo vo;
            String queryCode = "";

            @Override
            protected void working() {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("creator", userId);
                    map.put("user_id", userId);
                    map.put("userId", userId);
                    map.put("id", populationId);

                    String paramJson = GSONUtils.objToJson(map);
                    vo = EvaluateBll.excuteDB(paramJson, "reCheckKeyPop");
                    // Success is reported whenever the call returns, even if the server rejected
                    // it; the response code is judged in workSucessed. An exception reports
                    // failure and shows no toast.
                    sendMessage(true);
                } catch (AppException e) {
                    e.printStackTrace();
                    sendMessage(false);
                }
            }

            @Override
            protected void workSucessed() {
                super.workSucessed();
                if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(mContext, "核查成功");
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    ToastUtils.showToast(mContext, "核查失败，请稍后重试");
                }

            }
        }.show();
    }

}
