package com.mellerex.sqwghapp.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Fragment列表的ViewPager适配器，可带页签标题
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private List<String> mTitles;
    private FragmentManager mFm;
    private ViewPager mViewPager;

    public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    public FragmentViewPagerAdapter(FragmentManager fm, ViewPager viewPager, List<Fragment> fragments) {
        this(fm, fragments);
        mFm = fm;
        mViewPager = viewPager;
    }

    public FragmentViewPagerAdapter(FragmentManager fm, ViewPager viewPager, List<Fragment> fragments, List<String> titles) {
        this(fm, viewPager, fragments);
        mTitles = titles;
    }

    /** Given its pager, pages are added without a container and their views put into the pager, which may sit in a dialog. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mViewPager == null) {
            return super.instantiateItem(container, position);
        }
        Fragment f = getItem(position);
        if (!f.isAdded()) {
            mFm.beginTransaction().add(f, null).commitNowAllowingStateLoss();
        }
        if (f.getView().getParent() == null) {
            container.addView(f.getView());
        }
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mViewPager == null) {
            super.destroyItem(container, position, object);
        } else {
            container.removeView(((Fragment) object).getView());
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles != null && position < mTitles.size() ? mTitles.get(position) : null;
    }
}
