package com.mellerex.sqwghapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 详情页ViewPager，可关闭左右滑动
 */
public class DetailInfoViewPager extends PictureViewPager {

    private boolean mCanScroll = true;

    public DetailInfoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScoll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mCanScroll && isEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mCanScroll && isEnabled() && super.onTouchEvent(ev);
    }
}
