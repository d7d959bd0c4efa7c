/*
 * Shows each Building in the list as a row with its name, a use-type label and its address, and
 * recycles row views through a holder kept in the view tag. The use type is stored as a dictionary
 * code and looked up under "use_type". Its name and the badge background are shown only when that
 * lookup finds an entry.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.Building;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

/**
 * 选择楼栋界面显示的楼栋信息的adapter
 */
public class HouseAddBatchSelectFragAdapter extends BaseAdapter {

	private Context mContext;
	/** listview中显示的布局 **/
	private int mResource; 
	/**
	 * Every element must be a Building, because getView casts each one without checking.
	 */
	private List buildingList = null;
	
	public HouseAddBatchSelectFragAdapter(Context context, int resource, List buildingList) {
		this.mContext = context;
		this.mResource = resource;
		this.buildingList = buildingList;
	}

	@Override
	public int getCount() {
		return buildingList.size();
	}

	@Override
	public Object getItem(int position) {
		return buildingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		
		// A recycled view already carries its holder, so only new rows are inflated and searched
		// for their child views.
		if (convertView != null) {
			
			holder = (ViewHolder) convertView.getTag();
			
		} else {
			
			convertView = LayoutInflater.from(mContext).inflate(mResource, null);
			
			holder = new ViewHolder();
			
			holder.img = (ImageView) convertView.findViewById(R.id.frag_house_add_batch_select_lv_building_img);
			holder.build_name = (TextView) convertView.findViewById(R.id.frag_house_add_batch_select_lv_build_name);
			holder.use_type = (TextView) convertView.findViewById(R.id.frag_house_add_batch_select_lv_use_type);
			holder.address = (TextView) convertView.findViewById(R.id.frag_house_add_batch_select_lv_address);
			holder.arrow = (ImageView) convertView.findViewById(R.id.frag_house_add_batch_select_lv_arrwo);
			
			convertView.setTag(holder);
		}
		
		Building building = (Building) buildingList.get(position);
		
		//绑定数据源里的数据 = > 控件上
		holder.build_name.setText(building.getBuildName());
		
		//由字典项中的键值得到字典项的_value作为标签里的值
		if (!StringUtils.isEmpty(building.getUseType())) {
			// The use type is a dictionary code. When the code is not found, the text and
			// background are cleared, as for an empty code.
			SelectionItem selectionItem = SysParamDao.getInstance().getParamByCode("use_type", building.getUseType());
			
			if (selectionItem != null) {
				holder.use_type.setText(selectionItem.getName());
				holder.use_type.setBackgroundResource(R.drawable.frag_house_add_batch_select_house_use);
			} else {
				holder.use_type.setText("");
				holder.use_type.setBackground(null);
			}
		} else {
			holder.use_type.setText("");
			holder.use_type.setBackground(null);
		}
		
		holder.address.setText(building.getAddress());
		
		return convertView;
	}
	
	/**
	 * Static nested holder, so it keeps no reference to the adapter instance.
	 */
	static class ViewHolder{
		
		ImageView img;
		TextView build_name;
		TextView use_type;
		TextView address;
		ImageView arrow;
	}

}
