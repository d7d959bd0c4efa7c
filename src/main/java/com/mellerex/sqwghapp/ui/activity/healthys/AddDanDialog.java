/*
 * A dialog for recording one nucleic acid test: the user picks one of two results with a radio
 * group and a sampling date with a date picker, then submits. Submitting sends one record, keyed
 * by dnaId, together with the copied baseInfo map to ImportantBll.saveHealthyInfo inside a
 * ProgressLoading task. A successful response shows a toast, notifies the optional Callback and
 * dismisses the dialog. setData and initDan use views found in initViews, so they can only be
 * called after onCreate has run, that is, once the dialog has been shown.
 */
package com.mellerex.sqwghapp.ui.activity.healthys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AddDanDialog extends Dialog {

    /**
     * This is the result text sent to the server. Only the radio group listener sets it, and it
     * stays empty until a button is checked, which blocks submission.
     */
    private String result = "";
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    /** 核酸结果 */
    public RadioGroup radio_group;
    /** 核酸采样时间 */
    public View yq_dna_time;

    public EditText edit_check_time;

    /** 取消 */
    public Button yq_cancel;
    /** 提交 */
    public Button yq_ok;

    private Context mActivity;
    private Callback callback;

    /**自己额外设置*/
    public int modifyIndex = -1;

    private HashMap<String, String> baseInfo = new HashMap<>();   //基本信息

    private String dnaId = "";

    public interface Callback {
        void ok(String result, String time, int position);
    }

    public AddDanDialog(Context context, int theme) {
        super(context, theme);
    }

    protected AddDanDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Copies the caller's entries into the dialog's own map, so later edits to the passed map do
     * not change what is submitted. This constructor also sets mActivity, which the toasts and the
     * date picker use.
     */
    public AddDanDialog(Context activity, HashMap<String, String> baseInfo, String dnaId) {
        super(activity);
        mActivity = activity;
        this.baseInfo.clear();
        this.baseInfo.putAll(baseInfo);
        this.dnaId = dnaId;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dan_new);
        setTitle("新增核酸记录");
        initViews();
    }

    private void initViews() {
        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        radioButton1 = (RadioButton) findViewById(R.id.radio_1);
        radioButton2 = (RadioButton) findViewById(R.id.radio_2);
        // Each checked button maps to a fixed result string whatever its label says, so
        // relabelling through initDan changes only what is displayed.
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_1) {
                    result = "阴性";
                } else if (checkedId == R.id.radio_2) {
                    result = "阳性";
                }
            }
        });

        yq_dna_time = findViewById(R.id.yq_dna_time);
        yq_ok = (Button) findViewById(R.id.yq_ok);
        yq_cancel = (Button) findViewById(R.id.yq_cancel);
        yq_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntStringUtils.isEmpty(result)) {
                    ToastUtils.showToast(mActivity, "请选择核酸结果");
                    return;
                }

                // edit_check_time is assigned later in initViews, but this runs only on a click,
                // after that assignment. The saved time joins the chosen date with the current
                // clock time: a yyyy-MM-dd date plus " HH:mm:ss" taken now gives a yyyy-MM-dd
                // HH:mm:ss string.
                String checked_time = edit_check_time.getText().toString();
                if (AntStringUtils.isEmpty(checked_time)) {
                    ToastUtils.showToast(mActivity, "请选择核酸采样时间");
                    return;
                }

                /** 保存核酸记录信息,新增录入类型*/
                saveSbssJkjcNucleic(result, checked_time+ DateUtils.getNowDateTimeStr(" HH:mm:ss"));

            }
        });
        yq_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        UIHelper.setViewNameConfig(yq_dna_time, "核酸采样时间：");
        // The time row is an included layout: item_content holds the date text, item_delete clears
        // it and item_select opens the picker.
        edit_check_time = (EditText) yq_dna_time.findViewById(R.id.item_content);
        edit_check_time.setGravity(Gravity.RIGHT);
        yq_dna_time.findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_check_time.setText("");
            }
        });
        yq_dna_time.findViewById(R.id.item_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogForTime(edit_check_time);
            }
        });

    }

    /**
     * 选择日期
     */
    private void showDialogForTime(EditText time) {
        String str = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        String conTime = time.getText().toString();
        // A filled field opens the picker at its own date, converted from yyyy-MM-dd to the
        // picker's yyyy年MM月dd日 form; an empty field starts at today.
        if (!AntStringUtils.isEmpty(conTime)) {
            str = DateUtils.changeFormat(conTime, "yyyy-MM-dd", "yyyy年MM月dd日");
        }
        // The cast requires the dialog to have been built with an Activity context.
        DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog((Activity) mActivity, str, Boolean.valueOf(true));
        dateTimePicKDialog.dateTimePicKDialog(time);
    }

    /**
     * Any value other than the second result string checks the first button, including null or
     * empty. Checking a button fires the group listener, so result is filled as well. The time is
     * cut with getSubString to 10, the length of a yyyy-MM-dd date.
     */
    public void setData(String result, String time) {

        if ("阳性".equals(result)) {
            radioButton2.setChecked(true);
        } else {
            radioButton1.setChecked(true);
        }
        edit_check_time.setText(AntStringUtils.getSubString(time, 10));
    }

    /**
     * Only the first two items are used, so extra items are ignored and an empty list leaves both
     * labels as they are.
     */
    public void initDan(List<SelectionItem > yq_nuclein_check) {
        int count = yq_nuclein_check.size();
        if (count >= 1) {
            RadioButton radioButton1 = (RadioButton) radio_group.findViewById(R.id.radio_1);
            radioButton1.setText(yq_nuclein_check.get(0).getName());
        }
        if (count >= 2) {
            RadioButton radioButton2 = (RadioButton) radio_group.findViewById(R.id.radio_2);
            radioButton2.setText(yq_nuclein_check.get(1).getName());
        }
        radio_group.postInvalidate();
    }

    private boolean isLoading = false;

    /** 保存核酸记录信息,新增录入类型*/
    private void saveSbssJkjcNucleic(final String result, final String time) {
        // Ignores repeated taps while a save is pending; the flag is cleared when workSucessed
        // runs.
        if (isLoading) {
            return;
        }
        isLoading = true;
        new ProgressLoading(mActivity, true, false) {
            HttpBasicVo httpBasicVo;
            @Override
            protected void workSucessed() {
                isLoading = false;
                // httpBasicVo stays null when saveHealthyInfo throws AppException, so that case
                // ends here with the failure toast.
                if (null == httpBasicVo) {
                    ToastUtils.showToast(mActivity, "提交失败");
                    return;
                }
                if (httpBasicVo.getResponseCode() != HttpBasicVo.SUCCESS) {
                    ToastUtils.showToast(mActivity, httpBasicVo.getResponseDesc());
                    return;
                }
                ToastUtils.showToast(mActivity, "提交成功");
                // The callback receives empty strings and -1, not the submitted values.
                if (callback != null) {
                    callback.ok("","",-1);
                }
                dismiss();
            }

            @Override
            protected void workFailued() {
                super.workFailued();
            }

            @Override
            protected void working() {
                // Builds the request body: a one-element list of records under sbssJkjcNucleics
                // with dnaId as the id, plus the person's baseInfo under sbssJkjcBaseinfo.
                HashMap<String, Object> param = new HashMap<>();

                List<HashMap<String, String>> sbssJkjcNucleics = new ArrayList<>();
                HashMap<String, String> item = new HashMap<>();
                item.put("id",dnaId);
                item.put("recordTime",time);
                item.put("recordResult",result);
                sbssJkjcNucleics.add(item);

                param.put("sbssJkjcNucleics",sbssJkjcNucleics);
                param.put("sbssJkjcBaseinfo", baseInfo);

                try {
                    httpBasicVo = ImportantBll.saveHealthyInfo("saveSbssJkjcNucleic", param);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                sendMessage(true);
            }
        }.show();
    }
}
