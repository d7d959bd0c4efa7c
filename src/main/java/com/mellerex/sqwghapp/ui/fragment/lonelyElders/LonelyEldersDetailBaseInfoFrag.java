/*
 * Shows one lonely elder's record on a detail screen. When the view is created it binds the row
 * views, writes their fixed labels, then starts a background thread that runs two queries keyed by
 * the id passed through newInstance. The thread packs the parsed results into a list of lists and
 * posts it to the main-thread handler, which fills the rows, adds one contact view per relative
 * and dismisses the loading dialog. When the record has a population id, the handler also starts
 * an AsyncTask that fetches classification tags and joins them into the label row. Coded values
 * are turned into display names through SysParamDao lookups.
 */
package com.mellerex.sqwghapp.ui.fragment.lonelyElders;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.LonelyEldersRelContactVo;
import com.mellerex.sqwghapp.entity.vo.LonelyEldersVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.LonelyEldersRelativesContactView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LonelyEldersDetailBaseInfoFrag extends Fragment {

    /**
     * Bundle key under which newInstance stores the id and onCreate reads it back.
     */
    private static final String ARG_PARAM_LONELY_ELDERS_ID = "LonelyEldersId";

    /**
     * Row views: each holds an item_name TextView for the label and an item_content TextView for
     * the value, which setViewNameConfig and setTextContent look up.
     */
    private View mLonelyElders_base_name;
    private View mLonelyElders_base_IDCardType;
    private View mLonelyElders_base_community;
    private View mLonelyElders_base_birth;
    private View mLonelyElders_base_IDCardNumber;
    private View mLonelyElders_base_hukouAddress;
    /**
     * Content TextViews of rows whose values can be long; initView turns off single-line mode on
     * them so the text wraps.
     */
    private TextView mLonelyElders_base_hukouAddress_content;
    private View mLonelyElders_base_address;
    private TextView mLonelyElders_base_address_content;
    private View mLonelyElders_base_is_retire;
    private View mLonelyElders_base_label;
    private TextView mLonelyElders_base_label_content;

    private View mLonelyElders_base_living_condition;
    private View mLonelyElders_base_health_condition;
    private View mLonelyElders_base_description;

    private View mLonelyElders_base_info;
    private View mLonelyElders_base_service_obj;

    private TextView mLonelyElders_base_desc_content;

    /**
     * First record of the queryGglrPop result, set by the handler before setLonelyEldersEntityData
     * reads it, so it is null until data arrives.
     */
    private LonelyEldersVo entity;

    /**
     * Collapsible headers, each given the container it controls in initView.
     */
    private ClickToRetractView mLonelyElders_title;
    private ClickToRetractView mLonelyElders_relatives_contact_title;
    private LinearLayout mLonelyElders_relatives_contact_info;

    private String mLonelyEldersId;
    private Context mContext;
    private List<LonelyEldersVo> mLonelyEldersVoList;
    /**
     * Starts as an empty list so the getter does not return null before loading; the handler
     * replaces it once contacts arrive.
     */
    private List<LonelyEldersRelContactVo> mLonelyEldersRelContactVoList = new ArrayList<LonelyEldersRelContactVo>();

    public List<LonelyEldersRelContactVo> getmLonelyEldersRelContactVoList() {
        return mLonelyEldersRelContactVoList;
    }

    public LinearLayout getmLonelyElders_relatives_contact_info() {
        return mLonelyElders_relatives_contact_info;
    }

    public LonelyEldersVo getEntity() {
        return entity;
    }

    /**
     * Comma-joined tag names for the label row; the handler resets it before each tag query and
     * the AsyncTask appends to it.
     */
    private String mLonelyElders_Tags = "";

    /**
     * Raw responses of the record and contact queries, written on the worker thread and read only
     * there.
     */
    private HttpPageVo mLonelyEldersEntityVo;
    private HttpPageVo mLonelyEldersRelContactVo;

    /**
     * mDialog covers the record load; mProgressDialog below covers the tag load, so both can be on
     * screen at once.
     */
    private ProgressDialog mDialog;

    private ProgressDialog mProgressDialog;

    private String mUseId;

    private View mView;

    /**
     * Passing the id through arguments lets it survive recreation, because the framework rebuilds
     * the fragment with the empty constructor and restores its arguments.
     */
    public static LonelyEldersDetailBaseInfoFrag newInstance(String LonelyEldersId) {
        LonelyEldersDetailBaseInfoFrag fragment = new LonelyEldersDetailBaseInfoFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_LONELY_ELDERS_ID, LonelyEldersId);
        fragment.setArguments(args);
        return fragment;
    }

    public LonelyEldersDetailBaseInfoFrag() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity context is later used for dialogs, toasts and the contact views.
        mContext = getActivity();

        AppContext appContext = (AppContext) mContext
                .getApplicationContext();
        // Assumes a logged-in user, since the result of getLoginInfo() is dereferenced directly.
        mUseId = appContext.getLoginInfo().getId();

        // Without arguments the id stays null and both queries are built with it.
        if (getArguments() != null) {
            mLonelyEldersId = getArguments().getString(ARG_PARAM_LONELY_ELDERS_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate(R.layout.frag_lonely_elders_detail_base_info,
                container, false);

        // initView must run first: it binds the fields that initNameData and the later callbacks
        // write to.
        initView();
        initNameData();

        // Loading starts each time the view is created, not only once per fragment.
        getLonelyEldersEntityById();

        return mView;
    }

    private void initView() {

        // Rows are found by id in the inflated layout; their inner item_name and item_content
        // views are looked up later.
        mLonelyElders_base_name = mView.findViewById(R.id.frag_lonely_elders_base_name);
        mLonelyElders_base_IDCardType = mView.findViewById(R.id.frag_lonely_elders_base_idcardtype);
        mLonelyElders_base_IDCardNumber = mView.findViewById(R.id.frag_lonely_elders_base_idcardnumber);
        mLonelyElders_base_community = mView.findViewById(R.id.frag_lonely_elders_base_community);
        mLonelyElders_base_birth = mView.findViewById(R.id.frag_lonely_elders_base_birth);
        mLonelyElders_base_hukouAddress = mView.findViewById(R.id.frag_lonely_elders_base_hukouaddress);
        mLonelyElders_base_hukouAddress_content = (TextView) mLonelyElders_base_hukouAddress.findViewById(R.id.item_content);
        mLonelyElders_base_hukouAddress_content.setSingleLine(false);
        mLonelyElders_base_address = mView.findViewById(R.id.frag_lonely_elders_base_address);
        mLonelyElders_base_address_content = (TextView) mLonelyElders_base_address.findViewById(R.id.item_content);
        mLonelyElders_base_address_content.setSingleLine(false);
        mLonelyElders_base_label = mView.findViewById(R.id.frag_lonely_elders_base_label);
        mLonelyElders_base_label_content = (TextView) mLonelyElders_base_label.findViewById(R.id.item_content);
        mLonelyElders_base_label_content.setSingleLine(false);

        mLonelyElders_title = (ClickToRetractView) mView.findViewById(R.id.frag_lonely_elders_title);
        mLonelyElders_base_info = mView.findViewById(R.id.frag_lonely_elders_base_info);
        // Each header is handed the container it shows or hides.
        mLonelyElders_title.setTitle("孤寡老人");
        mLonelyElders_title.setViewGroup((ViewGroup) mLonelyElders_base_info);

        mLonelyElders_base_service_obj = mView.findViewById(R.id.frag_lonely_elders_base_service_obj);
        mLonelyElders_base_is_retire = mView.findViewById(R.id.frag_lonely_elders_base_is_retire);
        mLonelyElders_base_living_condition = mView.findViewById(R.id.frag_lonely_elders_base_living_condition);
        mLonelyElders_base_health_condition = mView.findViewById(R.id.frag_lonely_elders_base_health_condition);

        mLonelyElders_base_description = mView.findViewById(R.id.frag_lonely_elders_base_description);
        mLonelyElders_base_desc_content = (TextView) mLonelyElders_base_description.findViewById(R.id.item_content);
        mLonelyElders_base_desc_content.setSingleLine(false);

        //亲属联系方式模块
        mLonelyElders_relatives_contact_title = (ClickToRetractView) mView.findViewById(R.id.frag_lonely_elders_relatives_contact_title);
        mLonelyElders_relatives_contact_info = (LinearLayout) mView.findViewById(R.id.frag_lonely_elders_relatives_contact_info);
        mLonelyElders_relatives_contact_title.setTitle("亲属联系方式");
        mLonelyElders_relatives_contact_title.setViewGroup(mLonelyElders_relatives_contact_info);
    }

    /**
     * Only the fixed label of each row is written here; values are filled once the query returns.
     */
    private void initNameData() {

        setViewNameConfig(mLonelyElders_base_name, "姓名");
        setViewNameConfig(mLonelyElders_base_IDCardType, "证件类型");
        setViewNameConfig(mLonelyElders_base_IDCardNumber, "证件号码");
        setViewNameConfig(mLonelyElders_base_community, "所属社区");
        setViewNameConfig(mLonelyElders_base_birth, "出生日期");
        setViewNameConfig(mLonelyElders_base_hukouAddress, "户口地址");
        setViewNameConfig(mLonelyElders_base_address, "详细现住址");
        setViewNameConfig(mLonelyElders_base_label, "人员分类标签");

        setViewNameConfig(mLonelyElders_base_service_obj,"居家养老服务对象");
        setViewNameConfig(mLonelyElders_base_is_retire, "是否退休");
        setViewNameConfig(mLonelyElders_base_living_condition, "生活状况");
        setViewNameConfig(mLonelyElders_base_health_condition, "健康状况");
        setViewNameConfig(mLonelyElders_base_description, "老人情况简要说明");
    }

    /**
     * A blank label is skipped, so the row keeps whatever text its layout defines.
     */
    private void setViewNameConfig(View view, String content) {
        TextView tv_name = (TextView) view.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(content)) {
            tv_name.setText(content);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * messages from the worker thread run there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message protocol: a non-null obj means success and holds the record list first and,
            // only when contacts exist, the contact list second; a null obj with what 1 means
            // failure.
            if (msg.obj != null) {
                List<List> list = (List<List>) msg.obj;
                if (list.size() > 0) {
                    mLonelyEldersVoList = list.get(0);
                    entity = mLonelyEldersVoList.get(0);

                    // Tags are queried only for records with a population id; otherwise the label
                    // row keeps its current text.
                    if (!StringUtils.isEmpty(entity.getPopulation_id())) {
                        mLonelyElders_Tags = "";
                        //每次都要清空mLonelyElders_Tags，否则会重复添加
                        new QueryTagByPopIdAsyncTask().execute(entity.getPopulation_id());
                    }
                    // Record rows are filled at once, while the label row is filled later, when
                    // the tag AsyncTask finishes.
                    setLonelyEldersEntityData();

                    // Size 2 only when the worker found at least one contact; for example three
                    // contacts give three views indexed 0, 1 and 2. With no contacts the section's
                    // visibility is left as laid out.
                    if (list.size() == 2) {
                        mLonelyElders_relatives_contact_title.setVisibility(View.VISIBLE);
                        mLonelyElders_relatives_contact_info.setVisibility(View.VISIBLE);

                        mLonelyEldersRelContactVoList = list.get(1);
                        for (int i = 0; i < mLonelyEldersRelContactVoList.size(); i++) {
                            LonelyEldersRelativesContactView relativesContactView = new LonelyEldersRelativesContactView(mContext, i);
                            relativesContactView.setData(mLonelyEldersRelContactVoList.get(i));
                            mLonelyElders_relatives_contact_info.addView(relativesContactView);
                        }
                    }
                }
            } else {
                if (msg.what == 1) {
                    ToastUtils.showToast(mContext, "获取失败..");
                }
            }

            // Dismissed on every message, success or failure; if the worker throws AppException a
            // failure message is sent, since this dialog is not cancelable.
            mDialog.dismiss();
        }
    };

    /**
     * Must be called on the main thread, since it creates and shows a dialog before handing the
     * network work to a new thread.
     */
    public void getLonelyEldersEntityById() {
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("正在加载数据...");
        mDialog.setCancelable(false);
        mDialog.show();

        new Thread() {
            public void run() {
                try {
                    Message msg = Message.obtain();
                    //根据id获取孤寡老人信息
                    Map<String, String> paramsId = new HashMap<String, String>();
                    // The same id goes under both keys, and the same JSON is sent to both queries.
                    paramsId.put("id", mLonelyEldersId);
                    paramsId.put("aloneId", mLonelyEldersId);

                    // Both queries run one after the other on the worker thread; an AppException
                    // from either skips to the catch block.
                    mLonelyEldersEntityVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(paramsId), "queryGglrPop");
                    //根据id获取孤寡老人亲属联系方式
                    mLonelyEldersRelContactVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(paramsId), "queryAloneRelation");

                    // Contacts are parsed only when the record query succeeded; a failed contact
                    // query leaves an empty list, so the record still shows without contacts.
                    if (mLonelyEldersEntityVo.getResponseCode() == HttpBasicVo.SUCCESS) {

                        GsonBuilder gb = new GsonBuilder();
                        // The pattern governs how date strings in the JSON are parsed into any
                        // Date fields of the value objects.
                        Gson g = gb
                                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                                .create();

                        List<LonelyEldersVo> lonelyEldersVoList = g.fromJson(mLonelyEldersEntityVo.getData(), new TypeToken<List<LonelyEldersVo>>() {
                        }.getType());

                        List<LonelyEldersRelContactVo> lonelyEldersRelContactVoList = new ArrayList<LonelyEldersRelContactVo>();
                        if (mLonelyEldersRelContactVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                            lonelyEldersRelContactVoList = g.fromJson(mLonelyEldersRelContactVo.getData(), new TypeToken<List<LonelyEldersRelContactVo>>() {
                            }.getType());
                        }

                        // A null or empty record list counts as failure and sends what 1, the same
                        // as a failed response.
                        if (lonelyEldersVoList != null && lonelyEldersVoList.size() > 0) {
                            List<List> list = new ArrayList<List>();
                            // For example, a found record with zero contacts yields a one-element
                            // list, so the handler skips the contact section.
                            if (lonelyEldersRelContactVoList != null && lonelyEldersRelContactVoList.size() > 0) {
                                list.add(lonelyEldersVoList);
                                list.add(lonelyEldersRelContactVoList);
                            } else {
                                list.add(lonelyEldersVoList);
                            }

                            msg.obj = list;
                            handler.sendMessage(msg);
                        } else {
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    } else {
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }

                } catch (AppException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * Requires entity to be set, as the handler does first; it copies the record's fields into the
     * value rows.
     */
    public void setLonelyEldersEntityData() {
        setTextContent(mLonelyElders_base_name, entity.getName());

        // Code tables map stored codes to display names; when no entry is found, this row is left
        // unchanged.
        SelectionItem idCardType = SysParamDao.getInstance().getParamByCode("id_card_type", entity.getID_card_type());
        if (idCardType != null) {
            setTextContent(mLonelyElders_base_IDCardType, idCardType.getName());
        }

        setTextContent(mLonelyElders_base_IDCardNumber, entity.getID_number());
        setTextContent(mLonelyElders_base_community, entity.getGridName());
        setTextContent(mLonelyElders_base_birth, entity.getBirth());


        // The hukou parts are joined with no separator and empty parts skipped; for example
        // province "A", empty city, county "C" and address "D" give "ACD".
        String hukouAddress = "";

        if (!StringUtils.isEmpty(entity.getHukou_province())) {
            hukouAddress += entity.getHukou_province();
        }

        if (!StringUtils.isEmpty(entity.getHukou_city())) {
            hukouAddress += entity.getHukou_city();
        }

        if (!StringUtils.isEmpty(entity.getHukou_county())) {
            hukouAddress += entity.getHukou_county();
        }

        if (!StringUtils.isEmpty(entity.getHukou_address())) {
            hukouAddress += entity.getHukou_address();
        }

        setTextContent(mLonelyElders_base_hukouAddress, hukouAddress);

        setTextContent(mLonelyElders_base_address, entity.getAddress());

        // Both yes/no rows fall back to the fixed text 否 when the code has no entry, unlike the
        // status rows below.
        SelectionItem isOldObj = SysParamDao.getInstance().getParamByCode("true_false", entity.getIs_old_obj());
        if (isOldObj != null) {
            setTextContent(mLonelyElders_base_service_obj, isOldObj.getName());
        } else {
            setTextContent(mLonelyElders_base_service_obj, "否");
        }

        SelectionItem isRetired = SysParamDao.getInstance().getParamByCode("true_false", entity.getIs_retired());
        if (isRetired != null) {
            setTextContent(mLonelyElders_base_is_retire, isRetired.getName());
        } else {
            setTextContent(mLonelyElders_base_is_retire, "否");
        }

        // Living and health status have no fallback, so an unknown code leaves the row unchanged.
        SelectionItem lifeStatus = SysParamDao.getInstance().getParamByCode("life_status", entity.getLife_status());
        if (lifeStatus != null) {
            setTextContent(mLonelyElders_base_living_condition, lifeStatus.getName());
        }
        SelectionItem healthStatus = SysParamDao.getInstance().getParamByCode("health_status", entity.getHealth_status());
        if (healthStatus != null) {
            setTextContent(mLonelyElders_base_health_condition, healthStatus.getName());
        }

        setTextContent(mLonelyElders_base_description, entity.getDescription());
    }

    /**
     * Empty values are skipped, so the row keeps its previous or default text instead of being
     * cleared.
     */
    private void setTextContent(View view, String content) {
        TextView tv_value = (TextView) view.findViewById(R.id.item_content);
        if (!StringUtils.isEmpty(content)) {
            tv_value.setText(content);
        }
    }

    /**
     * 异步任务加载人员标签数据
     */
    public class QueryTagByPopIdAsyncTask extends
            AsyncTask<String, Void, HttpPageVo> {

        /**
         * Runs on the main thread before the query and shows its own non-cancelable dialog.
         */
        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在加载数据...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        /**
         * The population id is the first and only execute argument.
         */
        @Override
        protected HttpPageVo doInBackground(String... params) {
            Map<String, String> queryparams = new HashMap<String, String>();
            queryparams.put("popId", params[0]);
            String requestparams = GSONUtils.objToJson(queryparams);
            HttpPageVo tagPageVo = new HttpPageVo();
            // On AppException the freshly constructed HttpPageVo is returned instead, and
            // onPostExecute's response-code check decides what to show.
            try {
                tagPageVo = EvaluateBll.getComDbByQueryParam(requestparams,
                        "queryTagByPopId");
            } catch (AppException e) {
                e.printStackTrace();
            }
            return tagPageVo;
        }

        @Override
        protected void onPostExecute(HttpPageVo result) {
            // Dismissed first so the dialog closes on both the success and failure branches.
            mProgressDialog.dismiss();

            if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
                GsonBuilder gb = new GsonBuilder();
                Gson g = gb.setDateFormat("yyyy-MM-dd").create();

                // Each tag arrives as a string map, and only its "tag_name" entry is read.
                List<Map<String, String>> tags = g.fromJson(result.getData(),
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType());

                if (tags.size() > 0) {
                    // For example tag names "A", empty and "B" build "A,B,", and the trim below
                    // turns it into "A,B".
                    for (int i = 0; i < tags.size(); i++) {
                        String tagName = tags.get(i).get("tag_name");
                        if (!StringUtils.isEmpty(tagName)) {
                            mLonelyElders_Tags += tagName + ",";
                        }
                    }
                    // The trailing comma is removed only when at least one name was appended, so
                    // an empty string is never cut.
                    if (!StringUtils.isEmpty(mLonelyElders_Tags)) {
                        mLonelyElders_Tags = mLonelyElders_Tags.substring(0, mLonelyElders_Tags.length() - 1);
                    }
                }
                // With no usable names the string is empty and setTextContent leaves the row as it
                // was.
                setTextContent(mLonelyElders_base_label, mLonelyElders_Tags);

            } else {
                ToastUtils.showToast(mContext, "获取标签失败");
            }
        }
    }
}
