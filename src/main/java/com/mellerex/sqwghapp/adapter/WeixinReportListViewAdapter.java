/*
 * Shows report entries in a list, inflating one fresh row per call. getView casts each item to
 * WeixinReportVo and fills the name, address, date and phone directly. It translates the inform
 * type and deal status codes into names through SysParamDao and tags the row with its record.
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
import com.mellerex.sqwghapp.entity.vo.WeixinReportVo;

import java.util.List;

public class WeixinReportListViewAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Despite its name, every entry is cast to WeixinReportVo in getView.
	 */
	private List mLandLoardOwnerList = null ;

	public WeixinReportListViewAdapter(Context context, List LandLoardOwnerList) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mLandLoardOwnerList = LandLoardOwnerList;

	}

	@Override
	public int getCount() {
		return mLandLoardOwnerList.size();
	}

	@Override
	public Object getItem(int position) {
		return mLandLoardOwnerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is overwritten, so every call inflates a new row.
		convertView = mInflater.inflate(R.layout.frag_weixin_report_listitem, null);
		TextView name = (TextView) convertView.findViewById(R.id.weixin_report_name);
		TextView state = (TextView) convertView.findViewById(R.id.weixin_report_state);
		TextView time = (TextView) convertView.findViewById(R.id.weixin_report_time);
		TextView type = (TextView) convertView.findViewById(R.id.weixin_report_type);
		TextView address = (TextView) convertView.findViewById(R.id.weixin_report_address);
		TextView tele = (TextView) convertView.findViewById(R.id.weixin_report_tele_num);
		WeixinReportVo va = (WeixinReportVo) getItem(position);
		
		name.setText(va.getName());
		address.setText(va.getAddress());
		// Shows the first 10 characters of create_time; a non-null value shorter than 10 is shown whole.
		time.setText(va.getCreate_time() == null ? "" : va.getCreate_time().substring(0, Math.min(10, va.getCreate_time().length())));
		tele.setText(va.getTelephone());
		
		SelectionItem visitType = SysParamDao.getInstance().getParamByCode("inform_type", va.getInform_type());
		// When a code has no matching parameter, the type and state views keep the layout's text.
		if(visitType != null){
			type.setText(visitType.getName());
		}
		
		SelectionItem serviceStatus = SysParamDao.getInstance().getParamByCode("deal_status", va.getDeal_status());
		if(serviceStatus != null){
			state.setText(serviceStatus.getName());
		}
		
		// Lets click handlers read the record back from the row view.
		convertView.setTag(va);
		
		return convertView;
	}
}
