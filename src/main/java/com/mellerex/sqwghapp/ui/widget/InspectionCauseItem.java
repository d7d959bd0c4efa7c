/*
 * Builds a checkbox row for one inspection cause, labelled with the order, "、" and the item name,
 * and stores the item as the view tag. The starting check state and result come from isDef: "Y"
 * means checked and "1", anything else unchecked and "0". When the item is named "其它", checking
 * shows and focuses a free-text field, and unchecking clears and hides it. This handling runs only
 * after setmListener has been called, because that is where the row registers itself on the
 * checkbox; the outer listener is told after result is updated.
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

/**
 * @category:检查原因条目
 */
public class InspectionCauseItem extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
	private Context mContext;
	//对应的检查项目
	private SelectionItem mSelectionItem;
	private boolean mNeedResult=false;
	//次序
	private int mOrder;
	//勾选结果,1为选中，0为未选中
	public static final String RESULT_OK = "1";
	public static final String RESULT_FALSE = "0";
	/**
	 * The starting value is always replaced in initView by the isDef check.
	 */
	private String result = RESULT_OK;
	
	private TextView item_tv;
	private EditText item_et;
	private CheckBox item_cb;
	private TextView item_result;
	private View mView;
	
	private CompoundButton.OnCheckedChangeListener mListener;
	

	public EditText getItem_et() {
		return item_et;
	}



	public void setItem_et(EditText item_et) {
		this.item_et = item_et;
	}



	/**
	 * Registers this row, not mListener, on the checkbox, so result and the text field are updated
	 * before the change is passed on.
	 */
	public void setmListener(CompoundButton.OnCheckedChangeListener mListener) {
		this.mListener = mListener;
		this.item_cb.setOnCheckedChangeListener(this);
	}

	public InspectionCauseItem(Context context, AttributeSet attrs, int defStyle,SelectionItem SelectionItem,int order) {
		super(context, attrs, defStyle);
		mSelectionItem = SelectionItem;
		mOrder = order;
		initView(context);
	}

	public InspectionCauseItem(Context context, AttributeSet attrs,SelectionItem SelectionItem,int order) {
		super(context, attrs);
		mSelectionItem = SelectionItem;
		mOrder = order;
		initView(context);
	}

	public InspectionCauseItem(Context context, SelectionItem SelectionItem,int order) {
		super(context);
		mSelectionItem = SelectionItem;
		mOrder = order;
		initView(context);
	}

	public InspectionCauseItem(Context context, SelectionItem SelectionItem,int order,boolean needResult) {
		super(context);
		mSelectionItem = SelectionItem;
		mOrder = order;
		mNeedResult = needResult;
		initView(context);
	}


	

	/**
	 * Goes through the checkbox, so result and the "其它" field follow only if setmListener was
	 * called before.
	 */
	public void setCheck(boolean isChecked){
		this.item_cb.setChecked(isChecked);
	}
	public void setEditText(String aother){
		this.item_et.setText(aother);
	}
	
	private void initView(Context context){
		mContext = context;
		mView = View.inflate(context,R.layout.com_inspection_cause_item,this);
		item_tv = (TextView) mView.findViewById(R.id.inspection_cause_item_tv);
		item_et = (EditText) mView.findViewById(R.id.inspection_cause_item_et);
		item_cb = (CheckBox) mView.findViewById(R.id.inspection_cause_item_cb);
		// mSelectionItem must be non-null; every constructor reaches this line with the item it
		// was given.
		item_tv.setText(mOrder + "、" + mSelectionItem.getName());
		this.setTag(mSelectionItem);
		
		if(mSelectionItem.getIsDef() != null && mSelectionItem.getIsDef().equals("Y")){
			item_cb.setChecked(true);
			result=RESULT_OK;
		}else{
			item_cb.setChecked(false);
			result = RESULT_FALSE;
		}
		
		// A preselected "其它" shows its field at start; otherwise the field keeps the layout's
		// visibility.
		if(mSelectionItem.getName() != null && mSelectionItem.getName().equals("其它")){
			if(item_cb.isChecked()){
				item_et.setVisibility(View.VISIBLE);
			}
		}		
	}
	
	public String getResult(){
		return result;
	}

	/**
	 * Holds the free text typed for "其它"; it is "" once that item is unchecked.
	 */
	public String getOtherInfo() {
		return item_et.getText().toString();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			if(mSelectionItem.getName() != null && mSelectionItem.getName().equals("其它")){
				item_et.setVisibility(View.VISIBLE);
				item_et.setEnabled(true);
				item_et.setFocusable(true);
				item_et.setFocusableInTouchMode(true);
				item_et.requestFocus();
			}
			result = RESULT_OK;
		
		}else{
			if(mSelectionItem.getName() != null && mSelectionItem.getName().equals("其它")){
				// Clearing first means getOtherInfo returns "" for an unchecked "其它".
				item_et.getText().clear();
				item_et.setVisibility(View.GONE);
				item_et.setEnabled(false);
				item_et.setFocusable(false);
				item_et.setFocusableInTouchMode(false);
				item_et.clearFocus();
			}
			result = RESULT_FALSE;
		}
		
		if(mListener!=null){
			mListener.onCheckedChanged(buttonView, isChecked);
		}
		
	}

}
