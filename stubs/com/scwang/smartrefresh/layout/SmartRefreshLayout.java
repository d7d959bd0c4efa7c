// Stand-in for SmartRefreshLayout 1.x: a FrameLayout that keeps its listeners and refresh/load-more state.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
	private RefreshHeader header;
	private OnRefreshListener onRefreshListener;
	private OnLoadMoreListener onLoadMoreListener;
	private boolean enableRefresh = true;
	private boolean enableLoadMore = true;
	private boolean refreshing;
	private boolean loading;
	private boolean noMoreData;
	private float downY;

	public SmartRefreshLayout(Context context) {
		super(context);
	}

	public SmartRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRefreshHeader(RefreshHeader header) {
		this.header = header;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	public void setEnableRefresh(boolean enabled) {
		enableRefresh = enabled;
	}

	public void setEnableLoadMore(boolean enabled) {
		enableLoadMore = enabled;
	}

	public boolean autoRefresh() {
		if (refreshing || !enableRefresh) {
			return false;
		}
		refreshing = true;
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
		return true;
	}

	// A pull down at the top refreshes, a pull up at the bottom loads more.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && getChildCount() > 0) {
			View content = getChildAt(0);
			float dy = ev.getY() - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4;
			if (dy > slop && !content.canScrollVertically(-1)) {
				autoRefresh();
			} else if (dy < -slop && !content.canScrollVertically(1) && enableLoadMore && !noMoreData && !loading && !refreshing) {
				loading = true;
				if (onLoadMoreListener != null) {
					onLoadMoreListener.onLoadMore(this);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void finishRefresh() {
		refreshing = false;
		noMoreData = false;
	}

	public void finishRefresh(boolean success) {
		refreshing = false;
		noMoreData = false;
	}

	public void finishLoadMore() {
		loading = false;
	}

	public void finishLoadMore(boolean success) {
		loading = false;
	}

	public void finishLoadMoreWithNoMoreData() {
		loading = false;
		noMoreData = true;
	}

	public void setNoMoreData(boolean noMoreData) {
		this.noMoreData = noMoreData;
	}
}
