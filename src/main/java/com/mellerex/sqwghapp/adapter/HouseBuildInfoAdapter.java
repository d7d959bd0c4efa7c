/*
 * Lists BuildHouseInfoVo entries as rows, each with an address and a checkbox, and keeps at most
 * one entry checked. A checkbox click clears the flag on every entry, sets the clicked entry to
 * the box's new state and redraws the list. When the host is GetAddressInfoActivity, the chosen
 * room number is written into that activity's text view, or cleared on uncheck. When the host is
 * GetAddressExActivity, its showView is called after each click.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.BuildHouseInfoVo;
import com.mellerex.sqwghapp.ui.activity.scanAndGetAddress.GetAddressExActivity;
import com.mellerex.sqwghapp.ui.activity.scanAndGetAddress.GetAddressInfoActivity;

import java.util.List;

/**
 * 第一步  户籍采集 扫描后自动标注页面的adapter
 */
public class HouseBuildInfoAdapter extends BaseAdapter {

	private Context mContext;
	private int mResource; //listview中的布局 
	private List mHouseInfoList = null;
	
	public HouseBuildInfoAdapter(Context context, int resource, List houseinfoList) {
		this.mContext = context;
		this.mHouseInfoList = houseinfoList;
		this.mResource = resource;
	}

	@Override
	public int getCount() {
		return mHouseInfoList.size();
	}

	@Override
	public Object getItem(int i) {
		return mHouseInfoList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(mResource, null);
			viewHolder.building_houseinfo_unitcode = (TextView) view.findViewById(R.id.building_houseinfo_unitcode);
			viewHolder.cb_scan_house = (CheckBox) view.findViewById(R.id.cb_scan_house);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		BuildHouseInfoVo vo = (BuildHouseInfoVo) mHouseInfoList.get(position);

		// Stores the currently bound entry on the holder; it is replaced on every bind.
		viewHolder.house = vo;
		
		viewHolder.building_houseinfo_unitcode.setText(vo.getAddress());
		// The check state comes from the entry rather than the view, so a recycled row does not
		// keep a stale check.
		viewHolder.cb_scan_house.setChecked(vo.isChecked());
		
		viewHolder.cb_scan_house.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				//只能选择一个，需要先把全部置为false
				for (int i = 0; i < mHouseInfoList.size(); i++) {
					BuildHouseInfoVo houseinfo = (BuildHouseInfoVo)mHouseInfoList.get(i);
					houseinfo.setIsChecked(false);
				}
				
				BuildHouseInfoVo houseinfo = (BuildHouseInfoVo)mHouseInfoList.get(position);
				houseinfo.setIsChecked(((CheckBox)view).isChecked());
				//只有选中时才把房号回显，未选中则清除
				if (((BuildHouseInfoVo)mHouseInfoList.get(position)).isChecked() == true && 
						mContext instanceof GetAddressInfoActivity) {
					// The text view is reached through a static accessor on the activity, not
					// through mContext.
					GetAddressInfoActivity.getmBuilding_info_house_info().setText(((BuildHouseInfoVo)mHouseInfoList.get(position)).getRoomNumber());
				} else if (mContext instanceof GetAddressInfoActivity){
					GetAddressInfoActivity.getmBuilding_info_house_info().setText("");
				}
				// Redraws the visible rows so that the boxes cleared in the loop above show as
				// unchecked.
				notifyDataSetChanged();
				/*******点击弹出选录界面***************/
				if (mContext instanceof GetAddressExActivity) {
					((GetAddressExActivity)mContext).showView();
				}
				
				
			}
		});
		return view;
	}
	
	public final class ViewHolder {
		TextView building_houseinfo_unitcode;
		public CheckBox cb_scan_house;
		public BuildHouseInfoVo house;
	}

}
