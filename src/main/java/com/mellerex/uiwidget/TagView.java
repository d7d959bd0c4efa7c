/*
 * A ToggleButton used as a tag that shows no on or off text and uses the tag_bg background. It can
 * be locked unchecked.
 */
package com.mellerex.uiwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class TagView extends ToggleButton {

    /**
     * While false, setChecked ignores every request.
     */
    private boolean mCheckEnable = true;

    public TagView(Context context) {
        super(context);
        init();
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        init();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTextOn(null);
        setTextOff(null);
        setText("");
        setBackgroundResource(R.drawable.tag_bg);
    }

    public void setCheckEnable(boolean enable) {
        mCheckEnable = enable;
        if (!enable) {
            // Disabling also clears any current check; it calls super because the override below
            // would ignore the request.
            super.setChecked(false);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Taps toggle through setChecked too, so a locked tag stays unchecked.
        if (mCheckEnable) {
            super.setChecked(checked);
        }
    }

}
