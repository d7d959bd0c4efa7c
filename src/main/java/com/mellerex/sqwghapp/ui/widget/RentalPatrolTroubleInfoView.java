/*
 * Shows a titled block: the title is the single item's name followed by a colon, and the body
 * lists the names of the given items, one per entry.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.SelectionItem;

import java.util.ArrayList;

public class RentalPatrolTroubleInfoView extends LinearLayout {
	private ArrayList<SelectionItem> mList;
	private Context mContext;
	private SelectionItem mSelectionItem;
	private TextView mRental_patrol_trouble_info;
	private TextView mRental_patrol_trouble_title;

	public RentalPatrolTroubleInfoView(Context context,
			ArrayList<SelectionItem> list, SelectionItem selectionItem) {
		super(context);
		this.mContext = context;
		initView(context, list, selectionItem);
	}

	private void initView(Context context, ArrayList<SelectionItem> list,
			SelectionItem selectionItem) {
		View.inflate(context, R.layout.com_rental_patrol_trouble_info, this);
		this.mRental_patrol_trouble_title = (TextView) findViewById(R.id.com_rental_patrol_trouble_title);
		this.mRental_patrol_trouble_info = (TextView) findViewById(R.id.com_rental_patrol_trouble_info);

		mList = list;
		mSelectionItem = selectionItem;

		// A null item leaves the title as the layout inflated it.
		if (mSelectionItem != null) {
			mRental_patrol_trouble_title.setText(mSelectionItem.getName() + ":");
		}

		if (mList != null) {
			// Names are joined with "\n\r" between them but not after the last, so [A, B, C] gives
			// "A\n\rB\n\rC"; an empty list gives an empty text, and a null list leaves the text
			// untouched.
			String problemInfos = "";
			for(int i = 0;i < mList.size() ; i ++){
				SelectionItem item = mList.get(i);
				if(i == mList.size() - 1){
					problemInfos +=  item.getName() ;
				}else{
					problemInfos +=  item.getName() + "\n\r";
				}
			}
			mRental_patrol_trouble_info.setText(problemInfos);
		}
	}

}
