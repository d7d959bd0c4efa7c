/*
 * Shows a searchable, paged list of buildings for one grid code and passes the tapped building to
 * the host activity through OnItemBuildingSelectedListener. Once the activity is created, the list
 * gets its adapter and listeners, and an initial load runs on a worker thread. A search, a pull to
 * refresh or a scroll to the footer starts further loads. Each worker calls getQuery, which
 * fetches one page of up to ten records and stores the page counters in shared fields, then posts
 * the result to a main-thread Handler with the action in arg1. The handler replaces or appends to
 * buildingList and keeps a load state in the list view's tag: 1 more available, 2 loading, 3 no
 * more, 4 empty.
 */
package com.mellerex.sqwghapp.ui.fragment.choiceFrag;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.HouseAddBatchSelectFragAdapter;
import com.mellerex.sqwghapp.bll.BuildingBLL;
import com.mellerex.sqwghapp.entity.foundation.Building;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ChoiceBuildingFrag extends Fragment {
	private static final String ARG_GRID_CODE = "gridCode";

	private OnItemBuildingSelectedListener mListener;

	private String mGridCode;
	private String mParam2;

	private View mView, mlvQuery_header, mlvQuery_footer;

	/**
	 * Name filter sent with every query; empty until the search icon is clicked, then holds
	 * whatever text the search box had.
	 */
	private String fuzzyCon_buildName = "";
	
	private EditText mSearchEditText;
	private ImageView mSearchIcon;
	
//=======PullToRefreshListView 的使用 ----------------- start
	private Context mContext = null;
	/**
	 * Backing list shared with the adapter; the handler clears and refills it in place, so the
	 * adapter created in onActivityCreated keeps showing this same object.
	 */
	private List<Building> buildingList = new ArrayList<Building>();
	private PullToRefreshListView mQuerylistview = null;
	private BaseAdapter mBaseAdapter = null;
	private String curTag = null;
	/**
	 * Page number of the last loaded page; initial and refresh loads reset it to 1, and getQuery
	 * overwrites it from the server's response.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	/**
	 * Total pages reported by the last successful query; a load-more only requests a new page
	 * while mCurrentPageno is below it.
	 */
	private int mtotalPageCount = 0;
	/**
	 * Total record count from the last response, passed back into the next query.
	 */
	private int mTotalCount = 0;
	private HttpPageVo vo;
	/**
	 * Error for a failed load, either a text set by getQuery or the AppException it caught; the
	 * worker sends it as the message object when a load fails.
	 */
	private Object mMessage = null;
	private Handler mlvQueryHandler;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private ProgressDialog mProgressDialog = null;
	/**
	 * True while the search dialog is up, so the handler dismisses it once, on the next result.
	 */
	private boolean mIsProgressShow = false;
	private boolean mIsLoadPopTypeOk = false;
	private boolean mIsLoadDataOk = false;
	private List<Integer> mPopTypelist = new ArrayList<Integer>();
	private String mSelectedBuildingName = null; 
	private String mSelecetedBuildingId = null;
	private String mSelecetedBuildingAddress = null;
	private String mSelecetedBuildingGrid = null;

	//=======PullToRefreshListView 的使用 ----------------- end

	public static ChoiceBuildingFrag newInstance(String param1) {
		// Stores the grid code in the arguments bundle so onCreate can read it back into
		// mGridCode, also after the fragment is recreated.
		ChoiceBuildingFrag fragment = new ChoiceBuildingFrag();
		Bundle args = new Bundle();
		args.putString(ARG_GRID_CODE, param1);
		fragment.setArguments(args);
		return fragment;
	}

	public ChoiceBuildingFrag() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mGridCode = getArguments().getString(ARG_GRID_CODE);
		}
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The header and footer are inflated first because they are attached to the list below,
		// and initEvent needs the search icon that initView looks up.
		initView(inflater);
		initEvent();
		
		mView = inflater.inflate(R.layout.frag_house_add_batch_select,
				container, false);
		mQuerylistview = (PullToRefreshListView) mView.findViewById(android.R.id.list);
		// The header and footer are added here, before onActivityCreated sets the adapter.
		mQuerylistview.addFooterView(mlvQuery_footer);// 设置列表底部视图
		mQuerylistview.addHeaderView(mlvQuery_header);// 设置列表头部视图
		return mView;
	}

	/**
	 * The header holds the search box and icon; the footer holds the status text and progress bar
	 * that the load handler updates.
	 */
	private void initView(LayoutInflater inflater) {
		mlvQuery_header = inflater.inflate(
				R.layout.frag_house_add_batch_select_head, null);
		mSearchEditText = (EditText)mlvQuery_header.findViewById(R.id.frag_house_add_batch_select_search_et);
		mSearchIcon = (ImageView)mlvQuery_header.findViewById(R.id.frag_house_add_batch_select_search);

		mlvQuery_footer = inflater
				.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more); // 底部提示文字
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress); // 正在加载进度条
	}

	private void initEvent() {
		mSearchIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//查询前显示进度条
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setMessage("正在查询...");
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
				mIsProgressShow = true;
				
				// The typed text becomes the filter for this and every later page request; action
				// 2 then reloads from page 1 as a refresh.
				fuzzyCon_buildName = mSearchEditText.getText().toString();
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});
	}
	
//--Activity需要实现接口
	public interface OnItemBuildingSelectedListener {
		/**
		 * Receives the tapped row's name, id, address and grid code.
		 */
		public void onItemBuildingSelected(String buildingname, String buildingId,String address,String gridcode);
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast with a ClassCastException if the host activity does not implement the
        // listener.
        try {
        	mListener = (OnItemBuildingSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// The adapter wraps buildingList itself, so calling notifyDataSetChanged in the handler is
    	// enough after the list is edited.
    	mBaseAdapter = new HouseAddBatchSelectFragAdapter(mContext, R.layout.frag_house_add_batch_select_listview, buildingList);
    	mQuerylistview.setAdapter(mBaseAdapter);
    	loadpullList();
    }
    
    private void loadpullList(){
		// 点击事件监听
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				// Data rows begin at list position 2, so position p maps to buildingList index p -
				// 2; a tap on position 2 selects the first building. Lower positions and the
				// footer are ignored.
				if (position > 1 && v != mlvQuery_footer) {
					mSelectedBuildingName = buildingList.get(position - 2).getBuildName(); 
					mSelecetedBuildingId = buildingList.get(position - 2).getId();
					mSelecetedBuildingAddress = buildingList.get(position - 2).getAddress();
					mSelecetedBuildingGrid = buildingList.get(position - 2).getGridCode();
					if (mListener != null) {
						mListener.onItemBuildingSelected(mSelectedBuildingName,mSelecetedBuildingId,mSelecetedBuildingAddress,mSelecetedBuildingGrid);
					}
					
				}
			}
		});

		// 设置滚动监听事件
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mQuerylistview.onScrollStateChanged(view, scrollState);
				
				// 数据为空--不用继续下面代码了
				if (buildingList.size() == 0) {
					// Scrolling never starts a load while the list is empty; only a refresh or a
					// search can fill it.
					return;
				}

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The bottom counts as reached when the footer is the last visible row; any
					// exception from the lookup counts as not at the end.
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// Only state 1 (more pages available) starts a load. Setting state 2 at once stops
				// later scroll events from starting a second load until the handler sets the state
				// again.
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				if (scrollEnd && lvDataState == 1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// 当前pagecount++
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		// 刷新事件监听
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			// A pull refresh reloads page 1 with the current name filter as action 2.
			public void onRefresh() {
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		// Created here on the main thread, so messages posted by the worker threads are handled on
		// the UI thread, where the list and its views can be changed.
		mlvQueryHandler = new Handler() {
			public void handleMessage(Message msg) {
				//消息过来前关闭弹窗
				if (mIsProgressShow) {
					mProgressDialog.dismiss();
					mIsProgressShow = false;
				}
				
				// A non-negative what is the number of records in msg.obj.
				if (msg.what >= 0) {
					@SuppressWarnings("unchecked")
					List<Building> list = (List<Building>) msg.obj;
					List<Building> lv = new ArrayList<Building>();
					// Actions 1 and 2 replace the list contents; action 3 appends.
					switch (msg.arg1) {
					case 1: // 初始化
					case 2: // 执行刷新
						if (buildingList != null) {
							buildingList.clear();
						} else {
							buildingList = new ArrayList<Building>();
						}
						buildingList.addAll(list);
						break;
					case 3: // 执行加载更多
						
						// Records whose id is already in the list are skipped, so a page that
						// overlaps earlier results adds only new buildings; Objects.equals also
						// treats two null ids as equal.
						if (buildingList.size() > 0) {
							for (Building entity2 : list) {
								// 如果已有相同id的记录，不作记录
								boolean falg = false;
								for (Building entity1 : buildingList) {
									if (Objects.equals(entity2.getId(), entity1.getId())) {
										falg = true;
										break;
									}
								} 
									if (!falg) {
										buildingList.add(entity2);
										lv.add(entity2);
									}								
							}
						} else {
							buildingList.addAll(list);
						}

						break;
					}

					// One-based position of the next record, e.g. 11 after a first page of ten.
					mCurrentRecord = buildingList.size() + 1;// 设置起始记录

					// Ten is the page size getQuery requests, so fewer than ten records marks the
					// last page: a first page of 10 sets state 1 and a second page of 4 sets state
					// 3.
					if (msg.what < 10) {// 返回数据不足一页，表示没有更多数据了
						mQuerylistview.setTag(3);// 设置查询状态为3
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						mQuerylistview.setTag(1);// 设置查询状态为1
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					mQuerylistview.setTag(1);
					// An error leaves state 1, so scrolling to the footer can retry.
					mlvQuery_foot_more.setText(R.string.load_error);
					// A null object shows a generic text, an AppException shows its own toast, and
					// anything else shows its string form.
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}
				// Checked after every message, errors included, so an empty list ends in state 4
				// with the empty text.
				if (buildingList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				}

				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only action 2 (refresh or search) closes the pull-to-refresh header with the
				// current time and scrolls back to the top.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update)
									+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}

		};
		// The first load runs only after the listeners and the handler exist.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	private void loadLvQueryData(final String catalog, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Looper.prepare();
				// Locking on the fragment runs loads one at a time, so the page counters read here
				// and written in getQuery belong to a single request.
				synchronized (ChoiceBuildingFrag.this) {
				Message msg = new Message();
				// Actions 1 and 2 start over from page 1.
				if (action == 1 || action == 2) {
					mCurrentRecord = 1;// 默认第一页
					mCurrentPageno = 1;
					try {
						// getQuery returns null on failure, so list.size() then throws, and the
						// catch below reports what -1 with the message getQuery stored in
						// mMessage.
						List<Building> list = getQuery(mCurrentPageno);
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				if (action == 3) {
					try {

						if (mCurrentPageno < mtotalPageCount) {
							// The next page number is passed to the query; getQuery may then
							// overwrite mCurrentPageno with the page number the server reports.
							List<Building> list = getQuery(mCurrentPageno + 1);
							msg.what = list.size();
							msg.obj = list;
						} else {
							// Past the last page no request is made. An empty list with what 1 is
							// sent instead, which the handler treats as a short page and marks the
							// list fully loaded.
							msg.what = 1;
							msg.obj = new ArrayList<Building>();
						}

					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				// The handler uses arg1 to choose between replacing and appending.
				msg.arg1 = action;// 告知handler当前action
				handler.sendMessage(msg);
				}
				
			};
		}.start();
	}

	/**
	 * Sends the grid code and name filter as JSON with the page number, a page size of 10 and the
	 * last total count. Returns the parsed page, an empty list when there are no records, or null
	 * on failure; mMessage is set in the last two cases.
	 */
	@SuppressWarnings("unchecked")
	protected List<Building> getQuery(int pageIndex) {

		try {

			List<Building> list = new ArrayList<Building>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("gridCode", mGridCode);
			map.put("buildName",fuzzyCon_buildName );
			vo = BuildingBLL
					.getBuildingListByQueryParam(
							GSONUtils.objToJson(map), pageIndex,10, mTotalCount);
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// The page counters come from the response, so later loads follow the page the
				// server actually returned.
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();

				// The data is a JSON array of buildings whose dates use the yyyy-MM-dd HH:mm:ss
				// pattern.
				if (!StringUtils.isEmpty(vo.getData())) {
					Gson gson = new GsonBuilder()
							.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					Type listType = new TypeToken<List<Building>>() {
					}.getType();
					list = gson.fromJson(vo.getData(), listType);
				}
				if (list.size() == 0) {
					mMessage = "查询不到数据";
					return new ArrayList<Building>();
				}

				return list;
			}
			mMessage = vo.getResponseDesc();

		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
		} 
		return null;
	}	
	
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that item taps after detaching do not call into the old activity; the click
        // handler checks for null.
        mListener = null;
    }
}
