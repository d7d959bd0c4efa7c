/*
 * Shows warning entries in three text views per row. Each entry is a HashMap<String,String> read
 * under the keys "level", "name" and "treatment". getView inflates a fresh row and holder on every
 * call without consulting convertView, so each bind pays for inflation and view lookups.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

public class EarlyWarningListViewAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	private List warningList = null;
	public EarlyWarningListViewAdapter(Context context , List warningList) {
		this.context = context;
		this.warningList = warningList;
	}

	@Override
	public int getCount() {
		return warningList.size();
	}

	@Override
	public Object getItem(int position) {
		return warningList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.com_list_early_warning_item, null);
		ViewHolder holder = new ViewHolder();
		holder.tv_object = (TextView) v.findViewById(R.id.list_warn_object);
		holder.tv_level = (TextView) v.findViewById(R.id.list_warn_level);
		holder.tv_situaction = (TextView) v.findViewById(R.id.list_warn_situaction);
		v.setTag(holder);
		// Unchecked cast: each list element must be a HashMap<String,String>, otherwise a
		// ClassCastException is thrown here.
		HashMap<String,String> warnInfo = (HashMap<String,String>) warningList.get(position);
		
		// A missing key or empty value is shown as "", and the same rule applies to the name and
		// treatment fields.
		holder.tv_level.setText(StringUtils.isEmpty( warnInfo.get("level"))?"":warnInfo.get("level"));
		holder.tv_object.setText(StringUtils.isEmpty(warnInfo.get("name"))?"":warnInfo.get("name"));
		holder.tv_situaction.setText(StringUtils.isEmpty(warnInfo.get("treatment"))?"":warnInfo.get("treatment"));

		return v;
	}

	/**
	 * Holds the three TextViews of a warning row.
	 */
	public class ViewHolder {
		TextView tv_level;
		TextView tv_object;
		TextView tv_situaction;
	}
}
