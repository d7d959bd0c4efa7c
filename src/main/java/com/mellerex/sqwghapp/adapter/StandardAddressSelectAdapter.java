/*
 * Shows a list of standard addresses, one text line per row from the layout passed in. getView
 * reuses each row's holder, so findViewById runs only when a row is first inflated.
 */
package com.mellerex.sqwghapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.foundation.Address;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

/**
 * 规范地址显示适配器
 */
public class StandardAddressSelectAdapter extends BaseAdapter {

	private Context mContext = null;
	private int mResource;
	/**
	 * Holds Address items; getView casts each element to Address.
	 */
	private List mAddressList = null;

	/**
	 * 
	 * @param context
	 * @param resource
	 * @param addressList
	 *            规范地址列表
	 */
	@SuppressWarnings({"unchecked","rawtypes"})
	public StandardAddressSelectAdapter(Context context, int resource,List addressList) {
		this.mContext = context;
		this.mAddressList = addressList;
		this.mResource = resource;
	}

	@Override
	public int getCount() {
		return mAddressList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAddressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public final class ViewHolder {
		TextView address_name;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its holder stored as the tag. A recycled row gets its holder
		// back from that tag, so both branches reach the binding code with the same holder.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.mContext).inflate(mResource, null);
			holder.address_name = (TextView) convertView.findViewById(R.id.address_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Address address = (Address) this.mAddressList.get(position);
		// An empty address clears the text, so a recycled row does not show the previous
		// item's address.
		if (!StringUtils.isEmpty(address.getAddress()))		
			holder.address_name.setText(address.getAddress());
		else
			holder.address_name.setText("");
		
		return convertView;
	}
}
