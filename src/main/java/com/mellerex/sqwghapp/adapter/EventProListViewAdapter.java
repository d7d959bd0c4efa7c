/*
 * Binds an event's processing history to list rows in one of two modes, fixed by the constructor
 * used. With an empty flag it shows EventApproveContent steps from mEventProList; otherwise it
 * shows EventAssistantApproveContent entries from mAstList. getCount, getItem and getView all
 * branch on the same flag test, so only the list given to the chosen constructor is read. getView
 * recycles rows through a ViewHolder and turns each status code into a label through SysParamDao's
 * "process_status" parameters. It also attaches a click listener that opens the matching detail
 * activity with the item as an extra.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.EventApproveContent;
import com.mellerex.sqwghapp.entity.event.EventApproveExt;
import com.mellerex.sqwghapp.entity.event.EventAssistantApproveContent;
import com.mellerex.sqwghapp.ui.activity.event.EventApproveContentActivity;
import com.mellerex.sqwghapp.ui.activity.event.EventAssistantContentActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 事件处理进度列表适配器 .
 */
public class EventProListViewAdapter extends BaseAdapter {

	private List<EventApproveContent> mEventProList;
	private List<EventAssistantApproveContent> mAstList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The first constructor leaves this empty, so every branch takes the approval-step path; a
	 * non-empty value from the second constructor selects the assistant list.
	 */
	private String flag = "";

	/**
	 * Approval-step mode: mAstList stays null, so this instance is read only through the
	 * empty-flag branches.
	 */
	public EventProListViewAdapter (Context context, List<EventApproveContent> eventProList) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mEventProList = eventProList;
	}

	/**
	 * Assistant mode: mEventProList stays null. The flag's content matters only in that it is
	 * non-empty.
	 */
	public EventProListViewAdapter (Context context, List<EventAssistantApproveContent> astList, String flag) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mAstList = astList;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		if (StringUtils.isEmpty(flag)) {
			return mEventProList.size();
		} else {
			return mAstList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (StringUtils.isEmpty(flag)) {
			return mEventProList.get(position);
		} else {
			return mAstList.get(position);
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view;
		ViewHolder holder = null;
		// A new row is inflated only when none is offered for reuse; the ViewHolder kept as the
		// tag spares later binds the findViewById lookups.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.event_pro_list_item, null);
			holder = new ViewHolder();
			holder.handleTime = (TextView) view.findViewById(R.id.event_pro_time);
			holder.prolin_org = (LinearLayout) view.findViewById(R.id.event_pro_lin_1);
			holder.prolin_person = (LinearLayout) view.findViewById(R.id.event_pro_lin_2);
			holder.prolin_handleman = (LinearLayout) view.findViewById(R.id.event_pro_lin_3);
			holder.org = (TextView) view.findViewById(R.id.event_pro_org_tv);
			holder.handleman = (TextView) view.findViewById(R.id.event_pro_handleman_tv);
			holder.handle = (TextView) view.findViewById(R.id.event_pro_handle_tv);
			holder.delay_status = (ImageView) view.findViewById(R.id.event_delay_status);
			holder.prohandlemsgrel = (LinearLayout) view.findViewById(R.id.evnt_pro_handlemsg_rel);
			holder.handleMsg = (TextView) view.findViewById(R.id.event_pro_handle_msg_tv);
			holder.attrImg = (ImageView) view.findViewById(R.id.event_pro_attr_img);
			holder.timerIcon = (ImageView) view.findViewById(R.id.event_pro_list_item_time_icon);
			holder.evnt_pro_ex = (LinearLayout) view.findViewById(R.id.evnt_pro_ex);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// A reused row still holds the extension views added for its previous item, so they are
		// cleared before either branch binds; the assistant branch adds none.
		holder.evnt_pro_ex.removeAllViews();
		if (StringUtils.isEmpty(flag)) {
			final EventApproveContent content = mEventProList.get(position);
			// 添加扩展项
			if (content.getEventApproveExtList() != null && content.getEventApproveExtList().size() > 0) {
				// Each extension gets its own inflated sub-row, numbered from 1: two extensions
				// give rows headed "1、name" and "2、name".
				for (int i = 0; i < content.getEventApproveExtList().size(); i++) {
					View itemView = mInflater.inflate(R.layout.event_pro_ex_list_item, null);
					TextView handle = (TextView) itemView.findViewById(R.id.event_pro_handle_tv);
					TextView time = (TextView) itemView.findViewById(R.id.event_pro_time);
					TextView org = (TextView) itemView.findViewById(R.id.event_pro_org_tv);
					TextView handleMan = (TextView) itemView.findViewById(R.id.event_pro_handleman_tv);
					TextView handleMsg = (TextView) itemView.findViewById(R.id.event_pro_handle_msg_tv);
					EventApproveExt exModel = content.getEventApproveExtList().get(i);
					handle.setText((i + 1) + "、" + exModel.getApproveName());
					time.setText(exModel.getApproveTime());
					org.setText(exModel.getApproveOrgName());
					handleMan.setText(exModel.getApproveUserName());
					handleMsg.setText(exModel.getApproveContent());
					holder.evnt_pro_ex.addView(itemView);
				}
			}

			// The last step is drawn as the current one unless its status code is "ut_gd", in
			// which case it is drawn like a finished step. Example: with three steps and a status
			// other than "ut_gd" at position 2, that row shows only the highlighted status label,
			// while positions 0 and 1 show full details.
			if (position == mEventProList.size() - 1 && !"ut_gd".equals(content.getHandleName())) { //最后一个item，做特殊处理
				holder.timerIcon.setImageResource(R.drawable.event_pro_list_item_current_icon);
				holder.handleTime.setVisibility(View.GONE);
				holder.prolin_org.setVisibility(View.GONE);
				holder.prolin_person.setVisibility(View.GONE);
				holder.prohandlemsgrel.setVisibility(View.GONE);
				holder.attrImg.setVisibility(View.GONE);
				holder.prolin_handleman.setVisibility(View.GONE);
				holder.handle.setTextColor(mContext.getResources().getColor(R.color.event_pro_list_item_handle_current));
				holder.handle.setBackgroundResource(R.drawable.event_pro_list_item_handle_current_background);
				// An unknown or empty status code gives a null lookup result and so a blank label.
				SelectionItem itemInfo = SysParamDao.getInstance().getParamByCode(
						"process_status",
						!StringUtils.isEmpty(content.getHandleName()) ? (content.getHandleName()) : ""
				);
				holder.handle.setText(itemInfo == null ? "" : itemInfo.getName());
			} else {
				// This branch makes visible again every view the current-step branch hides, since
				// a reused row may last have shown the final item.
				holder.timerIcon.setImageResource(R.drawable.event_pro_list_item_finish_icon);
				holder.handleTime.setVisibility(View.VISIBLE);
				holder.prolin_org.setVisibility(View.VISIBLE);
				holder.prolin_person.setVisibility(View.VISIBLE);
				holder.prohandlemsgrel.setVisibility(View.VISIBLE);
				holder.attrImg.setVisibility(View.VISIBLE);
				holder.prolin_handleman.setVisibility(View.VISIBLE);
				holder.handle.setTextColor(mContext.getResources().getColor(R.color.event_pro_list_item_handle_finish));
				holder.handle.setBackgroundResource(R.drawable.event_pro_list_item_handle_finish_background);

				if (content.getAppTime() != null) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String date = sdf.format(content.getAppTime());
					holder.handleTime.setText(date);
				} else {
					holder.handleTime.setText("");
				}
				holder.org.setText(StringUtils.isEmpty(content.getOrgName()) ? ("") : (content.getOrgName()));
				holder.handleman.setText(StringUtils.isEmpty(content.getUserName()) ? ("") : (content.getUserName()));
				SelectionItem itemInfo = SysParamDao.getInstance().getParamByCode(
						"process_status",
						!StringUtils.isEmpty(content.getHandleName()) ? (content.getHandleName()) : ""
				);
				holder.handle.setText(itemInfo == null ? "" : itemInfo.getName());
				holder.handleMsg.setText(StringUtils.isEmpty(content.getApproveContent())
						? ("") : (content.getApproveContent()));

				// Overrides the VISIBLE set above: without an attachment the icon keeps its space
				// but is not drawn.
				if (content.isHasAtta()) {
					holder.attrImg.setVisibility(View.VISIBLE);
				} else {
					holder.attrImg.setVisibility(View.INVISIBLE);
				}
			}
			// The delay marker shows only for delay status "3", in either step branch; any other
			// or empty value hides it.
			if (!StringUtils.isEmpty(content.getEventDelayStatus()) && content.getEventDelayStatus().equals("3")) {
				holder.delay_status.setVisibility(View.VISIBLE);
			} else {
				holder.delay_status.setVisibility(View.GONE);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The last position opens nothing, even when it was drawn as a finished
					// "ut_gd" step; every other row opens EventApproveContentActivity with the
					// step under the "approve" extra.
					if (position != mEventProList.size() - 1) {
						Intent intent = new Intent(mContext, EventApproveContentActivity.class);
						intent.putExtra("approve", content);
						mContext.startActivity(intent);
					}
				}
			});
		} else {
			// Assistant entries get no current-step styling, extension rows or delay marker; only
			// time, names, status label, message and attachment icon are bound.
			final EventAssistantApproveContent content = mAstList.get(position);

			if (content.getAppTime() != null) {
				// This time is shown to the minute, with a space between year and month.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM-dd HH:mm");
				String date = sdf.format(content.getAppTime());
				holder.handleTime.setText(date);
			} else {
				holder.handleTime.setText("");
			}
			holder.org.setText(StringUtils.isEmpty(content.getAppOrgName()) ? ("") : (content.getAppOrgName()));
			holder.handleman.setText(StringUtils.isEmpty(content.getAppUserName()) ? ("") : (content.getAppUserName()));
			SelectionItem itemInfo = SysParamDao.getInstance().getParamByCode(
					"process_status",
					!StringUtils.isEmpty(content.getHandleName()) ? (content.getHandleName()) : ""
			);
			holder.handle.setText(itemInfo == null ? "" : itemInfo.getName());
			holder.handleMsg.setText(StringUtils.isEmpty(content.getApproveContent())
					? ("") : (content.getApproveContent()));

			if (content.isHasAtta()) {
				holder.attrImg.setVisibility(View.VISIBLE);
			} else {
				holder.attrImg.setVisibility(View.INVISIBLE);
			}
			// Every assistant row, the last included, opens EventAssistantContentActivity with the
			// entry under the "assistant" extra.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, EventAssistantContentActivity.class);
					intent.putExtra("assistant", content);
					mContext.startActivity(intent);
				}
			});
		}

		return view;
	}

	/**
	 * Caches one row's child views; it is created once per inflated row and stored as that row's
	 * tag.
	 */
	private class ViewHolder {

		private TextView handleTime; // 处理时间
		private LinearLayout prolin_org; // 处理机构
		private LinearLayout prolin_person; // 处理人
		private TextView org; // 处理机构
		private TextView handleman; // 处理人
		private TextView handle; // 处理状态
		private LinearLayout prohandlemsgrel; // 处理意见
		private TextView handleMsg; // 处理意见
		private ImageView attrImg;
		private ImageView delay_status;
		private ImageView timerIcon; //计时图标
		private LinearLayout prolin_handleman; //处理人
		private LinearLayout evnt_pro_ex;     //扩展
	}
}
