/*
 * Draws a gauge with three colored partitions, nine tick labels and a pointer through an XCLCharts
 * GaugeChart. Every constructor runs initView, which, for the data constructor with type
 * analysis_event_finish, derives the pointer value from the list, then fills labels and partitions
 * and pushes them into the chart. onSizeChanged hands the view size to the chart and render draws
 * it, logging any exception. setAngle only stores a value; it reaches the chart on the next
 * chartRender call.
 */
package com.mellerex.sqwghapp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;

import com.mellerex.sqwghapp.entity.vo.AnalysisEventFinishListVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.chart.GaugeChart;
import org.xclcharts.view.GraphicalView;

public class GaugeChartView extends GraphicalView {
	private String TAG = "GaugeChart01View";

	private GaugeChart chart = new GaugeChart();
	
	//标签显示(分类轴：标签集合)
	private List<String> mLabels = new ArrayList<String>();
	
	//分区集合：每项为(角度, 颜色)
	private List<Pair> mPartitionSet = new ArrayList<Pair>();
	
	//指针当前角度
	private float mAngle = 0f;
	
	private String mType = "";
	
	/**
	 * Raw list; with type analysis_event_finish each element is cast to AnalysisEventFinishListVo,
	 * so any other element type throws ClassCastException.
	 */
	private List mList;

	public GaugeChartView(Context context) {
		super(context);
		initView();
	}
	
	public GaugeChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public GaugeChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public GaugeChartView(Context context, List mDataList, String type) {
		super(context);
		mList = mDataList;
		// List and type are set before initView because initView reads both; the other
		// constructors leave mType empty, so the angle stays 0.
		mType = type;
		initView();
	}
	
	private void initView(){
		if(!StringUtils.isEmpty(mType) && "analysis_event_finish".equals(mType)){
			if(mList != null && mList.size() > 0){
				double sumA = 0;
				double eSumA = 0;
				for(int i = 0; i < mList.size(); i++){
					AnalysisEventFinishListVo vo = (AnalysisEventFinishListVo) mList.get(i);
					sumA += vo.getaSumA();
					eSumA += vo.geteSumA();
				}
				// The value is the summed aSumA over the summed eSumA, times 100; totals of 30 and
				// 40 give 75.
				mAngle = (float) ((sumA / eSumA) * 100);
			}
		}
		// These append to the label and partition lists, so the lists hold one set only while
		// initView runs once per instance.
		chartLabels();
		chartDataSet();
		chartRender();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
	    super.onSizeChanged(w, h, oldw, oldh);
	    chart.setChartRange(w,h);
	}
	
	/**
	 * Only stores the angle; call chartRender afterwards to pass it to the chart.
	 */
	public void setAngle(float angle){
		mAngle = angle;
	}
	    
	/**
	 * 设置刻度、标签、分区及当前角度
	 */
    public void chartRender()
    {
		try {
			 //设定刻度间隔
			 chart.setTickSteps(8);
			 //设定图表刻度值间标签集合
			 chart.setCategories(mLabels);
			 chart.setPartition(mPartitionSet);	 
			 chart.setCurrentAngle(mAngle);			
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
     }
	    
         
    private void chartDataSet()
	{
    	// Partition sizes 45 + 90 + 45 add up to 180 degrees.
    	mPartitionSet.add(new Pair(45f, Color.rgb(0x49, 0xac, 0x48)));
		mPartitionSet.add(new Pair(90f, Color.rgb(0xf7, 0x9c, 0x1b)));
		mPartitionSet.add(new Pair(45f, Color.rgb(0xe0, 0x3e, 0x36)));
	}
     
    private void chartLabels()
    {
    	// Nine labels, one more than the tick step count of 8 set in chartRender; the blank
    	// entries leave those positions without text.
    	mLabels.add("0%");
    	mLabels.add("低");
    	mLabels.add("25%");
    	mLabels.add(" ");
    	mLabels.add("中");
    	mLabels.add(" ");
    	mLabels.add("75%");
    	mLabels.add("高");
    	mLabels.add("100%");
    }
    
    @Override
	public void render(Canvas canvas) {
		try{
			chart.render(canvas);
		} catch (Exception e){ 
			Log.e(TAG, e.toString());
		} 
	}

}
