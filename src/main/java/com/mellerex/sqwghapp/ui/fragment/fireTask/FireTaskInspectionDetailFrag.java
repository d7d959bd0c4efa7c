/*
 * Shows a single fire-inspection record in three parts: the inspected unit's details, a
 * collapsible list of safety check items marked pass or fail, and the record's attachments.
 * onCreateView starts three loads: unit info, check items, and attachments through MyTask. When
 * the check-item load succeeds, it starts the record-detail load, because the detail's unqualified
 * list holds indexes into the item list. The load callbacks write into fields and views that
 * initView sets up, so initView has to run first.
 */
package com.mellerex.sqwghapp.ui.fragment.fireTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventDetailArrtListViewAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.FireTaskBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.Task.FireTaskSafeItemVo;
import com.mellerex.sqwghapp.entity.Task.TaskRecordDetailVo;
import com.mellerex.sqwghapp.entity.fireUnit.FireTaskUnitInfoVo;
import com.mellerex.sqwghapp.entity.vo.EventFormAttachmentVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.widget.ClickToRetractView;
import com.mellerex.sqwghapp.ui.widget.FireTaskRecordItem;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.mellerex.uiwidget.utils.UtilityEx;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该类用于初始化单位信息、不合格项依赖项的检查项以及回退详情和附件信息
 * 
 */
public class FireTaskInspectionDetailFrag extends BaseUIFragmentForV4 {

	/**
	 * 可展开的Indicator，包含不合格项
	 */
	private ClickToRetractView title_Trouble;
	/**
	 * Container that gets one FireTaskRecordItem row per check item; title_Trouble is given this
	 * group so it can collapse and expand it.
	 */
	private ViewGroup ll_trouble;
	/**
	 * 单位信息
	 */
	private TextView mFireTask_name;
	private TextView mFireTask_type;
	private TextView mFireTask_leader;
	private TextView mFireTask_address;
	private TextView mFireTask_tel;
	private TextView mFireTask_time;

	private View mFireTask_place;// 巡查地点
	private View mFireTask_etPerson;// 单位陪同人
	private TextView mTextView_place;// 巡查地点
	private TextView mTextView_etPerson;// 单位陪同人
	private View mFireTask_xcdepId;// 巡查部门
	private TextView mTextView_xcdepId;// 巡查部门

	/**
	 * 回退详情错误原因，附件信息
	 */
	private TaskRecordDetailVo mFireTaskVo;
	/**
	 * Created in the constructor and appended to by setAttrLs. The adapter is built from this list
	 * the first time it is non-empty.
	 */
	private List<EventFormAttachmentVo> mAttrLs;

	private Context mContext;
	private FireTaskUnitInfoVo mBaseTextFireXCVo;
	/**
	 * Rows are added in getFireXCDetail's success handler, in the same order they are added to
	 * ll_trouble; nothing here clears them.
	 */
	private List<FireTaskRecordItem> mFireSafeRecordList;// 消防安全状况
	private View mView;
	private EventDetailArrtListViewAdapter mAttaAdapter;
	private ListView mInspectionDetailAtta;
	private List<SelectionItem> mDeptList;
	private SelectionItem mSelectionItem;
	private final int STATE_ADD = 1;
	private final int STATE_EDIT = 2;
	private int mState;
	private double address_x = 0;// 地址坐标
	private double address_y = 0;// 地址坐标
	/**
	 * Replaced in getFireSafeItem. Its positions are the indexes that the record's unqualified
	 * list refers to.
	 */
	private List<FireTaskSafeItemVo> mFireSafeItemList;
	private String inspectionId;
	private ProgressDialog mProgressDialog;
	/**
	 * 用于查询该检查记录的消防安全检查项
	 */
	private String mUnitId;

	/**
	 * 用于查询单位信息
	 */
	private String mUnit_id;

	/**
	 * 传入查询到的检查信息id
	 * 
	 * @param id
	 *            用于查询回退信息，以及附件信息
	 * @return
	 */
	public static FireTaskInspectionDetailFrag newInstance(String id, String unitId, String unit_id) {
		// The three ids go into the arguments Bundle so onCreate can read them back, including
		// when the system recreates the fragment. The keys must match those read in onCreate.
		Bundle args = new Bundle();
		FireTaskInspectionDetailFrag inspectionDetailFrag = new FireTaskInspectionDetailFrag();
		args.putString("inspectionId", id);
		args.putString("unitId", unitId);
		args.putString("unit_id", unit_id);
		inspectionDetailFrag.setArguments(args);
		return inspectionDetailFrag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// getArguments() is non-null only when arguments were set, as newInstance does, so this
		// line expects the fragment to be built through newInstance.
		inspectionId = getArguments().getString("inspectionId");// 查询某一检查记录的信息
		mUnitId = getArguments().getString("unitId");// 查询该检查记录的消防安全方面的项目
		mUnit_id = getArguments().getString("unit_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_fire_inspection_detail, container,
				false);
		initView();
		getFireUnit();
		getFireSafeItem(); // 先获取各个检查项再获取检查信息
		// The attachment query is keyed by inspectionId and does not wait for either of the other
		// two loads.
		new MyTask().execute(inspectionId);

		return mView;
	}

	/**
	 * Fetches the attachment map for one inspection id off the main thread and then shows it
	 * through setAttrLs.
	 */
	public class MyTask extends AsyncTask<String, Void, Void> {
		private HttpBasicVo vo;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate and not cancelable, so the user stays blocked until onPostExecute
			// dismisses it.
			mProgressDialog = ProgressDialog.show(getActivity(), "正在获取附件", "请稍等...",
					true, false);
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				Map<String, String> map = new HashMap<>();
				// The request body is the JSON object {"id": <inspection id>}, sent as the
				// "qryFireAttaById" query.
				map.put("id", params[0]);
				vo = EvaluateBll.queryAtta(GSONUtils.objToJson(map), "qryFireAttaById");
			} catch (AppException e) {
				e.printStackTrace();
				mProgressDialog.dismiss();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mProgressDialog.dismiss();
			// vo stays null when queryAtta threw, and non-success codes are also skipped, so a
			// failed attachment load shows nothing and gives no message.
			if (vo != null) {
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					// The data is expected to be a JSON object that maps attachment id to
					// attachment URL.
					Map<String, String> map = GSONUtils.fromJson(vo.getData(),
							new TypeToken<Map<String, String>>() {
							}.getType());
					setAttrLs(map);
				}
			}
		}
	}

	private void initView() {

		/**
		 * 初始化不合格项的容器和指示器
		 */
		ll_trouble = (ViewGroup) mView.findViewById(R.id.ll_firetask_trouble);
		title_Trouble = (ClickToRetractView) mView
				.findViewById(R.id.title_firetask_trouble);
		title_Trouble.setTitle("消防安全状况");
		title_Trouble.setViewGroup(ll_trouble);

		/**
		 * 单位相关信息
		 */
		mFireTask_name = (TextView) mView.findViewById(R.id.frag_firetask_name);
		mFireTask_type = (TextView) mView.findViewById(R.id.frag_firetask_type);
		mFireTask_tel = (TextView) mView.findViewById(R.id.frag_firetask_tel);
		mFireTask_address = (TextView) mView
				.findViewById(R.id.frag_firetask_address);
		mFireTask_leader = (TextView) mView
				.findViewById(R.id.frag_firetask_leader);
		mFireTask_time = (TextView) mView.findViewById(R.id.frag_firetask_time);

		/**
		 * 巡查地点，单位陪同人，巡查部门初始化
		 */
		mFireTask_place = mView.findViewById(R.id.frag_firetask_place);
		mFireTask_etPerson = mView.findViewById(R.id.frag_firetask_etPerson);
		mFireTask_xcdepId = mView.findViewById(R.id.frag_firetask_xcdepId);
		// The department row is hidden, yet setNameConfig still gives it a label.
		mFireTask_xcdepId.setVisibility(View.GONE);

		/**
		 * 附件列表
		 */
		mInspectionDetailAtta = (ListView) mView
				.findViewById(R.id.inspection_detail_attr_lv);

		mDeptList = new ArrayList<SelectionItem>();
		initEditText();
		setNameConfig();
	}

	/**
	 * 各个文本的名称定义
	 */
	private void setNameConfig() {
		UIHelper.setViewNameConfig(mFireTask_place, "巡查地点");
		UIHelper.setViewNameConfig(mFireTask_etPerson, "单位陪同人");
		UIHelper.setViewNameConfig(mFireTask_xcdepId, "选择部门");
		UIHelper.setViewSignInvisible(mFireTask_place);

	}

	/**
	 * 获取各个条目中的内容文本
	 */
	private void initEditText() {
		// Each row view holds an item_content TextView. These are the fields that the
		// record-detail load fills in.
		mTextView_place = (TextView) mFireTask_place
				.findViewById(R.id.item_content);

		// Multi-line so a long inspection address is not cut to one line.
		mTextView_place.setSingleLine(false);
		mTextView_etPerson = (TextView) mFireTask_etPerson
				.findViewById(R.id.item_content);
		mTextView_xcdepId = (TextView) mFireTask_xcdepId
				.findViewById(R.id.item_content);
	}

	/**
	 * 显示附件信息
	 * 
	 * @param map
	 *            附件id到附件地址的映射
	 */
	public void setAttrLs(Map<String, String> map) {
		if (map != null && map.size() > 0) {
			for (String s : map.keySet()) {
				EventFormAttachmentVo eventForm = new EventFormAttachmentVo();
				eventForm.setId(s);
				eventForm.setUrl(map.get(s));
				// The file name is the text after the last '/'; for example "files/2/photo1.png"
				// gives "photo1.png". With no '/', lastIndexOf returns -1 and the whole string is
				// kept.
				eventForm.setFile_name(map.get(s).substring(
						map.get(s).lastIndexOf("/") + 1, map.get(s).length()));
				// Every attachment is typed "png", whatever its URL extension.
				eventForm.setFile_type("png");
				mAttrLs.add(eventForm);
			}
		}

		// The first non-empty call creates the adapter and sets the ListView height from its
		// children. Later calls only notify the adapter, so the height is not measured again.
		if (mAttrLs != null && mAttrLs.size() > 0) {
			if (mAttaAdapter != null) {
				mAttaAdapter.notifyDataSetChanged();
			} else {
				mAttaAdapter = new EventDetailArrtListViewAdapter(mContext, mAttrLs);
				mInspectionDetailAtta.setAdapter(mAttaAdapter);
				UtilityEx.setListViewHeightBasedOnChildren(mInspectionDetailAtta);
			}

		}
	}

	/**
	 * The lists are created here so setAttrLs and getFireXCDetail can append to them without null
	 * checks. Android also needs a public no-argument constructor to recreate fragments.
	 */
	public FireTaskInspectionDetailFrag() {
		super();
		address_x = 0;
		address_y = 0;
		mFireSafeRecordList = new ArrayList<FireTaskRecordItem>();
		mAttrLs = new ArrayList<EventFormAttachmentVo>();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * 根据传来的id获取检查记录的详情，包括不合格项
	 */
	private void getFireXCDetail() {
		new ProgressLoading(mContext, true) {

			@Override
			protected void working() {
				super.working();
				try {
					AppContext appContext = (AppContext) mContext
							.getApplicationContext();
					appContext.getProperty("fireTaskServer");
					HttpBasicVo vo = FireTaskBLL.queryInspectionDetail(inspectionId);
					// A non-success code, an empty map, a missing "jsonStr" entry or an empty list
					// all report failure, and workFailued then shows the toast.
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Map<String, List<TaskRecordDetailVo>> map = GSONUtils
								.fromJson(
										vo.getData(),
										new TypeToken<Map<String, List<TaskRecordDetailVo>>>() {
										}.getType());
						if (null != map && map.size() > 0) {
							List<TaskRecordDetailVo> ls = map.get("jsonStr");
							if (null != ls && ls.size() > 0) {
								// 数据获取成功
								mFireTaskVo = ls.get(0);
								sendMessage(true);
							} else {
								sendMessage(false);
								return;
							}
						} else {
							sendMessage(false);
							return;
						}
					} else {
						sendMessage(false);
						return;
					}
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
				} catch (IOException e) {
					e.printStackTrace();
					sendMessage(false);
				}
			}

			@Override
			protected void workFailued() {
				ToastUtils.showToast(mContext, "数据加载失败");
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				// The pattern reads only the leading year-month-day part, so a value with a
				// trailing time is cut down to the date. An unparseable value leaves the time
				// field unchanged.
				if (!StringUtils.isEmpty(mFireTaskVo.getInspection_time())) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					try {
						Date date = sdf.parse(mFireTaskVo.getInspection_time());

						if (date != null) {
							String today = sdf.format(date);
							mFireTask_time.setText(today);
						}

					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				mTextView_place.setText(mFireTaskVo.getInspection_address());
				mTextView_etPerson.setText(mFireTaskVo.getResponsible_person());

				// unqualified_list is a comma-separated list of zero-based indexes into
				// mFireSafeItemList, compared as strings. With "0,2" and four items, items 0 and 2
				// get decision "0" and items 1 and 3 get "1". A token such as " 2" with a space
				// would not match.
				String record = mFireTaskVo.getUnqualified_list(); // 显示不通过项的下标
				String[] split = null;
				if (!StringUtils.isEmpty(record)) {
					split = record.split(",");
				}
				// Each item gets exactly one row, in item-list order, whichever branch runs. The
				// item list is already loaded because this method is only called from
				// getFireSafeItem's success handler.
				for (int i = 0; i < mFireSafeItemList.size(); i++) {
					FireTaskSafeItemVo safeItemVo = mFireSafeItemList.get(i);
					if (split != null && split.length > 0) {
						// True once index i has been found in the unqualified list, meaning this
						// item failed.
						boolean isQualified = false;// 是否在不合格项中
						for (int j = 0; j < split.length; j++) {
							if (split[j].equals(i + "")) {
								safeItemVo.setDecision_result("0");
								FireTaskRecordItem item = new FireTaskRecordItem(mContext,
										safeItemVo, true);
								mFireSafeRecordList.add(item);
								ll_trouble.addView(item);
								isQualified = true;
								break;
							}

						}
						if (isQualified == false) {
							safeItemVo.setDecision_result("1");
							FireTaskRecordItem item = new FireTaskRecordItem(mContext,
									safeItemVo, true);
							mFireSafeRecordList.add(item);
							ll_trouble.addView(item);
						}
					} else {
						safeItemVo.setDecision_result("1");
						FireTaskRecordItem item = new FireTaskRecordItem(mContext,
								safeItemVo, true);
						mFireSafeRecordList.add(item);
						ll_trouble.addView(item);
					}

				}
			}

		}.show();
	}

	/**
	 * 获取当前信息的信息，用于显示单位信息
	 */
	private void getFireUnit() {
		new ProgressLoading(mContext, true) {

			@Override
			protected void working() {
				super.working();

				try {
					Map<String, String> map = new HashMap<>();
					map.put("unit_id", mUnit_id);
					HttpBasicVo vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), "qryFireUnitById" );
					Log.d("activityFragment0", vo.getData());
					List<FireTaskUnitInfoVo> fireXCVos = GSONUtils.fromJson(
							vo.getData(),
							new TypeToken<List<FireTaskUnitInfoVo>>() {
							}.getType());
					if (null != fireXCVos && fireXCVos.size() > 0) {
						// 数据获取成功
						mBaseTextFireXCVo = fireXCVos.get(0);
						sendMessage(true);
					} else {
						sendMessage(false);
					}

				} catch (AppException e) {
					sendMessage(false);
					e.printStackTrace();
				} catch (Exception e) {
					sendMessage(false);
					e.printStackTrace();
				}
			}

			@Override
			protected void workFailued() {
				ToastUtils.showToast(mContext, "数据加载失败");
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				/**
				 * 获取单位相关信息
				 */
				mFireTask_name.setText(mBaseTextFireXCVo.getName());
				String unit_type = mBaseTextFireXCVo.getUnit_type();
				SysParamDao sysParamDao = SysParamDao.getInstance();
				// The stored unit_type code is turned into a display name from the
				// "fire_unit_type" parameters. An unknown code leaves the field empty.
				SelectionItem sysParamVo = sysParamDao.getParamByCode("fire_unit_type",
						unit_type);
				if (sysParamVo != null) {
					mFireTask_type.setText(sysParamVo.getName());
				} else {
					mFireTask_type.setText("");
				}
				mFireTask_leader.setText(mBaseTextFireXCVo.getResponsible_person());
				mFireTask_address.setText(mBaseTextFireXCVo.getAddress());
				mFireTask_tel.setText(mBaseTextFireXCVo.getManager_tel());
			}
		}.show();
	}

	/**
	 * 获取巡查项的信息，用于不合格项，检查项的设置
	 */
	private void getFireSafeItem() {
		new ProgressLoading(mContext, true) {

			@Override
			protected void working() {
				super.working();
				try {
					Message.obtain();
					Map<String, String> map = new HashMap<>();
					// The list is reset to empty before the request. A non-zero response code
					// therefore leaves an empty list and reports a failure.
					mFireSafeItemList = new ArrayList<FireTaskSafeItemVo>();
					map.put("id", mUnitId);// mUnitId用于获取该检查记录的检查项
					HttpBasicVo vo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map),
							"fireParameterQry");
					if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
						// A separate Gson is used here instead of GSONUtils, so date fields in the
						// items are read with the "yyyy-MM-dd HH:mm:ss" pattern.
						GsonBuilder builder = new GsonBuilder();
						Gson gson = builder.setDateFormat("yyyy-MM-dd HH:mm:ss")
								.create();
						mFireSafeItemList = gson.fromJson(
								vo.getData(),
								new TypeToken<List<FireTaskSafeItemVo>>() {
								}.getType());
						sendMessage(true);
					}else{
						sendMessage(false);
					}

				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(false);
				}
			}

			@Override
			protected void workFailued() {
				ToastUtils.showToast(mContext, "数据加载失败");
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				// The record detail is fetched only after the items arrive. If this load fails,
				// the detail is never requested and the safety-status section stays empty.
				getFireXCDetail();
			}
		}.show();

	}

}
