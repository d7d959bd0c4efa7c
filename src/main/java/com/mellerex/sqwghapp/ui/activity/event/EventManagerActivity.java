/*
 * Shows a menu of event-list entries chosen by the "manage_type" extra and fills in a count for
 * each entry. onCreate reads the user, role, org, area and grid values from the application
 * object, then initSysData loads the menu list from SysMenuDao, draws it once, and starts one
 * background thread for each entry whose URL matches a keyword. Each thread builds an EventFormVo,
 * runs a query, writes the returned total into the shared list ls at its own index and signals
 * handler, which redraws the whole menu on the main thread. Tapping an entry starts the activity
 * stored in its tag.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.bll.EventBLL;
import com.mellerex.sqwghapp.common.UIHelper;
import com.mellerex.sqwghapp.dao.SysMenuDao;
import com.mellerex.sqwghapp.entity.MenuPotSelection;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.vo.EventFormVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.base.BaseActivity;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * 事件管理界面
 * 
 */
public class EventManagerActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Container that UIHelper.initSysView fills with menu entries; it is emptied in onCreate
	 * before the first draw.
	 */
	private LinearLayout mLinearContainLayout = null;
	private Context mContext = null;
	private SysUser mUser;
	private String gridCode;// 权限机构用户网格编码
	/**
	 * Menu entries shared by the main thread and the count threads: threads only call setTotal on
	 * the entry at their captured index, and handler redraws from this list.
	 */
	private List<MenuPotSelection> ls;
	/**
	 * 用户所属网格集合
	 */
	private String areaCodes;
	/**
	 * Selects which menu code is loaded; a missing or unknown value leaves ls null, so the screen
	 * stays empty and no counts are fetched.
	 */
	private String manageType;
	private String orgId;
	private String mRoleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_manager);
		Intent intent = getIntent();
		manageType = intent.getStringExtra("manage_type");
		mUser = ((AppContext) getApplication()).getLoginInfo();
		mRoleId = ((AppContext)getApplication()).getRoleId();
		orgId = ((AppContext) getApplication()).getOrgId();
		areaCodes = ((AppContext) getApplication()).getAreaCodes();
		gridCode = ((AppContext) getApplication()).getOrgGridCode();
		mContext = this;
		mLinearContainLayout = (LinearLayout) findViewById(R.id.event_manager_contain);
		// 移除全部子视图元素
		mLinearContainLayout.removeAllViews();
		// Must run after the fields above are set, because the count threads read gridCode,
		// areaCodes, orgId, mRoleId and mUser.
		initSysData();
	}

	/**
	 * 加载菜单并获取各项统计数
	 */
	private void initSysData() {

		// Only the first case keeps the title from the layout; the other three set their own title
		// before loading.
		if ("pda_event_manager".equals(manageType)) {
			ls = SysMenuDao.getInstance().getParamListByCode(
					"pda_event_manager");
		} else if ("pda_wt_manager".equals(manageType)) {
			setTitle("事件处理");
			ls = SysMenuDao.getInstance().getParamListByCode(
					"pda_wt_manager");
		} else if ("pda_wt_yb_manager".equals(manageType)) {
			setTitle("已报事件");
			ls = SysMenuDao.getInstance().getParamListByCode(
					"pda_wt_yb_manager");
		} else if ("pda_wt_pj".equals(manageType)) {
			setTitle("事件评价");
			ls = SysMenuDao.getInstance().getParamListByCode(
					"pda_wt_pj");
		}
		// A null or empty list returns early, so nothing is drawn and no threads start.
		if (ls == null) {
			return;
		}
		if (ls.size() == 0) {
			return;
		}
		// The menu is drawn once right away with whatever totals the entries already hold; each
		// finished count later triggers a full redraw.
		initSysView(ls, convertoPx());
		// URLs are matched by substring and the first matching branch wins, so order matters: a
		// URL containing "wtdpj" also contains "dpj" but goes to getWtDpjTotal, not
		// getWaitEvaluatedTotal. An entry matching no keyword keeps its original total and never
		// starts a thread.
		for (int i = 0; i < ls.size(); i++) {
			String strUrl = ls.get(i).getUrl();
			if (strUrl.contains("yqsp")) {
				// 延期审批
				getWaitApproveTotal(i);
			} else if (strUrl.contains("dfp")) {
				// 我的任务待分派
				getMyTaskTodoTotal(i);
			} else if (strUrl.contains("dcl")) {
				// 我的任务待处理
				getMyTaskTodoTotal(i);
			} else if (strUrl.contains("wtdpj")) {
				// 我的任务待评价
				getWtDpjTotal(i);
			} else if (strUrl.contains("bth")) {
				// 不通过
				getBthTotal(i);
			} else if (strUrl.contains("wtth")) {
				// 无法处理
				getWtBthTotal(i);
			} else if (strUrl.contains("wtcjbl")) {
				// 待处理
				getWtDclTotal(i);
			} else if (strUrl.contains("dpj")) {
				// 待评价
				getWaitEvaluatedTotal(i);
			}
		}

	}

	/**
	 * Builds new padding values from the context on every call, including every redraw from
	 * handler.
	 */
	private UIHelper.PaddingData convertoPx() {
		return new UIHelper.PaddingData(mContext);
	}

	/**
	 * 初始化view
	 * 
	 * @param ls1
	 * @param paddingData
	 */
	private void initSysView(List<MenuPotSelection> ls1,
			UIHelper.PaddingData paddingData) {
		// Rebuilds the container from the given list; onClick below expects the clicked entries to
		// be RelativeLayouts tagged with their MenuPotSelection.
		UIHelper.initSysView(ls1, mContext, this, paddingData,
				mLinearContainLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Only a RelativeLayout with a non-null MenuPotSelection tag starts navigation; any other
		// click is ignored.
		if (v instanceof RelativeLayout) {
			MenuPotSelection selection = (MenuPotSelection) v.getTag();
			if (selection != null) {
				Intent intent = new Intent(mContext, selection.getTarget());
				// The entry's extras are copied into the intent only when present, so the target
				// activity sees no extras otherwise.
				if (selection.getExtras() != null) {
					intent.putExtras(selection.getExtras());
				}
				startActivity(intent);
			}
		}
	}

	/**
	 * 待评价
	 * 
	 * @param i
	 */
	private void getWaitEvaluatedTotal(final int i) {
		// The blocking query runs on its own thread; the result reaches the UI only through
		// handler.
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				try {
					EventFormVo eventFormVo = new EventFormVo();
					eventFormVo.setGridCode(gridCode);
					eventFormVo.setGridCodes(areaCodes);
					eventFormVo.setNoParam("1");// 都走快速查询不需要加where
					eventFormVo.setNotEndStatus("city_event");// 屏蔽end_status
																// = 'city_event'
																// 的事件
					eventFormVo.setUserId(mUser.getId());
					eventFormVo.setOrgId(orgId);
					eventFormVo.setRoleId(mRoleId);

					// Sends the form serialized to JSON together with the name of a server query;
					// the response data is read as a JSON object mapped to integers, and only its
					// "total" key is used.
					HttpBasicVo http = EvaluateBll.queryByDbSql(
							GSONUtils.objToJson(eventFormVo),
							"queryMyTaskEventForWaitRateRe");
					// On a non-success code, or on an AppException, the entry keeps its previous
					// total and no redraw is sent.
					if (http.getResponseCode() == HttpBasicVo.SUCCESS) {
						Map<String, Integer> temp = GSONUtils.fromJson(
								http.getData(),
								new TypeToken<Map<String, Integer>>() {
								}.getType());
						// i is the list position captured when the thread was started, so the
						// total lands on the entry that requested it even if several threads
						// finish out of order.
						ls.get(i).setTotal(temp.get("total"));
						// The message's what field carries the index, but handleMessage ignores it
						// and redraws every entry.
						handler.sendEmptyMessage(i);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * 延期审批
	 */
	private void getWaitApproveTotal(final int i) {
		// Same flow as getWaitEvaluatedTotal, but without the grid list or the city_event
		// exclusion, and using the query "queryMyDelayTaskEventRe".
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				try {
					EventFormVo eventFormVo = new EventFormVo();
					eventFormVo.setGridCode(gridCode);
					eventFormVo.setNoParam("1");
					eventFormVo.setUserId(mUser.getId());
					eventFormVo.setOrgId(orgId);
					eventFormVo.setRoleId(mRoleId);
					HttpBasicVo http = EvaluateBll.queryByDbSql(
							GSONUtils.objToJson(eventFormVo),
							"queryMyDelayTaskEventRe");
					if (http.getResponseCode() == HttpBasicVo.SUCCESS) {
						Map<String, Integer> temp = GSONUtils.fromJson(
								http.getData(),
								new TypeToken<Map<String, Integer>>() {
								}.getType());
						ls.get(i).setTotal(temp.get("total"));
						handler.sendEmptyMessage(i);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 待分派，待处理
	 */
	private void getMyTaskTodoTotal(final int i) {
		// Serves both the "dfp" and "dcl" entries, so both show the total from the same query
		// "queryMyTaskEventRe".
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				try {
					EventFormVo eventFormVo = new EventFormVo();
					eventFormVo.setGridCode(gridCode);
					eventFormVo.setNoParam("1");
					eventFormVo.setUserId(mUser.getId());
					eventFormVo.setOrgId(orgId);
					eventFormVo.setRoleId(mRoleId);

					HttpBasicVo http = EvaluateBll.queryByDbSql(
							GSONUtils.objToJson(eventFormVo),
							"queryMyTaskEventRe");
					if (http.getResponseCode() == HttpBasicVo.SUCCESS) {
						Map<String, Integer> temp = GSONUtils.fromJson(
								http.getData(),
								new TypeToken<Map<String, Integer>>() {
								}.getType());
						ls.get(i).setTotal(temp.get("total"));
						handler.sendEmptyMessage(i);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 不通过
	private void getBthTotal(final int i) {
		// Uses the paged list query from EventBLL instead of queryByDbSql; only the page's total
		// count is read, and the returned list items are not used.
		new Thread() {
			public void run() {
				try {
					EventFormVo eventFormVo = new EventFormVo();
					eventFormVo.setGridCode(gridCode);
					eventFormVo.setDelayCount(0);
					eventFormVo.setProgress(0);
					eventFormVo.setStatus("ut_wgysb");
					HttpPageVo http = EventBLL.getEventCollectListByQueryParam(
							GSONUtils.objToJson(eventFormVo), 0, 10, 0,
							mUser.getId());
					if (http.getResponseCode() == HttpBasicVo.SUCCESS) {
						ls.get(i).setTotal(http.getTotalCount());
						handler.sendEmptyMessage(i);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 无法处理指待处理、已受理、待审核
	@SuppressWarnings("unchecked")
	private void getWtBthTotal(final int i) {
		// Sends the widest filter of these methods (grid, grid list, org, role, user, zero delay
		// count and progress, status "ut_wtsb"); the HttpPageVo result is still read as a data map
		// with a "total" key.
		new Thread() {
			public void run() {
				try {
					EventFormVo vo = new EventFormVo();
					vo.setGridCode(gridCode);
					vo.setOrgId(orgId);
					vo.setRoleId(mRoleId);
					vo.setUserId(mUser.getId());
					vo.setDelayCount(0);
					vo.setNoParam("1");
					vo.setGridCodes(areaCodes);
					vo.setProgress(0);
					vo.setStatus("ut_wtsb");
					HttpPageVo http = EvaluateBll.queryByDbSql(
							GSONUtils.objToJson(vo), "querywtcjEvent");
					if (http.getResponseCode() == HttpBasicVo.SUCCESS) {
						Map<String, Integer> temp = GSONUtils.fromJson(
								http.getData(),
								new TypeToken<Map<String, Integer>>() {
								}.getType());
						ls.get(i).setTotal(temp.get("total"));
						handler.sendEmptyMessage(i);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 待处理
	@SuppressWarnings("unchecked")
	private void getWtDclTotal(final int i) {
		// Sends no grid codes, only org, role and user with zero delay count and progress, to the
		// query "querydhwtEvent".
		new Thread() {
			public void run() {
				try {
					EventFormVo vo = new EventFormVo();
					vo.setDelayCount(0);
					vo.setProgress(0);
					vo.setNoParam("1");
					vo.setOrgId(orgId);
					vo.setRoleId(mRoleId);
					vo.setUserId(mUser.getId());

					HttpPageVo http = EvaluateBll.queryByDbSql(
							GSONUtils.objToJson(vo), "querydhwtEvent");
					if (http.getResponseCode() == HttpBasicVo.SUCCESS) {
						Map<String, Integer> temp = GSONUtils.fromJson(
								http.getData(),
								new TypeToken<Map<String, Integer>>() {
								}.getType());
						ls.get(i).setTotal(temp.get("total"));
						handler.sendEmptyMessage(i);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 待评价
	@SuppressWarnings("unchecked")
	private void getWtDpjTotal(final int i) {
		// Same filter as getWtDclTotal plus the city_event exclusion, sent to the query
		// "querydpjwtEvent".
		new Thread() {
			public void run() {
				try {
					EventFormVo vo = new EventFormVo();
					vo.setDelayCount(0);
					vo.setProgress(0);
					vo.setNoParam("1");
					vo.setNotEndStatus("city_event");
					vo.setOrgId(orgId);
					vo.setRoleId(mRoleId);
					vo.setUserId(mUser.getId());

					HttpPageVo http = EvaluateBll.queryByDbSql(
							GSONUtils.objToJson(vo), "querydpjwtEvent");
					if (http.getResponseCode() == HttpBasicVo.SUCCESS) {
						Map<String, Integer> temp = GSONUtils.fromJson(
								http.getData(),
								new TypeToken<Map<String, Integer>>() {
								}.getType());
						ls.get(i).setTotal(temp.get("total"));
						handler.sendEmptyMessage(i);
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 统计数返回后刷新菜单视图
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Runs on the main thread, because the no-argument Handler binds to the Looper of the
		// thread that constructs the activity.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each finished count causes one full redraw of the menu from ls, so N matching
			// entries produce N redraws after the first draw.
			initSysView(ls, convertoPx());
		}
	};
}
