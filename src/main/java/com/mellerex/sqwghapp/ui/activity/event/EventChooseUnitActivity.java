/*
 * Shows a paged, pull-to-refresh list of units from a server query and lets the user check one,
 * which is returned to the caller unless its id is in the comma-separated "ids" extra. Each load
 * runs getQuery on a new thread under mLoadLock. The thread posts a Message to a main-thread
 * Handler: what holds the row count or -1, and arg1 holds the action (1 initial, 2 refresh, 3
 * more). The handler merges the rows into messageList, which backs the adapter. It keeps the load
 * state in the list view's tag: 1 more available, 2 loading, 3 full, 4 empty. The filter menu
 * opens a search page, and its result resets the filter and reloads from page 1.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EventChooseUnitAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件上报/处理，选择单位
 */

public class EventChooseUnitActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private Context mContext;
	private PullToRefreshListView mQueryListView;  // 用于显示单位数据的listview
	/**
	 * Footer row whose text shows the load state; its position is compared with the last visible
	 * row to detect scrolling to the end, and taps on it are ignored.
	 */
	private View mlvQuery_footer; // 底部布局
	private TextView mlvQuery_foot_more; // 更多
	private ProgressBar mlvQuery_foot_progress;// 进度条
	private BaseAdapter mBaseAdapter = null;  // 适配器
	private Handler mlvQueryHandler; // 处理器
	private String curTag=null; // 查询条件
	/**
	 * One-based page last loaded: the loader bumps it before fetching more and rolls it back on
	 * failure, and a successful getQuery overwrites it with the server's page number.
	 */
	private int mCurrentPageno = 1;	 // 当前页
	@SuppressWarnings("unused")
	private int mCurrentRecord = 1;  // 当前记录位置
	private int mtotalPageCount = 0; //总页数
	private int mTotalCount = 0;  //数据总数量
	/**
	 * Filter text from the search page, null until one is returned, sent as unitParam in every
	 * query.
	 */
	private String condition_unit_param; // 筛选条件
	private HttpPageVo vo;  // 列表数据集合
	/**
	 * Error shown by the handler's toast: a response description String, an AppException, or null
	 * for the generic message.
	 */
	private Object mMessage = null; // 用于消息提示
	/**
	 * Backing list for the adapter, cleared and refilled in place on the main thread so the object
	 * handed to the adapter stays the one shown.
	 */
	private List<SbssUnitListVo> messageList = new ArrayList<SbssUnitListVo>(); // 查询结果记录集合
	private Button mSureBtn; // 确认按钮
	/**
	 * Comma-separated ids already chosen by the caller, excluded from the query and rejected again
	 * on confirm.
	 */
	private  String mIds; // 所选单位
	/**
	 * Serializes load threads so page-counter updates and queries from overlapping loads do not
	 * interleave.
	 */
	private final Object mLoadLock = new Object(); // 加载线程互斥
	public static final String TYPE_BUILDING = "building";// 楼宇
	public static final String TYPE_HOUSE = "house";// 楼层
	public static final String TYPE_DOORPLATE = "doorplate";// 门牌
	public static final String TYPE_UNIT = "unit"; // 单位
	public static final String TYPE_EMPLOYEE = "employee"; // 就业
	private int mCurrentPosition; // 当前点击的位置
	private String beSpeGrid; // 是否在特殊网格
	private String mUserId; // 当前登录人id
	private String mLogin_type;
	/**
	 * 创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_centenarian_server_listview);
		mContext = this;
		mUserId = ((AppContext)getApplicationContext()).getLoginInfo().getId();
		beSpeGrid =  ((AppContext)mContext.getApplicationContext()).getBeSpeGrid();
		// Requires the launching intent to carry extras; "ids" may be absent, which leaves mIds
		// null and skips both id checks.
		mIds = getIntent().getExtras().getString("ids");
		initView();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		mQueryListView = (PullToRefreshListView) findViewById(android.R.id.list);
		mlvQuery_footer = LayoutInflater.from(mContext).inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer.findViewById(R.id.listview_foot_progress);
		mQueryListView.addFooterView(mlvQuery_footer);
		
		mSureBtn = (Button)findViewById(R.id.centenarian_server_info_btn);
		mSureBtn.setText("确认");
		mSureBtn.setOnClickListener(this);
		
		loadpullList();
	}
	
	/**
	 * 加载列表
	 */
	private void loadpullList() {
		mCurrentPosition = -1;
		// 配置适配器
		mBaseAdapter = new EventChooseUnitAdapter(mContext, R.layout.com_list_event_choose_unit, messageList);
		mQueryListView.setAdapter(mBaseAdapter);
		
		mQueryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//传递的parent 父类是ListView，view 是每一个item对应的view
				//position是相对于每一个item的位置索引, 
				if(position==0)
					return;
				if (view == mlvQuery_footer)
					return;
				EventChooseUnitAdapter.ViewHolder vh = (EventChooseUnitAdapter.ViewHolder)view.getTag();
				if(vh.unit==null){
					return;
				}
            	CheckBox checkBox= (CheckBox)view.findViewById(R.id.cb_scan_unit);
            	boolean b = checkBox.isChecked();
            	
            	// Toggles the tapped row, clears every item's flag, then stores the new state on
            	// the tapped item, so at most one unit is checked and tapping a checked row
            	// unchecks it.
            	checkBox.setChecked(!b);
            	//将所有数据置为false
            	for (int i = 0; i < messageList.size(); i++) {
            		messageList.get(i).setChecked(false);
				}
            		// Position 0 is skipped, so row p maps to messageList index p-1; tapping
            		// position 3 writes the checkbox state to index 2.
            		messageList.get(position-1).setChecked(checkBox.isChecked());
            	mBaseAdapter.notifyDataSetChanged();
			}
        });
        
		mQueryListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	//滑动到列表底部的时候触发加载更多功能
                mQueryListView.onScrollStateChanged(view, scrollState);
            	//如果有数据则进行处理
            	if(messageList.size()==0)
            		return;
            	
            	// The end is reached when the footer is the last visible row; if the position
            	// lookup throws, no load starts.
            	boolean scrollEnd = false;
                try {
                    if (view.getPositionForView(mlvQuery_footer) == view  .getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                	scrollEnd = false;
                }
                    
                // Only state 1 (more available) starts a page load; states 2, 3 and 4 ignore
                // scrolling to the end.
                int lvDataState = StringUtils.toInt(mQueryListView.getTag());
                if (scrollEnd && lvDataState == 1) {
                	// Marking state 2 before the thread starts keeps later scroll events from
                	// loading the same page twice.
                	mQueryListView.setTag(2);
                    mlvQuery_foot_more.setText(R.string.load_ing);
                    mlvQuery_foot_progress.setVisibility(View.VISIBLE);
                    loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
                }   
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滚动时一直回调，直到停止滚动时才停止回调。单击时回调一次。
                mQueryListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                
            }
        });
		mQueryListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always reloads page 1 as action 2, which replaces the list and closes
                // the refresh header.
                loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
            }
        });
		
		// Created on the main thread, so messages from load threads are handled where views may be
		// touched.
		mlvQueryHandler = new Handler() {
            public void handleMessage(Message msg) {
            	// 主线程更新前， 先判断有没有数据
            	if (msg.what >= 0) {  
            		// For what >= 0, obj is the page's rows; for -1, obj is the stored error.
            		List<SbssUnitListVo> list = (List<SbssUnitListVo>)msg.obj;
            		List<SbssUnitListVo> ml = new ArrayList<SbssUnitListVo>();
            		//数据处理，加载更多时只添加列表中还没有的数据
            		switch (msg.arg1) {
					case 1: // 初始化
					case 2: // 下拉刷新
						if(messageList!=null){
							messageList.clear();
						}else{
							messageList = new ArrayList<SbssUnitListVo>();
						}
						messageList.addAll(list);
						break;
					// Only rows whose id is not already listed are appended: with A and B shown
					// and a page of B and C, only C is added.
					case 3: // 加载更多
						if (messageList.size() > 0) {
							for (SbssUnitListVo news2 : list){
								boolean b = false;
								for (SbssUnitListVo news1 : messageList) {
									if (TextUtils.equals(news2.getId(), news1.getId())) {
										b = true;
										break;
									}
								}
								if (!b){
									messageList.add(news2);
									ml.add(news2);
								}
							}
						} else {
							messageList.addAll(list);
						}
						break;
					}
	            	
					mCurrentRecord = messageList.size()+1; 
					 
					// Pages hold 10 rows, so fewer than 10 marks the list full (state 3), while
					// exactly 10 leaves state 1 so the next scroll to the end loads another page.
					if (msg.what < 10){
	                	mQueryListView.setTag(3);
	                	mBaseAdapter.notifyDataSetChanged();
	                	mlvQuery_foot_more.setText(R.string.load_full);
	                }else if (msg.what == 10){
	                	mQueryListView.setTag(1);
	                	mBaseAdapter.notifyDataSetChanged();
	                	mlvQuery_foot_more.setText(R.string.load_more);
	                }
            	}else if (msg.what == -1) { 
            		//有异常--显示加载出错 & 弹出错误消息
            		mQueryListView.setTag(1);
            		// State 1 after an error lets the next scroll to the end retry the load.
            		mlvQuery_foot_more.setText(R.string.load_error);
            		if(msg.obj==null){
            			ToastUtils.showToast(mContext, "加载出错");
            		}
            		else if(msg.obj instanceof AppException){
            			((AppException)msg.obj).makeToast(mContext);
            		}
            		else{
            			ToastUtils.showToast(mContext, msg.obj.toString());
            		}
            	}
            	
            	// An empty list after any result, error included, overrides the state with 4 and
            	// shows the empty footer text.
            	if(messageList.size()==0){
    				mQueryListView.setTag(4);//4 empty
    				mlvQuery_foot_more.setText(R.string.load_empty);
    				mBaseAdapter.notifyDataSetChanged();
    			}
            	
            	mlvQuery_foot_progress.setVisibility(View.GONE);
                if (msg.arg1 == 2) {
                	// Refresh header is closed with the update time, and the list scrolls back to
                	// the top.
                	mQueryListView.onRefreshComplete(getString(R.string.pull_to_refresh_update)  + new Date().toLocaleString());
                	mQueryListView.setSelection(0);
                }
                
            }
        };
        loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}
	
	
	/**
	 * 加载网络数据
	 */
	private void loadLvQueryData( final String tag, final int pageIndex,
			final Handler mlvQueryHandler, final int action) {
		
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				synchronized (mLoadLock) {
				// Initial load and refresh restart paging from page 1.
				if(action == 1 || action == 2){
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List<SbssUnitListVo> list = new ArrayList<SbssUnitListVo>();					
						list = getQuery(mCurrentPageno);
						// When getQuery returns null, size() throws, and the catch reports the
						// failure with mMessage.
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
        			
				if(action == 3){
					try {
						// The page is advanced before fetching and stepped back in the catch, so a
						// failed page is requested again next time.
						mCurrentPageno++;
						List<SbssUnitListVo> list = getQuery(mCurrentPageno);					
						msg.what = list.size();
						msg.obj = list;
						if(list == null || list.size() == 0){
							// An empty page is reported as one row, which the handler treats as
							// fewer than 10 and marks the list full.
							msg.what = 1;
							msg.obj = new ArrayList<SbssUnitListVo>();
						}
					} catch (Exception e) {
						e.printStackTrace();
						mCurrentPageno--;
						msg.what = -1;
						msg.obj = mMessage;
					}
				 }
				}
				// The action rides along in arg1 so the handler knows whether to replace, append
				// or finish a refresh.
				msg.arg1 = action;			 			
				mlvQueryHandler.sendMessage(msg);
			}
		}.start();
	}
	
	
	// 根据查询条件获取查询结果列表
	protected List<SbssUnitListVo> getQuery(int pageNo) {
		List<SbssUnitListVo> list = new ArrayList<SbssUnitListVo>();
		try {
				//查询条件参数
				Map<String, String> map =  new HashMap<String, String>();
				// Users in a special grid (beSpeGrid "1") query with the special query id and
				// their special grid code.
				String queryid ="qryUnitByParam";
				map.put("gridCode", ((AppContext)mContext.getApplicationContext()).getOrgGridCode());
				map.put("unitParam", condition_unit_param);
				if("1".equals(beSpeGrid)){
					map.put("speGridCode",  ((AppContext)mContext.getApplicationContext()).getSpeGridCode());
					queryid = "speQryUnitByParam";
				}
				if(!StringUtils.isEmpty(mIds)){
					if(mIds.length()>0){
						// Ids "a,b'c" become exsitUnitIds "'a','b''c'": each id is escaped,
						// wrapped in single quotes and followed by a comma.
						String[] s = mIds.split(",");
						String f="";
						String b="";
						for (int i = 0; i < s.length; i++) {
							f="'"+quoteLiteral(s[i])+"',";
							b=b+f;
						}
						// Drops the trailing comma left by the loop.
						map.put("exsitUnitIds", b.substring(0,b.length()-1));
					}
				}
				// Requests a page of 10 rows; the handler's full/more test depends on this size.
				vo = EvaluateBll.getComDbListByQueryParamWithNoTotal(GSONUtils.objToJson(map),queryid, pageNo, 10);
				// Only response code 0 parses data. Any other code stores the description for the
				// error toast and returns null, which the load thread treats as a failure.
				if(vo.getResponseCode() == HttpBasicVo.SUCCESS){
			        Log.d(TYPE_UNIT, vo.getData());
					mCurrentPageno = vo.getCurrentPageNo();
					mtotalPageCount = vo.getTotalPageCount();
					mTotalCount = vo.getTotalCount();
					list = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(vo.getData(), new TypeToken<List<SbssUnitListVo>>() {}.getType());
				}else{
					mMessage = vo.getResponseDesc();
					return null;
				}
				// An empty page sets a message but returns an empty list, so the handler shows the
				// empty footer without an error toast.
				if(list.size()==0){
					mMessage = "查询不到数据";
					list = new ArrayList<SbssUnitListVo>();
				}
				
		} catch (AppException e) {
			// The exception itself is stored, and the handler shows it with makeToast.
			mMessage = e;
			e.printStackTrace();
			return null;
		}
		return list;
	}
	
	// 转义单位ID中的引号和反斜杠
	private static String quoteLiteral(String value) {
		// Doubles each backslash and each single quote, so a'b becomes a''b.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	// 从筛选页面返回得到数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// Result code 1717 with request code 1 comes from the filter page started in
		// onOptionsItemSelected and carries the filter JSON.
		if (resultCode == 1717 && requestCode == 1) {
			// 设置查询条件和筛选条件
			 String unitBackStr = result.getStringExtra("result");
        	 setCondition(unitBackStr);

		}else if(resultCode == RESULT_OK ){
			// Any other OK result is passed on to this activity's caller before closing.
			setResult(RESULT_OK);
			finish();
		}
	}
	
	// 设置筛选条件并重新加载数据
	private void setCondition(String str){
		// The returned JSON is read as a string map; a missing unitParam clears the filter to
		// null.
		Map<String,String> condition = GSONUtils.fromJson(str, new TypeToken<Map<String, String>>(){}.getType());
		condition_unit_param = condition.get("unitParam");
		onRelod();
	}
	
	/**
	 * 重新加载数据
	 */
	public void onRelod(){
		// Clearing first and setting state 1 shows an empty loading list while the new page 1 is
		// fetched.
		messageList.clear(); // 清除原有的数据
		mQueryListView.setTag(1);
		mlvQuery_foot_more.setText(R.string.load_ing);
		mlvQuery_foot_progress.setVisibility(View.VISIBLE);
		mBaseAdapter.notifyDataSetChanged();
		loadLvQueryData(curTag, 1,
				mlvQueryHandler, 1);
	}
	
	//加载Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_screening, menu);
		// The shared screening menu's add-building item does not apply here.
		menu.findItem(R.id.menu_screening_add_building).setVisible(false);
		return true;
	}
	
	//Menu项选择，用于打开筛选页面
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == R.id.action_screening) {
			Intent i = new Intent(mContext, EventUnitPopuSearchActivity.class);
			i.putExtra("type", "unit");
			i.putExtra("condition", getCondition());
			i.putExtra("screenData", "");
			// Request code 1 is the one matched in onActivityResult.
			startActivityForResult(i, 1);
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 返回查询条件
	 */
	private String getCondition() {
		Map<String, String> map =  new HashMap<String, String>();
		map.put("unitParam", condition_unit_param);
		return GSONUtils.objToJson(map);
	}
	
	//当点击确认按钮时，勾选的数据返回
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.centenarian_server_info_btn:
			String id = "";//单位ID
			SbssUnitListVo vo = new SbssUnitListVo();
			//遍历
			for (int i = 0; i < messageList.size(); i++) {
				vo = messageList.get(i);
				if(vo.isChecked()){
					id = vo.getId();
					break;
				}
			}
			//id为空
			if(StringUtils.isEmpty(id)){
				ToastUtils.showToast(mContext, "请选择单位");
				return;
			}
			if(!StringUtils.isEmpty(mIds)){
				// Each comma-separated id is compared whole with the selected id.
				if(Arrays.asList(mIds.split(",")).contains(id)){
					ToastUtils.showToast(mContext, "不能重复添加");
					return;
				}
			}
			Intent i = new Intent();
			// vo is the checked item here, because the loop stopped on it.
			i.putExtra("unitVo", vo);
			setResult(RESULT_OK, i);
			finish();
			break;

		default:
			break;
		}
		
	}
}
