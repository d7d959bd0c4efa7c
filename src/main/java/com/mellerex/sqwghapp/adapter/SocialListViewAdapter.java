/*
 * Shows social-opinion records in a swipeable list and lets the user delete one by swiping the row
 * open. The swipe adapter base builds each row in generateView and fills it in fillValues, which
 * maps the record's codes to names, adds tag chips and shows a colored level badge. The mode
 * string passed to the constructor decides two things: only offline mode enables swiping, and
 * DelTask deletes on the server in wait mode or from local storage in offline mode. The click
 * handler edits the shared list and redraws first, then DelTask runs; a server failure puts the
 * row back at its old index.
 */
package com.mellerex.sqwghapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.SocialBLL;
import com.mellerex.sqwghapp.dao.SocialAttachmentDao;
import com.mellerex.sqwghapp.dao.SocialOpinionDao;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.social.SocialAttachment;
import com.mellerex.sqwghapp.entity.social.SocialOpinion;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.TagView;
import com.mellerex.uiwidget.ui.widget.FlowLayout;
import com.mellerex.uiwidget.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class SocialListViewAdapter extends BaseSwipeAdapter {

	/**
	 * Mode in which DelTask deletes through the server call; offline mode deletes the local record
	 * and its attachments instead.
	 */
	public static final String SOCIAL_FUNCTION_WAIT = "wait";
	// 离线
	public static final String SOCIAL_FUNCTION_OFFINLE = "offline";

	/**
	 * The four level codes below are compared with the affectLevel parameter's code in fillValues
	 * to choose the badge background.
	 */
	public static final String EVENT_EMERGENCYLEVEL_URGENT = "3";

	public static final String EVENT_EMERGENCYLEVEL_URGENCY = "4";

	public static final String EVENT_EMERGENCYLEVEL_IMPORTANTPUBLIC = "2";

	public static final String EVENT_EMERGENCYLEVEL_GENERAL = "1";
	private Context context;
	private int mResource;
	@SuppressWarnings("rawtypes")
	private List socialOpinionList = null;
	private Handler handler;

	/**
	 * 事件列表功能
	 */
	private String mSocialOpinionFunction;

	@SuppressWarnings("rawtypes")
	public SocialListViewAdapter(Context context, int resource, List socialOpinionList, String mSocialOpinionFunction) {

		this.context = context;
		this.socialOpinionList = socialOpinionList;
		mResource = resource;
		this.mSocialOpinionFunction = mSocialOpinionFunction;
	}

	@Override
	public int getCount() {
		return socialOpinionList.size();
	}

	@Override
	public Object getItem(int position) {
		return socialOpinionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(mResource, null);
		// The listener added here plays a Tada animation on the trash view each time the row
		// opens: 500 ms long, after a 100 ms delay.
		SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));

		// 列表划出时的动画
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
				YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
			}
		});

		/**
		 * 设置向左滑动
		 */
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);
		return v;
	}

	/**
	 * 设置滑动列表各项的值
	 * 
	 */
	@Override
	public void fillValues(int position, View convertView) {
		TextView list_sOpinion_name, list_sOpinion_time, list_sOpinion_grid, list_sOpinion_source, list_sOpinion_type;
		TextView social_influence;
		FlowLayout list_sOpinion_tag;

		list_sOpinion_name = (TextView) convertView.findViewById(R.id.list_social_name);
		list_sOpinion_time = (TextView) convertView.findViewById(R.id.list_social_time);
		list_sOpinion_grid = (TextView) convertView.findViewById(R.id.list_social_grid_tv);
		list_sOpinion_source = (TextView) convertView.findViewById(R.id.list_social_source_tv);
		list_sOpinion_type = (TextView) convertView.findViewById(R.id.list_social_type_tv);
		list_sOpinion_tag = (FlowLayout) convertView.findViewById(R.id.list_social_tag_tv);
		social_influence = (TextView) convertView.findViewById(R.id.social_influence);

		// The row is filled from the record at this position; a position past the list end would
		// throw before any view is set.
		SocialOpinion socialOpinion = (SocialOpinion) socialOpinionList.get(position);
		// 名称
		list_sOpinion_name.setText(socialOpinion.getTitle() == null ? "" : socialOpinion.getTitle());

		// 时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Only the date part of the creation time is shown, as in 2020-01-31; a null time leaves
		// the text empty.
		list_sOpinion_time.setText(socialOpinion.getCreateTime() == null ? "" : sdf.format(socialOpinion.getCreateTime()).toString());

		// 所属网格
		list_sOpinion_grid.setText(SysGridDao.getInstance().getGridByCODE(socialOpinion.getGridCode()) == null ? "" : SysGridDao.getInstance()
				.getGridByCODE(socialOpinion.getGridCode()).getName());

		// 事件来源
		SelectionItem sourceItem = SysParamDao.getInstance().getParamByCode("source", socialOpinion.getSource() == null ? "" : socialOpinion.getSource());
		// A null source or category code is looked up as an empty string. If no parameter matches
		// the code, the text is set to empty rather than left as it was.
		list_sOpinion_source.setText(sourceItem == null ? "" : sourceItem.getName());

		// 事件分类
		SelectionItem classItem = SysParamDao.getInstance().getParamByCode("socialCategory", socialOpinion.getCategory() == null ? "" : socialOpinion.getCategory());
		list_sOpinion_type.setText(classItem == null ? "" : classItem.getName());

		// 标签信息
		// Recycled rows keep old tag views, so they are cleared before new ones are added.
		if (list_sOpinion_tag.getChildCount() > 0) {
			list_sOpinion_tag.removeAllViews();
		}
		// Tags are one comma-separated string. For "a,,b" the split gives three entries, the empty
		// one is skipped, and two TagView chips are added, each with 15 px side padding.
		if (!StringUtils.isEmpty(socialOpinion.getTags())) {
			String[] tags = socialOpinion.getTags().split(",");
			list_sOpinion_tag.setTag(tags);
			// 给添加进来的标签view创建数据标记
			if (list_sOpinion_tag.getTag() == null) {
				list_sOpinion_tag.removeAllViewsInLayout();// 清除view视图
			} else {
				for (int i = 0; i < tags.length; i++) {

					String text = tags[i];

					if (!StringUtils.isEmpty(text)) {
						TagView tagView = (TagView) View.inflate(context, R.layout.tag, null);
						tagView.setText(text);
						tagView.clearFocus();
						tagView.setPadding(15, 0, 15, 0);
						tagView.setBackgroundResource(R.drawable.tag_normal_bg);
						list_sOpinion_tag.addView(tagView);// 添加到Flowlayout布局中
					}
				}
			}
		}

		// 影响等级
		social_influence.setVisibility(View.INVISIBLE);// 默认隐藏影响等级
		SelectionItem affectLevel = SysParamDao.getInstance().getParamByCode("affectLevel", socialOpinion.getAffectLevel());
		// The badge shows only when the lookup finds an item with a name. Codes 1 to 4 each pick a
		// shape; any other code sets the text but no background here.
		if (null != affectLevel && null != affectLevel.getName()) {
			social_influence.setVisibility(View.VISIBLE);
			// 紧急等级
			switch (affectLevel.getCode()) {
			case EVENT_EMERGENCYLEVEL_GENERAL:// 一般
				social_influence.setBackgroundResource(R.drawable.event_general_shape);
				break;
			case EVENT_EMERGENCYLEVEL_IMPORTANTPUBLIC:// 重要公众
				social_influence.setBackgroundResource(R.drawable.event_mportantpublic_shape);
				break;
			case EVENT_EMERGENCYLEVEL_URGENCY:// 紧急
				social_influence.setBackgroundResource(R.drawable.event_urgency_shape);
				break;
			case EVENT_EMERGENCYLEVEL_URGENT:// 加急
				social_influence.setBackgroundResource(R.drawable.event_urgent_shape);
				break;
			}

			social_influence.setText(affectLevel.getName());
		}

		// Both the row and its swipe layout carry the record as their tag. The delete button
		// copies it from the swipe layout when the row opens.
		convertView.setTag(socialOpinion);

		final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
		// Only offline mode can swipe, and so only offline mode can reach the delete button; every
		// other mode turns swiping off on each bind.
		if (!mSocialOpinionFunction.equals(SOCIAL_FUNCTION_OFFINLE)) {
			swipeLayout.setSwipeEnabled(false);
		}
		swipeLayout.setTag(socialOpinion);
		// Each time the row opens, the left-swipe button gets this row's record as its tag and a
		// fresh click handler.
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(final SwipeLayout layout) {
				View view = layout.findViewById(R.id.com_list_leftswipe);
				view.setTag(swipeLayout.getTag());
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SocialOpinion s = (SocialOpinion) v.getTag();
						// The item is removed from the shared list and the UI is updated before
						// the background delete finishes. If a server delete fails, the row is
						// put back.
						int index = socialOpinionList.indexOf(s);
						socialOpinionList.remove(s);
						notifyDataSetChanged();
						layout.close();
						DelTask task = new DelTask(s.getId());
						task.opinion = s;
						// indexOf gives -1 when the record is no longer in the list; a later
						// restore then puts the record at the head.
						task.position = index < 0 ? 0 : index;
						task.execute();
					}
				});
			}
		});
	}

	/**
	 * 删除社情民意任务
	 * 
	 * 
	 */
	@SuppressLint("NewApi")
	public class DelTask extends AsyncTask<Void, Void, HttpBasicVo> {
		/**
		 * The click handler sets these before execute. id chooses what to delete; opinion and
		 * position let onPostExecute restore the row. failed is written in doInBackground and read
		 * afterwards on the UI thread.
		 */
		private String id;
		private SocialOpinion opinion;
		private int position;
		private boolean failed;

		public DelTask(String id) {

			super();
			this.id = id;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected HttpBasicVo doInBackground(Void... params) {

			// Wait mode returns the server's response. Offline mode and any other mode return
			// null, and only offline mode deletes anything locally.
			if (mSocialOpinionFunction.equals(SOCIAL_FUNCTION_WAIT)) {
				try {
					// A failed server delete prints the stack trace, marks the task as failed
					// and falls through to return null.
					return SocialBLL.delByID(id);
				} catch (AppException e) {
					e.printStackTrace();
					failed = true;
				}
			} else if (mSocialOpinionFunction.equals(SOCIAL_FUNCTION_OFFINLE)) {
				// The opinion record is removed first, then every attachment stored under the same
				// id.
				SocialOpinionDao.getInstance().delById(id);
				List<SocialAttachment> socialAttachmentBySocialId = SocialAttachmentDao.getInstance().getSocialAttachmentBySocialId(id);
				SocialAttachmentDao.getInstance().delSocialAttachmentLs(socialAttachmentBySocialId); //删除附件
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(HttpBasicVo result) {
			if (failed && opinion != null) {
				// Other rows may have been deleted in the meantime, so the saved index is clamped
				// to the current size. For example, index 5 with 3 rows left inserts at index 3,
				// the end of the list.
				socialOpinionList.add(Math.min(position, socialOpinionList.size()), opinion);
				notifyDataSetChanged();
			}
			// Offline deletes and failed server deletes both end here, because their result is
			// null.
			if (result == null) {
				return;
			}
			int code = result.getResponseCode();

		}
	}
}
