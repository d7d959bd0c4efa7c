/*
 * Shows the cars of an inspection record, one row per InspectRecordCarInfoVo, in the layout passed
 * to the constructor. Each row's suspect-object text comes from a second list read at the same
 * position. That list holds the car's InspectRecordSuspInfoVo items, whose type codes are resolved
 * to names through SysParamDao's item_type parameters. Row views are inflated once per recycled
 * row and cached in a ViewHolder tag. The car photo is loaded through a BitmapManager from
 * NetInfo.servicedownPath plus the car's picture URL.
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
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordCarInfoVo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordSuspInfoVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

public class InspectPopRecordDetailCarAdapter extends BaseAdapter {
	private Context mContext;
	private List<InspectRecordCarInfoVo> mInspectCarList; // 用来实现车牌、车辆、车辆照片信息采集
	/**
	 * Runs parallel to mInspectCarList and must have an entry at every car position, since getView
	 * reads both lists at the same index. A null entry simply gives an empty suspect text.
	 */
	private List<List<InspectRecordSuspInfoVo>> mInspectCarItemList; // 车的
																		// item
																		// 信息
	private BitmapManager mBitmapManager;
	private int mResource;

	/**
	 * res is the row layout that getView inflates, and it must contain the four view ids looked up
	 * there.
	 */
	public InspectPopRecordDetailCarAdapter(Context context, int res,
			List<InspectRecordCarInfoVo> carList, List<List<InspectRecordSuspInfoVo>> carItemList) {
		mContext = context;
		mInspectCarList = carList;
		mInspectCarItemList = carItemList;
		mResource = res;
	}

	public int getCount() {
		return mInspectCarList.size();
	}

	public Object getItem(int position) {
		return mInspectCarList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Without a recycled view, the layout is inflated and its views looked up once. The holder
		// stored as the tag serves each later reuse of that row.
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
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InspectRecordCarInfoVo item = mInspectCarList.get(position);
		List<InspectRecordSuspInfoVo> susList = mInspectCarItemList.get(position);
		String car_photo_url = item.getCarPicUrl();
		mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(mContext
				.getResources(), R.drawable.img_loading));
		// Only a non-empty URL starts a download. The photo view is cleared otherwise.
		if (!StringUtils.isEmpty(car_photo_url)) {
			mBitmapManager.loadBitmap(NetInfo.servicedownPath + car_photo_url,
					holder.car_photo, false);
		} else {
			holder.car_photo.setImageDrawable(null);
		}

		String plate_number = item.getPlate_number();
		holder.car_license_plate.setText(plate_number);

		String car_type = item.getCar_type();
		holder.car_type.setText(car_type);
		
		// Codes that are empty or have no item_type entry are skipped. Example: types [a, "", b]
		// with both a and b known give "NameA、NameB", while a null or empty list leaves the text
		// empty.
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
						// The separator goes before every entry except the first one added.
						if(suspiciousObj.length() == 0){
							suspiciousObj += selectItem.getName();
						}
						else {
							suspiciousObj += "、" + selectItem.getName();
						}
					}
				}
			}
		}
		holder.car_suspicious_object.setText(suspiciousObj);

		return convertView;
	}

	/**
	 * Caches the four row views found when the row was inflated.
	 */
	public final class ViewHolder {
		ImageView car_photo; // 用来显示车辆照片
		TextView car_license_plate; // 用来显示车牌信息
		TextView car_type; // 用来显示车辆信息
		TextView car_suspicious_object; // 用来显示旗下的嫌疑对象
	}
}
