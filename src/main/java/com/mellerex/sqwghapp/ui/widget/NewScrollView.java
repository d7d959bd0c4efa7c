/*
 * ScrollView that stops taking over touch events while more than one finger is down, so children
 * can handle multi-finger gestures such as pinching.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 扩展ScrollView,多指触摸时不拦截触摸事件
 */
public class NewScrollView extends ScrollView {
	public NewScrollView(Context context) {
		super(context);
	}

	public NewScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With two or more pointers the event always goes on to the child; single-finger events
		// get normal scroll interception.
		if (ev.getPointerCount() > 1)
			return false;
		return super.onInterceptTouchEvent(ev);
	}
}
