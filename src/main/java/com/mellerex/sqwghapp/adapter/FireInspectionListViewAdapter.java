/*
 * Builds one row per fire inspection record, showing the responsible person, the inspector, the
 * inspection time and a security level label. getView inflates a fresh row on every call instead
 * of reusing convertView. The level code is resolved through the security_level parameter group,
 * and the parameter's code picks the label's background; with no matching parameter the row falls
 * back to the 一般 label on the normal background.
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
import com.mellerex.sqwghapp.entity.vo.FireInspectionVo;

import java.util.List;

/**
 * @ClassName FireInspectionListViewAdapter
 * @Description 消防检查 适配器
 */
public class FireInspectionListViewAdapter extends BaseAdapter {
	/**
	 * Holds FireInspectionVo records, which getView casts each item to.
	 */
	private List fireUnitInspectionList;
	private Context mContext;
	private LayoutInflater mInflater;
	/** 安全等级:合格 */
	private static final String SECURITY_LEVEL_QUALIFIED = "qualified";
	/** 安全等级:一般 */
	private static final String SECURITY_LEVEL_COMMONLY = "commonly";
	/** 安全等级:严重 */
	private static final String SECURITY_LEVEL_SERIOUS = "serious";

	public FireInspectionListViewAdapter(Context context,
			List fireUnitInspectionList) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.fireUnitInspectionList = fireUnitInspectionList;
	}

	@Override
	public int getCount() {
		return fireUnitInspectionList.size();
	}

	@Override
	public Object getItem(int position) {
		return fireUnitInspectionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated anew on every call, so nothing set for an earlier row carries over, including
		// backgrounds.
		View view = mInflater.inflate(R.layout.frag_fire_inspection_listitem,
				null);
		// 当前检查用户
		TextView curUser = (TextView) view
				.findViewById(R.id.fire_inspection_curuser);
		// 消防员检查用户
		TextView insUser = (TextView) view
				.findViewById(R.id.fire_inspection_insuser);
		// 检查时间
		TextView time = (TextView) view.findViewById(R.id.fire_inspection_time);
		// 安全等级
		TextView securityLevel = (TextView) view
				.findViewById(R.id.fire_inspection_securitylevel);

		FireInspectionVo fireUnitInspection = (FireInspectionVo) getItem(position);

		curUser.setText(fireUnitInspection.getResponsible_person());
		insUser.setText(fireUnitInspection.getFire_inspector());
		time.setText(fireUnitInspection.getInspection_time());
		SelectionItem sysParam = SysParamDao.getInstance().getParamByCode(
				"security_level", fireUnitInspection.getSecurity_level());
		// A code outside the three known values keeps the parameter's name but leaves the layout's
		// default background.
		if (sysParam != null) {
			securityLevel.setText(sysParam.getName());
			if (sysParam.getCode().equals(SECURITY_LEVEL_QUALIFIED)) {
				securityLevel
						.setBackgroundResource(R.drawable.frag_icon_bg);
			}
			if (sysParam.getCode().equals(SECURITY_LEVEL_COMMONLY)) {
				securityLevel
						.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_normal);
			}
			if (sysParam.getCode().equals(SECURITY_LEVEL_SERIOUS)) {
				securityLevel
						.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_bad);
			}
			sysParam = null;
		}else{
			// Without a matching parameter the row shows 一般, whatever code is stored.
			securityLevel.setText("一般");
			securityLevel
					.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_normal);
		}
		;
		// Tags the row with its record so click handlers can read it.
		view.setTag(fireUnitInspection);
		return view;
	}

}
