/*
 * Builds a radio-button row for one handling status, labelled with the order, "、" and the item
 * name, with the item as the view tag and the zero-based position as the button's tag. When isDef
 * is "Y" the button starts checked and the item's code is kept as the default code. The outer
 * listener goes straight onto the radio button, so this row never toggles its "其它" text field by
 * itself; the owner shows or hides it with setItenEtVisible and setItenEtInvisible. result starts
 * as "1" and no code here assigns it again.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.SelectionItem;

/**
 * @category:问题处理状态item
 */
public class InspectionHandleSituationItem extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	//对应的处理状态项
	private SelectionItem mSelectionItem;
	private boolean mNeedResult=false;
	//次序
	private int mOrder;
	public static final String RESULT_OK = "1";
	public static final String RESULT_FALSE = "0";
	private String result = RESULT_OK;
	
	private TextView item_tv;
	private EditText item_et;
	private RadioButton item_rb;
	private TextView item_result;
	private View mView;
	
	private OnClickListener mListener;
	private String mDefInspectionHandleSituationCode; 
	/**
	 * The given listener replaces any click listener on the radio button, and it can tell rows
	 * apart by the button's integer tag.
	 */
	public void setmListener(OnClickListener mListener) {
		this.mListener = mListener;
		this.item_rb.setOnClickListener(mListener);
	}

	public InspectionHandleSituationItem(Context context, AttributeSet attrs, int defStyle,SelectionItem SelectionItem,int order) {
		super(context, attrs, defStyle);
		mSelectionItem = SelectionItem;
		mOrder = order;
		initView(context);
	}

	public InspectionHandleSituationItem(Context context, AttributeSet attrs,SelectionItem SelectionItem,int order) {
		super(context, attrs);
		mSelectionItem = SelectionItem;
		mOrder = order;
		initView(context);
	}

	public InspectionHandleSituationItem(Context context, SelectionItem SelectionItem,int order) {
		super(context);
		mSelectionItem = SelectionItem;
		mOrder = order;
		initView(context);
	}

	public InspectionHandleSituationItem(Context context, SelectionItem SelectionItem,int order,boolean needResult) {
		super(context);
		mSelectionItem = SelectionItem;
		mOrder = order;
		mNeedResult = needResult;
		initView(context);
	}

	@Override
	public void onClick(View v) {
		
	}
	
	
	private void initView(Context context){
		mContext = context;
		mView = View.inflate(context,R.layout.com_inspection_handle_situation_item,this);
		item_tv = (TextView) mView.findViewById(R.id.inspection_handle_situation_item_tv);
		item_et = (EditText) mView.findViewById(R.id.inspection_handle_situation_item_et);
		item_rb = (RadioButton) mView.findViewById(R.id.inspection_handle_situation_item_rb);
		item_tv.setText(mOrder + "、" + mSelectionItem.getName());
		this.setTag(mSelectionItem);
		// Zero-based position: the row with order 1 tags its button 0.
		item_rb.setTag(mOrder -1);
		
		if(mSelectionItem.getIsDef() != null && mSelectionItem.getIsDef().equals("Y")){
			item_rb.setChecked(true);
			// Stays null when this item is not the default.
			mDefInspectionHandleSituationCode = mSelectionItem.getCode();
		}else{
			item_rb.setChecked(false);
		}
		
		if(mSelectionItem.getName() != null && mSelectionItem.getName().equals("其它")){
			if(item_rb.isChecked()){
				item_et.setVisibility(View.VISIBLE);
			}
		}
		
		
	}
	
	public String getResult(){
		return result;
	}

	public String getmDefInspectionHandleSituationCode() {
		return mDefInspectionHandleSituationCode;
	}

	public RadioButton getItem_rb() {
		return item_rb;
	}

	public String getOtherInfo() {
		// Returns "" instead of failing when the text is null.
		return item_et.getText() == null ? "" : item_et.getText().toString();
	}
	
	public void setOtherInfo(String text) {
		item_et.setText(text);
	}

	public void setItenEtVisible(){
		item_et.setVisibility(View.VISIBLE);
		item_et.setEnabled(true);
	}
	
	/**
	 * Clearing first means getOtherInfo returns "" while the field is hidden.
	 */
	public void setItenEtInvisible(){
		item_et.getText().clear();
		item_et.setVisibility(View.GONE);
		item_et.setEnabled(false);
	}
}
