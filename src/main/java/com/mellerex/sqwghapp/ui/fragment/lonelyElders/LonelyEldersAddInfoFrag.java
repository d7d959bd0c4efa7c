/*
 * Add and edit form for one record of an elderly person living alone, with its list of relatives'
 * contacts and the person's tags. In add mode the record gets a fresh id and one blank contact
 * row. In edit mode the tags are queried first, then the main record and its contacts are loaded
 * and shown. Saving runs a fixed chain in which each step starts only after the previous one
 * succeeds: delete the old tags, add a tag, insert or update the main record, update existing
 * contacts (edit mode only), insert new contacts, then finish the activity. Background threads
 * report to the UI thread through the shared handler, and the field status picks which branch
 * reads each message code. Every network step replaces mDialog, and the handler branch that
 * receives the result dismisses it.
 */
package com.mellerex.sqwghapp.ui.fragment.lonelyElders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.ChoicePopulationVo;
import com.mellerex.sqwghapp.entity.vo.LonelyEldersAddVo;
import com.mellerex.sqwghapp.entity.vo.LonelyEldersRelContactVo;
import com.mellerex.sqwghapp.entity.vo.LonelyEldersVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.ChoicePopulationActivity;
import com.mellerex.sqwghapp.ui.base.BaseFragment;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.LonelyEldersAddRelativesContactView;
import com.mellerex.sqwghapp.ui.widget.LonelyEldersTagView;
import com.mellerex.uiwidget.entity.Tag;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UUIDUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form fragment that keeps its state in fields. The save chain passes JSON between its steps
 * through mLonely_elders_json, mRelatives_content_json and mAddRelatives_content_json, so those
 * fields must be filled before DelAloneTagAsyncTask starts.
 */
public class LonelyEldersAddInfoFrag extends BaseFragment implements View.OnClickListener {

    //是否更新
    public static final int UPDATE_SUCCESS = 2;

    //更新亲属联系方式数据成功
    private static final int ADDRELATIVESCONTACT_SUBMIT_SUCCESS = 2;
    /**
     * The contact-step codes 2 and 3 share values with the edit-mode literals sent by
     * updateRelativesContact. The handler keeps them apart only through status: add mode reads 2
     * as contact insert success, edit mode reads it as contact update success.
     */
    private static final int ADDRELATIVESCONTACT_SUBMIT_FAIL = 3;
    //添加亲属联系方式数据成功
    private static final int EDITADDRELATIVESCONTACT_SUBMIT_SUCCESS = 4;

    //提交数据成功
    private static final int ADDLONELYELDERS_SUBMIT_SUCCESS = 0;
    /**
     * The main-record codes 0 and 1 are also the literals that updateLonelyElders sends in edit
     * mode. Both mean success or failure of the main-record step.
     */
    private static final int ADDLONELYELDERS_SUBMIT_FAIL = 1;

    // the fragment initialization parameters
    private static final String ARG_PARAM_STATUS = "status";
    private static final String ARG_PARAM_LONELY_ELDERS_ID = "LonelyEldersID";
    /**
     * Keys under which newInstance stores the mode and the two ids, and which onCreate reads back.
     */
    private static final String ARG_PARAM_POPULATION_ID = "PopulationID";

    private static final String ID_CARD_TYPE = "id_card_type";
    private static final String PARAM_HEALTH_STATUS = "health_status";
    /**
     * Parameter category codes passed to SysParamDao to look up code/name pairs for the ID type,
     * the health status spinner and the life status spinner.
     */
    private static final String PARAM_LIFE_STATUS = "life_status";

    private LinearLayout mLinearLayout;
    private Spinner mLonely_elders_idcardtype_spinner;

    /**
     * The main record being built. The checkbox listeners write is_old_obj and is_retired into it
     * as soon as the user toggles a box, and getEditTextData fills in the rest right before it is
     * serialised.
     */
    private LonelyEldersAddVo mLonelyEldersAddVo;

    /**
     * Either STATUS_ADD or STATUS_EDIT. It decides the tag rules, which save calls run, and how
     * the handler reads each message code. It stays STATUS_ADD when the fragment has no arguments.
     */
    private int status = STATUS_ADD;
    public static final int STATUS_ADD = 0;
    public static final int STATUS_EDIT = 1;

    private String lonelyEldersId;
    /**
     * Raw values from the arguments. onCreate copies them into mLonelyEldersId and mPopulationId,
     * and the rest of the class uses those copies.
     */
    private String populationId;

    private View mView = null;
    private String build_json = "";
    private ProgressDialog mProgressDialog = null;

    private Context mContext;
    private List<SelectionItem> mID_card_type_ListItem;
    private String mID_card_type_code;

    private TextView mTextView_idcardtype;
    private TextView mTextView_community;

    private View mLonely_elders_name;
    private View mLonely_elders_idcardtype;
    private View mLonely_elders_idcardnumber;
    private View mLonely_elders_community;
    private View mLonely_elders_birth;
    private View mLonely_elders_hukouaddress;
    private View mLonely_elders_address;
    private LinearLayout mLonely_elders_label;

    private ClickToRetractView mLonely_elders_add_title;
    private LinearLayout mLonely_elders_add_base_info;

    private View mLonely_elders_add_service_obj;
    private CheckBox mIsServiceObj_CheckBox;

    private View mLonely_elders_add_is_retire;
    private CheckBox mIsRetire_CheckBox;

    private View mLonely_elders_add_living_condition;
    private Spinner mLivingCondition_Spinner;
    //生活状况
    private List<SelectionItem> mLivingCondition_SelectionItem;
    private View mLonely_elders_add_health_condition;
    private Spinner mHealthCondition_Spinner;
    //健康状况
    private List<SelectionItem> mHealthCondition_SelectionItem;
    private View mLonely_elders_add_description;
    private EditText mEditText_description;

    //亲属联系方式布局

    private ClickToRetractView mLonely_elders_add_relatives_contact_title;
    private LinearLayout mLonely_elders_add_relatives_contact_info;
    /**
     * Contact rows added in this session. It starts with the blank row in add mode and grows with
     * each button click. getAddRelativesContentData serialises these rows for insertion.
     */
    private List<LonelyEldersAddRelativesContactView> mRelativesContactViewList = new ArrayList<>();
    /**
     * Contact records returned by the edit-mode load. onClick uses their count to number new rows.
     */
    private List<LonelyEldersRelContactVo> mLonelyEldersRelContactVoList = new ArrayList<>();
    /**
     * Views built from the loaded contact records. getRelativesContentData serialises these rows
     * for update.
     */
    private List<LonelyEldersAddRelativesContactView> mLonelyEldersRelContactViewList = new ArrayList<>();
    private Button mLonely_elders_add_relatives_contact_btn;

    private ProgressDialog mDialog;

    private List<LonelyEldersVo> mLonelyEldersVoList;
    private String mUseId;
    /**
     * Population id chosen through the picker in edit mode. When it is not empty, it wins over
     * mPopulationId for the saved record and for the new tag, and the tag delete targets both ids.
     */
    private String mSelPopulationId;
    /**
     * In edit mode this is the population id from the arguments. In add mode it is the id chosen
     * in the picker.
     */
    private String mPopulationId;
    /**
     * Comma-separated tag names shown in the tag view, for example "A,B,".
     * LonelyEldersTagView.setTagListFromSpritDot turns the string into Tag objects.
     */
    private String mLonelyElders_Tags = "";
    private ChoicePopulationVo mSelect_popu;

    private LonelyEldersTagView lonelyEldersTagView;
    private boolean tag_no_fist_time;
    private TextView mTextView_name;
    private ImageView mImageView_birth;
    private TextView mTextView_birth;
    private TextView mTextView_hukouaddress;
    private TextView mTextView_address;
    private TextView mTextView_ID_number;
    /**
     * Id of the main record. In add mode it is a UUID made in onCreate, and new contact rows are
     * tied to it before the record itself exists on the server.
     */
    private String mLonelyEldersId;

    private LonelyEldersVo entity;
    private HttpPageVo mLonelyEldersEntityVo;
    private HttpBasicVo mLonelyEldersRelContactVo;
    /**
     * Makes sure the main record is loaded only after the first successful tag query in edit mode.
     * Tag queries that follow a new picker choice only redraw the tags.
     */
    private boolean isFirst = true;

    private HttpBasicVo mLonelyEldersVo;
    private String mLonely_elders_json;//主体
    private String mRelatives_content_json;//更新的子体
    /**
     * Either an empty string (no rows with a name), "-1" (a row failed its own validation), or a
     * JSON object of row maps. The handler checks these fields for emptiness to decide whether the
     * chain goes on.
     */
    private String mAddRelatives_content_json;//新增的子体
    private SelectionItem mSelectionItem = null;
    private boolean mIsChange = false;

    private MenuItem mAction_edit;
    private MenuItem mAction_save;

    /**
     * Builds the fragment with its arguments in a Bundle so they survive re-creation. For
     * STATUS_ADD the id arguments may be null, because onCreate does not read them in that mode.
     */
    public static LonelyEldersAddInfoFrag newInstance(int status,String LonelyEldersId,String populationId) {
        LonelyEldersAddInfoFrag fragment = new LonelyEldersAddInfoFrag();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_STATUS, status);
        args.putString(ARG_PARAM_LONELY_ELDERS_ID,LonelyEldersId);
        args.putString(ARG_PARAM_POPULATION_ID,populationId);
        fragment.setArguments(args);
        return fragment;
    }

    public LonelyEldersAddInfoFrag() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            status = getArguments().getInt(ARG_PARAM_STATUS);
            lonelyEldersId = getArguments().getString(ARG_PARAM_LONELY_ELDERS_ID);
            populationId = getArguments().getString(ARG_PARAM_POPULATION_ID);
        }

        mContext = getActivity();
        setHasOptionsMenu(true);

        // Add mode creates the record id up front, so contact rows made in initView can carry it.
        // Edit mode takes both ids from the arguments.
        switch (status) {
            case STATUS_ADD:
                //新增时自动生成ID
                mLonelyEldersId = UUIDUtil.getUUID();
                break;
            case STATUS_EDIT:
                mLonelyEldersId = lonelyEldersId;
                mPopulationId = populationId;
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_add, menu);
        mAction_save = menu.findItem(R.id.menu_building_add_save);
        mAction_edit = menu.findItem(R.id.menu_building_add_edit);
        // The form opens editable, so only the save item is shown. The edit item stays hidden.
        mAction_edit.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
//      菜单栏的提交数据
        switch (item.getItemId()) {
            case R.id.menu_building_add_save:
                // Save first checks that a name is filled, then builds the main JSON and the
                // contact JSON. The server work is started only if no contact row returned the
                // "-1" validation failure. Returning false here stops without saving, and the row
                // that failed has already shown its own error.
                if(status == STATUS_ADD){
                    if (!judgeData()) return false;
                    mLonely_elders_json = getEditTextData();
                    //一条写入主次表的数据组成json
                    mAddRelatives_content_json = getAddRelativesContentData();//新增的子表
                    if(mAddRelatives_content_json.equals("-1")) {
                        return false;
                    }
                    // Starts the chain: delete the tags, then add a tag, then addLonelyElders.
                    // Nothing is sent to the server before this point.
                    new DelAloneTagAsyncTask().execute();
                }else if(status == STATUS_EDIT){
                    if (!judgeData()) return false;
                    mLonely_elders_json = getEditTextData();
                    //一条写入主次表的数据组成json
                    mRelatives_content_json = getRelativesContentData();//更新的子表
                    if(mRelatives_content_json.equals("-1")) {
                        return false;
                    }
                    mAddRelatives_content_json = getAddRelativesContentData();//新增的子表
                    if(mAddRelatives_content_json.equals("-1")) {
                        return false;
                    }

                    new DelAloneTagAsyncTask().execute();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_lonely_elders_add, container, false);

        AppContext appContext = (AppContext) mContext.getApplicationContext();
        // Login user id, sent as the creator or user field in the tag, main-record and contact
        // requests.
        mUseId = appContext.getLoginInfo().getId();

        mLonelyEldersAddVo = new LonelyEldersAddVo();
        //界面初始化
        initView();
        initNameData();
        // initView must run before initNameData and setNessaryInvisible, because both use the row
        // views that initView finds.
        setNessaryInvisible();

        // Add mode shows the single default tag at once. Edit mode shows nothing until the tag
        // query returns, and that query then starts the main-record load.
        switch (status) {
            case STATUS_ADD:
                //新增时的默认标签
                mLonelyElders_Tags = "孤寡老人";
                List<Tag> tagList = LonelyEldersTagView.setTagListFromSpritDot(mLonelyElders_Tags);
                lonelyEldersTagView = new LonelyEldersTagView(mContext, false, tagList, "");
                //标签层
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mLonely_elders_label.addView(lonelyEldersTagView, params);
                break;
            case STATUS_EDIT:
                new QueryTagByPopIdAsyncTask().execute(mPopulationId);
                break;
        }
        return mView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listeners are set here, after onCreateView has found the checkboxes. So setChecked
        // in setLonelyEldersEntityData, which runs later when the async load returns, also writes
        // into mLonelyEldersAddVo. A listener fires only when the checked state actually changes.
        mIsServiceObj_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    mLonelyEldersAddVo.setIs_old_obj("1");
                }else {
                    mLonelyEldersAddVo.setIs_old_obj("0");
                }
            }
        });

        mIsRetire_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    mLonelyEldersAddVo.setIs_retired("1");
                }else {
                    mLonelyEldersAddVo.setIs_retired("0");
                }
            }
        });
    }

    /**
     * Looks up every row view of the layout and wires the two collapsible sections to their
     * content groups. The rest of the class needs these references before it can use the rows.
     */
    private void initView() {
        //初始化孤寡老人信息控件
        mLonely_elders_name =mView.findViewById(R.id.frag_lonely_elders_add_name);
        mLonely_elders_idcardtype = mView.findViewById(R.id.frag_lonely_elders_add_idcardtype);
        mLonely_elders_idcardnumber = mView.findViewById(R.id.frag_lonely_elders_add_idcardnumber);
        mLonely_elders_community = mView.findViewById(R.id.frag_lonely_elders_add_community);
        mLonely_elders_birth = mView.findViewById(R.id.frag_lonely_elders_add_birth);
        mLonely_elders_hukouaddress = mView.findViewById(R.id.frag_lonely_elders_add_hukouaddress);
        mLonely_elders_address = mView.findViewById(R.id.frag_lonely_elders_add_address);
        mLonely_elders_label = (LinearLayout) mView.findViewById(R.id.frag_lonely_elders_add_label);

        mLonely_elders_add_title = (ClickToRetractView) mView.findViewById(R.id.frag_lonely_elders_add_title);
        mLonely_elders_add_base_info = (LinearLayout) mView.findViewById(R.id.frag_lonely_elders_add_base_info);
        mLonely_elders_add_title.setTitle("孤寡老人");
        mLonely_elders_add_title.setViewGroup(mLonely_elders_add_base_info);

        mLonely_elders_add_service_obj = mView.findViewById(R.id.frag_lonely_elders_add_service_obj);
        mLonely_elders_add_is_retire = mView.findViewById(R.id.frag_lonely_elders_add_is_retire);
        mLonely_elders_add_living_condition = mView.findViewById(R.id.frag_lonely_elders_add_living_condition);
        mLonely_elders_add_health_condition = mView.findViewById(R.id.frag_lonely_elders_add_health_condition);
        mLonely_elders_add_description = mView.findViewById(R.id.frag_lonely_elders_add_description);

        mLonely_elders_add_relatives_contact_title = (ClickToRetractView) mView.findViewById(R.id.frag_lonely_elders_add_relatives_contact_title);
        mLonely_elders_add_relatives_contact_info = (LinearLayout) mView.findViewById(R.id.frag_lonely_elders_add_relatives_contact_info);
        mLonely_elders_add_relatives_contact_title.setTitle("亲属联系方式");
        mLonely_elders_add_relatives_contact_title.setViewGroup(mLonely_elders_add_relatives_contact_info);
        // Only add mode starts with a blank contact row, numbered 0. In edit mode the rows come
        // from the server load in the handler.
        if(status == STATUS_ADD) {
            LonelyEldersAddRelativesContactView lonelyEldersAddRelativesContactView =
                    new LonelyEldersAddRelativesContactView(mContext, 0, mLonelyEldersId, "");
            mRelativesContactViewList.add(lonelyEldersAddRelativesContactView);
            mLonely_elders_add_relatives_contact_info.addView(lonelyEldersAddRelativesContactView);
        }
        mLonely_elders_add_relatives_contact_btn = (Button) mView.findViewById(R.id.frag_lonely_elders_add_relatives_contact_btn);
        mLonely_elders_add_relatives_contact_btn.setOnClickListener(this);

        initEditText();
    }

    /**
     * Gets the inner widgets of each row by the shared ids item_content, item_singlecheck and
     * item_spinner, and fills both spinners from system parameters.
     */
    private void initEditText() {
        mTextView_name = (TextView) mLonely_elders_name.findViewById(R.id.item_content);
        mTextView_name.setHint("请选择");
        mTextView_name.setBackgroundResource(R.drawable.spinner_background_arrow);
        //点击姓名选择人口
        mTextView_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChoicePopulationActivity.class);
                intent.putExtra("state", "LonelyElderState");
                startActivityForResult(intent, 1);
            }
        });
        mTextView_idcardtype = (TextView) mLonely_elders_idcardtype.findViewById(R.id.item_content);
        mTextView_ID_number = (TextView) mLonely_elders_idcardnumber.findViewById(R.id.item_content);
        mTextView_community = (TextView) mLonely_elders_community.findViewById(R.id.item_content);
        mTextView_birth = (TextView) mLonely_elders_birth.findViewById(R.id.item_content);
        mTextView_hukouaddress = (TextView) mLonely_elders_hukouaddress.findViewById(R.id.item_content);
        mTextView_hukouaddress.setSingleLine(false);
        mTextView_address = (TextView) mLonely_elders_address.findViewById(R.id.item_content);
        mTextView_address.setSingleLine(false);

        mIsServiceObj_CheckBox = (CheckBox) mLonely_elders_add_service_obj.findViewById(R.id.item_singlecheck);
        mIsRetire_CheckBox = (CheckBox) mLonely_elders_add_is_retire.findViewById(R.id.item_singlecheck);

        mLivingCondition_Spinner = (Spinner) mLonely_elders_add_living_condition.findViewById(R.id.item_spinner);
        mLivingCondition_SelectionItem = SysParamDao.getInstance().getParamListWithSeqByCode(PARAM_LIFE_STATUS);
        // The adapter is set only when the parameter list has items. With an empty list the
        // spinner has no selection, and getEditTextData then leaves the status field unset.
        if(null !=mLivingCondition_SelectionItem && 0 != mLivingCondition_SelectionItem.size()){
            UIHelper.setSpinnerAdaterWithDefGravatyRight(mLivingCondition_Spinner,mLivingCondition_SelectionItem,mContext,false);
        }

        mHealthCondition_Spinner = (Spinner) mLonely_elders_add_health_condition.findViewById(R.id.item_spinner);
        mHealthCondition_SelectionItem = SysParamDao.getInstance().getParamListWithSeqByCode(PARAM_HEALTH_STATUS);
        if(null !=mHealthCondition_SelectionItem && 0 != mHealthCondition_SelectionItem.size()){
            UIHelper.setSpinnerAdaterWithDefGravatyRight(mHealthCondition_Spinner,mHealthCondition_SelectionItem,mContext,false);
        }

        mEditText_description = (EditText) mLonely_elders_add_description.findViewById(R.id.item_content);
        mEditText_description.setSingleLine(false);
    }


    /**
     * Sets the visible label of each row view.
     */
    private void initNameData() {
        UIHelper.setViewNameConfig(mLonely_elders_name, "姓名");
        UIHelper.setViewNameConfig(mLonely_elders_idcardtype, "证件类型");
        UIHelper.setViewNameConfig(mLonely_elders_idcardnumber, "证件号码");
        UIHelper.setViewNameConfig(mLonely_elders_community, "所属社区");
        UIHelper.setViewNameConfig(mLonely_elders_birth, "出生日期");
        UIHelper.setViewNameConfig(mLonely_elders_hukouaddress, "户口地址");
        UIHelper.setViewNameConfig(mLonely_elders_address, "详细现住址");
        UIHelper.setViewNameConfig(mLonely_elders_add_service_obj, "居家养老服务对象");
        UIHelper.setViewNameConfig(mLonely_elders_add_is_retire, "是否退休");
        UIHelper.setViewNameConfig(mLonely_elders_add_living_condition, "生活状况");
        UIHelper.setViewNameConfig(mLonely_elders_add_health_condition, "健康状况");
        UIHelper.setViewNameConfig(mLonely_elders_add_description, "老人情况简要说明");
    }

    /**
     * Only the name is required. An empty name shows an inline error on the name field and focuses
     * it.
     */
    private boolean judgeData() {
        if (StringUtils.isEmpty(mTextView_name.getText().toString())){
            mTextView_name.setError(getString(R.string.error_null_lonely_elders_name));
            mTextView_name.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Copies ids, defaults and form values into mLonelyEldersAddVo and returns its JSON. It also
     * runs from isChange, so calling it has the side effect of updating the shared VO.
     */
    private String getEditTextData() {
        if (!StringUtils.isEmpty(mUseId))
            mLonelyEldersAddVo.setUserId(mUseId);
        if (!StringUtils.isEmpty(mLonelyEldersId))
            mLonelyEldersAddVo.setId(mLonelyEldersId);

        // A population chosen in edit mode replaces the original one. If neither id is set,
        // population_id keeps whatever it held before.
        if (!StringUtils.isEmpty(mSelPopulationId)){
            mLonelyEldersAddVo.setPopulation_id(mSelPopulationId);
        }else if (!StringUtils.isEmpty(mPopulationId)){
            mLonelyEldersAddVo.setPopulation_id(mPopulationId);
        }
//        居家养老服务对象 1-是。0-否
        if (StringUtils.isEmpty(mLonelyEldersAddVo.getIs_old_obj()))
            mLonelyEldersAddVo.setIs_old_obj("0");
//    是否退休1-是。0-否
        if (StringUtils.isEmpty(mLonelyEldersAddVo.getIs_retired()))
            mLonelyEldersAddVo.setIs_retired("0");

//        生活状况
        SelectionItem mSelectionItem = mLivingCondition_Spinner.getSelectedItem() == null ? null
                : SysParamDao.getInstance().getCodeByValue(PARAM_LIFE_STATUS,mLivingCondition_Spinner.getSelectedItem().toString());
        if (mSelectionItem != null)
            mLonelyEldersAddVo.setLife_status(mSelectionItem.getCode());
//        健康状况
        mSelectionItem = mHealthCondition_Spinner.getSelectedItem() == null ? null
                : SysParamDao.getInstance().getCodeByValue(PARAM_HEALTH_STATUS,mHealthCondition_Spinner.getSelectedItem().toString());
        if (mSelectionItem != null)
            mLonelyEldersAddVo.setHealth_status(mSelectionItem.getCode());
//        老人情况简要说明
        if (!StringUtils.isEmpty(mEditText_description.getText().toString()))
            mLonelyEldersAddVo.setDescription(mEditText_description.getText().toString());
        else
            mLonelyEldersAddVo.setDescription(null);

        return GSONUtils.objToJson(mLonelyEldersAddVo);
    }

    /**
     * Serialises the loaded (existing) contact rows as a map from string index to the row's field
     * map. Rows with an empty name are dropped first, so the indexes are renumbered. For example,
     * with three rows where the middle one has no name, the keys are "0" and "1". Returns "" when
     * no row is left, and "-1" as soon as one kept row fails its own judgeData.
     */
    private String getRelativesContentData() {
        Map<String, Object> mRelContentMap = new HashMap<>();
        List<LonelyEldersAddRelativesContactView> mCurrentViewList = new ArrayList<>();
        for (int i = 0; i < mLonelyEldersRelContactViewList.size(); i++) {
            LonelyEldersAddRelativesContactView currentView = mLonelyEldersRelContactViewList.get(i);
            if (StringUtils.isEmpty(currentView.getmLonely_elders_add_rel_name_content().getText().toString()))
                continue;
            mCurrentViewList.add(currentView);
        }
        if (mCurrentViewList.size() == 0) {
            return "";
        }
        for (int i = 0; i < mCurrentViewList.size(); i++) {
            LonelyEldersAddRelativesContactView relativesContactView = mCurrentViewList.get(i);
            if (!relativesContactView.judgeData()) {
                return "-1";
            }
            // Each row gives its own JSON. Parsing it back to a map lets all the rows be nested
            // inside one JSON object instead of joining strings.
            Map<String, Object> contentMap = (Map<String, Object>) GSONUtils.fromJson(relativesContactView.getRelContentData(),
                    new TypeToken<Map<String, Object>>() {
                    }.getType());
            mRelContentMap.put("" + i, contentMap);
        }

        return GSONUtils.objToJson(mRelContentMap);
    }

    /**
     * Same serialisation as getRelativesContentData, but over the rows added in this session. The
     * result is what addRelativesContact inserts.
     */
    private String getAddRelativesContentData() {
        Map<String, Object> mRelContentMap = new HashMap<>();
        List<LonelyEldersAddRelativesContactView> mCurrentViewList = new ArrayList<>();
        for (int i = 0; i < mRelativesContactViewList.size(); i++) {
            LonelyEldersAddRelativesContactView currentView = mRelativesContactViewList.get(i);
            if (StringUtils.isEmpty(currentView.getmLonely_elders_add_rel_name_content().getText().toString()))
                continue;
            mCurrentViewList.add(currentView);
        }
        if (mCurrentViewList.size() == 0) {
            return "";
        }
        for (int i = 0; i < mCurrentViewList.size(); i++) {
            LonelyEldersAddRelativesContactView relativesContactView = mCurrentViewList.get(i);
            if (!relativesContactView.judgeData()) {
                return "-1";
            }
            Map<String, Object> contentMap = (Map<String, Object>) GSONUtils.fromJson(relativesContactView.getRelContentData(),
                    new TypeToken<Map<String, Object>>() {
                    }.getType());
            mRelContentMap.put("" + i, contentMap);
        }

        return GSONUtils.objToJson(mRelContentMap);
    }

    /**
     * Marks only the name row as required. The other rows hide their required marker.
     */
    private void setNessaryInvisible() {
        UIHelper.setViewSignVisible(mLonely_elders_name);
        UIHelper.setViewSignInvisible(mLonely_elders_idcardtype);
        UIHelper.setViewSignInvisible(mLonely_elders_idcardnumber);
        UIHelper.setViewSignInvisible(mLonely_elders_community);
        UIHelper.setViewSignInvisible(mLonely_elders_birth);
        UIHelper.setViewSignInvisible(mLonely_elders_hukouaddress);
        UIHelper.setViewSignInvisible(mLonely_elders_address);
        UIHelper.setViewSignInvisible(mLonely_elders_add_service_obj);
        UIHelper.setViewSignInvisible(mLonely_elders_add_is_retire);
        UIHelper.setViewSignInvisible(mLonely_elders_add_living_condition);
        UIHelper.setViewSignInvisible(mLonely_elders_add_health_condition);
        UIHelper.setViewSignInvisible(mLonely_elders_add_description);
    }

    /**
     * Runs on the looper of the thread that creates the fragment. It receives the results of every
     * background step and moves the save chain forward. The same message code means different
     * steps depending on status, so the mode must not change while a chain is running.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (status) {
                case STATUS_ADD:
                    if (msg.what == ADDLONELYELDERS_SUBMIT_SUCCESS) {
                        mDialog.dismiss();
                        // After the main insert succeeds, contacts are inserted only if at least
                        // one row had a name. Otherwise the activity ends at once with RESULT_OK.
                        if (!StringUtils.isEmpty(mAddRelatives_content_json)) {
                            addRelativesContact();//添加新增的
                            return;
                        }
//                      没有亲属联系方式，直接返回页面
                        Intent intent = new Intent();
                        getActivity().setResult(Activity.RESULT_OK,intent);
                        ToastUtils.showToast(mContext, "提交成功..");
                        getActivity().finish();
                        return;
                    } else if (msg.what == ADDLONELYELDERS_SUBMIT_FAIL) {
                        mDialog.dismiss();
                        ToastUtils.showToast(mContext, "提交失败..");
                        return;
                    }else if (msg.what == ADDRELATIVESCONTACT_SUBMIT_SUCCESS) {
                        mDialog.dismiss();
                        Intent intent = new Intent();
                        getActivity().setResult(Activity.RESULT_OK,intent);
                        ToastUtils.showToast(mContext, "提交成功..");
                        getActivity().finish();
                        return;
                    }else if (msg.what == ADDRELATIVESCONTACT_SUBMIT_FAIL) {
                        mDialog.dismiss();
                        Intent intent = new Intent();
                        getActivity().setResult(Activity.RESULT_OK,intent);
                        ToastUtils.showToast(mContext, "提交亲属联系方式数据失败..");
                        getActivity().finish();
                        return;
                    }
                    break;
                case STATUS_EDIT:
                    // Only the load in getLonelyEldersEntityById sets obj, so a non-null obj marks
                    // the load result. The save steps send only what codes with a null obj.
                    if (msg.obj != null) {
                        List<?> items = (List<?>) msg.obj;
                        if (items.size() > 0) {
                            // Index 0 holds the main rows. There can be several rows, one for each
                            // tag of the same person.
                            mLonelyEldersVoList = (List<LonelyEldersVo>) items.get(0);
                            String tagStr = "";
                            for (int i = 0; i < mLonelyEldersVoList.size(); i++) {
                                if (null != mLonelyEldersVoList.get(i).getTag_name())
                                    tagStr += mLonelyEldersVoList.get(i).getTag_name() + ",";
                            }
                            // Removes the trailing comma from the joined tags. For example, tags
                            // "A" and "B" give "A,B," and then "A,B".
                            if (!StringUtils.isEmpty(tagStr))
                                tagStr = tagStr.substring(0, tagStr.length() - 1);
                            // The first row stands for the record, and its tag name is replaced by
                            // the joined names of all rows.
                            entity = mLonelyEldersVoList.get(0);
                            entity.setTag_name(tagStr);
                            setLonelyEldersEntityData();
                            // Index 1 exists only when the contact query returned at least one
                            // record. Each loaded contact gets a view numbered by its position and
                            // keyed by its server id.
                            if (items.size() == 2) {
                                mLonelyEldersRelContactVoList = (List<LonelyEldersRelContactVo>) items.get(1);
                                for (int i = 0; i < mLonelyEldersRelContactVoList.size(); i++) {
                                    LonelyEldersAddRelativesContactView relContactView =
                                            new LonelyEldersAddRelativesContactView(mContext, i, mLonelyEldersId,
                                                    mLonelyEldersRelContactVoList.get(i).getId());
                                    relContactView.setData(mLonelyEldersRelContactVoList.get(i));
                                    mLonely_elders_add_relatives_contact_info.addView(relContactView);
                                    mLonelyEldersRelContactViewList.add(relContactView);
                                }
                            }
                        }
                        mDialog.dismiss();
                    } else if (msg.what == -1) {
                        mDialog.dismiss();
                        ToastUtils.showToast(mContext, "获取失败..");
                    } else if (msg.what == 0) {
                        mDialog.dismiss();
                        if (!StringUtils.isEmpty(mRelatives_content_json)) {
                            updateRelativesContact();//先更新已有的子记录
                            return;
                        }else if (!StringUtils.isEmpty(mAddRelatives_content_json)) {
                            addRelativesContact();//为新增的子记录添加
                            return;
                        }
                        Intent intent = new Intent();
                        getActivity().setResult(Activity.RESULT_OK,intent);
                        ToastUtils.showToast(mContext, "更新成功..");
                        getActivity().finish();
                        return;
                    } else if (msg.what == 1) {
                        mDialog.dismiss();
                        ToastUtils.showToast(mContext, "更新失败..");
                        return;
                    } else if (msg.what == 2) {
                        mDialog.dismiss();
                        if (!StringUtils.isEmpty(mAddRelatives_content_json)) {
                            addRelativesContact();//为新增的子记录添加
                            return;
                        }
                        Intent intent = new Intent();
                        getActivity().setResult(Activity.RESULT_OK,intent);
                        ToastUtils.showToast(mContext, "更新成功..");
                        getActivity().finish();
                        return;
                    } else if (msg.what == 4) {
                        mDialog.dismiss();
                        Intent intent = new Intent();
                        getActivity().setResult(Activity.RESULT_OK,intent);
                        ToastUtils.showToast(mContext, "更新成功..");
                        getActivity().finish();
                        return;
                    } else if (msg.what == 3) {
                        mDialog.dismiss();
                        Intent intent = new Intent();
                        getActivity().setResult(Activity.RESULT_OK,intent);
                        ToastUtils.showToast(mContext, "更新亲属联系方式数据失败..");
                        getActivity().finish();
                        return;
                    }
                    break;
            }
        }
    };

    /**
     * Loads the main record and its contacts on a plain thread and posts a single message whose
     * obj is a list: [mainRows] or [mainRows, contacts]. The dialog is dismissed by the handler,
     * not here.
     */
    private void getLonelyEldersEntityById() {
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("正在加载数据...");
        mDialog.setCancelable(false);
        mDialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    Message message = Message.obtain();
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", mLonelyEldersId);
                    // The same record id is sent under both keys, so one JSON payload works for
                    // both queries.
                    map.put("aloneId", mLonelyEldersId);
                    //主体
                    mLonelyEldersEntityVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map),
                            "queryGglrPop");
                    //亲属联系方式
                    mLonelyEldersRelContactVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map),
                            "queryAloneRelation");
                    // Only the main query decides success. A failed contact query just leaves the
                    // contact list empty.
                    if (mLonelyEldersEntityVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        // The server dates are parsed with this pattern. Another pattern would
                        // make fromJson fail for the date fields.
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        //主体
                        List<LonelyEldersVo> mLonelyEldersVoList = gson.fromJson(mLonelyEldersEntityVo.getData(),
                                new TypeToken<List<LonelyEldersVo>>() {
                                }.getType());
                        //子体
                        List<LonelyEldersRelContactVo> mLonelyEldersRelContactVoList = new ArrayList<LonelyEldersRelContactVo>();
                        if (mLonelyEldersRelContactVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                            mLonelyEldersRelContactVoList = gson.fromJson(mLonelyEldersRelContactVo.getData(),
                                    new TypeToken<List<LonelyEldersRelContactVo>>() {
                                    }.getType());
                        }
                        if (mLonelyEldersVoList != null && mLonelyEldersVoList.size() > 0) {
                            List<Object> items = new ArrayList<Object>();
                            // The list has one or two items, which matches the handler's check
                            // that the size is 2.
                            if (mLonelyEldersRelContactVoList != null && mLonelyEldersRelContactVoList.size() > 0) {
                                items.add(mLonelyEldersVoList);
                                items.add(mLonelyEldersRelContactVoList);
                            } else {
                                items.add(mLonelyEldersVoList);
                            }
                            message.obj = items;
                            handler.sendMessage(message);
                        } else {
                            message.what = -1;
                            handler.sendMessage(message);
                        }
                    } else {
                        message.what = -1;
                        handler.sendMessage(message);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(-1);
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * New rows are numbered after all current rows. For example, in edit mode with two loaded
     * contacts and none added yet, the next row gets index 2. In add mode the first click gets 1,
     * after the blank row 0.
     */
    @Override
    public void onClick(View view) {
        if (view == mLonely_elders_add_relatives_contact_btn) {
            int num = mRelativesContactViewList.size() + mLonelyEldersRelContactVoList.size();
            LonelyEldersAddRelativesContactView lonelyEldersAddRelativesContactView =
                    new LonelyEldersAddRelativesContactView(mContext, num, mLonelyEldersId, "");
            mRelativesContactViewList.add(lonelyEldersAddRelativesContactView);
            mLonely_elders_add_relatives_contact_info.addView(lonelyEldersAddRelativesContactView);
        }
    }


    /**
     * Inserts the main record from mLonely_elders_json on a background thread, then reports
     * ADDLONELYELDERS_SUBMIT_SUCCESS or ADDLONELYELDERS_SUBMIT_FAIL to the handler. An exception
     * also reports failure.
     */
    private void addLonelyElders() {
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("正在提交孤寡老人数据...");
        mDialog.setCancelable(false);

        mDialog.show();
        new Thread() {

            @Override
            public void run() {
                try {
                    Message message = Message.obtain();
                    mLonelyEldersVo = EvaluateBll.insertData(mLonely_elders_json, "addAlone");
                    if (mLonelyEldersVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        message.what = ADDLONELYELDERS_SUBMIT_SUCCESS;
                    } else {
                        message.what = ADDLONELYELDERS_SUBMIT_FAIL;
                    }
                    handler.sendMessage(message);
                } catch (AppException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(ADDLONELYELDERS_SUBMIT_FAIL);

                }
            }
        }.start();
    }

    /**
     * Inserts the new contact rows from mAddRelatives_content_json on a background thread. It is
     * the last server step in both modes.
     */
    private void addRelativesContact() {
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("正在提交亲属联系方式数据...");
        mDialog.setCancelable(false);
        mDialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    Message message = Message.obtain();
//                    添加新的亲属联系方式
                    mLonelyEldersRelContactVo = EvaluateBll.insertDatasFromOneCode(
                            mAddRelatives_content_json, "addAloneRelation", mUseId);
//                    需要分两种情况判断状态
                    if (mLonelyEldersRelContactVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        // The success code depends on the mode: 2 in add mode, 4 in edit mode. In
                        // edit mode, 2 already means the update step finished, and reusing it here
                        // would start the insert again.
                        if (status == STATUS_ADD) {
                            message.what = ADDRELATIVESCONTACT_SUBMIT_SUCCESS;
                        }else if (status == STATUS_EDIT)
                            message.what = EDITADDRELATIVESCONTACT_SUBMIT_SUCCESS;
                    } else {
                        message.what = ADDRELATIVESCONTACT_SUBMIT_FAIL;
                    }
                    handler.sendMessage(message);
                } catch (AppException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(ADDRELATIVESCONTACT_SUBMIT_FAIL);
                }
            }
        }.start();
    }

    /**
     * Updates the main record from mLonely_elders_json. It sends 0 or 1, which the handler reads
     * in its edit branch.
     */
    private void updateLonelyElders() {
//        这个只判断了成功与不成功
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("正在更新孤寡老人数据...");
        mDialog.setCancelable(false);

        mDialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    Message message = Message.obtain();
                    mLonelyEldersVo = EvaluateBll.updateDataByQueryParam(mLonely_elders_json, "editAlone");
                    if (mLonelyEldersVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        message.what = 0;
                    } else {
                        message.what = 1;
                    }
                    handler.sendMessage(message);
                } catch (AppException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * Sends the loaded contact rows with the edit operation code through the same batch call used
     * for inserts. It reports 2 or 3.
     */
    private void updateRelativesContact() {
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("正在更新亲属联系方式数据...");
        mDialog.setCancelable(false);
        mDialog.show();
        new Thread() {

            @Override
            public void run() {
                try {
                    Message message = Message.obtain();
                    mLonelyEldersRelContactVo = EvaluateBll.insertDatasFromOneCode(
                            mRelatives_content_json, "editAloneRelation", mUseId);
                    if (mLonelyEldersRelContactVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        message.what = 2;
                    } else {
                        message.what = 3;
                    }
                    handler.sendMessage(message);
                } catch (AppException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }
        }.start();
    }

    /**
     * Fills the form from entity after an edit load. Empty values leave the row as it was, because
     * setTextContent skips them.
     */
    private void setLonelyEldersEntityData() {
        setTextContent(mLonely_elders_name, entity.getName());
        // The stored ID type is a code, and the form shows its display name.
        SelectionItem selectionItem = SysParamDao.getInstance().getParamByCode(ID_CARD_TYPE, entity.getID_card_type());
        if (selectionItem != null)
            setTextContent(mLonely_elders_idcardtype, selectionItem.getName());
        setTextContent(mLonely_elders_idcardnumber, entity.getID_number());
        setTextContent(mLonely_elders_community, entity.getGridName());
        setTextContent(mLonely_elders_birth, entity.getBirth());
        // The household address parts are joined with no separator, in the order province, city,
        // county, detail. Empty parts are skipped.
        String hukouAddress = "";
        if (!StringUtils.isEmpty(entity.getHukou_province()))
            hukouAddress += entity.getHukou_province();
        if (!StringUtils.isEmpty(entity.getHukou_city()))
            hukouAddress += entity.getHukou_city();
        if (!StringUtils.isEmpty(entity.getHukou_county()))
            hukouAddress += entity.getHukou_county();
        if (!StringUtils.isEmpty(entity.getHukou_address()))
            hukouAddress += entity.getHukou_address();
        setTextContent(mLonely_elders_hukouaddress, hukouAddress);
        setTextContent(mLonely_elders_address, entity.getAddress());
//        居家养老服务对象
        if (!StringUtils.isEmpty(entity.getIs_old_obj())) {
            SelectionItem is_old_obj = SysParamDao.getInstance().getParamByCode("true_false", entity.getIs_old_obj());
            if (null != is_old_obj){
//            0否 1是
                if (is_old_obj.getCode().equals("1"))
                    mIsServiceObj_CheckBox.setChecked(true);
                else mIsServiceObj_CheckBox.setChecked(false);
            }else {
                mIsServiceObj_CheckBox.setChecked(false);
            }
        }
//        退休
        if (!StringUtils.isEmpty(entity.getIs_retired())) {
            SelectionItem is_old_obj = SysParamDao.getInstance().getParamByCode("true_false", entity.getIs_retired());
            if (null != is_old_obj){
//            0否 1是
                if (is_old_obj.getCode().equals("1"))
                    mIsRetire_CheckBox.setChecked(true);
                else mIsRetire_CheckBox.setChecked(false);
            }else {
                mIsRetire_CheckBox.setChecked(false);
            }
        }
//        生活状况
        if (!StringUtils.isEmpty(entity.getLife_status())) {
            SelectionItem life_status = SysParamDao.getInstance().getParamByCode(PARAM_LIFE_STATUS, entity.getLife_status());
            if (life_status != null)
                UIHelper.setSpinnerSelection(mLivingCondition_Spinner,mLivingCondition_SelectionItem, life_status.getCode());
        }
//        健康状况
        if (!StringUtils.isEmpty(entity.getHealth_status())) {
            SelectionItem health_status = SysParamDao.getInstance().getParamByCode(PARAM_HEALTH_STATUS, entity.getHealth_status());
            if (health_status != null)
                UIHelper.setSpinnerSelection(mHealthCondition_Spinner,mHealthCondition_SelectionItem, health_status.getCode());
        }

        if (!StringUtils.isEmpty(entity.getDescription()))
            mEditText_description.setText(entity.getDescription());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs getEditTextData for its side effect of refreshing mLonelyEldersAddVo from the form,
     * then returns mIsChange.
     */
    public boolean isChange() {
        getEditTextData();
        return mIsChange;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker returns result code 1, not RESULT_OK, and the request code is not checked. So
        // any result with code 1 is read as a population choice.
        if (resultCode == 1) {
            mSelect_popu = (ChoicePopulationVo) data.getExtras().get("population");
            // The picked id goes to a different field in each mode: edit mode keeps the original
            // in mPopulationId, so the tag delete can target both ids. Either way, the tags of the
            // picked person are then queried and redrawn.
            if (status == STATUS_ADD){
                mPopulationId = mSelect_popu.getId();
                new QueryTagByPopIdAsyncTask().execute(mPopulationId);
            }else if (status == STATUS_EDIT){
                mSelPopulationId = mSelect_popu.getId();
                new QueryTagByPopIdAsyncTask().execute(mSelPopulationId);
            }
            mTextView_name.setText(mSelect_popu.getName());
            initPopuData();
        }

    }
    /**
     * Copies the picked person's details into the read-only rows. The birth date is shown as
     * year-month-day, and empty values leave the old text.
     */
    private void initPopuData() {
        if(!StringUtils.isEmpty(mSelect_popu.getID_card_type())){
            SelectionItem mSelectionItem = SysParamDao.getInstance().getParamByCode(ID_CARD_TYPE, mSelect_popu.getID_card_type());
            if (mSelectionItem != null)
                setTextContent(mLonely_elders_idcardtype, mSelectionItem.getName());
        }
        setTextContent(mLonely_elders_idcardnumber, mSelect_popu.getID_number());
        setTextContent(mLonely_elders_community, mSelect_popu.getGridName());
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        if (null != mSelect_popu.getBirth()){
            String format = sf.format(mSelect_popu.getBirth());
            setTextContent(mLonely_elders_birth, format);
        }
        setTextContent(mLonely_elders_hukouaddress, mSelect_popu.getHukou_address());
        setTextContent(mLonely_elders_address, mSelect_popu.getDetail_address());
    }
    /**
     * Sets the item_content text of a row, but only for a non-empty string, so null or "" keeps
     * the text that was there.
     */
    private void setTextContent(View view, String str) {
        TextView tv = (TextView) view.findViewById(R.id.item_content);
        if (!StringUtils.isEmpty(str))
            tv.setText(str);
    }

    //  新增标签
    public class AddAloneTagAsyncTask extends AsyncTask<Void,Void,HttpBasicVo> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected HttpBasicVo doInBackground(Void... strings) {
            // Second step of the save chain: posts one tag record with a new UUID, the population
            // id and the creator. If the call throws, the freshly built HttpBasicVo is returned,
            // and its response code decides the outcome.
            Map<String, Object> map = new HashMap<String, Object>();
            String generateId = UUIDUtil.getUUID();
            // Same precedence as in getEditTextData: the population picked in edit mode first,
            // then mPopulationId.
            String popId = !StringUtils.isEmpty(mSelPopulationId)?mSelPopulationId:mPopulationId;
            map.put("id", generateId);//uuid
            map.put("popId", popId);//人口id
            map.put("creator", mUseId);//用户id
            String json =  GSONUtils.objToJson(map);
            //返回
            HttpBasicVo mHttpBasicVo = new HttpBasicVo();
            try {
                mHttpBasicVo = EvaluateBll.insertData(json,  "addAloneTag");
            } catch (AppException e) {
                e.printStackTrace();
            }
            return mHttpBasicVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo mHttpBasicVo) {
            // Runs on the UI thread. Only a successful tag insert moves on to saving the main
            // record, and a failure stops the chain with a toast.
            if (mHttpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS){
                if (status==STATUS_ADD){
                    addLonelyElders();
                }else if (status==STATUS_EDIT){
                    updateLonelyElders();
                }
            }else{
                ToastUtils.showToast(mContext, "新增标签失败");
            }
        }
    }
    //  删除标签
    public class DelAloneTagAsyncTask extends AsyncTask<Void,Void,HttpBasicVo> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected HttpBasicVo doInBackground(Void... strings) {
            // First step of the save chain: removes tags for the affected population ids and the
            // current user. Each id is wrapped in single quotes and the ids are joined by commas.
            // For example, with "p1" and a picked "p2" the value is "'p1','p2'", and with no pick
            // it is "'p1'".
            Map<String, Object> map = new HashMap<String, Object>();
            if (!StringUtils.isEmpty(mSelPopulationId)){
                map.put("popIds", "'"+mPopulationId+"','"+mSelPopulationId+"'");//pop_ids
            }else{
                map.put("popIds", "'"+mPopulationId+"'");//pop_ids
            }
            //用户id
            map.put("userId", mUseId);
            String json =  GSONUtils.objToJson(map);
            //返回
            HttpBasicVo mHttpBasicVo = new HttpBasicVo();
            try {
                mHttpBasicVo = EvaluateBll.deleteById(json,  "delAloneTag");
            } catch (AppException e) {
                e.printStackTrace();
            }
            return mHttpBasicVo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo mHttpBasicVo) {
            // Only a successful delete starts the tag insert, so the tag is never added on top of
            // tags that were not removed.
            if (mHttpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS){
                new AddAloneTagAsyncTask().execute();
            }else{
                ToastUtils.showToast(mContext, "删除标签失败");
            }
        }
    }
    /**
     * Queries the tags of one population id, redraws the tag view and, on the first success in
     * edit mode, starts the main-record load. The dialog made here is dismissed before the load
     * makes its own.
     */
    public class QueryTagByPopIdAsyncTask extends AsyncTask<String,Void,HttpPageVo> {
        @Override
        protected void onPreExecute() {
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage("正在加载数据...");
            mDialog.setCancelable(false);
            mDialog.show();
        }
        @Override
        protected HttpPageVo doInBackground(String... strings) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("popId", strings[0]);
            String json =  GSONUtils.objToJson(map);
            //返回
            HttpPageVo mHttpBasicVo = new HttpPageVo();
            try {
                mHttpBasicVo = EvaluateBll.getComDbByQueryParam(json,  "queryTagByPopId");
            } catch (AppException e) {
                e.printStackTrace();
            }
            return mHttpBasicVo;
        }
        @Override
        protected void onPostExecute(HttpPageVo mHttpBasicVo) {
            mDialog.dismiss();
            // On a successful query the tag string is rebuilt from scratch, so tags from an
            // earlier pick do not remain.
            if (mHttpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS){
                mLonelyElders_Tags = "";
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                List<Map<String,String>> mPopu_TagList = gson.fromJson(mHttpBasicVo.getData(),
                        new TypeToken<List<Map<String,String>>>() {}.getType());
                String tag_name;
                // Add mode always shows the default tag, even with no server tags. Edit mode shows
                // only what the server returned.
                if (mPopu_TagList.size() > 0 || status==STATUS_ADD){
                    if (status==STATUS_ADD){
                        // The default tag goes first, and a server tag with the same name is
                        // skipped. For example, server tags "X" and the default name give the
                        // default name, then "X,".
                        mLonelyElders_Tags += "孤寡老人,";
                        for (int i = 0; i < mPopu_TagList.size(); i++) {
                            tag_name = mPopu_TagList.get(i).get("tag_name");
                            if (!StringUtils.isEmpty(tag_name) && !tag_name.equals("孤寡老人")){
                                mLonelyElders_Tags += tag_name+",";
                            }
                        }
                    }else if (status==STATUS_EDIT){
                        // Edit mode lists every non-empty tag name from the server in the order
                        // returned.
                        for (int i = 0; i < mPopu_TagList.size(); i++) {
                            tag_name = mPopu_TagList.get(i).get("tag_name");
                            if (!StringUtils.isEmpty(tag_name)){
                                mLonelyElders_Tags += tag_name+",";
                            }
                        }
                    }
                }
                //将标签显示出来
                if (!StringUtils.isEmpty(mLonelyElders_Tags)){
                    // The old tag view is removed first, so repeated queries replace the tags
                    // instead of adding a second view.
                    mLonely_elders_label.removeAllViews();
                    List<Tag> tagList = LonelyEldersTagView.setTagListFromSpritDot(mLonelyElders_Tags);
                    lonelyEldersTagView = new LonelyEldersTagView(mContext, false, tagList, "");
                    //标签层
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    mLonely_elders_label.addView(lonelyEldersTagView, params);
                }else{
                    // An empty tag string clears the tag area.
                    mLonely_elders_label.removeAllViews();
                }
                // isFirst is cleared before the load starts, so later picker choices never reload
                // the record and overwrite what the user has entered.
                if(status == STATUS_EDIT && isFirst){
                    isFirst = false;
                    getLonelyEldersEntityById();
                }
            }else{
                ToastUtils.showToast(mContext, "获取标签失败");
            }

        }
    }
    /**
     * Sets a fixed list of default tags in add mode and adds a tag view built from the tag string.
     * In edit mode it leaves mLonelyElders_Tags as it was.
     */
    public class getInfoBeforeAddAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            if(status == STATUS_ADD){
                //新增时的默认标签
                mLonelyElders_Tags = "孤寡老人,百岁老人,残疾人,吸毒人员";
            }else if (status == STATUS_EDIT){

            }
            return null;
        }
        @Override
        protected void onPostExecute(Void param) {
            // The view is added without clearing mLonely_elders_label first. An empty tag string
            // shows the tag failure toast instead.
            if (!StringUtils.isEmpty(mLonelyElders_Tags)){
                List<Tag> tagList = LonelyEldersTagView.setTagListFromSpritDot(mLonelyElders_Tags);
                lonelyEldersTagView = new LonelyEldersTagView(mContext, false, tagList, "");
                //标签层
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mLonely_elders_label.addView(lonelyEldersTagView, params);
            }else {
                ToastUtils.showToast(mContext, "获取标签失败");
            }
        }
    }
}
