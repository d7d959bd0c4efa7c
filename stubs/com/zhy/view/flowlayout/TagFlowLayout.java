// Stand-in for zhy's TagFlowLayout: a FlowLayout of checkable tags from a TagAdapter; taps toggle selection.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	public interface OnSelectListener {
		void onSelected(Set<Integer> selectPosSet);
	}

	private TagAdapter adapter;
	private int maxSelectCount = -1;
	private final Set<Integer> selected = new HashSet<Integer>();
	private OnTagClickListener onTagClickListener;
	private OnSelectListener onSelectListener;

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(TagAdapter adapter) {
		this.adapter = adapter;
		adapter.layout = this;
		showAdapter();
	}

	public TagAdapter getAdapter() {
		return adapter;
	}

	public void setMaxSelectCount(int count) {
		maxSelectCount = count;
	}

	public Set<Integer> getSelectedList() {
		return new HashSet<Integer>(selected);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		onTagClickListener = listener;
	}

	public void setOnSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}

	@SuppressWarnings("unchecked")
	void showAdapter() {
		removeAllViews();
		selected.clear();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tag = adapter.getView(this, i, adapter.getItem(i));
			TagView frame = new TagView(getContext());
			ViewGroup.LayoutParams lp = tag.getLayoutParams();
			frame.setLayoutParams(lp != null ? generateLayoutParams(lp) : generateDefaultLayoutParams());
			tag.setDuplicateParentStateEnabled(true);
			frame.addView(tag, new TagView.LayoutParams(lp != null ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
					lp != null ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT));
			addView(frame);
			if (adapter.preselected.contains(i)) {
				frame.setChecked(true);
				selected.add(i);
			}
			final int position = i;
			frame.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tapped((TagView) v, position);
				}
			});
		}
	}

	private void tapped(TagView tag, int position) {
		if (tag.isChecked()) {
			tag.setChecked(false);
			selected.remove(position);
		} else if (maxSelectCount == 1 && selected.size() == 1) {
			int old = selected.iterator().next();
			((TagView) getChildAt(old)).setChecked(false);
			selected.clear();
			tag.setChecked(true);
			selected.add(position);
		} else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
			tag.setChecked(true);
			selected.add(position);
		}
		if (onTagClickListener != null) {
			onTagClickListener.onTagClick(tag.getChildAt(0), position, this);
		}
		if (onSelectListener != null) {
			onSelectListener.onSelected(getSelectedList());
		}
	}
}
