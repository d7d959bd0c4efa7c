/*
 * Builds a menu screen at run time from the "pda_shsw" entries of SysMenuDao, keeping only the
 * "pda_police_weixin" entry. initSysData queries and filters the list, convertoPx turns the layout
 * sizes into pixels, and initSysView adds one clickable row per entry to a LinearLayout, with
 * divider images between rows. Each row carries its MenuPotSelection as its tag, and onClick reads
 * that tag back to choose which screen to start.
 */
package com.mellerex.sqwghapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysMenuDao;
import com.mellerex.sqwghapp.entity.MenuPotSelection;
import com.mellerex.sqwghapp.ui.activity.weixinReport.WeixinReportInquireActivity;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.sqwghapp.utils.DensityUtil;

import java.util.List;

/**
 * 微信
 */
public class PoliceManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 相对布局的间隔
     */
    public int mRELATIVElAYOU_PADDING_PD = 10;
    /**
     * 图片左边间隔
     */
    public int mIMAGE_LEFT_PD = 7;
    /**
     * 文本左边间隔
     */
    public int mTEXTVIEW_LEFT_PD = 17;
    /**
     * 文字大小
     */
    public float mTEXTVIEW_SIZE_PD = 5.7f;
    /**
     * 右边图标到右边的距离
     */
    public int mRIGHTIMAGE_RIGHT_PD = 15;
    /**
     * 图片到左右两边的距离
     */
    public int mIMAGE_H_LEFT_RIGHT = 5;

    private List<MenuPotSelection> mMenuItemList = null;
    private LinearLayout mLinearContainLayout = null;
    private Context mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_data_manager);

        // Kept so the helper methods can build views and convert sizes without passing the
        // Activity around.
        this.mContext = this;
        mLinearContainLayout = (LinearLayout) findViewById(R.id.base_data_manager_contain);
        /* 清除contain中的view */
        mLinearContainLayout.removeAllViews();
        /* 构造数据 */
        initSysData();
    }


    private void initSysData() {

        /*查询数据库获取数据*/
        List<MenuPotSelection> menuList = SysMenuDao.getInstance().getParamListByCode("pda_shsw");
        // With no data, the method returns before convertoPx, so the container stays empty and the
        // size fields stay unconverted.
        if (menuList == null) {
            return;
        }
        if (menuList.size() == 0) {
            return;
        }
        /*删除不显示项*/
        for (int i = 0; i < menuList.size(); i++) {
            MenuPotSelection item = menuList.get(i);
            if (item.getCode().equals("pda_police_weixin")) {
                item.setResId(R.drawable.frag_analysis_event_handle_org);
            } else {
                // After a removal the next element shifts into index i, so the i-- makes the loop
                // test that index again. For example, [A, weixin, B] removes A at i=0, checks
                // weixin at i=0 again, keeps it and sets its icon, then removes B at i=1, leaving
                // [weixin].
                menuList.remove(i);
                i--;
            }
        }
        /*布局参数换算为px*/
        convertoPx();
        initSysView(menuList);
    }

    private void convertoPx() {
        mRELATIVElAYOU_PADDING_PD = DensityUtil.dip2px(mContext, mRELATIVElAYOU_PADDING_PD);
        mIMAGE_LEFT_PD = DensityUtil.dip2px(mContext, mIMAGE_LEFT_PD);
        mTEXTVIEW_LEFT_PD = DensityUtil.dip2px(mContext, mTEXTVIEW_LEFT_PD);
        mTEXTVIEW_SIZE_PD = DensityUtil.sp2px(mContext, mTEXTVIEW_SIZE_PD);
        mRIGHTIMAGE_RIGHT_PD = DensityUtil.dip2px(mContext, mRIGHTIMAGE_RIGHT_PD);
        mIMAGE_H_LEFT_RIGHT = DensityUtil.dip2px(mContext, mIMAGE_H_LEFT_RIGHT);
    }

    /**
     * Builds each row as a RelativeLayout holding, from left to right, the entry's icon, its name
     * placed to the right of the icon, and an arrow aligned to the right edge. All rows share the
     * same full-width params and the same left-aligned icon params. An addRule value of -1 equals
     * RelativeLayout.TRUE.
     */
    private void initSysView(List<MenuPotSelection> menuList) {
        RelativeLayout.LayoutParams fuLpFull = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams rlpWrap = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams rlpTopRightParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlpTopRightParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        for (int i = 0; i < menuList.size(); i++) {
            MenuPotSelection item = menuList.get(i);
            RelativeLayout rlLayout = new RelativeLayout(mContext);
            rlLayout.setLayoutParams(fuLpFull);
            //设置 垂直居中
            rlLayout.setGravity(Gravity.CENTER_VERTICAL);
            //设置padding
            rlLayout.setPadding(mRELATIVElAYOU_PADDING_PD, mRELATIVElAYOU_PADDING_PD, mRELATIVElAYOU_PADDING_PD, mRELATIVElAYOU_PADDING_PD);
            /* 设置icon */
            ImageView ivImageView = new ImageView(mContext);
            ivImageView.setLayoutParams(rlpTopRightParam);
            ivImageView.setPadding(mIMAGE_LEFT_PD, 0, 0, 0);
            ivImageView.setImageResource(item.getResId());
            // The icon gets ID i + 1 so that the title's RIGHT_OF rule can refer to it. The ID
            // only has to be unique inside its own row, because the rule is resolved within that
            // row's RelativeLayout.
            ivImageView.setId(i + 1);
            rlLayout.addView(ivImageView);
            /* 设置文本 */
            TextView titleTextView = new TextView(mContext);
            titleTextView.setPadding(mTEXTVIEW_LEFT_PD, 0, 0, 0);
            RelativeLayout.LayoutParams rlpTopRightTextView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlpTopRightTextView.addRule(RelativeLayout.RIGHT_OF, i + 1);
            rlpTopRightTextView.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            titleTextView.setLayoutParams(rlpTopRightTextView);
            titleTextView.setTextColor(getResources().getColor(R.color.data_manager_txt_color));
            titleTextView.setText(item.getName());
            rlLayout.addView(titleTextView);
            /* 设置右边图片 */
            ImageView rightImageView = new ImageView(mContext);
            rightImageView.setPadding(0, 0, mRIGHTIMAGE_RIGHT_PD, 0);
            RelativeLayout.LayoutParams rlpTopRightImageView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlpTopRightImageView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            rlpTopRightImageView.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            rightImageView.setLayoutParams(rlpTopRightImageView);
            rightImageView.setImageResource(R.drawable.com_arrow_right);
            rlLayout.addView(rightImageView);
            /* 设置点击事件 */
            rlLayout.setOnClickListener(this);

            // The entry stored as a tag is what onClick reads back to decide where to go.
            rlLayout.setTag(item);
            mLinearContainLayout.addView(rlLayout);

            /* 最后一项之后不加分隔线，因此分隔线共n-1条 */
            if (i < menuList.size() - 1) {
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams linearParams =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                imageView.setPadding(mIMAGE_H_LEFT_RIGHT, 0, mIMAGE_H_LEFT_RIGHT, 0);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(R.drawable.com_divider);
                mLinearContainLayout.addView(imageView);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu resource, so no option items are added from here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only the generated rows are registered with this listener; the instanceof check and the
        // null-tag return keep any other view from being cast.
        if (v instanceof RelativeLayout) {
            MenuPotSelection item = (MenuPotSelection) v.getTag();
            if (item == null) return;
            // Switching on the code string dispatches by entry code; codes with no case do
            // nothing.
            switch (item.getCode()) {
                case "pda_police_weixin":
                    startActivity(new Intent(mContext, WeixinReportInquireActivity.class));
                    break;
                default:
                    break;
            }
        }
    }
}
