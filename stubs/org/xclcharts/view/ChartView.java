// Stand-in for XCL-Charts' ChartView: a GraphicalView bound to the chart its touches go to.
package org.xclcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import org.xclcharts.renderer.XChart;

public class ChartView extends GraphicalView {
	private XChart chart;

	public ChartView(Context context) {
		super(context);
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Pan and zoom gestures are not supported here; the chart is only kept. */
	public void bindTouch(View view, XChart chart) {
		this.chart = chart;
	}

	@Override
	public void render(Canvas canvas) {
		if (chart != null) {
			chart.render(canvas);
		}
	}
}
