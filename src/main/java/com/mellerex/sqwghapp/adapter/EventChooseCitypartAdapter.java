/*
 * Lists city part objects for an event with a single-select checkbox per row, each row showing
 * category name, address and a status name looked up from system parameters. Checkbox taps update
 * the checked flags of the items in the shared list and redraw, so the selection lives in the data
 * rather than in the views; tapping a name opens the detail screen for that object.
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
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.EventChooseCitypartVo;
import com.mellerex.sqwghapp.ui.activity.baseCitypart.CitypartDetailInfoActivity;

import java.util.List;

/**
 * 
 * 描述：城市部件
 * 
 */
public class EventChooseCitypartAdapter extends BaseAdapter
{
	private Context mContext;
	private List mUnitInfoList = null;
	private int mResource;
	
	public EventChooseCitypartAdapter(Context context, int resource,List unitInfoList) {  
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
			holder.unit_status = (TextView) convertView.findViewById(R.id.com_list_event_unit_status);
			holder.cb_scan_unit = (CheckBox) convertView.findViewById(R.id.cb_scan_unit);
			convertView.setTag(holder);//第一次创建后加个标记
		}else{
			holder = (ViewHolder) convertView.getTag();//复用时直接取出标记
		}
		
		final EventChooseCitypartVo unit = (EventChooseCitypartVo) mUnitInfoList.get(position);
		holder.unit = unit;
		holder.unit_name.setText(unit.getCategory_name());
		holder.unit_address.setText(unit.getAddress());
		// The status code is resolved in the "citypart_obj_status" parameter group; an unknown
		// code shows empty text, so a recycled row never keeps the previous item's status.
		SelectionItem status = SysParamDao.getInstance().getParamByCode("citypart_obj_status", unit.getObj_status());
		if(status != null){
			holder.unit_status.setText(status.getName());
		}else{
			holder.unit_status.setText("");
		}
		
		// Set from the item on every bind, since a recycled view would otherwise show another
		// row's tick.
		holder.cb_scan_unit.setChecked(unit.isChecked());
		
		holder.cb_scan_unit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) 
			{
			   // Clears every item, then applies the tapped box's new state, so at most one item
			   // is checked and tapping the checked one leaves none; notifyDataSetChanged rebinds
			   // the rows so other boxes drop their ticks.
			   for (int i = 0; i < mUnitInfoList.size(); i++)
			   {
				   ((EventChooseCitypartVo)mUnitInfoList.get(i)).setChecked(false);
			   }
			   ((EventChooseCitypartVo) mUnitInfoList.get(position)).setChecked(((CheckBox)view).isChecked());
			   notifyDataSetChanged();
			}
		});
		
		holder.unit_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) 
			{
				EventChooseCitypartVo vo = (EventChooseCitypartVo) mUnitInfoList.get(position);
				Intent intent = new Intent(EventChooseCitypartAdapter.this.mContext, CitypartDetailInfoActivity.class);
				intent.putExtra("where", "event");
				// Uses the id of the item bound when the row was drawn, with "where" set to
				// "event".
				intent.putExtra("citypart_id", unit.getId());
				EventChooseCitypartAdapter.this.mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	public final class ViewHolder {
		TextView unit_name;
		TextView unit_address;
		TextView unit_status;
		public CheckBox cb_scan_unit;
		public EventChooseCitypartVo unit;
	}

}
