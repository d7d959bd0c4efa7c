/*
 * Builds each row of a list of persons added to an inspection, held as InspectPopAddListVo,
 * showing a head photo, the name, the ID number and the names of suspicious items. The row layout
 * comes from the resource id given to the constructor, and row views are reused through a
 * ViewHolder kept in the row tag. The photo is decoded from a file path on each bind, with a
 * bundled image as fallback. Item codes become names through SysParamDao, and the delete and edit
 * buttons share one listener and carry the person object as their tag.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectPopAddListVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

public class InspectionAddPersonAdapter extends BaseAdapter {

	private Context mContext;
	private List mInspectionAddPersonList = null;
	private BitmapManager mBitmapManager;
	private int mResource;

	private View.OnClickListener mListener;

	/**
	 * resource must be a layout that holds every list_inspection_add_person_* id looked up in
	 * getView; a missing id leaves a null holder field, and binding throws on it.
	 */
	public InspectionAddPersonAdapter(Context context, int resource,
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
			holder.person_head_photo = (ImageView) convertView
					.findViewById(R.id.list_inspection_add_person_head_photo);
			holder.person_name = (TextView) convertView
					.findViewById(R.id.list_inspection_add_person_name);
			holder.person_ID_number = (TextView) convertView
					.findViewById(R.id.list_inspection_add_person_ID_number);
			holder.person_suspicious_object = (TextView) convertView
					.findViewById(R.id.list_inspection_add_person_suspicious_object);
			holder.person_delete = (TextView) convertView
					.findViewById(R.id.list_inspection_add_person_delete);
			holder.person_edit = (TextView) convertView
					.findViewById(R.id.list_inspection_add_person_edit);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InspectPopAddListVo list = (InspectPopAddListVo) mInspectionAddPersonList
				.get(position);
		Bitmap head_image = null;
		// The photo is decoded from the stored file path on the calling thread every time the row
		// is bound. An empty path skips decoding.
		if (!StringUtils.isEmpty(list.getAttaUrl())) {
			head_image = BitmapFactory.decodeFile(list.getAttaUrl());
		}
		// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, so
		// that case also ends on the default head image. Setting an image in both branches keeps a
		// recycled row from showing the previous person's photo.
		if (head_image != null) {
			holder.person_head_photo.setImageBitmap(head_image);
		} else {
			holder.person_head_photo.setImageResource(R.drawable.head_photo);
		}
		holder.person_name.setText(StringUtils.isEmpty(list.getName())?"":list.getName());
		holder.person_ID_number.setText(StringUtils.isEmpty(list.getId_num())?"":list.getId_num());
		
		// Found names are joined with commas and the trailing comma is removed, e.g. codes "1,9"
		// with 9 unknown give "N1". Codes with no entry are dropped.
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
			holder.person_suspicious_object.setText(objStr);
		} else {
			holder.person_suspicious_object.setText("");
		}

		holder.person_delete.setOnClickListener(mListener);
		// The tag is the person object itself, so the listener can edit or remove that exact entry
		// from the list.
		holder.person_delete.setTag(list);
		
		holder.person_edit.setOnClickListener(mListener);
		holder.person_edit.setTag(list);

		return convertView;
	}

	// 自定义ViewHoder，内部的ImageView，TextView
	public final class ViewHolder {
		ImageView person_head_photo;
		TextView person_name;
		TextView person_ID_number;
		TextView person_suspicious_object;
		TextView person_delete;
		TextView person_edit;
	}
}
