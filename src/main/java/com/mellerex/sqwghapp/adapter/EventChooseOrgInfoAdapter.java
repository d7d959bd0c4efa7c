/*
 * Lists organisations with a name and a checkbox, keeping a single selection in the checked flags
 * of the OrgListVo items. Each bind copies the item's flag to the checkbox, and a tap clears every
 * flag, sets the tapped item to the box's new state and redraws the list.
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
import com.mellerex.sqwghapp.entity.vo.OrgListVo;

import java.util.List;

public class EventChooseOrgInfoAdapter extends BaseAdapter {
	
	private Context mContext;
	private List mOrgInfoList = null;
	private int mResource;

	public EventChooseOrgInfoAdapter(Context context, int resource, List orgInfoList) {  
		this.mContext=context;
		this.mOrgInfoList = orgInfoList;
		this.mResource = resource;
	}
	@Override
	public int getCount() {
		int size = 0;
		size = mOrgInfoList.size();
		
		return size;
	}

	@Override
	public Object getItem(int position) {
		
		return mOrgInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
	
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		if(convertView == null){
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(mResource, null);
			holder.org_name = (TextView) convertView.findViewById(R.id.com_org_name);
			holder.org_cb = (CheckBox) convertView.findViewById(R.id.com_org_cb);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		OrgListVo orgListVo = (OrgListVo) mOrgInfoList.get(position);  //获得解析后的数据
		holder.orgListVo = orgListVo;
		
		holder.org_name.setText(orgListVo.getName());
		
		// Restored from the item on each bind, because the view may be recycled from another row.
		holder.org_cb.setChecked(orgListVo.isChecked());
		holder.org_cb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// At most one item ends up checked, and tapping the checked one unchecks all; the
				// redraw clears ticks still shown on other rows.
				for (int i = 0; i < mOrgInfoList.size(); i++) {
					((OrgListVo)mOrgInfoList.get(i)).setChecked(false);
				}
				((OrgListVo) mOrgInfoList.get(position)).setChecked(((CheckBox)view).isChecked());
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	public final class ViewHolder{
		TextView org_name;
		public CheckBox org_cb;
		public OrgListVo orgListVo;
	}
}
