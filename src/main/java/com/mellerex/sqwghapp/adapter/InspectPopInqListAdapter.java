/*
 * Binds a list of InspectPopInqListVo people to rows of the com_list_inspop_inq layout, with one
 * row per list element. getView inflates a row only when no recycled view is passed in. It caches
 * the row's photo and text views in a ViewHolder stored as the row's tag, then fills them from the
 * element at that position. The head photo is fetched through a BitmapManager from
 * NetInfo.servicedownPath plus the element's photo URL; when the URL is empty a local default
 * image is used instead.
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
import com.mellerex.sqwghapp.entity.vo.InspectPopInqListVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

/**
 * 抽查列表中嫌疑人显示
 *
 */
public class InspectPopInqListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Raw list. getView casts each element to InspectPopInqListVo when its row is drawn, so an
	 * element of another type fails with a ClassCastException at that point.
	 */
	private List mInspectionPopList = null;
	private BitmapManager mBitmapManager;
	private int mResource;

	public InspectPopInqListAdapter(Context context, int res, List popList) {
		mContext = context;
		mInspectionPopList = popList;
		this.mResource = res;
	}

	public InspectPopInqListAdapter(Context context,
			List popList) {
		mContext = context;
		mInspectionPopList = popList;
	}

	/**
	 * The list must be non-null, and its size is the row count.
	 */
	public int getCount() {
		return mInspectionPopList.size();
	}

	public Object getItem(int position) {
		return mInspectionPopList.get(position);
	}

	/**
	 * The id is the position itself, so ids follow list order rather than any key in the element.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A null convertView means no row can be reused, so the layout is inflated and its views
		// looked up once. Later calls with a recycled row take the holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.com_list_inspop_inq, null);
			holder.ins_pop_head_photo = (ImageView) convertView
					.findViewById(R.id.list_popu_head_photo);
			holder.ins_pop_name = (TextView) convertView
					.findViewById(R.id.ins_list_popu_name);
			holder.ins_pop_time = (TextView) convertView
					.findViewById(R.id.ins_list_popu_time);
			holder.ins_pop_id_number = (TextView) convertView
					.findViewById(R.id.ins_list_popu_id_number);
			holder.ins_pop_hukou_address = (TextView) convertView
					.findViewById(R.id.ins_list_popu_hukou_address);
			holder.ins_pop_address = (TextView) convertView
					.findViewById(R.id.ins_list_popu_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置bitmap管理对像的默认下载图片
		InspectPopInqListVo item = (InspectPopInqListVo) (mInspectionPopList
				.get(position));
		mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(mContext
				.getResources(), R.drawable.img_loading));

		// 获取从服务器下载的图片URL, 并进行非空判断
		String photo_url = item.getPhoto_url();
		if (!StringUtils.isEmpty(photo_url)) {
			// 下载图片并显示到头像视图
			mBitmapManager.loadBitmap(NetInfo.servicedownPath + photo_url,
					holder.ins_pop_head_photo, false);
		} else {
			holder.ins_pop_head_photo.setImageResource(R.drawable.head_photo);
		}

		String name = item.getName();
		// Empty fields are written as "" rather than skipped. Every text view is therefore set on
		// each bind, and a recycled row never keeps the previous person's text.
		if (StringUtils.isEmpty(name)) {
			name = "";
		}
		holder.ins_pop_name.setText(name);

		String time = "";// 此时间目前为空
		holder.ins_pop_time.setText(time);

		String id_number = item.getId_number();
		if (StringUtils.isEmpty(id_number)) {
			id_number = "";
		}
		holder.ins_pop_id_number.setText(id_number);

		String hukou_address = item.getHukou_address();
		if (StringUtils.isEmpty(hukou_address)) {
			hukou_address = "";
		}
		holder.ins_pop_hukou_address.setText(hukou_address);

		String address = item.getAddress();
		if (StringUtils.isEmpty(address)) {
			address = "";
		}
		holder.ins_pop_address.setText(address);

		return convertView;
	}

	/**
	 * Holds the row's views after the first lookup, so binding a recycled row needs no
	 * findViewById calls.
	 */
	public final class ViewHolder {
		ImageView ins_pop_head_photo; // 用来显示头像
		TextView ins_pop_name; // 用来显示名字
		TextView ins_pop_time; // 用来显示时间
		TextView ins_pop_id_number; // 用来显示身份证号码
		TextView ins_pop_hukou_address; // 用来显示户籍地址
		TextView ins_pop_address; // 用来显示常住地址
	}

}
