/*
 * Pages through a caller-supplied list of ImageViews in a ViewPager, with each ImageView also
 * serving as its own page key. instantiateItem detaches an image from any earlier parent before
 * adding it to the container, because a View can have only one parent. destroyItem removes the
 * image from the container again.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class DetailPicturePagerAdapter extends PagerAdapter {
    private ArrayList<ImageView> mImageList;

    public DetailPicturePagerAdapter(Context context, ArrayList<ImageView> imageList) {
        mImageList = imageList;
    }

    @Override
    public int getCount() {
        // A null list reports zero pages.
        if (mImageList == null)
            return 0;
        else
            return mImageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the ImageView itself, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position is wrapped by the list size; with 5 images, position 7 maps to index 2.
        position %= mImageList.size();
        ViewGroup parent = (ViewGroup) mImageList.get(position).getParent();
        if (parent != null) {
            parent.removeView(mImageList.get(position));
        }
        container.addView(mImageList.get(position));
        return mImageList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        position %= mImageList.size();
        container.removeView(mImageList.get(position));
    }

}
