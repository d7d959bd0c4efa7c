/*
 * Builds a form of marriage, spouse and birth-certificate fields for a population record, made
 * from reusable row layouts that each hold a name label plus either a text field, a date field
 * with a calendar icon, or a spinner. onCreateView finds the rows, binds the spinners to parameter
 * lists from SysParamDao and sets the labels, and onActivityCreated adds a listener that shows or
 * hides one section by marital status. Callers pass a RecurrentPopulationDetailVo to
 * setmPopulationEntity and then call setPopuMaritalData to fill the form, and they read the form
 * back through getRecurrent as a map of field keys to codes or text. The spinner lists are shared
 * state: values are shown as labels and turned back into codes by looking the shown label up
 * again. A nested AsyncTask fetches tag groups in the background and hands them to
 * ExtTagGroupVo.fillView with the fragment's view pager.
 */
package com.mellerex.sqwghapp.ui.fragment.recurrentPopulation;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.ExtTagBLL;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.ext.ExtTagGroupVo;
import com.mellerex.sqwghapp.entity.foundation.Population;
import com.mellerex.sqwghapp.entity.vo.RecurrentPopulationDetailVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.ESViewPager;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RecurrentPopulationAddMaritalFrag extends Fragment {
    /**
     * Bundle keys used by newInstance to write the arguments and by onCreate to read them back;
     * both sides must use the same constants.
     */
    private static final String ARG_PARAM_POPULATION_ID = "PopulationId";
    private static final String ARG_PARAM_STATUS = "status";
    private String mPopulationId;
    private int status;
    private HttpBasicVo vo;
    private JSONObject otherInfo;
    private Context mContext;
    private View mView;
    private ProgressDialog mProgressDialog;
    private ESViewPager mViewPager;

    /**
     * Row containers from the inflated layout, each wrapping a shared row layout; child views are
     * found inside them by the ids item_name, item_content, item_img and item_spinner, and
     * showDialog also compares them by identity to decide which date row to fill.
     */
    private View mRecurrent_marital_status, mRecurrent_marital_date, mRecurrent_marital_spouseName, mRecurrent_marital_spouseCardType, mRecurrent_marital_spouseCardNumber, mRecurrent_marital_spouseHukouAddress, mRecurrent_marital_birthCertificateType
            , mRecurrent_marital_birthCertificateNumber, mRecurrent_marital_birthCertificateValidDate, mRecurrent_marital_checkDate, mRecurrent_marital_contraceptionStatus
            , mRecurrent_marital_surgeryDate, mRecurrent_marital_surgeryPlace, mRecurrent_marital_preProductPeriod, mRecurrent_marital_reward, mRecurrent_marital_remarks, mRecurrent_marital_manageType, mRecurrent_marital_dealType, mRecurrent_marital_unMarital;

    /**
     * Spinners bound in initSpinner to the matching list fields below; getRecurrent reads their
     * selected labels, so every one must have an adapter before it is called.
     */
    private Spinner mSpinner_maritalStatus, mSpinner_spouseCardType, mSpinner_birthCertificateType, mSpinner_contraceptionStatus, mSpinner_manageType, mSpinner_dealType, mSpinner_surgeryPlace;
    private TextView mTextView_maritalDate, mTextView_perProductPeriod, mTextView_surgeryDate, mTextView_birthCertificateDate, mTextView_checkDate;
    private DatePickerDialog mDialog;
    private Calendar mCalendar;
    private ImageView mImageView_maritalDate, mImageView_perProductPeriod, mImageView_surgeryDate, mImageView_birthCertificateDate, mImageView_checkDate;
    private EditText mEditText_spouseName, mEditText_spouseCardNumber, mEditText_spouseHukouAdress, mEditText_birthCertificateNumber, mEditText_reward, mEditText_remarks;

    private String headImgPath;
    private ImageView mPopu_base_head_photo_img;

    /**
     * Record supplied from outside through setmPopulationEntity; setPopuMaritalData dereferences
     * it without a null check, so it must be set first.
     */
    private RecurrentPopulationDetailVo mPopulationEntity;
    private Population mPopuEntity;
    /**
     * Option lists backing the spinners. The index of a spinner position matches the index in its
     * list, so any insert, such as the placeholder added at index 0, shifts every position by one,
     * and the same list must be passed again when selecting by code.
     */
    private List<SelectionItem> mMaritalStatus_ListItem, mSpouseCardType_ListItem, mBirthCertificateType_ListItem, mContraceptionStatus_ListItem, mSurgeryPlace_ListItem, mManageType_ListItem, mDealType_ListItem;
    private BitmapManager mBitmapManager=null;

    public void setmPopulationEntity(RecurrentPopulationDetailVo mPopulationEntity) {
        this.mPopulationEntity = mPopulationEntity;
    }

    /**
     * Stores the id and status in the argument bundle rather than in fields, so the values are
     * restored by onCreate when the system recreates the fragment.
     */
    public static RecurrentPopulationAddMaritalFrag newInstance(String populationId, int status) {
        RecurrentPopulationAddMaritalFrag fragment = new RecurrentPopulationAddMaritalFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_POPULATION_ID, populationId);
        args.putInt(ARG_PARAM_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is taken as the context before the BitmapManager is built, because decoding
        // the loading image needs its resources; if the fragment is not attached, getActivity
        // returns null and this step fails.
        super.onCreate(savedInstanceState);
        mPopuEntity = new Population();
        mContext = getActivity();
        // Without arguments, such as when the fragment is created without newInstance,
        // mPopulationId stays null and status stays 0.
        if (getArguments() != null) {
            mPopulationId = getArguments().getString(ARG_PARAM_POPULATION_ID);
            status = getArguments().getInt(ARG_PARAM_STATUS);
        }
        mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.img_loading));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initView must find the row containers before initNameData and
        // initViewSign can use them, and the spinners it binds are needed by the listener added in
        // onActivityCreated.
        mView = inflater.inflate(R.layout.frag_recurrentpopulation_add_marital, container, false);
        initView();
        initNameData();
        initViewSign();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on every selection change, including the first selection after the adapter is set.
        // The shown label is looked up in the marital_status parameters; the section is hidden
        // when no entry matches, such as for a placeholder label, or when the code is "unmarried"
        // or "1", and it is shown for any other code.
        mSpinner_maritalStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SelectionItem selectionItem = SysParamDao.getInstance().getCodeByValue("marital_status", mSpinner_maritalStatus.getSelectedItem().toString());
                if (selectionItem == null || selectionItem.getCode().equals("unmarried") || selectionItem.getCode().equals("1")) {
                    mRecurrent_marital_unMarital.setVisibility(View.GONE);
                } else {
                    mRecurrent_marital_unMarital.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Child views are found inside each row container, so the rows must be found before
     * initEditText and initSpinner run.
     */
    private void initView() {
        mRecurrent_marital_status = mView.findViewById(R.id.recurrent_marital_add_status);
        mRecurrent_marital_date = mView.findViewById(R.id.recurrent_marital_add_date);
        mRecurrent_marital_spouseName = mView.findViewById(R.id.recurrent_marital_add_spouse_name);
        mRecurrent_marital_spouseCardType = mView.findViewById(R.id.recurrent_marital_add_spouse_cardtype);
        mRecurrent_marital_spouseCardNumber = mView.findViewById(R.id.recurrent_marital_add_spouse_cardnumber);
        mRecurrent_marital_spouseHukouAddress = mView.findViewById(R.id.recurrent_marital_add_spouse_hukou_address);
        mRecurrent_marital_birthCertificateType = mView.findViewById(R.id.recurrent_marital_add_birth_certificatetype);
        mRecurrent_marital_birthCertificateNumber = mView.findViewById(R.id.recurrent_marital_add_birth_certificatenum);
        mRecurrent_marital_birthCertificateValidDate = mView.findViewById(R.id.recurrent_marital_add_birth_certificatevalid);
        mRecurrent_marital_checkDate = mView.findViewById(R.id.recurrent_marital_add_checkdate);
        mRecurrent_marital_contraceptionStatus = mView.findViewById(R.id.recurrent_marital_add_contraception_status);
        mRecurrent_marital_surgeryDate = mView.findViewById(R.id.recurrent_marital_add_surgery_date);
        mRecurrent_marital_surgeryPlace = mView.findViewById(R.id.recurrent_marital_add_surgery_place);
        mRecurrent_marital_preProductPeriod = mView.findViewById(R.id.recurrent_marital_add_preproduct_period);
        mRecurrent_marital_reward = mView.findViewById(R.id.recurrent_marital_add_reward);
        mRecurrent_marital_manageType = mView.findViewById(R.id.recurrent_marital_add_managetype);
        mRecurrent_marital_dealType = mView.findViewById(R.id.recurrent_marital_add_dealtype);
        mRecurrent_marital_remarks = mView.findViewById(R.id.recurrent_marital_add_remarks);
        mRecurrent_marital_unMarital= mView.findViewById(R.id.recurrent_marital_add_no);
        initEditText();
        initSpinner();
        mPopu_base_head_photo_img = (ImageView) mView.findViewById(R.id.popu_base_head_photo);
    }


    /**
     * Four lists get a placeholder at index 0 with an empty code and are bound with initial
     * position 0, so they start on the placeholder. The marital status, manage type and deal type
     * lists get no placeholder here and are bound through the other UIHelper variant with the flag
     * true; clearJudge later adds their placeholders.
     */
    private void initSpinner() {
        mMaritalStatus_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("marital_status");
        mSpouseCardType_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("id_card_type");
        // The insert changes the list returned by the DAO, so this list and the spinner adapter
        // both hold the placeholder at position 0.
        mSpouseCardType_ListItem.add(0, new SelectionItem("", "请选择", ""));
        mBirthCertificateType_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("birth_certificate_type");
        mBirthCertificateType_ListItem.add(0, new SelectionItem("", "请选择", ""));
        mContraceptionStatus_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("contraception_status");
        mContraceptionStatus_ListItem.add(0, new SelectionItem("", "请选择", ""));
        mSurgeryPlace_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("operate_place");
        mSurgeryPlace_ListItem.add(0, new SelectionItem("", "请选择", ""));
        mManageType_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("migrant_pop_type");
        mDealType_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("deal_type");
        mSpinner_maritalStatus = (Spinner) mRecurrent_marital_status.findViewById(R.id.item_spinner);
        mSpinner_spouseCardType = (Spinner) mRecurrent_marital_spouseCardType.findViewById(R.id.item_spinner);
        mSpinner_birthCertificateType = (Spinner) mRecurrent_marital_birthCertificateType.findViewById(R.id.item_spinner);
        mSpinner_contraceptionStatus = (Spinner) mRecurrent_marital_contraceptionStatus.findViewById(R.id.item_spinner);
        mSpinner_surgeryPlace = (Spinner) mRecurrent_marital_surgeryPlace.findViewById(R.id.item_spinner);
        mSpinner_manageType = (Spinner) mRecurrent_marital_manageType.findViewById(R.id.item_spinner);
        mSpinner_dealType = (Spinner) mRecurrent_marital_dealType.findViewById(R.id.item_spinner);
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_maritalStatus, mMaritalStatus_ListItem, mContext, true);
        UIHelper.setSpinnerAdaterGravatyRight(mSpinner_spouseCardType, mSpouseCardType_ListItem, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpinner_birthCertificateType, mBirthCertificateType_ListItem, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpinner_contraceptionStatus, mContraceptionStatus_ListItem, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpinner_surgeryPlace, mSurgeryPlace_ListItem, mContext, 0);
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_manageType, mManageType_ListItem, mContext, true);
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_dealType, mDealType_ListItem, mContext, true);


    }

    /**
     * Each date row gets a calendar icon; only a tap on the icon opens the picker, and the chosen
     * date is written into the row's item_content view. The right padding of 10 keeps the date
     * text away from the icon.
     */
    private void initEditText() {
        mEditText_spouseName = (EditText) mRecurrent_marital_spouseName.findViewById(R.id.item_content);
        mEditText_spouseCardNumber = (EditText) mRecurrent_marital_spouseCardNumber.findViewById(R.id.item_content);
        mEditText_spouseHukouAdress = (EditText) mRecurrent_marital_spouseHukouAddress.findViewById(R.id.item_content);
        mEditText_birthCertificateNumber = (EditText) mRecurrent_marital_birthCertificateNumber.findViewById(R.id.item_content);
        mEditText_reward = (EditText) mRecurrent_marital_reward.findViewById(R.id.item_content);
        mEditText_remarks = (EditText) mRecurrent_marital_remarks.findViewById(R.id.item_content);
        mTextView_maritalDate = (TextView) mRecurrent_marital_date.findViewById(R.id.item_content);
        mImageView_maritalDate = (ImageView) mRecurrent_marital_date.findViewById(R.id.item_img);
        mImageView_maritalDate.setImageResource(R.drawable.ic_calendar);
        mTextView_maritalDate.setPadding(0, 0, 10, 0);
        // Passes the row container rather than the text view, because showDialog matches the
        // container by identity to decide which row receives the date.
        mImageView_maritalDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(mRecurrent_marital_date);
            }
        });

        mTextView_checkDate = (TextView) mRecurrent_marital_checkDate.findViewById(R.id.item_content);
        mImageView_checkDate = (ImageView) mRecurrent_marital_checkDate.findViewById(R.id.item_img);
        mImageView_checkDate.setImageResource(R.drawable.ic_calendar);
        mTextView_checkDate.setPadding(0, 0, 10, 0);
        mImageView_checkDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(mRecurrent_marital_checkDate);
            }
        });

        mTextView_birthCertificateDate = (TextView) mRecurrent_marital_birthCertificateValidDate.findViewById(R.id.item_content);
        mImageView_birthCertificateDate = (ImageView) mRecurrent_marital_birthCertificateValidDate.findViewById(R.id.item_img);
        mImageView_birthCertificateDate.setImageResource(R.drawable.ic_calendar);
        mTextView_birthCertificateDate.setPadding(0, 0, 10, 0);
        mImageView_birthCertificateDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(mRecurrent_marital_birthCertificateValidDate);
            }
        });

        mTextView_surgeryDate = (TextView) mRecurrent_marital_surgeryDate.findViewById(R.id.item_content);
        mImageView_surgeryDate = (ImageView) mRecurrent_marital_surgeryDate.findViewById(R.id.item_img);
        mImageView_surgeryDate.setImageResource(R.drawable.ic_calendar);
        mTextView_surgeryDate.setPadding(0, 0, 10, 0);
        mImageView_surgeryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(mRecurrent_marital_surgeryDate);
            }
        });

        mTextView_perProductPeriod = (TextView) mRecurrent_marital_preProductPeriod.findViewById(R.id.item_content);
        mImageView_perProductPeriod = (ImageView) mRecurrent_marital_preProductPeriod.findViewById(R.id.item_img);
        mImageView_perProductPeriod.setImageResource(R.drawable.ic_calendar);
        mTextView_perProductPeriod.setPadding(0, 0, 10, 0);
        mImageView_perProductPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(mRecurrent_marital_preProductPeriod);
            }
        });
    }

    /**
     * Labels are written by setViewNameConfig into each row's item_name view; the manage type row
     * is the only spinner row labelled here whose marker initViewSign leaves visible, together
     * with the status and deal type rows.
     */
    private void initNameData() {
        setViewNameConfig(mRecurrent_marital_status, "婚姻状况");
        setViewNameConfig(mRecurrent_marital_date, "结婚日期");
        setViewNameConfig(mRecurrent_marital_spouseName, "配偶姓名");
        setViewNameConfig(mRecurrent_marital_spouseCardType, "配偶证件类型");
        setViewNameConfig(mRecurrent_marital_spouseCardNumber, "配偶证件号码");
        setViewNameConfig(mRecurrent_marital_spouseHukouAddress, "配偶户籍地址");
        setViewNameConfig(mRecurrent_marital_birthCertificateType, "计生证持证类型");
        setViewNameConfig(mRecurrent_marital_birthCertificateNumber, "计生号码");
        setViewNameConfig(mRecurrent_marital_checkDate, "验证日期");
        setViewNameConfig(mRecurrent_marital_birthCertificateValidDate, "计生证有效日期");
        setViewNameConfig(mRecurrent_marital_contraceptionStatus, "避孕节育情况");
        setViewNameConfig(mRecurrent_marital_surgeryDate, "手术日期");
        setViewNameConfig(mRecurrent_marital_surgeryPlace, "手术地点");
        setViewNameConfig(mRecurrent_marital_preProductPeriod, "预产期");
        setViewNameConfig(mRecurrent_marital_reward, "奖惩情况");
        setViewNameConfig(mRecurrent_marital_manageType, "管理类型");
        setViewNameConfig(mRecurrent_marital_dealType, "办理类型");
        setViewNameConfig(mRecurrent_marital_remarks, "备注");
    }

    /**
     * Hides the marker on every row except marital status, manage type and deal type; clearJudge
     * later hides those three as well.
     */
    private void initViewSign() {
        UIHelper.setViewSignInvisible(mRecurrent_marital_date);
        UIHelper.setViewSignInvisible(mRecurrent_marital_spouseName);
        UIHelper.setViewSignInvisible(mRecurrent_marital_spouseCardType);
        UIHelper.setViewSignInvisible(mRecurrent_marital_spouseCardNumber);
        UIHelper.setViewSignInvisible(mRecurrent_marital_spouseHukouAddress);
        UIHelper.setViewSignInvisible(mRecurrent_marital_birthCertificateType);
        UIHelper.setViewSignInvisible(mRecurrent_marital_birthCertificateNumber);
        UIHelper.setViewSignInvisible(mRecurrent_marital_checkDate);
        UIHelper.setViewSignInvisible(mRecurrent_marital_birthCertificateValidDate);
        UIHelper.setViewSignInvisible(mRecurrent_marital_contraceptionStatus);
        UIHelper.setViewSignInvisible(mRecurrent_marital_surgeryDate);
        UIHelper.setViewSignInvisible(mRecurrent_marital_surgeryPlace);
        UIHelper.setViewSignInvisible(mRecurrent_marital_preProductPeriod);
        UIHelper.setViewSignInvisible(mRecurrent_marital_reward);
        UIHelper.setViewSignInvisible(mRecurrent_marital_remarks);
    }


    /**
     * Always returns a map with the same 18 keys, 7 from spinners and 11 from text fields, and
     * never leaves a value null, so a missing answer is sent as an empty string. Spinner values
     * are turned from the shown label back into a code by a lookup in the matching parameter
     * group; if the lookup returns null, as for a label with no match, the key gets an empty
     * string. Each spinner must have a selected item, or toString on it fails.
     */
    public Map<String, String> getRecurrent() {
        Map<String, String> recurrentMap = new HashMap<String, String>();
        // The lookup group must be the same one used to fill the spinner in initSpinner, or labels
        // will not match and the code will be empty.
        SelectionItem selectionMaritalStatus = SysParamDao.getInstance().getCodeByValue("marital_status", mSpinner_maritalStatus.getSelectedItem().toString());
        if (selectionMaritalStatus != null) {
            recurrentMap.put("maritalStatus", selectionMaritalStatus.getCode());
        } else {
            recurrentMap.put("maritalStatus", "");
        }
        SelectionItem SelectionSpouseCardType = SysParamDao.getInstance().getCodeByValue("id_card_type", mSpinner_spouseCardType.getSelectedItem().toString());
        if (SelectionSpouseCardType != null) {
            recurrentMap.put("spouseCardType", SelectionSpouseCardType.getCode());
        } else {
            recurrentMap.put("spouseCardType", "");
        }
        SelectionItem selectionBirthCertificateType = SysParamDao.getInstance().getCodeByValue("birth_certificate_type", mSpinner_birthCertificateType.getSelectedItem().toString());
        if (selectionBirthCertificateType != null) {
            recurrentMap.put("birthCertificateType", selectionBirthCertificateType.getCode());
        } else {
            recurrentMap.put("birthCertificateType", "");
        }
        SelectionItem selectionContaceptionStatus = SysParamDao.getInstance().getCodeByValue("contraception_status", mSpinner_contraceptionStatus.getSelectedItem().toString());
        if (selectionContaceptionStatus != null) {
            recurrentMap.put("contraceptionStatus", selectionContaceptionStatus.getCode());
        } else {
            recurrentMap.put("contraceptionStatus", "");
        }
        // The manage type spinner is filled from migrant_pop_type, so that same group is used for
        // the lookup here even though the key is manageType.
        SelectionItem selectionManageType = SysParamDao.getInstance().getCodeByValue("migrant_pop_type", mSpinner_manageType.getSelectedItem().toString());
        if (selectionManageType != null) {
            recurrentMap.put("manageType", selectionManageType.getCode());
        } else {
            recurrentMap.put("manageType", "");
        }
        SelectionItem selectionSurgeryPlace = SysParamDao.getInstance().getCodeByValue("operate_place", mSpinner_surgeryPlace.getSelectedItem().toString());
        if (selectionSurgeryPlace != null) {
            recurrentMap.put("surgeryPlace", selectionSurgeryPlace.getCode());
        } else {
            recurrentMap.put("surgeryPlace", "");
        }
        SelectionItem selectionDealType = SysParamDao.getInstance().getCodeByValue("deal_type", mSpinner_dealType.getSelectedItem().toString());
        if (selectionDealType != null) {
            recurrentMap.put("dealType", selectionDealType.getCode());
        } else {
            recurrentMap.put("dealType", "");
        }
        // Dates are sent as written by showDialog or setPopuMaritalData, with no reformatting, so
        // a date picked in the dialog appears in the map without zero padding.
        if (!StringUtils.isEmpty(mTextView_maritalDate.getText().toString())) {
            recurrentMap.put("marryDate", mTextView_maritalDate.getText().toString());
        } else {
            recurrentMap.put("marryDate", "");
        }
        if (!StringUtils.isEmpty(mEditText_spouseName.getText().toString())) {
            recurrentMap.put("spouseName", mEditText_spouseName.getText().toString());
        } else {
            recurrentMap.put("spouseName", "");
        }
        if (!StringUtils.isEmpty(mEditText_spouseCardNumber.getText().toString())) {
            recurrentMap.put("spouseCardNumber", mEditText_spouseCardNumber.getText().toString());
        } else {
            recurrentMap.put("spouseCardNumber", "");
        }
        if (!StringUtils.isEmpty(mEditText_spouseHukouAdress.getText().toString())) {
            recurrentMap.put("spouseHukouAddress", mEditText_spouseHukouAdress.getText().toString());
        } else {
            recurrentMap.put("spouseHukouAddress", "");
        }
        if (!StringUtils.isEmpty(mEditText_birthCertificateNumber.getText().toString())) {
            recurrentMap.put("birthCertificateNumber", mEditText_birthCertificateNumber.getText().toString());
        } else {
            recurrentMap.put("birthCertificateNumber", "");
        }
        if (!StringUtils.isEmpty(mTextView_checkDate.getText().toString())) {
            recurrentMap.put("checkDate", mTextView_checkDate.getText().toString());
        } else {
            recurrentMap.put("checkDate", "");
        }
        if (!StringUtils.isEmpty(mTextView_birthCertificateDate.getText().toString())) {
            recurrentMap.put("birthCertificateValidDate", mTextView_birthCertificateDate.getText().toString());
        } else {
            recurrentMap.put("birthCertificateValidDate", "");
        }
        if (!StringUtils.isEmpty(mTextView_surgeryDate.getText().toString())) {
            recurrentMap.put("surgeryDate", mTextView_surgeryDate.getText().toString());
        } else {
            recurrentMap.put("surgeryDate", "");
        }
        if (!StringUtils.isEmpty(mTextView_perProductPeriod.getText().toString())) {
            recurrentMap.put("preProductPeriod", mTextView_perProductPeriod.getText().toString());
        } else {
            recurrentMap.put("preProductPeriod", "");
        }
        // The reward row's text is sent under the key rewardPunish, which matches the getter
        // setPopuMaritalData uses to fill it.
        if (!StringUtils.isEmpty(mEditText_reward.getText().toString())) {
            recurrentMap.put("rewardPunish", mEditText_reward.getText().toString());
        } else {
            recurrentMap.put("rewardPunish", "");
        }

        if (!StringUtils.isEmpty(mEditText_remarks.getText().toString())) {
            recurrentMap.put("remarks", mEditText_remarks.getText().toString());
        } else {
            recurrentMap.put("remarks", "");
        }

        return recurrentMap;

    }

    /**
     * An empty or null name leaves the label from the layout unchanged.
     */
    private void setViewNameConfig(View view, String name) {
        TextView nameView = (TextView) view.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(name)) {
            nameView.setText(name);
        }
    }

    /**
     * Fills the form from mPopulationEntity, so setmPopulationEntity must have been called and the
     * view must already exist. Empty text values are skipped, so they never clear text already in
     * a field. Spinners are set only for non-null codes, by finding the code in the same list the
     * adapter holds; selecting marital status this way also triggers the listener that shows or
     * hides the section.
     */
    public void setPopuMaritalData() {

        if (!StringUtils.isEmpty(mPopulationEntity.getMarryDate())) {
            setTextContent(mRecurrent_marital_date, mPopulationEntity.getMarryDate());
        }
        if (!StringUtils.isEmpty(mPopulationEntity.getSpouseName())) {
            setTextContent(mRecurrent_marital_spouseName, mPopulationEntity.getSpouseName());
        }
        if (!StringUtils.isEmpty(mPopulationEntity.getSpouseCardNumber())) {
            setTextContent(mRecurrent_marital_spouseCardNumber, mPopulationEntity.getSpouseCardNumber());
        }
        if (!StringUtils.isEmpty(mPopulationEntity.getSpouseHukouAddress())) {
            setTextContent(mRecurrent_marital_spouseHukouAddress, mPopulationEntity.getSpouseHukouAddress());
        }
        if (!StringUtils.isEmpty(mPopulationEntity.getBirthCertificateNumber())) {
            setTextContent(mRecurrent_marital_birthCertificateNumber, mPopulationEntity.getBirthCertificateNumber());
        }
        if (!StringUtils.isEmpty(mPopulationEntity.getCheckDate())) {
            setTextContent(mRecurrent_marital_checkDate, mPopulationEntity.getCheckDate());
        }
        if (!StringUtils.isEmpty(mPopulationEntity.getBirthCertificateValidDate())) {
            setTextContent(mRecurrent_marital_birthCertificateValidDate, mPopulationEntity.getBirthCertificateValidDate());
        }
        if (!StringUtils.isEmpty(mPopulationEntity.getSurgeryDate())) {
            setTextContent(mRecurrent_marital_surgeryDate, mPopulationEntity.getSurgeryDate());
        }
        if (!StringUtils.isEmpty(mPopulationEntity.getPreProductPeriod())) {
            setTextContent(mRecurrent_marital_preProductPeriod, mPopulationEntity.getPreProductPeriod());
        }
        if (!StringUtils.isEmpty(mPopulationEntity.getRewardPunish())) {
            setTextContent(mRecurrent_marital_reward, mPopulationEntity.getRewardPunish());
        }
        if (!StringUtils.isEmpty(mPopulationEntity.getRemarks())) {
            setTextContent(mRecurrent_marital_remarks, mPopulationEntity.getRemarks());
        }
        if (mPopulationEntity.getMaritalStatus() != null) {
            UIHelper.setSpinnerSelectionByCode(mSpinner_maritalStatus, mMaritalStatus_ListItem, mPopulationEntity.getMaritalStatus());
        }
        if (mPopulationEntity.getSpouseCardType() != null) {
            UIHelper.setSpinnerSelectionByCode(mSpinner_spouseCardType, mSpouseCardType_ListItem, mPopulationEntity.getSpouseCardType());
        }
        if (mPopulationEntity.getBirthCertificateType() != null) {
            UIHelper.setSpinnerSelectionByCode(mSpinner_birthCertificateType, mBirthCertificateType_ListItem, mPopulationEntity.getBirthCertificateType());
        }
        if (mPopulationEntity.getContraceptionStatus() != null) {
            UIHelper.setSpinnerSelectionByCode(mSpinner_contraceptionStatus, mContraceptionStatus_ListItem, mPopulationEntity.getContraceptionStatus());
        }
        if (mPopulationEntity.getManageType() != null) {
            UIHelper.setSpinnerSelectionByCode(mSpinner_manageType, mManageType_ListItem, mPopulationEntity.getManageType());
        }
        if (mPopulationEntity.getDealType() != null) {
            UIHelper.setSpinnerSelectionByCode(mSpinner_dealType, mDealType_ListItem, mPopulationEntity.getDealType());
        }
        if (mPopulationEntity.getSurgeryPlace() != null) {
            UIHelper.setSpinnerSelectionByCode(mSpinner_surgeryPlace, mSurgeryPlace_ListItem, mPopulationEntity.getSurgeryPlace());
        }
    }

    /**
     * Like setViewNameConfig, empty content is ignored, so this cannot be used to clear a field.
     */
    private void setTextContent(View view, String content) {
        TextView contentView = (TextView) view.findViewById(R.id.item_content);
        if (!StringUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

    /**
     * Puts an empty-code placeholder at index 0 of the three lists that had none, rebinds those
     * spinners starting on position 0, and hides their markers, so no value is chosen by default.
     * Each call inserts another placeholder, so it is meant to run once per view after
     * initSpinner; after it, setPopuMaritalData still works because it searches the same lists.
     */
    public void clearJudge() {
        mMaritalStatus_ListItem.add(0, new SelectionItem("", "请选择", ""));
        mManageType_ListItem.add(0, new SelectionItem("", "请选择", ""));
        mDealType_ListItem.add(0, new SelectionItem("", "请选择", ""));
        UIHelper.setSpinnerAdaterGravatyRight(mSpinner_maritalStatus, mMaritalStatus_ListItem, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpinner_manageType, mManageType_ListItem, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpinner_dealType, mDealType_ListItem, mContext, 0);
        UIHelper.setViewSignInvisible(mRecurrent_marital_status);
        UIHelper.setViewSignInvisible(mRecurrent_marital_manageType);
        UIHelper.setViewSignInvisible(mRecurrent_marital_dealType);
    }

    /**
     * Returns true with no checks, so a caller gating submission on it always proceeds.
     */
    public boolean judgeDate(){
        return true;
    }



    /**
     * A fresh Calendar is read on each call, so the picker always opens on the current date rather
     * than on the value already in the row. The listener captures the tapped row and compares it
     * by identity with each date row, so only the matching row is written.
     */
    private void showDialog(final View v) {
        mDialog = null;
        mCalendar = Calendar.getInstance();
        mDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                if (v == mRecurrent_marital_date) {
                    // DatePicker months are zero-based, hence the plus one; values are not zero
                    // padded, so January 5 in year Y is written as "Y-1-5".
                    setTextContent(mRecurrent_marital_date, year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }
                if (v == mRecurrent_marital_checkDate) {
                    setTextContent(mRecurrent_marital_checkDate, year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }
                if (v == mRecurrent_marital_birthCertificateValidDate) {
                    setTextContent(mRecurrent_marital_birthCertificateValidDate, year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }
                if (v == mRecurrent_marital_surgeryDate) {
                    setTextContent(mRecurrent_marital_surgeryDate, year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }
                if (v == mRecurrent_marital_preProductPeriod) {
                    setTextContent(mRecurrent_marital_preProductPeriod, year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

                }
            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        mDialog.setTitle("设置年份");
        mDialog.show();

    }
    /**
     * Expects two string parameters, passed in order to ExtTagBLL.getTagInfoByID, so execute must
     * be called with at least two values or doInBackground fails on the index. The progress dialog
     * is shown on the UI thread before the work and dismissed after it, whatever the result.
     */
    private class TagGetAsyObject extends AsyncTask<String, ProgressDialog, List<ExtTagGroupVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在处理");
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(ProgressDialog... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected List<ExtTagGroupVo> doInBackground(String... params) {
            List<ExtTagGroupVo> extTagGroupList = null;
            try {
                // An AppException from the request is caught and only printed, leaving the list
                // null, so onPostExecute just closes the dialog.
                HttpBasicVo tagInfoByID = ExtTagBLL.getTagInfoByID(params[0], params[1]);
                // Only a SUCCESS response code is parsed; any other code also ends with a null
                // list.
                if (tagInfoByID.getResponseCode() == HttpBasicVo.SUCCESS) {
                    String data = tagInfoByID.getData();
                    // The date format must match the text dates in the response JSON for Gson to
                    // parse date fields of ExtTagGroupVo; the TypeToken keeps the generic List
                    // element type for deserialization.
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    extTagGroupList = gson.fromJson(data, new TypeToken<List<ExtTagGroupVo>>(){}.getType());
                }
            } catch (AppException e) {
                e.printStackTrace();
            }

            return extTagGroupList;
        }

        @Override
        protected void onPostExecute(List<ExtTagGroupVo> list) {
            // The dialog is dismissed before the null check, so it also closes after a failed or
            // unsuccessful request.
            mProgressDialog.dismiss();
            if (list == null) {
                return;
            }
            ExtTagGroupVo.fillView(list, mViewPager, mContext);
        }
    }
}
