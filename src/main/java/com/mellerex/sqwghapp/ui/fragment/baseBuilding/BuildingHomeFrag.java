/*
 * Shows the households of one building as a paged pull-to-refresh list, with four household-type
 * tabs that show per-type counts and a name search box. onCreate puts the building id into
 * paramMap. onCreateView builds the header and footer and starts the count task, and
 * onActivityCreated attaches the adapter and runs the first load. Each load runs getQuery on a
 * worker thread and posts a Message to mlvQueryHandler on the UI thread: what holds the row count
 * or -1, and arg1 holds the action (1 query, 2 refresh, 3 more). The handler merges the rows into
 * homeList and records the load state as the list view's tag.
 */
package com.mellerex.sqwghapp.ui.fragment.baseBuilding;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.BuildingHomeInfoAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.BaseBulidingHomeDetailInfoVo;
import com.mellerex.sqwghapp.entity.vo.BaseBulidingHomeInfoVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link ListFragment} subclass. Use the
 * {@link BuildingHomeFrag#newInstance} factory method to create an instance of
 * this fragment.
 */
public class BuildingHomeFrag extends ListFragment implements
		View.OnClickListener {
	/**
	 * Bundle keys written by newInstance and read back in onCreate.
	 */
	public static final String ARG_PARAM_BUILDING_ID = "buildingId";
	public static final String ARG_PARAM2 = "param2";
	/**
	 * Tab codes kept in currClick and switched on in setOnClickView: 1 household-register, 2
	 * lease, 3 other, 4 overseas.
	 */
	private static final int RESIDENTSCLICK = 3;
	private static final int OVERSEASCLICK = 4;
	//户籍户
	private static final String HOMETYPEREG = "house_reg";
	//租住户
	private static final String HOMETYPELEASE = "house_live";
	//其他
	private static final String HOMETYPEOTHER = "other";
	//空挂户
	private static final String HOMETYPEOVERSEAS = "overseas";
	/**
	 * Default for fuzzyCon; an empty value makes applyNameFilter drop the "name" key.
	 */
	private static final String HOMETYPENULL = "";
	private static final int LeaseCLICK = 2;
	private static final int TABIMG = R.drawable.frag_building_tab;
	private static final int TABSELECTIMG = R.drawable.frag_building_tab_press;
	private static final int POPTYPECLICK = 1;
	/**
	 * Starts at 0, which matches no case in setOnClickView, so no tab is highlighted until one is
	 * clicked.
	 */
	private int currClick =0;
	
	private static final int TEXTCOLOR = 0xff999999;
	private static final int TEXTSELECTCOLOR = 0xffffffff;

	private String buildingId;
	private String mParam2;
	private String popType = HOMETYPEREG;//人口类型:默认户籍
	private String fuzzyCon = HOMETYPENULL;//模糊条件
	// 搜索框
	private EditText mSearchEditText;
	private ImageView mSearchIcon;
	private LinearLayout mRegBg;
	private LinearLayout mLeaseBg;
	private LinearLayout mOtherBg;
	private LinearLayout mOverseasBg;
	private TextView mRegType;
	private TextView mRegTypeNum;
	private TextView mLease;
	private TextView mLeaseNum;
	private TextView mOther;
	private TextView mOtherNum;
	private TextView mOverseas;
	private TextView mOverseasNum;
	// 查询结果列表页面
	private View mlvQuery_footer;
	private View mlvQuery_header;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	// 上下文
	private Context mContext = null;
	private List<BaseBulidingHomeDetailInfoVo> homeList = new ArrayList<BaseBulidingHomeDetailInfoVo>();
	private PullToRefreshListView mQuerylistview = null;
	private BaseAdapter mBaseAdapter = null;
	private String curTag = null;
	/**
	 * Paging state; getQuery overwrites the page number, page total and row total from each
	 * successful response, and loadLvQueryData reads them to choose the next page.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	/**
	 * Created in loadpullList while on the UI thread, so handleMessage runs there even though
	 * loadLvQueryData posts from a worker thread.
	 */
	private Handler mlvQueryHandler;// 列表翻页处理实例
	private HttpPageVo vo;
	/**
	 * Set by getQuery on failure to a String or an AppException, and forwarded as msg.obj when a
	 * load fails.
	 */
	private Object mMessage = null;

	private ProgressDialog mProgressDialog = null;

	/**
	 * Guards the shared dialog: the list handler and the count task both try to dismiss it, and
	 * whichever finishes first clears this flag so the other skips dismissal.
	 */
	private boolean mIsProgressShow = false;
	private boolean mIsLoadPopTypeOk = false;
	private boolean mIsLoadDataOk = false;
	
	/**
	 * Filter sent with every page query; guarded by synchronizing on the map because worker
	 * threads and the count task read it.
	 */
	private Map<String, Object> paramMap=new HashMap<String, Object>();
	/**
	 * Replaced by the count task on success; only its first element is shown.
	 */
	private List<BaseBulidingHomeInfoVo> mRegTypelist=new ArrayList<BaseBulidingHomeInfoVo>();

	/**
	 * 使用给定参数创建BuildingHomeFrag的新实例
	 * @param building_id
	 * @param param2
	 * @return  a new instance of fragment BuildingHomeFrag.
	 */
	public static BuildingHomeFrag newInstance(String building_id, String param2) {
		// Arguments are stored in the Bundle so they come back if the fragment is re-created.
		BuildingHomeFrag fragment = new BuildingHomeFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_BUILDING_ID, building_id);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public BuildingHomeFrag() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		setHasOptionsMenu(true);
		// With no arguments buildingId stays null and the "id" key below is stored as null.
		if (getArguments() != null) {
			buildingId = getArguments().getString(ARG_PARAM_BUILDING_ID);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
		//设置默认加到map中
		paramMap.put("id", buildingId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// initView must run first because initEvent wires listeners onto the views it finds; the
		// count task then fills the tab numbers in the background.
		initView(inflater);
		initEvent();
		new loadPopType().execute();
		View view = inflater.inflate(R.layout.frag_building_population, null);
		// Header and footer are added here, before onActivityCreated calls setAdapter, which older
		// ListView versions require.
		mQuerylistview = (PullToRefreshListView) view.findViewById(android.R.id.list);
		mQuerylistview.addFooterView(mlvQuery_footer);
		mQuerylistview.addHeaderView(mlvQuery_header);
		return view;
	}

	private void initView(LayoutInflater inflater) {

		// Inflated without a parent because it is attached to the list as a header view.
		mlvQuery_header = inflater.inflate(R.layout.frag_building_population_head, null);
		
		mSearchEditText = (EditText) mlvQuery_header
				.findViewById(R.id.frag_building_population_search_et);
		mSearchIcon = (ImageView) mlvQuery_header
				.findViewById(R.id.frag_building_population_search);
		// 户籍/户数
		mRegBg = (LinearLayout) mlvQuery_header
				.findViewById(R.id.frag_building_population_poptype_bg);
		mRegType = (TextView) mlvQuery_header
				.findViewById(R.id.frag_building_population_poptype);
		mRegTypeNum = (TextView) mlvQuery_header
				.findViewById(R.id.frag_building_population_poptype_num);
		// 流动人口
		mLeaseBg = (LinearLayout) mlvQuery_header
				.findViewById(R.id.frag_building_population_migrants_bg);
		mLease = (TextView) mlvQuery_header
				.findViewById(R.id.frag_building_population_migrants);
		mLeaseNum = (TextView) mlvQuery_header
				.findViewById(R.id.frag_building_population_migrants_num);
		// 暂住人口
		mOtherBg = (LinearLayout) mlvQuery_header
				.findViewById(R.id.frag_building_population_residents_bg);
		
		mOther = (TextView) mlvQuery_header
				.findViewById(R.id.frag_building_population_residents);
		mOtherNum = (TextView) mlvQuery_header
				.findViewById(R.id.frag_building_population_residents_num);
		// 境外人口
		mOverseasBg = (LinearLayout) mlvQuery_header
				.findViewById(R.id.frag_building_population_overseas_bg);
		mOverseas = (TextView) mlvQuery_header
				.findViewById(R.id.frag_building_population_overseas);
		mOverseasNum = (TextView) mlvQuery_header
				.findViewById(R.id.frag_building_population_overseas_num);
		// 翻页布局
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
		
		mRegType.setText("户籍户");
		mLease.setText("租住户");
		mOther.setText("其他");
		mOverseas.setText("空挂户");
	}
	private void initEvent() {
		mRegBg.setOnClickListener(this);
		mLeaseBg.setOnClickListener(this);
		mOtherBg.setOnClickListener(this);
		mOverseasBg.setOnClickListener(this);
		mSearchIcon.setOnClickListener(this);
	}
	/**
	 * Restyles all tabs as unselected, then highlights only the tab matching index; an unknown
	 * index leaves all tabs unselected.
	 */
	private void setOnClickView(int index){
		
		resetAllTabs();
		switch (index) {
		case POPTYPECLICK:
			mRegBg.setBackgroundResource(TABSELECTIMG);
			mRegType.setTextColor(TEXTSELECTCOLOR);
			mRegTypeNum.setTextColor(TEXTSELECTCOLOR);
			break;
		case LeaseCLICK:
			mLeaseBg.setBackgroundResource(TABSELECTIMG);
			mLease.setTextColor(TEXTSELECTCOLOR);
			mLeaseNum.setTextColor(TEXTSELECTCOLOR);
			break;
		case RESIDENTSCLICK:
			mOtherBg.setBackgroundResource(TABSELECTIMG);
			mOther.setTextColor(TEXTSELECTCOLOR);
			mOtherNum.setTextColor(TEXTSELECTCOLOR);
			break;
		case OVERSEASCLICK:
			mOverseasBg.setBackgroundResource(TABSELECTIMG);
			mOverseas.setTextColor(TEXTSELECTCOLOR);
			mOverseasNum.setTextColor(TEXTSELECTCOLOR);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 将所有选项卡恢复为未选中样式
	 */
	private void resetAllTabs() {
		mRegBg.setBackgroundResource(TABIMG);
		mRegType.setTextColor(TEXTCOLOR);
		mRegTypeNum.setTextColor(TEXTCOLOR);
		mLeaseBg.setBackgroundResource(TABIMG);
		mLease.setTextColor(TEXTCOLOR);
		mLeaseNum.setTextColor(TEXTCOLOR);
		mOtherBg.setBackgroundResource(TABIMG);
		mOther.setTextColor(TEXTCOLOR);
		mOtherNum.setTextColor(TEXTCOLOR);
		mOverseasBg.setBackgroundResource(TABIMG);
		mOverseas.setTextColor(TEXTCOLOR);
		mOverseasNum.setTextColor(TEXTCOLOR);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter gets homeList, which the handler later clears and refills in place, so
		// notifyDataSetChanged shows the new rows.
		mBaseAdapter = new BuildingHomeInfoAdapter(mContext,
				R.layout.com_list_building_homeinfo, homeList);
		mQuerylistview.setAdapter(mBaseAdapter);
		// Sets the listeners and handler, then starts the first page query.
		loadpullList();
	}
	private void loadpullList() {
		

		// 翻页事件
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded so the pull-to-refresh view still receives scroll state changes.
				mQuerylistview.onScrollStateChanged(view, scrollState);

				if (homeList.size() == 0) {
					return;
				}

				boolean loadMore = false;
				try {
					// Load more only when the footer is the last visible row; if
					// getPositionForView throws, the exception is swallowed and loadMore stays
					// false.
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition()) {
						loadMore = true;
					}
				} catch (Exception e) {
				}

				// Tag states: 1 more pages available, 2 load running, 3 all loaded, 4 empty; only
				// state 1 allows a new page load.
				int state = StringUtils.toInt(mQuerylistview.getTag());
				if (loadMore && state == 1) {
					// Set to 2 before the load starts, so further scroll events cannot start a
					// second load of the same page.
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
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
		// Pull refresh reloads from page 1 with action 2, which replaces the list.
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
				
			}
		});

		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Closes the dialog opened by onRefresh once a page result arrives.
				if (mIsProgressShow) {
					mProgressDialog.dismiss();
					mIsProgressShow = false;
				}

				if (msg.what >= 0) {
					// 成功
					List<BaseBulidingHomeDetailInfoVo> newhomeList = (List<BaseBulidingHomeDetailInfoVo>) msg.obj;
					List<BaseBulidingHomeDetailInfoVo> addhomeList = new ArrayList<BaseBulidingHomeDetailInfoVo>();
					// Actions 1 and 2 replace the rows; action 3 appends them.
					switch (msg.arg1) {
					case 1:
						// 点击查询，清空原有列表数据
						if (homeList != null) {
							homeList.clear();
						}else
							homeList = new ArrayList<BaseBulidingHomeDetailInfoVo>();

						homeList.addAll(newhomeList);
						break;
					case 2:
						// pull刷新，清空原有列表数据
						if (homeList != null) {
							homeList.clear();
						}else
							homeList = new ArrayList<BaseBulidingHomeDetailInfoVo>();

						homeList.addAll(newhomeList);
						break;
					case 3:
						// 点击加载更多，加载原有列表数据

						boolean flag = false;
						// Appending into an empty list skips the duplicate check and adds the
						// whole page.
						if (homeList.size() > 0) {
							for (BaseBulidingHomeDetailInfoVo newLhomeVo : newhomeList) {
								flag = false;
								for (BaseBulidingHomeDetailInfoVo lhomeVo : homeList) {
									// Ids are compared by value, so rows from a later page that
									// repeat a row already in the list are skipped and only the
									// remainder is appended.
									if (TextUtils.equals(newLhomeVo.getId(), lhomeVo.getId())) {

										flag = true;
										break;
									}
								}
								if (!flag) {
									homeList.add(newLhomeVo);
									addhomeList.add(newLhomeVo);
								}
							}
						} else
							homeList.addAll(newhomeList);

						break;

					default:
						break;
					}

					// One past the row count: for 23 rows this gives 24.
					mCurrentRecord = homeList.size() + 1;// 记录当前行数

					// Page size is 10, so fewer rows means the last page. For example, 7 rows set
					// tag 3 and the text "full", while exactly 10 rows set tag 1 so the next
					// scroll can load more.
					if (msg.what < 10) {
						// 当前pageSize小于10,数据全部加载完毕
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);

					} else if (msg.what == 10) {
						// 表示还有数据可加载
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 异常--显示加载出错 & 弹出错误消息
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj != null) {
						// mMessage may be null here; then neither branch runs and the list is left
						// unchanged.
						if (msg.obj instanceof AppException)
							((AppException) msg.obj).makeToast(mContext);
						else {
							homeList.clear();
							mBaseAdapter.notifyDataSetChanged();
						}
					}
				}

				// Overrides the earlier state: a first query with 0 rows first sets tag 3, then
				// ends here as tag 4 with the "empty" text.
				if (homeList.size() == 0) {
					mQuerylistview.setTag(4);// 设置列表无数据的tag
					mlvQuery_foot_more.setText(R.string.load_empty);
				}

				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Action 2 comes from both pull refresh and onRefresh, so tab switches and
				// searches also reset the refresh header's time label and scroll to the top.
				if(msg.arg1==2){
					mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};

		// Runs after mlvQueryHandler is assigned, since the listeners and this call read the field
		// when they run.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);// 刚进来也执行一次查询
	}

	/**
	 * 加载query数据
	 * 
	 * @param tag
	 * @param pageIndex
	 *            索引页
	 * @param handler
	 * @param action
	 *            1查询(点击查询)2刷新(pull刷新)3分页(点击加载更多)
	 */
	private void loadLvQueryData(final String tag, final int pageIndex,
			final Handler handler, final int action) {
		// The network call runs off the UI thread, and the result goes back only through handler.
		new Thread() {
			public void run() {
				Looper.prepare();
				// Locking on the fragment runs loads one at a time, so the page fields are not
				// updated by two threads at once.
				synchronized (BuildingHomeFrag.this) {
				Message msg = new Message();// 存放消息
				List<BaseBulidingHomeDetailInfoVo> alist = new ArrayList<BaseBulidingHomeDetailInfoVo>();// 存放数据
				// Query and refresh reset paging and fetch page 1. If getQuery returns null, the
				// size() call throws and the catch sends -1 with mMessage.
				if (action == 1 || action == 2) {
					// 点击查询和pull刷新，都从第一页加载数据
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						alist = getQuery(mCurrentPageno);
						msg.what = alist.size();// 成功，记录list的长度
						msg.obj = alist;// 成功，结果集
						Log.v("what",msg.what+"");
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;// 失败
						msg.obj = mMessage;// 提示消息
					}
				}

				if (action == 3) {
					// 加载更多时
					try {
						// When mCurrentPageno has reached mtotalPageCount no request is made; the
						// message carries what = 1 and an empty list, which the handler treats as
						// a short last page and marks "full".
						if (mCurrentPageno < mtotalPageCount) {
							alist = getQuery(mCurrentPageno + 1);
							msg.what = alist.size();// 成功，记录list的长度
							msg.obj = alist;// 成功，结果集
						} else {
							msg.what = 1;
							msg.obj = new ArrayList<BaseBulidingHomeDetailInfoVo>();
						}
					} catch (Exception e) {
						msg.what = -1;// 失败
						msg.obj = mMessage;// 提示消息
					}
				}
				// The handler uses arg1 to choose between replacing and appending rows.
				msg.arg1 = action;// 告知handler当前action

				handler.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * 查询数据，数据封装为list
	 * 
	 * @param pageIndex
	 *            当前索引页
	 * @return List<BaseBulidingHomeDetailInfoVo>
	 */
	protected List<BaseBulidingHomeDetailInfoVo> getQuery(int pageIndex) {

		try {
			List<BaseBulidingHomeDetailInfoVo> list = new ArrayList<BaseBulidingHomeDetailInfoVo>();

			
			String queryJson;
			// The name filter and household type are written under the lock, so the JSON snapshot
			// matches what the count task may copy.
			synchronized (paramMap) {
				applyNameFilter(paramMap);
				// The building id put in onCreate goes with every page query. The type-count task
				// sends a copy of paramMap with its own name filter, so it also carries any
				// home_reg_type an earlier page query left here.
				paramMap.put("home_reg_type",popType);
				queryJson = GSONUtils.objToJson(paramMap);
			}
			// 请求查询接口
			vo = EvaluateBll.getComDbListByQueryParam(queryJson, "queryHomeTab",pageIndex, 10);

			// Asks for pages of 10 rows, the size the handler compares against. On success the
			// paging fields are updated before the data is parsed.
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();

				if (!StringUtils.isEmpty(vo.getData())) {
					GsonBuilder gsonb = new GsonBuilder();
					// Date fields in the returned JSON are parsed with this pattern.
					gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
					Gson gson = gsonb.create();
					list = gson.fromJson(vo.getData(),
							new TypeToken<List<BaseBulidingHomeDetailInfoVo>>() {
							}.getType());

				}
				// An empty or missing data string leaves list empty, so a short message is set and
				// an empty list returned; the caller then reports 0 rows, not a failure.
				if (list.size() == 0) {
					mMessage = "查询不到数据";
					return new ArrayList<BaseBulidingHomeDetailInfoVo>();
				}else{
					return list;
					
				}
			} else {
				// On a failure response, or an AppException from the request, mMessage holds the
				// reason and the method falls through to return null.
				mMessage = vo.getResponseDesc();
			}
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
		}
		return null;
	}

	private void applyNameFilter(Map<String, Object> m) {
		// Removes the key when the search box is empty, so a previous search term does not linger
		// in the shared map.
		if (!StringUtils.isEmpty(fuzzyCon)) {
			m.put("name", fuzzyCon);
		} else {
			m.remove("name");
		}
	}

	@Override
	public void onClick(View v) {

		// Each tab click sets the type and reads the current search text, then reloads the list
		// through onRefresh; tab clicks do not rerun the count task.
		switch (v.getId()) {
		
		case R.id.frag_building_population_poptype_bg:
			popType=HOMETYPEREG;
			mIsLoadDataOk=true;
			currClick = POPTYPECLICK;
			fuzzyCon = mSearchEditText.getText().toString();
			onRefresh(popType, fuzzyCon,currClick);
			break;
		case R.id.frag_building_population_migrants_bg:
			popType=HOMETYPELEASE;
			mIsLoadDataOk=true;
			currClick = LeaseCLICK;
			fuzzyCon = mSearchEditText.getText().toString();
			onRefresh(popType, fuzzyCon,currClick);
			break;
		case R.id.frag_building_population_residents_bg:
			popType=HOMETYPEOTHER;
			mIsLoadDataOk=true;
			currClick = RESIDENTSCLICK;
			fuzzyCon = mSearchEditText.getText().toString();
			onRefresh(popType, fuzzyCon,currClick);
			break;
		case R.id.frag_building_population_overseas_bg:
			popType=HOMETYPEOVERSEAS;
			mIsLoadDataOk=true;
			currClick = OVERSEASCLICK;
			fuzzyCon = mSearchEditText.getText().toString();
			onRefresh(popType, fuzzyCon,currClick);
			break;
		case R.id.frag_building_population_search:
			// Falls back to the household-register type if popType is empty. A search also
			// refreshes the tab counts before reloading the list.
			if (StringUtils.isEmpty(popType)) {
				popType = HOMETYPEREG;
				currClick = POPTYPECLICK;
			}
			mIsLoadDataOk=false;
			fuzzyCon = mSearchEditText.getText().toString();
			// 获取户籍户/租住户等的条数
			new loadPopType().execute();
			//执行下拉刷新
			onRefresh(popType, fuzzyCon,currClick);
			break;

		default:
			break;
		}

	}
	public void onRefresh(String popType, String fuzzyCon, int currClick) {
		
		// Non-cancelable dialog; it is dismissed by the list handler or by the count task,
		// whichever finishes first.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		mIsProgressShow = true;
		//设值参数
		this.popType =popType;
		this.fuzzyCon = fuzzyCon;
		//重置点击状况
		resetAllTabs();
		// Highlights the chosen tab, then loads page 1 with action 2 so the list is replaced.
		setOnClickView(currClick);
		// 点击查询，从第一页开始加载数据
		loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
	}
	/**
	 * Fetches per-type household counts for the building and current name filter, then writes them
	 * into the four tab number views on the UI thread.
	 */
	private class loadPopType extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			
			try {
				Map<String, Object> countParams;
				synchronized (paramMap) {
					// Copies the map under its lock so the count query carries the building id and
					// any household type left there without holding the lock during the request;
					// the name filter is then applied only to the copy.
					countParams = new HashMap<String, Object>(paramMap);
				}
				applyNameFilter(countParams);
				HttpBasicVo vo = EvaluateBll.getComDbByQueryParam(
						GSONUtils.objToJson(countParams),
						"queryHomeRegType");
				if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					Gson gson = new Gson();
					// On a failure response or an AppException mRegTypelist keeps its previous
					// value, so the tab numbers are not updated.
					mRegTypelist = gson.fromJson(vo.getData(),
							new TypeToken<List<BaseBulidingHomeInfoVo>>() {
							}.getType());
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Only the first element is read; its four getters fill the four tab counts in tab
			// order.
			if(mRegTypelist!=null&&mRegTypelist.size()>0){
				BaseBulidingHomeInfoVo obj = mRegTypelist.get(0);
				mRegTypeNum.setText(""+obj.getReg());
				mLeaseNum.setText(""+obj.getLive());
				mOtherNum.setText(""+obj.getOther());
				mOverseasNum.setText(""+obj.getEmpty_hanging());
			}
			// If the page load has not yet closed the dialog, the count task closes it here.
			if (mIsProgressShow) {
				mProgressDialog.dismiss();
				mIsProgressShow = false;
			}
		}
		@Override
		protected void onPreExecute() {
			
		}
		
	}
}
