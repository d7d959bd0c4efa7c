package com.mellerex.sqwghapp.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;

/**
 * 盘查信息确认弹框：人数、车辆数及处理情况
 */
public class InspectionInfoDialog extends Dialog {

    public InspectionInfoDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends CheckDialog.BaseBuilder<Builder> {

        private boolean mHasWarn;
        private TextView car_num, people_num;
        private LinearLayout inspection_add_handle_situation;

        public Builder(Context context, boolean hasWarn) {
            super(context);
            mHasWarn = hasWarn;
        }

        public TextView getCar_num() {
            return car_num;
        }

        public TextView getPeople_num() {
            return people_num;
        }

        public LinearLayout getInspection_add_handle_situation() {
            return inspection_add_handle_situation;
        }

        public InspectionInfoDialog create() {
            LinearLayout body = CheckDialog.body(context);
            if (mHasWarn) {
                TextView warn = new TextView(context);
                warn.setText("存在预警信息，请确认处理情况");
                warn.setTextColor(Color.RED);
                body.addView(warn);
            }
            people_num = CheckDialog.row(body, "盘查人员", new TextView(context));
            car_num = CheckDialog.row(body, "盘查车辆", new TextView(context));
            TextView label = new TextView(context);
            label.setText("处理情况");
            body.addView(label);
            inspection_add_handle_situation = CheckDialog.body(context);
            body.addView(inspection_add_handle_situation);
            InspectionInfoDialog dialog = build(new InspectionInfoDialog(context, R.style.CheckDialog), body);
            dialog.setCancelable(!mHasWarn);
            return dialog;
        }
    }
}
