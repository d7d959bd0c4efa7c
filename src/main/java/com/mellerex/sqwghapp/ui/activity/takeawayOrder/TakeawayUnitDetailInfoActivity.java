/*
 * Shows one takeaway unit's details in a two-page ViewPager: a base-info page and a record-list
 * page, both built from the unit id that arrives in the launching Intent. Tapping either tab
 * header moves the pager. onPageSelected stores the current page and recolours the headers, and
 * onPageScrolled uses that stored page to slide a half-screen-wide cursor image under them. A
 * second path, queryTakeawayUnitById, fetches the unit by id on a worker thread, keeps the parsed
 * result in fields, and sends a Message to a main-thread Handler. That Handler rebuilds the pager
 * with two other fragments and shows a success or failure toast.
 */
package com.mellerex.sqwghapp.ui.activity.takeawayOrder;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectPopDetail;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordListVo;
import com.mellerex.sqwghapp.entity.vo.InspectPopDetailInfoVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.baseEnterprise.EnterpriseDetailBaseInfoFrag;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectPopRecordFrag;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectionPopDetailBaseFrag;
import com.mellerex.sqwghapp.ui.fragment.takeawayOrder.TakeawayRecordInquireListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.takeawayOrder.TakeawayUnitRecordInquireListViewFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 外卖单位详情查看
 */
public class TakeawayUnitDetailInfoActivity extends BaseFragmentActivity implements OnClickListener,
        OnPageChangeListener {
    /**
     * Message.what codes sent from the query's worker thread; handler shows a toast only for these
     * two values.
     */
    private final static int UPDATE_SUCCESS = 1;
    private final static int UPDATE_FAIL = -2;
    private final static int RESULT_UPDATE = 2;
    private DetailInfoViewPager mVpager;
    private List<Fragment> mFragmentList;

    private FragmentViewPagerAdapter adapter;

    private TextView mTab_head_takeaway_unit_base_info;// 基本信息标签
    private TextView mTab_head_takeaway_unit_order_info;// 订单信息标签

    private ImageView mCursor_takeaway_unit_detail_info;

    /**
     * Written only in onPageSelected; its default 0 matches the first page, and onPageScrolled
     * compares it with the scrolled position to place the cursor.
     */
    private int mCurrentPage; // 当前页卡编号
    /**
     * Set in initTabLine; it is both the cursor width and the step the cursor's left margin moves
     * per page.
     */
    private int mScreen1_2;// 屏幕宽度的1/2

    private ProgressDialog mProgressDialog;
    private Context mContext;
    /**
     * The next three fields are filled on the query's worker thread and read in its finally block
     * and in handler on the main thread.
     */
    private HttpBasicVo vo_popu;
    private HttpPageVo vo_takeaway_unit;
    private InspectPopDetail mInspectPopDetail;
    private List<InspectRecordListVo> mRecordList;
    private String mTakeawayUnitId;
    private TakeawayUnitRecordInquireListViewFrag mTakeawayUnitRecordInquireListViewFrag;
    private InspectionPopDetailBaseFrag mInspectionPopDetailBaseFrag;
    private InspectPopRecordFrag mInspectPopRecordFrag;
    private TakeawayRecordInquireListViewFrag mTakeawayRecordInquireListViewFrag;
    private EnterpriseDetailBaseInfoFrag mEnterpriseBaseInfoFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeaway_unit_detail);
        // The extra must be present; the same id seeds both fragments below and the query map.
        mTakeawayUnitId = getIntent().getExtras().getString("TakeawayUnitId");
        mContext = TakeawayUnitDetailInfoActivity.this;
        mTab_head_takeaway_unit_base_info = (TextView) findViewById(R.id.tab_head_takeaway_unit_base_info);
        mTab_head_takeaway_unit_order_info = (TextView) findViewById(R.id.tab_head_takeaway_unit_order_info);
        mCursor_takeaway_unit_detail_info = (ImageView) findViewById(R.id.cursor_takeaway_unit_detail_info);
        // Must run after the cursor view is looked up, since initTabLine reads and resets its
        // LayoutParams.
        initTabLine();
        mVpager = (DetailInfoViewPager) findViewById(R.id.vpager);
        mTab_head_takeaway_unit_base_info.setOnClickListener(this);
        mTab_head_takeaway_unit_order_info.setOnClickListener(this);

        // Insertion order fixes the page indexes (0 base info, 1 records) that onClick and
        // onPageSelected switch on.
        mFragmentList = new ArrayList<Fragment>();
        // 外卖单位基本信息
        mEnterpriseBaseInfoFrag = EnterpriseDetailBaseInfoFrag.newInstance(mTakeawayUnitId);
        mFragmentList.add(mEnterpriseBaseInfoFrag);
        mTakeawayUnitRecordInquireListViewFrag = TakeawayUnitRecordInquireListViewFrag.newInstance(mTakeawayUnitId);
        mFragmentList.add(mTakeawayUnitRecordInquireListViewFrag);

        adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mVpager, mFragmentList);
        mVpager.setAdapter(adapter);
        mVpager.setOnPageChangeListener(this);
        mVpager.setCurrentItem(0);// 设置选中第一页

    }

    /**
     * 初始化图片的位移像素
     */
    private void initTabLine() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: a 1080 px wide display gives 540, so the cursor covers exactly one of the two
        // tabs.
        mScreen1_2 = dm.widthPixels / 2;
        LayoutParams mParams = mCursor_takeaway_unit_detail_info.getLayoutParams();
        mParams.width = mScreen1_2;
        mCursor_takeaway_unit_detail_info.setLayoutParams(mParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_head_takeaway_unit_base_info:
                mVpager.setCurrentItem(0);
                break;
            case R.id.tab_head_takeaway_unit_order_info:
                mVpager.setCurrentItem(1);
                break;

        }

    }

    /**
     * Inflates no menu resource, so this activity adds no items of its own.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 移动图片
        LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mCursor_takeaway_unit_detail_info
                .getLayoutParams();
        // onPageScrolled casts the cursor's params to LinearLayout.LayoutParams, so its parent in
        // the layout must be a LinearLayout.
        Log.d("pageForPop", "currentPage :" + mCurrentPage + ",position:" + position);

        // When position equals the current page the user is dragging toward the next page; with
        // page 0, width 540 and offset 0.5 the margin is 0*540 + 270 = 270. When position is below
        // it the drag goes back, and position is the left page, so page 1, offset 0.5 gives
        // (1-1)*540 + 270 = 270; any other case leaves the margin unchanged.
        if (mCurrentPage == position) {
            mParams.leftMargin = (int) (mCurrentPage * mScreen1_2 + mScreen1_2 * positionOffset);
        } else if (mCurrentPage > position) {
            mParams.leftMargin = (int) ((mCurrentPage - 1) * mScreen1_2 + mScreen1_2 * positionOffset);
        }
        mCursor_takeaway_unit_detail_info.setLayoutParams(mParams);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        Log.d("selectedPage", "" + mCurrentPage);
        // Index 0 highlights the base-info header and index 1 the order header; other indexes
        // leave both colours as they are.
        switch (position) {
            case 0:
                mTab_head_takeaway_unit_base_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
                mTab_head_takeaway_unit_order_info.setTextColor(getResources()
                        .getColor(R.color.textcolor_black_2b));
                break;
            case 1:
                mTab_head_takeaway_unit_base_info.setTextColor(getResources().getColor(R.color.textcolor_black_2b));
                mTab_head_takeaway_unit_order_info.setTextColor(getResources().getColor(R.color.tab_head_info_checked));
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 根据id查询外卖单位
     */
    private void queryTakeawayUnitById() {
        // The dialog is non-cancelable and stays up until the finally block of the worker
        // dismisses it, whether the request succeeds or throws.
        mProgressDialog = new ProgressDialog(TakeawayUnitDetailInfoActivity.this);
        mProgressDialog.setMessage("正在获取...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        new Thread() {
            public void run() {

                /**
                 * 标签网络访问标识
                 */
                Message message = Message.obtain();
                // The Message is obtained outside the try so the finally block can always send a
                // result to handler.
                try {
                    // 取得所有需要请求接口的实体
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", mTakeawayUnitId);
                    // The query parameter is the JSON form of a single-entry map holding the unit
                    // id under "id".
                    String param = GSONUtils.objToJson(map);
                    // 获取外卖单位信息
                    vo_takeaway_unit = EvaluateBll.getComDbByQueryParam(param, "queryTakeawayUnitById");
                    if (vo_takeaway_unit.getResponseCode() == HttpBasicVo.SUCCESS) {
                        // 将json串转成对象数据
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        InspectPopDetailInfoVo popInfo = gson.fromJson(vo_takeaway_unit.getData(),
                                new TypeToken<InspectPopDetailInfoVo>() {
                                }.getType());
                        // If parsing yields null the two fields keep their previous values, which
                        // start null; message.obj is then the previous detail, or null on a first
                        // call.
                        if (popInfo != null) {
                            mInspectPopDetail = popInfo.getPersonData();
                            mRecordList = popInfo.getRecordList();
                        }
                        message.obj = mInspectPopDetail;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mProgressDialog.dismiss();
                    // Success is judged by the response code alone: an exception before
                    // vo_takeaway_unit is set gives UPDATE_FAIL, while an exception during parsing
                    // after a success code still sends UPDATE_SUCCESS with obj left null.
                    if (vo_takeaway_unit != null && vo_takeaway_unit.getResponseCode() == HttpBasicVo.SUCCESS) {
                        message.what = UPDATE_SUCCESS;
                        handler.sendMessage(message);
                    } else {
                        message.what = UPDATE_FAIL;
                        handler.sendMessage(message);
                    }
                }
            };
        }.start();

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A non-null obj means a detail object was parsed; only then is the pager rebuilt, and
            // the toast below is chosen from what regardless.
            if (msg.obj != null) {
                // Replaces both the fragment list and the adapter; page 0 shows the detail, page 1
                // the record list labelled with the detail's name.
                mFragmentList = new ArrayList<Fragment>();

                // 基本信息
                mInspectionPopDetailBaseFrag = InspectionPopDetailBaseFrag.newInstance(mInspectPopDetail);
                mFragmentList.add(mInspectionPopDetailBaseFrag);

                // 巡查记录
                mInspectPopRecordFrag = InspectPopRecordFrag.newInstance(mRecordList, mInspectPopDetail.getName());
                mFragmentList.add(mInspectPopRecordFrag);

                adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mVpager, mFragmentList);
                mVpager.setAdapter(adapter);
                mVpager.setOnPageChangeListener(TakeawayUnitDetailInfoActivity.this);
                mVpager.setCurrentItem(0);// 设置选中第一页

            }

            if (msg.what == UPDATE_SUCCESS) {
                ToastUtils.showToast(mContext, "获取成功");

            } else if (msg.what == UPDATE_FAIL) {
                ToastUtils.showToast(mContext, "获取失败");
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
