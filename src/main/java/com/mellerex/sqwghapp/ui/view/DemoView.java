/*
 * A ChartView subclass that gives default chart paddings in dp, converted to pixels for the
 * current screen density. One set is for bar and line charts, the other for pie charts. The
 * size-change hook only defers to ChartView.
 */
package com.mellerex.sqwghapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import org.xclcharts.common.DensityUtil;
import org.xclcharts.view.ChartView;

public class DemoView extends ChartView {

	public DemoView(Context context) {
		super(context);
	}
	
	public DemoView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
	
	public DemoView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
    
	/**
	 * A new array is built on each call, so the values follow the current context's density. At
	 * density 2, the values 40, 60, 20 and 40 dp come to about 80, 120, 40 and 80 px.
	 */
	protected int[] getBarLnDefaultSpadding()
	{
		//柱状图的默认间距，使用dp
		return new int[] {
				DensityUtil.dip2px(getContext(), 40),
				DensityUtil.dip2px(getContext(), 60),
				DensityUtil.dip2px(getContext(), 20), 
				DensityUtil.dip2px(getContext(), 40) };
	}
	
	protected int[] getPieDefaultSpadding() {
		return new int[] {
						DensityUtil.dip2px(getContext(), 20),
						DensityUtil.dip2px(getContext(), 65),
						DensityUtil.dip2px(getContext(), 20), 
						DensityUtil.dip2px(getContext(), 20) };
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{				
        super.onSizeChanged(w, h, oldw, oldh);       
	}
	
}
