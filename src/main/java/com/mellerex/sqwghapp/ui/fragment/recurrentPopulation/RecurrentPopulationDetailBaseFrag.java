package com.mellerex.sqwghapp.ui.fragment.recurrentPopulation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.declaration.EmployeeDeclarationVo;
import com.mellerex.sqwghapp.entity.declaration.RoomerDeclarationVo;
import com.mellerex.sqwghapp.entity.vo.RecurrentPopulationDetailVo;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.utils.StringUtils;

/**
 * 流动人口详情－基本信息fragment
 */
public class RecurrentPopulationDetailBaseFrag extends Fragment {

    private static final String ARG_PARAM_POPULATION_ID = "PopulationId";

    private View mView;
    private View mName, mSex, mIdCardType, mIdNumber, mNation, mBirth, mHukouAddress, mMobile, mRemarks;
    private RecurrentPopulationDetailVo mPopulationEntity;

    public static RecurrentPopulationDetailBaseFrag newInstance(String populationId) {
        RecurrentPopulationDetailBaseFrag fragment = new RecurrentPopulationDetailBaseFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_POPULATION_ID, populationId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setmPopulationEntity(RecurrentPopulationDetailVo _vo) {
        mPopulationEntity = _vo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_recurrentpopulation_detail_base, container, false);
        mName = row(R.id.recurrent_base_name, "姓名");
        mSex = row(R.id.recurrent_base_sex, "性别");
        mIdCardType = row(R.id.recurrent_base_idcardtype, "证件类型");
        mIdNumber = row(R.id.recurrent_base_idnumber, "证件号码");
        mNation = row(R.id.recurrent_base_nation, "民族");
        mBirth = row(R.id.recurrent_base_birth, "出生日期");
        mHukouAddress = row(R.id.recurrent_base_hukouaddress, "户籍地址");
        mMobile = row(R.id.recurrent_base_mobile, "联系电话");
        mRemarks = row(R.id.recurrent_base_remarks, "备注");
        return mView;
    }

    private View row(int id, String name) {
        View v = mView.findViewById(id);
        ((TextView) v.findViewById(R.id.item_name)).setText(name);
        return v;
    }

    /**
     * 设置基本信息数据
     */
    public void setPopuEntityData() {
        setTextContent(mName, mPopulationEntity.getName());
        setParam(mSex, "sex", mPopulationEntity.getSex());
        setParam(mIdCardType, "id_card_type", mPopulationEntity.getIdCardType());
        setTextContent(mIdNumber, mPopulationEntity.getIdNumber());
        setParam(mNation, "nation", mPopulationEntity.getNation());
        setTextContent(mBirth, mPopulationEntity.getBirth());
        setTextContent(mHukouAddress, mPopulationEntity.getHukouAddress());
        setTextContent(mMobile, mPopulationEntity.getContact());
        setTextContent(mRemarks, mPopulationEntity.getRemarks());
    }

    /**
     * 住户申报
     */
    public void setPopuEntityData(RoomerDeclarationVo _vo) {
        setTextContent(mName, _vo.getRoomer());
        setParam(mSex, "sex", _vo.getSex());
        setParam(mIdCardType, "id_card_type", _vo.getIdcardType());
        setTextContent(mIdNumber, _vo.getIdcardNumber());
        setParam(mNation, "nation", _vo.getNation());
        setTextContent(mBirth, DateUtils.format(_vo.getBirthdate(), "yyyy-MM-dd"));
        setTextContent(mHukouAddress, _vo.getHukouAddress());
        setTextContent(mMobile, _vo.getTelephone());
    }

    /**
     * 员工申报
     */
    public void setPopuEntityData(EmployeeDeclarationVo _vo) {
        setTextContent(mName, _vo.getName());
        setParam(mSex, "sex", _vo.getSex());
        setParam(mIdCardType, "id_card_type", _vo.getIdcardType());
        setTextContent(mIdNumber, _vo.getIdcardNumber());
        setParam(mNation, "nation", _vo.getNation());
        setTextContent(mBirth, DateUtils.format(_vo.getBirthdate(), "yyyy-MM-dd"));
        setTextContent(mHukouAddress, _vo.getHukouAddress());
        setTextContent(mMobile, _vo.getTelephone());
    }

    private void setParam(View view, String type, String code) {
        SelectionItem item = StringUtils.isEmpty(code) ? null : SysParamDao.getInstance().getParamByCode(type, code);
        setTextContent(view, item == null ? code : item.getName());
    }

    private void setTextContent(View view, String content) {
        if (!StringUtils.isEmpty(content)) {
            ((TextView) view.findViewById(R.id.item_content)).setText(content);
        }
    }
}
