/*
 * Shows the population records linked to one house as a paged list, with pull-to-refresh and
 * load-more when the user scrolls to the footer. onCreate reads the house id, address and
 * population id from the arguments. onActivityCreated attaches the adapter, then loadpullList
 * wires the listeners and the result handler and starts the first load. Each load runs getQuery on
 * a worker thread; getQuery updates the paging fields and returns the page. The worker then posts
 * a Message to the main-thread handler, which merges the rows into messageList and records the
 * list's load state (1 to 4) in the list view's tag.
 */
package com.mellerex.sqwghapp.ui.fragment.sbss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.SbssPopulationListAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.entity.vo.SbssPopulationVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssPopuHouseDetailActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssPopulationChangeActivity;
import com.mellerex.sqwghapp.ui.activity.sbss.SbssPopulationDetailActivity;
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
 * 传入:mPopuId  house_id  address
 */
public class PopulationHouseListFrag extends Fragment implements View.OnClickListener{
	private Context mContext = null;
	private PullToRefreshListView mQuerylistview = null;
	private BaseAdapter mBaseAdapter = null;

	private TextView mlvQuery_head_totalcount = null;

	private TextView mlvQuery_foot_more = null;
	private ProgressBar mlvQuery_foot_progress = null;

	private View mlvQuery_footer = null;
	private Handler mlvQueryHandler = null;
	private String curTag = null;

	/**
	 * Page the list is on. getQuery overwrites it with the page number the server reports, and
	 * loads of type 1 or 2 reset it to 1.
	 */
	private int mCurrentPageno = 1;
	private int indexBegin = 1;
	/**
	 * Set from the server reply in getQuery. A load-more request is sent only while mCurrentPageno
	 * is below this value.
	 */
	private int mtotalPageCount = 0;  //总页数
	private int mTotalCount = 0;  //总条数
	/**
	 * Error payload for the handler. It holds either the server's description text or the
	 * AppException that was caught, and the handler chooses how to toast it by its type.
	 */
	private Object mMessage = null;
	private HttpPageVo vo;
	private View mPopuHouseTitle;
	private Button mPopuHouseChangeBtn;
	private String mPopuId;
	private String mEventId;
	private TextView mTitle;
	private String house_id;
	private String address;
	private String condition_content;
	private String condition_name;
	private String condition_start_send_time;
	private String condition_end_send_time;
	private String condition_receiver;
	private String condition_read_status_spn;
	private String houseName;
	
	/**
	 * 人口列表
	 */
	private List<SbssPopulationVo> messageList = new ArrayList<SbssPopulationVo>();
	
	private JSONObject mScreendata;

	private String mDataType;
	private String gridCode = "";
	
	public static final String ARG_EVENT_ID = "eventId"; //  事件id;
	public static final String ARG_READ_STATUS = "readStatus";
	public static final String ARG_RECEIVER_NAME = "receiverName";
	public static final String ARG_START_COPY_TIME = "startCopyTime";
	public static final String ARG_END_COPY_TIME = "endCopyTime";

	/**
	 * 需要传入参数的新建
	 * 
	 * @param popuId
	 * @param houseId
	 * @param address
	 * @return
	 */
	public static PopulationHouseListFrag newInstance(String popuId, String houseId, String address){
		// The bundle keys used here must match the keys onCreate reads back.
		PopulationHouseListFrag fragment = new PopulationHouseListFrag();
		Bundle args = new Bundle();
		args.putString("mPopuId", popuId);
		args.putString("house_id", houseId);
		args.putString("address", address);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if(getArguments() != null){
			// Without arguments all three fields stay null, and getQuery then returns null for
			// every load.
			mPopuId = getArguments().getString("mPopuId");
			address = getArguments().getString("address");
			house_id = getArguments().getString("house_id");
		}
		this.mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View root = inflater.inflate(R.layout.frag_sbss_populationhouse_listview, container, false);
		mPopuHouseTitle = root.findViewById(R.id.frag_sbss_popuhouse_title);
		mTitle = (TextView)mPopuHouseTitle.findViewById(R.id.item_content);
		
		mPopuHouseChangeBtn = (Button) root.findViewById(R.id.frag_sbss_popuhouse_change); 
		
		mPopuHouseChangeBtn.setOnClickListener(this);
		
		// ==========================================列表
		mQuerylistview = (PullToRefreshListView) root.findViewById(R.id.task_record_listView);

		// The footer is inflated without a parent. The scroll listener finds it by identity to
		// detect that the end of the list is visible.
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);

		mQuerylistview.addFooterView(mlvQuery_footer);
		// Extra header row that shows the total record count. Because of this row and the row at
		// position 0, the click handler offsets data positions by 2.
		mlvQuery_head_totalcount = new TextView(mContext);
		mlvQuery_head_totalcount.setGravity(Gravity.CENTER);
		
		mQuerylistview.addHeaderView(mlvQuery_head_totalcount);

		// ========================================初始化标题
		mTitle.setText(address);
		mTitle.setOnClickListener(this);
		
		UIHelper.setViewSignInvisible(mPopuHouseTitle);
		UIHelper.setViewNameConfig(mPopuHouseTitle, "关联房屋");
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		mBaseAdapter = new SbssPopulationListAdapter(mContext, messageList, true);
		mQuerylistview.setAdapter((SbssPopulationListAdapter) mBaseAdapter);

		// Must run after the adapter is set, because it triggers the first load, whose handler
		// calls notifyDataSetChanged on mBaseAdapter.
		loadpullList();
	}

	private void loadpullList(){
		// ======================================================listview项点击监听
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// 点击头部、底部栏无效
				if(position == 0 || position == 1 || view == mlvQuery_footer){

				} else{// 点击列表项
					// Positions 0 and 1 are the two header rows, so position 2 maps to messageList
					// index 0.
					SbssPopulationVo msg = messageList.get(position - 2);
					if(msg == null){
						return;
					}
					Intent intent = new Intent(getActivity(), SbssPopulationDetailActivity.class);
					intent.putExtra("populationId", msg.getId());
					intent.putExtra("populationCode", gridCode);
					intent.putExtra("populationType", msg.getPopulation_type());
					intent.putExtra("isLast", "last");
					startActivityForResult(intent, 0);
				}
			}
		});

		// ===============================================设置底部栏滚动加载
		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState){
				mQuerylistview.onScrollStateChanged(view, scrollState);

				boolean scrollEnd = false;
				if(messageList.size() == 0){
					return;
				}
				try{
					// Scrolling counts as reaching the end only when the footer is the last
					// visible row. If the lookup throws, the scroll is treated as not at the end.
					if(view.getPositionForView(mlvQuery_footer) == view.getLastVisiblePosition()){
						scrollEnd = true;
					}
				} catch(Exception e){
					scrollEnd = false;
				}

				// 列表状态：1-可加载更多，2-加载中，3-已全部加载，4-无数据
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				if(scrollEnd && lvDataState == 1){
					// State 2 blocks repeat requests while a page is loading. The handler sets the
					// state back to 1 or 3 when the result arrives.
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);

					// 当前pageIndex
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		// ==================================================刷新 监听
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener(){
			@Override
			public void onRefresh(){
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}
		});

		// ==================================================加载列表处理器
		mlvQueryHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				// A value of msg.what that is zero or more is the row count of the returned page.
				// A value of -1 means the query failed.
				if(msg.what >= 0){
					List<SbssPopulationVo> list = (List<SbssPopulationVo>) msg.obj;
					List<SbssPopulationVo> nlist = new ArrayList<SbssPopulationVo>();
					boolean flag;
					switch(msg.arg1){
					// Actions 1 (first load) and 2 (refresh) replace the whole list with page 1.
					case 1:
					case 2:
						if(null != messageList){
							messageList.clear();
						} else{
							messageList = new ArrayList<SbssPopulationVo>();
						}
						messageList.addAll(list);
						break;
					case 3:
						if(messageList.size() > 0){
							for(SbssPopulationVo pp : list){
								flag = false;
								for(SbssPopulationVo vp : messageList){
									// Ids are compared by value, so a row already shown from an
									// earlier page is not added twice.
									if(TextUtils.equals(pp.getId(), vp.getId())){
										flag = true;
										break;
									}
								}
								if(!flag){
									messageList.add(pp);
									nlist.add(pp);
								}
							}
						} else{
							messageList.addAll(list);
						}
					}
					indexBegin = messageList.size() + 1;
					// The page size is 10, so a short page means no more data. For example, 7 rows
					// set state 3 and show the full-load text, while exactly 10 rows set state 1
					// so the next scroll to the footer loads more.
					if(msg.what < 10){
						mQuerylistview.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if(msg.what == 10){
						mQuerylistview.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if(msg.what == -1){
					// After a failure the state goes back to 1, so scrolling to the footer again
					// retries the load.
					mQuerylistview.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if(msg.obj == null){
						ToastUtils.showToast(mContext, "加载出错");
					} else if(msg.obj instanceof AppException){
						((AppException) msg.obj).makeToast(mContext);
					} else{
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}

				// This check also runs after errors. An empty list always ends in state 4 with the
				// count header hidden, whatever the action was.
				if(messageList.size() == 0){
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
					mlvQuery_head_totalcount.setVisibility(View.GONE);
				} else{
					// mTotalCount is the server's total from the last successful getQuery, not the
					// number of rows loaded so far.
					String str = "共有：" + mTotalCount + "条";
					mlvQuery_head_totalcount.setText(str);
					mlvQuery_head_totalcount.setVisibility(View.VISIBLE);
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);
				// =================================================当下拉刷新时触发，再刷新完成时
				if(msg.arg1 == 2){
					mQuerylistview.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};

		// =======================================页面加载时数据展示
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	// ================================在后台线程中查询列表数据
	/**
	 * @param group       //分组标记
	 * @param pageNo      //当前页
	 * @param handler     //结果处理器
	 * @param action      //1-首次加载，2-下拉刷新，3-加载下一页
	 */
	private void loadLvQueryData(final String group, final int pageNo, final Handler handler, final int action){
		new Thread(){
			public void run(){
				Looper.prepare();
				Message msg = new Message();
				// Loads run one at a time under the fragment's lock, so two threads never
				// interleave their updates to mCurrentPageno and the other paging fields.
				synchronized (PopulationHouseListFrag.this) {

				if(action == 1 || action == 2){
					indexBegin = 1;						
					mCurrentPageno = 1;
					try{
						List<SbssPopulationVo> list = getQuery(mCurrentPageno);
						// If getQuery returns null (no house id, a server error or an
						// AppException), list.size() throws. The catch then reports -1 with
						// mMessage as the payload.
						msg.what = list.size();
						msg.obj = list;
					} catch(Exception e){
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// 加载下一页数据
				if(action == 3){
					try{
						// Example: on page 2 of 3, page 3 is requested. On page 3 of 3 no request
						// is sent, and what = 1 with an empty list makes the handler mark the list
						// as fully loaded.
						if(mCurrentPageno < mtotalPageCount){
							// The next page number is passed to the request. getQuery then
							// sets mCurrentPageno to the page number the server reports.
							List<SbssPopulationVo> nextpagelist = getQuery(mCurrentPageno + 1);
							msg.what = nextpagelist.size();
							msg.obj = nextpagelist;
						} else{
							msg.what = 1;
							msg.obj = new ArrayList<SbssPopulationVo>();
						}
					} catch(Exception e){
						e.printStackTrace();
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				// The result is posted only while the fragment has its view. If the view is gone
				// when the load ends, the result is dropped.
				if(getView() != null){
					// arg1 carries the action, so the handler knows whether to replace rows,
					// append them, or finish a refresh.
					msg.arg1 = action;
					handler.sendMessage(msg);// 发送信息
				}
				}
			}
		}.start(); // 线程启动
	}

	// ============================================================从服务器查询结果
	@SuppressWarnings("unchecked")
	protected List<SbssPopulationVo> getQuery(int pageIndex){
		try{
			Map<String, String> param = new HashMap<String, String>();

			List<SbssPopulationVo> messageList_isread = new ArrayList<SbssPopulationVo>();

			// Without a house id the query is skipped, and the caller treats the null result as an
			// error.
			if(house_id == null){
				return null;
			}
			param.put("houseId", house_id);
			if(!StringUtils.isEmpty(condition_name)){
				param.put("name", condition_name);
			}

			// The named server query is requested with a page size of 10. The handler relies on
			// this size when it decides whether more pages remain.
			vo = EvaluateBll.getComDbListByQueryParam(GSONUtils.objToJson(param), 
						"qryUncheckPopByHouseId", pageIndex, 10);

			// On success the paging fields are overwritten from the reply. Every later load-more
			// decision and the count header depend on these values.
			if(vo.getResponseCode() == HttpBasicVo.SUCCESS){
				Log.d("doorplate", vo.getData());
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				messageList_isread = gson.fromJson(vo.getData(), new TypeToken<List<SbssPopulationVo>>(){
				}.getType());
				
				// An empty page is still a success, returned as an empty list, and the handler
				// shows the empty state.
				if(messageList_isread.size() == 0){
					mMessage = "查询不到数据";
					messageList_isread = new ArrayList<SbssPopulationVo>();
				}
			} else{
				// On a non-zero response code null is returned, so the caller reports an error.
				// mMessage carries the server's description.
				mMessage = vo.getResponseDesc();
				return null;
			}
			return messageList_isread;
		} catch(AppException e){
			// The exception itself is kept, so the handler can call its makeToast on the main
			// thread.
			mMessage = e;
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 更换关联房屋后刷新列表
		if(resultCode == 3){
			house_id = data.getStringExtra("house_id");
			houseName = data.getStringExtra("house_name");
			mTitle.setText(houseName);
			loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
		}
	}

	/**
	 * Clears the rows and shows the loading footer right away, then reloads page 1 as a first load
	 * (action 1) with the current filter.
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
		switch(v.getId()){
		case R.id.frag_sbss_popuhouse_change:
			Intent intent = new Intent(getActivity(), SbssPopulationChangeActivity.class);
			intent.putExtra("popuId", mPopuId);
			// Request code 1. Any return with result code 3 is handled in onActivityResult,
			// whatever the request code was.
			startActivityForResult(intent, 1);
			break;
		case R.id.item_content:
			Intent intentHouseDetail = new Intent(getActivity(), SbssPopuHouseDetailActivity.class);
			// Opens the detail screen of the house currently linked, which may be one chosen after
			// a change.
			intentHouseDetail.putExtra("houseId", house_id);
			startActivity(intentHouseDetail);
			break;
		}
	}
	
	/**
	 * Only the name filter is serialized, which is also the only filter getQuery sends.
	 */
	public String getCondition() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("name", condition_name);
		return GSONUtils.objToJson(param);
	}
	
	@SuppressWarnings("unchecked")
	public void setCondition(String json) {
		// Only the "name" key is read. Calling onReflash reloads the list from page 1 so the new
		// filter takes effect.
		Map<String, String> condition = (Map<String, String>) GSONUtils.fromJson(json, new TypeToken<Map<String, String>>(){}.getType());
		
		condition_name = condition.get("name");
		
		onReflash();
	}
}
