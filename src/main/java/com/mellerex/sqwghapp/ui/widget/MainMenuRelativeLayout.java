/*
 * A RelativeLayout that always lays itself out as a square whose side is the width it is given.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 自定义宫格的RelativeLayout，宽高相等
 */
public class MainMenuRelativeLayout extends RelativeLayout {

	public MainMenuRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MainMenuRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainMenuRelativeLayout(Context context) {
		super(context);
	}

	@Override
    protected void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec)
    {
        // getDefaultSize returns the spec's size for AT_MOST and EXACTLY, and 0 when the spec is
        // UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        //高度和宽度一样
        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                childWidthSize, MeasureSpec.EXACTLY);
        // Both specs are now EXACTLY the width, so a 240px-wide cell is measured, with its
        // children, as 240 by 240.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
