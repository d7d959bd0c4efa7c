package com.mellerex.sqwghapp.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class TaskRecordViewPagerAdapter extends FragmentViewPagerAdapter {

    public TaskRecordViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
