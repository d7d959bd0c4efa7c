/*
 * Shows a read-only detail page whose labelled rows are filled from a record fetched by the id
 * passed to newInstance. onCreate reads that id from the arguments. onCreateView then inflates the
 * layout, caches the rows and their content TextViews, writes the row labels and starts
 * getLonelyEldersEntityById. That method runs two queries on a plain Thread and posts the parsed
 * lists, or a what = 1 failure, to the handler field. The handler fills rows from the first
 * record, appends one contact view per relation row and may launch QueryTagByPopIdAsyncTask, which
 * writes a comma-joined tag list into the label row.
 */
package com.mellerex.sqwghapp.ui.fragment.takeawayOrder;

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
import android.widget.ListView;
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

/**
 * Each detail row is an included item view holding an item_name label and an item_content value.
 * Some rows also get a cached content TextView; the others are reached through setTextContent on
 * each write.
 */
public class TakeawayUnitDetailBaseInfoFrag extends Fragment {
    /**
     * 孤寡老人ID参数名
     */
    private static final String ARG_PARAM_LONELY_ELDERS_ID = "LonelyEldersId";
    /**
     * Dialog for the main record load. It is shown in getLonelyEldersEntityById and dismissed at
     * the end of every handleMessage call.
     */
    private ProgressDialog mDialog;
    /**
     * Separate dialog for the tag query. It needs its own field because handleMessage starts the
     * tag task, whose onPreExecute shows this dialog at once, before mDialog is dismissed, so both
     * are on screen together.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Row containers looked up in initView. Each is later passed to setViewNameConfig for its
     * label and searched for item_content in initTextView.
     */
    private View mTakeaway_unit_base_grid_code;
    private View mTakeaway_unit_base_business_reg_number;
    private View mTakeaway_unit_base_name;
    private View mTakeaway_unit_base_english_name;
    private View mTakeaway_unit_base_capital;
    private View mTakeaway_unit_base_registered_address;
    private View mTakeaway_unit_base_unit_category;
    private View mTakeaway_unit_base_unit_address;
    private View mTakeaway_unit_base_unit_contact;
    private View mTakeaway_unit_base_emplyee_num;
    private View mTakeaway_unit_base_legal_id_type;
    private View mTakeaway_unit_base_legal_id_number;
    private View mTakeaway_unit_base_legal_name;
    private View mTakeaway_unit_base_legal_contact;
    private ListView mTakeaway_unit_attr_lv;
    //税收信息
    private ClickToRetractView mTakeaway_unit_tax_info_title;
    /**
     * Body of the tax section, handed to the ClickToRetractView title through setViewGroup in
     * initView.
     */
    private LinearLayout mTakeaway_unit_tax_info;
    //税务信息内容;
    private View mTakeaway_unit_base_statetax_reg_mark;
    private View mTakeaway_unit_base_statetax_reg_depart;
    private View mTakeaway_unit_base_statetax_authority_type;
    private View mTakeaway_unit_base_statetax_reg_address;
    private View mTakeaway_unit_base_is_big_statetax;
    private View mTakeaway_unit_base_last_sum_statetax;
    private View mTakeaway_unit_base_landtax_reg_mark;
    private View mTakeaway_unit_base_landtax_reg_depart;
    private View mTakeaway_unit_base_landtax_authority_type;
    private View mTakeaway_unit_base_landtax_reg_address;
    private View mTakeaway_unit_base_is_big_landtax;
    private View mTakeaway_unit_base_lastyear_sum_landtax;
    //其他信息
    private ClickToRetractView mTakeaway_unit_other_info_title;
    private LinearLayout mTakeaway_unit_other_info;
    private View mTakeaway_unit_base_securityer_name;
    private View mTakeaway_unit_base_securityer_contact;
    private View mTakeaway_unit_base_is_danger_unit;
    private View mTakeaway_unit_base_hidden_danger_type;
    private View mTakeaway_unit_base_attention_degree;
    private View mTakeaway_unit_base_is_can_build_party;
    private View mTakeaway_unit_base_is_have_party;
    private View mTakeaway_unit_base_party_member_num;
    private View mTakeaway_unit_base_is_have_union;
    private View mTakeaway_unit_base_union_member_num;
    private View mTakeaway_unit_base_is_have_youth_org;
    private View mTakeaway_unit_base_is_have_woman_org;
    private View mTakeaway_unit_base_woman_num;
    private View mTakeaway_unit_base_build_date;
    private View mTakeaway_unit_base_economic_type;
    private View mTakeaway_unit_base_industry_classify;
    private View mTakeaway_unit_base_unit_tag;
    private View mTakeaway_unit_base_business_scope;
    private View mTakeaway_unit_base_remarks;

    private TextView mTextView_grid_code;
    private TextView mTextView_business_reg_number;
    private TextView mTextView_name;
    private TextView mTextView_english_name;
    private TextView mTextView_capital;
    private TextView mTextView_registered_address;
    private TextView mTextView_unit_category;
    private TextView mTextView_unit_address;
    private TextView mTextView_unit_contact;
    private TextView mTextView_emplyee_num;
    private TextView mTextView_legal_id_type;
    private TextView mTextView_legal_id_number;
    private TextView mTextView_legal_name;
    private TextView mTextView_legal_contact;
    //税收信息
    private TextView mTextView_statetax_reg_mark;
    private TextView mTextView_statetax_reg_depart;
    private TextView mTextView_statetax_authority_type;
    private TextView mTextView_statetax_reg_address;
    private TextView mTextView_is_big_statetax;
    private TextView mTextView_last_sum_statetax;
    private TextView mTextView_landtax_reg_mark;
    private TextView mTextView_landtax_reg_depart;
    private TextView mTextView_andtax_authority_type;
    private TextView mTextView_landtax_reg_address;
    private TextView mTextView_is_big_landtax;
    private TextView mTextView_lastyear_sum_landtax;
    //其他信息
    private TextView mTextView_securityer_name;
    private TextView mTextView_securityer_contact;
    private TextView mTextView_is_danger_unit;
    private TextView mTextView_hidden_danger_type;
    private TextView mTextView_attention_degree;
    private TextView mTextView_is_can_build_party;
    private TextView mTextView_is_have_party;
    private TextView mTextView_party_member_num;
    private TextView mTextView_is_have_union;
    private TextView mTextView_union_member_num;
    private TextView mTextView_is_have_youth_org;
    private TextView mTextView_is_have_woman_org;
    private TextView mTextView_woman_num;
    private TextView mTextView_build_date;
    private TextView mTextView_economic_type;
    private TextView mTextView_industry_classify;
    private TextView mTextView_unit_tag;
    private TextView mTextView_business_scope;
    private TextView mTextView_remarks;

    // 孤寡老人基本信息
    private View mLonelyElders_base_name;
    /**
     * Rows for the record fields. setLonelyEldersEntityData and the tag task write into them only
     * through setTextContent.
     */
    private View mLonelyElders_base_IDCardType;
    private View mLonelyElders_base_IDCardNumber;
    private View mLonelyElders_base_community;
    private View mLonelyElders_base_birth;
    private View mLonelyElders_base_hukouAddress;
    private View mLonelyElders_base_address;
    private View mLonelyElders_base_service_obj;
    private View mLonelyElders_base_is_retire;
    private View mLonelyElders_base_living_condition;
    private View mLonelyElders_base_health_condition;
    private View mLonelyElders_base_description;
    private View mLonelyElders_base_label;

    /**
     * Root of the inflated layout. Every findViewById in initView searches under it, so it must be
     * set before initView runs.
     */
    private View mView;
    /**
     * The hosting activity, captured in onCreate and used for both dialogs, the toasts and the
     * relatives contact views.
     */
    private Context mContext;
    private LinearLayout mLonelyElders_relatives_contact_info;//亲人联系人列表
    /**
     * Id read from the arguments in onCreate and sent as both id and aloneId in the query map. It
     * stays null when the fragment was created without arguments.
     */
    private String mLonelyEldersId; // 孤寡老人Id
    /**
     * First record of the last successful load, set in handleMessage. It is null until then, and
     * getEntity hands that null to callers.
     */
    private LonelyEldersVo entity;//实体类

    /**
     * Whole parsed record list from the last load; only its first element is displayed.
     */
    private List<LonelyEldersVo> mLonelyEldersVoList;
    /**
     * Raw responses of the two background queries, written and read on the worker thread inside
     * getLonelyEldersEntityById.
     */
    private HttpPageVo mLonelyEldersEntityVo;
    private HttpPageVo mLonelyEldersRelContactVo;


    /**
     * Id of the logged-in user, taken from AppContext in onCreate.
     */
    private String mUseId;

    /**
     * Exposes the container to which handleMessage appends one contact view per relation row.
     */
    public LinearLayout getmLonelyElders_relatives_contact_info() {
        return mLonelyElders_relatives_contact_info;
    }

    /**
     * Returns null before the first successful load has reached handleMessage.
     */
    public LonelyEldersVo getEntity() {
        return entity;
    }

    /**
     * Starts empty and is replaced by the parsed relation list in handleMessage when a second list
     * arrives.
     */
    private List<LonelyEldersRelContactVo> mLonelyEldersRelContactVoList = new ArrayList<LonelyEldersRelContactVo>();

    /**
     * 查询标签
     */
    public class QueryTagByPopIdAsyncTask extends AsyncTask<String, Void, HttpPageVo> {
        /**
         * Runs on the UI thread during execute(), so the dialog is up before the background query
         * starts.
         */
        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在加载数据...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

        }

        @Override
        protected HttpPageVo doInBackground(String... popid) {
            // The request body is a one-key JSON object built from the first argument. execute
            // must be given at least one id, or popid[0] throws.
            Map<String, String> mMap = new HashMap<String, String>();
            mMap.put("popId", popid[0]);
            String jsonData = GSONUtils.objToJson(mMap);

            // Preset so that an AppException still yields a non-null result. onPostExecute then
            // judges it by its response code like any other reply.
            HttpPageVo httpPageVo = new HttpPageVo();
            try {
                // Queries the queryTagByPopId endpoint with the JSON body. The returned page
                // object carries the tag rows in its data field.
                httpPageVo = EvaluateBll.getComDbByQueryParam(jsonData, "queryTagByPopId");
            } catch (AppException e) {
                e.printStackTrace();
            }
            return httpPageVo;
        }

        @Override
        protected void onPostExecute(HttpPageVo httpPageVo) {
            // Dismissed first so the dialog closes on both the success and the failure branch.
            mProgressDialog.dismiss();
            if (httpPageVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                // The data is read as a JSON array of objects. Each object becomes a string map,
                // and only its tag_name key is used.
                List<Map<String, String>> mListMap = gson.fromJson(httpPageVo.getData(), new TypeToken<List<Map<String, String>>>() {
                }.getType());
                String tag_name;
                // Builds the joined text in the shared mLonelyElders_Tags field, which
                // handleMessage resets to empty before each task so earlier tags are not repeated.
                // For rows with tag_name "a", "" and "b" the loop gives "a,b," and the trim below
                // gives "a,b".
                if (mListMap.size() > 0) {
                    for (int i = 0; i < mListMap.size(); i++) {
                        tag_name = mListMap.get(i).get("tag_name");
                        if (!StringUtils.isEmpty(tag_name)) {
                            mLonelyElders_Tags = mLonelyElders_Tags + tag_name + ",";
                        }
                    }
                    // Guards the trim: when every tag_name was empty the field is still empty, and
                    // substring(0, -1) would throw.
                    if (!StringUtils.isEmpty(mLonelyElders_Tags)) {
                        mLonelyElders_Tags = mLonelyElders_Tags.substring(0, mLonelyElders_Tags.length() - 1);//去除最后一个","
                    }
                }
                // Also reached for an empty array. setTextContent ignores the empty string, so the
                // row keeps whatever it showed before.
                setTextContent(mLonelyElders_base_label, mLonelyElders_Tags);
            } else {
                // Any non-success code ends here, including the code carried by the preset result
                // after an AppException.
                ToastUtils.showToast(mContext, "获取标签失败");
            }
        }
    }

    /**
     * Title of the relatives section. handleMessage makes it visible only when relation rows were
     * returned.
     */
    private ClickToRetractView mLonelyElders_relatives_contact_title;

    /**
     * The id travels in the arguments Bundle, which Android restores when it recreates the
     * fragment, unlike a constructor parameter.
     */
    public static TakeawayUnitDetailBaseInfoFrag newInstance(String lonelyEldersId) {
        TakeawayUnitDetailBaseInfoFrag fragment = new TakeawayUnitDetailBaseInfoFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_LONELY_ELDERS_ID, lonelyEldersId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is non-null here because onCreate runs after the fragment is attached.
        mContext = getActivity();
        // The application object is cast to AppContext to read the current login.
        AppContext appContext = (AppContext) mContext.getApplicationContext();
        mUseId = appContext.getLoginInfo().getId();
        // Without arguments the id stays null.
        if (getArguments() != null) {
            mLonelyEldersId = getArguments().getString(ARG_PARAM_LONELY_ELDERS_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.frag_takeaway_unit_detail_base_info, container, false);
        // Order matters. initView must run before initNameData, which writes labels into the rows
        // initView looks up, and both must run before the load, whose results land in those rows.
        initView();
        initNameData();

        // Called on every view creation, so the data is fetched again each time this fragment's
        // view is rebuilt.
        getLonelyEldersEntityById();// 根据id查询
        return mView;
    }

    private void initView() {
        mTakeaway_unit_base_grid_code = mView.findViewById(R.id.frag_takeaway_unit_base_grid_code);
        mTakeaway_unit_base_business_reg_number = mView.findViewById(R.id.frag_takeaway_unit_base_business_reg_number);
        mTakeaway_unit_base_name = mView.findViewById(R.id.frag_takeaway_unit_base_name);
        mTakeaway_unit_base_english_name = mView.findViewById(R.id.frag_takeaway_unit_base_english_name);
        mTakeaway_unit_base_capital = mView.findViewById(R.id.frag_takeaway_unit_base_capital);
        mTakeaway_unit_base_registered_address = mView.findViewById(R.id.frag_takeaway_unit_base_registered_address);
        mTakeaway_unit_base_unit_category = mView.findViewById(R.id.frag_takeaway_unit_base_unit_category);
        mTakeaway_unit_base_unit_address = mView.findViewById(R.id.frag_takeaway_unit_base_unit_address);
        mTakeaway_unit_base_unit_contact = mView.findViewById(R.id.frag_takeaway_unit_base_unit_contact);
        mTakeaway_unit_base_emplyee_num = mView.findViewById(R.id.frag_takeaway_unit_base_emplyee_num);
        mTakeaway_unit_base_legal_id_type = mView.findViewById(R.id.frag_takeaway_unit_base_legal_id_type);
        mTakeaway_unit_base_legal_id_number = mView.findViewById(R.id.frag_takeaway_unit_base_legal_id_number);
        mTakeaway_unit_base_legal_name = mView.findViewById(R.id.frag_takeaway_unit_base_legal_name);
        mTakeaway_unit_base_legal_contact = mView.findViewById(R.id.frag_takeaway_unit_base_legal_contact);
        mTakeaway_unit_attr_lv = (ListView) mView.findViewById(R.id.takeaway_unit_attr_lv);

        // 税收信息
        mTakeaway_unit_tax_info_title = (ClickToRetractView) mView.findViewById(R.id.frag_takeaway_unit_tax_info_title);
        mTakeaway_unit_tax_info = (LinearLayout) mView.findViewById(R.id.frag_takeaway_unit_tax_info);
        mTakeaway_unit_tax_info_title.setTitle("税收信息");
        // Links the section title to the body layout it controls; the other-info section below is
        // wired the same way.
        mTakeaway_unit_tax_info_title.setViewGroup(mTakeaway_unit_tax_info);

        mTakeaway_unit_base_statetax_reg_mark = mView.findViewById(R.id.frag_takeaway_unit_base_statetax_reg_mark);
        mTakeaway_unit_base_statetax_reg_depart = mView.findViewById(R.id.frag_takeaway_unit_base_statetax_reg_depart);
        mTakeaway_unit_base_statetax_authority_type = mView.findViewById(R.id.frag_takeaway_unit_base_statetax_authority_type);
        mTakeaway_unit_base_statetax_reg_address = mView.findViewById(R.id.frag_takeaway_unit_base_statetax_reg_address);
        mTakeaway_unit_base_is_big_statetax = mView.findViewById(R.id.frag_takeaway_unit_base_is_big_statetax);
        mTakeaway_unit_base_last_sum_statetax = mView.findViewById(R.id.frag_takeaway_unit_base_last_sum_statetax);
        mTakeaway_unit_base_landtax_reg_mark = mView.findViewById(R.id.frag_takeaway_unit_base_landtax_reg_mark);
        mTakeaway_unit_base_landtax_reg_depart = mView.findViewById(R.id.frag_takeaway_unit_base_landtax_reg_depart);
        mTakeaway_unit_base_landtax_authority_type = mView.findViewById(R.id.frag_takeaway_unit_base_landtax_authority_type);
        mTakeaway_unit_base_landtax_reg_address = mView.findViewById(R.id.frag_takeaway_unit_base_landtax_reg_address);
        mTakeaway_unit_base_is_big_landtax = mView.findViewById(R.id.frag_takeaway_unit_base_is_big_landtax);
        mTakeaway_unit_base_lastyear_sum_landtax = mView.findViewById(R.id.frag_takeaway_unit_base_lastyear_sum_landtax);

        // 其他信息
        mTakeaway_unit_other_info_title = (ClickToRetractView) mView.findViewById(R.id.frag_takeaway_unit_other_info_title);
        mTakeaway_unit_other_info = (LinearLayout) mView.findViewById(R.id.frag_takeaway_unit_other_info);
        mTakeaway_unit_other_info_title.setTitle("其他信息");
        mTakeaway_unit_other_info_title.setViewGroup(mTakeaway_unit_other_info);

        mTakeaway_unit_base_securityer_name = mView.findViewById(R.id.frag_takeaway_unit_base_securityer_name);
        mTakeaway_unit_base_securityer_contact = mView.findViewById(R.id.frag_takeaway_unit_base_securityer_contact);
        mTakeaway_unit_base_is_danger_unit = mView.findViewById(R.id.frag_takeaway_unit_base_is_danger_unit);
        mTakeaway_unit_base_hidden_danger_type = mView.findViewById(R.id.frag_takeaway_unit_base_hidden_danger_type);
        mTakeaway_unit_base_attention_degree = mView.findViewById(R.id.frag_takeaway_unit_base_attention_degree);
        mTakeaway_unit_base_is_can_build_party = mView.findViewById(R.id.frag_takeaway_unit_base_is_can_build_party);
        mTakeaway_unit_base_is_have_party = mView.findViewById(R.id.frag_takeaway_unit_base_is_have_party);
        mTakeaway_unit_base_party_member_num = mView.findViewById(R.id.frag_takeaway_unit_base_party_member_num);
        mTakeaway_unit_base_is_have_union = mView.findViewById(R.id.frag_takeaway_unit_base_is_have_union);
        mTakeaway_unit_base_union_member_num = mView.findViewById(R.id.frag_takeaway_unit_base_union_member_num);
        mTakeaway_unit_base_is_have_youth_org = mView.findViewById(R.id.frag_takeaway_unit_base_is_have_youth_org);
        mTakeaway_unit_base_is_have_woman_org = mView.findViewById(R.id.frag_takeaway_unit_base_is_have_woman_org);
        mTakeaway_unit_base_woman_num = mView.findViewById(R.id.frag_takeaway_unit_base_woman_num);
        mTakeaway_unit_base_build_date = mView.findViewById(R.id.frag_takeaway_unit_base_build_date);
        mTakeaway_unit_base_economic_type = mView.findViewById(R.id.frag_takeaway_unit_base_economic_type);
        mTakeaway_unit_base_industry_classify = mView.findViewById(R.id.frag_takeaway_unit_base_industry_classify);
        mTakeaway_unit_base_unit_tag = mView.findViewById(R.id.frag_takeaway_unit_base_unit_tag);
        mTakeaway_unit_base_business_scope = mView.findViewById(R.id.frag_takeaway_unit_base_business_scope);
        mTakeaway_unit_base_remarks = mView.findViewById(R.id.frag_takeaway_unit_base_remarks);
        // Called last because each content lookup runs inside a row View assigned above.
        initTextView();
    }

    private void initTextView() {
        // Every row's value text has the same id, item_content, so the lookup must be scoped to
        // the row rather than to mView.
        mTextView_grid_code = (TextView) mTakeaway_unit_base_grid_code.findViewById(R.id.item_content);
        mTextView_business_reg_number = (TextView) mTakeaway_unit_base_business_reg_number.findViewById(R.id.item_content);
        mTextView_name = (TextView) mTakeaway_unit_base_name.findViewById(R.id.item_content);
        mTextView_english_name = (TextView) mTakeaway_unit_base_english_name.findViewById(R.id.item_content);
        mTextView_capital = (TextView) mTakeaway_unit_base_capital.findViewById(R.id.item_content);
        mTextView_registered_address = (TextView) mTakeaway_unit_base_registered_address.findViewById(R.id.item_content);
        mTextView_unit_category = (TextView) mTakeaway_unit_base_unit_category.findViewById(R.id.item_content);
        mTextView_unit_address = (TextView) mTakeaway_unit_base_unit_address.findViewById(R.id.item_content);
        mTextView_unit_contact = (TextView) mTakeaway_unit_base_unit_contact.findViewById(R.id.item_content);
        mTextView_emplyee_num = (TextView) mTakeaway_unit_base_emplyee_num.findViewById(R.id.item_content);
        mTextView_legal_id_type = (TextView) mTakeaway_unit_base_legal_id_type.findViewById(R.id.item_content);
        mTextView_legal_id_number = (TextView) mTakeaway_unit_base_legal_id_number.findViewById(R.id.item_content);
        mTextView_legal_name = (TextView) mTakeaway_unit_base_legal_name.findViewById(R.id.item_content);
        mTextView_legal_contact = (TextView) mTakeaway_unit_base_legal_contact.findViewById(R.id.item_content);
        //税务信息
        mTextView_statetax_reg_mark = (TextView) mTakeaway_unit_base_statetax_reg_mark.findViewById(R.id.item_content);
        mTextView_statetax_reg_depart = (TextView) mTakeaway_unit_base_statetax_reg_depart.findViewById(R.id.item_content);
        mTextView_statetax_authority_type = (TextView) mTakeaway_unit_base_statetax_authority_type.findViewById(R.id.item_content);
        mTextView_statetax_reg_address = (TextView) mTakeaway_unit_base_statetax_reg_address.findViewById(R.id.item_content);
        mTextView_is_big_statetax = (TextView) mTakeaway_unit_base_is_big_statetax.findViewById(R.id.item_content);
        mTextView_last_sum_statetax = (TextView) mTakeaway_unit_base_last_sum_statetax.findViewById(R.id.item_content);
        mTextView_landtax_reg_mark = (TextView) mTakeaway_unit_base_landtax_reg_mark.findViewById(R.id.item_content);
        mTextView_landtax_reg_depart = (TextView) mTakeaway_unit_base_landtax_reg_depart.findViewById(R.id.item_content);
        mTextView_andtax_authority_type = (TextView) mTakeaway_unit_base_landtax_authority_type.findViewById(R.id.item_content);
        mTextView_landtax_reg_address = (TextView) mTakeaway_unit_base_landtax_reg_address.findViewById(R.id.item_content);
        mTextView_is_big_landtax = (TextView) mTakeaway_unit_base_is_big_landtax.findViewById(R.id.item_content);
        mTextView_lastyear_sum_landtax = (TextView) mTakeaway_unit_base_lastyear_sum_landtax.findViewById(R.id.item_content);
        //其他信息
        mTextView_securityer_name = (TextView) mTakeaway_unit_base_securityer_name.findViewById(R.id.item_content);
        mTextView_securityer_contact = (TextView) mTakeaway_unit_base_securityer_contact.findViewById(R.id.item_content);
        mTextView_is_danger_unit = (TextView) mTakeaway_unit_base_is_danger_unit.findViewById(R.id.item_content);
        mTextView_hidden_danger_type = (TextView) mTakeaway_unit_base_hidden_danger_type.findViewById(R.id.item_content);
        mTextView_attention_degree = (TextView) mTakeaway_unit_base_attention_degree.findViewById(R.id.item_content);
        mTextView_is_can_build_party = (TextView) mTakeaway_unit_base_is_can_build_party.findViewById(R.id.item_content);
        mTextView_is_have_party = (TextView) mTakeaway_unit_base_is_have_party.findViewById(R.id.item_content);
        mTextView_party_member_num = (TextView) mTakeaway_unit_base_party_member_num.findViewById(R.id.item_content);
        mTextView_is_have_union = (TextView) mTakeaway_unit_base_is_have_union.findViewById(R.id.item_content);
        mTextView_union_member_num = (TextView) mTakeaway_unit_base_union_member_num.findViewById(R.id.item_content);
        mTextView_is_have_youth_org = (TextView) mTakeaway_unit_base_is_have_youth_org.findViewById(R.id.item_content);
        mTextView_is_have_woman_org = (TextView) mTakeaway_unit_base_is_have_woman_org.findViewById(R.id.item_content);
        mTextView_woman_num = (TextView) mTakeaway_unit_base_woman_num.findViewById(R.id.item_content);
        mTextView_build_date = (TextView) mTakeaway_unit_base_build_date.findViewById(R.id.item_content);
        mTextView_economic_type = (TextView) mTakeaway_unit_base_economic_type.findViewById(R.id.item_content);
        mTextView_industry_classify = (TextView) mTakeaway_unit_base_industry_classify.findViewById(R.id.item_content);
        mTextView_unit_tag = (TextView) mTakeaway_unit_base_unit_tag.findViewById(R.id.item_content);
        mTextView_business_scope = (TextView) mTakeaway_unit_base_business_scope.findViewById(R.id.item_content);
        mTextView_remarks = (TextView) mTakeaway_unit_base_remarks.findViewById(R.id.item_content);
        // Only the remarks value is allowed to span several lines; the others keep the layout's
        // line setting.
        mTextView_remarks.setSingleLine(false);
    }

    /**
     * Labels are set in code, in the same section order as initView.
     */
    private void initNameData() {
        setViewNameConfig(mTakeaway_unit_base_grid_code, "所属网格");
        setViewNameConfig(mTakeaway_unit_base_business_reg_number, "工商执照注册号");
        setViewNameConfig(mTakeaway_unit_base_name, "单位名称");
        setViewNameConfig(mTakeaway_unit_base_english_name, "英文名称");
        setViewNameConfig(mTakeaway_unit_base_capital, "注册资金（万）");
        setViewNameConfig(mTakeaway_unit_base_registered_address, "注册地址");
        setViewNameConfig(mTakeaway_unit_base_unit_category, "单位类别");
        setViewNameConfig(mTakeaway_unit_base_unit_address, "单位地址");
        setViewNameConfig(mTakeaway_unit_base_unit_contact, "单位联系方式");
        setViewNameConfig(mTakeaway_unit_base_emplyee_num, "单位员工数");
        setViewNameConfig(mTakeaway_unit_base_legal_id_type, "法定代表人证件类型");
        setViewNameConfig(mTakeaway_unit_base_legal_id_number, "法定代表人证件号码");
        setViewNameConfig(mTakeaway_unit_base_legal_name, "法定代表人姓名");
        setViewNameConfig(mTakeaway_unit_base_legal_contact, "法定代表人联系方式");
        //税收信息
        setViewNameConfig(mTakeaway_unit_base_statetax_reg_mark, "国税登记号");
        setViewNameConfig(mTakeaway_unit_base_statetax_reg_depart, "国税登记机关");
        setViewNameConfig(mTakeaway_unit_base_statetax_authority_type, "国税管征机关类型");
        setViewNameConfig(mTakeaway_unit_base_statetax_reg_address, "国税登记地址");
        setViewNameConfig(mTakeaway_unit_base_is_big_statetax, "是否国税大户");
        setViewNameConfig(mTakeaway_unit_base_last_sum_statetax, "上年国税纳税总额");
        setViewNameConfig(mTakeaway_unit_base_landtax_reg_mark, "地税登记号");
        setViewNameConfig(mTakeaway_unit_base_landtax_reg_depart, "地税登记机关");
        setViewNameConfig(mTakeaway_unit_base_landtax_authority_type, "地税管征机关类型");
        setViewNameConfig(mTakeaway_unit_base_landtax_reg_address, "地税登记地址");
        setViewNameConfig(mTakeaway_unit_base_is_big_landtax, "是否地税大户");
        setViewNameConfig(mTakeaway_unit_base_lastyear_sum_landtax, "上年地税纳税总额");
        //其他信息
        setViewNameConfig(mTakeaway_unit_base_securityer_name, "治保负责人姓名");
        setViewNameConfig(mTakeaway_unit_base_securityer_contact, "治保负责人联系方式");
        setViewNameConfig(mTakeaway_unit_base_is_danger_unit, "是否危化企业");
        setViewNameConfig(mTakeaway_unit_base_hidden_danger_type, "安全隐患类型");
        setViewNameConfig(mTakeaway_unit_base_attention_degree, "关注程度");
        setViewNameConfig(mTakeaway_unit_base_is_can_build_party, "是否具备建立中共党组织条件");
        setViewNameConfig(mTakeaway_unit_base_is_have_party, "是否有中共党组织");
        setViewNameConfig(mTakeaway_unit_base_party_member_num, "中共党员数量");
        setViewNameConfig(mTakeaway_unit_base_is_have_union, "是否有工会");
        setViewNameConfig(mTakeaway_unit_base_union_member_num, "工会会员数量");
        setViewNameConfig(mTakeaway_unit_base_is_have_youth_org, "是否有共青团组织");
        setViewNameConfig(mTakeaway_unit_base_is_have_woman_org, "是否有妇联");
        setViewNameConfig(mTakeaway_unit_base_woman_num, "妇女数量");
        setViewNameConfig(mTakeaway_unit_base_build_date, "成立日期");
        setViewNameConfig(mTakeaway_unit_base_economic_type, "经济类型");
        setViewNameConfig(mTakeaway_unit_base_industry_classify, "行业分类");
        setViewNameConfig(mTakeaway_unit_base_unit_tag, "企业分类标签");
        setViewNameConfig(mTakeaway_unit_base_business_scope, "经营业务范围");
        setViewNameConfig(mTakeaway_unit_base_remarks, "备注");
    }

    /**
     * Writes a label into the row's item_name TextView. A null or empty name leaves the label from
     * the layout untouched.
     */
    private void setViewNameConfig(View itemView, String nameValue) {
        TextView nameView = (TextView) itemView.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(nameValue)) {
            nameView.setText(nameValue);
        }
    }

    /**
     * 根据id查询联系信息，获取孤寡老人信息
     */
    public void getLonelyEldersEntityById() {
        // Created on the UI thread before the worker starts. setCancelable(false) keeps it up
        // until handleMessage dismisses it.
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("正在加载数据...");
        mDialog.setCancelable(false);
        mDialog.show();
        // The network work runs on this thread. Results go back through handler rather than
        // touching views here.
        Thread t = new Thread() {
            public void run() {
                try {
                    // Obtained up front and used by the success branch and both failure branches.
                    // Its what stays 0 on success, and its obj stays null on failure.
                    Message msg = Message.obtain();
                    Map<String, String> queryParamMap = new HashMap<String, String>();
                    // Both keys carry the same id, so one JSON body serves both endpoints.
                    queryParamMap.put("id", mLonelyEldersId);
                    queryParamMap.put("aloneId", mLonelyEldersId);
                    String queryParam = GSONUtils.objToJson(queryParamMap);

                    // The two calls run one after the other. An AppException from either skips
                    // everything below and goes to the catch.
                    mLonelyEldersEntityVo = EvaluateBll.getComDbByQueryParam(queryParam, "queryGglrPop");
                    mLonelyEldersRelContactVo = EvaluateBll.getComDbByQueryParam(queryParam, "queryAloneRelation");

                    // 封装json成集合对象
                    if (mLonelyEldersEntityVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        GsonBuilder gb = new GsonBuilder();
                        // Timestamps in these payloads are parsed with the yyyy-MM-dd HH:mm:ss
                        // pattern, unlike the date-only pattern used for tags.
                        Gson gson = gb.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        List<LonelyEldersVo> lonelyEldersVoList = gson.fromJson(mLonelyEldersEntityVo.getData(), new TypeToken<List<LonelyEldersVo>>() {
                        }.getType());
                        // Defaults to empty, so a failed relation query still lets the main record
                        // be shown.
                        List<LonelyEldersRelContactVo> LonelyEldersRelContactVoList = new ArrayList<LonelyEldersRelContactVo>();
                        if (mLonelyEldersRelContactVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                            LonelyEldersRelContactVoList = gson.fromJson(mLonelyEldersRelContactVo.getData(), new TypeToken<List<LonelyEldersRelContactVo>>() {
                            }.getType());
                        }
                        // A null or empty record list counts as failure even when the response
                        // code was success.
                        if (lonelyEldersVoList != null && lonelyEldersVoList.size() > 0) {
                            List<List<?>> mList = new ArrayList<List<?>>();
                            // The outer list carries one element (records only) or two (records,
                            // then relations). handleMessage tells them apart by size.
                            if (LonelyEldersRelContactVoList != null && LonelyEldersRelContactVoList.size() > 0) {
                                mList.add(lonelyEldersVoList);
                                mList.add(LonelyEldersRelContactVoList);
                            } else {
                                mList.add(lonelyEldersVoList);
                            }
                            msg.obj = mList;
                            // what stays 0 here; handleMessage treats a non-null obj as success.
                            handler.sendMessage(msg); // 成功

                        } else {
                            // Failure: obj is left null, and what = 1 makes handleMessage show the
                            // toast.
                            msg.what = 1;
                            handler.sendMessage(msg); // 失败
                        }
                    } else {
                        // The main query failed, so nothing is shown even if the relation query
                        // succeeded.
                        msg.what = 1;
                        handler.sendMessage(msg); // 失败
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    // 通知界面关闭加载框
                    Message errorMsg = Message.obtain();
                    // Turns the AppException into the same what = 1 failure message, so
                    // handleMessage still dismisses the dialog.
                    errorMsg.what = 1;
                    handler.sendMessage(errorMsg);
                }

            }
        };
        t.start();
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment. Messages posted by the worker are handled on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // A non-null obj comes only from the worker's success branch; the failure messages
            // carry only what = 1.
            if (msg.obj != null) {
                List<List<?>> mList = (List<List<?>>) msg.obj;
                if (mList.size() > 0) {
                    // The unchecked casts rely on the worker's order: index 0 is the record list.
                    mLonelyEldersVoList = (List<LonelyEldersVo>) mList.get(0);
                    //只有第一条
                    entity = mLonelyEldersVoList.get(0);
                    // The tag field is reset before each task because the task appends to it. A
                    // record without a population id gets no tag query.
                    if (!StringUtils.isEmpty(entity.getPopulation_id())) {
                        mLonelyElders_Tags = "";
                        //查询标签
                        new QueryTagByPopIdAsyncTask().execute(entity.getPopulation_id());
                    }
                    // Runs right after execute. The tag task's onPostExecute is delivered later on
                    // this same thread, so the tag row is written after these fields.
                    setLonelyEldersEntityData();

                    // Two lists means the relation query succeeded with at least one row.
                    // Otherwise the relatives section keeps its layout visibility.
                    if (mList.size() == 2) {//亲人联系人信息
                        mLonelyElders_relatives_contact_title.setVisibility(View.VISIBLE);
                        mLonelyElders_relatives_contact_info.setVisibility(View.VISIBLE);

                        mLonelyEldersRelContactVoList = (List<LonelyEldersRelContactVo>) mList.get(1);
                        for (int i = 0; i < mLonelyEldersRelContactVoList.size(); i++) {
                            // Each contact view gets its position i. Views are appended to
                            // whatever the container already holds.
                            LonelyEldersRelativesContactView mLonelyEldersRelativesContactView = new LonelyEldersRelativesContactView(mContext, i);
                            mLonelyEldersRelativesContactView.setData(mLonelyEldersRelContactVoList.get(i));
                            mLonelyElders_relatives_contact_info.addView(mLonelyEldersRelativesContactView);
                        }
                    }
                }

            } else {
                // Only what == 1 shows the toast. Any other message without obj just closes the
                // dialog.
                if (msg.what == 1) {
                    ToastUtils.showToast(mContext, "获取失败..");
                }
            }
            // Reached on every path, so the dialog closes whether the load succeeded or failed.
            mDialog.dismiss();
        }
    };

    /**
     * Comma-joined tag names built by QueryTagByPopIdAsyncTask and reset to empty in handleMessage
     * before each run.
     */
    private String mLonelyElders_Tags = "";//标签

    /**
     * 显示孤寡老人相应数据字段值
     */
    public void setLonelyEldersEntityData() {
        // Reads from entity, so this method must only run after handleMessage has set it from the
        // first record.
        setTextContent(mLonelyElders_base_name, entity.getName());
        // Coded fields are shown by their display name, looked up in SysParamDao under the given
        // group. With no match the row is left as it was.
        SelectionItem id_card_type = SysParamDao.getInstance().getParamByCode("id_card_type", entity.getID_card_type());
        if (id_card_type != null) {
            setTextContent(mLonelyElders_base_IDCardType, id_card_type.getName());
        }
        setTextContent(mLonelyElders_base_IDCardNumber, entity.getID_number());
        setTextContent(mLonelyElders_base_community, entity.getGridName());
        setTextContent(mLonelyElders_base_birth, entity.getBirth());

        // The household address joins province, city, county and detail address with no separator,
        // skipping empty parts. For example, province "X" and address "Y" with the other two empty
        // give "XY". If all four are empty the result is empty, and setTextContent leaves the row
        // untouched.
        String hukouAddress = "";
        if (!StringUtils.isEmpty(entity.getHukou_province())) {
            hukouAddress = hukouAddress + entity.getHukou_province();
        }
        if (!StringUtils.isEmpty(entity.getHukou_city())) {
            hukouAddress = hukouAddress + entity.getHukou_city();
        }
        if (!StringUtils.isEmpty(entity.getHukou_county())) {
            hukouAddress = hukouAddress + entity.getHukou_county();
        }
        if (!StringUtils.isEmpty(entity.getHukou_address())) {
            hukouAddress = hukouAddress + entity.getHukou_address();
        }
        setTextContent(mLonelyElders_base_hukouAddress, hukouAddress);
        setTextContent(mLonelyElders_base_address, entity.getAddress());

        // The two yes/no fields fall back to the literal 否 when the code has no entry in the
        // true_false group. The other coded rows stay blank in that case.
        SelectionItem is_old_obj = SysParamDao.getInstance().getParamByCode("true_false", entity.getIs_old_obj());
        if (is_old_obj != null) {
            setTextContent(mLonelyElders_base_service_obj, is_old_obj.getName());
        } else {
            setTextContent(mLonelyElders_base_service_obj, "否");
        }
        SelectionItem is_retired = SysParamDao.getInstance().getParamByCode("true_false", entity.getIs_retired());
        if (is_retired != null) {
            setTextContent(mLonelyElders_base_is_retire, is_retired.getName());
        } else {
            setTextContent(mLonelyElders_base_is_retire, "否");
        }
        SelectionItem life_status = SysParamDao.getInstance().getParamByCode("life_status", entity.getLife_status());
        if (life_status != null) {
            setTextContent(mLonelyElders_base_living_condition, life_status.getName());
        }
        SelectionItem health_status = SysParamDao.getInstance().getParamByCode("health_status", entity.getHealth_status());
        if (health_status != null) {
            setTextContent(mLonelyElders_base_health_condition, health_status.getName());
        }
        // The description is written only when non-empty, like every other row here.
        setTextContent(mLonelyElders_base_description, entity.getDescription());
    }

    /**
     * Looks up item_content inside the given row on each call. Empty values are skipped, so a row
     * keeps its previous text or layout default instead of being cleared.
     */
    private void setTextContent(View contentView, String contentValue) {
        TextView contextView = (TextView) contentView.findViewById(R.id.item_content);
        if (!StringUtils.isEmpty(contentValue)) {
            contextView.setText(contentValue);
        }
    }

}
