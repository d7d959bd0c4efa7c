package com.mellerex.sqwghapp.ui.fragment.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventDetailArrtListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.dao.SysGridDao;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.ext.ExtTagGroupVo;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.event.EventNewDetailInfoActivity;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.EventAdressSelectActivity;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.EventExtView;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.Utility;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件详情的“基本信息”页：事件表单、附件、扩展信息和关联的单位/人口/部件。
 * 编辑时宿主把这些数据（JSON）交给 EventCollectActivity。
 */
public class EventInfoNewFrag extends Fragment implements View.OnClickListener {

	private static final String ARG_PARAM_EVENT_ID = "EventId";
	private static final String ARG_PARAM_USER_ID = "UserId";
	private static final String ARG_PARAM_ORG_ID = "orgId";
	private static final String ARG_PARAM_TYPE = "type";

	public EventFormVo mEventEntity;

	private Context mContext;
	private View mView;
	private String mEventId;
	private String mType;
	private View mEvent_title;
	private View mEvent_type;
	private View mEvent_grid;
	private View mEvent_grade;
	private View mEvent_eventtime;
	private View mEvent_infoSource;
	private View mEvent_emergencylevel;
	private View mEvent_peoplenumber;
	private View mEvent_linkman;
	private View mEvent_connectPhone;
	private View mEvent_address;
	private View mEvent_content;
	private ListView mEvent_before_attr;
	private ListView mEvent_after_attr;
	private EventExtView mExtView;
	private List<EventFormAttachmentVo> mBeforeAttrLs = new ArrayList<EventFormAttachmentVo>();
	private List<EventFormAttachmentVo> mAfterAttrLs = new ArrayList<EventFormAttachmentVo>();
	private List<ExtTagGroupVo> mExtTagGroupVoList;
	private String mUnitListStr;
	private String mPopListStr;
	private String mCitypartListStr;
	private Map<String, Object> mEventMap;	// eventForm, nextFlowRoute, taskDefinitionKey… for the host's handling bar

	public static EventInfoNewFrag newInstance(String eventId, String userId, String orgId) {
		return newInstance(eventId, userId, orgId, "");
	}

	public static EventInfoNewFrag newInstance(String eventId, String userId, String orgId, String type) {
		EventInfoNewFrag fragment = new EventInfoNewFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_EVENT_ID, eventId);
		args.putString(ARG_PARAM_USER_ID, userId);
		args.putString(ARG_PARAM_ORG_ID, orgId);
		args.putString(ARG_PARAM_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	public String getBeforeEventAtta() {
		return mBeforeAttrLs.size() > 0 ? GSONUtils.objToJson(mBeforeAttrLs) : null;
	}

	public String getAfterEventAtta() {
		return mAfterAttrLs.size() > 0 ? GSONUtils.objToJson(mAfterAttrLs) : null;
	}

	public String getUnitListStr() {
		return mUnitListStr;
	}

	public String getPopListStr() {
		return mPopListStr;
	}

	public String getCitypartListStr() {
		return mCitypartListStr;
	}

	public String getExtInfoStr() {
		return mExtTagGroupVoList == null ? null : GSONUtils.objToJson(mExtTagGroupVoList);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEventEntity = new EventFormVo();
		mContext = getActivity();
		if (getArguments() != null) {
			mEventId = getArguments().getString(ARG_PARAM_EVENT_ID);
			mType = getArguments().getString(ARG_PARAM_TYPE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_event_detail_info, container, false);
		initView();
		loadEventInfo();
		return mView;
	}

	private void initView() {
		ClickToRetractView baseTitle = (ClickToRetractView) mView.findViewById(R.id.frag_event_detail_info_base_title);
		ClickToRetractView moreTitle = (ClickToRetractView) mView.findViewById(R.id.frag_event_detail_info_more_title);
		baseTitle.setTitle("基础信息");
		baseTitle.setViewGroup((ViewGroup) mView.findViewById(R.id.frag_event_detail_info_base_content));
		moreTitle.setTitle("更多信息");
		moreTitle.setViewGroup((ViewGroup) mView.findViewById(R.id.frag_event_detail_info_more_content));
		mExtView = (EventExtView) mView.findViewById(R.id.frag_event_detail_info_ext);
		mExtView.setVisibility(View.GONE);
		boolean wt = CheckUtils.checkIsWtMenu(mType);
		mEvent_title = initRow(R.id.event_detail_title, wt ? "问题标题" : "事件标题");
		mEvent_type = initRow(R.id.event_detail_type, "入格事项");
		mEvent_grid = initRow(R.id.event_detail_grid, "所属网格");
		mEvent_grade = initRow(R.id.event_detail_grade, "影响范围");
		mEvent_eventtime = initRow(R.id.event_detail_eventtime, "事发时间");
		mEvent_infoSource = initRow(R.id.event_detail_infosource, "信息来源");
		mEvent_emergencylevel = initRow(R.id.event_detail_emergencylevel, "紧急程度");
		mEvent_peoplenumber = initRow(R.id.event_detail_peoplenumber, "涉及人数");
		mEvent_linkman = initRow(R.id.event_detail_linkman, "联系人员");
		mEvent_connectPhone = initRow(R.id.event_detail_connectPhone, "联系电话");
		mEvent_address = initRow(R.id.event_detail_address, "事发地址");
		mEvent_content = initRow(R.id.event_detail_content, wt ? "问题描述" : "事件描述");
		((TextView) mEvent_content.findViewById(R.id.item_content)).setSingleLine(false);
		mEvent_address.setOnClickListener(this);
		mEvent_before_attr = (ListView) mView.findViewById(R.id.event_detail_before_attr_lv);
		mEvent_after_attr = (ListView) mView.findViewById(R.id.event_detail_after_attr_lv);
	}

	private View initRow(int id, String name) {
		View view = mView.findViewById(id);
		((TextView) view.findViewById(R.id.item_name)).setText(name);
		return view;
	}

	private void setTextContent(View view, String content) {
		if (!StringUtils.isEmpty(content)) {
			((TextView) view.findViewById(R.id.item_content)).setText(content);
		}
	}

	private void setParamContent(View view, String type, String code) {
		if (code != null) {
			SelectionItem item = SysParamDao.getInstance().getParamByCode(type, code);
			if (item != null) {
				setTextContent(view, item.getName());
			}
		}
	}

	/** 依次读取事件表单、附件、扩展信息和关联对象 */
	private void loadEventInfo() {
		new ProgressLoading(mContext, "正在加载事件信息", true) {
			EventFormVo form;
			List<EventFormAttachmentVo> attrs;

			@Override
			protected void working() {
				try {
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					HttpBasicVo vo = EventBLL.getEventFormByID(mEventId);
					if (vo.getResponseCode() != HttpBasicVo.SUCCESS) {
						setMessage(vo.getResponseDesc());
						sendMessage(false);
						return;
					}
					form = gson.fromJson(vo.getData(), new TypeToken<EventFormVo>() {
					}.getType());
					vo = EventBLL.getByID(mEventId, getArguments().getString(ARG_PARAM_USER_ID), getArguments().getString(ARG_PARAM_ORG_ID),
							((AppContext) mContext.getApplicationContext()).getRoleId());
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						mEventMap = gson.fromJson(vo.getData(), new TypeToken<Map<String, Object>>() {
						}.getType());
					}
					vo = EventBLL.getAttachments(mEventId);
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						attrs = gson.fromJson(vo.getData(), new TypeToken<List<EventFormAttachmentVo>>() {
						}.getType());
					}
					if (form != null && !StringUtils.isEmpty(form.getEventExtId())) {
						vo = EventBLL.getTagObjectMap(form.getItemId(), form.getEventExtId(), mEventId);
						if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
							mExtTagGroupVoList = gson.fromJson(vo.getData(), new TypeToken<List<ExtTagGroupVo>>() {
							}.getType());
						}
					}
					if (form != null && !StringUtils.isEmpty(form.getReferId())) {
						loadRefers(form.getReferId());
					}
					sendMessage(true);
				} catch (AppException e) {
					setMessage("app异常或网络异常!");
					sendMessage(false);
				}
			}

			@Override
			protected void workSucessed() {
				if (form != null) {
					mEventEntity = form;
					setEventEntityData();
				}
				if (attrs != null) {
					for (EventFormAttachmentVo item : attrs) {
						if ("eventAfterImg".equals(item.getAttachment_type()) || "事件处理后图片".equals(item.getAttachment_type())) {
							mAfterAttrLs.add(item);
						} else {
							mBeforeAttrLs.add(item);
						}
					}
					setAttrList(mEvent_before_attr, mBeforeAttrLs);
					setAttrList(mEvent_after_attr, mAfterAttrLs);
				}
				if (mEventMap != null && getActivity() instanceof EventNewDetailInfoActivity) {
					((EventNewDetailInfoActivity) getActivity()).setEventHandleWayByMap(mEventMap);
				}
				if (mExtTagGroupVoList != null && mExtTagGroupVoList.size() > 0) {
					mExtView.setVisibility(View.VISIBLE);
					mExtView.addExtView(mExtTagGroupVoList, false);
				}
			}
		}.show();
	}

	/** referId 形如 unit@id,population@id,citypart@id */
	private void loadRefers(String referId) throws AppException {
		String unitIds = "", popIds = "", citypartIds = "";
		for (String refer : referId.split(",")) {
			String[] pair = refer.split("@");
			if (pair.length != 2) {
				continue;
			}
			if ("unit".equals(pair[0])) {
				unitIds += "'" + pair[1] + "',";
			} else if ("population".equals(pair[0])) {
				popIds += "'" + pair[1] + "',";
			} else if ("citypart".equals(pair[0])) {
				citypartIds += "'" + pair[1] + "',";
			}
		}
		mUnitListStr = queryRefer("unitId", unitIds, "qryUnitByPage");
		mPopListStr = queryRefer("populationId", popIds, "qryPopulationByPage");
		mCitypartListStr = queryRefer("citypartId", citypartIds, "qryCitypartByPage");
	}

	private String queryRefer(String key, String ids, String code) throws AppException {
		if (StringUtils.isEmpty(ids)) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put(key, ids.substring(0, ids.length() - 1));
		HttpPageVo vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(params), code);
		return vo.getResponseCode() == HttpBasicVo.SUCCESS ? vo.getData() : null;
	}

	private void setAttrList(ListView listView, List<EventFormAttachmentVo> list) {
		if (list.size() > 0) {
			listView.setAdapter(new EventDetailArrtListViewAdapter(mContext, list));
			new Utility().setListViewHeightBasedOnChildren(listView);
		}
	}

	public void setEventEntityData() {
		setTextContent(mEvent_title, mEventEntity.getTitle());
		if (mEventEntity.getEntryItem() != null) {
			setTextContent(mEvent_type, mEventEntity.getEntryItem().getApplicationName());
		} else {
			setTextContent(mEvent_type, mEventEntity.getEntryItemName());
		}
		if (!StringUtils.isEmpty(mEventEntity.getGridCode())) {
			SysGrid grid = SysGridDao.getInstance().getGridByCODE(mEventEntity.getGridCode());
			setTextContent(mEvent_grid, grid != null ? grid.getName() : mEventEntity.getGridName());
		}
		setParamContent(mEvent_grade, "influence", mEventEntity.getGrade());
		if (mEventEntity.getEventTime() != null) {
			setTextContent(mEvent_eventtime, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(mEventEntity.getEventTime()));
		}
		setParamContent(mEvent_infoSource, "informationSource", mEventEntity.getInfoSource());
		setParamContent(mEvent_emergencylevel, "emergencyLevel", mEventEntity.getEmergencyLevel());
		setParamContent(mEvent_peoplenumber, "peopleNumber", mEventEntity.getPeopleNumber());
		setTextContent(mEvent_linkman, mEventEntity.getLinkman());
		setTextContent(mEvent_connectPhone, mEventEntity.getContactTel());
		setTextContent(mEvent_address, mEventEntity.getAddress());
		setTextContent(mEvent_content, mEventEntity.getEventContent());
	}

	@Override
	public void onClick(View v) {
		if (v == mEvent_address) {
			if (StringUtils.isEmpty(mEventEntity.getAddress())) {
				ToastUtils.showToast(mContext, "此事件并没有标明事发地址");
				return;
			}
			Intent intent = new Intent(mContext, EventAdressSelectActivity.class);
			intent.putExtra("loactionOrGeo", "geo");
			intent.putExtra("event_address_x", mEventEntity.getEventX() == null ? 0 : mEventEntity.getEventX());
			intent.putExtra("event_address_y", mEventEntity.getEventY() == null ? 0 : mEventEntity.getEventY());
			intent.putExtra("event_address", mEventEntity.getAddress());
			mContext.startActivity(intent);
		}
	}
}
