/*
 * Turns a list of SbssPopEduInfoListVo records into rows of com_list_sbss_pop_edu_info. A row view
 * is inflated only when there is none to reuse, and a ViewHolder kept in its tag saves repeating
 * findViewById. Each getView rewrites all five fields, writing "" for empty values, so a reused
 * row keeps nothing from its last record. The unit type code is shown by its name from
 * SysParamDao.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.SbssPopEduInfoListVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

/**
 * 人口教育信息列表 适配器
 * 
 */
public class SbssPopEduInfoListAdapter extends BaseAdapter {

	/**
	 * Held without copying; getCount reads its size, so it must be non-null when the list asks for
	 * rows.
	 */
	private List<SbssPopEduInfoListVo> mSbssPopEduInfoList = null;
	private Context mContext;

	public SbssPopEduInfoListAdapter(Context context,
			List<SbssPopEduInfoListVo> sbssPopEduInfoList) {
		this.mContext = context;
		this.mSbssPopEduInfoList = sbssPopEduInfoList;
	}

	public int getCount() {
		return mSbssPopEduInfoList.size();
	}

	public Object getItem(int position) {
		return mSbssPopEduInfoList.get(position);
	}

	public long getItemId(int position) {
		// The position is used as the id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// The view and its holder are built together, so any row view from this adapter carries a
		// ViewHolder tag.
		if (convertView == null) {
			holder = new ViewHolder();

			// 导入布局
			convertView = LayoutInflater.from(mContext).inflate(R.layout.com_list_sbss_pop_edu_info, null);

			holder.sbss_unit_name = (TextView) convertView.findViewById(R.id.list_sbss_unit_name);
			holder.sbss_school_name = (TextView) convertView.findViewById(R.id.list_sbss_school_name);
			holder.sbss_banji = (TextView) convertView.findViewById(R.id.list_sbss_banji);
			holder.sbss_check_in_time = (TextView) convertView.findViewById(R.id.list_sbss_check_in_time);
			holder.sbss_unit_type = (TextView) convertView.findViewById(R.id.list_sbss_unit_type);

			convertView.setTag(holder);

		} else {
			// Assumes the reused view came from this adapter, so its tag is a ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}

		SbssPopEduInfoListVo popEduInfo = mSbssPopEduInfoList.get(position);

		// Writing "" for empty values still overwrites the field, so a reused row does not show
		// the last record's text.
		holder.sbss_unit_name.setText(StringUtils.isEmpty(popEduInfo.getName()) ? "" : popEduInfo.getName()); // 单位名称
		holder.sbss_school_name.setText(StringUtils.isEmpty(popEduInfo.getSchool_name()) ? "" : popEduInfo.getSchool_name()); // 学校名称
		holder.sbss_banji.setText(StringUtils.isEmpty(popEduInfo.getBanji()) ? "" : popEduInfo.getBanji()); // 班级
		holder.sbss_check_in_time.setText(StringUtils.isEmpty(popEduInfo.getCheck_in_time()) ? "" : popEduInfo.getCheck_in_time());// 入学时间
		// Unit type is shown by its display name from the "sbss_unit_type" parameters. When the
		// code is empty or not found, the field is left as "", so earlier text from a reused row
		// is cleared.
		holder.sbss_unit_type.setText("");
		if (!StringUtils.isEmpty(popEduInfo.getUnit_type())) {
			// 查找类型中文名称
			SelectionItem unitType = SysParamDao.getInstance().getParamByCode("sbss_unit_type", popEduInfo.getUnit_type());
			if (unitType != null) { // 单位类型
				holder.sbss_unit_type.setText(unitType.getName());
			}
		}
		// Applies the watermark background to each row as it is shown.
		UIHelper.setWaterMarkTextBg(convertView, mContext, null);
		
		return convertView;
	}

	/**
	 * Caches the five row TextViews so they are looked up once per row view.
	 */
	public final class ViewHolder {
		TextView sbss_unit_name;
		TextView sbss_school_name;
		TextView sbss_banji;
		TextView sbss_check_in_time;
		TextView sbss_unit_type;
	}
}
