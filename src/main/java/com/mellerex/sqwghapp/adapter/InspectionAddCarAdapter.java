/*
 * Builds each row of a list of cars added to an inspection, held as InspectCarAddListVo, showing
 * the plate number, the car type and the names of suspicious items. The row layout comes from the
 * resource id given to the constructor, and row views are reused through a ViewHolder kept in the
 * row tag. Item codes are resolved to names through SysParamDao. The delete and edit buttons share
 * one listener and carry the whole car object as their tag.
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
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectCarAddListVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

public class InspectionAddCarAdapter extends BaseAdapter {

	private Context mContext;
	private List mInspectionAddPersonList = null;

	private int mResource;

	private View.OnClickListener mListener;
	
	/**
	 * resource must be a layout that holds every list_inspection_add_car_* text view id used in
	 * getView. A missing id leaves a null holder field, and the first setText on it throws.
	 */
	public InspectionAddCarAdapter(Context context, int resource,
			List inspectionAddPersonList, View.OnClickListener listener) {
		mContext = context;
		mInspectionAddPersonList = inspectionAddPersonList;
		mResource = resource;
		mListener = listener;
	}

	@Override
	public int getCount() {
		// 返回列表中条目的总数
		return mInspectionAddPersonList.size();
	}

	@Override
	public Object getItem(int position) {
		// 获取列表指定索引对应的数据项
		return mInspectionAddPersonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// 获取指定行对应的ID
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(mResource,
					null);
			holder.car_photo = (ImageView) convertView
					.findViewById(R.id.list_inspection_add_car_photo);
			holder.car_license_plate = (TextView) convertView
					.findViewById(R.id.list_inspection_add_car_license_plate);
			holder.car_type = (TextView) convertView
					.findViewById(R.id.list_inspection_add_car_type);
			holder.car_suspicious_object = (TextView) convertView
					.findViewById(R.id.list_inspection_add_car_suspicious_object);
			holder.car_delete = (TextView) convertView
					.findViewById(R.id.list_inspection_add_car_delete);
			holder.car_edit = (TextView) convertView
					.findViewById(R.id.list_inspection_add_car_edit);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Elements must be InspectCarAddListVo; any other type fails this cast when its row is
		// drawn.
		InspectCarAddListVo list = (InspectCarAddListVo) mInspectionAddPersonList
				.get(position);
		
		holder.car_license_plate.setText(StringUtils.isEmpty(list.getPlate_number())?"":list.getPlate_number());
		holder.car_type.setText(StringUtils.isEmpty(list.getType())?"":list.getType());
		
		// Codes are comma separated. Each name that is found is followed by a comma, and the last
		// comma is cut afterwards, e.g. codes "1,2,9" with 9 unknown give "N1,N2". If no code is
		// found the text stays empty, and the length check keeps substring from running on an
		// empty string.
		if (!StringUtils.isEmpty(list.getObjStr())) {
			String[] causes = list.getObjStr().split(",");
			String objStr = "";
			for (int i = 0; i < causes.length; i++) {
				SelectionItem selectionItem = SysParamDao.getInstance().getParamByCode("item_type", causes[i]);
				if (selectionItem != null){
					objStr += selectionItem.getName();
					objStr += ",";
				}
			}
			if (objStr.length() > 0)
				objStr = objStr.substring(0, objStr.length() - 1);
			holder.car_suspicious_object.setText(objStr);
		} else {
			holder.car_suspicious_object.setText("");
		}
		
		holder.car_delete.setOnClickListener(mListener);
		// The tag is the car object itself, not an id, so the listener can edit or remove that
		// exact entry from the list.
		holder.car_delete.setTag(list);
		
		holder.car_edit.setOnClickListener(mListener);
		holder.car_edit.setTag(list);

		return convertView;
	}

	// 自定义ViewHoder，内部的ImageView，TextView
	public final class ViewHolder {
		ImageView car_photo;
		TextView car_license_plate;
		TextView car_type;
		TextView car_suspicious_object;
		TextView car_delete;
		TextView car_edit;
	}
}
