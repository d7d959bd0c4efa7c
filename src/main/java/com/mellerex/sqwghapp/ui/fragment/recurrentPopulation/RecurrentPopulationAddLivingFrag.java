/*
 * Shows and collects the residence part of a recurrent-population form: the house address, a
 * rental-house checkbox, four date fields, two dropdowns filled from system parameter lists, and
 * contact fields that are checked as the user types. The host drives it from outside. It loads a
 * record with setmPopulationEntity and then setPopuLivingData, sets a house with setHouse or
 * getHouse, checks the required fields with judgeDate, and reads everything back as a string map
 * with getRecurrent. The house id, grid code and address are shared state that the house chooser
 * result, the house lookup task, judgeDate and getRecurrent all read or write. Every view-touching
 * public method assumes onCreateView has already run.
 */
package com.mellerex.sqwghapp.ui.fragment.recurrentPopulation;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.ExtTagBLL;
import com.mellerex.sqwghapp.bll.HouseBLL;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.declaration.RoomerDeclarationVo;
import com.mellerex.sqwghapp.entity.ext.ExtTagGroupVo;
import com.mellerex.sqwghapp.entity.foundation.House;
import com.mellerex.sqwghapp.entity.foundation.Population;
import com.mellerex.sqwghapp.entity.vo.RecurrentPopulationDetailVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.ChoiceHouseActivity;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.ESViewPager;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Create instances through newInstance so the population id and status arrive in the argument
 * bundle and are read back in onCreate.
 */
public class RecurrentPopulationAddLivingFrag extends Fragment {

    /**
     * The host activity, captured in onCreate; dialogs, spinner adapters and the house chooser
     * intent all use it.
     */
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private ESViewPager mViewPager;
    private View mView;
    private Population mPopuEntity;
    /**
     * Parameter items for the living-way spinner, also used by setPopuLivingData to find a
     * position by code; clearJudge inserts a placeholder at index 0, which shifts every position
     * by one.
     */
    private List<SelectionItem> mLivingWay_ListItem;
    private List<SelectionItem> mLivingCause_ListItem;
    private DatePickerDialog mDialog;
    private Calendar mCalendar;
    private String headImgPath;
    /**
     * Built in onCreate around the loading drawable.
     */
    private BitmapManager mBitmapManager = null;

    /**
     * Each of these is a form row; its children are found by the shared ids item_name,
     * item_content, item_img, item_spinner and item_singlecheck. The date rows are also compared
     * by identity in showDialog to route a picked date.
     */
    private View mRecurrent_living_houseName;
    private View mRecurrent_living_isLiveRentalHouse;
    private View mRecurrent_living_liveDate;
    private View mRecurrent_living_toCityDate;
    private View mRecurrent_living_cause;
    private View mRecurrent_living_way;
    private View mRecurrent_living_validDate;
    private View mRecurrent_living_signDate;
    private View mRecurrent_living_mobile;
    private View mRecurrent_living_phone;
    private View mRecurrent_living_qq;
    private View mRecurrent_living_email;

    private EditText mEditText_houseName;
    private CheckBox mCheckBox_isLiveRentalHouse;
    private EditText mEditText_mobile;
    private EditText mEditText_phone;
    private EditText mEditText_qq;
    private EditText mEditText_email;
    private Spinner mSpinner_case; //居住事由
    private Spinner mSpinner_way; //居住方式
    private TextView mTextView_signDate; //签发日期
    private TextView mTextView_validDate;
    private TextView mTextView_liveDate;
    private TextView mTextView_toCityDate;

    private ImageView mImageView_sginDate;
    private ImageView mImageView_validDate;
    private ImageView mImageView_liveDate;
    private ImageView mImageView_toCityDate;

    private ImageView mPopu_base_head_photo_img;

    /**
     * Holds the address when setHouse runs before the views exist, so initEditText can still show
     * it.
     */
    private String mAddress;
    /**
     * judgeDate treats an empty id as "no house chosen", whatever text the address field shows.
     */
    private String mHouseId; //对应房屋ID
    private String gridCode;

    private static final String ARG_PARAM_POPULATION_ID = "PopulationId";
    private static final String ARG_PARAM_STATUS = "status";

    private String mPopulationId;
    private int status;
    /**
     * Must be set through setmPopulationEntity before setPopuLivingData is called, or that method
     * dereferences null.
     */
    private RecurrentPopulationDetailVo mPopulationEntity;
    private HttpBasicVo vo;
    private JSONObject otherInfo;



    /**
     * Only stores the record; the views are filled later by setPopuLivingData.
     */
    public void setmPopulationEntity(RecurrentPopulationDetailVo mPopulationEntity) {
        this.mPopulationEntity = mPopulationEntity;
    }

    /**
     * The Bundle keeps the id and status across fragment recreation, which constructor fields
     * would not.
     */
    public static RecurrentPopulationAddLivingFrag newInstance(String mPopulationId, int status) {
        RecurrentPopulationAddLivingFrag fragment = new RecurrentPopulationAddLivingFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_POPULATION_ID, mPopulationId);
        args.putInt(ARG_PARAM_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPopuEntity = new Population();
        mContext = getActivity();
        // With no arguments, such as a direct constructor call, the id stays null and the status
        // stays 0.
        if (getArguments() != null) {
            mPopulationId = getArguments().getString(ARG_PARAM_POPULATION_ID);
            status = getArguments().getInt(ARG_PARAM_STATUS);
        }
        mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(
                mContext.getResources(), R.drawable.img_loading));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.frag_recurrentpopulation_add_living, container, false);
        // initView must run first, because initNameData and initViewSign both read the row fields
        // it assigns.
        initView();
        initNameData();
        initViewSign();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // Listeners are attached here, after onCreateView has looked up every field they
        // reference.
        super.onActivityCreated(bundle);
        // The address field is not focusable (see initEditText), so a tap opens the house chooser
        // instead of the keyboard; request code 5 is matched again in onActivityResult.
        mEditText_houseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ChoiceHouseActivity.class);
                // The grid code comes from the application object, so the application class must
                // be AppContext or this cast fails.
                intent.putExtra("gridCode",((AppContext)mContext.getApplicationContext()).getOrgGridCode());
                startActivityForResult(intent, 5);
            }
        });
        // The mobile and the "other phone" field share one mobile-number check: a non-empty
        // number that isPhoneNO rejects gets the example error when its field loses focus.
        View.OnFocusChangeListener phoneCheck = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText field = (EditText) v;
                String phone = field.getText().toString();
                if (!hasFocus && !StringUtils.isEmpty(phone) && !UIHelper.isPhoneNO(phone)) {
                    field.setError("请输入正确格式的手机号码，\n例如，13800000000");
                }
            }
        };
        mEditText_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing clears any earlier hint; the format is checked when the field loses focus.
                mEditText_mobile.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only the mobile and other-phone fields share the focus-loss check; QQ and email are
        // checked on every keystroke.
        mEditText_mobile.setOnFocusChangeListener(phoneCheck);

        mEditText_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditText_phone.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditText_phone.setOnFocusChangeListener(phoneCheck);

        mEditText_qq.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Requires a first digit of 1 to 9 followed by at least four more digits: "10000"
                // passes, while "1234" and "01234" fail. Clearing the field also shows the error,
                // because the empty string does not match, and requestFocus keeps the cursor in
                // the field.
                if (!mEditText_qq.getText().toString().matches("^([1-9][0-9]{4,})$")) {
                    mEditText_qq.setError("请输入正确格式的QQ号码，\n例如，10000");
                    mEditText_qq.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditText_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!mEditText_email.getText().toString().matches("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
                    mEditText_email.setError("请输入正确格式的Email，\n例如，10000@qq.com");
                    mEditText_email.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Finds the row containers first, because initEditText and initSpinner search for their
     * children inside these rows.
     */
    private void initView() {
        mRecurrent_living_houseName = mView.findViewById(R.id.recurrent_living_add_housename);
        mRecurrent_living_isLiveRentalHouse = mView.findViewById(R.id.recurrent_living_add_isliverentalhouse);
        mRecurrent_living_liveDate = mView.findViewById(R.id.recurrent_living_add_livedate);
        mRecurrent_living_toCityDate = mView.findViewById(R.id.recurrent_living_add_tocitydate);
        mRecurrent_living_cause = mView.findViewById(R.id.recurrent_living_add_cause);
        mRecurrent_living_way = mView.findViewById(R.id.recurrent_living_add_way);
        mRecurrent_living_validDate = mView.findViewById(R.id.recurrent_living_add_validdate);
        mRecurrent_living_signDate = mView.findViewById(R.id.recurrent_living_add_signdate);
        mRecurrent_living_mobile = mView.findViewById(R.id.recurrent_living_add_mobile);
        mRecurrent_living_phone = mView.findViewById(R.id.recurrent_living_add_phone);
        mRecurrent_living_qq = mView.findViewById(R.id.recurrent_living_add_qq);
        mRecurrent_living_email = mView.findViewById(R.id.recurrent_living_add_email);
        initEditText();
        initSpinner();
        mPopu_base_head_photo_img = (ImageView) mView.findViewById(R.id.popu_base_head_photo);
    }

    private void initEditText() {
        mEditText_houseName = (EditText) mRecurrent_living_houseName.findViewById(R.id.item_content);
        mEditText_houseName.setHint("请选择");
        // Nothing can be typed here; the text comes only from the house chooser, setHouse,
        // setPopuLivingData or the cached mAddress.
        mEditText_houseName.setFocusable(false);
        mEditText_houseName.setBackgroundResource(R.drawable.spinner_background_arrow);
        // Covers the case where setHouse ran before the view was inflated.
        if (!StringUtils.isEmpty(mAddress)) {
            mEditText_houseName.setText(mAddress);
        }
        mCheckBox_isLiveRentalHouse = (CheckBox) mRecurrent_living_isLiveRentalHouse.findViewById(R.id.item_singlecheck);
        mEditText_mobile = (EditText) mRecurrent_living_mobile.findViewById(R.id.item_content);
        mEditText_phone = (EditText) mRecurrent_living_phone.findViewById(R.id.item_content);
        mEditText_qq = (EditText) mRecurrent_living_qq.findViewById(R.id.item_content);
        mEditText_email = (EditText) mRecurrent_living_email.findViewById(R.id.item_content);

        // Only the calendar icon opens the picker; the date text view itself has no click
        // listener.
        mTextView_signDate = (TextView) mRecurrent_living_signDate.findViewById(R.id.item_content);
        mImageView_sginDate = (ImageView) mRecurrent_living_signDate.findViewById(R.id.item_img);
        mImageView_sginDate.setImageResource(R.drawable.ic_calendar);
        // Right padding of 10 pixels keeps the date text clear of the calendar icon.
        mTextView_signDate.setPadding(0, 0, 10, 0);
        mImageView_sginDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(mRecurrent_living_signDate);
            }
        });

        mTextView_validDate = (TextView) mRecurrent_living_validDate.findViewById(R.id.item_content);
        mImageView_validDate = (ImageView) mRecurrent_living_validDate.findViewById(R.id.item_img);
        mImageView_validDate.setImageResource(R.drawable.ic_calendar);
        mTextView_validDate.setPadding(0, 0, 10, 0);
        mImageView_validDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(mRecurrent_living_validDate);
            }
        });


        mTextView_toCityDate = (TextView) mRecurrent_living_toCityDate.findViewById(R.id.item_content);
        mImageView_toCityDate = (ImageView) mRecurrent_living_toCityDate.findViewById(R.id.item_img);
        mImageView_toCityDate.setImageResource(R.drawable.ic_calendar);
        mTextView_toCityDate.setPadding(0, 0, 10, 0);
        mImageView_toCityDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(mRecurrent_living_toCityDate);
            }
        });

        mTextView_liveDate = (TextView) mRecurrent_living_liveDate.findViewById(R.id.item_content);
        mImageView_liveDate = (ImageView) mRecurrent_living_liveDate.findViewById(R.id.item_img);
        mImageView_liveDate.setImageResource(R.drawable.ic_calendar);
        mTextView_liveDate.setPadding(0, 0, 10, 0);
        mImageView_liveDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(mRecurrent_living_liveDate);
            }
        });
    }

    private void initSpinner() {
        // The codes "live_way" and "temp_cause" must match the ones getRecurrent passes to
        // getCodeByValue, because the spinner shows values and the map sends codes.
        mLivingWay_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("live_way");

        mLivingCause_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("temp_cause");

        mSpinner_case = (Spinner) mRecurrent_living_cause.findViewById(R.id.item_spinner);
        mSpinner_way = (Spinner) mRecurrent_living_way.findViewById(R.id.item_spinner);
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_case, mLivingCause_ListItem, mContext, true);
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_way, mLivingWay_ListItem, mContext, true);
    }

    /**
     * Sets the visible label of each row; the required markers are handled separately in
     * initViewSign and clearJudge.
     */
    private void initNameData() {
        setViewNameConfig(mRecurrent_living_houseName, "详细地址（公安自建门楼牌地址库）");
        setViewNameConfig(mRecurrent_living_isLiveRentalHouse, "是否在出租屋居住（包括厂企宿舍）");
        setViewNameConfig(mRecurrent_living_liveDate, "入住日期");
        setViewNameConfig(mRecurrent_living_toCityDate, "来本市日期");
        setViewNameConfig(mRecurrent_living_cause, "居住事由");
        setViewNameConfig(mRecurrent_living_way, "居住方式");
        setViewNameConfig(mRecurrent_living_validDate, "申办有效期限");
        setViewNameConfig(mRecurrent_living_signDate, "签发日期（工作人员填写）");
        setViewNameConfig(mRecurrent_living_mobile, "手机号码");
        setViewNameConfig(mRecurrent_living_phone, "其他电话");
        setViewNameConfig(mRecurrent_living_qq, "QQ号码");
        setViewNameConfig(mRecurrent_living_email, "电子邮箱");
    }

    /**
     * Hides the required marker on rows that are optional. Among the rows still marked, judgeDate
     * enforces the house, the move-in date and the arrival date.
     */
    private void initViewSign() {
        UIHelper.setViewSignInvisible(mRecurrent_living_validDate);
        UIHelper.setViewSignInvisible(mRecurrent_living_signDate);
        UIHelper.setViewSignInvisible(mRecurrent_living_phone);
        UIHelper.setViewSignInvisible(mRecurrent_living_mobile);
        UIHelper.setViewSignInvisible(mRecurrent_living_qq);
        UIHelper.setViewSignInvisible(mRecurrent_living_email);
    }

    /*
    * 返回 在组建中显示的参数
    * */
    public Map<String, String> getRecurrent() {
        // Every key is always present. Blank text becomes an empty string, while houseId and
        // gridCode stay null until a house has been set.
        Map<String, String> params = new HashMap<>();
        params.put("houseId", mHouseId);
        params.put("gridCode", gridCode);
        // Encoded as "1" or "0", the same values setPopuLivingData compares against when it fills
        // the checkbox.
        params.put("isLiveRentalHouse", mCheckBox_isLiveRentalHouse.isChecked() ? "1" : "0");
        if (!StringUtils.isEmpty(mTextView_liveDate.getText().toString())) {
            params.put("liveDate", mTextView_liveDate.getText().toString());
        } else {
            params.put("liveDate", "");
        }
        params.put("toHereCityDate", mTextView_toCityDate.getText().toString());
        // The spinner shows parameter values, so the selected text is mapped back to its code. An
        // empty spinner would have no selected item, and toString would then throw; when no
        // parameter matches the text, the key is sent as an empty string.
        SelectionItem tempCauseItem = SysParamDao.getInstance().getCodeByValue(
                "temp_cause",
                mSpinner_case.getSelectedItem().toString());
        if (tempCauseItem != null) {
            params.put("tempCause", tempCauseItem.getCode());
        } else {
            params.put("tempCause", "");
        }
        SelectionItem livingWayItem = SysParamDao.getInstance().getCodeByValue(
                "live_way",
                mSpinner_way.getSelectedItem().toString());
        if (livingWayItem != null) {
            params.put("liveWay", livingWayItem.getCode());
        } else {
            params.put("liveWay", "");
        }
        if (!StringUtils.isEmpty(mTextView_validDate.getText().toString())) {
            params.put("applyValidDate", mTextView_validDate.getText().toString());
        } else {
            params.put("applyValidDate", "");
        }
        if (!StringUtils.isEmpty(mTextView_signDate.getText().toString())) {
            params.put("signDate", mTextView_signDate.getText().toString());
        } else {
            params.put("signDate", "");
        }
        params.put("mobile", mEditText_mobile.getText().toString());
        if (!StringUtils.isEmpty(mEditText_phone.getText().toString())) {
            params.put("phone", mEditText_phone.getText().toString());
        } else {
            params.put("phone", "");
        }
        if (!StringUtils.isEmpty(mEditText_qq.getText().toString())) {
            params.put("qq", mEditText_qq.getText().toString());
        } else {
            params.put("qq", "");
        }
        if (!StringUtils.isEmpty(mEditText_email.getText().toString())) {
            params.put("email", mEditText_email.getText().toString());
        } else {
            params.put("email", "");
        }
        return params;
    }

    /**
     * Called by the host or by GetHouseTask. The address text is written only if the view already
     * exists; otherwise mAddress carries it into initEditText.
     */
    public void setHouse(String id, String gridCode, String address) {
        mHouseId = id;
        this.gridCode = gridCode;
        mAddress = address;
        if (mEditText_houseName != null) {
            mEditText_houseName.setText(address);
        }
    }
    /**
     * Sets the id straight away and fetches the rest asynchronously. On success, setHouse fills in
     * the grid code and address; on failure, GetHouseTask clears the id again.
     */
    public void getHouse(String houseId){
        mHouseId = houseId;
        new GetHouseTask().execute();
    }

    public void setRoomerData(RoomerDeclarationVo vo) {
        // The check-in time is written zero-padded, such as "yyyy-MM-dd", unlike picker dates.
        // setTextContent ignores an empty result, so the field then keeps its old text.
        setTextContent(mRecurrent_living_liveDate, DateUtils.format(vo.getCheckInTime(), "yyyy-MM-dd"));
    }

    /**
     * Each call inserts another placeholder at index 0, so two calls leave two placeholders. The
     * adapters are rebuilt with position 0 selected. Must run after onCreateView, since it uses
     * the spinners and rows.
     */
    public void clearJudge(){  //添加"请选择"默认项并隐藏必填标记
        mLivingWay_ListItem.add(0, new SelectionItem("", "请选择", ""));
        mLivingCause_ListItem.add(0, new SelectionItem("", "请选择", ""));
        UIHelper.setSpinnerAdaterGravatyRight(mSpinner_case, mLivingCause_ListItem, mContext, 0);
        UIHelper.setSpinnerAdaterGravatyRight(mSpinner_way, mLivingWay_ListItem, mContext, 0);

        UIHelper.setViewSignInvisible(mRecurrent_living_houseName);
        UIHelper.setViewSignInvisible(mRecurrent_living_liveDate);
        UIHelper.setViewSignInvisible(mRecurrent_living_way);
        UIHelper.setViewSignInvisible(mRecurrent_living_cause);
        UIHelper.setViewSignInvisible(mRecurrent_living_isLiveRentalHouse);
        UIHelper.setViewSignInvisible(mRecurrent_living_toCityDate);
    }
    /**
     * Checks in order and stops at the first gap, focusing that field and showing an error. For
     * example, with a house chosen but no move-in date, it returns false at the second check and
     * never looks at the arrival date. Only presence is checked, not the format or order of the
     * dates.
     */
    public boolean judgeDate() {
        if(StringUtils.isEmpty(mHouseId)){
            mEditText_houseName.requestFocus();
            mEditText_houseName.setError("请选择详细地址");
            return false;
        }
        if (StringUtils.isEmpty(mTextView_liveDate.getText().toString())) {
            mTextView_liveDate.requestFocus();
            mTextView_liveDate.setError("请选择入住日期");
            return false;
        }
        if (StringUtils.isEmpty(mTextView_toCityDate.getText().toString())) {
            mTextView_toCityDate.requestFocus();
            mTextView_toCityDate.setError("请选择来本市日期");
            return false;
        }
        return true;
    }

    private void setViewNameConfig(View view, String configName) {
        TextView textView = (TextView) view.findViewById(R.id.item_name);
        // An empty name leaves whatever label the row layout already has.
        if (!StringUtils.isEmpty(configName)) {
            textView.setText(configName);
        }
    }

    /**
     * Copies only non-empty values, so blank fields in the record leave the current view contents
     * untouched. The checkbox is ticked for "1", cleared for any other non-null value, and left
     * alone for null. The spinners are positioned by code within the same lists they were built
     * from.
     */
    public void setPopuLivingData() {
        if (!StringUtils.isEmpty(mPopulationEntity.getHouseAddress())) {
            setTextContent(mRecurrent_living_houseName, mPopulationEntity.getHouseAddress());
        }
        if (!StringUtils.isEmpty(mPopulationEntity.getHouseId())) {
            mHouseId = mPopulationEntity.getHouseId();
        }
        if (!StringUtils.isEmpty(mPopulationEntity.getGridCode())) {
            gridCode = mPopulationEntity.getGridCode();
        }
        if (mPopulationEntity.getIsLiveRentalHouse() != null) {
            // Calling equals on the stored value keeps the null case out; that case is handled by
            // the surrounding check.
            mCheckBox_isLiveRentalHouse.setChecked(mPopulationEntity.getIsLiveRentalHouse().equals("1"));
        }
        if (!StringUtils.isEmpty(mPopulationEntity.getLiveDate())) {
            setTextContent(mRecurrent_living_liveDate, mPopulationEntity.getLiveDate());
        }
        if (!StringUtils.isEmpty(mPopulationEntity.getToHereCityDate())) {
            setTextContent(mRecurrent_living_toCityDate, mPopulationEntity.getToHereCityDate());
        }
        if (!StringUtils.isEmpty(mPopulationEntity.getTempCause())) {
            UIHelper.setSpinnerSelectionByCode(mSpinner_case, mLivingCause_ListItem, mPopulationEntity.getTempCause());
        }
        if (!StringUtils.isEmpty(mPopulationEntity.getLiveWay())) {
            UIHelper.setSpinnerSelectionByCode(mSpinner_way, mLivingWay_ListItem, mPopulationEntity.getLiveWay());
        }
        if (!StringUtils.isEmpty(mPopulationEntity.getApplyValidDate())) {
            setTextContent(mRecurrent_living_validDate, mPopulationEntity.getApplyValidDate());
        }
        if (!StringUtils.isEmpty(mPopulationEntity.getSignDate())) {
            setTextContent(mRecurrent_living_signDate, mPopulationEntity.getSignDate());
        }
        if (!StringUtils.isEmpty(mPopulationEntity.getMobile())) {
            setTextContent(mRecurrent_living_mobile, mPopulationEntity.getMobile());
        }
        if (!StringUtils.isEmpty(mPopulationEntity.getPhone())) {
            setTextContent(mRecurrent_living_phone, mPopulationEntity.getPhone());
        }
        if (!StringUtils.isEmpty(mPopulationEntity.getQq())) {
            setTextContent(mRecurrent_living_qq, mPopulationEntity.getQq());
        }
        if (!StringUtils.isEmpty(mPopulationEntity.getEmail())) {
            setTextContent(mRecurrent_living_email, mPopulationEntity.getEmail());
        }
    }

    /**
     * Empty text is ignored, so this helper can fill a field but never clear one.
     */
    private void setTextContent(View view, String text) {
        TextView textView = (TextView) view.findViewById(R.id.item_content);
        if (!StringUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }


    /**
     * Each call builds a new picker that starts on today's date. The row passed in decides which
     * text field gets the result, because the listener compares it by reference against the four
     * date rows.
     */
    private void showDialog(final View dateView) {
        mDialog = null;
        mCalendar = Calendar.getInstance();
        mDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                if (dateView == mRecurrent_living_validDate) {
                    // The month from the picker is zero-based, hence +1, and no padding is added:
                    // month index 2 with day 5 produces "<year>-3-5".
                    setTextContent(mRecurrent_living_validDate, year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }
                if (dateView == mRecurrent_living_signDate) {
                    setTextContent(mRecurrent_living_signDate, year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }
                if (dateView == mRecurrent_living_toCityDate) {
                    setTextContent(mRecurrent_living_toCityDate, year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }
                if (dateView == mRecurrent_living_liveDate) {
                    setTextContent(mRecurrent_living_liveDate, year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }
            }
        },
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));

        mDialog.setTitle("设置年份");
        mDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result with request code 5 from the house chooser is handled; the
        // extras are assumed to be present.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 5) {
                mHouseId = data.getExtras().getString("houseId");
                gridCode = data.getExtras().getString("gridCode");
                String houseUnitCode = data.getExtras().getString("houseUnitCode");
                // The field shows the house unit code returned by the chooser, not an address, and
                // mAddress is not updated here.
                mEditText_houseName.setText(houseUnitCode);
            }
        }
    }


    /**
     * Fetches tag groups by two string parameters and lays them out into mViewPager. It shares the
     * fragment's mProgressDialog field, so a second concurrent run would replace the dialog the
     * first one dismisses.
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
            try {
                // Both params[0] and params[1] must be passed to execute, or an index exception is
                // thrown.
                HttpBasicVo vo = ExtTagBLL.getTagInfoByID(params[0], params[1]);
                if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    String JsonTags = vo.getData();
                    // The date format lets Gson parse Date fields that arrive as "yyyy-MM-dd
                    // HH:mm:ss" strings.
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    List<ExtTagGroupVo> tagGrpVos = gson.fromJson(JsonTags, new TypeToken<List<ExtTagGroupVo>>() {
                    }.getType());
                    return tagGrpVos;
                }
            } catch (AppException e) {
                e.printStackTrace();
            }
            // A non-success response and an AppException both end here; onPostExecute then only
            // dismisses the dialog.
            return null;
        }

        @Override
        protected void onPostExecute(List<ExtTagGroupVo> tagList) {
            mProgressDialog.dismiss();
            if (tagList == null) {
                return;
            }
            ExtTagGroupVo.fillView(tagList, mViewPager, mContext);
        }
    }

    /*
    获取到房屋对象
    * */
    class GetHouseTask extends AsyncTask<Void, Void, Void> {
        /**
         * Keeps its own response and dialog rather than the fragment's fields, so it does not
         * interfere with TagGetAsyObject.
         */
        private HttpBasicVo vo;
        private ProgressDialog mProgresDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgresDialog = new ProgressDialog(mContext);
            mProgresDialog.setMessage("正在获取..");
            // Not cancelable, so the form stays blocked until the lookup finishes and the house
            // state is settled.
            mProgresDialog.setCancelable(false);
            mProgresDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Runs off the main thread; an exception leaves vo null, which onPostExecute
                // treats as a failure.
                vo = HouseBLL.getByID(mHouseId);
            } catch (AppException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProgresDialog.dismiss();
            // A failed or exceptional lookup clears mHouseId, so judgeDate asks for a house again,
            // and does not change gridCode or the address field.
            if (vo != null) {
                if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    // The type token tells GSONUtils to build a House from the JSON data.
                    Type type = new TypeToken<House>(){}.getType();
                    House house = (House) GSONUtils.fromJson(vo.getData(), type);
                    // Passing the same id back through setHouse updates the grid code, mAddress
                    // and the address field together.
                    setHouse(mHouseId, house.getGridCode(), house.getAddress());
                    return;
                }
            }
            mHouseId = null;
        }
    }
}
