package com.mellerex.sqwghapp.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;

/**
 * 短信记录筛选弹框
 */
public class EventMessageRecordDialog extends Dialog {

    public EventMessageRecordDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends CheckDialog.BaseBuilder<Builder> {

        private TextView mStartTime, mEndTime;
        private EditText mContent;

        public Builder(Context context) {
            super(context);
        }

        public String getStartTime() {
            return CheckDialog.text(mStartTime);
        }

        public String getEndTime() {
            return CheckDialog.text(mEndTime);
        }

        public String getContent() {
            return CheckDialog.text(mContent);
        }

        public EventMessageRecordDialog create() {
            LinearLayout body = CheckDialog.body(context);
            mStartTime = CheckDialog.timeRow(body, "开始时间");
            mEndTime = CheckDialog.timeRow(body, "结束时间");
            mContent = CheckDialog.row(body, "短信内容", new EditText(context));
            return build(new EventMessageRecordDialog(context, R.style.CheckDialog), body);
        }
    }
}
