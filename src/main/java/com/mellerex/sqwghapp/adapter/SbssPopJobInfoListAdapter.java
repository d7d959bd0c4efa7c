/*
 * Turns a list of SbssPopJobInfoListVo records into rows of com_list_sbss_pop_job_info, reusing
 * row views through a ViewHolder kept in each view's tag. Each getView writes all six fields,
 * writing "" for empty values, so a reused row never keeps the last record's text. The job
 * category and unit type codes are shown by their names from the "job_category" and
 * "sbss_unit_type" system parameters, and an empty or unknown code gives a blank field.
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
import com.mellerex.sqwghapp.entity.vo.SbssPopJobInfoListVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.util.List;

/**
 * 人口就业信息列表 适配器
 * 
 */
public class SbssPopJobInfoListAdapter extends BaseAdapter {

	/**
	 * Held without copying; it must be non-null, since getCount reads its size.
	 */
	private List<SbssPopJobInfoListVo> mSbssPopJobInfoList = null;
	private Context mContext;

	public SbssPopJobInfoListAdapter(Context context, List<SbssPopJobInfoListVo> mSbssPopJobInfoList) {
		this.mContext = context;
		this.mSbssPopJobInfoList = mSbssPopJobInfoList;
	}

	public int getCount() {
		return mSbssPopJobInfoList.size();
	}

	public Object getItem(int position) {
		return mSbssPopJobInfoList.get(position);
	}

	public long getItemId(int position) {
		// The position is used as the id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A view is inflated only when there is none to reuse; its holder is stored in its tag and
		// read back on later reuse.
		if (convertView == null) {
			holder = new ViewHolder();

			// 导入布局
			convertView = LayoutInflater.from(mContext).inflate(R.layout.com_list_sbss_pop_job_info, null);

			holder.sbss_unit_name = (TextView) convertView.findViewById(R.id.list_sbss_unit_name);
			holder.sbss_social_credit_code = (TextView) convertView.findViewById(R.id.list_sbss_social_credit_code);
			holder.sbss_job_name = (TextView) convertView.findViewById(R.id.list_sbss_job_name);
			holder.sbss_job_category = (TextView) convertView.findViewById(R.id.list_sbss_job_category);
			holder.sbss_job_date = (TextView) convertView.findViewById(R.id.list_sbss_job_date);
			holder.sbss_unit_type = (TextView) convertView.findViewById(R.id.list_sbss_unit_type);

			convertView.setTag(holder);

		} else {
			// Assumes the reused view came from this adapter, so its tag is a ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}

		SbssPopJobInfoListVo popJobInfoListVo = mSbssPopJobInfoList.get(position);

		// Empty values are written as "" so that every field is overwritten on a reused row.
		holder.sbss_unit_name.setText(StringUtils.isEmpty(popJobInfoListVo.getName()) ? "" : popJobInfoListVo.getName()); // 单位名称
		holder.sbss_social_credit_code.setText(
				StringUtils.isEmpty(popJobInfoListVo.getSocial_credit_code()) ? "" : popJobInfoListVo.getSocial_credit_code()); // 社会信用代码
		holder.sbss_job_name.setText(StringUtils.isEmpty(popJobInfoListVo.getJob_name()) ? "" : popJobInfoListVo.getJob_name()); // 岗位名称
		// Every branch sets the category text: a found code shows its name, e.g. a code missing
		// from "job_category" shows "", as does an empty code.
		if (!StringUtils.isEmpty(popJobInfoListVo.getJob_category())) {
			// 查找岗位类型中文名称
			SelectionItem itemName = SysParamDao.getInstance().getParamByCode("job_category", popJobInfoListVo.getJob_category());
			if (itemName != null) {
				holder.sbss_job_category.setText(itemName.getName());
			} else {
				holder.sbss_job_category.setText("");
			}
		} else {
			holder.sbss_job_category.setText("");
		}
		holder.sbss_job_date.setText(StringUtils.isEmpty(popJobInfoListVo.getJob_date()) ? "" : popJobInfoListVo.getJob_date()); // 从事岗位时间
		// The unit type follows the same rule, using the "sbss_unit_type" parameters: found name,
		// or "" when the code is empty or not found.
		if (!StringUtils.isEmpty(popJobInfoListVo.getUnit_type())) {
			// 查找单位类型中文名称
			SelectionItem unitType = SysParamDao.getInstance().getParamByCode("sbss_unit_type", popJobInfoListVo.getUnit_type());
			if (unitType != null) { // 单位类型
				holder.sbss_unit_type.setText(unitType.getName());
			} else {
				holder.sbss_unit_type.setText("");
			}
		} else {
			holder.sbss_unit_type.setText("");
		}
		// Applies the watermark background to each row as it is shown.
		UIHelper.setWaterMarkTextBg(convertView, mContext, null);
		
		return convertView;
	}

	/**
	 * Caches the six row TextViews so findViewById runs once per row view, not on every bind.
	 */
	public final class ViewHolder {
		TextView sbss_unit_name;
		TextView sbss_social_credit_code;
		TextView sbss_job_name;
		TextView sbss_job_category;
		TextView sbss_job_date;
		TextView sbss_unit_type;
	}
}
