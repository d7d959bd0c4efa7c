/*
 * Pages endlessly through a fixed set of ImageViews. It reports Integer.MAX_VALUE pages and maps
 * each page position to an image by position modulo the list size. Because one ImageView serves
 * many positions, mShownPositions records the position that last attached each view.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

// 房屋图片的ViewPager适配器，循环显示图片
public class HousePicturePagerAdapter extends PagerAdapter {

	private ArrayList<ImageView> mImageList;

	// 记录每个共享图片View当前显示的位置
	private final HashMap<View, Integer> mShownPositions = new HashMap<>();

	public HousePicturePagerAdapter(Context context,
			ArrayList<ImageView> imageList) {
		mImageList = imageList;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example with 3 images: positions 1, 4 and 7 all map to index 1. The list must not be
		// empty, since the modulo would divide by zero.
		ViewGroup viewGroup = (ViewGroup) mImageList.get(position
				% mImageList.size()).getParent();
		// 防止同一个View不同Parent的错误
		if (viewGroup != null) {
			viewGroup.removeView(mImageList.get(position % mImageList.size()));
		}
		container.addView(mImageList.get(position % mImageList.size()));
		mShownPositions.put(mImageList.get(position % mImageList.size()), position);
		return mImageList.get(position % mImageList.size());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Detaches only if this position last attached the view, so destroying an old page cannot
		// pull off a view reused for a newer one.
		if (Integer.valueOf(position).equals(mShownPositions.get(object))) {
			mShownPositions.remove(object);
			container.removeView(mImageList.get(position % mImageList.size()));
		}
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
