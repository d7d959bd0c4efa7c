/*
 * Binds each SbssManagePopHouseListVo to a row with a read-only name and two spinners, living
 * status and cohabitant relation, whose options come from SysParamDao under the codes
 * "living_state" and "live_relation". Rows are reused through a ViewHolder kept as the view tag.
 * Each spinner's listener writes the chosen option's code back into the item at that row's index.
 * The list passed in, or set through setList, therefore collects the user's edits, and getList
 * hands it back to the caller.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.SbssManagePopHouseListVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

public class SbssManagePopHouseAdapter extends BaseAdapter {

	private Context mContext;
	private int mResource;
	private String mEventId;
	/**
	 * The constructor stores the caller's list itself, so the spinner listeners change the
	 * caller's items in place.
	 */
	private List<SbssManagePopHouseListVo>list;
	
	public SbssManagePopHouseAdapter(Context context,int resource,List<SbssManagePopHouseListVo>list) {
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
	
	public List<SbssManagePopHouseListVo> getList() {
		return list;
	}
	/**
	 * Only the reference is swapped, so rows show the new list after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setList(List<SbssManagePopHouseListVo> list) {
		this.list = list;
	}
	
	public View getView(final int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater tInflater = LayoutInflater.from(mContext);
			convertView = tInflater.inflate(mResource, null);
			holder.pop_name = (LinearLayout)convertView.findViewById(R.id.name);
			holder.live_status_lin = (LinearLayout)convertView.findViewById(R.id.live_status);
			// The status and relation rows contain the same inner layout, so each spinner is
			// looked up inside its own container; a lookup on convertView would return only the
			// first item_spinner it finds.
			holder.live_status = (Spinner)holder.live_status_lin.findViewById(R.id.item_spinner);
			holder.live_relation_lin = (LinearLayout)convertView.findViewById(R.id.live_relation);
			holder.live_relation = (Spinner)holder.live_relation_lin.findViewById(R.id.item_spinner);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The index is final so that the listeners created below capture this row's position.
		final SbssManagePopHouseListVo vo = list.get(index);
		// The required-field marker is hidden in all three rows, and an empty name is shown as "".
		holder.pop_name.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
		holder.live_status_lin.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
		holder.live_relation_lin.findViewById(R.id.item_sign).setVisibility(View.INVISIBLE);
		((TextView)holder.pop_name.findViewById(R.id.item_content)).setText(StringUtils.isEmpty(vo.getName())?"":vo.getName());
		((TextView)holder.live_status_lin.findViewById(R.id.item_name)).setText("居住状态");
		((TextView)holder.live_relation_lin.findViewById(R.id.item_name)).setText("同住人关系");
		// The options are fetched again on every bind. The spinner gets an adapter and a
		// preselected code only when the list is non-null and non-empty.
		final List live_statusList = SysParamDao.getInstance().getParamListWithSeqByCode("living_state");
		if(live_statusList!=null&&live_statusList.size()>0){
			UIHelper.setSpinnerAdaterGravatyRight(holder.live_status, live_statusList, mContext,0);
			UIHelper.setSpinnerSelectionByCode(holder.live_status, live_statusList,vo.getLive_status());
		}
		final List live_relationList = SysParamDao.getInstance().getParamListWithSeqByCode("live_relation");
		if(live_relationList!=null&&live_relationList.size()>0){
			// A placeholder with an empty code goes in at index 0, so spinner positions are one
			// higher than in the raw parameter list; for example, the first real relation sits at
			// position 1.
			live_relationList.add(0, new SelectionItem("","请选择",""));
			UIHelper.setSpinnerAdaterGravatyRight(holder.live_relation, live_relationList, mContext,0);
			UIHelper.setSpinnerSelectionByCode(holder.live_relation, live_relationList,vo.getLive_relation());
		}
		// The listeners are set again on each bind; otherwise a reused row's spinners would still
		// write into the item of the row they showed before. The position maps straight into
		// live_relationList because that same list backs the spinner, so picking the placeholder
		// stores an empty code.
		holder.live_relation.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				list.get(index).setLive_relation(((SelectionItem)live_relationList.get(position)).getCode());
			}
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		holder.live_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				list.get(index).setLive_status(((SelectionItem)live_statusList.get(position)).getCode());
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// The watermark background is applied on every bind, reused rows included.
		UIHelper.setWaterMarkTextBg(convertView,mContext,null);
		return convertView;
	}

	class ViewHolder {
		LinearLayout pop_name,live_status_lin,live_relation_lin;
		Spinner live_status,live_relation;
	}

}
