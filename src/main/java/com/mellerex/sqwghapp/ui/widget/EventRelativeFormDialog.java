package com.mellerex.sqwghapp.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;

/**
 * 关联事件筛选弹框
 */
public class EventRelativeFormDialog extends Dialog {

    public EventRelativeFormDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends CheckDialog.BaseBuilder<Builder> {

        private TextView mStartTime, mEndTime;
        private Spinner mRelative;

        public Builder(Context context) {
            super(context);
        }

        public String getStartTime() {
            return CheckDialog.text(mStartTime);
        }

        public String getEndTime() {
            return CheckDialog.text(mEndTime);
        }

        public String getRelativeSpn() {
            return mRelative == null ? "" : String.valueOf(mRelative.getSelectedItem());
        }

        public EventRelativeFormDialog create() {
            LinearLayout body = CheckDialog.body(context);
            mRelative = CheckDialog.spinnerRow(body, "关联条件", "请选择", "事发地址", "市民证件号码", "市民联系电话");
            mStartTime = CheckDialog.timeRow(body, "上报开始时间");
            mEndTime = CheckDialog.timeRow(body, "上报结束时间");
            return build(new EventRelativeFormDialog(context, R.style.CheckDialog), body);
        }
    }
}
