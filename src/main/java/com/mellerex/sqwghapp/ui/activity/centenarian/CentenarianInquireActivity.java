package com.mellerex.sqwghapp.ui.activity.centenarian;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.bll.CentenarianBLL;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseSlidingActivity;
import com.mellerex.sqwghapp.ui.fragment.centenarian.CentenarianListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.centenarian.CentenarianScreeningInfoFrag;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.mellerex.uiwidget.utils.ToastUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: CentenarianInquireActivity
 * @Description: 百岁老人查询界面
 */
public class CentenarianInquireActivity extends BaseSlidingActivity {
	// 百岁老人姓名
	private String condition_name;
	// 百岁老人编号
	private String condition_number;
	// 百岁老人管理网格码
	private String condition_grid;
	// 开始日期
	private String condition_beginDate;
	// 结束日期
	private String condition_endDate;
	// 查询菜单
	private MenuItem menu_add;

	private Context mConetxt;
	private CentenarianListViewFrag mCentenarianListViewFrag;

	/**
	 * Start as empty strings rather than null.
	 */
	private String mScreening = "";

	private String mScreenData = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_frame_container);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		mConetxt = this;
		// The extras are read but not stored, so no intent data changes the initial query.
		this.getIntent().getExtras();

		sliding();
	}

	/**
	 * 初始化列表页和筛选侧滑菜单
	 */
	private void sliding() {
		// The condition fields are still unset here, so the first list query uses null name,
		// number and dates and only the organisation grid code from AppContext.
		mCentenarianListViewFrag = CentenarianListViewFrag
				.newinstance(
						condition_name,
						condition_number,
						((AppContext) getApplication()).getOrgGridCode(),
						condition_beginDate, condition_endDate);
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.container, mCentenarianListViewFrag)
				.commit();

		SlidingMenu sm = getSlidingMenu();
		// The screening menu slides in from the right.
		sm.setMode(SlidingMenu.RIGHT);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		// The action bar stays fixed while the menu slides.
		setSlidingActionBarEnabled(false);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		setBehindContentView(R.layout.activity_menu_screening);
		// The screening fragment starts with the same conditions as the list, so both show one
		// filter state.
		getFragmentManager()
				.beginTransaction()
				.replace(
						R.id.menu_frame,
						CentenarianScreeningInfoFrag
								.newinstance(
										condition_name,
										condition_number,
										((AppContext) getApplication())
												.getOrgGridCode(),
										condition_beginDate, condition_endDate,
										"")).commit();
	}

	/**
	 * 切换页面
	 */
	public void switchContent(CentenarianListViewFrag h,
			CentenarianScreeningInfoFrag mScreeningInfo) {
		mCentenarianListViewFrag = h;
		getFragmentManager().beginTransaction().replace(R.id.container, h)
				.commit();
		if (mScreeningInfo != null) {
			getFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, mScreeningInfo).commit();
		}
		// The 50 ms delay lets the committed transactions run before the sliding menu closes over
		// the new content.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);

	}

	public void switchContent() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);

	}

	/**
	 * @Title: slid
	 * @Description: 切换滑动菜单
	 */
	public void slid() {
		toggle();
	}

	/**
	 * @Title: cancleSlid
	 * @Description: 取消滑动
	 */
	public void cancleSlid() {
		// Disables swiping the menu open, e.g. while a child view needs horizontal touches.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	/**
	 * @Title: recoverSlid
	 * @Description: 恢复滑动
	 */
	public void recoverSlid() {
		// Restores only edge (margin) swiping, not the full-screen mode set in sliding().
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add_search, menu);
		// The "add" item is reused as a refresh button by swapping its icon; its selection runs
		// the update task.
		menu_add = menu.findItem(R.id.menu_building_add);
		menu_add.setIcon(R.drawable.com_actionbar_item_refresh);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_building_search) {
			slid();
		}
		if (id == R.id.menu_building_add) {
			// Starts a server-side refresh; the list reloads only after a successful response.
			new updateCentenarianListTask().execute();
		}
		return super.onOptionsItemSelected(item);
	}

	class updateCentenarianListTask extends AsyncTask<String, Void, Void> {
		private ProgressDialog mProgressDialog;
		private HttpBasicVo vo;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mConetxt);
			mProgressDialog.setMessage("正在更新..");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				// The refresh is requested for the logged-in user id; a missing login info would
				// fail here.
				map.put("userId", ((AppContext) mConetxt
						.getApplicationContext()).getLoginInfo().getId());
				String json = GSONUtils.objToJson(map);
				vo = CentenarianBLL.refreshCentenarian(json);
			} catch (AppException e) {
				e.printStackTrace();
			} finally {
				mProgressDialog.dismiss();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// vo stays null when the request throws AppException, which is reported as a failure.
			if (vo != null && vo.getResponseCode() == HttpBasicVo.SUCCESS) {
				ToastUtils.showToast(mConetxt, "更新成功，正在获取列表");
				mCentenarianListViewFrag.refresh();
			} else {
				ToastUtils.showToast(mConetxt, "更新失败..");
			}
		}

	}
}
