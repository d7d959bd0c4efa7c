/*
 * Shows one row per AddressChecker record, with its name, processing time, a status badge and the
 * processing opinion. getView inflates a row only when none is recycled. It caches the four text
 * views in a ViewHoder kept as the view's tag, so recycled rows skip the lookups, and every bind
 * rewrites all four views.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.foundation.AddressChecker;

import java.util.List;

public class CheckerListViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * Held by reference and read on every getCount and getView call, so the caller's list must not
	 * be null.
	 */
	private List<AddressChecker> checkList = null;

	public CheckerListViewAdapter(Context mContext,
			List<AddressChecker> checkList) {
		this.mContext = mContext;
		this.checkList = checkList;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return this.checkList.size();
	}

	public Object getItem(int position) {
		return checkList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.com_list_checker, null);
			hoder = new ViewHoder();
			hoder.name = (TextView) convertView
					.findViewById(R.id.list_checker_tv_name);
			hoder.time = (TextView) convertView
					.findViewById(R.id.list_checker_tv_time);
			hoder.status = (TextView) convertView
					.findViewById(R.id.list_checker_tv_status);
			hoder.advice = (TextView) convertView
					.findViewById(R.id.list_checker_tv_advice);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		AddressChecker ac = (AddressChecker) getItem(position);
		hoder.name.setText(ac.getName());
		hoder.time.setText("处理时间:" + ac.getProcess_time());

		// The checks run in order, so an operate type containing both "Pass" and "Back" gets the
		// pass label. Any other non-null type gets the change label, with the same orange
		// background as "Back".
		if (ac.getOperate_type() != null && ac.getOperate_type().contains("Pass")) {
			hoder.status.setText("通过");
			hoder.status.setBackgroundColor(mContext.getResources().getColor(
					R.color.textbackgroundcolor_status_blue));
		}else if (ac.getOperate_type()!=null&&ac.getOperate_type().contains("Back")){
			hoder.status.setText("退回");
			hoder.status.setBackgroundColor(mContext.getResources().getColor(
					R.color.textbackgroundcolor_status_org));
		}else if (ac.getOperate_type()!=null) {
			hoder.status.setText("变更");
			hoder.status.setBackgroundColor(mContext.getResources().getColor(
					R.color.textbackgroundcolor_status_org));
		} else {
			// A null operate type clears the text, and background resource 0 removes the colour,
			// so a recycled row does not keep the previous badge.
			hoder.status.setText("");
			hoder.status.setBackgroundResource(0);
		}

		// A null opinion shows only the label; plain string concatenation would append "null".
		String advice = ac.getOpinions() == null ? "" : ac.getOpinions();
		hoder.advice.setText("处理意见:" + advice);

		return convertView;
	}

	private static class ViewHoder {
		TextView name;
		TextView time;
		TextView status;
		TextView advice;
	}

}
