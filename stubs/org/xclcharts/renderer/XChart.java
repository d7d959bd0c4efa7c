// Stand-in for XCL-Charts' XChart: the common chart settings; renders nothing.
package org.xclcharts.renderer;

import android.graphics.Canvas;

public abstract class XChart {
	protected float width, height;
	protected final float[] padding = new float[4];
	protected boolean panMode = true;

	public void setChartRange(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setPadding(float left, float top, float right, float bottom) {
		padding[0] = left;
		padding[1] = top;
		padding[2] = right;
		padding[3] = bottom;
	}

	public void disablePanMode() {
		panMode = false;
	}

	/** No renderer here: the chart keeps its data and draws nothing. */
	public boolean render(Canvas canvas) {
		return true;
	}
}
