/*
 * A GridView that is measured tall enough to show all of its rows instead of scrolling them inside
 * itself.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AddTagGridView extends GridView{

	public AddTagGridView(Context context) {
		super(context);
	}
	
	public AddTagGridView(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	
	public AddTagGridView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so MAX_VALUE >> 2 is the largest size it
		// can hold; with AT_MOST every row gets measured.
		int expandSpec =MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
