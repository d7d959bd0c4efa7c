/*
 * Lists people with name, ID number and address, reusing rows through a ViewHolder kept as the
 * view's tag. Each bound ChoicePopulationVo is also stored in the name view's tag, so the person
 * shown in a row can be recovered from that view.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.ChoicePopulationVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

public class ChoicePopulationInfoAdapter extends BaseAdapter {
	
	private Context mContext;

	private int mResource;
	
	/**
	 * Raw list whose elements getView casts to ChoicePopulationVo; an element of another type
	 * fails with a ClassCastException when its row is bound.
	 */
	private List mPopuInfoList = null;
	
	public ChoicePopulationInfoAdapter(Context mContext, int mResource,
			List mPopuInfoList) {
		this.mContext = mContext;
		this.mPopuInfoList = mPopuInfoList;
		this.mResource = mResource;
	}

	@Override
	public int getCount() {
		return mPopuInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPopuInfoList.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(mResource, null);
			holder.population_name = (TextView) convertView.findViewById(R.id.population_name);
			holder.population_id_num = (TextView) convertView.findViewById(R.id.population_id_num);
			holder.population_address = (TextView) convertView.findViewById(R.id.population_address);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ChoicePopulationVo mVo = (ChoicePopulationVo)mPopuInfoList.get(position);
		holder.population_name.setText(mVo.getName());
		holder.population_id_num.setText(mVo.getID_number());
		// Cleared when no address exists, so a recycled row does not show the previous person's
		// address.
		if(!StringUtils.isEmpty(mVo.getDetail_address())){
			holder.population_address.setText(mVo.getDetail_address());
		} else {
			holder.population_address.setText("");
		}
		// Set again on every bind, so after recycling the tag always matches the row's current
		// position.
		holder.population_name.setTag(mVo);
		return convertView;
	}

	public final class ViewHolder{
		public TextView population_name;
		TextView population_id_num;
		TextView population_address;
	}
}
