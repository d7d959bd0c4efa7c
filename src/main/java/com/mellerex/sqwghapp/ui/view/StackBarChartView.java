package com.mellerex.sqwghapp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.mellerex.sqwghapp.entity.vo.AnalysisBuildingListVo;
import com.mellerex.sqwghapp.entity.vo.AnalysisEventFinishListVo;
import com.mellerex.sqwghapp.entity.vo.AnalysisEventOrgAreaListVo;
import com.mellerex.sqwghapp.entity.vo.AnalysisEventTypeListVo;
import com.mellerex.sqwghapp.entity.vo.AnalysisHouseListVo;
import com.mellerex.sqwghapp.entity.vo.AnalysisImpCtrlPopuListVo;
import com.mellerex.sqwghapp.entity.vo.AnalysisImpSerPopuListVo;
import com.mellerex.sqwghapp.entity.vo.AnalysisPopuListVo;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.common.DensityUtil;

/**
 * 堆叠柱状分析图：每条数据一根柱，柱内按分类堆叠，顶部为图例
 */
public class StackBarChartView extends DemoView {

    private int colors[] = new int[]{Color.rgb(46, 199, 201), Color.rgb(182, 162, 222), Color.rgb(90, 177, 239),
            Color.rgb(255, 185, 128), Color.rgb(216, 122, 128), Color.rgb(120, 200, 120)};
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] mSeries = new String[0];
    private List<String> mLabels = new ArrayList<String>();
    private List<double[]> mValues = new ArrayList<double[]>();

    public StackBarChartView(Context context, List dataList, String type) {
        super(context);
        chartDataSet(dataList == null ? new ArrayList() : dataList, type);
    }

    private void add(String label, double... values) {
        mLabels.add(label == null ? "" : label);
        mValues.add(values);
    }

    private void chartDataSet(List list, String type) {
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            String index = String.valueOf(i + 1);
            if ("analysis_building".equals(type)) {
                mSeries = new String[]{"民用用地", "农业用地", "工业用地"};
                AnalysisBuildingListVo vo = (AnalysisBuildingListVo) o;
                add(vo.getName(), vo.getMingye(), vo.getNongye(), vo.getGongye());
            } else if ("analysis_house".equals(type)) {
                mSeries = new String[]{"住宅", "门面", "厂房", "办公楼", "综合楼", "商业楼"};
                AnalysisHouseListVo vo = (AnalysisHouseListVo) o;
                add(vo.getName(), vo.getHousing(), vo.getFaceOfShore(), vo.getFactory(), vo.getOfficialHouse(),
                        vo.getSynthesizeHouse(), vo.getCommercialHouse());
            } else if ("analysis_person".equals(type)) {
                mSeries = new String[]{"流动人口", "常住人口"};
                AnalysisPopuListVo vo = (AnalysisPopuListVo) o;
                add(vo.getName(), vo.getMigrant(), vo.getResident());
            } else if ("eventTypeGrid".equals(type)) {
                mSeries = new String[]{"事件数"};
                AnalysisEventTypeListVo vo = (AnalysisEventTypeListVo) o;
                add(vo.getValue(), vo.getSum());
            } else if ("analysis_importment_ctrl_person".equals(type)) {
                mSeries = new String[]{"刑释解教人员", "邪教人员", "矫正人员", "吸毒人员"};
                AnalysisImpCtrlPopuListVo vo = (AnalysisImpCtrlPopuListVo) o;
                add(vo.getName(), vo.getReleased(), vo.getCult(), vo.getCorrect(), vo.getDrug());
            } else if ("analysis_importment_service_person".equals(type)) {
                mSeries = new String[]{"低收低保者", "老年人", "残疾人"};
                AnalysisImpSerPopuListVo vo = (AnalysisImpSerPopuListVo) o;
                add(index, vo.getLow(), vo.getElderly(), vo.getDisabled());
            } else if ("analysis_event_finish".equals(type)) {
                mSeries = new String[]{"当场结案", "其他"};
                AnalysisEventFinishListVo vo = (AnalysisEventFinishListVo) o;
                add(vo.getName(), vo.getaSumA(), Math.max(0, vo.geteSumA() - vo.getaSumA()));
            } else if ("eventOrg".equals(type)) {
                mSeries = new String[]{"街道", "区县", "社区", "网格"};
                AnalysisEventOrgAreaListVo vo = (AnalysisEventOrgAreaListVo) o;
                add(index, vo.getJd(), vo.getQx(), vo.getSq(), vo.getWg());
            }
        }
    }

    @Override
    public void render(Canvas canvas) {
        int left = DensityUtil.dip2px(getContext(), 40), top = DensityUtil.dip2px(getContext(), 40);
        int right = getWidth() - DensityUtil.dip2px(getContext(), 15), bottom = getHeight() - DensityUtil.dip2px(getContext(), 40);
        float textSize = DensityUtil.dip2px(getContext(), 10);
        mPaint.setTextSize(textSize);
        float x = left;
        for (int s = 0; s < mSeries.length; s++) {
            mPaint.setColor(colors[s % colors.length]);
            canvas.drawRect(x, textSize, x + textSize, textSize * 2, mPaint);
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(mSeries[s], x + textSize * 1.3f, textSize * 2, mPaint);
            x += textSize * 2 + mPaint.measureText(mSeries[s]);
        }
        double max = 0;
        for (double[] v : mValues) {
            double sum = 0;
            for (double d : v) {
                sum += d;
            }
            max = Math.max(max, sum);
        }
        max = max <= 0 ? 1 : Math.ceil(max / 5) * 5;
        mPaint.setColor(Color.LTGRAY);
        for (int g = 0; g <= 5; g++) {
            float y = bottom - (bottom - top) * g / 5f;
            canvas.drawLine(left, y, right, y, mPaint);
            canvas.drawText(String.valueOf((long) (max * g / 5)), 2, y + textSize / 3, mPaint);
        }
        if (mValues.isEmpty()) {
            return;
        }
        float slot = (right - left) / (float) mValues.size();
        for (int i = 0; i < mValues.size(); i++) {
            float bx = left + slot * i + slot * 0.2f, y = bottom;
            double[] v = mValues.get(i);
            for (int s = 0; s < v.length; s++) {
                float h = (float) (v[s] / max * (bottom - top));
                mPaint.setColor(colors[s % colors.length]);
                canvas.drawRect(bx, y - h, bx + slot * 0.6f, y, mPaint);
                y -= h;
            }
            String label = mLabels.get(i);
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(label.length() > 4 ? label.substring(0, 4) : label, left + slot * i, bottom + textSize * 1.5f, mPaint);
        }
    }
}
