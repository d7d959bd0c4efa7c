package com.mellerex.sqwghapp.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择弹框，选定后把时间写入目标控件。
 * 两参构造输出"yyyy年MM月dd日 HH:mm"；flag 为 true 时只选日期输出"yyyy-MM-dd"，否则"yyyy-MM-dd HH:mm"；
 * dateType：0 年"yyyy"，1、2 日"yyyy-MM-dd"，3 月"yyyy-MM"。
 */
public class DateTimePickDialog {

    private static final String[] PARSE_FORMATS = {"yyyy年MM月dd日 HH:mm", "yyyy年MM月dd日", "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM", "yyyy"};

    private Activity activity;
    private String initDateTime;
    private String outFormat = "yyyy年MM月dd日 HH:mm";
    private boolean showTime = true;
    private Calendar calendar = Calendar.getInstance();
    private DatePicker datePicker;
    private TimePicker timePicker;

    public DateTimePickDialog(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public DateTimePickDialog(Activity activity, String initDateTime, boolean flag) {
        this(activity, initDateTime);
        showTime = !flag;
        outFormat = flag ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm";
    }

    public DateTimePickDialog(Activity activity, String initDateTime, boolean flag, String dateType) {
        this(activity, initDateTime, flag);
        if ("0".equals(dateType)) {
            outFormat = "yyyy";
        } else if ("1".equals(dateType) || "2".equals(dateType)) {
            outFormat = "yyyy-MM-dd";
        } else if ("3".equals(dateType)) {
            outFormat = "yyyy-MM";
        } else {
            return;
        }
        showTime = false;
    }

    private void parseInit() {
        if (initDateTime == null || initDateTime.trim().length() == 0) {
            return;
        }
        for (String f : PARSE_FORMATS) {
            try {
                Date d = new SimpleDateFormat(f).parse(initDateTime.trim());
                calendar.setTime(d);
                return;
            } catch (Exception e) {
            }
        }
    }

    public AlertDialog dateTimePicKDialog(final TextView inputDate) {
        parseInit();
        Context ctx = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog);
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(ctx);
        datePicker.setCalendarViewShown(false);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        layout.addView(datePicker);
        if (showTime) {
            timePicker = new TimePicker(ctx);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            layout.addView(timePicker);
        }
        AlertDialog dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(showTime ? "选择日期时间" : "选择日期")
                .setView(layout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        if (timePicker != null) {
                            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                            calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                        }
                        inputDate.setText(new SimpleDateFormat(outFormat).format(calendar.getTime()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
        return dialog;
    }
}
