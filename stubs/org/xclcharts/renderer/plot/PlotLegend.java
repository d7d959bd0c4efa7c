// Stand-in for XCL-Charts' PlotLegend: legend settings of a chart.
package org.xclcharts.renderer.plot;

import org.xclcharts.renderer.XEnum;

public class PlotLegend {
	private boolean visible, boxVisible;
	private XEnum.LegendType type;
	private XEnum.HorizontalAlign horizontalAlign;
	private XEnum.VerticalAlign verticalAlign;

	public void show() {
		visible = true;
	}

	public void showBox() {
		boxVisible = true;
	}

	public void setType(XEnum.LegendType type) {
		this.type = type;
	}

	public void setHorizontalAlign(XEnum.HorizontalAlign align) {
		horizontalAlign = align;
	}

	public void setVerticalAlign(XEnum.VerticalAlign align) {
		verticalAlign = align;
	}
}
