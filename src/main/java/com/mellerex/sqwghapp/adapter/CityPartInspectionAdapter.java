/*
 * Shows city part inspection records, one row per record, with a 1-based sequence number, content,
 * checker, problem and check date. Rows are recycled through a ViewHolder stored as the view's
 * tag, and every bind overwrites all five text views.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.BaseCityPartInspectionVo;

import java.text.SimpleDateFormat;
import java.util.List;

public class CityPartInspectionAdapter extends BaseAdapter {

	private Context mContext;

	private int mResource;

	/**
	 * Raw list whose elements getView casts to BaseCityPartInspectionVo; it is held by reference,
	 * so the adapter shows whatever the caller's list contains.
	 */
	private List mHomeInfoList = null;

	public CityPartInspectionAdapter(Context mContext, int mResource,
			List mHomeInfoList) {
		this.mContext = mContext;
		this.mHomeInfoList = mHomeInfoList;
		this.mResource = mResource;
	}

	@Override
	public int getCount() {
		return mHomeInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mHomeInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext)
					.inflate(mResource, null);
			holder.citypart_inspectioninfo_content = (TextView) convertView
					.findViewById(R.id.citypart_inspectioninfo_content);
			holder.citypart_inspectioninfo_num = (TextView) convertView
					.findViewById(R.id.citypart_inspectioninfo_num);
			holder.citypart_inspectioninfo_checker = (TextView) convertView
					.findViewById(R.id.citypart_inspectioninfo_checker);
			holder.citypart_inspectioninfo_date = (TextView) convertView
					.findViewById(R.id.citypart_inspectioninfo_date);
			holder.citypart_inspectioninfo_problem=(TextView) convertView.findViewById(R.id.citypart_inspectioninfo_problem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BaseCityPartInspectionVo vo = (BaseCityPartInspectionVo) mHomeInfoList.get(position);
		// The number is the list position plus one, so position 0 shows "1"; it follows list
		// order, not any field of the record.
		holder.citypart_inspectioninfo_num.setText((position + 1)+"");
		holder.citypart_inspectioninfo_content.setText(vo.getContent());
		holder.citypart_inspectioninfo_checker.setText(vo.getChecker());
		holder.citypart_inspectioninfo_problem.setText(vo.getProblem());
		// With a null check date the date text is cleared, so a recycled row does not keep the last
		// row's date.
		if(vo.getCheck_date()!=null){
			// A new formatter is made for each bind, using the device's default locale and time
			// zone, with a 24-hour clock.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			holder.citypart_inspectioninfo_date.setText(sdf.format(vo.getCheck_date()));
		} else {
			holder.citypart_inspectioninfo_date.setText("");
		}
		return convertView;
	}

	public final class ViewHolder{
		public TextView citypart_inspectioninfo_num;
		public TextView citypart_inspectioninfo_date;
		public TextView citypart_inspectioninfo_checker;
		public TextView citypart_inspectioninfo_content;
		public TextView citypart_inspectioninfo_problem;
	}
}
