// Stand-in for XCL-Charts' DialChart: keeps the dial's pointer, rings and captions; draws nothing.
package org.xclcharts.chart;

import android.graphics.Paint;

import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

public class DialChart extends XChart {
	public static class Pointer {
		private float percentage, length, width;
		private XEnum.PointerStyle style;

		public void setPercentage(float percentage) {
			this.percentage = percentage;
		}

		public void setPointerStyle(XEnum.PointerStyle style) {
			this.style = style;
		}

		public void setLength(float length, float width) {
			this.length = length;
			this.width = width;
		}
	}

	public static class RingAxis {
		private final float outerRadius, innerRadius;
		private final List<Float> percentages;
		private final List<Integer> colors;
		private final Paint fillAxisPaint = new Paint();

		RingAxis(float outerRadius, float innerRadius, List<Float> percentages, List<Integer> colors) {
			this.outerRadius = outerRadius;
			this.innerRadius = innerRadius;
			this.percentages = percentages;
			this.colors = colors;
		}

		public Paint getFillAxisPaint() {
			return fillAxisPaint;
		}
	}

	public static class AttrInfo {
		private final List<String> texts = new ArrayList<String>();

		public void addAttributeInfo(XEnum.Location location, String text, float position, Paint paint) {
			texts.add(text);
		}
	}

	private float totalAngle, startAngle;
	private final Pointer pointer = new Pointer();
	private final List<RingAxis> axes = new ArrayList<RingAxis>();
	private final AttrInfo attrInfo = new AttrInfo();

	public void setTotalAngle(float angle) {
		totalAngle = angle;
	}

	public void setStartAngle(float angle) {
		startAngle = angle;
	}

	public Pointer getPointer() {
		return pointer;
	}

	public void addStrokeRingAxis(float outerRadius, float innerRadius, List<Float> percentages, List<Integer> colors) {
		axes.add(new RingAxis(outerRadius, innerRadius, percentages, colors));
	}

	public List<RingAxis> getPlotAxis() {
		return axes;
	}

	public AttrInfo getPlotAttrInfo() {
		return attrInfo;
	}

	public void clearAll() {
		axes.clear();
		attrInfo.texts.clear();
	}
}
