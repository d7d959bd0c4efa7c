/*
 * Shows a read-only list of SbssMonitorListVo entries, with each row giving the monitor's name,
 * camera number and address in the row layout passed in. Views are inflated once and their
 * TextViews are cached in a ViewHolder on the view tag, so reused rows only get new text.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.vo.SbssMonitorListVo;

import java.util.List;

public class SbssMonitorAdapter extends BaseAdapter {

	private Context mContext;
	private int mResource;
	private List<SbssMonitorListVo>list;
	
	public SbssMonitorAdapter(Context context,int resource,List<SbssMonitorListVo>list) {
		mContext = context;
		mResource = resource;
		this.list = list;
	}
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reused rows get their holder from the tag, and all three fields are overwritten, so no text
	 * from a previous entry stays.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater tInflater = LayoutInflater.from(mContext);
			convertView = tInflater.inflate(mResource, null);
			holder.name = (TextView)convertView.findViewById(R.id.list_sbss_monitor_name);
			holder.num = (TextView)convertView.findViewById(R.id.list_sbss_monitor_num);
			holder.position = (TextView)convertView.findViewById(R.id.list_sbss_monitor_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SbssMonitorListVo vo = list.get(position);
		holder.name.setText(vo.getName());
		holder.num.setText(vo.getCamera_num());
		holder.position.setText(vo.getMonitor_address());
		
		// The watermark is drawn on each bind, because a reused view also needs it.
		UIHelper.setWaterMarkTextBg(convertView,mContext,null);
		return convertView;
	}

	/**
	 * position holds the monitor address text, not a list index.
	 */
	class ViewHolder {
		TextView name,num,position;
	}

}
