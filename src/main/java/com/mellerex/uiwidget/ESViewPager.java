/*
 * A vertical tab widget: a row of title TextViews, an indicator line one tab wide under it, and a
 * ViewPager showing the given pages. setContentView must be called first. It checks the two lists,
 * builds every child in initUI, and about a second later resizes the tabs from the widget's
 * measured width. Page scrolling slides the indicator by changing its left margin, and page
 * selection recolors the titles. Clicking a title selects the page whose title text matches.
 */
package com.mellerex.uiwidget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mellerex.uiwidget.adapter.ESPagerAdapter;
import com.mellerex.uiwidget.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ESViewPager extends LinearLayout implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    /**
     * Context used to create every child view and to read colors and display metrics.
     */
    private Context mContent = null;
    private List<String> mTabTitles = null;
    private List<TextView> mTabTitleTextView = null;
    private List<View> mContentView = null;
    private ViewPager mViewPager = null;
    private ESPagerAdapter mAdapter = null;
    /**
     * Pixel width of each title and of the indicator. It first comes from the screen width and is
     * later replaced by one based on the widget's own width.
     */
    private int mHeadItemWidth = 0;
    /**
     * 移动横线
     */
    private ImageView mImgHorizontalLine;
    /**
     * 当前选中的界面,默认是0
     */
    private int mCurrentPage;

    /**
     * Only sets orientation. No children exist until setContentView runs.
     */
    public ESViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
        this.mContent = context;

    }

    public List<String> getTabTitles() {
        return mTabTitles;
    }

    public List<View> getContentView() {
        return mContentView;
    }

    /**
     * 设置界面的View数据
     *
     * @param contentView 要显示的界面
     * @param tabTitles   界面对应的标题
     */
    public void setContentView(final List<View> contentView, final List<String> tabTitles) {
        this.mContentView = contentView;
        this.mTabTitles = tabTitles;
        // Each page needs exactly one title, so 3 views with 2 titles throws.
        if (mContentView.size() != mTabTitles.size()) {
            throw new IllegalArgumentException("传入的对象的数量不对");
        }

        // At most five pages are allowed, because tab widths only divide by 4 or 5.
        if (mContentView.size() > 5) {
            throw new IllegalArgumentException("传入的参数超出范围");
        }
        // 加载
        initUI();

        // The thread only schedules message 1 on mHandler, one second ahead. By then layout may
        // have given the widget a width.
        new Thread(new Runnable() {

            @Override
            public void run() {
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }).start();

    }

    /**
     * 组成界面展示UI
     */
    private void initUI() {
        LayoutParams hlp = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        LayoutParams mlp = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        LinearLayout titleLayout = new LinearLayout(mContent);
        titleLayout.setBackgroundResource(R.color.white);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setLayoutParams(hlp);

        int size = mTabTitles.size();
        mHeadItemWidth = 0;
        // For example, a 1080 px screen with 3 tabs gives 1080 / 4 = 270 px per tab. Fewer than
        // four tabs leave spare space at the right instead of stretching.
        if (size <= 4) {
            mHeadItemWidth = getItemWidth(4);
        } else {
            mHeadItemWidth = getItemWidth(5);
        }
        // One params object is shared by all titles.
        LayoutParams itemLp = new LayoutParams(mHeadItemWidth, LayoutParams.WRAP_CONTENT);
        mTabTitleTextView = new ArrayList<TextView>();
        for (int i = 0; i < mTabTitles.size(); i++) {
            String title = mTabTitles.get(i);
            TextView tv = new TextView(mContent);
            tv.setText(title);
            // Every title starts in the checked color. onPageSelected recolors them once a page is
            // selected.
            tv.setTextColor(mContent.getResources().getColor(R.color.tab_head_info_checked));
            // setTextSize(float) reads its argument as sp, hence the conversion.
            tv.setTextSize(DensityUtil.px2sp(mContent, 30.0F));
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(itemLp);
            // All title clicks go to onClick below.
            tv.setOnClickListener(this);
            titleLayout.addView(tv);
            mTabTitleTextView.add(tv);
        }
        addView(titleLayout);

        LinearLayout linear = new LinearLayout(mContent);
        linear.setBackgroundResource(R.drawable.tab_unchecked);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        linear.setLayoutParams(lp);

        mImgHorizontalLine = new ImageView(mContent);
        mImgHorizontalLine.setScaleType(ImageView.ScaleType.FIT_XY);
        mImgHorizontalLine.setImageResource(R.drawable.tab_checked);
        // The line is one tab wide but has its own params, so the margin that moves it leaves the
        // titles in place.
        mImgHorizontalLine.setLayoutParams(new LayoutParams(mHeadItemWidth, LayoutParams.WRAP_CONTENT));

        linear.addView(mImgHorizontalLine);
        addView(linear);

        mViewPager = new ViewPager(mContent);
        mViewPager.setLayoutParams(mlp);
        mAdapter = new ESPagerAdapter(mContentView);
        mViewPager.setAdapter(mAdapter);
        // This widget receives the pager's scroll and select callbacks.
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
        addView(mViewPager);
    }

    /**
     * 获得显示的窗体大小
     */
    public int getItemWidth(int n) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = mContent.getResources().getDisplayMetrics();
        // Integer division of the screen width, for example 1080 / 5 = 216.
        return dm.widthPixels / n;
    }

    // 当拖动界面左右直接，横线会跟着移动
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // The cast holds because initUI and the handler always give the line LinearLayout params.
        LayoutParams params = (LayoutParams) mImgHorizontalLine.getLayoutParams();
        // Dragging forward reports position equal to the current page, with an offset rising from
        // 0 to 1. With width 270, current page 1 and offset 0.5, the margin is 270 + 135 = 405.
        if (mCurrentPage == position) {
            params.leftMargin = (int) (mCurrentPage * mHeadItemWidth + mHeadItemWidth
                    * positionOffset);
        } else if (mCurrentPage > position) {
            params.leftMargin = (int) ((mCurrentPage - 1) * mHeadItemWidth + mHeadItemWidth
                    * positionOffset);
        }
        // Setting the params again makes the new margin take effect in layout.
        mImgHorizontalLine.setLayoutParams(params);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * 当选中一个页面时
     */
    @Override
    public void onPageSelected(int position) {
        // Stored so onPageScrolled can tell the drag direction.
        mCurrentPage = position;

        // The selected title gets the checked color and every other title the black color.
        for (int i = 0; i < mTabTitles.size(); i++) {
            if (position == i) {
                mTabTitleTextView.get(i).setTextColor(
                        getResources().getColor(R.color.tab_head_info_checked));
            } else {
                mTabTitleTextView.get(i).setTextColor(
                        getResources().getColor(R.color.tab_head_text_black_color));
            }
        }

    }

    /**
     * 给tab标题添加点击
     */
    @Override
    public void onClick(View v) {
        // Finds the page by title text, and the first match wins. With duplicate titles, clicking
        // either one selects the earlier page.
        if (v instanceof TextView) {
            String value = ((TextView) v).getText().toString();
            for (int i = 0; i < mTabTitles.size(); i++) {
                if (value.equals(mTabTitles.get(i))) {
                    mViewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    /**
     * Created without a Looper argument, so it runs on the Looper of the thread that constructed
     * the widget.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int w = getWidth();
                // A zero width means the widget is not laid out yet. The message is not resent, so
                // the screen-based widths stay.
                if (w == 0) {
                    return;
                }
                int size = mTabTitles.size();
                mHeadItemWidth = 0;
                if (size <= 4) {
                    mHeadItemWidth = (w / 4);
                } else {
                    mHeadItemWidth = (w / 5);
                }
                LayoutParams itemLp = new LayoutParams(mHeadItemWidth,
                        LayoutParams.WRAP_CONTENT);
                // The fresh params have no margin, so the indicator sits under the first tab until
                // the next scroll moves it.
                mImgHorizontalLine.setLayoutParams(new LayoutParams(mHeadItemWidth,
                        LayoutParams.WRAP_CONTENT));
                for (int i = 0; i < mTabTitleTextView.size(); i++) {
                    TextView tView = mTabTitleTextView.get(i);
                    tView.setLayoutParams(itemLp);
                }
            }
        }
    };
}
