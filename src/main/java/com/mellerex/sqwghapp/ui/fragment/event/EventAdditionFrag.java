package com.mellerex.sqwghapp.ui.fragment.event;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventAdditionalArrtListViewAdapter;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.entity.vo.AdditionalAttachmentVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.Utility;
import com.mellerex.uiwidget.ui.BaseUIFragment;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * Fragment：事件补充（加单）。先读出已有的补充信息和附件，再提交新的补充内容。
 */
public class EventAdditionFrag extends BaseUIFragment {

	private static final String ARG_PARAM_EVENT_ID = "eventId";
	private static final String ARG_PARAM_EVENT_STATUS = "eventStatus";
	private Context mContext;
	private String mEventId;
	private String mEventStatus;
	private TextView mHistory;
	private ListView mAttrLv;
	private EditText mContent;

	public static EventAdditionFrag newInstance(String eventId, String eventStatus) {
		EventAdditionFrag fragment = new EventAdditionFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_EVENT_ID, eventId);
		args.putString(ARG_PARAM_EVENT_STATUS, eventStatus);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if (getArguments() != null) {
			mEventId = getArguments().getString(ARG_PARAM_EVENT_ID);
			mEventStatus = getArguments().getString(ARG_PARAM_EVENT_STATUS);
		}
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_event_addition, container, false);
		mHistory = (TextView) view.findViewById(R.id.event_addition_history);
		mAttrLv = (ListView) view.findViewById(R.id.event_addition_attr_lv);
		mContent = (EditText) view.findViewById(R.id.event_addition_content);
		qryEventAdditional();
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_event_collect_frag, menu);
		menu.findItem(R.id.menu_event_collect_save).setVisible(false);
		menu.findItem(R.id.menu_event_collect_finish).setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_event_collect_submit) {
			if (StringUtils.isEmpty(mContent.getText().toString().trim())) {
				mContent.setError("补充信息不能为空");
				mContent.requestFocus();
				return false;
			}
			submitAdditional(mContent.getText().toString().trim());
		}
		return super.onOptionsItemSelected(item);
	}

	/** 查询已有的补充信息：data 为 {addtionalInfo, attachments} */
	private void qryEventAdditional() {
		new ProgressLoading(mContext, true) {
			Map<String, Object> map;

			@Override
			protected void working() {
				try {
					HttpBasicVo vo = EventBLL.qryEventAdditional(mEventId);
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						map = GSONUtils.fromJson(vo.getData(), new TypeToken<Map<String, Object>>() {
						}.getType());
						sendMessage(true);
					} else {
						setMessage(vo.getResponseDesc());
						sendMessage(false);
					}
				} catch (AppException e) {
					setMessage("app异常或网络异常!");
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				if (map == null) {
					return;
				}
				Object info = map.get("addtionalInfo");
				mHistory.setText(info == null ? "" : info.toString());
				Object atta = map.get("attachments");
				if (atta != null) {
					List<AdditionalAttachmentVo> attrs = GSONUtils.fromJson(GSONUtils.objToJson(atta),
							new TypeToken<List<AdditionalAttachmentVo>>() {
							}.getType());
					if (attrs != null && attrs.size() > 0) {
						mAttrLv.setAdapter(new EventAdditionalArrtListViewAdapter(mContext, attrs));
						new Utility().setListViewHeightBasedOnChildren(mAttrLv);
					}
				}
			}
		}.show();
	}

	private void submitAdditional(final String info) {
		new ProgressLoading(mContext, "正在提交...", false) {
			@Override
			protected void working() {
				try {
					AppContext app = (AppContext) mContext.getApplicationContext();
					HttpBasicVo vo = EventBLL.submitAdditional(mEventId, mEventStatus, info, app.getOrgId(),
							app.getLoginInfo().getId());
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						sendMessage(true);
					} else {
						setMessage(vo.getResponseDesc());
						sendMessage(false);
					}
				} catch (AppException e) {
					setMessage("app异常或网络异常!");
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				ToastUtils.showToast(mContext, "提交成功");
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		}.show();
	}
}
