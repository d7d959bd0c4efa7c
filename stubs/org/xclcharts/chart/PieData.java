// Stand-in for XCL-Charts' PieData: one pie slice.
package org.xclcharts.chart;

import org.xclcharts.renderer.XEnum;

public class PieData {
	private final String key, label;
	private final double percentage;
	private final int color;
	private XEnum.SliceLabelStyle labelStyle;
	private int labelColor;
	private boolean selected;

	public PieData(String key, String label, double percentage, int color) {
		this.key = key;
		this.label = label;
		this.percentage = percentage;
		this.color = color;
	}

	public void setCustLabelStyle(XEnum.SliceLabelStyle style, int color) {
		labelStyle = style;
		labelColor = color;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}

	public double getPercentage() {
		return percentage;
	}
}
