/*
 * Shows a pull-to-refresh list of organisations, loaded in pages of ten, and lets the user pick
 * one, which is returned as the activity result. Each load runs on a worker thread in
 * loadLvQueryData and calls getQuery. The resulting list is posted to mlvQueryHandler, which
 * merges it into messageList and updates the footer text and the list view's tag. The tag holds
 * the load state: 1 more pages may follow, 2 loading, 3 all loaded, 4 empty. The page counters are
 * shared between the worker thread and the UI thread, and only getQuery and loadLvQueryData change
 * them.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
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
import com.mellerex.sqwghapp.adapter.EventChooseOrgInfoAdapter;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.OrgListVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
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

public class EventChooseOrgInfoActivity extends BaseFragmentActivity {

	private Context mContext;
	private Button mSureBtn;

	private PullToRefreshListView mQueryListView;
	private ProgressDialog mDialog;
	private BaseAdapter mBaseAdapter = null;

	private SysUser user;
	private HttpPageVo vo;

	private Handler mlvQueryHandler;
	private View mlvQuery_footer;
	private TextView mlvQuery_foot_more;
	private ProgressBar mlvQuery_foot_progress;
	private String curTag = null;
	/**
	 * Last page requested; it is advanced before a next-page request and moved back if that
	 * request fails.
	 */
	private int mCurrentPageno = 1;
	private int mCurrentRecord = 1;
	/**
	 * Starts at 0, so a next-page load returns nothing until a successful response has set the
	 * real page count.
	 */
	private int mtotalPageCount = 0;
	private int mTotalCount = 0;
	private int mCurrentPosition;
	/**
	 * Error payload for the toast: a String response description, an AppException, or null for the
	 * default text.
	 */
	private Object mMessage = null;
	private String mIds;
	private String mType;

	private String mBuildingId;
	private String mHouseId;
	private String condition_name;

	/**
	 * The adapter is built over this same list, so handler changes appear after
	 * notifyDataSetChanged.
	 */
	private List<OrgListVo> messageList = new ArrayList<OrgListVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_listview);

		mContext = this;

		user = ((AppContext) this.getApplication()).getLoginInfo();

		initView();
	}

	private void initView() {
		mQueryListView = (PullToRefreshListView) findViewById(android.R.id.list);

		mlvQuery_footer = LayoutInflater.from(mContext).inflate(
				R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);

		// 添加ListView底部
		mQueryListView.addFooterView(mlvQuery_footer);

		loadpullList();
	}

	private void loadpullList() {
		mCurrentPosition = -1;
		mBaseAdapter = new EventChooseOrgInfoAdapter(mContext,
				R.layout.com_list_choose_org_info, messageList);
		mQueryListView.setAdapter(mBaseAdapter);

		mQueryListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long arg3) {
						// Position 0 holds no data and the footer is not a row, so both are
						// ignored; data rows start at position 1, hence position - 1 below.
						if (position == 0 || view == mlvQuery_footer) {
							return;
						}
						// 得到参数view中的ViewHolder
						EventChooseOrgInfoAdapter.ViewHolder vh = (EventChooseOrgInfoAdapter.ViewHolder) view.getTag();
						if(vh.orgListVo == null){
							return;
						}
						CheckBox checkBox = (CheckBox) view.findViewById(R.id.com_org_cb);
						// Single choice: the checkbox is toggled first, then every item is
						// cleared, and only the tapped item gets the new state, so tapping a
						// checked row leaves nothing selected.
						checkBox.setChecked(!checkBox.isChecked());
						
						// 单选：先清除所有选中状态
						for (int i = 0; i < messageList.size(); i++) {
							OrgListVo vo = messageList.get(i);
							vo.setChecked(false);
						}
						
						OrgListVo vo = messageList.get(position - 1);
						vo.setChecked(checkBox.isChecked());
						
						mBaseAdapter.notifyDataSetChanged();
						
					}
				});

		mQueryListView
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// 滚动到底部是否加载更多
						mQueryListView.onScrollStateChanged(view, scrollState);

						if (messageList.size() == 0)
							return;
						boolean loadmore = false;
						try {
							loadmore = view.getPositionForView(mlvQuery_footer) == view
									.getLastVisiblePosition();
						} catch (Exception e) {
							// 底部视图不可见时视为不加载
						}
						int lvDataState = StringUtils.toInt(mQueryListView
								.getTag());
						// A load starts only in state 1, and the tag is set to 2 at once so later
						// scroll events cannot start a second load while one is running.
						if (loadmore && lvDataState == 1) {
							mQueryListView.setTag(2);
							mlvQuery_foot_more.setText(R.string.load_ing);
							mlvQuery_foot_progress.setVisibility(View.VISIBLE);
							loadLvQueryData(curTag, mCurrentPageno,
									mlvQueryHandler, 3);
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// 数据为满屏幕时滚动到底部自动加载
						mQueryListView.onScroll(view, firstVisibleItem,
								visibleItemCount, totalItemCount);
					}
				});

		mQueryListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull-to-refresh uses action 2, which resets paging to page 1 and
						// replaces the whole list.
						loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
					}
				});

		mlvQueryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.what carries the number of items in the fetched page, or -1 when the load
				// failed.
				if (msg.what >= 0) {
					@SuppressWarnings("unchecked")
					List<OrgListVo> messageList2 = (List<OrgListVo>) msg.obj;
					List<OrgListVo> pageList = new ArrayList<OrgListVo>();
					switch (msg.arg1) {
					case 1:
					case 2:
						if (messageList != null) {
							messageList.clear();
						} else {
							messageList = new ArrayList<OrgListVo>();
						}
						messageList.addAll(messageList2);
						break;
					// A next page appends only items whose id is not already in messageList, so
					// pages that overlap after server-side changes do not add the same entry
					// twice.
					case 3:
						if (EventChooseOrgInfoActivity.this.messageList.size() > 0) {
							for (OrgListVo entity : messageList2) {
								boolean b = false;
								for (OrgListVo tmpEntity : EventChooseOrgInfoActivity.this.messageList) {
									if (TextUtils.equals(entity.getId(), tmpEntity.getId())) {
										b = true;
										break;
									}
								}
								if (!b) {
									EventChooseOrgInfoActivity.this.messageList
											.add(entity);
									pageList.add(entity);
								}
							}
						} else {
							EventChooseOrgInfoActivity.this.messageList
									.addAll(messageList2);
						}

						break;

					default:
						break;
					}
					mCurrentRecord = messageList.size() + 1;
					// With a page size of 10, a short page means the last page. For example, 7
					// items set tag 3 and show load_full, while exactly 10 set tag 1 and allow
					// another load.
					if (msg.what < 10) { // ListView数据集改变
						mQueryListView.setTag(3);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						mQueryListView.setTag(1);
						mBaseAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) { // 有异常--显示加载出错
											// & 弹出错误消息
					mQueryListView.setTag(1);
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(mContext);
					} else {
						ToastUtils.showToast(mContext, msg.obj.toString());
					}
				}

				// An empty list overrides the state set above with 4, including after an error.
				if (messageList.size() == 0) {
					mQueryListView.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
					mBaseAdapter.notifyDataSetChanged();
				}

				mlvQuery_foot_progress.setVisibility(View.GONE);
				// Only a pull-to-refresh finishes the header animation and scrolls back to the
				// first row.
				if (msg.arg1 == 2) {
					mQueryListView.onRefreshComplete(getString(
							R.string.pull_to_refresh_update) // 刷新成功
							+ new Date().toLocaleString());
					mQueryListView.setSelection(0);// 定位到第一条
				}
			}
		};

		this.loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	private void loadLvQueryData(final String tag, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				// Locks on the activity so two loads cannot change the page counters at the same
				// time; the message is sent after the lock is released.
				synchronized (EventChooseOrgInfoActivity.this) {
				if (action == 1 || action == 2) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
						List<OrgListVo> list = getQuery(mCurrentPageno);
						// When getQuery returns null, list.size() throws, and the catch below
						// sends what -1 with the mMessage that getQuery stored.
						msg.what = list.size();
						msg.obj = list;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				} else if (action == 3) {
					try {

						// Fetches only while the counter is below the server's page count;
						// otherwise it sends an empty list with what 1, which the handler treats
						// as fully loaded. For example, page 3 of 3 yields tag 3.
						if (mCurrentPageno < mtotalPageCount) {
							mCurrentPageno++;
							List<OrgListVo> list = getQuery(mCurrentPageno);
							msg.what = list.size();
							msg.obj = list;
						} else {
							msg.what = 1;
							msg.obj = new ArrayList<OrgListVo>();
						}

					} catch (Exception e) {
						e.printStackTrace();
						// Moves the counter back so the next scroll to the bottom retries the same
						// page.
						mCurrentPageno--;
						msg.what = -1;
						msg.obj = mMessage;
					}
				}
				}

				msg.arg1 = action;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Fetches one page of 10 organisations with an empty query map and stores the page counters
	 * returned by the server. Returns null after an AppException, whose object is kept in mMessage
	 * for the error toast; a non-zero response code also returns null and keeps the response
	 * description.
	 */
	protected List<OrgListVo> getQuery(int start) {
		try {

			Map<String, String> data = new HashMap<String, String>();
			List<OrgListVo> orgVoList = new ArrayList<OrgListVo>();
			// Passes the total from the previous response, which is 0 on the first call.
			vo = EventBLL.getOrgListByQueryParam(GSONUtils.objToJson(data),
					start, 10, mTotalCount);
			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {

				// The page number reported by the server replaces the one requested.
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();

				Gson gson = new GsonBuilder()
						.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				orgVoList = gson.fromJson(vo.getData(),
						new TypeToken<List<OrgListVo>>() {
						}.getType());

				// An empty page stores a message but still returns a list, so the handler shows
				// the empty state rather than an error.
				if (orgVoList.size() == 0) {
					mMessage = "查询不到数据";
					orgVoList = new ArrayList<OrgListVo>();
				}

				return orgVoList;
			} else {

				mMessage = vo.getResponseDesc();
				return null;
			}

		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
		}
		return null;
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_submit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_submit) {
			String str_id = "";
			String str_name = "";

			// Takes the first checked item; the click handler keeps at most one checked.
			for (int i = 0; i < messageList.size(); i++) {
				OrgListVo vo = messageList.get(i);
				if(vo.isChecked()){
					str_id = vo.getId();
					str_name = vo.getName();
					break;
				}
			}

			if (StringUtils.isEmpty(str_id) || StringUtils.isEmpty(str_name)) {
				ToastUtils.showToast(mContext, "请选择机构");
				// Without a selection the screen stays open and only the toast is shown.
				return false;
			}

			Intent intent = new Intent(mContext, EventSearchActivity.class);
			intent.putExtra("orgId", str_id);
			intent.putExtra("orgName", str_name);
			// The chosen id and name go back to the caller under the keys orgId and orgName.
			setResult(Activity.RESULT_OK, intent);
			finish();
		}

		return super.onOptionsItemSelected(item);
	}
}
