/*
 * WebView that keeps the view two levels above it from intercepting touches while a finger is on
 * it, so the page scrolls instead of the outer container. That view may intercept again when the
 * finger lifts. Private helpers compare the scroll position with the top and the bottom of the
 * content.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 扩展webview,触摸时禁止外层容器拦截事件,抬起时恢复
 */
public class NewWebView extends WebView {

    public NewWebView(Context context) {
        super(context);
    }

    public NewWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NewWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NewWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Needs at least two ancestors; the request goes to the grandparent, not to the
                // direct parent.
                getParent().getParent().requestDisallowInterceptTouchEvent(true);

                break;
            case MotionEvent.ACTION_MOVE:
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                break;
            // Only ACTION_UP releases the request; other actions, such as cancel, leave it as it
            // was.
            case MotionEvent.ACTION_UP:
                getParent().getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        return super.onTouchEvent(ev);
    }

    private boolean isBottom() {
        boolean isBottom;
        // Content height is in CSS pixels, so it is scaled to view pixels before it is compared
        // with the scrolled bottom edge; the check needs exact float equality.
        float contentHeight = getContentHeight() * getScale();
        float measuredHeight = getMeasuredHeight();
        float visibleBottom = getHeight() + getScrollY();
        Log.d("buttom", contentHeight + ", " + measuredHeight + ", " + getHeight() + ", " + getScrollY());
        isBottom = contentHeight == visibleBottom;
        return isBottom;
    }

    private boolean isTop() {
        if (getScrollY() == 0) {
            return true;
        } else {
            return false;
        }

    }
}
