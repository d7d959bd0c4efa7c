/*
 * Hosts two pages in an AntViewPager under two tab-like buttons and keeps the button colours in
 * step with the visible page. Page 0 is a YqImportmentListNewFragment, and page 1 is a
 * YqSegListFragment built with identityNum as its passport. Tab clicks select a page and recolour
 * the buttons directly, while swipes recolour them through onPageSelected. setPassport passes a
 * new value on to the page 1 list, which reloads with it.
 */
package com.mellerex.sqwghapp.ui.fragment.yqCheck;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.view.AntViewPager;

import java.util.ArrayList;
import java.util.List;

public class YqTravelRecordFragment extends BaseFragment {

    private static final String ARG_IDENTITYNUM = "identityNum";
    private static final String ARG_PARAM2 = "param2";
    private String identityNum;
    private String mParam2;

    private View llayout_travel;
    private TextView tv_travel;
    private View llayout_segment;
    private TextView tv_segment;
    private AntViewPager antviewpager;
    private AntPagerAdapter pagerAdapter;

    private List<Fragment> listFragment = new ArrayList<>();
    private YqSegListFragment segListFragment;

    public static YqTravelRecordFragment newInstance(String identityNum, String param2) {
        YqTravelRecordFragment fragment = new YqTravelRecordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IDENTITYNUM, identityNum);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to an empty string when the argument is absent or null.
            identityNum = getArguments().getString(ARG_IDENTITYNUM, "");
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        llayout_travel = findViewById(R.id.llayout_travel);
        llayout_segment = findViewById(R.id.llayout_segment);
        tv_travel = (TextView) findViewById(R.id.tv_travel);
        tv_segment = (TextView) findViewById(R.id.tv_segment);
        llayout_travel.setOnClickListener(onClickListener);
        llayout_segment.setOnClickListener(onClickListener);

        // The order of adding fixes the page indices: 0 is this list and 1 the segment list,
        // matching the setCurrentItem calls in onClickListener and the position test in
        // onPageSelected.
        listFragment.add(YqImportmentListNewFragment.newInstance());
        // Kept in a field so setPassport can reach the page 1 list later.
        segListFragment = YqSegListFragment.newInstance(identityNum);
        listFragment.add(segListFragment);

        antviewpager = (AntViewPager) findViewById(R.id.antviewpager);
        antviewpager.addOnPageChangeListener(onPageChangeListener);
        // The child fragment manager makes this fragment, not the activity, the owner of the
        // pages.
        pagerAdapter = new AntPagerAdapter(getChildFragmentManager());
        antviewpager.setAdapter(pagerAdapter);

        // Page 0 shows first, so the buttons start in the left-selected state.
        changeBtnState(true);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.llayout_travel:
                    changeBtnState(true);
                    // The colours change before the page does; onPageSelected then applies the
                    // same state again once the page actually changes.
                    antviewpager.setCurrentItem(0);
                    break;
                case R.id.llayout_segment:
                    changeBtnState(false);
                    antviewpager.setCurrentItem(1);
                    break;
            }
        }
    };

    public void setPassport(String passport){
        // Stays null until initViews runs, and before that the passport is dropped; the child also
        // needs its own view built, since its setPassport uses its refresh layout.
        if(segListFragment != null){
            segListFragment.setPassport(passport);
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            // Any position other than 0 counts as the right tab, which holds because there are
            // exactly two pages.
            if(position == 0){
                changeBtnState(true);
            }else {
                changeBtnState(false);
            }
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * The selected button gets a white background and black text, the other gets yq_tab_color with
     * blue_5D9CEC text; true means the travel button is the selected one.
     */
    private void changeBtnState(boolean isLeft){
        if(isLeft){
            llayout_travel.setBackgroundColor(getColor(R.color.white));
            tv_travel.setTextColor(getColor(R.color.black));
            llayout_segment.setBackgroundColor(getColor(R.color.yq_tab_color));
            tv_segment.setTextColor(getColor(R.color.blue_5D9CEC));
        }else {
            llayout_segment.setBackgroundColor(getColor(R.color.white));
            tv_segment.setTextColor(getColor(R.color.black));
            llayout_travel.setBackgroundColor(getColor(R.color.yq_tab_color));
            tv_travel.setTextColor(getColor(R.color.blue_5D9CEC));
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_yq_travel_record;
    }

    private class AntPagerAdapter extends FragmentPagerAdapter {

        public AntPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances from listFragment by index, so getItem and getCount
            // both depend on that list's order and size.
            return listFragment.get(position);
        }

        @Override
        public int getCount() {
            return listFragment.size();
        }
    }

    /**
     * Below API 23 the colour is read from the resources. mActivity must not be null here.
     */
    private int getColor(int colorId){
        // Context.getColor exists only from API 23, which Build.VERSION_CODES.M stands for.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            return mActivity.getColor(colorId);
        }else {
            return mActivity.getResources().getColor(colorId);
        }
    }
}
