/*
 * Builds a text-entry form row with a title, a required mark, an EditText and an optional button.
 * initView inflates and binds the layout, then applies the XML attributes for title, editability,
 * mark and button visibility, and hint. Setters return the widget so calls can be chained. The row
 * can also serve as a tap target by routing clicks on the content container, and limitWordNumber
 * caps the input length.
 */
package com.mellerex.sqwghapp.ui.widget.buz;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.utils.AntStringUtils;

public class CommonInputView extends LinearLayout {
    @BindView(R.id.item_sign)
    TextView itemSign;
    @BindView(R.id.item_name)
    TextView itemName;
    @BindView(R.id.item_edittext_linearlayout_content)
    View layoutContent;
    @BindView(R.id.item_content)
    EditText itemContent;

    @BindView(R.id.item_btn)
    Button itembtn;
    /**
     * Holds the hint read from XML. It stays "" when the row is built without attributes;
     * TypedArray.getString gives null when the attribute is absent, and setHint then receives
     * null.
     */
    String hint = "";

    public CommonInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public CommonInputView(Context context) {
        this(context, null);
    }

    public CommonInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(AttributeSet attrs) {
        inflate(getContext(), R.layout.com_input_edittext_new, this);
        ButterKnife.bind(this);
        if (attrs != null) {
            TypedArray attrArray = getContext().obtainStyledAttributes(attrs, R.styleable.CommonInputView);
            setTitle(attrArray.getString(7));
            // Unlike the time row, editing defaults to on here.
            setContentEnable(attrArray.getBoolean(0, true));
            itemSign.setVisibility(attrArray.getBoolean(5, true) ? View.VISIBLE : View.GONE);
            // The button is hidden unless XML asks for it; setBtnText later forces it visible.
            itembtn.setVisibility(attrArray.getBoolean(4, false) ? View.VISIBLE : View.GONE);
            hint = attrArray.getString(1);
            itemContent.setHint(hint);
            attrArray.recycle();
        }
    }

    public CommonInputView setTitle(String title) {
        itemName.setText(title);
        return this;
    }

    /**
     * Text, visibility and listener are set together, so a button shown this way always has a
     * handler.
     */
    public CommonInputView setBtnText(String title, OnClickListener onClickListener) {
        itembtn.setText(title);
        itembtn.setVisibility(VISIBLE);
        itembtn.setOnClickListener(onClickListener);
        return this;
    }

    public CommonInputView hideItemSign() {
        itemSign.setVisibility(View.GONE);
        return this;
    }

    public CommonInputView setContent(String txt) {
        itemContent.setText(txt);
        return this;
    }

    public CommonInputView setContentEnable(boolean enable) {
        itemContent.setEnabled(enable);
        return this;
    }

    /**
     * Only the EditText's clickable flag is cleared. Its enabled state is left as it was, so
     * setContentEnable must be called separately to block typing.
     */
    public CommonInputView setContentClickListener(OnClickListener listener) {
        itemContent.setClickable(false);
        layoutContent.setOnClickListener(listener);
        return this;
    }

    public String getInputContent() {
        return itemContent.getText().toString().trim();
    }

    public boolean isEmptyInput() {
        // Because of the trim, whitespace-only input counts as empty.
        return AntStringUtils.isEmpty(itemContent.getText().toString().trim());
    }

    /**
     * 限制输入框，输入的字数
     */
    public void limitWordNumber(int number) {
        // Returns quietly if called before binding, or after unbind has nulled the field.
        if (itemContent == null)
            return;
        // Replaces any filters already on the field. For example, with number 20, typing stops at
        // 20 characters and longer pasted text is cut to 20.
        InputFilter[] filters = {new InputFilter.LengthFilter(number)};
        itemContent.setFilters(filters);
    }

}
