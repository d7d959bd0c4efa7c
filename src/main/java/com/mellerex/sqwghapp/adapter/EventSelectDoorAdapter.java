/*
 * Lists door addresses as single-choice checkbox rows. Each row shows an EventDoorAddress's
 * address and its checked flag. A click on the checkbox updates the flags in the shared list and
 * redraws all rows.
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
import com.mellerex.sqwghapp.entity.event.EventDoorAddress;

import java.util.List;

/**
 * 查看事件详情页面--选择门户.
 */
public class EventSelectDoorAdapter extends BaseAdapter {

	private int mResource;
	/**
	 * Raw list; each element is cast to EventDoorAddress, so an element of any other type fails on
	 * bind or click.
	 */
	private List mDoorInfoList = null;
	private Context mContext;

	public EventSelectDoorAdapter (Context context, int resource, List doorInfoList) {
		this.mContext = context;
		this.mDoorInfoList = doorInfoList;
		this.mResource = resource;

	}

	@Override
	public int getCount() {
		return this.mDoorInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDoorInfoList.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(mResource, null);
			holder.house_name = (TextView) convertView.findViewById(R.id.house_name);
			holder.cb_scan_house = (CheckBox) convertView.findViewById(R.id.cb_scan_house);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EventDoorAddress houseVo = (EventDoorAddress) mDoorInfoList.get(position);
		holder.house_name.setText(houseVo.getAddress());
		holder.cb_scan_house.setChecked(houseVo.isChecked());
		// 单选：先清除全部选中状态，再设置当前项
		holder.cb_scan_house.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The clicked item takes the checkbox's new state, so clicking a checked box
				// clears the whole selection. Example: flags [false,true], clicking row 0 gives
				// [true,false], and clicking row 0 again gives [false,false].
				for (int i = 0; i < mDoorInfoList.size(); i++) {
					((EventDoorAddress) mDoorInfoList.get(i)).setChecked(false);
				}
				((EventDoorAddress) mDoorInfoList.get(position)).setChecked(((CheckBox) view).isChecked());
				// The redraw makes the other rows' checkboxes show the cleared flags.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Holds the two views bound on each row.
	 */
	public final class ViewHolder {

		public EventDoorAddress houseVo; // 门牌地址
		TextView house_name; // 门牌地址
		public CheckBox cb_scan_house; // 选择框
	}
}
