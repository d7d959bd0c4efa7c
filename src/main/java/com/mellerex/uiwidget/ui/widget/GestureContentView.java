package com.mellerex.uiwidget.ui.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 手势密码九宫格容器，包含绘制层 GestureDrawline
 */
public class GestureContentView extends FrameLayout {

    private GestureDrawline mDrawline;

    public GestureContentView(Context context, boolean isVerify, String password, GestureDrawline.GestureCallBack callBack) {
        super(context);
        mDrawline = new GestureDrawline(context, isVerify, password, callBack);
        addView(mDrawline, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 以屏幕宽度为边长加入父布局 */
    public void setParentView(ViewGroup parent) {
        int size = getResources().getDisplayMetrics().widthPixels;
        parent.addView(this, new ViewGroup.LayoutParams(size, size));
    }

    public void clearDrawlineState(long delayMillis) {
        mDrawline.clearDrawlineState(delayMillis);
    }
}
