/*
 * Lists key population records for an event, each row showing name, sex, ID number and population
 * type, with a single-select checkbox. Sex and type codes become display names through SysParamDao
 * lookups; the selection is kept in the checked flags of the items in the shared list, and tapping
 * a name opens the person's detail screen with the record's id and type.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.EventChoosePopuVo;
import com.mellerex.sqwghapp.ui.activity.event.EventPopuDetailActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

/**
 * 
 * 描述：重点人口
 * 
 */
public class EventChoosePopuAdapter extends BaseAdapter
{
	private Context mContext;
	private List mPopuInfoList = null;
	private int mResource;
	
	public EventChoosePopuAdapter(Context context, int resource,List popuInfoList) {  
		this.mContext=context;
		this.mPopuInfoList = popuInfoList;
		this.mResource = resource;
	}
	
	/**
	 * 
	 * @return
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		int size = 0;
		size = mPopuInfoList.size();
		return size;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder; 
		
		// 这里进行加载适配器的布局，这些都是常规套路了
		if (convertView == null) {
			holder = new ViewHolder();  
			convertView = LayoutInflater.from(mContext).inflate(
					mResource, null);
			
			holder.popu_name = (TextView) convertView.findViewById(R.id.com_list_event_popu_name);
			holder.popu_sex = (TextView) convertView.findViewById(R.id.com_list_event_popu_sex);
			holder.popu_id_number = (TextView) convertView.findViewById(R.id.com_list_event_popu_id_number);
			holder.popu_type = (TextView) convertView.findViewById(R.id.com_list_event_popu_type);
			holder.cb_scan_popu = (CheckBox) convertView.findViewById(R.id.cb_scan_popu);
			convertView.setTag(holder);//第一次创建后加个标记
		}else{
			holder = (ViewHolder) convertView.getTag();//复用时直接取出标记
		}
		
		final EventChoosePopuVo popu = (EventChoosePopuVo) mPopuInfoList.get(position);
		holder.popu = popu;
		holder.popu_name.setText(popu.getName());
		// 复用的行先清空，避免显示上一条数据
		holder.popu_sex.setText("");
		// The lookup runs only for a non-empty code in the "sex" group; an unknown code leaves the
		// text blank.
		if(!StringUtils.isEmpty(popu.getSex())){
			SelectionItem sex_item = SysParamDao.getInstance().getParamByCode("sex", popu.getSex());
			if(sex_item != null){
				holder.popu_sex.setText(sex_item.getName());
			}
		}
		// The ID number is shown through UIHelper.checkPasswordVis rather than set directly.
		holder.popu_id_number.setText(UIHelper.checkPasswordVis(popu.getID_number()));
		// Cleared like sex, so a recycled row shows nothing when the type is empty or not found
		// under "pop_type".
		holder.popu_type.setText("");
		if(!StringUtils.isEmpty(popu.getPopulation_type())){
			SelectionItem popu_item = SysParamDao.getInstance().getParamByCode("pop_type", popu.getPopulation_type());
			if(popu_item != null){
				holder.popu_type.setText(popu_item.getName());
			}
		}
		
		// Reapplied on each bind so a recycled view shows this item's selection.
		holder.cb_scan_popu.setChecked(popu.isChecked());
		
		holder.cb_scan_popu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) 
			{
			   // Clears all flags, then sets the tapped item to the box's new state: at most one
			   // item is checked, and tapping the checked one leaves none. notifyDataSetChanged
			   // rebinds the rows so the other boxes match.
			   for (int i = 0; i < mPopuInfoList.size(); i++)
			   {
				   ((EventChoosePopuVo)mPopuInfoList.get(i)).setChecked(false);
			   }
			   ((EventChoosePopuVo) mPopuInfoList.get(position)).setChecked(((CheckBox)view).isChecked());
			   notifyDataSetChanged();
			}
		});
		
		holder.popu_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) 
			{
				// Re-reads the item at this row's position when tapped; both extras come from it.
				EventChoosePopuVo popu = (EventChoosePopuVo) mPopuInfoList.get(position);
				Intent intent = new Intent(EventChoosePopuAdapter.this.mContext, EventPopuDetailActivity.class);
				intent.putExtra("populationId", popu.getId());
				intent.putExtra("populationType", popu.getPopulation_type());
				EventChoosePopuAdapter.this.mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	public final class ViewHolder {
		TextView popu_name;
		TextView popu_sex;
		TextView popu_id_number;
		TextView popu_type;
		public CheckBox cb_scan_popu;
		public EventChoosePopuVo popu;
	}

}
