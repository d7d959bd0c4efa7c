package com.mellerex.sqwghapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;

public class AntViewPager extends DetailInfoViewPager {

    public AntViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
