// Stand-in for XCL-Charts' GaugeChart: keeps the gauge's ticks, labels, partitions and angle; draws nothing.
package org.xclcharts.chart;

import android.util.Pair;

import org.xclcharts.renderer.XChart;

import java.util.List;

public class GaugeChart extends XChart {
	private int tickSteps;
	private List<String> categories;
	private List<Pair> partition;
	private float currentAngle;

	public void setTickSteps(int steps) {
		tickSteps = steps;
	}

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public void setPartition(List<Pair> partition) {
		this.partition = partition;
	}

	public void setCurrentAngle(float angle) {
		currentAngle = angle;
	}
}
