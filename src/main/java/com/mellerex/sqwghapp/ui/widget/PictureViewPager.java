/*
 * ViewPager that adds only the two-argument constructor, the one inflation from XML layouts uses.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class PictureViewPager extends ViewPager {

    public PictureViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
