/*
 * Lists notice announcements with title, start publish time and a read-count label, and reuses
 * rows through a ViewHolder. Tapping the row or its "more" view starts NoticeDetailActivity with
 * the notice id. A null or empty title and a null publish time show as empty text.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.NoticeAnnouncementVo;
import com.mellerex.sqwghapp.ui.activity.notice.NoticeDetailActivity;
import com.mellerex.uiwidget.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class NoticeViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<NoticeAnnouncementVo> mNoticeList;

	public NoticeViewAdapter(Context context, List<NoticeAnnouncementVo> list) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mNoticeList = list;
	}

	@Override
	public int getCount() {
		return mNoticeList.size();
	}

	@Override
	public Object getItem(int position) {
		return mNoticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.com_notice_list_item, null);
			viewHolder = new ViewHolder();

			viewHolder.noticeTitle = (TextView) convertView.findViewById(R.id.notice_item_title);
			viewHolder.noticeTime = (TextView) convertView.findViewById(R.id.notice_item_time);
			viewHolder.noticeReadCount = (TextView) convertView.findViewById(R.id.notice_item_read_count);
			viewHolder.noticeMore = (TextView) convertView.findViewById(R.id.notice_item_more);
			viewHolder.noticeNewImg  = (ImageView) convertView.findViewById(R.id.notice_item_new_img);
			// The new-notice image is hidden once, when the row is inflated; nothing in getView
			// shows it again, so it stays hidden on recycled rows too.
			viewHolder.noticeNewImg.setVisibility(View.GONE);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// content is final so both click listeners below capture this position's notice; each bind
		// attaches fresh listeners, so a recycled row opens the notice it now shows.
		final NoticeAnnouncementVo content = mNoticeList.get(position);

		// Shows the start publish time when it is set.
		if (content.getStartPublishTime() != null) {
			// Uses "HH", a 24-hour clock.
			SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日 HH:mm");
			// Month, day, hour and minute are each zero-padded to two digits, and the year is left
			// out.
			String timeStr = sdf1.format(content.getStartPublishTime());
			timeStr = StringUtils.isEmpty(timeStr) ? "" : timeStr;
			viewHolder.noticeTime.setText(timeStr);
		} else {
			viewHolder.noticeTime.setText("");
		}

		String title = StringUtils.isEmpty(content.getTitle()) ? "" : content.getTitle();
		viewHolder.noticeTitle.setText(title);
		viewHolder.noticeReadCount.setText("已阅：0");

		viewHolder.noticeMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NoticeDetailActivity.class);
				// Only the id is passed, under the "noticeId" key; the row and the more view send
				// the same extra.
				intent.putExtra("noticeId", content.getId());
				mContext.startActivity(intent);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NoticeDetailActivity.class);
				intent.putExtra("noticeId", content.getId());
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView noticeTitle;
		TextView noticeTime;
		TextView noticeReadCount;
		TextView noticeMore;
		ImageView noticeNewImg;// 新通知提示
	}
}
