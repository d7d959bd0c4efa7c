// Stand-in for zhy's TagAdapter: the tag data, the view for each tag and the preselected positions.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
	private final List<T> data;
	final Set<Integer> preselected = new HashSet<Integer>();
	TagFlowLayout layout;

	public TagAdapter(List<T> data) {
		this.data = data;
	}

	public abstract View getView(FlowLayout parent, int position, T t);

	int getCount() {
		return data == null ? 0 : data.size();
	}

	T getItem(int position) {
		return data.get(position);
	}

	public void setSelectedList(int... positions) {
		Set<Integer> set = new HashSet<Integer>();
		for (int p : positions) {
			set.add(p);
		}
		setSelectedList(set);
	}

	public void setSelectedList(Set<Integer> positions) {
		preselected.clear();
		if (positions != null) {
			preselected.addAll(positions);
		}
		if (layout != null) {
			layout.showAdapter();
		}
	}
}
