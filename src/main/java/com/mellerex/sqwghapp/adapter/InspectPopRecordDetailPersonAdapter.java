/*
 * Shows the people of an inspection record, one row per InspectRecordPopInfoVo, in the layout
 * passed to the constructor. A second list, read at the same position, holds each person's
 * InspectRecordSuspInfoVo items. Their type codes are looked up in SysParamDao's item_type
 * parameters, and the names found are joined into the suspect-object text. Row views are inflated
 * once and cached in a ViewHolder tag. The head photo comes through a BitmapManager from
 * NetInfo.servicedownPath plus the person's photo URL, with a local head_photo image when that URL
 * is empty.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordPopInfoVo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordSuspInfoVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

public class InspectPopRecordDetailPersonAdapter extends BaseAdapter {
	private Context mContext;
	private List<InspectRecordPopInfoVo> mInspectPersonList; // 用来实现人员信息采集
	/**
	 * Must have an entry for every index of mInspectPersonList, since getView reads both lists at
	 * the same position. A null entry just gives an empty suspect text.
	 */
	private List<List<InspectRecordSuspInfoVo>> mInspectPersonItemList; // 人的 item信息
	private BitmapManager mBitmapManager;
	private int mResource;

	/**
	 * res names the row layout to inflate, and it must contain the four view ids that getView
	 * looks up.
	 */
	public InspectPopRecordDetailPersonAdapter(Context context, int res,
			List<InspectRecordPopInfoVo> personList, List<List<InspectRecordSuspInfoVo>> popItemList) {
		mContext = context;
		mInspectPersonList = personList;
		mInspectPersonItemList = popItemList;
		mResource = res;
	}

	public int getCount() {
		return mInspectPersonList.size();
	}

	public Object getItem(int position) {
		return mInspectPersonList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only when no row is recycled; reused rows carry their
		// holder in the tag.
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
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InspectRecordPopInfoVo item = mInspectPersonList.get(position); 
		List<InspectRecordSuspInfoVo> susList = mInspectPersonItemList.get(position);
		String head_photo_url = item.getTouxiangUrl();
		mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.img_loading));
		if (!StringUtils.isEmpty(head_photo_url)) {
			mBitmapManager.loadBitmap(NetInfo.servicedownPath
					+ head_photo_url, holder.person_head_photo, false);
		} else {
			holder.person_head_photo
					.setImageResource(R.drawable.head_photo);
		}
		
		String person_name = item.getName();
		holder.person_name.setText(person_name);
		
		String ID_number = item.getId_number();
		holder.person_ID_number.setText(ID_number);
		
		// Example: items with types [a, b] where only b has an item_type entry give just b's name,
		// with no separator. Empty codes are skipped before any lookup.
		String suspiciousObj = "";
		if(susList != null)
		{
			for(int i=0; i<susList.size();i++)
			{
				String suspObj = susList.get(i).getType();
				
				if(!StringUtils.isEmpty(suspObj)){
					SelectionItem selectItem = SysParamDao.getInstance()
							.getParamByCode("item_type", suspObj);
					if (selectItem != null) {
						// A "、" is placed before every entry except the first one added, so
						// none trails the text.
						if(suspiciousObj.isEmpty()){
							suspiciousObj += selectItem.getName();
						}
						else {
							suspiciousObj += "、" + selectItem.getName();
						}
					}
				}
			}
		}
		holder.person_suspicious_object.setText(suspiciousObj);
		
		return convertView;
	}

	public final class ViewHolder {
		ImageView person_head_photo; // 用来显示人的头像
		TextView person_name; // 用来显示人的姓名
		TextView person_ID_number; // 用来显示身份证号码
		TextView person_suspicious_object; // 用来显示嫌疑对象
	}
}
