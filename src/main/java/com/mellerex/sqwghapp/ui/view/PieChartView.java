/*
 * Draws an animated pie chart of percentage shares from a list of analysis records, with one set
 * of slices chosen by a type string. Each constructor stores the list and type, then initView
 * builds the slices into chartData, styles the chart and starts a background thread. That thread
 * reveals the slices one at a time and, after the last one, turns on the legend and click
 * handling. A touch released over a slice then selects it, draws a focus arc and shows a tooltip.
 * chartData is filled once at construction and then read by both the animation thread and the
 * touch handler.
 */
package com.mellerex.sqwghapp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.mellerex.sqwghapp.entity.vo.AnalysisBuildingListVo;
import com.mellerex.sqwghapp.entity.vo.AnalysisEventOrgAreaListVo;
import com.mellerex.sqwghapp.entity.vo.AnalysisEventTypeListVo;
import com.mellerex.sqwghapp.entity.vo.AnalysisHouseListVo;
import com.mellerex.sqwghapp.entity.vo.AnalysisImpCtrlPopuListVo;
import com.mellerex.sqwghapp.entity.vo.AnalysisImpSerPopuListVo;
import com.mellerex.sqwghapp.entity.vo.AnalysisPopuListVo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.PieChart;
import org.xclcharts.chart.PieData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.common.MathHelper;
import org.xclcharts.event.click.ArcPosition;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.plot.PlotLegend;

/**
 * 饼分析图
 */
public class PieChartView extends DemoView implements Runnable{
    private String TAG = "PieChart02View";
    private PieChart chart = new PieChart();
    
    /**
     * Full slice list in display order; a slice's index here is the data ID that a click record
     * uses to find it.
     */
    private LinkedList<PieData> chartData = new LinkedList<PieData>();
    
    /**
     * Paint handed to the chart tooltip; triggerClick sets its colour to red before adding each
     * tip.
     */
    Paint mPaintToolTip = new Paint(Paint.ANTI_ALIAS_FLAG);
    //数值格式化
    DecimalFormat df = new DecimalFormat("######0.00"); 
  /**
   * Holds elements of whichever record class matches mType; chartDataSet casts every element to
   * that class.
   */
  private List<Object> mDateList=new ArrayList<Object>();
  private String mType;
  /**
   * Five slice colours: most branches use fixed indexes, while the event-type branch cycles
   * through them with a modulo.
   */
  private int colors[] = new int[] 
		  {
        Color.rgb(46, 199, 201),
        Color.rgb(182, 162, 222),
        Color.rgb(90, 177, 239),
        Color.rgb(255, 185, 128),
        Color.rgb(216, 122, 128)};
    
  /**
   * Each constructor sets the list and type before initView, because chartDataSet reads both
   * fields.
   */
  public PieChartView(Context context, AttributeSet attrs, int defStyle,List mDateList,String type) {
    super(context, attrs, defStyle);
    this.mDateList=mDateList;
    this.mType=type;
    initView();
  }

  

  public PieChartView(Context context, AttributeSet attrs,List mDateList,String type) {
        super(context, attrs);
        this.mDateList=mDateList;
        this.mType=type;
        initView();
    }
  
  public PieChartView(Context context,List mDateList,String type) {
      super(context);
      this.mDateList=mDateList;
      this.mType=type;
        initView();

    }
  
  /**
   * Slices are built before the animation thread starts, because chartAnimation reads
   * chartData.size() once at its start and indexes into the list.
   */
  private void initView(){            
        chartDataSet();
        chartRender();    
        //綁定手势滑动事件
         this.bindTouch(this,chart);
         new Thread(this).start();
  }

  @Override
protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Keeps the chart's drawing range equal to the view's current pixel size.
    chart.setChartRange(w,h);
}
    
  /**
   * Sets broken-line slice labels, padding and display options; any exception is logged and the
   * chart keeps its defaults.
   */
  private void chartRender()
    {
        try 
        {           
            chart.setLabelStyle(XEnum.SliceLabelStyle.BROKENLINE);
            chart.getLabelBrokenLine().setLinePointStyle(XEnum.LabelLinePoint.END);
            chart.syncLabelColor();
            chart.syncLabelPointColor();
            
            //如采要自定义缩进的话
            int [] ltrb=new int[4];
            // Padding converts density-independent units to pixels: 60 left, 65 top, 60 right, 50
            // bottom.
            ltrb[0]=DensityUtil.dip2px(getContext(), 60);
            ltrb[1]=DensityUtil.dip2px(getContext(), 65);
            ltrb[2]=DensityUtil.dip2px(getContext(), 60);
            ltrb[3]=DensityUtil.dip2px(getContext(), 50);

            
            //设置绘图区默认缩进px值 
            chart.setPadding(ltrb[0],ltrb[1],ltrb[2],ltrb[3]);
            //去掉饼图渐变色
            chart.hideGradient();
            
            //将拖拽关闭
            chart.disablePanMode();
        } catch (Exception e) 
        {
            Log.e(TAG,e.toString());
        }   
    }         
    
  /**
   * Each branch runs only when mType matches and the list is non-empty, so an unknown type or an
   * empty list leaves chartData empty. A branch sums each category over all records, then divides
   * by the grand total times 100. For example, building totals of 30, 10 and 60 give slices of 30,
   * 10 and 60 percent.
   */
  private void chartDataSet() {
	  //面积分布饼状图
      if ("analysis_building".equals(mType)&&mDateList.size() > 0) {  
    	  double mingyeSum = 0.00;
    	  double nongyeSum = 0.00;
    	  double gongyeSum = 0.00;
          for(int i=0;i<mDateList.size();i++){    
        	  AnalysisBuildingListVo vo= (AnalysisBuildingListVo) mDateList.get(i);      
        	  mingyeSum+=vo.getMingye();
        	  nongyeSum+=vo.getNongye();
        	  gongyeSum+=vo.getGongye();
          }    
          double sum=mingyeSum+nongyeSum+gongyeSum;
          // All slices in this method use the same text for key and label, plus a black
          // broken-line label.
          PieData pdMingye = new PieData("民用用地", "民用用地", (mingyeSum/sum*100), colors[0]);
          pdMingye.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE,Color.BLACK);
          chartData.add(pdMingye);
          PieData pdNongye = new PieData("农业用地", "农业用地", (nongyeSum/sum*100), colors[1]);
          pdNongye.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE,Color.BLACK);
          chartData.add(pdNongye);
          PieData pdGongye= new PieData("工业用地", "工业用地", (gongyeSum/sum*100), colors[2]);
          pdGongye.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE,Color.BLACK);
          chartData.add(pdGongye);
          
      }
      //房屋分布饼状图
      if ("analysis_house".equals(mType)&&mDateList.size() > 0) {   
    	  double housing = 0.00;
    	  double faceOfShore = 0.00;
    	  double factory = 0.00;
    	  double officialHouse = 0.00;
    	  double synthesizeHouse = 0.00;
    	  double commercialHouse = 0.00;
          for(int i=0;i<mDateList.size();i++){    
        	  AnalysisHouseListVo vo= (AnalysisHouseListVo) mDateList.get(i);      
        	  housing+=vo.getHousing();
        	  faceOfShore+=vo.getFaceOfShore();
        	  factory+=vo.getFactory();
        	  officialHouse+=vo.getOfficialHouse();
        	  synthesizeHouse+=vo.getSynthesizeHouse();
        	  commercialHouse+=vo.getCommercialHouse();
          }    
          double sum=housing+faceOfShore+factory+officialHouse+synthesizeHouse+commercialHouse;
          // Six slices share three colours, so office, mixed-use and commercial buildings reuse
          // the colours of the first three slices.
          PieData pdHousing = new PieData("住宅", "住宅", (housing/sum*100), colors[0]);
          pdHousing.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE,Color.BLACK);
          chartData.add(pdHousing);
          PieData pdFaceOfShore = new PieData("门面", "门面", (faceOfShore/sum*100), colors[1]);
          pdFaceOfShore.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE,Color.BLACK);
          chartData.add(pdFaceOfShore);
          PieData pdFactory= new PieData("厂房", "厂房", (factory/sum*100), colors[2]);
          pdFactory.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE,Color.BLACK);
          chartData.add(pdFactory);
          PieData pdOfficialHouse = new PieData("办公楼", "办公楼", (officialHouse/sum*100), colors[0]);
          pdOfficialHouse.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE,Color.BLACK);
          chartData.add(pdOfficialHouse);
          PieData pdSynthesizeHouse = new PieData("综合楼", "综合楼", (synthesizeHouse/sum*100), colors[1]);
          pdSynthesizeHouse.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE,Color.BLACK);
          chartData.add(pdSynthesizeHouse);
          PieData pdCommercialHouse= new PieData("商业楼", "商业楼", (commercialHouse/sum*100), colors[2]);
          pdCommercialHouse.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE,Color.BLACK);
          chartData.add(pdCommercialHouse);
          
      }
      
    //人口分布饼状图
      if ("analysis_person".equals(mType)&&mDateList.size() > 0) {   
    	  double migrant = 0.00;
    	  double resident = 0.00;
          for(int i=0;i<mDateList.size();i++){    
        	  AnalysisPopuListVo vo= (AnalysisPopuListVo) mDateList.get(i);      
        	  migrant+=vo.getMigrant();
        	  resident+=vo.getResident();
        	  
          }    
          double sum=migrant+resident;
          PieData pdMigrant = new PieData("流动人口", "流动人口", (migrant/sum*100), colors[0]);
          pdMigrant.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE,Color.BLACK);
          chartData.add(pdMigrant);
          PieData pdResident = new PieData("常住人口", "常住人口", (resident/sum*100), colors[1]);
          pdResident.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE,Color.BLACK);
          chartData.add(pdResident);
          
      }
      //事件类型饼状图
      if ("analysis_event_type".equals(mType)&&mDateList.size() > 0) {   
    	  // The first pass keeps every record and totals their counts; the second pass makes one
    	  // slice per record, so the slice count follows the list length.
    	  List list = new ArrayList();//用于存放所有事件类型
          double sum=0.00;
          for(int i=0;i<mDateList.size();i++){    
        	  AnalysisEventTypeListVo vo= (AnalysisEventTypeListVo) mDateList.get(i);      
        	  list.add(vo);
        	  sum+=vo.getSum();
          }    
        //循环存放到饼状图
          for(int i=0;i<list.size();i++){ 
        	  String value=((AnalysisEventTypeListVo) list.get(i)).getValue();
        	  int z=((AnalysisEventTypeListVo) list.get(i)).getSum();
              // sum is a double, so the int count is divided in floating point; a count of 3 out
              // of 12 gives 25.0 rather than 0.
              PieData pdZHEN = new PieData(value, value, z/sum*100, colors[i%colors.length]);
              pdZHEN.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE,Color.BLACK);
              chartData.add(pdZHEN);
          }  
     }
      
      
      //重点管控人员饼状图
      if ("analysis_importment_ctrl_person".equals(mType)&&mDateList.size() > 0) {   
    	  double released = 0.00;
    	  double cult = 0.00;
    	  double correct = 0.00;
    	  double drug = 0.00;
          for(int i=0;i<mDateList.size();i++){    
        	  AnalysisImpCtrlPopuListVo vo= (AnalysisImpCtrlPopuListVo) mDateList.get(i);      
        	  released+=vo.getReleased();
        	  cult+=vo.getCult();
        	  correct+=vo.getCorrect();
        	  drug+=vo.getDrug();
          }    
          double sum=released+cult+correct+drug;
          PieData pdReleased = new PieData("刑释解教人员", "刑释解教人员", (released/sum*100), colors[0]);
          pdReleased.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE,Color.BLACK);
          chartData.add(pdReleased);
          PieData pdCult = new PieData("邪教人员", "邪教人员", (cult/sum*100), colors[1]);
          pdCult.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE,Color.BLACK);
          chartData.add(pdCult);
          PieData pdCorrect= new PieData("矫正人员", "矫正人员", (correct/sum*100), colors[2]);
          pdCorrect.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE,Color.BLACK);
          chartData.add(pdCorrect);
          // This branch uses four colours, up to colors[3].
          PieData pdDrug= new PieData("吸毒人员", "吸毒人员", (drug/sum*100), colors[3]);
      
          pdDrug.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE,Color.BLACK);
          chartData.add(pdDrug);
      }
      
      //重点帮扶人员饼状图
      if ("analysis_importment_service_person".equals(mType)&&mDateList.size() > 0) {   
    	  double low = 0.00;
    	  double elderly = 0.00;
    	  double disabled = 0.00;
          for(int i=0;i<mDateList.size();i++){    
        	  AnalysisImpSerPopuListVo vo= (AnalysisImpSerPopuListVo) mDateList.get(i);      
        	  low+=vo.getLow();
        	  elderly+=vo.getElderly();
        	  disabled+=vo.getDisabled();
          }    
          double sum=low+elderly+disabled;
          PieData pdLow = new PieData("低收低保者", "低收低保者", (low/sum*100), colors[0]);
          pdLow.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE,Color.BLACK);
          chartData.add(pdLow);
          PieData pdElderly = new PieData("老年人", "老年人", (elderly/sum*100), colors[1]);
          pdElderly.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE,Color.BLACK);
          chartData.add(pdElderly);
          PieData   pdDisabled= new PieData("残疾人", "残疾人", (disabled/sum*100), colors[2]);
          pdDisabled.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE,Color.BLACK);
          chartData.add(pdDisabled);
      }
      
      
      //事件接收来源饼状图
      if ("analysis_event_org".equals(mType)&&mDateList.size() > 0) {   
    	  double sq = 0.00;
    	  double wg = 0.00;
    	  double jd = 0.00;
    	  double qx = 0.00;
          for(int i=0;i<mDateList.size();i++){    
        	  AnalysisEventOrgAreaListVo vo= (AnalysisEventOrgAreaListVo) mDateList.get(i); 
        	  jd+=vo.getJd();
        	  qx+=vo.getQx();
        	  sq+=vo.getSq();
        	  wg+=vo.getWg();
          }    
          double sum=jd+qx+sq+wg;
          // Slices are added as street, district/county, community and grid, which is not the
          // order in which the loop above accumulates them.
          PieData pdJd = new PieData("街道", "街道", (jd/sum*100), colors[0]);
          pdJd.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE,Color.BLACK);
          chartData.add(pdJd);
          PieData pdQx = new PieData("区县", "区县", (qx/sum*100), colors[1]);
          pdQx.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE,Color.BLACK);
          chartData.add(pdQx);
          PieData   pdSq= new PieData("社区", "社区", (sq/sum*100), colors[2]);
          pdSq.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE,Color.BLACK);
          chartData.add(pdSq);
          PieData   pdWg= new PieData("网格", "网格", (wg/sum*100), colors[3]);
          pdWg.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE,Color.BLACK);
          chartData.add(pdWg);
      }
  } 
    
  /**
   * Any exception thrown while drawing is logged and swallowed, so a failed frame leaves the
   * canvas without the chart.
   */
  @Override
  public void render(Canvas canvas) {        
        try{
            chart.render(canvas);
        } catch (Exception e){
            Log.e(TAG, e.toString());
        }
  }
    
  @Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Returning true keeps this view receiving the gesture, so the ACTION_UP that triggers a
		// click is delivered.
		super.onTouchEvent(event);
		
		if(event.getAction() == MotionEvent.ACTION_UP) 
		{
			 triggerClick(event.getX(),event.getY());
		}		
		return true;
	}
	
 /**
  * Does nothing until the animation has switched on item-click listening, or when the touch point
  * falls outside every slice.
  */
 private void triggerClick(float x,float y)
 {
		//取得点中的目标项
	 if(!chart.getListenItemClickStatus()) return;
	 ArcPosition record =  chart.getPositionRecord(x, y);
	 if(null == record) return;
	 
	 PieData pData = chartData.get(record.getDataID());
	 
	 // Clears the selection on every other slice and sets it on the touched one. If the touched
	 // slice is already selected, the loop stops there, so that slice stays selected and any
	 // slices after it keep their current state.
	 for(int i=0;i<chartData.size();i++)
	 {
		 PieData _pData =  chartData.get(i);
		 if(i== record.getDataID()) 
		 {
			 if( _pData.getSelected()) 
			 {
				 break;
			 }
			 _pData.setSelected(true);
		 }
		 else
		 {
			 _pData.setSelected(false);		 
		 }
	 }
	//显示选中区块的焦点弧
	chart.showFocusArc(record,pData.getSelected());
	
	//设定焦点画笔
	 chart.getFocusPaint().setStyle(Paint.Style.STROKE);
	 // The focus paint is reconfigured on every click: a 5-pixel green stroke at alpha 100.
	 chart.getFocusPaint().setStrokeWidth(5);
	 chart.getFocusPaint().setColor(Color.GREEN);
	 chart.getFocusPaint().setAlpha(100);
	 
	 //tips			
	 mPaintToolTip.setColor(Color.RED);
	 
	 // The tooltip is placed at the touch point and shows the touched slice's key and label.
	 chart.getToolTip().setCurrentXY(x,y);
	 chart.getToolTip().addToolTip(" key:"+pData.getKey()+" Label:" + pData.getLabel(),mPaintToolTip);
	 
	 
	 // Redraws so the new selection, focus arc and tooltip appear.
	 this.refreshChart();
	}
    
    
    public void run()
    {
        try 
        {
            chartAnimation();
        } catch (Exception e) 
        {
            // Any exception ends the thread after setting its interrupt flag.
            Thread.currentThread().interrupt();
        }
    }
    
    /**
     * Runs on the background thread. At step i, after a 150 ms pause, it shows slices 0..i plus a
     * filler slice for the rest of the circle. With slices of 50, 30 and 20, the steps show 50
     * with a filler of 50, then 50 and 30 with 20, then all three with 0.
     */
    private void chartAnimation()
    {
        try 
        {
            
            int length = chartData.size();
            for(int i=0;i<length;i++)
            {
                //休眠
                Thread.sleep(150);
                List<PieData> animationData = new ArrayList<PieData>();
                
                float angSum=0;
                //循环加载饼图数据队列
                for(int j=0;j<=i;j++)
                {
                    animationData.add(chartData.get(j));                        
                    // Percentages are added through MathHelper, and the running total sets the
                    // size of the filler slice.
                    angSum = (float) MathHelper.getInstance().add(angSum, chartData.get(j).getPercentage());
                }    
                //需要补上一不分空缺的饼图区域
                animationData.add(new PieData("","",MathHelper.getInstance().sub(100, angSum),Color.argb(1, 0, 0, 0)));
                chart.setDataSource(animationData);
                // Click listening, the focus display and the legend are turned on only after the
                // last slice is shown, so touches during the animation are ignored.
                if(length-1 == i)
                {
                    //加载图例说明
                    chart.ActiveListenItemClick();//激活点击监听
                    chart.showClikedFocus();//显示选中区块
                    //将拖拽关闭
                    chart.disablePanMode();
                    PlotLegend legend = chart.getPlotLegend();              
                    legend.show();
                    legend.setType(XEnum.LegendType.COLUMN);
                    legend.setHorizontalAlign(XEnum.HorizontalAlign.LEFT);
                    legend.setVerticalAlign(XEnum.VerticalAlign.MIDDLE);
                    legend.showBox();              
                }      
                // postInvalidate is used because this code runs off the UI thread; each step
                // schedules a redraw through render.
                postInvalidate();
            }
        }
        catch( Exception e)
        {
            // An interrupted sleep or any other failure ends the animation where it is and sets
            // the interrupt flag.
            Thread.currentThread().interrupt();
        }
    }
}
