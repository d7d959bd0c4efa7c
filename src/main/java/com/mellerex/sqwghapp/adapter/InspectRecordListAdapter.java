/*
 * Lists inspection records of type InspectRecordListVo as rows of the com_list_insrecord_inq
 * layout. getView inflates a row only when none is recycled and keeps its text views in a
 * ViewHolder tag. It then fills the date, a handle-situation label and background, the place, the
 * people and car counts taken straight from the record, the cause names and the related person
 * text. Code values go through SysParamDao's handle_situation and inspection_cause parameters, and
 * a cause field may list several comma-separated codes.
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
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordListVo;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 抽查记录List显示
 *
 */
public class InspectRecordListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Raw list; each element is cast to InspectRecordListVo in getView.
	 */
	private List mInspectionRecordList = null;
	private int mResource;
	/**
	 * Codes "01", "02" and "03" each choose a background. Other codes get no background, though
	 * their label may still be found.
	 */
	private static final String HANDLE_SITUATION_RELEASE = "01"; // 处置情况的释放
	private static final String HANDLE_SITUATION_TAKE_BACK = "02"; // 处置情况的带回
	private static final String HANDLE_SITUATION_TAKE_OTHER = "03"; // 处置情况的流向它区

	public InspectRecordListAdapter(Context context, List recordList) {
		mContext = context;
		mInspectionRecordList = recordList;
	}

	public int getCount() {
		return mInspectionRecordList.size();
	}

	public Object getItem(int position) {
		return mInspectionRecordList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Without a recycled view, the fixed layout is inflated and its views looked up once.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.com_list_insrecord_inq, null);
			holder.ins_list_record_time = (TextView) convertView
					.findViewById(R.id.ins_list_record_time);
			holder.ins_list_record_situation = (TextView) convertView
					.findViewById(R.id.ins_list_record_situation);
			holder.ins_list_record_address = (TextView) convertView
					.findViewById(R.id.ins_list_record_address);
			holder.ins_list_record_object = (TextView) convertView
					.findViewById(R.id.ins_list_record_object);
			holder.ins_list_record_cause = (TextView) convertView
					.findViewById(R.id.ins_list_record_cause);
			holder.ins_list_record_related_pop = (TextView) convertView
					.findViewById(R.id.ins_list_record_related_pop);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InspectRecordListVo item = (InspectRecordListVo) (mInspectionRecordList
				.get(position));

		// 设置检查时间
		String inspection_time = item.getInspection_time();
		String timeStr = "";
		if (!StringUtils.isEmpty(inspection_time)) {
			// The parsed time is reformatted as yyyy-MM-dd, so only the date shows.
			Date time = DateUtils.convertStringtoDateEx(inspection_time);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			timeStr = formatter.format(time);
			holder.ins_list_record_time.setText(timeStr);
		} else {
			holder.ins_list_record_time.setText("");
		}

		// 处置情况 ("01"：释放、"02"；带回、"03"：流向它区)
		holder.ins_list_record_situation.setText("");
		// The background is removed first, so a recycled row does not keep a previous record's
		// situation background when this record's code is empty or not one of the three.
		holder.ins_list_record_situation.setBackgroundResource(0);
		if (!StringUtils.isEmpty(item.getHandle_situation())) {
			if (item.getHandle_situation().equals(HANDLE_SITUATION_RELEASE)) {
				holder.ins_list_record_situation
						.setBackgroundResource(R.drawable.frag_icon_bg);// 设置背景
			} else if (item.getHandle_situation().equals(
					HANDLE_SITUATION_TAKE_BACK)) {
				holder.ins_list_record_situation
						.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_bad);// 设置背景
			} else if (item.getHandle_situation().equals(
					HANDLE_SITUATION_TAKE_OTHER)) {
				holder.ins_list_record_situation
						.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_other);// 设置背景
			}

			SelectionItem paramItem = SysParamDao.getInstance()
					.getParamByCode("handle_situation",
							item.getHandle_situation());
			if (paramItem != null) {
				holder.ins_list_record_situation.setText(paramItem.getName());
			}
		}

		// 抽查地点
		String inspection_place = item.getInspection_place();
		if (StringUtils.isEmpty(inspection_place)) {
			inspection_place = "";
		}
		holder.ins_list_record_address.setText(inspection_place);

		// 检查对象
		String strPopCar = item.getNum_of_people() + "个人，"
				+ item.getNum_of_cars() + "辆车";
		holder.ins_list_record_object.setText(strPopCar);

		// 检查原因
		String inspection_cause = item.getInspection_cause();
		holder.ins_list_record_cause.setText("");
		if (!StringUtils.isEmpty(inspection_cause)) {

			String nameString = "";
			// Each comma-separated code is looked up on its own, and unknown codes are dropped.
			// Example: "a,b,c" where only a and c resolve gives "NameA，NameC"; if none resolve,
			// the text stays empty.
			String[] stringArray = inspection_cause.split(",");
			for (int i = 0; i < stringArray.length; i++) {
				SelectionItem selectItem = SysParamDao.getInstance()
						.getParamByCode("inspection_cause", stringArray[i]);

				if (selectItem != null) {
					// The separator "，" is placed only between resolved names, so none follows the
					// last one.
					if (nameString.length() > 0) {
						nameString += "，";
					}
					nameString += selectItem.getName();
				}
			}
			inspection_cause = nameString;
			holder.ins_list_record_cause.setText(inspection_cause);
		}

		// 相关人员
		String strInitPop = "";
		// An empty related-person field is shown as "", so the recycled row's earlier text is
		// always replaced.
		String related_pop = item.getRelated_person();
		if (!StringUtils.isEmpty(related_pop)) {
			strInitPop = related_pop;
		}
		holder.ins_list_record_related_pop.setText(strInitPop);

		return convertView;
	}

	/**
	 * Holds the six text views found at inflation, so reused rows skip the lookups.
	 */
	public final class ViewHolder {
		TextView ins_list_record_time; // 抽查时间
		TextView ins_list_record_situation; // 处置情况
		TextView ins_list_record_address; // 抽查地点
		TextView ins_list_record_object; // 检查对象
		TextView ins_list_record_cause; // 抽查原因
		TextView ins_list_record_related_pop; // 相关人员
	}

}
