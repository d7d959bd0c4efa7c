/*
 * Shows a history of roomer declarations, held as RoomerDeclarationVo, one row each with the
 * roomer name, a status badge, the check-in date and the declaration date. Each call inflates a
 * fresh row view instead of reusing convertView, so no state carries over between rows. The status
 * code is matched against four ROOMER_DECLARATION_STATUS values to choose the label and
 * background, and each row view is tagged with its declaration object.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.declaration.ROOMER_DECLARATION_STATUS;
import com.mellerex.sqwghapp.entity.declaration.RoomerDeclarationVo;

import java.text.SimpleDateFormat;
import java.util.List;

public class LandlordGuestHisListViewAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private List mLandLoardGuestList = null;
	private Context mContext;
	
	public LandlordGuestHisListViewAdapter(Context context,List landLoardGuestList){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mLandLoardGuestList = landLoardGuestList;
	}
	@Override
	public int getCount() {
		return mLandLoardGuestList.size();
	}

	@Override
	public Object getItem(int position) {
		return mLandLoardGuestList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Because the view is new on every call, the status view starts from the layout's
		// defaults, so the branches below do not need to clear anything first.
		View view = mInflater.inflate(R.layout.frag_landlord_guest_listitem,null);
		
		TextView name_tv = (TextView)view.findViewById(R.id.landlord_guest_name);
		TextView state_tv = (TextView)view.findViewById(R.id.landlord_guest_state);
		TextView living_tv = (TextView)view.findViewById(R.id.landlord_guest_living_time);
		TextView time_tv = (TextView)view.findViewById(R.id.landlord_guest_time);
		
		RoomerDeclarationVo vo = (RoomerDeclarationVo)getItem(position);
		
		name_tv.setText(vo.getRoomer());
		// A null code, or one that matches none of the four statuses, leaves the status view as
		// the layout defines it.
		if(vo.getDeclarationStatusCode()!=null){
		if(ROOMER_DECLARATION_STATUS.PROCESS_BY_GRID.is(vo.getDeclarationStatusCode())){
			state_tv.setText(ROOMER_DECLARATION_STATUS.PROCESS_BY_GRID.getName());
			state_tv.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_normal);
		}else if(ROOMER_DECLARATION_STATUS.CANCLE.is(vo.getDeclarationStatusCode())){
			state_tv.setText(ROOMER_DECLARATION_STATUS.CANCLE.getName());
			state_tv.setBackgroundResource(R.drawable.frag_icon_bg);
		}else if(ROOMER_DECLARATION_STATUS.COMFIRM_BY_COMMUNITY.is(vo.getDeclarationStatusCode())){
			state_tv.setText(ROOMER_DECLARATION_STATUS.COMFIRM_BY_COMMUNITY.getName());
			state_tv.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_other);
		}else if(ROOMER_DECLARATION_STATUS.ARCHIVE.is(vo.getDeclarationStatusCode())){
			state_tv.setText(ROOMER_DECLARATION_STATUS.ARCHIVE.getName());
			state_tv.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_bad);
		}
		}
		 
		// Both dates are shown as year-month-day, and a missing date shows as empty text.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		living_tv.setText(vo.getCheckInTime()==null ? "" : formatter.format(vo.getCheckInTime()));
		time_tv.setText(vo.getDeclarationTime()!=null ? formatter.format(vo.getDeclarationTime()) : "");
		
		// The whole declaration object is the tag, so a click handler on the list can read it back
		// from the row view.
		view.setTag(vo);
		return view;
	}

}
