/*
 * Builds a form row that pairs a title and a required mark with a Spinner of SelectionItem
 * entries, each identified by a code. Callers fill it with setSpinnerData or
 * setSpinnerDataWithHead and can preselect an entry by index or by code. They read the selected
 * entry's code back through getSelectCode, and selection-change events go to a listener that is
 * passed straight through. initView inflates the layout and binds the views before applying the
 * XML attributes.
 */
package com.mellerex.sqwghapp.ui.widget.buz;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.SelectionItem;

import java.util.List;

public class CommonInputSpinner extends LinearLayout {
    @BindView(R.id.item_sign)
    TextView itemSign;
    @BindView(R.id.item_name)
    TextView itemName;
    @BindView(R.id.item_spinner)
    Spinner itemSpinner;

    public CommonInputSpinner(Context context) {
        this(context, null);
    }

    public CommonInputSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonInputSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        inflate(getContext(), R.layout.com_input_spinner, this);
        ButterKnife.bind(this);
        if (attrs != null) {
            // Only the title and required-mark entries of the shared styleable are used here.
            TypedArray attrArray = getContext().obtainStyledAttributes(attrs, R.styleable.CommonInputView);
            setTitle(attrArray.getString(7));
            itemSign.setVisibility(attrArray.getBoolean(5, true) ? View.VISIBLE : View.GONE);
            attrArray.recycle();
        }
    }

    public CommonInputSpinner setTitle(String title) {
        itemName.setText(title);
        return this;
    }

    public CommonInputSpinner hideItemSign(){
        itemSign.setVisibility(View.GONE);
        return this;
    }

    public void setSpinnerData(List<SelectionItem> selectItemList, int defaultSelectIndex) {
        // Closed rows use spinner_item_right and open list rows use com_spinner_dropdown_item;
        // ArrayAdapter takes each row's text from the item's toString.
        ArrayAdapter<SelectionItem> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_right, selectItemList);
        adapter.setDropDownViewResource(R.layout.com_spinner_dropdown_item);
        itemSpinner.setAdapter(adapter);
        // The index must fall inside the list; for example, 0 picks the first entry.
        itemSpinner.setSelection(defaultSelectIndex);
    }

    public void setSpinnerDataWithHead(List<SelectionItem> selectItemList, int defaultSelectIndex) {
        // Inserts into the caller's own list, which must therefore accept add. The head takes
        // index 0 and every original item moves up by one, so a defaultSelectIndex of 0 selects
        // the head. Calling this twice with the same list adds a second head.
        selectItemList.add(0, new SelectionItem("", "请选择", ""));
        setSpinnerData(selectItemList, defaultSelectIndex);
    }

    public void setSelectionByCode(String code) {
        // Stays 0 when no item matches, so an unknown code falls back to the first entry, which is
        // the head if one was added.
        int selectIndex = 0;
        // An adapter must already be set. Example: with codes [a, b, c], the code "b" stops the
        // loop at i = 1; on duplicate codes the first match wins.
        for (int i = 0; i < itemSpinner.getAdapter().getCount(); i++) {
            SelectionItem item = (SelectionItem) itemSpinner.getAdapter().getItem(i);
            if (item.getCode().equals(code)) {
                selectIndex = i;
                break;
            }
        }
        itemSpinner.setSelection(selectIndex);
    }

    public String getSelectCode() {
        // getSelectedItem returns the adapter entry at the current position, cast back to the
        // SelectionItem type it was filled with.
        SelectionItem selectItem = (SelectionItem) itemSpinner.getSelectedItem();
        return selectItem.getCode();
    }

    public void setItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        itemSpinner.setOnItemSelectedListener(listener);
    }
}
