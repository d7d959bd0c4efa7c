/*
 * Full-screen image gallery. The caller builds the intent with getCallingIntent, and onCreate
 * turns each URL into a PictureFragment page of a ViewPager opened at the given index. The title
 * shows the page number and the count. Without a bundle, or with an empty list, only the layout is
 * shown.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class PictureActivity extends BaseFragmentActivity {
    public static final String PIC_URL_LIST = "PIC_URL_LIST";
    public static final String POSITION = "POSITION";

    private ViewPager mVpPicture;

    private List<String> mPicUrlList;

    private List<Fragment> mPicFragmentList = new ArrayList<Fragment>();
    /** 当前位置 */
    private int mPosition;
    private FragmentViewPagerAdapter mAdapter;

    public static Intent getCallingIntent(Context context, List<String> url, int position) {
        Intent intent = new Intent(context, PictureActivity.class);
        Bundle data = new Bundle();
        // The list is cast to ArrayList, so callers must pass an ArrayList or this throws
        // ClassCastException.
        data.putStringArrayList(PIC_URL_LIST, (ArrayList<String>) url);
        data.putInt(POSITION, position);
        intent.putExtra("bundle", data);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        setTitle("图片预览");

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            return;
        }
        mPicUrlList = bundle.getStringArrayList(PIC_URL_LIST);
        mPosition = bundle.getInt(POSITION, 0);
        if (mPicUrlList == null || mPicUrlList.size() == 0) {
            return;
        }

        initView();
    }

    private void initView() {
        // Set here because the page listener is attached only after setCurrentItem; position 2 of
        // 5 reads (3/5).
        setTitle("图片预览" + "(" + (mPosition + 1) + "/" + mPicUrlList.size() + ")");
        mVpPicture = (ViewPager) findViewById(R.id.vp_picture);

        for (String picUrl : mPicUrlList) {
            mPicFragmentList.add(PictureFragment.newInstance(picUrl));
        }

        mAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mVpPicture, mPicFragmentList);
        mVpPicture.setAdapter(mAdapter);
        mVpPicture.setCurrentItem(mPosition);
        // Keeps every page but the current one alive offscreen, so no image is reloaded while
        // swiping; with a single picture the limit is 0.
        mVpPicture.setOffscreenPageLimit(mPicUrlList.size() - 1);
        mVpPicture.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position is the index of the first page on screen. During a backward drag from
                // index 2 the title already reads 2, while a forward drag changes it only once the
                // next page fills the screen.
                setTitle("图片预览" + "(" + (position + 1) + "/" + mPicUrlList.size() + ")");
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


}
