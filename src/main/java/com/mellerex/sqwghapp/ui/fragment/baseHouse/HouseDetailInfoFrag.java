/*
 * Shows the detail page for one house. The house ID comes from the fragment arguments, a
 * background thread fetches the house and rental JSON, and an AsyncTask fetches the picture
 * attachments. The JSON reaches the UI thread through the shared Handler and the attachments
 * through onPostExecute; together they fill the labelled rows and build the picture carousel. Each
 * row is a small layout whose item_name, item_content and item_unit children are filled by three
 * helpers that skip empty text. The same Handler drives the auto-scrolling carousel by reposting a
 * tick every four seconds while isRunning is true, and onDestroyView stops it.
 */
package com.mellerex.sqwghapp.ui.fragment.baseHouse;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.DetailPicturePagerAdapter;
import com.mellerex.sqwghapp.bll.HouseBLL;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.House;
import com.mellerex.sqwghapp.entity.foundation.RentalHouse;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.vo.AttachmentBuildingVo;
import com.mellerex.sqwghapp.entity.vo.BaseHouseDetailRentalVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.PictureViewPager;
import com.mellerex.sqwghapp.ui.widget.ViewPagerScroller;
import com.mellerex.sqwghapp.utils.DensityUtil;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房屋详情界面。
 * 1.查询出房屋和出租屋的信息
 * 2.将房屋和出租屋的信息填写到对应的位置
 * 3.显示房屋对应的图片
 */
public class HouseDetailInfoFrag extends Fragment {
    /**
     * Bundle key shared by newInstance, which writes the house ID, and onCreate, which reads it
     * back.
     */
    private static final String ARG_PARAM_HOUSE_ID = "HouseId";
    /**
     * Management-level codes; setHouseEntityData switches on them to pick the badge background,
     * and any other code falls back to the same background as rh.
     */
    private static final String RH = "rh";
    private static final String GH = "gh";
    private static final String AH = "ah";
    private static final String KS = "ks";
    /**
     * Dot spacing, starting as 10 in dp units; initFashImage overwrites the field with the pixel
     * value from DensityUtil.dip2px and then uses it as each dot's right margin.
     */
    public int mPOINT_RIGHT_MARGIN = 10;
    private View mView;
    /**
     * Starts as an empty House from onCreate and is replaced by the parsed "house" object when the
     * data message arrives; setHouseEntityData reads it.
     */
    private House mHouseEntity;
    private Context mContext;
    private String mHouseId;
    private LinearLayout mPointGroup;
    private PictureViewPager mViewPager;
    /**
     * Null until LoadHouseImgTask gets a successful reply; initFashImage treats null and empty
     * alike and shows the one fallback picture.
     */
    private List<AttachmentBuildingVo> mAttachments = null;
    private View mHouse_grid, mHouse_housemanagelevel;
    private View mHouse_building, mHouse_type, mHouse_source, mHouse_housemanagestate, mHouse_contactaddress;
    private View mHouse_floor, mHouse_unitname, mHouse_houseuse, mHouse_buildarea, mHouse_roomnum, mHouse_ownertel;
    private View mHouse_ownername, mHouse_ownercardtype, mHouse_ownercardnumber, mHouse_houselegaluse, mHouse_landnumber, mHouse_address;
    private View mHouse_propertycardtype, mHouse_propertycardnumber, mHouse_propertytype;
    private ClickToRetractView mHouse_base_info, mHouse_more_info, mHouse_other_info;
    /**
     * Container of the rental rows; hidden in initView and shown only for the lease or rental_mix
     * house types.
     */
    private View mHouse_rental_info;
    private View mRental_num, mRental_area, mRental_ismoitor, mRental_isdoor, mRental_issafecivility, mRental_isflowsys,
            mRental_ispaytax, mRental_ishavetel, mRental_ishaveinternet, mRental_ipaddress;
    /**
     * Created and shown by getHouseEntityById and dismissed only in the Handler, on either the
     * failure message or the data message.
     */
    private ProgressDialog mProgressDialog;
    private BaseHouseDetailRentalVo mRentalHouseEntity;
    /**
     * Created in onCreate from the img_loading drawable; initFashImage uses it to load each
     * attachment URL into its ImageView.
     */
    private BitmapManager mBitmapManager = null;
    // 装填图片数据
    private ArrayList<ImageView> mImageList;
    // 图片资源id
    private final int[] mImageId = new int[]
            {R.drawable.myviewpager, R.drawable.myviewpager1, R.drawable.ab_solid_custom_blue_inverse_holo, R.drawable.abs__ab_stacked_solid_dark_holo};
    /**
     * True once initFashImage has posted the first carousel tick; it stops a second tick chain
     * from starting and gates each tick in the Handler.
     */
    private boolean isRunning = false;
    // 保存前一个点的位置
    private int lastPosition;
    /**
     * Runs on the main thread and serves three kinds of message: failure (what -1), carousel ticks
     * (what 0, no obj) and the data message (what 0 with the JSON string as obj), so ticks and
     * data are told apart only by obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what == -1 is a failed load: the dialog is closed and the failure shown.
            if (msg.what == -1) {
                mProgressDialog.dismiss();
                ToastUtils.showToast(mContext, "获取失败");
                return;
            }
            // Ticks only advance while isRunning is true; each tick posts the next one, so once
            // started the carousel keeps itself going every 4000 ms until onDestroyView stops it.
            if (msg.obj == null && isRunning) {
                // Moves one page forward; onPageSelected then maps the new position onto a dot
                // with a modulo.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                handler.sendEmptyMessageDelayed(0, 4000);  //每隔4秒跳到下一页
            }

            // 关闭进度条
            if (msg.obj != null) {
                mProgressDialog.dismiss();
                try {
                    // 将得到的json字符串转化成House对象
                    JSONObject json = new JSONObject((String) msg.obj);
                    // 设置日期格式，以便转化成Date类型数据
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    // The reply must hold both "house" and "rental" keys; a missing key throws
                    // JSONException, which is only printed, so the rows stay unfilled even though
                    // the dialog is already closed.
                    mHouseEntity = gson.fromJson(json.getString("house"), new TypeToken<House>() {
                    }.getType());
                    // When the rental value is JSON null, Gson yields null here and the null check
                    // below leaves the rental rows as inflated.
                    mRentalHouseEntity = gson.fromJson(json.getString("rental"), new TypeToken<BaseHouseDetailRentalVo>() {
                    }.getType());
                    // 填充房屋信息
                    setHouseEntityData();
                    // 填充出租屋信息
                    if (mRentalHouseEntity != null) {
                        setRentalHouseEntityData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Replaces the current house; a later data message overwrites it with the parsed reply.
     */
    public void setmHouseEntity(House mHouseEntity) {
        this.mHouseEntity = mHouseEntity;
    }

    /**
     * Creates the page with the house ID carried in the arguments Bundle, which onCreate reads
     * back, including after the fragment is recreated.
     */
    public static HouseDetailInfoFrag newInstance(String houseId) {
        HouseDetailInfoFrag fragment = new HouseDetailInfoFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_HOUSE_ID, houseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives mHouseEntity a value before the reply arrives.
        mHouseEntity = new House();
        // The Activity context is kept for the dialog, toasts, image views and dp conversion, and
        // is needed before the view is created.
        mContext = getActivity();
        if (getArguments() != null) {
            mHouseId = getArguments().getString(ARG_PARAM_HOUSE_ID);
        }
        mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.img_loading));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initView must run before the name, unit and data steps because they all
        // look rows up through the fields it sets, and getHouseEntityById needs mContext from
        // onCreate for its dialog.
        mView = inflater.inflate(R.layout.frag_house_building_detail_info, container, false);
        // 初始化各个视图
        initView();
        // 初始化名字
        initNameData();
        // 初始化单位
        initUnitData();
        //进入该界面时请求数据
        getHouseEntityById();
        // 初始化视图图片
        mImageList = new ArrayList<>();
        // Fetches attachments off the main thread; its onPostExecute builds the carousel only on a
        // successful reply.
        new LoadHouseImgTask(mHouseId).execute();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Stops the carousel with its view; a new view starts it again through LoadHouseImgTask.
        isRunning = false;
        // Passing null removes every pending message and callback, including a queued carousel
        // tick.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Binds every row view to its field and links each collapsible header to its section; all the
     * later helpers depend on these fields being set.
     */
    private void initView() {
        // 获取各个视图对象
        // viewPager 视图组件
        mViewPager = (PictureViewPager) mView.findViewById(R.id.viewpager);
        // 点指示器视图
        mPointGroup = (LinearLayout) mView.findViewById(R.id.point_group);
        mHouse_base_info = (ClickToRetractView) mView.findViewById(R.id.house_base_info);
        mHouse_base_info.setViewGroup((ViewGroup) mView.findViewById(R.id.house_base));
        mHouse_more_info = (ClickToRetractView) mView.findViewById(R.id.house_more_info);
        mHouse_more_info.setTitle("出租信息");
        mHouse_rental_info = mView.findViewById(R.id.house_more);
        mHouse_more_info.setViewGroup((ViewGroup) mHouse_rental_info);
        // Both the rental header and its rows start hidden; setHouseEntityData makes them visible
        // for rental house types, and nothing hides them again.
        mHouse_more_info.setVisibility(View.GONE);
        mHouse_rental_info.setVisibility(View.GONE);
        mHouse_other_info = (ClickToRetractView) mView.findViewById(R.id.house_other_info);
        mHouse_other_info.setTitle("其他信息");
        mHouse_other_info.setViewGroup((ViewGroup) mView.findViewById(R.id.house_other));
        mHouse_grid = mView.findViewById(R.id.house_grid);
        mHouse_housemanagelevel = mView.findViewById(R.id.house_housemanagelevel);
        mHouse_building = mView.findViewById(R.id.house_building);
        mHouse_type = mView.findViewById(R.id.house_type);
        mHouse_source = mView.findViewById(R.id.house_source);
        mHouse_housemanagestate = mView.findViewById(R.id.house_manage_state);
        mHouse_contactaddress = mView.findViewById(R.id.house_contact_address);
        mHouse_floor = mView.findViewById(R.id.house_floor);
        mHouse_houseuse = mView.findViewById(R.id.house_houseuse);
        mHouse_buildarea = mView.findViewById(R.id.house_buildarea);
        mHouse_roomnum = mView.findViewById(R.id.house_roomnum);
        mHouse_ownertel = mView.findViewById(R.id.house_ownertel);
        mHouse_ownername = mView.findViewById(R.id.house_ownername);
        mHouse_ownercardtype = mView.findViewById(R.id.house_ownercardtype);
        mHouse_ownercardnumber = mView.findViewById(R.id.house_ownercardnumber);
        mHouse_houselegaluse = mView.findViewById(R.id.house_houselegaluse);
        mHouse_landnumber = mView.findViewById(R.id.house_landnumber);
        // 要单行变多行 将TextView 实例获取出来 修改setSingleLine属性 为false 即多行
        mHouse_address = mView.findViewById(R.id.house_address);
        ((TextView) mHouse_address.findViewById(R.id.item_content)).setSingleLine(false);
        mHouse_unitname = mView.findViewById(R.id.house_unitname);
        mRental_num = mView.findViewById(R.id.house_rental_num);
        mRental_area = mView.findViewById(R.id.house_rental_area);
        mRental_ismoitor = mView.findViewById(R.id.house_rental_ismoitor);
        mRental_isdoor = mView.findViewById(R.id.house_rental_isdoor);
        mRental_issafecivility = mView.findViewById(R.id.house_rental_issafecivility);
        mRental_isflowsys = mView.findViewById(R.id.house_rental_isflowsys);
        mRental_ispaytax = mView.findViewById(R.id.house_rental_ispaytax);
        mRental_ishavetel = mView.findViewById(R.id.house_rental_ishavetel);
        mRental_ishaveinternet = mView.findViewById(R.id.house_rental_ishaveinternet);
        mRental_ipaddress = mView.findViewById(R.id.house_rental_ipaddress);
        mHouse_propertycardtype = mView.findViewById(R.id.house_propertycardtype);
        mHouse_propertycardnumber = mView.findViewById(R.id.house_propertycardnumber);
        mHouse_propertytype = mView.findViewById(R.id.house_propertytype);
    }

    // 初始化标签组的名字
    private void initNameData() {
        // Writes the fixed label into each row's item_name child; this depends on initView having
        // already set every row field.
        setViewNameConfig(mHouse_grid, "所属网格");
        setViewNameConfig(mHouse_housemanagelevel, "房屋管理等级");
        setViewNameConfig(mHouse_building, "所在楼栋");
        setViewNameConfig(mHouse_floor, "所在楼层");
        setViewNameConfig(mHouse_houseuse, "房屋用途");
        setViewNameConfig(mHouse_buildarea, "建筑面积");
        setViewNameConfig(mHouse_roomnum, "房间号");
        setViewNameConfig(mHouse_ownertel, "业主电话");
        setViewNameConfig(mHouse_ownername, "业主姓名");
        setViewNameConfig(mHouse_ownercardtype, "业主证件类型");
        setViewNameConfig(mHouse_ownercardnumber, "业主证件号码");
        setViewNameConfig(mHouse_houselegaluse, "房屋规定用途");
        setViewNameConfig(mHouse_landnumber, "土地使用权证号");
        setViewNameConfig(mHouse_address, "所在地址");
        setViewNameConfig(mHouse_unitname, "所在单元");
        setViewNameConfig(mHouse_type, "户型");
        setViewNameConfig(mHouse_source, "房产来源");
        setViewNameConfig(mHouse_housemanagestate, "管理状况");
        setViewNameConfig(mHouse_contactaddress, "个人或单位地址");
        setViewNameConfig(mRental_num, "出租间（房）数");
        setViewNameConfig(mRental_area, "出租面积");
        setViewNameConfig(mRental_ismoitor, "是否有监控");
        setViewNameConfig(mRental_isdoor, "是否有技防门");
        setViewNameConfig(mRental_issafecivility, "安全文明出租屋");
        setViewNameConfig(mRental_ispaytax, "有无缴税");
        setViewNameConfig(mRental_isflowsys, "有无录入流管系统");
        setViewNameConfig(mRental_ishavetel, "有无固定电话");
        setViewNameConfig(mRental_ishaveinternet, "有无互联网");
        setViewNameConfig(mRental_ipaddress, "互联网ip");
        setViewNameConfig(mHouse_propertycardtype, "产权证类型");
        setViewNameConfig(mHouse_propertycardnumber, "产权证号码");
        setViewNameConfig(mHouse_propertytype, "产权性质");
    }

    // 初始化标签组的单位
    private void initUnitData() {
        // Only the two area rows get a unit; setUnitConfig also makes the unit view visible, while
        // the other rows are left untouched.
        setUnitConfig(mHouse_buildarea, "平方米");
        setUnitConfig(mRental_area, "平方米");
    }

    /**
     * 填充房屋信息
     */
    public void setHouseEntityData() {

        // With no grid code the row is untouched; an unknown code passes an empty string, which
        // setTextContent ignores, so the row keeps its earlier text.
        if (mHouseEntity.getGridCode() != null) {
            SysGrid gridByC = SysGridDao.getInstance().getGridByCODE(mHouseEntity.getGridCode());
            if (gridByC != null) {
                setTextContent(mHouse_grid, gridByC.getName());
            } else {
                setTextContent(mHouse_grid, "");
            }
        }
        // 房屋管理等级
        SelectionItem houseManageLevel = SysParamDao.getInstance().getParamByCode("house_manage_level", mHouseEntity.getHouseManageLevel());
        if (houseManageLevel != null) {
            setTextContent(mHouse_housemanagelevel, houseManageLevel.getName());
            // 按管理等级设置背景
            TextView houseManageLevelColor = (TextView) mHouse_housemanagelevel.findViewById(R.id.item_content);
            houseManageLevelColor.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            houseManageLevelColor.setTextColor(Color.WHITE);
            houseManageLevelColor.setWidth(DensityUtil.dip2px(mContext, 67));
            houseManageLevelColor.setGravity(Gravity.CENTER);
            mHouse_housemanagelevel.setPadding(8, 15, 10, 15);
            String houseManageLevelCode = houseManageLevel.getCode();
            // A String switch compares with equals, so the code must match rh, gh, ah or ks
            // exactly; any other value takes the default background.
            switch (houseManageLevelCode) {
                case RH:
                    houseManageLevelColor.setBackgroundResource(R.drawable.frag_icon_bg);
                    break;
                case GH:
                    houseManageLevelColor.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_normal);
                    break;
                case AH:
                    houseManageLevelColor.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_bad);
                    break;
                case KS:
                    houseManageLevelColor.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_other);
                    break;
                default:
                    houseManageLevelColor.setBackgroundResource(R.drawable.frag_icon_bg);
            }
        }
        // 楼栋
        setTextContent(mHouse_building, mHouseEntity.getBuildName());
        // 楼层
        if (mHouseEntity.getFloor() != null) {
            // Keeps only the part before the first dot, e.g. "12.0" becomes "12"; the length check
            // covers a string such as "." that splits to an empty array.
            String floor = String.valueOf(mHouseEntity.getFloor());
            if (!StringUtils.isEmpty(floor)) {
                String[] split = floor.split("\\.");
                if (split != null && split.length > 0) {
                    setTextContent(mHouse_floor, split[0]);
                }
            }
        }
        // 房屋用途(实用)
        SelectionItem houseUse = SysParamDao.getInstance().getParamByCode("house_use", mHouseEntity.getHouseUse());
        if (houseUse != null) {
            setTextContent(mHouse_houseuse, houseUse.getName());
        }
        // 建筑面积
        setTextContent(mHouse_buildarea, String.valueOf(mHouseEntity.getBuildArea()));
        // 房间号
        setTextContent(mHouse_roomnum, String.valueOf(mHouseEntity.getRoomNumber()));
        // 业主电话
        setTextContent(mHouse_ownertel, mHouseEntity.getOwerTel());
        // 业主姓名
        setTextContent(mHouse_ownername, mHouseEntity.getOwerName());
        // 业主证件类型
        SelectionItem owerCardType = SysParamDao.getInstance().getParamByCode("id_card_type", mHouseEntity.getOwerCardType());
        if (owerCardType != null) {
            setTextContent(mHouse_ownercardtype, owerCardType.getName());
        }
        // 初始化出租屋信息 若是出租屋或混合出租屋，出租屋部分才可见
        if ("lease".equals(mHouseEntity.getHouseType()) || "rental_mix".equals(mHouseEntity.getHouseType())) {
            mHouse_more_info.setVisibility(View.VISIBLE);
            mHouse_rental_info.setVisibility(View.VISIBLE);
        }
        // 房屋类型
        SelectionItem houseType = SysParamDao.getInstance().getParamByCode("house_type", mHouseEntity.getHouseType());
        if (houseType != null) {
            setTextContent(mHouse_type, houseType.getName());
        }
        // 房产来源
        SelectionItem houseSource = SysParamDao.getInstance().getParamByCode("house_source", mHouseEntity.getHouseSource());
        if (houseSource != null) {
            setTextContent(mHouse_source, houseSource.getName());
        }
        // 房屋管理状况
        SelectionItem houseManageState = SysParamDao.getInstance().getParamByCode("house_manage_state", mHouseEntity.getHouseManageState());
        if (houseManageState != null) {
            setTextContent(mHouse_housemanagestate, houseManageState.getName());
        }
        // 个人或单位联系地址
        setTextContent(mHouse_contactaddress, mHouseEntity.getContactAddress());
        // 业主证件号码
        setTextContent(mHouse_ownercardnumber, mHouseEntity.getOwerCardNumber());
        // 房屋规定用途 房屋规定用途和房屋实用参数表一样
        SelectionItem houseLegalUse = SysParamDao.getInstance().getParamByCode("house_use", mHouseEntity.getHouseLegalUse());
        if (houseLegalUse != null) {
            setTextContent(mHouse_houselegaluse, houseLegalUse.getName());
        }
        // 所在地址
        setTextContent(mHouse_address, mHouseEntity.getAddress());
        // 所在单元
        setTextContent(mHouse_unitname, mHouseEntity.getUnitName());
        // 土地使用权证号
        setTextContent(mHouse_landnumber, mHouseEntity.getLandNumber());
        // 产权证证件类型
        SelectionItem propertyCardType = SysParamDao.getInstance().getParamByCode("property_card_type", mHouseEntity.getPropertyCardType());
        if (propertyCardType != null) {
            setTextContent(mHouse_propertycardtype, propertyCardType.getName());
        }
        // 产权证号码
        setTextContent(mHouse_propertycardnumber, mHouseEntity.getPropertyCardNumber());
        // 产权性质
        SelectionItem propertyType = SysParamDao.getInstance().getParamByCode("property_type", mHouseEntity.getPropertyType());
        if (propertyType != null) {
            setTextContent(mHouse_propertytype, propertyType.getName());
        }
    }

    /**
     * 填充对应出租屋信息
     */
    private void setRentalHouseEntityData() {
        // 出租间数
        setTextContent(mRental_num, mRentalHouseEntity.getRentalNum() + "");
        // 出租面积
        setTextContent(mRental_area, mRentalHouseEntity.getRentalArea() + "");
        // 是否有监控
        setTextContent(mRental_ismoitor, mRentalHouseEntity.getIsMonitor());
        // 是否有技防门
        setTextContent(mRental_isdoor, mRentalHouseEntity.getIsDoor());
        // 是否是安全出租屋
        String isSafeCivility = mRentalHouseEntity.getIsSafeCivility() == null ? "" : (Integer.valueOf(mRentalHouseEntity.getIsSafeCivility())) == 1 ? "是安全出租屋" : "不是安全出租屋";
        // For example, a stored "1" shows 是安全出租屋 and "0" shows 不是安全出租屋.
        setTextContent(mRental_issafecivility, isSafeCivility);
        // 是否录入了流管系统
        String isFlowSystem = mRentalHouseEntity.getIsFlowSystem() == null ? "" : (Integer.valueOf(mRentalHouseEntity.getIsFlowSystem())) == 1 ? "已录入" : "尚没录入";
        setTextContent(mRental_isflowsys, isFlowSystem);
        // 是否交税
        String isPayTax = mRentalHouseEntity.getIsPayTax() == null ? "" : (Integer.valueOf(mRentalHouseEntity.getIsPayTax())) == 1 ? "有" : "没有";
        setTextContent(mRental_ispaytax, isPayTax);
        // 是否安装电话
        String isHaveTel = mRentalHouseEntity.getIsHaveTel() == null ? "" : (Integer.valueOf(mRentalHouseEntity.getIsHaveTel())) == 1 ? "有" : "没有";
        setTextContent(mRental_ishavetel, isHaveTel);
        // 是否有互联网
        String ISHaveInternet = mRentalHouseEntity.getIsHaveInternet() == null ? "" : (Integer.valueOf(mRentalHouseEntity.getIsHaveInternet())) == 1 ? "有" : "没有";
        setTextContent(mRental_ishaveinternet, ISHaveInternet);
        // 互联网ip
        setTextContent(mRental_ipaddress, mRentalHouseEntity.getIpAddress());
    }

    /**
     * Sets the row's label; an empty name keeps the inflated label. Every row passed in must
     * contain a TextView with the id item_name.
     */
    private void setViewNameConfig(View view, String name) {
        TextView keyView = (TextView) view.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(name)) {
            keyView.setText(name);
        }
    }

    /**
     * Always makes the unit view visible, even when the unit text is empty and the inflated text
     * is kept.
     */
    private void setUnitConfig(View view, String unit) {
        TextView unitView = (TextView) view.findViewById(R.id.item_unit);
        unitView.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(unit)) {
            unitView.setText(unit);
        }
    }

    /**
     * Writes a value into the row's item_content view; null or empty content keeps the current
     * text, so passing "" or null never clears a row.
     */
    private void setTextContent(View view, String content) {
        TextView v = (TextView) view.findViewById(R.id.item_content);
        if (!StringUtils.isEmpty(content)) {
            v.setText(content);
        }
    }

    /**
     * 通过houseId查询房屋和出租屋的详细信息
     */
    public void getHouseEntityById() {
        // Shows a dialog that the user cannot cancel, then runs HouseBLL.getHouseAndRentalByID on
        // a new Thread so the main thread does not wait; the result comes back through the
        // Handler, the only place the dialog is dismissed.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在获取...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        new Thread() {
            @Override
            public void run() {
                HttpBasicVo queryResult;
                try {
                    // Message.obtain leaves what at 0, so the Handler tells this data message
                    // apart from a carousel tick only by its non-null obj.
                    Message message = Message.obtain();
                    House house = new House();
                    queryResult = HouseBLL.getHouseAndRentalByID(mHouseId);
                    RentalHouse rentalHouse = new RentalHouse();
                    // Response code 0 posts the data; other codes and exceptions post what = -1.
                    if (queryResult.getResponseCode() == HttpBasicVo.SUCCESS) {
                        message.obj = queryResult.getData();
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(-1);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(-1);
                }
            }
        }.start();
    }

    /**
     * 初始化启动时的图片，若没有对应图片则使用默认的
     */
    private void initFashImage() {
        // Called from onPostExecute after a successful attachment reply. It builds one ImageView
        // per attachment, or one fallback picture, adds one dot per image, sets the pager's
        // scroller, adapter and page listener, and starts the four-second carousel once.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17);
        mImageList = new ArrayList<>();
        if (mAttachments == null || mAttachments.size() == 0) {
            ImageView image = new ImageView(mContext);
            image.setBackgroundResource(mImageId[0]);
            mImageList.add(image);
        } else {
            for (int i = 0; i < mAttachments.size(); i++) {
                AttachmentBuildingVo attachmentBuildingVo = mAttachments.get(i);
                ImageView image = new ImageView(mContext);
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The attachment path is joined onto NetInfo.servicedownPath; images are added in
                // attachment order, so page i and dot i both belong to attachment i.
                String url = NetInfo.servicedownPath + attachmentBuildingVo.getUrl();
                mImageList.add(image);
                mBitmapManager.loadBitmap(url, image);
            }
        }
        /**
         * 导航轮播点
         */
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17);
        // 将dp值转换为像素值
        mPOINT_RIGHT_MARGIN = DensityUtil.dip2px(mContext, mPOINT_RIGHT_MARGIN);
        // One dot per image; all dots share the single params2 object, so each gets the same right
        // margin.
        for (int i = 0; i < mImageList.size(); i++) {
            //重复利用同一个params,设定点之间的间隙
            ImageView pointImg = new ImageView(mContext);
            // 设置点指示器右外边距
            params2.rightMargin = mPOINT_RIGHT_MARGIN;
            pointImg.setLayoutParams(params2);
            pointImg.setBackgroundResource(R.drawable.point_status);
            // 进入时，第一个点为选中状态
            if (i == 0 && !isRunning) {
                pointImg.setEnabled(true);
            } else {
                pointImg.setEnabled(false);
            }
            mPointGroup.addView(pointImg);
        }
        //设置动画
        ViewPagerScroller scroller = new ViewPagerScroller(mContext);
        //设置滑动时间
        scroller.setScrollDuration(2000);
        // Each automatic page change animates over 2000 ms, half of the 4000 ms tick interval.
        scroller.initViewPagerScroll(mViewPager);
        // 设置填充视图的适配器，用于显示图片资源
        mViewPager.setAdapter(new DetailPicturePagerAdapter(mContext, mImageList));
        // 显示第一个视图
        mViewPager.setCurrentItem(0);
        // 设置页面监听
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // 当页面被滚动时回调此方法
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // 滚动状态改变的时候回调的方法
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            // 当一个新页面被选中时
            @Override
            public void onPageSelected(int position) {
                //用于换页时，改变对应点的状态
                int newPosition = position % mImageList.size();
                // 将新位置对应的点设置为选中
                mPointGroup.getChildAt(newPosition).setEnabled(true);
                // 将原来位置对应的点设置为未选中
                mPointGroup.getChildAt(lastPosition).setEnabled(false);
                // The modulo maps any pager position onto a dot: with three images, position 7
                // selects dot 1. The new dot is enabled before the old one is disabled, and the
                // index is saved for the next change.
                lastPosition = newPosition;
            }
        });
        // The first tick is posted before isRunning is set, but both run on the main thread, so
        // the Handler already sees true when the tick fires; later ticks repost themselves from
        // the Handler.
        if (!isRunning) {
            // 使用定时器，让ViewPager自动播放
            // 将相应的消息发送到消息队列中，即启动消息循环
            handler.sendEmptyMessageDelayed(0, 4000);  //每隔4秒跳到下一页
            isRunning = true;
        }
    }

    /**
     * Loads the house's picture attachments in the background; as an inner class it reads and
     * writes the fragment's mContext and mAttachments.
     */
    public class LoadHouseImgTask extends AsyncTask<Void, Integer, HttpBasicVo> {
        /**
         * House ID given at creation, shadowing the fragment's field of the same name.
         */
        private final String mHouseId;
        /**
         * Set when the background call throws, so onPostExecute can report the error; stays null
         * when the call simply returns null.
         */
        private AppException mException = null;

        LoadHouseImgTask(String housdId) {
            mHouseId = housdId;
        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            HttpBasicVo httpBasicVo = null;
            try {
                // Runs off the main thread; an AppException is kept and null is returned, so the
                // error surfaces later on the main thread.
                httpBasicVo = HouseBLL.getAttachments(mHouseId);
            } catch (AppException e) {
                e.printStackTrace();
                mException = e;
            }
            return httpBasicVo;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(HttpBasicVo httpBasicVo) {

            // A null result without an exception ends silently; with one, makeToast reports it on
            // the main thread.
            if (httpBasicVo == null) {
                if (mException != null) {
                    mException.makeToast(mContext);
                }
                return;
            }
            // Any other response code is ignored, so no carousel or dots are built and the pager
            // gets no adapter.
            if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
                // Parses the data as a list of AttachmentBuildingVo; an empty list still leads to
                // the fallback picture in initFashImage.
                mAttachments = GSONUtils.fromJson(httpBasicVo.getData(),
                        new TypeToken<List<AttachmentBuildingVo>>() {
                        }.getType());

                initFashImage();
            }
        }
    }
}
