/*
 * Changes the speed of ViewPager page changes by putting this Scroller in place of the pager's own
 * scroller. Both startScroll overloads replace whatever duration they are given with
 * mScrollDuration, so every animated page change lasts that long. initViewPagerScroll does the
 * swap through reflection on the pager's private mScroller field.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * Viewpager的滑动持续时间Scroller
 */
public class ViewPagerScroller extends Scroller {

	/**
	 * Duration in milliseconds that every scroll uses, 2000 by default. A change made through
	 * setScrollDuration applies from the next startScroll call.
	 */
	private int mScrollDuration = 2000;// 滑动持续时间

	/**
	 * 设置滑动持续时间
	 */
	public void setScrollDuration(int duration) {
		this.mScrollDuration = duration;
	}

	public ViewPagerScroller(Context context) {
		super(context);
	}

	public ViewPagerScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public ViewPagerScroller(Context context, Interpolator interpolator,
							 boolean flywheel) {
		super(context, interpolator, flywheel);
	}

	/**
	 * The duration ViewPager computes is discarded, so a swipe that ViewPager would animate
	 * quickly still takes mScrollDuration.
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	/**
	 * This must be called once per pager for the custom duration to apply. If the reflective
	 * lookup or assignment throws, the exception is printed and the pager keeps its own scroller.
	 */
	public void initViewPagerScroll(ViewPager viewPager) {
		try {
			Field mField;
			mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			mField.set(viewPager, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
