/*
 * Shows a paged list of lonely-elder records from a backend query, with a header giving the total
 * count and a footer giving the load state. Filter values come in through the fragment arguments.
 * onActivityCreated binds the adapter, and loadpullList then wires up clicks, scrolling,
 * pull-to-refresh and the result handler before it starts the first load. Each load runs getQuery
 * on a worker thread and posts a Message: what holds the row count (-1 on error) and arg1 holds
 * the action (1 first load, 2 refresh, 3 next page). The handler merges the rows and stores a
 * state in the list view tag: 1 more pages, 2 loading, 3 full, 4 empty.
 */
package com.mellerex.sqwghapp.ui.fragment.lonelyElders;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.LonelyEldersAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.screenParams.SocialAffLonelyEldersScreenParams;
import com.mellerex.sqwghapp.entity.vo.CentenarianVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.lonelyElders.LonelyEldersDetailInfoActivity;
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

public class LonelyEldersListViewFrag extends ListFragment {

	private String screening = "";
	private String condition = "";
	private Context mContext = null;
	private List<CentenarianVo> centenarianVoList = new ArrayList<CentenarianVo>();

	private PullToRefreshListView mQuerylistview = null;
	private BaseAdapter mBaseAdapter = null;
	private View mlvQuery_footer;
	private TextView mlvQuery_head_totalcount;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;

	private Handler mlvQueryHandler;

	private String curTag = null;
	/**
	 * Current page number. It is taken from the server response in getQuery and reset to 1 before
	 * actions 1 and 2, so after an action 3 load it points at the page just fetched.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;

	/**
	 * Action 3 compares this against mCurrentPageno to decide whether a further page exists.
	 */
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;

	/**
	 * Error payload that is posted as msg.obj on failure: either a String (response description or
	 * no-data text) or the AppException itself.
	 */
	private Object mMessage = null;

	/**
	 * Same value as Activity.RESULT_OK, so a detail screen finishing with success triggers a
	 * reload.
	 */
	private final static int RESULT_OK = -1;

	/**
	 * Static, so it holds whichever parameters the last newInstance call received. Instances read
	 * their filters from the arguments bundle instead.
	 */
	private static SocialAffLonelyEldersScreenParams mSocialAffLonelyEldersScreenParams;
	private String condition_gridCode;
	private String condition_name;
	private String condition_IDNumber;
	private String condition_beginBirthDate;
	private String condition_endBirthDate;

	public static LonelyEldersListViewFrag newInstance(SocialAffLonelyEldersScreenParams paramScreenParams) {
		LonelyEldersListViewFrag fragment = new LonelyEldersListViewFrag();
		mSocialAffLonelyEldersScreenParams = new SocialAffLonelyEldersScreenParams();
		mSocialAffLonelyEldersScreenParams = paramScreenParams;
		// Filters are passed as arguments so that a fragment rebuilt by the framework still has
		// them.
		Bundle args = new Bundle();
		args.putString("condition_gridCode", mSocialAffLonelyEldersScreenParams.getGridCode());
		args.putString("condition_name", mSocialAffLonelyEldersScreenParams.getName());
		args.putString("condition_IDNumber", mSocialAffLonelyEldersScreenParams.getIDNumber());
		args.putString("condition_beginBirthDate", mSocialAffLonelyEldersScreenParams.getBeginBirthDate());
		args.putString("condition_endBirthDate", mSocialAffLonelyEldersScreenParams.getEndBirthDate());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this.getActivity();
		// Without arguments all conditions stay null: getQuery then uses the organisation grid
		// code and sends no other filters.
		if (getArguments() != null) {
			condition_gridCode = getArguments().getString("condition_gridCode");
			condition_name = getArguments().getString("condition_name");
			condition_IDNumber = getArguments().getString("condition_IDNumber");
			condition_beginBirthDate = getArguments().getString("condition_beginBirthDate");
			condition_endBirthDate = getArguments().getString("condition_endBirthDate");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mQuerylistview = (PullToRefreshListView) inflater.inflate(R.layout.activity_listview, container, false);

		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);

		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);

		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		mQuerylistview.addFooterView(mlvQuery_footer);
		return mQuerylistview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter shares centenarianVoList. The handler therefore edits this list in place and
		// calls notifyDataSetChanged instead of assigning a new one.
		mBaseAdapter = new LonelyEldersAdapter(mContext, R.layout.frag_centenarian_listitem, centenarianVoList);
		mQuerylistview.setAdapter((LonelyEldersAdapter) mBaseAdapter);
		loadpullList();
	}

	// 页面跳转
	private void loadpullList() {

		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 and the footer are not data rows, so clicks on them do
				// nothing.
				if (position == 0 || position == 1 || view == mlvQuery_footer)
					return;

				CentenarianVo centenarianVo = (CentenarianVo) view.getTag();
				if (centenarianVo == null) {
					return;
				}
				Intent dIntent = new Intent(getActivity(), LonelyEldersDetailInfoActivity.class);
				dIntent.putExtra("lonelyEldersId", centenarianVo.getId());
				// Request code 0. onActivityResult reloads the list when the detail screen returns
				// RESULT_OK.
				startActivityForResult(dIntent, 0);
			}
		});

		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded so the pull-to-refresh widget keeps tracking scroll state.
				mQuerylistview.onScrollStateChanged(view, scrollState);

				if (centenarianVoList.size() == 0)
					return;

				boolean scrollEnd = false;
				try {
					// The end of the list is reached when the footer is the last visible row. An
					// exception here counts as not at the end.
					if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// Only state 1 starts a page load. Setting state 2 first stops further scroll
				// events from starting a second load before the handler replies.
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				if (scrollEnd && lvDataState == 1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// The page index passed here is not used by action 3, which requests
					// mCurrentPageno + 1 itself.
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh reloads from page 1 as action 2. The handler then ends the refresh
				// animation and scrolls to the top.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A non-negative what is the number of rows fetched, and msg.obj is the fetched
				// list.
				if (msg.what >= 0) {

					List<CentenarianVo> list = (List<CentenarianVo>) msg.obj;
					List<CentenarianVo> morelist = new ArrayList<CentenarianVo>();
					switch (msg.arg1) {
					case 1:
					case 2:
						// First load and refresh replace all existing rows.
						if (centenarianVoList != null) {
							centenarianVoList.clear();
						} else {
							centenarianVoList = new ArrayList<CentenarianVo>();
						}
						centenarianVoList.addAll(list);
						break;
					case 3:
						// Paging appends only rows whose id is not already shown. Example: the
						// list holds ids A and B and the page returns B and C, so only C is added.
						if (centenarianVoList.size() > 0) {
							for (CentenarianVo centenarianVo : list) {
								boolean exists = false;
								for (int i = 0; i < centenarianVoList.size(); i++) {
									CentenarianVo u = centenarianVoList.get(i);
									if (TextUtils.equals(centenarianVo.getId(), u.getId())) {
										exists = true;
										break;
									}
								}
								if (!exists) {
									centenarianVoList.add(centenarianVo);
									morelist.add(centenarianVo);
								}
							}
						} else {
							centenarianVoList.addAll(list);
						}
						break;
					}
					mCurrentRecord = centenarianVoList.size() + 1;
					// Pages are requested with size 10, so fewer than 10 rows means this was the
					// last page. Example: 7 rows sets state 3 ("full"), while 10 rows sets state 1
					// so the next scroll-to-end loads more.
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
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else {
						if (msg.obj instanceof AppException) {
							((AppException) msg.obj).makeToast(mContext);
						} else {
							ToastUtils.showToast(mContext, msg.obj.toString());
						}
					}
				}

				// An empty list overrides the earlier state with 4, which keeps scroll loading off
				// until a reload.
				if (centenarianVoList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				} else {
					mlvQuery_head_totalcount.setText("共有：" + mTotalCount + "条");
				}

				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only the pull-to-refresh action needs its animation ended.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};

		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);

	}

	/**
	 * @param action
	 *            （动作类型：1第一次查询或查询; 2刷新; 3分页）
	 */
	private void loadLvQueryData(final String search, final int pageIndex, final Handler handler, final int action) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				// Loads are serialized on the fragment because getQuery writes the shared paging
				// fields, mMessage and vo.
				synchronized (LonelyEldersListViewFrag.this) {
				if (action == 1 || action == 2) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						// getQuery returns null on failure, so list.size() throws here. The catch
						// then posts -1 with the mMessage that getQuery set.
						List<CentenarianVo> list = getQuery(mCurrentPageno);
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					try {
						// When the last page has already been loaded, an empty list is posted with
						// what = 1, which the handler treats as full.
						if (mCurrentPageno < mtotalPageCount) {
							List<CentenarianVo> list = getQuery(mCurrentPageno + 1);
							msg.what = list.size();
							msg.obj = list;
						} else {
							msg.what = 1;
							List<CentenarianVo> list = new ArrayList<CentenarianVo>();
							msg.obj = list;
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// The action tells the handler whether to replace the rows or append them.
				msg.arg1 = action;
				handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 查询集合
	 */
	protected List<CentenarianVo> getQuery(int pageno) {
		// 接口名称
		final String queryMethodState = "queryAloneList";
		List<CentenarianVo> list;
		try {
			list = new ArrayList<CentenarianVo>();

			Map<String, String> params = new HashMap<String, String>();

			// 网格编码
			if (StringUtils.isEmpty(condition_gridCode)) {
				// An empty grid code falls back to the organisation grid code. It is stored in the
				// field, so later pages use the same value.
				condition_gridCode = ((AppContext) mContext.getApplicationContext()).getOrgGridCode();
			}
			params.put("gridCode", condition_gridCode);

			// 姓名
			if (!StringUtils.isEmpty(condition_name)) {
				params.put("name", condition_name);
			}

			// 身份证号码
			if (!StringUtils.isEmpty(condition_IDNumber)) {
				params.put("number", condition_IDNumber);
			}

			// 出生日期开始
			if (!StringUtils.isEmpty(condition_beginBirthDate)) {
				params.put("beginDate", condition_beginBirthDate);
			}

			// 出生日期结束
			if (!StringUtils.isEmpty(condition_endBirthDate)) {
				params.put("endDate", condition_endBirthDate);
			}

			String paramsStr = "";
			// The filters are sent as JSON, together with the page number and a fixed page size of
			// 10, which the handler's "< 10" test relies on.
			paramsStr = GSONUtils.objToJson(params);

			vo = EvaluateBll.getComDbListByQueryParam(paramsStr, queryMethodState, pageno, 10);

			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// The paging totals come from the response and drive both the next-page check and
				// the header count.
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();

				String resultString = vo.getData();

				// The date format that date fields in the returned JSON are parsed with.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				list = gson.fromJson(resultString, new TypeToken<List<CentenarianVo>>() {
				}.getType());

				// An empty result still counts as success: an empty list is returned, and the
				// handler shows the empty state.
				if (list.size() == 0) {
					mMessage = "查询不到数据";
					list = new ArrayList<CentenarianVo>();
				}

			} else {
				// A non-success response code returns null, and its description becomes the error
				// text shown by the handler.
				mMessage = vo.getResponseDesc();
				list = null;
			}

		} catch (AppException e1) {
			list = null;
			e1.printStackTrace();
			mMessage = e1;
		}
		return list;
	}

	/**
	 * Written by getQuery on worker threads, which are serialized by the lock in loadLvQueryData.
	 */
	private HttpPageVo vo;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads as action 2, which replaces the rows and scrolls back to the top.
		if (resultCode == RESULT_OK) {
			loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
		}
	}

	/**
	 * Public reload that replaces the rows as a first load, without ending a pull-to-refresh
	 * animation.
	 */
	public void onReflash() {
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

}
