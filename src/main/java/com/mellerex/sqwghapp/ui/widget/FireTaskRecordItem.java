/*
 * Shows one safety-check row: the item's order and content, plus either a yes/no toggle for
 * entering a result or, in result mode, the stored decision name looked up in the system
 * parameters. The toggle state is kept in result as "1" or "0". Toggle changes update result and
 * reach an outer listener only after setmListener registers this row as the toggle's listener.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.Task.FireTaskSafeItemVo;

public class FireTaskRecordItem extends LinearLayout implements
        CompoundButton.OnCheckedChangeListener {
    /**
     * Result codes held in result; "1" is the default, matching the initially checked toggle.
     */
    public static final String RESULT_OK = "1";
    public static final String RESULT_FALSE = "0";

    private Context mContext;
    private CompoundButton.OnCheckedChangeListener mListener;
    private View mView;
    private EditText item_text;
    private ToggleButton item_switch;
    private TextView item_result;

    /**
     * Set only by the constructors; true makes the row read-only and shows the stored decision
     * text.
     */
    private boolean mNeedResult = false;

    private String result = RESULT_OK;

    /**
     * This call is what connects onCheckedChanged to the toggle; until then, toggling changes
     * neither result nor any listener.
     */
    public void setmListener(CompoundButton.OnCheckedChangeListener listener) {
        this.mListener = listener;
        item_switch.setOnCheckedChangeListener(this);
    }

    private FireTaskSafeItemVo mVo;

    private boolean mResultCanEdit = true;

    public FireTaskRecordItem(Context context, FireTaskSafeItemVo vo) {
        super(context);
        mVo = vo;
        initView(context);
    }

    public FireTaskRecordItem(Context context, AttributeSet attrs,
                              FireTaskSafeItemVo vo) {
        super(context, attrs);
        mVo = vo;
        initView(context);

    }

    public FireTaskRecordItem(Context context, AttributeSet attrs,
                              int defStyle, FireTaskSafeItemVo vo) {
        super(context, attrs, defStyle);
        mVo = vo;
        initView(context);
    }

    public FireTaskRecordItem(Context context, FireTaskSafeItemVo vo,
                              boolean needResult) {
        super(context);
        mVo = vo;
        mNeedResult = needResult;
        initView(context);
    }

    public FireTaskRecordItem(Context context, FireTaskSafeItemVo vo,
                              boolean needResult, boolean canEdit) {
        super(context);
        mVo = vo;
        mNeedResult = needResult;
        mResultCanEdit = canEdit;
        initView(context);
    }

    /**
     * mVo must be non-null, since its getters are called directly. For example, order 3 with
     * content "X" shows "3、X".
     */
    private void initView(Context context) {
        mContext = context;
        mView = View.inflate(mContext, R.layout.com_fire_task_recork_safe_item,
                this);
        item_text = (EditText) mView.findViewById(R.id.fire_task_safe_item_text);
        item_switch = (ToggleButton) mView
                .findViewById(R.id.fire_task_safe_item_switch);
        item_result = (TextView) mView
                .findViewById(R.id.fire_task_safe_item_result);
        item_switch.setTextOn("是");
        item_switch.setTextOff("否");
        item_text.setText(mVo.getOrder_by() + "、" + mVo.getContent());
        if (mNeedResult) {
            item_switch.setEnabled(false);
            item_switch.setVisibility(GONE);
            item_result.setVisibility(VISIBLE);
            String resultCode = mVo.getDecision_result();
            SelectionItem item = SysParamDao.getInstance().getParamByCode(
                    "result", resultCode);
            String resultConent = item == null ? "" : item.getName();
            item_result.setText(resultConent);
        } else {
            // In edit mode the toggle starts checked, matching the default "1". No listener is
            // registered yet, so this sets no callback off.
            item_switch.setChecked(true);
            item_switch.setEnabled(true);
            item_switch.setVisibility(VISIBLE);
            item_result.setVisibility(GONE);
        }
        // The row is tagged with its item so callers can tell which safety item a view belongs to.
        this.setTag(mVo);

    }

    public String getResult() {
        return result;
    }

    /**
     * result must be non-null. Any value other than "0" checks the toggle, and the given string is
     * stored as is, so "2" checks the toggle while getResult returns "2". A registered listener
     * fires first on setChecked, but its value is then overwritten here.
     */
    public void setResult(String result) {
        if (result.equals(RESULT_FALSE)) {
            item_switch.setChecked(false);

        } else {
            item_switch.setChecked(true);

        }
        this.result = result;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked maps to "1" and unchecked to "0" before the event is passed on to the outer
        // listener, if any.
        if (isChecked) {
            result = RESULT_OK;
        } else {
            result = RESULT_FALSE;
        }
        if (mListener != null)
            mListener.onCheckedChanged(buttonView, isChecked);

    }

}
