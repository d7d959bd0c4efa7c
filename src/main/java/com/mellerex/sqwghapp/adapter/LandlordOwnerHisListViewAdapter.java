/*
 * A plain adapter listing renter declaration history. Each row shows the rental address, a status
 * label whose badge is picked from the status code, and the declaration time as a yyyy-MM-dd date.
 * There is no swipe or cancel action.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.declaration.RENTER_DECLARATION_STATUS;
import com.mellerex.sqwghapp.entity.declaration.RenterDeclarationVo;

import java.text.SimpleDateFormat;
import java.util.List;

public class LandlordOwnerHisListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
	/**
	 * Items are cast to RenterDeclarationVo in getView.
	 */
	private List mLandLoardOwnerList;
	private Context mContext;
	public LandlordOwnerHisListViewAdapter(Context context, List mLandLoardOwnerList) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mLandLoardOwnerList = mLandLoardOwnerList;
	}

	@Override
	public int getCount() {
		return mLandLoardOwnerList.size();
	}

	@Override
	public Object getItem(int position) {
		return mLandLoardOwnerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and the recycled convertView is ignored, so no badge
		// from an earlier item can carry over.
		convertView = mInflater.inflate(R.layout.frag_landlord_owner_listitem, null);
		TextView landlord_owner_name = (TextView) convertView.findViewById(R.id.landlord_owner_name);
		TextView landlord_owner_state = (TextView) convertView.findViewById(R.id.landlord_owner_state);
		TextView landlord_owner_time = (TextView) convertView.findViewById(R.id.landlord_owner_time);
		
		RenterDeclarationVo vo = (RenterDeclarationVo) getItem(position);
		
		landlord_owner_state.setText(vo.getDeclarationStatus());
		
		// A null or unmatched code leaves the layout's default background, since the row is
		// freshly inflated.
		if(vo.getDeclarationStatusCode() != null) {
			if(RENTER_DECLARATION_STATUS.PROCESS_BY_GRID.is(vo.getDeclarationStatusCode())) {//提交审批
				landlord_owner_state.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_normal);
			} else if(RENTER_DECLARATION_STATUS.CANCLE.is(vo.getDeclarationStatusCode())) {//注销
				landlord_owner_state.setBackgroundResource(R.drawable.frag_icon_bg);
			} else if(RENTER_DECLARATION_STATUS.COMFIRM_BY_COMMUNITY.is(vo.getDeclarationStatusCode())) {//通过审批
				landlord_owner_state.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_other);
			} else if(RENTER_DECLARATION_STATUS.ARCHIVE.is(vo.getDeclarationStatusCode())) {//二合一
				landlord_owner_state.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_bad);
			}
		}
		
		landlord_owner_name.setText(vo.getRentalAddress());
		// Built on each call; a null declaration time makes format throw rather than show an empty
		// field.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		landlord_owner_time.setText(sdf.format(vo.getDeclarationTime()));
		
		// The row's tag holds its item, so code that has the row view can get the declaration
		// back.
		convertView.setTag(vo);
		
		return convertView;
	}
	
}
