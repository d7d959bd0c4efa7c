/*
 * Records a check on a key person. The user marks the person healthy or unhealthy, picks symptoms
 * from a tag grid, and chooses a handling suggestion and a person type; confirming then sends two
 * server calls. onCreate reads the "where" and "id" extras and the login and org identifiers from
 * AppContext, then runs initView, initData and initTags. initData loads and filters the three
 * option lists that initTags binds to the tag grid and the spinners, so it must come first.
 * getEditText validates the input, then starts addRecord, which inserts a check record, and
 * commitData, which updates the person. Only commitData's result drives the toast and the
 * navigation, which is chosen by "where".
 */
package com.mellerex.sqwghapp.ui.activity.yqCheck;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.uiwidget.utils.DensityUtil;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @描述: 重点人员核查
 */

public class YqKeyCheckActivity extends BaseFragmentActivity {

    private Context mContext;
    private String userId;
    /**
     * Taken from the "id" extra; sent as record_id in the inserted record and as id in the person
     * update.
     */
    private String populationId;
    private Button mUnsureBtn;
    private RadioGroup mHealthRg;
    private RadioButton mHealthRb;
    private RadioButton mUnhealthRb;
    private Spinner mSpinner;
    private EditText mEtRemarks;
    private LinearLayout mCheckStateLin;
    private Button mSureBtn;
    TagAdapter<SelectionItem> mTagsAdapter;
    private TagFlowLayout mTags;
    private LinearLayout mRemarkLL;
    /**
     * Routing key from the "where" extra. "clue", "clue_add" or anything else decides where the
     * screen goes after a successful commit.
     */
    private String mWhere;
    private LinearLayout mLin;
    private String mGridCode;
    private String appOrgId;
    private String roleId;
    private String orgRoleId;
    private Spinner mPopTypeSpinner;
    /**
     * Symptom options; the selected positions in the tag grid index straight into this list.
     */
    List<SelectionItem> mEventTags = new ArrayList<>();
    /**
     * "1" means healthy and "2" means unhealthy; only the two radio buttons' click listeners
     * change it.
     */
    private String check_health_state = "1";
    private String reason_remark;
    /**
     * Holds the code of the selected mSpinner item. Any value other than "1" raises check_status
     * from "2" to "3" in both requests.
     */
    private String check_health_sugg = "1";    //核查建议
    /**
     * Comma-joined symptom codes, built in getEditText only when the person is unhealthy.
     */
    private String check_symptom;
    /**
     * Stays "" until the person-type spinner reports a selection.
     */
    private String key_pop_type = "";
    private List<SelectionItem> mListType = new ArrayList<>();
    private List<SelectionItem> mListPopType = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yq_key_check);
        mContext = this;
        mWhere = getIntent().getStringExtra("where");
        populationId = getIntent().getStringExtra("id");
        userId = ((AppContext) getApplicationContext()).getLoginInfo().getId();
        mGridCode = ((AppContext) this.getApplication()).getOrgGridCode();
        appOrgId = ((AppContext) this.getApplication()).getOrgId();
        roleId = ((AppContext) this.getApplication()).getRoleId();
        orgRoleId = ((AppContext) this.getApplication()).getOrgRoleId();
        setTitle("重点人员核查");
        initView();
        initData();
        initTags();

    }

    /**
     * Loads the three option lists by parameter code, then strips one excluded code from two of
     * them. It must run before initTags, which builds the adapters from these lists.
     */
    private void initData() {
        mEventTags = SysParamDao.getInstance().getParamListWithSeqByCode("suikang_check_symptom");
        mListType = SysParamDao.getInstance().getParamListWithSeqByCode("zg_check_handle_sugg");
        mListPopType = SysParamDao.getInstance().getParamListWithSeqByCode("yqfk_keypop_type");
        //去掉编码为9的核查建议
        try {
            if (mListType.size() > 0) {
                // Iterating backward keeps removals from shifting entries not yet visited. For
                // example, codes [1, 9, 2] are checked at i=2 and kept, at i=1 and removed, at i=0
                // and kept, leaving [1, 2].
                for (int i = mListType.size() - 1; i >= 0; i--) {
                    SelectionItem skc = mListType.get(i);
                    if ("9".equals(skc.getCode())) {
                        mListType.remove(skc);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //去掉编码为k1的人员类型
        try {
            if (mListPopType.size() > 0) {
                for (int i = mListPopType.size() - 1; i >= 0; i--) {
                    SelectionItem skc = mListPopType.get(i);
                    if ("k1".equals(skc.getCode())) {
                        mListPopType.remove(skc);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        mHealthRg = (RadioGroup) findViewById(R.id.yq_health_rg);
        mHealthRb = (RadioButton) findViewById(R.id.yq_health_rb);
        mUnhealthRb = (RadioButton) findViewById(R.id.yq_unhealth_rb);
        mCheckStateLin = (LinearLayout) findViewById(R.id.yq_check_state_ll);
        mPopTypeSpinner = (Spinner) findViewById(R.id.key_pop_spinner);
        mSpinner = (Spinner) findViewById(R.id.item_spinner);
        mEtRemarks = (EditText) findViewById(R.id.remarks);
        mRemarkLL = (LinearLayout) findViewById(R.id.remarks_ll);
        mSureBtn = (Button) findViewById(R.id.yq_sure_btn);
        mUnsureBtn = (Button) findViewById(R.id.yq_unsure_btn);
        // The symptom section stays hidden until the unhealthy button is clicked, and clicking
        // healthy hides it again.
        mCheckStateLin.setVisibility(View.GONE);
        mTags = (TagFlowLayout) findViewById(R.id.yq_tags);
        mLin = (LinearLayout) findViewById(R.id.yq_symptom_ll);
        mUnhealthRb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mCheckStateLin.setVisibility(View.VISIBLE);
                check_health_state = "2";
            }
        });
        mHealthRb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mCheckStateLin.setVisibility(View.GONE);
                check_health_state = "1";
            }
        });
        mUnsureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getEditText();
            }
        });
        // This runs in onCreate, before layout, so the width read here is normally 0. The tag
        // views read mLin.getWidth() again each time they are built.
        mWidth = mLin.getWidth();

    }

    private int mWidth;

    /**
     * Binds the symptom grid to mEventTags and the two spinners to the filtered lists. Each
     * spinner listener stores the chosen item's code in the matching field.
     */
    private void initTags() {
        //流式
        mTagsAdapter = new TagAdapter<SelectionItem>(mEventTags) {
            @Override
            public View getView(FlowLayout parent, int position, SelectionItem parItem) {
                TextView tv = new TextView(mContext);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 10, 10);
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Each tag gets half the row width minus 14dp, which fits two tags per row. For
                // example, if 14dp converts to 42px, a 1080px row gives 498px per tag.
                params.width = (mLin.getWidth() / 2) - DensityUtil.dip2px(mContext, 14);
                tv.setLayoutParams(params);
                tv.setText(parItem.getName());
                tv.setBackgroundResource(R.drawable.yq_symptom_bg);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(14);
                tv.setTextColor(mContext.getResources().getColorStateList(R.drawable.yq_symptom_color));
                return tv;
            }
        };
        mTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return false;
            }
        });


        mTags.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Positions 0 and 1 are the two fever options and cannot both be chosen. Setting
                // the adapter again rebuilds the tags, which drops the whole selection, not just
                // the conflicting tag.
                if (selectPosSet.contains(0) && selectPosSet.contains(1)) { //发热37.5℃以下与发热37.5℃（含）以上不能同时选
                    ToastUtils.showToast(mContext, "发热37.5℃以下与发热37.5℃（含）以上不能同时选");
                    mTags.setAdapter(mTagsAdapter);
                }
            }
        });
        mTags.setAdapter(mTagsAdapter);

        // The item-selected listeners below use the position directly as an index into these
        // lists, so they rely on each spinner showing its list in the same order with no extra
        // rows.
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner, mListType, mContext, true);
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mPopTypeSpinner, mListPopType, mContext, true);


        mPopTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                key_pop_type = mListPopType.get(position).getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                check_health_sugg = mListType.get(position).getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Validates the input, then starts both submissions. When the person is healthy, the symptom
     * selection is ignored and check_symptom is left as it was; both requests then handle the
     * symptom field from check_health_state, not from this value.
     */
    private void getEditText() {
        Set<Integer> posList = mTags.getSelectedList();
        if (!"1".equals(check_health_state)) {
            if (posList.size() == 0) {
                ToastUtils.showToast(mContext, "请选择核实症状");
                return;
            }
            String mSign = "";
            for (Integer item : posList) {
                // The first code starts the string and later codes get a comma prefix. For
                // example, tags with codes A and B yield "A,B", in whatever order the set
                // iterates.
                if (StringUtils.isEmpty(mSign)) {
                    mSign = mEventTags.get(item).getCode();
                } else {
                    mSign = mSign + "," + mEventTags.get(item).getCode();
                }
            }
            check_symptom = mSign;
        }
        reason_remark = mEtRemarks.getText().toString();
        // check_health_sugg starts as "1" and only ever takes a selected item's code, so this
        // check fails only when that code is empty.
        if (StringUtils.isEmpty(check_health_sugg)) {
            ToastUtils.showToast(mContext, "请选择转归情况");
            return;
        }
        // Both background jobs are started back to back. addRecord shows no result message of its
        // own, so its outcome never reaches the user.
        addRecord();
        commitData();

    }

    /**
     * Inserts a new check record with a fresh random UUID as its id. It links the record to the
     * person through record_id and fills in the user, org, grid and role identifiers.
     */
    private void addRecord() {
        new ProgressLoading(mContext, false) {
            @Override
            protected void working() {
                Map<String, String> hparams = new HashMap<String, String>();
                hparams.put("id", UUIDUtil.getRandomUUID());
                hparams.put("creator", userId);
                hparams.put("userId", userId);
                hparams.put("user_id", userId);
                hparams.put("orgId", appOrgId);
                hparams.put("gridCode", mGridCode);
                hparams.put("orgRoleId", orgRoleId);
                hparams.put("roleId", roleId);
                hparams.put("check_channel", "app");
                hparams.put("record_id", populationId);
                hparams.put("form_type", "1");
                hparams.put("check_result", "1");
                hparams.put("check_health_state", check_health_state);
                hparams.put("reason_remark", reason_remark);
                hparams.put("check_status", "2");
                hparams.put("check_handle_sugg", check_health_sugg);
                hparams.put("keypop_type", key_pop_type);
                // Overwrites the "2" set above. For example, suggestion code "3" sends
                // check_status "3", while "1" keeps "2".
                if (!"1".equals(check_health_sugg)) {
                    hparams.put("check_status", "3");
                }
                // The symptom key is present only for an unhealthy check; a healthy record omits
                // it entirely.
                if (!"1".equals(check_health_state)) {
                    hparams.put("check_symptom", check_symptom);
                }

                String paramJson = GSONUtils.objToJson(hparams);
                HttpBasicVo vo = null;
                try {
                    vo = EvaluateBll.excuteDB(paramJson, "sbssInsertYqcheckRecord2");
                    // A nonzero response code reports failure, and so does an AppException.
                    if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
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
            }

            @Override
            protected void workFailued() {
                super.workFailued();
            }
        }.show();
    }

    /**
     * Updates the person with the same check fields, keyed by populationId. working reports
     * success whenever no AppException is thrown, so workSucessed must look at the response code
     * kept in vo before treating the check as done.
     */
    private void commitData() {
        new ProgressLoading(mContext, true) {
            private HttpBasicVo vo;

            @Override
            protected void working() {
                try {
                    Map<String, String> hparams = new HashMap<String, String>();
                    hparams.put("user_id", userId);
                    hparams.put("userId", userId);
                    hparams.put("id", populationId);
                    hparams.put("check_result", "1");
                    hparams.put("check_status", "2");
                    hparams.put("reason_remark", reason_remark);
                    hparams.put("check_health_state", check_health_state);
                    hparams.put("check_handle_sugg", check_health_sugg);
                    hparams.put("keypop_type", key_pop_type);
                    if (!"1".equals(check_health_sugg)) {
                        hparams.put("check_status", "3");
                    }
                    // A healthy check sends an empty symptom string rather than leaving the key
                    // out.
                    if ("1".equals(check_health_state)) {
                        hparams.put("check_symptom", "");
                    } else {
                        hparams.put("check_symptom", check_symptom);
                    }
                    String paramJson = GSONUtils.objToJson(hparams);
                    vo = EvaluateBll.excuteDB(paramJson, "suikangKeyPopCheck");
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
                    // "clue" returns result code 100 to the caller and closes this screen.
                    // "clue_add" and the default both set their list screen's static refFlag and
                    // then call pullStack with that screen's class name.
                    if ("clue".equals(mWhere)) {
                        YqKeyCheckActivity.this.setResult(100);
                        YqKeyCheckActivity.this.finish();
                    } else if ("clue_add".equals(mWhere)) {
                        YqClueListActivity.refFlag = true;
                        AppManager.getAppManager().pullStack(YqClueListActivity.class.getName());
                    } else {
                        YqKeyListActivity.refFlag = true;
                        AppManager.getAppManager().pullStack(YqKeyListActivity.class.getName());
                    }
                } else {
                    ToastUtils.showToast(mContext, "核查失败，请稍后重试");
                }
            }
        }.show();
    }


}
