/*
 * Shows one transfer step of an event. An approval entry passed in as a serializable argument
 * fills the organization, handler, operation and message rows, and its attachment list is fetched
 * by the entry's ID. onCreateView inflates the layout, binds the row views, writes the labels,
 * writes the values and then starts a background request. The worker thread parses the JSON reply
 * and hands the list to a Handler, which runs setEventAttrLs to bind the adapter and size the
 * ListView to its rows. A failed or non-success reply leaves the attachment list empty.
 */
package com.mellerex.sqwghapp.ui.fragment.event;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventDetailArrtListViewAdapter;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.EventAssistantApproveContent;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment：事件流转详情 .
 */
public class EventAssistantDetailFrag extends BaseUIFragment  {

	/** 要展示事件详情的事件流转 */
	public static final String ARG_PARAM_ASSISTANT = "assistant";

	/** 传入的事件流转ID */
	private static final String ARG_PARAM_ASSISTANT_ID = "assistantId";

	/** 上下文 */
	private Context mContext;

	/** 对应的事件流转ID */
	private String mApproveId;

	/** 进度条 */
	private ProgressDialog mProgressDialog;

	/** 布局控件 */
	private View mView;
	private View mEvent_approve_org;
	private View mEvent_approve_handleman;
	private View mEvent_approve_handle;
	private TextView mEvent_approve_handlemsg;
	/**
	 * Holds the attachments from the latest reply; the handler replaces the whole list rather than
	 * appending to it.
	 */
	private List<EventFormAttachmentVo> mBeforeAttrLs = new ArrayList<EventFormAttachmentVo>();

	/** 实体值 */
	private EventAssistantApproveContent mEventApprove;
	private ListView mEvent_approve_attr;
	/**
	 * Created once per inflated view, on the first non-empty attachment list.
	 */
	private EventDetailArrtListViewAdapter mAdapter;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only a List payload is taken; a message with no object is ignored.
			if (msg.obj != null && msg.obj instanceof List) {
				mBeforeAttrLs = (List<EventFormAttachmentVo>) msg.obj;
				setEventAttrLs();
			}
		}
	};

	public void setmEventApprove(EventAssistantApproveContent eventApprove) {
		this.mEventApprove = eventApprove;
	}

	/**
	 * 初始化获取要展示的事件对象：传入事件流转实体
	 */
	public static EventAssistantDetailFrag newInstance(EventAssistantApproveContent eventApprove) {
		EventAssistantDetailFrag fragment = new EventAssistantDetailFrag();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM_ASSISTANT, eventApprove);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Default empty entry, so the getters in setEventEntityData have an object even when no
		// arguments were set.
		mEventApprove = new EventAssistantApproveContent();
		mContext = getActivity();
		if (getArguments() != null) {
			mEventApprove = (EventAssistantApproveContent) getArguments().getSerializable(ARG_PARAM_ASSISTANT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_event_approve_detail, container, false);
		mAdapter = null;// 新建的ListView需要重新设置适配器
		initView();//获取控件
		initNameData();//填充各项的名称
		setData();//填充事件流转的数据和附件列表
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void setData() {
		setEventEntityData();
		getEventFormAttrLs();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mEvent_approve_org = mView.findViewById(R.id.event_approve_org);
		mEvent_approve_handleman = mView.findViewById(R.id.event_approve_handleman);
		mEvent_approve_handle = mView.findViewById(R.id.event_approve_handle);
		mEvent_approve_attr = (ListView) mView.findViewById(R.id.event_app_attr_lv);

		mEvent_approve_handlemsg = (TextView) mView.findViewById(R.id.event_approve_handlemsg_tv);

		// Posted so the check runs after layout, when getLineCount reflects the text that
		// setEventEntityData sets later. A single line shows right-aligned; two or more lines
		// switch to left-aligned.
		mEvent_approve_handlemsg.post(new Runnable() {
			@Override
			public void run() {
				//如果行数为一行，那么居右，否则居左
				if (mEvent_approve_handlemsg.getLineCount() > 1) {
					mEvent_approve_handlemsg.setGravity(Gravity.LEFT);//显示左对齐多行
				} else {
					mEvent_approve_handlemsg.setGravity(Gravity.RIGHT);//显示右对齐单行
				}
			}
		});
	}

	/**
	 * 填充各项的名称
	 */
	private void initNameData() {
		setViewNameConfig(mEvent_approve_org, "机构");
		setViewNameConfig(mEvent_approve_handleman, "处理人");
		setViewNameConfig(mEvent_approve_handle, "操作");
	}

	/**
	 * 填充事件流转的实体值
	 */
	public void setEventEntityData() {
		setTextContent(mEvent_approve_org, mEventApprove.getAppOrgName());
		setTextContent(mEvent_approve_handleman, mEventApprove.getAppUserName());
		// The handle name is looked up as a code in the "process_status" parameter group; a null
		// or empty name is passed as "".
		SelectionItem si = SysParamDao.getInstance().getParamByCode("process_status", StringUtils.isEmpty(mEventApprove.getHandleName()) ? "" : mEventApprove.getHandleName());
		setTextContent(mEvent_approve_handle, si.getName());
		// A null message becomes "", so any earlier text is cleared rather than kept.
		mEvent_approve_handlemsg.setText(mEventApprove.getApproveContent() != null ? mEventApprove.getApproveContent() : "");
	}

	/**
	 * 填充通用模块数据.<br>
	 * 
	 * @param view 包含item_name的布局View
	 * @param name 要展示的名称
	 */
	private void setViewNameConfig(View view, String name) {
		TextView tv_item_name = (TextView) view.findViewById(R.id.item_name);
		if (!StringUtils.isEmpty(name)) {
			tv_item_name.setText(name);
		}
	}

	/**
	 * 填充通用模块数据.<br>
	 * 
	 * @param view 包含item_unit的布局View
	 * @param name 要展示的单位
	 */
	private void setUnitConfig(View view, String name) {
		TextView tv_item_unit = (TextView) view.findViewById(R.id.item_unit);
		tv_item_unit.setVisibility(View.VISIBLE);
		if (!StringUtils.isEmpty(name)) {
			tv_item_unit.setText(name);
		}
	}

	/**
	 * 填充通用 模块数据：.<br>
	 * 
	 * @param view 包含item_content的布局View
	 * @param content 要填充的值
	 */
	private void setTextContent(View view, String content) {
		TextView tv_item_content = (TextView) view.findViewById(R.id.item_content);
		// Empty or null content leaves whatever text the layout already holds.
		if (!StringUtils.isEmpty(content)) {
			tv_item_content.setText(content);
		}
	}

	/** 通过事件流转ID请求附件列表数据 */
	public void getEventFormAttrLs() {
		// Runs off the main thread because EventBLL makes the request here; no view is touched on
		// this thread.
		new Thread() {
			public void run() {
				try {
					Message msg = Message.obtain();
					List<EventFormAttachmentVo> eventFormProListVo = new ArrayList<EventFormAttachmentVo>();
					HttpBasicVo httpBasicVo = EventBLL.getAsiAppAttachments(mEventApprove.getId());
					// A non-success code sends nothing, so the list stays as it was; an
					// AppException is only printed.
					if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
						// Dates in the reply are parsed with the pattern "yyyy-MM-dd HH:mm:ss".
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						eventFormProListVo = gson.fromJson(httpBasicVo.getData(), new TypeToken<List<EventFormAttachmentVo>>() {
						}.getType());
						msg.obj = eventFormProListVo;
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	/** 设置附件列表的适配器 */
	public void setEventAttrLs() {
		// An empty or null list changes nothing, so the ListView keeps no adapter.
		if (mBeforeAttrLs != null && mBeforeAttrLs.size() > 0) {
			// A later result only notifies the existing adapter and does not measure the height
			// again.
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter = new EventDetailArrtListViewAdapter(mContext, mBeforeAttrLs);
				mEvent_approve_attr.setAdapter(mAdapter);
				Utility utility=new Utility();
				// Fixes the ListView height so that every row shows at once. The height is
				// computed only here, right after the adapter is attached.
				utility.setListViewHeightBasedOnChildren(mEvent_approve_attr);
			}
		}
	}

	private class Utility {
		/**
		 * Measures each adapter row and adds the dividers between them. For example, three rows of
		 * 60 px with a 2 px divider give 180 + 2 × 2 = 184 px. Returns without change when the
		 * list has no adapter.
		 */
		public void setListViewHeightBasedOnChildren(ListView listView) {
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter == null) {
				return;
			}

			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) passes UNSPECIFIED specs for width and height, so each row reports
				// its natural size.
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// There is one fewer divider than rows. setEventAttrLs calls this only when the list
			// has at least one item.
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

}
