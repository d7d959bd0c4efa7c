/*
 * Shows a paged, pull-to-refresh list of people for one station, with counters above it that act
 * as filter tabs. All network calls run on plain worker threads and post their results back
 * through runOnUiThread. The mType argument, together with station_type and menzhen_type from the
 * default SharedPreferences, picks the backend method name and parameters for the list and for
 * each counter. mQueryCodeType, set by the tapped tab, picks the check_handle_sugg filter.
 * getTotalThread stores the total in count, and getTotalRedCodeThread later subtracts the red
 * count from it. Tapping a row either loads one record into HealthyRecordDetailActivity or looks
 * up code information and opens CustomerConfirmActivity.
 */
package com.mellerex.sqwghapp.ui.fragment.yqCheck;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.yq.YqPopList0312Adapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.ImportantBll;
import com.mellerex.sqwghapp.entity.eventbus.CheckEntity;
import com.mellerex.sqwghapp.entity.yq.YmtInfo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.healthys.HealthyRecordDetailActivity;
import com.mellerex.sqwghapp.ui.activity.yqCheck.CustomerConfirmActivity;
import com.mellerex.sqwghapp.ui.fragment.main.MainNew0308Fragment;
import com.mellerex.sqwghapp.utils.AntStringUtils;
import com.mellerex.sqwghapp.utils.CheckUtils;
import com.mellerex.sqwghapp.utils.ProgressLoading;
import com.mellerex.sqwghapp.utils.TimeUtils;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class YqImpPopList0312Fragment extends Fragment implements View.OnClickListener {  //封控通 以下单位人员列表

	/**
	 * Argument key for the station id; mEventId is sent as station_id in every list and count
	 * query.
	 */
	public static final String ARG_EVENT_ID = "eventId";
	private Context mContext;
	private String mEventId;
	/**
	 * List kind taken from the arguments. Types 5 and 6 use qryStationPeolist and hide the
	 * red/non-red counters, type 2 adds the temperature-register counter, and types 1 to 4 each
	 * map to their own query methods.
	 */
	private int mType;
	/**
	 * count starts as the argument text and is replaced by getTotalThread; getTotalRedCodeThread
	 * parses it as the minuend for the non-red count.
	 */
	private String count, content;
	/**
	 * Values held in mQueryCodeType; getQuery maps each one to a check_handle_sugg code list.
	 */
	public static String QUERY_RED_CODE_TYPE_全部 = "1";  //查询全部
	public static String QUERY_RED_CODE_TYPE_红码 = "2";
	public static String QUERY_RED_CODE_TYPE_非红码 = "3";
	public static String QUERY_RED_CODE_TYPE_待体温登记 = "4";

	/**
	 * Values held in type, which initView derives from the station and clinic preferences;
	 * STATION_发热门诊 switches the query methods for types 2 and 3.
	 */
	public static String STATION_发热门诊 = "1";
	public static String STATION_收治医院 = "2";
	public static String STATION_集中医学观察点 = "3";
	public static String STATION_集中健康观察点 = "4";


	private static final String ARG_DATA_TYPE = "type";
	private static final String ARG_DATA_COUNT = "count";
	private static final String ARG_DATA_CONTENT = "content";
	private static final String ARG_DATA_STATION_TYPE = "station_type";
	private static final String ARG_DATA_MENZHEN_TYPE = "menzhen_type";
	/**
	 * Changed by the counter tabs in onClick, and fixed for types 5 and 6 in onViewCreated.
	 */
	private String mQueryCodeType = QUERY_RED_CODE_TYPE_全部;

	private SharedPreferences mPreferences;

	private RecyclerView mRcvTask;
	private YqPopList0312Adapter adapter;
	/**
	 * Backing list shared by reference with the adapter, so every change is followed by
	 * notifyDataSetChanged; it is only changed on the UI thread.
	 */
	private List<Map<String, String>> messageList = new ArrayList<>();
	private SmartRefreshLayout refreshLayout;
	/**
	 * One-based page number: reset to 1 on pull-to-refresh and raised by one on load-more.
	 */
	private int mCurrentPageNo = 1;
	private static final int PAGE_SIZE = 10;
	List<Map<String, String>> dataResp = new ArrayList<>();
	/**
	 * Written by every worker thread with the login user id and read back as user_id for the
	 * methods that need it.
	 */
	Map<String, String> paramMap = new HashMap<>();
	private TextView mTvContent, mTvCount;
	private EditText mEtSearch;
	private Button mBtnSearch;
	private TextView mNoDataText;

	/**
	 * Extra filters set by setCondition and returned by getCondition; they stay null until
	 * setCondition is called.
	 */
	private String condition_name;
	private String condition_status;
	private String condition_time1;
	private String condition_time2;  //查询时间条件

	private String station_type;
	private String menzhen_type;
	/**
	 * Left empty when the station/clinic pair matches none of the four cases in initView.
	 */
	String type = "";

	@BindView(R.id.ll_num_red_and_not)
	LinearLayout mLlNumRedOrNot;
	@BindView(R.id.tv_no_red_code_count)
	TextView mTvNoRedCodeCount;
	@BindView(R.id.tv_red_code_count)
	TextView mTvRedCodeCount;
	@BindView(R.id.tvReigisterCount)
	TextView tvReigisterCount;
	@BindView(R.id.layoutTemperatureRegister)
	View layoutTemperatureRegister;
	/**
	 * Preference value sent as unit_name for types 5 and 6.
	 */
	private String mStation_name;


	public YqImpPopList0312Fragment() {

	}

	/**
	 * param1 is the station id, param2 the list type, param3 the initial count text and param4 the
	 * title text shown for types other than 5 and 6.
	 */
	public static YqImpPopList0312Fragment newInstance(String param1, int param2, String param3, String param4, String stationType, String mMenZhenType) {
		YqImpPopList0312Fragment fragment = new YqImpPopList0312Fragment();
		Bundle args = new Bundle();
		args.putString(ARG_EVENT_ID, param1);
		args.putInt(ARG_DATA_TYPE, param2);
		args.putString(ARG_DATA_COUNT, param3);
		args.putString(ARG_DATA_CONTENT, param4);
		args.putString(ARG_DATA_STATION_TYPE, stationType);
		args.putString(ARG_DATA_MENZHEN_TYPE, mMenZhenType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.message_listview_0312, container, false);

		// Binding here also wires the @OnClick handler for the search button, the total count and
		// the register count.
		ButterKnife.bind(this, view);
		EventBus.getDefault().register(this);
		refreshLayout = view.findViewById(R.id.smartLayout);
		mRcvTask = (RecyclerView) view.findViewById(R.id.rcv_task);
		mTvContent = (TextView) view.findViewById(R.id.tv_content);
		mTvCount = (TextView) view.findViewById(R.id.tv_count);
		mEtSearch = (EditText) view.findViewById(R.id.et_search);
		mBtnSearch = (Button) view.findViewById(R.id.btn_search);
		mNoDataText = (TextView) view.findViewById(R.id.tv_no_data);
		mBtnSearch.setOnClickListener(this);

		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// mContext is assigned here, before initView and the click handlers use it for colours and
		// intents.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext = getContext());
		// Without arguments, mType stays 0 and the id, count and title stay null.
		if (getArguments() != null) {
			mEventId = getArguments().getString(ARG_EVENT_ID);
			mType = getArguments().getInt(ARG_DATA_TYPE);
			count = getArguments().getString(ARG_DATA_COUNT);
			content = getArguments().getString(ARG_DATA_CONTENT);
		}

		mStation_name = mPreferences.getString("hospital_name", "");

		// Passing null replaces the listener bound by ButterKnife, so in types 5 and 6 tapping the
		// total does nothing; other types route it to this fragment's onClick.
		if (5 == mType || 6 == mType) {//待解除  已解除
			mLlNumRedOrNot.setVisibility(View.GONE);
			mTvCount.setOnClickListener(null);
		} else {
			mLlNumRedOrNot.setVisibility(View.VISIBLE);
			mTvCount.setOnClickListener(this);
		}

		station_type = mPreferences.getString("station_type", station_type);
		menzhen_type = mPreferences.getString("menzhen_type", "");
		// Types 5 and 6 have no tabs, so their filter is fixed: 5 queries the red-code list and 6
		// the non-red list.
		if (5 == mType) {// 待解除
			mQueryCodeType = QUERY_RED_CODE_TYPE_红码;
		} else if (6 == mType) { //已解除
			mQueryCodeType = QUERY_RED_CODE_TYPE_非红码;
		}
		// initView must run before autoRefresh, because the refresh listener it installs is what
		// calls getQuery, and getQuery's results need the adapter.
		initView();
		refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
		// autoRefresh triggers the OnRefreshListener, which loads page 1.
		refreshLayout.autoRefresh();

		if (5 == mType) {
			mTvContent.setText("单位待解除");
		} else if (6 == mType) {
			mTvContent.setText("单位已解除");
		} else {
			mTvContent.setText(content);
		}

		// The argument count is shown until getTotalThread, if it runs, replaces it.
		mTvCount.setText(count);
		if (2 == mType) { // 体温登记
			layoutTemperatureRegister.setVisibility(View.VISIBLE);
			getRegisterTotalCountThread();
		} else {
			layoutTemperatureRegister.setVisibility(View.GONE);
		}
		// Types 4 to 6 fetch a fresh total first, and for type 4 getTotalThread chains into the
		// red count after success. Types 1 to 3 go straight to the red count and subtract it from
		// the argument count.
		if (4 == mType || 5 == mType || 6 == mType) {
			getTotalThread("");
		} else {
			getTotalRedCodeThread();
		}
	}

	/**
	 * Empties the list at once so stale rows are not shown, then reloads page 1 through the
	 * refresh listener; setCondition relies on this.
	 */
	public void onRefresh() {
		messageList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (refreshLayout != null) {
			refreshLayout.autoRefresh();
		}
	}

	private void initView() {
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				mCurrentPageNo = 1;
				getQuery();
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				// The page number is raised before the query; a failed load steps it back so the
				// next load-more asks for that page again.
				mCurrentPageNo++;
				getQuery();
			}
		});
		type = "";
		// Example: if station_type equals HOSPITIAL_CODE and menzhen_type equals MENZHEN_TYPE_2,
		// type becomes STATION_发热门诊. Any other menzhen_type leaves type empty.
		if (MainNew0308Fragment.HOSPITIAL_CODE.equals(station_type)) {
			if (MainNew0308Fragment.MENZHEN_TYPE_1.equals(menzhen_type)) {// 收治医院 类型
				type = STATION_收治医院;
			} else if (MainNew0308Fragment.MENZHEN_TYPE_2.equals(menzhen_type)) {
				type = STATION_发热门诊;
			}
		} else if (MainNew0308Fragment.STATION_CODE.equals(station_type)) {
			if (MainNew0308Fragment.MENZHEN_TYPE_1.equals(menzhen_type)) {
				type = STATION_集中医学观察点;
			} else if (MainNew0308Fragment.MENZHEN_TYPE_2.equals(menzhen_type)) {
				type = STATION_集中健康观察点;
			}
		}

		// The adapter also receives mType and type, so its rows depend on the same values as the
		// queries.
		adapter = new YqPopList0312Adapter(mType, messageList, type);
		mRcvTask.setItemViewCacheSize(20);
		mRcvTask.setDrawingCacheEnabled(true);
		mRcvTask.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		mRcvTask.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRcvTask.setAdapter(adapter);
		adapter.setListener(new YqPopList0312Adapter.MyReportAdapterClickLinstner() {
			@Override
			public void onClickTask(View v, int position, Map<String, String> map) {
				// Only in type 2 with the pending temperature-register tab does a tap load the
				// record by identity_num; every other case runs the code lookup with the row's id,
				// name and phone.
				if (2 == mType && mQueryCodeType.equals(QUERY_RED_CODE_TYPE_待体温登记)) {//体温登记 待体温登记 ，传入identity_num
					qryYqkeypop(map.get("identity_num"));
				} else {
					checkYmtInfo(map.get("identity_num"), map.get("username"), map.get("phone"));
				}
			}

			@Override
			public void onDeleteTask(View view, int position, Map<String, String> map) {
			}
		});
	}

	protected void getQuery() {
		// The search text is read here on the UI thread, before the worker starts, and is captured
		// for that request.
		String searchStr = mEtSearch.getText().toString().trim();
		new Thread(new Runnable() {
			HttpPageVo vo;

			@Override
			public void run() {
				try {
					paramMap.put("userId", ((AppContext) getActivity().getApplicationContext()).getLoginInfo().getId());
					Map params = new HashMap<>();
					String method = "";

					// 查询全部、待体温登记时使用的条件
					String baseCodeType = "''";
					String codeType = "'1','2','3','4','5','6','7','8','9','13'";
					// Method table: types 5 and 6 query by unit name. Types 1 to 4 query by
					// station id and type, and types 2 and 3 also switch on the fever-clinic
					// station kind. Any other mType leaves method empty.
					if (5 == mType || 6 == mType) {//待解除  和 已解除
						method = "qryStationPeolist";
						params.put("station_id", mEventId);
						params.put("unit_name", mStation_name);
					} else {
						params.put("station_id", mEventId);
						params.put("station_type", station_type);

						if (1 == mType) {
							method = "qryAllkeypoplist";
						} else if (2 == mType) {
							if (mQueryCodeType.equals(QUERY_RED_CODE_TYPE_待体温登记)) {
								params.put("twdj_s", "1");
								baseCodeType = "'1','2','3','4','5','6','7','8','9','13'";
							}

							// In type 2, the fever-clinic query is also scoped to the current user
							// and to today's date.
							if (STATION_发热门诊.equals(type)) {// 发热门诊：
								method = "qryQzKeypopConf";
								params.put("user_id", paramMap.get("userId")); //工号
								params.put("sta_time", TimeUtils.getCurrentDate());
							} else {
								method = "qryInHouPeo";
							}
						} else if (3 == mType) {
							if (STATION_发热门诊.equals(type)) {
								method = "qryInHouPeo";
							} else {
								method = "qryOuthosipeo";
							}
						} else if (4 == mType) {
							method = "qryManagerKeyPop";
							params.put("user_id", paramMap.get("userId"));
						}
					}

					if (!QUERY_RED_CODE_TYPE_全部.equals(mQueryCodeType)) {
						if (QUERY_RED_CODE_TYPE_红码.equals(mQueryCodeType)) {
							codeType = "'1','2','3','4','5','6','7','8','9','13'";    //红码：'1','2','3','4','5','6','7','8','9','13'   (过滤掉'10','12','14')
						} else if (QUERY_RED_CODE_TYPE_非红码.equals(mQueryCodeType)) {
							codeType = "'10','12','14'";//非红码
						} else {
							codeType = baseCodeType;
						}
					} else {
						codeType = baseCodeType;
					}
					params.put("check_handle_sugg", codeType);
					if (!StringUtils.isEmpty(searchStr)) {
						params.put("data", searchStr);
					}
					// The filters set through setCondition, under the keys getCondition uses; unset ones are left out.
					params.put("name", condition_name);
					params.put("status", condition_status);
					params.put("time1", condition_time1);
					params.put("time2", condition_time2);
					// Blocking call on this worker thread, asking for page mCurrentPageNo with
					// PAGE_SIZE rows.
					vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(GSONUtils.objToJson(params), method, mCurrentPageNo, PAGE_SIZE);
					// If the fragment has been detached by the time the response arrives, the
					// result is dropped.
					if (getActivity() == null) {
						return;
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
								refreshLayout.finishRefresh(true);
								refreshLayout.finishLoadMore(true);
								Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
								Log.d("TaskList", vo.getData());
								// The page arrives as a JSON array of flat string maps, one per
								// row.
								List<Map<String, String>> list = gson.fromJson(vo.getData(), new TypeToken<List<Map<String, String>>>() {
								}.getType());
								dataResp = list;
								// Page 1 replaces the list instead of adding to it, so a refresh
								// never duplicates rows.
								if (mCurrentPageNo == 1) {
									messageList.clear();
									mRcvTask.getAdapter().notifyDataSetChanged();
								}
								if (dataResp != null && dataResp.size() > 0) {
									mNoDataText.setVisibility(View.GONE);
									messageList.addAll(dataResp);
									mRcvTask.getAdapter().notifyDataSetChanged();
									// Example: 23 matching rows come back as pages of 10, 10 and
									// 3. The two full pages keep load-more enabled, and the short
									// third page ends paging.
									if (dataResp.size() == PAGE_SIZE) {
										refreshLayout.setEnableLoadMore(true);
									}
									if (dataResp.size() < PAGE_SIZE) {
										refreshLayout.finishLoadMoreWithNoMoreData();
									}
								} else {
									// An empty page shows the no-data text only on page 1; on
									// later pages it just ends paging and keeps the rows already
									// shown.
									if (mCurrentPageNo == 1) {
										mNoDataText.setVisibility(View.VISIBLE);
									} else {
										mNoDataText.setVisibility(View.GONE);
									}
									refreshLayout.finishLoadMoreWithNoMoreData();
								}
							} else {
								if (mCurrentPageNo > 1) {
									mCurrentPageNo--;
								}
								refreshLayout.finishRefresh(false);
								refreshLayout.finishLoadMore(false);
								ToastUtils.showToast(getContext(), "暂无数据");
							}
						}
					});
				} catch (AppException e) {
					if (getActivity() == null) {
						return;
					}
					// Failure is handled like an error response: the page number is stepped back
					// and both refresh indicators stop with failure.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mCurrentPageNo > 1) {
								mCurrentPageNo--;
							}
							refreshLayout.finishRefresh(false);
							refreshLayout.finishLoadMore(false);
							ToastUtils.showToast(getContext(), "获取数据异常!");
						}
					});
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Returns the four filter fields as one JSON object, in the form setCondition reads.
	 */
	public String getCondition() {
		Map<String, String> condition = new HashMap<>();
		condition.put("name", condition_name);
		condition.put("status", condition_status);
		condition.put("time1", condition_time1);
		condition.put("time2", condition_time2);
		return GSONUtils.objToJson(condition);
	}

	/**
	 * Keys missing from the JSON become null filters. The list is then cleared and reloaded from
	 * page 1.
	 */
	public void setCondition(String jsonStr) {
		Map<String, String> condition = GSONUtils.fromJson(jsonStr, new TypeToken<Map<String, String>>() {
		}.getType());
		this.condition_name = condition.get("name");
		this.condition_status = condition.get("status");
		this.condition_time1 = condition.get("time1");
		this.condition_time2 = condition.get("time2");

		onRefresh();
	}

	@Override
	@OnClick({R.id.btn_search, R.id.tv_count, R.id.tvReigisterCount})
	public void onClick(View v) {
		// Each tab tap highlights the chosen counter, resets the others, stores the filter and
		// reloads page 1; the search button reloads with the current text.
		switch (v.getId()) {
			case R.id.btn_search:
				refreshLayout.autoRefresh();
				break;
			// The all tab also shows the red/non-red row again, which the register tab hides.
			case R.id.tv_count: //单位总数
				pressView(mTvCount);
				noPressView(mTvRedCodeCount);
				noPressView(mTvNoRedCodeCount);
				noPressView(tvReigisterCount);
				tvReigisterCount.setTextColor(mContext.getColor(R.color.click_to_retract_text_color));
				mQueryCodeType = QUERY_RED_CODE_TYPE_全部;
				mLlNumRedOrNot.setVisibility(View.VISIBLE);
				refreshLayout.autoRefresh();
				break;
			case R.id.tv_red_code_count:
				pressView(mTvRedCodeCount);
				noPressView(mTvCount);
				noPressView(mTvNoRedCodeCount);
				mTvCount.setTextColor(mContext.getColor(R.color.click_to_retract_text_color));
				mQueryCodeType = QUERY_RED_CODE_TYPE_红码;
				refreshLayout.autoRefresh();
				break;
			case R.id.tv_no_red_code_count:
				pressView(mTvNoRedCodeCount);
				noPressView(mTvCount);
				noPressView(mTvRedCodeCount);
				mTvCount.setTextColor(mContext.getColor(R.color.click_to_retract_text_color));
				mQueryCodeType = QUERY_RED_CODE_TYPE_非红码;
				refreshLayout.autoRefresh();
				break;
			// The pending-register tab hides the red/non-red row, and getQuery then sends twdj_s.
			case R.id.tvReigisterCount:
				pressView(tvReigisterCount);
				noPressView(mTvRedCodeCount);
				noPressView(mTvNoRedCodeCount);
				noPressView(mTvCount);
				mTvCount.setTextColor(mContext.getColor(R.color.click_to_retract_text_color));
				mLlNumRedOrNot.setVisibility(View.GONE);
				mQueryCodeType = QUERY_RED_CODE_TYPE_待体温登记;  //待体温登记
				refreshLayout.autoRefresh();
				break;
		}
	}

	/**
	 * Highlight for the selected tab; noPressView restores the unselected look.
	 */
	private void pressView(TextView textView) {
		textView.setBackgroundColor(mContext.getColor(R.color.blueCode));
		textView.setTextColor(mContext.getColor(R.color.white));
	}

	private void noPressView(TextView textView) {
		textView.setBackgroundColor(mContext.getColor(R.color.list_item_bacground));
		textView.setTextColor(mContext.getColor(R.color.black));
	}

	/**
	 * Hides the keyboard only when the input method is in fullscreen mode; the flag 2 is
	 * InputMethodManager.HIDE_NOT_ALWAYS.
	 */
	private void hiddenSoft(View view) {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm != null && imm.isFullscreenMode();
		if (isOpen) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
		}
	}

	/**
	 * Fired over EventBus to reload page 1 and recount after a record changes; registered in
	 * onCreateView and unregistered in onDestroyView.
	 */
	@Subscribe
	public void onRefreshEvent(CheckEntity event) {
		// Page 1 and the total are reloaded; for types other than 5 and 6, getTotalThread then
		// refreshes the red and non-red counts too.
		mCurrentPageNo = 1;
		getQuery();// 列表
		getTotalThread("");
		if (2 == mType) {
			getRegisterTotalCountThread();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 获取待体温登记数量
	 */
	protected void getRegisterTotalCountThread() {
		// Uses qryInHouPeo with isTotal, twdj_s and the red list for every mType, and expects a
		// JSON object whose total field fills the register counter.
		new Thread(new Runnable() {
			HttpPageVo vo;

			@Override
			public void run() {
				try {
					paramMap.put("userId", ((AppContext) getActivity().getApplicationContext()).getLoginInfo().getId());
					Map params = new HashMap<>();
					params.put("station_id", mEventId);
					params.put("station_type", station_type);

					params.put("isTotal", "true");
					params.put("twdj_s", "1");
					params.put("check_handle_sugg", "'1','2','3','4','5','6','7','8','9','13'");
					String method = "qryInHouPeo";

					vo = EvaluateBll.queryByDbSql(GSONUtils.objToJson(params), method);
					if (getActivity() == null) {
						return;
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
								Map<String, String> map = GSONUtils.fromJson(vo.getData(), new TypeToken<Map<String, String>>() {
								}.getType());
								tvReigisterCount.setText(map.get("total"));
							}
						}
					});
				} catch (AppException e) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshLayout.finishRefresh(false);
							refreshLayout.finishLoadMore(false);
							ToastUtils.showToast(getContext(), "获取数据异常!");
						}
					});
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Fetches the total for the current type with isTotal set. data is sent only when searchStr is
	 * not empty, and on success count and the total label are updated.
	 */
	protected void getTotalThread(String searchStr) {
		new Thread(new Runnable() {
			HttpPageVo vo;

			@Override
			public void run() {
				try {
					paramMap.put("userId", ((AppContext) getActivity().getApplicationContext()).getLoginInfo().getId());
					Map params = new HashMap<>();
					String method = "";
					if (5 == mType || 6 == mType) {
						method = "qryStationPeolist";
						params.put("station_id", mEventId);
						params.put("unit_name", mStation_name);
					} else {
						params.put("station_id", mEventId);
						params.put("station_type", station_type);
						if (1 == mType) {
							method = "qryAllkeypoplist";
						} else if (2 == mType) {
							if (STATION_发热门诊.equals(type)) {// 发热门诊：
								method = "qryQzKeypopConf";
								params.put("user_id", paramMap.get("userId")); //工号
								params.put("sta_time", TimeUtils.getCurrentDate());
							} else {
								method = "qryInHouPeo";
							}
						} else if (3 == mType) {
							if (STATION_发热门诊.equals(type)) {
								method = "qryInHouPeo";
							} else {
								method = "qryOuthosipeo";
							}
						} else if (4 == mType) {
							method = "qryManagerKeyPop";
							params.put("user_id", paramMap.get("userId"));
						}
					}
					if (!StringUtils.isEmpty(searchStr)) {
						params.put("data", searchStr);
					}
					params.put("isTotal", "true");

					// Only types 5 and 6 filter the total by code. Example: type 5 has
					// mQueryCodeType fixed to red, so its total counts the red list, while types 1
					// to 4 send "''".
					String codeType = "''";
					if ((5 == mType || 6 == mType) && !QUERY_RED_CODE_TYPE_全部.equals(mQueryCodeType)) {
						if (QUERY_RED_CODE_TYPE_红码.equals(mQueryCodeType)) {
							codeType = "'1','2','3','4','5','6','7','8','9','13'";    //红码
						} else if (QUERY_RED_CODE_TYPE_非红码.equals(mQueryCodeType)) {
							codeType = "'10','12','14'";//非红码
						}
					}
					params.put("check_handle_sugg", codeType);

					vo = EvaluateBll.queryByDbSql(GSONUtils.objToJson(params), method);
					if (getActivity() == null) {
						return;
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
								Map<String, String> map = GSONUtils.fromJson(vo.getData(), new TypeToken<Map<String, String>>() {
								}.getType());
								// count must be stored before getTotalRedCodeThread starts,
								// because that method subtracts from it; chaining the call here
								// keeps that order.
								count = map.get("total");
								mTvCount.setText(count);
								if (5 != mType && 6 != mType) {
									getTotalRedCodeThread();
								}
							}
						}
					});
				} catch (AppException e) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshLayout.finishRefresh(false);
							refreshLayout.finishLoadMore(false);
							ToastUtils.showToast(getContext(), "获取数据异常!");
						}
					});
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Counts the red-code rows for types 1 to 4 with the same method table as getQuery. It sends
	 * data as empty, so the count ignores the search text.
	 */
	protected void getTotalRedCodeThread() {
		new Thread(new Runnable() {
			HttpPageVo vo;

			@Override
			public void run() {
				try {
					paramMap.put("userId", ((AppContext) getActivity().getApplicationContext()).getLoginInfo().getId());
					Map params = new HashMap<>();
					String method = "";
					params.put("station_id", mEventId);
					params.put("station_type", station_type);

					if (1 == mType) {
						method = "qryAllkeypoplist";
					} else if (2 == mType) {
						if (STATION_发热门诊.equals(type)) {// 发热门诊：
							method = "qryQzKeypopConf";
							params.put("user_id", paramMap.get("userId")); //工号
							params.put("sta_time", TimeUtils.getCurrentDate());
						} else {
							method = "qryInHouPeo";
						}
					} else if (3 == mType) {
						if (STATION_发热门诊.equals(type)) {
							method = "qryInHouPeo";
						} else {
							method = "qryOuthosipeo";
						}
					} else if (4 == mType) {
						method = "qryManagerKeyPop";
						params.put("user_id", paramMap.get("userId"));
					}
					params.put("data", "");
					params.put("isTotal", "true");
					params.put("check_handle_sugg", "'1','2','3','4','5','6','7','8','9','13'");
					vo = EvaluateBll.queryByDbSql(GSONUtils.objToJson(params), method);
					if (getActivity() == null) {
						return;
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
								Map<String, String> map = GSONUtils.fromJson(vo.getData(), new TypeToken<Map<String, String>>() {
								}.getType());
								String mCountRedCode = map.get("total");
								// An empty or missing total is shown as 0.
								mCountRedCode = StringUtils.isEmpty(mCountRedCode) ? "0" : mCountRedCode;
								mTvRedCodeCount.setText(mCountRedCode);
								try {
									// Non-red count = total − red. Example: count "25" and red "7"
									// give 18. If count is null or not numeric, the exception is
									// caught and the label keeps its old text.
									int num = Integer.valueOf(count) - Integer.valueOf(mCountRedCode);
									mTvNoRedCodeCount.setText(num + "");
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					});
				} catch (AppException e) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshLayout.finishRefresh(false);
							refreshLayout.finishLoadMore(false);
							ToastUtils.showToast(getContext(), "获取数据异常!");
						}
					});
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Runs the lookup in ProgressLoading's working step, then builds the confirm page in
	 * workSucessed, which sendMessage(true) triggers.
	 */
	private void checkYmtInfo(final String idNum, final String useName, final String phone) {
		/**
		 * 先根据身份证号查询乡码通信息，再打开确认页面；
		 * 查不到时以证件号、姓名、电话打开
		 */
		new ProgressLoading(getActivity(), true) {
			HttpBasicVo vo;
			boolean isCHN_ID = false;

			@Override
			protected void working() {
				try {
					// A valid Chinese id number is first converted by qryCardNumberInfo, and the
					// converted value goes into the "CHN-" key. Any other id number is queried
					// with its own "CHN-" key.
					CheckUtils check = new CheckUtils(idNum);
					isCHN_ID = check.validate(); // 先判断是否为中国身份证号
					String macIdCode = "CHN-" + idNum;
					if (isCHN_ID) { //身份证号在查询乡码通前需要先进行转换
						HttpBasicVo httpBasicVo = ImportantBll.qryCardNumberInfo(idNum);
						vo = httpBasicVo;

						if (httpBasicVo != null) {
							if (httpBasicVo.getResponseCode() == HttpBasicVo.SUCCESS) {
								String huaId = httpBasicVo.getData();
								// An empty converted id, or an error response, leaves vo null so
								// the confirm page opens from the row data.
								if (huaId == null || "".equals(huaId.trim())) {
									vo = null;
								} else {
									macIdCode = "CHN-" + huaId;
									vo = ImportantBll.queryYmt(macIdCode, "");
								}
							} else {
								vo = null;
							}
						}
					} else {
						vo = ImportantBll.queryYmt(macIdCode, "");
					}
					// When an AppException is thrown vo is left null, so workSucessed opens the
					// page with the row data only.
					sendMessage(true);
				} catch (AppException e) {
					e.printStackTrace();
					vo = null;
					sendMessage(true);
				}
			}

			@Override
			protected void workSucessed() {

				// Fallback record built from the row: card type "1" with Chinese nationality for
				// valid id numbers, otherwise type "3" with the id number also used as
				// credentials.
				YmtInfo ymtInfo = new YmtInfo();
				if (isCHN_ID) {
					ymtInfo.cardType = "1"; //国内 '1'、国外 '3'
					ymtInfo.identity = idNum;
					ymtInfo.nationality_cn = "中国";
					ymtInfo.nationality_code = "CHN";

				} else {
					ymtInfo.cardType = "3";
					ymtInfo.identity = idNum;
					ymtInfo.credentials = idNum;
				}
				if (StringUtils.isEmpty(ymtInfo.userName)) {
					ymtInfo.userName = useName;
				}
				if (StringUtils.isEmpty(ymtInfo.userPhone)) {
					ymtInfo.userPhone = phone;
				}
				// Only a successful response with a non-empty map opens the page with the
				// looked-up record, flagged with ymtFlag "1" and false as the last argument. The
				// other cases pass the fallback with true.
				if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					Map<String, String> ymtMap = gson.fromJson(vo.getData(),
							new TypeToken<Map<String, String>>() {
							}.getType());

					if (ymtMap != null && ymtMap.size() > 0) {
						YmtInfo ymtInfoNew = YmtInfo.initYmtInfo(ymtMap, idNum);
						ymtInfoNew.ymtFlag = "1"; //有乡码通
						if (StringUtils.isEmpty(ymtInfoNew.userName)) {
							ymtInfoNew.userName = useName;
						}
						if (StringUtils.isEmpty(ymtInfoNew.userPhone)) {
							ymtInfoNew.userPhone = phone;
						}
						CustomerConfirmActivity.toDetailPageByQR(getActivity(), ymtInfoNew, false);
					} else {
						CustomerConfirmActivity.toDetailPageByQR(getActivity(), ymtInfo, true);
					}
				} else {
					CustomerConfirmActivity.toDetailPageByQR(getActivity(), ymtInfo, true);
				}
			}
		}.show();
	}

	/**
	 * Loads one record by identity number on the loading worker and opens its detail page. An
	 * exception leaves httpBasicVo null, which shows the error toast.
	 */
	private void qryYqkeypop(String identity_num) {
		new ProgressLoading(getActivity(), "正在加载，请稍等...", true) {
			private HttpBasicVo httpBasicVo;

			@Override
			protected void working() {
				super.working();
				Map<String, String> map = new HashMap<>();
				map.put("identity_num", identity_num);
				try {
					httpBasicVo = EvaluateBll.getComDbByQueryParam(GSONUtils.objToJson(map), "qryYqkeypop");
				} catch (AppException e) {
					e.printStackTrace();
				}
				sendMessage(true);
			}

			@Override
			protected void workSucessed() {
				super.workSucessed();
				if (httpBasicVo == null || httpBasicVo.getResponseCode() != HttpBasicVo.SUCCESS || httpBasicVo == null || httpBasicVo.getResponseCode() != HttpBasicVo.SUCCESS) {
					// The server's description is shown when present, otherwise a generic
					// network-error text.
					ToastUtils.showToast(getActivity(), httpBasicVo != null && !AntStringUtils.isEmpty(httpBasicVo.getResponseDesc()) ? httpBasicVo.getResponseDesc() : "网络异常，请稍后再试");
					return;
				}
				List<Map<String, String>> list = new ArrayList<>();
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				list = gson.fromJson(httpBasicVo.getData(), new TypeToken<List<Map<String, String>>>() {
				}.getType());

				// An empty result opens nothing, and only the first row is used.
				if (list != null && list.size() > 0) {
					Map<String, String> map = list.get(0);
					Intent detailIntent = new Intent(mContext, HealthyRecordDetailActivity.class);
					HashMap<String, String> hashMap = new HashMap<>();
					// The row is copied into a HashMap so it can be passed as a Serializable
					// extra; check_handle_sugg is also passed on its own.
					hashMap.putAll(map);
					detailIntent.putExtra("data", hashMap);
					if (map != null) {
						detailIntent.putExtra("check_handle_sugg", map.get("check_handle_sugg"));
					}
					startActivity(detailIntent);
				}
			}
		}.show();
	}
}
