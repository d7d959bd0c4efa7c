/*
 * Shows each BaseEnterpriseOfficeVo as a row with room number, grid name, building name and floor.
 * Rows are reused, and the looked-up views are kept in a ViewHolder stored as the row's tag.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.BaseEnterpriseOfficeVo;

import java.util.List;

/**
 * 
 * 项目名称： SqwghApp <br>
 * 【描    述】：企业办公信息适配器 
 */
public class EnterpriseOfficeInfoAdapter extends BaseAdapter {
	/**
	 * The adapter keeps the caller's list; count and rows come straight from it.
	 */
	private List<BaseEnterpriseOfficeVo> mOfficeInfoList = null;
	private Context mContext;
	private int mResource;

	public EnterpriseOfficeInfoAdapter(Context context, int resource, List<BaseEnterpriseOfficeVo> mlist) {
		this.mContext = context;
		this.mOfficeInfoList = mlist;
		this.mResource = resource;
	}

	@Override
	public int getCount() {
		return mOfficeInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mOfficeInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its views looked up only when no recycled view is passed in; a
		// recycled row gets its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(mResource, null);
			holder.list_enterprise_office_unit_code = (TextView) convertView.findViewById(R.id.list_enterprise_office_unit_code);
			holder.list_enterprise_office_grid_code = (TextView) convertView.findViewById(R.id.list_enterprise_office_grid_code);
			holder.list_enterprise_office_build_name = (TextView)convertView.findViewById(R.id.list_enterprise_office_build_name);
			holder.list_enterprise_office_floor = (TextView)convertView.findViewById(R.id.list_enterprise_office_floor);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		BaseEnterpriseOfficeVo info = mOfficeInfoList.get(position);
		
		// The room number goes into the view whose id and holder field are named for a unit code.
		holder.list_enterprise_office_unit_code.setText(info.getRoom_number());
		holder.list_enterprise_office_grid_code.setText(info.getGrid_name());
		holder.list_enterprise_office_build_name.setText(info.getBuild_name());
		// The floor is passed through String.valueOf so that setText always gets text.
		holder.list_enterprise_office_floor.setText(String.valueOf(info.getHouse_floor()));
		
		return convertView;
	}

	/**
	 * Caches the four text views of one row so that rebinding skips findViewById.
	 */
	public final class ViewHolder {
		TextView list_enterprise_office_unit_code;// 单位编码
		TextView list_enterprise_office_grid_code;// 网格
		TextView list_enterprise_office_build_name;// 建筑名称
		TextView list_enterprise_office_floor;// 层数

	}
}
