/*
 * A form fragment for the lessor (or managing party) of a rental house, showing either a person
 * panel or a company panel depending on the lessor type picked in a spinner. onCreateView binds
 * the row views, fills the spinner from SysParamDao's "lessor_type" list and sets labels, and
 * onActivityCreated then adds the spinner listener and phone checks. The host fills the form
 * through initRentalDate (after setmRentalHouseDetailVo) or setRentalDate, and reads it back with
 * getRentalDate. All three, and the spinner listener, share the lessorType field, which decides
 * which panel's fields are shown and submitted.
 */
package com.mellerex.sqwghapp.ui.fragment.rentalHouse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.declaration.RenterDeclarationVo;
import com.mellerex.sqwghapp.entity.vo.RentalHouseDetailVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RentalHouseAddRentalerInfoFrag extends Fragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate; the two must stay in step.
     */
    public static final String ARG_PARAM_PLACE_ID = "mPlaceId";
    public static final String ARG_PARAM_STATUS = "mStatus";
    /**
     * Values for mStatus; only STATUS_EDIT changes behaviour, by enabling the field wipe in the
     * spinner listener.
     */
    public static final int STATUS_ADD = 0;
    public static final int STATUS_EDIT = 1;
    public static final int UPDATE_SUCCESS = 2;
    private static final String PARAM_CODE = "placeType";

    private int mStatus; // 0：添加，1：修改
    private String mPlaceId; // 租房屋点编号
    private Context mContext;
    private View mView;
    /**
     * Code of the current lessor type, such as "owner" or "agency_company", not the spinner's
     * display text; it is "" until a selection or fill method sets it, and getRentalDate branches
     * on it.
     */
    private String lessorType = "";
    private View mRentalHouse_rentaler_Company; //公司
    private View mRentalHouse_rentaler_unCompany; //非公司
    private View mRentalHouse_rentaler_lessorType;   //出租方（代管方）
    private View mRentalHouse_rentaler_unCompanyAddress;  //户籍地址
    private View mRentalHouse_rentaler_unCompanyName;//姓名
    private View mRentalHouse_rentaler_unCompanyCardNumber;//身份证号码
    private View mRentalHouse_rentaler_unCompanyContact;  //联系电话
    private View mRentalHouse_rentaler_CompanyName; //公司名称
    private View mRentalHouse_rentaler_CompanyTel; //固定电话
    private View mRentalHouse_rentaler_CompanyAgencyPerson; //经办人
    private View mRentalHouse_rentaler_CompanyResidenceName;  //法定代表人
    private View mRentalHouse_rentaler_CompanyAddress; //地址
    private View mRentalHouse_rentaler_CompanyContact;  //联系电话
    private EditText mEditText_unCompanyName;
    private EditText mEditText_unCompanyContact;
    private EditText mEditText_unCompanyAddress;
    private EditText mEditText_unCompanyCardNumber;
    private EditText mEditText_CompanyName;
    private EditText mEditText_CompanyAddress;
    private EditText mEditText_CompanyAgencyPerson;
    private EditText mEditText_CompanyContact;
    private EditText mEditText_CompanyTel;
    private EditText mEditText_CompanyResidenceName;
    private Spinner mSpinner_lessorType;
    private EditText mGridCode_EditText;
    /**
     * Lessor type entries loaded in sequence order; they feed the spinner adapter and are passed
     * again to setSpinnerSelection to find the entry matching a code.
     */
    private List<SelectionItem> mLessorType_ListItem;

    // 租房屋点编号
    private String houseId;
    /**
     * Set together with houseId only by onActivityResult on a RESULT_OK result.
     */
    private String houseUnitCode;

    //传递过来vo
    private RentalHouseDetailVo mRentalHouseDetailVo;

    /**
     * Must be called before initRentalDate, which reads this object without a null check, and it
     * also lets the spinner listener compare types in edit mode.
     */
    public void setmRentalHouseDetailVo(RentalHouseDetailVo mRentalHouseDetailVo) {
        this.mRentalHouseDetailVo = mRentalHouseDetailVo;
    }

    /**
     * @param status  0：添加状态 1：编辑状态
     * @return 新的出租方信息fragment
     */
    public static RentalHouseAddRentalerInfoFrag newInstance(int status, String placeId) {
        // The values go into the arguments Bundle so that Android can restore them when it
        // recreates the fragment; onCreate reads them back.
        RentalHouseAddRentalerInfoFrag fragment = new RentalHouseAddRentalerInfoFrag();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_STATUS, status);
        args.putString(ARG_PARAM_PLACE_ID, placeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mStatus stays 0, which equals STATUS_ADD, and mPlaceId stays null.
        if (getArguments() != null) {
            mStatus = getArguments().getInt(ARG_PARAM_STATUS);
            mPlaceId = getArguments().getString(ARG_PARAM_PLACE_ID);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext must be set before initView, because initSpinner passes it to the adapter
        // helper; initNameData must come after initView, because it labels the rows found there.
        mView = inflater.inflate(R.layout.frag_rentalhouse_add_rentaler_info, container, false);
        mContext = getActivity();
        initView();
        initNameData();
        setInputType();
        return mView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /***************************  设置出租方类型事件 ***************************/
        mSpinner_lessorType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected display text is mapped back to its code through the "lessor_type"
                // parameters; if no code matches, the method returns and lessorType and both
                // panels stay as they were.
                SelectionItem item = SysParamDao.getInstance().getCodeByValue("lessor_type", mSpinner_lessorType.getSelectedItem().toString());
                if (item == null) return;
                lessorType = item.getCode();
                // Only "agency_company" shows the company panel; every other code shows the person
                // panel, whose address label reads household registration address for "owner" and
                // contact address for any other type.
                if (item.getCode().equals("agency_company")) {
                    mRentalHouse_rentaler_Company.setVisibility(View.VISIBLE);
                    mRentalHouse_rentaler_unCompany.setVisibility(View.GONE);
                } else {
                    mRentalHouse_rentaler_Company.setVisibility(View.GONE);
                    mRentalHouse_rentaler_unCompany.setVisibility(View.VISIBLE);
                    if (item.getCode().equals("owner")) {
                        setViewNameConfig(mRentalHouse_rentaler_unCompanyAddress, "户籍地址");
                    } else {
                        setViewNameConfig(mRentalHouse_rentaler_unCompanyAddress, "联系地址");
                    }
                }
                // In edit mode, once a record is loaded, choosing a type different from the stored
                // one clears all ten text fields, so input for one type is not kept under another;
                // in add mode nothing is cleared.
                if (mStatus == RentalHouseAddRentalerInfoFrag.STATUS_EDIT) {
                    if (mRentalHouseDetailVo != null && !lessorType.equals(mRentalHouseDetailVo.getLessorType())) {
                        clearDate();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A non-empty number that isTeleNO rejects gets the example error when its field loses
        // focus; the watchers below clear it on the next edit.
        View.OnFocusChangeListener teleCheck = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText field = (EditText) v;
                String phone = field.getText().toString();
                if (!hasFocus && !StringUtils.isEmpty(phone) && !UIHelper.isTeleNO(phone)) {
                    field.setError("请输入正确格式的电话或手机号码，\n例如，电话：010-12345678;手机：13800000000");
                }
            }
        };
        // The same pair is attached to each of the three phone fields: typing clears any error
        // shown, and leaving the field runs teleCheck.
        mEditText_unCompanyContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditText_unCompanyContact.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditText_unCompanyContact.setOnFocusChangeListener(teleCheck);


        mEditText_CompanyContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditText_CompanyContact.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditText_CompanyContact.setOnFocusChangeListener(teleCheck);


        mEditText_CompanyTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditText_CompanyTel.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditText_CompanyTel.setOnFocusChangeListener(teleCheck);
    }

    /**
     * 出租方类型改变时，清除之前输入的数据
     */
    private void clearDate() {
        // Clears the fields of both panels, including the hidden one, so stale company data cannot
        // reappear when the type is switched back.
        mEditText_unCompanyName.setText("");
        mEditText_unCompanyContact.setText("");
        mEditText_unCompanyAddress.setText("");
        mEditText_unCompanyCardNumber.setText("");
        mEditText_CompanyName.setText("");
        mEditText_CompanyAddress.setText("");
        mEditText_CompanyAgencyPerson.setText("");
        mEditText_CompanyContact.setText("");
        mEditText_CompanyTel.setText("");
        mEditText_CompanyResidenceName.setText("");
    }

    private void initView() {
        // Each row is a container view; the labels, edit texts and spinner inside it are found
        // within it later by shared ids.
        mRentalHouse_rentaler_lessorType = mView.findViewById(R.id.frag_rentalhouse_rentaler_add_lessortype);
        mRentalHouse_rentaler_unCompany = mView.findViewById(R.id.frag_rentalhouse_rentaler_add_uncom);
        mRentalHouse_rentaler_Company = mView.findViewById(R.id.frag_rentalhouse_rentaler_add_com);
        mRentalHouse_rentaler_unCompanyAddress = mView.findViewById(R.id.frag_rentalhouse_rentaler_add_address);
        mRentalHouse_rentaler_unCompanyName = mView.findViewById(R.id.frag_rentalhouse_rentaler_add_name);
        mRentalHouse_rentaler_unCompanyCardNumber = mView.findViewById(R.id.frag_rentalhouse_rentaler_add_card_number);
        mRentalHouse_rentaler_unCompanyContact = mView.findViewById(R.id.frag_rentalhouse_rentaler_add_contact);
        mRentalHouse_rentaler_CompanyName = mView.findViewById(R.id.frag_rentalhouse_rentaler_add_comname);
        mRentalHouse_rentaler_CompanyTel = mView.findViewById(R.id.frag_rentalhouse_rentaler_add_comtel);
        mRentalHouse_rentaler_CompanyAgencyPerson = mView.findViewById(R.id.frag_rentalhouse_rentaler_add_com_agencyperson);
        mRentalHouse_rentaler_CompanyResidenceName = mView.findViewById(R.id.frag_rentalhouse_rentaler_add_com_residencename);
        mRentalHouse_rentaler_CompanyAddress = mView.findViewById(R.id.frag_rentalhouse_rentaler_add_comaddress);
        mRentalHouse_rentaler_CompanyContact = mView.findViewById(R.id.frag_rentalhouse_rentaler_add_comcontact);
        // Both helpers search inside the row views found above, so they must run after those
        // lookups.
        initEditText();
        initSpinner();

    }

    private void initSpinner() {
        mLessorType_ListItem = SysParamDao.getInstance().getParamListWithSeqByCode("lessor_type");
        // The spinner sits inside the lessor-type row under the generic item_spinner id, so the
        // lookup is scoped to that row.
        mSpinner_lessorType = (Spinner) mRentalHouse_rentaler_lessorType.findViewById(R.id.item_spinner);
        UIHelper.setSpinnerAdaterWithDefGravatyRight(mSpinner_lessorType, mLessorType_ListItem, mContext,false);
    }


    private void initEditText() {
        // Every row uses the same item_content id for its input, so each lookup must start from
        // its own row rather than from mView.
        mEditText_unCompanyName = (EditText) mRentalHouse_rentaler_unCompanyName.findViewById(R.id.item_content);
        mEditText_unCompanyContact = (EditText) mRentalHouse_rentaler_unCompanyContact.findViewById(R.id.item_content);
        mEditText_unCompanyAddress = (EditText) mRentalHouse_rentaler_unCompanyAddress.findViewById(R.id.item_content);
        mEditText_unCompanyCardNumber = (EditText) mRentalHouse_rentaler_unCompanyCardNumber.findViewById(R.id.item_content);
        mEditText_CompanyName = (EditText) mRentalHouse_rentaler_CompanyName.findViewById(R.id.item_content);
        mEditText_CompanyAddress = (EditText) mRentalHouse_rentaler_CompanyAddress.findViewById(R.id.item_content);
        mEditText_CompanyAgencyPerson = (EditText) mRentalHouse_rentaler_CompanyAgencyPerson.findViewById(R.id.item_content);
        mEditText_CompanyContact = (EditText) mRentalHouse_rentaler_CompanyContact.findViewById(R.id.item_content);
        mEditText_CompanyTel = (EditText) mRentalHouse_rentaler_CompanyTel.findViewById(R.id.item_content);
        mEditText_CompanyResidenceName = (EditText) mRentalHouse_rentaler_CompanyResidenceName.findViewById(R.id.item_content);
    }


    /*租房屋管理-租房客添加-根据后台返回赋值*/
    public void initRentalDate() {
        // A null type from the record also sets lessorType to null before the early return;
        // getRentalDate later turns that null into "".
        lessorType = mRentalHouseDetailVo.getLessorType();
        if (lessorType == null) return;
        if (!StringUtils.isEmpty(mRentalHouseDetailVo.getLessorType())) {
            // Selecting the entry that matches the stored code makes the spinner show the record's
            // type.
            UIHelper.setSpinnerSelection(mSpinner_lessorType, mLessorType_ListItem, mRentalHouseDetailVo.getLessorType());
        }     //出租方类型判断
        // The person fields are filled whatever the type, but getRentalDate only reads the panel
        // that matches lessorType, so for a company these values are not submitted.
        UIHelper.setViewContent(mRentalHouse_rentaler_unCompanyName, mRentalHouseDetailVo.getLessorName()); // 姓名
        UIHelper.setViewContent(mRentalHouse_rentaler_unCompanyCardNumber, mRentalHouseDetailVo.getLessorIdNumber()); //身份证号码
        UIHelper.setViewContent(mRentalHouse_rentaler_unCompanyAddress, mRentalHouseDetailVo.getLessorAddress()); //户籍地址
        UIHelper.setViewContent(mRentalHouse_rentaler_unCompanyContact, mRentalHouseDetailVo.getLessorContact()); //联系电话
        // For a company, the company address and contact fields reuse the record's lessorAddress
        // and lessorContact, the same values just placed in the person panel.
        if (mRentalHouseDetailVo.getLessorType().equals("agency_company")) {
            mRentalHouse_rentaler_Company.setVisibility(View.VISIBLE);
            mRentalHouse_rentaler_unCompany.setVisibility(View.GONE);
            UIHelper.setViewContent(mRentalHouse_rentaler_CompanyName, mRentalHouseDetailVo.getAgencyCompany());
            UIHelper.setViewContent(mRentalHouse_rentaler_CompanyResidenceName, mRentalHouseDetailVo.getLegalResidence());
            UIHelper.setViewContent(mRentalHouse_rentaler_CompanyAddress, mRentalHouseDetailVo.getLessorAddress());
            UIHelper.setViewContent(mRentalHouse_rentaler_CompanyTel, mRentalHouseDetailVo.getLessorTel());
            UIHelper.setViewContent(mRentalHouse_rentaler_CompanyAgencyPerson, mRentalHouseDetailVo.getAgencyPerson());
            UIHelper.setViewContent(mRentalHouse_rentaler_CompanyContact, mRentalHouseDetailVo.getLessorContact());
        }
        // Here only non-owner types change the address label to contact address; an owner keeps
        // the household registration label set in initNameData.
        if (!mRentalHouseDetailVo.getLessorType().equals("owner")) {
            setViewNameConfig(mRentalHouse_rentaler_unCompanyAddress, "联系地址");
        }
    }

    /*信息申报-租房申报-根据后台返回赋值*/
    public void setRentalDate(RenterDeclarationVo mRenterDeclarationVo) {
        //根据申报的出租类型转换为出租方类型
        if (mRenterDeclarationVo.getRentType().equals("0")) {
            // Maps the declaration's numeric rent type to a lessor type code, for example "3" to
            // "agency_company"; any other value leaves lessorType unchanged, which is "" on a
            // fresh fragment.
            lessorType = "owner";
        } else if (mRenterDeclarationVo.getRentType().equals("1")) {
            lessorType = "agent";
        } else if (mRenterDeclarationVo.getRentType().equals("2")) {
            lessorType = "second_hand_landlord";
        } else if (mRenterDeclarationVo.getRentType().equals("3")) {
            lessorType = "agency_company";
        } else if (mRenterDeclarationVo.getRentType().equals("4")) {
            lessorType = "property_owners_co";
        }
        if (lessorType == null) return;
        // With an unmatched rent type and lessorType still "", the spinner is not moved, but the
        // fields below are still filled and the address label still becomes contact address, since
        // "" is not "owner".
        if (!StringUtils.isEmpty(lessorType)) {
            UIHelper.setSpinnerSelection(mSpinner_lessorType, mLessorType_ListItem, lessorType);
        }     //出租方类型判断
        UIHelper.setViewContent(mRentalHouse_rentaler_unCompanyName, mRenterDeclarationVo.getRenter()); // 姓名
        UIHelper.setViewContent(mRentalHouse_rentaler_unCompanyCardNumber, mRenterDeclarationVo.getIdcardNumber()); //身份证号码
        UIHelper.setViewContent(mRentalHouse_rentaler_unCompanyAddress, mRenterDeclarationVo.getRentalAddress()); //户籍地址
        UIHelper.setViewContent(mRentalHouse_rentaler_unCompanyContact, mRenterDeclarationVo.getTelephone()); //联系电话
        // A declaration has no separate company data, so company name, legal representative and
        // agent person all take the renter's name, and both company phones take its telephone.
        if (lessorType.equals("agency_company")) {
            mRentalHouse_rentaler_Company.setVisibility(View.VISIBLE);
            mRentalHouse_rentaler_unCompany.setVisibility(View.GONE);
            UIHelper.setViewContent(mRentalHouse_rentaler_CompanyName, mRenterDeclarationVo.getRenter());
            UIHelper.setViewContent(mRentalHouse_rentaler_CompanyResidenceName, mRenterDeclarationVo.getRenter());
            UIHelper.setViewContent(mRentalHouse_rentaler_CompanyAddress, mRenterDeclarationVo.getRentalAddress());
            UIHelper.setViewContent(mRentalHouse_rentaler_CompanyTel, mRenterDeclarationVo.getTelephone());
            UIHelper.setViewContent(mRentalHouse_rentaler_CompanyAgencyPerson, mRenterDeclarationVo.getRenter());
            UIHelper.setViewContent(mRentalHouse_rentaler_CompanyContact, mRenterDeclarationVo.getTelephone());
        }
        if (!lessorType.equals("owner")) {
            setViewNameConfig(mRentalHouse_rentaler_unCompanyAddress, "联系地址");
        }
    }

    //设置名称
    private void initNameData() {
        // The address row starts with the household registration label; the spinner listener and
        // both fill methods switch it later for non-owner types.
        setViewNameConfig(mRentalHouse_rentaler_lessorType, "出租方(代管方)");
        setViewNameConfig(mRentalHouse_rentaler_unCompanyName, "姓名");
        setViewNameConfig(mRentalHouse_rentaler_unCompanyContact, "联系电话");
        setViewNameConfig(mRentalHouse_rentaler_unCompanyCardNumber, "身份证号码");
        setViewNameConfig(mRentalHouse_rentaler_unCompanyAddress, "户籍地址");
        setViewNameConfig(mRentalHouse_rentaler_CompanyName, "公司名称");
        setViewNameConfig(mRentalHouse_rentaler_CompanyResidenceName, "法定代表人");
        setViewNameConfig(mRentalHouse_rentaler_CompanyAddress, "地址");
        setViewNameConfig(mRentalHouse_rentaler_CompanyTel, "固定电话");
        setViewNameConfig(mRentalHouse_rentaler_CompanyAgencyPerson, "经办人");
        setViewNameConfig(mRentalHouse_rentaler_CompanyContact, "联系电话");

        // UIHelper.setViewSignInvisible is called on every one of the eleven rows, the lessor type
        // row included.
        UIHelper.setViewSignInvisible(mRentalHouse_rentaler_lessorType);
        UIHelper.setViewSignInvisible(mRentalHouse_rentaler_unCompanyName);
        UIHelper.setViewSignInvisible(mRentalHouse_rentaler_unCompanyContact);
        UIHelper.setViewSignInvisible(mRentalHouse_rentaler_unCompanyCardNumber);
        UIHelper.setViewSignInvisible(mRentalHouse_rentaler_unCompanyAddress);
        UIHelper.setViewSignInvisible(mRentalHouse_rentaler_CompanyName);
        UIHelper.setViewSignInvisible(mRentalHouse_rentaler_CompanyResidenceName);
        UIHelper.setViewSignInvisible(mRentalHouse_rentaler_CompanyAddress);
        UIHelper.setViewSignInvisible(mRentalHouse_rentaler_CompanyTel);
        UIHelper.setViewSignInvisible(mRentalHouse_rentaler_CompanyAgencyPerson);
        UIHelper.setViewSignInvisible(mRentalHouse_rentaler_CompanyContact);


    }

    public boolean judgeData() {
        return true;
    }

    //租房人提交的最终值
    public Map<String, String> getRentalDate() {
        // Both branches put the same nine keys, so the caller always gets a complete map, with ""
        // for fields that do not apply to the type or that StringUtils.isEmpty finds empty.
        Map<String, String> mRentalerData = new HashMap<>();
        // lessorType becomes null when initRentalDate reads a record with no type; turning it into
        // "" lets the equals call below run and sends the person branch.
        if (lessorType == null) {
            lessorType = "";
        }
        mRentalerData.put("lessorType", lessorType);
        // Example: type "agency_company", company name "A" and all else blank gives lessorType
        // "agency_company", agencyCompany "A", and "" for the other seven keys; lessorName and
        // lessorIdNumber are always "" here, even if the hidden person fields hold text.
        if (lessorType.equals("agency_company")) {
            mRentalerData.put("lessorName", "");
            if (!StringUtils.isEmpty(mEditText_CompanyName.getText().toString())) {
                mRentalerData.put("agencyCompany", mEditText_CompanyName.getText().toString());
            } else {
                mRentalerData.put("agencyCompany", "");
            }
            if (!StringUtils.isEmpty(mEditText_CompanyContact.getText().toString())) {
                mRentalerData.put("lessorContact", mEditText_CompanyContact.getText().toString());
            } else {
                mRentalerData.put("lessorContact", "");
            }
            mRentalerData.put("lessorIdNumber", "");
            if (!StringUtils.isEmpty(mEditText_CompanyAddress.getText().toString())) {
                mRentalerData.put("lessorAddress", mEditText_CompanyAddress.getText().toString());
            } else {
                mRentalerData.put("lessorAddress", "");
            }
            if (!StringUtils.isEmpty(mEditText_CompanyTel.getText().toString())) {
                mRentalerData.put("lessorTel", mEditText_CompanyTel.getText().toString());
            } else {
                mRentalerData.put("lessorTel", "");
            }
            if (!StringUtils.isEmpty(mEditText_CompanyAgencyPerson.getText().toString())) {
                mRentalerData.put("agencyPerson", mEditText_CompanyAgencyPerson.getText().toString());
            } else {
                mRentalerData.put("agencyPerson", "");
            }
            if (!StringUtils.isEmpty(mEditText_CompanyResidenceName.getText().toString())) {
                mRentalerData.put("legalResidence", mEditText_CompanyResidenceName.getText().toString());
            } else {
                mRentalerData.put("legalResidence", "");
            }

        } else {
            // Every code other than "agency_company", including "", takes this branch; it reads
            // the four person fields and blanks the four company-only keys.
            if (!StringUtils.isEmpty(mEditText_unCompanyName.getText().toString())) {
                mRentalerData.put("lessorName", mEditText_unCompanyName.getText().toString());
            } else {
                mRentalerData.put("lessorName", "");
            }
            if (!StringUtils.isEmpty(mEditText_unCompanyContact.getText().toString())) {
                mRentalerData.put("lessorContact", mEditText_unCompanyContact.getText().toString());
            } else {
                mRentalerData.put("lessorContact", "");
            }
            if (!StringUtils.isEmpty(mEditText_unCompanyCardNumber.getText().toString())) {
                mRentalerData.put("lessorIdNumber", mEditText_unCompanyCardNumber.getText().toString());
            } else {
                mRentalerData.put("lessorIdNumber", "");
            }
            if (!StringUtils.isEmpty(mEditText_unCompanyAddress.getText().toString())) {
                mRentalerData.put("lessorAddress", mEditText_unCompanyAddress.getText().toString());
            } else {
                mRentalerData.put("lessorAddress", "");
            }
            mRentalerData.put("lessorTel", "");
            mRentalerData.put("agencyCompany", "");
            mRentalerData.put("legalResidence", "");
            mRentalerData.put("agencyPerson", "");

        }
        return mRentalerData;
    }


    /**
     * 根据输入框设置标题
     *
     * @param item view对象
     * @param name 标题名称
     */
    private void setViewNameConfig(View item, String name) {
        // The row must contain an item_name TextView; a null or empty name leaves the current
        // label unchanged.
        TextView tv_name = (TextView) item.findViewById(R.id.item_name);

        if (!StringUtils.isEmpty(name)) {
            tv_name.setText(name);
        }
    }

    /**
     * 根据单选框设置标题
     *
     * @param item view对象
     * @param name 标题名称
     */
    private void setSinglecheckNameConfig(View item, String name) {
        // Same steps as setViewNameConfig, for rows that hold a single-choice control.
        TextView tv_name = (TextView) item.findViewById(R.id.item_name);

        if (!StringUtils.isEmpty(name)) {
            tv_name.setText(name);
        }
    }

    /**
     * 根据Spinner设置标题
     *
     * @param item view对象
     * @param name 标题名称
     */
    private void setSpinnerNameConfig(View item, String name) {
        // Same steps as setViewNameConfig, for rows that hold a spinner.
        TextView tv_name = (TextView) item.findViewById(R.id.item_name);

        if (!StringUtils.isEmpty(name)) {
            tv_name.setText(name);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For any result other than RESULT_OK, houseId and houseUnitCode keep their previous
        // values.
        if (resultCode == Activity.RESULT_OK) {
            houseId = data.getExtras().getString("houseId");
            houseUnitCode = data.getExtras().getString("houseUnitCode");
        }
    }

    private void setInputType() {
    }

}
