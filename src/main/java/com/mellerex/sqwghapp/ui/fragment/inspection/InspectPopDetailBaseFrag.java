/*
 * Shows one population record read-only, looked up by the id passed to newInstance. onCreateView
 * inflates the layout, binds the labelled rows and writes their labels, then fetches the record on
 * a background thread. The handler passes the result to setPopuEntityData on the main thread and
 * then starts getInfoBeforeAddAsyncTask, which loads the full tag catalogue into mTags. That task
 * then starts QueryTagByPopIdAsyncTask, which matches the record's tag ids against mTags and draws
 * the tag view. The thread writes otherInfo and headImgPath before it sends the message, so
 * setPopuEntityData can read them.
 */
package com.mellerex.sqwghapp.ui.fragment.inspection;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.ExtTagBLL;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.SysDistrictDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.ext.ExtTagGroupVo;
import com.mellerex.sqwghapp.entity.foundation.Population;
import com.mellerex.sqwghapp.entity.vo.BasePopulationVo;
import com.mellerex.sqwghapp.entity.vo.PopulationTagVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.widget.AddTagView;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.LonelyEldersTagView;
import com.mellerex.uiwidget.ESViewPager;
import com.mellerex.uiwidget.entity.Tag;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  监督员——==>人口详细信息  基础信息
 */
public class InspectPopDetailBaseFrag extends Fragment {
    private Context mContext;
    /**
     * Bundle key that newInstance writes and onCreate reads; both must use this same constant.
     */
    private static final String ARG_PARAM_INSPECTPOP_ID = "inspectPopId";
    /**
     * Read from the arguments in onCreate; stays null when the fragment was created without
     * arguments.
     */
    private String mPopulationId;
    /**
     * Last response from PopulationBLL.getByPopID; it is written on the background fetch thread.
     */
    private HttpBasicVo vo;
    private ProgressDialog mDialog;

    private BitmapManager mBitmapManager = null;

    private View mView;
    private ViewGroup mPopu_base_tagParent;
    private ClickToRetractView mPopu_base;
    private View mPopu_base_info;
    private ClickToRetractView mPopu_other_recurrent;
    private View mPopu_other_recurrent_info;
    private View mPopu_base_name;//姓名
    private View mPopu_base_sex;//性别
    private View mPopu_base_ID_card_type;//证件类型
    private View mPopu_base_ID_number;//证件号码
    private View mPopu_base_birth;//出生日期
    private View mPopu_base_education;//文化程度
    private View mPopu_base_pop_type;//人口类型
    private View mPopu_base_mobile;//联系方式
    private View mPopu_base_nationality;//籍贯
    private View mPopu_base_nation;//民族
    private View mPopu_base_politicalstatus;//政治面貌
    private View mPopu_base_maritalstatus;//婚姻状况
    private View mPopu_base_religion;//宗教信仰
    private View mPopu_base_house_id;//居住房屋
    private View mPopu_base_houku;//户籍地
    private View mPopu_base_migrant;//流动人口
    private View mPopu_base_houkuAddress;//户籍地详细地址
    private View mPopu_base_occupation;//职业
    private View mPopu_base_serverlocation;//服务处所
    private View mPopu_base_oldname;//曾用名
    private View mPopu_base_remarks;//备注
    private View mPopu_base_occupationtype;//职业类型
    private ImageView mPopu_base_head_photo_img;//头像

    /**
     * Holds the record being shown; the handler replaces it with the fetched record whenever the
     * fetch returns one.
     */
    private BasePopulationVo mPopulationEntity;
    private Population mPopuEntity;

    private View mPopu_other_recurrent_cardnumber;//证件号码
    private View mPopu_other_recurrent_registerdate;//证件登记日期
    private View mPopu_other_recurrent_cardoutdate;;//证件到期日期
    private View mPopu_other_recurrent_iskeyfocusperson;//是否重点关注人员 ==> 1 是   0 否
    private View mPopu_other_recurrent_handlecardtype;//办证类型
    private View mPopu_other_recurrent_inflowreason;//流入原因
    private View mPopu_other_recurrent_residencetype;//住所类型
    private LonelyEldersTagView popTagView; // 标签 view

    /**
     * Shared by two loading steps: the fetch creates and shows one dialog and the handler
     * dismisses it, then getInfoBeforeAddAsyncTask creates a new one, so each dismiss acts on the
     * dialog assigned last.
     */
    private ProgressDialog mProgressDialog;

    //   标签
    private List<PopulationTagVo> mTags; // 全部标签
    /**
     * Raw data text returned by the tag query; each catalogue tag id is looked for inside this
     * text.
     */
    private String mTagIds;
    private ESViewPager mViewPager;
    /**
     * Comma-joined names of this record's tags, rebuilt from empty each time the tag query
     * returns.
     */
    private String mPopTags = "" ;//  标签

    private AddTagView addTagView;

    /**
     * Path relative to NetInfo.servicedownPath; the head photo is loaded only when it is
     * non-empty.
     */
    private String headImgPath;

    /**
     * The single object inside the "other" array of the response; stays null when the server sends
     * null, an empty array or no usable value.
     */
    private JSONObject otherInfo = null;

    public void setmPopulationEntity(BasePopulationVo mPopulationEntity) {
        this.mPopulationEntity = mPopulationEntity;
    }

    /**
     * Keeps the id in the fragment arguments rather than a field, so the id is still available
     * when the framework recreates the fragment.
     */
    public static InspectPopDetailBaseFrag newInstance(String inspectPopId) {
        InspectPopDetailBaseFrag fragment = new InspectPopDetailBaseFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_INSPECTPOP_ID, inspectPopId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPopuEntity  = new Population();
        // The host activity is used as the context for dialogs, toasts, new tag views and
        // resources.
        mContext = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPopulationId = bundle.getString(ARG_PARAM_INSPECTPOP_ID);
        }
        // The BitmapManager is built with the bitmap decoded from img_loading; it later loads the
        // head photo into the ImageView.
        mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_loading));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initNameData and the fetch, because both use the views it
        // finds.
        mView = inflater.inflate(R.layout.frag_population_detail_base, container, false);
        initView();
        initNameData();
        /*根据传递的人口id 去从网络上查询该 id的详细信息*/
        getPopulationEntityById();
        return mView;
    }

    /**
     * Each data row is an included layout with an item_name label and an item_content value; each
     * ClickToRetractView gets a title and the group of rows it collapses and expands.
     */
    private void initView() {
        mPopu_base = (ClickToRetractView) mView.findViewById(R.id.popu_base);
        mPopu_base_info = mView.findViewById(R.id.popu_base_info);
        mPopu_base.setTitle("基础信息");
        mPopu_base.setViewGroup((ViewGroup) mPopu_base_info);

        mPopu_other_recurrent = (ClickToRetractView) mView.findViewById(R.id.popu_other_recurrent);
        mPopu_other_recurrent_info = mView.findViewById(R.id.popu_other_info_recurrent);
        mPopu_other_recurrent.setTitle("其他信息");
        mPopu_other_recurrent.setViewGroup((ViewGroup) mPopu_other_recurrent_info);

        mPopu_base_name = mView.findViewById(R.id.popu_base_name);//姓名
        mPopu_base_sex = mView.findViewById(R.id.popu_base_sex);//性别
        mPopu_base_ID_card_type = mView.findViewById(R.id.popu_base_ID_card_type);//证件类型
        mPopu_base_ID_number = mView.findViewById(R.id.popu_base_ID_number);//证件号码
        mPopu_base_birth = mView.findViewById(R.id.popu_base_birth);//出生日期
        mPopu_base_education = mView.findViewById(R.id.popu_base_education);//文化程度
        mPopu_base_pop_type = mView.findViewById(R.id.popu_base_pop_type);//人口类型
        mPopu_base_mobile = mView.findViewById(R.id.popu_base_mobile);//联系方式
        mPopu_base_nationality = mView.findViewById(R.id.popu_base_nationality);//籍贯
        mPopu_base_nation = mView.findViewById(R.id.popu_base_nation);//民族
        mPopu_base_politicalstatus = mView.findViewById(R.id.popu_base_politicalstatus);//政治面貌
        mPopu_base_maritalstatus = mView.findViewById(R.id.popu_base_maritalstatus);//婚姻状况
        mPopu_base_religion = mView.findViewById(R.id.popu_base_religion);//宗教信仰
        mPopu_base_house_id = mView.findViewById(R.id.popu_base_house_id);//居住房屋
        // Turns off single-line mode on the house value so long house names wrap instead of being
        // cut to one line.
        TextView tv_house = (TextView)mPopu_base_house_id.findViewById(R.id.item_content);
        tv_house.setSingleLine(false); // 设置能换行
        mPopu_base_houku = mView.findViewById(R.id.popu_base_hukou);//户籍地
        mPopu_base_migrant = mView.findViewById(R.id.popu_base_migrant);//流动人口
        mPopu_base_houkuAddress = mView.findViewById(R.id.popu_base_hukou_address);//户籍地详细地址
        // The detailed household address can also be long, so it wraps the same way.
        TextView tv_address = (TextView)mPopu_base_houkuAddress.findViewById(R.id.item_content);
        tv_address.setSingleLine(false);//设置能换行
        mPopu_base_occupationtype = mView.findViewById(R.id.popu_base_occupationtype);//职业类型
        mPopu_base_occupation = mView.findViewById(R.id.popu_base_occupation);//职业
        mPopu_base_serverlocation = mView.findViewById(R.id.popu_base_serverlocation);//服务处所
        mPopu_base_oldname = mView.findViewById(R.id.popu_base_oldname);//曾用名

        mPopu_base_tagParent = (ViewGroup) mView.findViewById(R.id.pop_base_tag_parent);//标签

        mPopu_base_remarks = mView.findViewById(R.id.popu_base_remarks);//备注

        mPopu_base_head_photo_img = (ImageView) mView.findViewById(R.id.popu_base_head_photo);//头像

        // These rows belong to the other-information section, which setPopuEntityData makes
        // visible only for migrant_population records.
        mPopu_other_recurrent_cardnumber = mView.findViewById(R.id.popu_other_recurrent_info_cardnumber);//证件号码
        mPopu_other_recurrent_cardoutdate = mView.findViewById(R.id.popu_other_recurrent_info_cardoutdate);;//证件到期日期
        mPopu_other_recurrent_iskeyfocusperson = mView.findViewById(R.id.popu_other_recurrent_info_iskeyfocusperson);//是否重点关注人员
        mPopu_other_recurrent_handlecardtype = mView.findViewById(R.id.popu_other_recurrent_info_handlecardtype);//办证类型
        mPopu_other_recurrent_inflowreason = mView.findViewById(R.id.popu_other_recurrent_info_inflowreason);//流入原因
        mPopu_other_recurrent_registerdate = mView.findViewById(R.id.popu_other_recurrent_info_registerdate);//证件登记日期
        mPopu_other_recurrent_residencetype = mView.findViewById(R.id.popu_other_recurrent_info_residencetype);//住所类型
    }

    /**
     * 给各项的 name 赋值
     */
    private void initNameData() {
        setViewNameConfig(mPopu_base_name,"姓名");
        setViewNameConfig(mPopu_base_oldname,"曾用名");
        setViewNameConfig(mPopu_base_sex,"性别");
        setViewNameConfig(mPopu_base_ID_card_type,"证件类型");
        setViewNameConfig(mPopu_base_ID_number,"证件号码");
        setViewNameConfig(mPopu_base_birth,"出生日期");
        setViewNameConfig(mPopu_base_education,"文化程度");
        setViewNameConfig(mPopu_base_pop_type,"人口类型");
        setViewNameConfig(mPopu_base_mobile,"处所联系方式");
        setViewNameConfig(mPopu_base_nationality,"籍贯");
        setViewNameConfig(mPopu_base_nation,"民族");
        setViewNameConfig(mPopu_base_politicalstatus,"政治面貌");
        setViewNameConfig(mPopu_base_maritalstatus,"婚姻状况");
        setViewNameConfig(mPopu_base_religion,"宗教信仰");
        setViewNameConfig(mPopu_base_house_id,"居住房屋");
        setViewNameConfig(mPopu_base_serverlocation,"服务处所");
        setViewNameConfig(mPopu_base_houku,"户籍地");
        setViewNameConfig(mPopu_base_houkuAddress,"户籍地详址");
        setViewNameConfig(mPopu_base_occupation,"职业");
        setViewNameConfig(mPopu_base_occupationtype,"职业类型");
        setViewNameConfig(mPopu_base_remarks,"备注");
        // 流动人口
        setViewNameConfig(mPopu_other_recurrent_cardnumber,"证件号码");
        setViewNameConfig(mPopu_other_recurrent_cardoutdate,"证件到期日期");
        setViewNameConfig(mPopu_other_recurrent_iskeyfocusperson,"是否重点关注人员");
        setViewNameConfig(mPopu_other_recurrent_handlecardtype,"办证类型");
        setViewNameConfig(mPopu_other_recurrent_inflowreason,"流入原因");
        setViewNameConfig(mPopu_other_recurrent_registerdate,"证件登记日期");
        setViewNameConfig(mPopu_other_recurrent_residencetype,"住所类型");
    }

    /**
     * Writes a label into the row's item_name; an empty name leaves whatever text the layout
     * already has.
     */
    private void setViewNameConfig(View view , String name) {
        TextView textView = ((TextView) view.findViewById(R.id.item_name));
        if (!StringUtils.isEmpty(name)) {
            textView.setText(name);
        }
    }


    //  根据传递的人口 id 去请求这个人口的详细信息并初始化到界面上

    /**
     * 根据人口 id 去请求这个人口的详细信息
     */
    public void getPopulationEntityById() {
        // The dialog cannot be cancelled, so it stays on screen until the handler dismisses it
        // after the fetch.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在加载数据...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // The network call runs off the main thread; results come back through the handler because
        // only the main thread may change the views.
        new Thread() {
            @Override
            public void run() {
                try {
                    Message msg = Message.obtain();
                    BasePopulationVo populationEntity = new BasePopulationVo();
                    vo = PopulationBLL.getByPopID(mPopulationId);
                    // Response code 0 means success. Any other code sends a message with a null
                    // obj, so the handler skips filling the rows but still starts the tag loading.
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        // The date format lets Gson read date fields such as birth from text like
                        // "1980-05-03 00:00:00".
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        JSONObject jsonObject = new JSONObject(vo.getData());
                        String popuStr = jsonObject.getString("population");
                        // The "population" value is a nested JSON object parsed into
                        // BasePopulationVo; "houseName" is a sibling key and is copied onto the
                        // entity afterwards.
                        populationEntity = gson.fromJson(popuStr, new TypeToken<BasePopulationVo>(){}.getType());//这里获取人口信息
                        String houseName = jsonObject.getString("houseName");
                        populationEntity.setHouseName(houseName);
                        // 获取 other info，other 是包在 [] 中的一个 JSON 对象
                        String otherString = jsonObject.getString("other");
                        headImgPath = jsonObject.getString("headImgPath");
                        // "other" arrives as the text of a one-element array such as
                        // [{"card_number":"A1"}]. The literal text null, an empty "[]" (length 2)
                        // and a JSON null are skipped. Otherwise substring drops the first and
                        // last characters, leaving {"card_number":"A1"}.
                        if(!otherString.equals("null") && otherString.length() > 2 && !jsonObject.isNull("other")) {
                            otherInfo = new JSONObject(otherString.substring(1, otherString.length()-1));//去[]
                        }
                        msg.obj = populationEntity;
                        handler.sendMessage(msg);
                    } else {
                        msg.obj = null;
                        handler.sendMessage(msg);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();

    }
    /**
     * Created without an explicit Looper, so messages are handled on the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The fetch dialog is dismissed before anything else, whether or not a record came
            // back.
            mProgressDialog.dismiss();
            if (msg.obj != null) {
                mPopulationEntity = (BasePopulationVo) msg.obj;
                if (mPopulationEntity != null) {
                    setPopuEntityData();
                }
            }
            // Tag loading always starts here, even when the fetch failed and no rows were filled.
            new getInfoBeforeAddAsyncTask().execute();
        }
    };

    /**
     * Coded fields are turned into display names with SysParamDao.getParamByCode(category, code).
     * An empty code or an unknown code leaves the row unchanged. Free-text fields go straight
     * through setTextContent, which ignores empty values.
     */
    public void setPopuEntityData() {
        // 姓名
        setTextContent(mPopu_base_name,mPopulationEntity.getName());
        // 性别
        if (!StringUtils.isEmpty(mPopulationEntity.getSex())) {
            SelectionItem sex = SysParamDao.getInstance().getParamByCode("sex", mPopulationEntity.getSex());
            if(sex != null) setTextContent(mPopu_base_sex,sex.getName());
        }
        // card_type 证件类型
        if(!StringUtils.isEmpty(mPopulationEntity.getIdCardType())) {
            SelectionItem card_type = SysParamDao.getInstance().getParamByCode("id_card_type", mPopulationEntity.getIdCardType());
            if(card_type != null) setTextContent(mPopu_base_ID_card_type,card_type.getName());
        }
        //id_number 证件号码
        setTextContent(mPopu_base_ID_number,mPopulationEntity.getIdNumber());
        //出生日期birth
        if (mPopulationEntity.getBirth() != null) {
            // Only the date part is shown; a birth parsed from "1980-05-03 00:00:00" is shown as
            // 1980-05-03.
            DateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd" );
            setTextContent(mPopu_base_birth,sdf.format(mPopulationEntity.getBirth()));
        }
        // 文化程度
        if (!StringUtils.isEmpty(mPopulationEntity.getEducation())) {
            SelectionItem education = SysParamDao.getInstance().getParamByCode("education", mPopulationEntity.getEducation());
            if(education != null) setTextContent(mPopu_base_education,education.getName());
        }
        //  人口类型   常驻人口 流动人口  境外人口等
        if (!StringUtils.isEmpty(mPopulationEntity.getPopType())) {
            SelectionItem popType = SysParamDao.getInstance().getParamByCode("pop_type", mPopulationEntity.getPopType());
            if(popType != null) setTextContent(mPopu_base_pop_type,popType.getName());
        }
        // 联系方式
        setTextContent(mPopu_base_mobile,mPopulationEntity.getContact());

        // 民族
        if(!StringUtils.isEmpty(mPopulationEntity.getNation())) {
            SelectionItem nation = SysParamDao.getInstance().getParamByCode("nation", mPopulationEntity.getNation());
            if (nation != null) setTextContent(mPopu_base_nation, nation.getName());
        }
        // 政治面貌
        if (!StringUtils.isEmpty(mPopulationEntity.getPoliticalStatus())) {
            SelectionItem politicalStatus = SysParamDao.getInstance().getParamByCode("political_status", mPopulationEntity.getPoliticalStatus());
            if (politicalStatus != null) setTextContent(mPopu_base_politicalstatus, politicalStatus.getName());
        }
        // 婚姻状况
        if (!StringUtils.isEmpty(mPopulationEntity.getMaritalStatus())) {
            SelectionItem marital_status = SysParamDao.getInstance().getParamByCode("marital_status", mPopulationEntity.getMaritalStatus());
            if (marital_status != null) setTextContent(mPopu_base_maritalstatus, marital_status.getName());
        }
        // 宗教信仰
        if (!StringUtils.isEmpty(mPopulationEntity.getReligion())) {
            SelectionItem religion = SysParamDao.getInstance().getParamByCode("religion", mPopulationEntity.getReligion());
            if(religion != null) setTextContent(mPopu_base_religion,religion.getName());
        }

        //房屋信息  HouseName()
        if (!StringUtils.isEmpty(mPopulationEntity.getHouseName())) {
            setTextContent(mPopu_base_house_id,mPopulationEntity.getHouseName());
        }
        // 职业
        setTextContent(mPopu_base_occupation,mPopulationEntity.getOccupation());
        // 曾用名
        setTextContent(mPopu_base_oldname,mPopulationEntity.getOldName());
        // 服务处所  --》直接设置
        setTextContent(mPopu_base_serverlocation,mPopulationEntity.getServiceLocation());
        // 备注
        setTextContent(mPopu_base_remarks,mPopulationEntity.getRemarks());
        //  职业类型
        if (!StringUtils.isEmpty(mPopulationEntity.getOccupationType())) {
            SelectionItem occupation_type = SysParamDao.getInstance().getParamByCode("occupation_type", mPopulationEntity.getOccupationType());
            if (occupation_type != null)
                setTextContent(mPopu_base_occupationtype, occupation_type.getName());
        }
        // 非境外人员显示籍贯、户籍地
        if(!StringUtils.isEmpty(mPopulationEntity.getPopType()) && !mPopulationEntity.getPopType().equals("overseas_personnel")) {
            mPopu_base_migrant.setVisibility(View.VISIBLE);
            setTextContent(mPopu_base_houkuAddress,mPopulationEntity.getHukouAddress()); // 户籍地址
            SelectionItem sysProvinceByCode = SysDistrictDao.getInstance().getParamByCode(mPopulationEntity.getNativeProvince());
            SelectionItem sysCityByCode = SysDistrictDao.getInstance().getParamByCode(mPopulationEntity.getNativeCity());
            SelectionItem sysCountyByCode = SysDistrictDao.getInstance().getParamByCode(mPopulationEntity.getNativeCounty());
            // District names are joined with no separator, and a code that is not found adds
            // nothing. For example, a found province, an unknown city and a found county give the
            // province name followed directly by the county name.
            String nativeAddress = "";
            nativeAddress +=  (sysProvinceByCode == null ? "" : sysProvinceByCode.getName());
            nativeAddress +=  (sysCityByCode == null ? "" : sysCityByCode.getName());
            nativeAddress +=  (sysCountyByCode == null ? "" : sysCountyByCode.getName());
            setTextContent(mPopu_base_nationality,nativeAddress);

            // 户籍地址
            SelectionItem sysProvinceByHukou = SysDistrictDao.getInstance().getParamByCode(mPopulationEntity.getHukouProvince());
            SelectionItem sysCityByHukou = SysDistrictDao.getInstance().getParamByCode(mPopulationEntity.getHukouCity());
            SelectionItem sysCountyByHukou = SysDistrictDao.getInstance().getParamByCode(mPopulationEntity.getHukouCounty());
            String hukou ="";
            hukou += sysProvinceByHukou == null? "" : sysProvinceByHukou.getName();
            hukou += sysCityByHukou == null ? "" : sysCityByHukou.getName();
            hukou += sysCountyByHukou == null ? "":sysCountyByHukou.getName();
            setTextContent(mPopu_base_houku,hukou);
        }
        // 流动人口需要显示其他信息
        if (!StringUtils.isEmpty(mPopulationEntity.getPopType()) && mPopulationEntity.getPopType().equals("migrant_population")) {
            mPopu_other_recurrent.setVisibility(View.VISIBLE);
            mPopu_other_recurrent_info.setVisibility(View.VISIBLE);
            if (otherInfo != null)
            try {
                // A value is shown only if it is non-empty and not the literal text null. A
                // missing key makes getString throw, which ends the rest of this block at the
                // catch.
                setTextContent(mPopu_other_recurrent_cardnumber,!StringUtils.isEmpty(otherInfo.getString("card_number")) && !"null".equals(otherInfo.getString("card_number"))?otherInfo.getString("card_number") :"");//证件号码
                setTextContent(mPopu_other_recurrent_registerdate,!StringUtils.isEmpty(otherInfo.getString("register_date")) && !"null".equals(otherInfo.getString("register_date"))?otherInfo.getString("register_date"):"");//证件登记日期
                setTextContent(mPopu_other_recurrent_cardoutdate,!StringUtils.isEmpty(otherInfo.getString("card_out_date")) && !"null".equals(otherInfo.getString("card_out_date"))?otherInfo.getString("card_out_date"):"");//证件到期日期
                String is_key = otherInfo.getString("is_key_focus_person");
                if (!StringUtils.isEmpty(is_key) && !is_key.equals("null")) {
                    // "1" shows 是; any other non-empty value shows 否.
                    setTextContent(mPopu_other_recurrent_iskeyfocusperson,(is_key.equals("1") ? "是" : "否"));//是否重点关注人员 ==> 1 是   0 否
                }
                String inflow_reason = otherInfo.getString("inflow_reason");//流入原因
                // Inflow reason, card type and residence type are codes looked up in SysParamDao,
                // each under its own category.
                if (!StringUtils.isEmpty(inflow_reason)) {
                    SelectionItem inflow_reason_select = SysParamDao.getInstance().getParamByCode("inflow_reason", inflow_reason);
                    if(inflow_reason_select != null) setTextContent(mPopu_other_recurrent_inflowreason,inflow_reason_select.getName());
                }

                String cardType = otherInfo.getString("handle_card_type");//办证类型
                if (!StringUtils.isEmpty(cardType)) {
                    SelectionItem cardTypeSe = SysParamDao.getInstance().getParamByCode("handle_card_type", cardType);
                    if(cardTypeSe != null) setTextContent(mPopu_other_recurrent_handlecardtype,cardTypeSe.getName());
                }
                String residence  = otherInfo.getString("residence_type");//住所类型
                if (!StringUtils.isEmpty(residence)) {
                    SelectionItem residenceType = SysParamDao.getInstance().getParamByCode("residence_type", residence);
                    if(residenceType != null) setTextContent(mPopu_other_recurrent_residencetype,residenceType.getName());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // The photo URL is the server download path followed directly by headImgPath.
        if (!StringUtils.isEmpty(headImgPath)) {
            mBitmapManager.loadBitmap(NetInfo.servicedownPath + headImgPath,mPopu_base_head_photo_img,false); // 直接加载图片
        }
    }

    /**
     * Writes into the row's item_content only when content is non-empty, so an empty value never
     * clears text that is already there.
     */
    private void setTextContent(View viewParent,String content) {
        TextView tv = ((TextView) viewParent.findViewById(R.id.item_content));
        if (!StringUtils.isEmpty(content)) {
            tv.setText(content);
        }
    }

    /*异步获取标签*/
    private class TagGetAsyObject extends AsyncTask<String, ProgressDialog, List<ExtTagGroupVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(ProgressDialog... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected List<ExtTagGroupVo> doInBackground(String... params) {
            List<ExtTagGroupVo> list = null;
            HttpBasicVo vo = null;
            String json = null;
            try {

                // params[0] and params[1] are passed to ExtTagBLL.getTagInfoByID in that order, so
                // callers must supply at least two values.
                vo = ExtTagBLL.getTagInfoByID(params[0], params[1]);
                // Returns null on a non-zero response code or an AppException; onPostExecute
                // treats null as "nothing to draw".
                if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    json = vo.getData();
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    list = gson.fromJson(json, new TypeToken<List<ExtTagGroupVo>>(){}.getType());
                    return list;
                }
            } catch (AppException e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<ExtTagGroupVo> extTagGroupVos) {
            // The catalogue task is started before the null check, so the tag chain runs even when
            // no tag groups were loaded.
            new getInfoBeforeAddAsyncTask().execute();
            if (extTagGroupVos == null)
                return;
            ExtTagGroupVo.fillView(extTagGroupVos, mViewPager, mContext);
        }
    }

    /**
     * Fetches the catalogue of all tags, keeps it in mTags and then starts the per-record tag
     * query. It replaces mProgressDialog with its own dialog and dismisses that dialog in
     * onPostExecute.
     */
    public class getInfoBeforeAddAsyncTask extends AsyncTask<Void, Void, HttpBasicVo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在加载数据...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            HttpBasicVo vo = new HttpBasicVo();
            try {
                // An AppException is turned into a response with code 1 and the exception message,
                // so onPostExecute shows a toast instead of parsing.
                vo = PopulationBLL.getInfoBeforAdd("-1");
            } catch (AppException e) {
                e.printStackTrace();
                vo = new HttpBasicVo();
                vo.setResponseCode(HttpBasicVo.FAIL);
                vo.setResponseDesc(e.getMessage());
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpBasicVo httpBasicVo) {
            mProgressDialog.dismiss();
            if(httpBasicVo != null){
                // Only code 1 counts as failure here; every other code is parsed as a successful
                // result.
                if(httpBasicVo.getResponseCode()==HttpBasicVo.FAIL) {
                    ToastUtils.showToast(mContext,"获取标签失败"+httpBasicVo.getResponseDesc());
                } else {
                    String json = httpBasicVo.getData();
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    List<PopulationTagVo> populationList = new ArrayList<PopulationTagVo>();
                    try {
                        JSONObject jasonObject = new JSONObject(json);
                        // The catalogue is read from the "tags" key of the response data.
                        populationList = gson.fromJson(jasonObject.getString("tags"), new TypeToken<List<PopulationTagVo>>(){}.getType());
                        String tags = "";
                        // Builds a list with a trailing comma, e.g. tags a and b give "a,b,", and
                        // hands it to AddTagView.setTagListFromSpritDot.
                        for(PopulationTagVo po : populationList){
                            tags+=po.getTag_name();
                            tags+=",";
                        }
                        AddTagView.setTagListFromSpritDot(tags);
                        // mTags must be set before the per-record query starts, because that
                        // query's onPostExecute iterates mTags.
                        mTags = populationList;
                        new QueryTagByPopIdAsyncTask().execute(mPopulationId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     *  根据人口id 查询标签
     */
    public class QueryTagByPopIdAsyncTask extends AsyncTask<String, Void, HttpPageVo> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected HttpPageVo doInBackground(String[] params) {
            // The request body is the JSON of {"id": population id}, sent under the query name
            // popTagsQueryByPopId.
            String request = null;
            Map<String, String> param = new HashMap<String, String>();
            param.put("id", params[0]);
            request = JSONUtill.mapToJson(param);
            HttpPageVo vo = new HttpPageVo();
            try {
                vo = EvaluateBll.getComDbByQueryParam(request, "popTagsQueryByPopId");
            } catch (AppException e) {
                // On an AppException the empty HttpPageVo created above is returned.
                e.printStackTrace();
            }
            return vo;
        }

        @Override
        protected void onPostExecute(HttpPageVo vo) {
            if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
                mPopTags = "";
                // Existing tag views are removed first, so a repeated query replaces the tag view
                // instead of adding another.
                mPopu_base_tagParent.removeAllViews();
                mTagIds = vo.getData();
                if (mTagIds != null) {
                    List<String> ids = Arrays.asList(mTagIds.split("[\\s,\\[\\]\"]+"));
                    for (int i = 0; i < mTags.size(); i++) {
                        // A catalogue tag counts as the record's tag when its id is one of the
                        // whole ids in the raw data text; matched names are joined with trailing
                        // commas, e.g. "a,b,".
                        if (ids.contains(mTags.get(i).getId())) {
                            mPopTags = mPopTags + mTags.get(i).getTag_name() + ",";
                        }
                    }
                }

                List<Tag> tags;

                // Both branches add a LonelyEldersTagView with the same layout; when no tags
                // matched, an empty list is used so the container still holds a tag view.
                if (!StringUtils.isEmpty(mPopTags)) {
                    tags = LonelyEldersTagView.setTagListFromSpritDot(mPopTags);
                    popTagView =new LonelyEldersTagView(mContext,false,tags,"");
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    mPopu_base_tagParent.addView(popTagView, ll);

                } else {
                    tags = new ArrayList<Tag>(); // 空列表
                    popTagView =new LonelyEldersTagView(mContext,false,tags,"");
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    mPopu_base_tagParent.addView(popTagView, ll);
                }

            } else {
                // A non-zero response code shows a failure toast and leaves the tag container
                // unchanged.
                ToastUtils.showToast(mContext, "获取标签失败");
            }
        }
    }
}
