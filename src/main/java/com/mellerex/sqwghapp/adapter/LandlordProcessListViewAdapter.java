/*
 * Lists the handling steps of one declaration: for each step, the handler, the step name, the
 * handling time as yyyy-MM-dd and the opinion. The type string "guest", "owner" or "worker" sets
 * which declaration class the constructor casts its object to. It also sets which opinion class
 * getView casts each row to, so the two must match. Row views are recycled through a ViewHolder.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.declaration.EmployeeDeclarationOpinionVo;
import com.mellerex.sqwghapp.entity.declaration.EmployeeDeclarationVo;
import com.mellerex.sqwghapp.entity.declaration.RenterDeclarationOpinionVo;
import com.mellerex.sqwghapp.entity.declaration.RenterDeclarationVo;
import com.mellerex.sqwghapp.entity.declaration.RoomerDeclarationOpinionVo;
import com.mellerex.sqwghapp.entity.declaration.RoomerDeclarationVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 房东个人操作进度
 */
public class LandlordProcessListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
	/**
	 * Taken by reference from the declaration's option list, or a new empty list when that is
	 * null.
	 */
	private List mLandLoardProList;
	private Context mContext;
	private String mType;
	/**
	 * object must be the declaration class that matches type; any other type string leaves the
	 * list unassigned (null).
	 */
	public LandlordProcessListViewAdapter(Context context, Object object, String type) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		mType = type;
		if("guest".equals(type)) {
			RoomerDeclarationVo vo = (RoomerDeclarationVo) object;
			// A null option list is replaced by an empty one, so getCount returns 0 instead of
			// failing.
			if(null != vo.getOptionList()){
				this.mLandLoardProList = vo.getOptionList();
			}else{
				mLandLoardProList = new ArrayList();
			}
		} else if("owner".equals(mType)) {
			RenterDeclarationVo vo = (RenterDeclarationVo) object;
			if(null != vo.getOptionList()){
				this.mLandLoardProList = vo.getOptionList();
			}else{
				mLandLoardProList = new ArrayList();
			}
		} else if("worker".equals(mType)) {
			EmployeeDeclarationVo vo = (EmployeeDeclarationVo) object;
			if(null != vo.getOptionList()){
				this.mLandLoardProList = vo.getOptionList();
			}else{
				mLandLoardProList = new ArrayList();
			}
		}
	}

	@Override
	public int getCount() {
		return mLandLoardProList.size();
	}

	@Override
	public Object getItem(int position) {
		return mLandLoardProList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// A new row is inflated and its four text views cached only when there is no view to
		// recycle; recycled rows reuse the cached holder.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.frag_landlord_process_listitem, null);
			holder = new ViewHolder();
			holder.landlord_process_handler_name = (TextView) convertView.findViewById(R.id.landlord_process_handler_name);
			holder.landlord_process_name = (TextView) convertView.findViewById(R.id.landlord_process_name);
			holder.landlord_process_list_process_time = (TextView) convertView.findViewById(R.id.landlord_process_list_process_time);
			holder.landlord_process_list_process_msg = (TextView) convertView.findViewById(R.id.landlord_process_list_process_msg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A null handling time makes format throw.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		// Uses the same type as the constructor, so each element is cast to the opinion class that
		// matches the declaration kind.
		if("guest".equals(mType)) {
			RoomerDeclarationOpinionVo vo = (RoomerDeclarationOpinionVo) mLandLoardProList.get(position);
			holder.landlord_process_handler_name.setText(vo.getHandler());
			holder.landlord_process_name.setText(vo.getHandleName());
			holder.landlord_process_list_process_time.setText(sdf.format(vo.getHandleTime()));
			holder.landlord_process_list_process_msg.setText(vo.getOpinion());
		} else if("owner".equals(mType)) {
			RenterDeclarationOpinionVo vo = (RenterDeclarationOpinionVo) mLandLoardProList.get(position);
			holder.landlord_process_handler_name.setText(vo.getHandler());
			holder.landlord_process_name.setText(vo.getHandleName());
			holder.landlord_process_list_process_time.setText(sdf.format(vo.getHandleTime()));
			holder.landlord_process_list_process_msg.setText(vo.getOpinion());
		} else if("worker".equals(mType)) {
			EmployeeDeclarationOpinionVo vo = (EmployeeDeclarationOpinionVo) mLandLoardProList.get(position);
			holder.landlord_process_handler_name.setText(vo.getHandler());
			holder.landlord_process_name.setText(vo.getHandleName());
			holder.landlord_process_list_process_time.setText(sdf.format(vo.getHandleTime()));
			holder.landlord_process_list_process_msg.setText(vo.getOpinion());
		}
		
		return convertView;
	}
	
	/**
	 * Caches the row's four text views so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		TextView landlord_process_handler_name;
		TextView landlord_process_name;
		TextView landlord_process_list_process_time;
		TextView landlord_process_list_process_msg;
	}
	
}
