package com.mellerex.uiwidget.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新容器：刷新内容视图在顶部时下拉超过头部高度松开即刷新
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private static final float RATIO = 2.5f;

    private TextView mHeader;
    private int mHeaderHeight;
    protected T mRefreshableView;
    private float mLastY, mStartY;
    private boolean mDragging, mRefreshing;
    private OnRefreshListener<T> mOnRefreshListener;

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeaderHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        super.addView(mHeader, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setHeaderOffset(0);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    /** 布局文件里写在本控件中的子控件放进刷新内容视图 */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, params);
        } else {
            super.addView(child, index, params);
        }
    }

    private void setHeaderOffset(int visible) {
        mHeader.setText(mRefreshing ? "正在刷新..." : visible >= mHeaderHeight ? "松开刷新" : "下拉刷新");
        ((LayoutParams) mHeader.getLayoutParams()).topMargin = visible - mHeaderHeight;
        mHeader.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mRefreshing && ev.getY() - mStartY > 10 && isReadyForPull()) {
                    mLastY = ev.getY();
                    mDragging = true;
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        int visible = (int) Math.max(0, (ev.getY() - mLastY) / RATIO);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderOffset(visible);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (visible >= mHeaderHeight && mOnRefreshListener != null) {
                    mRefreshing = true;
                    setHeaderOffset(mHeaderHeight);
                    mOnRefreshListener.onRefresh(this);
                } else {
                    setHeaderOffset(0);
                }
                break;
        }
        return true;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        setHeaderOffset(0);
    }
}
