/*
 * Lists SbssDoorplateForm records, showing address, street and doorplate type; the type code is
 * turned into its display name through the "doorplate_type" system parameters. Rows reuse their
 * views through a ViewHolder on the view tag, and the check-status icon is hidden for each entry
 * shown.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sbss.SbssDoorplateForm;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

/**
 * 门牌mAdapter
 */
public class SbssOffLineDoorNumberAdapter extends BaseAdapter {

	private Context mContext;
	private int mResource;
	private List<SbssDoorplateForm> list;
	
	public SbssOffLineDoorNumberAdapter(Context context,int resource,List<SbssDoorplateForm> list) {
		mContext = context;
		mResource = resource;
		this.list = list;
	}
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater tInflater = LayoutInflater.from(mContext);
			convertView = tInflater.inflate(mResource, null);
			holder.doorNumber_name = (TextView) convertView.findViewById(R.id.list_doorNumber_address);
			holder.doorNumber_grid = (TextView) convertView.findViewById(R.id.list_doorNumber_grid);
			holder.doorNumber_stree = (TextView) convertView.findViewById(R.id.list_doorNumber_stree_name);
			holder.doorNumber_type = (TextView) convertView.findViewById(R.id.list_doorNumber_type);
			holder.doorNumber_check_status = (ImageView)convertView.findViewById(R.id.list_sbss_doorNumber_check_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SbssDoorplateForm vo = list.get(position);
		
		
		// A null entry returns the view unchanged, so a reused row keeps the texts of the entry it
		// showed before.
		if(vo==null){
			return convertView;
		}
		// With no address, the street name is used instead. An empty name gives "".
		if(StringUtils.isEmpty(vo.getAddress())){
			holder.doorNumber_name.setText(StringUtils.isEmpty(vo.getStree_name())?"":vo.getStree_name());
		}else{
			holder.doorNumber_name.setText(vo.getAddress());
		}
		// The street is shown here even when it already filled in for the address; for example, an
		// empty address with street "X" shows X in both fields.
		holder.doorNumber_stree.setText(StringUtils.isEmpty(vo.getStree_name())?"":vo.getStree_name());
		// The type code is looked up in the doorplate_type group. A null result leaves the type
		// text empty rather than showing the raw code.
		SelectionItem item = SysParamDao.getInstance().getParamByCode("doorplate_type",vo.getType());
		holder.doorNumber_type.setText(item!= null ? item.getName() :"");
		
		// The icon is hidden on every bind, so a reused row never shows it.
		holder.doorNumber_check_status.setVisibility(View.GONE);
		
		UIHelper.setWaterMarkTextBg(convertView,mContext,null);
		return convertView;
	}

	/**
	 * getView looks up only the name, grid, street, type and check-status views, so the other
	 * fields stay null.
	 */
	class ViewHolder {
		TextView doorNumber_remove,doorNumber_approve;
		TextView doorNumber_name;
		TextView doorNumber_grid;
		TextView doorNumber_doorNumber_add;
		TextView doorNumber_map;
		TextView doorNumber_stree;
		TextView doorNumber_type;
		ImageView doorNumber_check_status;
	}

}
