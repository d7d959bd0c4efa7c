/*
 * Shows takeaway record entries in a read-only list. Each row shows the order code, unit,
 * receiver, phone and address, using a fixed row layout. A view holder caches the five text views
 * so recycled rows skip the lookups.
 */
package com.mellerex.sqwghapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.TakeawayRecordListVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

@SuppressWarnings({ "rawtypes" })
public class TakeawayRecordListAdapter extends BaseAdapter { 
	private Context mContext = null;
	private int mResource;
	// Holds TakeawayRecordListVo items; getView casts each element to that type.
	private List mTakeawayRecordList = null;
	
	@SuppressWarnings("unchecked")
	public TakeawayRecordListAdapter(Context context,List takeawayRecordList){
		mContext = context;
		mTakeawayRecordList = takeawayRecordList;	
	}
	@Override
	public int getCount() {
		return mTakeawayRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTakeawayRecordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}	
	
	public final class ViewHolder {
		TextView takeaway_order_code;
		TextView takeaway_order_unit;
		TextView takeaway_order_receiver;
		TextView takeaway_order_receiver_phone;
		TextView takeaway_order_receiver_address;
	}
	
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated from the fixed layout and its five text views stored in a holder
		// tagged on the row. A recycled row reads that holder back.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.com_list_takeaway_record_inq, null);
			holder.takeaway_order_code = (TextView)convertView.findViewById(R.id.takeaway_order_list_code);
			holder.takeaway_order_unit = (TextView)convertView.findViewById(R.id.takeaway_order_list_unit);
			holder.takeaway_order_receiver = (TextView)convertView.findViewById(R.id.takeaway_order_list_receiver);
			holder.takeaway_order_receiver_phone = (TextView)convertView.findViewById(R.id.takeaway_order_list_receiver_phone);
			holder.takeaway_order_receiver_address = (TextView)convertView.findViewById(R.id.takeaway_order_list_receiver_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		 }
		
		TakeawayRecordListVo takeawayOrder = (TakeawayRecordListVo)mTakeawayRecordList.get(position);
		
		// Every field is set on each bind, and an empty or null value becomes an empty string.
		// This way a recycled row never keeps text from the item it showed before. For example, a
		// record with no phone shows an empty phone line.
		holder.takeaway_order_code.setText(StringUtils.isEmpty(takeawayOrder.getOrder_code()) ? "" : takeawayOrder.getOrder_code());
		holder.takeaway_order_unit.setText(StringUtils.isEmpty(takeawayOrder.getUnit_name()) ? "" : takeawayOrder.getUnit_name());
		holder.takeaway_order_receiver.setText(StringUtils.isEmpty(takeawayOrder.getName()) ? "" : takeawayOrder.getName());
		holder.takeaway_order_receiver_phone.setText(StringUtils.isEmpty(takeawayOrder.getPhone()) ? "" : takeawayOrder.getPhone());
		holder.takeaway_order_receiver_address.setText(StringUtils.isEmpty(takeawayOrder.getAddress()) ? "" : takeawayOrder.getAddress());
		
		return convertView;
	}

	
	
	
}
