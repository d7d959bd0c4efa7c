/*
 * Shows city part relation records, one row per record, copying five fields of
 * BaseCityPartRelationVo into five text views. Rows are recycled through a ViewHolder kept as the
 * view's tag, so findViewById runs only when a row is first inflated.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.BaseCityPartRelationVo;

import java.util.List;

public class CityPartRelationAdapter extends BaseAdapter {

	private Context mContext;

	private int mResource;

	/**
	 * Raw list whose elements getView casts to BaseCityPartRelationVo; it is held by reference and
	 * must not be null, since getCount reads its size.
	 */
	private List mHomeInfoList = null;

	public CityPartRelationAdapter(Context mContext, int mResource,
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

	/**
	 * All five views are written on every bind, so a recycled row keeps nothing from the record it
	 * showed before.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext)
					.inflate(mResource, null);
			holder.citypart_relationinfo = (TextView) convertView
					.findViewById(R.id.citypart_relationinfo);
			holder.citypart_relationinfo_name = (TextView) convertView
					.findViewById(R.id.citypart_relationinfo_name);
			holder.citypart_relationinfo_type = (TextView) convertView
					.findViewById(R.id.citypart_relationinfo_type);
			holder.citypart_relationinfo_grid=(TextView) convertView
					.findViewById(R.id.citypart_relationinfo_grid);
			holder.citypart_relationinfo_desc=(TextView) convertView
					.findViewById(R.id.citypart_relationinfo_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BaseCityPartRelationVo vo = (BaseCityPartRelationVo) mHomeInfoList
				.get(position);
		holder.citypart_relationinfo.setText(vo.getRelation());
		holder.citypart_relationinfo_desc.setText(vo.getRelation_desc());
		holder.citypart_relationinfo_grid.setText(vo.getGridName());
		holder.citypart_relationinfo_type.setText(vo.getType());
		holder.citypart_relationinfo_name.setText(vo.getName());
		return convertView;
	}

	/**
	 * Created once per inflated row and reused through the tag on every later bind of that view.
	 */
	public final class ViewHolder {
		public TextView citypart_relationinfo;
		public TextView citypart_relationinfo_name;
		public TextView citypart_relationinfo_type;
		public TextView citypart_relationinfo_grid;
		public TextView citypart_relationinfo_desc;
	}
}
