/*
 * Shows one building's details, found by an id passed in the fragment arguments, and fills a
 * header image carousel, two statistics panels, a list of labelled rows and a tag row.
 * onCreateView binds the views and writes static labels. It then starts four loads that run in
 * parallel: the building entity (plus one population record), house statistics, population
 * statistics and the attachment images. A separate task, started from initView, loads the tag
 * dictionary. The worker threads post results to one Handler, which routes them by the type of
 * msg.obj and by msg.what. That Handler also drives the carousel's timed page advance. Order
 * matters in two places: the tag view must exist before the building message arrives for labels to
 * appear, and mList is overwritten by each statistics result.
 */
package com.mellerex.sqwghapp.ui.fragment.baseBuilding;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.mellerex.sqwghapp.bll.BuildingBLL;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.PopulationBLL;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Building;
import com.mellerex.sqwghapp.entity.foundation.Population;
import com.mellerex.sqwghapp.entity.vo.AttachmentBuildingVo;
import com.mellerex.sqwghapp.entity.vo.BaseBulidingHouseInfoVo;
import com.mellerex.sqwghapp.entity.vo.BaseBulidingPopAndHomeInfoVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.widget.AddTagView;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.PictureViewPager;
import com.mellerex.sqwghapp.ui.widget.ViewPagerScroller;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.DensityUtil;
import com.mellerex.uiwidget.entity.Tag;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for a single building's detail page; create it through newInstance so the id argument
 * is present when onCreate runs.
 */
public class BuildingInfoFrag extends Fragment {

    /**
     * Bundle key shared by newInstance (writes the id) and onCreate (reads it back).
     */
    private static final String ARG_PARAM_BUILDING_ID = "BuildingId";
    /**
     * Stays null when the fragment has no arguments; every request below is then sent with a null
     * id.
     */
    private String mBuildingId;
    private View mView;
    private Context mContext;
    /**
     * Pages through mImageList via a DetailPicturePagerAdapter set up in initFashImage.
     */
    private PictureViewPager mViewPager;//轮播图
    /**
     * Holds one dot per carousel page; the enabled dot marks the current page (see
     * onPageSelected).
     */
    private LinearLayout mPointGroup;//水滴
    private LinearLayout mLin_building_name_addr;
    /**
     * Attachment images whose building type is "buildingImg" are also added here by initFashImage.
     */
    private LinearLayout mLin_building_img;
    /**
     * Attachment images of any other building type are added here instead.
     */
    private LinearLayout mLin_building_stuct_img;
    private LinearLayout mLin_building_base_detail;
    private LinearLayout mLin_building_more_detail;
    private ClickToRetractView mBase_info_title;
    private ClickToRetractView mMore_info_title;
    private TextView mBuilding_name;
    private TextView mBuilding_addr;
    private TextView mPopu_type_count;
    private TextView mFloating_popu_count;
    private TextView mPermanent_resident_popu_count;
    private TextView mFamily_type_count;
    private TextView mCensus_family_count;
    private TextView mLease_family_count;
    private TextView mHouse_count;
    private TextView mHouse_selfuse_count;
    private TextView mHouse_rent_count;
    private TextView mHouse_business_count;
    private TextView mHouse_public_other_count;
    private TextView mHouse_public_place_count;
    /**
     * Built by initFashImage and shared by the pager adapter, the dot loop, the modulo in
     * onPageSelected and the end-of-list check in the handler.
     */
    private ArrayList<ImageView> mImageList;//轮播图  的内容

    /**
     * Starts as a value in dp; initFashImage overwrites it with the pixel value from
     * DensityUtil.dip2px before using it as the dots' right margin.
     */
    public int mPOINT_RIGHT_MARGIN = 10;//水滴距离右边的距离(单位);

    //额外信息
    private View mBuilding_info_address;
    private View mBuilding_info_remarks;				//备注
    private View mBuilding_info_name;					//楼栋名称
    private View mBuilding_info_gridname;				//所属网格
    private View mBuilding_info_buildyear;				//建筑年份
    private View mBuilding_info_struct;					//楼栋结构
    private View mBuilding_info_status;					//楼栋状态
    private View mBuilding_info_usetype;				//使用类型
    private ImageView mBuilding_info_first_floor_split_line;
    private View mBuilding_info_first_floor;
    private View mBuilding_info_floor;					//楼层数
    private View mBuilding_info_owner;					//楼栋产权人
    private View mBuilding_info_ownertel;				//产权人电话
    private View mBuilding_info_house_count;            //单元数
    private View mBuilding_info_area;					//占地面积
    private View mBuilding_info_management_fee;			//物业管理费
    private View mBuilding_info_water_fee;				//水费单价
    private View mBuilding_info_build_area;				//建筑面积
    private View mBuilding_info_areaname; 				//小区(单位)名称
    private View mBuilding_info_number;					//楼栋号
    private View mBuilding_info_type;					//建筑(楼层)类型
    private View mBuilding_info_place;					//楼栋地址
    private View mBuilding_info_admin_tel;				//管理员电话



    private View mBuilding_info_businessFloor;			//商业楼层数
    private View mBuilding_info_livingFloor;			//生活楼层数
    private View mBuilding_info_builderName;			//楼长姓名
    private View mBuilding_info_builderTel;				//联系电话
    private View mBuilding_info_emptyUnit;				//空置单元套数
    private View mBuilding_info_centerAir;				//中央空调
    private View mBuilding_info_groundParking;			//地面停车位
    private View mBuilding_info_ungroundParking;		//地下停车位
    private View mBuilding_info_managerUnit;			//管理单位
    private View mBuilding_info_hasProperty;			//有无产权证
    private View mBuilding_info_developer;				//开发商
    private View mBuilding_info_live;					//电梯数
    private View mBuilding_info_eletrimentFee;			//电费单价
    private View mBuilding_info_fire;					//消防设施
    private View mBuilding_info_dieDate;				//消亡日期

    /**
     * Container that receives addTagView once the tag dictionary has loaded.
     */
    private LinearLayout mBuilding_info_label;			//标签

    /**
     * Content TextView of the remarks row, switched to multi-line in initView.
     */
    private TextView mTextView_remarks;					//备注

    /**
     * Assigned on a background thread in getInfoBeforeAddAsyncTask.doInBackground and read in its
     * onPostExecute.
     */
    private List<SelectionItem> mBuilding_Tags;			//标签数据
    /**
     * Stays null unless the tag dictionary loads with at least one entry; setBuildingEntityData
     * skips the labels while it is null.
     */
    private AddTagView addTagView;


    /**
     * Created in onCreate with the img_loading bitmap and used to load each attachment URL into
     * its ImageView.
     */
    private BitmapManager mBitmapManager = null;
    /**
     * Created and shown by getBuildingEntityById; only the handler dismisses it, on a Building
     * result or on what == -3.
     */
    private ProgressDialog mDialog = null;

    /**
     * Parsed attachment list; null or empty makes initFashImage show a single placeholder page.
     */
    private List<AttachmentBuildingVo> mAttachments = null;


    /**
     * In this class only mImageId[0] is read, as the placeholder background when there are no
     * attachments.
     */
    private final int[] mImageId = new int[]{    // 轮播图 的图片
            R.drawable.myviewpager,
            R.drawable.myviewpager1,
            R.drawable.ab_solid_custom_blue_inverse_holo,
            R.drawable.abs__ab_stacked_solid_dark_holo,
    };

    /**
     * 上次获取焦点的红点的id
     */
    private int lastPosition;
    /**
     * 记录是否该继续轮播了
     */
    private boolean isRunning = false;


    /**
     * Starts as an empty Building from onCreate; the handler replaces it with the parsed server
     * result.
     */
    private Building mBuildingEntity;

    /**
     * Raw list shared by both statistics results; each -1 or -2 message overwrites it, and the
     * matching setter reads element 0 within the same handleMessage call.
     */
    private List mList;

    /**
     * Stores the building id under ARG_PARAM_BUILDING_ID so it survives fragment recreation, when
     * the framework calls the empty constructor and restores the arguments.
     */
    public static BuildingInfoFrag newInstance(String building_id) {
        BuildingInfoFrag fragment = new BuildingInfoFrag();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_BUILDING_ID, building_id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public no-argument constructor, which the framework uses to recreate the fragment; state
     * comes only from the arguments Bundle.
     */
    public BuildingInfoFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placeholder entity so the field is never null before the server result arrives.
        mBuildingEntity = new Building();
        // getActivity() is the Context used for views, dialogs, toasts and the density conversion
        // throughout.
        mContext = getActivity();
        if (getArguments() != null) {
            mBuildingId = getArguments().getString(ARG_PARAM_BUILDING_ID);
        }
        // Builds the {"id": buildingId} map once; GSONUtils turns it into paramJson, the query
        // parameter that getPopulationInfo and getHouseInfo both send.
        Map map = new HashMap();
        map.put("id", mBuildingId);
        paramJson = GSONUtils.objToJson(map);
        // Decodes the loading placeholder once here, rather than once per image.
        mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_loading));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework attaches the returned view itself.
        mView = inflater.inflate(R.layout.frag_building_info, container, false);
        // Must run first: every later call uses the view fields bound here, and it also starts the
        // tag dictionary task.
        initView();     //是对页面控件的初始化
        initNameData(); //初始化UI
        // Unit suffixes are written once here; nothing later changes them.
        initUnitData();
        // The three network loads below and the image task run concurrently, and their results
        // reach the UI in whatever order they finish.
        getBuildingEntityById();  //根据id获得实体
        getHouseInfo();
        getPopulationInfo();
        // The carousel and the dots are built only when this task's response succeeds.
        new LoadBuildingImgTask(mBuildingId).execute();
        return mView;
    }

    //轮播图美化
    private void initFashImage() {
        //设置每个条目
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        //准备数据
        mImageList = new ArrayList<>();
        // 图片,Attachment  imgPath
        if (mAttachments == null || mAttachments.size() == 0) {
            // No attachments: a single placeholder page, so the pager and the dot row still show
            // one item.
            ImageView imageView = new ImageView(mContext);//新建一个ImageView
            imageView.setBackgroundResource(mImageId[0]);    //  图片
            mImageList.add(imageView);
        } else {
            // Each attachment becomes one carousel page, in list order.
            for (int i = 0; i < mAttachments.size(); i++) {
                AttachmentBuildingVo vo = mAttachments.get(i);
                ImageView imageView = new ImageView(mContext);//新建一个ImageView
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Attachment URLs are relative; they are prefixed with the download base path from
                // NetInfo.
                String url = NetInfo.servicedownPath + vo.getUrl();
                mImageList.add(imageView);
                // Sorts the view into the building-image row or, for any other building type, the
                // structure-image row.
                if (vo.getBuilding_type().equals("buildingImg")) {
                    imageView.setVisibility(View.VISIBLE);
                    mLin_building_img.addView(imageView);
                } else {
                    mLin_building_stuct_img.addView(imageView);
                }
                // The bitmap is fetched for the same view that the pager and the row display.
                mBitmapManager.loadBitmap(url, imageView);
            }
        }
        // One LayoutParams object is shared by every dot, since all dots use the same size and
        // margin.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        //创建水滴
        mPOINT_RIGHT_MARGIN = DensityUtil.dip2px(mContext, mPOINT_RIGHT_MARGIN);
        // Creates exactly one dot per entry in mImageList, so the dot indexes line up with page
        // indexes.
        for (int i = 0; i < mImageList.size(); i++) {
            ImageView point = new ImageView(mContext);
            params.rightMargin = mPOINT_RIGHT_MARGIN;
            point.setLayoutParams(params);
            point.setBackgroundResource(R.drawable.point_status);
            //第一个为高亮   设为可用
            if (i == 0 && (!isRunning)) {
                point.setEnabled(true);
            } else {
                point.setEnabled(false);
            }
            //添加进去
            mPointGroup.addView(point);
        }
        // viewpager 设置滚动时间2000
        ViewPagerScroller viewPagerScroller = new ViewPagerScroller(mContext);
        viewPagerScroller.setScrollDuration(2000);    //设置滑动时间
        viewPagerScroller.initViewPagerScroll(mViewPager);   //把本次设置在viewpager中
        DetailPicturePagerAdapter adapter = new DetailPicturePagerAdapter(mContext, mImageList);
        mViewPager.setAdapter(adapter);
        // Starts at page 0, matching the enabled first dot and lastPosition's initial 0.
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
            @Override
            public void onPageSelected(int i) {
                //当前这个条目的position
                int position = i % mImageList.size();
                //设置高亮圆点
                mPointGroup.getChildAt(position).setEnabled(true);
                //更改上次获取焦点的红点
                mPointGroup.getChildAt(lastPosition).setEnabled(false);
                lastPosition = position; //把当前的position赋值给last,以便下次调用
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Schedules the first auto-advance 4 s after the carousel is built; isRunning stops a
        // second build from queuing another chain.
        if (!isRunning) {
            //发送handler消息
            handler.sendEmptyMessageDelayed(0, 4000);  //这个位置加了4秒的延迟时间
            isRunning = true;
        }
    }

    //轮播：4秒以后翻到下一张并重发handler；另处理加载结果
    private Handler handler = new Handler() {
        // Runs on the thread that created the fragment; what == -3 is a failed entity load, a null
        // obj is a carousel tick, a Building fills the detail rows, and a List fills the
        // population (-1) or house (-2) panel.
        public void handleMessage(android.os.Message msg) {
            // what == -3 is a failed building load: the dialog is closed and the failure shown.
            if (msg.what == -3) {
                mDialog.dismiss();
                ToastUtils.showToast(mContext, "获取失败");
                return;
            }
            // Only carousel ticks (sent with what 0) reach here with a null obj, since the -3 case
            // has already returned.
            if (msg.obj == null) {
                // After onDestroy clears isRunning, a tick that was already queued does nothing
                // and schedules no further ticks.
                if (isRunning) {
                    //设置为现在的position+1显示
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                    int currentItem = mViewPager.getCurrentItem();
                    //如果现在是末尾了就不跳了
                    if (currentItem >= mImageList.size() - 1) {
                        return;
                    }
                    // Re-arms the next tick 4 s later only while pages remain.
                    handler.sendEmptyMessageDelayed(0, 4000);
                }
            }
            if (msg.obj != null) {
                if (msg.obj instanceof Building) {
                    mBuildingEntity = (Building) msg.obj;
                    // The dialog is dismissed before the rows are filled, so it closes even if
                    // filling the rows throws.
                    mDialog.dismiss();
                    if (mBuildingEntity != null) {
                        setBuildingEntityData();
                    }
                } else if (msg.obj instanceof List) {
                    mList = (List) msg.obj;
                    if (mList != null) {
                        // Both statistics results arrive as a List, so msg.what is the only thing
                        // that tells them apart.
                        if (msg.what == -1) {
                            setPopuInfo();
                        } else if (msg.what == -2) {
                            setHouseInfo();
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the auto-advance chain; handleMessage checks this flag before moving the pager.
        isRunning = false;    //界面销毁的时候就停了
    }

    /**
     * Binds every view field from mView; each labelled row is a layout holding item_name,
     * item_unit and item_content children.
     */
    private void initView() {

        mViewPager = (PictureViewPager) mView.findViewById(R.id.viewpager);
        mPointGroup = (LinearLayout) mView.findViewById(R.id.point_group);
        mLin_building_name_addr = (LinearLayout) mView.findViewById(R.id.lin_building_name_addr);
        mLin_building_img = (LinearLayout) mView.findViewById(R.id.lin_building_img);
        mLin_building_stuct_img = (LinearLayout) mView.findViewById(R.id.lin_building_stuct_img);
        mLin_building_base_detail = (LinearLayout) mView.findViewById(R.id.lin_building_base_info_detail);
        mLin_building_more_detail = (LinearLayout) mView.findViewById(R.id.lin_building_more_info_detail);
        mBase_info_title = (ClickToRetractView) mView.findViewById(R.id.base_info_title);
        mMore_info_title = (ClickToRetractView) mView.findViewById(R.id.more_info_title);

        mBuilding_name = (TextView) mView.findViewById(R.id.building_name);
        mBuilding_addr = (TextView) mView.findViewById(R.id.building_addr);
        mPopu_type_count = (TextView) mView.findViewById(R.id.popu_type_count);
        mFloating_popu_count = (TextView) mView.findViewById(R.id.floating_popu_count);
        mPermanent_resident_popu_count = (TextView) mView.findViewById(R.id.permanent_resident_popu_count);
        mFamily_type_count = (TextView) mView.findViewById(R.id.family_type_count);
        mCensus_family_count = (TextView) mView.findViewById(R.id.census_popu_family);
        mLease_family_count = (TextView) mView.findViewById(R.id.lease_family_count);
        mHouse_count = (TextView) mView.findViewById(R.id.house_count);
        mHouse_selfuse_count = (TextView) mView.findViewById(R.id.house_selfuse_count);
        mHouse_rent_count = (TextView) mView.findViewById(R.id.house_rent_count);
        mHouse_business_count = (TextView) mView.findViewById(R.id.house_business_count);
        mHouse_public_other_count = (TextView) mView.findViewById(R.id.house_public_other_count);
        mHouse_public_place_count = (TextView) mView.findViewById(R.id.house_public_place_count);

        mBuilding_info_name = mView.findViewById(R.id.building_info_name);
        mBuilding_info_usetype = mView.findViewById(R.id.building_info_usetype);
        mBuilding_info_floor = mView.findViewById(R.id.building_info_floor);
        mBuilding_info_owner = mView.findViewById(R.id.building_info_owner);
        mBuilding_info_ownertel = mView.findViewById(R.id.building_info_owner_tel);
        mBuilding_info_gridname = mView.findViewById(R.id.building_info_gridname);
        mBuilding_info_buildyear = mView.findViewById(R.id.building_info_build_year);
        mBuilding_info_status = mView.findViewById(R.id.building_info_status);
        mBuilding_info_struct = mView.findViewById(R.id.building_info_struct);
        mBuilding_info_first_floor = mView.findViewById(R.id.building_info_first_floor);
        mBuilding_info_first_floor_split_line = (ImageView) mView.findViewById(R.id.building_info_first_floor_split_line);
        // The first-floor row and its divider start hidden, and no code in this class shows them
        // again.
        mBuilding_info_first_floor.setVisibility(View.GONE);
        mBuilding_info_first_floor_split_line.setVisibility(View.GONE);
        mBuilding_info_house_count = mView.findViewById(R.id.building_info_house_count);
        mBuilding_info_area = mView.findViewById(R.id.building_info_area);
        mBuilding_info_place = mView.findViewById(R.id.building_info_location);
        // The address can be long, so its content text is allowed to wrap.
        TextView textView = (TextView) mBuilding_info_place.findViewById(R.id.item_content);
        textView.setSingleLine(false);//所在位置可以换行
        mBuilding_info_admin_tel = mView.findViewById(R.id.building_info_admin_tel);
        mBuilding_info_management_fee = mView.findViewById(R.id.building_info_management_fee);
        mBuilding_info_water_fee = mView.findViewById(R.id.building_info_water_fee);
        mBuilding_info_build_area = mView.findViewById(R.id.building_info_build_area);
        mBuilding_info_areaname = mView.findViewById(R.id.building_info_areaname);
        mBuilding_info_number = mView.findViewById(R.id.building_info_number);
        mBuilding_info_type = mView.findViewById(R.id.building_info_type);
        mBuilding_info_businessFloor = mView.findViewById(R.id.building_info_business_floor);
        mBuilding_info_livingFloor = mView.findViewById(R.id.building_info_living_floor);
        mBuilding_info_builderName = mView.findViewById(R.id.building_info_builder_name);
        mBuilding_info_builderTel = mView.findViewById(R.id.building_info_builder_tel);
        mBuilding_info_emptyUnit = mView.findViewById(R.id.building_info_empty_unit);
        mBuilding_info_centerAir = mView.findViewById(R.id.building_info_centerair);
        mBuilding_info_groundParking = mView.findViewById(R.id.building_info_groundparking);
        mBuilding_info_ungroundParking = mView.findViewById(R.id.building_info_ungroundparking);
        mBuilding_info_managerUnit = mView.findViewById(R.id.building_info_manager_unit);
        mBuilding_info_hasProperty = mView.findViewById(R.id.building_info_hasproperty);
        mBuilding_info_developer = mView.findViewById(R.id.building_info_developer);
        mBuilding_info_live = mView.findViewById(R.id.building_info_live);
        mBuilding_info_eletrimentFee = mView.findViewById(R.id.building_info_eletriment_fee);
        mBuilding_info_fire = mView.findViewById(R.id.building_info_fire);
        mBuilding_info_dieDate = mView.findViewById(R.id.building_info_die_date);
        mBuilding_info_label = (LinearLayout) mView.findViewById(R.id.building_info_label);

        mBuilding_info_remarks = mView.findViewById(R.id.building_info_remarks);
        mTextView_remarks = (TextView) mBuilding_info_remarks.findViewById(R.id.item_content);
        mTextView_remarks.setSingleLine(false);//备注可以换行
        // Each retractable title is given the detail container that it shows and hides.
        mBase_info_title.setViewGroup(mLin_building_base_detail);
        mBase_info_title.setTitle("基本信息");
        mMore_info_title.setViewGroup(mLin_building_more_detail);
        mMore_info_title.setTitle("更多信息");
        // Starts loading the tag dictionary; if the building data arrives before this finishes,
        // addTagView is still null and the labels are skipped.
        new getInfoBeforeAddAsyncTask().execute();
    }

    /**
     * Writes the row captions; setBuildingEntityData later writes some of them again with
     * different text.
     */
    private void initNameData() {
        setViewNameConfig(mBuilding_info_name, "楼栋名称");
        setViewNameConfig(mBuilding_info_usetype, "使用性质");
        setViewNameConfig(mBuilding_info_floor, "楼层数");
        setViewNameConfig(mBuilding_info_owner, "楼栋产权人");
        setViewNameConfig(mBuilding_info_ownertel, "产权人电话");
        setViewNameConfig(mBuilding_info_gridname, "所属网格");
        setViewNameConfig(mBuilding_info_buildyear, "建筑年份");
        setViewNameConfig(mBuilding_info_status, "楼栋状态");
        setViewNameConfig(mBuilding_info_struct, "楼栋结构");
        setViewNameConfig(mBuilding_info_house_count, "单元数");
        setViewNameConfig(mBuilding_info_area, "占地面积");
        setViewNameConfig(mBuilding_info_place, "所在地址");
        setViewNameConfig(mBuilding_info_admin_tel, "管理员电话");
        setViewNameConfig(mBuilding_info_management_fee, "物业费单价");
        setViewNameConfig(mBuilding_info_water_fee, "水费单价");
        setViewNameConfig(mBuilding_info_build_area, "建筑面积");
        setViewNameConfig(mBuilding_info_areaname, "小区（单位）名称");
        setViewNameConfig(mBuilding_info_number, "楼栋号");
        setViewNameConfig(mBuilding_info_type, "楼层类型");
        setViewNameConfig(mBuilding_info_businessFloor, "商业楼层数");
        setViewNameConfig(mBuilding_info_livingFloor, "住宅楼层数");
        setViewNameConfig(mBuilding_info_builderName, "楼栋长姓名");
        setViewNameConfig(mBuilding_info_builderTel, "联系电话");
        setViewNameConfig(mBuilding_info_emptyUnit, "空置单元套数");
        setViewNameConfig(mBuilding_info_centerAir, "中央空调");
        setViewNameConfig(mBuilding_info_groundParking, "地面停车位");
        setViewNameConfig(mBuilding_info_ungroundParking, "地下停车位");
        setViewNameConfig(mBuilding_info_managerUnit, "管理单位");
        setViewNameConfig(mBuilding_info_hasProperty, "有无产权证");
        setViewNameConfig(mBuilding_info_developer, "开发商");
        setViewNameConfig(mBuilding_info_live, "电梯数");
        setViewNameConfig(mBuilding_info_eletrimentFee, "电费单价");
        setViewNameConfig(mBuilding_info_buildyear, "建成日期");
        setViewNameConfig(mBuilding_info_dieDate, "消亡日期");
        setViewNameConfig(mBuilding_info_remarks, "备注");
        setViewNameConfig(mBuilding_info_fire, "消防设施");
    }

    /**
     * Only these five rows get a visible unit; the units of all other rows keep their layout
     * visibility.
     */
    private void initUnitData() {
        setUnitConfig(mBuilding_info_floor, "层");
        setUnitConfig(mBuilding_info_area, "平方米");
        setUnitConfig(mBuilding_info_build_area, "平方米");
        setUnitConfig(mBuilding_info_management_fee, "元");
        setUnitConfig(mBuilding_info_water_fee, "元/吨");
    }

    /**
     * 设置页面控件名称
     *
     * @param view
     * @param content
     */
    private void setViewNameConfig(View view, String content) {
        // An empty caption leaves the row's existing item_name text unchanged.
        TextView textView = (TextView) view.findViewById(R.id.item_name);
        if (!StringUtils.isEmpty(content)) {
            textView.setText(content);
        }
    }

    /**
     * 设置页面控件单位
     *
     * @param view
     * @param content
     */
    private void setUnitConfig(View view, String content) {
        // The unit view is made visible even when the content is empty, so an empty unit still
        // takes up its space.
        TextView textView = (TextView) view.findViewById(R.id.item_unit);
        textView.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(content)) {
            textView.setText(content);
        }
    }

    /**
     * 设置页面控件内容
     *
     * @param view
     * @param content
     */
    private void setTextContent(View view, String content) {
        // When StringUtils.isEmpty reports the content empty, the row keeps its earlier text; a
        // value can therefore be filled but never cleared here.
        TextView textView = (TextView) view.findViewById(R.id.item_content);
        if (!StringUtils.isEmpty(content)) {
            textView.setText(content);
        }
    }

    /**
     * 通过ID 获取楼栋实体
     */
    private void getBuildingEntityById() {
        // A non-cancelable dialog blocks the screen until the handler receives either a Building
        // or a -3.
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("正在加载...");
        mDialog.setCancelable(false);
        mDialog.show();
        // Runs the blocking requests on a plain thread; all results go back through the handler.
        new Thread() {
            public void run() {
                try {
                    // The Message comes from the pool and carries the parsed Building in obj.
                    Message msg = Message.obtain();
                    Building building = new Building();
                    Log.d("fucker", mBuildingId);
                    HttpBasicVo response = BuildingBLL.getByID(mBuildingId);
                    // A Building is posted only when the response code is 0; in every other case
                    // what = -3 is posted.
                    if (response.getResponseCode() == HttpBasicVo.SUCCESS) {
                        // The date format must match the server's timestamp strings for date
                        // fields such as getFinishDate and getDieDate to parse.
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        Type type = new TypeToken<Building>() {
                        }.getType();
                        building = gson.fromJson(response.getData(), type);
                        //调一下户籍信息
                        HttpBasicVo response1 = PopulationBLL.getByID(building.getPopulationId());
                        if (response1.getResponseCode() == HttpBasicVo.SUCCESS) {
                            // Assigned before the building message is sent, so
                            // setBuildingEntityData sees this value when it runs.
                            mPopulation =
                                    gson.fromJson(response1.getData(), new TypeToken<Population>() {
                                    }.getType());
                        }
                        msg.obj = building;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(-3);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    // An AppException from either request also ends in -3, so the dialog is
                    // closed.
                    handler.sendEmptyMessage(-3);
                }
            }
        }.start();
    }

    /**
     * JSON query built in onCreate and read by both statistics threads.
     */
    String paramJson = null;

    /**
     * 通过ID 获取基础底栋的常住人口和聚集户数信息
     */
    private void getPopulationInfo() {

        new Thread() {
            public void run() {
                try {
                    Message msg = Message.obtain();
                    List<BaseBulidingPopAndHomeInfoVo> baseBulidingPopAndHomeInfoVos = new ArrayList<>();
                    // The query name selects which server-side query runs; the result is the
                    // aggregate population and household counts.
                    HttpBasicVo response = EvaluateBll.getComDbByQueryParam(paramJson, "queryRegAndPop");
                    // Nothing is posted on failure or on exception, so the population panel keeps
                    // its layout defaults.
                    if (response.getResponseCode() == HttpBasicVo.SUCCESS) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<BaseBulidingPopAndHomeInfoVo>>() {
                        }.getType();
                        baseBulidingPopAndHomeInfoVos = gson.fromJson(response.getData(), type);
                        msg.obj = baseBulidingPopAndHomeInfoVos;
                        // -1 routes this list to setPopuInfo in the handler.
                        msg.what = -1;
                        handler.sendMessage(msg);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 通过ID 获取基础底栋的住宅入住情况信息
     */
    private void getHouseInfo() {
        new Thread() {
            public void run() {
                try {
                    Message msg = Message.obtain();
                    List<BaseBulidingHouseInfoVo> baseBulidingHouseInfoVos = new ArrayList<>();
                    // Same parameter, different named query: the counts of house usage.
                    HttpBasicVo response = EvaluateBll.getComDbByQueryParam(paramJson, "queryLivingSituation");
                    if (response.getResponseCode() == HttpBasicVo.SUCCESS) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<BaseBulidingHouseInfoVo>>() {
                        }.getType();
                        baseBulidingHouseInfoVos = gson.fromJson(response.getData(), type);
                        msg.obj = baseBulidingHouseInfoVos;
                        // -2 routes this list to setHouseInfo in the handler.
                        msg.what = -2;
                        handler.sendMessage(msg);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Population record of the building contact, filled by the entity thread; it supplies the
     * builder name and phone.
     */
    private Population mPopulation;

    //通过ID获取的实体赋值;
    private void setBuildingEntityData() {
        // Runs on the handler thread after a Building arrives; it fills the header and then every
        // labelled row.
        mBuilding_name.setText(mBuildingEntity.getBuildName());
        mBuilding_addr.setText(mBuildingEntity.getAddress());
        setTextContent(mBuilding_info_name, mBuildingEntity.getBuildName());
        setTextContent(mBuilding_info_areaname, mBuildingEntity.getAreaName());
        setTextContent(mBuilding_info_place, mBuildingEntity.getAddress());
        setTextContent(mBuilding_info_number, mBuildingEntity.getBuildNumber());
        // Null numeric fields display as "0"; for example, a null business floor count shows 0.
        setTextContent(mBuilding_info_businessFloor, mBuildingEntity.getBusinessFloor() == null ? "0" : "" + mBuildingEntity.getBusinessFloor());
        setTextContent(mBuilding_info_livingFloor, mBuildingEntity.getLivingFloor() == null ? "0" : "" + mBuildingEntity.getLivingFloor());
        setTextContent(mBuilding_info_emptyUnit, mBuildingEntity.getEmptyUnitNum() == null ? "0" : "" + mBuildingEntity.getEmptyUnitNum());
        // Yes/no flags: null or 0 shows "否", and any other value shows "是".
        setTextContent(mBuilding_info_centerAir, (mBuildingEntity.getIsHaveCenterAir() == null || mBuildingEntity.getIsHaveCenterAir() == 0) ? "否" : "是");
        setTextContent(mBuilding_info_hasProperty, (mBuildingEntity.getIsHaveCertificate() == null || mBuildingEntity.getIsHaveCertificate() == 0) ? "否" : "是");
        setTextContent(mBuilding_info_groundParking, mBuildingEntity.getGroundParking() == null ? "0" : "" + mBuildingEntity.getGroundParking());
        setTextContent(mBuilding_info_ungroundParking, mBuildingEntity.getUndergroundParking() == null ? "0" : "" + mBuildingEntity.getUndergroundParking());
        setTextContent(mBuilding_info_live, mBuildingEntity.getElevator() == null ? "0" : "" + mBuildingEntity.getElevator());
        setTextContent(mBuilding_info_eletrimentFee, mBuildingEntity.getElectricityFee() != null ? "" + mBuildingEntity.getElectricityFee() : "0");
        setTextContent(mBuilding_info_fire, mBuildingEntity.getFire());
        setTextContent(mBuilding_info_managerUnit, mBuildingEntity.getManagerUnit());
        setTextContent(mBuilding_info_developer, mBuildingEntity.getDeveloper());
        if (mPopulation != null) {
            setTextContent(mBuilding_info_builderName, mPopulation.getName());
            setTextContent(mBuilding_info_builderTel, mPopulation.getTel());
        }
        // Coded fields are turned into display names through the SysParamDao dictionary for their
        // category; an unknown code leaves the row unchanged.
        SelectionItem s = SysParamDao.getInstance().getParamByCode("use_type", mBuildingEntity.getUseType());
        if (s != null) {
            setTextContent(mBuilding_info_usetype, s.getName());
        }
        s = SysParamDao.getInstance().getParamByCode("floor_type", mBuildingEntity.getFloorType());
        if (s != null) {
            setTextContent(mBuilding_info_type, s.getName());
        }
        // Rewrites the captions after the content; where the text differs from initNameData, this
        // later text wins, for example the management-fee and build-year captions.
        setViewNameConfig(mBuilding_info_name, "楼栋名称");
        setViewNameConfig(mBuilding_info_usetype, "使用性质");
        setViewNameConfig(mBuilding_info_floor, "楼层数");
        setViewNameConfig(mBuilding_info_owner, "楼栋产权人");
        setViewNameConfig(mBuilding_info_ownertel, "产权人电话");
        setViewNameConfig(mBuilding_info_gridname, "所属网格");
        setViewNameConfig(mBuilding_info_buildyear, "建成日期");
        setViewNameConfig(mBuilding_info_status, "楼栋状态");
        setViewNameConfig(mBuilding_info_struct, "楼栋结构");
        setViewNameConfig(mBuilding_info_house_count, "单元数");
        setViewNameConfig(mBuilding_info_area, "占地面积");
        setViewNameConfig(mBuilding_info_place, "所在地址");
        setViewNameConfig(mBuilding_info_admin_tel, "管理员电话");
        setViewNameConfig(mBuilding_info_management_fee, "物业管理费");
        setViewNameConfig(mBuilding_info_water_fee, "水费单价");
        setViewNameConfig(mBuilding_info_build_area, "建筑面积");

        setTextContent(mBuilding_info_name, mBuildingEntity.getBuildName());
        if (!StringUtils.isEmpty(mBuildingEntity.getUseType())) {
            SelectionItem selectionItem = SysParamDao.getInstance().getParamByCode("use_type", mBuildingEntity.getUseType());
            if (selectionItem != null) {
                setTextContent(mBuilding_info_usetype, selectionItem.getName());
            }
        }
        // A null floor becomes "", which setTextContent ignores, so the row keeps its previous
        // text instead of showing "null".
        setTextContent(mBuilding_info_floor, String.valueOf(mBuildingEntity.getFloor() == null ? "" : mBuildingEntity.getFloor()));
        setTextContent(mBuilding_info_owner, mBuildingEntity.getOwner());
        setTextContent(mBuilding_info_ownertel, mBuildingEntity.getOwnerTel());
        // The literal string "null" stored as a remark is treated like a missing remark.
        if (!StringUtils.isEmpty(mBuildingEntity.getRemarks()) && !mBuildingEntity.getRemarks().equals("null")) {
            setTextContent(mBuilding_info_remarks, mBuildingEntity.getRemarks());
        }
        setTextContent(mBuilding_info_gridname, mBuildingEntity.getGridName());
        // Dates are shown day-only as yyyy-MM-dd.
        setTextContent(mBuilding_info_buildyear, DateUtils.format(mBuildingEntity.getFinishDate(), "yyyy-MM-dd"));
        setTextContent(mBuilding_info_dieDate, DateUtils.format(mBuildingEntity.getDieDate(), "yyyy-MM-dd"));
        if (!StringUtils.isEmpty(mBuildingEntity.getBuildState())) {
            SelectionItem selectionItem = SysParamDao.getInstance().getParamByCode("build_state", mBuildingEntity.getBuildState());
            if (selectionItem != null) {
                setTextContent(mBuilding_info_status, selectionItem.getName());
            }
        }
        if (!StringUtils.isEmpty(mBuildingEntity.getBuildStrut())) {
            SelectionItem selectionItem = SysParamDao.getInstance().getParamByCode("build_strut", mBuildingEntity.getBuildStrut());
            if (selectionItem != null) {
                setTextContent(mBuilding_info_struct, selectionItem.getName());
            }
        }
        setTextContent(mBuilding_info_house_count, String.valueOf(mBuildingEntity.getUnitNum() == null ? "" : mBuildingEntity.getUnitNum()));
        setTextContent(mBuilding_info_area, String.valueOf(mBuildingEntity.getCoverArea() == null ? "" : mBuildingEntity.getCoverArea()));
        setTextContent(mBuilding_info_admin_tel, mBuildingEntity.getManagerTel());
        setTextContent(mBuilding_info_management_fee, String.valueOf(mBuildingEntity.getPropertyFee() == null ? "" : mBuildingEntity.getPropertyFee()));
        setTextContent(mBuilding_info_water_fee, String.valueOf(mBuildingEntity.getWaterFee() == null ? "" : mBuildingEntity.getWaterFee()));
        setTextContent(mBuilding_info_build_area, String.valueOf(mBuildingEntity.getBuildArea() == null ? "" : mBuildingEntity.getBuildArea()));

        // Labels are stored as codes joined by "||"; for example, "a||b" splits into two codes,
        // and each is mapped through the build_label dictionary.
        String tags = mBuildingEntity.getBuildLabel();
        // Without a tag view (no labels read) the labels are not shown.
        if (!StringUtils.isEmpty(tags) && addTagView != null) {
            String[] strings = tags.split("\\|\\|");//正则表达式的反斜杠\\
            String[] tagNames = new String[strings.length];
            if (strings.length > 0) {
                for (int i = 0; i < strings.length; i++) {
                    SelectionItem selectionItem = SysParamDao.getInstance().getParamByCode("build_label", strings[i]);
                    // A known code yields its name followed by a comma; an unknown code yields ""
                    // with no comma.
                    tagNames[i] = selectionItem == null ? "" : selectionItem.getName() + ",";
                }
            }
            // The mapped names are handed to the tag view created by getInfoBeforeAddAsyncTask.
            addTagView.initTagData(tagNames);
        }
    }

    //设置基本信息条目（聚集户数）;
    private void setPopuInfo() {
        // Only the first row of the query result is shown; it maps total, migrant, resident,
        // household, registered and living counts onto the panel.
        BaseBulidingPopAndHomeInfoVo e = (BaseBulidingPopAndHomeInfoVo) mList.get(0);
        mPopu_type_count.setText(String.valueOf(e.getPopTotal()));
        mFloating_popu_count.setText(String.valueOf(e.getMigrant()));
        mPermanent_resident_popu_count.setText(String.valueOf(e.getResident()));
        mFamily_type_count.setText(String.valueOf(e.getHouseTotal()));
        mCensus_family_count.setText(String.valueOf(e.getReg()));
        mLease_family_count.setText(String.valueOf(e.getLive()));
    }

    //设置基本信息条目（住宅入住情况）;
    private void setHouseInfo() {
        // Like setPopuInfo, reads only the first row of the result.
        BaseBulidingHouseInfoVo vo = (BaseBulidingHouseInfoVo) mList.get(0);
        // A null total is shown as "0".
        mHouse_count.setText(vo.getTotal() == null ? 0 + "" : vo.getTotal() + "");
        mHouse_selfuse_count.setText(String.valueOf(vo.getSelf()));
        // Rental and lease counts are added into one figure; for example, 3 rental plus 2 lease
        // shows 5.
        mHouse_rent_count.setText(String.valueOf(vo.getRental() + vo.getLease()));
        mHouse_business_count.setText(String.valueOf(vo.getEnterprise()));
        mHouse_public_other_count.setText(String.valueOf(vo.getPlace()));
        // Seven usage categories are summed into the single public-place figure; for example,
        // vacant 1 and other 2 with the rest 0 shows 3.
        mHouse_public_place_count.setText(String.valueOf(vo.getVacant() + vo.getStay() + vo.getApartment() + vo.getTemporary_works() + vo.getFactory_dormitory() + vo.getNon_rental() + vo.getOther()));
    }


    //AsyncTask加载 头部附件图片
    public class LoadBuildingImgTask extends AsyncTask<Void, Integer, HttpBasicVo> {
        private final String mBuildingID;
        /**
         * Captured on the worker thread so that onPostExecute can report it on the UI thread.
         */
        private AppException mException = null;

        LoadBuildingImgTask(String BuildingID) {
            mBuildingID = BuildingID;
        }

        @Override
        protected HttpBasicVo doInBackground(Void... params) {
            HttpBasicVo response = null;
            try {
                // The attachment request runs off the UI thread in doInBackground.
                response = BuildingBLL.getAttachments(mBuildingId);
            } catch (AppException e) {
                e.printStackTrace();
                mException = e;
            }
            return response;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        protected void onPostExecute(final HttpBasicVo response) {

            // A null response means the request threw; the error toast is shown and no carousel or
            // dots are built.
            if (response == null) {
                if (mException != null) {
                    mException.makeToast(mContext);
                }
                return;
            }
            // Only a successful response builds the carousel; any other code leaves the pager
            // empty.
            if (response.getResponseCode() == HttpBasicVo.SUCCESS) {
                mAttachments = GSONUtils.fromJson(response.getData(), new TypeToken<List<AttachmentBuildingVo>>() {
                }.getType());
                initFashImage();
            }
        }

        @Override
        protected void onCancelled() {

        }
    }

    //AsyncTask获取其他属性
    public class getInfoBeforeAddAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Reads the build_label dictionary off the UI thread.
         */
        @Override
        protected Void doInBackground(Void... params) {
            mBuilding_Tags = SysParamDao.getInstance().getParamListByCode("build_label");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // With no labels, addTagView stays null, and setBuildingEntityData then skips the
            // building's tags.
            if (mBuilding_Tags == null || mBuilding_Tags.size() <= 0) {
                ToastUtils.showToast(mContext, "获取标签失败");
                return;
            }
            // Joins all label names with trailing commas, for example "A,B,", the form that
            // AddTagView.setTagListFromSpritDot takes to build the tag list.
            String labels = "";
            for (SelectionItem s : mBuilding_Tags) {
                labels += s.getName();
                labels += ",";
            }
            List<Tag> buildingTagList = AddTagView.setTagListFromSpritDot(labels);
            // Built from the full dictionary; setBuildingEntityData later passes the building's
            // own label names to initTagData.
            addTagView = new AddTagView(mContext, false, buildingTagList);
            addTagView.isCheckable(false);
            LinearLayout.LayoutParams id_card_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The tag view fills the label row's width and wraps its height.
            mBuilding_info_label.addView(addTagView, id_card_lp);
        }
    }
}
