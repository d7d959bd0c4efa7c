/*
 * Shows each household in a grid cell with its owner name, its person count and a
 * registration-type label. The type code is looked up in the "home_reg_type" dictionary. The
 * item's name becomes the label text, and its code picks one of three badge backgrounds by
 * matching against the public constants. A null name, a null count or a missing item blanks the
 * matching field, so recycled cells do not keep old values.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.BaseBulidingHomeDetailInfoVo;

import java.util.List;

/**
 * 户籍采集采集GridView中显示展示分户数据的Adapter
 */
public class HouseHomeInfoAdapter extends BaseAdapter {

	private Context mContext;
	private int mResource; // gridview中的布局
	/**
	 * Every element must be a BaseBulidingHomeDetailInfoVo, because getView casts each one without
	 * checking.
	 */
	private List homeList = null;
	
	private Handler handler ;
	
	// 户籍
	public static final String HOME_REG_TYPE_REG = "house_reg";
	// 居住
	public static final String HOME_REG_TYPE_LIVE = "house_live";
	// 其他
	public static final String HOME_REG_TYPE_OTHER = "other";
	
	public HouseHomeInfoAdapter(Context context, int resource,List homeList) {
		this.mContext = context;
		this.homeList = homeList;
		this.mResource = resource;
		
	}

	@Override
	public int getCount() {
		return homeList.size();
	}

	@Override
	public Object getItem(int i) {
		return homeList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		if (view == null) {
			
			view = LayoutInflater.from(mContext).inflate(mResource, null);
			viewHolder = new ViewHolder();
			viewHolder.tvOwner = (TextView) view.findViewById(R.id.list_home_owner);
			viewHolder.tvPerCount = (TextView) view.findViewById(R.id.list_home_per_count);
			viewHolder.tvRegType = (TextView) view.findViewById(R.id.list_home_reg_type);
			view.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		BaseBulidingHomeDetailInfoVo vo = (BaseBulidingHomeDetailInfoVo)homeList.get(position);
		
		
		if (vo.getName() == null) {
			viewHolder.tvOwner.setText("");
		} else {
			viewHolder.tvOwner.setText(vo.getName());
		}
		if (vo.getCount() == null) {
			viewHolder.tvPerCount.setText("");
		} else {
			// Concatenating with "" turns the count into a string before it is passed to setText.
			viewHolder.tvPerCount.setText(vo.getCount() + "");
		}
		
		SelectionItem item = SysParamDao.getInstance().getParamByCode("home_reg_type", vo.getHome_reg_type());
		// The check requires the item's name, but the switch below runs on the item's code, so the
		// background is chosen by the code the dictionary returns.
		if(item != null && item.getName() != null){
			String regType = item.getCode();
			// Example: a code equal to "house_live" gives the cell the event_mportantpublic_shape
			// background, and the item's name as its text.
			switch (regType) {
			// 户籍
			case HOME_REG_TYPE_REG:
				viewHolder.tvRegType.setBackgroundResource(R.drawable.event_general_shape);
				break;
			// 居住
			case HOME_REG_TYPE_LIVE:
				viewHolder.tvRegType.setBackgroundResource(R.drawable.event_mportantpublic_shape);
				break;
			// 其他
			case HOME_REG_TYPE_OTHER:
				viewHolder.tvRegType.setBackgroundResource(R.drawable.event_urgency_shape);
				break;
			// An unknown code clears any background the recycled view had before.
			default:
				viewHolder.tvRegType.setBackgroundResource(0);
				break;
			
			}
			viewHolder.tvRegType.setText(item.getName());
		}else{
			// A missing item clears both the text and the background of a recycled cell.
			viewHolder.tvRegType.setText("");
			viewHolder.tvRegType.setBackgroundResource(0);
		}
		
		
		// The owner view's tag holds the bound entry, so the household can be read back from that
		// view.
		viewHolder.tvOwner.setTag(vo);
		
		return view;
	}

	/**
	 * A non-static inner class, so each holder keeps a reference to its adapter.
	 */
	public class ViewHolder {

		/**
		 * 户主
		 */
		public TextView tvOwner;
		/**
		 * 人数
		 */
		TextView tvPerCount;
		/**
		 * 户籍类型标签
		 */
		TextView tvRegType;
	}

}
