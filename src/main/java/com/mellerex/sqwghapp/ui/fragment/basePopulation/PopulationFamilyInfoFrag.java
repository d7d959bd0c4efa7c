/*
 * Shows one population's family entries in a pull-to-refresh list, fetched ten per page from the
 * server and extended when the user scrolls to the footer. Each load runs on a background thread
 * that calls getQuery, which also records the server's page counters and any error in shared
 * fields. The thread then posts a Message whose what is the row count or -1 and whose arg1 is the
 * action: 1 initial, 2 refresh, 3 next page. The handler merges rows into familyList, which the
 * adapter reads directly, and keeps the list state in the list view's tag: 1 more available, 2
 * loading, 3 full, 4 empty.
 */
package com.mellerex.sqwghapp.ui.fragment.basePopulation;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.PopulationFamilyInfoAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.PopulationFamilyVo;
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

public class PopulationFamilyInfoFrag extends Fragment {
	private static final String ARG_PARAM_POPULATION_ID = "PopulationId";

	private String mPopulationId;
	private Context mContext;

	/**
	 * 包含List数据
	 */
	private PopulationFamilyInfoAdapter popuFramilyInfoAdapter;
	private List<PopulationFamilyVo> familyList = new ArrayList<PopulationFamilyVo>();
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private Handler mlvQueryHandler;
	/**
	 * 当前页面定义标识
	 */
	private String curTag = null;
	/**
	 * Page last returned by the server; initial load and refresh set it back to 1.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	/**
	 * Total pages reported by the server; it stays 0 until a successful response, so no next-page
	 * request is made before then.
	 */
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	/**
	 * Last error reason: the server's response description, an AppException, or a no-data text. It
	 * is sent as msg.obj when a load fails.
	 */
	private Object mMessage = null;
	private HttpPageVo vo;

	/**
	 * 当前展现数据
	 */
	private PullToRefreshListView mPopulation_family_info_listview;

	private View mView;

	/**
	 * Stores the population id in the arguments bundle, where onCreate reads it back.
	 */
	public static PopulationFamilyInfoFrag newInstance(String populationId) {
		PopulationFamilyInfoFrag fragment = new PopulationFamilyInfoFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_POPULATION_ID, populationId);
		fragment.setArguments(args);
		return fragment;
	}

	public PopulationFamilyInfoFrag() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this.getActivity();

		if (getArguments() != null) {
			mPopulationId = getArguments().getString(ARG_PARAM_POPULATION_ID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.frag_population_family_info,
				container, false);
		mPopulation_family_info_listview = (PullToRefreshListView) mView
				.findViewById(R.id.population_family_info_listview);

		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
		mPopulation_family_info_listview.addFooterView(mlvQuery_footer);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter is given familyList itself, so the handler's clear and add calls followed by
		// notifyDataSetChanged are what update the rows.
		popuFramilyInfoAdapter = new PopulationFamilyInfoAdapter(mContext,
				R.layout.com_list_popu_familyinfo, familyList);

		mPopulation_family_info_listview.setAdapter(popuFramilyInfoAdapter);
		loadpullList();
	}

	private void loadpullList() {
		mPopulation_family_info_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int index, long id) {
						if (index != 0) {
							if (v == mlvQuery_footer) {

							}
						}
					}
				});
		mPopulation_family_info_listview
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Forwarded so the pull-to-refresh header keeps tracking the scroll state.
						mPopulation_family_info_listview.onScrollStateChanged(
								view, scrollState);
						if (familyList.size() == 0) {
							return;
						}

						boolean isAtBottom = false;
						try {
							// The list is at its bottom when the footer's adapter position equals
							// the last visible position; if the footer is not found, the lookup
							// throws or does not match and no load starts.
							isAtBottom = (view.getPositionForView(mlvQuery_footer) == view
									.getLastVisiblePosition());
						} catch (Exception e) {
							isAtBottom = false;
						}
						int lvDataState = StringUtils
								.toInt(mPopulation_family_info_listview
										.getTag());
						// Only tag 1 starts a load, and setting tag 2 first makes further scroll
						// events do nothing until the handler sets the tag again. Example: after a
						// full first page of 10 rows the tag is 1, so a scroll to the footer sets
						// 2 and requests page 2.
						if (isAtBottom && lvDataState == 1) {
							mPopulation_family_info_listview.setTag(2); // 设置状态
							mlvQuery_foot_more
									.setText(R.string.load_ing);
							mlvQuery_foot_progress.setVisibility(View.VISIBLE);
							// 当前pageIndex
							loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
						}
					}

					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						mPopulation_family_info_listview.onScroll(view,
								firstVisibleItem, visibleItemCount,
								totalItemCount);
					}
				});

		mPopulation_family_info_listview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Refresh always refetches page 1 and replaces the list; action 2 also
						// makes the handler close the refresh header.
						loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
					}
				});

		// Created here on the UI thread, so it handles messages on the main looper; it must be
		// assigned before the first loadLvQueryData call below, which posts to it.
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (msg.what >= 0) {
					List lvData = (List) msg.obj;

					List<PopulationFamilyVo> list = new ArrayList<PopulationFamilyVo>();
					switch (msg.arg1) {
					// initial load and pull-to-refresh replace the list
					case 1:
					case 2:
						if (familyList != null) {
							familyList.clear();
						} else {
							familyList = new ArrayList<PopulationFamilyVo>();
						}
						familyList.addAll(lvData);
						break;
					// loading the next page appends entries not yet listed
					case 3:
						if (familyList.size() > 0) {
							// An entry is skipped when its getId() is == to one already listed, so
							// a page overlapping rows already shown adds only the new ones.
							for (PopulationFamilyVo populationFamilyVo : (List<PopulationFamilyVo>) lvData) {
								boolean b = false;
								for (PopulationFamilyVo tList : familyList) {
									if (populationFamilyVo.getId() == tList
											.getId()) {
										b = true;
										break;
									}
								}
								if (!b) {
									familyList.add(populationFamilyVo);
									list.add(populationFamilyVo);
								}
							}
						} else {
							// When the list is empty, the page is appended without the id check.
							familyList.addAll(lvData);
						}
						break;
					}

					mCurrentRecord = familyList.size() + 1;
					// A count below the page size of 10 means the last page has arrived, so
					// loading stops at tag 3; exactly 10 means another page may exist, and tag 1
					// re-enables loading.
					if (msg.what < 10) {
						mPopulation_family_info_listview.setTag(3);
						popuFramilyInfoAdapter.notifyDataSetChanged();
						mlvQuery_foot_more
								.setText(R.string.load_full);
					} else if (msg.what == 10) {
						mPopulation_family_info_listview.setTag(1);
						popuFramilyInfoAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else {
					// On failure the tag goes back to 1, so the next scroll to the footer retries.
					if (msg.what == -1) {
						mPopulation_family_info_listview.setTag(1);
						mlvQuery_foot_more
								.setText(R.string.load_error);
						if (msg.obj == null) {
							ToastUtils.showToast(mContext, "加载出错");
						} else {
							if (msg.obj instanceof AppException) {
								((AppException) msg.obj).makeToast(mContext);
							} else {
								ToastUtils.showToast(mContext,
										msg.obj.toString());
							}
						}
					}
				}
				// Runs after the other branches so that any empty result, successful or failed,
				// ends in tag 4 with the empty text, overriding tag 1 or 3.
				if (familyList.size() == 0) {
					mPopulation_family_info_listview.setTag(4);
					mlvQuery_foot_more
							.setText(R.string.load_empty);
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// For a refresh, the header is closed with a last-updated time and the list
				// scrolls to the top.
				if (msg.arg1 == 2) {
					mPopulation_family_info_listview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					mPopulation_family_info_listview.setSelection(0);
				}
			}
		};

		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	private void loadLvQueryData(final String tag, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				// Locking on the fragment makes concurrent loads, such as a refresh during a page
				// load, run one after another, so their reads and writes of mCurrentPageno and the
				// other page fields do not interleave.
				synchronized (PopulationFamilyInfoFrag.this) {
				Message msg = new Message();
				if (action == 1 || action == 2) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						// getQuery returns null when the request fails, so tlist.size() throws and
						// the catch turns it into what -1 with mMessage as the error.
						List<PopulationFamilyVo> tlist = getQuery(mCurrentPageno);
						msg.what = tlist.size();
						msg.obj = tlist;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					try {						
						// Action 3 requests the page after mCurrentPageno only while it is below
						// the server's total page count. Example: on page 2 of 3 it fetches page
						// 3, and on page 3 of 3 it makes no request.
						if (mCurrentPageno < mtotalPageCount) {
							// The next page number is passed to the request. getQuery then
							// sets mCurrentPageno to the page number the server returns.
							List<PopulationFamilyVo> tlist = getQuery(mCurrentPageno + 1);
							msg.what = tlist.size();
							msg.obj = tlist;
						} else {
							// what 1 with an empty list makes the handler append nothing and,
							// since 1 is below 10, mark the list full.
							msg.what = 1;
							msg.obj = new ArrayList<PopulationFamilyVo>();
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				msg.arg1 = action;
				handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Fetches one page of ten rows for mPopulationId through the "popFamilyQuery" query and parses
	 * them. It returns the rows, or null on a non-success response or AppException, leaving the
	 * reason in mMessage. On success it also overwrites mCurrentPageno, mtotalPageCount and
	 * mTotalCount from the response.
	 */
	protected List<PopulationFamilyVo> getQuery(int pageIndex) {
		try {
			List<PopulationFamilyVo> list = new ArrayList<PopulationFamilyVo>();
			Map<String, String> map = new HashMap<String, String>();
			map.put("populationId", mPopulationId);
			// The filter is sent as a JSON object holding only populationId.
			String param = GSONUtils.objToJson(map);
			vo = EvaluateBll.getComDbListByQueryParam(
					param, "popFamilyQuery", pageIndex,
					10);
			if (vo.getResponseCode()==HttpBasicVo.SUCCESS) {
			mCurrentPageno = vo.getCurrentPageNo();
			mtotalPageCount = vo.getTotalPageCount();
			mTotalCount = vo.getTotalCount();
			Type t = new TypeToken<List<PopulationFamilyVo>>() {
			}.getType();
			// Date fields in the returned data are parsed with this pattern.
			Gson gson = new GsonBuilder().setDateFormat(
					"yyyy-MM-dd HH:mm:ss").create();
			list = gson.fromJson(vo.getData(), t);
			// An empty page still returns an empty list, not null, so the caller treats it as a
			// success.
			if (list.size() == 0) {
				list = new ArrayList<PopulationFamilyVo>();
				mMessage = "查询不到数据";
			}
			return list;
			} else {
				mMessage = vo.getResponseDesc();
			}
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
		}
		return null;
	}
}
