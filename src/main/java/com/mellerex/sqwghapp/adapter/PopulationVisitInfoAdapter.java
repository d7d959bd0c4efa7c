/*
 * Shows follow-up visit records (PopulationVisitVo) in a ListView with a running row number, visit
 * form, recent dynamics, result, risk evaluation and visit time. getView reuses a recycled row
 * when one is passed. It finds the six TextViews only once per new row, keeps them in a ViewHolder
 * set as the view's tag, and then fills them from the record at the position.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.PopulationVisitVo;

import java.util.List;

/**
 * 跟踪走访信息适配器
 * 
 */
public class PopulationVisitInfoAdapter extends BaseAdapter {

	private Context mContext = null;
	/**
	 * Kept by reference. It must be non-null and contain only PopulationVisitVo items, since
	 * getView casts each item.
	 */
	private List mVisitInfoList = null;
	private int mResource;

	public PopulationVisitInfoAdapter(Context context,
			int list_populationtrack, List list) {
		this.mContext = context;
		this.mVisitInfoList = list;
		this.mResource = list_populationtrack;
	}

	public int getCount() {
		return mVisitInfoList.size();
	}

	public Object getItem(int position) {
		return mVisitInfoList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated with a null parent, so layout_ attributes on the row's root are
			// not applied against the ListView.
			convertView = LayoutInflater.from(mContext).inflate(mResource,
					null);
			holder.popu_visitinfo_num = (TextView) convertView
					.findViewById(R.id.popu_visitinfo_num);
			holder.popu_visitinfo_form = (TextView) convertView
					.findViewById(R.id.popu_visitinfo_form);
			holder.popu_visitinfo_recent_dynamics = (TextView) convertView
					.findViewById(R.id.popu_visitinfo_recent_dynamics);
			holder.popu_visitinfo_result = (TextView) convertView
					.findViewById(R.id.popu_visitinfo_result);
			holder.popu_visitinfo_riskevaluate = (TextView) convertView
					.findViewById(R.id.popu_visitinfo_riskevaluate);
			holder.popu_visitinfo_time = (TextView) convertView
					.findViewById(R.id.popu_visitinfo_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PopulationVisitVo person = (PopulationVisitVo) mVisitInfoList
				.get(position);
		// The number is the 1-based position, so position 0 shows 1 and position 9 shows 10.
		// Appending the empty string makes a String, so the CharSequence overload of setText is
		// used and not the one that treats an int as a resource id.
		holder.popu_visitinfo_num.setText(position + 1 + "");
		holder.popu_visitinfo_form.setText(person.getVisit_form());
		holder.popu_visitinfo_recent_dynamics.setText(person
				.getRecent_dynamics());
		holder.popu_visitinfo_result.setText(person.getVisit_result());
		holder.popu_visitinfo_riskevaluate.setText(person.getRisk_evaluate());
		holder.popu_visitinfo_time.setText(person.getVisit_time());

		return convertView;
	}

	public final class ViewHolder {
		TextView popu_visitinfo_num;// 序号
		TextView popu_visitinfo_form;// 走访形式
		TextView popu_visitinfo_recent_dynamics;// 最新动态
		TextView popu_visitinfo_result;// 结果
		TextView popu_visitinfo_riskevaluate;// 风险评估
		TextView popu_visitinfo_time;// 走访时间
	}
}
