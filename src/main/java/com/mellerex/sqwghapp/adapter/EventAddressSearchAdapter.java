/*
 * Shows EventAddressSearchVo results as rows containing only the address text. The row's
 * ViewHolder, kept in its tag, also holds the bound result object, so code that has the row view
 * can get the chosen entry from it.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.EventAddressSearchVo;

import java.util.List;

/**
 * 
 * 项目名称： SqwghApp <br>
 * 【描    述】：地址搜索
 */
public class EventAddressSearchAdapter extends BaseAdapter {
	private List<EventAddressSearchVo> mEventAddressSearchVoList = null;
	private Context mContext;
	private int mResource;

	public EventAddressSearchAdapter(Context context, int resource, List mlist) {
		this.mContext = context;
		// The raw list is stored as a List of EventAddressSearchVo, so each element must be that
		// type or getView fails on the cast.
		this.mEventAddressSearchVoList = mlist;
		this.mResource = resource;
	}

	@Override
	public int getCount() {
		return mEventAddressSearchVoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mEventAddressSearchVoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// A row is inflated only when there is no recycled view; the holder is kept in its
			// tag.
			convertView = LayoutInflater.from(mContext).inflate(mResource, null);
			holder.rela_event_address_search = (RelativeLayout) convertView.findViewById(R.id.rela_event_address_search);
			holder.event_address_search_content = (TextView) convertView.findViewById(R.id.com_event_address_search_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The holder is repointed to the current result on every bind, so a recycled row never
		// carries the entry it showed before.
		holder.eventAddressSearchVo = mEventAddressSearchVoList.get(position);
		holder.event_address_search_content.setText(holder.eventAddressSearchVo.getAddress());
		return convertView;
	}

	public final class ViewHolder {
		public RelativeLayout rela_event_address_search;// 地址关键字布局
		public TextView event_address_search_content;// 地址关键字
		public EventAddressSearchVo eventAddressSearchVo;// 实体类对象
	}
}
