/*
 * Lists the enterprises registered in one building, fetched page by page from the server, with
 * three filter tabs showing per-type counts and a search box for a fuzzy name filter. Loads run on
 * a background thread that calls getQuery and posts the resulting rows to mlvQueryHandler on the
 * main thread. The handler merges the rows into enterpriseList and sets a tag on the list view: 1
 * means more pages, 2 loading, 3 full, 4 empty. The scroll listener reads that tag to decide
 * whether to fetch the next page. A separate AsyncTask fetches the per-type counts shown on the
 * tabs.
 */
package com.mellerex.sqwghapp.ui.fragment.baseBuilding;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.BuildingEnterpriseInfoAdapter;
import com.mellerex.sqwghapp.bll.BuildingBLL;
import com.mellerex.sqwghapp.entity.foundation.Enterprise;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.baseEnterprise.EnterpriseDetailInfoActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuildingEnterpriseInfoFrag extends ListFragment implements View.OnClickListener {

	/**
	 * Argument key under which newInstance stores the building id that onCreate reads back.
	 */
	private static final String ARG_PARAM_BUILDING_ID = "BuildingId";

	private PullToRefreshListView mQuerylistview;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private View mlvQuery_footer;
	private View mlvQuery_header;
	/**
	 * Created in loadpullList on the main thread, so handleMessage runs there even though loads
	 * post from worker threads.
	 */
	private Handler mlvQueryHandler;

	private Context mContext;
	private String mBuildingId;

	// 企业列表
	private List<Enterprise> enterpriseList = new ArrayList<Enterprise>();
	private BaseAdapter mBaseAdapter = null;
	// 当前标签
	private String curTag = null;
	// 当前页码与记录数
	private int mCurrentPageno = 1;
	/**
	 * Set to the list size plus one after each merge; it is reset to 1 before a first-page load.
	 */
	private int mCurrentRecord = 1;
	/**
	 * Total pages as reported by the last successful getQuery; action 3 stops paging once
	 * mCurrentPageno reaches it.
	 */
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	/**
	 * Failure reason left by getQuery: a text, or the AppException itself. The handler only toasts
	 * it when it is an AppException.
	 */
	private Object mMessage = null;
	private HttpPageVo vo;

	// 搜索控件
	private EditText mSearchEditText;
	private ImageView mSearchIcon;
	private LinearLayout mEnterEconomiBg;
	private TextView mEnterEconomi;
	private TextView mEnterEconomiNum;
	private LinearLayout mEnterSociaBg;
	private TextView mEnterSocia;
	private TextView mEnterSociaNum;
	private LinearLayout mEnterOtherBg;
	private TextView mEnterOther;
	private TextView mEnterOtherNum;

	private ProgressDialog mProgressDialog = null;
	private boolean mIsProgressShow = false;

	private String enterType;
	private String fuzzyCon;
	private boolean mIsLoadDataOk;

	/**
	 * Per-type counts keyed "economi", "socia" and "other", taken from the first map of the
	 * enterprise-type response.
	 */
	private Map<String, Integer> mEnterTypelist;

	/**
	 * Type filter values sent to the server; the empty value used by search means no type filter.
	 */
	private static final String ENTERTYPENULL = "";
	private static final String ENTERTYPENEWECONOMI = "new_economi_org";
	private static final String ENTERTYPENEWSCOIA = "new_socia_org";
	private static final String ENTERTYPEOTHER = "other_org";

	/**
	 * Tab selectors passed to setOnClickView; any other value, such as the -1 used by search,
	 * leaves every tab unselected.
	 */
	private static final int NEWECONOMICLICK = 1;
	private static final int NEWSCOIACLICK = 2;
	private static final int OTHERCLICK = 3;

	private static final int TABIMG = R.drawable.frag_building_tab;
	private static final int TABSELECTIMG = R.drawable.frag_building_tab_press;

	/**
	 * ARGB colours: opaque grey for idle tab text, opaque white for the selected tab.
	 */
	private static final int TEXTCOLOR = 0xff999999;
	private static final int TEXTSELECTCOLOR = 0xffffffff;

	public static BuildingEnterpriseInfoFrag newInstance(String buildingId) {
		BuildingEnterpriseInfoFrag fragment = new BuildingEnterpriseInfoFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_BUILDING_ID, buildingId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hosting activity serves as the context for the adapter, dialogs, toasts and string
		// lookups.
		mContext = getActivity();
		if (getArguments() != null) {
			mBuildingId = getArguments().getString(ARG_PARAM_BUILDING_ID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Header and footer must be inflated before they are added to the list view below.
		initView(inflater);
		initEvent();
		// Starts fetching the tab counts in parallel with the list itself.
		new loadEnterType().execute();

		View view = inflater.inflate(R.layout.frag_building_population, null);
		mQuerylistview = (PullToRefreshListView) view.findViewById(android.R.id.list);
		// Adding the header first shifts adapter rows by one, so position 0 in clicks is the
		// search header.
		mQuerylistview.addFooterView(mlvQuery_footer);
		mQuerylistview.addHeaderView(mlvQuery_header);
		return view;
	}

	private void initView(LayoutInflater inflater) {
		mlvQuery_header = inflater.inflate(R.layout.frag_building_enterprise_head, null);
		mSearchEditText = (EditText) mlvQuery_header.findViewById(R.id.frag_building_population_search_et);
		mSearchIcon = (ImageView) mlvQuery_header.findViewById(R.id.frag_building_population_search);
		mEnterEconomiBg = (LinearLayout) mlvQuery_header.findViewById(R.id.frag_building_enterprise_new_economi_bg);
		mEnterEconomi = (TextView) mlvQuery_header.findViewById(R.id.frag_building_enterprise_new_economi);
		mEnterEconomiNum = (TextView) mlvQuery_header.findViewById(R.id.frag_building_enterprise_new_economi_num);
		mEnterSociaBg = (LinearLayout) mlvQuery_header.findViewById(R.id.frag_building_enterprise_new_socia_bg);
		mEnterSocia = (TextView) mlvQuery_header.findViewById(R.id.frag_building_enterprise_new_socia);
		mEnterSociaNum = (TextView) mlvQuery_header.findViewById(R.id.frag_building_enterprise_new_socia_num);
		mEnterOtherBg = (LinearLayout) mlvQuery_header.findViewById(R.id.frag_building_enterprise_other_bg);
		mEnterOther = (TextView) mlvQuery_header.findViewById(R.id.frag_building_enterprise_other);
		mEnterOtherNum = (TextView) mlvQuery_header.findViewById(R.id.frag_building_enterprise_other_num);

		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
	}

	private void initEvent() {
		mEnterEconomiBg.setOnClickListener(this);
		mEnterSociaBg.setOnClickListener(this);
		mEnterOtherBg.setOnClickListener(this);
		mSearchIcon.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter shares enterpriseList by reference, so the handler mutates that same list
		// and then calls notifyDataSetChanged.
		mBaseAdapter = new BuildingEnterpriseInfoAdapter(mContext, R.layout.com_list_building_enterprise_info, enterpriseList);
		mQuerylistview.setAdapter(mBaseAdapter);
		loadpullList();
	}

	/**
	 * Resets every tab to idle first, so at most one tab shows the pressed background and white
	 * text.
	 */
	private void setOnClickView(int type) {
		resetAllTabs();
		switch (type) {
		case NEWECONOMICLICK:
			mEnterEconomiBg.setBackgroundResource(TABSELECTIMG);
			mEnterEconomi.setTextColor(TEXTSELECTCOLOR);
			mEnterEconomiNum.setTextColor(TEXTSELECTCOLOR);
			break;
		case NEWSCOIACLICK:
			mEnterSociaBg.setBackgroundResource(TABSELECTIMG);
			mEnterSocia.setTextColor(TEXTSELECTCOLOR);
			mEnterSociaNum.setTextColor(TEXTSELECTCOLOR);
			break;
		case OTHERCLICK:
			mEnterOtherBg.setBackgroundResource(TABSELECTIMG);
			mEnterOther.setTextColor(TEXTSELECTCOLOR);
			mEnterOtherNum.setTextColor(TEXTSELECTCOLOR);
			break;
		default:
			break;
		}
	}

	private void resetAllTabs() {
		mEnterEconomiBg.setBackgroundResource(TABIMG);
		mEnterEconomi.setTextColor(TEXTCOLOR);
		mEnterEconomiNum.setTextColor(TEXTCOLOR);

		mEnterSociaBg.setBackgroundResource(TABIMG);
		mEnterSocia.setTextColor(TEXTCOLOR);
		mEnterSociaNum.setTextColor(TEXTCOLOR);

		mEnterOtherBg.setBackgroundResource(TABIMG);
		mEnterOther.setTextColor(TEXTCOLOR);
		mEnterOtherNum.setTextColor(TEXTCOLOR);
	}

	/**
	 * Wires the click, scroll and pull-to-refresh listeners, creates the result handler, then
	 * starts the first-page load. The handler must be assigned before that last call, because
	 * loads post to it.
	 */
	private void loadpullList() {

		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header view holding the search box and tabs.
				if (position == 0) {
					return;
				}
				if (view == mlvQuery_footer) {
					return;
				}
				// Only data rows carry an adapter ViewHolder; the name view's tag holds the
				// enterprise id passed to the detail screen.
				BuildingEnterpriseInfoAdapter.ViewHolder holder = (BuildingEnterpriseInfoAdapter.ViewHolder) view.getTag();
				if (holder == null) {
					return;
				}
				String enterId = (String) holder.building_enterinfo_name.getTag();
				Intent intent = new Intent(getActivity(), EnterpriseDetailInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("enterpriseId", enterId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded so the pull-to-refresh widget keeps tracking scroll state.
				mQuerylistview.onScrollStateChanged(view, scrollState);
				// 数据为空--不用继续下面代码了
				if (enterpriseList.size() == 0) {
					return;
				}

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The footer counts as reached when it is the last visible item; a lookup that
					// throws counts as not reached.
					if (view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// Only state 1 (more pages) triggers a fetch. Setting state 2 right away stops
				// repeated scroll events from starting duplicate loads.
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				if (scrollEnd && lvDataState == 1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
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
				// A pull reloads page 1 as action 2, which replaces the list and later completes
				// the refresh animation.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Dismisses any blocking dialog from onRefresh. The flag keeps this and
				// loadEnterType from dismissing it twice.
				if (mIsProgressShow) {
					mProgressDialog.dismiss();
					mIsProgressShow = false;
				}
				// msg.what is the row count of the fetched page, or -1 on failure. arg1 is the
				// action: 1 initial, 2 refresh, 3 next page.
				if (msg.what >= 0) {
					List<Enterprise> enterpriseList_new = (List<Enterprise>) msg.obj;
					List<Enterprise> enterpriseListAdd = new ArrayList<Enterprise>();
					switch (msg.arg1) {
					case 1:
					case 2:
						if (enterpriseList != null) {
							enterpriseList.clear();
						} else {
							enterpriseList = new ArrayList<Enterprise>();
						}
						enterpriseList.addAll(enterpriseList_new);

						break;
					// Next-page rows are appended after skipping any whose id is already listed.
					case 3:
						if (enterpriseList.size() > 0) {
							for (Enterprise popu : enterpriseList_new) {
								boolean isSame = false;
								for (Enterprise entity2 : enterpriseList) {
									// Ids are compared by value; rows
									// already shown from an earlier page are skipped and the rest
									// appended.
									if (TextUtils.equals(popu.getId(), entity2.getId())) {
										isSame = true;
										break;
									}
								}
								if (!isSame) {
									enterpriseList.add(popu);
									enterpriseListAdd.add(popu);
								}
							}

						} else {
							enterpriseList.addAll(enterpriseList_new);
						}

						break;
					default:
						break;
					}
					// With a page size of 10, a full page (what 10) leaves state 1 so scrolling
					// can fetch more. A short page such as 4 rows marks the list full with state
					// 3.
					mCurrentRecord = enterpriseList.size() + 1;
					// listview数据处理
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
					if (msg.obj != null && msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					}
				}
				// An empty list overrides the states above with state 4 and the empty-text footer,
				// whether the load succeeded or failed.
				if (enterpriseList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a refresh ends the pull animation, stamping the local time and scrolling
				// back to the top.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};

		this.loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/**
	 * Runs one load on a new thread and posts its outcome to handler, with the action copied into
	 * arg1.
	 */
	private void loadLvQueryData(final String tag, final int pageIndex, final Handler handler, final int action) {
		new Thread() {
			@Override
			public void run() {
				// Gives the worker thread a Looper, so code it calls that needs one, such as a
				// Handler created there, can run.
				Looper.prepare();
				// Locks on the fragment, so loads run one at a time and never interleave their
				// updates to the paging fields.
				synchronized (BuildingEnterpriseInfoFrag.this) {
				Message msg = new Message();

				// Actions 1 and 2 reset paging and fetch page 1. When getQuery returns null, the
				// size call throws, and the catch reports -1 with mMessage.
				if (action == 1 || action == 2) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;

					try {
						List<Enterprise> tempList = getQuery(mCurrentPageno);
						msg.what = tempList.size();
						msg.obj = tempList;
						Log.v("what", "" + msg.what);
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {
					try {
						// When pages remain, this requests the next page after the one the server
						// last reported. Otherwise it sends one count with an empty list, which
						// the handler turns into state 3.
						if (mCurrentPageno < mtotalPageCount) {
							List<Enterprise> tempList = getQuery(mCurrentPageno + 1);

							msg.what = tempList.size();
							msg.obj = tempList;
						} else {
							msg.what = 1;
							msg.obj = new ArrayList<Enterprise>();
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
	 * Requests one page of 10 rows for the current type and search filters. On success it updates
	 * the paging fields and returns the parsed rows, or an empty list when there are none. On
	 * failure it stores the reason in mMessage and returns null.
	 */
	protected List<Enterprise> getQuery(int pageNo) {
		try {
			List<Enterprise> enterprises = new ArrayList<Enterprise>();
			vo = BuildingBLL.getEnterpriseByBuildingId(mBuildingId,enterType,fuzzyCon, pageNo, 10);
			// The paging fields are changed only on success, so a failed call leaves the previous
			// paging in place.
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// Paging fields are overwritten from the server response, so the next page number
				// follows what the server reports, not only the page requested.
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				// With no data, enterprises stays the empty list created above and goes through
				// the empty-result branch below.
				if (!StringUtils.isEmpty(vo.getData())) {
					enterprises = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
							.fromJson(vo.getData(), new TypeToken<List<Enterprise>>() {
							}.getType());
				}
				// An empty page also sets a "no data found" message. A non-null empty list still
				// reaches the handler as a success with zero rows.
				if (enterprises != null && enterprises.size() == 0) {
					mMessage = "查询不到数据";
					return new ArrayList<Enterprise>();
				}
				return enterprises;
			} else {
				mMessage = vo.getResponseDesc();
			}
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A tab click applies that type while keeping the current search text. A search click clears
	 * the type, reads the search box, reloads the tab counts and refreshes with no tab selected.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frag_building_enterprise_new_economi_bg:
			enterType = ENTERTYPENEWECONOMI;
			mIsLoadDataOk = true;
			onRefresh(ENTERTYPENEWECONOMI, fuzzyCon, NEWECONOMICLICK);
			break;
		case R.id.frag_building_enterprise_new_socia_bg:
			enterType = ENTERTYPENEWSCOIA;
			mIsLoadDataOk = true;
			onRefresh(ENTERTYPENEWSCOIA, fuzzyCon, NEWSCOIACLICK);
			break;
		case R.id.frag_building_enterprise_other_bg:
			enterType = ENTERTYPEOTHER;
			mIsLoadDataOk = true;
			onRefresh(ENTERTYPEOTHER, fuzzyCon, OTHERCLICK);
			break;
		case R.id.frag_building_population_search:
			enterType = ENTERTYPENULL;
			mIsLoadDataOk = false;
			fuzzyCon = mSearchEditText.getText().toString();
			new loadEnterType().execute();
			onRefresh(enterType, fuzzyCon, -1);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a blocking progress dialog, stores the filters, highlights the given tab and reloads
	 * page 1 as a refresh. The dialog closes when the handler or loadEnterType finishes.
	 */
	public void onRefresh(String enterTpye, String fuzzyStr, int locationTab) {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		mIsProgressShow = true;
		enterType = enterTpye;
		fuzzyCon = fuzzyStr;
		resetAllTabs();
		setOnClickView(locationTab);
		// Uses action 2, so the handler clears the list instead of merging into it.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
	}

	/**
	 * Fetches per-type enterprise counts for the building in the background, then writes them to
	 * the tab labels on the main thread.
	 */
	private class loadEnterType extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				HttpBasicVo vo = BuildingBLL.getEnterTypeByBuildingId(mBuildingId);
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					// The response is parsed as a list of string-to-integer maps; only the first
					// map is used.
					List<Map<String, Integer>> temlist = new Gson().fromJson(vo.getData(), new TypeToken<List<Map<String, Integer>>>() {
					}.getType());
					if (temlist != null && temlist.size() > 0) {
						mEnterTypelist = temlist.get(0);
					} else {
						mEnterTypelist = new HashMap<String, Integer>();
					}
					Log.v("new_economi", "" + mEnterTypelist.get("economi"));
					Log.v("new_scoia", "" + mEnterTypelist.get("socia"));
					Log.v("other", "" + mEnterTypelist.get("other"));
				}
			} catch (AppException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A key missing from the map shows as "0". A failed request leaves mEnterTypelist as
			// it was, so the labels keep their previous counts.
			if (mEnterTypelist != null) {
				mEnterEconomiNum.setText(mEnterTypelist.get("economi") == null ? "0" : ("" + mEnterTypelist.get("economi")));

				mEnterSociaNum.setText(mEnterTypelist.get("socia") == null ? "0" : ("" + mEnterTypelist.get("socia")));

				mEnterOtherNum.setText(mEnterTypelist.get("other") == null ? "0" : ("" + mEnterTypelist.get("other")));
			}
			// Also closes the dialog from onRefresh when the counts come back before the list
			// does.
			if (mIsProgressShow) {
				mProgressDialog.dismiss();
				mIsProgressShow = false;
			}
		}
	}
}
