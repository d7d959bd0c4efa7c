/*
 * Lays out CheckBox or RadioButton controls in a grid built from a SelectionItem list. Radio mode
 * keeps a single choice itself, because the buttons are not in a RadioGroup. Every change is
 * forwarded to the optional OnCheckedExChangeListener, and callers can read back the checked
 * buttons or their positions. Text size and background resource take effect only if they are set
 * before setInit.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CompoundButtonExs extends LinearLayout implements CompoundButton.OnCheckedChangeListener{
	
	/**
	 * Default column count used by the two-argument setInit.
	 */
	private int cols = 4;
	
	/**
	 * Only checkbox and radio build any buttons; every other value makes setInit return without
	 * adding views.
	 */
	public static enum Column_type
	{
		Date,
		text, 
		select,
		checkbox,
		textArea,
		radio,
		hidden,
		file,
		NULL
	}
	
	private Column_type mType = Column_type.NULL;
	private Context mContext = null;
	/**
	 * Stays null until setInit runs with checkbox or radio and a non-empty list.
	 */
	List<CompoundButton> compoundButtons = null;
	
	public CompoundButtonExs(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
	}
	
	/**
	 * 文字颜色
	 */
	private int mTextColor = 0xFFFFFFFF;
	/**
	 * 选择框资源id
	 */
	private int mResourceId = R.drawable.com_radio_draw;
	/**
	 * 文字大小
	 */
	private float mTextSize = 15;
	
	public float getTextSize() {
		return mTextSize;
	}

	public void setTextSize(float textSize) {
		this.mTextSize = textSize;
	}

	public int getResourceId() {
		return mResourceId;
	}

	public void setResourceId(int resourceId) {
		this.mResourceId = resourceId;
	}

	public List<CompoundButton> getCompoundButtons() {
		return compoundButtons;
	}

	public void setCompoundButtons(List<CompoundButton> compoundButtons) {
		this.compoundButtons = compoundButtons;
	}

	/**
	 * @param list
	 * @param type
	 * 初始化
	 */
	public void setInit(List<SelectionItem> list,Column_type type){
		setInit(list,type,cols);
	}
	
	/**
	 * @param list
	 * @param type
	 * @param cols 列数
	 * 初始化
	 */
	public void setInit(List<SelectionItem> list,Column_type type,int cols){
		setInit(list,-1,type,cols);
	}
	
	/**
	 * @param list
	 * @param type
	 * @param cols 列数
	 * 初始化
	 */
	public void setInit(List<SelectionItem> list,int selectButtonIndex,Column_type type,int cols){
		// mType is stored before the early returns, so it changes even when no buttons are built.
		mType = type;
		boolean boo = mType == Column_type.checkbox  || mType == Column_type.radio;
		if(!boo){
			return;
		}
		if(list == null || list.size()==0){
			return;
		}
		compoundButtons = new ArrayList<CompoundButton>();
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Rounds the row count up. For example, 10 items in 4 columns gives r = 2 and 3 rows, and
		// item 9 lands in row 2, column 1.
		int r = list.size()%cols;
		int row = list.size()/cols + (r > 0 ? 1 :0 );
		int padding = DensityUtil.dip2px(mContext, 8);
		int padding1 = DensityUtil.dip2px(mContext, 5);
		GridLayout gridLayout = new GridLayout(mContext);
		gridLayout.setOrientation(GridLayout.HORIZONTAL);
		gridLayout.setColumnCount(cols);
		gridLayout.setRowCount(row);
		gridLayout.setLayoutParams(layoutParams1);
		for (int i = 0; i < list.size(); i++) {
			CompoundButton compoundButton = null;
			SelectionItem item = list.get(i);
			int c = i%cols;
			GridLayout.Spec rr = GridLayout.spec(i/cols);
			GridLayout.Spec cc = GridLayout.spec(c);
			GridLayout.LayoutParams params = new GridLayout.LayoutParams(rr,cc);
			params.setGravity(Gravity.FILL);
			params.setMargins(padding, padding, padding, padding);
			if(mType == Column_type.checkbox)
			{
				compoundButton = new CheckBox(mContext);
			}
			else
			{
				compoundButton = new RadioButton(mContext);
			}
			compoundButton.setText(item.getName());
			compoundButton.setTag(item);
			// Applied before the listener is set, so each item's initial check state is not
			// reported. In radio mode, more than one item may start checked.
			compoundButton.setChecked(item.isCheck());
			compoundButton.setOnCheckedChangeListener(this);
			// Hides the standard indicator, so mResourceId's background is what shows the checked
			// state.
			compoundButton.setButtonDrawable(android.R.color.transparent);
			compoundButton.setBackgroundResource(mResourceId);
			compoundButton.setPadding(padding1, padding1, padding1, padding1);
			compoundButton.setLayoutParams(params);
			compoundButton.setTextSize(mTextSize);
			gridLayout.addView(compoundButton);
			compoundButtons.add(compoundButton);
		}
		
		// Adds a new grid on every call; resetCompoundButtonExs must run first to avoid stacked
		// grids.
		this.addView(gridLayout);
		// An index past the end falls back to 0 and a negative index forces nothing. For example,
		// index 7 with 5 buttons checks the first button, which in radio mode unchecks the others
		// through onCheckedChanged.
		if(selectButtonIndex >= compoundButtons.size()){
			selectButtonIndex = 0;
		}
		else if(selectButtonIndex < 0){
			return;
		}
		compoundButtons.get(selectButtonIndex).setChecked(true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Runs for every change, including the unchecks that radio mode causes below, because each
		// setChecked(false) re-enters this method with isChecked false.
		if(mOnListener != null){
			mOnListener.onCheckedChanged(buttonView, isChecked);
		}
		
		if(!isChecked){
			return;
		}
		
		if(mType == Column_type.radio){
			for (int i = 0; i < compoundButtons.size(); i++) {
				CompoundButton button = compoundButtons.get(i);
				if(!button.equals(buttonView)){
					button.setChecked(false);
				}
			}
		}
	}
	
	public List<CompoundButton> getCompoundButton(){
		return compoundButtons;
	}
	
	/**
	 * Returns null before initialization, whereas getSelectCompoundButtonPosition returns an empty
	 * list.
	 */
	public List<CompoundButton> getSelectCompoundButton(){
		List<CompoundButton> buttons = new ArrayList<CompoundButton>();
		if(compoundButtons == null){
			return null;
		}
		for (int i = 0; i < compoundButtons.size(); i++) {
			CompoundButton button = compoundButtons.get(i);
			if(button.isChecked()){
				buttons.add(compoundButtons.get(i));
			}
		}
		return buttons;
	}
	
	public List<Integer> getSelectCompoundButtonPosition(){
		List<Integer> buttons = new ArrayList<Integer>();
		if(compoundButtons == null){
			return buttons;
		}
		for (int i = 0; i < compoundButtons.size(); i++) {
			CompoundButton button = compoundButtons.get(i);
			if(button.isChecked()){
				buttons.add(i);
			}
		}
		return buttons;
	}

	/**
	 * Clears both the views and the button list, so the getters return empty lists until setInit
	 * runs again.
	 */
	public void resetCompoundButtonExs(){
		this.removeAllViews();
		if(compoundButtons != null){
			compoundButtons.clear();
		}
	}
	
	public static interface OnCheckedExChangeListener{
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked);
	}
	
	private OnCheckedExChangeListener mOnListener = null;
	
	/**
	 * Pass null to stop forwarding check changes.
	 */
	public void setmOnListener(OnCheckedExChangeListener mOnListener) {
		this.mOnListener = mOnListener;
	}
}
