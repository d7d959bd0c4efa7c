/*
 * Lists inspection records of type InspectRecordList4PopDetail as rows of the
 * com_list_insrecord_inq layout, as seen from one person whose name can be passed to the
 * constructor. getView recycles rows through a ViewHolder tag. It then fills the date, a
 * handle-situation label and background, the place, a people/cars count and the cause name. It
 * also fills the related people, leaving out that person's first occurrence. Code values become
 * display names through the SysParamDao groups handle_situation and inspection_cause, and a code
 * with no entry leaves its text empty.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordList4PopDetail;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 抽查记录List显示
 *
 */
public class InspectRecordInqListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Raw list; each element is cast to InspectRecordList4PopDetail when its row is drawn.
	 */
	private List mInspectionRecordList = null;
	private int mResource;
	/**
	 * Only these three codes pick a background; the label text for any code comes from the
	 * parameter table.
	 */
	private static final String HANDLE_SITUATION_RELEASE = "01"; // 处置情况的释放
	private static final String HANDLE_SITUATION_TAKE_BACK = "02"; // 处置情况的带回
	private static final String HANDLE_SITUATION_TAKE_OTHER = "03"; // 处置情况的流向它区
	/**
	 * Name of the person the records belong to. Its first match in a record's related people is
	 * not shown, and the two-argument constructor leaves it empty.
	 */
	private String mInspectPopName = "";

	public InspectRecordInqListAdapter(Context context, List recordList) {
		mContext = context;
		mInspectionRecordList = recordList;
	}
	
	public InspectRecordInqListAdapter(Context context, List recordList, String InspectPopName) {
		mContext = context;
		mInspectionRecordList = recordList;
		mInspectPopName = InspectPopName;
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

	/**
	 * Rows always inflate com_list_insrecord_inq. Situation, cause and related-people text are
	 * cleared before binding, so a recycled row does not keep the values from an earlier record.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.com_list_insrecord_inq, null);
			holder.ins_list_record_time = (TextView) convertView
					.findViewById(R.id.ins_list_record_time);
			holder.ins_list_record_situation = (TextView) convertView
					.findViewById(R.id.ins_list_record_situation);
			// The layout's own background is saved once per inflated row, so each bind can restore
			// it before choosing a situation background.
			holder.situation_default_bg = holder.ins_list_record_situation.getBackground();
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

		InspectRecordList4PopDetail item = (InspectRecordList4PopDetail) (mInspectionRecordList
				.get(position));

		// 设置检查时间
		String inspection_time = item.getInspection_time();
		String timeStr = "";
		if (!StringUtils.isEmpty(inspection_time)) {
			// Only the date part is shown, because the parsed time is reformatted as yyyy-MM-dd.
			Date time = DateUtils.convertStringtoDateEx(inspection_time);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			timeStr = formatter.format(time);
			holder.ins_list_record_time.setText(timeStr);
		} else {
			holder.ins_list_record_time.setText("");
		}

		// 处置情况 ("01"：释放、"02"；带回、"03"：流向它区)
		holder.ins_list_record_situation.setText("");
		// The saved default is restored first. Otherwise a recycled row drawn with a coded
		// background would keep it for a record with an empty or other code.
		holder.ins_list_record_situation.setBackgroundDrawable(holder.situation_default_bg);
		if (!StringUtils.isEmpty(item.getHandle_situation())) {
			// Any code other than "01", "02" or "03" keeps the layout's default background.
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
		int pop = 0;
		String strPeople = "";
		// pop counts every comma-separated entry, including the one skipped below, and
		// String.split drops trailing empty entries. Example: related people "A,B,A" with
		// mInspectPopName "A" skips the first A (bLabel turns false) and shows "B、A", while pop is
		// 3.
		if (!StringUtils.isEmpty(item.getRelated_people())) {
			String[] stringArray = item.getRelated_people().split(",");
			pop = stringArray.length;
			boolean bLabel = true;
			boolean bFirstShown = true;
			for(int i=0; i< pop; i++){
				// 跳过第一个与当前人员同名的项
				if(!mInspectPopName.equals(stringArray[i]) || !bLabel) {
					// A "、" is placed before every shown entry except the first one shown.
					if (!bFirstShown) {
						strPeople += "、";
					}
					strPeople += stringArray[i];
					bFirstShown = false;
				} else {
					bLabel = false;
				}
			}
		}
		holder.ins_list_record_related_pop.setText(strPeople);
		
		// Cars are counted the same way, so "X,Y" gives 2 and an empty field gives 0. The object
		// text then reads like "3个人，2辆车".
		int car = 0;
		if(!StringUtils.isEmpty(item.getRelated_cars())){
			String[] stringArrayCar = item.getRelated_cars().split(",");
			car = stringArrayCar.length;			
		}

		String strPopCar = pop + "个人，" + car + "辆车";
		holder.ins_list_record_object.setText(strPopCar);

		// 检查原因
		String inspection_cause = item.getInspection_cause();
		holder.ins_list_record_cause.setText("");
		if (!StringUtils.isEmpty(inspection_cause)) {

			// 按单个编码直接查询名称
			SelectionItem selectItem = SysParamDao.getInstance()
					.getParamByCode("inspection_cause", inspection_cause);
			// The whole field is treated as one code here, and an unknown code leaves the text
			// cleared above.
			if (selectItem != null) {
				inspection_cause = selectItem.getName();
				holder.ins_list_record_cause.setText(inspection_cause);
			}
		}
		return convertView;
	}

	/**
	 * Holds the row views plus the default situation background captured at inflation.
	 */
	public final class ViewHolder {
		TextView ins_list_record_time; // 抽查时间
		TextView ins_list_record_situation; // 处置情况
		TextView ins_list_record_address; // 抽查地点
		TextView ins_list_record_object; // 检查对象
		TextView ins_list_record_cause; // 抽查原因
		TextView ins_list_record_related_pop; // 相关人员
		Drawable situation_default_bg; // 处置情况默认背景
	}

}
