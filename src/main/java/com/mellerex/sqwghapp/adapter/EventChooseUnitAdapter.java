/*
 * Lists SbssUnitListVo units with name, address and a single-select checkbox, keeping the
 * selection in the items' checked flags. Each bind copies the flag to the checkbox; a tap clears
 * every flag, sets the tapped item to the box's new state and redraws, and tapping the name opens
 * the unit's detail screen with its id and type.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.ui.activity.event.EventUnitDetailActivity;

import java.util.List;

public class EventChooseUnitAdapter extends BaseAdapter
{
	private Context mContext;
	private List mUnitInfoList = null;
	private int mResource;
	
	public EventChooseUnitAdapter(Context context, int resource,List unitInfoList) {  
		this.mContext=context;
		this.mUnitInfoList = unitInfoList;
		this.mResource = resource;
	}
	
	/**
	 * 
	 * @return
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		int size = 0;
		size = mUnitInfoList.size();
		return size;
	}

	@Override
	public Object getItem(int position) {
		return mUnitInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder; 
		
		// 这里进行加载适配器的布局，这些都是常规套路了
		if (convertView == null) {
			holder = new ViewHolder();  
			convertView = LayoutInflater.from(mContext).inflate(
					mResource, null);
			
			holder.unit_name = (TextView) convertView.findViewById(R.id.com_list_event_unit_name);
			holder.unit_address = (TextView) convertView.findViewById(R.id.com_list_event_unit_address);
			holder.cb_scan_unit = (CheckBox) convertView.findViewById(R.id.cb_scan_unit);
			convertView.setTag(holder);//第一次创建后加个标记
		}else{
			holder = (ViewHolder) convertView.getTag();//复用时直接取出标记
		}
		
		final SbssUnitListVo unit = (SbssUnitListVo) mUnitInfoList.get(position);
		holder.unit = unit;
		holder.unit_name.setText(unit.getName());
		holder.unit_address.setText(unit.getAddress());
		// Set on every bind, since a recycled row view would otherwise keep the previous item's
		// tick.
		holder.cb_scan_unit.setChecked(unit.isChecked());
		
		holder.cb_scan_unit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) 
			{
			   // With every flag cleared first, at most one unit is checked and tapping the
			   // checked one leaves none; notifyDataSetChanged removes stale ticks from other
			   // rows.
			   for (int i = 0; i < mUnitInfoList.size(); i++)
			   {
				   ((SbssUnitListVo)mUnitInfoList.get(i)).setChecked(false);
			   }
			   ((SbssUnitListVo) mUnitInfoList.get(position)).setChecked(((CheckBox)view).isChecked());
			   notifyDataSetChanged();
			}
		});
		
		holder.unit_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) 
			{
				// Re-reads the item at this row's position on tap; its id and unit type go to the
				// detail screen.
				SbssUnitListVo unit = (SbssUnitListVo) mUnitInfoList.get(position);
				Intent intent = new Intent(EventChooseUnitAdapter.this.mContext, EventUnitDetailActivity.class);
				intent.putExtra("unitId", unit.getId());
				intent.putExtra("unitType", unit.getUnit_type());
				EventChooseUnitAdapter.this.mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	public final class ViewHolder {
		TextView unit_name;
		TextView unit_address;
		public CheckBox cb_scan_unit;
		public SbssUnitListVo unit;
	}

}
