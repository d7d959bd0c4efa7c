/*
 * A checkbox row for one selection item: it inflates a layout, labels it with the order number and
 * item name, and keeps a "1"/"0" result string in step with the checkbox. The item's isDef flag
 * sets the starting state in initView, and the edit text for extra information is shown and
 * enabled while the box is checked. Checkbox changes only reach onCheckedChanged after
 * setmListener registers this view. That method then updates the result, shows or clears the edit
 * text and passes the event on to the outer listener.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.uiwidget.utils.StringUtils;

public class InspectionTypeItem extends LinearLayout implements android.widget.CompoundButton.OnCheckedChangeListener{
	public static final String RESULT_OK = "1";
	public static final String RESULT_FALSE = "0";
	private TextView item_tv;
	private EditText item_et;
	private TextView item_result;
	private CheckBox item_cb;
	private SelectionItem mSelectionItem;
	private CompoundButton.OnCheckedChangeListener mListener;
	private View mView;
	private Context mContext;
	private int mOrder;
	private boolean mNeedResult = false;
	
	/**
	 * Registers this view on the checkbox, not the given listener. Until this is called, toggling
	 * the box changes neither the result nor the edit text. Once registered, the outer listener
	 * gets each event only after this class has updated its own state.
	 */
	public void setmListener(CompoundButton.OnCheckedChangeListener mListener) {
		this.mListener = mListener;
		item_cb.setOnCheckedChangeListener(this);
	}
	
	/**
	 * Every constructor assigns mSelectionItem and mOrder before calling initView, because
	 * initView reads both of them.
	 */
	public InspectionTypeItem(Context context, AttributeSet attrs, int defStyle, SelectionItem mSelectionItem, int order) {
		super(context, attrs, defStyle);
		this.mSelectionItem = mSelectionItem;
		this.mOrder = order;
		initView(context);
	}

	public InspectionTypeItem(Context context, AttributeSet attrs, SelectionItem mSelectionItem, int order) {
		super(context, attrs);
		this.mSelectionItem = mSelectionItem;
		this.mOrder = order;
		initView(context);
	}
	
	public InspectionTypeItem(Context context, SelectionItem mSelectionItem, int order) {
		super(context);
		this.mSelectionItem = mSelectionItem;
		this.mOrder = order;
		initView(context);
	}
	
	public InspectionTypeItem(Context context, SelectionItem mSelectionItem, int order, boolean needResult) {
		super(context);
		this.mSelectionItem = mSelectionItem;
		this.mOrder = order;
		mNeedResult = needResult;
		initView(context);
	}
	/**
	 * Field initializers run before the constructor body, so the assignment in initView always
	 * replaces this starting value.
	 */
	private String result = RESULT_OK;
	
	private void initView(Context context){
		this.mContext = context;
		mView = View.inflate(context, R.layout.com_inspection_cause_item, this);
		
		item_tv = (TextView) mView.findViewById(R.id.inspection_cause_item_tv);
		item_et = (EditText) mView.findViewById(R.id.inspection_cause_item_et);
		item_cb = (CheckBox) mView.findViewById(R.id.inspection_cause_item_cb);
		// The label joins the order and the name, e.g. order 3 and name "A" give "3、A".
		item_tv.setText(mOrder + "、" + mSelectionItem.getName());
		
		
		setTag(mSelectionItem);
		
		// The checkbox is set here before any listener is registered, so result must be set by
		// hand rather than through onCheckedChanged.
		if(mSelectionItem.getIsDef() != null && mSelectionItem.getIsDef().equals("Y")){ // 默认选择
			item_cb.setChecked(true);
			result = RESULT_OK;
		} else {
			item_cb.setChecked(false);
			result = RESULT_FALSE;
		}
		if(item_cb.isChecked()){
			item_et.setVisibility(View.VISIBLE);
			item_et.setEnabled(true);
		}
	}
	
	public SelectionItem getmSelectionItem() {
		return mSelectionItem;
	}

	public void setmSelectionItem(SelectionItem mSelectionItem) {
		this.mSelectionItem = mSelectionItem;
	}
	
	public String getResult(){
		return result;
	}
	
	public String getOtherInfo(){
		return item_et.getText().toString();
	}
	
	public void setOtherInfo(String info){
		// A null or empty info string leaves the text already in the field.
		if(!StringUtils.isEmpty(info)){
			item_et.setText(info);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			item_et.setVisibility(View.VISIBLE);
			item_et.setEnabled(true);
			result = RESULT_OK;
		} else {
				// Unchecking clears the extra text, so getOtherInfo returns "" for an unchecked
				// item.
				item_et.getText().clear();
				item_et.setVisibility(View.GONE);
				item_et.setEnabled(false);
				result = RESULT_FALSE;
				
		}
		if(mListener != null)
			mListener.onCheckedChanged(buttonView, isChecked);
	}
	
	/**
	 * 设置选择状态
	 * @param isChecked
	 */
	public void setCheckStatus(boolean isChecked){
		// CompoundButton notifies only when the state actually changes, so passing the current
		// state again does not run onCheckedChanged.
		item_cb.setChecked(isChecked);	
	}
}
