package com.mellerex.sqwghapp.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;

/**
 * 抄送记录筛选弹框
 */
public class EventCopyRecordDialog extends Dialog {

    public EventCopyRecordDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends CheckDialog.BaseBuilder<Builder> {

        private TextView mStartTime, mEndTime;
        private EditText mReceiver;
        private Spinner mReadStatus;

        public Builder(Context context) {
            super(context);
        }

        public String getStartTime() {
            return CheckDialog.text(mStartTime);
        }

        public String getEndTime() {
            return CheckDialog.text(mEndTime);
        }

        public String getReceiver() {
            return CheckDialog.text(mReceiver);
        }

        public String getReadStatusSpn() {
            return mReadStatus == null ? "" : String.valueOf(mReadStatus.getSelectedItem());
        }

        public EventCopyRecordDialog create() {
            LinearLayout body = CheckDialog.body(context);
            mStartTime = CheckDialog.timeRow(body, "开始时间");
            mEndTime = CheckDialog.timeRow(body, "结束时间");
            mReceiver = CheckDialog.row(body, "接收人", new EditText(context));
            mReadStatus = CheckDialog.spinnerRow(body, "阅读状态", "请选择", "未阅", "已阅");
            return build(new EventCopyRecordDialog(context, R.style.CheckDialog), body);
        }
    }
}
