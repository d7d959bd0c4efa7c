/*
 * Shows a paged list of the employees of one enterprise, filtered by a name search, and opens
 * screens to view, add, edit or scan-add an employee. A background thread calls getQuery for each
 * load and posts the result to a main-thread Handler as a Message. In that Message, arg1 holds the
 * action (1 first load, 2 refresh, 3 load more), what holds the row count or -1, and obj holds the
 * rows or the error. The list view's tag holds the paging state, which the scroll listener reads:
 * 1 more can load, 2 loading, 3 all loaded, 4 empty. Page fields and mMessage are shared between
 * the worker threads and the handler.
 */
package com.mellerex.sqwghapp.ui.fragment.baseEnterprise;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.EnterpriseEmployeeInfoEditAdapter;
import com.mellerex.sqwghapp.bll.EvaluateBll;
import com.mellerex.sqwghapp.entity.foundation.Employee;
import com.mellerex.sqwghapp.entity.vo.BaseEmployeeVo;
import com.mellerex.sqwghapp.entity.vo.ChoicePopulationVo;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.https.vo.HttpPageVo;
import com.mellerex.sqwghapp.ui.activity.baseEnterprise.EnterpriseEmployeeDetailActivity;
import com.mellerex.sqwghapp.ui.activity.baseEnterprise.EnterpriseEmployeeInfoEditAddActivity;
import com.mellerex.sqwghapp.ui.widget.PullToRefreshListView;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 人员信息维护列表 
 *
 */
public class EnterpriseEmployeeInfoEditFrag extends ListFragment implements View.OnClickListener {
	/**
	 * Exposed through a getter for other classes; nothing here adds to it.
	 */
	private List<Employee> mAddEmployeeList=new ArrayList<Employee>();

	/**
	 * Gives other classes the adapter, which stays null until onActivityCreated builds it.
	 */
	public EnterpriseEmployeeInfoEditAdapter getEnterpriseEmployeeInfoEditAdapter() {
		return enterpriseEmployeeInfoEditAdapter;
	}

	public List<Employee> getmAddEmployeeList() {
		return mAddEmployeeList;
	}

	/**
	 * Name filter sent as the "bname" query parameter; null until the first search, "" once a
	 * search box was submitted empty.
	 */
	private String fuzzyCon;

	/**
	 * 用来打开EnterpriseEmployeeInfoEditFrag fragment
	 * 
	 * @param enterpriseId
	 *            Parameter 1.
	 * @return A new instance of fragment EnterpriseEmployeeInfoEditFrag.
	 */
	public static EnterpriseEmployeeInfoEditFrag newInstance(String enterpriseId) {
		EnterpriseEmployeeInfoEditFrag fragment = new EnterpriseEmployeeInfoEditFrag();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_ENTERPRISRE_ID, enterpriseId);
		fragment.setArguments(args);
		return fragment;
	}

	public EnterpriseEmployeeInfoEditFrag() {
	}

	private BaseEmployeeVo mBaseEmployeeVo;

	/**
	 * Bundle key under which newInstance stores the enterprise id that onCreate reads back.
	 */
	private static final String ARG_PARAM_ENTERPRISRE_ID = "EnterpriseId";
	private Context mContext;
	/**
	 * @Desc 当前企业ID
	 */
	private String mEnterpriseId;
	/**
	 * @Desc 人员查询列表
	 */
	private List<BaseEmployeeVo> mBaseEmployeeVoList = new ArrayList<BaseEmployeeVo>();
	/**
	 * @Desc 设置一个ProgressDialog框
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * @Desc 判断是否显示ProgressDialog
	 */
	private boolean mIsProgressShow = false;
	/**
	 * @Desc 查询人员信息列表
	 */
	private PullToRefreshListView mQuerylistview;
	/**
	 * @Desc 查询人员信息列表底部视图
	 */
	private View mlvQuery_footer;
	/**
	 * @Desc 查询人员信息列表底部视图更多
	 */
	private TextView mlvQuery_foot_more;
	/**
	 * @Desc 查询人员信息列表底部视图进度条
	 */
	private ProgressBar mlvQuery_foot_progress;

	/**
	 * @Desc 查询人员信息适配器
	 */
	private EnterpriseEmployeeInfoEditAdapter enterpriseEmployeeInfoEditAdapter;
	/**
	 * Passed to every loadLvQueryData call, which does not read it.
	 */
	private String curTag = null;
	/**
	 * @Desc 当前分页的页码
	 */
	private int mCurrentPageno = 1;
	/**
	 * @Desc 当前页面的记录数
	 */
	private int mCurrentRecord = 1;
	/**
	 * @Desc 总共的页码
	 */
	private int mtotalPageCount = 0;
	/**
	 * @Desc 总共的记录数
	 */
	private int mTotalCount = 0;

	/**
	 * Last paged response, kept so getQuery can copy its page numbers into the fields above.
	 */
	private HttpPageVo vo;
	/**
	 * @Desc 异常提示信息
	 */
	private Object mMessage = null;
	/**
	 * @Desc 人员列表handler
	 */
	private Handler mlvQueryHandler;
	/**
	 * @Desc 查询人员信息列表 头部视图
	 */
	private View mlvQuery_header;
	/**
	 * @Desc 查询人员信息列表头部视图搜索内容
	 */
	private EditText mEmployee_search_content;
	/**
	 * @Desc 查询人员信息列表头部视图条形码标签
	 */
	private ImageView mEmployee_scan_img;
	/**
	 * @Desc 查询人员信息列表头部视图搜索标签 
	 */
	private ImageView mEmployee_search_img;
	/**
	 * @Desc 操作结果信息
	 */
	private static final int RESULT_SUBMIT = 1;
	/**
	 * @Desc 提交成功
	 */
	private static final int RESULT_SUCCESS = -5;
	/**
	 * @Desc 添加人员信息按钮
	 */
	private Button mEnterprise_employee_info_edit_add_btn;

	private Employee mEmployee;
	private String mEmployeeDepartment;
	private String mEmployeeDepartmentCode;
	private String mEmployeePosition;
	private String mEmployeeSecurityPos;
	private String mEmployeeUnitTel;
	private ChoicePopulationVo mPopulation;
	private String mPopulationIDNumber;
	private Boolean mEmployeeIsSecurity;
	private String mPopulationId;
	private String mPopulationName;
	private String mPopulationSexCode;
	private String mPopulationSex;

	/**
	 * The enterprise id must be read here, before onActivityCreated starts the first query that
	 * sends it as "unitId".
	 */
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
		// The list must have the id android.R.id.list so the ListFragment uses this
		// PullToRefreshListView.
		View view = inflater.inflate(R.layout.frag_enterprise_employee_info_edit, container, false);
		mQuerylistview = (PullToRefreshListView) view.findViewById(android.R.id.list);
		mEnterprise_employee_info_edit_add_btn = (Button) view.findViewById(R.id.enterprise_employee_info_edit_add_btn);
		mEnterprise_employee_info_edit_add_btn.setOnClickListener(this);
		// Search header and paging footer are added before the adapter is set in
		// onActivityCreated; the item click handler relies on data rows starting at position 2.
		mlvQuery_header = inflater.inflate(R.layout.frag_population_head, null);
		mEmployee_search_content = (EditText) mlvQuery_header.findViewById(R.id.population_search_content);
		mEmployee_search_img = (ImageView) mlvQuery_header.findViewById(R.id.population_search_img);
		mEmployee_scan_img = (ImageView) mlvQuery_header.findViewById(R.id.population_scan_img);
		mEmployee_search_img.setOnClickListener(this);
		mEmployee_scan_img.setOnClickListener(this);
		mlvQuery_footer = inflater.inflate(R.layout.listview_footer, null);
		mlvQuery_foot_more = (TextView) mlvQuery_footer
				.findViewById(R.id.listview_foot_more);
		mlvQuery_foot_progress = (ProgressBar) mlvQuery_footer
				.findViewById(R.id.listview_foot_progress);
		mQuerylistview.addHeaderView(mlvQuery_header);
		mQuerylistview.addFooterView(mlvQuery_footer);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fragment is passed as click listener so rows can report the
		// lin_list_enterprise_employee_edit click back to onClick.
		enterpriseEmployeeInfoEditAdapter = new EnterpriseEmployeeInfoEditAdapter(
				mContext, R.layout.com_list_enterprise_employee_edit, mBaseEmployeeVoList,this);
		mQuerylistview.setAdapter(enterpriseEmployeeInfoEditAdapter);
		loadpullList();
	}

	/**
	 * Wires click, scroll and pull-to-refresh listeners, creates the result handler, then starts
	 * the first load (action 1). The handler must exist before any load is started, since each
	 * load posts to it.
	 */
	private void loadpullList() {

		// 当点击列表item会触发此事件
		mQuerylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
		
				// Positions 0 and 1 are header rows and the footer carries no data, so data index
				// = position - 2; for example, position 2 opens the first employee.
				if (position < 2 || view == mlvQuery_footer)
					return;
				BaseEmployeeVo employeeVo = mBaseEmployeeVoList.get(position - 2);//人员
				Intent intent = new Intent(getActivity(),EnterpriseEmployeeDetailActivity.class);//详细信息
				intent.putExtra("employee_id", employeeVo.getId());
				startActivity(intent);
			}

		});

		mQuerylistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			// 滚动到最底部时加载更多
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mQuerylistview.onScrollStateChanged(view, scrollState);

				// With no rows there is nothing to page, so reaching the footer does not load
				// more.
				if (mBaseEmployeeVoList.size() == 0) {
					return;
				}
				boolean scrollEnd = false;
				try {
					// getPositionForView can throw when the footer is not attached; that case is
					// treated as not at the end.
					if (view.getPositionForView(mlvQuery_footer) == view
							.getLastVisiblePosition())// 是否滚动到底部
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				// Loads more only in state 1. Setting state 2 first stops repeated scroll events
				// from starting another load while this one runs.
				int lvDataState = StringUtils.toInt(mQuerylistview.getTag());
				if (scrollEnd && lvDataState == 1) {
					mQuerylistview.setTag(2);
					mlvQuery_foot_more.setText(R.string.load_ing);
					mlvQuery_foot_progress.setVisibility(View.VISIBLE);
					loadLvQueryData(curTag, mCurrentPageno, mlvQueryHandler, 3);
				}
			}

			// 过滤listview滚动事件
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mQuerylistview.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		// 下拉刷新时会触发此方法
		mQuerylistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh reloads page 1 as action 2, which replaces the rows and closes the pull
				// header.
				loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
			}

		});
		// 接收查询线程返回的人员列表数据
		mlvQueryHandler = new Handler() {
			// Runs on the main thread because the Handler was created in onActivityCreated. It
			// first dismisses any dialog opened by onRefresh, then applies the rows or the error
			// to the list and footer.
			@Override
			public void handleMessage(Message msg) {

				if (mIsProgressShow) {
					mProgressDialog.dismiss();
					mIsProgressShow = false;
				}

				// A what of zero or more is a row count, so an empty but successful page also
				// takes this branch.
				if (msg.what >= 0) {
					List<BaseEmployeeVo> data = (List<BaseEmployeeVo>) msg.obj;
					List<BaseEmployeeVo> datanew = new ArrayList<BaseEmployeeVo>();
					switch (msg.arg1) {
					case 1:// 首次加载
					case 2:// 刷新
						if (mBaseEmployeeVoList != null) {
							mBaseEmployeeVoList.clear();
						} else {
							mBaseEmployeeVoList = new ArrayList<BaseEmployeeVo>();
						}
						mBaseEmployeeVoList.addAll(data);
						break;
					// Rows whose id already appears in the list are skipped, so a page that
					// overlaps earlier data is not shown twice.
					case 3:// 加载更多，跳过已有的人员
						if (mBaseEmployeeVoList.size() > 0) {
							boolean b = false;
							// For example, with ids A,B shown and a page of B,C arriving, B
							// matches and is skipped, so only C is appended.
							for (BaseEmployeeVo p : data) {
								for (BaseEmployeeVo p1 : mBaseEmployeeVoList) {
									b = TextUtils.equals(p.getId(), p1.getId());
									if (b) {
										break;
									}
								}
								if (!b) {
									mBaseEmployeeVoList.add(p);
									datanew.add(p);
								}
							}
						} else {
							mBaseEmployeeVoList.addAll(data);
						}
						break;
					}
					// Holds one more than the number of rows shown, e.g. 11 after 10 rows.
					mCurrentRecord = mBaseEmployeeVoList.size() + 1;

					// 判断是否还有下一页
					if (msg.what < 10) {
						// A page shorter than the size of 10 is taken as the last one. The empty
						// list that a load-more past the last page returns also lands here.
						mQuerylistview.setTag(3);
						enterpriseEmployeeInfoEditAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {
						// A full page of 10 means a further page may exist, so state 1 lets the
						// next scroll to the footer request it.
						mQuerylistview.setTag(1);
						enterpriseEmployeeInfoEditAdapter.notifyDataSetChanged();
						mlvQuery_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 有异常发生的时候的处理方法
					mQuerylistview.setTag(1);
					// After an error the state returns to 1, so scrolling to the footer retries
					// the load.
					mlvQuery_foot_more.setText(R.string.load_error);
					if (msg.obj == null) {
						ToastUtils.showToast(mContext, "加载出错");
					} else {
						if (msg.obj instanceof AppException) {
							((AppException) msg.obj).makeToast(mContext);
						} else {
							// Only this exact text clears the rows and shows the empty footer; any
							// other message is just shown as a toast.
							if (msg.obj.toString().equals("查询结果为空")) {

								ToastUtils.showToast(mContext, "人员信息列表获取为空");
								mlvQuery_foot_more.setText(R.string.load_empty);
								if (mBaseEmployeeVoList != null) {
									mBaseEmployeeVoList.clear();
									enterpriseEmployeeInfoEditAdapter.notifyDataSetChanged();
								}
							} else {
								ToastUtils.showToast(mContext, msg.obj.toString());
							}
						}
					}
				}
				// After any outcome an empty list switches to state 4, overriding the states set
				// above.
				if (mBaseEmployeeVoList.size() == 0) {
					mQuerylistview.setTag(4);
					mlvQuery_foot_more.setText(R.string.load_empty);
				}
				mlvQuery_foot_progress.setVisibility(View.GONE);

				// Only a refresh (action 2) closes the pull header, shows the update time and
				// scrolls back to the top.
				if (msg.arg1 == 2) {
					mQuerylistview
							.onRefreshComplete(mContext.getString(R.string.pull_to_refresh_update)
									+ new Date().toLocaleString());
					mQuerylistview.setSelection(0);
				}
			}
		};
		// First load, action 1, starts when the list is created.
		loadLvQueryData(curTag, 1, mlvQueryHandler, 1);
	}

	/**
	 * Runs the query off the main thread and posts exactly one Message to handler, with arg1 set
	 * to action.
	 */
	private void loadLvQueryData(String t, int pageIndex, final Handler handler,
			final int action) {

		new Thread() {
			public void run() {
				// Prepares a Looper for this worker thread before the query runs.
				Looper.prepare();
				// Locking on the fragment makes concurrent loads run one at a time, so two threads
				// do not interleave their updates to the page fields.
				synchronized (EnterpriseEmployeeInfoEditFrag.this) {
				Message msg = new Message();
				// First load and refresh restart from page 1 and record 1.
				if (action == 1 || action == 2) {
					mCurrentRecord = 1;
					mCurrentPageno = 1;
					try {
					
						List<BaseEmployeeVo> listResult = getQuery(mCurrentPageno);
						// getQuery returns null on a failed request, so size() throws here. The
						// catch then sends -1 with the message getQuery stored in mMessage.
						msg.what = listResult.size();
						msg.obj = listResult;
					} catch (Exception e) {
						msg.what = -1;
						msg.obj = mMessage;
					}
				}

				if (action == 3) {
					try {
						// The next page is requested only while pages remain, e.g. page 2 of 3
						// moves to page 3.
						if (mCurrentPageno < mtotalPageCount) {
							mCurrentPageno += 1;
							List<BaseEmployeeVo> listResult = getQuery(mCurrentPageno);
							msg.what = listResult.size();
							msg.obj = listResult;
						} else {
							// No page is left: a count of 1 with an empty list makes the handler
							// mark the list as fully loaded.
							msg.what = 1;
							msg.obj = new ArrayList<BaseEmployeeVo>();
						}
					} catch (Exception e) {
						// Undoes the page increment so the next retry asks for the same page
						// again.
						mCurrentPageno -= 1;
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
	 * Fetches one page of at most 10 employees for the current enterprise and filter. It returns
	 * the rows, or an empty list when none match, or null on failure. On success it also updates
	 * the page fields; on an empty result or failure it stores the reason in mMessage for
	 * loadLvQueryData to send on.
	 */
	protected List<BaseEmployeeVo> getQuery(int currentPageno) {
		try {
			List<BaseEmployeeVo> list = new ArrayList<BaseEmployeeVo>();
			Map<String, Object> param=new HashMap<String, Object>();
			param.put("unitId", mEnterpriseId);
			param.put("bname", fuzzyCon);
			// The request sends the JSON of unitId and bname, the query name, the page number
			// taken from mCurrentPageno, and a page size of 10.
			vo = EvaluateBll.getComDbListByQueryParam(
					GSONUtils.objToJson(param),
					"employeeQueryByUnitId", mCurrentPageno,
					10);

			if (vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				// Page counters are taken from the server's reply, so the load-more check in
				// loadLvQueryData compares against the server's totals.
				mCurrentPageno = vo.getCurrentPageNo();
				mtotalPageCount = vo.getTotalPageCount();
				mTotalCount = vo.getTotalCount();

				List<BaseEmployeeVo> resultList = new GsonBuilder()
						.setDateFormat("yyyy-MM-dd")
						.create()
						.fromJson(vo.getData(),
								new TypeToken<List<BaseEmployeeVo>>() {
								}.getType());

				// An empty result still counts as success: the empty list is returned and the
				// handler shows an empty list.
				if (resultList.size() == 0) {
					mMessage = "查询不到数据";
				} else {
					list = resultList;
				}
				return list;

			} else {
				// A non-success response keeps its description for the error toast and falls
				// through to return null.
				mMessage = vo.getResponseDesc();
			}
		} catch (AppException e) {
			mMessage = e;
			e.printStackTrace();
		}

		// Reached only after a failed response or an AppException; the caller turns null into an
		// error Message.
		return null;
	}

	@Override
	public void onClick(View v) {
		// Handles the add button, the scan and search icons in the header, and row edit clicks
		// forwarded by the adapter.
		switch (v.getId()) {
		case R.id.lin_list_enterprise_employee_edit:
			Intent intentEdit = new Intent(mContext,EnterpriseEmployeeInfoEditAddActivity.class);
			intentEdit.putExtra("unitId", mEnterpriseId);
			// The adapter stores each row's BaseEmployeeVo as the clicked view's tag; its id
			// selects the employee to edit.
			intentEdit.putExtra("employeeId", ((BaseEmployeeVo) v.getTag()).getId());
			startActivityForResult(intentEdit, 0);
			break;
		case R.id.enterprise_employee_info_edit_add_btn:
			Intent intent = new Intent(mContext,EnterpriseEmployeeInfoEditAddActivity.class);
			intent.putExtra("unitId", mEnterpriseId);
			startActivityForResult(intent, 0);
			break;
		case R.id.population_scan_img:
			Intent scanIntent = new Intent(mContext,EnterpriseEmployeeInfoEditAddActivity.class);
			scanIntent.putExtra("unitId", mEnterpriseId);
			scanIntent.putExtra("scan", true);
			startActivityForResult(scanIntent, 0);
			break;
		case R.id.population_search_img:
			// Hides the keyboard before the reload so it does not cover the list.
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE); // 强制隐藏键盘
			imm.hideSoftInputFromWindow(mEmployee_search_content.getWindowToken(), 0);
			String searchCon = mEmployee_search_content.getText().toString();
			// Stores the search text, or "" when it is empty, before the reload.
			fuzzyCon = StringUtils.isEmpty(searchCon) ? "" : searchCon;
			onRefresh(fuzzyCon);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_SUCCESS (-5) the search box is cleared and the whole list is reloaded
		// unfiltered, with a progress dialog.
		if (resultCode == RESULT_SUCCESS) {
			mEmployee_search_content.setText("");
			onRefresh("");
		} else if (resultCode == RESULT_SUBMIT) {
			data.getExtras();
			// For RESULT_SUBMIT the list widget's own refresh is triggered and the current filter
			// is kept.
			mQuerylistview.clickRefresh();
		}
	}
	/**
	 * Shows a dialog that cannot be cancelled and sets mIsProgressShow so the handler dismisses it
	 * when the result arrives. It then reloads page 1 as a refresh with the given filter.
	 */
	private void onRefresh(String fuzzyCon)
    {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在获取...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		mIsProgressShow = true;
		this.fuzzyCon = fuzzyCon;
		loadLvQueryData(curTag, 1, mlvQueryHandler, 2);
    }

}
