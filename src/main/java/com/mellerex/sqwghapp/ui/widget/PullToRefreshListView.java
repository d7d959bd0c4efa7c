package com.mellerex.sqwghapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新ListView。列表所在页面需把自己的滚动回调转给 onScroll/onScrollStateChanged
 */
public class PullToRefreshListView extends ListView {

    private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
    private static final int RATIO = 3;

    private LinearLayout mHeadView;
    private ProgressBar mProgress;
    private TextView mTips, mLastUpdated;
    private int mHeadHeight;
    private int mState = DONE;
    private int mFirstItemIndex;
    private boolean mRecording;
    private int mStartY;
    private OnRefreshListener mRefreshListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        mHeadView = new LinearLayout(context);
        mHeadView.setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(View.GONE);
        mHeadView.addView(mProgress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(pad, pad, pad, pad);
        mTips = new TextView(context);
        mLastUpdated = new TextView(context);
        mLastUpdated.setTextSize(12);
        mLastUpdated.setVisibility(View.GONE);
        texts.addView(mTips);
        texts.addView(mLastUpdated);
        mHeadView.addView(texts);
        mHeadView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeadHeight = mHeadView.getMeasuredHeight();
        setHeadPadding(-mHeadHeight);
        addHeaderView(mHeadView, null, false);
        changeState(DONE);
    }

    private void setHeadPadding(int top) {
        mHeadView.setPadding(0, top, 0, 0);
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mFirstItemIndex = firstVisibleItem;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mFirstItemIndex == 0 && !mRecording) {
                    mRecording = true;
                    mStartY = (int) event.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int) event.getY();
                if (!mRecording && mFirstItemIndex == 0) {
                    mRecording = true;
                    mStartY = y;
                }
                if (mRecording && mState != REFRESHING) {
                    int offset = (y - mStartY) / RATIO;
                    if (offset <= 0) {
                        if (mState != DONE) {
                            changeState(DONE);
                        }
                        break;
                    }
                    setSelection(0);
                    changeState(offset >= mHeadHeight ? RELEASE : PULL);
                    setHeadPadding(offset - mHeadHeight);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == RELEASE) {
                    startRefresh();
                } else if (mState == PULL) {
                    changeState(DONE);
                }
                mRecording = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    private void changeState(int state) {
        mState = state;
        switch (state) {
            case PULL:
                mTips.setText("下拉刷新");
                break;
            case RELEASE:
                mTips.setText("松开刷新");
                break;
            case REFRESHING:
                mProgress.setVisibility(View.VISIBLE);
                mTips.setText("正在刷新...");
                setHeadPadding(0);
                break;
            default:
                mProgress.setVisibility(View.GONE);
                mTips.setText("下拉刷新");
                setHeadPadding(-mHeadHeight);
                break;
        }
    }

    private void startRefresh() {
        changeState(REFRESHING);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        mRefreshListener = l;
    }

    public void clickRefresh() {
        setSelection(0);
        startRefresh();
    }

    public void onRefreshComplete(String lastUpdated) {
        mLastUpdated.setText(lastUpdated);
        mLastUpdated.setVisibility(lastUpdated == null ? View.GONE : View.VISIBLE);
        onRefreshComplete();
    }

    public void onRefreshComplete() {
        changeState(DONE);
    }
}
