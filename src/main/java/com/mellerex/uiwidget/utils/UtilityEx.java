package com.mellerex.uiwidget.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Sizes lists and grids placed inside scroll views to show all their rows. */
public class UtilityEx {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView == null ? null : listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			total += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = total + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/** Height = sum of the tallest item of each row of numColumns items. */
	public static void calGridViewWidthAndHeigh(int numColumns, GridView gridView) {
		ListAdapter adapter = gridView == null ? null : gridView.getAdapter();
		if (adapter == null || numColumns <= 0) {
			return;
		}
		int total = 0;
		int rows = 0;
		for (int i = 0; i < adapter.getCount(); i += numColumns) {
			int rowHeight = 0;
			for (int j = i; j < Math.min(i + numColumns, adapter.getCount()); j++) {
				View item = adapter.getView(j, null, gridView);
				item.measure(0, 0);
				rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
			}
			total += rowHeight;
			rows++;
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = total + gridView.getVerticalSpacing() * Math.max(rows - 1, 0)
				+ gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}
}
