/*
 * Shows House rows with a unit code, a house-use name, a room number, and a management-level label
 * with an icon background. The house-use and management-level codes are turned into display names
 * through SysParamDao lookups under "house_use" and "house_manage_level". The icon background is
 * picked by comparing the matched item's code with the four level constants. Every list element
 * must be a House.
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

import java.util.List;

public class BuildingHouseInfoAdapter extends BaseAdapter {

	private Context mContext;
	private int mResource;
	private List mHouseInfoList = null;
	private static final String KS = "ks";
	private static final String RH = "rh";
	private static final String GH = "gh";
	private static final String AH = "ah";

	/**
	 * The list is kept by reference, and getCount reads its size on each call.
	 */
	public BuildingHouseInfoAdapter(Context context, int resource, List list) {
		this.mContext = context;
		this.mHouseInfoList = list;
		this.mResource = resource;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(mResource,
					null);
			holder.building_houseinfo_unitcode = (TextView) convertView
					.findViewById(R.id.building_houseinfo_unitcode);
			holder.building_houseinfo_houseuse = (TextView) convertView
					.findViewById(R.id.building_houseinfo_houseuse);
			holder.building_houseinfo_roomnumber = (TextView) convertView
					.findViewById(R.id.building_houseinfo_roomnumber);
			holder.frag_building_houseinfo_housemanagelevel_icon = (LinearLayout) convertView
					.findViewById(R.id.frag_building_houseinfo_housemanagelevel_icon);
			holder.building_houseinfo_housemanagelevel = (TextView) convertView
					.findViewById(R.id.building_houseinfo_housemanagelevel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		House House = (House) mHouseInfoList.get(position);
		holder.building_houseinfo_unitcode.setText(House.getUnitCode());
		SelectionItem houseUseItem = SysParamDao.getInstance().getParamByCode(
				"house_use", House.getHouseUse());
		// When the code has no match, the text is cleared so a recycled row does not keep the
		// previous house's value.
		if (houseUseItem != null) {
			holder.building_houseinfo_houseuse.setText(houseUseItem.getName());
		} else {
			holder.building_houseinfo_houseuse.setText("");
		}

		// String.valueOf makes sure setText receives text. An int passed directly would select
		// setText(int), which looks up a string resource.
		holder.building_houseinfo_roomnumber.setText(String.valueOf(House
				.getRoomNumber()));

		SelectionItem item = SysParamDao.getInstance().getParamByCode(
				"house_manage_level", House.getHouseManageLevel());
		// With no match both the label and the icon background are cleared, so a recycled row
		// shows neither the old text nor the old icon.
		if (item != null) {
			holder.building_houseinfo_housemanagelevel.setText(item.getName());
		} else {
			holder.building_houseinfo_housemanagelevel.setText("");
			holder.frag_building_houseinfo_housemanagelevel_icon
					.setBackgroundResource(0);
		}
		// Codes are compared against the ks/rh/gh/ah constants; any other code clears the
		// background.
		if (item != null) {
			String houseManageLevel = item.getCode();
			// The code compared is the matched item's own code, not the raw value stored on the
			// house. For example, a matched item with code "gh" gets the normal icon.
			switch (houseManageLevel) {
			case RH:
				holder.frag_building_houseinfo_housemanagelevel_icon
						.setBackgroundResource(R.drawable.frag_icon_bg);
				break;
			case GH:
				holder.frag_building_houseinfo_housemanagelevel_icon
						.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_normal);
				break;
			case AH:
				holder.frag_building_houseinfo_housemanagelevel_icon
						.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_bad);
				break;
			case KS:
				holder.frag_building_houseinfo_housemanagelevel_icon
						.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_other);
				break;
			default:
				holder.frag_building_houseinfo_housemanagelevel_icon
						.setBackgroundResource(0);
				break;
			}
		}

		return convertView;
	}

	/**
	 * Holds the five views found once at inflation so recycled rows skip repeated findViewById
	 * calls.
	 */
	public final class ViewHolder {
		// 户号值
		TextView building_houseinfo_unitcode;
		// 房屋用途值
		TextView building_houseinfo_houseuse;
		// 房间数值
		TextView building_houseinfo_roomnumber;
		// 管理等级label
		TextView building_houseinfo_housemanagelevel;
		// 管理等级图标
		LinearLayout frag_building_houseinfo_housemanagelevel_icon;
	}
}
