package com.mellerex.sqwghapp.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.uiwidget.GalleryController;

/**
 * 审核意见弹框：意见输入框加图片附件，按钮点击不自动关闭
 */
public class CheckDialog extends Dialog {

    public CheckDialog(Context context, int theme) {
        super(context, theme);
    }

    static int dp(Context context, int v) {
        return (int) (v * context.getResources().getDisplayMetrics().density);
    }

    /** 标题、内容、按钮组装成弹框 */
    static <D extends Dialog> D assemble(final D dialog, String title, View body, String posText,
            final DialogInterface.OnClickListener posListener, String negText,
            final DialogInterface.OnClickListener negListener) {
        Context context = dialog.getContext();
        int pad = dp(context, 12);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setTextSize(18);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setPadding(pad, pad, pad, pad);
        root.addView(tvTitle);
        body.setPadding(pad, 0, pad, pad);
        root.addView(body);
        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons);
        addButton(dialog, buttons, posText, posListener, DialogInterface.BUTTON_POSITIVE);
        addButton(dialog, buttons, negText, negListener, DialogInterface.BUTTON_NEGATIVE);
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    private static void addButton(final Dialog dialog, LinearLayout buttons, String text,
            final DialogInterface.OnClickListener listener, final int which) {
        if (text == null) {
            return;
        }
        TextView btn = new TextView(dialog.getContext());
        btn.setText(text);
        btn.setTextSize(16);
        btn.setTextColor(Color.parseColor("#1e88e5"));
        btn.setGravity(Gravity.CENTER);
        int pad = dp(dialog.getContext(), 12);
        btn.setPadding(pad, pad, pad, pad);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            }
        });
        buttons.addView(btn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    static LinearLayout body(Context context) {
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        return body;
    }

    /** 在 body 中加一行"标签 + 控件"，返回控件 */
    static <V extends View> V row(LinearLayout body, String label, V view) {
        Context context = body.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, dp(context, 4), 0, dp(context, 4));
        TextView tv = new TextView(context);
        tv.setText(label);
        row.addView(tv, new LinearLayout.LayoutParams(dp(context, 90), ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        body.addView(row);
        return view;
    }

    /** 点击弹出日期时间选择的文本框，内容格式"yyyy年MM月dd日 HH:mm" */
    static TextView timeRow(LinearLayout body, String label) {
        final Context context = body.getContext();
        final TextView tv = row(body, label, new TextView(context));
        tv.setHint("请选择");
        tv.setPadding(0, dp(context, 8), 0, dp(context, 8));
        tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DateTimePickDialog((Activity) context, tv.getText().toString()).dateTimePicKDialog(tv);
            }
        });
        return tv;
    }

    static Spinner spinnerRow(LinearLayout body, String label, String... items) {
        Spinner sp = row(body, label, new Spinner(body.getContext()));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(body.getContext(),
                android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adapter);
        return sp;
    }

    static String text(TextView tv) {
        return tv == null ? "" : tv.getText().toString().trim();
    }

    /** 各弹框 Builder 共用的标题与按钮设置 */
    abstract static class BaseBuilder<B extends BaseBuilder<B>> {

        protected Context context;
        private String title, positiveButtonText, negativeButtonText;
        private OnClickListener positiveButtonClickListener, negativeButtonClickListener;

        BaseBuilder(Context context) {
            this.context = context;
        }

        @SuppressWarnings("unchecked")
        public B setTitle(String title) {
            this.title = title;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setPositiveButton(String text, OnClickListener listener) {
            positiveButtonText = text;
            positiveButtonClickListener = listener;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setNegativeButton(String text, OnClickListener listener) {
            negativeButtonText = text;
            negativeButtonClickListener = listener;
            return (B) this;
        }

        <D extends Dialog> D build(D dialog, View body) {
            return assemble(dialog, title, body, positiveButtonText, positiveButtonClickListener,
                    negativeButtonText, negativeButtonClickListener);
        }
    }

    public static class Builder extends BaseBuilder<Builder> {

        private EditText mMessage;
        private GalleryController mGalleryRoadPictureCtl;

        public Builder(Context context) {
            super(context);
        }

        public String getMessage() {
            return text(mMessage);
        }

        public GalleryController getmGalleryRoadPictureCtl() {
            return mGalleryRoadPictureCtl;
        }

        public CheckDialog create() {
            LinearLayout body = body(context);
            mMessage = new EditText(context);
            mMessage.setHint("请输入意见");
            mMessage.setMinLines(3);
            mMessage.setGravity(Gravity.TOP);
            body.addView(mMessage);
            GridView gridView = new GridView(context);
            gridView.setNumColumns(3);
            body.addView(gridView);
            mGalleryRoadPictureCtl = new GalleryController(context, gridView);
            gridView.setLayoutParams(mGalleryRoadPictureCtl.startExecute());
            return build(new CheckDialog(context, R.style.CheckDialog), body);
        }
    }
}
