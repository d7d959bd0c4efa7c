// Stand-in for XCL-Charts' PieChart: keeps slices and settings; draws nothing, so no slice is ever hit.
package org.xclcharts.chart;

import android.graphics.Paint;

import org.xclcharts.event.click.ArcPosition;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.plot.PlotLegend;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends XChart {
	public static class LabelBrokenLine {
		private XEnum.LabelLinePoint pointStyle;

		public void setLinePointStyle(XEnum.LabelLinePoint style) {
			pointStyle = style;
		}
	}

	public static class ToolTip {
		private float x, y;
		private final List<String> tips = new ArrayList<String>();

		public void setCurrentXY(float x, float y) {
			this.x = x;
			this.y = y;
		}

		public void addToolTip(String text, Paint paint) {
			tips.add(text);
		}
	}

	private List<PieData> data = new ArrayList<PieData>();
	private XEnum.SliceLabelStyle labelStyle;
	private final LabelBrokenLine labelBrokenLine = new LabelBrokenLine();
	private final ToolTip toolTip = new ToolTip();
	private final Paint focusPaint = new Paint();
	private final PlotLegend plotLegend = new PlotLegend();
	private boolean syncLabelColor, syncLabelPointColor, gradient = true, listenItemClick, showClickedFocus;
	private ArcPosition focus;

	public void setDataSource(List<PieData> data) {
		this.data = data;
	}

	public void setLabelStyle(XEnum.SliceLabelStyle style) {
		labelStyle = style;
	}

	public LabelBrokenLine getLabelBrokenLine() {
		return labelBrokenLine;
	}

	public void syncLabelColor() {
		syncLabelColor = true;
	}

	public void syncLabelPointColor() {
		syncLabelPointColor = true;
	}

	public void hideGradient() {
		gradient = false;
	}

	public void ActiveListenItemClick() {
		listenItemClick = true;
	}

	public boolean getListenItemClickStatus() {
		return listenItemClick;
	}

	public void showClikedFocus() {
		showClickedFocus = true;
	}

	public ArcPosition getPositionRecord(float x, float y) {
		return null;
	}

	public void showFocusArc(ArcPosition position, boolean show) {
		focus = show ? position : null;
	}

	public Paint getFocusPaint() {
		return focusPaint;
	}

	public ToolTip getToolTip() {
		return toolTip;
	}

	public PlotLegend getPlotLegend() {
		return plotLegend;
	}
}
