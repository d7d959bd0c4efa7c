/*
 * Shows illegal-building records in a list, building each row from the layout passed to the
 * constructor. getView fills a recycled row with owner, address, update time and illegal area as
 * stored. It resolves existence state and handling status to names through system parameter
 * lookups, and sets the checkbox from the record's is_Check flag.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.SbssIllegalBuildingVo;

import java.util.List;

/**
 * 违章建筑 Adapter
 */
public class SbssSearchIllegalBuildingAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * item 显示布局
	 */
	private int mResource;
	/**
	 * 违章房屋实体类数据集合
	 */
	private List<SbssIllegalBuildingVo> list;
	/**
	 * The layout resource must contain every view id looked up in getView; the list is kept by
	 * reference, so changes to it appear once the adapter is notified.
	 */
	public SbssSearchIllegalBuildingAdapter(Context cxt, int res,
			 List<SbssIllegalBuildingVo> list) {
		this.mContext = cxt;
		this.mResource = res;
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list.size();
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
		// Views are looked up once per inflated row and cached in the holder stored as that row's
		// tag.
		if ( convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					mResource, null);
			holder.building_address = (TextView) convertView.findViewById(R.id.list_building_address);
			holder.building_status = (TextView) convertView.findViewById(R.id.list_building_status);
			holder.building_exist_state = (TextView) convertView.findViewById(R.id.list_building_exist_state);
			holder.building_illegal_area = (TextView) convertView.findViewById(R.id.list_building_illegal_area);
			holder.building_property_owner = (TextView) convertView.findViewById(R.id.list_building_property_owner);
			holder.building_time =  (TextView) convertView.findViewById(R.id.list_building_time);
			//复选框
			holder.cb_scan_house =  (CheckBox) convertView.findViewById(R.id.cb_scan_house);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//列表为空时直接返回
		if(list.size() == 0){
			
			return convertView;
		}
		
		SbssIllegalBuildingVo building = list.get(position);
		// A null entry returns the row with its views left as they were.
		if(building == null){
			
			return convertView;
		}
		
		//业主
		holder.building_property_owner.setText(building.getProperty_owner());
		//地址
		holder.building_address.setText(building.getAddress());
		
		//房屋状态
		SelectionItem	building_exist_stateItem = SysParamDao.getInstance().getParamByCode(
				"illegal_exist_state" ,  building.getExist_state());
		// A missing parameter lookup clears the text on recycled rows.
		if(building_exist_stateItem != null){
			holder.building_exist_state.setText(building_exist_stateItem.getName());
		}else{
			holder.building_exist_state.setText("");
		}
		//处理状态
		SelectionItem	building_statusItem = SysParamDao.getInstance().getParamByCode(
				"illegal_status" ,  building.getIllegal_status());
		if(building_statusItem != null){
			holder.building_status.setText(building_statusItem.getName());
		}else{
			holder.building_status.setText("");
		}
		//时间
		holder.building_time.setText(building.getUpdate_time());
		//违章面积
		holder.building_illegal_area.setText(building.getIllegal_area());
		
		//复选框选中状态
		if(building.is_Check()){
			holder.cb_scan_house.setChecked(true);
		}else{
			holder.cb_scan_house.setChecked(false);
		}
		
		UIHelper.setWaterMarkTextBg(convertView, mContext, null);
			
		return convertView;
	}

	// 复用列表项视图
	class ViewHolder {
		public CheckBox cb_scan_house;
		TextView building_address;
		TextView building_status;
		TextView building_exist_state;
		TextView building_illegal_area;
		TextView building_property_owner;
		TextView building_time;
	}
}
