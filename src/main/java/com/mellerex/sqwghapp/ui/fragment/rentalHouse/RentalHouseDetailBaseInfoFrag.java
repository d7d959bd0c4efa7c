/*
 * Shows one rental house record in four collapsible sections (basic info, filing and tax, safety,
 * property rights), followed by a list of the house's attachments. The record comes either from
 * newInstance or setRentalHouseDetailVo, or from a background query by the rental id in the
 * fragment arguments. setRentalHouseDetail then fills every row, turning stored codes into display
 * names through SysParamDao, and starts MyTask to fetch the attachments. Background results come
 * back as Messages to the Handler built in onActivityCreated, which dispatches on the type of the
 * message object. The views (onCreateView) and the handler (onActivityCreated) must both exist
 * before any detail is shown or fetched.
 */
package com.mellerex.sqwghapp.ui.fragment.rentalHouse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventDetailArrtListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.HouseBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Place;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.RentalHouseDetailVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.uiwidget.utils.JSONUtill;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each row field below is an included layout holding an item_name label and an item_content value.
 * The mRentalHouse_* fields keep one row per displayed field, grouped by section. Each row is
 * written twice: its label by initNameData and its value by setRentalHouseDetail.
 */
public class RentalHouseDetailBaseInfoFrag extends Fragment {
    /**
     * Root of the inflated layout; every findViewById in initView searches under it, so it must be
     * set before initView runs.
     */
    private View mView;

    /**
     * The hosting activity, captured in onCreateView; used as the context for the progress dialog
     * in loadRentalHouseEntity and for the attachment adapter.
     */
    private Context mContext;
    /**
     * The record being shown. setRentalHouseDetail reads every field from it and MyTask reads its
     * house id, so it must be non-null before either runs; loadRentalHouseEntity overwrites it
     * with the first row returned by the server.
     */
    private RentalHouseDetailVo rentalHouseDetailVo;
    /**
     * Attachments last delivered by MyTask through the handler; setHouseAttrLs binds this list to
     * mHouse_attr.
     */
    private List<EventFormAttachmentVo> mAttrLs;

    /**
     * Title widget and body container of each of the four sections; initView hands every body to
     * its title through setViewGroup.
     */
    private ClickToRetractView mRentalHouse_base_title;
    private View mRentalHouse_base;
    private ClickToRetractView mRentalHouse_tax_title;
    private View mRentalHouse_tax;
    private ClickToRetractView mRentalHouse_safe_title;
    private View mRentalHouse_safe;
    private ClickToRetractView mRentalHouse_rights_title;
    private View mRentalHouse_rights;

    private View mRentalHouse_base_address;//地址
    private View mRentalHouse_base_houseStruct;//房屋结构
    private View mRentalHouse_base_manageLevel;//房屋管理等级
    private View mRentalHouse_base_houseType;//房屋类型
    private View mRentalHouse_base_type;//出租屋类型
    private View mRentalHouse_base_isSafe;//是否安全文明出租屋
    private View mRentalHouse_base_isBuySafe;//是否购买保险
    private View mRentalHouse_base_BuySafeDate;//入保日期
    private View mRentalHouse_base_manageState;//房屋管理状态
    private View mRentalHouse_base_state;//出租屋状态
    private View mRentalHouse_base_houseSource;//房产来源
    private View mRentalHouse_base_floors;//总楼层数
    private View mRentalHouse_base_surround;//所处环境

    private View mRentalHouse_tax_isBack;//有备案
    private View mRentalHouse_tax_isFlow;//有录入流管系统
    private View mRentalHouse_tax_isTax;//有缴税

    private View mRentalHouse_safe_isDoor;//所在楼宇有防盗门
    private View mRentalHouse_safe_isAccess;//有门禁
    private View mRentalHouse_safe_isMonitor;//有视频监控
    private View mRentalHouse_safe_isSafer; //有设安全员
    private View mRentalHouse_safe_isTel;//是否有固定电话
    private View mRentalHouse_safe_telNum;//固定电话号码
    private View mRentalHouse_safe_isIllegal;//是否违章建筑
    private View mRentalHouse_safe_isInternet;//是否有互联网
    private View mRentalHouse_safe_ipAddress;//互联网IP
    private View mRentalHouse_safe_isDanger;//是否危房

    private View mRentalHouse_rights_type;//产权证类别
    private View mRentalHouse_rights_cardNum;//产权证号码
    private View mRentalHouse_rights_landCardNum;//土地使用权证号
    private View mRentalHouse_rights_property;//产权性质
    private View mRentalHouse_rights_houseUse;//房屋规定用途
    private View mRentalHouse_rights_house_use;//实际用途
    private View mRentalHouse_rights_buildArea;//建筑面积
    private View mRentalHouse_rights_rentalArea;//可出租面积
    private View mRentalHouse_rights_livingNum;//可居住人数
    private View mRentalHouse_rights_livingFloor;//所在楼层
    private View mRentalHouse_rights_roomNum;//房间数
    private View mRentalHouse_rights_houseNumber;//出租屋牌号

    private EditText mGridCode_EditText;

    private Place edit_place;

    private ListView mHouse_attr;
    private EventDetailArrtListViewAdapter mAdapter;
    /**
     * Shared by loadRentalHouseEntity and MyTask: each stores a new dialog here, and both the
     * handler and MyTask.onPostExecute dismiss whatever dialog the field holds at that moment.
     */
    private ProgressDialog mProgressDialog;
    private String edit_home_json;
    private int mStatus;
    public final static int UPDATE_SUCCESS = 0x02;
    public final static int STATUS_ADD = 0;
    public final static int STATUS_EDIT = 1;// 查看或编辑Tag
    public static final String ARG_PARAM_STATUS = "mStatus"; //Fragment参数
    /**
     * Argument key read in onCreate into rentalId, the id sent to the queryRentalHouseById query.
     */
    public static final String ARG_PARAM_RENTALID = "mRentalId"; //Fragment参数

    private static final String PARAM_CODE = "placeType";

    private SelectionItem mSelectionItem;
    private List<SelectionItem> mPlaceType_SelectionItem = new ArrayList<SelectionItem>();
    /**
     * Created in onActivityCreated; background work posts its results here, so a send before then
     * would throw a NullPointerException on this field.
     */
    private Handler handler;
    private String rentalId;
    /**
     * houseId and houseUnitCode are filled only by onActivityResult, from the extras of a
     * RESULT_OK reply.
     */
    private String houseId;//获取选择的房屋HouseId
    private String houseUnitCode;//获取选择的楼栋

    /**
     * Only stores the record; the views change when setRentalHouseDetail is called afterwards.
     */
    public void setRentalHouseDetailVo(RentalHouseDetailVo rentalHouseDetailVo) {
        this.rentalHouseDetailVo = rentalHouseDetailVo;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, so it must
     * stay; after recreation, data can only come from the argument Bundle.
     */
    public RentalHouseDetailBaseInfoFrag() {
        // Required empty public constructor
    }

    /**
     * The record is put straight into the instance field, and the argument Bundle stays empty.
     * onCreate therefore finds no rental id for fragments built here, and the record is not part
     * of the saved arguments.
     */
    public static RentalHouseDetailBaseInfoFrag newInstance(RentalHouseDetailVo rentalHouseDetailVo) {
        RentalHouseDetailBaseInfoFrag fragment = new RentalHouseDetailBaseInfoFrag();
        Bundle args = new Bundle();
        fragment.rentalHouseDetailVo = rentalHouseDetailVo;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the bare constructor and
        // setArguments is never called; rentalId then stays null.
        if (getArguments() != null) {
            rentalId = getArguments().getString(ARG_PARAM_RENTALID);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.frag_rentalhouse_detail_base_info, container, false);
        this.mContext = getActivity();

        // Order matters: initView must find the row views before initNameData writes labels into
        // them, and setInputType runs last.
        initView();
        initNameData();
        setInputType();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The no-argument Handler binds to the looper of the thread that creates it, the main
        // thread here. So handleMessage, and the view updates it triggers, run on the UI thread
        // even though messages are sent from background threads.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A null obj skips both branches and only closes the dialog. This happens, for
                // example, when the detail query returned no rows and no record had been set
                // before.
                if (msg.obj != null) {
                    if (msg.obj instanceof RentalHouseDetailVo) {
                        // The record is not taken from msg.obj; the background thread already
                        // stored it in rentalHouseDetailVo before sending.
                        setRentalHouseDetail();
                    }
                    if (msg.obj instanceof List) {
                        // Unchecked cast: MyTask is the sender that puts a List here, parsed as
                        // EventFormAttachmentVo elements.
                        mAttrLs = (List<EventFormAttachmentVo>) msg.obj;
                        setHouseAttrLs();
                    }
                }
                // Runs for every message, including one whose obj matched neither branch.
                mProgressDialog.dismiss();
            }
        };
    }

    /**
     * 初始化界面
     */
    private void initView() {
        //-------------------基本信息-------------------------------
        mRentalHouse_base_title = (ClickToRetractView) mView.findViewById(R.id
                .frag_rentalhouse_base_title);
        // Each section body is cast to ViewGroup for its title widget, so the layout element with
        // that id must be a ViewGroup or the cast throws ClassCastException.
        mRentalHouse_base = mView.findViewById(R.id.frag_rentalhouse_base);
        mRentalHouse_base_title.setTitle("基本信息");
        mRentalHouse_base_title.setViewGroup((ViewGroup) mRentalHouse_base);
        // The address row's content text is made multi-line so long addresses wrap instead of
        // being held to one line.
        mRentalHouse_base_address = mView.findViewById(R.id
                .frag_rentalhouse_base_address);
        ((TextView) mRentalHouse_base_address.findViewById(R.id.item_content)).setSingleLine(false);
        mRentalHouse_base_houseStruct = mView.findViewById(R.id
                .frag_rentalhouse_base_housestruct);
        mRentalHouse_base_manageLevel = mView.findViewById(R.id
                .frag_rentalhouse_base_managelevel);
        mRentalHouse_base_houseType = mView.findViewById(R.id
                .frag_rentalhouse_base_housetype);
        mRentalHouse_base_type = mView.findViewById(R.id
                .frag_rentalhouse_base_type);
        mRentalHouse_base_isSafe = mView.findViewById(R.id
                .frag_rentalhouse_base_issafe);
        mRentalHouse_base_isBuySafe = mView.findViewById(R.id
                .frag_rentalhouse_base_isbuysafe);
        mRentalHouse_base_BuySafeDate = mView.findViewById(R.id
                .frag_rentalhouse_base_buysafedate);
        mRentalHouse_base_manageState = mView.findViewById(R.id
                .frag_rentalhouse_base_managestate);
        mRentalHouse_base_state = mView.findViewById(R.id
                .frag_rentalhouse_base_state);
        mRentalHouse_base_houseSource = mView.findViewById(R.id
                .frag_rentalhouse_base_housesource);
        mRentalHouse_base_floors = mView.findViewById(R.id
                .frag_rentalhouse_base_floors);
        mRentalHouse_base_surround = mView.findViewById(R.id
                .frag_rentalhouse_base_surround);
        //-------------------备案及缴税-------------------------------
        mRentalHouse_tax_title = (ClickToRetractView) mView.findViewById(R.id
                .frag_rentalhouse_tax_title);
        mRentalHouse_tax = mView.findViewById(R.id.frag_rentalhouse_tax);
        mRentalHouse_tax_title.setTitle("备案及缴税情况");
        mRentalHouse_tax_title.setViewGroup((ViewGroup) mRentalHouse_tax);
        mRentalHouse_tax_isBack = mView.findViewById(R.id
                .frag_rentalhouse_tax_isback);
        mRentalHouse_tax_isFlow = mView.findViewById(R.id
                .frag_rentalhouse_tax_isflow);
        mRentalHouse_tax_isTax = mView.findViewById(R.id
                .frag_rentalhouse_tax_istax);
        //-----------------安全防范信息---------------------------
        mRentalHouse_safe_title = (ClickToRetractView) mView.findViewById(R.id
                .frag_rentalhouse_safe_title);
        mRentalHouse_safe = mView.findViewById(R.id.frag_rentalhouse_safe);
        mRentalHouse_safe_title.setTitle("安全防范情况");
        mRentalHouse_safe_title.setViewGroup((ViewGroup) mRentalHouse_safe);
        mRentalHouse_safe_isDoor =  mView.findViewById(R.id
                .frag_rentalhouse_safe_isdoor);
        mRentalHouse_safe_isAccess =  mView.findViewById(R.id
                .frag_rentalhouse_safe_isaccess);
        mRentalHouse_safe_isMonitor =  mView.findViewById(R.id
                .frag_rentalhouse_safe_ismonitor);
        mRentalHouse_safe_isSafer =  mView.findViewById(R.id
                .frag_rentalhouse_safe_issafer);
        // The telephone, illegal-building, internet, IP and dangerous-house rows use
        // frag_rentalhouse_comm_* ids but are kept in the safety section's fields.
        mRentalHouse_safe_isTel =  mView.findViewById(R.id
                .frag_rentalhouse_comm_istel);
        mRentalHouse_safe_telNum =  mView.findViewById(R.id
                .frag_rentalhouse_comm_telnum);
        mRentalHouse_safe_isIllegal =  mView.findViewById(R.id
                .frag_rentalhouse_comm_isillegal);
        mRentalHouse_safe_isInternet =  mView.findViewById(R.id
                .frag_rentalhouse_comm_isinternet);
        mRentalHouse_safe_ipAddress =  mView.findViewById(R.id
                .frag_rentalhouse_comm_ipaddress);
        mRentalHouse_safe_isDanger =  mView.findViewById(R.id
                .frag_rentalhouse_comm_isdanger);
        //-----------------独立产权填写---------------------------
        mRentalHouse_rights_title = (ClickToRetractView) mView.findViewById(R.id
                .frag_rentalhouse_rights_title);
        mRentalHouse_rights = mView.findViewById(R.id.frag_rentalhouse_rights);
        mRentalHouse_rights_title.setTitle("独立产权填写");
        mRentalHouse_rights_title.setViewGroup((ViewGroup) mRentalHouse_rights);
        mRentalHouse_rights_type = mView.findViewById(R.id
                .frag_rentalhouse_rights_type);
        mRentalHouse_rights_cardNum = mView.findViewById(R.id
                .frag_rentalhouse_rights_cardnum);
        mRentalHouse_rights_landCardNum = mView.findViewById(R.id
                .frag_rentalhouse_rights_landcardnum);
        mRentalHouse_rights_property = mView.findViewById(R.id
                .frag_rentalhouse_rights_property);
        mRentalHouse_rights_houseUse = mView.findViewById(R.id
                .frag_rentalhouse_rights_houseuse);
        mRentalHouse_rights_house_use = mView.findViewById(R.id
                .frag_rentalhouse_rights_house_use);
        mRentalHouse_rights_buildArea = mView.findViewById(R.id
                .frag_rentalhouse_rights_buildarea);
        mRentalHouse_rights_rentalArea = mView.findViewById(R.id
                .frag_rentalhouse_rights_rentalarea);
        mRentalHouse_rights_livingNum = mView.findViewById(R.id
                .frag_rentalhouse_rights_livingnum);
        mRentalHouse_rights_livingFloor = mView.findViewById(R.id
                .frag_rentalhouse_rights_livingfloor);
        mRentalHouse_rights_roomNum = mView.findViewById(R.id
                .frag_rentalhouse_rights_roomnum);
        mRentalHouse_rights_houseNumber = mView.findViewById(R.id
                .frag_rentalhouse_rights_housenumber);
        // Attachment list; Utility sets its height once the adapter is first attached.
        mHouse_attr = (ListView) mView.findViewById(R.id.rentalhouse_detail_attr_lv);
    }

    //初始化各项名称
    private void initNameData() {
        // Labels are fixed strings; setViewNameConfig writes each into its row's item_name text.
        setViewNameConfig(mRentalHouse_base_address, "详细地址");
        setViewNameConfig(mRentalHouse_base_houseStruct, "房屋结构");
        setViewNameConfig(mRentalHouse_base_manageLevel, "房屋管理等级");
        setViewNameConfig(mRentalHouse_base_houseType, "房屋类型");
        setViewNameConfig(mRentalHouse_base_type, "出租屋类型");
        setViewNameConfig(mRentalHouse_base_isSafe, "安全文明出租屋");

        setViewNameConfig(mRentalHouse_base_isBuySafe, "购买保险");
        setViewNameConfig(mRentalHouse_base_BuySafeDate, "入保日期");
        setViewNameConfig(mRentalHouse_base_manageState, "房屋管理状况");
        setViewNameConfig(mRentalHouse_base_state, "出租屋状态");
        setViewNameConfig(mRentalHouse_base_houseSource, "房产来源");
        setViewNameConfig(mRentalHouse_base_floors, "总层数");
        setViewNameConfig(mRentalHouse_base_surround, "所处环境");
        setViewNameConfig(mRentalHouse_tax_isBack, "有备案");
        setViewNameConfig(mRentalHouse_tax_isFlow, "有录入流管系统");
        setViewNameConfig(mRentalHouse_tax_isTax, "有缴税");
        setViewNameConfig(mRentalHouse_safe_isDoor, "所在楼宇有防盗门");
        setViewNameConfig(mRentalHouse_safe_isAccess, "有门禁");
        setViewNameConfig(mRentalHouse_safe_isMonitor, "有视频监控");
        setViewNameConfig(mRentalHouse_safe_isSafer, "有设安全员");
        setViewNameConfig(mRentalHouse_safe_isTel, "是否有固定电话");
        setViewNameConfig(mRentalHouse_safe_telNum, "固定电话号码");
        setViewNameConfig(mRentalHouse_safe_isIllegal, "是否违章建筑");
        setViewNameConfig(mRentalHouse_safe_isInternet, "是否有互联网");
        setViewNameConfig(mRentalHouse_safe_ipAddress, "互联网IP");
        setViewNameConfig(mRentalHouse_safe_isDanger, "是否危房");
        setViewNameConfig(mRentalHouse_rights_type, "产权证类别");
        setViewNameConfig(mRentalHouse_rights_cardNum, "产权证号码");
        setViewNameConfig(mRentalHouse_rights_landCardNum, "土地使用权证号");
        setViewNameConfig(mRentalHouse_rights_property, "产权性质");
        setViewNameConfig(mRentalHouse_rights_houseUse, "房屋规定用途");
        setViewNameConfig(mRentalHouse_rights_house_use, "实际用途");
        setViewNameConfig(mRentalHouse_rights_buildArea, "建筑面积");
        setViewNameConfig(mRentalHouse_rights_rentalArea, "可出租面积");
        setViewNameConfig(mRentalHouse_rights_livingNum, "可居住人数");
        setViewNameConfig(mRentalHouse_rights_livingFloor, "所在层数");
        setViewNameConfig(mRentalHouse_rights_roomNum, "房间数");
        setViewNameConfig(mRentalHouse_rights_houseNumber, "出租屋牌号");
    }

    //给控件设置值
    public void setRentalHouseDetail() {
        // Precondition: rentalHouseDetailVo, the row views and the handler all exist, because the
        // last step starts MyTask. Plain text fields go straight to UIHelper.setViewContent. Coded
        // fields are looked up by category and code in SysParamDao, and the item's name is shown.
        UIHelper.setViewContent(mRentalHouse_base_address, rentalHouseDetailVo.getAddress());

        // For categories other than yes_no_status, a failed lookup (null item) leaves the row as
        // it was. For example, an unknown build_strut code keeps whatever the house-structure row
        // already showed.
        SelectionItem buildStrut = SysParamDao.getInstance().getParamByCode("build_strut", rentalHouseDetailVo.getBuildStrut());
        if (buildStrut != null) {
            UIHelper.setViewContent(mRentalHouse_base_houseStruct, buildStrut.getName());
        }
        SelectionItem houseManageLevel = SysParamDao.getInstance().getParamByCode("house_manage_level", rentalHouseDetailVo.getHouseManageLevel());
        if (houseManageLevel != null)
            UIHelper.setViewContent(mRentalHouse_base_manageLevel, houseManageLevel.getName());

        SelectionItem floorType = SysParamDao.getInstance().getParamByCode("floor_type", rentalHouseDetailVo.getFloorType());
        if (floorType != null)
            UIHelper.setViewContent(mRentalHouse_base_houseType, floorType.getName());

        SelectionItem rentalType = SysParamDao.getInstance().getParamByCode("rental_house_type", rentalHouseDetailVo.getRentalType());
        if (rentalType != null)
            UIHelper.setViewContent(mRentalHouse_base_type, rentalType.getName());

        // Yes/no fields fall back to "否" when the lookup returns null. For example, a
        // getIsSafeCivility() code absent from yes_no_status gives null, and the row shows "否"
        // instead of staying unchanged.
        SelectionItem isSafeCivility = SysParamDao.getInstance().getParamByCode("yes_no_status", rentalHouseDetailVo.getIsSafeCivility());
        if (isSafeCivility != null) {
            UIHelper.setViewContent(mRentalHouse_base_isSafe, isSafeCivility.getName());
        } else {
            UIHelper.setViewContent(mRentalHouse_base_isSafe, "否");
        }

        SelectionItem isBuyInsurance = SysParamDao.getInstance().getParamByCode("yes_no_status", rentalHouseDetailVo.getIsBuyInsurance());
        if (isBuyInsurance != null) {
            UIHelper.setViewContent(mRentalHouse_base_isBuySafe, isBuyInsurance.getName());
        } else {
            UIHelper.setViewContent(mRentalHouse_base_isBuySafe, "否");
        }
        // The insurance date is shown as the record holds it, with no lookup.
        UIHelper.setViewContent(mRentalHouse_base_BuySafeDate, rentalHouseDetailVo.getBuyInsuranceDate());

        SelectionItem houseManageState = SysParamDao.getInstance().getParamByCode("house_manage_state", rentalHouseDetailVo.getHouseManageState());
        if (houseManageState != null)
            UIHelper.setViewContent(mRentalHouse_base_manageState, houseManageState.getName());

        SelectionItem rentalStatus = SysParamDao.getInstance().getParamByCode("rental_status", rentalHouseDetailVo.getRentalStatus());
        if (rentalStatus != null)
            UIHelper.setViewContent(mRentalHouse_base_state, rentalStatus.getName());

        SelectionItem house_source = SysParamDao.getInstance().getParamByCode("house_source", rentalHouseDetailVo.getHouseSource());
        if (house_source != null)
            UIHelper.setViewContent(mRentalHouse_base_houseSource, house_source.getName());

        // The total floor count is shown directly, like the other plain fields.
        UIHelper.setViewContent(mRentalHouse_base_floors, rentalHouseDetailVo.getBuildingFloor());

        SelectionItem surrender = SysParamDao.getInstance().getParamByCode("surrender", rentalHouseDetailVo.getSurrender());
        if (surrender != null)
            UIHelper.setViewContent(mRentalHouse_base_surround, surrender.getName());

        // The same yes_no_status fallback to "否" applies to each filing/tax flag here and to each
        // safety flag below.
        SelectionItem isCase = SysParamDao.getInstance().getParamByCode("yes_no_status", rentalHouseDetailVo.getIsCase());
        if (isCase != null)
            UIHelper.setViewContent(mRentalHouse_tax_isBack, isCase.getName());
        else
            UIHelper.setViewContent(mRentalHouse_tax_isBack, "否");

        SelectionItem isFlowSystem = SysParamDao.getInstance().getParamByCode("yes_no_status", rentalHouseDetailVo.getIsFlowSystem());
        if (isFlowSystem != null)
            UIHelper.setViewContent(mRentalHouse_tax_isFlow, isFlowSystem.getName());
        else
            UIHelper.setViewContent(mRentalHouse_tax_isFlow, "否");

        SelectionItem isPayTax = SysParamDao.getInstance().getParamByCode("yes_no_status", rentalHouseDetailVo.getIsPayTax());
        if (isPayTax != null)
            UIHelper.setViewContent(mRentalHouse_tax_isTax, isPayTax.getName());
        else
            UIHelper.setViewContent(mRentalHouse_tax_isTax, "否");

        SelectionItem isDoor = SysParamDao.getInstance().getParamByCode("yes_no_status", rentalHouseDetailVo.getIsDoor());
        if (isDoor != null)
            UIHelper.setViewContent(mRentalHouse_safe_isDoor, isDoor.getName());
        else
            UIHelper.setViewContent(mRentalHouse_safe_isDoor, "否");

        SelectionItem isAccess = SysParamDao.getInstance().getParamByCode("yes_no_status", rentalHouseDetailVo.getIsAccess());
        if (isAccess != null)
            UIHelper.setViewContent(mRentalHouse_safe_isAccess, isAccess.getName());
        else
            UIHelper.setViewContent(mRentalHouse_safe_isAccess, "否");

        SelectionItem isMonitor = SysParamDao.getInstance().getParamByCode("yes_no_status", rentalHouseDetailVo.getIsMonitor());
        if (isMonitor != null)
            UIHelper.setViewContent(mRentalHouse_safe_isMonitor, isMonitor.getName());
        else
            UIHelper.setViewContent(mRentalHouse_safe_isMonitor, "否");

        SelectionItem isSafety = SysParamDao.getInstance().getParamByCode("yes_no_status", rentalHouseDetailVo.getIsSafety());
        if (isSafety != null)
            UIHelper.setViewContent(mRentalHouse_safe_isSafer, isSafety.getName());
        else
            UIHelper.setViewContent(mRentalHouse_safe_isSafer, "否");

        SelectionItem isHaveTel = SysParamDao.getInstance().getParamByCode("yes_no_status", rentalHouseDetailVo.getIsHaveTel());
        if (isHaveTel != null)
            UIHelper.setViewContent(mRentalHouse_safe_isTel, isHaveTel.getName());
        else
            UIHelper.setViewContent(mRentalHouse_safe_isTel, "否");

        // The phone number and, further down, the IP address are shown as stored, whatever the
        // matching yes/no flag says.
        UIHelper.setViewContent(mRentalHouse_safe_telNum, rentalHouseDetailVo.getTel());

        SelectionItem isIllegalBuild = SysParamDao.getInstance().getParamByCode("yes_no_status", rentalHouseDetailVo.getIsIllegalBuild());
        if (isIllegalBuild != null)
            UIHelper.setViewContent(mRentalHouse_safe_isIllegal, isIllegalBuild.getName());
        else
            UIHelper.setViewContent(mRentalHouse_safe_isIllegal, "否");

        SelectionItem isHaveInternet = SysParamDao.getInstance().getParamByCode("yes_no_status", rentalHouseDetailVo.getIsHaveInternet());
        if (isHaveInternet != null)
            UIHelper.setViewContent(mRentalHouse_safe_isInternet, isHaveInternet.getName());
        else
            UIHelper.setViewContent(mRentalHouse_safe_isInternet, "否");

        UIHelper.setViewContent(mRentalHouse_safe_ipAddress, rentalHouseDetailVo.getIpAddress());

        SelectionItem isDanger = SysParamDao.getInstance().getParamByCode("yes_no_status", rentalHouseDetailVo.getIsDanger());
        if (isDanger != null)
            UIHelper.setViewContent(mRentalHouse_safe_isDanger, isDanger.getName());
        else
            UIHelper.setViewContent(mRentalHouse_safe_isDanger, "否");

        SelectionItem propertyCardType = SysParamDao.getInstance().getParamByCode("property_card_type", rentalHouseDetailVo.getPropertyCardType());
        if (propertyCardType != null)
            UIHelper.setViewContent(mRentalHouse_rights_type, propertyCardType.getName());

        UIHelper.setViewContent(mRentalHouse_rights_cardNum, rentalHouseDetailVo.getPropertyCardNumber());
        UIHelper.setViewContent(mRentalHouse_rights_landCardNum, rentalHouseDetailVo.getLandNumber());

        SelectionItem propertyType = SysParamDao.getInstance().getParamByCode("property_type", rentalHouseDetailVo.getPropertyType());
        if (propertyType != null)
            UIHelper.setViewContent(mRentalHouse_rights_property, propertyType.getName());

        // The legal use and the actual use are both decoded from the house_use category, so the
        // two rows draw on one set of names.
        SelectionItem house_use = SysParamDao.getInstance().getParamByCode("house_use", rentalHouseDetailVo.getHouseLegalUse());
        if (house_use != null)
            UIHelper.setViewContent(mRentalHouse_rights_houseUse, house_use.getName());

        SelectionItem house_use2 = SysParamDao.getInstance().getParamByCode("house_use", rentalHouseDetailVo.getHouseUse());
        if (house_use2 != null)
            UIHelper.setViewContent(mRentalHouse_rights_house_use, house_use2.getName());

        // Areas, capacity, floor, room count and house number are shown as stored, with no lookup.
        UIHelper.setViewContent(mRentalHouse_rights_buildArea, rentalHouseDetailVo.getHouseArea());
        UIHelper.setViewContent(mRentalHouse_rights_rentalArea, rentalHouseDetailVo.getRentArea());
        UIHelper.setViewContent(mRentalHouse_rights_livingNum, rentalHouseDetailVo.getMaxNumber());
        UIHelper.setViewContent(mRentalHouse_rights_livingFloor, rentalHouseDetailVo.getHouseFloor());
        UIHelper.setViewContent(mRentalHouse_rights_roomNum, rentalHouseDetailVo.getRentalNum());
        UIHelper.setViewContent(mRentalHouse_rights_houseNumber, rentalHouseDetailVo.getRentalHouseNumber());
        // Attachments are fetched only after the details are filled; MyTask needs the record's
        // house id and a live activity for its dialog.
        MyTask myTask = new MyTask();
        myTask.execute();
    }

    //设置条目名称
    private void setViewNameConfig(View view, String configName) {
        // The row must contain an item_name TextView, or name_tv is null and setText throws. When
        // StringUtils.isEmpty reports configName empty, the label keeps its layout text.
        TextView name_tv = (TextView) view.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(configName)) {
            name_tv.setText(configName);
        }
    }

    //设置单选条目名称
    private void setSinglecheckNameConfig(View view, String configName) {
        // Same behaviour as setViewNameConfig, used for single-choice rows.
        TextView name_tv = (TextView) view.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(configName)) {
            name_tv.setText(configName);
        }
    }

    private void setSpinnerNameConfig(View view, String configName) {
        // Same behaviour again, used for spinner rows.
        TextView name_tv = (TextView) view.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(configName)) {
            name_tv.setText(configName);
        }
    }

    /**
     * 加载出租屋信息
     */
    private void loadRentalHouseEntity() {
        // A non-cancelable dialog is shown on the UI thread first; the query then runs on a plain
        // Thread so the network call stays off the main thread.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在获取...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        new Thread() {
            public void run() {
                try {
                    // Message.obtain reuses a pooled Message; the handler reads its obj on the UI
                    // thread.
                    Message msg = Message.obtain();
                    Map<String, String> map = new HashMap<>();
                    // The query parameter is a one-key JSON object built from this map, with
                    // rentalId as the id value.
                    map.put("id", rentalId);
                    HttpBasicVo httpBasicVo = EvaluateBll.getComDbByQueryParam(JSONUtill.mapToJson(map), "queryRentalHouseById");
                    // Only a SUCCESS response sends a message; on any other code nothing reaches
                    // the handler from this request.
                    if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        // Date fields in the response are parsed with this pattern.
                        gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
                        // The TypeToken subclass keeps the generic List<RentalHouseDetailVo> type
                        // that erasure would drop, so Gson builds RentalHouseDetailVo elements.
                        List<RentalHouseDetailVo> rentalHouseDetailVoList = gsonBuilder.create()
                                .fromJson(httpBasicVo.getData(), new TypeToken<List<RentalHouseDetailVo>>() {
                                }.getType());
                        // Only the first row is used. An empty list keeps the previous record,
                        // which may be null, and the message then carries that value.
                        if (rentalHouseDetailVoList.size() > 0) {
                            rentalHouseDetailVo = rentalHouseDetailVoList.get(0);
                        }
                        msg.obj = rentalHouseDetailVo;
                        handler.sendMessage(msg);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replaces houseId and houseUnitCode; in that case data and its extras are
        // expected to be present.
        if (resultCode == Activity.RESULT_OK) {
            houseId = data.getExtras().getString("houseId");
            houseUnitCode = data.getExtras().getString("houseUnitCode");
        }
    }

    public void setHouseAttrLs() {
        // A null or empty list changes nothing, so an earlier attachment list stays on screen.
        if (mAttrLs != null && mAttrLs.size() > 0) {
            // Once an adapter exists, later lists only call notifyDataSetChanged on it; the list
            // height is set once, when the adapter is first created.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter = new EventDetailArrtListViewAdapter(mContext, mAttrLs);
                mHouse_attr.setAdapter(mAdapter);
                // Must follow setAdapter, because Utility reads the adapter back from the ListView
                // and returns early when it is null.
                new Utility().setListViewHeightBasedOnChildren(mHouse_attr);
            }
        }
    }

    /**
     * Its result travels through the handler rather than through onPostExecute: doInBackground
     * posts the parsed list and returns null.
     */
    public class MyTask extends
            AsyncTask<Object, Object, Object> {
        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the calling thread as part of execute(), the UI thread here. It
            // shows an indeterminate, non-cancelable dialog and stores it in mProgressDialog.
            super.onPreExecute();
            // 创建一个Dialog，并显示它
            mProgressDialog = ProgressDialog.show(getActivity(),
                    "正在加载", "请稍等...", true, false);
        }

        // 真正的开始在后台执行
        @Override
        protected Object doInBackground(Object... params) {
            try {
                Message msg = Message.obtain();
                List<EventFormAttachmentVo> eventFormAttachmentVoList = new ArrayList<>();
                // Uses the house id of the current record, so rentalHouseDetailVo must be non-null
                // by the time this runs.
                HttpBasicVo httpBasicVo = HouseBLL.getAttachments(rentalHouseDetailVo.getHouseId());
                // Only a SUCCESS response posts the list. An empty list is still posted, and
                // setHouseAttrLs then leaves the view as it was.
                if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
                    eventFormAttachmentVoList = gsonBuilder.create()
                            .fromJson(httpBasicVo.getData(), new TypeToken<List<EventFormAttachmentVo>>() {
                            }.getType());
                    msg.obj = eventFormAttachmentVoList;
                    handler.sendMessage(msg);
                }
            } catch (AppException e) {
                // An AppException is only printed; no message is sent, and onPostExecute still
                // closes the dialog.
                e.printStackTrace();
            }
            return null;
        }

        // doInBackground完毕后执行
        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread after doInBackground and dismisses whatever dialog
            // mProgressDialog holds then, possibly one the handler has already dismissed.
            super.onPostExecute(result);
            // 把ProgressDialog关掉
            mProgressDialog.dismiss();
        }
    }

    private class Utility {
        /**
         * Sets the ListView's height to the sum of its rows' measured heights plus the dividers
         * between them, so every row gets room at once.
         */
        public void setListViewHeightBasedOnChildren(ListView lv) {
            ListAdapter adapter = lv.getAdapter();
            if (adapter == null) {
                return;
            }

            // UNSPECIFIED with size 0 lets each row measure to its own preferred size, with no
            // width or height limit.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // 所有子项的高度加上分隔线的高度，相加就是总高度
            int totalHeight = 0;
            for (int i = 0, len = adapter.getCount(); i < len; i++) {
                // getView with a null convertView builds a new row just for measuring; these rows
                // are not added to the list.
                View listItem = adapter.getView(i, null, lv);
                listItem.measure(widthMeasureSpec, heightMeasureSpec);
                totalHeight += listItem.getMeasuredHeight();
            }
            // The ListView must already have layout parameters from its parent, or params is null
            // here.
            ViewGroup.LayoutParams params = lv.getLayoutParams();
            // There is one divider fewer than rows. For example, 3 rows of 120 px with a 2 px
            // divider give 360 + 2 × (3 − 1) = 364 px.
            params.height = totalHeight + lv.getDividerHeight() * (adapter.getCount() - 1);
            lv.setLayoutParams(params);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Called from onCreateView after the labels are set; its body is empty, so it changes no view.
     */
    private void setInputType() {
    }


}
