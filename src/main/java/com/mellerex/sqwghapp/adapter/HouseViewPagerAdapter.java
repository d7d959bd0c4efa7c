package com.mellerex.sqwghapp.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class HouseViewPagerAdapter extends FragmentViewPagerAdapter {

    public HouseViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
