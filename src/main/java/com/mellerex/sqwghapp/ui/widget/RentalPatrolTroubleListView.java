/*
 * A ListView that reports the full height of all its rows when measured, instead of limiting
 * itself to the height its parent offers.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class RentalPatrolTroubleListView extends ListView{
	public RentalPatrolTroubleListView(Context context) {
		super(context);
	}

	public RentalPatrolTroubleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RentalPatrolTroubleListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public RentalPatrolTroubleListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec, whose top two
		// bits hold the mode; AT_MOST with this size lets the list measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
}
