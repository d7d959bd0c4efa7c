package com.mellerex.sqwghapp.adapter;

import android.view.View;

import com.mellerex.uiwidget.adapter.ESPagerAdapter;

import java.util.List;

/**
 * 首页功能菜单分页适配器
 */
public class FunctionPotSelAdapter extends ESPagerAdapter {

    public FunctionPotSelAdapter(List<View> views) {
        super(views);
    }
}
