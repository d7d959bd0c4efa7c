/*
 * A LinearLayout that shows a title over a checkable list of trouble items built from a
 * SelectionItem list. An item click toggles that row's checkbox and stores the new state in the
 * adapter's selection map under the row position. It then recolours the row and copies the
 * fragment's trouble info into the suggestion EditText. getTroubleCode and getTroubleName read
 * that same map against mList by index to build their strings. setmRentalPatrolAddFrag must be
 * called before the first item click.
 */
package com.mellerex.sqwghapp.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.RentalPatrolTroubleAdapter;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.ui.fragment.rentalHouse.RentalPatrolAddFrag;
import com.mellerex.sqwghapp.ui.widget.holder.RentalPatrolTroubleViewHolder;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

public class AddRentalPatrolTroubleView extends LinearLayout {
	
	private TextView mRental_patrol_trouble_title;
	private RentalPatrolTroubleListView mRental_patrol_trouble_listview;

	private Context mContext;
	private RentalPatrolTroubleAdapter mAdapter;
	private List<SelectionItem> mList;
	private EditText mSuggestion_EditText;
	
	/**
	 * Stays null until setmRentalPatrolAddFrag runs, and the item-click handler dereferences it.
	 */
	private RentalPatrolAddFrag mRentalPatrolAddFrag=null;
	
	public AddRentalPatrolTroubleView(Context context,List<SelectionItem> list,
			String title,EditText suggestion_EditText) {
		super(context);
		this.mContext = context;
		initView(context, list,title,suggestion_EditText);
		initEvent();
	}
	
	private String mTitle;
	
	private void initView(Context context,List<SelectionItem> list,
			String title,EditText suggestion_EditText) {
		LayoutInflater.from(context).inflate(R.layout.com_rental_patrol_trouble,this);
		mRental_patrol_trouble_title = (TextView) findViewById(R.id.rental_patrol_trouble_title);
		mRental_patrol_trouble_listview = (RentalPatrolTroubleListView) findViewById(R.id.rental_patrol_trouble_listview);
		mList= list;
		mSuggestion_EditText=suggestion_EditText;
		// With an empty title the layout's own title text is kept.
		if(!StringUtils.isEmpty(title)){
			mRental_patrol_trouble_title.setText(title);
		}
		// The adapter gets the same list reference as mList, so both getters index the items the
		// adapter displays.
		mAdapter = new RentalPatrolTroubleAdapter(mContext, mList);
		mRental_patrol_trouble_listview.setAdapter(mAdapter);
	}
	
	private void initEvent(){
		mRental_patrol_trouble_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Relies on the adapter storing a RentalPatrolTroubleViewHolder as each row's tag.
				RentalPatrolTroubleViewHolder holder = (RentalPatrolTroubleViewHolder) view.getTag();
				holder.cb.toggle();
				// Writing into the adapter's map is what makes the selection visible to
				// getTroubleCode and getTroubleName.
				mAdapter.getIsSelected().put(position,holder.cb.isChecked());
				
				if (holder.cb.isChecked() == true) {
					view.setBackgroundResource(R.color.abc_primary_text_material_dark);
				} else {
					view.setBackgroundResource(R.color.lightgrey);
				}
				mSuggestion_EditText.setText(mRentalPatrolAddFrag.getTroubleInfo());
			}
		});
	}
	
    public String getTroubleCode() {
		String description = "";
    	HashMap<Integer, Boolean> isSelect = mAdapter.getIsSelected();
    	// Walks keys 0 to size-1, so the map needs a Boolean for every index. For example, items
    	// coded A, B and C with only A and C selected give "A,C," with a trailing comma.
    	for(int i=0; i<isSelect.size(); i++) {
    		if (isSelect.get(i)) {
    			description += mList.get(i).getCode()+",";
    		}
    	}
    	return description;
	}
    
    public String getTroubleName() {
		String description = "";
    	HashMap<Integer, Boolean> isSelect = mAdapter.getIsSelected();
    	for(int i=0; i<isSelect.size(); i++) {
    		if (isSelect.get(i)) {
    			String trouble=mList.get(i).getName();
    			//如果以。结尾去掉
    			if(trouble.endsWith("。")){
    				trouble=trouble.substring(0, trouble.length()-1);
    			}
    			trouble+=";";
    			description += trouble;
    		}
    	}
    	return description;
	}

	public void setmRentalPatrolAddFrag(RentalPatrolAddFrag mRentalPatrolAddFrag) {
		this.mRentalPatrolAddFrag = mRentalPatrolAddFrag;
	}

}
