/*
 * Shows the owner of a rental house and its co-owner as labelled read-only rows, grouped under two
 * ClickToRetractView section headers. onCreateView inflates the layout, then initView finds every
 * row, links each header to its section container and lets both address rows wrap. initNameData
 * then writes the labels. Two public methods fill the values from different sources:
 * initRentalDate reads a RentalHouseDetailVo and turns card type and sex codes into display names
 * through SysParamDao, while setRentalDate fills part of the owner section from a
 * RenterDeclarationVo. Both need the views from onCreateView to exist before they are called.
 */
package com.mellerex.sqwghapp.ui.fragment.rentalHouse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.declaration.RenterDeclarationVo;
import com.mellerex.sqwghapp.entity.vo.RentalHouseDetailVo;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.uiwidget.utils.StringUtils;

/**
 * Read-only owner and co-owner fragment; its row fields are set in initView and used by both fill
 * methods.
 */
public class RentalHouseDetailOwnerInfoFrag extends Fragment {
    private View mView;

    private Context mContext;

    /**
     * 当前状态
     */
    private int mStatus;
    /**
     * 添加
     */
    public static final int STATUS_ADD = 0;
    /**
     * 编辑
     */
    public static final int STATUS_EDIT = 1;
    /**
     * 成功返回
     */
    public static final int UPDATE_SUCCESS = 2;

    public static final String ARG_PARAM_STATUS = "mStatus";

    private View mRentalHouse_base;
    private View mRentalHouse_base_name;
    private View mRentalHouse_base_cardType;
    private View mRentalHouse_base_cardNum;
    private View mRentalHouse_base_sex;
    private View mRentalHouse_base_birthDate;
    private View mRentalHouse_base_phone;
    private View mRentalHouse_base_address;
    private View mRentalHouse_base_unit;

    private View mRentalHouse_share;
    private View mRentalHouse_share_name;
    private View mRentalHouse_share_cardType;
    private View mRentalHouse_share_cardNum;
    private View mRentalHouse_share_address;
    private View mRentalHouse_share_phone;
    private View mRentalHouse_share_unit;

    private String mPlaceId;

    private String houseId;
    private String houseUnitCode;
    private ProgressDialog mProgressDialog;

    private Handler handler;

    /**
     * Section headers; each one is given the ViewGroup that holds its section's rows.
     */
    private ClickToRetractView mRentalHouse_base_title;
    private ClickToRetractView mRentalHouse_share_title;

    private RentalHouseDetailVo mRentalHouseDetailVo;

    /**
     * Replaces the detail object; rows change only when initRentalDate is called again.
     */
    public void setmRentalHouseDetailVo(RentalHouseDetailVo mRentalHouseDetailVo) {
        this.mRentalHouseDetailVo = mRentalHouseDetailVo;
    }

    /**
     * The detail object is stored in the field directly, not in the arguments Bundle.
     */
    public static RentalHouseDetailOwnerInfoFrag newInstance(RentalHouseDetailVo mRentalHouseDetailVo) {
        RentalHouseDetailOwnerInfoFrag fragment = new RentalHouseDetailOwnerInfoFrag();
        fragment.mRentalHouseDetailVo = mRentalHouseDetailVo;
        return fragment;
    }

    public RentalHouseDetailOwnerInfoFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.frag_rentalhouse_detail_owner_info, container, false);
        mContext = getActivity();


        // Order matters: initView finds the rows that initNameData labels.
        initView();
        initNameData();
        setInputType();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A Handler built without a Looper binds to the calling thread's looper, the main thread
        // here; handleMessage adds nothing to the base behaviour.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

            }
        };
    }

    private void setInputType() {
    }

    private void initView() {
        mRentalHouse_base_title = (ClickToRetractView) mView.findViewById(R.id.frag_rentalhouse_base_title);
        mRentalHouse_base = mView.findViewById(R.id.frag_rentalhouse_base);
        mRentalHouse_base_title.setTitle("基本信息");
        // Hands the header the container of the base rows, so header and section are linked before
        // any row is filled.
        mRentalHouse_base_title.setViewGroup((ViewGroup) mRentalHouse_base);
        mRentalHouse_base_name = mView.findViewById(R.id.frag_rentalhouse_base_name);
        mRentalHouse_base_cardType = mView.findViewById(R.id.frag_rentalhouse_base_cardtype);
        mRentalHouse_base_cardNum = mView.findViewById(R.id.frag_rentalhouse_base_cardnum);
        mRentalHouse_base_sex = mView.findViewById(R.id.frag_rentalhouse_base_sex);
        mRentalHouse_base_birthDate = mView.findViewById(R.id.frag_rentalhouse_base_birthdate);
        mRentalHouse_base_phone = mView.findViewById(R.id.frag_rentalhouse_base_phone);
        mRentalHouse_base_address = mView.findViewById(R.id.frag_rentalhouse_base_address);
        // The address row's item_content TextView is switched to multi-line so long addresses wrap
        // instead of being cut to one line.
        TextView addressTv = (TextView) mRentalHouse_base_address.findViewById(R.id.item_content);
        addressTv.setSingleLine(false);

        mRentalHouse_base_unit = mView.findViewById(R.id.frag_rentalhouse_base_unit);
        mRentalHouse_share_title = (ClickToRetractView) mView.findViewById(R.id.frag_rentalhouse_share_title);
        mRentalHouse_share = mView.findViewById(R.id.frag_rentalhouse_share);
        mRentalHouse_share_title.setTitle("产权共有人");
        // The co-owner header is linked to its own container in the same way as the base section.
        mRentalHouse_share_title.setViewGroup((ViewGroup) mRentalHouse_share);
        mRentalHouse_share_name = mView.findViewById(R.id.frag_rentalhouse_share_name);
        mRentalHouse_share_cardType = mView.findViewById(R.id.frag_rentalhouse_share_cardtype);
        mRentalHouse_share_cardNum = mView.findViewById(R.id.frag_rentalhouse_share_cardnum);

        mRentalHouse_share_address = mView.findViewById(R.id.frag_rentalhouse_share_address);
        // The co-owner address content also wraps across lines.
        TextView shareAddressTv = (TextView) mRentalHouse_share_address.findViewById(R.id.item_content);
        shareAddressTv.setSingleLine(false);
        mRentalHouse_share_phone = mView.findViewById(R.id.frag_rentalhouse_share_phone);
        mRentalHouse_share_unit = mView.findViewById(R.id.frag_rentalhouse_share_unit);

    }

    /**
     * Owner rows are labelled "姓名(或单位)", meaning name or unit; co-owner rows use plain "姓名". The
     * co-owner section has no sex or birth date rows.
     */
    private void initNameData() {
        setViewNameConfig(mRentalHouse_base_name, "姓名(或单位)");

        setViewNameConfig(mRentalHouse_base_cardType, "证件类型");

        setViewNameConfig(mRentalHouse_base_cardNum, "证件号码");

        setViewNameConfig(mRentalHouse_base_sex, "性别");

        setViewNameConfig(mRentalHouse_base_birthDate, "出生日期");

        setViewNameConfig(mRentalHouse_base_phone, "联系电话");

        setViewNameConfig(mRentalHouse_base_address, "个人地址或单位地址");

        setViewNameConfig(mRentalHouse_base_unit, "工作单位");

        setViewNameConfig(mRentalHouse_share_name, "姓名");

        setViewNameConfig(mRentalHouse_share_cardType, "证件类型");

        setViewNameConfig(mRentalHouse_share_cardNum, "证件号码");

        setViewNameConfig(mRentalHouse_share_address, "联系地址");

        setViewNameConfig(mRentalHouse_share_phone, "联系电话");

        setViewNameConfig(mRentalHouse_share_unit, "工作单位");
    }

    /**
     * Card type and sex are stored as codes and are looked up by group name, "id_card_type" or
     * "sex", in SysParamDao. For example, when getParamByCode returns null for the owner's card
     * type, that row is not written and keeps whatever it showed before. All other rows are
     * written straight from the detail object's getters.
     */
    public void initRentalDate() {
        UIHelper.setViewContent(mRentalHouse_base_name, mRentalHouseDetailVo.getOwerName());
        SelectionItem owner_cardType_item = SysParamDao.getInstance().getParamByCode("id_card_type", mRentalHouseDetailVo.getOwerCardType());
        if (owner_cardType_item != null)
            UIHelper.setViewContent(mRentalHouse_base_cardType, owner_cardType_item.getName());

        UIHelper.setViewContent(mRentalHouse_base_cardNum, mRentalHouseDetailVo.getOwerCardNumber());
        SelectionItem owner_sex_item = SysParamDao.getInstance().getParamByCode("sex", mRentalHouseDetailVo.getOwerSex());
        if (owner_sex_item != null) UIHelper.setViewContent(mRentalHouse_base_sex, owner_sex_item.getName());
        UIHelper.setViewContent(mRentalHouse_base_birthDate, mRentalHouseDetailVo.getOwerBirth());
        UIHelper.setViewContent(mRentalHouse_base_phone, mRentalHouseDetailVo.getOwerTel());
        UIHelper.setViewContent(mRentalHouse_base_address, mRentalHouseDetailVo.getContactAddress());
        UIHelper.setViewContent(mRentalHouse_base_unit, mRentalHouseDetailVo.getOwerWork());

        // The co-owner card type goes through the same "id_card_type" lookup; the other co-owner
        // rows are copied directly.
        UIHelper.setViewContent(mRentalHouse_share_name, mRentalHouseDetailVo.getProperName());
        SelectionItem properCardType_item = SysParamDao.getInstance().getParamByCode("id_card_type", mRentalHouseDetailVo.getProperCardType());
        if (properCardType_item != null)
            UIHelper.setViewContent(mRentalHouse_share_cardType, properCardType_item.getName());
        UIHelper.setViewContent(mRentalHouse_share_cardNum, mRentalHouseDetailVo.getProperCardNumber());
        UIHelper.setViewContent(mRentalHouse_share_address, mRentalHouseDetailVo.getProperContactAddress());
        UIHelper.setViewContent(mRentalHouse_share_phone, mRentalHouseDetailVo.getProperTel());
        UIHelper.setViewContent(mRentalHouse_share_unit, mRentalHouseDetailVo.getProperWork());

    }

    /**
     * Finds the item_name TextView inside a row layout and writes the label; when
     * StringUtils.isEmpty reports the name empty, the layout's own text stays.
     */
    private void setViewNameConfig(View view, String name) {
        TextView mName = (TextView) view.findViewById(R.id.item_name);

        if (!StringUtils.isEmpty(name))
            mName.setText(name);

    }

    /**
     * Same label logic as setViewNameConfig, for single-check rows.
     */
    private void setSinglecheckNameConfig(View view, String name) {
        TextView mName = (TextView) view.findViewById(R.id.item_name);

        if (!StringUtils.isEmpty(name))
            mName.setText(name);
    }

    /**
     * Same label logic as setViewNameConfig, for spinner rows.
     */
    private void setSpinnerNameConfig(View view, String name) {
        TextView mName = (TextView) view.findViewById(R.id.item_name);

        if (!StringUtils.isEmpty(name))
            mName.setText(name);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Extras are read only on RESULT_OK; other result codes leave the stored ids as they were.
        if (resultCode == Activity.RESULT_OK) {
            houseId = data.getExtras().getString("houseId");
            houseUnitCode = data.getExtras().getString("houseUnitCode");
        }
    }

    /**
     * Fills only the owner's name, card type, card number, phone and address from a renter
     * declaration. The sex, birth date, work unit and all co-owner rows are left untouched.
     */
    public void setRentalDate(RenterDeclarationVo vo) {
        UIHelper.setViewContent(mRentalHouse_base_name, vo.getRenter());
        String cardType = vo.getIdcardType();
        // An empty card type code skips the lookup, and a code with no SysParamDao match skips the
        // write; either way the card type row keeps its previous text.
        if (!StringUtils.isEmpty(cardType)) {
            SelectionItem cardType_item = SysParamDao.getInstance().getParamByCode("id_card_type", cardType);
            if (cardType_item != null)
                UIHelper.setViewContent(mRentalHouse_base_cardType, cardType_item.getName());
        }
        // An empty card number leaves the row as it was. The name, phone and address rows below
        // are always passed to setViewContent, whatever their values.
        if (!StringUtils.isEmpty(vo.getIdcardNumber()))
            UIHelper.setViewContent(mRentalHouse_base_cardNum, vo.getIdcardNumber());
        UIHelper.setViewContent(mRentalHouse_base_phone, vo.getTelephone());
        // The owner address row receives the declaration's rental address.
        UIHelper.setViewContent(mRentalHouse_base_address, vo.getRentalAddress());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
