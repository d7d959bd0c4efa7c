/*
 * Binds building records to recycled row views, showing an address made from road, doorplate and
 * inner building code, the floor, and a property name looked up by code in SysParamDao. Of the
 * row's actions, only the resident-link button is wired, and it opens SbssHouseDetailActivity for
 * the record's id. Each bind also applies the watermark to the row.
 */
package com.mellerex.sqwghapp.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.SbssHouseBuildingListVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssHouseDetailActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

public class SbssHouseBuildingAdapter extends BaseAdapter {
	private Context mContext;
	private int mResource;
	private List<SbssHouseBuildingListVo> list;
	private String mEventId;
	private ProgressDialog mDialog;

	public SbssHouseBuildingAdapter(Context mContext, int mResource, List<SbssHouseBuildingListVo> list) {
		this.mContext = mContext;
		this.mResource = mResource;
		this.list = list;
	}

	/**
	 * mEventId is stored but getView never reads it, so this constructor binds rows exactly like
	 * the three-argument one.
	 */
	public SbssHouseBuildingAdapter(Context mContext, int mResource, List<SbssHouseBuildingListVo> list, String mEventId) {
		this.mContext = mContext;
		this.mResource = mResource;
		this.list = list;
		this.mEventId = mEventId;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The holder is cached in the view tag, so recycled rows skip the findViewById lookups.
		if (convertView == null ) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(mResource, null);
			holder.room_no = (TextView) convertView.findViewById(R.id.list_sbss_house_room_no);
			holder.property = (TextView) convertView.findViewById(R.id.list_sbss_house_property);
			holder.floor = (TextView) convertView.findViewById(R.id.list_sbss_house_building_layer);
			holder.approve = (TextView) convertView.findViewById(R.id.list_sbss_house_approve);
			holder.remove = (TextView) convertView.findViewById(R.id.list_sbss_house_remove);
			holder.pop_add = (TextView) convertView.findViewById(R.id.list_sbss_house_pop_add);
			holder.map = (TextView) convertView.findViewById(R.id.list_sbss_house_map);
			holder.check_status = (ImageView) convertView.findViewById(R.id.list_sbss_house_check_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SbssHouseBuildingListVo vo = list.get(position);

		// There is no room part and no fallback, for example road "Main Rd", doorplate "12" and
		// inner code "A" give "Main Rd12A", and all parts empty give blank text.
		String build_addr = "";
		if (!StringUtils.isEmpty(vo.getRoad_name())) {
			build_addr = build_addr + vo.getRoad_name();
		}
		if (!StringUtils.isEmpty(vo.getDoorplate_number())) {
			build_addr = build_addr + vo.getDoorplate_number();
		}
		if (!StringUtils.isEmpty(vo.getBuilding_inner_code())) {
			build_addr = build_addr + vo.getBuilding_inner_code();
		}
		holder.room_no.setText(build_addr);
		// The floor is shown as text whatever type getFloor returns.
		holder.floor.setText("" + String.valueOf(vo.getFloor()));
		// An unknown or empty property shows blank text.
		holder.property.setText("");
		if (!StringUtils.isEmpty(vo.getHouse_property())) {
			SelectionItem item;
			item = SysParamDao.getInstance().getParamByCode("house_property", vo.getHouse_property());
			if (item != null) {
				holder.property.setText(item.getName());
			}
		}

		// The record rides on the button's tag, so the click opens the detail screen for the
		// record bound most recently.
		holder.pop_add.setTag(vo);
		holder.pop_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SbssHouseBuildingListVo vo = (SbssHouseBuildingListVo) v.getTag();
				Intent intent = new Intent(mContext, SbssHouseDetailActivity.class);
				intent.putExtra("houseId", vo.getId());
				intent.putExtra("status", "relate_popu");
				mContext.startActivity(intent);
			}
		});

		// 添加水印
		UIHelper.setWaterMarkTextBg(convertView, mContext, null);
		return convertView;
	}

	/**
	 * Caches the row's views, and only the fields looked up in getView are set.
	 */
	class ViewHolder {
		TextView room_no;
		TextView resident;
		TextView property;
		TextView floor;
		TextView approve;
		TextView remove;
		TextView pop_add;
		TextView map;
		ImageView check_status;
	}
}
