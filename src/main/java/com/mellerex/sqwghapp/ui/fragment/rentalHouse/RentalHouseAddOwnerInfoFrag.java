/*
 * Builds and manages a form for a rental house's property owner and an optional co-owner: name,
 * card type and number, sex, birth date, phone, address and workplace. onCreateView inflates the
 * layout, finds each labelled row and the widgets inside it, and fills the spinners from system
 * parameter lists. onActivityCreated then attaches the listeners, so it relies on those widgets
 * already existing. The selected card type codes are state shared between the spinners and the
 * number watchers: a watcher refuses typed numbers while no type is chosen and, for identity
 * cards, checks the number and fills sex and birth date. A host fills the form with setRentalDate,
 * checks it with judgeDate and reads it back as a string map with getRentalDate.
 */
package com.mellerex.sqwghapp.ui.fragment.rentalHouse;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.declaration.RenterDeclarationVo;
import com.mellerex.sqwghapp.entity.foundation.Place;
import com.mellerex.sqwghapp.entity.vo.IdCardVo;
import com.mellerex.sqwghapp.entity.vo.RentalHouseDetailVo;
import com.mellerex.sqwghapp.ui.id_card_info.ARecognize;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.utils.CheckIdCardUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each form entry is a row view holding an item_name label and an item_content field, and some
 * rows also hold an item_img icon or an item_spinner; the fields below are looked up inside those
 * rows.
 */
public class RentalHouseAddOwnerInfoFrag extends Fragment {

    /**
     * Mode values that newInstance stores under ARG_PARAM_STATUS and onCreate reads back into
     * mStatus.
     */
    public final static int STATUS_ADD = 0;
    public final static int STATUS_EDIT = 1;
    private Context mContext;
    /**
     * Keeps the value 0, the same as STATUS_ADD, when the fragment is created without arguments.
     */
    private int mStatus = 0;
    public final static int UPDATE_SUCCESS = 2;
    private String mPlaceId;
    /**
     * The no-argument setRentalDate reads this object, and only setmRentalHouseDetailVo assigns
     * it, so that setter has to run first.
     */
    private RentalHouseDetailVo mRentalHouseDetailVo;
    /**
     * Argument bundle keys; newInstance writes them and onCreate reads them.
     */
    public final static String ARG_PARAM_STATUS = "mStatus";
    public final static String ARG_PARAM_PLACE_ID = "mRentalId";

    /**
     * Row views found in initView. The base rows form the owner section and the share rows form
     * the co-owner section.
     */
    private View mRentalHouse_base_title;
    private View mRentalHouse_base;
    private View mRentalHouse_base_name;
    private View mRentalHouse_base_cardType;
    private View mRentalHouse_base_cardNum;
    private View mRentalHouse_base_sex;
    private View mRentalHouse_base_birthDate;
    private View mRentalHouse_base_phone;
    private View mRentalHouse_base_address;
    private View mRentalHouse_base_unit;

    private View mRentalHouse_share_title;
    private View mRentalHouse_share;
    private View mRentalHouse_share_name;
    private View mRentalHouse_share_cardType;
    private View mRentalHouse_share_cardNum;
    private View mRentalHouse_share_address;
    private View mRentalHouse_share_phone;
    private View mRentalHouse_share_unit;

    //性别的Spinner
    private Spinner mSpinner_Sex;
    /**
     * Sex options loaded from the sex parameter list; the sex spinner shows them, and
     * setRentalDate and onActivityResult select from them by code or by value.
     */
    private List<SelectionItem> mSex_ListItem;
    private SelectionItem mSelectionItem;
    //证件类型的Spinner
    private Spinner mSpinner_cardType;
    //证件类型的Spinner
    private Spinner mSpinner_share_cardType;
    /**
     * One card type list serves both card type spinners; their listeners read a code from it at
     * the selected position.
     */
    private List<SelectionItem> mIDCardType_ListItem;

    //edittext
    private EditText mEditText_ownerName;
    private EditText mEditText_ownerCardNumber;
    private EditText mEditText_ownerContact;
    private EditText mEditText_contactAddress;
    private EditText mEditText_ownerWork;
    private EditText mEditText_properName;
    private EditText mEditText_properCardNumber;
    private EditText mEditText_properContactAddress;
    private EditText mEditText_properTel;
    private EditText mEditText_properWork;

    /**
     * Text filled by the date picker, by a valid identity card number or by a scan; judgeDate
     * requires it to be non-empty.
     */
    private TextView mTextView_ownerBirth;

    private ImageView mImageView_ownerBirth;//时间设置

    private DatePickerDialog mDialog;
    private Calendar mCalendar;
    private ProgressDialog mProgressDialog;
    private List<SelectionItem> mPlaceType_SelectionItem = new ArrayList<SelectionItem>();

    /**
     * Scan icon on the owner card number row; it starts hidden and is shown only while the owner
     * card type equals AppConfig.ID_CARD_NUMBER.
     */
    private ImageView mImageView_cardNum;

    /**
     * These flags turn true on the first text change of the owner or co-owner number field, or in
     * the no-argument setRentalDate. Until then, picking position 0 in the matching card type
     * spinner only resets the code; after that it also clears the number and its error.
     */
    private boolean tag_no_fist_time = false;
    private boolean tag_no_fist_time_1;

    /**
     * Must be called before setRentalDate(), which reads this object without a null check.
     */
    public void setmRentalHouseDetailVo(RentalHouseDetailVo mRentalHouseDetailVo) {
        this.mRentalHouseDetailVo = mRentalHouseDetailVo;
    }

    /**
     * Puts the mode and place id into the fragment arguments, and onCreate reads them back from
     * there.
     */
    public static RentalHouseAddOwnerInfoFrag newInstance(int status, String mPlaceId) {
        RentalHouseAddOwnerInfoFrag fragment = new RentalHouseAddOwnerInfoFrag();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_STATUS, status);
        args.putString(ARG_PARAM_PLACE_ID, mPlaceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mStatus stays 0 and mPlaceId stays null.
        if (getArguments() != null) {
            mStatus = getArguments().getInt(ARG_PARAM_STATUS);
            mPlaceId = getArguments().getString(ARG_PARAM_PLACE_ID);
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // mView has to be assigned before initView runs, because every row lookup searches inside
        // it.
        mView = inflater.inflate(R.layout.frag_rentalhouse_add_owner_info, container, false);
        mContext = getActivity();
        place = new Place();

        // initView first finds the rows and binds the spinners, and then initNameData labels those
        // rows; the listeners are attached later, in onActivityCreated.
        initView();
        initNameData();
        setInputType();
        return mView;
    }


    /**
     * Root of the inflated layout, set in onCreateView.
     */
    private View mView;

    /**
     * Attaches every listener after onCreateView has found the widgets. The two card type spinners
     * and the two number watchers share the type codes and the edit flags, and each number watcher
     * depends on its spinner having set a code first.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A non-empty number that isTeleNO rejects gets the example error when its field loses
        // focus; the watchers below clear it on the next edit.
        final View.OnFocusChangeListener teleCheck = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                final EditText field = (EditText) v;
                final String phone = field.getText().toString();
                if (!hasFocus && !StringUtils.isEmpty(phone) && !UIHelper.isTeleNO(phone)) {
                    field.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;" +
                            "手机：13800000000");
                }
            }
        };
        // Both phone fields share teleCheck. Each watcher removes the old error as soon as the
        // text changes, so the number is checked again only at the next loss of focus.
        mEditText_ownerContact.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                mEditText_ownerContact.setError(null);

            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
        mEditText_ownerContact.setOnFocusChangeListener(teleCheck);


        mEditText_properTel.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                mEditText_properTel.setError(null);

            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
        mEditText_properTel.setOnFocusChangeListener(teleCheck);

        //监听spinner选择
        mSpinner_cardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 0 counts as no type. Once the owner number has been edited, picking it
                // also empties the number. That setText runs the number watcher, which sees an
                // empty code, sets its select-a-type error and returns on the empty text; the
                // setError(null) that follows then removes that message. Example: type ID card,
                // number typed, user picks position 0, so the code becomes empty, the number is
                // cleared and no error remains.
                try {
                    if (position != 0) {
                        mID_card_type_code = mIDCardType_ListItem.get(position).getCode();
                    } else {
                        if (tag_no_fist_time) {
                            mID_card_type_code = "";
                            mEditText_ownerCardNumber.setText("");
                            mEditText_ownerCardNumber.setError(null);
                        } else {
                            mID_card_type_code = "";
                        }
                    }
                    // Only a code equal to AppConfig.ID_CARD_NUMBER shows the scan icon; any other
                    // code, the empty one included, hides it.
                    if (mID_card_type_code.equals(AppConfig.ID_CARD_NUMBER)) {
                        mImageView_cardNum.setVisibility(View.VISIBLE);
                    } else {
                        mImageView_cardNum.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Runs on every change, including programmatic setText calls from setRentalDate, from the
        // spinner listener and from a scan result.
        mEditText_ownerCardNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

                // Marks the number as edited, so that a later pick of spinner position 0 clears
                // it.
                tag_no_fist_time = true;
                // Without a card type, typed text is removed at once. The setText below re-enters
                // this watcher with empty text, which sets the same error and returns because the
                // length is 0, so the nesting stops after one level.
                if (StringUtils.isEmpty(mID_card_type_code)) {
                    mEditText_ownerCardNumber.setError("请选择证件类型");
                    if (s.toString().length() > 0) {
                        mEditText_ownerCardNumber.setText("");
                    }
                    return;
                }
                // Only identity card numbers are checked; any other card type accepts any text.
                if (mID_card_type_code.equals(AppConfig.ID_CARD_NUMBER)) {
                    // The pattern needs exactly 17 digits followed by a digit or an uppercase X,
                    // so every shorter prefix fails and the error stays while the user types, up
                    // to the 18th character. Example: 17 digits give the error, and adding X makes
                    // the pattern match. A lowercase x never matches.
                    if (!s.toString().matches("^(\\d{17})(X|[0-9])$")) {
                        mEditText_ownerCardNumber.setError("请输入正确格式的身份证号，\n例如，11010119900101000X");
                        mEditText_ownerCardNumber.requestFocus();
                        return;
                    }

                    // Getting past the pattern check means the text is exactly 18 characters long.
                    if (s.length() == 18) {
                        InputStream inputStream = null;
                        try {//用于解析身份证城市代码
                            // The asset stream is handed to the checker together with the number.
                            // If the asset cannot be opened, a toast appears and the number is
                            // left unchecked.
                            inputStream = getActivity().getApplication().getAssets().open("idCardCity.xml");
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(mContext, "识别出现问题");
                            return;
                        }
                        CheckIdCardUtils mCheckIdCardUtils = new
                                CheckIdCardUtils(mEditText_ownerCardNumber.getText().toString(), inputStream);

                        // validate checks more than the pattern does. On success the sex spinner
                        // is rebound with 0 when isMale is true and 1 otherwise, and the birth
                        // date text is replaced with the checker's birth date string.
                        if (!mCheckIdCardUtils.validate()) {
                            mEditText_ownerCardNumber.setError("请输入正确格式的身份证号，\n例如，11010119900101000X");
                            mEditText_ownerCardNumber.requestFocus();
                        } else {
                            //根据身份证号设置性别和出生日期
                            int sex = mCheckIdCardUtils.isMale() ? 0 : 1;
                            UIHelper.setSpinnerAdaterGravatyRight(mSpinner_Sex, mSex_ListItem, mContext, sex);
                            mTextView_ownerBirth.setText(mCheckIdCardUtils.getmBirthdate_str());
                        }
                    }
                }


            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        mSpinner_share_cardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Same rule as the owner spinner, applied to mID_card_type_code_1 and the co-owner
                // number, but this one has no scan icon to toggle.
                try {
                    if (position != 0) {
                        mID_card_type_code_1 = mIDCardType_ListItem.get(position).getCode();
                    } else {
                        if (tag_no_fist_time_1) {
                            mID_card_type_code_1 = "";
                            mEditText_properCardNumber.setText("");
                            mEditText_properCardNumber.setError(null);

                        } else {
                            mID_card_type_code_1 = "";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Identity card pattern for the co-owner watcher; it is the same pattern the owner watcher
        // writes inline.
        String regex = "^(\\d{17})(X|[0-9])$";//身份证正则表达式

        // Caps the co-owner number at 18 characters, the length a full identity card number has.
        mEditText_properCardNumber.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(18)
        });

        // Follows the same flow as the owner watcher, except that an accepted co-owner number
        // fills in no sex or birth date.
        mEditText_properCardNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

                tag_no_fist_time_1 = true;
                if (StringUtils.isEmpty(mID_card_type_code_1)) {
                    mEditText_properCardNumber.setError("请选择证件类型");
                    if (s.toString().length() > 0) {
                        mEditText_properCardNumber.setText("");
                    }
                    return;
                }
                // Only the code identity_card triggers the format check here.
                if (mID_card_type_code_1.equals("identity_card")) {
                    if (!s.toString().matches(regex)) {
                        mEditText_properCardNumber.setError("请输入正确格式的身份证号，\n例如，11010119900101000X");
                        mEditText_properCardNumber.requestFocus();
                        return;
                    }

                    if (s.length() == 18) {
                        InputStream inputStream = null;
                        try {//用于解析身份证城市代码
                            inputStream = getActivity().getApplication().getAssets().open("idCardCity.xml");
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(mContext, "识别出现问题");
                            return;
                        }
                        CheckIdCardUtils mCheckIdCardUtils = new
                                CheckIdCardUtils(mEditText_properCardNumber.getText().toString(), inputStream);

                        if (!mCheckIdCardUtils.validate()) {
                            mEditText_properCardNumber.setError("请输入正确格式的身份证号，\n例如，11010119900101000X");
                            mEditText_properCardNumber.requestFocus();
                        }


                    }
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });


    }

    /**
     * Gives each section header its title and its content group, then finds the rows. initEditText
     * and initSpinner look up widgets inside those rows, so the rows must be found before those
     * two calls.
     */
    private void initView() {
        mRentalHouse_base_title = mView.findViewById(R.id.frag_rentalhouse_add_base_title);
        mRentalHouse_base = mView.findViewById(R.id.frag_rentalhouse_add_base);
        ((ClickToRetractView) mRentalHouse_base_title).setTitle("基本信息");
        ((ClickToRetractView) mRentalHouse_base_title).setViewGroup((ViewGroup) mRentalHouse_base);
        mRentalHouse_base_name = mView.findViewById(R.id.frag_rentalhouse_add_base_name);
        mRentalHouse_base_cardType = mView.findViewById(R.id.frag_rentalhouse_add_base_cardtype);
        mRentalHouse_base_cardNum = mView.findViewById(R.id.frag_rentalhouse_add_base_cardnum);
        mRentalHouse_base_sex = mView.findViewById(R.id.frag_rentalhouse_add_base_sex);
        mRentalHouse_base_birthDate = mView.findViewById(R.id.frag_rentalhouse_add_base_birthdate);
        mRentalHouse_base_phone = mView.findViewById(R.id.frag_rentalhouse_add_base_phone);
        mRentalHouse_base_address = mView.findViewById(R.id.frag_rentalhouse_add_base_address);
        mRentalHouse_base_unit = mView.findViewById(R.id.frag_rentalhouse_add_base_unit);

        mRentalHouse_share_title = mView.findViewById(R.id.frag_rentalhouse_add_share_title);
        mRentalHouse_share = mView.findViewById(R.id.frag_rentalhouse_add_share);
        ((ClickToRetractView) mRentalHouse_share_title).setTitle("产权共有人");
        ((ClickToRetractView) mRentalHouse_share_title).setViewGroup((ViewGroup) mRentalHouse_share);
        mRentalHouse_share_name = mView.findViewById(R.id.frag_rentalhouse_add_share_name);
        mRentalHouse_share_cardType = mView.findViewById(R.id.frag_rentalhouse_add_share_cardtype);
        mRentalHouse_share_cardNum = mView.findViewById(R.id.frag_rentalhouse_add_share_cardnum);
        mRentalHouse_share_address = mView.findViewById(R.id.frag_rentalhouse_add_share_address);
        mRentalHouse_share_phone = mView.findViewById(R.id.frag_rentalhouse_add_share_phone);
        mRentalHouse_share_unit = mView.findViewById(R.id.frag_rentalhouse_add_share_unit);

        initEditText();
        initSpinner();
    }

    /**
     * Loads the card type and sex lists by parameter code and binds them to the three spinners;
     * the sex spinner is bound with the flag true and both card type spinners with false.
     */
    private void initSpinner() {
        mIDCardType_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("id_card_type");
        mSex_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("sex");

        mSpinner_Sex = (Spinner) mRentalHouse_base_sex.findViewById(R.id.item_spinner);
        mSpinner_cardType = (Spinner) mRentalHouse_base_cardType.findViewById(R.id.item_spinner);
        mSpinner_share_cardType = (Spinner) mRentalHouse_share_cardType.findViewById(R.id.item_spinner);

        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_Sex, mSex_ListItem, mContext, true);
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_cardType, mIDCardType_ListItem, mContext, false);
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_share_cardType, mIDCardType_ListItem, mContext, false);
    }

    /**
     * Takes each row's item_content as its field. The owner card row also supplies its item_img as
     * the scan icon, and the birth row supplies its item_img as a calendar icon.
     */
    private void initEditText() {
        mEditText_ownerName = (EditText) mRentalHouse_base_name.findViewById(R.id.item_content);
        mEditText_ownerCardNumber = (EditText) mRentalHouse_base_cardNum.findViewById(R.id.item_content);

        mImageView_cardNum = (ImageView) mRentalHouse_base_cardNum.findViewById(R.id.item_img);
        mImageView_cardNum.setBackgroundResource(R.drawable.frag_main_id_card_scan);

        mImageView_cardNum.setPadding(0, 0, 10, 0);
        mImageView_cardNum.setVisibility(View.GONE);
        // Opens the card recognizer with request code 1; its result comes back in
        // onActivityResult.
        mImageView_cardNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ARecognize.class);
                startActivityForResult(intent, 1);
            }
        });

        mTextView_ownerBirth = (TextView) mRentalHouse_base_birthDate.findViewById(R.id.item_content);
        mImageView_ownerBirth = (ImageView) mRentalHouse_base_birthDate.findViewById(R.id.item_img);
        mImageView_ownerBirth.setImageResource(R.drawable.ic_calendar);
        mTextView_ownerBirth.setPadding(0, 0, 10, 0);
        // Tapping the icon opens the picker; tapping the date text does not.
        mImageView_ownerBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(mRentalHouse_base_birthDate);
            }
        });
        mEditText_ownerContact = (EditText) mRentalHouse_base_phone.findViewById(R.id.item_content);
        mEditText_contactAddress = (EditText) mRentalHouse_base_address.findViewById(R.id.item_content);
        mEditText_ownerWork = (EditText) mRentalHouse_base_unit.findViewById(R.id.item_content);

        mEditText_properName = (EditText) mRentalHouse_share_name.findViewById(R.id.item_content);
        mEditText_properCardNumber = (EditText) mRentalHouse_share_cardNum.findViewById(R.id.item_content);
        mEditText_properContactAddress = (EditText) mRentalHouse_share_address.findViewById(R.id.item_content);
        mEditText_properTel = (EditText) mRentalHouse_share_phone.findViewById(R.id.item_content);
        mEditText_properWork = (EditText) mRentalHouse_share_unit.findViewById(R.id.item_content);
    }

    /**
     * Labels every row through setViewNameConfig, then calls setViewSignInvisible on every row
     * except the owner name and the owner phone.
     */
    private void initNameData() {
        // 姓名[或单位]
        setViewNameConfig(mRentalHouse_base_name, "姓名(或单位)");
        // 证件类型
        setViewNameConfig(mRentalHouse_base_cardType, "证件类型");
        // 证件号码
        setViewNameConfig(mRentalHouse_base_cardNum, "证件号码");
        // 性别
        setViewNameConfig(mRentalHouse_base_sex, "性别");
        // 出生日期
        setViewNameConfig(mRentalHouse_base_birthDate, "出生日期");
        // 联系电话
        setViewNameConfig(mRentalHouse_base_phone, "联系电话");
        // 个人地址或单位地址
        setViewNameConfig(mRentalHouse_base_address, "个人地址或单位地址");
        // 工作单位
        setViewNameConfig(mRentalHouse_base_unit, "工作单位");

        // 姓名
        setViewNameConfig(mRentalHouse_share_name, "姓名");
        // 证件类型
        setViewNameConfig(mRentalHouse_share_cardType, "证件类型");
        // 证件号码
        setViewNameConfig(mRentalHouse_share_cardNum, "证件号码");

        setViewNameConfig(mRentalHouse_share_address, "联系地址");

        setViewNameConfig(mRentalHouse_share_phone, "联系电话");

        setViewNameConfig(mRentalHouse_share_unit, "工作单位");

        UIHelper.setViewSignInvisible(mRentalHouse_base_sex);
        UIHelper.setViewSignInvisible(mRentalHouse_base_cardType);
        UIHelper.setViewSignInvisible(mRentalHouse_base_cardNum);
        UIHelper.setViewSignInvisible(mRentalHouse_base_birthDate);
        UIHelper.setViewSignInvisible(mRentalHouse_base_address);
        UIHelper.setViewSignInvisible(mRentalHouse_base_unit);

        UIHelper.setViewSignInvisible(mRentalHouse_share_name);
        UIHelper.setViewSignInvisible(mRentalHouse_share_cardType);
        UIHelper.setViewSignInvisible(mRentalHouse_share_cardNum);
        UIHelper.setViewSignInvisible(mRentalHouse_share_address);
        UIHelper.setViewSignInvisible(mRentalHouse_share_phone);
        UIHelper.setViewSignInvisible(mRentalHouse_share_unit);
    }


    private Place place;

    /**
     * Checks the required fields in order and stops at the first empty one. That field gets the
     * focus and the error, and false is returned. Phone format is not checked here; only the
     * focus listener shows its error.
     */
    public boolean judgeDate() {
        // Example: name filled and birth date empty gives focus and an error to the birth text,
        // and false returns before the phone is checked.
        if (StringUtils.isEmpty(mEditText_ownerName.getText().toString())) {
            mEditText_ownerName.requestFocus();
            mEditText_ownerName.setError("产权人姓名不能为空");
            return false;
        }

        if (StringUtils.isEmpty(mTextView_ownerBirth.getText().toString())) {
            mTextView_ownerBirth.requestFocus();
            mTextView_ownerBirth.setError("出生日期不能为空");
            return false;
        }
        if (StringUtils.isEmpty(mEditText_ownerContact.getText().toString())) {
            mEditText_ownerContact.requestFocus();
            mEditText_ownerContact.setError("产权人联系方式不能为空");
            return false;
        }

        return true;
    }

    /**
     * 用出租屋详情回填表单
     */
    public void setRentalDate() {
        UIHelper.setViewContent(mRentalHouse_base_name, mRentalHouseDetailVo.getOwerName());
        // Both type codes are assigned before any number is written, because a number watcher that
        // sees no type would wipe the restored number. Setting both flags also makes a later pick
        // of position 0 clear the restored numbers.
        tag_no_fist_time = true;
        tag_no_fist_time_1 = true;
        mID_card_type_code = mRentalHouseDetailVo.getOwerCardType();
        mID_card_type_code_1 = mRentalHouseDetailVo.getProperCardType();
        // A null card type or sex leaves that spinner as it was, but the matching number or other
        // field is still written.
        if (mRentalHouseDetailVo.getOwerCardType() != null)
            UIHelper.setSpinnerSelectionByCode(mSpinner_cardType, mIDCardType_ListItem, mRentalHouseDetailVo.getOwerCardType());
        UIHelper.setViewContent(mRentalHouse_base_cardNum, mRentalHouseDetailVo.getOwerCardNumber());
        if (mRentalHouseDetailVo.getOwerSex() != null)
            UIHelper.setSpinnerSelectionByCode(mSpinner_Sex, mSex_ListItem, mRentalHouseDetailVo.getOwerSex());
        // The stored birth date string is shown as it is, without reformatting.
        UIHelper.setViewContent(mRentalHouse_base_birthDate, mRentalHouseDetailVo.getOwerBirth());
        UIHelper.setViewContent(mRentalHouse_base_phone, mRentalHouseDetailVo.getOwerTel());
        UIHelper.setViewContent(mRentalHouse_base_address, mRentalHouseDetailVo.getContactAddress());
        UIHelper.setViewContent(mRentalHouse_base_unit, mRentalHouseDetailVo.getOwerWork());
        UIHelper.setViewContent(mRentalHouse_share_name, mRentalHouseDetailVo.getProperName());
        if (mRentalHouseDetailVo.getProperCardType() != null)
            UIHelper.setSpinnerSelectionByCode(mSpinner_share_cardType, mIDCardType_ListItem, mRentalHouseDetailVo.getProperCardType());
        UIHelper.setViewContent(mRentalHouse_share_cardNum, mRentalHouseDetailVo.getProperCardNumber());
        UIHelper.setViewContent(mRentalHouse_share_address, mRentalHouseDetailVo.getProperContactAddress());
        UIHelper.setViewContent(mRentalHouse_share_phone, mRentalHouseDetailVo.getProperTel());
        UIHelper.setViewContent(mRentalHouse_share_unit, mRentalHouseDetailVo.getProperWork());

    }

    /**
     * Fills only the owner name, card type, number, phone and address from a renter declaration.
     * The code is assigned before the number for the same reason as in the other overload, and an
     * empty number leaves the field as it was. Unlike the other overload, this one leaves both
     * edit flags unchanged.
     */
    public void setRentalDate(RenterDeclarationVo renterDeclarationVo) {
        UIHelper.setViewContent(mRentalHouse_base_name, renterDeclarationVo.getRenter());
        mID_card_type_code = renterDeclarationVo.getIdcardType();
        UIHelper.setSpinnerSelectionByCode(mSpinner_cardType, mIDCardType_ListItem, renterDeclarationVo.getIdcardType());
        if (!StringUtils.isEmpty(renterDeclarationVo.getIdcardNumber()))
            UIHelper.setViewContent(mRentalHouse_base_cardNum, renterDeclarationVo.getIdcardNumber());
        UIHelper.setViewContent(mRentalHouse_base_phone, renterDeclarationVo.getTelephone());
        UIHelper.setViewContent(mRentalHouse_base_address, renterDeclarationVo.getRentalAddress());
    }

    /**
     * Codes of the owner and co-owner card types, chosen in the spinners or restored by
     * setRentalDate; the number watchers read them on every edit.
     */
    private String mID_card_type_code;
    private String mID_card_type_code_1;

    /**
     * Reads the form into a map keyed by owner data field names. Text fields are taken as shown,
     * so blank fields yield empty strings. Card types and sex do not come from the cached codes;
     * they are looked up again from each spinner's displayed text, and text that matches no
     * parameter yields an empty string.
     */
    public Map<String, String> getRentalDate() {
        Map<String, String> map = new HashMap<>();
        map.put("owerName", mEditText_ownerName.getText().toString());//拥有者姓名
        map.put("owerCardNumber", mEditText_ownerCardNumber.getText().toString());//拥有者证件号码

        // The birth date is sent as shown: picker dates are unpadded, as in 1990-1-5, while
        // scanned dates are padded, as in 1990-01-05.
        if (!StringUtils.isEmpty(mTextView_ownerBirth.getText().toString())) {
            map.put("owerBirth", mTextView_ownerBirth.getText().toString());//拥有者出生日期
        } else {
            map.put("owerBirth", "");//拥有者出生日期
        }
        map.put("owerTel", mEditText_ownerContact.getText().toString());//拥有者联系方式
        map.put("contactAddress", mEditText_contactAddress.getText().toString()); //联系地址
        if (!StringUtils.isEmpty(mEditText_ownerWork.getText().toString())) {
            map.put("owerWork", mEditText_ownerWork.getText().toString());//拥有者工作单位
        } else {
            map.put("owerWork", "");//拥有者工作单位
        }

        if (!StringUtils.isEmpty(mEditText_properName.getText().toString())) {
            map.put("properName", mEditText_properName.getText().toString());//产权共有人姓名
        } else {
            map.put("properName", "");//产权共有人姓名
        }
        if (!StringUtils.isEmpty(mEditText_properCardNumber.getText().toString())) {
            map.put("properCardNumber", mEditText_properCardNumber.getText().toString());//产权共有人证件号码
        } else {
            map.put("properCardNumber", "");//产权共有人证件号码
        }
        if (!StringUtils.isEmpty(mEditText_properWork.getText().toString())) {
            map.put("properWork", mEditText_properWork.getText().toString());//产权共有人工作单位
        } else {
            map.put("properWork", "");//产权共有人工作单位
        }
        if (!StringUtils.isEmpty(mEditText_properContactAddress.getText().toString())) {
            map.put("properContactAddress", mEditText_properContactAddress.getText().toString());//产权共有人联系地址
        } else {
            map.put("properContactAddress", "");//产权共有人联系地址
        }
        if (!StringUtils.isEmpty(mEditText_properTel.getText().toString())) {
            map.put("properTel", mEditText_properTel.getText().toString());//产权共有人联系电话
        } else {
            map.put("properTel", mEditText_properTel.getText().toString());//产权共有人联系电话
        }
        //拥有者证件类型
        SelectionItem item = SysParamDao.getInstance().
                getCodeByValue("id_card_type", mSpinner_cardType.getSelectedItem().toString());
        // getCodeByValue maps the displayed label back to its code; a null result means the label
        // matched no id_card_type entry.
        if (item != null)
            map.put("owerCardType", item.getCode());
        else
            map.put("owerCardType", "");
        //产权共有人证件类型
        SelectionItem item1 = SysParamDao.getInstance().
                getCodeByValue("id_card_type", mSpinner_share_cardType.getSelectedItem().toString());
        if (item1 != null)
            map.put("properCardType", item1.getCode());
        else
            map.put("properCardType", "");

        //拥有者性别
        SelectionItem item2 = SysParamDao.getInstance().
                getCodeByValue("sex", mSpinner_Sex.getSelectedItem().toString());
        // Same lookup as the card types, made against the sex list.
        if (item2 != null)
            map.put("owerSex", item2.getCode());
        else
            map.put("owerSex", "");


        return map;
    }


    /**
     * 设置信息项名称
     *
     * @param view
     * @param nameStr
     */
    private void setViewNameConfig(View view, String nameStr) {
        // An empty label leaves the row's current name text unchanged.
        TextView name_TextView = (TextView) view.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(nameStr))
            name_TextView.setText(nameStr);
    }

    /**
     * Creates a new picker on each call, starting at the current date; only a date chosen for the
     * birth date row is written back.
     */
    private void showDialog(final View v) {
        mDialog = null;
        mCalendar = Calendar.getInstance();
        mDialog = new DatePickerDialog(
                mContext, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                if (v == mRentalHouse_base_birthDate) {
                    // The month index starts at 0 and no padding is added. Example: choosing 5
                    // January 1990 gives monthOfYear 0, so the row shows 1990-1-5.
                    UIHelper.setViewContent(mRentalHouse_base_birthDate, year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }

            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));

        mDialog.setTitle("设置年份");
        mDialog.show();
    }


    private void setInputType() {
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; any request code is accepted.
        if (resultCode == ARecognize.RESULT_CODE_OK) {
            if (data != null) {
                IdCardVo vo = (IdCardVo) data.getExtras().get("id_card_vo");
                mEditText_ownerName.setText(vo.getYmName());
                // Writing the number runs the owner watcher, which empties the field again if no
                // card type is chosen; the scan icon that starts this flow is shown only for the
                // ID card type. For a valid number the watcher also sets the sex and the birth
                // date, which the lines below may then overwrite.
                mEditText_ownerCardNumber.setText(vo.getYmCardNo());
                String s = "";
                try {
                    // The scanned birth date is converted from the Chinese year-month-day form to
                    // yyyy-MM-dd. If parsing fails, the field keeps its current text.
                    s = DateUtils.format(DateUtils.parse(vo.getYmBirth(), "yyyy年MM月dd日"), "yyyy-MM-dd");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (!StringUtils.isEmpty(s)) {
                    mTextView_ownerBirth.setText(s);
                }
                mEditText_contactAddress.setText(vo.getYmAddress());

                // The scanned sex is matched by its displayed label, not by a code.
                UIHelper.setSpinnerSelectionByValue(mSpinner_Sex, mSex_ListItem, vo.getYmSex());//性别
            }

        }
    }
}
