/*
 * Binds a list of BuildHouseInfoVo items to rows that each show one label and a checkbox, and
 * keeps at most one item checked. The label's source field is chosen by mType and isHouseBuild,
 * and the building inner code is then appended to it in most cases. A checkbox click clears every
 * item's checked flag and sets the tapped item from the box. It then mirrors the choice into a
 * text field of GetAddressInfoActivity, redraws the list, and calls showView when the context is a
 * GetAddressExActivity. Every list element must be a BuildHouseInfoVo, since both getView and the
 * click handler cast to it.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.BuildHouseInfoVo;
import com.mellerex.sqwghapp.ui.activity.scanAndGetAddress.GetAddressExActivity;
import com.mellerex.sqwghapp.ui.activity.scanAndGetAddress.GetAddressInfoActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

public class BuildingHouseInfo4ScanAdapter extends BaseAdapter {

	private Context mContext;
	private int mResource;
	private List mHouseInfoList = null;
	private String mType;
	private static final String KS = "ks";
	private static final String RH = "rh";
	private static final String GH = "gh";
	private static final String AH = "ah";
	private boolean isHouseBuild;

	/**
	 * With this constructor mType stays null and isHouseBuild false, so getView takes its
	 * empty-type branch and shows the room number.
	 */
	public BuildingHouseInfo4ScanAdapter(Context context, int resource,
			List list) {
		this.mContext = context;
		this.mHouseInfoList = list;
		this.mResource = resource;
	}
	
	/**
	 * isHouseBuild stays false here, so the "house" and "unit_house" types show the room number
	 * instead of the doorplate address.
	 */
	public BuildingHouseInfo4ScanAdapter(Context context, int resource,
			List list, String type) {
		this.mContext = context;
		this.mHouseInfoList = list;
		this.mResource = resource;
		this.mType=type;
	}

	public BuildingHouseInfo4ScanAdapter(Context context, int resource,
			List list, String type, boolean isHouseBuild) {
		this.mContext = context;
		this.mHouseInfoList = list;
		this.mResource = resource;
		this.mType = type;
		this.isHouseBuild = isHouseBuild;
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
			holder.cb_scan_house = (CheckBox) convertView
					.findViewById(R.id.cb_scan_house);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BuildHouseInfoVo house = (BuildHouseInfoVo) mHouseInfoList.get(position);
		// The holder keeps the bound item so code that reads the row's tag can reach the house it
		// shows.
		holder.house = house;
		
		// Each type chooses one field. An empty type shows the room number, and so does any type
		// not listed below.
		if(StringUtils.isEmpty(mType)){
			holder.building_houseinfo_unitcode.setText(house.getRoomNumber());
		}else if(mType.equals("relatableHouseBuild")){
			holder.building_houseinfo_unitcode.setText(house.getBuilding_inner_code());
		}else if(mType.equals("house")){
			if(isHouseBuild){
				holder.building_houseinfo_unitcode.setText(house.getDoorplate_address());
			}else{
				holder.building_houseinfo_unitcode.setText(house.getRoomNumber());
			}
		}else if(mType.equals("unit_house")){
			if(isHouseBuild){
				holder.building_houseinfo_unitcode.setText(house.getDoorplate_address());
			}else{
				holder.building_houseinfo_unitcode.setText(house.getRoomNumber());
			}
		}else if(mType.equals("doorplate")){
			// Only the text before the first comma is shown. For example, "A,B" shows "A", and an
			// address with no comma is shown whole.
			String[] split = house.getAddress().split(",");
			holder.building_houseinfo_unitcode.setText(split[0]);
		}else if(mType.equals("chooseRelatedHouseBuild")){
			String road_name = house.getRoad_name();
			String doorplate_number = house.getDoorplate_number();
			// The full address wins when it is present. Otherwise road name and doorplate number
			// are joined with each empty part dropped, so road "X" with no number shows "X".
			if(StringUtils.isEmpty(house.getAddress())){
				String address = (StringUtils.isEmpty(road_name)?"":road_name)+(StringUtils.isEmpty(doorplate_number)?"":doorplate_number);
				holder.building_houseinfo_unitcode.setText(address);
			}else{
				holder.building_houseinfo_unitcode.setText(house.getAddress());
			}
		}else{
			holder.building_houseinfo_unitcode.setText(house.getRoomNumber());
		}
		// The empty branch leaves the label as set above. For "relatableHouseBuild" the label
		// already is the inner code, and appending would show it twice.
		if(StringUtils.isEmpty(house.getBuilding_inner_code()) || "relatableHouseBuild".equals(mType)){
			
		}else{
			holder.building_houseinfo_unitcode.setText(holder.building_houseinfo_unitcode.getText()+house.getBuilding_inner_code());
		}
		// The checkbox state is taken from the item, not the recycled view, so a reused row shows
		// its own item's state.
		holder.cb_scan_house.setChecked(house.isChecked());
		holder.cb_scan_house.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing every item before setting the tapped one is what keeps the selection to
				// a single item.
				for (int i = 0; i < mHouseInfoList.size(); i++) {
					BuildHouseInfoVo buildHouseInfoVo = (BuildHouseInfoVo) mHouseInfoList.get(i);
					buildHouseInfoVo.setIsChecked(false);
				}
				BuildHouseInfoVo buildHouseInfoVo = (BuildHouseInfoVo) mHouseInfoList.get(position);
				// Unchecking the tapped box leaves every item unchecked, and the branch below then
				// empties the activity's field.
				buildHouseInfoVo.setIsChecked(((CheckBox) v).isChecked());
				if (((BuildHouseInfoVo) mHouseInfoList.get(position)).isChecked() && (mContext instanceof GetAddressInfoActivity)) {
					GetAddressInfoActivity.getmBuilding_info_house_info().
					setText(((BuildHouseInfoVo) mHouseInfoList.get(position)).getRoomNumber());
				}else if(mContext instanceof GetAddressInfoActivity){
					GetAddressInfoActivity.getmBuilding_info_house_info().
					setText("");
				}
				// The redraw is needed so other visible rows pick up their cleared flags and
				// uncheck their boxes.
				BuildingHouseInfo4ScanAdapter.this.notifyDataSetChanged();
				if(mContext instanceof GetAddressExActivity){
					((GetAddressExActivity)mContext).showView();
				}
			}
		});

		return convertView;
	}

	/**
	 * Only the unit-code view, the checkbox and the house field are filled by this adapter.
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
		// 穿过house
		public BuildHouseInfoVo house;
		public CheckBox cb_scan_house;
	}
}
