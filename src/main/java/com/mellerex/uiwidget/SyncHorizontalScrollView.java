/*
 * Builds a tab strip of RadioButtons inside a horizontal scroll view and keeps it in step with a
 * ViewPager. setSomeParam must run before anything else. It inflates the layout, sizes each tab as
 * the screen width divided by the tabs per page, creates the buttons and wires both listeners.
 * Checking a tab moves the sliding indicator, scrolls the strip and changes the page. Selecting a
 * page clicks the matching tab, so both routes end in the same indicator move. Each callback calls
 * the client's own listener first, if one is set.
 */
package com.mellerex.uiwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.mellerex.uiwidget.utils.DensityUtil;

import java.util.List;

/**
 * <p>
 * Description:一个可以和ViewPager配合使用的滑动栏
 * </p>
 *
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
    private LayoutInflater mInflater;
    private RadioGroup rg_nav_content;
    private ImageView iv_nav_indicator;
    // 一页显示的导航数量
    private int count;
    /**
     * Screen width in pixels, set by setSomeParam. It is used both for the tab width and for the
     * edge-image check in onScrollChanged.
     */
    private int windowWitdh = 0;
    /**
     * Edge hints toggled in onScrollChanged; that block runs only while both images and the
     * content view are non-null.
     */
    private ImageView rightImage;
    private ImageView leftImage;
    // 指示器当前的左边位置
    private int currentIndicatorLeft = 0;
    // 导航条指示器的宽度
    private int indicatorWidth;

    /**
     * Inflated content that setSomeParam adds as this view's child. A HorizontalScrollView accepts
     * one direct child, so setSomeParam can run only once per instance.
     */
    private View view;
    private ViewPager mViewPager;
    private Context mContext;

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public RadioGroupOnCheckedChangeListener getRadioGroupOnCheckedChangeListener() {
        return radioGroupOnCheckedChangeListener;
    }

    public void setRadioGroupOnCheckedChangeListener(
            RadioGroupOnCheckedChangeListener radioGroupOnCheckedChangeListener) {
        this.radioGroupOnCheckedChangeListener = radioGroupOnCheckedChangeListener;
    }

    public ViewPagerOnPageChangeListener getViewPagerOnPageChangeListener() {
        return viewPagerOnPageChangeListener;
    }

    public void setViewPagerOnPageChangeListener(
            ViewPagerOnPageChangeListener viewPagerOnPageChangeListener) {
        this.viewPagerOnPageChangeListener = viewPagerOnPageChangeListener;
    }

    /***
     *
     * 配置SyncHorizontalScrollView，该方法必须在使用前被调用
     *
     * @param viewPager
     *            与该SyncHorizontalScrollView相关联的ViewPager
     * @param tabTitle
     *            标签的内容
     * @param numPerPage
     *            每页显示N个Tag
     * @param context
     */
    public void setSomeParam(ViewPager viewPager, List<String> tabTitle,
                             int numPerPage, Context context) {
        mContext = context;
        mViewPager = viewPager;
        mInflater = LayoutInflater.from(mContext);
        view = mInflater.inflate(R.layout.sync_hsv_item, null);
        addView(view);

        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(outMetrics);

        windowWitdh = outMetrics.widthPixels;
        // numPerPage must be positive, since zero makes the division below throw
        // ArithmeticException; for example, 1080 px with 4 per page gives 270 px per tab.
        count = numPerPage;
        // 导航条指示器的宽度
        indicatorWidth = windowWitdh / count;
        init(tabTitle);
    }

    /****
     * 初始化参数
     * @param tabTitle
     */
    private void init(List<String> tabTitle) {

        rg_nav_content = (RadioGroup) view.findViewById(R.id.rg_nav_content);
        iv_nav_indicator = (ImageView) view
                .findViewById(R.id.iv_nav_indicator);

        // Runs after the lookups above, because it reads the indicator's layout params.
        initIndicatorWidth();

        initNavigationHSV(tabTitle);

        setListener();
    }

    /**
     * 初始化指示器的宽度
     */
    private void initIndicatorWidth() {
        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        // The extra 1dp matches the separator drawn after each tab, so the indicator spans one
        // full tab pitch.
        cursor_Params.width = indicatorWidth + DensityUtil.dip2px(mContext, 1);// 初始化滑动下标的宽
        iv_nav_indicator.setLayoutParams(cursor_Params);
    }

    /**
     * 初始化头部导航条
     */
    private void initNavigationHSV(List<String> tabTitle) {
        // Clears previous children so a rebuild does not append a second set of tabs.
        rg_nav_content.removeAllViews();
        for (int i = 0; i < tabTitle.size(); i++) {
            RadioButton rb = new RadioButton(mContext);
            // A drawable with no bitmap hides the radio circle, leaving only the text.
            rb.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            // The id equals the tab index; the check listener and onPageSelected both treat it as
            // the page number.
            rb.setId(i);
            rb.setText(tabTitle.get(i));
            rb.setTextColor(mContext.getResources().getColor(R.color.tab_head_text_black_color));
            // The first tab starts in the highlight colour, matching the indicator's start
            // position at 0.
            if (i == 0) {
                rb.setTextColor(mContext.getResources().getColor(R.color.tab_head_info_checked));
            }
            rb.setGravity(Gravity.CENTER);
            rb.setLayoutParams(new LinearLayout.LayoutParams(indicatorWidth,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            rg_nav_content.addView(rb);

            // A 1dp separator follows each tab, so tab i sits at child 2i and its separator at
            // 2i+1. Separators keep the default id of -1, which no page position can match.
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(R.drawable.widget_tab_cut_off);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 1),
                            DensityUtil.dip2px(mContext, 26));
            rg_nav_content.addView(imageView, layoutParams);
        }
    }

    /**
     * 设置滑动监听
     */
    private void setListener() {
        // 导航栏监听
        rg_nav_content
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (null != radioGroupOnCheckedChangeListener) {
                            radioGroupOnCheckedChangeListener.onCheckedChanged(group,
                                    checkedId);
                        }

                        // A cleared check passes -1, for which getChildAt returns null, so nothing
                        // moves.
                        if (rg_nav_content.getChildAt(checkedId) != null) {
                            moveAnimation(checkedId);
                            mViewPager.setCurrentItem(checkedId);
                        }
                    }
                });

        // 页卡滑动监听
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (null != viewPagerOnPageChangeListener) {
                    viewPagerOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (null != viewPagerOnPageChangeListener) {
                    viewPagerOnPageChangeListener.onPageSelected(position);
                }
                for (int i = 0; i < rg_nav_content.getChildCount(); i++) {
                    View checkView = rg_nav_content.getChildAt(i);
                    // Only RadioButtons can match here, because separators have id -1; that is why
                    // the cast below holds.
                    if (position == checkView.getId()) {
                        // Clicking checks the button, which fires the check listener above and so
                        // moves the indicator and scrolls the strip.
                        checkView.performClick();
                        ((RadioButton)checkView).setTextColor(mContext.getResources()
                                .getColor(R.color.tab_head_info_checked));
                    } else if (checkView instanceof RadioButton){
                        ((RadioButton)checkView).setTextColor(mContext.getResources()
                                .getColor(R.color.tab_head_text_black_color));
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (null != viewPagerOnPageChangeListener) {
                    viewPagerOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * 导航栏动画
     */
    private void moveAnimation(int index) {
        // The target is index × (tab width + 1dp), one tab pitch per step. With 270 px tabs and 3
        // px per dp, index 2 lands at 546 px.
        TranslateAnimation animation = new TranslateAnimation(
                currentIndicatorLeft, indicatorWidth * index + DensityUtil.dip2px(mContext, 1)
                * index, 0, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(100);
        // The animation does not move the view's layout, so fillAfter keeps it drawn at the end.
        // currentIndicatorLeft then records that spot as the next animation's start.
        animation.setFillAfter(true);
        iv_nav_indicator.startAnimation(animation);
        currentIndicatorLeft = indicatorWidth * index + DensityUtil.dip2px(mContext, 1) * index;

        // This keeps the selected tab two tabs in from the left edge. For index 2 at 546 px and
        // 270 px tabs, the scroll is 546 − 540 = 6. Indexes 0 and 1 give −540, which
        // smoothScrollTo keeps within the scroll range, so the strip stays at 0.
        scrollX = (index <= 1 ? 0 : currentIndicatorLeft) - indicatorWidth * 2;
        // The scroll is deferred to a later main-thread pass; the runnable reads the shared
        // scrollX, so it uses the latest value set.
        post(runnable);

    }

    /****
     * 平滑滚动到目标位置的任务
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            smoothScrollTo(scrollX, 0);
        }
    };
    /**
     * Written by moveAnimation and read by the posted runnable.
     */
    private int scrollX;
    private RadioGroupOnCheckedChangeListener radioGroupOnCheckedChangeListener;
    private ViewPagerOnPageChangeListener viewPagerOnPageChangeListener;

    /***
     * 执行该方法以模拟选中的效果
     *
     * @param index
     *            当前选中按钮在RadioGroup中的Index
     */
    public void performLabelClick(final int index) {
        // Tab index is the child at 2 × index, which is checked against the child count
        // before the cast and click.
        if (rg_nav_content != null && rg_nav_content.getChildCount() > index * 2) {
            RadioButton rb = (RadioButton) rg_nav_content.getChildAt(index * 2);
            rb.performClick();
        }

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Skipped while the host Activity is finishing.
        if (!((Activity) mContext).isFinishing()) {
            if (view != null&&rightImage!=null&&leftImage!=null) {
                // If the content fits the screen, there is nothing to scroll, so both hints are
                // hidden.
                if (view.getWidth() <= windowWitdh) {
                    leftImage.setVisibility(View.GONE);
                    rightImage.setVisibility(View.GONE);
                } else {
                    // At the far left, only the right hint shows.
                    if (l == 0) {
                        leftImage.setVisibility(View.GONE);
                        rightImage.setVisibility(View.VISIBLE);
                    } else if (view.getWidth() - l == windowWitdh) {
                        leftImage.setVisibility(View.VISIBLE);
                        rightImage.setVisibility(View.GONE);
                    } else {
                        leftImage.setVisibility(View.VISIBLE);
                        rightImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 获取指示器的宽度
     *
     * @return 指示器的宽度
     */
    public int getIndicatorWidth() {
        // Pixel width of one tab; it stays 0 until setSomeParam runs.
        return indicatorWidth;
    }

    /****
     * ViewPage滑动监听
     *
     */
    public interface ViewPagerOnPageChangeListener {
        /**
         * This method will be invoked when the current page is scrolled, either
         * as part of a programmatically initiated smooth scroll or a user
         * initiated touch scroll.
         *
         * @param position
         *            Position index of the first page currently being
         *            displayed. Page position+1 will be visible if
         *            positionOffset is nonzero.
         * @param positionOffset
         *            Value from [0, 1) indicating the offset from the page at
         *            position.
         * @param positionOffsetPixels
         *            Value in pixels indicating the offset from position.
         */
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels);

        /**
         * This method will be invoked when a new page becomes selected.
         * Animation is not necessarily complete.
         *
         * @param position
         *            Position index of the new selected page.
         */
        public void onPageSelected(int position);

        /**
         * Called when the scroll state changes. Useful for discovering when the
         * user begins dragging, when the pager is automatically settling to the
         * current page, or when it is fully stopped/idle.
         *
         * @param state
         *            The new scroll state.
         * @see ViewPager#SCROLL_STATE_IDLE
         * @see ViewPager#SCROLL_STATE_DRAGGING
         * @see ViewPager#SCROLL_STATE_SETTLING
         */
        public void onPageScrollStateChanged(int state);
    }

    /***
     * RadioGroup滑动监听
     *
     */
    public interface RadioGroupOnCheckedChangeListener {
        /**
         * Called before the indicator moves and the page changes, with checkedId equal to the tab
         * index.
         */
        void onCheckedChanged(RadioGroup group, int checkedId);
    }

}
