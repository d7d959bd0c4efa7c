/*
 * Shows House rows with a "unit-room" label, a house-use name and an owner name, and tags the
 * label view with the house id. setData swaps the backing list without notifying the view. The
 * caller must call notifyDataSetChanged, or the list keeps its old row count and content. The
 * literal string "null" is treated the same as an empty value for the unit and owner names.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.House;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

public class BuildingHouseInfoRoomsAdapter extends BaseAdapter {

	private Context mContext;
	private int mResource;
	private List mHouseInfoList = null;
	
	private static final String KS = "ks";
	private static final String RH = "rh";
	private static final String GH = "gh";
	private static final String AH = "ah";

	public BuildingHouseInfoRoomsAdapter(Context context, int resource,
			List list) {
		this.mContext = context;
		this.mHouseInfoList = list;
		this.mResource = resource;

	}

	/**
	 * Only the reference is replaced. getCount and getView read the new list the next time the
	 * list view asks.
	 */
	public void setData(List list) {
		this.mHouseInfoList = list;
	}

	@Override
	public int getCount() {
		return mHouseInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mHouseInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(mResource,
					null);
			holder.building_houseinfo_unitcode = (TextView) convertView
					.findViewById(R.id.building_houseinfo_unitcode);
			holder.building_houseinfo_houseuse = (TextView) convertView
					.findViewById(R.id.building_houseinfo_houseuse);
			holder.building_houseinfo_roomown = (TextView) convertView
					.findViewById(R.id.building_houseinfo_roomown);
			holder.building_houseinfo_housestate = (TextView) convertView
					.findViewById(R.id.building_houseinfo_housestate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		House House = (House) mHouseInfoList.get(position);
		// For example, unit "2" with room "301" shows "2-301", while unit "null" or an empty unit
		// shows just "301".
		if(!StringUtils.isEmpty(House.getUnitName()) && !House.getUnitName().equals("null")){
			holder.building_houseinfo_unitcode.setText(House.getUnitName()+"-"+House.getRoomNumber());
		}else{
			holder.building_houseinfo_unitcode.setText(House.getRoomNumber());
		}
		// Storing the id on the label's tag lets code holding the row's view recover which house
		// it shows.
		holder.building_houseinfo_unitcode.setTag(House.getId());
		
		SelectionItem item = SysParamDao.getInstance().getParamByCode(
				"house_use", House.getHouseUse());
		if (item != null) {
			holder.building_houseinfo_houseuse.setText(item.getName());
		} else {
			holder.building_houseinfo_houseuse.setText("");
		}


		// The field is blanked when the owner name is missing, so a recycled row does not keep the
		// previous owner.
		if(StringUtils.isEmpty(House.getOwerName()) || House.getOwerName().equals("null")){
			holder.building_houseinfo_roomown.setText("");
		}else{
			holder.building_houseinfo_roomown.setText(String.valueOf(House
					.getOwerName()));
		}
		return convertView;
	}

	/**
	 * The unit-code view is public so code outside the adapter can read it, together with its
	 * house-id tag, from a row's holder.
	 */
	public final class ViewHolder {
		// 户号值
		public TextView building_houseinfo_unitcode;
		// 房屋用途值
		TextView building_houseinfo_houseuse;
		TextView building_houseinfo_roomown;
		TextView building_houseinfo_housestate;
		// 管理等级图标
		LinearLayout frag_building_houseinfo_housemanagelevel_icon;
	}
}
