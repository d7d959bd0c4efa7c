/*
 * Shows temporarily saved takeaway orders, each row with unit, receiver, phone and address plus
 * submit, delete and modify buttons. The adapter does not act on the buttons itself: all three are
 * wired to the one listener given to the constructor, and each is tagged with the order id. A view
 * holder caches the seven views so recycled rows skip the lookups.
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
import com.mellerex.sqwghapp.entity.takeaway.TakeawayOrder;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

@SuppressWarnings({ "rawtypes" })
public class TakeawayTempRecordListAdapter extends BaseAdapter {
	private Context mContext = null;
	private int mResource;
	private List mTakeawayTempRecordList = null;
	// One listener shared by all three buttons on every row. It must tell the buttons apart by the
	// clicked view and get the order from that view's tag.
	private View.OnClickListener mListener;
	
	@SuppressWarnings("unchecked")
	public TakeawayTempRecordListAdapter(Context context,List takeawayTempRecordList,View.OnClickListener listener){
		mContext = context;
		mTakeawayTempRecordList = takeawayTempRecordList;	
		mListener = listener;
	}
	@Override
	public int getCount() {
		return mTakeawayTempRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTakeawayTempRecordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public final class ViewHolder {
		TextView takeaway_order_temp_list_unit;
		TextView takeaway_order_temp_list_receiver;
		TextView takeaway_order_temp_list_receiver_phone;
		TextView takeaway_order_temp_list_receiver_address;
		TextView list_temprecord_submit;
		TextView list_temprecord_del;
		TextView list_temprecord_modify;
	}
	
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			// The row layout is fixed here. The holder keeps the four text fields and three
			// buttons so a recycled row skips findViewById.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.com_list_takeaway_temp_record_inq, null);
			holder.takeaway_order_temp_list_unit = (TextView)convertView.findViewById(R.id.takeaway_order_temp_list_unit);
			holder.takeaway_order_temp_list_receiver = (TextView)convertView.findViewById(R.id.takeaway_order_temp_list_receiver);
			holder.takeaway_order_temp_list_receiver_phone = (TextView)convertView.findViewById(R.id.takeaway_order_temp_list_receiver_phone);
			holder.takeaway_order_temp_list_receiver_address = (TextView)convertView.findViewById(R.id.takeaway_order_temp_list_receiver_address);
			holder.list_temprecord_submit = (TextView)convertView.findViewById(R.id.list_temprecord_submit);
			holder.list_temprecord_del = (TextView)convertView.findViewById(R.id.list_temprecord_del);
			holder.list_temprecord_modify = (TextView)convertView.findViewById(R.id.list_temprecord_modify);			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		 }
		
		// Holds TakeawayOrder items; an element of another type would fail this cast.
		TakeawayOrder takeawayOrder = (TakeawayOrder)mTakeawayTempRecordList.get(position);
		
		// An empty or null field becomes an empty string, so a recycled row does not keep text
		// from the order it showed before.
		holder.takeaway_order_temp_list_unit.setText(StringUtils.isEmpty(takeawayOrder.getUnitName()) ? "" : takeawayOrder.getUnitName());
		holder.takeaway_order_temp_list_receiver.setText(StringUtils.isEmpty(takeawayOrder.getName()) ? "" : takeawayOrder.getName());
		holder.takeaway_order_temp_list_receiver_phone.setText(StringUtils.isEmpty(takeawayOrder.getPhone()) ? "" : takeawayOrder.getPhone());
		holder.takeaway_order_temp_list_receiver_address.setText(StringUtils.isEmpty(takeawayOrder.getAddress()) ? "" : takeawayOrder.getAddress());
		
		// The listener and the order id are set again on every bind. A recycled row's buttons
		// therefore carry the current order's id, not the id of the order they were first built
		// for.
		holder.list_temprecord_submit.setOnClickListener(mListener);
		holder.list_temprecord_submit.setTag(takeawayOrder.getId());		
		holder.list_temprecord_del.setOnClickListener(mListener);
		holder.list_temprecord_del.setTag(takeawayOrder.getId());
		holder.list_temprecord_modify.setOnClickListener(mListener);
		holder.list_temprecord_modify.setTag(takeawayOrder.getId());
		
		return convertView;
	}

}
