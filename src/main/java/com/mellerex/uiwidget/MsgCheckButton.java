/*
 * A button that runs a once-per-second countdown. startCount disables it and schedules a TimerTask
 * on a java.util.Timer. Each task run only posts MSG_TICK to a main-looper Handler, so count
 * changes the text on the UI thread. When mTime reaches zero, stop restores the default text, text
 * color, enabled state and remaining time. The clickable flag tells idle from counting and is
 * shared by startCount, count, stop and the attach/detach hooks, which tear down and rebuild the
 * timer.
 */
package com.mellerex.uiwidget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

//带计时的验证码获取按钮控件
public class MsgCheckButton extends Button {

    /**
     * Message code that each timer task run posts and that mHandler matches.
     */
    private static final int MSG_TICK = 0 ;
    private MsgCheckButtonListener mMsgCheckButtonListener ;

    public void setmMsgCheckButtonListener(MsgCheckButtonListener listener) {
        mMsgCheckButtonListener = listener;
    }

    /**
     * Each constructor calls initView after super returns, and the field initializers below run
     * before that call, so the default strings and colors are already set.
     */
    public MsgCheckButton(Context context) {
        super(context);
        initView();
    }

    public MsgCheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MsgCheckButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    //未开始计时之前的文字
    private String mDefString = "获取验证码" ;
    // 开始计时的文字
    private String mStartStr = "重新发送" ;
    //时间单位
    private String mSecond = "秒" ;
    //未开始计时背景颜色
    private int defColor = Color.BLUE ;
    //开始计时背景颜色
    private int startColor = Color.GRAY ;
    //未开始计时文字颜色
    private int defStrColor = getResources().getColor(R.color.btn_text_color_fe) ;
    //开始计时文字颜色
    private int startStrColor = getResources().getColor(R.color.grayBorder) ;
    //计时时间
    private int mTime = 180 ;
    /**
     * Value that stop resets mTime to; setmTime changes both.
     */
    private int mDefTime = 180 ;
    private Timer mTimer ;//计时生成器
    private TimerTask mTask ;
    /**
     * True while idle and false from startCount until stop, so a second startCount during a
     * countdown does nothing.
     */
    private boolean clickable = true ;

    public void setmDefString(String mDefString) {
        this.mDefString = mDefString;
        // A null string is stored but not shown.
        if (mDefString != null ) {
            setText(mDefString);
        }
    }

    public void setmStartStr(String mStartStr) {
        this.mStartStr = mStartStr;
    }

    public void setmSecond(String mSecond) {
        this.mSecond = mSecond;
    }

    public void setDefColor(int defColor) {
        this.defColor = defColor;
        setBackgroundColor(defColor);
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setDefStrColor(int defStrColor) {
        this.defStrColor = defStrColor;
        setTextColor(defStrColor);
    }

    public void setStartStrColor(int startStrColor) {
        this.startStrColor = startStrColor;
    }

    /**
     * The new length applies at once and after every reset; calling this mid-countdown also
     * changes the seconds left.
     */
    public void setmTime(int mTime) {
        this.mTime = mTime;
        mDefTime = mTime ;
    }

    public String getmDefString() {
        return mDefString;
    }

    public String getmStartStr() {
        return mStartStr;
    }

    public String getmSecond() {
        return mSecond;
    }

    public int getDefColor() {
        return defColor;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getDefStrColor() {
        return defStrColor;
    }

    public int getStartStrColor() {
        return startStrColor;
    }

    public int getmTime() {
        return mTime;
    }

    //是否还有剩余计时
    private boolean isDisplay () {
        return mTime > 0 ;
    }

    private void initView () {
        setText(mDefString);
        setTextColor(defStrColor);
        initTimer();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMsgCheckButtonListener != null) {
                    mMsgCheckButtonListener.onClick();
                }
            }
        });
    }

    /**
     * Runs on the main thread through mHandler, once per timer tick. Example: with mTime 180, the
     * first tick shows mStartStr then (179); the 180th tick reaches 0, shows (0), then stop resets
     * mTime to 180.
     */
    public void count () {
        mTime -- ;
        setText(mStartStr +"" + "("+mTime+")");
        // onCount fires only while a countdown is active, not when count is called while idle.
        if (mMsgCheckButtonListener != null && !clickable) {
            mMsgCheckButtonListener.onCount();
        }
        if (mTime <= 0) {
            stop ();
        }

    }

    //停止倒计时并恢复初始状态
    public void stop () {
        // Only the task is cancelled; the Timer thread stays alive so startCount() can schedule a
        // fresh task. Calling stop() before any startCount() finds mTask null, with nothing to cancel.
        if (mTask != null) {
            mTask.cancel();
        }
        setText(mDefString);
        setTextColor(defStrColor);
        setEnabled(true);
        clickable = true ;
        mTime = mDefTime ;
        if (mMsgCheckButtonListener != null){
            mMsgCheckButtonListener.onTimeup();
        }
    }

    private void initTimer () {
        mTimer = new Timer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initView already made a timer, so mTimer is null only after a detach and the first
        // attach does nothing. Reattaching mid-countdown resumes from the remaining mTime and
        // skips ticks missed while detached.
        if (mTimer == null && !clickable) {
            initTimer();
            initTimerTask();
            mTimer.schedule(mTask,1000,1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mTask != null) {
            mTask.cancel();
        }
        if (mTimer != null) {
            // A cancelled java.util.Timer cannot schedule again, so it is dropped and rebuilt
            // later.
            mTimer.cancel();
            mTimer = null;
        }
        super.onDetachedFromWindow();
    }

    private void initTimerTask () {
        // The task runs on the Timer's background thread, so it only posts a message and does not
        // touch the view.
        mTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_TICK);
            }
        };
    }

    public void startCount () {
        if (clickable) {
            clickable = false ;
            setText(mStartStr +"" + "("+mTime+")");
            setEnabled(false);
            setTextColor(startStrColor);
            // A TimerTask can be scheduled only once, so each countdown gets a fresh one.
            initTimerTask();
            if (mTimer == null) {
                initTimer();
            }
            // First tick after one second, then one every second.
            mTimer.schedule(mTask,1000,1000);
        }
    }

    /**
     * Bound to the main looper, so count and its view updates run on the UI thread whichever
     * thread posts.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TICK :
                    count () ;
                    break;
            }
            super.handleMessage(msg);
        };
    };

    /**
     * onClick fires on each tap, onCount after each tick's text update, and onTimeup whenever stop
     * runs, including a manual stop.
     */
    public interface MsgCheckButtonListener {
        void onCount () ;
        void onTimeup () ;
        void onClick() ;
    }

}
