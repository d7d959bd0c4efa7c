/*
 * Shows the reminders attached to an event, one row per EventReminder, with its time, issuing
 * organisation and person, type and content. getView reuses rows through a ViewHolder kept as the
 * row's tag and sets every view again on each call.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.event.EventReminder;
import com.mellerex.uiwidget.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 事件提醒列表适配器 .
 */
public class EventRemindListViewAdapter extends BaseAdapter {

	/**
	 * Bound list; getCount and getView read it directly, so it must not be null.
	 */
	private List<EventReminder> mEventReminderList;
	private LayoutInflater mInflater;
	private Context mContext;

	public EventRemindListViewAdapter (Context context, List<EventReminder> eventReminderList) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mEventReminderList = eventReminderList;
	}

	@Override
	public int getCount() {
		return mEventReminderList.size();
	}

	@Override
	public Object getItem(int position) {
		return mEventReminderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view;
		ViewHolder holder = null;
		// A new row is inflated only when no view is offered for reuse.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.event_remind_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) view.findViewById(R.id.event_remind_title);
			holder.time = (TextView) view.findViewById(R.id.evnt_remind_time);
			holder.org = (TextView) view.findViewById(R.id.event_remind_org_tv);
			holder.handleman = (TextView) view.findViewById(R.id.event_remind_handleman_tv);
			holder.handle = (TextView) view.findViewById(R.id.event_remind_handle_tv);
			holder.handlemsg = (TextView) view.findViewById(R.id.evnt_remind_handlemsg_tv);
			holder.handleImg = (ImageView) view.findViewById(R.id.list_event_remind_img);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		EventReminder mModel = mEventReminderList.get(position);
		// A missing remind time gives a blank field; otherwise a new formatter formats it on each
		// bind.
		if (mModel.getRemindTime() != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM-dd HH:mm:ss");
			String date = sdf.format(mModel.getRemindTime());
			holder.time.setText(date);
		} else {
			holder.time.setText("");
		}
		// Organisation and person names are set as given, with no empty check.
		holder.org.setText(mModel.getReminderOrgName());
		holder.handleman.setText(mModel.getReminderUserName());

		// Only "remind" and "supervise" set the icon, type text and title. Any other type leaves
		// those views empty.
		holder.handleImg.setImageDrawable(null);
		// Clearing first matters on reused rows: without it, a row last bound to a "remind" item
		// would keep that icon and title.
		holder.handle.setText("");
		holder.title.setText("");
		if (!StringUtils.isEmpty(mModel.getType())) {
			String type = mModel.getType();
			if (type.equals("remind")) {
				holder.handleImg.setImageResource(R.drawable.event_remind_list_item_remind_icon);
				holder.handle.setText("催办");
				// Example: type "remind" from organisation X gives the title 【X催办】 and type text
				// 催办.
				holder.title.setText("【" + mModel.getReminderOrgName() + "催办】");
			} else if (type.equals("supervise")) {
				holder.handleImg.setImageResource(R.drawable.event_remind_list_item_supervise_icon);
				holder.handle.setText("督办");
				holder.title.setText("【" + mModel.getReminderOrgName() + "督办】");
			}
		}
		holder.handlemsg.setText(mModel.getRemindContent());

		return view;
	}

	private class ViewHolder {

		private TextView time; // 提醒时间
		private TextView title; // 事件标题
		private TextView org; // 提醒机构
		private TextView handleman; // 提醒人
		private TextView handlemsg; // 提醒内容
		private TextView handle; // 提醒类型
		private ImageView handleImg; // 提醒类型
	}
}
