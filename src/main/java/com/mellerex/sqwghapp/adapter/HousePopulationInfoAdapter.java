/*
 * Shows house resident records as list rows, each with a photo, a name and the display names of
 * three coded fields. For a new row, getView inflates the layout given to the constructor, looks
 * up its child views once into a ViewHolder and stores that holder as the row's tag; a recycled
 * row reuses it. The photo is loaded from the server through BitmapManager when the record has a
 * photo path, and otherwise a default image is shown. The registration type, sex and family-tie
 * codes are turned into names through SysParamDao. The list given to the constructor is kept by
 * reference and read directly, so a caller that changes it must call notifyDataSetChanged.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.BitmapManager;
import com.mellerex.sqwghapp.common.NetInfo;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.BaseHomeDetailPopInfoVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

/**
 * 实有房屋详情人口信息 listadapt
 */

@SuppressWarnings({ "rawtypes", "unchecked" })
public class HousePopulationInfoAdapter extends BaseAdapter {
	// Raw list whose elements must all be BaseHomeDetailPopInfoVo, because getView casts each item
	// to that type; a null list makes getCount throw NullPointerException.
	private List mPopuInfoList = null;
	private Context mContext;
	// A new instance is made on every getView call, so this field only refers to the loader of the
	// row bound most recently.
	private BitmapManager mBitmapManager;
	// Layout inflated for each new row; it must contain every view id looked up in getView, or
	// findViewById returns null and the setText calls throw.
	private int mResource;

	// 内部类，和要填充的xml布局对象一一对应
	public final class ViewHolder {

		/**
		 * Set in getView to the display name of the family-tie code.
		 */
		TextView house_popuinfo_hukou;
		ImageView house_popuinfo_head_photo;
		/**
		 * Its tag is set to the record bound to the row at the end of getView, so code that holds
		 * the holder can reach that record.
		 */
		public TextView house_popuinfo_name;
		TextView house_popuinfo_poptype;
		LinearLayout house_popuinfo_poptype_icon;
		TextView house_popuinfo_sex;
		TextView house_popuinfo_address;
	}

	// Only stores the arguments; nothing is inflated until the list asks for a row.
	public HousePopulationInfoAdapter(Context context, int inflateLayoutId, List popuInfoList) {

		this.mContext = context;
		this.mPopuInfoList = popuInfoList;
		this.mResource = inflateLayoutId;

	}

	@Override
	public int getCount() {

		return mPopuInfoList.size();// 返回数组的长度
	}

	@Override
	public Object getItem(int position) {
		return mPopuInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {

			// 获得布局对应的View
			viewHolder = new ViewHolder();
			// Inflating with a null root means the layout parameters of the row's root element are
			// not resolved against the parent.
			convertView = LayoutInflater.from(mContext).inflate(mResource, null);

			viewHolder.house_popuinfo_head_photo = (ImageView) convertView.findViewById(R.id.house_popuinfo_head_photo);
			viewHolder.house_popuinfo_name = (TextView) convertView.findViewById(R.id.house_popuinfo_name);
			viewHolder.house_popuinfo_poptype = (TextView) convertView.findViewById(R.id.house_popuinfo_poptype);
			viewHolder.house_popuinfo_poptype_icon = (LinearLayout) convertView
					.findViewById(R.id.house_popuinfo_poptype_icon);
			viewHolder.house_popuinfo_sex = (TextView) convertView.findViewById(R.id.house_popuinfo_sex);
			viewHolder.house_popuinfo_hukou = (TextView) convertView.findViewById(R.id.house_popuinfo_hukou);

			// Storing the holder as the tag lets a recycled convertView skip the findViewById
			// lookups in the else branch.
			convertView.setTag(viewHolder);

		} else {
			// 取出holder
			viewHolder = (ViewHolder) convertView.getTag();
		}

		BaseHomeDetailPopInfoVo popuInfoVo = (BaseHomeDetailPopInfoVo) mPopuInfoList.get(position);
		// The img_loading drawable is decoded and passed to BitmapManager as its default bitmap.
		mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_loading));
		// 设置头像
		if(!StringUtils.isEmpty(popuInfoVo.getPhoto_url())){
			// The stored path is appended to the server download base; for example, a path
			// "a/b.jpg" is fetched from NetInfo.servicedownPath + "a/b.jpg".
			mBitmapManager.loadBitmap(NetInfo.servicedownPath + popuInfoVo.getPhoto_url(), viewHolder.house_popuinfo_head_photo, false);
		} else {
			// Without this branch a recycled row would keep the photo of the record it showed
			// before.
			viewHolder.house_popuinfo_head_photo.setImageResource(R.drawable.head_photo);
		}
		// 姓名
		viewHolder.house_popuinfo_name.setText(popuInfoVo.getName());
		// 人口类别
		SelectionItem paramRegType = SysParamDao.getInstance().getParamByCode("home_reg_type",
				popuInfoVo.getHomeRegType());
		// When no parameter matches the code, the text is cleared, and the same holds for sex
		// and family ties below.
		if (paramRegType != null) {
			viewHolder.house_popuinfo_poptype.setText(paramRegType.getName());
		} else {
			viewHolder.house_popuinfo_poptype.setText("");
		}
		// 性别
		SelectionItem paramSex = SysParamDao.getInstance().getParamByCode("sex", popuInfoVo.getSex());
		if (paramSex != null) {
			viewHolder.house_popuinfo_sex.setText(paramSex.getName()); 
		} else {
			viewHolder.house_popuinfo_sex.setText("");
		}
		// 家庭关系
		SelectionItem paramFamTies = SysParamDao.getInstance().getParamByCode("family_ties", popuInfoVo.getFamily_ties());
		if(paramFamTies != null){
			viewHolder.house_popuinfo_hukou.setText(paramFamTies.getName());
		} else {
			viewHolder.house_popuinfo_hukou.setText("");
		}

		// 保存实有人口 info到TextView的Tag
		viewHolder.house_popuinfo_name.setTag(popuInfoVo);

		return convertView;
	}
}
