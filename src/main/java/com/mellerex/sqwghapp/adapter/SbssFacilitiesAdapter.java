/*
 * Shows facility records with their name, road, address and a status text, inflating rows from the
 * layout id passed to the constructor. Rows are reused through a ViewHolder stored as the view's
 * tag. On each bind, the raw fac_status code is looked up among the "fac_status" system
 * parameters; its display name is shown, or the raw code when there is no match.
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
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.SbssFacilitiesListVo;

import java.util.List;

public class SbssFacilitiesAdapter extends BaseAdapter {
	private Context mContext;
	private int mResource;
	private List<SbssFacilitiesListVo> list;

	/**
	 * The resource must be a layout that contains the four list_sbss_facilaties_* views, because
	 * getView casts each one to TextView.
	 */
	public SbssFacilitiesAdapter(Context context, int resource, List<SbssFacilitiesListVo> objects) {
		this.mContext = context;
		this.mResource = resource;
		this.list = objects;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not survive changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(mResource, null);
			holder.name = (TextView) convertView.findViewById(R.id.list_sbss_facilaties_name);
			holder.type = (TextView) convertView.findViewById(R.id.list_sbss_facilaties_type);
			holder.road = (TextView) convertView.findViewById(R.id.list_sbss_facilaties_road);
			holder.position = (TextView) convertView.findViewById(R.id.list_sbss_facilaties_position);

			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		final SbssFacilitiesListVo archives = list.get(position);

		holder.name.setText(archives.getName());
		holder.road.setText(archives.getRoad_name());
		holder.position.setText(archives.getAddress());
		// The lookup runs on every bind. For example, if a fac_status value has no parameter
		// entry, the row shows that raw value unchanged.
		SelectionItem propertyType = SysParamDao.getInstance().getParamByCode("fac_status",archives.getFac_status());
		String facType;
		if (propertyType != null) {
			facType = propertyType.getName();
		} else {
			facType = archives.getFac_status();
		}
		holder.type.setText(facType);
		// The watermark background is applied on every bind, including to recycled rows.
		UIHelper.setWaterMarkTextBg(convertView,mContext, null);
		return convertView;
	}
	
	class ViewHolder {
		TextView name;
		TextView type;
		TextView road;
		TextView position;


	}
}
