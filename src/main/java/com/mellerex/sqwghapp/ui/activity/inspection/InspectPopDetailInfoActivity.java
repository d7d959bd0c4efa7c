/*
 * Shows one population record on two swipeable pages, base info and inspection records, with two
 * tab headers and a sliding cursor. onCreate reads the id, sizes the cursor and calls
 * getInspectPopById. That method fetches and parses the record on a worker thread behind a
 * blocking dialog, stores the results in fields and messages handler. handler builds both
 * fragments and the pager adapter on the main thread and shows a toast. After that, tab clicks
 * move the pager, and the page callbacks keep the cursor and tab colours in step.
 */
package com.mellerex.sqwghapp.ui.activity.inspection;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.InspectPopulationBLL;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectPopDetail;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordListVo;
import com.mellerex.sqwghapp.entity.vo.InspectPopDetailInfoVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectPopRecordFrag;
import com.mellerex.sqwghapp.ui.fragment.inspection.InspectionPopDetailBaseFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡查详情页
 */
public class InspectPopDetailInfoActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private static final int UPDATE_FAIL  = -2;
    private static final int UPDATE_SUCCESS = 1;
    private static final int RESULT_UPDATE = 2;


    private Context mContext;

    private ProgressDialog mProgressDialog;


    /**
     * Built with String.valueOf, so a missing "populationId" extra becomes the text "null" rather
     * than a null reference before it reaches InspectPopulationBLL.getByID.
     */
    private String mPopulationId;// 人口id
    private TextView mTab_head_popu_base_info;
    private TextView mTab_head_popu_inspect_info;
    private ImageView mCursor_popu_detail_info;
    private DetailInfoViewPager mVpager;

    /**
     * Half the display width in pixels, used both as the cursor width and as the cursor's step per
     * page; a 1080-pixel-wide display gives 540.
     */
    private int mScreen1_2;// 分辨率
    private int mCurrentPage; // 当前页

    private FragmentViewPagerAdapter adapter;
    private List<Fragment> mFragmentList;

    private InspectionPopDetailBaseFrag mInspectionPopDetailBaseFrag;// 基本信息
    private InspectPopRecordFrag mInspectPopRecordFrag;


    /**
     * Written by the worker thread before it sends its message and read by handler afterwards;
     * both stay null until a successful response is parsed.
     */
    private InspectPopDetail mInspectPopDetail;
    private List<InspectRecordListVo> mRecordList; // 巡查表集合
    /**
     * Last response seen by the worker; the catch block sets it to null, so the finally block
     * reports any exception as failure.
     */
    private HttpBasicVo vo_popu;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inspect_pop_detail);

        // 获取传过来的人口Id
        mPopulationId = String.valueOf(getIntent().getExtras().get("populationId"));

        // init View
        mContext = this;
        mTab_head_popu_base_info = (TextView) findViewById(R.id.tab_head_popu_base_info);
        mTab_head_popu_inspect_info = (TextView) findViewById(R.id.tab_head_popu_inspect_info);
        mCursor_popu_detail_info = (ImageView) findViewById(R.id.cursor_popu_detail_info);
        initTabLine();
        mVpager = (DetailInfoViewPager) findViewById(R.id.vpager);


        // listen
        mTab_head_popu_base_info.setOnClickListener(this);
        mTab_head_popu_inspect_info.setOnClickListener(this);

        // 获取人口详情信息数据
        getInspectPopById();

    }

    /**
     * 初始化头标  光标滑动条
     */
    private void initTabLine() {

        //图片实现真实的宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreen1_2 = dm.widthPixels / 2;

        ViewGroup.LayoutParams lp = mCursor_popu_detail_info
                .getLayoutParams();
        // The cursor is made exactly mScreen1_2 wide, the same step that onPageScrolled uses for
        // its left margin.
        lp.width = mScreen1_2;
        mCursor_popu_detail_info.setLayoutParams(lp);


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tab_head_popu_base_info:

                // Tab clicks only change the pager item, and the cursor and colours follow through
                // the page callbacks. Before handler has set an adapter, the pager has no pages
                // and these clicks have no visible effect.
                mVpager.setCurrentItem(0);

                break;
            case R.id.tab_head_popu_inspect_info:

                mVpager.setCurrentItem(1);

                break;
            default:
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int arg2) {
        // The cast requires the cursor's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCursor_popu_detail_info
                .getLayoutParams();
        // 标题栏光标位移
        Log.d("pageForPop", "currentPage :" + mCurrentPage + ",position:" + position);
        /*
        * 线条移动
        * */

        if (mCurrentPage == position) {

            // Dragging forward from the current page reports position equal to mCurrentPage. The
            // margin grows with the offset: page 0, offset 0.5 and a step of 540 give 270.
            lp.leftMargin = (int) (mCurrentPage * mScreen1_2 + positionOffset
                    * mScreen1_2);

        } else if (mCurrentPage > position) {

            // Swiping back reports the page to the left, one below mCurrentPage; from page 1 the
            // margin follows the offset from 540 toward 0. When mCurrentPage is below position,
            // the margin is left unchanged.
            lp.leftMargin = (int) ((mCurrentPage - 1) * mScreen1_2 + positionOffset
                    * mScreen1_2);


        }
        mCursor_popu_detail_info.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int position) {
        // The selected page becomes the reference for onPageScrolled, and its tab header gets the
        // checked colour while the other header gets the plain one.
        mCurrentPage = position;


        Log.d("selectedPage", mCurrentPage + "");
        /**
         * 滚动时字体颜色变化
         */

        switch (position) {
            case 0:
                mTab_head_popu_base_info.setTextColor(getResources().getColor(
                        R.color.tab_head_info_checked));
                mTab_head_popu_inspect_info.setTextColor(getResources().getColor(
                        R.color.textcolor_black_2b));


                break;
            case 1:
                mTab_head_popu_base_info.setTextColor(getResources().getColor(
                        R.color.textcolor_black_2b));
                mTab_head_popu_inspect_info.setTextColor(getResources().getColor(
                        R.color.tab_head_info_checked));


                break;

            default:
                break;
        }

    }

    /**
     * 获取指定人员的信息数据
     */
    private void getInspectPopById() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("\u6b63\u5728\u83b7\u53d6...");// 提示语
        mProgressDialog.setCancelable(false);// 是否点击空白关闭对话框
        mProgressDialog.show();
        // The network call and JSON parsing run off the main thread, and results reach the UI only
        // through handler.
        new Thread() {
            @Override
            public void run() {


                // msg.obj stays null unless a successful response yields a person object, and
                // handler uses that to decide whether to build the pages.
                Message msg = Message.obtain();


                // 同步数据
                try {

                    HttpBasicVo vo = InspectPopulationBLL.getByID(mPopulationId);
                    vo_popu = vo;
                    // Only a SUCCESS code is parsed; any other code leaves msg.obj null and ends
                    // as UPDATE_FAIL. A null vo throws here and is handled as an exception.
                    if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {

                        Gson gson = new GsonBuilder()
                                .setDateFormat("yyyy-MM-dd HH:mm:ss").create();

                        InspectPopDetailInfoVo inspectPopDetailInfoVo = gson.fromJson(vo_popu.getData(),
                                new TypeToken<InspectPopDetailInfoVo>() {
                                }.getType());

                        if (inspectPopDetailInfoVo != null) {
                            // person
                            mInspectPopDetail = inspectPopDetailInfoVo.getPersonData();

                            // record集合
                            mRecordList = inspectPopDetailInfoVo.getRecordList();

                        }

                        // This can still be null if the data parsed to null or carried no person.
                        msg.obj = mInspectPopDetail;


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    vo_popu = null;
                } finally {
                    mProgressDialog.dismiss();
                    // Success is decided by the response code when nothing threw, not by whether
                    // any data was parsed.
                    if (vo_popu != null && vo_popu.getResponseCode() == HttpBasicVo.SUCCESS) {
                        msg.what = UPDATE_SUCCESS;
                        handler.sendMessage(msg);
                    } else {
                        msg.what = UPDATE_FAIL;
                        handler.sendMessage(msg);
                    }
                }

            }
        }.start();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    /**
     * Created with no Looper argument while the activity is being constructed, so it is bound to
     * the main thread's looper and handleMessage may touch views and fragments.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 人员基本信息
            if (msg.obj != null) {
                // Pages are built only when msg.obj is non-null. A successful response whose
                // person came back null still shows the success toast but leaves the pager without
                // an adapter.
                mFragmentList = new ArrayList<>();
                mInspectionPopDetailBaseFrag = InspectionPopDetailBaseFrag.newInstance(mInspectPopDetail);

                mFragmentList.add(mInspectionPopDetailBaseFrag);
                // The record page receives the record list, which may be null, together with the
                // person's name.
                mInspectPopRecordFrag = InspectPopRecordFrag.newInstance(mRecordList, mInspectPopDetail.getName());
                mFragmentList.add(mInspectPopRecordFrag);


                adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mVpager, mFragmentList);

                mVpager.setAdapter(adapter);
                // The page listener is attached only here, so cursor and colour updates start once
                // the pages exist.
                mVpager.setOnPageChangeListener(InspectPopDetailInfoActivity.this);
                mVpager.setCurrentItem(0);
            }
            // The toast depends only on msg.what, not on whether pages were built above.
            if (msg.what == UPDATE_SUCCESS) {
                ToastUtils.showToast(mContext, "\u83b7\u53d6\u6210\u529f");

            } else if (msg.what == UPDATE_FAIL) {
                ToastUtils.showToast(mContext, "\u83b7\u53d6\u5931\u8d25");
            }


        }


    };
}
