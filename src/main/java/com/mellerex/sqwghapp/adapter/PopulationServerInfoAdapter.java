/*
 * Feeds a list of PopulationServerVo records into a ListView, one row per record, showing the
 * yearly subsidy amount, subsidy type, year and remarks. getView inflates the row layout only when
 * no recycled view is passed in. It caches the four TextViews in a ViewHolder stored as the view's
 * tag, and on every call it refills them from the record at that position.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.PopulationServerVo;

import java.util.List;

/**
 * 人发服务信息适配器
 * 
 */
public class PopulationServerInfoAdapter extends BaseAdapter {

	private Context mContext = null;
	/**
	 * The caller's list is kept by reference, not copied, so changes to it show after
	 * notifyDataSetChanged. It must be non-null and hold only PopulationServerVo items, or
	 * getCount and the cast in getView fail.
	 */
	private List mServerInfoList = null;
	private int mResource;

	public PopulationServerInfoAdapter(Context context,
			int list_populationserver, List list) {
		this.mContext = context;
		this.mServerInfoList = list;
		this.mResource = list_populationserver;
	}

	public int getCount() {
		return mServerInfoList.size();
	}

	public Object getItem(int position) {
		return mServerInfoList.get(position);
	}

	/**
	 * The position doubles as the id, so an id stays tied to a record only while the list order is
	 * unchanged.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(mResource,
					null);
			holder.popu_serverinfo_amount = (TextView) convertView
					.findViewById(R.id.popu_serverinfo_amount);
			holder.popu_serverinfo_subsidytype = (TextView) convertView
					.findViewById(R.id.popu_serverinfo_subsidytype);
			holder.popu_serverinfo_year = (TextView) convertView
					.findViewById(R.id.popu_serverinfo_year);
			holder.popu_serverinfo_remarks = (TextView) convertView
					.findViewById(R.id.popu_serverinfo_remarks);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PopulationServerVo person = (PopulationServerVo) mServerInfoList
				.get(position);
		holder.popu_serverinfo_amount.setText(person.getSubsidy_amount());
		holder.popu_serverinfo_subsidytype.setText(person.getSubsidy_type());
		holder.popu_serverinfo_year.setText(person.getSubsidy_year());
		holder.popu_serverinfo_remarks.setText(person.getRemarks());
		return convertView;
	}

	public final class ViewHolder {
		TextView popu_serverinfo_amount;// 年补助金额
		TextView popu_serverinfo_subsidytype;// 补助类别
		TextView popu_serverinfo_year;// 补助年份
		TextView popu_serverinfo_remarks;// 备注
	}
}
