/*
 * Shows a paged, pull-to-refresh list of supervision figures for one of three kinds, chosen by the
 * type argument ("person_supstate", "dept_supstate" or "area_supstate"), under a header of four
 * totals. newInstance stores the date range, grid code and type as arguments, and onCreate reads
 * them back; onCreateView builds the list with its header and footer. onActivityCreated picks the
 * adapter and calls loadpullList, which wires the listeners, creates the handler and starts the
 * first load. Each load runs getQuery on a new thread, which fetches one page plus the totals,
 * fills shared fields and posts a Message whose what is the row count or -1 and whose arg1 is the
 * action. The handler merges rows into enterpriseList, updates the header and uses the list view's
 * tag as a load state: 1 more to load, 2 loading, 3 all loaded, 4 empty.
 */
package com.mellerex.sqwghapp.ui.fragment.analysisAndStatistics;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.AreaSupstateAdapter;
import com.mellerex.sqwghapp.adapter.DeptSupstateAdapter;
import com.mellerex.sqwghapp.adapter.PersonSupstateAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.AreaSupstateionListVo;
import com.mellerex.sqwghapp.entity.vo.DeptSupstateionListVo;
import com.mellerex.sqwghapp.entity.vo.PersonSupstateionListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalSupstateListViewFrag extends ListFragment {
	
	private TextView mPersionSupstateYbCount;
	private TextView mPersionSupstateShowCardCount;
	private TextView mPersionSupstateRedCardCount;
	private TextView mPersionSupstateYellowCardCount;
	
	/**
	 * Reply of the last page query; getQuery reads its page numbers and JSON rows on the worker
	 * thread.
	 */
	private HttpPageVo vo;
	
	/**
	 * Reply of the last totals query; its data is a JSON array whose first element holds the four
	 * header counts.
	 */
	private HttpPageVo voTotalCount;
	private String screening = "";
	private String condition = "";
	private Context mContext = null;


	/**
	 * Backing list shared by whichever adapter onActivityCreated creates; only the handler changes
	 * it, on its own thread, and then calls notifyDataSetChanged.
	 */
	private List enterpriseList = new ArrayList();
	private PullToRefreshListView mQuerylistview = null;
	private BaseAdapter mBaseAdapter = null;//listView适配器
	/**
	 * Created in loadpullList on the thread running onActivityCreated, so load results are handled
	 * on the main thread, where views may be touched.
	 */
	private Handler mlvQueryHandler;//handler
	private String curTag = null;
	/**
	 * Reset to 1 before actions 1 and 2 and then overwritten from the server's reply in getQuery;
	 * action 3 asks for the page after it.
	 */
	private int mCurrentPageno = 1; // 当前页号
	private int mCurrentRecord = 1; // 当前记录数
	/**
	 * Set from the page reply; once mCurrentPageno reaches it, action 3 makes no request.
	 */
	private int mtotalPageCount = 0; // 总页数
	private int mTotalCount = 0; // 总记录数
	/**
	 * Holds the failure text or AppException stored by getQuery, sent as msg.obj when a load
	 * fails; an empty page sets the no-data text here instead.
	 */
	private Object mMessage = null; // 内部信息
	/**
	 * Result codes from started activities that make onActivityResult reload from the first page.
	 */
	private static final int RESULT_BACK = -2;
	private static final int DELETE_OK = -3;
	
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private View mlvQuery_footer;
	private View mlvQuery_header;
	/**
	 * Header totals as strings, written by getQuery on the worker thread and copied into the
	 * header views by the handler after the message arrives; each falls back to "0".
	 */
	private String supsate_yb_count = "";
	private String supsate_show_card_count = "";
	private String supsate_red_card_count = "";
	private String supsate_yellow_card_count = "";
	
	//查什么内容
	private String type;
	/*实例列表*/
	private String getListCode_person = "getPersonalSupstateByPage";
	/*按照rootNode查询列表*/
	private String getListCodeByRootNode_person = "getPersonalSupstateByRootNode";
	/*按照rootNode查询总数*/
	private String getTotalCountByRootNode_person ="getSumEventSupstateData";
	
	/*政企员工-按照rootNode查询列表*/
	private String getListCodeByRootNode_dept = "getDepartSupstateData";
	/*政企员工-按照rootNode查询总数*/
	private String getTotalCountByRootNode_dept ="getSumDepartSupstateData";
	
	
	
	
	/*按照rootNode查询列表*/
	private String getListCodeByRootNode_area = "getRegionSupstateData";
	/*按照rootNode查询总数*/
	private String getTotalCountByRootNode_area ="getSumRegionSupstateData";
	//日期
	private String condition_firstdate;
	private String condition_lastdate;
	/**
	 * Grid code from the arguments; when it is empty, getQuery uses the organisation grid code
	 * from AppContext instead.
	 */
	private String condition_gridCode;

	public PersonalSupstateListViewFrag() {

	}
	
	/**
	 * @category 创建PersonalSupstateListViewFrag实例
	 * @param firstDate
	 * @param lastDate
	 * @param code
	 * @param type
	 * @return
	 */
    public static PersonalSupstateListViewFrag newInstance(String firstDate,String lastDate,String code,String type){
    	// Values are stored with putSerializable and read back with getString in onCreate under
    	// the same keys, so the keys in both places must stay in step.
    	PersonalSupstateListViewFrag frag = new PersonalSupstateListViewFrag();

		Bundle bundle = new Bundle();
		bundle.putSerializable("condition_firstdate", firstDate);
		bundle.putSerializable("condition_lastdate", lastDate);
		bundle.putSerializable("grid_code", code);
		bundle.putSerializable("type", type);
		frag.setArguments(bundle);

		return frag;

    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			condition_firstdate = getArguments().getString("condition_firstdate");
			condition_lastdate  = getArguments().getString("condition_lastdate");
			condition_gridCode  = getArguments().getString("grid_code");
			type = getArguments().getString("type");
		}
		mContext = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the returned list view itself becomes the fragment's root
		// view.
		mQuerylistview = (PullToRefreshListView) inflater.inflate(
				R.layout.activity_listview, null);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_header = inflater.inflate(R.layout.frag_inspection_person_supstate, null);    //有头header要显示
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
		
		//添加头数据
		mPersionSupstateYbCount = (TextView) mlvQuery_header.findViewById(R.id.frag_person_supstate_yb_count);
		mPersionSupstateShowCardCount = (TextView) mlvQuery_header.findViewById(R.id.frag_person_supstate_show_card_count);
		mPersionSupstateRedCardCount = (TextView) mlvQuery_header.findViewById(R.id.frag_person_supstate_red_card_count);
		mPersionSupstateYellowCardCount = (TextView) mlvQuery_header.findViewById(R.id.frag_person_supstate_yellow_card_count);
		
		// The footer holds the load-more text and progress bar; the scroll listener compares its
		// position with the last visible position to detect the end of the list.
		mQuerylistview.addFooterView(mlvQuery_footer);
		mQuerylistview.addHeaderView(mlvQuery_header);
		return mQuerylistview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The adapter matching type is created over enterpriseList, and mBaseAdapter keeps it so
		// the handler can call notifyDataSetChanged.
		if ("person_supstate".equals(type)) {
			mBaseAdapter = new PersonSupstateAdapter(mContext, enterpriseList);
			
			mQuerylistview.setAdapter((PersonSupstateAdapter) mBaseAdapter);//需要适配器
		}
		
		if ("dept_supstate".equals(type)) {
			mBaseAdapter = new DeptSupstateAdapter(mContext, enterpriseList);
			
			mQuerylistview.setAdapter((DeptSupstateAdapter) mBaseAdapter);//需要适配器
		}
		
		if ("area_supstate".equals(type)) {
			mBaseAdapter = new AreaSupstateAdapter(mContext, enterpriseList);
			
			mQuerylistview.setAdapter((AreaSupstateAdapter) mBaseAdapter);//需要适配器
		}
		// Runs after the adapter is set, because it starts the first load whose result the handler
		// pushes through mBaseAdapter.
		loadpullList();

	}

	private void loadpullList() {
		// Scroll events are forwarded so the pull-to-refresh view can track its own header state.
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView v, int first, int count, int total) {
				mQuerylistview.onScroll(v, first, count, total);

			}

			@Override
			public void onScrollStateChanged(AbsListView v, int state) {
				mQuerylistview.onScrollStateChanged(v, state);

				if (enterpriseList.size() == 0) {// 列表长度为0(没有数据)——数据没有加载进来，不加载其他地方
					return;
				}
				boolean loadData = false;
				// 如果最后页面的序号等于全部可视的控件总数
				try {
					// The footer counts as reached when its position equals the last visible one;
					// any exception from the lookup counts as not reached.
					if (v.getPositionForView(mlvQuery_footer) == v
							.getLastVisiblePosition()) {
						loadData = true;

					}
				} catch (Exception e) {
					loadData = false;
				}

				// Only state 1 starts a load; setting 2 first blocks repeat triggers while the
				// request runs, and the handler later sets 1, 3 or 4.
				int tag = StringUtils.toInt(mQuerylistview.getTag());
				// 加载数据
				if (loadData && tag == 1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// Action 3 loads the next page; the worker takes the page number from
					// mCurrentPageno.
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler,
							3);
				}
			}

		});

		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads page 1 with action 2, which replaces the list and later
				// closes the refresh header.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);

			}

		});

		mlvQueryHandler = new Handler() {
			@SuppressWarnings({ "unchecked", "all" })
			public void handleMessage(Message msg) {

				// what is the row count of a successful load (0 or more) or -1 on failure; arg1
				// echoes the action, where 1 and 2 replace the list and 3 appends to it.
				if (msg.what >= 0) {
					// 头数据设置
					mPersionSupstateYbCount.setText(supsate_yb_count);
					mPersionSupstateShowCardCount.setText(supsate_show_card_count);
					mPersionSupstateRedCardCount.setText(supsate_red_card_count);
					mPersionSupstateYellowCardCount.setText(supsate_yellow_card_count);
					
					List list;
					// On append, a person row is a duplicate when both grid name and user name
					// match an existing row; TextUtils.equals treats two nulls as equal.
					if ("person_supstate".equals(type)) {
						list = (List<PersonSupstateionListVo>) msg.obj;	
						List Oprateclist = new ArrayList();
						switch (msg.arg1) {
						case 1:
						case 2:
							// Clearing in place keeps the adapter bound to the same list object.
							if (enterpriseList != null) {
								enterpriseList.clear();
							} else {
								enterpriseList = new ArrayList();
							}
							enterpriseList.addAll(list);
							break;
						case 3:
							// If the list is empty, fetched rows are added as they are; otherwise
							// each fetched row is checked against every existing row.
							if (enterpriseList.size() > 0) {
								for (PersonSupstateionListVo vo : (List<PersonSupstateionListVo>) list) {
									boolean exists = false;
									for (PersonSupstateionListVo at : (List<PersonSupstateionListVo>) enterpriseList) {
										if (TextUtils.equals(vo.getWanggename(), at
												.getWanggename())
												&& TextUtils.equals(vo.getUserName(), at
														.getUserName())) {
											exists = true;
											break;
										}
									}
									if (!exists) {
										enterpriseList.add(vo);
										Oprateclist.add(vo);
									}
								}
							} else {
								enterpriseList.addAll(list);
							}
							break;
						}
						finish(list, msg);
					}
					
					// On append, department rows are deduplicated on grid code plus department.
					if ("dept_supstate".equals(type)) {
						list = (List<DeptSupstateionListVo>) msg.obj;	
						List Oprateclist = new ArrayList();
						switch (msg.arg1) {
						case 1:
						case 2:
							if (enterpriseList != null) {
								enterpriseList.clear();
							} else {
								enterpriseList = new ArrayList();
							}
							enterpriseList.addAll(list);
							break;
						case 3:
							if (enterpriseList.size() > 0) {
								for (DeptSupstateionListVo vo : (List<DeptSupstateionListVo>) list) {
									boolean exists = false;
									for (DeptSupstateionListVo at : (List<DeptSupstateionListVo>) enterpriseList) {
										if (vo.getGridCode().equals(at
												.getGridCode())
												&& vo.getDepartment().equals(at
														.getDepartment())) {
											exists = true;
											break;
										}
									}
									if (!exists) {
										enterpriseList.add(vo);
										Oprateclist.add(vo);
									}
								}
							} else {
								enterpriseList.addAll(list);
							}
							break;
						}
						finish(list, msg);
					}
					
					// On append, area rows are deduplicated on grid code plus grid name.
					if ("area_supstate".equals(type)) {
						list = (List<AreaSupstateionListVo>) msg.obj;	
						List Oprateclist = new ArrayList();
						switch (msg.arg1) {
						case 1:
						case 2:
							if (enterpriseList != null) {
								enterpriseList.clear();
							} else {
								enterpriseList = new ArrayList();
							}
							enterpriseList.addAll(list);
							break;
						case 3:
							if (enterpriseList.size() > 0) {
								for (AreaSupstateionListVo vo : (List<AreaSupstateionListVo>) list) {
									boolean exists = false;
									for (AreaSupstateionListVo at : (List<AreaSupstateionListVo>) enterpriseList) {
										if (vo.getGridCode().equals(at
												.getGridCode())
												&& vo.getGridName().equals(at
														.getGridName())) {
											exists = true;
											break;
										}
									}
									if (!exists) {
										enterpriseList.add(vo);
										Oprateclist.add(vo);
									}
								}
							} else {
								enterpriseList.addAll(list);
							}
							break;
						}
						finish(list, msg);
					}
					
				} else if (msg.what == -1) {
					// 头数据设置
					mPersionSupstateYbCount.setText(supsate_yb_count);
					mPersionSupstateShowCardCount.setText(supsate_show_card_count);
					mPersionSupstateRedCardCount.setText(supsate_red_card_count);
					mPersionSupstateYellowCardCount.setText(supsate_yellow_card_count);
					// State 1 again, so the next scroll to the footer retries the load.
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					// msg.obj is mMessage, which may be null, an AppException that shows its own
					// toast, or a description text.
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else if (msg.obj != null) {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// Checked after both branches: an empty list overrides the state with 4, so
				// scrolling loads nothing until the next reload.
				if (enterpriseList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				}

				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull-to-refresh closes the refresh header, stamping it with the current
				// time, and jumps back to the first row.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}

			// Sets the state from the page size, where 10 is the page size passed to the list
			// query. Fewer than 10 rows means the last page (state 3); exactly 10 means more may
			// follow (state 1). For example, 23 rows arrive as 10, 10 and 3, and the third reply
			// sets state 3.
			private void finish(List list, Message msg) {
				mCurrentRecord = enterpriseList.size() + 1;
				if (msg.what < 10) {
					mQuerylistview.setTag(3);
					mBaseAdapter.notifyDataSetChanged();
					mlvQuery_foot_more.setText(R.string.load_full);
				} else if (msg.what == 10) {
					mQuerylistview.setTag(1);
					mBaseAdapter.notifyDataSetChanged();
					mlvQuery_foot_more.setText(R.string.load_more);
				}

			}
		};
		// Initial load; the handler is assigned above first so the worker has somewhere to post.
		this.loadLvQueryData(curTag, 1, mlvQueryHandler,
				1);

	}

	// action: 1 初始化, 2 下拉刷新, 3 滚动加载下一页
	public void loadLvQueryData(final String tag, final int pageIndex,
			final Handler handler, final int action) {
		// Each call starts a thread; synchronizing on the fragment makes overlapping loads run one
		// after another, so two queries never write the shared page and header fields at once.
		new Thread() {
			public void run() {
				synchronized (PersonalSupstateListViewFrag.this) {
				Looper.prepare();
				Message msg = new Message();
				// Actions 1 and 2 restart from the first page, resetting the paging counters
				// before the query.
				if (action == 2
						|| action == 1) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;

					try {
						// getQuery returns null after a failed reply or an AppException, so
						// list.size() then throws and the catch reports what -1 with the message
						// getQuery stored.
						List list = getQuery(mCurrentPageno);
						// 当前页记录
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					try {
						// Past the last page no request is made: what 1 with an empty list makes
						// the handler add nothing and mark the list fully loaded.
						if (mCurrentPageno < mtotalPageCount) {

							List list = getQuery(mCurrentPageno + 1);
							// 当前页记录
							msg.what = list.size();
							msg.obj = list;

						} else {
							msg.what = 1;
							msg.obj = new ArrayList();
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// arg1 carries the action so the handler knows whether to replace or append.
				msg.arg1 = action;
				handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Runs on the worker thread. It makes two calls through EvaluateBll, one for a page of 10 rows
	 * and one for the totals, fills the header strings and paging fields, and returns the rows
	 * parsed for the current type. It returns null on a failed page reply or an AppException, with
	 * mMessage set.
	 */
	protected List<PersonSupstateionListVo> getQuery(int pageIndex) {
		List<PersonSupstateionListVo> list = new ArrayList<>();
		try {
			
			Map map = new HashMap();
			map.put("firstdate", condition_firstdate);
			map.put("lastdate", condition_lastdate);
			// The organisation grid code is read from the application object and used only when no
			// grid code was passed in.
			AppContext appContext = (AppContext) getActivity().getApplication();//读取全局变量编码方式
			String gridCode = appContext.getOrgGridCode();
			String selectGridCode = "";
			// Either code is wrapped in percent signs before sending; for example, A01 becomes
			// %A01%.
			if (StringUtils.isEmpty(condition_gridCode)) {
				selectGridCode = gridCode;
				selectGridCode = "%"+selectGridCode+"%";
			}else {
				selectGridCode = condition_gridCode;
				selectGridCode = "%"+selectGridCode+"%";
			}
			map.put("grid_code", selectGridCode);
			// The map becomes one JSON object with the keys firstdate, lastdate and grid_code,
			// used for both the list call and the totals call.
			String parameters = GSONUtils.objToJson(map);//gson把map转成json
			// 热点巡档分析-稽核-责任人-按照rootNode查询列表
			if ("person_supstate".equals(type)) {
				vo = EvaluateBll.getComDbListByQueryParam(parameters,
						getListCodeByRootNode_person, pageIndex, 10);
				// 热点巡档分析-稽核-责任人-按照rootNode查询总数
				voTotalCount = EvaluateBll
						.getComDbByQueryParam(parameters,getTotalCountByRootNode_person);
			}
			if ("dept_supstate".equals(type)) {
				vo = EvaluateBll.getComDbListByQueryParam(parameters,
						getListCodeByRootNode_dept, pageIndex, 10);
				// 热点巡档分析-稽核-政企分析-按照rootNode查询总数
				voTotalCount = EvaluateBll
						.getComDbByQueryParam(parameters,getTotalCountByRootNode_dept);
			}

			if ("area_supstate".equals(type)) {
				vo = EvaluateBll.getComDbListByQueryParam(parameters,
						getListCodeByRootNode_area, pageIndex, 10);
				// 热点巡档分析-稽核-企宽区域分析-按照rootNode查询总数
				voTotalCount = EvaluateBll
						.getComDbByQueryParam(parameters,getTotalCountByRootNode_area);
			}
		

			// The totals are parsed as a list of maps, and only the first entry is read.
			if(voTotalCount.getResponseCode() == HttpBasicVo.SUCCESS) {
				List<Map<String, Object>> mapTotalCount = new GsonBuilder()
						.setDateFormat("yyyy-MM-dd HH:mm:ss").create()
						.fromJson(voTotalCount.getData(),
								new TypeToken<List<Map<String, Object>>>() {
								}.getType());
				Map<String, Object> singleTotalCount = mapTotalCount.get(0);
				
				// Gson turns JSON numbers in an Object map into Double, so 12 arrives as 12.0;
				// concatenation gives "12.0" and splitting on the dot keeps "12". A missing key
				// shows as "0".
				if (singleTotalCount.get("complete_sumevent") == null) {
					supsate_yb_count = "0";
				} else {
					
					supsate_yb_count = singleTotalCount.get("complete_sumevent") + "";
					supsate_yb_count = supsate_yb_count.split("\\.")[0];
				}
				
				if (singleTotalCount.get("total_sumsupstate") == null) {
					supsate_show_card_count = "0";
				} else {
					
					supsate_show_card_count = singleTotalCount.get("total_sumsupstate") + "";
					supsate_show_card_count = supsate_show_card_count.split("\\.")[0];
				}
				if (singleTotalCount.get("red_sumsupstate") == null) {
					supsate_red_card_count = "0";
				} else {
					
					supsate_red_card_count = singleTotalCount.get("red_sumsupstate") + "";
					supsate_red_card_count = supsate_red_card_count.split("\\.")[0];
				}
				if (singleTotalCount.get("yellow_sumsupstate") == null) {
					supsate_yellow_card_count = "0";
				} else {
					
					supsate_yellow_card_count = singleTotalCount.get("yellow_sumsupstate") + "";
					supsate_yellow_card_count = supsate_yellow_card_count.split("\\.")[0];
				}
			}else {
				// A failed totals reply zeroes all four header counts without failing the page
				// load.
				supsate_yb_count = "0";
				supsate_show_card_count = "0";
				supsate_red_card_count = "0";
				supsate_yellow_card_count = "0";
			}
			
			// Paging fields come from the server's reply, so later scroll loads continue from the
			// page actually returned.
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
						.create();
				
				if ("person_supstate".equals(type)) {
					list = gson.fromJson(vo.getData(),
							new TypeToken<List<PersonSupstateionListVo>>() {
							}.getType());
				}
				
				if ("dept_supstate".equals(type)) {
					list = gson.fromJson(vo.getData(),
							new TypeToken<List<DeptSupstateionListVo>>() {
							}.getType());
				}
				
				if ("area_supstate".equals(type)) {
					list = gson.fromJson(vo.getData(),
							new TypeToken<List<AreaSupstateionListVo>>() {
							}.getType());
				}
				
				// An empty page is returned as an empty list, which the handler shows as the empty
				// state; mMessage gets the no-data text.
				if (list.size() == 0) {
					mMessage = "查询不到数据";
					list = new ArrayList();
				}
			} else {
				// A failed page reply stores the server description for the handler's toast and
				// returns null, which loadLvQueryData turns into a failure message.
				mMessage = vo.getResponseDesc();
				list = null;
			}
		} catch (AppException e) {
			// The AppException is kept whole so the handler can call its makeToast.
			mMessage = e;
			list = null;
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the two result codes declared above cause a reload from the first page.
		if ((DELETE_OK == resultCode) || (RESULT_BACK == resultCode)) {
			loadLvQueryData(curTag, 1, mlvQueryHandler,
					1);
		}
	}
	
	/**
	 * 刷新
	 */
	public void onReflash(){
 	    // Reloads from page 1 with action 1, which replaces the list but does not close the
 	    // pull-to-refresh header.
 	    this.loadLvQueryData(curTag, 1, mlvQueryHandler,
					1);	
  }
}
