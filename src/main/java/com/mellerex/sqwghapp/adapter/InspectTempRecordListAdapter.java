/*
 * Builds each row of a list of inspection records held as InspectRecordBaseInfo: the inspection
 * date, a handling-situation badge, the address, person and car counts, inspection causes and
 * related person ids. getView reuses row views through a ViewHolder kept in the row's tag, so
 * every field is rewritten on each call to clear what the previous record left. Situation and
 * cause codes are turned into display names by SysParamDao lookups made while binding. The delete
 * and modify buttons share the listener given to the constructor and carry the record id as their
 * tag, while the submit button is hidden on every row.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordBaseInfo;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.utils.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InspectTempRecordListAdapter extends BaseAdapter {
	/**
	 * Handling-situation codes compared with getHandleSitucation(); each one selects a badge
	 * background in getView.
	 */
	private static final String HANDLE_SITUATION_TAKE_BACK = "02";//收回
	private static final String HANDLE_SITUATION_TAKE_OTHER = "03";//其他
	private static final String HANDLE_SITUATION_RELEASE = "01";//释放
	
	private Context mContext;
	/**
	 * Raw list whose elements getView casts to InspectRecordBaseInfo; an element of any other type
	 * throws a ClassCastException when its row is drawn.
	 */
	private List mInspectionRecordList=null;
	private int mResource;
	private View.OnClickListener listener;
	
	/**
	 * The list is kept by reference, so later changes to the same list appear once
	 * notifyDataSetChanged is called.
	 */
	public InspectTempRecordListAdapter(Context context, List inspectionRecordList, View.OnClickListener listener) {
		mContext = context;
		mInspectionRecordList = inspectionRecordList;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// 返回列表中条目的总数
		return mInspectionRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		// 获取列表指定索引对应的数据项
		return mInspectionRecordList.get(position);
	}

	/**
	 * The position doubles as the id, so an id does not stay with a record when the list is
	 * reordered or shortened.
	 */
	@Override
	public long getItemId(int position) {
		// 获取指定行对应的ID
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 初始化布局
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.com_list_ins_temprecord_inq, null);

			holder.ins_list_temprecord_time = (TextView) convertView.findViewById(R.id.ins_list_temprecord_time);
			holder.ins_list_temprecord_situation = (TextView) convertView.findViewById(R.id.ins_list_temprecord_situation);
			holder.ins_list_temprecord_address = (TextView) convertView.findViewById(R.id.ins_list_temprecord_address);
			holder.ins_list_temprecord_object = (TextView) convertView.findViewById(R.id.ins_list_temprecord_object);
			holder.ins_list_temprecord_cause = (TextView) convertView.findViewById(R.id.ins_list_temprecord_cause);
			holder.ins_list_temprecord_related_pop = (TextView) convertView.findViewById(R.id.ins_list_temprecord_related_pop);
			holder.ins_list_temprecord_submit = (TextView) convertView.findViewById(R.id.list_temprecord_submit);
			holder.ins_list_temprecord_del = (TextView) convertView.findViewById(R.id.list_temprecord_del);
			holder.ins_list_temprecord_modify = (TextView) convertView.findViewById(R.id.list_temprecord_modify);
			// Storing the holder in the tag lets the else branch skip the findViewById calls when
			// a row is recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InspectRecordBaseInfo info = (InspectRecordBaseInfo) mInspectionRecordList.get(position);
		if(!StringUtils.isEmpty(info.getInspectTime())){
			// The stored time string is parsed into a Date and then shown with only its year,
			// month and day.
			Date tradeTime = DateUtils.convertStringtoDateEx(info.getInspectTime());
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			holder.ins_list_temprecord_time.setText(formatter.format(tradeTime));
		}else{
			holder.ins_list_temprecord_time.setText("");
		}
		
		// The badge background is set only for codes 01, 02 and 03. Any other code shows no
		// background.
		holder.ins_list_temprecord_situation.setText("");
		// Text and background are cleared first because a recycled row still holds the previous
		// record's badge. Without this step, a record with an empty or unknown code would show
		// another record's label and colour.
		holder.ins_list_temprecord_situation.setBackgroundResource(0);
		if(!StringUtils.isEmpty(info.getHandleSitucation())){
			if(info.getHandleSitucation().equals(HANDLE_SITUATION_RELEASE)){
				holder.ins_list_temprecord_situation.setBackgroundResource(R.drawable.frag_icon_bg);
			}else if(info.getHandleSitucation().equals(HANDLE_SITUATION_TAKE_BACK)){
				holder.ins_list_temprecord_situation.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_bad);
			}else if(info.getHandleSitucation().equals(HANDLE_SITUATION_TAKE_OTHER)){
				holder.ins_list_temprecord_situation.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_other);
			}
			
			// The label comes from the handle_situation parameter table. If the code has no entry,
			// the label stays empty.
			SelectionItem selectionItem_handle_situation = SysParamDao.getInstance().getParamByCode("handle_situation", info.getHandleSitucation());
			if(selectionItem_handle_situation != null){
				holder.ins_list_temprecord_situation.setText(selectionItem_handle_situation.getName());
			}
		}
		
		holder.ins_list_temprecord_address.setText(StringUtils.isEmpty(info.getAddress())?"":info.getAddress());
		// Both counts are joined into one phrase, e.g. 2 persons and 1 car give "2个人，1辆车".
		holder.ins_list_temprecord_object.setText(info.getPersonNum()+"个人，"+info.getCarNum()+"辆车");
		
		if(!StringUtils.isEmpty(info.getInspectCause())){
			// Codes are comma separated and each is looked up in inspection_cause. The separator
			// is added only between names that were found, e.g. codes "a,b" with b unknown give "A".
			String[] inspectCauseCodes = info.getInspectCause().split(",");
			String inspectCauseText = "";
			for (int i = 0; i < inspectCauseCodes.length; i++) {
				// Each code is looked up separately on every bind, so a record with three codes
				// makes three SysParamDao calls each time its row is drawn.
				SelectionItem selectionItem = SysParamDao.getInstance().getParamByCode("inspection_cause", inspectCauseCodes[i]);
				if (selectionItem != null){
					if (inspectCauseText.length() > 0)
						inspectCauseText += "，";
					inspectCauseText += selectionItem.getName();
				}
			}
			holder.ins_list_temprecord_cause.setText(inspectCauseText);
		 }else{
			// Cleared explicitly so that a recycled row does not keep the previous record's
			// causes.
			holder.ins_list_temprecord_cause.setText("");
		 }
		// The related person ids are shown exactly as stored, with no lookup.
		holder.ins_list_temprecord_related_pop.setText(StringUtils.isEmpty(info.getPersonIds())?"":info.getPersonIds());
		// Hidden on every bind, so no row in this list ever shows a submit button.
		holder.ins_list_temprecord_submit.setVisibility(View.GONE);
		holder.ins_list_temprecord_del.setOnClickListener(listener);
		// Both buttons get the same listener, which must tell them apart by view id and read the
		// record id from the tag to act on the right record.
		holder.ins_list_temprecord_del.setTag(info.getId());
		
		holder.ins_list_temprecord_modify.setOnClickListener(listener);
		holder.ins_list_temprecord_modify.setTag(info.getId());
		
		return convertView;
	}

	// 自定义ViewHolder，内部的TextView
	public final class ViewHolder {
		TextView ins_list_temprecord_time;
		TextView ins_list_temprecord_situation;
		TextView ins_list_temprecord_address;
		TextView ins_list_temprecord_object;
		TextView ins_list_temprecord_cause;
		TextView ins_list_temprecord_related_pop;
		TextView ins_list_temprecord_submit;
		TextView ins_list_temprecord_del;
		TextView ins_list_temprecord_modify;
	}
	
}
