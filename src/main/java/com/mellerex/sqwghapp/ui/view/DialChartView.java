/*
 * Draws a 180-degree dial gauge with a triangular pointer by configuring an XCLCharts DialChart
 * and handing drawing to it. Every constructor builds the dial through chartRender180,
 * onSizeChanged gives the chart the view size as its plot range, and render draws it on the
 * canvas. setCurrentStatus stores a new pointer fraction, clears the chart and rebuilds it so the
 * new value shows. Exceptions from building and drawing are logged, not thrown.
 */
package com.mellerex.sqwghapp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.chart.DialChart;
import org.xclcharts.common.MathHelper;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.GraphicalView;

public class DialChartView extends GraphicalView {
	private String TAG = "DialChartView";
	private DialChart chart180 = new DialChart();
	
	/**
	 * Pointer position as a fraction from 0 to 1; it starts at 0.9, so a fresh dial points at 90%
	 * of its sweep.
	 */
	private float mPercentage = 0.9f;
	
	public DialChartView(Context context) {
		super(context);
		initView();
	}
	
	public DialChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public DialChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView(){
		chartRender180();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The chart range follows the view size, so each later draw uses the current width and
		// height.
		chart180.setChartRange(w,h);
	}
		
	/**
	 * 180°表盘
	 */
	public void chartRender180(){			
		try 
		{
			//设定总角度为180°
			chart180.setTotalAngle(180);
			
			//设定起始角度为180°
			chart180.setStartAngle(180);
			
			//自定指针范围 (0-1) 0%~100%
			chart180.getPointer().setPercentage(mPercentage);
						
			//指针的类型 
			chart180.getPointer().setPointerStyle(XEnum.PointerStyle.TRIANGLE);
			
			//设置指针的长度和宽度 
			chart180.getPointer().setLength(0.65f, 0.2f);		
						
			//外圈环axis
			List<Float> ringLongData = new ArrayList<Float>();
			
			// Each of the four outer ring segments gets a quarter of the ring, 1 / 4 = 0.25, so
			// the four entries add up to 1.
			float dt = (float)MathHelper.getInstance().div(1,4);
			ringLongData.add(dt);
			ringLongData.add(dt);  
			ringLongData.add(dt);
			ringLongData.add(dt);
			
		    // Colors pair with the segment lengths by index, so this list also needs four entries.
		    List<Integer> lineRingColors = new ArrayList<Integer>();
		    
		    lineRingColors.add(Color.rgb(0xf2, 0x6e, 0x83));  
		    lineRingColors.add(Color.rgb(0xee, 0xcc, 0x47));
		    lineRingColors.add(Color.rgb(0xee, 0xcc, 0x47));
		    lineRingColors.add(Color.rgb(0x2a, 0xe7, 0xfa));
		         
		    chart180.addStrokeRingAxis(0.75f, 0.60f,ringLongData, lineRingColors);
			chart180.getPlotAxis().get(0).getFillAxisPaint().setColor(Color.rgb(28, 129, 243)); 
			
			Paint hPaint = new Paint();
			hPaint.setColor(Color.WHITE);
			hPaint.setTextAlign(Paint.Align.CENTER);
			hPaint.setTextSize(22);
			hPaint.setAntiAlias(true);
			chart180.getPlotAttrInfo().addAttributeInfo(XEnum.Location.BOTTOM,
					"180度仪表盘", 0.5f, hPaint);
		} catch (Exception e) {
			// A failure here leaves the dial only partly set up; the exception is logged and
			// construction goes on.
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * 设置当前数据的百分比 
	 */
	public void setCurrentStatus(float percentage){
		mPercentage = percentage;
		// The chart is cleared and built again from scratch; chartRender180 already applies
		// mPercentage, and the call below sets it once more.
		chart180.clearAll();
		
		addPointer();
		chartRender180();
		
		//自定指针范围 (0-1) 0%~100%
		chart180.getPointer().setPercentage(mPercentage);
	}
	
	@Override
	public void render(Canvas canvas) {
		try{
			// Exceptions during drawing are logged, so a failed draw does not escape render.
			chart180.render(canvas);
		} catch (Exception e){ 
			Log.e(TAG, e.toString());
		} 
	}
	
	/**
	 * Has no body, so its call in setCurrentStatus has no effect.
	 */
	public void addPointer() {
	}
	
}
