/*
 * Builds a read-only form row with a title, a required mark, a TextView for the value and an
 * optional select arrow; the whole content area can act as a tap target. After the layout is
 * inflated and bound, attributes from the shared styleable set the title, the mark, the arrow's
 * visibility and single-line mode. Callers put text in with setContent and read it back trimmed.
 */
package com.mellerex.sqwghapp.ui.widget.buz;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellerex.sqwghapp.R;

public class CommonTextView extends LinearLayout {
    @BindView(R.id.item_sign)
    TextView itemSign;
    @BindView(R.id.item_name)
    TextView itemName;
    @BindView(R.id.item_linearlayout_content)
    View layoutContent;
    @BindView(R.id.item_content)
    TextView itemContent;
    @BindView(R.id.item_select)
    ImageView imgSelect;

    public CommonTextView(Context context) {
        this(context, null);
    }

    public CommonTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        inflate(getContext(), R.layout.com_input_textview, this);
        ButterKnife.bind(this);
        if (attrs != null) {
            TypedArray attrArray = getContext().obtainStyledAttributes(attrs, R.styleable.CommonInputView);
            setTitle(attrArray.getString(7));
            itemSign.setVisibility(attrArray.getBoolean(5, true) ? View.VISIBLE : View.GONE);
            // The arrow is hidden unless XML turns it on.
            imgSelect.setVisibility(attrArray.getBoolean(3, false) ? View.VISIBLE : View.GONE);
            // Single-line by default; setting the attribute to false in XML lets the value wrap
            // over several lines.
            itemContent.setSingleLine(attrArray.getBoolean(6, true));
            attrArray.recycle();
        }
    }

    public CommonTextView setTitle(String title) {
        itemName.setText(title);
        return this;
    }

    public CommonTextView setContent(String txt) {
        itemContent.setText(txt);
        return this;
    }

    /**
     * The listener goes on the container around the value, so a tap anywhere in that area fires
     * it.
     */
    public CommonTextView setContentClickListener(OnClickListener listener){
        layoutContent.setOnClickListener(listener);
        return this;
    }

    public String getInputContent() {
        // Returns the displayed text with leading and trailing whitespace removed.
        return itemContent.getText().toString().trim();
    }
}
