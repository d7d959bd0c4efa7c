/*
 * Lays out the group's radio buttons left to right and wraps them onto a new row when the width
 * runs out. onMeasure and onLayout walk the visible children with the same spacing rules, so the
 * height measured first matches where onLayout later places each child. A change to one loop must
 * be copied to the other.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

public class MyRadioGroupAuto extends RadioGroup {

	public MyRadioGroupAuto(Context context) {
		super(context);
	}

	public MyRadioGroupAuto(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int cWidth = MeasureSpec.getSize(widthMeasureSpec);
		int childCount = getChildCount();
		int x = 10;// 记录下一个childView的左上角坐标
		int y = 30;
		int nCellHeight = 0;
		int row = 0;
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				// Measures with an unspecified spec, so each child takes its natural size whatever
				// the group width is.
				child.measure(0, 0);
				int childw = child.getMeasuredWidth();
				int childh = child.getMeasuredHeight();
				x += childw + 10;
				nCellHeight = childh + 10;
				y = (row) * nCellHeight + nCellHeight;
				// Example: width 300 with three 100x40 children. x goes 120, then 230, then 340,
				// so the third child wraps to row 1, x becomes 120 and the height y becomes 100.
				if (x > cWidth) {
					if (i != 0)
						row++;
					if (childw >= cWidth)
						childw = cWidth - 30;
					x = childw + 20;
					y = (row) * nCellHeight + nCellHeight;

				}
			}
		}
		setMeasuredDimension(cWidth, y);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int childCount = getChildCount();
		int cWidth = r - l;
		int x = 10;// 记录下一个childView的左上角坐标
		int y = 0;// 记录下一个childView的左上角坐标
		int nCellHeight = 0;
		int row = 0;
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				int childw = child.getMeasuredWidth();
				int childh = child.getMeasuredHeight();
				x += childw + 10;
				nCellHeight = childh + 10;
				y = (row) * nCellHeight + nCellHeight;
				if (x > cWidth) {
					if (i != 0) {
						row++;
					}
					if (childw >= cWidth)
						childw = cWidth - 30;
					x = childw + 20;
					y = (row) * nCellHeight + nCellHeight;

				}
				// The child's right edge is x and its bottom is y, so in the example above the
				// third child lands at 20,60 to 120,100.
				child.layout(x - childw, y - childh, x, y);
			}
		}
	}
}
