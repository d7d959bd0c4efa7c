/*
 * Shows a paged, pull-to-refresh list of standard addresses filtered by a grid code and a name,
 * and lets the user pick one; the pick is shown in a banner above the list. onCreate reads the
 * arguments set by newInstance, onCreateView builds the views, and onActivityCreated attaches the
 * adapter and calls loadpullList, which wires the listeners, creates mlvQueryHandler and starts
 * the first load. Each load runs getQuery on a worker thread and posts the rows to
 * mlvQueryHandler. That handler merges them into mAddressPersonList and keeps a small state in the
 * list view's tag: 1 can load more, 2 loading, 3 last page reached, 4 empty.
 */
package com.mellerex.sqwghapp.ui.fragment.choiceFrag;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.StandardAddressSelectAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.foundation.Address;
import com.mellerex.sqwghapp.entity.screenParams.StandardAddressScreenParams;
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

public class StandardAddressListFrag extends Fragment {

	public static final String ARG_PARAM_VO = "vo";
	private static final String ARG_PARAM_GRID_CODE = "GridCode";
	public static final String ARG_PARAM_NAME = "Name";

	/**
	 * Static, so every instance shares it and each newInstance call overwrites it; this fragment's
	 * own query fields come from the arguments bundle instead.
	 */
	private static StandardAddressScreenParams mStandardAddressScreenParams;

	private View mView;
	private PullToRefreshListView mAddress_listview = null;
	private StandardAddressSelectAdapter mStandardAddressSelectAdapter;

	private Context mContext;
	private List<Address> mAddressPersonList = new ArrayList<Address>();
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;// 底部的尾巴
	private ProgressBar mlvQuery_foot_progress;
	private Handler mlvQueryHandler;
	private String curTag = null;
	/**
	 * Page number from the last response; getQuery overwrites it from the server, and a next-page
	 * load asks for this plus one.
	 */
	private int mCurrentPageno = 1;// 当前页数
	private int mCurrentRecord = 1;
	/**
	 * Total page count from the last successful response; while it is 0, no next-page request is
	 * sent.
	 */
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	/**
	 * Payload handed to the handler when a load fails: a response description string, an
	 * AppException, or null; getQuery sets it.
	 */
	private Object mMessage = null;
	private HttpPageVo vo;
	private String mGridCode;
	private String mName;
	/**
	 * Currently chosen address, seeded from the arguments and replaced on each item click; callers
	 * read it back through getListVo.
	 */
	private Address listVo = null;
	private RelativeLayout mRelayout_choiced_address;
	private TextView mAddress_name;

	private boolean FirstState = true;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				@SuppressWarnings("unchecked")
				List<Address> addressList = (List<Address>) msg.obj;
				mAddressPersonList.addAll(addressList);
				mStandardAddressSelectAdapter.notifyDataSetChanged(); // 通知listView刷新数据
			}
		}
	};

	

	public Address getListVo() {
		return listVo;
	}

	public void setListVo(Address listVo) {
		this.listVo = listVo;
	}

	/**
	 * Keeps the screen params in the static field and copies grid code and name into the
	 * arguments, so the query can be rebuilt from the bundle; a null address means nothing is
	 * preselected.
	 */
	public static StandardAddressListFrag newInstance(
			StandardAddressScreenParams standardAddressScreenParams,
			Address address) {
		StandardAddressListFrag fragment = new StandardAddressListFrag();
		StandardAddressListFrag.mStandardAddressScreenParams = new StandardAddressScreenParams();
		StandardAddressListFrag.mStandardAddressScreenParams = standardAddressScreenParams;
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_GRID_CODE,
				standardAddressScreenParams.getGridCode());
		args.putString(ARG_PARAM_NAME, standardAddressScreenParams.getName());
		args.putSerializable(ARG_PARAM_VO, address);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if (getArguments() != null) {
			mGridCode = getArguments().getString(ARG_PARAM_GRID_CODE);
			mName = getArguments().getString(ARG_PARAM_NAME);
			listVo = (Address) getArguments().getSerializable(ARG_PARAM_VO);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		mView = inflater.inflate(R.layout.frag_standard_address_listview,
				container, false);
		
		mRelayout_choiced_address = (RelativeLayout)mView.findViewById(R.id.relayout_choiced_address);
		mAddress_name = (TextView)mView.findViewById(R.id.task_assign_address_name);
		mAddress_listview = (PullToRefreshListView)mView.findViewById(R.id.task_assign_address_listview);
		// Footer inflated without a parent and added to the list; its text and progress bar show
		// the load state, and the scroll handling compares positions against this view.
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		//添加尾巴
		mAddress_listview.addFooterView(mlvQuery_footer);

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// A preselected address shows the banner at once; otherwise the banner keeps its layout
		// visibility until the first click.
		if (listVo != null) {
			mRelayout_choiced_address.setVisibility(View.VISIBLE);
			mAddress_name.setText(listVo.getAddress());
		}

		mStandardAddressSelectAdapter = new StandardAddressSelectAdapter(mContext,
				R.layout.com_standard_address_select, mAddressPersonList);
		mAddress_listview.setAdapter(mStandardAddressSelectAdapter);
		// Runs after the adapter exists, because the handler it creates calls notifyDataSetChanged
		// and it starts the first load immediately.
		loadpullList();
	}

	/**
	 * 上拉列表加载
	 */
	private void loadpullList() {

		mAddress_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳过头部和尾巴
				if (position == 0 || view == mlvQuery_footer) {
					return;
				} else {
					listVo = mAddressPersonList.get(position - 1);
					mRelayout_choiced_address.setVisibility(View.VISIBLE);
					if (listVo != null) {
						mAddress_name.setText(listVo.getAddress());
					}

				}
			}
		});

		// 滚动
		mAddress_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 滚动状态
			// 切换状态--
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Forwarded so the pull-to-refresh view keeps tracking its own header state.
				mAddress_listview.onScrollStateChanged(view, scrollState);

				if (mAddressPersonList.size() == 0) {
					return;
				}
				// 判断当前列表状态是否为Footer(尾巴)
				boolean scrollEnd = false;
				try {
					// If getPositionForView throws, the catch treats it as not being at the end.
					if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition()) {
						scrollEnd = true;
					}
				} catch (Exception e) {
					scrollEnd = false;
				}

				// 读取当前状态
				int state = StringUtils.toInt(mAddress_listview.getTag());

				// Only state 1 starts a next-page load. The tag switches to 2 first, so scroll
				// events during the load are ignored until the handler sets the tag again.
				if (scrollEnd && state == 1) {
					// 更改成上拉读取状态
					mAddress_listview.setTag(2);

					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					Log.i("fragment", "onScrollStateChanged");
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mAddress_listview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

			}
		});

		// 下拉刷新
		mAddress_listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			// 下拉刷新
			@Override
			public void onRefresh() {
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		// Created here on the main thread, so handleMessage runs on the UI thread and may touch
		// views and the adapter list. msg.what carries the row count, or -1 on failure, and
		// msg.arg1 carries the action: 1 first load, 2 refresh, 3 next page.
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					@SuppressWarnings("unchecked")
					List<Address> tasklist = (List<Address>) msg.obj;
					List<Address> newdata = new ArrayList<Address>();// 存放新加入的数据

					// 分析新加载的数据
					int state = msg.arg1;
					// Actions 1 and 2 replace the whole list; action 3 appends.
					if (state == 1 || state == 2) {
						// 点击或下拉，创建新的
						if (mAddressPersonList != null) {
							mAddressPersonList.clear();
						} else {
							mAddressPersonList = new ArrayList<Address>();
						}
						mAddressPersonList.addAll(tasklist);

					} else if (state == 3) {// 加载新数据

						if (mAddressPersonList.size() > 0) {
							// Appends only rows whose id is not already in the list, so an
							// overlapping page adds nothing twice; newdata collects the rows that
							// were added.
							for (Address ntd : tasklist) {
								boolean isnew = false;
								for (Address otd : mAddressPersonList) {
									if (TextUtils.equals(ntd.getId(), otd.getId()))
										isnew = true;
								}
								if (!isnew) {
									mAddressPersonList.add(ntd);
									newdata.add(ntd);
								}
							}
						} else {
							mAddressPersonList.addAll(tasklist);
						}
					}

					// One past the row count; for example, 10 rows give 11.
					mCurrentRecord = mAddressPersonList.size() + 1;

					// The page size is 10, so a short page means no more data. For example, 7 rows
					// set state 3 and the "full" footer, while a full 10 rows set state 1 so that
					// scrolling to the footer fetches the next page.
					if (msg.what < 10) {
						// 当返回列表的项数小于10项时不再加载数据
						mAddress_listview.setTag(3);// 最后一次加载
						mStandardAddressSelectAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						// 恢复成最初的样子
						mAddress_listview.setTag(1);// 可以加载
						mStandardAddressSelectAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 异常--有异常--显示加载出错 & 弹出错误消息
					mAddress_listview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null)
						ToastUtils.showToast(mContext, "加载出错");
					else if (msg.obj instanceof AppException)
						((AppException) msg.obj).makeToast(mContext);
					else
						ToastUtils.showToast(mContext, msg.obj.toString());
				}

				// Checked after every outcome, so an empty result, or a failure while the list is
				// empty, ends in state 4; onScrollStateChanged also returns early on an empty
				// list.
				if (mAddressPersonList.size() == 0) {
					mAddress_listview.setTag(4); // 列表为空
					mlvQuery_foot_more.setText(R.string.load_empty);
				}

				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull-down refresh closes the header, stamps the current time and scrolls
				// back to the top.
				if (msg.arg1 == 2) {
					mAddress_listview.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					mAddress_listview.setSelection(0);// 滚动到头部
				}
			}
		};
		// First load: action 1, page 1.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
		Log.i("fragment", "loadpullList");
	}

	/**
	 * 查询数据
	 * 
	 */
	private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action) {

		// Every load runs on a new thread. The lock on the fragment makes overlapping loads run
		// one after another, so two queries never update the page counters at once.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare(); // 调用Looper.prepare()方法

				synchronized (StandardAddressListFrag.this) {
				Message msg = new Message();
				// A fresh query or refresh resets paging to page 1 before asking.
				if (action == 1 || action == 2) {
					mCurrentRecord = 1;// 每次重新查询要重置
					mCurrentPageno = 1;// 每次重新查询要重置

					try {
						// getQuery returns null on failure, so list.size() throws and the catch
						// turns it into what -1 with mMessage as the payload.
						List<Address> list = getQuery(mCurrentPageno);
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					try {
						// Requests the next page only while pages remain. Otherwise it reports a
						// count of 1 with an empty list, which the handler's short-page branch
						// treats as the last page.
						if (mCurrentPageno < mtotalPageCount) {
							List<Address> list = getQuery(mCurrentPageno + 1);
							msg.what = list.size();
							msg.obj = list;
						} else {
							msg.what = 1;
							msg.obj = new ArrayList<Address>();
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// The result is dropped if the fragment no longer has a view, for example after it
				// was replaced during the load.
				if (getView() != null) {
					msg.arg1 = action; // 告知handler当前的加载状态
					handler.sendMessage(msg);
				}
				}
			}
		}.start();
	}

	/**
	 * Runs on the worker thread. It sends the grid code under two keys and the name as the address
	 * filter, and asks for page pageno with 10 rows. On success it updates the page counters and
	 * parses the data array with Gson. On a failed response or an AppException it stores the
	 * reason in mMessage and returns null.
	 */
	protected List<Address> getQuery(int pageno) {

		List<Address> vos = null;
		try {
			vos = new ArrayList<Address>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("gridCode", mGridCode);
			map.put("sysGridCode", mGridCode);
			map.put("address", mName);
			String paramJson = GSONUtils.objToJson(map);
			vo = EvaluateBll.getComDbListByQueryParam(paramJson, "queryBaseAddressByPage", pageno, 10);
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				Gson gson;
				gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
						.create();
				Type type = new TypeToken<List<Address>>() {
				}.getType();
				vos = gson.fromJson(vo.getData(), type);
				// Zero rows still counts as success and returns an empty list, but it also leaves
				// "查询不到数据" in mMessage.
				if (vos.size() == 0) {// 当查询不到数据的时候
					mMessage = "查询不到数据";
					vos = new ArrayList<Address>();
				}
				return vos;
			} else {// http异常
				mMessage = vo.getResponseDesc();
			}
		} catch (AppException e) {// 本地异常捕获
			mMessage = e;
			e.printStackTrace();
		}
		return null;
	}

	
}
