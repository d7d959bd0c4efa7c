/*
 * Shows the people registered to one building as a pull-to-refresh list with a search box and four
 * tabs: all, migrant, resident and overseas. Each tab also shows a head count. Loads run in
 * loadLvQueryData on a worker thread, which calls getQuery for one page of 10 rows and posts the
 * rows to mlvQueryHandler. The handler, on the main thread, merges the rows into populationList
 * and sets the list tag and footer text. That tag tells the scroll listener whether another page
 * may be fetched. The counts come separately from the loadPopType task, and popType and fuzzyCon
 * hold the filter that every page request reuses.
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
import com.mellerex.sqwghapp.adapter.BuildingPopulationFragAdapter;
import com.mellerex.sqwghapp.bll.BuildingBLL;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.foundation.Population;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.basePopulation.PopulationDetailInfoActivity;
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
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass. Use the
 * {@link BuildingPopulationFrag#newInstance} factory method to create an
 * instance of this fragment.
 * 
 * 楼栋人口查询界面
 */
public class BuildingPopulationFrag extends ListFragment implements
		android.view.View.OnClickListener {
	// 加载流动人口(迁移人口)
	private static final String POPTYPRMIGRANTS = "migrant_population";
	// 加载户籍人口(常住人口)
	private static final String POPTYPERESIDENTS = "resident_population";
	// 加载境外人员(海外人员)
	private static final String POPTYPEOVERSEAS = "overseas_personnel";
	// 空字符串
	private static final String POPTYPENULL = "";
	// 全部人口
	private static final int POPTYPECLICK = 1;
	// 流动人口
	private static final int MIGRANTSCLICK = 3;
	// 境外人员
	private static final int OVERSEASCLICK = 4;
	// 户籍人口
	private static final int RESIDENTSCLICK = 2;

	// 已选择图片
	private static final int TABSELECTIMG = R.drawable.frag_building_tab_press;
	// 还未选中图片
	private static final int TABIMG = R.drawable.frag_building_tab;
	// 文字未选择颜色
	private static final int TEXTCOLOR = 0xff999999;
	// 文字已选择颜色
	private static final int TEXTSELECTCOLOR = 0xffffffff;
	// 标签背景
	private LinearLayout mPopTypeBg, mMigrantsBg, mResidentsBg, mOverseasBg;
	// 查询条件
	private EditText mSearchEditText;
	// 查询按钮
	private ImageView mSearchIcon;

	// 类别
	private TextView mPopType, mMigrants, mResidents, mOverseas;
	// 某个类别的人数
	private TextView mPopTypeNum, mMigrantsNum, mResidentsNum, mOverseasNum;
	// 列表脚部和头部
	private View mlvQuery_footer, mlvQuery_header;
	// 人口信息更多字段
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;

	/**
	 * Last page response; getQuery overwrites it on each request and reads the page numbers and
	 * row JSON from it.
	 */
	private HttpPageVo vo;
	/**
	 * Sent as the type filter; the empty string asks for all types, and onClick sets it to one of
	 * the three type constants.
	 */
	private String popType = ""; // 人口类别
	private String fuzzyCon = ""; // 模糊查询的字条
	/**
	 * Read from the fragment arguments in onCreate and used for both the page request and the
	 * count request.
	 */
	private String buildingId; // 楼栋ID
	private Context mContext = null;
	// 人口数据
	private List<Population> populationList = new ArrayList<Population>();
	// list 控件
	private PullToRefreshListView mQuerylistview = null;
	// 适配器
	private BaseAdapter mBaseAdapter = null;
	private String curTag = null;
	// 当前页
	private int mCurrentPageno = 1;
	// 当前记录数
	private int mCurrentRecord = 1;
	// 总页数
	private int mtotalPageCount = 0;
	/**
	 * Total row count reported by the last successful page response.
	 */
	private int mTotalCount = 0;
	// 提示消息
	private Object mMessage = null;
	// 进度条
	private ProgressDialog mProgressDialog = null;
	// 判断进度条是否在使用
	private boolean mIsProgressShow = false;
	// 判断是否加载不同类别的人数ok
	private boolean mIsLoadPopTypeOk = false;
	// 其他地方是否加载成功
	private boolean mIsLoadDataOk = false;
	// 各类别人口数
	private Map<String, Integer> mPopTypeMap = new HashMap<String, Integer>();
	/**
	 * Created in loadpullList, so it exists only after onActivityCreated; every load posts its
	 * result here, with msg.arg1 holding the action and msg.what holding the row count or -1.
	 */
	private Handler mlvQueryHandler;
	public static final String ARG_PARAM_BUILDING_ID = "buildingId";
	public static final String ARG_PARAM2 = "param2";

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @param buildingId
	 *            Parameter 1.
	 * @param param2
	 *            Parameter 2.
	 * @return A new instance of fragment BuildingPopulationFrag.
	 */
	public static BuildingPopulationFrag newInstance(String buildingId,
			String param2) {
		// The building id and the second value travel in the arguments bundle, so onCreate can
		// read them back when the fragment is rebuilt.
		BuildingPopulationFrag fragment = new BuildingPopulationFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_BUILDING_ID, buildingId);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public BuildingPopulationFrag() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		setHasOptionsMenu(true);
		// Without arguments buildingId stays null and is sent as such to the server calls.
		if (getArguments() != null) {
			buildingId = getArguments().getString(ARG_PARAM_BUILDING_ID);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initView(inflater);
		initEvent();
		// Starts the head-count request as soon as initView has created the count TextViews that
		// onPostExecute writes into.
		new loadPopType().execute();
		View view = inflater.inflate(R.layout.frag_building_population, null);
		mQuerylistview = (PullToRefreshListView) view
				.findViewById(android.R.id.list);
		mQuerylistview.addFooterView(mlvQuery_footer);// 添加底部视图 必须在setAdapter前
		mQuerylistview.addHeaderView(mlvQuery_header);
		return view;
	}

	private String mParam2;

	/**
	 * 初始化声明
	 */
	private void initView(LayoutInflater inflater) {
		// 将xml转换为view
		mlvQuery_header = inflater.inflate(
				R.layout.frag_building_population_head, null);
		// Header and footer are inflated separately and added to the list in onCreateView, which
		// must happen before the adapter is set in onActivityCreated.
		mSearchEditText = (EditText) mlvQuery_header
				.findViewById(R.id.frag_building_population_search_et);
		mSearchIcon = (ImageView) mlvQuery_header
				.findViewById(R.id.frag_building_population_search);
		mPopTypeBg = (LinearLayout) mlvQuery_header
				.findViewById(R.id.frag_building_population_poptype_bg);
		mPopType = (TextView) mlvQuery_header
				.findViewById(R.id.frag_building_population_poptype);
		mPopTypeNum = (TextView) mlvQuery_header
				.findViewById(R.id.frag_building_population_poptype_num);
		mMigrantsBg = (LinearLayout) mlvQuery_header
				.findViewById(R.id.frag_building_population_migrants_bg);
		mMigrants = (TextView) mlvQuery_header
				.findViewById(R.id.frag_building_population_migrants);
		mMigrantsNum = (TextView) mlvQuery_header
				.findViewById(R.id.frag_building_population_migrants_num);
		mResidentsBg = (LinearLayout) mlvQuery_header
				.findViewById(R.id.frag_building_population_residents_bg);
		mResidents = (TextView) mlvQuery_header
				.findViewById(R.id.frag_building_population_residents);
		mResidentsNum = (TextView) mlvQuery_header
				.findViewById(R.id.frag_building_population_residents_num);
		mOverseasBg = (LinearLayout) mlvQuery_header
				.findViewById(R.id.frag_building_population_overseas_bg);
		mOverseas = (TextView) mlvQuery_header
				.findViewById(R.id.frag_building_population_overseas);
		mOverseasNum = (TextView) mlvQuery_header
				.findViewById(R.id.frag_building_population_overseas_num);

		// 初始化页脚
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		// Tab presses and the search icon all go to onClick, which tells them apart by view id.
		mPopTypeBg.setOnClickListener(this);
		mMigrantsBg.setOnClickListener(this);
		mResidentsBg.setOnClickListener(this);
		mOverseasBg.setOnClickListener(this);
		mSearchIcon.setOnClickListener(this);
	}

	/**
	 * 控件转换属性
	 */
	private void setOnClickView(int id) {
		// 颜色归回
		resetAllTabs();
		// Values 1 to 4 pick a tab; any other value leaves every tab in the reset, unselected
		// look.
		switch (id) {
		case POPTYPECLICK:
			mPopTypeBg
					.setBackgroundResource(R.drawable.frag_building_tab_press);
			mPopType.setTextColor(TEXTSELECTCOLOR);
			mPopTypeNum.setTextColor(TEXTSELECTCOLOR);
			break;
		case MIGRANTSCLICK:
			mMigrantsBg
					.setBackgroundResource(R.drawable.frag_building_tab_press);
			mMigrants.setTextColor(TEXTSELECTCOLOR);
			mMigrantsNum.setTextColor(TEXTSELECTCOLOR);
			break;
		case RESIDENTSCLICK:
			mResidentsBg
					.setBackgroundResource(R.drawable.frag_building_tab_press);
			mResidents.setTextColor(TEXTSELECTCOLOR);
			mResidentsNum.setTextColor(TEXTSELECTCOLOR);
			break;
		case OVERSEASCLICK:
			mOverseasBg
					.setBackgroundResource(R.drawable.frag_building_tab_press);
			mOverseas.setTextColor(TEXTSELECTCOLOR);
			mOverseasNum.setTextColor(TEXTSELECTCOLOR);
			break;
		}

	}

	/**
	 * 所有标签恢复未选中状态
	 */
	private void resetAllTabs() {
		// Puts all four tabs back to the unpressed background and grey text, so that only one tab
		// looks selected after setOnClickView.
		mPopTypeBg.setBackgroundResource(R.drawable.frag_building_tab);
		mPopType.setTextColor(TEXTCOLOR);
		mPopTypeNum.setTextColor(TEXTCOLOR);
		mMigrantsBg.setBackgroundResource(R.drawable.frag_building_tab);
		mMigrants.setTextColor(TEXTCOLOR);
		mMigrantsNum.setTextColor(TEXTCOLOR);
		mResidentsBg.setBackgroundResource(R.drawable.frag_building_tab);
		mResidents.setTextColor(TEXTCOLOR);
		mResidentsNum.setTextColor(TEXTCOLOR);
		mOverseasBg.setBackgroundResource(R.drawable.frag_building_tab);
		mOverseas.setTextColor(TEXTCOLOR);
		mOverseasNum.setTextColor(TEXTCOLOR);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 使用自定义适配器BuildingPopulationFragAdapter
		mBaseAdapter = new BuildingPopulationFragAdapter(mContext,
				R.layout.frag_building_population_listview, populationList);
		// The adapter wraps populationList itself, so the handler changes that list in place and
		// then calls notifyDataSetChanged.
		mQuerylistview.setAdapter(mBaseAdapter);
		// 从服务器上加载数据
		loadpullList();
	}

	/**
	 * 绑定列表事件并首次加载数据
	 */
	private void loadpullList() {
		// 显示列表说明
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 点击头部、底部栏无效
				if (position == 0 || view == mlvQuery_footer) {
					// Position 0 is the header holding the tabs and search box, and the footer is
					// the load-more row; neither has a person behind it.
					return;
				}

				// The person's id is read from the tag on the row's name view, which the adapter
				// is expected to set.
				BuildingPopulationFragAdapter.ViewHolder holder = (BuildingPopulationFragAdapter.ViewHolder) view.getTag();

				if (holder == null) {
					return;
				}
				// 获取人口ID
				String populationId = (String) holder.name_get.getTag();
				Intent intent = new Intent(getActivity(),
						PopulationDetailInfoActivity.class);

				Bundle data = new Bundle();
				data.putString("populationId", populationId);
				intent.putExtras(data);
				startActivity(intent);
			}
		});

		// 绑定滚动事件
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 滚动状态改变时调用
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// The event is forwarded to the list first so its own pull-to-refresh tracking
				// still runs.
				mQuerylistview.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (populationList.size() == 0) {
					return;
				}
				// The footer counts as reached when its position equals the last visible one; any
				// exception while finding it is treated as not reached.
				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// List tag states: 1 means more pages may exist, 2 means a page is loading, 3
				// means all rows are loaded, 4 means the list is empty. Only state 1 allows a new
				// page request, so setting 2 here blocks a second request while one is running.
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				if (scrollEnd && lvDataState == 1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// 加载下一页
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler,
							3);
				}

			}

			// 正在滚动时回调
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				mQuerylistview.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});

		// 点击头部线程触发
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// Pull-down uses action 2, which reloads page 1, replaces the list and finishes
				// the refresh header.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		// A Handler built without a Looper binds to the thread that creates it, here the one
		// running onActivityCreated, so handleMessage may touch views.
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Closes the dialog opened by onRefresh; loadPopType may already have closed it,
				// hence the flag check.
				if (mIsProgressShow) {
					mProgressDialog.dismiss();
					mIsProgressShow = false;
				}

				// 成功
				if (msg.what >= 0) {

					// Actions 1 and 2 replace the rows with page 1; action 3 appends the next
					// page.
					List<Population> newData = (List<Population>) msg.obj;
					List<Population> newData2 = new ArrayList<Population>();
					int cmd = msg.arg1; // 1.初始化加载 2.点击头部 3.点击底部
					if (cmd == 1 || cmd == 2) {
						if (populationList != null) {
							populationList.clear();
						} else {
							populationList = new ArrayList<Population>();
						}
						populationList.addAll(newData);

					} else if (cmd == 3) {
						// An empty list takes the new page whole, without the id check.
						if (populationList.size() > 0) {
							for (Population Info : newData) {
								boolean b = false;

								for (Population PopulationInfo : populationList) {

									// Rows from a later page whose id already appears in the list
									// are skipped, so overlapping pages do not show duplicates.
									// The ids are compared by value.
									if (TextUtils.equals(Info.getId(), PopulationInfo.getId())) {
										b = true;
										break;
									}
								}
								if (!b) {
									populationList.add(Info);
									newData2.add(Info);
								}
							}
						} else {
							populationList.addAll(newData);
						}
					}

					// Example: a first page of 10 rows followed by a second page of 4 new rows
					// gives 15 here.
					mCurrentRecord = populationList.size() + 1;
					// 数据已经全部加载
					if (msg.what < 10) {
						mQuerylistview.setTag(3); // 设置listview标签
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					}
					// 数据还未加载完
					else if (msg.what == 10) {
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				}
				// 失败
				else if (msg.what == -1) {
					// Tag 1 lets the next scroll to the footer try the same load again. mMessage
					// may hold a String or an AppException, and only the exception is shown as a
					// toast.
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj != null && msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					}
				}
				// Checked after both outcomes, so an empty list always ends in state 4 and the
				// empty-footer text, even after a short successful page.
				if (populationList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Every action 2 load, whether from a pull or a tab press, closes the refresh
				// header with the current time and scrolls to the top.
				if (msg.arg1 == 2) {
					mQuerylistview
							.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update)
									+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}

			}
		};
		// 第一次加载 默认全部人口
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);

	}

	/**
	 * 加载人口信息
	 */
	private void loadLvQueryData(final String tag, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				// Locking on the fragment makes concurrent loads run one after another, so page
				// counters and results from two requests do not interleave.
				synchronized (BuildingPopulationFrag.this) {
				Message msg = new Message();
				// Reloads start from page 1. getQuery returns null when the response is not a
				// success, so size() then throws and the catch posts -1 with the text from
				// mMessage.
				if (action == 1 || action == 2) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List<Population> newData = getQuery(mCurrentPageno);
						msg.what = newData.size();
						msg.obj = newData;
						Log.v("what", msg.what + "");
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				if (action == 3) {
					try {
						// mtotalPageCount comes from the last response; until a load succeeds it
						// is 0, so action 3 fetches nothing. Example: page 2 of 5 fetches page 3.
						if (mCurrentPageno < mtotalPageCount) {
							List<Population> newData = getQuery(mCurrentPageno + 1);
							msg.what = newData.size();
							msg.obj = newData;
						} else {
							// what = 1 with no rows makes the handler mark the list fully loaded.
							msg.what = 1;
							msg.obj = new ArrayList<>();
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

	// 获取数据的方法
	protected List<Population> getQuery(int i) {
		try {

			// The last argument is the page size, 10, which matches the handler's check of what
			// against 10.
			vo = BuildingBLL.getPopulationByBuildingId(buildingId, popType,
					fuzzyCon, i, 10);
			// The page numbers are taken from the response, so a server that returns another page
			// than asked for moves mCurrentPageno to it.
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();

				// 将字符串转化为对象集合
				Gson gson = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create();
				// An empty data string leaves this list empty and goes on to the "no data" case
				// below.
				List<Population> data = new ArrayList<Population>();
				if (StringUtils.isEmpty(vo.getData())) {
				} else {
					data = gson.fromJson(vo.getData(),
							new TypeToken<List<Population>>() {
							}.getType());
					// The same JSON is read a second time to copy family_ties and pop_type into
					// the entity at the same index, so the two parses must see rows in the same
					// order. A row without either key throws JSONException, which ends in the null
					// return.
					JSONArray jsonArray = new JSONArray(vo.getData());
					Log.d("population", vo.getData());
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject jsonObject = jsonArray.getJSONObject(j);
						data.get(j).setFamilyTies(
								jsonObject.getString("family_ties"));
						data.get(j)
								.setPopType(jsonObject.getString("pop_type"));

					}
				}
				// An empty page returns an empty list, not null, so the caller treats it as a
				// successful load of 0 rows.
				if (data.size() == 0) {
					mMessage = "查询不到数据";
					return new ArrayList<Population>();
				}

				// Rows with a photo attachment id each cost one more server call; at most 10 extra
				// calls per page.
				for (int j = 0; j < data.size(); j++) {
					Population population = data.get(j);
					if (StringUtils.isEmpty(population.getPhoto_aat_id())) {
						continue;
					}
					// 创建请求
					Map<String, String> requestMap = new HashMap<String, String>();
					requestMap.put("photoAatId", population.getPhoto_aat_id());
					// The attachment call runs on the load thread, so the page is posted only
					// after every photo lookup has finished.
					HttpPageVo httpPageVo = EvaluateBll.queryAtta(
							GSONUtils.objToJson(requestMap), "baseAatGetById");
					if (httpPageVo.getResponseCode() == HttpBasicVo.SUCCESS) {
						Map<String, String> map = gson.fromJson(
								httpPageVo.getData(),
								new TypeToken<Map<String, String>>() {
								}.getType());
						// The first non-empty value in the map's iteration order becomes the photo
						// URL. Rows whose lookup fails or returns nothing keep no photo URL.
						if (map != null && map.size() > 0) {
							Set<String> keys = map.keySet();
							for (String key : keys) {
								String value = map.get(key);
								if (StringUtils.isEmpty(value)) {
									continue;
								}
								population.setPhotoUrl(value);
								break;
							}
						}
					}
				}

				return data;
			} else {
				// A failed response stores its description for the handler and falls through to
				// return null.
				mMessage = vo.getResponseDesc();
			}
		} catch (AppException e) {
			e.printStackTrace();
			mMessage = e;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Also reached after a JSONException, which leaves mMessage with whatever it held before.
		return null;
	}

	@Override
	public void onClick(View v) {
		// Search clears the type filter and reloads the counts; the tabs keep the current search
		// text in fuzzyCon.
		switch (v.getId()) {
		case R.id.frag_building_population_search:
			// 加载所有人口
			popType = POPTYPENULL;
			mIsLoadDataOk = false;
			// The text is read as typed; an empty box searches with an empty condition.
			fuzzyCon = mSearchEditText.getText().toString();
			loadPopType mLoadPopType = new loadPopType();
			mLoadPopType.execute();
			onRefresh(popType, fuzzyCon, POPTYPECLICK);
			break;
		case R.id.frag_building_population_poptype_bg:
			// 加载所有人口
			popType = POPTYPENULL;
			// This flag is only written in this fragment; none of the code shown reads it.
			mIsLoadDataOk = true;
			onRefresh(popType, fuzzyCon, POPTYPECLICK);
			break;
		case R.id.frag_building_population_migrants_bg:
			// 加载流动人口
			popType = POPTYPRMIGRANTS;
			mIsLoadDataOk = true;
			onRefresh(popType, fuzzyCon, MIGRANTSCLICK);
			break;
		case R.id.frag_building_population_residents_bg:
			// 加载户籍人口
			popType = POPTYPERESIDENTS;
			mIsLoadDataOk = true;
			onRefresh(popType, fuzzyCon, RESIDENTSCLICK);
			break;
		case R.id.frag_building_population_overseas_bg:
			// 加载境外人员
			popType = POPTYPEOVERSEAS;
			mIsLoadDataOk = true;
			onRefresh(popType, fuzzyCon, OVERSEASCLICK);
			break;

		default:
			break;
		}

	}

	/**
	 * 异步加载提交并刷新数据
	 */
	public void onRefresh(String poptype, String fuzzycon, int action) {
		// The dialog cannot be cancelled and stays up until the handler or loadPopType closes it.
		// A new dialog is made on each call and only the latest one is kept in mProgressDialog.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		mIsProgressShow = true;
		popType = poptype;
		fuzzyCon = fuzzycon;
		// popType and fuzzyCon are set before the load starts, because getQuery reads them from
		// the fields and not from the load's parameters.
		resetAllTabs();
		setOnClickView(action);
		loadLvQueryData(curTag, 1, mlvQueryHandler, 2);// 刷新数据
	}

	/**
	 * 获取人口中不同类别人口数
	 */
	private class loadPopType extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Exceptions other than AppException are not caught here.
			HttpBasicVo message;
			try {
				message = BuildingBLL.getPopulationTypeByBuildingId(buildingId);

				if (message.getResponseCode() == HttpBasicVo.SUCCESS) {
					Gson gson = new Gson();
					List<Map<String, Integer>> infoList = gson.fromJson(
							message.getData(),
							new TypeToken<List<Map<String, Integer>>>() {
							}.getType());
					// Only the first map in the returned array is used. If the request fails,
					// mPopTypeMap keeps its earlier value, which at first is an empty map.
					mPopTypeMap = infoList.get(0);
					Log.v("migrants", mPopTypeMap.get("migrant") + "");
					Log.v("residents", mPopTypeMap.get("resident") + "");
					Log.v("overseas", mPopTypeMap.get("overseas") + "");

				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Missing keys count as 0.
			int mo0 = 0;
			int re0 = 0;
			int ov0 = 0;
			int num0 = 0;
			/**
			 * 当人口为空时,人口数值对应为0
			 */
			if (mPopTypeMap.get("migrant") == null) {

			} else {
				mo0 = mPopTypeMap.get("migrant");
			}
			if (mPopTypeMap.get("resident") == null) {

			} else {
				re0 = mPopTypeMap.get("resident");
			}
			if (mPopTypeMap.get("overseas") == null) {

			} else {
				ov0 = mPopTypeMap.get("overseas");
			}
			// The "all" count is the sum of the three types. Example: migrant 3, resident 12 and
			// no overseas key give 3, 12, 0 and a total of 15.
			num0 = mo0 + re0 + ov0;
			mPopTypeNum.setText(num0 + "");
			mMigrantsNum.setText(mo0 + "");
			mResidentsNum.setText(re0 + "");
			mOverseasNum.setText(ov0 + "");
			// Counts often arrive before the list, so this may close the refresh dialog while the
			// list is still loading.
			if (mIsProgressShow) {
				mProgressDialog.dismiss();
				mIsProgressShow = false;
			}
		}
	}

}
