package com.mellerex.sqwghapp.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;

/**
 * 盘查预警信息弹框
 */
public class EarlyWarningDialog extends Dialog {

    public EarlyWarningDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends CheckDialog.BaseBuilder<Builder> {

        private String mTips;

        public Builder(Context context, String tips) {
            super(context);
            mTips = tips;
        }

        public EarlyWarningDialog create() {
            LinearLayout body = CheckDialog.body(context);
            TextView tv = new TextView(context);
            tv.setText(mTips);
            tv.setTextColor(Color.RED);
            body.addView(tv);
            EarlyWarningDialog dialog = build(new EarlyWarningDialog(context, R.style.CheckDialog), body);
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
