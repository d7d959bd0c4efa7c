package com.mellerex.sqwghapp.ui.fragment.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventDetailArrtListViewAdapter;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.EventApproveContent;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.utils.Utility;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Fragment：事件审批详情（处理流程中的一条记录）
 */
public class EventApproveDetailFrag extends BaseUIFragment {

	public static final String ARG_PARAM_APPROVE = "approve";

	private Context mContext;
	private View mView;
	private View mEvent_approve_org;
	private View mEvent_approve_handleman;
	private View mEvent_approve_handle;
	private TextView mEvent_approve_handlemsg;
	private ListView mEvent_approve_attr;
	private List<EventFormAttachmentVo> mAttrLs;
	private EventApproveContent mEventApprove;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj instanceof List) {
				mAttrLs = (List<EventFormAttachmentVo>) msg.obj;
				if (mAttrLs.size() > 0) {
					mEvent_approve_attr.setAdapter(new EventDetailArrtListViewAdapter(mContext, mAttrLs));
					new Utility().setListViewHeightBasedOnChildren(mEvent_approve_attr);
				}
			}
		}
	};

	public static EventApproveDetailFrag newInstance(EventApproveContent approveContent) {
		EventApproveDetailFrag fragment = new EventApproveDetailFrag();
		Bundle args = new Bundle();
		args.putParcelable(ARG_PARAM_APPROVE, approveContent);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if (getArguments() != null) {
			mEventApprove = getArguments().getParcelable(ARG_PARAM_APPROVE);
		}
		if (mEventApprove == null) {
			mEventApprove = new EventApproveContent();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_event_approve_detail, container, false);
		mEvent_approve_org = mView.findViewById(R.id.event_approve_org);
		mEvent_approve_handleman = mView.findViewById(R.id.event_approve_handleman);
		mEvent_approve_handle = mView.findViewById(R.id.event_approve_handle);
		mEvent_approve_attr = (ListView) mView.findViewById(R.id.event_app_attr_lv);
		mEvent_approve_handlemsg = (TextView) mView.findViewById(R.id.event_approve_handlemsg_tv);
		((TextView) mView.findViewById(R.id.event_approve_handlemsg)).setText("处理意见");
		setText(mEvent_approve_org, "处理部门", mEventApprove.getAppOrgName());
		setText(mEvent_approve_handleman, "办理人", mEventApprove.getAppUserName());
		SelectionItem si = SysParamDao.getInstance().getParamByCode("process_status",
				StringUtils.isEmpty(mEventApprove.getHandleName()) ? "" : mEventApprove.getHandleName());
		setText(mEvent_approve_handle, "操作", si == null ? mEventApprove.getHandleName() : si.getName());
		mEvent_approve_handlemsg.setText(mEventApprove.getApproveContent() != null ? mEventApprove.getApproveContent() : "");
		if (mEventApprove.isHasAtta()) {
			getEventApproveAttrLs();
		}
		return mView;
	}

	private void setText(View view, String name, String content) {
		((TextView) view.findViewById(R.id.item_name)).setText(name);
		if (!StringUtils.isEmpty(content)) {
			((TextView) view.findViewById(R.id.item_content)).setText(content);
		}
	}

	/** 通过审批记录ID请求附件列表 */
	private void getEventApproveAttrLs() {
		new Thread() {
			public void run() {
				try {
					HttpBasicVo vo = EventBLL.getAppAttachments(mEventApprove.getId());
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						Message msg = Message.obtain();
						msg.obj = gson.fromJson(vo.getData(), new TypeToken<List<EventFormAttachmentVo>>() {
						}.getType());
						handler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
