/*
 * Shows a paged, pull-to-refresh list of data-sync log records for the logged-in user, fetched ten
 * per page from the server query "qryDataSyncLog". After onActivityCreated binds the adapter to
 * messageList, loadpullList installs the scroll, refresh and Handler callbacks and starts the
 * first load. loadLvQueryData runs getQuery on a new thread and posts a Message whose what is the
 * row count or -1 and whose arg1 is the action. The Handler then merges rows into messageList and
 * updates the footer, header and load state. Paging counters and mMessage are written on the
 * worker thread and read back by the Handler.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssSyncDataOkAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssBuildingAddActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView.OnRefreshListener;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The list view's tag carries the load state: 1 means another page may be loaded, 2 a
 * scroll-triggered load is running, 3 all rows are loaded and 4 the list is empty; only tag 1 lets
 * a scroll to the footer start a new load.
 */
public class OkUploadListFrag extends Fragment implements OnClickListener {
	public static final String ARG_END_COPY_TIME= "endCopyTime";
	public static final String ARG_START_COPY_TIME = "startCopyTime";
	public static final String ARG_RECEIVER_NAME = "receiverName";
	public static final String ARG_READ_STATUS= "readStatus";
	/**
	 * Key under which newInstance stores the type argument that onCreate reads into mType.
	 */
	private static final String ARG_DATA_TYPE = "type";
	public static final String DATA_DOORNUMBER = "doorNumber";
	public static final String DATA_BUILDING = "building";
	public static final String ARG_EVENT_ID = "eventId";
	private Context mContext = null;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
	 * keeps seeing the same reference.
	 */
	private List<SbssDataSync> messageList = new ArrayList<SbssDataSync>();
	private SharedPreferences mPreferences;
	private PullToRefreshListView mQuerylistview = null;
	private BaseAdapter mBaseAdapter = null;

	private String mEventId;
	private String mType;
	private String condition_name;
	private String condition_code;
	private String condition_gridCode;

	// for Pull-up 分页
	private String curTag = null;
	/**
	 * Page number the server last reported; a next-page load asks for this plus one.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	/**
	 * Total pages from the last successful response; next-page loads stop once mCurrentPageno
	 * reaches it.
	 */
	private int mtotalPageCount = 0;
	/**
	 * Total row count reported by the server, shown in the header text.
	 */
	private int mTotalCount = 0;

	// 查询listView组件
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private TextView mlvQuery_head_totalcount;
	// listview 需要
	private Handler mlvQueryHandler;
	/**
	 * Error the Handler shows when a load fails: a String from the response or empty result, or an
	 * AppException whose own makeToast is used.
	 */
	private Object mMessage = null;
	private Button mSearch_btn;
	private Button mAdd_btn;
	private String mLogin_type;
	private JSONObject mScreendata;
	/**
	 * Last server response, replaced on each getQuery call.
	 */
	private HttpPageVo vo;

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @return A new instance of fragment OkUploadListFrag.
	 */
	public static OkUploadListFrag newInstance(String eventId, String type) {

		OkUploadListFrag fragment = new OkUploadListFrag();
		Bundle args = new Bundle();
		args.putString(ARG_EVENT_ID, eventId);
		args.putString(ARG_DATA_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	public OkUploadListFrag() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are absent when the fragment is built with the empty constructor, leaving
		// mEventId and mType null.
		if (getArguments() != null) {
			mEventId = getArguments().getString(ARG_EVENT_ID);
			mType = getArguments().getString(ARG_DATA_TYPE);
		}
		mContext = getActivity();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE,
				"");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.frag_sbss_build_listview,
				container, false);
		mQuerylistview = (PullToRefreshListView) view
				.findViewById(R.id.sbss_listView);

		// 初始化查询首页尾布局
		LayoutInflater listContainer = inflater;
		// The footer holds the status text and progress bar; the scroll listener compares its
		// position with the last visible one to detect the bottom of the list.
		mlvQuery_footer = listContainer.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);// 添加底布局
		// Header that shows the total count; the Handler hides it while the list is empty.
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);

		// 按钮
		
		mSearch_btn = (Button) view.findViewById(R.id.sbss_add);
		
		mSearch_btn.setVisibility(View.GONE);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter must exist before loadpullList runs, because the Handler calls
		// notifyDataSetChanged on it.
		mBaseAdapter = new SbssSyncDataOkAdapter(mContext,R.layout.com_list_sbss_off_line_upload,messageList);
		mQuerylistview.setAdapter((ListAdapter) mBaseAdapter);
		loadpullList();
		
		
	}

	// 加载pullList
	private void loadpullList() {
		// 为listview列表绑定滑动监听器
		mQuerylistview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mQuerylistview.onScrollStateChanged(view, scrollState);
				if (messageList.size() == 0) // 数据内无任何信息不提供滚动自加载
				{
					return;
				}
				boolean loadMore;
				try {
					// Any exception from the position lookup is treated as not being at the
					// bottom.
					loadMore = view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition();
				} catch (Exception e) {
					loadMore = false;
				}
				// Despite its name, isLoading is true when the tag is 1, meaning more pages may be
				// fetched.
				boolean isLoading = StringUtils.toInt(mQuerylistview.getTag()) == 1;
				if (loadMore && isLoading) {
					mQuerylistview.setTag(2); // 置为已滚动自加载状态，过渡状态防止同步加载
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// Action 3 fetches the page after mCurrentPageno and appends it.
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		// 为listview绑定下滑刷新监听器
		mQuerylistview.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-down refresh reloads page 1 with action 2 so the Handler also ends the
				// refresh animation.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		// 设置查询结果listview的handler
		mlvQueryHandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// msg.what is the number of rows fetched, or -1 when the load failed.
				if (msg.what >= 0) {
					List<SbssDataSync> list = (List<SbssDataSync>) msg.obj;
					List<SbssDataSync> pushlist = new ArrayList<SbssDataSync>();
					switch (msg.arg1) {
					// Actions 1 and 2 replace the list contents with page 1.
					case 1:
					case 2:
						if (messageList != null) {
							messageList.clear();
						} else {
							messageList = new ArrayList<SbssDataSync>();
						}
						messageList.addAll(list);// 刷新使用的还是原引用
						break;
					case 3:

						// 去除相同项
						if (messageList.size() > 0) {
							// Each incoming row is added only if no existing row has the same id,
							// so a repeated page adds nothing.
							for (SbssDataSync u1 : list) {
								boolean flag = false;
								for (SbssDataSync u2 : messageList) {
									if (TextUtils.equals(u1.getId(), u2.getId())) {
										flag = true;
										break;
									}
								}

								if (!flag) {
									messageList.add(u1);
									pushlist.add(u1);
								}
							}
						} else {
							messageList.addAll(list);
						}

						break;
					}
					mCurrentRecord = messageList.size() + 1;
					// For example, a full page of 10 rows sets tag 1 and "load more", while 7 rows
					// set tag 3 and "load full".
					if (msg.what < 10) // 获取的数据不足10条时已全部加载
					{
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 有异常-->显示加载出错 & 弹出错误消息
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// This check runs after every message, including errors, so an empty list always
				// ends with tag 4 and the empty text.
				if (messageList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
					mlvQuery_head_totalcount.setVisibility(View.GONE);
				} else {
					mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
					mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);

				// 下拉刷新
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);// 将ListView定位到顶部
				}
			}
		};
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/**
	 * 加载查询数据
	 * 
	 * @param action 1 首次加载, 2 下拉刷新, 3 上拉加载下一页
	 */
	private void loadLvQueryData(final String key, final int currentPageNo,
			final Handler handler, final int action) {
		// Each call starts a new thread; the synchronized block on the fragment lets only one load
		// read and update the paging state at a time.
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				synchronized (OkUploadListFrag.this) {
				if (action == 1 || action == 2) {
					// Resets the page and record counters to 1 before fetching the first page.
					int currentPageNo = mCurrentPageno = mCurrentRecord = 1;
					try {
						List<SbssDataSync> list = new ArrayList<SbssDataSync>();
						// getQuery returns null on a failed response; list.size() then throws, and
						// the catch posts what -1 with mMessage.
						list = getQuery(currentPageNo);
						// 返回值处理入缓存
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) { // 往上抛，在直接上执行  makeToast，否则线程直接会崩溃
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					try {
						// Example: with 3 total pages and mCurrentPageno 2, page 3 is requested;
						// once mCurrentPageno is 3, no request is made.
						if (OkUploadListFrag.this.mCurrentPageno < mtotalPageCount) {
							// Passes the next page number to the request; getQuery then sets
							// mCurrentPageno to the page number the server reports.
							int currentPageNo = OkUploadListFrag.this.mCurrentPageno + 1;
							List<SbssDataSync> list = new ArrayList<SbssDataSync>();
							list = getQuery(currentPageNo);
							// 返回值处理入缓存
							msg.what = list.size();
							msg.obj = list;
						} else {
							// A count of 1 with no rows makes the Handler mark the list as fully
							// loaded without adding anything.
							msg.what = 1;
							msg.obj = new ArrayList<SbssDataSync>();
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				// The result is dropped if the fragment no longer has its view, so no view is
				// touched after it goes away.
				if (OkUploadListFrag.this.getView() != null) {
					msg.arg1 = action;
					handler.sendMessage(msg);
				}
				}
			};
		}.start();

	}

	// 请求出错时返回 null
	protected List<SbssDataSync> getQuery(int pageNum) {
		// Builds a query keyed by the logged-in user's id and asks for page pageNum with page size
		// 10; on success it stores the server's page number, page count and total before parsing
		// the data.
		List<SbssDataSync> list = new ArrayList<SbssDataSync>();

		try {
			Map<String,Object> queryMap = new HashMap<>();
			queryMap.put("userId", ((AppContext) mContext.getApplicationContext()).getLoginInfo().getId());
			vo = EvaluateBll.getComDbListByQueryParam(GSONUtils.objToJson(queryMap), "qryDataSyncLog", pageNum, 10);
			Log.d(DATA_BUILDING, vo.getResponseCode() + ":" + vo.getResponseDesc());
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				Log.d(DATA_BUILDING, vo.getData());
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				// Date fields in the JSON data are parsed with the pattern yyyy-MM-dd HH:mm:ss.
				list = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(vo.getData(), new TypeToken<List<SbssDataSync>>() {}.getType());
				// An empty page still returns an empty list, so the Handler shows the empty state
				// rather than an error, though mMessage is set.
				if(list.size()==0){
					mMessage = "查询不到数据";
					list = new ArrayList<>();
				}

			}else{
				// A failed response keeps the server description in mMessage for the Handler's
				// toast.
				mMessage = vo.getResponseDesc();
				return null;
			}
		} catch (AppException e) {
			// Only AppException is caught here; other exceptions reach the catch in
			// loadLvQueryData.
			mMessage = e;
			// 错误请求返回应答
			e.printStackTrace();
			return null;
		}
		return list;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any successful result from an activity started by this fragment, such as the add screen,
		// reloads the list from page 1.
		if(resultCode == Activity.RESULT_OK){
			onReflash();
		}
	}
	
	public  void onReflash(){
		// The header is created in onCreateView, so null means the views do not exist yet and
		// nothing is reloaded.
		if(mlvQuery_head_totalcount==null){
			return;
		}
		mlvQuery_head_totalcount.setVisibility(View.GONE);
		messageList.clear();
		// Tag 1, the cleared list and the visible progress bar show the loading state until action
		// 1 delivers page 1.
		mQuerylistview.setTag(1);
		mlvQuery_foot_more.setText(R.string.load_ing);
		mlvQuery_foot_progress.setVisibility(View.VISIBLE);
		mBaseAdapter.notifyDataSetChanged();
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
		
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		if(resId == R.id.sbss_add){
			// Request code 0; onActivityResult ignores it and checks only the result code.
			startActivityForResult(new Intent(mContext, SbssBuildingAddActivity.class), 0);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void setCondition(String condition){
		// Expects a JSON object of strings; name, code and gridCode are stored, missing keys
		// become null, and the list then reloads.
		Map<String, String> map = (Map<String, String>) GSONUtils.fromJson(condition, new TypeToken<Map<String, String>>() {}.getType());
		condition_name = map.get("name");
		condition_code = map.get("code");
		condition_gridCode = map.get("gridCode");
		onReflash();
	}
	public String getCondition(){
		// Packs the three stored fields back into the same JSON shape that setCondition reads.
		Map<String, String> map = new HashMap<>();
		map.put("name", condition_name);
		map.put("code", condition_code);
		map.put("gridCode", condition_gridCode);
		return GSONUtils.objToJson(map);
	}

}
