/*
 * Binds SocialOpinionCommentVo comments into social_coomm_list_item rows showing the user name,
 * content and creation time. Rows are reused through a ViewHolder kept in each view's tag, so
 * every field is set again on each bind. An empty name or content, or a null time, shows as empty
 * text.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.vo.SocialOpinionCommentVo;
import com.mellerex.uiwidget.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class SocialCommListViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * The caller's list is kept by reference and must be non-null for getCount and getView.
	 */
	private List<SocialOpinionCommentVo> mCommList = null;
	private Context mContext;

	public SocialCommListViewAdapter(Context context,
			List<SocialOpinionCommentVo> commList) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mCommList = commList;
	}

	public int getCount() {
		return mCommList.size();
	}

	public Object getItem(int position) {
		return mCommList.get(position);
	}

	/**
	 * Row ids are simply positions.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The three text views are looked up once per inflated row and then reused from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.social_coomm_list_item,
					null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.social_comm_list_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.social_comm_list_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.social_comm_list_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SocialOpinionCommentVo vo = mCommList.get(position);
		if (vo.getCreateTime() != null) {
			// A new formatter is built per row; the pattern gives the year, a space, month-day,
			// then 24-hour time.
			SimpleDateFormat format = new SimpleDateFormat("yyyy MM-dd HH:mm");
			String strTime = format.format(vo.getCreateTime());
			holder.time.setText(strTime);
		} else {
			holder.time.setText("");
		}
		holder.name.setText(StringUtils.isEmpty(vo.getUserName()) ? "" : vo
				.getUserName());
		holder.content.setText(StringUtils.isEmpty(vo.getContent()) ? "" : vo
				.getContent());

		// Setting a click listener also makes the row view clickable, even though the listener
		// runs no action.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView time;
		TextView content;
	}
}
