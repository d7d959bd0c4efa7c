package com.mellerex.uiwidget.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势密码绘制层：依次连过的点组成密码（点号 1-9），验证模式下与保存的密码比较
 */
public class GestureDrawline extends View {

    private static final int NORMAL = Color.parseColor("#cccccc"), SELECTED = Color.parseColor("#1e88e5"), ERROR = Color.parseColor("#c70c1e");

    private boolean isVerify;
    private String passWord;
    private GestureCallBack callBack;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Integer> mSelected = new ArrayList<Integer>();
    private float mMoveX = -1, mMoveY = -1;
    private boolean mEnabledTouch = true, mError;

    public interface GestureCallBack {
        void onGestureCodeInput(String inputCode);

        void checkedSuccess();

        void checkedFail();
    }

    public GestureDrawline(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
        super(context);
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.callBack = callBack;
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float cx(int i) {
        return cell() * (i % 3 + 0.5f);
    }

    private float cy(int i) {
        return cell() * (i / 3 + 0.5f);
    }

    private float radius() {
        return cell() / 4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = mError ? ERROR : SELECTED;
        mPaint.setStrokeWidth(radius() / 5f);
        mPaint.setColor(color);
        for (int k = 1; k < mSelected.size(); k++) {
            int a = mSelected.get(k - 1), b = mSelected.get(k);
            canvas.drawLine(cx(a), cy(a), cx(b), cy(b), mPaint);
        }
        if (!mSelected.isEmpty() && mMoveX >= 0) {
            int last = mSelected.get(mSelected.size() - 1);
            canvas.drawLine(cx(last), cy(last), mMoveX, mMoveY, mPaint);
        }
        for (int i = 0; i < 9; i++) {
            boolean on = mSelected.contains(i);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(on ? color : NORMAL);
            canvas.drawCircle(cx(i), cy(i), radius(), mPaint);
            if (on) {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx(i), cy(i), radius() / 3f, mPaint);
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
    }

    private int pointAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            if (Math.hypot(x - cx(i), y - cy(i)) <= radius()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabledTouch) {
            return true;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int p = pointAt(x, y);
                if (p >= 0 && !mSelected.contains(p)) {
                    mSelected.add(p);
                }
                mMoveX = x;
                mMoveY = y;
                break;
            case MotionEvent.ACTION_UP:
                mMoveX = mMoveY = -1;
                if (!mSelected.isEmpty()) {
                    finishInput();
                }
                break;
        }
        invalidate();
        return true;
    }

    private void finishInput() {
        mEnabledTouch = false;
        StringBuilder code = new StringBuilder();
        for (int i : mSelected) {
            code.append(i + 1);
        }
        if (isVerify) {
            if (code.toString().equals(passWord)) {
                callBack.checkedSuccess();
            } else {
                mError = true;
                callBack.checkedFail();
            }
        } else {
            callBack.onGestureCodeInput(code.toString());
        }
    }

    /** delayMillis 毫秒后清除连线，可重新输入 */
    public void clearDrawlineState(long delayMillis) {
        postDelayed(new Runnable() {
            public void run() {
                mSelected.clear();
                mError = false;
                mEnabledTouch = true;
                invalidate();
            }
        }, delayMillis);
    }
}
