/*
 * Shows one chosen inspection item as a row: its name, prefixed by the item's isDef value and "、"
 * when that value is not empty, and an optional remark. Each constructor stores the item, and the
 * remark when given, before initView reads them. The remark text is shown multi-line only when
 * non-empty, and is hidden otherwise. The image view is exposed through a getter, and this class
 * sets no listener on it.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.uiwidget.utils.StringUtils;

/**
 * @category :已选检查项条目
 */
public class InspectSelectedItem extends LinearLayout {
	private Context mContext;
	private View mView;
	private View com_inspect_item;
	private TextView item_name;
	private TextView item_remark_content;
	//选中的检查项目
	private SelectionItem mSelectionItem;
	private ImageView com_inspect_imageview;
	
	private String mOther;

	/**
	 * Gives the owner the row's image view; nothing here changes it after lookup.
	 */
	public ImageView getCom_inspect_imageview() {
		return com_inspect_imageview;
	}

	
	
	
	/**
	 * Only the constructor that takes other sets a remark; with the others the remark view is
	 * hidden.
	 */
	public InspectSelectedItem(Context context,SelectionItem SelectionItem) {
		super(context);
		mSelectionItem = SelectionItem;
		initView(context);
	}

	public InspectSelectedItem(Context context,SelectionItem SelectionItem,String other) {
		super(context);
		mSelectionItem = SelectionItem;
		mOther = other;
		initView(context);
	}
	
	public InspectSelectedItem(Context context, AttributeSet attrs,SelectionItem SelectionItem) {
		super(context, attrs);
		mSelectionItem = SelectionItem;
		initView(context);
	}

	public InspectSelectedItem(Context context, AttributeSet attrs,int defStyle,SelectionItem selectionItem) {
		super(context, attrs, defStyle);
		mSelectionItem = selectionItem;
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		mView = View.inflate(context, R.layout.com_inspect_selected_item, this);
		
		com_inspect_item = mView.findViewById(R.id.com_inspect_item);
		item_name = (TextView) com_inspect_item.findViewById(R.id.item_name);
		item_remark_content = (TextView) com_inspect_item.findViewById(R.id.item_content);
		com_inspect_imageview = (ImageView) mView.findViewById(R.id.com_inspect_imageview);
		
		// With isDef "2" and name "Lights", the label reads "2、Lights"; a null item leaves the
		// layout's own text.
		if(mSelectionItem != null && !StringUtils.isEmpty(mSelectionItem.getIsDef())) {
			item_name.setText(mSelectionItem.getIsDef() + "、" + mSelectionItem.getName());
		}else if(mSelectionItem != null){
			item_name.setText(mSelectionItem.getName());
		}
		if(!StringUtils.isEmpty(mOther)){
			item_remark_content.setVisibility(View.VISIBLE);
			item_remark_content.setSingleLine(false);
			item_remark_content.setText(mOther);
		}else{
			item_remark_content.setVisibility(View.GONE);
		}
		
		
	}

}
