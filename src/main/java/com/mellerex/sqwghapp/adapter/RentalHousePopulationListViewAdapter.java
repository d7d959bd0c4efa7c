/*
 * Fills rows of a rental-house population list with photo, name, phone, sex, birth date, marital
 * and work status, ID number and the value of getHukou. Rows are recycled through a ViewHolder
 * kept as the view's tag, so getView must set every field on each call or a row shows stale data.
 * Coded fields are turned into display names through SysParamDao lookups under the types sex,
 * marital_status and work_status.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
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
import com.mellerex.sqwghapp.entity.vo.RentalHousePopListVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

/**
 * 名单列表适配器
 */
public class RentalHousePopulationListViewAdapter extends BaseAdapter {

	private BitmapManager mBitmapManager;
	/**
	 * Raw list; getView casts each element to RentalHousePopListVo, so it must hold only that
	 * type.
	 */
	private List populationList = null;
	private Context context;
	private Handler handler;
	private int mResource;

	public RentalHousePopulationListViewAdapter(Context context, int resource,
			List populationList) {
		this.context = context;
		this.populationList = populationList;
		this.mResource = resource;
	}

	public class ViewHolder {
		public TextView tvName;
		TextView tvContact, tvSex, tvBirth, tvMaritalStatus,
				tvWorkStatus, tvIDNumber, tvAddress;
		ImageView list_popu_head_photo;
	}

	@Override
	public int getCount() {
		return populationList.size();
	}

	@Override
	public Object getItem(int position) {
		return populationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RentalHousePopulationListViewAdapter.ViewHolder vh = null;
		// Views are looked up only once per inflated row; a recycled row gets its holder back from
		// the tag set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(mResource, null);
			vh = new RentalHousePopulationListViewAdapter.ViewHolder();
			vh.list_popu_head_photo = (ImageView) convertView
					.findViewById(R.id.list_popu_head_photo);
			vh.tvName = (TextView) convertView.findViewById(R.id.list_popu_name);
			vh.tvContact = (TextView) convertView
					.findViewById(R.id.list_popu_contact);
			vh.tvSex = (TextView) convertView.findViewById(R.id.list_popu_sex);
			vh.tvBirth = (TextView) convertView.findViewById(R.id.list_popu_birth);
			vh.tvMaritalStatus = (TextView) convertView
					.findViewById(R.id.list_popu_marital_status);
			vh.tvWorkStatus = (TextView) convertView
					.findViewById(R.id.list_popu_work_status);
			vh.tvIDNumber = (TextView) convertView
					.findViewById(R.id.list_popu_ID_number);
			vh.tvAddress = (TextView) convertView.findViewById(R.id.list_popu_address);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		RentalHousePopListVo map = (RentalHousePopListVo) populationList.get(position);
		// A new BitmapManager is built on every getView call, with the loading drawable as its
		// placeholder, and the field keeps it only until the next call.
		mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.img_loading));
		// The photo url is relative and is appended to NetInfo.servicedownPath. With no url the
		// default head photo is set explicitly, so a recycled row does not keep the previous
		// person's picture.
		if (!StringUtils.isEmpty(map.getPhotoUrl())) {
			mBitmapManager.loadBitmap(NetInfo.servicedownPath + map.getPhotoUrl(),
					vh.list_popu_head_photo, false);
		} else {
			vh.list_popu_head_photo.setImageResource(R.drawable.head_photo);
		}
		vh.tvName.setText(map.getName());
		vh.tvContact.setText(map.getTel());
		SelectionItem item = SysParamDao.getInstance().getParamByCode("sex",
				map.getSex());
		// When a code has no matching item the text is cleared, so a recycled row does not keep
		// the text the view already had.
		vh.tvSex.setText(item != null ? item.getName() : "");
		vh.tvBirth.setText(map.getBirth());
		SelectionItem item2 = SysParamDao.getInstance().getParamByCode(
				"marital_status", map.getMaritalStatus());
		vh.tvMaritalStatus.setText(item2 != null ? item2.getName() : "");
		SelectionItem item3 = SysParamDao.getInstance().getParamByCode(
				"work_status", map.getWorkStatus());
		vh.tvWorkStatus.setText(item3 != null ? item3.getName() : "");
		vh.tvIDNumber.setText(map.getIDNumber());
		// The address view is filled from getHukou.
		vh.tvAddress.setText(map.getHukou());
		vh.tvName.setTag(map);
		return convertView;
	}

}
