/*
 * Shows a paged list of records for one source id that arrives through EventBus, with
 * pull-to-refresh and load-more on scroll. onRefreshEvent stores the id and calls loadLvQueryData,
 * which does nothing while the id is empty; otherwise it starts QryYqtrailTask, which fetches one
 * page of ten rows in the background. The task hands the parsed rows to dataList, and dataList
 * posts them to mlvQueryHandler as a Message: the row count (or -1 on error) in what and the
 * action in arg1. The handler fills messageList, which the adapter shares, and sets the list
 * view's tag, which controls whether scrolling may load more.
 */
package com.mellerex.sqwghapp.ui.fragment.yqCheck;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.YqImportmentListAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.eventbus.InfoEntity;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.uiwidget.ui.BaseUIFragmentForV4;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class YqImportmentListFragment extends BaseUIFragmentForV4  implements View.OnClickListener{

	private Context mContext = null;
	
	SharedPreferences mPreferences;

	/**
	 * Backing list shared with the adapter; the handler clears it or appends to it in place, then
	 * notifies the adapter.
	 */
	private List<Map<String, String>> messageList = new ArrayList<Map<String, String>>();
	private PullToRefreshListView mQuerylistview = null;
	// 内容适配器
	private BaseAdapter mBaseAdapter = null;

	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;

	private String curTag = null; // 定义所有tag全局的tag标识

	private Handler mlvQueryHandler;

	/**
	 * Page counter that the background task changes: set to 1 for actions 1 and 2, incremented for
	 * action 3, and decremented again in onPostExecute when a next-page request fails.
	 */
	private int mCurrentPageno = 1; // 当前页，默认为第1页

	private String mLogin_type;

	private int mTotalCount = 0;

	/**
	 * Nothing in the code shown assigns this, so error messages built from it reach the handler
	 * with a null obj and show the generic toast.
	 */
	private Object mMessage = null;
	private Map<String, String> conditionMap = new HashMap<String, String>();
	public Boolean openFlag = false;
	private HttpPageVo vo;
	private Button mAdd_btn;
	private String condition_zonghe;
	private String condition_hjdAddress;
	private String condition_imp_tag;
	private String condition_startAge;
	private String condition_endAge;
	private String condition_symbol;
	private String condition_isHomeOb;
	private String condition_personType;
	private String condition_popType;
	private String condition_data_ori;
	private String condition_gridCode;
	private String condition_checkState;
	private String condition_isHb;
	private String condition_isHj;
	private String condition_isHx;
	private String condition_isHbLy;
	private String condition_isInGz;
	private String condition_gz_way;
	private String condition_gz_time;
	private String condition_gz_time_end;
	private String condition_gz_plan_way;
	private String condition_gz_plan_time;
	private String condition_gz_plan_time_end;
	private String condition_start_time;
	private String condition_end_time;
	/**
	 * Filled only by onRefreshEvent; while it is empty, loadLvQueryData returns at once and
	 * nothing is fetched.
	 */
	private String id="";
	
	
	private static final String ARG_DATA_TYPE = "type";
	private String mType;
	public static final String ARG_EVENT_ID = "eventId";
	private String identity_num;
	 private String mEventId;
	/**
	 * The id is stored under ARG_EVENT_ID and read back into identity_num in onCreate, not into
	 * the id field that drives loading.
	 */
	public static YqImportmentListFragment newInstance(String eventId) {
		YqImportmentListFragment fragment = new YqImportmentListFragment();
		Bundle args = new Bundle();
		args.putString(ARG_EVENT_ID, eventId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registering here is paired with the unregister in onDestroy, so the bus does not keep
		// delivering to a destroyed fragment.
		super.onCreate(savedInstanceState);
		//这里注册EventBus
				EventBus.getDefault().register(this);
		if (getArguments() != null) {
			
			identity_num = getArguments().getString(ARG_EVENT_ID);
		}
		mContext = getActivity();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mLogin_type = mPreferences.getString(
				AppConfig.CURRENT_APP_LOGIN_TYPE, "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View master = inflater.inflate(R.layout.frag_yq_importment_listview,
				container, false);
		mQuerylistview = (PullToRefreshListView) master
				.findViewById(R.id.sbss_listView);
		// The footer doubles as the load-more trigger: the scroll listener checks whether it is
		// the last visible row.
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
		mlvQuery_foot_more.setText(R.string.load_empty);
		mlvQuery_foot_progress.setVisibility(View.INVISIBLE);
		mQuerylistview.addFooterView(mlvQuery_footer);
		mDialog = new ProgressDialog(mContext);// 实例化进度条控件
	
		
		return master;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	
		// messageList is passed by reference, so the handler's clear and addAll calls change what
		// the adapter shows once notifyDataSetChanged runs.
		mBaseAdapter = new YqImportmentListAdapter(mContext,
				R.layout.com_list_yq_importment, messageList, mType);
		mQuerylistview.setAdapter((YqImportmentListAdapter) mBaseAdapter);

		// This installs the listeners and creates mlvQueryHandler; its initial load is skipped
		// because no id has arrived yet.
		loadpullList();

		// This listener replaces the one installed by loadpullList just above.
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0 || position == 1)
					return;
				if (view == mlvQuery_footer) {
					return;
				}
				// The first two adapter positions hold no data, so row index is position minus 2;
				// for example, position 5 reads messageList.get(3).
				Map<String, String> map = messageList.get(position - 2);
				if (map == null) {
					return;
				}
			}
		});
	}

	private void loadpullList() {
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (position == 0 || position == 1)
					return;

				if (view == mlvQuery_footer) {
					return;
				}

				Map<String, String> map = messageList.get(position - 2);
				if (map == null) {
					return;
				}
			}
		});

		mQuerylistview
				.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// The listener is forwarded first so the pull-to-refresh view keeps its
						// own scroll handling.
						mQuerylistview.onScrollStateChanged(view, scrollState);

						// 数据为空--不用继续下面代码了
						if (messageList.size() == 0)
							return;

						boolean loadMore = false;
						try {
							// getPositionForView can throw if the footer is not attached; loadMore
							// then stays false.
							loadMore = view.getPositionForView(mlvQuery_footer) == view
									.getLastVisiblePosition();
						} catch (Exception e) {

						}

						int tag = StringUtils.toInt(mQuerylistview.getTag());

						// The tag acts as a state: 1 means more can load, 2 means a load is
						// running, 3 means the list is full and 4 means it is empty. Only state 1
						// starts a load, so repeated scroll events while tag 2 is set cannot start
						// a second page request.
						if (loadMore && tag == 1) {
							mQuerylistview.setTag(2);
							mlvQuery_foot_more.setText(R.string.load_ing);
							mlvQuery_foot_progress.setVisibility(View.VISIBLE);

							loadLvQueryData(curTag, mCurrentPageno,
									mlvQueryHandler, 3);
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						mQuerylistview.onScroll(view, firstVisibleItem,
								visibleItemCount, totalItemCount);
					}
				});

		// 下拉刷新时的操作
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Action 2 is a pull-to-refresh of page 1; actions 1 and 3 are the first load and
				// the next page.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		// 初始化Handler
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// msg.what is the number of rows received, or -1 on error. msg.arg1 repeats the
				// action, so the handler knows whether to replace the list or append to it.
				if (msg.what >= 0) {

					@SuppressWarnings("unchecked")
					List<Map<String, String>> list = (List<Map<String, String>>) msg.obj;

					List<Map<String, String>> newsList = new ArrayList<Map<String, String>>();

					int what = msg.arg1; // 刷新种类

					// Actions 1 and 2 replace the whole list; action 3 appends the new page to the
					// rows already shown.
					if (what == 1
							|| what == 2) {
						if (messageList != null) {
							messageList.clear();
						} else {
							messageList = new ArrayList<Map<String, String>>();
						}
						messageList.addAll(list);
					} else if (what == 3) {
						messageList.addAll(list);
					}

					// 判断是否有下一页数据
					if (msg.what < 10
							|| (!StringUtils.isEmpty(mLogin_type) && mLogin_type
									.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE))) { // 小于一页条数
						// 肯定不满足，不显示
						mQuerylistview
								.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						// Fewer than ten rows means the last page, so scrolling will not ask
						// again; offline login also stops paging.
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						// 判断是否有下一页
						mQuerylistview.setTag(1);
						// Exactly ten rows means there may be another page, so tag 1 lets the next
						// scroll to the footer fetch it.
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错&弹出错误消息
					mQuerylistview
							.setTag(1);
					// Tag 1 after an error lets the next scroll retry; the page counter was
					// already rolled back in onPostExecute.
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else {
						if (msg.obj instanceof AppException) {
							((AppException) msg.obj).makeToast(mContext);
						} else {
							ToastUtils.showToast(mContext, (msg.obj).toString());
						}
					}
				}
				// Runs after both success and error, so an empty result overrides tag 3 or 1 with
				// the empty state 4.
				if (messageList.size() == 0) {
					// 没有任何内容--显示为空的提示
					mQuerylistview
							.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
				}

				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull-to-refresh closes the header, stamping it with the current time and
				// scrolling back to the top.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(getString(
							R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};

		// 初始化的自动加载数据
		loadLvQueryData(curTag, 1, mlvQueryHandler,
				1);
	}


	/**
	 * Turns a task result into a handler message. A null list makes list.size() throw, which is
	 * caught and reported as what = -1.
	 */
	void dataList(Handler handler, int what, List<Map<String, String>> list) {
		Message msg = new Message();

		if (what == 1
				|| what == 2) {
			mCurrentPageno = 1;
			try {
				// For example, three rows give what = 3, and the handler then sets tag 3.
				msg.what = list.size();
				msg.obj = list;
			} catch (Exception e) {
				msg.what = -1;
				msg.obj = mMessage;
			}
		}

		if (what == 3) {
			try {
				msg.what = list.size();
				msg.obj = list;
				// An empty next page is sent as count 1 with an empty list, so the handler marks
				// the list full and adds nothing.
				if (list == null || list.size() == 0) {
					msg.what = 1;
					msg.obj = new ArrayList<Map<String, String>>();
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = -1;
				msg.obj = mMessage;
			}
		}

		msg.arg1 = what;
		handler.sendMessage(msg);
	}

	/**
	 * The page number does not come from pagePosition; the task reads and updates mCurrentPageno
	 * itself.
	 */
	private void loadLvQueryData(final String curTag, final int pagePosition,
			final Handler handler, final int action) {
		// 未收到查询id时不加载
		
		if(TextUtils.isEmpty(id)){
			return;
		}else{
			
			QryYqtrailTask yqTask = new QryYqtrailTask(handler,action);
			yqTask.execute((Void) null);
		}

	}
	/**
	 * Runs one page query off the main thread and reports back through dataList on the main
	 * thread, so handler and adapter updates stay on the UI thread.
	 */
	public class QryYqtrailTask extends AsyncTask<Void, Integer, HttpBasicVo> {
		Handler handler;
		int action;
		
		public QryYqtrailTask(Handler handler,int action) {
			this.handler = handler;
			this.action = action;
		}

		private AppException mException = null;

	

		/**
		 * The shared dialog is shown for every query and dismissed first in onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
		
			mDialog.setMessage("正在查询...");// 设置进度条的提示信息
			mDialog.setMax(100);// 设置进度条的最大进度
			mDialog.setProgress(1);// 设置进度条的当前进度
			mDialog.show();
		}



		@Override
		protected void onPostExecute(HttpBasicVo vo) {
			mDialog.dismiss();
			// A null vo means the request failed or returned nothing; the handler is told of the
			// error, so the header and footer stop loading, and a failed next page is asked for
			// again on the next scroll.
			if (vo == null) {
				if (mException != null) {
					mException.makeToast(mContext);
				}
				if (action == 3) {
					mCurrentPageno--;
				}
				dataList(handler, action, null);
				return;
			} else if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				String jsonData = vo.getData();
				List<Map<String, String>> bll_list = new ArrayList<Map<String, String>>();
				Gson gson = new GsonBuilder()
						.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				// The response data is expected to be a JSON array of string maps, one per row.
				bll_list = gson.fromJson(jsonData,
						new TypeToken<List<Map<String, String>>>() {
						}.getType());

			
				dataList(handler, action, bll_list);
			} else {
				// A response without success code is treated as zero rows, not as an error; for
				// page 1 this ends in the empty state 4.
				List<Map<String, String>> bll_list = new ArrayList<Map<String, String>>();
				dataList(handler, action, bll_list);
			}

		}

		@Override
		protected HttpBasicVo doInBackground(Void... param) {

			try {
				// Page size is fixed at 10, matching the handler's check for msg.what == 10.
				if (action == 1
						|| action == 2) {
					mCurrentPageno = 1;
				}
				// 一页十条
				if (action == 3) {
					mCurrentPageno++;
				}
				AppContext ac = (AppContext) mContext.getApplicationContext();
				String app_user_id = ac.getLoginInfo().getId();

				Map<String, String> map = new HashMap<String, String>();
				// The only query parameter is the id received through EventBus, sent under src_id.
				map.put("src_id", id);
				
				
				String prama = GSONUtils.objToJson(map);
				String uri = "qryStationAndHospitalByHisId";
				// An AppException is kept in mException and null is returned, so onPostExecute
				// shows the exception's toast and takes the failure path.
				HttpBasicVo vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(
						prama, uri, mCurrentPageno,
						10);
				if (vo == null) {
					// 查询为空，而不是异常，
					return null;
				} else {
					return vo;
				}
			} catch (AppException e) {
				mException = e;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
		
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK reloads; the request code is not checked.
		if (resultCode == Activity.RESULT_OK) {
			openFlag = true;
			onReflash();
		}
	}

	/**
	 * Clears the rows and sets the loading footer before requesting page 1. If no id has arrived,
	 * the footer keeps showing the loading text.
	 */
	public void onReflash() {
		messageList.clear();
		mQuerylistview.setTag(1);
		mlvQuery_foot_more.setText(R.string.load_ing);
		mlvQuery_foot_progress.setVisibility(View.VISIBLE);
		mBaseAdapter.notifyDataSetChanged();
		// 调用数据
		loadLvQueryData(curTag, 1, mlvQueryHandler,
				1);
	}
	private ProgressDialog mDialog = null; // 进度条
	@Override
	public void onClick(View v) {
		int id = v.getId();

	}
	/**
	 * Replaces conditionMap with the parsed JSON and copies six keys into fields; getCondition
	 * writes the same six keys back, so those keys round-trip.
	 */
	public void setCondition(String condition) {
		Map<String, String> con = GSONUtils.fromJson(condition,
				new TypeToken<Map<String, String>>() {
				}.getType());
		conditionMap = con;
		// The JSON key names differ from the field names, for example clue_vehicle is stored in
		// condition_startAge; both methods must use the same pairs.
		condition_zonghe = con.get("personReg");
		condition_hjdAddress = con.get("addr");
		condition_imp_tag = con.get("socialContact");
		condition_startAge = con.get("clue_vehicle");
		condition_start_time = con.get("startTime");
		condition_end_time = con.get("endTime");
	}

	public String getCondition() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("personReg", condition_zonghe);
		map.put("addr", condition_hjdAddress);
		map.put("socialContact", condition_imp_tag);
		map.put("clue_vehicle", condition_startAge);
		map.put("startTime", condition_start_time);
		map.put("endTime", condition_end_time);

		return GSONUtils.objToJson(map);
	}
	/**
	 * Returns true when every value is empty by StringUtils.isEmpty, including when the map has no
	 * entries.
	 */
	private boolean isConditionEmpty() {

		boolean isEmpty = true;

		for (String s : conditionMap.values()) {
			if (!StringUtils.isEmpty(s)) {
				isEmpty = false;
				break;
			}
		}
		return isEmpty;
	}

	/**
	 * Asks for a total count with the current filter, then stores it in mTotalCount.
	 * ProgressLoading runs working() and then workSucessed(), which reads vo.
	 */
	private void getTotal() {
		new ProgressLoading(mContext, true) {

			HttpBasicVo vo;

			@Override
			protected void working() {
				try {

					String url = "querySuikangClueData";
					Map<String, String> paramMap = new HashMap<String, String>();
					// mType selects the check_status filter: clue_uncheck sends 1, clue_check
					// sends 2, clue_ALL sends none, and any other value leaves the url empty.
					if ("clue_uncheck".equals(mType))
						paramMap.put("check_status", "1");
					else if ("clue_check".equals(mType)) {
						paramMap.put("check_status", "2");
					} else if (!"clue_ALL".equals(mType)) {
						url = "";
					}
					// Falls back to the app's org grid code, then strips hyphens; for example
					// "12-34" becomes "1234".
					if (StringUtils.isEmpty(condition_gridCode)) {
						condition_gridCode = (((AppContext) mContext
								.getApplicationContext()).getOrgGridCode());
					}
					condition_gridCode = condition_gridCode.replace("-", "");
					paramMap.put("gridCode", condition_gridCode);
					// The "''" placeholder stays only when socialContact is empty, because the
					// loop below copies non-empty entries only.
					if (!StringUtils.isEmpty(conditionMap.get("socialContact"))) {
						paramMap.put("social_contact_flag", "1");
					} else {
						paramMap.put("socialContact", "''");
					}
					// Non-empty filter values are copied last, so they override keys set above
					// with the same name.
					if (!isConditionEmpty()) {
						for (String key : conditionMap.keySet()) {
							if (!StringUtils.isEmpty(conditionMap.get(key))) {
								paramMap.put(key, conditionMap.get(key));
							}
						}
					}
					paramMap.put("isTotal", "true");
					String sql = GSONUtils.objToJson(paramMap);
					vo = EvaluateBll.queryByDbSql(sql, url);
					// sendMessage(true) is called on failure too, so workSucessed must handle a
					// null vo.
					sendMessage(true);
				} catch (AppException e) {
					e.printStackTrace();
					sendMessage(true);
				}
			}

			@Override
			protected void workSucessed() {
				if (vo == null) {
					ToastUtils.showToast(mContext, "请求失败");
					return;
				}
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					String data = vo.getData();
					Map<String, String> map = GSONUtils.fromJson(data,
							new TypeToken<Map<String, String>>() {
							}.getType());
					String total_count = map.get("total");
					// A missing or empty total is counted as 0 before Integer.valueOf parses it.
					total_count = StringUtils.isEmpty(total_count) ? "0"
							: total_count;
					mTotalCount = Integer.valueOf(total_count);

				} else {
					ToastUtils.showToast(mContext, "数据为空");
				}
			}
		}.show();
	}
	
	/**
	 * EventBus订阅事件的方法，按收到的InfoEntity的id重新加载列表
	 * @param entity
	 */
	@Subscribe
	public void onRefreshEvent(InfoEntity entity) {
		// Storing the id first is what lets loadLvQueryData pass its empty-id check and load page
		// 1.
		id=entity.getId();
		loadLvQueryData(curTag, 1, mlvQueryHandler,
				1);
	}
	@Override
	public void onDestroy() {
		// Unregisters the subscription made in onCreate.
		super.onDestroy();
		//反注册
		EventBus.getDefault().unregister(this);
	}
}
