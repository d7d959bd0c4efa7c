/*
 * Shows transport tasks, each a string map, as cards and reports taps to one OnItemClick callback.
 * A card shows a people count and type, a status label, caller details, the task name and the
 * people being moved. The constructor loads the sex and people-type code lists from SysParamDao
 * once, and bind uses the people-type list to turn a code into its display name. Each TPHolder
 * remembers the index from its last bind in a field, and its click handler uses that stored index
 * to fetch the map from the caller's list. setState turns the transport_status code into a label
 * and a colour.
 */
package com.mellerex.sqwghapp.adapter.yq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.utils.AntStringUtils;

import java.util.HashMap;
import java.util.List;

public class TransportListAdapter extends
		RecyclerView.Adapter<TransportListAdapter.TPHolder> {

	/**
	 * This is the caller's list, kept by reference. A null list gives zero rows, and taps are then
	 * not reported.
	 */
	private List<HashMap<String, String>> listData = null;
	private List<SelectionItem> mListSex = null;
	private List<SelectionItem> mListPeoType = null;
	private Context mContext;
	private OnItemClick mOnItemClick;

	public TransportListAdapter(Context mContext,
								List<HashMap<String, String>> listData) {
		this.mContext = mContext;
		this.listData = listData;

		// Both lists are loaded once per adapter, so parameter changes made after construction are
		// seen only by a newly built adapter.
		mListSex = SysParamDao.getInstance().getParamListWithSeqByCode("sex");
		mListPeoType = SysParamDao.getInstance().getParamListWithSeqByCode("sbss_jkjc_peotype");
	}

	public void setOnItemClick(OnItemClick onItemClick) {
		this.mOnItemClick = onItemClick;
	}

	public interface OnItemClick {
		/**
		 * 选项的点击事件
		 *
		 * @param v
		 * @param position
		 * @param mapItem
		 */
		void onItemClick(View v, int position, HashMap<String, String> mapItem);
	}

	@Override
	public TPHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_tansport_user, viewGroup, false);
		return new TPHolder(view);
	}

	@Override
	public void onBindViewHolder(TPHolder tpHolder, int i) {
		if (listData != null)
			tpHolder.bind(i, listData.get(i));
	}

	@Override
	public int getItemCount() {
		return listData == null ? 0 : listData.size();
	}

	public class TPHolder extends RecyclerView.ViewHolder {

		TextView tv_patient_name, tv_state, tv_call_unit, tv_call_user,
				tv_call_time, tv_task_name, tv_task_peoples;
		/**
		 * This is the index from the most recent bind. The click handler reports this value, not
		 * getAdapterPosition, so it matches the list as of that bind.
		 */
		int position;

		public TPHolder(View view) {
			super(view);
			tv_patient_name = (TextView) view.findViewById(R.id.tv_patient_name);
			tv_state = (TextView) view.findViewById(R.id.tv_state);
			tv_call_unit = (TextView) view.findViewById(R.id.tv_call_unit);
			tv_call_user = (TextView) view.findViewById(R.id.tv_call_user);
			tv_call_time = (TextView) view.findViewById(R.id.tv_call_time);
			tv_task_name = (TextView) view.findViewById(R.id.tv_task_name);
			tv_task_peoples = (TextView) view.findViewById(R.id.tv_task_peoples);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClick != null && listData != null)
						mOnItemClick.onItemClick(
								v,
								position,
								listData.get(position));
				}
			});
		}

		/**
		 * position: 第几个， map: 数据
		 *
		 * @param position
		 * @param map
		 */
		public void bind(int position, HashMap<String, String> map) {
			// Stored for the click handler set up in the constructor.
			this.position = position;

			String patient = String.format("%s %s", AntStringUtils.getByKey(map, "name"),
					AntStringUtils.getSelectionItemNameByCode(mListSex, AntStringUtils.getByKey(map, "sex")));

			String peopleCount = AntStringUtils.getByKey(map, "transport_count");
			String peopleType = AntStringUtils.getByKey(map, "personnel_type");
			// The main line shows the count, two spaces, then the people-type name looked up from
			// its code. For example, transport_count 3 gives the text 3, two spaces, and that
			// name.
			String content = peopleCount + "  " + AntStringUtils.getSelectionItemNameByCode(mListPeoType, peopleType);
			tv_patient_name.setText(content);

			String state = AntStringUtils.getByKey(map, "transport_status"); //状态
			setState(state);

			// Each caller field is shown after a fixed Chinese label, such as the call unit or the
			// call time.
			tv_call_unit.setText("呼车单位：" + AntStringUtils.getByKey(map, "call_unit"));
			tv_call_time.setText("呼车时间：" + AntStringUtils.getByKey(map, "call_time"));
			String temp = String.format("呼车联系方式：%s %s", AntStringUtils.getByKey(map, "call_linkman"),
					AntStringUtils.getByKey(map, "call_phone"));
			tv_call_user.setText(temp);
			tv_task_name.setText("任务名称：" + AntStringUtils.getByKey(map, "task"));
			// The raw peos value is passed through getEncrPeopleName before it is displayed.
			tv_task_peoples.setText("转运人员：" + AntStringUtils.getEncrPeopleName(AntStringUtils.getByKey(map, "peos")));
		}

		/**
		 * Each code from 0 to 17 gets its own label and colour, tested one code per branch, so the
		 * order of the tests does not change the result. Code 3 and codes 8 to 17 all share
		 * chartreuse. Code 5 shows the terminated label in red, while the fallback shows that same
		 * label in indianred.
		 */
		private void setState(String key) {
			if (AntStringUtils.equal("1", key)) {
				tv_state.setText("待完成");
				tv_state.setTextColor(AntStringUtils.getColorById(mContext, R.color.blue_5D9CEC));
			} else if (AntStringUtils.equal("2", key)) {
				tv_state.setText("已完成");
				tv_state.setTextColor(AntStringUtils.getColorById(mContext, R.color.greenyellow));
			} else if (AntStringUtils.equal("3", key)) {
				tv_state.setText("市八医院确认");
				tv_state.setTextColor(AntStringUtils.getColorById(mContext, R.color.chartreuse));
			} else if (AntStringUtils.equal("4", key)) {
				tv_state.setText("未通过");
				tv_state.setTextColor(AntStringUtils.getColorById(mContext, R.color.firebrick));
			} else if (AntStringUtils.equal("0", key)) {
				tv_state.setText("待调派");
				tv_state.setTextColor(AntStringUtils.getColorById(mContext, R.color.paleturquoise));
			} else if (AntStringUtils.equal("5", key)) {
				tv_state.setText("已终止");
				tv_state.setTextColor(AntStringUtils.getColorById(mContext, R.color.red));
			} else if (AntStringUtils.equal("6", key)) {
				tv_state.setText("待出车");
				tv_state.setTextColor(AntStringUtils.getColorById(mContext, R.color.lime));
			} else if (AntStringUtils.equal("7", key)) {
				tv_state.setText("接收确认");
				tv_state.setTextColor(AntStringUtils.getColorById(mContext, R.color.darkgray));
			} else if (AntStringUtils.equal("8", key)) {
				tv_state.setText("审核确认");
				tv_state.setTextColor(AntStringUtils.getColorById(mContext, R.color.chartreuse));
			} else if (AntStringUtils.equal("9", key)) {
				tv_state.setText("市疾控确认");
				tv_state.setTextColor(AntStringUtils.getColorById(mContext, R.color.chartreuse));
			} else if (AntStringUtils.equal("10", key)) {
				tv_state.setText("区卫健委确认");
				tv_state.setTextColor(AntStringUtils.getColorById(mContext, R.color.chartreuse));
			} else if (AntStringUtils.equal("11", key)) {
				tv_state.setText("转运确认");
				tv_state.setTextColor(AntStringUtils.getColorById(mContext, R.color.chartreuse));
			} else if (AntStringUtils.equal("12", key)) {
				tv_state.setText("市卫健委确认");
				tv_state.setTextColor(AntStringUtils.getColorById(mContext, R.color.chartreuse));
			} else if (AntStringUtils.equal("13", key)) {
				tv_state.setText("区卫健委调派");
				tv_state.setTextColor(AntStringUtils.getColorById(mContext, R.color.chartreuse));
			} else if (AntStringUtils.equal("14", key)) {
				tv_state.setText("地市卫健委确认");
				tv_state.setTextColor(AntStringUtils.getColorById(mContext, R.color.chartreuse));
			} else if (AntStringUtils.equal("15", key)) {
				tv_state.setText("地市卫健委调派");
				tv_state.setTextColor(AntStringUtils.getColorById(mContext, R.color.chartreuse));
			} else if (AntStringUtils.equal("16", key)) {
				tv_state.setText("地市待出车");
				tv_state.setTextColor(AntStringUtils.getColorById(mContext, R.color.chartreuse));
			} else if (AntStringUtils.equal("17", key)) {
				tv_state.setText("地市待转运确认");
				tv_state.setTextColor(AntStringUtils.getColorById(mContext, R.color.chartreuse));
			}
			else {
				tv_state.setText("已终止");
				tv_state.setTextColor(AntStringUtils.getColorById(mContext,
						R.color.indianred));
			}
		}
	}
}
