/*
 * Shows one renter declaration, passed in as fragment arguments, as a form of labelled rows, and
 * turns it plus a typed opinion into a JSON submission. newInstance packs the declaration, state
 * and tag into a Bundle, and onCreate unpacks them. onCreateView then inflates the layout, finds
 * each row, sets its label and fills its value, in that order. Each row is a sub-layout whose
 * children include item_name, item_content and item_sign. getOwnerInfo reads the opinion row's
 * view, so it can only work after onCreateView has run.
 */
package com.mellerex.sqwghapp.ui.fragment.landlordAndLodger;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.declaration.RENTER_DECLARATION_OPERATION;
import com.mellerex.sqwghapp.entity.declaration.RENTER_DECLARATION_STATUS;
import com.mellerex.sqwghapp.entity.declaration.RenterDeclarationVo;
import com.mellerex.sqwghapp.entity.declaration.RenterForm;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

/**
 * 基本信息
 * use the {@link LandlordBaseInfoFrag#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LandlordBaseInfoFrag extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM_RENTERVO = "RenterVo";
    /**
     * Bundle keys; newInstance and onCreate must use the same strings, or the values come back
     * null.
     */
    private static final String ARG_PARAM_STATE = "state";
    private static final String ARG_PARAM_TAG = "tag";

    /**
     * Compared against an operation name in initView to decide whether the opinion row is shown.
     */
    private String mTag;
    private TextView mName,mState;
    /**
     * Each of these is a whole row layout, not the text itself; values are read and written
     * through its item_name and item_content children.
     */
    private View mLessorClass, mStatus, mContactNum, mIDNumber, mIDType, mGrid, mSuggestion, mAddressLibAddr;
    private TextView mTextView_rentalAddr;
    private View mRentalAddr;
    private String state;

    /**
     * Filled from the arguments in onCreate; getOwnerInfo checks it for null before building the
     * form.
     */
    private RenterDeclarationVo mRenterDeclarationVo;

    /**
     * The item_content child of the opinion row, cast to EditText; getOwnerInfo puts its error
     * message and focus here.
     */
    private EditText mSuggest_EditText;

    private View mView;

    private Context mContext;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param renterDeclarationVo 租户申报
     * @param state 状态
     * @param tag 判断是否是社区复核（需填写意见）
     * @return A new instance of fragment LandlordBaseInfoFrag.
     */
    public static LandlordBaseInfoFrag newInstance(RenterDeclarationVo renterDeclarationVo, String state, String tag) {
        // Arguments stored in a Bundle are kept when the framework recreates the fragment, so
        // onCreate can read them again.
        LandlordBaseInfoFrag fragment = new LandlordBaseInfoFrag();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_RENTERVO, renterDeclarationVo);
        args.putString(ARG_PARAM_STATE, state);
        args.putString(ARG_PARAM_TAG, tag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so any state must
     * come from the arguments.
     */
    public LandlordBaseInfoFrag() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the toast shown by getOwnerInfo.
        mContext = getActivity();
        // Without arguments, such as when the no-argument constructor is used directly, the three
        // fields stay null.
        if (getArguments() != null) {
            mRenterDeclarationVo = getArguments().getParcelable(ARG_PARAM_RENTERVO);
            state = getArguments().getString(ARG_PARAM_STATE);
            mTag = getArguments().getString(ARG_PARAM_TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.frag_landlord_base_info, container,false);
        // initView must run first because the next two calls use the row fields it sets; labels
        // are written before values.
        initView();
        initNameData();
        setLandlordBaseInfoData();
        return mView;
    }


    private void initView() {
        mName = (TextView) mView.findViewById(R.id.frag_landlord_base_info_name);
        mState = (TextView) mView.findViewById(R.id.frag_landlord_base_info_state);
        mLessorClass = mView.findViewById(R.id.frag_landlord_base_info_lessor_class);
        mStatus = mView.findViewById(R.id.frag_landlord_base_info_status);
        mContactNum = mView.findViewById(R.id.frag_landlord_base_info_contact_number);
        mIDNumber = mView.findViewById(R.id.frag_landlord_base_info_ID_number);
        mIDType = mView.findViewById(R.id.frag_landlord_base_info_contact_idcard_type);
        mGrid = mView.findViewById(R.id.frag_landlord_base_info_grid);
        mRentalAddr = mView.findViewById(R.id.frag_landlord_base_info_rental_addr);
        // Multi-line text is allowed so a long rental address wraps instead of being cut to one
        // line.
        mTextView_rentalAddr = (TextView)mRentalAddr.findViewById(R.id.item_content);
        mTextView_rentalAddr.setSingleLine(false);
        mAddressLibAddr = mView.findViewById(R.id.frag_landlord_base_info_address_library_addr);
        // The address-library row is always hidden here, yet it is still filled, and getOwnerInfo
        // still sends its value from the declaration.
        mAddressLibAddr.setVisibility(View.GONE);
        mSuggestion = mView.findViewById(R.id.frag_landlord_base_info_suggestion);
        // The opinion row is shown only when the tag equals the COMMUNITY_COMF_TO_ARCHIVE name; a
        // null, empty or any other tag hides it.
        if(StringUtils.isEmpty(mTag) || ! mTag.equals(RENTER_DECLARATION_OPERATION.COMMUNITY_COMF_TO_ARCHIVE.getName())){
            mSuggestion.setVisibility(View.GONE);
        }
        // Looked up even when the row is hidden, so getOwnerInfo can still set an error on it.
        mSuggest_EditText = (EditText)mSuggestion.findViewById(R.id.item_content);

    }

    private void initNameData() {
        setViewNameConfig(mLessorClass, "出租方类型");
        setViewNameConfig(mStatus, "状态");
        setViewNameConfig(mContactNum, "联系电话");
        setViewNameConfig(mIDNumber, "证件号码");
        setViewNameConfig(mIDType, "证件类型");
        setViewNameConfig(mGrid, "所属网格");
        setViewNameConfig(mRentalAddr, "出租屋地址");
        setViewNameConfig(mAddressLibAddr, "地址库地址");
        setViewNameConfig(mSuggestion, "意见");
    }

    /**
     * An empty or null name leaves whatever label the row layout already holds.
     */
    private void setViewNameConfig(View view, String name) {
        TextView itemName = (TextView) view.findViewById(R.id.item_name);
        if(!StringUtils.isEmpty(name)){
            itemName.setText(name);
        }

    }


    /**
     * Each field is copied from the declaration. The status text and its background are chosen
     * from the declaration status code. A code that matches none of the four checked statuses gets
     * a name but keeps the default background. An empty code changes neither.
     */
    private void setLandlordBaseInfoData() {
        mName.setText(mRenterDeclarationVo.getRenter());
        if(!StringUtils.isEmpty(mRenterDeclarationVo.getDeclarationStatusCode())){
            mState.setText(RENTER_DECLARATION_STATUS.getName(mRenterDeclarationVo.getDeclarationStatusCode()));
            if(RENTER_DECLARATION_STATUS.PROCESS_BY_GRID.is(mRenterDeclarationVo.getDeclarationStatusCode())){
                mState.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_normal);
            }else if(RENTER_DECLARATION_STATUS.CANCLE.is(mRenterDeclarationVo.getDeclarationStatusCode())){
                mState.setBackgroundResource(R.drawable.frag_icon_bg);
            }else if(RENTER_DECLARATION_STATUS.COMFIRM_BY_COMMUNITY.is(mRenterDeclarationVo.getDeclarationStatusCode())){
                mState.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_other);
            }else if(RENTER_DECLARATION_STATUS.ARCHIVE.is(mRenterDeclarationVo.getDeclarationStatusCode())){
                mState.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_bad);
            }
        }
        // setTextContent skips null or empty values, so such rows keep their layout text.
        setTextContent(mLessorClass, mRenterDeclarationVo.getRentType());
        setTextContent(mStatus, mRenterDeclarationVo.getRentStatus());
        setTextContent(mContactNum, mRenterDeclarationVo.getTelephone());
        setTextContent(mIDNumber, mRenterDeclarationVo.getIdcardNumber());

        // The stored ID type is a code; it is turned into a display name through the
        // "id_card_type" parameter table. If no entry matches, the row is left unchanged.
        if(!StringUtils.isEmpty(mRenterDeclarationVo.getIdcardType())){
            SelectionItem selectionItem = SysParamDao.getInstance().getParamByCode("id_card_type", mRenterDeclarationVo.getIdcardType());
            if(selectionItem != null){
                setTextContent(mIDType, selectionItem.getName());
            }
        }


        // A null grid code leaves the row unchanged. An unknown code passes an empty string, which
        // setTextContent ignores, so the row keeps its layout text either way.
        if(mRenterDeclarationVo.getGridCode() !=null ){
            SysGrid sysGrid = SysGridDao.getInstance().getGridByCODE(mRenterDeclarationVo.getGridCode());
            if(sysGrid != null){
                setTextContent(mGrid, sysGrid.getName());
            }else{
                setTextContent(mGrid, "");
            }
        }

        setTextContent(mRentalAddr, mRenterDeclarationVo.getRentalAddress());
        setTextContent(mAddressLibAddr, mRenterDeclarationVo.getAddrDbAddress());


    }

    /**
     * Writes only non-empty content, so calling this never clears a row that already holds text.
     */
    private void setTextContent(View view, String content) {
        TextView textContent = (TextView) view.findViewById(R.id.item_content);
        if(!StringUtils.isEmpty(content)){
            textContent.setText(content);
        }
    }



    /**
     * Returns the JSON form, or null if a check fails. The opinion is checked before the
     * declaration: an empty opinion puts "请输入意见" on the field, focuses it and returns null.
     * handleCode is passed through unchanged.
     */
    public String getOwnerInfo(String handleCode) {

        if (StringUtils.isEmpty(getTextContent(mSuggestion))) {
            mSuggest_EditText.setError("请输入意见");
            mSuggest_EditText.requestFocus();
            return null;
        }

        if (mRenterDeclarationVo == null) {
            ToastUtils.showToast(mContext, "信息为空，不能执行操作");
            return null;
        }

        // The form carries the codes (rent status, rent type, ID type, grid), not the display
        // names shown in the rows; only the opinion comes from the screen.
        RenterForm renterForm = new RenterForm();
        renterForm.setId(mRenterDeclarationVo.getId());
        renterForm.setRentStatusCode(mRenterDeclarationVo.getRentStatusCode());
        renterForm.setTelephone(mRenterDeclarationVo.getTelephone());
        renterForm.setRentalAddress(mRenterDeclarationVo.getRentalAddress());
        renterForm.setAddrDbAddress(mRenterDeclarationVo.getAddrDbAddress());
        renterForm.setOpinion(getTextContent(mSuggestion));
        renterForm.setIdcardNumber(mRenterDeclarationVo.getIdcardNumber());
        renterForm.setIdcardType(mRenterDeclarationVo.getIdcardType());
        renterForm.setRenter(mRenterDeclarationVo.getRenter());
        renterForm.setRentTypeCode(mRenterDeclarationVo.getRentTypeCode());
        renterForm.setGridCode(mRenterDeclarationVo.getGridCode());
        renterForm.setHandleCode(handleCode);

        // The result is the JSON text of the RenterForm made by GSONUtils.
        return GSONUtils.objToJson(renterForm);
    }


    /**
     * Never returns null: empty text gives "", so callers can test it with StringUtils.isEmpty.
     */
    private String getTextContent(View view) {
        TextView textContent = (TextView) view.findViewById(R.id.item_content);
        if(!StringUtils.isEmpty(textContent.getText().toString())){
            return textContent.getText().toString();
        }else{
            return "";
        }

    }

    /**
     * Hides the item_sign marker of eight rows and leaves the opinion row's marker as it is;
     * INVISIBLE keeps each marker's space in the layout.
     */
    private void setNessaryInvisible(){
        TextView lessorClass_sigin = (TextView) mLessorClass.findViewById(R.id.item_sign);
        lessorClass_sigin.setVisibility(View.INVISIBLE);
        TextView contactNum_sign = (TextView) mContactNum.findViewById(R.id.item_sign);
        contactNum_sign.setVisibility(View.INVISIBLE);
        TextView state_sign = (TextView) mStatus.findViewById(R.id.item_sign);
        state_sign.setVisibility(View.INVISIBLE);
        TextView idNumber_sign = (TextView) mIDNumber.findViewById(R.id.item_sign);
        idNumber_sign.setVisibility(View.INVISIBLE);
        TextView idType_sign = (TextView) mIDType.findViewById(R.id.item_sign);
        idType_sign.setVisibility(View.INVISIBLE);
        TextView grid_sign = (TextView) mGrid.findViewById(R.id.item_sign);
        grid_sign.setVisibility(View.INVISIBLE);
        TextView rental_sign = (TextView) mRentalAddr.findViewById(R.id.item_sign);
        rental_sign.setVisibility(View.INVISIBLE);
        TextView lib_sign = (TextView) mAddressLibAddr.findViewById(R.id.item_sign);
        lib_sign.setVisibility(View.INVISIBLE);
    }
}
