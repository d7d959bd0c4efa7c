/*
 * Lists clue records held as string maps, reusing row views through a ViewHolder. The constructor
 * loads the clue_social_contact parameter list once, and getView uses it to turn each row's
 * social_contact code into a name. Each row also shows the address, user name, a masked phone
 * number, the creation time and an image chosen by check_status.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.uiwidget.ui.BaseUIAdapter;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class YqClueListAdapter extends BaseUIAdapter {

	/**
	 * Read once at construction, so later changes to the parameter table show only in a newly
	 * created adapter.
	 */
	private List<SelectionItem> symptomSelect;
	private int mResource;
	private List<Map<String, String>> list;
	private String mType;
	
	public YqClueListAdapter(Context context, int resource, List<Map<String, String>> list, String type) {
		// mContext comes from BaseUIAdapter and is used to inflate rows.
		this.mContext = context;
		mResource = resource;
		this.list = list;
		mType = type;
		symptomSelect = SysParamDao.getInstance().getParamListWithSeqByCode("clue_social_contact"); 
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(mResource, null);
			viewHolder.doorNumber_address = (TextView)convertView.findViewById(R.id.list_doorNumber_address);
			viewHolder.doorNumber_stree_name = (TextView)convertView.findViewById(R.id.list_doorNumber_stree_name);
			viewHolder.doorNumber_grid = (TextView)convertView.findViewById(R.id.list_doorNumber_grid);
			viewHolder.doorNumber_type = (TextView)convertView.findViewById(R.id.list_doorNumber_type);
			viewHolder.doorNumber_sym = (TextView)convertView.findViewById(R.id.list_doorNumber_sym);
			viewHolder.doorNumber_check_status = (ImageView)convertView.findViewById(R.id.list_sbss_doorNumber_check_status);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		if(list.size() == 0){
			return convertView;
		}
		Map<String, String> row = list.get(position);
		// A null row is returned without binding any values.
		if(row == null){
			return convertView;
		}
		
		viewHolder.doorNumber_address.setText(row.get("addr"));
		viewHolder.doorNumber_stree_name.setText(row.get("username"));
		// 电话号码只显示前7位
		if(!StringUtils.isEmpty(row.get("phone")) && row.get("phone")
				.length() > 7){
			// An 11-character value keeps its first 7 characters followed by "****", giving 11
			// characters; values of 7 or fewer characters are shown unchanged.
			String aaString = row.get("phone").substring(0, 7) + "****";
			viewHolder.doorNumber_grid.setText(aaString);
		}else{
			viewHolder.doorNumber_grid.setText(row.get("phone"));
		}
		if(!StringUtils.isEmpty(row.get("social_contact"))){
			// When no code matches, the type text is left empty.
			viewHolder.doorNumber_type.setText("");
			// The loop does not stop at the first match, so if codes repeat, the last matching
			// name wins.
			for(SelectionItem sel : symptomSelect){
				if(sel.getCode().equals(row.get("social_contact"))){
					viewHolder.doorNumber_type.setText(sel.getName());
				}
			}
		}else{
			// An empty or missing social_contact shows the fixed text 无.
			viewHolder.doorNumber_type.setText("无");
		}
		viewHolder.doorNumber_sym.setText(row.get("createTime")) ;

		// Visibility is set again on each bind because a reused row may have been hidden. "2"
		// shows frag_added_img, "1" shows frag_not_added_img, and any other value, including null,
		// hides the image.
		if ("2".equals(row.get("check_status"))) {
			viewHolder.doorNumber_check_status.setVisibility(View.VISIBLE);
			viewHolder.doorNumber_check_status.setImageResource(R.drawable.frag_added_img);
		}else if ("1".equals(row.get("check_status"))) {
			viewHolder.doorNumber_check_status.setVisibility(View.VISIBLE);
			viewHolder.doorNumber_check_status.setImageResource(R.drawable.frag_not_added_img);
		}else {
			viewHolder.doorNumber_check_status.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView doorNumber_address;
		TextView doorNumber_stree_name;
		TextView doorNumber_grid;
		TextView doorNumber_type;
		TextView doorNumber_sym;
		ImageView doorNumber_check_status;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions.
		return position;
	}
}
