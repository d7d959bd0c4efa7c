/*
 * Shows one fire-safety unit as a list header above a paged list of its inspection records, loads
 * both from one of two back-end services, and lets the user change the unit's category. The app
 * property fireTaskServer picks the service: "2" means the JSON service keyed by unitId and
 * EUserId, while any other value or none means FireTaskBLL.queryInspectionList. Each load runs on
 * a new thread: getQuery fills the shared header object mBaseTextFireXCVo and posts header
 * updates, and mlvQueryHandler merges the returned rows into fireTaskList on the UI thread. The
 * list view's tag carries the load state shared by the scroll listener and the handler: 1 more
 * pages, 2 loading, 3 full, 4 empty.
 */
package com.mellerex.sqwghapp.ui.fragment.fireTask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FireTaskXunChaAdapter;
import com.mellerex.sqwghapp.bll.FireTaskBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysParamDao;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.fireUnit.FireTaskInspectionVoEx;
import com.mellerex.sqwghapp.entity.fireUnit.FireTaskUnitInfoVo;
import com.mellerex.sqwghapp.entity.fireUnit.FireTaskXCVo;
import com.mellerex.sqwghapp.entity.fireUnit.FireUnitType;
import com.mellerex.sqwghapp.entity.fireUnit.FireXunChaVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.activity.fireTask.FireTaskDetailActivity;
import com.mellerex.sqwghapp.ui.activity.fireTask.FireTaskInspectionDetailActivity;
import com.mellerex.sqwghapp.ui.activity.fireTask.FireTaskRegisterActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消防任务详情页，显示单位信息及巡查列表
 *
 */
public class FireTaskDetailFrag extends BaseUIFragmentForV4 {

	/**
	 * This is the same list object the adapter receives in onActivityCreated. The handler clears
	 * and refills it in place, so the adapter shows new rows after notifyDataSetChanged. It holds
	 * FireXunChaVo rows, which are cast back without checks.
	 */
	private List fireTaskList = new ArrayList();
	private PullToRefreshListView mQuerylistview = null;
	private BaseAdapter mBaseAdapter = null;

	private Handler mlvQueryHandler;
	private View mlvQuery_head;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private String curTag = null;
	/**
	 * Last page fetched. loadLvQueryData resets it to 1 for actions 1 and 2, and raises it by one
	 * after each good scroll load.
	 */
	private int mCurrentPageno = 1;// 页数
	/**
	 * Set to the list size plus one after each handled result; for example, 10 rows gives 11.
	 */
	private int mCurrentRecord = 1;// 当前的记录数
	/**
	 * Highest page that scrolling may request; only the first service's branch of getQuery sets
	 * it.
	 */
	private int mtotalPageCount = 0;

	/**
	 * The failure reason passed to the handler as msg.obj when a load fails: a reply description,
	 * a caught exception, or null.
	 */
	private Object mMessage = null;
	private View mlvQuery_footer;

	private int count = 0;

	private Context mContext;

	/**
	 * mUnitId keys the adapter, the second service and the intents' "unitId"; mUnit_Id goes to
	 * queryInspectionList and the intents' "id"; mUnitCode goes only to updateFireUnitType.
	 */
	private String mUnitId;
	private String mUnit_Id;
	private String mUnitCode;
	private String mParent_Id;
	private String mtask_Id;
	/**
	 * When this equals the literal 'ywc', single quotes included, queryInspectionList receives the
	 * task id in place of mParent_Id.
	 */
	private String type;

	private Spinner mSpinner_type;

	private List<SelectionItem> mListItem_type;

	/**
	 * Header data. It stays null until getQuery's first successful reply and is replaced by each
	 * later successful reply, scroll pages included.
	 */
	private FireTaskXCVo mBaseTextFireXCVo;

	private View mFireTask_type;
	private TextView mFireTask_area;
	private View mFireTask_address;
	private View mFireTask_unitId;

	private TextView mFireTask_secuityLevel;

	/**
	 * Matches the platform's Activity.RESULT_OK value of -1 and is compared in onActivityResult.
	 */
	private static final int RESULT_OK = -1;

	/**
	 * Packs the six identifiers into the argument bundle under the keys onCreate reads back, so
	 * renaming a key here means renaming it there too.
	 */
	public static FireTaskDetailFrag newInstance(String unitId,String unitCode,String unit_id,String task_id,String mParent_Id,String type) {
		FireTaskDetailFrag newFragment = new FireTaskDetailFrag();
		Bundle bundle = new Bundle();
		bundle.putString("unitId", unitId);
		bundle.putString("unitCode", unitCode);
		bundle.putString("unit_id", unit_id);
		bundle.putString("task_id", task_id);
		bundle.putString("parent_id", mParent_Id);
		bundle.putString("type", type);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	/**
	 * Expects the arguments bundle built by newInstance, since every identifier is read from
	 * getArguments() with no null check.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mUnitId = getArguments().getString("unitId");
		mUnitCode = getArguments().getString("unitCode");
		mUnit_Id = getArguments().getString("unit_id");
		mtask_Id = getArguments().getString("task_id");
		mParent_Id = getArguments().getString("parent_id");
		type = getArguments().getString("type");
	}

	/**
	 * Builds the list with the unit header at position 0 and the load-more footer at the end, the
	 * two positions the click and scroll listeners test. On the first creation initData finds no
	 * loaded data and shows nothing.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mQuerylistview = (PullToRefreshListView) inflater.inflate(
				R.layout.activity_listview, container, false);

		mlvQuery_head = inflater.inflate(R.layout.frag_firetask_detail_head,
				null);
		initView(mlvQuery_head);
		mQuerylistview.addHeaderView(mlvQuery_head);

		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);

		initData();

		return mQuerylistview;

	}

	/**
	 * Binds the header views. initSpinner must run after mFireTask_type is found, because the
	 * spinner lives inside that row.
	 */
	private void initView(View view) {
		mFireTask_area = (TextView) view.findViewById(R.id.frag_firetask_area);
		mFireTask_secuityLevel = (TextView) view
				.findViewById(R.id.frag_firetask_secuitylevel);
		mFireTask_unitId = view.findViewById(R.id.frag_firetask_unitId);
		mFireTask_type = view.findViewById(R.id.frag_firetask_type);
		mFireTask_address = view.findViewById(R.id.frag_firetask_address);

		initContentName();
		initSpinner();
	}

	/**
	 * Labels three header rows through UIHelper and hides the type row's sign.
	 */
	private void initContentName() {
		UIHelper.setViewNameConfig(mFireTask_unitId, "单位ID");
		UIHelper.setViewNameConfig(mFireTask_type, "类别");
		UIHelper.setViewNameConfig(mFireTask_address, "地址");
		UIHelper.setViewSignInvisible(mFireTask_type);
	}

	/**
	 * Fills the spinner from FireUnitType.getTypeAry() and selects position 0, which the selection
	 * listener ignores.
	 */
	private void initSpinner() {
		mSpinner_type = (Spinner) mFireTask_type.findViewById(R.id.item_spinner);
		mListItem_type = FireUnitType.getTypeAry();
		UIHelper.setSpinnerAdaterGravatyRight(mSpinner_type, mListItem_type, mContext,
				0);
	}

	/**
	 * Copies stored header data into the views. It returns at once while mBaseTextFireXCVo is
	 * null, as on the first onCreateView.
	 */
	private void initData() {

		if (mBaseTextFireXCVo == null) {
			return;
		}

		UIHelper.setViewContent(mFireTask_area, mBaseTextFireXCVo.getName());
		UIHelper.setViewContent(mFireTask_type, mBaseTextFireXCVo.getTypeName());
		UIHelper.setViewContent(mFireTask_secuityLevel, mBaseTextFireXCVo.getStarLevel());
		UIHelper.setViewContent(mFireTask_unitId, mBaseTextFireXCVo.getUnitId());
		UIHelper.setViewContent(mFireTask_address, mBaseTextFireXCVo.getAddress());


	}

	/**
	 * Creates the adapter over fireTaskList, wires the list listeners and starts the first load
	 * through loadpullList, then attaches the category listener.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mBaseAdapter = new FireTaskXunChaAdapter(mContext,
				R.layout.com_list_firetask_xuncha, fireTaskList, mUnitId);
		mQuerylistview.setAdapter(mBaseAdapter);
		loadpullList();
		mSpinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is skipped, so the initial selection sends nothing. The condition
				// below likewise stops a programmatic setSpinnerSelectionByValue, which picks the
				// item containing the loaded type name, from sending that type back.
				if (position == 0)
					return;
				
				// A change is sent only when the chosen name does not already contain the current
				// type name, when no type name is known, or when no unit data has loaded yet.
				if(mBaseTextFireXCVo==null||StringUtils.isEmpty(mBaseTextFireXCVo.getTypeName())||!mListItem_type.get(position).getName().contains(mBaseTextFireXCVo.getTypeName())){
					//若该单位有巡查记录正在流转，则不能修改类别
					int j =1;
					// j ends at 0 as soon as any row's click is "0". For example, clicks "", "1",
					// "0" stop at the third row, show the toast and send nothing. With an empty
					// list j stays 1.
					for(int i =0;i<fireTaskList.size();i++){
						if(((FireXunChaVo)fireTaskList.get(i)).getClick().equals("0")){
							j=0;
							break;
						}
						j=1;
					}
					if(j==0){
						ToastUtils.showToast(mContext, "该单位正在流转，不能被修改");
						return;
					}
					final SelectionItem selectionItem = mListItem_type.get(position);
					new ProgressLoading(mContext, true) {
						@Override
						protected void working() {
							super.working();
							try {
								// Uses the same service choice as getQuery. The first service
								// updates by unit code and login id; the second posts userId,
								// unitId and the type id, then reads "_s".
								String fireTaskServer = ((AppContext)mContext.getApplicationContext()).getProperty("fireTaskServer");
								if (StringUtils.isEmpty(fireTaskServer) || !(fireTaskServer.equals("2"))) {
									HttpBasicVo httpBasicVo = FireTaskBLL
										.updateFireUnitType(
												mUnitCode,
												((AppContext)mContext.getApplicationContext()).getLoginInfo().getId(),
												FireUnitType.getIdFromName(selectionItem.getName()));
									if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
										sendMessage(true);
									} else {
										sendMessage(false);
									}
								}else{
									Map<String, String> map = new HashMap<String,String>();
									map.put("userId", ((AppContext)mContext.getApplicationContext()).getProperty("EUserId"));
									map.put("unitId", mUnitId);
									map.put("type", FireUnitType.getIdFromName(selectionItem.getName()));
									String string = FireTaskBLL.saveType(map);

									Log.d("fragment0", string);
									JSONObject json = new JSONObject(string);
									if (json.getString("_s").equals("y")) {
										sendMessage(true);
									} else {
										sendMessage(false);
									}
								}
							} catch (AppException e) {
								// For any of these exceptions only the stack trace is printed, and
								// sendMessage is not called.
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						protected void workSucessed() {
							super.workSucessed();
							ToastUtils.showToast(mContext, "修改成功");
						}
					}.show();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Registers the click, scroll and refresh listeners, builds the result handler, then starts
	 * the first load as action 1. The handler must be assigned before that call because it is
	 * passed by value; the listeners read the field only when they fire.
	 */
	private void loadpullList() {
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header view.
				if (position == 0)
					return;
				if (view == mlvQuery_footer)
					return;

				// Each row is resolved through its view holder, and the FireXunChaVo kept as the
				// tag of the fireTask_xcTime view. Views without a holder are ignored.
				FireTaskXunChaAdapter.ViewHolder holder = (FireTaskXunChaAdapter.ViewHolder) view.getTag();
				if (holder == null)
					return;
				FireXunChaVo fireXunChaVo = (FireXunChaVo) holder.fireTask_xcTime.getTag();
				// Rows with click "0" cannot be opened. Rows from the first service have an empty
				// click and never stop here.
				if(fireXunChaVo.getClick().equals("0")){
					ToastUtils.showToast(mContext, "该单位正在流转，不能修改");
					return;
				}
				Intent intent = null;
				// The first service opens the inspection detail, including inspectionId. The
				// second opens registration for a result, and onActivityResult refreshes on
				// RESULT_OK.
				String fireTaskServer = ((AppContext)mContext.getApplicationContext()).getProperty("fireTaskServer");
				if (StringUtils.isEmpty(fireTaskServer) || !(fireTaskServer.equals("2"))) {
					intent = new Intent(getActivity(),FireTaskInspectionDetailActivity.class);
					intent.putExtra("xcId", fireXunChaVo.getXcId());
					intent.putExtra("unitId", mUnitId);
					intent.putExtra("id", mUnit_Id);
					intent.putExtra("inspectionId", fireXunChaVo.getInspectionId());
					startActivity(intent);
				}else{
					intent = new Intent(getActivity(),FireTaskRegisterActivity.class);
					intent.putExtra("xcId", fireXunChaVo.getXcId());
					intent.putExtra("unitId", mUnitId);
					intent.putExtra("id", mUnit_Id);
					startActivityForResult(intent, 0);
				}
			}
		});

		// 设置滚动监听器
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mQuerylistview.onScrollStateChanged(view, scrollState);
				// No paging happens while the list is empty.
				if (fireTaskList.size() == 0)
					return;

				boolean scrollEnd = false;
				try {
					// The end is reached when the footer is the last visible position. If
					// getPositionForView throws, the scroll counts as not at the end.
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// Only state 1 starts a load. Setting 2 first keeps later scroll events from
				// starting a second load before the handler resets the tag.
				if (scrollEnd && lvDataState == 1) {
					mQuerylistview.setTag(2); // 设置listview状态
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// 执行异步数据加载操作
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});

		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-down always reloads page 1 as action 2, which tells the handler to finish
				// the refresh header.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		// 处理加载结果；arg1：1 初始加载，2 下拉刷新，3 滚动加载更多
		mlvQueryHandler = new Handler() {
			// msg.what is the row count or -1, and msg.obj is the rows or the failure reason. For
			// example, a first page of 10 rows sets tag 1 and "more", while 7 rows sets tag 3 and
			// "full".
			@Override
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					List result = (List) msg.obj;
					List nlist = new ArrayList();

					switch (msg.arg1) {
					case 1:
					case 2:
						if (fireTaskList != null)
							fireTaskList.clear();
						else
							fireTaskList = new ArrayList();
						fireTaskList.addAll(result);
						break;
					case 3:
						// Scroll results are appended, skipping any row whose getXcId() is == to
						// one already listed. When the list is empty, all rows are added.
						if (fireTaskList.size() > 0) {
							for (Object ests : result) {
								boolean exists = false;
								for (int i = 0; i < fireTaskList.size(); i++) {
									FireXunChaVo em = (FireXunChaVo) fireTaskList.get(i);
									if (((FireXunChaVo) ests).getXcId() == em.getXcId()) {
										exists = true;
										break;
									}
								}
								if (!exists) {
									fireTaskList.add(ests);
									nlist.add(ests);
								}
							}
						}else{
							fireTaskList.addAll(result);
						}
						break;
					}

					mCurrentRecord = fireTaskList.size() + 1;

					// 10 matches the page size sent to queryInspectionList, so a full page means
					// another page may exist.
					if (msg.what < 10) {
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// Resets the tag to 1 so the next scroll to the footer retries.
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null)
						ToastUtils.showToast(mContext, "加载出错");
					else if(msg.obj instanceof AppException){
						AppException app = (AppException)msg.obj;
						app.makeToast(mContext);
					}else
						ToastUtils.showToast(mContext, msg.obj.toString());

				}
				// An empty list after any outcome overrides the tag with 4; the scroll listener
				// also returns early while the list is empty.
				if (fireTaskList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText("巡查列表暂无数据");
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only pull-down refreshes end the refresh header, with the current time appended,
				// and jump back to the top.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};
		this.loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/**
	 * Runs one load on a new thread and posts the outcome to handler. Actions 1 and 2 reset the
	 * counters and load page 1; action 3 loads the page after mCurrentPageno. A null return from
	 * getQuery makes size() throw, and the catch turns that into what -1 with mMessage as the
	 * reason.
	 */
	private void loadLvQueryData(final String tag, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				if (action == 1 || action == 2) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List lstQuery = getQuery(mCurrentPageno);
						msg.what = lstQuery.size();
						msg.obj = lstQuery;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					try {
						// mtotalPageCount is raised past the current page only when the first
						// service returns a full page.
						if (mCurrentPageno < mtotalPageCount) {
							List lstQuery = getQuery(mCurrentPageno + 1);
							msg.what = lstQuery.size();
							msg.obj = lstQuery;
							mCurrentPageno++; // only on a good answer, so a failed page is asked for again
						} else {
							// Example: page 1 returned 10 rows, so the total is 2; page 2 returned
							// 4, so total and current are both 2. A further action 3 gets what 1
							// and an empty list, which the handler reads as full.
							msg.what = 1;
							msg.obj = new ArrayList();
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				msg.arg1 = action;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Runs on the worker thread. Fills mBaseTextFireXCVo and posts a Runnable so that the header
	 * views are updated on the handler's thread. Returns null, with the reason in mMessage, on a
	 * non-success reply or when an exception is caught.
	 */
	protected List getQuery(int pageIndex) {
		try {
			List fireDetail = new ArrayList<FireXunChaVo>();
			
			String fireTaskServer = ((AppContext)mContext.getApplicationContext()).getProperty("fireTaskServer");
			// Each successful call replaces mBaseTextFireXCVo and posts a Runnable to
			// mlvQueryHandler that updates the header on the UI thread. It is queued before the
			// rows' message, so it runs first.
			if (StringUtils.isEmpty(fireTaskServer) || !(fireTaskServer.equals("2"))) {
				HttpBasicVo vo = null;
				// The single quotes are part of the compared value.
				if("'ywc'".equals(type)){
					vo = FireTaskBLL.queryInspectionList(mUnit_Id, ((AppContext)mContext.getApplicationContext()).getLoginInfo().getId(),  mtask_Id, mtask_Id,  10, pageIndex);
				}else{
					vo = FireTaskBLL.queryInspectionList(mUnit_Id, ((AppContext)mContext.getApplicationContext()).getLoginInfo().getId(),  mtask_Id, mParent_Id,  10, pageIndex);
				}
				
				Log.d("activityFragment0", vo.getData());
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					String data = vo.getData();

					// The reply data is a JSON object whose rows, xcId and unitInfo values are
					// themselves JSON text, and each is parsed again below.
					Map<String,String> mapDate = (Map<String, String>) GSONUtils.fromJson(data, new TypeToken<Map<String, String>>(){}.getType());
					String rows = mapDate.get("rows");
					String xc_id = mapDate.get("xcId");
					String unitInfo = mapDate.get("unitInfo");

					List<FireTaskUnitInfoVo> fUnitInfoVo = (List<FireTaskUnitInfoVo>) GSONUtils.fromJson(unitInfo, new TypeToken<List<FireTaskUnitInfoVo>>(){}.getType());

					mBaseTextFireXCVo = new FireTaskXCVo();
					// Only the first entry of unitInfo fills the header. The category name comes
					// from the fire_unit_type parameter, or "" when the code is unknown.
					if (fUnitInfoVo != null && fUnitInfoVo.size() > 0) {
						FireTaskUnitInfoVo unit = fUnitInfoVo.get(0);
						mBaseTextFireXCVo.setUnitId(unit.getId());
						mBaseTextFireXCVo.setAddress(unit.getAddress());
						mBaseTextFireXCVo.setCode(unit.getUnit_code());
						mBaseTextFireXCVo.setName(unit.getName());
						mBaseTextFireXCVo.setSafedLinkman(unit.getResponsible_person());
						mBaseTextFireXCVo.setSafedTelphone(unit.getResponsible_tel());
						SelectionItem selectionItem = SysParamDao.getInstance().getParamByCode("fire_unit_type", unit.getUnit_type());
						mBaseTextFireXCVo.setTypeName(null != selectionItem ? selectionItem.getName() : "");
						// Keeps the raw level code for the posted Runnable. When unitInfo is
						// empty, the previous value is kept.
						unitSecurityLivel = unit.getSecurity_level() != null ? unit.getSecurity_level() : "";
					}
					
					// A non-empty xcId sets the host activity's state to "1" with that id;
					// getActivity() must be a FireTaskDetailActivity for the casts to succeed.
					if (!StringUtils.isEmpty(xc_id)) {
						((FireTaskDetailActivity)getActivity()).changeState("1");
						((FireTaskDetailActivity)getActivity()).setXcId(xc_id);
					}

					List<FireTaskInspectionVoEx> inspectionList = (List<FireTaskInspectionVoEx>) GSONUtils.fromJson(rows, new TypeToken<List<FireTaskInspectionVoEx>>(){}.getType());
					if (inspectionList != null && inspectionList.size() > 0) {
						for (int i = 0; i < inspectionList.size(); i++) {
							FireXunChaVo fireXunChaVo = new FireXunChaVo();
							FireTaskInspectionVoEx vx = inspectionList.get(i);
							// Every row gets the reply's single xcId. The record's own id goes to
							// inspectionId, which the detail screen receives.
							fireXunChaVo.setXcId(xc_id);
							fireXunChaVo.setUnit_id(vx.getUnit_id());
							// The first service sends no circulation flag, so click is left
							// empty: no row counts as in circulation (a click of "0").
							fireXunChaVo.setClick("");
							fireXunChaVo.setInspectionId(vx.getId());

							// Status codes become names through the inspection_status parameter,
							// or "" when unknown.
							String inspectionStatus = vx.getInspection_status();
							SelectionItem selectionItem = SysParamDao.getInstance().getParamByCode("inspection_status", inspectionStatus);
							if (null != selectionItem) {
								fireXunChaVo.setFlag(selectionItem.getName());
							} else {
								fireXunChaVo.setFlag("");
							}

							fireXunChaVo.setEtPerson(vx.getFire_inspector());
							fireXunChaVo.setXcTime(vx.getInspection_time());
							fireXunChaVo.setRectData(vx.getEnd_date());
							// Here ccdepName carries the task id.
							fireXunChaVo.setCcdepName(vx.getTask_id());

							fireDetail.add(fireXunChaVo);
						}
						mBaseTextFireXCVo.setXunChaVos(fireDetail);
						// A full page of 10 lets scrolling ask for one more page. For example,
						// page 1 with 10 rows gives 2, and page 2 with 6 rows gives 2. An empty
						// page leaves the count unchanged.
						mtotalPageCount = inspectionList.size() == 10 ? pageIndex + 1 : pageIndex;
					}

					mlvQueryHandler.post(new Runnable() {
						@Override
						public void run() {

							mFireTask_area.setText(mBaseTextFireXCVo.getName());
							if (!StringUtils.isEmpty(mBaseTextFireXCVo.getTypeName())) {
								setSpinnerSelectionByValue(
										mSpinner_type,
										mListItem_type, mBaseTextFireXCVo.getTypeName());
							}

							// Each code maps to a label and a background. "" or any other code
							// leaves the previous label in place.
							switch (unitSecurityLivel) {
							case "qualified":
								mFireTask_secuityLevel.setText("安全");
								mFireTask_secuityLevel.setBackgroundResource(R.drawable.frag_icon_bg);
								break;
							case "commonly":
								mFireTask_secuityLevel.setText("一般");
								mFireTask_secuityLevel.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_normal);
								break;
							case "serious":
								mFireTask_secuityLevel.setText("严重");
								mFireTask_secuityLevel.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_bad);
								break;
							case "":
								break;
							default:
								break;
							}

							// For this service the unit id row shows the unit code; the other
							// service shows the unit id.
							UIHelper.setViewContent(mFireTask_unitId, mBaseTextFireXCVo.getCode());
							UIHelper.setViewContent(mFireTask_address, mBaseTextFireXCVo.getAddress());

						}
					});
					return fireDetail;
				}else{
					mMessage = vo.getResponseDesc();
				}
			}else{
				
				Map<String, String> map = new HashMap<String,String>();
				map.put("unitId", mUnitId);
				map.put("userId", ((AppContext)mContext.getApplicationContext()).getProperty("EUserId"));
				String string = FireTaskBLL.getXCList(map);

				// "_s" equal to "y" marks success. The whole reply is read as FireTaskXCVo, and
				// its rows value is parsed as an object whose f_data array holds one inner array
				// per record.
				JSONObject jsonObject = new JSONObject(string);
				Log.d("fragment0", string);
				if (jsonObject.getString("_s").equals("y")) {
					mBaseTextFireXCVo = (FireTaskXCVo) GSONUtils.fromJson(string, new TypeToken<FireTaskXCVo>(){}.getType());
					Object rows = mBaseTextFireXCVo.getRows();
					JSONObject obj = new JSONObject(rows.toString());
					Log.d("rows", rows.toString());

					if (!obj.isNull("f_data")) {
						String data = obj.getString("f_data");
						JSONArray ja = new JSONArray(data);
						for (int i = 0; i < ja.length(); i++) {
							FireXunChaVo vo = new FireXunChaVo();
								// Inner array positions are 0 id, 1 click, 2 flag, 3 person, 4
								// time, 5 rect data and 6 ccdepName. A shorter array throws and
								// fails the whole load.
								vo.setXcId(ja.getJSONArray(i).getString(0));
								vo.setClick(ja.getJSONArray(i).getString(1));
								vo.setFlag(ja.getJSONArray(i).getString(2));
								vo.setEtPerson(ja.getJSONArray(i).getString(3));
								vo.setXcTime(ja.getJSONArray(i).getString(4));
								vo.setRectData(ja.getJSONArray(i).getString(5));
								vo.setCcdepName(ja.getJSONArray(i).getString(6));
								// Each row with a non-empty ccdepName sets the activity state and
								// id, so the id of the last such row is the one kept.
								if (!StringUtils.isEmpty(vo.getCcdepName())) {
									((FireTaskDetailActivity)getActivity()).changeState("1");
									((FireTaskDetailActivity)getActivity()).setXcId(vo.getXcId());
								}
								fireDetail.add(vo);
							} 
						mBaseTextFireXCVo.setXunChaVos(fireDetail);
						mlvQueryHandler.post(new Runnable() {
							@Override
							public void run() {


								mFireTask_area.setText(mBaseTextFireXCVo.getName());
								if (!StringUtils.isEmpty(mBaseTextFireXCVo.getTypeName())) {
									setSpinnerSelectionByValue(
											mSpinner_type,
											mListItem_type, mBaseTextFireXCVo.getTypeName());
								}

								// Star levels 1, 2 and 3 map to the same three labels as the first
								// service's codes. Other values leave the label unchanged.
								switch (StringUtils.toInt(mBaseTextFireXCVo.getStarLevel())) {
								case 1:
									mFireTask_secuityLevel.setText("安全");
									mFireTask_secuityLevel.setBackgroundResource(R.drawable.frag_icon_bg);
									break;
								case 2:
									mFireTask_secuityLevel.setText("一般");
									mFireTask_secuityLevel.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_normal);
									break;
								case 3:
									mFireTask_secuityLevel.setText("严重");
									mFireTask_secuityLevel.setBackgroundResource(R.drawable.frag_building_houseinfo_icon_bad);
									break;
								default:
									break;
								}

								UIHelper.setViewContent(mFireTask_unitId, mBaseTextFireXCVo.getUnitId());
								UIHelper.setViewContent(mFireTask_address, mBaseTextFireXCVo.getAddress());
							}
						});
					}
					// Without f_data the list comes back empty and the header is not updated.
					return fireDetail;
				}else {
					// This reply gives no reason that the screen reads, so the plain load error shows.
					mMessage = null;
				}
			}
		} catch (Exception e) {
			// The exception itself becomes mMessage. The handler shows an AppException through
			// makeToast and anything else through toString.
			mMessage = e;
			e.printStackTrace();
		}
		// A null return makes the caller's size() call throw, which turns the result into a
		// failure message.
		return null;
	}

	

	/**
	 * A result from the registration screen reloads page 1 as a pull-down refresh.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK
				) {
			this.loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
		}
	}

	/**
	 * 刷新
	 */
	public void onReflash() {
		// Reloads page 1 as action 1, so the handler does not finish the refresh header.
		this.loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/**
	 * Selects the first item whose name contains value, or 0 when none does. For example, if only
	 * item 2 of items 0 to 3 contains value, item 2 is chosen. An empty value matches item 0.
	 */
	private static void setSpinnerSelectionByValue(Spinner spin,
												   List<SelectionItem> list, String value) {
		int selectIndex = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getName().contains(value)) {
				selectIndex = i;
				break;
			}
		}

		spin.setSelection(selectIndex);
	}

	/**
	 * Written by getQuery on the worker thread and read by the posted Runnable. It starts as "",
	 * so the switch never receives null.
	 */
	private String unitSecurityLivel = "";
}
