/*
 * Shows a paged list of students for one unit, fetched from the server or, when logged in offline,
 * from the local database, with pull-to-refresh, load-more on scroll and a button to register a
 * student. onActivityCreated sets the adapter and calls loadpullList, which wires the listeners,
 * builds the main-thread Handler and starts the first load. loadLvQueryData runs each query on a
 * worker thread and posts the rows to that Handler, with the action in arg1 and the row count in
 * what. The list view's tag holds the paging state shared by the scroll listener and the Handler:
 * 1 more pages, 2 loading, 3 all loaded, 4 empty. setCondition and setUnit must be called from
 * outside to supply filters and the unit used by the register button.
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssStudentListAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.dao.sbss.SbssStudentDao;
import com.mellerex.sqwghapp.entity.sbss.SbssStudentForm;
import com.mellerex.sqwghapp.entity.vo.SbssStudentVo;
import com.mellerex.sqwghapp.entity.vo.SbssUnitVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssAutoStudentDetailActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssStudentAddActivity;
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

import org.json.JSONObject;

/**
 * Paging counters are written by getQuery and getQueryByLocal on the worker thread and read by the
 * Handler and scroll listener on the main thread.
 */
public class SbssStudentListFrag extends Fragment implements View.OnClickListener {
	
	public static final String ARG_EVENT_ID = "eventId";
	public static final String ARG_DATA_WHERE = "where";
    private Context mContext = null;
	private PullToRefreshListView mQuerylistview = null;
	private BaseAdapter mBaseAdapter = null;
	private View mlvQuery_footer;
	private TextView mlvQuery_head_totalcount;
	private Handler mlvQueryHandler;// 提起加载，处理信息Handle
	private String curTag = null;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;// 进度条
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	private Object mMessage = null;
	private HttpPageVo vo;
	
	private String gridCode="";
	private SharedPreferences mPreferences;//当前登录信息
	private String mLogin_type;
	private String mIs_czc;
	private JSONObject mScreendata;
	private Button mHandle_btn;
	private String mWhere;
	private String mEventId;
	private String is_remove;
	
	private List<SbssStudentVo> messageList = new ArrayList<SbssStudentVo>();

	/**
	 * Builds the fragment with the unit id as eventId; is_remove "1" or where "eventDetail" later
	 * hides the register button.
	 */
	public static SbssStudentListFrag newInstance(String eventId, String where, String is_remove) {
	    SbssStudentListFrag fragment = new SbssStudentListFrag();
	    Bundle args = new Bundle();
	    args.putString(ARG_EVENT_ID, eventId);
	    args.putString(ARG_DATA_WHERE, where);
	    args.putString("is_remove", is_remove);
	    fragment.setArguments(args);
	    return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    if (getArguments() != null) {
	    	mEventId = getArguments().getString(ARG_EVENT_ID);
	    	is_remove = getArguments().getString("is_remove");
	    	mWhere = getArguments().getString(ARG_DATA_WHERE);
	    }
	    // The login type read here picks remote or local queries for the life of the fragment, so
	    // a login change needs a new instance.
	    mContext = getActivity();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mLogin_type = mPreferences.getString(AppConfig.CURRENT_APP_LOGIN_TYPE, "");
		mIs_czc = mPreferences.getString(AppConfig.CURRENT_APP_IS_CZC, "");
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_sbss_population_listview, container, false);
		mQuerylistview = (PullToRefreshListView) view.findViewById(R.id.task_record_listView);
		// The footer doubles as the load-more indicator; its text and progress bar are updated by
		// the Handler and the scroll listener.
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addFooterView(mlvQuery_footer);
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		// 前面添加一行，显示有多少条数据
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);
		//底部显示登记按钮
		mHandle_btn = (Button) view.findViewById(R.id.handle_btn);
		mHandle_btn.setOnClickListener(this);
		mHandle_btn.setText("登记相关学生");;
		// The button is hidden when the list shows removed students or is embedded in an event
		// detail, and again below for the CZC app type.
		if("1".equals(is_remove) || "eventDetail".equals(mWhere)) mHandle_btn.setVisibility(View.GONE);
        //城中村项目隐藏登记按钮
        if(AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)) mHandle_btn.setVisibility(View.GONE);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//设置ListView的Adapter
		mBaseAdapter = new SbssStudentListAdapter(mContext,messageList);
		// The adapter shares messageList by reference, so the Handler changes that list in place
		// and only calls notifyDataSetChanged.
		mQuerylistview.setAdapter(mBaseAdapter);
		//初始化数据
		loadpullList();
	}
	
	/** * UI初始化和刷新加载数据 **/
	private void loadpullList() {

		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 belong to the two header rows, so position 2 maps to
				// messageList index 0, hence the minus 2 below.
				if (position == 0 || position == 1
						|| view == mlvQuery_footer) { // header 0位置+1 如果添加了headerview +2
														// item记录停留位置
					return;
				}
				SbssStudentVo po = messageList.get(position - 2);
				if (po == null) {
					return;
				}
				Intent intent = new Intent(getActivity(), SbssAutoStudentDetailActivity.class);
			    intent.putExtra("populationId", po.getId());
			    intent.putExtra("populationCode", gridCode);
			    intent.putExtra("checkStatus", po.getCheck_status());
				// Request code 39 comes back through onActivityResult, where RESULT_OK reloads the
				// list.
				startActivityForResult(intent,39);
			}
		});
		
		/**
		 * 添加dropDownView滑动事件 主要用来下载分页数据
		 * */
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mQuerylistview.onScrollStateChanged(view, scrollState);

				if (messageList.size() == 0) {
					return;
				}

				boolean scrollEnd = false;
				try {
					// The footer counts as reached only when it is the last visible row; if its
					// position can't be found, the catch treats it as not reached.
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				// Tag 1 is required so a second scroll during a load (tag 2) can't start another
				// request for the same page.
				if (scrollEnd && lvDataState == 1) {//滑动到底部,且有数据
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler,
							3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
		
			}
		});
		/**
		 * 重新刷新
		 * */
		mQuerylistview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					// Action 2 reloads page 1 and also makes the Handler finish the
					// pull-to-refresh header.
					public void onRefresh() {
						loadLvQueryData(curTag, 1, mlvQueryHandler,
								2);
					}
				});
		// Created on the main thread during onActivityCreated, so the Handler is bound to the main
		// looper and may touch views. It must exist before the first load, which is why it is set
		// up here before loadLvQueryData is called.
		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what is the number of rows returned, or -1 after an exception in the worker.
				if (msg.what >= 0) {
					List<SbssStudentVo> list = (List<SbssStudentVo>) msg.obj;

					List<SbssStudentVo> templist = new ArrayList<SbssStudentVo>();

					switch (msg.arg1) {
					case 1:
					// Actions 1 and 2 replace the whole list with page 1.
					case 2:
						if (messageList != null) {
							messageList.clear();

						} else {
							messageList = new ArrayList<SbssStudentVo>();
						}
						messageList.addAll(list);
						break;
					case 3:
						// Load-more appends only rows whose id isn't already shown, so repeated
						// rows from a shifted page are dropped.
						if (messageList.size() > 0) {
							for (SbssStudentVo cVo : list) {
								boolean b = false;
								for (SbssStudentVo iVo : messageList) {
									if (TextUtils.equals(cVo.getId(), iVo.getId())) {
										b = true;
										break;
									}
								}
								if (!b) {
									messageList.add(cVo);
									templist.add(cVo);
								}
							}
						} else {
							messageList.addAll(list);
						}
						break;
					}
					mCurrentRecord = messageList.size() + 1;	
					
					// Pages hold 10 rows, so a short page means the end. For example, with 23
					// records pages 1 and 2 bring 10 rows each and set tag 1, and page 3 brings 3
					// rows and sets tag 3. Offline loads return everything at once, so they always
					// end at tag 3.
					if (msg.what < 10
							|| (!StringUtils.isEmpty(mLogin_type)
									&&
									mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE))) {
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {

						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}

				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					mQuerylistview.setTag(1);
					// The tag goes back to 1 so the next scroll to the footer retries.
					mlvQuery_foot_more.setText(R.string.load_error);
					// msg.obj is mMessage, which holds either the server's text, an AppException
					// from getQuery, or null.
					if(msg.obj==null){
						ToastUtils.showToast(mContext, "加载出错");
					}else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}

				}
				// Applied after every message, so an empty result ends at tag 4 even after
				// success.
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
				// Only pull-to-refresh updates the header timestamp and scrolls back to the top.
				if (msg.arg1 == 2) {
					mQuerylistview
							.onRefreshComplete(getString(R.string.pull_to_refresh_update)
									+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};
		// 加载数据
		this.loadLvQueryData(curTag, 1, mlvQueryHandler,
				1);
	}
	
	/**
	 * // 加载listdata数据
	 * @param tag 标志
	 * @param pageIndex 第几页加载数据
	 * @param handler  异步通信消息机制
	 * @param action 加载类型
	 * */
	private void loadLvQueryData(final String tag, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				// Looper.prepare gives this worker a looper of its own; it doesn't replace the
				// Handler's main looper.
				Looper.prepare();
				Message msg = new Message();
				// Locking on the fragment lets only one load run at a time, including the 500 ms
				// pause, so paging counters aren't changed by two loads at once.
				synchronized (SbssStudentListFrag.this) {
				// 当加载开始和下拉刷新都将重新获取数据
				if (action == 1
						|| action == 2) {
					// Full reloads reset paging before querying, so getQuery always asks for page
					// 1 here.
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List<SbssStudentVo> list = new ArrayList<SbssStudentVo>();
						if(!StringUtils.isEmpty(mLogin_type) && mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)){
							list = getQueryByLocal(mCurrentPageno);
						}else{
							list = getQuery(mCurrentPageno);
						}
						// If getQuery returned null after a failure, list.size() throws, and the
						// catch turns it into what -1 with mMessage as the error.
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				if (action == 3) {

					try {
						// mtotalPageCount is only set by getQuery; offline it stays 0, so
						// load-more goes straight to the empty final branch.
						if(mCurrentPageno<mtotalPageCount){//小于总页数
							List<SbssStudentVo> list = new ArrayList<SbssStudentVo>();
							if(StringUtils.isEmpty(mLogin_type) || !mLogin_type.equals(AppConfig.CURRENT_APP_LOGIN_TYPE_OFFLINE)){
							    // The next page number is passed to the query. getQuery then
							    // sets mCurrentPageno to the page number the server reports.
							    list = getQuery(mCurrentPageno + 1);
							}
							msg.what = list.size();
							msg.obj = list;
						}else{//查询达到最大页数
							// A count of 1 with no rows makes the Handler, which appends nothing,
							// see a short page and set tag 3.
							msg.what =1 ;
							msg.obj = new ArrayList<SbssStudentVo>();
						}
								
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					} 

				}
				try {
					// 延迟500毫秒加载数据，优化显示
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// If the fragment no longer has its view, the result is dropped and the handler
				// never sees it.
				if (SbssStudentListFrag.this.getView() != null) {
				    // arg1 tells the Handler whether to replace the list (1, 2) or append to it
				    // (3).
				    msg.arg1 = action;
				    handler.sendMessage(msg);
				}
				}
			}
		}.start();
	}

	
	/**
	 * 加载查询结果信息对象
	 */
	protected List<SbssStudentVo> getQuery(int pagenum) {
		try {
			Map<String, String> questionParams = new HashMap<String, String>();
			List<SbssStudentVo> listdata = new ArrayList<SbssStudentVo>();
			// The CZC app type queries a different named service with the same parameters.
			String unit = "qryStudentByUnitId";
			if(AppConfig.CURRENT_APP_TYPE_CZC.equals(mIs_czc)) unit = "qryStudentByUnitId_czc";
			questionParams.put("unitId", mEventId);
			// Remote queries always ask for students who haven't been removed, whatever is_remove
			// the fragment was built with.
			questionParams.put("is_remove", "0"); //正常学生
			//过滤条件 名称 证件号
			questionParams.put("name", condition_name);
			questionParams.put("id_number", condition_idNumber);
			// The filters go in as they are, so unset ones are still sent as null values in the
			// JSON.
			String questionParamsStr = GSONUtils.objToJson(questionParams);
			Map<String, Object> serviceParaMsg = new HashMap<String, Object>();
			// Page size 10 matches the what == 10 test in the Handler.
			vo = EvaluateBll.getComDbListByQueryParam(
					questionParamsStr,
					unit, pagenum, 10);
			// A response code of 0 means success. Paging totals are then taken from the server,
			// and an empty result still returns an empty list while leaving the "no data" message
			// in mMessage. Any other code returns null with the server's text in mMessage.
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				Log.d("doorplate", vo.getData());
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				// 生成Entity
				Gson gson = new GsonBuilder()
						.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				listdata = gson.fromJson(vo.getData(),
						new TypeToken<List<SbssStudentVo>>() {
						}.getType());
				// An empty page still returns a list, so the worker sends what 0 rather than -1.
				if (listdata.size() == 0) {
					mMessage = "查询不到数据";
					listdata = new ArrayList<SbssStudentVo>();
				}
				return listdata;
			} else {
				mMessage = vo.getResponseDesc();
			}
			return null;

		} catch (AppException e) {
			// Storing the exception lets the Handler show it with makeToast.
			mMessage = e;
			e.printStackTrace();
		}
		return null;

	}
	
	/**
	 * pagenum isn't used; every matching local row is returned at once, which is why offline loads
	 * are shown as fully loaded.
	 */
	private List<SbssStudentVo> getQueryByLocal(int pagenum) {
		Map<String, String> questionParams = new HashMap<String, String>();
		questionParams.put("status", "1");
		//判断网格
		if (StringUtils.isEmpty(condition_gridCode)) {
			AppContext appContext = (AppContext)mContext.getApplicationContext();
			condition_gridCode = appContext.getOrgGridCode();
		}
		questionParams.put("grid_code", condition_gridCode);
		if (!StringUtils.isEmpty(condition_name)) {
			questionParams.put("name", condition_name);
		}
		if (!StringUtils.isEmpty(condition_idNumber)) {
			questionParams.put("id_number", condition_idNumber);
		}
		
		List<SbssStudentForm> list = new ArrayList<SbssStudentForm>();			
		//查询本地的列表
		list = SbssStudentDao.getInstance().getRelatableList(questionParams, mEventId);

		if (list.size() == 0) {
			mMessage = "查询不到数据";
			return new ArrayList<SbssStudentVo>();
		}
		
		// mTotalCount only changes when rows are found, so an empty result keeps the previous
		// total (the header is hidden then).
		mTotalCount = list.size();
		
		List<SbssStudentVo> listData = new ArrayList<SbssStudentVo>();
		for(SbssStudentForm item : list) {
			listData.add(SbssStudentVo.fromEntity(item));
		}
		
		return listData;
		
	}

	/**
	 * 接受修改后界面返回结果，并更新界面
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code reloads here, covering both the detail screen (39) and the register
		// screen (1).
		if (resultCode == Activity.RESULT_OK) {
			onReflash();
		}
	}

	/**
	 * Clears the list and sets tag 1 at once so the screen is emptied before the worker's page-1
	 * result arrives.
	 */
	public void onReflash() {
	    mlvQuery_head_totalcount.setVisibility(View.GONE);
	    messageList.clear();
	    mQuerylistview.setTag(1);
	    mlvQuery_foot_more.setText(R.string.load_ing);
        mlvQuery_foot_progress.setVisibility(View.VISIBLE);
        mBaseAdapter.notifyDataSetChanged();
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
    }
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.handle_btn:
			// mUnit is only set through setUnit, so the button does nothing but warn until the
			// host has supplied the unit.
			if(mUnit == null){
				ToastUtils.showToast(mContext,"数据加载异常，请稍后重试");
				return;
			}
			//跳转至学生登记
			Intent intent = new Intent(getActivity(), SbssStudentAddActivity.class);
			intent.putExtra("unitId",mUnit.getId());
			// Upper-case NAME is preferred and name is the fallback when it is empty.
			intent.putExtra("unitName",!StringUtils.isEmpty(mUnit.getNAME()) ? mUnit.getNAME() : mUnit.getName());
			intent.putExtra("unitCode", mUnit.getOrgan_code());
			intent.putExtra("gridCode", mUnit.getGrid_code());
			intent.putExtra("address", mUnit.getAddress());
			intent.putExtra("x", mUnit.getGz_x());
			intent.putExtra("y", mUnit.getGz_y());
			startActivityForResult(intent,1);
			break;
		}
	}
	
	private String condition_name;
	private String condition_idNumber;
	private String condition_gridCode;
	/**
	 * Expects a JSON object with keys name, idNumber and gridCode. Missing keys become null, which
	 * clears that filter, and the list reloads right away.
	 */
	public void setCondition(String queryCondition) {
		Map<String, String> conditionMap = (Map<String, String>) GSONUtils.fromJson(queryCondition, new TypeToken<Map<String, String>>(){}.getType());
		condition_name = conditionMap.get("name");
		condition_idNumber = conditionMap.get("idNumber");
		condition_gridCode = conditionMap.get("gridCode");
		onReflash();
	}
	
	/**
	 * Writes the same three keys setCondition reads, so the output can be passed back to restore
	 * the filters.
	 */
	public String getCondition() {
		Map<String, String> conditionMap = new HashMap<String, String>();
		conditionMap.put("name", condition_name);
		conditionMap.put("idNumber", condition_idNumber);
		conditionMap.put("gridCode", condition_gridCode);
		return GSONUtils.objToJson(conditionMap);
	}
	
	private SbssUnitVo mUnit;
	public void setUnit(SbssUnitVo unit) {
		mUnit = unit;
	}
}
