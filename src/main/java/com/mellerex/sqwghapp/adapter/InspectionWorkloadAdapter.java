/*
 * Shows one row per workload summary, held as InspectWorkLoadionListVo, with the grid name, user
 * name, inspection count, inspection hours and three further counts. Rows are inflated from a
 * fixed layout and reused through a ViewHolder kept in the row tag. Every field is overwritten on
 * each bind, so a recycled row keeps nothing from the previous summary. The adapter sets no click
 * handling.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.InspectWorkLoadionListVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

public class InspectionWorkloadAdapter extends BaseAdapter {

	private Context mContext;

	private List mInspectionWorkloadList=null;
	private int mResource;

	
	/**
	 * Both constructors keep the given list by reference; rows always use the layout named in
	 * getView.
	 */
	public InspectionWorkloadAdapter(Context context, int resource, List inspectionPeoList) {
		mContext = context;
		mInspectionWorkloadList = inspectionPeoList;
		mResource = resource;
	}
	
	public InspectionWorkloadAdapter(Context context, List inspectionWorkloadList) {
		mContext = context;
		mInspectionWorkloadList = inspectionWorkloadList;
	}

	@Override
	public int getCount() {
		// 返回列表中条目的总数
		return mInspectionWorkloadList.size();
	}

	@Override
	public Object getItem(int position) {
		// 获取列表指定索引对应的数据项
		return mInspectionWorkloadList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// 获取指定行对应的ID
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 初始化布局
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.com_inspection_workload_list_item, null);

			// The grid name from getWanggename() is shown in the view whose id is
			// inspection_workload_item_starttime.
			holder.insp_grid = (TextView) convertView.findViewById(R.id.inspection_workload_item_starttime);
			holder.insp_user_name = (TextView) convertView.findViewById(R.id.inspection_workload_username);
			holder.insp_insp_count = (TextView) convertView.findViewById(R.id.inspection_workload_item_count);
			holder.insp_insp_time = (TextView) convertView.findViewById(R.id.inspection_workload_item_totaltime);
			holder.insp_event_count = (TextView) convertView.findViewById(R.id.inspection_workload_item_event_count);
			holder.insp_finish_count = (TextView) convertView.findViewById(R.id.inspection_workload_item_finish_count);
			holder.insp_social_count = (TextView) convertView.findViewById(R.id.inspection_workload_item_social_count);
			

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Elements must be InspectWorkLoadionListVo; any other type fails this cast when its row
		// is drawn.
		InspectWorkLoadionListVo list = (InspectWorkLoadionListVo) mInspectionWorkloadList.get(position);
		// Null or empty names show as empty text, so a recycled row never keeps an old name.
		holder.insp_grid.setText(StringUtils.isEmpty(list.getWanggename())?"":list.getWanggename());
		holder.insp_user_name.setText(StringUtils.isEmpty(list.getUserName())?"":list.getUserName());
		// Prefixing "" passes a String to setText. An int passed directly would be read as a
		// string resource id.
		holder.insp_insp_count.setText("" + list.getInspect_count());
		// The hours get an "h" suffix, e.g. a value of 3 shows as "3h".
		holder.insp_insp_time.setText("" + list.getInspect_time() + "h");
		holder.insp_event_count.setText("" + list.getEnt_count());
		holder.insp_finish_count.setText("" + list.getZjbj_count());
		holder.insp_social_count.setText("" + list.getSq_count());	
		
		return convertView;
	}

	// 自定义ViewHolder，内部的TextView
	public final class ViewHolder {
		TextView insp_grid;
		TextView insp_user_name;
		TextView insp_insp_count;
		TextView insp_insp_time;
		TextView insp_event_count;
		TextView insp_finish_count;
		TextView insp_social_count;
	
	}
	
	
}
