/*
 * Shows event form records as swipeable list rows and lets the offline list delete a record by
 * swiping its row open. BaseSwipeAdapter calls generateView to inflate a row and attach its swipe
 * listeners, then fillValues to bind a record to that row. fillValues stores the record as the
 * swipe layout's tag, and the open listener copies that tag onto the delete button, so a click
 * removes the record currently bound there. A delete first drops the record from the list and
 * refreshes the rows, then runs DelTask. DelTask deletes over the network for the wait and area
 * functions and from the local store for offline, so the function string, fixed per adapter,
 * decides both whether swiping works and where deletion happens.
 */
package com.mellerex.sqwghapp.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.dao.EventFormDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.vo.EventFormListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.uiwidget.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @className EventWaitListViewAdapter
 * @description 事件待办ListView适配器
 */
public class EventWaitListViewAdapter extends BaseSwipeAdapter {

	private Handler handler;
	/**
	 * Holds EventFormListVo records; the adapter keeps the reference it is given, so a delete here
	 * also removes the item from the caller's list.
	 */
	private List EventFormList = null;
	private Context context;
	/**
	 * Inflated for each new row; it must contain the swipe, trash and com_list_leftswipe views as
	 * well as every field view read in fillValues.
	 */
	private int mResource;
	/**
	 * Must not be null, because fillValues and DelTask both call equals on it.
	 */
	private String mEventFunction;// 事件模块功能标识 (待办：表示待办模块 " wait "，录入：表示录入模块 " area "，离线：表示离线模块 "offline")
	/** 类型:书记信箱(bth) */
	private String mType;

	/** 事件模块功能:待办 */
	public static final String EVENT_FUNCTION_WAIT = "wait";
	/** 事件模块功能:录入 */
	public static final String EVENT_FUNCTION_AREA = "area";
	/** 事件模块功能:离线 */
	public static final String EVENT_FUNCTION_OFFINLE = "offline";

	/** 紧急级别(urgency)：紧要 */
	public static final String EVENT_EMERGENCYLEVEL_URGENCY = "urgency";
	/** 紧急级别(urgent)：紧急 */
	public static final String EVENT_EMERGENCYLEVEL_URGENT = "urgent";
	/** 紧急级别(importantPublic)：重要 */
	public static final String EVENT_EMERGENCYLEVEL_IMPORTANTPUBLIC = "importantPublic";
	/** 紧急级别(general)：一般 */
	public static final String EVENT_EMERGENCYLEVEL_GENERAL = "general";

	/**
	 * Leaves mType null, so the bth department rule in fillValues does not apply to lists built
	 * this way.
	 */
	public EventWaitListViewAdapter(Context context, int resource,
			List EventFormList, String mEventFunction) {
		this.context = context;
		this.EventFormList = EventFormList;
		this.mResource = resource;
		this.mEventFunction = mEventFunction;
	}

	public EventWaitListViewAdapter(Context context, int resource,
			List EventFormList, String mEventFunction, String mType) {
		this.context = context;
		this.EventFormList = EventFormList;
		this.mResource = resource;
		this.mEventFunction = mEventFunction;
		this.mType = mType;
	}

	@Override
	public int getCount() {
		return EventFormList.size();
	}

	@Override
	public Object getItem(int position) {
		return EventFormList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids of later rows shift when a record is deleted.
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same swipe layout id, whatever its position.
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {

		// Inflated without a parent, so the root's XML layout params are not applied at this
		// point.
		View v = LayoutInflater.from(context).inflate(mResource, null);
		final SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		// These listeners live for the life of the inflated view; they are added once here, not on
		// every bind.
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(final SwipeLayout layout) {
				// Shakes the trash icon for 500 ms, starting 100 ms after the row opens.
				YoYo.with(Techniques.Tada).duration(500).delay(100)
						.playOn(layout.findViewById(R.id.trash));
			}
		});
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(final SwipeLayout layout) {

				// The tag is copied when the row opens, not when it is built, because fillValues
				// retags the swipe layout on each bind and a reused row may now show a different
				// record.
				View tv = layout.findViewById(R.id.com_list_leftswipe);
				tv.setTag(swipeLayout.getTag());
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View clickedView) {

						EventFormListVo mEventVo = (EventFormListVo) clickedView
								.getTag();
						// The record leaves the list and the rows refresh before the delete runs,
						// so the row is gone even if the delete later fails, and nothing adds it
						// back.
						EventFormList.remove(mEventVo);
						notifyDataSetChanged();

						layout.close();

						// Only the id is passed; DelTask chooses network or local deletion from
						// mEventFunction.
						new DelTask(mEventVo.getId()).execute((Void) null);

					}
				});
			}
		});
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);
		return v;
	}

	@Override
	public void fillValues(int position, View convertView) {
		TextView e_name = (TextView) convertView
				.findViewById(R.id.list_event_name);
		ImageView e_re_img = (ImageView) convertView
				.findViewById(R.id.list_event_re_img);
		ImageView e_su_img = (ImageView) convertView
				.findViewById(R.id.list_event_su_img);
		TextView o_content = (TextView) convertView
				.findViewById(R.id.list_event_source_content);// 来源
		TextView e_emergencyLevel_content = (TextView) convertView
				.findViewById(R.id.list_event_emergency_level_content);// 紧急程度

		ImageView e_warning_lamp_img = (ImageView) convertView
				.findViewById(R.id.list_event_warning_lamp_img);;// 预警灯
		TextView e_code_content = (TextView) convertView
				.findViewById(R.id.list_event_code_content);// 事件编码
		// 待办：投诉必任事项 离线：分类 录入：任务分类（投诉:wt 求助:hh 更多:other）
		TextView typeTv = (TextView) convertView
				.findViewById(R.id.list_event_type_tv);

		RelativeLayout list_rl_event_preview_end_time = (RelativeLayout) convertView
				.findViewById(R.id.list_rl_event_preview_end_time);

		// 待办:处理期限 离线：上传时间 录入：录入日期
		TextView previewEndTimeTv = (TextView) convertView
				.findViewById(R.id.list_event_preview_end_time_tv);
		// 所在地
		TextView addressTv = (TextView) convertView
				.findViewById(R.id.list_event_address_tv);
		// 所属部门
		TextView e_tho_content = (TextView) convertView
				.findViewById(R.id.list_event_handle_org_content);

		EventFormListVo mEventVo = (EventFormListVo) EventFormList
				.get(position);

		// A null title is shown as empty text.
		e_name.setText((mEventVo.getTitle() == null) ? "" : mEventVo.getTitle());
		if (!StringUtils.isEmpty(mEventVo.getInfoSource())) {
			// The code is looked up in the informationSource parameter group, and the row shows
			// the parameter's name rather than the raw code.
			SelectionItem sysParam = SysParamDao.getInstance().getParamByCode(
					"informationSource", mEventVo.getInfoSource());
			// When the code has no matching parameter the text is cleared.
			if (sysParam != null) {
				o_content.setText(sysParam.getName());
				sysParam = null;
			} else {
				o_content.setText("");
			}
		} else {
			o_content.setText("");
		}

		if (!StringUtils.isEmpty(mEventVo.getEmergencyLevel())) {
			// The same lookup as the source, in the emergencyLevel group.
			SelectionItem sysParam = SysParamDao.getInstance().getParamByCode(
					"emergencyLevel", mEventVo.getEmergencyLevel());
			if (sysParam != null) {
				e_emergencyLevel_content.setText(sysParam.getName());
				sysParam = null;
			} else {
				e_emergencyLevel_content.setText("");
			}
		} else {
			e_emergencyLevel_content.setText("");
		}

		// 判断预警灯
		if (!StringUtils.isEmpty(mEventVo.getPreviewEndTime())) {
			try {
				String previewDate = mEventVo.getPreviewEndTime();
				// The full pattern compares exact times; the date-only pattern reads just the day,
				// since parse stops after the date and ignores the time part of the string.
				SimpleDateFormat sdateformatHMS = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat sdateformat = new SimpleDateFormat(
						"yyyy-MM-dd");
				// A deadline string that has no time part throws here, before any colour is
				// chosen.
				Date previewDateHMS = sdateformatHMS.parse(previewDate);
				Date nowdateHMS = new Date();
				// For a deadline of 18:00 today checked at 10:00, the first test fails and both
				// day values are midnight today, so the lamp is yellow; checked at 19:00, the
				// first test passes and it is red.
				Date previewDate2 = sdateformat.parse(previewDate);
				String nowDate2Str = sdateformat.format(nowdateHMS);
				// Formatting now and parsing it back truncates it to midnight, so equals compares
				// days only.
				Date nowDate2 = sdateformat.parse(nowDate2Str);

				if (previewDateHMS.before(nowdateHMS)) {// 小于
					e_warning_lamp_img
							.setBackgroundResource(R.drawable.frag_event_red_img);// 红色
				} else if (previewDate2.equals(nowDate2)) {
					e_warning_lamp_img
							.setBackgroundResource(R.drawable.frag_event_yellow_img);// 黄色
				} else {
					e_warning_lamp_img
							.setBackgroundResource(R.drawable.frag_event_green_img);// 绿色
				}
			} catch (ParseException e) {
				// On a parse failure the lamp is shown as for an unset deadline.
				e_warning_lamp_img.setBackgroundResource(R.drawable.frag_event_green_img);// 绿色
				e.printStackTrace();
			}
		} else {
			// 未设置处理期限
			e_warning_lamp_img.setBackgroundResource(R.drawable.frag_event_green_img);// 绿色
		}
		e_code_content.setText(mEventVo.getEventCode());

		if (!StringUtils.isEmpty(mEventVo.getInfoSource())
				&& mEventVo.getInfoSource().equals("sbssCheck")) {

		}

		if (!StringUtils.isEmpty(mEventVo.getInfoSource())
				&& mEventVo.getInfoSource().equals("terminalGrid")) {

		}

		// Department priority: status ut_gd clears the text, then type bth shows the selected
		// handling department, and otherwise the record's own organisation name is shown.
		if (!StringUtils.isEmpty(mEventVo.getStatus())
				&& mEventVo.getStatus().equals("ut_gd")) {
			//所在街道待办工单模块不显示所属部门
			e_tho_content.setText("");
		} else if (!StringUtils.isEmpty(mType) && mType.equals("bth")) {
			// 类型:书记信箱(bth):所属部门为选中部门
			e_tho_content
					.setText(StringUtils.isEmpty(mEventVo
							.getSelectHandleOrgName()) ? "" : mEventVo
							.getSelectHandleOrgName());
		} else {
			e_tho_content
					.setText(StringUtils.isEmpty(mEventVo.getSysOrgName()) ? ""
							: mEventVo.getSysOrgName());
		}

		// 若是处于当前投诉事项的状态查询，隐藏“处理期限”选项
		if (CheckUtils.checkIsWtMenu(mType)) {
			// The row is never made visible again, but the test depends only on mType, which is
			// fixed for the adapter, so all rows agree.
			list_rl_event_preview_end_time.setVisibility(View.GONE);
		}
		typeTv.setText(mEventVo.getEntryItemName());

		// 处理上传时间
		if (!StringUtils.isEmpty(mEventVo.getProcessingTime())) {
			// Parsing and re-formatting with a date-only pattern keeps only the day of the
			// processing time.
			SimpleDateFormat sdateformat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date processingDate = sdateformat.parse(mEventVo
						.getProcessingTime());
				String dateStr = sdateformat.format(processingDate);
				previewEndTimeTv.setText(dateStr);
			} catch (ParseException e) {
				// On failure the text is not updated, so a reused row keeps whatever date it
				// showed before.
				e.printStackTrace();
			}
		} else {
			previewEndTimeTv.setText("");
		}
		// 所在地
		addressTv.setText(mEventVo.getAddress());
		/********************************* 功能实现 ***************************************/

		convertView.setTag(mEventVo);// 绑定数据，传递数据使用

		// 判断滑动框是否有效
		SwipeLayout swipeLayout = (SwipeLayout) convertView
				.findViewById(getSwipeLayoutResourceId(position));
		// Only the offline function allows swiping; rows are never switched back on because the
		// function never changes for an adapter.
		if (!mEventFunction.equals(EVENT_FUNCTION_OFFINLE)) {
			swipeLayout.setSwipeEnabled(false);
		}
		// 绑定对象，传递使用
		swipeLayout.setTag(mEventVo);
	}

	/**
	 * @ClassName: DelTask
	 * @Description: 删除该表单（待办、录入联网删除，离线从离线库中删除）
	 */
	public class DelTask extends AsyncTask<Void, Void, HttpBasicVo> {

		/**
		 * Id of the form to delete, fixed when the task is built.
		 */
		private String id = null;

		public DelTask(String id) {
			this.id = id;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected HttpBasicVo doInBackground(Void... params) {

			/** 联网删除数据 */
			if (mEventFunction.equals(EVENT_FUNCTION_WAIT)
					|| mEventFunction.equals(EVENT_FUNCTION_AREA)) {
				try {
					// Network delete for the wait and area functions; an AppException is logged
					// and the method falls through to return null.
					return EventBLL.delByID(id);
				} catch (AppException e) {
					e.printStackTrace();
				}
			} else if (mEventFunction.equals(EVENT_FUNCTION_OFFINLE)) {
				// 从离线库中删除离线数据
				/** 本地库删除数据 */
				EventFormDao.getInstance().delById(id);
				// A local delete produces no response object.
				return null;
			}
			// Reached after a failed network delete or for any function value other than the three
			// known ones.
			return null;
		}

		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);

		}

		@Override
		protected void onPostExecute(HttpBasicVo responseVo) {

			// A null response covers offline deletes, network failures and unknown functions; in
			// each case the row has already left the list.
			if (responseVo == null) {
				return;
			}
			responseVo.getResponseCode();

		}
	}

}
