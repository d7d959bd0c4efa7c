/*
 * Builds one list row per patrol record of a rental house, showing the patroller, the place, the
 * visit day and the names of the trouble codes found. Each getView call inflates a fresh row and
 * fills it from the RentalHousePatrolVo at that position. It also stores that record as a tag on
 * the clickable views, and the click listeners read it back from there. When a record reports
 * trouble, the row shows an event area: without a linked event id it offers event collection,
 * seeded from the patrol and the house given to the constructor; with one it opens that event's
 * detail.
 */
package com.mellerex.sqwghapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.RentalHouseDetailVo;
import com.mellerex.sqwghapp.entity.vo.RentalHousePatrolVo;
import com.mellerex.sqwghapp.ui.activity.event.EventCollectActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventDetailInfoActivity;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 出租屋巡访历史列表适配器
 */
public class RentalHousePatrolListViewAdapter extends BaseAdapter {

	/**
	 * Raw list; getView casts each element to RentalHousePatrolVo, so it must hold only that type.
	 */
	private List patrolList = null;
	private Context context;
	private Handler handler;
	private int mResource;

	/**
	 * The house this list belongs to; only the event-collect click reads it, for the address, grid
	 * code, house id and centre coordinates.
	 */
	private RentalHouseDetailVo rentalVo;

	public RentalHousePatrolListViewAdapter(Context context, int resource,
			List patrolList, RentalHouseDetailVo rentalVo) {
		this.context = context;
		this.patrolList = patrolList;
		this.mResource = resource;
		this.rentalVo = rentalVo;
	}

	public class ViewHolder {
		public TextView tvName;
		TextView tvTime, tvAddress, tvSituation, tvEventAdd, tvEventDetail;
		LinearLayout llEvent;
	}

	@Override
	public int getCount() {
		return patrolList.size();
	}

	@Override
	public Object getItem(int position) {
		return patrolList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated even when convertView is given, so every row starts from the
		// layout's default texts and visibilities instead of a previous row's.
		convertView = LayoutInflater.from(context).inflate(mResource, null);
		RentalHousePatrolListViewAdapter.ViewHolder vh = new RentalHousePatrolListViewAdapter.ViewHolder();
		vh.tvName = (TextView) convertView.findViewById(R.id.list_patrol_name);
		vh.tvTime = (TextView) convertView.findViewById(R.id.list_patrol_time);
		vh.tvAddress = (TextView) convertView
				.findViewById(R.id.list_patrol_address);

		vh.tvSituation = (TextView) convertView
				.findViewById(R.id.list_patrol_situation);
		vh.tvEventAdd = (TextView) convertView
				.findViewById(R.id.list_patrol_event_add);
		vh.tvEventDetail = (TextView) convertView
				.findViewById(R.id.list_patrol_event);
		vh.llEvent = (LinearLayout) convertView.findViewById(R.id.event);
		convertView.setTag(vh);
		RentalHousePatrolVo map = (RentalHousePatrolVo) patrolList
				.get(position);
		vh.tvName.setText(map.getPatrol_person());
		vh.tvAddress.setText(map.getPatrol_place());
		if (map.getPatrol_time() != null)
			try {
				// Reparses the stored timestamp and keeps only its day part; a value not in the
				// full pattern throws ParseException, which is printed and leaves the time text as
				// the layout has it.
				String time = DateUtils.format(DateUtils.parse(
						map.getPatrol_time(), "yyyy-MM-dd HH:mm:ss"),
						"yyyy-MM-dd");
				vh.tvTime.setText(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		if (!StringUtils.isEmpty(map.getTrouble())) {
			// Trouble holds comma separated codes. Each code known under the "trouble" parameter
			// type adds its name followed by a semicolon, and unknown codes are dropped, so codes
			// a,b with only a known give "NameOfA;".
			String[] troubles = map.getTrouble().split(",");
			String troubleDetail = "";
			for (String trouble : troubles) {
				SelectionItem item = SysParamDao.getInstance().getParamByCode(
						"trouble", trouble);
				if (item != null) {
					troubleDetail += item.getName() + ";";
				}
			}
			vh.tvSituation.setText(troubleDetail);
		}
		vh.tvName.setTag(map);

		// The event area is visible only when has_trouble is non-empty and not "0".
		if (!StringUtils.isEmpty(map.getHas_trouble())
				&& !map.getHas_trouble().equals("0")) {
			vh.llEvent.setVisibility(View.VISIBLE);
		} else {
			vh.llEvent.setVisibility(View.GONE);
		}
		vh.llEvent.setTag(map);
		if (map.getHas_trouble() != null && !map.getHas_trouble().equals("0")) {// 只有等于0才是没有事件的，其他都展示事件采集
			// Without an event id the row offers to create an event; with one it only offers to
			// view it.
			if (StringUtils.isEmpty(map.getEvent_id())) {
				vh.tvEventDetail.setVisibility(View.GONE);
				vh.tvEventAdd.setTag(map);
				vh.tvEventAdd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RentalHousePatrolVo patrol = (RentalHousePatrolVo) v
								.getTag();
						Intent intent = new Intent(context,
								EventCollectActivity.class);
						// Several keys repeat the house address or grid code; the whole map goes
						// to EventCollectActivity as one JSON string under taskParamMap.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("houseName", rentalVo.getAddress());
						map.put("address", rentalVo.getAddress());
						map.put("event_content", patrol.getSuggestion());
						map.put("gridCode", rentalVo.getGridCode());
						map.put("rentalHouseId", rentalVo.getHouseId());
						map.put("rentalProId", patrol.getPatrol_id());
						map.put("rentalHouseName", rentalVo.getAddress());
						map.put("rentalHouseGrid", rentalVo.getGridCode());
						map.put("address_x", rentalVo.getCenter_x());
						map.put("address_y", rentalVo.getCenter_y());
						intent.putExtra("taskParamMap",
								GSONUtils.objToJson(map));
						// The event_type value rentaltoevent marks the source.
						// startActivityForResult needs the adapter's context to be an Activity,
						// and the result comes back to it with request code 0.
						intent.putExtra("event_type", "rentaltoevent");
						((Activity) context).startActivityForResult(intent, 0);
					}
				});
			} else {
				vh.tvEventAdd.setVisibility(View.GONE);
				vh.tvEventDetail.setTag(map);
				vh.tvEventDetail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RentalHousePatrolVo patrol = (RentalHousePatrolVo) v
								.getTag();
						Intent intent = new Intent(context,
								EventDetailInfoActivity.class);
						// The detail screen is opened by the event's id alone.
						intent.putExtra("eventFormId", patrol.getEvent_id());
						context.startActivity(intent);

					}
				});
			}

		}
		return convertView;
	}

}
