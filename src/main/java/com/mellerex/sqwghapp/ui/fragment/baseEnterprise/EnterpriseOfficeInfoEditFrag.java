/*
 * Shows the office premises linked to one enterprise as a paged list, ten rows per server query,
 * with a first load, pull-to-refresh and load-more when the footer is scrolled into view. Each
 * load runs on a new worker thread. The thread calls getQuery, which updates the shared page
 * counters and error message, then posts a Message to a main-thread Handler: what carries the row
 * count or -1, and arg1 carries the action. The handler merges the rows into the list that backs
 * the adapter and stores a state in the list view's tag, which the scroll listener reads before it
 * starts another load. The add button opens a house chooser, and a chosen house that is not
 * already listed is saved as a new office by an AsyncTask, whose success reloads the list.
 */
package com.mellerex.sqwghapp.ui.fragment.baseEnterprise;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EnterpriseAddOfficeFragAdapter;
import com.mellerex.sqwghapp.bll.EnterpriseBLL;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.foundation.BaseEnterpriseOffice;
import com.mellerex.sqwghapp.entity.vo.BaseEnterpriseOfficeVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.choiceActivity.ChoiceHouseActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场所列表
 *
 */
public class EnterpriseOfficeInfoEditFrag extends ListFragment implements View.OnClickListener{

	private static final int RESULT_SUBMIT = 1;

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @return A new instance of fragment EnterpriseOfficeInfoEditFrag.
	 */
	public static EnterpriseOfficeInfoEditFrag newInstance(String enterpriseId) {
		// The enterprise id is stored in the arguments bundle so it survives fragment recreation;
		// onCreate reads it back under the same key.
		EnterpriseOfficeInfoEditFrag fragment = new EnterpriseOfficeInfoEditFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_ENTERPRISRE_ID, enterpriseId);
		fragment.setArguments(args);
		return fragment;
	}

	public EnterpriseOfficeInfoEditFrag() {
		// Required empty public constructor
	}

	private Context mContext;
	private PullToRefreshListView mQuerylistview;

	private final static String ARG_PARAM_ENTERPRISRE_ID = "EnterpriseId";
	private String mEnterpriseId;

	private String curTag = null;// 判断是否是搜索查询
	private Handler mlvQueryHandler;// 查询结果返回消息
	private View mlvQuery_footer;// listView 底部布局
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	/**
	 * Page number last reported by the server; it is reset to 1 for first load and refresh, and
	 * load-more requests the page after it.
	 */
	private int mCurrentPageno = 1;// 初始化
	private int mCurrentRecord = 1;
	private int mtotalPageCount = 0;// 总页码
	private int mTotalCount = 0;
	/**
	 * Error reason left by getQuery, either a server description string or an AppException;
	 * workers send it as msg.obj when a load fails.
	 */
	private Object mMessage = null;

	/**
	 * 查询返回对象
	 */
	private HttpPageVo vo;
	/**
	 * 基础办公场所信息集合
	 */
	private List<BaseEnterpriseOfficeVo> mBaseOfficeVoList = new ArrayList<BaseEnterpriseOfficeVo>();

	/**
	 * 添加新增房屋id集合
	 */
	private List<String> mAddHouseIdList = new ArrayList<String>();
	/**
	 * 添加办公场所集合
	 */
	private List<BaseEnterpriseOffice> mAddOfficeList = new ArrayList<BaseEnterpriseOffice>();
	/**
	 * Returns the field itself, not a copy, so callers share and can change this list.
	 */
	public List<BaseEnterpriseOffice> getmAddOfficeList() {
		return mAddOfficeList;
	}
	public EnterpriseAddOfficeFragAdapter getmEnterpriseAddOfficeFragAdapter() {
		return mEnterpriseAddOfficeFragAdapter;
	}

	/**
	 * 办公场所实体类
	 */
	private BaseEnterpriseOffice mOffice;
	
	private EnterpriseAddOfficeFragAdapter mEnterpriseAddOfficeFragAdapter;
	private String mHouseId;
	private String mHouseUnitCode;
	private String mGridCode;
	private String mGridName;
	private String mBuildingName;
	private int mFloor;
	private Button mEnterprise_office_info_edit_add_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if (getArguments() != null) {
			mEnterpriseId = getArguments().getString(ARG_PARAM_ENTERPRISRE_ID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 实例化布局
		View root = inflater.inflate(R.layout.frag_enterprise_office_info_edit,
				container, false);
		// ListFragment looks for the list under android.R.id.list, so the layout must give the
		// pull-to-refresh list that id.
		mQuerylistview = (PullToRefreshListView) root.findViewById(android.R.id.list);
		mEnterprise_office_info_edit_add_btn = (Button) root.findViewById(R.id.enterprise_office_info_edit_add_btn);
		mEnterprise_office_info_edit_add_btn.setOnClickListener(this);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView)mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar)mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);// 添加底部视图 必须在setAdapter前
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 设置要显示的Adapter
		mEnterpriseAddOfficeFragAdapter = new EnterpriseAddOfficeFragAdapter(mContext,R.layout.com_list_enterprise_add_office,mBaseOfficeVoList);
		mQuerylistview.setAdapter(mEnterpriseAddOfficeFragAdapter);
		// Listeners and the handler are set up here, and the first load starts only after the
		// handler exists, because the worker posts its result to it.
		loadpullList();
	}

	/**
	 * 加载pullList
	 */
	private void loadpullList() {
		// listview子项单击响应函数
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// 点击底部视图，暂不处理
				if (position != 0 && view == mlvQuery_footer) {
					
				}
			}
		});
		// listview滑动响应函数
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断列表滑动状态
				mQuerylistview.onScrollStateChanged(view, scrollState);
				// An empty list has no footer to reach, so no load-more is attempted.
				if (mBaseOfficeVoList.size() == 0) {
					// 无搜索到数据，不处理
					return;
				}
				// 是否已滚动到底部
				boolean loadedAll = false;
				// Any exception from locating the footer leaves loadedAll false, so no load
				// starts.
				try {
					// 已滚动到最后一行
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition()) {
						loadedAll = true;
					}
				} catch (Exception e) {
				}
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// 列表状态：1 可加载更多，2 加载中
				if (loadedAll && lvDataState == 1) {
					// Tag state 2 (loading) blocks further triggers while the request runs,
					// because only state 1 passes the check above. The page actually fetched is
					// mCurrentPageno + 1, computed inside the worker.
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// 3: 加载更多
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler,
							3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 用户按下屏幕到底触发pull
				mQuerylistview.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});
		mQuerylistview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// 2: 下拉刷新
						loadLvQueryData(curTag, 1, mlvQueryHandler,
								2);
					}
				});
		// 网络数据处理
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 如果msg.what大于等于0，即为有数据
				if (msg.what >= 0) {
					@SuppressWarnings("unchecked")
					List<BaseEnterpriseOfficeVo> list = (List<BaseEnterpriseOfficeVo>) msg.obj;
					// Rows parsed by getQuery arrive in msg.obj; what is their count.
					List<BaseEnterpriseOfficeVo> newDatas = new ArrayList<BaseEnterpriseOfficeVo>();
					// 数据处理 刷新或者是第一次加载或者加载更多
					switch (msg.arg1) {
					// First load and refresh replace the whole list with the returned page.
					case 2:
					case 1:
						if (mBaseOfficeVoList != null) {
							mBaseOfficeVoList.clear();
						} else {
							mBaseOfficeVoList = new ArrayList<BaseEnterpriseOfficeVo>();
						}
						mBaseOfficeVoList.addAll(list);
						break;
					// Load-more appends only rows whose id is not already listed; for example,
					// listed ids A,B and returned B,C append only C.
					case 3:
						if (mBaseOfficeVoList.size() > 0) {
							for (BaseEnterpriseOfficeVo region : list) {
								boolean b = false;
								for (BaseEnterpriseOfficeVo rTbi : mBaseOfficeVoList) {
									if (TextUtils.equals(region.getId(), rTbi.getId())) {
										b = true;
										break;
									}
								}
								if (!b) {
									mBaseOfficeVoList.add(region);
									newDatas.add(region);
								}
							}
						} else {
							mBaseOfficeVoList.addAll(list);
						}
						break;
					}
					mCurrentRecord = mBaseOfficeVoList.size() + 1;
					// Ten is the page size requested in getQuery, so fewer rows mean the last page
					// (state 3) and exactly ten means more may follow (state 1). Load-more past
					// the last page arrives as what 1 with an empty list, which ends here as state
					// 3.
					if (msg.what < 10) {
						// 返回数据小于分页数，已全部加载
						mQuerylistview
								.setTag(3);
						// 通知listview刷新
						mEnterpriseAddOfficeFragAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						// 当返回数据等于分页数
						mQuerylistview.setTag(1);
						// 通知listview刷新
						mEnterpriseAddOfficeFragAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 网络请求出错处理
					mQuerylistview
							.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					// 错误原因
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						// This particular server text is swapped for a clearer message; any other
						// text is shown as-is.
						if (msg.obj.toString().equals("查询结果为空")) {
							ToastUtils.showToast(mContext, "办公地址信息列表获取为空");
						} else {
							ToastUtils.showToast(mContext, msg.obj.toString());
						}
					}
				}
				// 数据为空时修改提示
				if (mBaseOfficeVoList.size() == 0) {
					// Runs after either branch, so an empty result or a failed first load shows
					// state 4 with the empty footer text.
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a refresh (action 2) closes the pull header, stamping it with the current
				// time, and scrolls back to the top.
				if (msg.arg1 == 2) {
					mQuerylistview.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};
		// 1: 首次加载
		loadLvQueryData(curTag, 1, mlvQueryHandler,
				1);
	}

	/**
	 * 加载办公场所listView数据
	 * 
	 * @param tag
	 *            区分搜索查询
	 * @param pageIndex
	 *            页码
	 * @param handler
	 *            消息接收器
	 * @param action
	 *            1 首次加载，2 刷新，3 加载更多
	 */
	private void loadLvQueryData(final String tag, final int pageIndex,
			final Handler handler, final int action) {
		// Each call starts its own thread; network work stays off the main thread.
		new Thread() {
			public void run() {
				Looper.prepare();
				// Locking on the fragment makes concurrent loads run one at a time, so two
				// requests never update the page counters at once.
				synchronized (EnterpriseOfficeInfoEditFrag.this) {
				Message msg = new Message();
				List<BaseEnterpriseOfficeVo> otherdatas = null;
				if (action == 2
						|| action == 1) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						otherdatas = getQuery(mCurrentPageno);
						// getQuery returns null on failure, so size() throws here and the catch
						// turns the load into what -1 with mMessage as the reason.
						msg.what = otherdatas.size();
						msg.obj = otherdatas;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// 判断是不是加载更多
				if (action == 3) {
					try {
						// Example: current page 2 of 3 fetches page 3; page 3 of 3 sends an empty
						// list with what 1 instead of a request.
						if (mCurrentPageno < mtotalPageCount) {
							otherdatas = getQuery(mCurrentPageno + 1);
							msg.what = otherdatas.size();
							msg.obj = otherdatas;
						} else {
							msg.what = 1;
							msg.obj = new ArrayList<BaseEnterpriseOfficeVo>();
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// arg1 tells the handler whether to replace or append the rows.
				msg.arg1 = action;
				handler.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * 解析查询网络返回值
	 */
	protected List<BaseEnterpriseOfficeVo> getQuery(int pageNum) {

		List<BaseEnterpriseOfficeVo> baseOfficeList = new ArrayList<BaseEnterpriseOfficeVo>();
		try {
			baseOfficeList = new ArrayList<BaseEnterpriseOfficeVo>();
			Map<String, String> param = new HashMap<String, String>();
			// The query filters offices by the enterprise id taken from the fragment arguments.
			param.put("unitId", mEnterpriseId);
			String json = GSONUtils.objToJson(param);
			// 获取网络后台的数据是json格式的
			vo = EvaluateBll.getComDbListByQueryParam(json,
					"officeQueryByUnitId", pageNum,
					10);
			// 解析json
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// Counters are overwritten only on a successful response, so after a failed
				// load-more the same next page is requested again.
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();

				// The date pattern must match how the server writes dates, or parsing the rows
				// fails.
				Gson gson = new GsonBuilder()
						.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				baseOfficeList = gson.fromJson(vo.getData(),
						new TypeToken<List<BaseEnterpriseOfficeVo>>() {
						}.getType());
				// An empty page still returns an empty list; the message set here is only used if
				// a later load fails.
				if (baseOfficeList.size() == 0) {
					mMessage = "查询不到数据";
					baseOfficeList = new ArrayList<BaseEnterpriseOfficeVo>();
				}
				return baseOfficeList;
			} else {
				// A non-success response records the server description and falls through to
				// return null.
				mMessage = vo.getResponseDesc();
			}
		} catch (AppException e) {
			// The exception itself is stored so the handler can show its own toast through
			// makeToast.
			mMessage = e;
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enterprise_office_info_edit_add_btn:
			// The chooser gets the logged-in organisation's grid code; request code 0 is not
			// checked on return.
			Intent intent = new Intent(mContext, ChoiceHouseActivity.class);
			// 添加上级网格(可有）
			intent.putExtra("grid_code", ((AppContext)mContext.getApplicationContext()).getOrgGridCode());
			startActivityForResult(intent, 0);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is examined; any RESULT_OK result is read as a house choice.
		switch (resultCode) {
		case Activity.RESULT_OK:
			Bundle bundle = data.getExtras();
			mGridCode = bundle.getString("gridCode");
			mHouseId = bundle.getString("houseId");
			mHouseUnitCode = bundle.getString("houseUnitCode");
			// The chosen house id is compared with the id of each listed entry; a match stops the
			// add with a toast.
			if (mBaseOfficeVoList.size() > 0) {
				for (int i = 0; i < mBaseOfficeVoList.size(); i++) {
					if(mHouseId.equals(mBaseOfficeVoList.get(i).getId())) {
						ToastUtils.showToast(mContext,"不能重复添加");
						return;
					}
				}
			}
			mOffice = new BaseEnterpriseOffice();
			mOffice.setUnitId(mEnterpriseId);
			mOffice.setHouseId(mHouseId);
			String json = GSONUtils.objToJson(mOffice);
			JSONObject jsonObj=null;
			// The office object is turned into JSON and the logged-in user's id is added to it.
			try {
				jsonObj = new JSONObject(json);
				jsonObj.put("userId", ((AppContext)mContext.getApplicationContext()).getLoginInfo().getId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// If the JSON cannot be parsed, jsonObj stays null and an empty string is sent to the
			// save call.
			new AddOfficeTask().execute(jsonObj == null ? "" : jsonObj.toString());
			
			break;
		case Activity.RESULT_CANCELED:
			break;

		default:
			break;
		}
	}
	/**
	 * Shows a dialog that cannot be cancelled, saves the office off the main thread, then reports
	 * the outcome and reloads the list on success.
	 */
	class AddOfficeTask extends AsyncTask<String, Void, Void>{
		private HttpBasicVo vo;
		private ProgressDialog mProgressDialog;
		
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在新增...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {

			try {
				// An AppException leaves vo null, so onPostExecute just closes the dialog without
				// a message.
				vo = EnterpriseBLL.saveOffice(params[0]);
			} catch (AppException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			if (vo == null) {
				return;
			}
			if (HttpBasicVo.SUCCESS == vo.getResponseCode()) {
				ToastUtils.showToast(mContext,"新增场所成功");
				// The list's clickRefresh is called so that the new office is fetched from the
				// server.
				mQuerylistview.clickRefresh();
			} else {
				ToastUtils.showToast(mContext,"新增场所失败");
			}
		}
	}
}
