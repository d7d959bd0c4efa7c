/*
 * Runs event dispatch as a two-page pager: page 0 holds an EventApproveFrag and page 1 an
 * EventAssintantStartFrag, both built from the launching Intent's extras. Tab headers switch
 * pages, onPageScrolled slides a half-screen-wide cursor image under them, and onPageSelected
 * recolors the tab text. Either confirm control calls the approve fragment's doApprove with the
 * assistant fragment, then the assistant's doApprove only if that returned true, and closes with
 * RESULT_OK only when neither threw. DelTask deletes a building by ID off the main thread and
 * finishes the activity when the response is a success.
 */
package com.mellerex.sqwghapp.ui.activity.event;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mellerex.sqwghapp.AppException;
import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.adapter.FragmentViewPagerAdapter;
import com.mellerex.sqwghapp.bll.BuildingBLL;
import com.mellerex.sqwghapp.entity.foundation.Building;
import com.mellerex.sqwghapp.https.vo.HttpBasicVo;
import com.mellerex.sqwghapp.ui.base.BaseFragmentActivity;
import com.mellerex.sqwghapp.ui.fragment.baseBuilding.BuildListViewFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventApproveFrag;
import com.mellerex.sqwghapp.ui.fragment.event.EventAssintantStartFrag;
import com.mellerex.sqwghapp.ui.widget.DetailInfoViewPager;
import com.mellerex.uiwidget.utils.StringUtils;
import com.mellerex.uiwidget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class EventApproveActivity extends BaseFragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private DetailInfoViewPager mVpager;
	private TextView mTab_head_event_approve_flow; // 上报
	private TextView mTab_head_event_approve_host; // 处理

	// viewpager 的 fragment 适配器
	private FragmentViewPagerAdapter adapter;
	private String mEventId;// 事件id
	private String mEventGridCode;// 网格id
	private String mEventProId;// 事件处理id
	private String mSelectHandleUserId; // 选择带审核用户id
	private String mSelectHandleOrgId; // 选择审核用户所在机构id
	private String mCondition_wgzyp;// 是否为网格长
	private String mOrgId; // 当前用户机构id
	private String mBuildingName;
	private Building mBuildingEntity;
	private String mBuildingEntityJson;
	private String mDuration; // 赶办期
	private String mToApproveFlag;// 审核类型
	// 当前页面
	private int mCurrentPage;
	private String mStatus; // 事件当前状态
	// 屏幕的二分之一
	private int mScreen1_2;

	private ImageView mCursor_building_info, mCursor_house_info;
	private ImageView mApprove_btn;
	private MenuItem action_send;

	private TextView mBackBtn;

	private TextView mEvent_approve_activity_sure_btn;

	private EventApproveFrag mEventApproveFrag;
	private EventAssintantStartFrag mEventAssintantStartFrag;
	private List<Fragment> mFragmentList;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setTitle("事件分流");
		setContentView(R.layout.activity_event_approve);
		this.mContext = this;
		// getExtras() is dereferenced without a check, so this screen must be started with an
		// extras bundle; any absent key simply yields null.
		mEventId = getIntent().getExtras().getString("eventId");
		mEventProId = getIntent().getExtras().getString("eventProId");
		mSelectHandleUserId = getIntent().getExtras().getString(
				"selectHandleUserId");
		mCondition_wgzyp = getIntent().getExtras().getString("condition_wgzyp");
		mOrgId = getIntent().getExtras().getString("orgId");
		mSelectHandleOrgId = getIntent().getExtras().getString("handleorgId");
		mStatus = getIntent().getExtras().getString("status");
		mEventGridCode = getIntent().getExtras().getString(
				"eventGridCode");
		mToApproveFlag = getIntent().getExtras().getString("toApproveFlag");
		mDuration = getIntent().getExtras().getString("duration");
		// 绑定视图
		mTab_head_event_approve_host = (TextView) findViewById(R.id.tab_head_event_host);
		mTab_head_event_approve_flow = (TextView) findViewById(R.id.tab_head_event_flow);
		mEvent_approve_activity_sure_btn = (TextView) findViewById(R.id.event_approve_activity_sure_btn);
		mCursor_building_info = (ImageView) findViewById(R.id.cursor_building_info);
		mApprove_btn = (ImageView) findViewById(R.id.event_app_save_btn);
		mBackBtn = (TextView) findViewById(R.id.event_appeove_back);
		// initTabLine reads mCursor_building_info, so it has to run after the findViewById calls
		// above.
		initTabLine();
		// 绑定 VIEWPAGER
		mVpager = (DetailInfoViewPager) findViewById(R.id.vpager);

		mFragmentList = new ArrayList<Fragment>();
		// The same event ID, processing ID and status feed both fragments, so the two pages act on
		// one event.
		mEventApproveFrag = EventApproveFrag.newInstance(mEventId,
				mSelectHandleUserId, mCondition_wgzyp, mOrgId, mEventProId,
				mStatus, mToApproveFlag, mDuration);
		mEventAssintantStartFrag = EventAssintantStartFrag.newInstance(
				mEventId, mCondition_wgzyp, mCondition_wgzyp,
				mSelectHandleOrgId, mStatus, mEventGridCode, mEventProId);

		// List order fixes the page indices: the approve fragment is page 0 and the assistant
		// fragment page 1, matching the tab cases in onClick and in onPageSelected.
		mFragmentList.add(mEventApproveFrag);
		mFragmentList.add(mEventAssintantStartFrag);

		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
				mVpager, mFragmentList);
		mVpager.setAdapter(adapter);
		// Registering this activity as the listener is what drives the cursor slide and the tab
		// color changes.
		mVpager.setOnPageChangeListener(this);
		// 默认页面
		mVpager.setCurrentItem(0);
		// 基本信息
		mTab_head_event_approve_host.setOnClickListener(this);
		mTab_head_event_approve_flow.setOnClickListener(this);
		// 保存按钮
		mApprove_btn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		
		mEvent_approve_activity_sure_btn.setOnClickListener(this);
	}

	// 设置指示的横线大小

	private void initTabLine() {
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// Half the screen width because there are two tabs; a 1080-pixel-wide display gives 540,
		// used both as the cursor width and as the per-page step in onPageScrolled.
		mScreen1_2 = outMetrics.widthPixels / 2;
		ViewGroup.LayoutParams lp = mCursor_building_info.getLayoutParams();
		lp.width = mScreen1_2;
		mCursor_building_info.setLayoutParams(lp);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_setting, menu);
		// The shared settings item is relabeled as send SMS; selecting it opens
		// EventSendMessageActivity with this event ID.
		action_send = menu.findItem(R.id.action_settings);
		action_send.setTitle("发送短信");
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_settings) {
			// 发送短信
			Intent sendMessageIntent = new Intent(EventApproveActivity.this,
					EventSendMessageActivity.class);
			sendMessageIntent.putExtra("eventId", mEventId);
			startActivity(sendMessageIntent);
		}
		// The superclass handler runs for every item, including after the SMS screen has been
		// started.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Stays false unless a confirm path completes; only then is the progress dialog dismissed
		// and the activity finished.
		boolean flag = false;
		switch (v.getId()) {
		case R.id.tab_head_event_host:
			mVpager.setCurrentItem(0);
			break;
		case R.id.tab_head_event_flow:
			mVpager.setCurrentItem(1);
			break;
			
		case R.id.event_app_save_btn: // 保存

			try {

				if (mEventApproveFrag != null) {
					// The approve fragment gets the assistant fragment as an argument, and the
					// assistant's own doApprove runs only if this returns true. flag is assigned
					// after both calls, so an exception from either leaves it false, shows the
					// exception message as a toast and keeps the screen open.
					boolean result = mEventApproveFrag
							.doApprove(mEventAssintantStartFrag);

					if (result) {
						if (mEventAssintantStartFrag != null) {

							mEventAssintantStartFrag.doApprove();
						}
					}
					flag = result;
				}
			
			} catch (Exception e) {
				ToastUtils.showToast(mContext, e.getMessage());
			}
			// 如果两个都处理成功
			if (flag) {
				// The approve fragment's progress dialog, when it exists and is showing, is
				// dismissed before the activity finishes.
				if (mEventApproveFrag.getmProgressDialog() != null) {
					ProgressDialog progressDialog = mEventApproveFrag
							.getmProgressDialog();
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				// The launching Intent itself is handed back as the result data.
				setResult(RESULT_OK, getIntent());
				this.finish();
			}
			break;
		case R.id.event_approve_activity_sure_btn:

			// Same sequence as the save icon above: approve fragment first, assistant fragment
			// only on success, then close.
			try {
				if (mEventApproveFrag != null) {
					boolean result = mEventApproveFrag
							.doApprove(mEventAssintantStartFrag);

					if (result) {
						if (mEventAssintantStartFrag != null) {

							mEventAssintantStartFrag.doApprove();
						}
					}
					flag = result;
				}
			
			} catch (Exception e) {
				ToastUtils.showToast(mContext, e.getMessage());
			}
			
			// 如果两个都处理成功
			if (flag) {
				if (mEventApproveFrag.getmProgressDialog() != null) {
					ProgressDialog progressDialog = mEventApproveFrag
							.getmProgressDialog();
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				setResult(RESULT_OK, getIntent());
				this.finish();
			}
			break;
			
		case R.id.event_appeove_back:
			this.finish();
			break;
		}
	}

	/**
	 * Deletes the building whose ID is params[0] on a background thread; an empty ID or an
	 * AppException produces null, which onPostExecute ignores.
	 */
	public class DelTask extends AsyncTask<String, Void, HttpBasicVo> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected HttpBasicVo doInBackground(String... params) {
			String buildingId = params[0];
			if (StringUtils.isEmpty(buildingId)) {
				return null;
			} else {
				HttpBasicVo vo = null;
				try {
					vo = BuildingBLL.delByID(buildingId);
				} catch (AppException e) {
					e.printStackTrace();
				}
				return vo;
			}
		}

		@Override
		protected void onPostExecute(HttpBasicVo result) {
			if (result == null) {
				return;
			}
			// On a success code the result Intent's component is BuildListViewFrag, a toast
			// confirms the deletion and the activity finishes; any other code does nothing.
			if (result.getResponseCode() == HttpBasicVo.SUCCESS) {
				Intent intent = new Intent(EventApproveActivity.this,
						BuildListViewFrag.class);
				setResult(RESULT_OK, intent);
				ToastUtils.showToast(EventApproveActivity.this, "删除成功");
				EventApproveActivity.this.finish();
			}
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

		// The cast assumes the cursor's parent is a LinearLayout. The left margin is the page
		// offset in half-screens plus the drag fraction: with mScreen1_2 = 540 and mCurrentPage =
		// 0, dragging toward page 1 at positionOffset 0.5 gives 0 + 270 = 270; dragging back from
		// page 1 reports position 0, so the second branch gives 540 * 0 + 270 = 270 as well.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCursor_building_info
				.getLayoutParams();
		if (mCurrentPage == position) {
			lp.leftMargin = (int) (mScreen1_2 * mCurrentPage + mScreen1_2
					* positionOffset);
		} else if (mCurrentPage > position) {
			lp.leftMargin = (int) (mScreen1_2 * (mCurrentPage - 1) + mScreen1_2
					* positionOffset);
		}
		mCursor_building_info.setLayoutParams(lp);

	}

	@Override
	public void onPageSelected(int position) {
		// Records the page for onPageScrolled and gives the selected tab the tab_head_info_checked
		// color while the other reverts to textcolor_black_2b.
		mCurrentPage = position;
		switch (position) {
		case 0:
			mTab_head_event_approve_host.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			mTab_head_event_approve_flow.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			break;
		case 1:
			mTab_head_event_approve_host.setTextColor(getResources().getColor(
					R.color.textcolor_black_2b));
			mTab_head_event_approve_flow.setTextColor(getResources().getColor(
					R.color.tab_head_info_checked));
			break;
		}
	}

}
