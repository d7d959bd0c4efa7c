/*
 * Shows one person's basic details from an InspectPopDetail passed in the fragment arguments, as
 * label and value rows plus a head photo. onCreate restores the record and builds a BitmapManager
 * from a loading image. onCreateView inflates the layout and then runs initView, initNameData and
 * setPopuEntityData in that order, because the last two read the row fields that initView fills.
 * Sex, ID card type and nation are stored as codes and turned into display names through
 * SysParamDao.
 */
package com.mellerex.sqwghapp.ui.fragment.inspection;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectPopDetail;
import com.mellerex.uiwidget.utils.StringUtils;

/**
 * 巡检人员基本信息详情
 */
public class InspectionPopDetailBaseFrag extends Fragment {
    /**
     * Bundle key under which newInstance stores the serialized detail record and onCreate reads it
     * back.
     */
    private static final String ARG_PARAM_POPULATION_ID = "PopulationId";
    //View控件定义
    private ImageView minspect_pop_head_photo_img;//头像
    /**
     * Each row view below contains an item_name TextView for the label and an item_content
     * TextView for the value.
     */
    private View minspect_pop_base_name;//姓名
    private View minspect_pop_base_old_name;//曾用名
    private View minspect_pop_base_ID_card_type;//证件类型
    private View minspect_pop_base_ID_number;//证件号码
    private View minspect_pop_base_sex;//性别
    private View minspect_pop_base_birth;//生日
    private View minspect_pop_base_nation;//民族
    private View minspect_pop_base_hukou_address;//户籍地址
    private View minspect_pop_base_phone;//电话
    private View minspect_pop_base_qq;//QQ
    private View minspect_pop_base_wechat;//微信
    private View minspect_pop_base_bank_account;//银行账户
    private View minspect_pop_base_address;//现住地址
    private View minspect_pop_service_place;//服务处所

    //标志以及变量定义
    private View mView;
    private InspectPopDetail mInspectPopBaseInfo;
    private Context mContext;
    /**
     * Server-relative path of the photo; setPopuEntityData puts NetInfo.servicedownPath in front
     * of it.
     */
    private String headImgPath; // 图片在网络上的地址
    private BitmapManager mBitmapManager = null; // 全局变量-加载网络图片处理的

    /**
     * The whole record travels in the arguments as a Serializable, so the fragment can rebuild it
     * after recreation.
     */
    public static InspectionPopDetailBaseFrag newInstance(InspectPopDetail mInspectPopBaseInfo) {
        InspectionPopDetailBaseFrag fragment = new InspectionPopDetailBaseFrag();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_POPULATION_ID, mInspectPopBaseInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public InspectionPopDetailBaseFrag() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaced by the argument when there is one; if the key is missing, getSerializable gives
        // null and setPopuEntityData then fills nothing.
        mInspectPopBaseInfo = new InspectPopDetail();
        mContext = getActivity();
        if (getArguments() != null) {
            mInspectPopBaseInfo = (InspectPopDetail) getArguments().getSerializable(ARG_PARAM_POPULATION_ID);
        }
        // The decoded img_loading bitmap is handed to BitmapManager along with the photo loads.
        this.mBitmapManager = new BitmapManager(
                BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.img_loading));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_inspection_pop_detail_base, container, false);
        // initView must come first, since the two calls after it use the row fields it assigns.
        initView();
        initNameData();
        setPopuEntityData();
        return mView;
    }

    /*
    * View初始化
    * */
    private void initView() {
        minspect_pop_base_name = mView.findViewById(R.id.insp_pop_base_name);
        minspect_pop_base_old_name = mView.findViewById(R.id.insp_pop_base_oldname);
        minspect_pop_base_ID_card_type = mView.findViewById(R.id.insp_pop_base_card_type);
        minspect_pop_base_ID_number = mView.findViewById(R.id.insp_pop_base_ID_card_number);
        minspect_pop_base_sex = mView.findViewById(R.id.insp_pop_base_sex);
        minspect_pop_base_birth = mView.findViewById(R.id.insp_pop_base_birth);
        minspect_pop_base_nation = mView.findViewById(R.id.insp_pop_base_nation);
        // The two address rows and the service place row switch off single-line mode so long text
        // can wrap.
        minspect_pop_base_hukou_address = mView.findViewById(R.id.insp_pop_base_hukou_address);
        ((TextView) minspect_pop_base_hukou_address.findViewById(R.id.item_content))
                .setSingleLine(false);
        minspect_pop_base_phone = mView.findViewById(R.id.insp_pop_base_phone);
        minspect_pop_base_qq = mView.findViewById(R.id.insp_pop_base_qq);
        minspect_pop_base_wechat = mView.findViewById(R.id.insp_pop_base_wechat);
        minspect_pop_base_bank_account = mView.findViewById(R.id.insp_pop_base_bank_account);
        minspect_pop_base_address = mView.findViewById(R.id.insp_pop_base_address);
        ((TextView) minspect_pop_base_address.findViewById(R.id.item_content))
                .setSingleLine(false);
        minspect_pop_service_place = mView.findViewById(R.id.insp_pop_base_service_place);
        ((TextView) minspect_pop_service_place.findViewById(R.id.item_content))
                .setSingleLine(false);
        minspect_pop_head_photo_img = (ImageView) mView.findViewById(R.id.insp_pop_base_head_photo);
    }

    /*
* 初始化姓名
* */
    private void initNameData() {
        setViewNameConfig(minspect_pop_base_name, "姓名");
        setViewNameConfig(minspect_pop_base_old_name, "曾用名");
        setViewNameConfig(minspect_pop_base_ID_card_type, "证件类型");
        setViewNameConfig(minspect_pop_base_ID_number, "证件号码");
        setViewNameConfig(minspect_pop_base_sex, "性别");
        setViewNameConfig(minspect_pop_base_birth, "生日");
        setViewNameConfig(minspect_pop_base_nation, "民族");
        setViewNameConfig(minspect_pop_base_hukou_address, "户籍地址");
        setViewNameConfig(minspect_pop_base_phone, "电话");
        setViewNameConfig(minspect_pop_base_qq, "QQ");
        setViewNameConfig(minspect_pop_base_wechat,"微信");
        setViewNameConfig(minspect_pop_base_bank_account, "银行账号");
        setViewNameConfig(minspect_pop_base_address, "现住地址");
        setViewNameConfig(minspect_pop_service_place, "服务处所");
    }

    /**
     * Sets a row's label; an empty description leaves the label from the layout.
     */
    private void setViewNameConfig(View inflate, String discription) {
        TextView viewById = inflate.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(discription)) {
            viewById.setText(discription);
        }
    }

    /**
     * 根据传递过来的数据设置信息显示内容
     */
    public void setPopuEntityData() {
        // Needs onCreateView to have run, because every row field is null before initView.
        if (mInspectPopBaseInfo==null){
            return;
        }
        setTextContent(minspect_pop_base_name, mInspectPopBaseInfo.getName());
        setTextContent(minspect_pop_base_old_name, mInspectPopBaseInfo.getOld_name());
        if (!StringUtils.isEmpty(mInspectPopBaseInfo.getSex())) {
            // Looks up the code in the "sex" parameter category; an unknown code returns null and
            // the row keeps its layout text.
            SelectionItem sex = SysParamDao.getInstance().getParamByCode("sex",
                    mInspectPopBaseInfo.getSex());
            if (sex!=null){
                setTextContent(minspect_pop_base_sex, sex.getName());
            }
        }
        if (!StringUtils.isEmpty(mInspectPopBaseInfo.getId_card_type())) {
            SelectionItem id_card_type = SysParamDao.getInstance().getParamByCode("id_card_type",
                    mInspectPopBaseInfo.getId_card_type());
            if (id_card_type!=null){
                setTextContent(minspect_pop_base_ID_card_type, id_card_type.getName());
            }
        }
        setTextContent(minspect_pop_base_ID_number, mInspectPopBaseInfo.getId_number());
        setTextContent(minspect_pop_base_birth, mInspectPopBaseInfo.getBirth());
        if (!StringUtils.isEmpty(mInspectPopBaseInfo.getNation())) {
            SelectionItem nation = SysParamDao.getInstance().getParamByCode("nation",
                    mInspectPopBaseInfo.getNation());
            if (nation!=null){
                setTextContent(minspect_pop_base_nation, nation.getName());
            }
        }
        setTextContent(minspect_pop_base_hukou_address, mInspectPopBaseInfo.getHukou_address());
        setTextContent(minspect_pop_base_phone, mInspectPopBaseInfo.getPhone());
        setTextContent(minspect_pop_base_qq, mInspectPopBaseInfo.getQq());
        setTextContent(minspect_pop_base_wechat, mInspectPopBaseInfo.getWechat());
        setTextContent(minspect_pop_base_bank_account, mInspectPopBaseInfo.getBank_account());
        setTextContent(minspect_pop_base_address, mInspectPopBaseInfo.getAddress());
        setTextContent(minspect_pop_service_place,mInspectPopBaseInfo.getService_place());
        //设置头像数据
        this.headImgPath = mInspectPopBaseInfo.getTouxiangUrl();
        // The photo loads only when a path is present; otherwise the ImageView keeps its layout
        // image.
        if (!StringUtils.isEmpty(headImgPath)) {
            mBitmapManager.loadBitmap(NetInfo.servicedownPath + headImgPath,
                    minspect_pop_head_photo_img, false);
        }
    }

    /**
     * Writes a row's value only when it is non-empty, so a null or empty value leaves whatever the
     * layout shows.
     */
    private void setTextContent(View inflate, String textContent) {
        TextView viewById = inflate
                .findViewById(R.id.item_content);
        if (!StringUtils.isEmpty(textContent)) {
            viewById.setText(textContent);
        }
    }
}
