/*
 * Builds a form row with a title, a required-mark label and an EditText that holds a date or a
 * date-time. A delete icon clears the field and a select icon opens a date-time picker dialog. The
 * constructors chain into initView, which inflates the layout, binds the views through ButterKnife
 * and then applies the XML attributes. The onlyDate flag read there later picks the pattern the
 * picker uses. Callers read the value back through getInputContent or isEmptyInput.
 */
package com.mellerex.sqwghapp.ui.widget.buz;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.ui.widget.DateTimePickDialog;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonInputSelectTime extends LinearLayout {
    @BindView(R.id.item_sign)
    TextView itemSign;
    @BindView(R.id.item_name)
    TextView itemName;
    @BindView(R.id.item_content)
    EditText itemContent;
    @BindView(R.id.item_delete)
    ImageView imgDelete;
    @BindView(R.id.item_select)
    ImageView imgSelect;

    /**
     * Taken from XML, defaulting to true when attributes are present; it stays false when the row
     * is built in code with no attributes, so the picker then includes hours and minutes.
     */
    private boolean onlyDate;

    public CommonInputSelectTime(Context context) {
        this(context, null);
    }

    public CommonInputSelectTime(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonInputSelectTime(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Inflation must come before ButterKnife.bind, because binding looks up the child views by
        // id and throws on one that is missing.
        inflate(getContext(), R.layout.com_input_select_time, this);
        ButterKnife.bind(this);
        if (attrs != null) {
            // Attributes are read by index from the CommonInputView styleable, which the other row
            // widgets share; without XML attributes the title stays unset and the EditText keeps
            // its default enabled state.
            TypedArray attrArray = getContext().obtainStyledAttributes(attrs, R.styleable.CommonInputView);
            setTitle(attrArray.getString(7));
            // Defaults to false here, so the text field is read-only unless XML enables it,
            // leaving the picker to supply the value.
            setContentEnable(attrArray.getBoolean(0, false));
            itemSign.setVisibility(attrArray.getBoolean(5, true) ? View.VISIBLE : View.GONE);
            onlyDate = attrArray.getBoolean(2, true);
            // recycle hands the TypedArray back to the framework, so it must not be read after
            // this line.
            attrArray.recycle();
        }
        // Applied whether or not attributes were given, so the value always sits at the right
        // edge.
        itemContent.setGravity(Gravity.RIGHT);
    }

    public CommonInputSelectTime setTitle(String title) {
        itemName.setText(title);
        return this;
    }

    public CommonInputSelectTime setContentEnable(boolean enable) {
        itemContent.setEnabled(enable);
        return this;
    }

    public CommonInputSelectTime setContent(String txt) {
        itemContent.setText(txt);
        return this;
    }

    public String getInputContent() {
        return itemContent.getText().toString().trim();
    }

    /**
     * One handler serves both icons; the binding class routes their clicks here and the view id
     * tells them apart.
     */
    @OnClick({R.id.item_delete, R.id.item_select})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_delete:
                itemContent.setText("");
                break;
            case R.id.item_select:
                showDialogForTime(itemContent);
                break;
        }
    }

    private void showDialogForTime(EditText content) {
        // When onlyDate is false, the pattern adds an HH:mm time after the year-month-day part, so
        // the dialog also offers hours and minutes.
        SimpleDateFormat dateFormat = onlyDate ? new SimpleDateFormat("yyyy年MM月dd日") : new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Date date = new Date();
        String strTime = dateFormat.format(date);
        String searchTime = content.getText().toString();
        // Text already in the field is treated as a dash-separated value (yyyy-MM-dd, or
        // yyyy-MM-dd HH:mm) and converted to the picker's pattern, so the dialog opens on that
        // value instead of the current time.
        if (!AntStringUtils.isEmpty(searchTime)) {
            strTime = onlyDate ? DateUtils.changeFormat(searchTime, "yyyy-MM-dd", "yyyy年MM月dd日") : DateUtils.changeFormat(searchTime, "yyyy-MM-dd HH:mm", "yyyy年MM月dd日 HH:mm");
        }
        // The context is cast to Activity, so the widget must be created with an Activity context;
        // the dialog is handed the EditText so it can write the chosen time into it.
        DateTimePickDialog dateTimePickDialog = new DateTimePickDialog((Activity) getContext(), strTime, onlyDate);
        dateTimePickDialog.dateTimePicKDialog(content);
    }

    /**
     * Because of the trim, input made only of whitespace counts as empty.
     */
    public boolean isEmptyInput() {
        return AntStringUtils.isEmpty(itemContent.getText().toString().trim());
    }
}
